package game.hero;

import app.monster.Monster;
import b2.Array;
import u1.Rectangle;
import x1.Actor;
import x1.Group;

/**
 * Base actor with shared combat and movement state.
 */
public class Hero extends Actor {

	public final float attackCooldown = 0.45f;

	public Array<Monster> world;
	public Array<Hero2> targetHeroes;

	/**
	 * Char codes drive the state machines; the subclasses use 'A' for skill, 'W' for walk, 'B' for
	 * eagles.
	 */
	public char moveState = 'D';
	public int level = 1;
	public boolean dead = false;
	public boolean facingRight = true;
	public boolean invincible = false; // 是否无敌
	public boolean attacking = false;
	public boolean autoAttack = true; // 是否自动攻击
	public boolean stunned = false;
	public boolean frozen = false;
	public boolean done = false;

	/**
	 * Together these count normal attacks towards the next empowered attack; frameIndex resets to
	 * 0 when it reaches frameCount.
	 */
	public int frameIndex = 0;
	public int frameCount = 0;

	public Group group = null;

	public String skillName = "";

	public float attackWindup = 0.2f; // 攻击预热时间
	public float attackRecovery = 0.2f; // 攻击后摇时间
	public float hitStun = 0.5f; // 受击硬直时间
	public float deathFade = 0.5f; // 死亡淡出时间
	public float knockback = 0f; // 击退力度

	public float slowFactor = 0.8f; // 减速系数
	public float burnTimer = 0f; // 燃烧计时器
	public float critChance = 0.1f; // 暴击率
	public float attackFrameDuration = 0.06f; // 攻击动画每帧时长
	public float frameDuration = 0.07f;
	public float walkFrameDuration = 0.07f; // 行走动画每帧时长
	public float lifeSteal = 0.0f;
	public float stateTime = 0;

	public int maxHealth = 200;
	public char animState = 'I';
	public char attackState = 'A';
	public char hurtState = 'H';
	public String heroName = "";
	/**
	 * Cooldowns are stored as long values.
	 */
	public long skillCooldown = 15L; // 技能冷却时间
	public long wakeCooldown = 15L;
	public int comboCount = 0; // 连杀数
	public long lastTime = 0; // 上次连杀时间
	public int kills = 0; // 击杀数
	public int gold = 0; // 金币
	public int bonusDamage = 0; // 额外伤害
	public int bonusDefense = 0; // 额外防御
	public int bonusHealth = 0; // 额外生命值
	public long lifetime = 1;
	public long attackSpeedMs = 1L; // 攻击速度
	public float moveSpeedScale = 0.4f; // 移动速度
	public float jumpHeight = 1.8f;
	public float offsetX = 0f;
	public float offsetY = 0f;
	public int aggroCount = 0; // 嘲讽数

	public int shieldCount = 0; // 护盾数
	public int mpCost = 10; // 技能消耗魔法值
	public float manaRegen = 10f;
	
	/**
	 * Null until set; the subclasses call setPosition on it without a check.
	 */
	public Rectangle bounds = null;

	public Hero() {
		super();
		
	}


	/** Side of the square area a hero keeps to (hero table "attackRange"). */
	public float attackRange = 0f;
	/** Hero table "attackAutoCooldownTime", carried over by Hero2.copyStats. */
	public float regenRate = 0f;
}
