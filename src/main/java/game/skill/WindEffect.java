/*
 * Plays a wind blast mirrored to the hero's facing. The main animation is drawn from elapsed; from
 * its fourth frame a second copy runs on animTime, which advances only while unpaused. Monsters
 * present at launch that overlap the 240x140 hitArea are damaged once while the main animation
 * shows frame index 4. The effect ends when the delayed copy's timer finishes, not the main one.
 */
package game.skill;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import game.hero.Hero2;

public class WindEffect extends BaseSkill {

	Array hitList = new Array();
	/**
	 * Timer for the delayed copy; it also decides when the effect ends, at about 0.18 s + 0.54 s =
	 * 0.72 s when unpaused.
	 */
	float animTime = 0f;

	public WindEffect() {
		super();

		TextureAtlas windTailAtlas = Assets.instance.get("image/effect/windSkill.atlas", TextureAtlas.class);

		frameDuration = 0.06f;

		TextureRegion tex[] = new TextureRegion[9];

		for (int i = 0; i < 9; i++) {
			tex[i] = windTailAtlas.findRegion("appear", i + 1);
			if (i == 0) {
				// The sprite size is taken from the first frame's region.
				setBounds(0, 0, tex[i].getRegionWidth(), tex[i].getRegionHeight());
			}
		}

		animation = new Animation<TextureRegion>(frameDuration, tex);

		hitArea.setSize(240f, 140f);
	}

	public void launch(Hero2 hero, Array<Monster> monsters) {
		super.begin(hero, monsters, null);
		hasHit = false;
		
		this.damage = damage*hero.skill1Damage/100;

		animTime = 0f;
		if (hero.facingRight) {
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 + 10f, hero.getY() - 20f);
			setPosition(hitArea.x - 10f, hitArea.y + 10f);
		} else {
			// On the left the 240-wide area starts 260 left of centre, so its right edge is 20
			// short of the hero's centre.
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 - 260f, hero.getY() - 20f);
			setPosition(hitArea.x + 70f, hitArea.y + 10f);
		}

		for (int j = hitList.size; --j >= 0;) {
			hitList.removeIndex(j);
		}

		for (int i = 0; i < monsters.size; i++) {
			hitList.add(monsters.get(i));
		}
		facingRight = hero.facingRight;
		

	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if (!finished) {
			if (!animation.isAnimationFinished(animTime)) {

				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed), facingRight ? getX() : getX() + 190f, getY(), facingRight ? getWidth() : -getWidth(), getHeight());
			
				// from the fourth frame on, a second, delayed copy of the animation is drawn
				if (animation.getKeyFrameIndex(elapsed) >= 3) {
					
					if (!GameUtil.pauseFlag){
						animTime += Gdx.graphics.getDeltaTime();
					}	
					if (!GameUtil.hideEffects)batch.draw(animation.getKeyFrame(animTime), facingRight ? getX() + 80 : getX() + 110, getY(), facingRight ? getWidth() : -getWidth(), getHeight());
					
				}
				
				// Index 4 covers elapsed 0.24 to 0.30 s; hasHit and the emptied hitList keep it to
				// one pass.
				if (animation.getKeyFrameIndex(elapsed) == 4) {
					if (!hasHit) {

						hasHit = true;

						for (int j = hitList.size; --j >= 0;) {
							Monster m = (Monster) hitList.get(j);
							if (GameUtil .isTargetable(m) && hitArea.overlaps(m.getBounds())) {

								dealDamage(m);

							}
							hitList.removeIndex(j);

						}

					}

				}
			} else {
				finished = true;
				destroy();
			}
		}

	}

	/** Set once the wind has hit. */
	private boolean hasHit;
}
