// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class Clock extends app.util.Clock {
    protected Clock() {}
}
