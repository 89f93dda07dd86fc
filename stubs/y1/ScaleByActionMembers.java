// The members of libGDX's ScaleByAction that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package y1;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;

public interface ScaleByActionMembers extends TemporalActionMembers {
    default void p(float a0, float a1) { ((ScaleByAction) this).setAmount(a0, a1); }
}
