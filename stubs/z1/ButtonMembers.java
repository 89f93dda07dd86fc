// The members of libGDX's Button that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public interface ButtonMembers extends TableMembers {
    default void R1(boolean a0) { ((Button) this).setDisabled(a0); }
    default boolean M1() { return ((Button) this).isDisabled(); }
    default void P1(boolean a0) { ((Button) this).setChecked(a0); }
    default boolean L1() { return ((Button) this).isChecked(); }
    default void setEnabled(boolean a0) { ((Button) this).setChecked(a0); }
}
