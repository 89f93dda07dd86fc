package app.reward;

import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.waitFor;
import static app.stage.MainScreenTest.assertOpen;
import static app.stage.MainScreenTest.dialog;
import static app.stage.MainScreenTest.mainScreen;
import static app.stage.MainScreenTest.press;
import static app.stage.MainScreenTest.pressAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.core.Game;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.stage.MainScreen;
import app.stage.TownScreen;

/** The hints after the first deployment: the finished first quest, its reward, and the walk through the town. */
class TutorialOverlayTest {

    @Test
    void theFirstQuestsHints_claimItsReward_andLeadThroughTheTownBackToTheMainScreen() throws Exception {
        Game game = (Game) GameRunner.start();
        MainScreen main = mainScreen();
        // A fresh save starts at tutorial step 2. Each hint below raises it by one, and the test
        // checks 3, 4 and 5 as the hints go by.
        assertEquals(2, (int) run(() -> SaveManager.getInstance().getTutorial()));
        // the tutorial pays nothing: the gold for a level-up is what the first battles earn
        run(() -> SaveManager.getInstance().addGold(true, 1000));

        // The first main quest: one hero level-up, done in the deployment window.
        press(run(() -> GameRunner.<Actor>find("heroDialog")));
        assertOpen(() -> dialog(main, "heroDialog"), HeroDialog.class, "hero");
        long gold = gold();
        press(run(() -> dialog(main, "heroDialog").<Actor>findActor("btn_archer")));
        // The gold falls only after the press is handled, so the test polls for up to 3 s instead
        // of reading it at once.
        assertTrue(waitFor(() -> gold() < gold, 3), "the level-up costs gold");
        assertTrue(run(() -> QuestManager.getInstance().isQuestComplete()), "and completes the quest");

        // The next visit of the main screen points at the quest window.
        pressAt(60, 675);
        assertTrue(waitFor(() -> game.getScreen() instanceof TownScreen, 5));
        pressAt(60, 675);
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen && game.getScreen() != main, 5));
        MainScreen again = (MainScreen) run(game::getScreen);
        // Half a second of play gives the new main screen time to open its hint overlay before the
        // overlay is looked up.
        play(0.5f);
        TutorialOverlay hints = run(() -> (TutorialOverlay) dialog(again, "tutorialDialog"));
        // The same overlay object carries the next hints too (tutorial5_2, tutorial6), so the
        // later checks read it again.
        assertTrue(hints != null && run(() -> hints.getStage() != null), "a hint shows for the finished quest");
        assertEquals(3, (int) run(() -> SaveManager.getInstance().getTutorial()));
        assertEquals(GameUtil.getBundle().get("tutorial5_1"), text(hints));
        tapFinger(hints);
        assertOpen(() -> dialog(again, "questDialog"), QuestDialog.class, "quest hint's");
        assertEquals(GameUtil.getBundle().get("tutorial5_2"), text(hints));
        long before = gold();
        tapFinger(hints);
        assertTrue(waitFor(() -> gold() == before + 500, 3), "the finger on the reward button claims the quest's 500 gold");
        assertTrue(waitFor(() -> hints.getParent() == null, 3), "and the hint closes");

        // Closing the quest window (the next quest is the town's) sends the player to the town.
        QuestDialog quests = run(() -> (QuestDialog) dialog(again, "questDialog"));
        app.stage.MainScreenTest.back();
        // The town hint only shows once the quest window has left the stage, so both conditions
        // are awaited together.
        assertTrue(waitFor(() -> quests.getParent() == null && hints.getStage() != null, 3), "the town hint shows");
        assertEquals(4, (int) run(() -> SaveManager.getInstance().getTutorial()));
        assertEquals(GameUtil.getBundle().get("tutorial6"), text(hints));
        tapFinger(hints);
        assertTrue(waitFor(() -> game.getScreen() instanceof TownScreen, 5), "the finger on the town button opens the town");

        // The town's own hints: a tap on the message, then the finger through the buildings, back to the castle.
        TownScreen town = (TownScreen) run(game::getScreen);
        // The town keeps its hint overlay in the field summonDialog, which is read by reflection.
        TutorialOverlay townHints = run(() -> field(town, "summonDialog"));
        assertTrue(run(() -> townHints != null && townHints.getStage() != null), "the town shows its hints");
        assertEquals(5, (int) run(() -> SaveManager.getInstance().getTutorial()));
        assertEquals(GameUtil.getBundle().get("tutorial7"), text(townHints));
        tapPanel(townHints);
        // The keys follow the order in which the town's finger hints appear. Each tap on the
        // finger moves to the next hint, so reordering them breaks the test.
        for (String key : new String[] {"tutorial8", "tutorial9_1", "tutorial9_2", "tutorial9_3", "tutorial9_4", "tutorial10", "tutorial11"}) {
            assertEquals(GameUtil.getBundle().get(key), text(townHints), key);
            tapFinger(townHints);
        }
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 5), "the last town hint returns to the main screen");
    }

    private static long gold() {
        // Long.parseLong needs plain digits, so this gold text must carry no grouping separators.
        return Long.parseLong(SaveManager.getInstance().getGoldText(false));
    }

    private static String text(TutorialOverlay hints) throws Exception {
        return run(() -> ((Label) field(hints, "messageLabel")).getText().toString());
    }

    /** A press on the hint's finger, which the full-screen overlay draws in its own coordinates. */
    private static void tapFinger(TutorialOverlay hints) throws Exception {
        // The finger is pressed only while it shows. Otherwise the press would land on whatever
        // lies at its last position.
        assertTrue(run(() -> GameRunner.<Boolean>field(hints, "fingerVisible")), "the hint shows a finger");
        Actor finger = run(() -> field(hints, "fingerImage"));
        // The finger's position is in the full-screen overlay's own coordinates, so its centre is
        // mapped to the stage before the press. For example, a finger at (100, 200) that is 80 by
        // 60 has its local centre at (140, 230).
        Vector2 p = run(() -> hints.localToStageCoordinates(new Vector2(finger.getX() + finger.getWidth() / 2, finger.getY() + finger.getHeight() / 2)));
        pressAt(p.x, p.y);
        // 0.3 s of play lets the tap be handled and the next hint appear before its text is read.
        play(0.3f);
    }

    /** A press on the hint's message panel. */
    private static void tapPanel(TutorialOverlay hints) throws Exception {
        Actor panel = run(() -> field(hints, "messagePanel"));
        Vector2 p = run(() -> hints.localToStageCoordinates(new Vector2(panel.getX() + panel.getWidth() / 2, panel.getY() + panel.getHeight() / 2)));
        pressAt(p.x, p.y);
        play(0.3f);
    }
}
