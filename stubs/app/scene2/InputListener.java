// Stands for libGDX's InputListener under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

public class InputListener extends x1.InputListener {
    public InputListener() {}
}
