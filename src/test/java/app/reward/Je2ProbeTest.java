package app.reward;

import static app.GameRunner.*;
import static app.stage.MainScreenTest.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.GameUtil;
import app.monster2.SaveManager;
import app.stage.MainScreen;

class Je2ProbeTest {
    static void p(Object o) { System.out.println("JE2 " + o); }

    @Test
    void probe() throws Exception {
        MainScreen main = mainScreen();
        runStep(() -> {
            try {
                SaveManager.getInstance().addGold(true, 1000000);
                SaveManager.getInstance().addStone(true, 5000);
                GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'U', "", "");
                GameUtil.showItemGradeDialog(null, (app.ui.core.Event) null, 'B', 'N', "", "");
            } catch (Exception e) { throw new IllegalStateException(e); }
        });
        press(run(() -> GameRunner_find("heroDialog")));
        play(1);
        HeroDialog hd = run(() -> (HeroDialog) dialog(main, "heroDialog"));
        Actor info = run(() -> ((com.badlogic.gdx.scenes.scene2d.Group) hd.findActor("tbl_archer")).getChildren().select(a -> a instanceof com.badlogic.gdx.scenes.scene2d.ui.Image && a.getListeners().size > 0).iterator().next());
        press(info);
        play(1);
        HeroUpgradeDialog ud = run(() -> (HeroUpgradeDialog) dialog(main, "heroDetailDialog"));
        p("ud stage " + run(() -> ud.getStage() != null));
        press(run(() -> (Actor) field(ud, "itemTab")));
        play(1);
        p("items " + run(() -> ud.itemMap.keySet()));
        Actor slot = run(() -> (Actor) ud.itemMap.values().iterator().next());
        press(slot);
        play(1);
        ItemDetailPanel ip = run(() -> ud.itemDialog);
        p("ip stage " + run(() -> ip.getStage() != null) + " vis " + run(ip::isVisible));
        press(run(() -> ip.reinforceButton));
        play(1);
        ReinforceWindow rw = run(() -> ip.reinforceDialog);
        p("rw stage " + run(() -> rw.getStage() != null) + " ip vis " + run(ip::isVisible));
        screenshot("/tmp/je2_p1.png");
        Actor cancel = run(() -> descendant(rw, com.badlogic.gdx.scenes.scene2d.ui.TextButton.class, b -> b.getText().toString().equals(GameUtil.localize("other.cancel"))));
        p("K " + run(() -> { try { return String.valueOf(((x1.ActorMembers) ip).K()); } catch (Throwable t) { return t.toString(); } }));
        p("PRESS");
        press(cancel);
        play(1);
        p("after cancel rw stage " + run(() -> rw.getStage() != null) + " ip stage " + run(() -> ip.getStage() != null) + " ip vis " + run(ip::isVisible));
        screenshot("/tmp/je2_p2.png");
    }

    static Actor GameRunner_find(String n) { return app.GameRunner.find(n); }
}
