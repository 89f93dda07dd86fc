// The members of libGDX's Image that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface ImageMembers extends WidgetMembers {
    default void K0(Drawable a0) { ((Image) this).setDrawable(a0); }
    default void J0(int a0) { ((Image) this).setAlign(a0); }
    default Drawable I0() { return ((Image) this).getDrawable(); }
}
