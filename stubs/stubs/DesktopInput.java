// Stand-in for the phone's text input dialog (Input.getTextInput), which libGDX's desktop backend lacks.
package stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.game.Assets;

/**
 * The desktop window's input. A phone answers Input.getTextInput with its text dialog; libGDX's desktop input has none
 * and cancels every request, so the coupon, nickname and chat lines could not be typed. Here a request opens a small
 * window with a text field on the stage that takes the input: OK (or Enter) hands the text to the listener, Cancel
 * (or Escape) cancels.
 */
public class DesktopInput extends DefaultLwjgl3Input {
	/** The window's name on the stage. */
	public static final String NAME = "textInput";
	private static Texture white;

	public DesktopInput(Lwjgl3Window window) {
		super(window);
	}

	@Override
	public void getTextInput(Input.TextInputListener listener, String title, String text, String hint,
			Input.OnscreenKeyboardType type) {
		// The keyboard type is ignored and the field takes any text, while libGDX on Android uses
		// it to pick the keyboard it opens.
		Gdx.app.postRunnable(() -> show(listener, title, text, hint));
	}

	private static void show(Input.TextInputListener listener, String title, String text, String hint) {
		Stage stage = stage();
		BitmapFont font = Assets.font;
		// Without a stage or a font the request is canceled at once, as libGDX's desktop input
		// does with every request.
		if (stage == null || font == null) {
			listener.canceled();
			return;
		}
		Window.WindowStyle windowStyle = new Window.WindowStyle(font, Color.WHITE, fill(0.1f, 0.1f, 0.15f, 0.95f));
		windowStyle.stageBackground = fill(0, 0, 0, 0.5f);
		TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle(font, Color.WHITE, fill(1, 1, 1, 1),
				fill(0.3f, 0.5f, 0.9f, 1), fill(0.25f, 0.25f, 0.3f, 1));
		fieldStyle.cursor.setMinWidth(2);
		fieldStyle.messageFont = font;
		fieldStyle.messageFontColor = Color.GRAY;
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(fill(0.3f, 0.3f, 0.35f, 1),
				fill(0.2f, 0.2f, 0.25f, 1), null, font);

		// Like the phone's dialog, the window keeps its keys: while it shows, only its stage takes input.
		final InputProcessor screenInput = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(stage);
		final TextField field = new TextField(text == null ? "" : text, fieldStyle);
		field.setMessageText(hint);
		field.setName(NAME + ".field");
		Dialog dialog = new Dialog(title == null ? "" : title, windowStyle) {
			@Override
			protected void result(Object ok) {
				Gdx.input.setInputProcessor(screenInput);
				if (Boolean.TRUE.equals(ok)) listener.input(field.getText());
				else listener.canceled();
			}
		};
		dialog.setName(NAME);
		dialog.setModal(true);
		dialog.getContentTable().pad(20).add(field).width(520).height(56);
		TextButton ok = new TextButton("OK", buttonStyle), cancel = new TextButton("Cancel", buttonStyle);
		ok.setName(NAME + ".ok");
		cancel.setName(NAME + ".cancel");
		dialog.getButtonTable().pad(0, 20, 20, 20).defaults().width(140).height(50).space(20);
		dialog.button(ok, true);
		dialog.button(cancel, false);
		dialog.key(Input.Keys.ENTER, true);
		dialog.key(Input.Keys.ESCAPE, false);
		dialog.show(stage); // fades in, centred
		field.setCursorPosition(field.getText().length());
		stage.setKeyboardFocus(field);
	}

	/** The stage that takes the current screen's input, or null. */
	private static Stage stage() {
		InputProcessor p = Gdx.input.getInputProcessor();
		if (p instanceof Stage) return (Stage) p;
		if (p instanceof InputMultiplexer)
			for (InputProcessor q : ((InputMultiplexer) p).getProcessors())
				if (q instanceof Stage) return (Stage) q;
		return null;
	}

	private static Drawable fill(float r, float g, float b, float a) {
		if (white == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new Texture(pixmap);
			pixmap.dispose();
		}
		return new TextureRegionDrawable(white).tint(new Color(r, g, b, a));
	}
}
