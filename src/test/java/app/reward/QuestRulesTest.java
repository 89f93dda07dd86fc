/*
 * Checks the quest rules on one game started once in the BeforeAll method, first by calling
 * QuestManager and SaveManager directly and then through the quest window. The tests run in their
 * Order and share that game's save, so each builds on the state the one before left. Test 2 claims
 * the quest test 1 finished, test 3 claims the next two, and later tests rely on the group and the
 * quest counts reached by then. Run alone or in another order, the expected numbers no longer
 * hold. Helpers open the window, switch tabs, scroll a row into view, and read gold, jewels and
 * the summed hero grade experience, which the tests compare before and after each action.
 */
package app.reward;

import static app.GameRunner.closeDialogs;
import static app.GameRunner.field;
import static app.GameRunner.hold;
import static app.GameRunner.play;
import static app.GameRunner.restart;
import static app.GameRunner.run;
import static app.GameRunner.runChecked;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.textButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.GameRunner;
import app.core.Game;
import app.db.ResultSet;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;

/** The rules the quests rest on: what counts for a quest, goals, group rewards, claims, refresh and growth rewards. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuestRulesTest {
    /**
     * This one game is shared by every test in the class, so its save carries state from test to
     * test.
     */
    static Game game;

    @BeforeAll
    static void startOnAFinishedTutorial() throws Exception {
        // Null means no extra save setup before the main screen.
        game = GameRunner.startInMainScreen(14, null);
        play(1.5f);
        // Any dialog the start opened is closed, so each test begins on the bare main screen.
        closeDialogs();
    }

    /** Opens the quest window with its button, as the player does; it is rebuilt from the progress each time. */
    static QuestDialog openQuests() throws Exception {
        // Closing first keeps an earlier quest window from being the one found below.
        closeDialogs();
        tap(field(GameRunner.screen(), "questButton2"));
        play(0.5f);
        // The result is null if the window did not reach the stage within the half second played
        // above.
        QuestDialog d = run(() -> {
            for (Actor a : stage().getActors()) if (a instanceof QuestDialog) return (QuestDialog) a;
            return null;
        });
        return d;
    }

    static void tab(QuestDialog quests, String key) throws Exception {
        // Tabs are found by their shown text, so key must be a bundle key, which is localized
        // here.
        tap(run(() -> textButton(quests, GameUtil.localize(key))));
        play(0.3f);
    }

    /** Scrolls the list, as a drag does, until the named row is in view. */
    static void reveal(ScrollPane pane, String row) throws Exception {
        runStep(() -> {
            Actor r = pane.findActor(row);
            // Layout comes first so the row's position is current before scrollTo uses it. A row
            // name that is not found gives a NullPointerException on r.
            pane.layout();
            pane.scrollTo(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            // updateVisualScroll jumps the visible scroll straight to the target instead of
            // letting the pane glide there, so the row is in view at once.
            pane.updateVisualScroll();
        });
    }

    static long gold() {
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    static long jewels() {
        return Long.parseLong(SaveManager.getInstance().getJewelText(false));
    }

    static String text(Group root, String name) {
        // Throws if the named actor is missing or is not a Label.
        return ((Label) root.findActor(name)).getText().toString();
    }

    /**
     * Every hero row is summed, so a gain of experience shows up whichever hero got it.
     */
    static long heroGradeExpTotal() throws Exception {
        long total = 0;
        ResultSet rs = SaveManager.getInstance().queryAll("hero", "gradeExp");
        while (rs.next()) total += Long.parseLong(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
        return total;
    }

    @Test
    @Order(1)
    void theMainQuestCountsOnlyItsOwnKindOfAction_upToItsGoal() throws Exception {
        // The first quest is "Hero level-ups" (U, goal 1); monsters defeated count only for their general quest.
        runStep(() -> QuestManager.getInstance().addQuestProgress('M', 5));
        // The M progress went only to its general quest, and the main quest's Q stays 0.
        assertEquals(0, run(() -> QuestManager.getInstance().getQuestProgress("Q")));
        assertEquals(5, run(() -> QuestManager.getInstance().getQuestProgress("M")));
        // 3 level-ups against a goal of 1 leave Q clamped at 1, not 3.
        runChecked(() -> QuestManager.getInstance().addProgress('U', 3));
        assertEquals(1, run(() -> QuestManager.getInstance().getQuestProgress("Q")), "kept at the goal");
        QuestDialog quests = openQuests();
        // The bar text has the form "progress / goal".
        assertEquals("1 / 1", run(() -> text(quests.contentPanel, "barTxt_Q")));
        assertFalse(run(() -> ((Button) quests.contentPanel.findActor("btn_Q")).isDisabled()));
    }

    @Test
    @Order(2)
    void aWavesQuest_takesTheWaveReached_andCountsOnceItIsReached() throws Exception {
        QuestDialog quests = openQuests();
        // Claims the quest test 1 finished, which moves on to the waves quest.
        tap(run(() -> quests.contentPanel.findActor("btn_Q")));
        assertEquals('W', (char) run(() -> QuestManager.getInstance().getCurrentQuest().getChar("questType")));
        // Waves are taken as the wave reached, not summed: 2 leaves Q at 0, and 5, past the goal
        // 3, sets Q to the goal 3.
        runStep(() -> QuestManager.getInstance().addQuestProgress('W', 2));
        assertEquals(0, run(() -> QuestManager.getInstance().getQuestProgress("Q")), "wave 2 of 3 is not yet done");
        runStep(() -> QuestManager.getInstance().addQuestProgress('W', 5));
        assertEquals(3, run(() -> QuestManager.getInstance().getQuestProgress("Q")));
        assertTrue(run(() -> QuestManager.getInstance().isQuestComplete()));
    }

    @Test
    @Order(3)
    void theThirdQuestOfAGroup_alsoPaysTheGroupReward_andOpensTheNextGroup() throws Exception {
        QuestDialog quests = openQuests();
        // Gold is taken once, so the two claims below are checked as cumulative sums: first 800,
        // then 1000 more.
        long gold = run(QuestRulesTest::gold);
        tap(run(() -> quests.contentPanel.findActor("btn_Q")));
        assertEquals(gold + 800, run(QuestRulesTest::gold));
        // The third quest of group 0: 30 monsters defeated.
        runStep(() -> QuestManager.getInstance().addQuestProgress('M', 30));
        QuestDialog again = openQuests();
        // Experience is taken right before the claim that ends group 0, so only the group reward
        // can account for the +10.
        long exp = run(QuestRulesTest::heroGradeExpTotal);
        tap(run(() -> again.contentPanel.findActor("btn_Q")));
        assertEquals(gold + 800 + 1000, run(QuestRulesTest::gold));
        // Group 0 also gives a random A hero 10 grade experience, and group 1 starts at its first quest.
        assertEquals(exp + 10, run(QuestRulesTest::heroGradeExpTotal));
        // The group is kept as a string, hence "1" rather than 1.
        assertEquals("1", run(() -> SaveManager.getInstance().getMainQuestGroup()));
        assertEquals(0, run(() -> SaveManager.getInstance().getMainQuest()));
        // 3 = the claim in test 2 plus the two claims in this test.
        assertEquals(3, run(() -> QuestManager.getInstance().getQuestProgress("T")));
        // Group 1's first quest has a goal of 1 and no progress yet.
        assertEquals("0 / 1", run(() -> text(again.contentPanel, "barTxt_Q")));
    }

    @Test
    @Order(4)
    void aGeneralQuest_paysOneRewardPerGoalReached_whileItsButtonIsHeld() throws Exception {
        // "Stones collected" (D): goal 10, 10 jewels; 25 collected pay twice and leave 5 toward the next.
        runStep(() -> QuestManager.getInstance().addQuestProgress('D', 25));
        QuestDialog quests = openQuests();
        tab(quests, "other.questGeneral");
        reveal(quests.questScroll, "tbl_D");
        long jewel = run(QuestRulesTest::jewels);
        // 25 collected against a goal of 10 are two full goals, so one hold pays 2 × 10 = 20
        // jewels.
        hold(run(() -> quests.questScroll.findActor("btn_D")), 1.2f);
        assertEquals(jewel + 20, run(QuestRulesTest::jewels));
        // 25 counted minus the 20 claimed leaves 5 toward the next goal, and the button disables
        // below 10.
        assertEquals("5 / 10", run(() -> text(quests.questScroll, "barTxt_D")));
        assertTrue(run(() -> ((Button) quests.questScroll.findActor("btn_D")).isDisabled()));
        // The saved progress records the 20 claimed, not the number of claims.
        assertEquals(20, run(() -> QuestManager.getInstance().getSavedProgress("D")));
    }

    @Test
    @Order(5)
    void theRefresh_finishesTheMainQuestFor100Jewels_onlyWithThem() throws Exception {
        runChecked(() -> {
            // Together these two calls leave exactly 99 jewels. One more jewel later makes 100,
            // which the refresh spends down to 0.
            SaveManager.getInstance().addJewel(false, 100000);
            SaveManager.getInstance().addJewel(true, 99);
        });
        QuestDialog quests = openQuests();
        // The refresh button is on the main tab.
        tab(quests, "other.questMain");
        Actor refresh = run(() -> {
            // The refresh button has no name to find it by, so it is matched by its exact position
            // 450, 400 in contentPanel; it is null if the layout moves it.
            for (Actor a : quests.contentPanel.getChildren()) if (a.getX() == 450 && a.getY() == 400) return a;
            return null;
        });
        tap(refresh);
        play(0.5f);
        CurrencyPopup confirm = run(() -> {
            for (Actor a : stage().getActors()) if (a instanceof CurrencyPopup) return (CurrencyPopup) a;
            return null;
        });
        assertNotNull(confirm);
        Button done = field(confirm, "doneButton");
        assertTrue(run(done::isDisabled), "99 jewels do not pay for it");
        // The popup is hidden so the next tap opens the confirmation again, checked against the
        // new balance.
        runStep(() -> confirm.hide(null));
        runChecked(() -> SaveManager.getInstance().addJewel(true, 1));
        tap(refresh);
        play(0.5f);
        assertFalse(run(done::isDisabled));
        // Completed quests are taken before paying, to show that the refresh counts as one more
        // completed quest.
        long completed = run(() -> QuestManager.getInstance().getQuestProgress("T"));
        tap(done);
        assertEquals(0, run(QuestRulesTest::jewels));
        assertTrue(run(() -> QuestManager.getInstance().isQuestComplete()));
        assertEquals(completed + 1, run(() -> QuestManager.getInstance().getQuestProgress("T")));
        // The refresh finishes the quest without claiming it, so the claim button is enabled.
        assertFalse(run(() -> ((Button) quests.contentPanel.findActor("btn_Q")).isDisabled()));
    }

    @Test
    @Order(6)
    void inTheRepeatingGroups_theGoalAndTheGoldGrowWithTheQuestsCompleted() throws Exception {
        runChecked(() -> {
            SaveManager.getInstance().updateMainQuest(true, "R1", CipherUtil.getInstance().encrypt("0"), 0);
            // Raises T to exactly 180 by adding the difference from its current value.
            QuestManager.getInstance().addQuestProgress('T', 180 - QuestManager.getInstance().getQuestProgress("T"));
        });
        // Restarting makes the goal and reward be computed again from the edited save.
        restart();
        // R1's first quest: 500 monsters for 20,000 gold; 180 quests completed add 100 and 10,000.
        assertEquals(600, run(() -> QuestManager.getInstance().getQuestGoal()));
        QuestDialog quests = openQuests();
        assertEquals("0 / 600", run(() -> text(quests.contentPanel, "barTxt_Q")));
        runStep(() -> QuestManager.getInstance().addQuestProgress('M', 600));
        QuestDialog again = openQuests();
        long gold = run(QuestRulesTest::gold);
        tap(run(() -> again.contentPanel.findActor("btn_Q")));
        // 20,000 base gold plus 10,000 for 180 completed quests gives 30,000.
        assertEquals(gold + 30000, run(QuestRulesTest::gold));
    }

    @Test
    @Order(7)
    void aGrowthReward_isPaidOnce_andStaysTakenAfterARestart() throws Exception {
        runStep(() -> {
            // The wave is raised one clear at a time from the last cleared wave to 35, past the
            // wave-30 reward but short of wave 50.
            for (int i = SaveManager.getInstance().getDefenceLastClearWave(); i < 35; i++) SaveManager.getInstance().increaseDefenceWave();
        });
        restart();
        QuestDialog quests = openQuests();
        tab(quests, "other.quest.achievement");
        ScrollPane growth = field(quests, "growScroll");
        reveal(growth, "tbl_30");
        // Wave 30 reached: its 100 jewels can be taken; wave 50 is not reached yet.
        Button claim30 = run(() -> button(growth.findActor("tbl_30")));
        assertFalse(run(claim30::isDisabled));
        assertTrue(run(() -> button(growth.findActor("tbl_50")).isDisabled()));
        long jewel = run(QuestRulesTest::jewels);
        // Tapped twice; the exact +100 below proves the second tap paid nothing.
        tap(claim30);
        tap(claim30);
        assertEquals(jewel + 100, run(QuestRulesTest::jewels));
        // hasGrowWave keeps the wave-30 reward marked as taken, which is what survives the
        // restart.
        assertTrue(run(() -> QuestManager.getInstance().hasGrowWave("30")));
        restart();
        assertEquals(jewel + 100, run(QuestRulesTest::jewels));
        QuestDialog after = openQuests();
        ScrollPane growthAfter = field(after, "growScroll");
        assertNull(run(() -> growthAfter.findActor("tbl_30")), "a taken reward of a passed wave is no longer listed");
        assertNotNull(run(() -> growthAfter.findActor("tbl_50")));
    }

    static Button button(Group row) {
        // Only the row's direct children are searched; the first Button is returned, or null if
        // there is none.
        for (Actor a : row.getChildren()) if (a instanceof Button) return (Button) a;
        return null;
    }
}
