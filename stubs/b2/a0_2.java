// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class a0_2<K, V> extends ObjectMap<K, V> {
    public a0_2() {}
}
