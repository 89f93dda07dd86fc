/*
 * Actor that shows a pickup icon, scales it in, and floats it upward behind a rotating glow. As an
 * event item it disappears after 2 s and updates the eventItemCnt label. As a treasure, after 2 s
 * it flies toward a fixed target point, speeding up each frame. On arrival it plays a sound,
 * updates the treasureCnt label, marks itself finished and removes itself. The show methods reset
 * the per-run state so one instance can be reused.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import actions.ScaleToAction;
import app.game.GameUtil;
import app.monster2.Finishable;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import graphics2d.SpriteBatch;
import graphics2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import math.Vector2;
import scene.Actor;
import ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TreasureChest extends Actor implements Finishable  {

	TextureRegion sprite;
	Image glow;
	private boolean finished; // Feladat vége jelző
	
	float spin = 0.0f;
	String itemType = "";
	float elapsed = 0.f; // Eltelt idő jelző
	
	boolean triggered = false;
	float launchAngle = 0.0f;
	
	float speed = 7.0f;
	
	/**
	 * The flight destination, set once in the constructor and compared directly against the
	 * actor's position.
	 */
	Vector2 target = new Vector2(); // Cél a számláló

	Vector2 position = new Vector2(); // Mozgás számítás
	
	public TreasureChest() {
		triggered = false;
		isEventItem = false;
		
		setSize(60, 60);
		sprite = new TextureRegion();
		itemType = "";
		setSize(60, 60);
		
        glow = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
		glow.setWidth(120);
		glow.setHeight(120);
		// Origin alignment 1 rotates the glow about its centre.
		glow.setOrigin(1);
		
		target.set(25, 25);
	}
	
	private boolean isEventItem;
	
	// Event item!
	public void showEventItem(float x, float y) {
		setPosition(x, y); // Mi a koordináta amin megjelenik
		
		isEventItem = true;
		finished = false;
		triggered = false;
		elapsed = 0.f;
		speed = 7.0f;
			
		// The atlas lookup is skipped when the instance is reused with the same icon type.
		if(!itemType.equals("eventItem")) {
			sprite.setRegion(GameUtil.getAtlas("icon").findRegion("eventItem"));
		}
		itemType = "eventItem";
		
		
		// Starts at scale 0.3 and grows to 0.8, with swingOut overshooting slightly before
		// settling.
		ScaleToAction scaleToAction = Actions.action(ScaleToAction.class);
		if (scaleToAction != null)
		{
			setScale(0.3f);
			
			scaleToAction.setX(0.8f);
			scaleToAction.setY(0.8f);
			scaleToAction.setInterpolation(Interpolation.swingOut);
			addAction(scaleToAction);
		}
		
		SoundManager.getInstance().playSound("click4");
		
	}
	
	public void showTreasure(float x, float y, String type) {
		setPosition(x, y); // Mi a koordináta amin megjelenik
		
		isEventItem = false;
		
		finished = false;
		triggered = false;
		elapsed = 0.f;
		speed = 7.0f;
			
		if(!itemType.equals(type)) {
			sprite.setRegion(GameUtil.getAtlas("treasure").findRegion(type));
		}
		itemType = type; // Milyen ikonnak jelenjen meg
		ScaleToAction scaleToAction = Actions.action(ScaleToAction.class);
		if (scaleToAction != null)
		{
			setScale(0.3f);
			
			scaleToAction.setX(1.0f);
			scaleToAction.setY(1.0f);
			scaleToAction.setInterpolation(Interpolation.swingOut);
			addAction(scaleToAction);
		}
		
		SoundManager.getInstance().playSound("click4");

		// The angle runs from the left edge and vertical centre toward the target. It is computed
		// once here, before the upward float, and is not recomputed. Example: at (225, 225) with
		// height 60, atan2(25-255, 25-225) = atan2(-230, -200) ≈ -2.29 rad, pointing down and to
		// the left.
		launchAngle = MathUtils.atan2((target.y) - (getY() + getHeight() / 2.0f), (target.x) - (getX())); // Repülési irány szöge
	}
	
	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		this.finished = false;
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta) {
		super.draw(batch, delta);
				
		// Számlálás / Elindulási késleltetése
		if(GameUtil.pauseFlag == false) {
			elapsed += Gdx.graphics.getDeltaTime();
		}
		

		if(isEventItem == true) { // Event item
			if(GameUtil.pauseFlag == false) {
				// The glow appears after 0.5 s and turns one degree per unpaused frame.
				if(elapsed >= 0.5f) {
					spin -= 1.0f;
					glow.setPosition(getX() - 40, getY() - 40);			
					glow.setRotation(spin);
					
					if(!GameUtil.hideEffects) {
						glow.draw(batch, delta);
					}
				}
				
				// Csak repüljön
				setY(getY() + 0.2f);
			}
			
			if(!GameUtil.hideEffects) {
			batch.draw(sprite, getX(), getY(),
				getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
			}
			
			// An event item never flies; after 2 s it shows GameUtil.tempCounter on the label and
			// ends.
			if(elapsed >= 2.f) {
				elapsed = 0.f;
				
				Label countItem = ((Label)this.getStage().getRoot().findActor("eventItemCnt"));
				
				if(countItem != null) {
					countItem.setText("X " + GameUtil.tempCounter);
				}
				
				
				finished = true; // Kész a feladat
				remove();
			}
			
		} else {
			if(triggered == false) {
				if(GameUtil.pauseFlag == false) {
					if(elapsed >= 0.6f) {
						spin -= 1.0f;
						// An offset of 30 centres the 120 px glow on the 60 px actor.
						glow.setPosition(getX() - 30, getY() - 30);							
						glow.setRotation(spin);
						
						if(!GameUtil.hideEffects) {
							glow.draw(batch, delta);
						}
					}
					
					// Csak repüljön
					setY(getY() + 0.3f);
				}
			}
			
			if(!GameUtil.hideEffects) {
			batch.draw(sprite, getX(), getY(),
				getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
			}
			
			// After 2 s the float phase ends and elapsed is reset. The glow and the upward drift
			// stop, and the flight begins.
			if(elapsed >= 2.f && triggered == false) {
				elapsed = 0.f;
				triggered = true;	
			}
			
			// Ha bedobódott akkor valami mozogjon...
			if(triggered) {
				float x = getX(); // Aktuális pozícióról kezdjük
				float y = getY();
				
				if(GameUtil.pauseFlag == false) {
					// Speed grows by 0.2 per unpaused frame from 7. After 10 frames the chest has
					// moved 7.2+7.4+…+9.0 = 81 px along launchAngle.
					speed += 0.2f; // A vég fele gyorsuljon..
					x += MathUtils.cos(launchAngle) * speed;
					y += MathUtils.sin(launchAngle) * speed;
				}
				
				// Aktualizáljuk a pozícióját
				position.set(x, y);
				setPosition(x, y);
				
				// Arrival means both |x-25| and |y-25| are at most 20.
				if(position.epsilonEquals(target, 20.f)) { // Ha egyenlő!!
					SoundManager.getInstance().playSound("fail");
					
					// Be dobódott...
					// Számoljuk!!
					Label countItem = ((Label)this.getStage().getRoot().findActor("treasureCnt"));
					
					if(countItem != null) {
						// The treasure label shows the total from GameUtil.sumCounters().
						countItem.setText("X " + GameUtil.sumCounters());
						}
					
					finished = true;
					remove();
				}
			}
		}
	}	
}
