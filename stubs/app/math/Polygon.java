// Stands for libGDX's Polygon under the name the game's code uses; each member hands on to libGDX.
package app.math;

public class Polygon extends math.Polygon {
    public Polygon() {}
}
