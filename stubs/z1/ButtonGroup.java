// Stands for libGDX's ButtonGroup under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonGroup<T extends Button> extends widgets.ButtonGroup<T> {
    public ButtonGroup() {}
}
