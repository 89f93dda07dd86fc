/*
 * Defines a walking dwarf that wanders in legs near the right of the screen and, once killed,
 * turns into a chest that pays out a single reward. spawn sets health, rolls the reward kind and
 * amount, and resets all movement state, so it must run before the monster is drawn. Each frame,
 * draw adds burnTimer to lifeSteal and, in animState 'W', passes it to updateMovement; in 'I' it
 * counts phaseTimer until getAttackCooldown() sends it back to 'W'. updateMovement either picks a
 * target point or steps toward the current one, and switches to 'I' after a random number of legs.
 * When dead, draw shows the closed chest, then the open one, pays out once and removes the actor
 * after two seconds.
 */
package app.monster;

import b2.Array;
import com.badlogic.gdx.utils.Pools;
import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import app.math.Vector2;
import app.graphics.Texture;
import app.monster2.FrameAnimation;
import app.monster2.SaveManager;
import app.render.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.ui.Image;
import game.hero.Hero2;
import game.ui.CoinEffect;

/**
 * Super simple movement over path
 */
public class DwarfChestMonster extends Monster {

	//	 reward
	private char rewardType = 'G';
	/**
	 * spawn zeroes both amounts, then sets at most one of them to match rewardType; 'J' uses
	 * neither.
	 */
	private int goldReward2 = 0;
	private int soulReward = 0;

	// move
	private final int maxMoves; // move times.
	/**
	 * Scratch vectors reused on every step, so movement allocates nothing per frame.
	 */
	private Vector2 movePosition,accelPosition,targetPosition,velocityPosition;
	/**
	 * Current destination: a patrol point, the screen centre when recentering, or the off-screen
	 * exit point after the 20-second mark.
	 */
	private Vector2 chasePosition;
	/**
	 * patrolTargetX of 0 means no target has been picked since spawn; the first pick then uses a
	 * narrower range nearer the right edge.
	 */
	private float patrolTargetX = 0, patrolTargetY;
	private boolean isChasing = false;
	private boolean hasSpotted = false;
	private boolean rewardGiven = false;
	/**
	 * idleSteps counts the legs started since the last rest; at maxIdleSteps (2 to 4) the dwarf
	 * rests in state 'I'.
	 */
	private int maxIdleSteps = 0, idleSteps = 0;
	
	// ui
	Image chestClosedSprite, chestOpenSprite;

    public DwarfChestMonster(){
    	maxMoves = 1;
    	movePosition = new Vector2();
    	accelPosition = new Vector2();
    	targetPosition = new Vector2();
    	velocityPosition = new Vector2();
    	chasePosition = new Vector2();
    	    	
    	// frameDuration is set before each animation is built because FrameAnimation takes the
    	// value at construction: 12 idle frames at 0.07 s loop in 0.84 s, and 12 walk frames at
    	// 0.065 s loop in 0.78 s.
    	this.frameDuration = 0.07f;
		TextureRegion[] idleFr = new TextureRegion[12];
		Texture idleTexture = Assets.assetManager.get("image/hero/dwarf/Dwarf_Idle_Spritesheet.png", Texture.class);
		// The sheet is cut into 4 columns by 3 rows and copied row by row, so frames run left to
		// right, then top to bottom.
		TextureRegion[][] idleTmp = TextureRegion.split(idleTexture, idleTexture.getWidth()   / 4, idleTexture.getHeight() / 3);
		int index = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				idleFr[index++] = idleTmp[i][j];
			}
		}
		// walkFrames holds the idle sheet and attackFrames the walk sheet; draw plays attackFrames
		// while moving ('W') and walkFrames while resting ('I').
		walkFrames = new FrameAnimation<>(frameDuration, idleFr);

		this.frameDuration = 0.065f;
		TextureRegion[] attackFr = new TextureRegion[12];
		Texture attackTexture = Assets.assetManager.get("image/hero/dwarf/Dwarf_Walk_Spritesheet.png", Texture.class);
		TextureRegion[][] atkTmp = TextureRegion.split(attackTexture, attackTexture.getWidth()   / 4, attackTexture.getHeight() / 3);
		index = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				attackFr[index++] = atkTmp[i][j];
			}
		}
		attackFrames = new FrameAnimation<>(frameDuration, attackFr);
		
		// initBounds reads the width and height, so it must follow setBounds.
		setBounds(0, 0, 130, 130);
		initBounds();
		
    	chestClosedSprite = new Image(GameUtil.getAtlas("icon").findRegion("Chest_Closed_Red_Right"));
    	chestOpenSprite = new Image(GameUtil.getAtlas("icon").findRegion("Chest_Open_Red_Right"));
    }

	@Override
	public Rectangle getBounds() {
		// The same rectangle is reused, so its position is re-synced with the actor on every call.
		bounds.setPosition(getX() + 18, getY() + 5);
		return bounds;
	}
	@Override
	public void initBounds() {
		// Local-coordinate hit shape, inset 18 on each side with the top 30 trimmed; at 130 by 130
		// it spans x 18 to 112 and y 0 to 100.
		hitPolygon = new Polygon(new float[] { 
				18, 0,  
				getWidth() - 18, 0,     
				getWidth() - 18, getHeight() - 30,     
				18, getHeight() - 30 
				});
		// At 130 by 130 this gives a 94 by 80 box offset by (18, 5); getBounds re-applies that
		// offset after each move.
		bounds = new Rectangle(getX() + 18, getY() + 5, getWidth() - 36, getHeight() - 50);
	}  
    @Override
    public void updateHealthBarPosition() {
        healthBar.setPosition(getX() + 35, getY() + getHeight() - 40);
    }	
    	
	// draw the chest icon below the monster.
	@Override
	public void drawPoisonOverlay(SpriteBatch batch, float delta) {
	  if(!GameUtil.hideEffects) {
		TextureRegion currentFrame = poisonHitAnim.getKeyFrame(poisonElapsed, true); 
		batch.draw(currentFrame, getX() + getWidth() / 2 - 70, getY() - 20);  
	  }
	}

	/**
	 * resetState restores the shared monster state first; the health, reward and movement fields
	 * below are then overwritten.
	 */
	public void spawn(float x, float y, long health, int specialWeight, Array<Hero2> collisionHeroPool) {
		setPosition(x, y);
		resetState("dwarf", collisionHeroPool);
		// setup health.
		long hp = health;
		// Without a given health it comes from specialWeight alone: 200 gives 200 + 50 + 1400 =
		// 1650.
		if (hp <= 0) {
			hp = specialWeight + 50 + specialWeight * 700 / 100;
		} else {
			long weight;  // per thousand of specialWeight --> weight.
			// The tier adds weight percent of health on top: specialWeight 1500 falls in the 200
			// tier, so health 1000 becomes 1000 + 2000 = 3000.
			if (specialWeight <= 1000) weight = 100;
			else if (specialWeight <= 2000) weight = 200;
			else if (specialWeight <= 3000) weight = 300;
			else if (specialWeight <= 4000) weight = 400;
			else if (specialWeight <= 5000) weight = 500;
			else if (specialWeight <= 6000) weight = 600;
			else if (specialWeight <= 7000) weight = 700;
			else if (specialWeight <= 8000) weight = 800;
			else if (specialWeight <= 9000) weight = 900;
			else weight = 1000;
			hp += health * weight / 100;
		}		
		// setup reward.
		soulReward = 0;
		goldReward2 = 0;
		char type;
		// The jewel roll comes first; the soul roll runs only if it fails, and gold is the
		// fallback.
		if (GameUtil.rollOutOfTen(1.0f)) {
			type = 'J';
		} else if (GameUtil.rollOutOfTen(3.0f)) {
			type = 'S';
			if (specialWeight <= 100) {
			    // MathUtils.random(int, int) includes both ends, so specialWeight 250 gives 3 to
			    // 10 souls.
			    soulReward = MathUtils.random(2, 8);
			} else if (specialWeight <= 300) {
			    soulReward = MathUtils.random(3, 10);
			} else if (specialWeight <= 600) {
			    soulReward = MathUtils.random(4, 12);
			} else if (specialWeight <= 900) { 
			    soulReward = MathUtils.random(5, 14);
			} else if (specialWeight <= 1200) {
			    soulReward = MathUtils.random(6, 16);
			} else {
			    soulReward = MathUtils.random(7, 18);
			}
		} else {
			type = 'G';
			// specialWeight 200 gives 2000 + 1000 = 3000 gold.
			goldReward2 = 2000 + specialWeight * 500/100;
		}
		rewardType = type;
		
		// The computed hp is kept in skillCooldown and copied to wakeCooldown.
		skillCooldown = hp;
		this.wakeCooldown = skillCooldown;

		monsterType = 'M';
		animState = 'W';
		
		chaseSpeed = 150f;
		jumpHeight = 150f;
		moveInterval = MathUtils.random(2f, 3.5f);
        facingRight = true;
		dead = false;
		active = false;
		rewardGiven = false;
		isChasing = false;
		hasSpotted = false;	 
		maxIdleSteps = MathUtils.random(2, 4);
		idleSteps = 0;
		deathTimer = 0;
		lifeSteal = 0;
		patrolTargetX = 0;
		
    	// Polygon and rectangle are moved to the raw spawn point; getBounds adds the offsets again
    	// later.
    	hitPolygon.setPosition(x, y);
    	bounds.setPosition(x, y);
		initHealthBar(60);
		healthBar.setBounds(getX() + 25, getY() + getHeight() - 30, 60, 8);
	}
	
	public void updateMovement(float delta) {
		if(!canAct()) return;

		// after 20 seconds, run off to the right side of the screen.
		if(delta  >= 20 && !hasSpotted) {
			hasSpotted = true;
			facingRight = false;
			isChasing = true;
			chasePosition.set(Assets.screenWidth + 50, MathUtils.random(hitBoxWidth , spawnX));
		}
		if(isChasing) {
			movePosition.set(getX(), getY());		    		    
			// One step per call: the unit direction to chasePosition scaled by
			// scaleBySpeed(jumpHeight). At (500, 300) aiming at (600, 300) with a step of 4, the
			// next position is (504, 300).
			velocityPosition.set(chasePosition).sub(movePosition).nor();
			accelPosition.set(velocityPosition).scl(scaleBySpeed(jumpHeight));
			targetPosition.set(accelPosition);

			// When the remaining distance is no longer than one step, the dwarf snaps to the
			// target instead of overshooting, and the leg ends.
			if (movePosition.distance(chasePosition) > targetPosition.length()) {
				movePosition.add(targetPosition);
			} else {
				movePosition.set(chasePosition);
				isChasing = false;
				// hasSpotted is only set for the exit run, so reaching that point removes the
				// monster.
				if(hasSpotted) {
					active = true;
					removeSelf();
				}
			}
			
		    setPosition(movePosition.x, movePosition.y);			    
			// Refreshes the bounds position after the move.
			getChestBounds();

			// Leaving the band between hitBoxWidth and spawnX, or reaching x 187, ends the leg
			// early; the next call picks a new one.
			if(movePosition.y >= spawnX || movePosition.y <= hitBoxWidth
					|| movePosition.x <= 187 ) {
				isChasing = false;
			}
		} else {
			// Rest: isChasing stays false and animState becomes 'I', where draw counts phaseTimer
			// before returning to 'W'.
			if(idleSteps >= maxIdleSteps ) {
				maxIdleSteps = MathUtils.random(2, 4);
				idleSteps = 0;
				moveInterval = MathUtils.random(2, 3.5f);
				phaseTimer = 0;
				
				animState = 'I';
				return;
			} else if(getX() > Assets.screenWidth + 50 || getX() < Assets.screenWidth - 800) {
				chasePosition.set(Assets.screenWidth / 2, Assets.screenHeight / 2);
			} else {
				// update patrolTargetX.
				if(patrolTargetX == 0) {
					// With screenWidth 1280, the first pick lies in 880 to 1130 and later picks in
					// 480 to 1180.
					patrolTargetX = MathUtils.random(Assets.screenWidth - 400, Assets.screenWidth - 150);
				} else {
					patrolTargetX = MathUtils.random(Assets.screenWidth - 800, Assets.screenWidth - 100);
				}
				getChestBounds();
				// The facing flag is compared against the centre of the bounds, not the actor's x.
				if(bounds.x + bounds.width / 2 >= patrolTargetX) {
					facingRight = true;
				} else {
					facingRight = false;
				}
				// A coin flip chooses the band above centerOffsetX (up to spawnX) or the one below
				// it (down to hitBoxWidth).
				if(MathUtils.randomBoolean()) {
					patrolTargetY = MathUtils.random(centerOffsetX, spawnX);
				} else {
					patrolTargetY = MathUtils.random(hitBoxWidth, centerOffsetX);
				}
				// set chasePosition.
				chasePosition.set(patrolTargetX, patrolTargetY);
			}
			
			// Every branch that is not a rest starts a leg and counts toward maxIdleSteps,
			// including the recentering one.
			isChasing = true;
			idleSteps++;
		}		
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		// lifeSteal only accumulates while the monster can act, so the 20-second check in
		// updateMovement pauses while it cannot.
		if(canAct()) lifeSteal += burnTimer;
		
		if (dead) {
			deathTimer += burnTimer;	
			// disable healthBar.
			healthBar.setVisible(false);
			
			// For the first 0.4 of deathTimer the chest shows closed, then open.
			if (deathTimer <= 0.4f) {
				chestClosedSprite.setPosition(getX() + getWidth() / 2 - 40, getY() + getHeight() / 2 - 55);
				if(!GameUtil.hideEffects) chestClosedSprite.draw(batch, delta);
			} else {
				chestOpenSprite.setPosition(getX() + getWidth() / 2 - 40, getY() + getHeight() / 2 - 55);		
				if(!GameUtil.hideEffects) chestOpenSprite.draw(batch, delta);

				if(!rewardGiven) { // (deathTimer > 0.4f)
					GameUtil.goldDelta++;
					// rewardGiven is set before the payout, so an exception inside the try still
					// cannot pay twice; the coin effect runs anyway.
					rewardGiven = true;

					String amountString = "";
					try {
						// Only gold fills the amount text shown by the coin effect.
						if (rewardType == 'G') {
							GameUtil.pendingBonus += goldReward2;
							amountString = Integer.toString(goldReward2);
						} else if (rewardType == 'S') {
							SaveManager.getInstance().addStone(true, soulReward);
							GameUtil.energyCount +=soulReward;
						} else if (rewardType == 'J') {
							SaveManager.getInstance().addJewel(true, 2);
							GameUtil.comboCount += 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The effect comes from the shared CoinEffect pool.
					CoinEffect coinC = Pools.obtain(CoinEffect.class);
					coinC.startFly(getX() + getWidth() / 2 - 25, getY() + getHeight() / 2 - 35,  rewardType, amountString); 																												
					GameUtil.battleGroup.addActor(coinC);
					GameUtil.uiStage.addActor(coinC);
				}
				
				// remove the monster two seconds after death.
				if (deathTimer >= 2.0f) {
					active = true;
					removeSelf();
				}
			}			
			// A dead monster returns here, skipping the walk and idle drawing and the ice overlay.
			return;
		} else { // !dead
			switch(animState) {
				case 'W':
					updateMovement(lifeSteal);
					if(!GameUtil.hideEffects) {
						TextureRegion currentFrame2 = attackFrames.getKeyFrame(stateTime, true);
						// When facing left, the frame is drawn from the right edge with a negative
						// width, which mirrors it.
						batch.draw(currentFrame2, 
								  facingRight ? getX()  : getX() + getWidth(), 
								  getY(), 
								  facingRight ? getWidth() : -getWidth(), 
								  getHeight());
					}
					break;					
				case 'I':
					// phaseTimer only grows while the monster can act.
					if(canAct()) phaseTimer += burnTimer;
					if(!GameUtil.hideEffects) {
						TextureRegion currentFrame = walkFrames.getKeyFrame(stateTime, true);
						batch.draw(currentFrame, facingRight ? getX()  : getX() + getWidth(), getY(), facingRight ? getWidth() : -getWidth(), getHeight());						
					}
					if(phaseTimer >= getAttackCooldown()) {
						// stateTime is reset so the walk loop restarts from its first frame.
						stateTime = 0;
						animState = 'W';
					}
					break;
				default:
					// Any other state draws the idle frame unmirrored.
					if(!GameUtil.hideEffects) {
						TextureRegion currentFrame3 = walkFrames.getKeyFrame(stateTime, true);
						batch.draw(currentFrame3, getX(), getY(), getWidth(), getHeight());
					}
					break;
			}			
		}

		drawIceOverlay(batch, delta, //
				getX() + getWidth() / 2 - 30, 
				getY() + getHeight() / 2 - 70);
	}	



	/** getBounds under the name the chase code calls it by. */
	public Rectangle getChestBounds() {
		// Same rectangle as getBounds, with its position refreshed.
		return getBounds();
	}

	/** Speed while chasing (fixed at spawn). */
	private float chaseSpeed;
	/** Time between patrol moves. */
	private float moveInterval;
	/** Time since death; the monster is removed 2 s after it. */
	private float deathTimer;
	/** Time since the last patrol move. */
	private float phaseTimer;
}
