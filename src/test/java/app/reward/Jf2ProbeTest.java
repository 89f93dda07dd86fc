package app.reward;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.stage.MainScreen;

class Jf2ProbeTest {
    @Test
    void probe() throws Exception {
        MainScreen main = app.stage.MainScreenTest.mainScreen();
        Actor att = run(() -> app.stage.MainScreenTest.dialog(main, "attendanceDialog"));
        if (att != null) runStep(() -> ((ChatWindowBase) att).hide(null));
        play(1);
        Actor el = run(() -> descendant(stage().getRoot(), game.ui.BronzeSilverEffect.class, a -> true));
        System.out.println("JF2 el=" + el + " " + el.getWidth() + "x" + el.getHeight());
        tap(el);
        assertTrue(waitFor(() -> descendant(stage().getRoot(), ExpeditionScreen.class, a -> a.getStage() != null) != null, 5), "expedition opens");
        ExpeditionScreen ex = run(() -> descendant(stage().getRoot(), ExpeditionScreen.class, a -> true));
        Actor flag = run(() -> ex.findActor("1"));
        System.out.println("JF2 flag=" + flag + " round=" + app.monster2.SaveManager.getInstance().getExpeditionRound() + " type=" + app.monster2.SaveManager.getInstance().getExpeditionType());
        if (flag != null) tap(flag);
        play(1);
        RewardDialog2 d = run(() -> descendant(stage().getRoot(), RewardDialog2.class, a -> true));
        System.out.println("JF2 d=" + d + (d == null ? "" : " labels=" + run(() -> RewardsTest.labels(d)).replace('\n', '|') + " playDisabled=" + run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) field(d, "playButton")).isDisabled())));
        screenshot("/tmp/jf2_e1.png");
    }
}
