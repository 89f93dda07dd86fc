// Stands for libGDX's Image under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image implements ImageMembers {
    public Image() {}
    public Image(NinePatch a0) { super(a0); }
    public Image(TextureRegion a0) { super(a0); }
    public Image(Texture a0) { super(a0); }
    public Image(Skin a0, String a1) { super(a0, a1); }
    public Image(Drawable a0) { super(a0); }
    public Image(Drawable a0, Scaling a1) { super(a0, a1); }
    public Image(Drawable a0, Scaling a1, int a2) { super(a0, a1, a2); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
}
