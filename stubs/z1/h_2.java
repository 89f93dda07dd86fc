// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class h_2 extends app.widgets.Button2 {
    public h_2(String a0, Skin a1) { super(a0, a1); }
    public h_2(String a0, com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a1) { super(a0, z1.StyleFields.sync(a1)); }

    public static class a_2 extends z1.TextButton.TextButtonStyle {
        public a_2() {}
    }
}
