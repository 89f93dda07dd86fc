/*
 * Draws a hero's idle animation on top of a panel background inside a 60x60 touch area.
 * setPanelPosition fixes where the background sits, and the background's position is the anchor
 * for every unit frame. setUnit creates the Hero2 once and reloads its animation only when the
 * name changes. draw then advances a shared animation clock and picks the frame.
 */
package app.monster2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.hero.Hero2;
import app.game.GameUtil;
import com.badlogic.gdx.Gdx;

public class CharacterPortrait extends x1.b_2 {
	/**
	 * Stays false until setUnit runs; while false, draw renders only the background.
	 */
	public boolean occupied= false;
	public Hero2 unit;
	/**
	 * Grows in draw by the frame delta and picks the looping idle frame.
	 */
	float animTime= 0;
	Sprite background= new Sprite(GameUtil.getAtlas("gui").findRegion("panel2"));
	
	public void setPanelPosition(float x, float y) {
		this.background.setPosition(x, y);
		// Bounds reach 5 past the background on the left and bottom, e.g. a panel at (100, 200)
		// gets bounds from (95, 195) of size 60x60.
		setBounds(x - 5, y - 5, 60, 60);
	}
	
	public void setUnit(int badge, String unitName) {
		// The hero is created on the first call and reused after that.
		if (this.unit == null) {
			this.unit= new Hero2();	
		}
		
		// Loading the same name again keeps the loaded animation and its offsets.
		if (!unitName.equals(this.unit.getName())) {
			// Badge 9 gets offsets per name: tesla0 shifts (-20, -70), tesla3 (-10, -70), others
			// (0, -25); other badges load at zero offset and leave offsetY unchanged.
			if (badge == 9) {
				float ox= 0;
				
				if (unitName.equals("tesla0")) {
					ox= -20;
					this.unit.loadIdleAnimation(ox, 0, unitName);
					this.unit.setOffsetY(-70);
				} else if (unitName.equals("tesla3")) {
					ox= -10;
					this.unit.loadIdleAnimation(ox, 0, unitName);
					this.unit.setOffsetY(-70);
				} else {
					this.unit.loadIdleAnimation(ox, 0, unitName);
					this.unit.setOffsetY(-25);
				}
			} else {
				this.unit.loadIdleAnimation(0, 0, unitName);
			}
		}
		
		occupied= true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		background.draw(batch);

		boolean active= this.occupied;

		// Tints the unit frame with the actor's color.
		batch.setColor(getColor());
		
		if (active) {
			if (unit != null && active) {
				animTime+= Gdx.graphics.getDeltaTime();
				
				TextureRegion frame;
				
				// A ranged unit without an idle animation shows the first attack frame, frozen.
				if (unit.ranged) {
					if (unit.idleAnimation == null) {
						frame= unit.attackAnimation.getKeyFrames()[0];
					} else {
						frame= unit.idleAnimation.getKeyFrame(animTime, true);	
					}
				} else {
					// Only hunter is stretched to the unit's width and height; other frames draw
					// at their region size.
					if (unit.getName().equals("hunter")) {
						frame= unit.idleAnimation.getKeyFrame(animTime, true);	
						batch.draw(frame, background.getX() + unit.getOffsetX(), background.getY() + unit.getOffsetY(), unit.getWidth(), unit.getHeight());
						return;
					}
					frame= unit.idleAnimation.getKeyFrame(animTime, true);
				}
				
				batch.draw(frame, background.getX() + unit.getOffsetX(), background.getY() + unit.getOffsetY());
			}
		}
	}

	// Name MainScreen calls setPanelPosition by
	public void placeAt(float x, float y) {
		setPanelPosition(x, y);
	}

	// Name HeroDialog calls setUnit by (placing a unit in a deck slot)
	public void placeHero(int slot, String unitName) {
		// The slot number becomes the badge, so slot 9 gets the special offsets.
		setUnit(slot, unitName);
	}
}
