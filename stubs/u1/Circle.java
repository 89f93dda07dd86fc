// Stands for libGDX's Circle under the name the game's code uses; each member hands on to libGDX.
package u1;

public class Circle extends com.badlogic.gdx.math.Circle {
    public Circle() {}
}
