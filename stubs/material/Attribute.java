// Stands for libGDX's Attribute under the name the game's code uses; each member hands on to libGDX.
package material;

public abstract class Attribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public Attribute(long a0) { super(a0); }
}
