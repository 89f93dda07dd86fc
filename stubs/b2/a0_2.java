// Stands for libGDX's ObjectMap under the name the game's code uses; each member hands on to libGDX.
package b2;

public class a0_2<K, V> extends ObjectMap<K, V> {
    public a0_2() {}
    public a0_2(int a0) { super(a0); }
    public a0_2(int a0, float a1) { super(a0, a1); }
    public a0_2(com.badlogic.gdx.utils.ObjectMap<? extends K, ? extends V> a0) { super(a0); }
}
