// Stands for libGDX's Vector2 under the name the game's code uses; each member hands on to libGDX.
package app.math;

public class Vector2 extends math.Vector2 {
    public Vector2() {}
}
