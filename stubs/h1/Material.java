// Stands for libGDX's Material under the name the game's code uses; each member hands on to libGDX.
package h1;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.utils.Array;

public class Material extends com.badlogic.gdx.graphics.g3d.Material {
    public Material() {}
    public Material(String a0) { super(a0); }
    public Material(Attribute... a0) { super(a0); }
    public Material(String a0, Attribute... a1) { super(a0, a1); }
    public Material(Array<Attribute> a0) { super(a0); }
    public Material(String a0, Array<Attribute> a1) { super(a0, a1); }
    public Material(com.badlogic.gdx.graphics.g3d.Material a0) { super(a0); }
    public Material(String a0, com.badlogic.gdx.graphics.g3d.Material a1) { super(a0, a1); }
}
