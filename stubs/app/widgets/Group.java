// Stands for libGDX's Dialog under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class Group extends z1.Dialog {
    public Group(String a0, Skin a1) { super(a0, a1); }
    public Group(String a0, Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
