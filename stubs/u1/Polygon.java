// Stands for libGDX's Polygon under the name the game's code uses; each member hands on to libGDX.
package u1;

public class Polygon extends geom.Polygon {
    public Polygon() {}
    public Polygon(float[] a0) { super(a0); }
}
