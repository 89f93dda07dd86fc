/*
 * A straight-line arrow with an optional skill mode. fire aims the sprite and hit polygon at the
 * target and stores the travel angle. In skill mode it also scales damage by the caster's
 * skill1Damage percentage, lengthens the step by 0.5 and turns on a seven-frame overlay. Each
 * update draws the arrow, moves it one step unless paused and finishes it at the screen limits. It
 * also damages the first targetable monster the polygon touches.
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
import u1.Polygon;
import u1.Vector2;

public class BowTower extends BaseSkill {
    public Sprite weaponSprite;
    /**
     * Set by fire; when true, update draws the skill overlay animation on top of the arrow.
     */
    private boolean skillActive = false;

    public BowTower() {
        super();
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("bow"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        o0(8);
        // 设置碰撞区域
        hitPolygon = new Polygon(new float[]{0, 0, N() - 35, 0, N() - 35, A(), 0, A()});
        TextureRegion[] keyFrames = new TextureRegion[7];
        TextureAtlas textureAtlas = Assets.Assets.A("image/effect/tower/bowSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < keyFrames.length; i++) {
            // Frame indexes run from 1 to 7 (i + 1), and each frame lasts 0.15 s.
            keyFrames[i] = textureAtlas.q("pistol", i + 1);
        }
        animation = new Animation<>(0.15f, keyFrames);
    }

    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target, boolean isSkill) {
        super.begin(caster, monsters, target);
        this.skillActive = isSkill;
        this.jumpHeight = caster.jumpHeight;
        if (isSkill) {
            // Damage is scaled as a percentage: 200 with skill1Damage 150 becomes 300.
            this.damage = this.damage * caster.skill1Damage / 100L;
            // A larger jumpHeight gives a longer step per update through scaleBoost.
            jumpHeight += 0.5f;
        }
        q0(x, y);
        // 设置外形对象位置
        hitPolygon.j(x, y);
        // 计算中心点位置
        float centerX = O() + D();
        float centerY = Q() + E();

        // 子弹飞行方向
        point.set(target.x - centerX, target.y - centerY);
        float angle = point.f() - 360;
        // One value drives both s0 and the polygon's rotation, so the two stay aligned.
        s0(angle);
        hitPolygon.setRotation(angle);
        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - (getY() + getHeight() / 2),
                target.x - getX());

    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        if (finished) {
            return;
        }

        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        // 绘制技能特效
        if (skillActive && !GameUtil.hideEffects) {
            // Drawn at a fixed 90 by 30 size. x is shifted 40 left and y 4 down, and the origin is
            // shifted by the same amounts, so the pivot stays at O() + D(), Q() + E().
            batch.draw(animation.getKeyFrame(elapsed),
                    O() - 40, Q() - 4, D() + 40, E() + 4, 90, 30, I(), J(), H());
        }

        if (!GameUtil.pauseFlag) {
            // 处理运动
            float newX = O() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
            float newY = Q() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
            q0(newX, newY);

            // 处理碰撞体
            hitPolygon.j(newX, newY);

            // 出界限
            if (newY >= Assets.screenHeight || newY <= 0 || newX >= Assets.screenWidth || newX <= -30) {
                // The limits are the screen height, 0, the screen width and -30. finish does not
                // return, so the collision pass below still runs in this update.
                finish();
            }
            // 处理碰撞
            if (targets != null) {
                // The method returns on the first overlapping targetable monster, so one arrow
                // hits at most one monster.
                for (int i = 0; i < targets.size; i++) {
                    Monster monster = (Monster) targets.get(i);
                    if (GameUtil.isTargetable(monster)) {
                        if (monster.collidesWith(hitPolygon)) {
                            dealDamage(monster);
                            finish();
                            return;
                        }
                    }
                }
            }
        }
    }
}
