/*
 * Runs one of five team effects chosen by a letter passed to start. 'A' flies an airship across
 * the screen that drops up to seven pooled CannonBallExplosion actors. 'B' buffs each active unit
 * with a per-class offset. 'C' plays a sword animation that applies applyCastleEffect to up to ten
 * shuffled monsters twice. 'D' and 'E' fly a potion icon to the top left and then add MP or HP.
 * start resets the shared state and derives a value from the units' summed lifetime, which 'A' and
 * 'C' use; update then draws and advances the chosen effect each frame, and it has no branch for
 * 'B'.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import e1.Color;
import e1.Texture;
import f1.Animation;
import f1.Sprite;
import f1.SpriteBatch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero;
import game.hero.Hero2;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import u1.Vector2;

public class MultiSkill extends BaseSkill {
	private Sprite doorSprite;
	private Animation<TextureRegion> swordAnim, dwarfAnim;

	com.badlogic.gdx.utils.Array<Hero2> units;

	private boolean triggered = false;
	private Sprite mpPotionSprite = null, hpPotionSprite = null;
	Vector2 potionTarget = new Vector2();
	/**
	 * Selects the branch in both start and update.
	 */
	private char skillType = 'A';
	float potionAngle = 0f, potionDrop = 0f;
	/**
	 * Airship x position that triggers the next drop; it advances 140 px per drop.
	 */
	float nextSpawnX = 160f;
	Color tint = new Color();
	/**
	 * Sum of every unit's lifetime, recomputed by each start.
	 */
	private long totalCost = 0;
	private int side, airshipPercent, swordPercent, mpPotionAmount, hpPotionAmount;
	
	public MultiSkill(int side, int airshipPercent, int swordPercent, int mpPotionAmount, int hpPotionAmount) {
		this.side = side;
		this.airshipPercent = airshipPercent;
		this.swordPercent = swordPercent;
		this.mpPotionAmount = mpPotionAmount;
		this.hpPotionAmount = hpPotionAmount;
		bounds = new Rectangle();

		tint.set(0.15f, 0.7f, 0.75f, 1.0f);
	}

	public void start(com.badlogic.gdx.utils.Array<Hero2> units, com.badlogic.gdx.utils.Array<Monster> monsters, com.badlogic.gdx.math.Vector2 target, char skillType) {
		this.units = units;
		targets = monsters;
		totalCost = 0;
		for (int i = 0; i < units.size; i++) {
			Hero hero = units.get(i);
			totalCost += hero.lifetime;
		}

		elapsed = 0;
		scale = 1.3f;
		nextSpawnX = 160f;
		rotation = 0f;
		started = false;
		triggered = false;
		finished = false;
		spawnCount = 0;
		potionAngle = 0f;
		potionDrop = 0f;
		this.skillType = skillType;
		if (skillType == 'A') {
			// airship
			durationMs = totalCost * airshipPercent / 100;
			if (doorSprite == null) { // 처음 생성때 한번다른데 같은객체 불러서 재사용
				doorSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("side_door"));

				// arship
				TextureRegion[] frames = new TextureRegion[20];
				Texture tex = (Texture) Assets.manager.get("image/effect/airshipSkill.png", Texture.class);
				// The sheet is split into 5 columns and 4 rows, and the frames are read row by
				// row.
				TextureRegion[][] tmp = TextureRegion.split(tex, tex.getWidth() / 5, tex.getHeight() / 4);
				int index = 0;
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 5; j++) {
						frames[index++] = tmp[i][j];
					}
				}
				frameDuration = 0.2f;
				animation = new com.badlogic.gdx.graphics.g2d.Animation<>(frameDuration, frames);

				// dwarf
				frameDuration = 0.07f;
				frames = new TextureRegion[12];
				tex = (Texture) Assets.manager.get("image/hero/dwarf/Dwarf_Idle_Spritesheet.png", Texture.class);
				tmp = TextureRegion.split(tex, tex.getWidth() / 4, tex.getHeight() / 3);
				index = 0;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						frames[index++] = tmp[i][j];
					}
				}
				dwarfAnim = new Animation<TextureRegion>(frameDuration, frames);
				
				// Registers a pool factory for CannonBallExplosion with an initial capacity of 1
				// and at most 10 kept free objects; update later draws from this pool.
				Pools.set(CannonBallExplosion.class, new Pool<CannonBallExplosion>(1, 10) {
					@Override
					protected CannonBallExplosion newObject() {
						GameUtil.discard("AirshipSkill newObject");
						return new CannonBallExplosion();
					}
				});
			}
			// Starts off screen to the left and flies right.
			setPosition(-150, Assets.screenHeight / 2 + 50);
			SoundManager.getInstance().playSoundWithFallback("airship", 2.0f);
		} 
		else if (skillType == 'B') { // buff1			
			for(int i=0; i<units.size; i++) {
				Hero2 h = units.get(i);
				// Units without a parent or in hurt state 'M' get no buff.
				if(h.getParent() == null || h.hurtState == 'M')
					continue;
				
				// Unlisted classes keep a zero offset. Family names such as mortar or tesla match
				// by prefix.
				float ox=0, oy=0;
				if (h.getHeroClass().equals("ninja")) {
					ox = -15f;
					oy = -5f;
				} else if (h.getHeroClass().equals("archer")) {
					ox = 0f;
					oy = 0f;
				} else if (h.getHeroClass().equals("wizard")) {
					ox = -20f;
					oy = -5f;
				} else if (h.getHeroClass().equals("iceMage")) {
					ox = -16.5f;
					oy = -5f;
				} else if (h.getHeroClass().equals("buffMage")) {
					ox = -10f;
					oy = -5f;
				} else if (h.getHeroClass().equals("viking")) {
					ox = 0f;
					oy = 5f;
				} else if (h.getHeroClass().equals("fireMage")) {
					ox = -20;
					oy = -4;
				} else if (h.getHeroClass().equals("knight")) {
					ox = 0f;
					oy = 0f; 
				} else if (h.getHeroClass().equals("bow")) {
					ox = 15f;
					oy = 15f;
				} else if (h.getHeroClass().equals("darkMage")) {
					ox = -14f;
					oy = -8f;
				} else if (h.getHeroClass().equals("swordsman")) {
					ox = -15;
					oy = -8;
				} else if (h.getHeroClass().equals("hunter")) {
					ox = -9;
					oy = -4;
				} else if (h.getHeroClass().equals("gladiator")) {
					ox = -6f;
					oy = -6f;
				} else if (h.getHeroClass().equals("ballista")) {
					ox = -15;
					oy = -5;
				} else if (h.getHeroClass().equals("magma")) {
					ox = 4f;
					oy = 10f;
				} else if (h.getHeroClass().startsWith("mortar")) {
					ox = -5f;
					oy = 8f;
				} else if (h.getHeroClass().startsWith("tesla")) {
					ox = -33f;
					oy = 4;
				} else if (h.getHeroClass().startsWith("cannon")) {
					ox = 0f;
					oy = -3f;
				} else if (h.getHeroClass().startsWith("magic1")) {
					ox = 2f;
					oy = 0;
				} else if (h.getHeroClass().startsWith("magic2")) {
					ox = -10f;
					oy = -12;
				} else if (h.getHeroClass().equals("pet1")) {
					ox = 0f;
					oy = 0;
				}
				h.applyBuff(side, side, 10, ox, oy, true);	
			}
			SoundManager.getInstance().playSound("buff1");
		}
		else if (skillType == 'C') {
			durationMs = totalCost * swordPercent / 100;
			if (swordAnim == null) { 
				frameDuration = 0.06f;
				TextureRegion[] frames = new TextureRegion[22];
				TextureAtlas atlas = Assets.manager.get("image/effect/other/touchSkill3.atlas", TextureAtlas.class);
				for (int i = 0; i < 22; i++) {
					frames[i] = atlas.findRegion("swords" + i);
				}
				swordAnim = new Animation<TextureRegion>(frameDuration, frames);
			}
			// The 1200-wide sword drawing is placed 550 px left of the screen centre.
			setPosition(Assets.screenWidth / 2 - 550, 60);
		}
		else if (skillType == 'D') { // mp potion
			mpPotionSprite = new Sprite(GameUtil.getAtlas("icon").findRegion("potions_mp"));
			
			point.set(target.x - 30, target.y - 30);
			setPosition(point.x, point.y);
			
			// The angle is fixed at start, so the potion flies in a straight line toward a point
			// 140 px from the left; MP aims 70 px below the top.
			potionTarget.set(140, Assets.screenHeight - 70);
			potionAngle = MathUtils.atan2(potionTarget.y - point.y, potionTarget.x - point.x);
			
			SoundManager.getInstance().playSound("touchSkill");
		}
		else if (skillType == 'E') { // hp potion
			hpPotionSprite = new Sprite(GameUtil.getAtlas("icon").findRegion("potions_hp"));
			
			point.set(target.x - 30, target.y - 30);
			setPosition(point.x, point.y);
			
			// HP aims 40 px below the top, above the MP point.
			potionTarget.set(140, Assets.screenHeight - 40);
			potionAngle = MathUtils.atan2(potionTarget.y - point.y, potionTarget.x - point.x);
			
			SoundManager.getInstance().playSound("touchSkill");
		}
	}

	@Override
	public void update(SpriteBatch batch, float delta) {
		super.update(batch, delta);

		if (skillType == 'A') {
			if (!GameUtil.hideEffects)
				batch.draw(dwarfAnim.getKeyFrame(elapsed, true), getX() + 285, getY() + 115, -130, 130);

			if (!GameUtil.hideEffects)
				batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());

			// With 3.5 px per frame, drops happen at x = 160, 300, 440 and so on, seven in all.
			// spawnCount keeps counting afterwards, which also hides the door.
			if (getX() >= nextSpawnX) {
				nextSpawnX = nextSpawnX + 140;
				if (spawnCount < 7) {
					CannonBallExplosion a = Pools.obtain(CannonBallExplosion.class);
					a.launch(targets, getX() + 155, getY() + 50, durationMs);
					GameUtil.battleGroup.addActor(a);
					GameUtil.uiStage.addActor(a);
				}
				spawnCount++;
			}

			if (getX() >= 140 && spawnCount < 7) {
				if (!GameUtil.hideEffects)
					batch.draw(doorSprite, getX() + 145, getY() + 60);
			}

			// While paused, the drawings above continue but the airship stops moving.
			if (GameUtil.pauseFlag)
				return;

			setX(getX() + 3.5f);
			// Ends once the airship's left edge passes the screen width, and stops its looping
			// sound.
			if (getX() >= Assets.screenWidth) {
				SoundManager.getInstance().stopSound("airship");
				finish();
			}
		}
		else if (skillType == 'C') {
			if (!swordAnim.isAnimationFinished(elapsed)) {
				if (!GameUtil.hideEffects)
					batch.draw(swordAnim.getKeyFrame(elapsed), getX(), getY(), 1200, 500);
			} else {
				// finish is called, but the code below still runs on this frame.
				finish();
			}

			int frameIndex = swordAnim.getKeyFrameIndex(elapsed);

			// The first volley fires at key frame 4 and the second at frame 10. Each volley
			// shuffles the caller's monster array in place, because start stores that array
			// without copying it.
			if (frameIndex >= 4) {
				if (!started) {
					SoundManager.getInstance().playSound("launch3");
					started = true;
					
					targets.shuffle();
					int count=0;
					for (int i = 0; i < targets.size; i++) {
						Monster p = targets.get(i);
						if (GameUtil.isTargetable(p)) {
							applyCastleEffect(p, skillType, tint);
							
							// The count check comes after the apply, so each volley affects ten
							// monsters: counts 0 to 9.
							if(count>=9)
								break;
							count++;
						}
					}
				}
			}
			if (frameIndex >= 10) {
				if (triggered == false) {
					triggered = true;
					SoundManager.getInstance().playSound("launch3");
					
					targets.shuffle();
					int count=0;
					for (int i = 0; i < targets.size; i++) {
						Monster p = targets.get(i);
						if (GameUtil.isTargetable(p)) {
							applyCastleEffect(p, skillType, tint);
							
							if(count>=9)
								break;
							count++;
						}
					}
				}
			}
		}
		else if (skillType == 'D') {  // MP potion
			mpPotionSprite.setPosition(getX(), getY());
			mpPotionSprite.setRotation(potionDrop);
			
			if (!GameUtil.hideEffects)
				mpPotionSprite.draw(batch);
			
			if (GameUtil.pauseFlag)
				return;
			
			// Each unpaused frame turns the icon 5 degrees and moves it 15 px along the fixed
			// angle.
			potionDrop += 5;
			float tempX = point.x + 15 * MathUtils.cos(potionAngle);
			float tempY = point.y + 15 * MathUtils.sin(potionAngle);
			point.set(tempX, tempY);
			setPosition(point.x, point.y);

			// epsilonEquals needs each axis within 10 px, and a 15 px step can pass the target.
			// The height check still ends the flight once the icon is 50 px above the screen.
			if (potionTarget.epsilonEquals(point, 10) || getY() >= Assets.screenHeight + 50) {
				GameUtil.statusPanel.addMp(mpPotionAmount);
				finish();
			}
		}
		else if (skillType == 'E') {  // HP potion
			hpPotionSprite.setPosition(getX(), getY());
			hpPotionSprite.setRotation(potionDrop);
			
			if (!GameUtil.hideEffects)
				hpPotionSprite.draw(batch);
			
			if (GameUtil.pauseFlag)
				return;
			
			// Same flight as the MP potion, but the amount goes to the HP panel.
			potionDrop += 5;
			float tempX = point.x + 15 * MathUtils.cos(potionAngle);
			float tempY = point.y + 15 * MathUtils.sin(potionAngle);
			point.set(tempX, tempY);
			setPosition(point.x, point.y);

			if (potionTarget.epsilonEquals(point, 10) || getY() >= Assets.screenHeight + 50) {
				GameUtil.hudPanel.addHp(hpPotionAmount);
				finish();
			}
		}
	}

	/** Damage of each airship bomb or sword. */
	private long durationMs;
	/** Airship drops so far. */
	private int spawnCount;
	/** Set once the potion has been applied. */
	private boolean started;
	private float scale;
	private float rotation;
}
