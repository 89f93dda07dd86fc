// The members of libGDX's Window that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

public interface WindowMembers extends TableMembers {
    default q_2 L1() { return (q_2) ((Window) this).getTitleTable(); }
    /**
     * The cast holds for z1.Window, whose newLabel makes an i_2.
     */
    default i_2 K1() { return (i_2) ((Window) this).getTitleLabel(); }
    default void O1(boolean a0) { ((Window) this).setModal(a0); }
    default void P1(boolean a0) { ((Window) this).setMovable(a0); }
    default void Q1(boolean a0) { ((Window) this).setResizable(a0); }
    default void setDimmed(boolean a0) { ((Window) this).setMovable(a0); }
    default void setCloseOnTouch(boolean a0) { ((Window) this).setResizable(a0); }
    default void setShowCloseButton(boolean a0) { ((Window) this).setMovable(a0); }
    default void setAutoDismiss(boolean a0) { ((Window) this).setResizable(a0); }
    default void setCloseable(boolean a0) { ((Window) this).setModal(a0); }
    default q_2 getTitleBar() { return (q_2) ((Window) this).getTitleTable(); }
    default q_2 getWindowGroup() { return (q_2) ((Window) this).getTitleTable(); }
}
