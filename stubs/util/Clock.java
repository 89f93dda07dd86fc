// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package util;

public class Clock extends b2.TimeUtils {
    protected Clock() {}
}
