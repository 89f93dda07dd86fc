package app.stage;

import static app.GameRunner.descendant;
import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.savedMaster;
import static app.GameRunner.stage;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static app.game.Assets.SCREEN_HEIGHT;
import static app.game.Assets.SCREEN_WIDTH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.GameRunner;
import app.core.Game;
import app.db.ResultSet;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.reward.AttendanceScreen;
import app.reward.DungeonSelectScreen;
import app.reward.RewardBoxPanel;

/**
 * The town, reached from the main screen's Town button: the tavern (hero cards for gold or jewels), the smithy
 * (items for stones or jewels), the dwarf workshop, the dungeon entry (its monster level bought with jewels, heroes
 * sent on a timed run). The altar and the sawmill are in TownShopsTest.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TownTest {
    static Game game;
    static TownScreen town;

    // the building buttons, placed by TownScreen.create() over their pictures
    static final float[] TAVERN = {SCREEN_WIDTH / 2 - 410 + 50, SCREEN_HEIGHT / 2 - 20 + 50};
    static final float[] SMITHY = {15 + 60, SCREEN_HEIGHT / 2 - 130 + 65};
    static final float[] DWARVES = {SCREEN_WIDTH - 215 + 65, SCREEN_HEIGHT / 2 - 20 + 75};
    static final float[] DUNGEON = {SCREEN_WIDTH / 2 - 20 + 40, SCREEN_HEIGHT / 2 + 50 + 20};

    @BeforeAll
    static void walkIntoTheTown() throws Exception {
        town = enterTown(2_000_000, 5000, 5000);
    }

    /** A save past the tutorial with the given purse, the main screen, and a tap on its Town button. */
    static TownScreen enterTown(long gold, int jewels, int stones) throws Exception {
        game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(14);
                SaveManager.getInstance().addGold(true, gold);
                SaveManager.getInstance().addJewel(true, jewels);
                SaveManager.getInstance().addStone(true, stones);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
        play(1);
        // the day's attendance card greets a new day; the player closes it first
        runStep(() -> {
            for (Actor a : stage().getActors()) if (a instanceof AttendanceScreen) ((Dialog) a).hide(null);
        });
        assertTrue(waitFor(() -> descendant(stage().getRoot(), AttendanceScreen.class, a -> true) == null, 3));
        TextButton townButton = run(() -> descendant(stage().getRoot(), TextButton.class,
                b -> b.getText().toString().equals(GameUtil.getBundle().get("other.home2"))));
        assertNotNull(townButton, "the main screen has a Town button");
        tap(townButton);
        assertTrue(waitFor(() -> game.getScreen() instanceof TownScreen, 10), "the Town button leads to the town");
        play(0.5f);
        return (TownScreen) run(game::getScreen);
    }

    @Test
    @Order(1)
    void theTavern_sellsAHeroCard_forTheSlotsPrice_andTheHeroGainsGradeExperience() throws Exception {
        app.reward.HeroSlotScreen tavern = open(TAVERN, () -> town.mineDialog);
        Button buy = firstTavernButton(tavern);
        String slot = buy.getName().replace("btn_", "");
        String heroId = barSlot(slot, "heroId");
        assertEquals("0", barSlot(slot, "buyCnt"));
        boolean forGold = grade(heroId) == 'A';
        long gold = saved("gold"), jewels = saved("jewel");
        int exp = gradeExp(heroId);

        tap(buy);

        assertEquals(forGold ? gold - 5000 : gold, saved("gold"));
        assertEquals(forGold ? jewels : jewels - 10, saved("jewel"));
        assertEquals(exp + 1, gradeExp(heroId), "one card: one grade experience for that hero");
        assertEquals("1", barSlot(slot, "buyCnt"));
        assertEquals("1 / 5", run(() -> countLabel(tavern, 0)));
        assertEquals(forGold ? "10,000" : "15", run(() -> priceLabel(buy)), "the next card costs more");
        assertEquals(String.format(Locale.KOREA, "%,d", saved("gold")),
                run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
    }

    @Test
    @Order(2)
    void theTavernsPrices_riseWithEachCard_andAfterFiveTheSlotIsSoldOut() throws Exception {
        app.reward.HeroSlotScreen tavern = open(TAVERN, () -> town.mineDialog);
        Button buy = firstTavernButton(tavern);
        String heroId = barSlot(buy.getName().replace("btn_", ""), "heroId");
        boolean forGold = grade(heroId) == 'A';
        long[] prices = forGold ? new long[] {10000, 30000, 50000, 100000} : new long[] {15, 20, 25, 30};
        for (long price : prices) {
            long before = saved(forGold ? "gold" : "jewel");
            tap(buy);
            assertEquals(before - price, saved(forGold ? "gold" : "jewel"));
        }
        assertEquals("5 / 5", run(() -> countLabel(tavern, 0)));
        assertTrue(run(buy::isDisabled), "a sold-out slot cannot be bought");
        long gold = saved("gold"), jewels = saved("jewel");
        int exp = gradeExp(heroId);
        tap(buy);
        assertEquals(gold, saved("gold"));
        assertEquals(jewels, saved("jewel"));
        assertEquals(exp, gradeExp(heroId));
    }

    @Test
    @Order(3)
    void theTavernsRefresh_costs150Jewels_andDealsFourNewCardsAtTheFirstPrice() throws Exception {
        app.reward.HeroSlotScreen tavern = open(TAVERN, () -> town.mineDialog);
        Actor refresh = run(() -> descendant(tavern, com.badlogic.gdx.scenes.scene2d.ui.Image.class,
                i -> i.getX() == 156 && i.getY() == -65));
        assertNotNull(refresh, "the tavern has a refresh button");
        long jewels = saved("jewel");
        tap(refresh);
        confirm();
        assertTrue(waitFor(() -> GameUtil.boardDialog.getStage() == null, 3));
        assertEquals(jewels - 150, saved("jewel"));
        for (String slot : new String[] {"slot1", "slot2", "slot3", "slot4"})
            assertEquals("0", run(() -> {
                ResultSet rs = SaveManager.getInstance().select("barSlot", "buyCnt", "id='" + CipherUtil.getInstance().encrypt(slot) + "'");
                assertTrue(rs.next());
                return rs.getString("buyCnt");
            }), slot + " starts over");
        assertEquals("0 / 5", run(() -> countLabel(tavern, 0)));
        Button fresh = firstTavernButton(tavern);
        assertFalse(run(fresh::isDisabled), "the new first card can be bought");
        close(tavern);
    }

    @Test
    @Order(4)
    void theSmithy_sellsItsStoneItem_once_andTheItemIsSaved() throws Exception {
        app.reward.ItemSlotScreen smithy = open(SMITHY, () -> town.workshopDialog);
        Button buy = run(() -> smithy.findActor("buyBtn_S"));
        String itemId = run(() -> {
            // the smithy lists its two slots in the order of this query; the first one is sold for stones
            CipherUtil c = CipherUtil.getInstance();
            ResultSet rs = SaveManager.getInstance().queryWhere("barSlot", "id,heroId as itemId,buyCnt",
                    "id in('" + c.encrypt("itemSlot1") + "','" + c.encrypt("itemSlot2") + "')", null);
            assertTrue(rs.next());
            return c.decrypt(rs.getString("itemId"));
        });
        char grade = run(() -> SaveManager.getInstance().getItemTable().w(itemId).getChar("itemGrade"));
        int price = grade == 'R' ? 2000 : grade == 'M' ? 500 : 125;
        assertEquals(String.format(Locale.KOREA, "%,d", price), run(() -> priceLabel(buy)));
        long stones = saved("stone");
        int items = itemCount(itemId);

        tap(buy);

        assertEquals(stones - price, saved("stone"));
        assertEquals(items + 1, itemCount(itemId), "the item is in the save");
        assertTrue(run(buy::isDisabled));
        assertTrue(waitFor(() -> descendant(stage().getRoot(), RewardBoxPanel.class, p -> true) != null, 3),
                "the new item is shown");
        // a second tap on the sold slot takes nothing
        runStep(() -> descendant(stage().getRoot(), RewardBoxPanel.class, p -> true).hide(null));
        play(0.5f);
        tap(buy);
        assertEquals(stones - price, saved("stone"));
        assertEquals(items + 1, itemCount(itemId));
        close(smithy);
    }

    @Test
    @Order(5)
    void theDwarfWorkshop_levelsAWorkerUp_forGoldOrJewels_andAddsADwarf() throws Exception {
        app.reward.CastleUpgradeWindow dwarves = open(DWARVES, () -> town.heroDialog);
        Actor stoneDwarf = run(() -> dwarves.findActor("btn_dwarf01"));
        long gold = saved("gold");
        tap(stoneDwarf);
        assertEquals(gold - 500, saved("gold"), "the first level costs defaultBuy");
        assertEquals(1, castleLevel("dwarf01"));
        tap(stoneDwarf);
        assertEquals(gold - 500 - 1000, saved("gold"), "level 1 to 2 costs levelTbl 1's buy");
        assertEquals(2, castleLevel("dwarf01"));
        assertEquals("Lv 2", run(() -> descendant(dwarves.findActor("tbl_dwarf01"), Label.class,
                l -> l.getText().toString().startsWith("Lv ")).getText().toString()));

        long jewels = saved("jewel");
        int dwarfRows = run(() -> count("dwarf"));
        tap(run(() -> dwarves.findActor("btn_dwarf02")));
        assertEquals(jewels - 200, saved("jewel"));
        assertEquals(1, castleLevel("dwarf02"));
        assertEquals(dwarfRows + 1, (int) run(() -> count("dwarf")), "a second dwarf joins the workshop");
        close(dwarves);
    }

    @Test
    @Order(6)
    void theDungeon_raisesItsMonsterForJewels_andSendsTheChosenHeroesOnATimedRun() throws Exception {
        Button entry = building(DUNGEON);
        tap(entry);
        assertTrue(waitFor(() -> town.heroPanel != null && town.heroPanel.getStage() != null, 5), "the dungeon opens");
        app.monster2.DungeonScreen dungeon = town.heroPanel;

        // the monster's level: 50 jewels for level 0 -> 1
        Button change = run(() -> descendant((Actor) field(dungeon, "treasurePanel"), Button.class, b -> true));
        long jewels = saved("jewel");
        tap(change);
        confirm();
        assertEquals(jewels - 50, saved("jewel"));
        assertEquals(1, (int) run(() -> SaveManager.getInstance().getDungeonMonsterLevel()));
        assertEquals("30,000", run(() -> ((Label) field(dungeon, "leftHpLabel")).getText().toString()));
        assertEquals("75", run(() -> ((Label) field(dungeon, "buyLabel")).getText().toString()));

        // a hero is picked from the list and the run is set up
        Button heroButton = run(() -> descendant((Actor) field(dungeon, "heroPanel"), Button.class,
                b -> b.getName() != null && b.getName().startsWith("heroBtn_")));
        String hero = heroButton.getName().replace("heroBtn_", "");
        tap(heroButton);
        tap(run(() -> (Actor) field(dungeon, "fightButton")));
        assertTrue(waitFor(() -> dungeon.battleWindow != null && dungeon.battleWindow.getStage() != null, 5));
        DungeonSelectScreen setup = dungeon.battleWindow;
        tap(run(() -> setup.findActor("monsterBtn_1")));
        assertEquals("30,000", run(() -> ((Label) field(setup, "hpLabel")).getText().toString()),
                "the bought level can be chosen");
        Button start = run(() -> descendant(setup, Button.class, b -> b.getX() == 140 && b.getY() == 30));
        tap(start);
        assertTrue(waitFor(() -> !SaveManager.getInstance().getDungeonPlayField("time").equals(""), 10), "the run is saved");
        assertEquals("1", run(() -> SaveManager.getInstance().getDungeonPlayField("level")));
        assertEquals("0", run(() -> SaveManager.getInstance().getDungeonPlayField("type")), "the first tab: one hour");
        assertEquals("Y", run(() -> {
            ResultSet rs = SaveManager.getInstance().select("hero", "isDungeon", "id='" + GameUtil.textCache.get(hero) + "'");
            assertTrue(rs.next());
            return rs.getString("isDungeon");
        }), "the hero is away in the dungeon");
        assertTrue(waitFor(() -> ((Actor) field(dungeon, "timerGroup")).isVisible(), 5), "the run's clock is shown");
    }

    /** A test that fails leaves no window open over the town for the next one. */
    @org.junit.jupiter.api.AfterEach
    void closeOpenWindows() throws Exception {
        runStep(() -> {
            for (Actor a : stage().getActors()) if (a instanceof app.reward.ChatWindowBase) ((Dialog) a).hide(null);
        });
        play(0.6f);
    }

    // ---- helpers

    static Button building(float[] at) throws Exception {
        Button b = run(() -> {
            for (Actor a : stage().getActors())
                if (a instanceof Button && a.getX() == at[0] && a.getY() == at[1]) return (Button) a;
            return null;
        });
        assertNotNull(b, "a building button at " + at[0] + "," + at[1]);
        return b;
    }

    /** Taps a building and waits for its window. */
    static <T extends Dialog> T open(float[] at, Supplier<T> window) throws Exception {
        Button b = building(at);
        tap(b);
        assertTrue(waitFor(() -> window.get() != null && window.get().getStage() != null, 5), () -> {
            try {
                return "the building opens its window; checked=" + run(b::isChecked) + " on stage: " + run(() -> {
                    StringBuilder sb = new StringBuilder();
                    for (Actor a : stage().getActors()) if (a.isVisible()) sb.append(a.getClass().getSimpleName()).append(' ');
                    return sb.toString();
                });
            } catch (Exception e) {
                return e.toString();
            }
        });
        play(0.5f);
        return run(window::get);
    }

    static void close(Dialog window) throws Exception {
        runStep(() -> window.hide(null));
        assertTrue(waitFor(() -> window.getStage() == null, 3));
        play(0.2f);
    }

    /** The Done button of the confirm board. */
    static void confirm() throws Exception {
        assertTrue(waitFor(() -> GameUtil.boardDialog != null && GameUtil.boardDialog.getStage() != null, 3), "a confirm board");
        play(0.3f);
        tap(run(() -> (Actor) field(GameUtil.boardDialog, "doneButton")));
        play(0.3f);
    }

    static Button firstTavernButton(app.reward.HeroSlotScreen tavern) throws Exception {
        return run(() -> {
            com.badlogic.gdx.utils.Array<Button> buttons = field(tavern, "upgradeButtons");
            return buttons.get(0);
        });
    }

    static String countLabel(app.reward.HeroSlotScreen tavern, int panel) {
        return descendant(tavern.findActor("panel_" + panel), Label.class, l -> l.getText().toString().endsWith(" / 5"))
                .getText().toString();
    }

    static String priceLabel(Button button) {
        return descendant(button, Label.class, l -> true).getText().toString();
    }

    static String barSlot(String slot, String column) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("barSlot", column, "id='" + slot + "'");
            assertTrue(rs.next());
            return rs.getString(column);
        });
    }

    static char grade(String storedHeroId) throws Exception {
        return run(() -> SaveManager.getInstance().getHeroData(GameUtil.nameCache.get(storedHeroId)).getChar("gradeType"));
    }

    static int gradeExp(String storedHeroId) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("hero", "gradeExp", "id='" + storedHeroId + "'");
            assertTrue(rs.next());
            return Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
        });
    }

    static int itemCount(String itemId) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("item", "itemId", "itemId='" + CipherUtil.getInstance().encrypt(itemId) + "'");
            int n = 0;
            while (rs.next()) n++;
            return n;
        });
    }

    static int castleLevel(String id) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("castle", "level", "id='" + CipherUtil.getInstance().encrypt(id) + "'");
            return rs.next() ? Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))) : 0;
        });
    }

    static int count(String table) throws Exception {
        ResultSet rs = SaveManager.getInstance().select(table, "id", "1=1");
        int n = 0;
        while (rs.next()) n++;
        return n;
    }

    static long saved(String column) throws Exception {
        return Long.parseLong(savedMaster(column));
    }
}
