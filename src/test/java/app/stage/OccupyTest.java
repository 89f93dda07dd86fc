/*
 * Runs one long end-to-end pass over a live game through GameRunner helpers: save edits are made
 * inside runStep, features are reached by tapping actors, and waitFor polls until the expected
 * screen or dialog appears. Every step shares one Game and one SaveManager, so the order is
 * load-bearing. The waves and gold set first unlock and pay for the research, occupy and
 * expedition. The expedition clear changes the saved round. The last block restarts the game to
 * check a freshly built research window. The helpers expedition and research find dialogs held in
 * the MainScreen's dialogs map.
 */
package app.stage;

import static app.GameRunner.descendant;
import static app.GameRunner.field;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static app.stage.TownTest.castleLevel;
import static app.stage.TownTest.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

import app.GameRunner;
import app.core.Game;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.reward.CastleUpgradeScreen;
import app.reward.ExpeditionScreen;
import app.reward.OccupyScreen;
import app.reward.OrdealStage;
import app.reward.ResultScreen2;
import app.reward.RewardDialog2;

/**
 * Job 12 from the main screen: the castle research (CastleUpgradeScreen) raises a castle stat for gold; the occupy
 * (OccupyScreen, open once wave 250 is cleared) starts its battle with one of its five entries and, lost, returns to the
 * main screen; the expedition (ExpeditionScreen, from wave 300) shows round 1's reward and starts its battle
 * (RoundScreen), which level-100 heroes clear, moving the saved round to 2 and opening its flag; the ordeal (OrdealStage,
 * from wave 200) starts its first round as a battle with one of the day's ten tries.
 * The town's castle upgrade window (the dwarf workshop) is in TownTest.
 */
class OccupyTest {

    /**
     * Kept as a single test because each step reads save state left by the one before it: gold,
     * cleared waves, hero levels, the expedition round and the castle levels.
     */
    @Test
    void theResearchRaisesACastleStat_theOccupyAndTheOrdealStartTheirBattles_theExpeditionClearsRoundOne() throws Exception {
        // The same Game object is used to the end, even across the restart, so every later screen
        // check reads game.getScreen() rather than a stored screen.
        Game game = BattleTestSupport.startInMainScreen("knight=5", "archer=1", "wizard=2");
        MainScreen main = (MainScreen) run(game::getScreen);
        // Save calls throw checked exceptions, so they are wrapped in IllegalStateException and a
        // failing call still fails the test.
        runStep(() -> {
            try {
                // The research below spends 100 + 140 + 1300 = 1540, well inside this amount.
                SaveManager.getInstance().addGold(true, 100_000);
                // Each call raises the cleared wave by one, so this loop adds 250 to whatever the
                // start left.
                for (int i = 0; i < 250; i++) SaveManager.getInstance().increaseDefenceWave();
                // a player who has signed up with a name (the occupy ranks players by it)
                SaveManager.getInstance().setUser("local-player", "tester");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // the research window: castle01 (the castle's HP) costs levelTbl 0's buy, then levelTbl 1's, and x5 their sum
        tap(run(() -> GameRunner.<Actor>find("castleDialog")));
        // A non-null map entry alone is not enough; getStage() != null shows the window is
        // actually on screen.
        assertTrue(waitFor(() -> research(main) != null
                && research(main).getStage() != null, 10), "the research window opens");
        CastleUpgradeScreen research = (CastleUpgradeScreen) run(() -> research(main));
        Actor upgrade = run(() -> research.findActor("btn_castle01"));
        assertNotNull(upgrade);
        // Gold is read before the taps, so the checks below test amounts spent rather than
        // absolute totals.
        long gold = saved("gold");
        tap(upgrade);
        // The first level costs 100 and the second 140, so each level here costs 40 more than the
        // one before.
        assertEquals(gold - 100, saved("gold"));
        assertEquals(1, castleLevel("castle01"));
        tap(upgrade);
        assertEquals(gold - 100 - 140, saved("gold"));
        assertEquals(2, castleLevel("castle01"));
        // Picks the first Label under the row's tbl_castle01 whose text starts with "Lv ", which
        // is the row's level readout.
        assertEquals("Lv 2", run(() -> descendant(research.findActor("tbl_castle01"), Label.class,
                l -> l.getText().toString().startsWith("Lv ")).getText().toString()));
        // x5, shown after a single level the gold covers five more of, costs what those five single levels (2 to 6) cost
        Actor x5 = run(() -> field(research, "x5Button"));
        assertTrue(run(x5::isVisible), "the x5 button shows");
        tap(x5);
        // Five single levels at 180, 220, 260, 300 and 340 sum to 1300, and the level moves from 2
        // to 7.
        assertEquals(gold - 100 - 140 - (180 + 220 + 260 + 300 + 340), saved("gold"));
        assertEquals(7, castleLevel("castle01"));
        tap(run(() -> GameRunner.<Actor>find("castleDialog")));
        // The research object outlives the close, so its getStage() turning null is what shows the
        // window left.
        assertTrue(waitFor(() -> research.getStage() == null, 10), "a second tap closes the research window");

        // the occupy: Play (the key button) starts its battle at level 1 and uses one of five entries
        tap(run(() -> descendant(stage().getRoot(), game.ui.BronzeStoneEffect.class, b -> true)));
        assertTrue(waitFor(() -> descendant(stage().getRoot(), OccupyScreen.class, o -> true) != null, 10), "the occupy opens");
        OccupyScreen occupy = run(() -> descendant(stage().getRoot(), OccupyScreen.class, o -> true));
        assertEquals(5, (int) run(() -> SaveManager.getInstance().getOccupyCnt()));
        tap(run(() -> (Actor) field(occupy, "keyButton")));
        // The occupy battle is a StageScene; the ordeal uses StageScreen and the expedition uses
        // RoundScreen, so each wait checks its own class.
        assertTrue(waitFor(() -> game.getScreen() instanceof StageScene, 60), "the occupy battle starts");
        assertEquals(4, (int) run(() -> SaveManager.getInstance().getOccupyCnt()), "one entry is used");
        assertTrue(waitFor(() -> BattleTestSupport.liveMonsters() > 0, 30), "its monsters come");
        // level-1 heroes lose it: the game-over panel, then back to the main screen
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 120), "the lost battle returns to the main screen");
        // Still 4: losing and returning neither refunds the entry nor spends another.
        assertEquals(4, (int) run(() -> SaveManager.getInstance().getOccupyCnt()));

        // the expedition (its flags take taps once wave 300 is cleared), played by the three heroes at level 100 (what about
        // the gold of waves 1 to 300 buys): round 1's flag shows round 1's reward from the expeditionTbl; Play starts round
        // 1 as a battle, which they clear by breaking the castle; the save moves to round 2, whose flag then opens
        runStep(() -> {
            try {
                // Together with the earlier 250, this adds 301 waves, enough to pass 300.
                for (int i = 0; i < 51; i++) SaveManager.getInstance().increaseDefenceWave();
                // Hero levels are saved encrypted through CipherUtil, and each row is keyed by the
                // textCache value for the hero's name.
                for (String hero : new String[] {"knight", "archer", "wizard"})
                    SaveManager.getInstance().updateHeroField("level", CipherUtil.getInstance().encrypt("100"), GameUtil.textCache.get(hero));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ExpeditionScreen expedition = expedition(game);
        tap(run(() -> expedition.findActor("1")));
        assertTrue(waitFor(() -> expedition.detailPopup != null && expedition.detailPopup.getStage() != null, 10),
                "round 1's flag opens its popup");
        RewardDialog2 popup = expedition.detailPopup;
        // The expected reward comes from the same table the popup reads, so the amount is not
        // hard-coded; "N" is the expedition type the save reports after the clear.
        JsonValue reward = run(() -> SaveManager.getInstance().getDwarfTable().get("expeditionTbl").get("N").get("1")
                .get("reward").get(0));
        assertEquals("1 Round", run(() -> ((Label) field(popup, "roundLabel")).getText().toString()));
        // The popup shows the amount with grouping separators, so 1500 must appear as "1,500".
        assertEquals(String.format(java.util.Locale.KOREA, "%,d", reward.getInt("reward")),
                run(() -> ((Label) field(popup, "rewardLabel")).getText().toString()), "round 1's reward amount");
        assertEquals("J", reward.getString("type"));
        // Unwraps Image, then drawable, then atlas region to read the region name; a drawable not
        // from an atlas would fail the cast.
        assertEquals("icon_jewel", run(() -> ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) field(popup,
                "rewardIcon")).getDrawable()).getRegion()).name), "a jewel reward shows the jewel icon");
        tap(run(() -> (Actor) field(popup, "playButton")));
        assertTrue(waitFor(() -> game.getScreen() instanceof RoundScreen, 60), "Play starts the round's battle");
        RoundScreen round = (RoundScreen) run(game::getScreen);
        assertEquals(1, (int) run(() -> round.session.getLevel()));
        // The result is searched under the round's own stage, not the global stage().
        assertTrue(waitFor(() -> descendant(round.stage.getRoot(), ResultScreen2.class, r -> true) != null, 70),
                "the castle falls: round 1 is cleared and its result shows");
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 30), "the result returns to the main screen");
        // savedMaster returns strings, so the round is compared as "2".
        assertEquals("2", GameRunner.savedMaster("expeditionRound"), "the cleared round moves the expedition on");
        assertEquals("N", GameRunner.savedMaster("expeditionType"));
        // The map is looked up again after the return, so it is a fresh ExpeditionScreen with
        // flags that reflect the new round.
        ExpeditionScreen map = expedition(game);
        assertTrue(run(() -> ((Button) map.findActor("1")).isDisabled()), "round 1's flag is done");
        tap(run(() -> map.findActor("2")));
        assertTrue(waitFor(() -> map.detailPopup != null && map.detailPopup.getStage() != null, 10), "round 2's flag opens its popup");
        assertEquals("2 Round", run(() -> ((Label) field(map.detailPopup, "roundLabel")).getText().toString()));
        assertFalse(run(() -> ((Button) field(map.detailPopup, "playButton")).isDisabled()), "round 2 can be played");
        // Closes the expedition windows before the ordeal's entry is looked up on the stage.
        GameRunner.closeDialogs();

        // the ordeal: its window lists the rounds; Play starts round 1 as a battle and uses one of ten tries
        tap(run(() -> descendant(stage().getRoot(), game.ui.BronzeHitEffect.class, b -> true)));
        assertTrue(waitFor(() -> descendant(stage().getRoot(), OrdealStage.class, o -> true) != null, 10), "the ordeal opens");
        OrdealStage ordeal = run(() -> descendant(stage().getRoot(), OrdealStage.class, o -> true));
        // All ten tries are unused before Play.
        assertEquals("( 10 / 10 )", run(() -> ((Label) field(ordeal, "playCountLabel")).getText().toString()));
        tap(run(() -> (Actor) field(ordeal, "playButton")));
        assertTrue(waitFor(() -> game.getScreen() instanceof StageScreen, 60), "the ordeal's battle starts");
        assertEquals(9, (int) run(() -> SaveManager.getInstance().getOrdealPlayCount()), "one of the day's tries is used");
        assertTrue(waitFor(() -> BattleTestSupport.liveMonsters() > 0, 30), "round 1's monsters come");
        assertEquals(1, (int) run(() -> ((StageScreen) game.getScreen()).session.getLevel()));
        // the ordeal's clock runs on across its rounds: a cleared round adds the next round's time to the limit
        StageScreen ordealBattle = (StageScreen) run(game::getScreen);
        // The limit is captured before round 1 clears so its growth can be compared afterwards.
        int firstLimit = run(() -> GameRunner.<Integer>field(ordealBattle, "timeLimit"));
        // the heroes' hits, made sure: every monster that comes is struck down at once
        assertTrue(waitFor(() -> {
            // Every poll strikes every living Monster on gameStage, so monsters that arrive after
            // the first pass are hit on a later poll.
            for (int i = 0; i < GameUtil.gameStage.size; i++)
                if (GameUtil.gameStage.get(i) instanceof app.monster.Monster m && !m.dead) m.dealDamage("knight", Long.MAX_VALUE / 4, false);
            return ordealBattle.session.getLevel() == 2;
        }, 150), "round 1 is cleared and round 2 comes");
        // The short wait expects the limit to grow soon after the level turns to 2.
        assertTrue(waitFor(() -> GameRunner.<Integer>field(ordealBattle, "timeLimit") > firstLimit, 3), "round 2 adds its time to the limit");

        // After a restart the window's first open sets its rows as a tab change does: Castle HP at its maxLevel is off and
        // a tap on it takes no gold; with 250 gold a 300-gold row is off too, and a 200-gold one still buys.
        int max = run(() -> SaveManager.getInstance().getCastleTable().get("castle01").getInt("maxLevel"));
        runStep(() -> {
            try {
                SaveManager.getInstance().updateColumn("castle", "level", CipherUtil.getInstance().encrypt("" + max),
                        CipherUtil.getInstance().encrypt("castle01"));
                // The final asserts expect 250 gold after this call, so with false it takes away
                // the current gold minus 250.
                SaveManager.getInstance().addGold(false, BattleTestSupport.savedHere("gold") - 250);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The restart rebuilds the screens from the edited save, so the window below is opened for
        // the first time.
        GameRunner.restart();
        MainScreen again = (MainScreen) run(game::getScreen);
        tap(run(() -> GameRunner.<Actor>find("castleDialog")));
        assertTrue(waitFor(() -> research(again) != null && research(again).getStage() != null, 10), "the research window opens again");
        Button atMax = run(() -> research(again).findActor("btn_castle01"));
        // At maxLevel castle01 is off, castle07 is also off, and castle02 stays on, which fits a
        // row over 250 gold and one under it.
        assertTrue(run(() -> atMax.isDisabled() && ((Button) research(again).findActor("btn_castle07")).isDisabled()
                && !((Button) research(again).findActor("btn_castle02")).isDisabled()), "the first open sets the rows");
        tap(atMax);
        // Gold is unchanged, so the disabled button spent nothing.
        assertEquals(250, saved("gold"), "a tap on Castle HP at its maxLevel takes no gold");
        tap(run(() -> research(again).findActor("btn_castle02")));
        // 250 - 200 = 50, so castle02's next level costs 200.
        assertEquals(50, saved("gold"), "a row the gold covers still buys");
    }

    /** The expedition map opened from the main screen, its flags built. */
    static ExpeditionScreen expedition(Game game) throws Exception {
        // Reads the current screen when called, so the main screen must be showing; after the
        // expedition clear this is a new MainScreen.
        MainScreen main = (MainScreen) run(game::getScreen);
        tap(run(() -> descendant(stage().getRoot(), game.ui.BronzeSilverEffect.class, b -> true)));
        // Waits for both the dialog and its flag "1", since a dialog can be in the map before its
        // flags are built.
        assertTrue(waitFor(() -> main.dialogs.get("expeditionDialog") != null
                && main.dialogs.get("expeditionDialog").findActor("1") != null, 30), "the expedition map opens with its flags");
        return (ExpeditionScreen) run(() -> main.dialogs.get("expeditionDialog"));
    }

    /**
     * Returns the castleDialog entry from the MainScreen's dialogs map, or null before that window
     * has been opened; callers also check getStage().
     */
    static app.reward.ChatWindowBase research(MainScreen main) {
        return GameRunner.<util.core.DialogMap<String, app.reward.ChatWindowBase>>field(main, "dialogs").get("castleDialog");
    }
}
