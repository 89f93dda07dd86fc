// Stands for libGDX's TextureRegionDrawable under the name the game's code uses; each member hands on to libGDX.
package app.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TextureDrawable extends app.ui.event.TextureDrawable {
    public TextureDrawable(Texture a0) { super(a0); }
    public TextureDrawable(TextureRegion a0) { super(a0); }
    public TextureDrawable(TextureRegionDrawable a0) { super(a0); }
}
