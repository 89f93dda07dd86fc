// Stands for libGDX's TextureRegionDrawable under the name the game's code uses; each member hands on to libGDX.
package sceneutils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionDrawable extends uiutils.TextureDrawable {
    public TextureRegionDrawable(Texture a0) { super(a0); }
    public TextureRegionDrawable(TextureRegion a0) { super(a0); }
    public TextureRegionDrawable(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable a0) { super(a0); }
}
