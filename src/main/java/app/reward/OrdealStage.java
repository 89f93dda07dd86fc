package app.reward;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import app.db.ResultSet;
import app.db.SqlException;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.core.Game;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.stage.BattleScreen;
import app.stage.StageLoadingScreen;
import app.stage.StageScreen;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Screen for the ordeal mode. It lists one reward row per round, holds the play and clear-all
 * buttons, and shows a countdown to the daily reset based on server-derived time.
 */
public class OrdealStage extends ChatWindowBase {
	private Game stage;
	private ObjectMap<String, ChatWindowBase> screenMap;
	private JsonValue ordealTable;
	TextButton.TextButtonStyle rankButtonStyle;
	public RewardDialog rewardDialog;
	public RaidRewardDialog roundDialog;
	private ScrollPane rewardList;
	private int rankSlotCount = 40;
	private final int roundLimit = 10;
	private ImageButton playButton;
	private ImageButton clearButton;
	private Label playCountLabel;
	StringBuffer jsonBuffer = new StringBuffer();
	JsonReader rewardParser = new JsonReader();
	private long lastTickMillis = 0;
	private long currentTime = 0;
	private long startTime = 0;
	private final int SECONDS_PER_DAY = (24 * 3600);
	private Label timerLabel;
	private boolean dirty = false;

	public OrdealStage(String name, Window.WindowStyle style, Game stage, ObjectMap<String, ChatWindowBase> screenMap) {
		super(name, style);
		this.stage = stage;
		this.screenMap = screenMap;
		addCloseButton(600, -110);
		setModal(true);
		setMovable(false);
		setResizable(false);
		
		ordealTable = SaveManager.getInstance().getDwarfTable().get("ordealTbl");
		//UI
		Image title = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short"));
		title.setBounds(190, 530, 280, 70);
		addActor(title);
		
		Label l = new Label(GameUtil.localize("other.playOrdeal"), GameUtil.getSkinStyleB());
		l.setBounds(190, 530, 280, 70);
		l.setAlignment(1);
		addActor(l);
		
		Image bronzeIcon = new Image(GameUtil.getAtlas("icon").findRegion("bronzeS"));
		bronzeIcon.setBounds(210, 542, 50, 50);
		addActor(bronzeIcon);
	}

	@Override
	public Dialog show(Stage targetStage, Action action) {
		SoundManager.getInstance().playSoundDirect("battle");
		// Without a server login time the daily reset cannot be computed. The screen shows a
		// connection error, asks for the server time again, and returns null without opening.
		if(GameUtil.firstLoginTime == null) {
			MessagePanel m = Pools.obtain(MessagePanel.class);
			m.show(GameUtil.getBundle().get("error.connection"));
			GameUtil.battleGroup.addActor(m);
			GameUtil.uiStage.add(m);
			GameUtil.fetchServerTime();
			return null;
		}
		Dialog result = super.show(targetStage, action);
		try {
			// Decryption, number parsing or DB errors here only show an error popup. The screen
			// stays open, and the timer stays idle because startTime and currentTime are not both
			// set.
			checkDailyReset();
		} catch (Exception e) {
			e.printStackTrace();
			MessagePanel m = Pools.obtain(MessagePanel.class);
			m.show(GameUtil.getBundle().get("error.error01"));
			targetStage.addActor(m);
			GameUtil.uiStage.add(m);
		}
		
		// Zeroing the tick reference makes the first draw advance the clock at once instead of
		// waiting a second.
		lastTickMillis = 0;
		return result;
	}

	@Override
	public void onOpen() {
		Table contentTable = new Table();
		TextureRegionDrawable windowBg = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2")));
		contentTable.setBackground(windowBg);
		contentTable.setBounds(50, 95, 550, 435);

		TextureRegionDrawable rewardBg = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board2")));
		TextureRegionDrawable rewardBgS = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_explanation")));

		rankButtonStyle = new TextButton.TextButtonStyle();
		rankButtonStyle.font = Assets.manager.get(Assets.defaultFontPath, BitmapFont.class);
		
		rankButtonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		rankButtonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		rankButtonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));

		Table rewardListParent = new Table();
		rewardListParent.top().padTop(10);
		rewardList = new ScrollPane(rewardListParent, new ScrollPane.ScrollPaneStyle());
		rewardList.setBounds(15,25,520, 380);
		
		JsonValue rewardTable = ordealTable.get("reward");

		JsonValue reward;
		JsonValue.JsonIterator iter = rewardTable.iterator();
		Table rowLayout;
		

		int prgRound = SaveManager.getInstance().getOrdealRound();
		while (iter.hasNext()) {
			reward = iter.next();

			// The row name is the round key. It becomes the suffix of "tbl_" and "rankBtn_", which
			// the reset and scroll loops look up as 1..rankSlotCount. It is also parsed with
			// Integer.parseInt, so row names must be integers.
			final String round = reward.name;
			rowLayout = new Table();
			rowLayout.setName("tbl_" + round);
			rowLayout.setBackground(rewardBg);
			//round
			Image no = new Image(GameUtil.getAtlas("gui").findRegion("COIN_UI_board"));
			no.setBounds(15, 67, 110, 34);
			Label roundLabel = new Label(round + " Round", GameUtil.getSkinStyleC());
			roundLabel.setAlignment(1);
			roundLabel.setBounds(15, 67, 110, 34);
			rowLayout.addActor(no);
			rowLayout.addActor(roundLabel);

			//grade
			Table itemLayout = new Table();
			itemLayout.setBounds(30, 10, 320, 50);
			Image item = null;
			// Unknown type letters get an empty image, so the row still lays out.
			char type = reward.getChar("type");
			if(type == 'G') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
			}else if(type == 'S'){
				item = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
			}else if(type == 'J'){
				item = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
			}else if(type == 'H') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("boxHero2"));
				item.setSize(40, 37);
			}else if(type == 'I') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("item_chest"));
			}else if(type == 'A') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("item_chestA"));
			}else if(type == 'F') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
			}else if(type == 'T') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("icon_treasure"));
			}else if(type == 'P') {
				item = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
			}else {
				item = new Image();
			}
			
			// Chest and hero icons are drawn at a different offset from the rest, and the treasure
			// icon has its own.
			if(type == 'I' || type == 'A' || type == 'H')
				item.setPosition(10, 10);
			else if(type == 'T')
				item.setPosition(5, 8);
			else
				item.setPosition(15, 10);

			Image multiple = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Close_Gray"));
			multiple.setPosition(68, 10);

			Label reward2 = new Label(String.format(Locale.KOREA, "%,d", reward.getInt("reward")), GameUtil.getSkinStyleF());
			reward2.setBounds(120, 10, 150, 30);
			reward2.setAlignment(8);
			
			
			// An optional "per" splits the reward between two grades. For example, per = 30 shows
			// gradeN 70% and gradeM 30%.
			if(reward.has("per")) {
				int per = reward.getInt("per");
				Table attendance = new Table().center();
				attendance.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Attendance_Counting_bg"))));
				attendance.setBounds(200, 3, 115, 65);
				Label gradeN = new Label(GameUtil.localize("item.gradeN") + " " + (100-per) + "%", GameUtil.getSkinStyleH());
				itemLayout.addActor(gradeN);
				Label gradeM = new Label(GameUtil.localize("item.gradeM") + " " + per + "%", GameUtil.getSkinStyleH());
				gradeM.setColor(0.2f,0.35f,1,1);
				itemLayout.addActor(gradeM);
				attendance.add(gradeN).padBottom(4).row();
				attendance.add(gradeM);
				itemLayout.addActor(attendance);
			}

			itemLayout.addActor(item);
			itemLayout.addActor(multiple);
			itemLayout.addActor(reward2);
			rowLayout.addActor(itemLayout);
			//rank
			TextButton claimBtn = new TextButton(GameUtil.localize("other.no.acquire"), rankButtonStyle);
			claimBtn.setName("rankBtn_" + round);
			// Every button starts with R1(true). Only a round already passed whose claim record is
			// unclaimed is switched to R1(false).
			claimBtn.setDisabled(true);
			claimBtn.setBounds(350, 10, 140, 70);
			rowLayout.addActor(claimBtn);
			
			// Before wave 200 is cleared, the buttons keep their initial state.
			if(isWave200Cleared()) {
				if(prgRound > Integer.parseInt(round)) {
					try {
						ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", "id='" + CipherUtil.getInstance().encrypt("ordeal"+ round) + "'");
						// A stored clearTime that is not empty means the reward for that round was
						// already claimed.
						if(rs.next() && !rs.getString("clearTime").equals("")) {
							claimBtn.setDisabled(true);
							claimBtn.setText(GameUtil.localize("other.acquire"));
						}else {
							claimBtn.setDisabled(false);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}else {
					claimBtn.setDisabled(true);
				}
			}
			 
			claimBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					TextButton btn = (TextButton) actor;
					String name = btn.getName();
					if(name == null)
						return;
					
					try {
						if(name.equals(""))
							return;
						
						// Stripping the prefix gives back the round key used for the table row and
						// the claim record id.
						name = name.replaceAll("rankBtn_", "");
						// The button is set first, so a second tap during processing does not come
						// back through this path.
						btn.setDisabled(true);

						
						JsonValue row = rewardTable.get(name);
						if(row == null)
							return;
						
						String key = CipherUtil.getInstance().encrypt("ordeal" + name);
						//수령 여부 확인
						ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", "id='" + key + "'");
						// With no raid record for this round, nothing is granted.
						if(rs.next()) {
							String claimed = rs.getString("clearTime");
							// The claim record is checked again here, so a reward is never granted
							// twice for one round.
							if(!claimed.equals("")) {
								return;
							}
							
							//보상 수령
							btn.setText(GameUtil.localize("other.acquire"));
							
							//보상 수령 여부 저장
							SaveManager.getInstance().updateRaid("raid", "clearTime", "Y", key);
							
							char type = row.getChar("type");
							if(type != 'I' && type != 'A') {
								if(type == 'H') {
									// A hero reward adds the row's "reward" value to the grade
									// experience of the hero returned by selectHero.
									JsonValue heroData = SaveManager.getInstance().selectHero('A', 'B');
									String heroId = heroData.name;
									
									int gradeExp = row.getInt("reward");
									rs = SaveManager.getInstance().select("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
									if(rs.next()) {
										String grade = CipherUtil.getInstance().decrypt(rs.getString("grade"));
										// The value is decrypted, added and re-encrypted. For
										// example, a stored 120 plus a reward of 50 is stored back
										// as the encryption of "170".
										int newVal = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp"))) + gradeExp;
										String enc = CipherUtil.getInstance().encrypt(Integer.toString(newVal));
										SaveManager.getInstance().updateHero("gradeExp", enc, GameUtil.textCache.get(heroId));
									}
									if(screenMap != null) {
										RewardBoxPanel p = GameUtil.getHeroGetDialog(screenMap);
										p.setHero(heroData, gradeExp, "");
										p.show(getStage(), null);
										p.setBounds(Assets.screenWidth / 2 - 300, 0, 600, 700);
									}
									
									HeroBookScreen heroBookDialog = (HeroBookScreen) screenMap.get("heroBookDialog");
									if(heroBookDialog != null) {
										heroBookDialog.refreshHero(heroId);
									}
									
									return;
								}

								//보석 || 골드 || 마력석
								if(rewardDialog == null) {
									Window.WindowStyle style3 = new Window.WindowStyle();
									style3.titleFont = Assets.manager.get(Assets.dialogBackgroundPath, BitmapFont.class);
									style3.stageBackground = GameUtil.getBlackOverlay();
									rewardDialog = new RewardDialog("", style3, screenMap);
								}
								// The buffer is reused across claims, so it is emptied first. It
								// builds {"name": ..., "reward": [{"type": ..., "reward": ...}]}
								// for the result popup.
								jsonBuffer.setLength(0);
								jsonBuffer.append("{ \"name\" : ").append("\"").append(GameUtil.localize("other.heroReward")).append("\", \"reward\" : [ ");
								jsonBuffer.append("{\"type\" : \"").append(type).append("\", \"reward\" : \"").append(row.getString("reward")).append("\" } ");
								jsonBuffer.append(" ] }");
								JsonValue n = rewardParser.parse(jsonBuffer.toString());
								rewardDialog.setReward('O', n, 0, 0, 0);
								rewardDialog.show(getStage(), null);
								rewardDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
								
								return;
							}else {
								//아이템 및 장비 보상
								JsonValue reward = null;
								if(type == 'I') {
									// For chest types the "per" column is passed to the item grant
									// instead of a percentage. A null result means nothing was
									// obtained, and no popup is shown.
									reward = SaveManager.getInstance().obtainItem(1, row.getFloat("per"));
								}else if(type == 'A') {
									reward = SaveManager.getInstance().obtainSpecialItem(1, row.getFloat("per"));
								}
								
								if(reward == null)
									return;
								
								String id = reward.name;
								GameUtil.showItemInfo(screenMap, getStage(), 'I', 'M', id, "");

								if(screenMap.get("heroDetailDialog") == null)
									return;
								HeroUpgradeDialog hd = (HeroUpgradeDialog) screenMap.get("heroDetailDialog");
								if(hd.selectedHero == null)
									return;
								
								// A failure while refreshing the open hero dialog is ignored,
								// because the item has already been granted.
								try {
									hd.refreshItems('A');
								} catch(Exception e) {}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Each row is 520 wide and 90 high, with spacing below it.
			rewardListParent.add(rowLayout).width(520).height(90).padBottom(2).bottom().padBottom(10).row();
		}
		contentTable.addActor(rewardList);
		
		Image timer = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
		timer.setPosition(260, 68);
		timerLabel = new Label("00:00:00", GameUtil.getSkinStyleC());
		timerLabel.setAlignment(1);
		timerLabel.setBounds(285, 68, 100, 30);
		
		addActor(timer);
		addActor(timerLabel);
		
		
		ImageButton.ImageButtonStyle bs = new ImageButton.ImageButtonStyle();
		bs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		bs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		bs.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		
		//도전하기
		playButton = new ImageButton(bs);
		playButton.setBounds(160, 0, 160, 70);
		playCountLabel = new Label("( " + SaveManager.getInstance().getOrdealPlayCount() + " / 10 )", GameUtil.getSkinStyleC());
		playCountLabel.setColor(Color.YELLOW);
		playCountLabel.setBounds(0, 40, 160, 20);
		playCountLabel.setAlignment(1);
		playButton.addActor(playCountLabel);
		
		Label l2 = new Label(GameUtil.getBundle().get("other.play"), GameUtil.getSkinStyleB());
		l2.setBounds(0, 18, 160, 20);
		l2.setAlignment(1);
		playButton.addActor(l2);
		addActor(playButton);
		
		// Playing is blocked once no daily attempts remain.
		playButton.setDisabled((SaveManager.getInstance().getOrdealPlayCount() <= 0 ? true : false));
		playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				int prgRound = SaveManager.getInstance().getOrdealRound();
				// Progress past the last reward slot (40) or zero remaining attempts both show the
				// same limit message.
				if(prgRound > rankSlotCount || SaveManager.getInstance().getOrdealPlayCount() <= 0) {	
					MessagePanel m = Pools.obtain(MessagePanel.class);
					m.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 2);
					getStage().addActor(m);
					GameUtil.uiStage.add(m);
				}else {
					BattleScreen sc = null;
					// If the monster atlas is not loaded yet, the battle goes through a loading
					// screen first.
					if(!Assets.manager.isLoaded("image/monster/orcs/heavy4/die.atlas"))
						sc = new StageLoadingScreen(stage, 'O', ordealTable, prgRound);
					else
						sc = new StageScreen(stage, ordealTable, prgRound);

					stage.setScreen(sc);
				}
			}
		});
		
		//클리어
		ChangeListener clearClick = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					int clearRound = SaveManager.getInstance().getOrdealClearRound();
					int progressRound = SaveManager.getInstance().getOrdealRound();
					// Nothing can be cleared when the recorded clear round is below the current
					// progress.
					if(clearRound < progressRound)
						return;
					
					// All rounds from the current progress through the recorded clear round are
					// cleared, inclusive. For example, progress 3 and clear round 7 clear rounds 3
					// to 7, five rounds in all. After that, all daily attempts are used up.
					for(int i = progressRound; i <= clearRound; i++) {
						SaveManager.getInstance().clearOrdealRound(i);
					}
					SaveManager.getInstance().setOrdealPlayCount(0);
					playCountLabel.setText("( 0 / 10 )");
					clearButton.setDisabled(true);
					playButton.setDisabled(true);
					
					GameUtil.boardDialog.hide(null);
					if(roundDialog == null) {
						Window.WindowStyle style3 = new Window.WindowStyle();
						style3.titleFont = Assets.manager.get(Assets.dialogBackgroundPath, BitmapFont.class);
						style3.stageBackground = GameUtil.getBlackOverlay();
						roundDialog = new RaidRewardDialog("", style3, screenMap, ordealTable, rewardList);
					}
					roundDialog.onOpen();
					roundDialog.show(getStage(), null);
					roundDialog.setBounds(Assets.screenWidth / 2 - 275, Assets.screenHeight / 2 - 250, 550, 500);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		//한번에 클리어
		clearButton = new ImageButton(bs);
		clearButton.setBounds(330, 0, 160, 70);
		int clearRound = SaveManager.getInstance().getOrdealClearRound();
		Label clearLabel = new Label("Clear Round " + clearRound, GameUtil.getSkinStyleC());
		clearLabel.setColor(Color.YELLOW);
		clearLabel.setBounds(0, 40, 160, 20);
		clearLabel.setAlignment(1);
		clearButton.addActor(clearLabel);
		
		Label l3 = new Label(GameUtil.getBundle().get("other.nowFinish"), GameUtil.getSkinStyleB());
		l3.setBounds(0, 18, 160, 20);
		l3.setAlignment(1);
		clearButton.addActor(l3);
		addActor(clearButton);
		
		// Clear-all starts blocked when no attempts remain, no round has ever been cleared, or
		// progress is already past the recorded clear round.
		if(SaveManager.getInstance().getOrdealPlayCount() <= 0 || clearRound <= 0 || prgRound > clearRound)
			clearButton.setDisabled(true);
		
		clearButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				int prgRound = SaveManager.getInstance().getOrdealRound();
				if(prgRound > rankSlotCount) {	
					MessagePanel m = Pools.obtain(MessagePanel.class);
					m.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 2);
					getStage().addActor(m);
					GameUtil.uiStage.add(m);
				}else {
					int clearRound = SaveManager.getInstance().getOrdealClearRound();
					// Clear-all needs an attempt left and a recorded clear round at or above the
					// current progress. Otherwise a usage error is shown and no confirmation is
					// asked.
					if(SaveManager.getInstance().getOrdealPlayCount() <= 0 || clearRound < prgRound) {
						MessagePanel m = Pools.obtain(MessagePanel.class);
						m.showFor(GameUtil.getBundle().get("error.useError"), 2);
						getStage().addActor(m);
						GameUtil.uiStage.add(m);
					}else {
						SoundManager.getInstance().playUiClick();
						String message = GameUtil.getBundle().format("confirm.msg19", clearRound);
						GameUtil.showBoardDialog(getStage(), 'R', clearClick, "", "", message);
					}
				}
			}
		});
		
		
		getContentTable().addActor(contentTable);
		
		//웨이브 200 미만 시 입장 불가
		if(!isWave200Cleared()) {
			playButton.setVisible(false);
			clearButton.setVisible(false);
			timerLabel.setVisible(false);
			timer.setVisible(false);
			
			Image bg = new Image(GameUtil.getBlackOverlay());
			bg.setBounds(55, 0, 540, 90);
			getContentTable().addActor(bg);
			
			Label l4 = new Label("WAVE 200 CLEAR", GameUtil.getSkinStyleF());
			l4.setBounds(55, 0, 540, 90);
			l4.setAlignment(1);
			addActor(l4);
		}
	}
	public boolean isWave200Cleared() {
		return SaveManager.getInstance().getMaxWave() >= 200;
	}

	public void checkDailyReset() throws BadPaddingException, IllegalBlockSizeException, SqlException {
		//접속한 시간
		long firstTimeVal = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
		//서버 시간
		long nowTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime)) + (TimeUtils.millis() - firstTimeVal);
		
		startTime = SaveManager.getInstance().getOrdealResetTime();
		// On first use, the reset start is the current day truncated to its date and is stored for
		// later runs.
		if(startTime == 0) {
			startTime = GameUtil.formatAndParseDate(nowTime, "yyyy-MM-dd");
			SaveManager.getInstance().setOrdealResetTime(startTime);
		}
		
		//현재시간과 비교
		if(((nowTime - startTime) / 1000) >= SECONDS_PER_DAY) {
			// Clearing startTime stops the countdown in u() until the server answer sets it again.
			this.startTime = 0;
			
			MessagePopup m = GameUtil.getMessageDialog();
			m.setMessage(GameUtil.localize("other.wait"));
			getStage().addActor(m);
			
			// The server time request runs off the UI thread. Widget updates are posted back in
			// the inner Runnable.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final String serverTime = GameUtil.serverClient.requestTime();
						GameUtil.syncServerTime(serverTime);
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if(GameUtil.messageDialog != null)
									GameUtil.messageDialog.dismiss();
								
								// With no server answer, only the wait popup is closed and the
								// timer stays stopped.
								if(serverTime != null) {
									long serverTimeVal = Long.parseLong(serverTime);
									try {
										//일일 초기화 시간 경과 확인
										if(((serverTimeVal - SaveManager.getInstance().getOrdealResetTime()) / 1000) >= SECONDS_PER_DAY) {
											OrdealStage.this.startTime = GameUtil.formatAndParseDate(serverTimeVal, "yyyy-MM-dd");
											SaveManager.getInstance().setOrdealResetTime(startTime);
											
											//초기화
											for(int i=0; i < rankSlotCount; i++) {
												TextButton rankBtn = (TextButton) findActor("rankBtn_" + (i+1));
												if(rankBtn != null) {
													rankBtn.setDisabled(true);
													rankBtn.setText(GameUtil.localize("other.no.acquire"));
												}
											}
											
											//도전 횟수 초기화
											if(playCountLabel != null)
												playCountLabel.setText("( " + SaveManager.getInstance().getOrdealPlayCount() + " / 10 )");
											if(playButton != null)
												playButton.setDisabled(false);
											if(SaveManager.getInstance().getOrdealClearRound() > 0 && clearButton != null)
												clearButton.setDisabled(false);
										}
										currentTime = serverTimeVal;
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else {
			currentTime = nowTime;
			if(isWave200Cleared()) {
				boolean unclaimed = false;
				// The list scrolls to the first row whose button reports M1() as false.
				for(int i=0; i < rankSlotCount; i++) {
					TextButton rankBtn = (TextButton) findActor("rankBtn_" + (i+1));
					if(rankBtn != null) {
						if(rankBtn.isDisabled() == false) {
							unclaimed = true;
							Actor rankRow = rewardList.findActor("tbl_" + (i+1));
							if(rankRow != null)
								rewardList.scrollTo(0, rankRow.getY(), 520, 340);
							
							break;
						}
					}
				}
				
				if(unclaimed == false) {
					int rank = SaveManager.getInstance().getOrdealRound();
					// Progress beyond the last slot scrolls to the last row, 40.
					if(rank >= rankSlotCount)
						rank = rankSlotCount;
					
					Actor rankRow = rewardList.findActor("tbl_" + rank);
					if(rankRow != null)
						rewardList.scrollTo(0, rankRow.getY(), 520, 340);
				}
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(GameUtil.firstLoginTime != null && currentTime > 0 && startTime > 0) {
			// The clock advances by at most 1000 ms per frame once a second has passed, so slow
			// frames can make it lag behind real time.
			if (System.currentTimeMillis() - lastTickMillis > TimeUnit.SECONDS.toMillis(1)) {
				lastTickMillis = System.currentTimeMillis();
				currentTime += 1000;
			}
			
			// Once more than a day has elapsed, the clock is stopped and V1(null) is called.
			if(((currentTime - startTime) / 1000) > SECONDS_PER_DAY) {
				currentTime = 0;
				hide(null);
				return;
			}
			
			// Remaining seconds are shown as hh:mm:ss. For example, 3,661 s elapsed leaves 82,739
			// s, shown as 22:58:59.
			long remain = SECONDS_PER_DAY - (((currentTime - startTime) / 1000));
			long hour = remain / 3600;
			long min = (remain % 3600) / 60;
			long sec = (remain % 60) % 60;
			
			String timeVal = Long.toString(hour);
			if(hour < 10)
				timeVal = "0" + timeVal;
			
			String timeVal2 = Long.toString(min);
			if(min < 10)
				timeVal2 = "0" + timeVal2;
			
			String timeVal3 = Long.toString(sec);
			if(sec < 10)
				timeVal3 = "0" + timeVal3;
			
			timerLabel.setText(timeVal + ":" + timeVal2 + ":" + timeVal3);
		}
	}
}
