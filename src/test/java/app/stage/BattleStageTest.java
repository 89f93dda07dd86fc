package app.stage;

import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static app.stage.BattleTestSupport.find;
import static app.stage.BattleTestSupport.liveMonsters;
import static app.stage.BattleTestSupport.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.GameRunner;
import app.core.Game;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;
import app.reward.StageSelectScreen;
import audio.Sound;
import game.hero.AxeKnightSkill;
import game.hero.Hero2;
import game.skill.AxeKnightLaser;
import game.ui.AttackSlot;

/**
 * The stage battle as the player plays it: main screen, stage choice, the first wave, its result and the saved rewards;
 * pause and continue, and the game over when the castle falls; a deployed magic scroll cast in the battle; a viking's push; an axe knight's lasers.
 */
class BattleStageTest {

    @Test
    void choosingWaveOneAndPlayingIt_clearsTheWave_showsTheResult_andSavesWaveGoldAndJewel() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("knight=5", "archer=1", "wizard=2");
        MainScreen main = (MainScreen) game.getScreen();
        long goldBefore = saved("gold");
        long jewelsBefore = saved("jewel");
        assertEquals(0, saved("defenceLastClearWave"));

        // The play button of the main screen opens the stage choice on the defence tab, at wave 1.
        AttackSlot play = run(() -> find(main.stage.getRoot(), AttackSlot.class));
        tap(play);
        StageSelectScreen choice = run(() -> find(main.stage.getRoot(), StageSelectScreen.class));
        assertNotNull(choice, "the stage choice opens");
        assertNotNull(run(() -> findLabel(choice, "WAVE 1")), "the stage choice offers wave 1");
        TextButton start = run(() -> GameRunner.textButton(choice, GameUtil.getBundle().get("other.play")));
        assertNotNull(start, "the stage choice has its play button");

        tap(start);
        assertTrue(waitFor(() -> game.getScreen() instanceof BattleStage, 60), "play starts the battle");
        BattleStage battle = (BattleStage) game.getScreen();
        assertEquals(1, (int) run(() -> battle.session.getLevel()));
        assertTrue(waitFor(() -> liveMonsters() > 0, 60), "the wave's monsters come in");
        assertEquals(1000f, run(() -> GameUtil.hudPanel.getMaxValue()), "the castle starts with its full HP");

        // The heroes fight the wave off; its end shows the result with the gold the kills paid and the jewel for the clear.
        assertTrue(waitFor(() -> find(battle.stage.getRoot(), ResultScreen2.class) != null, 240), "the wave is cleared");
        ResultScreen2 result = run(() -> find(battle.stage.getRoot(), ResultScreen2.class));
        long earned = run(() -> GameUtil.pendingBonus);
        assertTrue(earned > 0, "the kills paid gold");
        assertEquals(0, (int) run(() -> liveMonsters()));
        assertTrue(run(() -> GameUtil.hudPanel.getValue()) > 0, "the castle stood");
        assertNotNull(run(() -> findLabel(result, String.format(Locale.KOREA, "%,d", earned))), "the result shows the gold earned");
        assertNotNull(run(() -> findLabel(result, "1")), "the clear reward of one jewel shows");

        assertEquals(1, saved("defenceLastClearWave"), "the cleared wave is saved");
        assertEquals(jewelsBefore + run(() -> GameUtil.comboCount), saved("jewel"), "the clear's jewel is saved");
        assertTrue(waitFor(() -> BattleTestSupport.savedHere("gold") == goldBefore + GameUtil.pendingBonus, 30),
                "the gold earned in the wave is saved");

        // Without auto-continue the result goes back to the main screen, which shows the saved gold.
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 60), "the result returns to the main screen");
        String goldText = String.format(Locale.KOREA, "%,d", saved("gold"));
        assertEquals(goldText, run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
    }

    @Test
    void pauseHoldsTheWave_untilPlay_andAFallenCastleEndsItInGameOver_whoseRestartReplaysTheWave() throws Exception {
        Game game = BattleTestSupport.startInMainScreen();
        // A wave far beyond the heroes' strength, built as the game-over panel's restart builds it without a battle.
        runStep(() -> game.setScreen(new BattleStage(game, 300)));
        BattleStage battle = (BattleStage) game.getScreen();
        assertTrue(waitFor(() -> liveMonsters() > 0, 60), "the wave's monsters come in");

        // The pause button stops the wave under the continue dialog; its Play button lets it go on.
        tap(battle.pauseButton);
        assertTrue(run(() -> battle.hud.getStage() != null && GameUtil.pauseFlag), "the continue dialog shows");
        float[] pausedX = run(() -> monsterX());
        GameRunner.play(1f);
        assertArrayEquals(pausedX, run(() -> monsterX()), "the monsters stand still, and no more come");
        tap(run(() -> findStyled(battle.hud, "TextBTN_Play")));
        assertTrue(run(() -> battle.hud.getStage() == null && !GameUtil.pauseFlag), "play closes the dialog");
        assertTrue(waitFor(() -> !Arrays.equals(pausedX, monsterX()), 10), "the wave goes on");

        // The monsters' hits take the castle down; the game-over panel stops the wave and shows the gold the kills paid.
        assertTrue(waitFor(() -> find(battle.stage.getRoot(), GameOverScreen.class) != null, 120), "the castle falls");
        GameOverScreen over = run(() -> find(battle.stage.getRoot(), GameOverScreen.class));
        assertTrue(run(() -> GameUtil.hudPanel.getValue() <= 0 && GameUtil.pauseFlag), "the castle is down and the wave stops");
        assertNotNull(run(() -> findLabel(over, String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus))), "the gold earned shows");

        // Restart (before the panel leaves for the main screen on its own) replays the same wave with the castle whole.
        tap(run(() -> findStyled(over, "BTN_set_Restart")));
        assertTrue(run(() -> over.getStage() == null && !GameUtil.pauseFlag), "restart closes the panel and plays");
        assertEquals(300, (int) run(() -> battle.session.getLevel()));
        assertEquals(run(() -> GameUtil.hudPanel.getMaxValue()), run(() -> GameUtil.hudPanel.getValue()), "the castle is whole again");
        assertTrue(waitFor(() -> liveMonsters() > 0, 60), "the wave's monsters come in again");
    }

    @Test
    void aDeployedMagicScroll_castsWhenItsRuneIsDragged_spendingItsMana_hittingTheMonsters_andCoolingDown_asAHerosSkillDoes() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("knight=5", "magicScroll1=20");
        // bought as the deploy window's Magic tab buys it: level 1 and owned
        BattleTestSupport.battleWithBought(game, "magicScroll1");
        BattleStage battle = (BattleStage) game.getScreen();
        Button scroll = run(() -> battle.toolBar.findActor("btn_magicScroll1"));
        assertNotNull(scroll, "the deployed scroll has its button");
        assertTrue(waitFor(() -> !scroll.isChecked() && onScreen() != null, 60), "the scroll is ready as the monsters come");

        // The player holds the button, then drags its rune over a monster and lets go.
        Vector2 at = run(() -> battle.stage.stageToScreenCoordinates(scroll.localToStageCoordinates(new Vector2(37, 37))));
        runStep(() -> battle.stage.touchDown((int) at.x, (int) at.y, 0, 0));
        GameRunner.play(0.4f);
        float[] mana = run(() -> {
            float before = GameUtil.statusPanel.getValue();
            dragTo(battle, onScreen().getBounds(), 0, 0);
            return new float[] {before, GameUtil.statusPanel.getValue()};
        });
        assertEquals(10f, mana[0] - mana[1], "the drag pays the scroll's mana");
        Vector2 drop = run(() -> {
            // the rune is drawn off the finger: the finger moves so that the rune's centre covers the monster
            Actor rune = null;
            for (DragAndDrop drag : GameRunner.<com.badlogic.gdx.utils.Array<DragAndDrop>>field(battle.toolBar, "effects"))
                if (drag.isDragging()) rune = drag.getDragActor();
            Rectangle m = onScreen().getBounds();
            float dx = m.x + m.width / 2 - rune.getX() - rune.getWidth() / 2, dy = m.y + m.height / 2 - rune.getY() - rune.getHeight() / 2;
            return dragTo(battle, m, dx, dy);
        });
        runStep(() -> battle.stage.touchUp((int) drop.x, (int) drop.y, 0, 0));
        assertTrue(waitFor(() -> GameUtil.longTotals.get("magicScroll1") != null && GameUtil.longTotals.get("magicScroll1") > 0, 5),
                "the scroll's strike hits a monster");

        // Then it cools down as a hero's skill does: its button stays off while the time left counts down.
        Label left = run(() -> scroll.findActor("label_magicScroll1"));
        GameRunner.play(1.5f);
        float shown = run(() -> Float.parseFloat(left.getText().toString()));
        assertTrue(run(() -> scroll.isChecked() && left.isVisible()) && shown < 20 && shown > 15, "the button shows the time left: " + shown);
        Rectangle label = run(() -> {
            Vector2 p = left.localToStageCoordinates(new Vector2());
            return new Rectangle(p.x, p.y, left.getWidth(), left.getHeight());
        });
        assertTrue(label.x >= 0 && label.y >= 0 && label.x + label.width <= run(() -> battle.stage.getWidth())
                && label.y + label.height <= run(() -> battle.stage.getHeight()), "the time left lies inside the stage: " + label);
        GameRunner.play(1f);
        assertTrue(run(() -> Float.parseFloat(left.getText().toString())) < shown, "and counts down");

        // A hero's skill button casts as before: the knight's, tapped when its mana is there, pays it and cools down.
        Button knight = run(() -> battle.toolBar.findActor("btn_knight"));
        assertTrue(waitFor(() -> !knight.isChecked(), 60), "the knight's skill is ready");
        Vector2 p = run(() -> battle.stage.stageToScreenCoordinates(knight.localToStageCoordinates(new Vector2(37, 37))));
        float before = run(() -> GameUtil.statusPanel.getValue());
        // through the screen's input, as a player's tap comes: first the screen's tool-bar branch, then the button
        GameRunner.touchAt((int) p.x, (int) p.y);
        assertTrue(before - run(() -> GameUtil.statusPanel.getValue()) > 0 && run(knight::isChecked), "the knight's skill casts");
    }

    @Test
    void aVikingsHit_pushesAMonsterBackOnce() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("viking=5");
        BattleTestSupport.battleWithBought(game, "viking");
        Monster[] hit = new Monster[1];
        assertTrue(waitFor(() -> (hit[0] = pushed()) != null, 60), "the viking's hit pushes a monster");
        float x = run(() -> hit[0].getX());
        GameRunner.play(1f);
        assertTrue(run(() -> hit[0].dead || hit[0].getX() < x + 100), "the push moves it once, not on and on: " + x + " to " + run(() -> hit[0].getX()));
    }

    @Test
    void anAxeKnightsShieldLaser_soundsItsBlastEachTimeItIsUsed() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("axeKnight=1");
        BattleTestSupport.battleWithBought(game, "axeKnight");
        // The blast's clip counts what the sound thread plays of it.
        AtomicInteger blasts = new AtomicInteger();
        ObjectMap<String, Sound> clips = GameRunner.field(SoundManager.getInstance(), "soundClips");
        Sound clip = run(() -> clips.get("explosion4"));
        runStep(() -> clips.put("explosion4", (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                (p, m, a) -> {
                    if (m.getName().equals("play")) blasts.incrementAndGet();
                    return m.invoke(clip, a);
                })));
        // A shield throw takes a laser from the knight's pool; the next takes the one the first blast gave back.
        Hero2 knight = run(() -> {
            for (Hero2 hero : GameRunner.<Array<Hero2>>field(game.getScreen(), "towers"))
                if (hero instanceof AxeKnightSkill) return hero;
            return null;
        });
        Pool<AxeKnightLaser> lasers = Pools.get(AxeKnightLaser.class);
        AxeKnightLaser laser = run(() -> lasers.obtain());
        runStep(() -> laser.activate(knight, GameUtil.gameStage, 600, 300, 0, 0, 0));
        assertTrue(waitFor(() -> blasts.get() == 1, 3), "the blast sounds");
        runStep(() -> lasers.free(laser));
        runStep(() -> lasers.obtain().activate(knight, GameUtil.gameStage, 600, 300, 0, 0, 0));
        assertTrue(waitFor(() -> blasts.get() == 2, 3), "the reused laser's blast sounds too");
        runStep(() -> clips.put("explosion4", clip));
    }

    /** A live monster being pushed back, or null. */
    private static Monster pushed() {
        for (int i = 0; i < GameUtil.gameStage.size; i++)
            if (GameUtil.gameStage.get(i) instanceof Monster) {
                Monster m = (Monster) GameUtil.gameStage.get(i);
                if (!m.dead && m.getActions().size > 0) return m;
            }
        return null;
    }

    /** A live monster well inside the screen, or null. */
    private static Monster onScreen() {
        for (int i = 0; i < GameUtil.gameStage.size; i++)
            if (GameUtil.gameStage.get(i) instanceof Monster) {
                Monster m = (Monster) GameUtil.gameStage.get(i);
                if (!m.dead && m.getBounds().x > 300 && m.getBounds().x < 1000) return m;
            }
        return null;
    }

    /** Moves the held finger to the monster's centre plus the offset, in screen coordinates, and returns where. */
    private static Vector2 dragTo(BattleStage battle, Rectangle monster, float dx, float dy) {
        Vector2 p = battle.stage.stageToScreenCoordinates(new Vector2(monster.x + monster.width / 2, monster.y + monster.height / 2));
        p.add(dx, -dy);
        battle.stage.touchDragged((int) p.x, (int) p.y, 0);
        return p;
    }

    private static float[] monsterX() {
        float[] x = new float[GameUtil.gameStage.size];
        for (int i = 0; i < x.length; i++)
            if (GameUtil.gameStage.get(i) instanceof Monster) x[i] = ((Monster) GameUtil.gameStage.get(i)).bounds.x;
        return x;
    }

    /** The button under the group whose up image shows the region of the gui atlas. */
    private static Button findStyled(com.badlogic.gdx.scenes.scene2d.Group group, String region) {
        TextureRegion want = GameUtil.getAtlas("gui").findRegion(region);
        for (com.badlogic.gdx.scenes.scene2d.Actor a : group.getChildren()) {
            if (a instanceof Button && ((Button) a).getStyle().up instanceof TextureRegionDrawable) {
                TextureRegion r = ((TextureRegionDrawable) ((Button) a).getStyle().up).getRegion();
                if (r.getTexture() == want.getTexture() && r.getRegionX() == want.getRegionX()
                        && r.getRegionY() == want.getRegionY()) return (Button) a;
            }
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) {
                Button found = findStyled((com.badlogic.gdx.scenes.scene2d.Group) a, region);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Label findLabel(com.badlogic.gdx.scenes.scene2d.Group group, String text) {
        for (com.badlogic.gdx.scenes.scene2d.Actor a : group.getChildren()) {
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return (Label) a;
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) {
                Label found = findLabel((com.badlogic.gdx.scenes.scene2d.Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
