// The members of libGDX's ScrollPane that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public interface ScrollPaneMembers extends WidgetGroupMembers {
    default float t1() { return ((ScrollPane) this).getScrollY(); }
    default void w1(float a0, float a1, float a2, float a3) { ((ScrollPane) this).scrollTo(a0, a1, a2, a3); }
}
