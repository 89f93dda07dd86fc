/*
 * Ninja hero that throws pooled NinjaSkill projectiles. initAnimations reads skill2Damage,
 * skill3Hits and skill3Range, which every launch receives. stopAttack fires three projectiles
 * fanned around the direction from the hero to targetPoint. onDeath, without calling
 * super.onDeath, fires one projectile at targetPoint. Once frameIndex wraps past frameCount it
 * fires three instead, or five if wakeUp also wins a roll.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import f1.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.NinjaSkill;

public class NinjaHero extends Hero2 {

    private int skill2Damage = 30;

    private int skill3Hits = 40;
    private float skill3Range = 3;

    /**
     * Roll value for the five-projectile volley. With wakeUp it becomes the wake data divided by
     * ten in integer arithmetic, so 45 gives 4.
     */
    private int wakeHits = 30;

    @Override
    public void loadFromConfig(String name, ResultSet rs) {
        super.loadFromConfig(name, rs);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();

        attackDelay = 7;

        if(!skill1Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill1").get("level").get(skill1Level);
            skill1Damage = skillData.getInt("data")+bonusDamage;
            frameCount = skillData.getInt("data2");
        }

        if(!skill2Level.equals("0")) {
            JsonValue skillData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = skillData.getInt("data")+bonusDamage;
            skill2Damage = skillData.getInt("data2");
            mpCost = skillData.getInt("mp");
        }

        JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
        skill3Hits = skillData.getInt("data");
        skill3Range = skillData.getFloat("data2");

        if(wakeUp) wakeHits = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data")/10;

        // register the skill pool only once
        if (GameUtil.descriptionCache.get("NinjaSkillEffect") == null) {
            Pools.set(NinjaSkill.class,new Pool<NinjaSkill>(2,6) {
                @Override
                protected NinjaSkill newObject () {
                    GameUtil.discard("NinjaSkillEffect newObject()!!");
                    return new NinjaSkill();
                }
            });
            GameUtil.descriptionCache.put("NinjaSkillEffect","NinjaSkillEffect");
        }
    }
    @Override
    public void stopAttack() {
        super.stopAttack();
        // Launch origin: ten to the right of the hero's centre and twenty below it.
        float x = getX()+getWidth()/2+10;
        float y = getY()+getHeight()/2-20;

        // Direction from the origin to targetPoint, in radians as MathUtils.atan2 returns it.
        float angle = MathUtils.atan2(targetPoint.y - y, targetPoint.x - x);
        for(int i = 0;i<3;i++) {
            // GameUtil.computeOffset turns the index of each of the three projectiles and the base
            // angle into the angle used just below.
            float dis = GameUtil.computeOffset(3, i, angle,0.0855f);

            // Each start point lies one Assets.unitScale from the origin along that angle.
            float cx = x+ MathUtils.cos(dis)*Assets.unitScale;
            float cy = y+MathUtils.sin(dis)*Assets.unitScale;
            // walkPoint is reused as the scratch start point for every launch.
            walkPoint.set(cx,cy);

            NinjaSkill skill = Pools.obtain(NinjaSkill.class);
            // stopAttack passes true for both flags and index 0 for all three projectiles; onDeath
            // passes false, done and its loop index.
            skill.launch(this, world,walkPoint, 0,true,true,skill2Damage,skill3Hits,skill3Range);
            if(GameUtil.battleGroup != null)
                GameUtil.battleGroup.addActor(skill);
            if(GameUtil.uiStage != null)
                GameUtil.uiStage.add(skill);
        }
        SoundManager.getInstance().playSound("launch4");
    }

    @Override
    public void startSkill(float targetX, float targetY) {
        super.startSkill(targetX, targetY);
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
    }

    @Override
    public void updateTargetPoint() {
        float x = getX() + getWidth() / 2 - 20;
        float y = getY() + getHeight() / 2 - 25;
        bounds.setPosition(x, y);
    }

    @Override
    public void onDeath() {
        int count = 1;

        boolean done = false;
        if (skill1Damage > 0) {
            //主动技能
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                done = true;
                // A wrapped counter raises the volley to three; with frameCount 4 this happens on
                // every fifth call.
                count = 3;
                if (wakeUp && GameUtil.rollOutOfTen(wakeHits)) {
                    count = 5;
                }
            } else
                frameIndex++;
        }

        float x = targetPoint.x;
        float y = targetPoint.y;
        // All projectiles in a volley start at targetPoint and differ only by their index.
        for (int i = 0; i < count; i++) {
            walkPoint.set(x, y);
            NinjaSkill skill = Pools.obtain(NinjaSkill.class);
            skill.launch(this, world,walkPoint, i, false,done,skill2Damage,skill3Hits,skill3Range);
            addEffect(skill);
            if(GameUtil.uiStage != null)
                GameUtil.uiStage.add(skill);
        }

        // One sound per volley at 0.6 volume, whatever the count.
        SoundManager.getInstance().playSoundIdleWithVolume("launch3",0.6f);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);
        findTarget(batch);
    }
}
