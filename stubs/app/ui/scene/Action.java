// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

public abstract class Action extends x1.Action {
    public Action() {}
}
