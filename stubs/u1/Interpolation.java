// Stands for libGDX's Interpolation under the name the game's code uses; each member hands on to libGDX.
package u1;

public abstract class Interpolation extends com.badlogic.gdx.math.Interpolation {
    public Interpolation() {}
    public static final com.badlogic.gdx.math.Interpolation.PowIn g = com.badlogic.gdx.math.Interpolation.pow2In;
    public static final com.badlogic.gdx.math.Interpolation.SwingOut popIn = com.badlogic.gdx.math.Interpolation.swingOut;
    public static final com.badlogic.gdx.math.Interpolation.BounceOut R = com.badlogic.gdx.math.Interpolation.bounceOut;
    public static final com.badlogic.gdx.math.Interpolation.PowOut i = com.badlogic.gdx.math.Interpolation.pow2Out;
    public static final com.badlogic.gdx.math.Interpolation a = com.badlogic.gdx.math.Interpolation.linear;
}
