// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package scene2d;

public class InputEvent extends x1.InputEvent {
    public InputEvent() {}
}
