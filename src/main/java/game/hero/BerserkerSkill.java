/*
 * Defines a hero whose strikes spawn pooled game.skill.BerserkerSkill effects, a class that shares
 * this one's simple name. The group given to the constructor is passed into every effect.
 * stopAttack always spawns one effect and, when wakeUp is set, a second flagged one on a
 * successful roll out of ten. onDeath either spawns an effect each time the frame counter rolls
 * over or attacks the target directly. setTargetPosition turns the hero toward a given point
 * unless a skill is running.
 */
package game.hero;

import app.game.GameUtil;
import app.monster2.SoundManager;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.Batch;

import x1.Group;

public class BerserkerSkill extends Hero2 {

	/**
	 * Read from the skill3 "data" and "data2" fields at every level, then used for every spawned
	 * effect.
	 */
	private int berserkDamage = 50;
	private float berserkRange = 4f;
	/**
	 * Chance out of ten for the extra awakened effect in stopAttack.
	 */
	private float wakeBonus = 3f;

	Group stageLayer;

	public BerserkerSkill(Group uiStage) {
		super();
		stageLayer = uiStage;
	}

	@Override
	public void loadFromConfig(String boss, app.db.ResultSet config) {
		super.loadFromConfig(boss, config);
	}

	public void initAnimations() {
		super.initAnimations();
		attackDelay = 7;
		if (!skill1Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
			skill1Damage = skillData.getInt("data") + this.bonusDamage;
			frameCount = skillData.getInt("data2");
		}
		if (!skill2Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Power = skillData.getInt("data") + this.bonusDamage;
			mpCost = skillData.getInt("mp");
		}
		JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
		berserkDamage = skillData.getInt("data");
		berserkRange = skillData.getFloat("data2");

		if (wakeUp) {
			skillData = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel);
			// Integer division drops the fraction, so a data value of 45 gives 4.
			wakeBonus = skillData.getInt("data") / 10;
		}
		if (GameUtil.descriptionCache.get("BerserkerSkill") == null) {
			// The pool is created with room for 2 effects and keeps at most 6 free ones.
			Pools.set(game.skill.BerserkerSkill.class, new Pool<game.skill.BerserkerSkill>(2, 6) {
				protected game.skill.BerserkerSkill newObject() {
					GameUtil.discard("BerserkerSkill newObject()!!");
					return new game.skill.BerserkerSkill();
				}
			});
			GameUtil.descriptionCache.put("BerserkerSkill", "BerserkerSkill");
		}
	}

	public void stopAttack() {
		super.stopAttack();
		game.skill.BerserkerSkill skill = Pools.obtain(game.skill.BerserkerSkill.class);
		// The third argument is true for effects from stopAttack and false for those from onDeath.
		// The last argument is true only for the awakened second effect.
		skill.activate(this, world, true, berserkDamage, berserkRange, stageLayer, false);
		if (GameUtil.battleGroup != null) {
			GameUtil.battleGroup.addActor(skill);
		}
		if (GameUtil.uiStage != null) {
			GameUtil.uiStage.add(skill);
		}

		if (wakeUp) {
			boolean roll = GameUtil.rollOutOfTen(wakeBonus);
			if (roll) {
				game.skill.BerserkerSkill skill2 = Pools.obtain(game.skill.BerserkerSkill.class);
				skill2.activate(this, world, true, berserkDamage, berserkRange, stageLayer, true);
				if (GameUtil.battleGroup != null) {
					GameUtil.battleGroup.addActor(skill2);
				}
				if (GameUtil.uiStage != null) {
					GameUtil.uiStage.add(skill2);
				}
			}
		}
		SoundManager.getInstance().playSound("launch8");
	}

	public void startSkill(float x, float y) {
		super.startSkill(x, y);
		animState = 'A';
		stateTime = 0f;
		attacking2 = true;
		facingLocked = false;

	}

	public void updateTargetPoint() {
		// The hit box x depends on facing: centre minus 5 when facing right, centre minus 30 when
		// facing left, and 20 above the bottom.
		float startX = facingRight ? getX() + getWidth() / 2f - 5f : getX() + getWidth() / 2f - 30f;
		float startY = getY() + 20f;
		bounds.setPosition(startX, startY);
	}

	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		if (facingRight) {
			if (!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 50f, getY() + 1f);
			}
		} else if (!GameUtil.hideEffects) {
			batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 25f, getY() + 1f);
		}
	}

	// 保持在血条在角色之上
	public void positionHealthBar() {
		if (facingRight) {
			// Example: bounds at x 100 with width 40 place the bar at x 110 when facing right and
			// at x 80 when facing left, 35 units above the box top.
			healthBar.setPosition(bounds.x + bounds.width / 2f - 10f, bounds.y + bounds.height + 35f);
		} else {
			healthBar.setPosition(bounds.x + bounds.width / 2f - 40f, bounds.y + bounds.height + 35f);
		}
	}

	public void onDeath() {
		super.onDeath();
		// With no target, a dead target or a silenced one, nothing happens, not even the sound,
		// and frameIndex does not advance.
		if (target != null && !target.dead && !target.isSilenced) {
			boolean shouldUseSkill = false;
			if (skill1Damage > 0) {
				if (frameIndex >= frameCount) {
					shouldUseSkill = true;
					frameIndex = 0;
				} else {
					frameIndex++;
				}
			}
			if (shouldUseSkill) {
				game.skill.BerserkerSkill skill1 = Pools.obtain(game.skill.BerserkerSkill.class);
				skill1.activate(this, world, false, berserkDamage, berserkRange, stageLayer, false);
				if (GameUtil.battleGroup != null) {
					GameUtil.battleGroup.addActor(skill1);
				}
				if (GameUtil.uiStage != null) {
					GameUtil.uiStage.add(skill1);
				}
			} else {
				// An ordinary hit calls the target's attack with this hero and the target's own
				// monsterType.
				target.attack(this, target.monsterType);
			}
			SoundManager.getInstance().playSoundIdleDefault("launch1");
		}

	}

	public void setTargetPosition(float screenX, float screenY) {
		super.setTargetPosition(screenX, screenY);
		// While attacking2 is set, the super call still runs, but the hero keeps its state, target
		// and facing.
		if (attacking2) {
			return;
		}
		facingLocked = true;
		attacking = false;
		target = null;
		animState = 'W';
		updateTargetPoint();
		// Facing compares the box centre, freshly placed by updateTargetPoint, with targetPoint.x.
		// Equal values make the hero face left.
		if (bounds.x + bounds.width / 2f < targetPoint.x) {
			facingRight = true;
		} else {
			facingRight = false;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		updateAi(batch);
	}

}
