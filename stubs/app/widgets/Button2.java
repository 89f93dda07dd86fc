// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class Button2 extends scene2d.ui.Button2 {
    public Button2(String a0, Skin a1) { super(a0, a1); }
    public Button2(String a0, TextButton.TextButtonStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
