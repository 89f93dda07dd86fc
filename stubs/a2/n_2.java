// Stands for libGDX's TextureRegionDrawable under the name the game's code uses; each member hands on to libGDX.
package a2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class n_2 extends TextureDrawable {
    public n_2(Texture a0) { super(a0); }
    public n_2(TextureRegion a0) { super(a0); }
    public n_2(TextureRegionDrawable a0) { super(a0); }
}
