// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package scene.base;

public class Actor extends x1.Actor {
    public Actor() {}
}
