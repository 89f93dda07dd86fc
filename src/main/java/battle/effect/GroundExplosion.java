package battle.effect;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.Finishable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Pooled one-shot explosion played where a hit lands (a monster striking the castle, an eagle
 * striking a monster). It plays the ground_explosion frames once, centred on its point, then
 * removes itself.
 */
public class GroundExplosion extends Actor implements Finishable {
	/** Drawn size: half the size the cannon ball explosion uses for the same frames. */
	private static final float DRAW_WIDTH = 150f;
	private static final float DRAW_HEIGHT = 125f;

	private final Animation<TextureRegion> animation;
	private float elapsed = 0f;
	private boolean finished = false;

	public GroundExplosion() {
		// Region indices of this atlas start at 1.
		TextureRegion[] frames = new TextureRegion[10];
		TextureAtlas atlas = Assets.manager.get("image/effect/ground_explosion.atlas", TextureAtlas.class);
		for (int i = 0; i < frames.length; i++) {
			frames[i] = atlas.findRegion("ground_explosion", i + 1);
		}
		// Ten frames of 0.042 s last 0.42 s.
		animation = new Animation<TextureRegion>(0.042f, frames);
		setSize(DRAW_WIDTH, DRAW_HEIGHT);
	}

	/**
	 * Replays the explosion from its first frame, centred on (x, y).
	 */
	public void restartAt(float x, float y) {
		elapsed = 0f;
		finished = false;
		// Centred on the point, so (400, 300) puts the corner at (325, 237.5).
		setPosition(x - DRAW_WIDTH / 2f, y - DRAW_HEIGHT / 2f);
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		// reset leaves the position alone; restartAt sets it.
		elapsed = 0f;
		finished = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) {
			return;
		}
		// Checked before drawing: the draw after the last frame removes the actor and draws
		// nothing.
		if (animation.isAnimationFinished(elapsed)) {
			// finished is set so the screens can free the actor to its pool.
			finished = true;
			remove();
			return;
		}
		if (!GameUtil.hideEffects) {
			batch.draw(animation.getKeyFrame(elapsed), getX(), getY(), getWidth(), getHeight());
		}
		// A paused game holds the current frame.
		if (!GameUtil.pauseFlag) {
			elapsed += Gdx.graphics.getDeltaTime();
		}
	}
}
