// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TextButton extends com.badlogic.gdx.scenes.scene2d.ui.TextButton implements x1.ActorMembers, x1.GroupMembers, z1.ButtonMembers, z1.TableMembers, z1.TextButtonMembers, z1.WidgetGroupMembers {
    public TextButton(String a0, Skin a1) { super(a0, a1); }
    public TextButton(String a0, Skin a1, String a2) { super(a0, a1, a2); }
    public TextButton(String a0, com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a1) { super(a0, a1); }
    public void R1(boolean a0) { setDisabled(a0); }
    public boolean M1() { return isDisabled(); }
}
