/*
 * Fires a hunter arrow in one of two modes chosen by startAttack, which resets the per-shot state
 * and must run before draw. Uncharged, the arrow flies along its aim until it touches a monster
 * and deals normal damage. It then plays a retain effect over that monster and lands a fixed
 * second hit partway through. Charged, the projectile flies to its first hit, collects up to two
 * nearby monsters into hitList, and on later frames fires a laser at up to two of them for fixed
 * damage. draw renders and advances the chosen path each frame and calls finish when it ends.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import geom.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.hero.Hero2;

public class HunterArrowSkill2 extends BaseSkill {
  /**
   * Taken from the second targetable entry of hitList when the chain starts, and cleared once its
   * laser animation has ended.
   */
  private Monster lockedTarget; // 2번째 타격 타겟
  /**
   * Neighbours found around the first charged hit, in scan order; cleared only when a charged shot
   * starts.
   */
  Array<Monster> hitList = new Array<Monster>();

  private boolean charged = false;
  /**
   * Set once a neighbour is found; the next charged draw then switches from the flying phase to
   * the laser phase.
   */
  private boolean hasSecondTarget = false;
  /**
   * Lasers taken from hitList: 0 ends the shot at once, and 1 or 2 sets how many ended lasers
   * finish it.
   */
  private int chainCount = 0;
  /**
   * Counts lasers whose animation has ended; compared with chainCount to decide when to finish.
   */
  private int hitCount = 0;

  /**
   * Advanced from the frame delta instead of elapsed, so the second laser keeps its own clock.
   */
  private float secondTimer = 0f;         // 개별 타이머
  private Vector2 secondAimPoint = new Vector2();
  private boolean firstHitDone = false;  // ✅ 첫 히트 중복 방지 플래그
  private boolean secondFired = false;   // ✅ 두 번째 히트 중복 방지 플래그

  private boolean chainStarted = false; 

  /**
   * Beam lengths in pixels, drawn as the width of each laser; each is measured to its target on
   * the first frame and kept while above zero.
   */
  float firstDuration = 0;
  float secondDuration = 0;
  /**
   * Fixed damage for lasers and the retain hit, as a percent of damage: power when charged, level5
   * otherwise.
   */
  private long damageValue = 0;

  /**
   * Default percentages, overwritten by startAttack's arguments.
   */
  int power = 70;

  int level5 = 40;
  public Sprite weaponImage;

  public Animation<TextureRegion> chargeAnimation;
  public Animation<TextureRegion> retainAnimation;

  public HunterArrowSkill2() {
    weaponImage = new Sprite(GameUtil.getAtlas("weapon").findRegion("hunterArrow"));
    setBounds(0, 0, weaponImage.getWidth(), weaponImage.getHeight());
    
    setHitLimit(8);
    
    TextureRegion[] chargeFrames = new TextureRegion[3];

    for (int i = 0; i < 3; i++) {
      chargeFrames[i] = GameUtil.getAtlas("weapon").findRegion("hunter" + (i+1));
    }

    chargeAnimation = new Animation<TextureRegion>(0.15f, chargeFrames);

    // Box over the sprite, without 35 px on the right, rotated with the arrow in startAttack.
    hitPolygon = new Polygon(new float[] {
      0, 0,
      getWidth()-35, 0,
      getWidth()-35, getHeight(),
      0, getHeight()
    });

    frameDuration = 0.08f;

    TextureRegion[] frames = new TextureRegion[7];

    TextureAtlas atlas = Assets.Assets.get("image/effect/hunterSkill1.atlas", TextureAtlas.class);

    for (int i = 0; i < 7; i++) {
      frames[i] = atlas.findRegion("lazer", i+1);
    }

    // Seven frames at 0.08 s end after 0.56 s; the laser's hit lands from frame 3, after 0.24 s.
    animation = new Animation<TextureRegion>(frameDuration, frames);

    TextureRegion[] frames2 = new TextureRegion[4];

    TextureAtlas atlas2 = Assets.Assets.get("image/effect/hunterSkill.atlas", TextureAtlas.class);

    for (int i = 0; i < 4; i++) {
      frames2[i] = atlas2.findRegion("retain", i+1);
    }

    // Four frames at 0.1 s played over the struck monster; the second hit lands from frame 2, at
    // 0.2 s.
    retainAnimation = new Animation<TextureRegion>(0.1f, frames2);

    // Neighbour search box; placed 450 px left of and 300 px below the arrow, it reaches 650 px
    // right and 300 px up.
    hitArea.setSize(1100, 600);
  }

  public void startAttack(Hero2 hero, Array<Monster> targetList, Vector2 screenPoint, boolean charged, int power, int level5) {
    super.begin(hero, targetList, screenPoint);
    // draw branches on every flag and counter reset here, so a stale value would skip or repeat a
    // hit.
    hit = false;

    height = caster.jumpHeight;
    
    hasSecondTarget = false;
    chainCount = 0;
    hitCount = 0;

    lockedTarget = null;     // 타겟 초기화

    target = null;
    secondTimer = 0f;        // ✅ 타이머 초기화
    firstDuration = 0;
    secondDuration = 0;

    firstHitDone = false;
    secondFired = false;

    chainStarted = false;

    this.charged = charged;
    this.power = power;
    this.level5 = level5;

    if (charged) {
      // Scales base damage by the caster's skill1Damage percent, then takes power percent for
      // lasers: 1000 at 150 gives 1500, and power 70 gives 1050.
      damage = damage * caster.skill1Damage / 100;

      damageValue = damage * power / 100;

      hitList.clear();
      setPosition(hero.getX() + hero.getWidth()/2, hero.getY() + hero.getHeight()/2 - 45);
    } else {
      // Uncharged retain hit: 1000 at level5 40 gives 400.
      damageValue = damage * level5 / 100;

      setPosition(hero.getX() + hero.getWidth()/2 + 7, hero.getY() + hero.getHeight()/2 - 20);
    }

    float objX = getX() + getOriginX();
    float objY = getY() + getOriginY();

    float dx = screenPoint.x - objX;
    float dy = screenPoint.y - objY;

    point.set(dx, dy);

    // point.angle() runs from 0 to 360 degrees; subtracting 360 keeps the same direction for
    // sprite and hit box.
    setRotation(point.angle() - 360);
    hitPolygon.setRotation(point.angle() - 360);

    // Travel direction in radians, measured from the corner rather than the origin used for
    // rotation.
    angle = MathUtils.atan2(screenPoint.y - getY(), screenPoint.x - getX());
  }

  @Override
  public void draw(SpriteBatch spriteBatch, float delta) {
    super.draw(spriteBatch, delta);

    if (finished) return;

    if (charged) {
      if (!hasSecondTarget) {
        // Drawn 190x50 with its origin moved by 40,20, which is why the hit box below uses the
        // same offset.
        if (!GameUtil.hideEffects) spriteBatch.draw(chargeAnimation.getKeyFrame(elapsed, true), getX(), getY(), getOriginX()+40, getOriginY()+20, 190, 50, getScaleX(), getScaleY(), getRotation());

        if (GameUtil.pauseFlag) return;

        float x = getX();
        float y = getY();

        x += MathUtils.cos(angle) * GameUtil.scaleBoost(height);
        y += MathUtils.sin(angle) * GameUtil.scaleBoost(height);

        setPosition(x,y);
        hitPolygon.setPosition(x+40, y+20);

        destroyIfOffscreen(x, y);

        // firstHitDone allows only one collision scan hit per shot.
        if (targets == null || firstHitDone) return;

        // === 충돌 처리 ===
        outer:
        for (int i = 0; i < targets.size; i++) {
            Monster m = targets.get(i);
            if (!GameUtil.isTargetable(m)) continue;

            if (m.collidesWith(hitPolygon)) {
                firstHitDone = true;

                dealDamage(m);

                hitArea.setPosition(getX()-450, getY()-300);

                int count = 0;
                for (int j = 0; j < targets.size; j++) {
                    Monster m2 = targets.get(j);
                    if (m == m2) continue;

                    // Only a targetable neighbour m2 can take a chain slot.
                    if (m2.getBounds().overlaps(hitArea) && GameUtil.isTargetable(m2)) {
                        hasSecondTarget = true;

                        hitList.add(targets.get(j));

                        // Moves the arrow to the first monster's centre, where the lasers start.
                        setPosition(m.getBounds().x + m.getBounds().width/2, m.getBounds().y + m.getBounds().height/2);

                        count++;
                        // Stops after two neighbours, so the order of targets decides which two.
                        if (count > 1) break outer; // 외부 for문까지 종료
                    }
                }

                break;
            }
        }

        // 첫 타격 후 연쇄 대상이 없을 때만 종료
        if (!firstHitDone || hasSecondTarget) return;

      } else {
        if (GameUtil.pauseFlag) return;

        // Runs once: an untargetable first entry is skipped, but an untargetable later entry ends
        // the scan.
        if (!chainStarted) {
          chainStarted = true;

          for (int i = 0; i < hitList.size; i++) {
            Monster m = hitList.get(i);

            if (!GameUtil.isTargetable(m)) {
              if (i < 1) continue;
              else break;
            }

            if (chainCount == 0) {       // 1번째 타겟 저장
              target = m;
            } else if (chainCount == 1) { // 2번째 타겟 저장
              lockedTarget = m;
            }
            chainCount++;

            // Restarts the animation clock so the first laser starts at frame 0.
            elapsed = 0f;
          }

          // No usable neighbour is left, so the shot ends without lasers.
          if (chainCount == 0) finish();
        }

        float x = getX();
        float y = getY();

        if (chainCount > 0 && target != null) {
          Monster t = target;

          // Length and aim are set once, so the beam does not follow a moving monster.
          if (firstDuration <= 0) {
            Rectangle rect = t.getBounds();
            firstDuration = GameUtil.distanceToRect(this, rect);
            float dx = rect.x + rect.width/2 - x;
            float dy = rect.y + rect.height/2 - y;
            point.set(dx, dy);
          }

          float angle = point.angle() - 360;

          if (!animation.isAnimationFinished(elapsed)) {
            if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(elapsed), getX(), getY(), getOriginX(), getOriginY(), firstDuration, 70, getScaleX(), getScaleY(), angle);

            if (animation.getKeyFrameIndex(elapsed) >= 3 && !hit) {
              hit = true;
              dealFixedDamage(target, damageValue);
            }
          } else {
            // Clearing target stops this block, so hitCount grows once per laser.
            target = null;
            hitCount++;
          }
        }

        if (chainCount > 1 && lockedTarget != null) {

          secondTimer += Gdx.graphics.getDeltaTime();

          if (secondDuration <= 0) {
            Rectangle rect2 = lockedTarget.getBounds();
            secondDuration = GameUtil.distanceToRect(this, rect2);

            float dx2 = rect2.x + rect2.width/2 - x;
            float dy2 = rect2.y + rect2.height/2 - y;
            
            secondAimPoint.set(dx2, dy2);
          }

          float angle2 = secondAimPoint.angle() - 360;

          if (!animation.isAnimationFinished(secondTimer)) {
            if (!GameUtil.hideEffects) spriteBatch.draw(animation.getKeyFrame(secondTimer), getX(), getY(), getOriginX(), getOriginY(), secondDuration, 70, getScaleX(), getScaleY(), angle2);
                        
            if (animation.getKeyFrameIndex(secondTimer) >= 3 && !secondFired) {
              secondFired = true;
              dealFixedDamage(lockedTarget, damageValue);
            }
          } else {
            lockedTarget = null;
            hitCount++;
          }
        }
        
        // 3단계 체인: hitCount >= 2 이면서 현재 처리 중인 타겟들이 다 끝났을 때 종료
        if ((chainCount == 1 && hitCount == 1) ||
            (chainCount == 2 && hitCount >= 2) ||
            (chainCount >= 3 && hitCount >= 2)) {

          // Ends when every taken laser is done: one for a single target, two otherwise.
          finish(); 
          return;
        }

        return;
      }
    } else {
      if (!hit) {
        if (!GameUtil.hideEffects) spriteBatch.draw(weaponImage, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        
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
        if (targets != null && !hit) {
          for (int i = 0; i < targets.size; i++) {
            Monster m = targets.get(i);

            if (!GameUtil.isTargetable(m)) continue;

            if (m.collidesWith(hitPolygon)) {
              dealDamage(m);
              // Without wakeUp the arrow stops at its first monster for the retain effect; with
              // wakeUp it finishes but keeps scanning, damaging every monster touched this frame.
              if (!caster.wakeUp) {
                target = m;
                hit = true; // ✅ 한 번만 실행
                elapsed = 0f; // ✅ 애니메이션 시간 초기화
                break;
              } else {
                finish();
              }
            }
          }
        }

        if (!hit) return;
      }

      if (target != null) {
        Monster t = target;
        Rectangle rect = t.getBounds();

        // Centred on the monster, 15 px below its top edge.
        if (!GameUtil.hideEffects) spriteBatch.draw(retainAnimation.getKeyFrame(elapsed), rect.x + rect.width/2 - 50, rect.y + rect.height - 15);
      }

      if (GameUtil.pauseFlag) return;

      // secondFired keeps this fixed hit to one per shot.
      if (retainAnimation.getKeyFrameIndex(elapsed) >= 2 && !secondFired) {
        secondFired = true;
        if (target != null) dealFixedDamage(target, damageValue);
      }

      if (!retainAnimation.isAnimationFinished(elapsed)) return;
    }

    // Reached when a charged first hit found no neighbours or the retain effect has ended.
    finish();
  }

  /** Set once the shot has landed its hit. */
  private boolean hit;
  /** Travel per frame before scaleBoost, from the caster's move speed. */
  private float height;
}
