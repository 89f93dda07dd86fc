/*
 * Drops an arrow straight down from above the screen onto a chosen height, damages at most one
 * monster where it lands, then plays an impact animation before finishing. activate sets the start
 * position, landing height, delay and scaled damage. Each render call waits until the inherited
 * elapsed time reaches the delay, moves the arrow by linear interpolation over 0.35 s of unpaused
 * time, resolves the hit once on arrival, and then plays the impact effect timed by stuckTime.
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;

public class HunterArrowSkill extends BaseSkill {
   private float landingY = 0.0F;
   /**
    * Delay compared against the inherited elapsed time; the arrow neither draws nor moves until
    * elapsed reaches it.
    */
   private float triggerDist = 0.0F;
   /**
    * Unpaused seconds since the drop began; drives the interpolation factor t.
    */
   private float flightTime = 0.0F;
   /**
    * Unpaused seconds since landing; the arrow sprite is drawn only while this is still zero.
    */
   private float stuckTime = 0.0F;
   private Sprite arrowSprite = new Sprite(GameUtil.getAtlas("weapon").findRegion("hunterArrow1"));
   /**
    * Value passed to dealSpellDamage for poisoned targets; replaced on every activate.
    */
   private int pierce = 30;

   public HunterArrowSkill() {
      this.hitArea.setSize(40.0F, 40.0F);
      TextureRegion[] frames = new TextureRegion[7];
      TextureAtlas skillEffectAtlas = Assets.manager.get("image/effect/hunterSkillSub.atlas", TextureAtlas.class);

      for(int i = 0; i < 7; ++i) {
         frames[i] = skillEffectAtlas.findRegion("ef_18", i);
      }

      this.animation = new Animation<>(0.05F, frames);
      this.speed = 11.0F;
   }

   public void activate(Hero2 caster, Array<Monster> targets, float targetX, float targetY, int pierce, float triggerAtDistance) {
      super.begin(caster, targets, null);
      this.hasHit = false;
      // Scales by the caster's percentage with long integer division, e.g. damage 200 and
      // skill2Power 150 give 300.
      this.damage = this.damage * this.caster.skill2Power / 100L;
      this.pierce = pierce;
      // the arrow starts above the top of the screen and drops down to targetY
      this.setPosition(targetX, Assets.worldHeight + 50);
      // landingY holds the height the arrow lands at.
      this.landingY = targetY;
      this.triggerDist = triggerAtDistance;
      this.flightTime = 0.0F;
      this.stuckTime = 0.0F;
      this.hitArea.setPosition(this.getX() - 15.0F, this.getY());
   }

   @Override
   public void render(Batch batch, float deltaTime) {
      super.render(batch, deltaTime);
      if (!this.finished) {
         if (this.elapsed >= this.triggerDist) {
            if (this.stuckTime <= 0.0F) {
               if (!GameUtil.hideEffects) {
                  batch.draw(this.arrowSprite, this.getX(), this.getY());
               }
            }

            if (!GameUtil.pauseFlag) {
               this.flightTime += Gdx.graphics.getDeltaTime();
            }

            float travel = 0.35F;
            // After 0.175 s, t is 0.5 and the arrow is halfway down; clamping to 1 lets t == 1
            // hold exactly so the landing branch runs.
            float t = Math.min(1.0F, this.flightTime / travel);
            // The height goes from 30 above the world height down
            // to landingY as t goes from 0 to 1.
            float arrowY = Interpolation.linear.apply(Assets.worldHeight + 30, this.landingY, t);
            if (t == 1.0F) {
               if (!this.hasHit) {
                  // The sprite is drawn 20 below arrowY while the hit box stays at arrowY, the
                  // same offset used during the fall.
                  this.setY(arrowY - 20.0F);
                  this.hitArea.setY(arrowY);
                  for(int i = 0; i < this.targets.size; ++i) {
                     Monster target = this.targets.get(i);
                     // Only the first targetable overlapping monster in list order is struck;
                     // poisoned ones take spell damage with pierce instead of normal damage.
                     if (GameUtil.isTargetable(target) && target.getBounds().f(this.hitArea)) {
                        if (target.poisonElapsed > 0.0F) {
                           this.dealSpellDamage(target, this.pierce);
                        } else {
                           this.dealDamage(target);
                        }
                        break;
                     }
                  }

                  // Set even when nothing overlapped, so a miss is not checked again on later
                  // frames.
                  this.hasHit = true;
               }

               if (!GameUtil.pauseFlag) {
                  this.stuckTime += Gdx.graphics.getDeltaTime();
               }

               // 7 frames of 0.05 s make the impact effect last about 0.35 s of unpaused time; it
               // is drawn 50 left and 10 above the arrow.
               if (!this.animation.isAnimationFinished(this.stuckTime)) {
                  if (!GameUtil.hideEffects) {
                     batch.draw(this.animation.getKeyFrame(this.stuckTime), this.getX() - 50.0F, this.getY() + 10.0F);
                  }

                  return;
               }

               this.finish();
            } else {
               this.setY(arrowY - 20.0F);
               this.hitArea.setY(arrowY);
            }
         }

      }
   }

   /** Flight speed. */
   private float speed;
   /** Set once the arrow has hit. */
   private boolean hasHit;
}
