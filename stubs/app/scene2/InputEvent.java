// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

public class InputEvent extends app.ui.scene.InputEvent {
    public InputEvent() {}
}
