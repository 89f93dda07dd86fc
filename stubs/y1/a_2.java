// Stands for libGDX's Actions under the name the game's code uses; each member hands on to libGDX.
package y1;

public class a_2 extends actions.Actions {
    public a_2() {}
}
