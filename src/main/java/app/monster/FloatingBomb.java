/*
 * A monster that hovers with a swaying weight beneath it, builds up a timer once it has stopped,
 * then plays one of three explosions and sets off its blast. setUpBomb prepares each spawn: it
 * picks a random skin, builds the bomb sprite, the weight sprite and the three explosion
 * animations on first use, and resets the per-spawn counters. render runs a state machine on
 * animState: 'W' steps the bomb left while it is near the edge, 'I' adds burnTimer into knockback
 * until it reaches the attack cooldown, and 'D' plays the explosion, calls triggerDetonation at
 * its fifth frame, then finishes the death. A moveState of 'E' changes the path: such a bomb
 * follows updateMovement, skips the 'W' stepping, and calls updateBuffTimer on its target instead
 * of showing floating text.
 */
package app.monster;

import b2.MonsterData;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import z1.Image;
import utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.monster2.ShakeEffect;
import game.hero.Hero2;
import game.skill.TouchSkill;
import com.badlogic.gdx.utils.JsonValue;

public class FloatingBomb extends Monster {
    /**
     * Direction of the weight's sway; true while bobOffset is climbing toward +10.
     */
    boolean bobUp;
    String skinName;
    /**
     * Rotation given to weightSprite, which moves 0.2 per rendered frame between -10 and +10.
     */
    float bobOffset;
    /**
     * Built on the first setUpBomb only; later spawns reuse it and replace its region only when
     * the skin changes.
     */
    TextureRegion bombImage;
    Image weightSprite;
    /**
     * Atlas name of the chosen skin; it sets the health-bar height and picks which explosion
     * plays.
     */
    String variantKey;

    @Override
    public Rectangle getBounds() {
        // Recomputed on every call so the box follows the bomb: 15 to the right of and 50 below
        // the actor origin, the same corner as the polygon in initBounds.
        bounds.setPosition(this.getX() + 15.0F,this.getY() - 50.0F);
        return bounds;
    }

    public FloatingBomb()
    {
        skinName ="";
        variantKey ="";
        bobOffset = 0.0F;
        bobUp = false;
        setSize(70.0F,70.0F);
    }
    @Override
    public void initBounds() {
        // In local coordinates the polygon is a 25 by 110 strip from (15,-50) to (40,60), while
        // the rectangle below is 30 by 100.
        this.hitPolygon = new Polygon(new float[] {
            15.0F, -50.0F,
            40.0F, -50.0F,
            40.0F, 60.0F,
            15.0F, 60.0F
        });
        this.bounds = new Rectangle(this.getX() + 15.0F, this.getY() - 50.0F, 30.0F, 100.0F);
    }


    @Override
    public void updateHealthBarPosition() {
        // The plain skin puts the bar 17 above the top instead of 8; with y 100 and height 70 that
        // gives 187 rather than 178.
        if(variantKey.equals("floating_bomb_plain_no_weight"))
        {
            this.healthBar.setPosition(this.getX() + 5.0F, this.getY() + this.getHeight() + 17.0F);
        } else
        {
            this.healthBar.setPosition(this.getX() + 5.0F, this.getY() + this.getHeight() + 8.0F);
        }
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float deltaTime) {
        // The overlay starts 70 left of the horizontal centre; with x 0 and width 70 it is drawn
        // at -35, 80 below y.
        batch.draw(poisonHitAnim.getKeyFrame(poisonElapsed, true),this.getX() + this.getWidth() / 2.0F - 70.0F,this.getY() - 80.0F);
    }

    @Override
    public void drawSwipe(SpriteBatch batch, float deltaTime) {
          TextureRegion swipeFrame= weaponSwingAnim.getKeyFrame(stunElapsed, true);
          batch.draw(swipeFrame,this.bounds.x + this.bounds.width / 2.0F - 50.0F,this.bounds.y + this.bounds.height);
    }
    /**
     * resetState and loadFromData run first, so every field assigned after them overrides what
     * they set; skillIndex becomes the experience reward and targetLost the drop effect.
     */
    public void setUpBomb(float initialX, float initialY, MonsterData data, long tier, int startingLevel, int partySize, int skillIndex, char eliteTag, TouchSkill targetLost, Array<Monster> contraption, Array<Hero2> gameUtil) {
        skinName=data.name;
        this.setPosition(initialX, initialY);
        this.resetState(data.name, gameUtil);
        this.loadFromData(data, tier, startingLevel, partySize, eliteTag);
        this.experienceReward = skillIndex;
        this.rangedMinX = 0.0F;
        this.exploded = false;
        this.animState = 'W';
        this.dropEffect = targetLost;
        this.world = contraption;
        this.knockbackRange = 0.0F;
        this.frameIndex = 0;
        this.frameCount = 0;
        this.knockback = 0.0F;
        // MathUtils.random(0, 2) includes both ends, so each of the three skins has a one-in-three
        // chance.
        int random = MathUtils.random(0, 2);
        String bombVariant = "floating_bomb_crossbones_no_weight";
        if(random ==0)
        {
            bombVariant = "floating_bomb_crossbones_no_weight";
        }else if(random == 1)
        {
            bombVariant = "floating_bomb_plain_no_weight";
        }else if(random == 2)
        {
            bombVariant = "floating_bomb_spikey_no_weight";
        }
        // Load the bomb images and explosion animations once
        if(bombImage == null)
        {
            bombImage =new TextureRegion(GameUtil.getAtlas("weapon").o(bombVariant));
            weightSprite = new Image(GameUtil.getAtlas("weapon").o("weight"));
            // Each explosion takes indexed regions 1 to 8 of its atlas; purple and green last 8 ×
            // 0.09 = 0.72 s, black 8 × 0.056 ≈ 0.45 s.
            TextureRegion[] explodeRegion = new TextureRegion[8];
            TextureAtlas explodeAtlas =  Assets.manager.get("image/effect/monster/contraption2_explode1.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                explodeRegion[i] = explodeAtlas.findRegion("floating_bomb_explode_purple",i+1);
            }
            this.walkFrames = new FrameAnimation<TextureRegion>(.09F, explodeRegion);
            explodeRegion = new TextureRegion[8];
            explodeAtlas =  Assets.manager.get("image/effect/monster/contraption2_explode2.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                explodeRegion[i] = explodeAtlas.findRegion("floating_bomb_explode_green",i+1);
            }
            this.hurtFrames = new FrameAnimation<TextureRegion>(.09F, explodeRegion);
            explodeRegion = new TextureRegion[8];
            explodeAtlas =  Assets.manager.get("image/effect/monster/contraption2_explode3.atlas", TextureAtlas.class);
            for (int i = 0; i < 8; i++) {
                explodeRegion[i] = explodeAtlas.findRegion("floating_bomb_explode_black",i+1);
            }
            this.skillFrames = new FrameAnimation<TextureRegion>(.056F, explodeRegion);
            // The polygon and rectangle are made once here and only moved on later spawns.
            initBounds();
        }else{
            // The atlas lookup is skipped when the new skin matches the one already loaded.
            if(!variantKey.equals(bombVariant))
                bombImage.setRegion(GameUtil.getAtlas("weapon").o(bombVariant));
        }
        variantKey =bombVariant;
        this.hitPolygon.setPosition(initialX, initialY);
        this.bounds.setPosition(initialX, initialY);
        this.initHealthBar(this.getWidth() - 30.0F);
        this.healthBar.setBounds(this.getX() + 65.0F, this.getY() + this.getHeight() + 75.0F, 60.0F, 8.0F);
        weightSprite.setRotation(0.0f);
        weightSprite.o0(2);
        weightSprite.setSize(30.0f,80.0f);
        // For moveState 'E' the bomb is invincible and attackRecovery loses a third, which
        // attackWindup then copies; 900 becomes 600 for both.
        if (this.moveState == 'E') {
            this.invincible = true;
            this.attackWindup =(this.attackRecovery -= this.attackRecovery / 3.0F);
        }
    }

    /**
     * render calls this once per explosion, guarded by exploded. Without moveState 'E', the text
     * and a screen shake appear only when the bomb is not near the edge.
     */
    public void triggerDetonation(SpriteBatch batch, float deltaTime) {
        if (this.moveState == 'E') {
            if (this.currentTarget != null && !currentTarget.dead) {
                this.currentTarget.updateBuffTimer(this.attackSpeedMs);
            }
        } else if (!this.isNearEdge()) {
            GameUtil.spawnFloatingText(this.getX(), this.getY(), (int)this.attackSpeedMs);
            ShakeEffect.getInstance().start(6.0f, 250f, false);
        }
    }

    /**
     * While near the edge the bomb steps left by scaleBySpeed(jumpHeight) on each call; once clear
     * it enters 'I' with stateTime reset. Nothing happens while canAct is false.
     */
    public void updateIdle() {
        if (!this.canAct()) return;
        if (this.isNearEdge()) {
            this.setX(this.getX() - this.scaleBySpeed(this.jumpHeight));
        } else {
            this.animState = 'I';
            this.stateTime = 0.0f;
        }
    }
    @Override
    public void render(SpriteBatch batch, float deltaTime) {
        super.render(batch,deltaTime);
        if(this.animState != 'D'){
            if(this.canAct())
            {
                weightSprite.setPosition(this.getX()+20.0f,this.getY()-72.0f);
                // The sweep reverses at ±10, so one swing from -10 to +10 takes 100 rendered
                // frames.
                if (bobUp) {
                    bobOffset += 0.2f;
                    if (bobOffset >= 10f) {
                        bobUp = false;
                    }
                } else {
                    bobOffset -= 0.2f;
                    if (bobOffset <= -10f) {
                        bobUp = true;
                    }
                }
                weightSprite.setRotation(bobOffset);
            }
        }
        if (this.moveState == 'E') {
            updateMovement();
        }
        switch (this.animState)
        {
            case 'W':
                if (this.moveState != 'E')
                    this.updateIdle();
                batch.draw(bombImage,this.getX(),this.getY());
                weightSprite.draw(batch,deltaTime);
                break;
            case 'I':
                if(this.canAct()) {
                    // knockback serves as the accumulator here; it grows only on frames where the
                    // bomb can act.
                    this.knockback += this.burnTimer;
                }
                batch.draw(bombImage,this.getX(),this.getY());
                weightSprite.draw(batch,deltaTime);
                // Resetting stateTime starts the explosion at its first frame, and clearing
                // exploded lets the detonation fire once during it.
                if (this.knockback >= this.getAttackCooldown()) {
                    this.stateTime = 0.0F;
                    this.animState = 'D';
                    this.dead = true;
                    this.exploded = false;

                }
                break;
            case 'A':
                // A bomb without moveState 'E' only clears the accumulator and stays in 'A'; one
                // with 'E' goes straight to the explosion.
                if (this.moveState != 'E') {
                    this.knockback = 0.0F;
                    break;
                }
                this.stateTime = 0.0F;
                this.animState = 'D';
                this.dead = true;
                this.exploded = false;
                break;
            case 'D':
                healthBar.setVisible(false);
                FrameAnimation<? extends TextureRegion> explosion;
                // Crossbones uses the purple explosion, plain the green, and spikey (the else
                // branch) the black.
                if (variantKey.equals("floating_bomb_crossbones_no_weight")) {
                    explosion = this.walkFrames;
                } else if (variantKey.equals("floating_bomb_plain_no_weight")) {
                    explosion = this.hurtFrames;
                } else {
                    explosion = this.skillFrames;
                }
                if (!explosion.isAnimationFinished(stateTime))
                {
                    TextureRegion fkewRegion= explosion.getKeyFrame(this.stateTime);
                    batch.draw(fkewRegion,this.getX()-55.0F,this.getY()-40.0F);
                    // Frame index 4 is the fifth frame, which for the 0.09 s animations comes 0.36
                    // s into the explosion.
                    if (explosion.getFrameIndex(stateTime) >= 4) {
                        if (!this.exploded) {
                            this.exploded = true;
                            this.triggerDetonation(batch,deltaTime);
                        }
                    }
                }else
                {
                    // After the last frame the base death handling runs, active is set, then
                    // finishDeath ends the removal.
                    super.onDeath(batch,deltaTime);
                    this.active = true;
                    this.finishDeath();
                }
                break;
        }
        // The ice overlay is drawn in every state, after that state's own drawing.
        this.drawIceOverlay(batch,deltaTime, this.getX() + this.getWidth() / 2.0F - 25.0F, this.getY() + this.getHeight() / 2.0F - 50.0F);
    }

    // Name MonsterSpawner calls setUpBomb by
    public void spawn(float x, float y, JsonValue data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        // The arguments go on by position: hp as tier, power as startingLevel, gold as partySize
        // and level as skillIndex.
        setUpBomb(x, y, (MonsterData) data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Set once the blast has gone off. */
    private boolean exploded;
}
