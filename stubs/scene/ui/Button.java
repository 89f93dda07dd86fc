// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package scene.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Button extends ui.Button {
    public Button(Skin a0) { super(a0); }
    public Button(com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle a0) { super(z1.StyleFields.sync(a0)); }
    public Button() {}
    public Button(Drawable a0) { super(a0); }
}
