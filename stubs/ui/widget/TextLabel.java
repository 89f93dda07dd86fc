// Stands for libGDX's Label under the name the game's code uses; each member hands on to libGDX.
package ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TextLabel extends z1.Label {
    public TextLabel(CharSequence a0, Skin a1) { super(a0, a1); }
    public TextLabel(CharSequence a0, Label.LabelStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
