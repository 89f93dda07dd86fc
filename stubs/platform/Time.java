// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package platform;

public class Time extends timing.Time {
    public Time() {}
}
