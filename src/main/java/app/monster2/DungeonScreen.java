/*
 * Lets the player pick up to two heroes, send them on a timed dungeon run, and claim a reward once
 * the run's time has passed. All run state lives in SaveManager's dungeon play fields "time",
 * "finish", "type" and "level": a non-empty time with finish not "Y" means a run is in progress,
 * and finish "Y" means a finished run is waiting for its reward. The constructor builds the UI and
 * the hero buttons. show() first sets currentTime from the stored login times, then refreshState()
 * restores the selection and timers, fetching server time on a background thread when no clock is
 * known yet. draw() advances currentTime by one second per second of frame time, counts down the
 * remaining time, ends the run once the limit passes, and depth-sorts and prunes the hero group's
 * actors.
 */
package app.monster2;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster.SkillMonster;
import app.reward.DungeonSelectScreen;
import app.reward.MessagePopup;
import app.reward.RewardDialog;
import a2.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import a2.ClickListener;
import a2.TextureRegionDrawable;
import b2.Array;
import b2.JsonReader;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.TimeUtils;
import app.db.ResultSet;
import app.db.SqlException;
import e1.Color;
import f1.Batch;
import f1.BitmapFont;
import f1.TextureAtlas;
import f1.TextureRegion;
import game.hero.Hero;
import game.hero.Hero2;
import game.skill.BaseSkill;
import game.ui.MessagePanel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import x1.Actor;
import x1.Group;
import x1.InputEvent;
import x1.Touchable;
import z1.Button;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.Window;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class DungeonScreen extends Table {
	
	/**
	 * Group that receives the hero units, the monster bar and their skills; draw sorts and prunes
	 * its children every frame, and closeWindow detaches it.
	 */
	Group stage;
	/**
	 * Hero units keyed by hero code, filled once in the constructor; selectHero, setHeroCheck and
	 * refreshState look heroes up here.
	 */
	HashMap<String, Hero2> heroes = new HashMap<>();
	/**
	 * Selection slots: index 0 is placed at slot1, index 1 at slot2, and either may be null; the
	 * array is saved after every hero-button click.
	 */
	private Hero2[] selectedHeroes = new Hero2[2];	
	/**
	 * Monsters on the field: showBattleBar appends battleBar, draw drops dead entries, and reset
	 * or timeout empties the array; it is also passed to each hero's loadAnimations.
	 */
	Array<Monster> effects = new Array<>();
	/**
	 * Single monster instance that is reused; showBattleBar calls setUp on it again each time it
	 * spawns.
	 */
	SkillMonster battleBar = new SkillMonster();
	
	/**
	 * Check-mark images, one per slot; an empty name marks a free image, otherwise the name is the
	 * code of the hero whose button holds it.
	 */
	private Image[] selectCheckSlots = new Image[2];
	PowerComparator depthComparator;
	
	Button mainPanel;
	Table treasurePanel;
	Image leftMonsterImage = null;
	Image rightMonsterImage = null;
	Label leftHpLabel;
	Label rightHpLabel;
	Label leftGoldLabel;
	Label rightGoldLabel;
	Label buyLabel;
	
	Table heroPanel;
	
	Label timeLabel;
	Table timerGroup;
	Label timerLabel;
	
	TextureAtlas monsterSprite;
	
	/**
	 * Set from the level table by refreshState only while a run is in progress and cleared
	 * otherwise; both must be non-empty and positive before refreshState spawns the monster.
	 */
	private String monsterName="";
	private int monsterHp=0;
	
	/**
	 * Monster definitions keyed by monster name, handed to battleBar.setUp.
	 */
	JsonValue monsterTable;
	/**
	 * Per-level rows keyed by the level number as a string, read for "monster", "hp", "gold",
	 * "buy" and an optional "kill".
	 */
	JsonValue levelTable;
	
	/**
	 * True only while refreshState has found a run in progress; draw uses it to drive the respawn
	 * cycle.
	 */
	private boolean dungeonActive = false;
	/**
	 * Highest dungeon level; the level-change panel is not built at this level and cannot raise
	 * the level past it.
	 */
	private final int maxStage = 22;
	
	public RewardDialog rewardWindow;
	public DungeonSelectScreen battleWindow = null;
	
	/**
	 * Run length in seconds, taken from GameUtil.boostDurations at the index given by the stored
	 * "type".
	 */
	private int timeLimit= 0;
	/**
	 * Run start in milliseconds from the stored "time"; 0 means no countdown, and draw skips the
	 * timer.
	 */
	private long startTime = 0;
	/**
	 * Best known current time in milliseconds; it stays 0 until syncTime or a server reply sets
	 * it, and refreshState branches on that.
	 */
	public long currentTime = 0;
	
	private Button fightButton;
	private float slot1X, slot1Y;
	private float slot2X, slot2Y;
	
	/**
	 * Builds the whole layout in one pass: title, close icon, background, fight button, timer, the
	 * level-change panel (only below maxStage) and the scrollable hero list. It reads SaveManager
	 * tables and the hero database, so SaveManager must already be loaded. Heroes stored with
	 * isDungeon "Y" start with done set, and refreshState later uses that to restore the
	 * selection.
	 */
	public DungeonScreen(Button mainPanel, Group stage) {				
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();		
		buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		buttonStyle.e = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		
		// Translucent black shared as the backing of the timer, the level-change panel and the
		// hero strip.
		final Color color = new Color(0.f, 0.f, 0.f, 0.4f);
		setBackground(GameUtil.getBlackOverlay());
				
		this.mainPanel = mainPanel;
		this.stage = stage;
		
		depthComparator = new PowerComparator();
		
		monsterSprite = GameUtil.getAtlas("monster");
		monsterTable = SaveManager.getInstance().getMonsterTable();
		JsonValue optionTable = SaveManager.getInstance().getOptionData();
		levelTable =  optionTable.get("dungeonTbl").get("level");
		
		
		Image startingBackground = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short"));
		startingBackground.setBounds(515, 585, 250, 70);
		addActor(startingBackground);

		Label StartingText = new Label(GameUtil.localize("other.dungeon"), GameUtil.getSkinStyleG());
		StartingText.setAlignment(1);
		StartingText.setBounds(515, 585, 250, 70);
		addActor(StartingText);
		
		Image endButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		endButton.setBounds(960, 585, 50, 50);
		endButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				closeWindow();					
				DungeonScreen.this.remove();
			}
		});
		addActor(endButton);
		
		Image backgroundPanel = new Image(GameUtil.getAtlas("bg").findRegion("dungeonBg"));
		backgroundPanel.setBounds(270, 200, 740, 390);
		addActor(backgroundPanel);						
		
		// Confirmation callback for the fight button's last branch, reached when a run is in
		// progress or when finish is "Y" but no time is stored. Confirming resets the run and
		// clears the stored time, so the next press starts fresh.
		ChangeListener listened = new ChangeListener() {
            @Override
    		public void changed(ChangeEvent event, Actor actor) {
            	try {
					resetDungeon();
					SaveManager.getInstance().setDungeonPlayTime("");					
					GameUtil.boardDialog.hide(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        };
        
		fightButton = new Button(buttonStyle);
		fightButton.setBounds(570, 525, 140, 50);
		// Hidden and disabled until a known currentTime lets refreshState show and enable it.
		fightButton.setDisabled(true);
		fightButton.setVisible(false);
		addActor(fightButton);
		
		Image swordIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Sword"));		
		swordIcon.setPosition(5, 8);
		fightButton.addActor(swordIcon);		
		
		timeLabel = new Label(GameUtil.localize("other.dungeon01"), GameUtil.getSkinStyleF());
		timeLabel.setBounds(40, 0, 90, 50);
		timeLabel.setAlignment(1);
		// A finished run waiting to be claimed switches the label and enables the button straight
		// away.
		if("Y".equals(SaveManager.getInstance().getDungeonPlayField("finish"))){
			timeLabel.setText(GameUtil.localize("other.dungeon05"));
			fightButton.setDisabled(false);
		}		
		fightButton.addActor(timeLabel);

		fightButton.addListener(new ChangeListener() {
            @Override
    		public void changed(ChangeEvent event, Actor actor) {
            	SoundManager.getInstance().playUiClick();
	            	String dunTime = SaveManager.getInstance().getDungeonPlayField("time");
					String finish = SaveManager.getInstance().getDungeonPlayField("finish");
					// No run and no stored time, so this press starts a run, provided at least one
					// hero is selected.
					if (!finish.equals("Y") && dunTime.equals("")) {
						if(selectedHeroes[0] == null && selectedHeroes[1] == null){
							// Pooled popups are also added to uiStage so draw can free and remove
							// them once they report finished.
							MessagePanel popup = Pools.obtain(MessagePanel.class);
							popup.show(GameUtil.getBundle().get("error.hero"));
							
							getStage().addActor(popup);					
					        GameUtil.uiStage.add(popup);
					    } else {
							// The selection window is built once and reused; updateStats receives
							// the current selection each time it opens.
							if (battleWindow == null) {
								Window.WindowStyle config = new Window.WindowStyle();
				                config.titleFont = Assets.dialogSkin;
				                config.stageBackground = GameUtil.getBlackOverlay();
								battleWindow = new DungeonSelectScreen("", config, DungeonScreen.this, levelTable);
							}												
							battleWindow.updateStats(selectedHeroes);
							battleWindow.show(getStage(), null);
							battleWindow.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-280, 500, 580);
						}
					}else if(finish.equals("Y") && !dunTime.equals("")) {
						try {
							if (GameUtil.serverClient.isConnected()) {
								final MessagePopup messageDlg = GameUtil.getMessageDialog();
								messageDlg.showMessage(GameUtil.localize("other.wait"));
								getStage().addActor(messageDlg);
								// requestTime blocks, so it runs on its own thread; all UI work is
								// posted back with postRunnable because scene2d actors must be
								// changed on the render thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											final String serverTime = GameUtil.serverClient.requestTime();
											GameUtil.syncServerTime(serverTime);
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {										
													if (GameUtil.messageDialog != null)
														GameUtil.messageDialog.dismiss();
													try {
														// A missing server time ends the claim quietly; the
														// waiting dialog is already dismissed by then.
														if (serverTime == null) return;
														long time = Long.parseLong(serverTime);
														final String dungDB = SaveManager.getInstance().getDungeonPlayField("type");
														long ttime = Long.parseLong(SaveManager.getInstance().getDungeonPlayField("time"));
														int timeLimit = GameUtil.boostDurations[Integer.parseInt(dungDB)];
														// Elapsed seconds compared with the run length.
														// Example: stored time 1,000,000, server time
														// 4,700,000 gives 3,700 s, which pays out under a
														// 3,600 s limit; anything not above the limit shows
														// error.time instead.
														long minuted = (time - ttime) / 1000;
														if(minuted > timeLimit){
															// The total of the selected heroes' attackSpeedMs,
															// the figure shown on each hero button, is the
															// damage that sets the gold reward.
															int attackSpeed = 0;
															for (int i = 0; i < selectedHeroes.length; i++) {
																if (selectedHeroes[i] != null) {
																	attackSpeed += selectedHeroes[i].attackSpeedMs;																	
																}
															}															
															// resetDungeon clears the heroes' isDungeon flags;
															// finish is then set to "N", so this claim branch is
															// not taken again for the same run.
															resetDungeon();
															SaveManager.getInstance().setDungeonPlayFinish("N");
															timeLabel.setText(GameUtil.localize("other.dungeon01"));
															if (rewardWindow == null) {
																Window.WindowStyle config = new Window.WindowStyle();
																config.titleFont = Assets.assets.get(Assets.dialogPath, BitmapFont.class);
																config.stageBackground = GameUtil.getBlackOverlay();
																rewardWindow = new RewardDialog("", config, null);
															}
															String level = SaveManager.getInstance().getDungeonPlayField("level");
															String dunge = SaveManager.getInstance().getDungeonPlayField("type");
															JsonValue levelInfo = levelTable.get(level);
															int mHp = levelInfo.getInt("hp");
															int mGold = levelInfo.getInt("gold");
															int time2 = GameUtil.boostDurations[Integer.parseInt(dunge)];
															// Kill credit is the level's "kill" (100 when
															// absent) times type + 1, e.g. no "kill" and type 2
															// gives 300.
															int mKill = levelInfo.getInt("kill", 100) * (Integer.parseInt(dunge)+1);	
															// Capping damage at the monster's hp limits gold to
															// (time2 / 3) * mGold.
															if(attackSpeed > mHp){
																attackSpeed = mHp;
															}
															// Evaluated left to right with integer division.
															// Example: damage 500, time2 3600, mHp 1000, mGold
															// 10 gives 500 * 1200 = 600,000, then / 1000 = 600,
															// then * 10 = 6,000 gold.
															int mRealGold = attackSpeed * (time2 / 3) / mHp * mGold;
															String title = GameUtil.localize("other.dungeon05");
															String gold = Integer.toString(mRealGold);
															
															// Reward JSON is assembled as text: a name plus a
															// reward array holding the gold entry and, below,
															// one bonus entry; it is parsed with JsonReader
															// before display.
															StringBuffer sb = new StringBuffer("{ \"name\" : ");
															sb.append("\"" + title + "\"");
															sb.append(", \"reward\" : [ ");
															sb.append("{\"type\" : \"G\", \"reward\" : ");
															sb.append("\"" + gold + "\" } ");
															StatusLabels.getInstance().refreshGold();															
															// Every selected hero gets mKill toward monster-kill
															// quests; a failure for one hero is printed and the
															// other still gets its credit.
															for (int i = 0; i < selectedHeroes.length; i++) {
																if (selectedHeroes[i] != null) {
																	try {
																		QuestManager.getInstance().addMonsterKill(selectedHeroes[i].getName(), mKill);																		
																	} catch (Exception e) {
																		e.printStackTrace();
																	}																	
																}
															}
															// One 'G' quest step is counted per claimed run.
															QuestManager.getInstance().addQuestProgress('G', 1);
															// One of three bonus kinds is picked with equal
															// odds. The amount scales with dungC (type + 1):
															// jewels 5 per step, "H" 2 per step, stones 20 per
															// step. Each branch only adds its entry to the reward
															// JSON; RewardDialog.showReward pays every entry, the
															// gold too, and "H" as a hero card.
															int ranMak = MathUtils.random(0, 2);
															// Example: type 1 gives dungC 2, so the bonus is 10
															// jewels, 4 of "H", or 40 stones.
															int dungC = (Integer.parseInt(dunge)+1);
															int getJewel, getStone, getKjam;
															if(ranMak == 0){
																getJewel = dungC * 5;
																StatusLabels.getInstance().refreshDiamond();
																sb.append(",{\"type\" : \"" + 'J' + "\", ");
																sb.append("\"reward\" : \"" + getJewel + "\" , \"per\" : 5 } ");
															} else if(ranMak == 1){
																getKjam = dungC * 2;
																sb.append(",{\"type\" : \"" + 'H' + "\", ");
																sb.append("\"reward\" : \"" + getKjam + "\" , \"per\" : 5 } ");
															} else {
																getStone = dungC * 20;
																StatusLabels.getInstance().refreshKey();
																sb.append(",{\"type\" : \"" + 'S' + "\", ");
																sb.append("\"reward\" : \"" + getStone + "\" , \"per\" : 5 } ");
															}														
															sb.append(" ] }");
															// The reward dialog is created once on first claim
															// and reused; showReward gets the parsed JSON with
															// kind 'D'.
															JsonReader parser = new JsonReader();
															JsonValue params = parser.parse(sb.toString());
															rewardWindow.showReward('D', params, 0, 0, 0);
															rewardWindow.show(getStage(), null);
															rewardWindow.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-170, 500, 340);
														}else{
															MessagePanel popup = Pools.obtain(MessagePanel.class);
															popup.show(GameUtil.getBundle().get("error.time"));													
															getStage().addActor(popup);					
													        GameUtil.uiStage.add(popup);
														}											
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								}).start();
							} else {
								// Without a server connection nothing changes and only an error
								// popup is shown.
								MessagePanel popup = Pools.obtain(MessagePanel.class);
								popup.show(GameUtil.getBundle().get("error.connection"));						
								getStage().addActor(popup);					
						        GameUtil.uiStage.add(popup);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	else {						
						GameUtil.showBoardDialog(getStage(), 'R', listened, "", "", GameUtil.localize("confirm.msg15"));
					}
            }
            
        });
		
		// Countdown display, shown only while a run is in progress.
		timerGroup = new Table();
		timerGroup.setBackground(GameUtil.buildSolidTexture(250, 50, color));
		timerGroup.setBounds(525, 480, 230, 40);
		timerGroup.setVisible(false);
				
		Image timerIcon = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
		
		timerLabel = new Label("", GameUtil.getSkinStyleC());
		timerLabel.setAlignment(1);
		
		timerGroup.add(timerIcon).padRight(10);		
		timerGroup.add(timerLabel).width(100);
		
		addActor(timerGroup);
		
		// Example: level 21 gives nextLevel 22; at level 22 the panel is not built at all, which
		// leaves treasurePanel and its labels null, so later code null-checks treasurePanel.
		int level = SaveManager.getInstance().getDungeonMonsterLevel();
		int nextLevel = (level + 1 > maxStage) ? maxStage : level + 1;		
		if(level < maxStage) {
			
			treasurePanel = new Table();
			treasurePanel.setBackground(GameUtil.buildSolidTexture(250, 250, color));
			treasurePanel.setBounds(515, 270, 250, 250);
			// The level cannot be changed while a run is in progress, so the panel starts hidden.
			if (isInProgress()) {
				treasurePanel.setVisible(false);
			}
			JsonValue monster = levelTable.get(Integer.toString(level));
			JsonValue next = levelTable.get(Integer.toString(nextLevel));
			
			leftMonsterImage = new Image(GameUtil.getAtlas("treasure").findRegion(monster.getString("monster")));
			rightMonsterImage = new Image(GameUtil.getAtlas("treasure").findRegion(next.getString("monster")));
			Image arrow = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_A_arrow_right"));		
			
			treasurePanel.add(leftMonsterImage).width(60).height(60).padRight(30);
			treasurePanel.add(arrow).padRight(30);
			treasurePanel.add(rightMonsterImage).width(60).height(60);				
			treasurePanel.row();
			
			// "%,d" in Locale.KOREA groups thousands with commas, e.g. 12345 becomes "12,345".
			leftHpLabel = new Label(String.format(Locale.KOREA, "%,d", monster.getInt("hp")), GameUtil.getSkinStyleC());
			leftHpLabel.setAlignment(1);
			rightHpLabel = new Label(String.format(Locale.KOREA, "%,d", next.getInt("hp")), GameUtil.getSkinStyleC());
			rightHpLabel.setAlignment(1);
			Image heartIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Heart"));
			treasurePanel.add(leftHpLabel).width(60).padRight(30).padTop(3);		
			treasurePanel.add(heartIcon).width(30).height(30).padRight(30).padTop(3);				
			treasurePanel.add(rightHpLabel).width(60).padTop(3);				
			treasurePanel.row();
			
			Image goldIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
			leftGoldLabel = new Label(String.format(Locale.KOREA, "%,d", monster.getInt("gold")), GameUtil.getSkinStyleC());
			leftGoldLabel.setAlignment(1);
			rightGoldLabel = new Label(String.format(Locale.KOREA, "%,d", next.getInt("gold")), GameUtil.getSkinStyleC());
			rightGoldLabel.setAlignment(1);
			treasurePanel.add(leftGoldLabel).width(60).padRight(30).padTop(15);
			treasurePanel.add(goldIcon).width(30).height(30).padRight(30).padTop(15);
			treasurePanel.add(rightGoldLabel).width(60).padTop(15);
			treasurePanel.row();						
			
			
			Button changeButton = new Button(buttonStyle);
			treasurePanel.add(changeButton).width(110).height(75).colspan(3);
			Label label = new Label(GameUtil.localize("other.change"), GameUtil.getSkinStyleH());
			label.setAlignment(1);
			label.setBounds(0, 45, 110, 20);			
			Image jewelIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
			jewelIcon.setPosition(5, 10);
			buyLabel = new Label(String.format(Locale.KOREA, "%,d", monster.getInt("buy")), GameUtil.getSkinStyleC());
			buyLabel.setAlignment(1);
			buyLabel.setBounds(35, 10, 60, 30);
			changeButton.addActor(label);
			changeButton.addActor(jewelIcon);
			changeButton.addActor(buyLabel);
			addActor(treasurePanel);
			
			// The jewel balance comes from the save as text; the button is disabled when the
			// current level's buy cost exceeds it.
			long jewels = Long.parseLong(SaveManager.getInstance().getJewelText(false));		
			changeButton.setDisabled((monster.getInt("buy") > jewels || level >= maxStage)?true:false);
			
			// Runs from the confirmation dialog. It re-reads the stored level rather than the
			// constructor's copy, so repeated raises chain. It passes the current level's buy cost
			// to addJewel, stores level + 1 and refreshes both columns. Example: stage 20 shows 21
			// and 22; stage 21 shows 22 on both sides, and the button disables because 22 <
			// maxStage fails.
			final ChangeListener listener = new ChangeListener() {
				
	            @Override
	    		public void changed(ChangeEvent event, Actor actor) {
	            	try {
	            		int stage = SaveManager.getInstance().getDungeonMonsterLevel();
						int nextStage = stage + 1;
						
						if (nextStage <= maxStage) {
							JsonValue m = levelTable.get(Integer.toString(stage));
							SaveManager.getInstance().addJewel(false, m.getInt("buy"));							
							StatusLabels.getInstance().refreshDiamond();
							SaveManager.getInstance().setDungeonMonsterLevel(Integer.toString(nextStage));
							
							int bStage  = (nextStage + 1 > maxStage) ? nextStage : nextStage + 1;
							JsonValue l = levelTable.get(Integer.toString(nextStage));
							JsonValue r = levelTable.get(Integer.toString(bStage));
							
							leftMonsterImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("treasure").findRegion(l.getString("monster"))));
							rightMonsterImage.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("treasure").findRegion(r.getString("monster"))));
							leftHpLabel.setText(String.format(Locale.KOREA, "%,d", l.getInt("hp")));
							rightHpLabel.setText(String.format(Locale.KOREA, "%,d", r.getInt("hp")));
							leftGoldLabel.setText(String.format(Locale.KOREA, "%,d", l.getInt("gold")));
							rightGoldLabel.setText(String.format(Locale.KOREA, "%,d", r.getInt("gold")));
							buyLabel.setText(String.format(Locale.KOREA, "%,d", l.getInt("buy")));
							
							// Keeps an already built selection window in step with the new level's
							// monster.
							if(battleWindow != null) {
								battleWindow.addMonsterImage(null, l.j, l.getString("monster"));
							}						

							GameUtil.boardDialog.hide(null);
							long jewels = Long.parseLong(SaveManager.getInstance().getJewelText(false));
							if(l.getInt("buy") <= jewels && nextStage < maxStage) {
								changeButton.setDisabled(false);
							}else {
								changeButton.setDisabled(true);
							}
						}
						
	            	} catch (Exception e) {
						e.printStackTrace();
					}
	            	
	            }
	            
	        };
				
			// The click only opens a confirmation dialog with cost type "J" and the buy amount;
			// the level change itself lives in listener.
			changeButton.addListener(new ChangeListener() {
				
	            @Override
	    		public void changed(ChangeEvent event, Actor actor) {
	            	SoundManager.getInstance().playUiClick();
	            	
	            		int stage = SaveManager.getInstance().getDungeonMonsterLevel();
						JsonValue m = levelTable.get(Integer.toString(stage));
						GameUtil.showBoardDialog(getStage(), 'I', listener, "J", m.getString("buy"), GameUtil.localize("confirm.msg14"));
					
	            	
	            }
	            
	        });
		}		
		
		// Positions inside the hero group where slot 0 and slot 1 heroes stand.
		slot1X = 380;
		slot1Y = 390;

		slot2X = 380;
		slot2Y = 290;
		
		Table heroList = new Table();
		heroList.setBackground(GameUtil.buildSolidTexture(740, 90, color));
		heroList.setBounds(270, 115, 740, 90);
		addActor(heroList);
		
		heroPanel = new Table();
		
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		ScrollPane scroller = new ScrollPane(heroPanel, style);
		// Flick scrolling is off, so the hero strip does not scroll by dragging its content.
		scroller.setFlickScroll(false);
		scroller.setBounds(290, 95, 700, 130);		
		addActor(scroller);							
		
		JsonValue heroTable = SaveManager.getInstance().getHeroTable();
		
		try {			
			
			HashMap<String, String> addCondJ = new HashMap<>();
			// isCall is stored encrypted, so the filter compares against the encrypted "Y"; the
			// ordering lists heroes already in the dungeon first.
			addCondJ.put("isCall", "='" + CipherUtil.getInstance().encrypt("Y") + "'");			
			ResultSet heroTableJ = SaveManager.getInstance().queryHeroWithFilters(null, addCondJ, " order by isDungeon desc, sortData desc");
			while (heroTableJ.next()) {				
				// nameCache turns the database id into the hero code used by the JSON tables,
				// button names and the heroes map.
				String code = GameUtil.nameCache.get(heroTableJ.getString("id"));
				JsonValue heroJ = heroTable.get(code);				
				// Only heroType 'H' entries get a button and a unit.
				if(heroJ.getChar("heroType") != 'H') continue;
	
				// The level column is stored encrypted and must decrypt to an integer for
				// buildHeroStats.
				String levelJ = CipherUtil.getInstance().decrypt(heroTableJ.getString("level"));
	
				char gradeType = heroJ.getChar("gradeType");
				
				boolean isDungeon = (heroTableJ.getString("isDungeon").equals("Y"))?true:false;
								
				Button heroApp = new Button(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanel" + gradeType)));
				heroApp.setName("heroBtn_" + code);		
				Image heroUI = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + code));
				heroUI.setBounds(0, 3, 80, 80);
				heroApp.addActor(heroUI);
				
				heroPanel.add(heroApp).width(80).height(80).padRight(3);
				// Stats are computed from code and level, then copied onto a freshly created unit
				// that is set up for display in the hero group.
				Hero heroParam = SaveManager.getInstance().buildHeroStats(code, Integer.parseInt(levelJ));
				heroParam.offsetX = 0;
				Hero2 hero = GameUtil.createUnitByName(code, null, null, null);
				hero.copyStats(heroParam);
				hero.attackRecovery = 1;
				
				hero.skillTable = SaveManager.getInstance().getHeroTable().get(code).get("skill");			
				hero.initAnimations();	
				// Seeds done from the database so refreshState can reselect these heroes while a
				// run is active or finished.
				hero.done = isDungeon;
				hero.group = stage;
				hero.loadAnimations(0, 0, code, effects);
				heroes.put(code, hero);
				
				Label heroLabel = new Label(String.format(Locale.KOREA, "%,d",  hero.attackSpeedMs), GameUtil.getSkinStyleC());
				heroLabel.setAlignment(1);
				heroLabel.setBounds(0, 5, 80, 15);
				heroApp.addActor(heroLabel);
				
				heroApp.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SoundManager.getInstance().playUiClick2();
						// Toggles selection. A selected hero leaves its slot, its check mark and
						// the hero group; otherwise it takes a free slot, or an error shows when
						// both are full. The selection is saved after every click.
						String key = code;
						if (isSelected(key)) {
							for (int i = 0; i < selectedHeroes.length; i++) {
								if (selectedHeroes[i] != null && selectedHeroes[i].getName().equals(key)) {
									stage.removeActor(selectedHeroes[i]);
									Button btn = findActor("heroBtn_" + key);
									if (btn != null) {
										Actor ui = btn.findActor("hero" + (i + 1) + "Check");
										if(ui != null) {
											ui.remove();
										}																			
									}    	    				
									// setHeroCheck finds the check by its hero-code name, frees it
									// and clears done.
									setHeroCheck(code, false);
									selectedHeroes[i] = null;
								}
							}
						} else {
							if (selectedHeroes[0] == null || selectedHeroes[1] == null) {
								selectHero(key);
							} else {
								MessagePanel popup = Pools.obtain(MessagePanel.class);
								popup.show(GameUtil.getBundle().get("error.select"));										
								getStage().addActor(popup);					
						        GameUtil.uiStage.add(popup);
							}
						}
						SaveManager.getInstance().saveDungeonHeroes(selectedHeroes);
					}
					
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Names start empty, which setHeroCheck reads as a free check mark.
		selectCheckSlots[0] = new Image(GameUtil.getAtlas("icon").findRegion("Check_icon_mint"));
		selectCheckSlots[0].setName("");		
		selectCheckSlots[1] = new Image(GameUtil.getAtlas("icon").findRegion("Check_icon_mint"));
		selectCheckSlots[1].setName("");		
            
	}
	
	/**
	 * Clears the in-memory run (monster, timer, effects, start time), unlocks the hero list and
	 * writes isDungeon "N" for each selected hero. The selection and the stored play fields are
	 * left alone; callers clear "time" or "finish" themselves. updateHeroColumn failures surface
	 * as SqlException.
	 */
	public void resetDungeon() throws SqlException {
		dungeonActive = false;
		
		battleBar.remove();
		timerGroup.setVisible(false);
		startTime = 0;
		monsterName = "";
		monsterHp = 0;
		if(treasurePanel != null){
			treasurePanel.setVisible(true);
		}
		heroPanel.setTouchable(Touchable.enabled);		
		
		// Iterates from the end so removeIndex never shifts an entry still to be visited.
		for (int i = effects.size; --i >= 0;) {
			Monster effect = effects.get(i);			
			effects.removeIndex(i);
		}
		
		for (int i = 0; i < selectedHeroes.length; i++) {
			if(selectedHeroes[i] != null){
				// textCache turns the hero code back into the id that updateHeroColumn expects.
				String id = GameUtil.textCache.get(selectedHeroes[i].getName());
				SaveManager.getInstance().updateHeroColumn("isDungeon", "N", id);
			}
		}
	}
	
	/**
	 * Rebuilds screen state from the stored play fields. In progress: load start time and monster,
	 * lock the hero list and hide the level panel. Finished: lock the list. Idle: unlock it. It
	 * then restores the selection and timeLimit; "type" must parse as an integer index. With a
	 * known currentTime it updates the button and timer directly; otherwise it asks the server.
	 */
	public void refreshState() {
		final String time = SaveManager.getInstance().getDungeonPlayField("time");
		final String level = SaveManager.getInstance().getDungeonPlayField("level");
		final String dunge = SaveManager.getInstance().getDungeonPlayField("type");
		final String finish = SaveManager.getInstance().getDungeonPlayField("finish");
		boolean finish2 = false;
		if (isInProgress()) {
			dungeonActive = true;
			startTime = Long.parseLong(time);
			JsonValue select = levelTable.get(level);
		
			monsterName = select.getString("monster");
			monsterHp = select.getInt("hp");
			
			heroPanel.setTouchable(Touchable.disabled);
			if(treasurePanel != null){
				treasurePanel.setVisible(false);
			}
			
		}else {
			monsterName = "";
			monsterHp = 0;
			if("Y".equals(SaveManager.getInstance().getDungeonPlayField("finish"))){
				heroPanel.setTouchable(Touchable.disabled);
				finish2 = true;
			}else{
				heroPanel.setTouchable(Touchable.enabled);
			}		
		}		
		
		// Idle runs restore the saved selection from SaveManager; active or finished runs restore
		// the heroes whose done flag was set from isDungeon.
		for (Hero2 hero : heroes.values()) {
			if (!dungeonActive && !finish2) {
				if (SaveManager.getInstance().isInDungeonHero(hero.getName())) {
					selectHero(hero.getName());
				}
			}else if(hero.done){
				selectHero(hero.getName());
			}
		}
		
		timeLimit = GameUtil.boostDurations[Integer.parseInt(dunge)];
		
		if(currentTime > 0) {
			fightButton.setVisible(true);
			// With startTime 0 this is the full clock in seconds, so an idle screen always counts
			// as past the limit.
			long minuted = (currentTime - startTime) / 1000;			
			
			if(dungeonActive){
				fightButton.setDisabled(false);
				timerGroup.setVisible(true);
				if(minuted < timeLimit && monsterName.length() > 0 && monsterHp > 0){					
					showBattleBar();
				}
			}else{
				timerGroup.setVisible(false);				
				fightButton.setDisabled(false);
				if(minuted >= timeLimit && finish.equals("Y")){
					timeLabel.setText(GameUtil.localize("other.dungeon05"));
				}
			}
			// The monster bar and timer follow whether a monster is loaded for the run.
			if(monsterName.length() > 0 && monsterHp > 0){
				showBattleBar();
				timerGroup.setVisible(true);
			}else{
				timerGroup.setVisible(false);
			}
		} else {
			if (GameUtil.serverClient.isConnected()) {
				final MessagePopup messageDlg = GameUtil.getMessageDialog();
				messageDlg.showMessage(GameUtil.localize("other.wait"));						
				// The waiting dialog and server request need a stage; a detached screen skips the
				// request and leaves the fight button hidden.
				if (getStage() != null) {
					getStage().addActor(messageDlg);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final String serverTime = GameUtil.serverClient.requestTime();
								GameUtil.syncServerTime(serverTime);
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {										
										if (GameUtil.messageDialog != null)
											GameUtil.messageDialog.dismiss();
										if (serverTime == null) return;
										long time = Long.parseLong(serverTime);
										fightButton.setVisible(true);
										// The server reply becomes the clock that draw advances
										// from here on.
										currentTime = time;
										long minuted = (currentTime - startTime) / 1000;	
										if(dungeonActive){
											fightButton.setDisabled(false);
											timerGroup.setVisible(true);
											if(minuted < timeLimit && monsterName.length() > 0 && monsterHp > 0){					
												showBattleBar();
											}
										}else{
											timerGroup.setVisible(false);				
											fightButton.setDisabled(false);
											if(minuted >= timeLimit && finish.equals("Y")){
												timeLabel.setText(GameUtil.localize("other.dungeon05"));
											}
										}
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}).start();
				}
			} else {
				MessagePanel popup = Pools.obtain(MessagePanel.class);
				popup.show(GameUtil.getBundle().get("error.connection"));						
				// The popup is added to this table, since getStage may be null here.
				addActor(popup);					
		        if(GameUtil.uiStage!=null)GameUtil.uiStage.add(popup);
			}
		}
		
	}
	
	/**
	 * Checking attaches the first free check image to the hero's button and sets done; unchecking
	 * frees the image named after the code and clears done. The button and the heroes entry must
	 * exist for code. With both images in use, a check request changes nothing.
	 */
	public void setHeroCheck(String code, boolean isCheck) {
		Button btn = findActor("heroBtn_" + code);
		
		for (int i = 0; i < selectCheckSlots.length; i++) {
			Image slot = selectCheckSlots[i];
			String id = slot.getName();			
			if (isCheck) {				
				if (id.equals("")) {
					slot.setName(code);
					slot.setPosition(15, 10);
					btn.addActor(slot);
					heroes.get(code).done = true;
					break;
				}
			} else {
				if (id.equals(code)) {
					slot.remove();
					slot.setName("");
					heroes.get(code).done = false;
					break;
				}
			}
		}
		
	}

	/**
	 * Unknown codes are ignored. A hero already selected, or arriving when both slots are full,
	 * keeps its slot state but is still added to the hero group.
	 */
	public void selectHero(String code){
		Hero2 hero = heroes.get(code);		
		if (hero == null || selectedHeroes.length > 2) return;
		
		if (!isSelected(code)) {
			if (selectedHeroes[0] == null) {				
				hero.setPosition(slot1X, slot1Y);
				selectedHeroes[0] = hero;							
				setHeroCheck(code, true);
			} else if (selectedHeroes[1] == null) {			
				hero.setPosition(slot2X, slot2Y);
				selectedHeroes[1] = hero;				
				setHeroCheck(code, true);
			}
		}
		stage.addActor(hero);
	}
	
	/**
	 * Detaches the hero group; the close icon calls this before removing this table itself.
	 */
	public void closeWindow() {
		stage.remove();
		mainPanel.P1(false);
	}
	
	/**
	 * A syncTime failure is printed, and refreshState still runs and falls back to a server
	 * request while currentTime stays 0. The monster bar is re-added when effects still holds
	 * entries.
	 */
	public void show() {
		SoundManager.getInstance().playUiClick();
		try {
			syncTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		refreshState();
		if(effects.size > 0)stage.addActor(battleBar);
	}

	/**
	 * A run counts as in progress when the stored time is non-empty and finish is not "Y"; both
	 * fields must come back non-null.
	 */
	public boolean isInProgress() {
		String time = SaveManager.getInstance().getDungeonPlayField("time");		
		if(!SaveManager.getInstance().getDungeonPlayField("finish").equals("Y")
				&& !time.equals("")) {
			return true;
		}
		return false;		
	}
	
	public boolean isSelected(String code) {		
		for (int i = 0; i < selectedHeroes.length; i++) {
			if (selectedHeroes[i] != null && selectedHeroes[i].getName().equals(code)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Re-arms the monster from monsterName and monsterHp and resets the respawn flags, so draw
	 * starts a fresh two-second cycle after the next defeat.
	 */
	public void showBattleBar() {		
		battleBar.setUp(820, 330, monsterSprite.findRegion(monsterName), monsterTable.get(monsterName), monsterHp, 0, 0, 1,'D',null, null, null);
		battleBar.animState = 'T';
		battleBar.group = stage;
		battleBar.done = true;
		battleStarted = false;
		monsterDefeated = false;
		battleTimer = 0;
		((Array) effects).add(battleBar);
		
		stage.addActor(battleBar);
	}
	
	/**
	 * When both login times are known this needs only hasServerTime; when either is missing it
	 * also needs currentTime > 0. It sets currentTime = first + (now - last). Example: first
	 * 1,000,000, last 500,000, now 560,000 gives 1,060,000. refreshTimer is set to 1 so the next
	 * draw ticks and refreshes the label at once.
	 */
	public void syncTime() throws BadPaddingException, IllegalBlockSizeException {
		if((GameUtil.firstLoginTime == null || GameUtil.lastLoginTime == null)? (currentTime > 0 && GameUtil.hasServerTime()) : GameUtil.hasServerTime()) {
			refreshTimer = 1.0f;
			long last = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
			long first = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
			long now = TimeUtils.millis();
			currentTime = first + (now - last);
		}
	}
	
	/**
	 * battleTimer counts seconds since the monster was defeated; refreshTimer collects frame time
	 * until a full second passes.
	 */
	private float battleTimer = 0, refreshTimer = 0;
	private boolean monsterDefeated = false, battleStarted = false;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(currentTime > 0 && startTime > 0) {
			// Each accumulated second adds 1000 ms to currentTime, so the clock keeps running
			// without asking the server again.
			refreshTimer += Gdx.graphics.getDeltaTime();
			if(refreshTimer >= 1.0f) {
				refreshTimer = 0;
				currentTime += 1000;
				long minuted = (currentTime - startTime) / 1000;
				
				// Past the limit the run ends here: startTime 0 stops the countdown, the monster
				// is cleared, finish is stored as "Y" and the fight button is enabled for
				// claiming.
				if (minuted > timeLimit) {
					startTime = 0;
					try {
						battleBar.remove();
						for (int i = effects.size; --i >= 0;) {
							Monster effect = effects.get(i);			
							effects.removeIndex(i);
						}
						dungeonActive = false;
						timerGroup.setVisible(false);
						if(treasurePanel != null){
							treasurePanel.setVisible(true);
						}
						heroPanel.setTouchable(Touchable.disabled);
						
						if(!"Y".equals(SaveManager.getInstance().getDungeonPlayField("finish"))){
							SaveManager.getInstance().setDungeonPlayFinish("Y");
							fightButton.setDisabled(false);
						}					
						timeLabel.setText(GameUtil.localize("other.dungeon05"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// Remaining seconds split into hours, minutes and seconds. Example: 3,725 left
				// gives 1 h, 2 min, 5 s, shown as "01:02:05".
				long hours = ((timeLimit - minuted) / 3600);
				long minute = ((timeLimit - minuted) % 3600) / 60;
				long seconds = ((timeLimit - minuted) % 3600) % 60;
				String text = "" + Long.toString(hours); 
				String text2 = "" + Long.toString(minute); 
				String text3 = "" + Long.toString(seconds);
				if(hours < 10) text = "0" + text;
				if(minute < 10) text2 = "0" + text2;
				if(seconds < 10) text3 = "0" + text3;
				text = text + ":" + text2 + ":" + text3;
				
				timerLabel.setText(text);
			}
		}
		if(dungeonActive){
			// A monster whose wakeCooldown has run out counts as defeated; two seconds later
			// showBattleBar spawns it again and resets the flags, so the cycle repeats.
			if(battleBar.wakeCooldown <= 0 && !monsterDefeated) {
				monsterDefeated = true;
			}
			if(monsterDefeated) {
				battleTimer += Gdx.graphics.getDeltaTime();
				float battleTime = 2;
				if(battleTimer >= battleTime) {
					if(!battleStarted) {
						battleStarted = true;
						showBattleBar();
					}
				}
			}
		}
		
		com.badlogic.gdx.utils.SnapshotArray<com.badlogic.gdx.scenes.scene2d.Actor> children = stage.getChildren();
		// Depth sort of the hero group so heroes standing lower are drawn on top.
		Sort.instance().sort(children, depthComparator);		
		
		com.badlogic.gdx.utils.Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = stage.getChildren();
		// Backward iteration, because remove drops the actor from this same list.
		for (int i = actors.size; --i >= 0;) {
			com.badlogic.gdx.scenes.scene2d.Actor actor = actors.get(i);
			if (actor instanceof BaseSkill) {
				BaseSkill skill = ((BaseSkill) actor);
				if (skill.getX() >= 900) { // 우측끝 체크
					skill.finished = true;
					skill.remove();
				}
			}
		}
		
		// Dead monsters are dropped from effects; iterating backward keeps removeIndex from
		// skipping entries.
		for (int i = effects.size; --i >= 0;) {
			Monster effect = effects.get(i);
			if (effect.dead) {
				effects.removeIndex(i);
			}
		}
		
		if(GameUtil.uiStage != null) {			
			for (int i = GameUtil.uiStage.size; --i >= 0;) {
				// Every uiStage entry is treated as Finishable. Finished entries go back to their
				// pool and are removed from this table (only if they are its child) and from the
				// list.
				Finishable actor = (Finishable) GameUtil.uiStage.get(i);
				if(actor.isFinished()){
					Pools.free(actor);
					if (actor instanceof Actor) {
						removeActor((Actor) actor);
					}								
					GameUtil.uiStage.removeIndex(i);
				}
			}
		}
		
	}
	
	/**
	 * Orders heroes by bounds.y, higher first, so lower heroes come later in the child list and
	 * are drawn in front. Any pair that is not two heroes, or where a hero has no bounds, compares
	 * as equal.
	 */
	public class PowerComparator implements Comparator<com.badlogic.gdx.scenes.scene2d.Actor> {
		@Override
		public int compare (com.badlogic.gdx.scenes.scene2d.Actor o1, com.badlogic.gdx.scenes.scene2d.Actor o2) {
			if (o1 instanceof Hero && o2 instanceof Hero) {
				Hero a = (Hero)o1;
				Hero b = (Hero)o2;
				if(a.bounds != null && b.bounds != null) {
					if (a.bounds.y < b.bounds.y) 
						return 1;
					if (a.bounds.y > b.bounds.y) 
						return -1;
				}
			}
			return 0;
		}
	}

	// Name TownScreen calls refreshState by after closing the panel
	public void resetState() {
		refreshState();
	}
}
