/*
 * Ranged hero that fires a fan of pooled arrow actors from its body centre toward targetPoint.
 * draw picks the first targetable monster and starts the attack animation, setTargetPosition aims
 * and rotates the actor, and updateAttackTimer calls onDeath once per animation pass to spawn the
 * arrows. initAnimations must run first so the skill values and the arrow pool are set.
 */
package game.hero;

import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.db.ResultSet;
import f1.Batch;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.tower.BowTower;
import app.monster2.SoundManager;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;

public class ArcherHero extends Hero2 {

	public ArcherHero() {
		super();
		this.hurtState = 'B';
	}
	
	@Override
	public void updateAttackTimer(Batch batch, float parentAlpha) {
		if(attackAnimation.isAnimationFinished(stateTime)) {
			returning = false;
			resetAttack();
		} else if(attackAnimation.getKeyFrameIndex(stateTime) >= 5 && !returning){
			// Every frame from index 5 on passes the test above, so returning latches here to keep
			// onDeath to one volley per pass; it is cleared when the animation finishes.
			returning = true;
			onDeath();
		} 
	}
	
	@Override
	public void loadAnimations(float offsetX, float offsetY, String model, Array<Monster> world) {
		this.world = world;
		ranged = true;
		loadIdleAnimation(offsetX, offsetY, "bow");
		setOffsetTier(1);
		animState = 'I';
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
			skill1Damage = data.getInt("data");
			frameCount = data.getInt("data2");
		}
		
		// Reset to one arrow before the lookup so an unlearned skill 2 still fires a single arrow.
		skill2Data = 1;
		if(!skill2Level.equals("0")) {
			JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Data = data.getInt("data");
		}
		
		// The cache key makes the pool registration run once however many archers are built; the
		// pool keeps up to 20 free arrows and calls discard whenever it must create one.
		if(GameUtil.descriptionCache.get("ArrowActor") == null) {
			Pools.set(BowTower.class, new Pool<BowTower>(6, 20) {
				protected BowTower newObject() {
					GameUtil.discard("ArrowActor newObject");
					return new BowTower();
				}
			});
			GameUtil.descriptionCache.put("ArrowActor", "ArrowActor");
		}
	}
	
	@Override
	public void onDeath() { 
		boolean isNormalAttack = false;
		// With skill 1 learned, frameIndex counts volleys: with frameCount 3 it goes 1, 2, 3, and
		// the fourth volley sees 3 >= 3, resets it to 0 and sets the flag passed to fire.
		if(skill1Damage > 0) {
			if(frameIndex >= frameCount) {
				frameIndex = 0;
				isNormalAttack = true;
			} else {
				frameIndex ++;
			}
		} 
		 
		BowTower arrow;
		// Two arrows use the smaller step; the angles go through atan2, cos and sin, so the step
		// is in radians.
		float angleStep = skill2Data == 2 ? 0.02f : 0.04f;
		float bowerX = getX() + getWidth() / 2;
		float bowerY = getY() + getHeight() / 2 - 4;
		float baseAngle = MathUtils.atan2(targetPoint.y - bowerY, targetPoint.x - bowerX);
		for (int i = 0; i < skill2Data; i++) {
			float finalAngle = GameUtil.computeOffset(skill2Data, i, baseAngle, angleStep);
			// Each aim point lies assetScale units from the bow along its angle; walkPoint is
			// reused as the scratch point for every arrow.
			float targetX = bowerX + MathUtils.cos(finalAngle) * Assets.assetScale;
			float targetY = bowerY + MathUtils.sin(finalAngle) * Assets.assetScale;
			
			walkPoint.set(targetX, targetY);
			arrow = Pools.obtain(BowTower.class);
			arrow.fire(bowerX, bowerY, this, world, walkPoint, isNormalAttack);
			if(GameUtil.battleGroup != null) GameUtil.battleGroup.G0(arrow);
			if(GameUtil.uiStage != null) GameUtil.uiStage.add(arrow);
		}
		
		SoundManager.getInstance().playSoundIdleDefault("arrow");
	}
	
	@Override
	public void setTargetPosition(float screenX, float screenY) {
		super.setTargetPosition(screenX, screenY);
		
		float bowerX = getX() + getOriginX();
		float bowerY = getY() + getOriginY();
		
		walkPoint.set(targetPoint.x - bowerX, targetPoint.y - bowerY);
		setRotation(walkPoint.angle() - 360);
	}
	
	@Override
	public void draw(Batch batch , float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Scans only while idle and ready: clearing invincible below stops a rescan on the next
		// frame, and the loop takes the first targetable monster in list order.
		if(autoAttack && !GameUtil.pauseFlag && invincible && !attacking && world != null && world.size > 0) {
			for (int i = 0; i < world.size; i++) {
				Monster monster = world.get(i);
				if(GameUtil.isTargetable(monster)) {
					invincible = false;
					animState = 'A';
					stateTime = 0;

					Rectangle rectangle = monster.getBounds();
					float offsetY = rectangle.getHeight() / 2;
					// Aims at the left edge and vertical middle of the monster's bounds.
					setTargetPosition(rectangle.getX(), rectangle.getY() + offsetY);
					break;
				}
			}
		}
	}

	/** Arrows per shot (skill 2 value). */
	private int skill2Data = 1;
}
