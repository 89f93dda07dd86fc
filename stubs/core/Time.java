// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package core;

public class Time extends system.Time {
    public Time() {}
}
