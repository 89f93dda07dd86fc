package app.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import app.game.Assets;
import stubs.DesktopInput;

/** Starts the game in a desktop window. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tower Defence");
		// The window opens at the virtual screen size, 1280x720.
		config.setWindowedMode(Assets.screenWidth, Assets.screenHeight);
		start(new Game(), config);
	}

	/** Runs the game in a window whose input takes typed text (DesktopInput); returns when the window closes. */
	public static void start(ApplicationListener game, Lwjgl3ApplicationConfiguration config) {
		// The game moves many things a fixed step per frame (a phone's 60 frames a second): a treasure chest rises
		// 0.3 a frame for two seconds and then flies on the aim taken at its drop, so at a few hundred frames a second
		// (no vsync, as under Xvfb, or a fast monitor) it rises past its line and never reaches the counter.
		config.setForegroundFPS(60);
		// The anonymous subclass puts DesktopInput in place of the window's input. The constructor
		// runs the main loop and returns only after the last window has closed.
		new Lwjgl3Application(game, config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DesktopInput(window);
			}
		};
	}
}
