/*
 * Plays a first launch of the game through its own input and checks what the save keeps. It starts
 * with the prologue screen and walks the tutorial's step counter by pressing the actors the player
 * would press. It then taps each main-screen hint's finger and checks that the hint did what it
 * points at. It clears the first battle's skill hints, then starts a second loading pass on the
 * same save, which must open the main screen without hints and with the added gold. Fields are
 * read through GameRunner.field, and values are read or changed inside run and runStep.
 */
package app.core;

import static app.GameRunner.field;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.tapAt;
import static app.GameRunner.touchAt;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.db.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameRunner;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.reward.ChatWindowBase;
import app.reward.StageSelectScreen;
import app.reward.TutorialOverlay;
import app.stage.LoadingScene;
import app.stage.MainScreen;
import app.stage.TutorialScreen;

class StartTest {

    @Test
    void aFreshSave_playsTheTutorial_whoseHintsDeployTheHeroes_andALaterRunStartsInTheMainScreenWithTheSavedGold() throws Exception {
        Game game = GameRunner.start();
        assertTrue(waitFor(() -> game.getScreen() instanceof TutorialScreen, 90), "a fresh save starts in the tutorial");
        // A fresh save holds tutorial progress 0; after the prologue the same value reads 2.
        assertEquals(0, (int) run(() -> SaveManager.getInstance().getTutorial()));
        TutorialScreen tutorial = (TutorialScreen) game.getScreen();

        // The prologue, played as the player does: the dialog box, the archer, the target portrait, the knight and
        // the spot it is sent to.
        tapDialog(tutorial, 2);
        touchActor(field(tutorial, "archerUnit"));
        assertEquals(3, step(tutorial), "taking control of a hero moves the prologue on");
        assertTrue(run(() -> ((Actor) field(tutorial, "portraitGroup")).isVisible()), "the controlled hero's portrait shows");
        tapDialog(tutorial, 3);
        assertEquals(6, step(tutorial));
        touchActor(field(tutorial, "portraitGroup"));
        assertEquals(7, step(tutorial), "tapping the portrait hands the hero back to auto attack");
        assertFalse(run(() -> ((Actor) field(tutorial, "portraitGroup")).isVisible()));
        tapDialog(tutorial, 2);
        assertTrue(run(() -> ((Actor) field(tutorial, "knightUnit")).isVisible()), "the knight joins at step 8");
        touchActor(field(tutorial, "knightUnit"));
        assertEquals(10, step(tutorial));
        // touchAt takes window pixels, and the knight walks to the spot over several frames, so
        // step 11 is polled with waitFor rather than read once.
        touchAt(690, 300);
        assertTrue(waitFor(() -> GameRunner.<Integer>field(tutorial, "tutorialStep") == 11, 20), "the knight walks to the marked spot");
        tapDialog(tutorial, 4);
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen, 30), "the end of the prologue opens the main screen");

        // The main screen's hints (TutorialOverlay stage 1): each tap on the finger does what it points at.
        MainScreen main = (MainScreen) game.getScreen();
        assertEquals(2, (int) run(() -> SaveManager.getInstance().getTutorial()), "the finished prologue is saved, and the hint shown");
        // Each main-screen window sits in the dialogs map under its name, and the hint overlay is
        // the entry "tutorialDialog".
        TutorialOverlay hints = run(() -> (TutorialOverlay) dialogs(main).get("tutorialDialog"));
        assertTrue(run(() -> hints.getStage() != null));
        assertEquals(GameUtil.getBundle().get("tutorial1"), text(hints));

        tapFinger(hints);
        assertTrue(run(() -> shown(main, "heroDialog")), "the finger on the hero button opens the deployment window");
        assertEquals(GameUtil.getBundle().get("tutorial2"), text(hints));
        // The deployment hint advances one hero per finger tap, in this order, and each tap must
        // leave that hero's checkbox in heroPanel checked.
        for (String hero : new String[] {"archer", "wizard", "knight"}) {
            tapFinger(hints);
            assertTrue(run(() -> GameRunner.<com.badlogic.gdx.scenes.scene2d.Group>field(dialogs(main).get("heroDialog"), "heroPanel")
                    .<com.badlogic.gdx.scenes.scene2d.ui.CheckBox>findActor(hero + "_checkbox").isChecked()), hero + " is checked in the window");
        }
        // The deck is read from the save database itself, so this checks what was written rather
        // than what the window shows.
        Map<String, String> positions = run(StartTest::savedPositions);
        for (String hero : new String[] {"archer", "wizard", "knight"})
            assertFalse(positions.get(hero).isEmpty(), hero + " is saved in a slot of the deck");
        assertEquals(GameUtil.getBundle().get("tutorial3"), text(hints));
        tapFinger(hints);
        assertFalse(run(() -> shown(main, "heroDialog")), "the finger on the close button closes the window");
        assertEquals(GameUtil.getBundle().get("tutorial4"), text(hints));
        tapFinger(hints);
        assertTrue(run(() -> dialogs(main).get("playDialog") instanceof StageSelectScreen && shown(main, "playDialog")), "the last hint opens the play window");
        assertTrue(run(() -> hints.getStage() == null), "and closes itself");

        // The first battle: the skill hints hold it, and their last tap lets it go on (the prologue's save, deck as above).
        GameRunner.tap(run(() -> GameRunner.textButton(dialogs(main).get("playDialog"), GameUtil.getBundle().get("other.play"))));
        assertTrue(waitFor(() -> game.getScreen() instanceof app.stage.BattleStage, 60), "play starts the first battle");
        TutorialOverlay skillHints = run(() -> field(game.getScreen(), "rewardPopup"));
        assertTrue(run(() -> skillHints.getStage() != null && GameUtil.pauseFlag), "the skill hints show and hold the battle");
        // The hint alternates between its message panel and its finger, so each of the five taps
        // names the part that shows at that point; only the fifth tap closes the hints and clears
        // GameUtil.pauseFlag.
        for (String part : new String[] {"messagePanel", "fingerImage", "fingerImage", "messagePanel", "messagePanel"})
            tapHint(skillHints, part);
        assertTrue(run(() -> skillHints.getStage() == null && !GameUtil.pauseFlag), "the last tap closes them and ends the pause");
        assertTrue(waitFor(() -> {
            for (Object o : GameUtil.gameStage) if (o instanceof app.monster.Monster) return true;
            return false;
        }, 60), "and the wave's monsters come");

        // A later run loads into the main screen, without the hints, and shows the saved gold.
        runStep(() -> {
            try {
                SaveManager.getInstance().addGold(true, 1234);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new LoadingScene(game));
        });
        // Requiring a MainScreen other than main keeps the old screen from passing the wait before
        // loading has finished.
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen && game.getScreen() != main, 90), "a saved game starts in the main screen");
        MainScreen again = (MainScreen) game.getScreen();
        assertTrue(run(() -> dialogs(again).get("tutorialDialog") == null), "the hints are not shown twice");
        // The label must show the same text SaveManager formats, and that text groups the
        // thousands, so 1234 reads "1,234".
        assertEquals(SaveManager.getInstance().getGoldText(true), run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()));
        assertTrue(run(() -> StatusLabels.getInstance().getGoldLabel().getText().toString()).contains("1,234"));
    }

    private static int step(TutorialScreen tutorial) throws Exception {
        // tutorialStep is a field of the screen, read inside run like every other field the test
        // inspects.
        return run(() -> field(tutorial, "tutorialStep"));
    }

    /** Taps the prologue's dialog box the given number of times. */
    private static void tapDialog(TutorialScreen tutorial, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each press is followed by 0.1 of play, so the dialog handles the tap before the next
            // one arrives.
            touchActor(field(tutorial, "dialogPanel"));
            GameRunner.play(0.1f);
        }
    }

    /** A press on the actor's centre where the player sees it (window pixels). */
    private static void touchActor(Actor actor) throws Exception {
        // The centre is taken in the actor's own coordinates, moved to stage coordinates and then
        // to screen coordinates, which is the form touchAt expects.
        Vector2 p = run(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        touchAt((int) p.x, (int) p.y);
        GameRunner.play(0.1f);
    }

    /** A tap on the hint's finger. */
    private static void tapFinger(TutorialOverlay hints) throws Exception {
        assertTrue(run(() -> GameRunner.<Boolean>field(hints, "fingerVisible")), "the hint shows a finger");
        // The finger must show before it is tapped, so a hint that has moved on to a message-only
        // state fails here instead of swallowing the tap.
        tapHint(hints, "fingerImage");
    }

    /**
     * A tap on the part of the hint that shows, its finger or its message panel (drawn by the full-screen overlay, in its
     * own coordinates; the battle's finger stands partly below the screen's edge).
     */
    private static void tapHint(TutorialOverlay hints, String part) throws Exception {
        Actor a = run(() -> field(hints, part));
        // The y coordinate is the middle of the part that lies above 0; for y -40 and height 100
        // it is (0 + 60) / 2 = 30, inside the visible 0 to 60 span, while a part wholly on screen
        // gets its plain centre.
        Vector2 p = run(() -> hints.localToStageCoordinates(new Vector2(a.getX() + a.getWidth() / 2, (Math.max(a.getY(), 0) + a.getY() + a.getHeight()) / 2)));
        // tapAt is given stage coordinates here, unlike touchAt, because the overlay converts from
        // its own local space.
        tapAt(p.x, p.y);
        GameRunner.play(0.3f);
    }

    private static String text(TutorialOverlay hints) throws Exception {
        return run(() -> ((Label) field(hints, "messageLabel")).getText().toString());
    }

    private static util.core.DialogMap<String, ChatWindowBase> dialogs(MainScreen main) {
        return field(main, "dialogs");
    }

    private static boolean shown(MainScreen main, String dialog) {
        ChatWindowBase d = dialogs(main).get(dialog);
        // A dialog counts as shown only when it is in the map and still attached to a stage; a
        // closed dialog has no stage.
        return d != null && d.getStage() != null;
    }

    /** The saved deck slot (column "position") of each hero, by hero name. */
    private static Map<String, String> savedPositions() {
        Map<String, String> positions = new HashMap<>();
        try {
            // Names are stored encrypted and are decrypted to serve as keys, while positions are
            // kept as stored, so an empty position means the hero has no slot.
            ResultSet rows = SaveManager.getInstance().queryAll("hero", "name,position");
            while (rows.next())
                positions.put(CipherUtil.getInstance().decrypt(rows.getString("name")), rows.getString("position"));
        } catch (Exception e) {
            // Failures are rethrown unchecked, so this method can be passed to run as a method
            // reference.
            throw new IllegalStateException(e);
        }
        return positions;
    }
}
