// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

public class Actor extends scene2d.Actor {
    public Actor() {}
}
