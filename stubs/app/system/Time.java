// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package app.system;

public class Time extends app.time.Time {
    public Time() {}
}
