// The members of libGDX's Label that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;

public interface LabelMembers extends WidgetMembers {
    default boolean T0(int a0) { return ((Label) this).setText(a0); }
    default void T0(CharSequence a0) { ((Label) this).setText(a0); }
    default void N0(int a0) { ((Label) this).setAlignment(a0); }
    default StringBuilder L0() { return ((Label) this).getText(); }
    default void V0(boolean a0) { ((Label) this).setWrap(a0); }
    default void Q0(float a0) { ((Label) this).setFontScale(a0); }
    default boolean U0(int a0) { return ((Label) this).setText(a0); }
    default void U0(CharSequence a0) { ((Label) this).setText(a0); }
}
