/*
 * Shows details for one treasure item from a comma-separated list and lets the player cycle
 * through that list, jump to a wave where the item's boss appears, or convert other treasures into
 * the shown one for gold. showItem must run before the arrows or either panel button are used,
 * because it sets currentItem and ownedCounts, which the wave search, the arrow cycling and
 * openTreasurePanel all read. The move-wave handler turns the last cleared wave into a target
 * wave, using findBossWave for waves up to 270 and the monsterNames cycle above that.
 * openTreasurePanel copies ownedCounts into pendingCounts, the treasure buttons trade counts
 * between them and raise the gold cost, and the confirm handler checks the totals, writes the new
 * counts as encrypted SQL and updates ownedCounts in place.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.PaddedImage;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import game.ui.MessagePanel;
import java.util.HashMap;
import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class ItemInfoScreen extends ChatWindowBase {
	final int slotCount=3;
	/**
	 * Filled by the constructor from its comma-separated argument; this order sets the arrow
	 * cycling order and the order of cells in the treasure grid.
	 */
	String[] treasureIds=null;
	/**
	 * Holds 24 entries, eight names with three numbered tiers each. Above wave 270 the move-wave
	 * handler reads entry (w-270)/10 % 24 for block start w, so 280 reads goblin2 and 330 reads
	 * elemental1. Matching uses startsWith, so a bossId of "golem" matches all three golem tiers
	 * but not iceGolem.
	 */
	private final String[] monsterNames={
			"goblin1","goblin2","goblin3",
			"golem1","golem2","golem3",
			"elemental1","elemental2","elemental3",
			"yeti1","yeti2","yeti3",
			"orc1","orc2","orc3",
			"iceGolem1","iceGolem2","iceGolem3",
			"dragon1","dragon2","dragon3",
			"knightHead1","knightHead2","knightHead3",
	};
	/**
	 * Id passed to the last showItem call; empty until then.
	 */
	String currentItem="";
	/**
	 * Units added to currentItem since openTreasurePanel last ran; each accepted +1 or +5 click
	 * adds its step.
	 */
	int selectedCount=0;
	/**
	 * Set to selectedCount * 100000 on every accepted click and reset to 0 on each
	 * openTreasurePanel call.
	 */
	int totalCost=0;
	/**
	 * Gold snapshot taken in openTreasurePanel; the add button compares totalCost against this
	 * value, not a fresh read.
	 */
	long goldAmount=0;

	public z1.q_2 itemInfoPanel;
	public z1.q_2 treasurePanel=null;

	private util.core.DialogMap<String, ChatWindowBase> dialogs;
	private b2.s_2 monsterData;

	public PaddedImage arrowLeftButton;
	public PaddedImage arrowRightButton;

	z1.f_2 itemIcon,slot1Icon,slot2Icon,slot3Icon;
	z1.f_2 selectedItemIcon=null;
	z1.i_2 itemNameLabel;

	// 재료:추가용 정보
	private HashMap<String, Integer> ownedCounts;
	/**
	 * Working copy of ownedCounts while the treasure panel is open; reset from ownedCounts on
	 * every openTreasurePanel call and written back only when the confirm check passes.
	 */
	private HashMap<String, Integer> pendingCounts;
	z1.i_2 countLabel=null;
	z1.i_2 goldLabel;

	/**
	 * Builds the info panel, both arrows and the close button once; treasureIds must be non-null
	 * because it is split right away. The treasure panel is built later, on the first
	 * openTreasurePanel call.
	 */
	public ItemInfoScreen(String id, Window.WindowStyle windowStyle, app.core.Game game, util.core.DialogMap<String, ChatWindowBase> dialogs, String treasureIds){
		super(id, windowStyle);
		this.dialogs=dialogs;
		this.treasureIds=treasureIds.split(",");

		//아이템 정보 판넬
		itemInfoPanel = new z1.q_2();
		a2.n_2 bgItemTable = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Item_info_board")));
		itemInfoPanel.G1(bgItemTable);
		itemInfoPanel.i0(50,150,400,240);

		itemNameLabel = new z1.i_2("", GameUtil.getSkinStyleE());
		itemNameLabel.i0(25,201,200,25);
		itemInfoPanel.G0(itemNameLabel);

		z1.f_2 figureImage = new z1.f_2(GameUtil.getAtlas("gui").o("figure_of_putting_on"));
		figureImage.i0(30, 35, 140, 140);
		itemInfoPanel.G0(figureImage);

		itemIcon = new z1.f_2();
		itemIcon.n0("");
		itemIcon.i0(60, 60, 80, 80);
		itemInfoPanel.G0(itemIcon);

		z1.i_2 title2Label = new z1.i_2(GameUtil.getBundle().f("other.acquisition.method1"), GameUtil.getSkinStyleE());
		title2Label.k0(e1.b_2.q);
		title2Label.N0(1);
		title2Label.i0(180, 150, 200, 20);
		itemInfoPanel.G0(title2Label);

		slot1Icon = new z1.f_2();
		slot1Icon.n0("item1");
		slot1Icon.i0(180, 70, 60, 60);
		itemInfoPanel.G0(slot1Icon);

		slot2Icon = new z1.f_2();
		slot2Icon.n0("item2");
		slot2Icon.i0(250, 70, 60, 60);
		itemInfoPanel.G0(slot2Icon);

		slot3Icon = new z1.f_2();
		slot3Icon.n0("item3");
		slot3Icon.i0(320, 70, 60, 60);
		itemInfoPanel.G0(slot3Icon);

		// findBossWave reads this data using range strings such as "261-270" as keys.
		monsterData=SaveManager.getInstance().getDwarfTable();
		T1().G0(itemInfoPanel);

		z1.h_2.a_2 buttonTextStyle=new z1.h_2.a_2();
		buttonTextStyle.a=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
		buttonTextStyle.b=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
		buttonTextStyle.p=Assets.manager.A(Assets.infoButtonFont,f1.c_2.class);

		// 이동웨이브 버튼
		z1.h_2 moveButton = new z1.h_2(GameUtil.localize("other.moveWave"), buttonTextStyle);
		moveButton.i0(185,15,100,50);
		itemInfoPanel.G0(moveButton);
		moveButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				if(actor!=null){
					// bossId comes from the current item's treasure data, so showItem must already
					// have set currentItem; an empty bossId means no particular boss is sought.
					String bossId= QuestManager.getInstance().treasureItem.w(currentItem).L("bossId");
					int lastWave=SaveManager.getInstance().getDefenceLastClearWave();
					int nextWave;

					if (lastWave<=270){
						// 270 웨이브 이하는 웨이브 구간표에서 보스 웨이브를 찾는다
						nextWave=findBossWave(lastWave, bossId);
					}else{

						//마지막 클리어한 웨이브
						boolean stageBoss=(lastWave%10==0)?true:false;

						//그 다음 몹이 나오는 웨이브
						String waveStr=(!stageBoss)?Integer.toString(lastWave):Integer.toString(lastWave-10);
						// Rounds down to the start of a ten-wave block: 283 keeps "283" and gives
						// 280, while a stage-boss clear at 290 uses 280 and also gives 280. The
						// lastWave<=10 test never holds here, since this branch only runs above
						// 270.
						nextWave=Integer.parseInt((lastWave<=10)?"1":waveStr.substring(0,waveStr.length()-1)+"0");

						if (!bossId.equals("")){
							//bossId 가 있는 경우 -> 해당 보스 가 나오는 단계를 찾는다.
							int searchWave=nextWave;
							nextWave=0;
							// Walks back one block per pass, at most 24 passes. Example with
							// bossId "golem" from 330: index 6 is elemental1, then 320 reads index
							// 5, golem3, and the result is 321, the first wave of that block.
							for (int i=0;i<monsterNames.length;i++){
								// 270 웨이브 이후로는 10웨이브마다 보스가 순서대로 돌아간다
								int k=(searchWave-270)/10%monsterNames.length;
								if (monsterNames[k].startsWith(bossId)){
									nextWave=searchWave+1;
									break;
								}
								searchWave=searchWave-10;

								// Once the walk reaches 270 or below, the cycle no longer applies
								// and the table search takes over from 260, which maps to the
								// range 261-270.
								if (searchWave<=270){
									nextWave=findBossWave(260, bossId);
									break;
								}
							}
						}else{
							//아닌 경우
							if (stageBoss){
								nextWave=nextWave+1;
							}else{
								nextWave=Integer.parseInt(waveStr.substring(0,waveStr.length()-1)+"1");
							}
						}
					}

					// Zero means neither search found the boss, so the player gets an error
					// message instead of a play dialog.
					if (nextWave>0){

						GameUtil.showPlayDialog(game, K(), dialogs, nextWave);
						V1(null);
					}else{
						MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						messagePanel.show(GameUtil.getBundle().f("error.moveWave"));
						K().Z(messagePanel);
						GameUtil.uiStage.f(messagePanel);
					}
				}
			}
		});

		//아이템 공유 버튼
		z1.h_2 treasureShareButton = new z1.h_2(GameUtil.localize("other.shared"), buttonTextStyle);
		treasureShareButton.i0(290,15,90,50);
		treasureShareButton.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				// openTreasurePanel reads currentItem and ownedCounts, so showItem must have run
				// before this button is usable.
				openTreasurePanel();
				itemInfoPanel.y0(false);

				arrowLeftButton.y0(false);
				arrowRightButton.y0(false);
			}
		});
		itemInfoPanel.G0(treasureShareButton);

		// 좌우 아이템 변경 버튼

		arrowLeftButton = new PaddedImage(GameUtil.getAtlas("icon").o("arrowL"), 20, 5, 250, 40, 51);
		arrowLeftButton.n0("arrowL");
		T1().G0(arrowLeftButton);

		arrowRightButton = new PaddedImage(GameUtil.getAtlas("icon").o("arrowR"), 20, 455, 250, 40, 51);
		arrowRightButton.n0("arrowR");
		T1().G0(arrowRightButton);

		// Shared by both arrows; they are told apart by the event target's name, and any name
		// other than "arrowL" counts as right.
		a2.d_2 arrowListener=new a2.d_2(){
			@Override
			public void l(x1.f_2 event, float x, float y) {
				String val=event.getTarget().getName(); //arrowR :오른화살표, arrowL : 왼화살표
				SoundManager.getInstance().playArrowClick();
				int maxIdx=ItemInfoScreen.this.treasureIds.length-1;
				int curIdx=0;
				// The last match wins, and if currentItem is not in treasureIds the index stays 0.
				for (int i=0;i<=maxIdx;i++){
					String treasureId=ItemInfoScreen.this.treasureIds[i];
					if (currentItem.equals(treasureId)){
						curIdx=i;
					}
				}

				// Right steps forward and wraps from maxIdx to index 0; left steps back and wraps
				// from index 0 to maxIdx. With three ids and curIdx 2, right shows index 0.
				if (!val.equals("arrowL")) {
					if (curIdx<maxIdx){
						showItem(ItemInfoScreen.this.treasureIds[curIdx+1], ownedCounts);
					}else{
						showItem(ItemInfoScreen.this.treasureIds[0], ownedCounts);
					}
				}else{
					if (curIdx<=0){
						showItem(ItemInfoScreen.this.treasureIds[maxIdx], ownedCounts);
					}else{
						showItem(ItemInfoScreen.this.treasureIds[curIdx-1], ownedCounts);
					}
				}

			}
		};
		arrowLeftButton.o(arrowListener);
		arrowRightButton.o(arrowListener);

		// 닫기 버튼

		z1.f_2 boardCloseButton = new z1.f_2(GameUtil.getAtlas("icon").o("icon_close1"));
		boardCloseButton.i0(395, 340, 50, 50);
		boardCloseButton.o(new a2.d_2(){
			@Override
			public void l(x1.f_2 event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				V1(null);
			}
		});
		T1().G0(boardCloseButton);


	}
	/**
	 * Keeps a reference to the caller's map rather than a copy, so counts written by the confirm
	 * handler are visible to the caller. The monster list is the item's "monster" field split on
	 * commas.
	 */
	public  void  showItem(String itemId , HashMap<String, Integer> currentOwnedCounts){
		currentItem=itemId;
		ownedCounts=currentOwnedCounts;

		String[] monsterIds=QuestManager.getInstance().treasureItem.w(itemId).L("monster").split(",");
		itemNameLabel.T0(GameUtil.localize("item.treasure."+itemId));
		if (!itemIcon.C().equals(itemId)){
			itemIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(itemId))));
		}
		itemIcon.n0(itemId);
		slot1Icon.y0(false);
		slot2Icon.y0(false);
		slot3Icon.y0(false);

		// 몬스터 아이템 갯수 대로 슬롯 재배열
		switch (monsterIds.length){
			// Visible slots stay centred on 250 with 70 between them: one slot at 250, two at 215
			// and 285, three or more at 180, 250 and 320.
			case 1:
				slot1Icon.A0(250);
				break;
			case 2:
				slot1Icon.A0(215);
				slot2Icon.A0(285);
				break;
			default:
				slot1Icon.A0(180);
				slot2Icon.A0(250);
				slot3Icon.A0(320);
				break;
		}


		// Only the first three monster ids are placed; any further ids fall through every branch.
		for (int i=0;i<monsterIds.length;i++){
			String monsterId=monsterIds[i];
			if (i==0){
				if (!slot1Icon.C().equals("")){
					slot1Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(monsterId))));
				}
				slot1Icon.y0(true);
				slot1Icon.n0(monsterId);
			}else if(i==1){
				if (!slot2Icon.C().equals("")){
					slot2Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(monsterId))));
				}
				slot2Icon.y0(true);
				slot2Icon.n0(monsterId);
			}else if(i==2){
				if (!slot3Icon.C().equals("")){
					slot3Icon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(monsterId))));
				}
				slot3Icon.y0(true);
				slot3Icon.n0(monsterId);
			}
		}

		itemInfoPanel.y0(true);
		arrowLeftButton.y0(true);
		arrowRightButton.y0(true);
	}
	/**
	 * Maps a wave to a ten-wave range string, then searches downward. Up to 10 gives "1-10"; below
	 * 100 the first digit d gives d1 to (d+1)0, so 47 gives "41-50"; up to 1000 the first two
	 * digits are used, so 260 gives "261-270". Above 1000 the range stays empty and
	 * Integer.parseInt throws NumberFormatException.
	 */
	public int findBossWave(int defaultWave,String bossId){
		String defaultWaveStr= Integer.toString(defaultWave);
		String waveRangeStr="";
		if (defaultWave<=10){
			waveRangeStr="1-10";
		}else{
			if (defaultWave<100){
				String first=defaultWaveStr.substring(0,1);
				waveRangeStr=first+"1-"+(Integer.parseInt(first)+1)+"0";
			}else{

				if (defaultWave>1000){
					waveRangeStr="";
				}else{
					String first=defaultWaveStr.substring(0,2);
					waveRangeStr=first+"1-"+(Integer.parseInt(first)+1)+"0";
				}
			}
		}
		int waveLowNo=Integer.parseInt(waveRangeStr.split("-")[0]);
		int waveHighNo=Integer.parseInt(waveRangeStr.split("-")[1]);

		// With an empty bossId no search runs and the low end is returned, e.g. 41 for wave 47.
		int returnWave=waveLowNo;
		if (!bossId.equals("")){
			//bossId 가 있는 경우 -> 해당 보스 가 나오는 단계를 찾는다.
			returnWave=0;
			// Each pass checks one range and steps down by 10, stopping on a match, after 24
			// passes, or once the high end reaches 10, so 1-10 is checked only when the search
			// starts there. From 261-270 the last range checked is 31-40, and 0 is returned if no
			// boss name starts with bossId.
			for (int i=0;i<monsterNames.length && returnWave<=0;i++){

				String picWaveStr=waveLowNo+"-"+waveHighNo;
				b2.s_2 currentWave=monsterData.w(picWaveStr);

				rootLoop:
				if (currentWave!=null){
					b2.s_2 bossList=currentWave.w("bossMonsters");
					if (bossList!=null){
						for (b2.s_2.b_2 it = bossList.iterator(); it.hasNext();) {
							b2.s_2 node = it.next();
							String monsterName=node.L("name");
							if (monsterName.startsWith(bossId)){
								returnWave=waveLowNo;
								// The labelled break leaves only the if block; the decrement below
								// still runs, but the loop then ends because returnWave is now
								// positive.
								break rootLoop;
							}
						}
					}
				}

				waveLowNo=waveLowNo-10;
				waveHighNo=waveHighNo-10;

				if (waveHighNo<=10){
					break;
				}
			}
		}

		return returnWave;
	}
	/**
	 * Resets the selection and snapshots gold on every call, builds the panel only the first time,
	 * then refreshes it from currentItem and ownedCounts. Every treasure id needs an entry in
	 * ownedCounts, or unboxing the missing value throws NullPointerException.
	 */
	public void openTreasurePanel(){
		selectedCount=0;
		totalCost=0;
		goldAmount= Long.parseLong(SaveManager.getInstance().getGoldText(false));
		if (treasurePanel==null){
			pendingCounts=new HashMap<>();
			z1.h_2.a_2 treasureBtnStyle=new z1.h_2.a_2();
			treasureBtnStyle.a=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
			treasureBtnStyle.b=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
			treasureBtnStyle.e=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));
			treasureBtnStyle.p=Assets.manager.A(Assets.treasureButtonFont,f1.c_2.class);

			treasurePanel = new z1.q_2();
			a2.n_2 bgColor = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_Medium_stone")));
			treasurePanel.G1(bgColor);
			treasurePanel.i0(0,10, 500, 520);

			//재료아이템 액션
			z1.f_2 figureImage = new z1.f_2(GameUtil.getAtlas("gui").o("figure_of_putting_on"));
			figureImage.i0(190, 340, 120, 120);
			treasurePanel.G0(figureImage);

			selectedItemIcon=new z1.f_2();
			selectedItemIcon.i0(210, 360, 80, 80);
			treasurePanel.G0(selectedItemIcon);

			countLabel = new z1.i_2("0", GameUtil.getSkinStyleA());
			countLabel.i0(190,340,120,20);
			countLabel.N0(1);
			treasurePanel.G0(countLabel);

			z1.h_2.a_2 buttonStyle = new z1.h_2.a_2();
			buttonStyle.a=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("btn_gray")));
			buttonStyle.f=buttonStyle.b=new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("btn_green")));
			buttonStyle.p= Assets.manager.A(Assets.plusButtonFont,f1.c_2.class);

			z1.h_2 plus1 = new z1.h_2("+1", buttonStyle);
			z1.h_2 plus5 = new z1.h_2("+5", buttonStyle);

			z1.b_2 plusGroup = new z1.b_2<>();
			plusGroup.h(1);
			plusGroup.g(1);
			plusGroup.a(plus1);
			plusGroup.a(plus5);

			plus1.i0(45,415,52,40);
			treasurePanel.G0(plus1);

			plus5.i0(100,415,52,40);
			treasurePanel.G0(plus5);

			z1.h_2 addTreasureButton = new z1.h_2("", treasureBtnStyle);
			addTreasureButton.i0(175,272,150,60);

			z1.f_2 goldImage = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
			goldImage.q0(5,15);
			addTreasureButton.G0(goldImage);

			goldLabel = new z1.i_2("0", GameUtil.getSkinStyleC());
			goldLabel.i0(35,13,105,30);
			goldLabel.N0(1);
			addTreasureButton.G0(goldLabel);

			treasurePanel.G0(addTreasureButton);

			// Each accepted click removes 3 * step from one treasure and adds step to currentItem,
			// a net loss of 2 * step, so the pending total must equal the owned total minus 2 *
			// selectedCount. Example: one +5 click turns an owned total of 40 into a pending 30,
			// and 30 + 2 * 5 = 40 passes. Equal totals mean nothing was picked.
			a2.c_2  boardConfirmListener=new a2.c_2(){
				@Override
				public void b(a2.c_2.a_2 event, x1.b_2 actor) {
					// 1단계 - 선택하지 않고 적용을 누를경우

					GameUtil.boardDialog.V1(null);
					if (pendingCounts != null) {
						int frontTotalCount = 0;
						int backTotalCount = 0;
						for (int i = 0; i < treasureIds.length; i++) {
							String treasureId=treasureIds[i];
							frontTotalCount += pendingCounts.get(treasureId);
							backTotalCount += ownedCounts.get(treasureId);

						}
						if (frontTotalCount==backTotalCount){
							MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().f("error.no.select"));
							K().Z(messagePanel);
							GameUtil.uiStage.f(messagePanel);
						}else{
							if (frontTotalCount + (2 * selectedCount) == backTotalCount) {
								// 2단계 -> 최종적으로 변경된 재료를 소모 및 보상
								SkillShopPage skillShopPage= (SkillShopPage) dialogs.j("treasureDialog");
								if (skillShopPage==null){
									MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
									messagePanel.show(GameUtil.getBundle().f("error.again"));
									K().Z(messagePanel);
									GameUtil.uiStage.f(messagePanel);
								}else{
									try {
										SoundManager.getInstance().playSoundDirect("coin");
										StringBuilder buff=new StringBuilder();
										for (int i = 0; i < treasureIds.length; i++) {
											String treasureId=treasureIds[i];
											int treasureCount=pendingCounts.get(treasureId);
											// Both the count and the id are encrypted before going
											// into the SQL text, one update per treasure id, and
											// all of them run in a single execBatchSql call.
											buff.append("update treasureItem set cnt='"+ CipherUtil.getInstance().encrypt(Integer.toString(treasureCount)) + "'");
											buff.append(" where id='"+CipherUtil.getInstance().encrypt(treasureId)+"';");
											// ownedCounts changes inside this loop, before
											// execBatchSql runs, so an exception from the batch
											// leaves the map holding the new counts; the catch
											// only prints the stack trace.
											ownedCounts.put(treasureId, treasureCount);
										}
										SaveManager.getInstance().execBatchSql(buff.toString());
										skillShopPage.onClose();
										skillShopPage.refreshAllItemLabels();

										SaveManager.getInstance().addGold(false, totalCost);
										StatusLabels.getInstance().refreshGold();
										treasurePanel.b0();
										itemInfoPanel.y0(true);
										arrowLeftButton.y0(true);
										arrowRightButton.y0(true);
									} catch (Exception e) {
										e.printStackTrace();
									}


								}

							} else {
								MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
								messagePanel.show(GameUtil.getBundle().f("error.again"));
								K().Z(messagePanel);
								GameUtil.uiStage.f(messagePanel);
							}
						}
					}else{

						treasurePanel.b0();
						itemInfoPanel.y0(true);
						arrowLeftButton.y0(true);
						arrowRightButton.y0(true);
					}
				}
			};

			//재료 추가 버튼
			addTreasureButton.o(new a2.c_2() {
				@Override
				public void b(a2.c_2.a_2 event, x1.b_2 actor) {
					if (selectedCount>0){
						if (totalCost>goldAmount){
							MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().f("error.gold"));
							K().Z(messagePanel);
							GameUtil.uiStage.f(messagePanel);
						}else{
							GameUtil.showBoardDialog(K(), 'A', boardConfirmListener, "G", Integer.toString(totalCost), GameUtil.getBundle().f("confirm.msg14") );
						}

					}else{
						MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
						messagePanel.show(GameUtil.getBundle().f("error.no.select"));
						K().Z(messagePanel);
						GameUtil.uiStage.f(messagePanel);
					}
				}
			});

			//닫기 버튼
			z1.f_2 boardCloseButton = new z1.f_2(GameUtil.getAtlas("icon").o("icon_close1"));
			boardCloseButton.i0(430, 440, 50, 50);
			boardCloseButton.o(new a2.d_2(){
				@Override
				public void l(x1.f_2 event, float x, float y) {
					SoundManager.getInstance().playUiClick();
					treasurePanel.b0();
					itemInfoPanel.y0(true);
					arrowLeftButton.y0(true);
					arrowRightButton.y0(true);
				}
			});
			treasurePanel.G0(boardCloseButton);

			//재료아이템 그룹화
			z1.q_2 treasureTable = new z1.q_2().j1();
			treasureTable.i0(0,40,500,230);

			int rowCount=0;

			for(int i=0;i<treasureIds.length;i++){
				String treasureId=treasureIds[i];
				z1.q_2 treasureChild = new z1.q_2();

				z1.f_2 treasureImage = new z1.f_2(GameUtil.getAtlas("treasure").o(treasureId));
				treasureImage.i0(25, 54, 45, 45);
				treasureImage.n0("itemImg_"+treasureId);
				treasureChild.G0(treasureImage);

				z1.h_2 treasureGetButton = new z1.h_2("0", treasureBtnStyle);
				treasureGetButton.i0(5,0,80,52);
				treasureGetButton.n0("itemBtn_"+treasureId);
				treasureChild.G0(treasureGetButton);

				treasureTable.f1(treasureChild).C(90).m(100).t(8).r(10);
				// F1 is called only when rowCount is 3, i.e. after the fourth treasure, and later
				// treasures do not call it again.
				if (rowCount==3){
					treasureTable.F1();
				}

				treasureGetButton.o(new a2.c_2() {
					@Override
					public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
						z1.h_2 targetButton=(z1.h_2) actor;
						// The treasure id comes from the button name once the "itemBtn_" prefix is
						// dropped.
						String selectedTreasureId=targetButton.C().replace("itemBtn_","");

						int remainCount=pendingCounts.get(selectedTreasureId);
						// 두 번째 버튼(+5)이 선택되어 있으면 5개씩 올린다
						int stepCount=plusGroup.f()==1?5:1;

						// Each unit costs three of the clicked treasure: +1 needs 3 and +5 needs
						// 15, so a treasure with 14 left rejects +5 but accepts +1, leaving 11.
						if (remainCount<3*stepCount){
							MessagePanel messagePanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().f("error.treasureCnt"));
							K().Z(messagePanel);
							GameUtil.uiStage.f(messagePanel);
						}else{
							SoundManager.getInstance().playSoundDirect("click3");
							remainCount=remainCount-(3*stepCount);
							int selectedTreasureCnt=pendingCounts.get(currentItem)+stepCount;

							pendingCounts.put(selectedTreasureId,remainCount);
							pendingCounts.put(currentItem,selectedTreasureCnt);


							targetButton.Z1(Integer.toString(remainCount));
							countLabel.U0(selectedTreasureCnt);

							selectedCount=selectedCount+stepCount;
							// Recomputed from the running total rather than added to: a +1 then a
							// +5 gives 6 * 100000 = 600000, shown with grouping separators as
							// "600,000".
							totalCost=selectedCount*100000;
							goldLabel.T0(String.format(Locale.KOREA, "%,d" ,totalCost));
						}
					}
				});


				rowCount++;
			}
			treasurePanel.G0(treasureTable);

		}
		// The refresh runs on every open, resetting the cost label to 0 and pendingCounts to the
		// saved counts, which drops unconfirmed picks from an earlier opening.
		goldLabel.T0("0");
		selectedItemIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("treasure").o(currentItem))));
		// A missing ownedCounts entry for currentItem shows as 0 here, but the loop below unboxes
		// every entry into an int, so each id still needs one.
		countLabel.U0(ownedCounts.get(currentItem)!=null?ownedCounts.get(currentItem):0);

		for (int i=0;i<treasureIds.length;i++){

			String treasureId=treasureIds[i];
			int saveCnt=ownedCounts.get(treasureId);

			pendingCounts.put(treasureId,saveCnt);

			z1.h_2 treasureBtn = (z1.h_2)treasurePanel.Q0("itemBtn_"+treasureId);
			if (treasureBtn!=null){
				treasureBtn.Z1(Integer.toString(saveCnt));

				if (currentItem.equals(treasureId)){
					treasureBtn.R1(true);
				}else{
					if (treasureBtn.M1()){
						treasureBtn.R1(false);
					}
				}
			}
		}
		T1().G0(treasurePanel);

		SoundManager.getInstance().playUiClick();
	}


}
