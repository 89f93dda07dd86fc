/*
 * Places a burning patch at a point. It damages every monster overlapping a 180 by 100 area, once
 * on its first unpaused frame and then every half second, until elapsed reaches five seconds.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import util.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class FireMageSkill extends BaseSkill {
	float interval = 0f, duration = 0.0f, timer = 0f;
	public FireMageSkill() {
		TextureRegion[] turtleSkillFrames = new TextureRegion[8];
		TextureAtlas atlasAni = Assets.manager.get(
				"image/effect/fireMageSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < 8; i++) {
			turtleSkillFrames[i] = atlasAni.findRegion("fire_big", i);
			if (i == 0) setBounds(0, 0, turtleSkillFrames[i].getRegionWidth(), turtleSkillFrames[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(0.07f, turtleSkillFrames);

		bounds = new Rectangle();
		float areaSizeX = 180;
		float areaSizeY = 100;
		bounds.setSize(areaSizeX, areaSizeY);
	}

	public void launchAt(Hero2 caster, Array<Monster> target,
			float targetX, float targetY) {
		super.begin(caster, target, null);
		finished = false;
		attacking = false;
		setPosition(targetX, targetY);
		// The damage rectangle sits 25 px right of and 20 px above the drawn position.
		bounds.setPosition(targetX + 25, targetY + 20);

		interval = 0.5f;
		duration = 5f;
		timer = 0;
		elapsed = 0f;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) return;
		if (!GameUtil.hideEffects) {
			batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
		}
		if (GameUtil.pauseFlag) return;
		// timer only advances while unpaused, because the pause check returns first.
		timer += Gdx.graphics.getDeltaTime();
		if (elapsed >= duration) {
			finished = true;
			remove();
		} else {
			// The first unpaused frame hits at once through the attacking flag. Later ticks need
			// timer ≥ 0.5, so roughly ten hits land over 5 s.
			if (timer >= interval || !attacking) {
				if (!attacking) {
					attacking = true;
				} else {
					timer = 0;
				}
				// monster damage
				for (int i = 0; i < targets.size; i++) {
					Monster monster = targets.get(i);
					if (!GameUtil.isTargetable(monster)) continue;
					if (bounds.overlaps(monster.getBounds())) {
						// This adds the boss bonus as BaseSkill does but rolls no critical, so
						// burn ticks never crit.
						long dmg = damage;
						if (monster.monsterType == 'B') {
							if (bonusDefense > 0) {
								dmg += (dmg * bonusDefense / 100);
							}
						}
						monster.dealDamageWithEffect(caster.getName(), dmg, false, Color.E, 'R');
					}
				}
			}
		}
	}
}
