// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package app.ui.core;

public class Actor extends app.ui.scene.Actor {
    public Actor() {}
}
