/*
 * Drives a single boss enemy whose animations all come from the skull10 atlases, with a shield
 * effect drawn over it. spawn resets the base state and loads the four animations once per
 * instance. render then runs a state machine on animState: updateWalk moves the boss left while
 * isNearEdge holds, and launchAttack fires once per swing with a screen shake. Hit testing uses a
 * 180 by 170 box offset by 30, 10 from the actor origin.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class SkullBoss extends Monster
{

	private FrameAnimation<TextureRegion> appearAnimation;

	@Override
	public Rectangle getBounds()
	{
		bounds.setPosition(getX() + 30f, getY() + 10f);
		return bounds;
	}

	@Override
	public boolean isBeyond(float x)
	{
		// Ignores its argument and always tests against x 217.
		return super.isBeyond(217f);
	}

	@Override
	public boolean collidesWith(Polygon trianglePoly)
	{
		// Polygon vertices are local offsets; getBounds is called to keep bounds in step with the
		// actor.
		hitPolygon.setPosition(getX(), getY());
		getBounds();
		return Intersector.overlapConvexPolygons(hitPolygon, trianglePoly);
	}

	@Override
	public void initBounds()
	{
		hitPolygon = new Polygon(new float[] { 30, 10, 210, 10, 210, 180, 30, 180 });
		bounds = new Rectangle(getX() + 30, getY() + 10, 180, 170);
	}

	@Override
	public void updateHealthBarPosition()
	{
		healthBar.setPosition(bounds.x + 5f, bounds.y + bounds.height + 40f);
	}

	@Override
	public void drawPoisonOverlay(Batch batch, float delta)
	{
		TextureRegion poisonFrame = poisonHitAnim.get(poisonElapsed, true);
		batch.draw(poisonFrame, bounds.x + bounds.width / 2 - 65f, bounds.y - 25f);
	}

	@Override
	public void drawSwipe(Batch batch, float delta)
	{
		// The swing effect loops on stunElapsed and is drawn 10 px above the top of bounds.
		TextureRegion swipeFrame = weaponSwingAnim.get(stunElapsed, true);
		batch.draw(swipeFrame, bounds.x + bounds.width / 2 - 50f, bounds.y + bounds.height + 10);
	}

	public void spawn(float startX, float startY, JsonValue data, long rand, int typeIndex, int stage, int exp, char id, TouchSkill cure, Array<Monster> monsters, Array<Hero2> heroes)
	{
		setName(data.name);
		setPosition(startX, startY);
		resetState(data.name, heroes);
		loadFromData(data, rand, typeIndex, stage, id);
		
		this.experienceReward = exp;
		// Clearing rangedMinX and attacking means each spawn starts with no attack state carried
		// over.
		rangedMinX = 0f;
		attacking = false;
		animState = 'W';
		this.dropEffect = cure;
		this.world = monsters;
		frameIndex = 0;
		frameCount = 0;
		
		// Only one boss look exists, so frames load once per instance with no type check. Slot
		// names differ from contents: walkFrames holds idle, attackFrames walk, hurtFrames attack
		// and skillFrames death. Each has its own frame time; for example, 9 attack frames at 0.05
		// s last 0.45 s.
		if (walkFrames == null)
		{
			float frameDuration = 0;
			TextureRegion[] frames;
			TextureAtlas atlas;
			
			frames = new TextureRegion[6];
			frameDuration = 0.095f;
			atlas = Assets.manager.get("image/monster/skulls/skull10" + "/idle.atlas", TextureAtlas.class);
			for (int i = 0; i < 6; ++i)
			{
				frames[i] = atlas.findRegion("Bos_Idle", i);
			}
			walkFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);
			
			frames = new TextureRegion[12];
			frameDuration = 0.075f;
			atlas = Assets.manager.get("image/monster/skulls/skull10" + "/walk.atlas", TextureAtlas.class);
			for (int i = 0; i < 12; ++i)
			{
				frames[i] = atlas.findRegion("Bos_Walk", i);
			}
			attackFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);
			
			frames = new TextureRegion[9];
			frameDuration = 0.05f;
			atlas = Assets.manager.get("image/monster/skulls/skull10" + "/attack.atlas", TextureAtlas.class);
			for (int i = 0; i < 9; ++i)
			{
				frames[i] = atlas.findRegion("Bos_Attack", i);
			}
			hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);
			
			frames = new TextureRegion[9];
			frameDuration = 0.06f;
			atlas = Assets.manager.get("image/monster/skulls/skull10" + "/die.atlas", TextureAtlas.class);
			for (int i = 0; i < 9; ++i)
			{
				frames[i] = atlas.findRegion("Bos_Death", i);
			}
			skillFrames = new FrameAnimation<TextureRegion>(frameDuration, frames);
			initBounds();
		}
		
		// The bar is 170 px wide and sits 150 px above the actor origin.
		initHealthBar(170f);
		healthBar.setBounds(getX(), getY() + 150f, 170f, 8f);
	}

	public void launchAttack(Batch batch, float delta)
	{
		// Setting attacking here stops render from launching again during the same swing.
		attacking = true;
		ShakeEffect.getInstance().start(6f, 250f, true);
		GameUtil.spawnFloatingText(182f, getY(), (int)attackSpeedMs);
	}

	/**
	 * Moves forward while {@link #isNearEdge()} holds, otherwise switches to attacking.
	 */
	public void updateWalk()
	{
		if (!canAct())
		{
			return;
		}
		// Moves left by jumpHeight times burnTimer per call while isNearEdge holds; once it stops
		// holding, the boss starts an attack from its first frame.
		if (isNearEdge())
			setX(getX() - (jumpHeight * burnTimer));
		else
		{
			animState = 'A';
			stateTime = 0f;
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
			// Cooldown time grows only while the boss can act; attacking is cleared before each
			// new swing so that launchAttack can fire again.
			if (canAct())
			{
				attackElapsed += burnTimer;
			}
			frame = walkFrames.getKeyFrame(stateTime, true);
			batch.draw(frame, getX(), getY());
			if (attackElapsed >= attackRecovery)
			{
				stateTime = 0f;
				attacking = false;
				animState = 'A';
			}
			break;
		case 'W':
			updateWalk();
			frame = attackFrames.getKeyFrame(stateTime, true);
			batch.draw(frame, getX(), getY());
			break;
		case 'A':
			attackElapsed = 0f;
			frame = hurtFrames.getKeyFrame(stateTime);
			// Attack frames are drawn 20 px down and to the left of the actor origin, unlike in
			// the other states.
			batch.draw(frame, getX() - 20f, getY() - 20f);
			// Launches on the first frame at index 4 or later, 0.2 s into the swing.
			if (hurtFrames.getKeyFrameIndex(stateTime) >= 4 && !attacking)
			{
				launchAttack(batch, delta);
			}
			if (hurtFrames.isAnimationFinished(stateTime))
			{
				stateTime = 0f;
				// After a swing the boss walks again if isNearEdge holds; otherwise it idles until
				// attackRecovery has passed.
				if (isNearEdge())
				{
					animState = 'W';
				}
				else
				{
					animState = 'I';
				}
			}
			break;
		case 'D':
			// When the death frames end, base death handling runs and active is set true before
			// onDeathComplete; no body frame is drawn then.
			if (skillFrames.isAnimationFinished(stateTime))
			{
				super.onDeath(batch, delta);
				active = true;
				onDeathComplete();
			}
			else
			{
				frame = skillFrames.getKeyFrame(stateTime);
				batch.draw(frame, getX(), getY());
			}
			break;
		}

		drawIceOverlay(batch, delta, bounds.x + bounds.width / 2 - 30f, bounds.y + bounds.height / 2 - 35f);

		// updateShield runs every frame. The appear animation is built on first need and then
		// loops on shieldTimer; its atlas regions are numbered from 1, hence i + 1.
		updateShield();
		if (isShielded)
		{
			if (appearAnimation == null)
			{
				TextureAtlas atlas = Assets.manager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
				TextureRegion[] appearFrames = new TextureRegion[10];
				for (int i = 0; i < appearFrames.length; i++)
				{
					appearFrames[i] = atlas.findRegion("appear", i + 1);
				}
				appearAnimation = new FrameAnimation<TextureRegion>(0.13f, appearFrames);
			}
			TextureRegion frame2 = appearAnimation.getKeyFrame(shieldTimer, true);
			batch.draw(frame2, bounds.x + bounds.width / 2 - 65f, bounds.y + bounds.height / 2 - 70f);
		}
	}

	/** Idle time since the last attack; the next attack starts at attackRecovery. */
	private float attackElapsed;
}
