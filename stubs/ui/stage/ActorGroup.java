// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package ui.stage;

public class ActorGroup extends z1.Group {
    public ActorGroup() {}
}
