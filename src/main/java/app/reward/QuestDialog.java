/*
 * Builds the quest window with three tabbed views: the main-quest panel, a scroll of repeatable
 * sub-quests, and a scroll of wave-based growth rewards. The constructor creates the shared styles
 * and the questButtons list first, then fills each view from QuestManager sheets and the save, and
 * the tab listener decides which view gets y0(true). Main and growth rewards are paid from click
 * listeners on each row, which write through SaveManager and QuestManager and then edit the row's
 * actors in place. Sub-quest rewards are paid from the per-frame l(float) while a button is held,
 * using the shared pressing, holdTimer and pressedKey fields. onClose redraws every bar and button
 * from current progress, and V1 empties the pooled effects and may advance a tutorial step before
 * closing.
 */
package app.reward;

import app.db.ResultSet;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.monster2.Finishable;
import java.util.Locale;
import game.ui.CoinEffect;
import game.ui.MessagePanel;
import game.ui.QuestPanel;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import widget.TextProgressBar;

/**
 * Every reward path below changes save data first and then edits the actors built here, rather
 * than rebuilding the window.
 */
public class QuestDialog extends ChatWindowBase {
	/**
	 * Next group reward icon in the main tab; the first updateRewardIcon call creates it,
	 * buildMainQuestPanel adds it to waveBox, and later calls only change its drawable.
	 */
	z1.f_2 rewardIcon;
	/**
	 * Amount text beside rewardIcon, rewritten with the next group's reward after each promotion.
	 */
	z1.i_2 rewardLabel;

	/**
	 * Sub-quest scroll; claimPressedReward and onClose find bars, labels, buttons and rows inside
	 * it by the commonBar_, barTxt_, btn_ and tbl_ prefixes plus the quest id.
	 */
	z1.l_2 questScroll=null;
	/**
	 * Growth-reward scroll; the jewel claim finds its row in here by tbl_ plus the id to place the
	 * coin effect.
	 */
	z1.l_2 growScroll=null;

	/**
	 * Main-quest panel; it must be assigned before buildMainQuestPanel runs, because that method
	 * reads this field as the parent of everything it builds.
	 */
	public z1.q_2 contentPanel=null;

	// 長按領取狀態
	boolean pressing = false;
	/**
	 * Seconds accumulated by l(float) while pressing is true; each time it reaches 0.15 one claim
	 * fires and it restarts from 0.
	 */
	float holdTimer = 0f;
	/**
	 * Quest id of the held sub-quest button; when it is empty, claimPressedReward only clears
	 * pressing.
	 */
	String pressedKey = "";

	/**
	 * dialogs is searched by key (heroBookDialog, heroDetailDialog) so other open windows can be
	 * refreshed after a reward; mainScreen is refreshed after each main-quest claim.
	 */
	private QuestPanel mainScreen; private b2.a0_2<String, ChatWindowBase> dialogs;

	/**
	 * Supplied by the caller and read only by the tutorial steps in V1, which take element 0 of
	 * rewardButtons.d() at step 6 and element 3 at step 9.
	 */
	z1.b_2<z1.g_2> rewardButtons;
	
	/**
	 * Claim buttons built by buildMainQuestPanel and buildQuestEntry, in build order; onClose
	 * walks this list to reset each one. Growth buttons are not added.
	 */
	private b2.b_2<z1.g_2> questButtons;

	/**
	 * barStyle and buttonStyle are built once in the constructor and shared by every progress bar
	 * and claim button, so they must exist before any builder method runs.
	 */
	z1.k_2.a_2 barStyle;
	z1.g_2.a_2 buttonStyle;

	/**
	 * Order matters here: questButtons and both styles are created before any row, contentPanel is
	 * assigned before buildMainQuestPanel reads it, and all three views exist before the tab
	 * listener can fire.
	 */
	public QuestDialog(String title, z1.z_2.d_2 option, QuestPanel qp, b2.a0_2<String, ChatWindowBase> dialogList, z1.b_2<z1.g_2> rBtns) {
		super(title, option);
		// Counts only the growth rows actually shown; the sub-quest and main rows do not add to
		// it.
		int questCount = 0;
		mainScreen = qp; dialogs = dialogList; rewardButtons = rBtns;
		
		O1(true);
		P1(false);
		Q1(false);


		questButtons = new b2.b_2<z1.g_2>();
		z1.h_2.a_2 btnStyle = new z1.h_2.a_2();
		
		btnStyle.a = new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("TITLE_tab1") ) );
		btnStyle.b = btnStyle.f  = new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("TITLE_tab2") ) );
		
		btnStyle.p = Assets.font;

		z1.k_2.a_2 pbs = new z1.k_2.a_2();
		// The bar fill is a 160 by 22 solid texture in a blue with alpha 0.5.
		e1.b_2 barColor = new e1.b_2(0.2f, 0.45f, 0.85f, 0.5f);
		pbs.e = GameUtil.buildSolidTexture(160, 22, barColor);
		pbs.e.c(22); pbs.e.n(0);

		barStyle = pbs;

		z1.g_2.a_2 listedBtnStyle = new z1.g_2.a_2();
		listedBtnStyle.a = new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("textBtn") ) );
		listedBtnStyle.b = new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("textBtn_down") ) );
		listedBtnStyle.e = new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("textBtn_disabled") ) );

		buttonStyle = listedBtnStyle;

		z1.q_2 contentTable = new z1.q_2();
		contentTable.G1(new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("UI_board1") ) ));
		// Centres the 540 by 580 board on screen: on a 1280 by 720 screen it starts at x 370 and y
		// 70.
		contentTable.i0(Assets.screenWidth/2-270, Assets.screenHeight/2-290, 540, 580);

		z1.i_2 titleLabel = new z1.i_2(GameUtil.getBundle().f("other.quest"), GameUtil.getSkinStyleG());
		titleLabel.N0(1);
		titleLabel.i0(170, 523, 200, 20);
		contentTable.G0(titleLabel);

		z1.f_2 highLight = new z1.f_2( GameUtil.getAtlas("icon").o("icon_close1") );
		highLight.i0(490,520,50,50);
		// Closing goes through the V1 override below, so the pooled effects are released and a
		// tutorial step may advance before the window goes away.
		highLight.o(new a2.d_2() {

			@Override
			public void l(x1.f_2 e, float x, float y) {
				SoundManager.getInstance().playUiClick();
				QuestDialog.this.V1(null);
			} 
			
		});
		contentTable.G0(highLight);


		z1.h_2 tabBtn1 = new z1.h_2(GameUtil.localize("other.questMain"), btnStyle),
				tabBtn2 = new z1.h_2(GameUtil.localize("other.questGeneral"), btnStyle),
				tabBtn3 = new z1.h_2(GameUtil.localize("other.quest.achievement"), btnStyle);
		tabBtn1.q0(28, 460);
		tabBtn2.q0(150, 460);
		tabBtn3.q0(272, 460);

		
		contentTable.G0(tabBtn1);
		contentTable.G0(tabBtn2);
		contentTable.G0(tabBtn3);
		
		// All three tabs join one group, so the single listener below can tell from their L1()
		// states which view to show.
		z1.b_2 bgroup = new z1.b_2();
		bgroup.h(1);
		bgroup.g(1);
		bgroup.a(tabBtn1);
		bgroup.a(tabBtn2);
		bgroup.a(tabBtn3);
		
		
		// Runs for each tab whose state changes and returns unless that tab reports L1(). It then
		// gives y0(true) to the matching view and y0(false) to the others; the achievement branch
		// returns early because it already set growScroll, while the first two fall through to
		// y0(false) on growScroll.
		a2.c_2 tabListener = new a2.c_2() {

			@Override
			public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				if(!((z1.h_2) actor).L1() ) return;
				SoundManager.getInstance().playUiClick2();
				if(tabBtn1.L1() ) {
					contentPanel.y0(true);
					questScroll.y0(false);
				} else if(tabBtn2.L1() ) {
					contentPanel.y0(false);
					questScroll.y0(true);
				} else if(tabBtn3.L1() ) {
					contentPanel.y0(false);
					questScroll.y0(false);
					growScroll.y0(true);
					return;
				}	
				growScroll.y0(false);
			}
			
		};
		
		tabBtn1.o(tabListener);
		tabBtn2.o(tabListener);
		tabBtn3.o(tabListener);
		
		G0(contentTable);


		// questScroll and growScroll both start with y0(false); contentPanel receives no such call
		// in the constructor.
		z1.q_2 scrollTable = new z1.q_2();
		questScroll = new z1.l_2(scrollTable, new z1.l_2.d_2());
		questScroll.y0(false);
		questScroll.i0(0,25,540,430);
		contentTable.G0(questScroll);

		int waveNo;
		String questId;
		b2.s_2 rewardData;

		// 一般任務
		b2.s_2.b_2 ir = QuestManager.getInstance().getSubSheet().iterator();
		// One row per sub-sheet entry, named by the entry's j; each row's claim button is also
		// added to questButtons.
		while( ir.hasNext() ) {
			rewardData = ir.next();
			questId = rewardData.j;
			z1.q_2 questRecord = buildQuestEntry(questId, rewardData);
			scrollTable.f1( questRecord).C(510).m(120).r(8).w();
		}
		
		// The last cleared defence wave decides which growth rows are locked, claimable or left
		// out.
		waveNo = SaveManager.getInstance().getDefenceLastClearWave(); 
		// 主線
		contentPanel = new z1.q_2();
		contentPanel.i0(10,20,520,435);
		contentTable.G0(contentPanel);

		buildMainQuestPanel(waveNo);          

		// 成長獎勵
		z1.q_2 tmpTable = new z1.q_2().I1();
		growScroll = new z1.l_2(tmpTable, new z1.l_2.d_2());
		growScroll.y0(false);
		growScroll.i0(0,25,540,430);
		contentTable.G0(growScroll);

		b2.s_2.b_2 gt = SaveManager.getInstance().getQuestTable().w("growSub").iterator();
		while(gt.hasNext() ) {
			b2.s_2 questData = gt.next();
			
			// Growth ids are parsed as wave numbers: with waveNo 12, id 10 is left out once
			// hasGrowWave reports it, while id 15 is still listed even though it cannot be claimed
			// yet.
			questId = questData.j;
			// 已通過且已領取的波次不顯示
			if( waveNo >= Integer.parseInt(questId) && QuestManager.getInstance().hasGrowWave(questId) )
				continue;

			z1.q_2 questRecord = buildGrowEntry(questId, questData, waveNo);
			tmpTable.f1( questRecord).C(510).m(120).r(8).w();
			questCount ++;
		}

		// Because questCount counts growth rows only, the hint appears in the growth tab when
		// every row was skipped or the sheet is empty.
		if(questCount<=0) {
			z1.i_2 nHint = new z1.i_2(GameUtil.localize("label.t032"), GameUtil.getSkinStyleE());
			nHint.N0(1);
			nHint.i0(0, 230, 540, 30);
			tmpTable.G0(nHint);
		}
	}


	/**
	 * Every entry in GameUtil.uiStage is cast to Finishable, returned to its libGDX pool and
	 * passed to w(i), looping from the last index down to 0. CoinEffect entries are also removed
	 * from their stage and the status labels refreshed.
	 */
	@Override
	public void V1(x1.a_2 action) {
		Finishable en;
		if(GameUtil.uiStage != null) {
				for(int i =GameUtil.uiStage.size -1; i >=0; i--) {
					en = (Finishable)GameUtil.uiStage.get(i);
					com.badlogic.gdx.utils.Pools.free(en);
					if(en instanceof CoinEffect) {
                        ((com.badlogic.gdx.scenes.scene2d.Actor)en).remove();
                        StatusLabels.getInstance().refreshAll();
                    }
					GameUtil.uiStage.w(i);
				}
		}

		// Tutorial steps 3 and 5 to 12 advance only when the current quest's tutorial value equals
		// the saved step: the save moves to step plus one and showTutorial runs for the old step.
		// For example tutNo 6 with tutorial 6 saves 7 and passes element 0 of rewardButtons.d(); a
		// quest without a tutorial field closes at once.
		int tutNo = SaveManager.getInstance().getTutorial();
		if(tutNo==3
		|| (tutNo>=5 && tutNo<=12) ) {
			b2.s_2 mdata = QuestManager.getInstance().getCurrentQuest();
			if(!mdata.N("tutorial")) { super.V1(action); return; }

			int m = mdata.F("tutorial");
			Integer.parseInt(QuestManager.getInstance().getCurrentGroup().j );

			if(m==3 && tutNo==3) {
				SaveManager.getInstance().setTutorial(4);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==5 && tutNo==5) {
				SaveManager.getInstance().setTutorial(6);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==6 && tutNo==6) {
				SaveManager.getInstance().setTutorial(7);
				z1.g_2 rewardButton = rewardButtons.d().get(0);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, rewardButton);
			} else if(m==7 && tutNo==7) {
				SaveManager.getInstance().setTutorial(8);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==8 && tutNo==8) {
				SaveManager.getInstance().setTutorial(9);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==9 && tutNo==9) {
				SaveManager.getInstance().setTutorial(10);
				z1.g_2 rewardButton = rewardButtons.d().get(3);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, rewardButton);
			} else if(m==10 && tutNo==10) {
				SaveManager.getInstance().setTutorial(11);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==11 && tutNo==11) {
				SaveManager.getInstance().setTutorial(12);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			} else if(m==12 && tutNo==12) {
				SaveManager.getInstance().setTutorial(13);
				GameUtil.showTutorial(0, tutNo, K(), dialogs, null);
			}
		}
		// Every path through this method calls super.V1 exactly once, whether or not a tutorial
		// step was shown.
		super.V1(action);
	}

	/**
	 * Showing the window resets the hold state, so a press still marked active from an earlier
	 * opening cannot resume claiming through l(float).
	 */
	@Override
	public com.badlogic.gdx.scenes.scene2d.ui.Dialog Y1(x1.h_2 stage, x1.a_2 action) {
		SoundManager.getInstance().playUiClick();
		pressing = false;
		holdTimer = 0f;
		pressedKey = "";
		return super.Y1(stage, action);
	}

	@Override
	public void onOpen() {
		super.onOpen();
	}

	/**
	 * Brings each claim button and bar in line with current progress; besides closing,
	 * refreshClick calls it directly after a paid refresh. The main quest compares raw progress
	 * with getQuestGoal, while a sub-quest compares progress minus saved progress, clamped at 0,
	 * with its data value. An exception is printed and ends the pass, leaving later buttons
	 * untouched.
	 */
	@Override
	public void onClose() {
		super.onClose();

		b2.s_2 currMQuest = QuestManager.getInstance().getCurrentQuest(),
				subData = QuestManager.getInstance().getSubSheet();
		char typeCond;
		int questDataCount;
		try {
			for(int i = 0; i < questButtons.size; i ++) {
				z1.g_2 btn = questButtons.get(i);
				// Strips the btn_ prefix that both builders put before the id, leaving Q for the
				// main quest or a sub-quest id.
				String qtitle = btn.C().replace("btn_", "");
				if(qtitle.equals("Q")) {
					if(currMQuest!=null) {
						int qg = QuestManager.getInstance().getQuestGoal();

						long qp = QuestManager.getInstance().getQuestProgress("Q");
						typeCond = currMQuest.z("questType");
						((TextProgressBar)contentPanel.Q0("commonBar_"+qtitle) ).Z0(qp);
						((z1.i_2)contentPanel.Q0("barTxt_"+qtitle) ).T0( typeCond=='W' || typeCond=='I'? Integer.toString(qg): qp+" / "+qg);
						// The button gets R1(false) once progress reaches the goal and R1(true)
						// before that; with no current quest it always gets R1(true).
						if( qp >= qg )
							btn.R1(false);
						else
							btn.R1(true);
					} else {
						btn.R1(true);
					}
				}
				else {
					// With data 10, progress 27 and saved progress 20, qp is 7, the label reads 7
					// / 10 and the button gets R1(true).
					questDataCount = subData.w(qtitle).F("data");
					long qp = QuestManager.getInstance().getQuestProgress(qtitle);
					qp -= QuestManager.getInstance().getSavedProgress(qtitle);
					if(qp < 0) qp = 0;

					// The bar and label lookups may return null; only the ones found are updated,
					// while the button state is still set.
					z1.k_2 pb = (TextProgressBar) questScroll.Q0("commonBar_"+qtitle);
					if(pb != null) pb.Z0(qp);
					z1.i_2 l = (z1.i_2)questScroll.Q0("barTxt_"+qtitle);
					if(l != null) l.T0(qp+" / "+questDataCount);
					if( qp >= questDataCount )
						btn.R1(false);
					else {
						btn.R1(true);
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Builds one growth row named tbl_ plus the id. Its icon follows rewardType (item box for I,
	 * jewel for J, otherwise the heroType A or B box), and its button state follows waveNo against
	 * the row's wave. The click listener pays at most once per wave: it checks the questGrow save
	 * table first and records the claim before paying any reward.
	 */
	public z1.q_2 buildGrowEntry(String questId, b2.s_2 questData, int waveNo) 
	{
		z1.q_2 result = new z1.q_2();
		result.n0("tbl_"+questId);
		result.G1(new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("Contents_board1") ) ));
		
		String qData = questData.L("heroType");
		int quantity = questData.F("rewardData");
		char questRewardType = questData.z("rewardType");
		int questWaveNo = questData.F("wave");
		
		z1.f_2 displayRw;
		if(questRewardType=='I') {
			displayRw = new z1.f_2(GameUtil.getAtlas("icon").o("boxitem1"));
			displayRw.i0(57.5f,22.5f,70,59);
		} else {
			if(questRewardType=='J') {
				displayRw = new z1.f_2(GameUtil.getAtlas("icon").o("shopJewel2"));
			} else if(qData.equals("A") ) { 
				displayRw = new z1.f_2(GameUtil.getAtlas("icon").o("boxHero1"));
			} else if(qData.equals("B") ) { 
				displayRw = new z1.f_2(GameUtil.getAtlas("icon").o("boxHero2"));
			} else {
				displayRw = null;
			}
			displayRw.i0(50,17.5f,85,80);
		}
		result.G0(displayRw);

		z1.f_2 labelImg = new z1.f_2(GameUtil.getAtlas("icon").o("Simple_ICON_Close_Gray"));
		labelImg.q0(170, 40);
		result.G0(labelImg);

		String di = Integer.toString(quantity);
		z1.i_2 labelText = new z1.i_2(di, GameUtil.getSkinStyleA());
		// Item rewards get an extra grade line above the amount, and the amount then gets y 35
		// instead of 40.
		if(questRewardType=='I') {
			z1.i_2 itemGradeText = new z1.i_2(GameUtil.localize("item.gradeU")
									+" "+GameUtil.localize("label.t010"), GameUtil.getSkinStyleH());
			itemGradeText.k0(e1.b_2.z);
			itemGradeText.i0(230, 55, 100, 30);
			result.G0(itemGradeText);
			
			labelText.i0(230, 35, 100, 30);
		} else {
			labelText.i0(230, 40, 100, 30);
		}			

		result.G0(labelText);

		z1.g_2 claimButton = new z1.g_2(buttonStyle);

		claimButton.R1(true);
		claimButton.i0(340,10,150,100);
		
		z1.i_2 cLabel = new z1.i_2("WAVE "+questWaveNo+"\n"
											   +"CLEAR", GameUtil.getSkinStyleC());
		z1.f_2 wLabel = new z1.f_2(GameUtil.getAtlas("icon").o("crown"));
		wLabel.q0(62.5f, 35);
		wLabel.y0(false);
		
		cLabel.i0(0, 0, 150, 100);
		cLabel.N0(1);
		
		claimButton.G0(cLabel);
		claimButton.G0(wLabel);
		result.G0(claimButton);
		
		// Three cases: a wave not reached yet keeps R1(true); a reached and claimed wave keeps
		// R1(true) with the crown given y0(true) and the wave text y0(false); a reached, unclaimed
		// wave gets R1(false). With waveNo 12, row 15 is the first case and row 10 the second or
		// third.
		if(waveNo < questWaveNo) {
			claimButton.R1(true);
		} else {
			if((QuestManager.getInstance().hasGrowWave(questId)) ) {
				// 已領取: 顯示皇冠
				claimButton.R1(true);
				cLabel.y0(false);
				wLabel.y0(true);
			}  else
				claimButton.R1(false);
		}
			
		// The listener first calls R1(true) on the clicked button, the same call that marks locked
		// and claimed rows.
		claimButton.o(new a2.c_2() {

			@Override
			public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				((z1.g_2)actor).R1(true);
				HeroUpgradeDialog dlog;
				try {
					// A questGrow row for the encrypted id means the wave was claimed already; the
					// error.reward message is shown and nothing is paid.
					if( SaveManager.getInstance().query("questGrow", "isReward", "id='"+CipherUtil.getInstance().encrypt(questId)+"'").next() == true ) {
						MessagePanel mpn = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						mpn.showMessage(GameUtil.getBundle().f("error.reward"));
						QuestDialog.this.K().Z(mpn);
						GameUtil.uiStage.f(mpn);
						return;
					}
					
					// Hero rewards draw a hero from pool A or B by heroType, store the claim, then
					// add the row's quantity to that hero's decrypted gradeExp and save it
					// encrypted again: gradeExp 40 with quantity 25 becomes 65.
					if(questRewardType=='H') {
						b2.s_2 heroData;
						String heroId = "";
						if (qData.equals("A")) {
							heroData = SaveManager.getInstance().drawHero('A', 'A');
							heroId = heroData.j;
						} else if (qData.equals("B")) {
							heroData = SaveManager.getInstance().drawHero('A', 'B');
							heroId = heroData.j;
						} else {
							heroData = null;
						}
							
						String questGrow = "insert into questGrow (id,isReward) values ('"+CipherUtil.getInstance().encrypt(questId)+"','Y')";
						SaveManager.getInstance().execute(questGrow);
						QuestManager.getInstance().recordGrowReward(questId, questWaveNo);
						
						cLabel.y0(false);
						wLabel.y0(true);

						// The hero row is found through the id mapped in GameUtil.textCache; when
						// no row matches, the claim stays recorded but no experience is added and
						// no reward box opens.
						ResultSet targetMap = SaveManager.getInstance().query("hero", "grade,gradeExp,reinforce",
								"id='"+(String)GameUtil.textCache.get(heroId)+"'");
						if( targetMap.next() == true ) {
							CipherUtil.getInstance().decrypt( targetMap.getString("grade") );
							int exp = Integer.parseInt( CipherUtil.getInstance().decrypt( targetMap.getString("gradeExp") ) );
							
							exp += quantity;
							String grade_exp = CipherUtil.getInstance().encrypt( Integer.toString(exp) );
							SaveManager.getInstance().updateHero("gradeExp", grade_exp, GameUtil.textCache.get(heroId));

							// The reward box and, when open, the hero book are refreshed only
							// after the new experience is saved.
							RewardBoxPanel rewardBox = GameUtil.getItemSummonDialog(dialogs);
							rewardBox.showHero(heroData, quantity, "boxHero1");
							rewardBox.Y1(QuestDialog.this.K(), null);
							rewardBox.i0(Assets.screenWidth/2 - 300, 0, 600, 700);
							GameUtil.notifyEnabled = true;

							HeroBookScreen hdog = (HeroBookScreen)dialogs.j("heroBookDialog");
							if(hdog!=null) {
								hdog.refreshHero(heroId);
								return;
							}
						}
						return;

					} else if(questRewardType=='J') {
						// As with the hero reward, the wave is recorded as rewarded before the
						// jewels are paid, so it cannot pay twice.
						recordGrowClaim(questId, questWaveNo, cLabel, wLabel);
						SaveManager.getInstance().addJewel(true, quantity);
						// The coin's y comes from the claimed row, found by its tbl_ name, offset
						// by 340 and by the scroll's t1().
						z1.q_2 viewPane = growScroll.Q0("tbl_"+questId);
						
						CoinEffect coin = com.badlogic.gdx.utils.Pools.obtain(CoinEffect.class); coin.launch(730f, viewPane.Q() -340 +growScroll.t1(), 'J', "");

						GameUtil.uiStage.f(coin); 
						
						QuestDialog.this.G0(coin);

						SoundManager.getInstance().playSoundDirect("glassbell");
						return;
					} else if(questRewardType!='I') {
						return;
					}

					// The inventory limit is checked before the claim is recorded, so a full
					// inventory leaves the wave claimable for a later try.
					if( SaveManager.getInstance().getItemCount() >= SaveManager.getInstance().getItemLimit() ) {
						MessagePanel mpn = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						mpn.showTimedMessage(GameUtil.getBundle().f("error.itemMax"), 3f);
						QuestDialog.this.K().Z(mpn);
						GameUtil.uiStage.f(mpn);
						return;
					}

					recordGrowClaim(questId, questWaveNo, cLabel, wLabel);
					// Draws an item with 'I' and 'U' and opens its grade dialog; the hero detail
					// dialog's item list is refreshed below only when that dialog and its
					// inventoryPanel exist.
					b2.s_2 allData = SaveManager.getInstance().drawItem(null, 'I', 'U');
					GameUtil.showItemGradeDialog(dialogs, QuestDialog.this.K(), 'I', 'U', allData.j, "");
					if(dialogs.j("heroDetailDialog") == null ) return;
					dlog = (HeroUpgradeDialog)dialogs.j("heroDetailDialog");
					if(dlog.inventoryPanel==null) return;
				} catch(Exception e) {
					e.printStackTrace();
					return;
				}
				// Reached only on the item path, after dlog was set; errors from the refresh are
				// ignored.
				try { dlog.refreshItems('A'); } catch (Exception ig) { }
			} 
			
		});
		
		return result;
	}
	
	/**
	 * Records a growth wave's reward as taken: in the save (questGrow, looked up by the encrypted
	 * id) and in QuestManager, and its claim button shows the crown instead of the wave text.
	 */
	private void recordGrowClaim(String questId, int questWaveNo, z1.i_2 waveText, z1.f_2 crown) throws Exception {
		// Both stores are written before the two actors change, so an exception from the insert
		// leaves the row looking unclaimed and QuestManager unchanged.
		SaveManager.getInstance().execute("insert into questGrow (id,isReward) values (?,'Y')", CipherUtil.getInstance().encrypt(questId));
		QuestManager.getInstance().recordGrowReward(questId, questWaveNo);
		waveText.y0(false);
		crown.y0(true);
	}

	/**
	 * The first call creates rewardIcon from the reward type; later calls keep the same actor and
	 * give it a new drawable through K0, so the instance already added to waveBox changes in
	 * place. For heroes, randomA maps to boxHero1, randomB to boxHero2 and any other id to panel_
	 * plus the id, such as panel_cannon1, which also gets its own bounds.
	 */
	public void updateRewardIcon(b2.s_2 rewardData) {
		char evaluate = rewardData.z("rewardType");
		String heroId = "";

		if(rewardIcon==null) {
			if(evaluate=='H') {
				heroId = rewardData.L("heroId");
				String key = "boxHero2";
				if (heroId.equals("randomA"))
					key = "boxHero1";
				else if (!heroId.equals("randomB"))
					key = "panel_"+heroId;

				rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o(key));
				if (heroId.equals("randomA") || heroId.equals("randomB"))
					rewardIcon.i0(22,18,65,60);
				else if (heroId.equals("cannon1"))
					rewardIcon.i0(20,5,90,90);
				else
					rewardIcon.i0(20,15,90,90);
			} else if(evaluate=='I') {
				rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("boxItem1"));
				rewardIcon.i0(22,18,65,60);
			} else {
				String name = "icon_gold";
				if(evaluate=='J')
					name = "icon_jewel";
				else if(evaluate=='S')
					name = "stone";
				rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o(name));
				rewardIcon.i0(60,30,30,30);
			}
			return;
		}
		
		
		if(evaluate=='H') {
			heroId = rewardData.L("heroId");
			String key = "boxHero2";
			if (heroId.equals("randomA"))
				key = "boxHero1";
			else if (!heroId.equals("randomB"))
				key = "panel_"+heroId;

			rewardIcon.K0(new a2.n_2( GameUtil.getAtlas("icon").o(key) ) );
			if (heroId.equals("randomA") || heroId.equals("randomB"))
				rewardIcon.i0(22,18,65,60);
			else if (heroId.equals("cannon1"))
				rewardIcon.i0(20,5,90,90);
			else
				rewardIcon.i0(20,15,90,90);
		} else if(evaluate=='I') {
			rewardIcon.K0(new a2.n_2( GameUtil.getAtlas("icon").o("boxItem1") ));
			rewardIcon.i0(20,18,65,60);
		} else {
			String name = "icon_gold";
			if(evaluate=='J')
				name = "icon_jewel";
			else if(evaluate=='S')
				name = "stone";
			rewardIcon.K0(new a2.n_2( GameUtil.getAtlas("icon").o( name ) ) );
			rewardIcon.i0(60,30,30,30);
		}

	}
	
	/**
	 * Fills contentPanel with the paid refresh control, three round markers, the current main
	 * quest with its bar and claim button, and the next group reward. The claim listener later
	 * retargets these same actors to the next quest instead of rebuilding the panel.
	 */
	public void buildMainQuestPanel(int waveNo) {
		final z1.q_2 contentTable = this.contentPanel;

		z1.f_2 refreshLabel = new z1.f_2(GameUtil.getAtlas("icon").o("ROUND_BTN_Refresh"));
		refreshLabel.q0(450, 400);
		contentTable.G0(refreshLabel);

		// 花費寶石刷新主線任務
		final a2.c_2 refreshClick = new a2.c_2() {

			@Override
			public void b(a2.c_2.a_2 e, x1.b_2 a) {
				try {
                    SoundManager.getInstance().playSoundDirect("click4");
					QuestManager.getInstance().fillQuestProgress();

					QuestManager.getInstance().addQuestProgress( 'T', 1L);
					SaveManager.getInstance().addJewel(false, 100);
					StatusLabels.getInstance().refreshDiamond();
					GameUtil.boardDialog.V1(null);
					QuestDialog.this.onClose();
				} catch (Exception e2) {
					e2.printStackTrace();
					
				}
			}
			
		};

		refreshLabel.o(new a2.d_2() {

			@Override
			public void l(x1.f_2 e, float x, float y) {
				SoundManager.getInstance().playUiClick();
				GameUtil.showBoardDialog(QuestDialog.this.K(), 'Q', refreshClick, "J", "100", GameUtil.getBundle().f("confirm.msg01"));
			} 
			

		} );

		b2.s_2 currMQuest = QuestManager.getInstance().getCurrentQuest();
		
		z1.f_2 Control_Bar = new z1.f_2(GameUtil.getAtlas("gui").o("quest_control_Bar"));
		Control_Bar.i0(40,130,20,280);
		contentTable.G0(Control_Bar);
		
		// Rounds already done in the current group get Check-Green: with finishCount 2, markers 0
		// and 1 are green and marker 2 gray. The markers sit 75 apart at y 366, 291 and 216, and
		// their roundCheck_ names let the claim listener find them.
		int finishCount = SaveManager.getInstance().getMainQuest() ;
		for(int i = 0; i < 3; i ++) {
			z1.f_2 Round_Btn = new z1.f_2(GameUtil.getAtlas("icon").o("BackBTN_Round_Small_Pressed"));
			Round_Btn.q0(25,360-75*i);

			String qDoneName = "Check-Gray";
			if(i<finishCount)
				qDoneName = "Check-Green";
			z1.f_2 Check = new z1.f_2(GameUtil.getAtlas("icon").o(qDoneName));
			Check.n0("roundCheck_"+i);
			Check.q0(35,366-75*i);
			contentTable.G0(Round_Btn);
			contentTable.G0(Check);
		}
		
		z1.f_2 Treasure_Box_Gold = new z1.f_2(GameUtil.getAtlas("icon").o("Color_ICON_TreasureBox-Gold"));
		Treasure_Box_Gold.n0("finishImg");
		Treasure_Box_Gold.q0(25,130);
		
		contentTable.G0(Treasure_Box_Gold);

		z1.q_2 questPanel = new z1.q_2();
		questPanel.G1(new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("Contents_board1") ) ) );
		questPanel.i0(90,270,400,120);
		contentTable.G0(questPanel);
		
		// For type W the goal count is put before the localized text, such as 30 followed by the
		// quest.W string; other types show the text alone.
		char evaluate = currMQuest.z("questType");
		char rewardFieldType = currMQuest.z("rewardType");
		int sdata = QuestManager.getInstance().getQuestGoal();
		int quantity = QuestManager.getInstance().getRewardGold();
		
		String questFieldType = evaluate=='W'
				? sdata+" "+GameUtil.localize("quest."+evaluate)
				: GameUtil.localize("quest."+evaluate);

		z1.i_2 mLabel = new z1.i_2(questFieldType, GameUtil.getSkinStyleF());
		mLabel.i0(30,70,180,20);
		mLabel.N0(1);
		questPanel.G0(mLabel);
		
		long qp = QuestManager.getInstance().getQuestProgress("Q");
		// The bar runs from 0 to the quest goal and starts at the saved main-quest progress.
		TextProgressBar commonBar = new TextProgressBar(0, sdata, 1, false, barStyle);
		commonBar.n0("commonBar_"+"Q");
		commonBar.i0(40,25,160,24);
		commonBar.Z0(qp);

		questPanel.G0(commonBar);
		String st = "" +qp+" / "+sdata;
		z1.i_2 barLabel = new z1.i_2(st, GameUtil.getSkinStyleB());
		barLabel.i0(40,25,160,24);
		barLabel.n0("barTxt_"+"Q");
		barLabel.N0(1);
		questPanel.G0(barLabel);
		
		// Added to questButtons so onClose can set its state from the goal.
		z1.g_2 claimButton = new z1.g_2(buttonStyle);
		claimButton.n0("btn_"+"Q");
		claimButton.i0(235,10,150,100);
		claimButton.R1(true);

		questButtons.f(claimButton);
			
		z1.i_2 rLabel = new z1.i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
		rLabel.q0(0, 60);
		rLabel.z0(150);
		rLabel.N0(1);
		claimButton.G0(rLabel);

		// Korean locale grouping turns 12000 into 12,000.
		String di = String.format(Locale.KOREA, "%,d", quantity);
		z1.i_2 nLabel = new z1.i_2(di, GameUtil.getSkinStyleB());
		nLabel.i0(20,23,130,30);
		nLabel.N0(1);
		claimButton.G0(nLabel);
			
		String n = "icon_gold";
		if(rewardFieldType=='J')
			n = "icon_jewel";
		else if(rewardFieldType=='S')
			n = "stone";
		z1.f_2 gold = new z1.f_2(GameUtil.getAtlas("icon").o(n) );
		gold.q0(7,23);
		claimButton.G0(gold);
		questPanel.G0(claimButton);
		
		// Pays the current main-quest reward, maybe doubled, and on the third round also the group
		// reward, then retargets the panel actors to the new current quest. waveNo here is
		// getMainQuest, the rounds finished before this claim.
		claimButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 e, com.badlogic.gdx.scenes.scene2d.Actor a) {
				String heroDowm = "";
				((z1.g_2)a).R1(true);

				b2.s_2 currMQuest = QuestManager.getInstance().getCurrentQuest();

				int waveNo = SaveManager.getInstance().getMainQuest();
				currMQuest.z("questType");
				QuestManager.getInstance().getQuestGoal();
				int quantity = QuestManager.getInstance().getRewardGold();
				char rewardType = currMQuest.z("rewardType");
				try {
					boolean bonus;
					// The RS05 bonus is passed as valueMultiplied / 10 with integer division, so
					// 35 rolls with 3 and anything under 10 rolls with 0; a hit doubles this
					// reward and, on promotion, the group reward too.
					int valueMultiplied = QuestManager.getInstance().getRelicBonus("RS05") ;
					if (valueMultiplied > 0 && GameUtil.rollOutOfTen(valueMultiplied / 10)) {
						quantity *= 2;
						bonus = true;
					} else {
						bonus = false;
					}

					// 完成第三輪時同時領取階段獎勵
					b2.s_2 rewardGroup;
					boolean promoted;
					// With waveNo 2 this claim finishes the third round; the group is read before
					// advanceQuest moves on, and a null group stops the claim before anything
					// changes.
					if( waveNo+1 >= 3 ) {
						rewardGroup = QuestManager.getInstance().getCurrentGroup();
						if(rewardGroup==null) return;
						promoted = true;
					} else {
						rewardGroup = null;
						promoted = false;
					}
					QuestManager.getInstance().advanceQuest( promoted );

					QuestManager.getInstance().addQuestProgress('T', 1L);
					mainScreen.refresh();

					// Marks the round just finished green by its index; on promotion the loop
					// below turns all three markers gray again.
					z1.f_2 check = (z1.f_2)contentPanel.Q0("roundCheck_"+waveNo );
					if(check != null) {
						check.K0(new a2.n_2( new f1.o_2( GameUtil.getAtlas("icon").o("Check-Green") ) ));
					}

					// Only G, S and J pay here; any other type pays nothing but still launches the
					// coin effect.
					if(rewardType=='G')
						SaveManager.getInstance().addGold(true, quantity);
					else if(rewardType=='S')
						SaveManager.getInstance().addStone(true, quantity);
					else if(rewardType=='J')
						SaveManager.getInstance().addJewel(true, quantity);

					CoinEffect coin = com.badlogic.gdx.utils.Pools.obtain(CoinEffect.class); coin.launch(715f, 385f, rewardType, "");
					
					GameUtil.uiStage.f(coin);
					
					QuestDialog.this.G0(coin);

					if(promoted) {
						b2.s_2 nextQuest = QuestManager.getInstance().getCurrentGroup();
						rewardLabel.T0( String.format(Locale.KOREA, "%,d", nextQuest.F("reward")) );

						char evaluate = rewardGroup.z("rewardType");
						int amount = rewardGroup.F("reward");
						if(bonus) amount *= 2;

						for(int i = 0; i < 3; i ++) {
							z1.f_2 qDone = (z1.f_2)contentPanel.Q0("roundCheck_"+i );
							if(qDone != null) {
								qDone.K0(new a2.n_2( new f1.o_2( GameUtil.getAtlas("icon").o( "Check-Gray" ) ) ));
							}
						}

						updateRewardIcon(nextQuest);
						rewardLabel.T0( String.format(Locale.KOREA, "%,d", nextQuest.F("reward")) );
						
						if( evaluate=='H' ) {
							String heroId = rewardGroup.L("heroId");
							b2.s_2 hData;
							if (heroId.equals("randomA")) {
								// For randomA, an amount of 10 while the next group's id is 8
								// picks ballista or mortar with even odds from the hero table; if
								// that gives null, or in every other case, a hero is drawn from
								// pool A.
								if (amount==10 && nextQuest.j.equals("8") ) {
									String ntag = com.badlogic.gdx.math.MathUtils.randomBoolean()? "ballista":"mortar";
									hData = SaveManager.getInstance().getHeroTable().w(ntag);
								} else {
									hData = null;
								}
								if (hData==null) 
									hData = SaveManager.getInstance().drawHero('A', 'A');
								
								heroId = hData.j;
							}
							else if (heroId.equals("randomB")) {
								hData = SaveManager.getInstance().drawHero('A', 'B');
								heroId = hData.j;
							}
							else {
								hData = SaveManager.getInstance().getHeroTable().w( heroId );
							}
							
							// Same experience update as the growth hero reward: the decrypted
							// gradeExp plus amount is saved encrypted again.
							ResultSet targetMap = SaveManager.getInstance().query("hero", "grade,gradeExp,reinforce",
									"id='"+(String)GameUtil.textCache.get(heroId)+"'");
							if( targetMap.next() == true ) {
								CipherUtil.getInstance().decrypt( targetMap.getString("grade") );
								int exp = Integer.parseInt( CipherUtil.getInstance().decrypt( targetMap.getString("gradeExp") ) );
								
								exp += amount;
								String grade_exp = CipherUtil.getInstance().encrypt( Integer.toString(exp) );
								SaveManager.getInstance().updateHero("gradeExp", grade_exp, GameUtil.textCache.get(heroId));

								RewardBoxPanel rewardBox = GameUtil.getItemSummonDialog(dialogs);
								rewardBox.showHero(hData, amount, "boxHero1");
								rewardBox.Y1(QuestDialog.this.K(), null);
								rewardBox.i0(Assets.screenWidth/2 - 300, 0, 600, 700);
								GameUtil.notifyEnabled = true;

								HeroBookScreen hdog = (HeroBookScreen)dialogs.j("heroBookDialog");
								if(hdog!=null) {
									hdog.refreshHero(heroId);
								}
							}
						} else if( evaluate=='I' ) {
							// A random item id is replaced by one from drawItemPool; a bonus
							// passes itemDouble to the grade dialog.
							String itemId = rewardGroup.L("itemId");
							if(itemId.equals("random")) {
								itemId = SaveManager.getInstance().drawItemPool(2, 18f).j;
							}
							
							if(bonus) heroDowm = "itemDouble";

							GameUtil.showItemGradeDialog(dialogs, QuestDialog.this.K(), 'I', 'N', itemId, heroDowm);

							if(dialogs.j("heroDetailDialog") != null ) {
								HeroUpgradeDialog dlog = (HeroUpgradeDialog)dialogs.j("heroDetailDialog");
								if(dlog.inventoryPanel != null)
									dlog.refreshItems('A');
							}

						} else {

							if(evaluate=='G')
								SaveManager.getInstance().addGold(true, amount);
							else if(evaluate=='S')
								SaveManager.getInstance().addStone(true, amount);
							else if(evaluate=='J')
								SaveManager.getInstance().addJewel(true, amount);

							CoinEffect coin2 = com.badlogic.gdx.utils.Pools.obtain(CoinEffect.class); coin2.launch(525f, 215f, evaluate, "");
							GameUtil.uiStage.f(coin2);
							
							QuestDialog.this.G0(coin2);
						}
					} else SoundManager.getInstance().playSoundDirect("glassbell");
					
					// The bonus message is shown for 3.5 and added to GameUtil.uiStage, so V1
					// returns it to its pool when the window closes.
					if(bonus)  {
						MessagePanel rResult = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						rResult.showTimedMessage(GameUtil.getBundle().f("label.t038"), 3.5f);
						QuestDialog.this.K().Z(rResult);
						util.core.Array stage = GameUtil.uiStage;
						if(stage!=null) {
							stage.f(rResult);
						}
					}

					// 更新下一項主線任務的顯示
					b2.s_2 crrMQuest = QuestManager.getInstance().getCurrentQuest();

					// Icon, amount, text and bar range now come from the new current quest, and
					// the bar and its label restart at 0.
					char evaluate2  = crrMQuest.z("questType");
					int sData = QuestManager.getInstance().getQuestGoal();
					quantity = QuestManager.getInstance().getRewardGold();
					char rewardType2 = crrMQuest.z("rewardType");

					String g = "icon_gold";
					if(rewardType2=='J')
						g = "icon_jewel";
					else if(rewardType2=='S')
						g = "stone";
					gold.K0(new a2.n_2( new f1.o_2( GameUtil.getAtlas("icon").o( g ) ) ));
					nLabel.T0( String.format(Locale.KOREA, "%,d", quantity) );

					String st = evaluate2=='W'
							? sData+" "+GameUtil.localize("quest."+evaluate2)
							: GameUtil.localize("quest."+evaluate2);
					mLabel.T0( st );
					commonBar.X0(0, sData);
					commonBar.Z0(0);
					// Here only type W shows the goal alone; every other type shows 0 over the
					// goal.
					st = crrMQuest.z("questType")=='W' ? Integer.toString(sData) : "0 / "+sData;
					barLabel.T0( st );
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		
		z1.q_2 waveBox = new z1.q_2();
		waveBox.G1(new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("Item_explanation") ) ) );
		waveBox.i0(90,90,400,140);

		contentTable.G0(waveBox);

		com.badlogic.gdx.scenes.scene2d.Actor sActor;
		sActor =	new z1.i_2(GameUtil.localize("label.t022"), GameUtil.getSkinStyleF());
		sActor.setBounds(20,100,200,20);
		waveBox.G0(sActor);

		// Reward of the current group, shown beside its icon as what finishing the three rounds
		// pays.
		b2.s_2 nextQuest = QuestManager.getInstance().getCurrentGroup();
		
		int nextReward = nextQuest.F("reward");
		
		// On the first build this call creates rewardIcon, which is added to waveBox right after.
		updateRewardIcon(nextQuest);
		waveBox.G0(rewardIcon);

		sActor = new z1.f_2(GameUtil.getAtlas("icon").o("Simple_ICON_Close_Gray"));
		sActor.setPosition(110,30);
		waveBox.G0(sActor);

		String nextDi = String.format(Locale.KOREA, "%,d", nextReward);
		rewardLabel = new z1.i_2(nextDi, GameUtil.getSkinStyleA());
		rewardLabel.i0(160,30,100,30);
		waveBox.G0(rewardLabel);
		
	}
	
	/**
	 * Builds one sub-quest row named tbl_ plus the id: medal icon, localized title, a bar of
	 * progress minus saved progress against data, and a claim button showing the reward amount.
	 * The button has no click listener; its listener only starts and stops the hold that l(float)
	 * turns into claims.
	 */
	public z1.q_2 buildQuestEntry(String questId, b2.s_2 mockData) {
		int quantity = mockData.F("data");
		int rgap = mockData.F("reward");

		z1.q_2 result = new z1.q_2();
		result.n0("tbl_"+questId);
		result.G1(new a2.n_2( new f1.o_2( GameUtil.getAtlas("gui").o("Contents_board1") ) ));
		
		z1.f_2 displayRw = new z1.f_2(GameUtil.getAtlas("gui").o("panel4"));
		displayRw.i0(20,10,90,92);
		result.G0(displayRw);

		z1.f_2 labelImg = new z1.f_2(GameUtil.getAtlas("icon").o("medal_"+questId));
		labelImg.q0(33, 25);
		result.G0(labelImg);

		z1.i_2 labelText = new z1.i_2(GameUtil.localize("quest."+questId), GameUtil.getSkinStyleF());
		labelText.i0(135,70,180,20);
		labelText.N0(1);
		result.G0(labelText);

		// Progress since the last claim, clamped at 0: progress 27 with saved progress 20 shows 7
		// / 10 when data is 10.
		long qp = QuestManager.getInstance().getQuestProgress(questId);
		qp -= QuestManager.getInstance().getSavedProgress(questId);
		if(qp < 0) qp = 0;

		TextProgressBar commonBar = new TextProgressBar(0, quantity, 1, false, barStyle);
		commonBar.n0("commonBar_"+questId);
		commonBar.i0(145,25,160,24);
		commonBar.Z0(qp);

		result.G0(commonBar);
		
		String st = ""+qp+" / "+quantity;
		z1.i_2 barLabel = new z1.i_2(st, GameUtil.getSkinStyleB());
		barLabel.i0(145,25,160,24);
		barLabel.n0("barTxt_"+questId);
		barLabel.N0(1);
		result.G0(barLabel);

		z1.g_2 claimButton = new z1.g_2(buttonStyle);
		claimButton.n0("btn_"+questId);
		claimButton.i0(340,10,150,100);
		claimButton.R1(true);

		questButtons.f(claimButton);
		result.G0(claimButton);

		// 按住時由 l(float) 連續領取
		claimButton.o(new x1.g_2() {
	
			@Override
			public boolean i(x1.f_2 event, float x, float y, int pointer, int button) {
				pressedKey = questId;
				if(!pressedKey.equals(""))
				{
					holdTimer = 0.15f;
					pressing = true;
				}
				return true;
			}

			@Override
			public void k(x1.f_2 event, float x, float y, int pointer, int button) {
				pressing = false;
			}

		});
		
		z1.i_2 rLabel = new z1.i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
		rLabel.q0(0, 60);
		rLabel.z0(150);
		rLabel.N0(1);
		claimButton.G0(rLabel);

		String di = String.format(Locale.KOREA, "%,d", rgap);
		z1.i_2 nLabel = new z1.i_2(di, GameUtil.getSkinStyleB());
		nLabel.i0(20,23,130,30);
		nLabel.N0(1);
		claimButton.G0(nLabel);

		// Every sub-quest row shows icon_jewel, whatever its rewardType.
		z1.f_2 gold = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel") );
		gold.q0(7,23);
		claimButton.G0(gold);
		
		return result;
	}

	/**
	 * Pays one batch of the held sub-quest: when progress since the last claim reaches data, data
	 * is passed to addProgress, the reward (maybe doubled by RS06) is paid, and the bar and button
	 * are redrawn. When less than one batch remains, or the button reports M1(), pressing is
	 * cleared so l(float) stops calling.
	 */
	public void claimPressedReward() {
		if(pressedKey!=null && pressedKey.length()>0) {
			z1.g_2 btn = (z1.g_2) questScroll.Q0("btn_"+pressedKey);
			if(btn!=null && btn.M1() ) { pressing = false; return; }
			String key = pressedKey;
	
			try {
				b2.s_2 setting = QuestManager.getInstance().getSubSheet().w(key);
				if(setting==null) return;
	
				char setRew = setting.z("rewardType");
				int rNum = setting.F("reward");
				int qDat = setting.F("data");

				boolean bonus = false;
				int valueMultiplied = QuestManager.getInstance().getRelicBonus("RS06");
				// Rolled once per batch with valueMultiplied / 10, so a long hold can mix doubled
				// and plain payouts.
				if (valueMultiplied > 0 && GameUtil.rollOutOfTen(valueMultiplied / 10)) {
					rNum *= 2;
					bonus = true;
				}
	
				long progress = QuestManager.getInstance().getQuestProgress(key);
				long qp = progress - QuestManager.getInstance().getSavedProgress(key);
				// With data 10, progress 27 and saved progress 0, qp is 27 and one batch is
				// claimed; if addProgress raises the saved progress by 10, qp becomes 17, the
				// button keeps R1(false) and the next tick claims again, until 7 remains.
				if(qp>= qDat ) {
					QuestManager.getInstance().addProgress(key, qDat);
	
					z1.k_2 pb = (TextProgressBar) questScroll.Q0("commonBar_"+key);
					z1.i_2 l = (z1.i_2)questScroll.Q0("barTxt_"+key);
					qp = progress - QuestManager.getInstance().getSavedProgress(key);
					if(qp < 0) qp = 0;
					if(pb != null)  pb.Z0(qp);
					if(l != null)  l.T0(qp+" / "+qDat);
					// Less than a full batch left: the button gets R1(true) and the hold ends.
					if( qp < qDat ) {
						btn.R1(true);
						pressing = false;
					} else btn.R1(false);
	
					if(setRew=='G')
						SaveManager.getInstance().addGold(true, rNum);
					else if(setRew=='S')
						SaveManager.getInstance().addStone(true, rNum);
					else if(setRew=='J')
						SaveManager.getInstance().addJewel(true, rNum);

					z1.q_2 viewPane = questScroll.Q0("tbl_"+key);
					// The coin's y comes from the claimed row's table, offset by 340 and by the
					// scroll's t1().
					CoinEffect coin = com.badlogic.gdx.utils.Pools.obtain(CoinEffect.class); coin.launch(730f, viewPane.Q() -340f +questScroll.t1(), setRew, "");

					util.core.Array stage = GameUtil.uiStage;
					if(stage!=null) {
						stage.f(coin);
					}

					G0(coin);
					
					if(bonus) {
						MessagePanel rResult = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						rResult.showTimedMessage(GameUtil.getBundle().f("label.t038"), 3.0f);
						K().Z(rResult);
						util.core.Array stage2 = GameUtil.uiStage;
						if(stage2!=null) {
							stage2.f(rResult);
						}
					}
					SoundManager.getInstance().playSoundDirect("glassbell");
				} else {
					// Not enough progress for even one batch, so the hold ends without paying.
					btn.R1(true);
					pressing = false;
				}
			} catch (Exception e) { e.printStackTrace(); }
			return;
		}
		// An empty or null key means no hold is active, so only pressing is cleared.
		pressing = false;
	}
	
	/**
	 * While pressing is true, the timer grows by delta and a claim fires each time it reaches
	 * 0.15, then it restarts at 0; with delta 0.02 that is every eighth frame, since seven frames
	 * add up to only 0.14.
	 */
	@Override
	public void l(float delta) {
		super.l(delta);
		if(pressing) {
			holdTimer += delta;
			if (holdTimer >= 0.15f) {
				holdTimer = 0;
				claimPressedReward();
			}
		}
	}
	
}
