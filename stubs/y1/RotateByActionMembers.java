// The members of libGDX's RotateByAction that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package y1;

import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;

public interface RotateByActionMembers extends TemporalActionMembers {
    default void p(float a0) { ((RotateByAction) this).setAmount(a0); }
}
