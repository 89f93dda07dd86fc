/*
 * Plays a one-shot 25-frame animation at a chosen point and hits monsters in a 120 by 120 area
 * once per cast. reset must run before drawing: it starts the skill through BaseSkill.begin,
 * scales damage and places the sprite and the hit box. draw renders the animation and applies the
 * hit once the animation reaches frame 6. It calls finish when the animation ends.
 */
package effect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import app.monster.Monster;
import game.skill.BaseSkill;

/**
 * 束缚技能效果
 */
public class FetterSkillEffect extends BaseSkill {

    public FetterSkillEffect() {
        frameDuration = 0.05f;
        TextureRegion[] frames = new TextureRegion[25];
        Texture textureAtlas = (Texture) Assets.Assets.get("image/effect/pet/fetterSkill.png", Texture.class);
        // The sheet is a 5 by 5 grid, so each cell is a fifth of the texture's width and height;
        // the nested loop copies it row by row into frames 0 to 24.
        TextureRegion[][] tmp = TextureRegion.split(textureAtlas, textureAtlas.getWidth() / 5, textureAtlas.getHeight() / 5);
        int index = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                frames[index++] = tmp[i][j];
            }
        }
        animation = new Animation(frameDuration, frames);
        hitArea.setSize(120, 120);
    }

    public void reset(Hero2 hero, Array<Monster> monsters, float targetX, float targetY) {
        super.begin(hero, monsters, null);
        // skill1Damage acts as a percentage, so a base damage of 200 with skill1Damage 150 gives
        // 200 * 150 / 100 = 300. The long cast makes the multiply happen in long arithmetic before
        // the division truncates.
        damage = damage * (long) hero.skill1Damage / 100;
        finished = false;
        // Cleared so a reused effect can hit again on its next cast.
        hasHit = false;
        setPosition(targetX - 50, targetY - 50);
        // Both boxes are placed relative to the target point, and the hit box sits 10 to the right
        // of the sprite's corner at the same y.
        hitArea.setPosition(targetX - 40, targetY - 50);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // While paused, the hit and finish are both held back, though super.draw has already run.
        if (GameUtil.pauseFlag) {
            return;
        }
        if (!finished) {
            if (animation.isAnimationFinished(elapsed)) {
                finish();
            } else {
                if (!GameUtil.hideEffects) {
                    batch.draw(animation.getKeyFrame(elapsed), getX(), getY());
                }
                // Damage lands on the first drawn frame whose index is 6 or higher, and hasHit
                // stops it from repeating. Monsters are scanned from last to first, skipping dead
                // ones.
                if (!hasHit && animation.getKeyFrameIndex(elapsed) >= 6) {
                    for (int n = targets.size; --n >= 0; ) {
                        Monster m = targets.get(n);
                        if (!GameUtil.isAlive(m)) {
                            continue;
                        }
                        if (hitArea.overlaps(m.getBounds())) {
                            m.attack(caster, m.monsterType);
                        }
                    }
                    hasHit = true;
                }
            }
        }
    }

    /** Set once the fetter has hit, so it hits once per cast. */
    private boolean hasHit;
}
