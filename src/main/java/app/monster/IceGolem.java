/*
 * Runs an ice golem boss. configure loads its stats, shield and animations from JSON data and
 * texture atlases. render then drives a per-frame state machine on animState ('W' walk, 'I' idle,
 * 'A' attack, 'D' death) plus a cooldown-and-cast-bar cycle for an area ice burst. The shared
 * flags skillCharging, pendingSkill, iceBurstActive and burstDone hand that burst from the filled
 * bar to frame 4 of an attack and then to the effect and its one round of hero hits. moveState 'E'
 * switches to a mode that flips sprites by facing, moves through updateMovement and aims at
 * currentTarget. configure must run before render, because it builds the animations and the
 * selectionMarker bar.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.GolemSkill;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import graphics.gl.Color;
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
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class IceGolem extends Monster {
    private boolean moving;
    /**
     * 'W' makes updateChase pick a random target 200 to 300 units left; 'M' sends the golem to x
     * 187 and then back to idle.
     */
    private char movePhase;
    /**
     * Alternates between '1' and '2' after each finished attack, choosing Attack-1 or Attack-2
     * frames and the branch taken in fireIceBurst.
     */
    private char attackIndex;
    /**
     * Threshold that skillTimer must reach before charging starts; rolled as a whole number in
     * configure and again at each charge.
     */
    private float skillTime;

    private FrameAnimation<TextureRegion> attack2Anim;
    private Vector2 currentPos = new Vector2();
    private Vector2 velocity = new Vector2();
    private Vector2 stepVec = new Vector2();
    private Vector2 offsetVec = new Vector2();
    private Vector2 targetPos = new Vector2();
    private String monsterName = "";
    private float targetX = 0f;
    private float targetY = 0f;

    /**
     * Set when the cast bar fills; an attack reaching frame 4 turns it into iceBurstActive.
     */
    private boolean pendingSkill;
    private boolean iceBurstActive;
    /**
     * Keeps the hero hits to one round per burst, even though the frame index stays at or above 5
     * for several frames.
     */
    private boolean burstDone;
    private float burstTime;
    private FrameAnimation<TextureRegion> burstAnim;
    private Rectangle burstArea;


    public IceGolem() {
        moving = false;
        movePhase = 'W';
        skillTime = 0f;
        attackIndex = '1';
        pendingSkill = false;
        iceBurstActive = false;
        burstDone = false;
        burstTime = 0f;
        // Registers a GolemSkill pool that starts with capacity 1 and keeps at most 3 free
        // objects; each construction replaces the pool registered for that class.
        Pools.set(GolemSkill.class, new Pool<GolemSkill>(1, 3) {
            @Override
            protected GolemSkill newObject() {
                GameUtil.discard("GolemSkill newObject()!!");
                return new GolemSkill();
            }
        });

        // The 15 "k2" regions are looked up with indices 1 to 15; at 0.08 per frame the burst
        // lasts 1.2, and frame 5, which deals the hits, starts at 0.4.
        TextureRegion[] burstFrames = new TextureRegion[15];
        TextureAtlas atlas = Assets.manager.get("image/effect/monster/iceGolemSkill2.atlas", TextureAtlas.class);

        for (int i = 0; i < 15; i++)
            burstFrames[i] = atlas.findRegion("k2", i + 1);

        this.burstAnim = new FrameAnimation<>(0.08f, burstFrames);
        this.burstArea = new Rectangle();
        // The burst hit box is a fixed 150 by 150; render moves it each time the bar fills.
        this.burstArea.setSize(150f, 150f);
    }

    @Override
    public Rectangle getBounds() {
        // Keeps the rectangle at the same 40, 20 inset that initBounds uses, so callers always get
        // it at the current position.
        this.bounds.setPosition(getX() + 40.0f, getY() + 20.0f);
        return this.bounds;
    }

    @Override
    public boolean collidesWith(Polygon polygon) {
        // The polygon's local vertices already carry the insets, so placing it at the actor origin
        // is enough; the getBounds call only refreshes bounds, and its result is unused.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, polygon);
    }

    @Override
    public void initBounds() {
        float insetX = 40;
        float insetY = 20;
        // For example, a 300 by 250 frame gives a polygon from 40, 20 to 240, 170 and a bounds
        // rectangle 200 wide and 150 high.
        this.hitPolygon = new Polygon(new float[]{insetX, insetY, getWidth() - 60.0f, insetY, getWidth() - 60.0f, getHeight() - 80.0f, insetX, getHeight() - 80.0f});
        this.bounds = new Rectangle(getX() + insetX, getY() + insetY, getWidth() - 100.0f, getHeight() - 100.0f);
    }

    @Override
    public void updateHealthBarPosition() {
        // Same offsets as the setBounds call in configure: 25 in from the left and 50 below the
        // top.
        this.healthBar.setPosition(getX() + 25.0f, getY() + getHeight() - 50.0f);
    }

    @Override
    public void drawSwipe(SpriteBatch spriteBatch, float f) {
        if (!GameUtil.hideEffects) {
            // Loops the swing animation on stunElapsed and draws it 55 left of the bounds centre,
            // 15 below the bounds top.
            TextureRegion frame = this.weaponSwingAnim.getKeyFrame(this.stunElapsed, true);
            spriteBatch.draw(frame, (this.bounds.x + (this.bounds.width / 2.0f)) - 55.0f, this.bounds.y + this.bounds.height - 15.0f);
        }

    }

    /**
     * Sets up a new or reused golem. The reset of every state flag below lets a recycled instance
     * start clean, and the atlas is read only the first time, while walkFrames is still null.
     */
    public void configure(float x, float y, JsonValue data, long attackSpeed, int variant, int skillIndex, int bloodReward, char difficulty, TouchSkill touchSkill, Array<Monster> monsterList, Array<Hero2> heroList) {
        int i;

        // monsterName must be set before initMonster and before the atlas path is built from it.
        this.monsterName = data.name;
        setPosition(x, y);
        initMonster(monsterName, heroList);
        loadFromData(data, attackSpeed, variant, skillIndex, difficulty);
        this.dropEffect = touchSkill;
        this.world = monsterList;
        experienceReward = bloodReward;

        animState = 'W';
        attackIndex = '1';
        movePhase = 'W';
        pendingSkill = false;
        iceBurstActive = false;
        burstDone = false;
        burstTime = 0f;

        skillTimer = 0f;

        // Shield percent is chosen by exact name; any other name leaves the inherited value
        // unchanged.
        if (getName().equals("iceGolem1")) shieldPercent = 50;
        else if (getName().equals("iceGolem2")) shieldPercent = 60;
        else if (getName().equals("iceGolem3")) shieldPercent = 70;

        if (walkFrames == null) {
            TextureAtlas atlas = Assets.manager.get("image/monster/boss/" + monsterName + "/" + monsterName + ".atlas", TextureAtlas.class);

            // walkFrames receives the 10 Idle regions and is drawn in state 'I'; the size of the
            // first region sets the actor size that all later offsets use.
            TextureRegion[] idleRegions = new TextureRegion[10];
            for (i = 0; i < idleRegions.length; i++) {
                idleRegions[i] = atlas.findRegion("Idle", i);

                if (i == 0) setBounds(x, y, idleRegions[i].getRegionWidth(), idleRegions[i].getRegionHeight());
            }

            this.walkFrames = new FrameAnimation<>(frameDuration, idleRegions);

            TextureRegion[] walkRegions = new TextureRegion[12];
            for (i = 0; i < walkRegions.length; i++)
                walkRegions[i] = atlas.findRegion("Walk", i);

            // attackFrames holds the 12 Walk regions, drawn in state 'W' at walkFrameDuration.
            this.attackFrames = new FrameAnimation<>(walkFrameDuration, walkRegions);

            TextureRegion[] atk1Regions = new TextureRegion[8];
            for (i = 0; i < atk1Regions.length; i++)
                atk1Regions[i] = atlas.findRegion("Attack-1", i);

            // hurtFrames holds the Attack-1 regions, used in state 'A' with attackIndex '1' and in
            // the default branch.
            this.hurtFrames = new FrameAnimation<>(frameDuration, atk1Regions);

            TextureRegion[] atk2Regions = new TextureRegion[8];
            for (i = 0; i < atk2Regions.length; i++)
                atk2Regions[i] = atlas.findRegion("Attack-2", i);

            this.attack2Anim = new FrameAnimation<>(frameDuration, atk2Regions);

            TextureRegion[] deathRegions = new TextureRegion[12];
            for (i = 0; i < deathRegions.length; i++)
                deathRegions[i] = atlas.findRegion("Die", i);

            // skillFrames holds the Die regions that state 'D' plays to the end before removal.
            this.skillFrames = new FrameAnimation<>(frameDuration, deathRegions);

            // Runs after setBounds so the insets are measured from the real frame size.
            initBounds();
        } else {
            // Reused instances only move the existing shapes; getBounds re-applies the inset
            // offsets when called.
            hitPolygon.setPosition(x, y);
            bounds.setPosition(x, y);
        }

        initHealthBar(getWidth() - 70.0f);
        healthBar.setBounds(getX() + 25.0f, getY() + getHeight() - 50.0f, getWidth() - 70.0f, 8f);

        // In mode 'E', windup and recovery both become two thirds of the old recovery, for example
        // 3.0 becomes 2.0, and the first cooldown is 5 to 6 instead of 7 to 9, both inclusive.
        if (moveState == 'E') {
            invincible = true;
            attackWindup = attackRecovery = attackRecovery - (attackRecovery / 3.0f);
            i = MathUtils.random(5, 6);
        } else i = MathUtils.random(7, 9);
        skillTime = i;

        // Built once per instance. Its 0 to 3 range makes the cast bar full when chargeTime
        // reaches 3; the pale blue fill is as wide as the health bar.
        if (selectionMarker == null) {
            Color paleBlue = new Color();
            GameUtil.setPaleBlueColor(paleBlue);

            ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle();
            Color color = Color.WHITE;

            barStyle.background = GameUtil.buildSolidTexture(0, 8, color);
            barStyle.knobBefore = GameUtil.buildSolidTexture((int) getWidth() - 70, 8, paleBlue);
            barStyle.knob = GameUtil.buildSolidTexture(0, 8, color);
            selectionMarker = new ProgressBar(0.0f, 3.0f, 0.1f, false, barStyle);
        }

        selectionMarker.setValue(0.0f);
        // Sits 10 units above the health bar, at 60 below the top instead of 50.
        selectionMarker.setBounds(getX() + 25.0f, getY() + getHeight() - 60.0f, getWidth() - 70.0f, 8f);
    }

    /**
     * Starts from attackSpeedMs truncated to int. An active burst doubles it, attackIndex '2' adds
     * half, and otherwise it stays as is: 400 gives 800, 600 or 400. Only the non-'E' paths
     * through the first two branches reach updateHudLevel.
     */
    public void fireIceBurst(SpriteBatch spriteBatch, float delta) {
        int i = (int) attackSpeedMs;

        if (iceBurstActive) {
            if (moveState == 'E') return;
            // Mode 'E' returns here with no effect while a burst is still running.
            i += i * 100 / 100;
        } else if (attackIndex == '2') {
            i += i * 50 / 100;

            ShakeEffect.getInstance().start(8f, 290f, false);
            SoundManager.getInstance().playSoundIdleDefault("hit37");

            if (moveState == 'E') {
                if (currentTarget != null && !currentTarget.dead) {
                    GolemSkill skill = Pools.obtain(GolemSkill.class);
                    // The skill spawns at the golem's front: 50 left of getX when facing left, or
                    // 80 in from the right edge when facing right.
                    float x = !facingRight ? getX() : (getX() + getWidth()) - 80.0f;
                    skill.activate(x - (!facingRight ? 50 : 0), getY() + (getHeight() / 2.0f) - 100.0f, 'I');
                    if (GameUtil.battleGroup != null)
                        GameUtil.battleGroup.addActor(skill);

                    if (GameUtil.uiStage != null)
                        GameUtil.uiStage.add(skill);

                    currentTarget.updateBuffTimer(i);
                }

                return;
            } else {
                GolemSkill skill = Pools.obtain(GolemSkill.class);
                // Outside mode 'E' the skill spawns at a fixed x of 142, at the same height.
                skill.activate(142.0f, getY() + (getHeight() / 2.0f) - 100.0f, 'I');
                if (GameUtil.battleGroup != null)
                    GameUtil.battleGroup.addActor(skill);

                if (GameUtil.uiStage != null)
                    GameUtil.uiStage.add(skill);

            }
        } else {
            // Plain finish: mode 'E' applies the value to a living target, and the other mode
            // shows it as floating text at x 157; both return before the HUD update.
            if (moveState == 'E') {
                if (currentTarget != null && !currentTarget.dead) {
                    currentTarget.updateBuffTimer(i);
                }
            } else
                GameUtil.spawnFloatingText(157.0f, getY() + (getHeight() / 2.0f) - 90.0f, i);

            SoundManager.getInstance().playSoundIdleDefault("launch2");
            return;
        }

        GameUtil.updateHudLevel(i);
    }

    public void updateChase(float delta) {
        // The parameter is not read; each call moves the golem by one step of
        // scaleBySpeed(jumpHeight).
        if (!canAct()) return;

        if (moving) {
            currentPos.set(getX(), getY());
            offsetVec.set(targetPos).sub(currentPos).nor();
            velocity.set(offsetVec).scl(scaleBySpeed(jumpHeight));
            stepVec.set(velocity);

            // Snaps to the target when it is within one step, so the golem never overshoots.
            if (currentPos.dst(targetPos) > stepVec.len()) {
                currentPos.add(stepVec);
            } else {
                currentPos.set(targetPos);
                moving = false;

                // Reaching x 187 in phase 'M' ends the retreat: phase goes back to 'W' and the
                // golem idles. The return skips the setPosition below for this frame.
                if (movePhase == 'M') {
                    movePhase = 'W';
                    stateTime = 0f;
                    animState = 'I';
                    return;
                }
            }

            setPosition(currentPos.x, currentPos.y);

            // Movement also stops outside the band from hitBoxWidth to spawnX, or once phase 'W'
            // reaches x 187, where it starts an attack.
            if (currentPos.y >= spawnX || currentPos.y <= hitBoxWidth || (currentPos.x <= 187 && movePhase == 'W')) {
                moving = false;

                if (movePhase == 'W' && currentPos.x <= 187f) {
                    stateTime = 0f;
                    animState = 'A';
                }
            }
        } else if (getX() <= Assets.worldWidth + 50) {
            // For example, at x 700 in phase 'W' the new target x lies between 400 and 500.
            if (movePhase == 'M')
                targetX = 187f;
            else
                targetX = MathUtils.random(getX() - 300f, getX() - 200f);

            // Picks the upper band, centerOffsetX to spawnX, or the lower band, hitBoxWidth to
            // centerOffsetX, with even odds.
            targetY = MathUtils.randomBoolean()
                    ? MathUtils.random(centerOffsetX, spawnX)
                    : MathUtils.random(hitBoxWidth, centerOffsetX);

            targetPos.set(targetX, targetY);
            moving = true;
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        float x, y, w;
        FrameAnimation<? extends TextureRegion> anim;
        TextureRegion frame;

        super.render(spriteBatch, delta);

        boolean canAct = canAct();
        if (canAct) {
            // burnTimer is added each frame. Charging starts only in mode 'E' or once the golem is
            // within x 287, and the next threshold is rolled right away: 6 to 7 in mode 'E', 8 to
            // 10 otherwise.
            if (((skillTimer += burnTimer) >= skillTime) && !skillCharging) {
                if (moveState == 'E' || getX() <= 287f) {
                    skillCharging = true;

                    skillTime = (moveState == 'E')
                            ? MathUtils.random(6, 7)
                            : MathUtils.random(8, 10);

                    if (selectionMarker.getParent() == null && GameUtil.battleGroup != null)
                        GameUtil.battleGroup.addActor(selectionMarker);

                    // Animation is switched off around the reset, so the bar snaps to empty
                    // instead of sliding down from full; later fills animate over 0.1.
                    selectionMarker.setAnimateDuration(0f);
                    selectionMarker.setValue(0f);
                    selectionMarker.setAnimateDuration(0.1f);
                    selectionMarker.setVisible(true);
                    chargeTime = 0f;
                }
            }

            // the skill fires once the charge bar is full
            if (skillCharging && !dead) {
                // Holding skillTimer at 0 keeps the cooldown from running while the bar fills.
                skillTimer = 0f;
                chargeTime += burnTimer;
                selectionMarker.setPosition(getX() + 25.0f, getY() + getHeight() - 60.0f);
                selectionMarker.setValue(chargeTime);
                if (chargeTime >= selectionMarker.getMaxValue()) {
                    skillCharging = false;
                    selectionMarker.setVisible(false);

                    pendingSkill = true;
                    iceBurstActive = false;
                    burstDone = false;

                    // In mode 'E' the hit box goes in front of the facing side; otherwise it sits
                    // 100 left of the golem, since it attacks leftwards.
                    if (moveState == 'E') {
                        if (!facingRight)
                            burstArea.setPosition(getX() - 50f, getY());
                        else
                            burstArea.setPosition(getX() + getWidth() - 100f, getY());
                    } else
                        burstArea.setPosition(getX() - 100f, getY());

                    burstTime = 0f;
                    // Only idle or walking golems start an attack here; a golem already attacking
                    // fires the pending burst at frame 4 of its current swing.
                    if (animState == 'I' || animState == 'W') {
                        animState = 'A';
                        stateTime = 0f;
                        SoundManager.getInstance().playSound("freeze");
                    }
                }
            }
        }

        if (moveState == 'E')
            updateMovement();

        switch (animState) {
            case 'A':
                // knockback is the idle timer that state 'I' compares with getAttackCooldown;
                // clearing it here restarts the wait after each attack.
                knockback = 0f;
                if (attackIndex == '1') {
                    // The burst starts mid-swing, at key frame 4, and only when the bar has armed
                    // it.
                    if (hurtFrames.getFrameIndex(stateTime) >= 4 && pendingSkill) {
                        pendingSkill = false;
                        iceBurstActive = true;
                    }

                    if (moveState == 'E') {
                        frame = hurtFrames.getKeyFrame(stateTime);
                        // Facing right draws from the right edge with a negative width, which
                        // mirrors the sprite.
                        x = !facingRight ? getX() : (getX() + getWidth());
                        y = getY();
                        w = !facingRight ? getWidth() : -getWidth();
                        spriteBatch.draw(frame, x, y, w, getHeight());
                    } else if (!GameUtil.hideEffects) {
                        frame = hurtFrames.getKeyFrame(stateTime);
                        spriteBatch.draw(frame, getX(), getY(), getWidth(), getHeight());
                    }

                    // A finished Attack-1 fires the burst, queues Attack-2, and walks again
                    // outside mode 'E' when isNearEdge holds.
                    if (hurtFrames.isAnimationFinished(stateTime)) {
                        fireIceBurst(spriteBatch, delta);
                        attackIndex = '2';
                        stateTime = 0f;

                        if (moveState != 'E' && isNearEdge())
                            animState = 'W';
                        else
                            animState = 'I';
                    }
                } else {
                    if (attack2Anim.getFrameIndex(stateTime) >= 4 && pendingSkill) {
                        pendingSkill = false;
                        iceBurstActive = true;
                    }

                    if (moveState == 'E') {
                        frame = attack2Anim.getKeyFrame(stateTime);
                        x = !facingRight ? getX() : (getX() + getWidth());
                        y = getY();
                        w = !facingRight ? getWidth() : -getWidth();
                        spriteBatch.draw(frame, x, y, w, getHeight());
                    } else if (!GameUtil.hideEffects) {
                        frame = attack2Anim.getKeyFrame(stateTime);
                        spriteBatch.draw(frame, getX(), getY(), getWidth(), getHeight());
                    }

                    if (attack2Anim.isAnimationFinished(stateTime)) {
                        fireIceBurst(spriteBatch, delta);
                        attackIndex = '1';
                        stateTime = 0f;

                        // After Attack-2 the golem walks back in phase 'M', which updateChase
                        // sends to x 187.
                        if (moveState != 'E') {
                            animState = 'W';
                            movePhase = 'M';
                        } else
                            animState = 'I';
                    }
                }
                break;
            case 'D':
                // invulnerable works as a once-only latch, so the death sound plays a single time.
                if (!invulnerable) {
                    invulnerable = true;
                    SoundManager.getInstance().playSoundIdleWithVolume("die2", 0.9f);
                }

                if (selectionMarker.isAnimating()) {
                    selectionMarker.setVisible(false);
                }

                // The actor is removed from its parent only after the whole Die animation has run.
                if (skillFrames.isAnimationFinished(stateTime)) {
                    super.onDeath(spriteBatch, delta);
                    active = true;
                    remove();
                } else {
                    if (moveState == 'E') {
                        frame = skillFrames.getKeyFrame(stateTime);
                        x = !facingRight ? getX() : (getX() + getWidth());
                        y = getY();
                        w = (!facingRight) ? getWidth() : -getWidth();
                        spriteBatch.draw(frame, x, y, w, getHeight());
                    } else if (!GameUtil.hideEffects) {
                        frame = skillFrames.getKeyFrame(stateTime);
                        spriteBatch.draw(frame, getX(), getY(), getWidth(), getHeight());
                    }
                }
                break;
            case 'I':
                if (canAct())
                    knockback += burnTimer;

                if (moveState == 'E') {
                    frame = walkFrames.getKeyFrame(stateTime, true);
                    x = !facingRight ? getX() : (getX() + getWidth());
                    y = getY();
                    w = !facingRight ? getWidth() : -(getWidth());
                    spriteBatch.draw(frame, x, y, w, getHeight());
                } else if (!GameUtil.hideEffects) {
                    frame = walkFrames.getKeyFrame(stateTime, true);
                    spriteBatch.draw(frame, getX(), getY(), getWidth(), getHeight());
                }

                if (isNearEdge() && moveState != 'E') {
                    stateTime = 0f;
                    animState = 'W';
                } else if (knockback >= getAttackCooldown()) {
                    stateTime = 0f;
                    attacking = false;
                    invincible = true;

                    if (moveState != 'E')
                        animState = 'A';
                }
                break;
            case 'W':
                // Gets skillTimer as its argument, which it ignores.
                if (moveState != 'E')
                    updateChase(skillTimer);

                if (moveState == 'E') {
                    frame = attackFrames.getKeyFrame(stateTime, true);
                    x = !facingRight ? getX() : (getX() + getWidth());
                    y = getY();
                    w = !facingRight ? getWidth() : -getWidth();
                    spriteBatch.draw(frame, x, y, w, getHeight());
                } else if (!GameUtil.hideEffects) {
                    anim = attackFrames;
                    frame = anim.getKeyFrame(stateTime, true);
                    x = getX();
                    y = getY();
                    w = getWidth();
                    spriteBatch.draw(frame, x, y, w, getHeight());
                }
                break;
            default:
                // any other state holds the attack pose at frame 4 at most
                if (hurtFrames.getFrameIndex(stateTime) > 4) {
                    if (GameUtil.hideEffects) break;
                    // Key frame 4 is the pose where the burst triggers.
                    frame = hurtFrames.getKeyFrames()[4];
                } else {
                    if (GameUtil.hideEffects) break;
                    frame = hurtFrames.getKeyFrame(stateTime, true);
                }
                spriteBatch.draw(frame, getX(), getY(), getWidth(), getHeight());
                break;
        }

        if (iceBurstActive) {
            // The burst clock stops while GameUtil.pauseFlag is set, but the effect keeps drawing.
            if (!GameUtil.pauseFlag)
                burstTime += burnTimer;

            // The frame index is read before the finish check, so hits still land on the frame
            // where the animation ends.
            int i = burstAnim.getFrameIndex(burstTime);
            if (!burstAnim.isAnimationFinished(burstTime)) {
                if (!GameUtil.hideEffects) {
                    frame = burstAnim.getKeyFrame(burstTime);
                    spriteBatch.draw(frame, burstArea.x - 90, burstArea.y - 80);
                }
            } else
                iceBurstActive = false;

            if (i >= 5 && !burstDone) {
                burstDone = true;

                for (int heroIndex = 0; heroIndex < targetHeroes.size; heroIndex++) {
                    Hero2 h = targetHeroes.get(heroIndex);

                    // Heroes in hurtState 'T', 'B' or 'S' are skipped; updateTargetPoint runs
                    // before their bounds are tested.
                    if (h.hurtState != 'T' && h.hurtState != 'B' && h.hurtState != 'S') {
                        h.updateTargetPoint();

                        if (burstArea.overlaps(h.bounds)) {
                            // In mode 'E' only living heroes with wakeCooldown above 0 are hit,
                            // and they also get the buff timer; in the other mode every
                            // overlapping hero gets startShot.
                            if (moveState == 'E') {
                                if (!h.dead && h.wakeCooldown > 0L) {
                                    h.updateBuffTimer(attackSpeedMs);
                                    h.startShot(4.0f);
                                }
                            } else
                                h.startShot(4.0f);
                        }
                    }
                }
            }
        }

        // Centres the overlay on the golem, shifted 31 left and 37 down.
        drawIceOverlay(spriteBatch, delta, (getX() + (getWidth() / 2.0f)) - 31.0f, (getY() + (getHeight() / 2.0f)) - 37.0f);
    }

    /** Time since the last ice skill; the skill starts charging once it reaches skillTime. */
    private float skillTimer;
    /** Set while the skill's cast bar fills. */
    private boolean skillCharging;
    /** Fill time of the cast bar. */
    private float chargeTime;

    // Name MonsterSpawner calls configure by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Passes each argument to configure in order, so hp becomes attackSpeed, power becomes
        // variant, gold becomes skillIndex, level becomes bloodReward and mode becomes difficulty.
        configure(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }
}
