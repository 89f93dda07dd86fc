// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class SpriteBatch extends com.badlogic.gdx.graphics.g2d.SpriteBatch implements f1.b_2, utils.Disposable {
    public SpriteBatch() {}
    public SpriteBatch(int a0) { super(a0); }
    public SpriteBatch(int a0, ShaderProgram a1) { super(a0, a1); }
}
