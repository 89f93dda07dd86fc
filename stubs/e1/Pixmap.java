// Stands for libGDX's Pixmap under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

public class Pixmap extends com.badlogic.gdx.graphics.Pixmap {
    public Pixmap(int a0, int a1, com.badlogic.gdx.graphics.Pixmap.Format a2) { super(a0, a1, a2); }
    public Pixmap(byte[] a0, int a1, int a2) { super(a0, a1, a2); }
    public Pixmap(java.nio.ByteBuffer a0, int a1, int a2) { super(a0, a1, a2); }
    public Pixmap(java.nio.ByteBuffer a0) { super(a0); }
    public Pixmap(FileHandle a0) { super(a0); }
    public Pixmap(Gdx2DPixmap a0) { super(a0); }
    public void flush() { fill(); }
}
