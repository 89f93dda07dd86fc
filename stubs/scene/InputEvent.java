// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package scene;

public class InputEvent extends app.ui.core.InputEvent {
    public InputEvent() {}
}
