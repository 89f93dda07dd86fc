// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package scene2d;

public class Actor extends ui.stage.SceneActor {
    public Actor() {}
}
