// Stands for libGDX's Label under the name the game's code uses; each member hands on to libGDX.
package scene.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Label extends app.widgets.Label {
    public Label(CharSequence a0, Skin a1) { super(a0, a1); }
    public Label(CharSequence a0, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
