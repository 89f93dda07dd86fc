/*
 * Plays a strike animation beside the hero. At key frame 3 it hits, once, each monster from an
 * activation-time snapshot whose bounds overlap a 200 by 100 area. With a positive poisonProb,
 * each hit applies poison with separate attack and poison damage and a critical roll; otherwise it
 * uses dealDamage. The effect finishes when the 13-frame animation ends.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

/**
 * 해적 스킬 효과
 */
public class PirateSkillEffect extends BaseSkill {

	Array<Monster> hitTargets = new Array<Monster>();
	private long hitDamage = 0L;
	private float hitRatio = 0;
	
	public PirateSkillEffect() {
		TextureRegion[] hitAni = new TextureRegion[13];
		TextureAtlas atlas = Assets.instance.get("image/effect/pirateSkill2.atlas", TextureAtlas.class);
		for(int i=0 ; i < hitAni.length ; ++i) {
			hitAni[i] = atlas.findRegion("appear", i+1);
			if(i == 0)
				setBounds(0, 0, hitAni[i].getRegionWidth(), hitAni[i].getRegionHeight());
		}
		// 13 frames at 0.06 s each, so frame 3 arrives after 0.18 s.
		animation = new Animation<TextureRegion>(0.06f, hitAni);
		hitArea.setSize(200, 100);
	}
	
	public void activate(Hero2 hero, Array<Monster> targets, int poisonProb, float poisonRatio) {
		super.begin(hero, targets, null);
		damage = damage * hero.skill1Damage / 100;
		triggered = false;
		if(poisonProb > 0) {
			// Poison damage is poisonProb percent of the scaled damage, e.g. 1000 with poisonProb
			// 30 gives 300.
			hitDamage = damage * poisonProb/100;
			hitRatio = poisonRatio;
		}
		
		// The hit area sits 50 px left of the hero. The sprite is drawn 15 px left of and 10 px
		// below the hit area.
		hitArea.setPosition(hero.getX()-50, hero.getY()-5);
		setPosition(hitArea.x-15, hitArea.y-10);
		
		hitTargets.clear();
		for(int i=0 ; i < targets.size ; ++i) {
			hitTargets.add(targets.get(i));
		}
	}
	
	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		super.update(batch, deltaTime);
		if(finished)
			return;
		
		if(!triggered && animation.getKeyFrameIndex(elapsed) >= 3) {
			triggered = true;
			// The backward loop removes each snapshot entry as it is checked, so no monster is hit
			// twice.
			for(int i=hitTargets.size-1 ; i >= 0 ; --i) {
				Monster target = hitTargets.get(i);
				if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
					if(hitDamage > 0) {
						long attackDamage = damage;
						long poisonDamage = hitDamage;
						
						// For type 'B' monsters, both damages first grow by bonusDefense percent,
						// e.g. 1000 and 300 with 20 become 1200 and 360. A critical then adds
						// aggroCount percent of the raised attack, e.g. 50 turns 1200 into 1800.
						if(target.monsterType == 'B') {
							if(bonusDefense > 0L) {
								attackDamage += (damage * bonusDefense / 100L);
								poisonDamage += (poisonDamage * bonusDefense / 100L);
							}
							boolean critical = false;
							// The critical roll passes offsetX divided by 10 to rollOutOfTen.
							if(GameUtil.rollOutOfTen( offsetX/10f )) {
								critical = true;
								attackDamage += (attackDamage * aggroCount/100);
							}
							
							target.applyPoison(caster.getSkillName(), attackDamage, poisonDamage, critical, hitRatio);
						} else {
							boolean critical = false;
							if(GameUtil.rollOutOfTen( offsetX/10f )) {
								critical = true;
								attackDamage += (damage * aggroCount/100);
							}
							
							target.applyPoison(caster.getSkillName(), attackDamage, hitDamage, critical, hitRatio);
						}
					} else {
						dealDamage(target);
					}
				}
				hitTargets.removeIndex(i);
			}
		}
		
		// On the last frame the effect finishes and is not drawn.
		if(animation.isAnimationFinished(elapsed)) {
			finish();
		} else if(!GameUtil.hideEffects) {
			batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
		}
	}

	/** Set once the poison hit has been applied. */
	private boolean triggered;
}
