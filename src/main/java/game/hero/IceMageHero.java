/*
 * Ice hero that builds its walk and attack animations from texture atlases, reads per-level skill
 * values from skillTable, and spawns pooled ice effects. startSkill stores the chosen point in
 * walkPoint and switches to the attack animation. stopAttack then drops an IceCrystalSkill at that
 * point and, with wakeUp, may reset skillTimer to manaRegen on a GameUtil.rollOutOfTen roll.
 * onDeath counts frameIndex up toward frameCount and on each call launches an IceMageSkill2 at
 * targetPoint, flagged done on the call where the counter wraps.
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.IceCrystalSkill;
import game.skill.IceMageSkill2;

public class IceMageHero extends Hero2 {

    int skill3Damage = 0;
    float skill3Range = 0f;

    /**
     * Roll value for the skillTimer reset in stopAttack. With wakeUp it becomes the wake row's
     * data divided by ten in integer arithmetic, so data 35 gives 3.0.
     */
    private float wakeRadius = 3f;

    @Override
    public void loadAnimations(float startX, float startY, String heroName, b2.Array monsters) {
        // Kept so that the spawned skills receive the same monster list.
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
            for (int i = 0; i < count; i++)
                keyFrames[i] = atlas.findRegion("Attack", i);
            attackAnimation = new Animation<>(attackFrameDuration, keyFrames);
    }

    @Override
    public void loadFromConfig(String name, ResultSet rs) {
        super.loadFromConfig(name, rs);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();

        attackDelay = 4;
        // A level of "0" skips the lookup and leaves skill1Damage and frameCount untouched.
        if (!skill1Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
            skill1Damage = skillData.getInt("data")+bonusDamage;
            frameCount = skillData.getInt("data2");
        }

        if(!skill2Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = skillData.getInt("data")+bonusDamage;
            mpCost = skillData.getInt("mp");
        }

        // Skill 3 is read without a level check, so skill3Level must name a key in the table;
        // JsonValue.get returns null otherwise and getInt would then fail.
        JsonValue data = skillTable.get("skill3").get("level").get(skill3Level);
        skill3Damage = data.getInt("data");
        skill3Range = data.getFloat("data2");

        if(wakeUp){
            wakeRadius = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data")/10;
        }

        // register the skill pools only once
        if (GameUtil.descriptionCache.get("IceMageSkill") == null) {
            // Starts with capacity 4 and keeps at most 16 free objects. newObject logs through
            // GameUtil.discard each time the pool has to allocate.
            Pools.set(IceMageSkill2.class, new Pool<IceMageSkill2>(4,16) {
                @Override
                protected IceMageSkill2 newObject() {
                    GameUtil.discard("IceMageSkill newObject()!!");
                    return new IceMageSkill2();
                }
            });
            Pools.set(IceCrystalSkill.class,new Pool<IceCrystalSkill>(1,6) {
                @Override
                protected IceCrystalSkill newObject () {
                    GameUtil.discard("IceMageMasterSkill newObject()!!");
                    return new IceCrystalSkill();
                }
            });
            GameUtil.descriptionCache.put("IceMageSkill","IceMageSkill");
        }
    }
    @Override
    public void stopAttack() {
        super.stopAttack();

        // The crystal is placed at walkPoint, which startSkill set to the cast target.
        IceCrystalSkill skill = Pools.obtain(IceCrystalSkill.class);
        skill.start(this,world,skill3Damage,skill3Range);
        skill.moveTo(walkPoint.x,walkPoint.y);
        if(GameUtil.battleGroup !=null)
            GameUtil.battleGroup.addActor(skill);
        if(GameUtil.uiStage != null)
            GameUtil.uiStage.add(skill);
        SoundManager.getInstance().playSound("iceSkill");

        // Only with wakeUp: a successful roll sets skillTimer back to manaRegen.
        if (wakeUp && GameUtil.rollOutOfTen(wakeRadius)) {
            skillTimer = manaRegen;
        }
    }

    @Override
    public void startSkill(float targetX, float targetY) {
        super.startSkill(targetX, targetY);
        walkPoint.set(targetX,targetY);
        attacking = false;
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
    }

    @Override
    public void updateTargetPoint() {
        float x = getX() + getWidth() / 2 - 30;
        float y = getY() + getHeight() / 2 - 30;
        bounds.setPosition(x, y);
    }

    @Override
    public void onDeath() {
        super.onDeath();

        // With frameCount 3, frameIndex goes from 0 to 1 to 2 to 3 over three calls, and the
        // fourth call resets it to 0 with done true. The strong launch therefore comes every
        // frameCount + 1 calls.
        boolean done = false;
        if (skill1Damage > 0) {
            //主动技能
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                done = true;
            } else
                frameIndex++;
        }

        IceMageSkill2 skill = Pools.obtain(IceMageSkill2.class);
        // Every call launches one IceMageSkill2 at targetPoint; done and skill3Range are passed
        // through to it.
        skill.launch(this,world,targetPoint,done,skill3Range);
        addEffect(skill);
        if(GameUtil.uiStage != null)
            GameUtil.uiStage.add(skill);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);
        // Target search runs as part of every draw.
        findTarget(batch);
    }

}
