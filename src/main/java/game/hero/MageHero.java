/*
 * Hero whose hits launch a pooled effect toward targetPoint and whose skill fires several pooled
 * projectiles at the tapped point. startSkill stores that point in walkPoint and restarts the
 * attack animation; stopAttack then launches three projectiles, or wakeBuffCount of them when
 * wakeUp is set. draw runs findTarget each frame, and initAnimations must run before the attacks
 * so skill values and pools are ready.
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
import game.skill.BuffMageEffect;
import game.skill.ProjectileSkill;
import x1.e_2;

public class MageHero extends Hero2 {
	e_2 stage;
	int buffPower = 0;
	float buffDuration2 = 0;
	private int wakeBuffCount = 3;
	
	public MageHero(e_2 stage) {
		this.stage = stage;
	}
	
	@Override
	public void loadAnimations(float idleX, float idleY, String model, Array<Monster> monsters) {
		this.world = monsters;
		loadIdleAnimation(idleX, idleY, model);
		
		// Walk uses 8 "Run" regions and attack 8 "Attack" regions, indexed from 0.
		final int WALK_FRAME_COLS = 8;
		TextureRegion[] walkFrames = new TextureRegion[WALK_FRAME_COLS];
		TextureAtlas walkAtlas = Assets.Assets.get("image/hero/"+model+"/walk.atlas", TextureAtlas.class);
		for (int j = 0; j < WALK_FRAME_COLS; j++) {
			walkFrames[j] = walkAtlas.findRegion("Run", j);
		}
		walkAnimation = new Animation<TextureRegion>(walkFrameDuration, walkFrames);
		
		// ATTACK 8
		final int ATTACK_FRAME_COLS = 8;
		TextureRegion[] attackFrames = new TextureRegion[ATTACK_FRAME_COLS];
		TextureAtlas attackAtlas = Assets.Assets.get("image/hero/"+model+"/attack.atlas", TextureAtlas.class);
		for (int j = 0; j < ATTACK_FRAME_COLS; j++) {
			attackFrames[j] = attackAtlas.findRegion("Attack", j);
		}
		attackAnimation = new Animation<TextureRegion>(attackFrameDuration, attackFrames);
	}
	
	@Override
	public void loadFromConfig(String model, ResultSet rs) {
		super.loadFromConfig(model, rs);
	}
	
	@Override
	public void initAnimations() {
		super.initAnimations();
		
		// Set after the super call so this value of 4 takes effect over anything set there.
		attackDelay = 4;
		if(!skill1Level.equals("0")) {
			JsonValue data = skillTable.get("skill1").get("level").get(skill1Level);
			skill1Damage = data.getInt("data") + bonusDamage;
			frameCount = data.getInt("data2");
		}
		if(!skill2Level.equals("0")) {
			JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Power = data.getInt("data") + bonusDamage;
			mpCost = data.getInt("mp");
		}
		
		// Skill 3 is read unconditionally, so the table needs an entry for the current
		// skill3Level.
		JsonValue data = skillTable.get("skill3").get("level").get(skill3Level);
		buffPower = data.getInt("data");
		buffDuration2 = data.getFloat("data2");
		if(wakeUp) {
			wakeBuffCount = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data");
		}
		
		// One cache key guards both pool registrations, so they are set together and only once.
		if(GameUtil.descriptionCache.get("BuffMageMasterSkill") == null) {
			Pools.set(BuffMageEffect.class, new Pool<BuffMageEffect>(2, 20) {
				protected BuffMageEffect newObject() {
					GameUtil.discard("BuffMageSkill newObject()!!");
					return new BuffMageEffect();
				}
			});
			
			Pools.set(ProjectileSkill.class, new Pool<ProjectileSkill>(1, 4) {
				protected ProjectileSkill newObject() {
					GameUtil.discard("BuffMageMasterSkill newObject()!!");
					return new ProjectileSkill();
				}
			});
			GameUtil.descriptionCache.put("BuffMageMasterSkill", "BuffMageMasterSkill");
		}
	}
	
	@Override
	public void stopAttack() {
		super.stopAttack();
		
		// The skill point stored by startSkill is read once and shared by every projectile.
		float x = walkPoint.x;
		float y = walkPoint.y;
		
		// With wakeUp and a wake count of 5, five launches get i from 0 to 4; without wakeUp three
		// launch and the count passed stays at its default of 3.
		int time = wakeUp ? wakeBuffCount : 3;
		for (int i = 0; i < time; i++) {
			ProjectileSkill buff = Pools.obtain(ProjectileSkill.class);
			buff.launch(x, y, this, world, buffPower, buffDuration2, i, wakeBuffCount);
			stage.G0(buff);
			if(GameUtil.uiStage != null) GameUtil.uiStage.add(buff);
		}
	}
	
	@Override
	public void startSkill(float screenX, float screenY) {
		super.startSkill(screenX, screenY);
		
		walkPoint.set(screenX, screenY);
		attacking = false;
		animState = 'A';
		stateTime = 0;
		attacking2 = true;
	}
	
	@Override
	public void updateTargetPoint() {
		float w = 50f;
		float h = 60f;
		// Centres a 50 by 60 box on the actor: an actor at x 0 with width 100 gives tx 25.
		float tx = getX() + getWidth() / 2 - w / 2;
		float ty = getY() + getHeight() / 2 - h / 2;
		bounds.setPosition(tx, ty);
	}
	
	@Override
	public void onDeath() {
		super.onDeath();
		
		boolean isNormalAttack = false;
		// Same counter as the other heroes: every (frameCount + 1)th hit resets frameIndex and
		// passes true as the last launch argument.
		if(skill1Damage > 0) {
			if(frameIndex >= frameCount) {
				frameIndex = 0;
				isNormalAttack = true;
				
			} else {
				frameIndex ++;
			}
		} 
		
		BuffMageEffect effect = Pools.obtain(BuffMageEffect.class);
		effect.launch(this, world, targetPoint, isNormalAttack);
		// The effect goes through addEffect and to uiStage, not to stage.
		addEffect(effect);
		if(GameUtil.uiStage != null) GameUtil.uiStage.add(effect);
	}

	@Override
	public void draw(Batch batch , float parentAlpha) {
		super.draw(batch, parentAlpha);
		findTarget(batch);
	}
}
