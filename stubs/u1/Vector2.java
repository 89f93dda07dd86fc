// Stands for libGDX's Vector2 under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Vector;

public class Vector2 extends com.badlogic.gdx.math.Vector2 {
    public Vector2() {}
    public Vector2(float a0, float a1) { super(a0, a1); }
    public <S extends Vector2> S q(float a0, float a1) { set(a0, a1); return (S) this; }
    public boolean k(com.badlogic.gdx.math.Vector2 a0, float a1) { return epsilonEquals(a0, a1); }
    public boolean k(float a0, float a1) { return epsilonEquals(a0, a1); }
    public float distance(com.badlogic.gdx.math.Vector2 a0) { return dst(a0); }
    public float length() { return len(); }
    public <S extends Vector2> S setFrom(com.badlogic.gdx.math.Vector2 a0) { set(a0); return (S) this; }
    public <S extends Vector2> S a(com.badlogic.gdx.math.Vector2 a0) { set(a0); return (S) this; }
    public float i(com.badlogic.gdx.math.Vector2 a0) { return dst(a0); }
    public float n() { return len(); }
    public <S extends Vector2> S d(com.badlogic.gdx.math.Vector2 a0) { add(a0); return (S) this; }
    public float f() { return angle(); }
    public <S extends Vector2> S s(com.badlogic.gdx.math.Vector2 a0) { sub(a0); return (S) this; }
    /**
     * The normalized vector comes back typed only as Vector, so chained Vector2 calls need a cast.
     */
    public Vector o() { return nor(); }
}
