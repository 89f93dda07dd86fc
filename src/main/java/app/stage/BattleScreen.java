/*
 * Runs one battle: it builds the stage, the HUD and the hero units from saved data, turns raw
 * touches into unit selection, dragging and toolbar picks, and advances timers each frame.
 * startLevel has to run first, because it creates the touch vector, the layers, the unit lists and
 * the pause button. buildStage then adds those layers and panels to the stage, and the order of
 * its addActor calls sets the draw order; handleTap needs actors from both. Input arrives through
 * a multiplexer that asks this class before the stage, and every input callback here returns
 * false, so the stage still receives each event. Battle state is shared through GameUtil statics,
 * SaveManager and pooled objects, which removeExpired and clearGameObjects free.
 */
package app.stage;

import app.hud.ProgressSlider;
import app.hud.ResourceBar;
import app.hud.VolumeSlider;
import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.core.Game;
import app.monster.Monster;
import app.monster.SkillMonster;
import app.monster2.ActorGroup;
import app.monster2.Finishable;
import app.monster2.HeroSelectPanel;
import app.monster2.MonsterSpawner;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.ShakeEffect;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.monster2.TreasureInfoPanel;
import app.reward.ContinueDialog;
import b2.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SnapshotArray;
import e1.Color;
import e1.OrthographicCamera;
import e1.Pixmap;
import e1.Texture;
import f1.TextureRegion;
import game.hero.Hero2;
import game.skill.MultiSkill;
import game.skill.TouchSkill;
import game.ui.MessagePanel;
import game.ui.QuestPanel;
import a2.ChangeListener;
import a2.TextureRegionDrawable;
import s1.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import u1.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Gdx;
import w0.InputMultiplexer;
import w0.InputProcessor;
import w0.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import x1.Group;
import x1.InputEvent;
import x1.InputListener;
import x1.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import y1.MoveToAction;
import z1.Image;
import z1.ImageButton;
import z1.Label;
import z1.Table;
import z1.Window;

import java.util.HashMap;
import com.badlogic.gdx.utils.Sort;

public class BattleScreen implements InputProcessor , Screen {

    /**
     * True from a tap outside the toolbar until cancelPlacement ends the gesture; handleDrag does
     * nothing while it is false.
     */
    boolean dragging = false;
    /**
     * Seconds the current press has lasted. handleDrag moves the unit only above 0.5, and
     * cancelPlacement counts a release as a selecting tap only at 1.5 or less. It is zeroed on
     * each release that reaches the drag reset.
     */
    float holdTime = 0;
    /**
     * Set together with GameUtil.totalExp to the same millisecond value when startLevel begins.
     */
    public long startTime = 0L;
    /**
     * Seconds gathered since the last play-time write in the per-frame method; it goes back to 0
     * on each write at 3.
     */
    private float autoSaveTimer = 0;
    /**
     * Set once any touch box has a positive saved count; it decides whether touchBoxPanel is added
     * and where the speed button sits.
     */
    boolean hasTouchBoxes = false;
    /**
     * Stays null except in 'I' and 'B' levels; handleTap checks for null before testing its
     * bounds.
     */
    Table touchBoxPanel = null;
    /**
     * True from a toolbar hero-button press in handleTap until the next cancelPlacement.
     */
    public boolean buttonPending = false;
    /**
     * Horizontal distance for sliding the quest panel: x is screenWidth minus it when shown and
     * screenWidth plus it when tucked away. It is 260 for Korean and 280 otherwise.
     */
    int questOffset = 260;
    
    public Game app;
    e1.j_2 viewport;
    Stage stage;
    ActorGroup background;
    x1.e_2 towerLayer;
    x1.e_2 monsterLayer;
    Group extraLayer;
    /**
     * Every unit loaded in startLevel, templates included; handleTap and cancelPlacement hit-test
     * these in index order.
     */
    util.core.GameArray<Hero2> towers;
    /**
     * Same list object as GameUtil.gameStage, so entries added elsewhere are freed here by
     * removeExpired.
     */
    util.core.GameArray<Monster> particles;
    /**
     * Units whose hurtState is 'T'. A tap on one only records it in hoveredTower, so that
     * renderRange draws its range.
     */
    Array<Hero2> towerTemplates = new Array<>();
    com.badlogic.gdx.utils.Pool<SkillMonster> burstEffects;
    
    /**
     * Camera centre copied into the viewport at the start of every frame, so a shake offset lasts
     * only until the next frame.
     */
    public float cameraX, cameraY;
    
    /**
     * Template under the current press. While non-null, renderRange draws its range, and
     * cancelPlacement clears it and returns early.
     */
    Hero2 hoveredTower;
    /**
     * Unit under manual control, with autoAttack false while selected; after a toggle it can also
     * hold a unit whose autoAttack is back on.
     */
    Hero2 selectedTower;
    /**
     * Unit most recently pressed; a release selects only when it lands on this same unit.
     */
    Hero2 pressedTower;
    /**
     * Scratch vector reused for every screen-to-stage conversion. It holds the last converted
     * point, which touch-box skills use as their start.
     */
    Vector2 touch;
    ShapeRenderer shapes;
    
    Image portraitImage;
    Table portraitGroup;
    boolean paused = false;
    boolean running = true;
    public boolean touchHeld = false;
    MonsterSpawner session;
    ContinueDialog hud;
    
    QuestPanel questPanel;
    Image treasureImg;
    public Label treasureCountLabel;
    /**
     * Level code, 'L' until startLevel sets it. The codes tested in this class are 'B', 'D', 'E',
     * 'I', 'K' and 'R'.
     */
    char levelType = 'L';
    
    ImageButton pauseButton;
    ImageButton questButton;
    
    public float elapsed = 0f;
    
    HeroSelectPanel toolBar;
    Image activeButton;
    ResourceBar resourceBar;
    Table messagePanel;
    
    Table buffTable;
    
    
    public BattleScreen(Game app)
    {
    	this.app = app;

        // The camera covers the design resolution with its centre at half width and half height,
        // which puts the origin at the bottom-left corner.
        viewport = new e1.j_2();
        viewport.setToOrtho(false, Assets.screenWidth, Assets.screenHeight);
        viewport.position.set(Assets.screenWidth / 2, Assets.screenHeight / 2, 0);

        // The stage stretches the same design size to any window, so hit tests after
        // screenToStageCoordinates work in design units.
        this.stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(Assets.screenWidth , Assets.screenHeight));
        // Keeps the starting centre so the per-frame method can restore it after shakes.
        Vector3 dialogCam = viewport.position;
        cameraX = dialogCam.x;
        cameraY = dialogCam.y;
        // Clears the loading flag; handleTap and handleDrag ignore input while it is set.
        GameUtil.loading = false;
        ShakeEffect.getInstance().reset();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
   
    @Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}
    
    /**
     * Handles a press by converting the pointer to stage coordinates and returning at the first
     * match. It tries the HUD controls, then templates, then treasure touch skills, then the
     * units, so a control drawn over a unit wins. It always returns false.
     */
    public boolean handleTap()
    {
    
        if (GameUtil.loading) {
            return false;
        }
        stage.screenToStageCoordinates(touch.set(Gdx.input.getX(), Gdx.input.getY()));
        
        // Everything in this branch is a press outside the toolbar's rectangle; presses inside
        // fall through to the button lookup at the end.
        if (touch.x < toolBar.getX() || touch.x >= toolBar.getX() + toolBar.getWidth() || touch.y < toolBar.getY() || touch.y >= toolBar.getY() + toolBar.getHeight()) {
            // Presses on these panels and buttons are left to their own listeners and start no
            // drag.
            if (touchBoxPanel != null && touch.x >= touchBoxPanel.getX() && touch.x < touchBoxPanel.getX() + touchBoxPanel.getWidth()
            && touch.y >= touchBoxPanel.getY() && touch.y < touchBoxPanel.getY() + touchBoxPanel.getHeight()) {
                return false; 
            }
         
            if(buffTable !=null && touch.x >= buffTable.getX() && touch.x < buffTable.getX() + buffTable.getWidth()
                   && touch.y >= buffTable.getY() && touch.y < buffTable.getY() + buffTable.getHeight())
            {
            	return false;
            }
            
            if (questButton != null && touch.x >= questButton.getX() && touch.x < questButton.getX() + questButton.getWidth()
                    && touch.y >= questButton.getY() && touch.y < questButton.getY() + questButton.getHeight()) {
                    return false;
            }

            if (touch.x >= pauseButton.getX() && touch.x < pauseButton.getX() + pauseButton.getWidth()
            && touch.y >= pauseButton.getY() && touch.y < pauseButton.getY() + pauseButton.getHeight()) {
                return false; 
            }
            
            if(touch.x >= treasureImg.getX() && touch.x < treasureImg.getX() + treasureImg.getWidth()
            && touch.y >= treasureImg.getY() && touch.y < treasureImg.getY() + treasureImg.getHeight()) {
                    return false;
            }
            
            // Templates are tested before units, so a press on one previews its range instead of
            // selecting anything.
            for (int i = 0; i < this.towerTemplates.size; i++) {
                Hero2 tower = this.towerTemplates.get(i);
                if (touch.x >= tower.getX() && touch.x < tower.getX() + tower.getWidth()
                && touch.y >= tower.getY() && touch.y < tower.getY() + tower.getHeight()) {
                    hoveredTower = tower;
                    return false; 
                }
            }
   
            // In a treasure stage, the first active and unfinished touch skill whose hit area
            // contains the point shows its tooltip and fires at that point.
            if (this.session != null && this.session.treasureStage) {
                for (int i = 0; i < this.session.treasures.size; i++) {
                    TouchSkill skill = (TouchSkill) this.session.treasures.get(i);
                    if (!skill.done && skill.active) {
                        Rectangle area = skill.hitArea;
                        if (touch.x >= area.getX() && touch.x < area.getX() + area.getWidth() && touch.y >= area.getY() && touch.y < area.getY() + area.getHeight()) {
                            GameUtil.showSkillTooltip(skill.activate, skill.blastDamage, skill.hitLimit, skill.tierA, skill.tierB, skill.tierC);
                            skill.launch(touch);
                            return false;
                        }
                    }
                }
            } 
           
            // A drag starts here even when no unit is hit. pressedTower is cleared so that a press
            // on empty ground cannot later count as a tap on a unit.
            dragging = true;
            pressedTower = null;
            for (int i = 0; i < this.towers.size; i++) {
                Hero2 tower = this.towers.get(i);
                // Units with hurtState 'T' or 'M' cannot be picked. The first unit hit records
                // itself as pressedTower through selectTower without changing the selection.
                if ((tower.hurtState != 'T' && tower.hurtState != 'M') && tower.hit(touch.x, touch.y, true) != null && tower.K() != null) {
                    this.selectTower(tower, false);
                    break;
                }
            }
            // The selected manual unit moves toward the press in three cases: nothing was hit, the
            // selected unit itself was hit, or the pressed unit's attackState is 'A'. A press on a
            // different idle unit leaves the selected one in place.
            if (selectedTower != null 
            && (pressedTower == null || selectedTower == pressedTower || (pressedTower != null && pressedTower.attackState == 'A')) 
            && !selectedTower.autoAttack) {
                selectedTower.frozen = true;
                dragSelectedTower();
            }
            return false;
        }
        
        // Inside the toolbar the topmost actor is taken, and a named one is treated as an image
        // button whose name starts with btn_.
        Actor heroBtn = stage.hit(touch.x, touch.y, false);
        String name = heroBtn.getName();
     
        if (name != null && !((com.badlogic.gdx.scenes.scene2d.ui.ImageButton) heroBtn).isDisabled())
        {
        	// Stripping the prefix turns btn_x into x. The panel checks x first; its overlay
        	// button is then placed 2.505 left of and 2 above the pressed button.
        	name = name.replace("btn_","");
        	if(toolBar.isAvailable(name))
        	{
	            this.buttonPending = true;
	           
	            activeButton = toolBar.getHeroButton(name);
	            activeButton.setPosition(heroBtn.getX() - 2.505f, heroBtn.getY() + 2);
	            activeButton.setVisible(true);
	         
        	}
        }

        return false;
    }
  
    /**
     * Repeats the drag step while a gesture is active. While loading, it instead unfreezes the
     * selected unit and hides the toolbar overlay, so a gesture cut off by loading leaves no unit
     * frozen.
     */
    public boolean handleDrag()
    {
        if (GameUtil.loading) {
            if (selectedTower != null) {
                selectedTower.frozen = false;
            }
            if (activeButton != null && activeButton.isVisible()) {
                activeButton.setVisible(false);
            }
            return false;
        }
        if (!dragging) {
            return false;
        }
        // Acts only after the press has lasted over half a second, so short taps do not move the
        // unit.
        if (selectedTower != null && !selectedTower.autoAttack && holdTime > 0.5f) {
            selectedTower.frozen = true;
            dragSelectedTower();
        }
        return false;
    }
    
    /**
     * Ends a press: it hides the pending toolbar overlay, then either ends a template preview or
     * decides whether the release was a tap on the pressed unit.
     */
    public boolean cancelPlacement()
    {
  
    	if(buttonPending)
    	{
    		if(activeButton !=null)
    		{
    			activeButton.setVisible(false);
    		}
    	}
    	buttonPending = false;
    	// A template preview ends here; returning at this point skips the drag reset below.
    	if (hoveredTower != null) {
          
        	hoveredTower = null;
            return false;
        }
    	
    	stage.screenToStageCoordinates(touch.set(Gdx.input.getX(), Gdx.input.getY()));
        // Only the first unit hit is considered; the loop stops on it whether or not the release
        // counts as a tap.
        for (int i = 0; i < this.towers.size; i++) {
            Hero2 tower = this.towers.get(i);
            if (tower.hit(touch.x, touch.y, true) == null) continue;
            // A tap counts when the release lands on the unit the press hit, during a drag, within
            // 1.5 seconds. selectTower with true then toggles manual control on that unit.
            if (this.pressedTower == tower && dragging && holdTime <= 1.5f) {
                this.selectTower(tower, true);
            }
            break;
        }
        // The drag ends here and any frozen selected unit is released.
        dragging = false;
        holdTime = 0;
        if (selectedTower != null) {
            selectedTower.frozen = false;
        }
        return false;
    }
    
    /**
     * Draws the range of the previewed template. It then re-sorts the unit layer on every call
     * using background's order, whether or not a template is hovered.
     */
    public void renderRange()
    {
    	if(hoveredTower != null)
        {
    		 
    	      shapes.setProjectionMatrix(viewport.combined);
              app.renderer.begin();
              // GL_BLEND
              Gdx.gl.glEnable(3042);
          
              // A mortar shows two filled circles around its centre, with radius maxHealth times 3
              // and radius maxHealth; maxHealth 100 gives 300 and 100.
              if(hoveredTower.getName().equals("mortar"))
              {	
            	
        		  shapes.begin(ShapeRenderer.ShapeType.Filled);
        		  shapes.setColor(0, 1, 1, 0.2f);
        		  shapes.circle(hoveredTower.getX() + hoveredTower.getWidth() / 2f, hoveredTower.getY() + hoveredTower.getHeight() / 2f, hoveredTower.maxHealth * 3);
        		  shapes.setColor(0.9f, 0, 0, 0.1f);
        		  shapes.circle(hoveredTower.getX() + hoveredTower.getWidth() / 2f, hoveredTower.getY() + hoveredTower.getHeight() / 2f, hoveredTower.maxHealth );
            	   
              }
              else {
            	  // A non-positive value is overwritten on the unit itself with screenWidth - 200,
            	  // so later previews reuse it.
            	  if(hoveredTower.maxHealth <= 0)
            	  {
            		  hoveredTower.maxHealth = Assets.screenWidth - 200;
            	  }
            	  shapes.begin(ShapeRenderer.ShapeType.Filled);
            	  shapes.setColor(0, 1, 1, 0.2f);
            	  shapes.circle(hoveredTower.getX() + hoveredTower.getWidth() / 2f, hoveredTower.getY() + hoveredTower.getHeight() / 2f, hoveredTower.maxHealth);
            	  shapes.end();
            	  

            	  // The outline is queued, and line width 2.5 is set before end() flushes the
            	  // shapes; the width goes back to 1 afterwards.
            	  shapes.begin(ShapeRenderer.ShapeType.Line);
            	  shapes.setColor(0, 1, 1, 0.5f);
            	  shapes.circle(hoveredTower.getX() + hoveredTower.getWidth() / 2f, hoveredTower.getY() + hoveredTower.getHeight() / 2f, hoveredTower.maxHealth);
            	  Gdx.gl.glLineWidth(2.5f);
              }
              shapes.end();
              Gdx.gl.glDisable(3042);
              Gdx.gl.glLineWidth(1.0f);
              app.renderer.end();
             
        	}

        SnapshotArray<Actor> children = monsterLayer.getChildren();
        // The children array is sorted in place, so the layer's draw order follows the comparator.
        Sort.instance().sort((com.badlogic.gdx.utils.Array) children, background.layerOrder());
         
    }
    
    
    @Override
    public boolean L(int keycode) {
        // Clears touchHeld and lets the event pass on to the stage.
        touchHeld = false;
        return false;
    }
    
	@Override
	public boolean O(int keycode) {
		return false;
	}
	
	@Override
	public void a() {
		
		 // Resets the difficulty ramp to 0. If a dialog exists and effects are not hidden, it also
		 // pauses and shows the continue dialog over the stage.
		 GameUtil.difficultyMultiplier = 0;  
	        if(this.hud != null)
	        {
	        	if(!GameUtil.hideEffects)
	            {
	            	GameUtil.pauseFlag = true;
	            	GameUtil.showOverlayDialog(this.stage, this.hud);
	            }
	        }
	}
	
	@Override
	public void b() {
		
		
	}
	
	@Override
	public void c() {
		
		// Unpauses, routes input through a multiplexer, then runs the create hook.
		GameUtil.pauseFlag = false;
		
		// This screen is asked first and the stage second; because its callbacks return false, the
		// stage receives each event as well.
		InputMultiplexer inputMux = new InputMultiplexer();
        inputMux.addProcessor(this);
        inputMux.addProcessor(stage);
       
        Gdx.input.setInputProcessor(inputMux);
        // The back key is caught so the platform does not apply its default handling.
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);
        create();
		
	}
	
	@Override
	public void resize(int width, int height) {
		
	}
	
	@Override
	public void e(float delta) {
	
        // Per-frame step: clears to black, advances timers, restores the camera centre, applies
        // shake and sets the renderer projection.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);
        
        // While paused, neither elapsed nor the difficulty ramp moves. The ramp stops once it
        // reaches 5 but can pass it by one frame: 4.99 plus 0.016 gives 5.006.
        if (!GameUtil.pauseFlag) {
            elapsed += delta;
            if(GameUtil.difficultyMultiplier < 5.0f)
            {
            	GameUtil.difficultyMultiplier += delta;
            }
        }
       
        // scaleRatio climbs toward waveCounter in real time, and every 3 seconds its whole seconds
        // are stored; 7.8 is saved as 7.
        if(GameUtil.scaleRatio < GameUtil.waveCounter)
        {
        	GameUtil.scaleRatio += delta;
        	autoSaveTimer += delta;
            if(autoSaveTimer >= 3)
            {
            	autoSaveTimer = 0;
            	SaveManager.getInstance().setDailyRewardPlayTime((int)GameUtil.scaleRatio);
            }
        }
        
        // Writing the fixed centre each frame undoes the previous frame's shake before a new one
        // is applied.
        Vector3 dialogCam = viewport.position;
        dialogCam.x = cameraX;
        dialogCam.y = cameraY;
        
        if (!GameUtil.hideEffects)
        {
            ShakeEffect.getInstance().applyShake(delta, viewport);
        }
        
        app.renderer.setProjectionMatrix(viewport.combined);
       
        viewport.update();
	
	}

    @Override
    public void f() {
    }
    
    
    /**
     * Builds the red and blue bars at top left, the resource bar at top right, the continue dialog
     * and the pause button. handleTap reads pauseButton's bounds, so this has to run before any
     * press is handled.
     */
    public void createControls()
    {
        // One Color object is set again before each bar's textures are made.
        Color color = new Color();
        
        color.set(0.75f, 0.0f, 0.0f, 1.0f);
        z1.k_2.a_2 barStyle = new z1.k_2.a_2();
        // Each style gets a 306 by 26 texture and a zero-width texture of the same colour.
        barStyle.e = GameUtil.solidTexture(306, 26, color);
        barStyle.c = GameUtil.solidTexture(0, 26, color);
        GameUtil.hudPanel = new ProgressSlider(0, 100, 1, false, barStyle);
        // The red bar sits 5 px from the left and 31 below the top; the blue one sits 31 lower.
        GameUtil.hudPanel.setBounds(5, Assets.screenHeight - 31, 306, 26);
        this.stage.addActor(GameUtil.hudPanel);

        color.set(0.0f, 0.5f, 0.8f, 1.0f);
        barStyle = new z1.k_2.a_2();
        barStyle.e = GameUtil.solidTexture(306, 26, color);
        barStyle.c = GameUtil.solidTexture(0, 26, color);
        GameUtil.statusPanel = new VolumeSlider(0, 100, 1, false, barStyle);
        GameUtil.statusPanel.setBounds(5, Assets.screenHeight - 62, 306, 26);
        this.stage.addActor(GameUtil.statusPanel);
    
        color.set(0.3f, 0.3f, 0.8f, 1.0f);
        barStyle = new z1.k_2.a_2();
        barStyle.e = GameUtil.solidTexture(305, 35, color);
        barStyle.c = GameUtil.solidTexture(0, 35, color);
        resourceBar = new ResourceBar(0, 0, 1, false, barStyle);
        resourceBar.setBounds(898, Assets.screenHeight - 50, 302, 35);
        this.stage.addActor(resourceBar);
        
        
        Window.WindowStyle config = new Window.WindowStyle();
 	    config.titleFont = Assets.font;
 	    config.stageBackground = GameUtil.getBlackOverlay();
 	    
         // The dialog is built with the current levelType, which startLevel sets before calling
         // this method.
         this.hud = new ContinueDialog("", config, app,stage,levelType);
         
         final ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
         
         TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Simple_ICON_BTN_Pause_Gray")));
         buttonStyle.a = drawable;
         drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Simple_ICON_BTN_Pause_Pressed")));
         buttonStyle.b = drawable;
         this.pauseButton = new ImageButton(buttonStyle);
         // Each press flips the pause flag and calls showOverlayDialog again.
         this.pauseButton.addListener(new ChangeListener() {

             @Override
             public void changed(ChangeEvent event, Actor actor) {
     
            	 	GameUtil.pauseFlag = !GameUtil.pauseFlag;
           
            	 	GameUtil.showOverlayDialog(BattleScreen.this.stage,hud);
                
             }
         });
         
        
         this.pauseButton.setPosition(Assets.screenWidth - 63, Assets.screenHeight - 60);
         this.stage.addActor(this.pauseButton);
         
	}
	
	public void createSpeedButton()
    {
		
    	final ImageButton.ImageButtonStyle speedButtonStyle =  new ImageButton.ImageButtonStyle();
    	TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Fast-forward_Pressed")));
    	speedButtonStyle.a = drawable;
    	drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Fast-forward_Yellow")));
    	speedButtonStyle.f = speedButtonStyle.b = drawable;
        
        ImageButton speedToggle = new ImageButton(speedButtonStyle);
        speedToggle.setName("monsterMoveSpeedBtn");
        
        // Only 'I' levels with touch boxes lift the button from y 15 to y 75, above the 10 to 70
        // band that touchBoxPanel occupies.
        if(hasTouchBoxes && levelType == 'I')
        {
        	speedToggle.setPosition(Assets.screenWidth - 70, 75);
        }
        else
        {
        	speedToggle.setPosition(Assets.screenWidth - 70, 15);
        }
        
        // The toggle starts on only when a session or a speed boost is active.
        GameUtil.speedOn = (session.isSessionActive() || session.isSpeedAdsActive());
      
        speedToggle.setChecked(GameUtil.speedOn);
        
        speedToggle.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, final Actor actor) {
           
            	ImageButton button = (ImageButton)actor;
             	
            	// Without either boost a press is refused: the toggle is unchecked, speedOn is
            	// cleared and a pooled message is shown for 3. Adding the message to uiStage lets
            	// removeExpired free it once it expires.
            	if(!session.isSessionActive() && !session.isSpeedAdsActive())
            	{
            		GameUtil.speedOn = false;
            		
            		button.setChecked(false);
            		MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
            		messagePanel.showFor(GameUtil.getBundle().get("label.t039"),3);
                    stage.addActor(messagePanel);
                
                   
                    if(GameUtil.uiStage !=null)
        		    {
                    	GameUtil.uiStage.add(messagePanel);
        		    } 			
            	} 
        		else 
        		{
        			// With a boost active, speedOn simply mirrors the toggle's checked state.
        			if(button.isChecked())
        			{
        				GameUtil.speedOn = true;
        			}
        			else
        			{
        				GameUtil.speedOn = false;
        			}
        		}
            }});
        this.stage.addActor(speedToggle);
    }
	
	

    
    /**
     * Frees finished pooled objects. Expired uiStage entries return to their pools and leave
     * battleGroup, and expired particles return to their pools.
     */
    public void removeExpired()
    {
    	if(GameUtil.uiStage != null)
    	{
    			// Walking backwards lets removeIndex drop entries without skipping the one after.
    			for (int i = GameUtil.uiStage.size; --i >= 0;) 
    			{
    				Finishable a = (Finishable)GameUtil.uiStage.get(i);
    				if (a.isExpired()) {
				    		Pools.free(a);
	                        if(a instanceof Actor)
	                        {
	                        	GameUtil.battleGroup.removeActor((Actor)a);
	                        }
	                        GameUtil.uiStage.removeIndex(i);
				    	}
    				}
    		}
    	
   
	    if(particles!=null)
	    {
	    	// elapsed is advanced by the per-frame method. Once it reaches 1 second it is set to 0
	    	// and particles.C() runs, at most once per call.
	    	if(elapsed >= 1)
	        {
	        	elapsed = 0;
	            particles.C();
	        }
	    	 for (int c = particles.size; --c >= 0;) 
	    	 {
	    		 Monster monster = particles.get(c);
	    		if (monster.isExpired()) 
	    		{
	    		
	    			particles.removeIndex(c);
	    			boolean skillMonst = false;
	                // A SkillMonster is freed through its own type, and any other monster through
	                // the plain call.
	                if (monster instanceof SkillMonster)
	                {
	                	Pools.free( (SkillMonster)monster);
	                	skillMonst = true;
	                }
	                if(!skillMonst)
	                {
	                	Pools.free(monster);
	                }
	                
	                
	    		}
	    	 }
	    	 
	    }
        
    }
    public void releaseResources()
    {
        // Only refreshes the shared status labels.
        StatusLabels.getInstance().refreshAll();
    }
    
 
	@Override
	public boolean k(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	 /**
	  * Lays out three counters left to right from screen centre: gold at -242, gems at -29 and
	  * stones at +108. Each has a backing image, an icon 5 right and 14 up, and a shared label
	  * from StatusLabels. The quest panel and its toggle follow if the panel is visible.
	  */
	 public void createResourceBar()
	 {
        // Backings sit at screenHeight - 62 (100 down, then 38 back up); icons and labels sit at
        // screenHeight - 48.
        int topMargin = 100;
        final Actor resourceGroup = new Image(GameUtil.getAtlas("gui").findRegion("Chain_Button_Empty"));
        resourceGroup.setBounds((float)(Assets.screenWidth / 2 - 242), (float)(Assets.screenHeight - topMargin + 38), 206.0F, 75.0F);
        this.stage.addActor(resourceGroup);
        Actor goldIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        goldIcon.setPosition((float)(Assets.screenWidth / 2 - 237), (float)(Assets.screenHeight - topMargin + 52));
        this.stage.addActor(goldIcon);
        Actor goldLabel = StatusLabels.getInstance().getGoldLabel();
        goldLabel.setBounds((float)(Assets.screenWidth / 2 - 202), (float)(Assets.screenHeight - topMargin + 52), 165.0F, 28.0F);
        this.stage.addActor(goldLabel);
        Actor gemGroup = new Image(GameUtil.getAtlas("gui").findRegion("Chain_Button_Empty"));
        gemGroup.setBounds((float)(Assets.screenWidth / 2 - 29), (float)(Assets.screenHeight - topMargin + 38), 130.0F, 75.0F);
        this.stage.addActor(gemGroup);
        Actor gemIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
        gemIcon.setPosition((float)(Assets.screenWidth / 2 - 24), (float)(Assets.screenHeight - topMargin + 52));
        this.stage.addActor(gemIcon);
        Actor gemLabel = StatusLabels.getInstance().getDiamondLabel();
        gemLabel.setBounds((float)(Assets.screenWidth / 2 + 11), (float)(Assets.screenHeight - topMargin + 52), 90.0F, 28.0F);
        this.stage.addActor(gemLabel);
        Actor keyGroup = new Image(GameUtil.getAtlas("gui").findRegion("Chain_Button_Empty"));
        keyGroup.setBounds((float)(Assets.screenWidth / 2 + 108), (float)(Assets.screenHeight - topMargin + 38), 130.0F, 75.0F);
        this.stage.addActor(keyGroup);
        Actor keyIcon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
        keyIcon.setPosition((float)(Assets.screenWidth / 2 + 113), (float)(Assets.screenHeight - topMargin + 52));
        this.stage.addActor(keyIcon);
        Actor keyLabel = StatusLabels.getInstance().getKeyLabel();
        keyLabel.setBounds((float)(Assets.screenWidth / 2 + 148), (float)(Assets.screenHeight - topMargin + 52), 85.0F, 28.0F);
        this.stage.addActor(keyLabel);
        questPanel = new QuestPanel();   
        // visible is read only after refresh has run.
        questPanel.refresh();
        
        if(questPanel.visible)
        {	
	        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
			TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("questR")));
			buttonStyle.a = drawable;
			drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("questL")));
			buttonStyle.f = buttonStyle.b = drawable;
			questButton = new ImageButton(buttonStyle);
			questPanel.setListener(questButton);
			if(!SaveManager.getInstance().getLanguage().equals("ko"))
			{
				questOffset = 280;
			}
			else
			{
				questOffset = 260;
			}
			// A saved option that is on means tucked away: x = screenWidth + questOffset, which is
			// 280 px past the right edge outside Korean, and the button starts checked.
			if(SaveManager.getInstance().isOptionOn("quest"))
			{	
				questPanel.setPosition(Assets.screenWidth + questOffset, Assets.screenHeight - 122);
				questButton.setChecked(true);
			}
			else
			{
				questPanel.setPosition(Assets.screenWidth - questOffset, Assets.screenHeight - 122);
				questButton.setChecked(false);
			}
			
			stage.addActor(questPanel);
			questButton.setBounds(Assets.screenWidth - 28, Assets.screenHeight - 122, 25, 50);
			
			questButton.addListener(new ChangeListener() {
	
	             @Override
	             public void changed(ChangeEvent event, Actor actor) {
	            	
		            	 ImageButton button = (ImageButton)actor;
	            	
	            	// The move action comes from the Actions pool. Checked slides the panel out to
	            	// screenWidth + questOffset, unchecked brings it back to screenWidth -
	            	// questOffset, and the new state is saved.
	            	MoveToAction effect = Actions.action(MoveToAction.class);
					 if(effect != null)
					 {
						 effect.setY(Assets.screenHeight - 122);
					     boolean isChecked = button.isChecked();
					     effect.l(0.4f);
					     effect.setX(isChecked ? Assets.screenWidth + questOffset : Assets.screenWidth - questOffset);
					     questPanel.addAction(effect);
					     SaveManager.getInstance().setOption("quest",button.isChecked());
					 }
					 
	               
	             }
	         });
			stage.addActor(questButton);
			}
			
			
          }   
       
	 
	 public void drawFps() {
		  // Draws the frame rate near the top centre only while paused is true.
		  if(paused)
		  {
			  app.renderer.begin();
			  Assets.font.draw(app.renderer, "fps=" + Gdx.graphics.getFramesPerSecond(),Assets.screenWidth / 2 + 225, Assets.screenHeight - 40);
			  app.renderer.end();
		  }
	  }
	  
	 /**
	  * Builds the tooltip box and the row of buff icons under the red bar; pressing an icon shows
	  * its text until release. Both tables are handed to session, and update is called.
	  */
	 public void createBuffPanel()
	 {
		float rate = 0;
	    boolean Buff = false;
	    // Without a session the rate stays 0 and Buff stays false.
	    if(session != null)
		{
		    rate = session.getHpRate();
		    int t001Per = QuestManager.getInstance().getRelicBonus("RS01");
			 // The treasure icon shows when any of these holds: the treasure boost is active, a
			 // session is active, the quest bonus is positive, or the relic RS01 bonus is
			 // positive.
			 Buff = session.isTreasureAdsActive() || session.isSessionActive() || QuestManager.getInstance().getBonus() > 0 
			|| t001Per > 0;
		}
		final TextureRegionDrawable bgDrawable;
		// A 1x1 black pixel at 70% opacity is stretched as the box background; the pixmap is
		// disposed once the texture has been made from it.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888 );
		pixmap.setColor(0,0, 0, 0.7f);
		pixmap.drawPixel(0,0);
		bgDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
		pixmap.dispose();
	   
		// The text is built once here; because rate is a float, a rate of 10 becomes +10.0%.
		String buffText = GameUtil.getBundle().get("label.t006") + " +" + rate + "%";
	   
	   
		messagePanel = new Table();
		messagePanel.setBackground(bgDrawable);
		
		// Korean text gets a narrower box starting at x 73; both widths end at x 313.
		if(!SaveManager.getInstance().getLanguage().equals("ko"))
		{
			messagePanel.setBounds(3, Assets.screenHeight - 65, 310, 32);
		}
		else
		{
			messagePanel.setBounds(73, Assets.screenHeight - 65, 240, 32);
		}
		
		messagePanel.setVisible(false);
		Label buffMsg = new Label("",GameUtil.getSkinStyleD());
		
		buffMsg.setName("label_buffMsg");
		
		buffMsg.setAlignment(1);
	 	
		messagePanel.add(buffMsg).width(240).height(35);
		
		stage.addActor(messagePanel);
		
		InputListener listener = new InputListener() {
			
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
           
                // An unnamed target is matched by its parent's name, while the badge labels and
                // the dwarf image are matched by their own names.
                Actor actor = event.getTarget();
               
                if(actor !=null)
	            {
                	if(actor.getName() == null)
                	{
                		if(actor.getParent() != null && actor.getParent().getName().equals("goldPer"))
                        {
                        	buffMsg.setText(GameUtil.getBundle().get("other.reward.gold1") + " +" + session.getGoldBonus() + "%");
                        }
                        else if(actor.getParent() != null && actor.getParent().getName().equals("treasurePer"))
                        {
                        	buffMsg.setText(GameUtil.getBundle().get("label.t021") + " +" + QuestManager.getInstance().getBonus() + "%");
                        }
                        else if(actor.getParent() != null &&  actor.getParent().getName().equals("speedBuff"))
                        {
                        	buffMsg.setText(GameUtil.localize("other.reward.speed"));
                    
                        }
                	}
                	else if(actor.getName() != null && actor.getName().equals("dwarfPer"))
                	{
                		buffMsg.setText(buffText);
                	}
                	else if(actor.getName() != null && actor.getName().equals("b_goldAds"))
 				  	{
 					  	buffMsg.setText(GameUtil.getBundle().get("other.reward.gold1") + " +" + session.getGoldBonus() + "%");
 				  	}
 				  	else if(actor.getName() != null && actor.getName().equals("b_treasureAds"))
 				  	{
 					  	buffMsg.setText(GameUtil.getBundle().get("label.t021") + " +" + QuestManager.getInstance().getBonus() + "%");
 				  	}
 				  	else if(actor.getName() != null && actor.getName().equals("b_speedAds"))
 				  	{
 					  	buffMsg.setText(GameUtil.localize("other.reward.speed"));
 				  	}
                	
                	
                	
                	if(buffMsg.toString().length() > 0)
              	  	{
                		messagePanel.setVisible(true);
              	  	} 
			 }
                 // Returning true keeps this listener receiving touchUp, which hides the box.
                 return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                messagePanel.setVisible(false);
                
            }
		};
	

	   
	   
	    // Icons are added left to right as speed, treasure, gold, then dwarf; gold is always
	    // present.
	    buffTable = new Table();
		buffTable.setName("buffTbl");
		buffTable.E1();
		buffTable.setBounds(163, Assets.screenHeight - 108, 150, 40);
		
		
		// The speed icon appears for a speed boost or a session, and its small badge label only
		// for the speed boost.
		if((session.isSpeedAdsActive() || session.isSessionActive())){
			final ImageButton speedIcon = new ImageButton(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("buff_speed"))));
			speedIcon.setName("speedBuff");
			speedIcon.addListener(listener);
			buffTable.add(speedIcon).width(40).height(40).padRight(3);
			if(session.isSpeedAdsActive())
			{	
				Label buff_speed = new Label("", GameUtil.getSkinStyleC());
				buff_speed.setName("b_speedAds");
				buff_speed.setColor(Color.e);
				buff_speed.setBounds(0, -5, 40, 15);
				buff_speed.setAlignment(1);
				speedIcon.addActor(buff_speed);
			}
			
		}
		
		if(Buff)
		{
			final ImageButton dollarIcon = new ImageButton(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("buff_treasure"))));
			
			dollarIcon.setName("treasurePer");
			dollarIcon.setVisible(Buff);
			
			dollarIcon.addListener(listener);
			buffTable.add(dollarIcon).width(40).height(40).padRight(3);
			if(session.isTreasureAdsActive())
			{
				Label buff_treasure = new Label("", GameUtil.getSkinStyleC());
				buff_treasure.setName("b_treasureAds");
				buff_treasure.setColor(Color.e);
				buff_treasure.setBounds(0, -5, 40, 15);
				buff_treasure.setAlignment(1);
				dollarIcon.addActor(buff_treasure);
			}
		
		}
		final ImageButton coin = new ImageButton(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("buff_gold"))));
		coin.setName("goldPer");
		buffTable.add(coin).width(40).height(40);
		coin.addListener(listener);
		if(session.isGoldAdsActive())
		{
			Label buff_gold = new Label("", GameUtil.getSkinStyleC());
			buff_gold.setName("b_goldAds");
			buff_gold.setColor(Color.e);
			buff_gold.setBounds(0, -5, 40, 15);
			buff_gold.setAlignment(1);
			coin.addActor(buff_gold);
			
		}
		
		// The dwarf bonus shows only in 'D' and 'K' levels, padded 3 on the left.
		if(levelType == 'D' || levelType == 'K')
		{
			Actor buff_dwarf = new Image(GameUtil.getAtlas("icon").findRegion("buff_dwarf"));
			buff_dwarf.setName("dwarfPer");
			buffTable.add(buff_dwarf).width(40).height(40).padLeft(3);
			buff_dwarf.addListener(listener);
		}
		
		
		stage.addActor(buffTable);
		// session receives both tables here, and update runs only after all icons exist.
		session.setLayers(buffTable, messagePanel);
		session.update();
		}
    
    
    @Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
   
    
    /**
     * Resets per-battle counters, clears pooled objects, loads the party from the save database,
     * and builds the portrait, HUD bars and counters. It has to run before buildStage, which adds
     * the layers created here.
     */
    public void startLevel(char level)
    {	
    	GameUtil.totalExp = startTime = com.badlogic.gdx.utils.TimeUtils.millis();
        GameUtil.difficultyMultiplier = 0;
        GameUtil.lastExpGain = 0L;
        GameUtil.pendingBonus = 0;
        GameUtil.energyCount = 0;
        GameUtil.comboCount = 0;
        GameUtil.goldDelta = 0;
        GameUtil.startTimestamp = 0L;
        GameUtil.gemDelta = 0;
        GameUtil.keyCount = 0;
        GameUtil.tempCounter = 0;
        GameUtil.speedOn = false;
        GameUtil.hideEffects = false;
        // Existing maps are reused, so every holder of the same map sees the clear.
        if(GameUtil.longTotals == null)
        {
        	GameUtil.longTotals = new HashMap<String,Long>();
        }
        else
        {
        	GameUtil.longTotals.clear();
        }
  
        if(GameUtil.intCounters == null)
        {
        	GameUtil.intCounters = new HashMap<String,Integer>();
        }
        else
        {
        	GameUtil.intCounters.clear();
        }
        
    
        GameUtil.rewardTier = 0;
        GameUtil.rewardCount = 0;
        GameUtil.rewardIndex = 0;
    
        this.touch = new Vector2();
        this.levelType = level;
        
        // Pooled leftovers from a previous battle are freed before particles is pointed at the
        // shared list.
        clearGameObjects();
        
        if(GameUtil.gameStage == null)
        {
			GameUtil.gameStage = new util.core.GameArray<>();
        }
		this.particles = GameUtil.gameStage;
		this.towers = new util.core.GameArray<Hero2>();
       
        
        
        monsterLayer = new x1.e_2();
        towerLayer = new x1.e_2();
        
        background = new ActorGroup();
        int i;
       
        CipherUtil cipher = CipherUtil.getInstance();
        try
        {
	        String batch =SaveManager.getInstance().getBatch();
	        String group =batch;
	        HashMap<String,String> conditions = new HashMap<String,String>();
	        // Only rows whose isCall matches the encrypted Y are loaded.
	        conditions.put("isCall","= '" + cipher.encrypt("Y") + "'" );
	       
	        
	        // When the save names a slot column, rows must have it non-empty and are sorted by it
	        // ascending; the same column gives each unit's slot number.
	        if(batch != null)
	        {
	        	conditions.put(batch, "!= '' ");
	        	batch =  " order by " + group + " asc";
	        }
	        else
	        	batch = "";
	       
	        int wave = SaveManager.getInstance().getDefenceLastClearWave();
	      
	        ResultSet rs = SaveManager.getInstance().queryHeroWithFilters(null,conditions,batch);
	
	        
	        while(rs.next())
	        {
	        	// Database ids map through nameCache to the unit names used below.
	        	String id = GameUtil.nameCache.get(rs.getString("id"));
	        	String pos = rs.getString(group);
	        	Hero2 missile = GameUtil.createUnitByName(id,this.towers,monsterLayer,towerLayer);
	        	
	        	// In 'E' levels, 'T' and 'B' units are skipped before they are added anywhere.
	        	if(levelType == 'E' && (missile.hurtState == 'T' || missile.hurtState == 'B'))
	        	{
	        		continue;
	        	}
	        	
	        	// Templates go into towerTemplates here and, further down, into towers as well.
	        	if(missile.hurtState == 'T')
	        	{
	        		this.towerTemplates.add(missile);
	        	}
	        	float[] pos2 = GameUtil.computeSlotPosition(Integer.parseInt(pos),false,levelType);
	            missile.setType(levelType);
	            missile.loadFromConfig(id,rs);
		
	            missile.initAnimations();
	        	// tesla0 and tesla3 use the fixed positions (180, -55) and (190, -55) instead of
	        	// their slot.
	        	if(id.equals("tesla0"))
	        	{
	        		missile.loadAnimations(180,-55, id,particles);
	        	}
	        	else if(id.equals("tesla3"))
	        	{
	        		missile.loadAnimations(190,-55, id,particles);
	        	}
	        	else
	        	{
	        		missile.loadAnimations(pos2[0],pos2[1], id,particles);
	        	}
	        	// While the last cleared wave is 800 or less, a unit with grade 6 or more, or
	        	// reinforce 15 or more, resets the saved heroes, switches to MainScreen and stops
	        	// the load. Grade 6 with reinforce 3 triggers this; grade 5 with reinforce 14 does
	        	// not. Units already added stay.
	        	if(wave <=800)
	        	{
	        		int rank = Integer.parseInt(missile.grade);
	        		int stars = Integer.parseInt(missile.reinforce);
		        	if(rank >= 6 || stars >= 15)
		        	{
		        		SaveManager.getInstance().resetHeroes();
		        		
		        		app.setScreen( new MainScreen(app,levelType));
		    	        break;
		        	}
	        	}
	        	this.towers.add(missile);
	        	// Each unit's monsterKill text is registered with QuestManager under its name.
	        	String monsters = rs.getString("monsterKill");
	        	QuestManager.getInstance().putMonsterGroup(id,monsters);
	        	
	        }
        }
        catch(Exception ex)
        {
        	// Any failure while loading is printed, and the rest of set-up still runs with the
        	// units loaded so far.
        	ex.printStackTrace();
        }
        shapes = new ShapeRenderer();
        portraitImage = new Image();
        portraitGroup = new Table();
        portraitGroup.setName("targetPanel");
        portraitGroup.setBackground(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("BackBTN_Square_Small_Pressed")));
        portraitGroup.setBounds(323, 653, 65,65);
        portraitGroup.addActor(portraitImage);
        portraitImage.setBounds(0,0,65,65);
       
        portraitGroup.setVisible(false);
        // Pressing the visible portrait hides it, gives the selected unit back to auto attack and
        // clears the saved target.
        portraitGroup.addListener(new a2.d_2() {
            
        	@Override     
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
			        
            if(portraitGroup.isVisible())
            {
        	 	portraitGroup.setVisible(false);
                    
        	 	if(selectedTower != null)
        	 	{	
           
                        selectedTower.autoAttack = true;
                        selectedTower.facingLocked = false; 
                        
                        SaveManager.getInstance().setTarget(String.valueOf(levelType),"");
        	 	}
             
            }
           return false;
            }
           });
        this.stage.addActor(portraitGroup);
        String target = SaveManager.getInstance().getTarget(String.valueOf(levelType));
        
        if(towers !=null)
        {
	        // Walks backwards, adding each unit to the unit layer and zeroing its total. The unit
	        // whose name matches the saved target gets manual control and the portrait, and
	        // becomes both selected and pressed.
	        for(i = towers.size - 1; i >= 0;)
	        {
	        	Hero2 missile = towers.get(i);
	        	monsterLayer.addActor(missile);
	             if(GameUtil.longTotals != null)
	             {
	            	 GameUtil.longTotals.put(missile.getName(), 0L);
	             }
	             
	             if(target != null)
	             {
	        		 if(target.equals(missile.getName()))
	        		 {
	        			if(portraitImage != null)
	        			{	
	        				portraitImage.setDrawable(missile.getPortrait());
	        				portraitImage.setName("targetImg_" + missile.getName());
	        			}
	        			portraitGroup.setVisible(true);
	        			selectedTower = missile;
	                    selectedTower.autoAttack = false; 	
	        			selectedTower.facingLocked = false;
	        			pressedTower = selectedTower;
	        		 }
	        	 }
	         i--;
	        }
        }
         // If no unit matched, the saved target is cleared.
         if(selectedTower == null)
         {
        		 SaveManager.getInstance().setTarget(String.valueOf(levelType),"");
         }

        createControls();
       
        createResourceBar();
        
    
    }
    
    @Override
	public boolean q(int screenX, int screenY, int pointer,
			int button) {
        // Clears touchHeld; the event continues on to the stage.
        touchHeld = false;
		return false;
	}
   
        
    
    public void playMusic()
    {
    	// Stops all music first. 'R' levels loop the boss track; other levels pick one of two
    	// defence tracks with equal odds at volume 0.65.
    	SoundManager.getInstance().stopAllMusic();
    	if(this.levelType == 'R')
    	{
    		SoundManager.getInstance().playMusic("boss",true);
    	}
    	else
    	{
	    	if(MathUtils.random(0,1) == 0)
	    	{
	    		SoundManager.getInstance().playMusicAtVolume("defence1",true,0.65f);
	    	}
	    	else
	    	{
	    		SoundManager.getInstance().playMusicAtVolume("defence2",true,0.65f);
	    	}
    	}
    }
    
    
    public void buildStage()
    {
    	
    	// Actors are added in draw order: tower layer, unit layer, buff panel, treasure widgets,
    	// toolbar, shared groups and extra layer, so each later addition draws on top.
    	stage.addActor(towerLayer);
    	stage.addActor(monsterLayer);
    	// 'B' levels get no buff panel, which leaves buffTable null.
    	if(this.levelType != 'B')
    	{	
    		createBuffPanel();
    	}
    	final TreasureInfoPanel treasureInfo = new TreasureInfoPanel(65,0.5f);
        treasureInfo.setVisible(false);
        treasureImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_treasure"));
        treasureImg.setPosition(15, 10);
        stage.addActor(treasureImg);
        // The treasure info stays visible only while the icon is held down.
        treasureImg.addListener(new InputListener() {
			
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          
         
            	treasureInfo.setVisible(true);
            	
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          	  treasureInfo.setVisible(false);
            }
		});
        
        treasureCountLabel = new Label("X " + GameUtil.sumCounters(), GameUtil.getSkinStyleF() );
        treasureCountLabel.setName("treasureCnt");
        treasureCountLabel.setPosition(65, 15);
        stage.addActor(treasureCountLabel);
        stage.addActor(treasureInfo);
        
        // toolBar has to exist before handleTap runs, because handleTap reads its bounds.
        this.createToolBar();
        if(GameUtil.uiGroup != null)
        {
        	stage.addActor(GameUtil.uiGroup);
        }
        this.layoutExtra();
        
        
        if(GameUtil.battleGroup != null)
        {	
        	stage.addActor(GameUtil.battleGroup);
        }
        
        // 'D' levels get the extra layer, which is created once and added again on later calls.
        if(levelType == 'D')
        {
        	if(this.extraLayer ==null)
        	{
        		this.extraLayer = new Group();
        	}
        	stage.addActor(extraLayer);
        }
    }
    
    
    public void layoutExtra()
    {
        	
    }
    
    public void clearGameObjects()
     {
    	// Frees every pooled entry whether or not it has expired: uiStage objects return to their
    	// pools and leave their parent, both shared groups are emptied, and gameStage entries are
    	// freed.
    	if(GameUtil.uiStage != null)
    	{	
    			for (int i = GameUtil.uiStage.size; --i >= 0;) 
    			{
    					Finishable a = (Finishable)GameUtil.uiStage.get(i);
    					Pools.free(a);
    					if(a instanceof Actor)
    					{
    						((Actor)a).remove();    					
    					}
    					GameUtil.uiStage.removeIndex(i);
    			}
    	}
        if(GameUtil.battleGroup != null)
        {
        		GameUtil.battleGroup.clear();
        } 
        if(GameUtil.uiGroup != null)
        {
        		GameUtil.uiGroup.clear();
        }
		if(GameUtil.gameStage != null)
		{	
				for (int i = GameUtil.gameStage.size; --i >= 0;) 
				{
					Pools.free(GameUtil.gameStage.get(i));
				
					GameUtil.gameStage.removeIndex(i);
				}
		}
	 }
  
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	
    /**
     * Applies a press (forceSelect false) or a tap (true) to the selection, then syncs the
     * portrait and the saved target. A press only records pressedTower. A tap on the pressed unit
     * takes manual control when nothing is selected. When another unit is selected, that unit
     * returns to auto attack if the names differ. On the selected unit itself, autoAttack flips.
     */
    public void selectTower(Hero2 tower, boolean forceSelect) {
        if (!forceSelect) {
        	pressedTower = tower;
            
        }
        // With nothing selected, anything other than a tap on the pressed unit leaves the
        // selection null.
        if (selectedTower == null) {
            if (forceSelect && this.pressedTower == tower) 
            {
            	selectedTower = tower;
                selectedTower.autoAttack = false;
                selectedTower.facingLocked = false; 
            }
            else {
            	
            	selectedTower = null;
            }	
        } 
        else if (forceSelect && this.pressedTower == tower) {
        	if(selectedTower != null)
        	{	
	        	// Units are compared by name, so two units with the same name do not release each
	        	// other.
	        	if(!selectedTower.getName().equals(tower.getName()))
	        	{
	        		selectedTower.autoAttack = true;  
	        		selectedTower.facingLocked = false; 
	        	}
        	}
        	selectedTower = tower;
            // Toggle: tapping the selected manual unit again sets autoAttack to true, and the
            // block below then hides the portrait and clears the saved target.
            if (selectedTower.autoAttack) {
            	
            	selectedTower.autoAttack = false; 
               
            } else {
            	
            	selectedTower.autoAttack = true;
            	selectedTower.facingLocked = false; 
            }
        }
        if (selectedTower != null) {
            if (!selectedTower.autoAttack) {
            	portraitImage.setDrawable(selectedTower.getPortrait());
                portraitImage.setName("targetImg_" + selectedTower.getName());
                portraitGroup.setVisible(true);
                // The target is saved only when it differs from the stored one, which avoids a
                // write on every tap.
                if(!SaveManager.getInstance().getTarget(String.valueOf(levelType)).equals(selectedTower.getName()))
                SaveManager.getInstance().setTarget(String.valueOf(levelType),selectedTower.getName());
            } else {
            	portraitGroup.setVisible(false);
            	portraitImage.setName("");
            	// An already empty saved target returns early and skips the write.
            	if(SaveManager.getInstance().getTarget(String.valueOf(levelType)).equals(""))
            	{
            		return;
            	}
                SaveManager.getInstance().setTarget(String.valueOf(levelType),"");
            }
        } else {
        	portraitGroup.setVisible(false);
        	if(SaveManager.getInstance().getTarget(String.valueOf(levelType)).equals(""))
        	{
        		return;
        	}
            SaveManager.getInstance().setTarget(String.valueOf(levelType),"");
        }
    }
    
    
    public void createToolBar()
    {	
    	
    		// The toolbar is centred 275 left of screen centre; it gets the unit list and the
    		// shared particle list.
    		toolBar = new HeroSelectPanel();
    		toolBar.setup(Assets.screenWidth /2 - 275, 3.0f, towers, this.particles);	
    		stage.addActor(toolBar);
    		if(levelType == 'I' || levelType == 'B')
    		{
    			// Only boxes with a positive saved count get a button, in this order,
    			// right-aligned in a 340 by 60 panel.
    			String[] touchBoxes = {"touchBoxA","touchBoxB","touchBoxC","touchBoxD","touchBoxE"};
    			(touchBoxPanel = new Table()).right();
    			touchBoxPanel.setBounds(Assets.screenWidth /2 + 290, 10, 340, 60);
    			int i =0;
    			while(i < touchBoxes.length)
    			{
    				String touchBox = touchBoxes[i];
    				if(SaveManager.getInstance().getIntValue(touchBox) > 0)
    				{	
    					hasTouchBoxes = true;
						
						ImageButton.ImageButtonStyle css = new ImageButton.ImageButtonStyle();
			    		TextureRegionDrawable img = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion(touchBox)));
			        	css.a = img;
			        	// The disabled look is the same icon tinted grey.
			        	css.disabled = img.tint(Color.GRAY);
			        	
			    		ImageButton touchButton = new ImageButton(css);
			    		touchButton.setName("touch_" + touchBox);
			    		touchBoxPanel.add(touchButton).padRight(5);
			    		touchButton.addListener(new ChangeListener() {

			    			@Override
							public void changed(ChangeEvent event, Actor actor) {
								ImageButton skillBtn  = (ImageButton)actor;
						
								if (skillBtn != null) {
									skillBtn.R1(true);
									String spellType = skillBtn.getName().replace("touch_", "");
									try {
										// The saved count is set to 0 as soon as the box is used.
										SaveManager.getInstance().setIntColumn(spellType, 0);
										int tierType;
										// The box name gives the tier: touchBoxC gives 'C', and
										// any name other than A to D gives 'E'.
										if(spellType.equals("touchBoxA"))
										{
											tierType = 'A';
										}
										else if(spellType.equals("touchBoxB"))
										{
											tierType = 'B';
										}
										else if(spellType.equals("touchBoxC"))
										{
											tierType = 'C';
										}
										else if(spellType.equals("touchBoxD"))
										{
											tierType = 'D';
										}
										else
										{
											tierType = 'E';
										}
										// The skill gets the five wall HP values and starts at the
										// point in touch, which is the last point any handler
										// converted.
										MultiSkill multi = new MultiSkill(session.getWallHp1(),
												session.getWallHp2(),
												session.getWallHp3(),
												session.getWallHp4(),
												session.getWallHp5());
										
										
										
										multi.start(towers,particles, touch, (char)tierType);
										if(GameUtil.battleGroup != null)
							    		{
											GameUtil.battleGroup.addActor(multi);
							    		}
										GameUtil.showSkillTooltip((char)tierType, session.getWallHp1(),session.getWallHp2(),session.getWallHp3(),session.getWallHp4(),session.getWallHp5());
									} catch (final Exception ex) {
										  // A failure is printed; once the count has been zeroed
										  // it stays at 0.
										  ex.printStackTrace();
									     
									}
								}
							}
						});
    				}
    			 i++;	
    			}
    			
    			if(hasTouchBoxes)
				{
				 stage.addActor(touchBoxPanel);
				}
    		}
    	
    }
    
    /**
     * Sends the selected manual unit toward the current pointer; a press inside its own bounds
     * leaves its target unchanged.
     */
    public void dragSelectedTower()
    {
    			
    		stage.screenToStageCoordinates(this.touch.set(Gdx.input.getX(), Gdx.input.getY()));
        
            if (this.selectedTower != null && !this.selectedTower.autoAttack) {
                if (touch.x < this.selectedTower.getX() || touch.x >= this.selectedTower.getX() + this.selectedTower.getWidth()
                    || touch.y < this.selectedTower.getY() || touch.y >= this.selectedTower.getY() + this.selectedTower.getHeight()) {
                	this.selectedTower.setTargetPosition(touch.x,touch.y);
                }
            }
    }

	@Override
	public boolean z(int screenX, int screenY, int pointer, int button) {
		return false;
	}


    // Names the battle screens call these members by

    // Drag handling, called from touchDragged
    public boolean handleRelease()
    {
        return handleDrag();
    }

    public void resetBoard()
    {
        // Frees every pooled object, not only the expired ones.
        clearGameObjects();
    }

    public void drawEffects()
    {
        // Runs the expiry sweep; it draws nothing itself.
        removeExpired();
    }

    /**
     * Set-up hook run at the end of show(); the battle screens build their actors here.
     */
    public void create()
    {
    }

	@Override
	public void dispose() {
	}
}
