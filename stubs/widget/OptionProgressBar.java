// Stands for libGDX's ProgressBar under the name the game's code uses; each member hands on to libGDX.
package widget;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class OptionProgressBar extends PercentBar {
    public OptionProgressBar(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public OptionProgressBar(float a0, float a1, float a2, boolean a3, Skin a4, String a5) { super(a0, a1, a2, a3, a4, a5); }
    public OptionProgressBar(float a0, float a1, float a2, boolean a3, ProgressBar.ProgressBarStyle a4) { super(a0, a1, a2, a3, z1.StyleFields.sync(a4)); }
}
