// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

public abstract class Action extends app.ui.core.Stage {
    public Action() {}
}
