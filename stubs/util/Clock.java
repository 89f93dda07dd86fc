// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package util;

import com.badlogic.gdx.utils.TimeUtils;

public class Clock {
    protected Clock() {}
    public static long now() { return TimeUtils.millis(); }
    public static long millis() { return TimeUtils.millis(); }
    public static long a() { return TimeUtils.millis(); }
    public static long nanoTime() { return TimeUtils.nanoTime(); }
}
