package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.Finishable;
import com.badlogic.gdx.Gdx;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero;
import game.hero.Hero2;

/**
 * Base class for hero skills. Copies the caster's stats on
 * {@link #begin}, tracks the elapsed time and the finished state,
 * and applies damage to monsters with the boss bonus and the critical
 * roll. Subclasses override {@link #draw(SpriteBatch, float)} to move,
 * draw and collide.
 */
public class BaseSkill extends Hero implements Finishable {
	/** Flight direction in radians, used with cos/sin to move the skill. */
	public float angle;
	/** Per-skill animation reference. Drawn via {@code Animation.getKeyFrame(elapsed)}. */
	public Animation<TextureRegion> animation;
	/** The hero that cast this skill; its stats are copied on {@link #begin} and its name is credited for damage. */
	protected Hero2 caster;
	/** Current focus target, if the skill tracks one. */
	protected Monster target;
	/** Set by {@link #finish()}; returned by {@link #isFinished()}. */
	public boolean finished;
	/** Animation timebase fed to {@code Animation.getKeyFrame(elapsed)}. */
	public float elapsed = 0.0F;
	/** Frame duration used by subclasses when building their animations. */
	public float frameDuration = 0.05F;
	/** Reusable scratch vector for direction calculations. Never persists state. */
	protected u1.Vector2 point = new u1.Vector2();
	/** Axis-aligned hit rectangle. Refreshed lazily by skill-specific code. */
	public u1.Rectangle hitArea = new u1.Rectangle();
	/** Convex-polygon hit shape for skills whose body is angular. */
	protected geom.Polygon hitPolygon = null;

	/**
	 * Marks the skill as finished ({@link #finish()}) once it leaves
	 * the screen.
	 */
	public void destroyIfOffscreen(float x, float y) {
		// A -50 margin on the low edges lets the skill travel slightly past the left and bottom
		// before it ends, while the high edges end it right at the screen size.
		if (y >= Assets.screenHeight || y <= -50
				|| x >= Assets.screenWidth || x <= -50) {
			finish();
		}
	}
	/**
	 * Sets {@link #finished} and calls {@link Hero#remove}.
	 */
	public void finish() {
		// The flag is set before remove() so that isFinished() already reports true if removal
		// triggers any callback.
		finished = true;
		remove();
	}

	/**
	 * Begin a new skill on {@code caster}. Subclasses call this before
	 * doing their own animation / target setup. Pulls per-caster stats
	 * into the per-skill fields via {@link #copyCasterStats()}.
	 *
	 * @param caster  source hero.
	 * @param world   the live monster list. Kept by reference; still iterated each frame.
	 * @param target  target point; not used here.
	 */
	public void begin(Hero2 caster, Array<Monster> world, Vector2 target) {
		// The world is kept by reference, so monsters added or removed later are seen by the
		// per-frame collision loops.
		this.caster = caster;
		this.targets = world;
		setRotation(0.0F);
		finished = false;
		attacking = false;
		// Zeroing elapsed restarts the animation from frame 0 for a pooled skill.
		elapsed = 0;
		copyCasterStats();
	}

	/**
	 * Copies the caster's attack, crit and boss-bonus stats into this
	 * skill. Called from {@link #begin}.
	 */
	public void copyCasterStats() {
		// lifetime keeps the caster's base value even after subclasses rescale attackSpeedMs, so
		// the boss bonus in dealDamage stays based on the unscaled stat.
		damage = lifetime = caster.attackSpeedMs;
		offsetX = caster.offsetX;
		aggroCount = caster.aggroCount;
		bonusDefense = caster.bonusDefense;
	}

	/** True when the hero is not dead, has a positive wake cooldown and is not in hurt state 'S'. */
	public boolean isTargetable(Hero2 hero) {
		return (!hero.dead && hero.wakeCooldown > 0 && hero.hurtState != 'S');
	}
	/**
	 * Branched castle damage application. {@code castle == 'C'} routes
	 * to {@link Monster#dealDamageWithEffect(String, long, boolean,
	 * Color, char)} with the given color; everything else goes through
	 * the plain {@link Monster#dealDamage} path.
	 *
	 * @param monster   the monster being struck.
	 * @param castle    {@code 'C'} for the effect hit, anything else for plain damage.
	 * @param color     tint color. Forwarded only on the {@code 'C'} branch.
	 */
	public void applyCastleEffect(Monster monster, char castle, Color color) {
		if (castle == 'C') {
			monster.dealDamageWithEffect("castle", damage, false, color, 'R');
		} else {
			monster.dealDamage("castle", damage, false);
		}
	}

	/**
	 * Damage with an extra percentage: the base damage is raised by
	 * {@code castLevel} percent, then the boss bonus and the crit get
	 * applied on top.
	 *
	 * @param target     target monster.
	 * @param castLevel  extra damage in percent.
	 */
	public void dealSpellDamage(Monster target, int castLevel) {
		// Integer maths truncates toward zero; for example 105 with castLevel 30 gives 105 +
		// 3150/100 = 105 + 31 = 136.
		long damage = this.damage + (this.damage * castLevel) / 100;
		if (target.monsterType == 'B') {
			 if (bonusDefense > 0) {
				// The boss bonus compounds on the already raised damage: 136 with bonusDefense 50
				// gives 136 + 68 = 204.
				damage += (damage * bonusDefense / 100);
			}
		}
		// offsetX is divided by 10 before the roll, so an offsetX of 25 is passed as 2.5.
		boolean criticalHit = GameUtil.rollOutOfTen(offsetX / 10.0F);
		if (criticalHit) {
			// The crit percentage is applied after the boss bonus, so the two bonuses multiply
			// rather than add.
			damage += (damage * aggroCount / 100);
		}
		target.applyDamage(caster.getName(), damage, criticalHit);
	}
	/**
	 * Standard skill damage. Against a boss, {@code bonusDefense}
	 * percent of {@code lifetime} is added; a crit adds
	 * {@code aggroCount} percent.
	 *
	 * @param m  target monster.
	 */
	public void dealDamage(Monster m) {
		long dmg = damage;
		if (m.monsterType == 'B') {
			 if (bonusDefense > 0) {
				// This bonus is taken from lifetime, not from dmg: with lifetime 100, bonusDefense
				// 20 and attackSpeedMs 150, dmg becomes 150 + 20 = 170.
				dmg += (lifetime * bonusDefense / 100);
			}
		}
		boolean crit = GameUtil.rollOutOfTen(offsetX / 10.0F);
		if (crit) {
			dmg += (dmg * aggroCount / 100);
		}
		m.dealDamage(caster.getName(), dmg, crit);
	}
	/**
	 * Like {@link #dealDamage(Monster)}, but goes through
	 * {@link Monster#dealDamageWithEffect} with no tint and the given
	 * effect letter.
	 *
	 * @param m  target monster.
	 * @param c  effect letter forwarded to the monster.
	 */
	public void dealDamageWithEffect(Monster m, char c) {
		long dmg = damage;
		if (m.monsterType == 'B') {
			 if (bonusDefense > 0) {
				dmg += (lifetime * bonusDefense / 100);
			}
		}
		boolean crit = GameUtil.rollOutOfTen(offsetX / 10.0F);
		if (crit) {
			dmg += (dmg * aggroCount / 100);
		}
		// Passing a null tint selects the untinted effect path with letter c.
		m.dealDamageWithEffect(caster.getName(), dmg, crit, null, c);
	}
	/**
	 * Damage from a given base amount instead of the skill's own
	 * attack value. Still rolls crit and bonus-vs-boss on top.
	 *
	 * @param m       target monster.
	 * @param amount  base damage value.
	 */
	public void dealFixedDamage(Monster m, long amount) {
		long dmg = amount;
		if (m.monsterType == 'B') {
			 if (bonusDefense > 0) {
				dmg += (dmg * bonusDefense / 100);
			}
		}
		boolean crit = GameUtil.rollOutOfTen(offsetX / 10.0F);
		if (crit) {
			dmg += (dmg * aggroCount / 100);
		}
		m.dealDamage(caster.getName(), dmg, crit);
	}
	/**
	 * Element-flavored damage that dispatches to the matching
	 * {@link Monster} application method. {@code 'N'} ⇒
	 * {@link Monster#attackWithEffect}; {@code 'S'} ⇒
	 * {@link Monster#applyStun}; {@code 'I'} ⇒
	 * {@link Monster#applyFreeze}; {@code 'W'} ⇒
	 * {@link Monster#applySlow}. Any other letter deals no damage.
	 *
	 * @param monster    target monster.
	 * @param castLevel  element letter.
	 * @param id         value forwarded to the monster's method.
	 */
	public void applyElementDamage(Monster monster, char castLevel, float id) {
		long dmg = damage;
		if (monster.monsterType == 'B') {
			 if (bonusDefense > 0) {
				// Unlike dealDamage, the boss bonus here is a percent of the current dmg rather
				// than of lifetime.
				dmg += (dmg * bonusDefense / 100);
			}
		}
		boolean crit = GameUtil.rollOutOfTen(offsetX / 10.0F);
		if (crit) {
			dmg += (dmg * aggroCount / 100);
		}
		// The damage and the crit roll are computed before the letter is checked, so an unknown
		// letter still consumes a crit roll.
		if (castLevel == 'N') {
			monster.attackWithEffect(caster.getName(), dmg, crit, id, false);
		} else if (castLevel == 'S') {
			// 'S' = stun
			monster.applyStun(caster.getName(), dmg, crit, id);
		} else if (castLevel == 'I') {
			// 'I' = freeze
			monster.applyFreeze(caster.getName(), dmg, crit, id);
		} else if (castLevel == 'W') {
			// 'W' = slow
			monster.applySlow(caster.getName(), dmg, crit, id);
		}
	}

	/** Returns {@link #finished}. */
	@Override
	public boolean isFinished() {
		return finished;
	}

	/** Zeros {@link #elapsed} and {@link #finished}; pool-recycle reset. */
	@Override
	public void reset() {
		elapsed = 0.0F;
		finished = false;
	}

	/**
	 * Frame tick. Stores the frame's time step, bumps
	 * {@link #elapsed} unless {@link #finished} or
	 * {@link GameUtil#pauseFlag} is set. Subclasses override.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// burnTimer holds this frame's time step; subclasses multiply speeds by it for frame-rate
		// independent movement.
		burnTimer = Gdx.graphics.getDeltaTime();

		// Pausing or finishing freezes elapsed, which holds the animation on its current frame.
		if (!finished && !GameUtil.pauseFlag) {
			elapsed += Gdx.graphics.getDeltaTime();
		}
		// Hands on to the rest of the facade's draw chain, which runs the draw hooks that the
		// subclasses override under the other names (update, render ...) and ends in Actor.draw.
		super.draw(batch, parentAlpha);
	}

	/** Same as {@link #finish()}; the tower shots call it once their animation has played. */
	public void complete() {
		finish();
	}

	public void expire() {
		finish();
	}

	/** Alias of isTargetable used by the monster skills. */
	public boolean canHit(Hero2 hero) {
		return isTargetable(hero);
	}

	/** Alias of destroyIfOffscreen used by the monster skills after each step. */
	public void onMoved(float x, float y) {
		destroyIfOffscreen(x, y);
	}

	/**
	 * Damage of one hit. copyCasterStats sets it to the caster's attack and the subclasses scale
	 * it by their percentages before the deal methods use it.
	 */
	public long damage;

	/** The live monster list the skill hits, kept by reference from begin. */
	public Array<Monster> targets;
}
