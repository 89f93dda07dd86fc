/*
 * Samurai hero built on Hero2 with three skill behaviours: a fire wave that replaces a normal
 * attack on every frameCount + 1 calls to onDeath, a pooled master effect spawned by stopAttack,
 * and a timed aura that sweeps a hit box past the hero and damages the monsters it touches.
 * initAnimations has to run first, because it reads the skill levels from skillTable into the
 * damage values, counters and aura settings that the other methods read. onDeath may start the
 * aura with a roll. draw then advances the aura, draws it on both sides of the hero sprite,
 * applies its damage and ends it once its duration runs out.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.SamuraiFireWaveEffect;
import game.skill.SamuraiSkillEffect;

public class SamuraiUnit extends Hero2 {
    /**
     * Area the aura damages. It is created only when skillDamageLevel > 0, and draw moves it after
     * the hit test, so each test uses the position set on the frame before.
     */
    private Rectangle hitBox = null;
    /**
     * True while the aura runs; only onDeath sets it and only draw clears it, once effectTimer2
     * reaches effectDuration.
     */
    private boolean effectActive = false;
    private int effectFrame = 0;
    /**
     * Percent of attackSpeedMs dealt per aura hit; a positive value is the only case that builds
     * the aura resources and lets onDeath start the aura.
     */
    private int skillDamageLevel = 0;
    private float effectDuration = 0;
    private float cooldown = 0;
    /**
     * Seconds since the current aura started; reset on each start, while animTime keeps running
     * across starts and only wraps when the 0.9 s loop ends.
     */
    private float effectTimer2 = 0f;
    private float animTime = 0f;
    private Animation<TextureRegion> effectAnimation;
    /**
     * Monsters already struck in the current animation loop, compared by identity, so a monster
     * standing in the hit box takes at most one hit per loop.
     */
    private Array<Monster> hitTargets;
    private Color tintColor = null;
    /**
     * Roll argument for the second, awakened fire wave; stays 3 unless initAnimations reads a wake
     * level.
     */
    private float wakeChance = 3f;


    @Override
    public void loadFromConfig(String file, ResultSet rs) {
        super.loadFromConfig(file, rs);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        attackDelay = 6;

        // Level "0" means the skill is not learned and its fields keep their defaults; onDeath
        // only counts toward a fire wave while skill1Damage > 0.
        if (!skill1Level.equals("0")) {

            JsonValue monsterData = skillTable.get("skill1").get("level").get(skill1Level);
            skill1Damage = monsterData.getInt("data") + bonusDamage;
            // Number of onDeath calls that raise the counter before a fire wave replaces the
            // normal attack.
            frameCount = monsterData.getInt("data2");
            // The cache entry marks the pool as registered, so later heroes keep the existing pool
            // instead of replacing it with a new empty one.
            if (GameUtil.descriptionCache.get("SamuraiSkill") == null) {
                Pools.set(SamuraiFireWaveEffect.class, new Pool<SamuraiFireWaveEffect>(2, 5) {
                    @Override
                    protected SamuraiFireWaveEffect newObject() {
                        GameUtil.discard("SamuraiSkill newObject()!!");
                        return new  SamuraiFireWaveEffect();
                    }
                });
                GameUtil.descriptionCache.put("SamuraiSkill", "SamuraiSkill");
            }

        }
        if (!skill2Level.equals("0")) {

            JsonValue monsterData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = monsterData.getInt("data") + bonusDamage;
            mpCost = monsterData.getInt("mp");
        }


        if (!skill3Level.equals("0")) {
            tintColor = new Color();
            tintColor.set(0.78f, 0.3f, 0.3f, 1f);

            JsonValue monsterData = skillTable.get("skill3").get("level").get(skill3Level);
            skillDamageLevel = monsterData.getInt("data");
            effectDuration = monsterData.getFloat("data2");
            // Fixed roll argument that onDeath uses to start the aura; nothing counts it down.
            cooldown = 3f;

        }

        // These resources exist only for a positive damage level, which is also the only case
        // where onDeath can set effectActive, so draw never reaches them while they are null.
        if (skillDamageLevel > 0) {
            TextureRegion[] textureAtlas = new TextureRegion[9];
            TextureAtlas am = Assets.instance.get("image/effect/samuraiSkill.atlas", TextureAtlas.class);
            for (int i = 0; i < 9; i++) {
                textureAtlas[i] = am.findRegion("ef_3", i);
                if (i == 0) {
                    setBounds(0, 0, textureAtlas[i].getRegionWidth(), textureAtlas[i].getRegionHeight());
                }
            }
            // Nine frames at 0.1 s each give a 0.9 s loop; when it ends, draw resets animTime and
            // clears the hit list.
            effectAnimation = new Animation<TextureRegion>(0.1f, textureAtlas);

            hitBox = new Rectangle();
            hitBox.setSize(30, 40);  // initial range
            hitTargets = new Array<>();
        }
        if (wakeUp)
            wakeChance = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data") / 10;
        // Registered whatever the skill levels are, because stopAttack spawns this effect every
        // time.
        if (GameUtil.descriptionCache.get("SamuraiMasterSkill") == null) {
            Pools.set(SamuraiSkillEffect.class, new Pool<SamuraiSkillEffect>(2, 5) {
                @Override
                protected SamuraiSkillEffect newObject() {
                    GameUtil.discard("SamuraiMasterSkill newObject()!!");
                    return new  SamuraiSkillEffect();
                }
            });
            GameUtil.descriptionCache.put("SamuraiMasterSkill", "SamuraiMasterSkill");
        }


    }

    @Override
    public void stopAttack() {
        super.stopAttack();
        SamuraiSkillEffect effect = Pools.obtain(SamuraiSkillEffect.class);
        effect.activate(this, world);
        effect.placeAt(getX(),getY());

        Group gameStage = GameUtil.battleGroup;
        if(gameStage != null) gameStage.addActor(effect);
        Array<Actor> uiStage = GameUtil.uiStage;
        if(uiStage != null){
            uiStage.add(effect);
        }
        SoundManager.getInstance().playSound("launch8");
    }

    @Override
    public void startSkill(float x, float y) {
        super.startSkill(x, y);
        // While attacking2 is set, setTargetPosition still runs its base call but neither switches
        // to walking nor changes facing.
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
        facingLocked = false;

    }

    @Override
    public void updateTargetPoint() {
        float tx;
        // The target box sits 10 units further left when facing left: with x = 100 and width 60,
        // tx is 115 facing right and 105 facing left.
        if (facingRight) {
            tx = getX() + getWidth() / 2 - 15;
        } else {
            tx = getX() + getWidth() / 2 - 25;
        }

        bounds.setPosition(tx, getY() + 25f);
    }

    @Override
    public void drawBuff(Batch batch, float delta) {
        TextureRegion ef;
        float gy;
        // The power buff frame loops on effectTimer and is drawn 22 units right of the sprite's x
        // when facing right and 5 units when facing left, or not drawn when effects are hidden.
        if (facingRight) {
            if (GameUtil.hideEffects) return;
            ef = powerEffect.getKeyFrame(effectTimer, true);
            gy = getY();
            batch.draw(ef, getX() + 22, gy + 1.5f);
        } else {
            if (GameUtil.hideEffects) return;
            ef = powerEffect.getKeyFrame(effectTimer, true);
            gy = getY();
            batch.draw(ef, getX() + 5, gy + 1.5f);
        }
    }

    @Override
    public void positionHealthBar() {
        float ox;
        if (facingRight) {
            // The health bar anchor is 20 units left of the target box centre when facing right
            // and 40 units when facing left, and 35 units above the box top.
            ox = bounds.x + bounds.width / 2 - 20;
        } else {
            ox = bounds.x + bounds.width / 2 - 40;
        }
        healthBar.q0(ox, bounds.y + bounds.height + 35f);
    }


    @Override
    public void onDeath() {
        super.onDeath();
        // A missing, dead or silenced target ends the call after the base handler, so the counter,
        // the sound and the aura roll are all skipped.
        if (target == null || target.dead || target.isSilenced) return;

        boolean skill = false;
        // With frameCount 3, the first three calls raise frameIndex from 0 to 3; the fourth finds
        // 3 >= 3, resets it and casts the wave instead of a normal attack.
        if (skill1Damage > 0) {
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                skill = true;
            } else frameIndex++;
        }
        if (skill) {
            SamuraiFireWaveEffect e =  Pools.obtain(SamuraiFireWaveEffect.class);
            e.activate(this, world, 0);
            Group gameStage = GameUtil.battleGroup;
            if(gameStage != null) gameStage.addActor(e);
            Array<Actor> uiStage = GameUtil.uiStage;
            if(uiStage != null){
                uiStage.add(e);
            }
            // An awakened hero may add a second wave, activated with variant 1 instead of 0, on a
            // roll given wakeChance.
            if (this.wakeUp && GameUtil.rollOutOfTen(wakeChance)) {
                SamuraiFireWaveEffect e2 =  Pools.obtain(SamuraiFireWaveEffect.class);
                e2.activate(this, world, 1);
                Group gameStage2 = GameUtil.battleGroup;
                if(gameStage2 != null) gameStage2.addActor(e2);
                Array<Actor> uiStage2 = GameUtil.uiStage;
                if(uiStage2 != null){
                    uiStage2.add(e2);
                }
            }
        } else target.attack(this, target.monsterType);


        SoundManager.getInstance().playSoundIdleDefault("launch1");

        // The aura only starts when none is running, so a successful roll during an active aura
        // does not extend it.
        if (skillDamageLevel > 0 && !effectActive && GameUtil.rollOutOfTen(cooldown)) {
            effectActive = true;
            effectTimer2 = 0;
        }


    }

    @Override
    public void setTargetPosition(float x, float y) {
        super.setTargetPosition(x, y);
        if (attacking2) return;
        facingLocked = true;
        attacking = false;
        target = null;
        animState = 'W';
        // bounds must be refreshed before the facing test below reads its centre; the offset it
        // uses still comes from the previous facing.
        updateTargetPoint();

        facingRight = (bounds.x + bounds.width / 2 < targetPoint.x);

    }

    @Override
    public void draw(Batch batch, float delta) {

        if (effectActive) {

            // Update values
            if (!GameUtil.pauseFlag && !shotActive) {
                // Both timers use the frame time from Gdx.graphics rather than the delta argument,
                // and they stop while the game is paused or shotActive is set.
                effectTimer2 += Gdx.graphics.getDeltaTime();
                animTime += Gdx.graphics.getDeltaTime();
            }

            // On the frame that ends the aura, the back layer is still drawn, but the hit and
            // front-layer block after super.draw sees effectActive as false and is skipped.
            if (effectTimer2 >= effectDuration) {
                effectActive = false;
            }

            // This index is computed once per frame and reused after super.draw for the front
            // layer and for placing the hit box.
            effectFrame = effectAnimation.getKeyFrameIndex(animTime);
            // Frames 0-2 and 6+ are drawn behind the hero, frames 3-5 in front of it
            if (effectFrame == 0 || effectFrame == 1 || effectFrame == 2 || effectFrame >= 6) {
                TextureRegion frame;
                float gy;

                if (facingRight) {
                    if (!GameUtil.hideEffects) {
                        frame = effectAnimation.getKeyFrame(animTime, true);
                        gy = getY();
                        batch.draw(frame, getX() - 20, gy);
                    }
                } else {
                    if (!GameUtil.hideEffects) {
                        frame = effectAnimation.getKeyFrame(animTime, true);
                        gy = getY();
                        batch.draw(frame, getX() - 40, gy);
                    }
                }
            }
        }

        super.draw(batch, delta);

        if (effectActive && !shotActive) {

            // Hit each targetable monster in range once per animation loop
            for (int i = 0; i < world.size; i++) {

                Monster m = world.get(i);
                if (GameUtil.isTargetable(m)) {
                    if (m.getBounds().overlaps(hitBox) && !hitTargets.contains(m, true)) {
                        hitTargets.add(m);

                        // Skill damage, raised by bonusDefense against type 'B' monsters
                        long reduction = attackSpeedMs * skillDamageLevel / 100;
                        // Example: attackSpeedMs 250 at level 30 gives 250*30/100 = 75; against a
                        // 'B' monster with bonusDefense 20, 75*20/100 = 15 is added, for 90. Each
                        // division truncates.
                        if (m.monsterType == 'B' && bonusDefense > 0) reduction += reduction * bonusDefense / 100;
                        m.dealDamageWithEffect(getName(), reduction, false, tintColor, 'R');
                    }
                }
            }
            if (effectFrame == 3 || effectFrame == 4 || effectFrame == 5) {
                TextureRegion frame;
                float gy;

                if (facingRight) {
                    if (!GameUtil.hideEffects) {
                        frame = effectAnimation.getKeyFrame(animTime, true);
                        gy = getY();
                        batch.draw(frame, getX() - 20, gy);
                    }
                } else {
                    if (!GameUtil.hideEffects) {
                        frame = effectAnimation.getKeyFrame(animTime, true);
                        gy = getY();
                        batch.draw(frame, getX() - 40, gy);
                    }
                }
            }

            // Reset the hit list after the animation finishes
            if (effectAnimation.isAnimationFinished(animTime)) {
                animTime = 0f;
                // Entries are removed from the end so the remaining indices stay valid; animTime
                // restarts at 0 and drops any overshoot.
                for (int i = hitTargets.size; --i >= 0; ) {
                    hitTargets.removeIndex(i);
                }
            }

            float bx;
            // The hit box slides left as the frames advance: frame 0 puts it 90 units right of the
            // hero's x and frame 8 at +10, always 20 units up, whatever the facing.
            bx = getX() + 90 - effectFrame * 10;
            hitBox.setPosition(bx, getY() + 20);
        }
        // Runs on every frame, whether or not the aura is active.
        updateAi(batch);

    }

}
