/*
 * Fires a piercing ice bullet from the hero toward a screen point. begin sets damage, speed, start
 * and direction; draw loops the animation, moves the bullet and damages each targetable monster it
 * overlaps, once per shot through hitTargets.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class IceBulletSkill extends BaseSkill {
  /**
   * Monsters already struck by this shot; cleared in begin.
   */
  Array<Monster> hitTargets = new Array<Monster>();

  public IceBulletSkill() {
    frameDuration = 0.1f;

    TextureRegion[] frames = new TextureRegion[11];

    TextureAtlas atlas = Assets.Assets.get("image/effect/ice_Bullets.atlas", TextureAtlas.class);

    for (int i = 0; i < 11; i++) {
      frames[i] = atlas.findRegion("Ice_Bullets-animation", i);

      if (i == 0) setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
    }
    
    animation = new Animation<TextureRegion>(frameDuration, frames);

    // Hit box 45 px smaller than the sprite each way; placed 22 px in, it sits near the centre.
    hitArea.set(0, 0, getWidth() - 45, getHeight() - 45);
  }

  @Override
  public void begin(Hero2 hero, Array<Monster> targetList, Vector2 screenPoint) {
    super.begin(hero, targetList, screenPoint);

    // Scales damage by skill1Damage percent, e.g. 1000 at 120 gives 1200.
    damage = damage * hero.skill1Damage / 100;
    
    height = hero.jumpHeight - 1.5f;

    setPosition(hero.getX()+40, hero.getY()-25);

    hitTargets.clear();

    float objX = getX();
    float objY = getY() + getHeight() / 2;

    float dx = screenPoint.x - objX;
    float dy = screenPoint.y - objY;

    // Aim in radians from the left edge at half height.
    angle = MathUtils.atan2(dy, dx);
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public void reset() {
    // Makes isFinished report false again after a reset.
    finished = false;
    super.reset();
  }


  @Override
  public void draw(SpriteBatch spriteBatch, float delta) {
    super.draw(spriteBatch, delta);

    if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed, true), getX(), getY());

    if (GameUtil.pauseFlag) return;

    float x = getX();
    float y = getY();

    x += MathUtils.cos(angle) * GameUtil.scaleBoost(height);
    y += MathUtils.sin(angle) * GameUtil.scaleBoost(height);

    setPosition(x,y);

    // 화면 밖 확인
    destroyIfOffscreen(x, y);

    // === 충돌 처리 ===
    for (int i = 0; i < targets.size; i++) {
      Monster m = targets.get(i);

      if (!GameUtil.isTargetable(m)) continue;

      hitArea.setPosition(getX()+22, getY()+22);

      if (hitArea.overlaps(m.getBounds()) && !hitTargets.contains(m, true)) {
        hitTargets.add(m);

        dealDamage(m);
      }
    }
  }

  /** Travel per frame before scaleBoost, from the caster's move speed. */
  private float height;
}
