// Stands for libGDX's Animation under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.utils.Array;

public class a_2<T> extends app.render.Animation<T> {
    public a_2(float a0, Array<? extends T> a1) { super(a0, a1); }
    public a_2(float a0, T... a1) { super(a0, a1); }
}
