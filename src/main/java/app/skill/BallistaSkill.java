/*
 * Implements a ballista skill unit that idles until some monster in its world becomes targetable,
 * then aims at that monster's center and plays its attack animation. Frame 4 of the attack
 * releases pooled bolts through onDeath. The returning flag keeps that to one release per
 * animation, and it is cleared when the animation finishes and the attack is reset. walkPoint is
 * shared: setTargetPosition stores an aim direction in it, and onDeath overwrites it with each
 * bolt's target point.
 */
package app.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.BallistaTower;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import f1.SpriteBatch;
import game.hero.Hero2;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import app.db.ResultSet;

public class BallistaSkill extends Hero2 {

	public BallistaSkill(){
		hurtState = 'T';
		ranged = true;
	}
	
	@Override
	public void updateAttackTimer(com.badlogic.gdx.graphics.g2d.Batch batch, float f) {
		if(attackAnimation.isFinished(stateTime)){
			returning = false;
			resetAttack();
		}else{
			int index = attackAnimation.getFrameIndex(stateTime);
			// onDeath sets returning, so later frames past index 4 in the same animation fire
			// nothing.
			if(index >= 4 && !returning)
				onDeath();
		}
	}

	@Override
	public void loadAnimations(float x, float y, String n, Array<Monster> m2) {
		this.world = m2;
		this.ranged = true;

		loadIdleAnimation(x, y, n);
		setLoops(1);

		this.animState = 'I';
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

		Object skType = GameUtil.descriptionCache.get("BallistaSkillEffect");
		if(skType == null){
			// The descriptionCache key means the BallistaTower pool is registered once, starting
			// with capacity for 3 objects and keeping at most 8 free.
			Pools.set(BallistaTower.class, new Pool<BallistaTower>(3,8) {
				@Override
	        	protected BallistaTower newObject() {
	        		GameUtil.discard("BallistaSkillEffect newObject");
	            	return new BallistaTower();
	            }
	        });
			GameUtil.descriptionCache.put("BallistaSkillEffect", "BallistaSkillEffect");
		}
		maxHealth = Assets.unitScale;

		// When skill4Level is anything other than "0", frameCount is read from that level's data;
		// otherwise it keeps its prior value, and a value of 0 or less disables the double shot.
		if(!skill4Level.equals("0")) {
			JsonValue ms = skillTable.get("skill4").get("level").get(skill4Level);
			frameCount = ms.getInt("data");
		}
	}

	@Override
	public void onDeath(){
		returning = true;
		int count = 1;
		// every (shotLimit + 1)-th volley fires two bolts
		if(frameCount > 0){
			// Example with frameCount 3: three calls step frameIndex 0→1→2→3 and fire one bolt
			// each; the fourth call sees 3, resets it to 0 and fires two.
			if(frameIndex >= frameCount){
				frameIndex = 0;
				count = 2;
			}else{
				frameIndex++;
			}
		}
		float cx = getX() + getWidth()/2;
		float cy = getY() + getHeight()/2;
		float angle = MathUtils.atan2(targetPoint.y - cy, targetPoint.x - cx);
		for(int i=0; i<count; i++){
			float f = GameUtil.computeOffset(count, i, angle, 0.03f);
			// Each bolt's aim point lies one unitScale from the center, along the angle that
			// GameUtil.computeOffset derives from the base angle.
			float ex = cx + MathUtils.cos(f)*Assets.unitScale;
			float ey = cy + MathUtils.sin(f)*Assets.unitScale;
			this.walkPoint.set(ex, ey);

        	BallistaTower arrow = Pools.obtain(BallistaTower.class);
        	arrow.fire(getX() + getWidth()/2, getY() + getHeight()/2, this, world, walkPoint);
        	if (GameUtil.battleGroup != null)
    			GameUtil.battleGroup.addActor(arrow);
    		if(GameUtil.uiStage != null)
    			GameUtil.uiStage.add(arrow);
		}

		SoundManager.getInstance().playSoundIdleDefault("arrow");
	}

	@Override
	public void setTargetPosition(float x, float y) {
		super.setTargetPosition(x, y);

		float tx = getX() + getOriginX();
		float ty = getY() + getOriginY();
		// The direction is measured from the origin point, and subtracting 360 expresses the same
		// heading as a negative rotation.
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
			for(int i=0; i<world.size; i++){
				Monster m = (Monster)world.get(i);
				if(GameUtil.isTargetable(m)){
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
