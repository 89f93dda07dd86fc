// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class ObjectMap<K, V> extends DialogMap<K, V> {
    public ObjectMap() {}
    public ObjectMap(int a0) { super(a0); }
    public ObjectMap(int a0, float a1) { super(a0, a1); }
    public ObjectMap(com.badlogic.gdx.utils.ObjectMap<? extends K, ? extends V> a0) { super(a0); }
}
