// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package b2;

import com.badlogic.gdx.utils.Array;

public class b_2<T> extends util.core.GameArray<T> {
    public b_2() {}
    public b_2(int a0) { super(a0); }
    public b_2(boolean a0, int a1) { super(a0, a1); }
    public b_2(boolean a0, int a1, Class a2) { super(a0, a1, a2); }
    public b_2(Class a0) { super(a0); }
    public b_2(Array<? extends T> a0) { super(a0); }
    public b_2(T[] a0) { super(a0); }
    public b_2(boolean a0, T[] a1, int a2, int a3) { super(a0, a1, a2, a3); }
}
