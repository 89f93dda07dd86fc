// Stands for libGDX's Intersector under the name the game's code uses; each member hands on to libGDX.
package math;

public class Intersector extends geom.Intersector {
    protected Intersector() {}
}
