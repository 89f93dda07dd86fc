/*
 * Fires a shot that flies in a straight line toward a target position and damages monsters it
 * overlaps. startStrike must come first: it scales the damage, picks plain or charged mode, sizes
 * and places the circular hit area, and fixes the flight angle and step. Each draw then renders a
 * looping animation, moves the shot and tests for hits. A plain shot strikes the first overlapping
 * monster and finishes, while a charged shot pierces and hits each monster at most once.
 */
package app.tower;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import e1.Texture;
import f1.Animation;
import f1.Batch;
import f1.TextureRegion;
import game.hero.Hero2;
import game.skill.BaseSkill;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import u1.Vector2;

public class TeslaStrikeSkill extends BaseSkill {
    private Animation<TextureRegion> strikeAnimation;
    private boolean charged = false;
    private float damageScale = 0.5f;
    private int hitCount = 0;

    /**
     * Monsters already hit by the current charged shot, compared by identity. The list is cleared
     * at the start of each charged strike.
     */
    Array hitTargets = new Array<Monster>();

    public TeslaStrikeSkill() {
        frameDuration = 0.05f;
        TextureRegion[] regions = new TextureRegion[16];

        Texture texture2 = Assets.manager.get("image/effect/tower/tesla3Skill.png", Texture.class);

        int frameCols = 4;
        int frameRows = 4;

        // Cuts the sheet into a 4 by 4 grid of equal cells, copied row by row into the 16 regions.
        // For example, a 512x512 sheet gives 128x128 frames.
        TextureRegion[][] tmp = TextureRegion.split(texture2, texture2.getWidth() / frameCols, texture2.getHeight() / frameRows);

        int index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                regions[index++] = tmp[i][j];
            }
        }

        animation = new Animation<>(frameDuration, regions);

        // The Circle field's initializer runs before this constructor body, so hitArea is already
        // set here.
        hitArea.setRadius(50);
    }

    public void startStrike(float cx, float cy, Hero2 host, Array<Monster> monsters,
                            Vector2 target, boolean charged, float scale) {
        super.begin(host, monsters, target);

        // Scales the damage by the caster's skill1Damage percentage, so 40 at 150 becomes 60.
        this.damage = this.damage * caster.skill1Damage / 100l;

        this.charged = charged;
        this.damageScale = scale;
        this.attacking = false;

        if (charged) {
            this.hitTargets.clear();
            this.hitCount = 0;
            this.hitArea.setRadius(70f);

            // Charged shots start 40 left of and 30 below the given point. The flight angle below
            // is measured from this shifted position.
            this.setPosition(cx - 40f, cy - 30f);

            // The charged animation is built on first use and kept for later strikes of this
            // instance. It has eight frames from a 4 by 2 grid, at 0.07 s each.
            if (strikeAnimation == null) {
                TextureRegion[] regions = new TextureRegion[8];

                Texture texture2 = Assets.manager.get("image/effect/tower/tesla3Skill2.png", Texture.class);

                int frameCols = 4;
                int frameRows = 2;

                TextureRegion[][] tmp = TextureRegion.split(texture2, texture2.getWidth() / frameCols, texture2.getHeight() / frameRows);

                int index = 0;
                for (int i = 0; i < frameRows; i++) {
                    for (int j = 0; j < frameCols; j++) {
                        regions[index++] = tmp[i][j];
                    }
                }

                strikeAnimation = new Animation<>(0.07f, regions);
            }
        } else {
            this.hitArea.setRadius(50f);

            this.setPosition(cx, cy);
        }

        hitArea.setPosition(cx, cy);

        float dx = getX();
        float dy = getY();

        point.set(target.x - dx, target.y - dy);

        point.angle();

        angle = MathUtils.atan2(target.y - getY(), target.x - getX());

        // The host's jumpHeight sets the distance moved on each draw call.
        this.jumpHeight = host.jumpHeight;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A finished shot draws and hits nothing more.
        if (finished) {
            return;
        }

        if (charged) {
            if (!GameUtil.hideEffects) {
                batch.draw(strikeAnimation.getKeyFrame(elapsed, true), this.getX(), this.getY());
            }
        } else if (!GameUtil.hideEffects) {
            batch.draw(animation.getKeyFrame(elapsed, true), this.getX(), this.getY());
        }

        if (GameUtil.pauseFlag) {
            return;
        }

        float x = this.getX();
        float y = this.getY();

        // The step is applied once per draw call with no time delta, so the shot's speed follows
        // the frame rate.
        float nextX = x + MathUtils.cos(angle) * GameUtil.scaleBoost(jumpHeight);
        float nextY = y + MathUtils.sin(angle) * GameUtil.scaleBoost(jumpHeight);

        this.setPosition(nextX, nextY);
        destroyIfOffscreen(nextX, nextY);

        if (charged) {
            for (int i = 0; i < targets.size; i++) {
                Monster monster = targets.get(i);

                if (!GameUtil.isTargetable(monster)) {
                    continue;
                }

                // For charged shots the hit area is placed 30 from the shot's position, against 5
                // for plain shots.
                hitArea.setPosition(getX() + 30f, getY() + 30f);
                if (Intersector.overlaps(hitArea, monster.getBounds())) {
                    // Each monster is counted once. hitCount rises with every new hit, so the
                    // first six hits (counts 0 to 5) on non-boss monsters take element damage, and
                    // from the seventh hit onward dealDamage is used.
                    if (!hitTargets.contains(monster, true)) {
                        hitTargets.add(monster);

                        // element damage only for the first hits on non-boss monsters
                        if (hitCount > 5 || monster.monsterType == 'B') {
                            dealDamage(monster);
                        } else {
                            applyElementDamage(monster, 'S', damageScale);
                        }

                        hitCount++;
                    }
                }
            }
        } else if (targets != null && !attacking) {
            for (int i = 0; i < targets.size; i++) {
                Monster monster = targets.get(i);

                if (!GameUtil.isTargetable(monster)) {
                    continue;
                }

                hitArea.setPosition(getX() + 5f, getY() + 5f);
                if (Intersector.overlaps(hitArea, monster.getBounds())) {
                    // Setting attacking keeps later draw calls from striking again.
                    attacking = true;

                    if (monster.monsterType == 'B') {
                        dealDamage(monster);
                    } else {
                        applyElementDamage(monster, 'S', damageScale);
                    }

                    finish();

                    break;
                }
            }
        }
    }

    /** Round hit area of the shot: radius 50, 70 when charged. */
    Circle hitArea = new Circle();
}
