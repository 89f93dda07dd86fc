package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.HighArcSkill;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import utils.Array;
import app.data.MonsterData;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class Trebuchet extends Monster {

    TextureRegion chassis = null;
    Image handle = null;
    Image frontWheel = null;
    Image backWheel = null;
    Image stone = null;
    Image arm = null;
    float armAngle = 0f;
    boolean armRising = true;
    float wheelAngle = 0f;

    HighArcSkill projectile;

    public Trebuchet() {
        super();

        // Load texture atlas
        TextureAtlas atlas = Assets.manager.get("image/monster/trebuchet.atlas", TextureAtlas.class);

        // Get chassis frame
        chassis = new TextureRegion(atlas.findRegion("chassis"));

        // Add handle image
        handle = new Image(atlas.findRegion("handle"));
        handle.setOrigin(1);

        // Add front wheel image
        frontWheel = new Image(atlas.findRegion("wheel-front"));
        frontWheel.setOrigin(1);

        // Add back wheel image
        backWheel = new Image(atlas.findRegion("wheel-back"));
        backWheel.setOrigin(1);

        // Add stone image
        TextureAtlas.AtlasRegion stoneRegion = atlas.findRegion("stone");
        stone = new Image(stoneRegion);
        stone.setOrigin(1);
        stone.setRotation(0f);

        // Add arm image
        arm = new Image(atlas.findRegion("arm"));
        arm.setOrigin(1);
        arm.setRotation(0f);

        // Set the size of the chassis
        setSize(chassis.getRegionWidth(), chassis.getRegionHeight() + 60);

        // Create projectile skill with stone texture
        projectile = new HighArcSkill(stoneRegion);

        // Initialize hit polygon and bounds
        initBounds();
    }

    @Override
    public Rectangle getBounds() {
        // Update the bounds of the monster
        bounds.setPosition(getX() + 20, getY());

        // Return the updated bounds
        return bounds;
    }

    @Override
    public void initBounds() {
        // Initialize the hit polygon
        hitPolygon = new Polygon(new float[]{
                20, 0,
                getWidth() - 40, 0,
                getWidth() - 40, getHeight() - 50,
                20, getHeight() - 50});

        // Initialize the bounds rectangle
        bounds = new Rectangle(getX() + 20, getY(), getWidth() - 60, getHeight() - 70);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float delta) {
        if (!GameUtil.hideEffects) {
            batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true), getX() + getWidth()/2 - 70 , getY() - 30);
        }
    }

    public void reset(float x, float y, MonsterData monsterData, long startTime, int hpMultiplier, int atkMultiplier, int xpBase, char type, TouchSkill dropOverride, Array<Monster> monsters, Array<Hero2> heroes) {
        // Set the position of the monster
        setPosition(x, y);

        // Initialize hero to target
        resetState(monsterData.name, heroes);

        // Load stats and attributes from monster data
        loadFromData(monsterData, startTime, hpMultiplier, atkMultiplier, type);

        // Set experience reward
        experienceReward = xpBase;

        // Default unless otherwise set
        rangedMinX = 0;

        // Reset flag variables
        attacking = false;
        animState = 'W';

        // Assign drop
        dropEffect = dropOverride;

        // Set monsters reference
        this.world = monsters;

        // Reset knockback variables
        knockbackRange = 0;
        hitCount = 0;
        maxHits = 0;

        // Reset attack progress
        attackProgress = 1;

        // If spawnType is behind, then set castleX so that monster stops before the castle
        if (moveState == 'B') {
            int castleX = Assets.screenWidth / 2;
            rangedMinX = MathUtils.random(castleX + 100, castleX + 350);
        }

        // Sync polygon bounds
        hitPolygon.setPosition(x, y);
        bounds.setPosition(x, y);

        // Reset projectile variables
        stone.setRotation(0f);
        arm.setRotation(0f);
        armAngle = 0f;
        armRising = true;

        // Place health bar above the chassis
        int topOffset = 10;
        // The bar is 30 narrower than the body and is then set 40 narrower, starting 20 in from
        // the left, so it sits centred over the chassis.
        initHealthBar(getWidth() - topOffset * 3);
        healthBar.setBounds(getX() + topOffset * 2, getY() + getHeight(), getWidth() - (topOffset * 4), 8);
    }

    /** Retreat sequence */
    public void retreat() {
        // Move left depending on speed, otherwise switch to idle
        if (isNearEdge()) {
            setX(getX() - scaleBySpeed(jumpHeight));
        }
        else {
            animState = 'I';
            stateTime = 0;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);

        // Update position of elements
        if (animState != 'D') {
            handle.setPosition(getX() + 97, getY() + 2);
            frontWheel.setPosition(getX() + 25, getY() - 10);
            backWheel.setPosition(getX() + 150, getY() - 10);
            arm.setPosition(getX() - 35, getY() + 40);
            stone.setPosition(getX() + 150, getY() + 47);
        }

        // Draw images
        if (!GameUtil.hideEffects) {
            arm.draw(batch, delta);
            batch.draw(chassis, getX(), getY() + 10);
            handle.draw(batch, delta);
            frontWheel.draw(batch, delta);
            backWheel.draw(batch, delta);
        }

        if (!attacking) {
            if (!GameUtil.hideEffects) {
                stone.draw(batch, delta);
            }
        } else if (canAct()) {
            // The arm rises 6 degrees per frame until it reaches 90, then falls 4 per frame back
            // to 0, so a full swing takes 15 frames up and about 23 down; attackProgress is zeroed
            // at the top so the cooldown counts from the throw.
            if (armRising) {
                armAngle += 6f;
                if (armAngle >= 90f) {
                    armRising = false;
                    attackProgress = 0;
                }
            } else {
                armAngle -= 4f;
                if (armAngle <= 0f) {
                    // Clearing attacking ends the swing and lets the stone be drawn on the arm again
                    // until the next attack starts.
                    attacking = false;
                }
            }
            arm.setRotation(armAngle);
        }

        switch (animState) {

            case 'I': { // IdleAnimation
                // Update the attack progress
                if (canAct()) {
                    attackProgress += burnTimer;
                }

                // Check for attack cooldown
                if (attackProgress >= getAttackCooldown()) {
                    // Wait until some time has passed in this state
                    if (stateTime <= 0) break;

                    // Reset attack progress and timer
                    attackProgress = 0;
                    attackTimer = 0;

                    attacking = true;
                    armRising = true;

                    // The projectile starts at the same offset (150, 47) where the stone sits on
                    // the arm, so the thrown stone appears to leave from the loaded position.
                    projectile.reset(this, getX() + 150, getY() + 47);

                    // The projectile is only added to the stage when a battle group exists;
                    // otherwise it is reset but never drawn or updated there.
                    if (GameUtil.battleGroup != null) {
                        GameUtil.battleGroup.addActor(projectile);
                    }

                }
                break;

            }

            case 'W': {

                if (canAct()) {

                    // Spin the wheel
                    wheelAngle += 4f;
                    handle.setRotation(wheelAngle);
                    frontWheel.setRotation(wheelAngle);
                    backWheel.setRotation(wheelAngle);

                    // retreat using state logic
                    retreat();
                }

                break;
            }

            case 'D': { // Death animation

                if (!GameUtil.pauseFlag) {
                    // Spin stone and arm and let them fall
                    stone.setY(stone.getY() - stateTime * 2.0f);
                    stone.setRotation(stone.getRotation() + 1.0f);

                    arm.setY(arm.getY() - stateTime * 2.0f);
                    arm.setRotation(arm.getRotation() + 0.7f);

                }

                // Remove once all animations are finished
                if (stateTime >= 1) {
                    // Call base on death effects
                    super.onDeath(batch, delta);
                    active = true;
                    remove();
                }

                break;
            }
        }

        // Draw freeze overlay
        drawIceOverlay(batch, delta, getX() + getWidth() / 2 - 31, getY() + getHeight() / 2 - 50);
    }

    // Name MonsterSpawner calls reset by
    public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        reset(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Attack cooldown progress in seconds; an attack starts once it reaches getAttackCooldown(). */
    private float attackProgress;
    private float attackTimer;
    /** Hits dealt and allowed in the current knock-back sequence. */
    private int hitCount, maxHits;
}
