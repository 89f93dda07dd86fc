/*
 * Drives the main shop in the running game. A one-time setup starts on the main screen with 2,000
 * extra jewels and opens the shop. Four tests then run in Order sequence against that one shop and
 * save, so each inherits the balance the earlier ones left: the hero box takes 300 jewels, the
 * gold box 100, the unpaid jewel pack nothing, and the last test cuts the balance to 50. Helpers
 * pick actors off the stage and read private fields, so the assertions compare what the save holds
 * with what the player sees.
 */
package app.reward;

import static app.GameRunner.field;
import static app.GameRunner.find;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runChecked;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.db.ResultSet;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;

/** The shop of the main screen: boxes bought with jewels, jewel packs for real money (never paid here). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopTest {
    static Game game;
    /**
     * Set once in the setup and reused by every test, so the tests assume the shop stays open
     * between them.
     */
    static ShopScreen shop;

    @BeforeAll
    static void openTheShop() throws Exception {
        // past the first tutorial, before the later guided steps and the attendance check
        game = GameRunner.startInMainScreen(2, () -> SaveManager.getInstance().addJewel(true, 2000));
        play(1);
        tap(run(() -> find("shopDialog")));
        // The assignment inside the condition keeps the ShopScreen that waitFor last saw, so shop
        // is set once the assertion passes.
        assertTrue(waitFor(() -> (shop = onStage(ShopScreen.class)) != null, 5), "the Shop button opens the shop");
    }

    @Test
    @Order(1)
    void aHeroBoxBoughtWithJewels_costsItsPrice_andTheHeroIsShownAndSaved() throws Exception {
        long jewels = savedLong("jewel");
        tap(run(() -> shop.findActor("btn_boxHero1")));
        assertTrue(waitFor(() -> onStage(RewardBoxPanel.class) != null, 5), "the box opens");
        RewardBoxPanel box = top(RewardBoxPanel.class);

        assertEquals(jewels - 300, savedLong("jewel"), "the hero box costs 300 jewels, new hero or not");
        // The status bar must show the new balance with comma grouping, e.g. 1,700 when 2,000 were
        // held before the purchase.
        assertEquals(String.format(java.util.Locale.KOREA, "%,d", jewels - 300),
                run(() -> StatusLabels.getInstance().getDiamondLabel().getText().toString()));
        String heroId = run(() -> ((Actor) field(box, "portraitImage")).getName());
        int exp = run(() -> {
            // The hero's row is found through the id that GameUtil.textCache gives for the
            // portrait's name, and gradeExp is stored encrypted, so it is decrypted before
            // parsing.
            ResultSet rs = SaveManager.getInstance().select("hero", "gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
            assertTrue(rs.next(), "the hero is in the save");
            return Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
        });
        int shown = Integer.parseInt(run(() -> ((Label) field(box, "countLabel")).getText().toString()));
        assertTrue(shown >= 10 && shown <= 30, "the box gives 10-30 grade experience: " + shown);
        assertTrue(exp >= shown, "the experience shown is saved with the hero");
        assertEquals(GameUtil.getText("hero." + heroId), run(() -> ((Label) field(box, "nameLabel")).getText().toString()));
        // the box opens and its card slides up frame by frame before a tap may close it
        assertTrue(waitFor(() -> box.revealed, 20));
        tap(box);
        assertTrue(waitFor(() -> box.getStage() == null, 3), "a tap closes the opened box");
    }

    @Test
    @Order(2)
    void aGoldBox_givesGoldByTheClearedWave() throws Exception {
        long gold = savedLong("gold");
        long jewels = savedLong("jewel");
        int wave = run(() -> SaveManager.getInstance().getDefenceLastClearWave());
        runStep(() -> {
            // the gold box is the last card: the player scrolls down to it
            com.badlogic.gdx.scenes.scene2d.ui.ScrollPane boxes = field(shop, "boxScroll");
            boxes.layout();
            boxes.setScrollPercentY(1);
            boxes.updateVisualScroll();
        });
        tap(run(() -> shop.findActor("btn_boxGold")));
        assertTrue(waitFor(() -> onStage(RewardDialog.class) != null, 5));
        // Integer arithmetic truncates at each step: wave 20 gives 600, then 600/50 = 12, then
        // 12*2500 = 30,000, plus 100,000 makes 130,000; any wave below 2 yields only 100,000.
        long reward = wave * 30 / 50 * 2500 + 100000;
        assertEquals(gold + reward, savedLong("gold"));
        assertEquals(jewels - 100, savedLong("jewel"));
        RewardDialog dialog = top(RewardDialog.class);
        assertEquals(String.format(java.util.Locale.KOREA, "%,d", reward),
                run(() -> ((Label) field(dialog, "leftAmountLabel")).getText().toString()));
        closeReward(dialog);
    }

    @Test
    @Order(3)
    void aJewelPackForMoney_goesToBilling_whichAnswersUnpaid_andNothingIsGranted() throws Exception {
        long jewels = savedLong("jewel");
        Actor jewelsTab = run(() -> (Actor) field(shop, "tab3Button"));
        tap(jewelsTab);
        play(0.5f);
        tap(run(() -> shop.findActor("btn_jewel1")));
        assertTrue(waitFor(() -> "Purchase not completed.".equals(messageDialogText()), 5),
                "the wait dialog shows the billing answer");
        play(2);
        assertEquals(jewels, savedLong("jewel"), "an unpaid purchase grants nothing");
        assertTrue(run(() -> SaveManager.getInstance().getJewel(false)).equals(Long.toString(jewels)));
    }

    @Test
    @Order(4)
    void aBoxDearerThanTheJewelsHeld_isRefused_andNothingIsSpent() throws Exception {
        runChecked(() -> leaveJewels(50));
        tap(run(() -> (Actor) field(shop, "tab1Button")));
        runStep(() -> {
            com.badlogic.gdx.scenes.scene2d.ui.ScrollPane boxes = field(shop, "boxScroll");
            // Scrolls back to the top, undoing the second test's scroll to the gold box, so the
            // hero box can be hit.
            boxes.setScrollPercentY(0);
            boxes.updateVisualScroll();
        });
        play(0.5f);
        tap(run(() -> shop.findActor("btn_boxHero2")));
        play(0.5f);
        assertEquals(50, savedLong("jewel"));
        assertTrue(run(() -> messagePanelTexts()).contains(GameUtil.getBundle().get("error.jewel")));
        // top gives null when no RewardBoxPanel is on the stage; the first test's box was closed
        // there.
        assertEquals(null, top(RewardBoxPanel.class), "no box is opened");
    }

    /** The value the save database holds (not SaveManager's copy). */
    static long savedLong(String column) throws Exception {
        return Long.parseLong(GameRunner.savedMaster(column));
    }

    /** Leaves the player that many jewels (on the render thread). */
    static void leaveJewels(int left) throws Exception {
        long held = Long.parseLong(SaveManager.getInstance().getJewel(false));
        // Passes the difference between what is held and what should remain, cast to int: holding
        // 1,700 and leaving 50 passes 1,650.
        SaveManager.getInstance().addJewel(false, (int) held - left);
    }

    /** Waits until the reward dialog may be closed, and closes it with a tap. */
    static void closeReward(RewardDialog dialog) throws Exception {
        // The dialog leaving the stage after the tap is what confirms the close.
        assertTrue(waitFor(() -> dialog.closeEnabled, 5));
        tap(dialog);
        assertTrue(waitFor(() -> dialog.getStage() == null, 5));
    }

    /** The last actor of that type on the stage (on the render thread). */
    @SuppressWarnings("unchecked")
    static <T extends Actor> T onStage(Class<T> type) {
        T found = null;
        // found keeps being overwritten, so the result is the last match in the stage's actor
        // order, which scene2d draws on top; null when none is present.
        for (Actor a : stage().getActors()) if (type.isInstance(a)) found = (T) a;
        return found;
    }

    static <T extends Actor> T top(Class<T> type) throws Exception {
        return run(() -> onStage(type));
    }

    static String messageDialogText() {
        MessagePopup popup = GameUtil.messageDialog;
        // Gives null when no message popup exists or it has left the stage, which is why callers
        // call equals on the expected literal.
        if (popup == null || popup.getStage() == null) return null;
        Label label = field(popup, "messageLabel");
        return label.getText().toString();
    }

    static String messagePanelTexts() {
        StringBuilder texts = new StringBuilder();
        // Joins the label of every MessagePanel on the stage, one per line, so callers can check
        // with contains whether a message is among them.
        for (Actor a : stage().getActors())
            if (a instanceof game.ui.MessagePanel) texts.append(((Label) field(a, "messageLabel")).getText()).append('\n');
        return texts.toString();
    }
}
