// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

public class Actor extends app.ui.core.Actor {
    public Actor() {}
}
