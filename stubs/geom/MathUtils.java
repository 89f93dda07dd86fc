// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package geom;

public class MathUtils extends util.MathUtils {
    protected MathUtils() {}
}
