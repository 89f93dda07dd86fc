/*
 * Drives a boss monster through a phase-based cycle of moves and attacks, and draws it. spawn
 * loads the atlases once and sets up the health bar and a preparation bar. render runs each frame
 * and picks frames by animState; in the 'R' and 'W' states it also calls updateBehavior, which
 * steers the boss toward a target and changes phase on arrival. Phases run W, F, B, A, G, and G
 * then repeats once or returns to F. Finishing a G round switches animState to 'I', where the
 * preparation bar fills; render may then switch to 'A', where launchSkill spawns a pooled
 * ReadyAttackSkill.
 */
package app.monster;

import app.data.MonsterData;
import app.game.Assets;
import app.game.GameUtil;
import app.game.Stage2;
import app.monster.skill.ReadyAttackSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;
import ui.widget.ProgressBar;

public class DragonBoss2 extends Monster {
	private Animation<TextureRegion> flyEffect;
	/**
	 * Scratch vectors that updateBehavior overwrites on each call, so moving allocates no new
	 * objects.
	 */
	private Vector2 position = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 offset = new Vector2();
	private Vector2 direction = new Vector2();
	private Vector2 target = new Vector2();
	/**
	 * Time fed to weaponAnimation; it only advances while phase is 'A' in the 'R' render state.
	 */
	private float weaponTimer = 0;
	private String bossName = "";
	private float targetX = 0;
	private float targetY = 0;
	private boolean moving = false;
	/**
	 * Movement phase read by updateBehavior and render: 'W' entry walk, 'F' and 'G' roaming legs,
	 * 'B' flight to the right edge, 'A' charge toward x 187.
	 */
	private char phase = 'W';
	/**
	 * Number of roaming legs started in the current F or G round; a leg is counted when its target
	 * is picked, not when it is reached.
	 */
	private int phaseCount = 0;
	/**
	 * Number of G legs before the boss stops to prepare an attack; set to 3 after a charge, then
	 * re-rolled to 2 or 3.
	 */
	private int attackLimit = 0;
	/**
	 * Counts extra G rounds, so after a charge G runs twice before the boss returns to F.
	 */
	private int repeatCount = 0;
	/**
	 * Region arrays filled from the boss atlas in spawn and wrapped in FrameAnimations;
	 * effectFrames holds six regions, the others five.
	 */
	TextureRegion[] idleFrames = new TextureRegion[5];
	TextureRegion[] runFrames = new TextureRegion[5];
	TextureRegion[] flyFrames = new TextureRegion[5];
	TextureRegion[] attackFrames2 = new TextureRegion[5];
	TextureRegion[] hurtFrames2 = new TextureRegion[5];
	TextureRegion[] effectFrames = new TextureRegion[6];
	private Animation<TextureRegion> weaponAnimation;
	private Rectangle explosionArea;
    public DragonBoss2() {
        super();
        // Registers a ReadyAttackSkill pool, created with capacity 1 and holding at most 3 freed
        // skills, so launchSkill can obtain instances from Pools.
        Pools.set(ReadyAttackSkill.class, new Pool<ReadyAttackSkill>(1, 3) {
			@Override
			protected ReadyAttackSkill newObject() {
				GameUtil.discard("MonsterSkill02 newObject()!!");
				return new ReadyAttackSkill();
			}
		});
        
        TextureRegion[] weaponFrames = new TextureRegion[5];
        // Fetches regions dragon01 to dragon05 from the weapon atlas; at 0.16 s per frame the
        // non-looping weapon animation lasts 0.8 s.
        for (int i = 0; i < 5; i++) {
			TextureAtlas atlas = GameUtil.getAtlas("weapon");
			weaponFrames[i] = atlas.findRegion("dragon0" + (i + 1));
		}
        weaponAnimation = new Animation<>(0.16f, weaponFrames);
        explosionArea = new Rectangle();
        // Hit area for the charge explosion; it is positioned only while the hit is tested, then
        // moved back to the origin.
        explosionArea.setSize(100,120);
    }

    @Override
    public void updateHealthBarPosition() {
        healthBar.setPosition(getX() + 25, getY() + getHeight() - 10);
    }

  // init
    public void spawn(float x, float y, MonsterData data, long spawnTime, int health, int damage,
                      int experience, char spawnType, TouchSkill effect, Array<Monster> summonedUnits, Array<Hero2> opponents) {
        bossName = data.name;
        // Position is set before loadFromData and the bounds setup, which read getX and getY.
        setPosition(x, y);
        resetState(bossName, opponents);
        loadFromData(data, spawnTime, health, damage, spawnType);
        dropEffect = effect;
        world = summonedUnits;
        experienceReward = experience;
        animState = 'W';

        // Atlases load only on the first spawn while walkFrames is null; later spawns reuse the
        // animations and only move hitPolygon and bounds.
        if (walkFrames == null) {
        	TextureAtlas atlas = Assets.instance.get("image/monster/boss/" + bossName + "/" + bossName +".atlas",
					TextureAtlas.class);
            
			for (int i = 0; i < idleFrames.length; i++) {
				idleFrames[i] = atlas.findRegion("IDLE", i);
				if (i == 0) {
	                // The actor takes its size from the first IDLE region, and the health and
	                // preparation bars below are sized from that width.
	                setBounds(x, y, idleFrames[i].getRegionWidth(), idleFrames[i].getRegionHeight());
	            }
			}
			// The RUN regions feed attackFrames, FLY feeds deathFrames, ATTACK feeds hurtFrames
			// and HURT feeds skillFrames; render draws by these field names.
			walkFrames = new FrameAnimation<TextureRegion>(frameDuration, idleFrames);
			
			for (int i = 0; i < runFrames.length; i++) {
				runFrames[i] = atlas.findRegion("RUN", i);
			}
			attackFrames =  new FrameAnimation<TextureRegion>(walkFrameDuration, runFrames);
			
			for (int i = 0; i < flyFrames.length; i++) {
				flyFrames[i] = atlas.findRegion("FLY", i);
			}
			deathFrames =  new FrameAnimation<TextureRegion>(walkFrameDuration, flyFrames);
			
			for (int i = 0; i < attackFrames2.length; i++) {
				attackFrames2[i] = atlas.findRegion("ATTACK", i);
			}
			hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, attackFrames2);
			
			for (int i = 0; i < hurtFrames2.length; i++) {
				hurtFrames2[i] = atlas.findRegion("HURT", i);
			}
			skillFrames =  new FrameAnimation<TextureRegion>(frameDuration, hurtFrames2);
			
            TextureAtlas effectAtlas = Assets.instance.get("image/effect/fly_effect.atlas",
					TextureAtlas.class);
            for (int i = 0; i < effectFrames.length; i++) {
				effectFrames[i] = effectAtlas.findRegion("ef_1", i);
			}
            flyEffect = new Animation<>(frameDuration, effectFrames);
            initBounds();
        } else {
            hitPolygon.setPosition(x, y);
            bounds.setPosition(x, y);
        }

        float healthBarWidth = getWidth() - 40;
        initHealthBar(healthBarWidth);
        // The bar is placed 25 px in from the left and 10 px below the top, and is 60 px narrower
        // than the actor.
        healthBar.setBounds(getX() + 25, getY() + getHeight() - 10, getWidth() - 60, 8);

        // The preparation bar is built once. Its range of 0 to 1.5 is the prepareTimer value that
        // render needs before it moves from 'I' to 'A'.
        if (selectionMarker == null) {
            Color whiteColor = new Color();
            GameUtil.setPaleBlueColor(whiteColor);
            ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle();
            barStyle.background = GameUtil.buildSolidTexture(0, 8, Color.i);
            barStyle.knobBefore = GameUtil.buildSolidTexture((int) getWidth() - 60, 8, whiteColor);
            barStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.i);
            selectionMarker = new ProgressBar(0f, 1.5f, 0.1f, false, barStyle);
        }

        selectionMarker.setValue(0f);
        selectionMarker.setBounds(getX() + 25, getY() + getHeight() - 20, getWidth() - 60, 8);
    }

    public void launchSkill(SpriteBatch batch, float delta) {

        // Takes an instance from the pool registered in the constructor and binds it to this boss
        // before adding it to the stages.
        ReadyAttackSkill missile = Pools.obtain(ReadyAttackSkill.class);
        missile.activate(this);
        GameUtil.battleGroup.addActor(missile);
        GameUtil.uiStage.addActor(missile);
        SoundManager.getInstance().playSound("launch11");
    }

    public void updateBehavior(float delta) {
        // While the monster cannot act, it neither moves nor changes phase.
        if (!canAct()) {
        	return;
        }
        if (moving) {
        	// The speed is jumpHeight plus a bonus per phase: 750 for B, 1250 for A, 6 for F and 3
        	// for G; scaleBySpeed turns the result into the step for this call.
        	float dynamicSpeed = jumpHeight;
        	if (phase == 'B') {
        		dynamicSpeed += 750F;
        	} else if (phase == 'F') {
				dynamicSpeed += 6F;
			} else if (phase == 'G') {
				dynamicSpeed += 3F;
			} else if (phase == 'A') {
				dynamicSpeed += 1250F;
			}
        	position.set(getX(), getY());
            direction.set(target).sub(position).nor();
            velocity.set(direction).scl(scaleBySpeed(dynamicSpeed));
            offset.set(velocity);
            // The step is taken only if the target is farther than one step; otherwise the boss
            // snaps onto the target, which ends the leg and runs the phase change.
            if (position.dst(target) > offset.len()) {
                position.add(offset);
            } else {
                position.set(target);
                moving = false;
                if (phase == 'W') {
                	phase = 'F';
                    stateTime = 0;
                    animState = 'R';
                    // Returns before the setPosition below, so the snap to the target is not
                    // applied in this call; the next call picks an F target from the current getX
                    // and getY.
                    return;
                } else if (phase == 'F') {
                	// On the F leg that brings phaseCount to 4, the boss switches to B. With fewer
                	// legs, the phase stays F and a new leg starts on the next call.
                	if (phaseCount >= 4) {
                		phase = 'B';
                        animState = 'R';
                        phaseCount = 0;
					}
				} else if (phase == 'B') {
					phase = 'A';
					weaponTimer = 0;
					animState = 'R';
				} else if (phase == 'A') {
					SoundManager.getInstance().playSound("explosion2");
					ShakeEffect.getInstance().start(8f, 290f, false);
					// The value shown is 180 percent of attackSpeedMs; for example, 50 gives 50 *
					// 180 / 100 = 90.
					int damage = (int)((attackSpeedMs * 180L) / 100);
					GameUtil.spawnFloatingText(182f, getY() + getHeight() / 2 - 30, damage);
					// The blast box is 100 by 120, starting 30 px left of the boss and 20 px above
					// its y. Each hero it touches gets startRetain(3f), except heroes whose
					// hurtState is 'T' or 'B'.
					explosionArea.setPosition(getX() - 30, getY() + 20);
					for (int i = 0; i < targetHeroes.size; i++) {
						Hero2 hero = targetHeroes.get(i);
						if(hero.hurtState == 'T' || hero.hurtState == 'B') continue;
						hero.updateTargetPoint();
						if(explosionArea.overlaps(hero.bounds)){
							hero.startRetain(3f);
						}
					}
					explosionArea.setPosition(0, 0);
					phase = 'G';
					animState = 'R';
					phaseCount = 0;
					attackLimit = 3;
				} else if (phase == 'G') {
					// When the G round ends, the boss stops moving and enters animState 'I'. The
					// timers reset and the preparation bar is shown empty, and render fills it
					// there.
					if (phaseCount >= attackLimit) {
						attackLimit = MathUtils.random(2, 3);
						// repeatCount alternates between rounds: the first finished G round starts
						// another G round, and the second returns to F.
						if(repeatCount < 1){
							phase = 'G';
							repeatCount ++;
						} else {
							repeatCount = 0;
							phase = 'F';
						}
						phaseCount = 0;
						if (selectionMarker.getParent() == null) {
	                        Stage2 battleStage = GameUtil.battleGroup;
	                        if (battleStage != null)
	                            battleStage.addActor(selectionMarker);
	                    }
	                    // The bar is reset to 0 with an animate duration of 0, and the duration is
	                    // set back to 0.1 before any later value changes.
	                    selectionMarker.setAnimateDuration(0F);
	                    selectionMarker.setValue(0F);
	                    selectionMarker.setAnimateDuration(0.1F);
	                    selectionMarker.setVisible(true);
						isPreparing = true;
						animState = 'I';
						attackTime = 0F;
						prepareTimer = 0F;
					}
				}
            }
            setPosition(position.x, position.y);
            // spawnX serves as the upper y limit and hitBoxWidth as the lower one; passing either
            // limit, or reaching x 187 or less, ends the leg early.
            if (position.y >= spawnX || position.y <= hitBoxWidth || position.x <= 187) {
            	moving = false;
            	if (position.x <= 187) {
					if (phase == 'F') {
						phase = 'B';
					} else if (phase == 'A') {
						phase = 'G';
					}
					// Reaching x 100 or less forces phase B whatever the phase was, sending the
					// boss back to the right edge.
					if (position.x <= 100) 
						phase = 'B';
				} 
			}
        } else {
        	if (phase == 'W') {
        		// The entry walk heads 200 to 300 px left; for example, from x 900 the target is
        		// between 600 and 700.
        		targetX = MathUtils.random(getX() - 300, getX() - 200);
        		targetY = MathUtils.random(getY() - 50, getY() + 50);
        		animState = 'W';
        		phaseCount = 0;
			} else if (phase == 'F' || phase == 'G') {
				if (phase == 'F') {
					targetX = MathUtils.random(getX() - 220, getX() - 150);
				} else {
					// G legs head right, taking longer steps while the boss is in the left part of
					// the screen; with a screen width of 1280, the longer step applies up to x
					// 790.
					if (getX() <= Assets.screenWidth / 2 + 150) 
						targetX = MathUtils.random(getX() + 150, getX() + 200);
					else 
						targetX = MathUtils.random(getX() + 60, getX() + 100);
				}
				// A coin flip chooses either the band from centerOffsetX to spawnX or the band
				// from hitBoxWidth to centerOffsetX for the next target y.
				if (MathUtils.randomBoolean()) {
					targetY = MathUtils.random(centerOffsetX, spawnX);
				} else {
					targetY = MathUtils.random(hitBoxWidth, centerOffsetX);
				}
				animState = 'R'; 
				phaseCount ++;
			} else if (phase == 'B') {
				targetX = MathUtils.random(Assets.screenWidth - 200, Assets.screenWidth - 150);
				targetY = MathUtils.random(centerOffsetX - 100, centerOffsetX + 100);
			} else if (phase == 'A') {
				// The charge keeps the current y and runs to x 187, where the explosion is applied
				// on arrival.
				targetX = 187;
				targetY = getY();
			}
        	target.set(targetX, targetY);
            moving = true;
		}
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        TextureRegion textureRegion;

        switch (animState) {
            case 'A':
            	attackTime = 0;
                textureRegion = hurtFrames.getKeyFrame(stateTime);
                if (!GameUtil.hideEffects) 
                    batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
                // The skill launches once per attack animation, from key frame 3 on; attacking blocks
                // repeats until the animation ends.
                if(hurtFrames.getKeyFrameIndex(stateTime) >= 3){
                	if(!attacking) {
                		attacking = true;
                		launchSkill(batch, delta);
                	} 
                }
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    stateTime = 0f;
                    animState = 'R';
                    attacking = false;
                }
                break;
            case 'I':
                if (canAct()) {
                    // attackTime and prepareTimer grow by burnTimer on each frame in which the
                    // monster can act; the bar position follows the boss while it prepares.
                    attackTime += burnTimer;
                    if (isPreparing) {
                        prepareTimer += burnTimer;
                        selectionMarker.setPosition(getX() + 25, getY() + getHeight() - 20);
                        selectionMarker.setValue(prepareTimer);
                    }
                }
                if (!GameUtil.hideEffects) 
                    batch.draw(walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                if (attackTime >= getAttackCooldown()) {
                    // When the cooldown ends, the boss attacks only if the bar has reached its
                    // maximum of 1.5; otherwise it goes back to moving in 'R' without attacking.
                    if (prepareTimer >= selectionMarker.getMaxValue() && isPreparing) {
                        selectionMarker.setVisible(false);
                        isPreparing = false;
                        animState = 'A';
                    } else {
                        animState = 'R';
                    }
                    stateTime = 0f;
                }
                break;
            case 'R':
            	// Movement runs only in the 'R' and 'W' states, with lifeSteal as the delta; in
            	// 'I' and 'A' the boss stands still.
            	updateBehavior(lifeSteal);
        		if (!GameUtil.hideEffects) 
        			batch.draw(deathFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
				// During the charge, the weapon animation is drawn in place of the flight effect.
				if(phase == 'A') {
					if (canAct()) 
						weaponTimer += burnTimer;
					if (!GameUtil.hideEffects)
						batch.draw(weaponAnimation.getKeyFrame(weaponTimer), getX() - 15, getY() + 25);
				} 
				if(phase != 'A') {
					if (!GameUtil.hideEffects)
						batch.draw(flyEffect.getKeyFrame(stateTime, true), getX() + 20, getY() - 15);
				}
                break;
            case 'W':
            	updateBehavior(lifeSteal);
        		if (!GameUtil.hideEffects) 
					batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                break;
            case 'D':
            	// invulnerable is set here the first time so that the death sound plays only once
            	// across frames.
            	if (!invulnerable) {
            		invulnerable = true;
            		SoundManager.getInstance().playSoundIdleWithVolume("die3", 0.9f);
            	} 	
				if (selectionMarker.isVisible()) 
					selectionMarker.setVisible(false); 
				if (skillFrames.isAnimationFinished(stateTime)) {
					// When the death animation finishes, onDeath is called and then destroy.
					super.onDeath(batch, delta);
					active = true;
					destroy();
				} else {
					if (!GameUtil.hideEffects) {
						textureRegion = skillFrames.getKeyFrame(stateTime);
						batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
					}
				}
                break;
            default:
        		if (!GameUtil.hideEffects) {
        			textureRegion = attackFrames.getKeyFrame(stateTime, true);
        			batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
        		}
            break;
        }
        Rectangle rect = bounds;
		// The ice overlay is centred on bounds, shifted 31 px left and 45 px down.
		drawIceOverlay(batch, delta, rect.x + rect.width / 2 - 31, rect.y + rect.height / 2 - 45);
	}

    /** Idle time since the last attack. */
    private float attackTime;
}
