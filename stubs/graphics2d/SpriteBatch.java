// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package graphics2d;

public class SpriteBatch extends graphics.SpriteBatch {
    public SpriteBatch() {}
}
