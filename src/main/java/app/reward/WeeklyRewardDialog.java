/*
 * Builds a seven-day claim list whose rows pair a day number, an icon and an amount from three
 * index-aligned arrays with a claim button, and hands out that day's reward when a button is
 * pressed. Progress comes from SaveManager.getWeekReward as a colon-separated count and timestamp.
 * The count decides which buttons read other.acquire. A press is refused when seven are claimed,
 * the server time is 0, or less than 24 hours have passed since the last claim. Each granted
 * reward passes the server time to setWeekReward. onOpen rebuilds the list every time, and onClose
 * reads the same record to decide which button gets R1(false).
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.db.ResultSet;
import game.ui.MessagePanel;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class WeeklyRewardDialog extends ChatWindowBase {
	z1.q_2 rewardList;
	/**
	 * Created on the first G or J claim and reused afterwards.
	 */
	public RewardDialog detailDialog;
	b2.a0_2<String, ChatWindowBase> dialogs;
	/**
	 * rewardItemIds, rewardAmounts and rewardGrades must keep the same length and order, with
	 * index i being day i+1; the loop runs over rewardItemIds.length, so a shorter companion array
	 * throws.
	 */
	final String[] rewardItemIds = { "shopJewel3", "boxGold", "shopJewel3", "boxHero2", "shopJewel3", "boxItem1",
			"boxItem2" };
	/**
	 * Amounts are display text: commas are stripped before they go into reward JSON, and the H
	 * entry must parse as a plain int because the hero branch calls Integer.parseInt on it.
	 */
	final String[] rewardAmounts = { "1000", "10,000,000", "1,000", "30", "1000", "1", "1" };
	final String[] rewardGrades = { "J", "G", "J", "H", "J", "I", "A" };
	/**
	 * Reused for every claim and emptied with setLength(0) first.
	 */
	StringBuffer rewardJson = new StringBuffer();
	b2.r_2 rewardParser = new b2.r_2();

	public WeeklyRewardDialog(String title, z1.z_2.d_2 style, b2.a0_2<String, ChatWindowBase> dialogs) {
		super(title, style);
		this.dialogs = dialogs;
		O1(true);
		P1(false);
		Q1(false);
	}

	@Override
	public void onOpen() {
		super.onOpen();

		z1.h_2.a_2 btnStyle = new z1.h_2.a_2();
		btnStyle.p = Assets.manager.A(Assets.buttonFont, f1.c_2.class);
		btnStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
		btnStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
		btnStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));
		a2.n_2 Contents_board = new a2.n_2(
				new f1.o_2(GameUtil.getAtlas("gui").o("Contents_board2")));
		z1.q_2 bg = new z1.q_2();
		bg.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_wood"))));
		bg.i0(0, 20, 460, 500);
		// A new list is made on each open, and onClose looks buttons up in whichever list was
		// built last.
		rewardList = new z1.q_2().I1().D1(2);
		z1.l_2 scrollPane = new z1.l_2(rewardList, new z1.l_2.d_2());
		scrollPane.i0(0, 25, 460, 450);
		// If the record cannot be read or parsed, rewardCnt stays 0 and every button keeps the
		// other.reward text.
		int rewardCnt = 0;
		try {
			String reward = SaveManager.getInstance().getWeekReward();
			String[] tmp = reward.split(":");
			rewardCnt = Integer.parseInt(tmp[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < rewardItemIds.length; i++) {
			String itemId = rewardItemIds[i];
			String amount = rewardAmounts[i];
			String index = Integer.toString(i);
			final String gradeId = rewardGrades[i];
			z1.q_2 item = new z1.q_2();
			item.G1(Contents_board);
			int day = i + 1;
			z1.i_2 cycleLabel = new z1.i_2(day + GameUtil.getBundle().f("other.day"), GameUtil.getTitleStyle());
			cycleLabel.N0(1);
			cycleLabel.k0(e1.b_2.y);
			cycleLabel.i0(20, 35, 50, 50);
			item.G0(cycleLabel);
			z1.f_2 icon = new z1.f_2(GameUtil.getAtlas("icon").o(itemId));
			z1.i_2 amountLabel;
			if (itemId.equals("shopJewel3")) {
				icon.q0(145, 30);
				amountLabel = new z1.i_2(amount, GameUtil.getNumberStyle());
			} else if (itemId.equals("boxGold")) {
				icon.q0(145, 30);
				amountLabel = new z1.i_2(amount, GameUtil.getNumberStyle());
			} else if (itemId.equals("package1")) {
				icon.q0(145, 30);
				amountLabel = new z1.i_2(amount, GameUtil.getNumberStyle());
			} else {
				// Box rewards show localized text instead of the raw amount.
				amountLabel = new z1.i_2("", GameUtil.getTextStyle());
				if (itemId.equals("boxItem1")) {
					amountLabel.T0(GameUtil.localize("item.gradeL") + " " + GameUtil.localize("label.t010") + " X 1");
					amountLabel.k0(e1.b_2.G);
				} else if (itemId.equals("boxItem2")) {
					amountLabel.T0(GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t009") + " X 1");
					amountLabel.k0(e1.b_2.z);
				} else if (itemId.equals("boxHero2")) {
					amountLabel.T0(GameUtil.localize("shop.boxHero3") + " X " + amount);
					amountLabel.k0(e1.b_2.p);
				}
				icon.q0(145, 30);
			}

			item.G0(icon);
			amountLabel.N0(1);
			amountLabel.i0(140, 10, 80, 20);
			item.G0(amountLabel);

			z1.h_2 gildBtn = new z1.h_2("", btnStyle);
			String btnText = GameUtil.localize("other.reward");
			// Days already claimed, meaning an index below the stored count, show other.acquire.
			if (i < rewardCnt) {
				btnText = GameUtil.localize("other.acquire");
			}
			gildBtn.Z1(btnText);
			gildBtn.n0("rewardBtn_" + index);
			// Every button starts with R1(true); onClose applies R1(false) to the button at the
			// stored count.
			gildBtn.R1(true);
			gildBtn.i0(300, 15, 120, 90);
			item.G0(gildBtn);
			gildBtn.o(new a2.c_2() {
				@Override
				public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
					z1.h_2 button = (z1.h_2) actor;
					// The record is read again at click time instead of reusing the count captured
					// when the list was built, so a claim made since opening is counted.
					long nowTime = GameUtil.getServerTimeOffset();
					try {
						String reward = SaveManager.getInstance().getWeekReward();
						String[] tmp = reward.split(":");
						int rewardCnt = Integer.parseInt(tmp[0]);
						// A count of 7 means all days are claimed; a server time of 0 is refused
						// as well.
						if (rewardCnt >= 7 || nowTime == 0) {
							MessagePanel msg = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							if (msg != null) {
								msg.showFor(GameUtil.getBundle().f("error.again"), 3);
								WeeklyRewardDialog.this.K().Z(msg);
								GameUtil.uiStage.f(msg);
							}
							return;
						}
						if (rewardCnt > 0) {
							// The stored timestamp goes through GameUtil.formatAndParseDate before
							// the comparison; diff is in seconds, so a claim 23 hours ago gives
							// 82800, below 86400, and is refused.
							long longTm = Long.parseLong((String) tmp[1]);
							long savedTime = GameUtil.formatAndParseDate(longTm, null);
							long diff = (nowTime - savedTime) / 1000;
							if (diff < 24 * 60 * 60) {
								MessagePanel msg = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
								if (msg != null) {
									msg.showFor(GameUtil.getBundle().f("error.again"), 3);
									WeeklyRewardDialog.this.K().Z(msg);
									GameUtil.uiStage.f(msg);
								}
								return;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					button.R1(true);
					button.Z1(GameUtil.localize("other.acquire"));
					if (gradeId.equals("G")||gradeId.equals("J")||gradeId.equals("S")) {
						if (detailDialog == null) {
							z1.z_2.d_2 style = new z1.z_2.d_2();
							style.b = Assets.manager.A(Assets.titleFont, f1.c_2.class);
							style.d = GameUtil.getBlackOverlay();
							detailDialog = new RewardDialog("", style, dialogs);
						}
						// For day 2 (grade G, amount 10,000,000) this builds { "name" :
						// "<other.reward text>", "reward" : [ {"type" : "G", "reward" : "10000000"
						// } ] }, which is passed to rewardParser and then to showReward.
						rewardJson.setLength(0);
						rewardJson.append("{ \"name\" : ").append("\"").append(GameUtil.localize("other.reward"))
								.append("\", \"reward\" : [ ");

						rewardJson.append("{\"type\" : \"").append(gradeId).append("\", \"reward\" : \"");
						rewardJson.append(amount.replaceAll(",", ""));
						rewardJson.append("\" } ");
						rewardJson.append(" ] }");
						try {
							// The claim is recorded before the reward is shown, so an exception
							// while showing it does not undo the record.
							SaveManager.getInstance().setWeekReward(nowTime);
							b2.s_2 reward = rewardParser.q(rewardJson.toString());
							detailDialog.showReward('O', reward, 0, 0, 0);
							detailDialog.Y1(WeeklyRewardDialog.this.K(), null);
							detailDialog.i0(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(gradeId.equals("H")){
						// 30 for the day-4 entry.
						int expAmount=Integer.parseInt(amount);
						b2.s_2 hero = SaveManager.getInstance().getHeroPool('A', 'B');
						String heroId = hero.j;
						try {
							// The hero row is found through the id GameUtil.textCache maps heroId
							// to; gradeExp is stored encrypted, so it is decrypted, raised by
							// expAmount and encrypted again.
							ResultSet rs = SaveManager.getInstance().query("hero", "grade,gradeExp,reinforce",
									"id='" + GameUtil.textCache.get(heroId) + "'");
							if (rs.next()) {
								int grade = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
								grade+=expAmount;
								String expg =  CipherUtil.getInstance().encrypt(Integer.toString(grade));
								// The claim is recorded only when the hero row exists; with no row
								// nothing is granted and the day stays open.
								SaveManager.getInstance().setWeekReward(nowTime);
								SaveManager.getInstance().updateHeroColumn("gradeExp",expg,GameUtil.textCache.get(heroId));
								RewardBoxPanel boxPanel=GameUtil.getItemSummonDialog(dialogs);
								boxPanel.showHero(hero,expAmount,"boxHero1");
								boxPanel.Y1(WeeklyRewardDialog.this.K(), null);
								boxPanel.i0(Assets.screenWidth / 2 - 300, 0, 600, 700);
								GameUtil.notifyEnabled = true;
								HeroBookScreen heroBook = (HeroBookScreen) dialogs.j("heroBookDialog");
								if (heroBook != null) {
									heroBook.refreshHero(heroId);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(gradeId.equals("I")||gradeId.equals("A")){
						// A full inventory refuses the claim before anything is recorded.
						if(SaveManager.getInstance().countItems()>=SaveManager.getInstance().getItemMaxCnt()) {
							MessagePanel msgPanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							msgPanel.showFor(GameUtil.getBundle().f("error.itemMax"), 3);
							WeeklyRewardDialog.this.K().Z(msgPanel);
							GameUtil.uiStage.f(msgPanel);
							return;
						}
						// "A" gives itemA_UR, or itemA_UA when com.badlogic.gdx.math.MathUtils.randomBoolean() is false; "I" draws a
						// random item.
						String itemkey="itemA_UR";
						if(gradeId.equals("I")) {
							itemkey=SaveManager.getInstance().pickRandomItem(null, 'I', 'L').j;
						}else
						if (!com.badlogic.gdx.math.MathUtils.randomBoolean()) {
							itemkey = "itemA_UA";
						}
						try {
							SaveManager.getInstance().setWeekReward(nowTime);
							GameUtil.showItemGradeDialog(dialogs, WeeklyRewardDialog.this.K(), 'I', 'U', itemkey, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// When dialogs holds a heroDetailDialog with an inventory panel, its items
						// are refreshed so the new item appears; exceptions from that refresh are
						// ignored.
						if (dialogs.j("heroDetailDialog") != null) {
							HeroUpgradeDialog heroDialog = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
							if (heroDialog.inventoryPanel != null) {
								try {
									heroDialog.refreshItems('A');
								} catch (Exception e) {
								}
							}
						}
					}
				}
			});
			final float nodeHeight = 120;
			rewardList.f1(item).C(440).m(nodeHeight).r(2).w();
		}
		bg.G0(scrollPane);
		T1().G0(bg);
		z1.f_2 dayTitle = new z1.f_2(GameUtil.getAtlas("gui").o("TITLE_RIBBON_yellow"));
		dayTitle.i0(75, 510, 300, 70);
		z1.i_2 titleLabel = new z1.i_2(GameUtil.getBundle().f("other.weekReward"), GameUtil.getTitleStyle());
		titleLabel.i0(75, 510, 300, 65);
		titleLabel.N0(1);
		T1().G0(dayTitle);
		T1().G0(titleLabel);
		addCloseButton(410, -75);
	}

	// Re-enables the next reward button once a day has passed since the last claim
	@Override
	public void onClose() {
		// Relies on rewardList from onOpen; any failure, including a record with no timestamp
		// part, is printed and leaves every button as it is.
		try {
			String reward = SaveManager.getInstance().getWeekReward();
			String[] tmp = reward.split(":");
			int rewardCnt = Integer.parseInt(tmp[0]);
			long savedTime = Long.parseLong((String) tmp[1]);
			long lastSaved = GameUtil.formatAndParseDate(savedTime, null);
			long nowTime = GameUtil.getServerTimeOffset();
			long diff = 0;
			if (lastSaved != 0 && rewardCnt != 0) {
				diff = (nowTime - lastSaved) / 1000;
			}
			// && binds tighter than ||, so this reads as (nowTime > 0 and more than a day passed)
			// or no saved time or no claim yet; diff stays 0 when lastSaved or rewardCnt is 0, but
			// those cases pass through the later terms.
			if (nowTime > 0 && diff > 24 * 60 * 60 || lastSaved == 0 || rewardCnt == 0) {
				// Only counts 0 to 6 match a button; a count of 7 or more leaves every button
				// unchanged.
				for (int i = 0; i < 7; i++) {
					if (rewardCnt == i) {

						final z1.h_2 button = (z1.h_2) rewardList.Q0("rewardBtn_" + Integer.toString(rewardCnt));
						if (button != null) {
							button.R1(false);
						}
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
