// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package util;

public class MathUtils extends util.math.MathUtil {
    protected MathUtils() {}
}
