/*
 * Plays a heavy melee strike mirrored to the hero's facing. The strike damages monsters inside
 * strikeArea once, when the 68-frame animation reaches frame index 35, and shakes the screen.
 * After that animation ends, a 15-frame vanish animation plays on its own timer, and finish is
 * called when it ends. launch copies the current monsters into hitList, scales damage and places
 * both sprite and strike area; draw then empties hitList in a single pass on the hit frame.
 */
package game.skill;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.Gdx;
import game.hero.Hero2;

public class DarkKnightEffect extends BaseSkill {

	boolean facingRight2 = false;
	Array hitList = new Array();

	Animation<TextureRegion> hideAnim;
	/**
	 * Timer for hideAnim; it is reset in launch and advances only after the main animation has
	 * finished and while unpaused.
	 */
	float elapsed6= 0f;

	public DarkKnightEffect() {
		super();
		
		// 68 frames at 0.018 s last 1.224 s; frame index 35 is reached after 0.63 s.
		frameDuration = 0.018f;
		
		TextureAtlas darkkSkillAtlas = Assets.instance.get("image/effect/DarkKnightSkill.atlas", TextureAtlas.class);
		TextureRegion tex[] = new TextureRegion[68];
		for (int i = 0; i< 68;i++){
			tex[i] = darkkSkillAtlas.findRegion("lvl2enemy5Hit",(i+1));
			if (i == 0){
				setBounds(0, 0, 330, 275);
			}
		}
		animation = new Animation<TextureRegion>(frameDuration, tex);
		
		tex = new TextureRegion[15];
	
		TextureAtlas hideEffectAtlas = Assets.instance. get("image/effect/other/hideEffect.atlas", TextureAtlas.class);
		
	
		for (int i = 0; i< 15;i++){
			// The vanish regions are named "0" to "14".
			tex[i] = hideEffectAtlas.findRegion((i+""));
			
		}
			
		hideAnim = new Animation<TextureRegion>(0.05f, tex);

		strikeArea = new Rectangle();
		strikeArea.setSize(150f, 105f);
	}

	public void launch(Hero2 hero, Array<Monster> monsters, int dmgBoost) {
		super.begin(hero, monsters, null);
		elapsed6 = 0f;
		// dmgBoost is a percentage: 100 keeps damage unchanged and 150 multiplies it by 1.5,
		// truncated.
		damage = damage*dmgBoost/100;
		facingRight2 = hero.facingRight;
		if (facingRight2) {
			setPosition(hero.getX()-120f, hero.getY()-30f);
			strikeArea.setPosition(getX()+140f, getY()+5f);
		} 
		else {
			setPosition(hero.getX()+60f, hero.getY()-30f);
			strikeArea.setPosition(getX()-130, getY()+5f);
		}
		// A snapshot of the monsters at launch; monsters that appear later are never checked by
		// this strike.
		hitList.clear();
		for (int i=0; i < monsters.size; i++){
			hitList.add(monsters.get(i));
		}
		hasHit = false;
	
	
	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		if (!finished) {
			if (!animation.isAnimationFinished(elapsed)) {
				
				// A negative width mirrors the frame; the +160 shift puts the mirrored image on
				// the hero's left side.
				if (!GameUtil.hideEffects)batch.draw(animation.getKeyFrame(elapsed), facingRight2? getX() : getX()+160f, getY(), facingRight2? getWidth() : -getWidth(), getHeight());

				if (animation.getKeyFrameIndex(elapsed) >= 35) {

					if (!hasHit) {
						hasHit = true;
											
						// 0.22f * 1000 passes 220 as the second argument.
						ShakeEffect.getInstance().start(8, 0.22f*1000, false);

						
						// Walks backward so removeIndex does not shift entries not yet visited;
						// every entry is removed whether or not it was hit, leaving the list
						// empty.
						for (int j = hitList.size; --j >= 0;) {
							Monster m = (Monster) hitList.get(j);
							if (GameUtil.isTargetable(m) && strikeArea.overlaps(m.getBounds())) {

								applyElementDamage(m, 'S', 1);
								
							}
							hitList.removeIndex(j);

						}

					}

				}

			} 
			else {
				// main animation done: play the vanish effect, then finish
				if (!finished && !GameUtil.pauseFlag){
				// Advances by the global frame delta rather than the delta parameter passed to
				// draw.
				elapsed6 += Gdx.graphics.getDeltaTime();
				}
				if (!hideAnim.isAnimationFinished(elapsed6)){
					if (!GameUtil.hideEffects)batch.draw(hideAnim.getKeyFrame(elapsed6), getX()+20, getY()+20);
				}
				else {
					finish();
				}

			
			}

		}

	}

	/** Area the strike hits, in front of the dark knight. */
	private Rectangle strikeArea;
	/** Set once the strike has hit. */
	private boolean hasHit;
}
