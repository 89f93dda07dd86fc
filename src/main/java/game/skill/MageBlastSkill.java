/*
 * Runs a two-phase fire attack: a volley of pooled MageFireSkill shots fired one per interval
 * toward offsets around a start point, followed by the blast itself flying to that point and
 * exploding. activate resets the per-use state, scales damage, copies the target list and picks
 * the volley size from the caster's wakeUp flag. render counts spawns with elapsed9, then after a
 * 0.3 s pause steps the blast toward targetPos. On arrival it damages each copied target inside
 * the explosion circle once, and partway through the explosion animation it spawns one
 * FireMageSkill before finishing.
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
import u1.Vector2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pools;

public class MageBlastSkill extends BaseSkill {
   private x1.e_2 owner;
   /**
    * Unpaused seconds since the last volley shot; reset on each spawn, then reused as the pause
    * before the blast flies.
    */
   float elapsed9 = 0.0F;
   float spawnInterval = 0.15F;
   int spawnCount = 0;
   int maxSpawns = 5;
   float targetX;
   float targetY;
   /**
    * Copy of the targets, drained as the explosion checks them so each monster is tested once.
    */
   Array<Monster> hitTargets = new Array<>();
   private float explodeTime = 0.0F;
   private Circle explodeArea = new Circle();
   private Vector2 centerPos = new Vector2();
   private Vector2 velocity = new Vector2();
   private Vector2 stepVec = new Vector2();
   private Vector2 targetVec = new Vector2();
   private Vector2 targetPos = new Vector2();
   /**
    * Fire level forwarded to volley shots and used for spell damage on iced targets.
    */
   private int level3 = 0;
   /**
    * Guards the single FireMageSkill spawn during the explosion animation.
    */
   private boolean exploded = false;
   private Animation<TextureRegion> explodeAnim;

   public MageBlastSkill() {
      TextureRegion[] frames = new TextureRegion[8];
      TextureAtlas skillEffectAtlas = Assets.manager.get("image/effect/fireMageSkill.atlas", TextureAtlas.class);

      for(int i = 0; i < 8; ++i) {
         frames[i] = skillEffectAtlas.findRegion("ef_20", i);
         if (i == 0) {
            this.setBounds(0.0F, 0.0F, frames[i].getRegionWidth(), frames[i].getRegionHeight());
         }
      }

      // Overwritten before use; the 0.04 set below is what the explosion animation gets, giving 16
      // × 0.04 = 0.64 s.
      this.frameDuration = 0.075F;
      this.animation = new Animation<>(0.075F, frames);
      this.hitArea.setSize(70.0F, 70.0F);
      this.frameDuration = 0.04F;
      TextureRegion[] explodeFrames = new TextureRegion[16];

      for(int i = 0; i < 16; ++i) {
         explodeFrames[i] = skillEffectAtlas.findRegion("ef_22", i);
      }

      this.explodeAnim = new Animation<>(this.frameDuration, explodeFrames);
   }

   public void activate(Hero2 caster, Array<Monster> targets, Vector2 start, x1.e_2 stage, int fireLevel, int sp) {
      super.begin(caster, targets, start);
      this.owner = stage;
      this.damage = this.damage * caster.skill2Power / 100L;
      this.level3 = fireLevel;
      this.targetX = start.x;
      this.targetY = start.y;
      // The flight destination is offset 75 right and 60 up from the start point.
      this.targetPos.set(this.targetX + 75.0F, this.targetY + 60.0F);
      this.finished = false;
      this.hasHit = false;
      this.exploded = false;
      this.elapsed9 = 0.0F;
      this.spawnCount = 0;
      this.explodeTime = 0.0F;
      this.elapsed = 0.0F;
      // Pixels moved per frame in render, not scaled by frame time.
      this.speed = caster.jumpHeight + 10.0F;
      this.setPosition(caster.getX() - 80.0F, caster.getY() + caster.getHeight() - 20.0F);
      this.angle = MathUtils.atan2(this.targetY + 150.0F - (this.getY() + this.getHeight() / 2.0F), this.targetX - this.getX());
      this.hitTargets.clear();

      for(int i = 0; i < targets.size; ++i) {
         this.hitTargets.add(targets.get(i));
      }

      // With wakeUp, sp up to 7 gives 7 shots every 0.12 s and higher sp gives 10 every 0.085 s;
      // without it the fields keep their current values, 5 and 0.15 on a new instance. Ten shots
      // match the indices 0 to 9 that MageFireSkill.activate maps to landing points.
      if (caster.wakeUp) {
         if (sp <= 7) {
            this.maxSpawns = 7;
            this.spawnInterval = 0.12F;
         } else {
            this.maxSpawns = 10;
            this.spawnInterval = 0.085F;
         }
      }

   }

   @Override
   public void render(Batch batch, float deltaTime) {
      super.render(batch, deltaTime);
      if (!this.finished) {
         if (!this.hasHit && !GameUtil.hideEffects) {
            batch.draw(this.animation.getKeyFrame(this.elapsed, true), this.getX(), this.getY());
         }

         if (!GameUtil.pauseFlag) {
            this.elapsed9 += Gdx.graphics.getDeltaTime();
         }

         // first fire the volley of small fireballs, then fly to the target point and explode
         if (this.spawnCount < this.maxSpawns) {
            if (this.elapsed9 >= this.spawnInterval) {
               this.elapsed9 = 0.0F;
               MageFireSkill fire = Pools.obtain(MageFireSkill.class);
               // spawnCount doubles as the shot index, which chooses each shot's landing offset.
               fire.activate(this.caster, this.targets, this.targetX, this.targetY, this.spawnCount, this.level3);
               GameUtil.battleGroup.addActor(fire);
               GameUtil.uiStage.add(fire);
               ++this.spawnCount;
            }
         } else if (!GameUtil.pauseFlag && this.elapsed9 >= 0.3F) {
            this.centerPos.set(this.getX(), this.getY());
            this.targetVec.set(this.targetPos).sub(this.centerPos).nor();
            this.velocity.set(this.targetVec).scl(this.speed);
            this.stepVec.set(this.velocity);
            // Steps a full speed length until the remaining distance fits within one step, then
            // explodes where it stands rather than snapping to targetPos.
            if (this.centerPos.dst(this.targetPos) > this.stepVec.len()) {
               if (!GameUtil.pauseFlag) {
                  this.centerPos.add(this.stepVec);
                  this.setPosition(this.centerPos.x, this.centerPos.y);
               }

            } else {
               if (!this.hasHit) {
                  // Circle of radius 50 centred 55 right of and 55 above the blast's position.
                  this.explodeArea.set(this.getX() + 55.0F, this.getY() + 55.0F, 50.0F);
                  this.hasHit = true;

                  // Iterates backwards so removeIndex does not shift unvisited entries; every
                  // entry is removed whether it was hit or not.
                  for(int i = this.hitTargets.size - 1; i >= 0; --i) {
                     Monster target = this.hitTargets.get(i);
                     if (GameUtil.isTargetable(target) && Intersector.overlaps(this.explodeArea, target.getBounds())) {
                        if (target.iceElapsed > 0.0F) {
                           this.dealSpellDamage(target, this.level3);
                        } else {
                           this.dealDamage(target);
                        }
                     }

                     this.hitTargets.removeIndex(i);
                  }

                  SoundManager.getInstance().playSoundIdleDefault("explosion2");
                  ShakeEffect.getInstance().start(7.0F, 300.0F, false);
               }

               if (!GameUtil.hideEffects) {
                  TextureRegion frame = this.explodeAnim.getKeyFrame(this.explodeTime);
                  batch.draw(frame, this.explodeArea.x - 60.0F, this.explodeArea.y - 60.0F);
               }

               this.explodeTime += Gdx.graphics.getDeltaTime();
               int frameIndex = this.explodeAnim.getKeyFrameIndex(this.explodeTime);
               // Frame index 7 is reached at 0.28 s of explosion time; the flag keeps the
               // follow-up blast to one spawn.
               if (frameIndex >= 7 && !this.exploded) {
                  this.exploded = true;
                  ShakeEffect.getInstance().start(7.0F, 270.0F, false);
                  FireMageSkill fireblast = Pools.obtain(FireMageSkill.class);
                  fireblast.launchAt(this.caster, this.targets, this.targetX + 10.0F, this.targetY + 60.0F);
                  // The follow-up is added to the stage object given to activate only when one was
                  // passed.
                  if (this.owner != null) {
                     this.owner.addActor(fireblast);
                  }

                  if (GameUtil.uiStage != null) {
                     GameUtil.uiStage.add(fireblast);
                  }
               }

               // Finishes once the 0.64 s explosion animation has played.
               if (this.explodeAnim.isAnimationFinished(this.explodeTime)) {
                  this.finish();
               }
            }
         }
      }

   }

   /** Flight speed. */
   private float speed;
   /** Set once the blast has hit. */
   private boolean hasHit;
}
