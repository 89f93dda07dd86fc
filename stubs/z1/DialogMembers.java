// The members of libGDX's Dialog that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

public interface DialogMembers {
    default DialogMembers onEnter(Stage a0, Action a1) { ((Dialog) this).show(a0, a1); return this; }
    default q_2 T1() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 S1() { return (q_2) ((Dialog) this).getButtonTable(); }
    default void dismissScreen(Action a0) { ((Dialog) this).hide(a0); }
    default q_2 getRootGroup() { return (q_2) ((Dialog) this).getContentTable(); }
    default void setContent(Action a0) { ((Dialog) this).hide(a0); }
    default void refresh(Action a0) { ((Dialog) this).hide(a0); }
    default void V1(Action a0) { ((Dialog) this).hide(a0); }
    default q_2 getContentArea() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getRootTable() { return (q_2) ((Dialog) this).getContentTable(); }
    default void refreshOpenedDialogs(Action a0) { ((Dialog) this).hide(a0); }
    default q_2 getRoot() { return (q_2) ((Dialog) this).getContentTable(); }
    default void onEnter(Action a0) { ((Dialog) this).hide(a0); }
    default q_2 getUiGroup() { return (q_2) ((Dialog) this).getContentTable(); }
    default void end(Action a0) { ((Dialog) this).hide(a0); }
    default void setOverlay(Action a0) { ((Dialog) this).hide(a0); }
    default void setSelected(Action a0) { ((Dialog) this).hide(a0); }
    default DialogMembers showOn(Stage a0, Action a1) { ((Dialog) this).show(a0, a1); return this; }
}
