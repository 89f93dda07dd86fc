package app.reward;

import static app.GameRunner.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.GameRunner;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;

class JeExploreTest {
    static Actor find(Group g, String name) {
        for (Actor a : g.getChildren()) {
            if (name.equals(a.getName())) return a;
            if (a instanceof Group) { Actor r = find((Group) a, name); if (r != null) return r; }
        }
        return null;
    }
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
        Actor heroBtn = run(() -> find(stage.getRoot(), "heroDialog"));
        System.out.println("JE heroBtn " + heroBtn);
        screenshot("/tmp/je_t1.png");
        tap(heroBtn);
        play(1);
        screenshot("/tmp/je_t2.png");
        Actor lv = run(() -> find(stage.getRoot(), "btn_archer"));
        System.out.println("JE btn_archer " + lv + " " + (lv == null ? "" : lv.getClass()));
        System.out.println("JE gold before " + run(() -> SaveManager.getInstance().getGold(false)));
        System.out.println("JE hit " + run(() -> { com.badlogic.gdx.math.Vector2 p = lv.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(lv.getWidth()/2, lv.getHeight()/2)); Actor h = stage.hit(p.x, p.y, true); return p + " " + h + " " + (h==null?"":h.getClass()+" "+h.getParent()); }));
        System.out.println("JE checked before " + run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) lv).isChecked()) + " listeners " + run(() -> lv.getListeners().toString()));
        tap(lv);
        System.out.println("JE checked after " + run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) lv).isChecked()));
        play(1);
        System.out.println("JE gold after " + run(() -> SaveManager.getInstance().getGold(false)));
        Actor lvl = run(() -> find(stage.getRoot(), "level_archer"));
        System.out.println("JE level label " + lvl);
    }
}
