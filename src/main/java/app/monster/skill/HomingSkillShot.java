/*
 * Plays a 16-frame looping projectile whose route is chosen by side in reset. For 'E' it steps in
 * draw by speed times the frame delta along angle, and damages the first hero in targets that
 * canHit accepts and whose body's f check against hitArea passes. For any other side, update moves
 * it by GameUtil.scaleBoost(speed) until O() drops below 187, then shows the damage, shakes the
 * screen and ends. reset must run first to set side, targets and damage.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import com.badlogic.gdx.Gdx;
import f1.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import f1.TextureAtlas;
import f1.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

public class HomingSkillShot extends BaseSkill {

    public HomingSkillShot() {
        TextureAtlas atlas = Assets.manager.A("image/effect/other/other.atlas", TextureAtlas.class);
        TextureRegion region = atlas.o("monsterSkill05");
        // The atlas region is a 4 by 4 sheet taken row by row, so 16 frames at 0.05 s each loop
        // every 0.8 s.
        TextureRegion[][] tmp = region.split(region.getRegionWidth() / 4, region.getRegionHeight() / 4);
        TextureRegion[] frames = new TextureRegion[16];
        int idx = 0;
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++) frames[idx++] = tmp[y][x];
        animation = new Animation<>(0.05f, frames);
        v0(128f, 128f);
    }

    public void reset(Monster monster, Hero2 target, Array<Hero2> heroes, char side) {
        this.targets = heroes;
        this.side = side;
        finished = false;
        elapsed = 0f;
        damage = monster.attackSpeedMs;
        float startX = monster.O() - monster.N() / 2f;
        float startY = monster.Q() + monster.A() / 2f - 60f;
        speed = 14f;
        q0(startX, startY);
        if (side == 'E') {
            // With no target the shot ends at once, before speed is raised, so speed stays at the
            // castle value of 14.
            if (target == null) {
                finish();
                return;
            }
            // Unlike the per-update castle step, this speed is multiplied by the frame delta in
            // draw: at 60 frames a second, 1200 / 60 gives 20 units a frame.
            speed = 1200f;
            hitArea.set(getX(), getY(), 50f, 50f);
            Rectangle b = target.getBody();
            float cx = O() + D();
            float cy = Q() + E();
            point.set(b.x - 40f - cx, b.y - 10f - cy);
            angle = MathUtils.random(b.y - 10f - Q(), b.x - 40f - O());
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (side != 'E') {
            if (GameUtil.pauseFlag) return;
            if (O() >= 187f) {
                A0(O() - GameUtil.scaleBoost(speed));
            } else {
                ShakeEffect.getInstance().start(6f, 250f, true);
                GameUtil.spawnFloatingText(182f, Q() + A() / 2f, (int) damage);
                finished = true;
                b0();
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        if (finished) return;
        if (!GameUtil.hideEffects) {
            batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());
        }
        if (side == 'E') {
            if (GameUtil.pauseFlag) return;
            float x = O(), y = Q();
            float stepX = speed * Gdx.graphics.getDeltaTime() * MathUtils.cos(angle);
            float stepY = speed * Gdx.graphics.getDeltaTime() * MathUtils.sin(angle);
            x += stepX;
            y += stepY;
            q0(x, y);
            // hitArea keeps the 50 by 50 size from reset and follows the shot, offset by 40 in x
            // and 35 in y.
            hitArea.setPosition(x + 40f, y + 35f);
            onMoved(x, y);

            if (targets == null) return;
            for (int i = 0; i < targets.size; i++) {
                Hero2 target = targets.get(i);
                // Only the first matching hero takes damage, because the loop returns right after
                // finish().
                if (canHit(target) && target.getBody().f(hitArea)) {
                    target.updateBuffTimer(damage);
                    finish();
                    return;
                }
            }
        }
    }

    /** Heroes this shot may hit. */
    private Array<Hero2> targets;
    /** 'E' flies straight at the target hero; anything else flies left to the castle. */
    private char side;
    /** Damage of this shot, taken from the firing monster. */
    private long damage;
    /** Flight speed. */
    private float speed;
}
