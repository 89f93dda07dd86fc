// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

public class TextureAtlas extends com.badlogic.gdx.graphics.g2d.TextureAtlas {
    public TextureAtlas() {}
    public TextureAtlas(String a0) { super(a0); }
    public TextureAtlas(FileHandle a0) { super(a0); }
    public TextureAtlas(FileHandle a0, boolean a1) { super(a0, a1); }
    public TextureAtlas(FileHandle a0, FileHandle a1) { super(a0, a1); }
    public TextureAtlas(FileHandle a0, FileHandle a1, boolean a2) { super(a0, a1, a2); }
    public TextureAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData a0) { super(a0); }
    private ObjectMap<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion, f1.n_2.a_2> facades;
    /** The region as the facade region the code takes, made once per region. */
    public f1.n_2.a_2 facade(com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion r) {
        if (r == null) return null;
        if (facades == null) facades = new ObjectMap<>();
        f1.n_2.a_2 f = facades.get(r);
        if (f == null) facades.put(r, f = new f1.n_2.a_2(r));
        return f;
    }
    public f1.n_2.a_2 o(String a0) { return facade(findRegion(a0)); }
    public f1.n_2.a_2 q(String a0, int a1) { return facade(findRegion(a0, a1)); }
}
