// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package math;

public class MathUtils extends app.util.MathUtils {
    protected MathUtils() {}
}
