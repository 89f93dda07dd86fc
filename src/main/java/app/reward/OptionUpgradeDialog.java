/*
 * Shows up to three upgradeable options of one ItemSlot, each with an OptionProgressBar on a 0 to
 * 5 scale, a text preview of its current and next stat value, and a plus button, along with a
 * count of points still free to spend. The constructor builds the rows once, and refreshOptions
 * must be called with a slot before any plus button is used, because both listeners read
 * selectedItem and remainingPoints. A plus click stores which button was hit, checks the points
 * and asks for confirmation. On confirm, onAddClick raises that option's level by one, writes it
 * encrypted to the item table, mirrors it into the slot and refreshes the parent panel and this
 * dialog.
 */
package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import game.ui.ItemSlot;
import game.ui.MessagePanel;
import widget.OptionProgressBar;
import com.badlogic.gdx.graphics.Color;

public class OptionUpgradeDialog extends ChatWindowBase{
	/**
	 * refreshOptions passes the recomputed remainingPoints to this after every recount.
	 */
	z1.i_2 pointsLabel;
	z1.q_2 optionList;
	private ItemSlot selectedItem;
	/**
	 * Free upgrade points for selectedItem, recomputed only in refreshOptions; the plus listener
	 * will not open the confirmation while this is 0 or less.
	 */
	private int remainingPoints=0;
	ItemDetailPanel parent;
	/**
	 * Id of the plus button last pressed (addBtn_1 to addBtn_3), set by the button listener and
	 * read by onAddClick after confirmation; refreshOptions resets it to empty, and an empty id
	 * makes onAddClick do nothing because no option type is picked.
	 */
	String selectedButtonId="";
	public OptionUpgradeDialog(String title, z1.z_2.d_2 style, ItemDetailPanel panel) {
		super(title, style);
		this.parent=panel;
		// One style instance is shared by all three bars built in the loop below.
		z1.k_2.a_2 barStyle=new z1.k_2.a_2();
		barStyle.knobBefore=GameUtil.buildSolidTexture(200, 32, new e1.b_2(Color.GRAY));
		barStyle.knobBefore.setMinHeight(29.5f);
		barStyle.knobBefore.setMinWidth(0);
		addCloseButton(330, -50);
		z1.f_2 numberPlate = new z1.f_2(GameUtil.getAtlas("gui").o("Title_bg"));
		numberPlate.i0(80, 350, 220, 75);
		T1().G0(numberPlate);
		z1.i_2 pTitle = new z1.i_2(GameUtil.localize("other.optionUp"), GameUtil.getTextStyle());
		pTitle.i0(numberPlate.O(), numberPlate.Q(), 220, numberPlate.A()-20);
		pTitle.N0(1);
		T1().G0(pTitle);
		
		z1.f_2 remainBar = new z1.f_2(GameUtil.getAtlas("gui").o("STATUS_BAR-mini_bg"));
		remainBar.i0(260, 290+5, 100, 40);
		T1().G0(remainBar);
		z1.f_2 axeIcon = new z1.f_2(GameUtil.getAtlas("icon").o("Color_ICON_Axe"));
		axeIcon.i0(remainBar.O()+10, remainBar.Q()+5, 30, 30);
		T1().G0(axeIcon);
		pointsLabel = new z1.i_2("0", GameUtil.getNumberStyle());
		pointsLabel.i0(axeIcon.O()+50, axeIcon.Q(), 50, 30);
		pointsLabel.N0(8);
		T1().G0(pointsLabel);
		optionList = new z1.q_2();
		
		optionList.i0(10, 5, 360, 320);
		
		// Runs after the confirmation dialog accepts; the column tsOp1 to tsOp3 follows the button
		// index, and because the level is stored encrypted in the row and as plain text in the
		// slot, both must be updated together as done below.
		a2.c_2 onAddClick = new a2.c_2() { // Button add
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				try {
					String type = "";
					String lvl = "";
					String column = "";

					if (selectedButtonId.equals("addBtn_1")) {
						type = selectedItem.option1Type;
						lvl = selectedItem.option1Level;
						column = "tsOp1";
					} else if (selectedButtonId.equals("addBtn_2")) {
						type = selectedItem.option2Type;
						lvl = selectedItem.option2Level;
						column = "tsOp2";
					} else if (selectedButtonId.equals("addBtn_3")) {
						type = selectedItem.option3Type;
						lvl = selectedItem.option3Level;
						column = "tsOp3";
					}
					// An empty type means that option is absent, so nothing happens; an empty
					// level counts as 0.
					if (type.length() > 0) {
						int current = 0;
						if (lvl.length() > 0)
							current = Integer.parseInt(lvl);
						// Levels stop at 5: level 4 becomes 5 and is saved, while level 5 gets no
						// sound, no write and no refresh.
						if (current < 5) {
							SoundManager.getInstance().playSound("click3");
							current = current + 1;
							if(current>5)current=5;
							StringBuffer sb = new StringBuffer();
							sb.append("update item set ").append(column).append(" = '")
									.append(CipherUtil.getInstance().encrypt(Integer.toString(current))).append("'");
							sb.append(" where id = '").append(selectedItem.id).append("' ");

							SaveManager.getInstance().execSql(sb.toString());

							// Mirrors the saved level into the slot so refreshOptions below, which
							// recounts points from these fields, sees the new value without
							// reading the database.
							if (selectedButtonId.equals("addBtn_1")) {
								selectedItem.option1Level = Integer.toString(current);
							} else if (selectedButtonId.equals("addBtn_2")) {
								selectedItem.option2Level = Integer.toString(current);
							} else if (selectedButtonId.equals("addBtn_3")) {
								selectedItem.option3Level = Integer.toString(current);
							}
							// The parent ItemDetailPanel is handed the text GameUtil.nameCache
							// holds for the slot's note, only when parent and parent.K() are both
							// non-null.
							if (parent != null && parent.K() != null) {
								String upLevel = GameUtil.nameCache.get(selectedItem.note);
								parent.refreshOptionLabels(upLevel);
							}
							// Recomputes bars, texts and remainingPoints and clears
							// selectedButtonId, so a second confirm without a new click changes
							// nothing.
							refreshOptions(selectedItem);
							GameUtil.boardDialog.V1(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Builds three identical rows; the ids given to n0 (opTitle_, commonBar_, opbarText_ and
		// addBtn_ followed by 1 to 3) are the same strings refreshOptions and both listeners use,
		// so renaming one side breaks the match.
		for (int i = 0; i < 3; i++) {
			z1.q_2 tableItem = new z1.q_2();
			z1.i_2 statTitle = new z1.i_2("", GameUtil.getTextStyle());
			statTitle.n0("opTitle_" + (i + 1));
			statTitle.i0(25, 55, 260, 20);
			statTitle.N0(8);
			tableItem.G0(statTitle);

			// The 0 to 5 range matches the level cap kept by onAddClick.
			OptionProgressBar statBar = new OptionProgressBar(0, 5, 1f, false, barStyle);
			statBar.n0("commonBar_" + (i + 1));
			statBar.i0(25, 10.5f, 260, 36);
			tableItem.G0(statBar);

			z1.i_2 barLabel = new z1.i_2("0 / 5", GameUtil.getBarTextStyle());
			barLabel.n0("opbarText_" + (i + 1));
			barLabel.N0(1);
			barLabel.i0(25, 10.5f, 260, 34);
			tableItem.G0(barLabel);

			z1.f_2 addButton = new z1.f_2(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
			addButton.n0("addBtn_" + (i + 1));
			addButton.q0(statBar.O() + statBar.N() + 10, 10);
			tableItem.G0(addButton);
			// All three buttons share one onAddClick instance, which tells them apart only through
			// selectedButtonId.
			final a2.c_2 lis=onAddClick;
			addButton.o(new a2.d_2() { // Button add

				@Override
				public void l(x1.f_2 event, float x, float y) {
					z1.f_2 button = (z1.f_2) event.e();
					// Remembered here because the confirm callback runs later and has no other way
					// to know which option was chosen.
					selectedButtonId = button.C();

					String type = "";
					String lvl = "";
					if (selectedButtonId.equals("addBtn_1")) {
						type = selectedItem.option1Type;
						lvl = selectedItem.option1Level;
					} else if (selectedButtonId.equals("addBtn_2")) {
						type = selectedItem.option2Type;
						lvl = selectedItem.option2Level;
					} else if (selectedButtonId.equals("addBtn_3")) {
						type = selectedItem.option3Type;
						lvl = selectedItem.option3Level;
					}
					if (type.length() > 0) {
						int current = 0;
						if (lvl.length() > 0)
							current = Integer.parseInt(lvl);
						// Confirmation is offered only while points remain; otherwise, or at a
						// level above 5, a pooled MessagePanel shows the error.opPoiont text for
						// 2.5 seconds.
						if (current <= 5 && remainingPoints > 0) {
							util.core.I18NBundle bundle = GameUtil.getBundle();
							GameUtil.showBoardDialog(OptionUpgradeDialog.this.K(), 'R', lis, "", "", bundle.f("confirm.msg18"));
						} else {
							MessagePanel msgPanel=com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							msgPanel.showFor(GameUtil.getBundle().f("error.opPoiont"), 2.5f);
							OptionUpgradeDialog.this.K().Z(msgPanel);
							if (GameUtil.uiStage != null)
								GameUtil.uiStage.f(msgPanel);
						}
					}
				}
			});
			
			final float nodeHeight = 90;
			optionList.f1(tableItem).C(360).m(nodeHeight).r(4).w();
		}
		T1().G0(optionList);
	}
	/**
	 * Binds the dialog to slot and redraws all three rows from its option fields; everything runs
	 * in one try block, so a non-numeric level or a failed decrypt stops the update at that point
	 * with a printed stack trace, leaving later rows and the points count as they were.
	 */
	public void refreshOptions(ItemSlot slot) {
		this.selectedItem=slot;
		selectedButtonId="";
		String text1 = "";
		String text2 = "";
		String text3 = "";
		try {
			z1.i_2 title1=(z1.i_2)optionList.Q0("opTitle_1");
			z1.i_2 title2=(z1.i_2)optionList.Q0("opTitle_2");
			z1.i_2 title3=(z1.i_2)optionList.Q0("opTitle_3");
			util.core.I18NBundle bundle=GameUtil.getBundle();
			title1.T0(bundle.e("item.option"+selectedItem.option1Type, selectedItem.option1Value));
			title2.T0(bundle.e("item.option"+selectedItem.option2Type, selectedItem.option2Value));
			title3.T0(bundle.e("item.option"+selectedItem.option3Type, selectedItem.option3Value));
			
			OptionProgressBar bar1=(OptionProgressBar)optionList.Q0("commonBar_1");
			OptionProgressBar bar2=(OptionProgressBar)optionList.Q0("commonBar_2");
			OptionProgressBar bar3=(OptionProgressBar)optionList.Q0("commonBar_3");
			z1.i_2 barText1=(z1.i_2)optionList.Q0("opbarText_1");
			z1.i_2 barText2=(z1.i_2)optionList.Q0("opbarText_2");
			z1.i_2 barText3=(z1.i_2)optionList.Q0("opbarText_3");
			
			// An empty level string counts as 0, as in the listeners.
			int value1=0;
			if (selectedItem.option1Level.length() > 0)
				value1 = Integer.parseInt(selectedItem.option1Level);
			int value2=0;
			if (selectedItem.option2Level.length() > 0)
				value2 = Integer.parseInt(selectedItem.option2Level);

			int value3=0;
			if (selectedItem.option3Level.length() > 0)
				value3 = Integer.parseInt(selectedItem.option3Level);
			
			bar1.Z0(value1);
			bar2.Z0(value2);
			bar3.Z0(value3);
			
			// Row text: below 5 it previews current to next, e.g. level 2 of a non-W option reads
			// formatStatValue(type, 2)% -> formatStatValue(type, 3)%; level 0 starts from a
			// literal 0 instead of calling formatStatValue, and at 5 only the final value shows;
			// type W gets an s suffix instead of %.
			if (value1 < 5) {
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
			barText1.T0(text1);
			// Same rules as the first row, applied to option 2.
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
			barText2.T0(text2);
			// Same rules again, for option 3.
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
			barText3.T0(text3);
			
			// remaining points
			int totalPoints = 10;
			// Points left equal the decrypted statValue minus 10 minus the three levels; e.g.
			// statValue 14 with levels 1, 2 and 0 gives 14 - 10 - 3 = 1, enough for one more
			// upgrade, and a negative result is treated like 0 by the plus listener.
			remainingPoints = Integer.parseInt(CipherUtil.getInstance().decrypt(selectedItem.statValue)) - totalPoints - (value1 + value2 + value3);

			pointsLabel.U0(remainingPoints);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
