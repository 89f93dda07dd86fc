/*
 * Stationary archer tower that picks a hero and launches pooled OrcSkill projectiles at it. init
 * fills the state. Each draw call then runs a small state machine on animState: 'I' scans the hero
 * array every actionDuration seconds, 'A' fires one projectile and shows the attack frame for 0.3
 * seconds before going back to 'I', and 'D' only draws. fireSkill registers the shared OrcSkill
 * pool once, marked by a key in GameUtil.descriptionCache, before taking an object from it. Timers
 * advance only while GameUtil.pauseFlag is false.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster.skill.OrcSkill;
import b2.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import graphics.SpriteBatch;
import graphics.TextureAtlas;
import graphics.TextureRegion;
import game.hero.Hero2;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.Gdx;

public class ArrowTowerMonster extends Monster {
    /**
     * Index 0 is the idle frame drawn in 'I'; index 1 is the attack frame drawn in 'A' and 'D'.
     */
    TextureRegion[] towerFrames = new TextureRegion[2];

    public ArrowTowerMonster() {
        setName("arrowTowerMonster");
        TextureAtlas skillAtlas = Assets.manager.get("image/bg/mg.atlas", TextureAtlas.class);
        towerFrames[0] = skillAtlas.findRegion("archer_tower_lvl1_default");
        towerFrames[1] = skillAtlas.findRegion("archer_tower_lvl1_attack");
        // Size is fixed here; init later moves the tower with setPosition.
        setRect(880, 380, 150f, 257f);
        setYOffset(-7f);
    }

    @Override
    public Rectangle getBounds() {
        bounds.setPosition(bounds.x, bounds.y);
        return this.bounds;
    }

    @Override
    public boolean isNearEdge() {
        return false;
    }

    @Override
    public boolean collidesWith(Polygon other) {
        // hitPolygon is placed at the bounds origin before the convex overlap test.
        hitPolygon.setPosition(bounds.getX(), bounds.getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, other);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float parentAlpha) {

    }

    public void init(float startX, float baseY, long currentTime, int baseDamage, int baseReward, int reward, char type, Array<Monster> monsters, Array<Hero2> heroArray) {
        this.setPosition(startX, baseY);
        this.targetHeroes = heroArray;
        this.spawnedAt = currentTime;
        lastTick = currentTime;
        this.lifetime = baseDamage;
        this.attackSpeedMs = baseDamage;
        this.goldReward = baseReward;
        this.moveState = type;
        this.experienceReward = reward;
        rangedMinX = 0;
        attacking = false;
        animState = 'I';
        this.dropEffect = dropEffect;
        this.world = monsters;
        this.knockbackRange = 0f;
        this.throwCount = 0;
        this.hitCount = 0;
        // Starting above actionDuration (1 against 0.6) makes the first idle draw scan for a
        // target at once.
        this.actionTimer = 1f;
        this.isRooted = true;
        this.actionDuration = 0.6f;
    }

    public void fireSkill(SpriteBatch batch, float parentAlpha) {
        if (currentTarget != null) {
            if (GameUtil.descriptionCache != null) {
                if (GameUtil.descriptionCache.get("CommonMonsterSkill") == null) {
                    // The pool starts with room for 3 objects and keeps at most 100 free ones. The
                    // marker key put below stops this from running again, so later calls share one
                    // pool. When descriptionCache is null, no pool is set here and Pools.obtain
                    // uses the pool libGDX creates on demand.
                    Pools.set(OrcSkill.class, new Pool<OrcSkill>(3, 100) {
                        @Override
                        protected OrcSkill newObject() {
                            GameUtil.discard("CommonMonsterSkill newObject()!!");
                            return new OrcSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("CommonMonsterSkill", "CommonMonsterSkill");
                }
            }

            OrcSkill shurikenProjectile = Pools.obtain(OrcSkill.class);
            // The projectile gets the tower as source, the chosen hero, the full hero array and
            // the type char given to init.
            shurikenProjectile.setupOrcTarget(this, currentTarget, this.targetHeroes, moveState);
            if (GameUtil.uiGroup != null) {
                GameUtil.uiGroup.addActor(shurikenProjectile);
            }
            if (GameUtil.uiStage != null) {
                GameUtil.uiStage.add(shurikenProjectile);
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        // Uses the global frame time, not the delta argument, and stores it in burnTimer.
        float frameDelta = Gdx.graphics.getDeltaTime();
        this.burnTimer = frameDelta;
        switch (animState) {
            case 'I':
                if (!GameUtil.pauseFlag) {
                    actionTimer += frameDelta;
                }
                if (!GameUtil.hideEffects) {
                    batch.draw(towerFrames[0], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                }
                if (actionTimer >= actionDuration) {
                    boolean hasTarget = false;
                    GameUtil.discard("heroArray" + targetHeroes);
                    // The loop does not break, so when several heroes qualify the last one in the
                    // array becomes currentTarget.
                    for (int i = 0; i < targetHeroes.size; i++) {
                        Hero2 hero = targetHeroes.get(i);
                        // A hero qualifies only if it is alive, has wakeCooldown above zero, has a
                        // hurtState other than 'S' or 'M', and has attackState 'B'.
                        if (!hero.dead && hero.wakeCooldown > 0) {
                            if (hero.hurtState == 'S' || hero.hurtState == 'M') {

                            } else {
                                if (hero.attackState == 'B') {
                                    currentTarget = hero;
                                    hasTarget = true;
                                }
                            }
                        }
                    }
                    if (hasTarget) {
                        // Clearing attacking lets state 'A' fire once on its first frame.
                        attacking = false;
                        this.hasTarget = true;
                        animState = 'A';
                        stateTime = 0f;
                    } else {
                        // After a failed scan the next one waits another 0.6 seconds of unpaused
                        // time.
                        actionTimer = 0f;
                    }
                }
                break;
            case 'A':
                if (!GameUtil.pauseFlag) {
                    stateTime += frameDelta;
                }
                if (!GameUtil.hideEffects) {
                    batch.draw(towerFrames[1], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                }
                // attacking stays true for the rest of this attack, so each visit to 'A' fires one
                // projectile.
                if (!attacking) {
                    attacking = true;
                    fireSkill(batch, delta);
                }
                if (stateTime >= 0.3f) {
                    // A repeat shot needs 0.3 s in 'A' plus 0.6 s in 'I', about 0.9 s per arrow
                    // while a target qualifies.
                    actionTimer = 0;
                    animState = 'I';
                }
                break;
            // The dead state has no exit and keeps showing the attack frame.
            case 'D':
                if (!GameUtil.hideEffects) {
                    batch.draw(towerFrames[1], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                }
                break;

        }
    }

    /** Spawn time and the time of the last tick, as given to init. */
    private long spawnedAt, lastTick;
    /** Arrows thrown and hits dealt since init. */
    private int throwCount, hitCount;
    /** Idle time towards the next target scan, and the scan interval. */
    private float actionTimer, actionDuration;
}
