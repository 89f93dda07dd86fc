package app.reward;

import static app.GameRunner.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.GameRunner;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;

class JeExploreTest {
    @Test
    void explore() throws Exception {
        Game game = GameRunner.start();
        waitFor(() -> game.getScreen() instanceof app.stage.TutorialScreen, 90);
        runStep(() -> {
            try {
                SaveManager.getInstance().setTutorial(2);
                SaveManager.getInstance().addGold(true, 100000);
            } catch (Exception e) { throw new IllegalStateException(e); }
            game.setScreen(new LoadingScene(game));
        });
        waitFor(() -> game.getScreen() instanceof MainScreen, 90);
        play(2);
        Stage stage = run(GameRunner::stage);
        tap(run(() -> find("heroDialog")));
        play(1);
        Actor hd = run(() -> (Actor) ((com.badlogic.gdx.utils.ObjectMap) field(game.getScreen(), "dialogs")).get("heroDialog"));
        System.out.println("JE hd visible " + run(() -> hd.isVisible()) + " stage " + run(() -> hd.getStage()));
        Actor info = run(() -> ((com.badlogic.gdx.scenes.scene2d.Group) find("tbl_archer")).getChildren().get(4));
        System.out.println("JE info " + info);
        runStep(() -> ((HeroDialog) hd).showHeroList("archer", '1', 'A'));
        runStep(() -> hd.setVisible(false));
        play(1);
        Actor ud = run(() -> (Actor) ((com.badlogic.gdx.utils.ObjectMap) field(game.getScreen(), "dialogs")).get("heroDetailDialog"));
        System.out.println("JE ud " + ud + " stage " + run(() -> ud.getStage()));
        screenshot("/tmp/je_t1.png");
        // the X
        System.out.println("JE hit X " + run(() -> { com.badlogic.gdx.math.Vector2 p = stage.screenToStageCoordinates(new com.badlogic.gdx.math.Vector2(1112, 78)); Actor h = stage.hit(p.x, p.y, true); return h + " " + (h == null ? "" : h.getClass() + " parent " + h.getParent()); }));
        touchAt(1112, 78);
        play(1);
        System.out.println("JE after X: ud stage " + run(() -> ud.getStage()) + " hd visible " + run(() -> hd.isVisible()) + " hd stage " + run(() -> hd.getStage()));
        screenshot("/tmp/je_t2.png");
    }
}
