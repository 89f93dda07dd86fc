/*
 * A projectile with two sizes that turns into an impact animation on contact. fire scales damage
 * by the caster's skill1Damage percentage, picks the small or big hit area, loads the big
 * animation the first time it is needed, aims at the target and resets the attack state. Each
 * update draws the flying sprite and moves it one step while testing monsters. On contact,
 * attacking becomes true and applyElementDamage runs with 'W' and range. The 15-frame small or
 * 9-frame big animation then plays on elapsed13, and finish follows when it ends.
 */
package app.tower;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.Sprite;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import u1.Vector2;
import com.badlogic.gdx.Gdx;

/**
 * 岩浆炮塔
 */
public class MagmaTower extends BaseSkill {
    public Sprite weaponSprite;
    /**
     * Impact animation clock, reset by fire and advanced only after contact.
     */
    private float elapsed13 = 0f;
    private Animation<TextureRegion> smallFrames;
    private Animation<TextureRegion> bigFrames;
    /**
     * Chosen by each fire. It selects the hit area size, hit offsets, animation and draw offsets,
     * and whether more than one monster is affected.
     */
    boolean big;
    /**
     * Passed as the strength argument to applyElementDamage with element 'W'.
     */
    private float range = 0.5f;

    public MagmaTower() {
        super();
        big = false;
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("magma"));
        o0(1);
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());

        frameDuration = 0.035f;

        // 小动画
        TextureRegion[] tempFrames = new TextureRegion[15];
        TextureAtlas atlas = Assets.Assets.A("image/effect/tower/magmaSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < tempFrames.length; i++) {
            tempFrames[i] = atlas.q("ef_22", i);
        }
        smallFrames = new Animation<>(frameDuration, tempFrames);

        // Small size by default, matching what fire sets for a non-big shot.
        hitArea.j(25, 22);
    }

    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target, float range, boolean big) {
        super.begin(caster, monsters, target);
        this.range = range;
        damage = damage * caster.skill1Damage / 100L;
        this.big = big;
        q0(x, y);
        if (big) {
            hitArea.j(55, 55);
            // 首次使用时加载大动画
            if (bigFrames == null) {
                TextureRegion[] frames = new TextureRegion[9];
                TextureAtlas atlas = Assets.Assets.A("image/effect/tower/magmaSkill1.atlas", TextureAtlas.class);
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = atlas.q("shotgun_hit", i);
                }
                bigFrames = new Animation<>(0.065f, frames);
            }
        } else {
            hitArea.j(25, 22);
        }
        // 计算中心点位置
        float centerX = O() + D();
        float centerY = Q() + E();

        // 箭头飞行方向
        point.set(target.x - centerX, target.y - centerY);
        s0(point.f() - 360);

        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - getY(),
                target.x - getX());

        jumpHeight = caster.jumpHeight;
        // 设置技能还未使用
        attacking = false;
        // 时间清空
        elapsed13 = 0f;
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        if (finished) {
            return;
        }

        // 绘制特效
        if (!attacking && !GameUtil.hideEffects) {
            // The 52 added to x is taken back from originX, so the pivot stays at getX() +
            // getOriginX(). With originX 60, for example, it draws at x + 52 with origin 8, giving
            // the same pivot.
            batch.draw(weaponSprite, getX() + 52, getY(), getOriginX() - 52, getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }

        // A paused shot stays visible in flight, but the impact animation neither advances nor
        // draws while paused.
        if (GameUtil.pauseFlag) {
            return;
        }

        // 飞出界面销毁技能
        destroyIfOffscreen(O(), Q());
        // Once attacking is true, movement and hit tests stop and the shot stays where it landed.
        if (targets != null && !attacking) {
            // 处理运动
            float newX = O() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
            float newY = Q() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
            q0(newX, newY);
            // 处理碰撞
            if (big) {
                // The big area sits 25 right of the position; the small one sits 30 right and 10
                // up.
                hitArea.h(O() + 25, Q());
            } else {
                hitArea.h(O() + 30, Q() + 10);
            }
            for (int i = 0; i < targets.size; i++) {
                Monster monster = (Monster) targets.get(i);
                if (GameUtil.isTargetable(monster)) {
                    if (hitArea.f(monster.getBounds())) {
                        attacking = true;
                        applyElementDamage(monster, 'W', range);
                        // A small shot stops at its first hit. A big one goes on through the list
                        // and applies the effect to every overlapping monster in this step.
                        if (!big) {
                            break;
                        }
                    }
                }
            }
        }

        // 进入动画阶段
        if (attacking) {
            // Frame time comes from Gdx.graphics, not from the delta argument.
            elapsed13 += Gdx.graphics.getDeltaTime();
            if (big) {
                // While bigFrames.f(elapsed13) is false, the frame is drawn and update returns
                // early. The first time it is true, control falls through to finish; the small
                // branch works the same way.
                if (!bigFrames.f(elapsed13)) {
                    if (!GameUtil.hideEffects) batch.draw(bigFrames.getKeyFrame(elapsed13), getX() + 30, getY() - 30);
                    return;
                }
            } else {
                if (!smallFrames.f(elapsed13)) {
                    if (!GameUtil.hideEffects) batch.draw(smallFrames.getKeyFrame(elapsed13), getX() + 10, getY() - 25);
                    return;
                }
            }
            finish();
        }
    }
}
