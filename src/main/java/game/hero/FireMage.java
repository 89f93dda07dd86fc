/*
 * Drives a fire hero whose attacks launch pooled MageBlastSkill and MageFireSkill objects.
 * initAnimations copies skill numbers from skillTable into fields and registers three pools, which
 * stopAttack and onDeath then obtain from. The effectLayer given to the constructor is passed on
 * to every blast. onDeath counts calls in frameIndex, so every (frameCount + 1)-th call fires
 * three spread projectiles instead of one.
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
import game.skill.FireMageSkill;
import game.skill.MageBlastSkill;
import game.skill.MageFireSkill;
import x1.e_2;

public class FireMage extends Hero2
{
	private int skill2Damage = 40;
	private int skill2Range = 20;

	e_2 effectLayer;
	
	/**
	 * Passed to every blast in stopAttack. It stays 5 unless wakeUp is set, in which case it is
	 * replaced from wake skill data.
	 */
	private int wakeSkillDamage = 5;

	public FireMage(e_2 layer)
	{
		effectLayer = layer;
	}

	@Override
	public void loadAnimations(float x, float y, String dir, b2.Array world)
	{
		this.world = world;

		loadIdleAnimation(x, y, dir);

		TextureRegion[] walkFrames = new TextureRegion[6];
		TextureAtlas atlas = Assets.manager.get("image/hero/" + dir + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < 6; i++)
			walkFrames[i] = atlas.findRegion("Run", i);
		// Must be assigned before the Animation is built, because the frame duration is taken at
		// construction. The attack frames below keep attackFrameDuration.
		walkFrameDuration = 0.12f;
		walkAnimation = new Animation(walkFrameDuration, walkFrames);
		TextureRegion[] attackFrames = new TextureRegion[5];
		TextureAtlas attackAtlas = Assets.manager.get("image/hero/" + dir + "/attack.atlas", TextureAtlas.class);

		for (int i = 0; i < 5; i++)
			attackFrames[i] = attackAtlas.findRegion("Attack-2", i);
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
		
		// Assigned after super.initAnimations, so this value replaces any attackDelay set there.
		attackDelay = 3;

		if (!skill1Level.equals("0"))
		{
			s_2 skillData = skillTable.w("skill1").w("level").w(skill1Level);
			skill1Damage = skillData.F("data") + bonusDamage;
			frameCount = skillData.F("data2");
		}
		if (!skill2Level.equals("0"))
		{
			s_2 skillData = skillTable.w("skill2").w("level").w(skill2Level);
			skill2Power = skillData.F("data") + bonusDamage;
			mpCost = skillData.F("mp");
		}

		s_2 levelData = skillTable.w("skill3").w("level").w(skill3Level);
		// skill2Damage and skill2Range come from the skill3 level entry,
		// so they change with skill3Level.
		skill2Damage = levelData.F("data");
		skill2Range = levelData.F("data2");
		
		if(wakeUp)
		{
			wakeSkillDamage = skillTable.w("wakeSkill").w("level").w(wakeSkillLevel).F("data");
		}
		
		// The pools are registered on every call, replacing any earlier pool for each class. In a
		// libGDX Pool, 4 is the starting capacity and 20 the most free objects kept.
		Pools.set(MageBlastSkill.class, new Pool<MageBlastSkill>(4, 20)
		{
			@Override
			protected MageBlastSkill newObject()
			{
				GameUtil.discard("FireMageMasterSkill newObject()!!");
				return new MageBlastSkill();
			}
		});
		
		Pools.set(MageFireSkill.class, new Pool<MageFireSkill>(4, 20)
		{
			@Override
			protected MageFireSkill newObject()
			{
				GameUtil.discard("FireMageSkill newObject()!!");
				return new MageFireSkill();
			}
		});
		
		Pools.set(FireMageSkill.class, new Pool<FireMageSkill>(1, 3)
		{
			@Override
			protected FireMageSkill newObject()
			{
				GameUtil.discard("FireMage2Skill newObject()!!");
				return new FireMageSkill();
			}
		});
	}

	@Override
	public void stopAttack()
	{
		super.stopAttack();

		MageBlastSkill skill = (MageBlastSkill) Pools.obtain(MageBlastSkill.class);
		// The blast lands at walkPoint, which holds either the last tap from startSkill or the
		// last projectile start point written by onDeath, whichever came later.
		skill.activate(this, world, walkPoint, effectLayer, skill2Range, wakeSkillDamage);

		if (GameUtil.battleGroup != null)
			GameUtil.battleGroup.G0(skill);
		if (GameUtil.uiStage != null)
			GameUtil.uiStage.f(skill);

		SoundManager.getInstance().playSound("launch9");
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
	public void updateTargetPoint()
	{
		// Places bounds 30 left of and 30 below the hero's centre; targetPoint is not touched
		// here.
		float x = getX() + getWidth() / 2 - 30;
		float y = getY() + getHeight() / 2 - 30;

		bounds.setPosition(x, y);
	}

	@Override
	public void onDeath()
	{
		super.onDeath();

		int count = 1;

		boolean buffHit = false;

		// With frameCount 2, calls one and two raise frameIndex to 2, and the third resets it and
		// fires three buffed projectiles. With skill1Damage at 0, every call fires one.
		if (skill1Damage > 0)
		{
			if (frameIndex >= frameCount) // activate buffhitarrow
			{
				frameIndex = 0;
				count = 3;
				buffHit = true;
			}
			else
				frameIndex++;

		}

		// Projectiles leave from 5 left of and 30 below the centre, and the aim angle is measured
		// from there.
		float x = getX() + getWidth() / 2 - 5;
		float y = getY() + getHeight() / 2 - 30;

		float rad = MathUtils.atan2(targetPoint.y - y, targetPoint.x - x);

		for (int i = 0; i < count; ++i)
		{
			// Each angle comes from computeOffset using the count, the index and a 0.085 step
			// around the base angle. walkPoint is overwritten on each pass before activateAt
			// receives it.
			float radian = GameUtil.computeOffset(count, i, rad, 0.085f);
			float dx = MathUtils.cos(radian) * Assets.skillOffset;
			float dy = MathUtils.sin(radian) * Assets.skillOffset;

			float colx = x + dx;
			float coly = y + dy;

			walkPoint.set(colx, coly);

			// build and add effect
			MageFireSkill skill = (MageFireSkill) Pools.obtain(MageFireSkill.class);

			skill.activateAt(this, world, walkPoint, buffHit, skill2Damage, skill2Range);
			addEffect(skill);
			if (GameUtil.uiStage != null)
				GameUtil.uiStage.f(skill);
		}

		SoundManager.getInstance().playSoundIdleDefault("launch1");
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);

		findTarget(batch);
	}
}
