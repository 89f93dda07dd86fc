// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package util.math;

public class MathUtils extends u1.MathUtils {
    protected MathUtils() {}
}
