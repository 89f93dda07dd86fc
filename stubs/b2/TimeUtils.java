// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package b2;

public class TimeUtils {
    protected TimeUtils() {}
    public static long now() { return com.badlogic.gdx.utils.TimeUtils.millis(); }
    public static long a() { return com.badlogic.gdx.utils.TimeUtils.millis(); }
    public static long millis() { return com.badlogic.gdx.utils.TimeUtils.millis(); }
    public static long nanoTime() { return com.badlogic.gdx.utils.TimeUtils.nanoTime(); }
}
