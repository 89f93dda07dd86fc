// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package w0;

public class i_2 extends app.util.Time {
    public i_2() {}
}
