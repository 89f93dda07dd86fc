// Stands for libGDX's Interpolation under the name the game's code uses; each member hands on to libGDX.
package math;

public abstract class Interpolation extends u1.Interpolation {
    public Interpolation() {}
}
