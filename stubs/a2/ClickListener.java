// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package a2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener implements ClickListenerMembers, ChangeListenerMembers {
    public ClickListener() {}
    public ClickListener(int a0) { super(a0); }
    @Override public boolean touchDown(InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 0); }
    public boolean superTouchDown(InputEvent e, float x, float y, int p, int b) { return super.touchDown(e, x, y, p, b); }
    @Override public void touchUp(InputEvent e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 0); }
    public void superTouchUp(InputEvent e, float x, float y, int p, int b) { super.touchUp(e, x, y, p, b); }
    @Override public void clicked(InputEvent e, float x, float y) { clickedStep(e, x, y, 0); }
    public void superClicked(InputEvent e, float x, float y) { super.clicked(e, x, y); }
    /** The code's name for ChangeEvent where it uses a ClickListener name for a change listener. */
    public static class ClickEvent extends a2.ChangeListener.ClickEvent { public ClickEvent() {} }
    private Actor changed;
    public Actor changedActor() { return changed; }
    public void superChanged(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent e, Actor a) {}
    /** Change events reach the change hooks, as where the code uses this name for a change listener. */
    @Override public boolean handle(Event e) {
        if (!(e instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent)) return super.handle(e);
        // This passes the actor the listener is attached to, unlike libGDX's ChangeListener, which
        // passes the event's target.
        changed = e.getListenerActor();
        changedStep((com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent) e, changed, 0);
        return false;
    }
}
