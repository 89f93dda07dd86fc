/*
 * Shows a nine-frame beam from a fixed point to one monster. aimAtTarget places and rotates the
 * beam actor and resets the flags. Each draw then renders the current frame with the beam's
 * transform, sets the beam's length from its distance to the target, and expires the skill when
 * the animation ends.
 */
package app.tower;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import x1.Actor;

public class TeslaLazerSkill extends BaseSkill {

    Actor beam = new Actor();

    public TeslaLazerSkill() {
        frameDuration = 0.05f;
        TextureRegion[] regions = new TextureRegion[9];
        TextureAtlas atlas = Assets.manager.get("image/effect/tower/tesla2Skill.atlas", TextureAtlas.class);
        for (int i = 0; i < 9; i++) {
            int value = (i + 1);

            regions[i] = atlas.findRegion("lazer", value);

            if (i == 0) {
                setPosition(0, 5f);
            }
        }

        animation = new Animation<>(frameDuration, regions);
        beam.o0(8);
        beam.m0(46);
        hitArea = new Rectangle();
    }

    public void aimAtTarget(float cx, float cy, Monster monster) {
        this.target = monster;
        this.finished = false;
        this.attacking = false;

        beam.setPosition(cx, cy);
        // The hit area sits 30 below the origin, matching the 30 subtracted from the target's y
        // below.
        hitArea.setPosition(cx, cy - 30f);

        Rectangle monsterBounds = monster.getBounds();
        float targetX = monsterBounds.x + monsterBounds.width / 2;
        float targetY = monsterBounds.y + monsterBounds.height / 2;

        // Vector from the beam to the centre of the target's bounds, lowered by 30. For example,
        // bounds (100, 200, 40, 60) with the beam at (50, 50) give (70, 150).
        point.set(targetX - 0 - beam.getX(), targetY - 30f - beam.getY());

        float beamAngle = point.angle();

        // Subtracting a full turn leaves the direction unchanged.
        beam.setRotation(beamAngle - 360f);

        angle = MathUtils.atan2(monster.getY() - beam.getY(), monster.getX() - beam.getX());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Without a target the skill finishes and expires at once, before anything is drawn.
        if (target == null) {
            finished = true;
            expire();
            return;
        }

        if (!GameUtil.hideEffects) {
            batch.draw(
                    animation.getKeyFrame(elapsed),
                    beam.getX(), beam.getY(),
                    beam.getOriginX(), beam.getOriginY(),
                    beam.getWidth(), beam.getHeight(),
                    beam.getScaleX(), beam.getScaleY(),
                    beam.getRotation()
            );
        }

        // While paused the frame is still drawn, but the length and expiry are not updated.
        if (GameUtil.pauseFlag) {
            return;
        }


        float beamLength = GameUtil.distanceToRect(beam, target.getBounds());

        beam.z0(beamLength);

        // With nine frames at 0.05 s this ends after about 0.45 s of elapsed time. The finished
        // check makes expire run only once.
        if (!finished && animation.isAnimationFinished(elapsed)) {
            finished = true;
            expire();
        }
    }

    /** Same as {@link #aimAtTarget}; the tesla2 tower calls it for each of its targets. */
    public void fire(float cx, float cy, Monster monster) {
        aimAtTarget(cx, cy, monster);
    }
}
