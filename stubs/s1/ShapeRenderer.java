// Stands for libGDX's ShapeRenderer under the name the game's code uses; each member hands on to libGDX.
package s1;

import com.badlogic.gdx.math.Matrix4;

public class ShapeRenderer extends com.badlogic.gdx.graphics.glutils.ShapeRenderer implements utils.Disposable {
    public ShapeRenderer() {}
    public void k(com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType a0) { begin(a0); }
    public void I(float a0, float a1, float a2, float a3) { setColor(a0, a1, a2, a3); }
    public void q(float a0, float a1, float a2) { circle(a0, a1, a2); }
    public void h() { end(); }
    public void V(Matrix4 a0) { setProjectionMatrix(a0); }
}
