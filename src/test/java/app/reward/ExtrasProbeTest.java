package app.reward;

import static app.GameRunner.*;
import static app.reward.ShopTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileWriter;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameRunner;
import app.core.Game;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

class ExtrasProbeTest {
    static void log(Object o) {
        try (FileWriter w = new FileWriter("/tmp/jf_log.txt", true)) { w.write(o + "\n"); } catch (Exception e) {}
    }

    @Test
    void probe() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(2);
                SaveManager.getInstance().addJewel(true, 20000);
                SaveManager.getInstance().addGold(true, 2000000);
                SaveManager.getInstance().setTreasureCount(500);
                QuestManager.getInstance().addTreasureItem("I01", 10);
                QuestManager.getInstance().addTreasureItem("I02", 10);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
        play(1);
        // grow package
        tapAt(320, 680);
        play(1);
        PackageShopScreen grow = top(PackageShopScreen.class);
        log("grow " + grow);
        screenshot("/tmp/jf_e1.png");
        if (grow != null) {
            tap(run(() -> grow.findActor("btn_package29")));
            play(0.5f);
            screenshot("/tmp/jf_e2.png");
            play(2);
            log("bought29 " + run(() -> SaveManager.getInstance().isPackage29Bought()));
            runStep(() -> grow.hide(null));
        }
        // shop events
        tap(run(() -> find("shopDialog")));
        play(1);
        ShopScreen shop = top(ShopScreen.class);
        tap(run(() -> (Actor) field(shop, "tab4Button")));
        play(0.5f);
        screenshot("/tmp/jf_e3.png");
        tap(run(() -> shop.findActor("btn_package32")));
        play(1);
        PackageShopDialog pick = top(PackageShopDialog.class);
        log("pick " + pick);
        screenshot("/tmp/jf_e4.png");
        if (pick != null) {
            for (String id : new String[] {"itemB_L", "itemM_L", "itemS_L", "itemD_L", "itemE_L", "itemP_L"}) {
                tap(run(() -> pick.findActor("itemBtn" + id)));
                play(0.2f);
            }
            screenshot("/tmp/jf_e5.png");
            tap(run(() -> (Actor) field(pick, "buyButton")));
            play(0.5f);
            screenshot("/tmp/jf_e6.png");
            play(2);
            log("pending " + app.game.GameUtil.pendingValue);
            runStep(() -> pick.hide(null));
        }
        runStep(() -> shop.hide(null));
        play(0.5f);
        // relic = SkillShopPage
        tap(run(() -> find("treasureDialog")));
        play(1);
        SkillShopPage relic = top(SkillShopPage.class);
        log("relic " + relic);
        screenshot("/tmp/jf_e7.png");
        if (relic != null) {
            long gold = savedLong("gold");
            tap(run(() -> relic.findActor("btn_1")));
            play(1);
            screenshot("/tmp/jf_e8.png");
            log("relic gold " + gold + " -> " + savedLong("gold"));
            runStep(() -> relic.hide(null));
        }
        // event shop as the event button opens it
        EventShopDialog ev = run(() -> {
            z1.Window.DialogConfig style = new z1.Window.DialogConfig();
            style.titleFont = app.game.Assets.skin;
            style.stageBackground = app.game.GameUtil.getBlackOverlay();
            EventShopDialog d = new EventShopDialog("", style, game, field(game.getScreen(), "dialogs"));
            d.onOpen();
            d.onClose();
            d.show(stage(), null);
            d.setBounds(app.game.Assets.width / 2 - 760 / 2, app.game.Assets.height / 2 - 430 / 2, 760, 430);
            return d;
        });
        play(1);
        screenshot("/tmp/jf_e9.png");
        long gold = savedLong("gold");
        tap(run(() -> ev.findActor("boxGold")));
        play(1);
        screenshot("/tmp/jf_e10.png");
        log("event gold " + gold + " -> " + savedLong("gold") + " cnt " + run(() -> SaveManager.getInstance().getTreasureCount()));
    }
}
