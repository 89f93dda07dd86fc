// Stands for libGDX's SnapshotArray under the name the game's code uses; each member hands on to libGDX.
package b2;

public class SnapshotArray<T> extends com.badlogic.gdx.utils.SnapshotArray<T> {
    public SnapshotArray() {}
}
