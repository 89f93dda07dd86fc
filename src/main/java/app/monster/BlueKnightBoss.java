/*
 * Runs a boss monster as a state machine on the char animState, stepped once per draw call. In 'W'
 * it walks toward random targets. In 'I' it idles until the attack cooldown fills, and in 'A' it
 * attacks and fires a launch effect. 'S' is a shielded summon phase that places five pooled
 * WeaponAppearSkill actors, and 'D' plays the death frames and releases the boss. initBoss must
 * run before the first draw: it resets the counters, loads the atlases only while walkFrames is
 * null, and sets up the health bar and the selectionMarker progress bar that times the wind-up
 * before each summon.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import app.monster.skill.WeaponAppearSkill;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import u1.Vector2;
import widget.ProgressBar;
import utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;

public class BlueKnightBoss extends Monster {

    /**
     * Registers the pool that Pools.obtain uses in the summon phase. Pools.set replaces any pool
     * already registered for the class, so each new boss installs a fresh one, starting at
     * capacity 1 and keeping at most 5 freed instances.
     */
    public BlueKnightBoss() {
        Pools.set(WeaponAppearSkill.class, new Pool<WeaponAppearSkill>(1, 5) {
            @Override // com.badlogic.gdx.utils.Pool
            protected WeaponAppearSkill newObject() {
                // Reached only when the pool has no free instance and has to build one.
                GameUtil.discard("KnightHeadSkill newObject()!!");
                return new WeaponAppearSkill();
            }
        });
    }

    @Override // app.monster.Monster
    public Rectangle getBounds() {
        // The offsets 50 and 10 match the insets initBounds gives the rectangle's origin. The
        // shared bounds field is returned, so callers see later updates to it.
        bounds.h(O() + 50.0f, Q() + 10.0f);
        return bounds;
    }

    @Override // app.monster.Monster
    public boolean collidesWith(Polygon rPolygon) {
        // getBounds is called only for its side effect of refreshing bounds, which drawSwipe
        // reads. Both polygons must be convex for overlapConvexPolygons.
        hitPolygon.setPosition(O(), Q());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, rPolygon);
    }

    @Override // app.monster.Monster
    public void initBounds() {
        // Local vertices inset the hit area by 50 on the left, right and top and by 20 at the
        // bottom. For a 300 by 250 sprite that gives x 50 to 250 and y 20 to 200. Both shapes must
        // exist before getBounds or collidesWith runs.
        hitPolygon = new Polygon(new float[]{50.0f, 20.0f, N() - 50.0f, 20.0f, N() - 50.0f, A() - 50.0f, 50.0f, A() - 50.0f});
        bounds = new Rectangle(getX() + 50.0f, getY() + 10.0f, getWidth() - 100.0f, getHeight() - 60.0f);
    }

    @Override // app.monster.Monster
    public void updateHealthBarPosition() {
        healthBar.q0(O() + 35.0f, Q() + A() + (-25.0f));
    }

    @Override // app.monster.Monster
    public void drawPoisonOverlay(Batch spriteBatch, float deltaSec) {
        // Every draw in this class is skipped while GameUtil.hideEffects is set; timers and state
        // changes still advance.
        if (!GameUtil.hideEffects) {
            spriteBatch.draw(poisonHitAnim.c(poisonElapsed, true), (getX() + (getWidth() / 2.0f)) - 70.0f, getY() - 5.0f);
        }
    }

    @Override // app.monster.Monster
    public void drawSwipe(Batch spriteBatch, float deltaSec) {
        if (!GameUtil.hideEffects) {
            // Centred on the bounds rectangle, so it relies on getBounds having refreshed bounds
            // beforehand.
            TextureRegion swipeRegion = weaponSwingAnim.c(stunElapsed, true);
            float swipeCenterX = bounds.x + (bounds.width / 2.0f);
            spriteBatch.draw(swipeRegion, swipeCenterX - 60.0f, (bounds.y + bounds.height) - 20.0f);
        }
    }
    private FrameAnimation<TextureRegion> summonAnim;
    private FrameAnimation<TextureRegion> appearAnim;
    private Vector2 position = new Vector2();
    private Vector2 desired = new Vector2();
    private Vector2 velocityLimit = new Vector2();
    private Vector2 velocity = new Vector2();
    private Vector2 target = new Vector2();
    private String bossType = "";
    private float targetX = 0.0f;
    private float targetY = 0.0f;
    private boolean isMoving = false;
    /**
     * 'W' picks random targets ahead of the boss; 'M' sends the next move to the retreat x of 187.
     */
    private char attackMode = 'W';
    private float summonTime = 0.0f;
    /**
     * Number of finished attacks before the summon wind-up starts: 2 or 3 after spawning, then 4
     * or 5 after each wind-up.
     */
    private int idleTarget = 0;
    private int idleCounter = 0;
    /**
     * Counts the weapons placed in the current summon, from 0 up to 5; skillTime is the time since
     * the last one.
     */
    private int skillStage = 0;
    private float skillTime = 0.0f;
    /**
     * Lets the appear effect replay once, so it plays twice per summon.
     */
    private int effectCount = 0;
    private float effectTime = 0.0f;
    /**
     * Counts finished attacks since the last retreat or wind-up; it triggers a retreat at 2.
     */
    private int attackCounter = 0;

    public void initBoss(float spawnX, float spawnY, b2.s_2 data, long waveSeed, int stageLevel, int bossPoints, int difficulty, char bossKind, TouchSkill skillData, Array<Monster> dropTable, Array<Hero2> allies) {
        // bossType has to be set first, because resetState and every atlas path below depend on
        // it.
        bossType = data.j;
        int maxPoint = 0;
        q0(spawnX, spawnY);
        resetState(bossType, allies);
        loadFromData(data, waveSeed, stageLevel, bossPoints, bossKind);
        dropEffect = skillData;
        world = dropTable;
        experienceReward = difficulty;
        animState = 'W';
        effectCount = 0;
        effectTime = 0.0f;
        isShielded = false;
        isPreparing = false;
        // MathUtils.random(int, int) includes both ends, so this is 2 or 3.
        idleTarget = MathUtils.random(2, 3);
        idleCounter = 0;
        skillStage = 0;
        skillTime = 0.0f;
        attackCounter = 0;
        summonTime = 0.0f;
        // Atlases are loaded only on the first init of an instance. After that, only the hit
        // polygon and bounds are moved to the spawn point. The field names do not follow the
        // clips: walkFrames holds the idle frames, attackFrames the walk frames, hurtFrames the
        // attack frames and skillFrames the death frames.
        if (walkFrames == null) {
            TextureRegion[] idle = new TextureRegion[11];
            TextureAtlas idleAtlas = Assets.manager.A("image/monster/boss/" + bossType + "/idle.atlas", TextureAtlas.class);
            for (int i2 = 0; i2 < 11; i2++) {
                TextureRegion sprite = idleAtlas.q("BlueKnight_entity_000_Idle", i2);
                idle[i2] = sprite;
                if (i2 == 0) {
                    i0(spawnX, spawnY, sprite.c(), idle[i2].b());
                }
            }
            walkFrames = new FrameAnimation<>(frameDuration, idle);
            TextureRegion[] walk = new TextureRegion[10];
            TextureAtlas walkAtlas = Assets.manager.A("image/monster/boss/" + bossType + "/walk.atlas", TextureAtlas.class);
            for (int i3 = 0; i3 < 10; i3++) {
                walk[i3] = walkAtlas.q("BlueKnight_entity_000_walk", i3);
            }
            attackFrames = new FrameAnimation<>(walkFrameDuration, walk);
            TextureRegion[] hit = new TextureRegion[10];
            TextureAtlas hitAtlas = Assets.manager.A("image/monster/boss/" + bossType + "/attack.atlas", TextureAtlas.class);
            for (int i4 = 0; i4 < 10; i4++) {
                hit[i4] = hitAtlas.q("BlueKnight_entity_000_basic attack 1", i4);
            }
            hurtFrames = new FrameAnimation<>(frameDuration, hit);
            TextureRegion[] die = new TextureRegion[9];
            TextureAtlas dieAtlas = Assets.manager.A("image/monster/boss/" + bossType + "/die.atlas", TextureAtlas.class);
            for (int i5 = 0; i5 < 9; i5++) {
                die[i5] = dieAtlas.q("BlueKnight_entity_000_dead front", i5);
            }
            // Nine frames at 0.095 s give a death clip of about 0.86 s.
            skillFrames = new FrameAnimation<>(0.095f, die);
            TextureRegion[] summon = new TextureRegion[9];
            TextureAtlas summonAtlas = Assets.manager.A("image/monster/boss/" + bossType + "/summon.atlas", TextureAtlas.class);
            for (int i6 = 0; i6 < 9; i6++) {
                summon[i6] = summonAtlas.q("BlueKnight_entity_000_summon_000", i6);
            }
            // Nine frames at 0.34 s make the summon phase last about 3.06 s of summonTime.
            summonAnim = new FrameAnimation<>(0.34f, summon);
            TextureRegion[] effect = new TextureRegion[10];
            TextureAtlas effectAtlas = Assets.manager.A("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
            // the "appear" regions are numbered from 1
            while (maxPoint < 10) {
                // Slot 0 gets region 1 and slot 9 gets region 10, so the 10-frame clip lasts 1.3 s
                // at 0.13 s per frame.
                int animIdx = maxPoint + 1;
                effect[maxPoint] = effectAtlas.q("appear", animIdx);
                maxPoint = animIdx;
            }
            appearAnim = new FrameAnimation<>(0.13f, effect);
            // Runs only on the first load; the else branch reuses the polygon and rectangle
            // created here.
            initBounds();
        } else {
            hitPolygon.setPosition(spawnX, spawnY);
            bounds.h(spawnX, spawnY);
        }
        initHealthBar(N() - 85.0f);
        healthBar.i0(O() + 35.0f, Q() + A() + 5.0f, N() - 80.0f, 8.0f);
        // The wind-up bar is built once per instance, with range 0 to 2 and step 0.1; draw
        // compares prepareTimer against it.
        if (selectionMarker == null) {
            Color paleBlue = new Color();
            GameUtil.setPaleBlueColor(paleBlue);
            ProgressBar.ProgressBarStyle progStyle = new ProgressBar.ProgressBarStyle();
            progStyle.a = GameUtil.buildSolidTexture(0, 8, Color.i);
            progStyle.e = GameUtil.buildSolidTexture(((int) N()) - 80, 8, paleBlue);
            progStyle.c = GameUtil.buildSolidTexture(0, 8, Color.i);
            selectionMarker = new ProgressBar(0.0f, 2.0f, 0.1f, false, progStyle);
        }
        selectionMarker.Z0(0.0f);
        selectionMarker.i0(O() + 35.0f, (Q() + A()) - 5.0f, N() - 80.0f, 8.0f);
    }

    public void playLaunchEffect(Batch spriteBatch, float deltaSec) {
        // The int cast truncates attackSpeedMs before it is shown as floating text at the fixed x
        // of 157.
        int damage = (int) attackSpeedMs;
        SoundManager.getInstance().playSoundIdleDefault("launch2");
        GameUtil.spawnFloatingText(157.0f, Q() + A() / 2.0f - 90.0f, damage);
    }

    /**
     * Movement is stepped only while canAct holds. While moving it advances position toward target
     * by a step derived from scaleBySpeed(jumpHeight). When not moving it picks a new target, so a
     * move and a target pick never happen in the same call.
     */
    public void updateMovement(float dt) {
        if (canAct()) {
            if (isMoving) {
                position.q(O(), Q());
                velocity.a(target).s(position).o();
                desired.set(velocity).scl(scaleBySpeed(jumpHeight));
                velocityLimit.a(desired);
                // Far from the target the boss advances one step. Otherwise the else branch ends
                // the move, and in mode 'M' it returns before setPosition.
                if (position.i(target) > velocityLimit.n()) {
                    position.d(velocityLimit);
                } else {
                    position.a(target);
                    isMoving = false;
                    if (attackMode == 'M') {
                        // reached the retreat point: go back to idling
                        attackMode = 'W';
                        stateTime = 0.0f;
                        animState = 'I';
                        return;
                    }
                }
                setPosition(position.x, position.y);
                // During the summon phase the limit checks below are skipped, so the boss keeps
                // going to the target draw chose.
                if (animState == 'S') {
                    return;
                }
                // The move stops if y leaves the band between hitBoxWidth and spawnX, or if a 'W'
                // walk reaches x 187 or less. Only the x case switches to idle; the y case just
                // lets the next call pick a new target.
                if (position.y >= this.spawnX || position.y <= this.hitBoxWidth || (position.x <= 187.0f && attackMode == 'W')) {
                    isMoving = false;
                    if (attackMode == 'W' && position.x <= 187.0f) {
                        stateTime = 0.0f;
                        animState = 'I';
                    }
                }
                return;
            }
            // While summoning, no new target is chosen once the first one is reached.
            if (animState == 'S') {
                return;
            }
            if (attackMode == 'M') {
                targetX = 187.0f;
            } else {
                targetX = MathUtils.random(O() - 350.0f, O() - 250.0f);
            }
            // Both halves of the band, split at centerOffsetX, are equally likely.
            if (MathUtils.randomBoolean()) {
                targetY = MathUtils.random(this.centerOffsetX, this.spawnX);
            } else {
                targetY = MathUtils.random(this.hitBoxWidth, this.centerOffsetX);
            }
            target.q(targetX, targetY);
            isMoving = true;
        }
    }

    @Override // app.monster.Monster
    public void draw(Batch spriteBatch, float deltaSec) {
        super.draw(spriteBatch, deltaSec);
        // prepareTimer grows by burnTimer on each frame the boss can act. Once it reaches the
        // bar's limit, the boss leaves the wind-up and starts the summon phase.
        if (canAct() && isPreparing) {
            prepareTimer += burnTimer;
            selectionMarker.q0(O() + 35.0f, Q() + A() + (-35.0f));
            selectionMarker.Z0(prepareTimer);
            if (prepareTimer >= selectionMarker.O0()) {
                isPreparing = false;
                selectionMarker.y0(false);
                knockback = 0.0f;
                animState = 'R';
                stateTime = 0.0f;
                targetX = O() + MathUtils.random(330, 370);
                // With a screenHeight of 720, centerY is 275 and targetY falls between 235 and
                // 315.
                int centerY = (Assets.screenHeight / 2) - 85;
                targetY = MathUtils.random(centerY - 40, centerY + 40);
                target.q(targetX, targetY);
                isMoving = true;
                jumpHeight = this.moveSpeedScale + 142.0f;
                isShielded = true;
                shieldPercent = 90;
                animState = 'S';
                skillTime = 0.0f;
                summonTime = 0.0f;
                skillStage = 0;
                effectTime = 0.0f;
                effectCount = 0;
            }
        }
        switch (animState) {
            case 'A':
                // knockback is the idle timer that state 'I' compares with getAttackCooldown, so
                // clearing it restarts the cooldown.
                knockback = 0.0f;
                if (bossType.equals("knightHead1")) {
                    if (!GameUtil.hideEffects) {
                        spriteBatch.draw(this.hurtFrames.getKeyFrame(stateTime), getX() - 3.5f, getY() - 4.0f, getWidth() + 7.0f, getHeight() + 8.0f);
                    }
                } else if (!GameUtil.hideEffects) {
                    spriteBatch.draw(this.hurtFrames.getKeyFrame(stateTime), getX() - 2.5f, getY() - 3.5f, getWidth() + 6.0f, getHeight() + 7.0f);
                }
                // The attacking flag keeps the launch to one per clip, once frame index 6 is
                // reached.
                if (hurtFrames.getKeyFrameIndex(stateTime) >= 6 && !attacking) {
                    attacking = true;
                    playLaunchEffect(spriteBatch, deltaSec);
                }
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    attacking = false;
                    stateTime = 0.0f;
                    animState = 'I';
                    idleCounter++;
                    // With idleTarget 3, the third finished attack starts the wind-up instead of
                    // another idle cycle.
                    if (idleCounter >= idleTarget) {
                        attackCounter = 0;
                        idleCounter = 0;
                        idleTarget = MathUtils.random(4, 5);
                        isPreparing = true;
                        if (selectionMarker.K() == null) {
                            Group group = GameUtil.battleGroup;
                            if (group != null) {
                                group.addActor(selectionMarker);
                            }
                        }
                        selectionMarker.W0(0.0f);
                        selectionMarker.Z0(0.0f);
                        selectionMarker.W0(0.1f);
                        selectionMarker.y0(true);
                        // The wind-up always restarts from zero, whatever was left over from a
                        // previous one.
                        prepareTimer = 0.0f;
                        break;
                    } else {
                        // With idleTarget 5, attacks 2 and 4 each trigger a retreat and attack 5
                        // starts the wind-up. The return below skips drawIceOverlay for that
                        // frame.
                        attackCounter++;
                        if (attackCounter == 2) {
                            // every second attack round the boss walks back to the retreat point
                            attackCounter = 0;
                            animState = 'W';
                            attackMode = 'M';
                            return;
                        }
                    }
                }
                break;
            case 'D':
                // invulnerable doubles as a once-only guard, so the death sound plays a single
                // time.
                if (!invulnerable) {
                    invulnerable = true;
                    SoundManager.getInstance().playSoundIdleWithVolume("die2", 0.5f);
                }
                if (selectionMarker.W()) {
                    selectionMarker.y0(false);
                }
                if (!skillFrames.isAnimationFinished(stateTime)) {
                    if (!GameUtil.hideEffects) {
                        // Death frames are drawn at their native size with a fixed offset, not
                        // stretched to the actor size like the other clips.
                        spriteBatch.draw(skillFrames.getKeyFrame(stateTime), getX() - 60.0f, getY() - 20.0f);
                        break;
                    }
                } else {
                    // Runs on every frame after the clip ends until release takes effect.
                    super.onDeath(spriteBatch, deltaSec);
                    active = true;
                    release();
                    break;
                }
                break;
            case 'I':
                if (canAct()) {
                    // The cooldown counts only while the boss can act, so blocked time does not
                    // bring the next attack closer.
                    knockback += burnTimer;
                }
                if (!GameUtil.hideEffects) {
                    spriteBatch.draw(this.walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                }
                // Near an edge the boss walks again instead of attacking, even if the cooldown is
                // full.
                if (!isNearEdge()) {
                    if (knockback >= getAttackCooldown()) {
                        stateTime = 0.0f;
                        animState = 'A';
                        break;
                    }
                } else {
                    stateTime = 0.0f;
                    animState = 'W';
                    break;
                }
                break;
            case 'S':
                // skillTime and summonTime freeze while GameUtil.pauseFlag is set. effectTime,
                // below, keeps counting.
                if (!GameUtil.pauseFlag) {
                    skillTime += burnTimer;
                    summonTime += burnTimer;
                }
                // one weapon appears every 0.33 s, five in total
                if (skillTime >= 0.33f && skillStage == 0) {
                    skillTime = 0.0f;
                    skillStage = 1;
                    // Drawn from the pool registered in the constructor; activate receives the
                    // boss and the slot index 0 to 4.
                    WeaponAppearSkill weapon_1 = Pools.obtain(WeaponAppearSkill.class);
                    weapon_1.activate(this, 0);
                    GameUtil.battleGroup.G0(weapon_1);
                    GameUtil.uiStage.f(weapon_1);
                } else if (skillTime >= 0.33f && skillStage == 1) {
                    skillTime = 0.0f;
                    skillStage = 2;
                    WeaponAppearSkill weapon_2 = Pools.obtain(WeaponAppearSkill.class);
                    weapon_2.activate(this, 1);
                    GameUtil.battleGroup.G0(weapon_2);
                    GameUtil.uiStage.f(weapon_2);
                } else if (skillTime >= 0.33f && skillStage == 2) {
                    skillTime = 0.0f;
                    skillStage = 3;
                    WeaponAppearSkill weapon_3 = Pools.obtain(WeaponAppearSkill.class);
                    weapon_3.activate(this, 2);
                    GameUtil.battleGroup.G0(weapon_3);
                    GameUtil.uiStage.f(weapon_3);
                } else if (skillTime >= 0.33f && skillStage == 3) {
                    skillTime = 0.0f;
                    skillStage = 4;
                    WeaponAppearSkill weapon_4 = Pools.obtain(WeaponAppearSkill.class);
                    weapon_4.activate(this, 3);
                    GameUtil.battleGroup.G0(weapon_4);
                    GameUtil.uiStage.f(weapon_4);
                } else if (skillTime >= 0.33f && skillStage == 4) {
                    skillTime = 0.0f;
                    skillStage = 5;
                    WeaponAppearSkill weapon_5 = Pools.obtain(WeaponAppearSkill.class);
                    weapon_5.activate(this, 4);
                    GameUtil.battleGroup.G0(weapon_5);
                    GameUtil.uiStage.f(weapon_5);
                }
                updateMovement(lifeSteal);
                if (!GameUtil.hideEffects) {
                    spriteBatch.draw(summonAnim.getKeyFrame(summonTime), getX(), getY(), getWidth(), getHeight());
                }
                // When the appear clip finishes for the first time it restarts once. After the
                // second finish, nothing more is drawn.
                effectTime += burnTimer;
                if (!appearAnim.isAnimationFinished(effectTime)) {
                    if (!GameUtil.hideEffects) {
                        spriteBatch.draw(appearAnim.getKeyFrame(effectTime), getX() + 5.0f, getY());
                    }
                } else if (effectCount <= 0) {
                    effectTime = 0.0f;
                    effectCount++;
                }
                // The phase ends when the summon clip finishes, about 3.06 s after it starts,
                // which is well after all five weapons are placed at about 1.65 s. Clearing
                // isShielded and restoring the base speed has to happen here.
                if (summonAnim.isAnimationFinished(summonTime)) {
                    isShielded = false;
                    jumpHeight = this.moveSpeedScale;
                    animState = 'W';
                    stateTime = 0.0f;
                    break;
                }
                break;
            case 'W':
                updateMovement(lifeSteal);
                if (!GameUtil.hideEffects) {
                    spriteBatch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                    break;
                }
                break;
            default:
                // Any state not handled above falls back to the looping idle frames.
                if (!GameUtil.hideEffects) {
                    spriteBatch.draw(this.walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                    break;
                }
                break;
        }
        // The overlay is centred on the sprite with fixed offsets of -31 and -57.
        drawIceOverlay(spriteBatch, deltaSec, getX() + (getWidth() / 2.0f) + (-31.0f), getY() + (getHeight() / 2.0f) + (-57.0f));
    }

    // Name MonsterSpawner calls initBoss by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Arguments map by position: hp to waveSeed, power to stageLevel, gold to bossPoints,
        // level to difficulty and mode to bossKind. The cast throws ClassCastException if data is
        // not a b2.s_2.
        initBoss(x, y, (b2.s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }
}
