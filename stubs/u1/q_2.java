// Stands for libGDX's Vector3 under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector2;

public class q_2 extends Vector3 {
    public q_2() {}
    public q_2(float a0, float a1, float a2) { super(a0, a1, a2); }
    public q_2(com.badlogic.gdx.math.Vector3 a0) { super(a0); }
    public q_2(float[] a0) { super(a0); }
    public q_2(Vector2 a0, float a1) { super(a0, a1); }
}
