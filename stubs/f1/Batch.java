// Stands for libGDX's Batch under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.math.Matrix4;

public interface Batch extends com.badlogic.gdx.graphics.g2d.Batch {
    default Matrix4 i() { return getProjectionMatrix(); }
    default void h() { end(); }
    default void H() { begin(); }
}
