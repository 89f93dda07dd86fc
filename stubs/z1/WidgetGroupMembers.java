// The members of libGDX's WidgetGroup that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public interface WidgetGroupMembers {
    default void u(Batch a0, float a1) { ((Table) this).draw(a0, a1); }
    default void c1() { ((ScrollPane) this).layout(); }
}
