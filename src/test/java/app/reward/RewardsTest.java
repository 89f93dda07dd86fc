/*
 * Runs a saved game through the rewards its main screen offers, one ordered test at a time, in a
 * single game started in the BeforeAll method. Each test therefore sees what the tests before it
 * left on the stage and in the save. The start backdates the idle time by an hour and the last
 * ad-popup reward by 700 s. This makes the offline reward show at once and leaves the ad popup
 * already due. Each test finds its window with ShopTest's onStage and top, reads the saved amount,
 * acts through taps, then checks the new amount and the saved marker that stops a second payout.
 * The last two tests switch to a battle screen to follow a dropped treasure and a running speed
 * buff.
 */
package app.reward;

import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.tap;
import static app.GameRunner.tapAt;
import static app.GameRunner.waitFor;
import static app.reward.ShopTest.closeReward;
import static app.reward.ShopTest.onStage;
import static app.reward.ShopTest.savedLong;
import static app.reward.ShopTest.top;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;

/**
 * The rewards a saved game meets on the main screen: offline time, attendance, the ad buffs, the weekly and
 * daily rewards and the ad popup. Each is granted once, when due, and kept in the save.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RewardsTest {
    /**
     * This one game is shared by every test in the class, so the order of the tests matters.
     */
    static Game game;
    /**
     * One hour in milliseconds, the unit System.currentTimeMillis uses.
     */
    static final long HOUR = 3600_000L;

    @BeforeAll
    static void aSavedGameLeftAnHourAgo() throws Exception {
        game = GameRunner.startInMainScreen(5, () -> {
            // what "start offline reward" on the quit popup saved an hour ago
            SaveManager.getInstance().setIdleTime(System.currentTimeMillis() - HOUR);
            // the ad popup's reward was last taken 700 s ago; its next one is gold
            SaveManager.getInstance().updateAdsReward(System.currentTimeMillis() - 700_000L, "G");
        });
    }

    @Test
    @Order(1)
    void theOfflineReward_forAnHourAway_isGoldForTwelveFiveMinuteTicks_givenOnce() throws Exception {
        assertTrue(waitFor(() -> onStage(OfflineRewardDialog.class) != null, 10), "the offline reward shows");
        OfflineRewardDialog dialog = top(OfflineRewardDialog.class);
        String texts = run(() -> labels(field(dialog, "board")));
        // An hour away is shown as "1h 0m".
        assertTrue(texts.contains("1h 0m"), texts);
        // castle13 at level 0 gives 20,000 gold a tick
        assertTrue(texts.contains("X  " + String.format(Locale.KOREA, "%,d", 12 * 20000)), texts);
        // The saved gold equals the reward exactly, so the start held no other gold.
        assertEquals(12 * 20000, savedLong("gold"));
        // The idle time is reset to 0, so a later start does not pay for the same hour again.
        assertEquals(0L, (long) run(() -> SaveManager.getInstance().getIdleTime()), "the time away is rewarded once");
        // The dialog ignores taps until intervalReached is set, so tapping earlier would not close
        // it.
        assertTrue(waitFor(() -> GameRunner.<Boolean>field(dialog, "intervalReached"), 5), "a tap closes it after half a second");
        tap(dialog);
        assertTrue(waitFor(() -> dialog.getStage() == null, 5));
    }

    @Test
    @Order(2)
    void theAttendanceReward_ofDayOne_isGivenOnceADay() throws Exception {
        assertTrue(waitFor(() -> onStage(AttendanceScreen.class) != null, 10), "a first login of the day shows the attendance rewards");
        AttendanceScreen attendance = top(AttendanceScreen.class);
        Button claim = field(attendance, "claimButton");
        assertTrue(waitFor(() -> !claim.isDisabled(), 5));
        long jewels = savedLong("jewel");
        // Day 1's amount comes from the option data's attendanceTbl, so the test does not
        // hard-code it.
        int dayOne = run(() -> SaveManager.getInstance().getOptionData().get("attendanceTbl").get("1").getInt("jewel"));
        com.badlogic.gdx.scenes.scene2d.Group day1 = run(() -> attendance.findActor("dayTbl_1"));
        // The check mark is detected as one more child in day 1's group.
        int marks = run(() -> day1.getChildren().size);
        tap(claim);
        assertTrue(waitFor(() -> day1.getChildren().size == marks + 1, 10), "day 1 gets its check mark");
        assertEquals(jewels + dayOne, savedLong("jewel"));
        // The saved attendance starts with the claimed day number and a colon.
        assertTrue(run(() -> SaveManager.getInstance().getAttendance()).startsWith("1:"));
        // (?s) lets the dot cross the newlines that labels puts between texts; hh:mm:ss means a
        // countdown is showing.
        assertTrue(waitFor(() -> claim.isDisabled() && labels(claim).matches("(?s).*\\d\\d:\\d\\d:\\d\\d.*"), 5),
                "the next day's reward waits, counting down to the next day");
        runStep(() -> attendance.hide(null));
        play(0.5f);
    }

    @Test
    @Order(3)
    void anAdBuffWatched_givesItsJewels_andStartsItsCooldown() throws Exception {
        tapAt(1000, 660); // the AD button
        assertTrue(waitFor(() -> onStage(AdsRewardScreen.class) != null, 5));
        AdsRewardScreen ads = top(AdsRewardScreen.class);
        long jewels = savedLong("jewel");
        Button watch = run(() -> ads.findActor("playBtn_jewelAds"));
        tap(watch);
        assertTrue(waitFor(() -> SaveManager.getInstance().getAdsBuffTime("jewelAds") > 0, 5), "the ad counts as watched");
        assertEquals(jewels + 100, savedLong("jewel"));
        // A fresh 30:00 countdown reads 29: after its first second, so this prefix shows the
        // cooldown has just started.
        assertTrue(waitFor(() -> ((Label) ads.findActor("timeLabel_jewelAds")).getText().toString().startsWith("29:"), 5),
                "a 30 minute cooldown runs");
        assertTrue(run(watch::isDisabled));
        runStep(() -> ads.hide(null));
        play(0.5f);
    }

    @Test
    @Order(4)
    void theWeeklyReward_ofDayOne_isAThousandJewels_andDayTwoWaits() throws Exception {
        tapAt(1135, 335); // the weekly reward icon
        assertTrue(waitFor(() -> onStage(WeeklyRewardDialog.class) != null, 5));
        WeeklyRewardDialog week = top(WeeklyRewardDialog.class);
        long jewels = savedLong("jewel");
        Button day1 = run(() -> week.findActor("rewardBtn_0"));
        assertTrue(!run(day1::isDisabled));
        tap(day1);
        assertTrue(waitFor(() -> onStage(RewardDialog.class) != null, 5), "the reward is shown");
        assertEquals(jewels + 1000, savedLong("jewel"));
        // The saved weekly marker starts with the claimed day 1.
        assertTrue(run(() -> SaveManager.getInstance().getWeekReward()).startsWith("1:"));
        RewardDialog shown = top(RewardDialog.class);
        // The reward dialog's right label shows the plain 1000, without grouping.
        assertEquals("1000", run(() -> ((Label) field(shown, "rightAmountLabel")).getText().toString()));
        closeReward(shown);
        // onClose is run directly after the reward closes, so the buttons below are read in their
        // updated state.
        runStep(week::onClose);
        assertTrue(run(day1::isDisabled));
        assertTrue(run(() -> ((Button) week.findActor("rewardBtn_1")).isDisabled()), "day 2 waits a day");
        runStep(() -> week.hide(null));
        play(0.5f);
    }

    @Test
    @Order(5)
    void theAdPopup_paysTheGoldItOffers_onceTheAdIsWatched() throws Exception {
        // 700 s have already passed since the last ad reward, more than the 600 s the popup waits,
        // so it is due.
        assertTrue(waitFor(() -> onStage(game.ui.RewardAdPopup.class) != null, 10), "600 s after the last ad reward the popup offers another");
        Actor popup = top(game.ui.RewardAdPopup.class);
        long gold = savedLong("gold");
        // The watch control is the popup's first child of class z1.g_2.
        Actor watch = run(() -> ((com.badlogic.gdx.scenes.scene2d.Group) popup).getChildren().select(c -> c instanceof z1.g_2).iterator().next());
        tap(watch);
        assertTrue(waitFor(() -> onStage(RewardDialog.class) != null, 5), "the watched ad's reward is shown");
        // wave 0: (0 * 20 / 50) * 1500 + 100000
        assertEquals(gold + 100000, savedLong("gold"));
        // Watching the ad removes the popup from the stage.
        assertNull(top(game.ui.RewardAdPopup.class));
        RewardDialog shown = top(RewardDialog.class);
        closeReward(shown);
    }

    @Test
    @Order(6)
    void theDailyReward_isDueWhenItsPlayTimeIsUp_andPaidOnce() throws Exception {
        // the play time the timer waits for has passed
        runStep(() -> GameUtil.scaleRatio = GameUtil.waveCounter);
        app.monster2.RemainingTimeWidget timer = run(() -> GameRunner.descendant(GameRunner.stage().getRoot(), app.monster2.RemainingTimeWidget.class, w -> true));
        assertTrue(waitFor(() -> timer.isWarning, 5), "the timer at the top marks the reward as due");
        tap(run(() -> GameRunner.find("heroDialog"))); // the Hero menu button opens its window
        assertTrue(waitFor(() -> onStage(HeroDialog.class) != null, 5));
        tapAt(250, 680); // the timer
        assertTrue(waitFor(() -> onStage(DailyRewardDialog.class) != null, 5));
        assertNull(top(HeroDialog.class), "the timer closes the open menu window");
        DailyRewardDialog daily = top(DailyRewardDialog.class);
        Button reward = field(daily, "rewardButton");
        assertTrue(!run(reward::isDisabled));
        // The offer is copied before the tap, because the dialog moves on to its next reward after
        // paying.
        String[] offered = ((String[]) field(daily, "rewardInfo")).clone();
        assertEquals("G", offered[0], "the first daily reward is gold");
        long gold = savedLong("gold");
        tap(reward);
        assertTrue(waitFor(() -> onStage(RewardDialog.class) != null, 5));
        // offered[1] holds the amount of the gold offered.
        assertEquals(gold + Long.parseLong(offered[1]), savedLong("gold"));
        // The daily reward dialog's left label uses Korean grouping, unlike the weekly reward's
        // right label.
        assertEquals(String.format(Locale.KOREA, "%,d", Long.parseLong(offered[1])),
                run(() -> ((Label) field(onStage(RewardDialog.class), "leftAmountLabel")).getText().toString()));
        // The saved daily index moved from the first reward to "1", and it is kept as a string.
        assertEquals("1", run(() -> SaveManager.getInstance().getDailyRewardIndex()));
        // the dialog re-checks its buttons once a second against the restarted play-time countdown
        assertTrue(waitFor(reward::isDisabled, 3), "the next reward waits for its own play time");
    }

    @Test
    @Order(7)
    void aTreasureDroppedInBattle_fliesToTheTreasureCounter_andIsKeptOnce() throws Exception {
        // the stage choice's Play starts the defence battle, whose toolbar counts the treasures; a wave far beyond the
        // castle's strength, so that no wave clear (whose result returns to the main screen) ends it under the chest
        runStep(() -> game.setScreen(new app.stage.BattleStage(game, 300)));
        assertTrue(waitFor(() -> GameRunner.find("treasureCnt") != null, 30), "the battle shows its treasure counter");
        // The saved I03 count is taken before the drop, so exactly one added item can be checked.
        int before = ShopWindowsTest.treasureItems("I03");
        // what a monster of the drop table does when it dies and its roll succeeds (Monster.java, treasure drop)
        game.ui.TreasureChest chest = run(() -> {
            // The quest treasure count and the counter go up first, before the chest flies, just
            // as the drop would raise them.
            QuestManager.getInstance().addTreasureItem("I03", 1);
            GameUtil.incrementCounter("I03");
            // The chest comes from the libGDX pool and is shown at 640, 360, then added to the
            // battle group; uiStage also gets it when it exists.
            game.ui.TreasureChest t = com.badlogic.gdx.utils.Pools.obtain(game.ui.TreasureChest.class);
            t.showTreasure(640, 360, "I03");
            if (GameUtil.uiStage != null) GameUtil.uiStage.add(t);
            GameUtil.battleGroup.addActor(t);
            return t;
        });
        // it rises for two seconds, then flies a frame-counted path (about 3 s at 60 frames a second; longer on a busy
        // machine); at the counter it updates the count and leaves (the battle then frees it to its pool, which resets it)
        String counted = "X " + run(GameUtil::sumCounters);
        assertTrue(waitFor(() -> chest.getParent() == null
                && counted.equals(((Label) GameRunner.find("treasureCnt")).getText().toString()), 60), "the chest reaches the counter");
        // The single addTreasureItem above adds exactly one I03.
        assertEquals(before + 1, ShopWindowsTest.treasureItems("I03"));
    }

    @Test
    @Order(8)
    void aBattleStartedWhileASpeedAdBuffRuns_countsItsMinutesDown_untilItRunsOut() throws Exception {
        // the speed buff was watched (AdsRewardScreen saves its start) 4 min 50 s ago
        runStep(() -> SaveManager.getInstance().setAdsBuffTime("speedAds", System.currentTimeMillis() - 290_000L));
        runStep(() -> game.setScreen(new app.stage.BattleStage(game, 300)));
        Object battle = game.getScreen();
        assertTrue(waitFor(() -> GameUtil.gameStage.size > 0, 30), "the battle runs, its monsters coming in");
        // 290 s after the start the label reads 25m; each step below moves the start back another
        // 600 s and expects 10 fewer minutes.
        assertEquals("25m", run(() -> ((Label) GameRunner.find("b_speedAds")).getText().toString()));
        // ten minutes later, at the next wave's check
        Runnable tenMinutesLater = () -> {
            // Moves the saved start back ten minutes, then runs the spawner's update as a wave
            // check would, which refreshes the buff label.
            SaveManager.getInstance().setAdsBuffTime("speedAds", SaveManager.getInstance().getAdsBuffTime("speedAds") - 600_000L);
            GameRunner.<app.monster2.MonsterSpawner>field(battle, "session").update();
        };
        runStep(tenMinutesLater);
        assertEquals("15m", run(() -> ((Label) GameRunner.find("b_speedAds")).getText().toString()));
        runStep(tenMinutesLater);
        runStep(tenMinutesLater);
        // After three steps the start is 290 + 1800 s, that is 34 min 50 s, back, and the buff has
        // run out.
        assertNull(run(() -> GameRunner.find("speedBuff")), "run out, its icon leaves the battle");
    }

    /**
     * Collects every Label text under the group, depth first, one per line.
     */
    static String labels(com.badlogic.gdx.scenes.scene2d.Group group) {
        StringBuilder texts = new StringBuilder();
        collect(group, texts);
        return texts.toString();
    }

    private static void collect(com.badlogic.gdx.scenes.scene2d.Group group, StringBuilder texts) {
        for (Actor a : group.getChildren()) {
            // A Label is not a Group, so each child matches at most one of these two branches.
            if (a instanceof Label) texts.append(((Label) a).getText()).append('\n');
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) collect((com.badlogic.gdx.scenes.scene2d.Group) a, texts);
        }
    }
}
