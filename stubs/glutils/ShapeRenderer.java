// Stands for libGDX's ShapeRenderer under the name the game's code uses; each member hands on to libGDX.
package glutils;

public class ShapeRenderer extends graphics.render.ShapeRenderer {
    public ShapeRenderer() {}
}
