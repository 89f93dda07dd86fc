// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package u1;

public class MathUtils extends app.math.MathUtils {
    protected MathUtils() {}
}
