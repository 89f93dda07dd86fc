/*
 * A two-panel dialog that either merges the chosen item with four others of the same grade into a
 * new item whose id is picked from the source grade, or, in transcendence mode ('T'), uses up one
 * item to raise the chosen item's level by one and add to its bonus stat. showItem must run before
 * the window is used: it stores the chosen item and the caller's item map, lays out the slots for
 * the mode, picks the target id and fills the right-hand list with eligible materials. Tapping a
 * listed item writes its row id into the Name of the first empty material slot. The confirm
 * handler reads those names, checks gold and jewels, writes the change through SaveManager and
 * sets running. draw then plays the sprite effect, raises the result frames and, 1.5 s after the
 * sprite ends, refreshes the parent screen and hides both windows.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.Gdx;
import game.ui.ItemSlot;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import graphics.Color;
import graphics.Texture;
import graphics.g2d.Animation;
import graphics.g2d.AssetType;
import graphics.g2d.SpriteBatch;
import graphics.g2d.TextureRegion;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import scene2d.Actor;
import scene2d.InputEvent;
import scene2d.Stage;
import scene2d.ui.Button2;
import scene2d.ui.Image;
import scene2d.ui.Label;
import scene2d.ui.ScreenHost;
import scene2d.ui.ScrollPane;
import scene2d.utils.ClickListener2;
import scene2d.utils.ClickListener;
import scene2d.utils.TextureDrawable;
import utils.Array;
import scene2d.ui.Table;
import utils.MonsterData;
import com.badlogic.gdx.utils.Pools;

/**
 * The root table from ChatWindowBase holds the two 455-wide panels; draw hides it while the effect
 * runs and shows it again otherwise.
 */
public class ItemSynthesisWindow extends ChatWindowBase {
	/**
	 * Transcendence-only widgets, created together on the first 'T' call to showItem. A null
	 * priceLabel means none of them exist yet, so code outside that branch must null-check before
	 * touching them.
	 */
	private Label priceLabel;
	private Label successRateLabel;
	private Image arrowIcon;
	/**
	 * The caller's map of row id to ItemSlot, held by reference, so rows removed on confirm also
	 * disappear from the caller's map.
	 */
	private LinkedHashMap<String, ItemSlot> itemMap;
	/**
	 * Item table row for the target itemId; its itemGrade picks the grade frame used for slot B
	 * and for the result effect.
	 */
	private MonsterData itemData;
	/**
	 * The item being raised, or the first synthesis input. In 'T' mode its encrypted level, total
	 * and bonus are rewritten in place after a confirm.
	 */
	private ItemSlot selectedItem;
	Label resultLabel;
	Image jewelIcon;
	Label materialCostLabel;
	/**
	 * Copied from the chosen item in showItem and read only to price synthesis through
	 * getGradeCost.
	 */
	private char grade = 'A';
	/**
	 * Transcendence cap. showItem hides the window when the stored level exceeds it, and confirm
	 * stops at or above it, so an item at exactly 25 still opens and shows the top costs.
	 */
	private final int maxLevel = 25;
	/**
	 * Set by a confirm that passes its checks and cleared when the effect ends; while set, draw
	 * hides the dialog controls and plays the effect.
	 */
	public boolean running = false;
	/**
	 * Seconds since confirm, measured against the sprite animation; effectTime starts counting
	 * only after that animation has ended.
	 */
	private float elapsedTime = 0f;
	private float effectTime = 0f;
	/**
	 * Makes the sound switch and pop effect happen once, on the first draw after the sprite ends.
	 */
	private boolean effectStarted = false;

	/**
	 * 'T' selects transcendence; any other value, including the default 'S', runs synthesis.
	 */
	private char mode = 'S';
	private int successBonus = 0;
	/**
	 * Target item id: the chosen item's own id in 'T' mode, otherwise the id picked in showItem.
	 * It names both an atlas region and an item table row.
	 */
	private String itemId = "";
	ItemDetailPanel parentScreen;

	/**
	 * Left panel: source slot A, arrow, target slot B, cost row and four material slots C to F.
	 * Each Inner image holds an icon and, in its Name, the row id it holds; an empty name means
	 * the slot is empty.
	 */
	Table leftPanel;
	/**
	 * Result frame and icon are drawn directly by draw rather than through a panel. They start 40
	 * units below their resting height and slide up.
	 */
	Image outerFrame;
	Image innerFrame;
	/**
	 * Caption shown under the result after synthesis; transcendence shows resultLabel instead.
	 */
	Label titleLabel;
	Image slotA;
	Image slotAInner;
	Label plus10Label;
	Image slotB;
	Image slotBInner;
	private Label plus0Label;
	private Image plusButtonIcon;
	Table goldPanel;
	Label goldCostLabel;
	private Image plusButtonIcon2;
	Image slotC;
	Image slotCInner;
	Image slotD;
	Image slotDInner;
	Image slotE;
	Image slotEInner;
	Image slotF;
	Image slotFInner;
	private Label errorLabel;
	Table itemListPanel;
	private Button2 cancelButton;
	private Button2 confirmButton;
	Animation<TextureRegion> effectAnimation;

	/**
	 * Builds both panels with fixed coordinates, wires the two buttons and slices the effect
	 * sheet. The confirm handler relies on fields that only showItem sets, so showItem must run
	 * first.
	 */
	public ItemSynthesisWindow(String title, ScreenHost.DialogConfig dialogConfig, ItemDetailPanel pParentScreen) {
		super(title, dialogConfig);
		this.parentScreen = pParentScreen;
		Table dset = new Table();
		leftPanel = new Table();
		leftPanel.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_board"))));
		Table rightPanel = new Table();
		rightPanel.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_board2"))));
		outerFrame = new Image();
		outerFrame.setName("");
		outerFrame.setBounds(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 50, 100.0F, 100.0F);
		innerFrame = new Image();
		innerFrame.setName("");
		innerFrame.setBounds(Assets.screenWidth / 2 - 40, Assets.screenHeight / 2 - 40, 80.0F, 80.0F);
		titleLabel = new Label("", GameUtil.getSkinStyleE());
		titleLabel.setBounds(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 48, 100.0F, 20.0F);
		titleLabel.setAlignment(1);

		slotA = new Image();
		// Every slot image starts with an empty name because the slot checks use
		// getName().length() and equals("").
		slotA.setName("");
		slotA.setBounds(80.0F, 320.0F, 100.0F, 100.0F);
		leftPanel.addActor(slotA);
		slotAInner = new Image();
		slotAInner.setName("");
		slotAInner.setBounds(90.0F, 330.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotAInner);
		// In 'T' mode showItem replaces this text with the current level and plus0Label with the
		// next level.
		plus10Label = new Label("+10", GameUtil.getSkinStyleC());
		plus10Label.setPosition(140.0F, 330.0F);
		leftPanel.addActor(plus10Label);
		Image btnNext = new Image(GameUtil.getAtlas("icon").findRegion("arrow"));
		btnNext.setPosition(215.0F, 350.0F);
		leftPanel.addActor(btnNext);
		slotB = new Image();
		slotB.setName("");
		slotB.setBounds(275.0F, 320.0F, 100.0F, 100.0F);

		leftPanel.addActor(slotB);
		slotBInner = new Image();
		slotBInner.setName("");
		slotBInner.setBounds(285.0F, 330.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotBInner);
		plus0Label = new Label("+0", GameUtil.getSkinStyleC());
		plus0Label.setPosition(335.0F, 330.0F);
		leftPanel.addActor(plus0Label);
		plusButtonIcon = new Image(GameUtil.getAtlas("icon").findRegion("PLUS_BTN_beige"));
		plusButtonIcon.setPosition(205.0F, 270.0F);
		leftPanel.addActor(plusButtonIcon);

		// Gold cost row. showItem moves it down 10 units in 'T' mode so the jewel cost fits at y
		// 170.
		goldPanel = new Table();
		Image goldIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
		goldCostLabel = new Label("", GameUtil.getSkinStyleC());
		goldCostLabel.setAlignment(8);
		goldPanel.add(goldIcon).pad(5.0F);
		goldPanel.add(goldCostLabel).width(100.0F);
		goldPanel.setBounds(20.0F, 225.0F, 420.0F, 30.0F);
		leftPanel.addActor(goldPanel);
		plusButtonIcon2 = new Image(GameUtil.getAtlas("icon").findRegion("PLUS_BTN_beige"));
		plusButtonIcon2.setPosition(205.0F, 170.0F);
		leftPanel.addActor(plusButtonIcon2);

		// Four material slots in a row; 'T' mode hides D to F and moves C to x 175.
		slotC = new Image(GameUtil.getAtlas("item").findRegion("itemPanelA"));
		slotC.setName("");
		slotC.setBounds(20.0F, 50.0F, 100.0F, 100.0F);
		leftPanel.addActor(slotC);
		slotCInner = new Image();
		slotCInner.setName("");
		slotCInner.setBounds(30.0F, 60.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotCInner);
		slotD = new Image(GameUtil.getAtlas("item").findRegion("itemPanelA"));
		slotD.setName("");
		slotD.setBounds(125.0F, 50.0F, 100.0F, 100.0F);
		leftPanel.addActor(slotD);
		slotDInner = new Image();
		slotDInner.setName("");
		slotDInner.setBounds(135.0F, 60.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotDInner);
		slotE = new Image(GameUtil.getAtlas("item").findRegion("itemPanelA"));
		slotE.setName("");
		slotE.setBounds(230.0F, 50.0F, 100.0F, 100.0F);
		leftPanel.addActor(slotE);
		slotEInner = new Image();
		slotEInner.setName("");
		slotEInner.setBounds(240.0F, 60.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotEInner);
		slotF = new Image(GameUtil.getAtlas("item").findRegion("itemPanelA"));
		slotF.setName("");
		slotF.setBounds(335.0F, 50.0F, 100.0F, 100.0F);
		leftPanel.addActor(slotF);
		slotFInner = new Image();
		slotFInner.setName("");
		slotFInner.setBounds(345.0F, 60.0F, 80.0F, 80.0F);
		leftPanel.addActor(slotFInner);
		// 60% black backing drawn behind the material list.
		graphics.gl.Color color = new graphics.gl.Color(0.0F, 0.0F, 0.0F, 0.6F);
		Table warning = new Table();

		warning.setBackground(GameUtil.buildSolidTexture(415, 335, color));
		warning.setBounds(20.0F, 80.0F, 415.0F, 335.0F);
		rightPanel.addActor(warning);
		Image warnIcon = new Image(GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"));
		warnIcon.setPosition(22.0F, 418.0F);
		rightPanel.addActor(warnIcon);

		errorLabel = new Label(GameUtil.getBundle().get("error.itemSelect"), GameUtil.getSkinStyleF());
		errorLabel.setPosition(60.0F, 423.0F);
		errorLabel.setColor(GameUtil.createGrayColor());
		rightPanel.addActor(errorLabel);

		// Grid of candidate materials. Each showItem call rebuilds it, and the scroll pane below
		// scrolls it.
		itemListPanel = new Table();
		itemListPanel.top().left();
		ScrollPane scrollPane;
		scrollPane = new ScrollPane(itemListPanel);
		scrollPane.setBounds(20.0F, 80.0F, 415.0F, 330.0F);
		rightPanel.addActor(scrollPane);
		Button2.ButtonStyle buttonStyle = new Button2.ButtonStyle();
		buttonStyle.up = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonStyle.down = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		buttonStyle.disabled = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		// Korean uses its own loaded font; other languages use the font asset at Assets.fontPath.
		buttonStyle.font = SaveManager.getInstance().getLanguage().equals("ko") ? Assets.koreanFont : Assets.Assets.get(Assets.fontPath,
				AssetType.class);
		cancelButton = new Button2(GameUtil.getBundle().get("other.cancel"), buttonStyle);
		cancelButton.getLabel().setAlignment(1);

		// Korean gets 100-unit buttons and other languages 120. The confirm button ends at x 433
		// either way.
		if (SaveManager.getInstance().getLanguage().equals("ko")) {
			cancelButton.setBounds(230.0F, 20.0F, 100.0F, 60.0F);
		} else {
			cancelButton.setBounds(190.0F, 20.0F, 120.0F, 60.0F);
		}

		// Cancel only hides the window; hide also clears the material slots and shows the parent
		// again.
		cancelButton.addListener(new ClickListener() {
			@Override
			public void onClick(ClickListener.ClickEvent event, Actor actor) {
				hide(null);
			}
		});
		rightPanel.addActor(cancelButton);
		confirmButton = new Button2("", buttonStyle);
		confirmButton.getLabel().setAlignment(1);
		if (SaveManager.getInstance().getLanguage().equals("ko")) {
			confirmButton.setBounds(333.0F, 20.0F, 100.0F, 60.0F);
		} else {
			confirmButton.setBounds(313.0F, 20.0F, 120.0F, 60.0F);
		}
		// Runs the operation for the current mode. A gold or jewel shortfall returns silently
		// here; showItem has already disabled the button in that case.
		confirmButton.addListener(new ClickListener() {
			@Override
			public void onClick(ClickListener.ClickEvent event, Actor actor) {
				if (mode == 'T') {
					// Transcendence needs the item in slot A, a material in slot C and a chosen
					// item of grade 'L'; otherwise a message is shown.
					if (slotAInner.getName().length() <= 0 || slotCInner.getName().length() <= 0
							|| selectedItem.grade != 'L') {
						MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
						messagePanel.show(GameUtil.getBundle().get("error.transcendenceSelect"));
						getStage().addActor(messagePanel);
						GameUtil.uiStage.addActor(messagePanel);
						return;
					} else {
						int level = 0;
						try {
							// The level is stored encrypted in statValue. A decrypt or parse
							// failure goes to the catch before anything is charged or written.
							level = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue));
							if (level >= ItemSynthesisWindow.this.maxLevel) {
								return;
							} else {
								// Prices use the current level, not the next one. For example,
								// level 12 costs 40,000,000 gold and 300 jewels and adds 350 to
								// the bonus.
								int goldCost = getGoldCost(level);
								int jewelCost = getMaterialCost(level);
								// Balances are read back from SaveManager as text and parsed;
								// non-numeric text throws into the catch.
								long gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
								long jewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
								if (gold < goldCost) {
									return;
								} else if (jewel < jewelCost) {
									return;
								} else {
									// Setting running and zeroing the timers makes the following
									// draw calls start the effect at its first frame.
									ItemSynthesisWindow.this.running = true;
									ItemSynthesisWindow.this.effectStarted = false;
									ItemSynthesisWindow.this.elapsedTime = 0.0F;
									ItemSynthesisWindow.this.effectTime = 0.0F;

									// The value from getSuccessRate is added straight to the bonus
									// stat, and resultLabel shows it, for example "+350".
									int plusValue = getSuccessRate(level);
									ItemSynthesisWindow.this.successBonus = plusValue;
									ItemSynthesisWindow.this.resultLabel.setText("+" + plusValue);
									ItemSynthesisWindow.this.resultLabel.setPosition(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 48);

									// The costs go through SaveManager, then the status bar labels
									// are refreshed to the new balances.
									SaveManager.getInstance().addGold(false, goldCost);
									SaveManager.getInstance().addJewel(false, jewelCost);
									StatusLabels.getInstance().refreshGold();
									StatusLabels.getInstance().refreshDiamond();
									int newLevel = level + 1;
									// Worked example: level 12 with bonus 300 becomes level 13
									// with bonus 650, and the new total is calcHeroPower for level
									// 13 plus 650.
									int newBonus = ItemSynthesisWindow.this.selectedItem.getBonusStat() + plusValue;
									int newTotal = SaveManager.getInstance().calcHeroPower(ItemSynthesisWindow.this.selectedItem.itemId, newLevel,
											ItemSynthesisWindow.this.selectedItem.quantity) + newBonus;
									// Level and bonus are written encrypted, the same form
									// statValue is decrypted from above; powerTot is written as
									// plain text.
									String encryptedLevel = CipherUtil.getInstance().encrypt(String.valueOf(newLevel));
									String encryptedBonus = CipherUtil.getInstance().encrypt(String.valueOf(newBonus));
									// Both statements go to execBatchSql as one string: the first
									// deletes the material row and the second updates the chosen
									// row.
									StringBuffer sql = new StringBuffer();
									String deleteSql = "delete from item where id = \'" + ItemSynthesisWindow.this.slotCInner.getName() + "\';";
									String updateSql = "update item set level=\'" + encryptedLevel + "\'" + ""
											+ ",powerTot=\'" + newTotal + "\'"
											+ ",transcendencePower=\'" + encryptedBonus + "\'" + " where id = \'"
											+ ItemSynthesisWindow.this.selectedItem.id + "\' ";
									sql.append(deleteSql).append(updateSql);
									SaveManager.getInstance().execBatchSql(sql.toString());
									// Memory is brought in line with the database: the material
									// leaves the shared map, slot C is emptied, and the chosen
									// slot gets the new level, total and bonus before the parent
									// dialog refresh.
									ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotCInner.getName());
									ItemSynthesisWindow.this.slotCInner.setName("");
									ItemSynthesisWindow.this.slotCInner.setDrawable(null);
									ItemSynthesisWindow.this.selectedItem.statValue = encryptedLevel;
									ItemSynthesisWindow.this.selectedItem.baseStat = newTotal;
									ItemSynthesisWindow.this.selectedItem.bonusStatText = encryptedBonus;
									ItemSynthesisWindow.this.parentScreen.refreshHeroDialog();
									// The result frames get the target's grade frame and icon, for
									// draw to animate.
									ItemSynthesisWindow.this.outerFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion("item" + ItemSynthesisWindow.this.itemData.getChar("itemGrade"))));
									ItemSynthesisWindow.this.innerFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion(ItemSynthesisWindow.this.itemId)));
									SoundManager.getInstance().playSoundDirect("itemEffect");
									return;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							return;
						}
					}
				} else if (slotAInner.getName().length() > 0 && slotCInner.getName().length() > 0
						&& slotDInner.getName().length() > 0 && slotEInner.getName().length() > 0
						&& slotFInner.getName().length() > 0) {
					int cost = getGradeCost(grade);
					long gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
					if (gold < cost) {
						return;
					} else {
						ItemSynthesisWindow.this.running = true;
						ItemSynthesisWindow.this.effectStarted = false;
						ItemSynthesisWindow.this.elapsedTime = 0.0F;
						ItemSynthesisWindow.this.effectTime = 0.0F;
						// Quotes and joins all five row ids so a single IN clause deletes them.
						StringBuffer idAccum = new StringBuffer("\'" + ItemSynthesisWindow.this.slotAInner.getName() + "\'");
						idAccum.append(",\'").append(ItemSynthesisWindow.this.slotCInner.getName() + "\'");
						idAccum.append(",\'").append(ItemSynthesisWindow.this.slotDInner.getName() + "\'");
						idAccum.append(",\'").append(ItemSynthesisWindow.this.slotEInner.getName() + "\'");
						idAccum.append(",\'").append(ItemSynthesisWindow.this.slotFInner.getName() + "\'");
						String deleteSql = "delete from item where id in(" + idAccum.toString() + ")";

						try {
							// The five rows leave the shared map and the material slots are
							// cleared before the gold charge and the grade dialog.
							ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotCInner.getName());
							ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotDInner.getName());
							ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotEInner.getName());
							ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotFInner.getName());
							ItemSynthesisWindow.this.itemMap.remove(ItemSynthesisWindow.this.slotAInner.getName());
							ItemSynthesisWindow.this.slotCInner.setName("");
							ItemSynthesisWindow.this.slotDInner.setName("");
							ItemSynthesisWindow.this.slotEInner.setName("");
							ItemSynthesisWindow.this.slotFInner.setName("");
							ItemSynthesisWindow.this.slotCInner.setDrawable(null);
							ItemSynthesisWindow.this.slotDInner.setDrawable(null);
							ItemSynthesisWindow.this.slotEInner.setDrawable(null);
							ItemSynthesisWindow.this.slotFInner.setDrawable(null);
							SaveManager.getInstance().addGold(false, cost);
							StatusLabels.getInstance().refreshGold();
							// The delete statement is handed to showItemGradeDialog along with the
							// target itemId rather than run here.
							GameUtil.showItemGradeDialog(null, null, 'G', 'N', ItemSynthesisWindow.this.itemId, deleteSql);
							ItemSynthesisWindow.this.parentScreen.refreshHeroDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Quest progress and the effect setup run even if the block above threw,
						// because its catch only logs.
						QuestManager.getInstance().addQuestProgress('J', 1L);
						ItemSynthesisWindow.this.outerFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion("item" + ItemSynthesisWindow.this.itemData.getChar("itemGrade"))));
						ItemSynthesisWindow.this.innerFrame.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion(ItemSynthesisWindow.this.itemId)));
						SoundManager.getInstance().playSoundDirect("itemEffect");
						return;
					}
				} else {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.itemSelect"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.addActor(messagePanel);
					return;
				}
			}
		});
		rightPanel.addActor(confirmButton);
		dset.add(leftPanel).width(455.0F).height(500.0F);
		dset.add(rightPanel).width(455.0F).height(500.0F);
		getRootTable().add(dset).width(900.0F).height(500.0F).fill();
		TextureRegion texture[] = new TextureRegion[12];
		Texture atlas = Assets.Assets.get("image/effect/other/itemSynthesis.png", Texture.class);

		// The effect sheet holds 4 columns by 3 rows of frames
		TextureRegion[][] splitFrame = TextureRegion.split(atlas, atlas.getWidth() / 4, atlas.getHeight() / 3);
		// Frames are copied row by row, left to right, so playback follows the sheet's reading
		// order.
		int index = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				texture[index] = splitFrame[i][j];
				index++;
			}
		}

		this.effectAnimation = new Animation<>(0.08F, texture);
	}

	/**
	 * Clears the four material slots so the next showItem starts with none chosen. The parent is
	 * shown again only while it is still on a stage.
	 */
	@Override
	public void hide(com.badlogic.gdx.scenes.scene2d.Action stage) {
		super.hide(stage);
		this.slotCInner.setName("");
		this.slotDInner.setName("");
		this.slotEInner.setName("");
		this.slotFInner.setName("");
		this.slotCInner.setDrawable(null);
		this.slotDInner.setDrawable(null);
		this.slotEInner.setDrawable(null);
		this.slotFInner.setDrawable(null);
		if(this.parentScreen!=null && this.parentScreen.getStage()!=null) {
			this.parentScreen.setVisible(true);
		}
	}

	/**
	 * Gold price of synthesis by grade: 'M' 30,000, 'R' 100,000, 'U' 500,000, and 5,000 for 'N' or
	 * any other grade.
	 */
	public int getGradeCost(char pgrade) {
		int cost = 5000;
		if (pgrade != 'N') {
			if (pgrade == 'M') {
				cost = 30000;
			} else if (pgrade == 'R') {
				cost = 100000;
			} else if (pgrade == 'U') {
				cost = 500000;
			}
		}

		return cost;
	}

	/**
	 * Gold price of one transcendence step by current level: 10,000,000 up to level 10, then 20,
	 * 40, 60, 80 and 100 million for levels 11 to 15, rising to 900,000,000 at 24 and
	 * 1,000,000,000 from 25 up, which still fits in an int.
	 */
	public int getGoldCost(int packLevel) {
		int cost = 10000000;
		if (packLevel <= 10) {
			cost = 10000000;
		} else if (packLevel == 11) {
			cost = 20000000;
		} else if (packLevel == 12) {
			cost = 40000000;
		} else if (packLevel == 13) {
			cost = 60000000;
		} else if (packLevel == 14) {
			cost = 80000000;
		} else if (packLevel == 15) {
			cost = 100000000;
		} else if (packLevel == 16) {
			cost = 150000000;
		} else if (packLevel == 17) {
			cost = 200000000;
		} else if (packLevel == 18) {
			cost = 300000000;
		} else if (packLevel == 19) {
			cost = 400000000;
		} else if (packLevel == 20) {
			cost = 500000000;
		} else if (packLevel == 21) {
			cost = 600000000;
		} else if (packLevel == 22) {
			cost = 700000000;
		} else if (packLevel == 23) {
			cost = 800000000;
		} else if (packLevel == 24) {
			cost = 900000000;
		} else {
			cost = 1000000000;
		}
		return cost;
	}

	/**
	 * Jewel price by current level: 200 up to level 10, then 200 + 50 × (level − 10) through level
	 * 24 (14 gives 400, 24 gives 900), and 950 from 25 up.
	 */
	public int getMaterialCost(int packLevel) {
		int cost = 200;
		if (packLevel <= 10) {
			cost = 200;
		} else if (packLevel == 11) {
			cost = 250;
		} else if (packLevel == 12) {
			cost = 300;
		} else if (packLevel == 13) {
			cost = 350;
		} else if (packLevel == 14) {
			cost = 400;
		} else if (packLevel == 15) {
			cost = 450;
		} else if (packLevel == 16) {
			cost = 500;
		} else if (packLevel == 17) {
			cost = 550;
		} else if (packLevel == 18) {
			cost = 600;
		} else if (packLevel == 19) {
			cost = 650;
		} else if (packLevel == 20) {
			cost = 700;
		} else if (packLevel == 21) {
			cost = 750;
		} else if (packLevel == 22) {
			cost = 800;
		} else if (packLevel == 23) {
			cost = 850;
		} else if (packLevel == 24) {
			cost = 900;
		} else {
			cost = 950;
		}
		return cost;
	}

	/**
	 * Bonus added per transcendence step: 300 up to level 11, then 50 more every two levels (12–13
	 * give 350, 14–15 give 400), reaching 650 from level 24.
	 */
	public int getSuccessRate(int packLevel) {
		int rate = 300;
		if (packLevel <= 10) {
			rate = 300;
		} else if (packLevel == 11) {
			rate = 300;
		} else if (packLevel == 12) {
			rate = 350;
		} else if (packLevel == 13) {
			rate = 350;
		} else if (packLevel == 14) {
			rate = 400;
		} else if (packLevel == 15) {
			rate = 400;
		} else if (packLevel == 16) {
			rate = 450;
		} else if (packLevel == 17) {
			rate = 450;
		} else if (packLevel == 18) {
			rate = 500;
		} else if (packLevel == 19) {
			rate = 500;
		} else if (packLevel == 20) {
			rate = 550;
		} else if (packLevel == 21) {
			rate = 550;
		} else if (packLevel == 22) {
			rate = 600;
		} else if (packLevel == 23) {
			rate = 600;
		} else if (packLevel == 24) {
			rate = 650;
		} else {
			rate = 650;
		}
		return rate;
	}

	/**
	 * Binds the window to one item and rebuilds the layout, costs, target and candidate list for
	 * the given mode. Call it each time before showing the window.
	 */
	public void showItem(ItemSlot islot, LinkedHashMap<String, ItemSlot> pItemMap, char useType) {
		this.selectedItem = islot;
		this.itemMap = pItemMap;
		this.mode = useType;
		this.itemId = "";
		this.grade = islot.grade;
		// Transcendence keeps the chosen item's own id as the result and uses only slot C.
		if (useType == 'T') {
			this.itemId = islot.itemId;
			this.confirmButton.setText(GameUtil.localize("other.transcendence"));
			this.errorLabel.setText(GameUtil.localize("error.transcendenceSelect"));
			this.goldPanel.setPosition(20.0F, 215.0F);
			this.plusButtonIcon.setVisible(false);
			this.plusButtonIcon2.setVisible(false);
			this.slotC.setX(175.0F);
			this.slotCInner.setX(185.0F);
			this.slotD.setVisible(false);
			this.slotDInner.setVisible(false);
			this.slotE.setVisible(false);
			this.slotEInner.setVisible(false);
			this.slotF.setVisible(false);
			this.slotFInner.setVisible(false);
			int val;
			try {
				// A stored level above maxLevel, or one that fails to decrypt or parse, hides the
				// window at once.
				val = Integer.parseInt(CipherUtil.getInstance().decrypt(this.selectedItem.statValue));
				if (val > maxLevel) {
					this.hide(null);
					return;
				}
				plus10Label.setText("+" + val);
				// The current level is highlighted only above 10; the next level is always
				// highlighted.
				if (val > 10) {
					plus10Label.setColor(Color.COLOR_HIGHLIGHT);
				}
				plus0Label.setText("+" + (val + 1));
				plus0Label.setColor(Color.COLOR_HIGHLIGHT);
				// Created once on the first transcendence call and reused afterwards. resultLabel
				// is never added to a panel because draw paints it directly.
				if (priceLabel == null) {
					jewelIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
					jewelIcon.setPosition(165.0F, 170.0F);
					materialCostLabel = new Label("", GameUtil.getSkinStyleC());
					materialCostLabel.setAlignment(8);
					materialCostLabel.setBounds(200.0F, 170.0F, 420.0F, 30.0F);
					leftPanel.addActor(jewelIcon);
					leftPanel.addActor(materialCostLabel);
					resultLabel = new Label("", GameUtil.getSkinStyleA());
					resultLabel.setBounds(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 48, 100.0F, 20.0F);
					resultLabel.setAlignment(1);
					priceLabel = new Label("", GameUtil.getSkinStyleA());
					priceLabel.setAlignment(1);
					priceLabel.setBounds(90.0F, 265.0F, 120.0F, 30.0F);
					leftPanel.addActor(priceLabel);
					arrowIcon = new Image(GameUtil.getAtlas("icon").findRegion("arrowS"));
					arrowIcon.setPosition(222.5F, 272.5F);
					leftPanel.addActor(arrowIcon);
					successRateLabel = new Label("", GameUtil.getSkinStyleA());
					successRateLabel.setAlignment(1);
					successRateLabel.setBounds(245.0F, 265.0F, 120.0F, 30.0F);
					leftPanel.addActor(successRateLabel);
				}
				jewelIcon.setVisible(true);
				materialCostLabel.setVisible(true);
				priceLabel.setVisible(true);
				// priceLabel's colour follows the item's quantity, 0 to 3; any other value keeps
				// the last colour set.
				if (this.selectedItem.quantity == 0) {
					priceLabel.setColor(Color.COLOR_DEFAULT);
				} else if (this.selectedItem.quantity == 1) {
					priceLabel.setColor(Color.COLOR_TIER1);
				} else if (this.selectedItem.quantity == 2) {
					priceLabel.setColor(Color.COLOR_TIER2);
				} else if (this.selectedItem.quantity == 3) {
					priceLabel.setColor(Color.COLOR_TIER3);
				}
				arrowIcon.setVisible(true);
				successRateLabel.setVisible(true);
				// Numbers use grouped digits, for example 40000000 shown as 40,000,000.
				priceLabel.setText(String.format(Locale.KOREA, "%,d", islot.getTotalStat()));
				successRateLabel.setText("+" + this.getSuccessRate(val));
				int goldCost = this.getGoldCost(val);
				goldCostLabel.setText(String.format(Locale.KOREA, "%,d", goldCost));
				int jewelCost = this.getMaterialCost(val);
				materialCostLabel.setText(String.format(Locale.KOREA, "%,d", jewelCost));
				long gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
				long jewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
				// The button is enabled only when both balances cover the prices; the confirm
				// handler checks again on click.
				if (gold >= goldCost && jewel >= jewelCost) {
					this.confirmButton.setDisabled(false);
				} else {
					this.confirmButton.setDisabled(true);
				}
			} catch (Exception ex) {
				this.hide(null);
			}
		} else {
			this.confirmButton.setText(GameUtil.getBundle().get("other.synthesis"));
			this.errorLabel.setText(GameUtil.localize("error.itemSelect"));
			plus10Label.setColor(Color.COLOR_DEFAULT);
			plus0Label.setText("+0");
			plus0Label.setColor(Color.COLOR_DEFAULT);
			this.goldPanel.setPosition(20.0F, 225.0F);
			this.plusButtonIcon.setVisible(true);
			this.plusButtonIcon2.setVisible(true);
			if (this.priceLabel != null) {
				this.priceLabel.setVisible(false);
				this.arrowIcon.setVisible(false);
				this.successRateLabel.setVisible(false);
				this.jewelIcon.setVisible(false);
				this.materialCostLabel.setVisible(false);
			}

			this.slotC.setX(20.0F);
			this.slotCInner.setX(20.0F);
			this.slotCInner.setX(30.0F);
			this.slotD.setVisible(true);
			this.slotDInner.setVisible(true);
			this.slotE.setVisible(true);
			this.slotEInner.setVisible(true);
			this.slotF.setVisible(true);
			this.slotFInner.setVisible(true);
			// Here plusValue is the synthesis gold price, for example grade 'R' gives 100,000.
			int plusValue = this.getGradeCost(this.grade);
			this.goldCostLabel.setText(String.format(Locale.KOREA, "%,d", plusValue));
			long gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
			if (gold >= (long) plusValue) {
				this.confirmButton.setDisabled(false);
			} else {
				this.confirmButton.setDisabled(true);
			}

			String id = "";
			// Non-'A' types take the first pool entry, for the source grade, whose itemType
			// matches, and id stays "" if none matches. Type 'A' maps the grade to a fixed id that
			// ends in R or A depending on whether the source id ends in "R".
			if (islot.type != 'A') {
				Array<? extends MonsterData> table = null;
				if (islot.grade == 'N') {
					table = SaveManager.getInstance().magicPool;
				} else if (islot.grade == 'M') {
					table = SaveManager.getInstance().rarePool;
				} else if (islot.grade == 'R') {
					table = SaveManager.getInstance().uniquePool;
				} else if (islot.grade == 'U') {
					table = SaveManager.getInstance().legendaryPool;
				}
				for (int i = 0; i < table.size; i++) {
					MonsterData item2 = (MonsterData) table.get(i);
					if (item2.getChar("itemType") == islot.type) {
						id = item2.id;
						break;
					}
				}
			} else if (islot.itemId.endsWith("R")) {
				if (islot.grade == 'N') {
					id = "itemA_MR";
				} else if (islot.grade == 'M') {
					id = "itemA_RR";
				} else if (islot.grade == 'R') {
					id = "itemA_UR";
				} else if (islot.grade == 'U') {
					id = "itemA_LR";
				}
			} else if (islot.grade == 'N') {
				id = "itemA_MA";
			} else if (islot.grade == 'M') {
				id = "itemA_RA";
			} else if (islot.grade == 'R') {
				id = "itemA_UA";
			} else if (islot.grade == 'U') {
				id = "itemA_LA";
			}

			this.itemId = id;
		}

		// The target row is read after both branches and supplies the grade frame for slot B and
		// the result.
		this.itemData = SaveManager.getInstance().getItemTable().getRow(this.itemId);
		this.titleLabel.setText(GameUtil.localize("item." + this.itemId));
		this.titleLabel.setPosition(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 48);
		this.outerFrame.setBounds(Assets.screenWidth / 2 - 50, Assets.screenHeight / 2 - 50, 100.0F, 100.0F);
		this.innerFrame.setBounds(Assets.screenWidth / 2 - 40, Assets.screenHeight / 2 - 40, 80.0F, 80.0F);
		// Slot images record what they show in their names: slotA and slotB hold the source grade,
		// slotAInner the chosen row id and slotBInner the target item id.
		if (!this.slotB.getName().equals(islot.grade)) {
			this.slotA.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion("item" + islot.grade)));
		}

		this.slotA.setName(String.valueOf(islot.grade));
		if (!this.slotA.getName().equals(islot.grade)) {
			this.slotA.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion("item" + islot.grade)));
			this.slotB.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion("item" + this.itemData.getChar("itemGrade"))));
		}

		this.slotA.setName(String.valueOf(islot.grade));
		this.slotB.setName(this.slotA.getName());
		if (!this.slotAInner.getName().equals(islot.id)) {
			this.slotAInner.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion(islot.itemId)));
		}

		this.slotAInner.setName(islot.id);
		if (!this.slotBInner.getName().equals(this.itemId)) {
			this.slotBInner.setDrawable(new TextureDrawable(GameUtil.getAtlas("item").findRegion(this.itemId)));
		}

		this.slotBInner.setName(this.itemId);
		// The candidate list is rebuilt from scratch on each call.
		this.itemListPanel.clearChildren();
		// Toggles a candidate. An unselected one goes into the first empty material slot (only C
		// in 'T' mode) and is marked selected, and a message appears when no slot is free. A
		// selected one is removed from whichever slot holds its row id.
		ClickListener2 listener2 = new ClickListener2() {
			@Override
			public void onTouch(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				ItemSlot targetSlot = (ItemSlot) event.getTarget();
				boolean success = false;
				if (!targetSlot.selected) {
					if (ItemSynthesisWindow.this.mode == 'T') {

						if (ItemSynthesisWindow.this.slotCInner.getName().equals("")) {
							ItemSynthesisWindow.this.slotCInner.setName(targetSlot.id);
							ItemSynthesisWindow.this.slotCInner.setDrawable(new TextureDrawable(targetSlot.iconFrame));
							success = true;
						}

						if (success) {
							targetSlot.selected = true;
							return;
						}
					} else {
						if (ItemSynthesisWindow.this.slotCInner.getName().equals("")) {
							ItemSynthesisWindow.this.slotCInner.setName(targetSlot.id);
							ItemSynthesisWindow.this.slotCInner.setDrawable(new TextureDrawable(targetSlot.iconFrame));
							success = true;
						} else if (ItemSynthesisWindow.this.slotDInner.getName().equals("")) {
							ItemSynthesisWindow.this.slotDInner.setName(targetSlot.id);
							ItemSynthesisWindow.this.slotDInner.setDrawable(new TextureDrawable(targetSlot.iconFrame));
							success = true;
						} else if (ItemSynthesisWindow.this.slotEInner.getName().equals("")) {
							ItemSynthesisWindow.this.slotEInner.setName(targetSlot.id);
							ItemSynthesisWindow.this.slotEInner.setDrawable(new TextureDrawable(targetSlot.iconFrame));
							success = true;
						} else if (ItemSynthesisWindow.this.slotFInner.getName().equals("")) {
							ItemSynthesisWindow.this.slotFInner.setName(targetSlot.id);
							ItemSynthesisWindow.this.slotFInner.setDrawable(new TextureDrawable(targetSlot.iconFrame));
							success = true;
						}

						if (success) {
							targetSlot.selected = true;
							return;
						}
					}

					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.select"));
					ItemSynthesisWindow.this.getStage().addActor(messagePanel);
					GameUtil.uiStage.addActor(messagePanel);
				} else {
					if (ItemSynthesisWindow.this.slotCInner.getName().equals(targetSlot.id)) {
						ItemSynthesisWindow.this.slotCInner.setName("");
						ItemSynthesisWindow.this.slotCInner.setDrawable(null);
					} else if (ItemSynthesisWindow.this.slotDInner.getName().equals(targetSlot.id)) {
						ItemSynthesisWindow.this.slotDInner.setName("");
						ItemSynthesisWindow.this.slotDInner.setDrawable(null);
					} else if (ItemSynthesisWindow.this.slotEInner.getName().equals(targetSlot.id)) {
						ItemSynthesisWindow.this.slotEInner.setName("");
						ItemSynthesisWindow.this.slotEInner.setDrawable(null);
					} else if (ItemSynthesisWindow.this.slotFInner.getName().equals(targetSlot.id)) {
						ItemSynthesisWindow.this.slotFInner.setName("");
						ItemSynthesisWindow.this.slotFInner.setDrawable(null);
					}

					targetSlot.selected = false;
				}

			}
		};
		// Counts added candidates so a new row starts after every fourth.
		int count = 0;

		try {
			Iterator<ItemSlot> iterator = pItemMap.values().iterator();

			while (iterator.hasNext()) {
				ItemSlot slot = iterator.next();
				// Candidates are rows other than the chosen one (ids compared with !=) that are
				// neither equipped nor locked, share its grade, and are type 'A' exactly when the
				// chosen item is.
				if (slot.id != islot.id && !slot.equipped && !slot.locked && slot.grade == islot.grade
						&& (islot.type == 'A' && islot.type == slot.type || islot.type != 'A' && slot.type != 'A')) {
					// Each candidate is a new ItemSlot copying only id, item id, level text, grade
					// and type, so selecting it does not mark the caller's slots.
					ItemSlot item = new ItemSlot();
					item.setItem(slot.id, slot.itemId, slot.statValue, 0, 0, "", slot.grade, slot.type, "", false, false, "", "", "", "", "", "", "", "", "", "");
					item.showSelect = true;
					item.addListener(listener2);
					this.itemListPanel.add(item).width(100.0F).height(100.0F).pad(2.0F);
					++count;
					if (count % 4 == 0) {
						this.itemListPanel.row().space(2.0F);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * While running, the effect plays in phases. The 12 sprite frames play centred at 0.08 s each,
	 * then a one-time pop and sound play. The result frames rise one unit per call until 40 units
	 * higher and the caption appears. 1.5 s after the sprite ends, the parents are refreshed and
	 * both windows hide.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (this.running) {
			// Time comes from the frame delta, so the sprite runs in real time while the slide
			// speed depends on the frame rate.
			this.elapsedTime += Gdx.graphics.getDeltaTime();
			getRootTable().setVisible(false);
			if (this.effectAnimation.isAnimationFinished(this.elapsedTime)) {
				if (!this.effectStarted) {
					this.effectStarted = true;
					SoundManager.getInstance().stopSound("itemEffect");
					SoundManager.getInstance().playSoundDirect("click3");

					LevelUpEffect pop = Pools.obtain(LevelUpEffect.class);
					pop.play(Assets.screenWidth / 2 -65, Assets.screenHeight / 2 - 70, '2');
					this.getStage().addActor(pop);
					GameUtil.uiStage.addActor(pop);
				}
				this.effectTime += Gdx.graphics.getDeltaTime();

				this.outerFrame.draw(batch, parentAlpha);
				this.innerFrame.draw(batch, parentAlpha);
				// Slide the result frames up until they reach their resting height, then show the caption
				if (this.outerFrame.getY() >= (float) (Assets.screenHeight / 2 - 10)) {
					if (this.resultLabel != null && this.mode == 'T') {
						this.resultLabel.draw(batch, parentAlpha);
					} else {
						this.titleLabel.draw(batch, parentAlpha);
					}
				} else {
					Image frame = this.outerFrame;
					frame.setY(frame.getY() + 1.0F);
					frame = this.innerFrame;
					frame.setY(frame.getY() + 1.0F);
				}
				// Once 1.5 s have passed in this phase, running is cleared so the effect steps
				// stop.
				if (this.effectTime >= 1.5F) {
					this.running = false;
					if (this.parentScreen != null) {
						if (parentScreen.getStage() != null) {
							if (this.parentScreen.parentPanel != null) {
								try {
									// Reloads the parent's item list. For an equipped item the
									// hero id is looked up in nameCache by the item's note, and
									// the item is reset with '1' only after synthesis.
									this.parentScreen.parentPanel.refreshItems('S');
									if (this.selectedItem.equipped) {
										String heroId = GameUtil.nameCache.get(this.selectedItem.note);
										if (this.mode != 'T') {
											this.selectedItem.reset('1');
										}

										this.parentScreen.refreshAfterChange('H', heroId);
									} else {
										this.parentScreen.refreshAfterChange('H', "");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							// The parent is made visible and then hidden, and this window hides
							// last, which also clears its material slots.
							this.parentScreen.setVisible(true);
							this.parentScreen.hide(null);
						}
					}
					this.hide(null);
				}
			} else {
				// Sprite phase: the current frame is drawn 400 by 400, centred on the screen.
				float xPos = (float) (Assets.screenWidth / 2 - 200);
				float yPos = (float) (Assets.screenHeight / 2 - 200);
				batch.draw(this.effectAnimation.getKeyFrame(this.elapsedTime), xPos, yPos, 400.0F, 400.0F);
			}
		}else {
			getRootTable().setVisible(true);
		}

	}
}
