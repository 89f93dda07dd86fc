/*
 * Overlay shown over the game that tracks the wave level of a MonsterSpawner. onOpen sets
 * GameUtil.hideEffects and restarts a timer. Each frame the title is drawn for the first three
 * seconds and the wave label text is rebuilt from the spawner. The close image in the corner
 * clears hideEffects and hides the dialog.
 */
package app.reward;

import a2.d_2;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.MonsterSpawner;
import com.badlogic.gdx.Gdx;
import f1.b_2;
import x1.InputEvent;
import z1.Image;
import z1.Label;

public class WaveDialog extends ChatWindowBase {
	Label waveLabel, titleLabel;
	MonsterSpawner waveSource;
	float elapsedTime;
	
	public WaveDialog(String screenId, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config, MonsterSpawner source) {
		super(screenId, config);
		
		this.titleLabel = null;
		this.waveLabel = null;
		this.elapsedTime = 0.f;
		
		setCloseable(true);
		
		waveSource = source;
		
        Image close = new Image(GameUtil.getAtlas("icon").o("Simple_ICON_Close_Gray"));
        close.i0(Assets.screenWidth - 55, Assets.screenHeight - 55, 40, 40);
        close.o(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
            	// This is the shown place where the flag set by onOpen is cleared.
            	GameUtil.hideEffects = false;
                WaveDialog.this.hide(null);
            }
        });
        G0(close);
        
        titleLabel = new Label(GameUtil.localize("label.t024"), GameUtil.getSkinStyleE());
        // Neither label is passed to G0; each one is drawn only through the u calls in this
        // class's u.
        titleLabel.i0(Assets.screenWidth / 2 - 200, Assets.screenHeight / 2 - 10, 400, 20);
        titleLabel.N0(1);
        
        waveLabel = new Label("", GameUtil.getSkinStyleB());
        waveLabel.i0(15, Assets.screenHeight - 45, 100, 20);
	}
	
	@Override
	public void onOpen () {
		GameUtil.hideEffects = true;
		// Resetting the timer makes the title appear again for three seconds on every opening.
		elapsedTime = 0.f;
		waveLabel.T0("");
	}
	
	@Override
	public void u(b_2 batch, float deltaTime) {
		super.u(batch, deltaTime);
		
		// The timer adds Gdx.graphics.getDeltaTime() instead of the deltaTime argument; at 60
		// frames per second the title stays for about 180 frames.
		elapsedTime += Gdx.graphics.getDeltaTime();
		
		// the title is only shown for the first three seconds
		if (elapsedTime <= 3.f) {
			titleLabel.u(batch, deltaTime);
		}
		
		// With a null spawner the wave label is never drawn and keeps the empty text set in
		// onOpen.
		if (waveSource != null) {
			waveLabel.T0("WAVE " + waveSource.getLevel());
			waveLabel.u(batch, deltaTime);
		}
	}
}
