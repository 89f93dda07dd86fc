/*
 * A one-shot smoke effect with no movement or damage. fire places it 50 left of and 50 below the
 * given point and clears its flags. update then plays a ten-frame animation at 0.06 s per frame
 * and calls complete once it ends. While GameUtil.pauseFlag is set, nothing is drawn.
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

/**
 * 大炮炮塔特效
 */
public class CannonTower extends BaseSkill {

    public CannonTower() {
        super();
        frameDuration = 0.06f;
        TextureRegion[] tempFrames = new TextureRegion[10];
        TextureAtlas atlas = Assets.Assets.A("image/effect/tower/cannonSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < tempFrames.length; i++) {
            tempFrames[i] = atlas.q("smoke_4", i);
        }
        animation = new Animation<>(frameDuration, tempFrames);
    }

    public void fire(float x, float y, Monster target) {
        this.target = target;
        finished = false;
        attacking = false;

        q0(x - 50, y - 50);
    }

    @Override
    public void update(Batch batch, float delta) {
        super.update(batch, delta);

        if (GameUtil.pauseFlag) {
            return;
        }

        // 绘制特效
        if (!GameUtil.hideEffects) batch.draw(animation.getKeyFrame(elapsed), getX(), getY());

        // The finished check makes complete run once, not on every later update.
        if (!finished && animation.isAnimationFinished(elapsed)) {
            finished = true;
            complete();
        }
    }
}
