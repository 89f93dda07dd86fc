/*
 * Swordsman hero whose attacks spawn pooled SwordsmanSlash effects. loadAnimations builds the walk
 * and attack animations from per-hero atlases. initAnimations reads the skill values, including
 * the skill3 damage and range passed to every slash, and registers the slash pool once. stopAttack
 * fires a fan of five slashes toward targetPoint. onDeath normally fires one slash at targetPoint;
 * once skill1 is learned, every frameCount + 1 calls it fires a fan of three instead, or four on
 * an awakened roll.
 */
package game.hero;

import app.db.ResultSet;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import f1.Animation;
import f1.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.skill.SwordsmanSlash;

public class SwordsmanUnit extends Hero2 {
    /**
     * Roll argument for the four-slash fan; when awakened it becomes the wake level's data / 10,
     * using integer division.
     */
    private float wakeChance = 3;
    /**
     * initAnimations overwrites these defaults, since it reads skill3 whatever the level value is.
     */
    private int skill3Damage = 40;
    private int skill3Range = 1;

    @Override
    public void loadAnimations(float x, float y, String heroName, b2.Array<Monster> world) {
        this.world = world;
        loadIdleAnimation(x, y, heroName);
        // Walk uses frames 0-9 of region "walk"; attack below uses frames 0-7 of "Attack-1".
        TextureRegion[] shootTextures = new TextureRegion[10];
        TextureAtlas atlas = Assets.instance.get("image/hero/" + heroName + "/walk.atlas", TextureAtlas.class);
        for (int i = 0; i < 10; i++) {
            shootTextures[i] = atlas.findRegion("walk", i);
        }
        walkAnimation = new Animation<TextureRegion>(walkFrameDuration, shootTextures);

        TextureRegion[] shootTextures2 = new TextureRegion[8];
        TextureAtlas atlas2 = Assets.instance.get("image/hero/" + heroName + "/attack.atlas", TextureAtlas.class);
        for (int i = 0; i < 8; i++) {
            shootTextures2[i] = atlas2.findRegion("Attack-1", i);
        }
        attackAnimation = new Animation<TextureRegion>(attackFrameDuration, shootTextures2);

    }

    @Override
    public void loadFromConfig(String file, ResultSet rs) {
        super.loadFromConfig(file, rs);

    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        attackDelay = 5;
        if (!skill1Level.equals("0")) {
            JsonValue monsterData = skillTable.get("skill1").get("level").get(skill1Level);
            skill1Damage = monsterData.getInt("data") + bonusDamage;
            frameCount = monsterData.getInt("data2");
        }
        if (!skill2Level.equals("0")) {

            JsonValue monsterData = skillTable.get("skill2").get("level").get(skill2Level);
            skill2Power = monsterData.getInt("data") + bonusDamage;
            mpCost = monsterData.getInt("mp");
        }
        // Unlike skills 1 and 2, this has no level "0" check, so the table needs an entry for
        // whatever skill3Level holds.
        JsonValue monsterData = skillTable.get("skill3").get("level").get(skill3Level);
        skill3Damage = monsterData.getInt("data");
        skill3Range = monsterData.getInt("data2");
        if (wakeUp)
            wakeChance = skillTable.get("wakeSkill").get("level").get(wakeSkillLevel).getInt("data") / 10;
        if (GameUtil.descriptionCache.get("SwordsmanSkill") == null) {
            Pools.set(SwordsmanSlash.class, new Pool<SwordsmanSlash>(3, 15) {
                @Override
                protected SwordsmanSlash newObject() {
                    GameUtil.discard("SwordsmanSkill newObject");

                    return new  SwordsmanSlash();
                }
            });
            GameUtil.descriptionCache.put("SwordsmanSkill", "SwordsmanSkill");
        }
    }

    @Override
    public void stopAttack() {
        super.stopAttack();
        // The fan starts 5 units right of and 15 below the sprite centre; each aim point lies
        // Assets.scale units from it, along an angle that GameUtil.computeOffset derives from the
        // index, the base angle and 0.08.
        float sx = getX() + getWidth() / 2 + 5;
        float sy = getY() + getHeight() / 2 - 15;
        float angle = MathUtils.atan2(targetPoint.y - sy, targetPoint.x - sx);
        int toCast = 5;
        for (int i = 0; i < toCast; i++) {
            float tempAngle = GameUtil.computeOffset(5, i, angle, 0.08f);

            float tx = sx + MathUtils.cos(tempAngle) * Assets.scale;
            float ty = sy + MathUtils.sin(tempAngle) * Assets.scale;
            // walkPoint is reused as scratch for every slash and overwrites the point that
            // startSkill stored.
            walkPoint.set(tx, ty);
            SwordsmanSlash e =  Pools.obtain(SwordsmanSlash.class);
            // Passes true as the sixth argument, where both onDeath paths pass false.
            e.prepare(this, world, walkPoint, false, true, skill3Damage, skill3Range);

            Group gameStage = GameUtil.battleGroup;
            if(gameStage != null) gameStage.addActor(e);
            Array<Actor> uiStage = GameUtil.uiStage;
            if(uiStage != null){
                uiStage.add(e);
            }

        }

        SoundManager.getInstance().playSound("launch4");
    }


    @Override
    public void startSkill(float x, float y) {
        super.startSkill(x, y);
        walkPoint.set(x, y);
        animState = 'A';
        stateTime = 0;
        attacking2 = true;
    }

    @Override
    public void onDeath() {
        super.onDeath();
        boolean skill = false;

        int toCast = 1;
        if (skill1Damage > 0) {
            // With frameCount 2, calls one and two raise frameIndex to 2 and the third resets it,
            // setting skill and a fan of three.
            if (frameIndex >= frameCount) {
                frameIndex = 0;
                skill = true;
                toCast = 3;
            } else frameIndex++;
        }
        // toCast only exceeds 1 when the counter fired, so inside this branch skill is always
        // true.
        if (toCast > 1) {
            float sx = getX() + getWidth() / 2 + 5;
            float sy = getY() + getHeight() / 2 - 15;
            float angle = MathUtils.atan2(targetPoint.y - sy, targetPoint.x - sx);
            float offset = 0.065f;

            // An awakened roll widens the fan to four slashes with spacing 0.07, instead of three
            // at 0.065.
            if (wakeUp && GameUtil.rollOutOfTen(wakeChance)) {
                toCast = 4;
                offset = 0.07f;
            }


            for (int i = 0; i < toCast; i++) {
                float tempAngle = GameUtil.computeOffset(toCast, i, angle, offset);

                float tx = sx + MathUtils.cos(tempAngle) * Assets.scale;
                float ty = sy + MathUtils.sin(tempAngle) * Assets.scale;
                walkPoint.set(tx, ty);
                SwordsmanSlash e =  Pools.obtain(SwordsmanSlash.class);
                e.prepare(this, world, walkPoint, skill, false, skill3Damage, skill3Range);

                Group gameStage = GameUtil.battleGroup;
                if(gameStage != null) gameStage.addActor(e);
                Array<Actor> uiStage = GameUtil.uiStage;
                if(uiStage != null){
                    uiStage.add(e);
                }
            }
        } else {
            // The single slash aims straight at targetPoint and goes to addEffect rather than to
            // the battle group.
            SwordsmanSlash e =  Pools.obtain(SwordsmanSlash.class);
            e.prepare(this, world, targetPoint, skill, false, skill3Damage, skill3Range);

            addEffect(e);
            Array<Actor> uiStage = GameUtil.uiStage;
            if(uiStage != null){
                uiStage.add(e);
            }
        }

        SoundManager.getInstance().playSoundIdleDefault("arrow");
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        // Target searching runs after drawing, on every frame.
        findTarget(batch);

    }
}
