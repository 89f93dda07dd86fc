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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

public class ItemInfoScreen extends ChatWindowBase {
	final int slotCount=3;
	String[] treasureIds=null;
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
	String currentItem="";
	int selectedCount=0;
	int totalCost=0;
	long goldAmount=0;

	public Table itemInfoPanel;
	public Table treasurePanel=null;

	private ObjectMap<String, ChatWindowBase> dialogs;
	private JsonValue monsterData;

	public PaddedImage arrowLeftButton;
	public PaddedImage arrowRightButton;

	Image itemIcon,slot1Icon,slot2Icon,slot3Icon;
	Image selectedItemIcon=null;
	Label itemNameLabel;

	// 재료:추가용 정보
	private HashMap<String, Integer> ownedCounts;
	private HashMap<String, Integer> pendingCounts;
	Label countLabel=null;
	Label goldLabel;

	public ItemInfoScreen(String id, Window.WindowStyle windowStyle, app.core.Game game, ObjectMap<String, ChatWindowBase> dialogs, String treasureIds){
		super(id, windowStyle);
		this.dialogs=dialogs;
		// Ids are comma-separated and their order sets the arrow cycle and the grid layout.
		this.treasureIds=treasureIds.split(",");

		//아이템 정보 판넬
		itemInfoPanel = new Table();
		TextureRegionDrawable bgItemTable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_info_board")));
		itemInfoPanel.setBackground(bgItemTable);
		itemInfoPanel.setBounds(50,150,400,240);

		itemNameLabel = new Label("", GameUtil.getSkinStyleE());
		itemNameLabel.setBounds(25,201,200,25);
		itemInfoPanel.addActor(itemNameLabel);

		Image figureImage = new Image(GameUtil.getAtlas("gui").findRegion("figure_of_putting_on"));
		figureImage.setBounds(30, 35, 140, 140);
		itemInfoPanel.addActor(figureImage);

		itemIcon = new Image();
		itemIcon.setName("");
		itemIcon.setBounds(60, 60, 80, 80);
		itemInfoPanel.addActor(itemIcon);

		Label title2Label = new Label(GameUtil.getBundle().get("other.acquisition.method1"), GameUtil.getSkinStyleE());
		title2Label.setColor(Color.SKY);
		title2Label.setAlignment(1);
		title2Label.setBounds(180, 150, 200, 20);
		itemInfoPanel.addActor(title2Label);

		slot1Icon = new Image();
		slot1Icon.setName("item1");
		slot1Icon.setBounds(180, 70, 60, 60);
		itemInfoPanel.addActor(slot1Icon);

		slot2Icon = new Image();
		slot2Icon.setName("item2");
		slot2Icon.setBounds(250, 70, 60, 60);
		itemInfoPanel.addActor(slot2Icon);

		slot3Icon = new Image();
		slot3Icon.setName("item3");
		slot3Icon.setBounds(320, 70, 60, 60);
		itemInfoPanel.addActor(slot3Icon);

		monsterData=SaveManager.getInstance().getDwarfTable();
		getContentTable().addActor(itemInfoPanel);

		TextButton.TextButtonStyle buttonTextStyle=new TextButton.TextButtonStyle();
		buttonTextStyle.up=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonTextStyle.down=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		buttonTextStyle.font=Assets.manager.get(Assets.infoButtonFont,BitmapFont.class);

		// 이동웨이브 버튼
		TextButton moveButton = new TextButton(GameUtil.localize("other.moveWave"), buttonTextStyle);
		moveButton.setBounds(185,15,100,50);
		itemInfoPanel.addActor(moveButton);
		moveButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				if(actor!=null){
					String bossId= QuestManager.getInstance().treasureItem.get(currentItem).getString("bossId");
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
						// Rounds the last cleared wave down to its block of ten; a boss wave
						// (multiple of 10) first steps back one block, e.g. 345 gives 340 and 350
						// gives 340. Waves of 10 or less map to 1.
						nextWave=Integer.parseInt((lastWave<=10)?"1":waveStr.substring(0,waveStr.length()-1)+"0");

						if (!bossId.equals("")){
							//bossId 가 있는 경우 -> 해당 보스 가 나오는 단계를 찾는다.
							int searchWave=nextWave;
							nextWave=0;
							for (int i=0;i<monsterNames.length;i++){
								// 270 웨이브 이후로는 10웨이브마다 보스가 순서대로 돌아간다
								int k=(searchWave-270)/10%monsterNames.length;
								if (monsterNames[k].startsWith(bossId)){
									// The move target is the wave right after the boss wave, so a
									// boss found at 300 sends the player to 301.
									nextWave=searchWave+1;
									break;
								}
								// Each pass steps back one boss block; once at or below 270 the
								// rotation rule no longer holds, so the search falls back to the
								// wave-range table starting at the 251-260 block.
								searchWave=searchWave-10;

								if (searchWave<=270){
									nextWave=findBossWave(260, bossId);
									break;
								}
							}
						}else{
							//아닌 경우
							if (stageBoss){
								// No boss wanted and the last clear was a boss wave: go to the
								// first wave of the following block, e.g. 350 gives 341.
								nextWave=nextWave+1;
							}else{
								// No boss wanted and the last clear was mid-block: restart at the
								// first wave of that block, e.g. 345 gives 341.
								nextWave=Integer.parseInt(waveStr.substring(0,waveStr.length()-1)+"1");
							}
						}
					}

					// 0 means no wave with the wanted boss was found, so an error message is shown
					// instead of moving.
					if (nextWave>0){

						GameUtil.showPlayDialog(game, getStage(), dialogs, nextWave);
						hide(null);
					}else{
						MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
						messagePanel.show(GameUtil.getBundle().get("error.moveWave"));
						getStage().addActor(messagePanel);
						GameUtil.uiStage.add(messagePanel);
					}
				}
			}
		});

		//아이템 공유 버튼
		TextButton treasureShareButton = new TextButton(GameUtil.localize("other.shared"), buttonTextStyle);
		treasureShareButton.setBounds(290,15,90,50);
		treasureShareButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				openTreasurePanel();
				itemInfoPanel.setVisible(false);

				arrowLeftButton.setVisible(false);
				arrowRightButton.setVisible(false);
			}
		});
		itemInfoPanel.addActor(treasureShareButton);

		// 좌우 아이템 변경 버튼

		arrowLeftButton = new PaddedImage(GameUtil.getAtlas("icon").findRegion("arrowL"), 20, 5, 250, 40, 51);
		arrowLeftButton.setName("arrowL");
		getContentTable().addActor(arrowLeftButton);

		arrowRightButton = new PaddedImage(GameUtil.getAtlas("icon").findRegion("arrowR"), 20, 455, 250, 40, 51);
		arrowRightButton.setName("arrowR");
		getContentTable().addActor(arrowRightButton);

		ClickListener arrowListener=new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				String val=event.getTarget().getName(); //arrowR :오른화살표, arrowL : 왼화살표
				SoundManager.getInstance().playArrowClick();
				int maxIdx=ItemInfoScreen.this.treasureIds.length-1;
				int curIdx=0;
				// Finds the current item's position; if it isn't in the list the index stays 0.
				for (int i=0;i<=maxIdx;i++){
					String treasureId=ItemInfoScreen.this.treasureIds[i];
					if (currentItem.equals(treasureId)){
						curIdx=i;
					}
				}

				// Both arrows share this listener and wrap around the ends of the list.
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
		arrowLeftButton.addListener(arrowListener);
		arrowRightButton.addListener(arrowListener);

		// 닫기 버튼

		Actor boardCloseButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		boardCloseButton.setBounds(395, 340, 50, 50);
		boardCloseButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				hide(null);
			}
		});
		getContentTable().addActor(boardCloseButton);


	}
	public  void  showItem(String itemId , HashMap<String, Integer> currentOwnedCounts){
		currentItem=itemId;
		ownedCounts=currentOwnedCounts;

		String[] monsterIds=QuestManager.getInstance().treasureItem.get(itemId).getString("monster").split(",");
		itemNameLabel.setText(GameUtil.localize("item.treasure."+itemId));
		// Reloads the icon only when the item changes.
		if (!itemIcon.getName().equals(itemId)){
			itemIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(itemId))));
		}
		itemIcon.setName(itemId);
		slot1Icon.setVisible(false);
		slot2Icon.setVisible(false);
		slot3Icon.setVisible(false);

		// 몬스터 아이템 갯수 대로 슬롯 재배열
		switch (monsterIds.length){
			case 1:
				slot1Icon.setX(250);
				break;
			case 2:
				slot1Icon.setX(215);
				slot2Icon.setX(285);
				break;
			default:
				slot1Icon.setX(180);
				slot2Icon.setX(250);
				slot3Icon.setX(320);
				break;
		}


		for (int i=0;i<monsterIds.length;i++){
			String monsterId=monsterIds[i];
			if (i==0){
				// Slot names start as "item1".."item3", never empty, so the image is always
				// replaced.
				if (!slot1Icon.getName().equals("")){
					slot1Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(monsterId))));
				}
				slot1Icon.setVisible(true);
				slot1Icon.setName(monsterId);
			}else if(i==1){
				if (!slot2Icon.getName().equals("")){
					slot2Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(monsterId))));
				}
				slot2Icon.setVisible(true);
				slot2Icon.setName(monsterId);
			}else if(i==2){
				if (!slot3Icon.getName().equals("")){
					slot3Icon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(monsterId))));
				}
				slot3Icon.setVisible(true);
				slot3Icon.setName(monsterId);
			}
		}

		itemInfoPanel.setVisible(true);
		arrowLeftButton.setVisible(true);
		arrowRightButton.setVisible(true);
	}
	public int findBossWave(int defaultWave,String bossId){
		String defaultWaveStr= Integer.toString(defaultWave);
		String waveRangeStr="";
		// Builds the key of the 10-wave block holding defaultWave: 1-10 for small waves, e.g. 57
		// gives "51-60" and 265 gives "261-270". A multiple of ten lands in the next block, e.g.
		// 60 gives "61-70".
		if (defaultWave<=10){
			waveRangeStr="1-10";
		}else{
			if (defaultWave<100){
				String first=defaultWaveStr.substring(0,1);
				waveRangeStr=first+"1-"+(Integer.parseInt(first)+1)+"0";
			}else{

				// Above 1000 the range string stays empty and the parse below throws; callers only
				// pass 270 or less.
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

		int returnWave=waveLowNo;
		// With no bossId the first wave of the block is returned without a lookup.
		if (!bossId.equals("")){
			//bossId 가 있는 경우 -> 해당 보스 가 나오는 단계를 찾는다.
			returnWave=0;
			// Walks back one 10-wave block per pass until a block whose boss list holds the boss
			// is found, or the blocks reach wave 10; 0 is returned if none matches.
			for (int i=0;i<monsterNames.length && returnWave<=0;i++){

				String picWaveStr=waveLowNo+"-"+waveHighNo;
				JsonValue currentWave=monsterData.get(picWaveStr);

				rootLoop:
				if (currentWave!=null){
					JsonValue bossList=currentWave.get("bossMonsters");
					if (bossList!=null){
						for (JsonValue.JsonIterator it = bossList.iterator(); it.hasNext();) {
							JsonValue node = it.next();
							String monsterName=node.getString("name");
							if (monsterName.startsWith(bossId)){
								returnWave=waveLowNo;
								// Leaves only the labeled if; the for loop ends through its
								// returnWave<=0 condition.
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
	public void openTreasurePanel(){
		selectedCount=0;
		totalCost=0;
		// Gold is read fresh on each open so the later cost check uses the current balance.
		goldAmount= Long.parseLong(SaveManager.getInstance().getGoldText(false));
		// Widgets and pendingCounts are built once and reused; later opens only reset labels and
		// counts.
		if (treasurePanel==null){
			pendingCounts=new HashMap<>();
			TextButton.TextButtonStyle treasureBtnStyle=new TextButton.TextButtonStyle();
			treasureBtnStyle.up=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
			treasureBtnStyle.down=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
			treasureBtnStyle.disabled=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
			treasureBtnStyle.font=Assets.manager.get(Assets.treasureButtonFont,BitmapFont.class);

			treasurePanel = new Table();
			TextureRegionDrawable bgColor = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_stone")));
			treasurePanel.setBackground(bgColor);
			treasurePanel.setBounds(0,10, 500, 520);

			//재료아이템 액션
			Image figureImage = new Image(GameUtil.getAtlas("gui").findRegion("figure_of_putting_on"));
			figureImage.setBounds(190, 340, 120, 120);
			treasurePanel.addActor(figureImage);

			selectedItemIcon=new Image();
			selectedItemIcon.setBounds(210, 360, 80, 80);
			treasurePanel.addActor(selectedItemIcon);

			countLabel = new Label("0", GameUtil.getSkinStyleA());
			countLabel.setBounds(190,340,120,20);
			countLabel.setAlignment(1);
			treasurePanel.addActor(countLabel);

			TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
			buttonStyle.up=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_gray")));
			buttonStyle.checked=buttonStyle.down=new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_green")));
			buttonStyle.font= Assets.manager.get(Assets.plusButtonFont,BitmapFont.class);

			TextButton plus1 = new TextButton("+1", buttonStyle);
			TextButton plus5 = new TextButton("+5", buttonStyle);

			ButtonGroup plusGroup = new ButtonGroup<>();
			plusGroup.setMinCheckCount(1);
			plusGroup.setMaxCheckCount(1);
			plusGroup.add(plus1);
			plusGroup.add(plus5);

			plus1.setBounds(45,415,52,40);
			treasurePanel.addActor(plus1);

			plus5.setBounds(100,415,52,40);
			treasurePanel.addActor(plus5);

			TextButton addTreasureButton = new TextButton("", treasureBtnStyle);
			addTreasureButton.setBounds(175,272,150,60);

			Image goldImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
			goldImage.setPosition(5,15);
			addTreasureButton.addActor(goldImage);

			goldLabel = new Label("0", GameUtil.getSkinStyleC());
			goldLabel.setBounds(35,13,105,30);
			goldLabel.setAlignment(1);
			addTreasureButton.addActor(goldLabel);

			treasurePanel.addActor(addTreasureButton);

			ChangeListener  boardConfirmListener=new ChangeListener(){
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					// 1단계 - 선택하지 않고 적용을 누를경우

					GameUtil.boardDialog.hide(null);
					if (pendingCounts != null) {
						int frontTotalCount = 0;
						int backTotalCount = 0;
						for (int i = 0; i < treasureIds.length; i++) {
							String treasureId=treasureIds[i];
							frontTotalCount += pendingCounts.get(treasureId);
							backTotalCount += ownedCounts.get(treasureId);

						}
						// Equal totals mean nothing was picked since the panel opened.
						if (frontTotalCount==backTotalCount){
							MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().get("error.no.select"));
							getStage().addActor(messagePanel);
							GameUtil.uiStage.add(messagePanel);
						}else{
							// Every +1 step moves 3 ingredients out and 1 result in, a net loss of
							// 2 per unit, so pending and owned totals must differ by exactly
							// 2*selectedCount before anything is saved.
							if (frontTotalCount + (2 * selectedCount) == backTotalCount) {
								// 2단계 -> 최종적으로 변경된 재료를 소모 및 보상
								SkillShopPage skillShopPage= (SkillShopPage) dialogs.get("treasureDialog");
								if (skillShopPage==null){
									MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
									messagePanel.show(GameUtil.getBundle().get("error.again"));
									getStage().addActor(messagePanel);
									GameUtil.uiStage.add(messagePanel);
								}else{
									try {
										SoundManager.getInstance().playSoundDirect("coin");
										StringBuilder buff=new StringBuilder();
										for (int i = 0; i < treasureIds.length; i++) {
											String treasureId=treasureIds[i];
											int treasureCount=pendingCounts.get(treasureId);
											// Counts and ids are stored encrypted, so the where
											// clause matches the encrypted id. All rows go in one
											// batch, and ownedCounts is updated to match.
											buff.append("update treasureItem set cnt='"+ CipherUtil.getInstance().encrypt(Integer.toString(treasureCount)) + "'");
											buff.append(" where id='"+CipherUtil.getInstance().encrypt(treasureId)+"';");
											ownedCounts.put(treasureId, treasureCount);
										}
										SaveManager.getInstance().execBatchSql(buff.toString());
										skillShopPage.onClose();
										skillShopPage.refreshAllItemLabels();

										// totalCost is passed to addGold with the false flag like
										// getGoldText above; its sign handling is inside
										// SaveManager.
										SaveManager.getInstance().addGold(false, totalCost);
										StatusLabels.getInstance().refreshGold();
										treasurePanel.remove();
										itemInfoPanel.setVisible(true);
										arrowLeftButton.setVisible(true);
										arrowRightButton.setVisible(true);
									} catch (Exception e) {
										// On failure the panel stays open and the gold step is
										// skipped.
										e.printStackTrace();
									}


								}

							} else {
								MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
								messagePanel.show(GameUtil.getBundle().get("error.again"));
								getStage().addActor(messagePanel);
								GameUtil.uiStage.add(messagePanel);
							}
						}
					}else{

						treasurePanel.remove();
						itemInfoPanel.setVisible(true);
						arrowLeftButton.setVisible(true);
						arrowRightButton.setVisible(true);
					}
				}
			};

			//재료 추가 버튼
			addTreasureButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					if (selectedCount>0){
						if (totalCost>goldAmount){
							MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().get("error.gold"));
							getStage().addActor(messagePanel);
							GameUtil.uiStage.add(messagePanel);
						}else{
							GameUtil.showBoardDialog(getStage(), 'A', boardConfirmListener, "G", Integer.toString(totalCost), GameUtil.getBundle().get("confirm.msg14") );
						}

					}else{
						MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
						messagePanel.show(GameUtil.getBundle().get("error.no.select"));
						getStage().addActor(messagePanel);
						GameUtil.uiStage.add(messagePanel);
					}
				}
			});

			//닫기 버튼
			Image boardCloseButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
			boardCloseButton.setBounds(430, 440, 50, 50);
			boardCloseButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getInstance().playUiClick();
					treasurePanel.remove();
					itemInfoPanel.setVisible(true);
					arrowLeftButton.setVisible(true);
					arrowRightButton.setVisible(true);
				}
			});
			treasurePanel.addActor(boardCloseButton);

			//재료아이템 그룹화
			Table treasureTable = new Table().center();
			treasureTable.setBounds(0,40,500,230);

			int rowCount=0;

			for(int i=0;i<treasureIds.length;i++){
				String treasureId=treasureIds[i];
				Table treasureChild = new Table();

				Image treasureImage = new Image(GameUtil.getAtlas("treasure").findRegion(treasureId));
				treasureImage.setBounds(25, 54, 45, 45);
				treasureImage.setName("itemImg_"+treasureId);
				treasureChild.addActor(treasureImage);

				TextButton treasureGetButton = new TextButton("0", treasureBtnStyle);
				treasureGetButton.setBounds(5,0,80,52);
				treasureGetButton.setName("itemBtn_"+treasureId);
				treasureChild.addActor(treasureGetButton);

				treasureTable.add(treasureChild).width(90).height(100).padRight(8).padBottom(10);
				// Breaks the row after the fourth child, since rowCount is checked before its
				// increment; only the first break is made.
				if (rowCount==3){
					treasureTable.row();
				}

				treasureGetButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						TextButton targetButton=(TextButton) actor;
						String selectedTreasureId=targetButton.getName().replace("itemBtn_","");

						int remainCount=pendingCounts.get(selectedTreasureId);
						// 두 번째 버튼(+5)이 선택되어 있으면 5개씩 올린다
						int stepCount=plusGroup.getCheckedIndex()==1?5:1;

						// One step of stepCount results costs 3*stepCount of the chosen
						// ingredient; e.g. +5 needs at least 15.
						if (remainCount<3*stepCount){
							MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
							messagePanel.show(GameUtil.getBundle().get("error.treasureCnt"));
							getStage().addActor(messagePanel);
							GameUtil.uiStage.add(messagePanel);
						}else{
							SoundManager.getInstance().playSoundDirect("click3");
							remainCount=remainCount-(3*stepCount);
							// Trading with the current item's own button moves 3 out and 1 back
							// into the same key; the second put wins, so only +stepCount is kept.
							int selectedTreasureCnt=pendingCounts.get(currentItem)+stepCount;

							pendingCounts.put(selectedTreasureId,remainCount);
							pendingCounts.put(currentItem,selectedTreasureCnt);


							targetButton.setText(Integer.toString(remainCount));
							countLabel.setText(selectedTreasureCnt);

							selectedCount=selectedCount+stepCount;
							// Cost is 100000 gold per selected unit, e.g. 7 units cost 700000.
							totalCost=selectedCount*100000;
							goldLabel.setText(String.format(Locale.KOREA, "%,d" ,totalCost));
						}
					}
				});


				rowCount++;
			}
			treasurePanel.addActor(treasureTable);

		}
		goldLabel.setText("0");
		selectedItemIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(currentItem))));
		countLabel.setText(ownedCounts.get(currentItem)!=null?ownedCounts.get(currentItem):0);

		for (int i=0;i<treasureIds.length;i++){

			String treasureId=treasureIds[i];
			// Every treasure id must have an entry in ownedCounts or unboxing null throws here.
			int saveCnt=ownedCounts.get(treasureId);

			pendingCounts.put(treasureId,saveCnt);

			TextButton treasureBtn = (TextButton)treasurePanel.findActor("itemBtn_"+treasureId);
			if (treasureBtn!=null){
				treasureBtn.setText(Integer.toString(saveCnt));

				// The current item's own button is disabled so it can't be used as its own
				// ingredient; other buttons are re-enabled.
				if (currentItem.equals(treasureId)){
					treasureBtn.setDisabled(true);
				}else{
					if (treasureBtn.isDisabled()){
						treasureBtn.setDisabled(false);
					}
				}
			}
		}
		getContentTable().addActor(treasurePanel);

		SoundManager.getInstance().playUiClick();
	}


}
