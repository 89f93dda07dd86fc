// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package b2;

public class Clock extends util.core.Clock {
    protected Clock() {}
}
