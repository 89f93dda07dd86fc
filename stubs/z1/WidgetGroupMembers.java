// The members of libGDX's WidgetGroup that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public interface WidgetGroupMembers extends x1.GroupMembers {
    default void c1() { ((WidgetGroup) this).layout(); }
}
