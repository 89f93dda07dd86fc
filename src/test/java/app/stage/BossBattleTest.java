package app.stage;

import static app.GameRunner.field;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static app.stage.BattleTestSupport.find;
import static app.stage.BattleTestSupport.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.monster.DragonBoss;
import app.monster2.SaveManager;
import app.reward.CouponScreen;
import app.reward.DragonBattleScreen;
import app.reward.GameOverScreen;

/** The dragon boss as the player reaches it: main screen boss button, its dialog, the fight, and the scored result. */
class BossBattleTest {

    @Test
    void theDragonBoss_isFoughtFromTheMainScreen_andItsDamageScoreIsShownAndSaved() throws Exception {
        Game game = BattleTestSupport.startInMainScreen("knight=5", "archer=1", "wizard=2");
        MainScreen main = (MainScreen) game.getScreen();
        // The dragon boss opens after defence wave 150 (DragonBattleScreen.isWaveCleared): a player who got there, with ten jewels.
        GameRunner.runChecked(() -> {
            // 150 calls on a fresh save bring the cleared defence wave to 150, the point from
            // which the dragon boss opens.
            for (int i = 0; i < 150; i++) SaveManager.getInstance().increaseDefenceWave();
            SaveManager.getInstance().addJewel(true, 10);
        });
        assertEquals(10, saved("bossCnt"), "a fresh save has its ten boss plays");
        assertEquals(0, saved("bossScore"));

        tap(field(main, "bossButton"));
        assertTrue(waitFor(() -> find(main.stage.getRoot(), DragonBattleScreen.class) != null, 30), "the boss button opens the dragon dialog");
        DragonBattleScreen dialog = run(() -> find(main.stage.getRoot(), DragonBattleScreen.class));
        Actor play = field(dialog, "playButton");
        // The play button stays disabled until the wave condition holds, so the test polls for it.
        assertTrue(waitFor(() -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) play).isDisabled(), 30), "play is open past wave 150");

        // The dialog sells a touch box for the battle at two jewels.
        Group box = run(() -> dialog.findActor("btn_touchBoxA"));
        tap(box);
        // The ten jewels added above, minus the box's two, leave eight.
        assertEquals(8, saved("jewel"));
        // A bought box loses its image and its button is disabled.
        assertTrue(run(() -> box.findActor("img_touchBoxA") == null && ((com.badlogic.gdx.scenes.scene2d.ui.Button) box).isDisabled()), "the box shows as bought");

        // Without a player name, play asks for one first (CouponScreen in mode 'R'); the player types it and sends it.
        tap(play);
        assertTrue(waitFor(() -> find(main.stage.getRoot(), CouponScreen.class) != null, 30), "play asks for a player name");
        CouponScreen nameDialog = run(() -> find(main.stage.getRoot(), CouponScreen.class));
        runStep(() -> nameDialog.inputField.setText("dragonSlayer"));
        // The player taps Enter where it shows inside the name window.
        com.badlogic.gdx.math.Rectangle enter = run(() -> {
            Actor submit = field(nameDialog, "submitButton");
            com.badlogic.gdx.math.Vector2 p = submit.localToStageCoordinates(new com.badlogic.gdx.math.Vector2());
            com.badlogic.gdx.math.Rectangle r = new com.badlogic.gdx.math.Rectangle(p.x, p.y, submit.getWidth(), submit.getHeight());
            com.badlogic.gdx.math.Rectangle w = new com.badlogic.gdx.math.Rectangle(nameDialog.getX(), nameDialog.getY(), nameDialog.getWidth(), nameDialog.getHeight());
            com.badlogic.gdx.math.Intersector.intersectRectangles(r, w, r);
            return r;
        });
        GameRunner.tapAt(enter.x + enter.width / 2, enter.y + enter.height / 2);
        assertTrue(waitFor(() -> SaveManager.getInstance().hasUserId(), 30), "the name is registered");

        tap(play);
        assertTrue(waitFor(() -> game.getScreen() instanceof BossStage, 60), "play starts the dragon boss battle");
        BossStage battle = (BossStage) game.getScreen();
        // Starting the battle spends one of the ten plays, leaving nine.
        assertEquals(9, saved("bossCnt"), "the battle uses one of the day's plays");

        // The heroes hit the dragon until its attacks bring the castle down; the damage dealt is the score.
        assertTrue(waitFor(() -> field(battle, "resultPopup") != null, 180), "the battle ends with its result");
        DragonBoss dragon = field(battle, "bossUnit");
        long score = run(dragon::getTotalDamage);
        assertTrue(score > 0, "the heroes damaged the dragon");
        assertTrue(run(() -> app.game.GameUtil.hudPanel.getValue()) <= 0, "the castle fell");
        GameOverScreen result = field(battle, "resultPopup");
        String scoreText = String.format(Locale.KOREA, "%,d", score);
        assertNotNull(run(() -> findLabel(result, scoreText)), "the result shows the total score " + scoreText);
        // A fresh save's best score is 0, so this first score must become the saved best.
        assertEquals(score, saved("bossScore"), "the score is saved as the best boss score");

        // The result goes back to the main screen, whose dragon dialog shows the saved best score and the plays left.
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 60), "the result returns to the main screen");
        MainScreen back = (MainScreen) game.getScreen();
        // A second of play lets the new main screen settle before its boss button is tapped.
        GameRunner.play(1);
        tap(field(back, "bossButton"));
        assertTrue(waitFor(() -> find(back.stage.getRoot(), DragonBattleScreen.class) != null, 30));
        DragonBattleScreen again = run(() -> find(back.stage.getRoot(), DragonBattleScreen.class));
        assertNotNull(run(() -> findLabel(again, scoreText)), "the dialog shows the best score");
        // The inner spaces belong to the label's text; only outer padding is trimmed.
        assertNotNull(run(() -> findLabel(again, "( 9 / 10 )")), "the dialog shows the plays left");
    }

    private static Label findLabel(Group group, String text) {
        for (Actor a : group.getChildren()) {
            // The text is trimmed before comparing, so labels padded with outer spaces still
            // match.
            if (a instanceof Label && ((Label) a).getText().toString().trim().equals(text)) return (Label) a;
            if (a instanceof Group) {
                Label found = findLabel((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
