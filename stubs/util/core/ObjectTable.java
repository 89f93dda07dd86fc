// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package util.core;

import com.badlogic.gdx.utils.ObjectMap;

public class ObjectTable<K, V> extends utils.DialogMap<K, V> {
    public ObjectTable() {}
    public ObjectTable(int a0) { super(a0); }
    public ObjectTable(int a0, float a1) { super(a0, a1); }
    public ObjectTable(ObjectMap<? extends K, ? extends V> a0) { super(a0); }
}
