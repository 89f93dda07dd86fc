// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class MathUtils extends geom.MathUtils {
    protected MathUtils() {}
}
