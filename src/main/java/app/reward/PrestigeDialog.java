package app.reward;

import java.util.Locale;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import app.db.ResultSet;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.game.CipherUtil;
import app.game.GameUtil;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PrestigeDialog extends ChatWindowBase {
	Image item1Icon = null;
	Image item2Icon = null;
	Image item3Icon = null;
	Label item1Count = null;
	Label item2Count = null;
	Label item3Count = null;
	Label goldCostLabel = null;
	Label skillPointLabel = null;
	ImageButton confirmButton = null;
	JsonValue prestigeRow = null;
	ImageButton parentGroup = null;
	char grade = 'A';
	private String heroId = "";
	private int newPrestige = 0;
	private int level = 0;
	private long goldCost = 0;
	private int requiredCount = 0;
	private boolean canEvolve = true;
	String itemId1 = "";
	String itemId2 = "";
	String itemId3 = "";
	private ObjectMap<String, ChatWindowBase> closeListener;
	HeroDialog owner = null;
	Label maxLevelLabel = null;
	Label nextMaxLevelLabel = null;

	public PrestigeDialog(String theme, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> closeListener, HeroDialog owner) {
		super(theme, config);
		this.closeListener = closeListener;
		this.owner = owner;
		addCloseButton(450, -48);

		setModal(true);
		setMovable(false);
		setResizable(false);

		Label text = new Label(GameUtil.localize("other.prestige"), GameUtil.getSkinStyleE());
		text.setBounds(175, 450 + 88, 150, 20);

		text.setAlignment(1);

		addActor(text);

		Table maxLevelTable = new Table();
		maxLevelTable.setBackground(GameUtil.getBlackOverlay());
		maxLevelTable.setBounds(50, 450, 400, 50);

		maxLevelLabel = new Label("", GameUtil.getSkinStyleB());
		maxLevelLabel.setAlignment(1);

		Image arrow = new Image(GameUtil.getAtlas("icon").findRegion("arrow"));

		nextMaxLevelLabel = new Label("", GameUtil.getSkinStyleB());
		nextMaxLevelLabel.setAlignment(1);

		maxLevelTable.add(maxLevelLabel).width(170);
		maxLevelTable.add(arrow);
		maxLevelTable.add(nextMaxLevelLabel).width(170);

		getContentTable().addActor(maxLevelTable);

		Image board = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
		board.setBounds(50 + 100, 330 + 60, 200, 45);

		getContentTable().addActor(board);

		Label prestigeLabel = new Label(GameUtil.localize("other.prestigeItem"), GameUtil.getSkinStyleE());
		prestigeLabel.setBounds(50 + 100, 330+60, 200, 45);
		prestigeLabel.setAlignment(1);

		getContentTable().addActor(prestigeLabel);

        Table governmentBuffDescTable = new Table();
        governmentBuffDescTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board1"))));
        governmentBuffDescTable.setBounds(50, 240, 400, 140);
        governmentBuffDescTable.padTop(45);
        
        Image coinIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        Image multiplyImage = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));        
        goldCostLabel = new Label("", GameUtil.getSkinStyleB());
        
        coinIcon.setPosition(105, 75);
        multiplyImage.setBounds(140, 78.5f, 20, 20);
        goldCostLabel.setBounds(165, 75, 150, 30);
        
        governmentBuffDescTable.addActor(coinIcon);
        governmentBuffDescTable.addActor(multiplyImage);
        governmentBuffDescTable.addActor(goldCostLabel);
        
        item1Icon = new Image();
    	item1Icon.setName("item1");
    	item2Icon = new Image();
    	item2Icon.setName("item2");
    	item3Icon = new Image();
    	item3Icon.setName("item3");
    
    	Image sep1 = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));
    	Image sep2 = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));
    	Image sep3 = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));
    	item1Count = new Label("", GameUtil.getSkinStyleB());
    	item2Count = new Label("", GameUtil.getSkinStyleB());
    	item3Count = new Label("", GameUtil.getSkinStyleB());
    	item1Count.setAlignment(1);
    	item2Count.setAlignment(1);
    	item3Count.setAlignment(1);

    	governmentBuffDescTable.add(item1Icon).width(40).height(40).padRight(3);
    	governmentBuffDescTable.add(sep1).width(20).height(20).padRight(3);
    	governmentBuffDescTable.add(item1Count).width(40).height(20).padRight(15);
    	governmentBuffDescTable.add(item2Icon).width(40).height(40).padRight(3);
    	governmentBuffDescTable.add(sep2).width(20).height(20).padRight(3);
    	governmentBuffDescTable.add(item2Count).width(40).height(20).padRight(15);
    	governmentBuffDescTable.add(item3Icon).width(40).height(40).padRight(3);
    	governmentBuffDescTable.add(sep3).width(20).height(20).padRight(3);
    	governmentBuffDescTable.add(item3Count).width(40).height(20);

        getContentTable().addActor(governmentBuffDescTable);
        
        Image rewardBoard = new Image(GameUtil.getAtlas("gui").findRegion("COIN_UI_board"));
		rewardBoard.setBounds(160, 190, 180, 40);
		Label rewardLabel = new Label(GameUtil.localize("other.prestigeReward"), GameUtil.getSkinStyleE());
		rewardLabel.setBounds(160, 190, 180, 40);
		rewardLabel.setAlignment(1);

		getContentTable().addActor(rewardBoard);
		getContentTable().addActor(rewardLabel);
		        
        Table skillPointTable = new Table();
        skillPointTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_1_empty"))));
        skillPointTable.setBounds(170, 100, 160, 80);
        
        Label skillLabel = new Label(GameUtil.localize("other.skillPoint"), GameUtil.getSkinStyleF());
        skillLabel.setBounds(0, 50, 160, 15);
        skillLabel.setAlignment(1);
        skillPointTable.addActor(skillLabel);
        
        Image skillImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_skill"));
        skillImage.setPosition(20, 10);
        skillPointTable.addActor(skillImage);
        
        skillPointLabel = new Label("", GameUtil.getSkinStyleB());
        skillPointLabel.setBounds(0, 10, 160, 25);
        skillPointLabel.setAlignment(1);
        skillPointTable.addActor(skillPointLabel);

        getContentTable().addActor(skillPointTable);
        
        ImageButton.ImageButtonStyle s2 = new ImageButton.ImageButtonStyle();
		s2.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		s2.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		s2.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));

		confirmButton = new ImageButton(s2);
		confirmButton.setBounds(180, 20, 140, 70);
		Label confirm = new Label(GameUtil.localize("other.prestige"), GameUtil.getSkinStyleE());
		confirm.setBounds(0, 0, 140, 70);
		confirm.setAlignment(1);

		confirmButton.addActor(confirm);

		getContentTable().addActor(confirmButton);
		
		confirmButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// canEvolve is set by the last setHero call; the click does not recheck gold or
				// item counts, it relies on that earlier check.
				if (canEvolve) {
					try {
						int newCount = 0;
						StringBuffer evolveSql = new StringBuffer();
						String id1 = CipherUtil.getInstance().encrypt(itemId1);
						String id2 = CipherUtil.getInstance().encrypt(itemId2);
						String id3 = CipherUtil.getInstance().encrypt(itemId3);
						
						String condition = "id in('" + id1 + "','" + id2 + "','" + id3 + "')";
						ResultSet GEMS = SaveManager.getInstance().query("treasureItem", "id,cnt", condition);
						// Consume the required amount of each item, never going below zero.
						while (GEMS.next()) {
							String id = GEMS.getString("id");
							// Every matched item is reduced by the same requiredCount and clamped
							// at zero, so counts never go negative even if stock changed after
							// setHero.
							int cnt = Integer.parseInt(CipherUtil.getInstance().decrypt(GEMS.getString("cnt"))) - requiredCount;
							newCount = cnt > 0 ? cnt : 0;
							evolveSql.append("update treasureItem set cnt='").append(CipherUtil.getInstance().encrypt(Integer.toString(newCount))).append("'");
							evolveSql.append(" where id='").append(id).append("';");
						}
						
						// The item updates and the prestige update run in one batch string, each
						// statement ending in ';' before the next is appended.
						evolveSql.append("update hero set prestige ='").append(CipherUtil.getInstance().encrypt(Integer.toString(newPrestige))).append("'");
						// The hero row id is looked up through textCache by heroId, not taken from
						// heroId directly.
						evolveSql.append(" where id = '").append(GameUtil.textCache.get(heroId)).append("'");
						SaveManager.getInstance().execBatchSql(evolveSql.toString());
						// The first argument is false here as in getGoldText(false), so the cost
						// is applied to the same gold balance that was checked in setHero.
						SaveManager.getInstance().addGold(false, goldCost);

						StatusLabels.getInstance().refreshGold();
						// The treasure dialog is closed before the hero list is refreshed, so the
						// list labels below update behind the closed dialog.
						if (closeListener != null) closeListener.remove("treasureDialog");
						if (parentGroup != null) {
			            	// Labels are found by name with the heroId suffix; any one that is
			            	// missing is skipped instead of failing the whole refresh.
			            	Label e = (Label) parentGroup.findActor("levelUpTxt_" + heroId);
			            	if (e != null) {
			            		e.setText(GameUtil.getBundle().get("other.levelup"));
			            		e.setY(65);
			            	}
			            	e = (Label) parentGroup.findActor("levelUpGoldTxt_" + heroId);
			            	if (e != null) {
			            		// The level table is keyed by the max level at the old index
			            		// level, not by newPrestige, and the gold shown is that row's gold
			            		// column.
			            		JsonValue heroLevel = SaveManager.getInstance().getHeroLevelTable().get(GameUtil.cooldownSteps[level]);
			            		if (heroLevel != null) {
			            			int gold = heroLevel.getInt("gold");
			            			e.setText(String.format(Locale.KOREA, "%,d", gold));
			            		}
			            	}
			            	Image img = (Image) parentGroup.findActor("levelUpImg_" + heroId);
			            	if (img != null) img.setVisible(true);
		                }
						if(owner!=null){
							owner.showHeroInfo(heroId);
						}
						// V1(null) runs only after a fully successful prestige; on an exception
						// the dialog stays open and the error is only printed.
						hide(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
				
		// The prestige table is loaded once when the dialog is built, and setHero depends on it
		// already being set.
		this.prestigeRow = SaveManager.getInstance().getOptionData().get("evolveTbl").get("prestige");
	}

	public void setHero(String heroId, int level, char grade, ImageButton callbackActor) {
		this.heroId = heroId;
		this.level = level;
		
		parentGroup = callbackActor;
		// Icons and item ids are rebuilt only when the grade changes. The initial grade is 'A', so
		// a first hero of grade 'A' keeps the empty ids and blank icons until a different grade is
		// set.
		if (this.grade != grade) {
			// The first two treasure items depend on the hero's grade.
			itemId1 = "I05";
	    	itemId2 = "I06";
	    	itemId3 = "I07";
	    	if (grade == 'H') {
	    		itemId1 = "I05";
		    	itemId2 = "I06";
	    	} else if (grade == 'T' || grade == 'B') {
	    		itemId1 = "I01";
		    	itemId2 = "I02";
	    	} else if (grade == 'P') {
	    		itemId1 = "I03";
		    	itemId2 = "I04";
	    	}

	    	item1Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(itemId1))));
	    	item2Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(itemId2))));
	    	item3Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(itemId3))));
	    	this.grade = grade;
		}
		
		// The next index is clamped to the last slot of cooldownSteps, so at the final step the
		// current and next max levels read the same and newPrestige stays at that last index.
		int newLevelIndex = this.level + 1;
		int[] cooldown = GameUtil.cooldownSteps;
		if (newLevelIndex >= cooldown.length - 1) newLevelIndex = cooldown.length - 1;

		// The prestige value written to the hero is the cooldownSteps index, not the max level
		// itself; that same index also keys the prestige row looked up below.
		newPrestige = newLevelIndex;

		maxLevelLabel.setText("MAX Lv " + cooldown[this.level]);
		nextMaxLevelLabel.setText("MAX Lv " + cooldown[newLevelIndex]);

		// prestigeRow is keyed by the prestige index as a string; a missing key would make the
		// getLong call below fail, so every reachable index needs a row.
		JsonValue prestieLevel = prestigeRow.get(Integer.toString(newPrestige));
		String column = "tCnt";
		// Grade 'H' reads its item count from hCnt, every other grade from tCnt; all three items
		// require that same count.
		if (grade == 'H') column = "hCnt";
		goldCost = prestieLevel.getLong("gold");
		requiredCount = prestieLevel.getInt(column);
		item1Count.setText(requiredCount + "");
		item2Count.setText(requiredCount + "");
		item3Count.setText(requiredCount + "");
		goldCostLabel.setText(String.format(Locale.KOREA, "%,d", goldCost));
		skillPointLabel.setText("+ " + prestieLevel.getString("point"));

		// canEvolve is reset on every call and then cleared by any failed check, so it reflects
		// only the hero most recently shown.
		canEvolve = true;
		// getGoldText is parsed as a plain long, so it must return an unformatted number; a
		// formatted string would throw here, outside the try block.
		long coinAmt = Long.parseLong(SaveManager.getInstance().getGoldText(false));
		if (coinAmt >= goldCost) goldCostLabel.setColor(Color.OLIVE);
		else {
			goldCostLabel.setColor(Color.WHITE);
			canEvolve = false;
		}
		
		try {
			// Ids are stored encrypted, so the plain ids are encrypted before building the IN
			// clause and compared in encrypted form below.
			String id1 = CipherUtil.getInstance().encrypt(itemId1);
			String id2 = CipherUtil.getInstance().encrypt(itemId2);
			String id3 = CipherUtil.getInstance().encrypt(itemId3);
			
			String condition = "id in('" + id1 + "','" + id2 + "','" + id3 + "')";
			ResultSet GEMS = SaveManager.getInstance().query("treasureItem", "id,cnt", condition);
			// An item with no row at all is never checked here, so a missing item leaves canEvolve
			// untouched and its label keeps its earlier colour.
			while (GEMS.next()) {
				String id = GEMS.getString("id");
				int cnt = Integer.parseInt(CipherUtil.getInstance().decrypt(GEMS.getString("cnt")));
				if (id.equals(id1)) {
					if (cnt >= requiredCount) item1Count.setColor(Color.OLIVE);
					else {
						item1Count.setColor(Color.WHITE);
						canEvolve = false;
					}
				} else if (id.equals(id2)) {
					if (cnt >= requiredCount) item2Count.setColor(Color.OLIVE);
					else {
						item2Count.setColor(Color.WHITE);
						canEvolve = false;
					}
				} else if (id.equals(id3)) {
					if (cnt >= requiredCount) item3Count.setColor(Color.OLIVE);
					else {
						item3Count.setColor(Color.WHITE);
						canEvolve = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			canEvolve = false;
		}
		// R1(true) disables the button, leaving only the canEvolve check in the listener to guard
		// the click.
		if (canEvolve) confirmButton.setDisabled(false);
		else confirmButton.setDisabled(true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
