/*
 * Implements a boss monster whose per-frame draw call both renders it and drives its behaviour,
 * through a character state machine: 'W' walks or leaps, 'A' attacks, 'I' idles and 'D' dies.
 * spawnClone prepares an instance either as a full boss or as a clone of one. A full boss keeps a
 * pool of two Boss instances and, after a random wait, fills a charge bar and activates one free
 * instance beside itself as a clone with shorter cooldown and lifetime and no gold reward. Clones
 * play a sixteen-frame cloning effect as they appear, and they enter the dying state once their
 * parent's wakeCooldown is zero or below. spawnClone must run before draw, because draw relies on
 * the animations, bars and clone pool that it builds.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import app.stage.Stage2;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import widget.ProgressBar;
import widget.ProgressBar2.ProgressBarStyle;
import b2.Array;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.scenes.scene2d.Group;
import util.MonsterData;

/**
 * Field isDying is set true only for clones, so the code below uses it to tell a clone from a full
 * boss.
 */
public class Boss extends Monster {

	/**
	 * Sixteen-frame cloning effect, built on this instance's first clone spawn and kept for later
	 * spawns.
	 */
	Animation<TextureRegion> cloneAnimation;

	private Vector2 position = new Vector2();
	private Vector2 heading = new Vector2();
	private Vector2 moveStep = new Vector2();
	private Vector2 offset = new Vector2();
	private Vector2 destination = new Vector2();
	private String skin = "";
	private float targetX = 0.0F;
	private float targetY = 0.0F;

	private boolean moving = false;
	/**
	 * Leap intent for updateLeap: 'W' heads left toward the attack line at x 187, while 'M' is set
	 * after an attack and makes the next leap target x 187 and end in idle.
	 */
	private char pendingState = 'W';

	/**
	 * Threshold compared against the lifeSteal accumulator in draw; once it is reached, a full
	 * boss starts charging a clone.
	 */
	private float nextActionTime = 0.0f;
	Boss parent = null;
	/**
	 * Two-slot pool of reusable Boss instances, created on the first non-clone spawn and left null
	 * for clones.
	 */
	private Boss[] clones = null;
	/**
	 * True while this instance is in use as a clone; it is cleared when its death animation ends,
	 * so the parent can reuse the slot.
	 */
	private boolean active2 = false;
	private float cloneTimer = 0.0f;
	/**
	 * Cloning effect phase: 'A' before the effect reaches frame 8, 'B' after that, and 'C' once it
	 * has finished.
	 */
	private char cloneState = 'A';
	/**
	 * Data handed unchanged to every clone this boss spawns.
	 */
	MonsterData skinData = null;

	/**
	 * Group that spawned clones are added to; only full bosses set it.
	 */
	Group stage = null;

	@Override
	public Rectangle getBounds() {
		// Keeps the rectangle at the same 50, 20 inset from the actor origin that initBounds uses.
		bounds.setPosition(getX() + 50f, getY() + 20f);
		return bounds;
	}

	@Override
	public boolean collidesWith(Polygon other) {
		// Polygon vertices are local to the actor, so placing the polygon at the actor origin puts
		// the inset box in world space.
		hitPolygon.setPosition(getX(), getY());
		this.getBounds();  // call for side effect
		return Intersector.overlapConvexPolygons(hitPolygon, other);
	}

	@Override
	public void initBounds() {
		// For a 200 by 180 frame, the box spans x 50 to 160 and y 20 to 120; it reads getWidth and
		// getHeight, so the actor size must be set first.
		hitPolygon = new Polygon(new float[]{
			50f, 20f,
			this.getWidth() - 40f, 20f,
			this.getWidth() - 40f, this.getHeight() - 60f,
			50f, this.getHeight() - 60f
		});
		// The rectangle matches the polygon at width - 90 by height - 80, which is 110 by 100 in
		// that example.
		bounds = new Rectangle(this.getX() + 50f, this.getY() + 20f, this.getWidth() - 90f, this.getHeight() - 80f);
	}

	@Override
	public void updateHealthBarPosition() {
		// orc3 draws its bar 20 below the top instead of 40; facing right places it 25 in from the
		// left edge instead of 45.
		if (getName().equals("orc3")) {
			if (facingRight) {
				healthBar.setPosition(getX() + 25f, getY() + getHeight() - 20);
			}
			else {
				healthBar.setPosition(getX() + 45f, getY() + getHeight() - 20);
			}
		}
		else {
			if (facingRight) {
				healthBar.setPosition(getX() + 25f, getY() + getHeight() - 40);
			}
			else {
				healthBar.setPosition(getX() + 45f, getY() + getHeight() - 40);
			}
		}
	}

	@Override
	public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {
		// The poison frame sits 55 left of mid-width, just below the feet, and is skipped when
		// effects are hidden.
		if (!GameUtil.hideEffects) batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true), getX() + getWidth() / 2f - 55f, getY() - 10f);
	}

	public void spawnClone(float x, float y, MonsterData data, long skillCooldow, int lifeTime, int goldReward, int experienceReward, char moveState, TouchSkill skill, Array<Monster> monsters, Array<Hero2> targetHeroes, Group stage, boolean isClone, Boss parent) {
		// The skin name picks the atlas folder and file loaded below.
		this.skin = data.name;
		this.setPosition(x, y);
		this.resetState(this.skin, targetHeroes);
		loadFromData(data, skillCooldow, lifeTime, goldReward, moveState);

		// Here isDying marks a clone; the blocks below and draw branch on it.
		this.isDying = isClone;

		this.active2 = true;
		if (isClone) {  // 克隆体属性调整逻辑
			// With integer arithmetic, a cooldown of 3000 becomes 1500 and a lifetime of 10000
			// becomes 8000; the latter is also copied into attackSpeedMs, which launchProjectile
			// uses as its value.
			this.parent = parent;

			// 冷却时间变为原来一半
			this.wakeCooldown = this.skillCooldown = skillCooldown * 50 / 100;

			// 克隆体生存时间为原来时间0.8倍
			this.attackSpeedMs = this.lifetime = this.lifetime * 80 / 100;

			// Clones get no gold, no dropEffect and no charge bar, so they never charge clones of
			// their own.
			this.goldReward = 0;
			this.dropEffect = null;
			this.selectionMarker = null;  // 克隆体无需重新赋值

			// A: spawning, B: spawned, C: finished
			this.cloneState = 'A';
			// The effect restarts from its first frame on every clone spawn.
			this.cloneTimer = 0f;

			if (this.cloneAnimation == null) {
				TextureRegion[] frames = new TextureRegion[16];
				Texture texture = Assets.instance.get("image/effect/monster/orcCloning.png", Texture.class);;
				// The sheet is cut into a 4 by 4 grid and read row by row, so 16 frames at 0.05 s
				// last 0.8 s and frame 8 is reached at 0.4 s.
				TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / 4, texture.getHeight() / 4);
				int index = 0;
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 4; j++) {
						frames[index++] = tmp[i][j];
					}
				}
				this.cloneAnimation = new Animation<TextureRegion>(0.05f, frames);
			}
		}

		// Monster list shared with the parent; draw appends clones to it.
		this.world = monsters;
		this.experienceReward = experienceReward;

		// Every spawn starts in the walking state, with the leap intent reset and the lifeSteal
		// action timer at zero.
		this.animState = 'W';
		this.pendingState = 'W';
		this.lifeSteal = 0;

		// Atlas animations are built only on an instance's first spawn; pooled instances reuse
		// them and only reposition their hit shapes.
		if (walkFrames == null) {
			TextureAtlas atlas = Assets.instance.get("image/monster/boss/" + skin + "/" + skin + ".atlas", TextureAtlas.class);

			TextureRegion[] frames = new TextureRegion[10];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = atlas.findRegion("Idle", i);
				// The first Idle frame sizes the actor, which initBounds and the bar widths below
				// depend on.
				if (i == 0) setBounds(x, y, frames[i].getRegionWidth(), frames[i].getRegionHeight());
			}
			walkFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

			frames = new TextureRegion[10];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = atlas.findRegion("Walk", i);
			}
			// walkFrames holds the Idle regions, attackFrames the Walk regions and hurtFrames the
			// Attack regions; draw shows them in the 'I', 'W' and 'A' states respectively.
			attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, frames);

			frames = new TextureRegion[8];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = atlas.findRegion("Attack", i);
			}
			hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

			frames = new TextureRegion[10];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = atlas.findRegion("Die", i);
			}
			deathFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

			this.initBounds();
		}
		else {
			this.hitPolygon.setPosition(x, y);
			this.bounds.setPosition(x, y);
		}

		// The style is chosen once per instance: clones get a reddish knob, and full bosses get
		// the shared style widened to width - 70.
		if (healthBar == null) {
			if (this.isDying) {
				Color knobPink = new Color();
				knobPink.set(0.65f, 0.25f, 0.25f, 1);

				healthBarStyle = new ProgressBarStyle();
				healthBarStyle.background = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
				healthBarStyle.knobBefore = GameUtil.buildSolidTexture((int)this.getWidth() - 70, 8, knobPink);
				healthBarStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
			}
			else {
				healthBarStyle = GameUtil.getButtonStyle();
				healthBarStyle.background.setMinWidth(this.getWidth() - 70f);
				healthBarStyle.knob.setMinWidth(this.getWidth() - 70f);
			}
			// Range 0 to 100 in steps of 1, reset below to full and hidden on every spawn.
			healthBar = new ProgressBar(0f, 100f, 1f, false, healthBarStyle);
		}

		healthBar.setBounds(this.getX() + 25f, this.getY() + this.getHeight() - 30f, this.getWidth() - 70f, 8);
		healthBar.setValue(100f);
		healthBar.setVisible(false);

		// 克隆体不生成子克隆体
		if (!this.isDying) {
			// 初始化克隆体数组
			if (this.clones == null) {
				// Created once per instance; later spawns only mark both slots free.
				this.clones = new Boss[2];
				for (int i = 0; i < this.clones.length; i++) {
					this.clones[i] = new Boss();
					this.clones[i].active2 = false;
				}
			}
			else { // 重置克隆体数组
				for (int i = 0; i < this.clones.length; i++) {
					this.clones[i].active2 = false;
				}
			}

			// Kept for spawning clones, which themselves receive null for stage and skill.
			this.stage = stage;
			this.skinData = data;  // 储存数据备用
			this.dropEffect = skill;

			// 准备克隆蓄力条
			if (this.selectionMarker == null) {
				// Range 0 to 3 matches prepareTimer, which draw fills from burnTimer, so a charge
				// completes once 3 has accumulated.
				Color knobPink = new Color();
				GameUtil.setPaleBlueColor(knobPink);

				ProgressBarStyle signalStyle = new ProgressBarStyle();
				signalStyle.background = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
				signalStyle.knobBefore = GameUtil.buildSolidTexture((int)this.getWidth() - 70, 8, knobPink);
				signalStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
				this.selectionMarker = new ProgressBar(0, 3, 0.1f, false, signalStyle);
			}
			this.selectionMarker.setValue(0);
			this.selectionMarker.setBounds(this.getX() + 45f, this.getY() + this.getHeight() - 30f, this.getWidth() - 70f, 8f);
			// MathUtils.random with int bounds is inclusive, so the first charge starts after 5, 6
			// or 7.
			this.nextActionTime = MathUtils.random(5, 7);
		}

		// This also applies to clones: a cooldown of 3000 becomes 3000 - 1000 = 2000, and a full
		// boss's first charge waits 4, 5 or 6.
		if (this.moveState == 'E') {
			this.invincible = true;
			this.skillCooldown = this.wakeCooldown = this.wakeCooldown - this.wakeCooldown / 3;
			this.nextActionTime = MathUtils.random(4, 6);
		}
	}

	/**
	 * True when at least one pool slot is free, and false when the pool is null.
	 */
	public boolean hasInactiveClone() {
		if (this.clones != null) {
			for (int i = 0; i < this.clones.length; i++) {
				if (!this.clones[i].active2) return true;
			}
		}
		return false;
	}

	public void launchProjectile(SpriteBatch batch, float parentAlpha) {
		SoundManager.getInstance().playSoundIdleDefault("launch2");
		// attackSpeedMs is truncated to a whole number before use.
		int damageValue = (int)this.attackSpeedMs;

		// In mode 'E', the value goes to the current target hero if that hero is alive; otherwise
		// it is shown as floating text at x 157, 60 below the boss's middle.
		if (this.moveState == 'E') {
			Hero2 hero = this.currentTarget;
			if (hero != null && !hero.dead) hero.updateBuffTimer(damageValue);
		}
		else {
			GameUtil.spawnFloatingText(157f, this.getY() + getHeight() / 2f - 60f, damageValue);
		}
	}

	public void updateLeap(float delta) {
		// While canAct is false the leap freezes with moving still set, and it resumes on a later
		// call.
		if (!this.canAct()) return;
		if (this.moving) {
			position.set(this.getX(), this.getY());

			// The direction is normalized and then scaled by scaleBySpeed(jumpHeight), so each
			// call moves a fixed step whatever the remaining distance.
			offset.set(destination).sub(position).nor();
			heading.set(offset).scl(this.scaleBySpeed(jumpHeight));
			moveStep.set(heading);
			// If the remaining gap is no longer than one step, the boss snaps to the destination
			// instead of overshooting; a gap of 30 with a step of 40 lands exactly.
			if (position.dst(destination) > moveStep.len()) {
				position.add(moveStep);
			}
			else {
				position.set(destination);
				this.moving = false;

				// A return leap ends in idle with a fresh state timer, and returns before the
				// setPosition below.
				if (pendingState == 'M') {
					this.pendingState = 'W';
					this.stateTime = 0f;
					this.animState = 'I';
					return;
				}
			}

			this.setPosition(position.x, position.y);

			// Here spawnX and hitBoxWidth act as the upper and lower y limits; reaching either, or
			// crossing x 187 while heading in, ends the leap early.
			if (this.position.y >= this.spawnX || this.position.y <= this.hitBoxWidth || (this.position.x <= 187f && pendingState == 'W')) {
				this.moving = false;

				// Reaching the attack line at x 187 while heading in starts the attack animation
				// from its first frame.
				if (this.pendingState == 'W' && this.position.x <= 187f) {
					this.stateTime = 0f;
					this.animState = 'A';
				}
			}
		}
		else if (this.getX() <= Assets.leftBound + 50) {
			// A new leap is planned only when x is at most Assets.leftBound + 50: a return goes
			// straight to x 187, otherwise the target lies 200 to 300 further left, so from x 500
			// it is between 200 and 300.
			if (pendingState == 'M') this.targetX = 187f;
			else this.targetX = MathUtils.random(this.getX() - 300f, this.getX() - 200f);

			// A coin flip picks the band above or below centerOffsetX, bounded by spawnX and
			// hitBoxWidth.
			if (MathUtils.randomBoolean()) {
				this.targetY = MathUtils.random(this.centerOffsetX, this.spawnX);
			}
			else {
				this.targetY = MathUtils.random(this.hitBoxWidth, this.centerOffsetX);
			}

			destination.set(targetX, targetY);
			this.moving = true;
		}
	}

	/************************************************************************
	 * 5. RENDERING
	 *************************************************************************/

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The base class draws first; everything below both renders and advances state, so state
		// only moves on when draw is called.
		super.draw(batch, parentAlpha);

		TextureRegion frame;
		float drawX, drawY, drawWidth;

		// 先判断是不是可以移动的状态
		if (canAct()) {
			// lifeSteal accumulates burnTimer as the action timer, but only while canAct holds.
			lifeSteal += burnTimer;

			if (!this.isDying) {
				// A charge starts only when the timer has passed nextActionTime, no charge is
				// running and a slot is free; while both clones are alive the timer keeps growing.
				if (lifeSteal >= nextActionTime && !isPreparing && hasInactiveClone()) {
					isPreparing = true;  // 启动分身释放
					nextActionTime = MathUtils.random(7, 9);  // 设置下一次动作时间

					// The bar is attached to the battle group on its first use and then stays
					// attached, whether shown or hidden.
					if (selectionMarker.getParent() == null) {
						Stage2 battle = GameUtil.battleGroup;
						if (battle != null) battle.addActor(selectionMarker);
					}

					// 蓄力条从0开始
					selectionMarker.setAnimateDuration(0f);
					// Animation is switched off for the reset so the bar jumps to empty instead of
					// sliding down, then set back to 0.1.
					selectionMarker.setValue(0);
					selectionMarker.setAnimateDuration(0.1f);
					selectionMarker.setVisible(true);
					prepareTimer = 0f;
				}

				if (isPreparing && !dead) {
					// The action timer is held at zero for the whole charge, so the wait for the
					// next charge begins when this one ends.
					lifeSteal = 0f;

					prepareTimer += burnTimer;
					// These offsets follow updateHealthBarPosition but sit 10 lower, just under
					// the health bar.
					if (getName().equals("orc3")) {
						if (facingRight) {
							selectionMarker.setPosition(getX() + 25f, getY() + getHeight() - 30f);
						}
						else {
							selectionMarker.setPosition(getX() + 45f, getY() + getHeight() - 30f);
						}
					}
					else {
						if (facingRight) {
							selectionMarker.setPosition(getX() + 25f, getY() + getHeight() - 50f);
						}
						else {
							selectionMarker.setPosition(getX() + 45f, getY() + getHeight() - 50f);
						}
					}
					selectionMarker.setValue(prepareTimer);
					// The charge completes at the bar maximum of 3, and the break below spawns
					// only one clone per charge.
					if (prepareTimer >= selectionMarker.getMaxValue()) {
						isPreparing = false;
						selectionMarker.setVisible(false);

						// 召唤克隆体
						for (int i = 0; i < this.clones.length; i++) {
							if (!this.clones[i].active2) {
								// 置换上下
								int flagY = Assets.screenHeight / 2 - 85;
								// With screenHeight 720, flagY is 275, so a boss at y 200 places
								// its clone at 300, and a boss at y 400 also places it at 300.
								float targetY = this.getY() < flagY ? this.getY() + 100f : this.getY() - 100f;
								// The clone copies this boss's data, cooldown, lifetime, rewards
								// and moveState, with this boss as parent; spawnClone then cuts
								// those values down.
								this.clones[i].spawnClone(this.getX(), targetY, this.skinData, this.skillCooldown, (int)this.lifetime, this.goldReward, this.experienceReward, this.moveState, null, this.world, this.targetHeroes, null, true, this);
								// The clone goes both onto the stage, for drawing, and into the
								// shared monster list.
								this.stage.addActor(this.clones[i]);
								world.add(this.clones[i]);
								break;
							}
						}
					}
				}
			}
		}

		// Mode 'E' moves through updateMovement every frame in any state; other modes move only
		// through updateLeap in the walking state.
		if (this.moveState == 'E') updateMovement();

		switch (animState) {
			case 'W':
				// The action timer value is what updateLeap receives as its delta.
				if (this.moveState != 'E') updateLeap(lifeSteal);

				// Walking
				if (moveState == 'E') {
					// Mode 'E' mirrors the frame when facing right by drawing from the right edge
					// with negative width; other modes draw unmirrored and skip drawing when
					// effects are hidden.
					frame = this.attackFrames.getKeyFrame(this.stateTime, true);
					drawX = !this.facingRight ? getX() : getX() + getWidth();
					drawY = getY();
					drawWidth = !this.facingRight ? getWidth() : -getWidth();
					batch.draw(frame, drawX, drawY, drawWidth, getHeight());
				}
				else {
					if (!GameUtil.hideEffects) {
						frame = this.attackFrames.getKeyFrame(this.stateTime, true);
						drawX = getX();
						drawY = getY();
						drawWidth = getWidth();
						batch.draw(frame, drawX, drawY, drawWidth, getHeight());
					}
				}
				break;
			case 'A':
				// Attacking
				this.knockback = 0f;

				// The idle state below reuses knockback as its cooldown timer, so it restarts from
				// zero with each attack.
				int frameIndex = this.hurtFrames.getKeyFrameIndex(this.stateTime);
				// The attacking flag makes the hit fire once, when the attack reaches frame 4.
				if (frameIndex >= 4 && !this.attacking) {
					this.attacking = true;
					launchProjectile(batch, parentAlpha);
				}

				if (moveState == 'E') {
					frame = this.hurtFrames.getKeyFrame(this.stateTime);
					drawX = !this.facingRight ? getX() : getX() + getWidth();
					drawY = getY();
					drawWidth = !facingRight ? getWidth() : -getWidth();
					batch.draw(frame, drawX, drawY, drawWidth, getHeight());
				}
				else {
					if (!GameUtil.hideEffects) {
						frame = this.hurtFrames.getKeyFrame(this.stateTime);
						drawX = getX();
						drawY = getY();
						drawWidth = getWidth();
						batch.draw(frame, drawX, drawY, drawWidth, getHeight());
					}
				}

				// After the attack, mode 'E' rests in idle, while other modes walk back with
				// pendingState 'M'.
				if (hurtFrames.isAnimationFinished(this.stateTime)) {
					this.stateTime = 0f;
					if (this.moveState == 'E') this.animState = 'I';
					else {
						this.animState = 'W';
						this.pendingState = 'M';
					}
				}
				break;
			case 'I':
				// Counts up toward getAttackCooldown only while canAct holds.
				if (canAct()) this.knockback += burnTimer;

				if (moveState == 'E') {
					frame = this.walkFrames.getKeyFrame(this.stateTime, true);
					drawX = !this.facingRight ? getX() : getX() + getWidth();
					drawY = getY();
					drawWidth = !this.facingRight ? getWidth() : -getWidth();
					batch.draw(frame, drawX, drawY, drawWidth, getHeight());
				}
				else {
					if (!GameUtil.hideEffects) {
						frame = this.walkFrames.getKeyFrame(this.stateTime, true);
						drawX = getX();
						drawY = getY();
						drawWidth = getWidth();
						batch.draw(frame, drawX, drawY, drawWidth, getHeight());
					}
				}

				// Outside mode 'E', being near the edge takes priority over attacking and resumes
				// walking.
				if (this.isNearEdge() && this.moveState != 'E') {
					this.stateTime = 0f;
					this.animState = 'W';
				}
				else if (this.knockback >= this.getAttackCooldown()) {
					this.stateTime = 0f;
					this.attacking = false;
					this.invincible = true;
					if (this.moveState != 'E') this.animState = 'A';
				}
				break;
			case 'D':
				// invulnerable guards this block, so the sound and the clone shutdown run once per
				// death.
				if (!this.invulnerable) {
					this.invulnerable = true;

					SoundManager.getInstance().playSoundIdleWithVolume("die1", 0.9f);

					// 克隆体和本体都会走到这里
					if (!this.isDying) {
						if (this.clones != null) {
							for (Boss clone : this.clones) {
								if (clone.active2) clone.wakeCooldown = 0L;  // 触发每一克隆体的死亡
							}
						}

						if (this.selectionMarker.isVisible()) {
							this.selectionMarker.setVisible(false);
						}
					}
				}

				// The final death frame is not drawn; on the frame the animation finishes, the
				// boss is removed instead.
				if (!deathFrames.isAnimationFinished(stateTime)) {
					if (moveState == 'E') {
						frame = this.deathFrames.getKeyFrame(this.stateTime);
						drawX = !this.facingRight ? getX() : getX() + getWidth();
						drawY = getY();
						drawWidth = !this.facingRight ? getWidth() : -getWidth();
						batch.draw(frame, drawX, drawY, drawWidth, getHeight());
					}
					else {
						if (!GameUtil.hideEffects) {
							frame = this.deathFrames.getKeyFrame(this.stateTime);
							drawX = getX();
							drawY = getY();
							drawWidth = getWidth();
							batch.draw(frame, drawX, drawY, drawWidth, getHeight());
						}
					}
				}
				else {  // onDeath
					super.onDeath(batch, parentAlpha);

					// Clearing active2 frees this instance's slot in its parent's pool, so
					// hasInactiveClone can report it for reuse.
					this.active = true;
					this.active2 = false;

					remove();
				}
				break;
		}

		// Clone-only logic: death follows the parent once the parent's wakeCooldown is zero or
		// less, and the cloning effect plays over the clone.
		if (this.isDying) {
			if (this.parent != null && this.parent.wakeCooldown <= 0 && this.animState != 'D') {
				this.skillCooldown = this.wakeCooldown = 0L; // 本体死亡时克隆体随之死亡
				this.animState = 'D';
			}

			if (this.cloneState == 'A' || this.cloneState == 'B') {
				// 暂停机制
				if (!GameUtil.pauseFlag) this.cloneTimer += burnTimer;

				// The effect is drawn 25 right of and 5 below the clone origin until it finishes,
				// then marked 'C' so it is not drawn again.
				if (!this.cloneAnimation.isAnimationFinished(this.cloneTimer)) {
					if (!GameUtil.hideEffects) batch.draw(this.cloneAnimation.getKeyFrame(this.cloneTimer), this.getX() + 25f, this.getY() - 5f);
				}
				else {
					this.cloneState = 'C';  // 标识停止运作
				}

				int tmpIndex = this.cloneAnimation.getKeyFrameIndex(this.cloneTimer);
				// At frame 8, 0.4 s in, the clone restarts its walking state from the first frame.
				if (this.cloneState == 'A' && tmpIndex >= 8) {
					this.stateTime = 0f;
					this.animState = 'W';
					this.cloneState = 'B';
				}
			}

			// 生成动画未过半前不绘制冰冻效果
			if (this.cloneState == 'A') return;
		}

		// Ice overlay
		drawIceOverlay(batch, parentAlpha, this.getX() + getWidth() / 2f - 15f, this.getY() + getHeight() / 2f - 60f);
	}

	/** Name MonsterSpawner calls spawnClone by. */
	public void spawn(float x, float y, MonsterData data, long skillCooldow, int lifeTime, int goldReward, int experienceReward, char moveState, TouchSkill skill, Array<Monster> monsters, Array<Hero2> targetHeroes, Group stage, boolean isClone, Boss parent) {
		// All arguments pass straight through, so spawn and spawnClone behave the same.
		spawnClone(x, y, data, skillCooldow, lifeTime, goldReward, experienceReward, moveState, skill, monsters, targetHeroes, stage, isClone, parent);
	}
}
