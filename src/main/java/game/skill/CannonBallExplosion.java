/*
 * Drops a cannonball sprite from its launch point until it reaches 80 px below mid-screen. It then
 * plays a ground explosion there and applies a castle effect once to each targetable monster
 * inside a 140 by 140 area. launch sets all per-shot state directly rather than through begin, so
 * it must be called before each use.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

/**
 * 포탄 캐논 - 터지는 모양
 */
public class CannonBallExplosion extends BaseSkill {

	private Sprite cannonBallSprite;
	
	public CannonBallExplosion() {
		cannonBallSprite = new Sprite( GameUtil.getAtlas("weapon").findRegion("cannonBall") );
		hitArea.set(0, 0, 140, 140);
		
		this.frameDuration = 0.042f;
		// 10 frames at 0.042 s give a 0.42 s explosion.
		TextureRegion[] ground_explosion = new TextureRegion[10];
		TextureAtlas atlas = Assets.instance.get("image/effect/ground_explosion.atlas", TextureAtlas.class);
		for(int i=0 ; i < ground_explosion.length ; ++i) {
			ground_explosion[i] = atlas.findRegion("ground_explosion", i+1);
		}
		animation = new Animation<TextureRegion>(frameDuration, ground_explosion);
	}
	
	public void launch(Array<Monster> targets, float x, float y, long damage) {
		this.targets = targets;
		elapsed = 0f;
		explodeTime = 0f;
		this.damage = damage;
		finished = false;
		triggered = false;
		done = false;

		setPosition(x, y);
	}

	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		super.update(batch, deltaTime);
		
		// Once y reaches screenHeight/2 - 80, the ball is no longer drawn or moved and only the
		// explosion runs.
		if(getY() <= Assets.screenHeight/2-80) {
			explodeTime += Gdx.graphics.getDeltaTime();
			// The 140 px area is centred 30 px right of and 30 px above the landing corner. The
			// 300 by 249 explosion image is drawn offset from it.
			hitArea.setPosition(getX()-40, getY()-40);

			if(!animation.isAnimationFinished(explodeTime)) {
				if(!GameUtil.hideEffects) {
					TextureRegion frame = animation.getKeyFrame(explodeTime);
					batch.draw(frame, hitArea.x-90, hitArea.y-30, 300, 249);
				}
			} else {
				// finish() is called once the 0.42 s explosion has played.
				finish();
			}

			// The sound and the hits happen only on the first exploding frame. targets must not be
			// null here.
			if(!triggered) {
				SoundManager.getInstance().playSoundIdleWithVolume("explosion3", 1.5f);
				triggered = true;
				for(int i=0 ; i < targets.size ; ++i) {
					Monster target = targets.get(i);
					if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
						// Hits go through applyCastleEffect with type 'A' instead of dealDamage.
						applyCastleEffect(target, 'A', null);
					}
				}
			}
		} else {
			if(!GameUtil.hideEffects) {
				batch.draw(cannonBallSprite, getX(), getY());
			}
			if(!GameUtil.pauseFlag) {
				// The ball falls 5.5 px per unpaused update call, regardless of frame time.
				float attraction = 5.5f;
				float newY = getY() - attraction;
				fallTo(newY);
			}
		}
	}

	/** Time since the explosion started. */
	private float explodeTime;
	/** Set once the explosion has hit. */
	private boolean triggered;
}
