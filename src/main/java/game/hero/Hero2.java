/*
 * Drives one hero or tower unit in battle. It loads sprite animations by unit name and rolls a
 * saved hero row into stats. Each frame, draw advances the timers, runs the buff, shot and retain
 * effects and draws the state held in animState: 'I' idle, 'A' attack, 'W' walk, 'D' death.
 * findTarget, updateAi, updateAiTarget and updateMove choose targets and move the unit, sharing
 * targetPoint, target, attackArea, bounds and the flags invincible, attacking, attacking2 and
 * returning with draw. knockback counts seconds spent outside the attack state and gates every new
 * attack against getAttackInterval. Setup order matters: the constructor makes bounds,
 * initAnimations makes attackArea and the effects, loadIdleAnimation or loadAnimations build the
 * sprites, and loadFromConfig ends in copyStats, which sets the base values that resetStats and
 * the buffs work from.
 */
package game.hero;

import a2.TextureRegionDrawable;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import e1.Texture;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import app.monster.Monster;
import game.skill.BaseSkill;
import battle.effect.HitEffect;
import s1.ShapeRenderer;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import u1.Vector2;
import app.db.ResultSet;
import com.badlogic.gdx.Gdx;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import x1.Actor;
import z1.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Layers a per-frame state machine and buff bookkeeping over Hero's fields; every amount a buff
 * adds is remembered in buffTotals or buffAmounts so that removing the buff can take back exactly
 * that amount.
 */
public class Hero2 extends Hero {
	/**
	 * bounds is created here because updateTargetPoint, the AI methods and the health bar all read
	 * it; its size is given later in initAnimations.
	 */
	public Hero2() {
		bounds = new Rectangle();
	}
	
	/**
	 * Returns the unit to idle and clears the three attack flags; updateAttackTimer calls it when
	 * the attack animation ends, and clearing returning re-arms the once-per-attack hook there.
	 */
	public void resetAttack() {
		animState = 'I';
		stateTime = 0;
		attacking = false;
		returning = false;
		attacking2 = false;
	}

	/**
	 * Puts the unit in the 'D' state and restarts deathTimer, which draw then advances to play
	 * appearAnimation; updateBuffTimer calls this once wakeCooldown reaches zero.
	 */
	public void die() {
		dead = true;
		animState = 'D';
		stateTime = 0;
		deathTimer = 0f;
	}

	public void drawAttackAnimation(Batch batch, float p) {

		// knockback is held at zero for every frame spent attacking, so the cooldown that
		// getAttackInterval measures only starts once the attack is over.
		knockback = 0;
		attacking = true;
		// The timer is updated before the frame is drawn, so an attack that ends this frame has
		// already been reset through resetAttack.
		updateAttackTimer(batch, p);
		if (!GameUtil.hideEffects) {
			com.badlogic.gdx.graphics.g2d.TextureRegion frame = attackAnimation.c(stateTime, true);
			// Facing left is drawn from the right edge with a negative width, which mirrors the
			// sprite without a second set of frames.
			batch.draw(frame, facingRight ? getX() : getX() + getWidth(), getY(), getOriginX(), getOriginY(), facingRight ? getWidth() : -getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
	protected ShapeRenderer shapeRenderer;
	/**
	 * The monster that updateAi and updateAiTarget chase or hit; both null it before a fresh
	 * search and drop to idle when it is null, dead, silenced or past the right edge.
	 */
	public Monster target;
	/**
	 * Set by loadFromConfig to the "skill" entry of the hero table for this unit name.
	 */
	public JsonValue skillTable;
	
	public void drawIdleAnimation(Batch batch, float p) {
		if (!GameUtil.hideEffects) {
			// Mirrors the sprite the same way drawAttackAnimation does, but uses the short draw
			// form, so origin, scale and rotation are not applied.
			batch.draw(idleAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + getWidth(), getY(), facingRight ? getWidth() : -getWidth(), getHeight());
		}
	}

	/**
	 * Built lazily by getPortrait and reused afterwards.
	 */
	public TextureRegionDrawable portrait;

	public void drawWalkAnimation(Batch batch, float p) {
		// updateTargetPoint runs first so bounds match the position this walk frame is drawn at.
		updateTargetPoint();
		if (!GameUtil.hideEffects) {
			batch.draw(walkAnimation.getKeyFrame(stateTime, true), facingRight ? getX() : getX() + getWidth(), getY(), facingRight ? getWidth() : -getWidth(), getHeight());
		}
	}

	/**
	 * Seconds spent in the 'D' state; draw advances it, die resets it, and it drives
	 * appearAnimation.
	 */
	private float deathTimer = 0f;
	/**
	 * Length in seconds of the running applyBuff effect; zero means no buff is active, and draw
	 * undoes the buff once effectTimer reaches this value.
	 */
	private float buffDuration = 0;
	public float effectTimer = 0;
	/**
	 * Draw offsets for powerEffect, passed in through applyBuff.
	 */
	private float effectOffsetX = 0;
	private float effectOffsetY = 0;

	/**
	 * With speedOn the wait shrinks to 55 percent: an attackRecovery of 1.0 needs 1.0 - 0.45 =
	 * 0.55 seconds of knockback before the next attack.
	 */
	public float getAttackInterval() {
		return GameUtil.speedOn ? attackRecovery - attackRecovery * 0.45f : attackRecovery;
	}

	public float getRange(float speed) {
		// burnTimer holds the frame's delta time, set in draw, so speed is per second and the
		// result is this frame's step: 60 per second over 0.016 seconds gives 0.96.
		speed = speed * burnTimer;

		// speedOn adds a third to the step: 0.96 becomes 1.28.
		if (GameUtil.speedOn)
			speed += speed * 0.3333333f;
		return speed;
	}
	public Rectangle getBody() {
		return bounds;
	}

	/**
	 * Picks the first targetable monster in world order, not the nearest one, turns toward it and
	 * starts an attack aimed at the centre of its bounds.
	 */
	public void findTarget(Batch batch) {
		if (!autoAttack)
			return;

		if (GameUtil.pauseFlag)
			return;

		// invincible acts as the ready flag: draw's idle case sets it once the cooldown has
		// passed, and choosing a target clears it, so no new target is picked until then.
		if (!invincible)
			return;

		if (attacking)
			return;

		if (world == null || world.size <= 0)
			return;
		// onTargetSearch is empty in this class and runs before each search.
		onTargetSearch();
		for (int i = 0; i < world.size; i++) {
			Monster m = world.get(i);
			if (!GameUtil.isTargetable(m))
				continue;

			invincible = false;
			// Faces right when the unit's own centre, O() + N()/2, lies left of or level with the
			// monster's centre.
			facingRight = O() + N() / 2f <= m.O() + m.N() / 2f ? true : false;
			Rectangle r = m.bounds;
			targetPoint.q(r.d() + r.c() / 2f, r.e() + r.b() / 2f);
			animState = 'A';
			stateTime = 0;
			return;
		}
	}

	/**
	 * Runs one AI step. It first finishes a locked move to targetPoint; otherwise it picks a
	 * target, then either starts an attack when bounds overlap the target by f or steps toward it.
	 * windKnight with attacking2 set keeps searching and moving during an attack and skips the
	 * cooldown gate.
	 */
	public void updateAi(Batch batch) {
		if (GameUtil.pauseFlag)
			return;
		if(stunned)
			return;
		// Shot and retain effects freeze the unit; draw also stops advancing stateTime while
		// either one is active.
		if (shotActive || retainActive)
			return;

		// A locked move heads straight at targetPoint, taking one getRange(jumpHeight) step per
		// frame along the atan2 angle from the bounds centre to the point.
		if (facingLocked) {
			float x = O();
			float y = Q();
			float a = MathUtils.atan2(targetPoint.y - (bounds.getY() + bounds.getHeight() / 2),
					targetPoint.x - (bounds.getX() + bounds.getWidth() / 2));

			x += MathUtils.cos(a) * getRange(jumpHeight);
			y += MathUtils.sin(a) * getRange(jumpHeight);

			// For moveState 'E' the field is narrower: x stays between 187 and screenWidth - 320,
			// and y stays at or below screenHeight - 420. With a screenWidth of 1280 the right
			// limit is 960. Hitting any limit ends the lock.
			if (moveState == 'E') {
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 320) {
					x = Assets.screenWidth - 320;
					facingLocked = false;
				}
				// Below y 80 the lock survives only when targetPoint.y is 90 or more; in that case
				// y is left unclamped so the unit keeps moving toward the point.
				if (y < 80) {
					if (targetPoint.y >= 90) {
						facingLocked = true;
					} else {
						facingLocked = false;
						y = 80;
					}
				} else if (y > Assets.screenHeight - 420) {
					y = Assets.screenHeight - 420;
					facingLocked = false;
				}
			} else {
				// Other move states keep 187 as the left limit but use screenWidth - 50 and
				// screenHeight - 230 as the far limits.
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 50) {
					facingLocked = false;
					x = Assets.screenWidth - 50;
				}
				if (y < 80) {
					if (targetPoint.y >= 90) {
						facingLocked = true;
					} else {
						facingLocked = false;
						y = 80;
					}
				} else if (y > Assets.screenHeight - 230) {
					y = Assets.screenHeight - 230;
					facingLocked = false;
				}
			}
			q0(x, y);
			updateTargetPoint();

			// The lock ends only when targetPoint lies inside bounds, with the low edges inclusive
			// and the high edges exclusive; until then the method returns and repeats next frame.
			if (targetPoint.x < bounds.x || targetPoint.x >= bounds.x + bounds.width)
				return;
			if (targetPoint.y < bounds.y || targetPoint.y >= bounds.y + bounds.height)
				return;
			// On arrival the unit becomes idle and ready to pick a target.
			facingLocked = false;
			invincible = true;
			attacking = false;
			animState = 'I';
			return;
		}
		// The search runs when the unit is ready and not attacking, or for windKnight during
		// attacking2; && binds tighter than || here.
		if (invincible && !attacking || C().equals("windKnight") && attacking2) {
			if (world != null && world.size > 0) {
				target = null;
				// 80 * 40 = 3200 is the farthest distance the nearest-monster pick accepts.
				float minDistance = 80 * 40;
				for (int i = 0; i < world.size; i++) {
					Monster m = world.get(i);

					float x = targetPoint.x;
					float y;
					// A targetPoint with both coordinates above zero is taken as an aim point and
					// zeroed at once, so it is used on one pass only. Monsters later in the loop
					// then see (0, 0) and go to the nearest-distance branch.
					if ((x > 0) && ((y = targetPoint.y) > 0)) {
						targetPoint.q(0, 0);

						if (m.dead || m.isSilenced || m.getBounds().x > Assets.screenWidth)
							continue;
						
						// attackArea is placed through h at the point minus 30 on each axis, and
						// the monster that attackArea.f reports against becomes the target.
						attackArea.h(x - 30, y - 30);

						if (attackArea.f(m.getBounds())) {
							target = m;
							invincible = false;
							break;
						}
					} else {
						if (m.dead || m.isSilenced || m.getBounds().x > Assets.screenWidth)
							continue;

						float d = GameUtil.distanceBetween(this, m);
						if (minDistance > d) {
							target = m;
							invincible = false;
							minDistance = d;
						}
					}
				}
			}
		}
		// While attacking, only windKnight with attacking2 set goes on to the movement below.
		if (attacking) {
			if (!C().equals("windKnight") || !attacking2) {
				return;
			}
		}

		// A lost, dead or silenced target, one whose O() is above screenWidth - 20, or a search
		// that found nothing (invincible still set) sends the unit to idle with the ready flag on.
		if (target == null || target.dead || target.isSilenced
				|| target.O() > Assets.screenWidth - 20 || invincible) {
			invincible = true;
			animState = 'I';
			return;
		}
		
		// No attack or move happens until knockback reaches the attack interval; windKnight during
		// attacking2 is exempt.
		if (!(knockback >= getAttackInterval()) && !(C().equals("windKnight") && attacking2))
			return;

		// Overlap by f starts the attack at once, facing the target's centre.
		if (bounds.f(target.getBounds())) {
			if (bounds.x + bounds.width / 2 < target.getBounds().x + target.getBounds().width / 2) {
				facingRight = true;
			} else {
				facingRight = false;
			}
			stateTime = 0;
			animState = 'A';

		} else {
			// Otherwise the unit walks: it steps toward the centre of the target's bounds by
			// getRange(jumpHeight), clamped only for moveState 'E', then refreshes bounds and
			// facing.
			animState = 'W';
			updateTargetPoint();
			float x = O();
			float y = Q();
			float a = MathUtils
					.atan2(target.getBounds().y + target.getBounds().height / 2 - (bounds.getY() + bounds.getHeight() / 2),
							target.getBounds().getX() + target.getBounds().width / 2
									- (bounds.d() + bounds.c() / 2));

			x += MathUtils.cos(a) * getRange(jumpHeight);
			y += MathUtils.sin(a) * getRange(jumpHeight);
			if (moveState == 'E') {
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 320) {
					x = Assets.screenWidth - 320;
					facingLocked = false;
				}
				if (y < 80) {
					if (targetPoint.y >= 90) {
						facingLocked = true;
					} else {
						facingLocked = false;
						y = 80;
					}
				} else if (y > Assets.screenHeight - 420) {
					y = Assets.screenHeight - 420;
					facingLocked = false;
				}
			}
			q0(x, y);

			updateTargetPoint();

			if (bounds.x + bounds.width / 2 < target.getBounds().x + target.getBounds().width / 2) {
				facingRight = true;
			} else {
				facingRight = false;
			}
			// After the step, any targetable monster now overlapping bounds replaces the target,
			// so the unit stops at the first monster it runs into.
			for (int i = 0; i < world.size; i++) {
				Monster m = world.get(i);

				if (GameUtil.isTargetable(m) && bounds.f(m.getBounds())) {
					target = m;
					break;
				}
			}
			// Near the right edge, a target at or past screenWidth is given up, and the unit goes
			// idle and ready.
			if (bounds.x >= Assets.screenWidth - 50) {
				if (target != null && target.getBounds().x >= Assets.screenWidth) {
					target = null;
					invincible = true;
					animState = 'I';
				}
			}
		}

	}

	/**
	 * A second AI step with the same lock handling, but measured from getX, getY and the height.
	 * It searches for the nearest monster through GameUtil.isTargetable, and starts an attack when
	 * the target overlaps a square of side attackRange rather than bounds. Unlike updateAi, it
	 * does not check stunned, shot or retain.
	 */
	public void updateAiTarget(Batch batch) {
		if (GameUtil.pauseFlag)
			return;

		if (facingLocked) {
			float x = O();
			float y = Q();
			float a = MathUtils.atan2(targetPoint.y - (getY() + getHeight() / 2), targetPoint.x - (getX() + getWidth() / 2));

			x += MathUtils.cos(a) * getRange(jumpHeight);
			y += MathUtils.sin(a) * getRange(jumpHeight);

			if (moveState == 'E') {
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 320) {
					x = Assets.screenWidth - 320;
					facingLocked = false;
				}
				if (y < 80) {
					if (targetPoint.y >= 90) {
						facingLocked = true;
					} else {
						facingLocked = false;
						y = 80;
					}
				} else if (y > Assets.screenHeight - 420) {
					y = Assets.screenHeight - 420;
					facingLocked = false;
				}
			} else {
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 50) {
					facingLocked = false;
					x = Assets.screenWidth - 50;
				}

				// In this variant the y < 80 case always clamps and ends the lock, with no
				// exception for a high targetPoint.
				if (y < 80) {
					facingLocked = false;
					y = 80;
				} else if (y > Assets.screenHeight - 230) {
					y = Assets.screenHeight - 230;
					facingLocked = false;
				}

			}
			// The locked step is applied only while walking; in other states the unit holds still
			// but can still count as arrived.
			if (animState == 'W') {
				q0(x, y);

				updateTargetPoint();
			}
			// Uses the same half-open containment test as updateAi, but against the box from getX,
			// getY, getWidth and getHeight.
			if (targetPoint.x < getX() || targetPoint.x >= getX() + getWidth() || targetPoint.y < getY() || targetPoint.y >= getY() + getHeight())
				return;
			facingLocked = false;
			invincible = true;
			attacking = false;
			animState = 'I';
			return;
		}

		if (invincible && !attacking) {

			if (world != null && world.size > 0) {
				if (GameUtil.pauseFlag)
					return;
				target = null;
				float minDistance = 80 * 40;
				for (int i = 0; i < world.size; i++) {
					Monster m = world.get(i);

					if (!GameUtil.isTargetable(m))
						continue;

					float d = GameUtil.distanceBetween(this, m);
					if (minDistance > d) {
						target = m;
						invincible = false;
						minDistance = d;
					}
				}
			}

		}
		if (attacking)
			return;
		// An attack needs: the cooldown passed, a living target that is not silenced, the target's
		// O() at most screenWidth - 10, and a search that cleared the ready flag.
		if (knockback >= getAttackInterval() && target != null && !target.dead && !target.isSilenced
				&& target.O() <= Assets.screenWidth - 10 && !invincible) {

			if (bounds.d() + bounds.c() / 2f <= target.getBounds().d() + target.getBounds().c() / 2f) {

				facingRight = true;
			} else {

				facingRight = false;
			}
			Rectangle r = attackArea;
			// attackArea becomes a square of side attackRange, passed to g and offset by half that
			// side from O() + N()/2 and Q() + N()/2. An attackRange of 100 puts the corner 50
			// below and left of that point.
			r.g(O() + N() / 2 - attackRange / 2, Q() + N() / 2 - attackRange / 2, attackRange, attackRange);
			if (!(knockback >= getAttackInterval()))
				return;

			if(attackArea.f(target.getBounds())) {
				Rectangle r2 = target.bounds;
				// walkPoint keeps a point 10 below and left of the target's centre, taken from
				// r2.d() + r2.c()/2 and r2.e() + r2.b()/2.
				walkPoint.q(r2.d() + r2.c() / 2f - 10, r2.e() + r2.b() / 2f - 10);
				
				stateTime = 0;
				animState = 'A';
				return;
			}
			animState = 'W';
			
			float x = O();
			float y = Q();
			// The walk angle here comes from the differences of the Q() and O() values rather than
			// from the centres.
			float a = MathUtils
					.atan2(target.Q() - Q(), target.O() - O());

			x += MathUtils.cos(a) * getRange(jumpHeight);
			y += MathUtils.sin(a) * getRange(jumpHeight);

			if (moveState == 'E') {
				if (x < 187) {
					facingLocked = false;
					x = 187;
				}
				if (x > Assets.screenWidth - 320) {
					x = Assets.screenWidth - 320;
					facingLocked = false;
				}
				if (y < 80) {
					if (targetPoint.y >= 90) {
						facingLocked = true;
					} else {
						facingLocked = false;
						y = 80;
					}
				} else if (y > Assets.screenHeight - 420) {
					y = Assets.screenHeight - 420;
					facingLocked = false;
				}
			}
			q0(x, y);
			updateTargetPoint();
			return;
		}
		// Reached when the unit is not attacking but the attack conditions fail.
		animState = 'I';
	}

	/**
	 * Ends an attack and fires its hook once per attack: onDeath, which is empty in this class,
	 * for a normal attack, or stopAttack when attacking2 is set. With attackDelay above zero, the
	 * hook fires when attackAnimation.d(stateTime) first reaches attackDelay, and resetAttack
	 * waits for attackAnimation.f. With attackDelay 0, both happen together when f is true.
	 */
	public void updateAttackTimer(com.badlogic.gdx.graphics.g2d.Batch batch, float p) {
		if (attackDelay > 0) {
			if (attackAnimation.f(stateTime)) {
				resetAttack();
			} else if (attackAnimation.d(stateTime) >= attackDelay
					&& !returning) {
				// returning latches the hook so it fires only once per attack; resetAttack clears
				// the latch.
				returning = true;
				if (attacking2) {
					stopAttack();
					return;
				} else {
					onDeath();
				}
			}
		} else if (attackAnimation.f(stateTime)) {
			resetAttack();
			if (attacking2) {
				stopAttack();
				return;
			} else {
				onDeath();
			}
		}
	}
	
	/**
	 * The form the heroes override and that drawAttackAnimation calls; the towers override the
	 * libGDX-Batch form above, which this hands on to.
	 */
	public void updateAttackTimer(Batch batch, float p) {
		updateAttackTimer((com.badlogic.gdx.graphics.g2d.Batch) batch, p);
	}

	/**
	 * Takes time off wakeCooldown and shows what is left as a percentage of skillCooldown: 1000
	 * minus 250 leaves 750, so the bar gets 75. copyStats sets both values to lastTime, so a
	 * freshly loaded unit starts at 100.
	 */
	public void updateBuffTimer(long time) {
		float degree = (float) (wakeCooldown -= time) / skillCooldown*100f;
		if(healthBar != null) {
			healthBar.Z0(degree);
		}
		// While the unit is alive and adsEnabled or showTutorial is set, a pooled HitEffect
		// showing the amount with kind 'R' is added to battleGroup and to uiStage, whichever of
		// them exists.
		if (!dead && (GameUtil.adsEnabled||GameUtil.showTutorial)) {
			HitEffect e = Pools.obtain(HitEffect.class);
			e.showDamage(this, 'R', time, false, false, null);
			if(GameUtil.battleGroup != null)
				GameUtil.battleGroup.G0(e);
			if(GameUtil.uiStage != null)
				GameUtil.uiStage.f(e);
		}
		if (wakeCooldown <= 0) {
			die();
		}
	}

	/**
	 * Hit test: returns this only when touchable is true and the point lies in the half-open box
	 * from O() to O() + N() and from Q() to Q() + A(); otherwise returns null.
	 */
	@Override
	public Actor T(float x, float y, boolean touchable) {
		if (!touchable) {
			return null;
		} else if (x < O() || x >= O() + N() || y < Q() || y >= Q() + A()) {
			return null;
		} else {
			return this;
		}
	}

	/**
	 * The value updateAttackTimer compares with attackAnimation.d(stateTime); 0 makes the hook
	 * wait for attackAnimation.f instead.
	 */
	public int attackDelay = 0;
	/**
	 * Set by loadIdleAnimation for tower names; draw's idle case then draws without mirroring and
	 * falls back to the first attack frame when there is no idleAnimation.
	 */
	public boolean ranged = false;
	/**
	 * True while a move to targetPoint is in progress; the AI methods clear it on arrival or when
	 * a screen limit is hit.
	 */
	public boolean facingLocked = false;
	/**
	 * Second-attack flag: it holds the ready flag off in draw, ends through stopAttack in
	 * updateAttackTimer, and lets windKnight search and move during an attack in updateAi.
	 */
	public boolean attacking2 = false;
	/**
	 * Shared by two users: updateAttackTimer uses it as a once-per-attack latch, and updateMove
	 * uses it to mark the walk back to the attackArea centre.
	 */
	public boolean returning = false;
	public boolean skillActive = false;
	public float skillTimer = 0;
	/**
	 * Null until initAnimations runs; updateAi, updateAiTarget and updateMove all use it, so
	 * initAnimations must come first.
	 */
	public Rectangle attackArea = null;
	public Animation<TextureRegion> powerEffect;
	
	/**
	 * Runs only from draw while stunned, and only once O() reaches screenWidth/2 - 250 (390 for a
	 * width of 1280). A ready unit picks a random point inside attackArea and starts walking. A
	 * walking unit steps 1 unit per frame along the angle held in jumpHeight until
	 * walkPoint.k(targetPoint, 5) holds. A unit for which attackArea.f(bounds) is false turns back
	 * toward the attackArea centre.
	 */
	public void updateMove(Batch batch, float p) {
		if (!(O() >= Assets.screenWidth / 2 - 250)) {
			return;
		}

		updateTargetPoint();
		if (!invincible) {
			if (animState != 'W')
				return;

			// Walking back: step, and once walkPoint.k(targetPoint, 5) holds, clear returning and
			// knockback and go idle.
			if (returning) {
				float x = O();
				float y = Q();
				float sp = 1;
				float a = jumpHeight;
				x += MathUtils.cos(a) * sp;
				y += MathUtils.sin(a) * sp;
				q0(x, y);
				walkPoint.q(O(), Q());

				if (!walkPoint.k(targetPoint, 5)) {
					return;
				}
				returning = false;
				knockback = 0;
				animState = 'I';
				return;
			} else if (attackArea.f(bounds)) {
				float x = O();
				float y = Q();
				float sp = 1;
				float a = jumpHeight;
				x += MathUtils.cos(a) * sp;
				y += MathUtils.sin(a) * sp;
				q0(x, y);

				walkPoint.q(O(), Q());
				if (!walkPoint.k(targetPoint, 5)) {
					return;
				}
				knockback = 0;
				animState = 'I';
				return;
			} else {

				// Sets returning and aims at the attackArea centre; the new angle is stored at the
				// end of this method and used from the next frame.
				returning = true;

				updateTargetPoint();

				targetPoint.set(attackArea.x + attackArea.width / 2,
						attackArea.y + attackArea.height / 2);
				if (bounds.x + bounds.width / 2 > targetPoint.x) {
					facingRight = false;
				} else {
					facingRight = true;
				}
			}
		} else {
			// The ready unit leaves the ready state here and walks to a random point inside
			// attackArea.
			invincible = false;
			facingRight = true;
			animState = 'W';
			targetPoint.set(MathUtils.random(attackArea.x, attackArea.x + attackArea.width),
					MathUtils.random(attackArea.y, attackArea.y + attackArea.height));
			if (bounds.x + bounds.width / 2 > targetPoint.x) {
				facingRight = false;
			}
		}

		// jumpHeight is overwritten with the heading angle from getX and getY to targetPoint,
		// while getRange reads the same field as a speed; resetStats puts back the value saved in
		// baseJumpHeight.
		float angle = 0;
		angle = MathUtils.atan2(targetPoint.y - getY(), targetPoint.x - getX());
		jumpHeight = angle;
	}
	
	/**
	 * Only kind 'A' does anything. On true, lifetime * time / 100 is added to attackSpeedMs and to
	 * the running total in buffTotals[1]: lifetime 200 with time 10 adds 20, and a second call
	 * adds 20 more. On false, the whole total is taken back off attackSpeedMs.
	 */
	public void applyCritBuff(boolean bool, char c, int time) {
		if (bool) {
			if (c == 'A') {
				long additionalAttackSpeed = this.lifetime*time/100L;
				buffTotals[1] += additionalAttackSpeed;
				this.attackSpeedMs += additionalAttackSpeed;
			}
		} else {
			if (c == 'A') {
				this.attackSpeedMs -= buffTotals[1];
			}
		}
	}

	/**
	 * Loads the idle sprite, then 10 walk frames and 10 attack frames named "0" to "9" from the
	 * unit's walk.atlas and attack.atlas. world is stored first so the AI methods have the monster
	 * list.
	 */
	public void loadAnimations(float x, float y, String n, Array<Monster> a) {
		n0(n);
		frameIndex = 0;
		world = a;
		
		// Runs first because it reads the hero table into frameDuration, attackState and
		// hurtState. The walk and attack frames below use the current walkFrameDuration and
		// attackFrameDuration, which copyStats sets.
		loadIdleAnimation(x, y, n);
		TextureRegion[] w = new TextureRegion[10];
		TextureAtlas t = Assets.manager.A(
				"image/hero/" + n + "/walk.atlas", TextureAtlas.class);

		for (int i = 0; i < w.length; i++) {
			w[i] = t.o("" + i);
		}
		walkAnimation = new Animation<TextureRegion>(walkFrameDuration, w);

	
		TextureRegion[] w2 = new TextureRegion[10];
		TextureAtlas t2 = Assets.manager.A(
				"image/hero/" + n + "/attack.atlas", TextureAtlas.class);

		for (int i = 0; i < w2.length; i++) {
			w2[i] = t2.o("" + i);
		}
		attackAnimation = new Animation<TextureRegion>(attackFrameDuration, w2);
	}

	/**
	 * Builds the per-unit effects and sizes: a ShapeRenderer except for hurtState 'T', the
	 * 12-frame powerEffect used by drawBuff, attackArea sized through j(60, 60), and bounds
	 * through j(40, 40). For moveState 'E' it also builds the 6-frame appearAnimation that draw
	 * plays in the 'D' state. hurtState and moveState must already hold their values before this
	 * call.
	 */
	public void initAnimations() {
		if(hurtState != 'T') {
			shapeRenderer = new ShapeRenderer();
		}

		TextureRegion[] w = new TextureRegion[12];
		TextureAtlas t = Assets.manager.A(
				"image/effect/tower/power_effect.atlas", TextureAtlas.class);
		for (int i = 0; i < w.length; i++) {
			w[i] = t.q("ef_7", i);
		}
		powerEffect = new Animation<TextureRegion>(0.09f, w);
		attackArea = new Rectangle();
		attackArea.j(60, 60);
		bounds.j(40, 40);

		if (moveState == 'E') {
			TextureRegion[] w3 = new TextureRegion[6];
			TextureAtlas t3 = Assets.manager.A(
					"image/effect/other/otherEffect.atlas", TextureAtlas.class);

			for (int i = 0; i < w3.length; i++) {
				w3[i] = t3.q("appear", i + 1);
			}
			appearAnimation = new Animation<TextureRegion>(0.11f, w3);
		}

	}

	public Animation<TextureRegion> appearAnimation;

	/**
	 * Creates the bar only once, with a range of 0 to 100 in steps of 1 and its background and
	 * knobAfter widened to width. Every call passes 100 to Z0 and passes width and 8 to v0;
	 * updateBuffTimer feeds the same Z0 its percentage.
	 */
	public void initHealthBar(float width) {
		if (healthBar == null) {
			healthBarStyle = GameUtil
					.createHealthBarStyle();
			healthBarStyle.background.setMinWidth(width);
			healthBarStyle.knobAfter.setMinWidth(width);

			healthBar = new ProgressBar(0, 100, 1, false, healthBarStyle);
		}
		healthBar.Z0(100);
		healthBar.v0(width, 8);
	}

	/**
	 * Shifts the spawn point by a per-name offset and reads the frame duration and two type
	 * letters from the hero table. It then builds idleAnimation for heroes and pets, or
	 * attackAnimation for tower names; i0 receives the first frame's c() and b() values.
	 */
	public void loadIdleAnimation(float x, float y, String n) {
		n0(n);

		// position offsets per hero sprite
		if (n.equals("archer")) {
			x -= 35;
			y += 7;
		} else if (n.equals("ninja")) {
			x -= 20;
			y += 12;
		} else if (n.equals("viking")) {
			x -= 38;
		} else if (n.equals("wizard")) {
			x -= 16;
			y += 12;
		} else if (n.equals("iceMage")) {
			x -= 16;
			y += 10;
		} else if (n.equals("buffMage")) {
			x -= 22;
			y += 14;
		} else if (n.equals("bow")) {
			// Tower names also set ranged, which changes how draw shows the idle state.
			ranged = true;
			x -= 42;
			y -= 20;
		} else if (n.equals("knight")) {
			x -= 27;
			y -= 8;
		} else if (n.equals("samurai")) {
			x -= 27;
			y += 4;
		} else if (n.equals("berserker")) {
			x -= 57;
			y += 3;
		} else if (n.equals("windKnight")) {
			x -= 14;
			y += 10;
		} else if (C().equals("pirate")) {
			x -= 25;
			y += 12;
		} else if (C().equals("warlord")) {
			x -= 16;
			y += 14;
		} else if (C().equals("axeKnight")) {
			x -= 8;
			y -= 2;
		} else if (n.equals("darkKnight")) {
			x -= 18;
			y += 12;
		} else if (n.equals("darkMage")) {
			x -= 19;
			y += 13;
		} else if (n.equals("swordsman")) {
			x -= 17.5f;
			y += 12;
		} else if (n.equals("hunter")) {
			x -= 27;
			y += 5;
		}
		else if (n.equals("fireMage")) {
			x -= 14;
			y += 11;
		}
		else if (n.equals("gladiator")) {
			x -= 28;
			y += 8;
		}
		else if (n.equals("cannon1")) {
			ranged = true;
			x -= 33;
		}
		else if (n.equals("ballista")) {
			ranged = true;
			x -= 20;
			y += 6;
		}

		else if (n.equals("mortar")) {
			ranged = true;
			x -= 35;
			y -= 10;
		} else if (n.equals("magma")) {
			ranged = true;
			x -= 45;
			y -= 10;
		}
		else if (n.startsWith("tesla")) {
			ranged = true;
		} else if (n.equals("magic1")) {
			ranged = true;
			x -= 39;
			y -= 10;

		} else if (n.equals("magic2")) {
			ranged = true;
			x -= 22;
			y -= 5;

		} else if (n.equals("pet1")) {
			x -= 32;
			y += 8;

		} else if (n.equals("pet2")) {
			x -= 10;
			y -= 6;

		} else if (n.equals("pet3")) {
			x -= 30;
			y += 10;

		} else if (n.equals("pet4")) {
			x -= 75;
			y -= 5;

		} else {
			// Names not listed above get only a 16 upward shift.
			y += 16;

		}

		// attackState and hurtState, read here as attackType and heroType, decide many branches in
		// loadFromConfig, initAnimations and draw.
		JsonValue characterData = SaveManager.getInstance().getHeroTable().w(n);
		frameDuration = characterData.C("duration");
		attackState = characterData.z("attackType");
		hurtState = characterData.z("heroType");

		if (n.equals("darkKnight")) {
			TextureRegion[] w = new TextureRegion[24];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle_", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("windKnight")) {
			TextureRegion[] w = new TextureRegion[10];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("png_idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("pirate")) {
			TextureRegion[] w = new TextureRegion[12];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("warlord")) {
			TextureRegion[] w = new TextureRegion[7];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/warlord.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("_IDLE", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("axeKnight")) {
			TextureRegion[] w = new TextureRegion[7];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/axeKnight.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("_IDLE", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("darkMage")) {
			TextureRegion[] w = new TextureRegion[12];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.o("Idle" + (i + 1));
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("swordsman") || n.equals("iceMage") || n.equals("buffMage")) {
			TextureRegion[] w = new TextureRegion[12];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("hunter")) {
			TextureRegion[] w = new TextureRegion[12];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				// hunter alone adds 3 to both values passed to i0.
				if (i == 0)
					i0(x, y, w[i].c() + 3, w[i].b() + 3);
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("fireMage")) {
			TextureRegion[] w = new TextureRegion[6];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("gladiator")) {
			TextureRegion[] w = new TextureRegion[24];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("bow")) {
			TextureRegion[] w = new TextureRegion[9];
			TextureAtlas t = Assets.manager.A("image/tower/bow/bow.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("ballista_lvl1_attack_e", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("mortar")) {
			TextureRegion[] w = new TextureRegion[11];
			TextureAtlas t = Assets.manager.A("image/tower/mortar/mortarTower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("mortar_attack_e", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("magma")) {
			TextureRegion[] w = new TextureRegion[7];
			TextureAtlas t = Assets.manager.A("image/tower/magma/magmaTower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("magma_tower_lvl3_cannon_e_attack", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("ballista")) {
			TextureRegion[] w = new TextureRegion[9];
			TextureAtlas t = Assets.manager.A("image/tower/ballista/ballistaTower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("ballista_lvl3_attack_e", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("cannon1") || n.equals("cannon2")) {
			TextureRegion[] w = new TextureRegion[9];
			TextureAtlas t = Assets.manager.A("image/tower/cannon/cannonTower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Cannon_attack_e", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("tesla0")) {
			TextureRegion[] w = new TextureRegion[10];
			TextureAtlas t = Assets.manager.A("image/tower/tesla0/tesla0Tower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("magma_tower_lvl1_attack", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("tesla1")) {
			TextureRegion[] w = new TextureRegion[11];
			TextureAtlas t = Assets.manager.A("image/tower/tesla1/tesla1Tower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("tesla_tower_lvl1_attack", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("tesla2")) {
			TextureRegion[] w = new TextureRegion[11];
			TextureAtlas t = Assets.manager.A("image/tower/tesla2/tesla2Tower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("tesla_tower_lvl2_attack", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("tesla3")) {
			TextureRegion[] w = new TextureRegion[10];
			TextureAtlas t = Assets.manager.A("image/tower/tesla3/tesla3Tower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("ice_tower_lvl3_attack", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			attackAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("magic1")) {
			TextureRegion[] w = new TextureRegion[16];
			Texture texture = Assets.manager.A("image/tower/magic1/magic1Tower.png", Texture.class);
			// The texture is split into a 4 by 4 grid and read row by row into 16 frames.
			TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / 4, texture.getHeight() / 4);
			int index = 0;
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					w[index++] = tmp[row][col];
					if (row == 0 && col == 0)
						i0(x, y, w[0].c(), w[0].b());
				}
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("magic2")) {
			TextureRegion[] w = new TextureRegion[20];
			TextureAtlas t = Assets.manager.A("image/tower/magic2/magic2Tower.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("electricity", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("pet1")) {
			TextureRegion[] w = new TextureRegion[12];
			Texture texture = Assets.manager.A("image/pet/pet1/flying_monster_2_red_flying.png", Texture.class);
			TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / 4, texture.getHeight() / 3);
			// frame order: first row, third row, second row
			w[0] = tmp[0][0];
			w[1] = tmp[0][1];
			w[2] = tmp[0][2];
			w[3] = tmp[0][3];
			w[4] = tmp[2][0];
			w[5] = tmp[2][1];
			w[6] = tmp[2][2];
			w[7] = tmp[2][3];
			w[8] = tmp[1][0];
			w[9] = tmp[1][1];
			w[10] = tmp[1][2];
			w[11] = tmp[1][3];
			i0(x, y, w[0].c(), w[0].b());
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("pet2")) {
			TextureRegion[] w = new TextureRegion[32];
			TextureAtlas t = Assets.manager.A("image/pet/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("Idle", i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("pet3")) {
			TextureRegion[] w = new TextureRegion[8];
			TextureAtlas t = Assets.manager.A("image/pet/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("X-SMALL_01", i + 1);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else if (n.equals("pet4")) {
			TextureRegion[] w = new TextureRegion[20];
			TextureAtlas t = Assets.manager.A("image/pet/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.q("__demon_idle_flames", i);
				// pet4 with bossFlag set passes a fixed 183 and 145 instead of the frame's values.
				if (i == 0) {
					if (bossFlag)
						i0(x, y, 183, 145);
					else
						i0(x, y, w[i].c(), w[i].b());
				}
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		} else {
			TextureRegion[] w = new TextureRegion[10];
			TextureAtlas t = Assets.manager.A("image/hero/" + n + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < w.length; i++) {
				w[i] = t.o("" + i);
				if (i == 0)
					i0(x, y, w[i].c(), w[i].b());
			}
			idleAnimation = new Animation<TextureRegion>(frameDuration, w);
		}
		// bounds is recomputed from the new position once the sprite is built.
		updateTargetPoint();
	}
	
	public com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle healthBarStyle;
	public ProgressBar healthBar;

	public int position = 0;
	public boolean bossFlag = false;

	public Animation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> idleAnimation;
	public Animation<TextureRegion> retainAnimation;
	public Animation<TextureRegion> shotEffect;

	/**
	 * moveState 'E' selects the narrower walk limits, the health bar, death once wakeCooldown is
	 * used up, and appearAnimation.
	 */
	public void setType(char t) {
		moveState = t;
	}

	public void stopAttack() {
		attacking2 = false;
	}

	/**
	 * Starts skillTimer, which draw advances while skillActive is set, and clears returning.
	 */
	public void startSkill(float x, float y) {
		skillActive = true;
		skillTimer = 0;
		returning = false;
	}

	/**
	 * draw shows the shot effect for duration seconds, then clears shotActive; until then updateAi
	 * returns early and stateTime stops.
	 */
	public void startShot(float duration) {
		shotDuration = duration;
		shotTime = 0;
		shotElapsed = 0;
		shotActive = true;
	}

	public void onTargetSearch() {
	}

	/**
	 * draw loops the retain animation for duration seconds, then clears retainActive; until then
	 * updateAi returns early and stateTime stops.
	 */
	public void startRetain(float duration) {
		retainDuration = duration;
		retainTime = 0;
		retainActive = true;
	}

	/**
	 * Restores the values copyStats captured: attackRecovery from attackWindup, deathFade,
	 * jumpHeight, attackSpeedMs from lifetime, and offsetX and aggroCount from their bases. It
	 * also passes attackFrameDuration back to the attack animation through g. It clears the
	 * applyBuff speed total and effect timers; buffAmounts and buffTotals[1] are not touched here.
	 */
	public void resetStats() {
		skillActive = false;
		skillTimer = 0;
		attackRecovery = attackWindup;
		deathFade = baseDeathFade;
		if (attackAnimation != null) {
			attackAnimation.g(attackFrameDuration);
		}
		jumpHeight = baseJumpHeight;
		attackSpeedMs = lifetime;
		offsetX = baseOffsetX;
		aggroCount = baseAggroCount;
		buffTotals[0] = 0;
		buffDuration = 0;
		effectTimer = 0;
	}

	/**
	 * Takes a loaded hero's totals and makes them this unit's current and base values, then marks
	 * the unit alive. lastTime becomes both skillCooldown and wakeCooldown, the pool that
	 * updateBuffTimer drains. attackSpeedMs and lifetime get speed plus bonusHealth percent of it,
	 * in long arithmetic: 200 with a bonusHealth of 50 gives 200 + 10000/100 = 300.
	 */
	public void copyStats(Hero source) {
		long total = source.lastTime;
		this.lastTime = total;
		skillCooldown = total;
		wakeCooldown = total;
		comboCount = source.comboCount;
		kills = source.kills;
		bonusHealth = source.bonusHealth;
		bonusDamage = source.bonusDamage;
		bonusDefense = source.bonusDefense;
		long speed = source.attackSpeedMs;
		lifetime = this.attackSpeedMs = speed + source.bonusHealth * speed / 100L;
		baseOffsetX = offsetX = source.offsetX;
		baseAggroCount = aggroCount = source.aggroCount;
		baseJumpHeight = jumpHeight = source.jumpHeight;
		frameDuration = source.frameDuration;
		walkFrameDuration = source.walkFrameDuration;
		float recovery = source.attackRecovery;
		attackRecovery = recovery;
		// attackRecovery, attackWindup, deathFade and baseDeathFade all start from the same
		// recovery value.
		attackWindup = recovery;
		deathFade = recovery;
		baseDeathFade = recovery;
		float duration = source.attackFrameDuration;
		// The attack frame time grows with recovery: duration 0.1 with recovery 1.0 gives 0.1 -
		// (0.04 - 0.1) = 0.16, and recovery 0.5 gives 0.11.
		attackFrameDuration = duration - (duration / 2.5f - recovery * duration);
		attackRange = source.attackRange;
		regenRate = source.regenRate;
		manaRegen = source.manaRegen;
		attackState = source.attackState;
		hurtState = source.hurtState;
		dead = false;
	}

	/**
	 * Shared goal point: findTarget sets it to a monster's centre, setTargetPosition sets it
	 * directly, updateMove picks points inside attackArea, and updateAi treats positive
	 * coordinates as an aim point that it consumes.
	 */
	public Vector2 targetPoint = new Vector2();
	/**
	 * Scratch point: updateMove copies the current position into it for the distance check, and
	 * updateAiTarget stores a point near the target in it.
	 */
	public Vector2 walkPoint = new Vector2();
	public Animation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> walkAnimation;
	public Animation<? extends com.badlogic.gdx.graphics.g2d.TextureRegion> attackAnimation;

	/**
	 * Skill level strings filled by loadFromConfig, where "0" means the skill is not learned; a
	 * non-"0" wakeSkillLevel sets wakeUp.
	 */
	protected String skill1Level = "0";
	protected String skill2Level = "0";
	protected String skill3Level = "0";
	protected String skill4Level = "0";
	protected String skill5 = "0";
	protected String wakeSkillLevel = "0";
	public boolean wakeUp = false;
	public int levelBonus = 0;

	public int skillSlot = 0;
	public int wakeSlot = 0;
	public float summonTime = 0f;
	public String prestige = "0";
	public String grade = "1";
	public String reinforce = "0";

	/**
	 * Index 0 holds the attack speed added by applyBuff and doubles as its active marker; index 1
	 * sums the additions made by applyCritBuff.
	 */
	public long[] buffTotals = new long[] { 0, 0, 0 };
	public float[] shieldAmounts = new float[] { 0f };
	/**
	 * Index 0 is the amount applyBuff takes off attackRecovery and deathFade; index 1 is the cut
	 * actually made to the attack animation's a() value. Removing the buff adds both back.
	 */
	public float[] buffAmounts = new float[] { 0.0f, 0.0f };
	public int[] counts = new int[] { 0 };

	/**
	 * shotTime counts the whole shot effect, while shotElapsed counts only its animated tail.
	 */
	private float shotTime = 0;
	private float shotDuration = 0;
	private float shotElapsed = 0;
	public boolean shotActive = false;
	private float retainTime = 0;
	private float retainDuration = 0;
	public boolean retainActive = false;

	/**
	 * Per-source breakdowns filled by loadFromConfig, indexed the way the option letters map: 0
	 * for A (bonusHealth), 1 for C (offsetX), 2 for P (aggroCount), 3 for B (bonusDefense). They
	 * are only ever added to, so a second load adds on top.
	 */
	public float[] baseStats = new float[] { 0, 0, 0, 0 };
	public float[] itemStats = new float[] { 0, 0, 0, 0 };
	public float[] skillStats = new float[] { 0, 0, 0, 0 };
	public float[] achieveStats = new float[] { 0, 0, 0, 0 };
	public float[] prestigeStats = new float[] { 0, 0, 0, 0 };
	public float[] infiniteStats = new float[] { 0, 0, 0, 0 };
	public float[] castleStats = new float[] { 0, 0, 0, 0 };
	public float[] skillBonusStats = new float[] { 0, 0, 0, 0 };

	/**
	 * Despite its name, this moves bounds through h to O() + N()/2 - 20 and Q() + A()/2 - 35.
	 * Every q0 call in the AI is followed by it, so overlap tests use the new position.
	 */
	public void updateTargetPoint() {
		float x = O() + N() / 2 - 20;
		float y = Q() + A() / 2 - 35;
		bounds.h(x, y);
	}
	
	/**
	 * powerEffect loops on effectTimer and is drawn 30 right of getX, plus the offsets given to
	 * applyBuff.
	 */
	public void drawBuff(Batch batch, float p) {
		if (!GameUtil.hideEffects) {
			TextureRegion a = powerEffect.c(effectTimer, true);
			batch.draw(a, getX() + 30 + effectOffsetX, getY() + effectOffsetY);
		}

	}

	/**
	 * healthBar starts null, so initHealthBar must have run first; draw calls this only for
	 * moveState 'E'.
	 */
	public void drawHealthBar(Batch batch, float parentAlpha) {
		healthBar.u(batch, parentAlpha);
	}

	public void positionHealthBar() {
		// The bar is placed 25 left of the bounds centre and 35 above the top of bounds, which
		// centres the 50-wide bar that loadFromConfig asks for.
		healthBar.setPosition(bounds.x + bounds.width / 2f - 25, bounds.y + bounds.height + 35);
	}

	public void drawShot(Batch batch, float p) {
		if (!GameUtil.hideEffects) {
			// shotEffect.b receives shotElapsed, which only grows during the last 0.4 seconds of
			// the shot.
			TextureRegion a = shotEffect.b(shotElapsed);
			batch.draw(a, bounds.x + bounds.width / 2f - 18, bounds.y - 10);
		}
	}

	public void drawRetain(Batch batch, float p) {
		if (!GameUtil.hideEffects) {
			TextureRegion a = retainAnimation.c(retainTime, true);
			// Drawn 55 left of the bounds centre at the top of bounds, looping on retainTime.
			batch.draw(a, bounds.x + bounds.width/2f - 55, bounds.y+bounds.height);
		}
	}

	/**
	 * Empty in this class; updateAttackTimer calls it once per normal attack.
	 */
	public void onDeath() {

	}

	/**
	 * Adds the skill to group when done is set, otherwise to GameUtil.battleGroup; nothing happens
	 * if the chosen container is null.
	 */
	public void addEffect(BaseSkill e) {
		if(this.done) {
			if(group == null) {
				return;
			}
		} else {
			if(GameUtil.battleGroup == null) {
				return;
			}
		}
		if(this.done) {
			group.G0(e);
		} else {
			GameUtil.battleGroup.G0(e);
		}
	}

	/**
	 * With flag true it restarts the effect timer and sets the offsets. Only when no speed buff is
	 * active does it also add lifetime * speedIncrease / 100 to attackSpeedMs (200 and 30 give
	 * 60), take attackWindup * attackIncrease / 100 off attackRecovery and deathFade (1.0 and 20
	 * give 0.2), and lower the value that attackAnimation.a() reports before passing it to g. A
	 * second call during a buff only restarts the timer. With flag false, every saved amount is
	 * added back and the totals are cleared.
	 */
	public void applyBuff(int speedIncrease, int attackIncrease, float buffDuration, float offsetX, float offsetY,
			boolean flag) {
		if (flag) {
			this.buffDuration = buffDuration;
			effectTimer = 0;
			effectOffsetX = offsetX;
			effectOffsetY = offsetY;
			if (buffTotals[0] <= 0) {
				long additionalAttackSpeed = this.lifetime*speedIncrease/100L;
				buffTotals[0] = additionalAttackSpeed;
				this.attackSpeedMs += additionalAttackSpeed;
				buffAmounts[0] = this.attackWindup * attackIncrease / 100f;
				if(attackAnimation != null) {
					// hurtState 'S' gets half the cut, with attackIncrease halved by integer
					// division, so 25 becomes 12.
					if(hurtState == 'S')
						buffAmounts[1] = this.attackAnimation.a() * (attackIncrease/2) / 100f/2.5f;
					else
						buffAmounts[1] = this.attackAnimation.a() * attackIncrease / 100f/2.5f;
				}
				this.attackRecovery -= this.buffAmounts[0];
				this.deathFade -= this.buffAmounts[0];
				if(attackAnimation != null) {
					float gg = attackAnimation.a() - buffAmounts[1];
					// The value passed to g may not drop below attackFrameDuration/3, and
					// buffAmounts[1] is lowered to the cut actually made so removal restores it
					// exactly. For example, with a() at 0.1, a cut of 0.02 and attackFrameDuration
					// 0.3, gg is 0.08, which is under 0.1, so the cut becomes 0 and gg becomes
					// 0.1.
					if(gg <= attackFrameDuration/3) {
						buffAmounts[1] += gg - attackFrameDuration/3;
						gg = attackFrameDuration/3;
					}
					this.attackAnimation.g(gg);
				}
			}

		} else {
			// Removal uses the amounts recorded when the buff was applied; draw calls this branch
			// when effectTimer reaches buffDuration.
			this.attackSpeedMs -= buffTotals[0];
			this.attackRecovery += buffAmounts[0];
			this.deathFade += buffAmounts[0];
			if(attackAnimation != null) {
				this.attackAnimation.g(this.attackAnimation.a() + buffAmounts[1]);
			}
			buffTotals[0] = 0;
			buffAmounts[0] = 0;
			buffAmounts[1] = 0;
		}
	}

	public void setTargetPosition(float x, float y) {
		targetPoint.q(x, y);
	}

	/**
	 * Built once from the icon atlas entry named by C() followed by "View".
	 */
	public TextureRegionDrawable getPortrait() {
		if(portrait == null) {
			portrait = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o(C()+"View")));
		}
		return portrait;
	}

	/**
	 * Each frame: store the delta time and advance the timers, draw the ground marker when
	 * autoAttack is off, update the cooldown and stun movement, run the buff, health bar and
	 * animState branch, then draw the shot and retain overlays.
	 */
	@Override
	public void draw(Batch batch, float p) {

		float t = Gdx.graphics.getDeltaTime();
		// burnTimer is the frame's delta time; getRange and every timer below read it.
		burnTimer = t;
		if (!GameUtil.pauseFlag) {
			// stateTime and lifeSteal stop while a shot or retain effect runs, which freezes the
			// animation.
			if (!shotActive && !retainActive) {
				lifeSteal += t;
				stateTime += t;
			}
			if (this.skillActive) {
				this.skillTimer += t;
			}
		}
		
		// With autoAttack off, a filled circle of radius 24 is drawn under the unit at a per-name
		// offset, and some names move it with facing. The shape pass sits between batch.h() and
		// batch.H(), and the GL capability is switched off again after it, so these calls must
		// stay paired.
		if(!autoAttack) {
			shapeRenderer.V(batch.i());
			batch.h();
			Gdx.gl.glEnable(3042);
			shapeRenderer.k(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.I(0.0f, 0.2f, 0.3f, 0.3f);
			float cx = O() + N() / 2;
			float cy = Q();
			if(C().equals("archer")) {
				cx += 5;
				cy += 14;
			} else if(C().equals("wizard")) {
				cx -= 0;
				cy += 6;
			} else if(C().equals("iceMage")) {
				cx -= 7;
				cy += 6+4;
			}  else if(C().equals("buffMage")) {
				cx -= 5;
				cy += 10;
			} else if(C().equals("ninja")) {
				cx -= 2;
				cy += 7;
			} else if(C().equals("viking")) {
				cx += 1;
				cy += 16+1;
			} else if(C().equals("wizard")) {
				cx -= 0;
				cy += 16+3;
			}  else if(C().equals("bow")) {
				cx += 10;
				cy += 27+8;
			}  else if(C().equals("darkKnight")) {
				if(facingRight) {
					cx -= 8;
					cy += 6;
				} else {
					cx += 6;
					cy += 6;
				}
			}  else if(C().equals("windKnight")||C().equals("pirate")) {
				cx -= 0;
				cy += 12;
			} 
			else if(C().equals("warlord")) {
				cx -= 24;
				cy += 5+2;
			} 
			else if(C().equals("axeKnight")) {
				cx -= 22;
				cy += 16+6;
			}
			else if(C().equals("skeleton1")) {
				if(this.facingRight) {
					cx -= 5;
				} else {
					cx += 5;
				}
				cy += 10;
			} else if(C().equals("skeleton2")) {
				if(this.facingRight) {
					cx -= 5;
				} else {
					cx += 5;
				}
				cy += 10;
			}
			else if(C().equals("samurai")) {
				if(this.facingRight) {
					cx += 6;
				} else {
					cx -= 6;
				}
				cy += 14+3;
			}else if(C().equals("berserker")) {
				if(this.facingRight) {
					cx += 8;
				} else {
					cx -= 8;
				}
				cy += 18;
			}
			else if(C().equals("darkMage")) {
				cx -= 4;
				cy += 1+4;
			}else if(C().equals("swordsman")) {
				cx -= 2;
				cy += 2+3;
			}else if(C().equals("hunter")) {
				cx -= 7;
				cy += 13;
			}
			else if(C().equals("fireMage")) {
				cx -= 12;
				cy += 4+6;
			}
			else if(C().equals("gladiator")) {
				cx -= 9;
				cy += 6+0;
			}
			else if(C().equals("knight")) {
				if(this.facingRight) {
					cx += 3;
				} else {
					cx -= 4;
				}
				cy += 19+5;
			}
			else
			 if(C().equals("pet1")) {
					cx -= 3+2;
					cy += 30;
				}else
					 if(C().equals("pet2")) {
							if(this.facingRight) {
								cx -= 12;
							} else {
								cx += 18;
							}
							cy += 32;
						}else
							 if(C().equals("pet3")) {
									cx -= 40;
									cy += 15;
								}else
									 if(C().equals("pet4")) {
											cx -= 28;
											cy += 20+5;
										}
									else
										cy += 16;
			shapeRenderer.q(cx, cy, 24f);
			shapeRenderer.h();
			Gdx.gl.glDisable(3042);
			batch.H();
		}
		
		if(!autoAttack) {
			// With autoAttack off, a frozen unit that is ready and not attacking restarts
			// stateTime and leaves the ready state; attackState 'B' also starts the attack.
			if((frozen)&&invincible&&!attacking) {
				invincible = false;
				this.stateTime = 0;
				if(this.attackState == 'B') {
					animState = 'A';
				}
			}
		}
		// knockback counts every unpaused second spent outside 'A'; drawAttackAnimation resets it,
		// so it measures the time since the last attack.
		if(animState != 'A') {
			if(!GameUtil.pauseFlag) {
				knockback += burnTimer;
			}
		}
		// updateMove runs only while the unit is stunned.
		if(stunned) {
			updateMove(batch,  p);
		}

		if (buffDuration > 0) {
			if (!GameUtil.pauseFlag) {
				effectTimer += burnTimer;
			}
			drawBuff(batch, p);
			// When the buff expires it is undone through applyBuff with flag false.
			if (effectTimer >= buffDuration) {
				buffDuration = 0;
				effectTimer = 0;
				applyBuff(0, 0, 0, 0, 0, false);
			}
		}

		// Units with moveState 'E' and a hurtState other than 'S' carry the health bar, and they
		// enter 'D' once wakeCooldown is used up, even before die() runs.
		if (moveState == 'E' && hurtState != 'S') {
			updateTargetPoint();
			if (!dead) {
				positionHealthBar();
				drawHealthBar(batch, p);
			}
			if (wakeCooldown <= 0) {
				animState = 'D';
			}
		}

		switch (animState) {
		case 'A':
			drawAttackAnimation(batch, p);
			break;
		case 'D':
			if(!GameUtil.pauseFlag)
				deathTimer += burnTimer;
			if (moveState == 'E') {
				if (appearAnimation != null) {
					// When appearAnimation.f(deathTimer) is true, b0() is called instead of
					// drawing; units without appearAnimation draw nothing in 'D'.
					if (appearAnimation.f(deathTimer)) {
						b0();
					} else {
						TextureRegion c = appearAnimation.b(deathTimer);
						batch.draw(c, bounds.x + bounds.width / 2 - 120,
								bounds.y - 50);
					}
				}
			}
			break;
		case 'I':
			// Ready autoAttack units that are not stunned turn back to the right after 2 seconds
			// without attacking.
			if(autoAttack) {
				if((!stunned)&&(knockback >= 2.0f))
					facingRight = true;
			}
			// Ranged units are drawn unmirrored at their position; tower names without
			// idleAnimation show the first attack frame.
			if (ranged) {
				if(idleAnimation != null) {
					if (!GameUtil.hideEffects) {
						batch.draw(idleAnimation.getKeyFrame(stateTime, true), getX(), getY());
					}
				} else {
					if (!GameUtil.hideEffects) {
						batch.draw(attackAnimation.getKeyFrames()[0], getX(), getY(), getOriginX(), getOriginY(), getWidth(),
								A(), I(), J(), H());
					}
				}
			} else {
				drawIdleAnimation(batch, p);
			}
			// During attacking2 the ready flag is held off. Otherwise it comes back once knockback
			// reaches getAttackInterval, which is what lets findTarget and the AI pick a target
			// again.
			if(attacking2) {
				invincible = false;
			} else {
				if (knockback >= getAttackInterval()) {

					invincible = true;
					returning = false;
				}
			}
			break;
		case 'W':
			drawWalkAnimation(batch, p);
			break;
		// Any other state draws the looping idle frame.
		default:
			batch.draw(this.idleAnimation.getKeyFrame(stateTime, true), getX(), getY());

		}
		if (shotActive) {
			if(!GameUtil.pauseFlag)
				shotTime += burnTimer;
			// The four-frame shot effect is built on first use and kept after that.
			if (shotEffect == null) {
				TextureRegion[] w2 = new TextureRegion[4];
				TextureAtlas t2 = Assets.manager.A(
						"image/effect/iceSkill.atlas", TextureAtlas.class);

				for (int i = 0; i < w2.length; i++) {
					w2[i] = t2.q("shotgun_hit", i + 1);
				}
				shotEffect = new Animation<TextureRegion>(0.1f, w2);
			}

			// The effect holds its first frame until the last 0.4 seconds and animates only then:
			// a 2.0-second shot stays still until 1.6 seconds and plays from 1.6 to 2.0.
			if (shotTime > shotDuration - 0.4f) {
				shotElapsed += burnTimer;
				drawShot(batch, p);
			} else {
				if (!GameUtil.hideEffects) {
					batch.draw(shotEffect.getKeyFrames()[0],
							bounds.x + bounds.width / 2 - 18,
							bounds.y - 10);
				}
			}

			if (shotTime >= shotDuration) {
				shotActive = false;
			}
		}

		if (retainActive) {
			if(!GameUtil.pauseFlag)
				retainTime += burnTimer;
			// Built on first use with five frames at 0.095 seconds each.
			if (retainAnimation == null) {
				TextureRegion[] w2 = new TextureRegion[5];
				TextureAtlas t2 = Assets.manager.A(
						"image/weapon/weapon.atlas", TextureAtlas.class);

				for (int i = 0; i < w2.length; i++) {
					w2[i] = t2.q("retain", i + 1);
				}
				retainAnimation = new Animation<TextureRegion>(0.095f, w2);
			}

			drawRetain(batch, p);

			if (retainTime >= retainDuration) {
				retainActive = false;
			}
		}

		// Hands on to the rest of the facade's draw chain, which runs the draw hooks that the
		// subclasses override under the other names (update, render ...) and ends in Actor.draw.
		super.draw(batch, p);
	}

	/**
	 * Turns a saved hero row into stats. Row values pass through cipher.decrypt and are added onto
	 * a fresh Hero from SaveManager.getHero for the saved level; they reach this unit only through
	 * copyStats at the end. Each bonus is also added to its matching breakdown array. Any failure
	 * is printed and swallowed, and if it happens before copyStats, none of the totals reach this
	 * unit.
	 */
	public void loadFromConfig(String heroName, ResultSet row) {
		n0(heroName);
		try {
			CipherUtil cipher = CipherUtil.getInstance();
			int level = Integer.parseInt((cipher.decrypt(row.getString("level"))));
			// Move state 'O' never loads below level 1: a saved 0 becomes 1.
			if (moveState == 'O' && level <= 0) {
				level = 1;
			}
			// The saved level, which the boss and occupy reports send with the deck.
			this.level = level;

			Hero memberHero = SaveManager.getInstance().getHero(heroName, level);
			// baseStats starts from the level's own values, in the same A, C, P, B order as the
			// other breakdowns.
			baseStats[0] = memberHero.bonusHealth;
			baseStats[1] = memberHero.offsetX;
			baseStats[2] = memberHero.aggroCount;
			baseStats[3] = memberHero.bonusDefense;

			String weaponId = row.getString("itemId");
			int weaponBonusValue = 0;
			// Weapon columns are read only when itemId is present, and that item's power starts
			// weaponBonusValue.
			if (weaponId != null) {
				int weaponPowerGrade = Integer.parseInt((cipher.decrypt(row.getString("powerGrade"))));
				int weaponGrade = Integer.parseInt((cipher.decrypt(row.getString("itemLevel"))));

				weaponBonusValue = SaveManager.getInstance().getItemPower(cipher.decrypt(weaponId),
						weaponGrade, weaponPowerGrade);
				String op1 = (cipher.decrypt(row.getString("op1")));
				// An empty option name means an empty slot. Each option goes to applyStatBonus on
				// memberHero and, by its letter, into itemStats: A, P and B are parsed as
				// integers, C as a float.
				if (op1.length() > 0) {
					String op1Data = (cipher.decrypt(row.getString("op1Data")));
					GameUtil.applyStatBonus(memberHero, op1, op1Data);
					if(op1.equals("A")) {
						itemStats[0] += Integer.parseInt(op1Data);
					} else if(op1.equals("C")) {
						itemStats[1] += Float.parseFloat(op1Data);
					} else if(op1.equals("P")) {
						itemStats[2] += Integer.parseInt(op1Data);
					} else if(op1.equals("B")) {
						itemStats[3] += Integer.parseInt(op1Data);
					}
				}
				

				String op2;
				op2 = (cipher.decrypt(row.getString("op2")));
				if (op2.length() > 0) {
					String op2Data = (cipher.decrypt(row.getString("op2Data")));
					GameUtil.applyStatBonus(memberHero, op2, op2Data);

					if(op2.equals("A")) {
						itemStats[0] += Integer.parseInt(op2Data);
					} else if(op2.equals("C")) {
						itemStats[1] += Float.parseFloat(op2Data);
					} else if(op2.equals("P")) {
						itemStats[2] += Integer.parseInt(op2Data);
					} else if(op2.equals("B")) {
						itemStats[3] += Integer.parseInt(op2Data);
					}
				}

				String op3;
				op3 = (cipher.decrypt(row.getString("op3")));
				if (op3.length() > 0) {
					String op3Data = (cipher.decrypt(row.getString("op3Data")));
					GameUtil.applyStatBonus(memberHero, op3, op3Data);

					if(op3.equals("A")) {
						itemStats[0] += Integer.parseInt(op3Data);
					} else if(op3.equals("C")) {
						itemStats[1] += Float.parseFloat(op3Data);
					} else if(op3.equals("P")) {
						itemStats[2] += Integer.parseInt(op3Data);
					} else if(op3.equals("B")) {
						itemStats[3] += Integer.parseInt(op3Data);
					}
				}
				// Grades above 10 add the transcendence power, and each non-empty tsOp level adds
				// a second bonus for the same option letter, built by formatStatValue.
				if (weaponGrade > 10) {
					String transcendencePower = (cipher.decrypt(row.getString("transcendencePower")));
					if (transcendencePower != null && (!transcendencePower.equals(""))) {
						weaponBonusValue += Integer.parseInt(transcendencePower);
					}
					String tsOp1 = (cipher.decrypt(row.getString("tsOp1")));
					String tsOp2 = (cipher.decrypt(row.getString("tsOp2")));
					String tsOp3 = (cipher.decrypt(row.getString("tsOp3")));

					if (tsOp1.length() > 0) {
						int level2 = Integer.parseInt(tsOp1);
						String xx = GameUtil.formatStatValue(op1, level2);
						GameUtil.applyStatBonus(memberHero, op1, xx);

						if(op1.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op1.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op1.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op1.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}

					if (tsOp2.length() > 0) {
						int level2 = Integer.parseInt(tsOp2);
						String xx = GameUtil.formatStatValue(op2, level2);
						GameUtil.applyStatBonus(memberHero, op2, xx);

						if(op2.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op2.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op2.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op2.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}

					if (tsOp3.length() > 0) {
						int level2 = Integer.parseInt(tsOp3);
						String xx = GameUtil.formatStatValue(op3, level2);
						GameUtil.applyStatBonus(memberHero, op3, xx);
						if(op3.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op3.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op3.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op3.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}
				}

			}

			// The second weapon repeats the same steps with column names suffixed by 2.
			int weaponBonusValue2 = 0;
			String weaponId2 = row.getString("itemId2");
			if (weaponId2 != null) {
				int weaponPowerGrade2 = Integer.parseInt(cipher.decrypt(row.getString("powerGrade2")));
				int weaponGrade2 = Integer
						.parseInt(cipher.decrypt(row.getString("itemLevel2")));
				weaponBonusValue2 = SaveManager.getInstance().getItemPower(cipher.decrypt(weaponId2),
						weaponGrade2, weaponPowerGrade2);
				String op1;
				op1 = cipher.decrypt(row.getString("op12"));
				if (op1.length() > 0) {
					String op1Data = (cipher.decrypt(row.getString("op1Data2")));
					GameUtil.applyStatBonus(memberHero, op1, op1Data);

					if(op1.equals("A")) {
						itemStats[0] += Integer.parseInt(op1Data);
					} else if(op1.equals("C")) {
						itemStats[1] += Float.parseFloat(op1Data);
					} else if(op1.equals("P")) {
						itemStats[2] += Integer.parseInt(op1Data);
					} else if(op1.equals("B")) {
						itemStats[3] += Integer.parseInt(op1Data);
					}
				}
				String op2;
				op2 =(cipher.decrypt(row.getString("op22")));
				if (op2.length() > 0) {
					String op2Data = (cipher.decrypt(row.getString("op2Data2")));
					GameUtil.applyStatBonus(memberHero, op2, op2Data);

					if(op2.equals("A")) {
						itemStats[0] += Integer.parseInt(op2Data);
					} else if(op2.equals("C")) {
						itemStats[1] += Float.parseFloat(op2Data);
					} else if(op2.equals("P")) {
						itemStats[2] += Integer.parseInt(op2Data);
					} else if(op2.equals("B")) {
						itemStats[3] += Integer.parseInt(op2Data);
					}
				}

				String op3;
				op3 =(cipher.decrypt(row.getString("op32")));
				if (op3.length() > 0) {
					String op3Data = (cipher.decrypt(row.getString("op3Data2")));
					GameUtil.applyStatBonus(memberHero, op3, op3Data);

					if(op3.equals("A")) {
						itemStats[0] += Integer.parseInt(op3Data);
					} else if(op3.equals("C")) {
						itemStats[1] += Float.parseFloat(op3Data);
					} else if(op3.equals("P")) {
						itemStats[2] += Integer.parseInt(op3Data);
					} else if(op3.equals("B")) {
						itemStats[3] += Integer.parseInt(op3Data);
					}
				}
				if (weaponGrade2 > 10) {
					String transcendencePower2 = (cipher.decrypt(row.getString("transcendencePower2")));
					if (transcendencePower2 != null && (!transcendencePower2.equals(""))) {
						weaponBonusValue2 += Integer.parseInt(transcendencePower2);
					}
					String tsOp12 = (cipher.decrypt(row.getString("tsOp12")));
					String tsOp22 = (cipher.decrypt(row.getString("tsOp22")));
					String tsOp32 = (cipher.decrypt(row.getString("tsOp32")));

					if (tsOp12.length() > 0) {
						int level23 = Integer.parseInt(tsOp12);
						String xx = GameUtil.formatStatValue(op1, level23);
						
						GameUtil.applyStatBonus(memberHero, op1, xx);

						if(op1.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op1.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op1.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op1.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}

					if (tsOp22.length() > 0) {
						int level23 = Integer.parseInt(tsOp22);
						String xx = GameUtil.formatStatValue(op2, level23);
						
						GameUtil.applyStatBonus(memberHero, op2, xx);

						if(op2.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op2.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op2.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op2.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}

					if (tsOp32.length() > 0) {
						
						int level23 = Integer.parseInt(tsOp32);
						String xx = GameUtil.formatStatValue(op3, level23);
						
						GameUtil.applyStatBonus(memberHero, op3, xx);

						if(op3.equals("A")) {
							itemStats[0] += Integer.parseInt(xx);
						} else if(op3.equals("C")) {
							itemStats[1] += Float.parseFloat(xx);
						} else if(op3.equals("P")) {
							itemStats[2] += Integer.parseInt(xx);
						} else if(op3.equals("B")) {
							itemStats[3] += Integer.parseInt(xx);
						}
					}
				}
			}

			// The power of both weapons is stored in comboCount and added to lastTime and
			// attackSpeedMs; lastTime later becomes the wakeCooldown pool in copyStats.
			int weaponBonus = weaponBonusValue + weaponBonusValue2;
			memberHero.comboCount = weaponBonus;
			memberHero.lastTime += weaponBonus;
			memberHero.attackSpeedMs += weaponBonus;

			// hurtState 'M' units skip the grade, reinforce and achievement bonuses.
			if (memberHero.hurtState != 'M') {
				JsonValue evolveTable = SaveManager.getInstance().getOptionData().w("evolveTbl");
				grade = (cipher.decrypt(row.getString("grade")));
				int g = Integer.parseInt(grade);

				// A grade of 1 or more adds its power and takes its speed off attackRecovery.
				if (g >= 1) {
					JsonValue gradeTable = evolveTable.w("evolve").w(Integer.toString(g));
					int b = gradeTable.F("power");
					float s = gradeTable.C("speed");
					memberHero.bonusHealth += b;
					memberHero.attackRecovery -= s;
					baseStats[0] += b;
				}

				reinforce = (cipher.decrypt(row.getString("reinforce")));
				// A reinforce value of "0" means none; any other value adds power and
				// criticalPower from its table entry.
				if (!reinforce.equals("0")) {
					JsonValue reinforceTable = evolveTable.w("reinforce").w(reinforce);

					int b = reinforceTable.F("power");
					int r = reinforceTable.F("criticalPower");
					memberHero.bonusHealth += b;
					memberHero.aggroCount += r;
					baseStats[0] += b;
					baseStats[2] += r;
				}

				int monsterKill = Integer.parseInt((cipher.decrypt(row.getString("monsterKill"))));
				JsonValue.JsonIterator it0 = SaveManager.getInstance().getQuestTable().w("achievement").iterator();

				while (it0.hasNext()) {
					JsonValue at0 = it0.next();
					int need = at0.F("data");
					// Units other than type 'H' need half the kills, by integer division: a
					// threshold of 25 becomes 12. Every reached achievement counts, not only the
					// highest.
					if (memberHero.hurtState != 'H')
						need = need / 2;
					if (monsterKill >= need) {
						char hs2 = at0.z("skillType");
						int hd2 = at0.F("skillData");
						if (hs2 == 'A') {
							memberHero.bonusHealth += hd2;
							achieveStats[0] += hd2;
						} else if (hs2 == 'P') {
							memberHero.aggroCount += hd2;
							achieveStats[2] += hd2;
						}
					}
				}
			}

			JsonValue infiniteTable = SaveManager.getInstance().getInfiniteTable();
			JsonValue occupyTable = SaveManager.getInstance().getOccupyTable();
			JsonValue magicTable = SaveManager.getInstance().getMagicTable();

			// Builds the castle id list as a quoted, comma-separated list in parentheses, each id
			// passed through cipher.encrypt. The ids depend on hurtState, and infinite05 always
			// comes first.
			StringBuffer sb = new StringBuffer();
			sb.append("('");
			sb.append(cipher.encrypt("infinite05"));
			sb.append("',");
			if (memberHero.hurtState == 'P') {
				sb.append("'");
				sb.append(cipher.encrypt("infinite11"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite18"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy03"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy06"));
				sb.append("',");
			} else if (memberHero.hurtState == 'B' || memberHero.hurtState == 'T') {
				sb.append("'");
				sb.append(cipher.encrypt("infinite06"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite13"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite18"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy02"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy05"));
				sb.append("',");
			} else if (memberHero.hurtState == 'H') {
				sb.append("'");
				sb.append(cipher.encrypt("infinite12"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy01"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("occupy04"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite16"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite17"));
				sb.append("',");
			} else if (memberHero.hurtState == 'M') {
				sb.append("'");
				sb.append(cipher.encrypt("infinite19"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("magic01"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("magic02"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("magic03"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("magic04"));
				// The 'M' list ends without a trailing comma, so only the closing parenthesis is
				// appended below; other types end with infinite07 to infinite09 and the
				// parenthesis.
				sb.append("'");
			}

			if (memberHero.hurtState != 'M') {
				sb.append("'");
				sb.append(cipher.encrypt("infinite07"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite08"));
				sb.append("',");
				sb.append("'");
				sb.append(cipher.encrypt("infinite09"));
				sb.append("')");
				
			} else {
				sb.append(")");
			}

			ResultSet rs = SaveManager.getInstance().query(
			"castle",
			"id,level",
			"id in "+
			sb.toString());

			// Each castle row found adds its level's data to the stat that matches both its id and
			// the unit type; ids that do not match the type add nothing.
			while (rs.next()) {
				String castleId = cipher.decrypt(rs.getString("id"));
				String castleLevel = cipher.decrypt(rs.getString("level"));
				if (castleId.startsWith("occupy")) {
					JsonValue occ = occupyTable.w(castleId).w("levelTbl").w(castleLevel);
					if (castleId.equals("occupy01") && memberHero.hurtState == 'H') {
						int d = occ.F("data");
						memberHero.bonusHealth += d;
						baseStats[0] += d;
					} else if (castleId.equals("occupy04") && memberHero.hurtState == 'H') {
						int d = occ.F("data");
						memberHero.aggroCount += d;
						baseStats[2] += d;
					} else if (castleId.equals("occupy02")
							&& (memberHero.hurtState == 'B' || memberHero.hurtState == 'T')) {
						int d = occ.F("data");
						memberHero.bonusHealth += d;
						baseStats[0] += d;
					} else if (castleId.equals("occupy05")
							&& (memberHero.hurtState == 'B' || memberHero.hurtState == 'T')) {
						int d = occ.F("data");
						memberHero.aggroCount += d;
						baseStats[2] += d;
					} else if (castleId.equals("occupy03") && memberHero.hurtState == 'P') {
						int d = occ.F("data");
						memberHero.bonusHealth += d;
						baseStats[0] += d;
					} else if (castleId.equals("occupy06") && memberHero.hurtState == 'P') {
						int d = occ.F("data");
						memberHero.aggroCount += d;
						baseStats[2] += d;
					}
				} else if (castleId.startsWith("magic0")) {
					JsonValue infi = magicTable.w(castleId).w("levelTbl").w(castleLevel);
					if ((castleId.equals("magic01") || castleId.equals("magic02"))
							&& memberHero.hurtState == 'M') {
						int hp = infi.F("data");
						memberHero.bonusHealth += hp;
					} else if (castleId.equals("magic03") && memberHero.hurtState == 'M') {
						float sp = infi.C("data");
						memberHero.offsetX += sp;
					} else if (castleId.equals("magic04") && memberHero.hurtState == 'M') {
						int sh = infi.F("data");
						memberHero.aggroCount += sh;
					}
				} else {
					JsonValue infi = infiniteTable.w(castleId).w("levelTbl").w(castleLevel);
					if (castleId.equals("infinite05") && memberHero.hurtState != 'M') {
						int hp = infi.F("data");
						memberHero.bonusHealth += hp;
						infiniteStats[0] += hp;
					} else if ((castleId.equals("infinite06") && (memberHero.hurtState == 'B' || memberHero.hurtState == 'T'))
							|| (castleId.equals("infinite11") && memberHero.hurtState == 'P')
							|| (castleId.equals("infinite12") && memberHero.hurtState == 'H')) {
						float sp = infi.C("data");
						memberHero.offsetX += sp;
						infiniteStats[1] += sp;
					} else if ((castleId.equals("infinite07") && memberHero.hurtState != 'M')) {
						int hp = infi.F("data");
						memberHero.aggroCount += hp;
						infiniteStats[2] += hp;
					} else if ((castleId.equals("infinite08") && (memberHero.hurtState == 'B' || memberHero.hurtState == 'T'))) {
						int hp = infi.F("data");
						memberHero.bonusHealth += hp;
						infiniteStats[0] += hp;
					} else if (castleId.equals("infinite09") && memberHero.hurtState == 'P') {
						int hp = infi.F("data");
						memberHero.bonusHealth += hp;
						infiniteStats[0] += hp;
					} else if (castleId.equals("infinite13")
							&& (memberHero.hurtState == 'B' || memberHero.hurtState == 'T')) {
						int hp = infi.F("data");
						// infinite13 assigns bonusDefense rather than adding to it, replacing the
						// value it held before.
						memberHero.bonusDefense = hp;
						infiniteStats[3] += hp;
					} else if (castleId.equals("infinite16") && memberHero.hurtState == 'H'
							&& memberHero.attackState == 'A') {
						int sp = infi.F("data");
						memberHero.lastTime += sp;
						memberHero.attackSpeedMs += sp;
					} else if (castleId.equals("infinite17") && memberHero.hurtState == 'H'
							&& memberHero.attackState == 'B') {
						int sp = infi.F("data");
						memberHero.lastTime += sp;
						memberHero.attackSpeedMs += sp;
					} else if ((castleId.equals("infinite18") && (memberHero.hurtState == 'B' || memberHero.hurtState == 'T' || memberHero.hurtState == 'P'))) {
						int sp = infi.F("data");
						memberHero.lastTime += sp;
						memberHero.attackSpeedMs += sp;
					} else if (castleId.equals("infinite19") && memberHero.hurtState == 'M') {
						int hp = infi.F("data");
						memberHero.bonusHealth += hp;
					}
				}
			}

			QuestManager qm = QuestManager.getInstance();

			// QuestManager bonuses: every type except 'M' gets the general attack and crit bonus,
			// plus one type-specific pair.
			if (memberHero.hurtState != 'M') {
				memberHero.bonusHealth += qm.getAttackBonus();
				memberHero.aggroCount += qm.getCritBonus();
				castleStats[0] += qm.getAttackBonus();
				castleStats[2] += qm.getCritBonus();
				if (memberHero.hurtState == 'T' || memberHero.hurtState == 'B') {
					memberHero.bonusHealth += qm.attackTotal;
					memberHero.aggroCount += qm.passTotal;
					castleStats[0] += qm.attackTotal;
					castleStats[2] += qm.passTotal;
				} else if (memberHero.hurtState == 'P') {
					memberHero.bonusHealth += qm.attackPower;
					memberHero.aggroCount += qm.passPower;
					castleStats[0] += qm.attackPower;
					castleStats[2] += qm.passPower;
				}  else {
					memberHero.bonusHealth += qm.attackHit;
					memberHero.aggroCount += qm.passHit;
					castleStats[0] += qm.attackHit;
					castleStats[2] += qm.passHit;
				}
			}

			if (memberHero.hurtState != 'M') {
				skill1Level = (cipher.decrypt(row.getString("skill1")));
				skill2Level = (cipher.decrypt(row.getString("skill2")));
				skill3Level = (cipher.decrypt(row.getString("skill3")));
				skill4Level = (cipher.decrypt(row.getString("skill4")));
				skill5 = (cipher.decrypt(row.getString("skill5")));
				wakeSkillLevel = (cipher.decrypt(row.getString("wakeSkill")));
				// Only hunter and warlord gain stats from the wake skill: levels 1 to 3 add 40, 60
				// or 80 to bonusDefense and 4, 6 or 8 to offsetX.
				if (!wakeSkillLevel.equals("0")) {
					wakeUp = true;
					if (heroName.equals("hunter") || heroName.equals("warlord")) {
						switch (wakeSkillLevel) {
						case "1":
							memberHero.bonusDefense += 40;
							memberHero.offsetX += 4;
							skillStats[1] += 4;
							skillStats[3] += 40;
							break;
						case "2":
							memberHero.bonusDefense += 60;
							memberHero.offsetX += 6;
							skillStats[1] += 6;
							skillStats[3] += 60;
							break;
						case "3":
							memberHero.bonusDefense += 80;
							memberHero.offsetX += 8;
							skillStats[1] += 8;
							skillStats[3] += 80;
							break;
						default:

						}
					}
				}

				JsonValue hs = SaveManager.getInstance().getHeroTable();
				hs = hs.w(heroName).w("skill");

				skillTable = hs;
				if (skillTable != null) {
					JsonValue.JsonIterator it = hs.iterator();
					while (it.hasNext()) {
						JsonValue row2 = it.next();
						// Each skill's level is read from the row column named by row2.j, then
						// looked up in that skill's own level table.
						String level23 = (cipher.decrypt(row.getString(row2.j)));

						char skillType = row2.z("skillType");

						// Type 'E' skills add nothing here; every other type needs a level above
						// 0.
						if (skillType == 'E') {

						} else {
							if (Integer.parseInt(level23) > 0) {
								if (skillType == 'T') {
									// For magic1 and magic2, a 'T' skill also adds its data to
									// aggroCount.
									if (heroName.equals("magic1")||heroName.equals("magic2")) {
										int po = row2.w("level").w(level23).F("data");
										memberHero.aggroCount += po;
										skillStats[2] += po;
									}
									int hp = row2.w("level").w(level23).F("data2");
									memberHero.bonusHealth += hp;
									skillStats[0] += hp;
								} else if (skillType == 'A') {
									int hp = row2.w("level").w(level23).F("data");
									memberHero.bonusHealth += hp;
									skillStats[0] += hp;
								} else if (skillType == 'C') {
									float sp = row2.w("level").w(level23).C("data");
									memberHero.offsetX += sp;
									skillStats[1] += sp;
								} else if (skillType == 'P') {
									int po = row2.w("level").w(level23).F("data");
									memberHero.aggroCount += po;
									skillStats[2] += po;
								} else if (skillType == 'S') {
									int sp = row2.w("level").w(level23).F("data");							
									// 'S' cuts deathFade and attackRecovery by data percent: a
									// value of 10 turns a recovery of 1.0 into 0.9.
									memberHero.deathFade -= memberHero.deathFade * sp / 100;
									memberHero.attackRecovery -= memberHero.attackRecovery * sp / 100;
								} else if (skillType == 'W') {
									float sp = row2.w("level").w(level23).C("data");
									memberHero.manaRegen -= sp;
								} else if (skillType == 'G') {
								// 'G' counts only for axeKnight's skill3, using its data2 value.
								if(heroName.equals("axeKnight")&&row2.j.equals("skill3")) {
									float sp = row2.w("level").w(level23).C("data2");							
									memberHero.offsetX += sp;
									skillStats[1] += sp;
								}
								}
							}
						}
					}
				}

				prestige = (cipher.decrypt(row.getString("prestige")));
				// A prestige other than "0" enables the four prestige skills, and each one adds
				// its level's data to one stat.
				if (prestige != null && (!prestige.equals("0"))) {
					JsonValue pt = SaveManager.getInstance().getOptionData().w("evolveTbl");
					JsonValue prestigeTable = pt.w("prestigeSkill");
					String prestigeSkill1 = (cipher.decrypt(row.getString("prestigeSkill1")));
					String prestigeSkill2 = (cipher.decrypt(row.getString("prestigeSkill2")));
					String prestigeSkill3 = (cipher.decrypt(row.getString("prestigeSkill3")));
					String prestigeSkill4 = (cipher.decrypt(row.getString("prestigeSkill4")));

					if (!prestigeSkill1.equals("0")) {
						int hp = prestigeTable.w("prestigeSkill1").w("level").w(prestigeSkill1).F("data");
						memberHero.bonusHealth += hp;
						prestigeStats[0] += hp;
					}
					if (!prestigeSkill2.equals("0")) {
						float hp = prestigeTable.w("prestigeSkill2").w("level").w(prestigeSkill2).C("data");
						memberHero.offsetX += hp;
						prestigeStats[1] += hp;
					}
					if (!prestigeSkill3.equals("0")) {
						int hp = prestigeTable.w("prestigeSkill3").w("level").w(prestigeSkill3).F("data");
						memberHero.aggroCount += hp;
						prestigeStats[2] += hp;
					}
					if (!prestigeSkill4.equals("0")) {
						int hp = prestigeTable.w("prestigeSkill4").w("level").w(prestigeSkill4).F("data");
						memberHero.bonusDefense += hp;
						prestigeStats[3] += hp;
					}
				}

				// Quest skill levels add dataAdd times the level, so dataAdd 5 at level 3 gives
				// 15. Where it goes depends on the two-letter type and the unit's hurtState and
				// attackState.
				HashMap<String, Integer> skillLevels = qm.getSkillLevels();
				Iterator<String> it2 = skillLevels.keySet().iterator();
				JsonValue ms = qm.getSkillTable();
				while (it2.hasNext()) {
					String stageId = it2.next();
					int level23 = skillLevels.get(stageId);

					if (level23 > 0) {
						JsonValue msSub = ms.w(stageId);

						String skillType = (msSub.L("skillType"));
						int skillData = msSub.F("dataAdd") * level23;

						if (skillType.equals("AA") || (skillType.equals("HA")&&memberHero.hurtState == 'H')
								|| (skillType.equals("TA")&&(memberHero.hurtState == 'B' || memberHero.hurtState == 'T' || memberHero.hurtState == 'P'))
								|| (skillType.equals("RA")&&memberHero.hurtState == 'H'&&memberHero.attackState == 'B')
								|| (skillType.equals("MA")&&memberHero.hurtState == 'H'&&memberHero.attackState == 'A')) {
							memberHero.bonusHealth += skillData;
							skillBonusStats[0] += skillData;
						} else if (skillType.equals("AB")) {
							memberHero.bonusDefense += skillData;
							skillBonusStats[3] += skillData;
						} else if (skillType.equals("AP") || (skillType.equals("HP")&&memberHero.hurtState == 'H')
								|| (skillType.equals("TP")&&(memberHero.hurtState == 'B' || memberHero.hurtState == 'T' || memberHero.hurtState == 'P'))
								|| (skillType.equals("RP")&&memberHero.hurtState == 'H'&&memberHero.attackState == 'B')
								|| (skillType.equals("MP")&&memberHero.hurtState == 'H'&&memberHero.attackState == 'A')
								) {
							memberHero.aggroCount += skillData;
							skillBonusStats[2] += skillData;
						} else if ((skillType.equals("TC")&&(memberHero.hurtState == 'B' || memberHero.hurtState == 'T' || memberHero.hurtState == 'P'))) {
							memberHero.offsetX += skillData;
							skillBonusStats[1] += skillData;
						} else if (skillType.startsWith("W")) {
							boolean isWeaponSkill = false;
							if (skillType.equals("WS")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("S")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WB")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("B")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WE")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("E")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WM")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("M")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WD")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("D")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WK")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("K")) {
								isWeaponSkill = true;
							} else if (skillType.equals("WP")&&memberHero.hurtState == 'H'&&memberHero.heroName.equals("P")) {
								isWeaponSkill = true;
							}
							if(isWeaponSkill) {
								memberHero.kills = skillData;
								memberHero.lastTime += skillData;
								memberHero.attackSpeedMs += skillData;
							}
						} else if ((skillType.equals("AT")&&(memberHero.hurtState == 'B' || memberHero.hurtState == 'T' || memberHero.hurtState == 'P'))) {
							memberHero.kills = skillData;
							memberHero.lastTime += skillData;
							memberHero.attackSpeedMs += skillData;
						}
					}
				}
			}

			// position falls back to 0 when the column is empty or null.
			String position = (row.getString("position"));
			if(GameUtil.nullToEmpty(position).equals(""))
				this.position = 0;
			else
				this.position = Integer.parseInt(position);

			// copyStats runs last so that every bonus above reaches this unit.
			copyStats(memberHero);
			
			// Only moveState 'E' units that are not type 'M' get the 50-wide health bar.
			if(moveState == 'E' && memberHero.hurtState != 'M') {
				 initHealthBar(50);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** The hero's unit name ("archer", "magicScroll1", ...); the name that credits its damage. */
	public String getHeroClass() {
		return getName();
	}

	/**
	 * Returns getName(), as getHeroClass and getHeroId do.
	 */
	public String getSkillName() {
		return getName();
	}

	/**
	 * reset and resetState both end in resetStats.
	 */
	public void reset() {
		resetStats();
	}

	public void resetState() {
		reset();
	}

	/** Base values captured in copyStats and restored by resetStats. */
	private float baseDeathFade = 0f;
	private float baseJumpHeight = 0f;
	public float baseOffsetX = 0f;
	public int baseAggroCount = 0;

	/**
	 * Skill 1 value: damage percent of the empowered attack that comes every frameCount+1
	 * attacks. Skill 2 value: damage percent of the cast skill. Both are read by the skills.
	 */
	public int skill1Damage = 0;
	public int skill2Power = 0;

	/** Same as {@link #onTargetSearch()}; the towers call it before they pick a target. */
	public void onAttackStart() {
		onTargetSearch();
	}

	/**
	 * Pet skill 2 second value ("data2"): pet3 adds it to every hero's stat, pet4 to every hero's
	 * rate (MonsterSpawner's pet bonuses).
	 */
	public float skillTwoExtra = 0f;

	// Name StageScene calls the hero id by (hero rows are keyed by the hero name)
	public String getHeroId() {
		return getName();
	}

	/** The name the hero cards (HeroDialog) call loadIdleAnimation by, for the card's idle sprite. */
	public void initSprite(float x, float y, String n) {
		loadIdleAnimation(x, y, n);
	}

	/** The name the hero cards (HeroDialog) call loadFromConfig by. */
	public void loadStats(String heroName, ResultSet row) {
		loadFromConfig(heroName, row);
	}
}
