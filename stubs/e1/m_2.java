// Stands for libGDX's Texture under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class m_2 extends graphics.Texture {
    public m_2(String a0) { super(a0); }
    public m_2(FileHandle a0) { super(a0); }
    public m_2(Pixmap a0) { super(a0); }
    public m_2(TextureData a0) { super(a0); }
}
