/*
 * Plays a melee weapon swing: a 5-frame animation of 0.5 s drawn stretched and mirrored to the
 * hero's facing. From frame index 2, monsters present at launch that overlap the 230x80 hitArea
 * are damaged once, since the hit pass empties hitList. When the animation ends, the effect marks
 * itself finished and calls destroy. launch must run first to scale damage, place the hit area and
 * fill hitList.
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
import game.hero.Hero2;

public class WeaponEffect extends BaseSkill {

	Array hitList = new Array();
	public WeaponEffect() {
		
		int col = 5;
		int row = 1;
		int index = 0;
		TextureRegion tex[] = new TextureRegion[col * row];

		TextureAtlas knightEffectAtlas = Assets.instance. get("image/effect/weapon01Effect.atlas", TextureAtlas.class);
		for (int i = 0; i < col; i++) {
			
				tex[index] = knightEffectAtlas.findRegion("ef_13", i);

				index++;
		}
		animation = new Animation<TextureRegion>(0.1f, tex);
		
		hitArea.setSize(230f, 80f);
	}

	public void launch(Hero2 hero, Array<Monster> monsters, boolean critical, int dmgBoost) {
		super.begin(hero, monsters, null);
		if (critical){
			// The critical bonus is applied before the skill scaling: 100 with dmgBoost 50 becomes
			// 150, then skill1Damage 120 makes it 180.
			damage = damage+dmgBoost*damage/100;
		}
		this.damage = damage*hero.skill1Damage/100;
		hasHit = false;
		if (hero.facingRight) {
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2, hero.getY());
			setPosition(hitArea.x - 20f, hitArea.y - 22f);
		} else {
			// On the left the 230-wide area starts 280 left of the hero's centre, so its right
			// edge sits 50 short of the centre.
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 - 280f, hero.getY());
			setPosition(hitArea.x + 40f, hitArea.y - 22f);
		}
		
		// Empties the list from the end before refilling it with the current monsters.
		for (int j = hitList.size; --j >= 0;) {
			hitList.removeIndex(j);
		}
		
		for (int i=0; i < monsters.size; i++){
			hitList.add(monsters.get(i));
		}
		facingRight = hero.facingRight;

	}


	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if (!finished) {

			if (!animation.isAnimationFinished(elapsed)) {

					if (!GameUtil.hideEffects){
						// A width of -70 mirrors the frame for a left-facing hero; scaleX + 4.5
						// stretches it sideways.
						batch.draw(animation.getKeyFrame(elapsed), (facingRight ? getX() + 80f : getX()+120f), getY()+35, (facingRight ? getOriginX()+50 : getOriginX()-50), (getOriginY()+20),  (facingRight ? 70 : -70), 50, (getScaleX()+4.5f), getScaleY(),
								getRotation());
					}
					// Frame index 2 is reached after 0.2 s; the first pass empties hitList, so
					// later frames loop over nothing.
					if (animation.getKeyFrameIndex(elapsed) >= 2){							
							if (!hasHit) {
								// each pending target is checked once and then dropped from the list
								for (int j = hitList.size; --j >= 0;) {
									Monster m = (Monster) hitList.get(j);
									if (GameUtil.isTargetable(m) && hitArea.overlaps(m.getBounds())) {
									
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

	/** Set once the weapon has hit. */
	private boolean hasHit;
}
