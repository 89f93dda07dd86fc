// Stands for libGDX's Polygon under the name the game's code uses; each member hands on to libGDX.
package math;

public class Polygon extends u1.Polygon {
    public Polygon() {}
}
