// Stands for libGDX's Drawable under the name the game's code uses; each member hands on to libGDX.
package a2;

public interface Drawable extends com.badlogic.gdx.scenes.scene2d.utils.Drawable {
    default void c(float a0) { setMinHeight(a0); }
    default void n(float a0) { setMinWidth(a0); }
}
