/*
 * A lobbed bomb that follows a three-point Bezier curve from its launch point to the target. The
 * middle point's height depends on which half of the screen it was fired from. fire sets the arc
 * width and offset, sizes the hit area from them and builds the curve. update moves the bomb while
 * it is left of or above the end point, then plays a ten-frame ground explosion on elapsed14. Once
 * per shot it damages each targetable monster in the hit area and plays a sound. hitTargets
 * records each monster it damages.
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
import u1.Bezier;
import u1.Vector2;
import com.badlogic.gdx.Gdx;
import app.monster2.SoundManager;

/**
 * 滑翔炸弹
 */
public class MortarTower extends BaseSkill {
    public Sprite weaponSprite;
    private Bezier<com.badlogic.gdx.math.Vector2> path;

    Vector2 current = new Vector2();
    float elapsed14;

    Vector2 startPoint = new Vector2();
    Vector2 midPoint = new Vector2();
    Vector2 endPoint = new Vector2();
    Array hitTargets = new Array();

    /**
     * Arc width from fire; sets the hit area size and the explosion's horizontal draw offset.
     */
    int width = 100;
    /**
     * Arc offset from fire; widens the hit area and, when positive, shifts the explosion drawing
     * right.
     */
    int offset = 0;

    public MortarTower() {
        super();
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("mortar"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        o0(1);

        path = new Bezier<>();

        frameDuration = 0.045f;
        TextureRegion[] tempFrames = new TextureRegion[10];
        TextureAtlas atlas = Assets.Assets.A("image/effect/ground_explosion.atlas", TextureAtlas.class);
        for (int i = 0; i < tempFrames.length; i++) {
            tempFrames[i] = atlas.q("ground_explosion", i + 1);
        }
        animation = new Animation<>(frameDuration, tempFrames);
    }

    public void fire(float x, float y, Hero2 caster, Array<Monster> monsters, Vector2 target, int arc, int arcOffset) {
        super.begin(caster, monsters, target);
        width = arc;
        offset = arcOffset;
        attacking = false;

        if (y > Assets.screenHeight / 2) {
            q0(x, y - 12);
        } else {
            q0(x, y + 20);
        }

        jumpHeight = caster.jumpHeight;
        // Example: arc 100 and arcOffset 20 pass 120 and 100 to hitArea.j.
        hitArea.j(arcOffset + this.width, this.width);
        hitTargets.clear();

        q0(x, y);
        // 计算中心点位置
        float centerX = O() + D();
        float centerY = Q() + E();

        // 箭头飞行方向
        point.set(target.x - centerX, target.y - centerY);
        s0(point.f() - 360);
        elapsed14 = 0f;

        float midX = (target.x + getX()) / 2;
        float midY;

        if (y > Assets.screenHeight / 2) {
            // Fired from the upper half: a target at y 200 gives a middle point at 650, and one at
            // y 400 gives 700. From the lower half, the middle point is always target.y + 250.
            midY = target.y < 300 ? target.y + 450 : target.y + 300;
        } else {
            midY = target.y + 250;
        }

        startPoint.q(O(), Q());
        midPoint.q(midX, midY);
        endPoint.set(target.x, target.y);

        path.d(startPoint, midPoint, endPoint);
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    @Override
    public void reset() {
        finished = false;
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        if (finished) {
            return;
        }

        // The bomb counts as in flight while it is left of endPoint.x or above endPoint.y. It
        // lands once neither holds.
        if (getX() < endPoint.x || getY() > endPoint.y) {
            // 绘制特效
            if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX() + 37, getY() + 10, getOriginX() - 37, getOriginY() - 10, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            if (GameUtil.pauseFlag) {
                return;
            }
            // The curve is sampled with the base's elapsed, and the result replaces current.
            Vector2 vec = (Vector2) path.f(current, elapsed);
            current = vec;
            setPosition(vec.x, vec.y);

            // 飞出界面销毁技能
            destroyIfOffscreen(O(), Q());
        } else {
            if (!GameUtil.pauseFlag) {
                // The explosion clock stops while paused, but the current frame is still drawn.
                elapsed14 += Gdx.graphics.getDeltaTime();
            }
            float hitX = O() - 25;
            float hitY = Q() + 10;
            float xx;
            if (offset > 0) {
                // width / 2 is integer division. Example: width 100 and offset 10 give xx = O() -
                // 50 - 20 = O() - 70. An offset of 0 or less gives O() - 80.
                xx = O() - width / 2 - (30 - offset);
            } else {
                xx = O() - width / 2 - 30;
            }
            if (!animation.isAnimationFinished(elapsed14)) {
                if (!GameUtil.hideEffects) batch.draw(animation.getKeyFrame(elapsed14), xx, getY());
            } else {
                finish();
            }
            // attacking limits damage and the sound to the first landed update.
            if (!attacking) {
                attacking = true;
                // The hit area is placed once, at O() - 25 and Q() + 10.
                hitArea.h(hitX, hitY);
                // 处理碰撞
                for (int i = 0; i < targets.size; i++) {
                    Monster monster = (Monster) targets.get(i);
                    if (GameUtil.isTargetable(monster)) {
                        // Monsters for which hitTargets.k(monster, true) is true are skipped; each
                        // damaged one is passed to hitTargets.f.
                        if (hitArea.f(monster.getBounds()) && !hitTargets.k(monster, true)) {
                            hitTargets.f(monster);
                            dealDamage(monster);
                        }
                    }
                }
                SoundManager.getInstance().playSoundIdleDefault("explosion2");
            }
        }
    }
}
