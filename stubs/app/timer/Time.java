// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package app.timer;

public class Time extends platform.Time {
    public Time() {}
}
