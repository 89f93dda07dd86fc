// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class DialogMap<K, V> extends app.util.DialogMap<K, V> {
    public DialogMap() {}
}
