/*
 * Drops a weapon from the top of the screen toward one of five fixed landing points, then plays an
 * 8-frame arrival animation and shows the damage number partway through it. activate picks the
 * landing point by index, adds 40% to the damage, computes the flight angle and plays a launch
 * sound. draw moves the weapon along that angle on each unpaused frame. Once the position is
 * within 20 units of the landing point on each axis, draw switches to the arrival animation and
 * destroys the skill when it ends.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import game.skill.BaseSkill;

public class WeaponAppearSkill extends BaseSkill {
	private Vector2 startPos = new Vector2();
	private Vector2 endPos = new Vector2();
	/**
	 * Timer for the arrival animation, advanced only while the game is not paused.
	 */
	float elapsed12 = 0f;
	/**
	 * Holds the eight appear2 frames shown on arrival; the three-frame animation field is the one
	 * drawn in flight.
	 */
	public Animation<TextureRegion> flightAnim;

	public WeaponAppearSkill() {
		TextureAtlas atlas = GameUtil.getAtlas("weapon");

		// animation while travelling
		TextureRegion[] animFrames = new TextureRegion[3];
		for (int i = 0; i < 3; i++)
			animFrames[i] = atlas.findRegion("appear" + (i + 1));
		animation = new Animation<TextureRegion>(0.05f, animFrames);

		// animation on arrival
		TextureRegion[] animFrames3 = new TextureRegion[8];
		for (int i = 0; i < 8; i++)
			animFrames3[i] = atlas.findRegion("appear2" + (i + 1));
		flightAnim = new Animation<TextureRegion>(0.05f, animFrames3);
	}

	public void activate(Monster monster, int num) {
		power = monster.attackSpeedMs;
		// For example, 500 becomes 700.
		power += 40 * power / 100; // give boost on damage

		elapsed12 = 0f;
		started = false;

		int y = Assets.screenHeight / 2 - 85;
		// Indexes 0 to 4 all start at the same top point and land at x 137, 87, 187, 137 and 87,
		// with heights stepping down from y + 100 to y - 70. Any other index keeps both points
		// from the previous activation.
		switch (num) {
		case 0:
			startPos.set(Assets.screenWidth / 2 - 150, Assets.screenHeight);
			endPos.set(137, y + 100);
			break;
		case 1:
			startPos.set(Assets.screenWidth / 2 - 150, Assets.screenHeight);
			endPos.set(87, y + 60);
			break;
		case 2:
			startPos.set(Assets.screenWidth / 2 - 150, Assets.screenHeight);
			endPos.set(187, y + 20);
			break;
		case 3:
			startPos.set(Assets.screenWidth / 2 - 150, Assets.screenHeight);
			endPos.set(137, y - 30);
			break;
		case 4:
			startPos.set(Assets.screenWidth / 2 - 150, Assets.screenHeight);
			endPos.set(87, y - 70);
			break;
		}

		speed = 22.0f;
		// The angle in radians from start to end, which draw uses to step along a straight line.
		angle = MathUtils.atan2((endPos.y - startPos.y), (endPos.x - startPos.x));
		SoundManager.getInstance().playSound("launch8");
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!finished) {
			// startPos is moved during flight, so it also serves as the weapon's current position.
			if (startPos.epsilonEquals(endPos, 20f)) {
				if (!GameUtil.pauseFlag)
					elapsed12 += Gdx.graphics.getDeltaTime();

				// deal damage once
				if (flightAnim.getKeyFrameIndex(elapsed12) >= 3 && !started) {
					started = true;
					GameUtil.spawnFloatingText(157, getY() + getHeight() / 2f - 90, (int) power);
				}

				if (!flightAnim.isAnimationFinished(elapsed12)) {
					if (!GameUtil.hideEffects)
						batch.draw(flightAnim.getKeyFrame(elapsed12), startPos.x - 20, startPos.y - 10);
				} else {
					finished = true;
					destroy();
				}
			} else {
				if (!GameUtil.hideEffects)
					batch.draw(animation.getKeyFrame(elapsed, true), startPos.x, startPos.y);

				if (GameUtil.pauseFlag)
					return;

				float x = startPos.x;
				float y = startPos.y;

				// Each step is speed × 2 × elapsed long, so it grows over time; at elapsed 0.5, a
				// frame moves 22 units.
				x += MathUtils.cos(angle) * (speed * (elapsed * 2f));
				y += MathUtils.sin(angle) * (speed * (elapsed * 2f));
				startPos.set(x, y);
			}
		}
	}

	/** Damage of this weapon, taken from the casting monster. */
	private long power;
	/** Set once the hit has been dealt. */
	private boolean started;
	/** Flight speed. */
	private float speed;
}
