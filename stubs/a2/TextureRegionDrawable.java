// Stands for libGDX's TextureRegionDrawable under the name the game's code uses; each member hands on to libGDX.
package a2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TextureRegionDrawable extends com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable implements scene.drawable.Drawable {
    public TextureRegionDrawable(Texture a0) { super(a0); }
    public TextureRegionDrawable(TextureRegion a0) { super(a0); }
    public TextureRegionDrawable(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable a0) { super(a0); }
    public Drawable s(Color a0) { return tint(a0); }
}
