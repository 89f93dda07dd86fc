// Stands for libGDX's BoundingBox under the name the game's code uses; each member hands on to libGDX.
package v1;

import com.badlogic.gdx.math.Vector3;

public class BoundingBox extends com.badlogic.gdx.math.collision.BoundingBox {
    public BoundingBox() {}
    public BoundingBox(com.badlogic.gdx.math.collision.BoundingBox a0) { super(a0); }
    public BoundingBox(Vector3 a0, Vector3 a1) { super(a0, a1); }
}
