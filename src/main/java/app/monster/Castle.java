/*
 * Models the castle as a rooted Monster target whose hit shape is a fixed 80 by 160 box at (1020,
 * 230), apart from where the 550 by 590 sprite is drawn. spawn maps its arguments onto inherited
 * fields, loads the four castle frames and, once, builds a health bar fixed on screen with a
 * backing texture and label. draw shows frame 0, 1 or 2 by remaining health and frame 3 in the 'D'
 * state.
 */
package app.monster;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.FrameAnimation;
import app.stage.RoundScreen;
import graphics.gl.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import u1.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import widget.ProgressBar;
import widget.ProgressBar2.ProgressBarStyle;
import com.badlogic.gdx.utils.Align;
import utils.Array;
import game.hero.Hero2;

public class Castle extends Monster {
	RoundScreen stage;
	/**
	 * Backing image drawn behind the bar; it is loaded with the bar on the first spawn, so
	 * updateHealthBar needs spawn to have run.
	 */
	private TextureRegion hpBarTexture = null;
	public Label hpLabel;
	public Castle(RoundScreen stage) {
		this.stage = stage;
	}

	@Override
	public Rectangle getBounds() {
		// Setting bounds to its own position leaves it unchanged; the box stays where initBounds
		// put it.
		bounds.setPosition(bounds.x, bounds.y);
		return bounds;
	}
	
	@Override
	public boolean isNearEdge() {
		return false;
	}
	
	
	// 使用 SAT 分離軸定理來檢測兩個凸多邊形是否重疊。這裡將兩個多邊形投影到多個軸上
	@Override
    public boolean collidesWith(Polygon otherPolygon) {
	    // The polygon is placed at the fixed bounds, not at the actor position.
	    hitPolygon.setPosition(bounds.getX(), bounds.getY());
	    getBounds();
	  
	    // 返回一個布尔值，表示兩個多邊形是否重疊。
	    return Intersector.overlapConvexPolygons(hitPolygon, otherPolygon);
	}

	/**
	 * 初始化碰撞邊界和矩形
	 */
	@Override
	public void initBounds() {
		// Local 80 by 160 box matching the size of bounds.
		float[] vertices = { 0, 0, 80, 0, 80, 160, 0, 160 };
        hitPolygon = new Polygon(vertices);
        // 根據默認尺寸初始化
        bounds = new Rectangle(1020, 230, 80, 160);
        bounds.setPosition(bounds.x, bounds.y);
        hitPolygon.setPosition(bounds.getX(), bounds.getY());
	}
	
	@Override
	public void updateHealthBar(Batch batch, float parentAlpha) {
		// The backing is drawn 3 left of and 3.8 below the bar at 306 by 43 around the 300 by 35
		// bar, then the bar and label go on top.
		batch.draw(hpBarTexture, healthBar.getX() - 3, healthBar.getY() - 3.8f, 306, 43);
		healthBar.draw(batch, parentAlpha); // 確保血條正確疊加
		hpLabel.draw(batch, parentAlpha);
	}
	
	@Override
	public void updateHealthBarPosition() {
	}
	
	@Override
	public void drawPoisonOverlay(Batch batch, float parentAlpha) {
	}
	
	public void spawn(float x, float y, long wakeTime, int life, int xp, int damage, char caboeType, Array<Monster> monsters, Array<Hero2> tagetPlayers) {
		setName("castleMonster");
		world = monsters;
		targetHeroes = tagetPlayers;
		// wakeTime feeds both cooldowns, life feeds both attackSpeedMs and lifetime, and xp
		// becomes goldReward.
		skillCooldown = wakeCooldown = wakeTime;
		attackSpeedMs = lifetime = life;
		goldReward = xp;
		moveState = caboeType;
		isRooted = true;
		// mg1 to mg4 become frames 0 to 3; the actor size is fixed at 550 by 590.
		TextureRegion[] region = new TextureRegion[4];
		TextureAtlas atlas = app.game.Assets.Assets.get("image/bg/mg.atlas", TextureAtlas.class);
		for(int i = 0; i < 4; i++) {
			region[i] = atlas.findRegion("mg" + (i+1));
			if(i== 0) setBounds(x, y, 550, 590);
		}
		
		walkFrames = new FrameAnimation<>(0.1f, region);
		initBounds();
	
		// The bar, backing and label are built only on the first spawn and then reused.
		if(healthBar == null) {
			Color color = new Color(0.75f, 0.1f, 0.1f, 1f);
			healthBarStyle = new ProgressBarStyle();
			healthBarStyle.knobBefore = GameUtil.buildSolidTexture(300, 35,color);
			healthBarStyle.knob = GameUtil.buildSolidTexture(0, 35, color);
			healthBar = new ProgressBar(0, 100, 1f, false, healthBarStyle);
	        healthBar.setBounds(900, Assets.screenHeight - 50,300, 35);
			healthBar.setValue(100);
			hpBarTexture = new TextureRegion(app.game.Assets.Assets.get(Assets.castleTexturePath, Texture.class));
			hpLabel = new Label("CASTLE HP", GameUtil.getSkinStyleB());
			hpLabel.setBounds(healthBar.getX(), healthBar.getY(), 300, 35);
			hpLabel.setAlignment(Align.center);
		}
		getBounds();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		TextureRegion textureRegion = null;
		switch (animState) {
			case 'I':
				
				// knockback accumulates while idle and not paused.
				if(!GameUtil.pauseFlag)knockback += burnTimer;
				// For example, at 50% health 0.5 is below 0.67 but at least 0.34, so frame 1 is
				// shown.
				if (healthBar.getPercent() >= 0.67f){
					textureRegion = walkFrames.getKeyFrames()[0];
				}else if(healthBar.getPercent() >= 0.34f) {
					textureRegion = walkFrames.getKeyFrames()[1];
				}else {
					textureRegion = walkFrames.getKeyFrames()[2];
				}
				break;
			case 'D':
				textureRegion = walkFrames.getKeyFrames()[3];
				break;
			// Any other state returns without drawing the castle.
			default:
				return;
		}
		batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
	}
}
