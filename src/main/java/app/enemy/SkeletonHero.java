/*
 * A timed skeleton summon on Hero2 with the same phases as the dark knight summon: each draw
 * advances spawnTimer through a reversed-death spawn animation, then normal drawing with AI and a
 * countdown bar, then a death animation after spawnDuration, ending in clearTargetAndDie. Its art
 * always comes from the skeleton2 folder, whatever name is passed, and applyStats doubles several
 * timing stats and fixes maxHealth. Instead of a direct hit, onDeath takes a BombSkill from the
 * pool the constructor registers and starts it with this hero, the world and walkPoint.
 */
package app.enemy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import f1.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import f1.Batch;

import game.hero.Hero2;

import game.skill.BombSkill;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.game.Assets;
import app.game.GameUtil;

import e1.Color;

import app.monster2.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class SkeletonHero extends Hero2 {
    /**
     * Played after spawnDuration expires, at the actor's bounds size.
     */
    public Animation<TextureRegion> deathAnimation;
    public Animation<TextureRegion> spawnAnimation;
    /**
     * Countdown bar built in applyStats, which has to run before draw or respawn use it.
     */
    ProgressBar healthBar3 = null;
    /**
     * Life in seconds, from the hero's attackRange, and the bar's maximum.
     */
    private float spawnDuration = 0;
    private float deathTimer3 = 0;
    /**
     * Seconds since respawn, spawn time included; frozen while GameUtil.pauseFlag is set.
     */
    private float spawnTimer = 0;
    /**
     * Set once the spawn animation ends; gates Hero2 drawing and updateAiTarget.
     */
    private boolean spawnFinished = false;

    public SkeletonHero() {
        //pooling skill
        Pools.set(BombSkill.class, new Pool<BombSkill>(1, 5) {
            @Override
            protected BombSkill newObject() {
                return new BombSkill();
            }
        });
    }

    @Override
    public void resetAttack(){
        super.resetAttack();
    }

    @Override
    public void loadAnimations(float x, float y, String name, b2.Array world) {
        // name sets only the actor name; every atlas path below is fixed to skeleton2.
        setName(name);
        this.world = world;
        // Idle animation
        TextureRegion[] idleFrames = new TextureRegion[12];
        TextureAtlas idleAtlas = Assets.Assets.get("image/hero/darkKnight/skeleton2/idle.atlas", TextureAtlas.class);
        for (int i = 0; i < idleFrames.length; i++) {
            idleFrames[i] = idleAtlas.findRegion("Idle", i);
            // Bounds come from the first idle frame; the death frames are drawn at this size and
            // setTargetPosition centres on its width.
            if (i == 0) setBounds(x, y, idleFrames[i].getRegionWidth(), idleFrames[i].getRegionHeight());
        }
        idleAnimation = new Animation<>(frameDuration, idleFrames);

        TextureRegion[] walkFrames = new TextureRegion[10];
        TextureAtlas walkAtlas = Assets.Assets.get("image/hero/darkKnight/skeleton2/walk.atlas", TextureAtlas.class);
        for (int i = 0; i < walkFrames.length; i++) {
            walkFrames[i] = walkAtlas.findRegion("Walk", i);
        }
        walkAnimation = new Animation<>(walkFrameDuration, walkFrames);

        TextureRegion[] attackFrames = new TextureRegion[6];
        TextureAtlas attackAtlas = Assets.Assets.get("image/hero/darkKnight/skeleton2/attack.atlas", TextureAtlas.class);
        for (int i = 0; i < attackFrames.length; i++) {
            attackFrames[i] = attackAtlas.findRegion("Attack", i);
        }
        attackAnimation = new Animation<>(attackFrameDuration, attackFrames);

        TextureRegion[] deathFrames = new TextureRegion[12];
        TextureAtlas deathAtlas = Assets.Assets.get("image/hero/darkKnight/skeleton2/die.atlas", TextureAtlas.class);
        for (int i = 0; i < deathFrames.length; i++) {
            deathFrames[i] = deathAtlas.findRegion("Die", i);
        }
        deathAnimation = new Animation<>(frameDuration, deathFrames);

        // Spawn animation plays the death frames in reverse
        TextureRegion[] spawnFrames = new TextureRegion[12];
        // Reads the die atlas again; 11 - i maps i = 0 to Die 11 and i = 11 to Die 0, timed at a
        // fixed 0.06.
        TextureAtlas spawnAtlas = Assets.Assets.get("image/hero/darkKnight/skeleton2/die.atlas", TextureAtlas.class);
        for (int i = 0; i < spawnFrames.length; i++) {
            spawnFrames[i] = spawnAtlas.findRegion("Die", 11 - i);
        }
        spawnAnimation = new Animation<>(0.06f, spawnFrames);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
    }

    @Override
    public void drawBuff(Batch batch, float parentAlpha) {
        TextureRegion effectFrame;
        // Looped power effect, 12 right or 22 left of the actor and 6 below; nothing is drawn when
        // effects are hidden.
        if (facingRight) {
            if (GameUtil.hideEffects) return;
            effectFrame = powerEffect.getKeyFrame(effectTimer, true);
            batch.draw(effectFrame, getX() + 12, getY() - 6);
        } else {
            if (GameUtil.hideEffects) return;
            effectFrame = powerEffect.getKeyFrame(effectTimer, true);
            batch.draw(effectFrame, getX() + 22, getY() - 6);
        }
    }

    @Override
    public void onDeath() {
        // After Hero2's death handling, a pooled BombSkill is started from walkPoint.
        super.onDeath();
        //summon bomb skill
        BombSkill fsk = Pools.obtain(BombSkill.class);
        if (fsk != null) {
            // begin gets walkPoint while it still holds the skill point; it is zeroed only
            // afterwards.
            fsk.begin(this, world, walkPoint);
            // The skill is passed to GameUtil.battleGroup and to GameUtil.uiStage, each only when
            // that one is set.
            if (GameUtil.battleGroup != null) {
                GameUtil.battleGroup.G0(fsk);
            }
            if (GameUtil.uiStage != null) {
                GameUtil.uiStage.add(fsk);
            }
            SoundManager.getInstance().playSoundIdleDefault("launch1");
            //reset vector skill point
            walkPoint.set(0,0);
        }
    }

    @Override
    public void setTargetPosition(float x, float y) {
        // The base sets the destination; attack and target are then dropped, animState becomes 'W'
        // and facing locks toward it.
        super.setTargetPosition(x, y);
        facingLocked = true;
        attacking = false;
        target = null;
        animState = 'W';
        // Compares the sprite's centre to the destination: x 100 and width 60 give 130, so target
        // x 200 faces right and 130 faces left.
        if (getX() + getWidth() / 2 < targetPoint.x) facingRight = true;
        else facingRight = false;
    }

    /**
     * Same stat copy as the dark knight summon: proud takes values at 100 percent, otherwise they
     * are scaled by s.hitBoxWidth as a percentage, e.g. bonusDefense 20 with hitBoxWidth 50 gives
     * 20*50/100 = 10. An exception is printed and skips the rest.
     */
    public void applyStats(String skill, game.hero.DarkKnightHero s, boolean proud) {
        try {
            if (proud) {
                lifetime = ((long) (s.lifetime) * 100 / 100);
                bonusDefense = ((int) (s.bonusDefense) * 100 / 100);
                offsetX = ((float) s.offsetY * 100 / 100f);
                offsetY = ((float) s.offsetY * 100 / 100f);
                aggroCount = (s.shieldCount * 100 / 100);
                // attackSpeedMs tracks lifetime; respawn restores it from lifetime again.
                attackSpeedMs = lifetime;
            } else {
                lifetime = ((long) s.lifetime * s.hitBoxWidth / 100);
                bonusDefense = ((int) s.bonusDefense * s.hitBoxWidth / 100);
                offsetX = ((float) s.offsetY * s.hitBoxWidth / 100f);
                offsetY = ((float) s.offsetY * s.hitBoxWidth / 100f);
                aggroCount = (s.shieldCount * s.hitBoxWidth / 100);
                attackSpeedMs = lifetime;
            }
            // shieldCount copies the scaled aggroCount.
            shieldCount = aggroCount;
            jumpHeight = s.moveSpeedScale;
            moveSpeedScale = s.moveSpeedScale;
            if (attackAnimation != null) attackAnimation.setFrameDuration(attackFrameDuration);
            // Timing stats are doubled from the hero's, e.g. hitStun 3 becomes 6; deathFade
            // follows hitStun and attackRecovery follows attackWindup.
            hitStun = s.hitStun * 2;
            deathFade = s.hitStun * 2;
            attackWindup = s.attackWindup * 2;
            attackRecovery = s.attackWindup * 2;
            // attackState and hurtState are fixed here rather than copied, and maxHealth is set to
            // 550 regardless of s.
            attackState = 'A';
            hurtState = 'S';
            moveState = s.moveState;
            // Seconds the skeleton lasts, and the bar's top value.
            spawnDuration = s.attackRange;
            maxHealth = 550;

            Color whiteish = new Color();
            whiteish.set(0.9f, 0.9f, 0.9f, 1f);
            ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle();
            barStyle.background = GameUtil.buildSolidTexture(0, 7, Color.i);
            barStyle.knobBefore = GameUtil.buildSolidTexture(50, 7, whiteish);
            barStyle.knob = GameUtil.buildSolidTexture(0, 7, Color.i);
            ;
            // The bar runs 0 to spawnDuration in 0.1 steps; draw overwrites its value and position
            // each frame.
            healthBar3 = new ProgressBar(0, spawnDuration, 0.1f, false, barStyle);
            healthBar3.setValue(0);
            float x = getX();
            float y = getY();
            healthBar3.setBounds(x + 5, y + 50, 50, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A paused game freezes spawnTimer, and with it the spawn animation, countdown and expiry.
        if (!GameUtil.pauseFlag) {
            spawnTimer += Gdx.graphics.getDeltaTime();
        }
        if (!spawnFinished) {
            // The check that finds the spawn finished sets spawnFinished, so Hero2 drawing starts
            // in that same call.
            if (!spawnAnimation.isAnimationFinished(spawnTimer)) {
                if (!GameUtil.hideEffects) batch.draw(spawnAnimation.getKeyFrame(spawnTimer), getX(), getY());
            } else spawnFinished = true;
        }
        if (spawnFinished) super.draw(batch, parentAlpha);
        // Expiry branch: bar hidden, animState 'D', death animation timed by deathTimer3, then
        // clearTargetAndDie once it finishes.
        if (spawnTimer >= spawnDuration) {
            healthBar3.setVisible(false);
            animState = 'D';
            deathTimer3 += Gdx.graphics.getDeltaTime();
            if (!deathAnimation.isAnimationFinished(deathTimer3)) {
                if (!GameUtil.hideEffects)
                    batch.draw(deathAnimation.getKeyFrame(deathTimer3), getX(), getY(), getWidth(), getHeight());
            } else clearTargetAndDie();
        } else {
            // The bar sits above the sprite, 20 or 15 in x by facing.
            if (facingRight) healthBar3.setPosition(getX() + 20, getY() + getHeight());
            else healthBar3.setPosition(getX() + 15, getY() + getHeight());
            if (!GameUtil.hideEffects) healthBar3.draw(batch, parentAlpha);
            // Shows time left, e.g. 10 - 3.5 = 6.5 seconds.
            healthBar3.setValue(spawnDuration - spawnTimer);
            // updateAiTarget runs only after spawning and before expiry.
            if (spawnFinished) updateAiTarget(batch);
        }
    }

    /**
     * Reuses the instance near (x, y): x is drawn from x - 50 to x + 10 and y within 30 either
     * way, then movement state and the spawn and death timers are reset.
     */
    public void respawn(float x, float y) {
        setPosition(MathUtils.random(x - 50, x + 10), MathUtils.random(y - 30, y + 30));
        updateTargetPoint();
        targetPoint.set(0, 0);
        facingLocked = false;
        spawnTimer = 0;
        // The next draw replaces 10 with the time remaining.
        healthBar3.setValue(10);
        attackSpeedMs = lifetime;
        animState = 'I';
        attacking = false;
        invincible = false;
        deathTimer3 = 0;
    }

    /**
     * Called from draw after the death animation, while the actor is still on a stage.
     */
    public void clearTargetAndDie() {
        // Xóa tên khỏi ảnh target
        Table targetPanel = getStage().getRoot().findActor("targetPanel");
        if (targetPanel != null) {
            Array<Actor> children = targetPanel.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor child = children.get(i);
                if (child instanceof Image) {
                    // Compares the stripped name with the fixed text "skeleton2", not getName(); a
                    // match loses its name and hides the whole panel.
                    if (child.getName() != null && child.getName().replace("targetImg_", "").equals("skeleton2")) {
                        child.setName("");
                        targetPanel.setVisible(false);
                    }
                }
            }
        }
        // autoAttack is set before removal.
        autoAttack = true;
        remove(); // Gỡ khỏi group
    }

}
