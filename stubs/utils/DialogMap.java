// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package utils;

public class DialogMap<K, V> extends ObjectMap<K, V> {
    public DialogMap() {}
    public DialogMap(int a0) { super(a0); }
    public DialogMap(int a0, float a1) { super(a0, a1); }
    public DialogMap(com.badlogic.gdx.utils.ObjectMap<? extends K, ? extends V> a0) { super(a0); }
}
