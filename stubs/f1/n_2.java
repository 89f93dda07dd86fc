// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class n_2 extends TextureAtlas {
    public n_2() {}
    public n_2(String a0) { super(a0); }
    public n_2(FileHandle a0) { super(a0); }
    public n_2(FileHandle a0, boolean a1) { super(a0, a1); }
    public n_2(FileHandle a0, FileHandle a1) { super(a0, a1); }
    public n_2(FileHandle a0, FileHandle a1, boolean a2) { super(a0, a1, a2); }
    public n_2(com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData a0) { super(a0); }

    public static class a_2 extends com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion {
        public a_2(Texture a0, int a1, int a2, int a3, int a4) { super(a0, a1, a2, a3, a4); }
        public a_2(com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion a0) { super(a0); }
        public a_2(TextureRegion a0) { super(a0); }
    }
}
