// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class ScreenHost extends widgets.Window {
    public ScreenHost(String a0, Skin a1) { super(a0, a1); }
    public ScreenHost(String a0, Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
