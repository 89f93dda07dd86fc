// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package app.data;

import com.badlogic.gdx.utils.ObjectMap;

public class DialogMap<K, V> extends util.core.DialogMap<K, V> {
    public DialogMap() {}
    public DialogMap(int a0) { super(a0); }
    public DialogMap(int a0, float a1) { super(a0, a1); }
    public DialogMap(ObjectMap<? extends K, ? extends V> a0) { super(a0); }
}
