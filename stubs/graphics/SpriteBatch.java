// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package graphics;

public class SpriteBatch extends app.graphics.SpriteBatch {
    public SpriteBatch() {}
}
