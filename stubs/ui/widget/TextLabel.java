// Stands for libGDX's Label under the name the game's code uses; each member hands on to libGDX.
package ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TextLabel extends z1.Label {
    public TextLabel(CharSequence a0, Skin a1) { super(a0, a1); }
    public TextLabel(CharSequence a0, Skin a1, String a2) { super(a0, a1, a2); }
    public TextLabel(CharSequence a0, Skin a1, String a2, Color a3) { super(a0, a1, a2, a3); }
    public TextLabel(CharSequence a0, Skin a1, String a2, String a3) { super(a0, a1, a2, a3); }
    public TextLabel(CharSequence a0, Label.LabelStyle a1) { super(a0, a1); }
}
