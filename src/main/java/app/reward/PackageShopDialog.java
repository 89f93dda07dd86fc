package app.reward;

import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.QuestManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Shop dialog for the selectable packages: package33 needs five heroes, package32 needs six items,
 * and package31 only lists its heroes with no buy button.
 */
public class PackageShopDialog extends ChatWindowBase{
	private ShopScreen parentScreen;
    private ObjectMap<String, ChatWindowBase> dialogs;
	
	private Label titleLabel;
	private String packageId = "";
	Table heroBoard = null, itemBoard = null, packageBoard = null;
	String selectedIds = "";
	JsonValue heroes = null;
	Table heroGrid, itemGrid;
	private ImageButton buyButton;
	Label buyLabel;

	public PackageShopDialog(String dialogId, Window.WindowStyle dc, 
			final ShopScreen parentScreen, ObjectMap<String, ChatWindowBase> dialogs){
		super(dialogId, dc);

		this.parentScreen = parentScreen;
		this.dialogs = dialogs;
		setModal(true);
		setMovable(false);
		setResizable(false);

    	Actor box = new Image(GameUtil.getAtlas("gui").findRegion("TTL_ribbon_black"));
    	box.setBounds(170, -100, 360, 60);
    	titleLabel = new Label(GameUtil.getBundle().get("shop.occupy1"), GameUtil.getSkinStyleG());
    	titleLabel.setAlignment(1);
    	titleLabel.setBounds(170, -100, 360, 60);
    	getTitleTable().addActor(box);
    	getTitleTable().addActor(titleLabel);

    	ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
    	style.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
    	style.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
    	buyButton = new ImageButton(style);
    	buyButton.setBounds(280, 20, 140, 60);

		buyLabel = new Label(GameUtil.localize("other.buy"), GameUtil.getSkinStyleE());
		buyLabel.setBounds(0, 0, 140, 60);
		buyLabel.setAlignment(1);
		buyButton.addActor(buyLabel);
		buyButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				ImageButton button = (ImageButton)actor;
				// The selection is copied to a shared static before purchase, where it can be read
				// while the server request is handled.
				GameUtil.pendingValue = selectedIds;
				if (GameUtil.pendingValue.length() == 0) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.select.no"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.add(messagePanel);	
					return;
				}

				// package33은 영웅 5개, package32는 아이템 6개를 골라야 함
				String[] pr = GameUtil.pendingValue.split(",");
				int count = pr.length;
				// An exact count is required so a partial choice cannot be bought; the select
				// methods stop adding at that count.
				if (packageId.equals("package33") && count != 5) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.select.no"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.add(messagePanel);	
					return;
				}

				if (packageId.equals("package32") && count != 6) {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.select.no"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.add(messagePanel);	
					return;
				}

				MessagePopup popup = GameUtil.getMessageDialog();
				popup.active = true;
				popup.listener = new MessagePopup.ResultListener() {
					@Override
					public void onConfirm(String results) {
					}
					@Override
					public void onCancel(String results) {
						button.setDisabled(true);
						if (parentScreen != null) {
							// Records when the package was bought and disables its shop button so
							// it cannot be bought again.
							parentScreen.purchasedPackages.put(packageId, ""+TimeUtils.millis());
							Button b = (ImageButton)parentScreen.findActor("btn_" + packageId);
							if (b != null)b.setDisabled(true);
						}

						if (PackageShopDialog.this.dialogs != null && PackageShopDialog.this.dialogs.get("heroBookDialog") != null)
							PackageShopDialog.this.dialogs.remove("heroBookDialog");

						if (PackageShopDialog.this.dialogs != null && PackageShopDialog.this.dialogs.get("heroDetailDialog") != null)
							PackageShopDialog.this.dialogs.remove("heroDetailDialog");

						if (packageId.equals("package33"))GameUtil.notifyEnabled = true;
						if (parentScreen != null)parentScreen.closeHeroPopup();
						else hide(null);
					}
				};
				popup.show(getStage(), null);
				// The popup opens first and the purchase request is then sent to the server for
				// this package id.
				GameUtil.serverClient.E(packageId);
			}
		});
        getContentTable().addActor(buyButton);

        addCloseButton(645, -160);
	}	

	/**
	 * Builds the hero board only once and reuses it; the selected-hero grid is cleared on every
	 * call.
	 */
	public void buildHeroBoard() {
		if (heroBoard == null) {
			heroes = SaveManager.getInstance().getHeroTable();
			heroBoard = new Table(); 
			heroBoard.setBounds(50, 90, 600, 400);
			heroBoard.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD"))));

			Table table = new Table();
			ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle();
			Actor pane = new ScrollPane(table, paneStyle);
			pane.setBounds(0, 165, 600, 190);
			heroBoard.addActor(pane);

			JsonValue.JsonIterator i = heroes.iterator();

			int index = 0;
			while (i.hasNext()) { 
				JsonValue r = i.next();

				// Only visible heroes of grade B can be chosen.
				if (r.getBoolean("isShow") && r.getChar("gradeType") == 'B') {
					final String heroId = r.name;
					final char heroType = r.getChar("heroType");
					ImageButton panel = new ImageButton(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("heroPanelB")));
					panel.setName("heroBtn_" + heroId);
					Actor heroIcon = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));

					// Types T and B use a smaller, inset icon; other types fill the 90-pixel
					// panel.
					if (heroType == 'T' || heroType == 'B')
						heroIcon.setBounds(5, 10, 80, 80);
					else 
						heroIcon.setBounds(0, 10, 90, 90);

					panel.addActor(heroIcon);

					table.add(panel).width(90f).height(90f).padRight(5f).padBottom(7f);

					panel.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							SoundManager.getInstance().playClick();
							selectHero(heroId, heroType);
						}
					});

					// Rows break after the 6th and 12th heroes, so six per row.
					if (index == 5 || index == 11)table.row();
					index++;
				}
			}

			Actor lineIcon = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
			lineIcon.setBounds(40, 150, 520, 8);
			heroBoard.addActor(lineIcon);

			heroGrid = new Table();
			heroGrid.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"))));
			heroGrid.setBounds(20, 35, 560, 110);

			heroBoard.addActor(heroGrid);
			getContentTable().addActor(heroBoard);
		}
		heroGrid.clear();
	}
	
	/**
	 * Resets the selection and shows only the board for this package; other package ids change
	 * just the title.
	 */
	public void selectPackage(String packageId, String values) {
		selectedIds = "";
		this.packageId = packageId;
		
		Actor actor = null;
    	if (packageId.equals("package33")) {
    		if (itemBoard != null)itemBoard.setVisible(false);
    		if (packageBoard != null)packageBoard.setVisible(false);
    		
    		buildHeroBoard();
    		actor = heroBoard;
    		actor.setVisible(true);
    		buyButton.setVisible(true);
    	}
    	else if (packageId.equals("package32")) {
    		if (heroBoard != null)heroBoard.setVisible(false);
    		if (packageBoard != null)packageBoard.setVisible(false);
    		
    		buildItemBoard();
    		actor = itemBoard;
    		actor.setVisible(true);
    		buyButton.setVisible(true);
    	}
    	else if (packageId.equals("package31")) {
    		if (itemBoard != null)itemBoard.setVisible(false);
    		if (heroBoard != null)heroBoard.setVisible(false);
    		
    		showPackageHeroes(values);
    		actor = packageBoard;
    		actor.setVisible(true);
    		buyButton.setVisible(false);
    	}
    	
    	titleLabel.setText(GameUtil.localize("shop." + packageId));
	}

	public void buildItemBoard() {
		if (itemBoard == null) {
			itemBoard = new Table(); 
			itemBoard.setBounds(50, 90, 600, 400);
			itemBoard.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD"))));

			// Seven choosable items, four on the first row and three on the second; the same item
			// may be picked more than once.
			final String[] items = {"itemB_L", "itemM_L", "itemS_L", "itemD_L", "itemE_L", "itemP_L", "itemK_L"};
			Table table = new Table();
			table.setBounds(0, 165, 600, 190);
			
			for (int i=0; i<items.length; i++) {
				final String itemId = items[i];

				ImageButton panel = new ImageButton(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion("itemL")));
				panel.setName("itemBtn" + itemId);
				Actor itemIcon = new Image(GameUtil.getAtlas("item").findRegion(itemId));
				itemIcon.setBounds(10, 10, 80, 80);			
				
				panel.addActor(itemIcon);
				
				table.add(panel).width(100f).height(100f).padRight(5f).padBottom(5f);

				panel.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SoundManager.getInstance().playClick();
						selectItem(itemId);
					}
				});
				
				if (i == 3)table.row();
			}
			
			itemBoard.addActor(table);
			
			Actor lineIcon = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
			lineIcon.setBounds(40, 148, 520, 8);
			itemBoard.addActor(lineIcon);
			
			itemGrid = new Table();
			itemGrid.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"))));
			itemGrid.setBounds(20, 35, 560, 110);
			
			itemBoard.addActor(itemGrid);
			
			getContentTable().addActor(itemBoard);
			
		}
		itemGrid.clear();
	}

    /**
     * Rebuilds the list on every call because the heroes come from values, which is split on
     * commas; each id must exist in the relic sheet.
     */
    public void showPackageHeroes(String values) {
    	SoundManager.getInstance().playSoundDirect("orchestra");
		JsonValue relicSheet = QuestManager.getInstance().getRelicSheet();

    	if (packageBoard == null) {
        	packageBoard = new Table();
        	packageBoard.setBounds(50, 90, 600, 400);
        	packageBoard.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD"))));

    		getContentTable().addActor(packageBoard);
    	}
    	else {
    		packageBoard.clear();
    	}
    	
		String[] heroIds = values.split(",");
		Table table = new Table();
		ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle();

		Actor pane = new ScrollPane(table, paneStyle);
		pane.setBounds(0, 25, 600, 350);
		packageBoard.addActor(pane);

    	for (int i=0; i<heroIds.length; i++) {
			String charId = heroIds[i];
			String charGrade = relicSheet.get(charId).getString("grade");

			final Table charCard = new Table();
			charCard.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion(
					"heroPanel_A"))));

			Actor charImg = new Image(GameUtil.getAtlas("treasure").findRegion(charId));
			charImg.setBounds(15, 15, 80, 80);

			final Label grade = new Label(charGrade, GameUtil.getSkinStyleH());
			grade.setColor(QuestManager.getInstance().gradeRank(charGrade));
			grade.setBounds(15, 5, 80, 20);
			grade.setAlignment(1);
			
			charCard.addActor(charImg);
			charCard.addActor(grade);

			// Every fifth card ends its row.
			if ((i+1)%5 == 0)table.add(charCard).width(110).height(110).padBottom(5).row();
			else table.add(charCard).width(110).height(110).padRight(5).padBottom(5);
		}
    	
    }	
	
	public void selectHero(final String heroId, final char heroType) {
		if (selectedIds.length() > 0) {
			String[] pr = selectedIds.split(",");
			// Four ids already chosen means this is the fifth, so a sixth is refused.
			if (pr.length > 4) {
				MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
				messagePanel.show(GameUtil.getBundle().get("error.select"));
				getStage().addActor(messagePanel);
				GameUtil.uiStage.add(messagePanel);	
				return;				
			}
			selectedIds += "," +heroId;
		}
		else selectedIds = heroId;

		Table table = new Table();
		Actor stone = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));
		if (heroType == 'T' || heroType == 'B')
			stone.setBounds(5, 5, 80, 80);
		else 
			stone.setBounds(0, 5, 90, 90);

		table.addActor(stone);
		
		// The price text is always 120, whichever hero is chosen.
		Label price = new Label("120", GameUtil.getSkinStyleB());
		price.setAlignment(1);			
		price.setBounds(0, 5, 90, 20);
		table.addActor(price);
		
		heroGrid.add(table).width(90f).height(90f);
	}

	public void selectItem(final String itemId) {
		if (selectedIds.length() > 0) {
			String[] pr = selectedIds.split(",");
			// Six items is the most allowed, matching the package32 count.
			if (pr.length > 5) {
				MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
				messagePanel.show(GameUtil.getBundle().get("error.select"));
				getStage().addActor(messagePanel);
				GameUtil.uiStage.add(messagePanel);	
				return;				
			}
			selectedIds += "," +itemId;
		}
		else selectedIds = itemId;

		Image stone = new Image(GameUtil.getAtlas("item").findRegion(itemId));
		itemGrid.add(stone).width(60f).height(60f).padRight(15f);
	}

}
