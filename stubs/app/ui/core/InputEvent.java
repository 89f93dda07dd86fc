// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package app.ui.core;

public class InputEvent extends app.scene2.InputEvent {
    public InputEvent() {}
}
