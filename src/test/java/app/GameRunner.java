package app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.core.Game;

/**
 * Runs the game as DesktopLauncher starts it, in a window (Xvfb on CI), on a fresh save, and runs test steps on its
 * render thread. Each test class runs in a JVM of its own (surefire's reuseForks=false), in target/test-run.
 */
public final class GameRunner {
    /**
     * One game per JVM, shared by every test of the class.
     */
    private static Game game;

    private GameRunner() {}

    /** Starts the game once per JVM with empty local storage and waits until it has been created. */
    public static synchronized Game start() throws InterruptedException {
        // Later calls return the running game, so the window and the save are created once.
        if (game != null) return game;
        // These directories sit under the working directory. Deleting them gives the fresh save
        // the tutorial check expects.
        for (String dir : new String[] {"sdefence", "localserver", "prefs"}) delete(new File(dir));
        CountDownLatch created = new CountDownLatch(1);
        Game g = new Game() {
            @Override
            public void create() {
                // The latch opens only after the game's own create has finished.
                super.create();
                created.countDown();
            }
        };
        // The application loop blocks its thread, so it runs on its own thread. As a daemon it
        // does not keep the JVM alive after the tests.
        Thread thread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(1280, 720);
            // Preferences are written under "prefs", one of the directories start deletes.
            config.setPreferencesConfig("prefs", Files.FileType.Local);
            app.core.DesktopLauncher.start(g, config); // as DesktopLauncher starts it, with its text input
        }, "game");
        thread.setDaemon(true);
        thread.start();
        if (!created.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game did not start");
        // The game is kept only after it started. After a timeout a later call starts over.
        game = g;
        return g;
    }

    /** Runs a step on the render thread and returns its result. */
    public static <T> T run(Callable<T> step) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // The step runs on the render thread at the next frame.
        Gdx.app.postRunnable(() -> {
            try {
                // Throwable is caught, so failed assertions inside a step reach the test too.
                result.complete(step.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            // A step that takes over 60 s throws TimeoutException here.
            return result.get(60, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Exceptions are rethrown as they are; errors come back wrapped in an AssertionError.
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            throw new AssertionError(e.getCause());
        }
    }

    /** Runs a step on the render thread. */
    public static void runStep(Runnable step) throws Exception {
        run(() -> {
            step.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition (checked on the render thread) holds. */
    public static boolean waitFor(BooleanSupplier condition, float seconds) throws Exception {
        // Each check is one round trip to the render thread, with a 50 ms pause between checks.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (run(condition::getAsBoolean)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the game render for the given time. */
    public static void play(float seconds) throws InterruptedException {
        // Only the test thread sleeps; the game keeps rendering on its own thread.
        Thread.sleep((long) (seconds * 1000));
    }

    public static Screen screen() throws Exception {
        return run(game::getScreen);
    }

    /** A tap on the actor's centre, through its stage as libGDX hands it a touch. */
    public static void tap(Actor actor) throws Exception {
        runStep(() -> {
            Stage stage = actor.getStage();
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // stageToScreenCoordinates gives window pixels with the origin at the top left, which
            // is what touchDown expects.
            stage.stageToScreenCoordinates(p);
            // Pointer 0 and button 0, the left mouse button.
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /** A press on the actor's centre, held while the game renders for the given time, then released (hold buttons). */
    public static void hold(Actor actor, float seconds) throws Exception {
        // The stage is kept, so the release reaches the same stage even if the actor is removed
        // meanwhile.
        Stage stage = actor.getStage();
        Vector2 p = run(() -> {
            Vector2 s = stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) s.x, (int) s.y, 0, 0);
            return s;
        });
        // The press and release are separate steps, so frames render while the button is held.
        play(seconds);
        runStep(() -> stage.touchUp((int) p.x, (int) p.y, 0, 0));
    }

    /** The stage that takes the current screen's input (the first one in its input multiplexer), or null. */
    public static Stage stage() {
        com.badlogic.gdx.InputProcessor p = Gdx.input.getInputProcessor();
        // A screen may set a stage directly or put it in an input multiplexer.
        if (p instanceof Stage) return (Stage) p;
        if (p instanceof com.badlogic.gdx.InputMultiplexer)
            for (com.badlogic.gdx.InputProcessor q : ((com.badlogic.gdx.InputMultiplexer) p).getProcessors())
                if (q instanceof Stage) return (Stage) q;
        return null;
    }

    /** The actor of that name on the current screen's stage (call on the render thread), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(String name) {
        Stage s = stage();
        // findActor searches the root's whole tree and returns the first actor with that name.
        return s == null ? null : (T) s.getRoot().findActor(name);
    }

    /** The value of a field, declared by the object's class or a superclass, whatever its access. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // The search goes from the object's class upward, so a field declared in a subclass hides
        // one of the same name above it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + owner.getClass());
    }

    /** A tap at a point of the current screen's stage (stage coordinates, origin bottom-left), as libGDX hands it a touch. */
    public static void tapAt(float stageX, float stageY) throws Exception {
        runStep(() -> {
            Stage stage = stage();
            Vector2 p = stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /**
     * A touch at a window point (pixels, origin top-left) through the screen's input processor (the screen itself,
     * then its stage), while Gdx.input reports that point as the pointer position, as for a real mouse press: screens
     * that read Gdx.input.getX()/getY() in touchDown (TutorialScreen, BattleScreen) see it too.
     */
    public static void touchAt(int screenX, int screenY) throws Exception {
        runStep(() -> {
            com.badlogic.gdx.Input real = Gdx.input;
            // Gdx.input is swapped for a proxy. getX and getY report the touch point, and every
            // other call goes to the real input.
            Gdx.input = (com.badlogic.gdx.Input) java.lang.reflect.Proxy.newProxyInstance(
                    com.badlogic.gdx.Input.class.getClassLoader(), new Class<?>[] {com.badlogic.gdx.Input.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("getX")) return screenX;
                        if (method.getName().equals("getY")) return screenY;
                        try {
                            return method.invoke(real, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            // The real exception is thrown, not the reflection wrapper.
                            throw e.getCause();
                        }
                    });
            try {
                // The processor is taken from the real input, not the proxy.
                com.badlogic.gdx.InputProcessor p = real.getInputProcessor();
                p.touchDown(screenX, screenY, 0, 0);
                p.touchUp(screenX, screenY, 0, 0);
            } finally {
                // The real input is put back even when the touch throws.
                Gdx.input = real;
            }
        });
    }

    /** Writes what the window shows now to a PNG file (for looking at a test's screen while writing it). */
    public static void screenshot(String path) throws Exception {
        runStep(() -> {
            // The back buffer size is used because it can differ from the window size on
            // high-density displays.
            com.badlogic.gdx.graphics.Pixmap pixmap = com.badlogic.gdx.utils.ScreenUtils.getFrameBufferPixmap(0, 0,
                    Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            com.badlogic.gdx.graphics.PixmapIO.writePNG(Gdx.files.absolute(path), pixmap,
                    java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
            pixmap.dispose();
        });
    }

    /** The first actor under the group (depth first, the group included) of that type that passes the test, or null (call on the render thread). */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T descendant(Actor root, Class<T> type, java.util.function.Predicate<T> test) {
        // The root is tested before its children, and children in their order, so the first match
        // depth-first wins.
        if (type.isInstance(root) && test.test((T) root)) return (T) root;
        if (root instanceof com.badlogic.gdx.scenes.scene2d.Group)
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) root).getChildren()) {
                T found = descendant(child, type, test);
                if (found != null) return found;
            }
        return null;
    }

    /** A column of the save's master row as the save database holds it, decrypted (not SaveManager's copy). */
    public static String savedMaster(String column) throws Exception {
        return run(() -> savedMasterHere(column));
    }

    /** {@link #savedMaster} for a step that already runs on the render thread. */
    public static String savedMasterHere(String column) throws Exception {
        app.db.ResultSet rs = app.monster2.SaveManager.getInstance().selectAll("master", column);
        // Throws when the save has no master row.
        if (!rs.next()) throw new IllegalStateException("no master row");
        return app.game.CipherUtil.getInstance().decrypt(rs.getString(column));
    }

    /** A step on the render thread that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs a step that may throw on the render thread (its exception is thrown here). */
    public static void runChecked(Step step) throws Exception {
        run(() -> {
            step.run();
            return null;
        });
    }

    /**
     * Set after the first call, so later calls skip the tutorial check on a game that has already
     * left it.
     */
    private static boolean reloaded;

    /**
     * Starts the game on a fresh save (it opens in the tutorial), sets the tutorial step, runs the setup (may be null)
     * and, in the same frame, reloads into the main screen, as a later run of the game starts. A later call in the same
     * JVM reloads the running game the same way.
     */
    public static Game startInMainScreen(int tutorial, Step setup) throws Exception {
        Game g = start();
        if (!reloaded) assertTrue(waitFor(() -> g.getScreen() instanceof app.stage.TutorialScreen, 120), "a fresh save starts in the tutorial");
        reloaded = true;
        // The save change, the setup and the reload happen in one frame, so no screen renders with
        // half of them done.
        runChecked(() -> {
            app.monster2.SaveManager.getInstance().setTutorial(tutorial);
            if (setup != null) setup.run();
            g.setScreen(new app.stage.LoadingScene(g));
        });
        assertTrue(waitFor(() -> g.getScreen() instanceof app.stage.MainScreen, 120), "a saved game starts in the main screen");
        return g;
    }

    /** A new start on the same save (as the game starts), with the start-up windows closed. */
    public static void restart() throws Exception {
        runStep(() -> game.setScreen(new app.stage.LoadingScene(game)));
        assertTrue(waitFor(() -> game.getScreen() instanceof app.stage.MainScreen, 90));
        play(1.5f);
        // Start-up windows are closed after the main screen has had 1.5 s to open them.
        closeDialogs();
    }

    /** The text button under the group that shows the text, or null (call on the render thread). */
    public static com.badlogic.gdx.scenes.scene2d.ui.TextButton textButton(Actor root, String text) {
        return descendant(root, com.badlogic.gdx.scenes.scene2d.ui.TextButton.class, b -> b.getText().toString().equals(text));
    }

    /** Hides every dialog on the current screen's stage. */
    public static void closeDialogs() throws Exception {
        runStep(() -> {
            // Iterates over a copy because hide(null) removes the dialog from the stage at once.
            for (Actor a : stage().getActors().toArray()) if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Dialog) ((com.badlogic.gdx.scenes.scene2d.ui.Dialog) a).hide(null);
        });
        // Half a second lets the screen settle before the next step.
        play(0.5f);
    }

    private static void delete(File f) {
        // listFiles is null for a plain file or a missing path, so both end the recursion. Results
        // of delete are not checked.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
