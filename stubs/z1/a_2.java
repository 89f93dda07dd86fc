// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class a_2 extends app.ui.widget.Button {
    public a_2(Skin a0) { super(a0); }
    public a_2(Skin a0, String a1) { super(a0, a1); }
    public a_2(Actor a0, Skin a1, String a2) { super(a0, a1, a2); }
    public a_2(Actor a0, Button.ButtonStyle a1) { super(a0, a1); }
    public a_2(Button.ButtonStyle a0) { super(a0); }
    public a_2() {}
    public a_2(Drawable a0) { super(a0); }
    public a_2(Drawable a0, Drawable a1) { super(a0, a1); }
    public a_2(Drawable a0, Drawable a1, Drawable a2) { super(a0, a1, a2); }
    public a_2(Actor a0, Skin a1) { super(a0, a1); }
}
