// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package app.render;

public class SpriteBatch extends g2d.SpriteBatch {
    public SpriteBatch() {}
}
