// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Window extends ScreenHost {
    public Window(String a0, Skin a1) { super(a0, a1); }
    public Window(String a0, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
}
