// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package graphics.g2d;

public class SpriteBatch extends render.SpriteBatch {
    public SpriteBatch() {}
}
