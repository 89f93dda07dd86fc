/*
 * Runs one flying caster monster, with two timelines advanced together in render. The movement and
 * attack state machine cycles through walk 'W', idle 'I' and shoot 'A'. Each chosen walk target
 * raises shootCount, and once that reaches castInterval the monster idles and then fires a burst
 * of attackLimit SkullSkill projectiles before walking again. Separately, castTimer counts up to
 * castElapsedInterval, then a selectionMarker bar fills to its maximum. The skill state 'S' then
 * marks up to two 'B'-type monsters in world as shielded. reset must run first, since it builds
 * the animations, bounds and marker and clears every counter.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.SkullSkill;
import app.monster2.FrameAnimation;
import b2.s_2;
import e1.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import widget.ProgressBar;
import utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.utils.JsonValue;

public class Witch extends Monster {
    // Precreated vectors for movement
    private Vector2 moveVector = new Vector2();
    /**
     * Scratch vectors reused by updateMovement3 so that moving allocates nothing per frame.
     */
    private Vector2 velocity = new Vector2();
    private Vector2 speedLimit = new Vector2();
    private Vector2 targetSteer = new Vector2();
    private Vector2 targetPoint = new Vector2();
    /**
     * Number of walk legs before the next shooting burst, re-rolled to 1 or 2.
     */
    private int castInterval = 0;
    /**
     * Walk legs completed since the last burst.
     */
    private int shootCount = 0;
    private float targetX = 0F;
    private float targetY = 0f;
    private boolean moving = false;
    /**
     * Walk sub-state: 'W' roams the right side, while 'B' follows contact with the left edge and
     * leads to a return to mid-screen.
     */
    private char moveState3 = 'W';
    /**
     * Bewitch body animation drawn in state 'S'; its frame index decides when the shields are
     * applied.
     */
    public FrameAnimation<TextureRegion> bewitchAnim;
    /**
     * Looping 16-frame effect drawn above the head during state 'S'.
     */
    public FrameAnimation<TextureRegion> skillAnim;
    /**
     * castTimer threshold that starts the next cast: 8 to 9 after reset, then re-rolled after each
     * cast.
     */
    private float castElapsedInterval = 0;

    @Override
    public Rectangle getBounds() {
        // The bounds box starts 50 right and 20 above the origin; an actor at (100, 200) gets
        // bounds from (150, 220).
        bounds.setPosition(getX() + 50, getY() + 20);
        return bounds;
    }

    @Override
    public boolean collidesWith(Polygon other) {
        // The hit polygon spans (x+50..x+110, y+20..y+100), matching bounds, and getBounds
        // refreshes the rectangle alongside it.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void initBounds() {
        float[] vertices = new float[]{
                50, 20,  // bottom-left
                110, 20,  // bottom-right
                110, 100,  // top-right
                50, 100   // top-left
        };
        hitPolygon = new Polygon(vertices);
        bounds = new Rectangle(getX() + 50, getY() + 20, 60, 80);
    }

    @Override
    public void updateHealthBarPosition() {
        // The bar sits 10 left of bounds and 30 above its top; with bounds at (150, 220) and
        // height 80 it is placed at (140, 330).
        healthBar.setPosition(bounds.x - 10, bounds.y + bounds.height + 30);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float delta) {
        batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true), bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    /**
     * Prepares the monster for a wave. It loads stats and clears every movement, burst and cast
     * counter, so a reused instance starts like a new one. The animations, bounds and cast marker
     * are built only once per instance.
     */
    public void reset(float x, float y, s_2 data, long time, int level, int hp, int exp, char tier, TouchSkill skill, Array<Monster> world, Array<Hero2> player) {
        setName(data.j);
        setPosition(x, y);
        initTargets(data.j, player);
        loadFromData(data, time, level, hp, tier);
        this.experienceReward = exp;
        this.rangedMinX = 0f;
        this.attacking = false;
        this.animState = 'W';
        this.dropEffect = skill;
        this.world = world;
        this.attackIndex = 0;
        // First burst length is 2 or 3 shots, with the first walk phase lasting 1 or 2 legs.
        this.attackLimit = MathUtils.random(2, 3);
        this.castInterval = MathUtils.random(1, 2);
        this.shootCount = 0;
        this.moving = false;
        this.moveState3 = 'W';
        this.castElapsedInterval = MathUtils.random(8f, 9f);
        this.casting = false;
        this.castTimer = 0;
        this.castElapsed = 0;
        this.attackTimer = 0;
        // Everything inside runs only while attackFrames is null, so asset lookups and the
        // setBounds call happen once per instance.
        if (attackFrames == null) {
            this.setBounds(x, y, 166, 198);
            TextureRegion[] attackFrames2 = new TextureRegion[8];
            TextureAtlas atlas1 = Assets.manager.get("image/monster/skulls/skull1/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < attackFrames2.length; i++) {
                attackFrames2[i] = atlas1.findRegion("Witch_Flying", i);
            }
            this.attackFrames = new FrameAnimation<>(walkFrameDuration, attackFrames2);

            TextureRegion[] hurtFrames2 = new TextureRegion[8];
            TextureAtlas atlas2 = Assets.manager.get("image/monster/skulls/skull1/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < hurtFrames2.length; i++) {
                hurtFrames2[i] = atlas2.findRegion("Witch_Shoot", i);
            }
            // hurtFrames holds the shooting sequence; render later changes its frame duration when
            // a cast completes.
            this.hurtFrames = new FrameAnimation<>(frameDuration, hurtFrames2);

            TextureRegion[] diaFrames = new TextureRegion[8];
            TextureAtlas atlas5 = Assets.manager.get("image/monster/skulls/skull1/attack2.atlas", TextureAtlas.class);
            for (int i = 0; i < diaFrames.length; i++) {
                diaFrames[i] = atlas5.findRegion("Witch_Bewitch", i);
            }
            this.bewitchAnim = new FrameAnimation<>(frameDuration, diaFrames);

            TextureRegion[] dieFrames = new TextureRegion[12];
            TextureAtlas atlas3 = Assets.manager.get("image/monster/skulls/skull1/die.atlas", TextureAtlas.class);
            for (int i = 0; i < dieFrames.length; i++) {
                dieFrames[i] = atlas3.findRegion("Witch_Die", i);
            }
            this.skillFrames = new FrameAnimation<>(frameDuration, dieFrames);


            TextureRegion[] skillFrame = new TextureRegion[16];
            Texture keySheet = Assets.manager.get("image/monster/skulls/skull1/skull1skill2.png", Texture.class);
            // The sheet is cut into a 4 by 4 grid of equal cells, so each frame is a quarter of
            // the sheet's width and height.
            TextureRegion[][] keyGrid = TextureRegion.split(keySheet, keySheet.getWidth() / 4, keySheet.getHeight() / 4);

            // Convert 2D to 1D array
            int index = 0;
            // Rows are read top to bottom and left to right, so index runs from 0 to 15 in sheet
            // order.
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    skillFrame[index++] = keyGrid[r][c];
                }
            }
            this.skillAnim = new FrameAnimation<>(0.09f, skillFrame);
            this.initBounds();
        }
        // moveState is read after loadFromData has run; only 'B' gets a random rangedMinX from 100
        // to 350 right of centre.
        if (this.moveState == 'B') {
            this.rangedMinX = MathUtils.random(Assets.screenWidth / 2 + 100, Assets.screenWidth / 2 + 350);
        }
        initHealthBar(70);
        healthBar.setBounds(this.getX(), this.getY() + 150, 70, 8f);
        // The cast bar is built once and reused. It ranges from 0 to 4 in steps of 0.1, so a cast
        // completes once castElapsed reaches 4.
        if (selectionMarker == null) {
            Color paleBlue = new Color();
            GameUtil.setPaleBlueColor(paleBlue);
            ProgressBar.ProgressBarStyle pbStyle = new ProgressBar.ProgressBarStyle();
            pbStyle.background = GameUtil.buildSolidTexture(0, 8, Color.i);
            pbStyle.knobBefore = GameUtil.buildSolidTexture(70, 8, paleBlue);
            pbStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.i);
            selectionMarker = new ProgressBar(0F, 4f, 0.1f, false, pbStyle);
        }
        // The bar is emptied on each reset so that a reused monster does not show a leftover cast.
        selectionMarker.setValue(0);
        selectionMarker.setBounds(this.getX(), this.getY() + 140, 70, 8f);
    }

    /**
     * Takes a SkullSkill from the libGDX pool, resets it for this monster with attackSpeedMs, and
     * adds it to whichever shared UI containers exist.
     */
    public void fireProjectile(SpriteBatch batch, float delta) {
        SkullSkill ss = Pools.obtain(SkullSkill.class);
        ss.reset(this, this.attackSpeedMs);
        if (GameUtil.uiGroup != null) {
            GameUtil.uiGroup.addActor(ss);
        }
        if (GameUtil.uiStage != null) {
            GameUtil.uiStage.add(ss);
        }
    }

    /**
     * One movement decision per frame in state 'W', skipped while canAct is false. An active move
     * advances or finishes. Otherwise the monster starts a burst if enough legs are done, or picks
     * the next target.
     */
    public void updateMovement3() {
        if (!canAct())
            return;
        if (moving) {
            moveVector.set(getX(), getY());
            targetSteer.set(targetPoint).sub(moveVector).nor();
            velocity.set(targetSteer).scl(jumpHeight * burnTimer);
            speedLimit.set(velocity);
            // The step length is jumpHeight * burnTimer. If the target is closer than one step,
            // the monster snaps onto it instead of overshooting.
            if (moveVector.dst(targetPoint) > speedLimit.len()) {
                moveVector.add(speedLimit);
            } else {
                moveVector.set(targetPoint);
                moving = false;
                // Arriving at a target in the 'B' sub-state starts shooting at once and returns to
                // normal roaming.
                if (moveState3 == 'B') {
                    animState = 'A';
                    moveState3 = 'W';
                }
            }
            setPosition(moveVector.x, moveVector.y);
            // Stop when leaving the vertical lane or reaching the left edge
            if (moveVector.y >= spawnX || moveVector.y <= hitBoxWidth || moveVector.x <= 187) {
                moving = false;
                // Touching the left limit at x <= 187 while roaming switches to 'B', so the next
                // target comes from the mid-screen band.
                if (moveVector.x <= 187) {
                    if (moveState3 == 'W') {
                        moveState3 = 'B';
                    }
                }
            }
        } else if (shootCount >= castInterval) {
            castInterval = MathUtils.random(1, 2);
            shootCount = 0;
            attackTimer = 0;
            animState = 'I';
        } else if (animState == 'W') {
            if (moveState3 == 'W') {
                // targetX stays 0 only until the first pick, and reset does not clear it. The
                // first leg therefore targets 150 to 400 from the right edge, and later legs range
                // from 587 to 200 short of the right edge.
                if (targetX == 0) {
                    targetX = MathUtils.random(Assets.screenWidth - 400, Assets.screenWidth - 150);
                } else {
                    targetX = MathUtils.random(587, Assets.screenWidth - 200);
                }
                // y falls in the upper or lower half of the lane between hitBoxWidth and spawnX,
                // chosen by a coin flip.
                if (MathUtils.randomBoolean())
                    targetY = MathUtils.random(centerOffsetX, spawnX);
                else
                    targetY = MathUtils.random(hitBoxWidth, centerOffsetX);
                // Only roaming legs count toward the next burst; the 'B' return leg does not.
                shootCount++;
            } else if (moveState3 == 'B') {
                targetX = MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 300);
                // The return leg aims within 150 of centerOffsetX vertically.
                targetY = MathUtils.random(centerOffsetX - 150, centerOffsetX + 150);
            }
            targetPoint.set(targetX, targetY);
            moving = true;
        }
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        TextureRegion keyFrame;
        // The cast timeline advances only while the monster can act, and it runs alongside
        // whatever animState is current.
        if (canAct()) {
            castTimer += burnTimer;
            if (castTimer >= castElapsedInterval && !casting) {
                casting = true;
                // The integer overload of random is used here, so later casts start after 9 or 10
                // units of castTimer.
                castElapsedInterval = MathUtils.random(9, 10);
                // The marker is attached to this actor's stage the first time it is used.
                if (selectionMarker.getStage() == null)
                    getStage().addActor(selectionMarker);
                // The animate duration is zero while the value returns to 0, then set back to 0.1
                // for the fill updates that follow.
                selectionMarker.setAnimateDuration(0);
                selectionMarker.setValue(0F);
                selectionMarker.setAnimateDuration(0.1f);
                selectionMarker.setVisible(true);
                castElapsed = 0;
            }
            if (casting && !dead) {
                // castTimer is held at 0 while casting, so the wait for the next cast starts only
                // after this one ends.
                castTimer = 0;
                castElapsed += (burnTimer);
                selectionMarker.setPosition(bounds.x - 10, bounds.y + bounds.height + 20);
                selectionMarker.setValue(castElapsed);
                // Cast bar full: start the bewitch skill
                if (castElapsed >= selectionMarker.getMaxValue()) {
                    casting = false;
                    selectionMarker.setVisible(false);
                    // hurtFrames keeps this faster frame duration for later shots until it is set
                    // again.
                    hurtFrames.setFrameDuration(0.04f);
                    animState = 'S';
                    stateTime = 0;
                    attacking = false;
                }
            }
        }
        switch (animState) {
            case 'I':
                if (canAct())
                    attackTimer += burnTimer;
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX(), getY());
                // Each shot in a burst waits here until attackTimer reaches getAttackCooldown.
                if (attackTimer >= getAttackCooldown()) {
                    stateTime = 0;
                    attacking = false;
                    animState = 'A';
                }
                break;
            case 'W':
                this.updateMovement3();
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX(), getY());
                break;
            case 'D':
                if (!skillFrames.isAnimationFinished(stateTime)) {
                    keyFrame = skillFrames.getKeyFrame(stateTime);
                    batch.draw(keyFrame, getX() + 10, getY() - 10);
                    // A marker that is still animating is hidden while the monster dies.
                    if (selectionMarker.isAnimating())
                        selectionMarker.setVisible(false);
                } else {
                    // After the death animation, the base onDeath runs, active is set true, and
                    // finishDeath completes the removal.
                    super.onDeath(batch, delta);
                    active = true;
                    finishDeath();
                }
                break;
            case 'S':
                // attackTimer is held at 0 during the cast, so idling starts fresh afterwards.
                attackTimer = 0;
                batch.draw(bewitchAnim.getKeyFrame(stateTime), getX() + 5, getY());
                keyFrame = skillAnim.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX() + 60, getY() + 90);
                // The attacking flag makes the shield step run once, on the first bewitch frame
                // with index 4 or more.
                if (bewitchAnim.getFrameIndex(stateTime) >= 4) {
                    if (!attacking) {
                        attacking = true;
                        // Shield at most two bosses
                        if (this.world != null) {
                            int count = 0;
                            for (int i = 0; i < this.world.size; i++) {
                                Monster m = this.world.get(i);
                                if (m.monsterType == 'B') {
                                    // Each shielded monster gets a shield value of 70, and the
                                    // loop stops after the second match.
                                    GameUtil.discard("boss=" + m.getName());
                                    m.isShielded = true;
                                    m.shieldPercent = 70;
                                    count++;
                                    if (count >= 2)
                                        break;
                                }
                            }
                        }
                    }
                }
                if (bewitchAnim.isAnimationFinished(stateTime)) {
                    stateTime = 0;
                    attacking = false;
                    animState = 'W';
                }
                break;
            case 'A':
                attackTimer = 0;
                keyFrame = hurtFrames.getKeyFrame(stateTime);
                batch.draw(keyFrame, getX() - 37, getY() - 13);
                // The projectile launches once, on the first shoot frame with index 4 or more.
                if (hurtFrames.getFrameIndex(stateTime) >= 4) {
                    if (!attacking) {
                        attacking = true;
                        this.fireProjectile(batch, delta);
                    }
                }
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    // For example, with attackLimit 3, after the first and second shots
                    // attackIndex is 1 and then 2, so the monster idles again. After the third
                    // shot attackIndex reaches 3, the burst ends and it walks.
                    attackIndex++;
                    stateTime = 0;
                    attacking = false;
                    if (attackIndex < attackLimit)
                        animState = 'I';
                    else {
                        attackIndex = 0;
                        attackLimit = MathUtils.random(2, 3);
                        animState = 'W';
                    }
                }
                break;
        }
        drawIceOverlay(batch, delta, bounds.x + (bounds.width / 2) - 30, bounds.y + (bounds.height / 2) - 35);
        // The shield overlay below is drawn only while isShielded is set after updateShield.
        updateShield();
        if (isShielded) {
            // The shield effect frames are loaded lazily, the first time this monster is drawn
            // shielded.
            if (this.appearAnim == null) {
                TextureRegion[] appearFrames = new TextureRegion[10];
                TextureAtlas atlas1 = Assets.manager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < appearFrames.length; i++) {
                    appearFrames[i] = atlas1.findRegion("appear", i + 1);
                }
                this.appearAnim = new FrameAnimation<>(0.13f, appearFrames);
            }
            // The overlay loops on shieldTimer and is centred on bounds with offsets of 70 and 65.
            keyFrame = this.appearAnim.getKeyFrame(shieldTimer, true);
            batch.draw(keyFrame, bounds.x + (bounds.width / 2) - 70, bounds.y + (bounds.height / 2) - 65);
        }
    }

    /**
     * Null until this monster is first drawn with a shield.
     */
    private FrameAnimation<TextureRegion> appearAnim;

    // Name MonsterSpawner calls reset by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Forwards every argument to reset in the same order, casting the JsonValue to s_2.
        reset(x, y, (s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Shots fired in the current burst and the burst length (2 or 3). */
    private int attackIndex, attackLimit;
    /** Idle time between shots. */
    private float attackTimer;
    /** Time since the last bewitch cast, and the fill time of the running cast. */
    private float castTimer, castElapsed;
    /** Set while the bewitch cast bar fills. */
    private boolean casting;
}
