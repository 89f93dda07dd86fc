// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package x1;

public abstract class Action extends app.ui.core.Stage {
    public Action() {}
}
