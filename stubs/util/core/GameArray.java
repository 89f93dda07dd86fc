// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package util.core;

import com.badlogic.gdx.utils.Array;

public class GameArray<T> extends app.util.Array<T> {
    public GameArray() {}
    public GameArray(int a0) { super(a0); }
    public GameArray(boolean a0, int a1) { super(a0, a1); }
    public GameArray(boolean a0, int a1, Class a2) { super(a0, a1, a2); }
    public GameArray(Class a0) { super(a0); }
    public GameArray(Array<? extends T> a0) { super(a0); }
    public GameArray(T[] a0) { super(a0); }
    public GameArray(boolean a0, T[] a1, int a2, int a3) { super(a0, a1, a2, a3); }
}
