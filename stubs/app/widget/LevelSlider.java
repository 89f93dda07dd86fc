// Stands for libGDX's ProgressBar under the name the game's code uses; each member hands on to libGDX.
package app.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LevelSlider extends ProgressBar {
    public LevelSlider(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public LevelSlider(float a0, float a1, float a2, boolean a3, com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle a4) { super(a0, a1, a2, a3, z1.StyleFields.sync(a4)); }
}
