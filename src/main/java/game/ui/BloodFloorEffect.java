/*
 * Drives a timed ground-area skill. start stores the hit rectangle, damage and timing, loads the
 * eight-frame animation the first time, and moves the actor to the area's corner. Each draw call
 * renders the looping frame and, unless the game is paused, advances a tick timer. It removes the
 * actor once the inherited elapsed reaches duration. Otherwise it damages every targetable monster
 * overlapping the area, once on the first unpaused frame and again each time triggerInterval
 * passes.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

/**
 * 광전사 스킬 : 혈류장판
 */
public class BloodFloorEffect extends BaseSkill {
	float frameWidth=0;
	float frameHeight=0;
	float triggerInterval=0;
	float duration=0;
	float elapsedSinceTick=0;
	private long baseDamage=0;
	public void start(Hero2 actor, Array<Monster>targets, char skillType, u1.Rectangle hitArea2, long dealDamage2, float triggerTime2,
			float duration2) {
		begin(actor, targets, null);
		// Cleared on every start so that a reused instance hits again and replays the sound on its
		// first unpaused frame.
		started = false;
		
		triggerInterval = triggerTime2;
        duration = duration2;
        hitArea = hitArea2;
        
        // The animation is built only on the first start. Later starts on the same instance reuse
        // it, along with frameWidth and frameHeight.
        if(animation==null) {
	        TextureRegion[] frames = new TextureRegion[8];
	        TextureAtlas atlas = Assets.instance.get(
	    				"image/effect/berserkerSkill.atlas",
	    				TextureAtlas.class);
	        
	        for(int i = 0; i < frames.length; i++) {
	        	// Region indexes run from 1 to 8, so frames[i] reads index i+1.
	        	frames[i] = atlas.findRegion("blood_floor_03",i+1);
	        	if(i==0) {
	        		// The first frame's size becomes the draw size for every frame.
	        		frameWidth=frames[i].getRegionWidth();
	        		frameHeight=frames[i].getRegionHeight();
	        	}
	        }
	    	this.frameDuration=0.08f;
	    	animation=new Animation<>(0.08f, frames);
	    	
	    	// 피격 프레임 (불러오기만 함)
	    	TextureRegion[] frame = new TextureRegion[6];
			TextureAtlas hitAtlas = Assets.instance.get(
					"image/effect/hit/hit-m4.atlas",
					TextureAtlas.class);
				
			for(int i = 0; i < frame.length; i++) {
				frame[i] = hitAtlas.findRegion("blood_05",i+1);
			}
        }
    	
        baseDamage=dealDamage2;
        setPosition(hitArea2.x, hitArea2.y);
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(finished) return;
		
		// Drawn before the pause check, so the effect stays visible while the game is paused.
		batch.draw(animation.getKeyFrame(elapsed, true), this.getX(), this.getY(),frameWidth,frameHeight);

		if(GameUtil.pauseFlag) {
			return;
		}
		
		// This timer only advances when unpaused. The lifetime check below uses the inherited
		// elapsed instead.
		elapsedSinceTick += Gdx.graphics.getDeltaTime();
		
		if(elapsed >= duration) {
			finished=true;
			remove();
			return;
		}
		
		// The !started branch fires one hit at once and leaves the tick timer alone. Later hits
		// need elapsedSinceTick to reach triggerInterval, for example 0.5, counted from its last
		// reset.
		if(elapsedSinceTick >= triggerInterval||!started) {
			if(!started) {
				started=true;
				SoundManager.getInstance().playSoundIdleDefault("blood");
			}
			else {
				elapsedSinceTick=0;
			}
			
			for(int i=0,size=targets.size;i<size;i++) {
				Monster p=targets.get(i);
				if(GameUtil.isTargetable(p)) {
					if(hitArea.overlaps(p.getBounds())) {
						long damage=baseDamage;
						if(p.monsterType=='B'&&caster.bonusDefense>0) {
							// Only monsters of type 'B' get a percentage of base damage added. For
							// example, bonusDefense 20 with baseDamage 500 adds 20*500/100 = 100,
							// giving 600. Multiplying before dividing keeps small percentages from
							// rounding to zero.
							damage+=caster.bonusDefense*baseDamage/100;
						}
						p.dealDamageWithEffect(caster.getSkillName(), damage, false,Color.E,'B');
					}
				}
			}
		}
	}
	
	

	/** Set by the opening hit, which plays the sound; later hits follow triggerInterval. */
	private boolean started;
}
