/*
 * Drives a pet that casts a lightning effect at its target partway through its attack.
 * loadAnimations takes seven walk frames and seven attack frames, by offset index, from two
 * atlases. initAnimations reads skill values and registers one shared pool for the lightning
 * effect. During an attack, updateAttackTimer calls onDeath once at the launch frame. onDeath aims
 * at a live target's center when there is one, launches only at a point with positive coordinates,
 * then clears walkPoint.
 */
package app.pet;

import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import game.hero.Hero2;

import app.db.ResultSet;
import app.monster2.SoundManager;
import effect.LightningSkillEffect;

import app.game.Assets;
import app.game.GameUtil;

public class LightningPet extends Hero2 {
	Array<Hero2>factory;

	public LightningPet(Array<Hero2>factory) {
		hurtState = 'P';
		this.factory = factory;
	}
	@Override
	public void resetAttack() {
		super.resetAttack();
	}
	@Override
	public void drawAttackAnimation(Batch batch, float parentAlpha) {
		knockback = 0;
		attacking = true;
		updateAttackTimer(batch, parentAlpha);
		if(!GameUtil.hideEffects) {
			batch.draw(attackAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 100, getY(),
	                getOriginX(), getOriginY(), facingRight ? getWidth() : -getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
	
	@Override
	public void drawIdleAnimation(Batch batch, float parentAlpha) {
		if(!GameUtil.hideEffects) {
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 100, getY(),
	                facingRight ? getWidth() : -getWidth(), getHeight());
		}
	}

	@Override
	public void drawWalkAnimation(Batch batch, float parentAlpha) {
		if(!GameUtil.hideEffects) {
			batch.draw(walkAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 100, getY(),
				facingRight ? getWidth() : -getWidth() , getHeight());
		}
	}

	@Override
	public void updateAttackTimer(Batch batch, float parentAlpha) {
		// A finished animation resets first. Otherwise onDeath runs once, at key frame index 5
		// (the sixth of seven frames), because returning then stays true unless reset.
		if (attackAnimation.isAnimationFinished(stateTime)) {
			resetAttack();
		}else if(attackAnimation.getKeyFrameIndex(stateTime) >= attackDelay && !returning) {
			// Fire the skill once per attack, when the attack animation reaches the launch frame
			returning = true;
			onDeath();
		}
	}

	@Override
	public void loadAnimations(float width, float height, String heroName, b2.Array world) {
		this.world = world;
		loadIdleAnimation(width, height, heroName);
		
		final int TOTAL_FRAMES = 7;
		TextureRegion[] walkFrames = new TextureRegion[TOTAL_FRAMES];
		TextureAtlas spriteSheet1 = Assets.manager.get("image/pet/" + heroName + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES; i++) {
			// Walk uses regions 10 to 16 of "X-SMALL_01", and attack uses regions 28 to 34 from
			// attack2.atlas. TOTAL_FRAMES sizes both arrays.
			walkFrames[i] = spriteSheet1.findRegion("X-SMALL_01", i + 10);
		}
		walkAnimation = new Animation<>(walkFrameDuration, walkFrames);

		TextureRegion[] attackFrames = new TextureRegion[TOTAL_FRAMES];
		TextureAtlas spriteSheet2 = Assets.manager.get("image/pet/" + heroName + "/attack2.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES; i++) {
			attackFrames[i] = spriteSheet2.findRegion("X-SMALL_01", i + 28);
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
		attackDelay = 5;
		skill1Damage = skillTable.get("skill1").get("level").get(skill1Level).getInt("data");
		JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
		skill2Power = data.getInt("data");
		skillTwoExtra = data.getFloat("data2");
		// Once-only pool registration, keyed by "LightningSkill". Pool(1, 6) keeps at most six
		// freed effects. data2 is read as a float above.
		if(GameUtil.descriptionCache.get("LightningSkill") == null) {
			Pools.set(LightningSkillEffect.class, new Pool<LightningSkillEffect>(1, 6) {
				@Override
				protected LightningSkillEffect newObject() {
					GameUtil.discard("LightningSkill newObject");
					return new LightningSkillEffect();
				}
			});
			GameUtil.descriptionCache.put("LightningSkill", "LightningSkill");
		}
	}
	
	@Override
	public void updateTargetPoint() {
		float targetX;
		// Example: getX() 0 and width 200 give bounds.x 50 facing right and 30 facing left, with
		// bounds.y at getY() + 15.
		if(facingRight) {
			targetX = getX() + getWidth()/2 - 50;
		}else {
			targetX = getX() + getWidth()/2 - 70;
		}
		bounds.setPosition(targetX, getY() + 15);
	}
	
	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		if(facingRight) {
			if(!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 12, getY() - 1);
			}
		}else {
			if(!GameUtil.hideEffects) {
				batch.draw(powerEffect.getKeyFrame(effectTimer, true), getX() + 12, getY() - 1);
			}
		}
	}

	@Override
	public void onDeath() {
		// A live target overrides walkPoint with the center of its bounds: bounds (200, 100, 40,
		// 60) give (220, 130).
		if(target != null && !target.dead){
			Rectangle bound = target.getBounds();
			walkPoint.set(bound.getX() + bound.getWidth()/2, bound.getY() + bound.getHeight()/2);
		}

		// Points with x or y at or below 0 are skipped. Because walkPoint is cleared after a
		// launch, a later call with no live target and no new point launches nothing.
		if(walkPoint.x > 0 && walkPoint.y > 0){
			LightningSkillEffect effect = Pools.obtain(LightningSkillEffect.class);
			effect.begin(this, world, walkPoint);
			if (GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(effect);
			if (GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
			walkPoint.set(0,0);
			SoundManager.getInstance().playSoundIdleDefault("launch1");
		}
	}

	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);
		facingLocked = true;
		attacking = false;
		target = null;
		animState = 'W';
		// Facing comes from the actor's center. Moving cancels the attack and target and enters
		// the walk state.
		if (getX() + getWidth() / 2 < targetPoint.x) {
			facingRight = true;
		} else {
			facingRight = false;
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		updateAiTarget(batch);
	}
}
