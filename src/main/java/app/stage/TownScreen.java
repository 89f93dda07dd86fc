/*
 * Builds a town scene in which each building image carries a checkable button that opens its own
 * dialog. Each dialog is created on first use and reused afterwards. Heroes loaded from the save
 * store are placed around a plant effect, and a timed speech bubble floats over a random hero.
 * keyUp closes whichever dialog is topmost in a fixed order, or returns to MainScreen after a
 * short delay when none is open; resume refreshes the open dialog's timers. render draws the
 * background, re-sorts the hero group, drives the bubble timers and releases finished pooled UI
 * items before acting and drawing the stage. The click handlers, keyUp and resume all share the
 * dialog fields.
 */
package app.stage;

import static app.game.Assets.SCREEN_HEIGHT;
import static app.game.Assets.SCREEN_WIDTH;

import com.badlogic.gdx.utils.Sort;

import utils.Array;
import com.badlogic.gdx.utils.Pools;

import graphics.BitmapFont;
import graphics.TextureRegion;

import app.core.Game;

import java.util.HashMap;

import app.reward.CastleUpgradeWindow;
import app.reward.HeroSlotScreen;
import app.reward.ItemSlotScreen;
import app.reward.LuckyShopScreen;
import app.reward.RelicTreasureScreen;
import app.reward.RewardBoxPanel;
import app.reward.TutorialOverlay;

import game.ui.ConstructionPlantEffect;
import game.ui.CoinEffect;
import game.ui.DwarfPanel;
import game.ui.MessagePanel;

import game.hero.Hero2;

import app.enemy.Butterfly;
import app.enemy.Dwarf;
import app.enemy.SceneObject;

import app.monster2.ActorGroup;
import app.monster2.DungeonScreen;
import app.monster2.Finishable;
import app.monster2.SaveManager;
import app.monster2.SoundManager;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.game.Session;

import sceneutils.ChangeListener;
import sceneutils.ClickListener;
import sceneutils.TextureRegionDrawable;

import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;
import math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import scene.Group;
import scene.InputEvent;
import scene.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import widgets.Button;
import widgets.Image;
import widgets.TextButton;
import widgets.Window;

import app.db.ResultSet;

/**
 * Dialog fields stay null until their building is first clicked, so every reader null-checks them
 * before testing K().
 */
public class TownScreen extends BattleScreen {
  
  /**
   * Handles either of two key codes as a back action. GameUtil.boardDialog is checked first and,
   * when its K() is non-null, only it is hidden. Otherwise an open tutorial overlay swallows the
   * key. Failing that, the else-if chain closes just the first open dialog in the order castle,
   * mine, workshop, dungeon panel, altar, sawmill; nested popups are closed before their dialog.
   * Only when nothing matched does flag stay true and the screen change. Every path returns false.
   */
  @Override
  public boolean keyUp(int keycode) {
    if(keycode == 4 || keycode == 67) {
      // touchHeld is set before any dialog work; once it is true every later key-up returns here,
      // and this method only ever sets it.
      if (touchHeld) {
        return false;
      }
      touchHeld = true;
      app.reward.CurrencyPopup boardDialog = GameUtil.boardDialog;
      if(boardDialog == null || boardDialog.K() == null) {
        boolean flag = true;
        // The tutorial overlay takes priority: while it is open the key neither closes it nor
        // leaves the screen.
        if(summonDialog != null && summonDialog.K() != null){
          return false;
        }
        if(heroDialog != null && heroDialog.K() != null){
          this.heroDialog.hide(null);
          flag = false;
        } else if(mineDialog != null && mineDialog.K() != null){
         this.mineDialog.hide(null);
          flag = false;
        } else if(workshopDialog != null && workshopDialog.K() != null){
          // The item summon box lives in the workshop dialog's cache under "itemSummonDialog";
          // when it is open it is hidden alone and the workshop stays up for the next key press.
          RewardBoxPanel rewardBoxDialog = (RewardBoxPanel) workshopDialog.cache.get("itemSummonDialog");
          if(rewardBoxDialog != null && rewardBoxDialog.K() != null){
            rewardBoxDialog.hide(null);
            return false;
          } else {
            this.workshopDialog.hide(null);
            flag = false;
          }
        } else if(heroPanel != null && heroPanel.K() != null){
          // Reward and battle windows close one per key press; only when neither is open does the
          // panel close and reset its state.
          if(heroPanel.rewardWindow != null && heroPanel.rewardWindow.K() != null){
            heroPanel.rewardWindow.hide(null);
            return false;
          } else if(heroPanel.battleWindow != null && heroPanel.battleWindow.K() != null){
            heroPanel.battleWindow.hide(null);
            return false;
          }
          heroPanel.closeWindow();
          heroPanel.resetState();
          flag = false;
        } else if(altarDialog != null && altarDialog.K() != null){
          if(altarDialog.popup != null && altarDialog.popup.K() != null){
            // While the altar popup is still animating nothing is hidden, yet flag still becomes
            // false, so the key is consumed without leaving the screen.
            if(altarDialog.popup.animDone){
              altarDialog.popup.hide(null);
            }
          } else {
            altarDialog.hide(null);
          }
          flag = false;
        } else if(sawmillDialog != null && sawmillDialog.K() != null){
          // A running spin blocks the key entirely; otherwise the result popup is closed before
          // the sawmill dialog itself.
          if(sawmillDialog.spinning){
            return false;
          }
          if(sawmillDialog.resultPopup != null && sawmillDialog.resultPopup.K() != null) {
            sawmillDialog.resultPopup.hide(null);
            return false;
          }
          sawmillDialog.hide(null);
          flag = false;
        }
        if(flag) {
          // The screen change is deferred as a stage action and runs on a later stage.act call,
          // half a second after the key.
          stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

            @Override
            public void run() {
              app.setScreen(new MainScreen(app, 'H'));
            }
          })));
          return false;
        }
      } else {
        GameUtil.boardDialog.hide(null); 
      }
    }
    return false;
  }
  
  /**
   * After super.resume, the dwarf panel reloads its saved progress and its elapsed counter
   * restarts at zero. Then at most one open dialog re-reads its time data: mine first, else the
   * dungeon panel, else the sawmill. Any exception from those reloads is printed and swallowed, so
   * resume always completes.
   */
  @Override
  public void resume () {
    super.resume();
    if(forest != null){
      forest.restoreProgress();
      forest.elapsed = 0;
    }
    try {
      if(mineDialog != null && mineDialog.K() != null){
        mineDialog.loadExpireTime();
      } else if(heroPanel != null && heroPanel.K() != null){
        heroPanel.syncTime();
      } else if(sawmillDialog != null && sawmillDialog.K() != null) {
        sawmillDialog.checkResetTime();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Created empty in create and handed to forest.init together with heroGroup.
   */
  private Array<Dwarf> creatures;
  DungeonScreen heroPanel;
  HeroSlotScreen mineDialog;
  ItemSlotScreen workshopDialog;
  TutorialOverlay summonDialog;
  CastleUpgradeWindow heroDialog;
  LuckyShopScreen sawmillDialog;
  RelicTreasureScreen altarDialog;
  /**
   * Holds every hero actor; render sorts its children each frame and picks bubble speakers from
   * them.
   */
  private Group heroGroup = new Group();
  /**
   * Passed to the dungeon panel and re-added above it each time the panel is shown.
   */
  Group overlay = new Group();
  private TextureRegion background3;
  
  /**
   * Sixteen localized lines loaded in create; render picks one at random for each bubble.
   */
  private Array<String> aiMessages = new Array<String>();
  private TextButton speechBubble = null;
  /**
   * Count of message keys read in create and bound for the random pick: random(maxMessages - 1)
   * yields 0 to 15, matching the sixteen entries.
   */
  final int maxMessages = 16;
  /**
   * Seconds since the last bubble attempt; advances only while no bubble is shown.
   */
  float messageTimer = 0f;
  /**
   * Wait before the next bubble attempt: 3 to 10 seconds for the first, then 7 to 16 after each
   * attempt.
   */
  float messageInterval = 0f;
  /**
   * Seconds the current bubble has been visible; it is removed at 5.
   */
  float bubbleTimer = 0f;
  boolean bubbleShown = false;
  /**
   * Hero the bubble follows; null whenever no bubble is visible.
   */
  Hero2 speaker = null;
  /**
   * Session given to the altar dialog when it is first built.
   */
  private Session session2;
  /**
   * Dwarf panel above the castle; create and resume both call restoreProgress on it.
   */
  private DwarfPanel forest;
  
  /**
   * Stores the session before initScreen runs, so the field is already set by then.
   */
  public TownScreen(Game app, Session session) {
    super(app);
    this.session2 = session;
    
    initScreen();
  }
  
  /**
   * Adds the home tab at the top-left; a click plays the UI sound and switches to MainScreen at
   * once, without the half-second delay the back key uses. refreshTabs runs last, after the tab is
   * on the stage.
   */
  public void addHomeTab(){
    TextButton.TextButtonStyle mineStyle = new TextButton.TextButtonStyle();
    mineStyle.font = Assets.manager.get(Assets.SKIN_PATH, BitmapFont.class);
    mineStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab")));
    mineStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab_down")));
    TextButton mine = new TextButton(GameUtil.getBundle().get("other.home1"), mineStyle);
    mine.setPosition(5, SCREEN_HEIGHT-70);
    mine.addListener(new ClickListener(){
       
      @Override
      public void clicked (InputEvent event, float x, float y) {
        SoundManager.getInstance().playUiClick();
        app.setScreen(new MainScreen(app, 'H'));
        
      }
    });
    
    stage.addActor(mine);
    
    refreshTabs();
  }
  
  /**
   * Builds the scene in stacking order, since later addActor calls draw on top. Buildings and
   * their buttons come first, then heroGroup, then GameUtil.battleGroup. All building buttons
   * share one style with panel2 up and panel1 for checked and down.
   */
  @Override
  public void create() {
    super.create();
    
    background3 = GameUtil.getAtlas("bg").findRegion("bg");
    // background becomes a fresh ActorGroup whose layerOrder() render uses to sort heroes.
    background = new ActorGroup();
    
    addHomeTab();
    
    Button.ButtonStyle ButtonStyle = new Button.ButtonStyle();
    ButtonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("panel2")));
    ButtonStyle.checked = ButtonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("panel1")));
    Image mine = new Image(GameUtil.getAtlas("gui").findRegion("town_hall"));
    mine.setPosition(SCREEN_WIDTH / 2 - 410, SCREEN_HEIGHT / 2 - 20);
    
    stage.addActor(mine);
    
    Button mineButton = new Button(ButtonStyle);
    mineButton.setPosition(mine.getX() + 50, mine.getY() + 50);
    mineButton.setTouchable(Touchable.enabled);
    
    stage.addActor(mineButton);
    
    // Acts only when the change leaves the button checked; the button itself is passed into the
    // dialog it opens.
    mineButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        Button button = (Button) event.getTarget();
        if(button.isChecked()){
          //---------- check server time
          if(GameUtil.firstLoginTime == null || !GameUtil.hasServerTime()) {
            //toast msg
            MessagePanel actor2 = Pools.obtain(MessagePanel.class);
            // The pooled toast goes into battleGroup to be drawn and into uiStage so render can
            // free it once isDone reports true.
            actor2.setMessage(GameUtil.getBundle().get("error.connection"));
            GameUtil.battleGroup.addActor(actor2);
            GameUtil.uiStage.add(actor2);
            return;
          }
          
          // Hides the castle dialog before opening this one.
          if(heroDialog != null && heroDialog.K() != null){
            heroDialog.hide(null);
          }
          // Built once with the wood board background and the shared black overlay; later clicks
          // reuse the same instance.
          if(mineDialog == null) {
            z1.Window.DialogConfig config = new z1.Window.DialogConfig();
            config.titleFont = Assets.manager.get(Assets.DIALOG_SKIN_PATH, BitmapFont.class);
            config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2")));
            config.stageBackground = GameUtil.getBlackOverlay();
            mineDialog = new HeroSlotScreen("", config, button);
          }
          mineDialog.show(stage, null);
          // Bounds are applied after each show: a 700 by 380 box centred horizontally, 170 above
          // the bottom.
          mineDialog.setBounds(SCREEN_WIDTH / 2 - 350, 170, 700, 380);
        }
      }
      
    });
    
    Image summon = new Image(GameUtil.getAtlas("gui").findRegion("workshop"));
    summon.setPosition(15, SCREEN_HEIGHT / 2 - 130);
    stage.addActor(summon);
    
    Button summonButton = new Button(ButtonStyle);
    summonButton.setPosition(summon.getX() + 60, summon.getY() + 65);
    summonButton.setTouchable(Touchable.enabled);
    stage.addActor(summonButton);
    
    summonButton.addListener(new ChangeListener() {
      
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        
        Button button = (Button) event.getTarget();
        if(button.isChecked()){
          
          //---------- check server time
          if(GameUtil.firstLoginTime == null || !GameUtil.hasServerTime()) {
            //toast msg
            MessagePanel actor2 = Pools.obtain(MessagePanel.class);
            actor2.setMessage(GameUtil.getBundle().get("error.connection"));
            GameUtil.battleGroup.addActor(actor2);
            GameUtil.uiStage.add(actor2);
            return;
          }
          
          if(heroDialog != null && heroDialog.K() != null){
            heroDialog.hide(null);
          }
          if(workshopDialog == null) {
            Window.WindowStyle config = new Window.WindowStyle();
            config.titleFont = Assets.manager.get(Assets.DIALOG_SKIN_PATH, BitmapFont.class);
            config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_large")));
            config.stageBackground = GameUtil.getBlackOverlay();
            workshopDialog = new ItemSlotScreen("", config, button);
          }   
          
          SoundManager.getInstance().playUiClick();
          
          // onClose runs before every show, as it does for the castle, altar and sawmill dialogs.
          workshopDialog.onClose();    
          workshopDialog.show(stage, null);
          
          // A 600 by 450 box centred on the screen.
          workshopDialog.setBounds(SCREEN_WIDTH / 2 - 300, SCREEN_HEIGHT / 2 - 225, 600, 450);
          
        }
      }
    });
    
    final Actor tree4 = new SceneObject(120f, SCREEN_HEIGHT / 2 + 65, "tree2");
    stage.addActor(tree4);
    
    final Actor tree5 = new SceneObject(450f, SCREEN_HEIGHT / 2 + 20, "tree4");
    stage.addActor(tree5);
    
    // Kept in finals because forest.init receives these coordinates as well as the images that use
    // them.
    final float towerX = SCREEN_WIDTH/2 + 160;
    final float towerY = SCREEN_HEIGHT/2 + 80;
    final float wall2X2 = SCREEN_WIDTH/2 + 150;
    final float wall2Y2 = SCREEN_HEIGHT/2 - 70;
    final float castleX = SCREEN_WIDTH - 215;
    final float castleY = SCREEN_HEIGHT/2 - 20;
    Image castle;
    Image tower;
    Image wall2;

    
    castle = new Image(GameUtil.getAtlas("gui").findRegion("tower"));
    castle.setPosition(castleX, castleY);
    stage.addActor(castle);
    
    tower = new Image(GameUtil.getAtlas("gui").findRegion("stones"));
    tower.setPosition(towerX, towerY);
    
    stage.addActor(tower);
    
    wall2 = new Image(GameUtil.getAtlas("gui").findRegion("stones"));
    wall2.setPosition(wall2X2, wall2Y2);
    stage.addActor(wall2); 
    
    this.creatures = new Array<Dwarf>();
    
    //---- ui dwarf in castle
    forest = new DwarfPanel(app);
    // The panel sits 70 left of the castle's horizontal centre and 10 above its top; it also
    // receives the castle and both stone-pile coordinates, creatures and heroGroup.
    forest.init(castle.getX()+castle.getWidth()/2-70, castle.getY()+castle.getHeight()+10, 
        castleX, castleY, towerX, towerY, wall2X2, wall2Y2, creatures, heroGroup);
    stage.addActor(forest);
    forest.restoreProgress();
    
    // Unlike the mine, workshop and sawmill buttons, this one has no server-time check. Its dialog
    // gets no stage background overlay. It hides the mine dialog rather than the castle dialog it
    // opens.
    Button forestButton = new Button(ButtonStyle);
    forestButton.setPosition(castleX + 65, castleY + 75);
    forestButton.setTouchable(Touchable.enabled);
    stage.addActor(forestButton);
    
    forestButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        
        Button button = (Button) event.getTarget();
        if(button.isChecked()){
          if(mineDialog != null && mineDialog.K() != null){
            mineDialog.hide(null);
          }
          if(heroDialog == null) {
            z1.Window.DialogConfig config = new z1.Window.DialogConfig();
            config.titleFont = Assets.manager.get(Assets.DIALOG_SKIN_PATH, BitmapFont.class);
            config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_large")));
            heroDialog = new CastleUpgradeWindow(GameUtil.getBundle().get("hero.dwarf"), config, button, forest);
            heroDialog.init();
          }
          heroDialog.onClose();
          heroDialog.show(stage, null);
          // Fixed bounds, 600 by 660 at x 680 on the bottom edge, not derived from the screen
          // size.
          heroDialog.setBounds(680, 0, 600, 660);
        }
      }
      
    });
    
    final Actor altar = new Image(GameUtil.getAtlas("gui").findRegion("altar"));
    altar.setPosition(Assets.SCREEN_WIDTH - 200, 80);
    stage.addActor(altar);
    
    Button altarButton = new Button(ButtonStyle);
    altarButton.setPosition(altar.getX() + 66, altar.getY() + 70);
    altarButton.setTouchable(Touchable.enabled);
    stage.addActor(altarButton);
    altarButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {  
        Button button = (Button) event.getTarget();
        if(button.isChecked()){          
          if(heroDialog != null && heroDialog.K() != null){
            heroDialog.hide(null);
          }
          if(altarDialog == null) {
            Window.WindowStyle config = new Window.WindowStyle();
            config.titleFont = Assets.manager.get(Assets.DIALOG_SKIN_PATH, BitmapFont.class);
            config.stageBackground = GameUtil.getBlackOverlay();
            
            // Built once with the session and initialised; this config sets no background
            // drawable.
            altarDialog = new RelicTreasureScreen("", config, button, session2);
            altarDialog.init();
          }  
          
          SoundManager.getInstance().playUiClick();
          altarDialog.onClose();            
          // The claim button and its countdown are set from the login times before the altar is
          // shown; if they can't be decrypted, the altar is not shown. Both containers are
          // null-checked here, unlike the other toast paths.
          try {
            altarDialog.refreshClaimButton();
          } catch (Exception e) {
            e.printStackTrace();
            
            //toast msg
            MessagePanel actor2 = Pools.obtain(MessagePanel.class);
            actor2.setMessage(GameUtil.getBundle().get("error.again"));
            
            Group battle = GameUtil.battleGroup;
            if(battle != null) {
              battle.addActor(actor2);
            }
            Array ui = GameUtil.uiStage;
            if(ui != null) {
              ui.add(actor2);
            }
            return;
          }        
          altarDialog.show(stage, null);          
          // A 1000 by 600 box centred on the screen.
          altarDialog.setBounds(SCREEN_WIDTH / 2 - 500, SCREEN_HEIGHT / 2 - 330, 1000, 600);
        }
      }      
    });    
        
    Image shop = new Image(GameUtil.getAtlas("gui").findRegion("sawmill"));
    shop.setPosition(20, 60);
    stage.addActor(shop);
    
    // Started at fixed coordinates near the sawmill image, which sits at (20, 60).
    CoinEffect effect = new CoinEffect();
    effect.startCollect(75, 167, 'G');
    stage.addActor(effect);
    
    Button shopButton = new Button(ButtonStyle);
    shopButton.setPosition(shop.getX()+47, shop.getY()+100);
    shopButton.setTouchable(Touchable.enabled);
    stage.addActor(shopButton);
    
    // A ClickListener rather than a ChangeListener, so the handler runs on every click regardless
    // of checked state. The two server checks are separate but show the same message.
    shopButton.addListener(new ClickListener() {
      
      @Override
      public void clicked (InputEvent event, float x, float y) {
        
        //---------- check server time
        if(GameUtil.firstLoginTime == null) {
          //toast msg
          MessagePanel actor2 = Pools.obtain(MessagePanel.class);
          actor2.setMessage(GameUtil.getBundle().get("error.connection"));
          GameUtil.battleGroup.addActor(actor2);
          GameUtil.uiStage.add(actor2);
          return;
        }
        
        //---------- check server time
        if(!GameUtil.hasServerTime()) {
          //toast msg
          MessagePanel actor2 = Pools.obtain(MessagePanel.class);
          actor2.setMessage(GameUtil.getBundle().get("error.connection"));
          GameUtil.battleGroup.addActor(actor2);
          GameUtil.uiStage.add(actor2);
          return;
        }
        
        Button button = (Button) event.getTarget();          
        if(sawmillDialog == null) {
          z1.Window.DialogConfig config = new z1.Window.DialogConfig();
          // The title font comes from Assets.DEFAULT_SKIN directly instead of through the asset
          // manager.
          config.titleFont = Assets.DEFAULT_SKIN;
          config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board1")));
          config.stageBackground = GameUtil.getBlackOverlay();
          sawmillDialog = new LuckyShopScreen("", config, button);
          sawmillDialog.init();
        }
        
        SoundManager.getInstance().playUiClick();
        sawmillDialog.onClose();   
        sawmillDialog.show(stage, null);
        sawmillDialog.setBounds(SCREEN_WIDTH / 2 - 300, SCREEN_HEIGHT / 2 - 225, 600, 450);  
        
      }
    });
   
    // Ten slots in five pairs from left to right: a low slot with y 100 to 120, then a higher slot
    // whose y band differs per pair. Most coordinates are randomised within a small range each
    // time create runs. Heroes with list index 3 to 12 take them in order.
    Array<Vector2> availablePos = new Array<Vector2>();
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 - 150, SCREEN_WIDTH / 2 - 145), MathUtils.random(100, 120)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 - 145, SCREEN_WIDTH / 2 - 140), MathUtils.random(170, 310)));
    availablePos.add(new Vector2(SCREEN_WIDTH / 2 - 20, MathUtils.random(100, 120)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 - 30, SCREEN_WIDTH / 2), MathUtils.random(170, 270)));
    availablePos.add(new Vector2(SCREEN_WIDTH / 2 + 80, MathUtils.random(100, 120)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 + 80, SCREEN_WIDTH / 2 + 100), MathUtils.random(170, 210)));
    availablePos.add(new Vector2(SCREEN_WIDTH / 2 + 200, MathUtils.random(100, 120)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 + 190, SCREEN_WIDTH / 2 + 220), MathUtils.random(170, 210)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 + 300, SCREEN_WIDTH / 2 + 320), MathUtils.random(100, 120)));
    availablePos.add(new Vector2(MathUtils.random(SCREEN_WIDTH / 2 + 300, SCREEN_WIDTH / 2 + 325), MathUtils.random(170, 230)));
    availablePos.C();
    
    final ConstructionPlantEffect plant = new ConstructionPlantEffect();
    plant.setPosition(SCREEN_WIDTH / 2 - 400, 130);            
    stage.addActor(plant);     
    
    CipherUtil cipher = CipherUtil.getInstance();
    Array<String> heroList = new Array<String>();
    
    try {
      SaveManager manager = SaveManager.getInstance();
      ResultSet rs = null;
      String heroId = null;
      // Selects saved rows whose batch column is empty, whose isCall equals the encrypted "Y", and
      // whose isDungeon is not a plain 'Y'. Each map value is a condition fragment paired with its
      // column key.
      HashMap<String, String> filter = new HashMap<String, String>();
      filter.put(manager.getBatch(), "= '' ");
      filter.put("isCall", "= '" + cipher.encrypt("Y") + "'");
      filter.put("isDungeon", "!= 'Y'");
      
      rs = manager.queryWithFilters(filter, null);
      // Ids are stored encrypted; each is decrypted and kept only if its hero record's heroType is
      // 'H'.
      while(rs.next()) {
        heroId = cipher.decrypt(rs.getString("id"));
        if(manager.getHeroRecord(heroId).getChar("heroType") == 'H') {
          heroList.add(heroId);
        }
      }
      heroList.C();
      
      float x;
      float y;
      int index = 0;
      boolean flipped;
      
      // Placement by list index: 0 sits 60 left of the plant with flag true; 1 and 2 sit 120 right
      // of it, 60 above and 30 below, flag false. 3 to 12 use availablePos with index running 0 to
      // 9, exactly the ten slots. 13 onward go anywhere from SCREEN_WIDTH/2 - 200 to SCREEN_WIDTH
      // - 260 in x and 70 to 190 in y. Example: i = 4 gets slot 1, the upper slot of the first
      // pair.
      for(int i = 0; i < heroList.size; i++) {
        heroId = heroList.get(i);
        if(i != 0) {
          if(i == 1) {
            x = plant.getX() + 120;
            y = plant.getY() + 60;
            flipped = false;
          } else if(i == 2) {
            x = plant.getX() + 120;
            y = plant.getY() - 30;
            flipped = false;
          } else if(i > 12) {
            x = MathUtils.random(SCREEN_WIDTH / 2 - 200, SCREEN_WIDTH - 260);
            y = MathUtils.random(70, 190);
            if(MathUtils.randomBoolean()) {
              flipped = true;
            } else {
              flipped = false;
            }
          } else {
            //place -- random
            Vector2 pos = availablePos.get(index);
            x = pos.x;
            y = pos.y;
            if(MathUtils.randomBoolean()) {
              flipped = true;
            } else {
              flipped = false;
            }
            index++;
          }
        } else {
          x = plant.getX() - 60;
          y = plant.getY();
          
          flipped = true;
        }      
        
        // Each hero is stunned and given its facing. updateTargetPoint is called while attackArea
        // is still a new Rectangle, before it is set to (x - 25, y - 25, 100, 100). attackRecovery
        // takes a random 6 to 12.
        Hero2 hero = GameUtil.createUnitByName(heroId, null, null, null);   
        hero.facingRight = flipped;
        hero.stunned = true;
        hero.attackArea = new Rectangle();
        hero.updateTargetPoint();
        hero.attackRecovery = MathUtils.random(6, 12);    
        
        hero.attackArea.set(x - 25, y - 25, 100, 100);
        hero.loadAnimations(x, y, heroId, null);
        heroGroup.addActor(hero);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    stage.addActor(heroGroup);
    // Added after heroGroup so toasts and the speech bubble draw above the heroes.
    stage.addActor(GameUtil.battleGroup);
    // Keys are "hero.ai.msg" plus the one-based index padded by GameUtil.padLeft to width 3, so i
    // = 0 uses the padded form of "1".
    for(int i = 0; i < maxMessages; i++) {
      String A = Integer.toString(i + 1);
      A = GameUtil.padLeft(A, 3);  
      String message = GameUtil.getBundle().get("hero.ai.msg" + A);
      aiMessages.add(message);
    }
    
    messageInterval = MathUtils.random(3, 10);
    
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    style.font = Assets.manager.get(Assets.SKIN_PATH, BitmapFont.class); 

    style.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("msg_box")));
    speechBubble = new TextButton("", style);
    speechBubble.W1().r(10);
    speechBubble.setSize(300, 44);
    
    Image image = new Image(GameUtil.getAtlas("gui").findRegion("mine"));
    image.setPosition(SCREEN_WIDTH / 2 - 20, SCREEN_HEIGHT / 2 + 50);
    image.setTouchable(Touchable.disabled);
    stage.addActor(image);
    Button round = new Button(ButtonStyle);
    round.setPosition(image.getX() + 40, image.getY() + 20);
    round.setTouchable(Touchable.enabled);
    stage.addActor(round);
    round.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        
        Button button = (Button) event.getTarget();
        if(button.isChecked()){
          if(heroDialog != null && heroDialog.K() != null){
            heroDialog.hide(null);
          }
          // The dungeon panel fills the whole screen and is built once; each show re-adds it and
          // then overlay, so overlay lies above the panel.
          if(heroPanel == null) {
            heroPanel = new DungeonScreen(button, overlay);
            heroPanel.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
          }
          
          heroPanel.show();                
          stage.addActor(heroPanel);
          stage.addActor(overlay);
        }
      }      
    });
    
    Butterfly butterfly = new Butterfly("butterfly1");
    butterfly.setTarget();
    stage.addActor(butterfly);
    
    Butterfly butterfly2 = new Butterfly("butterfly2");
    butterfly2.setTarget();
    stage.addActor(butterfly2);
    
    Butterfly butterfly3 = new Butterfly("butterfly3");
    butterfly3.setTarget();
    stage.addActor(butterfly3);
    
    // Tutorial step 4 advances the saved step to 5 before showing the overlay. The overlay is kept
    // in summonDialog, which keyUp treats as blocking the back key. Otherwise the server client is
    // enabled only while isPackage5NotBought reports true.
    int currentTutorial = SaveManager.getInstance().getTutorial();
    
    if(currentTutorial == 4) {
      SaveManager.getInstance().setTutorial(5);
      summonDialog = GameUtil.showTutorial(0, currentTutorial, stage, null, forest);
    } else if(SaveManager.getInstance().isPackage5NotBought()){
      GameUtil.serverClient.setEnabled(true);
    }
  }
  
  /**
   * The background region is drawn in its own batch pass after super.render and before stage.draw,
   * so stage actors appear over it.
   */
  @Override
  public void render(float delta) {
    super.render(delta);
    
    app.batch.begin();
    app.batch.draw(background3, 0, 0);  
    app.batch.end();
    
    com.badlogic.gdx.utils.SnapshotArray<Actor> array = heroGroup.getChildren();
    if(array.size > 0) {
      // Sorting heroGroup's children each frame by background.layerOrder() sets their draw order;
      // the bubble logic below runs only while the group has children.
      com.badlogic.gdx.utils.Sort.instance().sort((com.badlogic.gdx.utils.Array) array, background.layerOrder());
      if(!bubbleShown) {
        messageTimer += delta;
      }
      // Trace: with messageInterval 5, after five seconds without a bubble the timer resets and a
      // new interval of 7 to 16 is drawn. A random child is then picked; if it is not a Hero2, no
      // bubble shows and the wait starts over.
      if(messageTimer >= messageInterval) {
        messageTimer = 0;
        messageInterval = MathUtils.random(7, 16);
        String message = aiMessages.get(MathUtils.random(maxMessages - 1));     
        Actor floating = array.get(MathUtils.random(array.size - 1));
        if(floating instanceof Hero2) {
          speaker = (Hero2) floating;
          speechBubble.setText(message);
          // The first placement uses an offset of 200 left of the hero's centre, while the
          // per-frame follow below uses 150.
          speechBubble.setPosition(speaker.getX() + speaker.getWidth() / 2 - 200, speaker.getY() + speaker.getHeight() - 2);
          if(GameUtil.battleGroup != null) {
            GameUtil.battleGroup.addActor(speechBubble);
          }
          bubbleShown = true;
        }
      }
      if(bubbleShown) {
        bubbleTimer += delta;
        if(speaker != null) {
          speechBubble.setPosition(speaker.getX() + speaker.getWidth() / 2 - 150, speaker.getY() + speaker.getHeight() - 2);
        }
        // After 5 seconds the bubble leaves battleGroup, and the next wait begins with
        // messageTimer already at zero.
        if(bubbleTimer >= 5) {
          bubbleShown = false;
          bubbleTimer = 0;
          if(GameUtil.battleGroup != null) {
            GameUtil.battleGroup.removeActor(speechBubble);
          }
          speaker = null;
        }
      }
    }
    
    if(GameUtil.uiStage != null) {
      // Walks uiStage from the end so removeIndex does not skip entries; every entry is cast to
      // Finishable. A finished item goes back to its pool, is detached from battleGroup if it is
      // an actor, and leaves the list.
      for(int i = GameUtil.uiStage.size; --i >= 0;) {
        Finishable item = (Finishable) GameUtil.uiStage.get(i);
        if(item.isDone()) {
          Pools.free(item);
          if(item instanceof Actor) {
            if(GameUtil.battleGroup != null) {
              GameUtil.battleGroup.removeActor((Actor) item);
            }
          }
          GameUtil.uiStage.removeIndex(i);
        }
      }
    }
    
    // The stage acts after the cleanup, so freed toasts are not acted on this frame.
    stage.act(delta);
    stage.draw();
    
    drawFps();
  }
  
  /**
   * Calls heroDialog.K() and discards the result, then returns false so the touch is not consumed
   * here.
   */
  @Override
  public boolean touchDown (int screenX, int screenY, int pointer, int button) {
    if(heroDialog != null){
      heroDialog.K();
    }
    return false;
  }
  

  // Names the constructor and addHomeTab call these members by

  public void initScreen() {
    // Called from the constructor after session2 is set.
    releaseResources();
  }

  // The currency bar across the top, built once the home tab is in place
  public void refreshTabs() {
    createResourceBar();
  }
}
