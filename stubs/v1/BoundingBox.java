// Stands for libGDX's BoundingBox under the name the game's code uses; each member hands on to libGDX.
package v1;

public class BoundingBox extends com.badlogic.gdx.math.collision.BoundingBox {
    public BoundingBox() {}
}
