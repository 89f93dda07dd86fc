// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package scene.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class ScreenHost extends scene2d.ui.ScreenHost {
    public ScreenHost(String a0, Skin a1) { super(a0, a1); }
    public ScreenHost(String a0, Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
