// Stands for libGDX's Bezier under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector;
import com.badlogic.gdx.utils.Array;

public class Bezier<T extends Vector<T>> extends com.badlogic.gdx.math.Bezier<T> {
    public Bezier() {}
    public <S extends Bezier> S d(T[] a0, int a1, int a2) { set(a0, a1, a2); return (S) this; }
    public <S extends Bezier> S d(Array<T> a0, int a1, int a2) { set(a0, a1, a2); return (S) this; }
    public T f(T a0, float a1) { return valueAt(a0, a1); }
    public com.badlogic.gdx.math.Bezier d(T... a0) { return set(a0); }
}
