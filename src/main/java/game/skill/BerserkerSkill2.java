/*
 * Throws a spinning weapon from the hero toward a target point and resolves its hits frame by
 * frame inside draw. prepare must run before drawing: it picks one of three hit modes (enhanced,
 * pending-hit or single hit), scales damage in the enhanced mode, aims the sprite and stores the
 * travel angle. Each draw then renders the weapon; unpaused draws also advance its spin and
 * position and check the targets. finish() ends the throw, and destroyIfOffscreen runs after every
 * move. The hitTargets list outlives a cast and is cleared only by the enhanced and pending-hit
 * modes.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.Sprite;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import com.badlogic.gdx.math.MathUtils;
import u1.Vector2;

public class BerserkerSkill2 extends BaseSkill {

    public Sprite weapon;
    float angle2=0.0f;
    boolean enhanced=false;
    boolean bloodBoost=false;
    /**
     * Monsters already struck during this throw, compared by identity, so the enhanced and
     * pending-hit modes hit each monster at most once.
     */
    Array<Monster> hitTargets=new Array<Monster>();
    boolean pendingHit=false;
    int hitCount=0;
    int maxHits=3;


    public BerserkerSkill2() {
        weapon=new Sprite(GameUtil.getAtlas("weapon").findRegion("viking1"));
        this.frameDuration = 0.30f;
        setBounds(0,0,weapon.getWidth(),weapon.getHeight());
        // The hit box is 30 px narrower and shorter than the weapon sprite; draw keeps it 10 px in
        // from the sprite's lower-left corner.
        this.hitArea.set(0.0F, 0.0F, getWidth()-30f, getHeight()-30f);


        setPriority(1);
    }

    public void prepare(Hero2 hero, Array<Monster> targets, Vector2 targetPoint,boolean enhanced,int bonusAttackBuff,float bonusCriticalPercent,int MaxHit) {
        super.begin(hero, targets, targetPoint);
        this.enhanced = enhanced;
        this.bloodBoost = false;
        this.pendingHit = false;
        // maxHits is checked before hitCount is incremented. With MaxHit 3 it becomes 2: the hits
        // at hitCount 0 and 1 count up, and the hit at 2 finishes the throw, so the throw ends on
        // its third distinct monster.
        this.maxHits = MaxHit - 1;
        if (enhanced) {
            this.bloodBoost = (bonusAttackBuff>0);
            // Example: damage 200, skill1Damage 120 and bonusAttackBuff 30 give 200 × 150 / 100 =
            // 300; offsetX then carries the critical chance that draw reads.
            this.damage = this.damage * (this.caster.skill1Damage +bonusAttackBuff)/100;
            this.offsetX += bonusCriticalPercent;
            hitTargets.clear();
            // The blood animation is built once, on the first enhanced cast with a positive buff,
            // and reused by later casts; building it also sets frameDuration to 0.11 s for its
            // nine frames.
            if(animation==null &&bloodBoost) {
                TextureRegion[] frames=new TextureRegion[9];
                TextureAtlas atlas=Assets.manager.get("image/effect/berserkerSkill.atlas",TextureAtlas.class);
                for(int i=0;i<9;i++) frames[i]=atlas.findRegion("blood",i+1);
                frameDuration=0.11f;
                animation=new Animation(frameDuration, frames);
            }
        } else {
            hitCount = 0;
            // Only a caster with wakeUp pierces up to maxHits monsters; otherwise the throw stops
            // at the first monster it touches.
            if (this.caster.wakeUp) {
                pendingHit = true;
                hitTargets.clear();
            }
        }



        this.arcHeight=hero.jumpHeight;
        setPosition((hero.getX()+hero.getWidth()/2)+10f,(hero.getY()+hero.getHeight()/2)-50f);
        float originX=getX()+getOriginX();
        float originY=getY()+getOriginY();
        point.set(targetPoint.x-originX,targetPoint.y-originY);
        // The sprite starts rotated toward the target, while angle stores the travel direction in
        // radians, taken from the sprite's lower-left corner rather than its origin.
        this.angle2=point.angle()-360f;
        setRotation(this.angle2);
        this.angle= MathUtils.atan2(targetPoint.y-getY(),targetPoint.x-getX());

    }

    @Override
    public boolean isDone() {
        return this.finished;
    }

    @Override
    public void reset() {
        this.finished = false;
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        if (this.finished) return;


        // The blood effect is drawn at 90×90 only until its animation ends; the weapon keeps
        // flying after that.
        if (this.bloodBoost && this.enhanced) {
            if (!this.animation.isAnimationFinished(this.elapsed)) {
                if (!GameUtil.hideEffects) batch.draw(
                        this.animation.getKeyFrame(this.elapsed),
                        getX() - 15f,
                        getY() - 5f,

                        90,
                        90
                );
            }
        }
        if (!GameUtil.hideEffects) batch.draw(this.weapon,
                this.getX(),
                this.getY(),
                this.getOriginX(),
                this.getOriginY(),
                this.getWidth(),
                this.getHeight(),
                this.getScaleX(),
                this.getScaleY(),
                this.getRotation());

        // Paused frames still render, but they neither move the weapon nor check hits.
        if(GameUtil.pauseFlag) return;
        int i;

        this.weapon.setRotation(this.angle2);
        this.setRotation(this.weapon.getRotation());
        // The weapon spins 20 degrees per unpaused frame, and the new angle shows on the next
        // frame.
        this.angle2 -= 20.0f;


        // Each unpaused frame moves a fixed distance of GameUtil.scaleBoost(arcHeight) along
        // angle, with no delta time, so speed follows the frame rate.
        float stepX = this.getX()+ MathUtils.cos(this.angle)*GameUtil.scaleBoost(arcHeight);
        float stepY = this.getY() + (MathUtils.sin(this.angle)*GameUtil.scaleBoost(arcHeight));
        this.setPosition(stepX, stepY);
        this.hitArea.setPosition(this.getX() + 10.0F, this.getY() + 10.0F);
        destroyIfOffscreen(stepX, stepY);


        // Enhanced throws never finish on a hit; they strike every targetable monster they overlap
        // once and fly on until destroyIfOffscreen ends them.
        if (this.enhanced) {
            for (i = 0; i < this.targets.size; i++) {
                Monster mon=this.targets.get(i);
                if (GameUtil.isTargetable(mon) && this.hitArea.overlaps(mon.getBounds()) && !this.hitTargets.contains(mon, true)) {
                    this.hitTargets.add(mon);
                    if (this.bloodBoost) {
                        long skillDmg = this.damage;
                        // The boss bonus is applied before the critical bonus, so the two
                        // compound: 300 with bonusDefense 20 becomes 360, and a critical with
                        // aggroCount 50 makes it 540.
                        if (mon.monsterType == 'B' && this.bonusDefense > 0) skillDmg += this.bonusDefense * skillDmg / 100L;
                        boolean critical = GameUtil.rollOutOfTen(this.offsetX / 10f);
                        if (critical) skillDmg += this.aggroCount * skillDmg / 100L;
                        mon.attackWithEffect(this.caster.getSkillName(), skillDmg, critical, 50f, true);
                    } else {
                        this.applyElementDamage(mon, 'N', 45.0f);
                    }
                }
            }
        } else if (this.targets != null) {
            for (i = 0; i < this.targets.size; i++) {
                Monster mon=this.targets.get(i);
                if (GameUtil.isTargetable(mon)) {
                    if (this.pendingHit) {
                        if (this.hitArea.overlaps(mon.getBounds()) && !this.hitTargets.contains(mon, true)) {
                            this.hitTargets.add(mon);
                            this.applyElementDamage(mon, 'N', 45.0f);
                            if (this.hitCount >= this.maxHits) {
                                // Returning here skips the remaining targets of this frame.
                                finish();
                                return;
                            }
                            ++this.hitCount;
                        }
                    } else if (this.hitArea.overlaps(mon.getBounds())) {
                        this.applyElementDamage(mon, 'N', 45.0f);
                        finish();
                        break;
                    }
                }
            }
        }

    }





	/** Travel per frame before scaleBoost, from the caster's move speed. */
	private float arcHeight;
}
