/*
 * A lobbed bomb that follows a three-point Bezier curve from its launch point to the target. The
 * middle point is halfway across and 200 above the target's height. fire builds the curve and
 * passes each current monster into this class's own targets field. update moves the bomb along the
 * curve while drawing its sprite. Once the end branch is taken, it plays an eight-frame explosion
 * timed by elapsed15, plays a sound and runs one area damage pass over that list.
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
import com.badlogic.gdx.math.MathUtils;
import u1.Vector2;
import com.badlogic.gdx.Gdx;
import app.monster2.SoundManager;

/**
 * 火焰塔
 */
public class FireTower extends BaseSkill {
    public Sprite weaponSprite;
    public int count = 0;
    /**
     * Explosion clock, reset to 0 by fire and advanced only in the end branch.
     */
    public float elapsed15 = 0;
    private Bezier<com.badlogic.gdx.math.Vector2> path;

    Vector2 current = new Vector2();
    Vector2[] waypoints = new Vector2[3];
    Vector2 start = new Vector2();
    Vector2 middle = new Vector2();
    Vector2 end = new Vector2();
    /**
     * Own list that hides the base's targets; it is filled in fire and used only by the single
     * damage pass.
     */
    Array targets = new Array();

    public FireTower() {
        super();
        weaponSprite = new Sprite(GameUtil.getAtlas("weapon").o("fireTower"));
        setBounds(0, 0, weaponSprite.getRegionWidth(), weaponSprite.getRegionHeight());
        o0(8);

        hitArea.g(0, 0, N(), A());

        TextureRegion[] tempFrames = new TextureRegion[8];
        TextureAtlas atlas = Assets.Assets.A("image/effect/bomSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < tempFrames.length; i++) {
            tempFrames[i] = atlas.q("explosion_4", i);
        }
        animation = new Animation<>(0.055f, tempFrames);

        // 运动轨迹
        path = new Bezier<>();
    }

    public void fire(float centerX, float centerY, Hero2 caster, Array<Monster> monsters, Vector2 target) {
        super.begin(caster, monsters, target);
        // Setting attacking to false arms the one-time damage pass in update.
        attacking = false;

        // 设置中心位置
        q0(centerX, centerY);
        hitArea.h(centerX, centerY);

        float x = O();
        float y = Q();
        point.set(target.x - x, target.y - y);
        s0(point.f() - 360);

        this.angle = MathUtils.atan2(target.y - getY(),
                target.x - getX());

        this.jumpHeight = caster.jumpHeight;

        elapsed15 = 0;
        start.q(O(), Q());
        // Example: with getX() 100 and a target at (300, 200), the middle point is (200, 400), so
        // the path rises before coming down.
        middle.set((target.x + getX()) / 2, target.y + 200);
        end.set(target.x, target.y);
        current.q(0, 0);
        waypoints[0] = start;
        waypoints[1] = middle;
        waypoints[2] = end;

        path.d(waypoints);
        // 记录当前所有怪物
        targets.clear();
        for (int i = 0; i < monsters.size; i++) {
            targets.f(monsters.get(i));
        }
    }

    @Override
    public boolean isDone() {
        return this.finished;
    }

    @Override
    public void reset() {
        this.finished = false;
    }


    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);
        if (finished) {
            return;
        }
        // 到达终点
        if (end.k(current, 10)) {
            // Uses the frame time from Gdx.graphics rather than the delta argument, and there is
            // no pause check here, so the explosion keeps advancing while paused.
            elapsed15 += Gdx.graphics.getDeltaTime();
            // Until the animation runs out, each update draws its current frame 55 left of and 40
            // below the bomb; after that the skill finishes.
            if (!animation.isAnimationFinished(elapsed15)) {
                if (!GameUtil.hideEffects) batch.draw(animation.getKeyFrame(elapsed15), getX() - 55, getY() - 40);
            } else {
                finish();
            }
            // 处理碰撞
            if(!attacking) {
                // attacking makes this block run only once per shot: the sound plays, then one hit
                // check runs for each listed monster.
                SoundManager.getInstance().playSoundIdleDefault("explosion2");
                attacking = true;
                // 处理碰撞
                for (int i = targets.size; --i >= 0; ) {
                    // Walks the list from the last index down to 0. Each entry, hit or not, is
                    // passed to targets.w(i) after its check.
                    Monster monster = (Monster) targets.get(i);
                    if (GameUtil.isTargetable(monster)) {
                        if (hitArea.f(monster.getBounds())) {
                            dealDamage(monster);
                        }
                    }
                    targets.w(i);
                }
            }
        } else {
            // 绘制特效
            if (!GameUtil.hideEffects) batch.draw(weaponSprite, getX(), getY());
            // A paused bomb stays drawn but stops on the curve.
            if (GameUtil.pauseFlag) {
                return;
            }
            // The curve is sampled with the base's elapsed. The result replaces current, which the
            // end check reads on the next update.
            Vector2 vec = (Vector2) path.f(current, elapsed);
            current = vec;
            setPosition(vec.x, vec.y);
            // Keeps the hit area on the bomb's new position so the explosion pass uses where it
            // landed.
            hitArea.h(O(), Q());
            // 飞出界面销毁技能
            destroyIfOffscreen(O(), Q());
        }
    }
}
