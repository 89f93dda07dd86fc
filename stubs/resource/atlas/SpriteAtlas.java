// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package resource.atlas;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SpriteAtlas extends f1.TextureAtlas {
    public SpriteAtlas() {}
    public SpriteAtlas(String a0) { super(a0); }
    public SpriteAtlas(FileHandle a0) { super(a0); }
    public SpriteAtlas(TextureAtlas.TextureAtlasData a0) { super(a0); }
}
