// Stands for libGDX's Image under the name the game's code uses; each member hands on to libGDX.
package scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Image extends z1.Image {
    public Image() {}
    public Image(NinePatch a0) { super(a0); }
    public Image(TextureRegion a0) { super(a0); }
    public Image(Texture a0) { super(a0); }
    public Image(Drawable a0) { super(a0); }
}
