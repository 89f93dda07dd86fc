// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package utils;

public class ObjectMap<K, V> extends com.badlogic.gdx.utils.ObjectMap<K, V> {
    public ObjectMap() {}
    public ObjectMap(int a0) { super(a0); }
    public ObjectMap(int a0, float a1) { super(a0, a1); }
    public ObjectMap(com.badlogic.gdx.utils.ObjectMap<? extends K, ? extends V> a0) { super(a0); }
    public <T extends K> V j(T a0) { return get(a0); }
    public V v(K a0) { return remove(a0); }
    public V t(K a0, V a1) { return put(a0, a1); }
    public V close(K a0) { return remove(a0); }
    public com.badlogic.gdx.utils.ObjectMap.Values<V> z() { return values(); }
}
