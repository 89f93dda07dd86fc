// Stands for libGDX's Rectangle under the name the game's code uses; each member hands on to libGDX.
package geom;

public class Rectangle extends util.math.Rectangle {
    public Rectangle() {}
}
