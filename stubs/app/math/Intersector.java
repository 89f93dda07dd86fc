// Stands for libGDX's Intersector under the name the game's code uses; each member hands on to libGDX.
package app.math;

public class Intersector extends math.Intersector {
    protected Intersector() {}
}
