// Stands for libGDX's ScrollPane under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class l_2 extends ScrollPane {
    public l_2(Actor a0) { super(a0); }
    public l_2(Actor a0, Skin a1) { super(a0, a1); }
    public l_2(Actor a0, Skin a1, String a2) { super(a0, a1, a2); }
    public l_2(Actor a0, com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle a1) { super(a0, a1); }

    public static class d_2 extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle {
        public d_2() {}
        public d_2(Drawable a0, Drawable a1, Drawable a2, Drawable a3, Drawable a4) { super(a0, a1, a2, a3, a4); }
        public d_2(com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle a0) { super(a0); }
    }
}
