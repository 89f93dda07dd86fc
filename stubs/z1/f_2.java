// Stands for libGDX's Image under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class f_2 extends ui.Image {
    public f_2() {}
    public f_2(NinePatch a0) { super(a0); }
    public f_2(TextureRegion a0) { super(a0); }
    public f_2(Texture a0) { super(a0); }
    public f_2(Drawable a0) { super(a0); }
}
