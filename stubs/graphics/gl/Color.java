// Stands for libGDX's Color under the name the game's code uses; each member hands on to libGDX.
package graphics.gl;

public class Color extends graphics.Color {
    public Color() {}
    public Color(int a0) { super(a0); }
    public Color(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public Color(com.badlogic.gdx.graphics.Color a0) { super(a0); }
}
