// Stands for libGDX's Intersector under the name the game's code uses; each member hands on to libGDX.
package u1;

public class Intersector extends app.math.Intersector {
    protected Intersector() {}
}
