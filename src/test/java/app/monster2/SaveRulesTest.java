/*
 * Checks two save rules against one running game and its SQLite save file, in a fixed order
 * because both tests share that game and that file. The first test rewrites the file over JDBC so
 * that it looks like a version 44 save. It then restarts the game and reads back that the version,
 * the columns and the hero rows were brought up to date while the gold and the tutorial step were
 * kept. The second test keeps a copy from the options menu and shows a load being refused right
 * after saving and accepted once the save time is set five hours back. After a restart it finds
 * the gold from the moment of saving again. Setup waits for the tutorial screen and sets tutorial
 * step 14, which the first test expects to survive the upgrade.
 */
package app.monster2;

import static app.GameRunner.play;
import static app.GameRunner.restart;
import static app.GameRunner.run;
import static app.GameRunner.runChecked;
import static app.GameRunner.runStep;
import static app.GameRunner.tap;
import static app.GameRunner.textButton;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.GameRunner;
import app.core.Game;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.reward.CurrencyPopup;
import app.reward.MenuScene;
import app.stage.TutorialScreen;
import game.ui.MessagePanel;

/** The rules saving and loading rest on: old saves are upgraded when opened, and the kept copy comes back on a load. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveRulesTest {
    /**
     * The one started game, shared by both tests; restart inside the tests replaces what runs but
     * not this field.
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = GameRunner.start();
        // Nothing is changed until the tutorial screen is up, so the step set next lands on a save
        // the game has already opened.
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> SaveManager.getInstance().setTutorial(14));
    }

    /**
     * Runs the statements in order on a fresh connection to the save file, outside SaveManager. A
     * failing statement throws and the ones after it are not run, and try-with-resources closes
     * the statement and connection either way.
     */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:sdefence/db.db3"); Statement s = c.createStatement()) {
            for (String statement : statements) s.executeUpdate(statement);
        }
    }

    /**
     * Gold as SaveManager formats it with the false flag. Callers compare it as text, so "4321"
     * must match exactly.
     */
    static String gold() {
        return SaveManager.getInstance().getGoldText(false);
    }

    @Test
    @Order(1)
    void anOldSave_isUpgradedWhenOpened_andKeepsWhatItHeld() throws Exception {
        // Gold is added before the file is downgraded so the test can see that it outlives the
        // upgrade.
        runChecked(() -> SaveManager.getInstance().addGold(true, 4321));
        // A save of version 44: before the week reward, the lucky box count and the axe knight.
        String v44 = CipherUtil.getInstance().encrypt("44");
        // Versions and hero ids are stored as cipher text, so the SQL below must compare and write
        // the encrypted forms, not the plain ones.
        String axeKnight = CipherUtil.getInstance().encrypt("axeKnight");
        // Dropping both columns, setting the version and deleting the hero row gives the restart a
        // save with each of the three gaps to fill.
        sql("alter table master drop column weekReward", "alter table master drop column luckyInitCnt",
                "update master set dbVersion = '" + v44 + "'", "delete from hero where id = '" + axeKnight + "'");
        restart();
        // The version is read straight from the file, not through the game, so this proves the
        // upgrade was written back to disk.
        assertEquals("71", CipherUtil.getInstance().decrypt(stored("dbVersion")));
        // "0:0" and 0 are the values the re-added columns hold after the upgrade.
        assertEquals("0:0", run(() -> SaveManager.getInstance().getWeekReward()));
        assertEquals(0, (int) run(() -> SaveManager.getInstance().getLuckyInitCnt()));
        assertTrue(run(() -> SaveManager.getInstance().query("hero", "id", "id='" + axeKnight + "'").next()), "the axe knight is added");
        assertEquals("4321", run(SaveRulesTest::gold));
        assertEquals(14, (int) run(() -> SaveManager.getInstance().getTutorial()));
    }

    /**
     * Reads the named column of the first row of master through its own connection, so the value
     * is what is on disk rather than what the game holds in memory.
     */
    static String stored(String column) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:sdefence/db.db3");
                java.sql.ResultSet rs = c.createStatement().executeQuery("select " + column + " from master")) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * Taps SaveLoadTest's option button, lets one play step pass for the menu to show, and returns
     * the MenuScene found on the stage.
     */
    static MenuScene openOptions() throws Exception {
        tap(run(SaveLoadTest::optionButton));
        play(1);
        return run(() -> SaveLoadTest.onStage(MenuScene.class));
    }

    @Test
    @Order(2)
    void theKeptCopy_loadsOnlyFourHoursAfterSaving_andReplacesTheSaveAtTheNextStart() throws Exception {
        MenuScene options = openOptions();
        tap(run(() -> textButton(options, GameUtil.getBundle().get("other.save"))));
        assertTrue(waitFor(() -> GameUtil.speedBonus != null && !GameUtil.speedBonus.equals("-"), 10), "the copy is kept");
        assertTrue(waitFor(() -> GameUtil.messageDialog != null && GameUtil.messageDialog.getStage() != null, 5), "its answer shows");
        assertTrue(waitFor(() -> GameUtil.messageDialog.getStage() == null, 5));
        assertTrue(run(() -> ((Label) GameRunner.field(options, "statusLabel")).getText().toString().endsWith(GameUtil.speedBonus)),
                "the settings show the time of the copy");
        // Gold at the moment of saving. The 1000 then taken with addGold(false, …) makes the live
        // gold differ from the copy, so the restart can show which one it loads.
        String saved = run(SaveRulesTest::gold);
        runChecked(() -> SaveManager.getInstance().addGold(false, 1000));

        // Right after saving, loading is refused with the time left.
        TextButton load = run(() -> textButton(options, GameUtil.getBundle().get("other.load")));
        tap(load);
        // A refusal shows a MessagePanel and no CurrencyPopup. The popup is the confirmation that
        // only appears when a load is allowed.
        assertTrue(waitFor(() -> SaveLoadTest.onStage(MessagePanel.class) != null, 5));
        assertNull(run(() -> SaveLoadTest.onStage(CurrencyPopup.class)));

        // Five hours later it asks, and loads the copy at the next start.
        runStep(() -> SaveManager.getInstance().setSaveDataTime(System.currentTimeMillis() - 5 * 3600_000L));
        // The save time is moved 5 × 3,600,000 = 18,000,000 ms back, one hour past the four-hour
        // limit in the test's name, so the same button now asks.
        tap(load);
        assertTrue(waitFor(() -> SaveLoadTest.onStage(CurrencyPopup.class) != null, 5));
        Button done = GameRunner.field(run(() -> SaveLoadTest.onStage(CurrencyPopup.class)), "doneButton");
        tap(done);
        play(1);
        // Confirming changes nothing yet. If 5321 was kept, the live gold stays at 4321 until the
        // next start.
        assertEquals(Long.toString(Long.parseLong(saved) - 1000), run(SaveRulesTest::gold), "nothing changes before the restart");
        // The next start, as Game.create makes it: the server stand-in first, then the loading screen.
        runStep(() -> GameUtil.serverClient = new stubs.LocalServer());
        // Restarting is what applies the kept copy, so the gold read next must equal the saved
        // text.
        restart();
        assertEquals(saved, run(SaveRulesTest::gold));
        // After the restart the gold label exists again and shows text, so the screen was rebuilt
        // as well as the data.
        assertNotNull(run(() -> StatusLabels.getInstance().getGoldLabel()));
        assertFalse(run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString().isEmpty()));
    }
}
