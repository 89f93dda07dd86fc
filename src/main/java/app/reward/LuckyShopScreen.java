/*
 * Runs a lucky shop panel where each purchase, priced in gold, spins a highlight around eight
 * reward cells and grants the cell it stops on. Progress lives in SaveManager. luckyCnt counts
 * purchases since the last reset and selects both the price and the row of reward amounts, while
 * luckyInitCnt counts paid resets. onOpen builds the grid and buttons, and the buy listener
 * charges and picks the outcome up front. act animates the spin, builds a reward JSON for the
 * result dialog and ticks a daily countdown. checkResetTime clears both counters once a full
 * period has passed since the stored lucky time.
 */
package app.reward;

import static app.game.GameUtil.SkinStyleB;
import static app.game.GameUtil.SkinStyleC;
import static app.game.GameUtil.SkinStyleD;
import static app.game.GameUtil.SkinStyleH;
import static app.game.GameUtil.boardDialog;
import static app.game.GameUtil.buildSolidTexture;
import static app.game.GameUtil.firstLoginTime;
import static app.game.GameUtil.getAtlas;
import static app.game.GameUtil.getBundle;
import static app.game.GameUtil.lastLoginTime;
import static app.game.GameUtil.localize;
import static app.game.GameUtil.showBoardDialog;
import static app.game.GameUtil.uiStage;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.db.SqlException;
import game.ui.MessagePanel;
import graphics.AssetType;
import graphics.Color;
import graphics.SpriteBatch;
import graphics.TextureRegion;
import java.util.Locale;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import scene.Actor;
import scene.Stage;
import scene.event.ClickListener;
import scene.event.TextureDrawable;
import scene.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import scene.ui.Image;
import scene.ui.Label;
import scene.ui.Table;
import com.badlogic.gdx.Gdx;
import util.JsonParser;
import com.badlogic.gdx.math.MathUtils;
import util.MonsterData;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class LuckyShopScreen extends ChatWindowBase {

	private Label timerLabel;
	private Button buyButton;
	private Label stageLabel;
	private Label priceLabel;
	/**
	 * At most two paid resets per period; labels show the remaining count as "( n / 2 )".
	 */
	private final int resetLimit = 2;
	private Button resetButton;
	private Label resetCountLabel;
	public RewardDialog resultPopup;

	/**
	 * Jewel cost of the first and second reset. The confirm dialog shows resetCosts[count], and
	 * the reset listener charges resetCosts[count - 1] after incrementing count, so both refer to
	 * the same entry.
	 */
	private int[] resetCosts = { 100, 300 };

	/**
	 * Cell order and reward types: index i here, column i of itemCounts and the highlight named
	 * itemSelectBg_i all mean the same cell, and icon_jewel fills two cells (0 and 2).
	 */
	final String[] itemIds = { "icon_jewel", "icon_treasure", "icon_jewel", "stone", "Color_ICON_ParchmentA-TextS", "hero_chest", "item_chest", "boxHero2" };
	/**
	 * One row per tier 0 to 7, the number of purchases already made. For item_chest the value is
	 * shown as a percentage and passed to the item draw instead of being a count.
	 */
	final int[][] itemCounts = {
			// icon_jewel, icon_treasure, icon_jewel, stone, Parchment, hero_chest, item_chest, boxHero2
			{ 5, 2, 5, 20, 1, 1, 10, 1 },
			{ 5, 2, 5, 30, 1, 1, 15, 1 },
			{ 10, 3, 10, 40, 1, 2, 20, 2 },
			{ 10, 3, 10, 50, 1, 2, 25, 2 },
			{ 15, 4, 15, 60, 2, 3, 5, 3 },
			{ 15, 4, 15, 70, 2, 3, 10, 3 },
			{ 20, 5, 20, 80, 2, 4, 15, 4 },
			{ 20, 5, 20, 90, 2, 4, 20, 4 } };
	/**
	 * Gold price of the next purchase, indexed by the same tier as itemCounts.
	 */
	final int[] prices = { 30000, 150000, 300000, 1000000, 3000000, 10000000, 50000000, 100000000 };
	/**
	 * spinning covers the whole animation, and stopping marks its closing 0.35 s pause; the buy
	 * listener ignores clicks while either is set.
	 */
	public boolean spinning = false;
	public boolean stopping = false;
	public float spinElapsed = 0;
	/**
	 * Reused for every reward JSON; cleared with setLength(0) before each build.
	 */
	StringBuffer jsonBuffer = new StringBuffer();
	JsonParser rewardHolder = new JsonParser();
	private String rewardType = "";
	private int rewardAmount = 0;
	/**
	 * Tier at the moment of purchase, captured before luckyCnt is incremented so the reward row
	 * matches the price that was paid.
	 */
	private int currentTier = 0;

	/**
	 * Estimated server time in ms, set by checkResetTime and advanced 1000 ms per second in act;
	 * while it is zero the countdown does not run.
	 */
	private long serverTime = 0;
	private float clockTimer = 0;
	/**
	 * Start of the current lucky period in ms; the countdown measures elapsed time from it.
	 */
	private long resetTime = 0;
	/**
	 * 86400 s, so the countdown starts at 24:00:00.
	 */
	private int resetPeriod = 60 * 60 * 24;// 초

	/**
	 * Cell index the next spin step lights; it wraps from 7 back to 0.
	 */
	private int selectedIndex = 0;
	private int spinCount = 0;
	/**
	 * Index of the last step; each spin takes spinTarget + 1 steps.
	 */
	private int spinTarget = 0;
	/**
	 * Seconds between spin steps, starting at 0.07 and growing near the end.
	 */
	private float spinInterval = 0;

	private Button lobbyButton;


	public LuckyShopScreen(String text, DialogConfig config, Button lobbyButton) {
		super(text, config);
		this.lobbyButton = lobbyButton;

		// 타이틀 배경
		Image TitleBg = new Image(getAtlas("gui").findRegion("Title_bg"));
		TitleBg.setBounds(190, 380, 228, 60);

		// 타이틀 텍스트
		Label titleLabelActor = new Label(localize("other.luckyShop"), SkinStyleD());
		titleLabelActor.setBounds(190, 380, 228, 45);
		((Label) titleLabelActor).setAlignment(1);

		getRoot().addActor(TitleBg);
		getRoot().addActor(titleLabelActor);
		addCloseButton(550, -55);
	}

	@Override
	public void onEnter(Stage stage) {
		super.onEnter(stage);
		// The lobby button passed to the constructor stays disabled while this panel is entered.
		lobbyButton.setEnabled(false);
	}

	@Override
	public void onOpen() {

		Table itemTable = new Table();
		itemTable.setBounds(10, 130, 580, 240);
		Color colorA = new Color(1, 2, 2, 0.2f);

		int luckyCnt = SaveManager.getInstance().getLuckyCnt();
		int tier = luckyCnt;

		// After all eight purchases luckyCnt reaches 8, so the display stays on the last row, the
		// only valid index.
		if (tier >= 7) {
			tier = 7;
		}
		// 한 줄에 4개씩 배치
		int column = 0;
		for (int i = 0, len = itemIds.length; i < len; i++) {
			String id = itemIds[i];
			int cnt = itemCounts[tier][i];
			Table table = new Table();
			TextureRegion trBg = new TextureRegion(getAtlas("gui").findRegion("Item_explanation"));

			table.setBackground(new TextureDrawable(trBg));

			Image icon = null;
			// From tier 4 on, the item chest uses the item_chestA icon, matching the switch from
			// drawItemPool to drawItemByRate in act.
			if (id.equals("item_chest")) {
				if (tier >= 4) {
					icon = new Image(getAtlas("icon").findRegion("item_chestA"));
				} else {
					icon = new Image(getAtlas("icon").findRegion("item_chest"));
				}
			} else {
				icon = new Image(getAtlas("icon").findRegion(id));
			}
			if (id.equals("hero_chest")) {
				icon.setPosition(40, 14);
			} else if (id.equals("boxHero2")) {
				icon.setBounds(40, 14, 40, 37);
			} else if (id.equals("item_chest")) {
				icon.setPosition(40, 14);
			} else if (id.equals("icon_treasure")) {
				icon.setPosition(35, 12);
			} else if (id.equals("Color_ICON_ParchmentA-TextS")) {
				icon.setBounds(45, 14, 30, 30);
			} else {
				icon.setPosition(45, 14);
			}
			table.addActor(icon);

			Label cntLabel;
			if (id.equals("item_chest")) {
				// refreshItems finds this icon by name to swap its texture when the tier changes.
				icon.setName("item_chest");
				String gradeMStr = localize("item.gradeM") + " " + cnt + "%";
				cntLabel = new Label(gradeMStr, SkinStyleH());
			} else {
				cntLabel = new Label("X " + Integer.toString(cnt), SkinStyleC());
			}
			// The names itemCntLabel_i and itemSelectBg_i let refreshItems and act find each
			// cell's label and highlight with findActor.
			cntLabel.setName("itemCntLabel_" + i);
			cntLabel.setBounds(0, 70, 120, 20);
			cntLabel.setAlignment(1);
			table.addActor(cntLabel);

			Image selectBg = new Image(buildSolidTexture(110, 90, colorA));
			selectBg.setName("itemSelectBg_" + i);
			selectBg.setBounds(5, 5, 110, 90);
			selectBg.setVisible(false);
			table.addActor(selectBg);

			// row() closes a row after every fourth cell, so the eight cells form two rows of
			// four.
			if (++column < 4) {
				itemTable.add(table).width(120).height(100).pad(10);
			} else {
				itemTable.add(table).width(120).height(100).pad(10).row();
				column = 0;
			}
		}
		getRoot().addActor(itemTable);

		Image timerIcon = new Image(getAtlas("icon").findRegion("timer"));
		timerIcon.setPosition(230, 115);
		timerLabel = new Label("00:00:00", SkinStyleC());
		timerLabel.setAlignment(1);
		timerLabel.setBounds(255, 115, 100, 30);

		addActor(timerIcon);
		addActor(timerLabel);

		ButtonStyle btns = new ButtonStyle();
		TextureRegion trRegionUp = new TextureRegion(getAtlas("gui").findRegion("textBtn"));
		btns.up = new TextureDrawable(trRegionUp);

		TextureRegion trRegionDown = new TextureRegion(getAtlas("gui").findRegion("textBtn_down"));
		btns.down = new TextureDrawable(trRegionDown);

		TextureRegion trRegionDis = new TextureRegion(getAtlas("gui").findRegion("textBtn_disabled"));
		btns.disabled = new TextureDrawable(trRegionDis);

		// 좌측 구매버튼
		buyButton = new Button(btns);
		buyButton.setBounds(125, 25, 170, 75);
		getRoot().addActor(buyButton);

		// Shows purchases left, for example luckyCnt 3 gives "( 5 / 8 )"; this uses the unclamped
		// count, so 8 gives "( 0 / 8 )".
		String st = "( " + Integer.toString(8 - luckyCnt) + " / 8 )";
		stageLabel = new Label(st, SkinStyleC());
		stageLabel.setBounds(0, 42, 170, 20);
		stageLabel.setAlignment(1);
		buyButton.addActor(stageLabel);

		Image gold = new Image(getAtlas("icon").findRegion("icon_gold"));
		gold.setPosition(8, 15);
		buyButton.addActor(gold);
		priceLabel = new Label(String.format(Locale.KOREA, "%,d", prices[tier]), SkinStyleC());
		priceLabel.setBounds(27, 13.5f, 130, 30);
		// The three largest prices (eight and nine digits) sit 8 px further right, clear of the gold icon.
		priceLabel.setX(tier > 4 ? 35 : 27);
		priceLabel.setAlignment(1);
		buyButton.addActor(priceLabel);
		// Starts disabled; only refreshItems and checkResetTime enable it after checking the count
		// and the balance.
		buyButton.setDisabled(true);
		buyButton.addListener(new ClickListener() {

			@Override
			public void clicked(ClickEvent event, Actor actor) {
				if (spinning == false && stopping == false) {
					// Disabled before the checks, so a refused purchase leaves it disabled until
					// refreshItems runs again.
					buyButton.setDisabled(true);
					int tier = SaveManager.getInstance().getLuckyCnt();
					long jBalance = Long.parseLong(SaveManager.getInstance().getGoldText(false));

					int price = prices[tier];

					// The purchase needs a balance strictly greater than the price.
					if (tier > 8 || price >= jBalance) {
						return;
					}
					spinCount = 0;
					selectedIndex = 0;
					spinElapsed = 0;
					spinInterval = 0.07f;
					// Records the pre-purchase tier before the counter advances below.
					currentTier = tier;
					price = prices[tier];
					try {
						SaveManager.getInstance().addGold(false, price);
						StatusLabels.getInstance().refreshGold();
						tier = tier + 1;
						SaveManager.getInstance().setLuckyCnt(tier);

						String st = "( " + Integer.toString(8 - tier) + " / 8 )";
						stageLabel.setText(st);

						// The outcome is fixed before the animation: spinTarget is one full lap of
						// 8 plus the chosen cell. For example, 3 gives 11, so steps light 0..7,
						// 0..3 and stop on cell 3, "stone".
						int tempRoute = MathUtils.random(0, 7);
						spinTarget = 8 + tempRoute;
						rewardType = itemIds[tempRoute];
						rewardAmount = itemCounts[currentTier][tempRoute];
						spinning = true;
						stopping = false;

					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}
		});
		resetButton = new Button(btns);
		resetButton.setBounds(305, 25, 170, 75);
		getRoot().addActor(resetButton);

		Label resetLabel = new Label(localize("other.reset"), SkinStyleB());
		resetLabel.setBounds(0, 13.5f, 170, 30);
		resetLabel.setAlignment(1);
		resetButton.addActor(resetLabel);

		// Remaining resets; with luckyInitCnt 0 this shows "( 2 / 2 )".
		int resetCount = resetLimit - SaveManager.getInstance().getLuckyInitCnt();
		String countString = "( " + Integer.toString(resetCount) + " / " + resetLimit + " )";
		resetCountLabel = new Label(countString, SkinStyleC());
		resetCountLabel.setBounds(0, 42, 170, 20);
		resetCountLabel.setAlignment(1);
		resetButton.addActor(resetCountLabel);

		if (resetCount == 0) {
			resetButton.setDisabled(true);
		}

		// Handed to showBoardDialog below, so it runs from the confirm dialog rather than from the
		// button itself.
		ClickListener reset = new ClickListener() {
			@Override
			public void clicked(ClickEvent event, Actor actor) {
				try {
					// Example: first reset, count 0→1, charges resetCosts[0] = 100 jewels and
					// leaves "( 1 / 2 )"; the second charges 300 and disables the button.
					int count = SaveManager.getInstance().getLuckyInitCnt();
					count = count + 1;
					int remain = resetLimit - count;
					SaveManager.getInstance().setLuckyInitCnt(count);
					// Clearing luckyCnt returns prices and rewards to tier 0; refreshItems then
					// redraws and re-enables buying if affordable.
					SaveManager.getInstance().setLuckyCnt(0);
					SaveManager.getInstance().addJewel(false, resetCosts[count - 1]);
					StatusLabels.getInstance().refreshDiamond();
					if (count >= resetLimit) {
						resetButton.setDisabled(true);
					} else {
						resetButton.setDisabled(false);
					}
					refreshItems();
					boardDialog.onEnter(null);
					String countString = "( " + Integer.toString(remain) + " / " + resetLimit + " )";

					resetCountLabel.setText(countString);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		resetButton.addListener(new ClickListener() {
			@Override
			public void clicked(ClickEvent event, Actor actor) {

				SoundManager.getInstance().playUiClick();
				int count = SaveManager.getInstance().getLuckyInitCnt();
				// At the limit, a pooled MessagePanel shows the error for 2 s instead of the
				// confirm dialog.
				if (count >= resetLimit) {
					MessagePanel p = Pools.obtain(MessagePanel.class);
					p.showFor(getBundle().get("error.nobuy"), 2.0f);
					getStage().addActor(p);
					uiStage.add(p);
					return;
				}
				String msg = getBundle().format("confirm.msg21", resetLimit - count, resetLimit);
				// The cost shown is resetCosts[count], the amount the reset listener will charge
				// after it increments count.
				showBoardDialog(getHost(), 'A', reset, "J", Integer.toString(resetCosts[count]), msg);
			}
		});
	}

	@Override
	public void onClose() {
		// Stops any spin in progress without granting its reward; the purchase was already charged
		// and counted when the spin started.
		spinning = false;
		stopping = false;
		spinElapsed = 0;
		try {
			checkResetTime();
		} catch (Exception e) {
		}

	}

	/**
	 * Re-reads luckyCnt and the gold balance, sets the buy button state and rewrites labels, the
	 * chest icon and the price for the current tier.
	 */
	public void refreshItems() {

		int luckyCnt = SaveManager.getInstance().getLuckyCnt();
		long jBalance = Long.parseLong(SaveManager.getInstance().getGoldText(false));
		int tier = luckyCnt;
		if (tier >= 7) {
			tier = 7;
		}
		int price = prices[tier];

		if (luckyCnt > 7 || price > jBalance) {
			buyButton.setDisabled(true);
		} else {
			buyButton.setDisabled(false);
		}
		// Once all eight purchases are made, the button stays disabled and the labels keep their
		// last values.
		if (luckyCnt > 7) {
			return;
		}

		for (int i = 0, len = itemIds.length; i < len; i++) {
			String id = itemIds[i];
			int cnt = itemCounts[tier][i];

			Label cntLabel = (Label) findActor("itemCntLabel_" + i);
			if (cntLabel != null) {
				if (id.equals("item_chest")) {
					cntLabel.setText(localize("item.gradeM") + " " + cnt + "%");
				} else {
					cntLabel.setText("X " + Integer.toString(cnt));
				}
			}

			if (id.equals("item_chest")) {
				Image itemChest = (Image) findActor("item_chest");
				if (itemChest != null) {
					if (tier >= 4) {
						itemChest.setDrawable(new TextureDrawable(new TextureRegion(getAtlas("icon").findRegion("item_chestA"))));
					} else {
						itemChest.setDrawable(new TextureDrawable(new TextureRegion(getAtlas("icon").findRegion("item_chest"))));
					}
				}
			}

		}
		String st = "( " + Integer.toString(8 - tier) + " / 8 )";
		stageLabel.setText(st);
		priceLabel.setText(String.format(Locale.KOREA, "%,d", prices[tier]));
		priceLabel.setX(tier > 4 ? 35 : 27);
	}

	/* 리셋시간체크 */
	public void checkResetTime() throws BadPaddingException, IllegalBlockSizeException, SqlException {
		// Builds current server time from the two decrypted login times: the first value plus the
		// local ms elapsed since the second. For example, first = 1,000,000 and 60,000 ms elapsed
		// gives 1,060,000. If the first value is not positive, nothing changes.
		long saveLastTime = Long.parseLong(CipherUtil.getInstance().decrypt(lastLoginTime));
		long firstServerTime = Long.parseLong(CipherUtil.getInstance().decrypt(firstLoginTime));
		serverTime = firstServerTime;
		if (serverTime > 0) {
			serverTime = serverTime + TimeUtils.millis() - saveLastTime;
			long luckyTime = SaveManager.getInstance().getLuckyTime();
			// Seconds since the stored lucky time; a missing time (≤ 0) or a gap of at least 86400
			// starts a new period.
			long gap = (serverTime - luckyTime) / 1000;
			if (luckyTime <= 0 || gap >= resetPeriod) {
				// The new period start comes from serverTime formatted and parsed with a date-only
				// pattern; both counters are cleared and the reset label returns to "( 2 / 2 )".
				resetTime = GameUtil.formatAndParseDate(serverTime, "yyyy-MM-dd");
				SaveManager.getInstance().setLuckyTime(resetTime);
				SaveManager.getInstance().setLuckyCnt(0);
				SaveManager.getInstance().setLuckyInitCnt(0);
				refreshItems();
				if (resetButton != null) {
					resetButton.setDisabled(false);
				}
				if (resetCountLabel != null) {
					int resetCount = resetLimit - SaveManager.getInstance().getLuckyInitCnt();
					String countString = "( " + Integer.toString(resetCount) + " / " + resetLimit + " )";
					resetCountLabel.setText(countString);
				}
			} else {
				// Same period: keep its start for the countdown and enable buying only if
				// purchases remain and the balance covers the price.
				resetTime = luckyTime;
				int luckyCnt = SaveManager.getInstance().getLuckyCnt();
				int tier = luckyCnt >= 7 ? 7 : luckyCnt;
				long jBalance = Long.parseLong(SaveManager.getInstance().getGoldText(false));
				int price = prices[tier];
				if (luckyCnt <= 7 && price <= jBalance) {
					buyButton.setDisabled(false);
				} else {
					buyButton.setDisabled(true);
				}
			}
		}
	}

	@Override
	public void act(SpriteBatch batch, float t) {
		super.act(batch, t);
		if (spinning) {
			// Advances by the frame's delta time read from Gdx, not by the t argument.
			spinElapsed += Gdx.graphics.getDeltaTime();
			if (!stopping) {
				// One step per spinInterval: light the current cell, hide the previous one (cell 7
				// before cell 0), then advance and wrap.
				if (spinCount <= spinTarget) {
					if (spinElapsed >= spinInterval) {
						spinElapsed = 0;
						SoundManager.getInstance().playSoundDirect("uiClick2");

						Image selectBg = findActor("itemSelectBg_" + selectedIndex);
						if (selectBg != null) {
							selectBg.setVisible(true);
							int tempIdx = selectedIndex != 0 ? selectedIndex - 1 : 7;
							selectBg = findActor("itemSelectBg_" + tempIdx);
							if (selectBg != null) {
								selectBg.setVisible(false);
							}
						}
						selectedIndex++;
						spinCount++;
						if (selectedIndex >= 8) {
							selectedIndex = 0;
						}
						// Slows the last steps: with spinTarget 11, steps after count 8 wait 0.04
						// s longer each time.
						if (spinCount >= spinTarget - 3) {
							spinInterval += 0.04f;
						}
					}
				} else {
					// All spinTarget + 1 steps are done; wait 0.35 s before granting.
					stopping = true;
					spinElapsed = 0;
				}
			} else if (stopping && spinElapsed >= 0.35f) {
				spinning = false;
				stopping = false;

				// selectedIndex already points one past the last lit cell, so stepping back lands
				// on the chosen cell, whose highlight is then hidden.
				selectedIndex = selectedIndex <= 0 ? 7 : selectedIndex - 1;

				Image selectBg = findActor("itemSelectBg_" + selectedIndex);
				if (selectBg != null) {
					selectBg.setVisible(false);
				}
				try {
					String rewardCode = "";
					String heroId = "";
					String itemId = "";
					if (rewardType.equals("icon_jewel")) {
						rewardCode = "J";
					} else if (rewardType.equals("icon_treasure")) {
						rewardCode = "T";
					} else if (rewardType.equals("stone")) {
						rewardCode = "S";
					} else if (rewardType.equals("Color_ICON_ParchmentA-TextS")) {
						rewardCode = "O";
					} else if (rewardType.equals("hero_chest") || rewardType.equals("boxHero2")) {
						// boxHero2 draws from the hero pool with 'A','B' and hero_chest with
						// 'A','A'; only the hero id goes into the JSON.
						heroId = (rewardType.equals("boxHero2") ? SaveManager.getInstance().getHeroPool('A', 'B')
								: SaveManager.getInstance().getHeroPool('A', 'A')).id;
						rewardCode = "H";
					} else if (rewardType.equals("item_chest")) {
						MonsterData itemPool = null;
						// The chest draw uses currentTier, not the advanced counter, and
						// rewardAmount as its second argument; the grade dialog opens before the
						// reward dialog.
						if (currentTier >= 4) {
							itemPool = SaveManager.getInstance().drawItemByRate(1, rewardAmount);

						} else {
							itemPool = SaveManager.getInstance().drawItemPool(1, rewardAmount);
						}
						itemId = itemPool.id;
						GameUtil.showItemGradeDialog(null, getHost(), 'I', 'M', itemPool.id, "");
						rewardCode = "I";
					}
					if (rewardAmount > 500) {
						rewardAmount = 10;
					}

					// Created once and reused for later spins.
					if (resultPopup == null) {
						DialogConfig config = new DialogConfig();
						config.titleFont = Assets.manager.get(Assets.texturePath, BitmapFont.class);
						config.overlay = GameUtil.getBlackOverlay();

						resultPopup = new RewardDialog("", config, null);
					}
					// Produces {"name": title, "reward": [ {"type": code, "reward": "amount"} ] },
					// adding selectHeroId for H or selectItemId for I, and parses it into
					// MonsterData for the dialog.
					jsonBuffer.setLength(0);
					jsonBuffer.append("{ \"name\"").append(" : ");
					jsonBuffer.append("\"").append(localize("other.luckyShop"));
					jsonBuffer.append("\", \"reward\" : [ ");
					jsonBuffer.append("{\"type\" : \"").append(rewardCode).append("\"");
					jsonBuffer.append(", \"reward\"").append(" : ").append("\"").append(rewardAmount).append("\"");
					if (rewardCode.equals("H")) {
						jsonBuffer.append(" ,\"selectHeroId\"").append(": ");
						jsonBuffer.append("\"").append(heroId).append("\"");
					}
					if (rewardCode.equals("I")) {
						jsonBuffer.append(" ,\"selectItemId\"").append(": ");
						jsonBuffer.append("\"").append(itemId).append("\"");
					}
					jsonBuffer.append(" } ] }");

					MonsterData dataJson = rewardHolder.parse(jsonBuffer.toString());
					resultPopup.showReward('O', dataJson, 0, 0, 0);

					resultPopup.showOn(getHost(), null);

					// Centers a 500 x 340 dialog on the screen.
					resultPopup.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);

					// Refreshes labels and the buy button, which the buy listener left disabled,
					// for the advanced tier.
					refreshItems();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (firstLoginTime == null) {
			return;
		}
		// Runs only after checkResetTime has set both times; each full second of delta adds 1000
		// ms to serverTime, and any fraction over one second is dropped.
		if (serverTime > 0 && resetTime > 0) {
			clockTimer += Gdx.graphics.getDeltaTime();
			if (clockTimer >= 1) {
				clockTimer = 0;
				serverTime = serverTime + 1000;
				long gap = (serverTime - resetTime) / 1000;
				// Past the period the panel re-enters with onEnter(null) instead of drawing a
				// countdown.
				if (gap > resetPeriod) {
					onEnter(null);
				} else {
					// Remaining seconds as HH:MM:SS; for example, gap 3661 leaves 82739 s, shown
					// as "22:58:59".
					long h = (resetPeriod - gap) / 3600;
					long m = (resetPeriod - gap) % 3600 / 60;
					long s = (resetPeriod - gap) % 60 % 60;
					String hour = Long.toString(h);
					String min = Long.toString(m);
					String sec = Long.toString(s);
					String timeString = (h < 10 ? "0" + hour : hour) + ":" + (m < 10 ? "0" + min : min) + ":" + (s < 10 ? "0" + sec : sec);
					timerLabel.setText(timeString);
				}
			}
		}

	}

}
