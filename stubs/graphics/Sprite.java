// Stands for libGDX's Sprite under the name the game's code uses; each member hands on to libGDX.
package graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Sprite extends f1.Sprite {
    public Sprite() {}
    public Sprite(Texture a0) { super(a0); }
    public Sprite(Texture a0, int a1, int a2) { super(a0, a1, a2); }
    public Sprite(Texture a0, int a1, int a2, int a3, int a4) { super(a0, a1, a2, a3, a4); }
    public Sprite(TextureRegion a0) { super(a0); }
    public Sprite(TextureRegion a0, int a1, int a2, int a3, int a4) { super(a0, a1, a2, a3, a4); }
    public Sprite(com.badlogic.gdx.graphics.g2d.Sprite a0) { super(a0); }
}
