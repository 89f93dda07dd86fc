/*
 * Hits several monsters in a circle at once. draw fills targets with up to frameCount targetable
 * monsters that overlap targetArea, and starts the attack animation if it found any. onDeath then
 * spawns a TeslaLazerSkill beam for each stored monster, applies damage directly and clears each
 * slot. Base damage is attackSpeedMs scaled by skill1's percentage and kept in lifetime. It is
 * raised for monsterType 'B' and on a successful roll. Beams are passed to the owner given to the
 * constructor.
 */
package app.skill;

import app.db.ResultSet;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.TeslaLazerSkill;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;

public class TeslaTwoSkill extends Hero2{
    /**
     * Sized to frameCount in initAnimations; holds this attack's picks, with null in unused slots.
     */
    public Monster[] targets;
    /**
     * Centred on the skill with radius maxHealth when loadAnimations runs, so skill5's bonus only
     * counts if initAnimations ran first.
     */
    private Circle targetArea =new Circle();
    x1.e_2 owner;

    public TeslaTwoSkill(x1.e_2 owner) {
        hurtState='T';
        ranged=true;
        this.owner=owner;
    }


    @Override
    public void loadAnimations(float x, float y, String resUrl, b2.Array<Monster> targets) {
        world = targets;
        ranged=true;
        loadIdleAnimation(x,y,resUrl);
        animState='I';
        targetArea.set(getX()+getWidth()/2,getY()+getHeight()/2,maxHealth);
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        attackDelay=6;
        if (GameUtil.descriptionCache.get("Tesla2Skill")==null){
            Pools.set(TeslaLazerSkill.class,new Pool<TeslaLazerSkill>(3,10){
                @Override
                protected TeslaLazerSkill newObject() {
                    GameUtil.discard("Tesla2Skill newObject");
                    return new TeslaLazerSkill();
                }
            });
            GameUtil.descriptionCache.put("Tesla2Skill","Tesla2Skill");
        }
        JsonValue data=skillTable.get("skill1").get("level").get(skill1Level);
        skill1Damage=data.getInt("data");
        // frameCount, the number of monsters one attack can hit, comes from 'data2' and also fixes
        // the array length.
        targets=new Monster[frameCount=data.getInt("data2")];
        // Example: attackSpeedMs 200 and skill1 data 150 give 200*150/100 = 300, stored in both
        // fields; lifetime keeps it so draw can restore attackSpeedMs at each attack.
        lifetime=attackSpeedMs=attackSpeedMs*skill1Damage/100;
        if (!skill5.equals("0")){
            data= skillTable.get("skill5").get("level").get(skill5);
            maxHealth+=data.getInt("data");
        }
    }

    @Override
    public void onDeath() {
        for (int i=0;i<targets.length;i++){
            Monster enemy=targets[i];
            // Slots can be null when fewer monsters were found, and a stored monster may have
            // stopped being targetable since draw picked it.
            if (enemy!=null && GameUtil.isTargetable(enemy)) {
                TeslaLazerSkill ice = Pools.obtain(TeslaLazerSkill.class);
                float rx,ry,off;
                if (enemy.getBounds().d()>=450){
                    rx=getX() + getWidth() / 2  +10;
                    ry=getY() + getHeight();
                    off=35;
                }else{
                    rx=getX() + getWidth() / 2 +22;
                    ry=getY() + getHeight();
                    off=33;
                }
                // The beam starts near the top centre of the skill, using offsets chosen from the
                // monster's bounds.
                ice.fire(rx,ry - off, enemy);
                owner.G0(ice);
                if (GameUtil.uiStage != null) GameUtil.uiStage.add(ice);
                long power=attackSpeedMs;
                // Example: power 300 with bonusDefense 20 against monsterType 'B' becomes 360; a
                // successful roll with aggroCount 50 then makes it 540, and b is passed on with
                // the damage.
                if (bonusDefense>0 && enemy.monsterType=='B') power+=power*bonusDefense/100;
                boolean b=GameUtil.rollOutOfTen(offsetX/10f);
                if (b) power+=power*aggroCount/100;
                GameUtil.discard("power=>"+power);
                enemy.dealDamage(getName(),power,b);
            }
            // Each slot is cleared after use, so the next attack starts from an empty list.
            targets[i]=null;
            // The sound plays once per slot, whether or not that slot held a monster.
            SoundManager.getInstance().playSoundIdleWithVolume("launch5",0.65f);
        }
    }

    @Override
    public void setTargetPosition(float x, float y) {
        super.setTargetPosition(x, y);
        float w = getX()+getOriginX();
        float h = getY()+getOriginY();//世界坐标系
        walkPoint.set(targetPoint.x - w, targetPoint.y - h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (invincible && !attacking){
            if (world!=null && world.size>0) {
                if (GameUtil.pauseFlag) return;
                int found=0;
                for (int i = 0; i < world.size; i++) {
                    Monster enemy = world.get(i);
                    if (GameUtil.isTargetable(enemy) && Intersector.overlaps(targetArea, enemy.getBounds())){
                        targets[found]=enemy;
                        found++;
                        // Stopping at frameCount, the array length, keeps found within bounds.
                        if (found>=frameCount) break;
                    }
                }
                if (found>0) {
                    invincible = false;
                    animState = 'A';
                    stateTime = 0;
                    // attackSpeedMs is restored from lifetime before each attack, so the damage
                    // base is the scaled value from initAnimations.
                    attackSpeedMs=lifetime;
                }
            }
        }
    }

}
