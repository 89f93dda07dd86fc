// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package engine;

public class Time extends core.Time {
    public Time() {}
}
