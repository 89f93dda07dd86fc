package app.stage;

import static app.GameRunner.descendant;
import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static app.game.Assets.SCREEN_WIDTH;
import static app.stage.TownTest.building;
import static app.stage.TownTest.confirm;
import static app.stage.TownTest.open;
import static app.stage.TownTest.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.db.ResultSet;
import app.game.CipherUtil;
import app.monster2.SaveManager;
import app.reward.ChatWindowBase;
import app.reward.LuckyShopScreen;
import app.reward.RelicTreasureScreen;

/** The town's altar (relic draws for jewels, a free one every four hours) and its sawmill (the lucky wheel for gold). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TownShopsTest {
    static TownScreen town;

    static final float[] ALTAR = {SCREEN_WIDTH - 200 + 66, 80 + 70};
    static final float[] SAWMILL = {20 + 47, 60 + 100};

    @BeforeAll
    static void walkIntoTheTown() throws Exception {
        town = TownTest.enterTown(2_000_000, 5000, 0);
    }

    @AfterEach
    void closeOpenWindows() throws Exception {
        runStep(() -> {
            for (Actor a : stage().getActors()) if (a instanceof ChatWindowBase) ((Dialog) a).hide(null);
        });
        play(0.6f);
    }

    @Test
    @Order(1)
    void theAltar_drawsARelicFor110Jewels_andTheRelicsLevelIsSavedAndShown() throws Exception {
        RelicTreasureScreen altar = open(ALTAR, () -> town.altarDialog);
        Map<String, Integer> before = relicLevels();
        long jewels = saved("jewel");

        tap(relicButton(altar, 635));
        assertTrue(waitFor(() -> altar.popup != null && altar.popup.getStage() != null, 3), "the draw is shown");

        assertEquals(jewels - 110, saved("jewel"));
        Map<String, Integer> after = relicLevels();
        String drawn = oneRaised(before, after, 1);
        assertEquals("Lv " + after.get(drawn), run(() -> ((Label) altar.findActor("level_" + drawn)).getText().toString()));
        assertEquals(after.get(drawn), run(() -> app.monster2.QuestManager.getInstance().getLevels().get(drawn)),
                "the relic's bonus counts from now on");
    }

    @Test
    @Order(2)
    void tenDraws_cost1000Jewels_andRaiseTenLevels() throws Exception {
        RelicTreasureScreen altar = open(ALTAR, () -> town.altarDialog);
        int before = total(relicLevels());
        long jewels = saved("jewel");
        tap(relicButton(altar, 785));
        assertTrue(waitFor(() -> altar.popup != null && altar.popup.getStage() != null, 3));
        assertEquals(jewels - 1000, saved("jewel"));
        assertEquals(before + 10, total(relicLevels()));
    }

    @Test
    @Order(3)
    void theFreeDraw_isPaidByAWatchedAd_andThenWaitsFourHours() throws Exception {
        RelicTreasureScreen altar = open(ALTAR, () -> town.altarDialog);
        ImageButton claim = run(() -> field(altar, "claimButton"));
        assertFalse(run(claim::isDisabled), "no free draw taken yet: the claim is open");
        int before = total(relicLevels());
        long jewels = saved("jewel");
        tap(claim);
        assertTrue(waitFor(() -> SaveManager.getInstance().getRelicTime() > 0, 10), "the free draw is stamped with the server time");
        assertTrue(waitFor(() -> {
            try {
                return total(relicLevelsNow()) == before + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5), "one relic level for free");
        assertEquals(jewels, saved("jewel"));
        assertTrue(run(claim::isDisabled));
        play(1.5f);
        String clock = run(() -> ((Label) field(altar, "timerLabel")).getText().toString());
        assertTrue(clock.startsWith("03:59:"), "the next free draw is four hours away: " + clock);
    }

    @Test
    @Order(4)
    void theLuckyWheel_costsGold_spinsToARewardThatIsSaved_andTheNextSpinCostsMore() throws Exception {
        LuckyShopScreen sawmill = open(SAWMILL, () -> town.sawmillDialog);
        assertEquals("( 8 / 8 )", run(() -> ((Label) field(sawmill, "stageLabel")).getText().toString()));
        assertEquals("30,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
        long gold = saved("gold");
        Map<Character, Long> held = rewardsHeld();

        tap(run(() -> (Actor) field(sawmill, "buyButton")));

        assertEquals(gold - 30000, saved("gold"));
        assertEquals(1, (int) run(() -> SaveManager.getInstance().getLuckyCnt()));
        assertTrue(waitFor(() -> !sawmill.spinning && sawmill.resultPopup != null && sawmill.resultPopup.getStage() != null, 15),
                "the wheel stops and shows its reward");
        String type = run(() -> field(sawmill, "rewardType"));
        int amount = run(() -> field(sawmill, "rewardAmount"));
        char code = type.equals("icon_jewel") ? 'J' : type.equals("icon_treasure") ? 'T' : type.equals("stone") ? 'S'
                : type.startsWith("Color_ICON_Parchment") ? 'O' : type.equals("item_chest") ? 'I' : 'H';
        long gained = rewardsHeld().get(code) - held.get(code);
        assertEquals(code == 'I' ? 1 : amount, gained, "the reward (" + type + ") is in the save");
        assertEquals("( 7 / 8 )", run(() -> ((Label) field(sawmill, "stageLabel")).getText().toString()));
        assertEquals("150,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
    }

    @Test
    @Order(5)
    void theWheelsReset_costs100Then300Jewels_twiceADay_andStartsThePricesOver() throws Exception {
        LuckyShopScreen sawmill = open(SAWMILL, () -> town.sawmillDialog);
        Button reset = run(() -> field(sawmill, "resetButton"));
        int[] costs = {100, 300};
        for (int i = 0; i < 2; i++) {
            long jewels = saved("jewel");
            tap(reset);
            confirm();
            assertEquals(jewels - costs[i], saved("jewel"));
            assertEquals(0, (int) run(() -> SaveManager.getInstance().getLuckyCnt()));
            assertEquals("30,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
            assertEquals("( " + (1 - i) + " / 2 )", run(() -> ((Label) field(sawmill, "resetCountLabel")).getText().toString()));
        }
        assertTrue(run(reset::isDisabled), "two resets a day");
        assertEquals(2, (int) run(() -> SaveManager.getInstance().getLuckyInitCnt()));
    }

    // ---- helpers

    static ImageButton relicButton(RelicTreasureScreen altar, float x) throws Exception {
        ImageButton b = run(() -> descendant(altar, ImageButton.class, i -> i.getX() == x && i.getY() == 115));
        assertNotNull(b);
        return b;
    }

    static Map<String, Integer> relicLevels() throws Exception {
        return run(TownShopsTest::relicLevelsNow);
    }

    /** Every relic's level as the save holds it (call on the render thread). */
    static Map<String, Integer> relicLevelsNow() throws Exception {
        Map<String, Integer> levels = new HashMap<>();
        for (com.badlogic.gdx.utils.JsonValue relic = app.monster2.QuestManager.getInstance().getRelicSheet().child;
                relic != null; relic = relic.next) {
            ResultSet rs = SaveManager.getInstance().select("castle", "level", "id='" + CipherUtil.getInstance().encrypt(relic.name) + "'");
            levels.put(relic.name, rs.next() ? Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))) : 0);
        }
        return levels;
    }

    static int total(Map<String, Integer> levels) {
        return levels.values().stream().mapToInt(Integer::intValue).sum();
    }

    static String oneRaised(Map<String, Integer> before, Map<String, Integer> after, int by) {
        String raised = null;
        for (String k : after.keySet())
            if (!after.get(k).equals(before.get(k))) {
                assertEquals(null, raised, "only one relic changes");
                assertEquals(before.get(k) + by, (int) after.get(k));
                raised = k;
            }
        assertNotNull(raised, "a relic gained a level");
        return raised;
    }

    /** What the wheel's rewards add to: jewels, stones, occupy passes, treasures, heroes' grade experience, items. */
    static Map<Character, Long> rewardsHeld() throws Exception {
        return run(() -> {
            Map<Character, Long> m = new HashMap<>();
            m.put('J', master("jewel"));
            m.put('S', master("stone"));
            m.put('O', (long) SaveManager.getInstance().getOccupyPassCnt());
            m.put('T', sum("treasureItem", "cnt"));
            m.put('H', sum("hero", "gradeExp"));
            ResultSet rs = SaveManager.getInstance().select("item", "itemId", "1=1");
            long items = 0;
            while (rs.next()) items++;
            m.put('I', items);
            return m;
        });
    }

    static long sum(String table, String column) throws Exception {
        ResultSet rs = SaveManager.getInstance().select(table, column, "1=1");
        long total = 0;
        while (rs.next()) {
            String v = rs.getString(column);
            if (v != null && !v.isEmpty()) total += Long.parseLong(CipherUtil.getInstance().decrypt(v));
        }
        return total;
    }

    static long master(String column) throws Exception {
        ResultSet rs = SaveManager.getInstance().selectAll("master", column);
        assertTrue(rs.next());
        return Long.parseLong(CipherUtil.getInstance().decrypt(rs.getString(column)));
    }
}
