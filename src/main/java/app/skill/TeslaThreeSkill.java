package app.skill;

import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.tower.TeslaStrikeSkill;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero2;

/**
 * Tower "tesla3": fires pooled TeslaStrikeSkill shots that stun the monster they hit; with skill 5
 * learned every few attacks fire a charged shot that passes through and stuns several monsters.
 */
public class TeslaThreeSkill extends Hero2 {
    /** Stun time handed to the shots (skill 1 data2). */
    private float stunTime = 0.5f;

    public TeslaThreeSkill() {
        hurtState = 'T';
        ranged = true;
    }

    @Override
    public void updateAttackTimer(Batch batch, float parentAlpha) {
        // When the attack animation ends, returning is cleared so the next attack can fire again.
        if (attackAnimation.isAnimationFinished(stateTime)) {
            returning = false;
            resetAttack();
        } else if (attackAnimation.getKeyFrameIndex(stateTime) >= attackDelay && !returning) {
            onDeath();
        }
    }

    @Override
    public void loadAnimations(float x, float y, String resUrl, b2.Array<Monster> targets) {
        world = targets;
        ranged = true;
        loadIdleAnimation(x, y, resUrl);
        // The tower starts idle; draw switches it to 'A' once a target is found.
        animState = 'I';
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The shot leaves on the sixth of the ten attack frames.
        attackDelay = 5;
        JsonValue data = skillTable.get("skill1").get("level").get(skill1Level);
        skill1Damage = data.getInt("data");
        stunTime = data.getFloat("data2");
        // The pool is shared by every tesla3 tower. The descriptionCache entry marks that it was
        // already registered in this run.
        if (GameUtil.descriptionCache.get("Tesla3Skill") == null) {
            // Pool(1, 5): starts with room for one shot and keeps at most five freed shots.
            Pools.set(TeslaStrikeSkill.class, new Pool<TeslaStrikeSkill>(1, 5) {
                @Override
                protected TeslaStrikeSkill newObject() {
                    GameUtil.discard("Tesla3Skill newObject");
                    return new TeslaStrikeSkill();
                }
            });
            GameUtil.descriptionCache.put("Tesla3Skill", "Tesla3Skill");
        }
        // "0" means skill 5 is not learned: no charged shots.
        if (!skill5.equals("0")) {
            data = skillTable.get("skill5").get("level").get(skill5);
            // With data 3, shots 1 to 3 are plain and the fourth is charged, counting from
            // frameIndex 0.
            frameCount = data.getInt("data");
        }
    }

    @Override
    public void onDeath() {
        returning = true;
        // Every (frameCount+1)th shot is charged; frameIndex counts the plain shots between.
        boolean charged = false;
        // With frameCount 0 or less, no shot is charged and frameIndex is left alone.
        if (frameCount > 0) {
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                charged = true;
            } else {
                frameIndex++;
            }
        }
        // The target point is copied into walkPoint before it is handed to the strike.
        walkPoint.set(targetPoint.x, targetPoint.y);
        TeslaStrikeSkill strike = Pools.obtain(TeslaStrikeSkill.class);
        // The shot starts 10 left of the tower's centre and 35 below its top.
        strike.startStrike(getX() + getWidth() / 2 - 10, getY() + getHeight() - 35, this, world, walkPoint, charged,
                stunTime);
        Group stage = GameUtil.battleGroup;
        // The battle group draws the shot. uiStage is where the screens free it once it is
        // finished.
        if (stage != null) stage.addActor(strike);
        if (GameUtil.uiStage != null) GameUtil.uiStage.add(strike);
        SoundManager.getInstance().playSoundIdleDefault("launch1");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Picks the first targetable monster and aims at the centre of its hit box.
        if (invincible && !attacking && world != null && world.size > 0) {
            // While paused no new attack starts.
            if (GameUtil.pauseFlag) return;
            for (int i = 0; i < world.size; i++) {
                Monster enemy = world.get(i);
                if (GameUtil.isTargetable(enemy)) {
                    invincible = false;
                    animState = 'A';
                    stateTime = 0;
                    Rectangle rectangle = enemy.getBounds();
                    setTargetPosition(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
                    break;
                }
            }
        }
    }
}
