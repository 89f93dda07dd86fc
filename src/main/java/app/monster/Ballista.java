/*
 * Draws a ballista monster built from separate chassis, wheel, bow and spear images, and runs it
 * through a character state machine inside draw. In 'W' it rolls left with spinning wheels until
 * isNearEdge() is false. In 'I' it waits for the attack cooldown and launches one reused
 * LowArcSkill. In 'D' the bow and spear sag and tilt before the actor is removed. spawn must run
 * before draw, since it resets the state, timers and part rotations and places the hit shapes and
 * health bar. The hasFired flag links the firing step in 'I' to the reload step near the top of
 * draw, which hides the spear while a shot is out.
 */
package app.monster;

import app.data.MonsterData;
import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.skill.LowArcSkill;
import game.skill.TouchSkill;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import utils.Array;

public class Ballista extends Monster {
	TextureRegion chassis = null;
	Image frontWheel = null;
	Image backWheel = null;
	Image bow = null;
	Image spear = null;
	/**
	 * One projectile per ballista, reset and re-added to the battle group for each shot instead of
	 * being created anew.
	 */
	LowArcSkill arrow = null;
	/**
	 * Accumulated wheel angle in degrees; it grows by 4 on each rolling frame and spawn does not
	 * reset it, so the wheels carry on from their last angle.
	 */
	float wheelRotation = 0;

	public Ballista() {
		TextureAtlas monsterThemeAtlas = Assets.manager.get("image/monster/ballista.atlas", TextureAtlas.class);
		this.chassis = new TextureRegion(monsterThemeAtlas.findRegion("chassis"));
		this.frontWheel = new Image(monsterThemeAtlas.findRegion("frontwheel"));
		this.frontWheel.setOrigin(Align.center);
		this.backWheel = new Image(monsterThemeAtlas.findRegion("backwheel"));
		this.backWheel.setOrigin(Align.center);
		this.bow = new Image(monsterThemeAtlas.findRegion("bow"));
		this.bow.setOrigin(Align.center);
		this.bow.setRotation(-20);
		TextureAtlas.AtlasRegion spearTextureRegion = monsterThemeAtlas.findRegion("spear");
		this.spear = new Image(spearTextureRegion);
		this.spear.setOrigin(Align.center);
		this.spear.setRotation(-20);
		// The actor is 60 units taller than the chassis region, and initBounds derives both hit
		// shapes from this size, so it must run after setSize.
		this.setSize(this.chassis.getRegionWidth(), this.chassis.getRegionHeight() + 60);
		arrow = new LowArcSkill(spearTextureRegion);
		this.initBounds();
	}

	@Override
	public Rectangle getBounds() {
		// Only the position is refreshed; the size stays as initBounds set it, shifted 20 units
		// right like the hit polygon.
		this.bounds.setPosition(getX() + 20, getY());
		return bounds;
	}

	@Override
	public void initBounds() {
		// Example: a 200 by 160 actor gives a polygon from x 20 to 160 and y 0 to 110, and a 140
		// by 90 rectangle, so the rectangle matches the polygon's width but is 20 units shorter.
		this.hitPolygon = new Polygon(new float[] { 20, 0, getWidth() - 40, 0, getWidth() - 40, getHeight() - 50, 20, getHeight() - 50 });
		this.bounds = new Rectangle(getX() + 20, getY(), getWidth() - 60, getHeight() - 70);
	}

	@Override
	public void drawPoisonOverlay(Batch batch, float delta) {
		if (GameUtil.hideEffects) {
			return;
		}
		TextureRegion poisonedFrame = poisonHitAnim.getKeyFrame(poisonElapsed, true);
		// Centred 70 units left of the actor's middle and 30 units below its base.
		batch.draw(poisonedFrame, getX() + getWidth() / 2.0f - 70, getY() - 30);
	}

	@Override
	public void drawSwipe(Batch batch, float delta) {
		if (GameUtil.hideEffects) {
			return;
		}
		TextureRegion stunnedFrame = weaponSwingAnim.getKeyFrame(stunElapsed, true);
		// Placed from bounds rather than the actor, so it sits on top of the rectangle as last
		// positioned by getBounds or spawn.
		batch.draw(stunnedFrame, bounds.x + bounds.width / 2 - 55, bounds.y + bounds.height);
	}

	/**
	 * Updates to the selected monster skull. Updating image and positions
	 */

	public void spawn(float posX, float posY, MonsterData monsterData, long currentTime, int requiredExperience, int experience,
			int level, char spawnSide, TouchSkill touchSkill, Array<Monster> targets, Array<Hero2> heroes) {
		this.setPosition(posX, posY);
		initHeroes(monsterData.name, heroes);
		initStats(monsterData, currentTime, requiredExperience, experience, spawnSide);

		this.experienceReward = level;
		this.rangedMinX = 0;
		this.hasFired = false;
		// Reset the monster back to ready at the start.
		this.animState = 'W';
		this.dropEffect = touchSkill;
		this.world = targets;
		this.knockbackRange = 0;
		this.shotCount = 0;
		// Reload
		this.shotsBeforeMove = 0;
		// Starting at 1 rather than 0 gives the first shot a head start: with an attack cooldown
		// of 1 or less, it fires on the first 'I' pass once stateTime is above 0.
		this.idleTimer = 1.0f;

		// Only moveState 'B' gets a minimum x; with a 1280-wide screen it falls between 740 and
		// 990 inclusive.
		if (this.moveState == 'B') {
			 int checkPoint = Assets.screenWidth;
			this.rangedMinX = MathUtils.random(100 + (checkPoint / 2),
					100 + (checkPoint / 2 + 250));
		}

		this.hitPolygon.setPosition(posX, posY);
		this.bounds.setPosition(posX, posY);

		// Undoes the extra tilt the 'D' case adds, because the same Image objects are kept between
		// spawns.
		this.bow.setRotation(-20);
		this.spear.setRotation(-20);

		this.initHealthBar(getWidth() - 30);
		this.healthBar.setBounds(getX() + 20, getY() + getHeight(), getWidth() - 40, 8);
	}

	/**
	 * Called on each 'W' frame where canAct() is true: while isNearEdge() holds, it steps left by
	 * scaleBySpeed(jumpHeight); on the first frame it does not, it switches to 'I' and zeroes
	 * stateTime, which the firing check waits to see rise above 0.
	 */
	public void reload() {
		if (isNearEdge()) {
			// move left until we have hit the edge
			setX(getX() - scaleBySpeed(this.jumpHeight));
		} else {
			// Can only start firing once in position
			this.animState = 'I';
			stateTime = 0;
		}
	}

	@Override
	public void draw(Batch batch, float delta) {

		super.draw(batch, delta);

		// Parts follow the actor on every frame except while dying, when the 'D' case moves the
		// bow and spear itself and these resets would undo that.
		if (animState != 'D') {
			frontWheel.setPosition(getX() + 40, getY() - 20);
			backWheel.setPosition(getX() + 150, getY() - 20);
			bow.setPosition(getX() + 15, getY() + 75);
			spear.setPosition(getX(), getY() + 125);
		}

		// Draw ballista parts
		if (!GameUtil.hideEffects) {
			batch.draw(this.chassis, getX(), getY());
			frontWheel.draw(batch, delta);
			backWheel.draw(batch, delta);
			bow.draw(batch, delta);
		}

		// Arrow attack has advanced from spear positon
		if (!hasFired) {
			if (!GameUtil.hideEffects) {
				spear.draw(batch, delta);
			}
		} else {
			// TODO: Variable rather than 0.7
			if (this.canAct()) {
				// shotTimer grows by burnTimer only on frames where canAct() is true, so the 0.7
				// reload stalls whenever it is false.
				this.shotTimer += this.burnTimer;
			}
			if (shotTimer >= 0.7f) {
				this.hasFired = false;
			}
		}

		switch (animState) {
		case 'W':
			if (this.canAct()) {
				// Both wheels share one angle and gain 4 degrees per draw call, so their spin
				// follows frame count rather than distance travelled.
				wheelRotation += 4.0f;
				frontWheel.setRotation(wheelRotation);
				backWheel.setRotation(wheelRotation);

				reload();
			}
			break;
		case 'I':
			if (this.canAct()) {
				idleTimer += burnTimer;
			}
			if (idleTimer >= this.getAttackCooldown() && stateTime > 0.0f) {

				// Both timers restart here: idleTimer counts toward the next shot and shotTimer
				// toward the spear reappearing at 0.7.
				this.idleTimer = 0;
				this.shotTimer = 0;
				this.hasFired = true;

				// The same arrow instance restarts from the current position; it is only added to
				// a group when GameUtil.battleGroup is set.
				this.arrow.reset(this, getX(), getY());
				if (GameUtil.battleGroup != null) {
					GameUtil.battleGroup.addActor(arrow);
				}
			}
			break;
		case 'D':
			if (!GameUtil.pauseFlag) {
				// On each unpaused frame the bow and spear drop by twice stateTime and tilt
				// further, so the fall speeds up as the death state ages; the spear turns 0.7
				// degrees per frame against the bow's 1.
				bow.setY(bow.getY() - stateTime * 2);
				bow.setRotation(bow.getRotation() + 1);
				spear.setY(spear.getY() - stateTime * 2);
				spear.setRotation(spear.getRotation() + 0.7f);
			}

			// After one unit of stateTime in 'D', the base death handling runs and remove() is
			// called.
			if (stateTime >= 1) {
				super.onDeath(batch, delta);

				this.active = true;
				remove();
			}
			break;
		}
		// Draw frozen overlay
		drawIceOverlay(batch, delta, getX() + getWidth() / 2.0f - 31, getY() + getHeight() / 2.0f - 50);
	}


	/** Set once the current shot has left; cleared 0.7 s later to ready the next. */
	private boolean hasFired;
	/** Shots fired so far, and how many are fired before moving on. */
	private int shotCount, shotsBeforeMove;
	/** Idle time towards the next shot. */
	private float idleTimer;
	/** Time since the last shot. */
	private float shotTimer;
}
