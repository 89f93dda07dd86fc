// Stands for libGDX's Sprite under the name the game's code uses; each member hands on to libGDX.
package graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Sprite extends f1.Sprite {
    public Sprite(Texture a0) { super(a0); }
    public Sprite(TextureRegion a0) { super(a0); }
    public Sprite(com.badlogic.gdx.graphics.g2d.Sprite a0) { super(a0); }
}
