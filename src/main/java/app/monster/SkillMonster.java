/*
 * Drives a monster whose body art is one 4x4 sheet region and whose attack, for ranged ('B')
 * monsters, spawns a pooled skill object chosen by skillName. setUp resets the per-spawn fields
 * from the data and then binds four shared animations through loadAnimations, which caches one
 * MonsterAnimSet per anim key. On each draw call a state machine runs on animState: 'W' advances
 * or turns to attack, 'A' plays the attack row and fires castSkill once from frame index 3, 'I'
 * waits out a cooldown counted in knockback, and 'D' plays the last row before the death hooks.
 * moveState 'E' mirrors frames by facing and moves the monster through updateTargeting or
 * updateMovement.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.AuraSkill;
import app.monster.skill.HomingSkillShot;
import app.monster.skill.OrcSkill;
import app.monster.skill.PowerRaySkill;
import app.monster.skill.StoneBulletSkill;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.s_2;
import game.hero.Hero2;
import game.skill.BaseSkill;
import game.skill.TouchSkill;
import com.badlogic.gdx.utils.JsonValue;

//skill monster
public class SkillMonster extends Monster {
    /**
     * Anim key bound by the last loadAnimations call; it is empty until the first call and is
     * compared with getAnimKey(), so an instance respawned with the same key keeps its current
     * animations.
     */
    private String lastSkillName = "";
    /**
     * Drawn once per instance in the range 1.5 to 2.6 and copied into knockbackRange on every
     * setUp, so a reused instance keeps the same value.
     */
    private float initialSkillDelay = 0.0f;
    /**
     * Field initializers run before this body, so the four arrays already exist here; each slot
     * gets an empty TextureRegion.
     */
    public SkillMonster() {
        for (int i = 0; i < 4; i++) {
            frontFrames[i] = new TextureRegion();
            backFrames[i] = new TextureRegion();
            leftFrames[i] = new TextureRegion();
            rightFrames[i] = new TextureRegion();
        }
        initialSkillDelay = MathUtils.random(1.5f, 2.6f);
    }

    TextureRegion[] frontFrames = new TextureRegion[4];
    TextureRegion[] backFrames = new TextureRegion[4];
    TextureRegion[] leftFrames = new TextureRegion[4];
    TextureRegion[] rightFrames = new TextureRegion[4];



    /**
     * Readies a new or pooled instance for a spawn at (x, y): it resets the per-spawn fields,
     * sizes the actor to one sheet cell, binds the animations and places the hit shape and health
     * bar.
     */
    public void setUp(float x, float y, AtlasRegion region, s_2 data, long unuse, int wave, int il, int xp,
                      char bossFlag, TouchSkill dropEffect, Array<Monster> ms, Array<Hero2> heroes) {
        applyAnimSet(data.j);
        // A 640x480 sheet makes the actor 160 wide and 120 tall; both values stay in armorPercent
        // and baseSize for the hit shape and the health bar below.
        setBounds(x, y, armorPercent = region.originalWidth / 4, baseSize = region.originalHeight / 4);
        resetState(data.j, heroes);
        loadFromData(data, unuse, wave, il, bossFlag);

        experienceReward = xp;
        rangedMinX = 0;
        attacking = false;
        animState = 'W';
        side = 'A';

        this.dropEffect = dropEffect;
        this.world = ms;
        // knockbackRange receives the per-instance delay drawn in the constructor.
        knockbackRange = initialSkillDelay;
        frameIndex = 0;
        // With frameCount at 0, the first MonsterSkill01 cast fires its aura at once (see
        // castSkill).
        frameCount = 0;
        invincible = false;


        // Comes after the data calls above, because it reads getAnimKey() and frameDuration.
        loadAnimations(region);

        if (attackState == 'B'){
            // Ranged monsters get a random x in [cX + 100, cX + 350]; with Assets.b at 1280, cX is
            // 640 and the value falls between 740 and 990.
            int cX= Assets.b /2;
            rangedMinX = MathUtils.random(cX + 100,cX + 350);
        }

        // bossFlag 'E' shortens the attack recovery. Ranged monsters start idle with knockback
        // already at half of attackRecovery: 4.0 becomes knockback 2.0 and attackRecovery 2.0.
        // Their ranged x also goes back to 0.
        if (bossFlag == 'E') {
            if (attackState == 'B') {
                animState = 'I';
                float t = 0.5f * attackRecovery;
                knockback = t;
                attackRecovery -= t;
                attackWindup = attackRecovery;
                rangedMinX = 0;
            } else {
                // Other monsters become invincible and lose a third of attackRecovery: 3.0 becomes
                // 2.0, which is also copied to attackWindup.
                invincible = true;
                float t = attackRecovery / 3.0f;
                attackRecovery -= t;
                attackWindup = attackRecovery;
            }
        }

        // The hit shape is built only on the first setUp of an instance; later spawns just move it
        // and bounds to the new point, offset by (25, 20).
        if (hitPolygon == null) {
            initBounds();
        } else {

            hitPolygon.setPosition(x + 25, y + 20);
            bounds.h(x + 25, y + 20);
        }


        // The bar sits 33 in from the left edge and 10 below the top; with a 200-wide cell the box
        // is 134 wide.
        initHealthBar(armorPercent - 60);
        healthBar.setBox(getX() + 33, getY() + getHeight() - 10, armorPercent - 66, 8);
    }

    /**
     * Rebinds the four animation fields only when the anim key differs from the last call (or on
     * the first call) and GameUtil.itemCache exists. The MonsterAnimSet is built from rg and
     * cached under the key, so monsters sharing a key share the same animation objects.
     * lastSkillName is updated even when the cache is null, so a later call with the same key
     * skips loading.
     */
    public void loadAnimations(AtlasRegion rg){
        boolean b = lastSkillName.equals("") || !lastSkillName.equals(getAnimKey());
        lastSkillName = getAnimKey();
        if (b  && GameUtil.itemCache != null) {
            MonsterAnimSet anim =  GameUtil.itemCache.get(lastSkillName);
            if (anim == null) {
                anim = new MonsterAnimSet(lastSkillName, frameDuration, rg);
                GameUtil.itemCache.put(lastSkillName, anim);
            }
            // Sheet rows map as follows: row 0 to walkFrames, row 1 to attackFrames, row 2 to
            // hurtFrames and row 3 to skillFrames. draw uses these for states 'I', 'W', 'A' and
            // 'D' respectively.
            walkFrames = anim.idleAnim;
            attackFrames = anim.walkAnim;
            hurtFrames = anim.attackAnim;
            skillFrames = anim.deathAnim;
        }
    }

    /**
     * Called from draw once per attack animation. Ranged ('B') monsters spawn a skill object
     * picked by skillName. Other monsters deal their hit directly: under moveState 'E' as a
     * buff-timer update on a live target, otherwise as a screen shake plus a floating number.
     */
    public void castSkill(SpriteBatch batch, float dt) {
        if (attackState == 'B') {
            BaseSkill es;

            if (skillName.equals("MonsterSkill01")) {
                // Each pool is registered once, on first use, with capacity 3 and a maximum of
                // 100. The registration is recorded in GameUtil.descriptionCache under a key that
                // need not match the skill name. If descriptionCache is null, no custom pool is
                // set before obtain.
                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("MonsterSkill04") == null) {
                    Pools.set(HomingSkillShot.class, new Pool<HomingSkillShot>(3, 100) {
                        @Override
                        protected HomingSkillShot newObject() {
                            GameUtil.discard("MonsterSkill04 newObject()!!");
                            return new HomingSkillShot();
                        }
                    });
                    GameUtil.descriptionCache.put("MonsterSkill04", "MonsterSkill04");
                }
                // The homing shot spawns on every MonsterSkill01 cast, before the aura counter is
                // checked; each obtained skill is handed to uiGroup and uiStage when they are
                // present.
                es = Pools.obtain(HomingSkillShot.class);
                HomingSkillShot s = (HomingSkillShot) es;
                s.reset(this, currentTarget, targetHeroes, moveState);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);
                // Under moveState 'E' only the homing shot is cast.
                if (moveState == 'E') return;

                // The aura fires on every (frameCount + 1)th cast. frameCount starts at 0 from
                // setUp, so the first cast fires it, and frameCount then becomes 1 or 2. With 2,
                // casts two and three only step frameIndex, and the fourth fires again.
                if (frameIndex < frameCount) {
                    frameIndex = frameIndex + 1;
                    return;
                }
                frameCount = MathUtils.random(1, 2);
                frameIndex = 0;
                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("MonsterSkill01") == null) {
                    Pools.set(AuraSkill.class, new Pool<AuraSkill>(3, 100) {
                        @Override
                        protected AuraSkill newObject() {
                            GameUtil.discard("MonsterSkill01 newObject()!!");
                            return new AuraSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("MonsterSkill01", "MonsterSkill01");
                }
                es = Pools.obtain(AuraSkill.class);
                AuraSkill a = (AuraSkill) es;
                a.activate(this);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);
            } else if (skillName.equals("MonsterSkill03")) {
                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("MonsterSkill03") == null) {
                    Pools.set(StoneBulletSkill.class, new Pool<StoneBulletSkill>(3, 100) {
                        @Override
                        protected StoneBulletSkill newObject() {
                            GameUtil.discard("MonsterSkill03 newObject()!!");
                            return new StoneBulletSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("MonsterSkill03", "MonsterSkill03");
                }
                es = Pools.obtain(StoneBulletSkill.class);
                StoneBulletSkill s1 = (StoneBulletSkill) es;
                s1.activate(this, currentTarget, targetHeroes, moveState);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);
            } else if (skillName.equals("monsterSkillB05")) {
                // Shares the CommonMonsterSkill registration key with the CommonMonsterSkill
                // branch below, so whichever runs first sets up the single OrcSkill pool for both.
                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("CommonMonsterSkill") == null) {
                    Pools.set(OrcSkill.class, new Pool<OrcSkill>(3, 100) {
                        @Override
                        protected OrcSkill newObject() {
                            GameUtil.discard("CommonMonsterSkill newObject()!!");
                            return new OrcSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("CommonMonsterSkill", "CommonMonsterSkill");
                }
                es = Pools.obtain(OrcSkill.class);
                OrcSkill b = (OrcSkill) es;
                b.setupOrcTarget(this, currentTarget, targetHeroes, moveState);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);

            } else if (skillName.equals("monsterSkillB07")) {

                // monsterSkillB07, like any unlisted name, spawns nothing.
                return;
            } else   if (skillName.equals("MonsterSkill06")) {

                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("MonsterSkill06") == null) {
                    Pools.set(PowerRaySkill.class, new Pool<PowerRaySkill>(3, 100) {
                        @Override
                        protected PowerRaySkill newObject() {
                            GameUtil.discard("MonsterSkill06 newObject()!!");
                            return new PowerRaySkill();
                        }
                    });
                    GameUtil.descriptionCache.put("MonsterSkill06", "MonsterSkill06");
                }
                es = Pools.obtain(PowerRaySkill.class);
                PowerRaySkill b = (PowerRaySkill) es;
                b.reset(this, currentTarget, targetHeroes, moveState);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);
            } else if (skillName.equals("CommonMonsterSkill")) {
                if (GameUtil.descriptionCache != null && GameUtil.descriptionCache.get("CommonMonsterSkill") == null) {
                    Pools.set(OrcSkill.class, new Pool<OrcSkill>(3, 100) {
                        @Override
                        protected OrcSkill newObject() {
                            GameUtil.discard("CommonMonsterSkill newObject()!!");
                            return new OrcSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("CommonMonsterSkill", "CommonMonsterSkill");
                }
                es = Pools.obtain(OrcSkill.class);
                OrcSkill b = (OrcSkill) es;
                b.setupOrcTarget(this, currentTarget, targetHeroes, moveState);
                if (GameUtil.uiGroup != null) GameUtil.uiGroup.G0(es);
                if (GameUtil.uiStage != null) GameUtil.uiStage.f(es);
            } else {
                return;
            }
        } else if (moveState == 'E') {
            // The buff timer only receives attackSpeedMs when a target exists and is not dead.
            Hero2 t2 = currentTarget;
            if (t2 != null && !t2.dead) {
                t2.updateBuffTimer(attackSpeedMs);
            }
        } else {
            // Same shake and floating number (at x 182, showing attackSpeedMs truncated to int) as
            // a 'C' monster dying at the left edge in draw.
            ShakeEffect.getInstance().start(6, 250, true);
            GameUtil.spawnFloatingText(182, getY() + getHeight() / 2 - 30, (int) attackSpeedMs);
        }
    }

    /**
     * Does nothing while canAct() is false. While isNearEdge() holds, the monster steps left by
     * scaleBySpeed(jumpHeight) on each call. Once it stops holding, the monster switches to attack
     * state 'A' with a fresh stateTime and a cleared attacking flag.
     */
    public void updateIdle() {
        if (!canAct()) return;
        if (isNearEdge()) {
           setX(getX() - scaleBySpeed(jumpHeight));
        }
        else {
            animState = 'A';
            stateTime = 0;
            attacking = false;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        // Type 'B' monsters get only the base draw: no movement, no state machine and no ice
        // overlay.
        if (monsterType == 'B') return;
        // Under moveState 'E', ranged monsters run updateTargeting and others run updateMovement
        // before the state is drawn.
        if (moveState == 'E') {
            if (attackState == 'B') {
                updateTargeting();
            } else {
                updateMovement();
            }
        }

        switch (animState) {
            case 'W':
                if (moveState == 'E') {
                    if (this.attackFrames != null) {
                        TextureRegion tr = this.attackFrames.b(stateTime, true);
                        // Facing right draws from the right edge with a negative width, which
                        // mirrors the frame; facing left draws it as is.
                        float rx = !facingRight ? getX() : getX() + getWidth();
                        float ry = getY();
                        float rwd = !facingRight ? getWidth() : -getWidth();
                        batch.draw(tr, rx, ry, rwd, getHeight());
                    }
                } else {
                    // updateIdle may switch animState to 'A' here; the walk frame is still drawn
                    // on this call.
                    updateIdle();
                    if(this.attackFrames != null && !GameUtil.hideEffects) {
                        TextureRegion tr = this.attackFrames.b(stateTime, true);
                        float rx = getX();
                        float ry = getY();
                        float rwd = getWidth();
                        batch.draw(tr, rx, ry, rwd, getHeight());
                    }
                }


                break;
            case 'I':
                // knockback counts up by burnTimer each frame while the monster can act, and the
                // wait ends once it reaches getAttackCooldown().
                if (canAct()) knockback += burnTimer;
                if (moveState == 'E') {
                    TextureRegion tr = this.walkFrames.b(stateTime, true);
                    float rx = !facingRight ? getX() :  getX() + getWidth();
                    float ry =  getY();
                    float rwd = !facingRight ? getWidth() :  -getWidth();
                    batch.draw(tr, rx, ry, rwd, getHeight());
                }
                else  if(!GameUtil.hideEffects) {
                    TextureRegion tr = this.walkFrames.b(stateTime, true);
                    float rx = getX();
                    float ry = getY();
                    float rwd = getWidth();
                    batch.draw(tr, rx, ry, rwd, getHeight());
                }
                float atkCD= getAttackCooldown();
                if (knockback >=atkCD) {
                    stateTime = 0;
                    attacking = false;
                   invincible = true;
                   // Under moveState 'E' the state stays 'I' here after the reset.
                   if (moveState != 'E') animState = 'A';
                }
                break;
            case 'T': {
                TextureRegion tr = this.walkFrames.b(stateTime, true);
                float rx = getX();
                float ry = getY();
                float rwd = getWidth();
                batch.draw(tr, rx, ry, rwd, getHeight());
                break;
            }
            case 'D':
                // Without a death animation the death hooks run at once.
                if (this.skillFrames == null) {
                    super.onDeath(batch, dt);
                    active = true;
                    finishDeathAnim();
                } else {
                    if (this.skillFrames.isFinished(stateTime)) {
                        super.onDeath(batch, dt);
                        // A dying 'C' monster at or left of x 187 deals its hit on the way out.
                        if (attackState == 'C') {
                            if (getX() <= 187) {
                                ShakeEffect.getInstance().start(6, 250, true);
                                GameUtil.spawnFloatingText(182, getY() + getHeight() / 2 - 30, (int) attackSpeedMs);
                            }
                        }
                        active = true;
                        finishDeathAnim();
                    } else {
                        // All monsters except 'C' ones call retreat with the elapsed death time
                        // while the animation plays.
                        if (attackState != 'C' ){
                            retreat(stateTime);
                        }
                        if(!GameUtil.hideEffects) {
                            TextureRegion tr = this.skillFrames.getFrame(stateTime);
                            float rx = getX();
                            float ry = getY();
                            float rwd = getWidth();
                            batch.draw(tr, rx, ry, rwd, getHeight());
                        }
                    }
                }

                break;
            case 'A':
                // Reset so that the next 'I' cooldown counts from zero.
                knockback = 0;
                if (this.hurtFrames != null) {
                    if (moveState == 'E') {
                        TextureRegion tr = this.hurtFrames.b(stateTime, true);
                        float rx = !facingRight ? getX() : getX() + getWidth();
                        float ry = getY();
                        float rwd = !facingRight ? getWidth() : -getWidth();
                        batch.draw(tr, rx, ry, rwd, getHeight());
                    } else if(!GameUtil.hideEffects) {
                        TextureRegion tr = this.hurtFrames.getFrame(stateTime);
                        float rx = getX();
                        float ry = getY();
                        float rwd = getWidth();
                        batch.draw(tr, rx, ry, rwd, getHeight());
                    }

                    // The attacking flag makes castSkill run once per attack animation, from frame
                    // index 3 on. The flag is cleared when the 'I' cooldown or updateIdle ends.
                    if (hurtFrames.getFrameIndex(stateTime)>= 3) {
                        if (!attacking) {
                            attacking = true;
                           castSkill(batch, dt);
                        }
                    }

                    if (this.hurtFrames.isFinished(stateTime)) {
                        stateTime = 0;
                        if (moveState == 'E') {
                            animState = 'I';
                        } else {
                            // Without moveState 'E', the monster goes back to 'W' while
                            // isNearEdge() holds, and otherwise waits out the cooldown in 'I'.
                            animState = isNearEdge() ? 'W' : 'I';
                        }
                    }
                }
                break;
            default:
                // Any other state draws the row bound to attackFrames, unmirrored.
                if (!GameUtil.hideEffects) {
                    TextureRegion tr = this.attackFrames.b(stateTime, true);
                    float rx = getX();
                    float ry = getY();
                    float rwd = getWidth();
                    batch.draw(tr, rx, ry, rwd, getHeight());
                }
                break;
        }

        // The ice overlay is offset 30 left and 45 down from the sprite's centre.
        drawIceOverlay(batch, dt, getX() + getWidth() / 2 - 30, getY() + getHeight() / 2 - 45);
    }

    // Name TutorialScreen calls setUp by
    public void spawn(float x, float y, AtlasRegion region, JsonValue data, long unuse, int wave, int il, int xp,
                      char bossFlag, TouchSkill dropEffect, Array<Monster> ms, Array<Hero2> heroes) {
        // data must be an s_2 at runtime, or the cast throws ClassCastException.
        setUp(x, y, region, (s_2) data, unuse, wave, il, xp, bossFlag, dropEffect, ms, heroes);
    }

    // MonsterSpawner hands in the regions the atlas holds under the monster's name; the 4x4 sheet
    // is the first of them.
    public void spawn(float x, float y, com.badlogic.gdx.utils.Array<AtlasRegion> regions, JsonValue data, long unuse, int wave,
                      int il, int xp, char bossFlag, TouchSkill dropEffect, Array<Monster> ms, Array<Hero2> heroes) {
        // regions.first() throws when the array is empty; any regions after the first are ignored.
        spawn(x, y, regions.first(), data, unuse, wave, il, xp, bossFlag, dropEffect, ms, heroes);
    }
}
