/*
 * Melee knight hero that reads per-level skill values in initAnimations, lowers manaRegen by the
 * skill 3 value, and registers a pool of MineSkill effects. stopAttack places a mine at the hero's
 * centre carrying wakeDamage. onDeath, while the target is alive and not silenced, either places a
 * mine once frameIndex wraps past frameCount, or plays a normal hit and, with skill 4, adds
 * percentage damage that may crit. setTargetPosition turns the hero to walk toward a point unless
 * a cast is running, and draw drives updateAi every frame.
 */
package game.hero;

import app.db.ResultSet;
import app.game.GameUtil;
import app.monster2.SoundManager;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.MineSkill;

public class KnightHero extends Hero2 {
    private float skill3Damage = 0f;
    private float skill3Range = 1.4f;

    private int skill4Damage = 0;
    private int wakeDamage = 0;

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
            mpCost = skillData.getInt("mp");
        }

        JsonValue skillData = skillTable.get("skill3").get("level").get(skill3Level);
        skill3Damage = skillData.getFloat("data");
        skill3Range = skillData.getFloat("data2");
        // skill3Damage is only used to reduce regeneration: manaRegen 10 with data 2 leaves 8.
        manaRegen -= skill3Damage;

        if(!skill4Level.equals("0")) {
            skill4Damage = skillTable.get("skill4").get("level").get(skill4Level).getInt("data");
        }

        // wakeDamage stays 0 without wakeUp and is handed to the mine placed in stopAttack.
        if(wakeUp)  wakeDamage = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data");

        // register the skill pool only once
        if (GameUtil.descriptionCache.get("KnightSkillEffect") == null) {
            Pools.set(MineSkill.class,new Pool<MineSkill>(2,6) {
                @Override
                protected MineSkill newObject () {
                    GameUtil.discard("KnightSkillEffect newObject()!!");
                    return new MineSkill();
                }
            });
            GameUtil.descriptionCache.put("KnightSkillEffect","KnightSkillEffect");
        }
    }

    @Override
    public void stopAttack() {
        super.stopAttack();
        MineSkill skill = Pools.obtain(MineSkill.class);
        skill.prepareWithFlag(this,world,true,skill3Range);
        skill.placeAt(getX()+getWidth()/2+0,getY()+getHeight()/2,wakeDamage);
        // getStage() is used here, so the hero must already be on a stage when stopAttack runs.
        getStage().addActor(skill);
        SoundManager.getInstance().playSound("explosion1");
    }

    @Override
    public void startSkill(float targetX, float targetY) {
        super.startSkill(targetX, targetY);
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
        // Clearing facingLocked lets the hero turn during the cast; setTargetPosition sets it
        // again when the hero walks.
        facingLocked = false;
    }

    @Override
    public void updateTargetPoint() {
        float x = getX() + getWidth() / 2 - 15;
        float y = getY() + 30;
        bounds.setPosition(x, y);
    }

    @Override
    public void drawBuff(Batch batch, float parentAlpha) {
        TextureRegion powerEft;
        float x;
        float y;
        if(facingRight ? GameUtil.hideEffects : GameUtil.hideEffects)return;
        // Both facings use the same frame and the same y; only the x offset differs, 26 facing
        // right and 12 facing left.
        if (facingRight) {
            powerEft = powerEffect.getKeyFrame(effectTimer, true);
            x = getX() + 26;
            y = getY() + 9.5f;
        } else {
            powerEft = powerEffect.getKeyFrame(effectTimer, true);
            x = getX() + 12;
            y = getY() + 9.5f;
        }

        batch.draw(powerEft, x, y);
    }

    @Override
    public void positionHealthBar() {
        if (facingRight) {
            healthBar.setPosition(bounds.x + bounds.width / 2 - 25, bounds.y + bounds.height + 35);
        } else {
            healthBar.setPosition(bounds.x + bounds.width / 2 - 35, bounds.y + bounds.height + 35);
        }
    }

    @Override
    public void onDeath() {
        super.onDeath();

        //若丧尸已死亡或被沉默则不处理动作。
        if(target == null || target.dead || target.isSilenced)return;

        // With frameCount 2, calls three, six, nine and so on wrap the counter and place a mine
        // instead of a normal hit.
        boolean done = false;
        if (skill1Damage > 0) {
            //主动技能
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                done = true;
            } else
                frameIndex++;
        }

        if (done) {
            MineSkill skill = Pools.obtain(MineSkill.class);
            skill.prepare(this,world,skill3Range);
            if(GameUtil.battleGroup != null)
                GameUtil.battleGroup.addActor(skill);
            if(GameUtil.uiStage != null)
                GameUtil.uiStage.add(skill);
        } else {
            SoundManager.getInstance().playSoundIdleDefault("launch1");
            target.attack(this,target.monsterType);
            if(skill4Damage > 0){
                // Crit chance comes from offsetX divided by ten, so offsetX 25 rolls with 2.5.
                boolean crit = GameUtil.rollOutOfTen(offsetX/10f);
                // Example: attackSpeedMs 800 and skill4Damage 50 give 400. A 'B' target with
                // bonusDefense 20 raises this to 480, and a crit with aggroCount 50 then gives
                // 720.
                long damage = attackSpeedMs*skill4Damage/100;
                if(target.monsterType == 'B' && bonusDefense > 0){
                    damage+=damage*bonusDefense/100;
                }
                if(crit){
                    damage+=damage*aggroCount/100;
                    target.dealDamage(getHeroName(),damage,true);
                }else {
                    target.dealDamage(getHeroName(),damage,false);
                }
            }
        }
    }

    @Override
    public void setTargetPosition (float worldX, float worldY) {
        super.setTargetPosition(worldX,worldY);

        // During a cast only the superclass update applies; state and facing stay as startSkill
        // left them.
        if (attacking2)
            return;
        facingLocked = true;
        attacking = false;
        target = null;
        // Walking drops the current target and the attack state, and facing follows whether the
        // point lies right of the bounds centre.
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
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);
        // The AI update runs after super.draw on every draw.
        updateAi(batch);
    }
}
