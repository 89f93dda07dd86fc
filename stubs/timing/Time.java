// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package timing;

public class Time extends util.Time {
    public Time() {}
}
