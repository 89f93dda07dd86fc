// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class ObjectTable<K, V> extends utils.DialogMap<K, V> {
    public ObjectTable() {}
}
