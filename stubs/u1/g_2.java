// Stands for libGDX's Interpolation under the name the game's code uses; each member hands on to libGDX.
package u1;

public abstract class g_2 extends math.Interpolation {
    public g_2() {}
}
