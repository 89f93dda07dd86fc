// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package b2;

import com.badlogic.gdx.utils.Pool;

public class Pools {
    protected Pools() {}
    public static <T> T obtain(Class<T> a0) { return com.badlogic.gdx.utils.Pools.obtain(a0); }
    public static <T> T e(Class<T> a0) { return com.badlogic.gdx.utils.Pools.obtain(a0); }
    public static <T> void set(Class<T> a0, Pool<T> a1) { com.badlogic.gdx.utils.Pools.set(a0, a1); }
    public static void free(Object a0) { com.badlogic.gdx.utils.Pools.free(a0); }
    public static <T> void f(Class<T> a0, Pool<T> a1) { com.badlogic.gdx.utils.Pools.set(a0, a1); }
    public static void a(Object a0) { com.badlogic.gdx.utils.Pools.free(a0); }
    public static <T> void register(Class<T> a0, Pool<T> a1) { com.badlogic.gdx.utils.Pools.set(a0, a1); }
}
