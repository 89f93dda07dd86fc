// Stands for libGDX's Material under the name the game's code uses; each member hands on to libGDX.
package h1;

public class Material extends com.badlogic.gdx.graphics.g3d.Material {
    public Material() {}
}
