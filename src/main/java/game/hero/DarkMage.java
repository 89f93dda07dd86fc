/*
 * Drives a hero whose attacks and skills launch pooled DarkMageEffect and DarkMageSkill objects,
 * and which keeps a timed buff on its own stats. initAnimations must run first: it copies
 * per-level skill numbers from skillTable into fields and registers the two pools that stopAttack
 * and onDeath obtain from. stopAttack fires the effect and may start the buff, which raises
 * attackSpeedMs and offsetX. draw removes those amounts again after 10 seconds, and reset removes
 * them early. onDeath counts calls in frameIndex, so that every (frameCount + 1)-th call fires one
 * buffed shot instead of the usual one or two.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import b2.b_2;
import b2.s_2;
import com.badlogic.gdx.Gdx;
import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.DarkMageEffect;
import game.skill.DarkMageSkill;

public class DarkMage extends Hero2
{
	/**
	 * Built only in initAnimations when skill4Level is not "0". draw reads it only while
	 * buffActive is true, and that needs skill4Count above zero, which is loaded in the same
	 * block, so it is always set when read.
	 */
	public Animation<TextureRegion> flameAnimation;

	private int skill2Damage = 30;
	private int skill3Damage = 40;
	private int skill3Extra = 2;

	private int skill4Count = 0;
	private float skill4Bonus = 0;

	private boolean buffActive = false;
	private float buffTimer = 0;

	private float wakeSkillCost = 3;

	public DarkMage()
	{
	}

	@Override
	public void loadAnimations(float x, float y, String dir, b2.Array world)
	{
		this.world = world;

		loadIdleAnimation(x, y, dir);
		TextureRegion[] walkFrames = new TextureRegion[8];
		// Walk frames are looked up by the names "Run1" to "Run8", and attack frames below by
		// "Attack1" to "Attack7", so each atlas must hold those regions.
		TextureAtlas atlas = Assets.manager.get("image/hero/" + dir + "/walk.atlas", TextureAtlas.class);
		for (int i = 0; i < 8; i++)
			walkFrames[i] = atlas.findRegion("Run" + (i + 1));
		walkAnimation = new Animation(walkFrameDuration, walkFrames);
		
		//set standard attack delay
		attackDelay = 5;
		
		TextureRegion[] attackFrames = new TextureRegion[7];
		TextureAtlas attackAtlas = Assets.manager.get("image/hero/" + dir + "/attack.atlas", TextureAtlas.class);

		for (int i = 0; i < 7; i++)
			attackFrames[i] = attackAtlas.findRegion("Attack" + (i + 1));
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

		// A level of "0" skips loading and leaves the field defaults in place. skill3 below is
		// read for whatever skill3Level holds, with no such check.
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

		skill3Damage = (int) skillTable.w("skill3").w("level").w(skill3Level).F("data");
		skill3Extra = (int) skillTable.w("skill3").w("level").w(skill3Level).F("data2");
		
		if(wakeUp)
		{
			wakeSkillCost = skillTable.w("wakeSkill").w("level").w(wakeSkillLevel).F("data")/10;
		}

		if (!skill4Level.equals("0"))
		{
			s_2 levelData = skillTable.w("skill4").w("level").w(skill4Level);
			skill4Count = levelData.F("data");
			skill4Bonus = levelData.C("data2");

			TextureRegion[] flameFrames = new TextureRegion[5];
			TextureAtlas atlas = Assets.manager.get("image/effect/darkMageSkill.atlas", TextureAtlas.class);
			for (int i = 0; i < 5; ++i)
				flameFrames[i] = atlas.findRegion("flame_2", i);
			flameAnimation = new Animation<TextureRegion>(0.11f, flameFrames);
		}

		// The descriptionCache entry marks the pools as registered, so later calls keep the
		// existing pools instead of replacing them.
		if (GameUtil.descriptionCache.get("DarkMageSkill") == null)
		{
			// In a libGDX Pool, 4 is the starting capacity and 8 the most free objects kept.
			// newObject runs only when obtain finds no free object.
			Pools.set(DarkMageSkill.class, new Pool<DarkMageSkill>(4, 8)
			{
				@Override
				protected DarkMageSkill newObject()
				{
					GameUtil.discard("DarkMageSkill newObject()!!");
					return new DarkMageSkill();
				}
			});

			Pools.set(DarkMageEffect.class, new Pool<DarkMageEffect>(1, 2)
			{
				@Override
				protected DarkMageEffect newObject()
				{
					GameUtil.discard("DarkMageMasterSkill newObject()!!");
					return new DarkMageEffect();
				}
			});

			GameUtil.descriptionCache.put("DarkMageSkill", "DarkMageSkill");
		}
	}

	@Override
	public void stopAttack()
	{
		super.stopAttack();

		float sx = getX() + getWidth() / 2;
		float sy = getY() + getHeight() / 2;

		// Overwrites targetPoint with the point Assets.skillOffset away from the hero's centre, in
		// the direction of the old target. For example, centre (100, 100) and target (300, 100)
		// give angle 0 and a new point of (100 + skillOffset, 100).
		float rad = MathUtils.atan2(targetPoint.y - sy, targetPoint.x - sx);
		float dx = MathUtils.cos(rad) * Assets.skillOffset;
		float dy = MathUtils.sin(rad) * Assets.skillOffset;
		targetPoint.set(sx + dx, sy + dy);

		DarkMageEffect skill = Pools.obtain(DarkMageEffect.class);
		skill.launch(this, world, targetPoint, skill2Damage);

		if (GameUtil.battleGroup != null)
			GameUtil.battleGroup.G0(skill);
		if (GameUtil.uiStage != null)
			GameUtil.uiStage.f(skill);

		SoundManager.getInstance().playSoundWithFallback("launch7", 1.5f);

		// The buff starts only when none is running, so casting again during the 10 seconds
		// neither stacks the bonus nor restarts the timer.
		if (!buffActive && skill4Count > 0)
		{
			buffActive = true;
			buffTimer = 0;

			// remember the added amounts so they can be taken off again when the buff ends
			savedLongs[2] = (long) (lifetime * skill4Count / 100);
			attackSpeedMs += savedLongs[2];
			savedFloats[0] = skill4Bonus;
			offsetX += skill4Bonus;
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
	public void reset()
	{
		// Takes a running buff's amounts back off and clears the flag before super.reset. This way
		// a reset hero keeps no bonus, and draw cannot subtract the same amounts a second time.
		if (buffActive)
		{
			buffActive = false;
			buffTimer = 0;

			attackSpeedMs -= savedLongs[2];
			offsetX -= savedFloats[0];
		}

		super.reset();
	}

	@Override
	public void onDeath()
	{
		super.onDeath();

		boolean buffHit = false;

		// With skill1Damage at 0 the counter never moves and every call is normal. With frameCount
		// 3, calls one to three raise frameIndex from 0 to 3, and the fourth sees 3 >= 3, resets
		// it and fires the buffed shot.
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

		if (buffHit)
		{
			DarkMageSkill skill = (DarkMageSkill) Pools.obtain(DarkMageSkill.class);
			skill.launch(this, world, targetPoint, buffHit, skill3Damage, skill3Extra);
			addEffect(skill);
			if (GameUtil.uiStage != null)
				GameUtil.uiStage.f(skill);
		}
		else
		{
			int count = 1;

			if(wakeUp && GameUtil.rollOutOfTen(wakeSkillCost))
				++count;
			
			// Normal shots leave from 5 right of and 40 below the centre, and the aim angle is
			// measured from that point.
			float x = getX() + getWidth() / 2 + 5;// arrow src
			float y = getY() + getHeight() / 2 - 40;

			float rad = MathUtils.atan2(targetPoint.y - y, targetPoint.x - x);

			for (int i = 0; i < count; ++i)
			{
				// Each shot's angle comes from computeOffset using the count, its index, the base
				// angle and 0.06. walkPoint is overwritten on each pass before launch receives it.
				float radian = GameUtil.computeOffset(count, i, rad, 0.06f);
				float dx = MathUtils.cos(radian) * Assets.skillOffset;
				float dy = MathUtils.sin(radian) * Assets.skillOffset;

				float colx = x + dx;
				float coly = y + dy;

				walkPoint.set(colx, coly);

				// build and add effect
				DarkMageSkill skill = Pools.obtain(DarkMageSkill.class);
				skill.launch(this, world, walkPoint, buffHit, skill3Damage, skill3Extra);
				addEffect(skill);
				if (GameUtil.uiStage != null)
					GameUtil.uiStage.f(skill);
			}
		}

		SoundManager.getInstance().playSoundIdleDefault("launch1");
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (buffActive)
		{
			// While GameUtil.pauseFlag is set the timer does not advance, so a pause lengthens the
			// buff. hideEffects hides only the flame; the buff still counts down.
			if (!GameUtil.pauseFlag)
				buffTimer += Gdx.graphics.getDeltaTime();
			if(!GameUtil.hideEffects)
				batch.draw(flameAnimation.getKeyFrame(buffTimer, true), this.getX() - 17, this.getY() - 17);

			// buffTimer is left as it is here and is cleared when the next buff starts.
			if (buffTimer >= 10)
			{
				buffActive = false;

				attackSpeedMs -= savedLongs[2];
				offsetX -= savedFloats[0];
			}
		}

		super.draw(batch, parentAlpha);

		findTarget(batch);
	}

	/** Amounts the skill 4 buff added, taken off again when it ends: attack at [2], crit at [0]. */
	private long[] savedLongs = new long[] { 0, 0, 0 };
	/**
	 * Both arrays are written only when a buff starts while none is active, so each subtraction
	 * removes exactly what the last start added.
	 */
	private float[] savedFloats = new float[] { 0f };
}
