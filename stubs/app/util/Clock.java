// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class Clock extends util.Clock {
    protected Clock() {}
}
