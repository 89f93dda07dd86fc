// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package data;

public class DialogMap<K, V> extends util.core.ObjectTable<K, V> {
    public DialogMap() {}
}
