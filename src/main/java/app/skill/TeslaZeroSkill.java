/*
 * Fires a pooled FireTower shot at the first targetable monster inside targetArea. targetArea is
 * created only in initAnimations, so initAnimations must run before loadAnimations, which sets the
 * circle's centre and its radius from maxHealth, including the skill4 bonus. draw picks the target
 * and starts the attack animation. updateAttackTimer fires through onDeath at frame index 6 and
 * calls resetAttack when the animation ends.
 */
package app.skill;

import app.db.ResultSet;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.FireTower;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TeslaZeroSkill extends Hero2 {
    /**
     * Stays null until initAnimations creates it; loadAnimations calls set on it.
     */
    public Circle targetArea=null;

    public TeslaZeroSkill() {
        hurtState='T';
        ranged=true;
    }

    @Override
    public void updateAttackTimer(Batch batch, float parentAlpha) {
        if (attackAnimation.isAnimationFinished(stateTime)) {
            // returning is cleared before resetAttack so that the next animation can fire again.
            returning=false;
            resetAttack();
        }else if (attackAnimation.getKeyFrameIndex(stateTime) >=6 && !returning) {//第七帧
            onDeath();
        }
    }

    @Override
    public void loadAnimations(float x, float y, String resUrl, b2.Array<Monster> targets) {
        world = targets;
        ranged=true;
        loadIdleAnimation(x,y,resUrl);
        animState='I';
        // Centre and radius are fixed here, after loadIdleAnimation has placed the sprite.
        targetArea.set(getX()+getWidth()/2,getY()+getHeight()/2,maxHealth);
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        //发射。
        if (GameUtil.descriptionCache.get("Tesla0Skill")==null){
            // The cache key makes the pool registration happen once, with capacity 3 and at most 8
            // free shots.
            Pools.set(FireTower.class,new Pool<FireTower>(3,8){
                @Override
                protected FireTower newObject() {
                    GameUtil.discard("Tesla0Skill newObject");
                    return new FireTower();
                }
            });
            GameUtil.descriptionCache.put("Tesla0Skill","Tesla0Skill");
        }
        // A skill4Level of "0" means locked; otherwise its 'data' widens the targeting radius.
        if (!skill4Level.equals("0")){
            JsonValue data = skillTable.get("skill4").get("level").get(skill4Level);
            maxHealth+=data.getInt("data");
        }
        targetArea=new Circle();
    }

    @Override
    public void onDeath() {
        returning = true;
        // fire receives the absolute target point rather than the relative vector.
        walkPoint.set(targetPoint.x,targetPoint.y);
        FireTower fire = Pools.obtain(FireTower.class);
        // The shot leaves 20 left of centre and 33 below the sprite's top.
        fire.fire(getX() + getWidth() / 2-20, getY() + getHeight() -33, this,world,walkPoint);
        x1.e_2 stage = GameUtil.battleGroup;
        if (stage != null) stage.G0(fire);
        if (GameUtil.uiStage != null) GameUtil.uiStage.add(fire);
        SoundManager.getInstance().playSoundIdleDefault("launch1");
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
        //自动选择一个怪物去杀。
        if (invincible && !attacking && world!=null && world.size>0) {
            if (GameUtil.pauseFlag) return;
            // onAttackStart runs before the search, so it is called even when no monster is in
            // range.
            onAttackStart();
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                if (GameUtil.isTargetable(enemy) && Intersector.overlaps(targetArea, enemy.getBounds())) {
                    invincible = false;
                    animState = 'A';
                    stateTime = 0;
                    Rectangle rectangle = enemy.getBounds();
                    // Example: bounds x=300, w=60 give 305; a monster near the edge that is not
                    // type 'B' and sits at x>=250 moves this to 205, and names starting with
                    // "goblin" add 10.
                    float xx=rectangle.x + rectangle.width / 2-25;
                    if (enemy.isNearEdge() && enemy.monsterType!='B' && enemy.getX()>=250)xx-=100;
                    if (enemy.getName().startsWith("goblin"))xx+=10;
                    setTargetPosition(xx, rectangle.y + rectangle.height / 2-25);
                    break;
                }
            }
        }
    }

}
