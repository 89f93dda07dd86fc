/*
 * Animates a two-phase blade swing above the hero and damages monsters that the swing's polygon
 * touches. launch scales the damage, places both blade images, and resets the rotation and the hit
 * list. draw then advances the swing each frame from elapsed, hitting each colliding targetable
 * monster once per phase. dropDmg picks the order: true swings from 310 to 410 degrees in 0.6 s,
 * then back in 0.8 s; false swings back first, then forward. Between phases the hit list is
 * cleared, elapsed is reset and the launch sound replays; the second phase calls finish.
 */
package game.skill;

import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import game.hero.Hero2;
import com.badlogic.gdx.math.Interpolation;
import u1.Polygon;
import u1.Rectangle;
import z1.Image;
import f1.Batch;

public class BladeSkill extends BaseSkill {
	/**
	 * Monsters already hit in the current phase. It is cleared at launch and at the phase change,
	 * so a monster can be hit at most twice per launch.
	 */
	Array hitTargets = new Array();
	Image outerBlade = null;
	Image innerBlade = null;
	float swingTime = 0.0F;
	float swingSpeed = 0.0F;
	/**
	 * Chooses which phase order draw follows; facingRight then marks the current phase within that
	 * order.
	 */
	boolean returning = true;

	public BladeSkill() {
		this.outerBlade = new Image(GameUtil.getAtlas("weapon").findRegion("nut_over_top_over_wood"));
		this.innerBlade = new Image(GameUtil.getAtlas("weapon").findRegion("pirateBlade"));
		this.innerBlade.setZIndex(2);
		this.setZIndex(2);
		this.hitArea.setSize(80.0f, 130.0f);
		this.hitPolygon = new Polygon(new float[] { 0.0f, 0.0f, 140.0f, 0.0f, 140.0f, 80.0f, 0.0f, 80.0f });
	}

	public void launch(Hero2 hero, Array<Monster> targets, int bonus, boolean dropDmg) {
		super.begin(hero, targets, null);
		// Skill power acts as a truncated percentage: skill2Power 150 on a base of 200 gives 150 *
		// 200 / 100 = 300.
		this.damage = hero.skill2Power * this.damage / 100L;
		// Adds to the boss bonus that begin copied from the caster.
		this.bonusDefense = this.bonusDefense + bonus;
		this.applied = false;

		Rectangle b = hero.bounds;
		// Example: a hero at x 100, width 40 and y 50 puts the outer blade at (110, 210) and the
		// inner blade at (50, 35).
		float midX = b.getX() + b.getWidth() / 2.0F - 10.0f;
		float baseY = b.getY() + 160.0f;
		this.outerBlade.setPosition(midX, baseY);
		this.innerBlade.setPosition(midX - 60.0F, baseY - 175.0f);
		this.returning = dropDmg;
		// facingRight is reused as the phase flag that draw reads, so it starts equal to
		// returning.
		this.facingRight = dropDmg;

		float startAngle = 310.0F;
		this.innerBlade.setRotation(startAngle);
		// The polygon copies the inner blade's position, origin and rotation so that collisions
		// follow the drawn blade.
		this.hitPolygon.setPosition(this.innerBlade.getX(), this.innerBlade.getY());
		
		this.hitPolygon.setOrigin(this.innerBlade.getOriginX(), this.innerBlade.getOriginY());
		this.hitPolygon.setRotation(startAngle);
		
		this.hitTargets.clear();
		SoundManager.getInstance().playSoundIdleDefault("launch2");
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float fraction;
		float interpolated;
		int i;
		if (!this.returning) {
			// Swing from 310 to 410 degrees, then finish
			if (this.facingRight) {
				for (i = 0; i < this.targets.size; ++i) {
					Monster o = (Monster) this.targets.get(i);
					// Hits are tested before the rotation is updated, so they use the pose from
					// the previous frame.
					if (GameUtil.isTargetable(o) && o.collidesWith(this.hitPolygon) && !this.hitTargets.contains(o, true)) {
						this.hitTargets.add(o);
						this.dealDamageWithEffect(o, 'B');
					}
				}
				fraction = Math.min(1.0F, this.elapsed / 0.8F); // 0.8 seconds to complete
				// pow2In starts slow and speeds up: at elapsed 0.4 the fraction is 0.5, giving 310
				// + 100 * 0.25 = 335 degrees.
				interpolated = Interpolation.pow2In.apply(310.0f, 410.0f, fraction);
				this.innerBlade.setRotation(interpolated);
				this.setRotation(interpolated);
				this.hitPolygon.setRotation(interpolated);
				// Math.min clamps the fraction to exactly 1, so this test passes once elapsed
				// reaches the phase length.
				if (fraction == 1.0F) {
					this.finish();
				}
			} else {
				// Swing back from 410 to 310 degrees, then swing forward again
				for (i = 0; i < this.targets.size; ++i) {
					Monster o = (Monster) this.targets.get(i);
					if (GameUtil.isTargetable(o) && o.collidesWith(this.hitPolygon) && !this.hitTargets.contains(o, true)) {
						this.hitTargets.add(o);
						this.dealDamageWithEffect(o, 'B');
					}
				}
				fraction = Math.min(1.0F, this.elapsed / 0.6F); // 0.6 seconds to reverse
				// pow2Out moves fast first: at fraction 0.5 the angle is 410 - 100 * 0.75 = 335.
				interpolated = Interpolation.pow2Out.apply(410.0f, 310.0f, fraction);
				this.innerBlade.setRotation(interpolated);
				this.setRotation(interpolated);
				this.hitPolygon.setRotation(interpolated);
				if (fraction == 1.0F) {
					this.hitTargets.clear();
					this.facingRight = true; // Switch to the forward swing
					this.elapsed = 0.0F; // Reset for next cycle
					SoundManager.getInstance().playSoundIdleDefault("launch2");
				}
			}
		}
		 else {
			// Swing from 310 to 410 degrees, then swing back
			if (this.facingRight) {
				for (i = 0; i < this.targets.size; ++i) {
					Monster o = (Monster) this.targets.get(i);
					if (GameUtil.isTargetable(o) && o.collidesWith(this.hitPolygon) && !this.hitTargets.contains(o, true)) {
						this.hitTargets.add(o);
						this.dealDamageWithEffect(o, 'B');
					}
				}
				fraction = Math.min(1.0F, this.elapsed / 0.6F); // 0.6 seconds to drop
				interpolated = Interpolation.pow2Out.apply(310.0f, 410.0f, fraction);
				this.innerBlade.setRotation(interpolated);
				this.setRotation(interpolated);
				this.hitPolygon.setRotation(interpolated);
				if (fraction == 1.0F) {
					this.hitTargets.clear();
					this.facingRight = false; // Switch to the backward swing
					this.elapsed = 0.0F; // Reset for next cycle
					SoundManager.getInstance().playSoundIdleDefault("launch2");
				}
			} else {
				// Swing back from 410 to 310 degrees, then finish
				for (i = 0; i < this.targets.size; ++i) {
					Monster o = (Monster) this.targets.get(i);
					if (GameUtil.isTargetable(o) && o.collidesWith(this.hitPolygon) && !this.hitTargets.contains(o, true)) {
						this.hitTargets.add(o);
						this.dealDamageWithEffect(o, 'B');
					}
				}
				fraction = Math.min(1.0F, this.elapsed / 0.8F); // 0.8 seconds to complete
				interpolated = Interpolation.pow2In.apply(410.0f, 310.0f, fraction);
				this.innerBlade.setRotation(interpolated);
				this.setRotation(interpolated);
				this.hitPolygon.setRotation(interpolated);
				if (fraction == 1.0F) {
					this.finish();
				}
			}
		}
		// hideEffects only suppresses drawing; the rotation, hits and phase changes above still
		// run.
		if (!GameUtil.hideEffects) {
			this.innerBlade.draw(batch, parentAlpha);
		}
		if (!GameUtil.hideEffects) {
			this.outerBlade.draw(batch, parentAlpha);
		}
	}

	/** Set once the blade's effect has been applied. */
	private boolean applied;
}
