/*
 * Implements a magic skill unit that, while ready, locks onto the first targetable monster and
 * plays its idle animation as the attack. When that animation reaches frame 6, onDeath spawns a
 * pooled MagicTower effect at targetPoint. This happens once per animation, because returning
 * stays true until the animation finishes and the attack is reset. The skill-1 level data sets
 * skill1Damage and the data2 fields during initAnimations.
 */
package app.skill;

import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.MagicTower;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.SpriteBatch;
import game.hero.Hero2;
import u1.Rectangle;
import app.db.ResultSet;

public class MagicSkill extends Hero2 {
	
	public MagicSkill(){
		hurtState = 'T';
		ranged = true;
	}

	@Override
	public void drawAttackAnimation(f1.Batch sb, float delta){
		knockback = 0;
		attacking = true;
		
		updateAttackTimer(sb, delta);
		if(!GameUtil.hideEffects){
			// Draws the looping idle frame; when facing left, x is shifted by the width and the
			// width is negated to mirror the image.
			sb.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight? getX(): (getX() + getWidth()), getY(), getOriginX(), getOriginY(), 
					facingRight? getWidth(): -getWidth(),getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}

	@Override
	public void updateAttackTimer(com.badlogic.gdx.graphics.g2d.Batch batch, float f) {
		if(idleAnimation.isFinished(stateTime)){
			returning = false;
			resetAttack();
		} else {
			int index = idleAnimation.getFrameIndex(stateTime);
			// onDeath sets returning, so later frames of this run cannot trigger it again.
			if(index >= 6 && !returning){
				onDeath();
			}
		}
	}

	@Override
	public void loadAnimations(float x, float y, String n, Array<Monster> m2) {
		this.world = m2;
		this.ranged = true;

		loadIdleAnimation(x, y, n);
		setLoops(1);

		this.animState = 'I';
		// Overwrites whatever maxHealth held before this call.
		this.maxHealth = 1400;
	}
	
	@Override
	public void loadFromConfig(String n, ResultSet row)
	{
		super.loadFromConfig(n, row);
	}

	@Override
	public void initAnimations()
	{
		super.initAnimations();
		
		Object skType = GameUtil.descriptionCache.get("Magic1Skill");
		if(skType == null){
			Pools.set(MagicTower.class, new Pool<MagicTower>(1,5) {
				@Override
	        	protected MagicTower newObject() {
	        		GameUtil.discard("Magic1Skill newObject()!!");
	            	return new MagicTower();
	            }
	        });
			GameUtil.descriptionCache.put("Magic1Skill", "Magic1Skill");
		}
		
		// Unlike skill 4 in the other skills, skill 1 is read at every level, so skillTable must
		// have an entry for skill1Level.
		JsonValue ms = skillTable.get("skill1").get("level").get(skill1Level);
    	this.skill1Damage = ms.getInt("data");
    	this.secondaryCount = this.secondaryValue = ms.getFloat("data2");
	}

	@Override
	public void onDeath() {
		super.onDeath();
		this.returning = true;		
		MagicTower mt = Pools.obtain(MagicTower.class);
		mt.begin(this, world, targetPoint);
		if (GameUtil.battleGroup != null)
			GameUtil.battleGroup.addActor(mt);
		if(GameUtil.uiStage != null)
			GameUtil.uiStage.add(mt);

		SoundManager.getInstance().playSoundIdleDefault("launch10");
	}

	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);
		float tx = getX() + getOriginX();
		float ty = getY() + getOriginY();
		walkPoint.set(targetPoint.x - tx, targetPoint.y - ty);
	}
	
	@Override
	public void update(SpriteBatch batch, float delta){
		super.update(batch, delta);
		
		if(!GameUtil.pauseFlag && invincible && !attacking && world != null && world.size > 0){
			onAttackStart();
			for(int i=0; i<world.size; i++){
				Monster m = (Monster)world.get(i);
				if(GameUtil.isTargetable(m)){
					this.invincible = false;
					animState = 'A';
					stateTime = 0;
					stateTime = 0;
					Rectangle r = m.getBounds();
					// targetPoint is set directly rather than through setTargetPosition, so
					// walkPoint keeps its earlier value until setTargetPosition is called.
					targetPoint.set(r.x + r.width/2, r.y + r.height/2);
					break;
				}
			}
		}	
	}

	/**
	 * Skill 1 "data2" of the magic tower, kept as it is read; no code of the game reads these two
	 * values back.
	 */
	private float secondaryCount, secondaryValue;
}
