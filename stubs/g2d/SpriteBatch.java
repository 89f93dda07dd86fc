// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package g2d;

public class SpriteBatch extends graphics2d.SpriteBatch {
    public SpriteBatch() {}
}
