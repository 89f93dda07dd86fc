/*
 * Shows one inventory item in a modal window and runs the actions on it: lock, sell, equip or
 * unequip, option reroll, reinforce, and synthesis or transcendence. showItem must run first,
 * because it stores the ItemSlot and its definition row that every button handler then reads. It
 * fills the labels and also decides which buttons are enabled. Lock, sell, equip and reroll write
 * SQL through SaveManager and then update the same ItemSlot, and sell and equip also touch the
 * shared itemMap, so the inventory lists match the database without a reload. Reinforce and
 * synthesis hide this window behind a child dialog that shares one dim style. refreshAfterChange
 * and refreshOptionLabels redraw this window and the parent hero view after an item changes.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.Finishable;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import e1.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import game.ui.ItemSlot;
import game.ui.MessagePanel;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ItemDetailPanel extends ChatWindowBase {
	/**
	 * Child dialogs are created on first use and then reused. The transcend click handler builds
	 * transcendDialog; openReinforceDialog and openSynthesisDialog build the other two.
	 */
	public ReinforceWindow reinforceDialog;
	public ItemSynthesisWindow synthesisDialog;
	public OptionUpgradeDialog transcendDialog;
	/**
	 * Hero name given to showItem. The equip handler uses it to fetch the hero record and to build
	 * the heroId value through GameUtil.textCache.
	 */
	public String heroKey;
	/**
	 * Set by showItem and null until then. Only the lock listener checks it for null, so the other
	 * handlers depend on showItem having run.
	 */
	private ItemSlot selectedItem;
	/**
	 * Definition row looked up in rootData by the item's itemId. Both showItem and the reinforce
	 * handler read its maxLevel.
	 */
	private b2.s_2 itemData;
	/**
	 * Built once by initDimStyle and shared by the reinforce and synthesis dialogs.
	 */
	private z1.Window.DialogConfig dimStyle;
	/**
	 * Name of the reroll button pressed last. The confirm listener passes it to rerollOption,
	 * where it also becomes the column prefix in the SQL.
	 */
	String selectedOption = "op1";
	/**
	 * A single Color instance that showItem overwrites for each grade, so no new Color is made per
	 * call.
	 */
	Color gradeColor = new Color();

	/**
	 * Read once, when the panel is built; showItem looks item definitions up in it.
	 */
	private b2.s_2 rootData = SaveManager.getInstance().getItemTable();
	public HeroUpgradeDialog parentPanel;
	/**
	 * Inventory map keyed by item id and shared with the caller. Sell removes the entry, and equip
	 * scans the values to clear the previous owner's note.
	 */
	private LinkedHashMap<String, ItemSlot> itemMap;
	/**
	 * Registry searched for "heroDialog" by refreshHeroDialog.
	 */
	private b2.a0_2<String, ChatWindowBase> childWindows;
	Image gradeIcon, itemIcon;
	Label equippedLabel, levelLabel, nameLabel, gradeLabel, priceLabel;
	private Button lockToggle;
	Image transcendButton;
	Label option1Label, option2Label, option3Label;
	Button refresh1Button, refresh2Button, refresh3Button;
	private TextButton sellButton;
	public TextButton reinforceButton, synthesisButton;
	private TextButton equipButton;

	/**
	 * Builds every widget once. The content stays empty until showItem fills it for a chosen item.
	 */
	public ItemDetailPanel(String titleText, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle ds,
						   HeroUpgradeDialog parent,
						   LinkedHashMap<String, ItemSlot> itemMap,
						   b2.a0_2<String, ChatWindowBase> childWindows) {
		super(titleText, ds);
		this.parentPanel = parent;
		this.itemMap = itemMap;
		this.childWindows = childWindows;
		setModal(true);
		setMovable(false);
		setResizable(false);
		getContentTable().pack();

		Table mainLayout = new Table();
		mainLayout.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("item_board"))));
		mainLayout.pack();

		// Actors added with addActor skip the Table's cell layout, so every setBounds or
		// setPosition below is an absolute offset inside this 450x400 section.
		Group infoSection = new Table();
		gradeIcon = new Image();
		gradeIcon.setName("");
		gradeIcon.setBounds(30, 245, 100, 100);
		infoSection.addActor(gradeIcon);

		itemIcon = new Image();
		// The name holds the item id shown last, so showItem replaces the drawable only when the
		// id changes. The empty starting name makes the first call load it.
		itemIcon.setName("");
		itemIcon.setBounds(40, 255, 80, 80);
		infoSection.addActor(itemIcon);

		equippedLabel = new Label("", GameUtil.getSkinStyleC());
		equippedLabel.setPosition(42, 330);
		infoSection.addActor(equippedLabel);

		levelLabel = new Label("", GameUtil.getSkinStyleC());
		levelLabel.setPosition(90, 265);
		infoSection.addActor(levelLabel);

		nameLabel = new Label("", GameUtil.getSkinStyleF());
		nameLabel.setPosition(145, 330);
		infoSection.addActor(nameLabel);

		gradeLabel = new Label("", GameUtil.getSkinStyleE());
		gradeLabel.setPosition(145, 300);
		infoSection.addActor(gradeLabel);

		priceLabel = new Label("", GameUtil.getSkinStyleA());
		priceLabel.setPosition(146, 260);
		infoSection.addActor(priceLabel);

		// Unchecked shows the unlock icon and checked shows the lock icon, so the checked state is
		// the locked state.
		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		toggleStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("item_unlock")));
		toggleStyle.checked = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("item_lock")));

		lockToggle = new Button(toggleStyle);
		lockToggle.setPosition(375, 238);
		infoSection.addActor(lockToggle);
		lockToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				Button btn = (Button) actor;
				if (selectedItem != null) {
					// Locking always disables selling. Unlocking re-enables it only if the item is
					// not equipped, which matches the rule in showItem.
					boolean locked = btn.isChecked();
					String lockStr = "";
					if (locked) {
						sellButton.setDisabled(true);
						lockStr = "Y";
					} else {
						sellButton.setDisabled(selectedItem.equipped);
						lockStr = "N";
					}
					// Stores 'Y' or 'N' in the isLock column for this item id.
					StringBuffer sql = new StringBuffer()
							.append("update item set isLock=")
							.append("'")
							.append(lockStr)
							.append("'")
							.append(" where id = ")
							.append("'")
							.append(selectedItem.id)
							.append("' ");
					try {
						SaveManager.getInstance().execSql(sql.toString());
						// The in-memory flag changes only after execSql returns. If it throws, the
						// toggle and the sell button have already changed, but ItemSlot.locked
						// keeps its old value.
						selectedItem.locked = lockStr.equals("Y");
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		Actor optionIcon = new Image(GameUtil.getAtlas("gui").findRegion("options"));
		optionIcon.setPosition(30, 183);
		infoSection.addActor(optionIcon);

		// A plain Image with a click listener works as the transcend button.
		transcendButton = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Axe"));
		transcendButton.setPosition(370, 180);
		infoSection.addActor(transcendButton);
		transcendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					// The level is the decrypted statValue. A decrypt or parse failure falls into
					// the catch below and nothing opens.
					int level = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue));
					// Only grade L above +10 may open. For example, L at +11 opens the dialog,
					// while L at +10 or grade U at +15 shows error.tsOption instead.
					if (selectedItem.grade == 'L' && level > 10) {
						if (transcendDialog == null) {
							z1.z_2.d_2 ds = new z1.z_2.d_2();
							ds.titleFont = Assets.Assets.get(Assets.skinPath, BitmapFont.class);
							ds.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood")));
							ds.stageBackground = GameUtil.getBlackOverlay();
							transcendDialog = new OptionUpgradeDialog("", ds, ItemDetailPanel.this);
						}
						// The options are refreshed before show, so the reused dialog shows the
						// current item and not the one from last time.
						transcendDialog.refreshOptions(selectedItem);
						transcendDialog.show(getStage(), null);
						// setBounds runs after show and centres a 380x430 box. On a 1280x720
						// screen this gives x 450 and y 145.
						transcendDialog.setBounds(Assets.screenWidth / 2 - 190,
								Assets.screenHeight / 2 - 215, 380, 430);
					} else {
						// Messages come from the pool and are also queued in uiStage, so hide()
						// can later free them and remove them from the stage.
						MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
						msgPanel.showFor(GameUtil.getBundle().get("error.tsOption"), 3.0f);
						getStage().addActor(msgPanel);
						Array uiStage = GameUtil.uiStage;
						if (uiStage != null) {
							uiStage.add(msgPanel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		option1Label = new Label("", GameUtil.getSkinStyleE());
		option1Label.setPosition(60, 145);
		infoSection.addActor(option1Label);

		option2Label = new Label("", GameUtil.getSkinStyleE());
		option2Label.setPosition(60, 110);
		infoSection.addActor(option2Label);

		option3Label = new Label("", GameUtil.getSkinStyleE());
		option3Label.setPosition(60, 75);
		infoSection.addActor(option3Label);

		// One style object is shared by all three reroll buttons.
		Button.ButtonStyle rerollStyle = new Button.ButtonStyle();
		rerollStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Refresh_Yellow")));
		rerollStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Refresh_Gray")));

		refresh1Button = new Button(rerollStyle);
		// The button names are the keys that rerollOption compares against and that it writes into
		// the column names, so changing them changes the SQL.
		refresh1Button.setName("op1");
		refresh1Button.setPosition(30, 134);
		infoSection.addActor(refresh1Button);
		refresh2Button = new Button(rerollStyle);
		refresh2Button.setName("op2");
		refresh2Button.setPosition(30, 99);
		infoSection.addActor(refresh2Button);

		refresh3Button = new Button(rerollStyle);
		refresh3Button.setName("op3");
		refresh3Button.setPosition(30, 64);
		infoSection.addActor(refresh3Button);

		// Runs when the board dialog is confirmed. It closes that dialog, rerolls the chosen
		// option, and flashes the new option text for three seconds.
		ChangeListener rerollConfirmListener = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					SoundManager.getInstance().playSoundDirect("coin");
					GameUtil.boardDialog.hide(null);
					String replacedOption = rerollOption(selectedOption);
					MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
					msgPanel.showFor(replacedOption, 3.0f);
					getStage().addActor(msgPanel);
					GameUtil.uiStage.add(msgPanel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		ChangeListener rerollSelectListener = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				Button clicked = (Button) actor;
				// Records which option is being rerolled before the confirmation appears. The
				// confirm listener reads this field later.
				selectedOption = clicked.getName();
				String optionValue = "";
				if (!selectedOption.equals("")) {
					if (selectedOption.equals("op1")) {
						optionValue = option1Label.getText().toString();
					} else if (selectedOption.equals("op2")) {
						optionValue = option2Label.getText().toString();
					} else if (selectedOption.equals("op3")) {
						optionValue = option3Label.getText().toString();
					}
					// The prompt is the current option text, then a line break, then the
					// confirm.msg20 text. The dialog also receives the grade's cost from
					// getRerollCost.
					String message = "\n" + GameUtil.getBundle().get("confirm.msg20");
					message = optionValue + message;
					GameUtil.showBoardDialog(getStage(), 'I', rerollConfirmListener,
							"J", getRerollCost(), message);
				}
			}
		};

		refresh1Button.addListener(rerollSelectListener);
		refresh2Button.addListener(rerollSelectListener);
		refresh3Button.addListener(rerollSelectListener);
		mainLayout.add(infoSection).width(450).height(400).bottom();

		mainLayout.row().padBottom(10);
		Table buttonBar = new Table();
		buttonBar.center();
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		btnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		btnStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		// Uses the Korean font when the saved language is "ko", and the English font for every
		// other language.
		btnStyle.font = Assets.Assets.get(SaveManager.getInstance().getLanguage().equals("ko") ? Assets.koreanFontPath : Assets.englishFontPath, BitmapFont.class);

		// Runs after the sale is confirmed in the board dialog.
		ChangeListener sellConfirmListener = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					SoundManager.getInstance().playSoundDirect("coin");
					// The stones credited are the integer decrypted from selectedItem.itemName,
					// the same string the sell dialog shows as the price.
					SaveManager.getInstance().addStone(true, Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.itemName)));
					StringBuffer sql = new StringBuffer()
							.append("delete from item")
							.append(" where id = ")
							.append("'")
							.append(selectedItem.id)
							.append("' ");
					// The map entry is removed before the SQL runs. If execSql throws, the item is
					// gone from the map but still in the database.
					itemMap.remove(selectedItem.id);
					SaveManager.getInstance().execSql(sql.toString());

					StatusLabels.getInstance().refreshKey();
					if (parentPanel != null) {

						JsonValue heroData = parentPanel.selectedHero;
						// Rebuilds the parent's item tabs for the currently selected hero's item
						// type, so the sold item disappears from the list.
						parentPanel.refreshItemTabs(heroData.name, heroData.getChar("itemType"), true);
					}
					GameUtil.boardDialog.hide(null);
					// The board dialog is closed first, then this window; hide() also clears any
					// queued messages.
					hide(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		sellButton = new TextButton(GameUtil.getBundle().get("other.sale"), btnStyle);
		sellButton.getLabel().setAlignment(Align.center);
		sellButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Clicking a locked item does nothing, even though showItem normally disables the
				// button for locked items anyway.
				if (!selectedItem.locked) {
					try {
						GameUtil.showBoardDialog(getStage(), 'S', sellConfirmListener,
								"S", CipherUtil.getInstance().decrypt(selectedItem.itemName), GameUtil.getBundle().get("confirm.msg06"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		reinforceButton = new TextButton(GameUtil.getBundle().get("other.reinforce"), btnStyle);
		reinforceButton.getLabel().setAlignment(Align.center);
		reinforceButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					int maxLevel = itemData.getInt("maxLevel");
					int level = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue));
					// Opens only when level <= maxLevel. showItem disables the button at level >=
					// maxLevel, so with a maxLevel of 15, +14 can open and +15 cannot be clicked.
					if (level <= maxLevel) {
						openReinforceDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		synthesisButton = new TextButton("", btnStyle);
		synthesisButton.getLabel().setAlignment(Align.center);
		synthesisButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// The level stays 0 if decrypting fails, which leads to the error message branch.
				int level = 0;
				try {
					level = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue));
				}  catch (Exception e) {
					e.printStackTrace();
				}
				// From +10 upward, grade L opens the dialog in 'T' mode and every other grade in
				// 'S' mode. Below +10, a message specific to the grade is shown.
				if (level >= 10) {
					if (selectedItem.grade == 'L') {
						openSynthesisDialog('T');
					} else {
						openSynthesisDialog('S');
					}
				} else {
					MessagePanel msgPanel;
					if (selectedItem.grade == 'L') {
						msgPanel = Pools.obtain(MessagePanel.class);
						msgPanel.showFor(GameUtil.getBundle().get("error.transcendence"), 3.0f);
					} else {
						msgPanel = Pools.obtain(MessagePanel.class);
						msgPanel.showFor(GameUtil.getBundle().get("error.synthesis"), 3.0f);
					}
					getStage().addActor(msgPanel);
					GameUtil.uiStage.add(msgPanel);
				}
			}
		});

		// Korean labels get 100-pixel buttons and other languages get 130-pixel ones. Sell has 25
		// pixels of top padding where the other two have 5.
		if (SaveManager.getInstance().getLanguage().equals("ko")) {
			buttonBar.add(synthesisButton).width(100).height(60).padTop(5).bottom();
			buttonBar.add(reinforceButton).width(100).height(60).padTop(5).bottom();
			buttonBar.add(sellButton).width(100).height(60).padTop(25).bottom();
		} else {
			buttonBar.add(synthesisButton).width(130).height(60).padTop(5).bottom();
			buttonBar.add(reinforceButton).width(130).height(60).padTop(5).bottom();
			buttonBar.add(sellButton).width(130).height(60).padTop(25).bottom();
		}

		mainLayout.add(buttonBar).width(450).height(80).bottom();
		getContentTable().add(mainLayout).width(450).height(500).bottom();

		getContentTable().row().padBottom(10);
		equipButton = new TextButton("", btnStyle);
		equipButton.getLabel().setAlignment(Align.center);
		// Acts as a toggle. An equipped item is unequipped; otherwise the item is equipped if the
		// hero can use its type.
		equipButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent e, Actor a) {
				SoundManager.getInstance().playSoundDirect("item_equip");
				StringBuffer sql = new StringBuffer();
				JsonValue heroInfo = SaveManager.getInstance().getHeroRecord(heroKey);
				String originalHeroName = "";
				boolean changeText = true;
				try {
					// Unequip path. The owner's name is resolved from the note before setNote
					// clears it, because refreshAfterChange needs that name; reversing the two
					// steps would pass a null name.
					if (selectedItem.equipped) {
						changeText = false;
						sql.append("update item set heroId")
								.append("='")
								.append("'")
								.append(" where id = ")
								.append("'")
								.append(selectedItem.id)
								.append("' ");
						originalHeroName = GameUtil.nameCache.get(selectedItem.note);
						selectedItem.setNote("");
						if (parentPanel != null) {
							ItemSlot slot1 = parentPanel.itemSlot1;
							ItemSlot slot2 = parentPanel.itemSlot2;
							// Resets whichever parent slot shows this item id, using '1' or '2'. A
							// slot holding a different item is left alone.
							if (selectedItem.id.equals(slot1.id)) {
								slot1.reset('1');
							} else if (selectedItem.id.equals(slot2.id)) {
								slot2.reset('2');
							}
						}
						SaveManager.getInstance().execSql(sql.toString());
					} else if (selectedItem.type == heroInfo.getChar("itemType") || selectedItem.type == 'A' && heroInfo.getChar("heroType") == 'H') {
						if (selectedItem.type == 'A') {
							// Two statements joined by ';'. The first clears every type-'A' item
							// held by this hero, using the textCache value as heroId; the second
							// gives that heroId to the selected item.
							sql.append("update item set heroId")
									.append("=''")
									.append(" where heroId = '")
									.append(GameUtil.textCache.get(heroKey))
									.append("' and itemType = 'A'; ");

							// Clears the note of the first in-memory item this hero holds in the
							// same category ('A' or not 'A') and stops there, so only one note is
							// cleared in memory.
							for (ItemSlot existedItem : itemMap.values()) {
								if (heroKey.equals(GameUtil.nameCache.get(existedItem.note)) && existedItem.type == 'A' && selectedItem.type == 'A') {
									existedItem.setNote("");
									break;
								} else if (heroKey.equals(GameUtil.nameCache.get(existedItem.note)) && existedItem.type != 'A' && selectedItem.type != 'A') {
									existedItem.setNote("");
									break;
								}
							}
							// The note stores the textCache value for the hero, and nameCache
							// turns it back into the hero name, which is how the loops above
							// compare owners with heroKey.
							selectedItem.setNote(GameUtil.textCache.get(heroKey));
							sql.append("update item set heroId='")
									.append(GameUtil.textCache.get(heroKey))
									.append("'")
									.append(" where id = ")
									.append("'")
									.append(selectedItem.id)
									.append("' ");

						} else {
							// This branch mirrors the one above for items other than 'A': it
							// clears every non-'A' item on the hero before assigning the selected
							// one.
							sql.append("update item set heroId")
									.append("=''")
									.append(" where heroId = '")
									.append(GameUtil.textCache.get(heroKey))
									.append("' and itemType != 'A'; ");
							for (ItemSlot existedItem : itemMap.values()) {
								if (heroKey.equals(GameUtil.nameCache.get(existedItem.note)) && existedItem.type == 'A' && selectedItem.type == 'A') {
									existedItem.setNote("");
									break;
								} else if (heroKey.equals(GameUtil.nameCache.get(existedItem.note)) && existedItem.type != 'A' && selectedItem.type != 'A') {
									existedItem.setNote("");
									break;
								}
							}
							selectedItem.setNote(GameUtil.textCache.get(heroKey));
							sql.append("update item set heroId='")
									.append(GameUtil.textCache.get(heroKey))
									.append("'")
									.append(" where id = ")
									.append("'")
									.append(selectedItem.id)
									.append("' ");

						}

						// execBatchSql is used here because the string holds two statements.
						SaveManager.getInstance().execBatchSql(sql.toString());
					}
					// The window closes before the refresh. Equipping refreshes heroKey, and
					// unequipping refreshes the hero who owned the item.
					hide(null);
					if (changeText) {
						refreshAfterChange('H', heroKey);
					} else {
						refreshAfterChange('H', originalHeroName);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});


		getContentTable().add(equipButton).width(180).height(70).bottom();

		Actor closeButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		closeButton.setBounds(520, 510, 50, 50);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				hide(null);
			}
		});
		getContentTable().addActor(closeButton);
	}


	@Override
	public void hide(Action action) {
		Array uiStage = GameUtil.uiStage;
		if (uiStage != null) {
			for (int i = uiStage.size - 1; i >= 0; i--) {
				Finishable message = (Finishable) uiStage.get(i);
				Pools.free(message);
				if (message instanceof Actor) {
					((Actor) message).remove();
				}
				uiStage.removeIndex(i);
			}
		}
		super.hide(action);
	}


	/**
	 * Calls onClose on the registered hero dialog, if one is present.
	 */
	public void refreshHeroDialog() {
		if (childWindows != null) {
			HeroDialog heroDialog = (HeroDialog) childWindows.j("heroDialog");
			if (heroDialog != null) {
				heroDialog.onClose();
			}
		}
	}

	public void refreshAfterChange(char tabType, String heroName) {
		// 'I' redraws the level label in this window and in the item's own slot in itemMap, plus
		// the stat total. Other tab types skip this part.
		if (tabType == 'I') {
			try {
				levelLabel.setText("+" + CipherUtil.getInstance().decrypt(selectedItem.statValue));
				itemMap.get(selectedItem.id).statLabel.setText("+" + CipherUtil.getInstance().decrypt(selectedItem.statValue));
			} catch(Exception e) {
				e.printStackTrace();
			}

			// Locale.KOREA with %,d groups thousands with commas, so 12345 prints as "12,345".
			priceLabel.setText(String.format(Locale.KOREA, "%,d", selectedItem.getTotalStat()));
		}

		// An empty name skips the hero refresh, as when the item has no owner. The parent then
		// reselects that hero and the hero dialog updates its icon using the current damage text.
		if (parentPanel != null && !heroName.equals("")) {
			parentPanel.selectHero(heroName, parentPanel.selectMode, parentPanel.selectedItemIds, 'I');
			if (parentPanel.dialogRegistry != null) {
				HeroDialog heroDialog = (HeroDialog) parentPanel.dialogRegistry.j("heroDialog");
				if (heroDialog != null) {
					heroDialog.updateItemIcon(heroName, selectedItem, parentPanel.damageValueLabel.getText() + "");
				}
			}
		}
		refreshHeroDialog();
	}


	/**
	 * The window is reused for every item, so each widget state that depends on the item is set
	 * again here.
	 */
	public void showItem(String heroName, ItemSlot itemSlot) {
		super.onOpen();
		this.heroKey = heroName;
		this.selectedItem = itemSlot;
		// definition row of this item's type
		itemData = rootData.w(itemSlot.itemId);
		if (!gradeIcon.getName().equals(selectedItem.grade)) {
			gradeIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion("item" + selectedItem.grade)));
		}
		gradeIcon.setName(selectedItem.grade + "");

		if (!itemIcon.getName().equals(selectedItem.itemId)) {
			itemIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion(selectedItem.itemId)));
		}
		itemIcon.setName(selectedItem.itemId);

		if (selectedItem.equipped) {
			equippedLabel.setText("E");
		} else {
			equippedLabel.setText("");
		}

		int level = 0;
		try {
			level = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue));
		} catch (Exception e) {
			e.printStackTrace();
		}

		levelLabel.setText("+" + level);
		// Levels above +10 get a different colour, the same threshold that decides the option
		// bonus suffix below.
		levelLabel.setColor(level > 10 ? Color.E : Color.e);

		// Reset on every call because the button is shared between items. Grade L relabels it as
		// transcendence and disables it from +25.
		synthesisButton.setText(GameUtil.localize("other.synthesis"));
		synthesisButton.setDisabled(false);
		if (selectedItem.grade == 'N') {
			gradeColor.set(Color.e);
		} else if (selectedItem.grade == 'M') {
			// Grade M uses an explicit blue RGB, while the other grades use preset colours.
			gradeColor.set(0.2f, 0.35f, 1.0f, 1);
		} else if (selectedItem.grade == 'R') {
			gradeColor.set(Color.K);
		} else if (selectedItem.grade == 'U') {
			gradeColor.set(Color.z);
		} else if (selectedItem.grade == 'L') {
			gradeColor.set(Color.G);
			synthesisButton.setText(GameUtil.localize("other.transcendence"));
			if (level >= 25) {
				synthesisButton.setDisabled(true);
			}
		}

		nameLabel.setText(GameUtil.localize("item." + selectedItem.itemId));
		gradeLabel.setText(GameUtil.getBundle().get("item.grade" + selectedItem.grade));
		gradeLabel.setColor(gradeColor);

		priceLabel.setText(String.format(Locale.KOREA, "%,d", selectedItem.getTotalStat()));
		// Quantities 0 to 3 each choose a colour; any other value keeps the colour from the
		// previous item.
		if (selectedItem.quantity == 0) {
			priceLabel.setColor(Color.e);
		} else if (selectedItem.quantity == 1) {
			priceLabel.setColor(Color.t);
		} else if (selectedItem.quantity == 2) {
			priceLabel.setColor(Color.q);
		} else if (selectedItem.quantity == 3) {
			priceLabel.setColor(Color.F);
		}
		GameUtil.setQuantityFrame(selectedItem.quantity);

		// Cleared first because the previous item may have had more options than this one.
		option1Label.setText("");
		option2Label.setText("");
		option3Label.setText("");

		String bonusStat = "";
		// An option line appears only when its type is set. The "(+x)" suffix is added only above
		// +10 and when a level is stored; a stored level that is not numeric throws out of
		// showItem.
		if (selectedItem.option1Type.length() > 0) {
			bonusStat = "";
			if (level > 10) {
				if (selectedItem.option1Level.length() > 0) {
					bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option1Type, Integer.parseInt(selectedItem.option1Level)) + ")";
				}
			}
			option1Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option1Type,
					selectedItem.option1Value + bonusStat));
			refresh1Button.setVisible(true);
		} else {
			refresh1Button.setVisible(false);
		}

		if (selectedItem.option2Type.length() > 0) {
			bonusStat = "";
			if (level > 10) {
				if (selectedItem.option2Level.length() > 0) {
					bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option2Type, Integer.parseInt(selectedItem.option2Level)) + ")";
				}
			}
			option2Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option2Type,
					selectedItem.option2Value + bonusStat));
			refresh2Button.setVisible(true);
		} else {
			refresh2Button.setVisible(false);
		}

		if (selectedItem.option3Type.length() > 0) {
			bonusStat = "";
			if (level > 10) {
				if (selectedItem.option3Level.length() > 0) {
					bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option3Type, Integer.parseInt(selectedItem.option3Level)) + ")";
				}
			}
			option3Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option3Type,
					selectedItem.option3Value + bonusStat));
			refresh3Button.setVisible(true);
		} else {
			refresh3Button.setVisible(false);
		}


		// Selling is enabled only when the item is unlocked and not equipped; each of the two
		// conditions disables it.
		if (selectedItem.locked) {
			lockToggle.setChecked(true);
			sellButton.setDisabled(true);
		} else {
			lockToggle.setChecked(false);
			sellButton.setDisabled(false);
		}

		if (selectedItem.equipped) {
			sellButton.setDisabled(true);
		}

		reinforceButton.setVisible(true);
		// At maxLevel or higher the button stays visible but disabled.
		if (level >= itemData.getInt("maxLevel")) {
			reinforceButton.setDisabled(true);
		} else {
			reinforceButton.setDisabled(false);
		}

		JsonValue heroData = SaveManager.getInstance().getHeroRecord(heroName);
		char itemTypeConfig = heroData.getChar("itemType");
		// An item whose type matches the hero's itemType, or any type-'A' item, can be equipped or
		// unequipped. Any other item can only be unequipped, if it is equipped.
		if (selectedItem.type == itemTypeConfig || selectedItem.type == 'A') {
			equipButton.setDisabled(false);
			if (!selectedItem.equipped) {
				equipButton.setText(GameUtil.getBundle().get("equip1"));
			} else {
				equipButton.setText(GameUtil.getBundle().get("equip2"));
			}

		} else {
			if (!selectedItem.equipped) {
				equipButton.setText(GameUtil.getBundle().get("equip1"));
				equipButton.setDisabled(true);
			} else {
				equipButton.setDisabled(false);
				equipButton.setText(GameUtil.getBundle().get("equip2"));
			}

		}
	}



	/**
	 * Candidates are every type in the grade's option table except those held by the other two
	 * slots; the slot's own current type stays eligible. If no candidate remains, get(0) throws
	 * before anything is written.
	 */
	public String rerollOption(String option) {
		String converted = "";
		Array<JsonValue> matchingOptions = new Array<>();
		matchingOptions.clear();
		for (JsonValue key : SaveManager.getInstance().getItemOptionTable().get(String.valueOf(selectedItem.grade))) {
			String optionType = key.name;
			if (option.equals("op1")) {
				if (selectedItem.option2Type.equals(optionType) || selectedItem.option3Type.equals(optionType)) {
				} else {
					matchingOptions.add(key);
				}
			} else if (option.equals("op2")) {
				if (selectedItem.option1Type.equals(optionType) || selectedItem.option3Type.equals(optionType)) {
				} else {
					matchingOptions.add(key);
				}
			} else if (option.equals("op3")) {
				if (selectedItem.option1Type.equals(optionType) || selectedItem.option2Type.equals(optionType)) {
				} else {
					matchingOptions.add(key);
				}
			} else {
				matchingOptions.add(key);
			}

		}
		matchingOptions.shuffle();
		JsonValue selected = matchingOptions.get(0);
		String selectedType = selected.name;
		// The table value is a "min-max" string. For example, "5-20" gives a random integer from 5
		// to 20 inclusive, and for types C and W "1.5-3.0" gives a float printed with one decimal,
		// such as "2.3".
		String optionValueRange = selected.asString();
		String[] valueRange = optionValueRange.split("-");
		String finalValue = "";
		if (selectedType.equals("C") || selectedType.equals("W")) {
			float val = MathUtils.random(Float.parseFloat(valueRange[0]), Float.parseFloat(valueRange[1]));
			finalValue = String.format(Locale.KOREA, "%.1f", val);
		} else {
			int val = MathUtils.random(Integer.parseInt(valueRange[0]), Integer.parseInt(valueRange[1]));
			finalValue = Integer.toString(val);
		}
		try {
			// For "op2" this sets op2 and op2Data to the encrypted type and value and empties
			// tsop2, which matches option2Level being reset to "" below.
			StringBuffer sql = new StringBuffer()
					.append("update item set ")
					.append(option)
					.append(" = ")
					.append("'")
					.append(CipherUtil.getInstance().encrypt(selectedType))
					.append("', ")
					.append(option)
					.append("Data =")
					.append("'")
					.append(CipherUtil.getInstance().encrypt(finalValue))
					.append("', ")
					.append("ts")
					.append(option)
					.append(" = ")
					.append("''")
					.append(" where id =")
					.append("'")
					.append(selectedItem.id)
					.append("'");
			SaveManager.getInstance().execSql(sql.toString());
			String costStr = getRerollCost();
			// Jewels are charged only after the update succeeds, using the same cost string the
			// confirmation showed.
			SaveManager.getInstance().addJewel(false, Integer.parseInt(costStr));
			StatusLabels.getInstance().refreshDiamond();
			// The label is written without a bonus suffix, because the option level was just
			// cleared.
			if (option.equals("op1")) {
				selectedItem.option1Type = selectedType;
				selectedItem.option1Value = finalValue;
				selectedItem.option1Level = "";
				converted = GameUtil.getBundle().format("item.option" + selectedItem.option1Type,
						selectedItem.option1Value);
				option1Label.setText(converted);
			} else if (option.equals("op2")) {
				selectedItem.option2Type = selectedType;
				selectedItem.option2Value = finalValue;
				selectedItem.option2Level = "";
				converted = GameUtil.getBundle().format("item.option" + selectedItem.option2Type,
						selectedItem.option2Value);
				option2Label.setText(converted);
			} else if (option.equals("op3")) {
				selectedItem.option3Type = selectedType;
				selectedItem.option3Value = finalValue;
				selectedItem.option3Level = "";
				converted = GameUtil.getBundle().format("item.option" + selectedItem.option3Type,
						selectedItem.option3Value);
				option3Label.setText(converted);
			}
			// If the item has an owner, that hero is reselected so its stats pick up the new
			// option.
			if (parentPanel != null) {
				String heroName = GameUtil.nameCache.get(selectedItem.note);
				if (heroName != null && !heroName.equals("")) {
					parentPanel.selectHero(heroName, parentPanel.selectMode, parentPanel.selectedItemIds, 'I');
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converted;
	}


	public String getRerollCost() {
		String costStr = "";
		// Grade M costs 10, R costs 30, U costs 100 and L costs 300. Any other grade, N included,
		// also costs 100.
		if (selectedItem.grade == 'M') {
			costStr = "10";
		} else if (selectedItem.grade == 'R') {
			costStr = "30";
		} else if (selectedItem.grade == 'U') {
			costStr = "100";
		} else if (selectedItem.grade == 'L') {
			costStr = "300";
		} else {
			costStr = "100";
		}
		return costStr;
	}

	/**
	 * The sell button, which the reinforce window enables again once an item below grade L reaches
	 * its maximum level.
	 */
	public TextButton getSellButton() {
		return sellButton;
	}

	/**
	 * Builds the shared dim style once: a 1x1 black texture at 65% alpha. The Pixmap can be
	 * disposed once the Texture has been made from it, and the Texture itself is kept.
	 */
	public void initDimStyle() {
		if (dimStyle == null) {
			dimStyle = new z1.Window.DialogConfig();
			dimStyle.titleFont = Assets.Assets.get(Assets.skinPath, BitmapFont.class);
			Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pm.setColor(0, 0, 0, 0.65f);
			pm.drawPixel(0, 0);
			dimStyle.stageBackground = new TextureRegionDrawable(new TextureRegion(new Texture(pm)));
			pm.dispose();
		}
	}

	public void openReinforceDialog() {
		initDimStyle();
		if (reinforceDialog == null) {
			reinforceDialog = new ReinforceWindow("", dimStyle, this);
		}
		// setVisible(false) hides this window without calling hide(), so the selected item and the
		// message queue stay intact while the child dialog is open.
		setVisible(false);
		reinforceDialog.setItem(selectedItem, itemData);
		reinforceDialog.show(getStage(), null);
		// Centres a 600x600 box. On a 1280x720 screen this gives x 340 and y 60.
		reinforceDialog.setBounds(Assets.screenWidth / 2 - 300,
				Assets.screenHeight / 2 - 300, 600, 600);
	}

	public void openSynthesisDialog(char grade) {
		initDimStyle();
		if (synthesisDialog == null) {
			synthesisDialog = new ItemSynthesisWindow("", dimStyle, this);
		}
		setVisible(false);
		// The grade character is 'T' for transcendence or 'S' for synthesis, chosen by the
		// synthesis button's handler.
		synthesisDialog.showItem(selectedItem, itemMap, grade);
		synthesisDialog.show(getStage(), null);
		synthesisDialog.setBounds(Assets.screenWidth / 2 - 455,
				Assets.screenHeight / 2 - 275, 910, 550);

	}

	/**
	 * Unlike showItem, this adds the bonus suffix whenever a level is stored, whatever the item
	 * level, and leaves labels and buttons alone for empty option types.
	 */
	public void refreshOptionLabels(String heroName) {
		String bonusStat = "";
		if (parentPanel != null && heroName != null && !heroName.equals("")) {
			parentPanel.selectHero(heroName, parentPanel.selectMode, parentPanel.selectedItemIds, 'I');
		}
		if (selectedItem.option1Type.length() > 0) {
			bonusStat = "";
			if (selectedItem.option1Level.length() > 0) {
				bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option1Type, Integer.parseInt(selectedItem.option1Level)) + ")";
			}
			option1Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option1Type,
					selectedItem.option1Value + bonusStat));
		}

		if (selectedItem.option2Type.length() > 0) {
			bonusStat = "";
			if (selectedItem.option2Level.length() > 0) {
				bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option2Type, Integer.parseInt(selectedItem.option2Level)) + ")";
			}
			option2Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option2Type,
					selectedItem.option2Value + bonusStat));
		}

		if (selectedItem.option3Type.length() > 0) {
			bonusStat = "";
			if (selectedItem.option3Level.length() > 0) {
				bonusStat = "(+" + GameUtil.formatStatValue(selectedItem.option3Type, Integer.parseInt(selectedItem.option3Level)) + ")";
			}
			option3Label.setText(GameUtil.getBundle().format("item.option" + selectedItem.option3Type,
					selectedItem.option3Value + bonusStat));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Only delegates to the window's own drawing.
		super.draw(batch, parentAlpha);
	}
}
