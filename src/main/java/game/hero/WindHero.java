/*
 * Draws a hero whose skill is a six-second whirlwind. After startSkill sets attacking2, the usual
 * attack, idle and walk drawing is suppressed, and draw damages each enemy overlapping windHitArea
 * every half second before ending the skill and setting invincible. Outside the skill,
 * updateAttackTimer calls onDeath once per swing when the attack reaches frame attackDelay.
 * onDeath may start a timed attack buff, counts hits to launch a pooled WindEffect or
 * WindTrailEffect, and otherwise deals one half-strength hit. The buff amount is kept in
 * buffValues[2] and taken off attackSpeedMs again by draw when it expires, or by reset.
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
import game.skill.WindEffect;
import game.skill.WindTrailEffect;
import u1.Rectangle;
import app.db.ResultSet;
import com.badlogic.gdx.Gdx;
import x1.Actor;

public class WindHero extends Hero2 {
	private float windTimer = 0f;
  private float windHitTimer = 0f;
  private Rectangle windHitArea = null;
  private float attackTimer = 0f;
  /**
   * Length of the whirlwind skill in seconds.
   */
  private final float maxAttackTimer = 6.0f;
  /**
   * Seconds since the last whirlwind damage tick; startSkill sets it to 0.5 so the first tick
   * lands on the first draw.
   */
  private  float   hitTimer = 0f;
  private Array windTargets = null;
  public Animation<TextureRegion> windAnim;
  public Animation<TextureRegion> windWakeAnim;
  public Animation<TextureRegion> windAppearAnim;
  /**
   * Chance passed to rollOutOfTen when choosing the trail effect; initAnimations overwrites it
   * when wakeUp is set.
   */
  private float wakeChance   = 3;
  private int buffPercent     = 0;
  /**
   * Buff length in seconds, compared with buffElapsed.
   */
  private float buffDuration3  = 0f;
  private float buffElapsed   = 0f;
  /**
   * Seconds counted while the buff is off; a new buff needs at least 5.
   */
  private float   buffCooldown;
  private boolean buffActive;

  public WindHero() {
			super();
      this.wakeChance = 3;
      this.buffPercent = 0;
      this.buffDuration3 = 0;
      this.buffElapsed = 0;
      // Starting at 5 or more lets the first qualifying hit start the buff; loadAnimations raises
      // it to 6.
      this.buffCooldown = 5;
      this.buffActive = false;
      hitTimer    = 0f;
      windTargets  = null;
  }

  @Override
	public void drawAttackAnimation(Batch sb, float delta) {
  	// During the whirlwind the attack sprite is not drawn, and updateAttackTimer skips the swing,
  	// so no normal hits resolve.
  	if(attacking2) {
  		knockback = 0f;
      attacking = true;
  	}else {
	  	super.drawAttackAnimation(sb, delta);
  	}
  }

  @Override
	public void drawIdleAnimation(Batch sb, float delta) {
  	if(!attacking2) {
  		super.drawIdleAnimation(sb, delta);
  	}
  }

  @Override
	public void drawWalkAnimation(Batch sb, float delta) {
   	if(attacking2) {
   		updateTargetPoint();
   	}else
   		super.drawWalkAnimation(sb, delta);
  }

  @Override
	public void updateAttackTimer(Batch sb, float delta) {
  	// No swing is resolved during the skill, or when attackDelay is 0 or less.
  	if(attacking2 || attackDelay <= 0)
  		return;
  	if (this.attackAnimation.isAnimationFinished(stateTime))
      resetAttack();
    else if (this.attackAnimation.getKeyFrameIndex(stateTime) >= attackDelay && !returning) {
        returning = true;
        onDeath();
    }
  }

  @Override
	public void loadAnimations(float x, float y, String skin, Array enemies) {
		// Hits resolve at attack frame 5.
		attackDelay = 5;
		buffCooldown = 6f;
		this.world = enemies;
		loadIdleAnimation(x, y, skin);
		String folder = "image/hero/" + skin + "/";
		TextureRegion[] frames = new TextureRegion[8];
		TextureAtlas atlas = Assets.manager.get(folder + "walk.atlas", TextureAtlas.class);
    for (int i = 0; i < 8; i++) {
        frames[i] = atlas.findRegion("png_walk", i);
    }
    walkAnimation = new Animation<>(walkFrameDuration, frames);
    frames = new TextureRegion[8];
    atlas  = Assets.manager.get(folder + "attack.atlas", TextureAtlas.class);
    for (int i = 0; i < 8; i++) {
        frames[i] = atlas.findRegion("png_mid air attack", i);
    }
    attackAnimation = new Animation<>(attackFrameDuration, frames);
  }

  @Override
	public void loadFromConfig(String folder, ResultSet cfg) {
  	super.loadFromConfig(folder, cfg);
  }

  @Override
	public void initAnimations() {
  	super.initAnimations();
  	TextureRegion[] keyFrames = new TextureRegion[9];
    TextureAtlas atlas = Assets.manager.get("image/effect/windSkill.atlas", TextureAtlas.class);
    for (int i = 0; i < 9; i++) {
        // Region indices start at 1.
        keyFrames[i] = atlas.findRegion("appear1", i + 1);
    }
    windAnim = new Animation<>(0.075f, keyFrames);
    keyFrames = new TextureRegion[7];
    for (int i = 0; i < 7; i++) {
        keyFrames[i] = atlas.findRegion("appear2", i + 1);
    }
    windWakeAnim = new Animation<>(0.085f, keyFrames);

    windHitArea = new Rectangle();
    windHitArea.setSize(160f, 120f);
    windTargets = new Array();
    if(!skill1Level.equals("0")) {
	  	JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
	  	skill1Damage = skillData.getInt("data") + bonusDamage;
	  	this.frameCount = skillData.getInt("data2");
	  	// The descriptionCache key registers the WindEffect pool only once; the trail pool below
	  	// has no such check.
	  	if(GameUtil.descriptionCache.get("WindSkill") == null) {
					Pools.set(WindEffect.class, new Pool<WindEffect>(2,6) {
		          @Override
		          protected WindEffect newObject() {
		          		GameUtil.discard("WindSkill newObject()!!");
		              return new WindEffect();
		          }
		      });
					GameUtil.descriptionCache.put("WindSkill", "WindSkill");
				}
				if(wakeUp) {
					Pools.set(WindTrailEffect.class, new Pool<WindTrailEffect>(2,6) {
		          @Override
		          protected WindTrailEffect newObject() {
		          		GameUtil.discard("WindWakeSkill newObject()!!");
		              return new WindTrailEffect();
		          }
		      });
				}
	  }
	  if(!skill2Level.equals("0")) {
	  	JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
	  	skill2Damage = skillData.getInt("data") + bonusDamage;
	  	mpCost = skillData.getInt("mp");
	  }
	  if(!skill3Level.equals("0")) {
	  	JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
	  	buffPercent = skillData.getInt("data");
	    buffDuration3  = skillData.getFloat("data2");
	    // Built once; its regions are looked up by the names appearp1 to appearp7, without an
	    // index.
	    if (windAppearAnim == null) {
        keyFrames = new TextureRegion[7];
        for (int i = 0; i < 7; i++) {
            keyFrames[i] = atlas.findRegion("appearp" + (i + 1));
        }
        windAppearAnim = new Animation<>(0.12f, keyFrames);
      }
	  }
	  if(wakeUp) {
			// Integer division drops the remainder before the result becomes a float: data 35
			// gives 3.
			this.wakeChance = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data") / 10;
		}
  }

  @Override
	public void stopAttack() {}

  @Override
	public void startSkill(float tx, float ty) {
  	super.startSkill(tx, ty);
		animState   = 'A';
		stateTime   = 0f;
		this.attackTimer = 0f;
		this.hitTimer  = 0.5f;
		attacking2 = true;
		facingLocked    = false;
		if(windTargets.size > 0)
			windTargets.clear();
		// The sound keeps playing until draw stops it when the skill ends.
		SoundManager.getInstance().playSound("windSkill");
	}

  @Override
	public void reset() {
  	if(buffActive) {
  		buffActive = false;
  		buffElapsed = 0;
  		// Takes off the exact amount the buff added, before the base reset runs.
  		this.attackSpeedMs -= this.buffValues[2];
  	}
  	super.reset();
  }

  @Override
  public void updateTargetPoint() {
  	float px = getX() + getWidth() / 2f - 20f;
    float py = getY() + 15f;
  	// setTargetPosition reads these bounds to choose the facing.
  	bounds.setPosition(px, py);
  }

  @Override
  public void drawBuff(Batch sb, float delta) {
  	if(facingRight) {
  		if(GameUtil.hideEffects)return;
  	}else {
  		if(GameUtil.hideEffects)return;
  	}
  	// Both facings draw at the same place; nothing is drawn while effects are hidden.
  	sb.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 12f, getY() - 5f);
  }

  @Override
	public void positionHealthBar() {
		com.badlogic.gdx.scenes.scene2d.Actor healthBar = this.healthBar;
		Rectangle bound = bounds;
		if(facingRight) {
			// The bar sits 37 units above the top of bounds.
			healthBar.setPosition(bound.x + bound.width / 2f - 27f, bound.y + bound.height + 37f);
		}else {
			healthBar.setPosition(bound.x + bound.width / 2f - 25f, bound.y + bound.height + 37f);
		}
	}

	@Override
	public void onDeath() {
		super.onDeath();
		if(target == null || target.dead || target.isSilenced)
			return;
		// Skill 3: temporary damage buff, kept in buffValues[2] so it can be taken off again
		if(this.buffPercent > 0 && !this.buffActive && buffCooldown >= 5) {
			this.buffActive = true;
			// The cooldown is zeroed and only counts while the buff is off, so the next buff needs
			// 5 seconds after this one ends.
			this.buffCooldown = 0f;
			this.buffElapsed = 0f;
			// Example: lifetime 400 and buffPercent 20 add 80 to attackSpeedMs.
			this.buffValues[2] = this.lifetime * this.buffPercent / 100L;
			this.attackSpeedMs += this.buffValues[2];
			SoundManager.getInstance().playSoundIdleDefault("buff1");
		}
		boolean attackSkill = false;
		if(skill1Damage > 0) {
			// With frameCount 3 and the counter at 0, the fourth hit launches an effect instead of
			// striking.
			if (this.frameIndex >= this.frameCount) {
        this.frameIndex = 0;
        attackSkill  = true;
    	} else {
        this.frameIndex++;
    	}
    }
		if(attackSkill) {
			// When awakened, the trail effect is chosen with chance wakeChance; otherwise the
			// plain wind effect is launched.
			if(wakeUp && GameUtil.rollOutOfTen(this.wakeChance)) {
					WindTrailEffect se = Pools.obtain(WindTrailEffect.class);
					se.launch(this, world);
					if (GameUtil.battleGroup != null) {
						GameUtil.battleGroup.addActor(se);
					}
					if(GameUtil.uiStage != null)
						GameUtil.uiStage.add(se);
					SoundManager.getInstance().playSound("windSkill");
			}else {
				SoundManager.getInstance().playSoundIdleDefault("launch8");
				WindEffect se = Pools.obtain(WindEffect.class);
				se.launch(this, world);
				if (GameUtil.battleGroup != null) {
					GameUtil.battleGroup.addActor(se);
				}
				if(GameUtil.uiStage != null)
					GameUtil.uiStage.add(se);
			}
		}else {
			// A normal hit calls target.attack and then one half-strength hit: 200 becomes 100, or
			// 120 against a boss with bonusDefense 20; a crit adds aggroCount percent.
			target.attack(this, target.monsterType);
			boolean precise = GameUtil.rollOutOfTen(offsetX/10f);
			long value = this.attackSpeedMs * 50 / 100;
			if (target.monsterType == 'B' && bonusDefense > 0) {
				value = value + (bonusDefense * value / 100);
			}
			if(precise == true) {
				value += aggroCount * value / 100;
      	target.dealDamage(C(), value, true);
			}else {
				target.dealDamage(C(), value, false);
			}
		}
	}

	@Override
	public void setTargetPosition(float tx, float ty) {
		super.setTargetPosition(tx, ty);
		// Unlike the skill state, any new move target here stops the attack, clears the target and
		// starts walking.
		facingLocked   = true;
		attacking = false;
		target  = null;
		animState    = 'W';
		updateTargetPoint();
		Rectangle bound = bounds;
		com.badlogic.gdx.math.Vector2 lastTargetPoint = targetPoint;
		if(bound.x + bound.width / 2f < lastTargetPoint.x) {
			facingRight = true;
		}else {
			facingRight = false;
		}
	}

  @Override
	public void draw(Batch sb, float delta) {

  	super.draw(sb, delta);

  	// The appear animation plays once rather than looping; the buff expires when buffElapsed
  	// reaches buffDuration3.
  	if(buffActive) {
  		if (!GameUtil.pauseFlag) this.buffElapsed  += Gdx.graphics.getDeltaTime();
  		if (!windAppearAnim.isAnimationFinished(buffElapsed) && !GameUtil.hideEffects) sb.draw(windAppearAnim.getKeyFrame(buffElapsed), getX() - 60f, getY() - 30f);
  		if(buffElapsed >= buffDuration3) {
	      buffActive = false;
	      this.attackSpeedMs -= this.buffValues[2];
      }
  	}else {
		  // The cooldown stops growing at 6, which is above the 5 the buff needs.
		  if (!GameUtil.pauseFlag) { if(buffCooldown < 6)this.buffCooldown  += Gdx.graphics.getDeltaTime(); }
  	}

  	if(attacking2) {
  		// Skill timers follow the frame delta and stand still while paused.
  		if (!GameUtil.pauseFlag) { windTimer += Gdx.graphics.getDeltaTime(); attackTimer += Gdx.graphics.getDeltaTime(); hitTimer += Gdx.graphics.getDeltaTime(); }
  		windHitArea.setPosition(getX() - 40f, getY() - 10f);
  		if (!GameUtil.hideEffects) sb.draw(windAnim.getKeyFrame(windTimer, true), getX() - 80f, getY());
  		// Once windAnim reaches frame index 3, a second copy driven by windHitTimer and the wake
  		// animation are drawn as extra layers.
  		if (windAnim.getKeyFrameIndex(windTimer) >= 3) {
  			if (!GameUtil.pauseFlag) windHitTimer += Gdx.graphics.getDeltaTime();
        if (!GameUtil.hideEffects) sb.draw(windAnim.getKeyFrame(windHitTimer, true), getX() - 80f, getY());
        if (!GameUtil.hideEffects) sb.draw(windWakeAnim.getKeyFrame(windTimer, true), getX() - 70f, getY() - 10f);
      }

  		// After 6 seconds the skill ends and sets invincible; the return also skips updateAi for
  		// this frame.
  		if(attackTimer >= this.maxAttackTimer) {
  			attacking2   = false;
  			invincible   = true;
  			attacking = false;
  			SoundManager.getInstance().stopSound("windSkill");
  			return;
      }

  		// The whirlwind hits every enemy inside windHitArea twice a second
  		if(this.hitTimer >= 0.5f) {
  			hitTimer = 0f;
  			// Each tick copies every enemy, and the backward walk removes each one after checking
  			// it, so the list is empty between ticks.
  			for (int i = 0; i < this.world.size; i++) {
	            this.windTargets.add(world.get(i));
	       }
  			for (int j = this.windTargets.size - 1; j >= 0; j--) {
            Monster target = (Monster) windTargets.get(j);
            if (GameUtil.isTargetable(target) && windHitArea.overlaps(target.getBounds())) {
	            // Example: attackSpeedMs 200 with skill2Damage 40 deals 280; against a boss with
	            // bonusDefense 20 it becomes 240, then 336.
	            long damage = this.attackSpeedMs;
	            if (target.monsterType == 'B' && bonusDefense > 0) {
							damage = damage + (bonusDefense * damage / 100);
					 	}
	            damage = damage + (skill2Damage * damage / 100);
	            boolean precise = GameUtil.rollOutOfTen(offsetX/10f);
	            if(precise)
	            	damage += aggroCount * damage / 100;
	            target.dealDamage(C(), damage, precise);
	          }
	          windTargets.removeIndex(j);
	        }
  		}

  	}

  	updateAi(sb);
	}


	/** Skill 2 value: extra damage percent. */
	private int skill2Damage = 0;
	/** Buff amounts to take off again; index 2 is the attack added by the wind buff. */
	private long[] buffValues = new long[] { 0, 0, 0 };
}
