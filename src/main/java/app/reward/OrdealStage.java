/*
 * Builds a reward window for ordeal rounds, where each row shows one round's reward and a claim
 * button, with controls to start the current round's battle, to clear a range of rounds at once,
 * and a countdown to the daily reset. The rows come from the "reward" table inside "ordealTbl".
 * Whether a round is claimed is stored as the clearTime column of the "raid" table, keyed by the
 * encrypted text "ordeal" plus the round. Y1 opens the window and runs checkDailyReset, which
 * either scrolls the list or starts a background server-time sync that resets the buttons. u then
 * advances currentTime against startTime on each draw to show the timer. checkDailyReset reads
 * rewardList and the buttons named "rankBtn_N", which onOpen creates.
 */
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class OrdealStage extends ChatWindowBase {
	private Game stage;
	private util.core.DialogMap<String, ChatWindowBase> screenMap;
	private b2.s_2 ordealTable;
	z1.h_2.a_2 rankButtonStyle;
	public RewardDialog rewardDialog;
	public RaidRewardDialog roundDialog;
	private z1.l_2 rewardList;
	/**
	 * Highest round handled: checkDailyReset looks up buttons "rankBtn_1" to "rankBtn_40", and
	 * both the play and clear listeners refuse when the progress round is above it.
	 */
	private int rankSlotCount = 40;
	private final int roundLimit = 10;
	private z1.g_2 playButton;
	private z1.g_2 clearButton;
	private z1.i_2 playCountLabel;
	/**
	 * Reused for every gold, stone or jewel claim; it is emptied with setLength(0) before each
	 * JSON string is built.
	 */
	StringBuffer jsonBuffer = new StringBuffer();
	b2.r_2 rewardParser = new b2.r_2();
	/**
	 * Wall-clock millis of the last one-second tick in u. Zero forces a tick on the next draw,
	 * because any current millis minus 0 is more than 1000.
	 */
	private long lastTickMillis = 0;
	/**
	 * Estimated server time in millis. startTime holds the start of the current reset day. A value
	 * of 0 in either one stops u from drawing or ticking the timer.
	 */
	private long currentTime = 0;
	private long startTime = 0;
	/**
	 * 86,400 seconds; both reset checks and the countdown compare elapsed seconds against this.
	 */
	private final int SECONDS_PER_DAY = (24 * 3600);
	private z1.i_2 timerLabel;
	private boolean dirty = false;

	/**
	 * Keeps the game and the dialog map for later screen changes and dialog lookups. It loads
	 * "ordealTbl" once from the save data and adds the title board, the title label and the bronze
	 * icon at fixed positions.
	 */
	public OrdealStage(String name, z1.z_2.d_2 style, Game stage, util.core.DialogMap<String, ChatWindowBase> screenMap) {
		super(name, style);
		this.stage = stage;
		this.screenMap = screenMap;
		Z1(600, -110);
		O1(true);
		P1(false);
		Q1(false);
		
		ordealTable = SaveManager.getInstance().getDwarfTable().w("ordealTbl");
		//UI
		z1.f_2 title = new z1.f_2(GameUtil.getAtlas("gui").o("TITLE_board_short"));
		title.i0(190, 530, 280, 70);
		G0(title);
		
		z1.i_2 l = new z1.i_2(GameUtil.localize("other.playOrdeal"), GameUtil.getSkinStyleB());
		l.i0(190, 530, 280, 70);
		l.N0(1);
		G0(l);
		
		z1.f_2 bronzeIcon = new z1.f_2(GameUtil.getAtlas("icon").o("bronzeS"));
		bronzeIcon.i0(210, 542, 50, 50);
		G0(bronzeIcon);
	}

	@Override
	public com.badlogic.gdx.scenes.scene2d.ui.Dialog Y1(x1.h_2 targetStage, x1.a_2 action) {
		SoundManager.getInstance().playSoundDirect("battle");
		if(GameUtil.firstLoginTime == null) {
			MessagePanel m = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
			m.show(GameUtil.getBundle().f("error.connection"));
			GameUtil.battleGroup.G0(m);
			GameUtil.uiStage.f(m);
			GameUtil.fetchServerTime();
			return null;
		}
		// The dialog is opened through super before checkDailyReset, so the reset check runs with
		// the window already shown and its buttons built.
		com.badlogic.gdx.scenes.scene2d.ui.Dialog result = super.Y1(targetStage, action);
		try {
			checkDailyReset();
		} catch (Exception e) {
			e.printStackTrace();
			MessagePanel m = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
			m.show(GameUtil.getBundle().f("error.error01"));
			targetStage.Z(m);
			GameUtil.uiStage.f(m);
		}
		
		// Resetting the tick clock makes the first draw add one second at once instead of waiting
		// a full second.
		lastTickMillis = 0;
		return result;
	}

	@Override
	public void onOpen() {
		z1.q_2 contentTable = new z1.q_2();
		a2.n_2 windowBg = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_wood2")));
		contentTable.G1(windowBg);
		contentTable.i0(50, 95, 550, 435);

		a2.n_2 rewardBg = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Contents_board2")));
		a2.n_2 rewardBgS = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Item_explanation")));

		// One style shared by every claim button in the list.
		rankButtonStyle = new z1.h_2.a_2();
		rankButtonStyle.p = Assets.manager.A(Assets.defaultFontPath, f1.c_2.class);
		
		rankButtonStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
		rankButtonStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
		rankButtonStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));

		z1.q_2 rewardListParent = new z1.q_2();
		rewardListParent.I1().D1(10);
		rewardList = new z1.l_2(rewardListParent, new z1.l_2.d_2());
		rewardList.i0(15,25,520, 380);
		
		// Captured by every claim listener so that a row can be found again by its round name.
		b2.s_2 rewardTable = ordealTable.w("reward");

		b2.s_2 reward;
		b2.s_2.b_2 iter = rewardTable.iterator();
		z1.q_2 rowLayout;
		

		// Read once for all rows. A row's button state reflects progress at open time, and later
		// changes only come from listeners or the daily reset.
		int prgRound = SaveManager.getInstance().getOrdealRound();
		while (iter.hasNext()) {
			reward = iter.next();

			// The row key names the table "tbl_"+round and the button "rankBtn_"+round.
			// checkDailyReset finds them by the numbers 1 to 40, so keys need to be plain round
			// numbers.
			final String round = reward.j;
			rowLayout = new z1.q_2();
			rowLayout.n0("tbl_" + round);
			rowLayout.G1(rewardBg);
			//round
			z1.f_2 no = new z1.f_2(GameUtil.getAtlas("gui").o("COIN_UI_board"));
			no.i0(15, 67, 110, 34);
			z1.i_2 roundLabel = new z1.i_2(round + " Round", GameUtil.getSkinStyleC());
			roundLabel.N0(1);
			roundLabel.i0(15, 67, 110, 34);
			rowLayout.G0(no);
			rowLayout.G0(roundLabel);

			//grade
			z1.q_2 itemLayout = new z1.q_2();
			itemLayout.i0(30, 10, 320, 50);
			z1.f_2 item = null;
			// The type letter picks the icon. An unknown letter gets an empty image but still gets
			// the "×" mark and the amount.
			char type = reward.z("type");
			if(type == 'G') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
			}else if(type == 'S'){
				item = new z1.f_2(GameUtil.getAtlas("icon").o("stone"));
			}else if(type == 'J'){
				item = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
			}else if(type == 'H') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("boxHero2"));
				item.v0(40, 37);
			}else if(type == 'I') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("item_chest"));
			}else if(type == 'A') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("item_chestA"));
			}else if(type == 'F') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("icon_infiniteStone"));
			}else if(type == 'T') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("icon_treasure"));
			}else if(type == 'P') {
				item = new z1.f_2(GameUtil.getAtlas("icon").o("occupyStone"));
			}else {
				item = new z1.f_2();
			}
			
			if(type == 'I' || type == 'A' || type == 'H')
				item.q0(10, 10);
			else if(type == 'T')
				item.q0(5, 8);
			else
				item.q0(15, 10);

			z1.f_2 multiple = new z1.f_2(GameUtil.getAtlas("icon").o("Simple_ICON_Close_Gray"));
			multiple.q0(68, 10);

			// Amount with Korean-locale grouping, so 12000 shows as "12,000".
			z1.i_2 reward2 = new z1.i_2(String.format(Locale.KOREA, "%,d", reward.F("reward")), GameUtil.getSkinStyleF());
			reward2.i0(120, 10, 150, 30);
			reward2.N0(8);
			
			
			// When "per" is present, the two grades split 100 percent: per 30 shows gradeN 70% and
			// gradeM 30%.
			if(reward.N("per")) {
				int per = reward.F("per");
				z1.q_2 attendance = new z1.q_2().j1();
				attendance.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Attendance_Counting_bg"))));
				attendance.i0(200, 3, 115, 65);
				z1.i_2 gradeN = new z1.i_2(GameUtil.localize("item.gradeN") + " " + (100-per) + "%", GameUtil.getSkinStyleH());
				itemLayout.G0(gradeN);
				z1.i_2 gradeM = new z1.i_2(GameUtil.localize("item.gradeM") + " " + per + "%", GameUtil.getSkinStyleH());
				gradeM.j0(0.2f,0.35f,1,1);
				itemLayout.G0(gradeM);
				attendance.f1(gradeN).r(4).w();
				attendance.f1(gradeM);
				itemLayout.G0(attendance);
			}

			itemLayout.G0(item);
			itemLayout.G0(multiple);
			itemLayout.G0(reward2);
			rowLayout.G0(itemLayout);
			//rank
			z1.h_2 claimBtn = new z1.h_2(GameUtil.localize("other.no.acquire"), rankButtonStyle);
			claimBtn.n0("rankBtn_" + round);
			claimBtn.R1(true);
			claimBtn.i0(350, 10, 140, 70);
			rowLayout.G0(claimBtn);
			
			// Only rounds below the progress round are looked up. With prgRound 5, rounds 1–4
			// query the raid row: a non-empty clearTime shows the acquired text and keeps
			// R1(true), and otherwise R1(false) is set. Rounds 5 and above keep R1(true). Query
			// errors are only printed.
			if(isWave200Cleared()) {
				if(prgRound > Integer.parseInt(round)) {
					try {
						// Same encrypted "ordeal"+round key that the claim listener uses, so both
						// read the same raid row.
						ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", "id='" + CipherUtil.getInstance().encrypt("ordeal"+ round) + "'");
						if(rs.next() && !rs.getString("clearTime").equals("")) {
							claimBtn.R1(true);
							claimBtn.Z1(GameUtil.localize("other.acquire"));
						}else {
							claimBtn.R1(false);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}else {
					claimBtn.R1(true);
				}
			}
			 
			claimBtn.o(new a2.c_2() {
				@Override
				public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
					z1.h_2 btn = (z1.h_2) actor;
					String name = btn.C();
					if(name == null)
						return;
					
					try {
						if(name.equals(""))
							return;
						
						name = name.replaceAll("rankBtn_", "");
						// Set before any database check, so a tapped button gets R1(true) even
						// when the claim is refused.
						btn.R1(true);

						
						b2.s_2 row = rewardTable.w(name);
						if(row == null)
							return;
						
						String key = CipherUtil.getInstance().encrypt("ordeal" + name);
						//수령 여부 확인
						ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", "id='" + key + "'");
						if(rs.next()) {
							String claimed = rs.getString("clearTime");
							if(!claimed.equals("")) {
								return;
							}
							
							//보상 수령
							btn.Z1(GameUtil.localize("other.acquire"));
							
							//보상 수령 여부 저장
							SaveManager.getInstance().updateRaid("raid", "clearTime", "Y", key);
							
							char type = row.z("type");
							if(type != 'I' && type != 'A') {
								if(type == 'H') {
									// Hero reward: the reward amount is added to the selected
									// hero's grade experience, kept encrypted. A stored 120 with a
									// reward of 50 becomes the encrypted "170". The reward panel
									// is then shown and the hero book entry refreshed.
									b2.s_2 heroData = SaveManager.getInstance().selectHero('A', 'B');
									String heroId = heroData.j;
									
									int gradeExp = row.F("reward");
									rs = SaveManager.getInstance().select("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
									if(rs.next()) {
										String grade = CipherUtil.getInstance().decrypt(rs.getString("grade"));
										int newVal = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp"))) + gradeExp;
										String enc = CipherUtil.getInstance().encrypt(Integer.toString(newVal));
										SaveManager.getInstance().updateHero("gradeExp", enc, GameUtil.textCache.get(heroId));
									}
									if(screenMap != null) {
										RewardBoxPanel p = GameUtil.getHeroGetDialog(screenMap);
										p.setHero(heroData, gradeExp, "");
										p.Y1(K(), null);
										p.i0(Assets.screenWidth / 2 - 300, 0, 600, 700);
									}
									
									HeroBookScreen heroBookDialog = (HeroBookScreen) screenMap.j("heroBookDialog");
									if(heroBookDialog != null) {
										heroBookDialog.refreshHero(heroId);
									}
									
									return;
								}

								//보석 || 골드 || 마력석
								if(rewardDialog == null) {
									z1.z_2.d_2 style3 = new z1.z_2.d_2();
									style3.b = Assets.manager.A(Assets.dialogBackgroundPath, f1.c_2.class);
									style3.d = GameUtil.getBlackOverlay();
									rewardDialog = new RewardDialog("", style3, screenMap);
								}
								jsonBuffer.setLength(0);
								// For type G and reward 500 this builds { "name" : "<localized>",
								// "reward" : [ {"type" : "G", "reward" : "500" } ] }, which is
								// parsed into the table that setReward takes.
								jsonBuffer.append("{ \"name\" : ").append("\"").append(GameUtil.localize("other.heroReward")).append("\", \"reward\" : [ ");
								jsonBuffer.append("{\"type\" : \"").append(type).append("\", \"reward\" : \"").append(row.L("reward")).append("\" } ");
								jsonBuffer.append(" ] }");
								b2.s_2 n = rewardParser.q(jsonBuffer.toString());
								rewardDialog.setReward('O', n, 0, 0, 0);
								rewardDialog.Y1(K(), null);
								rewardDialog.i0(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
								
								return;
							}else {
								//아이템 및 장비 보상
								b2.s_2 reward = null;
								// Item rewards pass the row's "per" value to the item roll. A null
								// result stops before any info dialog opens.
								if(type == 'I') {
									reward = SaveManager.getInstance().obtainItem(1, row.C("per"));
								}else if(type == 'A') {
									reward = SaveManager.getInstance().obtainSpecialItem(1, row.C("per"));
								}
								
								if(reward == null)
									return;
								
								String id = reward.j;
								GameUtil.showItemInfo(screenMap, K(), 'I', 'M', id, "");

								// Refreshes the hero detail dialog's items only when that dialog
								// exists and has a selected hero. Errors from the refresh are
								// ignored.
								if(screenMap.j("heroDetailDialog") == null)
									return;
								HeroUpgradeDialog hd = (HeroUpgradeDialog) screenMap.j("heroDetailDialog");
								if(hd.selectedHero == null)
									return;
								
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
			// Each row is added at 520 by 90 with spacing, then the list moves to a new line.
			rewardListParent.f1(rowLayout).C(520).m(90).r(2).b().r(10).w();
		}
		contentTable.G0(rewardList);
		
		z1.f_2 timer = new z1.f_2(GameUtil.getAtlas("icon").o("timer"));
		timer.q0(260, 68);
		timerLabel = new z1.i_2("00:00:00", GameUtil.getSkinStyleC());
		timerLabel.N0(1);
		timerLabel.i0(285, 68, 100, 30);
		
		G0(timer);
		G0(timerLabel);
		
		
		z1.g_2.a_2 bs = new z1.g_2.a_2();
		bs.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
		bs.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
		bs.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));
		
		//도전하기
		playButton = new z1.g_2(bs);
		playButton.i0(160, 0, 160, 70);
		// Play count shown over a fixed total of 10, as read when the window opens.
		playCountLabel = new z1.i_2("( " + SaveManager.getInstance().getOrdealPlayCount() + " / 10 )", GameUtil.getSkinStyleC());
		playCountLabel.k0(e1.b_2.y);
		playCountLabel.i0(0, 40, 160, 20);
		playCountLabel.N0(1);
		playButton.G0(playCountLabel);
		
		z1.i_2 l2 = new z1.i_2(GameUtil.getBundle().f("other.play"), GameUtil.getSkinStyleB());
		l2.i0(0, 18, 160, 20);
		l2.setAlignment(1);
		playButton.G0(l2);
		G0(playButton);
		
		playButton.R1((SaveManager.getInstance().getOrdealPlayCount() <= 0 ? true : false));
		playButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				// Re-reads progress on each tap because a battle or a clear may have changed it
				// since the window opened.
				int prgRound = SaveManager.getInstance().getOrdealRound();
				if(prgRound > rankSlotCount || SaveManager.getInstance().getOrdealPlayCount() <= 0) {	
					MessagePanel m = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
					m.showFor(GameUtil.getBundle().f("error.infiniteCnt"), 2);
					K().Z(m);
					GameUtil.uiStage.f(m);
				}else {
					BattleScreen sc = null;
					// Goes through the loading screen while the orc death atlas is not loaded yet.
					// Otherwise it opens the battle stage for the round directly.
					if(!Assets.manager.f0("image/monster/orcs/heavy4/die.atlas"))
						sc = new StageLoadingScreen(stage, 'O', ordealTable, prgRound);
					else
						sc = new StageScreen(stage, ordealTable, prgRound);

					stage.g(sc);
				}
			}
		});
		
		//클리어
		a2.c_2 clearClick = new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				try {
					int clearRound = SaveManager.getInstance().getOrdealClearRound();
					int progressRound = SaveManager.getInstance().getOrdealRound();
					if(clearRound < progressRound)
						return;
					
					for(int i = progressRound; i <= clearRound; i++) {
						SaveManager.getInstance().clearOrdealRound(i);
					}
					SaveManager.getInstance().setOrdealPlayCount(0);
					playCountLabel.T0("( 0 / 10 )");
					clearButton.R1(true);
					playButton.R1(true);
					
					GameUtil.boardDialog.V1(null);
					// Created once with the shared list. onOpen is called on every show so that
					// the round results are rebuilt before Y1.
					if(roundDialog == null) {
						z1.z_2.d_2 style3 = new z1.z_2.d_2();
						style3.b = Assets.manager.A(Assets.dialogBackgroundPath, f1.c_2.class);
						style3.d = GameUtil.getBlackOverlay();
						roundDialog = new RaidRewardDialog("", style3, screenMap, ordealTable, rewardList);
					}
					roundDialog.onOpen();
					roundDialog.Y1(K(), null);
					roundDialog.i0(Assets.screenWidth / 2 - 275, Assets.screenHeight / 2 - 250, 550, 500);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		//한번에 클리어
		clearButton = new z1.g_2(bs);
		clearButton.i0(330, 0, 160, 70);
		// Label text uses the clear round at open time and is not updated by later clears.
		int clearRound = SaveManager.getInstance().getOrdealClearRound();
		z1.i_2 clearLabel = new z1.i_2("Clear Round " + clearRound, GameUtil.getSkinStyleC());
		clearLabel.k0(e1.b_2.y);
		clearLabel.i0(0, 40, 160, 20);
		clearLabel.N0(1);
		clearButton.G0(clearLabel);
		
		z1.i_2 l3 = new z1.i_2(GameUtil.getBundle().f("other.nowFinish"), GameUtil.getSkinStyleB());
		l3.i0(0, 18, 160, 20);
		l3.N0(1);
		clearButton.G0(l3);
		G0(clearButton);
		
		// R1(true) when there are no plays left, no round has been cleared, or progress is already
		// past the cleared round.
		if(SaveManager.getInstance().getOrdealPlayCount() <= 0 || clearRound <= 0 || prgRound > clearRound)
			clearButton.R1(true);
		
		clearButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				// Repeats the open-time checks against fresh values, then asks for confirmation
				// with the clear round in the message before clearClick runs.
				int prgRound = SaveManager.getInstance().getOrdealRound();
				if(prgRound > rankSlotCount) {	
					MessagePanel m = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
					m.showFor(GameUtil.getBundle().f("error.infiniteCnt"), 2);
					K().Z(m);
					GameUtil.uiStage.f(m);
				}else {
					int clearRound = SaveManager.getInstance().getOrdealClearRound();
					if(SaveManager.getInstance().getOrdealPlayCount() <= 0 || clearRound < prgRound) {
						MessagePanel m = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						m.showFor(GameUtil.getBundle().f("error.useError"), 2);
						K().Z(m);
						GameUtil.uiStage.f(m);
					}else {
						SoundManager.getInstance().playUiClick();
						String message = GameUtil.getBundle().e("confirm.msg19", clearRound);
						GameUtil.showBoardDialog(K(), 'R', clearClick, "", "", message);
					}
				}
			}
		});
		
		
		T1().G0(contentTable);
		
		//웨이브 200 미만 시 입장 불가
		if(!isWave200Cleared()) {
			playButton.y0(false);
			clearButton.y0(false);
			timerLabel.y0(false);
			timer.y0(false);
			
			z1.f_2 bg = new z1.f_2(GameUtil.getBlackOverlay());
			bg.i0(55, 0, 540, 90);
			T1().G0(bg);
			
			z1.i_2 l4 = new z1.i_2("WAVE 200 CLEAR", GameUtil.getSkinStyleF());
			l4.i0(55, 0, 540, 90);
			l4.N0(1);
			G0(l4);
		}
	}
	/**
	 * True once the saved maximum wave reaches 200; it decides both row claim state and entry to
	 * the ordeal.
	 */
	public boolean isWave200Cleared() {
		return SaveManager.getInstance().getMaxWave() >= 200;
	}

	/**
	 * Estimates server time as decrypted firstLoginTime plus the local millis elapsed since
	 * decrypted lastLoginTime. For example, 1,000,000 plus (560,000 − 500,000) gives 1,060,000.
	 * Decryption or parse failures pass to the caller.
	 */
	public void checkDailyReset() throws BadPaddingException, IllegalBlockSizeException, SqlException {
		//접속한 시간
		long firstTimeVal = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
		//서버 시간
		long nowTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime)) + (com.badlogic.gdx.utils.TimeUtils.millis() - firstTimeVal);
		
		startTime = SaveManager.getInstance().getOrdealResetTime();
		// A stored reset time of 0 means none is saved yet. The current date, formatted and parsed
		// back, becomes the first reset day.
		if(startTime == 0) {
			startTime = GameUtil.formatAndParseDate(nowTime, "yyyy-MM-dd");
			SaveManager.getInstance().setOrdealResetTime(startTime);
		}
		
		//현재시간과 비교
		if(((nowTime - startTime) / 1000) >= SECONDS_PER_DAY) {
			this.startTime = 0;
			
			MessagePopup m = GameUtil.getMessageDialog();
			m.setMessage(GameUtil.localize("other.wait"));
			K().Z(m);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final String serverTime = GameUtil.serverClient.requestTime();
						GameUtil.syncServerTime(serverTime);
						com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if(GameUtil.messageDialog != null)
									GameUtil.messageDialog.dismiss();
								
								if(serverTime != null) {
									long serverTimeVal = Long.parseLong(serverTime);
									try {
										//일일 초기화 시간 경과 확인
										if(((serverTimeVal - SaveManager.getInstance().getOrdealResetTime()) / 1000) >= SECONDS_PER_DAY) {
											OrdealStage.this.startTime = GameUtil.formatAndParseDate(serverTimeVal, "yyyy-MM-dd");
											SaveManager.getInstance().setOrdealResetTime(startTime);
											
											//초기화
											for(int i=0; i < rankSlotCount; i++) {
												// Names that match no actor give null and are
												// skipped, so fewer than 40 rows is fine.
												z1.h_2 rankBtn = (z1.h_2) Q0("rankBtn_" + (i+1));
												if(rankBtn != null) {
													rankBtn.R1(true);
													rankBtn.Z1(GameUtil.localize("other.no.acquire"));
												}
											}
											
											//도전 횟수 초기화
											if(playCountLabel != null)
												playCountLabel.T0("( " + SaveManager.getInstance().getOrdealPlayCount() + " / 10 )");
											if(playButton != null)
												playButton.R1(false);
											if(SaveManager.getInstance().getOrdealClearRound() > 0 && clearButton != null)
												clearButton.R1(false);
										}
										// Set whenever the server time parsed, even when no reset
										// happened.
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
			// No reset is due: the timer runs from the estimated time, and the list scrolls to the
			// first button whose M1() is false.
			currentTime = nowTime;
			if(isWave200Cleared()) {
				boolean unclaimed = false;
				for(int i=0; i < rankSlotCount; i++) {
					z1.h_2 rankBtn = (z1.h_2) Q0("rankBtn_" + (i+1));
					if(rankBtn != null) {
						if(rankBtn.M1() == false) {
							unclaimed = true;
							z1.q_2 rankRow = rewardList.Q0("tbl_" + (i+1));
							if(rankRow != null)
								rewardList.w1(0, rankRow.Q(), 520, 340);
							
							break;
						}
					}
				}
				
				// When no such button exists, the list scrolls to the progress round capped at 40,
				// so round 45 shows row 40. A round with no row, such as 0, leaves the scroll
				// unchanged.
				if(unclaimed == false) {
					int rank = SaveManager.getInstance().getOrdealRound();
					if(rank >= rankSlotCount)
						rank = rankSlotCount;
					
					z1.q_2 rankRow = rewardList.Q0("tbl_" + rank);
					if(rankRow != null)
						rewardList.w1(0, rankRow.Q(), 520, 340);
				}
			}
		}
	}
	
	@Override
	public void u(f1.b_2 batch, float parentAlpha) {
		super.u(batch, parentAlpha);
		if(GameUtil.firstLoginTime != null && currentTime > 0 && startTime > 0) {
			if (System.currentTimeMillis() - lastTickMillis > TimeUnit.SECONDS.toMillis(1)) {
				lastTickMillis = System.currentTimeMillis();
				currentTime += 1000;
			}
			
			// More than a day past the reset start closes the window with V1(null) and zeroes
			// currentTime so no timer is drawn.
			if(((currentTime - startTime) / 1000) > SECONDS_PER_DAY) {
				currentTime = 0;
				V1(null);
				return;
			}
			
			// Remaining seconds split into h:m:s. For 3725 seconds elapsed, 82675 remain, which
			// gives 22 hours, 57 minutes and 55 seconds, shown as "22:57:55".
			long remain = SECONDS_PER_DAY - (((currentTime - startTime) / 1000));
			long hour = remain / 3600;
			long min = (remain % 3600) / 60;
			long sec = (remain % 60) % 60;
			
			String timeVal = Long.toString(hour);
			// Each part is zero-padded to two digits, so 5 minutes shows as "05".
			if(hour < 10)
				timeVal = "0" + timeVal;
			
			String timeVal2 = Long.toString(min);
			if(min < 10)
				timeVal2 = "0" + timeVal2;
			
			String timeVal3 = Long.toString(sec);
			if(sec < 10)
				timeVal3 = "0" + timeVal3;
			
			timerLabel.T0(timeVal + ":" + timeVal2 + ":" + timeVal3);
		}
	}
}
