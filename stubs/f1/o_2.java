// Stands for libGDX's TextureRegion under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class o_2 extends render.TextureRegion {
    public o_2(Texture a0) { super(a0); }
    public o_2(TextureRegion a0) { super(a0); }
}
