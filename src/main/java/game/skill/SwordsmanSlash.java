/*
 * Fires a sword projectile from the caster toward a target, with a polygon hit shape that moves
 * and rotates with the sprite. A plain shot damages the first monster its polygon touches and
 * ends. A powered shot (skill or base attack) chains instead: after each new hit it drops the
 * previous hit record, turns toward another unhit monster in a wide window and keeps flying,
 * finishing once the chain count passes maxChains. applyHit holds the damage rules, with special
 * scaling for monsters of type 'B'.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class SwordsmanSlash extends BaseSkill {

	private Sprite weaponRegion;
	private boolean powered = false;
	private boolean hitting = false;
	private int hitCount = 0;

	Array hitTargets = new Array();

	/**
	 * Percent of baseDamage dealt on chained (front) hits.
	 */
	private int damagePercent = 60;
	private int baseDamagePercent = 30;
	private final int maxChains = 2;
	/**
	 * Damage after caster scaling, fixed at prepare so every chained hit starts from the same
	 * value.
	 */
	long baseDamage = 0;

	public SwordsmanSlash() {
		weaponRegion = new Sprite(GameUtil.getAtlas("weapon").findRegion("swordsman"));
		setMaxHits(8);

		setBounds(0, 0, weaponRegion.getWidth(), weaponRegion.getHeight());

		hitPolygon = new Polygon(new float[] { 0, 0, getWidth() - 45, 0, getWidth() - 45, getHeight(), 0, getHeight() });
		hitArea.setSize(Assets.screenWidth * 2, Assets.screenHeight);

		TextureAtlas ta = Assets.Assets.get("image/effect/swordsmanEffect.atlas", TextureAtlas.class);
		TextureRegion[] regions = new TextureRegion[15];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = ta.findRegion("smoke_3", i);
		}
		animation = new Animation(0.09f, regions);

	}

	/**
	 * Must run before drawing: it sets angle, speed and the hit state. hitTargets is cleared only
	 * for powered shots, the only ones that use it.
	 */
	public void prepare(Hero2 caster, Array<Monster> monsters2, Vector2 target, boolean isBaseAttack, boolean isSkill, int damagePercent, int baseDamagePercent) {
		super.begin(caster, monsters2, target);

		this.damagePercent = damagePercent;
		this.baseDamagePercent = baseDamagePercent;

		if (isSkill)
			damage = (damage * caster.skill2Power) / 100;
		else if (isBaseAttack)
			damage = (damage * caster.skill1Damage) / 100;

		baseDamage = damage;

		setPosition(caster.getX() + caster.getWidth() / 2, caster.getY() + caster.getHeight() / 2 - 35);

		hitPolygon.setPosition(getX(), getY());

		float originX = getX() + getOriginX();
		float originY = getY() + getOriginY();

		point.set(target.x - originX, target.y - originY); // ✅ Box2D 안 씀
		float angleDeg = point.angle() - 360; // Vector2가 각도 계산해줌

		setRotation(angleDeg); // 실제 weaponRegion 회전
		// Sprite and polygon share one rotation so the drawn blade and the hit shape line up.
		hitPolygon.setRotation(angleDeg); // polygon도 같이 회전

		angle = MathUtils.atan2(target.y - (getY() + getHeight() / 2), target.x - getX());
		speed = caster.jumpHeight;// 몬스터에게 가는 속도와 리턴 속도조절가능
		hitCount = 0;
		hitting = false;

		if (isSkill || isBaseAttack) {
			powered = true;
			hitTargets.clear();
		} else {
			powered = false;
		}

	}

	/**
	 * Type 'B' example: baseDamage 1000, front, damagePercent 60 gives 600; baseDamagePercent 30
	 * plus bonusDefense 0 adds 180 for 780; a critical with aggroCount 50 adds 390 for 1170. Other
	 * monsters take a fixed 600 on a front hit, or dealDamage otherwise.
	 */
	public void applyHit(Monster monster, boolean isFront) { // 적중시계산
		long totalDamage = baseDamage;

		if (monster.monsterType == 'B') {
			if (isFront) {
				totalDamage = (totalDamage * damagePercent) / 100;
			}
			int bonusPercent = baseDamagePercent;
			if (bonusDefense > 0) {
				bonusPercent += bonusDefense;
			}
			totalDamage += (totalDamage * bonusPercent) / 100;
			// The critical chance is offsetX / 10 passed to rollOutOfTen.
			boolean isCritical = GameUtil.rollOutOfTen(offsetX / 10f);
			if (isCritical) {
				totalDamage += (aggroCount * totalDamage) / 100;
			}
			monster.dealDamage(caster.getName(), totalDamage, isCritical);
		} else {
			if (isFront) {
				dealFixedDamage(monster, totalDamage * damagePercent / 100);
			} else {
				dealDamage(monster);
			}

		}

	}

	/**
	 * Picks the first unhit monster after a shuffle, not the closest, and aims both motion and
	 * rotation at its bounds' centre; with none, heading is unchanged.
	 */
	public void retargetNearest() {// 섞은 뒤 범위 안에서 아직 맞지 않은 놈으로 방향 전환

		if (targets != null) {// 몬스터가 있고

			targets.shuffle();
			for (int i = 0; i < targets.size; i++) {
				Monster testTarget = (Monster) targets.get(i);

				if (GameUtil.isTargetable(testTarget)) {

					// Search window starts 600 left of the sword at y 0, spanning twice the screen
					// width and the full screen height.
					hitArea.setPosition(getX() - 600, 0);
					Rectangle bounds = testTarget.getBounds();
					if (bounds.overlaps(hitArea)) {
						if (!hitTargets.contains(testTarget, true)) {

							// ✅ Vector2에 타겟 중심 좌표 저장
							point.set(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);

							// ✅ point 기준으로 각도 설정
							angle = MathUtils.atan2(point.y - (getY() + getHeight() / 2), point.x - getX());

							// ✅ point → 회전은 projectile 기준
							float pivotX = getX() + getOriginX();
							float pivotY = getY() + getOriginY();
							point.set(point.x - pivotX, point.y - pivotY);

							// Rotation is measured from the sprite's pivot, while angle above uses
							// its left-middle point.
							float angleDeg = point.angle() - 360;
							setRotation(angleDeg);
							hitPolygon.setRotation(angleDeg);
							// 적이 있으면.
							return;

						}

					}

				}
			}
		}

	}

	@Override
	public void draw(Batch spriteBatch, float delta) {
		super.draw(spriteBatch, delta);
		if (finished)
			return;

		if (!GameUtil.hideEffects)
			spriteBatch.draw(weaponRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		if (powered) {
			if (!GameUtil.hideEffects)
				spriteBatch.draw(animation.getKeyFrame(elapsed), getX() - 80, getY() - 6, getOriginX() + 80, getOriginY() + 6, 100, 30, getScaleX(), getScaleY(), getRotation());
		}
		if (GameUtil.pauseFlag)
			return;

		float newX = getX();
		float newY = getY();

		// Read before the loop, so the first hit, which sets hitting, cannot also count as a
		// chained hit this frame.
		boolean isMeleeReturning = hitting;

// ✅ 1. 항상 비행 중 위치 업데이트
		float vx = MathUtils.cos(angle) * GameUtil.scaleBoost(speed);
		float vy = MathUtils.sin(angle) * GameUtil.scaleBoost(speed);
		newX += vx;
		newY += vy;
		setPosition(newX, newY);
		hitPolygon.setPosition(newX, newY);

// ✅ 2. 화면 밖 체크
		destroyIfOffscreen(newX, newY);

// ✅ 3. 충돌 감지
		if (targets == null)
			return;

		for (int i = 0; i < targets.size; i++) {
			Monster target = (Monster) targets.get(i);
			if (!GameUtil.isTargetable(target))
				continue;

			if (isMeleeReturning) {
// ♻ 되돌아가는 도중 추가 타격 (Melee branch)
				if (target.collidesWith(hitPolygon)) {
					if (!hitTargets.contains(target, true)) {
						applyHit(target, true);// 되돌아가는상관없이 데미지

						// Chains at hitCount 0, 1 and 2, three redirects; the next new hit deals
						// damage and finishes, five hits in all.
						if (hitCount <= maxChains) {

							if (hitTargets.size > 0) {
								// Only the last monster struck stays in hitTargets, so a monster
								// can be hit again after another one in between.
								hitTargets.removeValue(hitTargets.first(), true); // 제일 처음 A몹의 히트 기록 제거
							}
							elapsed = 0f; // ✅ 애니메이션 초기화
							hitTargets.add(target);
							retargetNearest(); // ✅ 즉시 target 변경
							hitCount++;
							return;
						}

						finish();
						return;
					}
				}
			} else {
// ⬆ 초기 직진 중 첫 타격
				if (target.collidesWith(hitPolygon)) {

					boolean isSkill = powered;
					if (isSkill) {

						hitting = true;// 되돌아가는 도중 한번 맞은놈은 hitTargets로 제외
						elapsed = 0;
						hitTargets.add(target);
						retargetNearest();
						// Chained flight is 2 slower than the first leg.
						speed -= 2;
						applyHit(target, false);

						return;
					} else {
						dealDamage(target);
						finish();
						return;
					}

				}
			}
		}
	}


	/** Travel per frame before scaleBoost. */
	private float speed;
}
