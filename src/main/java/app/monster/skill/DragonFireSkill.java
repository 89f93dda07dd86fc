/*
 * Flies a fireball from a start point toward a target point, then plays an explosion there that
 * adds damage to the HUD level, plays a sound and shakes the screen. activate resets all state and
 * must come before drawing. All movement happens inside draw, which steps the fireball along a
 * unit direction toward the target until the remaining distance is no more than one step. While
 * paused, draw still renders the current frame but neither moves the fireball nor advances the
 * explosion timer.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import game.skill.BaseSkill;

public class DragonFireSkill extends BaseSkill {
	private Animation<TextureRegion> explosionAnim;
	private Vector2 offset = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 step = new Vector2();
	private Vector2 target3 = new Vector2();
	private Vector2 targetPos = new Vector2();
	/**
	 * Timer for the explosion only, advanced from the frame delta inside draw.
	 */
	private float elapsed11 = 0f;
	private int damage = 0;
	boolean launched = false;

	public DragonFireSkill() {
		TextureRegion[] fireAnimFrames = new TextureRegion[20];
		TextureAtlas atlas = Assets.get("image/effect/monster/dragonSkill1.atlas", TextureAtlas.class);
		for (int i = 0; i < 20; i++) {
			fireAnimFrames[i] = atlas.findRegion("power_fireProyectil" + (i + 1));

			if (i == 0)
				setHitArea(0, 0, fireAnimFrames[i].getRegionWidth(), fireAnimFrames[i].getRegionHeight());
		}
		// The flight frames use 0.09 s each and are drawn looping. The frameDuration set below
		// applies only to the explosion.
		animation = new Animation<TextureRegion>(0.09f, fireAnimFrames);

		// 16 explosion frames at 0.04 s last 0.64 s.
		frameDuration = 0.04f;
		TextureRegion[] explosionAnimFrames = new TextureRegion[16];
		TextureAtlas fireMageAtlas = Assets.get("image/effect/fireMageSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < 16; i++) {
			explosionAnimFrames[i] = fireMageAtlas.findRegion("ef_22", i);
		}
		explosionAnim = new Animation<TextureRegion>(frameDuration, explosionAnimFrames);
	}

	public void activate(float startX, float startY, float targetX, float targetY, int damage) {
		finished = false;
		started = false;
		elapsed = 0f;
		elapsed11 = 0f;
		setPosition(startX, startY);
		targetPos.set(targetX, targetY);
		this.damage = damage;
		speed = 10.0f;
		launched = false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!finished) {
			if (!started) {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY(), getOriginX(), getOriginY(),
							getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

				if (GameUtil.pauseFlag)
					return;

				offset.set(getX(), getY());
				// The direction is recomputed from the current position every frame, and step is
				// that unit vector scaled by the screen-scaled speed.
				target3.set(targetPos).sub(offset).nor();
				velocity.set(target3).scl(GameUtil.scaleHigher(speed));
				step.set(velocity);

				// play launch sound once
				if (offset.y <= Assets.screenHeight && !launched) {
					launched = true;
					SoundManager.getInstance().playSound("launch10");
				}
			}

			// When the remaining distance is no more than one step, the fireball stops where it is
			// rather than snapping to targetPos; for example, 6 units left with a step of 10
			// starts the explosion. After that, offset and step stop changing, so this branch is
			// taken for the rest of the explosion.
			if (offset.dst(targetPos) > step.len()) {
				offset.add(step);
			} else {
				if (!started) {
					// The started flag keeps the damage, sound and shake to one time per
					// activation.
					started = true;
					GameUtil.updateHudLevel(damage);
					SoundManager.getInstance().playSound("explosion2");
					ShakeEffect.getInstance().start(8f, 300f, false);
				}

				// draw explosion
				if (!GameUtil.hideEffects)
					batch.draw(explosionAnim.getKeyFrame(elapsed11), getX(), getY());

				if (GameUtil.pauseFlag)
					return;

				elapsed11 += Gdx.graphics.getDeltaTime();
				if (explosionAnim.isAnimationFinished(elapsed11))
					finish();
			}
			// Copying offset back every frame keeps the actor's position matched to the drawn
			// sprite.
			setPosition(offset.x, offset.y);
		}
	}

	/** Set once the flight has begun. */
	private boolean started;
	/** Flight step per frame before scaling. */
	private float speed;
}
