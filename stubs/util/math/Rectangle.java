// Stands for libGDX's Rectangle under the name the game's code uses; each member hands on to libGDX.
package util.math;

public class Rectangle extends u1.Rectangle {
    public Rectangle() {}
    public Rectangle(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
}
