/*
 * Lets the player fill and buy one of three fixed packages, with one board per package. package33
 * picks five grade-B heroes and package32 picks six of seven items. package31 only displays a list
 * of relic ids with their grades. selectPackage resets the comma-separated selection, hides the
 * other boards and builds the chosen one on first use. Panel taps append ids to selectedIds
 * through selectHero or selectItem. The buy handler checks the count, shows the message popup and
 * sends the package id to serverClient. The popup's onCancel updates the parent screen and the
 * open dialogs.
 */
package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.QuestManager;
import app.monster2.SoundManager;
import a2.c_2;
import a2.d_2;
import a2.n_2;
import b2.a0_2;
import com.badlogic.gdx.utils.Pools;
import b2.s_2;
import com.badlogic.gdx.utils.TimeUtils;
import f1.o_2;
import game.ui.MessagePanel;
import x1.b_2;
import z1.f_2;
import z1.g_2;
import z1.i_2;
import z1.l_2;
import z1.q_2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PackageShopDialog extends ChatWindowBase{
	/**
	 * May be null; the cancel handler then calls V1 instead of closeHeroPopup.
	 */
	private ShopScreen parentScreen;
    private a0_2<String, ChatWindowBase> dialogs;
	
	private i_2 titleLabel;
	private String packageId = "";
	q_2 heroBoard = null, itemBoard = null, packageBoard = null;
	/**
	 * Comma-joined picks such as "a,b,c", emptied by every selectPackage call.
	 */
	String selectedIds = "";
	s_2 heroes = null;
	q_2 heroGrid, itemGrid;
	private g_2 buyButton;
	i_2 buyLabel;

	public PackageShopDialog(String dialogId, z1.Window.WindowStyle dc, 
			final ShopScreen parentScreen, a0_2<String, ChatWindowBase> dialogs){
		super(dialogId, dc);

		this.parentScreen = parentScreen;
		this.dialogs = dialogs;
		O1(true);
		P1(false);
		Q1(false);

    	f_2 box = new f_2(GameUtil.getAtlas("gui").o("TTL_ribbon_black"));
    	box.i0(170, -100, 360, 60);
    	titleLabel = new i_2(GameUtil.getBundle().f("shop.occupy1"), GameUtil.getSkinStyleG());
    	titleLabel.N0(1);
    	titleLabel.i0(170, -100, 360, 60);
    	L1().G0(box);
    	L1().G0(titleLabel);

    	g_2.a_2 style = new g_2.a_2();
    	style.a = new n_2(new o_2(GameUtil.getAtlas("gui").o("textBtn")));
    	style.b = new n_2(new o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
    	buyButton = new g_2(style);
    	buyButton.i0(280, 20, 140, 60);

		buyLabel = new i_2(GameUtil.localize("other.buy"), GameUtil.getSkinStyleE());
		buyLabel.i0(0, 0, 140, 60);
		buyLabel.N0(1);
		buyButton.G0(buyLabel);
		buyButton.o(new c_2(){
			@Override
			public void b(c_2.a_2 event, Actor actor) {
				g_2 button = (g_2)actor;
				// pendingValue is set before validation, so it holds the selection even when the
				// purchase is rejected.
				GameUtil.pendingValue = selectedIds;
				if (GameUtil.pendingValue.length() == 0) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().f("error.select.no"));
					K().Z(messagePanel);
					GameUtil.uiStage.f(messagePanel);	
					return;
				}

				// package33은 영웅 5개, package32는 아이템 6개를 골라야 함
				String[] pr = GameUtil.pendingValue.split(",");
				// The count is the number of comma parts. Ids are not deduplicated, so a panel
				// tapped twice counts twice.
				int count = pr.length;
				// package33 needs exactly 5 and package32 exactly 6; any other id skips the count
				// check.
				if (packageId.equals("package33") && count != 5) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().f("error.select.no"));
					K().Z(messagePanel);
					GameUtil.uiStage.f(messagePanel);	
					return;
				}

				if (packageId.equals("package32") && count != 6) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().f("error.select.no"));
					K().Z(messagePanel);
					GameUtil.uiStage.f(messagePanel);	
					return;
				}

				// The popup gets its listener before Y1 shows it, and only then is the package id
				// passed to serverClient.E.
				MessagePopup popup = GameUtil.getMessageDialog();
				popup.active = true;
				popup.listener = new MessagePopup.ResultListener() {
					@Override
					public void onConfirm(String results) {
					}
					@Override
					public void onCancel(String results) {
						button.R1(true);
						if (parentScreen != null) {
							// Stores the purchase time in milliseconds, as a string, under the
							// package id. The button named "btn_" plus the id is then looked up on
							// the parent and gets R1(true) when found.
							parentScreen.purchasedPackages.put(packageId, ""+TimeUtils.millis());
							g_2 b = (g_2)parentScreen.Q0("btn_" + packageId);
							if (b != null)b.R1(true);
						}

						if (PackageShopDialog.this.dialogs != null && PackageShopDialog.this.dialogs.j("heroBookDialog") != null)
							PackageShopDialog.this.dialogs.v("heroBookDialog");

						if (PackageShopDialog.this.dialogs != null && PackageShopDialog.this.dialogs.j("heroDetailDialog") != null)
							PackageShopDialog.this.dialogs.v("heroDetailDialog");

						// Only package33 sets notifyEnabled.
						if (packageId.equals("package33"))GameUtil.notifyEnabled = true;
						if (parentScreen != null)parentScreen.closeHeroPopup();
						else V1(null);
					}
				};
				popup.Y1(K(), null);
				GameUtil.serverClient.E(packageId);
			}
		});
        T1().G0(buyButton);

        addCloseButton(645, -160);
	}	

	/**
	 * The board is built once and cached, but heroGrid.p() runs on every call, including when the
	 * cached board is reused.
	 */
	public void buildHeroBoard() {
		if (heroBoard == null) {
			heroes = SaveManager.getInstance().getHeroTable();
			heroBoard = new q_2(); 
			heroBoard.i0(50, 90, 600, 400);
			heroBoard.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("STATUS_UI_BOARD"))));

			q_2 table = new q_2();
			l_2.d_2 paneStyle = new l_2.d_2();
			l_2 pane = new l_2(table, paneStyle);
			pane.i0(0, 165, 600, 190);
			heroBoard.G0(pane);

			s_2.b_2 i = heroes.iterator();

			int index = 0;
			while (i.hasNext()) { 
				s_2 r = i.next();

				// Only heroes with isShow true and gradeType 'B' get a panel, and index counts
				// only those.
				if (r.y("isShow") && r.z("gradeType") == 'B') {
					final String heroId = r.j;
					final char heroType = r.z("heroType");
					g_2 panel = new g_2(new n_2(GameUtil.getAtlas("gui").o("heroPanelB")));
					panel.n0("heroBtn_" + heroId);
					f_2 heroIcon = new f_2(GameUtil.getAtlas("icon").o("panel_" + heroId));

					// Heroes of type T or B get an 80-pixel icon at x 5, all others 90 pixels at x
					// 0; selectHero repeats this rule.
					if (heroType == 'T' || heroType == 'B')
						heroIcon.i0(5, 10, 80, 80);
					else 
						heroIcon.i0(0, 10, 90, 90);

					panel.G0(heroIcon);

					table.f1(panel).C(90f).m(90f).t(5f).r(7f);

					panel.o(new d_2() {
						@Override
						public void l(x1.f_2 event, float x, float y) {
							SoundManager.getInstance().playClick();
							selectHero(heroId, heroType);
						}
					});

					// F1 is called after the 6th and the 12th listed hero.
					if (index == 5 || index == 11)table.F1();
					index++;
				}
			}

			f_2 lineIcon = new f_2(GameUtil.getAtlas("gui").o("dotted_line"));
			lineIcon.i0(40, 150, 520, 8);
			heroBoard.G0(lineIcon);

			heroGrid = new q_2();
			heroGrid.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("TITLE4th_grade"))));
			heroGrid.i0(20, 35, 560, 110);

			heroBoard.G0(heroGrid);
			T1().G0(heroBoard);
		}
		heroGrid.p();
	}
	
	/**
	 * The other boards are null-checked because each is built only on first use. An unknown id
	 * changes no board and no button, only the selection and the title.
	 */
	public void selectPackage(String packageId, String values) {
		selectedIds = "";
		this.packageId = packageId;
		
		q_2 actor = null;
    	if (packageId.equals("package33")) {
    		if (itemBoard != null)itemBoard.y0(false);
    		if (packageBoard != null)packageBoard.y0(false);
    		
    		buildHeroBoard();
    		actor = heroBoard;
    		actor.y0(true);
    		buyButton.y0(true);
    	}
    	else if (packageId.equals("package32")) {
    		if (heroBoard != null)heroBoard.y0(false);
    		if (packageBoard != null)packageBoard.y0(false);
    		
    		buildItemBoard();
    		actor = itemBoard;
    		actor.y0(true);
    		buyButton.y0(true);
    	}
    	else if (packageId.equals("package31")) {
    		if (itemBoard != null)itemBoard.y0(false);
    		if (heroBoard != null)heroBoard.y0(false);
    		
    		showPackageHeroes(values);
    		actor = packageBoard;
    		actor.y0(true);
    		// package31 is display-only, so the buy button is hidden.
    		buyButton.y0(false);
    	}
    	
    	titleLabel.T0(GameUtil.localize("shop." + packageId));
	}

	/** The name ShopScreen opens a package by: package32/33 from their buy button, package31 with the relic ids its purchase upgraded. */
	public void setPackage(String packageId, String values) {
		selectPackage(packageId, values);
	}

	/**
	 * The seven item ids are fixed. F1 after the fourth splits the panels 4 and 3.
	 */
	public void buildItemBoard() {
		if (itemBoard == null) {
			itemBoard = new q_2(); 
			itemBoard.i0(50, 90, 600, 400);
			itemBoard.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("STATUS_UI_BOARD"))));

			final String[] items = {"itemB_L", "itemM_L", "itemS_L", "itemD_L", "itemE_L", "itemP_L", "itemK_L"};
			q_2 table = new q_2();
			table.i0(0, 165, 600, 190);
			
			for (int i=0; i<items.length; i++) {
				final String itemId = items[i];

				g_2 panel = new g_2(new n_2(GameUtil.getAtlas("item").o("itemL")));
				panel.n0("itemBtn" + itemId);
				f_2 itemIcon = new f_2(GameUtil.getAtlas("item").o(itemId));
				itemIcon.i0(10, 10, 80, 80);			
				
				panel.G0(itemIcon);
				
				table.f1(panel).C(100f).m(100f).t(5f).r(5f);

				panel.o(new d_2() {
					@Override
					public void l(x1.f_2 event, float x, float y) {
						SoundManager.getInstance().playClick();
						selectItem(itemId);
					}
				});
				
				// Fires only at i == 3, the fourth item.
				if (i == 3)table.F1();
			}
			
			itemBoard.G0(table);
			
			f_2 lineIcon = new f_2(GameUtil.getAtlas("gui").o("dotted_line"));
			lineIcon.i0(40, 148, 520, 8);
			itemBoard.G0(lineIcon);
			
			itemGrid = new q_2();
			itemGrid.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("TITLE4th_grade"))));
			itemGrid.i0(20, 35, 560, 110);
			
			itemBoard.G0(itemGrid);
			
			T1().G0(itemBoard);
			
		}
		itemGrid.p();
	}

    /**
     * Each call plays the orchestra sound. The board is added to T1() only on creation; later
     * calls run p() on it before a new pane is added.
     */
    public void showPackageHeroes(String values) {
    	SoundManager.getInstance().playSoundDirect("orchestra");
		s_2 relicSheet = QuestManager.getInstance().getRelicSheet();

    	if (packageBoard == null) {
        	packageBoard = new q_2();
        	packageBoard.i0(50, 90, 600, 400);
        	packageBoard.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("STATUS_UI_BOARD"))));

    		T1().G0(packageBoard);
    	}
    	else {
    		packageBoard.p();
    	}
    	
		// values is a comma-joined list of relic ids, and each one is looked up in the relic sheet
		// for its grade.
		String[] heroIds = values.split(",");
		q_2 table = new q_2();
		l_2.d_2 paneStyle = new l_2.d_2();

		l_2 pane = new l_2(table, paneStyle);
		pane.i0(0, 25, 600, 350);
		packageBoard.G0(pane);

    	for (int i=0; i<heroIds.length; i++) {
			String charId = heroIds[i];
			String charGrade = relicSheet.w(charId).L("grade");

			final q_2 charCard = new q_2();
			charCard.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o(
					"heroPanel_A"))));

			f_2 charImg = new f_2(GameUtil.getAtlas("treasure").o(charId));
			charImg.i0(15, 15, 80, 80);

			final i_2 grade = new i_2(charGrade, GameUtil.getSkinStyleH());
			grade.k0(QuestManager.getInstance().gradeRank(charGrade));
			grade.i0(15, 5, 80, 20);
			grade.N0(1);
			
			charCard.G0(charImg);
			charCard.G0(grade);

			// Every fifth card (i = 4, 9, …) gets w() in place of t(5); with seven ids that is
			// only the fifth card.
			if ((i+1)%5 == 0)table.f1(charCard).C(110).m(110).r(5).w();
			else table.f1(charCard).C(110).m(110).t(5).r(5);
		}
    	
    }	
	
	/**
	 * Rejects a pick once five are held: "a,b,c,d,e" splits into 5, which is more than 4, so a
	 * sixth tap only shows the message. Only the count is checked, so a repeated hero is accepted.
	 */
	public void selectHero(final String heroId, final char heroType) {
		if (selectedIds.length() > 0) {
			String[] pr = selectedIds.split(",");
			if (pr.length > 4) {
				MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
				messagePanel.show(GameUtil.getBundle().f("error.select"));
				K().Z(messagePanel);
				GameUtil.uiStage.f(messagePanel);	
				return;				
			}
			selectedIds += "," +heroId;
		}
		else selectedIds = heroId;

		q_2 table = new q_2();
		f_2 stone = new f_2(GameUtil.getAtlas("icon").o("panel_" + heroId));
		if (heroType == 'T' || heroType == 'B')
			stone.i0(5, 5, 80, 80);
		else 
			stone.i0(0, 5, 90, 90);

		table.G0(stone);
		
		// Every picked hero shows the fixed label "120".
		i_2 price = new i_2("120", GameUtil.getSkinStyleB());
		price.N0(1);			
		price.i0(0, 5, 90, 20);
		table.G0(price);
		
		heroGrid.f1(table).C(90f).m(90f);
	}

	/**
	 * Follows selectHero but allows six picks: six parts, more than 5, block the seventh.
	 */
	public void selectItem(final String itemId) {
		if (selectedIds.length() > 0) {
			String[] pr = selectedIds.split(",");
			if (pr.length > 5) {
				MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
				messagePanel.show(GameUtil.getBundle().f("error.select"));
				K().Z(messagePanel);
				GameUtil.uiStage.f(messagePanel);	
				return;				
			}
			selectedIds += "," +itemId;
		}
		else selectedIds = itemId;

		f_2 stone = new f_2(GameUtil.getAtlas("item").o(itemId));
		itemGrid.f1(stone).C(60f).m(60f).t(15f);
	}

}
