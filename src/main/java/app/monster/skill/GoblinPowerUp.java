/*
 * Shows a one-shot 13-frame power-up animation at a monster, with a POWER UP label above it from
 * the sixth frame on. activate binds the monster and must be called before draw. draw follows the
 * monster's current position every frame. It destroys the skill when the animation ends, or on any
 * call made while the skill is finished or has no target.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import game.skill.BaseSkill;

public class GoblinPowerUp extends BaseSkill {
	Label powerUpLabel;

	public GoblinPowerUp() {
		frameDuration = 0.06f;

		TextureRegion[] healthUpFrames = new TextureRegion[13];
		TextureAtlas goblinHealthAtlas = Assets.get("image/effect/monster/goblinUp.atlas", TextureAtlas.class);
		for (int i = 0; i < 13; i++)
			healthUpFrames[i] = goblinHealthAtlas.findRegion("health_up", i);
		// 13 frames at 0.06 s run for 0.78 s.
		animation = new Animation<TextureRegion>(frameDuration, healthUpFrames);

		powerUpLabel = new Label("POWER UP", GameUtil.getSkinStyleA());
		powerUpLabel.setWidth(120);
		powerUpLabel.setAlignment(Align.center);
		powerUpLabel.setColor(Color.E);
	}

	public void activate(Monster mon) {
		this.target = mon;
		finished = false;
		setPosition(mon.getX(), target.getY());
		powerUpLabel.setPosition(target.getX(), target.getY() + target.getHeight());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (!finished && target != null) {
			if (!animation.isAnimationFinished(elapsed)) {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed), target.getX() + target.getWidth() / 2f - 40,
							target.getY());
			} else {
				finished = true;
				destroy();
			}

			// Frame index 5 comes at 0.30 s (5 × 0.06). The label is moved again here because the
			// monster may have moved since activate.
			if (animation.getKeyFrameIndex(elapsed) >= 5) {
				powerUpLabel.setPosition(target.getX(), target.getY() + target.getHeight());
				if (!GameUtil.hideEffects)
					powerUpLabel.draw(batch, parentAlpha);
			}
		} else {
			destroy();
		}
	}
}
