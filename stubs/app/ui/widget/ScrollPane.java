// Stands for libGDX's ScrollPane under the name the game's code uses; each member hands on to libGDX.
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ScrollPane extends app.widgets.ScrollPane {
    public ScrollPane(Actor a0) { super(a0); }
    public ScrollPane(Actor a0, Skin a1) { super(a0, a1); }
    public ScrollPane(Actor a0, com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
