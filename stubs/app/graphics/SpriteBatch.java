// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package app.graphics;

public class SpriteBatch extends graphics.g2d.SpriteBatch {
    public SpriteBatch() {}
}
