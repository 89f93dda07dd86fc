/*
 * Throws or swings a weapon sprite from the caster's centre toward a target point, with three
 * behaviours chosen in activate. A ranged throw flies with growing speed and strikes each monster
 * it touches once, a burst swing strikes up to maxHits + 1 monsters, and a plain swing strikes the
 * first monster and finishes. activate picks damage and speed from the caster, rotates the sprite
 * and whichever hit polygon the mode uses, and resets the hit list, counter and spin. render then
 * moves the sprite each unpaused frame and checks collisions against hitTargets to avoid repeat
 * hits.
 */
package game.skill;

import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.Sprite;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import u1.Polygon;
import u1.Vector2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

public class WeaponSwingSkill extends BaseSkill {
   /**
    * Monsters already struck by this throw or swing; checked before each hit so none is struck
    * twice.
    */
   Array<Monster> hitTargets = new Array<>();
   private Sprite weaponSprite;
   /**
    * Hits counted so far in burst mode; compared with maxHits before being incremented.
    */
   private int hitCount = 0;
   private boolean useBurst = false;
   private boolean isRanged = false;
   private int maxHits = 1;
   private int burstLimit = 20;
   private final float baseRange = 2.0F;
   /**
    * Enlarged hit shape used only by the ranged throw.
    */
   protected Polygon hitArea3 = null;
   /**
    * Extra per-frame step for the ranged throw that grows with flight time.
    */
   float spin = 0.0F;
   /**
    * Looping trail drawn behind a burst swing.
    */
   public Animation<TextureRegion> swingAnim;

   public WeaponSwingSkill() {
      this.weaponSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("weapon01"));
      this.o0(8);
      TextureRegion[] frames = new TextureRegion[5];
      TextureAtlas skillEffectAtlas = Assets.manager.get("image/effect/weapon01Effect.atlas", TextureAtlas.class);

      for(int i = 0; i < 5; ++i) {
         frames[i] = skillEffectAtlas.findRegion("ef_13", i);
      }

      this.animation = new Animation<>(0.18F, frames);
      TextureRegion[] swingFrames = new TextureRegion[3];
      TextureAtlas skillAtlas = Assets.manager.get("image/weapon/weapon.atlas", TextureAtlas.class);

      for(int i = 0; i < 3; ++i) {
         swingFrames[i] = skillAtlas.findRegion("gladiator" + i);
      }

      this.swingAnim = new Animation<>(0.08F, swingFrames);
      this.setBounds(0.0F, 0.0F, this.weaponSprite.getRegionWidth(), this.weaponSprite.getRegionHeight());
      // Sprite bounds trimmed by 30 on the right.
      this.hitPolygon = new Polygon(new float[]{0.0F, 0.0F, this.getWidth() - 30.0F, 0.0F, this.getWidth() - 30.0F, this.getHeight(), 0.0F, this.getHeight()});
      // Sprite bounds grown by 15 on the left, bottom and top and trimmed by 20 on the right, so
      // the throw catches monsters slightly outside the blade.
      this.hitArea3 = new Polygon(new float[]{-15.0F, -15.0F, this.getWidth() - 20.0F, -15.0F, this.getWidth() - 20.0F, this.getHeight() + 15.0F, -15.0F, this.getHeight() + 15.0F});
   }

   public void activate(Hero2 caster, Array<Monster> targets, Vector2 targetPos, boolean useBurst, boolean isRanged, int bt, int spValue) {
      super.begin(caster, targets, targetPos);
      this.useBurst = useBurst;
      this.isRanged = isRanged;
      this.speed = caster.jumpHeight;
      if (useBurst) {
         // E.g. attackSpeedMs 500, skill1Damage 120 and spValue 30 give 500 × 150 / 100 = 750;
         // burst takes this branch even when isRanged is also true.
         this.damage = this.caster.attackSpeedMs * (this.caster.skill1Damage + spValue) / 100L;
         this.animation.setFrameDuration(0.13F);
      } else if (isRanged) {
         // With neither flag set, the damage from begin is kept.
         this.damage = this.caster.attackSpeedMs * this.caster.skill2Power / 100L;
         this.speed = caster.jumpHeight + 1.5F;
         this.animation.setFrameDuration(0.23F);
      }

      // Burst hit limit; render shows how many monsters it allows.
      this.maxHits = bt;
      this.setPosition(caster.getX() + caster.getWidth() / 2.0F, caster.getY() + caster.getHeight() / 2.0F - 20.0F);
      this.hitTargets.clear();
      float cx = this.getX() + this.getOriginX();
      float cy = this.getY() + this.getOriginY();
      this.direction.set(targetPos.x - cx, targetPos.y - cy);
      float angleDeg = this.direction.angle() - 360.0F;
      this.setRotation(angleDeg);
      this.hitArea3.setPosition(this.getX(), this.getY());
      this.hitPolygon.setPosition(this.getX(), this.getY());
      (isRanged ? this.hitArea3 : this.hitPolygon).setRotation(angleDeg);
      this.angle = MathUtils.atan2(targetPos.y - this.getY(), targetPos.x - this.getX());
      this.hitCount = 0;
      this.spin = 0.0F;
   }

   @Override
   public void render(Batch batch, float deltaTime) {
      super.render(batch, deltaTime);
      if (!this.finished) {
         if (this.isRanged) {
            if (!GameUtil.hideEffects) {
               batch.draw(this.weaponSprite, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
            }

            if (!GameUtil.hideEffects) {
               // The effect is drawn 70 by 50, stretched by 4.5 added to the x scale, over the
               // weapon.
               batch.draw(this.animation.getKeyFrame(this.elapsed), this.getX() - 50.0F, this.getY() - 20.0F, this.getOriginX() + 50.0F, this.getOriginY() + 20.0F, 70.0F, 50.0F, this.getScaleX() + 4.5F, this.getScaleY(), this.getRotation());
            }

            if (GameUtil.pauseFlag) {
               return;
            }

            float currentPosition = this.getX();
            float currentPosY = this.getY();
            // the thrown weapon speeds up the longer it flies
            this.spin += Gdx.graphics.getDeltaTime() * 3.0F;
            // After 1 s of flight the step is speed + 3 per frame.
            float newPosX = currentPosition + MathUtils.cos(this.angle) * (this.speed + this.spin);
            float newPosY = currentPosY + MathUtils.sin(this.angle) * (this.speed + this.spin);
            this.setPosition(newPosX, newPosY);
            this.hitArea3.setPosition(newPosX, newPosY);
            this.destroyIfOffscreen(newPosX, newPosY);
            if (this.targets != null) {
               for(int i = 0; i < this.targets.size; ++i) {
                  Monster target = this.targets.get(i);
                  // No hit ends the throw in this method; each monster takes element damage once.
                  if (GameUtil.isTargetable(target) && target.collidesWith(this.hitArea3) && !this.hitTargets.contains(target, true)) {
                     this.hitTargets.add(target);
                     this.applyElementDamage(target, 'S', 2.0F);
                  }
               }
            }
         } else {
            if (this.useBurst && !GameUtil.hideEffects) {
               batch.draw(this.swingAnim.getKeyFrame(this.elapsed, true), this.getX() - 40.0F, this.getY() - 8.0F, this.getOriginX() + 40.0F, this.getOriginY() + 8.0F, 150.0F, 30.0F, this.getScaleX(), this.getScaleY(), this.getRotation());
            }

            if (!GameUtil.hideEffects) {
               batch.draw(this.weaponSprite, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
            }

            if (GameUtil.pauseFlag) {
               return;
            }

            float currentPosition = this.getX();
            float currentPosy = this.getY();
            // Plain and burst swings move at the boosted speed without the spin term.
            float newPosX = currentPosition + MathUtils.cos(this.angle) * GameUtil.scaleBoost(this.speed);
            float newPosY = currentPosy + MathUtils.sin(this.angle) * GameUtil.scaleBoost(this.speed);
            this.setPosition(newPosX, newPosY);
            this.hitPolygon.setPosition(newPosX, newPosY);
            this.destroyIfOffscreen(newPosX, newPosY);
            if (this.targets != null) {
               for(int i = 0; i < this.targets.size; ++i) {
                  Monster target = this.targets.get(i);
                  if (GameUtil.isTargetable(target) && target.collidesWith(this.hitPolygon) && !this.hitTargets.contains(target, true)) {
                     // A plain swing damages the first new monster and finishes at once.
                     if (!this.useBurst) {
                        this.dealDamage(target);
                        this.finish();
                        break;
                     }

                     this.hitTargets.add(target);
                     // Monsters of type 'B' take normal damage, while others take the element
                     // damage.
                     if (target.monsterType == 'B') {
                        this.dealDamage(target);
                     } else {
                        this.applyElementDamage(target, 'S', 2.0F);
                     }

                     // Checked before incrementing, so with maxHits 2 the third monster struck
                     // triggers finish, and with maxHits 0 the first one does.
                     if (this.hitCount >= this.maxHits) {
                        this.finish();
                        break;
                     }

                     ++this.hitCount;
                  }
               }
            }
         }
      }

   }

   /** Flight speed. */
   private float speed;
   /** Scratch vector from the skill's centre to its target, used for the heading. */
   private final Vector2 direction = new Vector2();
}
