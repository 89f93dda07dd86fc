package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import game.ui.ItemSlot;
import game.ui.MessagePanel;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pools;

/**
 * Dialog for spending an item's upgrade points on its three options, each capped at level 5;
 * pointsLabel shows what is left after refreshOptions runs.
 */
public class OptionUpgradeDialog extends ChatWindowBase{
	Label pointsLabel;
	Table optionList;
	private ItemSlot selectedItem;
	private int remainingPoints=0;
	ItemDetailPanel parent;
	String selectedButtonId="";
	/**
	 * The panel may be null; the click handler checks it before refreshing the parent's option
	 * labels.
	 */
	public OptionUpgradeDialog(String title, Window.WindowStyle style, ItemDetailPanel panel) {
		super(title, style);
		this.parent=panel;
		ProgressBar.ProgressBarStyle barStyle=new ProgressBar.ProgressBarStyle();
		barStyle.knobBefore=GameUtil.buildSolidTexture(200, 32, Color.GRAY);
		barStyle.knobBefore.setMinHeight(29.5f);
		barStyle.knobBefore.setMinWidth(0);
		addCloseButton(330, -50);
		Image numberPlate = new Image(GameUtil.getAtlas("gui").findRegion("Title_bg"));
		numberPlate.setBounds(80, 350, 220, 75);
		getContentTable().addActor(numberPlate);
		Label pTitle = new Label(GameUtil.localize("other.optionUp"), GameUtil.getTextStyle());
		pTitle.setBounds(numberPlate.getX(), numberPlate.getY(), 220, numberPlate.getHeight()-20);
		pTitle.setAlignment(1);
		getContentTable().addActor(pTitle);
		
		Image remainBar = new Image(GameUtil.getAtlas("gui").findRegion("STATUS_BAR-mini_bg"));
		remainBar.setBounds(260, 290+5, 100, 40);
		getContentTable().addActor(remainBar);
		Image axeIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Axe"));
		axeIcon.setBounds(remainBar.getX()+10, remainBar.getY()+5, 30, 30);
		getContentTable().addActor(axeIcon);
		pointsLabel = new Label("0", GameUtil.getNumberStyle());
		pointsLabel.setBounds(axeIcon.getX()+50, axeIcon.getY(), 50, 30);
		pointsLabel.setAlignment(8);
		getContentTable().addActor(pointsLabel);
		optionList = new Table();
		
		optionList.setBounds(10, 5, 360, 320);
		
		// Confirmed-upgrade handler, passed to the board dialog as its confirm listener;
		// selectedButtonId must already hold the clicked button's name.
		ChangeListener onAddClick = new ChangeListener() { // Button add
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					String type = "";
					String lvl = "";
					String column = "";

					// Button 2 reads option3Type and button 3 reads option2Type, while the levels
					// and columns follow the button number, so type and level come from different
					// options.
					if (selectedButtonId.equals("addBtn_1")) {
						type = selectedItem.option1Type;
						lvl = selectedItem.option1Level;
						column = "tsOp1";
					} else if (selectedButtonId.equals("addBtn_2")) {
						type = selectedItem.option3Type;
						lvl = selectedItem.option2Level;
						column = "tsOp2";
					} else if (selectedButtonId.equals("addBtn_3")) {
						type = selectedItem.option2Type;
						lvl = selectedItem.option3Level;
						column = "tsOp3";
					}
					// An empty type means the item has no option in that slot, so nothing is
					// written.
					if (type.length() > 0) {
						int current = 0;
						if (lvl.length() > 0)
							current = Integer.parseInt(lvl);
						// With current at most 4 here, current+1 is at most 5, so the clamp below
						// never changes the value.
						if (current < 5) {
							SoundManager.getInstance().playSound("click3");
							current = current + 1;
							if(current>5)current=5;
							// The level is stored encrypted, and the SQL is built by concatenating
							// the column, the cipher text and the item id, so none of them may
							// contain a quote.
							StringBuffer sb = new StringBuffer();
							sb.append("update item set ").append(column).append(" = '")
									.append(CipherUtil.getInstance().encrypt(Integer.toString(current))).append("'");
							sb.append(" where id = '").append(selectedItem.id).append("' ");

							SaveManager.getInstance().execSql(sb.toString());

							// The in-memory level is updated only after execSql, so a thrown
							// exception leaves the slot's fields unchanged.
							if (selectedButtonId.equals("addBtn_1")) {
								selectedItem.option1Level = Integer.toString(current);
							} else if (selectedButtonId.equals("addBtn_2")) {
								selectedItem.option2Level = Integer.toString(current);
							} else if (selectedButtonId.equals("addBtn_3")) {
								selectedItem.option3Level = Integer.toString(current);
							}
							if (parent != null && parent.getStage() != null) {
								String upLevel = GameUtil.nameCache.get(selectedItem.itemCode);
								parent.refreshOptionLabels(upLevel);
							}
							// Re-reads the levels to redraw bars and recompute remainingPoints
							// before the confirm dialog is hidden.
							refreshOptions(selectedItem);
							GameUtil.boardDialog.hide(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Builds three rows; actor names with suffixes 1 to 3 are how refreshOptions and both
		// handlers find them again.
		for (int i = 0; i < 3; i++) {
			Group tableItem = new Table();
			Label statTitle = new Label("", GameUtil.getTextStyle());
			statTitle.setName("opTitle_" + (i + 1));
			statTitle.setBounds(25, 55, 260, 20);
			statTitle.setAlignment(8);
			tableItem.addActor(statTitle);

			// The bar range 0 to 5 matches the level cap used by the handlers.
			Actor statBar = new ProgressBar(0, 5, 1f, false, barStyle);
			statBar.setName("commonBar_" + (i + 1));
			statBar.setBounds(25, 10.5f, 260, 36);
			tableItem.addActor(statBar);

			Label barLabel = new Label("0 / 5", GameUtil.getBarTextStyle());
			barLabel.setName("opbarText_" + (i + 1));
			barLabel.setAlignment(1);
			barLabel.setBounds(25, 10.5f, 260, 34);
			tableItem.addActor(barLabel);

			Actor addButton = new Image(GameUtil.getAtlas("icon").findRegion("PLUS_BTN_beige"));
			addButton.setName("addBtn_" + (i + 1));
			// Places the plus button 10 px to the right of the bar's right edge.
			addButton.setPosition(statBar.getX() + statBar.getWidth() + 10, 10);
			tableItem.addActor(addButton);
			final ChangeListener lis=onAddClick;
			// Pressing plus only asks for confirmation; the level changes in onAddClick once the
			// user confirms.
			addButton.addListener(new ClickListener() { // Button add

				@Override
				public void clicked(InputEvent event, float x, float y) {
					Actor button = event.getTarget();
					selectedButtonId = button.getName();

					String type = "";
					String lvl = "";
					if (selectedButtonId.equals("addBtn_1")) {
						type = selectedItem.option1Type;
						lvl = selectedItem.option1Level;
					} else if (selectedButtonId.equals("addBtn_2")) {
						type = selectedItem.option3Type;
						lvl = selectedItem.option2Level;
					} else if (selectedButtonId.equals("addBtn_3")) {
						type = selectedItem.option2Type;
						lvl = selectedItem.option3Level;
					}
					if (type.length() > 0) {
						int current = 0;
						if (lvl.length() > 0)
							current = Integer.parseInt(lvl);
						// This allows a level of exactly 5 through, but onAddClick then does
						// nothing, so a full option still shows the confirmation with no effect.
						if (current <= 5 && remainingPoints > 0) {
							I18NBundle bundle = GameUtil.getBundle();
							GameUtil.showBoardDialog(OptionUpgradeDialog.this.getStage(), 'R', lis, "", "", bundle.get("confirm.msg18"));
						} else {
							MessagePanel msgPanel=Pools.obtain(MessagePanel.class);
							msgPanel.showFor(GameUtil.getBundle().get("error.opPoiont"), 2.5f);
							OptionUpgradeDialog.this.getStage().addActor(msgPanel);
							if (GameUtil.uiStage != null)
								GameUtil.uiStage.add(msgPanel);
						}
					}
				}
			});
			
			final float nodeHeight = 90;
			// Each row is 360 wide and 90 high, with 4 px padding, and starts a new table row.
			optionList.add(tableItem).width(360).height(nodeHeight).padBottom(4).row();
		}
		getContentTable().addActor(optionList);
	}
	/**
	 * Must be called before any plus button is used, because the handlers read selectedItem and
	 * remainingPoints, which are set here.
	 */
	public void refreshOptions(ItemSlot slot) {
		this.selectedItem=slot;
		selectedButtonId="";
		String text1 = "";
		String text2 = "";
		String text3 = "";
		try {
			Label title1=(Label)optionList.findActor("opTitle_1");
			Label title2=(Label)optionList.findActor("opTitle_2");
			Label title3=(Label)optionList.findActor("opTitle_3");
			I18NBundle bundle=GameUtil.getBundle();
			title1.T0(bundle.e("item.option"+selectedItem.option1Type, selectedItem.option1Value));
			title2.T0(bundle.e("item.option"+selectedItem.option2Type, selectedItem.option2Value));
			title3.T0(bundle.e("item.option"+selectedItem.option3Type, selectedItem.option3Value));
			
			// The bars are looked up by name and cast to OptionProgressBar, so the names must
			// match those set in the constructor.
			ProgressBar bar1=(ProgressBar)optionList.findActor("commonBar_1");
			ProgressBar bar2=(ProgressBar)optionList.findActor("commonBar_2");
			ProgressBar bar3=(ProgressBar)optionList.findActor("commonBar_3");
			Label barText1=(Label)optionList.findActor("opbarText_1");
			Label barText2=(Label)optionList.findActor("opbarText_2");
			Label barText3=(Label)optionList.findActor("opbarText_3");
			
			int value1=0;
			if (selectedItem.option1Level.length() > 0)
				value1 = Integer.parseInt(selectedItem.option1Level);
			int value2=0;
			if (selectedItem.option2Level.length() > 0)
				value2 = Integer.parseInt(selectedItem.option2Level);

			int value3=0;
			if (selectedItem.option3Level.length() > 0)
				value3 = Integer.parseInt(selectedItem.option3Level);
			
			bar1.setValue(value1);
			bar2.setValue(value2);
			bar3.setValue(value3);
			
			// Below 5 the text shows the current and next value; at 5 it shows only the final
			// value. Type "W" is shown in seconds and every other type in percent.
			if (value1 < 5) {
				// Level 0 shows a literal 0 instead of calling formatStatValue with 0.
				if (value1 == 0) {
					if (selectedItem.option1Type.equals("W")) {
						text1 = "0s -> " + GameUtil.formatStatValue(selectedItem.option1Type, (value1 + 1)) + "s";
					} else {
						text1 = "0% -> " + GameUtil.formatStatValue(selectedItem.option1Type, (value1 + 1)) + "%";
					}

				} else {
					if (selectedItem.option1Type.equals("W")) {
						text1 = GameUtil.formatStatValue(selectedItem.option1Type, value1) + "s -> "
								+ GameUtil.formatStatValue(selectedItem.option1Type, (value1 + 1)) + "s";
					} else {
						text1 = GameUtil.formatStatValue(selectedItem.option1Type, value1) + "% -> "
								+ GameUtil.formatStatValue(selectedItem.option1Type, (value1 + 1)) + "%";
					}
				}
			} else {
				if (selectedItem.option1Type.equals("W")) {
					text1 = GameUtil.formatStatValue(selectedItem.option1Type, value1) + "s";
				} else {
					text1 = GameUtil.formatStatValue(selectedItem.option1Type, value1) + "%";
				}
			}
			barText1.setText(text1);
			if (value2 < 5) {
				if (value2 == 0) {
					if (selectedItem.option2Type.equals("W")) {
						text2 = "0s" + " -> " + GameUtil.formatStatValue(selectedItem.option2Type, (value2 + 1)) + "s";
					} else {
						text2 = "0%" + " -> " + GameUtil.formatStatValue(selectedItem.option2Type, (value2 + 1)) + "%";
					}
				} else {
					if (selectedItem.option2Type.equals("W")) {
						text2 = GameUtil.formatStatValue(selectedItem.option2Type, value2) + "s -> "
								+ GameUtil.formatStatValue(selectedItem.option2Type, (value2 + 1)) + "s";
					} else {
						text2 = GameUtil.formatStatValue(selectedItem.option2Type, value2) + "% -> "
								+ GameUtil.formatStatValue(selectedItem.option2Type, (value2 + 1)) + "%";
					}
				}
			} else {
				if (selectedItem.option2Type.equals("W")) {
					text2 = GameUtil.formatStatValue(selectedItem.option2Type, value2) + "s";
				} else {
					text2 = GameUtil.formatStatValue(selectedItem.option2Type, value2) + "%";
				}
			}
			barText2.setText(text2);
			if (value3 < 5) {
				if (value3 == 0) {
					if (selectedItem.option3Type.equals("W")) {
						text3 = "0s" + " -> " + GameUtil.formatStatValue(selectedItem.option3Type, (value3 + 1)) + "s";
					} else {
						text3 = "0%" + " -> " + GameUtil.formatStatValue(selectedItem.option3Type, (value3 + 1)) + "%";
					}
				} else {
					if (selectedItem.option3Type.equals("W")) {
						text3 = GameUtil.formatStatValue(selectedItem.option3Type, value3) + "s -> "
								+ GameUtil.formatStatValue(selectedItem.option3Type, (value3 + 1)) + "s";
					} else {
						text3 = GameUtil.formatStatValue(selectedItem.option3Type, value3) + "% -> "
								+ GameUtil.formatStatValue(selectedItem.option3Type, (value3 + 1)) + "%";
					}
				}
			} else {
				if (selectedItem.option3Type.equals("W")) {
					text3 = GameUtil.formatStatValue(selectedItem.option3Type, value3) + "s";
				} else {
					text3 = GameUtil.formatStatValue(selectedItem.option3Type, value3) + "%";
				}
			}
			barText3.setText(text3);
			
			// remaining points
			int totalPoints = 10;
			// Points = decrypted item level − 10 − levels already spent; for example, level 18
			// with levels 2, 1 and 0 gives 18−10−3 = 5.
			remainingPoints = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.level)) - totalPoints - (value1 + value2 + value3);

			pointsLabel.setText(remainingPoints);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
