/*
 * Runs a melee skull monster from draw as a state machine on animState. 'W' moves it left while
 * near the edge, 'I' counts idle time up to attackCooldown, 'A' plays the swing and slams once
 * from key frame index 6, and 'D' plays the die frames before removal. initialize, reached through
 * spawn, resets per-spawn state; on first use only, it builds the four animations and the
 * geometry. A slam shakes the screen and shows floating text of attackSpeedMs.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import b2.Array;
import b2.s_2;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.utils.JsonValue;

public class SkullWarrior extends Monster {

    private FrameAnimation<TextureRegion> appearEffect;

    @Override
    public Rectangle getBounds() {
        // Keeps the 50x80 box 50 right of and 10 above the actor origin, matching initBounds.
        bounds.setPosition(getX() + 50, getY() + 10);
        return bounds;
    }

    @Override
    public boolean isBeyond(float minX) {
        // Ignores the passed minX and always tests against 217.
        return super.isBeyond(217);
    }

    @Override
    public boolean collidesWith(Polygon other) {
        hitPolygon.setPosition(getX(), getY());
        // Called for its side effect of moving bounds along with the polygon.
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void initBounds() {
        // The same 50 by 80 area as bounds, as offsets from the actor's position.
        float[] vertices = new float[]{
            50, 10,
            100, 10,
            100, 90,
            50, 90
        };
        hitPolygon = new Polygon(vertices);

        bounds = new Rectangle(getX() + 50, getY() + 10, 50, 80);
    }

    @Override
    public void updateHealthBarPosition() {
        // Uses bounds as last positioned: 5 left of its left edge and 15 above its top.
        healthBar.setPosition(bounds.x - 5, bounds.y + bounds.height + 15);
    }

    @Override
    public void drawPoisonOverlay(Batch batch, float delta) {
        TextureRegion current = poisonHitAnim.get(poisonElapsed, true);
        batch.draw(current, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    public void initialize(float startX,float groundY,s_2 d,long hp, int level, int mapLevel,int exp,char type, TouchSkill dropEffect, Array<Monster> monsters, Array<Hero2> heroes) {
        this.setName(d.j);
        this.setPosition(startX, groundY);
        resetState(d.name,heroes);
        loadFromData(d,hp,level,mapLevel,type);
        this.experienceReward = exp;
        this.rangedMinX = 0;
        this.fired = false;
        this.animState = 'W';
        this.dropEffect = dropEffect;
        this.world = monsters;

        // Both counters restart at zero on each spawn, including reuse.
        this.frameIndex = 0;
        this.frameCount = 0;
        // Built once per instance; a reused warrior keeps these animations.
        if (walkFrames == null) {
            setBounds(startX, groundY, 116, 104);

            TextureRegion[] idleAnim = new TextureRegion[8];
            TextureAtlas idleTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull5/idle.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                idleAnim[i] = idleTextureAtlas.findRegion("Wariror_Idle", i);
            }
            walkFrames = new FrameAnimation<TextureRegion>(frameDuration, idleAnim);

            TextureRegion[] attackAnim = new TextureRegion[16];
            TextureAtlas attackTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull5/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                attackAnim[i] = attackTextureAtlas.findRegion("Warior_walk", i);
            }
            // attackFrames holds the walk atlas frames, timed by walkFrameDuration and drawn in
            // 'W'.
            attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, attackAnim);

            TextureRegion[] hurtAnim = new TextureRegion[12];
            TextureAtlas hurtTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull5/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < 12; i++) {
                hurtAnim[i] = hurtTextureAtlas.findRegion("Warrior_Hitting", i);
            }
            // Twelve frames at 0.055 give a swing of about 0.66 seconds; the slam frame, index 6,
            // arrives after about 0.33 seconds.
            hurtFrames = new FrameAnimation<TextureRegion>(0.055f, hurtAnim);

            TextureRegion[] deadAnim = new TextureRegion[16];
            TextureAtlas deadTextureAtlas = Assets.assetManager.get("image/monster/skulls/skull5/die.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                deadAnim[i] = deadTextureAtlas.findRegion("Warior_Die", i);
            }
            skillFrames = new FrameAnimation<TextureRegion>(0.055f, deadAnim);

            initBounds();
        }
        // This check reads moveState and gives a stop x between 100 and 350 past screen centre;
        // for example, 1280 wide gives 740 to 990.
        if(this.moveState == 'B') {
            int startCombat = Assets.screenWidth / 2;
            this.rangedMinX = MathUtils.random(startCombat + 100, startCombat + 350);
        }

        initHealthBar(100);
        healthBar.setBounds(getX(),getY() + 120,60,8);
    }

    /**
     * Setting fired here blocks further slams for the rest of this swing. The text appears at a
     * fixed x of 182, 15 above the monster's y.
     */
    public void slam(Batch batch, float delta) {
        fired = true;
        ShakeEffect.getInstance().start(6,250f, true);
        GameUtil.spawnFloatingText(182, getY() + 15, (int)attackSpeedMs);
    }

    /**
     * Does nothing while canAct is false. Leaving the edge starts a swing with fired cleared, so
     * that swing can slam.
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
            fired = false;
        }
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

        switch (animState) {
            case 'W':
                retreat();
                batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY());
                break;

            case 'I':
                // Idle time counts only while canAct, so it pauses while the warrior cannot act.
                if (canAct()) {
                    cooldownElapsed += burnTimer;
                }

                batch.draw(walkFrames.getKeyFrame(stateTime, true),getX(), getY());

                // Compares against the attackCooldown field directly.
                if (cooldownElapsed >= attackCooldown) {
                    stateTime = 0;
                    fired = false;
                    animState = 'A';
                }
                break;

            case 'A':
                // Clearing on every swing frame means the idle count restarts after each swing.
                cooldownElapsed = 0;
                batch.draw(hurtFrames.getKeyFrame(stateTime), getX(), getY());
                // Every frame from index 6 on passes this check; fired keeps the slam to one per
                // swing.
                if(hurtFrames.getKeyFrameIndex(stateTime) >= 6) {
                    if (!fired) {
                        slam(batch, delta);
                    }
                }
                // Near the edge the warrior returns to 'W' to keep moving; otherwise it goes idle.
                if(hurtFrames.isAnimationFinished(stateTime)) {
                    stateTime = 0;
                    if(isNearEdge())
                        animState = 'W';
                    else
                        animState = 'I';
                }
                break;

            case 'D':
                // After the last die frame, onDeath runs, active is set and the actor is removed.
                if(!skillFrames.isAnimationFinished(stateTime)) {
                    batch.draw(skillFrames.getKeyFrame(stateTime),getX(), getY() - 10);
                }
                else {
                    super.onDeath(batch, delta);
                    active = true;
                    remove();
                }
        }

        // The ice overlay is placed 30 left of the hit box centre and 35 below its middle.
        drawIceOverlay(batch, delta, bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2 - 35);
        updateShield();
        // The shield animation is built lazily on the first shielded draw, and its regions are
        // indexed from 1 to 10.
        if (isShielded) {
            if (appearEffect == null) {
                TextureRegion[] slash1Anim = new TextureRegion[10];
                TextureAtlas slash1TextureAtlas = Assets.assetManager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < 10; i++) {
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

    /** Set once the current swing has slammed. */
    private boolean fired;
    /** Idle time since the last swing. */
    private float cooldownElapsed;

    // Name MonsterSpawner calls initialize by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Casts data to s_2 and passes arguments by position, so power becomes level, gold becomes
        // mapLevel, level becomes exp and mode becomes type.
        initialize(x, y, (s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }
}
