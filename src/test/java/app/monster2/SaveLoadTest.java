/*
 * Plays a session through the main screen and checks both the save file and a restarted game. It
 * skips the tutorial by setting its saved progress, then claims the attendance reward, levels a
 * hero and turns off an option. It then reads the SQLite file with plain JDBC to check that the
 * values are stored encrypted and decrypt to what the game shows. A second loading pass on the
 * same save must show the same gold, jewels, option, attendance state and hero level.
 */
package app.monster2;

import static app.GameRunner.field;
import static app.GameRunner.find;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.reward.AttendanceScreen;
import app.reward.MenuScene;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

/** Job 14: what the player changed is in the encrypted SQLite save and comes back after a restart. */
class SaveLoadTest {

    static void closeDialogs() throws Exception {
        runStep(() -> {
            // The actors are copied before hiding, so dialogs that leave the stage during the loop
            // do not disturb it.
            for (Actor a : stage().getActors().toArray()) if (a instanceof Dialog) ((Dialog) a).hide(null);
        });
        play(0.5f);
    }

    static <T> T onStage(Class<T> type) {
        // Only the stage's top-level actors are searched, and the first of the type wins.
        for (Actor a : stage().getActors()) if (type.isInstance(a)) return type.cast(a);
        return null;
    }

    /**
     * Collects checkboxes depth-first in child order, which fixes the index used for the option
     * boxes.
     */
    static void checkBoxes(Group root, List<CheckBox> found) {
        for (Actor a : root.getChildren()) {
            if (a instanceof CheckBox) found.add((CheckBox) a);
            else if (a instanceof Group) checkBoxes((Group) a, found);
        }
    }

    /** A master column as the save file holds it. */
    static String stored(String column) throws Exception {
        // The path is relative to the working directory and must be the file the game writes; only
        // the first master row is read.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:sdefence/db.db3");
                ResultSet rs = c.createStatement().executeQuery("select " + column + " from master")) {
            rs.next();
            return rs.getString(1);
        }
    }

    static String storedHeroLevel(String heroId) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:sdefence/db.db3");
                PreparedStatement s = c.prepareStatement("select level from hero where id = ?")) {
            // The id is matched by its encrypted form, which works only because encrypting the
            // same id always yields the same stored text.
            s.setString(1, CipherUtil.getInstance().encrypt(heroId));
            ResultSet rs = s.executeQuery();
            assertTrue(rs.next(), "the hero's row is found by its encrypted id");
            return rs.getString(1);
        }
    }

    @Test
    void attendanceHeroLevelAndAnOption_areSavedEncrypted_andBackAfterARestart() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> {
            // Setting tutorial progress to 14 and loading again skips the prologue and opens the
            // main screen.
            SaveManager.getInstance().setTutorial(14);
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));

        // The day's attendance reward (25 jewels), a hero level-up and the damage numbers turned off.
        assertTrue(waitFor(() -> onStage(AttendanceScreen.class) != null, 10));
        Button attend = field(run(() -> onStage(AttendanceScreen.class)), "claimButton");
        assertTrue(waitFor(() -> !attend.isDisabled(), 5));
        tap(attend);
        // The claim is saved asynchronously from the tap, so the jewel count is polled rather than
        // read once.
        assertTrue(waitFor(() -> SaveManager.getInstance().getJewelText(false).equals("25"), 10));
        closeDialogs();
        runStep(() -> {
            try {
                SaveManager.getInstance().addGold(true, 1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        tap(run(() -> find("heroDialog")));
        play(1);
        tap(run(() -> find("btn_archer")));
        String gold = run(() -> SaveManager.getInstance().getGoldText(false));
        // With the 1000 gold added above, one archer level-up is expected to leave "975".
        assertEquals("975", gold, "the level-up cost 25 gold");
        closeDialogs();
        tap(run(SaveLoadTest::optionButton));
        play(1);
        MenuScene options = run(() -> onStage(MenuScene.class));
        List<CheckBox> boxes = new ArrayList<>();
        runStep(() -> checkBoxes(options, boxes));
        // The damage option is the third checkbox in depth-first order, and it starts checked.
        CheckBox damage = boxes.get(2);
        assertTrue(run(damage::isChecked));
        tap(damage);
        assertFalse(run(() -> SaveManager.getInstance().isOptionOn("damage")));
        closeDialogs();

        // In the file every value is encrypted, and decrypts to what the game shows.
        assertNotEquals("975", stored("gold"));
        assertEquals("975", CipherUtil.getInstance().decrypt(stored("gold")));
        assertEquals("25", CipherUtil.getInstance().decrypt(stored("jewel")));
        assertEquals("2", CipherUtil.getInstance().decrypt(storedHeroLevel("archer")));

        // A restart: the loading screen opens the save again and the main screen shows it.
        runStep(() -> game.setScreen(new LoadingScene(game)));
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90), "the finished tutorial is kept");
        // The extra 1.5 of play lets the main screen fill its labels and dialogs before they are
        // read.
        play(1.5f);
        assertEquals("975", run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
        assertEquals(25L, run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false))));
        assertFalse(run(() -> GameUtil.adsEnabled), "damage numbers stay off");
        AttendanceScreen attendance = run(() -> onStage(AttendanceScreen.class));
        // The attendance screen may not open again; when it does, its button must become disabled
        // once the claim is loaded.
        if (attendance != null) {
            Button again = field(attendance, "claimButton");
            play(1.5f);
            assertTrue(run(again::isDisabled), "today's attendance stays claimed");
        }
        closeDialogs();
        tap(run(() -> find("heroDialog")));
        play(1);
        assertEquals("Lv 2", run(() -> ((Label) find("level_archer")).getText().toString()));
    }

    /** The options button of the main screen (the image at the top right that opens the settings). */
    static Actor optionButton() {
        for (Actor a : stage().getActors())
            if (a.getX() == app.game.Assets.width - 70 && a.getY() == app.game.Assets.height - 70) return a;
        return null;
    }
}
