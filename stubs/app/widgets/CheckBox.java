// Stands for libGDX's CheckBox under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CheckBox extends z1.CheckBox {
    public CheckBox(String a0, Skin a1) { super(a0, a1); }
    public CheckBox(String a0, com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
