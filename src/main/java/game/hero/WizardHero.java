package game.hero;

import app.game.GameUtil;
import app.monster2.SoundManager;
import f1.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.IceMageSkill;
import game.skill.WizardExplosionSkill;

/**
 * Hero "wizard": its attack is a bolt with a smoke trail (IceMageSkill), three of them fanned out
 * on every empowered attack; its skill drops a meteor (WizardExplosionSkill) on the chosen point,
 * and when awakened a second meteor may follow.
 */
public class WizardHero extends Hero2 {
	/** Distance of the aim point along each bolt's direction; only the direction counts. */
	private static final float BOLT_REACH = 1000f;

	/** Damage of the empowered bolts in percent of the attack (skill 1 data). */
	private int boltPercent = 0;
	/** Extra meteor damage in percent against stunned monsters (skill 3 data). */
	private int stunBonus = 0;
	/** Chance out of ten that an awakened cast drops a second meteor. */
	private float secondMeteorChance = 0f;
	/** Where the meteor of the current cast lands. */
	private final Vector2 meteorPoint = new Vector2();

	@Override
	public void initAnimations() {
		super.initAnimations();
		// As with the other mages, the bolt leaves at attack frame 4. Every hero sets a delay:
		// without one the skill cast is cleared at the end of the animation before stopAttack
		// could drop the meteor.
		attackDelay = 4;
		// Skill levels of "0" are not learned and keep the defaults; skill 3 is always learned.
		if (!skill1Level.equals("0")) {
			JsonValue data = skillTable.get("skill1").get("level").get(skill1Level);
			// bonusDamage is added to the percent. With data 150 and bonus 10, empowered bolts
			// deal 160% of the attack.
			boltPercent = data.getInt("data") + bonusDamage;
			// The number of plain attacks between empowered ones.
			frameCount = data.getInt("data2");
		}
		if (!skill2Level.equals("0")) {
			// As for every hero, the master skill (skill 2) gives the skill damage in percent of
			// the attack, which the meteor reads in prepare, and its mana cost; without it the
			// skill button stays disabled.
			JsonValue data = skillTable.get("skill2").get("level").get(skill2Level);
			skill2Power = data.getInt("data") + bonusDamage;
			mpCost = data.getInt("mp");
		}
		JsonValue data = skillTable.get("skill3").get("level").get(skill3Level);
		stunBonus = data.getInt("data");
		if (wakeUp) {
			// wakeSkillLevel holds the wake skill level; data 35 gives a 3.5 in 10 chance.
			secondMeteorChance = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data") / 10f;
		}

		// The pools are shared by every wizard, so they are registered once.
		if (GameUtil.descriptionCache.get("WizardSkill") == null) {
			// Up to 20 freed bolts are kept, because an empowered attack takes three at once.
			Pools.set(IceMageSkill.class, new Pool<IceMageSkill>(4, 20) {
				@Override
				protected IceMageSkill newObject() {
					GameUtil.discard("WizardSkill newObject()!!");
					return new IceMageSkill();
				}
			});
			Pools.set(WizardExplosionSkill.class, new Pool<WizardExplosionSkill>(1, 4) {
				@Override
				protected WizardExplosionSkill newObject() {
					GameUtil.discard("WizardMasterSkill newObject()!!");
					return new WizardExplosionSkill();
				}
			});
			GameUtil.descriptionCache.put("WizardSkill", "WizardSkill");
		}
	}

	@Override
	public void startSkill(float x, float y) {
		super.startSkill(x, y);
		// (x, y) is the lower-left corner of the dropped 240 x 240 rune, which is also the meteor's
		// blast square; the meteor falls there when the cast animation ends (stopAttack).
		meteorPoint.set(x, y);
		// Restarting the attack animation is what leads to stopAttack at its end.
		animState = 'A';
		stateTime = 0;
		attacking2 = true;
	}

	@Override
	public void stopAttack() {
		super.stopAttack();
		// Both meteors use meteorPoint, so the second lands on the same square.
		dropMeteor(1);
		if (wakeUp && MathUtils.random(10f) <= secondMeteorChance) {
			// Cast level 2 starts the fall higher, so the second meteor lands a moment later.
			dropMeteor(2);
		}
		SoundManager.getInstance().playSound("launch9");
	}

	private void dropMeteor(int castLevel) {
		WizardExplosionSkill meteor = Pools.obtain(WizardExplosionSkill.class);
		// The meteor copies the wizard's attack and takes the master skill's share of it.
		meteor.prepare(this, world);
		meteor.startAt(meteorPoint.x, meteorPoint.y, castLevel, stunBonus);
		// The battle group draws the meteor. uiStage is where the screens free it once it is
		// finished.
		if (GameUtil.battleGroup != null) {
			GameUtil.battleGroup.addActor(meteor);
		}
		if (GameUtil.uiStage != null) {
			GameUtil.uiStage.add(meteor);
		}
	}

	@Override
	public void onDeath() {
		super.onDeath();
		// With skill 1 learned, every (frameCount+1)th attack fires three empowered bolts.
		int count = 1;
		boolean empowered = false;
		// boltPercent 0 means every attack fires one plain bolt and the counter is untouched.
		if (boltPercent > 0) {
			// With frameCount 2, attacks 1 and 2 fire one bolt and the third fires three, counting
			// from frameIndex 0.
			if (frameIndex >= frameCount) {
				frameIndex = 0;
				count = 3;
				empowered = true;
			} else {
				frameIndex++;
			}
		}

		float x = getX() + getWidth() / 2;
		// Bolts leave 20 below the wizard's centre. The angle is measured from there to the
		// target.
		float y = getY() + getHeight() / 2 - 20;
		float angle = MathUtils.atan2(targetPoint.y - y, targetPoint.x - x);
		for (int i = 0; i < count; i++) {
			float boltAngle = GameUtil.computeOffset(count, i, angle, 0.085f);
			walkPoint.set(x + MathUtils.cos(boltAngle) * BOLT_REACH, y + MathUtils.sin(boltAngle) * BOLT_REACH);
			IceMageSkill bolt = Pools.obtain(IceMageSkill.class);
			bolt.begin(this, world, walkPoint);
			if (empowered) {
				// Multiplying before dividing keeps the fraction until the end, so 500 x 150 / 100
				// gives 750.
				bolt.damage = attackSpeedMs * boltPercent / 100L;
			}
			addEffect(bolt);
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.add(bolt);
			}
		}
		SoundManager.getInstance().playSoundIdleDefault("launch1");
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Looked up on every draw, after the hero has drawn itself.
		findTarget(batch);
	}
}
