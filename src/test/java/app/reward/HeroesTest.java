/*
 * Drives the main screen's hero window through test helpers and checks each action three ways: on
 * screen, in gold or jewels, and in the hero's encrypted database row. The first test runs one
 * long scenario on the archer: a level-up, a bought skill, an evolution with spare cards and a
 * claimed achievement. It also moves between the hero window, the detail window and the hero book,
 * then prestiges at level 1000 and spends a prestige point. Each precondition (gold, cards, kills,
 * level, treasure counts) is written into the save through SaveManager just before the step that
 * needs it. The second test, ordered after the first, leaves the knight one gold short and calls
 * upgradeHero directly to show that nothing is paid or saved.
 */
package app.reward;

import static app.GameRunner.descendant;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.waitFor;
import static app.stage.MainScreenTest.assertOpen;
import static app.stage.MainScreenTest.dialog;
import static app.stage.MainScreenTest.mainScreen;
import static app.stage.MainScreenTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;

/** The hero window: a level-up, a skill and an evolution in the hero's detail window (also from the guide), and a prestige at the level cap. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HeroesTest {

    @Test
    @Order(1)
    void aHeroLevelsUp_learnsASkill_evolves_andPrestigesAtTheCap_eachPaidAndSaved() throws Exception {
        MainScreen main = mainScreen();
        // 3,000,000 gold covers the level-up, skill and evolution as well as the 1,000,000
        // prestige at the end. add wraps the call so its checked exceptions can pass through
        // runStep.
        runStep(() -> add(() -> SaveManager.getInstance().addGold(true, 3_000_000)));
        press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertOpen(() -> dialog(main, "heroDialog"), HeroDialog.class, "hero");
        HeroDialog heroes = run(() -> (HeroDialog) dialog(main, "heroDialog"));

        // Level-up: the level table's gold for level 1 is paid, and level 2 shows and is saved.
        long gold = gold();
        // The price comes from the level table row "1" because the archer is expected at level 1
        // here, going to "Lv 2" after the press.
        int cost = run(() -> SaveManager.getInstance().getLevelTable().get("1").getInt("gold"));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
        // Payment is checked with waitFor because the press is handled later, not inside press
        // itself.
        assertTrue(waitFor(() -> goldNow() == gold - cost, 3), "the level-up costs the level's gold");
        assertEquals("Lv 2", run(() -> heroes.<Label>findActor("level_archer").getText().toString()));
        assertEquals("2", saved("archer", "level"));

        // The detail window (the card's info button): its first skill bought with gold, shown and saved at level 1.
        press(run(() -> descendant(heroes.findActor("tbl_archer"), Image.class, i -> i.getListeners().size > 0)));
        assertOpen(() -> dialog(main, "heroDetailDialog"), HeroUpgradeDialog.class, "info");
        HeroUpgradeDialog detail = run(() -> (HeroUpgradeDialog) dialog(main, "heroDetailDialog"));
        assertFalse(run(heroes::isVisible), "the hero window steps aside for it");
        press(run(() -> detail.skillTab));
        long before = gold();
        // Skill1 is at level 0 before the purchase, so its price is the "buy" of level "0" of that
        // skill's table. It is saved as level 1 afterwards.
        int price = run(() -> detail.selectedHero.get("skill").get("skill1").get("level").get("0").getInt("buy"));
        press(run(() -> detail.skillButtons[0]));
        assertTrue(waitFor(() -> goldNow() == before - price, 3), "the skill costs its gold");
        assertEquals("1", saved("archer", "skill1"));
        assertEquals("Lv 1", run(() -> detail.skillLevelLabels[0].getText().toString()));

        // Evolve: twelve hero cards (gradeExp) against the ten needed, and the shown gold; the grade rises, the
        // two spare cards stay, and the result card (HeroDialog2) shows.
        runStep(() -> add(() -> SaveManager.getInstance().updateHeroField("gradeExp", CipherUtil.getInstance().encrypt("12"), GameUtil.textCache.get("archer"))));
        // selectHero reloads the detail window so that it reads the new card count before the
        // evolve tab is opened.
        runStep(() -> detail.selectHero("archer", '1', detail.selectedItemIds, 'B'));
        press(run(() -> detail.evolveTab));
        String grade = saved("archer", "grade");
        long held0 = gold();
        // The cost is taken from the label the player sees, with its commas removed: "12,000"
        // becomes 12000.
        long evolveCost = run(() -> Long.parseLong(detail.goldAmountLabel.getText().toString().replace(",", "")));
        press(run(() -> detail.evolveButton));
        assertTrue(waitFor(() -> detail.resultDialog != null && detail.resultDialog.getStage() != null, 3), "the evolved hero's card shows");
        assertEquals(Integer.toString(Integer.parseInt(grade) + 1), saved("archer", "grade"));
        // Twelve cards less the ten needed leaves the two spare cards saved.
        assertEquals("2", saved("archer", "gradeExp"));
        assertEquals(held0 - evolveCost, gold(), "evolving costs the shown gold");
        // The result card is hidden so that later presses reach the detail window beneath it.
        runStep(() -> detail.resultDialog.hide(null));

        // Achievements: with the first one's kills, its jewels are claimed once and the claim is saved.
        runStep(() -> add(() -> SaveManager.getInstance().updateHeroField("monsterKill", CipherUtil.getInstance().encrypt("150"), GameUtil.textCache.get("archer"))));
        runStep(() -> detail.selectHero("archer", '1', detail.selectedItemIds, 'B'));
        press(run(() -> detail.achievementTab));
        com.badlogic.gdx.scenes.scene2d.ui.Button claim = run(() -> detail.achievementTable.findActor("achievementBtn_0"));
        assertFalse(run(claim::isDisabled), "the first achievement (100 kills) can be claimed");
        assertTrue(run(() -> detail.achievementTable.<com.badlogic.gdx.scenes.scene2d.ui.Button>findActor("achievementBtn_1").isDisabled()), "the second (300) not yet");
        long jewels = run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false)));
        press(claim);
        // The jewel count is read before and after the press, so only the claim's own 50 jewels
        // are counted.
        assertEquals(jewels + 50, (long) run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false))), "its 50 jewels are paid");
        assertTrue(saved("archer", "achievementReward").startsWith("Y,"), "and the claim saved");
        // The button is disabled after the claim, so the same reward cannot be taken twice.
        assertTrue(run(claim::isDisabled), "once");

        // Its close button (V1(null), as the button calls it) brings the hero window back.
        runStep(() -> detail.V1(null));
        assertTrue(waitFor(() -> detail.getStage() == null && heroes.isVisible() && heroes.getStage() != null, 3),
                "closing the detail window shows the hero window again");

        // The guide (hero book) opens the same detail window, and closing it brings the book back.
        press(run(() -> heroes.<Actor>findActor("exitBtn")));
        assertTrue(waitFor(() -> heroes.getStage() == null, 3), "the hero window's X closes it");
        press(run(() -> GameRunner.<Actor>find("heroBookBtn")));
        assertOpen(() -> dialog(main, "heroBookDialog"), HeroBookScreen.class, "guide");
        HeroBookScreen book = run(() -> (HeroBookScreen) dialog(main, "heroBookDialog"));
        press(run(() -> book.<Actor>findActor("heroPanel_wizard")));
        assertTrue(waitFor(() -> detail.getStage() != null && !book.isVisible(), 3), "a hero of the book opens its detail window");
        assertEquals(GameUtil.getBundle().get("hero.wizard"), run(() -> detail.heroNameLabel.getText().toString()));
        runStep(() -> detail.V1(null));
        assertTrue(waitFor(() -> detail.getStage() == null && book.isVisible() && book.getStage() != null, 3), "closing it shows the book again");
        // The back key closes the book, and the hero window is then opened again for the prestige
        // step.
        app.stage.MainScreenTest.back();
        assertTrue(waitFor(() -> book.getStage() == null, 3));
        press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertTrue(waitFor(() -> heroes.getStage() != null && heroes.isVisible(), 3));

        // At the level cap the level-up button opens the prestige window; with its gold and treasures it raises
        // the cap and pays for it.
        runStep(() -> add(() -> {
            // Level 1000 is set as the cap, and hero treasures I05 to I07 get 10 each so that the
            // prestige can be paid.
            SaveManager.getInstance().updateHeroField("level", CipherUtil.getInstance().encrypt("1000"), GameUtil.textCache.get("archer"));
            for (String id : new String[] {"I05", "I06", "I07"})
                SaveManager.getInstance().execute("update treasureItem set cnt=? where id=?",
                        CipherUtil.getInstance().encrypt("10"), CipherUtil.getInstance().encrypt(id));
        }));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
        assertTrue(waitFor(() -> heroes.levelUpDialog != null && heroes.levelUpDialog.getStage() != null, 3), "the prestige window opens");
        assertEquals("+ 2", run(() -> heroes.levelUpDialog.skillPointLabel.getText().toString()), "promising the 2 points the tab counts");
        long held = gold();
        press(run(() -> heroes.levelUpDialog.confirmButton));
        assertTrue(waitFor(() -> heroes.levelUpDialog.getStage() == null, 3), "and closes once done");
        assertEquals("1", saved("archer", "prestige"));
        // Gold is read just before the confirm, so the difference is the prestige's price alone.
        assertEquals(held - 1_000_000, gold(), "prestige 1 costs 1,000,000 gold");
        // Each treasure started at 10 and prestige 1 takes 7, so 10 − 7 = 3 remain. I05 stands for
        // all three.
        assertEquals("3", treasure("I05"), "and 7 of each hero treasure");
        assertTrue(run(() -> heroes.heroInfoDialog != null && heroes.heroInfoDialog.getStage() != null), "the hero's card shows");
        // After the prestige the card's level-up text shows the normal level-up label again
        // instead of the cap state.
        assertEquals(GameUtil.getBundle().get("other.levelup"), run(() -> heroes.<Label>findActor("levelUpTxt_archer").getText().toString()));
        long next = gold();
        // The hero's card is closed first, or the next press would land on it instead of the
        // level-up button.
        runStep(() -> heroes.heroInfoDialog.hide(null));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
        // Any drop in gold shows that the press was accepted, and the saved level 1001 shows that
        // it went past the old cap.
        assertTrue(waitFor(() -> goldNow() < next, 3), "the raised cap lets the hero level past 1000");
        assertEquals("1001", saved("archer", "level"));

        // Prestige 1 gives two points for the prestige skills in the detail window's prestige tab.
        press(run(() -> descendant(heroes.findActor("tbl_archer"), Image.class, i -> i.getListeners().size > 0)));
        assertTrue(waitFor(() -> detail.getStage() != null, 3));
        press(run(() -> detail.prestigeTab));
        assertEquals("2", run(() -> detail.prestigeCountLabel.getText().toString()));
        press(run(() -> detail.prestigePanel.<Actor>findActor("prestigeBtn_prestigeSkill1")));
        // savedNow is used instead of saved because this condition is polled by waitFor.
        assertTrue(waitFor(() -> "1".equals(HeroesTest.savedNow("archer", "prestigeSkill1")), 3), "a prestige skill is learnt");
        // The saved prestigePoint is compared with the "buy" of level "0" of prestigeSkill1 from
        // the window's own config.
        assertEquals(run(() -> Integer.toString(detail.prestigeSkillConfig.get("prestigeSkill1").get("level").get("0").getInt("buy"))),
                saved("archer", "prestigePoint"), "with its points");
    }

    @Test
    @Order(2)
    void aLevelUpThePlayerCannotPay_isRefused_andCostsNothing() throws Exception {
        MainScreen main = mainScreen();
        // The hero window is opened only if there is none yet or the first test left it off the
        // stage, so this test does not depend on the first test's end state.
        if (run(() -> dialog(main, "heroDialog") == null || dialog(main, "heroDialog").getStage() == null))
            press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertOpen(() -> dialog(main, "heroDialog"), HeroDialog.class, "hero");
        HeroDialog heroes = run(() -> (HeroDialog) dialog(main, "heroDialog"));
        String level = saved("knight", "level");
        // The cost comes from the level table row named by the knight's saved level: a saved "5"
        // reads row "5".
        int cost = run(() -> SaveManager.getInstance().getLevelTable().get(level).getInt("gold"));
        // goldNow is evaluated inside the step, so exactly cost − 1 remains. For example, with 500
        // gold and a cost of 100, 401 is taken and 99 is left.
        runStep(() -> add(() -> SaveManager.getInstance().addGold(false, goldNow() - (cost - 1))));
        assertEquals(cost - 1, gold());
        // upgradeHero is called directly with the knight's card widgets and saved data, bypassing
        // the button, so the refusal comes from the method's own check.
        runStep(() -> heroes.upgradeHero(1, heroes.findActor("btn_knight"), "knight", heroes.findActor("level_knight"),
                heroes.findActor("levelUpGoldTxt_knight"), heroes.findActor("attackTxt_knight"), heroes.findActor("levelUpTxt_knight"),
                heroes.findActor("levelUpImg_knight"), SaveManager.getInstance().getHeroData().get("knight"), 0));
        assertEquals(cost - 1, gold(), "one gold short: nothing is paid");
        assertEquals(level, saved("knight", "level"), "and the level stays");
        assertEquals("Lv " + level, run(() -> heroes.<Label>findActor("level_knight").getText().toString()));
    }

    /**
     * Like Runnable, but may throw checked exceptions, which lets SaveManager and cipher calls sit
     * in a lambda.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Rethrows any exception as an unchecked IllegalStateException so that the step can run inside
     * runStep, and the cause is kept for the failure report.
     */
    static void add(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads gold through run. goldNow is the direct form, for use inside steps and waitFor
     * conditions.
     */
    private static long gold() throws Exception {
        return run(HeroesTest::goldNow);
    }

    /**
     * Parses the plain gold text. It throws NumberFormatException if the text is not a whole
     * number.
     */
    static long goldNow() {
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    /** A column of the hero's saved row, decrypted. */
    static String saved(String hero, String column) throws Exception {
        return run(() -> savedNow(hero, column));
    }

    /**
     * Looks up the hero's row by its textCache key and asserts that a row exists. It returns the
     * named column decrypted, and any failure is wrapped as unchecked so that the method can sit
     * in a waitFor condition.
     */
    static String savedNow(String hero, String column) {
        try {
            app.db.ResultSet rs = SaveManager.getInstance().queryHero(GameUtil.textCache.get(hero));
            assertTrue(rs.next());
            return CipherUtil.getInstance().decrypt(rs.getString(column));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The id is encrypted for the lookup and the count decrypted after it, matching how
     * treasureItem rows are stored.
     */
    private static String treasure(String id) throws Exception {
        return run(() -> {
            app.db.ResultSet rs = SaveManager.getInstance().query("treasureItem", "cnt", "id='" + CipherUtil.getInstance().encrypt(id) + "'");
            assertTrue(rs.next());
            return CipherUtil.getInstance().decrypt(rs.getString("cnt"));
        });
    }
}
