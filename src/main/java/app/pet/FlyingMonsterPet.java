/*
 * Drives a flying pet that shows its idle frames while moving and a 12-frame snapping attack cut
 * from one sprite sheet. initAnimations sets attackDelay to 5, reads skill values and registers
 * one shared pool for the fireball effect. onDeath takes an effect from that pool, starts it at
 * walkPoint and adds it to the battle group and UI stage. Left-facing draws shift x by the actor's
 * width.
 */
package app.pet;

import com.badlogic.gdx.graphics.Texture;
import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import game.hero.Hero2;

import app.db.ResultSet;
import app.monster2.SoundManager;
import effect.FireBallSkillEffect;

import app.game.Assets;
import app.game.GameUtil;

public class FlyingMonsterPet extends Hero2 {
	Array<Hero2>factory;

	public FlyingMonsterPet(Array<Hero2>factory) {
		hurtState = 'P';
		this.factory = factory;
	}

	@Override
	public void drawAttackAnimation(Batch batch, float parentAlpha) {
		knockback = 0;
		attacking = true;
		updateAttackTimer(batch, parentAlpha);
		if(!GameUtil.hideEffects) {
			batch.draw(attackAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + getWidth(), getY(),
	                getOriginX(), getOriginY(), facingRight ? getWidth() : -getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
	
	@Override
	public void drawIdleAnimation(Batch batch, float parentAlpha) {
		super.drawIdleAnimation(batch, parentAlpha);
	}
	
	@Override
	public void drawWalkAnimation(Batch batch, float parentAlpha) {
		// Bounds are refreshed on every walk frame so they track the moving actor. Walking reuses
		// the idle animation, since loadAnimations builds no walk frames.
		updateTargetPoint();

		if(!GameUtil.hideEffects) {
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + getWidth(), getY(), 
				facingRight ? getWidth() : -getWidth() , getHeight());
		}
		
	}
	@Override
	public void loadAnimations(float width, float height, String heroName, b2.Array world) {
		this.world = world;
		loadIdleAnimation(width, height, heroName);

		final int TOTAL_FRAMES = 12;
		TextureRegion[] attackFrames = new TextureRegion[TOTAL_FRAMES];

		// The sheet path is fixed and does not use heroName, so every pet of this class draws the
		// same attack frames.
		Texture sheet2 = Assets.manager.get("image/pet/pet1/flying_monster_2_red_flying_snapping.png", Texture.class);
		int rows = 3;
		int cols = 4;
		// split cuts the sheet into a 3-row, 4-column grid with integer cell sizes. For a 400 by
		// 300 sheet each cell is 100 by 100. tmp2[row][col] counts rows from the top.
		TextureRegion[][] tmp2 = TextureRegion.split(sheet2,
				sheet2.getWidth() / cols, sheet2.getHeight() / rows);

		// Bottom row: frames 0 - 3
		attackFrames[0] = tmp2[2][0];
		attackFrames[1] = tmp2[2][1];
		attackFrames[2] = tmp2[2][2];
		attackFrames[3] = tmp2[2][3];
			
		// Row 1 frames 4 - 7
		attackFrames[4] = tmp2[1][0];
		attackFrames[5] = tmp2[1][1];
		attackFrames[6] = tmp2[1][2];
		attackFrames[7] = tmp2[1][3];
			
		// Top row: frames 8 - 11
		attackFrames[8] = tmp2[0][0];
		attackFrames[9] = tmp2[0][1];
		attackFrames[10] = tmp2[0][2];
		attackFrames[11] = tmp2[0][3];
			
		attackAnimation = new Animation<>(attackFrameDuration, attackFrames);
	}
	@Override
	public void loadFromConfig(String productionId, ResultSet attr) {
		super.loadFromConfig(productionId, attr);
	}

	@Override
	public void initAnimations() {
		super.initAnimations();
		attackDelay = 5;
		skill1Damage = skillTable.get("skill1").get("level").get(skill1Level).getInt("data");
		skill2Power = skillTable.get("skill2").get("level").get(skill2Level).getInt("data");
		// Once-only registration, keyed by "FireBallSkill" in descriptionCache. Pool(1, 6) keeps
		// at most six freed effects.
		if(GameUtil.descriptionCache.get("FireBallSkill") == null) {
			Pools.set(FireBallSkillEffect.class, new Pool<FireBallSkillEffect>(1, 6) {
				@Override
				protected FireBallSkillEffect newObject() {
					GameUtil.discard("FireBallSkill newObject");
					return new FireBallSkillEffect();
				}
			});
			GameUtil.descriptionCache.put("FireBallSkill", "FireBallSkill");
		}
	}
	
	@Override
	public void updateTargetPoint() {
		float targetX;
		if(facingRight) {
			// Example: getX() 0 and width 100 give bounds.x 40 facing right and 30 facing left,
			// with bounds.y at getY() + 30.
			targetX = getX() + getWidth()/2 - 10;
		}else {
			targetX = getX() + getWidth()/2 - 20;
		}
		bounds.setPosition(targetX, getY() + 30);
	}
	
	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		if(facingRight) {
			if(!GameUtil.hideEffects) {
				// The buff sits at getX() + 22 for both facings.
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 22, getY());
			}
		}else {
			if(!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 22, getY());
			}
		}
	}


	@Override
	public void positionHealthBar() {
		if(facingRight) {
			// Example: bounds (40, 30, 20, 40) put the bar at (20, 85) facing right.
			healthBar.setPosition(bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height + 15);
		}else {
			healthBar.setPosition(bounds.x + bounds.width / 2 - 25, bounds.y + bounds.height + 15);
		}
	}

	@Override
	public void onDeath() {
			FireBallSkillEffect effect = Pools.obtain(FireBallSkillEffect.class);
			// walkPoint is passed as it is and not cleared here, so repeated calls start from the
			// same point until it changes.
			effect.begin(this, world, walkPoint);
			if (GameUtil.battleGroup != null)GameUtil.battleGroup.addActor(effect);
			if (GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
			SoundManager.getInstance().playSoundIdleDefault("launch1");
	}
	
	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);
		facingLocked = true;
		attacking = false;
		target = null;
		animState = 'W';
		// Facing is chosen from the actor's center. Moving cancels the attack and target and
		// switches to the walk state.
		if (getX() + getWidth() / 2 < targetPoint.x) {
			this.facingRight = true;
		} else {
			this.facingRight = false;
		}
	}
	@Override	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		updateAiTarget(batch);
	}
}
