package app.stage;

import static app.GameRunner.run;
import static app.GameRunner.tap;
import static app.GameRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameRunner;
import app.core.Game;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.SaveManager;

/** What the battle tests share: a save past the tutorial with heroes deployed, and lookups in the running screens. */
final class BattleTestSupport {
    private BattleTestSupport() {}

    /**
     * Starts the game on a fresh save, marks the guided tutorial as done, deploys the given heroes (id=slot, as the hero
     * dialog's deck selection saves them) and reloads into the main screen, as a later run of the game starts. A later
     * call in the same JVM (another test of the class) reloads the running game the same way; as the save is shared, the
     * heroes that earlier tests deployed leave the deck first, all but the castle's bow.
     */
    static Game startInMainScreen(String... heroSlots) throws Exception {
        Game game = GameRunner.startInMainScreen(14, () -> {
            SaveManager.getInstance().execute("update hero set " + SaveManager.getInstance().getCurrentDeck() + "='' where id<>?",
                    GameUtil.textCache.get("bow"));
            for (String heroSlot : heroSlots) {
                String[] p = heroSlot.split("=");
                SaveManager.getInstance().updateHeroField(SaveManager.getInstance().getCurrentDeck(), p[1],
                        GameUtil.textCache.get(p[0]));
            }
        });
        // The main screen opens with the day's attendance window (due on a fresh save), modal over the whole screen:
        // the player closes it with its X before any other button takes a tap.
        MainScreen main = (MainScreen) game.getScreen();
        Group attendance = run(() -> main.dialogs.get("attendanceDialog"));
        assertTrue(attendance != null && run(() -> attendance.getStage() != null), "the day's attendance window shows");
        tap(run(() -> findRegion(attendance, "icon_close1")));
        assertTrue(waitFor(() -> attendance.getStage() == null, 30), "the attendance window closes");
        return game;
    }

    /** Buys the unit as the deploy window buys it (level 1 and owned), then starts wave 5's battle. */
    static void battleWithBought(Game game, String unit) throws Exception {
        GameRunner.runStep(() -> {
            try {
                SaveManager.getInstance().updateHeroFields("level", CipherUtil.getInstance().encrypt("1"), "isCall",
                        CipherUtil.getInstance().encrypt("Y"), GameUtil.textCache.get(unit));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game.setScreen(new BattleStage(game, 5));
        });
    }

    /** The first image under the group that shows the atlas region. */
    static Actor findRegion(Group group, String region) {
        for (Actor a : group.getChildren()) {
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
                TextureRegion r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
                if (r instanceof TextureAtlas.AtlasRegion && region.equals(((TextureAtlas.AtlasRegion) r).name) && a.isVisible()) return a;
            }
            if (a instanceof Group) {
                Actor found = findRegion((Group) a, region);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first actor of the type under the group, depth first. */
    static <T> T find(Group group, Class<T> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
            if (a instanceof Group) {
                T found = find((Group) a, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A value of the save's master row, read back from the database and decrypted. */
    static long saved(String column) throws Exception {
        return run(() -> savedHere(column));
    }

    /** {@link #saved} for a step that already runs on the render thread. */
    static long savedHere(String column) {
        try {
            return Long.parseLong(GameRunner.savedMasterHere(column));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live monsters of the battle. */
    static int liveMonsters() {
        int n = 0;
        for (int i = 0; i < GameUtil.gameStage.size; i++) {
            Object o = GameUtil.gameStage.get(i);
            if (o instanceof Monster && !((Monster) o).dead) n++;
        }
        return n;
    }
}
