package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.db.ResultSet;
import game.ui.MessagePanel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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

/**
 * Seven-day claim dialog; the saved week-reward string has the form "count:time", where count is
 * how many days have been claimed.
 */
public class WeeklyRewardDialog extends ChatWindowBase {
	Table rewardList;
	public RewardDialog detailDialog;
	ObjectMap<String, ChatWindowBase> dialogs;
	/**
	 * The three parallel arrays are indexed by day−1 and must keep the same length.
	 */
	final String[] rewardItemIds = { "shopJewel3", "boxGold", "shopJewel3", "boxHero2", "shopJewel3", "boxItem1",
			"boxItem2" };
	/**
	 * Amounts may contain commas for display; they are removed before JSON, but the "H" entry goes
	 * through Integer.parseInt, so it must stay comma-free.
	 */
	final String[] rewardAmounts = { "1000", "10,000,000", "1,000", "30", "1000", "1", "1" };
	final String[] rewardGrades = { "J", "G", "J", "H", "J", "I", "A" };
	StringBuffer rewardJson = new StringBuffer();
	JsonReader rewardParser = new JsonReader();

	public WeeklyRewardDialog(String title, Window.WindowStyle style, ObjectMap<String, ChatWindowBase> dialogs) {
		super(title, style);
		this.dialogs = dialogs;
		setModal(true);
		setMovable(false);
		setResizable(false);
	}

	@Override
	public void onOpen() {
		super.onOpen();

		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.font = Assets.manager.get(Assets.buttonFont, BitmapFont.class);
		btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		btnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		btnStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		TextureRegionDrawable Contents_board = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board2")));
		Table bg = new Table();
		bg.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood"))));
		bg.setBounds(0, 20, 460, 500);
		rewardList = new Table().top().padTop(2);
		ScrollPane scrollPane = new ScrollPane(rewardList, new ScrollPane.ScrollPaneStyle());
		scrollPane.setBounds(0, 25, 460, 450);
		// If the save string cannot be read, rewardCnt stays 0 and every button keeps the "reward"
		// text.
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
			Table item = new Table();
			item.setBackground(Contents_board);
			int day = i + 1;
			Label cycleLabel = new Label(day + GameUtil.getBundle().get("other.day"), GameUtil.getTitleStyle());
			cycleLabel.setAlignment(1);
			cycleLabel.setColor(Color.YELLOW);
			cycleLabel.setBounds(20, 35, 50, 50);
			item.addActor(cycleLabel);
			Image icon = new Image(GameUtil.getAtlas("icon").findRegion(itemId));
			Label amountLabel;
			if (itemId.equals("shopJewel3")) {
				icon.setPosition(145, 30);
				amountLabel = new Label(amount, GameUtil.getNumberStyle());
			} else if (itemId.equals("boxGold")) {
				icon.setPosition(145, 30);
				amountLabel = new Label(amount, GameUtil.getNumberStyle());
			} else if (itemId.equals("package1")) {
				icon.setPosition(145, 30);
				amountLabel = new Label(amount, GameUtil.getNumberStyle());
			} else {
				amountLabel = new Label("", GameUtil.getTextStyle());
				if (itemId.equals("boxItem1")) {
					amountLabel.setText(GameUtil.localize("item.gradeL") + " " + GameUtil.localize("label.t010") + " X 1");
					amountLabel.setColor(Color.SCARLET);
				} else if (itemId.equals("boxItem2")) {
					amountLabel.setText(GameUtil.localize("item.gradeU") + " " + GameUtil.localize("label.t009") + " X 1");
					amountLabel.setColor(Color.GOLD);
				} else if (itemId.equals("boxHero2")) {
					amountLabel.setText(GameUtil.localize("shop.boxHero3") + " X " + amount);
					amountLabel.setColor(Color.SLATE);
				}
				icon.setPosition(145, 30);
			}

			item.addActor(icon);
			amountLabel.setAlignment(1);
			amountLabel.setBounds(140, 10, 80, 20);
			item.addActor(amountLabel);

			TextButton gildBtn = new TextButton("", btnStyle);
			String btnText = GameUtil.localize("other.reward");
			// Buttons for days already claimed are labelled "acquire"; all buttons start disabled,
			// and onClose enables the next one.
			if (i < rewardCnt) {
				btnText = GameUtil.localize("other.acquire");
			}
			gildBtn.setText(btnText);
			gildBtn.setName("rewardBtn_" + index);
			gildBtn.setDisabled(true);
			gildBtn.setBounds(300, 15, 120, 90);
			item.addActor(gildBtn);
			gildBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					TextButton button = (TextButton) actor;
					// A server time of 0 is treated as unknown and the claim is refused.
					long nowTime = GameUtil.getServerTimeOffset();
					try {
						String reward = SaveManager.getInstance().getWeekReward();
						String[] tmp = reward.split(":");
						int rewardCnt = Integer.parseInt(tmp[0]);
						if (rewardCnt >= 7 || nowTime == 0) {
							MessagePanel msg = Pools.obtain(MessagePanel.class);
							if (msg != null) {
								msg.showFor(GameUtil.getBundle().get("error.again"), 3);
								WeeklyRewardDialog.this.getStage().addActor(msg);
								GameUtil.uiStage.add(msg);
							}
							return;
						}
						// The first claim skips the 24-hour check because no time has been saved
						// yet.
						if (rewardCnt > 0) {
							long longTm = Long.parseLong((String) tmp[1]);
							long savedTime = GameUtil.formatAndParseDate(longTm, null);
							// The time difference is in milliseconds, so divide by 1000 and
							// compare with 86,400 seconds.
							long diff = (nowTime - savedTime) / 1000;
							if (diff < 24 * 60 * 60) {
								MessagePanel msg = Pools.obtain(MessagePanel.class);
								if (msg != null) {
									msg.showFor(GameUtil.getBundle().get("error.again"), 3);
									WeeklyRewardDialog.this.getStage().addActor(msg);
									GameUtil.uiStage.add(msg);
								}
								return;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed read is only printed and does not stop the claim from going ahead
					// below.
					button.setDisabled(true);
					button.setText(GameUtil.localize("other.acquire"));
					if (gradeId.equals("G")||gradeId.equals("J")||gradeId.equals("S")) {
						if (detailDialog == null) {
							Window.WindowStyle style = new Window.WindowStyle();
							style.titleFont = Assets.manager.get(Assets.titleFont, BitmapFont.class);
							style.stageBackground = GameUtil.getBlackOverlay();
							detailDialog = new RewardDialog("", style, dialogs);
						}
						// Builds {"name":..., "reward":[{"type":grade, "reward":amount}]} for
						// RewardDialog; the localized name goes in unescaped.
						rewardJson.setLength(0);
						rewardJson.append("{ \"name\" : ").append("\"").append(GameUtil.localize("other.reward"))
								.append("\", \"reward\" : [ ");

						rewardJson.append("{\"type\" : \"").append(gradeId).append("\", \"reward\" : \"");
						rewardJson.append(amount.replaceAll(",", ""));
						rewardJson.append("\" } ");
						rewardJson.append(" ] }");
						try {
							// The claim time is saved before the reward dialog opens, so any later
							// failure still uses up the day.
							SaveManager.getInstance().setWeekReward(nowTime);
							JsonValue reward = rewardParser.parse(rewardJson.toString());
							detailDialog.showReward('O', reward, 0, 0, 0);
							detailDialog.show(WeeklyRewardDialog.this.getStage(), null);
							detailDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(gradeId.equals("H")){
						// For a hero box, the amount is added as grade experience to one hero
						// taken from the pool.
						int expAmount=Integer.parseInt(amount);
						JsonValue hero = SaveManager.getInstance().getHeroPool('A', 'B');
						String heroId = hero.name;
						try {
							ResultSet rs = SaveManager.getInstance().query("hero", "grade,gradeExp,reinforce",
									"id='" + GameUtil.textCache.get(heroId) + "'");
							// The week reward is saved only if the hero row exists; if it does
							// not, nothing is granted and no day is spent.
							if (rs.next()) {
								int grade = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
								grade+=expAmount;
								String expg =  CipherUtil.getInstance().encrypt(Integer.toString(grade));
								SaveManager.getInstance().setWeekReward(nowTime);
								SaveManager.getInstance().updateHeroColumn("gradeExp",expg,GameUtil.textCache.get(heroId));
								RewardBoxPanel boxPanel=GameUtil.getItemSummonDialog(dialogs);
								boxPanel.showHero(hero,expAmount,"boxHero1");
								boxPanel.show(WeeklyRewardDialog.this.getStage(), null);
								boxPanel.setBounds(Assets.screenWidth / 2 - 300, 0, 600, 700);
								GameUtil.notifyEnabled = true;
								HeroBookScreen heroBook = (HeroBookScreen) dialogs.get("heroBookDialog");
								if (heroBook != null) {
									heroBook.refreshHero(heroId);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(gradeId.equals("I")||gradeId.equals("A")){
						// A full inventory cancels the claim before anything is saved.
						if(SaveManager.getInstance().countItems()>=SaveManager.getInstance().getItemMaxCnt()) {
							MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
							msgPanel.showFor(GameUtil.getBundle().get("error.itemMax"), 3);
							WeeklyRewardDialog.this.getStage().addActor(msgPanel);
							GameUtil.uiStage.add(msgPanel);
							return;
						}
						// "A" gives itemA_UR, or itemA_UA when u1.i_2.m() is false; "I" draws a
						// random item.
						String itemkey="itemA_UR";
						if(gradeId.equals("I")) {
							itemkey=SaveManager.getInstance().pickRandomItem(null, 'I', 'L').name;
						}else
						if (!MathUtils.randomBoolean()) {
							itemkey = "itemA_UA";
						}
						try {
							SaveManager.getInstance().setWeekReward(nowTime);
							GameUtil.showItemGradeDialog(dialogs, WeeklyRewardDialog.this.getStage(), 'I', 'U', itemkey, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (dialogs.get("heroDetailDialog") != null) {
							HeroUpgradeDialog heroDialog = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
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
			rewardList.add(item).width(440).height(nodeHeight).padBottom(2).row();
		}
		bg.addActor(scrollPane);
		getContentTable().addActor(bg);
		Image dayTitle = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_RIBBON_yellow"));
		dayTitle.setBounds(75, 510, 300, 70);
		Label titleLabel = new Label(GameUtil.getBundle().get("other.weekReward"), GameUtil.getTitleStyle());
		titleLabel.setBounds(75, 510, 300, 65);
		titleLabel.setAlignment(1);
		getContentTable().addActor(dayTitle);
		getContentTable().addActor(titleLabel);
		addCloseButton(410, -75);
	}

	// Re-enables the next reward button once a day has passed since the last claim
	@Override
	public void onClose() {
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
			// Because && binds before ||, lastSaved == 0 or rewardCnt == 0 enables the button
			// whatever the time.
			if (nowTime > 0 && diff > 24 * 60 * 60 || lastSaved == 0 || rewardCnt == 0) {
				// The loop enables only button rewardCnt, and only when rewardCnt is between 0 and
				// 6, so after the seventh claim nothing is enabled.
				for (int i = 0; i < 7; i++) {
					if (rewardCnt == i) {

						final Button button = (TextButton) rewardList.findActor("rewardBtn_" + Integer.toString(rewardCnt));
						if (button != null) {
							button.setDisabled(false);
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
