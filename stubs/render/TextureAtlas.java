// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package render;

import com.badlogic.gdx.files.FileHandle;

public class TextureAtlas extends resource.atlas.SpriteAtlas {
    public TextureAtlas() {}
    public TextureAtlas(String a0) { super(a0); }
    public TextureAtlas(FileHandle a0) { super(a0); }
    public TextureAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData a0) { super(a0); }
}
