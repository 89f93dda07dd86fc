/*
 * Plays a laser blast over a square area and damages, once, the monsters captured at activation
 * that lie inside its circle. The class keeps its own targets and damage fields beside the
 * inherited ones. prepare fills super.targets and scales super.damage, and activate copies those
 * monsters into the private list and takes its own damage value. activate reads size and
 * super.targets, so it must come after prepare. draw does the rest each frame, and a new activate
 * resets the flags for another blast.
 */
package game.skill;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.ShakeEffect;
import b2.Array;
import f1.Animation;
import f1.Batch;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero2;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.Gdx;

/**
 * Laser skill: a blast animation followed by a beam.
 * Monsters inside the hit circle are damaged once and the screen shakes.
 */
public class LaserSkill extends BaseSkill {

    Array<Monster> targets = new Array<Monster>();
    private Circle hitCircle = new Circle();

    public float elapsed5 = 0f;// for animation2
    int damage = 40;

    public Animation<TextureRegion> animation2;




    public LaserSkill(){
        frameDuration = 0.055f;
        TextureAtlas atlas;
        TextureRegion textureRegion;
        TextureRegion[] frames=new TextureRegion[23];
        atlas = Assets.manager.get("image/effect/lazer.atlas",TextureAtlas.class);
        for(int i=0;i<23;i++){
            textureRegion= atlas.findRegion("lazer",i);
            if(i==0)setBounds(0, 0, 224, 725);
            frames[i]=textureRegion;
        }
        // Both animation fields refer to the same 23-frame animation, so the blast and the second
        // beam show the same frames, timed separately by elapsed and elapsed5.
        this.animation = (com.badlogic.gdx.graphics.g2d.Animation) (this.animation2 = new Animation(frameDuration,frames));

        setPriority(1);
    }

    public void prepare(Hero2 hero, Array<Monster> targets) {
        super.begin(hero, targets, null);
        super.targets = targets;

        super.damage = super.damage * hero.skill2Power/100;
        this.size = 240;
    }


    public void activate(float x, float y, int damage) {
        this.elapsed = 0f;
        this.elapsed5 = 0f;
        this.damage = damage;
        this.setPosition(x, y);

        // With size 240, the circle is centred 120 px right of and above (x, y) and has radius
        // 120.
        this.hitCircle.set(x + this.size / 2, y + this.size / 2, this.size / 2);

        this.targets.clear();
        com.badlogic.gdx.utils.Array<Monster> monsList = super.targets;

        for (int i = 0; i < monsList.size; i++) {
            Monster m = monsList.get(i);
            this.targets.add(m);
        }

        this.damageDealt = false;
        this.finished = false;
        // The second beam is drawn 20 px to the left or right of the blast, chosen at random on
        // each activation.
        if(GameUtil.rollPercent(50)) this.point.x=x+20f; else this.point.x=x-20f;
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        if (this.finished) {
            return;
        }


        if (!GameUtil.hideEffects) batch.draw(
                this.animation.getKeyFrame(this.elapsed),
                getX(),
                getY()+30,
                getWidth(),
                getHeight()
        );

        if(this.elapsed>=0.3f){
            // elapsed5 starts advancing only once elapsed reaches 0.3 s, and then advances by the
            // frame delta even while the game is paused.
            this.elapsed5 += Gdx.graphics.getDeltaTime();
            if (!GameUtil.hideEffects) batch.draw(
                    this.animation2.getKeyFrame(this.elapsed5),
                    point.x,
                    getY()-10f,
                    getWidth(),
                    getHeight()
            );
        }

        int frameIndex = this.animation.getKeyFrameIndex(this.elapsed);

        // Damage is dealt in a single pass at frame index 6, about 0.33 s in at 0.055 s per frame.
        if ((frameIndex >= 6) && (!damageDealt)) {
            damageDealt = true;


            Array<Monster> mons = this.targets;
            // Iterating downward keeps indices valid while removeIndex empties the copied list.
            // Every monster is removed whether it is hit or not, so later frames have nothing to
            // damage.
            for (int i = mons.size; --i >= 0;) {
                Monster m = mons.get(i);

                if (GameUtil.isTargetable(m) && Intersector.overlaps(this.hitCircle, m.getBounds())) {

                    // Poisoned monsters take activate's damage through dealSpellDamage; all others
                    // go through dealDamage.
                    if (m.poisonElapsed > 0f) {
                        dealSpellDamage(m, this.damage);
                    } else {
                        dealDamage(m);
                    }

                }
                mons.removeIndex(i);
            }



            ShakeEffect.getInstance().start(9f, 300f, false);
        }


        // The skill ends, and removes itself, when the second beam finishes, 23 × 0.055 ≈ 1.27 s
        // after that beam starts.
        if (this.animation2.isAnimationFinished(this.elapsed5)) {
            this.finished = true;
            remove();
        }
    }




    /** Side of the square the laser covers; the hit circle is inscribed in it. */
    private float size;
    /** Set once the laser has dealt its damage. */
    private boolean damageDealt;
}
