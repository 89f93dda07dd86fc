/*
 * Plays one day of a saved game through its windows: it claims the day's attendance, levels up a
 * hero, and then claims the finished main quest and the attendance quest from the quest window.
 * Each claim button is tapped or held twice, and the reward is asserted exactly once, so a second
 * press must pay nothing. Gold and jewels are read as numbers from the save before and after each
 * claim. QuestManager progress keys are checked alongside the labels the dialog shows. A new start
 * through LoadingScene at the end checks that the claims were written to the save.
 */
package app.reward;

import static app.GameRunner.closeDialogs;
import static app.GameRunner.field;
import static app.GameRunner.find;
import static app.GameRunner.hold;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;

/** Job 9: quests count what the player does, and each reward is paid once. */
class QuestDialogTest {

    /**
     * Long.parseLong accepts only an optional sign and digits, so this depends on
     * getGoldText(false) giving the bare number with no grouping.
     */
    static long gold() {
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    /**
     * Same as gold, for the jewel count.
     */
    static long jewels() {
        return Long.parseLong(SaveManager.getInstance().getJewelText(false));
    }

    @Test
    void aHeroLevelUpAndAnAttendance_countForTheirQuests_andEachRewardIsPaidOnce() throws Exception {
        // The setup lambda adds 1000 gold, so the hero level-up below has gold to spend.
        Game game = GameRunner.startInMainScreen(14, () -> SaveManager.getInstance().addGold(true, 1000));
        MainScreen main = (MainScreen) GameRunner.screen();

        // The day's attendance: the claim counts for the general quest "A" (goal 1).
        assertTrue(waitFor(() -> stageDialog(AttendanceScreen.class) != null, 10), "the attendance window opens");
        // waitFor only reports that the dialog appeared, so the dialog is fetched again here to
        // get the object.
        AttendanceScreen attendance = run(() -> stageDialog(AttendanceScreen.class));
        Button attend = field(attendance, "claimButton");
        // The claim button starts disabled. A scene2d click on a disabled button is ignored, so
        // tapping early would claim nothing.
        assertTrue(waitFor(() -> !attend.isDisabled(), 5));
        tap(attend);
        // Progress is polled rather than read once, because the claim may update it after the tap
        // returns.
        assertTrue(waitFor(() -> QuestManager.getInstance().getQuestProgress("A") == 1, 10));
        closeDialogs();
        play(0.5f);

        // A hero level-up in the hero window: the main quest "Hero level-ups" (U, goal 1) is done.
        tap(run(() -> find("heroDialog")));
        play(1);
        // Gold is taken just before the level-up, so the strict less-than proves the level-up cost
        // something without fixing its price.
        long goldBefore = run(QuestDialogTest::gold);
        tap(run(() -> find("btn_archer")));
        assertTrue(run(QuestDialogTest::gold) < goldBefore, "the level-up is paid");
        assertEquals(1, run(() -> QuestManager.getInstance().getQuestProgress("Q")));
        play(1.5f);
        Label progress = field(field(main, "questPanel"), "progressLabel");
        assertEquals(run(() -> app.game.GameUtil.getBundle().get("other.finish")), run(() -> progress.getText().toString()));
        closeDialogs();
        play(0.5f);

        // The quest window, as its button opens it.
        tap(field(main, "questButton2"));
        play(1);
        QuestDialog quests = run(() -> stageDialog(QuestDialog.class));
        assertNotNull(quests);
        Button mainClaim = run(() -> quests.contentPanel.findActor("btn_Q"));
        assertFalse(run(mainClaim::isDisabled), "the finished main quest can be claimed");
        long gold = run(QuestDialogTest::gold);
        // Tapped twice on purpose: the exact +500 below proves the second tap paid nothing.
        tap(mainClaim);
        tap(mainClaim);
        assertEquals(gold + 500, run(QuestDialogTest::gold), "the main quest pays its 500 gold once");
        assertEquals(1, run(() -> SaveManager.getInstance().getMainQuest()), "the next quest of the group");
        assertEquals('W', (char) run(() -> QuestManager.getInstance().getCurrentQuest().getChar("questType")));
        // T counts completed quests, and this claim made it 1.
        assertEquals(1, run(() -> QuestManager.getInstance().getQuestProgress("T")), "one quest completed");
        assertTrue(run(() -> ((Label) quests.contentPanel.findActor("barTxt_Q")).getText().toString()).equals("3"));

        // The general tab: the attendance quest is held to claim; it pays its 10 jewels once.
        QuestRulesTest.tab(quests, "other.questGeneral");
        // The row is scrolled into view before its button is held, as a player would have to do.
        QuestRulesTest.reveal(quests.questScroll, "tbl_A");
        Button attendClaim = run(() -> quests.questScroll.findActor("btn_A"));
        assertFalse(run(attendClaim::isDisabled));
        long jewel = run(QuestDialogTest::jewels);
        // The second hold must pay nothing, because the single attendance counted has already been
        // claimed.
        hold(attendClaim, 0.6f);
        hold(attendClaim, 0.6f);
        assertEquals(jewel + 10, run(QuestDialogTest::jewels), "the attendance quest pays its 10 jewels once");
        assertTrue(run(attendClaim::isDisabled));
        // The bar shows the counted progress minus the claimed part: 1 counted minus 1 claimed
        // gives 0, out of the goal 1.
        assertEquals("0 / 1", run(() -> ((Label) quests.questScroll.findActor("barTxt_A")).getText().toString()));

        // All of it is in the save: read back after a new start.
        runStep(() -> game.setScreen(new LoadingScene(game)));
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
        assertEquals(1, run(() -> SaveManager.getInstance().getMainQuest()));
        assertEquals(1, run(() -> QuestManager.getInstance().getQuestProgress("A")));
        // The total progress and the claimed amount both stay 1 after the new start, which is what
        // keeps the bar at 0 / 1.
        assertEquals(1, run(() -> QuestManager.getInstance().getSavedProgress("A")), "the claim is kept");
        assertEquals(gold + 500, run(QuestDialogTest::gold));
    }

    /** The dialog of that class shown on the current screen's stage, or null. */
    static <T> T stageDialog(Class<T> type) {
        // Only the stage's top-level actors are scanned, so a dialog nested inside another group
        // is not found; the first match is returned.
        for (Actor a : stage().getActors()) if (type.isInstance(a)) return type.cast(a);
        return null;
    }
}
