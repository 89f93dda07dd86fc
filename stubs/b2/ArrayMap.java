// Stands for libGDX's ArrayMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class ArrayMap<K, V> extends com.badlogic.gdx.utils.ArrayMap<K, V> {
    public ArrayMap() {}
}
