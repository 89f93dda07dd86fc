// Stands for libGDX's ButtonGroup under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonGroup<T extends Button> extends z1.ButtonGroup<T> {
    public ButtonGroup() {}
}
