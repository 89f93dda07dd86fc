// Stands for libGDX's TextureRegion under the name the game's code uses; each member hands on to libGDX.
package app.asset;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion extends app.graphics.TextureRegion {
    public TextureRegion() {}
    public TextureRegion(Texture a0) { super(a0); }
    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion a0) { super(a0); }
}
