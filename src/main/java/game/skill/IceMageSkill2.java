/*
 * Casts an ice mage projectile in one of two modes chosen by launch, which must run before draw.
 * The primary mode flies a rotated projectile and ends on the first monster its polygon touches.
 * The secondary mode flies a sprite-sheet effect with a square hit box that pierces, damaging each
 * monster once and adding the ice element to the first monsters up to maxPierce plus one. draw
 * renders and advances the chosen mode each frame.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class IceMageSkill2 extends BaseSkill {
  private boolean secondaryMode = false;  // 2번째 이펙트 모드

  /**
   * Monsters struck by a secondary shot; cleared only by a secondary launch.
   */
  Array<Monster> hitTargets = new Array<Monster>();
  public Animation<TextureRegion> secondAnimation;

  /**
   * New monsters struck this secondary shot, compared with maxPierce.
   */
  int hitCount = 0;
  float effectPower = 0;
  boolean hitMarked = false;
  /**
   * Ice element limit for secondary shots: 2, or 5 when the caster has wakeUp.
   */
  int maxPierce = 2;

  public IceMageSkill2() {
    frameDuration = 0.1f;

    TextureRegion[] frames = new TextureRegion[8];

    TextureAtlas atlas = Assets.Assets.get("image/effect/iceMageSkill.atlas", TextureAtlas.class);

    for (int i = 0; i < 8; i++) {
      frames[i] = atlas.findRegion("wizardProjectile2", i+1);

      if (i == 0) setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
    }

    animation = new Animation<TextureRegion>(frameDuration, frames);

    // Box inset 10 px from the sprite's edges and 35 px on its right.
    hitPolygon = new Polygon(new float[] {
      10, 10,
      getWidth()-35, 10,
      getWidth()-35, getHeight()-10,
      10, getHeight()-10
    });

    setHitLimit(8);

    TextureRegion[] frames2 = new TextureRegion[16]; // 4x4 = 16 프레임
    
    Texture sheet = Assets.Assets.get("image/effect/iceMageSkill2.png", Texture.class);

    int frameCols = 4;
    int frameRows = 4;

    int frameWidth = sheet.getWidth() / frameCols;
    int frameHeight = sheet.getHeight() / frameRows;

    // The sheet is cut into a 4x4 grid and read row by row into 16 frames.
    TextureRegion[][] tmp = TextureRegion.split(sheet, frameWidth, frameHeight);

    int index = 0;

    for (int row = 0; row < frameRows; row++) {
      for (int col = 0; col < frameCols; col++) {
        frames2[index++] = tmp[row][col];
      }
    }

    // Changed after the primary animation was built, so that one keeps 0.1 s frames.
    frameDuration = 0.06f;
    secondAnimation = new Animation<TextureRegion>(frameDuration, frames2);

    // Secondary hit box, kept 25 px in from the effect's corner.
    hitArea.setSize(70, 70);
  }

  public void launch(Hero2 hero, Array<Monster> monsters, Vector2 screenPoint, boolean secondary, float effectPower) {
    super.begin(hero, monsters, screenPoint);

    secondaryMode = secondary;

    height = hero.jumpHeight;

    hitCount = 0;
    this.effectPower= effectPower;

    if (secondary) {
      // Secondary shots scale damage by skill1Damage percent and fly 1.5 slower.
      damage = damage * hero.skill1Damage / 100;
      height = hero.jumpHeight - 1.5f;

      maxPierce = 2;

      hitTargets.clear();
      setPosition(hero.getX()+hero.getWidth()/2 + 5, hero.getY()-40);

      hitArea.setPosition(getX()+25,getY()+25);

      float objX = getX() + getOriginX();
      float objY = getY() + getOriginY();
  
      float dx = screenPoint.x - objX;
      float dy = screenPoint.y - objY;
  
      point.set(dx, dy);
  
      setRotation(point.angle() - 360);
  
      // Direction in radians from the left edge at half height toward the screen point.
      angle = MathUtils.atan2(screenPoint.y - (getY() + getHeight() / 2), screenPoint.x - getX());

      if (hero.wakeUp) maxPierce = 5;
    } else {
      setPosition(hero.getX()+hero.getWidth()/2 + 10, hero.getY());
      hitPolygon.setPosition(getX(),getY());

      float objX = getX() + getOriginX();
      float objY = getY() + getOriginY();
  
      float dx = screenPoint.x - objX;
      float dy = screenPoint.y - objY;
  
      point.set(dx, dy);
  
      // Degree angle for sprite and polygon; the angle field set below holds the radian travel
      // direction.
      float angle = point.angle() - 360;
  
      setRotation(angle);
  
      hitPolygon.setRotation(angle);

      this.angle = MathUtils.atan2(screenPoint.y - (getY() + getHeight() / 2), screenPoint.x - getX());
    }

    
  }

  @Override
  public void draw(SpriteBatch spriteBatch, float delta) {
    super.draw(spriteBatch, delta);
    
    if (!secondaryMode) {
      if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed, true), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

      if (GameUtil.pauseFlag) return;

      float x = getX();
      float y = getY();

      x += MathUtils.cos(angle) * GameUtil.scaleBoost(height);
      y += MathUtils.sin(angle) * GameUtil.scaleBoost(height);

      setPosition(x,y);

      hitPolygon.setPosition(x,y);

      // 화면 밖 확인
      destroyIfOffscreen(x, y);

      // === 충돌 처리 ===
      for (int i = 0; i < targets.size; i++) {
        Monster m = targets.get(i);

        if (!GameUtil.isTargetable(m)) continue;

        if (m.collidesWith(hitPolygon)) {
          dealDamage(m);
          // One hit ends the primary shot.
          finish();
          return;
        }
      }
    } else {
      if (!GameUtil.hideEffects) spriteBatch.draw(secondAnimation.getKeyFrame(elapsed, true), getX(), getY());

      if (GameUtil.pauseFlag) return;

      float x = getX();
      float y = getY();

      x += MathUtils.cos(angle) * GameUtil.scaleBoost(height);
      y += MathUtils.sin(angle) * GameUtil.scaleBoost(height);

      setPosition(x,y);

      hitArea.setPosition(x+25,25 + y);

      // 화면 밖 확인
      destroyIfOffscreen(x, y);

      // === 충돌 처리 ===
      if (targets != null) {
        for (int i = 0; i < targets.size; i++) {
          Monster m = targets.get(i);
          
          if (!GameUtil.isTargetable(m)) continue;

          // hitTargets keeps a monster from being struck twice in one shot.
          if (hitArea.overlaps(m.getBounds()) && !hitTargets.contains(m, true)) {
            hitTargets.add(m);

            // hitCount grows for each new monster, 'B' type included, so with maxPierce 2 only the
            // monsters at count 0, 1 and 2 get the element and the fourth takes damage only.
            if (hitCount <= maxPierce && m.monsterType != 'B') applyElementDamage(m, 'I', effectPower);
            hitCount++;

            dealDamage(m);
          }
        }
      }
    }
  }

  /** Travel per frame before scaleBoost, from the caster's move speed. */
  private float height;
}
