/*
 * Sets up a test battle in mode 'D'. A spawner with no stage data loads level 1. create() then
 * places a fixed layout instead of spawning: eight SkillMonsters built from the monster table, one
 * on side 'I' and the rest on side 'T', a DwarfChestMonster just past the right edge, and each of
 * the spawner's treasures. render draws the background and castle, draws ranges while unpaused and
 * acts the stage; it never calls the spawner's update.
 */
package app.stage;

import b2.Array;
import b2.MonsterData;
import com.badlogic.gdx.utils.Pools;
import f1.TextureAtlas;
import f1.TextureRegion;
import app.core.Game;
import app.monster.DwarfChestMonster;
import app.monster.SkillMonster;
import game.skill.TouchSkill;
import app.monster2.MonsterSpawner;
import app.monster2.SaveManager;
import app.game.Assets;
import app.game.GameUtil;

public class DebugMonsterScreen extends BattleScreen {
    private TextureRegion bgImage;
    private TextureRegion castleImage;

    public DebugMonsterScreen(Game app) {
        super(app);
        releaseResources();
        startLevel('D');
        GameUtil.discard("TestScreen");
        session = new MonsterSpawner(stage, towers, monsterLayer, burstEffects, particles, resourceBar, null, 'D');
        session.loadLevel(1);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return handleRelease();
    }

    @Override
    public boolean keyUp(int keycode) {
        // back or delete key
        if (keycode == 4 || keycode == 67) {
            // Unlike the boss screen, touchHeld is not set here, so each press toggles the overlay
            // again.
            if (!touchHeld) {
                if (hud.getOverlay() != null) {
                    hud.hide(null);
                    GameUtil.pauseFlag = false;
                } else {
                    GameUtil.pauseFlag = true;
                    GameUtil.showOverlayDialog(stage, hud);
                }
            }
        }
        return false;
    }

    @Override
    public void create() {
        super.create();
        // The stage is built before the monsters and treasures are added to its layers.
        buildStage();
        TextureAtlas atlas = GameUtil.getAtlas("bg");
        bgImage = atlas.findRegion("bg2");
        castleImage = atlas.findRegion("castle");
        
        atlas = GameUtil.getAtlas("monster");
        // The monster table is indexed by codes such as "B03", and the same code names the atlas
        // region for that monster.
        MonsterData data = SaveManager.getInstance().getMonsterTable();
        // Pools.obtain reuses a freed SkillMonster if the pool has one and creates a new one
        // otherwise.
        SkillMonster m3 = Pools.obtain(SkillMonster.class);
        // The first long argument exceeds the int range, which is why it carries the l suffix.
        m3.setUp(Assets.screenWidth / 2 + 50, Assets.screenHeight / 2 + 100, atlas.findRegion("B03"), data.getTable("B03"), 5700000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'I';
        monsterLayer.addActor(m3);
        // Each monster goes into monsterLayer to be drawn and into particles to be tracked, the
        // same list the boss screen empties to detect a clear.
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 + 300, Assets.screenHeight / 2 - 50, atlas.findRegion("A01"), data.getTable("A01"), 5700000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 + 150, Assets.screenHeight / 2 - 160, atlas.findRegion("B02"), data.getTable("B02"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 + 250, Assets.screenHeight / 2 - 300, atlas.findRegion("B05"), data.getTable("B05"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 + 500, Assets.screenHeight / 2 - 120, atlas.findRegion("B04"), data.getTable("B04"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 - 300, Assets.screenHeight / 2 + 150, atlas.findRegion("A03"), data.getTable("A03"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        m3.setUp(Assets.screenWidth / 2 + 150, Assets.screenHeight / 2 - 220, atlas.findRegion("B02"), data.getTable("B02"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        m3 = Pools.obtain(SkillMonster.class);
        // This one uses a fixed y of 80 px rather than an offset from the screen centre.
        m3.setUp(Assets.screenWidth / 2 + 150, 80, atlas.findRegion("A03"), data.getTable("A03"), 500000000l, 10, 10, 1, 'D', null, particles, towers);
        m3.side = 'T';
        monsterLayer.addActor(m3);
        particles.add(m3);

        DwarfChestMonster chestMonster = new DwarfChestMonster();
        // x is 10 px past the right edge, so the chest starts just off screen.
        chestMonster.spawn(Assets.screenWidth + 10, Assets.screenHeight / 2, 300000l, 1, towers);
        monsterLayer.addActor(chestMonster);
        particles.add(chestMonster);

        int startY = Assets.screenHeight / 2 - 100;

        int startX = Assets.screenWidth - 10;
        Array<TouchSkill> array = session.treasures;
        // The treasure flag is set before any treasure is activated.
        session.treasureStage = true;
        // Index 0 goes near the right edge and every later treasure at one shared point. With a
        // width of 1280, the first is at x 1270 and the rest at x 790, so treasures after the
        // first overlap.
        for (int i = 0; i < array.size; i++) {
            if (i != 0) {
                startX = Assets.screenWidth / 2 + 150;
            }
            TouchSkill defender = array.get(i);
            
            defender.activate(startX, startY, particles, 'B');
            // Treasures go into the shared battleGroup, not into monsterLayer.
            GameUtil.battleGroup.addActor(defender);
        }
        createSpeedButton();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        app.batch.begin();
        app.batch.draw(bgImage, -5, -5);
        app.batch.draw(castleImage, -35, -50);
        app.batch.end();
        // Only range drawing stops while paused; cleanup, the hold timer and the stage's act keep
        // running.
        if (!GameUtil.pauseFlag) {
            renderRange();
        }
        removeExpired();
        if (holdTime < 2.0f && dragging) {
            holdTime += delta;
        }
        stage.act(delta);
        stage.draw();
        drawFps();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return handleTap();
    }    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);
        return cancelPlacement();
    }
}
