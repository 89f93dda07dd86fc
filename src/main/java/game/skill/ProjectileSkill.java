/*
 * Launches a bolt that moves vertically to a stop height, then becomes a spike that repeatedly
 * strikes monsters in its hit box. launch must run first: it sets position, stop height and hit
 * box from the hero's state, ascension level and hero type, and resets every phase flag. draw then
 * runs the phases in order: flight, one arrival hit with the appear animation, then either finish
 * or settle. Once settled, it cycles through idle, seek and strike until travelTime reaches
 * maxTravel. retreating marks the settled phase, animState its step ('I' idle, 'A' strike), and
 * each phase gives damageDealt its own meaning.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import com.badlogic.gdx.Gdx;

/**
 * Projectile skill: travels with a trail until it reaches its stop height,
 * appears there, then stays and strikes monsters in its hit area until its time runs out.
 */
public class ProjectileSkill extends BaseSkill {

    Array<Monster> targets = new Array<Monster>();
    private Circle hitCircle = new Circle();

    private float elapsedTime = 0f;
    private Animation<TextureRegion> launchAnim;
    private Animation<TextureRegion> trailAnim;
    public Animation<TextureRegion> hitAnim;
    private boolean retreating = false;
    private float maxTravel = 0f;
    private float travelTime = 0f;
    private float stopY = 0f;
    private long damageBase = 0;


    /**
     * Loads four animations: launchAnim (7 frames, 0.05 s) for arrival, trailAnim (8, 0.07 s) for
     * flight, hitAnim (10, 0.05 s) for strikes, and the inherited animation (20, 0.07 s), drawn
     * looping while idle.
     */
    public ProjectileSkill() {
        TextureRegion[] frames=null;
        TextureRegion tr=null;
        TextureAtlas atlas;
        atlas = GameUtil.getAtlas("weapon");
        frames= new TextureRegion[7];
        for (int i = 0; i < 7; i++) {
            tr = atlas.findRegion("bappear" + (i + 1));
            frames[i] = tr;
        }
        this.launchAnim = new  Animation<TextureRegion>(0.05f, frames);

        TextureRegion[] trailFrames=new TextureRegion[8];
        atlas = Assets.manager.get("image/effect/buffMageSkill0.atlas",TextureAtlas.class);
        for(int i=0;i<8;i++){
            tr=atlas.findRegion("trail",i);
            trailFrames[i]=tr;
        }
        this.trailAnim = new Animation(0.07f,trailFrames);

        TextureRegion[] hitFrames=new TextureRegion[10];
        atlas = Assets.manager.get("image/effect/buffMageSkill1.atlas",TextureAtlas.class);
        for(int i=0;i<10;i++){
            tr=atlas.findRegion("__puple_alien_spike_lower",i);
            hitFrames[i]=tr;
        }
        this.hitAnim = new Animation(0.05f,hitFrames);

        TextureRegion[] idleFrames=new TextureRegion[20];
        atlas = Assets.manager.get("image/effect/buffMageSkill2.atlas",TextureAtlas.class);
        for(int i=0;i<20;i++){
            tr=atlas.findRegion("__puple_alien_spike_idle_lowered",i);
            idleFrames[i]=tr;
        }
        this.animation = new Animation(0.07f,idleFrames);

        hitArea2=new Rectangle();
        hitArea2.setSize(70,85);
        setPriority(1);
    }


    /**
     * draw compares maxTravelPx with travelTime, which sums frame deltas, so it acts as the
     * settled phase's lifetime in seconds.
     */
    public void launch(float fromX, float fromY, Hero2 hero, Array<Monster> targets, int levelMultiplier, float maxTravelPx, int heroType, int ascensionLevel) {
        super.begin(hero, targets, null);
        this.targets = targets;
        this.damageBase=0;

        // damage is scaled by skill2Power percent, while the settled strikes use damageBase
        // instead.
        this.damage = this.damage * hero.skill2Power/100;

        // Example: lifetime 500 and levelMultiplier 150 give a strike base of 750.
        this.damageBase = this.lifetime * levelMultiplier/100;
        this.size = 240;

        this.arcHeight = 16.5f;
        this.elapsedTime = 0f;
        this.maxTravel = maxTravelPx;
        this.travelTime = 0f;
        this.moveState = hero.moveState;

        // Only hitCircle.y is read afterwards. With size 240 it is fromY + 120, the reference for
        // every stopY below; for fromY 300 and heroType 1 without wakeUp, stopY is 420 − 62 = 358.
        this.hitCircle.set(fromX + this.size / 2, fromY + this.size / 2, this.size / 2);


        float baseOffset = 20f;
        // Start position, stop height and hit area for each variant
        if(hero.wakeUp) {
            // Under wakeUp, only ascension levels 4 and 5 set anything. A level or heroType with
            // no branch leaves position, stopY and hitArea2 as the previous launch set them.
            if(ascensionLevel==4) {
                if (heroType == 0) {
                    setPosition(fromX+80f, Assets.groundY);
                    this.stopY = this.hitCircle.y + 40.0F;
                    this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
                }
                 else if (heroType == 1) {
                setPosition(fromX + 15, Assets.groundY + 70);
                this.stopY = this.hitCircle.y - 22.0F;
                this.hitArea2.set(getX() + 10.0F, getY(), 90.0F, 90.0F);
            }  else if (heroType == 2) {
                    setPosition(fromX + 140, Assets.groundY + 100);
                    this.stopY = this.hitCircle.y - 25.0F;
                    this.hitArea2.set(getX() - 5.0F, getY() + 5.0F, 90.0F, 90.0F);
                }
                else if (heroType == 3) {
                setPosition(fromX+80f, Assets.groundY+140);
                this.stopY = this.hitCircle.y - 92.0F;
                this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
            }

            }else if(ascensionLevel==5){
                if (heroType == 0) {
                    setPosition(fromX+80f, Assets.groundY);
                    this.stopY = this.hitCircle.y + 40.0F;
                    this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
                }
                else if (heroType == 1) {
                    setPosition(fromX + 5, Assets.groundY + 70);
                    this.stopY = this.hitCircle.y - 22.0F;
                    this.hitArea2.set(getX() + 10f, getY(), 90.0F, 90.0F);
                } else if (heroType == 2) {
                    setPosition(fromX + 150, Assets.groundY+140);
                    this.stopY = this.hitCircle.y - 25.0F;
                    this.hitArea2.set(getX() - 5.0F, getY() + 5.0F, 90.0F, 90.0F);
                } else if (heroType == 3) {
                    setPosition(fromX+80f, Assets.groundY+100);
                    this.stopY = this.hitCircle.y - 96.0F;
                    this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
                } else if (heroType == 4) {
                    setPosition(fromX+80f, Assets.groundY+250);
                    this.stopY = this.hitCircle.y - 20.0F;
                    this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
                }


            }
        }
        else{
             if (heroType == 0) {
                setPosition(fromX + 80, Assets.groundY);
                this.stopY = this.hitCircle.y + 35.0F;
                this.hitArea2.set(getX(), getY(), 90.0F, 90.0F);
            }
            else if (heroType == 1) {
                setPosition(fromX + 20, Assets.groundY + 70);
                this.stopY = this.hitCircle.y - 62f;
                this.hitArea2.set(getX() + 10.0F, getY(), 90.0F, 90.0F);
            } else if (heroType == 2) {
                setPosition(fromX + 130, Assets.groundY + 140);
                this.stopY = this.hitCircle.y - 65f;
                this.hitArea2.set(getX() - 5.0F, getY() + 5.0F, 90.0F, 90.0F);
            }
        }

        this.damageDealt = false;
        this.finished = false;
        this.retreating = false;
        this.elapsed = 0f;
        this.idleTime = 0f;
        // animState starts at 'I' but is read only in the settled phase.
        this.animState = 'I';
        this.point.set(fromX + baseOffset, fromY + 28f);
        // angle points from the start position to point, which lies 20 px right of and 28 px above
        // (fromX, fromY). Flight uses only its sine, so the bolt moves straight up or down and
        // never sideways.
        this.angle = MathUtils.atan2(this.point.y-getY(), this.point.x-getX());
        // Settled strikes are separated by at least 0.6 s of idling, counted only while animState
        // is 'I'.
        this.idleDuration = 0.6f;
        SoundManager.getInstance().playSoundIdleDefault("launch2");

    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        if (this.finished) return;

        if (this.retreating) {
            // === Settled: strike monsters in range until the time runs out ===
            if (!GameUtil.pauseFlag) {
                // travelTime does not advance while paused, so pauses lengthen the settled phase.
                this.travelTime += Gdx.graphics.getDeltaTime();
            }
            if (this.travelTime >= this.maxTravel) {
                finish();
                return;
            }

            // While seeking, start a strike when a monster enters the hit area
            if (this.seeking && !this.damageDealt && this.targets != null && this.targets.size > 0) {
                // Here damageDealt true means a strike is pending. Only the first overlapping
                // monster starts the strike, but every overlapping monster is damaged when it
                // lands.
                for (int i = 0; i < this.targets.size; i++) {
                    Monster mons = this.targets.get(i);
                    if (GameUtil.isTargetable(mons) && this.hitArea2.overlaps(mons.getBounds())) {
                        this.seeking = false;
                        this.damageDealt = true;
                        this.animState = 'A';
                        this.elapsed = 0f;
                        break;
                    }
                }
            }

            // Render based on state
            float drawX = getX() - 20f;
            float drawY = getY() - 35f;

            switch (this.animState) {
                case 'I':
                    // Idle before seeking again
                    if (!GameUtil.pauseFlag) {
                        this.idleTime += Gdx.graphics.getDeltaTime();
                    }
                    if (!GameUtil.hideEffects) batch.draw(
                            this.animation.getKeyFrame(this.elapsed, true), drawX, drawY
                    );
                    // A strike zeroes idleTime at its damage frame, so seeking resumes after
                    // idleDuration of idling. Right after settling, seeking is already on, so a
                    // monster in range is struck without waiting.
                    if (this.idleTime >= this.idleDuration) {
                        this.seeking = true;
                        this.damageDealt = false;
                    }
                    break;

                case 'A':
                    // Strike animation
                    if (this.hitAnim.isAnimationFinished(this.elapsed)) {
                        // hitAnim lasts 10 × 0.05 = 0.5 s before the state returns to idle.
                        this.animState = 'I';
                        this.elapsed = 0f;
                    } else {
                        if (!GameUtil.hideEffects) batch.draw(
                                this.hitAnim.getKeyFrame(this.elapsed), drawX, drawY
                        );

                        // Damage at frame 5
                        int frameIndex = this.hitAnim.getKeyFrameIndex(this.elapsed);
                        // Frame 5 is reached 0.25 s into the strike; clearing damageDealt stops
                        // later frames of the same strike from hitting again.
                        if (this.damageDealt && frameIndex >= 5) {
                            this.damageDealt = false;
                            this.idleTime = 0f;
                            for (int j = 0; j < this.targets.size; j++) {
                                Monster mons = this.targets.get(j);
                                if (GameUtil.isTargetable(mons) && this.hitArea2.overlaps(mons.getBounds())) {
                                    long hitDamage = this.damageBase;
                                    // The boss bonus reads the caster's bonusDefense. Example:
                                    // base 750 with bonus 20 gives 900, and a critical with
                                    // aggroCount 50 adds half again for 1350.
                                    if (mons.monsterType == 'B') {
                                        int bonus = this.caster.bonusDefense;
                                        if (bonus > 0) hitDamage += bonus * hitDamage / 100L;
                                    }
                                    // The critical chance is offsetX divided by 10, passed to
                                    // GameUtil.rollOutOfTen.
                                    boolean hitCrit = GameUtil.rollOutOfTen(this.offsetX / 10f);
                                    if (hitCrit) hitDamage += this.aggroCount * hitDamage / 100L;
                                    mons.dealDamage(this.caster.getSkillName(), hitDamage, hitCrit);
                                }
                            }
                        }
                    }
                    break;

                // Any other animState just shows the idle loop.
                default:
                    if (!GameUtil.hideEffects) batch.draw(
                            this.animation.getKeyFrame(this.elapsed, true), drawX, drawY
                    );
                    break;
            }
            return;
        }

        // === Reached the stop height: hit once, play the appear animation, then settle ===
        if (this.getY() <= this.stopY) {
            // The arrival hit calls dealDamage once for each overlapping monster; damageDealt
            // keeps it from repeating while the appear animation plays.
            if (!this.damageDealt) {
                this.damageDealt = true;
                if (this.targets != null && this.targets.size > 0) {
                    for (int i = 0; i < this.targets.size; i++) {
                        Monster mons = this.targets.get(i);
                        if (GameUtil.isTargetable(mons) && this.hitArea2.overlaps(mons.getBounds())) {
                            dealDamage(mons);
                        }
                    }
                }
            }


            // elapsedTime times only the appear animation and stops while paused.
            if (!GameUtil.pauseFlag) {
                this.elapsedTime += Gdx.graphics.getDeltaTime();
            }
            if (!this.launchAnim.isAnimationFinished(this.elapsedTime)) {
                if (!GameUtil.hideEffects) batch.draw(
                        this.launchAnim.getKeyFrame(this.elapsedTime),
                        this.getX() - 30f,
                        this.getY() - 10f
                );
            }
            else {
                // Once the appear animation ends, a bolt stopped at or above groundY − 150
                // finishes instead of settling. With moveState 'E', the position limits below also
                // finish it.
                if(getY()>=Assets.groundY-150){
                    finish();
                    return;
                }
            if(this.moveState=='E'){
                if(getX()>=900 && getY() >=350){
                    finish();
                    return;
                }
                if(getX()>=970 && getY() >=320){
                    finish();
                    return;
                }
                if(getX()>=1020){
                    finish();
                    return;
                }
                if(getY()>=Assets.groundY-250){
                    finish();
                    return;
                }
            }

                // Settling shrinks the hit box to 70×80 starting 10 px right of the bolt, zeroes
                // the timers and turns seeking on, so the first strike can come on the next frame.
                this.animState = 'I';
                this.hitArea2.set(this.getX() + 10f, this.getY(), 70, 80);
                this.seeking = true;
                this.damageDealt = false;
                this.retreating = true;
                this.elapsed = 0f;
                this.idleTime = 0f;
                SoundManager.getInstance().playSoundIdleDefault("blood");
            }
        } else {

            // Flight frames draw the trail first, so paused frames still show it without moving.
            if (!GameUtil.hideEffects) batch.draw(
                    this.trailAnim.getKeyFrame(this.elapsed),
                    this.getX() ,
                    this.getY()
            );

            if(GameUtil.pauseFlag) return;
            // x stays fixed while y moves by sin(angle) × 16.5 per unpaused frame, and the hit box
            // follows 10 px lower at the x set in launch. This goes on until getY() is at or below
            // stopY; a bolt starting there arrives on its first draw.
            float stepX = this.getX();
            float stepY = this.getY()+ (MathUtils.sin(angle)*arcHeight);
            this.hitArea2.setY(stepY-10f);
            this.setPosition(stepX, stepY);

        }
    }



    /** Hit box of the bolt while it flies. */
    private Rectangle hitArea2;
    /** Side of the square the explosion covers; the hit circle is inscribed in it. */
    private float size;
    /** Vertical step of the falling bolt. */
    private float arcHeight;
    /** While seeking, the bolt looks for its next target; damageDealt marks the current hit. */
    private boolean seeking;
    private boolean damageDealt;
    /** Time waited between hits, and how long to wait. */
    private float idleTime;
    private float idleDuration;
}
