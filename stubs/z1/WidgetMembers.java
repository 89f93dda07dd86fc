// The members of libGDX's Widget that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public interface WidgetMembers {
    default void u(Batch a0, float a1) { ((Image) this).draw(a0, a1); }
    default void u(Batch a0, float a1) { ((Label) this).draw(a0, a1); }
    default void u(Batch a0, float a1) { ((ProgressBar) this).draw(a0, a1); }
    default void G0() { ((Widget) this).invalidate(); }
}
