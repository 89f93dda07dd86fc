/*
 * Drives a pet that plays an idle-blink walk and a slashing attack, on top of the timers and state
 * of Hero2. loadAnimations builds 32 walk frames and 20 attack frames from per-pet atlases.
 * initAnimations sets attackDelay to 10, reads two skill values and registers one shared pool for
 * the fetter effect. onDeath takes an effect from that pool, starts it at the coordinates of
 * walkPoint and then clears walkPoint.
 */
package app.pet;

import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import game.hero.Hero2;

import app.db.ResultSet;
import app.monster2.SoundManager;
import effect.FetterSkillEffect;

import app.game.Assets;
import app.game.GameUtil;

public class FetterPet extends Hero2 {
	Array<Hero2>factory;

	public FetterPet(Array<Hero2>factory) {
		hurtState = 'P';
		this.factory = factory;
	}

	@Override
	public void drawAttackAnimation(Batch batch, float parentAlpha) {
		knockback = 0;
		attacking = true;
		updateAttackTimer(batch, parentAlpha);
		if(!GameUtil.hideEffects) {
			TextureRegion currentFrame = attackAnimation.getKeyFrame(stateTime, true);
			float x;
			float width;
			if(facingRight) {
				// Attack frames use a fixed 136 by 150 size instead of the actor size. Facing
				// right with getX() 0 draws at x -14; facing left draws at x 108 with width -136.
				// Both draw 3 pixels below getY().
				x = getX() - 14;
				width = 136;
			}else {
				x = getX() + 136 - 28;
				width = -136;
			}
			batch.draw(currentFrame, x, getY() - 3, getOriginX(), getOriginY(), width, 150, getScaleX(), getScaleY(), getRotation());
		}
	}
	
	@Override
	public void loadAnimations(float width, float height, String heroName, b2.Array world) {
		this.world = world;
		loadIdleAnimation(width, height, heroName);
		// The walk animation reuses the atlas's "Idle Blinking" regions, indices 0 to 31.
		final int TOTAL_FRAMES = 32;
		TextureRegion[] walkFrames = new TextureRegion[TOTAL_FRAMES];
		TextureAtlas spriteSheet1 = Assets.manager.get("image/pet/" + heroName + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES; i++) {
			walkFrames[i] = spriteSheet1.findRegion("Idle Blinking", i);
		}
		walkAnimation = new Animation<>(walkFrameDuration, walkFrames);
		
		final int TOTAL_FRAMES2 = 20;
		TextureRegion[] attackFrames = new TextureRegion[TOTAL_FRAMES2];
		TextureAtlas spriteSheet2 = Assets.manager.get("image/pet/" + heroName + "/attack.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES2; i++) {
			attackFrames[i] = spriteSheet2.findRegion("Slashing", i);
		}	
		attackAnimation = new Animation<>(attackFrameDuration, attackFrames);
	}
	@Override
	public void loadFromConfig(String productionId, ResultSet attr) {
		super.loadFromConfig(productionId, attr);
	}

	@Override
	public void initAnimations() {
		super.initAnimations();
		attackDelay = 10;
		skill1Damage = skillTable.get("skill1").get("level").get(skill1Level).getInt("data");
		skill2Power = skillTable.get("skill2").get("level").get(skill2Level).getInt("data");
		// descriptionCache acts as a once-only flag, so the FetterSkill pool is registered only
		// once. Pool(1, 6) keeps at most six freed effects.
		if(GameUtil.descriptionCache.get("FetterSkill") == null) {
			Pools.set(FetterSkillEffect.class, new Pool<FetterSkillEffect>(1, 6) {
				@Override
				protected FetterSkillEffect newObject() {
					GameUtil.discard("FetterSkill newObject");
					return new FetterSkillEffect();
				}
			});
			GameUtil.descriptionCache.put("FetterSkill", "FetterSkill");
		}
	}
	
	@Override
	public void updateTargetPoint() {
		float targetX;
		if(facingRight) {
			// Example: getX() 0 and width 100 give bounds.x 20 facing right and 40 facing left.
			targetX = getX() + getWidth()/2 - 30;
		}else {
			targetX = getX() + getWidth()/2 - 10;
		}
		bounds.setPosition(targetX, getY() + 35);
	}
	
	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		if(facingRight) {
			if(!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 1, getY() + 14);
			}
		}else {
			if(!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 28, getY() + 14);
			}
		}
	}


	@Override
	public void positionHealthBar() {
		boolean flip = facingRight;
		// The bar takes the same position for both facings: 25 left of the center of bounds and 30
		// above its top.
		healthBar.setPosition(bounds.x + bounds.width / 2 - 25, bounds.y + bounds.height + 30);
	}

	@Override
	public void onDeath() {
		FetterSkillEffect effect = Pools.obtain(FetterSkillEffect.class);
		// The coordinates are passed as floats, so clearing walkPoint right after does not move
		// the effect. After the clear, a later call starts from (0, 0) unless walkPoint is set
		// again.
		effect.reset(this, world, walkPoint.x, walkPoint.y);
		if (GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(effect);
		if (GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
		walkPoint.set(0,0);
		SoundManager.getInstance().playSoundIdleDefault("launch8");
	}
	
	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);
		facingLocked = true;
		attacking = false;
		target = null;
		animState = 'W';
		// Facing is chosen from the actor's center, not from bounds. A point exactly at the center
		// faces left.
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
