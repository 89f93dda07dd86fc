/*
 * Plays one of two blast effects and damages targetable monsters in hitArea once. prepareWithFlag
 * with dropMine true arms the 15-frame mine animation, and placeAt sizes and positions its blast
 * area. prepare, or dropMine false, leaves the skill unarmed, so draw plays the smaller explosion
 * beside the hero. Both prepare methods scale damage, reset applied and copy the targets into
 * mines. Both animations read the same elapsed clock; when the active one ends, draw sets finished
 * and calls remove.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;

public class MineSkill extends BaseSkill {
	private boolean armed = false;
	/**
	 * Damage factor for the armed blast's element damage.
	 */
	private float power = 1.4f;
	int level = 0;
	private Animation<TextureRegion> explosionAnim;
	/**
	 * Targets still to be checked; the list empties as the blast processes them.
	 */
	Array mines = new Array();

	public MineSkill() {
		this.frameDuration = 0.058f;

		TextureRegion[] frames = new TextureRegion[15];
		TextureAtlas atlas = Assets.manager.get("image/effect/mine_pack.atlas", TextureAtlas.class);
		for (int i = 0; i < frames.length; i++) {
			frames[i] = atlas.findRegion("mine", i);
			if (i == 0) {
				this.setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
			}
		}

		this.animation = new Animation(this.frameDuration, frames);
		this.setZIndex(1);

		// frameDuration is set twice. The mine animation uses 0.058 s per frame (about 0.87 s in
		// total) and the explosion uses 0.05 s (0.4 s); the field keeps 0.05.
		this.frameDuration = 0.05f;
		TextureRegion[] explode = new TextureRegion[8];
		TextureAtlas effects = Assets.manager.get("image/effect/light_effect.atlas", TextureAtlas.class);
		for (int i = 0; i < explode.length; i++) {
			explode[i] = effects.findRegion("explosion_1", i + 1);
		}
		this.explosionAnim = new Animation(this.frameDuration, explode);
	}

	public void prepare(Hero2 hero, Array<Monster> list, float dmgScale) {
		super.begin(hero, list, null);
		// Truncated percentage scaling: skill1Damage 120 on a base of 250 gives 300.
		this.damage = hero.skill1Damage * this.damage / 100L;
		this.armed = false;
		this.applied = false;
		this.power = dmgScale;
		int i = this.mines.size;
		while (--i >= 0) {
			this.mines.removeIndex(i);
		}

		for (i = 0; i < list.size; ++i) {
			this.mines.add((Monster) list.get(i));
		}
		if (hero.facingRight) {
			// The hit area is 110 wide from the hero's center toward its facing side and spans
			// from 5 below to 5 above the hero.
			this.hitArea.set(hero.getX() + hero.getWidth() / 2.0F, hero.getY() - 5.0F, 110.0f, hero.getHeight() + 10.0f);
			this.setPosition(this.hitArea.x - 10.0f, this.hitArea.y + 10.0f);
		} else {
			this.hitArea.set(hero.getX() + hero.getWidth() / 2.0F - 110.0f, hero.getY() - 5.0F, 110.0f, hero.getHeight() + 10.0f);
			this.setPosition(this.hitArea.x + 50.0f, this.hitArea.y + 10.0f);
		}
		this.facingRight = hero.facingRight;
	}

	public void prepareWithFlag(Hero2 hero, Array<Monster> list, boolean dropMine, float dmgScale) {
		super.begin(hero, list, null);
		this.damage = hero.skill2Power * this.damage / 100L;
		this.armed = dropMine;
		this.applied = false;
		this.target = null;
		this.power = dmgScale;
		this.mines.clear();

		for (int i = 0; i < list.size; ++i) {
			this.mines.add((Monster) list.get(i));
		}
	}

	public void placeAt(float x, float y, int level) {
		this.level = level;

		// Level bands: up to 0 gives size 210, 1 to 20 gives 230, and 21 to 40 gives 250. Above
		// 40, size and position keep their previous values.
		if (level > 0) {
			if (this.level > 0 && this.level <= 20) {
				this.size = 230;
				this.setPosition(x - 215.0f, y - 135.0f);
			} else if (this.level > 20 && this.level <= 40) {
				this.size = 250;
				this.setPosition(x - 220.0f, y - 145.0f);
			}
		} else {
			this.size = 210;
			this.setPosition(x - 200.0f, y - 120.0f);
		}
		// Example: (500, 300) at level 10 gives size 230, a hit area of (385, 185, 230, 230) and
		// the sprite at (285, 165).
		this.hitArea.set(x - this.size / 2, y - this.size / 2, this.size, this.size);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!this.finished) {
			if (this.armed) {
				if (!this.animation.isAnimationFinished(this.elapsed)) {
					// Damage lands once the key frame reaches index 3, about 0.174 s in, and the
					// screen shakes at the same moment.
					if (this.animation.getKeyFrameIndex(this.elapsed) >= 3 && !this.applied) {
						this.applied = true;
						ShakeEffect.getInstance().start(10.0F, 250.0F, false);
						int i = this.mines.size;
						while (--i >= 0) {
							Monster o = (Monster) this.mines.get(i);
							if (GameUtil.isTargetable(o) && this.hitArea.overlaps(o.getBounds())) {
								this.applyElementDamage(o, 'S', this.power);
							}
							this.mines.removeIndex(i);
						}

					}

					// While the caster's wakeUp is set, the mine is drawn stretched, slightly
					// larger above level 15.
					if (this.caster.wakeUp) {
						if (this.level <= 15) {
							if (GameUtil.hideEffects) {
								return;
							}
							batch.draw(this.animation.getKeyFrame(this.elapsed), this.getX(), this.getY(), 430.0f,
									316.0f);
						} else {
							if (GameUtil.hideEffects) {
								return;
							}
							batch.draw(this.animation.getKeyFrame(this.elapsed), this.getX(), this.getY(), 435.0f,
									326.0f);
						}
					} else {
						if (GameUtil.hideEffects) {
							return;
						}
						batch.draw((TextureRegion) this.animation.getKeyFrame(this.elapsed), this.getX(), this.getY());
					}
				} else {
					this.finished = true;
					this.remove();
				}
			} else if (!this.explosionAnim.isAnimationFinished(this.elapsed)) {
				if (!GameUtil.hideEffects) {
					batch.draw(this.explosionAnim.getKeyFrame(this.elapsed),
							this.facingRight ? this.getX() : this.getX() - 80.0f, this.getY(), 160.0f, 100.0F);
				}
				if (!this.applied) {
					this.applied = true;
					int i = this.mines.size;
					while (--i >= 0) {
						Monster o = (Monster) this.mines.get(i);
						if (GameUtil.isTargetable(o) && this.hitArea.overlaps(o.getBounds())) {
							// Monsters of type 'B' take dealDamage; the rest take 'S' element
							// damage with a fixed factor of 1.5.
							if (o.monsterType == 'B') {
								this.dealDamage(o);
							} else {
								this.applyElementDamage(o, 'S', 1.5f);
							}
						}
						this.mines.removeIndex(i);
					}

				}
			} else {
				this.finished = true;
				this.remove();
			}
		}

	}

	/** Side of the mine's blast area, by level band. */
	private float size;
	/** Set once the mine has exploded. */
	private boolean applied;
}
