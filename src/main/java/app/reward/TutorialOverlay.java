/*
 * Runs a scripted tutorial on top of the game screens. A window draws a looping helper animation,
 * a message panel with localized text, and a bobbing finger icon that points at the control the
 * player should tap next. Two counters drive it. stage picks the tutorial script and is set
 * through setStage. step is the position within that script, and showStep lays it out. The click
 * listener accepts a tap only inside the finger, or inside the panel while the TOUCH label pulses.
 * It replays that tap on the real control by firing touchDown and touchUp at actors found in the
 * dialog map or the stage. It then shows the next step, switches screens or hides. draw advances
 * the animation timers every frame.
 */
package app.reward;

import a2.ClickListener2;
import a2.TextureDrawable;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.PaddedImage;
import app.monster2.SaveManager;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.stage.MainScreen;
import app.stage.TownScreen;
import b2.DialogMap;
import com.badlogic.gdx.utils.Pools;
import e1.Color;
import f1.Animation;
import f1.SpriteBatch;
import f1.TextureAtlas;
import f1.TextureRegion;
import app.core.Game;
import game.ui.CoinEffect;
import game.ui.DwarfPanel;
import com.badlogic.gdx.Gdx;
import x1.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import x1.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import z1.CheckBox;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.Window;

public class TutorialOverlay extends ChatWindowBase {
	/**
	 * Seconds since the current step was shown. draw adds the frame delta and uses it as the
	 * key-frame time of both the helper and hit animations. showStep resets it, so each step
	 * restarts both from their first frame.
	 */
	float idleTime = 0f;
	
	/**
	 * Bottom-left corner of the helper animation frame. showStep sets it from layoutRight, for
	 * example (-30, -30) on the left layout.
	 */
	float bubbleX = 0f;
	float bubbleY = 0f;
	
	/**
	 * Size of the helper frame, read from the first Idle region in the constructor. draw uses
	 * frameWidth both as the mirror offset and as the drawn width.
	 */
	float frameWidth = 0f;
	float frameHeight = 0f;
	
	/**
	 * Chooses the side for the helper and panel. When false, draw mirrors the helper horizontally
	 * and showStep puts the panel at x 10. When true, the panel goes to screenWidth - 280. Stages
	 * 1 through 4 set it false in showStep.
	 */
	boolean layoutRight = false;
	
	/**
	 * Direction of the finger bob. draw flips it when bobOffset reaches +3 or -3, so the finger
	 * moves 0.2 per frame between those limits.
	 */
	boolean bobbingDown = false;
	/**
	 * Resting y of the finger for the current step. draw adds bobOffset to it when placing the
	 * finger. The hit animation is drawn 48 above this resting value, so the hit effect does not
	 * bob.
	 */
	float fingerY = 0f;
	private float bobOffset = 0f;
	
	/**
	 * When true, the step expects a tap on the message panel instead of the finger. The TOUCH
	 * label fades in, and the listener takes its second branch. showStep clears the flag and sets
	 * it again only for message-only steps.
	 */
	private boolean labelPulsing = false;
	/**
	 * Doubles as the TOUCH label alpha. It grows by the frame delta and drops back to 0.1 once it
	 * reaches 1, giving a sawtooth fade of roughly one second. showStep does not reset it.
	 */
	private float labelPulseTime = 0f;

	/**
	 * One-shot request for a screen shake. draw starts the shake on the next frame and clears the
	 * flag. showStep also clears it for every new step.
	 */
	private boolean pendingEffect = false;
	
	/**
	 * Whether draw renders the finger and its hit animation for this step. The finger actor's own
	 * visibility is set separately in showStep and hide.
	 */
	private boolean fingerVisible = false;

	/**
	 * Position inside the current script; only showStep assigns it.
	 */
	private int step = 0;
	/**
	 * Selects the script for both showStep and the listener. Values 0 to 13 have cases. With any
	 * other value, showStep changes nothing, and a finger tap hides the overlay.
	 */
	private int stage = 0;
	
	public Animation<TextureRegion> idleAnimation;
	public Animation<TextureRegion> hitAnimation;
	
	/**
	 * The panel, both labels and the finger are not added as children in the constructor. draw
	 * renders them itself, and the listener compares tap coordinates with their positions.
	 */
	private Table messagePanel;
	private Label messageLabel;
	private Label touchLabel;
	private PaddedImage fingerImage;
	
	/**
	 * Open dialogs keyed by name, such as "heroDialog" or "playDialog". The listener looks them up
	 * and casts them to the expected dialog class to reach the controls it presses.
	 */
	util.core.DialogMap<String, ChatWindowBase> dialogs;
	
	/**
	 * Control that the first tap of several scripts is forwarded to. Stages 1, 6 and 9 forward
	 * only when it is a Button, and stage 4 step 6 only when it is a DwarfPanel. Stages 2 and 13
	 * forward to any non-null actor.
	 */
	Actor targetActor;

	/**
	 * Single event reused for every synthetic tap. Its type is set to touchDown and it is fired,
	 * then it is set to touchUp and fired again at the same actor.
	 */
	InputEvent touchEvent = new InputEvent();

	/**
	 * Every showStep makes the finger visible, so it must be hidden here as well. Most scripts end
	 * by calling hide(null).
	 */
	@Override
	public void hide(com.badlogic.gdx.scenes.scene2d.Action action) {
		super.hide(action);
		fingerImage.setVisible(false);
	}

	/**
	 * Each opening restarts the current script at step 0, so setStage has to be called before the
	 * window opens.
	 */
	@Override
	public void onOpen() {
		showStep(0);
	}

	/**
	 * Lays out one step. It resets the timers and flags, sets the message and finger position for
	 * the pair (stage, step), replays a tap on this overlay, and positions the panel. Finger
	 * coordinates mix fixed pixels with values relative to Assets.screenWidth and screenHeight.
	 * For example, stage 1 step 0 on a 1280 by 720 screen puts the finger at (1200, 375). A step
	 * with no matching branch keeps the previous text and finger position.
	 */
	public void showStep(int stepIndex) {
		idleTime = 0f;
		bobbingDown = false;
		fingerVisible = true;
		labelPulsing = false;
		pendingEffect = false;
		this.step = stepIndex;
		
		switch (stage) {
		case 0:
			// Message-only steps hide the finger and turn on the TOUCH pulse, so the player
			// advances by tapping the panel.
			if (step==0) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial37"));

			} else if (step==1) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial38"));
				// When the stage holds the named button, the finger sits 370 to its right and 30
				// below it; otherwise fixed coordinates are used.
				Actor btn = this.getStage().getRoot().findActor("btn_wizard");
				if (btn!=null) {
					fingerY = btn.getY() - 30; fingerImage.setPosition(btn.getX()+370, fingerY);
				} else {
					fingerY = -35; fingerImage.setPosition(605, fingerY);
				}
				
			} else if (step==2) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial39"));
				Actor btn = this.getStage().getRoot().findActor("btn_knight");
				if (btn!=null) {
					fingerY = btn.getY() - 30; fingerImage.setPosition(btn.getX()+370, fingerY);
				} else {
					fingerY = -35; fingerImage.setPosition(685, fingerY);
				}
				
			} else if (step==3) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial40"));
				
			} else if (step==4) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial41"));
				
			}
			break;
			
		case 1:
			layoutRight = false;
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial1"));
				fingerY = Assets.screenHeight/2 + 15; fingerImage.setPosition(Assets.screenWidth - 80, fingerY);
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial2"));
				fingerY = 424; fingerImage.setPosition(Assets.screenWidth - 558, fingerY);
				
			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial2"));
				fingerY = 294; fingerImage.setPosition(Assets.screenWidth- 558, fingerY);
				
			} else if (step==3) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial2"));
				fingerY = 164; fingerImage.setPosition(Assets.screenWidth - 558, fingerY);
				
			} else if (step==4) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial3"));
				fingerY = 545; fingerImage.setPosition(1135, fingerY);
				
			} else {
				messageLabel.setText(GameUtil.getBundle().get("tutorial4"));
				fingerY = -5; fingerImage.setPosition(Assets.screenWidth - 105, fingerY);
			}
			break;
			
		case 2:
			layoutRight = false;
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial5_1"));
				fingerY = Assets.screenHeight - 115; fingerImage.setPosition(Assets.screenWidth - 140, fingerY);
				fingerVisible = true;
			} 
			if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial5_2"));
				fingerY = Assets.screenHeight - 390; fingerImage.setPosition(Assets.screenWidth - 530, fingerY);
				fingerVisible = true;
			}
			break;
			
		// This script shows one message whatever the step.
		case 3:
			layoutRight = false;
			messageLabel.setText(GameUtil.getBundle().get("tutorial6"));
			fingerY = Assets.screenHeight - 125; fingerImage.setPosition(75, fingerY);
			break;
			
		case 4:
			layoutRight = false;
			// Step 0 is message-only. Steps 1 to 5 only walk the finger across the screen, because
			// the listener just advances them without forwarding taps.
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial7"));
				labelPulsing = true;
				fingerVisible = false;
				
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial8"));
				fingerY = Assets.screenHeight/2; fingerImage.setPosition(Assets.screenWidth - 155, fingerY);
				fingerVisible = true;

			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial9_1"));
				fingerY = Assets.screenHeight/2 + 20; fingerImage.setPosition(Assets.screenWidth/2 + 15, fingerY);
				fingerVisible = true;
				
			} else if (step==3) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial9_2"));
				fingerY = Assets.screenHeight/2 - 20; fingerImage.setPosition(Assets.screenWidth/2 - 365, fingerY);
				fingerVisible = true;
				
			} else if (step==4) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial9_3"));
				fingerY = Assets.screenHeight/2 - 130; fingerImage.setPosition(70, fingerY);
				fingerVisible = true;
				
			} else if (step==5) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial9_4"));
				fingerY = 90; fingerImage.setPosition(Assets.screenWidth - 140, fingerY);
				fingerVisible = true;
				
			} else if (step==6) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial10"));
				fingerY = Assets.screenHeight/2 +125; fingerImage.setPosition(Assets.screenWidth - 150, fingerY);
				fingerVisible = true;
				
			} else if (step==7) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial11"));
				fingerY = Assets.screenHeight - 120; fingerImage.setPosition(75, fingerY);
				fingerVisible = true;
				
			}			
			break;
			
		case 5:
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial12"));
				fingerY = Assets.screenHeight - 125; fingerImage.setPosition(Assets.screenWidth - 210, fingerY);
				fingerVisible = true;
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial13"));
				fingerY = Assets.screenHeight - 360; fingerImage.setPosition(770, fingerY);
				fingerVisible = true;
			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial14"));
				fingerY = Assets.screenHeight - 330; fingerImage.setPosition(930, fingerY);
				fingerVisible = true;
			}
			break;

		case 6:
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial15"));
				fingerVisible = true;
				fingerY = Assets.screenHeight/2 + 100; fingerImage.setPosition(Assets.screenWidth - 80, fingerY);
				
			} else if (step==1) {
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial16"));
				fingerVisible = false;
			}
			break;

		case 7:
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial17"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 125; fingerImage.setPosition(Assets.screenWidth - 210, fingerY);
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial13"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 360; fingerImage.setPosition(300, fingerY);
			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial18"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 200; fingerImage.setPosition(740, fingerY);
			} else if (step==3) {
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial19"));
				fingerVisible = false;
			}
			break;

		case 8:
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial20"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 125; fingerImage.setPosition(Assets.screenWidth - 210, fingerY);
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial13"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 360; fingerImage.setPosition(300, fingerY);
			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial21"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 200; fingerImage.setPosition(615, fingerY);
			} else if (step==3) {
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial22"));
				fingerVisible = false;
			}
			break;

		case 9:
			// This script alternates steps: the finger at steps 0 and 2, panel taps at steps 1 and
			// 3.
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial33"));
				fingerVisible = true;
				
				fingerY = Assets.screenHeight/2 - 150;	fingerImage.setPosition(Assets.screenWidth - 80, fingerY);
				
			} if (this.step==1) {
				fingerVisible = false;
				this.labelPulsing = true;
				
				messageLabel.setText(GameUtil.getBundle().get("tutorial34"));
				
			} else if (step==2) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial35"));
				fingerVisible = true;
				fingerY = Assets.screenHeight/2 + 100;	fingerImage.setPosition(Assets.screenWidth - 630, fingerY);
			} else if (step==3) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial36"));
			}
			break;
				
		case 10:
			if (step==0) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial23"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 125; fingerImage.setPosition(Assets.screenWidth - 210, fingerY);
			} else if (step==1) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial13"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 360; fingerImage.setPosition(450, fingerY);
			} else if (step==2) {
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial24"));
				fingerVisible = false;
			} else if (step==3) {
				messageLabel.setText(GameUtil.getBundle().get("tutorial25"));
				fingerVisible = true;
				fingerY = Assets.screenHeight - 330; fingerImage.setPosition(930, fingerY);
			}
			break;

		case 11:
			if (step==0) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial26"));
				fingerY = -5; fingerImage.setPosition(Assets.screenWidth - 105, fingerY);
			} if (this.step==1) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial27"));
				fingerY = 500; fingerImage.setPosition(Assets.screenWidth - 805, fingerY);
			} else if (step==2) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial28"));
			} 
			break;
				
		case 12:
			if (step==0) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial29"));
				fingerY = -5; fingerImage.setPosition(Assets.screenWidth - 105, fingerY);
			} if (this.step==1) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial30"));
				fingerY = 500; fingerImage.setPosition(Assets.screenWidth - 685, fingerY);
			} else if (step==2) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial31"));
			} else if (step==3) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial32"));
			}
			break;
					
		case 13:
			if (step==0) {
				fingerVisible = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial42"));
				fingerY = -15; fingerImage.setPosition(Assets.screenWidth - 235, fingerY);
			} if (this.step==1) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial43"));
			} if (this.step==2) {
				fingerVisible = false;
				this.labelPulsing = true;
				messageLabel.setText(GameUtil.getBundle().get("tutorial44"));
			}
			break;
						
		// Unknown stages leave the text and finger as they were.
		default: break;
			
		}
		
		// 模擬點擊此面板
		if (this.getStage()!=null) { this.touchEvent.setType( InputEvent.Type.touchDown ); this.fire(touchEvent);
			this.touchEvent.setType( InputEvent.Type.touchUp ); this.fire(touchEvent);}
		
		// On the left layout, the TOUCH label is moved only for pulsing steps. With a screen
		// height of 720, the panel spans y 220 to 380, and the label sits at y 345 to 365. Its x
		// range of 515 to 607 straddles the panel's right edge at 590.
		if (layoutRight) {
			bubbleX = Assets.screenWidth - 250;
			bubbleY = -30;
			messagePanel.setPosition(Assets.screenWidth - 280, Assets.screenHeight/2 - 140);
		} else {
			bubbleX = -30;
			bubbleY = -30;
			messagePanel.setPosition(10, Assets.screenHeight/2 - 140);
			if (labelPulsing) touchLabel.setPosition(515, Assets.screenHeight/2 - 15);
		}
		
		// The actor is always made visible here; whether it is actually drawn depends on
		// fingerVisible in draw.
		fingerImage.setVisible(true);
	}
	
	/**
	 * Must be set before the tap that forwards to it. The reference is kept until it is replaced.
	 */
	public void setTarget(Actor actor) {
		this.targetActor = actor;
	}
	
	/**
	 * Changes only the script. The step and the shown text stay as they are until showStep or
	 * onOpen runs.
	 */
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	/**
	 * Draws in layers: the window itself, the helper frame, the panel with the pulsing TOUCH
	 * label, then the hit animation and the finger. The bob is updated after the finger is drawn,
	 * so the new y shows on the next frame. Because the bob moves a fixed 0.2 per call, its speed
	 * follows the frame rate.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		idleTime += Gdx.graphics.getDeltaTime();
		
		TextureRegion frame = idleAnimation.getKeyFrame(idleTime, true);
		// A negative width mirrors the frame. With layoutRight false, bubbleX -30 and a 200 pixel
		// frame, the frame is drawn from x 170 back to x -30. That covers the same area the
		// unmirrored frame would.
		batch.draw(frame, layoutRight?bubbleX:bubbleX + frameWidth, bubbleY, layoutRight?frameWidth:-frameWidth, frameHeight);
		
		if (messagePanel.isVisible()) {
			messagePanel.draw(batch, parentAlpha);
			
			if (labelPulsing) {
				labelPulseTime += Gdx.graphics.getDeltaTime();
				com.badlogic.gdx.graphics.Color c = touchLabel.getColor();
				touchLabel.setColor(c.r, c.g, c.b, labelPulseTime);
				// Resetting to 0.1 rather than 0 keeps the label from going fully transparent
				// after the first cycle.
				if (labelPulseTime >= 1.0f) labelPulseTime = 0.1f;
				touchLabel.draw(batch, parentAlpha);
			}
		}
		
		if (fingerVisible) {
			// Keyed on idleTime as well, so this effect restarts whenever a new step is shown.
			TextureRegion hitFrame = hitAnimation.getKeyFrame(idleTime, true);
			batch.draw(hitFrame, fingerImage.getX() - 2, fingerY + 48);

			fingerImage.draw(batch, parentAlpha);
			
			// Starting at 0 with bobbingDown false, the offset falls to -3 in about 15 frames. It
			// then rises to +3 in about 30 and keeps swinging between those limits.
			if (bobbingDown) {
				bobOffset += 0.2f ;
				
				if (bobOffset >= 3) bobbingDown = false;
				
			} else {
				bobOffset -= 0.2f;
				if (bobOffset <= -3) bobbingDown = true;
			}
			
			float bobbedY = fingerY + bobOffset;
			fingerImage.setY(bobbedY);
		}
		
		if (pendingEffect) {
			// Cleared before starting, so one request gives exactly one shake.
			pendingEffect = false;
			ShakeEffect.getInstance().start(7, 1500, false);
			
		}
	}
	
	/**
	 * Builds both animations, the message panel, its labels and the finger, then installs the tap
	 * handler that drives the scripts.
	 */
	@SuppressWarnings("deprecation")
	public TutorialOverlay(String id, Window.WindowStyle style, util.core.DialogMap<String, ChatWindowBase> dialogMap) {
		super(id, style);
		
	    this.O1(true); this.P1(false); this.Q1(false);
	    this.dialogs = dialogMap;
	    
		// 新手說明動畫 （待機）
		TextureRegion[] idleFrames = new TextureRegion[12];
		
		TextureAtlas atlas = Assets.assets.get("image/effect/other/guide.atlas", TextureAtlas.class);
		for (int i = 0; i < 12; i++) {
			// Region names run from Idle1 to Idle12, numbered from 1.
			idleFrames[i] = atlas.findRegion("Idle" + (i + 1));

			// Only the first frame sets the helper size used by draw.
			if (i==0) {
				frameWidth = idleFrames[i].getRegionWidth();
				frameHeight = idleFrames[i].getRegionWidth();
			}
		}
		
		// 12 frames at 0.1 s each make a 1.2 s loop.
		idleAnimation = new Animation(0.1f, (Object[]) idleFrames);
		
		// 新手說明動畫 （強調）
		TextureRegion[] hitFrames = new TextureRegion[9];
		
		TextureAtlas atlas2 = Assets.assets.get("image/effect/other/touch.atlas", TextureAtlas.class);
		for (int i = 0; i < 9; i++) {
			// These region names run from hit0 to hit8, numbered from 0 unlike the Idle names.
			hitFrames[i] = atlas2.findRegion("hit" + i);
		}
		
		// 9 frames at 0.095 s each give a loop of about 0.86 s for the effect drawn above the
		// finger.
		hitAnimation = new Animation(0.095f, (Object[]) hitFrames);

		// 新手說明面板
	    messagePanel = new Table();
	    messagePanel.setBackground(new TextureDrawable( new TextureRegion(GameUtil.getAtlas("gui").findRegion("msg_bos_big"))));
	    // Only the initial position; showStep moves the panel for every step. The 580 by 160 size
	    // is what the listener uses for panel hit-testing.
	    messagePanel.setBounds(Assets.screenWidth/2 + 20, Assets.screenHeight/2 - 140, 580, 160);
	    
	    messageLabel = new Label("", GameUtil.getSkinStyleD());
	    // The message fills the panel's full width, from y 40 up to 150 of its 160 height.
	    messageLabel.setAlignment(1); messageLabel.setBounds(0, 40, messagePanel.getWidth(), 110);
	    messagePanel.addActor(messageLabel);
	    
	    touchLabel = new Label("TOUCH", GameUtil.getSkinStyleF());
	    // Sized 92 by 20 here; showStep moves it on the left layout.
	    touchLabel.setAlignment(8); touchLabel.setColor(Color.q); touchLabel.setBounds(0, 10, 92, 20);

		fingerImage = new PaddedImage(GameUtil.getAtlas("icon").findRegion("finger"), 20, 0, 0);

	    this.addListener(new ClickListener2() {
			@Override
			public void onTouch(InputEvent event, float x, float y) {
				
				// Finger steps and panel steps use the two branches. A tap outside the expected
				// area is ignored, so the script waits for a correct one.
				if (!labelPulsing) {
					// 指定點擊區域
					if (x < fingerImage.getX() || x >= fingerImage.getX() + fingerImage.getWidth()
							|| y < fingerImage.getY()
							|| y >= fingerImage.getY() + fingerImage.getHeight()
							) {
						return;
					}
					
					// Each case replays the tap on the real control the finger points at, then
					// advances. Most cases check every lookup for null and still advance when one
					// fails, so the tutorial does not stall.
					switch (stage) {
					// Only finger steps 1 and 2 are handled here; steps 0, 3 and 4 are panel
					// steps.
					case 0:
						if (step==1) {
							showStep(2);
						} else if (step==2) {
							showStep(3);
						}
						break;
						
					// Taps in order: the target button, then the archer, wizard and knight
					// checkboxes of the hero dialog's panel, then the dialog's exit button. Last,
					// the play dialog is opened and the overlay hidden.
					case 1:
						if (step==0) {
							if (targetActor!=null && targetActor instanceof Button) {
								Button btn = (Button)targetActor;
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(1);
						} else if (step==1) {
							HeroDialog heroDlg = (HeroDialog) dialogs.get("heroDialog");
							if (heroDlg!=null && heroDlg.getStage()!=null && heroDlg.heroPanel!=null) {
								CheckBox box = heroDlg.heroPanel.findActor("archer_checkbox");
								if (box!=null) {
									touchEvent.setType(InputEvent.Type.touchDown); box.fire(touchEvent);
									touchEvent.setType(InputEvent.Type.touchUp); box.fire(touchEvent);
								}
							}
							showStep(2);
						} else if (step==2) {
							HeroDialog heroDlg = (HeroDialog) dialogs.get("heroDialog");
							if (heroDlg!=null && heroDlg.getStage()!=null && heroDlg.heroPanel!=null) {
								CheckBox box = heroDlg.heroPanel.findActor("wizard_checkbox");
								if (box!=null) {
									touchEvent.setType(InputEvent.Type.touchDown); box.fire(touchEvent);
									touchEvent.setType(InputEvent.Type.touchUp); box.fire(touchEvent);
								}
							}
							showStep(3);
						} else if (step==3) {
							HeroDialog heroDlg = (HeroDialog) dialogs.get("heroDialog");
							if (heroDlg!=null && heroDlg.getStage()!=null && heroDlg.heroPanel!=null) {
								CheckBox box = heroDlg.heroPanel.findActor("knight_checkbox");
								if (box!=null) {
									touchEvent.setType(InputEvent.Type.touchDown); box.fire(touchEvent);
									touchEvent.setType(InputEvent.Type.touchUp); box.fire(touchEvent);
								}
							}
							showStep(4);
						} else if (step==4) {
							HeroDialog heroDlg = (HeroDialog) dialogs.get("heroDialog");
							if (heroDlg!=null && heroDlg.getStage()!=null) {
								Actor btn = heroDlg.findActor("exitBtn");
								if (btn!=null) {
									touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
									touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
								} else {
									// Without an exitBtn, the hero dialog is closed directly so
									// the script can continue.
									heroDlg.hide(null);
								}
							}
							showStep(5);
						} else {
							GameUtil.showPlayDialog((Game) Gdx.app.getApplicationListener(), getStage(), dialogs, 0);
							hide(null);
						}
						break;
						
					case 2:
						// Step 0 forwards to the target of any type. Step 1 presses btn_Q in the
						// quest dialog's content panel and ends the script.
						if (step==0) {
							if (targetActor!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); targetActor.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); targetActor.fire(touchEvent);
							}
							showStep(1);
						} else if (step==1) {
							if (dialogs!=null) {
								QuestDialog questDlg = (QuestDialog)dialogs.get("questDialog");
								if (questDlg!=null) {
									Actor btn = questDlg.contentPanel.findActor("btn_Q");
									if (btn!=null) {
										touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
										touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
									}
								}
							}
							hide(null);
						}
						break;
						
					// Any finger tap in this script replaces the screen with a new town screen and
					// closes the overlay.
					case 3: {
						Game game = (Game) Gdx.app.getApplicationListener();
						game.setScreen(new TownScreen(game, game.session));
						hide(null);
						break;
					}
						
					case 4:
						// Steps 1 to 5 only advance. Step 6 forwards to the target when it is a
						// DwarfPanel. Step 7 clears firstLoginTime and sets a new MainScreen built
						// with 'H'.
						if (step==1) {
							showStep(2);
						} else if (step==2) {
							showStep(3);
						} else if (step==3) {
							showStep(4);
						} else if (step==4) {
							showStep(5);
						} else if (step==5) {
							showStep(6);
						} else if (step==6) {
							if (targetActor!=null && targetActor instanceof DwarfPanel) {
								touchEvent.setType(InputEvent.Type.touchDown); targetActor.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); targetActor.fire(touchEvent);
							}
							showStep(7);
						} else if (step==7) {
							GameUtil.firstLoginTime= null;
							Game game = (Game) Gdx.app.getApplicationListener();
							game.setScreen(new MainScreen(game, 'H'));
							hide(null);
						}
						break;
						
					case 5:
						// Opens the hero book through heroBookBtn on the stage and scrolls its
						// list toward tbl_ninja. Every failed lookup still moves on to step 1.
						if (step==0) {
							Actor btn = getStage().getRoot().findActor("heroBookBtn");
							if (btn ==null) { showStep(1); return; }
							touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
							touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							
							if (dialogs==null) { showStep(1); return; }
							HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
							if (hdlg==null) { showStep(1); return; }
							ScrollPane scroll = hdlg.heroList;
							if (scroll==null) { showStep(1); return; }
							
							Table tbl = scroll.findActor("tbl_ninja");
							if (tbl==null) { showStep(1); return; }

							scroll.scrollTo(scroll.getScrollX(), tbl.getY(), scroll.getScrollWidth(), scroll.getScrollHeight());
							showStep(1);
							
						} else if (step==1) {
							Actor btn = null;
							if (dialogs!=null) {
								HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
								if (hdlg!=null && hdlg.heroList!=null) btn = hdlg.heroList.findActor("heroPanel_ninja");
							}
							if (btn!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(2);
							
						} else if (step==2) {
							// Presses the evolve button of the hero detail dialog, if present, and
							// ends the script.
							HeroUpgradeDialog dlg = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
							if (dlg!=null && dlg.evolveButton!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); dlg.evolveButton.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); dlg.evolveButton.fire(touchEvent);
							}
							hide(null);
						}
						break;

					case 6:
						if (step==0) {
							if (targetActor!=null && targetActor instanceof Button) {
								Button btn = (Button)targetActor;
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(1);
						} else if (step==1) {
							hide(null);
						} 
						break;

					// Stages 7 and 8 share one script and differ only at step 2, which presses the
					// item tab for 7 and the skill tab for 8. Step 3 is a panel step that closes
					// the overlay.
					case 7:
					case 8:
						if (step==0) {
							Actor btn = getStage().getRoot().findActor("heroBookBtn");
							if (btn ==null) { showStep(1); return; }
							touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
							touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							
							if (dialogs==null) { showStep(1); return; }
							HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
							if (hdlg==null) { showStep(1); return; }
							ScrollPane scroll = hdlg.heroList;
							if (scroll==null) { showStep(1); return; }
							
							Table tbl = scroll.findActor("tbl_wizard");
							if (tbl==null) { showStep(1); return; }

							scroll.scrollTo(scroll.getScrollX(), tbl.getY(), scroll.getScrollWidth(), scroll.getScrollHeight());
							showStep(1);
						} else if (step==1) {
							Actor btn = null;
							if (dialogs!=null) {
								HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
								if (hdlg!=null && hdlg.heroList!=null) btn = hdlg.heroList.findActor("heroPanel_archer");
							}
							if (btn!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(2);
						} else if (step==2) {
							if (dialogs!=null) {
								HeroUpgradeDialog dlg = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
								if (dlg!=null) {
									Actor tab;
									if (stage==7) {
										tab = dlg.itemTab;
									} else if (stage==8) {
										tab = dlg.skillTab;
									} else {
										tab = null;
									}
									if (tab!=null) {
										touchEvent.setType(InputEvent.Type.touchDown); tab.fire(touchEvent);
										touchEvent.setType(InputEvent.Type.touchUp); tab.fire(touchEvent);
									}
								}
							}
							showStep(3);
						} 
						break;

					case 9:
						// Steps 1 and 3 are panel steps handled in the other branch. Step 2
						// presses itemImg_I01 in the dialog registered as "treasureDialog".
						if (step==0) {
							if (targetActor!=null && targetActor instanceof Button) {
								Button btn = (Button)targetActor;
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(1);
						} else if (step==2) {
							if (dialogs!=null) {
								SkillShopPage shopPage = (SkillShopPage)dialogs.get("treasureDialog");
								if (shopPage!=null) {
									Image btn = shopPage.findActor("itemImg_I01");
									if (btn!=null){
										touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
										touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
									}
								}
							}
							showStep(3);
						}
						break;

					case 10:
						// Follows the same hero book flow with the wizard entry. Step 2 is the
						// panel step that grants the reward. Step 3 presses the evolve button and
						// closes.
						if (step==0) {
							Actor btn = getStage().getRoot().findActor("heroBookBtn");
							if (btn ==null) { showStep(1); return; }
							touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
							touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							
							if (dialogs==null) { showStep(1); return; }
							HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
							if (hdlg==null) { showStep(1); return; }
							ScrollPane scroll = hdlg.heroList;
							Table tbl = scroll.findActor("tbl_wizard");

							scroll.scrollTo(scroll.getScrollX(), tbl.getY(), scroll.getScrollWidth(), scroll.getScrollHeight());
							showStep(1);
						} else if (step==1) {
							Actor btn = null;
							if (dialogs!=null) {
								HeroBookScreen hdlg = (HeroBookScreen) dialogs.get("heroBookDialog");
								if (hdlg!=null) btn = hdlg.heroList.findActor("heroPanel_wizard");
							}
							if (btn!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(2);
						} else if (step==3) {
							HeroUpgradeDialog dlg = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
							if (dlg!=null && dlg.evolveButton!=null) {
								touchEvent.setType(InputEvent.Type.touchDown); dlg.evolveButton.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); dlg.evolveButton.fire(touchEvent);
							}
							hide(null);
						}
						break;

					case 11:
						// Opens the play dialog at step 0. At step 1 it checks the boss tab, and
						// goes on to step 2 even when the dialog or tab is missing.
						if (step==0) {
							GameUtil.showPlayDialog((Game) Gdx.app.getApplicationListener(), getStage(), dialogs, 0);
							showStep(1);
						} else if (step==1) {
							if (dialogs==null || (StageSelectScreen)dialogs.get("playDialog")==null || ((StageSelectScreen)dialogs.get("playDialog")).playBossTab==null) {
								showStep(2); return;
							} else {
								((StageSelectScreen)dialogs.get("playDialog")).playBossTab.setChecked(true);
								showStep(2);
							}
						}
						break;
						
					case 12:
						// Same flow as stage 11, checking the infinite tab instead.
						if (step==0) {
							GameUtil.showPlayDialog((Game) Gdx.app.getApplicationListener(), getStage(), dialogs, 0);
							showStep(1);
						} else if (step==1) {
							if (dialogs==null || (StageSelectScreen)dialogs.get("playDialog")==null || ((StageSelectScreen)dialogs.get("playDialog")).playInfiniteTab==null) {
								showStep(2); return;
							} else {
								((StageSelectScreen)dialogs.get("playDialog")).playInfiniteTab.setChecked(true);
								showStep(2);
							}
						}
						break;
						
					case 13:
						if (step==0) {
							// The instanceof check passes for any non-null target.
							if (targetActor!=null && targetActor instanceof Actor) {
								Actor btn = (Actor)targetActor;
								touchEvent.setType(InputEvent.Type.touchDown); btn.fire(touchEvent);
								touchEvent.setType(InputEvent.Type.touchUp); btn.fire(touchEvent);
							}
							showStep(1);
						}
						break;

					default:
						hide(null);
						break;
					}
					
				} else {
					// Panel taps must land inside the panel's current 580 by 160 rectangle.
					if (x < messagePanel.getX() || x >= messagePanel.getX() + messagePanel.getWidth()
							|| y< messagePanel.getY()
							|| y >= messagePanel.getY() + messagePanel.getHeight()
							) return;
					
					// In stage 4, only the opening message is a panel step.
					if (stage==4) {
						if (step==0) showStep(1);
						return;
					}
					
					// Stages 1, 2, 3, 5 and 10, and unknown stages, reach this block. Only stage
					// 10 reacts, at its panel step; panel taps in the others are ignored.
					if (stage!=0 && stage!=6 && stage!=7 && stage!=8 && stage!=9
							&& stage!=11 && stage!=12 && stage!=13) {
						if (stage==10) {
							try {
								// Grants 10000 gold, refreshes the gold display, launches a coin
								// effect from (220, screenHeight / 2) and plays a sound. Any
								// exception is printed, and the script still goes on to step 3.
								SaveManager.getInstance().addGold(true, 10000L); StatusLabels.getInstance().refreshGold();
								
								CoinEffect obj = Pools.obtain(CoinEffect.class); 
								obj.startFly(220, Assets.screenHeight/2, 'G',"");
								if (GameUtil.uiStage!=null) GameUtil.uiStage.add(obj);
								TutorialOverlay.this.addActor(obj);
								SoundManager.getInstance().playSoundDirect("glassbell");
								
								HeroUpgradeDialog dlg = (HeroUpgradeDialog)dialogs.get("heroDetailDialog");
								if (dlg!=null && dlg.evolveButton!=null && dlg.evolveButton.M1()) dlg.evolveButton.R1(false);
							} catch (Exception e) { e.printStackTrace(); }
							showStep(3);
						}
						return;
					}
					
					// Three panel steps lead to a further step. Any other panel step outside stage
					// 0 closes the overlay, for example stage 6 step 1 or stage 11 step 2.
					if (stage==9 && step==1) {
						showStep(2); return;
					}
					if (stage==12 && step==2) {
						showStep(3); return;
					}
					if (stage==13 && step==1) {
						showStep(2); return;
					}
					if (stage!=0) {
						hide(null); return;
					}
					// Stage 0 moves from message 0 to the first finger step and from message 3 to
					// message 4.
					if (step==0) {
						showStep(1); return;
					}
					if (step==3) {
						showStep(4); return;
					}
					// This ends the pause that BattleStage set for the tutorial. It runs at stage
					// 0, after tapping the panel on the closing message (step 4).
					GameUtil.pauseFlag = false;
					hide(null);
				}
			}
	    });
	}
}
