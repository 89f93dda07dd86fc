// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class ObjectMap<K, V> extends DialogMap<K, V> {
    public ObjectMap() {}
}
