// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package util;

public class Array<T> extends com.badlogic.gdx.utils.Array<T> {
    public Array() {}
    public Array(int a0) { super(a0); }
    public Array(Class a0) { super(a0); }
    public Array(com.badlogic.gdx.utils.Array<? extends T> a0) { super(a0); }
    public Array(T[] a0) { super(a0); }
    public void f(T a0) { add(a0); }
    public T removeAt(int a0) { return removeIndex(a0); }
    public void addActor(T a0) { add(a0); }
    public T v() { return random(); }
    public void register(T a0) { add(a0); }
    public T w(int a0) { return removeIndex(a0); }
    public boolean k(T a0, boolean a1) { return contains(a0, a1); }
    public void free(T a0) { add(a0); }
    public T[] C() { return shrink(); }
    public void release(T a0) { add(a0); }
}
