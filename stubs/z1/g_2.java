// Stands for libGDX's ImageButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class g_2 extends ImageButton {
    public g_2(Skin a0) { super(a0); }
    public g_2(com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle a0) { super(z1.StyleFields.sync(a0)); }
    public g_2(Drawable a0) { super(a0); }

    public static class a_2 extends z1.ImageButton.ImageButtonStyle {
        public a_2() {}
    }
}
