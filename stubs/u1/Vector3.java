// Stands for libGDX's Vector3 under the name the game's code uses; each member hands on to libGDX.
package u1;

public class Vector3 extends com.badlogic.gdx.math.Vector3 {
    public Vector3() {}
    public Vector3(float a0, float a1, float a2) { super(a0, a1, a2); }
}
