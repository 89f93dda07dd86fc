// Stands for libGDX's Quaternion under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector3;

public class Quaternion extends com.badlogic.gdx.math.Quaternion {
    public Quaternion(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public Quaternion() {}
    public Quaternion(com.badlogic.gdx.math.Quaternion a0) { super(a0); }
    public Quaternion(Vector3 a0, float a1) { super(a0, a1); }
}
