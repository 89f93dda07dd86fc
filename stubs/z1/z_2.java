// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class z_2 extends widgets.ScreenHost {
    public z_2(String a0, Skin a1) { super(a0, a1); }
    public z_2(String a0, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle a1) { super(a0, a1); }

    public static class d_2 extends z1.Window.WindowStyle {
        public d_2() {}
    }
}
