package app.stage;

import org.junit.jupiter.api.Test;

class Jc2ProbeTest {
    @Test
    void probe() throws Exception {
        BattleTestSupport.startInMainScreen("knight=5", "archer=1", "wizard=2");
        app.GameRunner.runStep(() -> { for (int i = 0; i < 301; i++) app.monster2.SaveManager.getInstance().increaseDefenceWave();
            try { String[] r = app.game.GameUtil.serverClient.requestSaveData("jc2", 0).split(","); app.monster2.SaveManager.getInstance().setUser(r[1], r[2]); } catch (Exception e) { throw new RuntimeException(e); } });
        app.GameRunner.play(2);
        new ProcessBuilder("bash", "-c", "rm -rf /tmp/run_jc2; mkdir -p /tmp/run_jc2; cp -r sdefence localserver prefs /tmp/run_jc2/").inheritIO().start().waitFor();
    }
}
