/*
 * Runs a flying, bomb-throwing monster whose draw method dispatches on animState. In 'W' it flies
 * toward randomly picked points, in 'I' it waits out attackRecovery, in 'A' it plays the throw
 * animation and releases one pooled SkullSkill per cast, and in 'D' it plays the death animation
 * before removal. updateFlight holds the movement rules: it steers the actor toward a target
 * vector each frame and picks new targets from two zones selected by lastSide. Two counter pairs
 * link the cycle: attackCount against attacksPerCycle decides when flying gives way to idling, and
 * shotCount against shotsBeforeMove decides when casting gives way to flying again. spawn resets
 * these counters and builds the frame animations and hit shapes on first use.
 */
package app.monster;

import app.data.MonsterData;
import app.monster2.FrameAnimation;
import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.skill.SkullSkill;
import game.skill.TouchSkill;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import utils.Array;
import com.badlogic.gdx.utils.Pools;

public class BatBomb extends Monster {
	/**
	 * Scratch vectors that updateFlight reuses on every frame, so steering does not create new
	 * vectors each time.
	 */
	private Vector2 position = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 steering = new Vector2();
	private Vector2 desired = new Vector2();
	private Vector2 target = new Vector2();
	/**
	 * Main-zone targets flown to before the next rest; rerolled to 2 or 3 each time the limit is
	 * reached.
	 */
	private int attacksPerCycle = 0;
	private int attackCount = 0;
	private float targetX = 0;
	private float targetY = 0;
	private boolean flying = false;
	/**
	 * 'W' sends flights to the main zone; 'B' is set once the left limit at x 187 is reached and
	 * sends the next flight to a central zone that ends in an attack.
	 */
	private char lastSide = 'W';

	@Override
	public Rectangle getBounds() {
		// Shifts the rectangle to the same (10, 20) offset the hit polygon uses, so both cover the
		// same 60 by 70 area.
		return (Rectangle) bounds.setPosition(getX() + 10, getY() + 20);
	}

	@Override
	public boolean collidesWith(Polygon heroPoly) {
		// The polygon is only repositioned here, just before the convex overlap test; getBounds is
		// called for its side effect of moving the rectangle too.
		hitPolygon.setPosition(getX(), getY());
		this.getBounds();
		return Intersector.overlapConvexPolygons(hitPolygon, heroPoly);
	}

	@Override
	public void initBounds() {
		this.hitPolygon = new Polygon(new float[] { 10, 20, 70, 20, 70, 90, 10, 90 });
		this.bounds = new Rectangle(getX() + 10, getY() + 20, 60, 70);
	}

	@Override
	public void updateHealthBarPosition() {
		// Sits 10 units left of the rectangle and 10 above its top, so it follows wherever
		// getBounds last placed bounds.
		healthBar.setPosition(bounds.x - 10, bounds.y + bounds.height + 10);
	}

	@Override
	public void drawPoisonOverlay(Batch batch, float delta) {
		TextureRegion poisonedFrame = poisonHitAnim.getKeyFrame(poisonElapsed, true);
		batch.draw(poisonedFrame, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
	}

	/** * Отображает скелета в указанной позиции */

	public void spawn(float posX, float posY, MonsterData monsterData, long currentTime, int requiredExperience, int experience,
			int level, char spawnSide, TouchSkill touchSkill, Array<Monster> targets, Array<Hero2> heroes) {
		setName(monsterData.name);
		setPosition(posX, posY);
		initHeroes(monsterData.name, heroes);
		initStats(monsterData, currentTime, requiredExperience, experience, spawnSide);

		this.experienceReward = level;
		this.rangedMinX = 0;
		this.hasFired = false;

		this.animState = 'W';
		this.dropEffect = touchSkill;
		this.world = targets;

		this.shotCount = 0;
		// The first burst is 2 or 3 casts; later bursts are rerolled to 1 or 2 in the 'A' case of
		// draw.
		this.shotsBeforeMove = MathUtils.random(2, 3);
		// One or two main-zone flights before the first rest; updateFlight rerolls this to 2 or 3
		// afterwards.
		this.attacksPerCycle = MathUtils.random(1, 2);
		this.attackCount = 0;
		this.flying = false;
		this.lastSide = 'W';

		if (walkFrames == null) { // Скелет не анимирован

			// Frames and hit shapes are built only on a spawn that finds walkFrames null; later
			// spawns skip this block and keep the earlier hitPolygon and bounds.
			TextureRegion[] batBombFightFrames = new TextureRegion[12];
			TextureAtlas skullAtlas = Assets.manager.get("image/monster/skulls/skull7/walk.atlas",
					TextureAtlas.class);
			for (int i = 0; i < 12; i++) { 
				batBombFightFrames[i] = skullAtlas.findRegion("BatBom_Fly",
						i);
			}
			walkFrames = new FrameAnimation<>(walkFrameDuration, batBombFightFrames);

			TextureRegion[] batBombCastSpellFrames = new TextureRegion[12];
			skullAtlas = Assets.manager.get("image/monster/skulls/skull7/attack.atlas",
					TextureAtlas.class);
			for (int i = 0; i < 12; i++) {
				batBombCastSpellFrames[i] = skullAtlas.findRegion("BatBom_throw",
						i);
			}
			attackFrames = new FrameAnimation<>(attackFrameDuration, batBombCastSpellFrames);
			
			
			// die
			TextureRegion[] batBombDieingFrames = new TextureRegion[8];
			skullAtlas = Assets.manager.get("image/monster/skulls/skull7/die.atlas",
					TextureAtlas.class);
			for (int i = 0; i < batBombDieingFrames.length; i++) { // 8 frames
				batBombDieingFrames[i] = skullAtlas.findRegion("BatBom_Death",
						i);
			}
			// At a fixed 0.08 per frame, the 8-frame death animation finishes after 0.64 of
			// stateTime.
			deathFrames = new FrameAnimation<>(0.08F, batBombDieingFrames);

			this.initBounds();
		}

		if (this.moveState == 'B') {
			 // With a 1280-wide screen, rangedMinX falls between 640 and 890.
			 int checkPoint = Assets.screenWidth;
			this.rangedMinX = MathUtils.random((checkPoint / 2),
					(checkPoint / 2 + 250));
		}
		

		this.initHealthBar(70);

		// Here the bar is pinned 150 units above the spawn point; updateHealthBarPosition later
		// places it from bounds instead.
		healthBar.setBounds(getX(), getY() + 150,
				70, 8);
	}

	/**
	 * Takes a SkullSkill from the libGDX pool and resets it with this monster and attackSpeedMs;
	 * it is added to uiGroup and to uiStage, each only when it is set.
	 */
	public void fireBomb(Batch batch, float delta) {
		SkullSkill skullSkill = Pools.obtain(SkullSkill.class);
		skullSkill.reset(this, this.attackSpeedMs);
		if (GameUtil.uiGroup != null) {
			GameUtil.uiGroup.addActor(skullSkill);
		}
		if (GameUtil.uiStage != null) {
			GameUtil.uiStage.add(skullSkill);
		}
	}

	/**
	 * On frames where canAct() is false nothing moves, so the flight pauses rather than skipping
	 * ahead.
	 */
	public void updateFlight() {
		if (!this.canAct()) {
			return;
		}
		if (flying) {
			// Move our imaginary vector object
			position.set(this.getX(), this.getY());
			// The step length is jumpHeight times burnTimer along the unit direction to the
			// target; for example, jumpHeight 200 with burnTimer 0.016 gives a 3.2-unit step.
			desired.set(target).sub(position).nor();
			velocity.set(desired).scl(this.jumpHeight * burnTimer);

			// Determine how far we want to move
			steering.set(velocity);
			// If we are going to end up further away, don't complete the travel
			if (position.dst(target) > steering.len()) {
				// When the target is within one step, the actor snaps onto it instead of
				// overshooting.
				position.add(steering);
			} else {
				// Set position to target and stop flying
				position.set(target);

				flying = false;
				// Reaching a 'B' zone target leads straight into an attack, and the next flight
				// goes back to the main zone.
				if (lastSide == 'B') {
					this.animState = 'A';
					lastSide = 'W';
				}
			}

			// Set class parameters for the object
			this.setPosition(position.x, position.y);
			// Flight also stops when y reaches spawnX, y falls to hitBoxWidth, or x reaches 187 or
			// less; hitting that left limit during a main-zone flight marks lastSide 'B'.
			if ((position.y >= spawnX) || (position.y <= this.hitBoxWidth) || position.x <= 187) {
				flying = false;
				if (position.x <= 187 && lastSide == 'W') {
					lastSide = 'B';
				}
			}
		} else {
			// After attacksPerCycle main-zone targets the bat rests in 'I', whose timer then leads
			// into an attack.
			if (attackCount >= attacksPerCycle) {
				// Rest for a bit
				attacksPerCycle = MathUtils.random(2, 3);
				attackCount = 0;
				this.idleTimer = 0;
				this.animState = 'I';
				return;
			} else {
				// Random position to fly to
				if (this.animState == 'W') {
					// New targets are picked only while still in 'W', and attackCount counts
					// main-zone picks only.
					if (lastSide == 'W') {
						 int startPoint;
						 int endPoint;
						// targetX stays 0 until the first main-zone pick, and spawn does not reset
						// it. For example, on a 1280-wide screen the first x lies between 740 and
						// 840, and later ones between 437 and 740.
						if (targetX == 0) {
							 int checkPoint = Assets.screenWidth;
							startPoint = 100 + ((checkPoint / 2));
							endPoint = checkPoint / 2 + 200;
						} else {
							endPoint = (Assets.screenWidth / 2) + 100;
							startPoint = 437;
						}
						targetX = MathUtils.random(startPoint, endPoint);
						int startY;
						int endY;
						// A coin flip chooses the band between centerOffsetX and spawnX, or the
						// band between hitBoxWidth and centerOffsetX.
						if (MathUtils.randomBoolean()) {
							startY = this.centerOffsetX;
							endY = this.spawnX;
						} else {
							startY = this.hitBoxWidth;
							endY = this.centerOffsetX;
						}
						targetY = MathUtils.random(startY, endY);
						this.attackCount++;
					} else if (lastSide == 'B') {
						 int checkPoint = Assets.screenWidth;
						targetX = MathUtils.random((checkPoint / 2),
								(checkPoint / 2 + 300));

						// The 'B' zone spans 150 units either side of centerOffsetX vertically and
						// up to 300 right of screen centre horizontally.
						int offset = 150;
						int startY = this.centerOffsetX - offset;
						int endY = this.centerOffsetX + offset;
						targetY = MathUtils.random(startY, endY);
					}

					target.set(targetX, targetY);
					flying = true;
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);

		switch (animState) {
		case 'W':
			updateFlight();
			TextureRegion frame = walkFrames.getKeyFrame(this.stateTime, true);
			batch.draw(frame, getX(), getY());
			break;
		case 'I':

			if (this.canAct()) {
				idleTimer += burnTimer;
			}
			TextureRegion idleFrame = walkFrames.getKeyFrame(this.stateTime, true);
			batch.draw(idleFrame, getX(), getY());

			// Entering 'A' restarts stateTime, so the throw plays from its first frame, and clears
			// hasFired for a new release.
			if (idleTimer >= attackRecovery) {
				this.stateTime = 0;
				this.hasFired = false;
				animState = 'A';
			}

			break;
		case 'D':
			// Death frames play once on stateTime; onDeath and remove() run on the first frame
			// after they finish.
			if (deathFrames.isAnimationFinished(this.stateTime)) {
				super.onDeath(batch, delta);
				this.active = true;
				remove();
			} else {
				TextureRegion dieAnimation = deathFrames.getFrame(this.stateTime);

				batch.draw(dieAnimation, getX(), getY());
			}
			break;
		case 'A':// Когда BatBomb бросает бомбу
			// Held at 0 throughout the cast, so the next 'I' stay starts its recovery from zero.
			this.idleTimer = 0;
			TextureRegion fightFrame = attackFrames.getFrame(this.stateTime);
			batch.draw(fightFrame, getX(), getY());

			// The bomb leaves on frame index 6 or later, and hasFired limits it to once per cast.
			if (attackFrames.getKeyFrameIndex(this.stateTime) >= 6 && !this.hasFired) {
				this.hasFired = true;
				fireBomb(batch, delta);

			}
			if (attackFrames.isAnimationFinished(this.stateTime)) {
				 // The pre-increment counts the finished cast. For example, with shotsBeforeMove
				 // at 2, the first cast returns to 'I' and the second resets the count and flies
				 // again.
				 int counter = ++shotCount;
				this.stateTime = 0;
				this.hasFired = false;
				if (counter >= shotsBeforeMove) { // Если количество атак = значению случайному исходу, то сброс кол-ва на 0, генерация нового значение определяущего количество атак и переключение на анимацию "полет"
					shotCount = 0;
					shotsBeforeMove = MathUtils.random(1, 2);
					animState = 'W';
				} else { // Если текущее кол-во атак не равно одному из случайных значений, то BatBomb продолжает атаковать без полёта
					animState = 'I';
				}
			}
			break;
		}
		drawIceOverlay(batch, delta, bounds.x + bounds.width / 2-30, bounds.y+ bounds.height / 2-35);
	}

	/** Set once the current cast has released its bomb. */
	private boolean hasFired;
	/** Casts made in this burst, and how many are made before flying on. */
	private int shotCount, shotsBeforeMove;
	/** Idle time towards the next cast. */
	private float idleTimer;
}
