// Stands for libGDX's FileHandle under the name the game's code uses; each member hands on to libGDX.
package d1;

public class FileHandle extends com.badlogic.gdx.files.FileHandle {
    public FileHandle() {}
}
