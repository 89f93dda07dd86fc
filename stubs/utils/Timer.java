// Stands for libGDX's Timer under the name the game's code uses; each member hands on to libGDX.
package utils;

public class Timer extends com.badlogic.gdx.utils.Timer {
    public Timer() {}
}
