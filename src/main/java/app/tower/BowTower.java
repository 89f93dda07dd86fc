package app.tower;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.hero.Hero2;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

/**
 * Straight-flying projectile that stops at the first targetable monster it touches; a skill shot
 * also draws an extra looping effect behind it.
 */
public class BowTower extends BaseSkill {
    public Sprite weaponSprite;
    private boolean skillActive = false;

    public BowTower() {
        super();
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("bow"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        setOrigin(8);
        // 设置碰撞区域
        hitPolygon = new Polygon(new float[]{0, 0, getWidth() - 35, 0, getWidth() - 35, getHeight(), 0, getHeight()});
        TextureRegion[] keyFrames = new TextureRegion[7];
        TextureAtlas textureAtlas = Assets.Assets.get("image/effect/tower/bowSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < keyFrames.length; i++) {
            // Atlas frames are numbered from 1, so frame i reads index i + 1.
            keyFrames[i] = textureAtlas.findRegion("pistol", i + 1);
        }
        animation = new Animation<>(0.15f, keyFrames);
    }

    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target, boolean isSkill) {
        super.begin(caster, monsters, target);
        this.skillActive = isSkill;
        this.jumpHeight = caster.jumpHeight;
        if (isSkill) {
            // Integer scaling by a percentage, so 100 keeps the duration and 150 makes it half
            // again as long.
            this.attackSpeedMs = this.attackSpeedMs * caster.skill1Damage / 100L;
            jumpHeight += 0.5f;
        }
        setPosition(x, y);
        // 设置外形对象位置
        hitPolygon.setPosition(x, y);
        // 计算中心点位置
        float centerX = getX() + getOriginX();
        float centerY = getY() + getOriginY();

        // 子弹飞行方向
        point.set(target.x - centerX, target.y - centerY);
        // The heading is shifted by -360, a full turn, so it points the same way while staying in
        // a negative range.
        float angle = point.angle() - 360;
        setRotation(angle);
        hitPolygon.setRotation(angle);
        // 指向目标位置的角度
        this.angle = MathUtils.atan2(target.y - (getY() + getHeight() / 2),
                target.x - getX());

    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        if (finished) {
            return;
        }

        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        // 绘制技能特效
        if (skillActive && !GameUtil.hideEffects) {
            // The effect starts 40 units left and 4 units below the sprite so it trails behind the
            // projectile.
            batch.draw(animation.getKeyFrame(elapsed),
                    getX() - 40, getY() - 4, getOriginX() + 40, getOriginY() + 4, 90, 30, getScaleX(), getScaleY(), getRotation());
        }

        if (!GameUtil.pauseFlag) {
            // 处理运动
            float newX = getX() + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
            float newY = getY() + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);
            setPosition(newX, newY);

            // 处理碰撞体
            hitPolygon.setPosition(newX, newY);

            // 出界限
            if (newY >= Assets.screenHeight || newY <= 0 || newX >= Assets.screenWidth || newX <= -30) {
                // Left edge allows -30 so a projectile starting just off screen is not removed at
                // once.
                finish();
            }
            // 处理碰撞
            if (world != null) {
                for (int i = 0; i < world.size; i++) {
                    Monster monster = (Monster) world.get(i);
                    if (GameUtil.isTargetable(monster)) {
                        if (monster.collidesWith(hitPolygon)) {
                            // Only one monster is hit; returning here skips the rest of the loop.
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
