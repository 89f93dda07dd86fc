/*
 * Grows three ice crystals at a point and strikes the monsters inside a circle there once. start
 * sets damage and parameters, and moveTo places the circle and snapshots the current targets. The
 * next draw tests each snapshot monster once, then drops it. The effect finishes after its 17
 * frames at 0.055 s, about 0.94 s.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class IceCrystalSkill extends BaseSkill {
  Array<Monster> hitTargets = new Array<Monster>();
  /**
   * Set by start; level feeds the bonus for type 'B', effectStrength the freeze or ice effect.
   */
  int level = 0;
  float effectStrength = 0; 

  private Circle hitCircle = new Circle();

  public IceCrystalSkill() {
    frameDuration = 0.055f;

    TextureRegion [] frames = new TextureRegion [17];

    TextureAtlas atlas = Assets.Assets.get("image/effect/ice.atlas", TextureAtlas.class);

    
    for (int i = 0; i < 17; i++) {
      frames[i] = atlas.findRegion("crystal_grow_black_border", i+1);

      if (i == 0) setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
    }
    
    animation = new Animation<TextureRegion>(frameDuration, frames);

    setHitLimit(1);
  }

  public void start(Hero2 hero, Array<Monster> monsters, int level, float effectStrength) {
    super.begin(hero, monsters, null);
    
    // Scales damage by skill2Power percent.
    damage = damage * hero.skill2Power / 100;

    this.level = level;

    this.effectStrength = effectStrength;

    areaSize = 240;
    height = 15.5f;
  }

  public void moveTo(float x, float y) {
    elapsed = 0;

    // Circle inscribed in the 240 px square at x,y: centre x+120, y+120, radius 120.
    hitCircle.set(
      x + areaSize/2,
      y + areaSize/2,
      areaSize/2
    );

    // Only monsters present at moveTo can be hit, since draw empties this list.
    hitTargets.clear();
    for (int i = 0; i < targets.size; i++) {
      hitTargets.add(targets.get(i));
    }

    hit = false;
    finished = false;

    setPosition(x, y);
  }

  @Override
  public void draw(SpriteBatch spriteBatch, float delta) {
    super.draw(spriteBatch, delta);

    if (finished) return;

    if (animation.isAnimationFinished(elapsed)) {
      finish();
      return;
    }

    // Three crystals side by side, leaning 30, 0 and -30 degrees.
    if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed), getX()-40, getY()+25, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 30);
    if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed), getX()+35, getY()+25, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
    if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed), getX()+105, getY()+25, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), -30);

    // Walks backwards so removeIndex skips no entry; every entry is removed, so each monster is
    // tested on one frame only.
    for (int i = hitTargets.size-1; i >= 0; i--) {
      Monster m = hitTargets.get(i);

      if (!GameUtil.isTargetable(m)) {
        hitTargets.removeIndex(i);
        continue;
      };

      if (Intersector.overlaps(hitCircle, m.getBounds())) {
        int maxHits = level;
        
        if (caster.bonusDefense > 0) maxHits += caster.bonusDefense;

        if (m.monsterType == 'B') {
          // maxHits adds a percent of damage: 1000 with level 3 and bonusDefense 2 gives 1000 +
          // 5*1000/100 = 1050.
          long value = this.damage + maxHits * this.damage / 100;

          boolean isCrit = GameUtil.rollOutOfTen(this.offsetX / 10f);

          if (isCrit) {
            // A crit adds aggroCount percent of value, e.g. 1050 at 50 adds 525.
            long crit = value * aggroCount / 100;
            value += crit;
          }

          m.applyFreeze(caster.getSkillName(), value, isCrit, effectStrength);
        } else applyElementDamage(m, 'I', effectStrength);
      }

      hitTargets.removeIndex(i);
    }
  }

  /** Side of the square the crystal covers; the hit circle is inscribed in it. */
  private float areaSize;
  /** Set once the crystal has hit. */
  private boolean hit;
  /** Speed value set on start, as in the other skills; the crystal itself does not read it. */
  private float height;
}
