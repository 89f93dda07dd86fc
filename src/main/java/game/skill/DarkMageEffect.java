/*
 * Fires a piercing dark bolt. A 9-frame ring animation plays at the cast point, and from its sixth
 * frame a looping 3-frame bolt flies straight toward endPos. A rotated hitPolygon moves with the
 * bolt, and each monster that collides with it is damaged once per cast: through dealSpellDamage
 * with this class's damage if stunned, otherwise through dealDamage. launch computes position,
 * rotation, heading and the ring's draw bounds, which draw uses each frame.
 */
package game.skill;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import game.hero.Hero2;

public class DarkMageEffect extends BaseSkill {
	
	/**
	 * Ring draw parameters: left and top are its position, and right and bottom are passed as its
	 * origin in batch.draw.
	 */
	float boundLeft;
	float boundTop;

	float boundRight;

	float boundBottom;

	Array hitList = new Array();

	private Animation<TextureRegion> ringAnim;
	
	/**
	 * Timer for the bolt loop; it starts at zero when the bolt first appears and advances only
	 * while unpaused.
	 */
	private float elapsed7 = 0f;
	/**
	 * Separate from the inherited damage field: it holds the spell damage given to launch, used
	 * only on stunned monsters.
	 */
	private int damage = 40;
	
public DarkMageEffect() {
		
		frameDuration = 0.18f;
		
		int col = 3;
		int index = 0;
		TextureRegion tex[] = new TextureRegion[col];

		TextureAtlas efAtlas = Assets.instance. get("image/effect/darkMageSkill.atlas", TextureAtlas.class);
		for (int i = 0; i < col; i++) {
			
			tex[index] = efAtlas.findRegion("ef_5", i);
		
			if (i == 1){
				// The size is set to 390x100 on the second pass, before the polygon below reads
				// getWidth, giving vertices (80,10), (365,12), (365,90), (80,90).
				setBounds(0, 0, 390, 100);
			}
			index++;
		}
		animation = new Animation<TextureRegion>(frameDuration, tex);
		
		frameDuration = 0.06f;
		tex = new TextureRegion[9];
		for (int i = 0; i< 9;i++){
			tex[i] = efAtlas.findRegion("ef_3",i);
		}
			
		// 9 frames at 0.045 s last 0.405 s; frame index 5 is reached after 0.225 s.
		ringAnim = new Animation<TextureRegion>(0.045f, tex);

		setHitLimit(8);
		hitPolygon = new Polygon(new float[] { 80, 10, getWidth() - 25,
				12, getWidth() - 25, 90, 80, 90 });
	}

	public void launch(Hero2 hero, Array<Monster> monsters,
			Vector2 endPos, int damage2) {
		
		super.begin(hero, monsters, endPos);
	
		// The inherited damage is scaled by skill2Power percent, e.g. 100 with skill2Power 120
		// becomes 120.
		super.damage = super.damage*caster.skill2Power/100;
		this.damage = damage2;
		// Step per frame, used without scaleBoost.
		arcHeight = hero.jumpHeight+0.8f;
		elapsed7 = 0;
		setPosition(hero.getX()+hero.getWidth()/2-50, hero.getY()+hero.getHeight()/2-63);
		hitList.clear();
		float cx = getX();
		float cy = getY();
        point.set(endPos.x-cx, endPos.y-cy);
        // This local angle is in degrees and shadows the field; the field gets the heading in
        // radians below.
        float angle = point.angle();
		setRotation(angle- 360);
		hitPolygon.setPosition(getX(), getY());
		hitPolygon.setOrigin(getOriginX(), getOriginY());
		hitPolygon.setRotation(angle- 360);
		this.angle = MathUtils.atan2(endPos.y-(getY()+getHeight()/2), endPos.x-getX());

		boundLeft = hitPolygon.getX()+55;
		boundTop = hitPolygon.getY()-30;
		boundRight = hitPolygon.getOriginX()-55;
		// These use the polygon's origin, not its position, so the ring's draw origin tracks the
		// sprite's origin.
		boundBottom = hitPolygon.getOriginY()+30;

	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);

		
		if (!finished) {
			// The ring is drawn only until it finishes, while the bolt keeps flying.
			if (!ringAnim.isAnimationFinished(elapsed)) {
				
				if (!GameUtil.hideEffects)batch.draw(ringAnim.getKeyFrame(elapsed), boundLeft, boundTop, boundRight,
					boundBottom, 71, 170, hitPolygon.getScaleX(), hitPolygon.getScaleY(),
					hitPolygon.getRotation());
			}
					
					// the projectile starts flying once the ring animation reaches its sixth frame
					if (ringAnim.getKeyFrameIndex(elapsed) >= 5){		
			
						if (!GameUtil.hideEffects)	batch.draw(animation.getKeyFrame(elapsed7, true), getX(), getY(),
								getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
								getRotation());
						if (GameUtil.pauseFlag) return;
						elapsed7 += Gdx.graphics.getDeltaTime();
						float newX = getX();
						float newY = getY();

						newX += MathUtils.cos(angle) * arcHeight;
						newY += MathUtils.sin(angle) * arcHeight;

						setPosition(newX, newY);

						destroyIfOffscreen(newX, newY);
						for (int i = 0; i < targets.size; i++) {

							Monster m = targets.get(i);
							if (GameUtil.isTargetable(m)) {
								// The polygon follows the bolt before each collision test; its
								// rotation stays as set at launch.
								hitPolygon.setPosition(newX, newY);
								if (m.collidesWith(hitPolygon)) {
									if (!hitList.contains(m, true)) {
										hitList.add(m);
										// A stunned monster takes the spell damage instead of the
										// normal hit.
										if (m.stunElapsed > 0) {

											dealSpellDamage(m,
													damage);
										} else {

											dealDamage(m);
										}

									}
								}

							}
						}

					}
				
			}
	
	}


	/** Travel per frame, from the caster's move speed. */
	private float arcHeight;
}
