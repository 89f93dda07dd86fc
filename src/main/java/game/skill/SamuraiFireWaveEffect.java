/*
 * Runs a fire wave in three stages. Frames 0 to 11 play at the cast spot. Frame 10 then travels 15
 * px per update toward a point 500 px ahead, damaging each overlapping monster at most once. On
 * arrival, frames 12 to 24 play in place before the effect finishes. activate places the wave from
 * the hero's bounds and facing and resets per-cast state; a phase of 1 adds a 0.5 s wait before
 * any stage starts.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

/**
 * 무사 스킬 효과
 */
public class SamuraiFireWaveEffect extends BaseSkill {

	Array<Monster> hitTargets = new Array<Monster>();
	private TextureRegion waveSprite;
	int phase = 0;
	float drawAngle = 0f;
	float targetX = 0;
	float frameTime = 0f;
	
	public SamuraiFireWaveEffect() {
		TextureRegion[] skillAni = new TextureRegion[25];
		TextureAtlas atlas = Assets.instance.get("image/effect/samuraiSkill2.atlas", TextureAtlas.class);
		for(int i=0 ; i < skillAni.length ; ++i) {
			skillAni[i] = atlas.findRegion("fire"+i);
			if(i == 0)
				setSize(skillAni[i].getRegionWidth(), skillAni[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(0.04f, skillAni);
		// Frame 10 is reused as the travelling wave image.
		waveSprite = animation.getKeyFrames()[10];
		setLayer(1);
		hitArea.setSize(120, 120);
	}
	
	public void activate(Hero2 hero, Array<Monster> targets, int phase) {
		super.begin(hero, targets, null);
		damage = damage * hero.skill1Damage / 100;
		this.phase = phase;
		// frameDuration is used here as the phase 1 wait timer, not for animation timing.
		frameDuration = 0f;
		triggered = false;
		finished = false;
		targetX = 0;
		elapsed = 0;
		frameTime = 0;
		facingRight = hero.facingRight;
		// Called before hero.bounds is read for placement.
		hero.updateTargetPoint();
		Rectangle heroBounds = hero.bounds;
		if(facingRight) {
			setPosition(heroBounds.x + heroBounds.width/2, heroBounds.y - 40);
			// Travel stops 500 px from the start in the facing direction.
			targetX = getX() + 500;
		} else {
			setPosition(heroBounds.x + heroBounds.width/2 -180, heroBounds.y - 40);
			targetX = getX() - 500;
		}
		hitArea.setPosition(getX()+25, getY()+25);
		setRotation(0f);
		drawAngle = 0f;
		// This list records monsters already hit and starts empty.
		hitTargets.clear();
	}
	
	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		super.update(batch, deltaTime);
		if(finished)
			return;
		
		if(phase == 1) {
			if(!GameUtil.pauseFlag)
				frameDuration += Gdx.graphics.getDeltaTime();
			// In phase 1, nothing is drawn until 0.5 s of unpaused time has passed.
			if(frameDuration <= 0.5f)
				return;
		}
		
		int feetIndex = animation.getKeyFrameIndex(frameTime);
		// Index 11 ends at 12 × 0.04 = 0.48 s of frameTime. After that, frameTime stops advancing
		// until the wave arrives.
		if(feetIndex <= 11) {
			if(!GameUtil.pauseFlag)
				frameTime += Gdx.graphics.getDeltaTime();
			if(!GameUtil.hideEffects) {
				batch.draw(animation.getKeyFrame(frameTime), getX(), getY(),
						getWidth(), getHeight());
			}
		} else {
			if(!GameUtil.pauseFlag) {
				if(triggered) {
					frameTime += Gdx.graphics.getDeltaTime();
				} else if(facingRight) {
					// The sprite rotation turns 12° and drawAngle turns 15° per step, so the two
					// copies of the wave drawn below spin at different rates.
					setRotation(getRotation() - 12);
					drawAngle -= 15;
					setX(getX()+15);
				} else {
					setRotation(getRotation() + 12);
					drawAngle += 15;
					setX(getX()-15);
				}
			}
			
			// At 15 px per step, covering 500 px takes 34 steps (34 × 15 = 510), and the overshoot
			// is kept.
			if(facingRight ? getX() >= targetX : getX() <= targetX) {
				triggered = true;
			}
			
			if(!triggered) {
				hitArea.setPosition(getX()+25, getY()+25);
				
				if(!GameUtil.hideEffects) {
					batch.draw(waveSprite, getX(), getY(),
							getOriginX(), getOriginY(),
							getWidth(), getHeight(),
							getScaleX(), getScaleY(), getRotation());
				}
				if(!GameUtil.hideEffects) {
					batch.draw(waveSprite, getX(), getY(),
							getOriginX(), getOriginY(),
							getWidth(), getHeight(),
							getScaleX(), getScaleY(), drawAngle);
				}
				for(int i=0 ; i < targets.size ; ++i) {
					Monster target = targets.get(i);
					// The identity check against hitTargets limits each monster to one hit per
					// cast.
					if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds()) &&
							!hitTargets.contains(target, true)) {
						hitTargets.add(target);
						dealDamage(target);
					}
				}
			} else {
				// After arrival the hit area stops moving and no more damage is dealt.
				if(!animation.isAnimationFinished(frameTime)) {
					if(!GameUtil.hideEffects) {
						batch.draw(animation.getKeyFrame(frameTime), getX(), getY(),
								getWidth(), getHeight());
					}
				} else {
					finish();
				}
			}
			// The offscreen check uses the hit area, which stays at the arrival point once
			// triggered.
			destroyIfOffscreen(hitArea.x, hitArea.y);
		}
	}

	/** Set once the wave has hit. */
	private boolean triggered;
}
