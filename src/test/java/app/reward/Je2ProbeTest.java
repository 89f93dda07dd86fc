package app.reward;

import static app.GameRunner.*;
import static app.stage.MainScreenTest.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;

class Je2ProbeTest {
    static void p(Object o) { System.out.println("JE2 " + o); }

    @Test
    void probe() throws Exception {
        MainScreen main = mainScreen();
        runStep(() -> HeroesTest.add(() -> {
            SaveManager.getInstance().addGold(true, 5_000_000);
            SaveManager.getInstance().addJewel(true, 5_000);
            GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'L', "itemB_L", "");
        }));
        String id = run(() -> { app.db.ResultSet rs = SaveManager.getInstance().query("item", "id", "1=1"); rs.next(); return rs.getString("id"); });
        runStep(() -> HeroesTest.add(() -> SaveManager.getInstance().execute("update item set level=? where id=?", CipherUtil.getInstance().encrypt("11"), id)));
        // hero book
        press(run(() -> app.GameRunner.<Actor>find("heroBookBtn")));
        play(1);
        HeroBookScreen book = run(() -> (HeroBookScreen) dialog(main, "heroBookDialog"));
        p("book " + run(() -> book.getStage() != null));
        screenshot("/tmp/je2_book.png");
        press(run(() -> book.<Actor>findActor("heroPanel_archer")));
        play(1);
        HeroUpgradeDialog ud = run(() -> (HeroUpgradeDialog) dialog(main, "heroDetailDialog"));
        p("ud " + run(() -> ud.getStage() != null) + " book vis " + run(book::isVisible));
        press(run(() -> ud.itemTab));
        play(1);
        press(run(() -> ud.itemMap.get(id)));
        play(1);
        ItemDetailPanel ip = run(() -> ud.itemDialog);
        press(run(() -> ip.transcendButton));
        play(1);
        OptionUpgradeDialog od = run(() -> ip.transcendDialog);
        p("od " + run(() -> od != null && od.getStage() != null));
        screenshot("/tmp/je2_opt.png");
        press(run(() -> od.<Actor>findActor("addBtn_1")));
        play(1);
        press(run(() -> (Actor) field(GameUtil.boardDialog, "doneButton")));
        play(1);
        p("tsOp1 " + run(() -> { app.db.ResultSet rs = SaveManager.getInstance().query("item", "tsOp1", "id='" + id + "'"); rs.next(); return CipherUtil.getInstance().decrypt(rs.getString("tsOp1")); }));
        screenshot("/tmp/je2_opt2.png");
        runStep(() -> od.hide(null));
        runStep(() -> ip.hide(null));
        runStep(() -> ud.V1(null));
        play(1);
        p("book back " + run(() -> book.isVisible() && book.getStage() != null));
        back();
        play(1);
        // relic / treasure
        press(run(() -> app.GameRunner.<Actor>find("treasureDialog")));
        play(1);
        SkillShopPage sp = run(() -> (SkillShopPage) dialog(main, "treasureDialog"));
        p("sp " + run(() -> sp.getStage() != null));
        press(run(() -> sp.<Actor>findActor("itemImg_I05")));
        play(1);
        p("info " + run(() -> sp.detailDialog != null && sp.detailDialog.getStage() != null));
        screenshot("/tmp/je2_info.png");
    }
}
