package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

/**
 * The common monster strike (pool key "CommonMonsterSkill"): a hit animation played on the struck
 * hero when the monster fights heroes (side 'E'), otherwise on the castle wall. The damage lands
 * once, on the third frame.
 */
public class OrcSkill extends BaseSkill {
	/** x of the castle wall where monster hits land. */
	private static final float CASTLE_X = 157f;
	/** Frame index on which the damage is applied. */
	private static final int HIT_FRAME = 2;

	private final Animation<TextureRegion> impact;
	private final float frameWidth;
	private final float frameHeight;
	private Hero2 victim;
	private char side = 'D';
	private long power = 0;
	private boolean charged = false;
	private boolean struck = false;
	private float time = 0f;

	public OrcSkill() {
		// Region indices of this atlas start at 1.
		TextureRegion[] frames = new TextureRegion[6];
		TextureAtlas atlas = Assets.manager.get("image/effect/hit/hit-m4.atlas", TextureAtlas.class);
		for (int i = 0; i < frames.length; i++) {
			frames[i] = atlas.findRegion("blood_05", i + 1);
		}
		// Six frames of 0.06 s last 0.36 s. Frame index 2 begins at 0.12 s.
		impact = new Animation<TextureRegion>(0.06f, frames);
		frameWidth = frames[0].getRegionWidth();
		frameHeight = frames[0].getRegionHeight();
	}

	/**
	 * Strikes with the monster's attack power: the target hero for side 'E' (nothing happens when
	 * there is no living target), the castle wall at the monster's height for any other side.
	 */
	public void setupOrcTarget(Monster monster, Hero2 target, Array<Hero2> heroes, char side) {
		// start clears the victim and the strike state, so it runs before the target is set.
		start(monster.attackSpeedMs, false, side);
		if (side == 'E') {
			// With no living target the strike ends at once and deals no damage.
			if (target == null || target.dead) {
				finish();
				return;
			}
			victim = target;
			Rectangle body = target.getBody();
			placeAt(body.x + body.width / 2f, body.y + body.height / 2f);
		} else {
			Rectangle body = monster.getBounds();
			placeAt(CASTLE_X, body.y + body.height / 2f);
		}
	}

	/**
	 * Strikes the castle wall at the monster's height with the given damage; a charged strike is
	 * drawn larger and shakes the screen harder.
	 */
	public void beginOrcStrike(Monster monster, int damage, boolean charged) {
		// Side 'D' makes strike() shake the screen and damage the castle.
		start(damage, charged, 'D');
		Rectangle body = monster.getBounds();
		placeAt(CASTLE_X, body.y + body.height / 2f);
	}

	private void start(long power, boolean charged, char side) {
		this.power = power;
		this.charged = charged;
		this.side = side;
		victim = null;
		struck = false;
		finished = false;
		time = 0f;
		// A charged strike is drawn 1.6 times larger, so a 100-wide frame becomes 160.
		float scale = charged ? 1.6f : 1f;
		// The size is set before placeAt, which centres using the width.
		setSize(frameWidth * scale, frameHeight * scale);
	}

	private void placeAt(float centerX, float centerY) {
		setPosition(centerX - getWidth() / 2f, centerY - getHeight() / 2f);
	}

	private void strike() {
		struck = true;
		if (side == 'E') {
			// The hero may have died or left the field since the strike started.
			if (victim != null && isTargetable(victim)) {
				victim.updateBuffTimer(power);
			}
		} else {
			if (charged) {
				ShakeEffect.getInstance().start(8f, 270f, false);
			} else {
				ShakeEffect.getInstance().start(6f, 250f, true);
			}
			// The power is truncated to int here.
			GameUtil.updateHudLevel((int) power);
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the victim stops a pooled strike from following the previous hero.
		victim = null;
		struck = false;
		time = 0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) {
			return;
		}
		// On a hero the hit follows the hero as it moves.
		if (victim != null) {
			Rectangle body = victim.getBody();
			placeAt(body.x + body.width / 2f, body.y + body.height / 2f);
		}
		if (!GameUtil.hideEffects) {
			batch.draw(impact.getKeyFrame(time), getX(), getY(), getWidth(), getHeight());
		}
		// While paused the frame is still drawn and follows the hero, but time stops.
		if (GameUtil.pauseFlag) {
			return;
		}
		time += Gdx.graphics.getDeltaTime();
		// ">=" still lands the hit when a long frame step skips past frame 2.
		if (!struck && impact.getKeyFrameIndex(time) >= HIT_FRAME) {
			strike();
		}
		if (impact.isAnimationFinished(time)) {
			// This lands the hit if the animation ended before frame 2 was seen.
			if (!struck) {
				strike();
			}
			finish();
		}
	}
}
