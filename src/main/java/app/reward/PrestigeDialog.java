/*
 * Builds and runs a panel for raising a hero's prestige, which moves the hero's level cap from one
 * step of GameUtil.cooldownSteps to the next. The constructor lays out the cap comparison, a gold
 * cost, three treasure item counts, a skill point reward and a confirm button, then loads the
 * prestige rows from the option data. setHero, or its alias setup, must run before the button is
 * pressed: it picks the items for the hero's grade, reads the cost and required count for the next
 * prestige, and sets canEvolve by checking stored gold and item stock. The button handler writes
 * reduced item counts and the new prestige to the save store, passes the gold cost to
 * SaveManager.addGold, and refreshes the calling HeroDialog and the parent group's level-up
 * widgets.
 */
package app.reward;

import java.util.Locale;

import data.DialogMap;
import data.MonsterData;
import app.db.ResultSet;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.game.CipherUtil;
import app.game.GameUtil;

public class PrestigeDialog extends ChatWindowBase {
	/**
	 * Icons for the three required treasure items; setHero swaps their drawables only when the
	 * grade changes.
	 */
	z1.f_2 item1Icon = null;
	z1.f_2 item2Icon = null;
	z1.f_2 item3Icon = null;
	/**
	 * Counts shown beside each icon; all three always show the same requiredCount.
	 */
	z1.i_2 item1Count = null;
	z1.i_2 item2Count = null;
	z1.i_2 item3Count = null;
	z1.i_2 goldCostLabel = null;
	z1.i_2 skillPointLabel = null;
	z1.g_2 confirmButton = null;
	/**
	 * Rows of the evolveTbl "prestige" option keyed by prestige number as a string, read by
	 * setHero for cost, item count and skill points.
	 */
	MonsterData prestigeRow = null;
	/**
	 * Group searched by actor name for the hero's level-up widgets after a prestige; when null,
	 * that refresh is skipped.
	 */
	z1.ButtonMembers parentGroup = null;
	/**
	 * Grade whose item ids are currently loaded; setHero reloads ids and icons only when a
	 * different grade arrives.
	 */
	char grade = 'A';
	private String heroId = "";
	/**
	 * Next prestige index, equal to the clamped level + 1 from setHero, written to the hero row on
	 * confirm.
	 */
	private int newPrestige = 0;
	private int level = 0;
	private long goldCost = 0;
	private int requiredCount = 0;
	/**
	 * Gate read by the confirm handler; setHero clears it when gold or an item count falls short
	 * or the stock query throws.
	 */
	private boolean canEvolve = true;
	String itemId1 = "";
	String itemId2 = "";
	String itemId3 = "";
	/**
	 * Asked to close the dialog named "treasureDialog" once a prestige succeeds.
	 */
	private DialogMap<String, ChatWindowBase> closeListener;
	HeroDialog owner = null;
	z1.i_2 maxLevelLabel = null;
	z1.i_2 nextMaxLevelLabel = null;

	/**
	 * Lays out every widget at fixed coordinates; the labels that carry values start empty until
	 * setHero fills them.
	 */
	public PrestigeDialog(String theme, z1.z_2.d_2 config, DialogMap<String, ChatWindowBase> closeListener, HeroDialog owner) {
		super(theme, config);
		this.closeListener = closeListener;
		this.owner = owner;
		addCloseButton(450, -48);

		O1(true);
		P1(false);
		Q1(false);

		z1.i_2 text = new z1.i_2(GameUtil.localize("other.prestige"), GameUtil.getSkinStyleE());
		text.i0(175, 450 + 88, 150, 20);

		text.N0(1);

		G0(text);

		z1.q_2 maxLevelTable = new z1.q_2();
		maxLevelTable.G1(GameUtil.getBlackOverlay());
		maxLevelTable.i0(50, 450, 400, 50);

		maxLevelLabel = new z1.i_2("", GameUtil.getSkinStyleB());
		maxLevelLabel.N0(1);

		z1.f_2 arrow = new z1.f_2(GameUtil.getAtlas("icon").o("arrow"));

		nextMaxLevelLabel = new z1.i_2("", GameUtil.getSkinStyleB());
		nextMaxLevelLabel.N0(1);

		maxLevelTable.f1(maxLevelLabel).C(170);
		maxLevelTable.f1(arrow);
		maxLevelTable.f1(nextMaxLevelLabel).C(170);

		T1().G0(maxLevelTable);

		z1.f_2 board = new z1.f_2(GameUtil.getAtlas("gui").o("dropbox_C-board"));
		board.i0(50 + 100, 330 + 60, 200, 45);

		T1().G0(board);

		z1.i_2 prestigeLabel = new z1.i_2(GameUtil.localize("other.prestigeItem"), GameUtil.getSkinStyleE());
		prestigeLabel.i0(50 + 100, 330+60, 200, 45);
		prestigeLabel.N0(1);

		T1().G0(prestigeLabel);

        z1.q_2 governmentBuffDescTable = new z1.q_2();
        governmentBuffDescTable.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Contents_board1"))));
        governmentBuffDescTable.i0(50, 240, 400, 140);
        governmentBuffDescTable.D1(45);
        
        z1.f_2 coinIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
        z1.f_2 multiplyImage = new z1.f_2(GameUtil.getAtlas("icon").o("multiply"));        
        goldCostLabel = new z1.i_2("", GameUtil.getSkinStyleB());
        
        coinIcon.q0(105, 75);
        multiplyImage.i0(140, 78.5f, 20, 20);
        goldCostLabel.i0(165, 75, 150, 30);
        
        governmentBuffDescTable.G0(coinIcon);
        governmentBuffDescTable.G0(multiplyImage);
        governmentBuffDescTable.G0(goldCostLabel);
        
        item1Icon = new z1.f_2();
    	item1Icon.n0("item1");
    	item2Icon = new z1.f_2();
    	item2Icon.n0("item2");
    	item3Icon = new z1.f_2();
    	item3Icon.n0("item3");
    
    	z1.f_2 sep1 = new z1.f_2(GameUtil.getAtlas("icon").o("multiply"));
    	z1.f_2 sep2 = new z1.f_2(GameUtil.getAtlas("icon").o("multiply"));
    	z1.f_2 sep3 = new z1.f_2(GameUtil.getAtlas("icon").o("multiply"));
    	item1Count = new z1.i_2("", GameUtil.getSkinStyleB());
    	item2Count = new z1.i_2("", GameUtil.getSkinStyleB());
    	item3Count = new z1.i_2("", GameUtil.getSkinStyleB());
    	item1Count.N0(1);
    	item2Count.N0(1);
    	item3Count.N0(1);

    	governmentBuffDescTable.f1(item1Icon).C(40).m(40).t(3);
    	governmentBuffDescTable.f1(sep1).C(20).m(20).t(3);
    	governmentBuffDescTable.f1(item1Count).C(40).m(20).t(15);
    	governmentBuffDescTable.f1(item2Icon).C(40).m(40).t(3);
    	governmentBuffDescTable.f1(sep2).C(20).m(20).t(3);
    	governmentBuffDescTable.f1(item2Count).C(40).m(20).t(15);
    	governmentBuffDescTable.f1(item3Icon).C(40).m(40).t(3);
    	governmentBuffDescTable.f1(sep3).C(20).m(20).t(3);
    	governmentBuffDescTable.f1(item3Count).C(40).m(20);

        T1().G0(governmentBuffDescTable);
        
        z1.f_2 rewardBoard = new z1.f_2(GameUtil.getAtlas("gui").o("COIN_UI_board"));
		rewardBoard.i0(160, 190, 180, 40);
		z1.i_2 rewardLabel = new z1.i_2(GameUtil.localize("other.prestigeReward"), GameUtil.getSkinStyleE());
		rewardLabel.i0(160, 190, 180, 40);
		rewardLabel.N0(1);

		T1().G0(rewardBoard);
		T1().G0(rewardLabel);
		        
        z1.q_2 skillPointTable = new z1.q_2();
        skillPointTable.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_1_empty"))));
        skillPointTable.i0(170, 100, 160, 80);
        
        z1.i_2 skillLabel = new z1.i_2(GameUtil.localize("other.skillPoint"), GameUtil.getSkinStyleF());
        skillLabel.i0(0, 50, 160, 15);
        skillLabel.N0(1);
        skillPointTable.G0(skillLabel);
        
        z1.f_2 skillImage = new z1.f_2(GameUtil.getAtlas("icon").o("icon_skill"));
        skillImage.q0(20, 10);
        skillPointTable.G0(skillImage);
        
        skillPointLabel = new z1.i_2("", GameUtil.getSkinStyleB());
        skillPointLabel.i0(0, 10, 160, 25);
        skillPointLabel.N0(1);
        skillPointTable.G0(skillPointLabel);

        T1().G0(skillPointTable);
        
        z1.g_2.a_2 s2 = new z1.g_2.a_2();
		s2.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
		s2.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
		s2.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));

		confirmButton = new z1.g_2(s2);
		confirmButton.i0(180, 20, 140, 70);
		z1.i_2 confirm = new z1.i_2(GameUtil.localize("other.prestige"), GameUtil.getSkinStyleE());
		confirm.i0(0, 0, 140, 70);
		confirm.N0(1);

		confirmButton.G0(confirm);

		T1().G0(confirmButton);
		
		confirmButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				// Does nothing unless the last setHero call found enough gold and enough of each
				// item.
				if (canEvolve) {
					try {
						int newCount = 0;
						StringBuffer evolveSql = new StringBuffer();
						String id1 = CipherUtil.getInstance().encrypt(itemId1);
						String id2 = CipherUtil.getInstance().encrypt(itemId2);
						String id3 = CipherUtil.getInstance().encrypt(itemId3);
						
						// Stored ids are encrypted, so the filter matches the encrypted forms of
						// the three item ids.
						String condition = "id in('" + id1 + "','" + id2 + "','" + id3 + "')";
						ResultSet GEMS = SaveManager.getInstance().query("treasureItem", "id,cnt", condition);
						// Consume the required amount of each item, never going below zero.
						while (GEMS.next()) {
							String id = GEMS.getString("id");
							// Example: a stored count of 7 with requiredCount 3 writes 4; a count
							// of 2 writes 0 rather than -1.
							int cnt = Integer.parseInt(CipherUtil.getInstance().decrypt(GEMS.getString("cnt"))) - requiredCount;
							newCount = cnt > 0 ? cnt : 0;
							// Each statement ends in a semicolon so the item updates and the hero
							// update travel as one batch string.
							evolveSql.append("update treasureItem set cnt='").append(CipherUtil.getInstance().encrypt(Integer.toString(newCount))).append("'");
							evolveSql.append(" where id='").append(id).append("';");
						}
						
						evolveSql.append("update hero set prestige ='").append(CipherUtil.getInstance().encrypt(Integer.toString(newPrestige))).append("'");
						// The hero row is matched on the value GameUtil.textCache holds for
						// heroId, not on heroId itself.
						evolveSql.append(" where id = '").append(GameUtil.textCache.get(heroId)).append("'");
						SaveManager.getInstance().execBatchSql(evolveSql.toString());
						// Runs only after the batch returns; if the batch throws, the gold call
						// and all later steps are skipped.
						SaveManager.getInstance().addGold(false, goldCost);

						StatusLabels.getInstance().refreshGold();
						if (closeListener != null) closeListener.close("treasureDialog");
						if (parentGroup != null) {
			            	z1.Label e = (z1.Label) parentGroup.Q0("levelUpTxt_" + heroId);
			            	if (e != null) {
			            		e.T0(GameUtil.getBundle().f("other.levelup"));
			            		e.B0(65);
			            	}
			            	e = (z1.Label) parentGroup.Q0("levelUpGoldTxt_" + heroId);
			            	if (e != null) {
			            		// Indexes cooldownSteps with the level captured by setHero, so the
			            		// gold shown comes from the hero level table row for that cap.
			            		MonsterData heroLevel = SaveManager.getInstance().getHeroLevelTable().get(GameUtil.cooldownSteps[level]);
			            		if (heroLevel != null) {
			            			int gold = heroLevel.getInt("gold");
			            			// Korean locale grouping prints 12345 as "12,345".
			            			e.T0(String.format(Locale.KOREA, "%,d", gold));
			            		}
			            	}
			            	z1.Image img = (z1.Image) parentGroup.Q0("levelUpImg_" + heroId);
			            	if (img != null) img.y0(true);
		                }
						if(owner!=null){
							owner.showHeroInfo(heroId);
						}
						V1(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
				
		// Loaded after the layout because setHero reads it for every hero shown.
		this.prestigeRow = SaveManager.getInstance().getOptionData().get("evolveTbl").get("prestige");
	}

	/** Name HeroDialog calls setHero by */
	public void setup(String heroId, int level, char grade, z1.ButtonMembers callbackActor) {
		setHero(heroId, level, grade, callbackActor);
	}

	/**
	 * Fills the panel for one hero and decides whether the prestige is allowed; call it again
	 * whenever the hero, gold or item stock changes.
	 */
	public void setHero(String heroId, int level, char grade, z1.ButtonMembers callbackActor) {
		this.heroId = heroId;
		this.level = level;
		
		parentGroup = callbackActor;
		// Item ids are cached per grade, so repeated calls for heroes of the same grade skip the
		// atlas lookups.
		if (this.grade != grade) {
			// The first two treasure items depend on the hero's grade.
			itemId1 = "I05";
	    	itemId2 = "I06";
	    	itemId3 = "I07";
	    	// Example: grade 'T' or 'B' gives I01, I02, I07; 'P' gives I03, I04, I07; 'H' and any
	    	// other grade keep I05, I06, I07.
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

	    	item1Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(itemId1))));
	    	item2Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(itemId2))));
	    	item3Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(itemId3))));
	    	this.grade = grade;
		}
		
		// Example: with five cap steps, level 2 gives index 3, while level 4 gives 5, which clamps
		// to 4 so the index stays in the array.
		int newLevelIndex = this.level + 1;
		int[] cooldown = GameUtil.cooldownSteps;
		if (newLevelIndex >= cooldown.length - 1) newLevelIndex = cooldown.length - 1;

		newPrestige = newLevelIndex;

		maxLevelLabel.T0("MAX Lv " + cooldown[this.level]);
		nextMaxLevelLabel.T0("MAX Lv " + cooldown[newLevelIndex]);

		// The next prestige's row supplies the gold cost, the skill point text and the required
		// item count.
		MonsterData prestieLevel = prestigeRow.get(Integer.toString(newPrestige));
		String column = "tCnt";
		// Grade 'H' reads hCnt; every other grade reads tCnt.
		if (grade == 'H') column = "hCnt";
		goldCost = prestieLevel.getLong("gold");
		requiredCount = prestieLevel.getInt(column);
		item1Count.T0(requiredCount + "");
		item2Count.T0(requiredCount + "");
		item3Count.T0(requiredCount + "");
		goldCostLabel.T0(String.format(Locale.KOREA, "%,d", goldCost));
		skillPointLabel.T0("+ " + prestieLevel.getString("point"));

		canEvolve = true;
		// The gold text is parsed as a long and compared with goldCost; a shortfall switches the
		// label to the e1.b_2.e value and blocks the prestige.
		long coinAmt = Long.parseLong(SaveManager.getInstance().getGoldText(false));
		if (coinAmt >= goldCost) goldCostLabel.k0(e1.b_2.x);
		else {
			goldCostLabel.k0(e1.b_2.e);
			canEvolve = false;
		}
		
		try {
			String id1 = CipherUtil.getInstance().encrypt(itemId1);
			String id2 = CipherUtil.getInstance().encrypt(itemId2);
			String id3 = CipherUtil.getInstance().encrypt(itemId3);
			
			String condition = "id in('" + id1 + "','" + id2 + "','" + id3 + "')";
			ResultSet GEMS = SaveManager.getInstance().query("treasureItem", "id,cnt", condition);
			// Each returned row is checked against requiredCount; an item with no row leaves its
			// label style and canEvolve unchanged.
			while (GEMS.next()) {
				String id = GEMS.getString("id");
				int cnt = Integer.parseInt(CipherUtil.getInstance().decrypt(GEMS.getString("cnt")));
				// Compares encrypted ids, matching the encrypted form stored in the id column.
				if (id.equals(id1)) {
					if (cnt >= requiredCount) item1Count.k0(e1.b_2.x);
					else {
						item1Count.k0(e1.b_2.e);
						canEvolve = false;
					}
				} else if (id.equals(id2)) {
					if (cnt >= requiredCount) item2Count.k0(e1.b_2.x);
					else {
						item2Count.k0(e1.b_2.e);
						canEvolve = false;
					}
				} else if (id.equals(id3)) {
					if (cnt >= requiredCount) item3Count.k0(e1.b_2.x);
					else {
						item3Count.k0(e1.b_2.e);
						canEvolve = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed query or an unparsable count blocks the prestige rather than allowing it on
			// partial data.
			canEvolve = false;
		}
		// R1 receives the opposite of canEvolve, so the button's state follows the gold and item
		// checks above.
		if (canEvolve) confirmButton.R1(false);
		else confirmButton.R1(true);
	}

	/**
	 * Delegates straight to ChatWindowBase.u with nothing added.
	 */
	@Override
	public void u(f1.b_2 batch, float parentAlpha) {
		super.u(batch, parentAlpha);
	}

}
