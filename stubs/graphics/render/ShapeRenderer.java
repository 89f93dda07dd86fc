// Stands for libGDX's ShapeRenderer under the name the game's code uses; each member hands on to libGDX.
package graphics.render;

public class ShapeRenderer extends s1.ShapeRenderer {
    public ShapeRenderer() {}
}
