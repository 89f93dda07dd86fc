/*
 * Fires a looping six-frame fireball from the edge of the hero's bounds toward a target point.
 * Each unpaused draw moves it along a heading fixed in begin and damages each living monster it
 * overlaps at most once per cast. begin scales damage by skill1Damage as a percentage, positions
 * and rotates the sprite, sets speed to 17 and empties hitTargets. draw renders the fireball,
 * moves it, calls destroyIfOffscreen and then checks a 50 by 50 hit box.
 */
package effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.Monster;
import game.skill.BaseSkill;

/**
 * 宠物火球技能
 */
public class PetFireballSkillEffect extends BaseSkill {

    /**
     * Monsters already damaged in the current flight, matched by identity and emptied in begin.
     */
    Array hitTargets;

    public PetFireballSkillEffect() {
        hitTargets = new Array();
        frameDuration = 0.1f;
        TextureRegion[] frames = new TextureRegion[6];
        TextureAtlas textureAtlas = (TextureAtlas) Assets.Assets.get("image/effect/pet/pet4Skill.atlas", TextureAtlas.class);
        for (int i = 0; i < 6; i++) {
            frames[i] = textureAtlas.findRegion("fireball", i + 1);
            if (i == 0) {
                setBounds(0f, 0f, frames[i].getRegionWidth(), frames[i].getRegionHeight());
            }
        }
        animation = new Animation<TextureRegion>(0.06f, frames);
        hitArea.set(0, 0, 50, 50);
        setZIndex(1);
    }

    @Override
    public void begin(Hero2 hero, Array<Monster> monsters, Vector2 target) {
        super.begin(hero, monsters, target);
        damage = damage * (long) hero.skill1Damage / 100;
        Rectangle bounds = hero.bounds;
        // Facing right, it starts 10 past the horizontal middle of the hero's bounds; facing left,
        // its corner sits 100 left of the bounds' left edge. Either way it shares the bounds'
        // bottom y.
        setPosition(hero.facingRight ? bounds.getX() + bounds.getWidth() / 2 + 10 : bounds.getX() - 100, bounds.getY());
        speed = 17f;
        hitTargets.clear();
        float centerX = getX() + getOriginX();
        float centerY = getY() + getOriginY();
        point.set(target.x - centerX, target.y - centerY);
        setRotation(point.angle() - 360f);
        // The heading is measured from the left edge when facing right and from 100 to its right
        // when facing left, at the vertical middle in both cases; the displayed rotation uses the
        // origin point instead.
        angle = MathUtils.atan2(hero.facingRight ? target.y - (getY() + getHeight() / 2) : target.y - (getY() + getHeight() / 2), hero.facingRight ? target.x - getX() : target.x - (getX() + 100));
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
        // At an angle of pi/2 the step goes straight up and x does not change.
        dx += MathUtils.cos(angle) * GameUtil.scaleBoost(speed);
        dy += MathUtils.sin(angle) * GameUtil.scaleBoost(speed);
        setPosition(dx, dy);
        destroyIfOffscreen(dx, dy);
        for (int i = 0; i < targets.size; i++) {
            Monster m = (Monster) targets.get(i);
            if (GameUtil.isAlive(m)) {
                // The fixed 50 by 50 box goes 60 right of and 25 up from the sprite's corner,
                // whatever the sprite's size or rotation.
                hitArea.setPosition(getX() + 60, getY() + 25);
                if (hitArea.overlaps(m.getBounds())) {
                    // A monster that stays in the box over several frames is damaged only on its
                    // first frame of contact.
                    if (hitTargets.contains(m, true)) {
                        continue;
                    }
                    hitTargets.add(m);
                    dealDamage(m);
                }
            }
        }
    }

    /** Travel per frame before scaleBoost. */
    private float speed;
}
