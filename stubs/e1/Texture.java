// Stands for libGDX's Texture under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class Texture extends com.badlogic.gdx.graphics.Texture implements utils.Disposable {
    public Texture(String a0) { super(a0); }
    public Texture(FileHandle a0) { super(a0); }
    public Texture(Pixmap a0) { super(a0); }
    public Texture(TextureData a0) { super(a0); }
}
