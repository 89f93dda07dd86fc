/*
 * Plays a 17-frame ray animation on either a hero or the castle, chosen by side in reset. For 'E'
 * the ray is placed from the target's body. It damages that hero once the frame index passes 8 and
 * ends when the animation finishes. Otherwise it is drawn at the fixed x 162, and when the
 * animation finishes it shakes the screen, shows the damage at x 182 and ends.
 */
package app.monster.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import f1.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import f1.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import u1.Rectangle;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;
import game.skill.BaseSkill;

public class PowerRaySkill extends BaseSkill {

    public PowerRaySkill() {
        TextureRegion[] frames = new TextureRegion[17];
        TextureAtlas atlas = Assets.manager.A("image/effect/monster/monsterSkill06.atlas", TextureAtlas.class);
        // Frames are read from the atlas names power_rayo1 to power_rayo17; at 0.035 s each, the
        // ray lasts about 0.6 s.
        for (int i = 0; i < 17; i++) frames[i] = atlas.o("power_rayo" + (i + 1));
        animation = new Animation<>(0.035f, frames);
    }

    public void reset(Monster monster, Hero2 target, Array<Hero2> heroes, char side) {
        // The hit hero is stored as caster and is the only one damaged in draw; targets is not
        // read there.
        this.caster = target;
        this.targets = heroes;
        this.side = side;
        triggered = false;
        finished = false;
        elapsed = 0f;
        damage = monster.attackSpeedMs;
        speed = 8f;
        if (side == 'E') {
            // A missing target ends the ray before any position is set.
            if (target == null) {
                finish();
                return;
            }
            Rectangle b = target.getBody();
            // x is the body's d() plus half its c(), less 55; y is its e().
            q0(b.d() + b.c() / 2f - 55f, b.e());
        } else {
            q0(monster.O() - monster.N() / 2f, monster.Q() + monster.A() / 2f - 60f);
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        Array entries = GameUtil.uiStage;
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        if (finished) return;
        if (side == 'E') {
            int frame = animation.getKeyFrameIndex(elapsed);
            // damage is applied once, partway through the animation
            if (!triggered && frame > 8) {
                // triggered limits the hit to one per reset; index 9 is reached about 9 × 0.035 =
                // 0.315 s in.
                triggered = true;
                if (caster != null) caster.updateBuffTimer(damage);
            }
            if (animation.isAnimationFinished(elapsed)) {
                finish();
            } else if (!GameUtil.hideEffects) {
                batch.draw(animation.getKeyFrame(elapsed), getX(), getY());
            }
        } else {
            if (animation.isAnimationFinished(elapsed)) {
                ShakeEffect.getInstance().start(6f, 250f, true);
                GameUtil.spawnFloatingText(182f, Q() + A() / 2f, (int) damage);
                finished = true;
                b0();
            } else if (!GameUtil.hideEffects) {
                // The castle ray uses the fixed x 162 and ignores getX().
                batch.draw(animation.getKeyFrame(elapsed), 162f, getY() - 20f);
            }
        }
    }

    /** Heroes of the fight. */
    private Array<Hero2> targets;
    /** 'E' strikes the target hero; anything else strikes the castle. */
    private char side;
    /** Set once the hero has been hit. */
    private boolean triggered;
    /** Damage of this ray, taken from the casting monster. */
    private long damage;
    private float speed;
}
