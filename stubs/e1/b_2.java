// Stands for libGDX's Color under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.graphics.Color;

public class b_2 extends app.graphics.Color {
    public b_2() {}
    public b_2(int a0) { super(a0); }
    public b_2(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public b_2(Color a0) { super(a0); }
}
