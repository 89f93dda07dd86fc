package app.reward;

import static app.GameRunner.descendant;
import static app.GameRunner.field;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.savedMaster;
import static app.GameRunner.waitFor;
import static app.stage.MainScreenTest.press;
import static app.stage.MainScreenTest.pressAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import app.GameRunner;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;
import app.stage.MainScreenTest;

/**
 * Job 11 through the local server: the player's name, the dragon boss and occupy rankings, a coupon and a chat line,
 * each typed into the text window a tap on the game's text box opens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RankingCouponChatTest {
    /**
     * The first test writes this code into the server's coupon list and redeems it. The second
     * test then expects it to be refused as used, so the test order matters.
     */
    private static final String COUPON = "reward-jewel300";

    @Test
    @Order(1)
    void aName_theRankings_aCouponAndAChatLine_showOnScreenAndInTheSave() throws Exception {
        MainScreen main = MainScreenTest.mainScreen();
        // The dragon boss opens after wave 150; the server's coupon list holds one code worth 300 jewels.
        runStep(() -> {
            while (SaveManager.getInstance().getDefenceLastClearWave() < 150) SaveManager.getInstance().increaseDefenceWave();
            // Passing false overwrites the file, so the coupon list holds only this code.
            Gdx.files.local("localserver/coupons.json").writeString(
                    "{\"" + COUPON + "\": {\"rewardType\": \"J\", \"rewardData\": \"300\"}}", false);
        });

        // Dragon boss: playing without a name asks for one, which the server registers.
        press(run(() -> GameRunner.<Actor>field(main, "bossButton")));
        DragonBattleScreen boss = opened(() -> (DragonBattleScreen) MainScreenTest.dialog(main, "dragonBossDialog"));
        press(run(() -> GameRunner.<Actor>field(boss, "playButton")));
        // The name window is a CouponScreen kept in the boss window's itemShopDialog.
        CouponScreen nameDialog = opened(() -> boss.itemShopDialog);
        // The press goes to the box around the input field, which opens the text window.
        type(nameDialog.inputField.getParent(), "Knight7");
        press(nameDialog.submitButton);
        assertTrue(waitFor(() -> SaveManager.getInstance().hasUserId(), 5), "the name is registered");
        assertEquals("Knight7", savedMaster("userNm"));
        assertTrue(waitFor(() -> nameDialog.getParent() == null, 3), "and its window closes");

        // The player's dragon boss and occupy records, as the battles send them, show in the rankings.
        runStep(() -> {
            // Checked exceptions are wrapped because the lambda given to runStep does not declare
            // them.
            try {
                SaveManager.getInstance().setBossScore(123456);
                GameUtil.serverClient.sendRanking('D', System.currentTimeMillis(), 123456, 3, "knight", "N", "C", "0", "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        press(run(() -> GameRunner.<Actor>field(boss, "rankTab")));
        RankingScreen2 bossRanking = opened(() -> boss.rankingPopup);
        // The player is the only entry, so they show as first, with 123456 grouped as "123,456".
        for (String shown : new String[] {"1th", "Knight7", "123,456"})
            assertTrue(run(() -> label(bossRanking, shown) != null), "the dragon boss ranking shows " + shown);
        closeWindows();
        // This is the occupy button's screen position, so moving it breaks this press.
        pressAt(837, 40);
        OccupyScreen occupy = opened(() -> (OccupyScreen) MainScreenTest.dialog(main, "occupyDialog"));
        runStep(() -> {
            try {
                SaveManager.getInstance().setOccupyScore(4321);
                // The 7 shows as "Lv 7", 4321 as "4,321", and 12345 as "12.3s".
                GameUtil.serverClient.saveRecord(System.currentTimeMillis(), SaveManager.getInstance().getOccupyRewardDate(),
                        7, 4321, 12345, 0, "knight", "3", "N");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        press(run(() -> GameRunner.<Actor>field(occupy, "rankButton")));
        RankingScreen3 occupyRanking = opened(() -> occupy.rankDialog);
        for (String shown : new String[] {"1th", "Knight7", "4,321", "Lv 7", "12.3s"})
            assertTrue(run(() -> label(occupyRanking, shown) != null), "the occupy ranking shows " + shown);
        closeWindows();

        // A coupon from the server's list pays its reward once, into the save.
        long jewels = jewels();
        CouponScreen coupon = couponWindow(main);
        type(coupon.inputField.getParent(), COUPON);
        press(coupon.submitButton);
        assertTrue(waitFor(() -> coupon.rewardPopup != null && coupon.rewardPopup.getStage() != null, 5), "the reward shows");
        assertEquals(jewels + 300, jewels());
        assertEquals(Long.toString(jewels + 300), savedMaster("jewel"));
        // The save keeps the code hashed, so the lookup uses hash(COUPON) and not the code itself.
        assertTrue(run(() -> SaveManager.getInstance().query("coupon", "rewardCode",
                "rewardCode = '" + CipherUtil.getInstance().hash(COUPON) + "'").next()), "the save keeps the used code");
        closeWindows();

        // A chat line goes to the server and comes back in the chat list; it uses one of the day's 30 lines.
        ChatWindow chat = chatWindow(main);
        type(run(() -> chatBox(chat)), "Hello castle");
        assertTrue(waitFor(() -> label(chat, "Hello castle") != null, 5), "the line shows in the chat");
        assertTrue(run(() -> label(chat, "Knight7") != null), "under the player's name");
        // One line sent out of the day's 30 leaves 29.
        assertEquals(29, (int) run(() -> SaveManager.getInstance().getChatCnt()));
        closeWindows();
    }

    @Test
    @Order(2)
    void anEmptyOrUnknownOrUsedCoupon_andAnEmptyChatLine_areRefused() throws Exception {
        MainScreen main = MainScreenTest.mainScreen();
        assertTrue(run(() -> SaveManager.getInstance().hasUserId()), "the first test registered a name");
        long jewels = jewels();
        CouponScreen coupon = couponWindow(main);

        // An empty code sends nothing and shows nothing.
        type(coupon.inputField.getParent(), "");
        press(coupon.submitButton);
        GameRunner.play(0.5f);
        // No message panel means the empty code got no answer.
        assertNull(run(() -> messagePanel()), "an empty code is not answered");

        // A code the server's list lacks, a used one, and one of neither kind are refused with their messages.
        String[][] refused = {{"reward-nothing", "error.useError"}, {COUPON, "error.coupon02"}, {"hello", "error.coupon01"}};
        for (String[] r : refused) {
            type(coupon.inputField.getParent(), r[0]);
            press(coupon.submitButton);
            assertTrue(waitFor(() -> messagePanel() != null
                    && GameRunner.<Label>field(messagePanel(), "messageLabel").getText().toString().equals(GameUtil.localize(r[1])), 5), r[0] + " is refused: " + r[1]);
            // The panel is removed so the next wait cannot pass on the previous message.
            runStep(() -> messagePanel().remove());
        }
        assertEquals(jewels, jewels(), "a refused coupon pays nothing");
        closeWindows();

        // An empty chat line is not sent and does not count.
        ChatWindow chat = chatWindow(main);
        int lines = run(() -> SaveManager.getInstance().getChatCnt());
        int rows = run(() -> chatRows(chat));
        // A line of only spaces is treated as empty and is not sent.
        type(run(() -> chatBox(chat)), "   ");
        GameRunner.play(0.5f);
        assertEquals(rows, (int) run(() -> chatRows(chat)));
        assertEquals(lines, (int) run(() -> SaveManager.getInstance().getChatCnt()));
    }

    /** Closes the windows left open (closing is not what this test is about). */
    private static void closeWindows() throws Exception {
        runStep(() -> {
            // The children are copied first, because hide(null) removes the dialog from the root
            // at once.
            for (Actor a : GameRunner.stage().getRoot().getChildren().toArray(Actor.class))
                if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Dialog) ((com.badlogic.gdx.scenes.scene2d.ui.Dialog) a).hide(null);
        });
    }

    private static long jewels() throws Exception {
        return run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false)));
    }

    /** The options' Coupon button. */
    private static CouponScreen couponWindow(MainScreen main) throws Exception {
        pressAt(1240, 675);
        MenuScene menu = opened(() -> (MenuScene) MainScreenTest.dialog(main, "settingDialog"));
        press(run(() -> descendant(menu, TextButton.class, b -> b.getText().toString().equals(GameUtil.localize("other.coupon")))));
        return opened(() -> menu.couponDialog);
    }

    /** The main screen's Chat button. */
    private static ChatWindow chatWindow(MainScreen main) throws Exception {
        pressAt(1135, 205);
        ChatWindow chat = opened(() -> field(main, "balloonDialog"));
        // The chat is loaded once the message panel shown during loading is gone.
        assertTrue(waitFor(() -> GameUtil.messageDialog == null || GameUtil.messageDialog.getStage() == null, 5), "the chat is loaded");
        return chat;
    }

    /** The chat's "Enter a message" box. */
    private static Button chatBox(ChatWindow chat) {
        // The window itself is excluded, since it also contains that label. The cast to Object
        // allows comparing the references whatever ChatWindow's type.
        return descendant(chat, Button.class, b -> label(b, GameUtil.localize("other.input.message")) != null && b != (Object) chat);
    }

    private static int chatRows(ChatWindow chat) {
        // The array lets the lambda change the count. Returning false keeps the search going, so
        // every "tbl_" row is counted.
        int[] n = {0};
        descendant(chat, Actor.class, a -> {
            if (a.getName() != null && a.getName().startsWith("tbl_")) n[0]++;
            return false;
        });
        return n[0];
    }

    private static game.ui.MessagePanel messagePanel() {
        return descendant(GameRunner.stage().getRoot(), game.ui.MessagePanel.class, p -> p.getStage() != null);
    }

    private static <T extends Actor> T opened(Supplier<T> window) throws Exception {
        assertTrue(waitFor(() -> window.get() != null && window.get().getStage() != null, 5), "the window opens");
        return run(window::get);
    }

    /**
     * A tap on the game's text box, then the text typed into the text window that opens, through the game's input as
     * the keyboard gives it, with a slip taken back by Backspace (the game's Back key, 67), and OK.
     */
    private static void type(Actor box, String text) throws Exception {
        press(box);
        assertTrue(waitFor(() -> GameRunner.find("textInput.field") != null, 5), "a text window opens");
        runStep(() -> {
            // The field is cleared first, so text from an earlier use cannot stay in it.
            GameRunner.<TextField>find("textInput.field").setText("");
            com.badlogic.gdx.InputProcessor input = Gdx.input.getInputProcessor();
            // An extra "x" is typed and then removed with Backspace, so the field must end with
            // exactly the given text, even an empty one.
            for (char c : (text + "x").toCharArray()) input.keyTyped(c);
            input.keyDown(com.badlogic.gdx.Input.Keys.BACKSPACE);
            input.keyTyped('\b');
            input.keyUp(com.badlogic.gdx.Input.Keys.BACKSPACE);
        });
        assertEquals(text, run(() -> GameRunner.<TextField>find("textInput.field").getText()), "Backspace edits the text");
        press(run(() -> GameRunner.<Actor>find("textInput.ok")));
        assertTrue(waitFor(() -> GameRunner.find("textInput.field") == null, 3), "and closes with OK");
        // Backspace is also the game's Back key. If it had reached the window behind, that window
        // would have closed and left the stage.
        assertTrue(run(() -> box.getStage() != null), "the window behind took no key");
    }

    /** The label under the actor that shows that text (render thread), or null. */
    private static Label label(Actor root, String text) {
        return descendant(root, Label.class, l -> l.getText().toString().equals(text));
    }
}
