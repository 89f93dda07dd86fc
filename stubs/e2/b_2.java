// Stands for libGDX's StretchViewport under the name the game's code uses; each member hands on to libGDX.
package e2;

import com.badlogic.gdx.utils.viewport.StretchViewport;

public class b_2 extends StretchViewport {
    public b_2(float a0, float a1) { super(a0, a1); }
}
