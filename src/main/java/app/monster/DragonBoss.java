/*
 * Runs a boss monster that works through a shuffled list of attack codes. Each frame it moves
 * toward a target point, and at set moments it shakes the screen, updates the HUD or spawns pooled
 * skill effects. init loads the animations, builds the health bar and shield frames, and fills the
 * pattern. draw renders the current animation state and, unless paused or dying, calls
 * updateAttack, which advances a per-attack step counter each time the boss reaches its target.
 * When the pattern runs out, nextAttackChar calls advancePhase, which raises attack power and may
 * call resetPhase to refill a shield budget that applyHit spends instead of health.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.DragonSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import app.stage.BossStage;
import b2.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import b2.s_2;
import e1.Color;
import e1.Texture;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import u1.Vector2;
import x1.e_2;
import z1.Label;
import z1.ProgressBar;

public class DragonBoss extends Monster {

	private float skillTimer = 0;
	/**
	 * Scratch vectors reused by updateAttack; position is refreshed from the actor every moving
	 * frame, while target keeps its value between frames until a step sets a new one.
	 */
	private Vector2 position = new Vector2();
	private Vector2 velocity = new Vector2();
	private Vector2 step = new Vector2();
	private Vector2 direction = new Vector2();
	private Vector2 target = new Vector2();

	/**
	 * Attack codes in play order, filled in init and reshuffled by nextAttackChar each time the
	 * list is used up.
	 */
	private Array<Character> pattern = new Array<Character>();
	@Override
	public Rectangle getBounds() {
		// Moves the cached rectangle to the actor with the same 100/130 inset that initBounds
		// used, and returns that same mutable instance.
		bounds.setPosition(getX()+100, getY() + 130);
		return bounds;
	}



	private TextureRegion titleImage = null;

	/**
	 * Counts only hits that reach the superclass, so damage absorbed by the shield is left out.
	 */
	private long totalDamage = 0;
	private boolean timedMode=false;
	@Override
	public void applyHit(String username, long skillPower, boolean isSkill, boolean isBasicAttack, graphics.Color attackColor, char element, boolean lastHitWasNormal) {
		if (shieldActive) {
			if (phaseTimeLeft > 0) {
				phaseTimeLeft -= skillPower;
			}else {
				shieldActive = false;
			}
		}else {
			totalDamage += skillPower;
			super.applyHit(username, skillPower, isSkill, isBasicAttack, attackColor, element, timedMode);
		}
	}
	@Override
	public boolean isNearEdge() {
		return false;
	}
	@Override
	public boolean collidesWith(Polygon touchPolygon) {

		// 충돌폴리곤 위치 이동.
		hitPolygon.setPosition(getX(), getY());
		// Called only to move the bounds rectangle to the current position; the return value is
		// not needed here.
		getBounds();
		// 히트 폴리곤 위치 이동 후 충돌 판정.
		return Intersector.overlapConvexPolygons(hitPolygon, touchPolygon);
	}




	@Override
	public void initBounds() {
		// The polygon uses local vertices, while the rectangle gets the same box in world space.
		// Its width of getWidth()-620 equals (getWidth()-520)-100. Example: a 1000x900 idle frame
		// gives polygon corners 100..480 by 130..510 and a 380x380 rectangle.
		float x = 100;
		float y = 130;
		float right = getWidth()-520;
		float top = getHeight()-390;

		hitPolygon = new Polygon(new float[] {
				x, y,
				right, y,
				right, top,
				x, top
				});
		bounds = new Rectangle(getX()+100, getY()+130, getWidth()-620, getHeight()-520);
	}

	// 체력바 그리는 부분.
	@Override
	public void updateHealthBar(Batch batch, float delta) {
		// Draws the frame image 6 wide and about 8 tall larger than the 300x35 bar, so it
		// surrounds the bar. It is drawn first so the bar and label sit on top. titleImage only
		// exists after init has built the health bar.
		batch.draw(titleImage, healthBar.getX() -3, healthBar.getY() - 3.8f, 306, 43);
		healthBar.draw(batch, delta);
		hpLabel.draw(batch, delta);

	}

	private Animation<TextureRegion> skillAnimation;

	/**
	 * Resting point captured in init; attacks B, C, D and M steer back toward it when they finish.
	 */
	private float homeX; // 최초 위치
	private float homeY;


	/**
	 * Stores only the stage; all animations, bounds and the pattern come from init, which must run
	 * before the first draw.
	 */
	public DragonBoss(BossStage game) {
		this.game = game;


	}
	@Override
	public void updateHealthBarPosition() {

	}

	public Label hpLabel;

	@Override
	public void drawPoisonOverlay(Batch batch, float delta) {
		batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true), getX() + 250, getY() + 120);
	}

	@Override
	public void drawSwipe(Batch batch, float delta) {
		// Centres the swing horizontally on the bounds rectangle (less 120) near its top edge,
		// using wherever getBounds last placed it.
		batch.draw(weaponSwingAnim.getKeyFrame(stunElapsed,true), bounds.x+ (bounds.width / 2) - 120, bounds.y + bounds.height - 60);
	}
	private BossStage game;

	/**
	 * Resets actionTime and moves to the next code. Past the end it calls advancePhase while phase
	 * still holds its old value, reshuffles, increments phase and wraps to 0. Example: with six
	 * codes, the sixth call wraps, advancePhase sees phase 0, and the call returns the first code
	 * of the new order with phase 1.
	 */
	public char nextAttackChar() {
		actionTime = 0;
		patternIndex++;
		if (patternIndex >= pattern.size) {
			advancePhase();
			if (!multiPhase) {
				pattern.shuffle();
			}else {
				pattern.shuffle();
				// On the first wrap in multi-phase mode, 'C' is swapped into slot 2. If the swap
				// throws, the catch keeps the plain shuffled order.
				if (phase == 0) {
					try {
						int idx = pattern.indexOf('C', true);
						pattern.swap(idx, 2);
					}catch(Exception e) {}
				}
			}
			// Incremented after advancePhase, so advancePhase and any resetPhase it calls see the
			// pre-increment phase.
			phase++;
			patternIndex = 0;
		}
		return pattern.get(patternIndex);
	}

	public int getPhase() {
		return phase;
	}

	public long getTotalDamage() {
		return totalDamage;
	}

	public void init(float x, float y, s_2 monster, long healthValue, int levelValue, int attackValue,
			int energyReward, char element, boolean isTimed, TouchSkill touchSkill, Array<Monster> monsters, Array<Hero2> gameHeroes,
			int handicapValue) {
		// The monster's name selects the folder of the idle and attack atlases.
		String Name = monster.j;
		setPosition(x, y);
		homeX = x;
		homeY = y;

		resetState(Name, gameHeroes);
		loadFromData(monster, healthValue, levelValue, attackValue, element);
		// handicap, experienceReward and timedMode are all set before resetPhase below, because it
		// reads them to size the shield budget.
		handicap = handicapValue;
		this.dropEffect = touchSkill;
		this.world = monsters;
		experienceReward = energyReward;
		animState = 'I';
		totalDamage = 0;
		timedMode = isTimed;
		// 2 이상이면 멀티 페이즈.
		if (energyReward >= 2) {
			multiPhase = true;
		}else {
			multiPhase = false;
		}
		resetPhase();
		// The first idle frame's pixel size becomes the actor's size, which initBounds later uses
		// for its insets.
		TextureRegion[] idleFrames = new TextureRegion[33];
		TextureAtlas  atlas = Assets.Assets.get("image/monster/boss/" + Name + "/idle.atlas",TextureAtlas.class);
		for(int i=0; i < 33; i++ ) {
			idleFrames[i] = atlas.findRegion("dragonIdle" + (i+1));
			if (i == 0) {
				setBounds(x, y, idleFrames[i].getRegionWidth(), idleFrames[i].getRegionHeight());
			}
		}

		walkFrames = new FrameAnimation<TextureRegion>(1 / 25f, idleFrames);

		TextureRegion[] hitFrames = new TextureRegion[18];
		atlas = Assets.Assets.get("image/monster/boss/" + Name + "/attack.atlas",TextureAtlas.class);
		for(int i=0; i < 18; i++ ) {
			hitFrames[i] = atlas.findRegion("Dragonhit" + (i+1));
		}
		// The attack atlas drives animState 'A'; draw fires that attack's effect from frame index
		// 10 on.
		hurtFrames = new FrameAnimation<TextureRegion>(0.09f, hitFrames);

		TextureRegion[] deathEffectFrames = new TextureRegion[30];
		atlas = Assets.Assets.get("image/effect/monster/dragonDie.atlas", TextureAtlas.class);

		for (int i = 0; i < 30; i++) {
			deathEffectFrames[i] = atlas.findRegion("DeathEffect1"+ (i+1));
		}

		// skillFrames holds the death effect played while animState is 'D'.
		skillFrames = new FrameAnimation<TextureRegion>(1 / 20f, deathEffectFrames);

		// Must stay after the idle loop, since it reads getWidth and getHeight set there.
		initBounds();


		// The bar, frame image and label are built only once; later init calls reuse them but
		// still reset the range below. Timed mode uses a blue fill, otherwise red.
		if (healthBar == null) {
			Color color = null;
			if (!isTimed) {
				color = new Color(0.75f, 0.1f, 0.1f, 1);
			}else {
				color = new Color(0.3f, 0.3f, 0.8f, 1);
			}
			healthBarStyle = new ProgressBar.ProgressBarStyle();
			healthBarStyle.e = GameUtil.buildSolidTexture(300, 35,  color);
			healthBarStyle.c = GameUtil.buildSolidTexture(0, 35,  color);

			healthBar = new ProgressBar(0, 100, 1, false, healthBarStyle);
			// Fixed screen placement: x 900, 50 below the top edge.
			healthBar.setBounds(900, Assets.screenHeight - 50, 300, 35);

			titleImage =  new TextureRegion(Assets.Assets.get(Assets.titlePath, Texture.class));

			if (!isTimed) {
				hpLabel = new Label("DRAGON HP", GameUtil.getSkinStyleB());
			}else {
				hpLabel = new Label("05:00", GameUtil.getSkinStyleB());
			}
			hpLabel.setBounds(healthBar.getX(), healthBar.getY(), 300, 35);
			hpLabel.setAlignment(1); // 가운데 정렬
		}

		// 체력 바 설정.
		if (!isTimed) {
			// Timed mode uses a 0–300 range, otherwise 0–100; both start full.
			healthBar.setRange(0, 100);
			healthBar.setValue(100);;
		}else {
			healthBar.setRange(0, 300);
			healthBar.setValue(300);;
		}

		// Seventeen indexed regions at 0.08 s give a breath effect of about 1.36 s, drawn during
		// attack B.
		TextureRegion[] skillEffectFrames = new TextureRegion[17];
		atlas = Assets.Assets.get("image/effect/monster/dragonSkill2.atlas", TextureAtlas.class);
		for (int i = 0; i < 17; i++) {
			skillEffectFrames[i] = atlas.findRegion("ef_16", i);
		}
		skillAnimation = new Animation<TextureRegion>(0.08f,     skillEffectFrames);

		// Registers a DragonSkill pool with initial capacity 1 and at most 3 free objects. Each
		// init replaces the registered pool.
		Pools.set(DragonSkill.class, new Pool<DragonSkill>(1,3) {
			@Override
			protected DragonSkill newObject() {
				GameUtil.discard("DragonSkill1 newObject()!!");
				return new DragonSkill();
			}
		});

		// The sheet is cut into a 4x3 grid, and only the first 10 cells are kept: both full rows
		// (8) plus the first two cells of row 3.
		shieldFrames = new TextureRegion[10];
		Texture texture = Assets.Assets.get("image/effect/monster/sheild.png", Texture.class);
		TextureRegion[][] tmpFrames = TextureRegion.split(texture, texture.getWidth() / 4, texture.getHeight() / 3);
		int count = 0;
		for (int i = 0; i < 3; i++) {
		    for (int j = 0; j < 4; j++) {
		        if (i < 2 || (i == 2 && j <= 1)) { // 총 10개만
		            shieldFrames[count++] = tmpFrames[i][j];
		        }
		    }
		}
		shieldAnimation = new Animation<TextureRegion>(0.1f, shieldFrames);
		// Played reversed, the entry animation runs from cell 9 down to cell 0.
		shieldAnimation.setPlayMode(Animation.PlayMode.REVERSED);

		// The list is not shuffled before the first wrap, so the first cycle plays M, C, D, B, S,
		// A, starting from nextAttack.
		pattern.add('M');
		pattern.add('C');
		pattern.add('D'); // 돌진
		pattern.add('B');
		pattern.add('S');
		pattern.add('A');  // 옆으로 이동후 근접어택


		nextAttack = pattern.get(0);
	}


	private float targetX=0, targetY=0;

	int patternIndex=0;

	char nextAttack = 'C';
	char currentAttack = 'C';
	/**
	 * True while the boss is travelling toward target; each attack's last step clears it.
	 */
	boolean attacking3 = false;
	/**
	 * Step counter per attack, shared with draw, which moves B from step 2 to step 3 when the
	 * breath ends.
	 */
	int attackStep=0;
	private int phase = 0;

	/**
	 * While moving, the boss steps toward target and, once within one step, snaps onto it and runs
	 * the current attack's next step. While idle, it waits until actionTime reaches attackRecovery
	 * and then starts nextAttack. For A, B, M and D, the pattern advances only on a later trigger
	 * that finds attackStep at its final value; that trigger starts nothing. C and S advance the
	 * pattern as soon as they start.
	 */
	public void updateAttack(float delta) {
		if (attacking3) {

			// 공격 체크.
			// 위치 적용
			position.set(getX(), getY());
			// jumpHeight acts as a speed: with 300 and burnTimer 0.016, each frame moves 4.8
			// units.
			direction.set(target).sub(position).nor(); // 대각선 계산을 위한 처리.
			velocity.set(direction).scl(jumpHeight * burnTimer);
			step.set(velocity);
			// 직선 보정
			if (position.dst(target) > step.len() ) {
				position.add(step);
				if (currentAttack == 'D') {
					// 여기서 공격 판악한다.
					if (effectPending && getX() <= 137) {
						effectPending = false;
						ShakeEffect.getInstance().shake(10, 300, false);
						// 데미지에 따라서 20% 증가시켜준다.
						int bonus = (int) (attackSpeedMs + 20L * attackSpeedMs / 100L);
						GameUtil.updateHudLevel(bonus);
						GameUtil.discard("박치기 power=" + bonus);
					}
				}
			}else {
				position.set(target);
				// C step 0 at the forward point turns back home, notifies the stage and slows by
				// 75. Step 1 at home may raise the shield, then ends the attack.
				if (currentAttack == 'C') {
					if (attackStep == 0) {
						targetX = homeX;
						targetY = homeY;

						target.set(targetX, targetY);
						game.applyStageLevel();
						jumpHeight -= 75;
						attackStep = 1;
					}else {
						if (!multiPhase) {
							boolean skill = false;
							// Single-phase: the shield goes up on even phases while any budget
							// remains.
							if (phaseTimeLeft >=0 && phase % 2 == 0) {
								skill = true;
							}
							if (skill) {
								shieldActive = true;
							}
						}else {
							// Multi-phase: in timed mode any phase from 1 on raises the shield;
							// otherwise only odd phases do.
							boolean skill = false;
							if (timedMode) {
								if (phaseTimeLeft >=0 && phase >= 1) {
									skill = true;
								}
							}else {
								if (phaseTimeLeft >=0 && (phase ==1 || ( phase > 0 && (phase-1) % 2 == 0))) {
									skill = true;
								}
							}

							if (skill) {
								shieldActive = true;
							}
						}
						attacking3 = false;
						// moveSpeedScale is the base speed that each attack restores.
						jumpHeight = moveSpeedScale; // 원래 속력으로 복구.
						actionTime = 0;
						attackStep = 0;
					}
				}else if (currentAttack == 'B') {
					// B: step 0 at the centre point climbs 60/80 faster; step 1 drops back and
					// starts the breath; step 2 idles on target while draw plays the breath; step
					// 3 returns home; step 4 ends.
					if (attackStep == 0) {
						targetX = getX() + 60;
						targetY = getY() + 80;

						target.set(targetX, targetY);
						jumpHeight += 277;
						attackStep = 1;

					}else if (attackStep == 1) {
						targetX = getX() - 60;
						targetY = getY() - 80;

						target.set(targetX, targetY);
						attackStep = 2;

						skillTimer = 0;
						effectPending = true;
						jumpHeight -= 88;

						SoundManager.getInstance().playSound("launch8");
					}else if (attackStep == 2){
						// 브레스 진행 중: draw 에서 처리된다.
					}else if (attackStep== 3) {
						targetX = homeX;
						targetY = homeY;

						target.set(targetX, targetY);
						jumpHeight -= 88;
						attackStep = 4;
					}else {
						attacking3 = false;
					}
				}else if (currentAttack == 'A') {
					// A: at x 137 movement stops and the attack animation plays. draw then deals
					// damage and re-enables movement home at 567-150 = 417 speed, and step 1 ends
					// there.
					if (attackStep == 0) {
						attackStep = 1;
						attacking3 = false;
						stateTime = 0;
						animState = 'A';

						effectPending = true;
						jumpHeight -= 150;
					}else {
						attacking3 = false;
						jumpHeight = moveSpeedScale; // 원래 속력으로 복구.
					}
				}else if (currentAttack == 'M') {

					// M: after rising 60, a pooled DragonSkill is given this boss as owner and
					// added to both groups. Step 1 waits for the skill to set effectPending, step
					// 2 heads to homeX 20 lower, and step 3 ends.
					if (attackStep == 0) {
						attackStep = 1;
						effectPending = false;
						jumpHeight += 466;

						DragonSkill atkEffect = Pools.obtain(DragonSkill.class);
						atkEffect.setOwner(this);
						z1.Group battleStage = GameUtil.battleGroup;
						if (battleStage != null) {
							battleStage.G0(atkEffect);
						}
						util.core.Array topGroup = GameUtil.uiStage;
						if (topGroup != null) topGroup.add(atkEffect);

					}else if (attackStep == 1) {
						if (effectPending) {
							effectPending = false;
							targetX = getX() - 60;
							targetY = getY();
							target.set(targetX, targetY);

							attackStep = 2;
						}
					}else if (attackStep == 2) {
						targetX = homeX;
						targetY = this.getY()-20;
						target.set(targetX, targetY);

						attackStep = 3;
						jumpHeight = moveSpeedScale - 88;
					}else if (attackStep == 3) {
						jumpHeight = moveSpeedScale; // 원래 속력으로 복구.
						attacking3 = false;
					}
				}else if (currentAttack == 'D') {
					// D: after a 100-unit wind-up, it charges to x -800 at speed 1386 with the hit
					// armed. Step 1 reappears off-screen right and returns home.
					if (attackStep == 0) {
						attackStep = 1;

						targetX = 0 -800;
						targetY = getY();
						target.set(targetX, targetY);
						// 옆으로 돌진한.
						jumpHeight = 1386;

						effectPending = true;
					}else if (attackStep == 1) {
						attackStep = 2;
						// The actor ends this frame at screenWidth+50, because the final
						// setPosition copies position.
						this.setPosition(Assets.screenWidth+100, getY());
						position.set(Assets.screenWidth+50, getY());
						targetX = homeX;
						targetY = homeY;
						target.set(targetX, targetY);
						jumpHeight = moveSpeedScale; // 원래 속력으로 복구.
					}else if (attackStep == 2) {
						attacking3 = false;
					}
				}

			}
			// Writes the stepped or snapped position back to the actor on every moving frame.
			setPosition(position.x, position.y);
		}else {
			if (actionTime >= attackRecovery) {
				// action time 설정되면 시작하려 한다.
				if (!attackPending) {
					// No trigger is armed while the A animation is still playing.
					if (animState != 'A') {
						attackPending = true;
					}
				}
			}
			if (attackPending) {
				attackPending = false;

				if (nextAttack == 'C') {

					SoundManager.getInstance().playSound("dragon3");
					targetX =this.getX() + 300;
					// C lunges 300 to the right and 40–80 upward at random.
					targetY = MathUtils.random(this.getY()+40, this.getY() + 80);
					target.set(targetX, targetY);

					attacking3 = true;
					currentAttack = 'C';
					nextAttack = nextAttackChar();
					attackStep = 0;

				}else if (nextAttack == 'A') {
					// 이거는 근접을 처리함
					if (attackStep == 0) {
						targetX =137;
						targetY = getY();
						target.set(targetX, targetY);
						attacking3 = true;
						currentAttack = 'A';
						jumpHeight = 567;
					}else {
						attackStep = 0;
						nextAttack = nextAttackChar();
					}
				}else if (nextAttack == 'B') {
					 if (attackStep == 0) {
						SoundManager.getInstance().playSoundWithFallback("dragon5", 1.5f);
						targetX = Assets.screenWidth / 2 - 320;
						targetY = Assets.screenHeight / 2 -50;
						target.set(targetX, targetY);

						attacking3 = true;
						currentAttack = 'B';


						jumpHeight = 378;
					}else if (attackStep == 4) {
						attackStep = 0;
						nextAttack = nextAttackChar();

						jumpHeight = moveSpeedScale;
					}
				}else if (nextAttack == 'S'){
					// S does not move. It only plays the attack animation, and draw calls
					// game.layoutEffects at frame 10.
					if (attackStep == 0) {
						stateTime = 0;
						effectPending = true;
						animState = 'A';
						currentAttack = 'S';
						nextAttack = nextAttackChar();
					}
				}else if (nextAttack == 'M') {
					if (attackStep == 0) {
						targetX = getX();
						targetY = this.getY() + 60;
						target.set(targetX, targetY);

						attacking3 = true;
						currentAttack = 'M';
					}else if (attackStep == 3) {
						attackStep = 0;
						nextAttack = nextAttackChar();
					}

				}else if (nextAttack == 'D') {
					if (attackStep == 0) {
						SoundManager.getInstance().playSoundWithFallback("dragon1", 1.5f);
						targetX = getX()+100;
						targetY = this.getY();
						target.set(targetX, targetY);

						attacking3 = true;
						currentAttack = 'D';
					}else if (attackStep == 2) {
						attackStep = 0;
						nextAttack = nextAttackChar();
					}
				}
			}
		}
	}

	private long phaseDuration=0;
	private long phaseTimeLeft=0;

	private boolean shieldActive = false;

	private float shieldAlpha = 0;;
	private float shieldTime = 0;;

	private int handicap=0;

	private boolean multiPhase  = false;

	/**
	 * Untimed: reward 3 sets game speed to 200 plus kills and a 45% rate; other rewards use 20%.
	 * Timed: game speed is 800 plus kills, the rate is picked by phase, and resetPhase may refill
	 * the shield. Power grows by rate*(phase+1)%. Example: 1000 at 20% gives 1200 in phase 0, then
	 * 1200 + 480 = 1680 in phase 1.
	 */
	public void advancePhase() {
		int value=0;
		if (!timedMode) {
			if (experienceReward == 3) {
				value = 200 + (game.getKillCount());
				game.setGameSpeed(value);
				value = 45;
			}else {
				value =  20;
			}
		}else {
			value = 800 + (game.getKillCount());
			game.setGameSpeed(value);
			if (phase==0) {
				value = 25;
			}else if(phase == 1) {
				value = 45;
			}else if(phase == 2) {
				value = 80;
			}else if(phase == 3) {
				value = 20;
			}else {
				value = 14;
			}
			// Same phase tests that updateAttack uses to decide whether the shield goes up.
			boolean reset=false;
			if (!multiPhase) {
				reset = phase % 2 == 0;
			}else {
				if (timedMode) {
					reset = phase >= 1;
				}else {
					reset =   (phase == 1 || (phase > 0 && (phase-1) % 2 == 0) );
				}
			}
			if (reset) {
				resetPhase();
			}
		}

		attackSpeedMs += value * (phase+1) * attackSpeedMs / 100;

	}

	/**
	 * Untimed: the budget is a percentage of skillCooldown by reward (1→6, 2→10, 3→14, otherwise
	 * 18). Example: 50000 with reward 2 gives 5000. Timed: a fixed budget by phase. A handicap of
	 * 20 then cuts 5000 to 4000. The shield is lowered and its animation rewinds.
	 */
	public void resetPhase() {
		if (!timedMode) {
			if (experienceReward == 1) {
				phaseDuration = skillCooldown * 6 / 100;
			}else if (experienceReward == 2) {
				phaseDuration = skillCooldown * 10 / 100;
			}else if (experienceReward == 3) {
				phaseDuration = skillCooldown * 14 / 100;
			}else {
				phaseDuration = skillCooldown * 18 / 100;
			}
		}else {
			if (phase <= 1)				phaseDuration = (long)(3000000);
			else if (phase <= 2)		phaseDuration = (long)(15000000);
			else if (phase <= 3)		phaseDuration = (long)(150000000);
			else if (phase <= 4)		phaseDuration = 1000000000;
			else if (phase <= 5)		phaseDuration = 2000000000;
			else if (phase <= 6)		phaseDuration = 3000000000L;
			else if (phase <= 7)		phaseDuration = 4000000000L;
			else						phaseDuration = 5000000000L;
		}
		if (handicap > 0) phaseDuration = phaseDuration - (handicap * phaseDuration / 100);
		phaseTimeLeft = phaseDuration;
		getShieldIndex();
		shieldTime = 0;
		shieldAlpha = 0;

		shieldActive = false;
	}
	private TextureRegion[] shieldFrames = null;

	private Animation<TextureRegion> shieldAnimation;
	/**
	 * Maps the remaining budget to a shield frame from 0 (full) to 9. Example: with total 900 and
	 * 500 left, the thresholds 900, 800, 700, 600, 500 give 4, and anything below 100 gives 9. A
	 * zero total gives 0.
	 */
	public int getShieldIndex() {
	    long total = phaseDuration;
	    long long180 = phaseDuration / 9;

	    for (int i = 0; i <= 8; i++) {
	        long threshold = total - (i * long180);
	        if (phaseTimeLeft >= threshold) {
	            // 보호막 표시, i번 프레임까지 적용
	            return i ;
	        }
	    }

	    return 9;
	}

	/**
	 * Draws the current state and also drives the boss's timers and movement.
	 */
	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		util.core.Array topGroup = GameUtil.uiStage;
		// The first death frame makes the boss invulnerable and plays the death sound. After the
		// effect finishes, the base death drawing runs and the actor is removed.
		if (animState == 'D') {
			if (!invulnerable) {
				invulnerable = true;
				SoundManager.getInstance().playSoundWithFallback("die3", 0.9f);
			}

			if (skillFrames.isAnimationFinished(stateTime)) {
				super.drawDeath(batch, delta);
				active = true;
				remove();
			}else {
				TextureRegion frame = skillFrames.getKeyFrame(stateTime, true);
				batch.draw(frame, getX()+50, getY() + 30, 400, 409);
			}
		}else  if (animState == 'A') {
			// Holding actionTime at 0 keeps the idle trigger from firing while the animation
			// plays.
			actionTime = 0;
			TextureRegion frame = hurtFrames.getKeyFrame(stateTime);
			batch.draw(frame, getX(), getY(), getWidth(), getHeight());
			if (hurtFrames.getKeyFrameIndex(stateTime) >= 10) {
				// 스킬 발동 시키기.
				if (effectPending) {

					effectPending = false;
					SoundManager.getInstance().playSound("dragon2");

					if (currentAttack == 'A') {
						// 보스의 스킬을 발동한다.
						ShakeEffect.getInstance().shake(10, 320, false);

						// A deals 110% damage: 1000 gives 1100.
						int newPower = (int) (attackSpeedMs + 10L * attackSpeedMs / 100L);
						GameUtil.updateHudLevel(newPower);
					}else if (currentAttack == 'S') {
						game.layoutEffects();
					}
				}
			}

			// When the animation ends, A re-enables movement to go home and the state returns to
			// idle.
			if (hurtFrames.isAnimationFinished(stateTime)) {
				if (currentAttack == 'A') {
					targetX = homeX;
					targetY = homeY;
					target.set(targetX, targetY);
					attacking3 = true;

				}else if (currentAttack == 'S') {
					actionTime =0;
				}

				stateTime = 0;
				animState = 'I';
			}
		}
		else if (animState == 'I') {
			// actionTime and skillTimer advance only while the game is not paused.
			if (!GameUtil.pauseFlag) {
				actionTime+=burnTimer;
			}
			TextureRegion frame = walkFrames.getKeyFrame(stateTime, true);

			batch.draw(frame, getX(), getY(), getWidth(), getHeight());

			if (currentAttack == 'B' && attackStep == 2) {
				if (!GameUtil.pauseFlag) {
					skillTimer+=burnTimer;
				}
				// The breath lands once, at its tenth frame, for 130% damage: 1000 gives 1300.
				if (skillAnimation.getKeyFrameIndex(skillTimer) >= 10) {
					if (effectPending) {
						effectPending = false;
						ShakeEffect.getInstance().shake(10, 300, false);
						int newPower = (int) (attackSpeedMs + 30L * attackSpeedMs / 100L);
						GameUtil.updateHudLevel(newPower);
						GameUtil.discard("브레스 power=" + newPower);
					}
				}

				if (!skillAnimation.isAnimationFinished(skillTimer)) {
					float drawX = getX() -120;
					float drawY = getY() -115;
					TextureRegion skillFrame = skillAnimation.getKeyFrame(skillTimer);

					// The breath is drawn at 400x177, rotated 35 degrees about its lower-left
					// corner.
					batch.draw(skillFrame,
							drawX, drawY,            // 렌더 위치
							0f, 0f,                       // 원점
							400, 177,
							1f, 1f,                        // 스케일
							35f                           // 회전 각도
						);
				}else {

					ShakeEffect.getInstance().shake(10, 300, false);
					attackStep = 3;
				}
			}
		}else {
			TextureRegion frame = walkFrames.getKeyFrame(stateTime, true);

			batch.draw(frame, getX(), getY(), getWidth(), getHeight());
		}
		if (shieldActive) {
			TextureRegion shieldFrame;

		    // The reversed entry animation plays first, about 1 s over 10 frames. After that, a
		    // static frame shows how much budget has been spent.
		    if (!shieldAnimation.isAnimationFinished(shieldTime)) {
		        shieldFrame = shieldAnimation.getKeyFrame(shieldTime);
		    } else {
		        shieldFrame = shieldFrames[getShieldIndex()];
		    }


			float drawX = getX() + 30;
			float drawY = getY() + 30;
			// The 460 square turns about its centre; shieldAlpha serves as the rotation and drops
			// by 0.2 each unpaused frame.
			batch.draw(shieldFrame,
					drawX, drawY,            // 렌더 위치
					230, 230,                       // 원점
					460, 460,
					1f, 1f,                        // 스케일
					shieldAlpha                           // 회전 각도
			);
		}
		if (!GameUtil.pauseFlag && animState != 'D') {
			if (shieldActive) {
				shieldAlpha -= 0.2f;
				shieldTime += burnTimer;
			}
			// Movement runs after drawing, so a change shows on the next frame; it is skipped
			// while paused or dying.
			updateAttack(burnTimer);
		}
		// Drawn last, so the ice overlay sits on top of the boss and shield.
		drawIceOverlay(batch, delta, getX()+150, getY()+160);
	}

	/** Set by DragonSkill (which holds this owner) once the skill's strike has landed; step 1 waits for it. */
	public boolean effectPending;
	/** Set while a charged attack waits to be released. */
	private boolean attackPending;
	/** Time spent in the current action. */
	private float actionTime;
}
