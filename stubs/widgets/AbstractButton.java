// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AbstractButton extends z1.Button {
    public AbstractButton(Skin a0) { super(a0); }
    public AbstractButton(Button.ButtonStyle a0) { super(z1.StyleFields.sync(a0)); }
    public AbstractButton() {}
    public AbstractButton(Drawable a0) { super(a0); }
}
