// Stands for libGDX's Mesh under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.IndexData;
import com.badlogic.gdx.graphics.glutils.VertexData;

public class Mesh extends com.badlogic.gdx.graphics.Mesh {
    public Mesh(VertexData a0, IndexData a1, boolean a2) { super(a0, a1, a2); }
    public Mesh(boolean a0, int a1, int a2, VertexAttribute... a3) { super(a0, a1, a2, a3); }
    public Mesh(boolean a0, int a1, int a2, VertexAttributes a3) { super(a0, a1, a2, a3); }
    public Mesh(boolean a0, boolean a1, int a2, int a3, VertexAttributes a4) { super(a0, a1, a2, a3, a4); }
    public Mesh(com.badlogic.gdx.graphics.Mesh.VertexDataType a0, boolean a1, int a2, int a3, VertexAttribute... a4) { super(a0, a1, a2, a3, a4); }
    public Mesh(com.badlogic.gdx.graphics.Mesh.VertexDataType a0, boolean a1, int a2, int a3, VertexAttributes a4) { super(a0, a1, a2, a3, a4); }
}
