// Stands for libGDX's Interpolation under the name the game's code uses; each member hands on to libGDX.
package u1;

public abstract class Interpolation extends com.badlogic.gdx.math.Interpolation {
    public Interpolation() {}
}
