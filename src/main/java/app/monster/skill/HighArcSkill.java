/*
 * Fires a shot along a three-point Bezier path from the monster's position toward a fixed end
 * point at x 167. reset builds the path; each unpaused draw samples it at the inherited elapsed
 * value. Once endPoint's k check passes, draw shows the damage number, starts a screen shake and
 * ends the shot, so reset must run before the first draw.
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

public class HighArcSkill extends BaseSkill {
    private Bezier<com.badlogic.gdx.math.Vector2> pathPoints;
    Vector2 startPoint;
    Vector2 midPoint;
    Vector2 endPoint;
    Vector2 trailPoint = new Vector2();
    Sprite sprite;

    public HighArcSkill(TextureRegion region) {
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
        q0(startX, startY);
        s0(0f);
        finished = false;
        elapsed = 0f;

        float originX = O();
        startPoint.q(originX, Q());
        float peakY = startPoint.y + 400f;
        // The middle control point sits 400 above the start and 120 past the midpoint of x 187 and
        // originX: originX 600 gives (187 + 600) / 2 + 120 = 513.5.
        midPoint.q((187f + originX) / 2f + 120f, peakY);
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
        // While paused the sprite is still drawn, but the path is not sampled and nothing moves.
        if (GameUtil.pauseFlag) return;

        pathPoints.f(trailPoint, elapsed);
        q0(trailPoint.x, trailPoint.y);

        // k is given 20f here, where the low arc passes 10f.
        if (endPoint.k(trailPoint, 20f)) {
            GameUtil.spawnFloatingText(O(), Q() - 30f, (int) damage);
            ShakeEffect.getInstance().start(7f, 280f, false);
            finished = true;
            b0();
        } else {
            s0(H() + 5f);
        }
    }

    /** Damage of this shot, taken from the firing monster. */
    private long damage;
}
