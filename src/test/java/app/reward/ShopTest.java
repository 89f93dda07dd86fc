package app.reward;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameRunner;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

class ShopTest {

    @Test
    void probe() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90));
        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(2);
                SaveManager.getInstance().addJewel(true, 5000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 90));
        play(2);
        Actor shopBtn = run(() -> find("shopDialog"));
        tap(shopBtn);
        play(1);
        screenshot("/tmp/jf_t1.png");
        System.out.println("jewel before " + run(() -> SaveManager.getInstance().getJewel(false)));
        tap(run(() -> find("btn_boxHero1")));
        play(2);
        screenshot("/tmp/jf_t2.png");
        System.out.println("jewel after hero box " + run(() -> SaveManager.getInstance().getJewel(false)));
        for (Actor a : run(() -> stage().getActors().toArray())) System.out.println("actor " + a.getClass().getName() + " " + a.isVisible());
    }
}
