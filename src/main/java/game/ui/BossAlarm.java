/*
 * Actor that plays a two-second boss warning: two rows of warning icons slide in opposite
 * directions over translucent red bars, a BOSS label blinks, and an alarm sound plays. startAlarm
 * places the rows and starts the sound. Each draw call advances two timers and lays out the rows,
 * bars and label. Once the elapsed timer passes 2 seconds, the next draw stops the sound and
 * removes the actor from its parent.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import graphics.Color;
import graphics.Pixmap;
import graphics.Texture;
import graphics2d.SpriteBatch;
import graphics2d.TextureRegion;
import scene.Actor;
import ui.Image;
import ui.Label;
import ui.Table;

public class BossAlarm extends Actor {
	
	TextureRegion background;
	
    float elapsed = 0.0f;
    float alarmTimer = 0.0f;
    
    Label bossLabel;
    Table topWarnings, bottomWarnings;
	
	public BossAlarm() {
		
		// A single pixel is drawn, and the region size set below stretches it, so
		// batch.draw(background, x, y) paints a 1280x60 bar.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(0.35f, 0.10f, 0.10f, 0.45f);
		pixmap.drawPixel(0, 0);
		background = new TextureRegion(new Texture(pixmap));
		// The Texture has already been created from the pixmap, so the pixmap is no longer needed
		// and is freed here.
		pixmap.dispose(); 

		
		background.setRegionWidth(1280);
		background.setRegionHeight(60);
		
		bossLabel = new Label("BOSS        BOSS        BOSS", GameUtil.getLabelStyle());
		bossLabel.setWidth(1280);
		// Alignment 1 centres the text across the 1280 width set above.
		bossLabel.setAlignment(1);
		bossLabel.setPosition(0, Assets.height / 2 - 40);
		bossLabel.setFontScale(1.2f);
		

		Color c = new Color();
		c.set(0.75f, 0.0f, 0.0f, 0.6f);
		bossLabel.setColor(c);
		
		topWarnings = new Table();
		
		Image i = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		topWarnings.add(i).width(120);
		
		Image i1 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		topWarnings.add(i1).width(120);
		
		Image i2 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		topWarnings.add(i2).width(120);
		
		Image i3 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		topWarnings.add(i3).width(120);
				
		topWarnings.setWidth(1480);
		topWarnings.setHeight(50.f);
		
		
		bottomWarnings = new Table();
		
		Image a1 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		bottomWarnings.add(a1).width(120);
		
		Image a2 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		bottomWarnings.add(a2).width(120);
		Image a3 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		bottomWarnings.add(a3).width(120);
		Image a4 = new Image(GameUtil.getAtlas("gui").findRegion("warning"));
		bottomWarnings.add(a4).width(120);
				
		
		bottomWarnings.setWidth(1480);
		
		bottomWarnings.setHeight(50.f);
	}
	
	/**
	 * Only the row positions and the sound are set here; elapsed and alarmTimer keep their current
	 * values.
	 */
	public void startAlarm() {
		topWarnings.setX(0.f);
		bottomWarnings.setX(-150.0f);
		
		SoundManager.getInstance().playSoundWithFallback("boss_alarms1", 0.6f);
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);
		// Both timers advance by the frame time from Gdx.graphics, not by the delta argument,
		// which is only passed on to the child draws.
		elapsed += Gdx.graphics.getDeltaTime();
		alarmTimer += Gdx.graphics.getDeltaTime();
		
		// Each bar is drawn 5 px below its row, at height/2+35 for the top row and height/2-110
		// for the bottom row, so the icons sit on the red background.
		if (elapsed <= 2.0) {
			topWarnings.setPosition(topWarnings.getX(), Assets.height / 2 + 35);
			batch.draw(background, 0, topWarnings.getY() - 5.f);
			topWarnings.draw(batch, delta);
			
			bottomWarnings.setPosition(bottomWarnings.getX(), Assets.height / 2 - 110);
			batch.draw(background, 0, bottomWarnings.getY() - 5.f);
			bottomWarnings.draw(batch, delta);
			
						
			// The rows move 0.7 px per frame: about 42 px per second at 60 fps, top row to the
			// left and bottom row to the right. Their speed therefore depends on the frame rate.
			topWarnings.setX(topWarnings.getX() - 0.7f);
			bottomWarnings.setX(bottomWarnings.getX() + 0.7f);
			
			// The label is visible while alarmTimer is at most 0.6 s and hidden until 0.8 s, when
			// the timer wraps, giving a 0.8 s blink cycle.
			if (alarmTimer <= 0.6) {
			// Blinking BOSS label
			bossLabel.draw(batch, delta);
			} else if (alarmTimer >= 0.8) {
				alarmTimer = 0.0f;
			}

		} else {
			// alarm sound stop !!
			SoundManager.getInstance().stopSound("boss_alarms1");
			// The sound is stopped before removal; after remove() the actor is no longer drawn.
			remove();
		}
	}
	

	// Name MonsterSpawner calls startAlarm by
	public void restart() {
		// Delegates to startAlarm with no extra state changes.
		startAlarm();
	}
}
