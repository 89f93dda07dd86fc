// Stands for libGDX's VertexAttributes under the name the game's code uses; each member hands on to libGDX.
package graphics;

public class VertexAttributes {
    /**
     * Unlike libGDX's VertexAttributes, this has no fields or methods, and only a subclass or its
     * own package can build one.
     */
    protected VertexAttributes() {}
}
