// Stands for libGDX's Actions under the name the game's code uses; each member hands on to libGDX.
package y1;

public class Actions extends action.Actions {
    public Actions() {}
}
