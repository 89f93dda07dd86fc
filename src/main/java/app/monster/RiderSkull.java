/*
 * Runs a ground melee enemy that walks left, strikes and waits between strikes, drawn each frame
 * by render. reset prepares a pooled instance and loads its four frame sets only once. render
 * steps an animState machine. In 'W', updateAttackMove moves the monster while isNearEdge holds.
 * 'A' plays the attack and calls launchWave once at its seventh frame, 'I' waits getAttackCooldown
 * seconds, and 'D' plays the death and removes the actor. The launched flag and the knockback
 * timer are shared across these states to keep each strike to one hit.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import app.render.SpriteBatch;
import app.render.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.util.Array;
import app.util.MonsterData;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class RiderSkull extends Monster {
    /**
     * Shield effect frames, loaded on first use in render.
     */
    private FrameAnimation<TextureRegion> appearAnim;

    @Override
    public Rectangle getBounds() {
        // Keeps the shared bounds rectangle 30 right of and 10 above the actor origin, the hit
        // polygon's lower left corner.
        bounds.setPosition(getX() + 30, getY() + 10);
        return bounds;
    }

    @Override
    public boolean isBeyond(float rangedPosX) {
        // Always tests against 217, whatever position is passed.
        return super.isBeyond(217);
    }

    @Override
    public boolean collidesWith(Polygon polygon) {
        // The polygon vertices are local, so setPosition moves them to the actor; getBounds only
        // refreshes bounds as a side effect.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, polygon);
    }

    @Override
    public void initBounds() {
        // Local box from x 30 to 90 and y 10 to 90, the same 60 by 80 area as bounds.
        hitPolygon = new Polygon(new float[]{30, 10, 90, 10, 90, 45 * 2, 30, 45 * 2});
        bounds = new Rectangle(getX() + 30, getY() + 10, 60, 40 * 2);
    }


    @Override
    public void updateHealthBarPosition() {
        // The bar sits 5 right of the box while idle and 5 left of it otherwise, 30 above its top.
        if (animState == 'I') {
            healthBar.setPosition(bounds.x + 5, bounds.y + bounds.height + 30);
        } else {
            healthBar.setPosition(bounds.x - 5, bounds.y + bounds.height + 30);
        }
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {
        TextureRegion frame = poisonHitAnim.getKeyFrame(poisonElapsed, true);
        // Draws the looping poison effect 65 left of the box centre and 25 below its bottom.
        batch.draw(frame, bounds.x + bounds.width / 2f - 65, bounds.y - 25);
    }

    /**
     * Readies a pooled instance: resets the attack state, loads the frames on first use only, and
     * sizes the health bar.
     */
    public void reset(float startX, float startY, MonsterData data, long baseDamage, int healAmount, int maxHealth,
                      int rewardMultiplier, char type, TouchSkill dropper, Array<Monster> targetList,
                      Array<Hero2> heroRaiser) {

        setName(data.name);
        setPosition(startX, startY);
        resetState(data.name, heroRaiser);
        loadFromData(data, baseDamage, healAmount, maxHealth, type);
        experienceReward = rewardMultiplier;
        rangedMinX = 0f;
        launched = false;
        animState = 'W';
        this.dropEffect = dropper;
        this.world = targetList;
        attacksDone = 0;
        attackThreshold = 0;

        // Frames load only while walkFrames is null, so a reused instance keeps them. Each set
        // gets a newly allocated array, so reusing the local variables does not touch frames
        // already handed to an animation.
        if (walkFrames == null) {
            setBounds(startX, startY, 56 * 2, 121);

            // walkFrames gets 8 idle frames for the wait, attackFrames 8 run frames for walking,
            // hurtFrames 12 attack frames and skillFrames 16 death frames.
            TextureRegion[] textureRegions = new TextureRegion[8];
            TextureAtlas atlas = Assets.manager.get("image/monster/skulls/skull3/idle.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions.length; i++) {
                textureRegions[i] = atlas.findRegion("Rider_idle", i);
            }

            walkFrames = new FrameAnimation<TextureRegion>(frameDuration, textureRegions);

            TextureRegion[] textureRegions2 = new TextureRegion[8];
            TextureAtlas atlas2 = Assets.manager.get("image/monster/skulls/skull3/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions2.length; i++) {
                textureRegions2[i] = atlas2.findRegion("Rider_run", i);
            }

            attackFrames = new FrameAnimation<TextureRegion>(walkFrameDuration, textureRegions2);

            textureRegions = new TextureRegion[12];
            atlas = Assets.manager.get("image/monster/skulls/skull3/attack.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions.length; i++) {
                textureRegions[i] = atlas.findRegion("Rider_attack", i);
            }

            hurtFrames = new FrameAnimation<TextureRegion>(frameDuration, textureRegions);

            textureRegions = new TextureRegion[16];
            atlas = Assets.manager.get("image/monster/skulls/skull3/die.atlas", TextureAtlas.class);
            for (int i = 0; i < textureRegions.length; i++) {
                textureRegions[i] = atlas.findRegion("Rider_Death", i);
            }

            skillFrames = new FrameAnimation<TextureRegion>(0.06f, textureRegions);

            initBounds();
        }
        // With moveState 'B', rangedMinX gets a random x 100 to 350 right of the screen centre.
        if (moveState == 'B') {
            rangedMinX = MathUtils.random(Assets.screenWidth / 2 + 100, Assets.screenWidth / 2 + 350);
        }

        initHealthBar(100);
        healthBar.setBounds(getX(), getY() + 150, 70, 8);
    }

    public void launchWave(SpriteBatch parentAlpha, float delta) {
        launched = true;
        // Shakes the screen and shows attackSpeedMs as floating text at x 182, just above the
        // monster's y; setting launched first keeps render from repeating it.
        ShakeEffect.getInstance().start(6, 250, true);
        GameUtil.spawnFloatingText(182, getY() + 15, (int) attackSpeedMs);
    }

    /**
     * While isNearEdge holds, the monster moves left by jumpHeight times burnTimer, so 100 times
     * 0.016 gives 1.6 units. Otherwise it switches to an attack with launched cleared.
     */
    public void updateAttackMove() {
        if (!canAct()) {
            return;
        }

        if (isNearEdge()) {
            float currentX = getX();
            float deltaMove = jumpHeight * burnTimer;
            float nextX = currentX - deltaMove;
            setX(nextX);
        } else {
            animState = 'A';
            stateTime = 0f;
            launched = false;

        }
    }

    @Override
    public void render(SpriteBatch batch, float parentAlpha) {
        super.render(batch, parentAlpha);
        TextureRegion keyFrame;
        switch (animState) {
            case 'W':
                updateAttackMove();
                keyFrame = attackFrames.getKeyFrame(stateTime, true);
                batch.draw(keyFrame, getX() + 22, getY() - 8);
                break;
            case 'A':
                // knockback doubles as the wait timer for animState 'I', so each attack frame
                // restarts it.
                knockback = 0;
                batch.draw(hurtFrames.getKeyFrame(stateTime), getX() - 15, getY() - 9);
                // Frame index 6 is the strike, and launched keeps it to one call per attack.
                if (hurtFrames.getKeyFrameIndex(stateTime) >= 6) {
                    if (!launched) {
                        launchWave(batch, parentAlpha);
                    }
                }

                // After the attack the monster walks on if isNearEdge still holds; otherwise it
                // waits before striking again.
                if (hurtFrames.isAnimationFinished(stateTime)) {

                    stateTime = 0f;

                    if (isNearEdge()) {
                        animState = 'W';
                    } else {
                        animState = 'I';
                    }
                }
                break;

            case 'I':
                if (canAct()) {
                    // The wait advances only while the monster can act.
                    knockback += burnTimer;
                }

                batch.draw(walkFrames.getKeyFrame(stateTime, true), getX(), getY() - 5);

                // Once the wait reaches getAttackCooldown, the next attack starts with launched
                // cleared.
                if (knockback >= getAttackCooldown()) {
                    stateTime = 0f;
                    launched = false;
                    animState = 'A';
                }
                break;
            case 'D':
                // Plays the death frames once; after the last one onDeath runs and the actor
                // removes itself.
                if (!skillFrames.isAnimationFinished(stateTime)) {
                    batch.draw(skillFrames.getKeyFrame(stateTime), getX(), getY() - 10);
                } else {
                    super.onDeath(batch, parentAlpha);
                    active = true;
                    remove();
                }
                break;
        }

        // Ice and shield effects are drawn after the body so they appear on top of it.
        drawIceOverlay(batch, parentAlpha, bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height / 2 - 35);
        updateShield();
        if (isShielded) {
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

    /** Set once the current attack has struck; cleared when the next attack starts. */
    private boolean launched;
    /** Attacks made and the count after which the rider changes behaviour. */
    private int attacksDone, attackThreshold;
}
