/*
 * Drives a boss enemy as a state machine stepped from draw: the char animState picks Idle, Walk,
 * Run, Jump, two attacks or Die each frame, and each branch both draws and moves the state on.
 * spawn loads the atlas animations once per instance and resets counters. draw then alternates
 * phase-1 and phase-2 attacks, and the attacking flag makes castSkill fire once per attack
 * animation. Separately, a charge gauge (selectionMarker) fills while the boss is right of x 400,
 * then starts a fast dash to x 187 that updateJump ends with an area stun on heroes. After a set
 * number of phase-2 attacks the boss hops, which arms a pooled stone-bullet attack.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.GolemSkill;
import app.monster.skill.StoneBulletSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import widget.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class BossMonster extends Monster { 
	//攻擊模式: W,M
	/** 階段（攻擊1或攻擊2） */ 
	private char attackPhase = '1'; 
	/** 攻擊次數計數器與閾值 */ 
	private int attackCountMax, attackCounter = 0;
	/** 跳躍位置與目標 */ 
	private float jumpOffsetY = 0; 
	/**判斷是否正在上升跳躍*/
	private boolean jumping,jumpRising = false;
	/** 下次技能準備完成 */ 
	private boolean skillReady = false; 
	/**
	 * Blast area of the charge dash; sized in the constructor, moved beside the boss only while
	 * heroes are tested, then parked at the origin again.
	 */
	private Rectangle explosionRect;//攻擊識別
	/**
	 * attackTwoAnim holds the "Attack-2" frames, runAnim the "Run" frames shown while dashing in
	 * 'R', and jumpAnim the "Jump" frames shown in 'J'.
	 */
	private FrameAnimation<TextureRegion> attackTwoAnim,runAnim,jumpAnim;
	private float targetX,targetY;
	private String name = "";
	/**
	 * 'W' is the normal move, where reaching x 187 ends it; 'M' is a move that, on arrival,
	 * switches back to 'W' and goes idle.
	 */
	private char attackMode = 'W';
	/**
	 * Set when the charge gauge fills and cleared by updateJump when the dash stops, which is when
	 * the stun blast fires; while set, no new charge can start.
	 */
	private boolean explodeReady = false; 
	/** 技能發射延遲 */
	private float nextAttackTime = 0f;
	/**
	 * Scratch vectors reused by updateJump every frame, so no vectors are allocated per step;
	 * jumpTarget keeps the destination between frames.
	 */
	private Vector2 currentPos = new Vector2(),targetVec= new Vector2(),stepVec= new Vector2(),offsetVec = new Vector2(),jumpTarget = new Vector2();

	/**
	 * Registers pools holding at most three free objects for the two skill actors so castSkill can
	 * obtain them; Pools.set replaces any pool registered earlier for these classes.
	 */
	public BossMonster() {
		//取得 實際功能的技能項目，使用物件池的技能
		Pools.set(GolemSkill.class, new Pool<GolemSkill>(1, 3) {
			@Override
			protected GolemSkill newObject() {
				GameUtil.log("GolemSkill newObject()!!");
				return new GolemSkill();
			}
		});
		
		//取得 實際功能的技能項目，使用物件池的技能
		Pools.set(StoneBulletSkill.class, new Pool<StoneBulletSkill>(1, 3) {
			@Override
			protected StoneBulletSkill newObject() {
				GameUtil.log("MonsterSkill03 newObject()!!");
				return new StoneBulletSkill();
			}
		});

		GameUtil.descriptionCache.put("MonsterSkill03", "MonsterSkill03");
		explosionRect = new Rectangle();
		// Fixed 100 by 140 blast area; only its position changes later.
		explosionRect.setSize(100, 140); // 範圍大小
		
	}

	/**
	 * 獲取基於當前位置和大小的碰撞矩形
	 */
	@Override
	public Rectangle getBounds() {
		// Keeps bounds 50 right and 10 up from the actor origin, matching the inset used in
		// initBounds.
		bounds.setPosition(getX()+ 50, getY() + 10);
		return bounds;
	}
	
	@Override
    public boolean collidesWith(Polygon otherPolygon) {
	    // The polygon vertices already carry the inset, so placing it at the actor origin is
	    // enough; the getBounds call also refreshes bounds for callers that read it afterwards.
	    hitPolygon.setPosition(getX(), getY());
	    getBounds();
	    // 返回一個布尔值，表示兩個多邊形是否重疊。
	    return Intersector.overlapConvexPolygons(hitPolygon, otherPolygon);
	}
	
	/**
	 * 初始化碰撞邊界和矩形
	 */
	@Override
	public void initBounds() {
		// Trims 50 from each side and from the top and 20 from the bottom of the sprite frame; for
		// a 300 by 200 frame the polygon spans x 50..250 and y 20..150.
		float[] vertices = { 
			    50, 20, // 左下角
			    getWidth() - 50, 20, // 右下角
			    getWidth() - 50, getHeight() - 50, // 右上角
			    50, getHeight() - 50 // 左上角
			};
        hitPolygon = new Polygon(vertices);
        // 根據默認尺寸初始化
        bounds = new Rectangle(getX()+50, getY()+10, getWidth() -100, getHeight() - 60);
	}
	
	@Override
	public void updateHealthBarPosition() {
		healthBar.setPosition(getX() + 40, getY() + getHeight() - 25);
	}
	
	/**
	 * 繪製中毒視覺效果
	 */
	@Override
	public void drawPoisonOverlay(Batch batch, float parentAlpha) {
		batch.draw(poisonHitAnim.get(poisonElapsed, true), getX()+ getWidth() / 2f - 70, getY() - 5);
	}
	
	/**
	 * 繪製暈眩效果
	 */
	@Override
	public void drawSwipe(Batch batch, float parentAlpha) {
		// Centred on the middle of bounds and drawn near its top edge, so it follows the position
		// from the last getBounds call.
		batch.draw(weaponSwingAnim.get(stunElapsed, true), bounds.x + bounds.width / 2f - 80, bounds.y + bounds.height - 20);
	}
	
	/**
	 * 初始化並生成 BOSS 怪物，設定屬性、行為、動畫與狀態。
	 */
	public void spawn(float startX, float startY, JsonValue attributes, long behavior, int power, int lifetime, int xpDrop, char zOrderKey, TouchSkill touchSkill, Array<Monster> monsters, Array<Hero2> players) {
		// attributes.name also selects the atlas folder and file loaded below.
		name = attributes.name;
		setPosition(startX, startY);
		resetState(name, players);
		loadFromData(attributes, behavior, power, lifetime, zOrderKey);
		this.dropEffect = touchSkill;
		world = monsters;
		experienceReward = xpDrop;
		animState = 'W';
		attackPhase = '1';
		attackMode = 'W';      
		explodeReady = false;
		skillReady =false;
		attacking = false;
		attackTimer = 0f; 
		// Animations are built only for a fresh instance; a reused instance keeps them and just
		// moves its hit shapes to the start point.
		if (walkFrames == null) {
			TextureAtlas atlas = app.game.Assets.Assets.get("image/monster/boss/"+ name+"/"+ name + ".atlas", TextureAtlas.class);
			TextureRegion[] regions = new TextureRegion[10];
			for (int i = 0; i < 10; i++) {
				regions[i] = atlas.findRegion("Idle", i);
				// The actor size comes from the first Idle frame, so initBounds and the bar widths
				// below all follow that frame.
				if (i == 0) setBounds(startX, startY, regions[i].getRegionWidth(), regions[i].getRegionHeight());
			}
			// Idle frames go to walkFrames and Walk frames to attackFrames; the draw switch reads
			// them in states 'I' and 'W'.
			walkFrames = new FrameAnimation<>(frameDuration, regions);
			regions = new TextureRegion[10];
			for (int i = 0; i < 10; i++) {
				regions[i] = atlas.findRegion("Walk", i);
			}
			attackFrames = new FrameAnimation<>(walkFrameDuration, regions);
			regions = new TextureRegion[8];
			for (int i = 0; i < 8; i++) {
				regions[i] = atlas.findRegion("Run", i);
			}
			runAnim = new FrameAnimation<>(0.11f, regions);
			regions = new TextureRegion[6];
			
			for (int i = 0; i < 6; i++) {
				regions[i] = atlas.findRegion("Jump", i);
			}
			jumpAnim = new FrameAnimation<>(0.10f, regions);
			regions = new TextureRegion[10];
			for (int i = 0; i < 10; i++) {
				regions[i] = atlas.findRegion("Attack-1", i);
			}
			// Attack-1 frames are kept in hurtFrames and drive the phase-1 attack in state 'A'.
			hurtFrames = new FrameAnimation<>(frameDuration, regions);
			regions = new TextureRegion[10];
			
			for (int i = 0; i < 10; i++) {
				regions[i] = atlas.findRegion("Attack-2", i);
			}
			attackTwoAnim = new FrameAnimation<>(frameDuration, regions);
			
			regions = new TextureRegion[10];
			for (int i = 0; i < 10; i++) {
				regions[i] = atlas.findRegion("Die", i);
			}
			deathFrames = new FrameAnimation<>(frameDuration, regions);
			initBounds();
		} else {
			hitPolygon.setPosition(startX, startY);
			bounds.setPosition(startX, startY);
		}

		
		initHealthBar(getWidth()-85);
		healthBar.setBounds(getX() + 40, getY() + getHeight() + 5, getWidth()-85, 8);
		// 只初始化一次
		if (selectionMarker == null) {
			
			// The marker is a charge gauge from 0 to 1.5 with step 0.1, built once per instance;
			// draw fills it from prepareTimer.
			Color filColor = new Color();
			GameUtil.setPaleBlueColor(filColor);
			ProgressBarStyle barStyle = new ProgressBarStyle();
			Color color = Color.BLACK;
			
			barStyle.background = GameUtil.buildSolidTexture(0, 8, color);
			barStyle.knobBefore = GameUtil.buildSolidTexture((int)getWidth()-85, 8, filColor);
			barStyle.knob = GameUtil.buildSolidTexture(0, 8, color);
			selectionMarker = new ProgressBar(0, 1.5f, 0.1f, false, barStyle);

		}

		// 每次 spawn 都要更新位置與狀態
		selectionMarker.setValue(0);
		selectionMarker.setBounds(getX() +40, getY()+ getHeight() -5, getWidth()-85, 8);
		// The first charge comes once attackTimer reaches 4 to 6; the first hop comes after one or
		// two phase-2 slam attacks.
		nextAttackTime = MathUtils.random(4f, 6f);
		attackCountMax = MathUtils.random(1, 2);
	}

	/**
	 * 攻擊技能
	 */
	public void castSkill(Batch batch, float parentAlpha) {
		// The damage base is attackSpeedMs truncated to an int.
		int adjustedDamage = (int) attackSpeedMs;
		if(attackPhase == '2') {
			// An armed stone-bullet attack launches a pooled StoneBulletSkill at the current
			// target instead of the slam.
			if (skillReady) {
				StoneBulletSkill skill = Pools.obtain(StoneBulletSkill.class);
				skill.activate(this, currentTarget, targetHeroes, moveState);
				GameUtil.battleGroup.addActor(skill);
				GameUtil.uiStage.release(skill);
			} else {
				// Integer 150% of the base: a base of 40 gives 40 + 40*50/100 = 60.
				int heavyDamage = adjustedDamage + (adjustedDamage * 50 / 100);
				ShakeEffect.getInstance().start(8f, 270, false);
				SoundManager.getInstance().playSoundIdleDefault("hit37");
				GolemSkill skill = Pools.obtain(GolemSkill.class);
				skill.activate(142, getY() + getHeight() / 2 - 90, 'Y');
				GameUtil.battleGroup.addActor(skill);
				GameUtil.uiStage.release(skill);
				GameUtil.updateHudLevel(heavyDamage);
			}
		}else {
			// Phase 1 only plays a sound and shows the base value as floating text at x 157.
			SoundManager.getInstance().playSoundIdleDefault("launch2");
			GameUtil.spawnFloatingText(157, getY() + getHeight() / 2 - 90, adjustedDamage);
		}
	    
	}
	
	public void updateJump(float delta) {
		if(!canAct())return;
		if(jumping) {
			currentPos.set(getX(), getY());
			// The step is the unit direction times the speed-scaled jumpHeight; the dash uses
			// jumpHeight raised by 375 in draw, while ordinary moves use moveSpeedScale.
			offsetVec.set(jumpTarget).sub(currentPos).nor();
			targetVec.set(offsetVec).scl(scaleBySpeed(jumpHeight));;
			stepVec.set(targetVec);

			// Moves a full step while farther than one step away; otherwise snaps onto the target,
			// so the boss never overshoots.
			if (currentPos.dst(jumpTarget) > stepVec.len()) {
				currentPos.add(stepVec);
			} else {
				currentPos.set(jumpTarget);
				jumping = false;
				
				// An 'M' move ends here: return skips the limit check and the blast below.
				if(attackMode == 'M') {
					attackMode ='W';
					stateTime = 0f;
					animState ='I';
					return; 
				}
			}
			setPosition(currentPos.x, currentPos.y);
			
			// Stops at the vertical limits spawnX and hitBoxWidth or, in 'W' mode, at x 187, which
			// is also the charge dash target.
			if(currentPos.y >= spawnX || currentPos.y <= hitBoxWidth || (currentPos.x <= 187 && attackMode == 'W')) {
				jumping = false;
				if(explodeReady) {
					explodeReady = false;
					jumpHeight = moveSpeedScale;
					ShakeEffect.getInstance().start(10f, 300, false);
					// Double the base: 40 + 40*100/100 = 80; it is shown only as floating text.
					int adjustedDamage = (int) (attackSpeedMs + (attackSpeedMs * 100L / 100L));
					stateTime = 0f;
					animState ='I';
					
					SoundManager.getInstance().playSoundWithFallback("explosion2", 1.2f);
				     GameUtil.spawnFloatingText(157, getY() + getHeight() / 2 - 90, adjustedDamage);
					 explosionRect.setPosition(getX()-30, getY()+15);
					// 檢查與所有英雄的碰撞
					  for(int i = 0; i < this.targetHeroes.size; i++) {
					         Hero2 target = this.targetHeroes.get(i);
					         // 檢查是否不是死亡或死亡前狀態
					         if (target.hurtState == 'T' || target.hurtState == 'B') {
					             continue;
					         }
					         target.updateTargetPoint();
					         if(explosionRect.overlaps(target.bounds)) {
					        	 target.startRetain(3f);
					         }
					  }
					  // Parks the blast area again so it only overlaps heroes during this test.
					  explosionRect.setPosition(0, 0);
				}else if(attackMode == 'W' && currentPos.x <= 187) {
					stateTime = 0f;
					// Arriving at x 187 without a charge attacks only if attackElapsed has reached
					// attackRecovery; otherwise the boss idles.
					animState = (attackElapsed >= attackRecovery) ?'A' : 'I';
				}
			}
		}else if(getX() <= Assets.castleX + 50) {
			if(attackMode == 'M') {
				targetX = 187;
			}else {
				// The new x lies 200 to 300 left of the current position.
				targetX = MathUtils.random(getX()-300, getX()-200);
			}
			 
			// y comes from either the band centerOffsetX..spawnX or hitBoxWidth..centerOffsetX,
			// with equal chance.
			targetY =  MathUtils.randomBoolean() ? MathUtils.random(centerOffsetX, spawnX) : MathUtils.random(hitBoxWidth, centerOffsetX);
			jumpTarget.set(targetX, targetY);
			jumping = true;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(canAct()) {
			//生成怪物在螢幕右邊時
			if(getX() > 400 && !skillReady) {
				attackTimer += burnTimer;
				if (attackTimer >= nextAttackTime && !isPreparing && !explodeReady) {
					isPreparing = true;
					// MathUtils.random(int, int) yields a whole number 6, 7 or 8 for the next
					// charge threshold.
					nextAttackTime = MathUtils.random(6, 8);;
					
					if (selectionMarker.getParent() == null && GameUtil.battleGroup != null) {
						GameUtil.battleGroup.addActor(selectionMarker);
					}
				
					// Step size is zeroed around setValue(0) and then restored to 0.1 so the gauge
					// restarts empty.
					selectionMarker.setStepSize(0f);
					selectionMarker.setValue(0);           // 設定數值
					selectionMarker.setStepSize(0.1f);      // 恢復推薦的滑順度
					selectionMarker.setVisible(true);
					prepareTimer = 0f;
					animState = 'I';
				}
				if (!dead && isPreparing) {
					prepareTimer += burnTimer;
					
					selectionMarker.setPosition(getX() +40, getY()+ getHeight() -35);
					selectionMarker.setValue(prepareTimer);
			
					// The gauge max is 1.5, so the dash begins once prepareTimer reaches 1.5.
					if (prepareTimer >= selectionMarker.getMaxValue()) {
						isPreparing = false;
						selectionMarker.setVisible(false);
						attackElapsed = 0;
						animState = 'R';
						stateTime = 0;
						
						// The dash aims at x 187 at the current height; explodeReady makes
						// updateJump fire the blast when the dash stops.
						targetX = 187;
						targetY = getY();
						jumpTarget.set(targetX , targetY);
						jumping = true;
						jumpHeight = moveSpeedScale + 375;
						explodeReady = true; 
					}
				}
			}
		}
		
		switch (animState) {
			case 'I':
				// attackElapsed counts idle time toward the attack cooldown.
				if(canAct())attackElapsed += burnTimer;
				batch.draw(walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight()); 

				if (!isPreparing) {
					// Near the edge the boss walks instead of attacking, unless a stone-bullet
					// attack is armed.
					if(isNearEdge() && !skillReady) {
						stateTime = 0f;
						animState = 'W';
					}else if (attackElapsed >= getAttackCooldown()) {
						// An armed stone-bullet attack forces phase 2.
						if(skillReady) {
							attackPhase = '2';
						}
						stateTime = 0f;
						animState = 'A';
					} 
				}
				 break;
			case 'R':
				// 'R' is the charge dash; movement and the blast happen in updateJump.
				updateJump(attackTimer);
				batch.draw(runAnim.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
			break;
			case 'W':
				updateJump(attackTimer);
				batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
			break;
			case 'J':
				// Hop: attackTimer is held at 0 so no charge triggers mid-hop; x advances 14 per
				// frame while y rises by growing offsets (0.35, 0.70, up to about 3.5), then the
				// offset falls by 0.37 per frame, so the boss arcs forward and comes down.
				if(!jumpAnim.isAnimationFinished(stateTime)){
					attackTimer = 0;
					jumpAnim.getFrameIndex(stateTime);
					if(!GameUtil.pauseFlag) {
						if (jumpRising) {
							jumpOffsetY += 0.35f;
		                    if (jumpOffsetY >= 3.5) {
		                        jumpRising = false;
		                    }
		                } else {
		                    jumpOffsetY -= 0.37f;
		                }
						float newY = getY() + jumpOffsetY;
					    setX(getX() + 14);
					    // A new y below 85 is not applied, which acts as a floor for the landing.
					    if (newY > 85) {  
					        setY(newY);
					    }
    				}
					batch.draw(jumpAnim.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
				}else {
					// Landing arms the stone-bullet attack for the next attack, which becomes
					// phase 2.
					jumpOffsetY = 0f;
					animState = 'I';
					skillReady = true;
					//懸空跳攻
				}
				break;
			case 'A':
				//攻擊觸發，重置攻擊時間
				attackElapsed = 0;
				if(attackPhase != '1') {
					batch.draw(attackTwoAnim.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
					// castSkill fires once per animation, at frame 3 for the stone bullet and
					// frame 5 for the slam; attacking blocks repeats until the animation ends.
					if((skillReady?attackTwoAnim.getFrameIndex(stateTime) >= 3: attackTwoAnim.getFrameIndex(stateTime) >= 5) && !attacking) {
						attacking = true;
						castSkill(batch, parentAlpha);
					}
					if(attackTwoAnim.isAnimationFinished(stateTime)) {
						attacking = false;
						attackPhase = '1';
						stateTime = 0f;
						if(skillReady) {
							skillReady = false;
							animState = 'I';
							// Sets attackTimer 0 to 1 below the threshold, so a new charge follows
							// soon.
							attackTimer = nextAttackTime - MathUtils.random(0f, 1f);
						}else {
							// Counts slam attacks; reaching attackCountMax, re-rolled to 2 or 3,
							// starts a hop, otherwise the boss walks in 'M' mode.
							if(++attackCounter >= attackCountMax) {
								attackCounter = 0;
								attackCountMax = MathUtils.random(2,3);
								animState = 'J';
								jumpOffsetY = 0;
								jumpRising = true;
							}else {
								animState = 'W';
								attackMode = 'M';
							}
						}
					}
					
				}else {
					// Phase 1 plays the Attack-1 frames and casts at frame 4.
					batch.draw(hurtFrames.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
					if(hurtFrames.getFrameIndex(stateTime) >= 4 && !attacking) {
						attacking = true;
						castSkill(batch, parentAlpha);
					}
					
					if(hurtFrames.isAnimationFinished(stateTime)) {
						attacking = false;
						// Phase 1 is always followed by phase 2.
						attackPhase = '2';
						stateTime = 0f;
						if(!isNearEdge())animState = 'I';
						else animState = 'W';
					}
				}
		        break;
			case 'D':
				// invulnerable also works as a once-only flag, so the death sound plays a single
				// time.
				if (!invulnerable) {
					invulnerable = true;
					SoundManager.getInstance().playSoundIdleWithVolume("die4", 0.9f);
				}
				if(selectionMarker.isVisible()) {
					selectionMarker.setVisible(false);
				}
				if(deathFrames.isAnimationFinished(stateTime)) {
					// After the last frame the base death handling runs and the actor leaves the
					// stage; nothing is drawn on that frame.
					super.onDeath(batch, parentAlpha); 
					active = true;
					remove();
				}else {
					batch.draw(deathFrames.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
				}
				break;
			default:
				batch.draw(walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
				break;
		}
		drawIceOverlay(batch, parentAlpha, getX() +getWidth()/2 -31, getY() + getHeight()/2 -57);
	}


	/** Time towards the next special attack. */
	private float attackTimer;
	/** Idle time since the last attack. */
	private float attackElapsed;
}
