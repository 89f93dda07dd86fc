// Stands for libGDX's Polygon under the name the game's code uses; each member hands on to libGDX.
package geom;

public class Polygon extends com.badlogic.gdx.math.Polygon {
    public Polygon() {}
    public Polygon(float[] a0) { super(a0); }
    public void j(float a0, float a1) { setPosition(a0, a1); }
}
