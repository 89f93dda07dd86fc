package app.stage;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import app.GameRunner;
import app.core.Game;
import app.monster2.SaveManager;
import app.reward.AttendanceScreen;

class JdProbeTest {
    @Test
    void probe() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("knight=5", "archer=1", "wizard=2");
        runStep(() -> { for (int i = 0; i < 205; i++) SaveManager.getInstance().increaseDefenceWave(); });
        System.out.println("PROBE wave=" + run(() -> SaveManager.getInstance().getMaxWave()) + " login=" + app.game.GameUtil.firstLoginTime);
        String which = "occupy";
        Class<?> type = which.equals("ordeal") ? game.ui.BronzeHitEffect.class : which.equals("occupy") ? game.ui.BronzeStoneEffect.class : game.ui.BronzeSilverEffect.class;
        Actor b = run(() -> descendant(stage().getRoot(), (Class<Actor>) type, a -> true));
        System.out.println("PROBE button " + b);
        tap(b);
        play(2);
        screenshot("/tmp/jd2/p1.png");
        System.out.println("PROBE stage0: " + run(() -> { StringBuilder sb = new StringBuilder(); for (Actor a : stage().getActors()) if (a.isVisible()) sb.append(a.getClass().getSimpleName()).append(' '); return sb.toString(); }));
    
        runStep(() -> { try { SaveManager.getInstance().setUser("u1", "tester"); } catch (Exception e) { throw new IllegalStateException(e); } });
        if (which.equals("occupy")) {
            app.reward.OccupyScreen o = run(() -> descendant(stage().getRoot(), app.reward.OccupyScreen.class, a -> true));
            System.out.println("PROBE occupy " + o + " cnt=" + run(() -> SaveManager.getInstance().getOccupyCnt()) + " date=" + run(() -> SaveManager.getInstance().getOccupyRewardDate()));
            if (o != null) tap(run(() -> (Actor) field(o, "keyButton")));
        }
        if (which.equals("ordeal")) {
            app.reward.OrdealStage o = run(() -> descendant(stage().getRoot(), app.reward.OrdealStage.class, a -> true));
            System.out.println("PROBE ordeal round=" + run(() -> SaveManager.getInstance().getOrdealRound()) + " plays=" + run(() -> SaveManager.getInstance().getOrdealPlayCount()));
            tap(run(() -> (Actor) field(o, "playButton")));
        }
        for (int i = 0; i < 12; i++) {
            play(5);
            System.out.println("PROBE t=" + (i * 5) + " screen=" + run(() -> game.getScreen().getClass().getSimpleName()) + " round=" + run(() -> SaveManager.getInstance().getOrdealRound()) + " last=" + run(() -> SaveManager.getInstance().getLastOrdealRound()));
            screenshot("/tmp/jd2/b" + i + ".png");
        }
        System.out.println("PROBE ordeal round=" + run(() -> SaveManager.getInstance().getOrdealRound()) + " plays=" + run(() -> SaveManager.getInstance().getOrdealPlayCount()));
    }
}
