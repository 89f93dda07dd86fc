// Stands for libGDX's GL20 under the name the game's code uses; each member hands on to libGDX.
package graphics;

public interface GL20 extends com.badlogic.gdx.graphics.GL20 {
    default void e(int a0) { glEnable(a0); }
    default void V(int a0) { glDisable(a0); }
    default void d(float a0, float a1, float a2, float a3) { glClearColor(a0, a1, a2, a3); }
    default void d0(int a0) { glClear(a0); }
}
