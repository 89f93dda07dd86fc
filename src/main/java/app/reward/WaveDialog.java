package app.reward;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.MonsterSpawner;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class WaveDialog extends ChatWindowBase {
	Label waveLabel, titleLabel;
	MonsterSpawner waveSource;
	float elapsedTime;
	
	public WaveDialog(String screenId, Window.WindowStyle config, MonsterSpawner source) {
		super(screenId, config);
		
		this.titleLabel = null;
		this.waveLabel = null;
		this.elapsedTime = 0.f;
		
		setModal(true);
		
		waveSource = source;
		
        Image close = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Close_Gray"));
        close.setBounds(Assets.screenWidth - 55, Assets.screenHeight - 55, 40, 40);
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	GameUtil.hideEffects = false;
                WaveDialog.this.hide(null);
            }
        });
        addActor(close);
        
        titleLabel = new Label(GameUtil.localize("label.t024"), GameUtil.getSkinStyleE());
        titleLabel.setBounds(Assets.screenWidth / 2 - 200, Assets.screenHeight / 2 - 10, 400, 20);
        titleLabel.setAlignment(1);
        
        waveLabel = new Label("", GameUtil.getSkinStyleB());
        waveLabel.setBounds(15, Assets.screenHeight - 45, 100, 20);
	}
	
	@Override
	public void onOpen () {
		GameUtil.hideEffects = true;
		elapsedTime = 0.f;
		waveLabel.setText("");
	}
	
	@Override
	public void draw(Batch batch, float deltaTime) {
		super.draw(batch, deltaTime);
		
		elapsedTime += Gdx.graphics.getDeltaTime();
		
		// the title is only shown for the first three seconds
		if (elapsedTime <= 3.f) {
			titleLabel.draw(batch, deltaTime);
		}
		
		if (waveSource != null) {
			waveLabel.setText("WAVE " + waveSource.getLevel());
			waveLabel.draw(batch, deltaTime);
		}
	}
}
