// Stands for libGDX's SpriteBatch under the name the game's code uses; each member hands on to libGDX.
package f1;

public class SpriteBatch extends app.render.SpriteBatch {
    public SpriteBatch() {}
}
