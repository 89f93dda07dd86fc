// Stands for libGDX's Actions under the name the game's code uses; each member hands on to libGDX.
package actions;

public class Actions extends action.Actions {
    public Actions() {}
}
