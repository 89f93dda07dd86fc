// Stands for libGDX's Circle under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector2;

public class Circle extends com.badlogic.gdx.math.Circle {
    public Circle() {}
    public Circle(float a0, float a1, float a2) { super(a0, a1, a2); }
    public Circle(Vector2 a0, float a1) { super(a0, a1); }
    public Circle(com.badlogic.gdx.math.Circle a0) { super(a0); }
    public Circle(Vector2 a0, Vector2 a1) { super(a0, a1); }
}
