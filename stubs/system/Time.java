// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package system;

public class Time extends w0.Time {
    public Time() {}
}
