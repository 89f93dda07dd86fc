// Stands for libGDX's Pool under the name the game's code uses; each member hands on to libGDX.
package app.data;

public abstract class ObjectPool<T> extends utils.ObjectPool<T> {
    public ObjectPool() {}
    public ObjectPool(int a0, int a1) { super(a0, a1); }
}
