// The members of libGDX's ChangeListener that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package a2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ChangeListenerMembers {
    /** ChangeListener.changed under each name and type the code overrides it by. The actor goes in where it is of the declared facade type, else null. */
    default void b(a2.c_2.a_2 e, x1.b_2 a) { b((a2.c_2.a_2) e, actorAs(x1.Actor.class)); }
    default void b(a2.c_2.a_2 e, x1.Actor a) { b((a2.c_2.a_2) e, changedActor()); }
    default void b(a2.c_2.a_2 e, Actor a) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(x1.Actor.class)); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, x1.Actor a) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, changedActor()); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a) { b((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(app.ui.scene.Actor.class)); }
    default void b(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, app.ui.scene.Actor a) { changed((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(x1.Actor.class)); }
    default void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, x1.Actor a) { changed((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, actorAs(scene.Actor.class)); }
    default void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, scene.Actor a) { onClick((a2.ChangeListener.ClickEvent) e, actorAs(app.scene2.Actor.class)); }
    default void onClick(a2.ChangeListener.ClickEvent e, app.scene2.Actor a) { onClick((a2.ChangeListener.ClickEvent) e, actorAs(scene.Actor.class)); }
    default void onClick(a2.ChangeListener.ClickEvent e, scene.Actor a) { b((a2.ChangeListener.ClickEvent) e, actorAs(app.ui.core.Actor.class)); }
    default void b(a2.ChangeListener.ClickEvent e, app.ui.core.Actor a) { clicked((a2.ChangeListener.ClickEvent) e, actorAs(scene.Actor.class)); }
    default void clicked(a2.ChangeListener.ClickEvent e, scene.Actor a) { b((a2.ClickListener.ClickEvent) e, actorAs(x1.Actor.class)); }
    default void b(a2.ClickListener.ClickEvent e, x1.Actor a) { onClick((a2.ClickListener.ClickEvent) e, actorAs(scene2d.Actor.class)); }
    default void onClick(a2.ClickListener.ClickEvent e, scene2d.Actor a) { superChanged(e, changedActor()); }
    void superChanged(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a);
    /** The actor of the change being handed on. */
    Actor changedActor();
    default <T> T actorAs(Class<T> type) { return type.isInstance(changedActor()) ? type.cast(changedActor()) : null; }
}
