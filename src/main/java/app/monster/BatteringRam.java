package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import utils.Array;
import app.data.MonsterData;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class BatteringRam extends Monster {

    TextureRegion frame = null;
    Image wheelOne = null;
    Image wheelTwo = null;
    Image wheelThree = null;
    Image ropeLeft = null;
    Image ropeCenter = null;
    Image ropeRight = null;
    Image ram = null;

    float ramSwing;
    float ropeStretch;
    char ramState = 'O'; // O for Open;

    float wheelAngle;

    public BatteringRam() {
        super();

        // Initialize vars
        ramSwing = 0;
        ropeStretch = 0;

        wheelAngle = 0;

        // Load the texture atlas
        TextureAtlas atlas = Assets.manager.get("image/monster/batteringRam.atlas", TextureAtlas.class);

        // Get the frame for the battering ram
        frame = new TextureRegion(atlas.findRegion("frame"));

        // Add wheel one
        wheelOne = new Image(atlas.findRegion("wheel_one"));
        wheelOne.setOrigin(1);

        // Add wheel two
        wheelTwo = new Image(atlas.findRegion("wheel_two"));
        wheelTwo.setOrigin(1);


        wheelThree = new Image(atlas.findRegion("wheel_three"));
        wheelThree.setOrigin(1);

        // Add ropes
        ropeLeft = new Image(atlas.findRegion("rope"));
        ropeLeft.setOrigin(2);

        ropeCenter = new Image(atlas.findRegion("rope"));
        ropeCenter.setOrigin(2);

        ropeRight = new Image(atlas.findRegion("rope"));
        ropeRight.setHeight(40);
        ropeRight.setOrigin(2);

        // Add ram image
        TextureAtlas.AtlasRegion ramRegion = atlas.findRegion("ram");

        ram = new Image(ramRegion);
        ram.setOrigin(2);
        ram.setRotation(0);

        // Set size of the frame (texture)
        setSize(frame.getRegionWidth(), frame.getRegionHeight());

        // Init hit polygon and bounds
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
                getWidth() - 20, 0,
                getWidth() - 20, getHeight() + 10,
                20, getHeight() + 10});

        // Initialize the bounds rectangle
        bounds = new Rectangle(getX() + 20, getY(), getWidth() - 40, getHeight() - 10);
    }

    @Override
    public void updateHealthBarPosition() {
        // Place health bar above the frame
        int topOffset = 0;
        int heightOffset = 20;
        // The health bar is placed 20 above the frame and 15 in from its left edge, so it clears
        // the ropes.
        healthBar.setPosition(getX() + topOffset + 15, getY() + getHeight() + heightOffset);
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

        // Sync polygon bounds
        hitPolygon.setPosition(x, y);
        bounds.setPosition(x, y);

        // Reset variables
        ram.setRotation(0);
        ropeLeft.setRotation(0);
        ropeCenter.setRotation(0);
        ropeRight.setRotation(0);

        ramSwing = 0;
        // Reset puts the ram in 'B' so the first attack begins by drawing back; the 'O' set at
        // field declaration is never used before this runs.
        ramState = 'B'; // Back
        ropeStretch = 0;

        // Place health bar above the frame
        int topOffset = 10;
        int heightOffset = 0;

        initHealthBar(getWidth() - (topOffset * 3));
        healthBar.setBounds(getX() + topOffset * 1.5f, getY() + getHeight() + heightOffset, getWidth() - (topOffset * 3), 8);

        // This overrides the earlier attackProgress of 1, so the first attack starts from
        // initialProgress.
        attackProgress = initialProgress;

    }

    /** Retreat sequence */
    public void retreat() {
        // Move left depending on speed, otherwise switch to idle
        if (isBeyond(242)) {
            setX(getX() - scaleBySpeed(jumpHeight));
        } else {
            animState = 'I';
            stateTime = 0;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);

        // Update position of elements
        if (animState != 'D') {
            ropeLeft.setPosition(getX() + 40, getY() + 70);
            ropeCenter.setPosition(getX() + 90, getY() + 70);
            ropeRight.setPosition(getX() + 145, getY() + 90);
            wheelOne.setPosition(getX() + 10, getY() - 5);
            wheelTwo.setPosition(getX() + 70, getY() - 5);
            wheelThree.setPosition(getX() + 130, getY() - 5);
            ram.setPosition(getX() - 50, getY() + 35);
        }

        if (attacking) {
            if (canAct()) {
                // The ram draws back 2 degrees per frame to 45, swings forward 3 per frame to -10,
                // then eases back 1.5 per frame to 0, for a cycle of roughly 23, 19 and 7 frames.
                if (ramState == 'B') {
                    ramSwing += 2;
                    ropeStretch += .7f;

                    if (ramSwing >= 45) {
                        ramState = 'A'; // Attack
                    }
                }
                else if (ramState == 'A') {
                    ramSwing -= 3;
                    ropeStretch -= 1;

                    // Damage text and screen shake fire once, on the frame the swing passes -10,
                    // which is the moment the ram strikes.
                    if (ramSwing <= -10) {
                        ramState = 'O'; // Overlap (Overswings position and moves back infront)

                        GameUtil.spawnFloatingText(157, ram.getY() , (int) attackSpeedMs);

                        ShakeEffect.getInstance().start(6, 300, false);
                    }
                }
                else if (ramState == 'O') {
                    ramSwing += 1.5f;
                    ropeStretch += .7f;

                    if (ramSwing >= 0) {
                        ramState = 'B';
                        attacking = false;
                        // ropeStretch is reset to 0 because its gains and losses per step do not
                        // cancel out exactly, and without the reset the ropes would slowly drift.
                        ropeStretch = 0;
                    }
                }
            }

            // Update visual rotation of the ram and ropes
            ropeLeft.setRotation(ropeStretch);
            ropeCenter.setRotation(ropeStretch);
            ropeRight.setRotation(ropeStretch);

            ram.setRotation(ramSwing);
        }

        // Draw ram and frame
        if (!GameUtil.hideEffects) {
            ropeLeft.draw(batch, delta);
            ropeCenter.draw(batch, delta);
            ropeRight.draw(batch, delta);
            ram.draw(batch, delta);
            batch.draw(frame, getX(), getY() + 10);
            wheelOne.draw(batch, delta);
            wheelTwo.draw(batch, delta);
            wheelThree.draw(batch, delta);
        }

        switch (animState) {
            case 'I': { // IdleAnimation

                if (canAct()) {
                    // Unlike the trebuchet, progress here grows by attackSpeed on every frame the
                    // monster can act, not by clock time.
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
                }
                break;
            }
            case 'D': { // Death Animation
                if (!GameUtil.pauseFlag) {
                    // Move the ram
                    ram.setY(ram.getY() - stateTime * 1.5f);
                    ram.setRotation(ram.getRotation() + 0.7f);

                    // Let the ropes fall at different speeds
                    ropeLeft.setY(ropeLeft.getY() - stateTime * 1.1f);
                    ropeCenter.setY(ropeCenter.getY() - stateTime * 1.3f);
                    ropeRight.setY(ropeRight.getY() - stateTime * 1.5f);

                    ropeLeft.setRotation(ropeLeft.getRotation() + 0.4f);
                    ropeCenter.setRotation(ropeCenter.getRotation() + 0.7f);
                    ropeRight.setRotation(ropeRight.getRotation() + 1.0f);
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
            case 'W': {

                if (canAct()) {

                    // Spin the wheel
                    wheelAngle += 4.5f;
                    wheelOne.setRotation(wheelAngle);
                    wheelTwo.setRotation(wheelAngle);
                    wheelThree.setRotation(wheelAngle);

                    // retreat using state logic
                    retreat();
                }

                break;
            }

        }

        // Draw freeze overlay
        drawIceOverlay(batch, delta, getX() + getWidth() / 2 - 31, getY() + getHeight() / 2 - 50);

    }

    /** Attack cooldown progress; an attack starts once it reaches getAttackCooldown(). */
    private float attackProgress;
    /** Progress an attack starts from after a reset. */
    private float initialProgress;
    private float attackTimer;
    /** Hits dealt and allowed in the current knock-back sequence. */
    private int hitCount, maxHits;

    // Name MonsterSpawner calls reset by
    public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        reset(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }
}
