// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package a2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ChangeListener extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener implements ChangeListenerMembers {
    public ChangeListener() {}
    private Actor changed;
    public Actor changedActor() { return changed; }
    /**
     * This is concrete here, whereas libGDX's changed is abstract.
     */
    @Override public void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a) { changed = a; changedStep(e, a, 0); }
    public void superChanged(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a) {}
    /** The code's name for ChangeEvent in these listeners. */
    public static class ClickEvent extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent { public ClickEvent() {} }
}
