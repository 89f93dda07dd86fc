// Stands for libGDX's VertexAttribute under the name the game's code uses; each member hands on to libGDX.
package graphics;

public class VertexAttribute {
    /**
     * Unlike libGDX's VertexAttribute, this has no fields or methods, and only a subclass or its
     * own package can build one.
     */
    protected VertexAttribute() {}
}
