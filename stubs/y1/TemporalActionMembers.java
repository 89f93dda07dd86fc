// The members of libGDX's TemporalAction that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package y1;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public interface TemporalActionMembers {
    default void l(float a0) { ((TemporalAction) this).setDuration(a0); }
    default void m(Interpolation a0) { ((TemporalAction) this).setInterpolation(a0); }
}
