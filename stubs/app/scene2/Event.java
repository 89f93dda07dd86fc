// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

public abstract class Event extends app.ui.scene.Action {
    public Event() {}
}
