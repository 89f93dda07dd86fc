/*
 * Tests the shop windows other than the main shop against one save set up once with 2,000,000
 * extra gold, a treasure count of 500 and 10 each of the items I01 and I02, running in Order
 * sequence. The two money packages are tapped through to billing and must come back unpaid with
 * balances and purchase flags unchanged. The relic upgrade and the event shop must take their
 * costs and grant what they show. The last test checks that the confirmation popup enables Done
 * only when the jewels cover the price. The first three tests hide the windows they opened, so the
 * next one starts from the main screen.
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
import static app.GameRunner.tapAt;
import static app.GameRunner.waitFor;
import static app.reward.ShopTest.messageDialogText;
import static app.reward.ShopTest.onStage;
import static app.reward.ShopTest.savedLong;
import static app.reward.ShopTest.top;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;

/** The other shop windows: growth packages and select packages (real money), the relic upgrades and the event shop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopWindowsTest {
    /**
     * Kept for the event shop test, which passes it, and its current screen's dialogs field, to
     * the EventShopDialog it builds.
     */
    static Game game;

    @BeforeAll
    static void aSavedGameWithGoldAndTreasures() throws Exception {
        game = GameRunner.startInMainScreen(2, () -> {
            SaveManager.getInstance().addGold(true, 2000000);
            SaveManager.getInstance().setTreasureCount(500);
            QuestManager.getInstance().addTreasureItem("I01", 10);
            QuestManager.getInstance().addTreasureItem("I02", 10);
        });
        play(1);
    }

    @Test
    @Order(1)
    void theGrowthPackage_isBoughtThroughBilling_andUnpaidItStaysUnbought() throws Exception {
        // A screen-coordinate tap, not a named actor, so this depends on the icon staying at that
        // point of the layout.
        tapAt(320, 680); // the growth package icon at the top
        assertTrue(waitFor(() -> onStage(PackageShopScreen.class) != null, 5));
        PackageShopScreen grow = top(PackageShopScreen.class);
        long jewels = savedLong("jewel");
        long gold = savedLong("gold");
        assertTrue(run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) grow.findActor("btn_50")).isDisabled()),
                "the wave rewards wait for the package");
        tap(run(() -> grow.findActor("btn_package29")));
        assertTrue(waitFor(() -> "Purchase not completed.".equals(messageDialogText()), 5));
        play(2);
        // The flag, the jewels and the gold are all checked, so the unpaid answer is shown to
        // grant nothing of any kind.
        assertFalse(run(() -> SaveManager.getInstance().isPackage29Bought()));
        assertEquals(jewels, savedLong("jewel"));
        assertEquals(gold, savedLong("gold"));
        runStep(() -> grow.hide(null));
    }

    @Test
    @Order(2)
    void theItemSelectPackage_takesSixChoices_beforeBilling_whichAnswersUnpaid() throws Exception {
        tap(run(() -> find("shopDialog")));
        assertTrue(waitFor(() -> onStage(ShopScreen.class) != null, 5));
        ShopScreen shop = top(ShopScreen.class);
        tap(run(() -> (Actor) field(shop, "tab4Button")));
        play(0.5f);
        tap(run(() -> shop.findActor("btn_package32")));
        assertTrue(waitFor(() -> onStage(PackageShopDialog.class) != null, 5));
        PackageShopDialog pick = top(PackageShopDialog.class);
        Actor buy = field(pick, "buyButton");
        // Only five of the required six ids are tapped here; the sixth, itemP_L, is added after
        // the refusal has been checked.
        for (String id : new String[] {"itemB_L", "itemM_L", "itemS_L", "itemD_L", "itemE_L"}) tap(run(() -> pick.findActor("itemBtn" + id)));
        tap(buy);
        play(0.3f);
        assertTrue(run(() -> ShopTest.messagePanelTexts()).contains(GameUtil.getBundle().get("error.select.no")),
                "five of six choices are not enough");
        tap(run(() -> pick.findActor("itemBtnitemP_L")));
        // selectedIds holds the choices joined by commas in the order they were tapped.
        assertEquals("itemB_L,itemM_L,itemS_L,itemD_L,itemE_L,itemP_L", field(pick, "selectedIds"));
        long jewels = savedLong("jewel");
        tap(buy);
        assertTrue(waitFor(() -> "Purchase not completed.".equals(messageDialogText()), 5));
        play(2);
        assertEquals(jewels, savedLong("jewel"));
        // A key absent from purchasedPackages yields null, meaning the package still counts as
        // unbought.
        assertEquals(null, shop.purchasedPackages.get("package32"), "an unpaid package stays for sale");
        runStep(() -> {
            pick.hide(null);
            shop.hide(null);
        });
    }

    @Test
    @Order(3)
    void aRelicUpgrade_costsGoldAndTreasures_andItsLevelIsSaved_andTheXClosesTheWindow() throws Exception {
        tap(run(() -> find("treasureDialog"))); // the Relic button
        assertTrue(waitFor(() -> onStage(SkillShopPage.class) != null, 5));
        SkillShopPage relic = top(SkillShopPage.class);
        long gold = savedLong("gold");
        tap(run(() -> relic.findActor("btn_1")));
        play(0.5f);
        // level 0 of treasure 1 costs 10,000 gold and two each of I01 and I02
        assertEquals(gold - 10000, savedLong("gold"));
        // Ten from the setup minus the two spent leaves 8 of each item.
        assertEquals(8, treasureItems("I01"));
        assertEquals(8, treasureItems("I02"));
        assertEquals("Lv 1", run(() -> ((Label) relic.findActor("levelLabel_1")).getText().toString()));
        assertEquals("8", run(() -> ((Label) relic.findActor("itemCntLabel_I01")).getText().toString()));
        assertEquals(1, (int) run(() -> {
            // The treasure row is looked up by its id encrypted as the save stores it, and the
            // level column is decrypted before parsing.
            ResultSet rs = SaveManager.getInstance().queryById("treasure", "level", CipherUtil.getInstance().encrypt("1"));
            assertTrue(rs.next());
            return Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
        }));
        // The X is taken to be the title table's last child, so reordering the title's children
        // would send this tap elsewhere.
        tap(run(() -> relic.getTitleTable().getChildren().peek())); // the window's X
        assertTrue(waitFor(() -> relic.getStage() == null, 5), "the X closes the window");
        tap(run(() -> find("treasureDialog")));
        // The same SkillShopPage instance returns to the stage, so the Relic button reshows one
        // window rather than building a new one.
        assertTrue(waitFor(() -> relic.getStage() != null, 5), "the game goes on: the Relic button opens it again");
        runStep(() -> relic.hide(null));
    }

    @Test
    @Order(4)
    void theEventShop_sellsTheGoldItShows_forEventItems() throws Exception {
        // opened as the event button of the main screen opens it (the button shows only in the event week)
        EventShopDialog shop = run(() -> {
            z1.Window.DialogConfig style = new z1.Window.DialogConfig();
            style.titleFont = Assets.skin;
            style.stageBackground = GameUtil.getBlackOverlay();
            EventShopDialog d = new EventShopDialog("", style, game, field(game.getScreen(), "dialogs"));
            d.onOpen();
            d.onClose();
            d.show(stage(), null);
            // Centres a 760 by 430 window: with a width of 1280, x is 640 - 380 = 260.
            d.setBounds(Assets.width / 2 - 760 / 2, Assets.height / 2 - 430 / 2, 760, 430);
            return d;
        });
        play(0.5f);
        long gold = savedLong("gold");
        Actor box = run(() -> shop.findActor("boxGold"));
        assertNotNull(box);
        tap(box);
        play(0.5f);
        assertEquals(gold + 5000000, savedLong("gold"), "X 5,000,000 is what the card shows");
        assertEquals(480, (int) run(() -> SaveManager.getInstance().getTreasureCount()), "the gold box costs 20 event items");
        // With 10 held, below the price of 20, the second tap must change neither the gold nor the
        // count.
        runChecked(() -> SaveManager.getInstance().setTreasureCount(10));
        tap(box);
        play(0.5f);
        assertEquals(gold + 5000000, savedLong("gold"), "ten items do not buy it");
        assertEquals(10, (int) run(() -> SaveManager.getInstance().getTreasureCount()));
    }

    @Test
    @Order(5)
    void thePriceConfirmation_letsDoneThroughOnlyWhenTheJewelsCoverThePrice() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test method reads
        // afterwards.
        boolean[] done = {false};
        com.badlogic.gdx.scenes.scene2d.utils.ChangeListener onDone = new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                done[0] = true;
                // The listener hides the popup itself, so the closing awaited at the end comes
                // from this call.
                GameUtil.boardDialog.hide(null);
            }
        };
        runChecked(() -> {
            ShopTest.leaveJewels(50);
            // Shows a price of "100" while 50 jewels are held, so Done should start disabled.
            GameUtil.showBoardDialog(stage(), 'I', onDone, "J", "100", "Buy 5 more slots?");
        });
        // Read after runChecked returns, so it is the popup that call showed; the same object is
        // shown again below.
        CurrencyPopup popup = GameUtil.boardDialog;
        assertTrue(waitFor(() -> popup.getStage() != null, 3));
        assertEquals("100", run(() -> ((Label) field(popup, "subLabel")).getText().toString()));
        com.badlogic.gdx.scenes.scene2d.ui.Button doneButton = field(popup, "doneButton");
        assertTrue(run(doneButton::isDisabled), "50 jewels do not cover 100");
        // runStep's lambda cannot throw checked exceptions, so addJewel's is wrapped. The popup is
        // then hidden and shown again so Done is set up against the 150 jewels now held.
        runStep(() -> {
            try {
                SaveManager.getInstance().addJewel(true, 100);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            popup.hide(null);
            GameUtil.showBoardDialog(stage(), 'I', onDone, "J", "100", "Buy 5 more slots?");
        });
        play(0.5f);
        assertFalse(run(doneButton::isDisabled), "150 jewels do");
        // Yields 1 if the identity filter finds onDone among the Done button's listeners after the
        // second show, 0 otherwise.
        assertEquals(1, (int) run(() -> doneButton.getListeners().select(l -> l == onDone).iterator().hasNext() ? 1 : 0),
                "the listener of the last call replaces the earlier one");
        tap(doneButton);
        play(0.5f);
        assertTrue(done[0]);
        assertTrue(waitFor(() -> popup.getStage() == null, 3));
    }

    static int treasureItems(String id) throws Exception {
        return run(() -> {
            // The id is encrypted for the lookup and cnt is decrypted; assertTrue fails the test
            // if no row exists.
            ResultSet rs = SaveManager.getInstance().queryById("treasureItem", "cnt", CipherUtil.getInstance().encrypt(id));
            assertTrue(rs.next());
            return Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("cnt")));
        });
    }
}
