/*
 * Plays a melee strike in one of two modes. The non-enemy mode plays a nine-frame slash and deals
 * damage twice through a 120x120 hit box in front of the caster. The enemy mode plays a 21-frame
 * blood animation and hits once through the inherited hit area. From frame 10 of that animation,
 * it hands a shrunk area and the scaled damage to a pooled BloodFloorEffect. Call activate before
 * each reuse, because it resets the flags, copies the targets and places the boxes by the caster's
 * facing. After that, update draws and deals damage each frame, then sets finished and calls onEnd
 * once the mode's clock has run past its animation.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import b2.Array;
import com.badlogic.gdx.utils.Pools;
import f1.Animation;
import f1.SpriteBatch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import game.ui.BloodFloorEffect;
import u1.Rectangle;
import com.badlogic.gdx.Gdx;
import x1.Group;

public class BerserkerSkill extends BaseSkill {
	/**
	 * Group that receives the BloodFloorEffect spawned in enemy mode.
	 */
	Group hitter;
	private boolean isEnemy=false;
	/**
	 * Working copy of the targets; each entry is removed once it has been checked, so a monster is
	 * tested at most once per strike.
	 */
	Array<Monster> hitTargets=new Array<Monster>();
	/**
	 * Draw size of the blood animation, taken from its first frame.
	 */
	float frameWidth=0, frameHeight=0;
	/**
	 * Floor-effect damage, set only in enemy mode and read only when the BloodFloorEffect is
	 * started.
	 */
	long damage=0;
	float range=4.0f;
	/**
	 * Second clock for the trailing slash copy. It only advances once the main animation reaches
	 * key frame 2, so that copy lags behind.
	 */
	float elapsed3=0;
	boolean isBehind=false;
	boolean hasTriggered=false;
	public Rectangle hitBox=new Rectangle();
	public Animation<TextureRegion> bloodAnim;
	
	public BerserkerSkill() {
		super();

		TextureRegion[] frames = new TextureRegion[9];
		TextureAtlas atlas = Assets.manager.get("image/effect/berserkerSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < 9; i++) {
			frames[i] = atlas.findRegion("blood", i + 1);
			// The actor bounds come from the first slash frame and size the main drawing.
			if (i == 0)
				setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
		}
		frameDuration = 0.05f;
		animation = new com.badlogic.gdx.graphics.g2d.Animation<>(frameDuration, frames);

		setLayer(1);
		
		TextureRegion[] bloodFrames = new TextureRegion[21];
		for (int i = 0; i < 21; i++) {
			bloodFrames[i] = atlas.findRegion("blood_02", i + 1);
			if (i == 0) {
				frameWidth = bloodFrames[i].getRegionWidth();
				frameHeight =bloodFrames[i].getRegionHeight();
			}
		}
		// frameDuration is reused, so after construction it holds the blood timing, 0.09 s.
		frameDuration = 0.09f;
		bloodAnim = new Animation<TextureRegion>(frameDuration, bloodFrames);

		// Enemy-mode strike area; update shrinks its height to 90 when the floor effect starts.
		hitArea.setSize(200, 180);
	}

	public void activate(Hero2 caster, Array<Monster> targets, boolean isEnemy, int durationPercent, float range, Group hitter, boolean isBehind) {
		super.begin(caster, targets, null);
		// Cleared so the first update that reaches the hit frame deals damage.
		started = false;
		this.isEnemy=isEnemy;
		this.isBehind=isBehind;
		hasTriggered=false;
		this.hitter=hitter;
		this.range=range;
		elapsed3=0;
		facingRight = caster.facingRight;
		
		// durationMs is scaled by a caster percentage each call. With a base of 1000 and
		// enemyDurationPercent 150 it becomes 1500, and damage with durationPercent 20 is 300. The
		// base is the caster's attack that begin copies, so activations do not compound.
		long specialDuration = super.damage;
		if(isEnemy) {
			// Integer math truncates: a base of 1001 with skill2Power 150 gives 150150/100 = 1501.
			super.damage=specialDuration * caster.skill2Power/100;	
			damage = super.damage * durationPercent/100;
		}
		else {
			// Only the inherited damage is scaled here; the local damage keeps whatever value it
			// had.
			super.damage=specialDuration * caster.skill1Damage/100;	
		}
		hitTargets.clear();
		for (int i = 0; i < targets.size; i++) 
			hitTargets.add(targets.get(i));

		if(!isEnemy) {
			if(caster.facingRight) {
				// Facing right, the box starts 10 px past the caster's centre. Facing left, its
				// right edge sits on the centre.
				hitBox.set(caster.getX() + caster.getWidth()/2 + 10, caster.getY() -10, 120, 120);
				setPosition(hitBox.x - 10,  hitBox.y - 15);
			}
			else {
				hitBox.set(caster.getX() + caster.getWidth()/2 - 120, caster.getY() -10, 120, 120);
				setPosition(hitBox.x - 30,  hitBox.y - 15);
			}
		}
		else {
			if (caster.facingRight) {
				// The 200-wide area mirrors on each side. Right spans centre+20 to centre+220 and
				// left spans centre-220 to centre-20. isBehind moves either one a further 200 px
				// out.
				if (!isBehind) 
					hitArea.setPosition(caster.getX() + caster.getWidth() / 2 + 20, caster.getY() - 15);
				else
					hitArea.setPosition(caster.getX() + caster.getWidth() / 2 + 220, caster.getY() - 15);
			} 
			else {
				if (!isBehind)
					hitArea.setPosition(caster.getX() + caster.getWidth() / 2 - 220, caster.getY() - 15);
				else
					hitArea.setPosition(caster.getX() + caster.getWidth() / 2 - 420, caster.getY() - 15);
			}
			setPosition(hitArea.x - 50,  hitArea.y - 15);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void update(SpriteBatch batch, float delta) {
		super.update(batch, delta);
		
		if (finished)
			return;
		
		if(isEnemy) {
			// Enemy mode runs on the inherited elapsed clock and ends when the blood animation
			// does.
			if (!bloodAnim.isAnimationFinished(elapsed)) {
				if (!GameUtil.hideEffects)
					batch.draw(bloodAnim.getKeyFrame(elapsed), getX(), getY(), frameWidth, frameHeight);

				if (started == false) {
					ShakeEffect.getInstance().start(9, 300, false);
					started = true;
					// Iterates backwards so removeIndex does not skip entries. Every target is
					// removed whether or not it was hit, so later frames deal no direct damage.
					for (int j = hitTargets.size; --j >= 0;) {
						Monster m = hitTargets.get(j);

						if (GameUtil.isTargetable(m)) {
							// hit monster
							if (hitArea.overlaps(m.getBounds())) {
								dealDamage(m);
							}
						}
						
						hitTargets.removeIndex(j);
					}
				}

				int frameIndex = bloodAnim.getKeyFrameIndex(elapsed);
				if(frameIndex>=10) {
					if(!hasTriggered) {
						hasTriggered=true;
						// Keeps the position but halves the height, so the floor effect covers a
						// 200x90 strip.
						hitArea.set(hitArea.x, hitArea.y, 200, 90);

						BloodFloorEffect a = (BloodFloorEffect) Pools.obtain(BloodFloorEffect.class);
						a.start(caster, targets, 'B', hitArea, damage, 0.5f, range);
						hitter.addActor(a);
						GameUtil.uiStage.addActor(a);
					}
				}
				// Returning here keeps finished unset until the blood animation ends.
				return;
			}
		}
		else {
			int frameIndex = animation.getKeyFrameIndex(elapsed);

			// This clock uses the global frame delta, not the delta parameter, and stops while
			// paused.
			if (!GameUtil.pauseFlag && frameIndex >= 2) 
				elapsed3 += Gdx.graphics.getDeltaTime();
			
			// The skill ends by the lagging clock, so it outlasts the main animation.
			if (!animation.isAnimationFinished(elapsed3)) {

				if (frameIndex <= 4) {
					if (frameIndex == 1) {
						if (started == false) {
							started = true;
							for (int j = hitTargets.size; --j >= 0;) {
								Monster m = hitTargets.get(j);

								if (GameUtil.isTargetable(m)) {
									// hit monster
									if (hitBox.overlaps(m.getBounds()))
										dealDamage(m);
								}

								hitTargets.removeIndex(j);
							}
							// Refills the list after the first strike so the second strike can hit
							// the same monsters again.
							for (int j = 0; j < targets.size; j++) {
								hitTargets.add(targets.get(j));
							}
						}
					}
					// On frames 3 and 4 the flag is re-armed and the box moves outward. With the
					// centre at 100, it moves to x=240 facing right or x=-150 facing left.
					if(frameIndex >= 3) {
						started=false;
						if(facingRight) 
							hitBox.setX( caster.getX() + caster.getWidth()/2 + 20 +120);
						else 
							hitBox.setX( caster.getX() + caster.getWidth()/2 - 220 -30);
					}
				} else{
					// Second strike with the moved box; the list is not refilled afterwards, so
					// frames 6 to 8 deal nothing.
					if (frameIndex == 5) {
						if (started == false) {
							started = true;
							for (int j = hitTargets.size; --j >= 0;) {
								Monster m = hitTargets.get(j);

								if (GameUtil.isTargetable(m)) {
									// hit monster
									if (hitBox.overlaps(m.getBounds()))
										dealDamage(m);
								}

								hitTargets.removeIndex(j);
							}
						}
					}
				}
				// The trailing copy is shifted 120 px and mirrored with a negative width when
				// facing left.
				if(frameIndex >= 3)
					batch.draw(animation.getKeyFrame(elapsed3), facingRight ? getX() + 120 : getX() + getWidth() - 120, getY(), facingRight ? getWidth() : -getWidth(), getHeight());
				
				if (!animation.isAnimationFinished(elapsed) && !GameUtil.hideEffects) 
					batch.draw(animation.getKeyFrame(elapsed), getX(), getY(), getWidth(), getHeight());
				return;
			}
		}
		// Reached once the active mode's clock has passed its animation.
		finished = true;
		onEnd();
	}

	/** Set once the current strike has dealt its damage. */
	private boolean started;
}
