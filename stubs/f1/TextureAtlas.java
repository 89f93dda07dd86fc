// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.files.FileHandle;

public class TextureAtlas extends com.badlogic.gdx.graphics.g2d.TextureAtlas implements utils.Disposable {
    public TextureAtlas() {}
    public TextureAtlas(String a0) { super(a0); }
    public TextureAtlas(FileHandle a0) { super(a0); }
    public TextureAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData a0) { super(a0); }
    public f1.n_2.a_2 o(String a0) { return (f1.n_2.a_2) findRegion(a0); }
    public f1.n_2.a_2 q(String a0, int a1) { return (f1.n_2.a_2) findRegion(a0, a1); }
    /** The loader fills facade atlases with facade regions, so these hand out facade regions. */
    @Override public f1.n_2.a_2 findRegion(String name) { return (f1.n_2.a_2) super.findRegion(name); }
    /**
     * A null result passes the cast; a region of any other class throws ClassCastException.
     */
    @Override public f1.n_2.a_2 findRegion(String name, int index) { return (f1.n_2.a_2) super.findRegion(name, index); }
}
