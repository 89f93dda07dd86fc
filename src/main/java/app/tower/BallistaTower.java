/*
 * A straight-line projectile. fire places it and turns its sprite and hit polygon toward the
 * target, then stores the travel angle. Each update draws the sprite, advances one step along that
 * angle and moves the polygon with it. It then damages the first targetable monster the polygon
 * overlaps and finishes. While GameUtil.pauseFlag is set, movement and hit checks are skipped, but
 * the sprite is still drawn.
 */
package app.tower;

import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import f1.Batch;
import f1.Sprite;
import game.hero.Hero2;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import u1.Polygon;
import u1.Vector2;

public class BallistaTower extends BaseSkill {
    public Sprite weaponSprite;

    public BallistaTower() {
        super();
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("ballista1"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        o0(8);
        // 设置碰撞区域
        hitPolygon = new Polygon(new float[]{0, 0, N() - 18, 0, N() - 18, A(), 0, A()});
    }

    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target) {
        super.begin(caster, monsters, target);
        q0(x, y);
        // 计算中心点位置
        float centerX = O() + D();
        float centerY = Q() + E();

        // 子弹飞行方向
        point.set(target.x - centerX, target.y - centerY);
        // The same value goes to s0 and to the polygon's rotation, so the drawn sprite and the
        // collision shape stay aligned.
        float angle = point.f() - 360;
        s0(angle);
        hitPolygon.setRotation(angle);
        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - (getY() + getHeight() / 2),
                target.x - getX());
        // angle from MathUtils.atan2 is in radians; for a target 100 to the right and 100 above,
        // it is π/4, so each step moves equally in x and y. jumpHeight, passed through
        // GameUtil.scaleBoost, sets the length of that step.
        jumpHeight = caster.jumpHeight;
    }

    @Override
    public boolean isDone() {
        return this.finished;
    }

    @Override
    public void reset() {
        // Only finished is cleared; position, angle and damage are set again by the next fire.
        this.finished = false;
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        // super.update still runs on a finished shot; only drawing, movement and collision stop.
        if (finished) {
            return;
        }
        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        if (!GameUtil.pauseFlag) {
            // 处理运动
            float newX = O() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
            float newY = Q() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
            q0(newX, newY);

            // 处理碰撞体
            hitPolygon.j(newX, newY);

            // 飞出界面销毁技能
            destroyIfOffscreen(O(), Q());
            // 处理碰撞
            if (targets != null) {
                // Monsters are checked in list order and the method returns on the first overlap,
                // so one shot damages at most one monster.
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
