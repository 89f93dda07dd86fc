/*
 * Runs a siege monster that walks left while isNearEdge() holds, then alternates between a throw
 * animation and an idle pause, all through the animState switch in draw. Each throw calls
 * castSpell once, at attack frame 3 or later, which starts a screen shake and shows attackSpeedMs
 * as floating text at x 182. After each throw the state returns to 'W' if isNearEdge() is true
 * again, and to 'I' otherwise, where idleTimer must reach attackRecovery before the next throw.
 * While updateShield reports isShielded, a looping appear effect is drawn over the monster, with
 * its frames loaded on first use.
 */
package app.monster;

import app.data.MonsterData;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import utils.Array;

public class Onager extends Monster {

	/**
	 * Built the first time the shield is shown, then reused for every later shield.
	 */
	private FrameAnimation<TextureRegion> appearAnimation;


	

	@Override
	public Rectangle getBounds() {
		// Keeps the rectangle at the (30, 10) offset shared with the hit polygon; its 150 by 80
		// size is fixed in initBounds.
		this.bounds.setPosition(getX() + 30, getY() + 10);
		return this.bounds;
	}

	@Override
	public boolean isBeyond(float unused) {
		// The argument is ignored: the check always uses 217.
		return super.isBeyond(217);
	}

	@Override
	public boolean collidesWith(com.badlogic.gdx.math.Polygon heroPoly) {
		// The polygon and rectangle are both moved to the current position before the overlap
		// test.
		hitPolygon.setPosition(getX(), getY());
		this.getBounds();
		return Intersector.overlapConvexPolygons(hitPolygon, heroPoly);
	}

	@Override
	public void initBounds() {
		this.hitPolygon = new Polygon(new float[] { 30, 10, 180, 10, 180, 90, 30, 90 });
		this.bounds = new Rectangle(getX() + 30, getY() + 10, 150, 80);
	}

	@Override
	public void updateHealthBarPosition() {
		// Placed 5 units right of the rectangle and 10 above its top.
		healthBar.setPosition(bounds.x + 5, bounds.y + bounds.height + 10);
	}

	@Override
	public void drawPoisonOverlay(Batch batch, float delta) {
		TextureRegion poisonedFrame = poisonHitAnim.getKeyFrame(poisonElapsed, true);
		batch.draw(poisonedFrame, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
	}

	@Override
	public void drawSwipe(Batch batch, float delta) {
		TextureRegion stunnedFrame = weaponSwingAnim.getKeyFrame(stunElapsed, true);
		batch.draw(stunnedFrame, bounds.x + bounds.width / 2 - 110, bounds.y + bounds.height - 10);
	}

	/** * Отображает указанного Ммшину в указанной позиции */

	public void spawn(float posX, float posY, MonsterData monsterData, long currentTime,
			int timeReach, int totalTime, int level, char spawnSide,
			TouchSkill dropSpell, Array<Monster> targets, Array<Hero2> heroes) {
		setName(monsterData.name);
		setPosition(posX, posY);
		initHeroes(monsterData.name, heroes);
		initStats
		(monsterData, currentTime, timeReach, totalTime, spawnSide);

		this.experienceReward = level;
		this.rangedMinX = 0;
		this.hasFired = false;

		this.animState = 'W';
		this.dropEffect = dropSpell;
		this.world = targets;
		this.shotCount = 0;
		this.shotsBeforeMove = 0;

		if (walkFrames == null) { // Ммшина не анимирован
			// Animations and hit shapes are built only when walkFrames is null, so a re-spawn
			// keeps the earlier ones.
			TextureRegion[] fightingFrames = new TextureRegion[12];
			TextureAtlas skullAtlas = Assets.manager.get("image/monster/skulls/skull8/walk.atlas",
					TextureAtlas.class);
			for (int i = 0; i < 12; i++) { // 12 frames
				fightingFrames[i] = skullAtlas.findRegion("Onager_Walk", i);
			}
			walkFrames = new FrameAnimation<>(walkFrameDuration, fightingFrames);

			TextureRegion[] throwingFrames = new TextureRegion[6];
			skullAtlas = Assets.manager.get("image/monster/skulls/skull8/attack.atlas",
					TextureAtlas.class);
			for (int i = 0; i < 6; i++) {
				throwingFrames[i] = skullAtlas.findRegion("Onager_Attack", i);
			}
			attackFrames = new FrameAnimation<>(attackFrameDuration, throwingFrames);
			
			//die
			TextureRegion[] deathingFrames = new TextureRegion[6];
			skullAtlas = Assets.manager.get("image/monster/skulls/skull8/die.atlas",
					TextureAtlas.class);
			for (int i = 0; i < deathingFrames.length; i++) {
				deathingFrames[i] = skullAtlas.findRegion("Onager_Death", i);
			}
			// Six death frames at 0.08 each finish after 0.48 of stateTime.
			deathFrames = new FrameAnimation<>(0.08f, deathingFrames);

			this.initBounds();
		}

		this.initHealthBar(140);
		healthBar.setBounds(getX(), getY() + 150, 140, 8);
	}

	/**
	 * Sets hasFired so draw does not call this again in the same throw, starts a shake through the
	 * ShakeEffect singleton, and shows attackSpeedMs truncated to int at a fixed x of 182, level
	 * with the monster.
	 */
	public void castSpell(Batch batch, float delta) {
		this.hasFired = true;
		
		ShakeEffect.getInstance().start(6, 250, true);


		GameUtil.spawnFloatingText(182, getY() + 15, (int) (this.attackSpeedMs));
	}

	
	/**
	 * On frames where canAct() is true, steps left by jumpHeight times burnTimer while
	 * isNearEdge() holds; once it no longer does, it starts a throw with stateTime and hasFired
	 * reset.
	 */
	public void updateAttack() {
		if (!this.canAct()) {
			return;
		}
		if (isNearEdge()) {
			setX(getX() - this.jumpHeight * burnTimer);
		} else {
			animState = 'A';
			stateTime = 0;
			this.hasFired = false;
		}
	}

	@Override
	public void draw(Batch batch, float delta) {

		super.draw(batch, delta);

		switch (animState) {
		case 'W':
			updateAttack();
			//шага 
			TextureRegion frame = walkFrames.getKeyFrame(this.stateTime, true);
			batch.draw(frame, getX(), getY());
			break;
		case 'I':
			if (this.canAct()) {
				this.idleTimer += burnTimer;
			}
			// The pause shows the first attack frame as a still pose.
			TextureRegion idleFrame = attackFrames.getKeyFrames()[0];
			batch.draw(idleFrame, getX(), getY());
			// Until recovery is reached the onager stays idle; after that the throw restarts from
			// frame 0.
			if (idleTimer < attackRecovery) {
				break;
			}
			this.stateTime = 0;
			this.hasFired = false;
			animState = 'A';
			break;
		case 'D':
			if (deathFrames.isAnimationFinished(this.stateTime)) {
				super.onDeath(batch, delta);
				this.active = true;
				remove();
			} else {
				TextureRegion dieAnimation = deathFrames.getFrame(this.stateTime);

				batch.draw(dieAnimation, getX(), getY());
			}
			break;
		case 'A':
			// idleTimer is zeroed while throwing, so each pause starts fresh.
			this.idleTimer = 0;
			TextureRegion fightFrame = attackFrames.getFrame(this.stateTime);
			batch.draw(fightFrame, getX(), getY());
			// Nothing happens before key frame 3 or after the release; with 6 frames, the release
			// lands on index 3, the fourth frame.
			if (attackFrames.getKeyFrameIndex(this.stateTime) < 3 || this.hasFired) {
			} else {
				castSpell(batch, delta);
			}
			if (attackFrames.isAnimationFinished(this.stateTime)) {
				this.stateTime = 0;
				// Re-checking isNearEdge() lets the onager resume walking if it is near the edge
				// again, instead of pausing.
				if(isNearEdge()){
					animState = 'W';
				}else{
					animState = 'I';
				}
				
			}
			break;
		}
		drawIceOverlay(batch, delta, bounds.x + bounds.width / 2 - 80, bounds.y + bounds.height / 2-35);
		// The shield is updated after the body is drawn, so its effect is layered on top.
		this.updateShield();
		if (isShielded) {
			if(appearAnimation == null){
				TextureRegion[] appearFrames = new TextureRegion[10];
				TextureAtlas particleEffects = Assets.manager.get("image/effect/monster/KnightHeadSkill1.atlas",TextureAtlas.class);
				for (int i = 0; i < appearFrames.length; i++) {
					// Region indices run from 1 to 10; each frame lasts 0.13 and the animation
					// loops on shieldTimer.
					appearFrames[i] = particleEffects.findRegion("appear", (i + 1));
				}appearAnimation = new FrameAnimation<>(0.13F, appearFrames);
			}
			TextureRegion shieldFrame = appearAnimation.getKeyFrame(this.shieldTimer, true);
			batch.draw(shieldFrame, bounds.x + bounds.width / 2 - 65, bounds.y + bounds.height / 2-70);
		}
	}


	

	/** Set once the current throw has hit. */
	private boolean hasFired;
	/** Throws made so far, and how many are made before moving on. */
	private int shotCount, shotsBeforeMove;
	/** Idle time towards the next throw. */
	private float idleTimer;
}
