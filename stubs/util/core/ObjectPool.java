// Stands for libGDX's Pool under the name the game's code uses; each member hands on to libGDX.
package util.core;

public abstract class ObjectPool<T> extends b2.Pool<T> {
    public ObjectPool() {}
    public ObjectPool(int a0, int a1) { super(a0, a1); }
}
