// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package z1;

public class Group extends com.badlogic.gdx.scenes.scene2d.Group implements x1.ActorMembers, x1.GroupMembers {
    public Group() {}
}
