// Stands for libGDX's ScrollPane under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class l_2 extends app.ui.widget.ScrollPane {
    public l_2(Actor a0) { super(a0); }
    public l_2(Actor a0, Skin a1) { super(a0, a1); }
    public l_2(Actor a0, com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle a1) { super(a0, z1.StyleFields.sync(a1)); }

    public static class d_2 extends z1.ScrollPane.ScrollPaneStyle {
        public d_2() {}
    }
}
