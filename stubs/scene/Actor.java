// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package scene;

public class Actor extends app.scene2.Actor {
    public Actor() {}
}
