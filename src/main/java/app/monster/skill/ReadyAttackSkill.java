/*
 * Sends a 10-frame strike animation left from a monster. When it reaches the impact line, the
 * skill plays an explosion, shakes the screen and shows the damage number before destroying
 * itself. activate sets the damage and start position and must come first. update moves the strike
 * and resolves the hit, while draw only renders it.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.skill.BaseSkill;

public class ReadyAttackSkill extends BaseSkill {

	public ReadyAttackSkill() {
		frameDuration = 0.08f;
		speed = 12.5f;

		TextureRegion[] animFrames = new TextureRegion[10];
		TextureAtlas atlas = Assets.get("image/effect/monster/monsterSkill02.atlas", TextureAtlas.class);

		for (int i = 0; i < 10; i++) {
			// Region indexes start at 1, so regions 1 through 10 are loaded.
			animFrames[i] = atlas.findRegion("ready_attack", i + 1);

			if (i == 0)
				setHitArea(0, 0, animFrames[i].getRegionWidth(), animFrames[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(frameDuration, animFrames);
	}

	public void activate(Monster monster) {
		// boost damage
		power = monster.attackSpeedMs;
		// This is a 60% boost with integer division; for example, 300 becomes 480.
		power += 60 * power / 100;

		finished = false;
		elapsed = 0f;
		// The strike starts 55 left of and 15 above the monster.
		setPosition(monster.getX() - 55, monster.getY() + 15);
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if (GameUtil.pauseFlag)
			return;

		// The extra 10 means movement continues while the centre is at or above 197, and the
		// impact comes once the centre drops below it.
		if (getX() + getWidth() / 2f - 10 >= 187) {
			setX(getX() - GameUtil.adjustForDensity(speed));
		} else {
			SoundManager.getInstance().playSoundIdleDefault("explosion2");
			ShakeEffect.getInstance().start(7f, 250f, true);
			GameUtil.spawnFloatingText(167, getY() + getHeight() / 2f - 25, (int) power);
			finished = true;
			destroy();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!finished && !GameUtil.hideEffects) {
			batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
		}
	}


	/** Flight step per frame before density scaling. */
	private float speed;
	/** Damage of this strike, taken from the casting monster. */
	private long power;
}
