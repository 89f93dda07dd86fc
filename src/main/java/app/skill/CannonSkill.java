/*
 * Implements a cannon skill unit that, while ready, looks for the first targetable monster whose
 * bounds overlap the aimer circle centered on the unit, then turns toward it and starts attacking.
 * onDeath fires a pooled CannonTower shell at the locked target, makes the target's attack call
 * and clears the target, so each acquisition yields one shot. initAnimations creates the aimer, so
 * it must run before loadAnimations, which sets the aimer's center and uses maxHealth as its
 * radius.
 */
package app.skill;

import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.CannonTower;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.SpriteBatch;
import game.hero.Hero2;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import u1.Rectangle;
import app.db.ResultSet;

public class CannonSkill extends Hero2 {
	public Circle aimer;
	
	public CannonSkill(){
		hurtState = 'T';
		ranged = true;
	}

	@Override
	public void loadAnimations(float x, float y, String n, Array<Monster> m2) {
		super.setSkillName(n);
		this.world = m2;
		this.ranged = true;
		loadIdleAnimation(x, y, n);
		setLoops(1);
		this.animState = 'I';
		aimer.set(getX() + getWidth()/2, getY() + getHeight()/2, maxHealth);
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
		aimer = new Circle();
		
		Object skType = GameUtil.descriptionCache.get("CannonSkill");
		if(skType == null){
    		// Registered once per descriptionCache key, starting with capacity for 2 shells and
    		// keeping at most 10 free.
    		Pools.set(CannonTower.class, new Pool<CannonTower>(2,10) {
    			@Override
            	protected CannonTower newObject() {
            		GameUtil.discard("CannonSkill newObject");
                	return new CannonTower();
                }
            });
    		GameUtil.descriptionCache.put("CannonSkill", "CannonSkill");
		}
		
		if(!skill4Level.equals("0")) {			
			JsonValue ms = skillTable.get("skill4").get("level").get(skill4Level);			
			// The skill-4 bonus widens the aimer: maxHealth 200 plus data 50 gives a radius of 250
			// once loadAnimations sets the circle.
			this.maxHealth += ms.getInt("data");			
		}
	}

	@Override
	public void onDeath(){
		CannonTower arrow = Pools.obtain(CannonTower.class);
		// Without a locked target, nothing is fired and no sound is played.
		if(target != null){
			Rectangle r = target.getBounds();
			setTargetPosition(r.x + r.width/2, r.y + r.height/2);
			arrow.fire(r.x + r.width/2, r.y + r.height/2, target);
			if (GameUtil.battleGroup != null)
    			GameUtil.battleGroup.addActor(arrow);
    		if(GameUtil.uiStage != null)
    			GameUtil.uiStage.add(arrow);

    		SoundManager.getInstance().playSoundIdleDefault("launch1");
    		target.attack(this, target.monsterType);
    		target = null;
		}
	}

	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);

		// The direction is measured from the lower-left corner, not from the origin point as in
		// the other skills.
		float tx = getX();
		float ty = getY();
		walkPoint.set(targetPoint.x - tx, targetPoint.y - ty);
		float angle = walkPoint.angle();
		setRotation(angle -360);
	}
	
	@Override
	public void update(SpriteBatch batch, float delta){
		super.update(batch, delta);
		if(animState == 'I' && stateTime >= 1.5f){
			setRotation(0);
		}
		
		if(invincible && !attacking && world != null && world.size > 0 && !GameUtil.pauseFlag){
			// onAttackStart runs on every ready frame, whether or not any monster is in range.
			onAttackStart();
			for(int i=0; i<world.size; i++){
				Monster m = (Monster)world.get(i);
				if(GameUtil.isTargetable(m) && Intersector.overlaps(aimer, m.getBounds())){
					target = m;
					this.invincible = false;
					animState = 'A';
					stateTime = 0;
					Rectangle r = m.getBounds();
					setTargetPosition(r.x + r.width/2, r.y + r.height/2);
					break;
				}
			}
		}	
	}
}
