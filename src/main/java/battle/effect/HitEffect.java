package battle.effect;

import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.Finishable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.hero.Hero;

import java.util.Locale;

/**
 * Pooled damage number shown over a hit monster or hero. It floats up from the top of the hit box,
 * fades out and then removes itself.
 */
public class HitEffect extends Actor implements Finishable {
	/** Seconds the number stays on screen. */
	private static final float DURATION = 0.7f;

	private final Label label = new Label("", GameUtil.getSkinStyleA());
	private float elapsed = 0f;
	private float startX = 0f;
	private float startY = 0f;
	private float driftX = 0f;
	private char easingType = 'R';
	private boolean finished = false;

	/**
	 * Starts showing amount over actor. easingType 'B' pops the number up past its end height and
	 * back; any other type lets it rise and slow down. A critical hit is shown larger, in yellow,
	 * unless forced, which keeps the given color (skill damage); a null color means white.
	 */
	public void showDamage(Hero actor, char easingType, long amount, boolean critical, boolean forced,
			Color color) {
		this.easingType = easingType;
		elapsed = 0f;
		finished = false;

		// Grouped with commas, so 1234567 shows as "1,234,567".
		String text = String.format(Locale.KOREA, "%,d", amount);
		if (critical) {
			text = "CRITICAL\n" + text;
		}
		label.setText(text);
		label.setFontScale(critical ? 1.2f : 1f);
		// Colour order: a forced non-null colour first, then yellow for critical hits, then the
		// given colour or white. A forced hit with a null colour falls through to the critical
		// rule.
		if (forced && color != null) {
			label.setColor(color);
		} else if (critical) {
			label.setColor(Color.YELLOW);
		} else {
			label.setColor(color != null ? color : Color.WHITE);
		}
		// Packed so the label's width is known when it is centred in draw.
		label.pack();

		// The number starts centred over the top of the hit box, 14 above it.
		Rectangle box = actor instanceof Monster ? ((Monster) actor).getBounds() : actor.bounds;
		if (box != null) {
			startX = box.x + box.width / 2f;
			startY = box.y + box.height + 14f;
		} else {
			startX = actor.getX() + actor.getWidth() / 2f;
			startY = actor.getY() + actor.getHeight();
		}
		// A random sideways drift keeps numbers of the same target from covering each other.
		driftX = MathUtils.random(-27f, 27f);
		setPosition(startX, startY);
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		finished = false;
		elapsed = 0f;
		// draw fades the alpha, so a reused effect starts opaque again. The colour itself is set
		// in showDamage.
		label.getColor().a = 1f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) {
			return;
		}
		// While paused the number stays where it is.
		if (!GameUtil.pauseFlag) {
			elapsed += Gdx.graphics.getDeltaTime();
		}
		// Removed once 0.7 s have passed, counting only time that was not paused.
		if (elapsed >= DURATION) {
			finished = true;
			remove();
			return;
		}

		// t runs from 0 to 1 over the number's life.
		float t = elapsed / DURATION;
		// swingOut overshoots 45 and settles back on it. pow2Out rises to 40, reaching 30 at t =
		// 0.5.
		float rise = easingType == 'B' ? Interpolation.swingOut.apply(0f, 45f, t)
				: Interpolation.pow2Out.apply(0f, 40f, t);
		// The drift grows with t, so the full ±27 is reached at the end.
		setPosition(startX + driftX * t, startY + rise);

		// Full opacity for the first 60%, then a linear fade to clear.
		label.getColor().a = t < 0.6f ? 1f : 1f - (t - 0.6f) / 0.4f;
		// The actor's position is the label's bottom centre.
		label.setPosition(getX() - label.getWidth() / 2f, getY());
		label.draw(batch, parentAlpha);
	}
}
