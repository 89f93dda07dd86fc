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

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;

/** The hero window: a level-up, a skill learnt in the hero's detail window, and a prestige at the level cap. */
class HeroesTest {

    @Test
    void aHeroLevelsUp_learnsASkill_andPrestigesAtTheCap_eachPaidAndSaved() throws Exception {
        MainScreen main = mainScreen();
        runStep(() -> add(() -> SaveManager.getInstance().addGold(true, 3_000_000)));
        press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertOpen(() -> dialog(main, "heroDialog"), HeroDialog.class, "hero");
        HeroDialog heroes = run(() -> (HeroDialog) dialog(main, "heroDialog"));

        // Level-up: the level table's gold for level 1 is paid, and level 2 shows and is saved.
        long gold = gold();
        int cost = run(() -> SaveManager.getInstance().getLevelTable().get("1").getInt("gold"));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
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
        int price = run(() -> detail.selectedHero.get("skill").get("skill1").get("level").get("0").getInt("buy"));
        press(run(() -> detail.skillButtons[0]));
        assertTrue(waitFor(() -> goldNow() == before - price, 3), "the skill costs its gold");
        assertEquals("1", saved("archer", "skill1"));
        assertEquals("Lv 1", run(() -> detail.skillLevelLabels[0].getText().toString()));

        // Its close button (V1(null), as the button calls it) brings the hero window back.
        runStep(() -> detail.V1(null));
        assertTrue(waitFor(() -> detail.getStage() == null && heroes.isVisible() && heroes.getStage() != null, 3),
                "closing the detail window shows the hero window again");

        // At the level cap the level-up button opens the prestige window; with its gold and treasures it raises
        // the cap and pays for it.
        runStep(() -> add(() -> {
            SaveManager.getInstance().updateHeroField("level", CipherUtil.getInstance().encrypt("1000"), GameUtil.textCache.get("archer"));
            for (String id : new String[] {"I05", "I06", "I07"})
                SaveManager.getInstance().execute("update treasureItem set cnt=? where id=?",
                        CipherUtil.getInstance().encrypt("10"), CipherUtil.getInstance().encrypt(id));
        }));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
        assertTrue(waitFor(() -> heroes.levelUpDialog != null && heroes.levelUpDialog.getStage() != null, 3), "the prestige window opens");
        long held = gold();
        press(run(() -> heroes.levelUpDialog.confirmButton));
        assertTrue(waitFor(() -> heroes.levelUpDialog.getStage() == null, 3), "and closes once done");
        assertEquals("1", saved("archer", "prestige"));
        assertEquals(held - 1_000_000, gold(), "prestige 1 costs 1,000,000 gold");
        assertEquals("3", treasure("I05"), "and 7 of each hero treasure");
        assertTrue(run(() -> heroes.heroInfoDialog != null && heroes.heroInfoDialog.getStage() != null), "the hero's card shows");
        assertEquals(GameUtil.getBundle().get("other.levelup"), run(() -> heroes.<Label>findActor("levelUpTxt_archer").getText().toString()));
        long next = gold();
        runStep(() -> heroes.heroInfoDialog.hide(null));
        press(run(() -> heroes.<Actor>findActor("btn_archer")));
        assertTrue(waitFor(() -> goldNow() < next, 3), "the raised cap lets the hero level past 1000");
        assertEquals("1001", saved("archer", "level"));
    }

    interface Step {
        void run() throws Exception;
    }

    static void add(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long gold() throws Exception {
        return run(HeroesTest::goldNow);
    }

    static long goldNow() {
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    /** A column of the hero's saved row, decrypted. */
    static String saved(String hero, String column) throws Exception {
        return run(() -> {
            app.db.ResultSet rs = SaveManager.getInstance().queryHero(GameUtil.textCache.get(hero));
            assertTrue(rs.next());
            return CipherUtil.getInstance().decrypt(rs.getString(column));
        });
    }

    private static String treasure(String id) throws Exception {
        return run(() -> {
            app.db.ResultSet rs = SaveManager.getInstance().query("treasureItem", "cnt", "id='" + CipherUtil.getInstance().encrypt(id) + "'");
            assertTrue(rs.next());
            return CipherUtil.getInstance().decrypt(rs.getString("cnt"));
        });
    }
}
