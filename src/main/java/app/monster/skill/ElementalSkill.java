/*
 * Launches a lava ball from one of three elemental monsters. The ball travels left until its
 * centre passes x 187, then the skill stops the spell sound, plays an explosion, shakes the
 * screen, shows the damage number and destroys itself. activate picks the animation by monster
 * name and records the choice in animKey. It loads each of the three atlases only on its first
 * use, so later activations reuse the built frames. update moves the ball and handles the impact,
 * and draw renders whichever animation animKey selects.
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

public class ElementalSkill extends BaseSkill {
	/**
	 * '1' selects the inherited animation field, and '2' and '3' select the two fields below.
	 */
	char animKey = '1';
	public Animation<TextureRegion> elemental2Anim;
	public Animation<TextureRegion> elemental3Anim;

	public ElementalSkill() {
		frameDuration = 0.04f;
		speed = 13.4f;
	}

	public void activate(Monster mon) {
		// A name that matches none of the three leaves animKey and the position from the previous
		// activation.
		if (mon.getName().equals("elemental1")) {
			if (animation == null) {
				TextureRegion[] animFrames = new TextureRegion[9];
				TextureAtlas atlas1 = Assets.get("image/effect/monster/elementalSkill1.atlas", TextureAtlas.class);
				for (int i = 0; i < 9; i++) {
					animFrames[i] = atlas1.findRegion("Lava_Ball_Right-animation", i);

					// The hit area is set only when an atlas is first loaded, so it keeps the size
					// of the most recently loaded kind across later activations.
					if (i == 0)
						setHitArea(0, 0, animFrames[i].getRegionWidth(), animFrames[i].getRegionHeight());
				}
				animation = new Animation<TextureRegion>(frameDuration, animFrames);
			}
			animKey = '1';
			// The ball starts 30 left of and 50 above the monster's position.
			setPosition(mon.getX() - 30, mon.getY() + 50);

		} else if (mon.getName().equals("elemental2")) {
			if (elemental2Anim == null) {
				TextureRegion[] animFrames2 = new TextureRegion[9];
				TextureAtlas atlas2 = Assets.get("image/effect/monster/elementalSkill2.atlas", TextureAtlas.class);
				for (int i = 0; i < 9; i++) {
					animFrames2[i] = atlas2.findRegion("Lava_Ball_Right-animation", i);

					if (i == 0)
						setHitArea(0, 0, animFrames2[i].getRegionWidth(), animFrames2[i].getRegionHeight());
				}
				elemental2Anim = new Animation<TextureRegion>(frameDuration, animFrames2);
			}
			animKey = '2';
			setPosition(mon.getX() - 30, mon.getY() + 50);

		} else if (mon.getName().equals("elemental3")) {
			if (elemental3Anim == null) {
				TextureRegion[] animFrames3 = new TextureRegion[9];
				TextureAtlas atlas3 = Assets.get("image/effect/monster/elementalSkill3.atlas", TextureAtlas.class);
				for (int i = 0; i < 9; i++) {
					animFrames3[i] = atlas3.findRegion("Lava_Ball_Right-animation", i);

					if (i == 0)
						setHitArea(0, 0, animFrames3[i].getRegionWidth(), animFrames3[i].getRegionHeight());
				}
				elemental3Anim = new Animation<TextureRegion>(frameDuration, animFrames3);
			}
			animKey = '3';
			setPosition(mon.getX() - 30, mon.getY() + 50);
		}

		this.power = mon.attackSpeedMs;

		if (mon.isSilenced)
			power += 60 * power / 100; // boost damage

		finished = false;
		elapsed = 0f;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if (GameUtil.pauseFlag)
			return;

		// The ball moves left by the density-adjusted speed on each unpaused update while its
		// centre is at or right of 187; for example, x 200 with width 40 has centre 220, so it
		// keeps moving.
		if (getX() + getWidth() / 2f >= 187) {
			setX(getX() - GameUtil.adjustForDensity(speed));
		} else {
			SoundManager.getInstance().stopSound("spell");
			SoundManager.getInstance().playSoundIdleDefault("explosion2");
			ShakeEffect.getInstance().start(7f, 250f, true);
			// The damage text appears at x 167, at the ball's vertical centre less 25, with the
			// long power narrowed to int.
			GameUtil.spawnFloatingText(167, getY() + getHeight() / 2f - 25, (int) power);
			finished = true;
			destroy();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (!finished) {
			Animation<TextureRegion> anim;
			// Each known key returns without drawing when effects are hidden, and an unknown key
			// draws nothing.
			switch (animKey) {
			case '1':
				if (GameUtil.hideEffects)
					return;
				anim = animation;
				break;
			case '2':
				if (GameUtil.hideEffects)
					return;
				anim = elemental2Anim;
				break;
			case '3':
				if (GameUtil.hideEffects)
					return;
				anim = elemental3Anim;
				break;
			default:
				return;
			}
			batch.draw(anim.getKeyFrame(elapsed, true), getX(), getY());
		}
	}


	/** Flight step per frame before density scaling. */
	private float speed;
	/** Damage of this ball, taken from the casting monster. */
	private long power;
}
