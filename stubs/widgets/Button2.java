// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Button2 extends TextButton {
    public Button2(String a0, Skin a1) { super(a0, a1); }
    public Button2(String a0, com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
