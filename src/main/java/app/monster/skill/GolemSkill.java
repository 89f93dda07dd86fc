/*
 * Plays a one-shot 8-frame golem effect at a given point, using one of two atlases chosen by a
 * kind character. 'Y' fills the inherited animation field, and any other value fills the ice golem
 * animation. Each atlas is loaded only on the first activation of its kind and then reused. draw
 * shows the matching animation until it reports finished, then destroys the skill.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.skill.BaseSkill;

public class GolemSkill extends BaseSkill {
	public Animation<TextureRegion> iceGolemAnim;
	private char golemKind = 'I';

	public GolemSkill() {
		// At 0.08 s per frame, both animations last 0.64 s.
		frameDuration = 0.08f;
	}

	public void activate(float x, float y, char kind) {
		finished = false;
		// Stored so that draw picks the same animation that activate loaded.
		this.golemKind = kind;

		if (golemKind == 'Y') {
			if (animation == null) {
				TextureRegion[] animFrames = new TextureRegion[8];
				TextureAtlas atlas = Assets.get("image/effect/monster/golemSkill.atlas", TextureAtlas.class);

				for (int i = 0; i < 8; i++) {
					animFrames[i] = atlas.findRegion("ef_25", i);

					if (i == 0)
						setHitArea(0, 0, animFrames[i].getRegionWidth(), animFrames[i].getRegionHeight());
				}
				animation = new Animation<TextureRegion>(frameDuration, animFrames);
			}

		} else { // IceGolem
			if (iceGolemAnim == null) {
				TextureRegion[] animFrames2 = new TextureRegion[8];
				TextureAtlas atlas2 = Assets.get("image/effect/monster/iceGolemSkill.atlas", TextureAtlas.class);

				for (int i = 0; i < 8; i++) {
					animFrames2[i] = atlas2.findRegion("ef_25", i);

					if (i == 0)
						setHitArea(0, 0, animFrames2[i].getRegionWidth(), animFrames2[i].getRegionHeight());
				}
				iceGolemAnim = new Animation<TextureRegion>(frameDuration, animFrames2);
			}
		}

		setPosition(x, y);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (!finished) {
			Animation<TextureRegion> anim;
			if (golemKind == 'Y') {
				if (!animation.isAnimationFinished(elapsed)) {
					// When effects are hidden, draw returns before drawing. The finish check above
					// still runs first, so the skill is destroyed on time either way.
					if (GameUtil.hideEffects)
						return;
					anim = animation;
				} else {
					finished = true;
					destroy();
					return;
				}
			} else {
				if (!iceGolemAnim.isAnimationFinished(elapsed)) {
					if (GameUtil.hideEffects)
						return;
					anim = iceGolemAnim;
				} else {
					finished = true;
					destroy();
					return;
				}
			}
			batch.draw(anim.getKeyFrame(elapsed), getX(), getY());
		}
	}
}
