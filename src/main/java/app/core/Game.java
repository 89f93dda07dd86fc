package app.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.game.GameUtil;
import app.game.Session;
import app.stage.LoadingScene;
import stubs.LocalServer;

/**
 * The main game class: holds the sprite batches and the session that the screens share, connects
 * the platform bridge and opens the loading screen.
 */
public class Game extends com.badlogic.gdx.Game {
	public SpriteBatch batch;
	/** Batch for overlays drawn outside the stage, such as tower ranges and the fps counter. */
	public SpriteBatch renderer;
	public Session session;
	/** "sdefence" is the standard defence game. */
	public String gameType = "sdefence";
	/**
	 * This is the default locale's language code, such as "en" or "ko".
	 */
	public String systemLanguage = java.util.Locale.getDefault().getLanguage();
	public String versionName = "1.0";
	/** Milliseconds since the epoch when the game was started. */
	public long launchTime = System.currentTimeMillis();

	@Override
	public void create() {
		batch = new SpriteBatch();
		renderer = new SpriteBatch();
		session = new Session();
		// The platform bridge is set before the loading screen opens, so every screen made from
		// here on finds GameUtil.serverClient set. One LocalServer serves as both server client
		// and ad handler.
		GameUtil.serverClient = new LocalServer();
		GameUtil.adHandler = GameUtil.serverClient;
		setScreen(new LoadingScene(this));
	}

	/** The result screen's name for setScreen. */
	public void changeScreen(com.badlogic.gdx.Screen screen) {
		setScreen(screen);
	}

	/** The first commit's name for setScreen (PlayClickListener, RewardDialog2, OrdealStage). */
	public void g(com.badlogic.gdx.Screen screen) {
		setScreen(screen);
	}

	@Override
	public void dispose() {
		// super.dispose() hides the current screen first, so the batches are disposed only after
		// that screen has let go of them.
		super.dispose();
		batch.dispose();
		renderer.dispose();
	}
}
