/*
 * Plays a two-strike slash in front of the hero. activate scales damage and snapshots the targets.
 * placeAt then positions the sprite and hit area from the caster's bounds and facing and resets
 * the strike state, so both must run before update. update reads frames from elapsed, deals the
 * first strike at index 2 and the second at index 11 with a shifted hit area, draws layered copies
 * of the animation, and releases the effect when a second, lagging clock finishes.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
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
public class SamuraiSkillEffect extends BaseSkill {

	Array<Monster> hitTargets = new Array<Monster>();
	private float elapsedTime = 0;
	
	public SamuraiSkillEffect() {
		frameDuration = 0.05f;
		TextureRegion[] skillAni = new TextureRegion[22];
		TextureAtlas atlas = Assets.instance.get("image/effect/samuraiSkill1.atlas", TextureAtlas.class);
		for(int i=0 ; i < skillAni.length ; ++i) {
			skillAni[i] = atlas.findRegion("fire"+i);
			if(i == 0)
				setBounds(0, 0, skillAni[i].getRegionWidth(), skillAni[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(frameDuration, skillAni);
	}
	
	public void activate(Hero2 hero, Array<Monster> targets) {
		super.begin(hero, targets, null);
		elapsedTime = 0;
		facingRight = hero.facingRight;
		damage = damage * hero.skill2Power / 100;
		hitTargets.clear();
		for(int i=0 ; i < targets.size ; ++i) {
			hitTargets.add(targets.get(i));
		}
	}
	
	public void placeAt(float x, float y) {
		elapsed = 0;
		elapsedTime = 0;
		// The hit area is 150 by 150. It sits 30 px left of the sprite when facing right, and 120
		// px right of the sprite's corner when facing left.
		hitWidth = 150;
		facingRight = caster.facingRight;
		caster.updateTargetPoint();
		Rectangle heroBounds = caster.bounds;
		if(facingRight) {
			setPosition(heroBounds.x + heroBounds.width/2 + 50, heroBounds.y - 10);
			hitArea.set(getX()-30, getY()-20, hitWidth, 150);
		} else {
			setPosition(heroBounds.x + heroBounds.width/2 -280, heroBounds.y - 10);
			hitArea.set(getX()+120, getY()-20, hitWidth, 150);
		}
		triggered = false;
		finished = false;
	}

	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		super.update(batch, deltaTime);
		if(finished)
			return;
		
		// feetIndex comes from elapsed. elapsedTime starts counting only at index 2, so it lags by
		// about 0.1 s and decides when the effect ends, about 1.1 s later.
		int feetIndex = animation.getKeyFrameIndex(elapsed);
		if(!GameUtil.pauseFlag && feetIndex >= 2)
			elapsedTime += Gdx.graphics.getDeltaTime();
		
		if(!animation.isAnimationFinished(elapsedTime)) {
			if(feetIndex <= 7) {
				// A strike fires only if an update lands while the index equals its frame.
				// triggered prevents repeats within that frame.
				if(feetIndex == 2 && !triggered) {
					triggered = true;
					ShakeEffect.getInstance().start(8f, 220f, false);
					// The backward loop drains the snapshot. It is then refilled from targets, so
					// the second strike uses the current list.
					for(int i=hitTargets.size-1 ; i >= 0 ; --i) {
						Monster target = hitTargets.get(i);
						if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
							dealDamage(target);
						}
						hitTargets.removeIndex(i);
					}
					for(int i=0 ; i < targets.size ; ++i) {
						hitTargets.add(targets.get(i));
					}
				}
				// Clearing triggered from frame 4 onward lets the second strike fire.
				if(feetIndex >= 4)
					triggered = false;
			} else {
				// From frame 8, the hit area moves 150 px forward in the facing direction, e.g.
				// from x-30 to x+120 when facing right.
				if(facingRight)
					hitArea.set(getX()+150-30, getY()-20, hitWidth, 150);
				else
					hitArea.set(getX()-30, getY()-20, hitWidth, 150);
				if(feetIndex == 11 && !triggered) {
					triggered = true;
					ShakeEffect.getInstance().start(8f, 220f, false);
					for(int i=hitTargets.size-1 ; i >= 0 ; --i) {
						Monster target = hitTargets.get(i);
						if(GameUtil.isTargetable(target) && hitArea.overlaps(target.getBounds())) {
							dealDamage(target);
						}
						hitTargets.removeIndex(i);
					}
				}
			}
			if(feetIndex >= 2) {
				if(!GameUtil.hideEffects) {
					// Two layers follow elapsedTime at widths 300 and 200. When facing left, a
					// negative width mirrors them and x shifts 400 px right.
					batch.draw(animation.getKeyFrame(elapsedTime), (facingRight ? getX() : getX()+400)-80, getY()-75,
							(facingRight ? 300 : -300), getHeight());
				}
				if(!GameUtil.hideEffects) {
					batch.draw(animation.getKeyFrame(elapsedTime), (facingRight ? getX() : getX()+400)-80, getY()-75,
							(facingRight ? 200 : -200), getHeight());
				}
			}
			// A third layer follows elapsed and stops once that clock's animation ends, earlier
			// than the elapsedTime layers.
			if(!animation.isAnimationFinished(elapsed)) {
				if(!GameUtil.hideEffects) {
					batch.draw(animation.getKeyFrame(elapsed), (facingRight ? getX() : getX()+getWidth())-80, getY()-75,
							(facingRight ? getWidth() : -400), getHeight());
				}
			}
		} else {
			// release() runs right after finished is set.
			finished = true;
			release();
		}
	}

	/** Set once the current slash has hit. */
	private boolean triggered;
	/** Width of the slash's hit area. */
	private float hitWidth;
}
