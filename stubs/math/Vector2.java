// Stands for libGDX's Vector2 under the name the game's code uses; each member hands on to libGDX.
package math;

public class Vector2 extends u1.Vector2 {
    public Vector2() {}
    public Vector2(float a0, float a1) { super(a0, a1); }
}
