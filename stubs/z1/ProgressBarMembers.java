// The members of libGDX's ProgressBar that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

public interface ProgressBarMembers extends WidgetMembers {
    default boolean Z0(float a0) { return ((ProgressBar) this).setValue(a0); }
    default void X0(float a0, float a1) { ((ProgressBar) this).setRange(a0, a1); }
    default float O0() { return ((ProgressBar) this).getMaxValue(); }
    default float S0() { return ((ProgressBar) this).getValue(); }
    default void W0(float a0) { ((ProgressBar) this).setAnimateDuration(a0); }
    default float getRemainingTime() { return ((ProgressBar) this).getValue(); }
    default float getHp() { return ((ProgressBar) this).getValue(); }
}
