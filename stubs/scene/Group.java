// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package scene;

public class Group extends Stage2 {
    public Group() {}
}
