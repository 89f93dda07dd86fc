/*
 * Throws an axe or a shield from the caster's centre toward a target point; prepare must run
 * first, and each draw call then renders, spins, moves and checks hits. The shield passes through,
 * striking each overlapping monster once and spawning AxeKnightLaser projectiles for its first
 * three hits. The axe strikes the first monster it overlaps, turns toward another monster it has
 * not hit, slows, and ends on its next new hit. hitList, shared by retarget and draw, stops repeat
 * hits.
 */
package game.skill;

import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;

/* 스킬및 영향범위가 2개.*/
public class AxeShieldThrow extends BaseSkill {

	/**
	 * Starts as the launch angle in degrees, then is added to the sprite's rotation each frame,
	 * dropping by 20 (shield) or 15 (axe) so the spin speeds up.
	 */
	float rotation = 0;
//AxeShieldThrow instance hit list prevents hitting twice

	Array hitList = new Array();
	private boolean returning = false;
	/**
	 * Set from isSkill in prepare; picks the sprite, hit size, speed and hit rule used in draw.
	 */
	private boolean leftHanded = false; // 방패
	int hitCount = 0;
	int extraLevel = 0;
	int tier = 0;
	float extraDamageRatio = 0;

	public Sprite axeRegion;
	public Sprite shieldRegion;

	public AxeShieldThrow() {
		axeRegion = new Sprite(GameUtil.getAtlas("weapon").findRegion("axe"));
		shieldRegion = new Sprite(GameUtil.getAtlas("weapon").findRegion("shield"));

		frameDuration=0.3f;
		setBounds(0, 0, axeRegion.getWidth(), axeRegion.getHeight());
		hitArea.set(0, 0, getWidth() - 30, getHeight() - 30);

		setMaxHits(1);
	}

	/**
	 * Resets hitCount, returning and hitList so a reused instance starts clean. Shield damage
	 * scales by skill2Power (200 at 150 gives 300); the axe uses skill1Damage for a base attack,
	 * otherwise adds tier percent (200 with tier 25 gives 250).
	 */
	public void prepare(Hero2 caster, Array<Monster> monsters, Vector2 target, boolean isBaseAttack, boolean isSkill, int extraLevel, int tier, float extraDamageRatio) {
		super.begin(caster, monsters, target);

		this.extraLevel = extraLevel;
		this.tier = tier;
		this.extraDamageRatio = extraDamageRatio;
		leftHanded = isSkill;
		hitCount = 0;

		if (extraDamageRatio > 0)
			offsetX += extraDamageRatio;

		if (leftHanded) {
			damage = (damage * this.caster.skill2Power) / 100;
			if (extraLevel > 0)
				this.bonusDefense += extraLevel;
			hitArea.set(0, 0, 60, 60);
			// Shield flies one unit slower than the axe and starts 50 below the caster's centre
			// instead of 40.
			this.speed = caster.jumpHeight - 1;

			float x = caster.getX() + caster.getWidth() / 2;
			float y = caster.getY() + caster.getHeight() / 2 - 50;
			setPosition(x, y);
		} else {
			if (isBaseAttack)
				damage = (damage * this.caster.skill1Damage) / 100;
			else
				damage = damage + (damage * tier) / 100;

			hitArea.set(0, 0, getWidth() - 30, getHeight() - 30);
			this.speed = caster.jumpHeight;

			float x = caster.getX() + caster.getWidth() / 2;
			float y = caster.getY() + caster.getHeight() / 2 - 40;
			setPosition(x, y);
		}

		float originX = getX() + getOriginX();
		float originY = getY() + getOriginY();

		point.set(target.x - originX, target.y - originY); // ✅ Box2D 안 씀
		// Vector2.angle() gives 0..360 degrees; subtracting 360 keeps the same heading as a
		// negative value.
		rotation = point.angle() - 360; // Vector2가 각도 계산해줌

		setRotation(rotation);

		// Travel direction in radians, taken from the lower-left corner rather than from the
		// rotation origin.
		angle = MathUtils.atan2(target.y - getY(), target.x - getX());
		returning = false;
//AxeShieldThrow instance hit list prevents hitting twice
		{
			hitList.clear();
		}
	}

	/**
	 * Aims at the centre of the first targetable monster not in hitList, shuffling on about half
	 * the calls; with none left, angle is unchanged.
	 */
	public void retarget() {
		if (targets != null) {// 몬스터가 있고
			if (MathUtils.randomBoolean()) {
				targets.shuffle();
			}
			for (int i = 0; i < targets.size; i++) {
				Monster testTarget = (Monster) targets.get(i);
				if (GameUtil.isTargetable(testTarget)) {
					// 적이 있으면.

					Rectangle bounds = testTarget.getBounds();
					if (!hitList.contains(testTarget, true)) {

						// ✅ Vector2에 타겟 중심 좌표 저장
						point.set(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);

						// ✅ point 기준으로 각도 설정
						angle = MathUtils.atan2(point.y - (getY() + getHeight() / 2), point.x - getX());
						return;

					}
				}
			}
		}
	}

	@Override
	public boolean isDone() {
		return finished;
	}

	/**
	 * Only clears finished; prepare resets the rest.
	 */
	@Override
	public void reset() {

		finished = false;
	}

	@Override
	public void draw(Batch spriteBatch, float delta) {
		super.draw(spriteBatch, delta);
		if (finished)
			return;

		if (leftHanded) {
			if (!GameUtil.hideEffects)
				spriteBatch.draw(shieldRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

		} else {
			if (!GameUtil.hideEffects)
				spriteBatch.draw(axeRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		// While paused it is still drawn but does not spin, move or hit.
		if (GameUtil.pauseFlag)
			return;

		if (leftHanded) {
			shieldRegion.rotate(rotation);
			this.setRotation(shieldRegion.getRotation());
			rotation -= 20;
		} else {
			axeRegion.rotate(rotation);
			this.setRotation(axeRegion.getRotation());
			rotation -= 15;
		}

		float newX = getX();
		float newY = getY();

		// ✅ 2. 방향 벡터로 이동 처리
		float vx = MathUtils.cos(angle) * GameUtil.scaleBoost(speed);
		float vy = MathUtils.sin(angle) * GameUtil.scaleBoost(speed);
		newX += vx;
		newY += vy;
		setPosition(newX, newY);
		if (leftHanded) {
			// The hit box trails the sprite: 10 up for the shield, 10 right and up for the axe.
			hitArea.setPosition(getX(), getY() + 10);
		} else {
			hitArea.setPosition(getX() + 10, getY() + 10);
		}
		destroyIfOffscreen(newX, newY);

		if (leftHanded) {
// 주위 전체 범위 타격

			if (targets != null) {

				for (int i = 0; i < targets.size; i++) {
					Monster testTarget = (Monster) targets.get(i);
					if (GameUtil.isTargetable(testTarget)) {

						if (hitArea.overlaps(testTarget.getBounds())) {

							if (!hitList.contains(testTarget, true)) { // 같은 적 중복 히트 방지

								hitList.add(testTarget);
								applyElementDamage(testTarget, 'S', 2);
								// Checked before the increment, so lasers spawn for hits 0, 1 and
								// 2 only; later hits still deal element damage.
								if (hitCount <= 2) {
									AxeKnightLaser projectile = Pools.obtain(AxeKnightLaser.class);
									Rectangle bounds = testTarget.getBounds();
									float newX2 = bounds.x + bounds.getWidth() - 150;
									float newY2 = bounds.y - 50;

									projectile.activate(caster, targets, newX2, newY2, hitCount, extraLevel, extraDamageRatio);

									if (GameUtil.battleGroup != null)
										GameUtil.battleGroup.addActor(projectile);
									if (GameUtil.uiStage != null)
										GameUtil.uiStage.add(projectile);

								}
								hitCount++;
							}
						}
					}
				}
			}

		} else {

			// ✅ 3. 타겟에 도달했으면 → Return 시작
			if (targets != null) {// 몬스터가 있고
				for (int i = 0; i < targets.size; i++) {
					Monster testTarget = (Monster) targets.get(i);
					if (GameUtil.isTargetable(testTarget)) {

						// The first monster struck is already in hitList, so the returning axe
						// flies through it; the next new overlap takes damage and ends the throw.
						if (returning) {// 귀환

							if (hitArea.overlaps(testTarget.getBounds())) {

								if (!hitList.contains(testTarget, true)) { // 같은 적 중복 히트 방지
									dealDamage(testTarget);// 귀환시 사라짐
									finish();
									return;
								}

							}
						} else {// default
							if (hitArea.overlaps(testTarget.getBounds())) {
								// The monster is recorded before retarget so it is skipped; then
								// speed drops by 2, e.g. 12 becomes 10.
								returning = true;
								elapsed = 0f;

								hitList.add(testTarget);
								retarget();
								speed -= 2;

								dealDamage(testTarget);
								return;
							}

						}

					}
				}

			} // monster !null
		}

	}


	/** Travel per frame before scaleBoost. */
	private float speed;
}
