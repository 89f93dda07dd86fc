package app.monster2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Array;

/** A frame animation of the monsters, with the frame lookups under the names they use. */
public class FrameAnimation<T> extends Animation<T> {
	/**
	 * Both constructors pass straight to Animation and add no state.
	 */
	public FrameAnimation(float frameDuration, Array<? extends T> keyFrames) {
		super(frameDuration, keyFrames);
	}

	@SafeVarargs
	public FrameAnimation(float frameDuration, T... keyFrames) {
		super(frameDuration, keyFrames);
	}

	/**
	 * Every lookup below only forwards to Animation. Two names give the same frame for the same
	 * time and play mode.
	 */
	public int getFrameIndex(float stateTime) {
		return getKeyFrameIndex(stateTime);
	}

	public T getFrame(float stateTime) {
		return getKeyFrame(stateTime);
	}

	public T getFrame(float stateTime, boolean looping) {
		return getKeyFrame(stateTime, looping);
	}

	public boolean isFinished(float stateTime) {
		return isAnimationFinished(stateTime);
	}

	/**
	 * Same as getFrame(stateTime, looping).
	 */
	public T b(float stateTime, boolean looping) {
		return getKeyFrame(stateTime, looping);
	}

	// The first commit's short names (SkillMonster): e = isAnimationFinished, a = getKeyFrame, c = getKeyFrameIndex

	public boolean e(float stateTime) {
		return isAnimationFinished(stateTime);
	}

	public T a(float stateTime) {
		return getKeyFrame(stateTime);
	}

	public int c(float stateTime) {
		return getKeyFrameIndex(stateTime);
	}
}
