/*
 * Defines a hero whose attacks throw pooled AxeShieldThrow objects. initAnimations reads the skill
 * levels and registers pools for AxeShieldThrow and AxeKnightLaser. stopAttack throws one at
 * targetPoint, and onDeath throws one, three each time the frame counter rolls over, or five when
 * wakeUp is set and a roll out of ten succeeds on such a turn. The draw methods mirror sprites for
 * left facing by shifting 80 units right and using a negative width.
 */
package game.hero;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.skill.AxeKnightLaser;
import game.skill.AxeShieldThrow;
import com.badlogic.gdx.math.MathUtils;

public class AxeKnightSkill extends Hero2 {

	/**
	 * Passed to every AxeShieldThrow and read from the "data2" field of skill2.
	 */
	int skill2Damage = 0;
	/**
	 * The skill3 count and delay are handed to each throw, and the delay is reset to 0 whenever
	 * skill3 is loaded.
	 */
	int skill3Count = 0;
	float skill3Delay = 0;

	/**
	 * onDeath uses this as a chance out of ten. It defaults to 3 until wakeSkill overrides it.
	 */
	float wakeChance = 3f;

	public AxeKnightSkill() {
		super();
	}
	public void drawAttackAnimation(Batch batch, float parentAlpha) {
		knockback = 0f;
		attacking = true;
		updateAttackTimer(batch, parentAlpha);

		if (!GameUtil.hideEffects) {
			// Example at x 100: facing right draws from 98 to 210, while facing left starts at 180
			// with width -112 and ends at 68, which flips the frame.
			batch.draw(attackAnimation.getKeyFrame(stateTime, true), facingRight ? getX() - 2f : getX() + 80f, getY() + 6f,
					facingRight ? 112f : -112f, 116f);
		}
	}

	public void drawIdleAnimation(Batch batch, float parentAlpha) {
		if (!GameUtil.hideEffects) {
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 80f, getY(),
					facingRight ? getWidth() : -getWidth(), getHeight());
		}
	}

	public void drawWalkAnimation(Batch batch, float parentAlpha) {
		if (!GameUtil.hideEffects) {
			batch.draw(walkAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 80f, getY(),
					facingRight ? 113f : -113f, 106f);
		}
	}

	@Override
	public void loadAnimations(float width, float height, String name, Array world) {
		this.world = world;
		loadIdleAnimation(width, height, name);

		// Seven walk frames and seven attack frames are taken from the "_WALK" and "_ATTACK"
		// regions, indexed 0 to 6, in the hero's axeKnight atlas.
		TextureRegion[] walkFrames = new TextureRegion[7];
		TextureAtlas heroTexture = Assets.Assets.get("image/hero/" + name + "/axeKnight.atlas",TextureAtlas.class);
		for (int i = 0; i < 7; i++) {
			walkFrames[i] = heroTexture.findRegion("_WALK", i);
		}
		walkAnimation = new Animation<TextureRegion>(walkFrameDuration, walkFrames);


		TextureRegion[] attackFrames = new TextureRegion[7];
		for (int i = 0; i < 7; i++) {
			attackFrames[i] = heroTexture.findRegion("_ATTACK", i);
		}
		attackAnimation = new Animation<TextureRegion>(attackFrameDuration, attackFrames);

	}

	public void loadFromConfig(String heroName, app.db.ResultSet heroConfig) {
		super.loadFromConfig(heroName, heroConfig);
	}

	public void initAnimations() {
		super.initAnimations();

		attackDelay = 5;
		if (!skill1Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
			frameCount = skillData.getInt("data2");
			skill1Damage = skillData.getInt("data") + this.bonusDamage;
		}
		if (!skill2Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Power = skillData.getInt("data") + this.bonusDamage;
			skill2Damage = skillData.getInt("data2");
			mpCost = skillData.getInt("mp");
		}
		if (!skill3Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
			skill3Count = skillData.getInt("data");
			skill3Delay = 0;
		}
		if (wakeUp) {
			JsonValue skillData = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel);
			// This is integer division before the float conversion, so a data value of 35 gives 3,
			// not 3.5.
			wakeChance = skillData.getInt("data") / 10;
		}

		// The pools are installed only while the "AxeKnightSkill" key is absent from
		// descriptionCache. AxeShieldThrow keeps up to 15 free objects and AxeKnightLaser keeps up
		// to 6.
		if (GameUtil.descriptionCache.get("AxeKnightSkill") == null) {
			Pools.set(AxeShieldThrow.class, new Pool<AxeShieldThrow>(3, 15) {
				protected AxeShieldThrow newObject() {
					GameUtil.discard("AxeKnightSkill newObject");
					return new AxeShieldThrow();
				}
			});

			Pools.set(AxeKnightLaser.class, new Pool<AxeKnightLaser>(1, 6) {
				protected AxeKnightLaser newObject() {
					GameUtil.discard("AxeKnightMasterSkill newObject");
					return new AxeKnightLaser();
				}
			});
		}
	}

	public void stopAttack() {
		super.stopAttack();
		AxeShieldThrow skill = Pools.obtain(AxeShieldThrow.class);
		// Unlike onDeath, this throw aims straight at targetPoint and passes true as its second
		// flag.
		skill.prepare(this, world, targetPoint, false, true, skill2Damage, skill3Count, skill3Delay);
		addEffect(skill);
		if (GameUtil.uiStage != null) {
			GameUtil.uiStage.add(skill);
		}
		SoundManager.getInstance().playSoundWithFallback("launch2", 0.7f);
	}
	public void startSkill(float x,float y) {
		super.startSkill(x, y);
		walkPoint.set(x,y);
		animState = 'A';
		stateTime = 0;
		attacking2 = true;

	}
	public void updateTargetPoint() {
		float startX = getX() + getWidth() / 2f - 40f;
		float startY = getY() + getHeight() / 2f - 30f;
		bounds.setPosition(startX, startY);
	}

	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		// Both branches test the same condition, so the buff is drawn at x+3, y+5 whichever way
		// the hero faces.
		if (facingRight ? !GameUtil.hideEffects : !GameUtil.hideEffects) {
			batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 3f, getY() + 5f);
		}
	}
	public void onDeath() {

		int fireCount = 1;
		boolean locked = false;
		float spreadAngle = 0.08f;
		if (skill1Damage > 0) {
			// The counter works as in other heroes: frameIndex climbs once per call until it
			// reaches frameCount, then one call fires three locked throws and resets it to 0.
			if (frameIndex >= frameCount) {
				fireCount = 3;
				frameIndex = 0;
				locked = true;
			} else {
				frameIndex++;
			}
		}
		// The five-throw upgrade happens only on a triple turn, needs wakeUp and a successful
		// rollOutOfTen(wakeChance), and widens the spread from 0.08 to 0.085.
		if (fireCount > 1 && wakeUp && GameUtil.rollOutOfTen(wakeChance)) {
			spreadAngle = 0.085f;
			fireCount = 5;
		}

		float startX = getX() + getWidth() / 2f;
		// The throws start from the hero's centre, 40 units lower, rather than from the archer's
		// offset point.
		float startY = getY() + getHeight() / 2f - 40f;
		float centerAngle = MathUtils.atan2(targetPoint.y - startY, targetPoint.x - startX);
		for (int k = 0; k < fireCount; k++) {
			float shotAngle = GameUtil.computeOffset(fireCount, k, centerAngle, spreadAngle);
			float targetX = Assets.unitScale * MathUtils.cos(shotAngle) + startX;
			float targetY = Assets.unitScale * MathUtils.sin(shotAngle) + startY;
			walkPoint.set(targetX, targetY);

			AxeShieldThrow skill =Pools.obtain(AxeShieldThrow.class);
			skill.prepare(this, world, walkPoint, locked, false, this.skill2Damage, skill3Count, skill3Delay);
			addEffect(skill);
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.add(skill);
			}
		}
		SoundManager.getInstance().playSoundIdleWithVolume("launch2", 0.7f);

	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		findTarget(batch);
	}
}
