// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package util.core;

import com.badlogic.gdx.utils.Array;

public class GameArray<T> extends Array<T> {
    public GameArray() {}
    public GameArray(int a0) { super(a0); }
    public GameArray(boolean a0, int a1) { super(a0, a1); }
    public GameArray(boolean a0, int a1, Class a2) { super(a0, a1, a2); }
    public GameArray(Class a0) { super(a0); }
    public GameArray(Array<? extends T> a0) { super(a0); }
    public GameArray(T[] a0) { super(a0); }
    public GameArray(boolean a0, T[] a1, int a2, int a3) { super(a0, a1, a2, a3); }
    public T w(int a0) { return removeIndex(a0); }
    public void f(T a0) { add(a0); }
    public T removeAt(int a0) { return removeIndex(a0); }
    public void addActor(T a0) { add(a0); }
    public T v() { return random(); }
    public boolean k(T a0, boolean a1) { return contains(a0, a1); }
    public void free(T a0) { add(a0); }
    public void show(T a0) { add(a0); }
    public T[] C() { return shrink(); }
}
