/*
 * Drives the main screen as a player does and checks what each action opens, closes, pays or
 * saves. The three tests run in the order their Order values give: the play-time clock first, on a
 * save where no reward has been claimed yet, then every button, then the back-key layers. Each
 * test gets the screen from mainScreen(), which passes the tutorial if the game did not start in
 * the main screen. The tests share the save and GameUtil's static fields, so the values one test
 * leaves behind are what the next one starts from. Input goes through the game's own input
 * processor via touchAt and back(), and windows are looked up afresh on each poll through
 * suppliers.
 */
package app.stage;

import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.touchAt;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.function.Supplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.GameRunner;
import app.core.Game;
import app.game.GameUtil;
import app.monster2.RemainingTimeWidget;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.reward.AdsRewardScreen;
import app.reward.CastleUpgradeScreen;
import app.reward.ChatWindow;
import app.reward.ChatWindowBase;
import app.reward.DailyRewardDialog;
import app.reward.DragonBattleScreen;
import app.reward.EventPackageWindow;
import app.reward.ExpeditionScreen;
import app.reward.HeroBookScreen;
import app.reward.HeroDialog;
import app.reward.MenuScene;
import app.reward.OccupyScreen;
import app.reward.OrdealStage;
import app.reward.PackageShopScreen;
import app.reward.QuestDialog;
import app.reward.ResultScreen;
import app.reward.ShopScreen;
import app.reward.SkillShopPage;
import app.reward.StageSelectScreen;
import app.reward.WeeklyRewardDialog;

/** The main screen's hub: its buttons, the play-time clock with its rewards, and the gold, key and jewel labels. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainScreenTest {

    /**
     * Runs second, after the clock test has claimed three rewards from the same save.
     */
    @Test
    @Order(2)
    void everyButton_opensWhatItNames_andTheBackKeyClosesIt() throws Exception {
        MainScreen main = mainScreen();

        // The menu column: each button opens its window, a second tap closes it, another button swaps it.
        Object[][] menu = {{"castleDialog", CastleUpgradeScreen.class}, {"heroDialog", HeroDialog.class},
                {"playStatsDialog", ResultScreen.class}, {"treasureDialog", SkillShopPage.class}, {"shopDialog", ShopScreen.class}};
        // Each name is both the key for finding the button and the key of its window in the
        // screen's dialogs map. Windows are not closed between entries, so each press also
        // replaces the window opened before it.
        for (Object[] m : menu) {
            String name = (String) m[0];
            press(run(() -> GameRunner.<Actor>find(name)));
            assertOpen(() -> dialog(main, name), (Class<?>) m[1], name);
            // The button's checked state marks the open window, so it must still be on after its
            // window opens.
            assertTrue(run(() -> GameRunner.<Button>find(name).isChecked()), name + " stays highlighted");
        }
        // castleDialog was opened first, so four later presses must each have swapped out the
        // window before them.
        assertFalse(run(() -> dialog(main, "castleDialog").getStage() != null), "opening another menu window closed the first");
        // The shop was the last window opened, so this tap closes it instead of swapping it.
        press(run(() -> GameRunner.<Actor>find("shopDialog")));
        assertClosed(() -> dialog(main, "shopDialog"), "a second tap closes the shop");

        // The top bar, the side icons and the bottom row.
        Object[][] buttons = {
                {"guide", (Tap) () -> press(run(() -> GameRunner.<Actor>find("heroBookBtn"))), "heroBookDialog", HeroBookScreen.class},
                {"quest", (Tap) () -> press(run(() -> GameRunner.<Actor>field(main, "questButton2"))), "questDialog", QuestDialog.class},
                {"option", (Tap) () -> pressAt(1240, 675), "settingDialog", MenuScene.class},
                {"ad", (Tap) () -> pressAt(1020, 675), "adsDialog", AdsRewardScreen.class},
                {"gift box", (Tap) () -> pressAt(325, 685), "growDialog", PackageShopScreen.class},
                {"clock", (Tap) () -> press(run(() -> GameRunner.<Actor>field(main, "menuBar"))), "@menuBar.dialog", DailyRewardDialog.class},
                {"weekly reward", (Tap) () -> pressAt(1137, 335), "@weekRewardDialog", WeeklyRewardDialog.class},
                {"event package", (Tap) () -> pressAt(1137, 270), "@giftDialog", EventPackageWindow.class},
                {"chat", (Tap) () -> pressAt(1135, 205), "@balloonDialog", ChatWindow.class},
                {"expedition", (Tap) () -> pressAt(727, 40), "expeditionDialog", ExpeditionScreen.class},
                {"conquest", (Tap) () -> pressAt(837, 40), "occupyDialog", OccupyScreen.class},
                {"ordeal", (Tap) () -> pressAt(947, 40), "ordealDialog", OrdealStage.class},
                {"dragon boss", (Tap) () -> press(run(() -> GameRunner.<Actor>field(main, "bossButton"))), "dragonBossDialog", DragonBattleScreen.class},
                {"play", (Tap) () -> pressAt(1210, 65), "playDialog", StageSelectScreen.class}};
        // b[2] says where the window lives: a plain name is a key of the dialogs map,
        // "@menuBar.dialog" is the dialog field of the clock actor, and any other "@x" is field x
        // of the screen, e.g. "@giftDialog" reads main.giftDialog.
        for (Object[] b : buttons) {
            String label = (String) b[0], where = (String) b[2];
            // A supplier is used because a window may only exist after its press, so the lookup
            // must run again on each poll.
            Supplier<ChatWindowBase> window = where.equals("@menuBar.dialog")
                    ? () -> field(GameRunner.<Object>field(main, "menuBar"), "dialog")
                    : where.startsWith("@") ? () -> field(main, where.substring(1)) : () -> dialog(main, where);
            ((Tap) b[1]).press();
            assertOpen(window, (Class<?>) b[3], label);
            // Closing each window before the next entry means only one window is open when the
            // next button is tapped.
            back();
            assertClosed(window, "the back key closes the " + label + " window");
        }

        // The ranking button signs the player out of the game service and in again.
        boolean signedIn = run(() -> GameUtil.serverClient.isReady());
        // The same point is pressed twice and the sign-in state must flip each time, so the test
        // ends in the state it started in.
        pressAt(950, 675);
        assertNotEquals(signedIn, (boolean) run(() -> GameUtil.serverClient.isReady()));
        pressAt(950, 675);
        assertEquals(signedIn, (boolean) run(() -> GameUtil.serverClient.isReady()));

        // The quest tab slides the quest panel off the screen and keeps that in the options.
        press(run(() -> GameRunner.<Actor>field(main, "questButton")));
        // An x of 1280 or more puts the panel's left edge at or past the right edge of the
        // 1280-wide stage.
        assertTrue(waitFor(() -> GameRunner.<Actor>field(main, "questPanel").getX() >= 1280, 3), "the quest panel slides out");
        assertTrue(run(() -> SaveManager.getInstance().isOptionOn("quest")));
        press(run(() -> GameRunner.<Actor>field(main, "questButton")));
        assertTrue(waitFor(() -> GameRunner.<Actor>field(main, "questPanel").getX() < 1280, 3), "and back in");
        assertFalse(run(() -> SaveManager.getInstance().isOptionOn("quest")));

        // The town button leads to the town, whose home button leads back.
        pressAt(60, 675);
        // The listener is checked to be a Game before the cast, so the poll returns false instead
        // of throwing while the town loads.
        assertTrue(waitFor(() -> Gdx.app.getApplicationListener() instanceof Game
                && ((Game) Gdx.app.getApplicationListener()).getScreen() instanceof TownScreen, 5), "the town button opens the town");
        // The town's home button sits at the same point as the main screen's town button.
        pressAt(60, 675);
        assertTrue(waitFor(() -> ((Game) Gdx.app.getApplicationListener()).getScreen() instanceof MainScreen, 5), "and the town's home button the main screen");
    }

    /**
     * Runs first, on a fresh save where no play-time reward has been claimed yet.
     */
    @Test
    @Order(1)
    void theClock_countsDownThePlayTime_andEachRewardItGives_showsInTheGoldKeyAndJewelLabels_andTheSave() throws Exception {
        MainScreen main = mainScreen();
        RemainingTimeWidget clock = run(() -> field(main, "menuBar"));
        // A fresh save waits for the first minute of play; the clock shows what is left of it, second by second.
        assertEquals(60, (int) run(() -> GameUtil.waveCounter));
        play(1.2f);
        int left = run(() -> seconds(clock.timerLabel.getText().toString()));
        int played = run(() -> (int) GameUtil.scaleRatio);
        // After 1.2 s, for example, played is 1 and left is 59, so 60 - 1 - 59 = 0. The tolerance
        // of one second allows for the label refreshing once a second.
        assertTrue(Math.abs(60 - played - left) <= 1, "the clock shows 60 s less the play time: " + left + " / " + played);
        play(2.2f);
        int later = run(() -> seconds(clock.timerLabel.getText().toString()));
        // 2.2 s of play can cross two or three of the once-a-second refreshes, so the label drops
        // by 1 to 3 seconds.
        assertTrue(left - later >= 1 && left - later <= 3, "and counts down: " + left + " -> " + later);

        long gold = run(() -> Long.parseLong(SaveManager.getInstance().getGoldText(false)));
        claim(main, clock);
        // Reward 0 is gold: 100,000 plus 1,600 for every 2.5 stages reached (none yet).
        assertEquals(gold + 100_000, (long) run(() -> Long.parseLong(SaveManager.getInstance().getGoldText(false))));
        assertLabel(StatusLabels.getInstance().getGoldLabel(), run(() -> Long.parseLong(SaveManager.getInstance().getGoldText(false))));
        // The reward index advances by one with each claim: "1" after this claim, "3" after the
        // third.
        assertEquals("1", run(() -> SaveManager.getInstance().getDailyRewardIndex()));
        assertEquals(180, (int) run(() -> GameUtil.waveCounter), "the next reward waits three minutes");
        // The clock's label is refreshed once a second, so it may show 00:00 for up to a second more.
        assertTrue(waitFor(() -> {
            // The window of 170 to 180 allows for some play time passing before the label shows
            // the new countdown.
            int restart = seconds(clock.timerLabel.getText().toString());
            return restart > 170 && restart <= 180;
        }, 2), "the clock starts again from 03:00: " + run(() -> clock.timerLabel.getText().toString()));

        long stones = run(() -> Long.parseLong(SaveManager.getInstance().getStoneText(false)));
        claim(main, clock);
        assertEquals(stones + 50, (long) run(() -> Long.parseLong(SaveManager.getInstance().getStoneText(false))), "reward 1 is 50 stones below stage 50");
        assertLabel(StatusLabels.getInstance().getKeyLabel(), run(() -> Long.parseLong(SaveManager.getInstance().getStoneText(false))));
        // The due time rises by 120 with each claim: 60, then 180, then 300.
        assertEquals(300, (int) run(() -> GameUtil.waveCounter));

        long jewels = run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false)));
        claim(main, clock);
        assertEquals(jewels + 50, (long) run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false))), "reward 2 is 50 jewels");
        assertLabel(StatusLabels.getInstance().getDiamondLabel(), run(() -> Long.parseLong(SaveManager.getInstance().getJewelText(false))));
        assertEquals("3", run(() -> SaveManager.getInstance().getDailyRewardIndex()));
    }

    @Test
    @Order(3)
    void eachBackPress_closesOneLayer_andWithNothingOpen_opensOrClosesTheExitPopup() throws Exception {
        MainScreen main = mainScreen();
        // Earlier tests may leave windows open, so the count of back presses starts from nothing
        // open.
        GameRunner.closeDialogs();
        pressAt(1240, 675);
        assertOpen(() -> dialog(main, "settingDialog"), MenuScene.class, "option");
        back();
        assertClosed(() -> dialog(main, "settingDialog"), "one press closes the options");
        // A null entry means the exit popup was never made, so the press that closed the options
        // did nothing else.
        assertTrue(run(() -> dialog(main, "exitDialog") == null), "and nothing more");
        // Four presses alternate open, closed, open, closed, which leaves the popup closed at the
        // end.
        for (boolean shown : new boolean[] {true, false, true, false}) {
            back();
            assertTrue(waitFor(() -> (dialog(main, "exitDialog").getStage() != null) == shown, 3), "the next press " + (shown ? "opens" : "closes") + " the exit popup");
        }
    }

    /** Lets the clock's time run out (the play time it counts is GameUtil.scaleRatio), then claims with its Reward button. */
    private static void claim(MainScreen main, RemainingTimeWidget clock) throws Exception {
        // Setting the play time to the due time makes the time left zero at once, instead of
        // waiting out minutes of play.
        runStep(() -> GameUtil.scaleRatio = GameUtil.waveCounter);
        assertTrue(waitFor(() -> clock.isWarning && clock.timerLabel.getText().toString().equals("00:00"), 3), "the clock shows that the time is up");
        press(clock);
        DailyRewardDialog dialog = run(() -> field(clock, "dialog"));
        assertTrue(waitFor(() -> dialog.getStage() != null, 3));
        Button reward = run(() -> field(dialog, "rewardButton"));
        // The button must be enabled because the countdown has run out.
        assertFalse(run(reward::isDisabled), "the reward can be taken once the time is up");
        press(reward);
        assertTrue(waitFor(() -> dialog.rewardPopup != null && dialog.rewardPopup.getStage() != null, 3), "the reward is shown");
        play(0.6f);
        back(); // the reward popup
        assertTrue(waitFor(() -> dialog.rewardPopup.getParent() == null, 3));
        String index = run(() -> SaveManager.getInstance().getDailyRewardIndex());
        press(reward);
        // Pressing again after the popup has closed must not advance the index, because each
        // countdown gives one reward only.
        assertEquals(index, run(() -> SaveManager.getInstance().getDailyRewardIndex()), "a reward is given once per countdown");
        assertTrue(run(() -> dialog.rewardPopup.getParent() == null));
        back(); // the clock's window
        assertClosed(() -> dialog, "the clock's window closes");
    }

    /** "mm:ss" in seconds. */
    private static int seconds(String mmss) {
        // Assumes two-digit minutes: "02:35" gives 2 * 60 + 35 = 155.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3, 5));
    }

    private static void assertLabel(Actor label, long value) throws Exception {
        // The labels show values grouped the way Locale.KOREA formats them, e.g. 100000 as
        // "100,000".
        assertEquals(String.format(Locale.KOREA, "%,d", value), run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label) label).getText().toString()));
    }

    /** A press on the actor's centre through the game's input (the screen, then its stage), as a finger gives it. */
    public static void press(Actor actor) throws Exception {
        // The centre is converted from the actor's local coordinates to stage coordinates, then to
        // screen coordinates, whose y axis points down, because touchAt takes screen pixels.
        com.badlogic.gdx.math.Vector2 p = run(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        touchAt((int) p.x, (int) p.y);
    }

    /** A press at a point of the stage (origin bottom-left; the stage fills the 1280x720 window). */
    public static void pressAt(float stageX, float stageY) throws Exception {
        // Flips y from a bottom-left to a top-left origin, so stage point (1240, 675) becomes
        // screen point (1240, 45). This holds only at the 1:1 scale of a 1280x720 stage.
        touchAt((int) stageX, 720 - (int) stageY);
    }

    /**
     * Lets the button table hold lambdas that throw checked exceptions, which Runnable cannot do.
     */
    private interface Tap {
        void press() throws Exception;
    }

    /** A saved game that has finished the tutorial, started as the game starts one. */
    public static MainScreen mainScreen() throws Exception {
        Game game = GameRunner.start();
        // If the game starts in the tutorial, marking it done and reloading through LoadingScene
        // reaches the main screen as a later run of the game would.
        if (!(run(game::getScreen) instanceof MainScreen)) {
            assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
            runStep(() -> {
                SaveManager.getInstance().setTutorial(2);
                game.setScreen(new LoadingScene(game));
            });
            assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
            // One second of play passes before the screen is returned.
            play(1);
        }
        return (MainScreen) run(game::getScreen);
    }

    public static ChatWindowBase dialog(MainScreen main, String name) {
        // The tests treat a null entry as a window that has not been made yet.
        return GameRunner.<util.core.DialogMap<String, ChatWindowBase>>field(main, "dialogs").get(name);
    }

    /** The Back key, as the game's input takes it (key down, then key up). */
    public static void back() throws Exception {
        // Down and up are sent in one render step so that a handler acting on either event sees a
        // whole press.
        runStep(() -> {
            Gdx.input.getInputProcessor().keyDown(com.badlogic.gdx.Input.Keys.BACK);
            Gdx.input.getInputProcessor().keyUp(com.badlogic.gdx.Input.Keys.BACK);
        });
    }

    public static void assertOpen(Supplier<ChatWindowBase> window, Class<?> type, String what) throws Exception {
        assertTrue(waitFor(() -> window.get() != null && window.get().getStage() != null, 5), "the " + what + " button opens its window");
        // On a mismatch the message names the class that actually opened.
        assertTrue(type.isInstance(run(window::get)), what + ": " + run(window::get).getClass());
    }

    public static void assertClosed(Supplier<ChatWindowBase> window, String what) throws Exception {
        // Either a missing entry or a window detached from its parent counts as closed.
        assertTrue(waitFor(() -> window.get() == null || window.get().getParent() == null, 3), what);
    }
}
