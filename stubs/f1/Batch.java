// Stands for libGDX's Batch under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

public interface Batch extends com.badlogic.gdx.graphics.g2d.Batch {
    public Matrix4 i() { return getProjectionMatrix(); }
    public void h() { end(); }
    public void H() { begin(); }
    public void F(Texture a0, float a1, float a2) { draw(a0, a1, a2); }
    public void F(TextureRegion a0, float a1, float a2) { draw(a0, a1, a2); }
    public void Q(TextureRegion a0, float a1, float a2, float a3, float a4, float a5, float a6, float a7, float a8, float a9) { draw(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9); }
    public void P(Texture a0, float a1, float a2, float a3, float a4) { draw(a0, a1, a2, a3, a4); }
    public void P(TextureRegion a0, float a1, float a2, float a3, float a4) { draw(a0, a1, a2, a3, a4); }
}
