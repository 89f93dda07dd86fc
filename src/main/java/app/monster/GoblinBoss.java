/*
 * Runs a goblin boss monster: initialize loads its atlas frames, stats, hit shapes and bars, and
 * update, called every frame, advances its timers, casts its skill and draws the current animation
 * state. update switches on animState ('I', 'W', 'A', 'D'); 'W' calls steerTowardTarget to step
 * toward a random point to the left, and 'A' calls fireSkill partway through each swing. A second
 * timer, shared through lifeSteal, prepareTimer and the selectionMarker cast bar, periodically
 * either starts a five-unit damage buff that fireSkill reads or heals the boss by a fifth of
 * skillCooldown. When moveState is 'E' the boss skips steering, calls updateMovement, mirrors its
 * sprite by facingRight and hits currentTarget directly instead of showing floating text.
 * initialize must run before update, because update reads the animations, cast bar and hit shapes
 * it builds.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.GoblinPowerUp;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import widget.ProgressBar;
import b2.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import game.skill.TouchSkill;
import game.ui.HealEffect;
import com.badlogic.gdx.utils.JsonValue;

public class GoblinBoss extends Monster {
    private Vector2 currentPos;
    private Vector2 velocity;
    /**
     * Scratch vectors reused by steerTowardTarget each frame so that stepping allocates nothing.
     */
    private Vector2 steer;
    private Vector2 desired;
    private Vector2 target;
    private String monsterName;
    /**
     * Destination picked by steerTowardTarget when it is not moving; the two values are copied
     * into target.
     */
    private float targetX;
    private float targetY;
    private boolean moving;
    /**
     * 'W' makes steerTowardTarget pick a random point 200 to 300 left of the boss; 'M' sends it to
     * x 187, and on arrival it goes idle and switches back to 'W'.
     */
    private char nextAction;
    /**
     * Threshold for lifeSteal; the cast bar starts filling once lifeSteal reaches it.
     */
    private float nextSkillTime;
    /**
     * Alternates between '1' and '2' in fireSkill only when attack2Animation exists, so every boss
     * without it always uses hurtFrames.
     */
    private char attackPhase;
    private boolean powerBuffActive;
    /**
     * Time since the power buff started; the buff ends once this reaches 5.
     */
    private float powerBuffTimer;
    /**
     * Second swing animation, loaded only for goblin1 and otherwise left null.
     */
    private FrameAnimation<TextureRegion> attack2Animation;

    public GoblinBoss() {
        this.currentPos = new Vector2();
        this.velocity = new Vector2();
        this.steer = new Vector2();
        this.desired = new Vector2();
        this.target = new Vector2();
        this.monsterName = "";
        this.targetX = 0.0f;
        this.targetY = 0.0f;
        this.moving = false;
        this.nextAction = 'W';
        this.nextSkillTime = 0.0f;
        this.attackPhase = '1';
        this.powerBuffActive = false;
        this.powerBuffTimer = 0.0f;
        // Registers the pools that update obtains effects from, starting at 1 object and holding
        // at most 5 free ones; each new boss replaces the pool registered for these classes.
        Pools.set(GoblinPowerUp.class, new Pool<GoblinPowerUp>(1, 5) {
            @Override
            protected GoblinPowerUp newObject() {
                // newObject runs only when the pool has no free object to hand out.
                GameUtil.discard("GoblinSkill01 newObject()!!");
                return new GoblinPowerUp();
            }
        });
        Pools.set(HealEffect.class, new Pool<HealEffect>(1, 5) {
            @Override
            protected HealEffect newObject() {
                GameUtil.discard("HealActor newObject()!!");
                return new HealEffect();
            }
        });
    }

    @Override
    public Rectangle getBounds() {
        // The bounds are offset 40 right and 10 up from the actor origin to match the inset hit
        // polygon built in initBounds.
        this.bounds.setPosition(this.getX() + 40.0f, this.getY() + 10.0f);
        return this.bounds;
    }

    @Override
    public boolean collidesWith(Polygon polygon) {
        this.hitPolygon.setPosition(this.getX(), this.getY());
        // Called for its side effect of moving bounds to the current position; the result is not
        // used.
        this.getBounds();
        return Intersector.overlapConvexPolygons(this.hitPolygon, polygon);
    }

    @Override
    public void initBounds() {
        // Insets the hit polygon 40 on each side, 10 at the bottom and 30 at the top; for the 130
        // by 130 size set in initialize it spans x 40 to 90 and y 10 to 100.
        this.hitPolygon = new Polygon(new float[]{40.0f, 10.0f, this.getWidth() - 40.0f, 10.0f, this.getWidth() - 40.0f, this.getHeight() - 30.0f, 40.0f, this.getHeight() - 30.0f});
        // Same inset box as the polygon: with a 130 by 130 actor it is 50 wide and 90 high.
        this.bounds = new Rectangle(this.getX() + 40.0f, this.getY() + 10.0f, this.getWidth() - 80.0f, this.getHeight() - 40.0f);
    }

    @Override
    public void updateHealthBarPosition() {
        // The 25 inset on each side pairs with the width of getWidth() minus 50 given in
        // initialize, so a 130-wide boss gets an 80-wide bar centred over it.
        this.healthBar.setPosition(this.getX() + 25.0f, this.getY() + this.getHeight() - 15.0f);
    }

    @Override
    public void drawPoisonOverlay(Batch batch, float deltaTime) {
        if (GameUtil.hideEffects) {
            return;
        }
        // Centres the looping poison frame 70 left of the boss's middle, just below its feet.
        batch.draw(this.poisonHitAnim.get(this.poisonElapsed, true), this.getX() + this.getWidth() / 2.0f - 70.0f, this.getY() - 5.0f);
    }

    @Override
    public void drawSwipe(Batch batch, float deltaTime) {
        if (GameUtil.hideEffects) {
            return;
        }
        // Plays from stunElapsed and is placed against the hit bounds rather than the actor
        // origin.
        TextureRegion swipeIcon = this.weaponSwingAnim.get(this.stunElapsed, true);
        Rectangle bounds = super.bounds;
        batch.draw(swipeIcon, bounds.x + bounds.width / 2.0f - 55.0f, bounds.y + bounds.height - 20.0f);
    }

    /**
     * Reads skillName only after resetState and loadFromData have run; defense is stored as
     * experienceReward and rank is passed on to loadFromData.
     */
    public void initialize(float x, float y, b2.s_2 data, long maxHp, int currentHp, int attackPower, int defense, char rank, TouchSkill touchSkill, Array<Monster> monsters, Array<Hero2> heroes) {
        this.monsterName = data.j;
        this.setPosition(x, y);
        this.resetState(this.monsterName, heroes);
        this.loadFromData(data, maxHp, currentHp, attackPower, rank);
        this.dropEffect = touchSkill;
        this.world = monsters;
        this.experienceReward = defense;
        this.animState = 'W';
        this.attackRange = 2.5f;
        this.isAttacking = false;
        this.powerBuffActive = false;
        // A swing sequence lasts 2 to 4 fireSkill calls; frameIndex counts them up to this limit
        // in the 'A' state.
        this.frameCount = MathUtils.random(2, 4);
        this.frameIndex = 0;
        this.lifeSteal = 0.0f;
        // Seconds-like units until the first cast: power casters wait 4 to 5 when moveState is 'E'
        // and 7 to 9 otherwise; other casters wait 4 to 6 or 7 to 10.
        this.nextSkillTime = this.skillName.equals("power")
                ? this.moveState == 'E' ? MathUtils.random(4, 5) : MathUtils.random(7, 9)
                : this.moveState == 'E' ? MathUtils.random(4, 6) : MathUtils.random(7, 10);
        // Elite bosses lose a third of their health
        if (this.moveState == 'E') {
            this.invincible = true;
            // skillCooldown is cut by a third and wakeCooldown takes the result, so 900 becomes
            // 600 for both.
            this.wakeCooldown = this.skillCooldown -= this.skillCooldown / 3.0f;
        }
        // Frames are loaded only the first time an instance is initialized; a reused instance
        // keeps them and only moves its existing polygon and bounds.
        if (this.walkFrames == null) {
            TextureAtlas atlas = Assets.Assets.get("image/monster/boss/" + this.monsterName + "/" + this.monsterName + ".atlas", TextureAtlas.class);
            TextureRegion[] idleFrames = new TextureRegion[10];
            for (int i = 0; i < 10; i++) {
                // Idle regions go into walkFrames, Walk regions into attackFrames, Attack regions
                // into hurtFrames and Die regions into skillFrames, so the field names do not
                // match the frames they hold.
                idleFrames[i] = atlas.findRegion("Idle", i);
                if (i == 0) {
                    // Fixes the actor at 130 by 130 before initBounds derives the hit shapes from
                    // that size.
                    this.setBounds(x, y, 130.0f, 130.0f);
                }
            }
            this.walkFrames = new FrameAnimation<>(this.frameDuration, idleFrames);
            TextureRegion[] walkFrames = new TextureRegion[10];
            for (int i = 0; i < 10; i++) {
                walkFrames[i] = atlas.findRegion("Walk", i);
            }
            this.attackFrames = new FrameAnimation<>(this.walkFrameDuration, walkFrames);
            // goblin1 and goblin6 have 6 Attack-1 frames; every other boss has 8 Attack frames.
            if (!this.getName().equals("goblin1") && !this.getName().equals("goblin6")) {
                TextureRegion[] attackFrames = new TextureRegion[8];
                for (int i = 0; i < 8; i++) {
                    attackFrames[i] = atlas.findRegion("Attack", i);
                }
                this.hurtFrames = new FrameAnimation<>(this.frameDuration, attackFrames);
            } else {
                TextureRegion[] attackFrames = new TextureRegion[6];
                for (int i = 0; i < 6; i++) {
                    attackFrames[i] = atlas.findRegion("Attack-1", i);
                }
                this.hurtFrames = new FrameAnimation<>(this.frameDuration, attackFrames);
                if (this.getName().equals("goblin1")) {
                    TextureRegion[] attack2Frames = new TextureRegion[6];
                    for (int i = 0; i < 6; i++) {
                        attack2Frames[i] = atlas.findRegion("Attack-2", i);
                    }
                    this.attack2Animation = new FrameAnimation<>(this.frameDuration, attack2Frames);
                }
            }
            // goblin1 has 12 death frames, the rest 10.
            TextureRegion[] dieFrames = this.getName().equals("goblin1") ? new TextureRegion[12] : new TextureRegion[10];
            for (int i = 0; i < dieFrames.length; i++) {
                dieFrames[i] = atlas.findRegion("Die", i);
            }
            this.skillFrames = new FrameAnimation<>(this.frameDuration, dieFrames);
            this.initBounds();
        } else {
            this.hitPolygon.setPosition(x, y);
            this.bounds.setPosition(x, y);
        }
        this.initHealthBar(this.getWidth() - 50.0f);
        this.healthBar.setBounds(this.getX() + 25.0f, this.getY() + this.getHeight() - 15.0f, this.getWidth() - 50.0f, 8.0f);
        // Each boss builds its own cast bar once and sizes it from its
        // width.
        if (this.selectionMarker == null) {
            Color color = new Color();
            GameUtil.setPaleBlueColor(color);
            ProgressBar.ProgressBarStyle healthBarStyle = new ProgressBar.ProgressBarStyle();
            // Only the filled part has width; the background and knob textures are zero-wide
            // strips of Color.i.
            healthBarStyle.background = GameUtil.buildSolidTexture(0, 8, Color.i);
            healthBarStyle.knobBefore = GameUtil.buildSolidTexture((int) this.getWidth() - 50, 8, color);
            healthBarStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.i);
            // The bar runs from 0 to 4, so a cast is complete once prepareTimer adds up to 4.
            this.selectionMarker = new ProgressBar(0.0f, 4.0f, 0.1f, false, healthBarStyle);
        }
        this.selectionMarker.setValue(0.0f);
        // Sits 10 below the health bar, which is placed at getHeight() minus 15.
        this.selectionMarker.setBounds(this.getX() + 25.0f, this.getY() + this.getHeight() - 25.0f, this.getWidth() - 50.0f, 8.0f);
    }

    public void fireSkill(Batch batch, float deltaTime) {
        // Only goblin1 has a second swing, so only it alternates between the two attack
        // animations.
        if (this.attack2Animation != null) {
            if (this.attackPhase == '1') {
                this.attackPhase = '2';
            } else {
                this.attackPhase = '1';
            }
        }
        SoundManager.getInstance().playSoundIdleDefault("launch1");
        // Damage comes from attackSpeedMs; with the power buff it rises by half in integer maths,
        // for example 120 becomes 120 + 120 * 50 / 100 = 180.
        int totalDamage = (int) this.attackSpeedMs;
        if (this.powerBuffActive) {
            totalDamage += totalDamage * 50 / 100;
        }
        if (this.moveState == 'E') {
            // With moveState 'E' the damage goes to the current target if it is still alive;
            // otherwise it shows as floating text at a fixed x of 157.
            if (this.currentTarget != null && !this.currentTarget.dead) {
                this.currentTarget.updateBuffTimer(totalDamage);
            }
        } else {
            GameUtil.spawnFloatingText(157.0f, this.getY() + this.getHeight() / 2.0f - 60.0f, totalDamage);
        }
        // Counts this swing toward frameCount; the 'A' state ends the sequence once frameIndex
        // reaches it.
        ++this.frameIndex;
    }

    public void steerTowardTarget(float deltaTime) {
        if (!this.canAct()) {
            return;
        }
        // While moving, each call steps scaleBySpeed(jumpHeight) toward target; starting at (500,
        // 200) with target (250, 300) and step 5, the distance of about 269 is over 5, so the boss
        // moves 5 along that direction.
        if (this.moving) {
            this.currentPos.set(this.getX(), this.getY());
            this.desired.set(this.target).sub(this.currentPos).nor();
            this.velocity.set(this.desired).scl(this.scaleBySpeed(this.jumpHeight));
            this.steer.set(this.velocity);
            // Once the target is within one step the boss snaps onto it and stops, so it never
            // overshoots.
            if (this.currentPos.dst(this.target) > this.steer.len()) {
                this.currentPos.add(this.steer);
            } else {
                this.currentPos.set(this.target);
                this.moving = false;
                // Arriving from an 'M' march resets nextAction to 'W' and starts the idle state,
                // returning before the position update below.
                if (this.nextAction == 'M') {
                    this.nextAction = 'W';
                    this.stateTime = 0.0f;
                    this.animState = 'I';
                    return;
                }
            }
            this.setPosition(this.currentPos.x, this.currentPos.y);
            // spawnX and hitBoxWidth act as the upper and lower y limits of the lane; leaving
            // them, or reaching x 187 while wandering, ends the move.
            if (this.currentPos.y >= this.spawnX || this.currentPos.y <= this.hitBoxWidth || (this.currentPos.x <= 187.0f && this.nextAction == 'W')) {
                this.moving = false;
                if (this.nextAction == 'W' && this.currentPos.x <= 187.0f) {
                    this.stateTime = 0.0f;
                    this.animState = 'I';
                }
            }
        } else {
            // When not moving, a new destination is chosen and the move starts on the next call.
            if (this.nextAction == 'M') {
                this.targetX = 187.0f;
            } else {
                this.targetX = MathUtils.random(this.getX() - 300.0f, this.getX() - 200.0f);
            }
            // Pick a new row in either the upper or the lower half of the lane
            if (MathUtils.randomBoolean()) {
                // centerOffsetX splits the lane, so the row comes from between it and spawnX or
                // between hitBoxWidth and centerOffsetX with equal chance.
                this.targetY = MathUtils.random(this.centerOffsetX, this.spawnX);
            } else {
                this.targetY = MathUtils.random(this.hitBoxWidth, this.centerOffsetX);
            }
            this.target.set(this.targetX, this.targetY);
            this.moving = true;
        }
    }

    @Override
    public void update(Batch batch, float deltaTime) {
        super.update(batch, deltaTime);
        if (this.canAct()) {
            // lifeSteal counts up by burnTimer each frame the boss can act and triggers the cast
            // bar when it reaches nextSkillTime.
            this.lifeSteal += this.burnTimer;
            if (this.lifeSteal >= this.nextSkillTime && !this.isPreparing) {
                this.isPreparing = true;
                // The next interval is drawn now: 7 to 9 when moveState is 'E', 8 to 11 otherwise.
                this.nextSkillTime = this.moveState == 'E' ? MathUtils.random(7, 9) : MathUtils.random(8, 11);
                // The cast bar is added to battleGroup only when it is not already on a stage.
                if (this.selectionMarker.getStage() == null && GameUtil.battleGroup != null) {
                    GameUtil.battleGroup.addActor(this.selectionMarker);
                }
                // Zeroing the animate duration for the reset and restoring 0.1 afterwards keeps
                // the reset to 0 apart from the 0.1 animation used while the bar fills.
                this.selectionMarker.setAnimateDuration(0.0f);
                this.selectionMarker.setValue(0.0f);
                this.selectionMarker.setAnimateDuration(0.1f);
                this.selectionMarker.setVisible(true);
                this.prepareTimer = 0.0f;
            }
            // The skill fires once the cast bar is full
            if (this.isPreparing && !this.dead) {
                // lifeSteal is held at 0 during the cast, so the next interval only starts
                // counting after the cast ends.
                this.lifeSteal = 0.0f;
                this.prepareTimer += this.burnTimer;
                this.selectionMarker.setPosition(this.getX() + 25.0f, this.getY() + this.getHeight() - 25.0f);
                this.selectionMarker.setValue(this.prepareTimer);
                if (this.prepareTimer >= this.selectionMarker.getMaxValue()) {
                    this.isPreparing = false;
                    this.selectionMarker.setVisible(false);
                    if (this.skillName.equals("power")) {
                        // Starts the buff that fireSkill reads; the block near the end of this
                        // branch turns it off after 5 units of burnTimer.
                        this.powerBuffTimer = 0.0f;
                        this.powerBuffActive = true;
                        GoblinPowerUp powerUpEffect = Pools.obtain(GoblinPowerUp.class);
                        powerUpEffect.activate(this);
                        GameUtil.battleGroup.addActor(powerUpEffect);
                        GameUtil.uiStage.addActor(powerUpEffect);
                        SoundManager.getInstance().playSound("buff2");
                    } else {
                        // Heals a fifth of skillCooldown; with skillCooldown 600, healthToRestore
                        // is 120.
                        long healthToRestore = this.skillCooldown * 20L / 100L;
                        HealEffect healActor = Pools.obtain(HealEffect.class);
                        healActor.showAmount(this, healthToRestore);
                        GameUtil.battleGroup.addActor(healActor);
                        GameUtil.uiStage.addActor(healActor);
                        SoundManager.getInstance().playSound("buff2");
                        if (!this.healthBar.isVisible()) {
                            this.healthBar.setVisible(true);
                        }
                        this.hitFlashTimer = 0.0f;
                        // wakeCooldown is the current value set against skillCooldown; 360 plus
                        // 120 gives 480, and the bar then reads 480 / 600 * 100 = 80.
                        this.wakeCooldown += healthToRestore;
                        // The bar shows the restored health as a percentage of the maximum.
                        float healthPercentage = (float) this.wakeCooldown / this.skillCooldown * 100.0f;
                        this.healthBar.setValue(healthPercentage);
                    }
                }
            }
            if (this.powerBuffActive) {
                this.powerBuffTimer += this.burnTimer;
                if (this.powerBuffTimer >= 5.0f) {
                    this.powerBuffActive = false;
                }
            }
        }
        // With moveState 'E', updateMovement handles motion and the 'W' state only draws.
        if (this.moveState == 'E') {
            this.updateMovement();
        }
        switch (this.animState) {
            case 'I': {
                if (this.canAct()) {
                    // knockback builds up in idle until it reaches getAttackCooldown, which starts
                    // the next swing.
                    this.knockback += this.burnTimer;
                }
                if (this.moveState == 'E') {
                    TextureRegion goblinFrame = this.walkFrames.getKeyFrame(this.stateTime, true);
                    // Facing right mirrors the sprite by drawing from the right edge with negative
                    // width; at x 100 and width 130 it draws from 230 with width -130.
                    float drawX = this.facingRight ? (this.getX() + this.getWidth()) : this.getX();
                    float drawY = this.getY();
                    float drawWidth = this.facingRight ? -this.getWidth() : this.getWidth();
                    batch.draw(goblinFrame, drawX, drawY, drawWidth, this.getHeight());
                } else if (!GameUtil.hideEffects) {
                    TextureRegion goblinFrame = this.walkFrames.getKeyFrame(this.stateTime, true);
                    batch.draw(goblinFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                }
                // A boss near the edge goes back to walking instead of attacking, unless moveState
                // is 'E'.
                if (this.isNearEdge() && this.moveState != 'E') {
                    this.stateTime = 0.0f;
                    this.animState = 'W';
                    break;
                }
                // The cooldown resets the swing flag and timer either way, but with moveState 'E'
                // the boss stays in 'I' here.
                if (this.knockback >= this.getAttackCooldown()) {
                    this.stateTime = 0.0f;
                    this.isAttacking = false;
                    this.invincible = true;
                    if (this.moveState == 'E') break;
                    this.animState = 'A';
                    break;
                }
                break;
            }
            case 'W': {
                if (this.moveState != 'E') {
                    // attackCooldown is passed as the frame time for steering.
                    this.steerTowardTarget(this.attackCooldown);
                }
                if (this.moveState == 'E') {
                    TextureRegion goblinFrame = this.attackFrames.getKeyFrame(this.stateTime, true);
                    float drawX = this.facingRight ? (this.getX() + this.getWidth()) : this.getX();
                    float drawY = this.getY();
                    float drawWidth = this.facingRight ? -this.getWidth() : this.getWidth();
                    batch.draw(goblinFrame, drawX, drawY, drawWidth, this.getHeight());
                } else if (!GameUtil.hideEffects) {
                    TextureRegion goblinFrame = this.attackFrames.getKeyFrame(this.stateTime, true);
                    batch.draw(goblinFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                }
                break;
            }
            case 'A': {
                this.knockback = 0.0f;
                // attackPhase is '2' only when attack2Animation exists, so the null second
                // animation is never chosen.
                FrameAnimation<? extends TextureRegion> currentAnimation = (this.attackPhase == '1') ? this.hurtFrames : this.attack2Animation;
                TextureRegion goblinFrame = currentAnimation.getKeyFrame(this.stateTime);
                if (this.moveState == 'E') {
                    float drawX = this.facingRight ? (this.getX() + this.getWidth()) : this.getX();
                    float drawY = this.getY();
                    float drawWidth = this.facingRight ? -this.getWidth() : this.getWidth();
                    batch.draw(goblinFrame, drawX, drawY, drawWidth, this.getHeight());
                } else if (!GameUtil.hideEffects) {
                    batch.draw(goblinFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                }
                // The hit lands on key frame 4 or later, and isAttacking keeps it to one fireSkill
                // call per swing.
                if (currentAnimation.getKeyFrameIndex(this.stateTime) >= 4 && !this.isAttacking) {
                    this.isAttacking = true;
                    this.fireSkill(batch, deltaTime);
                }
                if (currentAnimation.isAnimationFinished(this.stateTime)) {
                    this.isAttacking = false;
                    this.stateTime = 0.0f;
                    // After 2 to 4 swings, a boss with moveState 'E' idles; any other boss marches
                    // to x 187 with nextAction 'M', and a fresh swing count is drawn.
                    if (this.frameIndex >= this.frameCount) {
                        if (this.moveState == 'E') {
                            this.animState = 'I';
                        } else {
                            this.nextAction = 'M';
                            this.animState = 'W';
                        }
                        this.frameIndex = 0;
                        this.frameCount = MathUtils.random(2, 4);
                        break;
                    }
                    // Between swings in a sequence a boss near the edge walks, otherwise it idles
                    // until knockback builds up again.
                    if (this.moveState != 'E' && this.isNearEdge()) {
                        this.animState = 'W';
                        break;
                    }
                    this.animState = 'I';
                    break;
                }
                break;
            }
            case 'D': {
                TextureRegion goblinFrame;
                // invulnerable guards the death sound so it plays only on the first death frame.
                if (!this.invulnerable) {
                    this.invulnerable = true;
                    SoundManager.getInstance().playSoundIdleWithVolume("die1", 0.9f);
                }
                // The cast bar is hidden so it does not linger over a dead boss.
                if (this.selectionMarker.isVisible()) {
                    this.selectionMarker.setVisible(false);
                }
                // When the death animation ends the boss runs the base death logic and removes
                // itself, so nothing more is drawn.
                if (this.skillFrames.isAnimationFinished(this.stateTime)) {
                    super.die(batch, deltaTime);
                    this.active = true;
                    this.remove();
                    break;
                }
                // While dying the boss keeps moving with stateTime as its argument.
                this.moveAway(this.stateTime);
                if (this.moveState == 'E') {
                    goblinFrame = this.skillFrames.getKeyFrame(this.stateTime);
                    float drawX = this.facingRight ? (this.getX() + this.getWidth()) : this.getX();
                    float drawY = this.getY();
                    float drawWidth = this.facingRight ? -this.getWidth() : this.getWidth();
                    batch.draw(goblinFrame, drawX, drawY, drawWidth, this.getHeight());
                    break;
                }
                if (GameUtil.hideEffects) break;
                goblinFrame = this.skillFrames.getKeyFrame(this.stateTime);
                batch.draw(goblinFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                break;
            }
            default: {
                // Any other state draws the looping idle frames.
                if (!GameUtil.hideEffects) {
                    TextureRegion goblinFrame = this.walkFrames.getKeyFrame(this.stateTime, true);
                    batch.draw(goblinFrame, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                }
                break;
            }
        }
        // The ice overlay is centred on the boss with fixed offsets of 31 and 37.
        this.drawIceOverlay(batch, deltaTime, this.getX() + this.getWidth() / 2.0f - 31.0f, this.getY() + this.getHeight() / 2.0f - 37.0f);
    }

    // Name MonsterSpawner calls initialize by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Forwards every argument in order to initialize and casts the JSON data to b2.s_2.
        initialize(x, y, (b2.s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Set once the current swing has struck. */
    private boolean isAttacking;
}
