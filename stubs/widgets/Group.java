// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package widgets;

public class Group extends app.game.Stage2 {
    public Group() {}
}
