// Stands for libGDX's OrthographicCamera under the name the game's code uses; each member hands on to libGDX.
package e1;

public class OrthographicCamera extends com.badlogic.gdx.graphics.OrthographicCamera {
    public OrthographicCamera() {}
    public void f(float a0, float a1) { translate(a0, a1); }
    public void d() { update(); }
}
