package app.core;

import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.GameRunner;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

class StartTest {

    @Test
    void aFreshSave_loadsIntoTheTutorial_andAFinishedTutorial_intoTheMainScreenWithTheSavedGold() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90), "a fresh save starts in the tutorial");
        assertEquals(0, (int) run(() -> SaveManager.getInstance().getTutorial()));

        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(1);
                SaveManager.getInstance().addGold(true, 1234);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90), "a saved game starts in the main screen");
        assertEquals(SaveManager.getInstance().getGoldText(true), run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
        assertTrue(run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()).contains("1,234"));
    }
}
