/*
 * Fires pooled MagmaTower projectiles at monsters. draw picks the first targetable monster while
 * the skill is ready, turns the sprite toward it and switches to the attack animation.
 * updateAttackTimer then calls onDeath at frame index 4 and calls resetAttack when the animation
 * ends. initAnimations reads damage and radius from skillTable and registers the MagmaTower pool
 * while descriptionCache lacks its key. With skill5 unlocked, frameCount controls how often a shot
 * carries the roundabout flag.
 */
package app.skill;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.MagmaTower;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MagmaSkill extends Hero2 {
    float radius = 0.5f;

    public MagmaSkill() {
        hurtState = 'T';
        ranged = true;
    }

    @Override
    public void updateAttackTimer(Batch batch, float parentAlpha) {
        //火山石。技能等级影响。基本上都抨击到首个目标。
        if (attackAnimation.isAnimationFinished(stateTime)) {
            // returning is cleared before resetAttack so that the next cycle can fire again at
            // frame 4.
            returning=false;
            resetAttack();
        }else if (attackAnimation.getKeyFrameIndex(stateTime) >=4 && !returning) {//第五帧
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
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // In skill1's level data, 'data' is the damage and 'data2' the radius passed to each
        // projectile.
        JsonValue data=skillTable.get("skill1").get("level").get(skill1Level);
        skill1Damage=data.getInt("data");
        radius=data.getFloat("data2");
        // The cache key marks the pool as registered, so later instances reuse one pool that
        // starts with capacity 3 and keeps at most 6 free objects.
        if (GameUtil.descriptionCache.get("MagmaSkillEffect")==null){
            Pools.set(MagmaTower.class,new Pool<MagmaTower>(3,6){
                @Override
                protected MagmaTower newObject() {
                    GameUtil.discard("MagmaSkillEffect newObject");
                    return new MagmaTower();
                }
            });
            GameUtil.descriptionCache.put("MagmaSkillEffect","MagmaSkillEffect");
        }
        maxHealth=Assets.scale;
        // A skill5 value of "0" means locked; any other value is used as a level key to read the
        // shot count.
        if (!skill5.equals("0")){
            data= skillTable.get("skill5").get("level").get(skill5);
            frameCount=data.getInt("data");
        }
    }

    @Override
    public void onDeath() {
        returning = true;
        boolean roundabout=false;
        //火山石
        if (frameCount>0){
            if (frameIndex>=frameCount){
                frameIndex=0;
                roundabout=true;
            }else frameIndex++;
        }
        // The relative vector from setTargetPosition is replaced with the absolute target point
        // handed to fire.
        walkPoint.set(targetPoint.x,targetPoint.y);
        MagmaTower fire = Pools.obtain(MagmaTower.class);
        fire.fire(getX() + getWidth() / 2, getY() + getHeight() / 2 -6, this,world,walkPoint,radius,roundabout);
        x1.e_2 stage = GameUtil.battleGroup;
        if (stage != null) stage.G0(fire);
        if (GameUtil.uiStage != null) GameUtil.uiStage.add(fire);
        SoundManager.getInstance().playSoundIdleDefault("launch1");
    }

    @Override
    public void setTargetPosition(float x, float y) {
        super.setTargetPosition(x, y);
        float w = getX()+getOriginX();
        float h = getY()+getOriginY();
        // walkPoint holds the vector from the origin to the target. Example: a target straight
        // above gives an angle of 90, and the rotation of -270 faces the same way.
        walkPoint.set(targetPoint.x - w, targetPoint.y - h);
        this.setRotation(walkPoint.angle()-360);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Once idle with knockback at 1.5 or more, the sprite turns back to its unrotated pose.
        if (animState == 'I' && knockback>=1.5f){
            setRotation(0);
        }
        //自动选择一个怪物去杀。
        if (invincible && !attacking && world!=null && world.size>0) {
            if (GameUtil.pauseFlag) return;
            onAttackStart();
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                if (GameUtil.isTargetable(enemy)) {
                    invincible = false;
                    animState = 'A';
                    stateTime = 0;
                    Rectangle rectangle = enemy.getBounds();
                    // Aims 20 units below the monster's centre.
                    setTargetPosition(rectangle.x + rectangle.width / 2,
                            rectangle.y + rectangle.height / 2-20);
                    break;
                }
            }
        }
    }
}
