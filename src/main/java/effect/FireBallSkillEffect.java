/*
 * Launches a looping fire-bullet projectile from beside the hero toward a target point. Each
 * unpaused draw moves it along a fixed angle and damages each monster it touches at most once per
 * cast. begin sets damage, start position, rotation and heading, and clears the record of hit
 * monsters. draw renders the projectile, moves it, calls destroyIfOffscreen and checks hits.
 */
package effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.Monster;
import game.skill.BaseSkill;

/**
 * 火球技能
 */
public class FireBallSkillEffect extends BaseSkill {
    /**
     * Monsters already damaged during the current flight, matched by identity and cleared in
     * begin.
     */
    Array trail;

    public FireBallSkillEffect() {
        trail = new Array();
        frameDuration = 0.1f;
        TextureRegion[] frames = new TextureRegion[16];
        TextureAtlas textureAtlas = (TextureAtlas) Assets.Assets.get("image/effect/pet/fireBallSkill.atlas", TextureAtlas.class);
        for (int i = 0; i < 16; i++) {
            frames[i] = textureAtlas.findRegion("Fire_Bullets-animation", i);
            if (i == 0) {
                // Actor size comes from the first frame, and the hit area set below is that size
                // shrunk by 60 in each dimension.
                setBounds(0f, 0f, frames[i].getRegionWidth(), frames[i].getRegionHeight());
            }
        }
        animation = new Animation<TextureRegion>(0.045f, frames);
        hitArea.set(0, 0, getWidth() - 60, getHeight() - 60);
        setZIndex(1);
    }

    @Override
    public void begin(Hero2 hero, Array<Monster> monsters, Vector2 target) {
        super.begin(hero, monsters, target);
        // Same percentage scaling as the other skills: base 200 at skill1Damage 150 becomes 300.
        damage = damage * (long) hero.skill1Damage / 100;
        // Starts 25 units past the hero's x on the side it faces and 10 below its y.
        setPosition(hero.facingRight ? hero.getX() + 25 : hero.getX() - 25, hero.getY() - 10);
        speed = 15.5f;
        trail.clear();
        float centerX = getX() + getOriginX();
        float centerY = getY() + getOriginY();
        // Rotation comes from the vector between the sprite's origin and the target. The heading
        // angle below is measured from other points: the left edge when facing right, or 50 to its
        // right when facing left, at the vertical middle in both cases.
        point.set(target.x - centerX, target.y - centerY);
        setRotation(point.angle() - 360f);
        angle = MathUtils.atan2(hero.facingRight ? target.y - (getY() + getHeight() / 2) : target.y - (getY() + getHeight() / 2), hero.facingRight ? target.x - getX() : target.x - (getX() + 50));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!GameUtil.hideEffects) {
            batch.draw(animation.getKeyFrame(elapsed, true), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        if (GameUtil.pauseFlag) {
            return;
        }
        float dx = getX();
        float dy = getY();
        // Each unpaused draw moves scaleBoost(speed) along the heading; at an angle of 0 the whole
        // step goes to x and none to y.
        dx += MathUtils.cos(angle) * GameUtil.scaleBoost(speed);
        dy += MathUtils.sin(angle) * GameUtil.scaleBoost(speed);
        setPosition(dx, dy);
        destroyIfOffscreen(dx, dy);
        for (int i = 0; i < targets.size; i++) {
            Monster m = (Monster) targets.get(i);
            if (GameUtil.isAlive(m)) {
                // The hit box, 60 smaller than the sprite, is kept 30 in from each edge, so it
                // sits centred on the sprite.
                hitArea.setPosition(getX() + 30, getY() + 30);
                if (hitArea.overlaps(m.getBounds())) {
                    // Because of the identity check against trail, a monster that stays inside the
                    // box over many frames is damaged only on its first frame of contact.
                    if (trail.contains(m, true)) {
                        continue;
                    }
                    trail.add(m);
                    dealDamage(m);
                }
            }
        }
    }

    /** Travel per frame before scaleBoost. */
    private float speed;
}
