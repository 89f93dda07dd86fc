/*
 * Melee hero that summons up to three skeletons, plus up to two more when wakeUp is set, and
 * triggers a timed area effect from its hits. Summons are built lazily on first use, added to
 * summonList once, then respawned and re-added to the stage each time stopAttack runs; die and
 * reset call clearTargetAndDie on any still attached to a parent. onDeath either hits the target
 * directly or launches a pooled slash effect, and starts the dark skill effect when its cooldown,
 * advanced in draw, is clear. initAnimations must run before hits and summons so the skill values
 * are set.
 */
package game.hero;

import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.db.ResultSet;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import game.skill.DarkKnightEffect;
import game.skill.DarkKnightSlashEffect;
import app.monster2.SoundManager;
import app.enemy.DarkKnightSummon;
import app.enemy.SkeletonHero;
import x1.e_2;

public class DarkKnightHero extends Hero2 {
	private e_2 stage;
	private Array<Hero2> summonList;
	
	private DarkKnightSummon skeletonA;
	private SkeletonHero skeletonB;
	private DarkKnightSummon skeletonC;
	private SkeletonHero wakeSkeletonB;
	private DarkKnightSummon wakeSkeletonC;
	
	// skill 2
	public int skeletonCount = 1;

	// skill 3
	public float attackRange = 15f;
	public int darkSkillDamage = 0;
	public float darkSkillDuration = 0;
	/**
	 * darkSkillActive and darkSkillTimer form a cooldown: onDeath sets the flag, draw advances the
	 * timer while it is set, and both reset once the timer reaches darkSkillDuration.
	 */
	private boolean darkSkillActive = false;
	private float darkSkillTimer = 0;
	private int wakeSkeletonCount = 1;

	public DarkKnightHero(e_2 stage, Array<Hero2> summonList) {
		this.stage = stage;
		this.summonList = summonList;
	}
	
	@Override
	public void die() {
		super.die();
		
		// Only skeletons that still have a parent are killed; the wake ones are checked only while
		// wakeUp is set.
		if(skeletonA != null && skeletonA.getParent() != null) skeletonA.clearTargetAndDie();
		if(skeletonB != null && skeletonB.getParent() != null) skeletonB.clearTargetAndDie();
		if(skeletonC != null && skeletonC.getParent() != null) skeletonC.clearTargetAndDie();
		if(wakeUp && wakeSkeletonB != null && wakeSkeletonB.getParent() != null) wakeSkeletonB.clearTargetAndDie();
		if(wakeUp && wakeSkeletonC != null && wakeSkeletonC.getParent() != null) wakeSkeletonC.clearTargetAndDie();
	}

	@Override
	public void loadAnimations(float idleX, float idleY, String model, Array<Monster> monsters) {
		{
			this.attackDelay = 13;
			this.world = monsters;
			loadIdleAnimation(idleX, idleY, model);

			// Walk regions are looked up by the "Walk_" prefix with indexes 0 to 23, and attack
			// regions by "Attack_" with indexes 0 to 14.
			final int WALK_FRAME_COLS = 24;
			TextureRegion[] walkFrames = new TextureRegion[WALK_FRAME_COLS];
			TextureAtlas walkAtlas = Assets.Assets.get("image/hero/"+model+"/walk.atlas", TextureAtlas.class);
			for (int j = 0; j < WALK_FRAME_COLS; j++) {
				walkFrames[j] = walkAtlas.findRegion("Walk_", j);
			}
			walkAnimation = new Animation<TextureRegion>(walkFrameDuration, walkFrames);

			// ATTACK 1
			final int ATTACK_FRAME_COLS = 15;
			TextureRegion[] attackFrames = new TextureRegion[ATTACK_FRAME_COLS];
			TextureAtlas attackAtlas = Assets.Assets.get("image/hero/"+model+"/attack.atlas", TextureAtlas.class);
			for (int j = 0; j < ATTACK_FRAME_COLS; j++) {
				attackFrames[j] = attackAtlas.findRegion("Attack_", j);
			}
			attackAnimation = new Animation<TextureRegion>(attackFrameDuration, attackFrames);
		}
	}
	
	@Override
	public void loadFromConfig(String model, ResultSet rs) {
		super.loadFromConfig(model, rs);
	}
	
	@Override
	public void initAnimations() {
		super.initAnimations();
		
		if(!skill1Level.equals("0")) {
			JsonValue data = skillTable.get("skill1").get("level").get(skill1Level);
			int combo = data.getInt("data2");
			// Skill damages here add bonusDamage, and combo becomes frameCount, the number of
			// direct hits between slash effects.
			skill1Damage = data.getInt("data") + bonusDamage;
			frameCount = combo;
			
			if(GameUtil.descriptionCache.get("DarkKnightSkillEffect") == null) {
				Pools.set(DarkKnightSlashEffect.class, new Pool<DarkKnightSlashEffect>(2, 5) {
					protected DarkKnightSlashEffect newObject() {
						GameUtil.discard("DarkKnightSkillEffect newObject()!!");
						return new DarkKnightSlashEffect();
					}
				});
				GameUtil.descriptionCache.put("DarkKnightSkillEffect", "DarkKnightSkillEffect");
			}
		}
		
		if(!skill2Level.equals("0")) {
			final JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
			hitBoxWidth = data.getInt("data");
			// skeletonCount sets how many regular skeletons stopAttack brings back: A always, B
			// from 2, C from 3.
			skeletonCount = data.getInt("data2");
			mpCost = data.getInt("mp");
		}
		
		if(!skill3Level.equals("0")) {
			final JsonValue data = skillTable.get("skill3").get("level").get(skill3Level);
			darkSkillDamage = data.getInt("data") + bonusDamage;
			darkSkillDuration = data.getFloat("data2");
			if(GameUtil.descriptionCache.get("DarkKnightSkill") == null) {
				Pools.set(DarkKnightEffect.class, new Pool<DarkKnightEffect>(1, 4) {
					protected DarkKnightEffect newObject() {
						GameUtil.discard("DarkKnightSkill newObject()!!");
						return new DarkKnightEffect();
					}
				});

				GameUtil.descriptionCache.put("DarkKnightSkill", "DarkKnightSkill");
			}
		}
		// The wake summon count is read only when wakeUp is set; otherwise it stays at 1.
		if(wakeUp) {
			wakeSkeletonCount = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data");
		}
	}
	
	@Override
	public void stopAttack() {
		super.stopAttack();
		
		// wake is false for the three regular skeletons and set true before the wake ones, and is
		// handed to applyStats.
		boolean wake = false;
		// Each skeleton is created, configured and added to summonList only once; later calls just
		// respawn it at the hero's position and add it to the stage again.
		if(skeletonA == null) {
			skeletonA = new DarkKnightSummon();
			skeletonA.applyStats("skeleton1", this, wake);
			skeletonA.initAnimations();
			skeletonA.loadAnimations(getX(), getY(), "skeleton1", world);
			summonList.add(skeletonA);

		}
		skeletonA.respawn(getX(), getY());
		stage.G0(skeletonA);

		if(skeletonCount >= 2) {
			if(skeletonB == null) {
				skeletonB = new SkeletonHero();
				skeletonB.applyStats("skeleton2", this, wake);
				skeletonB.initAnimations();
				skeletonB.loadAnimations(getX(), getY(), "skeleton2", world);
				summonList.add(skeletonB);

			}
			skeletonB.respawn(getX(), getY());
			stage.G0(skeletonB);

		}
		
		if(skeletonCount >= 3) {
			if(skeletonC == null) {
				skeletonC = new DarkKnightSummon();
				skeletonC.applyStats("skeleton3", this, wake);
				skeletonC.initAnimations();
				skeletonC.loadAnimations(getX(), getY(), "skeleton3", world);
				summonList.add(skeletonC);

			}
			skeletonC.respawn(getX(), getY());
			stage.G0(skeletonC);

		}
		
		wake = true;
		if(wakeUp) {
			if(wakeSkeletonB == null) {
				wakeSkeletonB = new SkeletonHero();
				wakeSkeletonB.applyStats("skeleton2", this, wake);
				wakeSkeletonB.initAnimations();
				wakeSkeletonB.loadAnimations(getX(), getY(), "skeleton2", world);
				summonList.add(wakeSkeletonB);
			}
			wakeSkeletonB.respawn(getX(), getY());
			stage.G0(wakeSkeletonB);

			if(wakeSkeletonCount > 1) {
				if(wakeSkeletonC == null) {
					wakeSkeletonC = new DarkKnightSummon();
					wakeSkeletonC.applyStats("skeleton3", this, wake);
					wakeSkeletonC.initAnimations();
					wakeSkeletonC.loadAnimations(getX(), getY(), "skeleton3", world);
					summonList.add(wakeSkeletonC);
				}
				wakeSkeletonC.respawn(getX(), getY());
				stage.G0(wakeSkeletonC);
			}
		}
		SoundManager.getInstance().playSound("buff2");
	}

	@Override
	public void startSkill(float screenX, float screenY) {
		super.startSkill(screenX, screenY);
		animState = 'A';
		stateTime = 0;
		// attacking2 makes setTargetPosition return right after its super call, so taps during the
		// skill do not change walking state, target or facing.
		attacking2 = true;
		
		facingLocked = false;
	}

	@Override
	public void reset() {
		super.reset();

		if (skeletonA != null && skeletonA.getParent() != null) skeletonA.clearTargetAndDie();
		if (skeletonB != null && skeletonB.getParent() != null) skeletonB.clearTargetAndDie();
		if (skeletonC != null && skeletonC.getParent() != null) skeletonC.clearTargetAndDie();
		if (wakeUp && wakeSkeletonB != null && wakeSkeletonB.getParent() != null) wakeSkeletonB.clearTargetAndDie();
		if (wakeUp && wakeSkeletonC != null && wakeSkeletonC.getParent() != null) wakeSkeletonC.clearTargetAndDie();
	}

	@Override
	public void updateTargetPoint() {
		// The hitbox sits 25 left of centre when facing right and 15 when facing left, 15 above
		// the actor's y.
		float x = facingRight ? getX() + getWidth()/2 - 25: getX() + getWidth()/2 - 15;
		float y = getY() + 15 ;
		bounds.setPosition(x, y);
	}

	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		TextureRegion frame;
		// Nothing is drawn when hideEffects is set; the looping effect frame goes 10 right of x
		// when facing right and 27 when facing left, 9 below y.
		if(facingRight) {
			if(GameUtil.hideEffects) return;
			frame = (TextureRegion) powerEffect.getKeyFrame(effectTimer , true);
			batch.draw(frame, getX() + 10 , getY() - 9);
			
		} else {
			if(GameUtil.hideEffects) return;
			frame = (TextureRegion) powerEffect.getKeyFrame(effectTimer , true);
			batch.draw(frame, getX() + 27, getY() - 9);
		}
	}
	
	@Override
	public void positionHealthBar() {
		if (facingRight) {
			healthBar.setPosition(bounds.x + bounds.width / 2 - 27, bounds.y + bounds.height + 35);
		} else	{
			healthBar.setPosition(bounds.x + bounds.width / 2 - 15, bounds.y + bounds.height + 35);
		}
	}
	
	 @Override
	public void onDeath() {
		super.onDeath();
		//darkSkill -> duration sec

		if(target != null && !target.dead && !target.isSilenced)
		{
			// Hit counter: with frameCount 2 the hits go direct, direct, then slash, and
			// frameIndex returns to 0 on the slash.
			boolean isNormalAttack = false;
			if(skill1Damage > 0) {
				if(frameIndex >= frameCount) {
					frameIndex = 0;
					isNormalAttack = true;
				} else {
					frameIndex ++;
				}
			} 

			if(isNormalAttack) {
				DarkKnightSlashEffect win = Pools.obtain(DarkKnightSlashEffect.class);
				win.launch(this, world);
				if(GameUtil.battleGroup != null) GameUtil.battleGroup.G0(win);
				if(GameUtil.uiStage != null) GameUtil.uiStage.add(win);
				
			} else {
				target.attack(this, target.monsterType);
				// A direct hit clears target, so no further hit lands until a new target is set.
				target = null;
			}
		}


		// Needs a learned skill 3 and a clear cooldown; the effect goes to this hero's stage,
		// while the slash effect goes to battleGroup.
		if(darkSkillDamage > 0 && !darkSkillActive && darkSkillTimer <= 0) {
			darkSkillActive = true;
			DarkKnightEffect win = Pools.obtain(DarkKnightEffect.class);
			win.launch(this, world, darkSkillDamage);
			if(stage != null) stage.G0(win);
			if(GameUtil.uiStage != null) GameUtil.uiStage.add(win);
		}
	}

	 @Override
	public void setTargetPosition(float screenX, float screenY) {
			super.setTargetPosition(screenX, screenY);
				if (attacking2) {
				return;
		    }
			facingLocked = true;

			attacking = false;
			target = null;
			animState = 'W';
			
			// updateTargetPoint runs before the facing test, so the bounds centre compared to the
			// target still uses the offset of the previous facing.
			updateTargetPoint();

			if (bounds.x + bounds.width / 2 < targetPoint.x) {
				facingRight = true;
			} else {
				facingRight = false;
			}
	}

	@Override
	public void draw(Batch batch , float parentAlpha) {
		super.draw(batch, parentAlpha);
		updateAi(batch);

		if(!GameUtil.pauseFlag && darkSkillActive) {
			// The cooldown advances by frame delta only while not paused; with a duration of 3,
			// about three seconds of unpaused frames pass before onDeath can launch the effect
			// again.
			darkSkillTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
			if(darkSkillTimer >= darkSkillDuration) {
				darkSkillActive = false;
				darkSkillTimer = 0;
			} 
		}

	}

	/** Skill 2 value: percent of this hero's stats that the summoned skeletons get. */
	public int hitBoxWidth = 0;
}
