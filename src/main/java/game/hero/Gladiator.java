/*
 * Drives a melee hero whose attacks and skills all use pooled WeaponSwingSkill objects.
 * initAnimations copies skill numbers from skillTable and registers the pool once, guarded by a
 * descriptionCache key. stopAttack sends a swing to battleGroup. onDeath counts calls in
 * frameIndex, and on the buffed call it may roll the wake chance to fire the stopAttack-style
 * swing instead.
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
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.WeaponSwingSkill;

public class Gladiator extends Hero2
{
	private int skillDamage = 1;
	private int skillRange = 20;
	
	private float wakeSkillCost = 2;
	
	public Gladiator()
	{
	}

	@Override
	public void loadAnimations(float x, float y, String dir, b2.Array world)
	{
		this.world = world;

		loadIdleAnimation(x, y, dir);
		TextureRegion[] walkFrames = new TextureRegion[18];
		TextureAtlas atlas = Assets.manager.get("image/hero/" + dir + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < 18; i++)
			walkFrames[i] = atlas.findRegion("Running", i);// Running 0~17
		walkAnimation = new Animation(walkFrameDuration, walkFrames);
		
		TextureRegion[] attackFrames = new TextureRegion[12];
		TextureAtlas attackAtlas = Assets.manager.get("image/hero/" + dir + "/attack.atlas", TextureAtlas.class);

		for (int i = 0; i < 12; i++)
			attackFrames[i] = attackAtlas.findRegion("Attacking", i);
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
		
		attackDelay = 8;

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
			mpCost = levelData.F("mp");
		}
		
		// skillDamage and skillRange are read from the skill3 entry even when skill3Level is "0".
		// They feed every swing in both stopAttack and onDeath.
		s_2 levelData = skillTable.w("skill3").w("level").w(skill3Level);
		skillDamage = levelData.F("data");
		skillRange = levelData.F("data2");
		
		if(wakeUp)
		{
			// Used as the rollOutOfTen argument in onDeath; it stays 2 when wakeUp is not set.
			wakeSkillCost = skillTable.w("wakeSkill").w("level").w(wakeSkillLevel).F("data")/10;
		}

		if (GameUtil.descriptionCache.get("GladiatorSkill") == null)
		{
			// In a libGDX Pool, 3 is the starting capacity and 15 the most free objects kept. The
			// cache key below stops a later call from registering the pool again.
			Pools.set(WeaponSwingSkill.class, new Pool<WeaponSwingSkill>(3, 15)
			{
				@Override
				protected WeaponSwingSkill newObject()
				{
					GameUtil.discard("GladiatorSkill newObject");
					return new WeaponSwingSkill();
				}
			});

			GameUtil.descriptionCache.put("GladiatorSkill", "GladiatorSkill");
		}
	}

	@Override
	public void stopAttack()
	{
		super.stopAttack();

		WeaponSwingSkill skill = (WeaponSwingSkill) Pools.obtain(WeaponSwingSkill.class);
		// The wake swing in onDeath uses the same false, true flags, and both go to battleGroup
		// rather than addEffect.
		skill.activate(this, world, targetPoint, false, true, skillDamage, skillRange);

		if (GameUtil.battleGroup != null)
			GameUtil.battleGroup.G0(skill);
		if (GameUtil.uiStage != null)
			GameUtil.uiStage.f(skill);

		SoundManager.getInstance().playSound("launch8");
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
		// Places bounds 30 left of and 30 below the hero's centre.
		float x = getX() + getWidth() / 2 - 30;
		float y = getY() + getHeight() / 2 - 30;

		bounds.setPosition(x, y);
	}

	@Override
	public void onDeath()
	{
		super.onDeath();

		boolean buffHit = false;
		if (skill1Damage > 0)
		{
			if (frameIndex >= frameCount) // activate buffhitarrow
			{
				frameIndex = 0;// reset
				buffHit = true;
			}
			else
				frameIndex++;
		}

		// One object is obtained before the branch, and exactly one activate call uses it on
		// either path.
		WeaponSwingSkill skill = (WeaponSwingSkill) Pools.obtain(WeaponSwingSkill.class);
		
		if(buffHit)
		{
			// The wake roll happens only on a buffed call. If it passes, the swing goes to
			// battleGroup with launch8, and the method returns before addEffect and the arrow
			// sound.
			if(wakeUp && GameUtil.rollOutOfTen(wakeSkillCost))//special wake skill
			{
				skill.activate(this, world, targetPoint, false, true, skillDamage, skillRange);
				if (GameUtil.battleGroup != null)
					GameUtil.battleGroup.G0(skill);
				if (GameUtil.uiStage != null)
					GameUtil.uiStage.f(skill);
				SoundManager.getInstance().playSound("launch8");
				return;
			}			
		}
		
		// Reached on normal calls and on buffed calls whose wake roll failed, with buffHit passed
		// through. With frameCount 4, every fifth call arrives here with buffHit true unless the
		// wake roll passes.
		skill.activate(this, world, targetPoint, buffHit, false, skillDamage, skillRange);
		addEffect(skill);
		if (GameUtil.uiStage != null)
			GameUtil.uiStage.f(skill);
		
		SoundManager.getInstance().playSoundIdleDefault("arrow");
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);

		findTarget(batch);
	}
}
