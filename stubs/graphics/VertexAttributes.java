// Stands for libGDX's VertexAttributes under the name the game's code uses; each member hands on to libGDX.
package graphics;

import com.badlogic.gdx.graphics.VertexAttribute;

public class VertexAttributes {
    protected VertexAttributes() {}
    public int size() { return size(); }
    public VertexAttribute get(int a0) { return get(a0); }
}
