/*
 * Runs a self-aimed area blast driven entirely from draw. When the skill is ready and not
 * mid-sequence, draw centres a 150x150 attackArea on the first targetable monster and starts the
 * sequence. Each unpaused frame advances touchTime. Once the hit animation reaches frame 8,
 * energyTime advances too, and at energy frame 5 every targetable monster overlapping attackArea
 * is attacked, with effectFired stopping repeats. When the glow animation ends, resetAttack is
 * called. initAnimations must run before draw, because draw reads both animations and attackArea's
 * size.
 */
package app.skill;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class EnergyBlastSkill extends Hero2 {
    private Animation<TextureRegion> energyAnimation;
    private Animation<TextureRegion> touchAnimation;
    private float energyTime = 0;
    float touchTime = 0;
    /**
     * Latched once damage lands in the current blast, so later frames whose index is still 5 or
     * more do not hit the same monsters again.
     */
    boolean effectFired=false;

    public EnergyBlastSkill() {
        hurtState='T';
        ranged=true;
    }

    @Override
    public void updateAttackTimer(Batch batch, float parentAlpha) {
        //攻击由draw处理。
    }

    @Override
    public void loadAnimations(float x, float y, String resUrl, b2.Array<Monster> targets) {
        world = targets;
        ranged=true;
        // Clearing returning lets a reused skill start idle; if it stayed true, draw would never
        // select a target.
        effectFired=false;
        returning=false;
        loadIdleAnimation(x,y,resUrl);
        setOrigin(1);
        animState='I';
        maxHealth=1400;
    }

    @Override
    public void loadFromConfig(String code, ResultSet resultSet) {
        super.loadFromConfig(code,resultSet);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        //发光。
        TextureRegion[] energyFrames=new TextureRegion[22];
        // Both atlases come from the shared asset manager, so they must already be loaded; each
        // needs regions named energy0 through energy21.
        TextureAtlas energyAtlas = Assets.assetManager.get("image/effect/tower/magic2Skill.atlas", TextureAtlas.class);
        for (int i = 0; i < 22; i++)energyFrames[i]=energyAtlas.findRegion("energy"+i);
        // At 0.04 s per frame the 22-frame glow lasts 0.88 s, and damage lands when frame 5 is
        // reached, about 0.2 s in.
        energyAnimation = new Animation(0.04f,energyFrames);

        // Set before touchAnimation is built, because the animation uses it: 22 frames at 0.035 s
        // last 0.77 s, and the glow starts at frame 8, about 0.28 s in.
        touchFrameTime=0.035f;
        //还有一个击中的动画
        TextureRegion[] crackFrames=new TextureRegion[22];
        TextureAtlas touchAtlas = Assets.assetManager.get("image/effect/other/touchSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < 22; i++)crackFrames[i]=touchAtlas.findRegion("energy"+i);
        touchAnimation = new Animation(touchFrameTime,crackFrames);
        // 150x150 matches the -75 offsets in draw, which centre this box on the chosen monster.
        attackArea.setSize(150,150);
    }

    @Override
    public void setTargetPosition(float x, float y) {
        super.setTargetPosition(x, y);
        attackArea.setPosition(x,y);
        SoundManager.getInstance().playSoundIdleDefault("magic2");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        //自动选择一个怪物去杀。
        if (invincible && !returning && !attacking && world!=null && world.size>0 && !GameUtil.pauseFlag) {
            onAttackStart();
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                if (GameUtil.isTargetable(enemy)) {
                    invincible = false;
                    attacking = true;
                    returning=true;
                    effectFired=false;
                    touchTime=0;
                    // All timers restart together, so both animations play from frame 0 for the
                    // new target.
                    energyTime=knockback=stateTime=0;
                    Rectangle rectangle = enemy.getBounds();
                    // Example: bounds x=200, y=100, w=40, h=60 give (145, 55), so the 150-wide box
                    // spans 145..295 and is centred on (220, 130).
                    setTargetPosition(rectangle.x + rectangle.width / 2-75,
                            rectangle.y + rectangle.height / 2-75);
                    break;
                }
            }
        }
        if (returning && attacking){
            knockback=0;
            // Timers advance only while unpaused, so a pause freezes the blast on its current
            // frame.
            if (!GameUtil.pauseFlag)touchTime+= Gdx.graphics.getDeltaTime();
            if (!touchAnimation.isAnimationFinished(touchTime) && !GameUtil.hideEffects){
                batch.draw(touchAnimation.getKeyFrame(touchTime), getX()-39, getY()-35 );//获取当前帧的纹理对象
            }
            // After the hit animation finishes, its key frame index stays at the last frame (21),
            // so energyTime keeps advancing until the glow ends.
            if (touchAnimation.getKeyFrameIndex(touchTime)>=8) {
                if (!GameUtil.pauseFlag)energyTime += Gdx.graphics.getDeltaTime();
                if (!energyAnimation.isAnimationFinished(energyTime)) {
                    if (!GameUtil.hideEffects) {
                        TextureRegion currentFrame = energyAnimation.getKeyFrame(energyTime);
                        batch.draw(currentFrame, attackArea.x - 150, attackArea.y);
                    }
                    int frameIndex = energyAnimation.getKeyFrameIndex(energyTime);
                    // The check uses >= rather than ==, so a large frame delta that skips index 5
                    // still fires the damage.
                    if (!effectFired && frameIndex>=5) {
                        effectFired=true;
                        for (int i = 0; i < world.size; i++) {
                            Monster enemy = world.get(i);
                            if (GameUtil.isTargetable(enemy) && attackArea.overlaps(enemy.getBounds())) {
                                enemy.attack(this, enemy.monsterType);
                            }
                        }
                    }
                }else resetAttack();
            }
        }

    }


    /** Frame time of the hit animation (set in initAnimations). */
    float touchFrameTime = 0;
}
