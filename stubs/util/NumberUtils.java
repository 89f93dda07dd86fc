// Stands for libGDX's NumberUtils under the name the game's code uses; each member hands on to libGDX.
package util;

public class NumberUtils {
    protected NumberUtils() {}
    public static int toIntBits(float a0) { return com.badlogic.gdx.utils.NumberUtils.floatToRawIntBits(a0); }
}
