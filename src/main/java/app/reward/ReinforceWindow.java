package app.reward;

import java.util.LinkedHashMap;
import java.util.Locale;

import game.ui.ItemSlot;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Upgrade window for one item. Each attempt is charged before the roll. The hammer animation in
 * u() runs while busy is set, then finishAttempt() refreshes the window or reopens the buttons.
 */
public class ReinforceWindow extends ChatWindowBase {

    // Tables below are indexed by [orderSeq][current level]
    private static final Integer[][] SUCCESS_RATES = {
    	
        {100,100,100,100, 100,100,100,100, 100,100},
        {90,90,90,80, 80,80,70,70, 70,60},
        {80,80,80,70, 70,70,60,60, 60,50},
        {70,70,60,60, 50,50,40,40, 30,30},
        {60,60,50,50, 40,40,30,30, 20,20}
    };
 
    /**
     * Gold charged for one attempt from the current level, same [orderSeq][level] layout. Row 3
     * costs 60,000 at levels 0 and 1 and 140,000 at levels 8 and 9.
     */
    private static final Integer[][] GOLD_COSTS = {
 
    		  {   2_000,   2_000,   2_000,   2_000,
    		      3_000,   3_000,   3_000,  3_000,
    		      4_000,   4_000 },
    	 
    		    {   6_000,   6_000,   6_000,   6_000,
    		      8_000,   8_000,   8_000,   8_000,  
    		      10_000,   10_000 },
    	 
    		    {   15_000,   15_000,   15_000,   15_000,
    		      25_000,   25_000,   25_000,   25_000, 
    		      35_000,   35_000 },
    	 
    		    {   60_000,   60_000,   80_000,   80_000,
    		      100_000,  100_000,   120_000,   120_000, 
    		      140_000,  140_000 },
    	 
    		    {   300_000,   300_000,   350_000,   350_000,
    		      400_000,   400_000,  450_000,  450_000,
    		      500_000,   500_000 }  ,
    };

    /**
     * Stone charged for one attempt from the current level, same layout as GOLD_COSTS. All three
     * tables need the same shape, because one orderSeq and level index every one of them.
     */
    private static final Integer[][] STONE_COSTS = {
    	 
	    { 20,20,20,20,  25,25,25,25,  30,30 },
	    { 40,40,40,40,  45,45,45,45,  50,50 },
	    { 60,60,60,60,  70,70,70,70,  80,80 },
	    { 100,100,120,120,  140,140,160,160,  180,180 },
	    { 180,180,200,200,  220,220,240,240,  260,260 },
	 
	};	

    /**
     * Set while the animation plays. Every button handler returns at once while it is true, so a
     * second attempt cannot start before finishAttempt() has run.
     */
    public boolean busy = false;
	Table panel = null;
	Label[] bulkResultLabels = null;
	Label bulkGoldLabel = null;
	Label bulkStoneLabel = null;
   
    /**
     * True when the last run was the ten-try batch. It decides whether u() shows the summary panel
     * or the single result label, and which branch finishAttempt() takes.
     */
    private boolean bulkMode = false;
    private int goldNeeded = 0;
    private int stoneNeeded = 0;
    private int successPercent = 0;
    float anvilX = 0, anvilY = 0;
    float swingOffset = 0;
    int hitCount = 0;
    boolean swingBack = false;
    float shakeTimer = 0;
    float effectTimer = 0;
    private boolean lastSucceeded = false;
    /**
     * Outcome of each batch try, keyed by try index 0 to 9. It keeps insertion order and is
     * cleared at the start of every batch.
     */
    private LinkedHashMap<Integer, Boolean> bulkResults = new LinkedHashMap<>();
    ItemSlot item;
    JsonValue levelData;
    ItemDetailPanel owner;
    Image itemIcon;
    Image itemFrame;
    Label goldCostLabel;
    Label stoneCostLabel;
    Label successRateLabel;
    Label levelFromLabel;
    Label levelToLabel;
    Label powerFromLabel;  
    Label powerToLabel;
    TextButton upgradeButton;
    TextButton upgrade10Button;
	private Image hammerIcon;
	private TextureRegion anvilImage;
    public Animation<TextureRegion> hammerAnimation;
    Label resultLabel;

    public ReinforceWindow(String name, Window.WindowStyle style, ItemDetailPanel parent) {
        super(name, style);
        owner = parent;
        Table table = new Table();

        itemIcon = new Image();
        itemIcon.setName("");
        itemIcon.setBounds(30, 20, 100,100);
        table.addActor(itemIcon);
        
        itemFrame = new Image();
        itemFrame.setName("");
        itemFrame.setBounds(40, 30, 80, 80);
        table.addActor(itemFrame);

        Image goldPlus = new Image(GameUtil.getAtlas("icon").findRegion("PLUS_BTN_beige"));
        goldPlus.setPosition(150, 45);
        table.addActor(goldPlus);

        Image goldFrame = new Image(GameUtil.getAtlas("gui").findRegion("ICON_square_blue_colored_bg"));
        goldFrame.setBounds(210, 20, 100, 100);
        table.addActor(goldFrame);

        Image goldIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        goldIcon.setPosition(245, 78);
        table.addActor(goldIcon);

        goldCostLabel = new Label("", GameUtil.getNumberStyle());
        goldCostLabel.setBounds(210, 35, 100, 20);
        goldCostLabel.setAlignment(1);
        table.addActor(goldCostLabel);
            
        Image stonePlus = new Image(GameUtil.getAtlas("icon").findRegion("PLUS_BTN_beige"));
        stonePlus.setPosition(330, 45);
        table.addActor(stonePlus);

        Image stoneFrame = new Image(GameUtil.getAtlas("gui").findRegion("ICON_square_blue_colored_bg"));
        stoneFrame.setBounds(390, 20, 100, 100);
        table.addActor(stoneFrame);
        
        Image stone = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
        stone.setPosition(425, 78);
        table.addActor(stone);

        stoneCostLabel = new Label("", GameUtil.getNumberStyle());
        stoneCostLabel.setBounds(390, 35, 100, 20);
        stoneCostLabel.setAlignment(1);
        table.addActor(stoneCostLabel);


        	
        getContentTable().add(table).width(520).height(140).bottom() ;
  
        getContentTable().row();
        
        successRateLabel = new Label("", GameUtil.getInfoStyle());
        successRateLabel.setWidth(520);
        successRateLabel.setAlignment(1);
        getContentTable().add(successRateLabel).width(520).height(20).bottom();
  
        getContentTable().row();
        
        Table table2 = new Table();
        
        table2.add(new Label(GameUtil.getBundle().get("other.reinforceLevel"), GameUtil.getTitleStyle()))
              .width(100);

        levelFromLabel = new Label("", GameUtil.getValueStyle());
        levelFromLabel.setAlignment(1);
        levelFromLabel.setWidth(100);
        levelFromLabel.setColor(GameUtil.createGrayColor());

        levelToLabel = new Label("", GameUtil.getValueStyle());
        levelToLabel.setAlignment(1);
        levelToLabel.setWidth(100);
        Image arrowS = new Image(GameUtil.getAtlas("icon").findRegion("arrowS"));

        table2.add(levelFromLabel).width(120).bottom().padRight(20).padBottom(5);
        table2.add(arrowS).padRight(20).padBottom(5);
        table2.add(levelToLabel).width(120).bottom().padBottom(5);
  
        table2.row();

        table2.add(new Label(GameUtil.getBundle().get("label.attack"), GameUtil.getTitleStyle()))
              .width(100);

        powerFromLabel = new Label("", GameUtil.getValueStyle());
        powerFromLabel.setAlignment(1);
        powerFromLabel.setWidth(100);
        powerFromLabel.setColor(GameUtil.createGrayColor());
        powerToLabel = new Label("", GameUtil.getValueStyle());
        powerToLabel.setAlignment(1);
        powerToLabel.setWidth(100);
          Image arrow2 = new Image(GameUtil.getAtlas("icon").findRegion("arrowS"));
          table2.add(powerFromLabel).width(120).bottom().padRight(20);
          table2.add(arrow2).padRight(20);
          table2.add(powerToLabel).width(120).bottom();
          getContentTable().add(table2).width(520).height(100).bottom();
          getContentTable().row().padBottom(20);
          
          
  	    // One button style is shared by the cancel, +1 and +10 buttons.
  	    TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
	    textButtonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
	    textButtonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
	    textButtonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
        textButtonStyle.font = Assets.font;      

        TextButton cancelButton = new TextButton(GameUtil.localize("other.cancel"), textButtonStyle);
        cancelButton.getLabel().setAlignment(1);
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            	// Closing is blocked while an attempt is animating, so the window cannot hide
            	// before finishAttempt() refreshes the owner.
            	if(busy) return;
                SoundManager.getInstance().playUiClick();
                hide(null);
            }
        });

        Image actualIcon1 = new Image(GameUtil.getAtlas("icon").findRegion("icon_item"));
        actualIcon1.setBounds( 20,10, 29,40);

        upgradeButton = new TextButton( "   +1",textButtonStyle);
        upgradeButton.getLabel().setAlignment(1);
        upgradeButton.addActor(actualIcon1);
        upgradeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            	if(busy) return;
            	// Balances are stored as strings, so they are parsed to long. A non-numeric value
            	// throws here, outside the try block.
            	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
            	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
            	// goldNeeded and stoneNeeded are the cached costs for the displayed level. The
            	// amounts actually charged are read again from the tables for the decrypted level.
            	if (gold >= goldNeeded && stone >= stoneNeeded) {
            		try {
                    	int maxLevel = levelData.getInt("maxLevel");
                        int level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.level));
                        // Returns without charging anything and without setting busy.
                        if(level >= maxLevel)  return; 
                        int goldNeeded1 = GOLD_COSTS[levelData.getInt("orderSeq")][level];
                        int stoneNeeded1 = STONE_COSTS[levelData.getInt("orderSeq")][level];
                        // Cost is deducted whether the roll fails or succeeds.
                        SaveManager.getInstance().useGold(false, goldNeeded1);
                        SaveManager.getInstance().useStone(false, stoneNeeded1);
                        StatusLabels.getInstance().refreshGold();
                        StatusLabels.getInstance().refreshStone();   
                        // successPercent is the rate cached in setItem for the displayed level,
                        // scaled to tenths. 70% becomes 7.0.
                        if (!GameUtil.rollOutOfTen((float)successPercent/10)) {
                        	resultLabel.setText("FAIL");
                        	resultLabel.setColor(Color.GRAY);
                        	lastSucceeded = false;
                        } else {
                        	resultLabel.setText("SUCCESS");
                        	resultLabel.setColor(Color.YELLOW);                        	
                        	lastSucceeded = true;
                        	// level + 1 - 1 equals level, so this caches the cost that was just
                        	// paid. setItem recomputes it after the animation when the attempt
                        	// succeeds.
                        	goldNeeded = GOLD_COSTS[levelData.getInt("orderSeq")][level + 1 - 1];
                        	stoneNeeded = STONE_COSTS[levelData.getInt("orderSeq")][level + 1 - 1];
                        	goldCostLabel.setText( String.format(Locale.KOREA,"%,d", goldNeeded ));
                        	stoneCostLabel.setText( String.format(Locale.KOREA,"%,d", stoneNeeded ));
                        	level++;
                            // Power is recomputed from the new level, encrypted before saving, and
                            // written to the item row and to the in-memory slot together, so the
                            // two stay in agreement.
                            int updatePower = SaveManager.getInstance().calcPower(item.code, level, item.option);
                    		String enLevel = CipherUtil.getInstance().encrypt(Integer.toString(level));
        					StringBuffer sb = new StringBuffer();
        					sb.append("update item set ").append("level='").append(enLevel).append("'");
        					sb.append(",powerTot='").append(updatePower).append("'");
        					sb.append(" where id = '").append(item.id).append("' ");
        					SaveManager.getInstance().execSql(sb.toString());
                    		item.level = enLevel;
                    		item.power = updatePower;                        	
                        }
                        // Clears bulk mode so u() and finishAttempt() treat this as a single
                        // attempt.
                        bulkMode = false;
                        
                        // The animation state is reset here. u() takes over and clears busy after
                        // the result has been shown.
                        busy = true;
            			swingOffset = 0;
            			hitCount = 0;
            			shakeTimer = 0;
            			effectTimer = 0;
            			swingBack = false;   
            			
            			// Counts one attempt toward quest 'E', whether the roll succeeded or
            			// failed.
            			QuestManager.getInstance().addQuestProgress('E', 1L);
            			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	} 

            }
        });
        
        Image actualIcon10 = new Image(GameUtil.getAtlas("icon").findRegion("icon_item"));
        actualIcon10.setBounds( 20,10, 29,40);    
        
        upgrade10Button = new TextButton( "    +10",textButtonStyle);
        upgrade10Button.addActor(actualIcon10);
        upgrade10Button.getLabel().setAlignment(1);
        upgrade10Button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            	if(busy) return;
            	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
            	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));            	
            	// This only checks against the cached single-step cost. The loop below then checks
            	// each step against a running balance.
            	if (gold >= goldNeeded && stone >= stoneNeeded) {          
            		try {
            			int maxLevel = levelData.getInt("maxLevel");
            			int level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.level));     
            			if(level >= maxLevel)  return;
            			// Clears the two summary lines from the previous batch.
            			for(int i=0; i < 2; i++) {
            				bulkResultLabels[i].setText("");
            			}
            			if(bulkResults.size() > 0) {
            				bulkResults.clear();
            			}
            			int totalCost = 0;
            			int totalStone = 0;
            			
            			int tryCount = 0;
                		int currLevel = level;

                		// Up to ten tries, each costed and rolled at the level reached so far. The
                		// batch stops early at maxLevel or when the local balance can no longer
                		// pay the next step.
                		for (int i = 0; i < 10; i++) {
                			if (currLevel >= maxLevel) {
                				// Reaching the cap disables both buttons right away. setItem keeps
                				// them disabled afterwards.
                				upgradeButton.setDisabled(true);
                				upgrade10Button.setDisabled(true);
                				break;
                			}
                			int goldNeeded1 = GOLD_COSTS[levelData.getInt("orderSeq")][currLevel];
                			int stoneNeeded1 = STONE_COSTS[levelData.getInt("orderSeq")][currLevel];
                			if (gold < goldNeeded1 || stone < stoneNeeded1) break;
                			// Only local copies of the balances are reduced here. The saved
                			// balances are charged once, after the loop.
                			gold -= goldNeeded1;
                			stone -= stoneNeeded1;
                			totalCost += goldNeeded1;
                			totalStone += stoneNeeded1;

                			// SUCCESS_RATES 60 becomes a roll value of 6.0, the same scale as the
                			// single attempt.
                			float roll = SUCCESS_RATES[levelData.getInt("orderSeq")][currLevel] / 10f;

                			boolean success = GameUtil.rollOutOfTen(roll);
                			if (success) {
                				currLevel++;
                			}
                			bulkResults.put(i, success);
                			tryCount++;
                		}
                		
                    	// The summary panel shows the total spent across all tries taken.
                    	bulkGoldLabel.setText( String.format(Locale.KOREA,"%,d", totalCost));
                    	
                    	bulkStoneLabel.setText( String.format(Locale.KOREA,"%,d", totalStone));
                    	
                        SaveManager.getInstance().useGold(false, totalCost);
                        SaveManager.getInstance().useStone(false, totalStone);
                        StatusLabels.getInstance().refreshGold();
                        StatusLabels.getInstance().refreshStone();         
                        
                        // Quest progress counts every try, failed ones included.
                        QuestManager.getInstance().addQuestProgress('E', tryCount);

                        // ---------------------ㅡㅡㅡㅡㅡ 최종 강화 레벨 반영
                        if (currLevel > level) {
                        	// The loop never increments past maxLevel, so this clamp only keeps
                        	// the saved value within range.
                        	if(currLevel >= maxLevel) {
                        		currLevel = maxLevel;
                        	}
                            int updatePower = SaveManager.getInstance().calcPower(item.code, currLevel, item.option);
                            String enLevel = CipherUtil.getInstance().encrypt(Integer.toString(currLevel));
        					StringBuffer sb = new StringBuffer();
        					sb.append("update item set ").append("level='").append(enLevel).append("'");
        					sb.append(",powerTot='").append(updatePower).append("'");
        					sb.append(" where id = '").append(item.id).append("' ");
        					SaveManager.getInstance().execSql(sb.toString());
                    		item.level = enLevel;
                    		item.power = updatePower;
                    		
                        	if(currLevel >= maxLevel) {
                        		// At the cap there is no next column, so the last step's cost is
                        		// cached instead. setItem then disables the buttons anyway.
                        		goldNeeded = GOLD_COSTS[levelData.getInt("orderSeq")][currLevel - 1];
                        		stoneNeeded = STONE_COSTS[levelData.getInt("orderSeq")][currLevel - 1];
                        	}  else {
                        		goldNeeded = GOLD_COSTS[levelData.getInt("orderSeq")][currLevel];
                        		stoneNeeded = STONE_COSTS[levelData.getInt("orderSeq")][currLevel];
                        	}
                        }
            			
            			// The batch path shows the summary panel and plays one animation for all
            			// tries.
            			bulkMode = true;
            			
                        busy = true;
            			swingOffset = 0;
            			hitCount = 0;
            			shakeTimer = 0;
            			effectTimer = 0;
            			swingBack = false;   
            			
            			int success = 0;
            			int fail = 0;
            			
            			// Counts the tries taken. tryCount is the sum of these two counts.
            			for (Boolean r : bulkResults.values()) {
            			    if (r) success++; else fail++;
            			}

            			bulkResultLabels[0].setText("+" + success + " SUCCESS");
            			bulkResultLabels[0].setColor(Color.YELLOW);

            			bulkResultLabels[1].setText("+" + fail + " FAIL");
            			bulkResultLabels[1].setColor(Color.GRAY);
            			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}

            	} 
            }
        });
        
  	    Table table3 = new Table();  	    
  	    table3.add(upgrade10Button).width(110).height(55).padRight(5);
  	    table3.add(upgradeButton).width(110).height(55);
  	    table3.row(); 
  	    // Cancel spans both columns under the two upgrade buttons.
  	    table3.add(cancelButton).width(225).height(55).colspan(2);
  	    getContentTable().add(table3).height(90).bottom();
        
	    hammerIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_item"));
	    anvilImage = new TextureRegion(GameUtil.getAtlas("icon").findRegion("anvil"));
	    hammerIcon.setOrigin(16);
	    TextureRegion[] frames = new TextureRegion[6];
        TextureAtlas atlas = Assets.assetManager.get("image/effect/other/blacksmith.atlas", TextureAtlas.class);
        for (int i = 0; i < 6; i++) {
            frames[i] = atlas.findRegion("ef_19", i);
        }
        // Six atlas frames at 25 per second, about 0.24 s of spark effect after the hammer
        // strikes.
        hammerAnimation = new Animation<>(1f / 25f, frames);
	    
  	    resultLabel = new Label("", GameUtil.getResultStyle()); 
  	    resultLabel.setAlignment(1);
  	    resultLabel.setWidth(300);
  	    
  	    panel = new Table();
  	    panel.setBackground(new TextureRegionDrawable( new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood"))));
    	panel.setBounds(0, 0, 300, 220);
    	
        Image image = new Image(GameUtil.getAtlas("gui").findRegion("BUTTON_tab"));
        image.setBounds(panel.getWidth()/2f -100, 190, 200, 55);
        Label labelAlert = new Label(GameUtil.localize("other.reinforceInfo"), GameUtil.getTitleStyle());
        labelAlert.setBounds(panel.getWidth()/2f -100, 190, 200, 55);
        labelAlert.setAlignment(1);
        panel.addActor(image);
        panel.addActor(labelAlert);
        bulkResultLabels = new Label[2];

        // Row 0 shows the success count and row 1 the failure count, filled in by the +10 handler.
        for(int i=0; i < 2; i++) {
        	bulkResultLabels[i] = new Label("", GameUtil.getValueStyle());
        	panel.add(bulkResultLabels[i]).left().padLeft(20).padBottom(7).row();
        }
        

        Table bulkInfoTable = new Table();
        bulkInfoTable.setBounds(0, 25, panel.getWidth(), 40);

        Image goldIconImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        Image stoneIconImg = new Image(GameUtil.getAtlas("icon").findRegion("stone"));

        bulkGoldLabel = new Label("", GameUtil.getNumberStyle());
        bulkStoneLabel = new Label("", GameUtil.getNumberStyle());

        
        bulkInfoTable.add(goldIconImg).padLeft(15).padRight(5);
        bulkInfoTable.add(bulkGoldLabel).width(85).padRight(10);
        bulkInfoTable.add(stoneIconImg).padRight(5);
        bulkInfoTable.add(bulkStoneLabel).width(85);

        panel.addActor(bulkInfoTable);
    
    }
    
    /**
     * Hiding this window also shows the owner panel again, but only when the owner is still
     * attached.
     */
    @Override
    public void hide(Action action) {
    	super.hide(action);
    	if(owner != null &&  owner.getStage() != null) {
    		owner.setVisible(true);
    	}
    }

    /**
     * Loads an item into the window. It resets the animation flags, the costs, the rates and the
     * button states for the item's current level.
     */
    public void setItem(ItemSlot slot, JsonValue dd) {
    	this.item = slot;
    	this.busy = false;
    	this.bulkMode = false;
	    this.levelData = dd;
	    
        // The icon texture is swapped only when the stored name differs from the grade, which
        // avoids rebuilding the drawable for the same item.
        if (!itemIcon.getName().equals(item.grade)) {
            itemIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").findRegion("item" + item.grade)));
        }
        itemIcon.setName( String.valueOf(item.grade));
        
        if (!itemFrame.getName().equals(item.code)) {
            itemFrame.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").o(item.code)));
        }
    	
        int maxLevel = levelData.getInt("maxLevel");
        int level = 0;
		// A level that cannot be decrypted or parsed is treated as 0.
		try {
			level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.level));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // At or above maxLevel nothing more can be done. Upgrading is disabled everywhere, selling
        // is re-enabled for items other than grade 'L', and the window closes.
        if(level >= maxLevel) {
            upgradeButton.setDisabled(true);
            upgrade10Button.setDisabled(true);
            if(owner != null && owner.reinforceButton != null) {
            	owner.reinforceButton.setDisabled(true);
            	if(slot.grade != 'L') {
            		owner.sellButton.setDisabled(false);
            	}
        	}
            hide(null);
        	return;
        }

        goldNeeded = GOLD_COSTS[levelData.getInt("orderSeq")][level];
        stoneNeeded = STONE_COSTS[levelData.getInt("orderSeq")][level];
        goldCostLabel.setText( String.format(Locale.KOREA,"%,d", goldNeeded));
        stoneCostLabel.setText( String.format(Locale.KOREA,"%,d", stoneNeeded));
        long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
        long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
        if(gold < goldNeeded || stone < stoneNeeded) {
            upgradeButton.setDisabled(true);
            upgrade10Button.setDisabled(true);
            
        } else {
            upgradeButton.setDisabled(false);
            upgrade10Button.setDisabled(false);
        }
        
        // The preview adds one step of powerAdd to the current power. The saved value comes from
        // calcPower.
        int powerAdd = levelData.getInt("powerAdd");
        successPercent = SUCCESS_RATES[levelData.getInt("orderSeq")][level];
        successRateLabel.setText(GameUtil.getBundle().get("other.reinforcePer") + " : " + successPercent  + "%");
        levelFromLabel.setText("+" + level );
        levelToLabel.setText("+" + (level+1) );
        powerFromLabel.T0(String.format(Locale.KOREA,"%,d", item.power ));
        powerToLabel.T0(String.format(Locale.KOREA,"%,d", item.power + powerAdd));
        
		// Position of the anvil. The hammer, spark and result label are all drawn relative to it.
		anvilX = 600; anvilY = 410;
		swingOffset = 0;
		hitCount = 0;
		swingBack = false; 
		shakeTimer = 0;
		effectTimer = 0;       
    }
    
    /**
     * Runs once when the animation ends. On any success it refreshes the owner and reloads the
     * item, which also resets busy and costs. Otherwise it only re-checks whether the buttons can
     * still be afforded.
     */
    public void finishAttempt() {
        if (bulkMode) {
            boolean anySuccess = false;
            for (Boolean success : bulkResults.values()) {
                if (success) {
                    anySuccess = true;
                    break;
                }
            }
            if (anySuccess) {
                if (owner != null) {
                    owner.refreshAfterChange('I', item.named ? GameUtil.nameCache.get(item.nameKey) : "");
                }
                setItem(item, levelData);
                return;
            } else {
                long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
                long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
                if(gold < goldNeeded || stone < stoneNeeded) {
                    upgradeButton.setDisabled(true);
                    upgrade10Button.setDisabled(true);
                    
                } else {
                    upgradeButton.setDisabled(false);
                    upgrade10Button.setDisabled(false);
                }
            }
        } else {
            if (lastSucceeded) {
                if (owner != null) {
                    owner.refreshAfterChange('I', item.named ? GameUtil.nameCache.get(item.nameKey) : "");
                }
                setItem(item, levelData);
                return;
            } else {
        	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
        	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
            if(gold < goldNeeded || stone < stoneNeeded) {
                upgradeButton.setDisabled(true);
                upgrade10Button.setDisabled(true);
                
            } else {
                upgradeButton.setDisabled(false);
                upgrade10Button.setDisabled(false);
            }
            }
        }
        // Only reached when nothing succeeded. Unlike the other null checks in this method, owner
        // is not tested here.
        owner.refreshHeroDialog();

    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
    	super.draw(batch, parentAlpha);
		if (busy) {
			// While busy, the window's child root is hidden and the anvil overlay is drawn in its
			// place.
			getContentTable().setVisible(false);
		    batch.draw(anvilImage, anvilX  - 100, anvilY - 110);
		    // Two full swings end the strike phase, and then the result is shown.
		    if (hitCount >= 2) {
		    	// The sound plays only on the first frame of the result phase, while effectTimer
		    	// is still zero. A batch always plays the success sound.
		    	if(effectTimer <= 0) {
		    		if (lastSucceeded || bulkMode) {
		    			SoundManager.getInstance().playSoundDirect("click3");
		    		} else {
		    			SoundManager.getInstance().playSoundDirect("fail");
		    		}		    	
		    	}
		        effectTimer += Gdx.graphics.getDeltaTime();
		    	if(bulkMode) {
		            panel.setPosition(Assets.screenWidth/2  - 150, Assets.screenHeight / 2 - 110);
		            panel.draw(batch, parentAlpha); 
			        // The batch summary stays on screen for 1.5 s and a single result for 0.5 s,
			        // then control is handed back.
			        if (effectTimer >= 1.5f) {
			        	effectTimer = 0;
			        	busy = false;
			        	finishAttempt();
			        }
		    		return;
		    	}
		        resultLabel.setPosition(anvilX   - 110, anvilY + 40);
		        resultLabel.draw(batch, parentAlpha);  
	        	if (effectTimer >= 0.5f) {
	        		effectTimer = 0;
	        		busy = false;
	        		finishAttempt();
	        	}
	        	return;
		    }
		
			hammerIcon.setRotation(swingOffset);
		    hammerIcon.setPosition(anvilX , anvilY);
		    hammerIcon.draw(batch, parentAlpha);
		    if (!swingBack) {
		        if (swingOffset >= 60f) {
		            swingBack = true;
		            shakeTimer = 0;
		            SoundManager.getInstance().playSoundDirect("clash02");
		            return;
		        }
		        // The swing grows by 10 plus the frame delta each frame until it reaches 60, then
		        // the clash sound plays and the hammer starts returning.
		        swingOffset += Gdx.graphics.getDeltaTime() + 10f;
		    } else {
		    	shakeTimer += Gdx.graphics.getDeltaTime();
		        // The spark frames are drawn only until the animation finishes. shakeTimer resets
		        // at each strike, so the spark replays on the second hit.
		        if (!hammerAnimation.isAnimationFinished(shakeTimer)) {
		        	 batch.draw(hammerAnimation.getKeyFrame(shakeTimer), anvilX  - 35, anvilY - 10);
		        }
		        if (swingOffset <= 0) {
		        	swingBack = false;
		        	hitCount++;
		        	return;
		        }
		        // The hammer returns 3.5 per frame. Reaching 0 or below completes one hit.
		        swingOffset -= 3.5f;
		    }
		} else {
			getContentTable().setVisible(true);
		}
        
 
    }
    
}
