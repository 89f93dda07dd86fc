/*
 * Skull yeti enemy that walks left and throws two bombs when it reaches a random point near the
 * screen centre. After that it alternates melee hits with idle pauses. init resets the base state,
 * loads the frame animations on the first call and picks that stop point. Each draw call then runs
 * the animState machine: 'W' walks through chaseHero, 'A' plays either the throw or the melee
 * animation, 'I' waits attackRecovery, and 'D' plays the death frames before the actor is removed.
 * inThrowPhase, throwCount, attacking and showBomb are shared between these states; they choose
 * which animation 'A' plays and when damage is applied.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import b2.Array;
import util.MonsterData;
import gl.Texture;
import graphics.Sprite;
import graphics.SpriteBatch;
import graphics.TextureAtlas;
import graphics.TextureRegion;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;

public class SkullYetiMonster extends Monster {
    /**
     * Eight frames at 0.085 s each, played only while inThrowPhase is set.
     */
    private FrameAnimation<TextureRegion> throwAnimation;
    /**
     * Shield effect frames, loaded on the first draw that finds the monster shielded.
     */
    private FrameAnimation<TextureRegion> appearAnimation;

    private boolean inThrowPhase = false;
    /**
     * Set at throw frame 3. While it is true, the bomb sprite moves and is drawn on each draw call
     * until it passes x 187.
     */
    private boolean showBomb = false;
    private Sprite bombEffect = null;

    @Override
    public Rectangle getBounds() {
        // The 20 and 10 offsets match the polygon vertices in initBounds, so the rectangle and the
        // polygon cover the same 70 by 140 area.
        this.bounds.setPosition(this.getX() + 20, this.getY() + 10);
        return this.bounds;
    }

    @Override
    public boolean isBeyond(float offsetX) {
        // The argument is ignored; the base check always gets 237.
        return super.isBeyond(237);
    }

    @Override
    public boolean collidesWith(Polygon other) {
        // The polygon's vertices already carry the 20, 10 offset, so it is placed at the actor
        // position itself.
        hitPolygon.setPosition(this.getX(), this.getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void initBounds() {
        this.hitPolygon = new Polygon(new float[]{
                20, 10,
                90, 10,
                90, 150,
                20, 150
        });
        this.bounds = new Rectangle(this.getX() + 20, this.getY() + 10, 70, 140);
    }

    @Override
    public void updateHealthBarPosition() {
        // Places the bar 30 units above the top edge of the hit rectangle.
        this.healthBar.setPosition(bounds.x, bounds.y + bounds.height + 30);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {
        TextureRegion frame = poisonHitAnim.getFrameAt(poisonElapsed, true);
        // Draws the looping poison frame 65 left of the hit rectangle's horizontal centre and 25
        // below its bottom.
        batch.draw(frame, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    public void init(float startX, float baseY, MonsterData monsterData, long currentTime, int baseDamage, int baseReward, int reward, char type, TouchSkill dropEffect, Array<Monster> monsters, Array<Hero2> heroArray) {
        setName(monsterData.name);
        this.setPosition(startX, baseY);
        // The assignments below run after resetState and loadFromData, so their values stand for
        // this spawn.
        resetState(monsterData.name, heroArray);
        loadFromData(monsterData, currentTime, baseDamage, baseReward, type);
        this.experienceReward = reward;
        rangedMinX = 0;
        attacking = false;
        inThrowPhase = false;
        animState = 'W';
        this.dropEffect = dropEffect;
        this.world = monsters;
        this.throwCount = 0;
        this.hitCount = 0;

        // Frames load only on the first init of an instance, and later inits reuse them. The atlas
        // sources differ from the field names: walkFrames holds idle frames, attackFrames walk
        // frames, hurtFrames hit frames and skillFrames death frames.
        if (walkFrames == null) {
            TextureRegion[] walkFramesArr = new TextureRegion[8];
            TextureAtlas walkAtlas = Assets.manager.get("image/monster/skulls/skull6/idle.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                walkFramesArr[i] = walkAtlas.findRegion("Skullyeti_Idle", i);
            }
            walkFrames = new FrameAnimation<>(0.075f, walkFramesArr);

            TextureRegion[] attackFramesArr = new TextureRegion[16];
            TextureAtlas attackAtlas = Assets.manager.get("image/monster/skulls/skull6/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                attackFramesArr[i] = attackAtlas.findRegion("SkullYeti_Walk", i);
            }
            attackFrames = new FrameAnimation<>(0.062f, attackFramesArr);

            TextureRegion[] deathFramesArr = new TextureRegion[16];
            TextureAtlas deathAtlas = Assets.manager.get("image/monster/skulls/skull6/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                deathFramesArr[i] = deathAtlas.findRegion("SkullYeti_Hit", i);
            }
            // Uses the inherited attackFrameDuration rather than a fixed frame time.
            hurtFrames = new FrameAnimation<>(attackFrameDuration, deathFramesArr);

            TextureRegion[] throwFramesArr = new TextureRegion[8];
            TextureAtlas throwAtlas = Assets.manager.get("image/monster/skulls/skull6/attack2.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                throwFramesArr[i] = throwAtlas.findRegion("Skullyeti_throw", i);
            }
            throwAnimation = new FrameAnimation<>(0.085f, throwFramesArr);

            TextureRegion[] dieFramesArr = new TextureRegion[16];
            TextureAtlas dieAtlas = Assets.manager.get("image/monster/skulls/skull6/die.atlas", TextureAtlas.class);
            for (int i = 0; i < 16; i++) {
                dieFramesArr[i] = dieAtlas.findRegion("SkullYeti_Death", i);
            }
            skillFrames = new FrameAnimation<>(0.055f, dieFramesArr);

            bombEffect = new Sprite(Assets.manager.get("image/monster/skulls/skull6/Bomb.png", Texture.class));

            // Runs only together with the frame loading, so the polygon and rectangle are built
            // once per instance.
            initBounds();
        }

        int baseX = Assets.screenWidth / 2;
        // Example: with a screen width of 1280, the throw stop point is a random x from 540 to
        // 740.
        rangedMinX = MathUtils.random(baseX - 100, baseX + 100);

        initHealthBar(100.0f);
        // The bar starts 120 above the actor; updateHealthBarPosition later places it from the
        // bounds.
        healthBar.setRect(this.getX(), this.getY() + 120, 60, 8);

    }

    public void explode(SpriteBatch batch, float parentAlpha) {
        // Marks the hit as done, so the melee branch of draw calls this only once per animation.
        attacking = true;
        ShakeEffect.getInstance().start(6.0f, 250f, true);
        // Damage text shows at the fixed x 137, 5 below the monster's y, with attackSpeedMs cast
        // to int as the number.
        GameUtil.spawnFloatingText(137f, this.getY() - 5f, (int) attackSpeedMs);
    }

    public void chaseHero() {
        // Leaves position and animState unchanged when the monster cannot act.
        if (!canAct())
            return;
        if (isNearEdge()) {
            // The step is jumpHeight times burnTimer, adjusted by GameUtil.adjustForDensity, and
            // the monster moves left by it.
            float dynamicSpeed = GameUtil.adjustForDensity(jumpHeight * burnTimer);
            moveToX(this.getX() - dynamicSpeed);
        }
        else {
            // Set state to attack and reset animation timer
            animState = 'A';
            stateTime = 0f;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {

        super.draw(batch, delta);
        switch (animState) {
            case 'W': // Walking
                chaseHero();
                batch.draw(attackFrames.getKeyFrame(stateTime, true), this.getX(), this.getY());
                // After two throws throwCount is 2 and inThrowPhase is false, so this branch never
                // fires again for this spawn.
                if (this.getX() <= rangedMinX && !inThrowPhase && throwCount <= 1) {
                    inThrowPhase = true;
                    stateTime = 0;
                    animState = 'A';
                    // The bomb starts at the monster's x, 140 above its y.
                    bombEffect.setPosition(this.getX(), this.getY() + 140);
                }
                break;
            case 'I': // Idle
                if (canAct()) {
                    actionTimer += this.burnTimer;
                }
                batch.draw(walkFrames.getKeyFrame(stateTime, true), this.getX(), this.getY());

                if (actionTimer >= attackRecovery) {
                    stateTime = 0;
                    // Clearing attacking lets the next attack apply its hit or release its bomb
                    // again.
                    attacking = false;
                    animState = 'A';
                    if (inThrowPhase) bombEffect.setPosition(this.getX(), this.getY() + 140);
                }
                break;
            case 'A':
                // Resetting the idle timer on every attack frame makes each pause in 'I' start
                // from zero.
                actionTimer = 0;
                if (inThrowPhase) {
                    batch.draw(throwAnimation.getFrame(stateTime), this.getX() - 40, this.getY());
                    // The bomb is released from frame 3 on, once per throw because attacking is
                    // set with it.
                    if (throwAnimation.getFrameIndex(stateTime) >= 3 && !attacking) {
                        showBomb = true;
                        attacking = true;
                    }
                    if (throwAnimation.isFinished(stateTime)) {
                        attacking = false;
                        stateTime = 0;
                        throwCount++;
                        // Example: the first throw ends with throwCount 1 and waits in 'I' before
                        // the second; the second ends with 2, clears inThrowPhase and returns to
                        // walking.
                        if (throwCount < 2) {
                            animState = 'I';
                        } else {
                            inThrowPhase = false;
                            animState = 'W';
                        }
                    }
                } else {
                    batch.draw(hurtFrames.getFrame(stateTime), this.getX() - 112, this.getY() - 20);
                    
                    // Explode once the animation reaches frame 8
                    if (hurtFrames.getFrameIndex(stateTime) >= 8 && !attacking) {
                        explode(batch, delta);
                    }

                    if (hurtFrames.isFinished(stateTime)) {
                        stateTime = 0;
                        // When isNearEdge is false, the monster idles and attacks again; otherwise
                        // it walks, as chaseHero does.
                        if (!isNearEdge()) {
                            animState = 'I';
                        } else {
                            animState = 'W';
                        }
                    }
                }
                break;

            case 'D': // Death
                // Death frames play once; only after the last one does onDeath run.
                if (!skillFrames.isFinished(stateTime)) {
                    batch.draw(skillFrames.getFrame(stateTime), this.getX(), this.getY() - 10);
                } else {
                    super.onDeath(batch, delta);
                    // active is set to true right before remove(), so the screens free the
                    // monster once it has left the stage.
                    active = true;
                    remove();
                }
                break;
        }

        if (showBomb) {
            // Example: with a step of 13 per frame, a bomb starting at x 600 is at 184 after 32
            // unpaused moves. The next draw hides it, shakes the screen and shows damage at x 182.
            if (bombEffect.getX() >= 187) {
                if (!GameUtil.pauseFlag) {
                    bombEffect.setX(bombEffect.getX() - GameUtil.scaleBoost(13f));
                }
                bombEffect.draw(batch);
            } else {
                showBomb = false;
                ShakeEffect.getInstance().start(6.0f, 250f, true);
                GameUtil.spawnFloatingText(182f, bombEffect.getY(), (int) attackSpeedMs);
            }
        }
        // The ice overlay and the shield are drawn after the state's frame, so they appear over
        // the monster in every state.
        drawIceOverlay(batch, delta, bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2 - 35);
        updateShield();
        if (isShielded) {
            if (appearAnimation == null) {
                TextureRegion[] blueAppearFrames = new TextureRegion[10];
                TextureAtlas appearAtlas = Assets.manager.get("image/effect/monster/KnightHeadSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < 10; i++) {
                    blueAppearFrames[i] = appearAtlas.findRegion("appear", i + 1);
                }
                appearAnimation = new FrameAnimation<>(0.13f, blueAppearFrames);
            }
            // shieldTimer picks the frame, looping over the ten frames at 0.13 s each.
            TextureRegion currentFrame = appearAnimation.getKeyFrame(shieldTimer, true);
            batch.draw(
                    currentFrame,
                    bounds.x + bounds.width / 2 - 65,
                    bounds.y + bounds.height / 2 - 70
            );
        }

    }

    // Name MonsterSpawner calls init by
    public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // Forwards every argument in the same order, so a call to spawn behaves as a call to init.
        init(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Idle time towards the next throw. */
    private float actionTimer;
    /** Bombs thrown and hits dealt since reset. */
    private int throwCount, hitCount;
}
