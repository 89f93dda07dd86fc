// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AbstractButton extends z1.Button {
    public AbstractButton(Skin a0) { super(a0); }
    public AbstractButton(Skin a0, String a1) { super(a0, a1); }
    public AbstractButton(Actor a0, Skin a1, String a2) { super(a0, a1, a2); }
    public AbstractButton(Actor a0, Button.ButtonStyle a1) { super(a0, a1); }
    public AbstractButton(Button.ButtonStyle a0) { super(a0); }
    public AbstractButton() {}
    public AbstractButton(Drawable a0) { super(a0); }
    public AbstractButton(Drawable a0, Drawable a1) { super(a0, a1); }
    public AbstractButton(Drawable a0, Drawable a1, Drawable a2) { super(a0, a1, a2); }
    public AbstractButton(Actor a0, Skin a1) { super(a0, a1); }
}
