/*
 * Runs the HUD for a timed damage challenge: a total score, damage dealt against a limit, and a
 * countdown timer. Damage is read from the change in GameUtil.startTimestamp since start().
 * Reaching the limit fires the skill named by "skill1Type", and running out of time fires the
 * skill named by "skill2Type". setSkillMode prepares either a flying projectile ('F') or an attack
 * buff ('A'), and drawEffects animates it each frame. start must run before the first unpaused
 * draw, because draw reads skillData and the limit it loads.
 */
package app.monster2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.hero.Hero2;
import game.ui.MessagePanel;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Locale;

public class SkillTimerPanel extends Actor {
	
	/**
	 * Adds up the percent of every 'A' activation; start does not reset it, and the buff popup
	 * shows the total.
	 */
	int attackBonus;
	
	Table skillBar;
	Image buffIcon;
	Image skillIcon;
	Label buffLabel;
	private float animTime;
	private Table outerPanel;
	private Table buffPanel;
	private JsonValue skillData;
	private boolean warned= false;
	private Color warningColor= null;
	private float timeLimit= 30;
	/**
	 * Seconds since start, advanced in draw while the timer runs; setElapsed can overwrite it.
	 */
	private float elapsed= 0;
	private boolean finished=false;;
	private char mode='F';
	private int attackPercent= 10;
	private int skill2Value= 10;
	/**
	 * Time since the last setSkillMode call; 'F' uses it for both the frame and the acceleration,
	 * and 'A' uses it for the 1.5 s pause before moving.
	 */
	private float effectTime= 0.0f;
	/**
	 * Explosion animation clock, reset only when an 'F' effect is set up.
	 */
	private float effectProgress= 0.0f;
	private boolean effectActive= false;
	/**
	 * Makes the skill2Type effect fire at most once per start.
	 */
	private boolean switched= false;
	private boolean explosionPlayed= false;
	private float effectSpeed= 10.0f;
	private float effectAngle= 0.0f;
	private Vector2 position= new Vector2();
	private Vector2 target= new Vector2();
	/**
	 * Set when the damage limit is reached or the time runs out; either way the timer stops and
	 * the result label replaces the damage labels.
	 */
	private boolean limitReached= false;
	private boolean flashing= false;
	/**
	 * Also serves as the result label's font scale during the pulse.
	 */
	private float flashTime= 0.0f;
	private long damageLimit= 0;
	private long damageDealt= 0;
	private long startScore= 0;
	/**
	 * Direction of the pulse; only start sets it back to true, so the pulse plays once per start.
	 */
	private boolean rising= false;
	private Array skillUnits;
	private Array<Monster> units;
	private Label totalLabel;
	private Label scoreLabel;
	private Table hudGroup;
	private Label damageLabel;
	private Label limitLabel;
	private Label slashLabel;
	private Label resultLabel;
	private Label timerLabel;
	TextureRegion timerIcon;
	
	TextureRegion overlaySprite;
	
	private Animation<TextureRegion> skillAnim;
	private Animation<TextureRegion> explosionAnim;
	
	
	public SkillTimerPanel(Array skillUnits2, Array<Monster> units2) {
		super();
		this.attackBonus= 0;
		// Placed 200 left of screen center, so the 400-wide bar below is centered, and 122 below
		// the top.
		setPosition(Assets.screenWidth / 2 - 200, Assets.screenHeight - 122);
		
		this.skillUnits= skillUnits2;
		this.units= units2;
		
		totalLabel= new Label("Total Score : ", GameUtil.getSkinStyleC());
		totalLabel.setColor(Color.e);
		totalLabel.setAlignment(Align.center);
		totalLabel.setWidth(120);
		
		scoreLabel= new Label("0", GameUtil.getSkinStyleC());
		scoreLabel.setColor(Color.q);
		scoreLabel.setAlignment(Align.left);
		scoreLabel.setWidth(280);
		
		hudGroup= new Table();
		hudGroup.setBackground(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("progressBar4")));
		hudGroup.setPosition(getX(), getY());
		hudGroup.setBounds(getX(), getY(), 400, 45);
		
		damageLabel= new Label("", GameUtil.getSkinStyleB());
		// In libGDX, 16 is Align.right and 8 (used below) is Align.left, so the damage and limit
		// numbers meet at the slash.
		damageLabel.setAlignment(16);
		damageLabel.setWidth(195);
		damageLabel.setHeight(45);
		
		// The cells are 195 + 10 + 195 wide, matching the bar's 400 width.
		hudGroup.add(damageLabel).width(195);
		
		slashLabel= new Label(" / ", GameUtil.getSkinStyleB());
		slashLabel.setAlignment(Align.center);
		slashLabel.setColor(GameUtil.createGrayColor());
		slashLabel.setWidth(10);
		slashLabel.setHeight(45);
		
		hudGroup.add(slashLabel);
		
		limitLabel= new Label("", GameUtil.getSkinStyleB());
		limitLabel.setColor(Color.E);
		limitLabel.setAlignment(8);
		limitLabel.setWidth(195);
		limitLabel.setHeight(45);
		hudGroup.add(limitLabel).width(195);
		
		resultLabel= new Label("", GameUtil.getSkinStyleB());
		resultLabel.setWidth(400);
		resultLabel.setAlignment(Align.center);
		resultLabel.setHeight(45);
		resultLabel.setVisible(false);
		resultLabel.setColor(Color.t);
		// Added as a loose child, not a table cell, so when shown it covers the whole bar.
		hudGroup.addActor(resultLabel);
		
		Pixmap pixmap= new Pixmap(1, 1, Format.RGBA8888);
		pixmap.setColor(0.35f, 0.1f, 0.1f, 0.45f);
		pixmap.drawPixel(0, 0);
		
		overlaySprite= new TextureRegion(new Texture(pixmap));
		// The Texture keeps the uploaded pixel, so the pixmap can be freed here.
		pixmap.dispose();
		
		overlaySprite.setRegionWidth(90);
		overlaySprite.setRegionHeight(32);
		
		timerIcon= GameUtil.getAtlas("icon").findRegion("timer");
		
		timerLabel= new Label("",  GameUtil.getSkinStyleC());
		timerLabel.setAlignment(Align.center);
		timerLabel.setWidth(80);
		
		warningColor= new Color(0.82f, 0.0f, 0.0f, 1.0f);
		
		totalLabel.setPosition(getX(), getY() + 40);
		scoreLabel.setPosition(getX() + 120, getY() + 40);
		timerLabel.setPosition(Assets.screenWidth / 2 - 27, getY() - 15);
		
		timerLabel.setColor(Color.e);
		damageLabel.setPosition(getX(), getY());
		
		// Eight "ef_20" frames at 0.045 s loop every 0.36 s; the sixteen "ef_22" frames below play
		// once in 0.72 s. AssetManager.get throws if these atlases are not loaded yet.
		TextureRegion[] regions= new TextureRegion[8];
		
		TextureAtlas skillAtlas= Assets.manager.get("image/effect/infinite_skill.atlas", TextureAtlas.class);
		
		for (int i=0; i < 8; i++) {
			regions[i]= skillAtlas.findRegion("ef_20", i);
		}
		
		skillAnim= new Animation<TextureRegion>(0.045f, regions);
		
		TextureRegion[] exPlosionRegions= new TextureRegion[16];
		
		TextureAtlas exAtlas= Assets.manager.get("image/effect/infinite_skill_explosion.atlas", TextureAtlas.class);
		
		for (int i=0; i < 16; i++) {
			exPlosionRegions[i]= exAtlas.findRegion("ef_22", i);
		}
		
		explosionAnim= new Animation<TextureRegion>(0.045f, exPlosionRegions);
	}


	public void start(JsonValue skilldata) {
		this.skillData= skilldata;
		this.warned= false;
		this.elapsed= 0;
		this.switched= false;
		this.explosionPlayed= false;
		this.limitReached= false;
		this.flashing= false;
		this.rising= true;
		
		// Baseline for damage: draw subtracts it from the live counter.
		this.startScore = GameUtil.startTimestamp;
		this.timerLabel.setColor(Color.e);
		// JsonValue getters throw if "warningTimeLimit", "limitDamage" or "skill2Data" is missing.
		this.timeLimit= skillData.getFloat("warningTimeLimit");
		this.damageLimit= skillData.getLong("limitDamage");
		this.damageLabel.setColor(Color.e);
		
		// the skill name must be numeric; throws otherwise
		Integer.parseInt(skilldata.name);
		
		// Groups digits with commas, e.g. 1500000 shows as "1,500,000".
		limitLabel.setText(String.format(Locale.KOREA, "%,d", damageLimit));
				
		damageLabel.setVisible(true);
		slashLabel.setVisible(true);
		limitLabel.setVisible(true);
		resultLabel.setVisible(false);
		resultLabel.setText("");
		
		
		// Passed to GameUtil.updateHudLevel when the 'F' projectile explodes.
		this.skill2Value= skillData.getInt("skill2Data");
		
		finished= false;
	}


	public void setPanels(Table talentScrollPane, Table buffTable) {
		this.outerPanel= talentScrollPane;
		this.buffPanel= buffTable;
	}


	public void setElapsed(float delta) {
		this.elapsed= delta;
	}


	public void setSkillMode(char skillMode) {
		this.mode= skillMode;
		// Any other character only stores the mode and resets the clock, so no new effect starts.
		this.effectTime= 0.0f;
		
		if (skillMode == 'F') {
			// The projectile starts at the top-right corner and aims at (187, center - 100); atan2
			// gives the down-left heading.
			this.position.set(Assets.screenWidth, Assets.screenHeight);
			this.target.set(187, Assets.screenHeight / 2 - 100);
			
			this.effectSpeed= 25.0f;
			this.effectAngle= MathUtils.atan2(this.target.y - this.position.y, this.target.x - this.position.x);
			effectProgress= 0.0f;
			effectActive= true;
			
			// Scene2d moves an actor on each addActor call, so the pooled message ends up in
			// uiStage.
			MessagePanel messageLabel= Pools.obtain(MessagePanel.class);
			messageLabel.showMessage(GameUtil.getBundle().get("label.t011"), "", 2.0f, Color.E);
			GameUtil.battleGroup.addActor(messageLabel);
			GameUtil.uiStage.addActor(messageLabel);
			
			SoundManager.getInstance().playSoundIdleDefault("launch6");
		} else if (skillMode == 'A') {
			// Each activation reads "skill1Data" again and adds it to the running bonus.
			this.attackPercent= skillData.getInt("skill1Data");
			this.attackBonus+= attackPercent;
			
			String message= GameUtil.getBundle().get("label.attack")  + " +" + attackPercent + "%";
			
			// The widgets are built on the first 'A' activation and reused afterward.
			if (skillBar == null) {
				skillBar= new Table();
				skillBar.setBackground(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("progress-bar2")));
				skillBar.clear();
				
				skillBar.setBounds(Assets.screenWidth / 2 - 125, Assets.screenHeight - 170, 250, 45);
				
				buffLabel= new Label("", GameUtil.getSkinStyleF());
				buffLabel.setAlignment(Align.center);
				buffLabel.setBounds(Assets.screenWidth / 2 - 80, Assets.screenHeight - 170, 170, 45);
				
				skillIcon= new Image(GameUtil.getAtlas("icon").findRegion("buff_power"));
				skillIcon.setName("img_skillA");
				// While pressed, the icon shows buffPanel with the total bonus, and release hides
				// it; buffPanel must hold a Label named "label_buffMsg".
				skillIcon.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
						if (buffPanel != null) {
							Label log= (Label) buffPanel.findActor("label_buffMsg");
							
							log.setText(GameUtil.getBundle().get("label.attack") + "+" + attackBonus + "%");
							buffPanel.setVisible(true);
						}
						
						return true;
					}
					
					@Override
					public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
						if (buffPanel != null) {
							buffPanel.setVisible(false);
						}
					}
				});
				
				buffIcon= new Image(GameUtil.getAtlas("icon").findRegion("buff_power"));
				buffIcon.setName("img_" + skillMode);
			} else {
				if (!buffIcon.getName().equals("img_" + skillMode)) {
					buffIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("buff_power")));
				}
			}
			
			buffIcon.setTouchable(Touchable.disabled);
			buffIcon.setVisible(true);
			buffIcon.setName("img_" + skillMode);
			
			buffLabel.setText(message);
			
			// Restores full opacity, since drawEffects fades the bar each frame.
			com.badlogic.gdx.graphics.Color c= skillBar.getColor();
			c.a= 1.0f;
			
			skillBar.setColor(c.r, c.g, c.b, 1.0f);
			
			if (skillUnits != null) {
				for (int i=0; i < skillUnits.size; i++) {
					Hero2 unit= (Hero2) skillUnits.get(i);
					// Every unit in skillUnits is cast to Hero2 and gets the same percent.
					unit.applyCritBuff(true, skillMode, attackPercent);		
				}
			}
			
			// The icon starts beside the bar and travels toward (270, top - 110) in fixed steps of
			// 4.5.
			this.position.set(Assets.screenWidth / 2 - 105, Assets.screenHeight - 165);
			this.target.set(270, Assets.screenHeight - 110);
			
			this.effectSpeed= 4.5f;
			buffIcon.setPosition(position.x, position.y);
			this.effectAngle= MathUtils.atan2(this.target.y - this.position.y, this.target.x - this.position.x);
			effectActive= true;
		}
	}
	
	public void drawEffects(Batch batch, float delta) {
	
		if (!effectActive) {
			return;
		}

		float speed= effectSpeed; 
		
		if (this.mode == 'F') {
			// The projectile flies left toward x = 187 and is treated as landed once x reaches
			// 137.
			if (this.position.x <= 137) {
				effectProgress+= Gdx.graphics.getDeltaTime();
				// Plays once per activation: sound, screen shake and the HUD level update.
				if (!explosionPlayed) {
					explosionPlayed= true;
					
					SoundManager.getInstance().playSoundIdleDefault("explosion3");
					ShakeEffect.getInstance().start(7.0f, 270.0f, false);
					
					GameUtil.updateHudLevel(skill2Value);
				}
				
				if (!explosionAnim.isAnimationFinished(effectProgress)) {
					batch.draw(explosionAnim.getKeyFrame(effectProgress), position.x - 20.0f, position.y - 10.0f);
				} else {
					// After 16 × 0.045 = 0.72 s of explosion the effect ends.
					effectActive= false;
				}
			} else {
				batch.draw(skillAnim.getKeyFrame(effectTime, true), position.x, position.y);
				
				// While paused, the current frame is still drawn but the projectile does not move.
				if (GameUtil.pauseFlag) {
					return;
				}
				
				// With speed 25 at 60 fps the first step is about 25 × 0.017 ≈ 0.4 px, and after
				// one second about 25 px per frame.
				effectTime+= Gdx.graphics.getDeltaTime();
				// the step grows with the elapsed time, so the projectile accelerates
				position.set(position.x + MathUtils.cos(effectAngle) * (speed * effectTime), position.y + MathUtils.sin(effectAngle) * (speed * effectTime));
			}
		} else if (this.mode == 'A') {
			
			// These widgets are not on a stage, so they are drawn by hand here.
			this.skillBar.draw(batch, delta);
			this.buffIcon.draw(batch, delta);
			this.buffLabel.draw(batch, delta);
			
			if (GameUtil.pauseFlag) {
				return;
			}
			
			effectTime+= Gdx.graphics.getDeltaTime();
			
			com.badlogic.gdx.graphics.Color skillColor = skillBar.getColor();
			// The bar loses 0.005 alpha per unpaused frame, about 200 frames from fully opaque to
			// clear.
			skillColor.a-= 0.005;
			skillBar.setColor(skillColor.r, skillColor.g, skillColor.b, skillColor.a);
			
			// The icon waits 1.5 s, then steps until both coordinates are within 5 of the target;
			// it is then hidden and skillIcon is added to outerPanel as a 40x40 cell.
			if (effectTime >= 1.5f) {
				if (target.epsilonEquals(position, 5.0f)) {
					effectActive= false;
					
					if (outerPanel != null) {
						buffIcon.setVisible(false);
						
						if (outerPanel.findActor("buff_skillA") == null) {
							outerPanel.add(skillIcon).width(40).height(40).pad(3);
						}
					}
				} else {
					// The icon is placed before the step, so it trails the computed position by
					// one step.
					buffIcon.setPosition(position.x, position.y);
					position.set(position.x + MathUtils.cos(effectAngle) * speed, position.y + MathUtils.sin(effectAngle) * speed);
				}
			}
		} 
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		
		this.hudGroup.draw(batch, delta);
		this.totalLabel.draw(batch, delta);
		this.scoreLabel.draw(batch, delta);
		
		// While paused or loading, the counters, timer and labels freeze; active effects are still
		// drawn below.
		if (!GameUtil.pauseFlag && !GameUtil.loading) {
			// E.g. a counter of 12,000 at start and 15,500 now gives 3,500 damage.
			this.damageDealt= GameUtil.startTimestamp - startScore;
			
			// Runs once: swaps in the result label, starts its pulse at scale 1 and fires the
			// skill named by "skill1Type".
			if (damageDealt >= damageLimit) {
				if (!limitReached) {
					damageLabel.setColor(Color.z);
					
					limitReached= true;
					
					damageLabel.setVisible(false);
					slashLabel.setVisible(false);
					limitLabel.setVisible(false);
					resultLabel.setVisible(true);
					resultLabel.setColor(Color.t);
					
					flashing= true;
					flashTime= 1.0f;
					
					this.setSkillMode(skillData.getChar("skill1Type"));
				}
			}
			
			// pulse the result label: grow up to 1.25, then shrink back to 1
			if (flashing) {
				// At 60 fps the scale takes about 15 frames to go from 1 to 1.25.
				if (rising) {
					flashTime+= Gdx.graphics.getDeltaTime();
					if (flashTime >= 1.25f) {
						rising= false;
					}
				} else {
					if (flashTime <= 1.0f) {
						flashing= false;
					}
					flashTime-= Gdx.graphics.getDeltaTime();
				}
				resultLabel.setFontScale(flashTime);
				
			}
			
			// The countdown stops for good once the time runs out or the limit is reached.
			if (!finished && !limitReached) {
				float remaining= this.timeLimit - elapsed;
				
				// On timeout the result label appears without a pulse, and finished is set so the
				// skill2Type effect fires below.
				if (remaining <= 0) {
					timerLabel.setText("0.0");
					finished= true;
					
					limitReached= true;
					damageLabel.setVisible(false);
					limitLabel.setVisible(false);
					slashLabel.setVisible(false);
					resultLabel.setVisible(true);
					resultLabel.setColor(Color.e);
				} else {
					// Rounds to tenths, e.g. 12.34 → round(123.4) = 123 → "12.3".
					double time= MathUtils.round(remaining * 10.0f) / 10.0;
					timerLabel.setText("" + time);
				}
				
				// The timer turns red once, when 5 s or less remain.
				if (remaining <= 5.0f & !warned) {
					warned= true;
					timerLabel.setColor(warningColor);
				}
				
				// Added after the text is set, so the shown time lags one frame behind.
				elapsed+=Gdx.graphics.getDeltaTime();
				batch.draw(timerIcon, Assets.screenWidth / 2 - 35, getY() - 30);
				
				timerLabel.draw(batch, delta);
			}
			
			animTime+= Gdx.graphics.getDeltaTime();
			
			// finished is set only by the timeout, so a run that reached the damage limit never
			// fires skill2Type.
			if (finished && !switched) {
				switched= true;
				this.setSkillMode(skillData.getChar("skill2Type"));
			}
			
			// After the limit, damage keeps counting in the result label instead of the damage
			// label.
			scoreLabel.setText(String.format(Locale.KOREA, "%,d", GameUtil.startTimestamp));
			
			(limitReached ? resultLabel : damageLabel).setText(String.format(Locale.KOREA, "%,d", damageDealt));
		}
		
		if (effectActive) {
			drawEffects(batch, delta);
		}
	}

	// Names MonsterSpawner calls these members by

	public void loadStage(JsonValue skilldata) {
		start(skilldata);
	}

	public void setTables(Table buffTable, Table table) {
		// The first argument becomes outerPanel, which receives the skill icon, and the second
		// becomes buffPanel, the popup.
		setPanels(buffTable, table);
	}
}
