/*
 * Runs the item reinforcement dialog. setItem reads the item's encrypted level and the level data,
 * fills the cost, success-rate, level and power previews, and enables or disables the +1 and +10
 * buttons against the player's gold and stone. The +1 handler resolves one attempt. The +10
 * handler simulates up to ten attempts against local copies of the balances. Both spend resources,
 * persist a raised level through SaveManager.execSql and set busy. While busy, the draw override u
 * plays two hammer swings and a result phase, then clears busy and calls finishAttempt, which
 * calls setItem again after a success or re-checks affordability after none.
 */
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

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
     * Gold spent on one attempt made from the given level. For example, orderSeq 2 at level 5
     * costs 25,000.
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
     * Stone spent on one attempt made from the given level. For example, orderSeq 4 at level 0
     * costs 180.
     */
    private static final Integer[][] STONE_COSTS = {
    	 
	    { 20,20,20,20,  25,25,25,25,  30,30 },
	    { 40,40,40,40,  45,45,45,45,  50,50 },
	    { 60,60,60,60,  70,70,70,70,  80,80 },
	    { 100,100,120,120,  140,140,160,160,  180,180 },
	    { 180,180,200,200,  220,220,240,240,  260,260 },
	 
	};	

    /**
     * True from the moment an attempt resolves until u finishes the result phase. Both upgrade
     * handlers and cancel return immediately while it is set.
     */
    public boolean busy = false;
	z1.q_2 panel = null;
	/**
	 * Index 0 receives the success count and index 1 the fail count of the last +10 run.
	 */
	z1.i_2[] bulkResultLabels = null;
	z1.i_2 bulkGoldLabel = null;
	z1.i_2 bulkStoneLabel = null;
   
    /**
     * Chooses between the single result (resultLabel, lastSucceeded) and the bulk summary (panel,
     * bulkResults) in both u and finishAttempt.
     */
    private boolean bulkMode = false;
    /**
     * goldNeeded and stoneNeeded hold the single-attempt cost at the level last loaded by setItem,
     * or as updated by the +10 path. Both handlers and finishAttempt gate on them.
     */
    private int goldNeeded = 0;
    private int stoneNeeded = 0;
    /**
     * Rate read by setItem for the current level. Only the +1 path uses it; the +10 path re-reads
     * the table per simulated level.
     */
    private int successPercent = 0;
    float anvilX = 0, anvilY = 0;
    /**
     * Value given to hammerIcon.s0. It climbs past 60 on the forward swing and falls back to 0 on
     * the return.
     */
    float swingOffset = 0;
    /**
     * Completed return swings. At 2 the result phase starts.
     */
    int hitCount = 0;
    boolean swingBack = false;
    /**
     * Time since the return swing began, used to sample hammerAnimation.
     */
    float shakeTimer = 0;
    /**
     * Time spent in the result phase. It is 0 only on that phase's first frame.
     */
    float effectTimer = 0;
    private boolean lastSucceeded = false;
    /**
     * Maps each attempt index of the last +10 run to its outcome. Insertion order matches attempt
     * order, and the map is cleared at the start of each run.
     */
    private LinkedHashMap<Integer, Boolean> bulkResults = new LinkedHashMap<>();
    ItemSlot item;
    b2.s_2 levelData;
    ItemDetailPanel owner;
    z1.f_2 itemIcon;
    z1.f_2 itemFrame;
    z1.i_2 goldCostLabel;
    z1.i_2 stoneCostLabel;
    z1.i_2 successRateLabel;
    z1.i_2 levelFromLabel;
    z1.i_2 levelToLabel;
    z1.i_2 powerFromLabel;  
    z1.i_2 powerToLabel;
    z1.h_2 upgradeButton;
    z1.h_2 upgrade10Button;
	private z1.f_2 hammerIcon;
	private f1.o_2 anvilImage;
    public f1.a_2<f1.o_2> hammerAnimation;
    z1.i_2 resultLabel;

    /**
     * Builds the window from top to bottom. First comes a cost row with the item icon and frame
     * and the gold and stone frames carrying goldCostLabel and stoneCostLabel. Then the
     * success-rate line, the level and attack rows with from, arrow and to values, and the
     * buttons. All labels start empty and setItem fills them. setItem must therefore run before
     * either upgrade button is pressed, since both handlers read item and levelData.
     */
    public ReinforceWindow(String name, z1.z_2.d_2 style, ItemDetailPanel parent) {
        super(name, style);
        owner = parent;
        z1.q_2 table = new z1.q_2();

        itemIcon = new z1.f_2();
        itemIcon.n0("");
        itemIcon.i0(30, 20, 100,100);
        table.G0(itemIcon);
        
        itemFrame = new z1.f_2();
        itemFrame.n0("");
        itemFrame.i0(40, 30, 80, 80);
        table.G0(itemFrame);

        z1.f_2 goldPlus = new z1.f_2(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
        goldPlus.q0(150, 45);
        table.G0(goldPlus);

        z1.f_2 goldFrame = new z1.f_2(GameUtil.getAtlas("gui").o("ICON_square_blue_colored_bg"));
        goldFrame.i0(210, 20, 100, 100);
        table.G0(goldFrame);

        z1.f_2 goldIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
        goldIcon.q0(245, 78);
        table.G0(goldIcon);

        goldCostLabel = new z1.i_2("", GameUtil.getNumberStyle());
        goldCostLabel.i0(210, 35, 100, 20);
        goldCostLabel.N0(1);
        table.G0(goldCostLabel);
            
        z1.f_2 stonePlus = new z1.f_2(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
        stonePlus.q0(330, 45);
        table.G0(stonePlus);

        z1.f_2 stoneFrame = new z1.f_2(GameUtil.getAtlas("gui").o("ICON_square_blue_colored_bg"));
        stoneFrame.i0(390, 20, 100, 100);
        table.G0(stoneFrame);
        
        z1.f_2 stone = new z1.f_2(GameUtil.getAtlas("icon").o("stone"));
        stone.q0(425, 78);
        table.G0(stone);

        stoneCostLabel = new z1.i_2("", GameUtil.getNumberStyle());
        stoneCostLabel.i0(390, 35, 100, 20);
        stoneCostLabel.N0(1);
        table.G0(stoneCostLabel);


        	
        T1().f1(table).C(520).m(140).b() ;
  
        T1().F1();
        
        successRateLabel = new z1.i_2("", GameUtil.getInfoStyle());
        successRateLabel.z0(520);
        successRateLabel.N0(1);
        T1().f1(successRateLabel).C(520).m(20).b();
  
        T1().F1();
        
        z1.q_2 table2 = new z1.q_2();
        
        table2.f1(new z1.i_2(GameUtil.getBundle().f("other.reinforceLevel"), GameUtil.getTitleStyle()))
              .C(100);

        levelFromLabel = new z1.i_2("", GameUtil.getValueStyle());
        levelFromLabel.N0(1);
        levelFromLabel.z0(100);
        levelFromLabel.k0(GameUtil.createGrayColor());

        levelToLabel = new z1.i_2("", GameUtil.getValueStyle());
        levelToLabel.N0(1);
        levelToLabel.z0(100);
        z1.f_2 arrowS = new z1.f_2(GameUtil.getAtlas("icon").o("arrowS"));

        table2.f1(levelFromLabel).C(120).b().t(20).r(5);
        table2.f1(arrowS).t(20).r(5);
        table2.f1(levelToLabel).C(120).b().r(5);
  
        table2.F1();

        table2.f1(new z1.i_2(GameUtil.getBundle().f("label.attack"), GameUtil.getTitleStyle()))
              .C(100);

        powerFromLabel = new z1.i_2("", GameUtil.getValueStyle());
        powerFromLabel.N0(1);
        powerFromLabel.z0(100);
        powerFromLabel.k0(GameUtil.createGrayColor());
        powerToLabel = new z1.i_2("", GameUtil.getValueStyle());
        powerToLabel.N0(1);
        powerToLabel.z0(100);
          z1.f_2 arrow2 = new z1.f_2(GameUtil.getAtlas("icon").o("arrowS"));
          table2.f1(powerFromLabel).C(120).b().t(20);
          table2.f1(arrow2).t(20);
          table2.f1(powerToLabel).C(120).b();
          T1().f1(table2).C(520).m(100).b();
          T1().F1().r(20);
          
          
  	    // One style object is shared by cancel, +1 and +10, so changing its textures or font
  	    // changes all three.
  	    z1.h_2.a_2 textButtonStyle = new z1.h_2.a_2();
	    textButtonStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
	    textButtonStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
	    textButtonStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));
        textButtonStyle.p = Assets.font;      

        z1.h_2 cancelButton = new z1.h_2(GameUtil.localize("other.cancel"), textButtonStyle);
        cancelButton.V1().N0(1);
        cancelButton.o(new a2.c_2() {
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
            	if(busy) return;
                SoundManager.getInstance().playUiClick();
                V1(null);
            }
        });

        z1.f_2 actualIcon1 = new z1.f_2(GameUtil.getAtlas("icon").o("icon_item"));
        actualIcon1.i0( 20,10, 29,40);

        upgradeButton = new z1.h_2( "   +1",textButtonStyle);
        upgradeButton.V1().N0(1);
        upgradeButton.G0(actualIcon1);
        upgradeButton.o(new a2.c_2() {
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
            	if(busy) return;
            	// Balances come back as strings and are parsed. The gate uses goldNeeded and
            	// stoneNeeded, while the amounts actually spent below are re-read from the tables
            	// at the decrypted level.
            	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
            	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
            	if (gold >= goldNeeded && stone >= stoneNeeded) {
            		try {
                    	int maxLevel = levelData.F("maxLevel");
                        // A decrypt or parse failure here falls into the catch below before
                        // anything has been spent.
                        int level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.statValue));
                        if(level >= maxLevel)  return; 
                        // For example, orderSeq 1 at level 3 costs GOLD_COSTS[1][3] = 6,000 gold
                        // and STONE_COSTS[1][3] = 40 stone.
                        int goldNeeded1 = GOLD_COSTS[levelData.F("orderSeq")][level];
                        int stoneNeeded1 = STONE_COSTS[levelData.F("orderSeq")][level];
                        SaveManager.getInstance().useGold(false, goldNeeded1);
                        SaveManager.getInstance().useStone(false, stoneNeeded1);
                        StatusLabels.getInstance().refreshGold();
                        StatusLabels.getInstance().refreshStone();   
                        // Dividing successPercent by 10 turns 80 into 8.0 before it reaches
                        // rollOutOfTen. The chosen branch sets the result text, its colour and
                        // lastSucceeded, which u and finishAttempt read later.
                        if (!GameUtil.rollOutOfTen((float)successPercent/10)) {
                        	resultLabel.T0("FAIL");
                        	resultLabel.setColor(Color.GRAY);
                        	lastSucceeded = false;
                        } else {
                        	resultLabel.T0("SUCCESS");
                        	resultLabel.k0(e1.b_2.y);                        	
                        	lastSucceeded = true;
                        	goldNeeded = GOLD_COSTS[levelData.F("orderSeq")][level + 1 - 1];
                        	stoneNeeded = STONE_COSTS[levelData.F("orderSeq")][level + 1 - 1];
                        	goldCostLabel.T0( String.format(Locale.KOREA,"%,d", goldNeeded ));
                        	stoneCostLabel.T0( String.format(Locale.KOREA,"%,d", stoneNeeded ));
                        	// Only the success branch raises the level. The new level feeds
                        	// calcPower, is encrypted, written to the item row by id, and copied
                        	// into the in-memory slot so the next decrypt reads it.
                        	level++;
                            int updatePower = SaveManager.getInstance().calcPower(item.itemId, level, item.quantity);
                    		String enLevel = CipherUtil.getInstance().encrypt(Integer.toString(level));
        					StringBuffer sb = new StringBuffer();
        					sb.append("update item set ").append("level='").append(enLevel).append("'");
        					sb.append(",powerTot='").append(updatePower).append("'");
        					sb.append(" where id = '").append(item.id).append("' ");
        					SaveManager.getInstance().execSql(sb.toString());
                    		item.statValue = enLevel;
                    		item.baseStat = updatePower;                        	
                        }
                        // Clearing bulkMode makes u show resultLabel instead of the bulk panel and
                        // makes finishAttempt judge by lastSucceeded. Setting busy and zeroing the
                        // swing fields starts the animation from its first frame.
                        bulkMode = false;
                        
                        busy = true;
            			swingOffset = 0;
            			hitCount = 0;
            			shakeTimer = 0;
            			effectTimer = 0;
            			swingBack = false;   
            			
            			// Quest progress counts attempts, not successes, so a failed try also adds
            			// 1.
            			QuestManager.getInstance().addQuestProgress('E', 1L);
            			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	} 

            }
        });
        
        z1.f_2 actualIcon10 = new z1.f_2(GameUtil.getAtlas("icon").o("icon_item"));
        actualIcon10.i0( 20,10, 29,40);    
        
        upgrade10Button = new z1.h_2( "    +10",textButtonStyle);
        upgrade10Button.G0(actualIcon10);
        upgrade10Button.V1().N0(1);
        upgrade10Button.o(new a2.c_2() {
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
            	if(busy) return;
            	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
            	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));            	
            	// The gate only guarantees that the first attempt is affordable. Each later
            	// attempt is checked again inside the loop against the shrinking local gold and
            	// stone.
            	if (gold >= goldNeeded && stone >= stoneNeeded) {          
            		try {
            			int maxLevel = levelData.F("maxLevel");
            			int level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.statValue));     
            			if(level >= maxLevel)  return;
            			// Both summary lines and the previous run's outcomes are cleared so the
            			// panel reflects only this run.
            			for(int i=0; i < 2; i++) {
            				bulkResultLabels[i].T0("");
            			}
            			if(bulkResults.size() > 0) {
            				bulkResults.clear();
            			}
            			int totalCost = 0;
            			int totalStone = 0;
            			
            			int tryCount = 0;
                		int currLevel = level;

                		// Saved balances are not touched during the loop: gold and stone are local
                		// copies reduced per attempt, and the totals are spent in one call
                		// afterward. The loop stops when the simulated level reaches maxLevel,
                		// which also disables both buttons, or when the next attempt is
                		// unaffordable. Example: orderSeq 3, level 2, 200,000 gold and 300 stone
                		// with two failures. Each try costs 80,000 and 120, leaving 40,000 and 60,
                		// so the third try breaks with totalCost 160,000, totalStone 240 and
                		// tryCount 2.
                		for (int i = 0; i < 10; i++) {
                			if (currLevel >= maxLevel) {
                				upgradeButton.R1(true);
                				upgrade10Button.R1(true);
                				break;
                			}
                			int goldNeeded1 = GOLD_COSTS[levelData.F("orderSeq")][currLevel];
                			int stoneNeeded1 = STONE_COSTS[levelData.F("orderSeq")][currLevel];
                			if (gold < goldNeeded1 || stone < stoneNeeded1) break;
                			gold -= goldNeeded1;
                			stone -= stoneNeeded1;
                			totalCost += goldNeeded1;
                			totalStone += stoneNeeded1;

                			// Here the rate is read for each simulated level, so a success mid-run
                			// changes the odds of later tries. For orderSeq 1 the rate drops from
                			// 80 to 70 when level 5 becomes 6.
                			float roll = SUCCESS_RATES[levelData.F("orderSeq")][currLevel] / 10f;

                			boolean success = GameUtil.rollOutOfTen(roll);
                			if (success) {
                				currLevel++;
                			}
                			// Keys are the attempt indexes 0 to 9, so after the loop the map holds
                			// exactly tryCount entries.
                			bulkResults.put(i, success);
                			tryCount++;
                		}
                		
                    	bulkGoldLabel.T0( String.format(Locale.KOREA,"%,d", totalCost));
                    	
                    	bulkStoneLabel.T0( String.format(Locale.KOREA,"%,d", totalStone));
                    	
                        SaveManager.getInstance().useGold(false, totalCost);
                        SaveManager.getInstance().useStone(false, totalStone);
                        StatusLabels.getInstance().refreshGold();
                        StatusLabels.getInstance().refreshStone();         
                        
                        QuestManager.getInstance().addQuestProgress('E', tryCount);

                        // ---------------------ㅡㅡㅡㅡㅡ 최종 강화 레벨 반영
                        if (currLevel > level) {
                        	if(currLevel >= maxLevel) {
                        		currLevel = maxLevel;
                        	}
                            int updatePower = SaveManager.getInstance().calcPower(item.itemId, currLevel, item.quantity);
                            String enLevel = CipherUtil.getInstance().encrypt(Integer.toString(currLevel));
        					StringBuffer sb = new StringBuffer();
        					sb.append("update item set ").append("level='").append(enLevel).append("'");
        					sb.append(",powerTot='").append(updatePower).append("'");
        					sb.append(" where id = '").append(item.id).append("' ");
        					SaveManager.getInstance().execSql(sb.toString());
                    		item.statValue = enLevel;
                    		item.baseStat = updatePower;
                    		
                        	// At maxLevel the cost of the last column taken is stored instead,
                        	// which keeps the index inside the ten-entry rows; for example,
                        	// currLevel 10 reads column 9.
                        	if(currLevel >= maxLevel) {
                        		goldNeeded = GOLD_COSTS[levelData.F("orderSeq")][currLevel - 1];
                        		stoneNeeded = STONE_COSTS[levelData.F("orderSeq")][currLevel - 1];
                        	}  else {
                        		goldNeeded = GOLD_COSTS[levelData.F("orderSeq")][currLevel];
                        		stoneNeeded = STONE_COSTS[levelData.F("orderSeq")][currLevel];
                        	}
                        }
            			
            			// bulkMode makes u show the summary panel for 1.5 s and makes
            			// finishAttempt scan bulkResults for any success.
            			bulkMode = true;
            			
                        busy = true;
            			swingOffset = 0;
            			hitCount = 0;
            			shakeTimer = 0;
            			effectTimer = 0;
            			swingBack = false;   
            			
            			int success = 0;
            			int fail = 0;
            			
            			// Tallies outcomes for the two summary lines. Ten tries with 3 successes
            			// read "+3 SUCCESS" and "+7 FAIL".
            			for (Boolean r : bulkResults.values()) {
            			    if (r) success++; else fail++;
            			}

            			bulkResultLabels[0].T0("+" + success + " SUCCESS");
            			bulkResultLabels[0].k0(e1.b_2.y);

            			bulkResultLabels[1].T0("+" + fail + " FAIL");
            			bulkResultLabels[1].setColor(Color.GRAY);
            			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}

            	} 
            }
        });
        
  	    z1.q_2 table3 = new z1.q_2();  	    
  	    table3.f1(upgrade10Button).C(110).m(55).t(5);
  	    table3.f1(upgradeButton).C(110).m(55);
  	    table3.F1(); 
  	    table3.f1(cancelButton).C(225).m(55).e(2);
  	    T1().f1(table3).m(90).b();
        
	    // hammerIcon, anvilImage and hammerAnimation are not added to any layout. u draws them
	    // itself around anvilX and anvilY while busy.
	    hammerIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_item"));
	    anvilImage = new f1.o_2(GameUtil.getAtlas("icon").o("anvil"));
	    hammerIcon.o0(16);
	    f1.o_2[] frames = new f1.o_2[6];
        f1.n_2 atlas = Assets.assetManager.A("image/effect/other/blacksmith.atlas", f1.n_2.class);
        // Six regions named ef_19, indexes 0 to 5, are read from the blacksmith atlas to feed
        // hammerAnimation, which u samples with shakeTimer.
        for (int i = 0; i < 6; i++) {
            frames[i] = atlas.q("ef_19", i);
        }
        hammerAnimation = new f1.a_2<>(1f / 25f, frames);
	    
  	    // resultLabel is also kept out of the layout; u places it relative to the anvil during a
  	    // single attempt's result phase.
  	    resultLabel = new z1.i_2("", GameUtil.getResultStyle()); 
  	    resultLabel.N0(1);
  	    resultLabel.z0(300);
  	    
  	    // The 300 by 220 summary panel is drawn only by u. There it is placed at screen centre
  	    // minus 150 and 110, half its width and height, so it sits centred.
  	    panel = new z1.q_2();
  	    panel.G1(new a2.n_2( new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_wood"))));
    	panel.i0(0, 0, 300, 220);
    	
        z1.f_2 image = new z1.f_2(GameUtil.getAtlas("gui").o("BUTTON_tab"));
        image.i0(panel.N()/2f -100, 190, 200, 55);
        z1.i_2 labelAlert = new z1.i_2(GameUtil.localize("other.reinforceInfo"), GameUtil.getTitleStyle());
        labelAlert.i0(panel.N()/2f -100, 190, 200, 55);
        labelAlert.N0(1);
        panel.G0(image);
        panel.G0(labelAlert);
        bulkResultLabels = new z1.i_2[2];

        for(int i=0; i < 2; i++) {
        	bulkResultLabels[i] = new z1.i_2("", GameUtil.getValueStyle());
        	panel.f1(bulkResultLabels[i]).o().s(20).r(7).w();
        }
        

        // Row at y 25 inside the panel showing the gold and stone totals spent by the last +10
        // run.
        z1.q_2 bulkInfoTable = new z1.q_2();
        bulkInfoTable.i0(0, 25, panel.N(), 40);

        z1.f_2 goldIconImg = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
        z1.f_2 stoneIconImg = new z1.f_2(GameUtil.getAtlas("icon").o("stone"));

        bulkGoldLabel = new z1.i_2("", GameUtil.getNumberStyle());
        bulkStoneLabel = new z1.i_2("", GameUtil.getNumberStyle());

        
        bulkInfoTable.f1(goldIconImg).s(15).t(5);
        bulkInfoTable.f1(bulkGoldLabel).C(85).t(10);
        bulkInfoTable.f1(stoneIconImg).t(5);
        bulkInfoTable.f1(bulkStoneLabel).C(85);

        panel.G0(bulkInfoTable);
    
    }
    
    /**
     * Cancel and the max-level branch of setItem both close through this override with null, so
     * owner is updated on each close that starts in this window.
     */
    @Override
    public void V1(x1.a_2 action) {
    	super.V1(action);
    	if(owner != null &&  owner.K() != null) {
    		owner.y0(true);
    	}
    }

    /**
     * Loads the slot and level data and recomputes everything shown. finishAttempt calls it again
     * after a success, so it doubles as the refresh. It clears busy and bulkMode and resets the
     * animation fields. Calling it mid-animation therefore drops the animation without
     * finishAttempt running.
     */
    public void setItem(ItemSlot slot, b2.s_2 dd) {
    	this.item = slot;
    	this.busy = false;
    	this.bulkMode = false;
	    this.levelData = dd;
	    
        // Drawables are rebuilt only when the stored grade (C()) or frame name differs from the
        // slot, so repeated calls for the same item reuse them.
        if (!itemIcon.C().equals(item.grade)) {
            itemIcon.K0(new a2.n_2(GameUtil.getAtlas("item").o("item" + item.grade)));
        }
        itemIcon.n0( String.valueOf(item.grade));
        
        if (!itemFrame.getName().equals(item.itemId)) {
            itemFrame.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("item").o(item.itemId)));
        }
    	
        int maxLevel = levelData.F("maxLevel");
        int level = 0;
		// On a decrypt or parse failure the stack trace is printed and level stays 0, so the
		// window shows level-0 costs and rate.
		try {
			level = Integer.parseInt(CipherUtil.getInstance().decrypt(item.statValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // At or past maxLevel nothing is previewed. Both upgrade buttons and owner's reinforce
        // button are disabled, selling is re-enabled unless the grade is 'L', and the window
        // closes through V1 before any table lookup.
        if(level >= maxLevel) {
            upgradeButton.R1(true);
            upgrade10Button.R1(true);
            if(owner != null && owner.reinforceButton != null) {
            	owner.reinforceButton.setDisabled(true);
            	if(slot.grade != 'L') {
            		owner.getSellButton().setDisabled(false);
            	}
        	}
            V1(null);
        	return;
        }

        // Costs for the next attempt come from the current level's column. For example, orderSeq 2
        // at level 4 gives 25,000 gold and 70 stone, shown as "25,000" and "70" through
        // Korean-locale grouping.
        goldNeeded = GOLD_COSTS[levelData.F("orderSeq")][level];
        stoneNeeded = STONE_COSTS[levelData.F("orderSeq")][level];
        goldCostLabel.T0( String.format(Locale.KOREA,"%,d", goldNeeded));
        stoneCostLabel.T0( String.format(Locale.KOREA,"%,d", stoneNeeded));
        long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
        long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
        // Both buttons follow one rule: they are disabled when either balance is below the
        // single-attempt cost, even though +10 could cover fewer tries.
        if(gold < goldNeeded || stone < stoneNeeded) {
            upgradeButton.R1(true);
            upgrade10Button.R1(true);
            
        } else {
            upgradeButton.R1(false);
            upgrade10Button.R1(false);
        }
        
        // The power preview adds powerAdd once to baseStat, matching the level preview of level to
        // level+1. For example, baseStat 1,200 with powerAdd 50 shows 1,200 and 1,250.
        int powerAdd = levelData.F("powerAdd");
        successPercent = SUCCESS_RATES[levelData.F("orderSeq")][level];
        successRateLabel.T0(GameUtil.getBundle().f("other.reinforcePer") + " : " + successPercent  + "%");
        levelFromLabel.T0("+" + level );
        levelToLabel.T0("+" + (level+1) );
        powerFromLabel.T0(String.format(Locale.KOREA,"%,d", item.baseStat ));
        powerToLabel.T0(String.format(Locale.KOREA,"%,d", item.baseStat + powerAdd));
        
		// Anvil placement and the animation counters are reset so the next attempt swings from
		// zero.
		anvilX = 600; anvilY = 410;
		swingOffset = 0;
		hitCount = 0;
		swingBack = false; 
		shakeTimer = 0;
		effectTimer = 0;       
    }
    
    /**
     * Called by u when the result phase ends. A success in either mode refreshes owner and calls
     * setItem, then returns early, so only the no-success paths reach refreshHeroDialog. With no
     * success, the buttons are re-checked against goldNeeded and stoneNeeded, which still hold the
     * cost for the unchanged level.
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
                    // An equipped item passes the name cached under item.note; an unequipped one
                    // passes an empty string.
                    owner.refreshAfterChange('I', item.equipped ? GameUtil.nameCache.get(item.note) : "");
                }
                setItem(item, levelData);
                return;
            } else {
                long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
                long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
                if(gold < goldNeeded || stone < stoneNeeded) {
                    upgradeButton.R1(true);
                    upgrade10Button.R1(true);
                    
                } else {
                    upgradeButton.R1(false);
                    upgrade10Button.R1(false);
                }
            }
        } else {
            if (lastSucceeded) {
                if (owner != null) {
                    owner.refreshAfterChange('I', item.equipped ? GameUtil.nameCache.get(item.note) : "");
                }
                setItem(item, levelData);
                return;
            } else {
        	long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
        	long stone = Long.parseLong(SaveManager.getInstance().getStone(false));
            if(gold < goldNeeded || stone < stoneNeeded) {
                upgradeButton.R1(true);
                upgrade10Button.R1(true);
                
            } else {
                upgradeButton.R1(false);
                upgrade10Button.R1(false);
            }
            }
        }
        owner.refreshHeroDialog();

    }
    
    /**
     * While busy, each frame advances a small state machine. A forward swing is followed by a
     * return swing with the spark frames, repeated until hitCount reaches 2. Then a result phase
     * plays one sound, shows the outcome, and ends by clearing busy and calling finishAttempt.
     * T1() receives y0(false) during this and y0(true) otherwise.
     */
    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
    	super.u(batch, parentAlpha);
		if (busy) {
			T1().y0(false);
		    batch.draw(anvilImage, anvilX  - 100, anvilY - 110);
		    if (hitCount >= 2) {
		    	// effectTimer is 0 only on the first result frame because it is incremented just
		    	// below, so the sound plays once. A bulk run always plays click3 whatever its
		    	// outcomes.
		    	if(effectTimer <= 0) {
		    		if (lastSucceeded || bulkMode) {
		    			SoundManager.getInstance().playSoundDirect("click3");
		    		} else {
		    			SoundManager.getInstance().playSoundDirect("fail");
		    		}		    	
		    	}
		        effectTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		    	// The bulk panel stays for 1.5 s and the single result for 0.5 s. The early
		    	// returns skip hammer drawing for the whole result phase.
		    	if(bulkMode) {
		            panel.q0(Assets.screenWidth/2  - 150, Assets.screenHeight / 2 - 110);
		            panel.u(batch, parentAlpha); 
			        if (effectTimer >= 1.5f) {
			        	effectTimer = 0;
			        	busy = false;
			        	finishAttempt();
			        }
		    		return;
		    	}
		        resultLabel.q0(anvilX   - 110, anvilY + 40);
		        resultLabel.u(batch, parentAlpha);  
	        	if (effectTimer >= 0.5f) {
	        		effectTimer = 0;
	        		busy = false;
	        		finishAttempt();
	        	}
	        	return;
		    }
		
			hammerIcon.s0(swingOffset);
		    hammerIcon.q0(anvilX , anvilY);
		    hammerIcon.u(batch, parentAlpha);
		    if (!swingBack) {
		        // Each frame adds 10 plus the frame delta, so at 60 frames per second the offset
		        // passes 60 after six frames. Crossing 60 flips to the return swing, restarts
		        // shakeTimer for the spark frames and plays clash02 once.
		        if (swingOffset >= 60f) {
		            swingBack = true;
		            shakeTimer = 0;
		            SoundManager.getInstance().playSoundDirect("clash02");
		            return;
		        }
		        swingOffset += com.badlogic.gdx.Gdx.graphics.getDeltaTime() + 10f;
		    } else {
		    	shakeTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		        if (!hammerAnimation.f(shakeTimer)) {
		        	 batch.draw(hammerAnimation.getKeyFrame(shakeTimer), anvilX  - 35, anvilY - 10);
		        }
		        // The return swing subtracts 3.5 per frame, so from about 60.1 it takes 18 frames
		        // to reach zero. Each completed return counts one hit, and the second hit starts
		        // the result phase on the next frame.
		        if (swingOffset <= 0) {
		        	swingBack = false;
		        	hitCount++;
		        	return;
		        }
		        swingOffset -= 3.5f;
		    }
		} else {
			T1().y0(true);
		}
        
 
    }
    
}
