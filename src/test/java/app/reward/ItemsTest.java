/*
 * Plays the hero's item tab end to end on the render thread. It seeds currencies and seven bows
 * into the save, opens the archer's detail dialog on its item tab, then runs equip, reinforce,
 * reroll, option upgrade, lock and synthesis one after another. Each step is checked against both
 * the widgets and the saved item row. Later steps keep using the panel returned by the first open,
 * so they rely on detail.itemDialog being the same panel each time, and each window must close
 * before the next slot is tapped. The helpers read currencies and item columns back through
 * SaveManager inside run, decrypting every item column but heroId.
 */
package app.reward;

import static app.GameRunner.descendant;
import static app.GameRunner.field;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.waitFor;
import static app.stage.MainScreenTest.assertOpen;
import static app.stage.MainScreenTest.dialog;
import static app.stage.MainScreenTest.mainScreen;
import static app.stage.MainScreenTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.GameRunner;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;
import game.ui.ItemSlot;

/** The hero's item tab: equip, reinforce, reroll an option, upgrade a legendary option and equip it, and synthesize, each paid and saved. */
class ItemsTest {

    @Test
    void anItemIsEquipped_reinforced_rerolled_andFiveAreSynthesizedIntoTheNextGrade() throws Exception {
        // Every widget read below goes through run or runStep, since the screens live on the
        // render thread while the test runs on its own.
        MainScreen main = mainScreen();
        // The player's loot: a unique bow, and five common bows of which one is at +10.
        runStep(() -> HeroesTest.add(() -> {
            // The balances are set well above what one reinforce try, one 100-jewel reroll and the
            // 5,000-gold synthesis cost, so no step fails for lack of funds.
            SaveManager.getInstance().addGold(true, 5_000_000);
            SaveManager.getInstance().addStone(true, 10_000);
            SaveManager.getInstance().addJewel(true, 1_000);
            // The itemId passed here is the string itemIds later searches the save for, so the
            // grade letter and the id must stay in step, e.g. 'U' with "itemB_U".
            GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'U', "itemB_U", "");
            GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'L', "itemB_L", "");
            for (int i = 0; i < 5; i++)
                GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'N', "itemB_N", "");
        }));
        // itemIds sorts by id, and only one unique and one legendary bow are seeded, so get(0) is
        // that bow.
        String unique = itemIds("itemB_U").get(0);
        List<String> commons = itemIds("itemB_N");
        // Five commons are needed: synthesis later takes the +10 one and offers the other four.
        assertEquals(5, commons.size());
        String main10 = commons.get(0), legend = itemIds("itemB_L").get(0);
        runStep(() -> HeroesTest.add(() -> {
            // The level column holds encrypted text, so the update writes the encrypted form. The
            // first common goes to +10 and the legendary to +11, one level past 10, which leaves
            // it exactly one option point.
            SaveManager.getInstance().execute("update item set level=? where id=?", CipherUtil.getInstance().encrypt("10"), main10);
            SaveManager.getInstance().execute("update item set level=? where id=?", CipherUtil.getInstance().encrypt("11"), legend);
        }));

        // The hero button is looked up by its actor name, so renaming that actor breaks the test
        // here.
        press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertOpen(() -> dialog(main, "heroDialog"), HeroDialog.class, "hero");
        HeroDialog heroes = run(() -> (HeroDialog) dialog(main, "heroDialog"));
        // The archer's tile is the first Image under tbl_archer that carries a listener, i.e. the
        // one that takes the tap.
        press(run(() -> descendant(heroes.findActor("tbl_archer"), Image.class, i -> i.getListeners().size > 0)));
        assertOpen(() -> dialog(main, "heroDetailDialog"), HeroUpgradeDialog.class, "info");
        HeroUpgradeDialog detail = run(() -> (HeroUpgradeDialog) dialog(main, "heroDetailDialog"));
        press(run(() -> detail.itemTab));
        // Seven items means the unique bow, the legendary bow and the five commons. itemMap is
        // filled after the tab switch, so the test waits for it instead of reading at once.
        assertTrue(waitFor(() -> detail.itemMap != null && detail.itemMap.size() == 7, 3), "the item tab lists the seven items");

        // Equip: the bow goes to the hero's weapon slot, and the save gives it to the archer.
        ItemDetailPanel panel = open(detail, unique);
        press(run(() -> (Actor) field(panel, "equipButton")));
        // Both must hold: equipping closes the panel (its stage goes null) and puts the bow's id
        // into the weapon slot.
        assertTrue(waitFor(() -> panel.getStage() == null && unique.equals(detail.itemSlot1.id), 3), "the bow fills the weapon slot");
        // heroId is the one item column stored plain, compared against the cached value the save
        // uses as the archer's key.
        assertEquals(run(() -> GameUtil.textCache.get("archer")), column(unique, "heroId"));

        // Reinforce: a try costs the shown gold and stones; it succeeds at the shown rate (70% here), and a success is
        // saved as the next level and shown on the panel.
        open(detail, unique);
        press(run(() -> panel.reinforceButton));
        // The panel stays on its stage but is hidden while the reinforce window shows, which is
        // why Cancel is later checked to make it visible again.
        assertTrue(waitFor(() -> panel.reinforceDialog != null && panel.reinforceDialog.getStage() != null && !panel.isVisible(), 3));
        ReinforceWindow reinforce = run(() -> panel.reinforceDialog);
        assertEquals("+0", run(() -> text(field(reinforce, "levelFromLabel"))));
        long gold0 = gold(), stone0 = stone();
        // Cost labels carry thousands separators, stripped before parsing, e.g. "1,500" becomes
        // 1500.
        long goldCost = run(() -> Long.parseLong(text(field(reinforce, "goldCostLabel")).replace(",", "")));
        long stoneCost = run(() -> Long.parseLong(text(field(reinforce, "stoneCostLabel")).replace(",", "")));
        press(run(() -> reinforce.upgradeButton));
        // busy turns on with the press, and the two balance checks after it pass right away, so
        // the cost is taken at the press, before the hammer animation.
        assertTrue(run(() -> reinforce.busy), "a try starts");
        assertEquals(gold0 - goldCost, gold(), "a try costs the shown gold");
        assertEquals(stone0 - stoneCost, stone(), "and the shown stones");
        // The result label is read right after the press, and the saved level matches it at once.
        // Only the on-screen labels need the wait for busy to clear.
        boolean success = run(() -> text(field(reinforce, "resultLabel")).equals("SUCCESS"));
        // From +0 a success gives level 1 and a failure leaves 0, so the expected level follows
        // from the shown result alone.
        String level = success ? "1" : "0";
        assertEquals(level, column(unique, "level"), "the saved level follows the result shown");
        assertTrue(waitFor(() -> !reinforce.busy, 60), "the hammer's strikes end");
        assertEquals("+" + level, run(() -> text(panel.levelLabel)));
        assertEquals("+" + level, run(() -> text(field(reinforce, "levelFromLabel"))), "the window offers the next try");
        // Cancel is found by its localized text, so the lookup follows whatever language bundle is
        // loaded.
        press(run(() -> descendant(reinforce, TextButton.class, b -> b.getText().toString().equals(GameUtil.localize("other.cancel")))));
        assertTrue(waitFor(() -> reinforce.getStage() == null && panel.isVisible() && panel.getStage() != null, 3),
                "Cancel brings the item back");

        // Reroll the first option: a unique item's reroll costs 100 jewels and gives another option.
        String option = run(() -> text(panel.option1Label));
        long jewels = jewel();
        press(run(() -> panel.refresh1Button));
        // GameUtil.boardDialog is the shared confirmation dialog; its doneButton confirms the
        // pending reroll.
        assertTrue(waitFor(() -> GameUtil.boardDialog != null && GameUtil.boardDialog.getStage() != null, 3), "the reroll asks first");
        press(run(() -> (Actor) field(GameUtil.boardDialog, "doneButton")));
        // jewelNow is called bare because waitFor's condition already runs on the render thread.
        assertTrue(waitFor(() -> jewelNow() == jewels - 100, 3), "a unique reroll costs 100 jewels");
        String op1 = column(unique, "op1");
        // The expected text is the bundle's item.option message for the saved option type,
        // formatted with the saved op1Data, so this checks that the panel redraws from the saved
        // values.
        assertEquals(GameUtil.getBundle().format("item.option" + op1, column(unique, "op1Data")), run(() -> text(panel.option1Label)));
        // Only the second slot is compared against the new option.
        assertNotEquals(column(unique, "op2"), op1, "the new option differs from the other slots");
        // hide(null) closes the panel without a closing action, so the wait below for its stage to
        // clear is enough.
        runStep(() -> panel.hide(null));
        assertTrue(waitFor(() -> panel.getStage() == null, 3));

        // A legendary item above +10 has a point per level past 10 for its options (OptionUpgradeDialog, the axe icon).
        open(detail, legend);
        press(run(() -> panel.transcendButton));
        assertTrue(waitFor(() -> panel.transcendDialog != null && panel.transcendDialog.getStage() != null, 3), "the option upgrade opens");
        OptionUpgradeDialog options = run(() -> panel.transcendDialog);
        // addBtn_1 spends the legendary's single point on the first option. The bar check and
        // tsOp1 then expect level 1.
        press(run(() -> options.<Actor>findActor("addBtn_1")));
        assertTrue(waitFor(() -> GameUtil.boardDialog.getStage() != null, 3), "the upgrade asks first");
        press(run(() -> (Actor) field(GameUtil.boardDialog, "doneButton")));
        assertTrue(waitFor(() -> options.<com.badlogic.gdx.scenes.scene2d.ui.ProgressBar>findActor("commonBar_1").getValue() == 1, 3), "the first option's bar shows level 1");
        // tsOp1 is stored encrypted like the other option columns; column decrypts it to "1".
        assertEquals("1", column(legend, "tsOp1"), "and the save holds it");
        String type = column(legend, "op1");
        // formatStatValue(type, 1) gives the bonus text of a level-1 upgrade, which the panel
        // shows in parentheses after the option.
        assertTrue(run(() -> text(panel.option1Label)).contains("(+" + GameUtil.formatStatValue(type, 1) + ")"), "the item panel shows the option's bonus");
        // Only the option window closes here; the item panel stays open, so equip can be pressed
        // next without reopening it.
        runStep(() -> options.hide(null));

        // Equipped with two options never upgraded (their columns never written), the legendary raises the attack.
        long attack = run(() -> Long.parseLong(text(detail.damageValueLabel).replace(",", "")));
        press(run(() -> (Actor) field(panel, "equipButton")));
        assertTrue(waitFor(() -> panel.getStage() == null && legend.equals(detail.itemSlot1.id), 3), "the legendary fills the weapon slot");
        // The attack is read from the label before and after equipping, with separators stripped,
        // so any rise counts.
        assertTrue(run(() -> Long.parseLong(text(detail.damageValueLabel).replace(",", ""))) > attack, "and raises the archer's attack");

        // Locked and unlocked again, the equipped legendary still can't be sold.
        open(detail, legend);
        // Two presses bring the lock back to its starting state. The check after them is that Sell
        // stays disabled because the item is equipped, not because it is locked.
        press(run(() -> (Actor) field(panel, "lockToggle")));
        press(run(() -> (Actor) field(panel, "lockToggle")));
        assertTrue(run(() -> ((TextButton) field(panel, "sellButton")).isDisabled()), "an equipped item's Sell stays off once unlocked");
        runStep(() -> panel.hide(null));
        assertTrue(waitFor(() -> panel.getStage() == null, 3));

        // Synthesis: the +10 common bow and four others make a magic-grade bow for 5,000 gold.
        open(detail, main10);
        // The synthesis window is opened from the +10 common, which then serves as the base item.
        press(run(() -> panel.synthesisButton));
        assertTrue(waitFor(() -> panel.synthesisDialog != null && panel.synthesisDialog.getStage() != null, 3), "the synthesis window opens");
        ItemSynthesisWindow synthesis = run(() -> panel.synthesisDialog);
        Group list = run(() -> field(synthesis, "itemListPanel"));
        // The base bow is not listed, so four of the five commons are offered.
        assertEquals(4, (int) run(() -> list.getChildren().size), "the four other commons are offered");
        for (int i = 0; i < 4; i++) {
            // k is an effectively final copy of i for the lambda.
            int k = i;
            press(run(() -> list.getChildren().get(k)));
        }
        long gold = gold();
        press(run(() -> (Actor) field(synthesis, "confirmButton")));
        // The balance is read again just before the press, so only the synthesis fee separates the
        // two values.
        assertTrue(waitFor(() -> goldNow() == gold - 5000, 3), "synthesis costs 5,000 gold");
        // All five commons are gone, the base bow included, and exactly one itemB_M row replaces
        // them.
        assertTrue(itemIds("itemB_N").isEmpty(), "the five commons are used up");
        assertEquals(1, itemIds("itemB_M").size(), "and a magic bow is made");
        // The window closes only after the tab has rebuilt its map, which no longer holds the base
        // bow's id.
        assertTrue(waitFor(() -> synthesis.getStage() == null && !detail.itemMap.containsKey(main10), 10), "the window closes on the new list");
        assertTrue(run(() -> detail.itemMap.values().stream().anyMatch(s -> s.itemId.equals("itemB_M"))), "which shows the new bow");
    }

    /** Taps the item's slot in the item tab and waits for its detail panel. */
    private static ItemDetailPanel open(HeroUpgradeDialog detail, String id) throws Exception {
        // Tapping the slot from itemMap is the only way the panel opens here, so id must be an
        // item the tab lists.
        ItemSlot slot = run(() -> detail.itemMap.get(id));
        press(slot);
        // isVisible is checked as well as the stage, because reinforcing hides the panel while it
        // stays on its stage.
        assertTrue(waitFor(() -> detail.itemDialog != null && detail.itemDialog.getStage() != null && detail.itemDialog.isVisible(), 3), "the item's panel opens");
        return run(() -> detail.itemDialog);
    }

    private static String text(Label label) {
        return label.getText().toString();
    }

    private static long gold() throws Exception {
        return run(ItemsTest::goldNow);
    }

    /**
     * For use inside a waitFor condition, already on the render thread; gold() wraps the same read
     * in run for the test thread.
     */
    private static long goldNow() {
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    private static long stone() throws Exception {
        return run(() -> Long.parseLong(SaveManager.getInstance().getStoneText(false)));
    }

    private static long jewel() throws Exception {
        return run(ItemsTest::jewelNow);
    }

    private static long jewelNow() {
        return Long.parseLong(SaveManager.getInstance().getJewelText(false));
    }

    /** The saved ids of the items of that kind, oldest first. */
    private static List<String> itemIds(String itemId) throws Exception {
        return run(() -> {
            List<String> ids = new ArrayList<>();
            // itemId is matched in its encrypted form, which works only while encrypt turns the
            // same input into the same text every time.
            app.db.ResultSet rs = SaveManager.getInstance().query("item", "id", "itemId='" + CipherUtil.getInstance().encrypt(itemId) + "' order by id");
            while (rs.next())
                ids.add(rs.getString("id"));
            return ids;
        });
    }

    /** A column of the item's saved row, decrypted where the save encrypts it. */
    private static String column(String id, String column) throws Exception {
        return run(() -> {
            // The id is used plain in the condition, unlike the encrypted columns.
            app.db.ResultSet rs = SaveManager.getInstance().query("item", column, "id='" + id + "'");
            // Fails the step if no row has that id, before any column is read.
            assertTrue(rs.next());
            String value = rs.getString(column);
            // heroId is returned as stored; every other column goes through decrypt.
            return column.equals("heroId") ? value : CipherUtil.getInstance().decrypt(value);
        });
    }
}
