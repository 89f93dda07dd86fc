// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package app.platform;

public class Time extends app.system.Time {
    public Time() {}
}
