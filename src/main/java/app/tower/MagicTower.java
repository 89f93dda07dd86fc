/*
 * A piercing projectile started through the overridden begin. It scales damage by the caster's
 * skill1Damage percentage, starts beside the caster and aims at the target. Each update draws a
 * looping ten-frame animation, advances one step unless paused and finishes past the screen
 * limits. It damages each targetable monster its hit area touches. Its own targets list records
 * each damaged monster, and monsters for which targets.k(monster, true) is true are skipped.
 */
package app.tower;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import u1.Vector2;

/**
 * 魔法塔
 */
public class MagicTower extends BaseSkill {
    /**
     * Hides the base's targets: this list holds monsters already damaged, while super.targets
     * holds the candidates.
     */
    Array targets;

    public MagicTower() {
        super();
        targets = new Array();
        frameDuration = 0.15f;
        TextureRegion[] tempFrames = new TextureRegion[10];
        TextureAtlas atlas = Assets.Assets.A("image/effect/tower/magic1Skill.atlas", TextureAtlas.class);
        for (int i = 0; i < tempFrames.length; i++) {
            tempFrames[i] = atlas.o("dragonProyectil" + (i + 1));
            if (i == 0) {
                // The first frame's c() and b() values are passed to i0 once, before the hit area
                // is sized.
                i0(0, 0, tempFrames[i].c(), tempFrames[i].b());
            }
        }
        animation = new Animation<>(frameDuration, tempFrames);
        hitArea.g(0, 0, N() - 100, A() - 60);
    }

    /**
     * 魔法攻击
     */
    @Override
    public void begin(Hero2 caster, com.badlogic.gdx.utils.Array<Monster> monsters, com.badlogic.gdx.math.Vector2 target) {
        super.begin(caster, monsters, target);
        damage = damage * caster.skill1Damage / 100L;

        jumpHeight = caster.jumpHeight;
        // The start point comes from the caster, not from a passed position: caster.O() plus 10,
        // and caster.Q().
        q0(caster.O() + 10, caster.Q());

        // Cleared on each cast so records from an earlier cast do not carry over.
        targets.clear();

        // 计算中心点位置
        float centerX = O() + D();
        float centerY = Q() + E();

        // 箭头飞行方向
        point.set(target.x - centerX, target.y - centerY);
        s0(point.f() - 360);

        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - (getY() + getHeight() / 2),
                target.x - getX());
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());

        if (GameUtil.pauseFlag) {
            return;
        }

        // 位置移动
        float newX = O() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
        float newY = Q() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
        q0(newX, newY);

        // 消失设置
        if (newY >= Assets.screenHeight || newY <= -50 || newX >= Assets.screenWidth || newX <= -30) {
            // Limits are the screen height, -50, the screen width and -30. finish does not return,
            // so the hit check below still runs in this update.
            finish();
        }

        // 处理碰撞
        for (int i = 0; i < super.targets.size; i++) {
            Monster monster = (Monster) super.targets.get(i);
            if (GameUtil.isTargetable(monster)) {
                // 根据箭塔位置设置碰撞区域
                hitArea.h(O() + 50, Q() + 30);
                // A hit does not finish the projectile, so it keeps flying and can damage several
                // monsters.
                if (hitArea.f(monster.getBounds()) && !targets.k(monster, true)) {
                    targets.f(monster);
                    dealDamage(monster);
                }
            }
        }
    }
}
