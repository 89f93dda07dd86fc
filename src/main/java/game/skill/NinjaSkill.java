/*
 * Throws a ninja weapon from the hero in a straight line toward a target point and hits the first
 * targetable monster its polygon touches. launch sets the per-throw values, the damage scaling,
 * the rotation and the heading. draw then waits a delay chosen by type, draws and moves the weapon
 * each unpaused frame, and checks collisions. A plain throw calls dealDamage and finish on its
 * first hit. A poisonous throw attaches instead: it poisons the struck monster through applyHit,
 * poisons other monsters in a 90 by 90 area on the next frame, and plays a 16-frame poison cloud
 * there.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.Sprite;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import com.badlogic.gdx.math.MathUtils;
import u1.Polygon;
import u1.Vector2;
import e1.Texture;
import com.badlogic.gdx.Gdx;

public class NinjaSkill extends BaseSkill {
	/**
	 * Clock for the poison cloud, advanced by the frame delta while attached.
	 */
	private float poisonTime = 0.0F;
	private boolean attached = false;
	private boolean hitStarted = false;
	private boolean poisonous = false;
	private int type = 0;
	/**
	 * This int shadows the inherited damage. It holds a percentage bonus for boss hits, while
	 * super.damage holds the base amount.
	 */
	private int damage = 50;
	/**
	 * Percentage of lifetime used as the poison duration.
	 */
	private int range = 50;
	private float speed = 3.0f;
	private long duration = 0L;
	/**
	 * Monsters already poisoned by the direct hit; the area spread skips them.
	 */
	Array hitTargets = new Array();
	private Sprite weaponSprite;
	public Animation<TextureRegion> ninjaFrames;
	public Animation<TextureRegion> smokeFrames;

	public NinjaSkill() {
		this.weaponSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("ninjaWeapon"));
		TextureRegion[] ninjaFrames = new TextureRegion[3];
		TextureAtlas atlas = Assets.manager.get("image/weapon/weapon.atlas", TextureAtlas.class);
		for (int i = 0; i < ninjaFrames.length; i++) {
			ninjaFrames[i] = atlas.findRegion("ninja" + i);
		}
		this.ninjaFrames = new Animation(0.08f, ninjaFrames);
		this.frameDuration = 0.3f;
		this.hitScale = 0.5f;
		this.setBounds(0.0F, 0.0F, this.weaponSprite.getRegionWidth(), this.weaponSprite.getRegionHeight());
		this.setZIndex(8);
		// The collision box is the sprite's size with 40 trimmed from its right side.
		this.hitPolygon = new Polygon(new float[] { 0.0f, 0.0f, this.getWidth() - 40.0f, 0.0f, this.getWidth() - 40.0f,
				this.getHeight(), 0.0f,
				this.getHeight() });
		this.hitArea.setSize(90.0F, 90.0F);
		TextureRegion[] frames = new TextureRegion[16];
		Texture texture = Assets.manager.get("image/effect/poision.png", Texture.class);
		// The poison sheet is cut into a 4 by 4 grid and read row by row into 16 frames, lasting
		// 0.64 s in total.
		TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / 4, texture.getHeight() / 4);
		int index = 0;
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				frames[index++] = tmp[i][j];
			}
		}

		this.animation = new Animation(0.04f, frames);
		TextureRegion[] beam = new TextureRegion[15];
		atlas = Assets.manager.get("image/effect/ninjaSkill1.atlas", TextureAtlas.class);
		for (int i = 0; i < beam.length; ++i) {
			beam[i] = atlas.findRegion("smoke_3", i);
		}
		this.smokeFrames = new Animation(0.1F, beam);
	}

	public void launch(Hero2 hero, Array<Monster> targets, Vector2 target, int type, boolean poisonous,
			boolean dropDmg, int damage, int range, float speed) {
		super.begin(hero, targets, target);
		this.type = type;
		this.damage = damage;
		this.range = range;
		this.speed = speed;
		if (dropDmg) {
			if (!poisonous) {
				// The base damage is scaled only with dropDmg: by skill1Damage for plain throws,
				// or by skill2Power for poisonous ones.
				super.damage = this.caster.skill1Damage * super.damage / 100L;
			} else {
				super.damage = this.caster.skill2Power * super.damage / 100L;
				this.hitTargets.clear();
			}
		}

		// Example: lifetime 3000 and range 50 give a poison duration of 1500.
		this.duration = this.lifetime * range / 100L;
		this.poisonous = poisonous;
		this.attached = false;
		this.hitStarted = false;
		this.poisonTime = 0.0F;
		this.setPosition(hero.getX() + hero.getWidth() / 2.0F + 10.0f,
				hero.getY() + hero.getHeight() / 2.0F - 20.0f);
		float centerX = this.getX() + this.getOriginX();
		float centerY = this.getY() + this.getOriginY();
		this.point.set(target.x - centerX, target.y - centerY);
		// The rotation points the sprite from its center toward the target; subtracting 360 leaves
		// the direction unchanged.
		float angle = this.point.angle() - 360.0F;
		this.setRotation(angle);
		this.hitPolygon.setRotation(angle);
		float dx = target.x - this.getX();
		float dy = target.y - this.getY();
		// Heading in radians, measured from the sprite's corner, used for each step of movement.
		this.angle = MathUtils.atan2(dy, dx);
		this.boost = hero.jumpHeight;

		this.setPosition(this.getX(), this.getY());
		this.hitPolygon.setPosition(this.getX(), this.getY());
		this.hitArea.setPosition(this.getX(), this.getY());
	}

	public void applyHit(Monster enemy, boolean crit) {
		long dmg;
		boolean isCrit;
		String name;
		float spd;
		long duration;
		if (enemy.monsterType == 'B') {
			int percent = this.damage;
			if (this.bonusDefense > 0) {
				percent = percent + this.bonusDefense;
			}

			// Example for a boss: base 200, percent 50 and bonusDefense 10 give percent 60, so
			// damage is 200 + 120 = 320 and duration is 1500 + 900 = 2400.
			dmg = super.damage + (super.damage * percent) / 100L;
			duration = this.duration + (percent * this.duration) / 100L;
			if (crit) {
				isCrit = GameUtil.rollOutOfTen((float) this.offsetX / 10.0F);
				if (isCrit) {
					// A crit adds aggroCount percent: aggroCount 50 turns 320 into 480.
					dmg += ((long) this.aggroCount * dmg) / 100L;
				}
			} else {
				super.damage = 0L;
				isCrit = false;
			}

			name = this.caster.getSkillName();
			spd = this.speed;
		} else {
			dmg = super.damage;
			if (crit) {
				isCrit = GameUtil.rollOutOfTen((float) this.offsetX / 10.0F);
				if (isCrit) {
					dmg += ((long) this.aggroCount * dmg) / 100L;
				}
			} else {
				super.damage = 0L;
				isCrit = false;
			}

			name = this.caster.getSkillName();
			duration = this.duration;
			spd = this.speed;
		}

		enemy.applyPoison(name, dmg, duration, isCrit, spd);
	}

	@Override
	public boolean isFinished() {
		return this.finished;
	}

	@Override
	public void reset() {
		this.finished = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!this.finished) {
			if (this.attached) {
				if (!this.hitStarted) {
					// The area spread runs once per throw; hitStarted stays set until the next
					// launch.
					this.hitStarted = true;
					if (this.targets != null) {
						for (int i = 0; i < this.targets.size; ++i) {
							Monster enemy = (Monster) this.targets.get(i);
							if (GameUtil.isTargetable(enemy)) {
								// The area sits 30 right of and 40 below the weapon's corner.
								this.hitArea.setPosition(this.getX() + 30.0F, this.getY() - 40.0F);
								if (enemy.getBounds().overlaps(this.hitArea)
										&& !this.hitTargets.contains(enemy, true)) {
									this.applyHit(enemy, false);
								}
							}
						}
					}
				}
				if (this.hitStarted) {
					this.poisonTime += Gdx.graphics.getDeltaTime();
					if (!this.animation.isAnimationFinished(this.poisonTime)) {
						if (GameUtil.hideEffects) {
							return;
						}
						batch.draw((TextureRegion) this.animation.getKeyFrame(this.poisonTime), this.hitArea.x - 45.0f,
								this.hitArea.y - 50.0f);
					}
				}
			} else {
				// Types 1 to 4 keep the weapon hidden and still until elapsed passes the type
				// times 0.2 s; other types start at once.
				if (this.type == 1 && this.elapsed <= 0.2) {
					return;
				}
				if (this.type == 2 && this.elapsed <= 0.4) {
					return;
				}
				if (this.type == 3 && this.elapsed <= 0.6) {
					return;
				}
				if (this.type == 4 && this.elapsed <= 0.8) {
					return;
				}

				if (this.poisonous) {
					if (!GameUtil.hideEffects) {
						batch.draw((TextureRegion) this.smokeFrames.getKeyFrame(this.elapsed), this.getX() - 65.0f,
								this.getY() - 3.0f, this.getOriginX() + 65.0f, this.getOriginY() + 3.0f, 100.0F, 30.0F,
								this.getScaleX(),
								this.getScaleY(), this.getRotation());
					}
					if (!GameUtil.hideEffects) {
						batch.draw((TextureRegion) this.ninjaFrames.getKeyFrame(this.elapsed, true),
								this.getX() - 40.0f, this.getY() - 5.0f, this.getOriginX() + 35.0f,
								this.getOriginY() + 5.0F, 110.0F, 38.0F, this.getScaleX(), this.getScaleY(),
								this.getRotation());
					}
				}
				if (!GameUtil.hideEffects) {
					batch.draw(this.weaponSprite, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(),
							this.getWidth(), this.getHeight(),
							this.getScaleX(), this.getScaleY(), this.getRotation());
				}
				// While paused, the weapon is drawn but neither moves nor hits.
				if (GameUtil.pauseFlag) {
					return;
				}

				// Each step covers a fixed distance per frame, scaleBoost of boost (the hero's
				// jumpHeight at launch), and is not scaled by frame time.
				float nextX = this.getX() + MathUtils.cos(this.angle) * GameUtil.scaleBoost(this.boost);
				float nextY = this.getY() + MathUtils.sin(this.angle) * GameUtil.scaleBoost(this.boost);
				this.setPosition(nextX, nextY);
				this.hitPolygon.setPosition(nextX, nextY);
				this.destroyIfOffscreen(nextX, nextY);

				if (this.targets != null) {
					for (int i = 0; i < this.targets.size; ++i) {
						Monster enemy = (Monster) this.targets.get(i);
						// Targets are checked in list order, so the first colliding monster takes
						// the hit and the frame ends there.
						if (GameUtil.isTargetable(enemy) && enemy.collidesWith(this.hitPolygon)) {
							if (this.poisonous) {
								this.attached = true;
								this.hitTargets.add(enemy);
								this.applyHit(enemy, true);
								return;
							}

							this.dealDamage(enemy);
							this.finish();
							return;
						}
					}
				}
			}
		}

	}


	/** Travel per frame before scaleBoost, from the caster's move speed. */
	private float boost;
	private float hitScale;
}
