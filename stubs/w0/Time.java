// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package w0;

public class Time extends app.platform.Time {
    public Time() {}
}
