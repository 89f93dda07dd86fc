/*
 * Runs a ranged skull monster as a state machine keyed on animState, stepped once per frame from
 * draw. initialize, reached through spawn, loads stats and picks the first skill time. On first
 * use only, it also builds four frame animations, the hit polygon and bounds; later calls skip
 * this because walkFrames is then non-null. Each draw advances a skill timer that fills a marker
 * bar and then starts a four-second cooldown. During that cooldown hurtFrames plays at double
 * speed and shots gain bonus damage. In state 'A' the shot fires once, at key frame index 3, and
 * shoot hands a pooled SkullSkill to the UI group and stage.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.SkullSkill;
import app.monster2.FrameAnimation;
import b2.Array;
import com.badlogic.gdx.utils.Pools;
import b2.s_2;
import e1.Color;
import f1.Batch;
import f1.Sprite;
import f1.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import z1.ProgressBar;
import com.badlogic.gdx.utils.JsonValue;

public class SkullArcher extends Monster {

    /**
     * Seconds skillTimer must reach before a preparation starts. initialize draws it as a float
     * from 4.5–5.5 or 6.5–7.5; draw later redraws it with MathUtils.random(int,int), which is
     * inclusive, giving only whole values such as 6 or 7.
     */
    private float nextSkillTime = 0;

    /**
     * Shield animation, built lazily on the first shielded draw and reused afterwards.
     */
    private FrameAnimation<TextureRegion> appearEffect;

    /**
     * Set when the preparation bar completes and cleared after COOLDOWN_DURATION seconds. While
     * set, attacks come sooner, shots gain bonus damage and the power-up icon is drawn.
     */
    private boolean inCooldown = false;
    private float cooldownTimer = 0;
    private static final float COOLDOWN_DURATION = 4f;
    private Sprite powerUpIcon = null;

    /**
     * Idle time needed before the next shot. The 'E' cooldown case returns first, so it skips the
     * hard-mode cut. For example, attackRecovery 2 gives 1 for 'E' in cooldown, 1.1 in hard mode,
     * otherwise 2.
     */
    @Override
    public float getAttackCooldown() {
        if (moveState == 'E' && inCooldown) {
            return attackRecovery / 2;
        }
        if(GameUtil.hardMode) {
            return attackRecovery - attackRecovery * 0.45f;
        }
        return attackRecovery;
    }

    @Override
    public Rectangle getBounds() {
        // Uses the same offsets as initBounds, so the 50x70 box follows the actor, 20 right of and
        // 10 above its origin.
        bounds.setPosition(getX() + 20, getY() + 10);
        return bounds;
    }

    @Override
    public boolean collidesWith(Polygon other) {
        // The polygon vertices are local offsets, so only its position needs moving. getBounds is
        // called for its side effect of repositioning bounds.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void initBounds() {
        // The same 50 by 70 area as bounds, expressed as offsets from the actor's position.
        float[] vertices = new float[]{
            20, 10,
            70, 10,
            70, 80,
            20, 80
        };
        hitPolygon = new Polygon(vertices);

        bounds = new Rectangle(getX() + 20, getY() + 10, 50, 70);
    }

    @Override
    public void updateHealthBarPosition() {
        // Uses bounds as last positioned, placing the bar 30 above the top of the hit box.
        healthBar.setPosition(bounds.x, bounds.y + bounds.height + 30);
    }

    @Override
    public void drawPoisonOverlay(Batch batch, float delta) {
        TextureRegion current = poisonHitAnim.get(poisonElapsed, true);
        // Drawn relative to the hit box: 65 left of its horizontal centre and 25 below its bottom.
        batch.draw(current, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    /**
     * Prepares a new or reused archer for a spawn. loadFromData runs before moveState, attackState
     * and attackRecovery are read below.
     */
    public void initialize(float startX,float groundY,s_2 d,long hp, int level, int mapLevel,int exp,char type, TouchSkill dropEffect, Array<Monster> monsters, Array<Hero2> heroes) {
        this.setName(d.j);
        this.setPosition(startX, groundY);
        resetState(d.j,heroes);
        loadFromData(d,hp,level,mapLevel,type);
        this.experienceReward = exp;
        this.rangedMinX = 0;
        this.fired = false;
        this.animState = 'W';
        this.dropEffect = dropEffect;
        this.world = monsters;

        // The first skill comes about two seconds sooner than in the non-'E' case; for example,
        // 'E' gets a first delay between 4.5 and 5.5 seconds.
        float minTime,maxTime;
        if(this.moveState == 'E') {
            minTime = 4.5f;
            maxTime = 5.5f;
        }
        else {
            minTime = 6.5f;
            maxTime = 7.5f;
        }
        nextSkillTime = MathUtils.random(minTime, maxTime);

        this.inCooldown = false;
        this.cooldownTimer = 0;
        this.skillTimer = 0;
        // On reuse, restores the normal shot frame time, in case a previous life ended with the
        // 0.025 cooldown speed still set.
        if (hurtFrames != null) {
            hurtFrames.setFrameDuration(0.05f);
        }
        // Animations and geometry are built once per instance; a reused instance keeps them and
        // skips the atlas lookups.
        if (walkFrames == null) {
            setBounds(startX, groundY, 125, 100);

            TextureRegion[] idleAnim = new TextureRegion[8];
            TextureAtlas idleTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull4/idle.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                idleAnim[i] = idleTextureAtlas.findRegion("SkullArcher_Idle", i);
            }
            // walkFrames holds the idle atlas frames and is drawn in state 'I'.
            walkFrames = new FrameAnimation<TextureRegion>(frameDuration,idleAnim);

            TextureRegion[] attackAnim = new TextureRegion[16];
            TextureAtlas attackTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull4/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                attackAnim[i] = attackTextureAtlas.findRegion("SkullArcher_walk", i);
            }
            // attackFrames holds the walk atlas frames and is drawn in state 'W'.
            attackFrames = new FrameAnimation<TextureRegion>(0.055f, attackAnim);

            TextureRegion[] hurtAnim = new TextureRegion[16];
            TextureAtlas hurtTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull4/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                hurtAnim[i] = hurtTextureAtlas.findRegion("SkullArcher_shoot", i);
            }
            // hurtFrames holds the shoot frames. Its 0.05 frame time is halved during cooldown,
            // which also brings the firing frame sooner.
            hurtFrames = new FrameAnimation<TextureRegion>(0.05f, hurtAnim);

            TextureRegion[] deadAnim = new TextureRegion[16];
            TextureAtlas deadTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull4/die.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                deadAnim[i] = deadTextureAtlas.findRegion("SkullArcher_Die", i);
            }
            // skillFrames holds the die frames, played in state 'D' before onDeath.
            skillFrames = new FrameAnimation<TextureRegion>(0.05f, deadAnim);

            initBounds();
        }
        // Picks a stop x between 200 and 350 past screen centre; for example, screenWidth 1280
        // gives 840 to 990 inclusive.
        if(this.attackState == 'B') {
            int startCombat = Assets.screenWidth / 2;
            this.rangedMinX = MathUtils.random(startCombat + 200, startCombat + 350);
        }
        // For 'E' the archer starts idle, and knockback starts at half of attackRecovery so the
        // first shot comes sooner. attackWindup and attackRecovery become the other half; for
        // example, 4 gives knockback 2 and recovery 2.
        if(this.moveState == 'E') {
            this.animState = 'I';
            this.knockback = this.attackRecovery / 2;
            this.attackWindup = this.attackRecovery = this.attackRecovery - this.attackRecovery / 2;
            this.rangedMinX = 0;
        }

        initHealthBar(60);
        healthBar.setBounds(getX(),getY() + 100,60,8);

        // Built once per instance and reused across spawns; only its value and position are reset
        // below.
        if (selectionMarker == null) {
            Color c = new Color();
            GameUtil.setPaleBlueColor(c);

            ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle();
            style.background = GameUtil.buildSolidTexture(0,8, Color.i);
            style.knobBefore = GameUtil.buildSolidTexture(60,8,c);
            style.knob = GameUtil.buildSolidTexture(0,8, Color.i);

            selectionMarker = new ProgressBar(0f,4f,0.1f,false,style);
        }
        selectionMarker.setValue(0);
        selectionMarker.setBounds(getX(),getY()+90,60,8);

        // Created on each spawn; positioned and drawn only while in cooldown.
        powerUpIcon = new Sprite(GameUtil.getAtlas("icon").findRegion("powerUp"));
    }

    /**
     * Damage starts from attackSpeedMs. In cooldown, 'E' doubles it and other modes add half, so
     * 200 becomes 400 or 300. Only the non-'E' branch passes this computed damage, to reset;
     * spawnTargeted receives attackSpeedMs with the target and heroes. The pooled skill is added
     * to uiGroup and uiStage only when each is non-null.
     */
    public void shoot(Batch batch, float delta) {
        long attackDamage = attackSpeedMs;

        if (inCooldown) {
            long bonus;
            if(moveState == 'E')
                bonus = attackSpeedMs * 100 / 100;
            else
                bonus = attackSpeedMs * 50 / 100;

            attackDamage += bonus;
        }
        if(moveState == 'E') {
            SkullSkill skillAnimation = Pools.obtain(SkullSkill.class);
            skillAnimation.spawnTargeted(this, currentTarget, targetHeroes, moveState, attackSpeedMs);

            if(GameUtil.uiGroup != null) {
                GameUtil.uiGroup.G0(skillAnimation);
            }
            if(GameUtil.uiStage != null) {
                GameUtil.uiStage.add(skillAnimation);
            }
        }
        else {
            SkullSkill skillAnimation = Pools.obtain(SkullSkill.class);
            skillAnimation.reset(this, attackDamage);

            if(GameUtil.uiGroup != null) {
                GameUtil.uiGroup.G0(skillAnimation);
            }
            if(GameUtil.uiStage != null) {
                GameUtil.uiStage.add(skillAnimation);
            }
        }
    }

    /**
     * Does nothing while canAct is false. Near the edge it moves left by jumpHeight times
     * burnTimer each frame; away from it, it starts the shot state from frame zero.
     */
    public void retreat() {
        if(!canAct())
            return;

        if(isNearEdge()) {
            float newX = getX() - jumpHeight * burnTimer;
            setX(newX);
        }
        else {
            animState = 'A';
            stateTime = 0;
        }
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

        //====[ SPECIAL SKILL ]====
        if (canAct()) {
            // Advances by burnTimer, the same step the marker and cooldown timers use below.
            skillTimer += burnTimer;
            // The !isPreparing check keeps a running preparation from restarting. The next target
            // is redrawn now; for example, 8 or 9 seconds for non-'E'.
            if (skillTimer >= nextSkillTime && !isPreparing) {
                isPreparing = true;

                int min,max;
                if(this.moveState == 'E') {
                    min = 6;
                    max = 7;
                } else {
                    min = 8;
                    max = 9;
                }
                nextSkillTime = MathUtils.random(min, max);

                // The marker is added to the parent on first use; later preparations reuse it.
                if (selectionMarker.getParent() == null) {
                    getParent().addActor(selectionMarker);
                }
                // Zeroing the animate duration makes the reset to 0 immediate; 0.1 is then
                // restored so later fills animate.
                selectionMarker.setAnimateDuration(0);
                selectionMarker.setValue(0);
                selectionMarker.setAnimateDuration(0.1f);
                selectionMarker.setVisible(true);
                prepareTimer = 0f;
            }

            if (isPreparing && !dead) {
                // Holding skillTimer at zero means the countdown to the next skill only starts
                // once preparation ends.
                skillTimer = 0f;

                prepareTimer += burnTimer;
                selectionMarker.setPosition(bounds.x, bounds.y + bounds.height + 20);
                selectionMarker.setValue(prepareTimer);
                // Once prepareTimer reaches O0(), the marker hides and cooldown begins. Halving
                // the shot frame time doubles the shot animation speed.
                if(prepareTimer >= selectionMarker.O0()) {
                    isPreparing = false;
                    selectionMarker.setVisible(false);
                    inCooldown = true;
                    cooldownTimer = 0;

                    hurtFrames.setFrameDuration(0.025f);
                }
            }

            // This sits inside the canAct check, so the cooldown pauses while the archer cannot
            // act.
            if(inCooldown) {
                cooldownTimer += burnTimer;
                // After 4 seconds of accumulated burnTimer, the 0.05 frame time used outside
                // cooldown is restored.
                if (cooldownTimer >= COOLDOWN_DURATION) {
                    inCooldown = false;

                    //reset attack speed
                    hurtFrames.setFrameDuration(0.05f);
                }
            }
        }
        //====[ /SPECIAL SKILL ]====

        if(moveState == 'E') {
            updateTargeting();
        }

        switch (animState) {
            case 'W':
                if(moveState != 'E')
                    retreat();
                batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY());
                break;

            // knockback counts idle time toward getAttackCooldown.
            case 'I':
                if (canAct()) {
                    knockback += burnTimer;
                }
                batch.draw(walkFrames.getKeyFrame(stateTime, true), getX() - 15, getY());

                // For 'E', reaching the threshold resets stateTime and fired and sets invincible,
                // but leaves animState at 'I'. This runs on every idle frame while in cooldown.
                if(moveState == 'E') {
                    if(inCooldown || knockback >= getAttackCooldown()) {
                        stateTime = 0;
                        fired = false;
                        invincible = true;
                    }
                }
                else {
                    // Non-'E' archers switch to 'A' once idle time reaches getAttackCooldown.
                    // While in cooldown they switch on every idle frame, so shots follow each
                    // other back to back.
                    if (inCooldown || knockback >= getAttackCooldown()) {
                        stateTime = 0;
                        fired = false;
                        animState = 'A';
                    }
                }
                break;

            case 'A':
                // Clearing knockback here restarts the idle count after each shot.
                knockback = 0;
                batch.draw(hurtFrames.getKeyFrame(stateTime), getX() - 80, getY());
                // Every frame from index 3 onward passes this check, so fired limits it to one
                // shoot per play.
                if (hurtFrames.getKeyFrameIndex(stateTime) >= 3) {
                    if (!fired) {
                        fired = true;
                        shoot(batch, delta);
                    }
                }
                // When finished, 'E' archers, and others away from the edge, go idle; an archer
                // near the edge returns to 'W' and retreats.
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    stateTime = 0;
                    if(moveState == 'E' || !isNearEdge())
                        animState = 'I';
                    else
                        animState = 'W';
                }
                break;

            case 'D':
                // While the die frames play, the marker is hidden. After the last frame, onDeath
                // runs, active is set and the actor is removed.
                if (!skillFrames.isAnimationFinished(stateTime)) {
                    TextureRegion current = skillFrames.getKeyFrame(stateTime);
                    batch.draw(current, getX(), getY() - 10);
                    if(selectionMarker.isVisible())
                        selectionMarker.setVisible(false);
                }
                else {
                    super.onDeath(batch, delta);
                    active = true;
                    remove();
                }
        }

        //====[ draw powerUp icon ]====
        if (inCooldown) {
            // Places the icon 67 right of and 80 above the actor origin.
            powerUpIcon.setPosition(getX() + 67, getY() + 80);
            powerUpIcon.draw(batch);
        }
        //====[ /draw powerUp icon ]====

        drawIceOverlay(batch, delta, bounds.x + bounds.width / 2 - 20, bounds.y + bounds.height / 2 - 35);
        updateShield();
        if (isShielded) {
            if (appearEffect == null) {
                TextureRegion[] slash1Anim = new TextureRegion[10];
                TextureAtlas slash1TextureAtlas = Assets.assetManager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < 10; i++) {
                    // Region indexes start at 1, so the ten frames are appear 1 through 10.
                    slash1Anim[i] = slash1TextureAtlas.findRegion("appear", i + 1);
                }
                appearEffect = new FrameAnimation<>(
                    0.13f,
                    slash1Anim
                );
            }
            TextureRegion current = appearEffect.getKeyFrame(shieldTimer, true);
            batch.draw(current, bounds.x + bounds.width / 2 - 65, bounds.y + bounds.height / 2 - 70);
        }
    }

    // Name MonsterSpawner calls initialize by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Casts the JsonValue to s_2, so data must be an s_2 or a ClassCastException is thrown.
        // Arguments are passed by position: power becomes level, gold becomes mapLevel, level
        // becomes exp and mode becomes type.
        initialize(x, y, (s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Set once the current shot has left. */
    private boolean fired;
    /** Time towards the next skill shot. */
    private float skillTimer;
}
