/*
 * Drives a pet actor that walks, idles and plays a fireball attack, on top of the state and timers
 * of Hero2. loadAnimations fills the walk and attack animations from per-pet atlases.
 * initAnimations reads skill values and registers one shared pool for the fireball effect. While
 * the attack animation plays, updateAttackTimer calls onDeath once at the launch frame, which
 * takes an effect from that pool, starts it at walkPoint and adds it to the battle group and UI
 * stage.
 */
package app.pet;

import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import game.hero.Hero2;

import app.db.ResultSet;
import app.monster2.SoundManager;
import effect.PetFireballSkillEffect;

import app.game.Assets;
import app.game.GameUtil;

public class DemonPet extends Hero2 {
	Array<Hero2>factory;
	
	public DemonPet(Array<Hero2>factory) {
		hurtState = 'P';
		this.factory = factory;
	}

	@Override
	public void drawAttackAnimation(Batch batch, float parentAlpha) {
		knockback = 0;
		attacking = true;
		updateAttackTimer(batch, parentAlpha);
		if(!GameUtil.hideEffects) {
			// Left-facing draws use a negative width from getX() + 185, the same anchor the idle
			// and walk draws use, so all three poses share one reference point.
			batch.draw(attackAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 185, getY(),
					getOriginX(), getOriginY(), facingRight ? getWidth() : -getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
	
	@Override
	public void drawIdleAnimation(Batch batch, float parentAlpha) {
		if(!GameUtil.hideEffects) {
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 185, getY(),
					facingRight ? getWidth() : -getWidth(), getHeight());
		}
	}

	@Override
	public void drawWalkAnimation(Batch batch, float parentAlpha) {
		if(!GameUtil.hideEffects) {
			batch.draw(walkAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + 185, getY(),
					facingRight ? getWidth() : -getWidth() , getHeight());
		}
	}

	@Override
	public void updateAttackTimer(Batch batch, float parentAlpha) {
		// A finished animation resets before any launch check. With attackDelay 5 and ten attack
		// frames, onDeath runs when key frame index 5, the sixth frame, is reached. returning then
		// stays true unless reset, so later frames skip this branch.
		if (attackAnimation.isAnimationFinished(stateTime)) {
			resetAttack();
		}else if(attackAnimation.getKeyFrameIndex(stateTime) >= attackDelay && !returning) {
			// Fire the skill once per attack, when the attack animation reaches the launch frame
			returning = true;
			onDeath();
		}
	}
	
	// Only the left half of the sprite reacts to touches
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The hit area is half-open: with getX() 100 and width 200, an x from 100 up to but not
		// including 200 hits. A non-touchable query returns null.
		if(!touchable || x < getX() || x >= getX() + getWidth()/2 || y < getY() || y >= getY()+ getHeight()) return null;
		return this;
	}

	@Override
	public void loadAnimations(float width, float height, String heroName, b2.Array world) {
		this.world = world;
		loadIdleAnimation(width, height, heroName);
		
		// Indices 0 to 11 are looked up by region name. TextureAtlas.findRegion returns null for
		// an index the atlas lacks, which would leave a null frame in the animation.
		final int TOTAL_FRAMES = 12;
		TextureRegion[] walkFrames = new TextureRegion[TOTAL_FRAMES];
		TextureAtlas spriteSheet1 = Assets.manager.get("image/pet/" + heroName + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES; i++) {
			walkFrames[i] = spriteSheet1.findRegion("__demon_walk_flames", i);
		}
		walkAnimation = new Animation<>(walkFrameDuration, walkFrames);

		final int TOTAL_FRAMES2 = 10;
		TextureRegion[] attackFrames = new TextureRegion[TOTAL_FRAMES2];
		TextureAtlas spriteSheet2 = Assets.manager.get("image/pet/" + heroName + "/attack.atlas", TextureAtlas.class);
		for (int i = 0; i < TOTAL_FRAMES2; i++) {
			attackFrames[i] = spriteSheet2.findRegion("__demon_fire_fireball_action_flames", i);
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
		// Each value comes from the JSON skill table at skillN.level[current level]. A level past
		// the table's end gives null from get, and the following getInt then fails.
		skill1Damage = skillTable.get("skill1").get("level").get(skill1Level).getInt("data");
		JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
		skill2Power = data.getInt("data");
		skillTwoExtra = data.getInt("data2");
		// descriptionCache acts as a once-only flag, so the pool is registered only the first time
		// this key is seen. Pool(1, 6) starts with room for one effect and keeps at most six freed
		// effects.
		if(GameUtil.descriptionCache.get("Pet4Skill") == null) {
			Pools.set(PetFireballSkillEffect.class, new Pool<PetFireballSkillEffect>(1, 6) {
				@Override
				protected PetFireballSkillEffect newObject() {
					GameUtil.discard("Pet4Skill newObject");
					return new PetFireballSkillEffect();
				}
			});
			GameUtil.descriptionCache.put("Pet4Skill", "Pet4Skill");
		}
	}
	
	@Override
	public void updateTargetPoint() {
		float targetX;
		if(facingRight) {
			// Example: with getX() 0 and width 200, bounds.x becomes 60 facing right or 45 facing
			// left, and bounds.y is getY() + 50.
			targetX = getX() + getWidth()/2 - 40;
		}else {
			targetX = getX() + getWidth()/2 - 55;
		}
		bounds.setPosition(targetX, getY() + 50);
	}
	
	@Override
	public void drawBuff(Batch batch, float parentAlpha) {
		TextureRegion region;
		if(facingRight) {
			if(!GameUtil.hideEffects) {
				region = powerEffect.getKeyFrame(effectTimer, true);
			}else {
				return;
			}
			batch.draw(region, bounds.x - 15, bounds.y - 40);
		}else {
			if(!GameUtil.hideEffects) {
				region = powerEffect.getKeyFrame(effectTimer, true);
			}else {
				return;
			}
			batch.draw(region, bounds.x - 20, bounds.y - 40);
		}
	}


	@Override
	public void positionHealthBar() {
		if(facingRight) {
			healthBar.setPosition(bounds.x + bounds.width / 2 - 20, bounds.y + bounds.height + 45);
		}else {
			healthBar.setPosition(bounds.x + bounds.width / 2 - 35, bounds.y + bounds.height + 45);
		}
	}

	@Override
	public void onDeath() {
		PetFireballSkillEffect effect = Pools.obtain(PetFireballSkillEffect.class);
		effect.begin(this, world, walkPoint);
		if (GameUtil.battleGroup != null) GameUtil.battleGroup.addActor(effect);
		if (GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
		SoundManager.getInstance().playSoundIdleDefault("launch1");
	}
	
	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);
		// Moving to a point cancels any attack and target, switches to the walk state and locks
		// facing. Facing is chosen from the center of bounds, so a point exactly at that center
		// faces left.
		facingLocked = true;
		attacking = false;
		target = null;
		animState = 'W';
		if (bounds.x + bounds.width / 2 < targetPoint.x) {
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
