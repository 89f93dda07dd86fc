/*
 * Runs a moving wind trail: a looping 9-frame animation, joined from its fourth frame by a delayed
 * copy on elapsedTime and by a 7-frame trail layer. On each draw, hitArea is re-anchored to the
 * sprite, and each monster it overlaps is damaged once per cast through hitList. While unpaused,
 * setHitX is called with the position shifted by 6 toward the facing side, and destroyIfOffscreen
 * is checked. launch scales damage and places the effect.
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

public class WindTrailEffect extends BaseSkill {

	Array hitList = new Array();
	/**
	 * Timer for the delayed copy; it is reset in launch and advances only while unpaused, after
	 * the main loop reaches frame index 3.
	 */
	float elapsedTime = 0f;
	public Animation<TextureRegion> trailAnim;

	public WindTrailEffect() {
		super();


		TextureAtlas windTrailAtlas = Assets.instance. get( "image/effect/windSkill.atlas", TextureAtlas.class);
		
		TextureRegion tex[] = new TextureRegion[9];

		for (int i = 0; i < 9; i++) {

			tex[i] = windTrailAtlas.findRegion("appear1", i + 1);
		}

		// 9 frames at 0.075 s give a 0.675 s loop; the trail layer below loops every 7 * 0.085 =
		// 0.595 s.
		animation = new Animation<TextureRegion>(0.075f, tex);

		tex = new TextureRegion[7];

		for (int i = 0; i < 7; i++) {

			tex[i] = windTrailAtlas.findRegion("appear2", i + 1);
		}

		trailAnim = new Animation<TextureRegion>(0.085f, tex);
		
		hitArea.setSize(160f, 120f);
	}

	
	public void launch(Hero2 hero, Array<Monster> monsters) {
		super.begin(hero, monsters, null);
		this.damage = damage*hero.skill1Damage/100;
		facingRight = hero.facingRight;
		elapsedTime = 0f;
		if (hero.facingRight) {
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 + 10f, hero.getY() - 20f);
			setPosition(hitArea.x - 10f, hitArea.y + 10f);
		} else {
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 - 180f, hero.getY() - 20f);
			setPosition(hitArea.x + 70f, hitArea.y + 10f);
		}

		
		// Unlike the other effects, the list starts empty and collects monsters as they are hit.
		hitList.clear();
		
	}

	

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if (!finished) {
			
			// This replaces the placement done in launch; from now on the hit box trails the
			// sprite by (40, 10).
			hitArea.setPosition(getX()-40, getY()-10);

			if (!GameUtil.hideEffects) batch.draw(animation.getKeyFrame(elapsed, true), getX() - 80, getY());

			if (animation.getKeyFrameIndex(elapsed) >= 3) {
				if (!GameUtil.pauseFlag){
					elapsedTime += Gdx.graphics.getDeltaTime();
				}
				if (!GameUtil.hideEffects)batch.draw(animation.getKeyFrame(elapsedTime, true),getX() - 80, getY());
		
				if (!GameUtil.hideEffects) batch.draw(trailAnim.getKeyFrame(elapsed, true), getX()-70, getY()-10);

			}

			if (!GameUtil.pauseFlag) {

				// Shifts by 6 toward the facing side on each unpaused frame.
				setHitX(facingRight ? getX() + 6 : getX() - 6);

				// each monster is damaged at most once while the trail moves through it
				for (int i = 0; i < targets.size; i++) {

					Monster m = targets.get(i);
					
					if (GameUtil.isTargetable(m) && hitArea.overlaps(m.getBounds())) {

						if (!hitList.contains(m, true)) {
							hitList.add(m);
							dealDamage(m);

						}
					}
				}

				destroyIfOffscreen(getX(), getY());
			}

		}

	}
	
	
}
