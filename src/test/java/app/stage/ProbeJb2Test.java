package app.stage;

import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.GameRunner;
import app.core.Game;

class ProbeJb2Test {
    @Test
    void probe() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("knight=5");
        runStep(() -> game.setScreen(new BattleStage(game, 300)));
        BattleStage battle = (BattleStage) game.getScreen();
        assertTrue(waitFor(() -> BattleTestSupport.liveMonsters() > 3, 60));
        runStep(() -> {
            com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle st = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle();
            com.badlogic.gdx.scenes.scene2d.ui.ProgressBar bar = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar(0, 3, 0.1f, false, st);
            bar.setPosition(500, 300);
            battle.monsterLayer.addActor(bar);
        });
        float e0 = run(() -> battle.elapsed);
        GameRunner.play(2f);
        assertTrue(run(() -> battle.elapsed) > e0 + 0.5f, "still rendering " + e0 + " " + run(() -> battle.elapsed) + " pause=" + app.game.GameUtil.pauseFlag + " screen=" + run(() -> game.getScreen()));
    }
}
