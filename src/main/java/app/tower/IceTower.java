/*
 * A straight-flying ice arrow. fire scales damage by the caster's skill1Damage percentage, stores
 * power and aims the sprite and travel angle at the target. Each update draws the arrow, moves it
 * one step unless paused and checks the screen edges. On the first targetable monster its hit area
 * touches, it applies either the ice element with power or plain damage, then finishes.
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
import u1.Vector2;
import app.monster2.SoundManager;

public class IceTower extends BaseSkill {
    public Sprite weaponSprite;
    /**
     * 冰元素效果强度
     */
    private float power = 1f;
    private boolean armed = false;

    public IceTower() {
        super();
        frameDuration = 0.25f;

        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("iceArrow"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        o0(8);
        hitArea.g(0, 0, N() - 20, A() - 15);
    }


    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target, float power) {
        super.begin(caster, monsters, target);
        this.power = power;
        // Example: damage 100 with skill1Damage 120 becomes 120.
        this.damage = this.damage * caster.skill1Damage / 100L;

        q0(x, y);

        hitArea.h(x, y);

        // 计算中心点位置
        float centerX = O();
        float centerY = Q();

        // 箭头飞行方向
        point.set(target.x - centerX, target.y - centerY);
        s0(point.f() - 360);

        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - getY(),
                target.x - getX());

        this.jumpHeight = caster.jumpHeight;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    @Override
    public void reset() {
        // Unlike the sibling towers, reset defers to the base class instead of only clearing
        // finished.
        super.reset();
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        if (finished) {
            return;
        }

        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // The pause check comes after drawing, so a paused arrow stays visible but does not move.
        if (GameUtil.pauseFlag) {
            return;
        }

        // 处理运动
        float newX = O() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
        float newY = Q() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
        q0(newX, newY);

        // 飞出界面销毁技能
        destroyIfOffscreen(newX, newY);

        // 处理碰撞
        if (targets != null) {
            for (int i = 0; i < targets.size; i++) {
                Monster monster = (Monster) targets.get(i);
                if (GameUtil.isTargetable(monster)) {
                    // 根据箭塔位置设置碰撞区域
                    hitArea.h(O() + 5, Q() + 20);
                    if (hitArea.f(monster.getBounds())) {
                        // 处理怪物类型
                        if (monster.monsterType == 'B' && !GameUtil.rollOutOfTen(1f)) {
                            dealDamage(monster);
                        } else {
                            applyElementDamage(monster, 'I', power);
                            SoundManager.getInstance().playSoundIdleDefault("ice");
                        }
                        // One hit ends the arrow, whichever branch ran.
                        finish();
                        return;
                    }
                }
            }
        }
    }
}
