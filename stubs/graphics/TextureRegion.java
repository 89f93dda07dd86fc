// Stands for libGDX's TextureRegion under the name the game's code uses; each member hands on to libGDX.
package graphics;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion extends graphics2d.TextureRegion {
    public TextureRegion(Texture a0) { super(a0); }
    public TextureRegion(Texture a0, int a1, int a2) { super(a0, a1, a2); }
    public TextureRegion(Texture a0, int a1, int a2, int a3, int a4) { super(a0, a1, a2, a3, a4); }
    public TextureRegion(Texture a0, float a1, float a2, float a3, float a4) { super(a0, a1, a2, a3, a4); }
    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion a0) { super(a0); }
    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion a0, int a1, int a2, int a3, int a4) { super(a0, a1, a2, a3, a4); }
}
