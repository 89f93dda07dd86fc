// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package z1;

public class Group extends x1.Group {
    public Group() {}
}
