// Stands for libGDX's Slider under the name the game's code uses; each member hands on to libGDX.
package widget;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Slider extends com.badlogic.gdx.scenes.scene2d.ui.Slider implements x1.ActorMembers, z1.ProgressBarMembers, z1.WidgetMembers {
    public Slider(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public Slider(float a0, float a1, float a2, boolean a3, Skin a4, String a5) { super(a0, a1, a2, a3, a4, a5); }
    public Slider(float a0, float a1, float a2, boolean a3, com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle a4) { super(a0, a1, a2, a3, a4); }
}
