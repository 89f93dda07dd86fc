// Stands for libGDX's Label under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class i_2 extends ui.Label {
    public i_2(CharSequence a0, Skin a1) { super(a0, a1); }
    public i_2(CharSequence a0, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle a1) { super(a0, z1.StyleFields.sync(a1)); }

    public static class a_2 extends z1.Label.LabelStyle {
        public a_2() {}
    }
}
