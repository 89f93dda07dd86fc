/*
 * Drives the town end to end through taps on one running game and checks each price and reward
 * against the save database, read back and decrypted. One game and one TownScreen are built once
 * and held in static fields, so the ordered tests share a save: later tests rely on the mine's
 * first card and the dungeon hero bought by the first one. Buttons are found by exact coordinates,
 * by reflective field reads or by label text, and save rows by SaveManager queries with
 * CipherUtil. After each test every window of the ChatWindowBase kind is hidden, so the next one
 * starts at the bare town.
 */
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.GameRunner;
import app.core.Game;
import app.db.ResultSet;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.reward.AttendanceScreen;
import app.reward.ChatWindowBase;
import app.reward.DungeonSelectScreen;
import app.reward.LuckyShopScreen;
import app.reward.RelicTreasureScreen;
import app.reward.RewardBoxPanel;

/**
 * The town (job 5), reached from the main screen's Town button: the mine deals hero cards for gold or jewels, the
 * workshop sells items for stones, the altar draws relics for jewels, the sawmill spins its lucky wheel for gold and the
 * dungeon sends heroes on a timed run. Then the rules they rest on: the mine's rising prices and its refresh, the altar's
 * free draw every four hours, the sawmill's two resets a day, and the dwarf workshop's worker levels (the town's castle
 * upgrade window), and the dungeon's run paying once at its end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TownTest {
    /**
     * Set by enterTown and shared by every test through the class's static state.
     */
    static Game game;
    /**
     * The town screen reached once before all tests; each test opens its buildings from it.
     */
    static TownScreen town;

    // the building buttons, placed by TownScreen.create() over their pictures
    static final float[] MINE = {SCREEN_WIDTH / 2 - 410 + 50, SCREEN_HEIGHT / 2 - 20 + 50};
    /**
     * Each pair is the exact x,y that building() compares with ==, so any change to the screen's
     * layout must be copied here or the lookup fails.
     */
    static final float[] WORKSHOP = {15 + 60, SCREEN_HEIGHT / 2 - 130 + 65};
    static final float[] DWARVES = {SCREEN_WIDTH - 215 + 65, SCREEN_HEIGHT / 2 - 20 + 75};
    static final float[] DUNGEON = {SCREEN_WIDTH / 2 - 20 + 40, SCREEN_HEIGHT / 2 + 50 + 20};
    static final float[] ALTAR = {SCREEN_WIDTH - 200 + 66, 80 + 70};
    static final float[] SAWMILL = {20 + 47, 60 + 100};

    /**
     * Runs once for the class; 2,000,000 gold, 5000 jewels and 5000 stones cover every purchase in
     * the ordered tests below.
     */
    @BeforeAll
    static void walkIntoTheTown() throws Exception {
        town = enterTown(2_000_000, 5000, 5000);
    }

    /** A save past the tutorial with the given purse, the main screen, and a tap on its Town button. */
    static TownScreen enterTown(long gold, int jewels, int stones) throws Exception {
        game = GameRunner.start();
        // A fresh save opens in the tutorial screen, so its arrival shows that the game has
        // loaded.
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 120));
        runStep(() -> {
            try {
                // The save is first marked past the tutorial with the value 14, which the battle
                // tests' start also uses, and then filled with the purse.
                SaveManager.getInstance().setTutorial(14);
                SaveManager.getInstance().addGold(true, gold);
                SaveManager.getInstance().addJewel(true, jewels);
                SaveManager.getInstance().addStone(true, stones);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Reloading through the loading scene makes the main screen read the changed save, as
            // a later launch of the game would.
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 120));
        // the day's attendance card greets a new day; the player closes it first
        assertTrue(waitFor(() -> descendant(stage().getRoot(), AttendanceScreen.class, a -> true) != null, 30),
                "the day's attendance card shows");
        // Dialog.hide(null) removes the card at once, without a closing action, so the next lookup
        // cannot find it half closed.
        runStep(() -> descendant(stage().getRoot(), AttendanceScreen.class, a -> true).hide(null));
        assertTrue(waitFor(() -> descendant(stage().getRoot(), AttendanceScreen.class, a -> true) == null, 10));
        // The Town button is matched by its localized text from the bundle key, not by position.
        TextButton townButton = run(() -> descendant(stage().getRoot(), TextButton.class,
                b -> b.getText().toString().equals(GameUtil.getBundle().get("other.home2"))));
        assertNotNull(townButton, "the main screen has a Town button");
        tap(townButton);
        assertTrue(waitFor(() -> game.getScreen() instanceof TownScreen, 20), "the Town button leads to the town");
        return (TownScreen) run(game::getScreen);
    }

    @Test
    @Order(1)
    void eachBuilding_takesItsPrice_andItsResultIsShownAndSaved() throws Exception {
        // the mine: a hero card for gold (grade A) or jewels; the hero gains a grade experience
        app.reward.HeroSlotScreen mine = open(MINE, () -> town.mineDialog);
        // The card's name is "btn_" followed by the slot's stored id, so the stripped name can be
        // put straight into the barSlot query.
        Button card = firstCard(mine);
        String slot = card.getName().replace("btn_", "");
        String heroId = barSlot(slot, "heroId");
        // Grade A heroes' cards are paid in gold, all others in jewels; the first card costs 5000
        // gold or 10 jewels.
        boolean forGold = grade(heroId) == 'A';
        long gold = saved("gold"), jewels = saved("jewel");
        int exp = gradeExp(heroId);
        tap(card);
        assertEquals(forGold ? gold - 5000 : gold, saved("gold"));
        assertEquals(forGold ? jewels : jewels - 10, saved("jewel"));
        // The card's hero gains exactly one grade experience, read back decrypted from its hero
        // row.
        assertEquals(exp + 1, gradeExp(heroId), "one card: one grade experience for that hero");
        // buyCnt is compared as stored, without decrypting.
        assertEquals("1", barSlot(slot, "buyCnt"));
        // Panel 0's counter shows the cards bought out of five.
        assertEquals("1 / 5", run(() -> countLabel(mine, 0)));
        assertEquals(String.format(Locale.KOREA, "%,d", saved("gold")),
                run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
        close(mine);

        // the workshop: its first slot's item for stones, once
        app.reward.ItemSlotScreen workshop = open(WORKSHOP, () -> town.workshopDialog);
        // The buy button of the workshop's first slot, the one sold for stones.
        Button buy = run(() -> workshop.findActor("buyBtn_S"));
        String itemId = run(() -> {
            // the workshop lists its two slots in the order of this query; the first one is sold for stones
            CipherUtil c = CipherUtil.getInstance();
            // Slot ids are stored encrypted, so both are encrypted for the query and the first
            // row's item id is decrypted.
            ResultSet rs = SaveManager.getInstance().queryWhere("barSlot", "id,heroId as itemId,buyCnt",
                    "id in('" + c.encrypt("itemSlot1") + "','" + c.encrypt("itemSlot2") + "')", null);
            assertTrue(rs.next());
            return c.decrypt(rs.getString("itemId"));
        });
        char itemGrade = run(() -> SaveManager.getInstance().getItemTable().w(itemId).getChar("itemGrade"));
        // The stone price follows the item's grade: R costs 2000, M 500, anything else 125; an M
        // item shows "500", an R item "2,000" in the Korean number format.
        int price = itemGrade == 'R' ? 2000 : itemGrade == 'M' ? 500 : 125;
        assertEquals(String.format(Locale.KOREA, "%,d", price), run(() -> priceLabel(buy)));
        long stones = saved("stone");
        int items = itemCount(itemId);
        tap(buy);
        assertEquals(stones - price, saved("stone"));
        assertEquals(items + 1, itemCount(itemId), "the item is in the save");
        // A slot sells once; its button stays disabled after the purchase.
        assertTrue(run(buy::isDisabled), "the slot is sold");
        assertTrue(waitFor(() -> descendant(stage().getRoot(), RewardBoxPanel.class, p -> true) != null, 5),
                "the new item is shown");
        // The new item's box is removed here, since the workshop closes next.
        runStep(() -> descendant(stage().getRoot(), RewardBoxPanel.class, p -> true).hide(null));
        close(workshop);

        // the altar: one relic draw for 110 jewels raises one relic a level, and its bonus counts
        RelicTreasureScreen altar = open(ALTAR, () -> town.altarDialog);
        Map<String, Integer> before = relicLevels();
        jewels = saved("jewel");
        // The altar's draw button is the image button at x 635, y 115.
        tap(relicButton(altar, 635));
        assertTrue(waitFor(() -> altar.popup != null && altar.popup.getStage() != null, 5), "the draw is shown");
        assertEquals(jewels - 110, saved("jewel"));
        Map<String, Integer> after = relicLevels();
        // Exactly one relic must have risen, and by one level; its key is the relic name whose
        // label and quest bonus are then checked.
        String drawn = oneRaised(before, after);
        assertEquals("Lv " + after.get(drawn), run(() -> ((Label) altar.findActor("level_" + drawn)).getText().toString()));
        assertEquals(after.get(drawn), run(() -> app.monster2.QuestManager.getInstance().getLevels().get(drawn)),
                "the relic's bonus counts from now on");
        // The draw's popup is open too, so all windows are closed, not just the altar.
        closeOpenWindows();

        // the sawmill: a spin of the lucky wheel for 30,000 gold; the reward it stops on is saved, the next spin costs more
        LuckyShopScreen sawmill = open(SAWMILL, () -> town.sawmillDialog);
        // Eight spins remain and the first costs 30,000 gold; one spin makes it seven, and the
        // next costs 150,000.
        assertEquals("( 8 / 8 )", run(() -> ((Label) field(sawmill, "stageLabel")).getText().toString()));
        assertEquals("30,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
        gold = saved("gold");
        Map<Character, Long> held = rewardsHeld();
        tap(run(() -> (Actor) field(sawmill, "buyButton")));
        assertEquals(gold - 30000, saved("gold"));
        assertTrue(waitFor(() -> !sawmill.spinning && sawmill.resultPopup != null && sawmill.resultPopup.getStage() != null, 30),
                "the wheel stops and shows its reward");
        String type = run(() -> field(sawmill, "rewardType"));
        int amount = run(() -> field(sawmill, "rewardAmount"));
        // The wheel's icon name maps to the codes rewardsHeld uses; anything not listed counts as
        // hero grade experience.
        char code = type.equals("icon_jewel") ? 'J' : type.equals("icon_treasure") ? 'T' : type.equals("stone") ? 'S'
                : type.startsWith("Color_ICON_Parchment") ? 'O' : type.equals("item_chest") ? 'I' : 'H';
        // Items are counted by rows, so an item reward adds one whatever its amount; for others, a
        // jewel reward of amount 50 must raise the saved jewels by exactly 50.
        assertEquals(code == 'I' ? 1 : amount, rewardsHeld().get(code) - held.get(code), "the reward (" + type + ") is in the save");
        assertEquals(1, (int) run(() -> SaveManager.getInstance().getLuckyCnt()));
        assertEquals("( 7 / 8 )", run(() -> ((Label) field(sawmill, "stageLabel")).getText().toString()));
        assertEquals("150,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
        closeOpenWindows();

        // the dungeon: its monster raised a level for 50 jewels, then a hero sent on a one-hour run
        tap(building(DUNGEON));
        assertTrue(waitFor(() -> town.heroPanel != null && town.heroPanel.getStage() != null, 10), "the dungeon opens");
        app.monster2.DungeonScreen dungeon = town.heroPanel;
        jewels = saved("jewel");
        // The first button in the treasure panel raises the dungeon monster a level, after a
        // confirm board, for 50 jewels.
        tap(run(() -> descendant((Actor) field(dungeon, "treasurePanel"), Button.class, b -> true)));
        confirm();
        assertEquals(jewels - 50, saved("jewel"));
        assertEquals(1, (int) run(() -> SaveManager.getInstance().getDungeonMonsterLevel()));
        // At level 1 the monster has 30,000 HP left, and the next level is offered for 75 jewels.
        assertEquals("30,000", run(() -> ((Label) field(dungeon, "leftHpLabel")).getText().toString()));
        assertEquals("75", run(() -> ((Label) field(dungeon, "buyLabel")).getText().toString()), "the next level costs more");
        // The hero button's name carries the hero's name after "heroBtn_", which textCache turns
        // into the stored id for the hero query.
        Button heroButton = run(() -> descendant((Actor) field(dungeon, "heroPanel"), Button.class,
                b -> b.getName() != null && b.getName().startsWith("heroBtn_")));
        String hero = heroButton.getName().replace("heroBtn_", "");
        tap(heroButton);
        tap(run(() -> (Actor) field(dungeon, "fightButton")));
        assertTrue(waitFor(() -> dungeon.battleWindow != null && dungeon.battleWindow.getStage() != null, 10));
        DungeonSelectScreen setup = dungeon.battleWindow;
        // Choosing monster level 1 shows that the bought level is now offered in the setup window.
        tap(run(() -> setup.findActor("monsterBtn_1")));
        assertEquals("30,000", run(() -> ((Label) field(setup, "hpLabel")).getText().toString()), "the bought level can be chosen");
        // The setup's start button is the button at exactly x 140, y 30.
        tap(run(() -> descendant(setup, Button.class, b -> b.getX() == 140 && b.getY() == 30)));
        // The run is saved once its start time field is no longer empty.
        assertTrue(waitFor(() -> !SaveManager.getInstance().getDungeonPlayField("time").equals(""), 10), "the run is saved");
        assertEquals("1", run(() -> SaveManager.getInstance().getDungeonPlayField("level")));
        assertEquals("0", run(() -> SaveManager.getInstance().getDungeonPlayField("type")), "the first tab: one hour");
        assertEquals("Y", run(() -> {
            ResultSet rs = SaveManager.getInstance().select("hero", "isDungeon", "id='" + GameUtil.textCache.get(hero) + "'");
            assertTrue(rs.next());
            return rs.getString("isDungeon");
        }), "the hero is away in the dungeon");
        assertTrue(waitFor(() -> ((Actor) field(dungeon, "timerGroup")).isVisible(), 10), "the run's clock is shown");
        runStep(() -> dungeon.battleWindow.hide(null));
        // The dungeon's close image sits at exactly x 960, y 585.
        tap(run(() -> descendant(dungeon, com.badlogic.gdx.scenes.scene2d.ui.Image.class, i -> i.getX() == 960 && i.getY() == 585)));
        assertTrue(waitFor(() -> dungeon.getStage() == null, 10), "the dungeon closes");
    }

    @Test
    @Order(2)
    void theMinesCards_costMoreEachTime_sellOutAfterFive_andARefreshFor150JewelsStartsThemOver() throws Exception {
        // The first test already bought this card once, so its price list below starts at the
        // second purchase.
        app.reward.HeroSlotScreen mine = open(MINE, () -> town.mineDialog);
        Button card = firstCard(mine);
        String heroId = barSlot(card.getName().replace("btn_", ""), "heroId");
        boolean forGold = grade(heroId) == 'A';
        String purse = forGold ? "gold" : "jewel";
        // the first card was bought in the first test
        for (long price : forGold ? new long[] {10000, 30000, 50000, 100000} : new long[] {15, 20, 25, 30}) {
            long before = saved(purse);
            tap(card);
            assertEquals(before - price, saved(purse));
        }
        assertEquals("5 / 5", run(() -> countLabel(mine, 0)));
        assertTrue(run(card::isDisabled), "a sold-out card cannot be bought");
        long left = saved(purse);
        int exp = gradeExp(heroId);
        // A tap on the sold-out card must change neither the purse nor the hero's grade
        // experience.
        tap(card);
        assertEquals(left, saved(purse));
        assertEquals(exp, gradeExp(heroId));

        // The refresh image is matched at x 156, y -65 inside the mine.
        Actor refresh = run(() -> descendant(mine, com.badlogic.gdx.scenes.scene2d.ui.Image.class,
                i -> i.getX() == 156 && i.getY() == -65));
        assertNotNull(refresh, "the mine has a refresh button");
        long jewels = saved("jewel");
        tap(refresh);
        confirm();
        // The confirm board must close before the purse is read, or the refresh may not have been
        // paid yet.
        assertTrue(waitFor(() -> GameUtil.boardDialog.getStage() == null, 10));
        assertEquals(jewels - 150, saved("jewel"));
        // Each slot id is encrypted for the query, and all four counts must be back at zero.
        for (String slot : new String[] {"slot1", "slot2", "slot3", "slot4"})
            assertEquals("0", barSlot(run(() -> CipherUtil.getInstance().encrypt(slot)), "buyCnt"), slot + " starts over");
        assertEquals("0 / 5", run(() -> countLabel(mine, 0)));
        Button fresh = firstCard(mine);
        assertFalse(run(fresh::isDisabled), "the new first card can be bought");
        // After the refresh the first card is again at its first price: 5,000 gold for a grade A
        // hero, otherwise 10 jewels.
        assertEquals(grade(barSlot(fresh.getName().replace("btn_", ""), "heroId")) == 'A' ? "5,000" : "10",
                run(() -> priceLabel(fresh)), "at the first price");
    }

    @Test
    @Order(3)
    void theAltarsFreeDraw_isPaidByAWatchedAd_andThenWaitsFourHours() throws Exception {
        RelicTreasureScreen altar = open(ALTAR, () -> town.altarDialog);
        ImageButton claim = run(() -> field(altar, "claimButton"));
        // The save holds no free draw yet in this run, so the claim must be open.
        assertFalse(run(claim::isDisabled), "no free draw taken yet: the claim is open");
        int before = total(relicLevels());
        long jewels = saved("jewel");
        tap(claim);
        // The claim writes a relic time once the server time arrives; until then it reads zero.
        assertTrue(waitFor(() -> SaveManager.getInstance().getRelicTime() > 0, 15), "the free draw is stamped with the server time");
        // The free draw raises one relic a level, so the summed levels grow by exactly one, and no
        // jewels are spent.
        assertTrue(waitFor(() -> total(relicLevelsNow()) == before + 1, 10), "one relic level for free");
        assertEquals(jewels, saved("jewel"));
        assertTrue(run(claim::isDisabled));
        // The timer is read within seconds of the stamp, so it counts down from four hours and
        // shows 03:59 and some seconds.
        assertTrue(waitFor(() -> ((Label) field(altar, "timerLabel")).getText().toString().startsWith("03:59:"), 10),
                () -> "the next free draw is four hours away: " + ((Label) field(altar, "timerLabel")).getText());
    }

    @Test
    @Order(4)
    void theSawmillsReset_costs100Then300Jewels_twiceADay_andStartsThePricesOver() throws Exception {
        LuckyShopScreen sawmill = open(SAWMILL, () -> town.sawmillDialog);
        Button reset = run(() -> field(sawmill, "resetButton"));
        int[] costs = {100, 300};
        // The first reset costs 100 jewels and the second 300; each sets the spin count to zero,
        // the price back to 30,000 and the counter to "( 1 / 2 )" and then "( 0 / 2 )".
        for (int i = 0; i < 2; i++) {
            long jewels = saved("jewel");
            tap(reset);
            confirm();
            assertEquals(jewels - costs[i], saved("jewel"));
            assertEquals(0, (int) run(() -> SaveManager.getInstance().getLuckyCnt()));
            assertEquals("30,000", run(() -> ((Label) field(sawmill, "priceLabel")).getText().toString()));
            assertEquals("( " + (1 - i) + " / 2 )", run(() -> ((Label) field(sawmill, "resetCountLabel")).getText().toString()));
        }
        // After two resets the button stays disabled and the save counts two.
        assertTrue(run(reset::isDisabled), "two resets a day");
        assertEquals(2, (int) run(() -> SaveManager.getInstance().getLuckyInitCnt()));
    }

    @Test
    @Order(5)
    void theDwarfWorkshop_levelsAWorkerUp_forGoldOrJewels_andAddsADwarf() throws Exception {
        app.reward.CastleUpgradeWindow dwarves = open(DWARVES, () -> town.heroDialog);
        Actor stoneDwarf = run(() -> dwarves.findActor("btn_dwarf01"));
        long gold = saved("gold");
        tap(stoneDwarf);
        // The stone dwarf's first level costs 500 gold and the next 1000, so two taps spend 1500
        // in all.
        assertEquals(gold - 500, saved("gold"), "the first level costs defaultBuy");
        assertEquals(1, castleLevel("dwarf01"));
        tap(stoneDwarf);
        assertEquals(gold - 500 - 1000, saved("gold"), "level 1 to 2 costs levelTbl 1's buy");
        assertEquals(2, castleLevel("dwarf01"));
        assertEquals("Lv 2", run(() -> descendant(dwarves.findActor("tbl_dwarf01"), Label.class,
                l -> l.getText().toString().startsWith("Lv ")).getText().toString()));

        long jewels = saved("jewel");
        // count does not run itself on the render thread, so it is wrapped in run here.
        int dwarfRows = run(() -> count("dwarf"));
        // The second dwarf is paid in jewels: 200 for its first level, which also adds one row to
        // the dwarf table.
        tap(run(() -> dwarves.findActor("btn_dwarf02")));
        assertEquals(jewels - 200, saved("jewel"));
        assertEquals(1, castleLevel("dwarf02"));
        assertEquals(dwarfRows + 1, (int) run(() -> count("dwarf")), "a second dwarf joins the workshop");
    }

    @Test
    @Order(6)
    void theDungeonRun_endsByItsTime_andCompletePaysTheGoldAndBonusItsWindowShows_once() throws Exception {
        // the first test's hero on a one-hour run at level 0, started an hour and a minute ago by the save's clock
        runStep(() -> {
            try {
                // Level "0", type "0" (one hour), started 3,660,000 ms ago, which is 61 minutes,
                // so the run is already due; the start time is stored encrypted, as the save holds
                // it.
                SaveManager.getInstance().setDungeonPlay("0", "0", CipherUtil.getInstance().encrypt(Long.toString(System.currentTimeMillis() - 3_660_000)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        tap(building(DUNGEON));
        assertTrue(waitFor(() -> town.heroPanel.getStage() != null, 10), "the dungeon opens");
        app.monster2.DungeonScreen dungeon = town.heroPanel;
        Button complete = run(() -> field(dungeon, "fightButton"));
        // The complete button must be enabled and the save's finish flag set to "Y" before it is
        // tapped.
        assertTrue(waitFor(() -> !complete.isDisabled() && "Y".equals(SaveManager.getInstance().getDungeonPlayField("finish")), 10),
                "the run is over");
        long gold = saved("gold"), jewels = saved("jewel"), stones = saved("stone");
        tap(complete);
        assertTrue(waitFor(() -> dungeon.rewardWindow != null && dungeon.rewardWindow.getStage() != null, 10), "the reward shows");
        // A short play lets the reward window fill in its labels before they are read.
        play(0.3f);
        // The shown gold is in the Korean format, so its commas are removed before parsing:
        // "1,250" gives 1250.
        long shown = Long.parseLong(run(() -> ((Label) field(dungeon.rewardWindow, "leftAmountLabel")).getText().toString()).replace(",", ""));
        assertTrue(shown > 0, "the hero's run earned gold");
        assertEquals(gold + shown, saved("gold"), "the gold the window shows is paid once");
        // the bonus: jewels or stones as its icon shows, or a hero card (no icon, no currency)
        String bonus = run(() -> {
            com.badlogic.gdx.scenes.scene2d.utils.Drawable icon = ((com.badlogic.gdx.scenes.scene2d.ui.Image) field(dungeon.rewardWindow, "rightIcon")).getDrawable();
            return icon == null ? "" : ((com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion)
                    ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) icon).getRegion()).name;
        });
        // With no icon the bonus is a hero card and no currency changes, so its amount is taken as
        // zero.
        long amount = bonus.isEmpty() ? 0 : Long.parseLong(run(() -> ((Label) field(dungeon.rewardWindow, "rightAmountLabel")).getText().toString()));
        assertEquals(jewels + (bonus.equals("icon_jewel") ? amount : 0), saved("jewel"), "a jewel bonus is paid once");
        assertEquals(stones + (bonus.equals("stone") ? amount : 0), saved("stone"), "a stone bonus is paid once");
        // Completing sets the finish flag back to "N", so a new run can start.
        assertEquals("N", run(() -> SaveManager.getInstance().getDungeonPlayField("finish")), "the dungeon is free for the next run");
    }

    /** A test that fails leaves no window open over the town for the next one. */
    @AfterEach
    void closeOpenWindows() throws Exception {
        // The stage's actors are copied into an array first, since each hide(null) removes a
        // window from the list being walked.
        runStep(() -> {
            for (Actor a : stage().getActors().toArray(Actor.class)) if (a instanceof ChatWindowBase) ((Dialog) a).hide(null);
        });
        // Nested windows count too: the wait lasts until none remains anywhere under the stage
        // root.
        assertTrue(waitFor(() -> descendant(stage().getRoot(), ChatWindowBase.class, w -> true) == null, 10),
                () -> "the windows close: " + descendant(stage().getRoot(), ChatWindowBase.class, w -> true));
    }

    // ---- helpers

    static Button building(float[] at) throws Exception {
        // Only top-level stage actors are searched, and the position must match exactly.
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
        tap(building(at));
        assertTrue(waitFor(() -> window.get() != null && window.get().getStage() != null, 10), "the building opens its window");
        // Half a second of play lets the window settle before the test reads or taps inside it.
        play(0.5f);
        return run(window::get);
    }

    static void close(Dialog window) throws Exception {
        runStep(() -> window.hide(null));
        assertTrue(waitFor(() -> window.getStage() == null, 10));
    }

    /** The Done button of the confirm board. */
    static void confirm() throws Exception {
        // Half a second of play after the board shows, and then its done button is tapped through
        // a reflective read.
        assertTrue(waitFor(() -> GameUtil.boardDialog != null && GameUtil.boardDialog.getStage() != null, 10), "a confirm board");
        play(0.3f);
        tap(run(() -> (Actor) field(GameUtil.boardDialog, "doneButton")));
    }

    static Button firstCard(app.reward.HeroSlotScreen mine) throws Exception {
        return run(() -> {
            // The first of the mine's upgrade buttons is the card the tests buy.
            com.badlogic.gdx.utils.Array<Button> buttons = field(mine, "upgradeButtons");
            return buttons.get(0);
        });
    }

    static String countLabel(app.reward.HeroSlotScreen mine, int panel) {
        // The counter is the first label under panel_N whose text ends in " / 5"; with none found
        // the call fails on null.
        return descendant(mine.findActor("panel_" + panel), Label.class, l -> l.getText().toString().endsWith(" / 5"))
                .getText().toString();
    }

    static String priceLabel(Button button) {
        // The price is the first label under the button.
        return descendant(button, Label.class, l -> true).getText().toString();
    }

    static String barSlot(String slot, String column) throws Exception {
        return run(() -> {
            // The slot id goes into the query as given and the column comes back as stored, not
            // decrypted.
            ResultSet rs = SaveManager.getInstance().select("barSlot", column, "id='" + slot + "'");
            assertTrue(rs.next());
            return rs.getString(column);
        });
    }

    static char grade(String storedHeroId) throws Exception {
        // nameCache turns the stored hero id into the name that getHeroData expects.
        return run(() -> SaveManager.getInstance().getHeroData(GameUtil.nameCache.get(storedHeroId)).getChar("gradeType"));
    }

    static int gradeExp(String storedHeroId) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("hero", "gradeExp", "id='" + storedHeroId + "'");
            assertTrue(rs.next());
            // The grade experience is stored encrypted and decrypted before parsing.
            return Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
        });
    }

    static int itemCount(String itemId) throws Exception {
        return run(() -> {
            // Item ids are stored encrypted; each matching row is one owned copy, so the count is
            // the number of copies.
            ResultSet rs = SaveManager.getInstance().select("item", "itemId", "itemId='" + CipherUtil.getInstance().encrypt(itemId) + "'");
            int n = 0;
            while (rs.next()) n++;
            return n;
        });
    }

    static int castleLevel(String id) throws Exception {
        return run(() -> {
            ResultSet rs = SaveManager.getInstance().select("castle", "level", "id='" + CipherUtil.getInstance().encrypt(id) + "'");
            // A castle entry with no row has never been bought and counts as level 0.
            return rs.next() ? Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))) : 0;
        });
    }

    static int count(String table) throws Exception {
        // Unlike its neighbours this does not go through run, so callers must already be on the
        // render thread.
        ResultSet rs = SaveManager.getInstance().select(table, "id", "1=1");
        int n = 0;
        while (rs.next()) n++;
        return n;
    }

    static long saved(String column) throws Exception {
        // Parses the master value that GameRunner reads back; a value that is not a number fails
        // the test.
        return Long.parseLong(savedMaster(column));
    }

    static ImageButton relicButton(RelicTreasureScreen altar, float x) throws Exception {
        // Relic buttons share y 115 and differ by x, so the x alone picks the draw.
        ImageButton b = run(() -> descendant(altar, ImageButton.class, i -> i.getX() == x && i.getY() == 115));
        assertNotNull(b);
        return b;
    }

    static Map<String, Integer> relicLevels() throws Exception {
        return run(TownTest::relicLevelsNow);
    }

    /** Every relic's level as the save holds it (call on the render thread). */
    static Map<String, Integer> relicLevelsNow() {
        try {
            Map<String, Integer> levels = new HashMap<>();
            // Each child of the relic sheet is one relic, whose name is also its castle row id; a
            // relic never drawn gets level 0.
            for (com.badlogic.gdx.utils.JsonValue relic = app.monster2.QuestManager.getInstance().getRelicSheet().child;
                    relic != null; relic = relic.next) {
                ResultSet rs = SaveManager.getInstance().select("castle", "level", "id='" + CipherUtil.getInstance().encrypt(relic.name) + "'");
                levels.put(relic.name, rs.next() ? Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level"))) : 0);
            }
            return levels;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int total(Map<String, Integer> levels) {
        // Sums every relic's level, so one draw shows as a total one higher.
        return levels.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** The one relic whose level rose by one. */
    static String oneRaised(Map<String, Integer> before, Map<String, Integer> after) {
        String raised = null;
        for (String k : after.keySet())
            if (!after.get(k).equals(before.get(k))) {
                // A second changed relic fails here, since the first one already set raised.
                assertEquals(null, raised, "only one relic changes");
                // The change must be exactly one level: 2 before must be 3 after.
                assertEquals(before.get(k) + 1, (int) after.get(k));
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
            // Occupy passes come from SaveManager's count, not from a table sum.
            m.put('O', (long) SaveManager.getInstance().getOccupyPassCnt());
            m.put('T', sum("treasureItem", "cnt"));
            // A hero-card reward adds grade experience to one hero, so the sum over all heroes
            // rises by its amount.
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
            // Null or empty cells add nothing; all others are decrypted and added.
            String v = rs.getString(column);
            if (v != null && !v.isEmpty()) total += Long.parseLong(CipherUtil.getInstance().decrypt(v));
        }
        return total;
    }

    /** {@link #saved} on the render thread. */
    static long master(String column) throws Exception {
        // The master table holds one row; its column is read and decrypted like saved, but without
        // a run wrapper.
        ResultSet rs = SaveManager.getInstance().selectAll("master", column);
        assertTrue(rs.next());
        return Long.parseLong(CipherUtil.getInstance().decrypt(rs.getString(column)));
    }
}
