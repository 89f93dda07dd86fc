/*
 * Fires a stone bullet from a monster along a quadratic Bezier curve and resolves its hit at the
 * end point. activate sets the size, damage and three control points from the monster's type and
 * the mode. Type 'B' gets a larger bullet, 60% more damage and an end near x 107. Mode 'E' aims at
 * a given hero, and other cases end at x 172. draw moves the bullet by sampling the curve at a
 * parameter that grows with elapsed. On arrival it either applies power to overlapping heroes in
 * mode 'E' or adds it to the HUD panel, then plays the full animation once before destroying
 * itself.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import b2.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

public class StoneBulletSkill extends BaseSkill {
	private char tier = 'M';
	Vector2 head = new Vector2();
	private Bezier<Vector2> path;
	Vector2 startPoint;
	Vector2 midPoint;
	Vector2 endPoint;

	public StoneBulletSkill() {
		frameDuration = 0.025f;
		speed = 7.0f;

		TextureRegion[] animFrames = new TextureRegion[19];
		TextureAtlas atlas = Assets.get("image/effect/monster/monsterSkill03.atlas", TextureAtlas.class);

		for (int i = 0; i < 19; i++) {
			animFrames[i] = atlas.findRegion("Stone_Bullets_Right-animation", i);

			if (i == 0)
				setHitArea(0, 0, animFrames[i].getRegionWidth(), animFrames[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(frameDuration, animFrames);
		// The curve and its points are reused across activations, and activate overwrites the
		// control points each time.
		path = new Bezier<Vector2>();
		startPoint = new Vector2();
		midPoint = new Vector2();
		endPoint = new Vector2();
	}

	public void activate(Monster mon, Hero2 hero, Array<Hero2> heroes, char mode) {
		this.target = mon;
		this.power = mon.attackSpeedMs;	
		this.targetHeroes = heroes;
		this.mode = mode;
		finished = false;
		elapsed = 0f;
		started = true;		

		tier = mon.monsterType;

		if (tier == 'B') {
			// For example, 500 becomes 800.
			power += 60 * power / 100; // give damage boost

			setPosition(mon.getX() - mon.getWidth() / 2f + 10, mon.getY() + mon.getHeight() / 2f - 20);
			// Type 'B' is drawn at 238 by 168, twice the 119 by 84 used otherwise.
			setSize(238, 168);

			SoundManager.getInstance().playSoundIdleDefault("launch2");
		} else {
			setPosition(mon.getX() - mon.getWidth() / 2f + 10, mon.getY() + mon.getHeight() / 2f - 20);
			setSize(119, 84);
		}

		// follow tier of monster
		if (tier == 'B') {
			// The curve starts 120 left of the monster's bounds and bends toward a control point
			// 160 above the start, halfway between that x and 187. It ends at x 107 at the same
			// height as the start.
			Rectangle b1 = target.getBounds();
			float xx = b1.getX() - 120;
			startPoint.set(xx, b1.getY() + b1.getHeight() / 2f - 40);
			midPoint.set((187 + xx) / 2, startPoint.y + 160);
			endPoint.set(107, b1.getY() + b1.getHeight() / 2f - 40);
			path.set(startPoint, midPoint, endPoint);

		} else { // follow mode of the monster
			if (mode == 'E') {// stone bullet rush
				if (hero != null) {
					// The hit area becomes a 60 by 60 square, which is moved to the landing spot
					// on arrival.
					hitArea.set(getX(), getY(), 60, 60);
					Rectangle b2 = hero.getBody();
					float xx = target.getX() - 20;

					startPoint.set(xx, target.getY() + target.getHeight() / 2f - 20);
					midPoint.set((b2.x + xx) / 2f, startPoint.y + 150);
					// The end point lies 15 left of the hero's body and 20 below its vertical
					// centre.
					endPoint.set(b2.x - 15, b2.getY() + b2.getHeight() / 2f - 20);

				} else {
					// With no hero in mode 'E', the skill finishes at once and the curve keeps its
					// previous points.
					finish();
					return;
				}
			} else { // default bezier path
				float xx = target.getX() - 20;
				startPoint.set(xx, target.getY() + target.getHeight() / 2f - 20);
				midPoint.set((187 + xx) / 2, startPoint.y + 160);
				endPoint.set(172, target.getY() + target.getHeight() / 2f - 20);
			}
		}
		path.set(startPoint, midPoint, endPoint);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (!finished) {
			if (started) {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrames()[0], getX(), getY(), getWidth(), getHeight());
			} else {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed), getX(), getY(), getWidth(), getHeight());
			}

			if (GameUtil.pauseFlag)
				return;

			if (started) {
				if (mode == 'E') // rush
					path.valueAt(head, elapsed * 1.45f);
				else
					path.valueAt(head, elapsed * (tier == 'B' ? 1.3f : 1.22f));

				setPosition(head.x, head.y);

				// Arrival needs both coordinates at or below the end point's. Resetting elapsed to
				// a single frame's delta restarts the animation for the impact phase.
				if (getX() <= endPoint.x && getY() <= endPoint.y) {
					started = false;
					elapsed = Gdx.graphics.getDeltaTime();

					if (mode == 'E') {
						if (targetHeroes != null) {
							hitArea.setPosition(getX() + 20, getY() + 15);

							for (int i = 0; i < targetHeroes.size; i++) {
								Hero2 hero = targetHeroes.get(i);
								// Each targetable hero whose body overlaps the moved hit area gets
								// updateBuffTimer with power, and in this mode the HUD panel is
								// not touched.
								if (isTargetable(hero) && hero.getBody().overlaps(hitArea)) {
									hero.updateBuffTimer(power);
								}
							}
						}
					} else {
						if (tier == 'B') {
							SoundManager.getInstance().playSoundIdleDefault("explosion1");
							ShakeEffect.getInstance().start(8f, 270f, false);
						} else {
							ShakeEffect.getInstance().start(6f, 250f, true);
						}
						// deal damage
						if (GameUtil.hudPanel != null)
							GameUtil.hudPanel.addValue((int) power);
					}
				}
			} else if (animation.isAnimationFinished(elapsed)) {
				finished = true;
				destroy();
			}
		}
	}

	/** Flight speed. */
	private float speed;
	/** Damage of this bullet, taken from the firing monster. */
	private long power;
	/** 'E' aims at a hero (see the class comment). */
	private char mode;
	/** Set while the bullet is in flight. */
	private boolean started;
}
