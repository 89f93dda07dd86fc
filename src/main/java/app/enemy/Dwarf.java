/*
 * A worker actor run as a state machine inside draw. It mines at a slot; when mineTimer reaches
 * threshold it walks to a hit point, delivers there through the DwarfPanel, then walks back to a
 * free slot. The slots map comes from the caller, with an empty string marking a free slot and C()
 * marking the slot this worker holds; the map's iteration order decides which free slot is
 * claimed. The constructor loads only the idle animation, so init must run before draw, because
 * draw uses gameState, slots, the other animations and the images that init sets up.
 */
package app.enemy;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import e1.Texture;
import f1.Animation;
import f1.Batch;
import f1.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import util.math.Rectangle;
import u1.Vector2;
import x1.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import z1.Image;
import game.hero.Hero;
import game.ui.DwarfPanel;

import java.util.LinkedHashMap;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

public class Dwarf extends Hero {
	
	/**
	 * 'A' mines, 'W' walks, 'I' idles or delivers, and 'P' is set by setTarget, after which draw
	 * only shows idle frames and never changes state.
	 */
	private char state = 'I';
	
	/**
	 * Besides mirroring the sprite, this marks the trip direction: true while heading to or
	 * standing at the hit point, false while heading to or working at a slot.
	 */
	public boolean flipped = false;
	
	private float timer = 0;
	private float attackSpeed = 1.8f;
	
	/**
	 * Set while a delivery is in progress at the hit point, so the delivery block runs once per
	 * visit and the walk back starts after one second.
	 */
	private boolean hitPending = false;
	
	/**
	 * Seconds of accumulated mineTimer before a trip; with 90, a worker that took 5 s to walk back
	 * starts its next trip after about 85 s of mining.
	 */
	private float threshold = 90;
	private float mineTimer = 0;
	private float idleTimer = 0;
	
	private long lastTime2 = 0;
	
	private Animation<TextureRegion> idleAnimation;
	
	private Animation<TextureRegion> walkAnimation;
	
	private Animation<TextureRegion> miningAnimation;
	
	private Vector2 position = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 steering = new Vector2();
	private Vector2 desired = new Vector2();
	
	private Vector2 target = new Vector2();
	private float startX = 0;
	private float startY = 0;
	
	private Image stoneIcon;
	private Image[] rockWeapons;
	
	/**
	 * Hit point the worker walks to for delivery, derived in init from the x and y passed in.
	 */
	float hitX = 0;
	float hitY = 0;
	
	/**
	 * Stays 0 until a delivery or saveProgress sets it; mining time only accrues in state 'A' once
	 * it is positive.
	 */
	public long savedTime = 0;
	
	float width = 110;
	float height = 110;
	
	public long getLastTime(){
		return lastTime2;
	}
	
	public Dwarf(){
		
		TextureRegion[] myFrames = new TextureRegion[4*3];
		Texture sheet = Assets.instance.get("image/hero/dwarf/Dwarf_Idle_Pickaxe_Spritesheet.png",Texture.class);
		// The sheet is cut into a 4-column, 3-row grid; the frames follow row order.
		TextureRegion[][] regions = TextureRegion.split(sheet, sheet.getWidth()/ 4, sheet.getHeight()/ 3);
		int index = 0;
		for(int i=0;i<3;++i){
			for(int j=0;j<4;++j){
				myFrames[index++] = regions[i][j];
			}
		}
		
		idleAnimation = new Animation<>(0.070f, myFrames);
		

		i0(0, 0, width, height);
    	bounds = new Rectangle(0,0,width,height);
	}
	
	public void loadAnimations(){
		
		TextureRegion[] myFrames = new TextureRegion[4*3];
		Texture sheet = Assets.instance.get("image/hero/dwarf/Dwarf_Walk_Pickaxe_Spritesheet.png",Texture.class);
		TextureRegion[][] regions = TextureRegion.split(sheet, sheet.getWidth()/ 4, sheet.getHeight()/ 3);
		int index2 = 0;
		for(int i=0;i<3;++i){
			for(int j=0;j<4;++j){
				myFrames[index2++] = regions[i][j];
			}
		}
		
		walkAnimation = new Animation<>(0.065f, myFrames);
		
		float spriteSpeed = MathUtils.random(0.075f, 0.085f);
		
		myFrames = new TextureRegion[4*2];
		sheet = Assets.instance.get("image/hero/dwarf/Dwarf_Mining_Light_Spritesheet.png",Texture.class);
		// The mining sheet has only two rows, so it yields 8 frames instead of 12.
		TextureRegion[][] regions2 = TextureRegion.split(sheet, sheet.getWidth()/ 4, sheet.getHeight()/ 2);
		int index4 = 0;
		for(int i=0;i<2;++i){
			for(int j=0;j<4;++j){
				myFrames[index4++] = regions2[i][j];
			}
		}
		
		miningAnimation = new Animation<>(spriteSpeed, myFrames);
		
		stoneIcon = new Image(GameUtil.getAtlas("icon").o("stone"));
		
		rockWeapons = new Image[3];
		
		for(int i=0;i<rockWeapons.length;++i){
			// The three rock images are reused for every swing, not created anew.
			rockWeapons[i] = new Image(GameUtil.getAtlas("weapon").o("rock"+(i+1)));
		}
			
	}
	
	LinkedHashMap<Vector2, String> slots;
	
	float bubbleX = (Assets.screenWidth / 2) + 160;
	float bubbleY = (Assets.screenHeight / 2) + 80;
	
	float bubbleX2 = (Assets.screenWidth / 2) + 150;
	float bubbleY2 = (Assets.screenHeight / 2) - 70;
	
	
	DwarfPanel gameState;
	private String playerId = "";
	
	/**
	 * Must be called once before draw: it loads the walk and mining animations, claims a slot and
	 * starts the worker in mining state.
	 */
	public void init(float x, float y,String name, LinkedHashMap<Vector2, String> slots,DwarfPanel gameState,String lastTime,float threshold){
		
		setSkillName(name);
		
		loadAnimations();
		
		try{
			
			// If encryption throws, playerId stays the empty string and the failure is only
			// printed.
			this.playerId = CipherUtil.getInstance().encrypt(name);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		this.hitX = x - 10;
		this.hitY = y + 30;
		
		this.bubbleX += 90;
		this.bubbleY += 10;
		
		this.bubbleX2 += 90;
		this.bubbleY2 += 10;
		
		this.slots = slots;
		
		this.gameState = gameState;
		
		this.threshold = threshold;
		
		// take the first free slot
		for (Vector2 key : this.slots.keySet()) {
		    
			if(this.slots.get(key).equals("")){

				setBounds(key.x, key.y, width, height);
				this.slots.put(key, C());
				break;
			}
			
		}
		
		state = 'A';
		
		// A non-numeric lastTime makes Long.parseLong throw NumberFormatException out of init.
		if(lastTime == null)
			this.lastTime2 = 0;
		else
			this.lastTime2 = Long.parseLong(lastTime);
		
	}
	
	public void setTarget(float x, float y){
		q0(x, y);

		state = 'P';
	}
	
	public void setThreshold(float th){
		this.threshold = th;
	}
	
	public void setLastTime(long lastTime){
		this.lastTime2 = lastTime;
	}
	
	public void setMineTimer(float mineTimer){
		this.mineTimer = mineTimer;
	}
	
	/**
	 * Stores mineCount into mineTimer and time into savedTime and lastTime2, then writes lastTime2
	 * to the dwarf row whose id is playerId; a failed write is only printed.
	 */
	public void saveProgress(long time,float mineCount){
		
		this.mineTimer = mineCount;
		this.savedTime = time;
		
		try{
			this.lastTime2 = time;
			SaveManager.getInstance().execSql("update dwarf set lastTime="+lastTime2+" where id = '"+this.playerId+"'");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void draw(Batch batch,float parentAlpha){
		super.draw(batch, parentAlpha);
		// timer drives the animation of the current state and is reset whenever a swing restarts
		// or mining begins.
		timer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		bounds.h(O(), Q());
		
		switch(state){
		
		// mining
		case 'A':

			// Uses the non-looping key frame, so the swing plays once per cycle until timer is
			// reset below.
			batch.draw(miningAnimation.getKeyFrame(timer), !flipped? getX(): getX()+getWidth(), getY(), getOriginX(), getOriginY(), !flipped? getWidth(): -getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
			
            if(savedTime > 0){
            	mineTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
            }
			
			// A full panel stops mining at once and sends the worker to idle.
			if(gameState.getCurrent() >= gameState.getMax()){
				state = 'I';
				idleTimer = 0;
				return;
			}
			
			
			// Heading back to the hit point sets flipped to true, and the worker gives up its slot
			// so another worker can take it.
			if(mineTimer >= threshold){
				state = 'W';
				
				flipped = true;
				
				startX = hitX;
				startY = hitY;
				target.q(startX, startY);
				
				// release the occupied slot
				for (Vector2 key : slots.keySet()) {
				    
					if(slots.get(key).equals(C())){
						slots.put(key, "");
						break;
					}
					
				}
				
				return;
			}
			
			// On each new swing, timer goes back to 0 and each rock image is sent on a short move:
			// x shifts by a random amount in -30..30 and y by +15 over 0.25 s, after which b0 is
			// called on it.
			if(miningAnimation.f(timer)){
				
				if(GameUtil.rollOutOfTen(2)){
					SoundManager.getInstance().play("clash01");
				}
				
				timer = 0;
				for(int k=0;k<rockWeapons.length;++k){
					
					final Image rock =  rockWeapons[k];
					
					rock.q0(O() - 10, Q() + A()/2 - 30);
					
					final MoveByAction action = Actions.moveBy((MathUtils.random.nextFloat()-0.5f)*60, 15, 0.25f);
					action.setInterpolation(Interpolation.linear);
					
					if(GameUtil.battleGroup  != null){
						GameUtil.battleGroup.G0(rock);
					}

					rock.addAction(Actions.sequence( action,Actions.run(new Runnable(){
						
						@Override
						public void run(){
							rock.b0();
						}
						
					})));
					
				}
				
			}
			
			break;
		
		// walking
		case 'W':
			
			batch.draw(walkAnimation.getKeyFrame(timer, true), !flipped? getX(): getX()+getWidth(), getY(), !flipped? getWidth(): -getWidth(), getHeight());
			
			position.q(O(), Q());
			desired.a(target).s(position).o();
			// Walking uses attackSpeed, 1.8 units per frame, compared with the mining and idle
			// states, which do not move.
			velocity.set(desired).scl(attackSpeed);
			steering.a(velocity);
			
			if (position.i(target) > steering.n()) {
				position.d(steering);

				// Walking back to a slot counts as mining time, so the return trip shortens the
				// next mining stint.
				if(!flipped){
					mineTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
				}
			} else {
				position.a(target);
				
				// Arriving at a slot starts mining; arriving at the hit point goes to idle, where
				// the delivery happens.
				if(!flipped){
					timer = 0;
					state = 'A';
				}else{
					
					state = 'I';
					idleTimer = 0;
				}
				
			}
			setPosition(position.x, position.y);
			break;
		case 'P':
			batch.draw(idleAnimation.getKeyFrame(timer, true), getX(), getY(), getWidth(), getHeight());
			break;
			
		// idle
		case 'I':
			idleTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
			
			if(gameState.getCurrent() < gameState.getMax()){
				
				// A worker at a slot that is not delivering simply resumes mining, starting at a
				// random animation time between 0 and 1 s.
				if(!hitPending && !flipped){
					state = 'A';
					timer = MathUtils.random(0, 1f);
				}else{

					// hitPending makes the delivery run once per visit. savedTime is set to the server
					// time (first login plus the time since) before the panel is asked to advance.
					if(!hitPending && flipped){
			
						hitPending = true;		
						SoundManager.getInstance().play("UI_Electric_07");
			
			
						try{
						
							long lastLoginT = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
							this.savedTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime)) + (com.badlogic.gdx.utils.TimeUtils.millis() - lastLoginT);
							this.lastTime2 = this.savedTime;
							
							// mineTimer is only reset when the panel's progress is below its
							// maximum, so a full progress bar leaves the count running.
							if(gameState.progress.getValue() < gameState.progress.getMaxValue()){
								
								mineTimer = 0;
								
								if(gameState.tryAdvance(this.playerId,this.lastTime2)){
									
									// Alpha is reset to 1 before the fade so each delivery's icon
									// starts fully visible.
									stoneIcon.getColor().a = 1f;
									stoneIcon.m(Actions.alpha(0, 0.8f));
			
									stoneIcon.q0(O() + N()/2, Q() + A()/2 - 40);
			
									Group battleGroup = GameUtil.battleGroup;
									if (battleGroup  != null) {
										battleGroup.G0(stoneIcon);
									}

								}
								
							}
		
						}catch(Exception e){
							// Any parse or decrypt failure falls back to
							// GameUtil.getServerTimeOffset for lastTime2.
							this.lastTime2 = GameUtil.getServerTimeOffset();
		
							e.printStackTrace();
						}
							
					}
					
					mineTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
					
					// After one second at the hit point the worker walks to the first free slot;
					// if none is empty, target keeps its previous value.
					if (idleTimer >= 1 && hitPending) {
						
						stoneIcon.b0();
						state = 'W';
						flipped = false;
						
						
						hitPending = false;		
						
	
						for (Vector2 key : slots.keySet()) {
						    
							if(slots.get(key).equals("")){
								
								target.set(key.x, key.y);
								
								slots.put(key, C());
								break;
							}
							
						}
						
						
					}
					
				}

			}else{
				// With the panel full, a worker at the hit point still walks back to a slot, while
				// one at a slot stays idle.
				hitPending = false;
				if(flipped){
				
					state = 'W';
					flipped = false;
					
					
					for (Vector2 key : slots.keySet()) {
					    
						if(slots.get(key).equals("")){
							
							target.set(key.x, key.y);
							slots.put(key, C());
							break;
						}
						
					}
					
				}
				
			}
			
			TextureRegion currentFrame = idleAnimation.c(timer, true);

			// Same in-place mirroring as the other states: start at the right edge and draw with
			// negative width when flipped.
			float flipAdjustX = !flipped? O(): O()+N();

			float scaleX = !flipped? N(): -N();

			batch.draw(currentFrame, flipAdjustX, getY(), scaleX, getHeight());
			
			break;
			
		default:
			batch.draw(idleAnimation.getKeyFrame(timer, true), getX(), getY());
			break;
			
		}
		

	}
	
}
