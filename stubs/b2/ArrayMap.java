// Stands for libGDX's ArrayMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class ArrayMap<K, V> extends com.badlogic.gdx.utils.ArrayMap<K, V> {
    public ArrayMap() {}
    public ArrayMap(int a0) { super(a0); }
    public ArrayMap(boolean a0, int a1) { super(a0, a1); }
    public ArrayMap(boolean a0, int a1, Class a2, Class a3) { super(a0, a1, a2, a3); }
    public ArrayMap(Class a0, Class a1) { super(a0, a1); }
    public ArrayMap(com.badlogic.gdx.utils.ArrayMap a0) { super(a0); }
}
