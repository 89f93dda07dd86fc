// Stands for libGDX's Mesh under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.graphics.glutils.IndexData;
import com.badlogic.gdx.graphics.glutils.VertexData;

public class Mesh extends com.badlogic.gdx.graphics.Mesh implements utils.Disposable {
    public Mesh(VertexData a0, IndexData a1, boolean a2) { super(a0, a1, a2); }
}
