/*
 * Defines an atlas-based boss that patrols in legs, attacks by launching pooled ElementalSkill
 * actors, and periodically fills a charge bar that puts it into the isSilenced phase. spawn loads
 * stats through loadFromData and builds the animations and charge bar once per instance; it must
 * run before draw. Each frame, draw adds burnTimer to lifeSteal to drive the charge cycle, then
 * acts on animState: 'W' calls updateStrike to pick and walk legs, 'I' waits for
 * getAttackCooldown(), 'A' plays the attack and casts once, and 'D' plays the death frames and
 * removes the actor. While isSilenced, the cast-effect animation replaces the walk, idle and
 * attack frames.
 */
package app.monster;

import b2.Array;
import app.data.MonsterData;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.game.Assets;
import app.game.GameUtil;
import app.graphics.Color;
import app.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import app.math.Vector2;
import app.monster.skill.ElementalSkill;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import app.render.Animation;
import app.render.SpriteBatch;
import app.render.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.ui.ProgressBar;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class ElementalBossMonster extends Monster {
    
    /**
     * Reused scratch vectors: strikeEnd is the destination, and strikeStart and strikeTarget hold
     * the current step.
     */
    private Vector2 bossPosition, strikeStart, strikeTarget,strikeVelocity,strikeEnd;
    /**
     * spellCount counts the legs picked with strikeState 'W'; after maxSpellCount of them the boss
     * rests in 'I'.
     */
    private int maxSpellCount;
    private int spellCount;		// strike times.
	    
    private String bossName;
    private float effectOffsetY;
    private float castTimer, nextCastTime;
    
    private float strikeX, strikeY;
    private boolean isStriking; 
    /**
     * 'W' marks normal patrol legs; 'B' marks a recovery leg toward mid-screen after reaching x
     * 187, which ends in an attack.
     */
    private char strikeState; // 'W' 'B'.

    TextureRegion[] idleFrames = new TextureRegion[5];
    TextureRegion[] walkFrames2= new TextureRegion[5];
    TextureRegion[] attackFrames3 = new TextureRegion[5]; 
    TextureRegion[] dieFrames = new TextureRegion[5]; 
    public Animation<TextureRegion> castEffectAnim;

    public ElementalBossMonster(){
		super();

    	bossPosition = new Vector2();
    	strikeStart = new Vector2();
    	strikeTarget = new Vector2();
    	strikeVelocity = new Vector2();
    	strikeEnd = new Vector2();
    	
    	bossName = "";
    	effectOffsetY = 0; // by bossName.
    	castTimer = 0;
    	
    	strikeX = 0;
    	strikeY = 0;
    	isStriking = false;
    	strikeState = 'W';

		// Pools.set replaces the global pool for ElementalSkill, which starts with capacity 1 and
		// keeps at most 3 free objects. Each new boss registers a new pool, dropping any free
		// objects in the old one.
		Pools.set(ElementalSkill.class, new Pool<ElementalSkill>(1, 3) {
			@Override
			protected ElementalSkill newObject() {
				GameUtil.discard("ElementalSkill newObject()!!");	
				return new ElementalSkill();
			}			
		});

		// castEffect.
		TextureRegion[] fireBreathFrames = new TextureRegion[12];
		Texture fireBreathTexture = Assets.assetManager.get("image/effect/monster/elementalSkill.png", Texture.class);
		// A 4 by 3 grid read row by row gives 12 frames; at 0.05 s each, one loop takes 0.6 s.
		TextureRegion[][] tmpFire = TextureRegion.split(fireBreathTexture,fireBreathTexture.getWidth()   / 4, fireBreathTexture.getHeight() / 3);
		int index = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				fireBreathFrames[index++]=tmpFire[i][j];
			}
		}
		castEffectAnim = new Animation<TextureRegion>(0.05f, fireBreathFrames);
    }

    
    @Override
    public void updateHealthBarPosition() {
        // effectOffsetY is 20 for "elemental3" and 10 otherwise; it is set at the end of spawn.
        healthBar.setPosition(getX() + 25, getY() + getHeight() + effectOffsetY);
    }	
    	
    public void spawn(float x, float y, //
    		MonsterData curMonster, // 
			long health, int specialWeight, int level, int floor, char type, //
			TouchSkill touch, Array<Monster> monsters, Array<Hero2> heroes) {			
        bossName = curMonster.name;
	    setPosition(x, y);
	    resetState(bossName, heroes);
	    
		loadFromData(curMonster, health, specialWeight, level, type);
		
		// The first patrol runs 1 to 3 legs; later rounds are reset in updateStrike.
		maxSpellCount = MathUtils.random(1, 3);

		dropEffect = touch;
		this.world = monsters;
		
		experienceReward = floor;
	    animState = 'W';
	    isSilenced = false;
	    nextCastTime = 0;
	    lifeSteal = 0;

		// Frames, size and hit shapes are built on the first spawn of this instance only; later
		// spawns keep them and just move the bounds and polygon.
		if(this.walkFrames == null) {
			TextureAtlas bossAtlas = Assets.assetManager.get("image/monster/boss/"+bossName+"/"+bossName+".atlas", TextureAtlas.class);

			for (int i = 0; i < idleFrames.length; i++) {
				idleFrames[i] = bossAtlas.findRegion("idle" + (i + 1));
				if (i == 0) {
					setBounds(x, y, idleFrames[i].getRegionWidth(), idleFrames[i].getRegionHeight());
				}
			}
			// walkFrames gets the idle regions, attackFrames the walk regions, hurtFrames the
			// attack regions and skillFrames the die regions; draw relies on this mapping.
			this.walkFrames = new FrameAnimation<>(frameDuration, idleFrames);

			for (int i = 0; i < walkFrames2.length; i++) {
				walkFrames2[i] = bossAtlas.findRegion("walk" + (i + 1));
			}
			this.attackFrames = new FrameAnimation<>(walkFrameDuration, walkFrames2);

			for (int i = 0; i < attackFrames3.length; i++) {
				attackFrames3[i] = bossAtlas.findRegion("attack" + (i + 1));
			}
			this.hurtFrames = new FrameAnimation<>(frameDuration, attackFrames3);

			for (int i = 0; i < dieFrames.length; i++) {
				dieFrames[i] = bossAtlas.findRegion("die" + (i + 1));
			}
			this.skillFrames = new FrameAnimation<>(frameDuration, dieFrames);

			initBounds();
		} else {
			bounds.setPosition(x, y);
			hitPolygon.setPosition(x, y);
		}

		initHealthBar(getWidth() - 40); 
		healthBar.setBounds(getX() + 25, getY() + getHeight(), getWidth() - 70, 8);
	
		// The bar is built once per instance, with a range of 0 to 4 and a step of 0.1, and serves
		// as the charge indicator.
		if(this.selectionMarker == null) {
			Color clBlue = new Color();
			GameUtil.setPaleBlueColor(clBlue);

			ProgressBar.ProgressBarStyle bossMarkerStyle = new ProgressBar.ProgressBarStyle();
			bossMarkerStyle.background = GameUtil.buildSolidTexture(0, 8, Color.shadowColor);
			bossMarkerStyle.knobBefore = GameUtil.buildSolidTexture((int)getWidth() - 60, 8,clBlue);
			bossMarkerStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.shadowColor);
			selectionMarker = new ProgressBar(0, 4f, 0.1f, false, bossMarkerStyle);

		}		
		selectionMarker.setValue(0);
		selectionMarker.setBounds(getX() + 25, getY() + getHeight(), getWidth() - 70, 8);

		// The first charge starts once lifeSteal reaches 7 to 10 (inclusive integers); after that,
		// 9 to 13.
		nextCastTime = MathUtils.random(7, 10);
        effectOffsetY = bossName.equals("elemental3") ? 20 : 10;
    }
	    
    public void castSpell(SpriteBatch batch, float delta) {
		// The skill comes from the pool registered in the constructor and is bound to this boss
		// through activate before it joins both groups.
		ElementalSkill fireBall = Pools.obtain(ElementalSkill.class);
		fireBall.activate(this);
		GameUtil.battleGroup.addActor(fireBall);	
		GameUtil.uiStage.addActor(fireBall);
    	SoundManager.getInstance().playSound("spell");
	}
	
	public void updateStrike(float delta) {
		if(!canAct()) return;
		
		if(isStriking) {
			bossPosition.set(getX(), getY());
			// Same stepping as a patrol: the unit direction to strikeEnd scaled by
			// scaleBySpeed(jumpHeight), snapping to the target on the final step.
			strikeVelocity.set(strikeEnd).sub(bossPosition).nor();
			strikeStart.set(strikeVelocity).scl(scaleBySpeed(jumpHeight));
			strikeTarget.set(strikeStart);

			if (bossPosition.distance(strikeEnd) > strikeTarget.length()) {
				bossPosition.add(strikeTarget);
			} else {
				bossPosition.set(strikeEnd);					
				isStriking = false;
				// A recovery leg ends straight in the attack state rather than another leg.
				if(strikeState == 'B') {
					animState = 'A';
					strikeState = 'W';
				}
			}
			
			setPosition(bossPosition.x, bossPosition.y);

			// Leaving the band between hitBoxWidth and spawnX, or reaching x 187, stops the leg.
			// At x 187 a normal leg turns strikeState to 'B', so the next pick is a recovery leg.
			if(bossPosition.y >= spawnX || bossPosition.y <= hitBoxWidth //
					|| bossPosition.x <= 187 ) {
				isStriking = false;
				
				if(bossPosition.x <= 187) {
					if(strikeState == 'W') {
						strikeState = 'B';
					}
				}
			} 
		} else {		
			if(spellCount >= maxSpellCount) {
				// A silenced boss rests sooner: after 1 to 2 legs instead of 2 to 3.
				maxSpellCount = isSilenced ? MathUtils.random(1, 2)  : (MathUtils.random(2, 3));
				spellCount = 0;
				phaseTimer = 0;

				animState = 'I';				
				return;
			} 
			
			if(animState == 'W') {
				if(strikeState == 'W') {
					if(strikeX == 0) {
						// With screenWidth 1280, the first target x lies in 880 to 1130; later
						// ones in 387 to 1080.
						strikeX = MathUtils.random(Assets.screenWidth - 400, Assets.screenWidth - 150);
					} else {
						strikeX = MathUtils.random(387, Assets.screenWidth - 200);
					}
					
					if(MathUtils.randomBoolean()) {
						strikeY = MathUtils.random(centerOffsetX, spawnX);
					} else {
						strikeY = MathUtils.random(hitBoxWidth, centerOffsetX);
					}
					
					++spellCount;
				} else if(strikeState == 'B') { // not counted as a spell.
					// With screenWidth 1280, the recovery target is x 640 to 940 and y within 150
					// of centerOffsetX; it does not count toward spellCount.
					strikeX = MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 300);
					strikeY = MathUtils.random(centerOffsetX - 150, centerOffsetX + 150);
				}
				
				strikeEnd.set(strikeX, strikeY);
				isStriking = true;
			} 
		}
	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if(canAct()) {
			lifeSteal += burnTimer;

			// A charge starts only when none is running and the boss is not already silenced;
			// prepareTimer and castTimer restart from zero.
			if(lifeSteal >= nextCastTime && !isPreparing && !isSilenced) {    				
				isPreparing = true;
				nextCastTime = MathUtils.random(9, 13);
				if(selectionMarker.getParent() == null) {
					if(GameUtil.battleGroup != null) {
						GameUtil.battleGroup.addActor(selectionMarker);			
					}
				}
    			selectionMarker.setStepSize(0);
				selectionMarker.setValue(0);
    			selectionMarker.setStepSize(0.1f);
				selectionMarker.setVisible(true);
				prepareTimer = 0;
				castTimer = 0;
			}

			if(isPreparing && !dead) {
				// lifeSteal is held at 0 for the whole charge, so the trigger above cannot fire
				// again and updateStrike is passed 0.
				lifeSteal = 0; 
				prepareTimer += burnTimer;
				selectionMarker.setPosition(getX() + 25, getY() + getHeight() + (effectOffsetY - 10));
				selectionMarker.setValue(prepareTimer);
				// Once prepareTimer reaches the bar's maximum of 4, the charge ends and the
				// silenced phase begins.
				if(prepareTimer >= selectionMarker.getMaxValue()) { 
					isSilenced = true;
					isPreparing = false;
					selectionMarker.setVisible(false);
				}
			}

			if(isSilenced) {
				castTimer += burnTimer;
				// The silenced phase ends after 10 units of accumulated burnTimer, and the next
				// charge countdown starts over from 0.
				if(castTimer >= 10f) {    					
					lifeSteal = 0;
					isSilenced = false;
				}
			}
		}

		switch(animState) {
		case 'D':
			// invulnerable doubles as a guard so the death sound plays only once.
			if(!invulnerable) {
				invulnerable = true;
				SoundManager.getInstance().playSoundIdleWithVolume("die5", 0.9f);
			}
			
			if(selectionMarker.isVisible()) {					    				
				selectionMarker.setVisible(false);
			}
			
			// skillFrames holds the die regions; without looping, the actor is removed when they
			// finish.
			if(skillFrames.isAnimationFinished(stateTime)) {
				super.onDeath(batch, delta);
				
				active = true;
				removeSelf();
			} else {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = skillFrames.getKeyFrame(stateTime);
					batch.draw(currentFrame, getX(), getY(), getWidth(), getHeight());
				}
			}
			break;			
		case 'W':
			updateStrike(lifeSteal);
			if(isSilenced) {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = castEffectAnim.getKeyFrame(stateTime, true);
					batch.draw(currentFrame, getX() - 10, getY(), getWidth(), getHeight());
				}
			} else {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = attackFrames.getKeyFrame(stateTime, true);
					batch.draw(currentFrame, getX(), getY(), getWidth(), getHeight());
				}
			}
			break;	
		case 'I':
			if(canAct()) phaseTimer += burnTimer;
			if(isSilenced) {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = castEffectAnim.getKeyFrame(stateTime, true);
					batch.draw(currentFrame, getX() - 10, getY(), getWidth(), getHeight());
				}
			} else {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = walkFrames.getKeyFrame(stateTime, true); // idle.
					batch.draw(currentFrame, getX(), getY(), getWidth(), getHeight());
				} 
			}
			if(phaseTimer >= getAttackCooldown()) {
				// The boss attacks straight after resting; stateTime restarts so the attack plays
				// from frame 0.
				animState = 'A';
				stateTime = 0;
			}
			break;
		case 'A':
			// Holding phaseTimer at 0 during the attack gives the next rest a full cooldown.
			phaseTimer = 0; 
			if(isSilenced) {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = castEffectAnim.getKeyFrame(stateTime);
					batch.draw(currentFrame, getX() - 10, getY(), getWidth(), getHeight());
				}
			} else {
				if(!GameUtil.hideEffects) {
					TextureRegion currentFrame = hurtFrames.getKeyFrame(stateTime);
					batch.draw(currentFrame, getX(), getY(), getWidth(), getHeight());
				}
			}
			
			// cast the spell once the attack animation reaches its fourth frame.
			if (hurtFrames.getKeyFrameIndex(stateTime) >= 3 && !attacking) {
				// attacking limits the cast to one per attack animation and is cleared when the
				// animation ends.
				attacking = true;
				castSpell(batch, delta);
			}

			// Once the attack finishes, the boss returns to patrolling.
			if (hurtFrames.isAnimationFinished(stateTime)) {
				stateTime = 0;
				animState = 'W';
				attacking = false;
			}
			break;
		default:
			if(!GameUtil.hideEffects) {
				TextureRegion currentFrame = attackFrames.getKeyFrame(stateTime, true);
				batch.draw(currentFrame, getX(), getY(), getWidth(), getHeight());
			}
			break;
		}

		// The ice overlay is drawn in every state, including the death animation.
		drawIceOverlay(batch, delta, //
				getX() + getWidth() / 2 - 31, 
				getY() + getHeight() / 2 - 37);
    }    	

	/** Idle time since the last attack. */
	private float phaseTimer;
}
