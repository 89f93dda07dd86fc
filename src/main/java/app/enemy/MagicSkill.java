/*
 * A magic skill that owns no sprite of its own: casting it launches a pooled MagicSkillEffect at
 * the cast point, which is then added to the battle group and the UI stage. initAnimations
 * registers the effect pool once per run, using a key in GameUtil.descriptionCache as the flag.
 * startSkill records the point and calls stopAttack right away, so the effect launches in the same
 * call. draw only advances skillTimer while the skill is active and the game is not paused.
 */
package app.enemy;

import app.game.GameUtil;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.ui.MagicSkillEffect;

public class MagicSkill extends Hero2 {
	
	private Array<Hero2> ownerList;

	public MagicSkill(String name,Array<Hero2> ownerList){

		this.ownerList = ownerList;
		
		this.hurtState = 'M';

	}
	
	@Override
	public void loadAnimations(float x, float y,String name, b2.Array world){
		
		setSkillName(name);
		
		this.world = world;
		
		// No frames are loaded here; only the skill's numeric settings are fixed.
		this.position = 20;
		this.mpCost = 10;
	
	}
	
	@Override
	public void loadFromConfig(String name,app.db.ResultSet rs){
		super.loadFromConfig(name, rs);
	}
	
	@Override
	public void initAnimations(){

		//initialize effect
		if(GameUtil.descriptionCache.get("Magic01Skill") == null){
			
			// The pool starts with room for 1 effect and keeps at most 4 freed effects for reuse.
			Pools.set(MagicSkillEffect.class, new Pool<MagicSkillEffect>(1,4){

				@Override
				protected MagicSkillEffect newObject() {
					GameUtil.discard("Magic01Skill newObject()!!");
					return new MagicSkillEffect();
				}
				
			});
			
			GameUtil.descriptionCache.put("Magic01Skill", "Magic01Skill");
			
		}
	}
	
	@Override
	public void stopAttack(){
	   super.stopAttack();

		MagicSkillEffect effect = Pools.obtain(MagicSkillEffect.class);
		
		// Launches at walkPoint's x and y, which startSkill sets from the cast position just
		// before calling this.
		effect.launch(this, this.world,this.walkPoint.x, this.walkPoint.y);
		
		if(GameUtil.battleGroup  != null){
			GameUtil.battleGroup.G0(effect);
		}
		
		if(GameUtil.uiStage != null){
			GameUtil.uiStage.f(effect);
		}
	   
	}
	
	@Override
	public void startSkill(float posX,float posY) {
		super.startSkill(posX, posY);
		
		this.walkPoint.q(posX, posY);
		this.stateTime = 0;
		this.attacking2 = true;

		this.stopAttack();
	}

	

	@Override
	public void draw(Batch batch,float parentAlpha) {
		
		// burnTimer holds only the current frame's delta, not a running total; skillTimer sums it
		// while the skill is active and unpaused.
		this.burnTimer = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		
		if(GameUtil.pauseFlag || !this.skillActive){
			return;
		}
		
		this.skillTimer += this.burnTimer;

	}

}
