/*
 * Shows a single line of text in a modal panel and closes it on a timer. Each show method sets the
 * text and chooses the timing: showMessage waits up to 6 seconds, the other show methods use
 * displayDuration (1.5 seconds or a given value), and dismiss closes at once. u draws the panel
 * and label, advances whichever timer applies, and closes the popup when that timer expires. An
 * optional ResultListener is called once by showMessageWithResult and is dropped uncalled by
 * showTimedMessage and showMessageFor.
 */
package app.reward;

import app.game.Assets;
import app.game.GameUtil;

public class MessagePopup extends ChatWindowBase {

    public interface ResultListener {
        void onConfirm(String message);
        void onCancel(String message);
    }

    private z1.i_2 messageLabel;

    /**
     * Set by callers before a result call; showTimedMessage and showMessageFor clear it without
     * calling it.
     */
    public ResultListener listener;

    z1.f_2 panelImage;
    public MessagePopup(String name, z1.z_2.d_2 config) {
        super(name, config);

        panelImage = null;

        setModal(true);
        setDimmed(false);
        setCloseOnTouch(false);

        panelImage = new z1.f_2( GameUtil.getAtlas("gui").o("panelMsg") );
        // The panel and the label below receive the same position and size values, so the text
        // occupies the panel's area.
        panelImage.i0(Assets.screenWidth/2-400,Assets.screenHeight/2-50,800.f,100.f);

        messageLabel = new z1.i_2("", GameUtil.getMessageLabelStyle());
        messageLabel.i0(Assets.screenWidth/2-400,Assets.screenHeight/2-50,800.f,100.f);
        messageLabel.N0(1);
    }

    /**
     * Chooses the timer in u: false compares defaultElapsedTime against 6 seconds, and true
     * compares elapsedTime against displayDuration.
     */
    private boolean useCustomTimeout = false;
    private float elapsedTime = 0;
    private float defaultElapsedTime = 0;
    /**
     * u draws and times only while this is false; every method in this class that writes it sets
     * it to false.
     */
    public boolean active = false;
    float displayDuration = 1.5f;
    /**
     * True only after an untimed showMessage; the timed methods, dismiss and expiry in u all set
     * it to false.
     */
    public boolean showing = false;

    public void showMessage(String message) {
        showing = true;
        useCustomTimeout = false;
        active = false;
        elapsedTime = 0;
        defaultElapsedTime = 0;
        messageLabel.T0(message);
    }

    public void dismiss() {
        showing = false;
        useCustomTimeout = true;
        active = false;
        elapsedTime = 0;
        displayDuration = 1.5f;
        dismissScreen(null);
    }

    public void showTimedMessage(String message) {
        showing = false;
        useCustomTimeout = true;
        active = false;
        elapsedTime = 0;
        messageLabel.T0(message);
        displayDuration = 1.5f;
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * duration is in seconds of frame time; for example, 3f closes after about 180 frames at 60
     * frames per second.
     */
    public void showMessageFor(String message, float duration) {
        showing = false;
        useCustomTimeout = true;
        active = false;
        elapsedTime = 0;
        messageLabel.T0(message);
        displayDuration = duration;
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * If a listener is set, exactly one of its two methods is called with an empty string, chosen
     * by isSuccess. The listener is then cleared, so a later call cannot reach it.
     */
    public void showMessageWithResult(String message, float duration, boolean isSuccess) {
        showing = false;
        useCustomTimeout = true;
        active = false;
        elapsedTime = 0;
        messageLabel.T0(message);
        displayDuration = duration;
        if (listener != null) {
            if (isSuccess) {
                listener.onCancel("");
            } else {
                listener.onConfirm("");
            }
            listener = null;
        }
    }

    @Override
    public void u(f1.b_2 batch, float delta) {
        super.u(batch, delta);

        if (!active) {
            panelImage.u(batch, delta);
            messageLabel.u(batch, delta);

            // without a custom timeout the message closes after 6 seconds
            if (useCustomTimeout) {
                // Timers add the frame delta from com.badlogic.gdx.Gdx.graphics rather than the delta argument.
                elapsedTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
                // Reaching the limit closes the popup and clears showing; elapsedTime is reset
                // only by the next show or dismiss.
                if (elapsedTime >= displayDuration) {
                    showing = false;
                    dismissScreen(null);
                }
            } else {
                defaultElapsedTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
                if (defaultElapsedTime >= 6f) {
                    showing = false;
                    dismissScreen(null);
                }
            }
        }
    }

    // Names used by ChatWindow.
    /** Untimed waiting text, shown while a request runs. */
    public void setMessage(String message) {
        showMessage(message);
    }

    /** Names RelicTreasureScreen calls showMessage and dismiss by */
    public void d2(String message) {
        showMessage(message);
    }

    public void e2() {
        dismiss();
    }

    /** An error reply replaces the waiting text and closes after the timed default. */
    public void showError(String message) {
        showTimedMessage(message);
    }
}
