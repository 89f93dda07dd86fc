// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class Time extends engine.Time {
    public Time() {}
}
