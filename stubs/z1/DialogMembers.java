// The members of libGDX's Dialog that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

public interface DialogMembers extends WindowMembers {
    default q_2 T1() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 S1() { return (q_2) ((Dialog) this).getButtonTable(); }
    default q_2 getRootGroup() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getContentArea() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getRootTable() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getRoot() { return (q_2) ((Dialog) this).getContentTable(); }
    default q_2 getUiGroup() { return (q_2) ((Dialog) this).getContentTable(); }
}
