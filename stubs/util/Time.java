// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package util;

public class Time extends w0.Gdx {
    public Time() {}
}
