/*
 * Fires an arrow along a three-point Bezier path that starts 125 above the given start and ends at
 * x 167. reset sets the control points and calls s0(-20). Each unpaused draw samples the path at
 * elapsed scaled by 1.3, and once endPoint's k check with 10f passes, it shows the damage, shakes
 * the screen and ends.
 */
package app.monster.skill;

import app.monster.Monster;
import f1.Sprite;
import f1.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import u1.Bezier;
import u1.Vector2;
import game.skill.BaseSkill;
import app.game.GameUtil;
import app.monster2.ShakeEffect;

public class LowArcSkill extends BaseSkill {
    private Bezier<com.badlogic.gdx.math.Vector2> pathPoints;
    Vector2 startPoint;
    Vector2 midPoint;
    Vector2 endPoint;
    Vector2 trailPoint = new Vector2();
    Sprite sprite;

    public LowArcSkill(TextureRegion region) {
        sprite = new Sprite(region);
        v0(sprite.F(), sprite.A());
        o0(1);
        pathPoints = new Bezier<>();
        startPoint = new Vector2();
        midPoint = new Vector2();
        endPoint = new Vector2();
    }

    public void reset(Monster monster, float startX, float startY) {
        damage = monster.attackSpeedMs;
        float spawnY = startY + 125f;
        q0(startX, spawnY);
        s0(-20f);
        finished = false;
        elapsed = 0f;

        float originX = O();
        startPoint.q(originX, Q());
        float peakY = startPoint.y + 190f;
        // The middle point is 190 above the start and 20 before the midpoint of x 187 and originX:
        // originX 600 gives 393.5 - 20 = 373.5.
        midPoint.q((187f + originX) / 2f - 20f, peakY);
        // endPoint is 75 under spawnY: startY 300 gives a spawn y of 425 and an end y of 350.
        endPoint.q(167f, startY + 50f);
        pathPoints.d(startPoint, midPoint, endPoint);
    }

    @Override
    public void draw(SpriteBatch batch, float dt) {
        super.draw(batch, dt);
        if (finished) return;
        if (!GameUtil.hideEffects) {
            batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        if (GameUtil.pauseFlag) return;

        pathPoints.f(trailPoint, elapsed * 1.3f);
        q0(trailPoint.x, trailPoint.y);

        if (endPoint.k(trailPoint, 10f)) {
            GameUtil.spawnFloatingText(O(), Q() - 30f, (int) damage);
            ShakeEffect.getInstance().start(7f, 280f, false);
            finished = true;
            b0();
        } else if (H() <= 55f) {
            s0(H() + 1f);
        }
    }

    /** Damage of this arrow, taken from the firing monster. */
    private long damage;
}
