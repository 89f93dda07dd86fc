/*
 * Builds and runs a three-tab popup for choosing what to play: wave defence, a scrollable list of
 * raid cards, and infinite rounds. onOpen builds the three panels, which sit on top of each other,
 * and shows one of them according to the stored "playTab" preference. onEnter reads the encrypted
 * first-login time into raidStartMillis and, when it is positive, starts the local clock and
 * checks the daily reset. After that, update advances serverTime by one second per real second and
 * uses it to drive the raid cooldown labels, the daily countdown and the two tab alert icons.
 * Listeners created in the builders keep reading and writing the shared fields: the raid maps,
 * maxClearedWave, serverTime, lastResetTime, couponLabel and nowFinishButton.
 */
package app.reward;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import app.data.DialogMap;
import app.data.JsonParser;
import app.data.MonsterData;
import com.badlogic.gdx.utils.Pools;
import app.core.Game;
import app.db.ResultSet;
import app.db.SqlException;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.graphics.Color;
import app.level.LevelSlider;
import app.monster2.PaddedImage;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.ShopPanel;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.Gdx;
import app.render.AssetType;
import app.render.SpriteBatch;
import app.render.TextureRegion;
import app.scene.ClickListener;
import app.scene.ClickListener2;
import app.scene.TextureDrawable;
import app.scene2.Actor;
import app.scene2.Event;
import app.scene2.InputEvent;
import app.scene2.InputListener;
import app.scene2.Stage;
import app.scene2.Stage2;
import app.stage.BattleStage;
import app.stage.RoundScreen2;
import com.badlogic.gdx.math.MathUtils;
import app.widgets.Button;
import app.widgets.Button2;
import app.widgets.ButtonGroup;
import app.widgets.CheckBox;
import app.widgets.Group;
import app.widgets.Image;
import app.widgets.Label;
import app.widgets.ProgressBar;
import app.widgets.ScrollPane;
import app.widgets.Table;
import app.widgets.WaveSlider;
import game.ui.MessagePanel;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Gets its root table, tab group, stage and close button from ChatWindowBase, and every widget
 * built here is attached to those containers.
 */
public class StageSelectScreen extends ChatWindowBase {
	/**
	 * Text button style shared by the wave, infinite and raid builders; onOpen assigns it before
	 * it calls any of them.
	 */
	Button2.ButtonStyle textButtonStyle;
	/**
	 * Style of each raid card's timed play button.
	 */
	Button.ButtonStyle stageButtonStyle;
	/**
	 * Style of each raid card's "now play" button, which uses the item-frame art.
	 */
	Button.ButtonStyle itemFrameStyle;
	/**
	 * Translucent bar style for the raid level sliders, built in onOpen before the raid cards are
	 * created.
	 */
	private ProgressBar.ProgressBarStyle sliderStyle;
	/**
	 * Background of every reward cell on a raid card; it must be set before buildRaidPanel runs.
	 */
	TextureDrawable titleImage;
	/**
	 * Coin-board style of the raid reward button.
	 */
	Button2.ButtonStyle coinButtonStyle;

	ScrollPane raidScrollPanel;
	Table infinitePanel;
	public RewardInfoScreen itemListDialog;
	public RewardDialog rewardDialog;
	/**
	 * Created in onOpen; onEnter and setWaveProgress dereference it, so both expect onOpen to have
	 * run first.
	 */
	Button2 playDefenceTab;
	public Button2 playBossTab;
	public Button2 playInfiniteTab;

	/**
	 * Enabled or disabled by the daily reset, the coupon refill and its own click handler,
	 * depending on the remaining entry count.
	 */
	private Button2 nowFinishButton;
	// ui components
	Image rewardIcon;
	/**
	 * Sits on the defence claim button and is visible only while that button is enabled.
	 */
	Image alertIcon;
	Label rewardLabel;
	/**
	 * Highest cleared defence wave, read once in the constructor. It caps the wave slider, gates
	 * reward claims, locks raid cards below their limitWave and covers the infinite score area
	 * below wave 60.
	 */
	int maxClearedWave = 1;
	/**
	 * Shows the time left until the next daily reset as hh:mm:ss; update rewrites it every tick.
	 */
	private Label countdownLabel = null;
	/**
	 * Shows the remaining infinite entries as "( n / 8 )"; the reset, refill and finish paths each
	 * rewrite it.
	 */
	private Label couponLabel = null;
	/**
	 * Reused by the claim handler to assemble a one-reward JSON string; it is cleared before each
	 * use.
	 */
	StringBuffer clearRewardBuffer = new StringBuffer();
	JsonParser jsonParser = new JsonParser();
	private ShopPanel rankPanel = null;
	private Image defenceAlertIconA = null;
	private Image defenceAlertIconB = null;
	boolean refreshing = false;
	/**
	 * Decrypted clear score of each round row, stored in query order; a round button uses the
	 * previous slot as the score to beat.
	 */
	private String[] rankScores = new String[25];
	/**
	 * Translucent black used as the background of every raid card.
	 */
	Color dimColor = new Color(0, 0, 0, 0.3f);
	/**
	 * Maps each unlocked raid's play button to its cooldown in seconds; update iterates this map
	 * every tick.
	 */
	Map<Button, Integer> raidButtonTimers = new HashMap<>(); // btn->cycle
	/**
	 * Keyed by raid id; true when the exp for the level currently shown has reached limitExp,
	 * which allows the now-play button.
	 */
	Map<String, Boolean> raidCompleteFlags = new HashMap<>();// raidId, exp full flag
	/**
	 * Keyed by raid id; the last clear time in milliseconds, where 0 means never cleared.
	 */
	Map<String, Long> raidClearTimes = new HashMap<>();// raidId, clear time
	/**
	 * Decrypted first-login time. While it is 0, update and refreshServerTime do no timer work.
	 */
	long raidStartMillis = 0;
	/**
	 * Wall-clock time of the last one-second tick. onEnter sets it to 0 so that the next update
	 * ticks at once.
	 */
	long lastTickMillis = 0;
	/**
	 * Clock in milliseconds, advanced locally by 1000 per tick.
	 */
	long serverTime = 0;
	private final int SECONDS_PER_DAY = 86400;
	/**
	 * Time of the last infinite-mode daily reset; the countdown measures from this value.
	 */
	private long lastResetTime = 0;
	/**
	 * Set when update first sees a full day elapsed, so checkDailyReset is started at most once
	 * while the flag stays set.
	 */
	private boolean resetPending = false;
	/**
	 * True when at least one raid button finished its cooldown on the last tick; it drives the
	 * alert icon on the boss tab.
	 */
	boolean cooldownActive = false;
	boolean initialized = false;
	Game screenManager;
	/**
	 * Open dialogs by name; the claim handler looks up "heroDetailDialog" and "heroBookDialog"
	 * here to refresh them.
	 */
	private util.core.DialogMap<String, ChatWindowBase> screenMap;
	/**
	 * Wave reward rows keyed by the wave number as a string.
	 */
	private MonsterData waveTable;// grow
	
	/**
	 * Reads the cleared wave and the wave table here because buildWavePanel and buildRaidPanel,
	 * both called later from onOpen, depend on them.
	 */
	public StageSelectScreen(String title, DialogConfig config, Game screenManager, util.core.DialogMap<String, ChatWindowBase> dialogs) {
		super(title, config);
		this.screenManager = screenManager;
		this.screenMap = dialogs;
		this.addCloseButton(650, -40);
		this.setAsPopup(true);
		this.setModal(false);
		this.setFadeOutEnabled(false);
		// ready wave data
		this.maxClearedWave = SaveManager.getInstance().getDefenceLastClearWave();
		this.waveTable = SaveManager.getInstance().getQuestTable().getTable("growWave");
	}
	
	/**
	 * Runs each time the screen is entered. It refreshes the shop buttons, then chooses a path by
	 * GameUtil.firstLoginTime. With no login time the clock is zeroed, so update skips all timer
	 * work, and the defence tab is forced on. Otherwise the decrypted time goes to
	 * raidStartMillis, but only when GameUtil.hasServerTime, and a positive value starts the clock
	 * and checks the reset. Exceptions are printed, and whatever group super.onEnter produced is
	 * still returned.
	 */
	@Override
	public Group onEnter(Stage stage, Event event) {
		if (rankPanel != null) rankPanel.refreshButtons();
		refreshing = false;
		
		if (GameUtil.firstLoginTime == null) {
			this.raidStartMillis = 0;
			this.serverTime = 0;
			Group group = (Group) super.onEnter(stage, event);
			// 탭변경
			if (!this.playDefenceTab.isChecked()) {
				this.playDefenceTab.setChecked(true);
			}
			
			return group;
		} else {
			Group group = null;
			try {
				if (GameUtil.hasServerTime()) {
					// A decrypt or parse failure throws here and skips everything up to the catch,
					// leaving serverTime as it was.
					raidStartMillis = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
				}
				group = (Group) super.onEnter(stage, event);
				// 초기화
				if (raidStartMillis > 0) {
					refreshServerTime();
					checkDailyReset();
				} else {
					this.serverTime = 0;
					if (!this.playDefenceTab.isChecked()) {
						this.playDefenceTab.setChecked(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With lastTickMillis at 0, currentTimeMillis minus 0 exceeds one second, so the first
			// update after entering ticks immediately.
			this.lastTickMillis = 0;
			return group;
		}
	}
	
	/**
	 * Builds all widgets. The styles come first because the panel builders read textButtonStyle,
	 * sliderStyle, coinButtonStyle and titleImage. The three panels are then stacked in rootLayer,
	 * the tab buttons are wired to toggle their visibility, and the saved tab is restored.
	 */
	@Override
	public void onOpen() {
		super.onOpen();
		Button2.ButtonStyle style = new Button2.ButtonStyle();
		this.textButtonStyle = style;
		style.font = Assets.defaultFont;
		style.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		style.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		style.disabled = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		
		Button.ButtonStyle style2 = new Button.ButtonStyle();
		this.stageButtonStyle = style2;
		style2.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		style2.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		style2.disabled = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		
		style2 = new Button.ButtonStyle();
		this.itemFrameStyle = style2;
		style2.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_frame")));
		style2.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_frame_over")));
		style2.disabled = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_frame_dim")));
		
		// progress bar style
		Color color = new Color(0.2f, 0.45f, 0.85f, 0.5f);
		// The raid level sliders use this style, so it must exist before the raid loop below.
		this.sliderStyle = new ProgressBar.ProgressBarStyle();
		this.sliderStyle.background = GameUtil.buildSolidTexture(130, 20, color);
		this.sliderStyle.background.setMinHeight(20);
		this.sliderStyle.background.setMinWidth(0);
		// scroll style
		ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle();

		// root
		Table rootLayer = new Table();

		// defence
		Table defencePanel = this.buildWavePanel();
		defencePanel.setPosition(0, 0);
		defencePanel.setWidth(700);
		defencePanel.setHeight(550);
		// create ui component
		int infiniteCnt = 0;
		// The infinite04 castle level gives a cooldown reduction that is passed into every raid
		// card. If no row is found or an error occurs, the reduction stays 0.
		try {
			// The id column is stored encrypted, so the key is encrypted before comparison and the
			// level is decrypted after reading.
			ResultSet result = SaveManager.getInstance().query("castle", "id,level", "id='" + CipherUtil.getInstance().encrypt("infinite04") + "'");
			if (result.next()) {
				int level = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("level")));
				MonsterData data = SaveManager.getInstance().getInfiniteTable().getTable("infinite04");
				data = data.getTable("levelTbl").getRow(level);
				// A level with no row in levelTbl leaves the reduction at 0.
				if (data != null) {
					infiniteCnt = data.getInt("data");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This style and titleImage are both read inside buildRaidPanel, so they must be assigned
		// before the raid loop.
		this.coinButtonStyle = new Button2.ButtonStyle();
		this.coinButtonStyle.font = Assets.defaultFont;
		this.coinButtonStyle.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("COIN_UI_board")));
		this.titleImage = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_explanation")));

		// raid
		Table table = new Table();
		table.defaults().space(10);
		this.raidScrollPanel = new ScrollPane(table, paneStyle);
		this.raidScrollPanel.setBounds(10, 0, 680, 490);
		MonsterData data = SaveManager.getInstance().getDwarfTable().getTable("raidTbl");
		MonsterData.DataRecordIterator iter = data.iterator();
		// Each raidTbl row becomes a 670x240 cell holding the card from buildRaidPanel, added one
		// per table row.
		while (iter.hasNext()) {
			// create cell
			table.add(this.buildRaidPanel(iter.next(), infiniteCnt)).width(670).height(240).padTop(2).center().padTop(10).row();
		}

		this.infinitePanel = this.buildInfinitePanel();
		this.infinitePanel.setBounds(15, 0, 670, 490);
		// set ui
		rootLayer.addActor(defencePanel);
		rootLayer.addActor(this.raidScrollPanel);
		rootLayer.addActor(this.infinitePanel);
		
		// add ui
		this.getRootTable().add(rootLayer).width(700).height(540).padTop(5);
		// load tab assets
		style = new Button2.ButtonStyle();
		style.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab1")));
		style.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab2")));
		// With checked set to the down art, the selected tab keeps looking pressed.
		style.checked = style.down;
		style.font = Assets.defaultFont;
		this.playDefenceTab = new Button2(GameUtil.getBundle().get("other.playDefence"), style);
		this.playBossTab = new Button2(GameUtil.getBundle().get("other.playBoss"), style);
		this.playInfiniteTab = new Button2(GameUtil.getBundle().get("other.playInfinite"), style);

		this.playDefenceTab.setPosition(28, -68);
		this.playBossTab.setPosition(150, -68);
		this.playInfiniteTab.setPosition(272, -68);
		
		// add tab group
		this.getTabGroup().addActor(this.playDefenceTab);
		this.getTabGroup().addActor(this.playBossTab);
		this.getTabGroup().addActor(this.playInfiniteTab);
		
		// add alert icons
		this.defenceAlertIconA = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Exclamation-mark_Yellow"));
		this.defenceAlertIconA.setPosition(97, 8);
		this.defenceAlertIconA.setVisible(false);
		this.playBossTab.addActor(defenceAlertIconA);
		this.defenceAlertIconB = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Exclamation-mark_Yellow"));
		this.defenceAlertIconB.setPosition(97, 8);
		this.defenceAlertIconB.setVisible(false);
		this.playInfiniteTab.addActor(defenceAlertIconB);
		
		// assign tab group
		ButtonGroup group = new ButtonGroup();
		// Min and max check count of 1 keep exactly one tab checked, so clicking the checked tab
		// cannot clear it.
		group.setMaxCheckCount(1);
		group.setMinCheckCount(1);
		group.add(this.playDefenceTab);
		group.add(this.playBossTab);
		group.add(this.playInfiniteTab);
		
		// add tab listener
		ClickListener tabListener = new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				// The handler returns unless the clicked tab ended up checked. The chosen tab is
				// stored as 1, 2 or 3 under "playTab".
				if (!((Button2) event.getTarget()).isChecked()) return;

				SoundManager.getInstance().playUiClick2();
				int value = 0; 
				if (playDefenceTab.isChecked()) {
					value = 1;
					defencePanel.setVisible(true);
					raidScrollPanel.setVisible(false);
					infinitePanel.setVisible(false);
				} else if (playBossTab.isChecked()) {
					value = 2;
					defencePanel.setVisible(false);
					raidScrollPanel.setVisible(true);
					infinitePanel.setVisible(false);
				} else if (playInfiniteTab.isChecked()) {
					value = 3;
					defencePanel.setVisible(false);
					raidScrollPanel.setVisible(false);
					infinitePanel.setVisible(true);
				} else {
					return;
				}
				SaveManager.getInstance().setPrefInt("playTab", value);
			}
		};
		
		this.playDefenceTab.addListener(tabListener);
		this.playBossTab.addListener(tabListener);
		this.playInfiniteTab.addListener(tabListener);
		
		// Only 2 and 3 select the raid and infinite panels; any other stored value falls back to
		// defence.
		int selectTab = SaveManager.getInstance().getPositiveIntPref("playTab");
		if (selectTab == 2) {
			this.playBossTab.setChecked(true);
			defencePanel.setVisible(false);
			raidScrollPanel.setVisible(true);
			infinitePanel.setVisible(false);
		} else if (selectTab == 3) {
			this.playInfiniteTab.setChecked(true);
			defencePanel.setVisible(false);
			raidScrollPanel.setVisible(false);
			infinitePanel.setVisible(true);
		} else {
			this.playDefenceTab.setChecked(true);
			defencePanel.setVisible(true);
			raidScrollPanel.setVisible(false);
			infinitePanel.setVisible(false);
		}
	}
	
	@Override
	public void onClose() {
		super.onClose();
	}
	
	/**
	 * Resets the infinite daily count once at least SECONDS_PER_DAY seconds separate serverTime
	 * from the stored reset time. It does nothing until both clocks are positive. When no reset
	 * time is stored yet, it saves one first. For example, a gap of 90,000,000 ms is 90,000 s,
	 * which is at least 86,400, so the server-time path runs. When the server client is not ready,
	 * a connection error is shown instead.
	 */
	public void checkDailyReset() throws BadPaddingException, IllegalBlockSizeException, SqlException {
		if (serverTime <= 0 || raidStartMillis <= 0) return;
		lastResetTime = SaveManager.getInstance().getInfiniteTime();
		
		if (lastResetTime <= 0) {
			// The stored reset time is derived from serverTime with a yyyy-MM-dd pattern and is
			// saved only if isValidTimestamp accepts it.
			lastResetTime = GameUtil.formatAndParseDate(serverTime, "yyyy-MM-dd");
			if (!GameUtil.isValidTimestamp(lastResetTime)) return;

			SaveManager.getInstance().setInfiniteTime(lastResetTime);
		}
		long elapsedSinceReset = (serverTime - lastResetTime) / 1000;
		
		// a day has passed: sync with the server time
		if (elapsedSinceReset >= SECONDS_PER_DAY) {
			if (!GameUtil.serverClient.isReady()) {
				// The pooled message panel is added to this stage and, when present, to
				// GameUtil.uiStage as well.
				MessagePanel panel = Pools.obtain(MessagePanel.class);
				panel.show(GameUtil.getBundle().get("error.connection"));
				this.getStage().addActor(panel);
				if (GameUtil.uiStage != null) {
					GameUtil.uiStage.add(panel);	
				}
				return;
			}
			
			// The time request runs off the UI thread, and the result is posted back through
			// Gdx.app so widgets are only touched on the render thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String timeStr = GameUtil.serverClient.requestTime();
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// The message dialog is dismissed before the null check, so it
								// closes even when the request returned nothing.
								if (GameUtil.messageDialog != null) GameUtil.messageDialog.dismiss();
								if (timeStr == null) return;

								// The fetched time is synced into GameUtil before it is parsed and
								// validated here.
								GameUtil.syncServerTime(timeStr);
								try {
									// reset
									long timeNumber = Long.parseLong(timeStr);
									if (!GameUtil.isValidTimestamp(timeNumber)) return;

									// serverTime is reloaded from the decrypted
									// GameUtil.firstLoginTime, and the fetched time is stored in
									// raidStartMillis.
									serverTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
									raidStartMillis = timeNumber;
									long elapsedSinceReset = (timeNumber - SaveManager.getInstance().getInfiniteTime()) / 1000;
									// The day is checked again against the fetched time, so the
									// reset runs only if the server's time also shows a full day
									// since the saved reset.
									if (elapsedSinceReset >= SECONDS_PER_DAY) {
										lastResetTime = GameUtil.formatAndParseDate(serverTime, "yyyy-MM-dd");
										SaveManager.getInstance().resetInfiniteDay(lastResetTime);
										// couponLabel and nowFinishButton exist only after
										// buildInfinitePanel has run, which onOpen does.
										couponLabel.setText("( " + SaveManager.getInstance().getInfiniteCnt() + " / 8 )");
										nowFinishButton.setDisabled(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Builds the defence tab. A header shows the next claimable clear reward with a claim button,
	 * and below it are a wave slider with step buttons, a play button and two option check boxes.
	 * getGrowWaveReward gives the next wave whose reward is unclaimed. The claim button starts
	 * enabled only when that wave is at most maxClearedWave and not above 120000.
	 */
	public Table buildWavePanel() {
		Table table = new Table();
		table.fillParent();
		
		int waveValue = SaveManager.getInstance().getGrowWaveReward();
		Image clearTitle = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
		clearTitle.setBounds(75, 440, 550, 45);
		table.addActor(clearTitle);
		
		Image crown = new Image(GameUtil.getAtlas("icon").findRegion("crown"));
		crown.setPosition(80, 451);
		table.addActor(crown);
		final Label clearLabel = new Label(waveValue + " WAVE CLEAR", GameUtil.getSkinStyleC());
		clearLabel.setBounds(130, 440, 150, 45);
		clearLabel.setAlignment(1);
		table.addActor(clearLabel);
		
		// reward
		MonsterData rewardData = this.waveTable.getTable(waveValue > 120000 ? Integer.toString(120000) : Integer.toString(waveValue));
		this.rewardIcon = null;
		char rewardType = rewardData.getChar("rewardType");
		char rewardType2 = rewardData.getChar("rewardType2");
		int rewardCnt = rewardData.getInt("rewardData");
		if (rewardType == 'I' || rewardType == 'A') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("item_chest"));
		} else if (rewardType == 'J') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
		} else if (rewardType == 'H') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("hero_chest"));
		} else if (rewardType == 'G') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
		} else if (rewardType == 'S') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
		} else if (rewardType == 'P') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
		} else if (rewardType == 'T') {
			this.rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_treasure"));
		}
		this.rewardLabel = new Label("", GameUtil.getSkinStyleF());
		String rewardMsg = "";
		// Chests sit at x 315 and show a grade label. Currency icons sit at 334 and show a grouped
		// count, for example 15000 becoming " X 15,000".
		if (rewardType == 'H') {
			this.rewardIcon.setPosition(315, 445);
			rewardMsg = GameUtil.localize("shop.boxHero3") + " X " + rewardCnt;
			this.rewardLabel.setColor(Color.HERO_TEXT);
		} else if (rewardType == 'I' || rewardType == 'A') {
			this.rewardIcon.setPosition(315, 445);
			if (rewardType == 'I') {
				if (rewardType2 == 'L') {
					rewardMsg = GameUtil.localize("item.gradeL") + " " + GameUtil.localize("label.t010") + " X " + rewardCnt;
					this.rewardLabel.setColor(Color.LEGEND_TEXT);
				} else if (rewardType2 == 'M') {
					rewardMsg = GameUtil.localize("item.gradeM") + " " + GameUtil.localize("label.t010") + " X " + rewardCnt;
					this.rewardLabel.setColor(0.2f, 0.35f, 1f, 1f);
				} else if (rewardType2 == 'U') {
					rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t010") + " X " + rewardCnt;
					this.rewardLabel.setColor(Color.UNCOMMON_TEXT);
				} else if (rewardType2 == 'R') {
					rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t010") + " X " + rewardCnt;
					this.rewardLabel.setColor(Color.RARE_TEXT);
				} else {
					rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t010") + " X " + rewardCnt;
					this.rewardLabel.setColor(Color.UNCOMMON_TEXT);
				}
			} else {
				if (rewardType2 == 'M') {
					rewardMsg = GameUtil.localize("item.gradeM") + " " + GameUtil.localize("label.t009") + " X " + rewardCnt;
					this.rewardLabel.setColor(0.2f, 0.35f, 1f, 1f);
				} else if (rewardType2 == 'U') {
					rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t009") + " X " + rewardCnt;
					this.rewardLabel.setColor(Color.UNCOMMON_TEXT);
				} else {
					if (rewardType2 == 'R') {
						rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t009") + " X " + rewardCnt;
					} else {
						rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t009") + " X " + rewardCnt;
					}
					this.rewardLabel.setColor(Color.RARE_TEXT);
				}
			}
		} else {
			this.rewardIcon.setPosition(334, 447);
			rewardMsg = " X " + String.format(Locale.KOREA, "%,d", rewardCnt);
			this.rewardLabel.setColor(Color.NORMAL_TEXT);
		}
		table.addActor(this.rewardIcon);
		this.rewardLabel.setText(rewardMsg);
		this.rewardLabel.setBounds(370, 440, 160, 45);
		this.rewardLabel.setAlignment(8);
		table.addActor(this.rewardLabel);
		
		// reward button
		Button2 rewardBtn = new Button2(GameUtil.localize("other.reward"), this.textButtonStyle);
		rewardBtn.setBounds(535, 440, 90, 46);

		// alert icon
		this.alertIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Exclamation-mark_Yellow"));
		this.alertIcon.setPosition(70, 12);
		rewardBtn.addActor(this.alertIcon);
		table.addActor(rewardBtn);
		
		// For example, a reward wave of 300 with maxClearedWave 250 disables the button until wave
		// 300 is cleared.
		if (waveValue > this.maxClearedWave) {
			rewardBtn.setDisabled(true);
		}
		if (waveValue > 120000) {
			clearLabel.setText("Finish");
			rewardBtn.setDisabled(true);
		}
		
		// hide alert icon
		if (rewardBtn.isDisabled()) {
			this.alertIcon.setVisible(false);
		} else {
			this.alertIcon.setVisible(true);
		}

		// Claims the reward for the current reward wave, then moves to the next reward wave. It
		// re-reads the wave from SaveManager instead of the captured waveValue because each claim
		// changes it. It returns without saving when that wave is not yet cleared or the inventory
		// is full.
		rewardBtn.addListener(new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				Button2 button = (Button2) event.getTarget();
				int nowWaveValue = SaveManager.getInstance().getGrowWaveReward();
				// check clear
				if (maxClearedWave < nowWaveValue) return;
				
				MonsterData targetData = waveTable.getTable(Integer.toString(nowWaveValue));
				// obtain reward
				char pickedType = targetData.getChar("rewardType");
				char pickedType2 = targetData.getChar("rewardType2");
				int pickedReward = targetData.getInt("rewardData");
				// The next wave is 1000 higher by default. Below 10000 it is the id of the next
				// table row, so with a next row of "600" a claim at 500 moves to 600, while a
				// claim at 12000 moves to 13000.
				int newWaveValue = nowWaveValue + 1000;
				
				if (nowWaveValue < 10000) {
					MonsterData nextData = targetData.next();
					if (nextData != null) {
						newWaveValue = Integer.parseInt(nextData.id);	
					}
				}
				
				try {
					// 플레이어에 보상내용전달
					if (pickedType == 'I' || pickedType == 'A') {
						// A full inventory returns before anything is granted or saved, so the
						// same reward can be claimed later.
						if (SaveManager.getInstance().countItems() >= SaveManager.getInstance().getItemMaxCnt()) {
							MessagePanel panel = Pools.obtain(MessagePanel.class);
							panel.showFor(GameUtil.getBundle().get("error.itemMax"), 3.f);
							getStage().addActor(panel);
							GameUtil.uiStage.add(panel);
							return;
						}
						String id = "";
						if (pickedType == 'I') {
							if (pickedType2 == 'L') {
								MonsterData item = SaveManager.getInstance().pickRandomItem(null, 'I', 'L');
								id = item.id;
							} else if (pickedType2 == 'U') {
								MonsterData item = SaveManager.getInstance().pickRandomItem(null, 'I', 'U');
								id = item.id;
							} else if (pickedType2 == 'R') {
								MonsterData item = SaveManager.getInstance().pickRandomItem(null, 'I', 'R');
								id = item.id;
							} else {
								MonsterData item = SaveManager.getInstance().pickRandomItem(null, 'I', 'M');
								id = item.id;
							}
						} else {
							if (pickedType2 == 'M') {
								id = "itemA_MR";
								if (!MathUtils.randomBoolean()) id = "itemA_MA";
							} else if (pickedType2 == 'R') {
								id = "itemA_RR";
								if (!MathUtils.randomBoolean()) id = "itemA_RA";
							} else if (pickedType2 == 'U') {
								id = "itemA_UR";
								if (!MathUtils.randomBoolean()) id = "itemA_UA";
							}
						}
						
						GameUtil.showItemGradeDialog(screenMap, getStage(), 'I', 'U', id, "");
						// refresh
						if (screenMap.get("heroDetailDialog") != null) {
							HeroUpgradeDialog parent = (HeroUpgradeDialog) screenMap.get("heroDetailDialog");
							if (parent.inventoryPanel != null) {
								try {
									parent.refreshItems('A');
								} catch (Exception e) {
								}
							}
						}
					} else if (pickedType == 'H') {
						// A random hero from the pool gains pickedReward grade exp. The stored
						// value is encrypted, so it is decrypted, added to and encrypted again.
						MonsterData picked = SaveManager.getInstance().getHeroPool('A', 'B');
						String id = picked.id;
						// load hero
						ResultSet result = SaveManager.getInstance().query("hero", "grade,gradeExp,reinforce", "id='" + GameUtil.textCache.get(id) + "'");
						if (result.next()) {
							// save exp
							CipherUtil.getInstance().decrypt(result.getString("grade"));
							int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("gradeExp")));
							gradeExp += pickedReward;
							String encryptString = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));
							SaveManager.getInstance().updateHeroColumn("gradeExp", encryptString, GameUtil.textCache.get(id));
							// refresh and notify
							RewardBoxPanel summonDialog = GameUtil.getItemSummonDialog(screenMap);
							summonDialog.showHero(picked, pickedReward, "boxHero1");
							summonDialog.show(getStage(), null);
							summonDialog.setBounds(Assets.screenWidth / 2 - 300, 0, 600, 700);
							GameUtil.notifyEnabled = true;
							// refresh
							HeroBookScreen dialog = (HeroBookScreen) screenMap.get("heroBookDialog");
							if (dialog != null) dialog.refreshHero(id);
						}
					} else if (pickedType == 'J' || pickedType == 'G' || pickedType == 'S' || pickedType == 'P' || pickedType == 'T') {
						// Currency rewards are wrapped into a one-entry JSON so they can go
						// through showRewardDialog. For example, G with 5000 yields {"type" : "G",
						// "reward" : "5000" ,"per" : 0 }.
						clearRewardBuffer.setLength(0);
						clearRewardBuffer.append("{ \"name\" : \"").append(GameUtil.localize("other.clearReward")).append("\", \"reward\" : [ ");
						clearRewardBuffer.append("{\"type\" : \"").append(pickedType).append("\", \"reward\" : \"").append(pickedReward).append("\" ,\"per\" : 0 } ");
						clearRewardBuffer.append(" ] }");
						MonsterData dataTemp = jsonParser.parse(clearRewardBuffer.toString());
						showRewardDialog('C',dataTemp, 0, 0, 0);
					}

					// save to wave data
					SaveManager.getInstance().setGrowWaveReward(newWaveValue);
					// update label
					if (newWaveValue > 120000) {
						button.setDisabled(true);
						alertIcon.setVisible(false);
						clearLabel.setText("Finish");
					} else {
						// Refreshes the header for the next reward using the same mapping as the
						// initial build, this time with explicit sizes: chests 40x37 at x 315,
						// currencies 30x30 at x 334.
						targetData = waveTable.getTable(Integer.toString(newWaveValue));
						pickedType = targetData.getChar("rewardType");
						pickedType2 = targetData.getChar("rewardType2");
						pickedReward = targetData.getInt("rewardData");
						String rewardMsg = "";
						clearLabel.setText(newWaveValue + " WAVE CLEAR");
						// update reward
						if (pickedType == 'I' || pickedType == 'A') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("item_chest")));
							rewardIcon.setBounds(315, 445, 40, 37);
							if (pickedType == 'I') {
								if (pickedType2 == 'L') {
									rewardMsg = GameUtil.localize("item.gradeL") + " " + GameUtil.localize("label.t010") + " X " + pickedReward;
									rewardLabel.setColor(Color.LEGEND_TEXT);
								} else if (pickedType2 == 'M') {
									rewardMsg = GameUtil.localize("item.gradeM") + " " + GameUtil.localize("label.t010") + " X " + pickedReward;
									rewardLabel.setColor(0.2f, 0.35f, 1f, 1f);
								} else if (pickedType2 == 'U') {
									rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t010") + " X " + pickedReward;
									rewardLabel.setColor(Color.UNCOMMON_TEXT);
								} else if (pickedType2 == 'R') {
									rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t010") + " X " + pickedReward;
									rewardLabel.setColor(Color.RARE_TEXT);
								} else {
									rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t010") + " X " + pickedReward;
									rewardLabel.setColor(Color.UNCOMMON_TEXT);
								}
							} else {
								if (pickedType2 == 'M') {
									rewardMsg = GameUtil.localize("item.gradeM") + " " + GameUtil.localize("label.t009") + " X " + pickedReward;
									rewardLabel.setColor(0.2f, 0.35f, 1f, 1f);
								} else if (pickedType2 == 'U') {
									rewardMsg = GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t009") + " X " + pickedReward;
									rewardLabel.setColor(Color.UNCOMMON_TEXT);
								} else {
									if (pickedType2 == 'R') {
										rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t009") + " X " + pickedReward;
									} else {
										rewardMsg = GameUtil.localize("item.gradeR") + " " + GameUtil.localize("label.t009") + " X " + pickedReward;
									}
									rewardLabel.setColor(Color.RARE_TEXT);
								}
							}
						} else if (pickedType == 'H') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("hero_chest")));
							rewardIcon.setBounds(315, 445, 40, 37);
							rewardLabel.setColor(Color.HERO_TEXT);
							rewardMsg = GameUtil.localize("shop.boxHero3") + " X " + pickedReward;
						} else if (pickedType == 'J') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("icon_jewel")));
							rewardIcon.setBounds(334, 447, 30, 30);
							rewardMsg = " X " + String.format(Locale.KOREA, "%,d", pickedReward);
							rewardLabel.setColor(Color.NORMAL_TEXT);
						} else if (pickedType == 'G') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("icon_gold")));
							rewardIcon.setBounds(334, 447, 30, 30);
							rewardMsg = " X " + String.format(Locale.KOREA, "%,d", pickedReward);
							rewardLabel.setColor(Color.NORMAL_TEXT);
						} else if (pickedType == 'S') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("stone")));
							rewardIcon.setBounds(334, 447, 30, 30);
							rewardMsg = " X " + String.format(Locale.KOREA, "%,d", pickedReward);
							rewardLabel.setColor(Color.NORMAL_TEXT);
						} else if (pickedType == 'P') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("occupyStone")));
							rewardIcon.setBounds(334, 447, 30, 30);
							rewardMsg = " X " + String.format(Locale.KOREA, "%,d", pickedReward);
							rewardLabel.setColor(Color.NORMAL_TEXT);
						} else if (pickedType == 'T') {
							rewardIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion("icon_treasure")));
							rewardIcon.setBounds(334, 447, 30, 30);
							rewardMsg = " X " + String.format(Locale.KOREA, "%,d", pickedReward);
							rewardLabel.setColor(Color.NORMAL_TEXT);
						}
						rewardLabel.setText(rewardMsg);
						// disable button while the next wave is not cleared
						if (newWaveValue > maxClearedWave) {
							button.setDisabled(true);
							alertIcon.setVisible(false);
						}
					}
				} catch (Exception e) {
				}
			}});
		// control
		Image dropboxBack = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short"));
		dropboxBack.setWidth(150);
		dropboxBack.setHeight(70);

		// label
		Label dropboxTitle = new Label("WAVE", GameUtil.getSkinStyleB());
		dropboxTitle.setAlignment(1);
		dropboxTitle.setWidth(150);
		dropboxTitle.setHeight(70);

		// down panel
		Table slidePanel = new Table();
		slidePanel.setAlign(1);
		slidePanel.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board2"))));
		table.add(slidePanel).width(560).height(330).padBottom(25);

		// slider max wave
		int waveFieldValue = (int) this.maxClearedWave;
		if (waveFieldValue < 1000000) {
			waveFieldValue += 1;
		}

		// button style
		Button2.ButtonStyle style3 = new Button2.ButtonStyle();
		style3.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_gray")));
		style3.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_green")));
		style3.checked = style3.down;
		style3.font = Assets.manager.get(Assets.skinPath, AssetType.class);
		Button2 step1Button = new Button2("+1", style3);
		Button2 step10Button = new Button2("+10", style3);
		Button2 step100Button = new Button2("+100", style3);

		// Exactly one step size stays checked; indexes 0, 1 and 2 mean steps of 1, 10 and 100.
		final ButtonGroup stepGroup = new ButtonGroup();
		stepGroup.setMaxCheckCount(1);
		stepGroup.setMinCheckCount(1);
		stepGroup.add(step1Button);
		stepGroup.add(step10Button);
		stepGroup.add(step100Button);

		step1Button.setBounds(376, 250, 52, 40);
		slidePanel.addActor(step1Button);
		step10Button.setBounds(431, 250, 52, 40);
		slidePanel.addActor(step10Button);
		step100Button.setBounds(486, 250, 52, 40);
		slidePanel.addActor(step100Button);

		// slider set
		WaveSlider.Style sliderStyle = new WaveSlider.Style();
		sliderStyle.background = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Volume_control_Bar")));
		sliderStyle.knob = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("skull_s")));

		// The slider runs from 1 to waveFieldValue in steps of 1 and starts at its maximum.
		this.waveSlider = new WaveSlider(1, waveFieldValue, 1, false, sliderStyle);
		this.waveSlider.setValue(waveFieldValue);

		final Label valueLabel = new Label(Integer.toString(1), GameUtil.getSkinStyleB());
		valueLabel.setAlignment(1);
		valueLabel.setText("WAVE " + waveFieldValue);

		// slider listener
		this.waveSlider.addListener(new ClickListener() {
			public void onClick(ClickEvent event, Actor actor) {
				valueLabel.setText("WAVE " + Integer.toString((int) waveSlider.getValue()));
			}});

		// next
		Button nextIcon = new Button(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_right"))));
		nextIcon.addListener(new ClickListener2() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				int index = stepGroup.getCheckedIndex();
				// Any index other than 1 or 2, including none checked, gives a step of 1.
				int step = (index == 1) ? 10 : (index == 2 ? 100 : 1);

				int value = (int) waveSlider.getValue() + step;
				// Clamps to the maximum. For example, value 245 with step 10 and maximum 251 gives
				// 255, which is above the maximum, so the slider is set to 251.
				if (value <= (int) waveSlider.getMaxValue()) {
					waveSlider.setValue(value);
					valueLabel.setText("WAVE " + Integer.toString(value));
				} else {
					waveSlider.setValue(waveSlider.getMaxValue());
					valueLabel.setText("WAVE " + Integer.toString((int) waveSlider.getMaxValue()));
				}
			}
		});
		// previous
		Image prevIcon = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_left"));
		prevIcon.addListener(new ClickListener2() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				int index = stepGroup.getCheckedIndex();
				int step = (index == 1) ? 10 : (index == 2 ? 100 : 1);

				int value = (int) waveSlider.getValue() - step;
				// Clamps at the slider's minimum of 1.
				if (value >= 1) {
					waveSlider.setValue(value);
					valueLabel.setText("WAVE " + Integer.toString(value));
				} else {
					waveSlider.setValue(1);
					valueLabel.setText("WAVE 1");
				}
			}
		});
		// ui layout
		slidePanel.add(prevIcon).padLeft(10).padBottom(30);
		slidePanel.add(this.waveSlider).padLeft(10).width(300).padBottom(30);
		slidePanel.add(nextIcon).padBottom(30);
		slidePanel.endRowCells();
		slidePanel.add(valueLabel).colspan(3).center().padBottom(20);

		// play button
		slidePanel.endRowCells();
		Button2 playBtn = new Button2(GameUtil.getBundle().get("other.play"), this.textButtonStyle);
		slidePanel.add(playBtn).colspan(3).center().padBottom(25).width(120).height(55);
		playBtn.addListener(new ClickListener() {
			public void onClick(ClickEvent event, Actor actor) {
				// The battle starts at whatever wave the slider shows, truncated to int.
				screenManager.setScreen(new BattleStage(screenManager, (int) waveSlider.getValue()));
			}});
		dropboxBack.setPosition(270, 372);
		dropboxTitle.setPosition(270, 369.2f);
		table.addActor(dropboxBack);
		table.addActor(dropboxTitle);
		// check box style
		CheckBox.CheckBoxStyle checkStyle = new CheckBox.CheckBoxStyle();
		checkStyle.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_box")));
		checkStyle.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_box_down")));
		checkStyle.checked = checkStyle.down;
		checkStyle.font = Assets.defaultFont;
		// create check box
		CheckBox box1 = new CheckBox("", checkStyle);
		// Each box starts from its saved option and writes the option back on every click.
		box1.setChecked(SaveManager.getInstance().isOptionOn("defence1"));
		box1.addListener(new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox parent = (CheckBox) event.getTarget();
				SaveManager.getInstance().setOption("defence1", parent.isChecked());
			}
		});
		box1.setBounds(80, 52, 35, 35);
		Label textLabel = new Label(GameUtil.localize("label.t017"), GameUtil.getSkinStyleE());
		textLabel.setBounds(130, 50, 400, 35);
		table.addActor(box1);
		table.addActor(textLabel);

		CheckBox box2 = new CheckBox("", checkStyle);
		box2.setChecked(SaveManager.getInstance().isOptionOn("defence2"));
		box2.addListener(new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox parent = (CheckBox) event.getTarget();
				SaveManager.getInstance().setOption("defence2", parent.isChecked());
			}
		});
		box2.setBounds(80, 10, 35, 35);
		textLabel = new Label(GameUtil.localize("label.t033"), GameUtil.getSkinStyleE());
		textLabel.setBounds(130, 8, 400, 35);
		table.addActor(box2);
		table.addActor(textLabel);
		return table;
	}
	
	/**
	 * Lets other code preselect a defence wave. A wave outside 1 to the slider maximum is ignored;
	 * otherwise the slider moves and the defence tab is selected.
	 */
	public void setWaveProgress(int wave) {
		if (wave <= 0 || wave > this.waveSlider.getMaxValue() || waveSlider == null) return;

		this.waveSlider.setValue(wave);
		if (!this.playDefenceTab.isChecked()) {
			this.playDefenceTab.setChecked(true);
		}
	}

	/**
	 * Builds the infinite tab. It has a header with a status time label, the best score, a
	 * horizontal list of round buttons, the shop panel, a daily countdown with the entry count out
	 * of 8 and a refill icon, and info and finish buttons. Below wave 60 a black overlay with
	 * "WAVE 60 CLEAR" covers the score area.
	 */
	public Table buildInfinitePanel() {
		Table table = new Table();
		// style set
		table.setAlign(1);
		// header panel
		Table titlePanel = new Table().initLayout();
		titlePanel.setBounds(475, 498, 140, 30);
		// icon setting
		Image img = new Image(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
		Label label = StatusLabels.getInstance().getTimeLabel();
		// cell build
		titlePanel.add(img).padLeft(10);
		titlePanel.add(label);
		// ui connect
		table.addActor(titlePanel);

		// score table
		Table scoreTable = new Table();
		scoreTable.setAlign(1);
		scoreTable.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board2"))));
		// title panel
		Table scroePanel = new Table();
		scroePanel.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade"))));
		scroePanel.setBounds(130, 182, 320, 50);
		// icon setting
		Label label2 = new Label("Best Score :", GameUtil.getSkinStyleC());
		label2.setAlignment(1);
		label2.setColor(Color.GOLD_TEXT);
		// The best score is read once here; the finish handler reads it again at click time.
		long scoreValue = SaveManager.getInstance().getInfiniteScore();
		Label label3 = new Label(String.format(Locale.KOREA, "%,d", scoreValue), GameUtil.getSkinStyleC());
		label3.setAlignment(8);
		label3.setColor(Color.HIGHLIGHT_TEXT);
		// cell set
		scroePanel.add(label2).width(125);
		scroePanel.add(label3).width(175);
		// ui connect
		scoreTable.addActor(scroePanel);

		Table rankTable = new Table();
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		ScrollPane rankPanel = new ScrollPane(rankTable, style);
		rankPanel.setBounds(20, 28, 540, 150);
		// button set
		Button.ButtonStyle style2 = new Button.ButtonStyle();
		style2.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_1_empty")));
		style2.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_2_empty")));
		// score list
		int index = 0;
		ResultSet rs;
		try {
			// Each round row has an encrypted id and score, which are decrypted for the button
			// labels.
			rs = SaveManager.getInstance().queryAll("round", "id,score,clearTime");
			boolean isLast = true;
			while (rs.next()) {
				// Once a row with a null clearTime has been shown, every later row is skipped.
				// With rows 1 and 2 cleared, 3 not cleared and 4 after it, only rounds 1, 2 and 3
				// get buttons.
				if (!isLast) continue;

				isLast = rs.getString("clearTime") != null;
				final String id = CipherUtil.getInstance().decrypt(rs.getString("id"));
				String score = CipherUtil.getInstance().decrypt(rs.getString("score"));
				// The slot equals the button's position in query order.
				this.rankScores[index] = score;

				Button btn = new Button(style2);
				Label roundLabel = new Label(id + " ROUND", GameUtil.getSkinStyleB());
				roundLabel.setAlignment(1);
				roundLabel.setBounds(0, 105, 150, 15);
				btn.addActor(roundLabel);

				label2 = new Label("Clear Score", GameUtil.getSkinStyleC());
				label2.setColor(Color.UNCOMMON_TEXT);
				label2.setAlignment(1);
				label2.setBounds(0, 75, 150, 12);
				btn.addActor(label2);

				label3 = new Label(String.format(Locale.KOREA, "%,d", Long.parseLong(score)), GameUtil.getSkinStyleC());
				label3.setColor(Color.GOLD_TEXT);
				label3.setAlignment(1);
				label3.setBounds(0, 30, 150, 12);
				label3.setFontScale(0.9F);
				btn.addActor(label3);

				// add listener
				btn.addListener(new ClickListener() {
					@Override
					public void onClick(ClickEvent event, Actor actor) {
						Button btn = (Button) event.getTarget();
						// Starting a round costs one daily entry; with none left a message is
						// shown instead.
						int infCnt = SaveManager.getInstance().getInfiniteCnt();
						if (infCnt <= 0) {
							// show info
							MessagePanel panel = Pools.obtain(MessagePanel.class);
							panel.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 2.f);
							getStage().addActor(panel);
							GameUtil.uiStage.add(panel);
							return;
						}
						
						// For round n this reads slot n-2, which holds round n-1's score when rows
						// come back in id order. For example, id "3" reads rankScores[1], and
						// round 1 uses "0".
						int targetIndex = Integer.parseInt(id) - 1;
						String targetScore = "0";
						if (targetIndex > 0) targetScore = rankScores[targetIndex - 1];
						
						try {
							// use cnt
							SaveManager.getInstance().setInfiniteCnt(infCnt - 1);
							// start
							screenManager.setScreen(new RoundScreen2(screenManager, id, targetScore));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				rankTable.add(btn).width(150).height(150);
				index++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// ui connect
		scoreTable.addActor(rankPanel);
		table.add(scoreTable).width(580).height(260);
		table.endRowCells();
		// shop panel
		if (this.rankPanel == null) this.rankPanel = new ShopPanel(160, 60);
		table.add(this.rankPanel).width(350).height(130);
		table.endRowCells();
		
		// 각타이머
		Table dayOffPanel = new Table();
		// icon setting
		Image img2 = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
		img2.setPosition(175, 10);
		this.countdownLabel = new Label("00:00:00", GameUtil.getSkinStyleC());
		this.countdownLabel.setBounds(215, 10, 60, 30);
		this.countdownLabel.setAlignment(1);
		// coupon count
		this.couponLabel = new Label("( " + SaveManager.getInstance().getInfiniteCnt() + " / 8 )", GameUtil.getSkinStyleC());
		this.couponLabel.setBounds(295, 10, 60, 30);
		this.couponLabel.setAlignment(1);
		this.couponLabel.setColor(Color.ACTIVE_TEXT);
		// coupon finish
		this.nowFinishButton = new Button2(GameUtil.getBundle().get("other.nowFinish"), this.textButtonStyle);
		// Runs after the refill dialog is confirmed. It returns with an error when no refills are
		// left. Otherwise it spends one refill, sets the entries back to 8, calls addJewel(false,
		// 300) to match the "J" and "300" shown in the dialog, re-enables the finish button and
		// refreshes the labels.
		ClickListener used = new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				try {
					int remainValue = SaveManager.getInstance().getInfiniteInitCnt();
					if (remainValue <= 0) {
						MessagePanel panel = Pools.obtain(MessagePanel.class);
						panel.showFor(GameUtil.getBundle().get("error.coupon02"), 2.f);
						getStage().addActor(panel);
						GameUtil.uiStage.add(panel);
						return;
					}
					
					SaveManager.getInstance().setInfiniteInitCnt(--remainValue);
					SaveManager.getInstance().setInfiniteCnt(8);
					SaveManager.getInstance().addJewel(false, 300);
					StatusLabels.getInstance().refreshDiamond();
					// enable finish button
					nowFinishButton.setDisabled(false);
					// refresh
					GameUtil.boardDialog.refreshOpenedDialogs(null);
					couponLabel.setText("( 8 / 8 )");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}};
		// plus coupon
		Image img3 = new Image(GameUtil.getAtlas("icon").findRegion("ROUND_BTN_Refresh"));
		// Opens the confirm dialog and passes the used listener to it; the message is formatted
		// with the refills left and 2.
		img3.addListener(new ClickListener2() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				// create message
				String message = GameUtil.getBundle().format("confirm.msg02", SaveManager.getInstance().getInfiniteInitCnt(), 2);
				// use yes or no
				GameUtil.showBoardDialog(getStage(), 'T', used, "J", "300", message);
			}
		});
		img3.setPosition(375, 8);
		dayOffPanel.addActor(img2);
		dayOffPanel.addActor(this.countdownLabel);
		dayOffPanel.addActor(this.couponLabel);
		dayOffPanel.addActor(img3);
		table.add(dayOffPanel).width(580).height(40);
		table.endRowCells();
		// description button
		Table dayPanel = new Table();
		// intro
		Button2 infoBtn = new Button2(GameUtil.getBundle().get("other.rewardInfo"), this.textButtonStyle);
		infoBtn.addListener(new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				// create
				if (itemListDialog == null) {
					DialogConfig config = new DialogConfig();
					config.titleFont = Assets.manager.get(Assets.dialogAtlasPath, BitmapFont.class);
					config.background = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_List_Board")));
					config.overlay = GameUtil.getBlackOverlay();
					itemListDialog = new RewardInfoScreen("", config);
					itemListDialog.onOpen();
				}
				itemListDialog.show(getStage(), null);
				itemListDialog.setBounds(Assets.screenWidth / 2 - 275, Assets.screenHeight / 2 - 275, 550, 550);
			}
		});

		int value2 = SaveManager.getInstance().getInfiniteCnt();
		// Finishing needs both a best score and at least one entry; otherwise the button starts
		// disabled.
		if ((scoreValue <= 0) || (value2 <= 0)) {
			this.nowFinishButton.setDisabled(true);
		}
		// Spends one entry to receive the payout for the best score without playing. Each row's
		// reward and rewardGold are kept until a row's score reaches the current score. For
		// example, with rows 1000→10 and 5000→30, a score of 3000 stops at the 5000 row and pays
		// 30. A score of 9000 never breaks and also ends on the last row's values.
		this.nowFinishButton.addListener(new ClickListener() {
			@Override
			public void onClick(ClickEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				long scoreValue = SaveManager.getInstance().getInfiniteScore();
				int infiniteCountValue = SaveManager.getInstance().getInfiniteCnt();
				if (scoreValue <= 0 || infiniteCountValue <= 0) return;

				long value = SaveManager.getInstance().getInfiniteScore();
				int nowInfiniteCount = SaveManager.getInstance().getInfiniteCnt() - 1;
				int jewelCount = 0;
				int goldCount = 0;
				long chkScore = 0;

				// first row whose score covers the current score, else the last row
				MonsterData.DataRecordIterator iter = SaveManager.getInstance().getInfiniteRewardTable().iterator();
				MonsterData row;
				while (iter.hasNext()) {
					row = iter.next();
					chkScore = row.getLong("score");
					jewelCount = row.getInt("reward");
					goldCount = row.getInt("rewardGold");

					if (value <= chkScore) {
						break;
					}
				}
				
				try {
					SaveManager.getInstance().setInfiniteCnt(nowInfiniteCount);
					SaveManager.getInstance().addInfiniteStone(true, jewelCount);
					SaveManager.getInstance().addGold(true, goldCount);
					StatusLabels.getInstance().refreshGold();
					
					// The button is disabled once the last entry is used.
					if (nowInfiniteCount <= 0) {
						nowFinishButton.setDisabled(true);
					}
					couponLabel.setText("( " + nowInfiniteCount + " / 8 )");
					QuestManager.getInstance().addQuestProgress('I', 1);
					// show reward
					showRewardDialog('I', null, goldCount, jewelCount, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
		// Non-Korean languages get 0.9 font scale so the two button labels fit.
		if (!SaveManager.getInstance().getLanguage().equals("ko")) {
			this.nowFinishButton.getLabel().setFontScale(0.9f);
			infoBtn.getLabel().setFontScale(0.9f);
		}
		// 버튼 add
		dayPanel.add(infoBtn).width(130).height(60).padLeft(5);
		dayPanel.add(this.nowFinishButton).width(130).height(60);
		table.add(dayPanel).row();

		if (60 > this.maxClearedWave) {
			// back ground
			Image waveFrame = new Image(GameUtil.getBlackOverlay());
			waveFrame.setBounds(15, 15, 550, 225);
			scoreTable.addActor(waveFrame);
			// label
			Label drawBossLabel = new Label("WAVE " + 60 + " CLEAR", GameUtil.getSkinStyleB());
			drawBossLabel.setBounds(15, 15, 550, 225);
			drawBossLabel.setAlignment(1);
			scoreTable.addActor(drawBossLabel);
		}
		return table;
	}
	
	/**
	 * Assigned in buildWavePanel and read by setWaveProgress.
	 */
	private WaveSlider waveSlider;

	/**
	 * Takes the server time offset only once raidStartMillis has been set.
	 */
	public void refreshServerTime() {
		if (this.raidStartMillis <= 0) return;

		this.serverTime = GameUtil.getServerTimeOffset();
	}

	// raid panel
	public Table buildRaidPanel(MonsterData row, int offbase) {
		String targetId = row.id;
		int waveValue = this.maxClearedWave;
		int openWave = row.getInt("limitWave");
		// cool time
		int coolTime = row.getInt("raidCycle");
		// level check
		MonsterData levelTable = row.getTable("levelTbl");
		// The level slider spans 0 to the level table size and starts at the saved raid count.
		int maxLevel = levelTable.size;
		int nowLevel = SaveManager.getInstance().getRaidCount(row.id);
		MonsterData levelData = levelTable.getTable(Integer.toString(nowLevel));
		String imageName = levelData.getString("id");
		String imgId = levelData.getString("imgNm");
		// apply
		if (offbase > 0) coolTime = coolTime - offbase;
		// button
		Button nowPlayButton;
		// button
		final Button button = new Button(this.stageButtonStyle);
		// update strips the "btn_" prefix from this name to recover the raid id, so the name must
		// match the keys of raidClearTimes and raidCompleteFlags.
		button.setName("btn_" + targetId);
		// button timer
		int expValue = 0;
		long clearTime = 0;
		int preWave = 1;
		if (waveValue >= openWave) {
			try {
				ResultSet result2 = SaveManager.getInstance().query("raid", "lastClearLevel, clearTime", "id='" + CipherUtil.getInstance().encrypt(targetId) + "'");
				if (result2.next()) {
					// lastClearLevel is stored plain, while clearTime is stored encrypted.
					preWave = Integer.parseInt(result2.getString("lastClearLevel"));
					clearTime = Long.parseLong(CipherUtil.getInstance().decrypt(result2.getString("clearTime")));
				} else {
					// A first visit inserts a row with an encrypted clearTime of "0" and a level
					// of 0, so the cooldown counts from time 0 and the button is ready on the
					// first tick.
					StringBuffer query = new StringBuffer();
					query.append("insert into raid (id,clearTime,lastClearLevel) values(");
					query.append("'").append(CipherUtil.getInstance().encrypt(targetId)).append("'");
					query.append(",'").append(CipherUtil.getInstance().encrypt("0")).append("'");
					query.append(",'").append(0).append("'");
					query.append("); ");
					// insert sql
					SaveManager.getInstance().execSql(query.toString());
				}

				// Exp is keyed by the encrypted id of the current level row.
				result2 = SaveManager.getInstance().queryById("raidExp", "exp", CipherUtil.getInstance().encrypt(imageName));
				// read exp
				if (result2.next()) {
					expValue = Integer.parseInt(CipherUtil.getInstance().decrypt(result2.getString("exp")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// save cool
			this.raidButtonTimers.put(button, coolTime);
			this.raidClearTimes.put(row.id, clearTime);
		}
		// create ui
		Table table = new Table();
		table.setBackground(GameUtil.buildSolidTexture(670, 250, this.dimColor));
		// bg
		Image petBg = new Image(GameUtil.getAtlas("gui").findRegion("heroPanelA"));
		petBg.setBounds(30, 60, 220, 120);
		table.addActor(petBg);
		// name label
		Image nameBg = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short"));
		nameBg.setBounds(25, 180, 230, 45);
		final Label nameLabel = new Label(GameUtil.localize(levelData.getString("name")), GameUtil.getSkinStyleF());
		nameLabel.setWidth(230);
		nameLabel.setPosition(25, 192);
		nameLabel.setAlignment(1);
		table.addActor(nameBg);
		table.addActor(nameLabel);
		// icon
		final Image petIcon = new Image(GameUtil.getAtlas("icon").findRegion(imgId));
		petIcon.setPosition(70, 65);
		table.addActor(petIcon);
		// slider set
		final LevelSlider slider = new LevelSlider(0, maxLevel, 1, false, this.sliderStyle);
		slider.setBounds(65, 30, 145, 20);
		slider.setValue(nowLevel);
		table.addActor(slider);
		// slider label
		final Label valueLabel = new Label("Lv " + (int) slider.getValue(), GameUtil.getSkinStyleC());
		valueLabel.setBounds(65, 30, 145, 20);
		valueLabel.setAlignment(1);
		table.addActor(valueLabel);
		// reward
		MonsterData.DataRecordIterator iter = levelData.getTable("reward").iterator();
		int index = 0;
		// build label
		final Table rewardTable = new Table().space(22);
		rewardTable.clipChildren();
		rewardTable.setName("rewardTbl_" + imageName);
		Image rewardIcon = null;
		char rewardType2 = 'A';
		char rewardType = ' ';
		while (iter.hasNext()) {
			MonsterData rewardRow = iter.next();
			final Table rewardBg = new Table();
			rewardBg.setBackground(this.titleImage);
			// 아이콘 체크
			rewardType = rewardRow.getChar("type");
			if (rewardType == 'G') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
			} else if (rewardType == 'S') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
			} else if (rewardType == 'J') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
			} else if (rewardType == 'H') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("hero_chest"));
				rewardType2 = rewardType;
			} else if (rewardType == 'I') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("item_chest"));
				rewardType2 = rewardType;
			} else if (rewardType == 'T') {
				rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_treasure"));
				rewardType2 = rewardType;
			} else {
				rewardIcon = null;
			}
			
			// icon location
			if (rewardType == 'H') {
				rewardIcon.setPosition(55, 60);
			} else if (rewardType == 'I') {
				rewardIcon.setPosition(60, 60);
			} else if (rewardType == 'T') {
				rewardIcon.setPosition(55, 58);
			} else {
				rewardIcon.setPosition(65, 60);
			}
			
			// key set
			String keyString = rewardRow.getString("reward").replace("-", "~");
			Label label2 = new Label(keyString, GameUtil.getSkinStyleC());
			label2.setName("rewardTxt_" + index);
			label2.setBounds(10, 5, 140, 50);
			label2.setAlignment(1);
			// set text and add ui
			rewardBg.addActor(rewardIcon);
			rewardBg.addActor(label2);
			rewardTable.add(rewardBg).width(160).height(100).padLeft(25);
			index++;
		}
		
		table.addActor(rewardTable);
		rewardTable.setBounds(280, 90, 300, 100);

		// reward button
		Button2 rewardBtn = new Button2(GameUtil.getBundle().get("other.reward"), this.coinButtonStyle);
		rewardBtn.setBounds(395, 185, 110, 30);
		table.addActor(rewardBtn);
		
		// ready button
		nowPlayButton = new Button(this.itemFrameStyle);
		nowPlayButton.setName("nowPlayBtn_" + targetId);
		nowPlayButton.setBounds(525, 10, 100, 65);
		// Starts disabled; update enables it only after the cooldown ends and the exp flag is set.
		nowPlayButton.setDisabled(true);
		// icon
		final Image img2 = new Image(GameUtil.getAtlas("icon").findRegion("icon_nowPlay"));
		img2.setPosition(40, 29.5f);
		nowPlayButton.addActor(img2);
		// message
		int limitExp = levelData.getInt("limitExp");
		// The display is capped, so an exp of 120 against a limit of 100 shows "100 / 100".
		if (expValue > limitExp) expValue = limitExp;
		Label nameLabel2 = new Label(expValue + " / " + limitExp, GameUtil.getSkinStyleC());
		nameLabel2.setAlignment(1);
		nowPlayButton.addActor(nameLabel2);
		int gap = (SaveManager.getInstance().getLanguage().equals("ko")) ? 10 : 5;
		nameLabel2.setBounds(0, gap, 100, 20);
		table.addActor(nowPlayButton);
		// save exp flag
		if(expValue >= limitExp) {
			this.raidCompleteFlags.put(targetId, true);	
		} else {
			this.raidCompleteFlags.put(targetId, false);
		}
		// create listener
		final ChangeListener nowPlayListener = new PlayClickListener(this, button, nowPlayButton, (b2.JsonValue) row, targetId, slider, preWave);

		button.setBounds(395, 12, 120, 50);
		button.addListener(nowPlayListener);
		// listener attach
		nowPlayButton.addListener(nowPlayListener);

		// label
		Image timeImg = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
		// update finds these children by the timeImg_, timeLabel_ and playLabel_ names; the timer
		// parts show until the cooldown ends, then the play label replaces them.
		timeImg.setName("timeImg_" + targetId);
		timeImg.setPosition(10, 12);
		// timer label
		Label canPlayLabel = new Label("", GameUtil.getSkinStyleC());
		canPlayLabel.setName("timeLabel_" + targetId);
		canPlayLabel.setBounds(40, 12, 60, 30);
		canPlayLabel.setAlignment(1);
		// label
		Label playLabel = new Label(GameUtil.getBundle().get("other.play"), GameUtil.getSkinStyleF());
		playLabel.setName("playLabel_" + targetId);
		playLabel.setBounds(0, 5, 120, 45);
		playLabel.setAlignment(1);
		playLabel.setVisible(false);
		// add child
		button.setDisabled(true);
		button.addActor(timeImg);
		button.addActor(canPlayLabel);
		button.addActor(playLabel);
		// play button
		table.addActor(button);
		// description panel
		if (levelData.getString("des").length() > 0) {
			final Table hTable = new Table();
			hTable.fillParent();
			hTable.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"))));
			// icon
			Image iconImage = null;
			if (rewardType2 == 'H') {
				iconImage = new Image(GameUtil.getAtlas("icon").findRegion("hero_chest"));
				iconImage.setPosition(10, 5);
			} else if (rewardType2 == 'I') { // item type
				iconImage = new Image(GameUtil.getAtlas("icon").findRegion("item_chest"));
				iconImage.setPosition(10, 5);
			}

			// desc set
			final String[] arrStr = levelData.getString("des").split("\\|");
			String[] arrMsg = arrStr[0].split("\\#");
			String tempMsg = GameUtil.localize(arrMsg[0]) + " " + arrMsg[1];
						
			Label descLabel = new Label(tempMsg, GameUtil.getSkinStyleF());
			descLabel.setName("helpMsg1_" + targetId);
			descLabel.setBounds(50, 0, 140, 45);
			descLabel.setAlignment(1);

			Label descLabel2 = new Label("", GameUtil.getSkinStyleF());
			descLabel2.setName("helpMsg2_" + targetId);
			if (rewardType2 == 'H') {
				descLabel2.setColor(Color.GOLD_TEXT);
			} else {
				descLabel2.setColor(0.2f, 0.35f, 1f, 1f);
			}

			descLabel2.setBounds(180, 0, 140, 45);
			descLabel2.setAlignment(8);

			if (arrStr.length == 2) {
				arrMsg = arrStr[1].split("\\#");
				tempMsg = GameUtil.localize(arrMsg[0]) + " " + arrMsg[1];
				descLabel2.setText(tempMsg);
			}
			// add child ui
			hTable.addActor(iconImage);
			hTable.addActor(descLabel);
			hTable.addActor(descLabel2);
			hTable.setVisible(false);
			hTable.setBounds(280, 180, 344, 45);
			table.addActor(hTable);
			// description toggle button
			Actor expBtn = new PaddedImage(GameUtil.getAtlas("icon").findRegion("Exclamation_mark_gray"), 10, 622, 180);
			table.addActor(expBtn);
			// The description shows only while the mark is pressed and hides again on release.
			expBtn.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					hTable.setVisible(true);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					hTable.setVisible(false);
				}});
		}
		// Copied into a final local so both slider listeners can read it.
		final int clearedLevel = preWave;
		// next
		final ClickListener2 nextButtonListener = new ClickListener2() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				// Moves up one level, but only to the level after the last cleared one. With
				// clearedLevel 2, a slider at 2 may move to 3, while at 3 the check 2 < 3 blocks
				// it and shows "Lv 3  CLEAR".
				int levelValue = (int) slider.getValue() + 1;
				if (levelValue > (int) slider.getMaxValue()) return;
				
				// block level select
				if (clearedLevel < slider.getValue()) { // wave clear check
					// clear check message
					MessagePanel panel = Pools.obtain(MessagePanel.class);
					panel.show(valueLabel.getText() + "  CLEAR");
					getStage().addActor(panel);
					GameUtil.uiStage.add(panel);
					return;
				}
				
				// slider value
				slider.setValue(levelValue);
				valueLabel.setText("Lv " + Integer.toString(levelValue));
				
				MonsterData levelData2 = levelTable.getTable(Integer.toString(levelValue));
				nameLabel.setText(GameUtil.localize(levelData2.getString("name")));
				petIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion(levelData2.getString("imgNm"))));
				// replace reward
				MonsterData.DataRecordIterator iter2 = levelData2.getTable("reward").iterator();
				int index2 = 0;
				MonsterData row2 = null;
				Label label2 = null;
				// Rewrites the reward labels by index; rows with no matching label are skipped,
				// and surplus labels keep their old text.
				while (iter2.hasNext()) {
					row2 = iter2.next();
					Label temp = rewardTable.findActor("rewardTxt_" + index2);
					if (temp != null) {
						label2 = (Label) temp;
						String keyString = row2.getString("reward").replace("-", "~");
						label2.setText(keyString);
					}
					index2++;
				}
				// help message replace
				Label desc1 = (Label) raidScrollPanel.findActor("helpMsg1_" + row.id);
				if (desc1 != null) {
					// desc set
					String[] arrStr2 = levelData2.getString("des").split("\\|");
					String[] arrMsg2 = arrStr2[0].split("\\#");
					String tempMsg2 = GameUtil.localize(arrMsg2[0]) + " " + arrMsg2[1];
					desc1.setText(tempMsg2);
					// apply clear item
					desc1 = (Label) raidScrollPanel.findActor("helpMsg2_" + row.id);
					if (desc1 != null) {
						tempMsg2 = "";
						if (arrStr2.length == 2) {
							arrMsg2 = arrStr2[1].split("\\#");
							tempMsg2 = GameUtil.localize(arrMsg2[0]) + " " + arrMsg2[1];
						}
						desc1.setText(tempMsg2);
					}
				}
				
				try {
					ResultSet result2 = SaveManager.getInstance().queryById("raidExp", "exp", CipherUtil.getInstance().encrypt(levelData2.getString("id")));
					int expValue2 = 0;
					// exp label
					if (result2.next()) {
						// read exp
						int limitExp2 = levelData2.getInt("limitExp");
						expValue2 = Integer.parseInt(CipherUtil.getInstance().decrypt(result2.getString("exp")));
						if (expValue2 > limitExp2) expValue2 = limitExp2;
						nameLabel2.setText(expValue2 + " / " + limitExp2);
						// reset button
						if (expValue2 >= limitExp2) {
							raidCompleteFlags.put(targetId, true);
							if (!button.isDisabled()) {
								nowPlayButton.setDisabled(false);
							} else {
								nowPlayButton.setDisabled(true);
							}
						} else {
							nowPlayButton.setDisabled(true);
							raidCompleteFlags.put(targetId, false);
						}
					} else {
						nameLabel2.setText("0 / " + levelData2.getString("limitExp"));
						nowPlayButton.setDisabled(true);
						raidCompleteFlags.put(targetId, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		PaddedImage nextButton = new PaddedImage(GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_right"), 30, 220, 22, 30, 40);
		nextButton.addListener(nextButtonListener);
		// prev
		final ClickListener2 prevButtonListener = new ClickListener2() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				// Stops at level 1, even though the slider's minimum is 0.
				int gapValue = (int) slider.getValue() - 1;
				if (gapValue < 1) return;
				
				// slider value
				slider.setValue(gapValue);
				valueLabel.setText("Lv " + Integer.toString(gapValue));
				// replace
				MonsterData level2 = levelTable.getTable(Integer.toString(gapValue));
				nameLabel.setText(GameUtil.localize(level2.getString("name")));
				// replace icon
				petIcon.setDrawable(new TextureDrawable(GameUtil.getAtlas("icon").findRegion(level2.getString("imgNm"))));
				// replace reward
				MonsterData.DataRecordIterator iter2 = level2.getTable("reward").iterator();
				Label label2 = null;
				MonsterData row3 = null;
				int index2 = 0;
				while (iter2.hasNext()) {
					row3 = iter2.next();
					Label temp = rewardTable.findActor("rewardTxt_" + index2);
					if (temp != null) {
						label2 = (Label) temp;
						String keyString = row3.getString("reward").replace("-", "~");
						label2.setText(keyString);
					}
					index2++;
				}
				// replace help msg
				Label desc1 = (Label) raidScrollPanel.findActor("helpMsg1_" + row.id);
				if (desc1 != null) {
					String[] arrStr2 = level2.getString("des").split("\\|");
					String[] arrMsg2 = arrStr2[0].split("\\#");
					String tempMsg2 = GameUtil.localize(arrMsg2[0]) + " " + arrMsg2[1];
					desc1.setText(tempMsg2);
					// clear item
					desc1 = (Label) raidScrollPanel.findActor("helpMsg2_" + row.id);
					if (desc1 != null) {
						tempMsg2 = "";
						if (arrStr2.length == 2) { // desc 2
							arrMsg2 = arrStr2[1].split("\\#");
							tempMsg2 = GameUtil.localize(arrMsg2[0]) + " " + arrMsg2[1];
						}
						desc1.setText(tempMsg2);
					}
				}
				// open check
				try {
					ResultSet result2 = SaveManager.getInstance().queryById("raidExp", "exp", CipherUtil.getInstance().encrypt(level2.getString("id")));
					int expValue2 = 0;
					int limitExp2 = 0;
					// exp label
					if (result2.next()) {
						// read exp
						limitExp2 = level2.getInt("limitExp");
						expValue2 = Integer.parseInt(CipherUtil.getInstance().decrypt(result2.getString("exp")));
						if (expValue2 > limitExp2) expValue2 = limitExp2;
						nameLabel2.setText(expValue2 + " / " + limitExp2);
						// reset button
						if (expValue2 >= limitExp2) {
							raidCompleteFlags.put(targetId, true);
							if (!button.isDisabled()) {
								nowPlayButton.setDisabled(false);
							} else {
								nowPlayButton.setDisabled(true);
							}
						} else {
							nowPlayButton.setDisabled(true);
							raidCompleteFlags.put(targetId, false);
						}
					} else {
						nameLabel2.setText("0 / " + level2.getString("limitExp"));
						nowPlayButton.setDisabled(true);
						raidCompleteFlags.put(targetId, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		PaddedImage prevButton = new PaddedImage(GameUtil.getAtlas("gui").findRegion("dropbox_B_arrow_left"), 30, 25, 22, 30, 40);
		prevButton.addListener(prevButtonListener);
		table.addActor(nextButton);
		table.addActor(prevButton);

		// Raids above the cleared wave are covered with a black overlay naming the wave needed.
		if (openWave > waveValue) {
			// back ground
			Image waveFrame = new Image(GameUtil.getBlackOverlay());
			waveFrame.setBounds(15, 15, 645, 215);
			table.addActor(waveFrame);
			// label
			Label drawBossLabel = new Label("WAVE " + openWave + " CLEAR", GameUtil.getSkinStyleB());
			drawBossLabel.setBounds(15, 15, 645, 215);
			drawBossLabel.setAlignment(1);
			table.addActor(drawBossLabel);
		}
		return table;
	}

	/**
	 * Per-frame hook. After super.update, timer work runs only when both clocks are positive and
	 * at most once per real second; serverTime then advances a fixed 1000 ms, however long the gap
	 * was.
	 */
	@Override
	public void update(SpriteBatch batch, float delta) {
		super.update(batch, delta);
		if (raidStartMillis <= 0 || serverTime <= 0) return;

		if (System.currentTimeMillis() - lastTickMillis > TimeUnit.SECONDS.toMillis(1)) {
			lastTickMillis = System.currentTimeMillis();
			serverTime += 1000;

			// A serverTime of 500000000 or less is treated as unusable: firstLoginTime is cleared,
			// open dialogs are refreshed and the rest of this tick is skipped.
			if (serverTime <= 500000000) {
				GameUtil.firstLoginTime = null;
				refreshOpenedDialogs(null);
				return;
			}
			
			if (raidScrollPanel != null) {
				long clearTime;
				int coolTime;
				long gap;
				boolean raidCompleteFlag = false;
				
				// gap is the whole number of seconds since the raid's last clear. For example,
				// 3,000,500 ms gives 3000, which against a cooldown of 3000 is not greater, so the
				// raid is still cooling.
				for (Button button : raidButtonTimers.keySet()) {
					coolTime = raidButtonTimers.get(button);
					// raid id
					String id = button.getName().replace("btn_", "");
					clearTime = raidClearTimes.get(id);
					gap = (serverTime - clearTime) / 1000;
					if (gap > coolTime) {// cooldown end
						button.setDisabled(false); // activate
						
						// now-play button is enabled only when the exp is full
						Button actor2 = (Button) raidScrollPanel.findActor("nowPlayBtn_" + id);
						// After the cooldown, now-play follows the exp flag, and raids with no
						// flag are left untouched.
						if (actor2 != null && raidCompleteFlags.get(id) != null) {
							if (raidCompleteFlags.get(id)) {
								actor2.setDisabled(false);
							} else {
								actor2.setDisabled(true);
							}
						}
						
						Label timerLabel = (Label) button.findActor("timeLabel_" + id);
						Label playLabel = (Label) button.findActor("playLabel_" + id);
						Image timerImage = (Image) button.findActor("timeImg_" + id);
						if (timerLabel != null && playLabel != null && timerImage != null) {
							timerLabel.setVisible(false);
							playLabel.setVisible(true);
							timerImage.setVisible(false);
							raidCompleteFlag = true;
						} else {
							// If the named children are missing, the button is kept disabled and
							// not counted as ready.
							button.setDisabled(true);
						}
						continue;
					}
					button.setDisabled(true); // still cooling down
					
					Button actor2 = (Button) raidScrollPanel.findActor("nowPlayBtn_" + id);
					if (actor2 != null) {
						actor2.setDisabled(true);
					}
					
					Label timerLabel = (Label) button.findActor("timeLabel_" + id);
					Label playLabel = (Label) button.findActor("playLabel_" + id);
					Image timerImage = (Image) button.findActor("timeImg_" + id);
					if (timerLabel == null || playLabel == null || timerImage == null) continue;

					timerLabel.setVisible(true);
					playLabel.setVisible(false);
					timerImage.setVisible(true);
					
					// The remaining count is split by 60 into two zero-padded fields. For example,
					// 125 gives "02:05" and 7 gives "00:07".
					int calcValue = (int) (coolTime - gap);
					String result = "";
					if (calcValue < 60) {
						result = "00:" + (calcValue < 10 ? ("0" + calcValue) : calcValue);
					} else {
						long hours = calcValue / 60;
						long minutes = calcValue % 60;
						result = (hours < 10 ? ("0" + hours) : hours) + ":" + (minutes < 10 ? ("0" + minutes) : minutes);
					}
					timerLabel.setText(result);
				}
				// Set when any raid became ready this tick; it drives alert icon A below.
				this.cooldownActive = raidCompleteFlag;
			}
			
			if (this.infinitePanel != null) {
				if (lastResetTime > 0) {
					long elapsedSinceReset = (serverTime - lastResetTime) / 1000;
					// Past a full day the countdown shows zeros and starts one reset check. The
					// return skips the alert icon updates for this frame.
					if (elapsedSinceReset > SECONDS_PER_DAY) {
						countdownLabel.setText("00:00:00");
						if (!this.resetPending) {
							this.resetPending = true;
							try {
								checkDailyReset();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					}
					
					// For example, 80,000 elapsed seconds leave 6,400, which shows as "01:46:40".
					long remaining = SECONDS_PER_DAY - elapsedSinceReset;
					long hours = remaining / 3600;
					long remainder = remaining % 3600;
					long minutes = remainder / 60;
					long seconds = remainder % 60;
					String formatted = (hours < 10 ? "0" + hours : Long.toString(hours)) + ":"
							+ (minutes < 10 ? "0" + minutes : Long.toString(minutes)) + ":"
							+ (seconds < 10 ? "0" + seconds : Long.toString(seconds));
					
					countdownLabel.setText(formatted);
				}
			}
		}

		// The icons are changed only when their visibility actually differs.
		if (this.cooldownActive) {
			if (!this.defenceAlertIconA.isVisible()) this.defenceAlertIconA.setVisible(true);
		} else {
			if (this.defenceAlertIconA.isVisible()) this.defenceAlertIconA.setVisible(false);
		}

		// The infinite tab alert needs both remaining entries and a cleared wave above 60.
		if (SaveManager.getInstance().getInfiniteCnt() > 0 && this.maxClearedWave > 60) {
			if (!this.defenceAlertIconB.isVisible()) this.defenceAlertIconB.setVisible(true);
		} else {
			if (this.defenceAlertIconB.isVisible()) this.defenceAlertIconB.setVisible(false);
		}
	}

	/**
	 * Creates the reward dialog on first use and reuses it after that. It fills the dialog with
	 * the reward data, shows it and centres a 500x340 box; a 1280-wide screen, for example, puts
	 * its left edge at 390.
	 */
	public void showRewardDialog(char type, MonsterData row, int gold2, int jewel, int cnt) {
		if (rewardDialog == null) {
			DialogConfig config = new DialogConfig();
			config.titleFont = Assets.manager.get(Assets.dialogAtlasPath, BitmapFont.class);
			config.overlay = GameUtil.getBlackOverlay();
			rewardDialog = new RewardDialog("", config, this.screenMap);
		}
		rewardDialog.showReward(type, row, gold2, jewel, cnt);
		rewardDialog.show(this.getStage(), null);
		rewardDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
	}
}
