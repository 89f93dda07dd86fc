/*
 * Drives a flying enemy through a cycle of flights and attacks, and draws it each frame. reset
 * prepares a pooled instance and loads its animations only once. render then advances a charge
 * timer, steps the animState machine and overlays fire, ice and shield effects, calling
 * updateFlight to move toward a target chosen by phase. The phase and animState characters, the
 * enraged and launched flags and the rangedMinX stop line are shared by updateFlight and render,
 * so a change to one method's transitions must be matched in the other. The first attack after a
 * reset or retreat launches a pooled SkullSkill projectile and later ones breathe fire, with a
 * periodic charge run and a retreat breaking up the cycle.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import app.math.Vector2;
import app.monster.skill.SkullSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.render.Animation;
import app.render.SpriteBatch;
import app.render.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.util.Array;
import app.util.MonsterData;
import com.badlogic.gdx.utils.Pools;
import app.widget.ProgressBar;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class DragonSkull extends Monster {
    /**
     * Shield effect frames, loaded on first use in render.
     */
    private FrameAnimation<TextureRegion> appearAnim;
    /**
     * Seconds into fireBreathAnim for the current breath; it is reset whenever firing starts and
     * only advanced by render while firing and the game is not paused.
     */
    private float fireTime = 0f;
    /**
     * When set, render draws the fire breath and applies its hits; during phase 'R' it stays on
     * for the whole charge run.
     */
    private boolean firing = false;
    /**
     * Scratch vectors reused by updateFlight on every call so flight steps allocate nothing; only
     * target keeps meaning between calls.
     */
    private Vector2 position = new Vector2();
    private Vector2 velocity = new Vector2();
    private Vector2 step = new Vector2();
    private Vector2 direction = new Vector2();
    private Vector2 target = new Vector2();
    /**
     * Flight phase: 'W' roams and attacks at rangedMinX, 'M' flies back to rangedMinX after a fire
     * attack, 'F' flies to the charge start, 'R' runs the charge and 'B' retreats before the
     * attack counters clear; both updateFlight and render change it.
     */
    private char phase = 'W';
    private float targetX = 0;
    private float targetY = 0;
    /**
     * True while a target is set; updateFlight steps toward it and picks a new target only once
     * this is false.
     */
    private boolean moving = false;
    /**
     * Seconds attackTimer must reach before a charge can start; reset draws a whole number, 5 or
     * 6.
     */
    private float attackInterval = 0;
    /**
     * When set, the next attack launches a SkullSkill instead of breathing fire; reset, the end of
     * a charge run and a retreat set it, and each finished attack clears it.
     */
    private boolean enraged = false;
    /**
     * Attacks finished since the last reset, charge or retreat; at attackThreshold + 2 the monster
     * retreats, so with a threshold of 2 the fourth attack triggers it.
     */
    private int attackCount = 0;
    private Animation<TextureRegion> fireBreathAnim;


    {
        // Builds the breath effect once per instance from regions fire01 to fire04 at 0.2 s each,
        // so one unlooped breath lasts 0.8 s.
        TextureRegion[] textureRegions = new TextureRegion[4];
        TextureAtlas atlas = Assets.manager.get("image/monster/skulls/skull2/skull2Skill.atlas", TextureAtlas.class);
        for (int i = 0; i < 4; i++) {
            textureRegions[i] = atlas.findRegion("fire0" + (i + 1));
        }
        fireBreathAnim = new Animation<TextureRegion>(0.2f, textureRegions);
    }

    @Override
    public Rectangle getBounds() {
        // Keeps the shared bounds rectangle 60 right of and 10 above the actor origin, the hit
        // polygon's lower left corner; callers get the same object each time.
        bounds.setPosition(getX() + 60, getY() + 10);
        return bounds;
    }

    @Override
    public boolean isBeyond(float rangedPosX) {
        // Ignores the passed position and always tests against 227, the same x the charge run and
        // projectile launch set as rangedMinX.
        return super.isBeyond(227);
    }

    @Override
    public boolean collidesWith(Polygon polygon) {
        // hitPolygon vertices are local, so setPosition moves them to the actor; the getBounds
        // call only refreshes bounds as a side effect before the convex overlap test.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, polygon);
    }

    @Override
    public void initBounds() {
        // Local box from x 60 to 240 and y 10 to 110, the same 180 by 100 area as bounds, so
        // polygon and rectangle agree.
        hitPolygon = new Polygon(new float[]{30 * 2, 10, 120 * 2, 10, 120 * 2, 55 * 2, 30 * 2, 55 * 2});
        bounds = new Rectangle(getX() + 60, getY() + 10, 90 * 2, 50 * 2);
    }


    @Override
    public void updateHealthBarPosition() {
        // Places the bar 5 right of the box and 50 above its top, using bounds as last positioned
        // by getBounds or collidesWith.
        healthBar.setPosition(bounds.x + 5, bounds.y + bounds.height + 50);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {
        TextureRegion frame = poisonHitAnim.getKeyFrame(poisonElapsed, true);
        // Draws the looping poison effect 65 left of the box centre and 25 below its bottom.
        batch.draw(frame, bounds.x + bounds.width / 2f - 65, bounds.y - 25);

    }


    /**
     * Readies a pooled instance for a new spawn: clears flight and attack state, loads the
     * animations the first time only, and sets up the health bar and the charge marker.
     */
    public void reset(float startX, float startY, MonsterData data, long baseDamage, int healAmount, int maxHealth, int rewardMultiplier,
                      char type, TouchSkill dropper, Array<Monster> targetList, Array<Hero2> heroRaiser) {
        setName(data.name);
        setPosition(startX, startY);
        resetState(data.name, heroRaiser);
        loadFromData(data, baseDamage, healAmount, maxHealth, type);
        experienceReward = rewardMultiplier;
        rangedMinX = 0f;
        launched = false;
        animState = 'W';
        phase = 'W';
        this.dropEffect = dropper;
        this.world = targetList;
        targetY = 0;
        moving = false;
        attacksDone = 0;
        // Both ranges are inclusive whole numbers, so the first charge needs 2 or 3 finished
        // attacks and at least 5 or 6 seconds on attackTimer.
        attackThreshold = MathUtils.random(2, 3);
        attackInterval = MathUtils.random(5, 6);
        // Starting enraged makes the first attack a projectile launch rather than a fire breath.
        enraged = true;
        attackCount = 0;
        fireTime = 0f;
        firing = false;

        // The frame sets load only while attackFrames is still null, so a reused instance keeps
        // its animations and skips the atlas lookups.
        if (attackFrames == null) {
            setBounds(startX, startY, 145 * 2, 90 * 2);

            // attackFrames holds the 12 flight frames and loops both for roaming and for the idle
            // wait.
            TextureRegion[] textureRegions = new TextureRegion[12];
            TextureAtlas atlas = Assets.manager.get("image/monster/skulls/skull2/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions.length; i++) {
                textureRegions[i] = atlas.findRegion("Dragon_Flying", i);
            }

            attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, textureRegions);


            // hurtFrames holds the 12 attack frames; render treats its frame index 4 as the moment
            // an attack strikes.
            TextureRegion[] textureRegions3 = new TextureRegion[12];
            TextureAtlas atlas3 = Assets.manager.get("image/monster/skulls/skull2/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions3.length; i++) {
                textureRegions3[i] = atlas3.findRegion("FireBreathed", i);
            }

            hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, textureRegions3);

            // skillFrames holds the 20 death frames at 0.06 s, 1.2 s in all before the instance
            // removes itself.
            TextureRegion[] textureRegions2 = new TextureRegion[20];
            TextureAtlas atlas2 = Assets.manager.get("image/monster/skulls/skull2/die.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions2.length; i++) {
                textureRegions2[i] = atlas2.findRegion("Dragon_Death", i);
            }

            skillFrames = new FrameAnimation<TextureRegion>(0.06f, textureRegions2);

            initBounds();
        }


        initHealthBar(150);
        healthBar.setBounds(getX(), getY() + 150, 150, 8);


        // The charge marker is built once per instance and reused; its range of 0 to 4 with a step
        // of 0.1 means a charge takes 4 seconds of prepareTimer.
        if (selectionMarker == null) {
            Color paleBlue = new Color();
            GameUtil.setPaleBlueColor(paleBlue);
            Color darkGray = Color.BLACK;

            ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
            progressBarStyle.background = GameUtil.buildSolidTexture(0, 8, darkGray);
            progressBarStyle.knobBefore = GameUtil.buildSolidTexture(60, 8, paleBlue);
            progressBarStyle.knob = GameUtil.buildSolidTexture(0, 8, darkGray);

            selectionMarker = new ProgressBar(0, 4, 0.1f, false, progressBarStyle);
        }

        selectionMarker.setValue(0);
        selectionMarker.setBounds(getX(), getY() + 140, 150, 8);
        // Sets the x at which a roaming flight stops and attacks, 150 right of the screen centre.
        rangedMinX = Assets.screenWidth / 2 + 150;


    }


    public void launchProjectile(SpriteBatch parentAlpha, float delta) {
        launched = true;

        // The projectile comes from the shared pool, is handed this monster and attackSpeedMs, and
        // is added to whichever of uiGroup and uiStage exists.
        SkullSkill skullSkill = Pools.obtain(SkullSkill.class);
        skullSkill.reset(this, attackSpeedMs);

        if (GameUtil.uiGroup != null) {
            GameUtil.uiGroup.addActor(skullSkill);
        }

        if (GameUtil.uiStage != null) {
            GameUtil.uiStage.add(skullSkill);
        }
    }

    /**
     * Moves one frame toward the current target and handles arrival per phase, or picks a new
     * target when none is active; render calls it in animStates 'W' and 'R'.
     */
    public void updateFlight() {
        if (!canAct()) {
            return;
        }

        if (moving) {
            position.set(getX(), getY());
            direction.set(target).sub(position).nor();
            // Speed is jumpHeight per second scaled by burnTimer, which render also uses as the
            // frame delta; at jumpHeight 200 and a delta of 0.02 the step is 4 units.
            velocity.set(direction).scl(jumpHeight * burnTimer);

            step.set(velocity);
            float distance = position.dst(target);
            // If a full step would overshoot, the position snaps to the target instead, which is
            // what ends a flight.
            if (distance > step.len()) {
                position.add(step);
            } else {
                position.set(target);
                moving = false;

                // After flying back to rangedMinX the monster waits in animState 'I' before its
                // next attack.
                if (phase == 'M') {
                    phase = 'W';
                    stateTime = 0f;
                    animState = 'I';
                    return;
                }

                // At the charge start the speed rises to moveSpeedScale + 125, the fire breath
                // starts looping and the run heads for x 227.
                if (phase == 'F') {
                    jumpHeight = moveSpeedScale + 125;
                    stateTime = 0f;
                    animState = 'R';
                    phase = 'R';
                    rangedMinX = 227;
                    firing = true;
                    launched = false;
                    fireTime = 0f;
                    return;

                }

                // At the end of the run the fire stops and speed returns to normal. A retreat
                // begins to a random x 250 to 350 right of centre, with the next attack set to be
                // a projectile.
                if (phase == 'R') {
                    firing = false;
                    enraged = true;
                    jumpHeight = moveSpeedScale;
                    stateTime = 0f;
                    animState = 'W';
                    phase = 'B';
                    rangedMinX = MathUtils.random(Assets.screenWidth / 2 + 250, Assets.screenWidth / 2 + 350);
                    return;
                }

                // On reaching the retreat point the attack counters clear and an attack starts at
                // once; with no return here, the new position is still applied below.
                if (phase == 'B') {
                    attacksDone = 0;
                    attackCount = 0;
                    animState = 'A';
                    phase = 'W';
                }
            }


            setPosition(position.x, position.y);

            // Leaving the vertical band between hitBoxWidth and spawnX ends the flight, and the
            // next call picks a new target.
            if (position.y >= spawnX || position.y <= hitBoxWidth) {
                moving = false;
            }


            // Crossing rangedMinX while roaming or charging halts the flight and starts an attack
            // animation.
            if ((position.x <= rangedMinX && phase == 'W') || (position.x <= rangedMinX && phase == 'R')) {
                moving = false;
                if (phase == 'W' || phase == 'R') {
                    if (position.x <= rangedMinX) {
                        stateTime = 0f;
                        animState = 'A';
                    }

                }
            }

            return;
        }

        // Far off the right edge no target is chosen, so the monster does not move.
        if (getX() > Assets.screenWidth + 300) {
            return;
        }

        // choose the next flight target for the current phase
        if (phase == 'F') {
            targetX = 700;
            targetY = centerOffsetX;
        } else if (phase == 'R') {
            targetX = rangedMinX;
            targetY = centerOffsetX;
        } else {
            if (phase == 'M') {
                targetX = rangedMinX;
            } else if (phase == 'B') {
                targetX = rangedMinX;
            } else {
                // Roaming steps 200 to 300 to the left; from x 1000 the target x falls between 700
                // and 800.
                targetX = MathUtils.random(getX() - 300, getX() - 200);
            }
            // A coin flip picks either the band from centerOffsetX up to spawnX or the band from
            // hitBoxWidth up to centerOffsetX.
            targetY = MathUtils.randomBoolean() ?
                    MathUtils.random(centerOffsetX, spawnX) :
                    MathUtils.random(hitBoxWidth, centerOffsetX);
        }
        target.set(targetX, targetY);
        moving = true;
    }

    @Override
    public void render(SpriteBatch batch, float parentAlpha) {
        super.render(batch, parentAlpha);
        TextureRegion keyFrame;
        boolean stopMove;
        // burnTimer serves as this frame's delta for every timer in render and for flight speed.
        float delta = burnTimer;

        // Charge timing runs only while not enraged, so the projectile attack that follows a reset
        // or a retreat must finish first.
        if (canAct() && !enraged) {
            attackTimer += delta;


            // A charge starts once enough time has passed and enough attacks are done; the
            // threshold for the next charge is redrawn as 3 or 4.
            if (attackTimer >= attackInterval && attacksDone >= attackThreshold && !isPreparing) {
                isPreparing = true;
                attacksDone = 0;
                attackThreshold = MathUtils.random(3, 4);
                if (selectionMarker.getParent() == null) {
                    getParent().addActor(selectionMarker);
                }
                // Zeroing the animate duration first makes the bar jump to 0 instead of animating
                // down from the last charge; normal animation is then restored.
                selectionMarker.setAnimateDuration(0f);
                selectionMarker.setValue(0f);
                selectionMarker.setAnimateDuration(.1f);
                selectionMarker.setVisible(true);
                prepareTimer = 0f;
            }

            // While charging, attackTimer is held at 0, and the bar, kept above the box, fills
            // with prepareTimer until it reaches the bar maximum.
            if (isPreparing && !dead) {
                attackTimer = 0;

                prepareTimer += delta;
                selectionMarker.setPosition(bounds.x, bounds.y + bounds.height + 40);
                selectionMarker.setValue(prepareTimer);
                // Charge complete: any flight in progress is dropped, and phase 'F' makes the next
                // updateFlight head for the run start at a speed raised by 189.
                if (prepareTimer >= selectionMarker.getMaxValue()) {
                    attackCount = 0;
                    isPreparing = false;
                    selectionMarker.setVisible(false);
                    moving = false;
                    phase = 'F';
                    jumpHeight = moveSpeedScale + 189;
                }
            }
        }

        // Hides a marker left visible when no charge is in progress.
        if (prepareTimer <= 0 && selectionMarker.isVisible() && !isPreparing) {
            selectionMarker.setVisible(false);
        }


        switch (animState) {
            case 'W':
                updateFlight();
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX(), getY());
                break;
            case 'A':
                // knockback is reused as the wait timer for animState 'I', so it restarts at 0 on
                // every attack frame.
                knockback = 0;
                keyFrame = hurtFrames.getKeyFrame(stateTime);

                batch.draw(keyFrame, getX(), getY());

                // Frame index 4 is the strike point; the checks on firing and launched make it act
                // only once per attack, although this branch runs on every frame after it.
                if (hurtFrames.getKeyFrameIndex(stateTime) >= 4) {
                    if (!enraged) {
                        if (!firing) {
                            firing = true;
                            fireTime = 0f;
                        }
                    } else {
                        if (!launched) {
                            launchProjectile(batch, parentAlpha);
                            launched = true;
                            rangedMinX = 227;
                        }
                    }
                }

                // When the attack ends, both counters rise and the machine returns to flight; the
                // value of enraged before it is cleared decides what follows.
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    attacksDone++;
                    attackCount++;
                    stateTime = 0f;
                    firing = false;
                    animState = 'W';
                    GameUtil.discard("skillAttackCnt=" + attackCount);
                    // Too many attacks since the last charge or retreat trigger a retreat, which,
                    // like the end of a charge run, arms a projectile attack next.
                    if (attackCount >= attackThreshold + 2) {
                        GameUtil.discard("차단당할시=");
                        attackCount = 0;
                        firing = false;
                        enraged = true;
                        launched = false;
                        stateTime = 0f;
                        animState = 'W';
                        phase = 'B';
                        rangedMinX = MathUtils.random(Assets.screenWidth / 2 + 250, Assets.screenWidth / 2 + 350);
                    } else {
                        // After a projectile attack, roaming resumes. After a fire breath, phase
                        // 'M' flies back to rangedMinX, unless a charge has already set 'F'.
                        stopMove = enraged;
                        enraged = false;
                        if (stopMove) {
                            phase = 'W';
                            launched = false;
                        } else {
                            if (phase != 'F') {
                                phase = 'M';
                            }
                        }
                    }
                }
                break;

            case 'I':
                if (canAct()) {
                    // Waits attackRecovery seconds in place, paused while the monster cannot act,
                    // then attacks again with both strike flags cleared.
                    knockback += delta;
                }

                batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY());

                if (knockback >= attackRecovery) {
                    stateTime = 0f;
                    launched = false;
                    firing = false;
                    animState = 'A';
                }
                break;
            // During the charge run the attack frames play once and then hold their last frame
            // while updateFlight moves the monster.
            case 'R':
                updateFlight();
                keyFrame = hurtFrames.getKeyFrame(stateTime);
                batch.draw(keyFrame, getX(), getY());
                break;
            // Plays the death frames once and hides the charge marker; after the last frame
            // onDeath runs and the actor removes itself.
            case 'D':
                if (!skillFrames.isAnimationFinished(stateTime)) {
                    batch.draw(skillFrames.getKeyFrame(stateTime), getX(), getY());
                    if (selectionMarker.isVisible()) {
                        selectionMarker.setVisible(false);
                    }
                } else {
                    super.onDeath(batch, parentAlpha);
                    active = true;
                    remove();
                }
                break;
        }

        // The breath is drawn 240 left of the actor, and fireTime stands still while
        // GameUtil.pauseFlag is set.
        if (firing) {
            if (!GameUtil.pauseFlag) {
                fireTime += delta;
            }
            if (phase == 'R') {
                batch.draw(fireBreathAnim.getKeyFrame(fireTime, true), getX() - 240, getY() + 3);
                // the fire run hits once between x 300..400 and once more at x <= 250
                long nextDamage = attackSpeedMs + ((150 * attackSpeedMs) / 100);
                if (getX() <= 400 && getX() >= 300) {
                    if (!launched) {
                        launched = true;
                        GameUtil.updateHudLevel((int) nextDamage);
                    }
                } else if (getX() <= 250) {
                    if (launched) {
                        launched = false;
                        GameUtil.updateHudLevel((int) nextDamage);
                    }
                }
            } else {
                // Outside a charge run the breath plays once, 0.8 s. From its second frame it
                // shakes the screen and passes attackSpeedMs to updateHudLevel a single time.
                if (!fireBreathAnim.isAnimationFinished(fireTime)) {
                    if (fireBreathAnim.getKeyFrameIndex(fireTime) >= 1) {
                        if (!launched) {
                            launched = true;
                            ShakeEffect.getInstance().start(6f, 250f, true);
                            GameUtil.updateHudLevel((int) attackSpeedMs);
                        }
                    }
                    batch.draw(fireBreathAnim.getKeyFrame(fireTime), getX() - 240, getY() + 3);
                }
            }
        }

        // Ice and shield effects are drawn after the body so they appear on top of it.
        drawIceOverlay(batch, parentAlpha, bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2 - 35);
        updateShield();
        if (isShielded) {
            // The shield effect's 10 frames load on first use, then loop on shieldTimer near the
            // middle of the box.
            if (appearAnim == null) {
                TextureRegion[] textureRegions = new TextureRegion[10];
                TextureAtlas atlas = Assets.manager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < textureRegions.length; i++) {
                    textureRegions[i] = atlas.findRegion("appear", i + 1);
                }

                appearAnim = new FrameAnimation<TextureRegion>(0.13f, textureRegions);
            }

            TextureRegion appearFrame = appearAnim.getKeyFrame(shieldTimer, true);
            batch.draw(appearFrame, bounds.x + bounds.width / 2 - 65, bounds.y + bounds.height / 2 - 70);
        }
    }

    // Name MonsterSpawner calls reset by
    public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Arguments pass by position, so hp lands in reset's baseDamage, power in healAmount, gold
        // in maxHealth and level in rewardMultiplier; keep the order aligned if either signature
        // changes.
        reset(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Set once the current attack has struck. */
    private boolean launched;
    /** Attacks made since the last charge, and how many come before the next one. */
    private int attacksDone, attackThreshold;
    /** Time towards the next charge. */
    private float attackTimer;
}
