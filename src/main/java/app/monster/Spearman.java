/*
 * Drives one spear-throwing monster, from the reset that prepares it for a wave through a
 * per-frame state machine run inside render. The walk state 'W' steers the monster toward a random
 * point in the right half of the screen. Reaching that point switches it to the shoot state 'A',
 * which launches one pooled SkullSkill part-way through the animation and then returns to walking.
 * The idle state 'I' counts attackTimer up to the attack cooldown before shooting again, and the
 * death state 'D' plays out before handing off to the base class.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.SkullSkill;
import app.monster2.FrameAnimation;
import b2.s_2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.utils.JsonValue;

public class Spearman extends Monster {
    // Precreated vectors for movement
    private Vector2 moveVector = new Vector2();
    /**
     * Scratch vectors reused on every movement step so that the per-frame update allocates
     * nothing.
     */
    private Vector2 velocity = new Vector2();
    private Vector2 speedLimit = new Vector2();
    private Vector2 targetSteer = new Vector2();
    private Vector2 targetPoint = new Vector2();
    private int attackCount = 0;
    private int hitCount = 0;
    private float randomX = 0.0F;
    private float randomY = 0.0F;
    private boolean moving = false;
    /**
     * Walk sub-state checked in updateMovement2; it is reset to 'W' in reset and after each
     * arrival.
     */
    private char moveState2 = 'W';

    @Override
    public Rectangle getBounds() {
        // The bounds box sits 10 right and 20 above the actor origin, matching the hit polygon; an
        // actor at (100, 200) gets bounds starting at (110, 220).
        bounds.setPosition(getX() + 10, getY() + 20);
        return bounds;
    }

    @Override
    public boolean collidesWith(Polygon other) {
        // The polygon vertices are local offsets, so moving the polygon to the actor position
        // places the hit area at (x+10..x+70, y+20..y+90); getBounds is called to refresh bounds
        // in the same step.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void initBounds() {
        float[] vertices = new float[]{
                10, 20,  // bottom-left
                70, 20,  // bottom-right
                70, 90,  // top-right
                10, 90   // top-left
        };
        hitPolygon = new Polygon(vertices);
        // Same 60 by 70 area as the polygon, so the rectangle and polygon checks agree.
        bounds = new Rectangle(getX() + 10, getY() + 20, 60, 70);
    }

    @Override
    public void updateHealthBarPosition() {
        // Places the bar 10 above the top of bounds; with bounds at (110, 220) and height 70 the
        // bar sits at (110, 300).
        healthBar.setPosition(bounds.x, bounds.y + bounds.height + 10);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float delta) {
        // Offsets by 65 from the bounds centre to centre the poison effect frame horizontally and
        // drops it 25 below the feet.
        batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true), bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    /**
     * Prepares the monster for a wave, and must run before render. It names and positions the
     * monster, loads stats through loadFromData, and clears every walk and attack flag. Animations
     * and bounds are built only the first time.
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
        this.attackCount = MathUtils.random(1, 2);
        this.hitCount = 0;
        this.moving = false;
        this.moveState2 = 'W';
        // Animations are loaded only while attackFrames is null, so a reused instance keeps its
        // frames and skips the asset lookups.
        if (attackFrames == null) {
            TextureRegion[] attackFrames2 = new TextureRegion[12];
            TextureAtlas atlas = Assets.manager.get("image/monster/skulls/skull11/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < attackFrames2.length; i++) {
                attackFrames2[i] = atlas.findRegion("Spearman_Walk", i);
            }
            // attackFrames holds the 12-frame walk loop drawn in the 'W' and 'I' states.
            this.attackFrames = new FrameAnimation<>(walkFrameDuration, attackFrames2);

            TextureRegion[] hurtFrames2 = new TextureRegion[9];
            TextureAtlas atlas2 = Assets.manager.get("image/monster/skulls/skull11/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < hurtFrames2.length; i++) {
                hurtFrames2[i] = atlas2.findRegion("Spearman_Shoot", i);
            }
            // hurtFrames holds the 9-frame shooting sequence played in state 'A'.
            this.hurtFrames = new FrameAnimation<>(0.078f, hurtFrames2);

            TextureRegion[] deathFrames = new TextureRegion[9];
            TextureAtlas atlas3 = Assets.manager.get("image/monster/skulls/skull11/die.atlas", TextureAtlas.class);
            for (int i = 0; i < deathFrames.length; i++) {
                deathFrames[i] = atlas3.findRegion("Spearman_Die", i);
            }
            // skillFrames holds the 9-frame death sequence played in state 'D'.
            this.skillFrames = new FrameAnimation<>(0.08f, deathFrames);
            // initBounds sits inside the one-time block, so a later reset relies on getBounds to
            // move the existing bounds.
            this.initBounds();
        }
        // moveState is read after loadFromData has run, and only the 'B' case gets a random
        // rangedMinX near mid-screen.
        if (this.moveState == 'B') {
            this.rangedMinX = MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 250);
        }
        initHealthBar(60);
        // Initial bar placement 150 above the origin; updateHealthBarPosition then moves it
        // relative to bounds.
        healthBar.setBounds(this.getX(), this.getY() + 150, 60, 8f);
    }

    /**
     * Obtains a SkullSkill from the libGDX pool and resets it with this monster and attackSpeedMs.
     * It then adds the skill to whichever of the shared UI group and stage exist.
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
     * One walk step, run once per frame from state 'W'. While moving, it advances toward
     * targetPoint. Otherwise it picks a new target and sets moving, so movement begins on the next
     * call. It does nothing while canAct is false.
     */
    public void updateMovement2() {
        if (!canAct())
            return;
        if (moving) {
            moveVector.set(getX(), getY());
            // The direction is normalised and scaled to jumpHeight * burnTimer. From (500, 300)
            // toward (400, 300) with a step length of 5, the step is (-5, 0) and the monster moves
            // to (495, 300).
            targetSteer.set(targetPoint).sub(moveVector).nor();
            velocity.set(targetSteer).scl(jumpHeight * burnTimer);
            speedLimit.set(velocity);
            // The step is taken only if the target is farther than one step; otherwise it snaps,
            // which prevents overshooting and oscillating around the point.
            if (moveVector.dst(targetPoint) > speedLimit.len()) {
                moveVector.add(speedLimit);
                setPosition(moveVector.x, moveVector.y);
            } else {
                // Target reached: switch to attacking
                moveVector.set(targetPoint);
                moving = false;
                // stateTime is zeroed so the shoot animation starts at its first frame.
                stateTime = 0;
                attacking = false;
                animState = 'A';
                moveState2 = 'W';
                return;
            }
            // Stop when leaving the vertical lane or reaching the left edge
            if (moveVector.y >= spawnX || moveVector.y <= hitBoxWidth || moveVector.x <= 187) {
                // Clearing moving makes the next call choose a fresh target instead of continuing
                // out of the lane.
                moving = false;
                if (moveVector.x <= 187) {
                    if (moveState2 == 'W') {
                        moveState2 = 'W';
                    }
                }
            }
        } else if (animState == 'W') {
            if (moveState2 == 'W') {
                int rangeLimit = randomX > 0 ? 1 : randomX == 0 ? 0 : -1;
                // The new x falls 100 to 200 right of screen centre, so each walk ends near the
                // right middle of the screen.
                randomX = MathUtils.random(Assets.screenWidth / 2 + 100, Assets.screenWidth / 2 + 200);
                // A coin flip picks the upper band (centerOffsetX to spawnX) or the lower band
                // (hitBoxWidth to centerOffsetX) for y.
                if (MathUtils.randomBoolean())
                    randomY = MathUtils.random(centerOffsetX, spawnX);
                else
                    randomY = MathUtils.random(hitBoxWidth, centerOffsetX);
            }
            targetPoint.set(randomX, randomY);
            moving = true;
        }
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        TextureRegion keyFrame;
        switch (animState) {
            case 'A':
                // Keeping attackTimer at 0 while shooting means the idle count in 'I' starts fresh
                // afterwards.
                attackTimer = 0;
                keyFrame = hurtFrames.getKeyFrame(stateTime);
                batch.draw(keyFrame, getX() - 90, getY());
                // The attacking flag lets the projectile launch only once, on the first frame
                // whose index is 5 or more, instead of on every frame after that.
                if (hurtFrames.getFrameIndex(stateTime) >= 5) {
                    if (!attacking) {
                        attacking = true;
                        this.fireProjectile(batch, delta);
                    }
                }
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    stateTime = 0;
                    attacking = false;
                    animState = 'W';
                }
                break;
            case 'I':
                // The idle state counts attackTimer up by burnTimer while the monster can act, and
                // switches to 'A' once it reaches getAttackCooldown.
                if (canAct())
                    attackTimer += burnTimer;
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX(), getY());
                if (attackTimer >= getAttackCooldown()) {
                    stateTime = 0;
                    attacking = false;
                    animState = 'A';
                }
                break;
            case 'W':
                // Movement runs before drawing, so the walk frame is drawn at the updated
                // position.
                this.updateMovement2();
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX(), getY());
                break;
            case 'D':
                // Once the death animation ends, the base onDeath runs, active is set to true, and
                // finishDeath completes the removal; until then the current death frame is drawn.
                if (skillFrames.isAnimationFinished(stateTime)) {
                    super.onDeath(batch, delta);
                    active = true;
                    finishDeath();
                    break;
                } else {
                    keyFrame = skillFrames.getKeyFrame(stateTime);
                    batch.draw(keyFrame, getX(), getY());
                }
                break;
        }
        // The ice overlay is drawn in every state, offset from the bounds centre by 30 and 35.
        drawIceOverlay(batch, delta, bounds.x + (bounds.width / 2) - 30, bounds.y + (bounds.height / 2) - 35);
    }

    // Name MonsterSpawner calls reset by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Forwards every argument to reset in the same order, casting the JsonValue to s_2.
        reset(x, y, (s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Idle time since the last throw. */
    private float attackTimer;
}
