// Stands for libGDX's Pool under the name the game's code uses; each member hands on to libGDX.
package b2;

public abstract class d0_2<T> extends app.data.ObjectPool<T> {
    public d0_2() {}
}
