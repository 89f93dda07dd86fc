/*
 * Launches pooled MortarTower shells. draw picks the first monster that is alive, not silenced, at
 * least 20 left of Assets.scale, and not overlapping targetArea. It aims just below that monster
 * and starts the attack animation. updateAttackTimer fires one shell at frame index 6 and resets
 * when the animation ends. Each shell carries splashWidth and extraDamage. targetArea's radius is
 * copied from maxHealth in loadAnimations, so it is 600 only if initAnimations has already run.
 */
package app.skill;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.MortarTower;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MortarSkill extends Hero2 {
    /**
     * A circle centred on the skill; monsters overlapping it are passed over when choosing a
     * target.
     */
    public Circle targetArea =new Circle();
    /**
     * Bonus damage from skill4's level data, left at 0 while skill4Level is "0".
     */
    public int extraDamage=0;

    public MortarSkill() {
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
        setOrigin(1);
        animState='I';
        // The centre is taken after loadIdleAnimation has positioned the sprite; the radius is
        // whatever maxHealth holds at this point.
        targetArea.set(getX()+getWidth()/2,getY()+getHeight()/2,maxHealth);
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The cache key makes the pool registration happen once, with capacity 1 and at most 3
        // free shells.
        if (GameUtil.descriptionCache.get("MortarSkillEffect")==null){
            Pools.set(MortarTower.class,new Pool<MortarTower>(1,3){
                @Override
                protected MortarTower newObject() {
                    GameUtil.discard("MortarSkillEffect newObject");
                    return new MortarTower();
                }
            });
            GameUtil.descriptionCache.put("MortarSkillEffect","MortarSkillEffect");
        }
        splashWidth=100;
        maxHealth=600;
        if (!skill4Level.equals("0")) extraDamage=skillTable.get("skill4").get("level").get(skill4Level).getInt("data");
    }

    @Override
    public void onDeath() {
        returning = true;
        // fire receives the absolute target point rather than the relative vector stored by
        // setTargetPosition.
        walkPoint.set(targetPoint.x,targetPoint.y);
        MortarTower fire = Pools.obtain(MortarTower.class);
        fire.fire(getX() + getWidth() / 2, getY() + getHeight() /2 , this,world,walkPoint,splashWidth,extraDamage);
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
        // The sprite faces the target; a rotation of angle-360 points the same way as the angle
        // itself.
        this.setRotation(walkPoint.angle()-360);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (animState == 'I' && knockback>=1.5f){
            setRotation(0);
        }
        //自动选择一个怪物去杀。
        if (invincible && !attacking && world!=null && world.size>0) {
            if (GameUtil.pauseFlag) return;
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                // Eligible monsters are alive, not silenced, and at x no greater than
                // Assets.scale-20.
                if (!enemy.dead && !enemy.isSilenced && enemy.getX() <= Assets.scale-20) {
                    if (!Intersector.overlaps(targetArea, enemy.getBounds())){
                        invincible = false;
                        animState = 'A';
                        stateTime = 0;
                        Rectangle rectangle = enemy.getBounds();
                        float xx=rectangle.x;
                        // Example: a monster at x=300 that is near the edge aims at 210, a
                        // dragonBoss at 300 aims at 350, and others aim at 300; each aim point is
                        // 5 below the bottom of the bounds.
                        if (enemy.isNearEdge())xx-=90;
                        else if (enemy.getName().equals("dragonBoss")) xx+=50;
                        setTargetPosition(xx, rectangle.y-5);
                        break;
                    }
                }
            }
        }
    }

    /** Blast width handed to each shell (set in initAnimations). */
    public int splashWidth = 0;
}
