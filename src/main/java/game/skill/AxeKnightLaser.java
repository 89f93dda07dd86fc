/*
 * Plays a delayed explosion animation at a given point. The blast damages, once, each monster in a
 * snapshot of the target list whose bounds overlap a fixed 100 by 100 area. activate scales
 * damage, takes the snapshot and sets the delay. update waits out the delay, draws the animation,
 * applies the hit at key frame 9 with a screen shake, and releases the effect when the animation
 * ends.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

/**
 * 도끼전사 스킬 (폭발)
 */
public class AxeKnightLaser extends BaseSkill {

	Array<Monster> hitTargets = new Array<Monster>();
	
	float elapsedTime = 0f;
	float delayTime = 0f;
	int level2 = 0;
	
	public AxeKnightLaser() {
		frameDuration = 0.055f;
		// 23 frames at 0.055 s make a 1.265 s animation. The drawn size is fixed at 224 by 725.
		TextureRegion[] ani = new TextureRegion[23];
		TextureAtlas atlas = Assets.instance.get("image/hero/axeKnight/axeKnight.atlas", TextureAtlas.class);
		for(int i=0 ; i < ani.length ; ++i) {
			ani[i] = atlas.findRegion("lazer", i);
			if(i == 0)
				setBounds(0, 0, 224, 725);
		}
		animation = new Animation<TextureRegion>(frameDuration, ani);
		hitArea.set(0, 0, 100, 100);
		
	}
	
	public void activate(Hero2 hero, Array<Monster> targets, float x, float y,
			int _level2, int delay, float position) {
		super.begin(hero, targets, null);
		triggered = false;
		level2 = _level2;
		damage = damage * caster.skill2Power / 100;
		// The sound plays on each activate, so a laser reused from the pool blasts aloud too.
		SoundManager.getInstance().playSoundWithFallback("explosion4", 2);
		if(delay > 0) {
			bonusDefense += delay;
		}
		if(position > 0) {
			offsetX += position;
		}
		setPosition(x, y);
		// The hit area sits 70 px right of and 40 px above the effect's corner.
		hitArea.setPosition(getX()+70, getY()+40);

		// Targets are snapshotted at activation, so monsters added to the list later are never
		// hit.
		hitTargets.clear();
		for(int i=0 ; i < targets.size ; ++i) {
			hitTargets.add(targets.get(i));
		}
		
		elapsedTime = 0f;
		delayTime = 0f;
		if(level2 > 0) {
			// Each level2 step delays the blast by 0.15 s, e.g. level2 3 waits 0.45 s.
			delayTime = level2 * 0.15f;
		}
	}
	
	@Override
	public boolean isFinished() {
		return this.finished;
	}
	
	@Override
	public void reset() {
		this.finished = false;
	}

	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		super.update(batch, deltaTime);
		if(finished)
			return;

		if(!GameUtil.pauseFlag)
			elapsedTime += Gdx.graphics.getDeltaTime();
		// Holding elapsed at 0 during the delay makes the animation start from frame 0 once the
		// delay passes.
		if(elapsedTime <= delayTime) {
			elapsed = 0f;
			return;
		}
		
		if(!GameUtil.hideEffects) {
			batch.draw(animation.getKeyFrame(elapsed), getX(), getY()+30,
					getWidth(), getHeight());
		}
		
		if(!triggered) {
			// Frame 9 is reached about 0.5 s into the animation. triggered limits the hit to a
			// single pass.
			if(animation.getKeyFrameIndex(elapsed) >= 9) {
				triggered = true;
				// The backward loop removes each entry as it goes, so every snapshot monster is
				// checked exactly once, whether or not it is in range.
				for(int i=hitTargets.size-1 ; i >= 0 ; --i) {
					Monster target = hitTargets.get(i);
					if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
						dealDamage(target);
					}
					hitTargets.removeIndex(i);
				}
				
				ShakeEffect.getInstance().start(9f, 300, false);
			}
		}
		
		// release() runs right after finished is set. reset() only clears finished.
		if(animation.isAnimationFinished(elapsed)) {
			finished = true;
			release();
		}
	}

	/** Set once the laser has hit. */
	private boolean triggered;
}
