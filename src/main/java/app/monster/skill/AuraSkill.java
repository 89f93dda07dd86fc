/*
 * Plays a looping 25-frame aura effect over a monster and, partway through, moves that monster to
 * a random spot on the right side of the screen. activate must run first to bind the target and
 * reset the timers and flags. update keeps the effect centred on the target every frame. draw
 * picks the frame from elapsed, makes the one-time move, and destroys the skill once elapsed
 * passes a single run of the frames.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import game.hero.Hero;
import game.skill.BaseSkill;

public class AuraSkill extends BaseSkill {
	public AuraSkill() {
		TextureRegion[] animFrames = new TextureRegion[25];
		TextureAtlas atlas = Assets.get("image/effect/monster/monsterSkill08.atlas", TextureAtlas.class);

		for (int i = 0; i < 25; i++) {
			animFrames[i] = atlas.findRegion("power_aura" + (i + 1));

			// The hit area takes its size from the first frame only.
			if (i == 0)
				setHitArea(0, 0, animFrames[i].getRegionWidth(), animFrames[i].getRegionHeight());
		}
		// 25 frames at 0.04 s make one run of 1.0 s. isAnimationFinished measures against that
		// single run, so LOOP mode only decides which frame index is shown.
		animation = new Animation<TextureRegion>(0.04f, animFrames);
		animation.setPlayMode(Animation.PlayMode.LOOP);
	}

	public void activate(Monster monster) {
		this.target = monster;
		this.power = monster.attackSpeedMs;
		finished = false;
		started = false;
		elapsed = 0f;
		// The effect sits 60 left of the monster's horizontal centre; for example, bounds.x 300
		// and width 100 give x 290.
		setPosition(monster.bounds.x + (monster.bounds.width / 2f - 60), monster.getY());
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if (target != null)
			setPosition(target.bounds.x + (target.bounds.width / 2f - 60), target.getY());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (!finished) {
			// Frame index 20 comes at 0.8 s (20 × 0.04).
			int i = animation.getKeyFrameIndex(elapsed);

			if (!animation.isAnimationFinished(elapsed)) {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed), getX(), getY());

				// move the target to a random spot
				if (i >= 20 && !started) {
					started = true;
					Hero hero = target;
					if (hero != null && !hero.dead) {
						// x falls between the screen centre and 250 to its right, and y between
						// 100 and 450.
						float x = MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 250);
						float y = MathUtils.random(100, 450);
						target.setPosition(x, y);
						// update bounds for the new position
						target.getBounds();
					}
				}
			} else {
				finished = true;
				destroy();
			}
		}
	}

	/** Damage of this aura, taken from the casting monster. */
	private long power;
	/** Set once the hit has been dealt. */
	private boolean started;
}
