/*
 * Runs one heavy orc enemy in one of four variants (heavy1 to heavy4). accept resets it from
 * MonsterData, reloads its idle, walk, attack and die atlases only when the variant changes, and
 * sets up that variant's skill. Each draw adds burnTimer to a charge timer, then fills a
 * three-step meter; when the meter is full, heavy2 and heavy3 raise an aura shield and the other
 * variants start an attack. The animState switch plays walk, idle, attack and death, with
 * updateMovement choosing targets to the left and castSkill firing at attack frame 6. The heavy1
 * stone-bullet effect and the shield aura are drawn last, and both use skillAnim.
 */
package app.monster;

import b2.Array;
import app.data.MonsterData;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.game.Assets;
import app.game.GameUtil;
import app.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import app.math.Vector2;
import app.monster.skill.OrcSkill;
import app.monster2.FrameAnimation;
import app.monster2.SoundManager;
import app.render.SpriteBatch;
import app.render.TextureAtlas;
import app.render.TextureRegion;
import app.ui.ProgressBar;
import game.hero.Hero2;
import game.skill.TouchSkill;

public class HeavyOrcMonster extends Monster {
    private float targetX = 0f;
    private float targetY = 0f;
    /**
     * Scratch vectors for updateMovement. They are reused every frame, so a step allocates
     * nothing.
     */
    private Vector2 moveDir = new Vector2();
    private Vector2 walkPos = new Vector2();
    private Vector2 targetPos = new Vector2();
    private Vector2 targetDir = new Vector2();
    private Vector2 stepVec = new Vector2();

    /**
     * 'W' means the orc is walking toward the attack line at rangedMinX. 'M' is set when an attack
     * animation ends: the next walk target's x becomes rangedMinX, and arriving there turns the
     * orc idle.
     */
    private char actionState = 'W';

    /**
     * True while a target is set and not yet reached. When false, updateMovement picks a new
     * target.
     */
    private boolean moving = false;
    /**
     * The variant key from MonsterData.name. lastMonsterType holds the key whose animations are
     * loaded, so reusing the object for the same variant skips the atlas lookups.
     */
    String monsterType2 = "";
    String lastMonsterType = "";
    /**
     * Charge time needed before the meter starts. accept rerolls it per variant, and draw rerolls
     * it each time charging begins.
     */
    private float skillDelay = 5.0f;

    /**
     * Set when the charge meter fills. heavy1 consumes it when its effect reaches frame 5, and
     * heavy4 consumes it as a triple-damage strike.
     */
    boolean skillPending = false;
    private float skillEffectTimer = 0f;
    boolean skillEffectActive = false;


    @Override
    public Rectangle getBounds() {
        bounds.setPosition(getX() + 150, getY() + 30);
        return bounds;
    }

    @Override
    public boolean collidesWith(Polygon otherPolygon) {
        // The polygon's vertices are already offset by 150/30 from initBounds, so it is placed at
        // the raw sprite origin. The getBounds call only refreshes bounds for later callers.
        hitPolygon.setPosition(getX(), getY());
        getBounds();
        return Intersector.overlapConvexPolygons(hitPolygon, otherPolygon);
    }

    @Override
    public void initBounds() {
        // A 60 by 120 box in local sprite coordinates covering the orc's body, matching the size
        // of the bounds rectangle.
        hitPolygon = new Polygon(new float[]{
                150, 30,
                210, 30,
                210, 140,
                150, 140
        });
        bounds = new Rectangle(getX() + 150, getY() + 20, 60, 120);
    }

    @Override
    public void updateHealthBarPosition() {
        // Keeps the health bar 30 above the top of the body box and 20 to its left.
        healthBar.setPosition(bounds.x - 20, bounds.y + bounds.height + 30);
    }

    @Override
    public void drawPoisonOverlay(SpriteBatch batch, float stateTime) {
        TextureRegion poisonKey = poisonHitAnim.getKeyFrame(poisonElapsed, true);
        // Centres the poison frame on the body: half of the body width minus 65, and 25 below its
        // bottom.
        batch.draw(poisonKey, bounds.x + bounds.width / 2 - 65, bounds.y - 25);
    }

    public void accept(float x, float y, MonsterData monsterData, long playerDamage, int monsterExp, int chapterLevel, int experienceReward, char worldType, TouchSkill skill, Array<Monster> monsters, Array<Hero2> heroSkills) {
        // The variant key must be read first, because resetState and the atlas choice below both
        // depend on it.
        monsterType2 = monsterData.name;

        setPosition(x, y);

        resetState(monsterType2, heroSkills);

        loadFromData(monsterData, playerDamage, monsterExp, chapterLevel, worldType);
        this.world = monsters;
        this.experienceReward = experienceReward;
        animState = 'W';
        actionState = 'W';
        skillTimer = 0f;
        this.dropEffect = skill;
        skillPending = false;
        attacking = false;
        isShielded = false;
        shieldPercent = 60;
        skillEffectTimer = 0f;
        skillEffectActive = false;
        // Ranged orcs (attackState 'B') stop at a random x between half the screen width and 300
        // past it. All others stop at x 117.
        rangedMinX = attackState == 'B' ? MathUtils.random(Assets.screenWidth / 2, Assets.screenWidth / 2 + 300) : 117f;
        // Frames are rebuilt on first use or when a pooled instance is reused for a different
        // variant. The four variants differ only in colour (green or grey) and attack (smash or
        // slam, with the slam versions carrying no weapon).
        if (walkFrames == null || !lastMonsterType.equals(monsterType2)) {
            String idleName = "";
            String walkName = "";
            String attackName = "";
            String dieName = "";
            lastMonsterType = monsterType2;
            if (monsterType2.equals("heavy1")) {
                attackName = "__green_heavy_orc_attack_smash";
                idleName = "__green_heavy_orc_idle";
                dieName = "__green_heavy_orc_die";
                walkName = "__green_heavy_orc_walk";
            } else if (monsterType2.equals("heavy2")) {
                attackName = "__green_heavy_orc_attack_slam";
                idleName = "__green_heavy_orc_idle_no_weapon";
                dieName = "__green_heavy_orc_die_no_weapon";
                walkName = "__green_heavy_orc_walk_no_weapon";
            } else if (monsterType2.equals("heavy3")) {
                attackName = "__grey_heavy_orc_attack_slam";
                idleName = "__grey_heavy_orc_idle_no_weapon";
                dieName = "__grey_heavy_orc_die_no_weapon";
                walkName = "__grey_heavy_orc_walk_no_weapon";
            } else if (monsterType2.equals("heavy4")) {
                attackName = "__grey_heavy_orc_attack_smash";
                idleName = "__grey_heavy_orc_idle";
                dieName = "__grey_heavy_orc_die";
                walkName = "__grey_heavy_orc_walk";
            }
            // walkFrames is filled from the idle atlas with 20 frames. The first frame also sizes
            // the actor.
            TextureRegion[] frames3 = new TextureRegion[20];
            TextureAtlas atlas3 = Assets.manager.get("image/monster/orcs/" + monsterType2 + "/idle.atlas", TextureAtlas.class);
            for (int i = 0; i < frames3.length; i++) {
                frames3[i] = atlas3.findRegion(idleName, i);
                if (i == 0)
                    setBounds(x, y, frames3[0].getRegionWidth(), frames3[0].getRegionHeight());
            }
            walkFrames = new FrameAnimation<>(frameDuration, frames3);

            // attackFrames holds the 12 walk frames and plays at walkFrameDuration.
            TextureRegion[] frames = new TextureRegion[12];
            TextureAtlas atlas = Assets.manager.get("image/monster/orcs/" + monsterType2 + "/walk.atlas", TextureAtlas.class);
            for (int i = 0; i < frames.length; i++) {
                frames[i] = atlas.findRegion(walkName, i);
            }
            attackFrames = new FrameAnimation<>(walkFrameDuration, frames);

            // hurtFrames holds the 10 attack frames. draw fires castSkill when this animation
            // reaches index 6.
            TextureRegion[] frames1 = new TextureRegion[10];
            TextureAtlas atlas1 = Assets.manager.get("image/monster/orcs/" + monsterType2 + "/attack1.atlas", TextureAtlas.class);
            for (int i = 0; i < frames1.length; i++) {
                frames1[i] = atlas1.findRegion(attackName, i);
            }
            hurtFrames = new FrameAnimation<>(frameDuration, frames1);

            // skillFrames holds the 5 death frames. Case 'D' removes the actor once they finish.
            TextureRegion[] frames2 = new TextureRegion[5];
            TextureAtlas atlas2 = Assets.manager.get("image/monster/orcs/" + monsterType2 + "/die.atlas", TextureAtlas.class);
            for (int i = 0; i < frames2.length; i++) {
                frames2[i] = atlas2.findRegion(dieName, i);
            }
            skillFrames = new FrameAnimation<>(frameDuration, frames2);
            initBounds();
        } else {
            // On reuse, only the positions are moved. The existing polygon and rectangle are kept.
            hitPolygon.setPosition(x, y);
            bounds.setPosition(x, y);
        }
        // The skill setup runs on every accept, even when the frames were reused. A variant
        // outside heavy1 to heavy4 keeps the previous skillDelay and skillAnim.
        if (monsterType2.equals("heavy1")) {
            TextureRegion[] skillFrames = new TextureRegion[12];
            TextureAtlas atlas = Assets.manager.get("image/effect/monster/monsterSkill03.atlas", TextureAtlas.class);
            for (int i = 0; i < skillFrames.length; i++) {
                // Uses atlas indices 6 to 17 of the stone-bullet strip. At 0.05 per frame it lasts
                // 0.6.
                skillFrames[i] = atlas.findRegion("Stone_Bullets_Right-animation", i + 6);
            }
            skillAnim = new FrameAnimation<>(0.05f, skillFrames);
            if (skillHitbox == null) skillHitbox = new Rectangle();
            skillHitbox.setSize(100, 120);
            // Integer random with both ends included, so heavy1 waits 5 or 6 before charging.
            skillDelay = MathUtils.random(5, 6);
        } else if (monsterType2.equals("heavy2") || monsterType2.equals("heavy3")) {
            // This overwrites the shared frameDuration, so animations built later for this
            // instance use 0.08 per frame.
            frameDuration = 0.08f;
            TextureRegion[] skillFrames = new TextureRegion[16];
            TextureAtlas atlas = Assets.manager.get("image/effect/monster/golemSkill_aura.atlas", TextureAtlas.class);
            for (int i = 0; i < skillFrames.length; i++) {
                skillFrames[i] = atlas.findRegion("a", i + 1);
            }
            skillAnim = new FrameAnimation<>(frameDuration, skillFrames);
            skillDelay = MathUtils.random(4, 5);
        } else if (monsterType2.equals("heavy4")) {
            skillDelay = MathUtils.random(3, 4);
        }
        initHealthBar(70f);
        healthBar.setBounds(getX() + 25, getY() + getHeight() - 30, 70f, 8f);

        // The charge meter is built only once per instance. Its range of 0 to 3 is what
        // prepareTimer must reach in draw.
        if (selectionMarker == null) {
            Color maxColor = new Color();
            GameUtil.setPaleBlueColor(maxColor);
            ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
            progressBarStyle.background = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
            progressBarStyle.knobBefore = GameUtil.buildSolidTexture((int) getWidth() - 70, 8, maxColor);
            progressBarStyle.knob = GameUtil.buildSolidTexture(0, 8, Color.BLACK);
            selectionMarker = new ProgressBar(0, 3, 0.1f, false, progressBarStyle);
        }
        selectionMarker.setValue(0);
        selectionMarker.setBounds(getX() + 25, getY() + getHeight() - 20, 70f, 8f);
    }


    private FrameAnimation<TextureRegion> skillAnim;
    private Rectangle skillHitbox;

    public void castSkill(SpriteBatch batch, float delta) {
        int damage;
        if (skillEffectActive) {
            // With the heavy1 effect active, damage is raised by half. For example, attackSpeedMs
            // 200 gives 200 + 100 = 300.
            damage = (int) (attackSpeedMs + attackSpeedMs * 50 / 100);
            SoundManager.getInstance().playSoundIdleDefault("launch2");
        } else {
            damage = (int) attackSpeedMs;
            SoundManager.getInstance().playSoundIdleDefault("launch2");
            if (monsterType2.equals("heavy4")) {
                // The OrcSkill pool is registered once. The descriptionCache entry is the marker
                // that it already exists.
                if (GameUtil.descriptionCache.get("CommonMonsterSkill") == null) {
                    Pools.set(OrcSkill.class, new Pool<OrcSkill>(3, 100) {
                        @Override
                        protected OrcSkill newObject() {
                            GameUtil.discard("CommonMonsterSkill newObject()!!");
                            return new OrcSkill();
                        }
                    });
                    GameUtil.descriptionCache.put("CommonMonsterSkill", "CommonMonsterSkill");
                }
                OrcSkill skill = Pools.obtain(OrcSkill.class);
                if (skillPending) {
                    skillPending = false;
                    // A charged heavy4 strike triples the damage. For example, 200 gives 200 + 400
                    // = 600.
                    int skillDamage = (int) (attackSpeedMs + attackSpeedMs * 200 / 100);
                    skill.beginOrcStrike(HeavyOrcMonster.this, skillDamage, true);
                } else {
                    skill.setupOrcTarget(HeavyOrcMonster.this, currentTarget, targetHeroes, moveState);
                }
                GameUtil.uiGroup.addActor(skill);
                GameUtil.uiStage.free(skill);
                // heavy4 returns here, so its hits show no floating number from this method.
                return ;
            }
        }
        // The damage text is drawn at a fixed x of 157, about halfway up the sprite.
        GameUtil.spawnFloatingText(157f,  getY() + getHeight() / 2 - 60, damage);
    }

    // Walks toward a random point to the left; reaching the attack line starts an attack.
    public void updateMovement(float delta) {
        if (!canAct()) {
            return;
        }
        if (moving) {
            walkPos.set(getX(), getY());
            targetDir.set(targetPos).sub(walkPos).nor();
            // Step length comes from getStepLength(jumpHeight). The delta parameter is not used in
            // the step.
            moveDir.set(targetDir).scl(getStepLength(jumpHeight));
            stepVec.set(moveDir);
            // If the target is farther away than one step, the orc advances. Otherwise it snaps
            // onto the target, so it never overshoots.
            if (walkPos.dst(targetPos) > stepVec.len()) {
                walkPos.add(stepVec);
            } else {
                walkPos.set(targetPos);
                moving = false;
                // After an attack, reaching the target sends the orc to idle. It returns before
                // setPosition, so the walk sprite does not move on this frame.
                if (actionState == 'M') {
                    actionState = 'W';
                    stateTime = 0f;
                    animState = 'I';
                    return;
                }
            }
            setPosition(walkPos.x, walkPos.y);
            float posY = walkPos.y;
            // The checks read as (y >= spawnX) or (y <= hitBoxWidth) or (x <= rangedMinX and
            // actionState is 'W'). The first two use spawnX and hitBoxWidth as the vertical limits
            // of the walking band.
            if (posY >= spawnX || posY <= hitBoxWidth || walkPos.x <= rangedMinX && actionState == 'W') {
                moving = false;
                // Only the attack-line condition starts an attack. Hitting a vertical limit just
                // ends the step, and a new target is picked next frame.
                if (actionState == 'W' && walkPos.x <= rangedMinX) {
                    stateTime = 0f;
                    animState = 'A';
                }
            }
        } else if (getX() <= Assets.screenWidth + 300) {
            // For example, at x 800 the next target's x is random between 500 and 600. After an
            // attack, the target's x is rangedMinX instead.
            targetX = actionState == 'M' ? rangedMinX : MathUtils.random(getX() - 300f, getX() - 200f);
            int low;
            int high;
            // A coin flip picks the upper band (centerOffsetX to spawnX) or the lower band
            // (hitBoxWidth to centerOffsetX) for the target's y.
            if (MathUtils.randomBoolean()) {
                low = centerOffsetX;
                high = spawnX;
            } else {
                low = hitBoxWidth;
                high = centerOffsetX;
            }
            targetY = MathUtils.random(low, high);
            targetPos.set(targetX, targetY);
            moving = true;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);
        if (canAct()) {
            // The charge advances only while the orc can act.
            skillTimer += burnTimer;

            if (monsterType2.equals("heavy1")) {
                // heavy1 also waits until its x is at or left of 217 before charging.
                if (skillTimer >= skillDelay && !isPreparing && getX() <= 217) {
                    isPreparing = true;
                    skillDelay = MathUtils.random(5, 6);
                    if (selectionMarker.getParent() == null) {
                        getParent().addActor(selectionMarker);
                    }
                    // The animate duration is set to zero so the meter snaps back to 0 instead of
                    // sliding down. It is then restored to 0.1 for filling.
                    selectionMarker.setAnimateDuration(0f);
                    selectionMarker.setValue(0);
                    selectionMarker.setAnimateDuration(0.1f);
                    selectionMarker.setVisible(true);
                    prepareTimer = 0f;
                }
            } else {
                if (skillTimer >= skillDelay && !isPreparing) {
                    isPreparing = true;
                    // heavy4 rerolls to 5 or 6, and heavy2 and heavy3 to 4 or 5, which replaces
                    // the shorter first delay set in accept.
                    skillDelay = monsterType2.equals("heavy4") ? MathUtils.random(5, 6) : MathUtils.random(4, 5);
                    if (selectionMarker.getParent() == null) {
                        getParent().addActor(selectionMarker);
                    }
                    selectionMarker.setAnimateDuration(0f);
                    selectionMarker.setValue(0);
                    selectionMarker.setAnimateDuration(0.1f);
                    selectionMarker.setVisible(true);
                    prepareTimer = 0f;
                }
            }
            if (isPreparing && !dead) {
                // skillTimer and skillEffectTimer are held at zero for as long as the meter is
                // filling.
                this.skillTimer = 0f;
                skillEffectTimer = 0f;
                prepareTimer += burnTimer;
                selectionMarker.setPosition(bounds.x - 20, bounds.y + bounds.height + 20);
                selectionMarker.setValue(prepareTimer);
                // The meter fills when prepareTimer reaches 3. With burnTimer at 1/60 per frame,
                // that takes 180 frames.
                if (prepareTimer >= selectionMarker.getMaxValue()) {
                    isPreparing = false;
                    selectionMarker.setVisible(false);
                    skillPending = true;
                    if (monsterType2.equals("heavy2") || monsterType2.equals("heavy3")) {
                        shieldTimer = 0f;
                        isShielded = true;
                    } else if (animState == 'I' || animState == 'W') {
                        stateTime = 0f;
                        animState = 'A';
                        attacking = false;
                    }
                }
            }
        }
        switch (animState) {
            case 'A':
                attackElapsed = 0f;
                // The hit happens at attack frame 6. The attacking flag makes it fire once per
                // swing.
                int idx = hurtFrames.getKeyFrameIndex(stateTime);
                if (attackState == 'B') {
                    if (idx >= 6 && !attacking) {
                        attacking = true;
                        castSkill(batch, delta);
                    }
                } else {
                    if (idx >= 6 && !attacking) {
                        attacking = true;
                        if (skillPending) {
                            if (monsterType2.equals("heavy1")) {
                                skillEffectActive = true;
                                // The hitbox is placed 110 to the left of the body, so the bullets
                                // land in front of the orc.
                                skillHitbox.setPosition(bounds.x - 110, bounds.y);
                            }
                        }
                        castSkill(batch, delta);
                    }
                }
                batch.draw(hurtFrames.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
                if (hurtFrames.isAnimationFinished(stateTime)) {
                    stateTime = 0f;
                    animState = 'W';
                    // 'M' makes the next walk head back to rangedMinX and end in idle.
                    actionState = 'M';
                    attacking = false;
                }
                break;
            case 'W':
                updateMovement(burnTimer);
                batch.draw(attackFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                break;
            case 'I':
                if (canAct()) {
                    attackElapsed += burnTimer;
                }
                batch.draw(walkFrames.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
                // isNearEdge takes priority and sends the orc walking. Otherwise the orc attacks
                // again once attackElapsed reaches getAttackCooldown.
                if (isNearEdge()) {
                    stateTime = 0f;
                    animState = 'W';
                } else if (attackElapsed >= getAttackCooldown()) {
                    stateTime = 0f;
                    animState = 'A';
                    attacking = false;
                }
                break;
            case 'D':
                // invulnerable guards the death sound so it plays only on the first death frame.
                if (!invulnerable) {
                    invulnerable = true;
                    if (monsterType == 'B')
                        SoundManager.getInstance().playSoundIdleWithVolume("die1", 0.9f);
                }
                if (skillFrames.isAnimationFinished(stateTime)) {
                    if (selectionMarker != null) {
                        selectionMarker.setVisible(false);
                    }
                    // After the die frames finish, onDeath runs, active is set to true and the
                    // actor is removed from its parent.
                    super.onDeath(batch, delta);
                    active = true;
                    remove();
                } else {
                    batch.draw(skillFrames.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
                }
                break;
            default:
                break;
        }
        drawIceOverlay(batch, delta, getX() + getWidth() / 2 - 15, getY() + getHeight() / 2 - 60);
        if (skillEffectActive) {
            // The effect clock stops during a pause, so the bullets freeze with the game.
            if (!GameUtil.pauseFlag) {
                skillEffectTimer += burnTimer;
            }
            if (monsterType2.equals("heavy1")) {
                int idx = skillAnim.getKeyFrameIndex(skillEffectTimer);
                if (!skillAnim.isAnimationFinished(skillEffectTimer)) {
                    batch.draw(skillAnim.getKeyFrame(skillEffectTimer), skillHitbox.x - 95, skillHitbox.y - 65, 320, 220);
                } else {
                    skillEffectActive = false;
                    skillEffectTimer = 0f;
                }
                // Frame 5 of the bullet strip is the impact. Clearing skillPending applies it once
                // per cast.
                if (idx >= 5 && skillPending) {
                    skillPending = false;
                    for (int i = 0; i < targetHeroes.size; i++) {
                        Hero2 hero = targetHeroes.get(i);
                        // Heroes with hurtState 'T' or 'B' are skipped. The others refresh their
                        // target point, then are held for 3 if their bounds overlap the hitbox.
                        if (!(hero.hurtState == 'T' || hero.hurtState == 'B')) {
                            hero.updateTargetPoint();
                            if (skillHitbox.overlaps(hero.bounds)) {
                                hero.startRetain(3f);
                            }
                        }
                    }
                }
            }
        }
        if (isShielded) {
            if (!GameUtil.pauseFlag) {
                shieldTimer += burnTimer;
            }
            // The bounds are refreshed first so the aura follows the body this frame.
            getBounds();
            // The looping aura drawn here is the skillAnim that accept built for heavy2 and
            // heavy3.
            TextureRegion key = skillAnim.getKeyFrame(shieldTimer, true);
            batch.draw(key, bounds.x - 70, bounds.y - 90, 270 - 70, 350 - 90);
            // The shield lasts 5 shieldTimer units. When it drops, the charge timer starts again
            // from zero.
            if (shieldTimer >= 5f) {
                skillTimer = 0f;
                isShielded = false;
            }

        }
    }

    // Name MonsterSpawner calls accept by
    public void spawn(float x, float y, MonsterData data, long hp, int power, int gold, int level, char mode,
            TouchSkill treasure, Array<Monster> monsters, Array<Hero2> heroes) {
        accept(x, y, data, hp, power, gold, level, mode, treasure, monsters, heroes);
    }

    /** Time towards the next skill. */
    private float skillTimer;
    /** Idle time since the last attack. */
    private float attackElapsed;
}
