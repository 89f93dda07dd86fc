/*
 * Viking hero built on two pooled effects: a LaserSkill blast at the point picked by startSkill,
 * and a BerserkerSkill2 spawned on every onDeath call. initAnimations reads the skill and wake
 * values from skillTable and registers both pools under one cache key. startSkill stores the cast
 * point in walkPoint, and stopAttack then uses that point together with explosionRadius.
 */
package game.hero;

import app.db.ResultSet;
import app.game.GameUtil;
import app.monster2.SoundManager;
import f1.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.BerserkerSkill2;
import game.skill.LaserSkill;

public class VikingUnit extends Hero2 {
    /**
     * Blast radius passed to LaserSkill: 40 unless skill2 is learned, in which case it is skill2's
     * data2.
     */
    int explosionRadius = 40;
    int skill3Value = 0;
    float skill3Ratio = 0;
    /**
     * Stores the wake level's data value unchanged, where the other heroes divide it by 10; stays
     * 3 when not awakened.
     */
    private int wakeValue = 3;

    @Override
    public void loadFromConfig(String file, ResultSet rs) {
        super.loadFromConfig(file, rs);

    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        attackDelay = 7;
        if (!skill1Level.equals("0")) {

            JsonValue monsterData = skillTable.get("skill1").get("level").get(skill1Level);
            frameCount = monsterData.getInt("data2");
            skill1Damage = monsterData.getInt("data") + bonusDamage;
        }

        if (!skill2Level.equals("0")) {
            JsonValue monsterData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = monsterData.getInt("data") + bonusDamage;
            explosionRadius = monsterData.getInt("data2");
            mpCost = monsterData.getInt("mp");
        }

        if (!skill3Level.equals("0")) {
            JsonValue monsterData = skillTable.get("skill3").get("level").get(skill3Level);
            skill3Value = monsterData.getInt("data");
            // data2 is read as an int and widened to float.
            skill3Ratio = monsterData.getInt("data2");
        }

        if (wakeUp)
            wakeValue = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data");
        // One key guards both pools, so they are registered together or not at all.
        if (GameUtil.descriptionCache.get("VikingSkillEffect") == null) {
            Pools.set(BerserkerSkill2.class, new Pool<BerserkerSkill2>(3, 9) {
                @Override
                protected BerserkerSkill2 newObject() {
                    GameUtil.discard("VikingSkillEffect newObject");
                    return new  BerserkerSkill2();
                }
            });
            Pools.set(LaserSkill.class, new Pool<LaserSkill>(1, 5) {
                @Override
                protected LaserSkill newObject() {
                    GameUtil.discard("VikingMasterSkillEffect newObject()!!");
                    return new  LaserSkill();
                }
            });
            GameUtil.descriptionCache.put("VikingSkillEffect", "VikingSkillEffect");
        }

    }

    @Override
    public void stopAttack() {
        super.stopAttack();
        LaserSkill e =  Pools.obtain(LaserSkill.class);
        e.prepare(this, world);
        // walkPoint still holds the point from the last startSkill, so the blast lands where the
        // skill was aimed.
        e.activate(walkPoint.x, walkPoint.y, explosionRadius);
        Group gameStage = GameUtil.battleGroup;
        if(gameStage != null) gameStage.addActor(e);
        Array<Actor> uiStage = GameUtil.uiStage;
        if(uiStage != null){
            uiStage.add(e);
        }
        SoundManager.getInstance().playSoundWithFallback("explosion4", 2.0f);
    }


    @Override
    public void startSkill(float x, float y) {
        super.startSkill(x, y);
        walkPoint.set(x, y);
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
    }

    @Override
    public void updateTargetPoint() {
        // The target box sits 15 units left of and 30 units below the sprite centre, whatever the
        // facing.
        float tx = getX() + getWidth() / 2 - 15f;
        float ty = getY() + getHeight() / 2f - 30f;
        bounds.setPosition(tx, ty);
    }

    @Override
    public void onDeath() {
        // Each call spawns exactly one BerserkerSkill2 at targetPoint, and the counter only
        // decides the skill flag it gets: with frameCount 4, every fifth call passes true.
        boolean skill = false;

        if (skill1Damage > 0) {
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                skill = true;
            } else frameIndex++;
        }

        float tx = targetPoint.x;
        float ty = targetPoint.y;
        BerserkerSkill2 e =  Pools.obtain(BerserkerSkill2.class);
        e.prepare(this, world, targetPoint, skill, skill3Value, skill3Ratio, wakeValue);
        addEffect(e);
        Array<Actor> uiStage = GameUtil.uiStage;
        if(uiStage != null){
            uiStage.add(e);
        }
        SoundManager.getInstance().playSoundIdleWithVolume("launch2", 0.7f);
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        // Target searching runs after drawing, on every frame.
        findTarget(batch);

    }
}
