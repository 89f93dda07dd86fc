// Stands for libGDX's Actions under the name the game's code uses; each member hands on to libGDX.
package y1;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {
    public Actions() {}
    public static AlphaAction b(float a0, float a1) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(a0, a1); }
    public static DelayAction d(float a0, Action a1) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(a0, a1); }
    public static <T extends Action> T a(Class<T> a0) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.action(a0); }
    public static SequenceAction o(Action a0, Action a1) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(a0, a1); }
    public static SequenceAction q(Action a0, Action a1, Action a2, Action a3) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(a0, a1, a2, a3); }
    /** Actions.run under the short name the code calls it by (m with an Action is addAction). */
    public static RunnableAction m(Runnable a0) { return com.badlogic.gdx.scenes.scene2d.actions.Actions.run(a0); }
}
