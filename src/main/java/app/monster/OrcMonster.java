/*
 * Drives an orc enemy through spawning, moving, attacking and dying, and draws it with animations
 * loaded from per-type atlases. spawn must run before render: it copies data into the Monster base
 * state, picks the stop line rangedMinX, and loads or reuses the four animations. render then runs
 * a state machine on animState each frame: 'I' idle, 'W' walking, 'A' attacking, 'D' dying.
 * Walking calls updateMovement, which steers in hops toward random points and switches to
 * attacking at the stop line. Attacking calls launchSkill once per swing. Hit testing uses
 * hitPolygon and bounds, both placed relative to the actor position.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.OrcSkill;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class OrcMonster extends Monster
{
	/**
	 * Scratch vectors reused by updateMovement every frame, so steering allocates nothing;
	 * position mirrors the actor position and targetOffset holds the current destination point.
	 */
	private Vector2 position = new Vector2();
	private Vector2 desired = new Vector2();
	private Vector2 steering = new Vector2();
	private Vector2 target = new Vector2();
	private Vector2 targetOffset = new Vector2();
	/**
	 * 'W' means the orc is advancing and attacks when it reaches rangedMinX; 'M' is set after an
	 * attack so the next hop returns to rangedMinX and ends in idle instead.
	 */
	private char movePhase = 'W'; // Start walking

	private float targetX = 0f;
	private float targetY = 0f;
	/**
	 * True while a destination is held in targetOffset; cleared on arrival or when an edge test in
	 * updateMovement stops the hop.
	 */
	private boolean seeking = false;
	String type = "";
	/**
	 * Type whose animations are currently loaded; spawn compares it with type so a reused instance
	 * reloads frames only when its type changes.
	 */
	String loadedType = "";

	@Override
	public Rectangle getBounds()
	{
		// Recomputed from the actor position on every call, so callers get bounds that follow
		// movement; 'B' types are offset further right and higher within the frame.
		if (monsterType == 'B')
			bounds.setPosition(getX() + 150f, getY() + 30f);
		else
			bounds.setPosition(getX() + 90f, getY() + 20f);
		return bounds;
	}

	@Override
	public boolean collidesWith(Polygon trianglePoly)
	{
		// The polygon vertices are offsets from the actor origin, so placing it at getX/getY puts
		// the box in world space; getBounds is called only to keep bounds in step for readers such
		// as the health bar.
		hitPolygon.setPosition(getX(), getY());
		getBounds();
		return Intersector.overlapConvexPolygons(hitPolygon, trianglePoly);
	}

	@Override
	public void initBounds()
	{
		// 'B' types get a 60 by 110 polygon and a 60 by 120 rectangle, other types a 60 by 80 box
		// for both; getBounds repositions bounds before use.
		if (monsterType == 'B')
		{
			hitPolygon = new Polygon(new float[] { 150, 30, 210, 30, 210, 140, 150, 140 });
			bounds = new Rectangle(getX() + 150, getY() + 20, 60, 120);
		}
		else
		{
			hitPolygon = new Polygon(new float[] { 90, 20, 150, 20, 150, 100, 90, 100 });
			bounds = new Rectangle(getX() + 100, getY() + 20, 60, 80);
		}
	}

	@Override
	public void updateHealthBarPosition()
	{
		// Placed from bounds, so it assumes getBounds has run; the orcs4 bar sits 15 px higher and
		// 5 px further right than for other types.
		if (type.equals("orcs4"))
			healthBar.setPosition(bounds.x - 15f, bounds.y + bounds.height + 45f);
		else
			healthBar.setPosition(bounds.x - 20f, bounds.y + bounds.height + 30f);
	}

	@Override
	public void drawPoisonOverlay(Batch batch, float delta)
	{
		TextureRegion poisonFrame = poisonHitAnim.get(poisonElapsed, true);
		// Draws the looping poison frame 65 px left of the bounds centre and 25 px below its
		// bottom.
		batch.draw(poisonFrame, bounds.x + bounds.width / 2 - 65f, bounds.y - 25f);
	}

	public void spawn(float startX, float startY, JsonValue data, long rand, int typeIndex, int stage, int exp, char id, TouchSkill cure, Array<Monster> monsters, Array<Hero2> heroes)
	{
		// type must be set before resetState and before the animation block, because both key off
		// it.
		type = data.name;
		setPosition(startX, startY);
		resetState(type, heroes);
		loadFromData(data, rand, typeIndex, stage, id);
		
		this.world = monsters;
		experienceReward = exp;
		animState = 'W';
		movePhase = 'W';
		moveTimer = 0f;
		this.dropEffect = cure;
		float fiftyXPos;
		// rangedMinX is the x at which a walking orc stops and attacks. When attackState is 'B' it
		// is random within a band, e.g. a screen width of 800 gives 400 to 700; otherwise it is
		// fixed at 117 for heavy types and 167 for the rest.
		if (this.attackState == 'B')
		{
			fiftyXPos = MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 300);
		}
		else
		{
			if (type.startsWith("heavy"))
				fiftyXPos = 117f;
			else
				fiftyXPos = 167f;
		}
		this.rangedMinX = fiftyXPos;

		// Only 'O' types use the orcsN region naming; every other monsterType takes the heavyN
		// branch below.
		if (this.monsterType == 'O')
		{
			// Frames are rebuilt only on first spawn or when a reused instance comes back with a
			// different type; otherwise only the hit shapes move to the spawn point.
			if (walkFrames == null || !loadedType.equals(type))
			{
				TextureRegion[] frames;
				TextureAtlas atlas;
				String actionName = "";
				String attack;
				loadedType = type;

				// Maps the type to the region-name prefix and the attack region inside that type's
				// atlases.
				if (type.equals("orcs1"))
				{
					actionName = "orc_1";
					attack = "__orc_1_attack_two_hand_slash";
				}
				else if (type.equals("orcs2"))
				{
					actionName = "orc_2";
					attack = "__orc_2_attack_slash";
				}
				else if (type.equals("orcs3"))
				{
					actionName = "orc_3";
					attack = "__orc_3_attack_slash";
				}
				else if (type.equals("orcs4"))
				{
					actionName = "orc_4";
					attack = "__orc_4_attack_slash";
				}
				else if (type.equals("orcs5"))
				{
					actionName = "orc_5";
					attack = "__orc_5_attack_slash";
				}
				else if (type.equals("orcs6"))
				{
					actionName = "orc_6";
					attack = "__orc_6_attack_stab";
				}
				else
				{
					attack = "";
				}

				// Field names do not match contents: walkFrames gets the 20 idle frames,
				// attackFrames the 12 walk frames, hurtFrames the 10 attack frames and skillFrames
				// the 5 death frames, and render draws them in those roles.
				frames = new TextureRegion[20];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/idle.atlas", TextureAtlas.class);
				for (int i = 0; i < 20; ++i)
				{
					frames[i] = atlas.findRegion("__" + actionName + "_idle", i);
					if (i == 0)
					{
						// The first idle frame sets the actor size, which render uses as the draw
						// size for every animation.
						setBounds(startX, startY, frames[i].getRegionWidth(), frames[i].getRegionHeight());
					}
				}
				walkFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

				frames = new TextureRegion[12];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/walk.atlas", TextureAtlas.class);
				for (int i = 0; i < 12; ++i)
				{
					frames[i] = atlas.findRegion("__" + actionName + "_walk", i);
				}
				attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, frames);

				frames = new TextureRegion[10];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/attack1.atlas", TextureAtlas.class);
				for (int i = 0; i < 10; ++i)
				{
					frames[i] = atlas.findRegion(attack, i);
				}
				hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

				frames = new TextureRegion[5];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/die.atlas", TextureAtlas.class);
				for (int i = 0; i < 5; ++i)
				{
					frames[i] = atlas.findRegion("__" + actionName + "_die", i);
				}
				skillFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);
				
				// Rebuilds hitPolygon and bounds after setBounds, so bounds starts from the new
				// spawn position.
				initBounds();
			}
			else
			{
				// Set without offsets here; getBounds and collidesWith reapply the per-type
				// offsets before the shapes are used.
				hitPolygon.setPosition(startX, startY);
				bounds.setPosition(startX, startY);
			}
		}
		else
		{
			// Each heavyN type names its idle, walk, attack and die regions separately, because
			// the green, grey and no-weapon variants share no single prefix.
			if (walkFrames == null || !loadedType.equals(type))
			{
				TextureRegion[] frames;
				TextureAtlas atlas;
				String actionName = "";
				String attack;
				String die;
				String walk;
				loadedType = type;

				if (type.equals("heavy1"))
				{
					attack = "__green_heavy_orc_attack_smash";
					actionName = "__green_heavy_orc_idle";
					die = "__green_heavy_orc_die";
					walk = "__green_heavy_orc_walk";
				}
				else if (type.equals("heavy2"))
				{
					attack = "__green_heavy_orc_attack_slam";
					actionName = "__green_heavy_orc_idle_no_weapon";
					die = "__green_heavy_orc_die_no_weapon";
					walk = "__green_heavy_orc_walk_no_weapon";
				}
				else if (type.equals("heavy3"))
				{
					attack = "__grey_heavy_orc_attack_slam";
					actionName = "__grey_heavy_orc_idle_no_weapon";
					die = "__grey_heavy_orc_die_no_weapon";
					walk = "__grey_heavy_orc_walk_no_weapon";
				}
				else if (type.equals("heavy4"))
				{
					attack = "__grey_heavy_orc_attack_smash";
					actionName = "__grey_heavy_orc_idle";
					die = "__grey_heavy_orc_die";
					walk = "__grey_heavy_orc_walk";
				}
				else
				{
					attack = "";
					die = "";
					walk = "";
				}

				// Same slot mapping as the 'O' branch: idle into walkFrames, walk into
				// attackFrames, attack into hurtFrames, die into skillFrames.
				frames = new TextureRegion[20];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/idle.atlas", TextureAtlas.class);
				for (int i = 0; i < 20; ++i)
				{
					frames[i] = atlas.findRegion(actionName, i);
					if (i == 0)
					{
						setBounds(startX, startY, frames[i].getRegionWidth(), frames[i].getRegionHeight());
					}
				}
				walkFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

				frames = new TextureRegion[12];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/walk.atlas", TextureAtlas.class);
				for (int i = 0; i < 12; ++i)
				{
					frames[i] = atlas.findRegion(walk, i);
				}
				attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, frames);

				frames = new TextureRegion[10];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/attack1.atlas", TextureAtlas.class);
				for (int i = 0; i < 10; ++i)
				{
					frames[i] = atlas.findRegion(attack, i);
				}
				hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

				frames = new TextureRegion[5];
				atlas = Assets.manager.get("image/monster/orcs/" + type + "/die.atlas", TextureAtlas.class);
				for (int i = 0; i < 5; ++i)
				{
					frames[i] = atlas.findRegion(die, i);
				}
				skillFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);

				initBounds();
			}
			else
			{
				hitPolygon.setPosition(startX, startY);
				bounds.setPosition(startX, startY);
			}
		}
		
		// The bar is 70 px wide for every orc type and starts 25 px right of the actor origin and
		// 30 px below its top.
		initHealthBar(70f);
		healthBar.setBounds(getX() + 25f, getY() + getHeight() - 30f, 70f, 8f);
	}

	/**
	 * Plays the attack sound and deals damage, either directly or through a pooled skill.
	 */
	public void launchSkill(Batch batch, float delta)
	{
		SoundManager.getInstance().playSoundIdleDefault("launch2");
		// These four types attack through a pooled OrcSkill actor; all others show floating text
		// at x 157 with attackSpeedMs truncated to int.
		if (type.equals("orcs2") || type.equals("orcs3") || type.equals("orcs5") || type.equals("heavy4"))
		{
			// The descriptionCache key marks the OrcSkill pool as installed, so Pools.set runs
			// once; the pool starts with capacity 3 and keeps at most 100 freed skills.
			if (GameUtil.descriptionCache.get("CommonMonsterSkill") == null)
			{
				Pools.set(OrcSkill.class, new Pool<OrcSkill>(3, 100)
				{
					@Override
					protected OrcSkill newObject()
					{
						GameUtil.discard("CommonMonsterSkill newObject()!!");
						return new OrcSkill();
					}
				});
				GameUtil.descriptionCache.put("CommonMonsterSkill", "CommonMonsterSkill");
			}
			// The skill receives the current target and hero list so it can act on its own after
			// launch; it is added to the UI group and to the stage list, each only if it exists.
			OrcSkill unit = Pools.obtain(OrcSkill.class);
			unit.setupOrcTarget(this, currentTarget, targetHeroes, moveState);
			
			Group uibackCam = GameUtil.uiGroup;
			if (uibackCam != null)
				uibackCam.addActor(unit);
			util.core.Array<Actor> stage = GameUtil.uiStage;
			if (stage != null)
				stage.add(unit);
		}
		else
		{
			GameUtil.spawnFloatingText(157f, getY() + getHeight() / 2 - 60f, (int) attackSpeedMs);
		}
	}

	/**
	 * Movement logic: steers towards a random target point and starts the attack
	 * once the stop line is reached.
	 */
	public void updateMovement(float delta)
	{
		// Nothing moves while canAct is false, and any pending destination is kept for later
		// frames.
		if (!canAct())
		{
			return;
		}
		if (seeking)
		{
			position.set(getX(), getY());
			// Each call moves one step of length scaleBySpeed(jumpHeight) toward targetOffset;
			// e.g. with a 4 px step and 10 px left the orc advances 4, and with 3 px left it snaps
			// onto the target.
			target.set(targetOffset).sub(position).nor();
			desired.set(target).setLength(scaleBySpeed(jumpHeight));
			steering.set(desired);
			float dst = position.dst(targetOffset);
			float stp = steering.len();
			//если еще есть куда двигаться
			if (dst > stp)
			{
				position.add(steering);
			}
			else
			{
				position.set(targetOffset);
				seeking = false;
				// Arriving at the end of a post-attack hop ('M') resets to the advancing phase and
				// switches to idle, skipping the edge tests below.
				if (movePhase == 'M')
				{
					movePhase = 'W';
					stateTime = 0f;
					animState = 'I';
					return;
				}
			}
			setPosition(position.x, position.y);
			//тесты крайности
			if (position.y >= spawnX || position.y <= hitBoxWidth || position.x <= rangedMinX && movePhase == 'W')
			{
				seeking = false;
				if (movePhase == 'W' && position.x <= rangedMinX)
				{
					stateTime = 0f;
					animState = 'A';
				}
			}
		}
		else
		{
			// A new hop is planned only once the orc is within 300 px past the right screen edge.
			// In phase 'M' it heads straight to rangedMinX; otherwise it goes 200 to 300 px left,
			// e.g. from x 900 to somewhere between 600 and 700.
			if (getX() <= Assets.screenWidth + 300)
			{
				targetX = movePhase == 'M' ? rangedMinX : MathUtils.random(getX() - 300f, getX() - 200f);
				// targetY picks the band above or below centerOffsetX with equal chance, bounded
				// by spawnX and hitBoxWidth.
				if (MathUtils.randomBoolean())
					targetY = MathUtils.random(centerOffsetX, spawnX);
				else
				{
					targetY = MathUtils.random(hitBoxWidth, centerOffsetX);
				}
				targetOffset.set(targetX, targetY);
				seeking = true;
			}
		}

	}

	@Override
	public void render(Batch batch, float delta)
	{
		super.render(batch, delta);
		TextureRegion frame;
		switch (animState)
		{
		case 'I':
			// Idle time accumulates by burnTimer only while the orc can act, so the cooldown
			// pauses while it cannot.
			if (canAct())
			{
				attackElapsed += burnTimer;
			}
			frame = walkFrames.getKeyFrame(stateTime, true);
			batch.draw(frame, getX(), getY(), getWidth(), getHeight());
			// Switching from idle to walking takes priority over attacking whenever isNearEdge
			// holds.
			if (isNearEdge())
			{
				animState = 'W';
				stateTime = 0f;
			}
			else if (attackElapsed >= getAttackCooldown())
			{
				stateTime = 0f;
				attacking = false;
				animState = 'A';
			}
			break;
		case 'W':
			updateMovement(moveTimer);
			frame = attackFrames.getKeyFrame(stateTime, true);
			batch.draw(frame, getX(), getY(), getWidth(), getHeight());
			break;
		case 'A':
			// Reset on every attack frame so the idle cooldown counts from the end of the swing.
			attackElapsed = 0f;
			int frameIndex = hurtFrames.getKeyFrameIndex(stateTime);
			boolean isFire = (attackState == 'B') ? frameIndex >= 6 : frameIndex >= 6;
			// attacking guards the launch so launchSkill runs once per swing, on the first frame
			// at index 6 or later.
			if (isFire && !attacking)
			{
				attacking = true;
				launchSkill(batch, delta);
			}
			// Played without looping so that isAnimationFinished can end the swing.
			frame = hurtFrames.getKeyFrame(stateTime);
			batch.draw(frame, getX(), getY(), getWidth(), getHeight());
			if (hurtFrames.isAnimationFinished(stateTime))
			{
				stateTime = 0f;
				animState = 'W';
				// Phase 'M' makes the next hop return to rangedMinX and then idle, rather than
				// attack on arrival.
				movePhase = 'M';
				attacking = false;
			}
			break;
		case 'D':
			// invulnerable doubles as a once-only flag, so the death sound plays only on the first
			// dying frame; only 'B' types have a death sound.
			if (!invulnerable)
			{
				invulnerable = true;
				if (monsterType == 'B')
					SoundManager.getInstance().playSoundIdleWithVolume("die1", 0.9f);
			}
			if (skillFrames.isAnimationFinished(stateTime))
			{
				// Once the death frames finish, base death handling runs and active is set true
				// before onDeathComplete; no body frame is drawn then.
				super.onDeath(batch, delta);
				active = true;
				onDeathComplete();
			}
			else
			{
				frame = skillFrames.getKeyFrame(stateTime);
				batch.draw(frame, getX(), getY(), getWidth(), getHeight());
			}
			break;
		}
		// The ice overlay is drawn in every state, including dying, after the body frame so it
		// appears on top.
		drawIceOverlay(batch, delta, getX() + getWidth() / 2 - 15f, getY() + getHeight() / 2 - 60f);
	}


	/** Idle time since the last attack. */
	private float attackElapsed;
	/** Passed to the walk step; the step itself is frame-scaled by scaleBySpeed. */
	private float moveTimer;
}
