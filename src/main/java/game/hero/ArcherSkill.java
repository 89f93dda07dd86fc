/*
 * Defines an archer hero that fires fans of pooled ArcherArrow objects and, once its skills are
 * loaded, summons one eagle, or two when wakeUp is set. initAnimations reads per-level values from
 * skillTable and registers the shared arrow pool once. draw then builds the eagles lazily on the
 * first frame after that, and reset, die and y0 keep the eagles in step with the hero. stopAttack
 * fires a five-arrow fan plus a four-arrow volley, while onDeath fires one arrow, or three locked
 * ones each time the frame counter rolls over.
 */
package game.hero;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.Batch;
import game.skill.ArcherArrow;
import com.badlogic.gdx.math.MathUtils;

/**
 * 弓箭手：抛射 + 召鹰
 */
public class ArcherSkill extends Hero2 {

	/**
	 * Becomes true at the end of initAnimations. draw and reset touch the eagles only after that,
	 * so eagle stats are always read from the table before any eagle is built.
	 */
	private boolean skillsLoaded = false;

	/**
	 * These defaults hold until initAnimations overwrites them from the "skill3" level entry.
	 */
	private int eagleDamage = 55;
	private float eagleDuration = 4.6f;
	/**
	 * Comes from "skill4" and stays 0 while that skill is at level "0".
	 */
	private float slowRatio = 0f;
	private app.enemy.Eagle eagle;
	private app.enemy.Eagle secondEagle;
	/**
	 * Read from "wakeSkill" only when wakeUp is set, and used only for the second eagle.
	 */
	private int secondEagleDamage = 50;

	public ArcherSkill() {
		super();
	}

	@Override
	public void die() {
		super.die();
		// The null checks are needed because the eagles exist only once draw has run with
		// skillsLoaded true.
		if (eagle != null) {
			eagle.remove();
		}
		if (secondEagle != null) {
			secondEagle.remove();
		}
	}

	public void loadFromConfig(String heroName, app.db.ResultSet heroConfig) {
		super.loadFromConfig(heroName, heroConfig);
	}

	public void initAnimations() {
		super.initAnimations();
		attackDelay = 8;
		// Level "0" means the skill is not learned, so its fields keep their earlier values.
		// bonusDamage is added to skill1 and skill2 values but not to the eagle damage.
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
		// skill3 has no level "0" check, so the eagle values are read from the table at every
		// level.
		JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
		eagleDamage = skillData.getInt("data");
		eagleDuration = skillData.getFloat("data2");
		if (!skill4Level.equals("0")) {
			skillData = skillTable.get("skill4").get("level").get(skill4Level);
			slowRatio = skillData.getFloat("data");
		}
		if (wakeUp) {
			skillData = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel);
			secondEagleDamage = skillData.getInt("data");
		}
		// descriptionCache acts as a once-only flag: the first archer to initialise installs an
		// ArcherArrow pool (initial capacity 3, at most 20 free arrows kept), and later archers
		// reuse that pool.
		if (GameUtil.descriptionCache.get("ArcherArrowEffect") == null) {
			Pools.set(ArcherArrow.class, new Pool<ArcherArrow>(3, 20) {
				protected ArcherArrow newObject() {
					GameUtil.discard("ArcherBaseArrow newObject");
					return new ArcherArrow();
				}
			});

			GameUtil.descriptionCache.put("ArcherArrowEffect", "ArcherArrowEffect");
		}
		skillsLoaded = true;
	}

	public void stopAttack() {
		super.stopAttack();
		// The muzzle point lies 7 units right of the hero's centre and 15 below it, and the fan is
		// aimed from here toward targetPoint.
		float startX = getX() + getWidth() / 2f + 7f;
		float startY = getY() + getHeight() / 2f - 15f;
		float centerAngle = MathUtils.atan2(targetPoint.y - startY, targetPoint.x - startX);
		for (int k = 0; k < 5; k++) {
			// Each shot gets its own angle from computeOffset, using the shot count, the shot
			// index, the centre angle and 0.065. The target is then placed Assets.unitScale units
			// along that angle from the muzzle.
			float shotAngle = GameUtil.computeOffset(5, k, centerAngle, 0.065f);
			float targetX = Assets.unitScale * MathUtils.cos(shotAngle) + startX;
			float targetY = Assets.unitScale * MathUtils.sin(shotAngle) + startY;
			// walkPoint is reused for every arrow, so each launch call receives the same object
			// holding new coordinates.
			walkPoint.set(targetX, targetY);
			ArcherArrow arrow = Pools.obtain(ArcherArrow.class);
			arrow.launch(this, world, walkPoint, false, true, false);
			if (GameUtil.battleGroup != null) {
				GameUtil.battleGroup.addActor(arrow);
			}
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.add(arrow);
			}
		}
		SoundManager.getInstance().playSound("launch4");
		// The volley starts from the same muzzle point and angle, so each stopAttack sends nine
		// arrows in total (5 + 4).
		fireArrowVolley(startX, startY, centerAngle);
	}

	public void startSkill(float targetX, float targetY) {
		super.startSkill(targetX, targetY);
		animState = 'A';
		stateTime = 0f;
		attacking2 = true;
	}

	public void reset() {
		super.reset();
	
		// Eagles survive a reset: each existing eagle is un-stunned, set to animState 'B' and
		// added back to battleGroup.
		if (skillsLoaded && eagle != null) {
			eagle.stunned = false;
			eagle.animState = 'B';
			if (GameUtil.battleGroup != null) {
				GameUtil.battleGroup.addActor(eagle);
			}
		}
		if (skillsLoaded && secondEagle != null) {
			secondEagle.stunned = false;
			secondEagle.animState = 'B';
			if (GameUtil.battleGroup != null) {
				GameUtil.battleGroup.addActor(secondEagle);
			}
		}
	}

	public void updateTargetPoint() {
		float centerX = getX() + getWidth() / 2f - 12f;
		float centerY = getY() + getHeight() / 2f - 30f;
		bounds.setPosition(centerX, centerY);
	}

	public void onDeath() {
		int fireCount = 1;
		boolean locked = false;
		// Unless skill1Damage is above 0, every call fires a single unlocked arrow and frameIndex
		// does not move.
		if (skill1Damage > 0) {
			// Example with frameCount 3: the first three calls raise frameIndex to 1, 2 and 3 and
			// fire single arrows. The fourth call sees 3 >= 3, fires three locked arrows and
			// resets the counter to 0.
			if (frameIndex >= frameCount) {
				fireCount = 3;
				frameIndex = 0;
				locked = true;
			} else {
				frameIndex++;
			}
		}
		float startX = getX() + getWidth() / 2f + 7f;
		float startY = getY() + getHeight() / 2f - 15f;
		float centerAngle = MathUtils.atan2(targetPoint.y - startY, targetPoint.x - startX);
		for (int k = 0; k < fireCount; k++) {
			float shotAngle = GameUtil.computeOffset(fireCount, k, centerAngle, 0.065f);
			float targetX = Assets.unitScale * MathUtils.cos(shotAngle) + startX;
			float targetY = Assets.unitScale * MathUtils.sin(shotAngle) + startY;
			walkPoint.set(targetX, targetY);
			ArcherArrow arrow = Pools.obtain(ArcherArrow.class);
			// These arrows pass false where stopAttack passes true and are attached through
			// addEffect instead of battleGroup.
			arrow.launch(this, world, walkPoint, locked, false, false);
			addEffect(arrow);
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.add(arrow);
			}
		}
		SoundManager.getInstance().playSoundIdleDefault("arrow");
	}

	public void fireArrowVolley(float startX, float startY, float centerAngle) {
		for (int k = 0; k < 4; k++) {
			float shotAngle = GameUtil.computeOffset(4, k, centerAngle, 0.065f);
			float targetX = Assets.unitScale * MathUtils.cos(shotAngle) + startX;
			float targetY = Assets.unitScale * MathUtils.sin(shotAngle) + startY;
			walkPoint.set(targetX, targetY);
			ArcherArrow arrow = Pools.obtain(ArcherArrow.class);
			arrow.launch(this, world, walkPoint, false, true, true);
			if (GameUtil.battleGroup != null) {
				GameUtil.battleGroup.addActor(arrow);
			}
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.add(arrow);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		findTarget(batch);
		if (!done) {
			// The eagle == null test keeps creation to one time. The first eagle spawns 24 units
			// left of the hero and 30 below its top, and the second spawns 40 left and 70 below.
			if (skillsLoaded && eagle == null) {
				eagle = new app.enemy.Eagle();
				eagle.init(getX() - 24f, getY() + getHeight() - 30f, "eagle", world);
				eagle.setStats("eagle", this, eagleDamage, eagleDuration, slowRatio);
				GameUtil.battleGroup.addActor(eagle);
				if (wakeUp) {
					secondEagle = new app.enemy.Eagle();
					secondEagle.init(getX() - 40f, getY() + getHeight() - 70f, "eagle2", world);
					secondEagle.setStats("eagle2", this, secondEagleDamage, eagleDuration, slowRatio);
					GameUtil.battleGroup.addActor(secondEagle);
				}
			}
		}
	}

	@Override
	public void y0(boolean paused) {
		// The same flag is forwarded to each eagle that currently exists.
		super.y0(paused);
		if (eagle != null) {
			eagle.y0(paused);
		}
		if (secondEagle != null) {
			secondEagle.y0(paused);
		}
	}
}
