// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package render;

public class SpriteBatch extends com.badlogic.gdx.graphics.g2d.SpriteBatch implements f1.b_2, utils.Disposable {
    public SpriteBatch() {}
}
