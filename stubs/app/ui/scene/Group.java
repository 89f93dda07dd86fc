// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

public class Group extends ui.stage.ActorGroup {
    public Group() {}
}
