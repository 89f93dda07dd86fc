// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class h_2 extends TextButton {
    public h_2(String a0, Skin a1) { super(a0, a1); }
    public h_2(String a0, Skin a1, String a2) { super(a0, a1, a2); }
    public h_2(String a0, com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a1) { super(a0, a1); }

    public static class a_2 extends com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle {
        public a_2() {}
        public a_2(Drawable a0, Drawable a1, Drawable a2, BitmapFont a3) { super(a0, a1, a2, a3); }
        public a_2(com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a0) { super(a0); }
    }
}
