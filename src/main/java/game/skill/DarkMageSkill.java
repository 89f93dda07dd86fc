/*
 * Fires a dark bolt that either flies straight through every monster it touches or, in grounded
 * mode, strikes the first monster it meets and then chains beam hits to nearby monsters. launch
 * resets the per-cast state and picks the mode. draw then runs each frame as a small state machine
 * driven by bounces and target. hitTargets has two roles: in flying mode it records who was
 * already hit, and in grounded mode it holds the remaining chain candidates. Movement uses
 * jumpHeight as pixels per second, multiplied by the frame delta that BaseSkill.draw stores in
 * burnTimer.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class DarkMageSkill extends BaseSkill {
	Array hitTargets = new Array();
	boolean flying = false;
	private Animation<TextureRegion> lazerAnim;
	private long baseDamage = 0;
	/**
	 * bounces is 0 while the grounded bolt is still flying and 1 from its first contact on; launch
	 * overwrites maxBounces with jmpCount.
	 */
	int bounces = 0, maxBounces = 2;
	float lazerAngle = 0;

	public DarkMageSkill() {
		super();

		frameDuration = 0.1f;
		TextureRegion[] turtleSkillFrames = new TextureRegion[8];
		TextureAtlas atlasAni = Assets.manager.get(
				"image/effect/darkMageSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < 8; i++) {
			turtleSkillFrames[i] = atlasAni.findRegion("ef_20", i);
			if (i == 0) setBounds(0, 0, turtleSkillFrames[i].getRegionWidth(), turtleSkillFrames[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(frameDuration, turtleSkillFrames);

		// LAZER
		frameDuration = 0.06f;
		TextureRegion[] lazers = new TextureRegion[7];
		atlasAni = Assets.manager.get("image/effect/darkMage2.atlas", TextureAtlas.class);
		for (int i = 0; i < lazers.length; i++) {
			lazers[i] = atlasAni.findRegion("lazer", (i+1));
		}
		lazerAnim = new Animation<TextureRegion>(frameDuration, lazers);
		// maxHealth is reused as the chain search size: draw builds a 700 by 500 search area from
		// it, centred on the bolt.
		maxHealth = 500;
		setFrameCount(8);
	}

	public void launch(Hero2 caster, Array<Monster> target, Vector2 launchPoint, boolean flying,
			int factor, int jmpCount) {
		super.begin(caster, target, launchPoint);
		maxBounces = jmpCount;
		float height = 0;
		if (flying) {
			// Flying bolts scale the damage by the caster's skill1Damage percent. Grounded bolts
			// keep the full damage for the first contact and store factor percent of it for every
			// chain hit; for example, damage 200 and factor 50 give baseDamage 100.
			damage = (damage * (caster.skill1Damage)) / 100;
			height = 970;
		} else {
			height = 1010;
			baseDamage = (damage * (factor)) / 100;
		}
		jumpHeight = height;
		this.flying = flying;
		bounces = 0;
		lazerAngle = 0;
		this.target = null;
		attacking = false;
		hitTargets.clear();

		float hitAreaSizeX = 0;
		float hitAreaSizeY = 0;
		if (flying) {
			setPosition(caster.getX() + (caster.getWidth() / 2)+5, caster.getY() + (caster.getHeight() / 2)-60);
			// The flying hit area matches the sprite drawn at double size, less a 10 px margin on
			// each side, which is why draw offsets it by 10.
			hitAreaSizeX = getWidth()*2-20;
			hitAreaSizeY = getHeight()*2-20;
		} else {
			setPosition(caster.getX() + (caster.getWidth() / 2)+5, caster.getY() + (caster.getHeight() / 2)-40);
			hitAreaSizeX = getWidth()-14;
			hitAreaSizeY = getHeight()-14;
		}
		hitArea.setSize(hitAreaSizeX, hitAreaSizeY);

		setRotation(0);
		// The angle, in radians for cos/sin in draw, runs from the bolt's left edge and vertical
		// centre to the launch point.
		angle = MathUtils.atan2(launchPoint.y - (getY() + (getHeight()/2)), launchPoint.x - getX());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) return;
		if (flying) {
			if (!GameUtil.hideEffects) {
				batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY(), getWidth() * 2, getHeight() * 2);
			}
			if (GameUtil.pauseFlag) return;
			// The distance per frame is speed times delta; for example, 970 × 0.016 ≈ 15.5 px.
			final float newX = getX() + MathUtils.cos(angle) * (jumpHeight * burnTimer);
			final float newY = getY() + MathUtils.sin(angle) * (jumpHeight * burnTimer);
			setPosition(newX, newY);
			destroyIfOffscreen(newX, newY);

			// damage each touched monster once
			for (int i = 0; i < targets.size; i++) {
				Monster monster = targets.get(i);
				if (!GameUtil.isTargetable(monster)) continue;
				hitArea.setPosition(getX() + 10, getY() + 10);
				// damage monster
				if (hitArea.overlaps(monster.getBounds())) {
					// The identity check keeps each monster to a single hit while the bolt crosses
					// it over several frames.
					if (hitTargets.contains(monster, true) == false) {
						hitTargets.add(monster);
						dealDamage(monster);
					}
				}
			}
		} else {
			if (bounces > 0 && target != null) {
				if (GameUtil.pauseFlag) return;

				boolean shouldDamage = false;
				// The chain hit lands when the beam reaches frame index 4, which is 0.24 s after
				// elapsed was reset; attacking makes it fire only once per target.
				if (lazerAnim.getKeyFrameIndex(elapsed) >= 4) {
					if (attacking) {
						shouldDamage = true;
						attacking = false;
					}
				}
				if (shouldDamage) {
					Rectangle bounds = target.getBounds();
					setPosition(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
					dealFixedDamage(target, baseDamage);
					target = null;
					// With maxBounces 2, the first contact sets bounces to 1 and two chain hits
					// follow; the second hit finishes the skill because 2 < 2 fails. With 0, one
					// chain hit still happens.
					if (bounces < maxBounces) {
						elapsed = 0;
						bounces++;
						return;
					}
					finish();
				} else {
					Rectangle bounds = target.getBounds();
					// lazerAngle holds the distance to the target and is used as the beam's drawn
					// width, so the beam stretches from the bolt to the rotated target centre.
					lazerAngle = GameUtil.distanceToRect(this, bounds);
					float xTo = bounds.getX() + (bounds.getWidth() / 2);
					float yTo = bounds.getY() + (bounds.getHeight() / 2);
					point.set(xTo - getX(), yTo - getY());
					float angle = point.angle() - 360;
					setRotation(angle);
					if (!GameUtil.hideEffects) {
						batch.draw(lazerAnim.getKeyFrame(elapsed, true), getX(), getY(), getOriginX(), getOriginY(),
								lazerAngle, 65, getScaleX(), getScaleY(), getRotation());
					}
					return;
				}
			} else if (bounces > 0 && target == null) {
				// pick the next target among the remembered monsters in range
				if (!flying && target == null) {
					if (bounces >= 1) {
						// The loop walks backwards so that removeIndex does not shift entries
						// still to be checked; monsters that are not targetable stay in the list.
						for (int i = hitTargets.size; --i >= 0;) {
							Monster monster = (Monster) hitTargets.get(i);
							if (!GameUtil.isTargetable(monster)) continue;
							int rangeX = maxHealth;
							// With maxHealth 500, this places the 700 by 500 area from x−350 to
							// x+350 and from y−250 to y+250.
							hitArea.setPosition(getX() - 100 - (rangeX / 2), getY() - (rangeX / 2));
							if (hitArea.overlaps(monster.getBounds())) {
								target = monster;
								elapsed = 0;
								attacking = true;
								hitTargets.removeIndex(i);
								if (bounces <= 2) {
									// The sound plays only for the first two chain jumps.
									SoundManager.getInstance().playSoundIdleDefault("launch12");
								}
								return;
							}
						}
						// If no candidate is in range, the chain ends.
						finish();
					}
				}
			} else {
				if (!GameUtil.hideEffects) {
					batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
				}
				if (GameUtil.pauseFlag) return;
				final float newX = getX() + MathUtils.cos(angle) * (jumpHeight * burnTimer);
				final float newY = getY() + MathUtils.sin(angle) * (jumpHeight * burnTimer);
				setPosition(newX, newY);
				destroyIfOffscreen(newX, newY);

				if(targets == null) return;
				// monster damage
				for (int i = 0; i < targets.size; i++) {
					Monster monster = targets.get(i);
					if (!GameUtil.isTargetable(monster)) continue;
					hitArea.setPosition(getX() + 7, getY() + 7);
					if (hitArea.overlaps(monster.getBounds())) {
						dealDamage(monster);
						// here monster can be dead and removed from internal list
						for (int j = 0; j < targets.size; j++) {
							if (monster != targets.get(j)) hitTargets.add(targets.get(j));
						}
						hitArea.setSize(maxHealth + 200, maxHealth);
						setPosition(monster.getX() + (monster.getWidth() / 2), monster.getY() + (monster.getHeight() / 2));
						// Setting bounces to 1 switches draw to the target search on the next
						// frame.
						bounces = 1;
						break;
					}
				} // end of for monster
			}
		}
	}
}
