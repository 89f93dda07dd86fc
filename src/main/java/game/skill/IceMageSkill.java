/*
 * Throws a weapon sprite with a smoke trail in a straight line from the caster toward a target
 * point. It finishes on the first monster its rotated polygon touches, or when it leaves the
 * screen. begin aims both the sprite and the polygon, and draw moves both by the same step so the
 * polygon stays on the sprite.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class IceMageSkill extends BaseSkill {
	public Sprite weaponSprite;
	public IceMageSkill() {
		super();
		TextureAtlas atlas = GameUtil.getAtlas("weapon");
		AtlasRegion weapon1 = atlas.findRegion("iceMage1");
		weaponSprite = new Sprite(weapon1);
		setBounds(0, 0, weaponSprite.getWidth(), weaponSprite.getHeight());
		setFrameCount(8);

		float polyWidth = getWidth() - 65;
		float polyHeight = getHeight() - 10;

		// The polygon is a rectangle in local coordinates, inset 10 px on the left, bottom and top
		// and 65 px on the right.
		Polygon parent = new Polygon(new float[] { 10, 10, polyWidth, 10,
				polyWidth, polyHeight, 10, polyHeight });
		hitPolygon = parent;

		// smoke trail
		TextureRegion[] turtleSkillFrames = new TextureRegion[15];
		TextureAtlas atlasAni = Assets.manager.get(
				"image/effect/wizardSkill1.atlas", TextureAtlas.class);
		for (int i = 0; i < 15; i++) {
			turtleSkillFrames[i] = atlasAni.findRegion("smoke_3", i);
		}
		animation = new Animation<TextureRegion>(0.095f, turtleSkillFrames);
	}

	@Override
	public void begin(Hero2 caster, Array<Monster> caster2, Vector2 target) {
		super.begin(caster, caster2, target);
		setPosition(caster.getX() + (caster.getWidth() / 2)-15, caster.getY() + (caster.getHeight() / 2)-20);
		// aim at the target
		float distToTargetX = (getX());
		float distToTargetY = (getY());
		point.set(target.x - distToTargetX, target.y - distToTargetY);
		float angle = point.angle() - 360;
		setRotation(angle);
		hitPolygon.setRotation(angle);
		this.angle = MathUtils.atan2(target.y - getY(), target.x - getX());
		jumpHeight = caster.jumpHeight;
		setPosition(getX(), getY());
		hitPolygon.setPosition(getX(), getY());
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) return;
		if (!GameUtil.hideEffects) {
			// The smoke is drawn 55 px behind the sprite with a matching origin shift, so it
			// rotates about the same point and trails it. Without looping, it holds its last frame
			// after 15 × 0.095 ≈ 1.4 s.
			batch.draw(animation.getKeyFrame(elapsed), getX()-55, getY() + 2, getOriginX() + 55, getOriginY() - 2, 100, 30,
					getScaleX(), getScaleY(), getRotation());
		}

		if (!GameUtil.hideEffects) {
			batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		if(GameUtil.pauseFlag) return;

		// MOVE
		final float newX = getX() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
		final float newY = getY() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
		setPosition(newX, newY);
		hitPolygon.setPosition(newX, newY);
		destroyIfOffscreen(newX, newY);

		// MONSTER DAMAGE
		if(targets == null) return;
		for (int i = 0; i < targets.size; i++) {
			Monster monster = targets.get(i);
			if (!GameUtil.isTargetable(monster)) continue;
			// The skill is single-target: the first hit finishes it and stops the loop.
			if (monster.collidesWith(hitPolygon)) {
				dealDamage(monster);
				// here monster can be dead and removed from internal list
				finish();
				break;
			}
		}
	}
}
