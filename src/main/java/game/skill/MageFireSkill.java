/*
 * Implements a fireball with two modes chosen by which activation method runs last: activate makes
 * a volley shot that flies straight to one of ten offset points and explodes there, while
 * activateAt makes a direct shot that flies along a fixed angle until it touches a monster. Both
 * copy the target list into hitTargets and scale damage from the caster. render then dispatches on
 * isVolley, moving the sprite each unpaused frame, resolving hits once through hasHit, and playing
 * the shared 16-frame explosion before calling finish. In direct mode the explosion also applies a
 * fixed burn amount, computed in activateAt, to each copied target inside the blast circle.
 */
package game.skill;

import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import com.badlogic.gdx.math.Intersector;
import u1.Polygon;
import u1.Vector2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

public class MageFireSkill extends BaseSkill {
   float targetX;
   float targetY;
   /**
    * True for volley shots from activate, false for direct shots from activateAt; selects the
    * render branch.
    */
   private boolean isVolley = false;
   private float explodeTime = 0.0F;
   private Animation<TextureRegion> explodeAnim;
   private Circle explodeArea = new Circle();
   /**
    * Working copy of the targets, emptied as damage is resolved so each monster is considered once
    * per explosion.
    */
   Array<Monster> hitTargets = new Array<>();
   private float moveSpeed = 0.0F;
   /**
    * Fixed burn damage dealt by the direct-mode explosion.
    */
   private long duration = 0L;
   /**
    * Fire level passed to spell damage on iced targets.
    */
   private int level4 = 0;
   private Vector2 centerPos = new Vector2();
   private Vector2 velocity = new Vector2();
   private Vector2 stepVec = new Vector2();
   private Vector2 targetVec = new Vector2();
   private Vector2 targetPos = new Vector2();

   public MageFireSkill() {
      TextureRegion[] frames = new TextureRegion[3];
      TextureAtlas skillEffectAtlas = Assets.manager.get("image/effect/fireMageSkill.atlas", TextureAtlas.class);

      for(int i = 0; i < 3; ++i) {
         // Regions are looked up by the names Fire1 to Fire3; the first one sizes the actor, so
         // the hit polygon below follows its dimensions.
         frames[i] = skillEffectAtlas.findRegion("Fire" + (i + 1));
         if (i == 0) {
            this.setBounds(0.0F, 0.0F, frames[i].getRegionWidth(), frames[i].getRegionHeight());
         }
      }

      this.animation = new Animation<>(0.15F, frames);
      this.o0(8);
      // Rectangle inset 10 on the left, bottom and top, and 20 on the right, of the sprite bounds.
      this.hitPolygon = new Polygon(new float[]{10.0F, 10.0F, this.getWidth() - 20.0F, 10.0F, this.getWidth() - 20.0F, this.getHeight() - 10.0F, 10.0F, this.getHeight() - 10.0F});
      this.frameDuration = 0.04F;
      TextureRegion[] explodeFrames = new TextureRegion[16];

      for(int i = 0; i < 16; ++i) {
         explodeFrames[i] = skillEffectAtlas.findRegion("ef_22", i);
      }

      // 16 frames of 0.04 s give a 0.64 s explosion.
      this.explodeAnim = new Animation<>(this.frameDuration, explodeFrames);
      this.effectValue = 120;
   }

   public void activate(Hero2 caster, com.badlogic.gdx.utils.Array<Monster> targets, float skillStartX, float skillStartY, int shotIndex, int fireLevel) {
      super.begin(caster, targets, null);
      this.level4 = fireLevel;
      // Long integer division, e.g. damage 300 and skill2Power 50 give 150.
      this.damage = this.damage * caster.skill2Power / 100L;
      this.isVolley = true;
      // Pixels per frame in the volley branch of render.
      this.speed = caster.jumpHeight + 20.0F;
      this.hasHit = false;
      this.explodeTime = 0.0F;
      this.setPosition(caster.getX() - 50.0F, caster.getY() + caster.getHeight() + 20.0F);
      // each shot of the volley lands at its own offset around the start point
      switch(shotIndex) {
      case 0:
         this.targetPos.set(skillStartX + 100.0F, skillStartY + 210.0F);
         break;
      case 1:
         this.targetPos.set(skillStartX + 180.0F, skillStartY + 130.0F);
         break;
      case 2:
         this.targetPos.set(skillStartX + 105.0F, skillStartY + 60.0F);
         break;
      case 3:
         this.targetPos.set(skillStartX + 30.0F, skillStartY + 130.0F);
         break;
      case 4:
         this.targetPos.set(skillStartX + 105.0F, skillStartY + 140.0F);
         break;
      // Indices 5 to 9 repeat the points of 0 to 4; any other index leaves targetPos as it was.
      case 5:
         this.targetPos.set(skillStartX + 100.0F, skillStartY + 210.0F);
         break;
      case 6:
         this.targetPos.set(skillStartX + 180.0F, skillStartY + 130.0F);
         break;
      case 7:
         this.targetPos.set(skillStartX + 105.0F, skillStartY + 60.0F);
         break;
      case 8:
         this.targetPos.set(skillStartX + 30.0F, skillStartY + 130.0F);
         break;
      case 9:
         this.targetPos.set(skillStartX + 105.0F, skillStartY + 140.0F);
      }

      float cx = this.getX() + this.getOriginX();
      float cy = this.getY() + this.getOriginY();
      this.targetX = this.targetPos.x;
      this.targetY = this.targetPos.y;
      this.direction.set(this.targetX - cx, this.targetY - cy);
      // Vector2.angle returns degrees from 0 to 360, so subtracting 360 gives the same heading as
      // a negative angle.
      float angleDeg = this.direction.angle() - 360.0F;
      this.setRotation(angleDeg);
      this.angle = MathUtils.atan2(this.targetY - this.getY(), this.targetX - this.getX());
      this.hitTargets.clear();

      for(int i = 0; i < targets.size; ++i) {
         this.hitTargets.add(targets.get(i));
      }

   }

   public void activateAt(Hero2 caster, Array<Monster> targets, Vector2 targetPos, boolean isBlast, int durationPercent, int fireLevel) {
      super.begin(caster, targets, targetPos);
      // Computed from the base damage before the isBlast scaling, e.g. durationPercent 25 and
      // damage 400 give 100.
      this.duration = durationPercent * this.damage / 100L;
      this.level4 = fireLevel;
      if (isBlast) {
         // Only blast shots are scaled by skill1Damage; otherwise the base damage from begin
         // stands.
         this.damage = this.damage * caster.skill1Damage / 100L;
      }

      this.isVolley = false;
      this.speed = caster.jumpHeight;
      this.hasHit = false;
      this.explodeTime = 0.0F;
      // Starts near the caster's centre, 5 left and 30 below it.
      this.setPosition(caster.getX() + caster.getWidth() / 2.0F - 5.0F, caster.getY() + caster.getHeight() / 2.0F - 30.0F);
      float cx = this.getX() + this.getOriginX();
      float cy = this.getY() + this.getOriginY();
      this.direction.set(targetPos.x - cx, targetPos.y - cy);
      float angleDeg = this.direction.angle() - 360.0F;
      this.setRotation(angleDeg);
      // Only the direct shot rotates its hit polygon, since only the direct branch collides by
      // polygon.
      this.hitPolygon.setRotation(angleDeg);
      this.angle = MathUtils.atan2(targetPos.y - (this.getY() + this.getHeight() / 2.0F), targetPos.x - this.getX());

      // Empties hitTargets from the end, the same effect as clearing it.
      for(int i = this.hitTargets.size - 1; i >= 0; --i) {
         this.hitTargets.removeIndex(i);
      }

      for(int i = 0; i < targets.size; ++i) {
         this.hitTargets.add(targets.get(i));
      }

   }

   @Override
   public void render(Batch batch, float deltaTime) {
      super.render(batch, deltaTime);
      if (!this.finished) {
         if (this.isVolley) {
            this.centerPos.set(this.getX(), this.getY());
            this.targetVec.set(this.targetPos).sub(this.centerPos).nor();
            this.velocity.set(this.targetVec).scl(this.speed);
            this.stepVec.set(this.velocity);
            // Moves a whole step each frame until the target is within one step, then explodes
            // where it stands.
            if (this.centerPos.dst(this.targetPos) > this.stepVec.len()) {
               if (!GameUtil.hideEffects) {
                  batch.draw(this.animation.getKeyFrame(this.elapsed, true), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
               }

               if (!GameUtil.pauseFlag) {
                  this.centerPos.add(this.stepVec);
                  this.setPosition(this.centerPos.x, this.centerPos.y);
               }

               // While the shot is in flight nothing below runs, so no damage is checked during
               // the flight.
               return;
            }

            if (!this.hasHit) {
               // Circle of radius 50 centred 25 right of and 25 below the shot's position.
               this.explodeArea.set(this.getX() + 25.0F, this.getY() - 25.0F, 50.0F);

               // Backwards so removals do not skip entries; every copy is removed, so the splash
               // lands once.
               for(int i = this.hitTargets.size - 1; i >= 0; --i) {
                  Monster target = this.hitTargets.get(i);
                  if (GameUtil.isTargetable(target) && Intersector.overlaps(this.explodeArea, target.getBounds())) {
                     if (target.iceElapsed > 0.0F) {
                        this.dealSpellDamage(target, this.level4);
                     } else {
                        this.dealDamage(target);
                     }
                  }

                  this.hitTargets.removeIndex(i);
               }

               this.hasHit = true;
               SoundManager.getInstance().playSoundIdleDefault("explosion2");
            }

            if (!GameUtil.hideEffects) {
               TextureRegion frame = this.explodeAnim.getKeyFrame(this.explodeTime);
               batch.draw(frame, this.explodeArea.x - 60.0F, this.explodeArea.y - 60.0F);
            }

            // Explosion time advances even while paused in this branch, unlike the direct branch.
            this.explodeTime += Gdx.graphics.getDeltaTime();
            if (this.explodeAnim.isAnimationFinished(this.explodeTime)) {
               // The shake starts when the explosion ends, and control then falls through to
               // finish.
               ShakeEffect.getInstance().start(7.0F, 270.0F, false);
            } else {
               return;
            }
         } else {
            // With no target list a direct shot neither moves nor finishes here.
            if (this.targets == null) {
               return;
            }

            if (!this.hasHit) {
               if (!GameUtil.hideEffects) {
                  batch.draw(this.animation.getKeyFrame(this.elapsed, true), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
               }

               if (GameUtil.pauseFlag) {
                  return;
               }

               float currentPosition = this.getX();
               float currentPosY = this.getY();
               // Moves along the heading fixed in activateAt by the boosted speed each unpaused
               // frame.
               float newPosX = currentPosition + MathUtils.cos(this.angle) * GameUtil.scaleBoost(this.speed);
               float newPosY = currentPosY + MathUtils.sin(this.angle) * GameUtil.scaleBoost(this.speed);
               this.setPosition(newPosX, newPosY);
               this.hitPolygon.setPosition(newPosX, newPosY);
               this.destroyIfOffscreen(newPosX, newPosY);

               // Only the first colliding monster takes the direct hit; the shot's position then
               // anchors the explosion circle 95 right and 25 up.
               for(int i = 0; i < this.targets.size; ++i) {
                  Monster target = this.targets.get(i);
                  if (GameUtil.isTargetable(target) && target.collidesWith(this.hitPolygon)) {
                     if (target.iceElapsed > 0.0F) {
                        this.dealSpellDamage(target, this.level4);
                     } else {
                        this.dealDamage(target);
                     }

                     this.hasHit = true;
                     this.explodeArea.set(this.getX() + 95.0F, this.getY() + 25.0F, 50.0F);
                     SoundManager.getInstance().playSoundIdleDefault("explosion2");
                     break;
                  }
               }

               return;
            } else {
               if (!GameUtil.hideEffects) {
                  TextureRegion explodeFrame = this.explodeAnim.getKeyFrame(this.explodeTime);
                  // The explosion image is drawn relative to the current position, not to
                  // explodeArea.
                  batch.draw(explodeFrame, this.getX() + 25.0F, this.getY() - 40.0F);
               }

               if (GameUtil.pauseFlag) {
                  return;
               }

               this.explodeTime += Gdx.graphics.getDeltaTime();

               // Runs on the first unpaused frame after the hit and drains hitTargets, so the burn
               // is dealt once; the directly hit monster is also in the copy and can take it too.
               for(int i = this.hitTargets.size - 1; i >= 0; --i) {
                  Monster target = this.hitTargets.get(i);
                  if (GameUtil.isTargetable(target) && !target.burnImmune && Intersector.overlaps(this.explodeArea, target.getBounds())) {
                     this.dealFixedDamage(target, this.duration);
                  }

                  this.hitTargets.removeIndex(i);
               }

               // Until the 0.64 s animation is done render returns early each frame; afterwards it
               // falls through to finish.
               if (!this.explodeAnim.isAnimationFinished(this.explodeTime)) {
                  return;
               }
            }
         }

         this.finish();
      }

   }

   /** Flight speed. */
   private float speed;
   /** Set once the fire has hit. */
   private boolean hasHit;
   private int effectValue;
   /** Scratch vector from the skill's centre to its target, used for the heading. */
   private final Vector2 direction = new Vector2();
}
