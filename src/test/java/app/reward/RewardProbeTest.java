package app.reward;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileWriter;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameRunner;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

class RewardProbeTest {
    static void log(Object o) {
        try (FileWriter w = new FileWriter("/tmp/jf_log.txt", true)) { w.write(o + "\n"); } catch (Exception e) {}
    }
    static void actors() throws Exception {
        for (Actor a : run(() -> stage().getActors().toArray())) log("  actor " + a.getClass().getName() + " vis=" + a.isVisible() + " " + a.getX() + "," + a.getY());
    }

    @Test
    void probe() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(5);
                log("attendance " + SaveManager.getInstance().getAttendance());
                log("week " + SaveManager.getInstance().getWeekReward());
                log("idle " + SaveManager.getInstance().getIdleTime() + " ads " + SaveManager.getInstance().getAdsTime());
                SaveManager.getInstance().setIdleTime(System.currentTimeMillis() - 3600_000L);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
        play(3);
        screenshot("/tmp/jf_r1.png");
        actors();
        log("jewel " + run(() -> SaveManager.getInstance().getJewel(false)) + " gold " + run(() -> SaveManager.getInstance().getGoldText(false)));
        OfflineRewardDialog off = run(() -> { for (Actor a : stage().getActors()) if (a instanceof OfflineRewardDialog) return (OfflineRewardDialog) a; return null; });
        tap(off);
        play(1);
        AttendanceScreen att = run(() -> { for (Actor a : stage().getActors()) if (a instanceof AttendanceScreen) return (AttendanceScreen) a; return null; });
        Actor claim = field(att, "claimButton");
        log("claim disabled " + run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) claim).isDisabled()));
        tap(claim);
        play(2);
        screenshot("/tmp/jf_r2.png");
        log("after claim attendance " + run(() -> SaveManager.getInstance().getAttendance()) + " jewel " + run(() -> SaveManager.getInstance().getJewel(false)));
        actors();
    }
}
