// Stands for libGDX's FileHandle under the name the game's code uses; each member hands on to libGDX.
package d1;

import com.badlogic.gdx.Files;

public class FileHandle extends com.badlogic.gdx.files.FileHandle {
    public FileHandle() {}
    public FileHandle(String a0) { super(a0); }
    public FileHandle(java.io.File a0) { super(a0); }
    public FileHandle(String a0, Files.FileType a1) { super(a0, a1); }
    public FileHandle(java.io.File a0, Files.FileType a1) { super(a0, a1); }
    public String d() { return extension(); }
    public String j() { return nameWithoutExtension(); }
    public com.badlogic.gdx.files.FileHandle u(String a0) { return sibling(a0); }
}
