/*
 * Throws a bomb beside the hero, then explodes it once, damaging targetable monsters inside an 80
 * by 80 area. prepare copies the targets, places the actor and the area, and may arm a start
 * delay. draw plays the throw animation on elapsed and applies damage on the first frame after it
 * ends. It then plays the explosion on its own timer, explodeTime, and calls finish.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import u1.Rectangle;
import com.badlogic.gdx.Gdx;

public class BombSkill2 extends BaseSkill {

	/**
	 * Copy of the target list; entries are removed as the explosion processes them.
	 */
	private Array victims = new Array();
	public float explodeTime = 0.0F;
	boolean delayed = false;
	public Animation<TextureRegion> explosionFrames;

	public BombSkill2() {
		TextureRegion[] frames = new TextureRegion[8];
		TextureAtlas atlas = Assets.manager.get("image/effect/pirateSkill0.atlas", TextureAtlas.class);
		for (int i = 0; i < frames.length; ++i) {
			frames[i] = atlas.findRegion(Integer.toString(i + 1));
			if (i == 0) {
				this.setBounds(0.0F, 0.0F, frames[i].getRegionWidth(), frames[i].getRegionHeight());
			}
		}
		this.animation = new Animation(0.06F, frames);

		TextureRegion[] explosion = new TextureRegion[8];
		atlas = Assets.manager.get("image/effect/bomSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < frames.length; ++i) {
			explosion[i] = atlas.findRegion("explosion_4", i);
		}
		this.explosionFrames = new Animation(0.055F, explosion);
		(this.explosionArea = new Rectangle()).set(0.0f, 0.0f, 80.0f, 80.0f);
	}

	public void prepare(Hero2 hero, Array<Monster> targets, int delay) {
		super.begin(hero, targets, null);
		this.victims.clear();
		for (int i = 0; i < targets.size; ++i) {
			this.victims.add(targets.get(i));
		}
		Rectangle box = hero.bounds;
		// Facing left puts the bomb 105 left of the hero; facing right puts it at the hero's
		// center. Both sit 30 below the hero's y.
		this.setPosition(!hero.facingRight ? box.getX() - 105.0f : box.getX() + box.getWidth() / 2.0f, box.getY() - 30.0F);
		explosionArea.setPosition(this.getX() + 20.0f, this.getY() + 20.0f);
		this.applied = false;
		this.explodeTime = 0.0F;
		delayed = false;
		if (delay >= 1) {
			delayed = true;
			// frameDuration doubles as the delay timer; with a delay, nothing happens until 0.8 s
			// of unpaused time has passed.
			frameDuration = 0.0f;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (delayed) {
			if (!GameUtil.pauseFlag) {
				frameDuration += Gdx.graphics.getDeltaTime();
			}
			if (frameDuration <= 0.8f) {
				return;
			}
		}
		if (!this.animation.isAnimationFinished(this.elapsed)) {
			if (GameUtil.hideEffects) {
				return;
			}
			batch.draw((TextureRegion) this.animation.getKeyFrame(this.elapsed), this.getX(), this.getY());
		} else {
			if (!this.applied) {
				this.applied = true;
				int i = this.victims.size;
				// Walks backwards so that removeIndex does not shift entries still to be visited.
				while (--i >= 0) {
					Monster o = (Monster) this.victims.get(i);
					if (GameUtil.isTargetable(o) && this.explosionArea.overlaps(o.getBounds())) {
						this.dealDamage(o);
					}
					this.victims.removeIndex(i);
				}
				SoundManager.getInstance().playSoundIdleDefault("explosion2");

				// Returning here starts the explosion animation on the next frame.
				return;
			}

			if (!GameUtil.pauseFlag) {
				explodeTime += Gdx.graphics.getDeltaTime();
			}
			// Eight frames at 0.055 s make the explosion last 0.44 s.
			if (!this.explosionFrames.isAnimationFinished(this.explodeTime)) {
				if (GameUtil.hideEffects) {
					return;
				}
				batch.draw((TextureRegion) this.explosionFrames.getKeyFrame(this.explodeTime), this.getX() - 20.0f,
						this.getY());
				return;
			}
			finish();
		}

	}

	/** Area the explosion hits. */
	private Rectangle explosionArea;
	/** Set once the explosion has hit. */
	private boolean applied;
}
