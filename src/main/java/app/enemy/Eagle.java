package app.enemy;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import battle.effect.GroundExplosion;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import util.math.Rectangle;
import u1.Vector2;
import b2.Array;
import com.badlogic.gdx.utils.Pools;
import game.hero.ArcherSkill;
import game.hero.Hero2;

/**
 * A flying attacker that hovers near its spawn point, periodically swoops in a straight line
 * through monsters and then flies back. draw renders it and, unless GameUtil.pauseFlag is set,
 * advances animState through three states: 'I' hovers and waits out attackRecovery, 'A' travels
 * along angle dealing damage, and 'B' re-enters from the left edge and returns to startX and
 * startY. stunned is reused within each state as a one-shot setup flag. loadAnimations (or init)
 * and setStats must run before draw, since draw relies on world, attackArea, lifetime and
 * attackRecovery set there.
 */
public class Eagle extends Hero2 {
	
	private Vector2 steering = new Vector2();
	private Vector2 maxSteering = new Vector2();
	private Vector2 desiredSteering = new Vector2();
	
	float startX = 0;
	float startY = 0;
	
	/**
	 * Monsters already struck during the current dive; cleared whenever a new dive starts.
	 */
	Array hitList = new Array();

	
	float hitChance = 0;
	
	/**
	 * Chosen per attack: a dive uses the dash animation and can strike several monsters, while a
	 * normal swoop stops at the first one.
	 */
	boolean diving = false;
	
	float angle = 0;
	
	public Eagle(){
		
	}
	
	@Override
	public void loadAnimations(float x, float y,String name, Array world){
		
		setSkillName(name);
		
		this.world = world;
		
		
		TextureRegion[] myFrames = new TextureRegion[14];
		
		TextureAtlas atlas1 = Assets.instance.A("image/hero/archer/eagle/fly.atlas",TextureAtlas.class);

		for(int i=0;i<myFrames.length;++i){
			
            String pathStr = "frame_character_Fly";
            
            myFrames[i] = atlas1.q(pathStr, i);

			if(i == 0){
				i0(x, y, myFrames[i].c(), myFrames[i].b());
			}
			
		}
		
		
		walkAnimation = new Animation<>(0.12f, myFrames);
		
		myFrames = new TextureRegion[4];
		
		atlas1 = Assets.instance.A("image/hero/archer/eagle/dash.atlas",TextureAtlas.class);
		
		for(int i=0;i<myFrames.length;++i){
			
            String pathStr = "frame_character_Dash_Roll";
            
            myFrames[i] = atlas1.q(pathStr, i);
			
		}
		
		attackAnimation = new Animation<>(0.12f, myFrames);
		
		attackArea = new Rectangle();
		
        bounds.g(x, y, N()-10, A()-10);
        // A 20x20 area at the spawn point bounds the hover points chosen in state 'I'.
        attackArea.g(x, y, 20, 20);
        
        // Kept so state 'B' can fly back to the spawn point.
        startX = x;
		startY = y;

	}
	
	
	public void setStats(String name,ArcherSkill as,int index,float attackRecovery,float hitChance) {
		
		try{
			
			// Base damage scales lifetime by index percent; for example, lifetime 500 with index
			// 40 gives 200.
			this.attackSpeedMs = as.lifetime * index / 100;
			this.lifetime = this.attackSpeedMs;
			this.offsetX = as.offsetX;
			this.aggroCount = as.shieldCount;
			this.bonusDefense = as.bonusDefense;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		this.hurtState = 'F';
		this.animState = 'I';
		this.stunned = false;
		this.jumpHeight = as.moveSpeedScale;
		this.moveSpeedScale = as.moveSpeedScale;
		this.attackRecovery = attackRecovery;
		
		// Stored divided by 10 before it is passed to GameUtil.rollOutOfTen; a hitChance of 30
		// becomes 3.
		this.hitChance = hitChance/10;
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(!GameUtil.pauseFlag){
			// Both timers stop while paused, so the animations freeze too.
			this.lifeSteal += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
			this.stateTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		}
		
		if(this.diving){
			bounds.h(O()+10, Q()+5);
			bounds.j(80,60);
		}else{
			bounds.h(O(), Q());
			bounds.j(N()-10, A()-10);
		}

		
		switch(this.animState){
		case 'I':

			if(!GameUtil.pauseFlag){
				// knockback works as the attack cooldown; once it reaches attackRecovery, every
				// frame rechecks for a target until one is found.
				this.knockback += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
			}

			if(this.knockback >= this.attackRecovery){
	            
					onAttackStart();

					boolean hasTarget = false;
					
					// The loop does not break, so the last targetable monster in world order is
					// the one aimed at.
					for(int i=0;i<this.world.size;++i){

						Monster e = (Monster)this.world.get(i);
						
						if(GameUtil.isTargetable(e)){
							this.targetPoint.set(e.getBounds().x,e.getBounds().y+e.getBounds().height/2);
							hasTarget = true;
						}
						
					}

					
					if(hasTarget){

						this.attackSpeedMs = this.lifetime;
						this.knockback = 0;
						this.animState = 'A';

		       			this.diving = false;
		       			// A dive resets stateTime so the dash animation starts from its first
		       			// frame.
		       			if(GameUtil.rollOutOfTen(this.hitChance)){
		       				this.diving = true;
		       				this.stateTime = 0;
		       				this.hitList.clear();
		       			}
		       			
		   
		       			this.stunned = false;

	                     float startX = this.O() + this.N()/2;
	                     float startY = this.Q() + this.A()/2;

	                     this.angle = MathUtils.atan2(targetPoint.y - startY, targetPoint.x - startX);

	                     // aim at a point far beyond the target along the same direction
	                     targetPoint.q(startX + MathUtils.cos(this.angle) * Math.max(Assets.screenWidth, Assets.screenHeight), startY + MathUtils.sin(this.angle) * Math.max(Assets.screenWidth, Assets.screenHeight));
	                     
	                     float dx = this.O() + D();
	                     float dy = this.Q() + E();

	                     this.walkPoint.set(targetPoint.x - dx, targetPoint.y - dy);
	                     
	                     
	                     this.s0(this.walkPoint.f() - 360);

	                     SoundManager.getInstance().playAtVolume("eagle",0.3f);
		       			
					}
					
			}
			
			
			if(!GameUtil.hideEffects){
				batch.draw(this.walkAnimation.getKeyFrame(this.stateTime, true), getX(),getY());
			}
			
			break;
		case 'A':

			if(!this.diving){
				if(!GameUtil.hideEffects){
				  batch.draw(walkAnimation.getKeyFrame(this.stateTime, true), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
				}
			}else{
				if(!GameUtil.hideEffects){
				  // Dive frames are drawn at a fixed 90x74 whatever the actor's size.
				  batch.draw(this.attackAnimation.getKeyFrame(this.stateTime, true), getX(), getY(),90,74);
				}
			}

			
			break;
		case 'B':
			
			if(!GameUtil.hideEffects){
				batch.draw(this.walkAnimation.getKeyFrame(this.stateTime, true), getX(),getY()); 
			}

			break;
		default:
			
			if(!GameUtil.hideEffects){
				batch.draw(this.walkAnimation.getKeyFrame(this.stateTime, true), getX(),getY()); 
			}

			break;
		}
		
		if(GameUtil.pauseFlag){
			return;
		}
		
		switch(this.animState){
		case 'I':
			
			float posX = this.O();
			float posY = this.Q();
			
			if(!stunned){
				stunned = true;
				// Picks a new hover point inside attackArea's 20x20 square, then steps toward it
				// at a scale of 0.1 each frame.
				float randomX = MathUtils.random(this.attackArea.x, this.attackArea.x+20);
				float randomY = MathUtils.random(this.attackArea.y, this.attackArea.y+20);
				this.targetPoint.q(randomX,randomY);
			}
			
			if(!stunned){
				return;
			}
			
			this.walkPoint.q(this.O(),this.Q());
			
			this.desiredSteering.a(this.targetPoint).s(this.walkPoint).o();

			this.steering.set(desiredSteering).scl(0.1f);
			this.maxSteering.a(this.steering);

			if (this.walkPoint.i(this.targetPoint) > this.maxSteering.n()) {
				
				this.walkPoint.d(this.maxSteering);
				
      		  }else{	
				this.walkPoint.a(this.targetPoint);
				stunned = false;
			}
			
			setPosition(this.walkPoint.x, this.walkPoint.y);

			if(this.attackArea.f(this.bounds)){
				return;
			}

			// Clearing stunned makes the next frame pick a new hover point.
			stunned = false;
			break;
		case 'A':
			
			posX = this.O();
			posY = this.Q();
			
			// The step is fixed per frame, not scaled by delta time, and stays along the angle
			// chosen at launch.
			posX += MathUtils.cos(this.angle) * GameUtil.scaleBoost(this.jumpHeight);
			posY += MathUtils.sin(this.angle) * GameUtil.scaleBoost(this.jumpHeight);
			
			this.q0(posX, posY);

			// Movement and hits continue only while the actor is inside the screen, with 50 units
			// of slack below; leaving it starts the return in 'B'.
			if(this.Q() < Assets.screenHeight && this.Q() > -50 && this.O() < Assets.screenWidth && this.O() > 0){

				for(int i=0;i<this.world.size;++i){
					
					Monster e = (Monster)this.world.get(i);
					
					if(!canHit(e,this.diving)){
						continue;
					}
					
					long dmg = this.attackSpeedMs;
					  
		       		// Percent bonuses compound in integer math: base 200 with bonusDefense 25
		       		// against type 'B' gives 250, and a crit with aggroCount 50 then gives 375.
		       		if(e.monsterType == 'B'){
       					if(this.bonusDefense > 0){
       						dmg += this.bonusDefense * dmg / 100;
       					}
       				}


			       	// offsetX divided by 10 is the crit roll passed to rollOutOfTen.
			       	boolean isCrit = GameUtil.rollOutOfTen(this.offsetX / 10.0f);
	         		
	         		if(isCrit){
	         			dmg += this.aggroCount * dmg / 100;
	         		}
	         		
	         		e.dealDamage("archer",dmg,isCrit);

			       	
			       	// A normal swoop explodes on the first monster hit and turns back at once, so
			       	// it strikes a single target.
			       	if(!this.diving){

						GroundExplosion effect = Pools.obtain(GroundExplosion.class);
						effect.restartAt(O(), Q());
						
	       				if(GameUtil.battleGroup  != null){
	       					GameUtil.battleGroup.G0(effect);
	       				}
	       				
	       				if(GameUtil.uiStage != null){
	       					GameUtil.uiStage.f(effect);
	       				}
	       				
	       				this.animState = 'B';
	       				this.stunned = false;
	       				
						break;
					}else{
						// A dive keeps flying; e goes to hitList, which canHit checks for dives so
						// the pass can reach other monsters.
						this.hitList.f(e);
					}

					
				}
				
				
			}else{
				this.animState = 'B';
				this.stunned = false;
			}
			
			break;
		case 'B':
			
			if(!stunned){
				stunned = true;
				
                // Starts the return just off the left edge, 15 above the spawn height, then steps
                // toward the spawn point at a scale of 0.5.
                posX = -5;
                posY = this.startY + 15;
                
                this.q0(posX, posY);

                posX = this.startX ;
                posY = this.startY;
                
                this.targetPoint.q(posX,posY);
                return;
			}
			
			this.walkPoint.q(this.O(),this.Q());
			
			this.desiredSteering.a(this.targetPoint).s(this.walkPoint).o();
	
			this.steering.set(desiredSteering).scl(0.5f);
			this.maxSteering.a(this.steering);
			
			if (this.walkPoint.i(this.targetPoint) > this.maxSteering.n()) {
				
				this.walkPoint.d(this.maxSteering);
				
				setPosition(this.walkPoint.x, this.walkPoint.y);
				
      		  }else{	
				// On arrival it goes back to hovering, and the next attack waits for knockback to
				// reach attackRecovery again.
				this.walkPoint.a(this.targetPoint);
				this.animState = 'I';
				stunned = false;
			}

			

			break;
		}
		
		
	}
	
	/**
	 * hit selects the diving rule: both branches need the bounds check and GameUtil.isTargetable,
	 * and the diving one also rejects monsters for which hitList.k(monster, true) holds.
	 */
	public boolean canHit(Monster monster,boolean hit){
		
		if(hit){
			
			if(monster.getBounds().f(this.bounds)
					  && GameUtil.isTargetable(monster)
					  && !this.hitList.k(monster, true)){
				return true;
			}
			
		}else{

			if(monster.getBounds().f(this.bounds)
					  && GameUtil.isTargetable(monster)){
				return true;
			}

		}
		return false;
		
	}
	



	public void init(float x, float y, String name, Array<app.monster.Monster> world) {
		loadAnimations(x, y, name, world);
	}
}
