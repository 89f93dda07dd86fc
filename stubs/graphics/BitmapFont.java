// Stands for libGDX's BitmapFont under the name the game's code uses; each member hands on to libGDX.
package graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class BitmapFont extends graphics.atlas.AssetType {
    public BitmapFont() {}
    public BitmapFont(FileHandle a0, TextureRegion a1, boolean a2) { super(a0, a1, a2); }
    public BitmapFont(FileHandle a0, FileHandle a1, boolean a2) { super(a0, a1, a2); }
    public BitmapFont(com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData a0, TextureRegion a1, boolean a2) { super(a0, a1, a2); }
    public BitmapFont(com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData a0, Array<TextureRegion> a1, boolean a2) { super(a0, a1, a2); }
}
