// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

public class InputEvent extends scene2d.InputEvent {
    public InputEvent() {}
}
