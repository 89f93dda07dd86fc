/*
 * Drops a projectile straight down from above the screen onto a chosen point, then explodes once.
 * The explosion damages each monster inside a circle and hits stunned monsters harder. prepare
 * must run before startAt, because startAt reads maxHealth and the target list that prepare sets.
 * Two timelines run side by side: elapsed drives the falling frames and elapsed8 drives the
 * 16-frame explosion, whose end finishes the skill.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class WizardExplosionSkill extends BaseSkill {
	Array hitTargets = new Array();
	private Circle explosionArea = new Circle();
	public float elapsed8 = 0;
	int explosionRadius = 40;
	public Animation<TextureRegion> explosionAnim;

	public WizardExplosionSkill() {
		super();
		frameDuration = 0.045f;
		TextureRegion[] turtleSkillFrames = new TextureRegion[8];
		TextureAtlas atlasAni = Assets.manager.get(
				"image/effect/wizard_skill.atlas", TextureAtlas.class);
		for (int i = 0; i < 8; i++) {
			turtleSkillFrames[i] = atlasAni.findRegion("ef_20", i);
			if (i == 0) setBounds(0, 0, turtleSkillFrames[i].getRegionWidth(), turtleSkillFrames[i].getRegionHeight());
		}
		animation = new Animation<TextureRegion>(frameDuration, turtleSkillFrames);

		// EXPLOSION
		frameDuration = 0.035f;
		turtleSkillFrames = new TextureRegion[16];
		atlasAni = Assets.manager.get("image/effect/wizard_explosion.atlas", TextureAtlas.class);
		for (int i = 0; i < turtleSkillFrames.length; i++) {
			turtleSkillFrames[i] = atlasAni.findRegion("ef_22", i);
		}
		explosionAnim = new Animation<TextureRegion>(frameDuration, turtleSkillFrames);
		setFrameCount(1);
	}

	public void prepare(Hero2 caster, Array<Monster> target) {
		super.begin(caster, target, null);
		// The damage is scaled by the caster's skill2Power percent. The fall step is 15.5 px per
		// frame, not per second. maxHealth 240 serves as the explosion diameter.
		damage = (damage * (caster.skill2Power)) / 100;
		jumpHeight = 15.5f;
		maxHealth = 240;
	}

	public void startAt(float x, float y, int castLevel, int jewelLevel) {
		elapsed = 0;
		elapsed8 = 0;
		// jewelLevel is kept as the extra damage percent that dealSpellDamage applies to stunned
		// monsters.
		explosionRadius = jewelLevel;
		// castLevel 1 starts at the top edge of the screen; any other value starts 700 px higher,
		// so the fall lasts longer.
		setPosition(x, castLevel == 1 ? Assets.screenHeight : Assets.screenHeight + 700);
		// With maxHealth 240, the circle is centred at (x+120, y+120) with radius 120.
		explosionArea.set(x + (maxHealth / 2), y + (maxHealth / 2), maxHealth / 2);
		hitTargets.clear();
		// This snapshot limits the explosion to monsters present when it starts.
		for (int i = 0; i < targets.size; i++) {
			hitTargets.add(targets.get(i));
		}
		attacking = false;
		finished = false;
		point.set(x + 20, y + 28);
		// draw uses only the sine of this angle. The start x equals x, so dx is 20 while dy is
		// large and negative, which gives a sine close to −1 and a downward drop.
		angle = MathUtils.atan2(point.y - getY(), point.x - getX());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (finished) return;
		// The explosion triggers once the projectile falls to 40 px above startAt's y.
		if (getY() <= explosionArea.y - 80) {
			if (!attacking) {
				attacking = true;
				SoundManager.getInstance().playSoundIdleDefault("explosion3");
				// game world shake
				ShakeEffect.getInstance().start(9, 350, false);
				// CHECK WHO IS INSIDE EXPLOSION AREA
				for (int i = hitTargets.size; --i >=0;) {
					Monster monster = (Monster) hitTargets.get(i);
					if (GameUtil.isTargetable(monster) && Intersector.overlaps(explosionArea, monster.getBounds())) {
						if (monster.stunElapsed > 0) {
							dealSpellDamage(monster, explosionRadius);
						} else {
							dealDamage(monster);
						}
					}
					hitTargets.removeIndex(i);
				}
			}

			// EXPLOSION ANIMATION
			if (!GameUtil.pauseFlag) elapsed8 += Gdx.graphics.getDeltaTime();
			// The explosion lasts 16 frames × 0.035 s = 0.56 s before the skill finishes.
			if (explosionAnim.isAnimationFinished(elapsed8)) {
				finish();
			} else {
				if (!GameUtil.hideEffects) {
					batch.draw(explosionAnim.getKeyFrame(elapsed8), getX(), getY() - 10);
				}
			}
		} else {
			if (!GameUtil.hideEffects) {
				batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
			}

			if (GameUtil.pauseFlag) return;
			final float newY = getY() + MathUtils.sin(angle) * jumpHeight;
			setPosition(getX(), newY);
		}
	}
}
