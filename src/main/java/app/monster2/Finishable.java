package app.monster2;

import com.badlogic.gdx.utils.Pool;

/**
 * A pooled effect kept in GameUtil.uiStage until it is finished; the screens then free it to its
 * pool and remove it from the stage.
 */
public interface Finishable extends Pool.Poolable {
	boolean isFinished();

	/**
	 * isDone and isExpired only forward to isFinished, so implementers override just isFinished.
	 */
	default boolean isDone() {
		return isFinished();
	}

	default boolean isExpired() {
		return isFinished();
	}
}
