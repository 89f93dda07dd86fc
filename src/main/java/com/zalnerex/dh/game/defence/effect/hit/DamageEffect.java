/*
 * Floating damage number that appears above a monster and drifts up with a random sideways tilt
 * before removing itself. init() sets the text, colour, start point and target. draw() then moves
 * it a fixed step each frame until it reaches the target. The complete flag, cleared by init() and
 * reset(), tells the pool when the actor is finished.
 */
package com.zalnerex.dh.game.defence.effect.hit;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.zalnerex.dh.game.defence.bean.monster.MonsterActor;
import com.zalnerex.dh.game.defence.manager.ActorPool;
import com.zalnerex.dh.game.defence.utils.GameUtils;

public class DamageEffect extends Table implements ActorPool {
	
	private boolean complete = false;
	private Vector2 movePos = new Vector2();
	private float angle = 0f;
	
	private Label damage;
	
	public DamageEffect() {
		damage = new Label("", GameUtils.getLabelStyleDamageNum());
		damage.setColor(Color.WHITE);
		damage.setAlignment(Align.center);
		
		this.add(damage).center();
	}
	
	/**
	 * Combo uses the given colour and critical always uses yellow; a plain hit falls back to white
	 * when color is null.
	 */
	public void init(MonsterActor monster, long power, boolean isCritical, boolean isCombo, Color color) {
		complete = false;
		
		if (isCombo) {
			damage.setColor(color);
			damage.setText("COMBO\n"+power);
		} else if (isCritical) {
			damage.setColor(Color.YELLOW);
			damage.setText("CRITICAL\n"+power);
		} else {
			if (color != null) {
				damage.setColor(color);
			} else {
				damage.setColor(Color.WHITE);
			}
			damage.setText(power+"");
		}
		Rectangle rect = monster.getMonsterRect();
		// Starts centred horizontally on the monster's rectangle, 14 units above its top edge.
		setPosition(rect.getX()+rect.getWidth()/2, rect.getY()+rect.getHeight()+14);
		
		// float upward with a random horizontal offset
		float mx = (MathUtils.random.nextFloat() - 0.5f) * 54f;		
		movePos.set(getX()+mx, getY()+32);
		// Direction of travel; with mx = 0 the angle is π/2 and the label rises straight up 32
		// units.
		angle = MathUtils.atan2(movePos.y - getY(), movePos.x - getX());
	}
	
	public void init(MonsterActor monster, long power, boolean isCritical) {
		init(monster, power, isCritical, false, null);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if (!complete) {
			// While paused the label stays drawn but does not move.
			if (GameUtils.isPause) {
				return;
			}
			
			// Finishes once within 1 unit of the target on both axes, then detaches itself from
			// its parent.
			if (movePos.epsilonEquals(getX(), getY(), 1)) {
				complete = true;
				this.remove();
				return;
			}
			
			float x = getX();
			float y = getY();
			// Moves 1.5 units per draw call, so a straight 32-unit rise takes about 21 frames.
			x += MathUtils.cos(angle) * 1.5f;
			y += MathUtils.sin(angle) * 1.5f;
			
			
			setPosition(x, y);
		}
	
	}

	@Override
	public void reset() {
		complete = false;
		
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

}
