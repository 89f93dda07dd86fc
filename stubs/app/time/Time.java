// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package app.time;

public class Time extends app.timer.Time {
    public Time() {}
}
