/*
 * Builds and runs an upgrade window with three lists for castle, magic and relic upgrades, which
 * share one position and are switched by three tabs, exactly one of them checked at a time. Rows
 * come from three JSON tables held by SaveManager, and each row's level is read from the castle
 * table in the save database, where both id and level are stored encrypted through CipherUtil. A
 * row's button spends gold, jewels or infinite stones, writes the new level and refreshes that
 * row's labels. It then calls updateLevels, which walks every registered button and enables it
 * only when the next level is affordable and below the maximum. The lists and buttons exist only
 * after onOpen has run. The castle16 row stays locked until castle01Level reaches 1000.
 */
package app.reward;

import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import a2.ChangeListener;
import a2.ClickListener;
import a2.Drawable;
import a2.TextureRegionDrawable;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import b2.a0_2;
import app.db.ResultSet;
import app.db.SqlException;
import e1.Color;
import f1.TextureRegion;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import x1.Action;
import x1.Actor;
import x1.Group;
import x1.InputEvent;
import x1.Stage;
import z1.Button;
import z1.ButtonGroup;
import z1.Dialog;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.TextButton;
import z1.Window;

public class CastleUpgradeScreen extends ChatWindowBase{
		
	/**
	 * The three lists get identical bounds in onOpen, so visibility alone decides which one shows;
	 * all three stay null until onOpen creates them.
	 */
	private ScrollPane castleList;
	private ScrollPane infiniteList;
	private ScrollPane magicList;
	/**
	 * Buys five castle01 levels in one click. It is created only while castle01's row is built
	 * below its max level, so it can stay null, which act and upgradeCastle check before using it.
	 */
	private Button x5Button;
	/**
	 * Each table is keyed by upgrade id (the JSON entry name). An entry holds the max level,
	 * buyType, dataType, unit, img, name and a levelTbl whose children are keyed by the level
	 * written as a string.
	 */
	private JsonValue castleTable = null;
	private JsonValue infiniteTable = null;
	private JsonValue magicTable = null;
	private Drawable rowBackground = null;
	/**
	 * One style shared by every level-up button and by the x5 button, so all of them switch to the
	 * textBtn_disabled drawable when disabled.
	 */
	Button.ButtonStyle buttonStyle = null;
	/**
	 * Encrypts ids and levels before they are queried or written, and decrypts stored levels. Rows
	 * are matched by comparing the encrypted id in SQL, so the same input has to encrypt to the
	 * same output every time.
	 */
	CipherUtil cipher = CipherUtil.create();
	/**
	 * Last known level per upgrade id, filled when rows are built and after each purchase.
	 * updateLevels reads it for castle and magic buttons, and a missing id fails the unboxing
	 * there.
	 */
	private HashMap<String,Integer> levelMap = new HashMap<>();
	/**
	 * Level of castle01, set while castle01's row is built and after each castle01 purchase. The
	 * castle16 row and button stay locked while it is below 1000.
	 */
	private int castle01Level = 0;
	/**
	 * Seconds the x5 button has been visible. act advances it, and it is reset to 0 whenever the
	 * button is shown or clicked.
	 */
	float elapsed = 0f;
	a0_2<String, ChatWindowBase> dialogs;
	
	/**
	 * Every level-up button created by the row builders, named "btn_" plus its upgrade id.
	 * updateLevels strips that prefix to find the upgrade each button belongs to.
	 */
	private Array<Button> buttons;
	
	TextButton castleTab, magicTab, relicTab;
	
	/**
	 * Builds only the window frame, close icon and tabs, and loads the three tables; the scroll
	 * lists are created later in onOpen. dialogs is kept so purchases can reach the hero dialog.
	 */
	public CastleUpgradeScreen(String name, Window.WindowStyle config, ButtonGroup<Button> buttonGroup, a0_2<String, ChatWindowBase> dialogs) {
		super(name, config);
		this.dialogs = dialogs;
		initLayout();
		
		Image buttonX = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		buttonX.setBounds(550, -55, 50, 50);
		buttonX.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				//UI클릭 
				SoundManager.getInstance().playUiClick();
				
				// Unchecks whichever button is checked in the caller's group before closing, so
				// that group's button does not stay pressed after the window goes away.
				com.badlogic.gdx.scenes.scene2d.ui.Button btn = ((com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup<?>) buttonGroup).getChecked();
				if ( btn!=null && btn.isChecked() ) btn.setChecked(false);
				
				close(null);
			}
		});
		
		getWindowGroup().addActor(buttonX);
		
		// The tables are fetched once per window instance, and every row built in onOpen reads
		// from these references.
		castleTable = SaveManager.getInstance().getCastleTable();
		infiniteTable = SaveManager.getInstance().getInfiniteTable();
		magicTable = SaveManager.getInstance().getMagicTable();
		
		buttons = new Array<>();
		
		rowBackground = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("Contents_board2")));
		
		//builds shared button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonStyle.down = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));

		TextButton.TextButtonStyle buttonStyle2 = new TextButton.TextButtonStyle();
		buttonStyle2.up = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("TITLE_tab1")));
		buttonStyle2.down = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").findRegion("TITLE_tab2")));
		// Using the down drawable as checked makes the selected tab keep its pressed look.
		buttonStyle2.checked = buttonStyle2.down;
		buttonStyle2.font = Assets.font;
		
		castleTab = new TextButton(GameUtil.getBundle().get("other.castle"), buttonStyle2);
		magicTab = new TextButton(GameUtil.localize("other.magic"), buttonStyle2);
		relicTab = new TextButton(GameUtil.localize("other.relic"), buttonStyle2);
		
		ButtonGroup<TextButton> bg = new ButtonGroup<TextButton>();
		// With both the minimum and the maximum at 1, checking one tab unchecks the other, and
		// clicking the checked tab again cannot leave none selected.
		bg.setMaxCheckCount(1);
		bg.setMinCheckCount(1);

		bg.add(castleTab); bg.add(magicTab); bg.add(relicTab);

		// The stone icon and the stage label start hidden and are shown only while the relic tab
		// is checked.
		final Image infiniteStone = new Image( GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
		infiniteStone.setPosition(410, -110);
		infiniteStone.setVisible(false);
		
		getWindowGroup().addActor(infiniteStone);
		
		// Adding this shared label to the window moves it from any earlier parent, because a
		// scene2d actor has only one parent.
		final Label stageLabel = StatusLabels.getInstance().getStageLabel();
		
		stageLabel.setVisible(false);
		stageLabel.setPosition(450,-108);
		
		getWindowGroup().addActor(stageLabel);
		
		// The listener fires for tabs being unchecked as well as checked. List visibility and
		// updateLevels run on both, while the sound and the relic-only icons wait for the newly
		// checked tab. It dereferences the lists, so onOpen has to have run before any tab
		// changes.
		ChangeListener tabListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				castleList.setVisible(castleTab.isChecked());
				magicList.setVisible(magicTab.isChecked());
				infiniteList.setVisible(relicTab.isChecked());
				updateLevels();
				
				TextButton btn = (TextButton)actor;
				
				if ( !btn.isChecked()) return;
				
				SoundManager.getInstance().playTabSound();
				
				infiniteStone.setVisible(relicTab.isChecked());
				stageLabel.setVisible(relicTab.isChecked());
			}
		};
		
		// The tabs sit 122 units apart along the top edge of the window group.
		castleTab.setPosition(28, -114);
		magicTab.setPosition(150, -114);
		relicTab.setPosition(272, -114);
		
		castleTab.addListener(tabListener);
		magicTab.addListener(tabListener);
		relicTab.addListener(tabListener);
		
		getWindowGroup().addActor(castleTab);
		getWindowGroup().addActor(magicTab);
		getWindowGroup().addActor(relicTab);
	}		

	/**
	 * Plays the click sound first, then lets the base class add the dialog to the stage with the
	 * given action.
	 */
	@Override
	public com.badlogic.gdx.scenes.scene2d.ui.Dialog show(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.scenes.scene2d.Action action) {
		SoundManager.getInstance().playUiClick();
		
		return super.show(stage, action);
	}
	
	/**
	 * Builds the three lists, each as a Table of fixed-size rows inside a ScrollPane. Only
	 * castleList starts visible. A new set of lists and buttons is created on each call.
	 */
	@Override
	public void onOpen() {
		super.onOpen();
		
		// One empty style is shared by all three panes.
		ScrollPane.ScrollPaneStyle sty = new ScrollPane.ScrollPaneStyle();
		
		Table table = new Table();
		table.I1();
		
		// castleList is assigned before its rows are built, so the listeners created in
		// buildCastleRow can look up actors in it later.
		castleList = new ScrollPane(table, sty);
		
		// The try wraps the whole loop, so an exception in one row stops the remaining rows of
		// this list, while the other two lists are still built.
		try {
			for (JsonValue.JsonIterator it = castleTable.iterator();it.hasNext();){
				JsonValue record = it.next();
				
				// A help line with a warning icon is inserted just before the castle13 row, which
				// places it above that row in the list.
				if(record.name.equals("castle13")) {
					Table tbl = new Table();
					Image icon = new Image( GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"));
					icon.setPosition(10f, 10f);
					tbl.addActor(icon);
					Label lbl = new Label(GameUtil.getBundle().get("label.idle.help"), GameUtil.getSkinStyleF());
					lbl.setPosition(50f, 15f);
					// 8 is libGDX's left alignment.
					lbl.setAlignment(8);
					lbl.setColor(GameUtil.createGrayColor());
					tbl.addActor(lbl);
					table.add(tbl).width(565f).height(50f).padTop(2f).padBottom(2f).row();				
				}
				
				// Castle rows are 130 high with 2 units between them.
				Table tbl = buildCastleRow(record);
				table.add(tbl).width(565).height(130).padBottom(2f).row();
			}
		} catch ( Exception e2 ) {
			e2.printStackTrace();
		}
		
		// All three panes use these same bounds and overlap exactly.
		castleList.setBounds(15, 30, 570, 505);
	
		getContentTable().addActor(castleList);
		
		table = new Table();
		table.I1();
		
		infiniteList = new ScrollPane(table, sty);
		infiniteList.setVisible(false);
		
		try {
			for (JsonValue.JsonIterator it = infiniteTable.iterator();it.hasNext();){
				JsonValue record = it.next();
				Table tbl = buildInfiniteRow(record);
				
				// Relic rows are 140 high, taller than castle rows, because buildInfiniteRow adds
				// a description line.
				table.add(tbl).width(565).height(140).padBottom(2f).row();
			}
		} catch ( Exception e2 ) {
			e2.printStackTrace();
		}
		
		infiniteList.setBounds(15, 30, 570, 505);
	
		getContentTable().addActor(infiniteList);
		
		table = new Table();
		table.I1();
		
		magicList = new ScrollPane(table, sty);
		magicList.setVisible(false);
		try {
			
			// Header row for the magic list: three scroll icons plus a help label placed by
			// absolute position on the same table.
			Table t = new Table().A1();
			
			Image magicIcon = new Image( GameUtil.getAtlas("icon").findRegion("panel_magicScroll1"));
			Image magicIcon2 = new Image( GameUtil.getAtlas("icon").findRegion("panel_magicScroll2"));
			Image magicIcon3 = new Image( GameUtil.getAtlas("icon").findRegion("panel_magicScroll3"));
			t.add(magicIcon).width(40).height(40).padRight(5f).padLeft(20f);
			t.add(magicIcon2).width(40).height(40).padRight(5f);
			t.add(magicIcon3).width(40).height(40);
			Image icon = new Image( GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"));
			icon.setPosition(160f, 4f);
			t.addActor(icon);
			Label lbl = new Label(GameUtil.getBundle().get("label.magic.help"), GameUtil.getSkinStyleF());
			lbl.setPosition(195f, 8f);
			lbl.setAlignment(8);
			lbl.setColor(GameUtil.createGrayColor());
			
			t.addActor(lbl);
			
			table.add(t).width(565).height(40).padBottom(5f).row();
			
			for (JsonValue.JsonIterator it = magicTable.iterator();it.hasNext();){
				JsonValue record = it.next(); 
				// Magic entries reuse buildCastleRow, so they get the same actor names and the
				// same purchase path through upgradeCastle.
				Table tbl = buildCastleRow(record);
				
				table.add(tbl).width(565).height(130).padBottom(2f).row();
			}
		} catch ( Exception e2 ) {
			e2.printStackTrace();
		}
		
		magicList.setBounds(15, 30, 570, 505);
	
		getContentTable().addActor(magicList);
	}
	
	@Override
	public void updateLevels() {
		super.updateLevels();
		
		// Balances are parsed from their display text. These parses sit outside the try, so a
		// non-numeric text propagates a NumberFormatException to the caller.
		long ownedGold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
		long ownedDiamond = Long.parseLong(SaveManager.getInstance().getJewelText(false));
		long infiniteStone = Long.parseLong(SaveManager.getInstance().getInfiniteStoneText(false));
		
		try {
			for ( int i = 0; i < buttons.size; i++ ) {
				Button button = buttons.get(i);
				
				// For example, "btn_castle05" yields "castle05", which then selects the branch by
				// its prefix.
				String castleId = button.getName().replace("btn_", "");
				
				boolean isCastleTab = castleTab.isVisible();
				
				if ( isCastleTab && castleId.startsWith("castle") ) {
					
					cipher.encrypt(castleId);
					
					JsonValue record = castleTable.get(castleId);
					int maxLevel = record.getInt("maxLevel");
					char buyType = record.getChar("buyType");
	
					// An id missing from levelMap fails the unboxing here. That exception is
					// caught below and ends the loop, so later buttons keep their previous state.
					int currentLevel = levelMap.get(castleId);
					
					// castle16 has no levelTbl lookup; its price comes from computeUpgradeCost of
					// the current level.
					if ( castleId.equals("castle16") ) {
						
						long cost = GameUtil.computeUpgradeCost( currentLevel );

						// Below 1000 castle01 levels, castle16 stays disabled whatever gold is
						// owned.
						if ( castle01Level < 1000 ) {
							if ( !button.isDisabled() ) button.setDisabled( true );
						} else {
							
							if ( currentLevel >= maxLevel ) {
								if ( !button.isDisabled() ) button.setDisabled( true );
							} else {
								if ( cost > ownedGold ) {
									button.setDisabled( true );
								} else {
									button.setDisabled( false );
								}									
							}
						}						
						
					} else {
					
						// Cost is the "buy" of the entry for the current level; for example, level
						// 7 reads levelTbl["7"].buy as the price of reaching level 8.
						JsonValue record2 = record.get("levelTbl").get(Integer.toString(currentLevel));
						int cost = record2.getInt("buy");
								
						if ( currentLevel >= maxLevel ) {
							// disable button
							if ( !button.isDisabled() ) button.setDisabled( true );
							
						} else if ( buyType == 'G' ) {
							if ( cost > ownedGold ) {
								button.setDisabled( true );
								
							} else {
								button.setDisabled( false );

								// For castle01, the x5 button is enabled only when the "nextBuy"
								// price of the current level is affordable. Its visibility is
								// handled separately by upgradeCastle and act.
								if ( castleId.equals("castle01") )  {
									
									int nextCost = record2.getInt("nextBuy");
									
									this.x5Button.setDisabled( nextCost > ownedGold );
								}
							}
							
						} else  {
							if ( cost > ownedDiamond ) {
								button.setDisabled( true );
							} else {
								button.setDisabled( false );
							}
						}						
					}
										
				} else if ( relicTab.isVisible() && castleId.startsWith("infinite") ) {

					String encryptedName = cipher.encrypt(castleId);
					
					JsonValue record = infiniteTable.get(castleId);
					int maxLevel = record.getInt("maxLevel");
					
					// Relic levels are read from the database on every pass. A missing row means
					// level 0, so levelTbl["0"] gives the first price.
					ResultSet result = SaveManager.getInstance().query("castle", "level", "id='"+encryptedName+"'");
					
					int currentLevel = 0;
					
					if ( result.next() ) {
						String stage = result.getString("level");
						currentLevel = Integer.parseInt(cipher.decrypt(stage));
					}					
					
					JsonValue record2 = record.get("levelTbl").get(Integer.toString(currentLevel));
					int cost = record2.getInt("buy");
						
					if ( currentLevel >= maxLevel ) {
						// disable button
						if ( !button.isDisabled() ) button.setDisabled( true );
						
					} else if ( cost <= infiniteStone ) {							
						button.setDisabled( false );
						
					} else {
						button.setDisabled( true );
						
					}
										
				} else if ( magicTab.isVisible() && castleId.startsWith("magic") ) {
					
					cipher.encrypt(castleId);
					
					JsonValue record = magicTable.get(castleId);
					int maxLevel = record.getInt("maxLevel");
					char buyType = record.getChar("buyType");
	
					int currentLevel = levelMap.get(castleId);
					
					JsonValue record2 = record.get("levelTbl").get(Integer.toString(currentLevel));
					int cost = record2.getInt("buy");
							
					// Same rule as castle rows, but at max level the button is disabled without
					// checking the buy type.
					if ( currentLevel < maxLevel ) {
						
						if ( buyType == 'G' ) {
							if ( cost > ownedGold ) {
								button.setDisabled( true );
								
							} else {
								button.setDisabled( false );
							}
							
							// Only magic01's cost label shrinks, to 0.85 from 100,000,000 and to
							// 0.95 from 10,000,000; for example, a cost of 20,000,000 gives 0.95.
							// The scale is never set back to 1.
							if ( castleId.equals("magic01") ) {
								if ( cost >= 100000000 ) {
									Label costLbl = (Label)button.findActor("levelupBuyTxt1_"+castleId);
									if ( costLbl != null ) {
										if ( costLbl.getFontScaleX() != 0.85f )  {
											costLbl.setFontScale(0.85f);
										}
									}							
								} else if ( cost >= 10000000 ) {
									Label costLbl = (Label)button.findActor("levelupBuyTxt1_"+castleId);
									if ( costLbl != null ) {
										if ( costLbl.getFontScaleX() != 0.95f )  {
											costLbl.setFontScale(0.95f);
										}
									}							
								}
							}
							
						} else  {
							if ( cost > ownedDiamond ) {
								button.setDisabled( true );
							} else {
								button.setDisabled( false );
							}
						}						
						
					}  else {
						// disable button
						if ( !button.isDisabled() ) button.setDisabled( true );						
					}										
				}				
			}
			
		} catch ( Exception e2 ) {
			// Any failure stops the loop, so the buttons after the failing one keep their previous
			// state.
			e2.printStackTrace();
		}
	}	

	/**
	 * Buys levelCount levels (1 from a row button, 5 from the x5 button) for a castle or magic
	 * upgrade, then updates the given row labels and calls updateLevels. If the balance is short,
	 * it shows a message and returns before any charge or write.
	 */
	public void upgradeCastle(Button button, JsonValue record, String castleId, int levelCount, int maxLevel, char buyType, char dataType, String unit, Label levelLabel, Label myLabel,  Label nextLabel, Label buyLabel, Label levelUpLabel) {
		
		try {
			String encryptedName;
			long ownedDiamond;
		
			// Both balances are read once, before the purchase; the x5 check further down still
			// compares against this earlier gold value.
			ownedDiamond = Long.parseLong( SaveManager.getInstance().getJewelText(false) );
			long ownedGold = Long.parseLong( SaveManager.getInstance().getGoldText(false) );
	
			encryptedName = cipher.encrypt(castleId);
			
			// The stored row is found by encrypted id; with no row, this is the first purchase and
			// goes to the insert branch.
			ResultSet result = SaveManager.getInstance().query("castle", "level", "id='"+encryptedName+"'");
			
			int currentLevel = 0;
										
			if ( result.next() ) {
				String stage = result.getString("level");
				currentLevel =  Integer.parseInt(cipher.decrypt(stage)) ;
				
				// The target is clamped to maxLevel, so with current level 998, levelCount 5 and
				// max 1000 the new level is 1000. The price is still the single nextBuy value of
				// level 998.
				int nextLevel = currentLevel + levelCount;
				
				if ( nextLevel > maxLevel )  nextLevel = maxLevel;					
									
				long cost = 0;
				
				// castle16 prices come from computeUpgradeCost of the current level rather than
				// from the table.
				if ( castleId.equals("castle16") ) {	
				
					cost = GameUtil.computeUpgradeCost(currentLevel);
					
				} else { 
					
					// the x5 purchase is priced by "nextBuy"
					if ( levelCount > 4 ) {
						cost = record.get("levelTbl").get(Integer.toString(currentLevel)).getInt("nextBuy");
						
					} else  {
						cost = record.get("levelTbl").get(Integer.toString(currentLevel)).getInt("buy");
					}
				}
				
				if ( buyType == 'G' ) {
					if ( cost > ownedGold ) {
						// The message comes from the Pools cache and is added to the stage.
						// Returning here leaves balance, level and labels unchanged.
						MessagePanel msg = Pools.obtain(MessagePanel.class);
						msg.setText(  GameUtil.getBundle().get("error.gold") );
						getStage().addActor(msg);
						if ( GameUtil.uiStage != null ) GameUtil.uiStage.add(msg);
						return;
						
					}
					
					// The cost goes through addGold with false, and the gold status label is
					// refreshed right after.
					SaveManager.getInstance().addGold(false, cost );
					StatusLabels.getInstance().refreshGold();					
					
				} else {
					// 보석

					if ( cost > ownedDiamond ) {
						MessagePanel msg = Pools.obtain(MessagePanel.class);
						msg.setText( GameUtil.getBundle().get("error.jewel") );
						getStage().addActor(msg);
						if ( GameUtil.uiStage != null ) GameUtil.uiStage.add(msg);
						return;
					}
										
					// Jewel amounts are passed as int.
					SaveManager.getInstance().addJewel(false, (int)cost);
					StatusLabels.getInstance().refreshDiamond();					
				}																
				
				// The level is stored as its decimal string, encrypted the same way as the id.
				String encryptedStage = cipher.encrypt(Integer.toString(nextLevel));
				
				SaveManager.getInstance().execSql("update castle set level='"+encryptedStage+"' where id='"+encryptedName+"' ");
				
				// Keeps castle01Level current so the castle16 gate in updateLevels and below sees
				// the new value.
				if ( castleId.startsWith("castle01") ) castle01Level = nextLevel;
				
				currentLevel = nextLevel;
				
			} else {
								
				// First purchase: the price is levelTbl["0"].buy, or computeUpgradeCost(0) for
				// castle16. The insert always stores level 1, even when levelCount is 5.
				long cost = 0;
				
				if ( castleId.equals("castle16") ) {	
					
					cost = GameUtil.computeUpgradeCost( 0 );
					
				}  else {
									
					cost = record.get("levelTbl").get("0").getInt("buy");
				}				
				
				if ( buyType == 'G' ) {
					if ( cost > ownedGold ) {
						MessagePanel msg = Pools.obtain(MessagePanel.class);
						msg.setText( GameUtil.getBundle().get("error.gold") );
						getStage().addActor(msg);
						GameUtil.uiStage.add(msg);
						return;
						
					}
					
					SaveManager.getInstance().addGold( false, cost );
					StatusLabels.getInstance().refreshGold();
					
				} else {
					if ( cost > ownedDiamond ) {
						MessagePanel msg = Pools.obtain(MessagePanel.class);
						msg.setText( GameUtil.getBundle().get("error.jewel") );
						getStage().addActor(msg);
						GameUtil.uiStage.add(msg);
						return;
					}
					
					SaveManager.getInstance().addJewel( false, (int)cost);
					StatusLabels.getInstance().refreshDiamond();
				}								
							
				encryptedName = cipher.encrypt(castleId);
				String encryptedStage = cipher.encrypt("1");
				
				SaveManager.getInstance().execSql("insert into castle (id,level) values('"+encryptedName+"','"+encryptedStage+"'); ");
				
				currentLevel = 1;
			}
			
			// 성 업그레이드 클릭 퀘스트 진행
			QuestManager.getInstance().addQuestProgress('C', 1L);
			SoundManager.getInstance().playSoundDirect("click1");
			
			//화면이펙트 
			LevelUpEffect effect = Pools.obtain(LevelUpEffect.class);
			if ( effect != null ) {
				effect.play(40, 12, '1');
				
				Table tbl;
				
				// Ids starting with "magic0" are looked up in magicList and all others in
				// castleList. If no "tbl_" row is found, the effect is not attached.
				if ( castleId.startsWith("magic0") ) {
					tbl = (Table)magicList.findActor("tbl_"+castleId);
				} else {
					tbl = (Table)castleList.findActor("tbl_"+castleId);
				}
				
				if ( tbl != null ) {
					tbl.addActor(effect);				
					if ( GameUtil.uiStage != null ) GameUtil.uiStage.add(effect);
				}
			}
			
			// levelMap has to be updated before the updateLevels call at the end, which reads it
			// to price the next level.
			levelMap.put(castleId, currentLevel);
			levelLabel.setText("Lv "+currentLevel);
			
			int nextLevel = currentLevel+1;
			
			// At max level, next shows the same value as current, so the "next" label repeats the
			// current one.
			if ( nextLevel > maxLevel )  nextLevel = currentLevel;
			
			String currentUnit  ="";
			String nextUnit ="";			
			
			JsonValue levelTable = null;
			long cost = 0;
			
			if ( castleId.equals("castle16") ) {

				// castle16 shows ten times its level, so level 3 reads "30" with "40" as next.
				currentUnit = Integer.toString(currentLevel*10);
				nextUnit = Integer.toString(nextLevel*10);
				cost = GameUtil.computeUpgradeCost(currentLevel);
				
				// The checks use >, so the label only ever shrinks: 0.85 from 1,000,000,000 and
				// 0.95 from 100,000,000.
				if ( cost >= 1000000000 ) {
					if ( buyLabel.getFontScaleX() > 0.85f  ){
						buyLabel.setFontScale(0.85f);
					}
					
				} else if ( cost >= 100000000 ) {
					if ( buyLabel.getFontScaleX() > 0.95f  ){
						buyLabel.setFontScale(0.95f);
					}
					
				}
				
			} else {
							
				levelTable = record.get("levelTbl").get(Integer.toString(currentLevel));
				JsonValue levelTable2 = record.get("levelTbl").get(Integer.toString(nextLevel));
				
				cost = levelTable.getInt("buy");
							
				// 'I' shows the table data as-is, and 'F' formats it with one decimal; any other
				// dataType leaves both texts empty, showing just the unit.
				if ( dataType == 'I' ) {
					currentUnit =  levelTable.getString("data");
					nextUnit = levelTable2.getString("data");
					
				} else if ( dataType == 'F' ) {
					currentUnit =  String.format(Locale.KOREA, "%.1f", levelTable.getFloat("data"));
					nextUnit = String.format(Locale.KOREA, "%.1f", levelTable2.getFloat("data"));
				}
			}
			
			myLabel.setText(currentUnit+unit);
			nextLabel.setText(nextUnit+unit);
			// The "%,d" format groups digits, so 1234567 is shown as "1,234,567".
			buyLabel.setText(String.format(Locale.KOREA, "%,d", cost));
			
			if ( castleId.startsWith("magic0") ) {
				// For magic upgrades the hero dialog's bonus fields go up by one step per
				// purchase: magic01 +2 and magic02 +5 attack, magic03 +0.5 critical chance,
				// magic04 +10 critical power. The matching stat label index (1, 1, 2, 3) is then
				// refreshed.
				HeroDialog dialog = (HeroDialog)dialogs.j("heroDialog");
				if ( dialog != null ) {
					int dataCol = 1;
					
					if ( castleId.equals("magic01") ) {
						dataCol = 1;
						
						// 공격력 증가
						dialog.attackBonus += 2;
						
					} else if ( castleId.equals("magic02") ) {
						dataCol = 1;
						
						// 공격력 증가
						dialog.attackBonus += 5;
						
					} else if ( castleId.equals("magic03") ) {
						dataCol = 2;
						
						// 치명타 확률 증가
						dialog.criticalChanceBonus += 0.5f;						
						
					} else if ( castleId.equals("magic04") ) {
						dataCol = 3;				
						
						// 치명타 공격력
						dialog.criticalPowerBonus += 10;
					}
					
					dialog.refreshStatLabel(dataCol);
				}				
			}			
			
			// At max level the price label becomes "MAX", the level-up caption is cleared, and for
			// castle01 the x5 button is hidden.
			if ( currentLevel >= maxLevel ) {
				
				buyLabel.setText("MAX");
				levelUpLabel.setText("");
								
				if ( x5Button != null ) {
					if ( x5Button.isVisible() ) {
						
						if ( castleId.equals("castle01") ) {
							x5Button.setVisible(false);
						}
						
					}
				}
				
				// Hides every Image child of the button, such as the gold or jewel icon, so the
				// crown added next is the only icon shown.
				com.badlogic.gdx.utils.Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = button.getChildren();
				
				for ( int i =0; i < actors.size; i++ ) {
					com.badlogic.gdx.scenes.scene2d.Actor actor = actors.get(i);
					if ( actor instanceof Image ) {
						actor.setVisible(false);
					}					
				}

				Image crown = new Image( GameUtil.getAtlas("icon").findRegion("crown"));
				crown.setPosition( 7f, 27f);						
				button.addActor(crown);		
				
				// A maxed castle01 unlocks the castle16 row in place. It removes the locked
				// description, shows the level-0 price, restores the arrow and the "0" to "10"
				// texts, and swaps the lock icon for gold. updateLevels then enables the button,
				// because castle01Level was updated above.
				if ( castleId.startsWith("castle01") ) {
					Label addLabel = (Label)castleList.findActor("des_castle16");
					
					if ( addLabel != null ) {
						addLabel.remove();
					}
					
					Label label = (Label)castleList.findActor("levelupBuyTxt1_castle16");
					
					if ( label != null ) {
						label.setText(String.format(Locale.KOREA, "%,d", GameUtil.computeUpgradeCost(0) ));
					}
					
					Image addArrow = (Image)castleList.findActor("addArrow_castle16");
					
					if ( addArrow != null ) {
						addArrow.setVisible(true);
					}
					
					Label myLabel2 = (Label)castleList.findActor("currentDes_castle16");
					
					if ( myLabel2 != null ) {
						myLabel2.setText("0");
					}
					
					Label nextLabel2 = (Label)castleList.findActor("afterDes_castle16");
					
					if ( nextLabel2 != null ) {
						nextLabel2.setText("10");
					}
					
					// Only the locked castle16 icon keeps the name "goldImg_castle16", so this
					// finds the lock and replaces its drawable and bounds.
					Image coin = (Image)castleList.findActor("goldImg_castle16");
					
					if ( coin != null ) {						
						coin.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_gold"))));
						coin.setBounds(7, 23, 30, 30);
					}					
				} 
				
			} else if ( levelCount == 1 ) {
				// After a single-level castle01 purchase, the x5 button appears if the
				// pre-purchase gold covers the new level's "nextBuy". elapsed is reset so it stays
				// for the full seven seconds.
				if ( x5Button != null) {
					if ( !x5Button.isVisible() ) {
						if ( castleId.equals("castle01") ) {
							if ( levelTable != null ) {							
								if ( ownedGold >= levelTable.getInt("nextBuy") ) {
									x5Button.setVisible(true);
									elapsed = 0;
								}							
							}
						}						
					}
				}				
			}
			
			// Balances changed, so every button is re-evaluated, not only this row's.
			updateLevels();
			
		} catch ( Exception e2 ) {
			e2.printStackTrace();
		}
		
	}
	
	/**
	 * Reads one upgrade's stored level, builds its row with named labels and a level-up button,
	 * registers the button in buttons and levelMap, and wires clicks to upgradeCastle. Actors get
	 * names such as "tbl_", "btn_", "levelupBuyTxt1_", "currentDes_", "afterDes_" and "addArrow_"
	 * plus the id, so upgradeCastle and updateLevels can find them later.
	 */
	public Table buildCastleRow(JsonValue record) throws BadPaddingException, IllegalBlockSizeException, SqlException  {
		
		String castleId = record.name;
		String imgName = null;
		String subImgName = null;
		String currentText = "";
		String nextText = "";
		
		int maxLevel = record.getInt("maxlevel");
		char buyType = record.getChar("buyType");
		char dataType = record.getChar("dataType");
		String unit = record.getString("unit");
		
		// With no stored row the level stays 0.
		String encryptedName = cipher.encrypt(castleId);
		
		ResultSet result = SaveManager.getInstance().query("castle", "level", "id='"+encryptedName+"'");
		
		long cost = 0;
		int currentLevel = 0;
		
		if ( result.next() ) {
			String stage = result.getString("level");
			currentLevel =  Integer.parseInt(cipher.decrypt(stage)) ;
		}
		
		// The next level is clamped to the max; at level 10 of 10, both the current and next texts
		// read levelTbl["10"].
		int nextLevel = currentLevel+1;
		
		if ( nextLevel > maxLevel ) {
			nextLevel = currentLevel;
		}
		
		// castle16's row depends on this value, so castle01 has to come before castle16 in the
		// table order.
		if ( castleId.equals("castle01") ) {
			castle01Level = currentLevel;
		}
		
		// While castle16 is locked, both texts stay empty and the cost stays 0; the button later
		// shows a lock icon instead of a price.
		if ( castleId.equals("castle16")) {
		
			if ( castle01Level < 1000 ) {
				currentText = "";
				nextText = "";
				
			} else if ( currentLevel == 0 ) {
				currentText = "0";
				nextText = "10";
				
				cost = GameUtil.computeUpgradeCost(currentLevel);
				
			} else {
				currentText = Integer.toString(currentLevel*10);
				nextText = Integer.toString(nextLevel*10);
				
				cost = GameUtil.computeUpgradeCost(currentLevel);
			}
		} else {
		
			JsonValue levelTable = record.get("levelTbl").get(Integer.toString(currentLevel));
			JsonValue levelTable2 = record.get("levelTbl").get(Integer.toString(nextLevel));
			
			cost = levelTable.getInt("buy");
							
			if ( dataType == 'I' ) {
				currentText = levelTable.getString("data");
				nextText = levelTable2.getString("data");
				
			} else if ( dataType == 'F' ) {
				currentText = String.format(Locale.KOREA, "%.1f", levelTable.getFloat("data"));
				nextText = String.format(Locale.KOREA, "%.1f", levelTable2.getFloat("data"));
			}
		}	

		String buyText = null;
		
		Table row = new Table();  
		
		row.setName("tbl_"+castleId);
		row.setBackground(rowBackground);
		row.A1();
	
		Image bg = new Image( GameUtil.getAtlas("gui").findRegion("figure_of_putting_on") );
		row.add(bg).width(100).height(100).padLeft(20);
	
		// castle12 to castle15 are offline rewards
		int offlineFlag = 0;
		
		// These four ids get an "Offline" tag and their own icon positions.
		if (castleId.equals("castle12") || castleId.equals("castle13") || castleId.equals("castle14") || castleId.equals("castle15") ) {
			offlineFlag = 1;
		}
		
		imgName = record.getString("img");
		
		Image image = null;
		
		// The "castle" image keeps its fixed position. Other icons are placed by category: offline
		// rows per id, magic rows at 32.5/26, and the rest at 40/35.
		if ( imgName.equals("castle")) {
			image = new Image( GameUtil.getAtlas("icon").findRegion("castle") );
			image.setPosition(25f, 23f);
		} else {
			
			image = new Image( GameUtil.getAtlas("icon").findRegion(imgName));
			
			if ( offlineFlag != 0) {
				if(castleId.equals("castle15"))image.setPosition(45,35);
				else image.setPosition(55, castleId.equals("castle12") ? 45 : 42);			
			} else {
				image.setPosition(castleId.startsWith("magic") ? 32.5f : 40, castleId.startsWith("magic") ? 26f : 35 );				
			}
		}
		
		row.addActor(image);
		
		// Only these six ids get a sub-image; castle02 and castle05 sit 3 units lower than the
		// others.
		if ( castleId.equals("castle01") || castleId.equals("castle04") || castleId.equals("castle16") ) {
			subImgName = record.getString("subImg");
			image = new Image(GameUtil.getAtlas("icon").findRegion(subImgName) );
			image.setPosition(82f, 75f);
			row.addActor(image);
		} else if ( castleId.equals("castle02") || castleId.equals("castle05") ) {
			subImgName = record.getString("subImg");
			image = new Image(GameUtil.getAtlas("icon").findRegion(subImgName) );
			image.setPosition(82f, 72f);
			row.addActor(image);
		} else if ( castleId.equals("castle03") || castleId.equals("castle06") ) {
			subImgName = record.getString("subImg");
			image = new Image(GameUtil.getAtlas("icon").findRegion(subImgName) );
			image.setPosition(82f, 75f);
			row.addActor(image);
		}
		
		if( offlineFlag != 0 ) {
			Label lbl = new Label("Offline", GameUtil.getSkinStyleC());
			lbl.setAlignment(1);
			lbl.setColor(Color.f);
			lbl.setBounds(20, 80, 100, 20);
			row.addActor(lbl);
		}
		
		Label levelLabel = new Label("Lv "+currentLevel, GameUtil.getSkinStyleC());
		levelLabel.setWidth(100);
		levelLabel.setAlignment(1);
		levelLabel.setPosition(15, 20);
		row.addActor(levelLabel);
				
		if ( currentLevel == 0 ) {
			// A level of 0 shows no level text at all.
			levelLabel.setText("");
		}
				
		image = new Image( GameUtil.getAtlas("gui").findRegion("Coupon_window"));
		image.setBounds(130, 75, 240, 34);
		row.addActor(image);

		// The smaller H style is used only for offline rows when the language is not "ko".
		Label.LabelStyle style = SaveManager.getInstance().getLanguage().equals("ko") || offlineFlag == 0 ? GameUtil.getSkinStyleF() : GameUtil.getSkinStyleH();

		String extraText = "";
		// magic01 and magic02 get " 1" and " 2" appended to their localized name.
		if(castleId.equals("magic01"))extraText = " 1";
		else if(castleId.equals("magic02"))extraText = " 2";
		
		Label label = new Label(GameUtil.getBundle().get(record.getString("name")) + extraText, style);
		label.setBounds(130, 75, 240, 34);
		label.setAlignment(1);
		row.addActor(label);
		
		Label myLabel = new Label(currentText+unit,GameUtil.getSkinStyleC());
		myLabel.setName("currentDes_"+castleId);
		myLabel.setColor(Color.z);
		myLabel.setWidth(90);
		myLabel.setAlignment(1);		
		myLabel.setPosition(140, 30);		
		
		image = new Image( GameUtil.getAtlas("gui").findRegion("dropbox_A_arrow_right"));
		image.setName("addArrow_"+castleId);
		image.setBounds(240, 30, 20, 20);		
				
		Label nextLabel =  new Label(nextText+unit,GameUtil.getSkinStyleC());
		nextLabel.setName("afterDes_"+castleId);
		nextLabel.setColor(Color.y);
		nextLabel.setWidth(90);
		nextLabel.setPosition(260, 30);		
		nextLabel.setAlignment(1);
		
		row.addActor(myLabel);
		row.addActor(image);
		row.addActor(nextLabel);
	
		// castle08 and castle09 add a description line and move both value labels down from y=30
		// to y=22 to make room.
		if ( castleId.equals("castle08") || castleId.equals("castle09") ) {
			label = new Label(GameUtil.localize("label.castle08.des"), GameUtil.getSkinStyleH());			
			label.setBounds(130, 50, 230, 20);
			label.setAlignment(1);
			label.setColor(Color.f);
			row.addActor(label);
			
			myLabel.setPosition(140, 22);		
			nextLabel.setPosition(260, 22);		
		}
		
		final Button button = new Button(buttonStyle);
		button.setName("btn_"+castleId);
		
		levelMap.put(castleId, currentLevel);
		
		button.setBounds(385, 10, 160, 110);
		
		// Registering the button here is what lets updateLevels manage its disabled state.
		buttons.add(button);		
		
		row.addActor(button);
		
		final Label levelUpLabel = new Label(GameUtil.getBundle().get("other.levelup"), GameUtil.getSkinStyleB());
		levelUpLabel.setPosition(0, 65);
		levelUpLabel.setWidth(160);
		levelUpLabel.setAlignment(1);
		button.addActor(levelUpLabel);
		
		final Label buyLabel = new Label("", GameUtil.getSkinStyleD());
		buyLabel.setName("levelupBuyTxt1_"+castleId);
		
		buyLabel.setBounds(30, 23, 130, 30);
		buyLabel.setAlignment(1);
		button.addActor(buyLabel);
		
		// Final copies let the click listeners below pass the row's labels and settings to
		// upgradeCastle.
		final int maxLevelFinal = maxLevel;
		final String castleIdFinal = castleId; 
		final char buyTypeFinal = buyType;
		final char dataTypeFinal = dataType;
		final String unitFinal = unit;
		final Label levelLabelFinal = levelLabel;
		final Label myLabelFinal = myLabel;
		final Label nextLabelFinal = nextLabel;
		final Label buyLabelFinal = buyLabel;
		final Label levelUpLabelFinal = levelUpLabel;
		
		if ( currentLevel < maxLevel ) {
				
			buyText = String.format(Locale.KOREA, "%,d", cost);
				
			if ( buyType == 'G' ) {
				
				// castle16 below max shows either a lock (castle01 under 1000) or the gold icon
				// with the same font shrink rule as other gold rows.
				if ( castleId.equals("castle16") ) {
					
					if ( castle01Level< 1000) {
						// locked until castle01 reaches level 1000
						Image goldImg = new Image( GameUtil.getAtlas("icon").findRegion("Color_ICON_Lock-Bronze"));
						// Named "goldImg_castle16" so upgradeCastle can find this lock and turn it
						// into a gold icon once castle01 is maxed.
						goldImg.setName("goldImg_"+castleId);
						goldImg.setPosition(65,22);
						button.addActor(goldImg);
						buyText = "";

					} else {	
						Image goldImg = new Image( GameUtil.getAtlas("icon").findRegion("icon_gold"));
						goldImg.setName("goldImg_"+castleId);
						goldImg.setPosition(7, 23);						
						goldImg.setName("goldImg");
						button.addActor(goldImg);		
						
						if ( cost >= 1000000000 ) {
							buyLabel.setFontScale(0.85f);
							
						} else if ( cost >= 100000000 ) {
							buyLabel.setFontScale(0.95f);
							
						} 						
					}
				} else {
					Image goldImg = new Image( GameUtil.getAtlas("icon").findRegion("icon_gold"));
					goldImg.setName("goldImg_"+castleId);
					goldImg.setPosition(7, 23);						
					goldImg.setName("goldImg");
					button.addActor(goldImg);	
					
					if ( cost >= 1000000000 ) {
						buyLabel.setFontScale(0.85f);
						
					} else if ( cost >= 100000000 ) {
						buyLabel.setFontScale(0.95f);
						
					} 					
				}				
				
			} else {
				// Jewel-priced rows get no font shrink.
				Image goldImg = new Image( GameUtil.getAtlas("icon").findRegion("icon_jewel"));
				goldImg.setName("jewelImg");
				goldImg.setPosition(7, 23);
				button.addActor(goldImg);
			}
			
			buyLabel.setText(buyText);
			
			// Only castle01's row gets the x5 button; it is placed beside the row's button and
			// starts hidden.
			if ( castleId.equals("castle01") ) {				
				x5Button = new Button(buttonStyle);
				x5Button.setBounds(315, 20, 60, 45);
				x5Button.setVisible(false);
				
				Label lbl = new Label("x5", GameUtil.getSkinStyleD());
				lbl.setBounds(0,0, 60, 50);
				lbl.setAlignment(1);
				x5Button.addActor(lbl);
				
				x5Button.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Looks up the row's button by name so upgradeCastle works on the same
						// button as a single purchase, with levelCount 5.
						Button levelUpButton = (Button)castleList.findActor("btn_"+castleIdFinal);
						
						if ( levelUpButton != null ) {
							elapsed = 0;
							upgradeCastle(levelUpButton, record, castleIdFinal, 5, maxLevelFinal, buyTypeFinal, dataTypeFinal, unitFinal, levelLabelFinal, myLabelFinal, nextLabelFinal, buyLabelFinal, levelUpLabelFinal);
						}
					}
				});
								
				row.addActor(x5Button);						
			} else if ( castleId.equals("castle16") ) {
									
				// The locked castle16 row shows its description in place of the value labels and
				// starts disabled.
				if ( castle01Level < 1000 ) {
					
					Label castle16Text = new Label( GameUtil.localize("label.castle16.des"), GameUtil.getSkinStyleH());					
					castle16Text.setName("des_castle16");
					castle16Text.setBounds(130, 30, 240, 25);
					castle16Text.setAlignment(1);					
					castle16Text.setColor(Color.f);
					row.addActor(castle16Text);
					
					// image still refers to the arrow named "addArrow_castle16", which
					// upgradeCastle makes visible again on unlock.
					image.setVisible(false	);
					
					button.setDisabled(true);
				}		
			}
			
		} else {
			// A row already at max shows "MAX" and a crown without any cost icon.
			buyLabel.setText("MAX");
			levelUpLabel.setText("");

			final Image crown = new Image( GameUtil.getAtlas("icon").findRegion("crown"));
			crown.setPosition( 7f, 27f);						
			button.addActor(crown);		
		}		
		
		// Listener is added even at max level; updateLevels, run on every open, disables the button
		// there, as upgradeCastle would clamp the level and charge the current level's cost again.
		button.addListener(new ChangeListener() {

			// Each click buys one level through upgradeCastle, with the same record and labels the
			// row was built with.
			@Override
			public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {				
				Button button = (Button)actor;

				upgradeCastle(button, record, castleIdFinal, 1, maxLevelFinal, buyTypeFinal, dataTypeFinal, unitFinal, levelLabelFinal, myLabelFinal, nextLabelFinal, buyLabelFinal, levelUpLabelFinal);
				
			}			
		});
		
		
		return row;
	}	

	/**
	 * Builds a relic row like buildCastleRow, but paid in infinite stones. Its click listener
	 * handles the purchase itself, reading and writing the database directly instead of calling
	 * upgradeCastle.
	 */
	public Table buildInfiniteRow(JsonValue record) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		
		String castleId = record.name;
		String currentText = "";
		String nextText = "";
		
		int maxLevel = record.getInt("maxlevel");
		char dataType = record.getChar("dataType");
		// The unit is a single char, appended to the value texts.
		char unit = record.getChar("unit");
		
		String encryptedName = cipher.encrypt(castleId);
		
		ResultSet result = SaveManager.getInstance().query("castle", "level", "id='"+encryptedName+"'");
		
		int currentLevel = 0;
		
		if ( result.next() ) {
			String stage = result.getString("level");
			
			currentLevel =  Integer.parseInt( cipher.decrypt(stage) );
		}
		
		int nextLevel = currentLevel+1;
		
		if ( nextLevel > maxLevel ) {
			nextLevel = currentLevel;
		}
			
		// The current and next entries come from levelTbl keyed by level string, with the next
		// level clamped to the max as in castle rows.
		JsonValue levelTable = record.get("levelTbl").get(Integer.toString(currentLevel));
		JsonValue levelTable2 = record.get("levelTbl").get(Integer.toString(nextLevel));
		
		int cost = levelTable.getInt("buy");
						
		if ( dataType == 'I' ) {
			currentText = (levelTable.getString("data"));
			nextText = (levelTable2.getString("data"));			
		} else if ( dataType == 'F' ) {
			currentText = String.format(Locale.KOREA, "%.1f", (levelTable.getFloat("data")));
			nextText = String.format(Locale.KOREA, "%.1f", (levelTable2.getFloat("data")));
		}
		
		Table row = new Table();  
		
		row.setName("tbl_"+castleId);
		row.setBackground(rowBackground);
		row.A1();
	
		Image bg = new Image( GameUtil.getAtlas("gui").findRegion("ICON_colored_bg") );
		row.add(bg).width(100).height(100).padLeft(20);
	
		String attr = record.getString("img");
		
		Image icon = new Image (GameUtil.getAtlas("icon").findRegion(attr));  
		icon.setBounds(30, 30, 80, 80);
		row.addActor(icon);
		
		Label levelLabel = new Label("Lv " + currentLevel, GameUtil.getSkinStyleC());
		levelLabel.setWidth(100);
		levelLabel.setAlignment(1);
		levelLabel.setPosition(15, 25);
		row.addActor(levelLabel);
				
		if ( currentLevel == 0 ) {
			levelLabel.setText("");
		}		
		
		Image coupon = new Image( GameUtil.getAtlas("gui").findRegion("Coupon_window"));
		coupon.setBounds(130, 85, 240, 34);
		row.addActor(coupon);

		String nameText = GameUtil.localize(record.getString("name"));		
		Label label = new Label(nameText, GameUtil.getSkinStyleF());
		label.setBounds(130, 85, 240, 34);
		label.setAlignment(1);
		row.addActor(label);
		
		String desText = GameUtil.localize(record.getString("des"));
		label = new Label(desText, GameUtil.getSkinStyleH());
		label.setBounds(130, 50, 240, 30);
		label.setAlignment(1);
		label.setColor(Color.f);
		row.addActor(label);
		
		Label myLabel = new Label(currentText+unit, GameUtil.getSkinStyleC());
		myLabel.setBounds(140, 22, 90, 20);
		myLabel.setColor(Color.z);
		myLabel.setAlignment(1);	
		
		Image image = new Image( GameUtil.getAtlas("gui").findRegion("dropbox_A_arrow_right"));
		image.setBounds(235, 22, 20, 20);
				
		Label nextLabel = new Label(nextText+unit, GameUtil.getSkinStyleC());
		nextLabel.setBounds(260, 22, 90, 20);
		nextLabel.setColor(Color.y);
		nextLabel.setAlignment(1);
		
		row.addActor(myLabel);
		row.addActor(image);
		row.addActor(nextLabel);		
		
		final Button button = new Button(buttonStyle);
		button.setName("btn_"+castleId);
		
		// The level is cached in levelMap, though updateLevels reads relic levels from the
		// database.
		levelMap.put(castleId, currentLevel);
		
		button.setBounds(385, 15, 160, 110);
		
		buttons.add(button);		
		
		row.addActor(button);
		
		final Label levelUpLabel = new Label(GameUtil.getBundle().get("other.levelup"), GameUtil.getSkinStyleB());
		levelUpLabel.setPosition(0, 65);
		levelUpLabel.setWidth(160);
		levelUpLabel.setAlignment(1);
		button.addActor(levelUpLabel);
		
		final Label buyLabel = new Label("", GameUtil.getSkinStyleD());
		buyLabel.setBounds(30, 23, 130, 30);
		buyLabel.setAlignment(1);
		button.addActor(buyLabel);
		
		final int maxLevelFinal = maxLevel;
		final char dataTypeFinal = dataType;
		final char unitFinal = unit;
		final Label levelLabelFinal = levelLabel;
		final Label myLabelFinal = myLabel;
		final Label nextLabelFinal = nextLabel;
		final Label buyLabelFinal = buyLabel;
		final Label levelUpLabelFinal = levelUpLabel;
		
		if ( currentLevel < maxLevel ) {
				
			// Below max, the cost icon is the infinite stone and the label shows the grouped
			// price.
			Image goldImg = new Image( GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
			goldImg.setPosition(7, 23);						
			goldImg.setName("goldImg");
			button.addActor(goldImg);	
			
			buyLabel.setText(String.format(Locale.KOREA, "%,d", cost));
			
		} else {
			buyLabel.setText("MAX");
			levelUpLabel.setText("");

			final Image crown = new Image( GameUtil.getAtlas("icon").findRegion("crown"));
			crown.setPosition( 7f, 27f);						
			button.addActor(crown);		
		}
		
		// Each click rereads the stone balance and stored level, so it does not rely on the
		// labels' captured values.
		button.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {								
				
				long ownedInfiniteStone;
				
				Button button = (Button)actor;

				try {
					ownedInfiniteStone = Long.parseLong(SaveManager.getInstance().getInfiniteStoneText(false));
					
					String encryptedName = cipher.encrypt(castleId);
					
					ResultSet result = SaveManager.getInstance().query("castle", "level", "id='"+encryptedName+"'");
					
					int currentLevel = 0;
					int cost = 0;
					
					if ( result.next() ) {
													
						currentLevel =  Integer.parseInt(cipher.decrypt(result.getString("level"))) ;
						
						int nextLevel = currentLevel + 1;
						
						// A stored level already at max shows the "error.error01" message and
						// changes nothing.
						if ( nextLevel > maxLevelFinal ) {
							MessagePanel msg = Pools.obtain(MessagePanel.class);
							msg.setText( GameUtil.getBundle().get("error.error01") );
							getStage().addActor(msg);
							GameUtil.uiStage.add(msg);
							return;
							
						}
						
						JsonValue levelTable = record.get("levelTbl").get(Integer.toString(currentLevel));
						
						cost = levelTable.getInt("buy");								
														
						// Not enough stones shows the "error.gold" message and returns before any
						// charge.
						if ( cost > ownedInfiniteStone ) {
							MessagePanel msg = Pools.obtain(MessagePanel.class);
							msg.setText( GameUtil.getBundle().get("error.gold") );
							getStage().addActor(msg);
							GameUtil.uiStage.add(msg);
							return;
						}
						
						// The cost goes through addInfiniteStone with false, and the stage status
						// label is refreshed.
						SaveManager.getInstance().addInfiniteStone( false, cost );
						StatusLabels.getInstance().refreshStage();							
						
						String encryptedStage = cipher.encrypt(Integer.toString(nextLevel));
						
						SaveManager.getInstance().execSql("update castle set level='"+encryptedStage+"' where id='"+encryptedName+"' ");
						
						currentLevel = nextLevel;
						
					} else {
						
						// With no stored row, the price is levelTbl["0"].buy and the insert stores
						// level 1.
						JsonValue levelTable = record.get("levelTbl").get("0");
						
						cost = levelTable.getInt("buy");								
						
						if ( cost > ownedInfiniteStone ) {
							MessagePanel msg = Pools.obtain(MessagePanel.class);
							msg.setText( GameUtil.getBundle().get("error.gold") );
							getStage().addActor(msg);
							GameUtil.uiStage.add(msg);
							return;
						}
						
						SaveManager.getInstance().addInfiniteStone( false, cost );
						StatusLabels.getInstance().refreshStage();							
									
						encryptedName = cipher.encrypt(castleId);
						String encryptedStage = cipher.encrypt("1");
						
						SaveManager.getInstance().execSql("insert into castle (id,level) values('"+encryptedName+"','"+encryptedStage+"'); ");
						
						currentLevel = 1;						
					}
					
					SoundManager.getInstance().playSoundDirect("click1");
					
					LevelUpEffect effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);						
					effect.play(40, 12, '1');
					
					((Table)infiniteList.findActor("tbl_"+castleId)).addActor(effect);						
					if ( GameUtil.uiStage != null ) GameUtil.uiStage.add(effect);				
					
					// The level and labels are refreshed the same way as in upgradeCastle, with
					// the next level clamped to the max.
					levelMap.put(castleId, currentLevel);
					levelLabelFinal.setText("Lv "+currentLevel);
					
					int nextLevel = currentLevel+1;
					
					if ( nextLevel > maxLevelFinal ) nextLevel = currentLevel;																

					JsonValue levelTable = record.get("levelTbl").get(Integer.toString(currentLevel));
					JsonValue levelTable2 = record.get("levelTbl").get(Integer.toString(nextLevel));
					
					cost = levelTable.getInt("buy");							
					
					String currentUnit = "";
					String nextUnit = "";
					
					if ( dataTypeFinal == 'I' ) {
						currentUnit =  levelTable.getString("data");
						nextUnit = levelTable2.getString("data");
	
					} else if ( dataTypeFinal == 'F' ) {
						currentUnit =  String.format(Locale.KOREA, "%.1f", levelTable.getFloat("data"));
						nextUnit = String.format(Locale.KOREA, "%.1f", levelTable2.getFloat("data"));
					}
					
					myLabelFinal.setText(currentUnit+unitFinal);
					nextLabelFinal.setText(nextUnit+unitFinal);
					buyLabelFinal.setText(String.format(Locale.KOREA, "%,d", cost));

					// Reaching max hides all Image children of the button and adds a crown,
					// matching the castle rows.
					if ( currentLevel >= maxLevelFinal ) {
						
						buyLabelFinal.setText("MAX");
						levelUpLabelFinal.setText("");
										
						com.badlogic.gdx.utils.Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = button.getChildren();
						
						for ( int i =0; i < actors.size; i++ ) {
							com.badlogic.gdx.scenes.scene2d.Actor actor2 = actors.get(i);
							if ( actor2 instanceof Image ) {
								actor2.setVisible(false);
							}					
						}
						
						Image crown = new Image( GameUtil.getAtlas("icon").findRegion("crown"));
						crown.setPosition( 7f, 27f);						
						button.addActor(crown);											
					} 		
					
					// Only infinite16 to infinite19 reach the call on dialogs, and only when the
					// "heroDialog" entry is present.
					if ( castleId.equals("infinite16") || castleId.equals("infinite17") || castleId.equals("infinite18") || castleId.equals("infinite19") ) {
						
						//dialog 새로 적용
						if ( dialogs != null ) {
							if ( dialogs.j("heroDialog") != null ) {
								dialogs.v("heroDialog");
							}
						}
					}
					
					// Re-evaluates all buttons against the reduced stone balance.
					updateLevels();
					
				} catch ( Exception e2 ) {
					e2.printStackTrace();
				}		
				
			}
		});
		
		return row;
	}		
	
	/**
	 * Besides the base behavior, this drives the x5 button timeout.
	 */
	@Override
	public void act(float delta) {		
		super.act(delta);		
		
		// hides the x5 button after it has been visible for 7 seconds
		if ( x5Button != null ) {
			if ( x5Button.isVisible() ) {
				// The timer runs only while the button is visible. Hiding it does not reset
				// elapsed; showing or clicking the button does.
				elapsed += delta;
				
				if ( elapsed >= 7 ) {
					if ( x5Button != null ) {
						x5Button.setVisible(false);
					}
				}
			}
		}
	}	
}
