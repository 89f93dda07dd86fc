// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package resource.atlas;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SpriteAtlas extends f1.TextureAtlas {
    public SpriteAtlas() {}
    public SpriteAtlas(String a0) { super(a0); }
    public SpriteAtlas(FileHandle a0) { super(a0); }
    public SpriteAtlas(FileHandle a0, boolean a1) { super(a0, a1); }
    public SpriteAtlas(FileHandle a0, FileHandle a1) { super(a0, a1); }
    public SpriteAtlas(FileHandle a0, FileHandle a1, boolean a2) { super(a0, a1, a2); }
    public SpriteAtlas(TextureAtlas.TextureAtlasData a0) { super(a0); }
}
