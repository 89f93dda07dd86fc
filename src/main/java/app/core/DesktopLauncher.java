package app.core;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.Assets;

/** Starts the game in a desktop window. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tower Defence");
		config.setWindowedMode(Assets.screenWidth, Assets.screenHeight);
		new Lwjgl3Application(new Game(), config);
	}
}
