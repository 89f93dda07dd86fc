// The members of libGDX's Widget that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public interface WidgetMembers extends x1.ActorMembers {
    default void G0() { ((Widget) this).invalidate(); }
}
