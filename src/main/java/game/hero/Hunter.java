/*
 * Drives an archer hero that fires pooled arrows. initAnimations copies skill numbers from
 * skillTable and registers two pools once, guarded by the "HunterSkill" cache key. stopAttack lays
 * down two timed volleys of HunterArrowSkill around an offset from walkPoint. onDeath fires one
 * HunterArrowSkill2 arrow, or three spread arrows on every (frameCount + 1)-th call, counted in
 * frameIndex.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import b2.b_2;
import b2.s_2;
import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.HunterArrowSkill;
import game.skill.HunterArrowSkill2;

public class Hunter extends Hero2
{
	private int skill2Damage = 30;
	private int skill3Damage = 40;
	private int skill3Extra = 1;

	public Hunter()
	{
	}

	@Override
	public void loadAnimations(float x, float y, String dir, b2.Array world)
	{
		this.world = world;
		
		loadIdleAnimation(x, y, dir);
		TextureRegion[] walkFrames = new TextureRegion[10];
		TextureAtlas atlas = Assets.manager.get("image/hero/" + dir + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < 10; i++)
			walkFrames[i] = atlas.findRegion("Walk", i);
		walkAnimation = new Animation(walkFrameDuration, walkFrames);
		TextureRegion[] attackFrames = new TextureRegion[8];
		TextureAtlas attackAtlas = Assets.manager.get("image/hero/" + dir + "/attack.atlas", TextureAtlas.class);

		for (int i = 0; i < 8; i++)
			attackFrames[i] = attackAtlas.findRegion("Attack", i);
		attackAnimation = new Animation(attackFrameDuration, attackFrames);
	}

	@Override
	public void loadFromConfig(String name, ResultSet heroData)
	{
		super.loadFromConfig(name, heroData);
	}

	@Override
	public void initAnimations()
	{
		super.initAnimations();

		attackDelay = 5;

		if (!skill1Level.equals("0"))
		{
			s_2 levelData = skillTable.w("skill1").w("level").w(skill1Level);
			skill1Damage = levelData.F("data") + bonusDamage;
			frameCount = levelData.F("data2");
		}

		if (!skill2Level.equals("0"))
		{
			s_2 levelData = skillTable.w("skill2").w("level").w(skill2Level);
			skill2Power = levelData.F("data") + bonusDamage;
			skill2Damage = levelData.F("data2");
			mpCost = levelData.F("mp");
		}

		s_2 levelData = skillTable.w("skill3").w("level").w(skill3Level);
		skill3Damage = (int) levelData.F("data");
		skill3Extra = (int) levelData.F("data2");

		if (GameUtil.descriptionCache.get("HunterSkill") == null)
		{
			// In a libGDX Pool, the max values 20 and 30 cap how many free objects are kept, not
			// how many can be obtained. A single stopAttack obtains 25 HunterArrowSkill objects.
			Pools.set(HunterArrowSkill2.class, new Pool<HunterArrowSkill2>(3, 20)
			{
				@Override
				protected HunterArrowSkill2 newObject()
				{
					GameUtil.discard("HunterSkill newObject");
					return new HunterArrowSkill2();
				}
			});

			// Both pools sit inside the one guarded block, so setting the key before the second
			// registration does not skip it.
			GameUtil.descriptionCache.put("HunterSkill", "HunterSkill");

			Pools.set(HunterArrowSkill.class, new Pool<HunterArrowSkill>(3, 30)
			{
				@Override
				protected HunterArrowSkill newObject()
				{
					GameUtil.discard("HnuterMasterSkill newObject");
					return new HunterArrowSkill();
				}
			});
		}
	}

	@Override
	public void stopAttack()
	{
		super.stopAttack();

		// The volley centre is offset by 115 and 88 from walkPoint, which startSkill sets to the
		// tap and onDeath overwrites with arrow start points.
		float x = walkPoint.x + 115;
		float y = walkPoint.y + 88;

		// The first volley has a row at y from x-90 to x+90 in steps of 30, with x listed twice. A
		// second row at y+40 sits at x, x±40 and x±80.
		float[] xs = new float[13];
		xs[0] = x;
		xs[1] = x + 30;
		xs[2] = x + 60;
		xs[3] = x + 90;

		xs[4] = x;
		xs[5] = x - 30;
		xs[6] = x - 60;
		xs[7] = x - 90;

		xs[8] = x;
		xs[9] = x - 40;
		xs[10] = x - 80;
		xs[11] = x + 40;
		xs[12] = x + 80;

		float[] ys = new float[13];
		ys[0] = y;
		ys[1] = y;
		ys[2] = y;
		ys[3] = y;

		ys[4] = y;
		ys[5] = y;
		ys[6] = y;
		ys[7] = y;

		ys[8] = y + 40;
		ys[9] = y + 40;
		ys[10] = y + 40;
		ys[11] = y + 40;
		ys[12] = y + 40;

		float timer = 0;

		// Each arrow's delay is 0.14 seconds more than the previous one, so the 13th starts at 12
		// × 0.14 = 1.68 seconds.
		for (int i = 0; i < 13; ++i)
		{
			HunterArrowSkill skill = (HunterArrowSkill) Pools.obtain(HunterArrowSkill.class);
			skill.activate(this, world, xs[i], ys[i], skill2Damage, timer);
			if (GameUtil.battleGroup != null)
				GameUtil.battleGroup.G0(skill);
			if (GameUtil.uiStage != null)
				GameUtil.uiStage.f(skill);
			timer += 0.14f;
		}

		// Only the first volley plays a sound.
		SoundManager.getInstance().playSoundIdleDefault("launch4");

		// second volley
		
		xs = new float[12];
		// The second volley places x at y+85, x±50 at y+70, five arrows at y-45 (x, x±40, x±80), x
		// at both y and y-80, and x±50 at y-65.
		xs[0] = x;
		xs[1] = x - 50;
		xs[2] = x + 50;
		
		xs[3] = x;
		xs[4] = x - 40;
		xs[5] = x - 80;
		xs[6] = x + 40;
		xs[7] = x + 80;
		
		xs[8] = x;
		xs[9] = x;
		xs[10] = x - 50;
		xs[11] = x + 50;
		
		ys = new float[12];
		ys[0] = y + 85;
		ys[1] = y + 70;
		ys[2] = y + 70;
		
		ys[3] = y - 45;
		ys[4] = y - 45;
		ys[5] = y - 45;
		ys[6] = y - 45;
		ys[7] = y - 45;
		
		ys[8] = y;
		ys[9] = y - 80;
		ys[10] = y - 65;
		ys[11] = y - 65;
		
		// The timer restarts at 0, so the second volley overlaps the first. With 0.18-second
		// steps, its 12th arrow starts at 11 × 0.18 = 1.98 seconds.
		timer = 0;
		
		for (int i = 0; i < 12; ++i)
		{
			HunterArrowSkill skill = (HunterArrowSkill) Pools.obtain(HunterArrowSkill.class);
			skill.activate(this, world, xs[i], ys[i], skill2Damage, timer);
			if (GameUtil.battleGroup != null)
				GameUtil.battleGroup.G0(skill);
			if (GameUtil.uiStage != null)
				GameUtil.uiStage.f(skill);
			timer += 0.18f;
		}
	}

	@Override
	public void startSkill(float x, float y)
	{
		super.startSkill(x, y);

		walkPoint.set(x, y);
		animState = 'A';
		stateTime = 0;

		attacking2 = true;
	}

	@Override
	public void onDeath()
	{
		// With frameCount 3, calls one to three raise frameIndex to 3, and the fourth resets it
		// and fires three buffed arrows. With skill1Damage at 0, every call fires one arrow.
		int count = 1;

		boolean buffHit = false;
		if (skill1Damage > 0)
		{
			if (frameIndex >= frameCount) // activate buffhitarrow
			{
				count = 3;
				frameIndex = 0;// reset
				buffHit = true; // for arrow 3x
			}
			else
				frameIndex++;
		}

		// Arrows leave from 7 right of and 15 below the centre, and the aim angle is measured from
		// there. Each angle uses a 0.09 step from computeOffset.
		float x = getX() + getWidth() / 2 + 7;// arrow src
		float y = getY() + getHeight() / 2 - 15;

		float rad = MathUtils.atan2(targetPoint.y - y, targetPoint.x - x);

		for (int i = 0; i < count; ++i)
		{
			float radian = GameUtil.computeOffset(count, i, rad, 0.09f);
			float dx = MathUtils.cos(radian) * Assets.skillOffset;
			float dy = MathUtils.sin(radian) * Assets.skillOffset;

			float colx = x + dx;
			float coly = y + dy;

			// walkPoint is overwritten on each pass before startAttack receives it.
			walkPoint.set(colx, coly);

			HunterArrowSkill2 skill = (HunterArrowSkill2) Pools.obtain(HunterArrowSkill2.class);
			skill.startAttack(this, world, walkPoint, buffHit, skill3Damage, skill3Extra);
			addEffect(skill);
			if (GameUtil.uiStage != null)
				GameUtil.uiStage.f(skill);
		}

		// A buffed call plays launch4, the same sound as the first volley in stopAttack.
		if (buffHit)// buff attack
		{
			SoundManager.getInstance().playSoundIdleDefault("launch4");
		}
		else
		{
			SoundManager.getInstance().playSoundIdleDefault("arrow");
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);

		findTarget(batch);
	}
}
