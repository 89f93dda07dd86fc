/*
 * Drops a six-frame lightning strike at a target point and, from the strike's third frame on,
 * plays a 16-frame ground explosion. The explosion damages each living monster overlapping a
 * circle of diameter 140, once per cast. Two clocks drive it: the inherited elapsed times the
 * strike, and explosionTimer, advanced only while unpaused, times the explosion. finish runs when
 * the explosion ends, and begin resets hasHit and explosionTimer so a reused instance starts over.
 */
package effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.Monster;
import game.skill.BaseSkill;

/**
 * 闪电技能
 */
public class LightningSkillEffect extends BaseSkill {
    /**
     * Circular hit area with radius range / 2, centred on the impact point.
     */
    private Circle hitArea6;
    public float explosionTimer;
    public Animation<TextureRegion> explosionAnimation;

    public LightningSkillEffect() {
        hitArea6 = new Circle();
        explosionTimer = 0f;
        frameDuration = 0.1f;
        TextureRegion[] frames = new TextureRegion[6];
        TextureAtlas textureAtlas = (TextureAtlas) Assets.Assets.get("image/effect/pet/lightningSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < 6; i++) {
            frames[i] = textureAtlas.findRegion(i + 1 + "");
            if (i == 0) {
                // Bounds are fixed at 140 by 720 rather than taken from the frame size.
                setBounds(0f, 0f, 140, 720);
            }
        }
        animation = new Animation<TextureRegion>(0.07f, frames);
        // Only the explosion animation uses this 0.05 duration; the strike was built with its own
        // 0.07.
        frameDuration = 0.05f;
        TextureRegion[] frames2 = new TextureRegion[16];
        TextureAtlas textureAtlas2 = (TextureAtlas) Assets.Assets.get("image/effect/pet/lightningSkillExp.atlas", TextureAtlas.class);
        for (int j = 0; j < 16; j++) {
            frames2[j] = textureAtlas2.findRegion("ground_explosion", j);
        }
        explosionAnimation = new Animation<TextureRegion>(frameDuration, frames2);
        range = 140;
        // A range of 140 gives a radius of 70, the same 70 that begin subtracts from the target x.
        hitArea6.setRadius(range / 2);
    }

    @Override
    public void begin(Hero2 hero, Array<Monster> monsters, Vector2 target) {
        super.begin(hero, monsters, target);
        hasHit = false;
        damage = damage * (long) hero.skill1Damage / 100;
        explosionTimer = 0f;
        // The sprite's corner goes 70 left of and 50 below the target, and the next line puts the
        // circle's centre back on the target point itself.
        setPosition(target.x - 70, target.y - 50);
        hitArea6.setPosition(getX() + 70, getY() + 50);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Strike frames stop drawing once their animation ends, while the explosion may still be
        // running.
        if (!animation.isAnimationFinished(elapsed) && !GameUtil.hideEffects) {
            batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        // At 0.07 seconds per frame, index 2 is reached at 0.14 seconds of elapsed. The index
        // stays at 5 after the strike ends, so the explosion keeps going.
        if (animation.getKeyFrameIndex(elapsed) >= 2) {
            if (!GameUtil.pauseFlag) {
                // The explosion clock stops while paused, but the finish check and the hit below
                // still run.
                explosionTimer += Gdx.graphics.getDeltaTime();
            }
            // Sixteen frames at 0.05 seconds give an explosion of 0.8 seconds before finish.
            if (explosionAnimation.isAnimationFinished(explosionTimer)) {
                finish();
            } else {
                if (!GameUtil.hideEffects) {
                    batch.draw(explosionAnimation.getKeyFrame(explosionTimer), getX() - 100, getY() - 50);
                }
                // Damage is applied on the first draw of the explosion, even while paused, and
                // hasHit blocks any repeat.
                if (!hasHit) {
                    hasHit = true;
                    for (int i = 0; i < targets.size; i++) {
                        Monster m = (Monster) targets.get(i);
                        if (!GameUtil.isAlive(m)) {
                            continue;
                        }
                        if (Intersector.overlaps(hitArea6, m.getBounds())) {
                            dealDamage(m);
                        }
                    }
                }
            }
        }
    }

    /** Diameter of the explosion's hit circle. */
    private float range;
    /** Set once the explosion has hit, so it hits once per cast. */
    private boolean hasHit;
}
