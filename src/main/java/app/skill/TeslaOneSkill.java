/*
 * Fires one or two pooled IceTower shots toward the chosen monster, with each destination
 * projected out to distance Assets.scale from the skill's centre. draw chooses the first
 * targetable monster and starts the attack animation. updateAttackTimer fires at frame index
 * attackDelay and resets when the animation ends. initAnimations sets attackDelay to 5, reads
 * damage and radius from skill1's level data, and reads frameCount when skill5 is unlocked;
 * frameCount makes every (frameCount+1)th volley two shots.
 */
package app.skill;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.IceTower;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TeslaOneSkill extends Hero2 {
    private float radius = (0.5f);

    public TeslaOneSkill() {
        hurtState='T';
        ranged=true;
    }

    @Override
    public void updateAttackTimer(Batch batch, float parentAlpha) {
        if (attackAnimation.isAnimationFinished(stateTime)) {
            returning=false;
            resetAttack();
        }else if (attackAnimation.getKeyFrameIndex(stateTime) >=attackDelay && !returning) {
            onDeath();
        }
    }

    @Override
    public void loadAnimations(float x, float y, String resUrl, b2.Array<Monster> targets) {
        world = targets;
        ranged=true;
        loadIdleAnimation(x,y,resUrl);
        animState='I';
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        attackDelay=5;
        JsonValue data=skillTable.get("skill1").get("level").get(skill1Level);
        skill1Damage=data.getInt("data");
        // 'data2' is the radius handed to each IceTower shot.
        radius=data.getFloat("data2");
        // The cache key makes the pool registration happen once, with capacity 1 and at most 5
        // free shots.
        if (GameUtil.descriptionCache.get("Tesla1Skill")==null){
            Pools.set(IceTower.class,new Pool<IceTower>(1,5){
                @Override
                protected IceTower newObject() {
                    GameUtil.discard("Tesla1Skill newObject");
                    return new IceTower();
                }
            });
            GameUtil.descriptionCache.put("Tesla1Skill","Tesla1Skill");
        }
        maxHealth=Assets.scale;
        if (!skill5.equals("0")){
            data= skillTable.get("skill5").get("level").get(skill5);
            frameCount=data.getInt("data");
        }
    }

    @Override
    public void onDeath() {
        returning = true;
        // loops is the shot count for this volley; the frameIndex counter raises it to 2 once
        // frameCount plain volleys have passed.
        int loops=1;
        if (frameCount>0){
            if (frameIndex>=frameCount){
                    frameIndex=0;
                    loops=2;
            }else frameIndex++;
        }

        float angle,offset;
        float realX=getX() + getWidth() / 2;
        float realY=getY() + getHeight() / 2;
        // Angle in radians from the skill's centre to the target point stored by
        // setTargetPosition.
        angle = MathUtils.atan2(targetPoint.y-realY,
                targetPoint.x - realX);

        int i=0;
        while (i<loops) {
            //计算角度。
            offset = GameUtil.computeOffset(loops, i, angle, 0.047f);

            // Example: centre (100, 100), offset 0 and Assets.scale 800 give a destination of
            // (900, 100), so the shot flies along the aim line beyond a nearer monster.
            float x2 = realX + Assets.scale * MathUtils.cos(offset);
            float y2 = realY + Assets.scale * MathUtils.sin(offset);
            walkPoint.set(x2,y2);
            IceTower fire = Pools.obtain(IceTower.class);
            // Every shot starts at the same point, 10 left of centre and 35 below the sprite's
            // top.
            fire.fire(getX() + getWidth() / 2 -10, getY() + getHeight() -35, this,world,walkPoint,radius);
            x1.e_2 stage = GameUtil.battleGroup;
            if (stage != null) stage.G0(fire);
            if (GameUtil.uiStage != null) GameUtil.uiStage.add(fire);
            i++;
        }
        SoundManager.getInstance().playSoundIdleDefault("launch1");
    }

    @Override
    public void setTargetPosition(float x, float y) {
        super.setTargetPosition(x, y);
        float w = getX()+getOriginX();
        float h = getY()+getOriginY();
        // walkPoint keeps the vector to the target; unlike Magma and Mortar, this skill leaves the
        // sprite's rotation alone.
        walkPoint.set(targetPoint.x - w, targetPoint.y - h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        //自动选择一个怪物去杀。
        if (invincible && !attacking && world!=null && world.size>0) {
            if (GameUtil.pauseFlag) return;
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                if (GameUtil.isTargetable(enemy)) {
                    invincible = false;
                    animState = 'A';
                    stateTime = 0;
                    Rectangle rectangle = enemy.getBounds();
                    setTargetPosition(rectangle.x + rectangle.width / 2,
                            rectangle.y + rectangle.height / 2);
                    break;
                }
            }
        }
    }

}
