// The members of libGDX's ChangeListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package a2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ChangeListenerMembers {
    /** ChangeListener.changed under each name and type the code overrides it by. The actor goes in where it is of the declared facade type, else null. */
    default void b(a2.c_2.a_2 e, x1.b_2 a) { changedStep(e, a, 1); }
    default void b(a2.c_2.a_2 e, x1.Actor a) { changedStep(e, a, 2); }
    default void b(a2.c_2.a_2 e, Actor a) { changedStep(e, a, 3); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, x1.Actor a) { changedStep(e, a, 4); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a) { changedStep(e, a, 5); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, app.ui.scene.Actor a) { changedStep(e, a, 6); }
    default void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, x1.Actor a) { changedStep(e, a, 7); }
    default void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, scene.Actor a) { changedStep(e, a, 8); }
    default void onClick(a2.ChangeListener.ClickEvent e, app.scene2.Actor a) { changedStep(e, a, 9); }
    default void onClick(a2.ChangeListener.ClickEvent e, scene.Actor a) { changedStep(e, a, 10); }
    default void b(a2.ChangeListener.ClickEvent e, app.ui.core.Actor a) { changedStep(e, a, 11); }
    default void clicked(a2.ChangeListener.ClickEvent e, scene.Actor a) { changedStep(e, a, 12); }
    default void b(a2.ClickListener.ClickEvent e, x1.Actor a) { changedStep(e, a, 13); }
    default void onClick(a2.ClickListener.ClickEvent e, scene2d.Actor a) { changedStep(e, a, 14); }
    /** Hands the event to the k-th step above that takes its type (the code overrides one of them), else to libGDX. */
    default void changedStep(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a, int k) {
        // A case whose event type does not match falls through to later cases. Past the last step,
        // the event reaches superChanged, whose body is empty in these facade classes.
        switch (k) {
            case 0: if (e instanceof a2.c_2.a_2) { b((a2.c_2.a_2) e, actorAs(x1.b_2.class)); return; }
            case 1: if (e instanceof a2.c_2.a_2) { b((a2.c_2.a_2) e, actorAs(x1.Actor.class)); return; }
            case 2: if (e instanceof a2.c_2.a_2) { b((a2.c_2.a_2) e, changedActor()); return; }
            case 3: if (e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(x1.Actor.class)); return; }
            case 4: if (e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, changedActor()); return; }
            case 5: if (e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(app.ui.scene.Actor.class)); return; }
            case 6: if (e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) { changed((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(x1.Actor.class)); return; }
            case 7: if (e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) { changed((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(scene.Actor.class)); return; }
            case 8: if (e instanceof a2.ChangeListener.ClickEvent) { onClick((a2.ChangeListener.ClickEvent) e, actorAs(app.scene2.Actor.class)); return; }
            case 9: if (e instanceof a2.ChangeListener.ClickEvent) { onClick((a2.ChangeListener.ClickEvent) e, actorAs(scene.Actor.class)); return; }
            case 10: if (e instanceof a2.ChangeListener.ClickEvent) { b((a2.ChangeListener.ClickEvent) e, actorAs(app.ui.core.Actor.class)); return; }
            case 11: if (e instanceof a2.ChangeListener.ClickEvent) { clicked((a2.ChangeListener.ClickEvent) e, actorAs(scene.Actor.class)); return; }
            case 12: if (e instanceof a2.ClickListener.ClickEvent) { b((a2.ClickListener.ClickEvent) e, actorAs(x1.Actor.class)); return; }
            case 13: if (e instanceof a2.ClickListener.ClickEvent) { onClick((a2.ClickListener.ClickEvent) e, actorAs(scene2d.Actor.class)); return; }
            default: superChanged(e, changedActor());
        }
    }
    void superChanged(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a);
    /** The actor of the change being handed on. */
    Actor changedActor();
    /**
     * libGDX passes the changed actor itself, but here an actor not of the asked type arrives as
     * null.
     */
    default <T> T actorAs(Class<T> type) { return type.isInstance(changedActor()) ? type.cast(changedActor()) : null; }
}
