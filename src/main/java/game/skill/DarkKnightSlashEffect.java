/*
 * Performs a short slash in front of the hero: two animations are drawn together at hitArea, and
 * monsters present at launch that overlap the 150x100 hitArea are damaged in one pass on the first
 * draw call. The effect ends when secondAnim finishes, after 6 frames at 0.09 s, or 0.54 s, so
 * only about the first six of the first animation's ten frames are shown. launch must run first,
 * since it sets facing, damage, hitArea and the hitList snapshot.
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

public class DarkKnightSlashEffect extends BaseSkill {

	
	Array hitList = new Array();
	public Animation<TextureRegion> secondAnim;
	
	public DarkKnightSlashEffect() {
		super();

		frameDuration = 0.09f;

		TextureAtlas darkkSkillAtlas = Assets.instance. get("image/effect/DarkKnightSkill.atlas", TextureAtlas.class);
		TextureRegion tex[] = new TextureRegion[10];
		for (int i = 0; i< 10;i++){
			tex[i] = darkkSkillAtlas.findRegion("appear1",(i+1));
		}
			
		animation = new Animation<TextureRegion>(frameDuration, tex);
		setHitLimit(1);
		
		tex = new TextureRegion[6];
		
		for (int i = 0; i< 6; i++){
			tex[i] = darkkSkillAtlas.findRegion("appear2",(i+1));
		}
			
		secondAnim = new Animation<TextureRegion>(0.09f, tex);
		hitArea.setSize(150f, 100f);
		
	}

	public void launch(Hero2 hero, Array<Monster> monsters) {
		super.begin(hero, monsters, null);
		hasHit = false;
		this.damage = damage*hero.skill1Damage/100;
		// The assignment stores the hero's facing in facingRight and chooses the branch in one
		// step.
		if (facingRight = hero.facingRight) {
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2, hero.getY()-10f);
		} else {
			// On the left the area is shifted a full width, so its right edge sits at the hero's
			// centre.
			hitArea.setPosition(hero.getX() + hero.getWidth() / 2 - 150f, hero.getY()-10f);
		}
		hitList.clear();
		for (int i=0; i < monsters.size; i++){
			hitList.add(monsters.get(i));
		}
		

	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if (!finished) {

			if (!secondAnim.isAnimationFinished(elapsed)) {


					if (!GameUtil.hideEffects)batch.draw(animation.getKeyFrame(elapsed), hitArea.x , hitArea.y-10f);

				if (!GameUtil.hideEffects)batch.draw(secondAnim.getKeyFrame(elapsed), hitArea.x, hitArea.y-8f);
					
					// The pause flag is not checked here, so the hit lands on the first draw after
					// launch even while paused.
					if (!hasHit) {

							hasHit = true;
					
							// Backward walk with removal; afterwards hitList is empty, so the
							// slash cannot hit again this cast.
							for (int j = hitList.size; --j >= 0;) {
								Monster m = (Monster) hitList.get(j);
								if (GameUtil.isTargetable(m) && hitArea.overlaps(m.getBounds())) {
										dealDamage(m);
								}
								hitList.removeIndex(j);

							}

						}

					}

			else {
				finished = true;
				destroy();
			}

		}

	}


	/** Set once the slash has hit. */
	private boolean hasHit;
}
