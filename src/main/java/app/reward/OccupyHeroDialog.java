/*
 * Lets the player pick one hero from a scrollable grid of hero panels and then spend that pick in
 * one of two ways. showOccupyTarget fills the grid with visible heroes of a requested grade and
 * sets a target id, so the button calls buyHero on the "occupyDialog" entry of the dialog map.
 * openFromShop clears the target and fills the grid with grade 'B' heroes, so the button stores
 * the choice and buys "package23" instead. The selected hero id lives only in checkIcon's n0
 * string, read back with C(); an empty string means nothing is selected.
 */
package app.reward;

import java.util.Locale;
import a2.c_2;
import a2.d_2;
import a2.n_2;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SoundManager;
import app.monster2.SaveManager;
import com.badlogic.gdx.utils.Pools;
import b2.a0_2;
import b2.s_2;
import com.badlogic.gdx.utils.TimeUtils;
import f1.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import x1.Actor;
import x1.InputEvent;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import z1.g_2;
import com.badlogic.gdx.utils.JsonValue;

public class OccupyHeroDialog extends ChatWindowBase {
	private Table heroList = null;
    /**
     * Rows of the save's hero table; each child's j is the hero id, and the gradeType, heroType
     * and isShow entries decide which heroes get a panel and how their icon is placed.
     */
    private s_2 heroes = null;
    
    /**
     * Grade of the heroes currently in the grid; showOccupyTarget rebuilds the grid only when
     * asked for a grade other than this one.
     */
    char currentGrade = 'I';
    private g_2 occupyButton;
    private Image checkIcon;
    private ShopScreen shopDialog;
    /**
     * An empty target selects the shop purchase path on the button; any other value selects the
     * buyHero path.
     */
    private String occupyTarget = "";
    private Label occupyCostLabel;
    private Label titleLabel;
    
    /**
     * dialogs may be null; then the target path of the button does nothing after a hero is picked.
     */
    public OccupyHeroDialog(String name, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config, util.core.DialogMap<String, ChatWindowBase> dialogs) {
        super(name, config);        

        Image titleBack = new Image(GameUtil.getAtlas("gui").o("TTL_ribbon_black"));
        titleBack.i0(255, -95, 240, 60);
        
        titleLabel = new Label(GameUtil.getBundle().f("shop.occupy1"), GameUtil.getSkinStyleG());
        titleLabel.N0(1);
        titleLabel.i0(255, -95, 240, 60);
        getTitleBar().G0(titleBack);
        getTitleBar().G0(titleLabel);
        
        Table infoBack = new Table();
        n_2 drawable = new n_2(new TextureRegion(GameUtil.getAtlas("gui").o("STATUS_UI_BOARD")));
        infoBack.G1(drawable);
        infoBack.i0(60, 100, 630, 300);
        getContentArea().G0(infoBack);
        
        heroes = SaveManager.getInstance().getHeroTable();
        heroList = new Table();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        ScrollPane scrollPane = new ScrollPane(heroList, style);
        scrollPane.i0(15, 20, 600, 260);
        infoBack.G0(scrollPane);
        
        this.checkIcon = new Image(GameUtil.getAtlas("icon").o("Check_icon_mint"));
        // The icon starts unselected, so pressing the button before any panel is clicked shows the
        // "error.unit" popup.
        this.checkIcon.n0("");
        
        g_2.a_2 occupyBtnStyle = new g_2.a_2();
        occupyBtnStyle.a = new n_2(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
        occupyBtnStyle.b = new n_2(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
        this.occupyButton = new g_2(occupyBtnStyle);
        this.occupyButton.i0(305, 45, 140, 50);
        getContentArea().G0(this.occupyButton);
        this.occupyButton.o(new c_2(){
            @Override
            public void b(c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                g_2 button = (g_2)actor;
                
                if (OccupyHeroDialog.this.checkIcon.C().equals("") == false) {
                    // An empty target means the dialog was opened through openFromShop, which
                    // cleared it.
                    if (OccupyHeroDialog.this.occupyTarget.equals("") == true) {
                    	SaveManager.getInstance().setChoiceHero(OccupyHeroDialog.this.checkIcon.C());
                    	
                        // Posted with Gdx.app.postRunnable, so the server time lookup, the popup
                        // and the purchase all run on the render thread on a later frame, not
                        // inside this click.
                        Runnable serverRequest = new Runnable() {
                        	@Override
                        	public void run() {
                                 try {
                                     long now = GameUtil.serverClient.getServerTime();
                                     GameUtil.firstLoginTime = CipherUtil.getInstance().digest(Long.toString(now));
                                     GameUtil.lastLoginTime = CipherUtil.getInstance().digest(Long.toString(TimeUtils.millis()));
                                     
                                     // only buy once the chosen hero has been stored
                                 	if (OccupyHeroDialog.this.checkIcon.C().equals(SaveManager.getInstance().getChoiceHero())) {
                                        MessagePopup popup = GameUtil.getMessageDialog();
                                        popup.active = true;
                                        popup.listener = new MessagePopup.ResultListener() {
                                            @Override
                                            public void onConfirm(String input) {
                                            }
                                            
                                            // onConfirm does nothing; only onCancel records
                                            // package23 in the shop's purchasedPackages with the
                                            // current millis, updates the shop's "btn_package23"
                                            // button and hides this dialog.
                                            @Override
                                            public void onCancel(String input) {
                                                button.R1(true);
                                                if (OccupyHeroDialog.this.shopDialog != null) {
                                                	// PackageButtonListener checks this map for packages
                                                	// whose grade is not 'A', so storing the id here
                                                	// makes later taps on package23 show "error.nobuy".
                                                	OccupyHeroDialog.this.shopDialog.purchasedPackages.put("package23", "" + TimeUtils.millis());
                                                	
                                                    g_2 pack = (g_2)OccupyHeroDialog.this.shopDialog.findActor("btn_package23");
                                                    if (pack != null) pack.R1(true);
                                                }
                                                
                                                OccupyHeroDialog.this.hide(null);
                                            }
                                        };
                                        popup.Y1(OccupyHeroDialog.this.K(), null);
                                        
                                        // The popup is shown before the purchase request goes out,
                                        // so its listener is already set when a result comes back.
                                        GameUtil.serverClient.purchase("package23");
                                 	}
                                 } catch (Exception e) {
                                     // If getServerTime or digest throws, the trace is printed and
                                     // the popup and the purchase are both skipped, although
                                     // setChoiceHero has already stored the pick.
                                     e.printStackTrace();
                                 }
                        	}
                        };
                        Gdx.app.postRunnable(serverRequest);
                    } else if (dialogs != null) {
                    	OccupyScreen occupyDialog = (OccupyScreen)dialogs.j("occupyDialog");
                        if (occupyDialog != null) {
                        	OccupyHeroDialog.this.hide(null);
                        	occupyDialog.buyHero(OccupyHeroDialog.this.occupyTarget, OccupyHeroDialog.this.checkIcon.C());
                        }
                    }
                } else {
                    // The panel comes from the libGDX pool instead of being created new; its
                    // message is the localized "error.unit" text.
                    MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
                    final String message = GameUtil.getBundle().f("error.unit");
                    errorPopup.setMessage(message);
                    OccupyHeroDialog.this.K().Z(errorPopup);
                    GameUtil.uiStage.f(errorPopup);
                }
            }
        });
        
        addCloseButton(685, -150);
    }
    
    /**
     * heroId is looked up through the "heroBtn_" name given to each panel when the grid is built.
     * Selecting the hero that is already selected does nothing. Deselecting always clears the
     * stored id, whatever heroId is passed, because there is only one selection.
     */
    public void updateSelection(String heroId, boolean selected) {
        g_2 selectedHero = (g_2)findActor("heroBtn_" + heroId);
        if (selected == true) {
            if (this.checkIcon.C().equals(heroId) == false) {
                this.checkIcon.n0(heroId);
                this.checkIcon.q0(20, 15);
                selectedHero.G0(this.checkIcon);
            }
        } else {
            // b0 runs before the id is reset, so the icon is detached from the old panel while its
            // id is still set.
            this.checkIcon.b0();
            this.checkIcon.n0("");
        }
    }
    
    /**
     * Called for the occupy flow. The cost label and stone icon are added to the button only on
     * the first call that finds occupyCostLabel null; that same field is also the flag
     * openFromShop checks.
     */
    public void showOccupyTarget(String targetId, char heroGrade, int stone) {
        if (this.occupyCostLabel == null) {
            this.occupyCostLabel = new Label("", GameUtil.getSkinStyleB());
            this.occupyCostLabel.i0(30, 15, 100, 20);
            this.occupyCostLabel.N0(1);
            this.occupyButton.G0(this.occupyCostLabel);
            
            Image _costIcon = new Image(GameUtil.getAtlas("icon").o("occupyStone"));
            _costIcon.q0(7, 12);
            this.occupyButton.G0(_costIcon);
        }
        
        checkIcon.n0("");
        // A non-empty targetId switches the button to the buyHero path; passing "" would send the
        // click to the package23 path instead.
        occupyTarget = targetId;
        // Formats the cost with grouping separators for Locale.KOREA, so a stone value of 12500
        // shows as "12,500".
        occupyCostLabel.T0(String.format(Locale.KOREA, "%,d", stone));
        
        // When the grade matches currentGrade, the grid from the earlier call is reused; the
        // selection is still cleared above.
        if (currentGrade != heroGrade) {
            heroList.p();    
            s_2.b_2 iter = this.heroes.iterator();
            
            int count = 0;
            while (iter.hasNext() == true) {
                s_2 hero = iter.next();
                String heroId = hero.j;
                // Only heroes whose gradeType equals the requested grade and whose isShow is true
                // get a panel; count counts those panels, not every row read.
                if (hero.z("gradeType") == heroGrade && hero.y("isShow") == true) {
                    g_2 heroPanel = new g_2(new n_2(GameUtil.getAtlas("gui").o("heroPanel" + heroGrade)));
                    heroPanel.n0("heroBtn_" + heroId);
                    
                    Image heroIcon = new Image(GameUtil.getAtlas("icon").o("panel_" + heroId));
                    if (hero.z("heroType") == 'T' || hero.z("heroType") == 'B') {
                    	heroIcon.i0(5, 5, 80, 80);
                    } else {
                    	heroIcon.i0(0, 5, 90, 90);
                    }
                    heroPanel.G0(heroIcon);
                    heroList.f1(heroPanel).C(90).m(90).t(5).r(5);
                    
                    heroPanel.o(new d_2(){
                        @Override
                        public void l(InputEvent event, float x, float y) {
                            SoundManager.getInstance().playUiClick2();
                            // Clicking the selected hero passes false and deselects it. Clicking
                            // any other hero passes true and moves the single selection to that
                            // hero.
                            updateSelection(heroId, !checkIcon.C().equals(heroId));
                        }
                    });
                    
                    // new row after the 6th and 12th panel
                    if (count == 5 || count == 11) {
                    	heroList.F1();
                    }
                    count += 1;
                }
            }
        }
    }
    
    /**
     * Resets the shop reference, the target and the selection on every call. The title change and
     * the grade 'B' grid happen only while occupyCostLabel is still null, so only the first call
     * does them, and only if showOccupyTarget has not run first.
     */
    public void openFromShop(ShopScreen shopDialog) {
    	this.shopDialog = shopDialog;
    	this.occupyTarget = "";
    	this.checkIcon.n0("");
    	
        if (this.occupyCostLabel == null) {
        	titleLabel.T0(GameUtil.localize("shop.rareHeroSelect"));
        	
        	occupyCostLabel = new Label(GameUtil.localize("other.buy"), GameUtil.getSkinStyleE());
        	occupyCostLabel.i0(0, 15, 140, 20);
        	occupyCostLabel.N0(1);
            occupyButton.G0(occupyCostLabel);
        } else {
        	// Later openings reuse the grid built on the first call, since the ShopScreen keeps
        	// one instance of this dialog.
        	return;
        }
        
        s_2.b_2 iter = heroes.iterator();
        int count = 0;
        
        while (iter.hasNext() == true) {
            s_2 hero = iter.next();
            
            String heroId = hero.j;
            
            // Grade 'B' is fixed here, and currentGrade is not changed by this loop.
            if (hero.z("gradeType") == 'B' && hero.y("isShow") == true) {
                g_2 heroPanel = new g_2(new n_2(GameUtil.getAtlas("gui").o("heroPanel" + 'B')));
                heroPanel.n0("heroBtn_" + heroId);
                
                Image heroIcon = new Image(GameUtil.getAtlas("icon").o("panel_" + heroId));
                
                if (hero.z("heroType") == 'T' || hero.z("heroType") == 'B') {
                	heroIcon.i0(5, 5, 80, 80);
                } else {
                	heroIcon.i0(0, 5, 90, 90);
                }
                heroPanel.G0(heroIcon);
                
                heroList.f1(heroPanel).C(90).m(90).t(5).r(5);
                heroPanel.o(new d_2(){
                    @Override
                    public void l(InputEvent event, float x, float y) {
                        SoundManager.getInstance().playUiClick2();
                        updateSelection(heroId, !checkIcon.C().equals(heroId));
                    }
                });
                    
                // new row after the 6th and 12th panel
                if (count == 5 || count == 11) {
                	heroList.F1();
                }
                count += 1;
                
            }
        }
    }
}
