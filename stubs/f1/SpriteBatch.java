// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class SpriteBatch extends app.render.SpriteBatch {
    public SpriteBatch() {}
    public SpriteBatch(int a0) { super(a0); }
    public SpriteBatch(int a0, ShaderProgram a1) { super(a0, a1); }
}
