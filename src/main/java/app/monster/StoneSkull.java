/*
 * Runs a stone-throwing skull that flies between random patrol points and then throws a stone. The
 * stone's tracked coordinate drops each frame until it passes 187, where the hit lands. setUp
 * loads the four atlas animations, the stone sprite and the hit shape once per instance, and
 * resets the per-spawn state. draw then runs animState: 'W' flies via updateFlight, 'I' waits out
 * attackRecovery, 'A' plays the throw and launches the stone, and 'D' plays the death. The stone
 * moves and hits independently of the state, driven by the attacking flag.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.graphics.Texture;
import f1.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import f1.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import u1.Vector2;
import utils.Array;
import com.badlogic.gdx.utils.s_2;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.utils.JsonValue;

public class StoneSkull extends Monster {

    /**
     * Scratch vectors reused by updateFlight, so no vectors are allocated per frame.
     */
    private Vector2 position = new Vector2();
    private Vector2 velocity = new Vector2();
    private Vector2 targetPosition = new Vector2();
    private Vector2 offset = new Vector2();
    private Vector2 patrolTarget = new Vector2();
    /**
     * The last chosen patrol point. Its x is rangedMinX, and its y comes from one of two bands.
     */
    private float patrolStartX = 0.0f;
    private float patrolEndY = 0.0f;
    /**
     * True while heading to patrolTarget; when false, the next updateFlight picks a new target.
     */
    private boolean isFlying = false;
    /**
     * 'M' makes the next arrival end in idle 'I'; 'W' lets reaching x 187 start a throw.
     */
    private char nextAction = 'W';

    /**
     * Passes the origin offset by (20, 10) to the shared bounds and returns that same instance, so
     * a caller's reference sees later refreshes.
     */
    @Override
    public Rectangle getBounds() {
        bounds.h( getX()+20, getY()+10);
        return bounds;
    }

    /**
     * The argument is ignored; the check always uses 217.
     */
    @Override
    public boolean isBeyond(float b) {
        return super.isBeyond(217);
    }

    /**
     * The polygon's vertices already include the (20, 10) offset. Placed at the sprite origin, it
     * covers x+20..x+110 and y+10..y+140, matching the 90x130 bounds. hitPolygon must have been
     * built by initBounds.
     */
    @Override
    public boolean collidesWith(Polygon rect) {
        hitPolygon.setPosition(getX(), getY());
        // Called only for its side effect of refreshing bounds.
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, rect);
    }

    @Override
    public void initBounds() {
        hitPolygon = new Polygon(new float[]{20, 10, 110, 10, 110, 140, 20, 140});
        bounds = new Rectangle(getX()+20, getY()+10, 90,130);
    }

    @Override
    public void updateHealthBarPosition() {
        // The bar starts 10 left of the bounds and 15 above their top.
        float dx = bounds.x - 10;
        float dy = bounds.y + bounds.height + 15;
        healthBar.setPosition(dx, dy);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float dt) {
        TextureRegion frame = poisonHitAnim.c(poisonElapsed, true);
        // The overlay is drawn 65 left of the bounds' centre and 25 below their bottom.
        float rx = bounds.x + bounds.width/2 - 65;
        float ry = bounds.y - 25;
        batch.draw(frame, rx, ry);
    }

    /**
     * Stone projectile sprite, loaded along with the animations in setUp.
     */
    private Sprite stoneImage = null;

    /**
     * Shield effect, built on the first draw while isShielded.
     */
    private FrameAnimation<TextureRegion> appearAnimation;

    /**
     * Resets a new or pooled skull for a spawn at (x, y). Art is loaded only while attackFrames is
     * null, so only the first setUp of an instance reads the atlases. Durations such as
     * walkFrameDuration and frameDuration are fixed by that call.
     */
    public void setUp(float x, float y, s_2 data, long skName, int wave, int tw, int xp, char capt, TouchSkill dropEffect, Array<Monster> ms, Array<Hero2> heroes) {
        applyAnimSet(data.j);
        setPosition(x,  y);
        resetState(data.j, heroes);
        loadFromData(data, skName, wave, tw, capt);

        experienceReward = xp;
        rangedMinX = 0;
        attacking = false;
        animState = 'W';

        this.dropEffect = dropEffect;
        this.world = ms;
        frameIndex = 0;
        // frameIndex 0 with frameCount 1 or 2 means the first round throws frameCount + 1 stones
        // before flying again (see the 'A' case in draw).
        frameCount = MathUtils.random(1, 2);

        if (attackFrames == null) {
            // The locals shadow the walkFrames and attackFrames fields. The 6-frame idle art goes
            // to walkFrames, the 12-frame walk art to attackFrames, the 9-frame throw to
            // hurtFrames and the 9-frame death to skillFrames.
            TextureRegion[] idleFrames = new TextureRegion[6];
            TextureAtlas idle  = (TextureAtlas) Assets.a.A("image/monster/skulls/skull9/idle.atlas", TextureAtlas.class);
            for(int i = 0; i < 6;i++) {
                idleFrames[i] = idle.q("SkullStone_Idle", i);
            }
            walkFrames = new FrameAnimation<TextureRegion>(0.095f, idleFrames);

            TextureRegion[] walkFrames = new TextureRegion[12];
            TextureAtlas walkAtlas  = (TextureAtlas) Assets.a.A("image/monster/skulls/skull9/walk.atlas", TextureAtlas.class);
            for(int i = 0; i < 12;i++) {
                walkFrames[i] = walkAtlas.q("SkullStone_Walk", i);
            }
            attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, walkFrames);

            TextureRegion[] attackFrames = new TextureRegion[9];
            TextureAtlas attackAtlas  = (TextureAtlas) Assets.a.A("image/monster/skulls/skull9/attack.atlas", TextureAtlas.class);
            for(int i = 0; i < 9;i++) {
                attackFrames[i] = attackAtlas.q("SkullStone_Throw", i);
            }
            hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, attackFrames);

            TextureRegion[] deathFrames = new TextureRegion[9];
            TextureAtlas double_R_Atlas  = (TextureAtlas) Assets.a.A("image/monster/skulls/skull9/die.atlas", TextureAtlas.class);
            for(int i = 0; i < 9;i++){
                deathFrames[i] = double_R_Atlas.q("SkullStone_Death", i);
            }
            skillFrames = new FrameAnimation<TextureRegion>(0.07f, deathFrames);

            stoneImage = new Sprite(Assets.a.A("image/monster/skulls/skull9/Stone.png", Texture.class));

            initBounds();
        }
        if (attackState == 'B'){
            // Ranged x lies in [rw - 120, rw]; with Assets.b at 1280 that is 520 to 640. Other
            // skulls keep rangedMinX at 0, which becomes the x of every patrol target.
            int rw = Assets.b /2;
            rangedMinX = MathUtils.random(rw-120, rw);
        }

        // The first arrival after a spawn ends in idle rather than in a throw.
        nextAction = 'M';

        initHealthBar(90);

        // The bar is 90 wide and placed 150 above the sprite origin.
        healthBar.setBox(getX(),  getY() + 150, 90, 8);
    }

    /**
     * Does nothing while canAct() is false. When not flying, a new target is picked once getX() is
     * within Assets.b + 300. While flying, the step is offset scaled by jumpHeight * burnTimer.
     */
    public void updateFlight() {
        if (!canAct()) return;

        if (isFlying){
            position.q(getX(), getY());
            offset.a(patrolTarget).s(position).o();
            velocity.set(offset).scl(jumpHeight * burnTimer);
            targetPosition.a(velocity);

            // When this check fails, position is set using patrolTarget and the flight ends. With
            // nextAction 'M', nextAction flips to 'W' and the skull idles in 'I', returning before
            // setPosition.
            if (position.i(patrolTarget) > targetPosition.n()) {
                position.d(targetPosition);
            }else {
                position.a(patrolTarget);
                isFlying = false;
                if (nextAction== 'M'){
                    nextAction = 'W';
                    stateTime = 0;
                    animState = 'I';
                    return;
                }

            }
            setPosition(position.x, position.y);
            // Leaving the band [hitBoxWidth, spawnX] in y stops the flight. A throw starts only if
            // x is also at or below 187 with nextAction 'W'.
            if (position.y >= spawnX || position.y <= hitBoxWidth ) {
                isFlying = false;
                if (position.x <= 187 && nextAction == 'W'){
                    stateTime = 0;
                    animState = 'A';
                }
                return;
            }
            // Reaching x 187 or less with nextAction 'W' stops the flight and starts the throw.
            if (position.x <= 187 && nextAction == 'W'){
                isFlying = false;
                stateTime = 0;
                animState = 'A';
                return;
            }
        }else {
            if (getX() <= Assets.b + 300) {
                patrolStartX = rangedMinX;
                int randomRange;
                // Picks the upper band [centerOffsetX, spawnX] or the lower band [hitBoxWidth,
                // centerOffsetX], each with equal chance.
                if (MathUtils.randomBoolean()) {
                    randomRange = MathUtils.random(centerOffsetX, spawnX);
                } else {
                    randomRange = MathUtils.random(hitBoxWidth, centerOffsetX);
                }
                patrolEndY = randomRange;
                patrolTarget.q(patrolStartX, patrolEndY);
                isFlying = true;
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        // States other than 'W', 'I', 'D' and 'A' draw no body frame.
        switch (animState) {
            case 'W':
                // After updateFlight moves the skull, the 'W' art is drawn 10 left of the origin.
                updateFlight();
                TextureRegion tr = this.attackFrames.b(stateTime, true);
                float rx = getX() - 10;
                float ry = getY();
                batch.draw(tr,rx,ry);
                break;
            case 'I':
                // knockback grows by burnTimer each frame while the skull can act; reaching
                // attackRecovery resets stateTime and attacking and starts the throw.
                if (canAct()) knockback += burnTimer;
                batch.draw( this.walkFrames.b(stateTime, true),getX() - 5, getY());
                float atkCD = attackRecovery;
                if (knockback >= atkCD) {
                    stateTime = 0;
                    attacking = false;
                    animState = 'A';
                }
                break;
            case 'D':
                if (this.skillFrames.isFinished(stateTime)) {
                    super.onDeath(batch, dt);
                    active = true;
                    finishDeathAnim();
                } else {
                    tr = this.skillFrames.getFrame(stateTime);
                    rx = getX();
                    ry = getY() - 10;
                    batch.draw(tr, rx, ry);
                }
                break;
            case 'A':
                knockback = 0;
                // Throw frames are drawn 150 left of and 5 below the origin.
                batch.draw(this.hurtFrames.getFrame(stateTime), getX() - 150, getY() - 5);
                // From throw frame index 5 on, the stone is placed at (x, y + 100) once per throw,
                // guarded by attacking.
                if (hurtFrames.getFrameIndex(stateTime) >= 5) {
                    if (!attacking) {
                        float selfX = getX()  + 0;
                        float selfY = getY()  + 100;
                        stoneImage.P(selfX, selfY);
                        attacking = true;
                    }
                }

                if (this.hurtFrames.isFinished(stateTime)) {
                    stateTime = 0;
                    // Trace with frameCount 2 and frameIndex 0: throws one and two go back to 'I'
                    // (index 1, then 2). Throw three resets the count and flies again with
                    // nextAction 'M'. The following increment leaves frameIndex at 1, so later
                    // rounds throw frameCount stones.
                    if (frameIndex >= frameCount) {
                        frameIndex = 0;
                        frameCount = MathUtils.random(1, 2);
                        animState = 'W';
                        nextAction = 'M';
                        isFlying = false;
                    } else {
                        animState = 'I';
                    }
                    frameIndex++;
                }
                break;
        }
        // While attacking, the stone's coordinate read by G() drops by scaleBoost(13) on each
        // unpaused frame and the sprite is drawn. Once it is below 187 the hit lands: a shake,
        // plus attackSpeedMs floated at x 182 and the stone's H() value.
        if (attacking) {
            if (stoneImage.G() >= 187) {
                if (!GameUtil.pauseFlag)
                    stoneImage.T(stoneImage.G()  - GameUtil.scaleBoost(13));

                stoneImage.draw(batch);
            }  else {
                attacking = false;
                ShakeEffect.getInstance().start(6, 250, true);
                GameUtil.spawnFloatingText(182, stoneImage.H(), (int)attackSpeedMs);
            }
        }

        // The ice overlay is placed from the bounds' centre, 30 left and 35 down.
        drawIceOverlay(batch, dt,  bounds.x + bounds.width/2 - 30, bounds.y + bounds.height/2 - 35);

        updateEffects();

        // The shield effect's 10 frames come from regions numbered 1 to 10 and play on
        // shieldTimer.
        if (isShielded) {
            if(appearAnimation == null){
                TextureRegion[] effectPlayers = new TextureRegion[10];
                TextureAtlas atlas  = (TextureAtlas) Assets.a.A("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for(int i = 0; i < 10;i++) {
                    effectPlayers[i] = atlas.q("appear", i+1);
                }
                appearAnimation = new FrameAnimation<TextureRegion>(0.13f, effectPlayers);
            }
            TextureRegion t = appearAnimation.b(shieldTimer, true);
            batch.draw(t,bounds.x + bounds.width/2 - 65, bounds.y + bounds.height/2 - 70);

        }
    }



    // Name MonsterSpawner calls setUp by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Arguments pass through by position: hp lands in setUp's skName, power in wave, gold in
        // tw and level in xp. data must be an s_2, or the cast throws ClassCastException.
        setUp(x, y, (s_2) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }
}
