// Stands for libGDX's ImageButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageButton extends com.badlogic.gdx.scenes.scene2d.ui.ImageButton implements x1.ActorMembers, x1.GroupMembers, ButtonMembers, TableMembers, WidgetGroupMembers {
    public ImageButton(Skin a0) { super(a0); }
    public ImageButton(Skin a0, String a1) { super(a0, a1); }
    public ImageButton(com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle a0) { super(a0); }
    public ImageButton(Drawable a0) { super(a0); }
    public ImageButton(Drawable a0, Drawable a1) { super(a0, a1); }
    public ImageButton(Drawable a0, Drawable a1, Drawable a2) { super(a0, a1, a2); }
    public void R1(boolean a0) { setDisabled(a0); }
    public boolean M1() { return isDisabled(); }
}
