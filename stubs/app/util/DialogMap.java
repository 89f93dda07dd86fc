// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class DialogMap<K, V> extends data.DialogMap<K, V> {
    public DialogMap() {}
}
