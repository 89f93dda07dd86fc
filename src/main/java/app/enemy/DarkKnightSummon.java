/*
 * A timed summoned knight built on Hero2: loadAnimations fills idle, walk, attack, death and a
 * reversed-death spawn animation from atlases chosen by the given name, and applyStats copies and
 * scales stats from a DarkKnightHero and builds a countdown bar. Each draw call advances
 * spawnTimer, which drives three phases: the spawn animation, then normal Hero2 drawing with AI
 * updates and a bar showing time left, then the death animation once spawnDuration is reached,
 * after which clearTargetAndDie removes the actor. respawn rewinds the timers so the same instance
 * can be reused, and onDeath may deal one hit to the current target.
 */
package app.enemy;

import com.badlogic.gdx.utils.Array;

import f1.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import f1.Batch;

import game.hero.Hero2;

import app.monster.Monster;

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

public class DarkKnightSummon extends  Hero2 {
    /**
     * Played by draw once the summon's time runs out; it ends with clearTargetAndDie.
     */
    public Animation<TextureRegion> deathAnimation;
    public Animation<TextureRegion> spawnAnimation;
    /**
     * Created in applyStats, which therefore has to run before draw or respawn touch it.
     */
    ProgressBar healthBar2=null;
    /**
     * Seconds of summon life, copied from the hero's attackRange; also the bar's maximum.
     */
    private float spawnDuration=0;
    /**
     * Seconds into the death animation; it advances only once spawnTimer has reached
     * spawnDuration.
     */
    private float deathTimer2=0;
    /**
     * Seconds since respawn, spawn time included; it grows only while the game is not paused.
     */
    private float spawnTimer=0;
    /**
     * Latches true when the spawn animation finishes; until then Hero2 drawing and AI are skipped.
     */
    private boolean spawnFinished=false;
    @Override
    public void loadAnimations(float x, float y, String name, b2.Array world) {
        setName(name);
        this.world = world;
        // Idle animation
        TextureRegion[] idleFrames = new TextureRegion[12];
        // Atlas paths depend on name, so each summon variant needs its own folder with idle, walk,
        // attack and die atlases.
        TextureAtlas idleAtlas = Assets.Assets.get("image/hero/darkKnight/"+name+"/idle.atlas",TextureAtlas.class);
        for (int i = 0; i < idleFrames.length; i++) {
            idleFrames[i] = idleAtlas.findRegion("Idle", i);
            // Actor size comes from the first idle frame; setTargetPosition centres on its width
            // and the death frames are drawn at this size.
            if(i==0) setBounds(x, y, idleFrames[i].getRegionWidth(), idleFrames[i].getRegionHeight());
        }
        idleAnimation = new Animation<>(frameDuration, idleFrames);

        TextureRegion[] walkFrames=new TextureRegion[10];
        TextureAtlas walkAtlas = Assets.Assets.get("image/hero/darkKnight/"+name+"/walk.atlas",TextureAtlas.class);
        for (int i=0;i<walkFrames.length;i++) {
            walkFrames[i]=walkAtlas.findRegion("Walk", i);
        }
        walkAnimation = new Animation<>(walkFrameDuration, walkFrames);

        TextureRegion[] attackFrames=new TextureRegion[6];
        TextureAtlas attackAtlas = Assets.Assets.get("image/hero/darkKnight/"+name+"/attack.atlas",TextureAtlas.class);
        for (int i=0;i<attackFrames.length;i++) {
            attackFrames[i]=attackAtlas.findRegion("Attack", i);
        }
        attackAnimation = new Animation<>(attackFrameDuration, attackFrames);

        TextureRegion[] deathFrames=new TextureRegion[12];
        TextureAtlas deathAtlas = Assets.Assets.get("image/hero/darkKnight/"+name+"/die.atlas",TextureAtlas.class);
        for (int i=0;i<deathFrames.length;i++) {
            deathFrames[i]=deathAtlas.findRegion("Die", i);
        }
        deathAnimation = new Animation<>(frameDuration, deathFrames);

        // Spawn animation plays the death frames in reverse
        TextureRegion[] spawnFrames=new TextureRegion[12];
        // The same die atlas as the death animation, read a second time; index 11 - i gives Die 11
        // at i = 0 down to Die 0 at i = 11, with a fixed 0.06 frame time instead of a shared
        // field.
        TextureAtlas spawnAtlas = Assets.Assets.get("image/hero/darkKnight/"+name+"/die.atlas",TextureAtlas.class);
        for (int i=0;i<spawnFrames.length;i++) {
            spawnFrames[i]=spawnAtlas.findRegion("Die", 11-i);
        }
        spawnAnimation = new Animation<>(0.06f, spawnFrames);
    }
    @Override
    public void initAnimations(){
        super.initAnimations();
    }

    @Override
    public void  drawBuff(Batch batch, float parentAlpha){
        TextureRegion effectFrame;
        // The effect loops on effectTimer; only the x offset differs by facing, 16 to the right
        // and 25 to the left, both 6 below the actor.
        if(facingRight){
            if(GameUtil.hideEffects) return;
            effectFrame = powerEffect.getKeyFrame(effectTimer, true);
            batch.draw(effectFrame, getX()+16, getY()-6);
        }
        else {
            if(GameUtil.hideEffects) return;
            effectFrame = powerEffect.getKeyFrame(effectTimer, true);
            batch.draw(effectFrame, getX()+25, getY()-6);
        }
    }
    @Override
    public void onDeath(){
        // Hero2's own death handling runs first; the extra hit below fires only on a live,
        // unsilenced target.
        super.onDeath();
        Monster go= target;
        if(go!=null && !go.dead && !go.isSilenced){
            // Base damage is attackSpeedMs, which applyStats and respawn set to lifetime. Against
            // monster type 'B' with bonusDefense 25, a base of 200 becomes 200 + 200*25/100 = 250.
            long damage=attackSpeedMs;
            if(go.monsterType=='B'&&bonusDefense>0){
                damage=damage+(damage*bonusDefense/100);
            }
            // offsetX / 10 goes to GameUtil.rollOutOfTen; on a true result aggroCount is added as
            // a percentage, so 250 with aggroCount 40 becomes 250 + 40*250/100 = 350.
            boolean crit = GameUtil.rollOutOfTen(offsetX/10);
            if (crit) {
                damage =damage+ aggroCount *damage/100;
            }
            go.dealDamage("darkKnight",damage,crit);
            SoundManager.getInstance().playSoundIdleDefault("launch1");
        }
    }
    @Override
    public void setTargetPosition(float x, float y) {
        // After the base sets the destination, any attack and target are dropped, animState
        // becomes 'W' and facing is locked to the direction chosen below.
        super.setTargetPosition(x, y);
        facingLocked = true;
        attacking = false;
        target=null;
        animState = 'W';
        // Compares the sprite's centre with the destination: x 100 and width 60 give centre 130,
        // so a target x of 200 faces right and one of 130 or less faces left.
        if(getX()+getWidth()/2<targetPoint.x) facingRight=true;
        else facingRight = false;
    }
    /**
     * Copies stats from s. With proud set, values are taken at 100 percent; otherwise lifetime,
     * bonusDefense, both offsets and aggroCount are scaled by s.hitBoxWidth as a percentage, e.g.
     * lifetime 300 with hitBoxWidth 60 gives 300*60/100 = 180. Any exception is printed and the
     * assignments after it are skipped.
     */
    public void applyStats(String skill, game.hero.DarkKnightHero s,boolean proud) {
        try {
            if (proud) {
                lifetime = ((long) (s.lifetime) * 100 / 100);
                bonusDefense = ((int) (s.bonusDefense) * 100 / 100);
                offsetX = ((float) s.offsetY * 100 / 100f);
                offsetY = ((float) s.offsetY * 100 / 100f);
                aggroCount = (s.shieldCount * 100 / 100);
                // attackSpeedMs mirrors lifetime; onDeath uses it as base damage.
                attackSpeedMs=lifetime;
            } else {
                lifetime = ((long) s.lifetime * s.hitBoxWidth / 100);
                bonusDefense = ((int) s.bonusDefense * s.hitBoxWidth / 100);
                offsetX = ((float) s.offsetY * s.hitBoxWidth / 100f);
                offsetY = ((float) s.offsetY * s.hitBoxWidth / 100f);
                aggroCount = (s.shieldCount * s.hitBoxWidth / 100);
                attackSpeedMs=lifetime;
            }
            // shieldCount takes the already-scaled aggroCount, so it follows the same percentage.
            shieldCount = aggroCount;
            jumpHeight = s.moveSpeedScale;
            moveSpeedScale = s.moveSpeedScale;
            if(attackAnimation!=null) attackAnimation.setFrameDuration(attackFrameDuration);
            hitStun = s.hitStun;
            deathFade = s.hitStun;
            attackWindup = s.attackWindup;
            attackRecovery = s.attackWindup;
            attackState = s.attackState;
            hurtState = 'S';
            moveState = s.moveState;
            spawnDuration=s.attackRange;

            Color whiteish = new Color();
            whiteish.set(0.9f, 0.9f, 0.9f, 1f);
            ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle();
            barStyle.background = GameUtil.buildSolidTexture(0, 7, Color.i);
            barStyle.knobBefore = GameUtil.buildSolidTexture(50, 7, whiteish);
            barStyle.knob = GameUtil.buildSolidTexture(0, 7, Color.i);;
            // Range 0 to spawnDuration in 0.1 steps; draw sets the value to the time remaining and
            // moves the bar each frame, so the value and bounds set here are soon replaced.
            healthBar2 = new ProgressBar(0, spawnDuration, 0.1f, false, barStyle);
            healthBar2.setValue(0);
            float x = getX();
            float y = getY();
            healthBar2.setBounds(x + 5, y + 50, 50, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pausing stops spawnTimer, which freezes the spawn animation, the countdown and the
        // expiry check together.
        if (!GameUtil.pauseFlag) {
            spawnTimer += Gdx.graphics.getDeltaTime();
        }
        if(!spawnFinished){
            // While spawning, only the spawn frame is drawn, at its own size; the call that finds
            // it finished flips spawnFinished and falls through to normal drawing in the same
            // frame.
            if(!spawnAnimation.isAnimationFinished(spawnTimer)){
                if(GameUtil.hideEffects){}
                else batch.draw(spawnAnimation.getKeyFrame(spawnTimer), getX(), getY());
            }
            else spawnFinished=true;
        }
        if(spawnFinished) super.draw(batch, parentAlpha);
        // Expiry: the bar is hidden, animState set to 'D', and the death animation runs on
        // deathTimer2 until it finishes, when clearTargetAndDie removes the actor.
        if (spawnTimer>=spawnDuration){
            healthBar2.setVisible(false);
            animState = 'D';
            deathTimer2 += Gdx.graphics.getDeltaTime();
            if(!deathAnimation.isAnimationFinished(deathTimer2)){
                if(GameUtil.hideEffects){}
                else batch.draw(deathAnimation.getKeyFrame(deathTimer2), getX(), getY(), getWidth(), getHeight());
            }
            else clearTargetAndDie();
        }
        else{
            // The bar sits on top of the sprite, shifted 30 or 25 in x by facing.
            if(facingRight) healthBar2.setPosition(getX()+30, getY() + getHeight());
            else healthBar2.setPosition(getX()+25, getY() + getHeight());
            if(GameUtil.hideEffects){}
            else healthBar2.draw(batch, parentAlpha);
            // Remaining time, e.g. spawnDuration 10 and spawnTimer 3.5 leave 6.5.
            healthBar2.setValue(spawnDuration-spawnTimer);
            // AI runs only between the end of the spawn animation and expiry.
            if(spawnFinished) updateAi(batch);
        }
    }
    /**
     * Reuses the instance: places it randomly within 50 of (x, y) on each axis, clears movement
     * state and rewinds the spawn and death timers so draw starts over from the spawn phase.
     */
    public void respawn(float x, float y){
        setPosition(MathUtils.random(x-50, x+50), MathUtils.random(y-50, y+50));
        updateTargetPoint();
        targetPoint.set(0, 0);
        facingLocked = false;
        spawnTimer=0;
        spawnFinished=false;
        // The next draw replaces 10 with the time remaining.
        healthBar2.setValue(10);
        // Restores base damage for onDeath, matching applyStats.
        attackSpeedMs=lifetime;
        animState = 'I';
        attacking = false;
        invincible=false;
        deathTimer2 = 0;
    }
    /**
     * Runs from draw after the death animation, so the actor is still on a stage for getStage().
     */
    public void clearTargetAndDie() {
        // Xóa tên khỏi ảnh target
        Table targetPanel = getStage().getRoot().findActor("targetPanel");
        if (targetPanel != null) {
            Array<Actor> children = targetPanel.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor child = children.get(i);
                if (child instanceof Image) {
                    // Matches an Image whose name is "targetImg_" followed by this actor's name,
                    // e.g. "targetImg_knight1" for "knight1"; replace strips the prefix wherever
                    // it appears. A match loses its name and the whole panel is hidden.
                    if (child.getName() != null && child.getName().replace("targetImg_", "").equals(getName())) {
                        child.setName("");
                        targetPanel.setVisible(false);
                    }
                }
            }
        }
        // autoAttack is set before the actor leaves its group.
        autoAttack=true;

        remove(); // Gỡ khỏi group
    }
}
