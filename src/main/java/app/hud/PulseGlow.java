/*
 * A progress bar with a frame that, while active is set and the value is at the maximum, draws a
 * glow rectangle over itself whose alpha rises and falls between 0 and 0.35. The glow image is
 * built lazily on the first such frame and follows the bar's position each frame.
 */
package app.hud;

import com.badlogic.gdx.Gdx;

import g2d.SpriteBatch;
import g2d.TextureRegion;

import app.game.GameUtil;

import graphics.Color;

import ui.Image;
import ui.ProgressBar;

public class PulseGlow extends ProgressBar {
    public boolean active = false;
    private boolean pulsingUp = true;
    private float pulseTimer = 0f;
    private Image glowBuffer = null;
    com.badlogic.gdx.graphics.Color glowColor = null;
    private TextureRegion glowFrame;

    public PulseGlow(float min, float max, float stepSize, boolean vertical, com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle style) {
        super(min, max, stepSize, vertical, style);
        glowFrame = GameUtil.getStatusBarBackground();
    }

    /**
     * Builds the glow only once, 3 px larger than the bar on each side at the size the bar has
     * then; later size changes do not resize it.
     */
    public void ensureBuffer() {
        if (glowBuffer == null) {
            float w = this.getWidth();
            float h = this.getHeight();
            glowBuffer = new Image(GameUtil.buildSolidTexture((int)w + 6, (int)h + 6, Color.GLOW));
            glowBuffer.setPosition(getX() - 3, getY() - 3);
            glowColor = glowBuffer.getColor();
            glowColor.a = 0f;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float par) {
        batch.draw(glowFrame, getX() - 2.2f, getY() - 2.2f, getWidth() + 4.4f, getHeight() + 4.4f);
        super.draw(batch, par);

        if(active && this.getValue() >= this.getMaxValue()) {
            ensureBuffer();
            if (pulsingUp) {
                // Time runs at a fifth of real speed, so each rise or fall from 0 to 0.35 takes
                // 0.35 * 5 = 1.75 s; the phase is kept while the glow is off.
                pulseTimer += Gdx.graphics.getDeltaTime() / 5f;
                if (pulseTimer >= 0.35f) { pulsingUp = false; pulseTimer = 0.35f; }
            } else {
                pulseTimer -= Gdx.graphics.getDeltaTime() / 5f;
                if (pulseTimer <= 0f) { pulsingUp = true; pulseTimer = 0f; }
            }
            glowColor.a = pulseTimer;
            glowBuffer.setPosition(getX() - 3, getY() - 3);
            glowBuffer.draw(batch, par);
        }
    }
}
