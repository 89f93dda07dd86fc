// Stands for libGDX's Rectangle under the name the game's code uses; each member hands on to libGDX.
package math;

public class Rectangle extends com.badlogic.gdx.math.Rectangle {
    public Rectangle() {}
    public Rectangle(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public float d() { return getX(); }
    public float c() { return getWidth(); }
    public float e() { return getY(); }
    public float b() { return getHeight(); }
    /**
     * S is cast unchecked, so naming a subclass this object is not throws where the result is
     * assigned.
     */
    public <S extends Rectangle> S h(float a0, float a1) { setPosition(a0, a1); return (S) this; }
    public boolean f(com.badlogic.gdx.math.Rectangle a0) { return overlaps(a0); }
    public <S extends Rectangle> S j(float a0, float a1) { setSize(a0, a1); return (S) this; }
    public <S extends Rectangle> S g(float a0, float a1, float a2, float a3) { set(a0, a1, a2, a3); return (S) this; }
}
