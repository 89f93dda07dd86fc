/*
 * Plays one of three spell strikes at a target point. start picks the variant from the caster's
 * skill name: 1 for magicScroll1, 2 for magicScroll2, 3 for magicScroll3. It loads that variant's
 * animations on first use, plays its sound, places the circular hit area, and copies the target
 * list into hitTargets. draw renders the variant's frames and damages copied targets that are
 * targetable and overlap the circle. Each entry is removed as it is checked, so one cast hits a
 * monster at most once. Variants 1 and 3 start a follow-up animation on a second timer,
 * elapsedTime, once the first animation reaches a given frame.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

/**
 * 법사 스킬
 * <pre>
 * 1:번개
 * 2:얼음
 * 3:독
 * </pre>
 */
public class MagicSkillEffect extends BaseSkill {

    public Animation<TextureRegion> electricFrames ;
    public Animation<TextureRegion> iceFrames ;
    public Animation<TextureRegion> poisonFrames ;
    public Animation<TextureRegion> poisonSplashFrames ;
    
    Array<Monster>hitTargets=new Array<Monster>();
	private Circle hitArea5=new Circle();
	float firstHitDamage=2;
	float secondHitDamage=2;
	float splashDamage=5;
	int variant=1;

    String skillName2="";

    float elapsedTime = 0f;

    
    public MagicSkillEffect() {
    	this.hitRadius = 240;
        // With libGDX alignment 1, which is Align.center, the origin is set at the actor's centre.
        this.setOrigin(1);
        
    }

    
    public void start(Hero2 c, Array<Monster> targets, float destX, float destY) {
    	begin(c, targets, null);
    	// Cleared on every start so each cast applies its damage once, even on a reused instance.
    	started = false;
    	
    	elapsedTime=0;
    	this.setPosition(destX, destY);
    	// A name matching none of the three leaves variant unchanged and loads nothing.
    	if(c.getSkillName().equals("magicScroll1")) {
    		variant=1;
	        // Only animation is checked, but electricFrames is built in the same block, so both
	        // exist after the first variant 1 cast.
	        if (this.animation == null) {
	        	
		        TextureRegion[] frames = new TextureRegion[10];
		        TextureAtlas atlas;
	
		        atlas = Assets.instance.get("image/effect/magic/magic01Skill.atlas", TextureAtlas.class);
		
		        for (int i = 0; i < frames.length; i++) frames[i] = atlas.findRegion("electric_explode", i + 1);
		        
		        this.animation = new Animation<>(0.055f, frames);
		        
		        TextureRegion[] frames1 = new TextureRegion[10];
		        for (int i = 0; i < frames1.length; i++) frames1[i] = atlas.findRegion("bolt_stike", i + 1);
		        
		        this.electricFrames = new Animation<>(0.055f, frames1);
	        }
	    	
	    	SoundManager.getInstance().playSound("magic2");
    	} else if(c.getSkillName().equals("magicScroll2")) {
    		variant=2;
	        
    		if (this.iceFrames == null) {
	        	
		        TextureRegion[] frames = new TextureRegion[16];
		        TextureAtlas atlas;
	
		        atlas = Assets.instance.get("image/effect/magic/magic01Skill.atlas", TextureAtlas.class);
		        
		        for (int i = 0; i < frames.length; i++) {
		        	// Regions are named with two digits: i = 8 reads "09" and i = 9 reads "10".
		        	if(i<9) frames[i] = atlas.findRegion("0"+(i + 1));
		        	else frames[i] = atlas.findRegion(""+(i + 1));
		        }
		        
		        this.iceFrames = new Animation<>(0.058f, frames);
		        
	        }
	    	
	    	SoundManager.getInstance().playSound("iceSkill");    		
    	} else if(c.getSkillName().equals("magicScroll3")) {
    		variant=3;
    		if (this.poisonFrames == null) {
	        	
		        TextureRegion[] frames = new TextureRegion[8];
		        TextureAtlas atlas;
	
		        atlas = Assets.instance.get("image/effect/magic/magic01Skill.atlas", TextureAtlas.class);
		        
		        // Reads toxic_drop regions 12 to 19 into frames 0 to 7.
		        for (int i = 11, k=0; i < 11+frames.length; i++, k++) {
		        	frames[k] = atlas.findRegion("toxic_drop", i + 1);
		        }
		        
		        this.poisonFrames = new Animation<>(0.07f, frames);
		        
		        
		        frames = new TextureRegion[9];
		        for (int i = 0; i < frames.length; i++) frames[i] = atlas.findRegion("poison_splash", i + 1);
		        
		        this.poisonSplashFrames = new Animation<>(0.055f, frames);
		        
	        }
	    	SoundManager.getInstance().playSound("launch8");
    	}
    	// The circle's centre sits half the square in from the position. At (100, 200) with
    	// hitRadius 240, the centre is (220, 320) and the radius is 120.
    	hitArea5.set(destX + hitRadius / 2, destY + hitRadius / 2, hitRadius / 2);
    	
    	
    	// The caller's array is copied, not kept, because draw removes entries as it checks them.
    	if(hitTargets.size>0) hitTargets.clear();
    	for(int i=0;i<targets.size;i++) {
    		hitTargets.add(targets.get(i));
    	}
    }

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
		
		if (finished) return;
		
			if(variant==1) {
				if (!electricFrames.isAnimationFinished(elapsed)) {
					TextureRegion currentFrame = electricFrames.getKeyFrame(elapsed, true);
		            batch.draw(currentFrame, this.getX() + 55, this.getY() + 70, 139,720);
				}
				
				// The explosion and the damage wait until the bolt reaches frame index 4, that is
				// 4 * 0.055 = 0.22 s in.
				if(electricFrames.getKeyFrameIndex(elapsed)<4) return;
				
				if(!GameUtil.pauseFlag) {
					// elapsedTime grows by the inherited burnTimer on each unpaused draw, so the
					// explosion's pace follows that value and the frame rate.
					elapsedTime += burnTimer;
				}
				
				if (!animation.isAnimationFinished(elapsedTime)) {
					TextureRegion currentFrame = animation.getKeyFrame(elapsedTime);
	                // 충돌체크 및 데미지 처리
	                batch.draw(currentFrame, this.getX() - 5, this.getY() - 5);
	                if (!started) {
	                	started=true;
	                    // 범위 내의 몬스터 처리
	    				for (int g = hitTargets.size; --g >= 0;) {
	    					Monster p = hitTargets.get(g);
	    					if (GameUtil.isTargetable(p)) {
	    						if (Intersector.overlaps(hitArea5, p.getBounds())) {
	    							applyElementDamage(p, 'S', firstHitDamage);
	    						}
	    					}
	    					hitTargets.removeIndex(g);
	    				}
	                }
					return;
				} else {
					finish();
				}
			} else if(variant==2) {	
				if (!iceFrames.isAnimationFinished(elapsed)) {
					TextureRegion currentFrame = iceFrames.getKeyFrame(elapsed);
		            batch.draw(currentFrame, this.getX() - 30, this.getY() + 50, 400, 200);
		            // The negative width flips the second copy horizontally, giving a mirrored
		            // pair.
		            batch.draw(currentFrame, this.getX() - 130 + 400f, this.getY() + 50, -400, 200);
		            // This runs on every frame, but the first pass empties hitTargets, so the ice
		            // damage lands once, on the first drawn frame.
		            for (int g = hitTargets.size; --g >= 0;) {
    					Monster p = hitTargets.get(g);
    					if (GameUtil.isTargetable(p)) {
    						if (Intersector.overlaps(hitArea5, p.getBounds())) {
    							applyElementDamage(p, 'I', secondHitDamage);
    						}
    					}
    					hitTargets.removeIndex(g);
    				}
				} else {
					finish();
				}
			} else if(variant==3) {
				if(!poisonSplashFrames.isAnimationFinished(elapsed)) {
					TextureRegion currentFrame = poisonSplashFrames.getKeyFrame(elapsed);
		            batch.draw(currentFrame, this.getX() - 5, this.getY() + 5, 250,238);
				}
				
				// Poison lands once at splash frame index 2, which is 0.11 s. The drop animation
				// waits for index 5, which is 0.275 s.
				int focusIndex=poisonSplashFrames.getKeyFrameIndex(elapsed);
				if(focusIndex>=2&&!started) {
					started=true;
					for (int g = hitTargets.size; --g >= 0;) {
    					Monster p = hitTargets.get(g);
    					if (GameUtil.isTargetable(p)) {
    						if (Intersector.overlaps(hitArea5, p.getBounds())) {
    							long k0=this.damage;
    							// offsetX/10 is passed as the roll argument. A critical raises k0
    							// by aggroCount percent, so damage 200 with aggroCount 50 becomes
    							// 300.
    							boolean critical=GameUtil.rollOutOfTen(this.offsetX/10f);
    							
    		    				if(critical) {
    		    					k0+=this.aggroCount*k0/100;
    		    				}
    		    				p.applyPoison(caster.getSkillName(), k0, this.damage, critical, splashDamage);
    						}
    					}
    					hitTargets.removeIndex(g);
    				}
					
				}
				
				if(focusIndex<5) return;
				
				if(!GameUtil.pauseFlag) {
					elapsedTime += burnTimer;
				}
				
				if(!poisonFrames.isAnimationFinished(elapsedTime)) {
					TextureRegion currentFrame = poisonFrames.getKeyFrame(elapsedTime);
		            batch.draw(currentFrame, this.getX() + 30, this.getY() - 5);
				} else {
					finish();
				}
			}
	    }
	

    /** Same as {@link #start}; the magic scroll unit calls it when it casts. */
    public void launch(Hero2 c, Array<Monster> targets, float destX, float destY) {
        start(c, targets, destX, destY);
    }

    /** Side of the square the strike covers; the hit circle is inscribed in it. */
    private float hitRadius;
    /** Set once the damage of this cast has been applied. */
    private boolean started;
}
