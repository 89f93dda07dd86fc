// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class z_2 extends widgets.ScreenHost {
    public z_2(String a0, Skin a1) { super(a0, a1); }
    public z_2(String a0, Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }

    public static class d_2 extends z1.Dialog.DialogConfig {
        public d_2() {}
        /**
         * Nulls here leave libGDX's fields unchanged.
         */
        public a2.Drawable a;
        public BitmapFont b;
        public Color c;
        public a2.Drawable d;
        /** Copies the fields set under the code's one-letter names into libGDX's. */
        @Override public void sync() { super.sync(); if (a != null) background = a; if (b != null) titleFont = b; if (c != null) titleFontColor = c; if (d != null) stageBackground = d; }
    }
}
