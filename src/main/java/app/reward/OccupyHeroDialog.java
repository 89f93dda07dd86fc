package app.reward;

import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SoundManager;
import app.monster2.SaveManager;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class OccupyHeroDialog extends ChatWindowBase {
	private Table heroList = null;
    private JsonValue heroes = null;
    
    char currentGrade = 'I';
    private ImageButton occupyButton;
    private Image checkIcon;
    private ShopScreen shopDialog;
    private String occupyTarget = "";
    private Label occupyCostLabel;
    private Label titleLabel;
    
    public OccupyHeroDialog(String name, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> dialogs) {
        super(name, config);        

        Image titleBack = new Image(GameUtil.getAtlas("gui").findRegion("TTL_ribbon_black"));
        titleBack.setBounds(255, -95, 240, 60);
        
        titleLabel = new Label(GameUtil.getBundle().get("shop.occupy1"), GameUtil.getSkinStyleG());
        titleLabel.setAlignment(1);
        titleLabel.setBounds(255, -95, 240, 60);
        getTitleTable().addActor(titleBack);
        getTitleTable().addActor(titleLabel);
        
        Table infoBack = new Table();
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD")));
        infoBack.setBackground(drawable);
        infoBack.setBounds(60, 100, 630, 300);
        getContentTable().addActor(infoBack);
        
        heroes = SaveManager.getInstance().getHeroTable();
        heroList = new Table();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        ScrollPane scrollPane = new ScrollPane(heroList, style);
        scrollPane.setBounds(15, 20, 600, 260);
        infoBack.addActor(scrollPane);
        
        this.checkIcon = new Image(GameUtil.getAtlas("icon").findRegion("Check_icon_mint"));
        this.checkIcon.setName("");
        
        ImageButton.ImageButtonStyle occupyBtnStyle = new ImageButton.ImageButtonStyle();
        occupyBtnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        occupyBtnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        this.occupyButton = new ImageButton(occupyBtnStyle);
        this.occupyButton.setBounds(305, 45, 140, 50);
        getContentTable().addActor(this.occupyButton);
        this.occupyButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                ImageButton button = (ImageButton)actor;
                
                if (OccupyHeroDialog.this.checkIcon.getName().equals("") == false) {
                    if (OccupyHeroDialog.this.occupyTarget.equals("") == true) {
                    	SaveManager.getInstance().setChoiceHero(OccupyHeroDialog.this.checkIcon.getName());
                    	
                        Runnable serverRequest = new Runnable() {
                        	@Override
                        	public void run() {
                                 try {
                                     long now = GameUtil.serverClient.getServerTime();
                                     GameUtil.firstLoginTime = CipherUtil.getInstance().digest(Long.toString(now));
                                     GameUtil.lastLoginTime = CipherUtil.getInstance().digest(Long.toString(TimeUtils.millis()));
                                     
                                     // only buy once the chosen hero has been stored
                                 	if (OccupyHeroDialog.this.checkIcon.getName().equals(SaveManager.getInstance().getChoiceHero())) {
                                        MessagePopup popup = GameUtil.getMessageDialog();
                                        popup.active = true;
                                        popup.listener = new MessagePopup.ResultListener() {
                                            @Override
                                            public void onConfirm(String input) {
                                            }
                                            
                                            @Override
                                            public void onCancel(String input) {
                                                button.setDisabled(true);
                                                if (OccupyHeroDialog.this.shopDialog != null) {
                                                	OccupyHeroDialog.this.shopDialog.purchasedPackages.put("package23", "" + TimeUtils.millis());
                                                	
                                                    Button pack = (ImageButton)OccupyHeroDialog.this.shopDialog.findActor("btn_package23");
                                                    if (pack != null) pack.setDisabled(true);
                                                }
                                                
                                                OccupyHeroDialog.this.hide(null);
                                            }
                                        };
                                        popup.show(OccupyHeroDialog.this.getStage(), null);
                                        
                                        GameUtil.serverClient.purchase("package23");
                                 	}
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                        	}
                        };
                        Gdx.app.postRunnable(serverRequest);
                    } else if (dialogs != null) {
                    	OccupyScreen occupyDialog = (OccupyScreen)dialogs.get("occupyDialog");
                        if (occupyDialog != null) {
                        	OccupyHeroDialog.this.hide(null);
                        	occupyDialog.buyHero(OccupyHeroDialog.this.occupyTarget, OccupyHeroDialog.this.checkIcon.getName());
                        }
                    }
                } else {
                    MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
                    final String message = GameUtil.getBundle().get("error.unit");
                    errorPopup.setMessage(message);
                    OccupyHeroDialog.this.getStage().addActor(errorPopup);
                    GameUtil.uiStage.add(errorPopup);
                }
            }
        });
        
        addCloseButton(685, -150);
    }
    
    public void updateSelection(String heroId, boolean selected) {
        ImageButton selectedHero = (ImageButton)findActor("heroBtn_" + heroId);
        if (selected == true) {
            if (this.checkIcon.getName().equals(heroId) == false) {
                this.checkIcon.setName(heroId);
                this.checkIcon.setPosition(20, 15);
                selectedHero.addActor(this.checkIcon);
            }
        } else {
            this.checkIcon.remove();
            this.checkIcon.setName("");
        }
    }
    
    public void showOccupyTarget(String targetId, char heroGrade, int stone) {
        if (this.occupyCostLabel == null) {
            this.occupyCostLabel = new Label("", GameUtil.getSkinStyleB());
            this.occupyCostLabel.setBounds(30, 15, 100, 20);
            this.occupyCostLabel.setAlignment(1);
            this.occupyButton.addActor(this.occupyCostLabel);
            
            Image _costIcon = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
            _costIcon.setPosition(7, 12);
            this.occupyButton.addActor(_costIcon);
        }
        
        checkIcon.setName("");
        occupyTarget = targetId;
        occupyCostLabel.setText(String.format(Locale.KOREA, "%,d", stone));
        
        if (currentGrade != heroGrade) {
            heroList.clear();    
            JsonValue.JsonIterator iter = this.heroes.iterator();
            
            int count = 0;
            while (iter.hasNext() == true) {
                JsonValue hero = iter.next();
                String heroId = hero.name;
                if (hero.getChar("gradeType") == heroGrade && hero.getBoolean("isShow") == true) {
                    ImageButton heroPanel = new ImageButton(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + heroGrade)));
                    heroPanel.setName("heroBtn_" + heroId);
                    
                    Image heroIcon = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));
                    if (hero.getChar("heroType") == 'T' || hero.getChar("heroType") == 'B') {
                    	heroIcon.setBounds(5, 5, 80, 80);
                    } else {
                    	heroIcon.setBounds(0, 5, 90, 90);
                    }
                    heroPanel.addActor(heroIcon);
                    heroList.add(heroPanel).width(90).height(90).padRight(5).padBottom(5);
                    
                    heroPanel.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundManager.getInstance().playUiClick2();
                            updateSelection(heroId, !checkIcon.getName().equals(heroId));
                        }
                    });
                    
                    // new row after the 6th and 12th panel
                    if (count == 5 || count == 11) {
                    	heroList.row();
                    }
                    count += 1;
                }
            }
        }
    }
    
    public void openFromShop(ShopScreen shopDialog) {
    	this.shopDialog = shopDialog;
    	this.occupyTarget = "";
    	this.checkIcon.setName("");
    	
        if (this.occupyCostLabel == null) {
        	titleLabel.setText(GameUtil.localize("shop.rareHeroSelect"));
        	
        	occupyCostLabel = new Label(GameUtil.localize("other.buy"), GameUtil.getSkinStyleE());
        	occupyCostLabel.setBounds(0, 15, 140, 20);
        	occupyCostLabel.setAlignment(1);
            occupyButton.addActor(occupyCostLabel);
        } else {
        	return;
        }
        
        JsonValue.JsonIterator iter = heroes.iterator();
        int count = 0;
        
        while (iter.hasNext() == true) {
            JsonValue hero = iter.next();
            
            String heroId = hero.name;
            
            if (hero.getChar("gradeType") == 'B' && hero.getBoolean("isShow") == true) {
                ImageButton heroPanel = new ImageButton(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + 'B')));
                heroPanel.setName("heroBtn_" + heroId);
                
                Image heroIcon = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));
                
                if (hero.getChar("heroType") == 'T' || hero.getChar("heroType") == 'B') {
                	heroIcon.setBounds(5, 5, 80, 80);
                } else {
                	heroIcon.setBounds(0, 5, 90, 90);
                }
                heroPanel.addActor(heroIcon);
                
                heroList.add(heroPanel).width(90).height(90).padRight(5).padBottom(5);
                heroPanel.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundManager.getInstance().playUiClick2();
                        updateSelection(heroId, !checkIcon.getName().equals(heroId));
                    }
                });
                    
                // new row after the 6th and 12th panel
                if (count == 5 || count == 11) {
                	heroList.row();
                }
                count += 1;
                
            }
        }
    }
}
