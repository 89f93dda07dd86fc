// Stands for libGDX's Pool under the name the game's code uses; each member hands on to libGDX.
package b2;

public abstract class Pool<T> extends com.badlogic.gdx.utils.Pool<T> {
    public Pool() {}
    public Pool(int a0, int a1) { super(a0, a1); }
    /** Pool.newObject under the name the code overrides it by. */
    @Override protected T newObject() { return d(); }
    /**
     * In libGDX newObject is abstract; here a missing override throws only when it is run.
     */
    protected T d() { throw new IllegalStateException("newObject is not overridden"); }
}
