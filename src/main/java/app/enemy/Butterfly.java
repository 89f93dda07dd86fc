/*
 * A decorative scene2d actor that loops a 16-frame flapping animation and drifts between random
 * screen points. Its movement runs from draw: each frame advances the animation clock and calls
 * wander. wander alternates between picking a new random target, which sets moving, and stepping
 * toward that target until it gets there, which clears moving. moveTo, randomizePosition and
 * setTarget teleport the actor and clear moving, so the next wander picks a fresh target.
 */
package app.enemy;

import app.game.Assets;
import f1.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import f1.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import u1.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Butterfly extends Actor {
	
	private char code = 'F';
	
	private float stateTime = 0;
	
	private boolean flipped = false;
	
	private Animation<TextureRegion> flapAnimation;
	
	/**
	 * Multiplier for the step taken in wander; wander runs once per draw call, so this is a step
	 * per frame, not per second.
	 */
	private float speed = 0.75f;
	private Vector2 position = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 steering = new Vector2();
	private Vector2 desired = new Vector2();
	
	private Vector2 target = new Vector2();
	private float offsetX = 0;
	private float offsetY = 0;
	
	private boolean moving = false;

	public Butterfly(String name){

		// split the atlas region into a 4x4 grid of frames
		float spriteSpeed = MathUtils.random(0.047f, 0.05f);
		
		TextureRegion region = Assets.instance.A("image/objects/butterfly.atlas",f1.TextureAtlas.class).o(name);
		
		// Each cell is a quarter of the region's width and height, which gives a 4x4 grid copied
		// row by row into the 16 frames.
		TextureRegion[][] regions = region.split(region.getRegionWidth()/4, region.getRegionHeight()/4);
		TextureRegion[] myFrames = new TextureRegion[16];
		int index = 0;
		int index2 = 0;
		for(int i=0;i<4;++i){
			for(int j=0;j<4;++j){
				myFrames[index] = regions[i][j];
				// index2 is 0 only on the first pass, so the actor's size comes from the first
				// cell alone.
				if(index2 == 0){
					setBounds(0, 0, myFrames[0].getRegionWidth(), myFrames[0].getRegionHeight());
				}
	
				++index;
				++index2;
			}
		}
	
		flapAnimation = new Animation<>(spriteSpeed, myFrames);
		
		// Disabled touchability keeps the actor out of scene2d hit detection.
		setTouchable(Touchable.disabled);
		
	}
	
	public void randomizePosition(){
		// The ranges keep it off the edges; on a 1280x720 screen, x falls in 100..1130 and y in
		// 100..520.
		float x = MathUtils.random(100, Assets.screenWidth-150);
		float y = MathUtils.random(100, Assets.screenHeight-200);
		moveTo(x, y);
	}
	
	public void moveTo(float x, float y){
		setPosition(x, y);
		moving = false;
	}
	
	/**
	 * While moving, it steps toward target until position.i(target) no longer exceeds
	 * steering.n(), then lands on target and clears moving; otherwise it picks a new target and
	 * sets moving for the next frame.
	 */
	public void wander(){
		if(moving){
			position.set(getX(), getY());
			desired.a(target).s(position).o();
			velocity.set(desired).scl(speed);
			steering.a(velocity);
			
			if (position.i(target) > steering.n()) {
				position.d(steering);
			} else {
				position.a(target);
				moving = false;
			}
			setPosition(position.x, position.y);
		}else{
			
			float targetX = MathUtils.random(50, Assets.screenWidth-50);
			float targetY = MathUtils.random(50, Assets.screenHeight-100);
			
			// Faces left when its horizontal centre is right of the new target; draw reads flipped
			// to mirror the frame.
			if(getX() + getWidth()/2 > targetX){
				flipped = true;
			}else{
				flipped = false;
			}
			
			target.q(targetX, targetY);
			moving = true;
		}
	}
	
	@Override
	public void draw(Batch batch,float parentAlpha){
		super.draw(batch, parentAlpha);
		
		stateTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		
		wander();
		
		// Mirroring draws from the right edge with a negative width, so the sprite flips in place
		// instead of jumping one width to the left.
		batch.draw(flapAnimation.getKeyFrame(stateTime, true), !flipped? getX(): getX()+getWidth(), getY(), !flipped? getWidth(): -getWidth(), getHeight());
		
	}

	// Name TownScreen calls randomizePosition by
	public void setTarget() {
		randomizePosition();
	}
}
