/*
 * Fires one arrow sprite in a straight line from the hero toward a target point. launch aims the
 * arrow and scales its damage; each update call then draws it, moves it along a fixed heading, and
 * tests the rotated hit polygon against the monster list. The arrow ends on its first hit. Auto
 * attacks first wait a short delay before the base update runs.
 */
package game.skill;

import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

/**
 * 모험가 화살 스킬
 */
public class ArcherArrow extends BaseSkill {

	boolean enhanced = false;
	boolean waiting = false;
	float waitTime = 0;
	
	public Sprite arrowSprite;
	public ArcherArrow() {
		arrowSprite = new Sprite( GameUtil.getAtlas("weapon").findRegion("archer1") );
		setLayer(8);
		setBounds(0, 0, arrowSprite.getWidth(), arrowSprite.getHeight());

		// The hit polygon covers the full sprite height but stops 40 px short of its width, and it
		// is later rotated together with the sprite.
		hitPolygon = new Polygon(new float[] {
				0, 0,
				getWidth()-40, 0,
				getWidth()-40, getHeight(),
				0, getHeight()
		});
	}
	
	public void launch(Hero2 hero, Array<Monster> targets, Vector2 target,
			boolean bigArrow, boolean enhancedAttack, boolean autoAttack) {
		super.begin(hero, targets, target);
		waitTime = 0;
		waiting = autoAttack;
		// Per-frame travel comes from caster.jumpHeight. An enhanced shot travels 1 less, e.g. 6
		// becomes 5 before scaleBoost.
		distance = caster.jumpHeight;
		// Big arrow takes precedence over enhanced attack. Damage is scaled as a percentage, e.g.
		// 200 with skill1Damage 150 gives 300.
		if(bigArrow)
			damage = damage * hero.skill1Damage / 100;
		else if(enhancedAttack) {
			damage = damage * hero.skill2Power / 100;
			distance -= 1;
		}
		
		enhanced = enhancedAttack;
		
		frameDuration = 0.3f;
		speed = 0.5f;
		setPosition(hero.getX()+hero.getWidth()/2+7, hero.getY()+hero.getHeight()/2 - 18);
		float ox = getX() + getOriginX();
		float oy = getY() + getOriginY();
		point.set(target.x-ox, target.y-oy);
		float dir = point.angle();

		// Subtracting a full turn leaves the drawn direction unchanged. Sprite and polygon get the
		// same rotation, so hits match what is drawn.
		float rotation = dir - 360;
		setRotation(rotation);
		hitPolygon.setRotation(rotation);

		// The heading in radians drives movement and is measured from the sprite's corner, not its
		// origin.
		angle = MathUtils.atan2(target.y - getY(), target.x - getX());
	}

	@Override
	public void update(SpriteBatch batch, float deltaTime) {
		// Auto attacks wait 0.09 s of frame time; until then nothing is drawn, moved or updated by
		// the base class.
		if(waiting) {
			waitTime += Gdx.graphics.getDeltaTime();
			if(waitTime >= 0.09f) {
				waiting = false;
			}
			return;
		}
		super.update(batch, deltaTime);
		if(finished)
			return;

		if(!GameUtil.hideEffects) {
			batch.draw(arrowSprite, getX(), getY(),
					getOriginX(), getOriginY(),
					getWidth(), getHeight(),
					getScaleX(), getScaleY(), getRotation());
		}

		// While paused, the arrow is still drawn but does not move or hit.
		if(GameUtil.pauseFlag)
			return;
		
		//move the arrow along its angle
		float newX = getX() + MathUtils.cos(angle) * GameUtil.scaleBoost(distance);
		float newY = getY() + MathUtils.sin(angle) * GameUtil.scaleBoost(distance);
		setPosition(newX, newY);
		hitPolygon.setPosition(newX, newY);

		destroyIfOffscreen(newX, newY);

		if(targets != null) {
			for (int i = 0; i < targets.size; ++i) {
				Monster target = targets.get(i);
				// Only the first targetable monster in list order is damaged. The arrow then
				// finishes, so it never passes through to hit a second monster.
				if (GameUtil.isTargetable(target) && target.collidesWith(hitPolygon)) {
					dealDamage(target);
					finish();
					break;
				}
			}
		}

		
	}

	/** Travel per frame before scaleBoost, from the caster's move speed. */
	private float distance;
	private float speed;
}
