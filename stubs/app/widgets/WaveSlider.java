// Stands for libGDX's Slider under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class WaveSlider extends widget.Slider {
    public WaveSlider(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public WaveSlider(float a0, float a1, float a2, boolean a3, Slider.SliderStyle a4) { super(a0, a1, a2, a3, z1.StyleFields.sync(a4)); }
}
