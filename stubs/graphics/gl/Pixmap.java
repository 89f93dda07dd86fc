// Stands for libGDX's Pixmap under the name the game's code uses; each member hands on to libGDX.
package graphics.gl;

public class Pixmap extends e1.Pixmap {
    public Pixmap(int a0, int a1, com.badlogic.gdx.graphics.Pixmap.Format a2) { super(a0, a1, a2); }
    public Pixmap(byte[] a0, int a1, int a2) { super(a0, a1, a2); }
    public Pixmap(java.nio.ByteBuffer a0, int a1, int a2) { super(a0, a1, a2); }
}
