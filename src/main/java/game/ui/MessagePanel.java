/*
 * Shows a centered message panel with a main line and an optional second line, and fades the panel
 * and text out over a set time before marking itself done and leaving its parent. Every show,
 * setText, setMessage and showMessage variant ends in showMessage(String, String, float, Color),
 * which resets the fade state; draw then advances the clock and the alpha each frame. A duration
 * of exactly 10 switches to a mode that draws at full opacity and never ends by itself: in this
 * class only finish, or a new show with another duration, ends it.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class MessagePanel extends Actor implements app.monster2.Finishable {
    /**
     * elapsed is in seconds shown; progress is elapsed divided by duration.
     */
    private float elapsed = 0, duration = 0, progress = 0;
    Image panel = null; boolean instant = false;
    public boolean done = false;
    private Label messageLabel = new Label("", GameUtil.getSkinStyleE());
    /**
     * These hold the actors' own Color objects, as returned by getColor, so changing their alpha
     * changes how the actors draw.
     */
    private Color textTint;
    private Color panelTint;
    private Label subLabel; private Color subTint;

    public MessagePanel() {
        messageLabel.setBounds(Assets.screenWidth/2 - 325, Assets.screenHeight/2 - 50, 650, 100);
        messageLabel.setAlignment(Align.center);
        // If the atlas lookup throws, panel, the tints and subLabel stay null, and the null checks
        // below skip the tints and subLabel.
        try {
            panel = new Image(GameUtil.getAtlas("gui").findRegion("panelMsg"));
            panel.setBounds(Assets.screenWidth/2 - 325, Assets.screenHeight/2 - 50, 650, 100);
            textTint = messageLabel.getColor();
            panelTint = panel.getColor();

            subLabel = new Label("", GameUtil.getSkinStyleH());
            subLabel.setBounds(Assets.screenWidth/2 - 325, Assets.screenHeight/2 - 50, 650, 54);
            subLabel.setAlignment(Align.center);
            subTint = subLabel.getColor();
        } catch(Exception e) {
            // --- 이미지 관련 예외는 무시한다 ---
        }
    }

    public void show(String message) {
        showWithSub(message, "", 2);
    }

    public void showFor(String message, final float duration) {
        showWithSub(message, "", duration);
    }

    public void showWithSub(String message, String sub, final float duration) {
        showMessage(message, sub, duration, null);
    }

    public void showMessage(String message, String sub, final float duration, Color color) {
        done = false; this.duration = duration;
        // Only a duration of exactly 10 selects the non-fading mode.
        instant = false; if(duration == 10) instant = true;
        elapsed = 0; progress = 0;
        if(panelTint != null) panelTint.a = 1.0f;
        if(textTint != null) textTint.a = 1.0f;
        if(subTint != null) subTint.a = 1.0f;
        // setColor copies into the label's existing Color, so textTint still refers to it and the
        // fade keeps working.
        messageLabel.setColor((color == null) ? Color.WHITE : color);
        int offset = 15;
        // With a 720-high screen the main line sits at y = 320 when there is a second line, and at
        // 305 when there is not.
        int yPos =  (sub.length() > 0) ? Assets.screenHeight/2 - offset - 25 : Assets.screenHeight/2 - offset - 40;
        messageLabel.setY(yPos);
        messageLabel.setText(message);
        if(subLabel != null) subLabel.setText(sub);
    }

    @Override public boolean isFinished() { return done; }
    @Override public void reset() { done = false; }

    @Override public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(instant) {
            panel.draw(batch, parentAlpha);
            messageLabel.draw(batch, parentAlpha);
            if(subLabel != null ) subLabel.draw(batch, parentAlpha);
        } else {
            // While paused the clock stops, but the message keeps being drawn.
            if(GameUtil.pauseFlag == false) elapsed += Gdx.graphics.getDeltaTime();
            // With duration 2, after 0.5 s progress is 0.25 and the alpha set below is 0.75.
            progress = elapsed/duration;

            // Ending and restarting the batch flushes earlier drawing before the panel and labels
            // are drawn.
            batch.end();
            batch.begin();
            panel.draw(batch, parentAlpha);
            messageLabel.draw(batch, parentAlpha);
            if(subLabel != null ) subLabel.draw(batch, parentAlpha);
            // The alpha is set after drawing, so each frame shows the previous frame's fade value.
            if(panelTint != null) panelTint.a = progress*-1 + 1; // --- 1에서 0으로 서서히 줄어든다
            if(textTint != null) textTint.a = progress*-1 + 1; // --- 1에서 0으로 서서히 줄어든다
            if(subTint != null) subTint.a = progress*-1 + 1; // --- 1에서 0으로 서서히 줄어든다
            batch.end();
            batch.begin();
            // Puts the batch tint back to this actor's color after the labels have drawn.
            batch.setColor(getColor()); // --- tint해제

            // A duration of 0 ends on the first drawn frame, since elapsed starts at 0.
            if(elapsed >= duration) { // --- 드로잉 완료시 알림 플래그 설정 ---
                done = true;
                remove();
            }
        }
    }

    // Names used by the app/reward dialogs for showing a message for the default 2 seconds.
    public void setText(String message) {
        show(message);
    }

    public void setMessage(String message) {
        show(message);
    }

    public void showMessage(String message) {
        show(message);
    }

    public void show(String message, float duration) {
        showFor(message, duration);
    }

    /** Ends the message at once: it is marked done and taken off the stage. */
    public void finish() {
        done = true;
        remove();
    }

    public void showMessageFor(String message, float duration) {
        showFor(message, duration);
    }

    /** The name the quest dialog shows a message for a given time by. */
    public void showTimedMessage(String message, float duration) {
        showFor(message, duration);
    }
}
