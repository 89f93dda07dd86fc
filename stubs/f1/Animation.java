// Stands for libGDX's Animation under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.utils.Array;

public class Animation<T> extends com.badlogic.gdx.graphics.g2d.Animation<T> {
    public Animation(float a0, Array<? extends T> a1) { super(a0, a1); }
    public Animation(float a0, T... a1) { super(a0, a1); }
    public T c(float a0, boolean a1) { return getKeyFrame(a0, a1); }
    public boolean f(float a0) { return isAnimationFinished(a0); }
    public int d(float a0) { return getKeyFrameIndex(a0); }
    public void g(float a0) { setFrameDuration(a0); }
    public T b(float a0) { return getKeyFrame(a0); }
    public float a() { return getFrameDuration(); }
    public T get(float a0, boolean a1) { return getKeyFrame(a0, a1); }
    public T getFrameAt(float a0, boolean a1) { return getKeyFrame(a0, a1); }
    public boolean isFinished(float a0) { return isAnimationFinished(a0); }
    public int getFrameIndex(float a0) { return getKeyFrameIndex(a0); }
}
