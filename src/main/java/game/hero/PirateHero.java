/*
 * Ranged pirate hero that throws pooled blades and bombs. It keeps a Group for dropped bombs and
 * builds eight-frame walk and throwing animations. In initAnimations it registers pools for
 * BombSkill2, BladeSkill and, with skill 1 learned, PirateSkillEffect, each guarded by its own
 * descriptionCache key. stopAttack throws one BladeSkill, plus a second with the flag false under
 * wakeUp. onDeath, for a live and unsilenced target, casts PirateSkillEffect when frameIndex wraps
 * past frameCount; otherwise it attacks and may drop a bomb. setTargetPosition walks toward a
 * point unless a cast is running, and draw runs updateAi each frame.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.BladeSkill;
import game.skill.BombSkill2;
import game.skill.PirateSkillEffect;

public class PirateHero extends Hero2 {

    /**
     * Receives the bombs dropped in onDeath; a null group only skips that add.
     */
    private Group stage;
    /**
     * Stays 30 until a learned skill 2 supplies data2; each BladeSkill receives it.
     */
    public int skill2Damage = 30;
    private int skill3Damage = 0;
    private float skill3Range = 0f;
    /**
     * Bomb-drop roll value. It applies even without wakeUp; with wakeUp it becomes the wake data
     * divided by ten in integer arithmetic, so 60 gives 6.0.
     */
    private float wakeCost = 4.5f;

    public PirateHero(Group stage) {
        this.stage = stage;
    }

    @Override
    public void loadAnimations(float startX, float startY, String heroName, b2.Array monsters) {
        // attackDelay is set while loading animations; the other skill values wait for
        // initAnimations.
        attackDelay = 5;
        world = monsters;
        loadIdleAnimation(startX, startY, heroName);
        //走动
        int count = 8;
        TextureRegion[] keyFrames = new TextureRegion[count];
        TextureAtlas atlas = Assets.manager.get("image/hero/" + heroName + "/walk.atlas", TextureAtlas.class);
        for (int i = 0; i < count; i++)
            keyFrames[i] = atlas.findRegion("Run", i);
        walkAnimation = new Animation<>(walkFrameDuration, keyFrames);
        //攻击
        count = 8;
        keyFrames = new TextureRegion[count];
        atlas = Assets.manager.get("image/hero/" + heroName + "/attack.atlas", TextureAtlas.class);
        // Attack frames use the "Throwing attack" regions, indices 0 to 7.
        for (int i = 0; i < count; i++)
            keyFrames[i] = atlas.findRegion("Throwing attack", i);
        attackAnimation = new Animation<>(attackFrameDuration, keyFrames);
    }

    @Override
    public void loadFromConfig(String name, ResultSet rs) {
        super.loadFromConfig(name, rs);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();

        // register each skill pool only once
        if (GameUtil.descriptionCache.get("PirateSkill0") == null) {
            // Each pool starts with capacity 1 and keeps at most 10 free objects.
            Pools.set(BombSkill2.class, new Pool<BombSkill2>(1, 10) {
                @Override
                protected BombSkill2 newObject() {
                    GameUtil.discard("PirateSkill0 newObject()!!");
                    return new BombSkill2();
                }
            });
            GameUtil.descriptionCache.put("PirateSkill0", "PirateSkill0");
        }

        if (!skill1Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
            skill1Damage = skillData.getInt("data") + bonusDamage;
            frameCount = skillData.getInt("data2");

            // This pool is registered only when skill 1 is learned, under its own key, so a later
            // pirate with skill 1 still registers it.
            if (GameUtil.descriptionCache.get("PirateSkill2") == null) {
                Pools.set(PirateSkillEffect.class, new Pool<PirateSkillEffect>(1, 10) {
                    @Override
                    protected PirateSkillEffect newObject() {
                        GameUtil.discard("PirateSkill2 newObject()!!");
                        return new PirateSkillEffect();
                    }
                });
                GameUtil.descriptionCache.put("PirateSkill2", "PirateSkill2");
            }
        }

        if (!skill2Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = skillData.getInt("data") + bonusDamage;
            skill2Damage = skillData.getInt("data2");
            mpCost = skillData.getInt("mp");
        }

        // Without skill 3, PirateSkillEffect is activated with damage 0 and range 0.
        if (!skill3Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
            skill3Damage = skillData.getInt("data");
            skill3Range = skillData.getFloat("data2");
        }

        if (wakeUp) {
            wakeCost = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data") / 10;
        }

        if (GameUtil.descriptionCache.get("PirateSkill1") == null) {
            Pools.set(BladeSkill.class, new Pool<BladeSkill>(1, 10) {
                @Override
                protected BladeSkill newObject() {
                    GameUtil.discard("PirateSkill1 newObject()!!");
                    return new BladeSkill();
                }
            });
            GameUtil.descriptionCache.put("PirateSkill1", "PirateSkill1");
        }
    }

    @Override
    public void stopAttack() {
        super.stopAttack();

        BladeSkill skill = Pools.obtain(BladeSkill.class);
        // The first blade is launched with flag true and the wakeUp blade below with false; both
        // carry skill2Damage.
        skill.launch(this, world, skill2Damage, true);
        if (GameUtil.battleGroup != null)
            GameUtil.battleGroup.addActor(skill);
        if (GameUtil.uiStage != null)
            GameUtil.uiStage.add(skill);

        if (wakeUp) {
            BladeSkill skill2 = Pools.obtain(BladeSkill.class);
            skill2.launch(this, world, skill2Damage, false);
            if (GameUtil.battleGroup != null)
                GameUtil.battleGroup.addActor(skill2);
            if (GameUtil.uiStage != null)
                GameUtil.uiStage.add(skill2);
        }
    }

    @Override
    public void startSkill(float targetX, float targetY) {
        super.startSkill(targetX, targetY);
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
        // facingLocked is cleared for the cast and set again by setTargetPosition when the hero
        // walks.
        facingLocked = false;
    }

    @Override
    public void updateTargetPoint() {
        float x = getX() + getWidth() / 2 - 17;
        float y = getY() + 10;
        bounds.setPosition(x, y);
    }

    @Override
    public void drawBuff(Batch batch, float parentAlpha) {
        float x;
        float y;
        // The buff is drawn only while GameUtil.hideEffects is off, at the same offset for both
        // facings.
        if (facingRight ? !GameUtil.hideEffects : !GameUtil.hideEffects) {
            x = getX() + 17;
            y = getY() - 5;
            batch.draw(powerEffect.getKeyFrame(effectTimer, true), x, y);
        }
    }

    @Override
    public void positionHealthBar() {
        if (facingRight) {
            // Facing right shifts the bar 27 left of the bounds centre, facing left shifts it 30;
            // both sit 45 above the bounds.
            healthBar.setPosition(bounds.x + bounds.width / 2 - 27, bounds.y + bounds.height + 45);
        } else {
            healthBar.setPosition(bounds.x + bounds.width / 2 - 30, bounds.y + bounds.height + 45);
        }
    }

    @Override
    public void onDeath() {
        super.onDeath();

        //若丧尸已死亡或被沉默则不处理动作。
        if (target == null || target.dead || target.isSilenced)
            return;
        // With frameCount 3, the fourth call resets frameIndex and casts; the three calls before
        // it attack normally.
        boolean available = false;
        if (skill1Damage > 0) {
            //主动技能
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                available = true;
            } else
                frameIndex++;
        }

        if (available) {
            SoundManager.getInstance().playSoundIdleDefault("launch6");

            PirateSkillEffect skill = Pools.obtain(PirateSkillEffect.class);
            // Skill 3 damage and range drive the cast, not skill1Damage.
            skill.activate(this, world, skill3Damage, skill3Range);
            if (GameUtil.battleGroup != null)
                GameUtil.battleGroup.addActor(skill);
            if (GameUtil.uiStage != null)
                GameUtil.uiStage.add(skill);
        } else {
            SoundManager.getInstance().playSoundIdleDefault("launch1");

            target.attack(this, target.monsterType);
            // If the inherited done flag is set, the hit still lands but no bomb roll happens.
            if (done)
                return;
            // Roll with wakeCost, 4.5 by default. A success obtains a bomb and adds it to the
            // stored group and the UI stage.
            if (GameUtil.rollOutOfTen(wakeCost)) {
                //有几率放下炸弹
                BombSkill2 skill = Pools.obtain(BombSkill2.class);
                skill.prepare(this, world, 0);
                if (stage != null)
                    stage.addActor(skill);
                if (GameUtil.uiStage != null)
                    GameUtil.uiStage.add(skill);
            }
        }
    }

    @Override
    public void setTargetPosition(float worldX, float worldY) {
        super.setTargetPosition(worldX, worldY);

        // During a cast only the superclass update applies; the walk state and facing are left
        // alone.
        if (attacking2)
            return;
        facingLocked = true;
        attacking = false;
        target = null;
        animState = 'W';
        //确定目标点坐标
        updateTargetPoint();
        //确定朝向
        if (bounds.x + bounds.width / 2 < targetPoint.x) {
            facingRight = true;
        } else {
            facingRight = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The AI update runs after super.draw on every draw.
        updateAi(batch);
    }
}
