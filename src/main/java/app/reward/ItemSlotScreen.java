/*
 * Runs a timed shop popup with two item slots, the first priced in stones and the second in
 * jewels, rerolled every six hours. The slot contents live in "barSlot" rows whose ids are the
 * encrypted "itemSlot1" and "itemSlot2". updateSlots uses the saved item time to decide whether to
 * roll new items and write them with buyCnt '0'; onOpen then reads the rows and builds one board
 * with a buy button per slot. The buy listener re-reads its slot, checks the balance, charges the
 * price and hands off to GameUtil.purchaseItem with an update that sets buyCnt to '1'.
 * loadTimeState seeds currentTime, and the update method advances it one second at a time to drive
 * the countdown and close the popup when the cycle ends.
 */
package app.reward;

import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import f1.TextureRegion;
import app.game.GameUtil;
import x1.Actor;
import z1.Image;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

public class ItemSlotScreen extends ChatWindowBase{

	/**
	 * Passed to GameUtil.purchaseItem on every purchase.
	 */
	public util.core.DialogMap<String, ChatWindowBase> cache;
	z1.Button.ButtonStyle buttonStyle;
	z1.Table itemList;
	a2.TextureRegionDrawable listBoard;
	/**
	 * Gets P1(false) whenever V1 runs on this popup.
	 */
	private z1.Button owner;
	/**
	 * 21600 seconds, the lifetime of one slot roll.
	 */
	private final int cycleSeconds = 3600 * 6;
	/**
	 * Estimated current time in ms, derived from the decrypted login times rather than read from
	 * the clock on each tick.
	 */
	private long currentTime = 0;
	/**
	 * Start of the current cycle in ms, truncated to the hour; a stored 0 means it was never set.
	 */
	private long resetTime = 0;
	/**
	 * Seconds summed from frame deltas; loadTimeState sets it to 1 so the first update refreshes
	 * the label at once.
	 */
	private float tickAccumulator = 0;
	private z1.Label timerLabel;


	public ItemSlotScreen(String name, z1.Window.WindowStyle config, z1.Button owner) {
		super(name, config);

		this.cache = new b2.a0_2<String, ChatWindowBase>();

		this.owner = owner;
		
		O1(true);
		P1(false);
		Q1(false);
		
		Z1(550, -50);
		
		// 타이틀
		z1.Image title_bg = new z1.Image((f1.TextureRegion) GameUtil.getAtlas("gui").o("Title_bg"));
		title_bg.i0(186, -63, 232, 60);
		
		// 타이틀 명 지정
		z1.Label title = new z1.Label(GameUtil.getBundle().f("other.smithy"), GameUtil.titleLabelStyle());
		title.i0(186, -63, 232, 45);
		((z1.Label)title).N0(1);
		
		L1().G0(title_bg);
		L1().G0(title);
		
		listBoard = new a2.TextureRegionDrawable(new f1.TextureRegion(new f1.TextureRegion((f1.TextureRegion) GameUtil.getAtlas("gui").o("Item_List_Board"))));
		
		buttonStyle = new z1.Button.ButtonStyle();
		buttonStyle.a = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("textBtn")));
		buttonStyle.b = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("textBtn_down")));
		buttonStyle.e = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("textBtn_disabled")));
		
		// 아이템을 중앙에 표시할 테이블
		itemList = new z1.Table();
		itemList.G1(new a2.TextureRegionDrawable(new f1.TextureRegion(new f1.TextureRegion((f1.TextureRegion) GameUtil.getAtlas("gui").o("smithy")))));
		itemList.i0(30, 20, 540, 360);
		T1().G0(itemList);
		
		// 타이머 아이콘 추가
		z1.Image timer_icon = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o("timer"));
		timer_icon.q0(40, 350);
		T1().G0(timer_icon);
		
		// 타이머 Label 추가
		timerLabel = new z1.Label("", GameUtil.defaultLabelStyle());
		timerLabel.i0(40, 350, 150, 27);
		((z1.Label)timerLabel).N0(1);
		T1().G0(timerLabel);
	}
	
	/**
	 * Each slot walks a chain of independent rollOutOfTen calls. Slot one tries grade 'R' with
	 * 0.5, then 'M' with 3, else 'N'; slot two tries 'U' with 1.5, 'R' with 3, 'M' with 6, else
	 * 'N'. Ids are stored only if both picks are non-null; otherwise both entries stay null and
	 * updateSlots passes them on.
	 */
	public static String[] rollItemSlots() {
		String[] itemSlotIds = new String[2];
		
		// 확률 적용		
		b2.JsonValue itemData1;
		b2.JsonValue itemData2;
		
		// 첫번째 아이템 뽑기
		if(GameUtil.rollOutOfTen(0.5f)) {
			itemData1 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'R');
		}else if(GameUtil.rollOutOfTen(3)) {
			itemData1 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'M');
		}else {
			itemData1 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'N');
		}
		
		// 두번째 아이템 뽑기
		if(GameUtil.rollOutOfTen(1.5f)) {
			itemData2 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'U');
		}else if(GameUtil.rollOutOfTen(3)) {
			itemData2 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'R');
		}else if(GameUtil.rollOutOfTen(6)) {
			itemData2 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'M');
		}else {
			itemData2 = app.monster2.SaveManager.getInstance().pickRandomItem(null, 'I', 'N');
		}

		if(itemData1 != null && itemData2 != null) {
			
			GameUtil.discard(itemData1.j);
			GameUtil.discard(itemData2.j);
			
			// 선정된 아이템의 ID를 배열에 저장
			itemSlotIds[0] = itemData1.j;
			itemSlotIds[1] = itemData2.j;
		}
			
		return itemSlotIds;
	}
	
	
	@Override
	public void V1(x1.Action action) {
		super.V1(action);
		
		owner.P1(false);
	}

	@Override
	public void onOpen() {
		
		// 탭 리스트 생성
		z1.Table tabTable = new z1.Table();
		
		try {
			
			// 아이템 슬롯 목록을 DB 에서 읽어오기
	        app.game.CipherUtil iclass = app.game.CipherUtil.getInstance();
	        StringBuffer sb = new StringBuffer();
	       
	        // Ids are stored encrypted, so the clause compares against the encrypted slot names:
	        // id in('<enc1>','<enc2>').
	        sb.append("id in(")
	        .append("'")
	        .append(iclass.encrypt("itemSlot1"))
	        .append("'")
	        .append(",")
	        .append("'")
	        .append(iclass.encrypt("itemSlot2"))
	        .append("'")
	        .append(")");
	        
	        // The heroId column holds the encrypted item id, read here as itemId.
	        app.db.ResultSet reader = app.monster2.SaveManager.getInstance().queryWhere("barSlot", "id,heroId as itemId,buyCnt", sb.toString(), null);
			
			int index = 0;
			
			while(reader.next()) {
				final String slotId = reader.getString("id");
				final String itemId = app.game.CipherUtil.getInstance().decrypt(reader.getString("itemId"));
				// buyCnt is stored as text; a non-numeric value throws, and the outer catch prints
				// it, leaving the list partly built.
				final int buyCount = Integer.parseInt( reader.getString("buyCnt"));

				b2.JsonValue item = app.monster2.SaveManager.getInstance().getItemTable().w(itemId);
				// The grade char picks both the rating image ("item" plus the grade) and the
				// price.
				char itemGrade = item.z("itemGrade");
				
				String buyBtnString = null;
				
				// 아이템 보드 생성
				z1.Table itemboard = new z1.Table();
				itemboard.G1(listBoard);

				// 아이템 이름 배경
				z1.Image coupon_bg = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("gui").o("Coupon_window"));
				coupon_bg.i0(10, 195, 190, 32);
				itemboard.G0(coupon_bg);
				
				// 보드 중앙에 있는 아이템 이름 출력하는 라벨
				z1.Label itemName = new z1.Label(GameUtil.getText("item."+item.j), GameUtil.itemLabelStyle());
				itemName.i0(10, 195, 190, 32);
				((z1.Label)itemName).N0(1);
				itemboard.G0(itemName);
				
				// 아이템 보드에 등급 명시하는 아이콘
				z1.Image itemRating = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("item").o("item"+itemGrade));
				itemRating.i0(55, 80, 100, 100);
				itemboard.G0(itemRating);
				
				// 아이템 보드 중앙에 표시될 아이템 이미지
				z1.Image itemIcon = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("item").o(itemId));
				itemIcon.n0("");
				itemIcon.i0(65, 90, 80, 80);
				itemboard.G0(itemIcon);
				
				// 구매에 필요한 재화 아이콘 및 버튼 생성, 초기화
				z1.Image buyIcon;	
				// The first row read is priced in stones ("S"), later rows in jewels ("J"); the
				// letter also becomes the button-name suffix that the listener reads back.
				if(index == 0) {

					buyBtnString = "S";
					// 첫 번째 아이템을 구매할 때 사용되는 스톤 이미지 및 가격을 표시합니다.	
					buyIcon = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o("stone"));
					buyIcon.n0("stone");

				}else{
					
					buyBtnString = "J";
					// 두 번째 아이템을 구매할 때 사용되는 보석 이미지 및 가격을 표시합니다.
					buyIcon = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o("icon_jewel"));
					buyIcon.n0("jewel");
				}
				buyIcon.q0(7, 16);
				// Example: a stone slot of grade 'R' costs getItemPrice("S", 'R') = 2000, shown
				// with Korean grouping as "2,000".
				z1.Label curPrice = new z1.Label(String.format(Locale.KOREA, "%,d", getItemPrice(buyBtnString, itemGrade))+"", GameUtil.priceLabelStyle());
				curPrice.i0(42, 20, 80, 20);
				((z1.Label)curPrice).N0(1);

				// 구매 버튼을 생성하고 구매 이벤트 리스너 설정
				z1.Button buyBtn = new z1.Button(buttonStyle);
				if(buyCount <= 0) buyBtn.R1(false);
				else buyBtn.R1(true);
				buyBtn.n0("buyBtn_"+buyBtnString);
				buyBtn.i0(30, 10, 150, 60);
				buyBtn.G0(curPrice);
				buyBtn.G0(buyIcon);
				itemboard.G0(buyBtn);
					
				// The listener re-reads the slot instead of trusting the captured values, so a
				// press after buying finds buyCnt 1 and skips payment. slotId is the encrypted id
				// as stored.
				buyBtn.o(new a2.ChangeListener() {
					@Override
					public void b(a2.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {

						z1.Button btn = (z1.Button)actor;
						
						try {
							// 슬롯의 아이템 정보 가져오기
							app.db.ResultSet reader = app.monster2.SaveManager.getInstance().query("barSlot", "buyCnt,heroId as itemId", "id='"+slotId+"'");
							
							if(reader.next()) { // 슬롯 정보가 있으면 >
								
								// 아이템 ID 복호화
								final String itemId = app.game.CipherUtil.getInstance().decrypt(reader.getString("itemId"));
								// 아이템 구매 횟수 가져오기
								final int buyCount = Integer.parseInt( reader.getString("buyCnt"));
								
								if(buyCount <1) { // 구매하지 않았으면 >

									// 아이템 ID로부터 아이템 데이터 가져오기
									b2.JsonValue itemData = app.monster2.SaveManager.getInstance().getItemTable().w(itemId);
									
									// 아이템 구매 버튼에서 재화 부분만 떼온다.
									String purchaseMethod = btn.C().replaceAll("buyBtn_", "");	
									
									// 아이템 등급에 따라 구매에 필요한 금액 계산
									int price = getItemPrice(purchaseMethod, itemData.z("itemGrade"));
									
									// 보석으로 구매
									if(purchaseMethod.equals("J")) {

										// Balances come as text and are parsed as long. A price
										// above the balance shows a pooled MessagePanel and
										// returns without charging.
										if(price > Long.parseLong(app.monster2.SaveManager.getInstance().getJewelText(false))) {
											// 보석이 부족 하면 알림
											game.ui.MessagePanel sm2 = com.badlogic.gdx.utils.Pools.obtain(game.ui.MessagePanel.class);
											sm2.show(GameUtil.getBundle().f("error.jewel"));
											K().Z(sm2);

											GameUtil.uiStage.f(sm2);

											return;
										}	
										app.monster2.SaveManager.getInstance().addJewel(false, price);
										// 보석 표시 갱신
										app.monster2.StatusLabels.getInstance().refreshDiamond();
										
									}else { // 스톤으로 구매
										
										if(price > Long.parseLong(app.monster2.SaveManager.getInstance().getStoneText(false))) {
											// 스톤이 부족 하면 알림
											game.ui.MessagePanel sm2 = com.badlogic.gdx.utils.Pools.obtain(game.ui.MessagePanel.class);
											sm2.show(GameUtil.getBundle().f("error.stone"));
												
											K().Z(sm2);
											
											GameUtil.uiStage.f(sm2);
											
											return;
										}			
										app.monster2.SaveManager.getInstance().addStone(false, price);
										// 스톤 표시 갱신
										app.monster2.StatusLabels.getInstance().refreshKey();
									}
									
									// Handed to purchaseItem so that the slot is recorded as
									// bought.
									String purchaseLog = "update barSlot set buyCnt='1' where id='"+slotId+"'";

									// 아이템 구매 처리
									GameUtil.purchaseItem(cache, K(), 'I', 'I', itemId, purchaseLog);

								}

								// Runs whether or not this press bought anything.
								btn.R1(true);
							}
							
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
					
				tabTable.f1(itemboard).C(210).m(240).t(10);
				index++;
			}
			
			itemList.f1(tabTable).u(20);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClose() {
		updateSlots(false);
	}

	/**
	 * bRoll true forces a reroll. On the first call (saved time 0) the truncated current time is
	 * stored and items are rolled. Otherwise a roll happens once 21600 s have passed. Without a
	 * roll the method returns early if itemList already has children, so onOpen only fills an
	 * empty list.
	 */
	public void updateSlots(boolean bRoll) {

		try {
			// 현재 시간을 불러온다.
			this.loadTimeState();
			
			resetTime = app.monster2.SaveManager.getInstance().getItemTime();
			if(0 == resetTime){
				resetTime = GameUtil.truncateTime(currentTime, "yyyy-MM-dd HH");
				app.monster2.SaveManager.getInstance().setItemTime(resetTime);
				bRoll = true;
			}else {
				long localTime = currentTime;

				long timeDiff = (localTime - resetTime) / 1000;
				
				// Example: reset at 12:00 and currentTime at 18:00 give a diff of 21600 ≥ 21600,
				// so the slots reroll and the new reset time is 18:00.
				if(timeDiff >= this.cycleSeconds) { // 6시간 경과

					resetTime = GameUtil.truncateTime(currentTime, "yyyy-MM-dd HH");
					app.monster2.SaveManager.getInstance().setItemTime(resetTime);
					
					bRoll = true;
				}
			}
				
			
			if(bRoll) {
				
				String[] slotIds = rollItemSlots();
				// Paired by index with the rolled item ids.
				String[] itemSlots = {"itemSlot1","itemSlot2"};
				
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < slotIds.length; i++) {
								
					String itemId = app.game.CipherUtil.getInstance().encrypt(slotIds[i]);
					String slotId = app.game.CipherUtil.getInstance().encrypt(itemSlots[i]);
					
					// Statements are joined with ';' into one batch, and both slots get buyCnt
					// '0'.
					sb.append("update barSlot set heroId='").append(itemId).append("'");
		            sb.append(" ,buyCnt='0'");
		            sb.append(" where id='").append(slotId).append("' ;");
				}
				
				app.monster2.SaveManager.getInstance().execBatchSql(sb.toString());
				itemList.p();
				
			}else {
				if(itemList.getChildren().size != 0) return; // 테이블이 이미 채워져 있으면 갱신하지 않는다 >
			}

			// 아이템 슬롯 화면 갱신
			onOpen();	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stone prices: 'R' 2000, 'M' 500, any other grade 125. Any payMode other than "S" uses the
	 * jewel table: 'U' 2000, 'R' 500, 'M' 125, anything else 20.
	 */
	public int getItemPrice(String payMode, char itemGrade) {
		
		int price;
		
		if(payMode.equals("S")) {
			
			switch(itemGrade) {
			case 'R':
				price = 2000;
				break;
			case 'M':
				price = 500;
				break;
			default:				
				price = 125;
				break;
			}		
			
		}else {//Jewel
			switch(itemGrade) {
			case 'U':
				price = 2000;
				break;
			case 'R':
				price = 500;
				break;
			case 'M':
				price = 125;
				break;
			default:
				price = 20;
			}
		}				
		
		return price;
	}
	
	/**
	 * currentTime = firstLoginTime + (now − lastLoginTime) when firstLoginTime is positive.
	 * Example: 1,000,000 with a last login 5,000 ms ago gives 1,005,000. If it is not positive,
	 * the countdown in the update method stays idle.
	 */
	public void loadTimeState() throws BadPaddingException, IllegalBlockSizeException {

		// 암호화된 시작 시간을 가져와 복호화
		long openTime = Long.parseLong(app.game.CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
		// 암호화된 기준 시간을 가져와 복호화
		long saveTime = Long.parseLong(app.game.CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
		// 현재 시간으로 저장
		currentTime = saveTime;

		// 기준 시간에 시작 이후 경과된 시간을 더한다
		if(saveTime > 0) {
			currentTime += com.badlogic.gdx.utils.TimeUtils.millis() - openTime;
		}

		tickAccumulator = 1;
	}

	@Override
	public void u(f1.b_2 screen, float dt) {
		super.u(screen, dt);

		// 남은 시간 계산			
		if(resetTime > 0 && currentTime > 0) {

			// 타이머 라벨 업데이트
			tickAccumulator += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
			if(tickAccumulator >= 1) {
				
				tickAccumulator = 0;
				currentTime += 1000;

				long timeDiff = (currentTime - resetTime) / 1000;
				
				// The comparison is strict: at exactly 21600 the label shows "00:00:00", and the
				// next tick closes the popup with V1(null).
				if(timeDiff > this.cycleSeconds) {
					// 시간이 지나면 자동으로 닫아준다.
					V1(null);
					
				}else {
					long timeLeft = this.cycleSeconds - timeDiff;
					
					// Example: timeLeft 7384 gives 2 h, 3 min, 4 s, shown as "02:03:04".
					long hr = timeLeft/3600;
					long min = timeLeft%3600/60;
					long sec = (timeLeft%60);

					String h = Long.toString(hr);
					String m = Long.toString(min);
					String s = Long.toString(sec);

					if(hr < 10) h = "0"+hr;
					if(min < 10) m = "0"+min;
					if(sec < 10) s = "0"+sec;
					
					String timeText = h + ":" + m + ":" + s;

					timerLabel.T0(timeText);
				}
			}
		}
	}
}
