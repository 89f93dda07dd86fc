package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.DragonBoss;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.skill.BaseSkill;

/**
 * The dragon boss's magic attack ('M' in its pattern): the dragonSkill3 effect strikes the castle
 * wall in front of the dragon. Halfway through it hits the castle and sets the owner's
 * effectPending, which lets the dragon go on with the attack.
 */
public class DragonSkill extends BaseSkill {
	/** x of the castle wall, where the other monster hits on the castle land too. */
	private static final float CASTLE_X = 157f;

	private final Animation<TextureRegion> strikeAnimation;
	private DragonBoss owner;
	private float time = 0f;
	private boolean struck = false;

	public DragonSkill() {
		// The atlas holds one frame sequence; its frames are put in index order (or in the order
		// of the number at the end of their names).
		TextureAtlas atlas = Assets.manager.get("image/effect/monster/dragonSkill3.atlas", TextureAtlas.class);
		// The sort runs on a copy, so the atlas's own region list keeps its order.
		Array<AtlasRegion> frames = new Array<AtlasRegion>(atlas.getRegions());
		// Ties on index are broken by the number at the end of the name, which puts "fx9" before
		// "fx10".
		frames.sort((a, b) -> a.index != b.index ? Integer.compare(a.index, b.index)
				: Integer.compare(trailingNumber(a.name), trailingNumber(b.name)));
		// Each frame lasts 0.07 s. With 12 frames the effect lasts 0.84 s, and the hit comes at
		// 0.42 s.
		strikeAnimation = new Animation<TextureRegion>(0.07f, frames);
		// With an empty atlas the size is left as it was.
		if (frames.size > 0) {
			setSize(frames.first().getRegionWidth(), frames.first().getRegionHeight());
		}
	}

	/**
	 * Returns the digits at the end of the name, so "fire12" gives 12 and "fire" gives 0. A run of
	 * digits beyond int range throws NumberFormatException.
	 */
	private static int trailingNumber(String name) {
		int i = name.length();
		while (i > 0 && Character.isDigit(name.charAt(i - 1))) {
			i--;
		}
		return i < name.length() ? Integer.parseInt(name.substring(i)) : 0;
	}

	/**
	 * Starts the strike for owner, centred on the castle wall at the height of the dragon's body.
	 */
	public void setOwner(DragonBoss owner) {
		this.owner = owner;
		time = 0f;
		struck = false;
		finished = false;
		Rectangle body = owner.getBounds();
		setPosition(CASTLE_X - getWidth() / 2f, body.y + body.height / 2f - getHeight() / 2f);
		SoundManager.getInstance().playSound("dragon4");
	}

	/** Hits the castle once with the owner's attack power and releases the owner's next step. */
	private void strike() {
		struck = true;
		ShakeEffect.getInstance().start(10f, 300f, false);
		// The castle takes owner.attackSpeedMs, truncated to int.
		GameUtil.updateHudLevel((int) owner.attackSpeedMs);
		owner.effectPending = true;
	}

	@Override
	public void reset() {
		super.reset();
		// A pooled skill draws nothing until setOwner gives it an owner again.
		owner = null;
		time = 0f;
		struck = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished || owner == null) {
			return;
		}
		if (!GameUtil.hideEffects) {
			batch.draw(strikeAnimation.getKeyFrame(time), getX(), getY(), getWidth(), getHeight());
		}
		// While paused the current frame is still drawn, but time stops and no hit lands.
		if (GameUtil.pauseFlag) {
			return;
		}
		time += Gdx.graphics.getDeltaTime();
		// struck keeps the half-way hit to one per strike.
		if (!struck && time >= strikeAnimation.getAnimationDuration() / 2f) {
			strike();
		}
		if (strikeAnimation.isAnimationFinished(time)) {
			// The owner waits for effectPending, so it is set even if the half-way hit was missed.
			if (!struck) {
				strike();
			}
			finish();
		}
	}
}
