// Stands for libGDX's Animation under the name the game's code uses; each member hands on to libGDX.
package render;

import com.badlogic.gdx.utils.Array;

public class Animation<T> extends f1.Animation<T> {
    public Animation(float a0, Array<? extends T> a1) { super(a0, a1); }
    public Animation(float a0, T... a1) { super(a0, a1); }
}
