// Stands for libGDX's SnapshotArray under the name the game's code uses; each member hands on to libGDX.
package b2;

import com.badlogic.gdx.utils.Array;

public class SnapshotArray<T> extends com.badlogic.gdx.utils.SnapshotArray<T> {
    public SnapshotArray() {}
    public SnapshotArray(Array a0) { super(a0); }
    public SnapshotArray(boolean a0, int a1, Class a2) { super(a0, a1, a2); }
    public SnapshotArray(boolean a0, int a1) { super(a0, a1); }
    public SnapshotArray(boolean a0, T[] a1, int a2, int a3) { super(a0, a1, a2, a3); }
    public SnapshotArray(Class a0) { super(a0); }
    public SnapshotArray(int a0) { super(a0); }
    public SnapshotArray(T[] a0) { super(a0); }
}
