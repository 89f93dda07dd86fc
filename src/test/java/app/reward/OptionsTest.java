/*
 * Exercises the main screen's options window in one long test: the sound and music check boxes,
 * the player info window and the choice of language. Each is checked through the widgets, the
 * SaveManager options, SoundManager's music clips and the localized texts. It then puts a new
 * LoadingScene on the game to start a later run and checks that the muted sound, stopped music,
 * Korean bundle and records came back from the save. Widgets are found by their shown text through
 * find, which walks the actor tree, while box and value read the neighbouring actors in the same
 * row. Music state is read from SoundManager's private musicClips map through field.
 */
package app.reward;

import static app.GameRunner.field;
import static app.GameRunner.play;
import static app.GameRunner.run;
import static app.GameRunner.runStep;
import static app.GameRunner.waitFor;
import static app.stage.MainScreenTest.assertClosed;
import static app.stage.MainScreenTest.assertOpen;
import static app.stage.MainScreenTest.dialog;
import static app.stage.MainScreenTest.mainScreen;
import static app.stage.MainScreenTest.press;
import static app.stage.MainScreenTest.pressAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.GameRunner;
import app.core.Game;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.stage.LoadingScene;
import app.stage.MainScreen;

/** The options window: sound and music, the language, and the player's info. */
class OptionsTest {

    @Test
    void soundAndMusic_languageAndInfo_followThePlayersChoices_onScreen_inTheSound_andInTheSave() throws Exception {
        MainScreen main = mainScreen();
        MenuScene options = open(main);
        // The music must be playing at first so that unticking BGM is seen to stop it.
        assertTrue(run(() -> music("main").isPlaying()), "the main screen plays its music");

        // SOUND and BGM: the boxes show the saved options; unticking them silences the effects and stops the music.
        CheckBox sound = box(options, "SOUND"), bgm = box(options, "BGM");
        assertTrue(run(sound::isChecked));
        assertTrue(run(bgm::isChecked));
        press(sound);
        assertFalse(run(sound::isChecked));
        assertFalse(run(() -> SaveManager.getInstance().isOptionOn("sound")));
        assertFalse(run(() -> GameUtil.showDamageText), "the sound player's switch for effects is off");
        // BGM is turned off, on and off again, so the toggle works both ways and the save ends
        // with music off for the later run.
        press(bgm);
        assertFalse(run(() -> SaveManager.getInstance().isOptionOn("music")));
        assertFalse(run(() -> music("main").isPlaying()), "the music stops");
        press(bgm);
        assertTrue(run(() -> SaveManager.getInstance().isOptionOn("music")));
        assertTrue(run(() -> music("main").isPlaying()), "and plays again");
        press(bgm);
        assertFalse(run(() -> music("main").isPlaying()));

        // MY INFO shows the player's records.
        runStep(() -> {
            // 37 kills through quest 'M' and two defence waves give the info window records to
            // show.
            QuestManager.getInstance().addQuestProgress('M', 37);
            SaveManager.getInstance().increaseDefenceWave();
            SaveManager.getInstance().increaseDefenceWave();
        });
        // find returns the label inside the button, so its parent is what gets pressed.
        press(run(() -> (Actor) find(options, "MY INFO").getParent()));
        InfoScreen info = run(() -> options.infoBoard);
        assertTrue(waitFor(() -> info.getStage() != null, 3), "MY INFO opens the info window");
        // Two calls to increaseDefenceWave give the wave count of "2".
        assertEquals("2", value(info, "WAVE"), "the furthest wave cleared");
        assertEquals("37", value(info, GameUtil.localize("quest.M")), "the monsters defeated");
        assertEquals(run(() -> SaveManager.getInstance().getUserNm()), run(() -> info.userNameLabel.getText().toString()));
        press(run(() -> closeButton(info)));
        assertClosed(() -> info, "its close button closes the info window");
        back();
        assertClosed(() -> options, "the back key closes the options");

        // The language: Korean, then English again; the options are rebuilt in the chosen bundle.
        MenuScene english = open(main);
        // The English text is kept before switching, so the later switch back can be compared
        // against it.
        String language = GameUtil.localize("other.language");
        chooseLanguage(english, "ko");
        assertEquals("ko", run(() -> SaveManager.getInstance().getLanguage()));
        assertEquals("언어", GameUtil.localize("other.language"), "the Korean bundle is loaded");
        assertClosed(() -> english, "the options close after the choice");
        MenuScene korean = open(main);
        // A new MenuScene instance shows that the options were rebuilt in the new bundle, not
        // relabelled in place.
        assertNotSame(english, korean, "the options are built again");
        assertTrue(run(() -> find(korean, "언어") != null), "in Korean");
        chooseLanguage(korean, "en");
        assertEquals("en", run(() -> SaveManager.getInstance().getLanguage()));
        assertEquals(language, GameUtil.localize("other.language"));
        MenuScene again = open(main);
        assertTrue(run(() -> find(again, language) != null), "and in English again");
        // The test ends on Korean so that the later run has a non-default language to restore.
        chooseLanguage(again, "ko");

        // A later run keeps all of it: no sound, no music, Korean, and the records.
        Game game = (Game) com.badlogic.gdx.Gdx.app.getApplicationListener();
        runStep(() -> game.setScreen(new LoadingScene(game)));
        // The later run counts as started only when a MainScreen other than the first one is
        // showing, with 90 passed to waitFor as its limit.
        assertTrue(waitFor(() -> game.getScreen() instanceof MainScreen && game.getScreen() != main, 90));
        MainScreen later = (MainScreen) run(game::getScreen);
        play(1);
        // In the later run both GameUtil flags are expected off, as the saved sound option leaves
        // them.
        assertFalse(run(() -> GameUtil.showDamageText || GameUtil.showHealthBars), "the sound player starts silent");
        assertFalse(run(() -> music("main").isPlaying()), "the main screen's music stays off");
        assertEquals("언어", GameUtil.localize("other.language"));
        MenuScene restored = open(later);
        assertFalse(run(() -> box(restored, "SOUND").isChecked() || box(restored, "BGM").isChecked()), "the boxes show the saved choice");
        press(run(() -> (Actor) find(restored, "MY INFO").getParent()));
        assertTrue(waitFor(() -> restored.infoBoard != null && restored.infoBoard.getStage() != null, 3));
        assertEquals("2", value(restored.infoBoard, "WAVE"));
        // The record title is given in Korean because the later run loaded the Korean bundle.
        assertEquals("37", value(restored.infoBoard, "몬스터 처치"), "the records in Korean");
    }

    /** Opens the options with the Option button of the top bar. */
    private static MenuScene open(MainScreen main) throws Exception {
        // Presses the fixed screen point of the top bar's Option button. The point must follow any
        // change to that layout.
        pressAt(1240, 675);
        assertOpen(() -> dialog(main, "settingDialog"), MenuScene.class, "option");
        play(0.5f);
        return (MenuScene) run(() -> dialog(main, "settingDialog"));
    }

    /**
     * Opens the language list from the row titled in the current bundle, waits for it, and presses
     * the entry named by the language code.
     */
    private static void chooseLanguage(MenuScene options, String lang) throws Exception {
        press(run(() -> (Actor) find(options, GameUtil.localize("other.language")).getParent()));
        assertTrue(waitFor(() -> options.languageTable != null && options.languageTable.getStage() != null, 3), "the language list opens");
        press(run(() -> options.languageTable.findActor(lang)));
    }

    /** The check box right of the label with that text in the options' grid. */
    private static CheckBox box(MenuScene options, String label) {
        // Scans the label's siblings after it and returns the first CheckBox. The result is null
        // if the label or the box is missing.
        Actor l = find(options, label);
        if (l == null) return null;
        Array<Actor> row = l.getParent().getChildren();
        for (int i = row.indexOf(l, true) + 1; i < row.size; i++)
            if (row.get(i) instanceof CheckBox) return (CheckBox) row.get(i);
        return null;
    }

    /** The value shown right of the row title in the info window. */
    private static String value(InfoScreen info, String title) throws Exception {
        // Returns the first Label in the title's row other than the title itself, or null if the
        // row has none.
        return run(() -> {
            Actor t = find(info, title);
            for (Actor a : t.getParent().getChildren())
                if (a instanceof Label && a != t) return ((Label) a).getText().toString();
            return null;
        });
    }

    /** The first label (or text button's label) under the group with exactly that text. */
    static Actor find(Group group, String text) {
        // Searches depth-first in child order. For a TextButton it returns the button's label, so
        // callers use getParent to reach what can be pressed.
        for (Actor a : group.getChildren()) {
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return a;
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) return ((TextButton) a).getLabel();
            if (a instanceof Group) {
                Actor found = find((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The info window's close button (the icon at its top right). */
    private static Actor closeButton(InfoScreen info) {
        // The close icon is known only by its position, so it is the first child at exactly (400,
        // 450).
        for (Actor a : info.getChildren())
            if (a.getX() == 400 && a.getY() == 450) return a;
        return null;
    }

    private static Music music(String name) {
        // Reads the private musicClips map through field. The result is null for a name with no
        // clip.
        ObjectMap<String, Music> clips = field(SoundManager.getInstance(), "musicClips");
        return clips.get(name);
    }

    private static void back() throws Exception {
        // Half a unit of play is allowed after the back key so that the close can finish before
        // the next check.
        app.stage.MainScreenTest.back();
        play(0.5f);
    }
}
