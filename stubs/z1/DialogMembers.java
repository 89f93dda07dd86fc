// The members of libGDX's Dialog that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public interface DialogMembers extends WindowMembers {
    default q_2 T1() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 S1() { return (q_2) ((Dialog) this).getButtonTable(); }
    default q_2 getRootGroup() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getContentArea() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getRootTable() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getRoot() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getUiGroup() { return (q_2) ((Dialog) this).getContentTable(); }
    /** Dialog.show under each name and type the code overrides it by; the last step hands on to libGDX with the action libGDX gave. */
    default Dialog Y1(x1.h_2 s, x1.a_2 a) { return Y1((x1.Stage) s, actionAs(x1.Action.class, a)); }
    default Dialog Y1(x1.Stage s, x1.Action a) { return Y1((app.ui.core.Event) s, actionAs(app.ui.core.Stage.class, a)); }
    default Dialog Y1(app.ui.core.Event s, app.ui.core.Stage a) { return Y1((Stage) s, actionAs(Action.class, a)); }
    default Dialog Y1(Stage s, Action a) { return onEnter((app.scene2.Stage) s, actionAs(app.scene2.Event.class, a)); }
    default Dialog onEnter(app.scene2.Stage s, app.scene2.Event a) { return handleEvent((scene.Event) s, actionAs(scene.Stage.class, a)); }
    default Dialog handleEvent(scene.Event s, scene.Stage a) { return superShow(s, a); }
    Dialog superShow(Stage s, Action a);
    /** Dialog.hide likewise, from the most specific type, the one a call with null takes. */
    default void V1(x1.Action a) { V1((x1.a_2) a); }
    default void V1(x1.a_2 a) { V1(actionAs(app.ui.core.Stage.class, a)); }
    default void V1(app.ui.core.Stage a) { V1(actionAs(Action.class, a)); }
    default void V1(Action a) { onEnter(actionAs(scene.Stage.class, a)); }
    default void onEnter(scene.Stage a) { superHide(a); }
    void superHide(Object a);
    /** The action libGDX handed in, as the type a step declares; null where it is not one. */
    <T> T actionAs(Class<T> type, Object a);
    /** Window's settings and show under the names the dialogs' code calls them by. */
    default void setAsPopup(boolean b) { ((Dialog) this).setModal(b); }
    default void setFadeOutEnabled(boolean b) { ((Dialog) this).setResizable(b); }
    default void setClosable(boolean b) { ((Dialog) this).setResizable(b); }
    default Table getTabGroup() { return ((Dialog) this).getTitleTable(); }
    default Dialog showOn(Stage s, Action a) { return ((Dialog) this).show(s, a); }
}
