// Stands for libGDX's Bezier under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector;
import com.badlogic.gdx.utils.Array;

public class Bezier<T extends Vector<T>> extends com.badlogic.gdx.math.Bezier<T> {
    public Bezier() {}
    public Bezier(T... a0) { super(a0); }
    public Bezier(T[] a0, int a1, int a2) { super(a0, a1, a2); }
    public Bezier(Array<T> a0, int a1, int a2) { super(a0, a1, a2); }
    public Bezier d(T[] a0, int a1, int a2) { set(a0, a1, a2); return this; }
    public Bezier d(Array<T> a0, int a1, int a2) { set(a0, a1, a2); return this; }
    public T f(T a0, float a1) { return valueAt(a0, a1); }
    public com.badlogic.gdx.math.Bezier d(T... a0) { return set(a0); }
}
