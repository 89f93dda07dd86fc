// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package ui.stage;

public class SceneActor extends x1.Actor {
    public SceneActor() {}
}
