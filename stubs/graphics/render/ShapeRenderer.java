// Stands for libGDX's ShapeRenderer under the name the game's code uses; each member hands on to libGDX.
package graphics.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShapeRenderer extends s1.ShapeRenderer {
    public ShapeRenderer() {}
    public ShapeRenderer(int a0) { super(a0); }
    public ShapeRenderer(int a0, ShaderProgram a1) { super(a0, a1); }
}
