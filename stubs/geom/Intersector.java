// Stands for libGDX's Intersector under the name the game's code uses; each member hands on to libGDX.
package geom;

public class Intersector extends u1.Intersector {
    protected Intersector() {}
}
