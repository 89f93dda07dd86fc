// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package x1;

public class Group extends widgets.Group {
    public Group() {}
}
