// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package app.data;

public class Array<T> extends util.Array<T> {
    public Array() {}
    public Array(int a0) { super(a0); }
    public Array(Class a0) { super(a0); }
    public Array(com.badlogic.gdx.utils.Array<? extends T> a0) { super(a0); }
    public Array(T[] a0) { super(a0); }
}
