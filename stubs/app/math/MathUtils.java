// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package app.math;

public class MathUtils extends math.MathUtils {
    protected MathUtils() {}
}
