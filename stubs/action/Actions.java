// Stands for libGDX's Actions under the name the game's code uses; each member hands on to libGDX.
package action;

public class Actions extends y1.Actions {
    public Actions() {}
}
