/*
 * Draws a melee hero from one atlas, mirroring sprites by giving them a negative width when facing
 * left, and resolves each of its attack hits in onDeath. stopAttack opens a ten-second flame
 * stance. While the stance lasts, attack frames are shorter, attackRecovery is lower, normal hits
 * gain skill3Data percent, and draw sets off a flame burst every cooldownTime seconds that damages
 * each enemy overlapping hitArea once. draw ends the stance by adding back exactly what stopAttack
 * took off, while reset restores the base values directly. stopAttack depends on attackAnimation
 * from loadAnimations and flameTargets from initAnimations, so both must have run first.
 */
package game.hero;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.skill.WeaponEffect;
import u1.Rectangle;
import app.db.ResultSet;
import com.badlogic.gdx.Gdx;
import x1.Actor;

public class WarlordHero extends Hero2 {
  /**
   * True while the flame stance opened by stopAttack runs; it gates the flame drawing, the bursts,
   * the hitArea placement and the skill3Data bonus on normal hits.
   */
  private boolean skillActive2      = false;
	/**
	 * Seconds the stance has run; draw ends it at 10.
	 */
	private float   flameTimer        = 0f;
	/**
	 * Seconds since the last burst started; stopAttack presets it to cooldownTime so the first
	 * burst fires on the next draw.
	 */
	private float   cooldownTimer     = 0f;
	/**
	 * Seconds into the current burst's explode animation; it advances only while flameActive is
	 * set.
	 */
	private float   flameHitTimer     = 0f;
	private float   cooldownTime      = 3f;
	private int     skill3Percent    = 15;
	private int     skill2Data2        = 30;
	private int     skill3Data     = 30;
	private boolean flameActive       = false;
	/**
	 * Makes a burst deal damage once, because the hit-frame check stays true for the rest of the
	 * explode animation.
	 */
	private boolean flameHitDone      = false;
	private Rectangle hitArea        = null;
	/**
	 * Snapshot of the enemy list taken when a burst starts; the hit pass empties it.
	 */
	private Array flameTargets  = null;
	/**
	 * Frame duration taken off attackAnimation by stopAttack, and added back when the stance
	 * expires.
	 */
	float sacrificeDamage = 0f;
	/**
	 * Amount taken off attackRecovery by stopAttack, and added back when the stance expires.
	 */
	float recoilDamage    = 0f;
	public Animation<TextureRegion> flameAnim;
	public Animation<TextureRegion> flameExplodeAnim;
	public Animation<TextureRegion> hitEffectAnim;

	@Override
	public void drawAttackAnimation(Batch batch, float delta) {
		updateTargetPoint();
		knockback = 0f;
		attacking = true;
		updateAttackTimer(batch, delta);

		// The hit effect shares stateTime with the attack, so it appears from attack frame 2 and
		// stops once its 6 frames of 0.08 s have played.
		if (attackAnimation.getKeyFrameIndex(stateTime) >= 2 && !hitEffectAnim.isAnimationFinished(stateTime) && !GameUtil.hideEffects) {
			float effectX = facingRight ? getX() - 25f : getX() + 100f;
			float effectY = getY() + 44f;
			float w = 200f;
			float h = 26f;
			batch.draw(hitEffectAnim.getKeyFrame(stateTime), effectX, effectY, facingRight ? w : -w, h);
		}

		if (!GameUtil.hideEffects) {
			// Facing left, the sprite is drawn from 80 units right of getX with a negative width,
			// which mirrors it.
			float x = facingRight ? getX() : getX() + 80f;
			float w = facingRight ? 149.2f : -149.2f;
			float h = getHeight() + 5f;
			batch.draw(attackAnimation.getKeyFrame(stateTime, true), x, getY(), w, h);
		}
	}

	@Override
	public void drawIdleAnimation(Batch batch, float delta) {
		if (!GameUtil.hideEffects) {
			float x = facingRight ? getX() : getX() + 80f;
			float w = facingRight ? getWidth() : -getWidth();
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), x, getY(), w, getHeight());
		}
	}

	@Override
	public void drawWalkAnimation(Batch batch, float delta) {
		updateTargetPoint();
		if (!GameUtil.hideEffects) {
			float x = facingRight ? getX() : getX() + 80f;
			float w = facingRight ? getWidth() : -getWidth();
			batch.draw(walkAnimation.getKeyFrame(stateTime, true), x, getY(), w, getHeight());
		}
	}

	@Override
	public void loadAnimations(float x, float y, String skin, Array enemies) {
		this.world = enemies;
		loadIdleAnimation(x, y, skin);
		String folder = "image/hero/" + skin + "/";
		  TextureRegion[] frames;
			TextureAtlas atlas;
		  frames = new TextureRegion[7];
			atlas = Assets.manager.get(folder + "warlord.atlas", TextureAtlas.class);
	    for (int i = 0; i < 7; i++) {
	        frames[i] = atlas.findRegion("_WALK", i);
	    }
	    walkAnimation = new Animation<>(walkFrameDuration, frames);
			frames = new TextureRegion[8];
			for (int i = 0; i < 8; i++) {
					frames[i] = atlas.findRegion("ATTACK", i);
			}
			attackAnimation = new Animation<>(attackFrameDuration, frames);
			frames = new TextureRegion[5];
			for (int i = 0; i < 5; i++) {
				frames[i] = atlas.findRegion("flame_2", i);
			}
			flameAnim = new Animation<>(0.11f, frames);
			frames = new TextureRegion[6];
			for (int i = 0; i < 6; i++) {
				frames[i] = atlas.findRegion("ef_4", i);
			}
			hitEffectAnim = new Animation<>(0.08f, frames);
			frames = new TextureRegion[8];
			for (int i = 0; i < 8; i++) {
				// These regions are numbered from 1, so indices 1 to 8 are read.
				frames[i] = atlas.findRegion("flame_explode", i+1);
			}
			flameExplodeAnim  = new Animation<>(0.068f, frames);
			// Only sized here; updateTargetPoint moves it while the stance is active.
			hitArea = new Rectangle();
			hitArea.setSize(150f, 150f);
  }

	@Override
	public void loadFromConfig(String folder, ResultSet cfg) {
		super.loadFromConfig(folder, cfg);
	}

	@Override
	public void initAnimations() {
		super.initAnimations();
		attackDelay = 4;
		bounds.setSize(90f, 40f);
		flameTargets = new Array();
		// A level of "0" means the skill is not learned, so its values keep their defaults.
		if(!skill1Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
			skill1Damage = skillData.getInt("data") + bonusDamage;
			// Number of hits between skill launches; see the counter in onDeath.
			this.frameCount = skillData.getInt("data2");
			// The descriptionCache key makes the WeaponEffect pool get registered only once.
			if(GameUtil.descriptionCache.get("WarlordSkill") == null) {
				Pools.set(WeaponEffect.class, new Pool<WeaponEffect>(1,5) {
	          @Override
	          protected WeaponEffect newObject() {
	              GameUtil.discard("WarlordSkill newObject()!!");
	              return new WeaponEffect();
	          }
	      });
				GameUtil.descriptionCache.put("WarlordSkill", "WarlordSkill");
			}
		}
		if(!skill2Level.equals("0")) {
			JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Damage = skillData.getInt("data") + bonusDamage;
			this.skill2Data2 = skillData.getInt("data2");
			mpCost = skillData.getInt("mp");
		}
		// Skill 3 is read without a level check, so skillTable must hold an entry for whatever
		// skill3Level is.
		JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
		skill3Data   = skillData.getInt("data");
		skill3Percent    = skillData.getInt("data2");
	}

	@Override
	public void stopAttack() {
		super.stopAttack();
		skillActive2      = true;
		flameActive       = false;
		flameTimer        = 0f;
		sacrificeDamage   = 0f;
		recoilDamage      = 0f;
		cooldownTimer     = cooldownTime;
		flameHitTimer     = 0f;
		if(flameTargets.size > 0)
			flameTargets.clear();
		updateTargetPoint();
		// Shorten the attack frames by skill3Percent, but never below a third of the base duration
		sacrificeDamage  = attackAnimation.getFrameDuration() * skill3Percent / 100f;
    float newBlockDur = attackAnimation.getFrameDuration() - sacrificeDamage;
    float minBlockDur = attackFrameDuration / 3f;
    // Example: with attackFrameDuration 0.1 the floor is 0.0333; at a current 0.035 and 15 percent
    // the cut of 0.00525 would leave 0.02975, so the cut is trimmed to 0.00167, keeping
    // sacrificeDamage equal to what is really removed.
    if (newBlockDur <= minBlockDur) {
        sacrificeDamage = sacrificeDamage + newBlockDur - minBlockDur;
        newBlockDur = minBlockDur;
    }
    attackAnimation.setFrameDuration(newBlockDur);
    // Attack recovery is cut by the same percent of hitStun.
    recoilDamage   = hitStun * skill3Percent / 100f;
    attackRecovery  -= recoilDamage;
	}

	@Override
	public void startSkill(float tx, float ty) {
		super.startSkill(tx, ty);
		animState   = 'A';
		stateTime   = 0f;
		attacking2 = true;
		facingLocked    = false;
	}

	@Override
	public void reset() {
		// Sets the base frame duration and recovery outright instead of adding the stored amounts
		// back.
		if (skillActive2) {
			skillActive2 = false;
			flameTimer  = 0f;
			attackRecovery  = hitStun;
			attackAnimation.setFrameDuration(attackFrameDuration);
		}
		super.reset();
	}

	@Override
	public void updateTargetPoint() {
		// px is used as the y coordinate and pw as the x coordinate of bounds; both facings give
		// the same x.
		float px = getY() + 10f;
		float pw = getX() + getWidth() / 2f - 70f;
		if (facingRight == false) {
			pw = getX() + getWidth() / 2f - 70f;
		}
		bounds.setPosition(pw,  px);
		if (skillActive2 && hitArea != null) {
		    // hitArea sits 30 units left of bounds (25 when facing left) and 40 below it, and only
		    // follows the hero while the stance is active.
		    float fpX = facingRight ? pw - 30f : pw - 30f + 5f;
		    float fpY = px - 40f;
		    hitArea.setPosition(fpX, fpY);
		}
	}

	@Override
	public void drawBuff(Batch sb, float delta) {
		TextureRegion keyFrame;
		float px;
		if(facingRight) {
			if(GameUtil.hideEffects)return;
			keyFrame = powerEffect.getKeyFrame(effectTimer, true);
			px = getX() + 8f;
		}else {
			if(GameUtil.hideEffects)return;
			px = getX() + 5f;
			keyFrame = powerEffect.getKeyFrame(effectTimer, true);
		}
		sb.draw(keyFrame, px, getY() - 9f);
	}

	@Override
	public void positionHealthBar() {
		com.badlogic.gdx.scenes.scene2d.Actor healthBar = this.healthBar;
		Rectangle bound = bounds;
		if(facingRight) {
			// The bar sits 45 units above the top of bounds, shifted 35 left of its centre facing
			// right and 15 facing left.
			healthBar.setPosition(bound.x + bound.width / 2f - 35f, bound.y + bound.height + 45f);
		}else {
			healthBar.setPosition(bound.x + bound.width / 2f - 15f, bound.y + bound.height + 45f);
		}
	}

	@Override
	public void onDeath() {
		super.onDeath();
		// No hit lands on a missing, dead or silenced target, though super.onDeath has already
		// run.
		if(target == null || target.dead || target.isSilenced)
			return;
		boolean attackSkill = false;
		if(skill1Damage > 0) {
			// frameIndex counts hits: with frameCount 3 and the counter at 0, three hits raise it
			// to 3 and the fourth launches the effect and resets it.
			if (this.frameIndex >= this.frameCount) {
        this.frameIndex = 0;
        attackSkill  = true;
    	} else {
        this.frameIndex++;
    	}
    }
		if(attackSkill) {
			SoundManager.getInstance().playSoundIdleDefault("launch1");
			WeaponEffect se = Pools.obtain(WeaponEffect.class);
			se.launch(this, world, skillActive2, this.skill3Data);
			if (GameUtil.battleGroup != null) {
					GameUtil.battleGroup.addActor(se);
			}
			if(GameUtil.uiStage != null)
				GameUtil.uiStage.add(se);
		}else {
			// Normal attack: a full hit followed by a half-strength hit
			long value = this.attackSpeedMs;
      if(skillActive2) {
      		// Integer arithmetic: 200 with skill3Data 30 becomes 260, and the half hit of 100
      		// becomes 130.
      		value = value + (this.skill3Data * value / 100);
	    }
      if (target.monsterType == 'B' && bonusDefense > 0) {
				value = value + (bonusDefense * value / 100);
		  }

			// The crit chance is offsetX/10 out of ten, and a crit adds aggroCount percent.
			if(GameUtil.rollOutOfTen(offsetX/10f) == true) {
				value += aggroCount * value / 100;
      	target.dealDamage(C(), value, true);
			}else {
				target.dealDamage(C(), value, false);
			}

			// The second hit rolls its own crit, reusing attackSkill to hold the result.
			attackSkill = GameUtil.rollOutOfTen(offsetX/10f);
			value = this.attackSpeedMs * 50 / 100;
			if(skillActive2) {
	      value = value + (this.skill3Data * value / 100);
			}

			if (target.monsterType == 'B' && bonusDefense > 0) {
				value = value + (bonusDefense * value / 100);
			}
      if(attackSkill == true) {
				value = value + (aggroCount * value / 100);
      	target.dealDamage(C(), value, true);
			}else {
      	target.dealDamage(C(), value, false);
			}

		}
	}

	@Override
	public void setTargetPosition(float tx, float ty) {
		super.setTargetPosition(tx, ty);
		// While the skill runs, a new move target leaves the state and facing unchanged.
		if(attacking2) return;
		facingLocked   = true;
		attacking = false;
		target  = null;
		animState    = 'W';
		updateTargetPoint();
		Rectangle bound = bounds;
		com.badlogic.gdx.math.Vector2 lastTargetPoint = targetPoint;
		// Faces toward the target point by comparing it with the centre of bounds.
		if(bound.x + bound.width / 2f < lastTargetPoint.x) {
			facingRight = true;
		}else {
			facingRight = false;
		}
	}

 	@Override
	public void draw(Batch sb, float delta) {

 		if(skillActive2) {
			// The timers follow the frame delta and stand still while paused.
			if (!GameUtil.pauseFlag) { this.flameTimer  += Gdx.graphics.getDeltaTime(); cooldownTimer += Gdx.graphics.getDeltaTime(); if (flameActive) flameHitTimer += Gdx.graphics.getDeltaTime(); }
			if (!GameUtil.hideEffects) sb.draw(flameAnim.getKeyFrame(flameTimer, true), getX() - 31f, getY() - 17f);

 			// After 10 seconds the stance ends, but the burst logic below still runs in this
 			// frame.
 			if(flameTimer >= 10) {
 				skillActive2 = false;
 				attackRecovery  += recoilDamage;
 				attackAnimation.setFrameDuration(attackAnimation.getFrameDuration() + sacrificeDamage);
 			}

 			// Every cooldownTime seconds a flame burst hits the enemies inside hitArea on its 4th frame
 			if(cooldownTimer >= cooldownTime && !flameActive) {
 				cooldownTimer = 0f;
 				flameHitTimer = 0f;
 				flameActive = true;
 				flameHitDone = false;
 				// Every enemy is copied so that the hit pass can remove each one as it checks it.
 				for (int i = 0; i < this.world.size; i++) {
	            flameTargets.add(world.get(i));
	       }
 				SoundManager.getInstance().playSoundIdleDefault("launch8");
	    }

 			if(flameActive) {
 				// Index 4 is reached 0.272 s into the 0.068 s frames.
 				if (flameExplodeAnim.getKeyFrameIndex(flameHitTimer) >= 4 && !flameHitDone) {
 					flameHitDone = true;
	        // Walking backward lets removeIndex empty the snapshot whether or not each enemy was
	        // hit.
	        for (int j = flameTargets.size - 1; j >= 0; j--) {
            Monster target = (Monster) flameTargets.get(j);
            if (GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
                long damage = this.attackSpeedMs;
                long value = (skill2Data2 + bonusDefense);
                // Bosses ('B') take skill2Data2 plus bonusDefense percent extra; for example 200
                // with 30 becomes 260, and skill2Damage 50 then makes it 390.
                if (target.monsterType == 'B' && value > 0) {
									damage += value * damage / 100;
							 	}

                damage = damage + (skill2Damage * damage / 100);
                boolean precise = GameUtil.rollOutOfTen(offsetX/10f);
                if(precise)
                	damage += aggroCount * damage / 100;
	              target.dealDamage(C(), damage, precise);
	          }
            flameTargets.removeIndex(j);
        	}
        }
 				// The burst lasts 8 frames, about 0.544 s; because cooldownTimer was zeroed when
 				// it began, the next one starts cooldownTime seconds after this one started.
 				if (!flameExplodeAnim.isAnimationFinished(flameHitTimer)) {
 					if (!GameUtil.hideEffects) sb.draw(flameExplodeAnim.getKeyFrame(flameHitTimer), getX() - 88f, getY() - 60f);
 				} else {
 					flameActive = false;
 					flameHitTimer = 0f;
	        }
        }
        }

 		super.draw(sb, delta);
 		updateAi(sb);
	}

	/** Skill 2 value: extra damage percent of the flame stance hits. */
	private int skill2Damage = 0;
}
