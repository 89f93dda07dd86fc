/*
 * Shows a shop window with two tabs, one per reward package, whose rows come from the "begin1" and
 * "begin2" children of the "shop" option data. onOpen builds a scroll pane of rows for each
 * package. Each row gets icons and labels picked by its rewardType, a title and an action button.
 * The row whose alias is the package name starts a server purchase. Every other row grants a
 * reward once the package is bought and the last cleared defence wave reaches that row's "wave";
 * the claim is written through SaveManager so later isBeginBought/isBegin2Bought checks see it.
 * onClose walks the same rows again and calls R1(false) on the buttons of reached, unclaimed rows,
 * finding them by name.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import a2.ChangeListener;
import a2.TextureRegionDrawable;
import b2.JsonReader;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import b2.a0_2;
import e1.Color;
import f1.BitmapFont;
import f1.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.math.MathUtils;
import app.db.ResultSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import z1.Button;
import z1.ButtonGroup;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.TextButton;
import z1.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * <pre>
 * 패키지 상점 화면
 * </pre>
 */
public class PackageShopScreen extends ChatWindowBase {

	/** 다이얼로그 */
	a0_2<String, ChatWindowBase> dialogs;
	/** 영웅성장 다이얼로그 */
	public RewardDialog growDialog;
	/** 패키지 보상 테이블 */
	private JsonValue package29Rewards;
	/**
	 * Second package's rows, read from the "begin2" child. It feeds rewardPanel2, the second click
	 * listener's lookups and the "btn2_" pass in onClose.
	 */
	private JsonValue package30Rewards;
	/** 패키지상품 리스트 테이블 */
	ScrollPane rewardPanel1;
	/**
	 * Assigned in onOpen after the first pane. The tab listener reads it only when a tab changes,
	 * which is after onOpen has returned, so it is set by then.
	 */
	ScrollPane rewardPanel2;

	/**
	 * 생성자
	 * @param title 창 제목
	 * @param config 창 스타일
	 * @param dialogs 열려 있는 다이얼로그 목록
	 */
	public PackageShopScreen(String title, Window.WindowStyle config, a0_2<String, ChatWindowBase> dialogs) {
		// The base window must be constructed first; the L1(), K1() and O1/P1/Q1 calls below all
		// act on it.
		super(title, config);
		// Kept for the click listeners, which look up the "growDialog", "heroDetailDialog" and
		// "heroBookDialog" entries when granting or cancelling.
		this.dialogs = dialogs;
		L1().D1(105.5f);
		K1().N0(1);
		addCloseButton(550, -60);

		O1(true);
		P1(false);
		Q1(false);

		/* 패키지 보상 정보를 가지고 있음 */
		this.package29Rewards = SaveManager.getInstance().
				getOptionData().w("shop").w("begin1");
		// Read once, here, at construction. Each child of these nodes is one row, and the child's
		// name (j) is the alias used for button names and for the bought checks.
		this.package30Rewards = SaveManager.getInstance().
				getOptionData().w("shop").w("begin2");
	}

	@Override
	public void onOpen() {

		// The base open logic runs before this method adds its tabs and panes.
		super.onOpen();

		// One button style is shared by every row button of both packages: normal, pressed and
		// disabled textures from the "gui" atlas.
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		buttonStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
		buttonStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
		buttonStyle.e = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));

		// One background drawable is shared by all rows of both panes.
		TextureRegionDrawable tDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Contents_board2")));

		// Rows are appended to this table one per loop pass, each 570 wide and 130 high.
		Table table = new Table().I1();
		// One empty pane style is shared by both scroll panes.
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();

		rewardPanel1 = new ScrollPane(table, style);

		// Read once per open. Both the initial button states and the listeners (through the
		// captured "wave") compare against this value, so a wave cleared while the window is open
		// only counts after the next onOpen.
		int lastStage = SaveManager.getInstance().getDefenceLastClearWave();

		// The Korean language code picks a different pair of label styles for the buy text
		// (lnStyle) and the price text (lnStyle2).
		Label.LabelStyle lnStyle = SaveManager.getInstance().getLanguage().equals("ko") ? GameUtil.getButtonLabelStyleKo() : GameUtil.getButtonLabelStyle();
		Label.LabelStyle lnStyle2 = SaveManager.getInstance().getLanguage().equals("ko") ? GameUtil.getButtonLabelStyle() : GameUtil.getValueLabelStyle();

		/* 버튼(탭) 스타일 */
		TextButton.TextButtonStyle tBtnStyle = new TextButton.TextButtonStyle();
		// The checked texture (f) is the same as the pressed one (b), so the selected tab looks
		// pressed.
		tBtnStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab1")));
		tBtnStyle.b = tBtnStyle.f = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab2")));
		// The tab font comes from the shared asset manager under Assets.tabFontName.
		tBtnStyle.p = Assets.assetManager.A(Assets.tabFontName, BitmapFont.class);
		/* 패키지 1, 2 탭 버튼 생성 */
		TextButton btnGuard = new TextButton(GameUtil.localize("shop.package29") + "1", tBtnStyle);
		// Both tab labels use the same "shop.package29" text, told apart only by the appended "1"
		// or "2".
		TextButton btnPlant = new TextButton(GameUtil.localize("shop.package29") + "2", tBtnStyle);

		/** 버튼 그룹 */
		ButtonGroup<TextButton> group = new ButtonGroup<TextButton>();
		// Both tabs join one group after its h(1) and g(1) settings are applied.
		group.h(1);
		group.g(1);
		group.a(btnGuard);
		group.a(btnPlant);

		//================================================= tab

		/* 탭버튼 리스너 */
		ChangeListener btnListener = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// 버튼 사운드 재생
				SoundManager.getInstance().playUiClick2();

				// One listener serves both tabs. Whichever tab fires, each pane's y0 is set from
				// its own tab's L1(), so both panes always follow the current state of the two
				// tabs.
				rewardPanel1.y0(btnGuard.L1());
				rewardPanel2.y0(btnPlant.L1());
			}
		};
		/* 버튼 좌표 */
		btnGuard.i0(28, -120, 160, 40);
		// The tabs sit side by side: the first spans x 28 to 188 and the second starts at 190,
		// leaving a 2-pixel gap at the same y of -120.
		btnPlant.i0(190, -120, 160, 40);
		/* 버튼 등록 */
		btnGuard.o(btnListener);
		btnPlant.o(btnListener);
		L1().G0(btnGuard);
		L1().G0(btnPlant);

		/* 각 패키지상품 리스트 */
		for (Iterator<JsonValue> iterator = rewardRows(package29Rewards); iterator.hasNext();) {
			JsonValue mData = iterator.next();

			final Table rewardTable = new Table();
			rewardTable.G1(tDrawable);

			// These three are final because the button's click listener captures them; "stage" is
			// the row's "wave" value, kept as a string and parsed where it is compared.
			final String alias = mData.j;
			final String rewardType = mData.L("rewardType");		
			final String stage = mData.L("wave");

			// For "J,G", rewardData holds two comma-separated integers. "1000,5000" is shown as
			// "1,000" and "5,000" through Locale.KOREA grouping. A non-numeric part makes
			// Integer.parseInt throw, which ends onOpen.
			if (rewardType.equals("J,G")) {
				String value = mData.L("rewardData");
				String[] reward = value.split(",");
				// 보석
				Image jewelIcon = new Image(GameUtil.getAtlas("icon").o("shopJewel3"));
				jewelIcon.q0(150, 30);
				// 플러스
				Image addIcon = new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
				addIcon.q0(232.5f, 40);
				// 금화상자
				Image goldIcon = new Image(GameUtil.getAtlas("icon").o("boxGold"));
				goldIcon.q0(290, 32);

				rewardTable.G0(jewelIcon);
				rewardTable.G0(addIcon);
				rewardTable.G0(goldIcon);
				// 보석 값
				Label lb1 = new Label(String.format(Locale.KOREA, "%,d", Integer.parseInt(reward[0])), GameUtil.getValueLabelStyle());
				lb1.i0(150, 12, 70, 20);
				lb1.N0(1);
				// 금화 값
				Label lb2 = new Label(String.format(Locale.KOREA, "%,d", Integer.parseInt(reward[1])), GameUtil.getValueLabelStyle());
				lb2.i0(290, 12, 70, 20);
				lb2.N0(1);
				// 추가
				rewardTable.G0(lb1);
				rewardTable.G0(lb2);
			} else if (rewardType.equals("S,E")) {
				String value = mData.L("rewardData");
				String[] reward = value.split(",");
				// 스페이스
				Image spaceIcon = new Image(GameUtil.getAtlas("icon").o("package1"));
				spaceIcon.q0(150, 30);
				// 플러스
				Image addIcon = new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
				addIcon.q0(232.5f, 40);
				// 트로피
				Image expIcon = new Image(GameUtil.getAtlas("icon").o("TrophyIcons1"));
				expIcon.q0(300, 37);

				rewardTable.G0(spaceIcon);
				rewardTable.G0(addIcon);
				rewardTable.G0(expIcon);
				// 인벤토리 값
				Label lb1 = new Label(reward[0], GameUtil.getValueLabelStyle());
				lb1.i0(150, 12, 70, 20);
				lb1.N0(1);
				// 경험치 값
				Label lb2 = new Label(reward[1], GameUtil.getValueLabelStyle());
				lb2.i0(290, 12, 70, 20);
				lb2.N0(1);
				// 추가
				rewardTable.G0(lb1);
				rewardTable.G0(lb2);
			} else if (rewardType.equals("I")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxItem1"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("item.grade" + value) + " " + GameUtil.localize("label.t010") + " X 1", GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				
				if(value.equals("R")) {
					lb2.k0(Color.K);
				} else if(value.equals("U")) {
					lb2.k0(Color.z);
				} else if(value.equals("L")) {
					lb2.k0(Color.G);
				}

				rewardTable.G0(lb2);
			} else if (rewardType.equals("A")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxItem2"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("item.grade" + value) + " " + GameUtil.localize("label.t009") + " X 1", GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				
				if(value.equals("R")) {
					lb2.k0(Color.K);
				} else if(value.equals("U")) {
					lb2.k0(Color.z);
				} else if(value.equals("L")) {
					lb2.k0(Color.G);
				}

				rewardTable.G0(lb2);
			} else if (rewardType.equals("B")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxHero2"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("shop.boxHero3") + " X " + value, GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				lb2.k0(Color.p);
				
				rewardTable.G0(lb2);
			}

			final Label title;
			// The purchasable row is titled "BUY". A wave row with "wave" 10 is titled "WAVE 10"
			// with "CLEAR" on the next line.
			if(alias.equals("package29")) {
				title = new Label("BUY", GameUtil.getTitleLabelStyle());
			} else {
				title = new Label("WAVE " + stage + "\nCLEAR", GameUtil.getTitleLabelStyle());	
			}
			title.N0(1);
			title.i0(30, 0, 100, 130);
			rewardTable.G0(title);
			/* 버튼 */
			final Button btn = new Button(buttonStyle);
			final Label name = new Label(GameUtil.getBundle().f("other.buy"), lnStyle);
			// The "btn_" prefix plus the alias is the name onClose passes to Q0 to find this
			// button again.
			btn.n0("btn_" + alias);

			if(alias.equals("package29")) {
				// The purchasable row passes true to R1 once the package is bought, the same value
				// a wave row gets after its claim.
				if(SaveManager.getInstance().isPackage29Bought()) {
					btn.R1(true);
				} else {
					btn.R1(false);
				}

				// Within the 110-high button, the buy text sits at y 65 across the full 150 width.
				// The money icon (x 7) and the price label (x 30) sit lower, at y 23.
				name.T0(GameUtil.getBundle().f("other.buy"));
				name.q0(0, 65);
				name.z0(150);
				name.N0(1);
				btn.G0(name);

				Image diaIcon = new Image(GameUtil.getAtlas("icon").o("icon_money"));
				diaIcon.q0(7, 23);
				btn.G0(diaIcon);

				Label name2 = new Label(GameUtil.localize("other.shop.buy5"), lnStyle2);
				name2.i0(30, 23, 120, 30);
				name2.N0(1);
				btn.G0(name2);
			} else {
				// Wave rows show "other.reward" once the package is bought and "other.buy.no"
				// before.
				if(SaveManager.getInstance().isPackage29Bought()) {
					name.T0(GameUtil.getBundle().f("other.reward"));
				} else {
					name.T0(GameUtil.getBundle().f("other.buy.no"));
				}
				name.N0(1);
				name.i0(0, 0, 150, 110);
				btn.G0(name);

				// 해당 웨이브 클리어 시 보상 수령
				if(SaveManager.getInstance().isPackage29Bought() && lastStage >= Integer.parseInt(stage)) {
					if(SaveManager.getInstance().isBeginBought(alias)) {
						btn.R1(true);
						name.T0(GameUtil.localize("other.heroReward"));
					} else {
						btn.R1(false);
					}
				} else {
					btn.R1(true);
				}
			}

			// Placed at x 395 in the 570-wide row, to the right of the title (x 30) and the reward
			// icons.
			btn.i0(395, 10, 150, 110);
			rewardTable.G0(btn);

			// Snapshot of lastStage for the listener, so a click is checked against the wave read
			// at open time.
			final int wave = lastStage;

			btn.o(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					final Button targetBtn = (Button) actor;
					// A click on the purchasable row does nothing once the package is bought.
					if(alias.equals("package29")) {
						if(!SaveManager.getInstance().isPackage29Bought()) {
							// A purchase needs both a network connection and a login. Without a
							// login, only relogin is called and no purchase is requested.
							if(GameUtil.serverClient.isNetworkConnected()) {		// 네트워크 연결 ok
								if(GameUtil.serverClient.isLoggedIn()) {	// 로그인 ok
									/* 메세지 출력 */
									MessagePopup dialog = GameUtil.getMessageDialog();
									dialog.active = true;
									// onConfirm does nothing. onCancel passes true to R1 on the
									// clicked button, removes the "growDialog" entry from dialogs
									// if present, and calls V1(null).
									dialog.listener = new MessagePopup.ResultListener() {
										@Override
										public void onConfirm(String message) { 
										}
										@Override
										public void onCancel(String message) { 
											targetBtn.R1(true);
											if(dialogs != null && dialogs.j("growDialog") != null) {
												dialogs.v("growDialog");
											}
											V1(null);
										}
									};
									// The message dialog is shown before the purchase request is
									// sent to the server.
									dialog.Y1(K(), null);
									/* 서버에 결제 요청 */
									GameUtil.serverClient.requestPurchase("package29");
								} else {  	// 로그인 fail
									/* 재로그인 요청 */
									GameUtil.serverClient.relogin();
								}
							} else { 	// 네트워크 끊어진 상태
								/* 연결 오류 메시지 표시 */

								MessagePanel message = Pools.obtain(MessagePanel.class);
								message.show(GameUtil.getBundle().f("error.connection"));

								K().Z(message);
								GameUtil.uiStage.f(message);
							}
						} 
					} else {
						// Re-checks the gate with the captured wave. A click on a row that is
						// already claimed, unreached or unbought skips all of this and only
						// reaches the R1(true) below.
						if(SaveManager.getInstance().isPackage29Bought() && wave >= Integer.parseInt(stage)) {
							if(!SaveManager.getInstance().isBeginBought(alias)) {
								// growDialog is created on first use and then reused by every
								// later claim on either package.
								if(growDialog == null) {	// 이전에 열렸던 다이얼로그 사용
									Window.WindowStyle rewardConfig = new Window.WindowStyle();
									rewardConfig.b = Assets.assetManager.A(Assets.titleFontName, BitmapFont.class);
									rewardConfig.d = GameUtil.getBlackOverlay();
									growDialog = new RewardDialog("", rewardConfig, null);
								}
								name.T0(GameUtil.localize("other.heroReward"));
								// The reward dialog title uses the same text as the first tab.
								String packageName = GameUtil.localize("shop.package29") + "1";
								/* 보석+금화+메시지 */
								StringBuffer sb1 = new StringBuffer();
								
								if(rewardType.equals("J,G")) {
									/* alias 매칭 */
									JsonValue data = package29Rewards.w(alias);
									String rewardData = data.L("rewardData");
									String[] value = rewardData.split(",");
									
									// With rewardData "100,2000" the text becomes { "name" :
									// "<packageName>", "reward" : [ {"type" : "J", "reward" :
									// "100" } ,{"type" : "G", "reward" : "2000" } ] }.
									sb1.append("{ \"name\" : ");
									sb1.append("\"").append(packageName).append("\"");
									sb1.append(", \"reward\" : [ ");
									sb1.append("{\"type\" : \"J\", \"reward\" : \"").append(value[0]).append("\" } ");
									sb1.append(",{\"type\" : \"G\", \"reward\" : \"").append(value[1]).append("\" } ");
									sb1.append(" ] }");
								} else if(rewardType.equals("S,E")) {
									/* alias 매칭 */
									JsonValue data = package29Rewards.w(alias);
									String rewardData = data.L("rewardData");
									String[] value = rewardData.split(",");
									
									sb1.append("{ \"name\" : ");
									sb1.append("\"").append(packageName).append("\"");
									sb1.append(", \"reward\" : [ ");
									// The two parts are emitted with types "S" and "F", in that
									// order.
									sb1.append("{\"type\" : \"S\", \"reward\" : \"").append(value[0]).append("\" } ");
									sb1.append(",{\"type\" : \"F\", \"reward\" : \"").append(value[1]).append("\" } ");
									sb1.append(" ] }");
								} else if(rewardType.equals("I") || rewardType.equals("A")) {
									// The inventory is checked first. At or above the maximum, a
									// 3-second error is shown and the method returns before
									// anything is recorded, so the row stays claimable.
									int curSlotCnt = SaveManager.getInstance().countItems();
									int maxSlotCnt = SaveManager.getInstance().getItemMaxCnt();
									
									/* alias 매칭 */
									JsonValue data = package29Rewards.w(alias);
									String rewardData = data.L("rewardData");
									
									/* 아이템 갯수 확인 */
									if(curSlotCnt >= maxSlotCnt) {
										MessagePanel message = Pools.obtain(MessagePanel.class);
										message.showFor(GameUtil.getBundle().f("error.itemMax"), 3f);
										
										K().Z(message);
										GameUtil.uiStage.f(message);

										return;
									}
									
									if(rewardType.equals("I")) {
										/* 가진 영웅들의 type 정보 수집 */
										HashMap<String, String> params = new HashMap<String, String>();
										try {
											// Stored hero columns are encrypted (gradeExp is
											// decrypted below), so the filter compares isCall
											// against the encrypted form of "Y".
											params.put("isCall", "= '" + CipherUtil.getInstance().encrypt("Y") + "'");
											ResultSet heroSet = SaveManager.getInstance().queryHeroWithFilters(null, params, null);

											HashMap<String, String> itemTypes = new HashMap<String, String>();

											// Collects each distinct non-empty itemType among the
											// matching heroes; using the type as a map key removes
											// duplicates.
											while (heroSet.next()) {
												/* 영웅 이름 */
												String name = GameUtil.nameCache.get(heroSet.getString("id"));
												/* 해당 영웅의 defaultItem 정보 */
												JsonValue myHero = SaveManager.getInstance().getHeroRecord(name);
												String itemType = myHero.L("itemType");
												if(itemType.equals("")){
													// 아이템 타입이 없는 경우 pass
												} else {
													itemTypes.put(itemType, itemType);
												}
											}

											// 가진 영웅들 중 하나에 해당하는 아이템을 reward로 제공한다.
											Object[] slotArr = itemTypes.keySet().toArray();
											Object slotType;	// randomize 용 아이템 슬롯
											Random rand = new Random();
											// Picks one collected type at random. If no hero has a
											// type, the array is empty, nextInt(0) throws, and the
											// catch below absorbs it before anything is recorded
											// or shown.
											slotType = slotArr[rand.nextInt(slotArr.length)];
											// Starts from the "itemS_" key and swaps the prefix
											// for a known type. Type "M" with rewardData "U" gives
											// "itemM_U"; an unknown type keeps "itemS_U".
											String slotName = "itemS_" + rewardData;
											if(slotType.equals("B")) {			// 몸체
												slotName = "itemB_" + rewardData;
											} else if(slotType.equals("M")) {	// 무기
												slotName = "itemM_" + rewardData;
											} else if(slotType.equals("S")) {		// 보조무기
												slotName = "itemS_" + rewardData;
											} else if(slotType.equals("D")) {	// 방어구
												slotName = "itemD_" + rewardData;
											} else if(slotType.equals("P")) {	// 동료
												slotName = "itemP_" + rewardData;
											} else if(slotType.equals("K")) {	// 악세서리
												slotName = "itemK_" + rewardData;
											}

											// The claim is recorded before the dialog is shown.
											SaveManager.getInstance().insertBeginShop(alias);
											GameUtil.showItemGradeDialog(dialogs, K(), 'I', 'U', slotName, "");
											// If a hero detail dialog is open with its inventory
											// panel built, it is refreshed so the new item
											// appears; a refresh error is ignored.
											if(dialogs.j("heroDetailDialog") != null) {
												HeroUpgradeDialog heroDetail = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
												
												if(heroDetail.inventoryPanel != null) {
													try {
														heroDetail.refreshItems('A');
													} catch (Exception ex) {
													}
												}
											}

											// Reached only when the grant got this far without an
											// exception.
											targetBtn.R1(true);
										} catch(Exception e) {
										}
									} else if(rewardType.equals("A")) {
										try{
											// The key ends in "R" or "A", chosen by the boolean
											// from MathUtils.randomBoolean(). For rewardData "U", the key is
											// "itemA_UR" or "itemA_UA".
											String key = "itemA_" + rewardData + "R";
											boolean resulth = MathUtils.randomBoolean();
											if(!resulth) {
												key = "itemA_" + rewardData + "A";
											}
											
											// The claim is recorded before the dialog is shown, as
											// in the "I" branch.
											SaveManager.getInstance().insertBeginShop(alias);
											GameUtil.showItemGradeDialog(dialogs, K(), 'I', 'U', key, "");

											if(dialogs.j("heroDetailDialog") != null) {
												HeroUpgradeDialog heroDetail = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
												
												if(heroDetail.inventoryPanel != null) {
													try {
														heroDetail.refreshItems('A');
													} catch (Exception ex) {
													}
												}
											}

											targetBtn.R1(true);
										} catch(Exception e) {
											e.printStackTrace();
										}
									}

									// Returning here skips both the buffer dialog and the final
									// R1(true) below; each branch above handles its own button.
									return;
								} else if(rewardType.equals("B")) {
									/* alias 매칭 */
									JsonValue data = package29Rewards.w(alias);
									String rewardData = data.L("rewardData");
									// rewardData is the integer amount added to the drawn hero's
									// gradeExp.
									int magnet = Integer.parseInt(rewardData);

									b2.s_2 heroRecord;    // 뽑은 영웅 정보
									/* 영웅 티어 미리 선정 */
									heroRecord = SaveManager.getInstance().getHeroPool('A', 'B');
									String hID = heroRecord.j;
									
									try{ 
										// Recorded first, so if the query or update below throws,
										// the claim is already stored when the catch runs.
										SaveManager.getInstance().insertBeginShop(alias);
										
										ResultSet heroSet = SaveManager.getInstance().query("hero","grade,gradeExp,reinforce", "id='"+ GameUtil.textCache.get(hID) +"'");

										if(heroSet.next()){
											// Decrypts the stored value, adds the amount and
											// re-encrypts it: a stored 40 with rewardData "5" is
											// written back as the encryption of "45". If no row
											// matches, nothing is updated, but R1(true) still
											// follows.
											int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(heroSet.getString("gradeExp"))) + magnet;
											String gradeExpStr = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));

											/* DB에 업데이트 */
											SaveManager.getInstance().updateHeroColumn("gradeExp", gradeExpStr, GameUtil.textCache.get(hID));

											RewardBoxPanel dialog = GameUtil.getItemSummonDialog(dialogs);
											dialog.showHero(heroRecord, magnet, "boxHero1");
											dialog.Y1(K(), null);
											// 600 wide, centred horizontally at screenWidth/2 -
											// 300, from y 0.
											dialog.i0(Assets.screenWidth/2-300, 0, 600, 700);
											GameUtil.notifyEnabled = true;
											
											// An open hero book is refreshed for the changed hero.
											HeroBookScreen heroBookScreen = (HeroBookScreen)dialogs.j("heroBookDialog");
											if(heroBookScreen != null){
												heroBookScreen.refreshHero(hID);
											}
										}

										targetBtn.R1(true);
									} catch(Exception e) {
										e.printStackTrace();
									}

									return;
								}

								/* 다이얼로그 출력 */
								if(sb1.length() > 0) {
									try{
										// The claim is recorded before the built text is parsed
										// and shown. A parse or display error is swallowed after
										// the record is stored.
										SaveManager.getInstance().insertBeginShop(alias);
										JsonReader p = new JsonReader();
										
										b2.s_2 data = p.q(sb1.toString());
										growDialog.showReward('G', data, 0, 0, 0);
										growDialog.Y1(K(), null);
										// Centres the 500 x 340 dialog: x = screenWidth/2 - 250, y
										// = screenHeight/2 - 170.
										growDialog.i0(Assets.screenWidth/2-250, Assets.screenHeight/2-170, 500, 340);
									} catch(Exception e) {}
								}
							}

                        	// Runs on every path that did not return: after a "J,G" or "S,E"
                        	// grant, or when the gate above failed.
                        	targetBtn.R1(true);
                        }
                    }
                }
            });

			/* 패키지 테이블에 각 row 추가 */
			table.f1(rewardTable).C(570).m(130).r(2).w();
		}

		rewardPanel1.i0(10, 20, 580, 450);

		// Both panes are added to the same container at the same bounds (10, 20, 580 x 450); the
		// tabs decide which one the user sees.
		T1().G0(rewardPanel1);

		/** 두번째 패키지 */
		Table table2 = new Table().I1();

		// The second pane reuses the shared style and starts with y0(false); the tab listener sets
		// it again on every tab change.
		rewardPanel2 = new ScrollPane(table2, style);
		rewardPanel2.y0(false);

		/* 각 패키지상품 리스트 */
		for (Iterator<JsonValue> iterator = rewardRows(package30Rewards); iterator.hasNext();) {
			JsonValue mData = iterator.next();

			final Table rewardTable = new Table();
			rewardTable.G1(tDrawable);

			final String alias = mData.j;
			final String rewardType = mData.L("rewardType");		
			final String stage = mData.L("wave");

			if (rewardType.equals("J,G")) {
				String value = mData.L("rewardData");
				String[] reward = value.split(",");
				// 보석
				Image jewelIcon = new Image(GameUtil.getAtlas("icon").o("shopJewel3"));
				jewelIcon.q0(150, 30);
				// 플러스
				Image addIcon = new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
				addIcon.q0(232.5f, 40);
				// 금화상자
				Image goldIcon = new Image(GameUtil.getAtlas("icon").o("boxGold"));
				goldIcon.q0(290, 32);

				rewardTable.G0(jewelIcon);
				rewardTable.G0(addIcon);
				rewardTable.G0(goldIcon);
				// 보석 값
				Label lb1 = new Label(String.format(Locale.KOREA, "%,d", Integer.parseInt(reward[0])), GameUtil.getValueLabelStyle());
				lb1.i0(150, 12, 70, 20);
				lb1.N0(1);
				// 금화 값
				Label lb2 = new Label(String.format(Locale.KOREA, "%,d", Integer.parseInt(reward[1])), GameUtil.getValueLabelStyle());
				lb2.i0(290, 12, 70, 20);
				lb2.N0(1);
				// 추가
				rewardTable.G0(lb1);
				rewardTable.G0(lb2);
			} else if (rewardType.equals("S,E")) {
				String value = mData.L("rewardData");
				String[] reward = value.split(",");
				// 스페이스
				Image spaceIcon = new Image(GameUtil.getAtlas("icon").o("package1"));
				spaceIcon.q0(150, 30);
				// 플러스
				Image addIcon = new Image(GameUtil.getAtlas("icon").o("PLUS_BTN_beige"));
				addIcon.q0(232.5f, 40);
				// 트로피
				Image expIcon = new Image(GameUtil.getAtlas("icon").o("TrophyIcons1"));
				expIcon.q0(300, 37);

				rewardTable.G0(spaceIcon);
				rewardTable.G0(addIcon);
				rewardTable.G0(expIcon);
				// 인벤토리 값
				Label lb1 = new Label(reward[0], GameUtil.getValueLabelStyle());
				lb1.i0(150, 12, 70, 20);
				lb1.N0(1);
				// 경험치 값
				Label lb2 = new Label(reward[1], GameUtil.getValueLabelStyle());
				lb2.i0(290, 12, 70, 20);
				lb2.N0(1);
				// 추가
				rewardTable.G0(lb1);
				rewardTable.G0(lb2);
			} else if (rewardType.equals("I")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxItem1"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("item.grade" + value) + " " + GameUtil.localize("label.t010") + " X 1", GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				
				if(value.equals("R")) {
					lb2.k0(Color.K);
				} else if(value.equals("U")) {
					lb2.k0(Color.z);
				} else if(value.equals("L")) {
					lb2.k0(Color.G);
				}

				rewardTable.G0(lb2);
			} else if (rewardType.equals("A")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxItem2"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("item.grade" + value) + " " + GameUtil.localize("label.t009") + " X 1", GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				
				if(value.equals("R")) {
					lb2.k0(Color.K);
				} else if(value.equals("U")) {
					lb2.k0(Color.z);
				} else if(value.equals("L")) {
					lb2.k0(Color.G);
				}

				rewardTable.G0(lb2);
			} else if (rewardType.equals("B")) {
				String value = mData.L("rewardData");

				Image itemBoxIcon = new Image(GameUtil.getAtlas("icon").o("boxHero2"));
				itemBoxIcon.i0(220, 37, 75, 70);
				rewardTable.G0(itemBoxIcon);

				Label lb2= new Label(GameUtil.localize("shop.boxHero3") + " X " + value, GameUtil.getItemLabelStyle());
				lb2.i0(220, 12, 75, 20);
				lb2.N0(1);
				lb2.k0(Color.p);
				
				rewardTable.G0(lb2);
			}

			final Label title;
			// The purchasable row of the second package is the one whose alias is "package30".
			if(alias.equals("package30")) {
				title = new Label("BUY", GameUtil.getTitleLabelStyle());
			} else {
				title = new Label("WAVE " + stage + "\nCLEAR", GameUtil.getTitleLabelStyle());	
			}
			title.N0(1);
			title.i0(30, 0, 100, 130);
			rewardTable.G0(title);
			/* 버튼 */
			final Button btn = new Button(buttonStyle);
			final Label name = new Label(GameUtil.getBundle().f("other.buy"), lnStyle);
			// Named "btn2_" plus the alias, the name onClose looks these buttons up by; the aliases
			// repeat those of the first package, whose buttons are "btn_" plus the alias.
			btn.n0("btn2_" + alias);

			if(alias.equals("package30")) {
				// This uses the second package's bought flag, so the two packages are bought
				// independently.
				if(SaveManager.getInstance().isPackage30Bought()) {
					btn.R1(true);
				} else {
					btn.R1(false);
				}

				name.T0(GameUtil.getBundle().f("other.buy"));
				name.q0(0, 65);
				name.z0(150);
				name.N0(1);
				btn.G0(name);

				Image diaIcon = new Image(GameUtil.getAtlas("icon").o("icon_money"));
				diaIcon.q0(7, 23);
				btn.G0(diaIcon);

				// The price label uses "other.shop.buy7", while the first package uses
				// "other.shop.buy5".
				Label name2 = new Label(GameUtil.localize("other.shop.buy7"), lnStyle2);
				name2.i0(30, 23, 120, 30);
				name2.N0(1);
				btn.G0(name2);
			} else {
				if(SaveManager.getInstance().isPackage30Bought()) {
					name.T0(GameUtil.getBundle().f("other.reward"));
				} else {
					name.T0(GameUtil.getBundle().f("other.buy.no"));
				}
				name.N0(1);
				name.i0(0, 0, 150, 110);
				btn.G0(name);

				// 해당 웨이브 클리어 시 보상 수령
				if(SaveManager.getInstance().isPackage30Bought() && lastStage >= Integer.parseInt(stage)) {
					if(SaveManager.getInstance().isBegin2Bought(alias)) {
						btn.R1(true);
						name.T0(GameUtil.localize("other.heroReward"));
					} else {
						btn.R1(false);
					}
				} else {
					btn.R1(true);
				}
			}

			btn.i0(395, 10, 150, 110);
			rewardTable.G0(btn);

			final int wave = lastStage;

			btn.o(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					final Button targetBtn = (Button) actor;
					// The purchase path is the same as the first package, but it requests
					// "package30".
					if(alias.equals("package30")) {
						if(!SaveManager.getInstance().isPackage30Bought()) {
							if(GameUtil.serverClient.isNetworkConnected()) {		// 네트워크 연결 ok
								if(GameUtil.serverClient.isLoggedIn()) {	// 로그인 ok
									/* 메세지 출력 */
									MessagePopup dialog = GameUtil.getMessageDialog();
									dialog.active = true;
									dialog.listener = new MessagePopup.ResultListener() {
										@Override
										public void onConfirm(String message) { 
										}
										@Override
										public void onCancel(String message) { 
											targetBtn.R1(true);
											if(dialogs != null && dialogs.j("growDialog") != null) {
												dialogs.v("growDialog");
											}
											V1(null);
										}
									};
									dialog.Y1(K(), null);
									/* 서버에 결제 요청 */
									GameUtil.serverClient.requestPurchase("package30");
								} else {  	// 로그인 fail
									/* 재로그인 요청 */
									GameUtil.serverClient.relogin();
								}
							} else { 	// 네트워크 끊어진 상태
								/* 연결 오류 메시지 표시 */

								MessagePanel message = Pools.obtain(MessagePanel.class);
								message.show(GameUtil.getBundle().f("error.connection"));

								K().Z(message);
								GameUtil.uiStage.f(message);
							}
						} 
					} else {
						// The gate uses the captured wave against this row's "wave", as in the
						// first listener.
						if(SaveManager.getInstance().isPackage30Bought() && wave >= Integer.parseInt(stage)) {
							// Claims are tracked per alias in the second package's own records,
							// separate from those of the first package.
							if(!SaveManager.getInstance().isBegin2Bought(alias)) {
								if(growDialog == null) {	// 이전에 열렸던 다이얼로그 사용
									Window.WindowStyle rewardConfig = new Window.WindowStyle();
									rewardConfig.b = Assets.assetManager.A(Assets.titleFontName, BitmapFont.class);
									rewardConfig.d = GameUtil.getBlackOverlay();
									growDialog = new RewardDialog("", rewardConfig, null);
								}
								name.T0(GameUtil.localize("other.heroReward"));
								// Matches the second tab's label: "shop.package29" followed by
								// "2".
								String packageName = GameUtil.localize("shop.package29") + "2";
								/* 보석+금화+메시지 */
								StringBuffer sb1 = new StringBuffer();
								
								if(rewardType.equals("J,G")) {
									/* alias 매칭 */
									JsonValue data = package30Rewards.w(alias);
									String rewardData = data.L("rewardData");
									String[] value = rewardData.split(",");
									
									sb1.append("{ \"name\" : ");
									sb1.append("\"").append(packageName).append("\"");
									sb1.append(", \"reward\" : [ ");
									sb1.append("{\"type\" : \"J\", \"reward\" : \"").append(value[0]).append("\" } ");
									sb1.append(",{\"type\" : \"G\", \"reward\" : \"").append(value[1]).append("\" } ");
									sb1.append(" ] }");
								} else if(rewardType.equals("S,E")) {
									/* alias 매칭 */
									JsonValue data = package30Rewards.w(alias);
									String rewardData = data.L("rewardData");
									String[] value = rewardData.split(",");
									
									sb1.append("{ \"name\" : ");
									sb1.append("\"").append(packageName).append("\"");
									sb1.append(", \"reward\" : [ ");
									sb1.append("{\"type\" : \"S\", \"reward\" : \"").append(value[0]).append("\" } ");
									sb1.append(",{\"type\" : \"F\", \"reward\" : \"").append(value[1]).append("\" } ");
									sb1.append(" ] }");
								} else if(rewardType.equals("I") || rewardType.equals("A")) {
									// Same capacity rule: a full inventory returns before
									// insertBegin2Shop, leaving the row claimable.
									int curSlotCnt = SaveManager.getInstance().countItems();
									int maxSlotCnt = SaveManager.getInstance().getItemMaxCnt();
									
									/* alias 매칭 */
									JsonValue data = package30Rewards.w(alias);
									String rewardData = data.L("rewardData");
									
									/* 아이템 갯수 확인 */
									if(curSlotCnt >= maxSlotCnt) {
										MessagePanel message = Pools.obtain(MessagePanel.class);
										message.showFor(GameUtil.getBundle().f("error.itemMax"), 3f);
										
										K().Z(message);
										GameUtil.uiStage.f(message);

										return;
									}
									
									if(rewardType.equals("I")) {
										/* 가진 영웅들의 type 정보 수집 */
										HashMap<String, String> params = new HashMap<String, String>();
										try {
											params.put("isCall", "= '" + CipherUtil.getInstance().encrypt("Y") + "'");
											ResultSet heroSet = SaveManager.getInstance().queryHeroWithFilters(null, params, null);

											HashMap<String, String> itemTypes = new HashMap<String, String>();

											while (heroSet.next()) {
												/* 영웅 이름 */
												String name = GameUtil.nameCache.get(heroSet.getString("id"));
												
												/* 해당 영웅의 defaultItem 정보 */
												JsonValue myHero = SaveManager.getInstance().getHeroRecord(name);
												String itemType = myHero.L("itemType");
												if(itemType.equals("")){
													// 아이템 타입이 없는 경우 pass
												} else {
													itemTypes.put(itemType, itemType);
												}
											}

											// 가진 영웅들 중 하나에 해당하는 아이템을 reward로 제공한다.
											Object[] slotArr = itemTypes.keySet().toArray();
											Object slotType;	// randomize 용 아이템 슬롯
											Random rand = new Random();
											slotType = slotArr[rand.nextInt(slotArr.length)];
											
											String slotName = "itemS_" + rewardData;
											
											if(slotType.equals("B")) {			// 몸체
												slotName = "itemB_" + rewardData;
											} else if(slotType.equals("M")) {	// 무기
												slotName = "itemM_" + rewardData;
											} else if(slotType.equals("S")) {		// 보조무기
												slotName = "itemS_" + rewardData;
											} else if(slotType.equals("D")) {	// 방어구
												slotName = "itemD_" + rewardData;
											} else if(slotType.equals("P")) {	// 동료
												slotName = "itemP_" + rewardData;
											} else if(slotType.equals("K")) {	// 악세서리
												slotName = "itemK_" + rewardData;
											}

											// Recorded in the second package's records before the
											// item dialog opens.
											SaveManager.getInstance().insertBegin2Shop(alias);
											GameUtil.showItemGradeDialog(dialogs, K(), 'I', 'U', slotName, "");
											if(dialogs.j("heroDetailDialog") != null) {
												HeroUpgradeDialog heroDetail = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
												
												if(heroDetail.inventoryPanel != null) {
													try {
														heroDetail.refreshItems('A');
													} catch (Exception ex) {
													}
												}
											}

											targetBtn.R1(true);
										} catch(Exception e) {
										}
									} else if(rewardType.equals("A")) {
										try{
											
											String key = "itemA_" + rewardData + "R";
											boolean result = MathUtils.randomBoolean();
											if(!result) {
												key = "itemA_" + rewardData + "A";
											}
											
											// Same key rule as the first package: rewardData "U"
											// gives "itemA_UR" or "itemA_UA".
											SaveManager.getInstance().insertBegin2Shop(alias);
											GameUtil.showItemGradeDialog(dialogs, K(), 'I', 'U', key, "");

											if(dialogs.j("heroDetailDialog") != null) {
												HeroUpgradeDialog heroDetail = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
												
												if(heroDetail.inventoryPanel != null) {
													try {
														heroDetail.refreshItems('A');
													} catch (Exception ex) {
													}
												}
											}

											targetBtn.R1(true);
										} catch(Exception e) {
											e.printStackTrace();
										}
									}

									return;
								} else if(rewardType.equals("B")) {
									/* alias 매칭 */
									JsonValue data = package30Rewards.w(alias);
									String rewardData = data.L("rewardData");
									int magnet = Integer.parseInt(rewardData);

									b2.s_2 heroRecord;    // 뽑은 영웅 정보
									/* 영웅 티어 미리 선정 */
									heroRecord = SaveManager.getInstance().getHeroPool('A', 'B');
									String hID = heroRecord.j;
									
									try{
										
										// Recorded before the hero query, so a later exception
										// still leaves the claim stored.
										SaveManager.getInstance().insertBegin2Shop(alias);
										
										ResultSet heroSet = SaveManager.getInstance().query("hero","grade,gradeExp,reinforce", "id='"+ GameUtil.textCache.get(hID) +"'");

										if(heroSet.next()){
											int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(heroSet.getString("gradeExp"))) + magnet;
											String gradeExpStr = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));

											/* DB에 업데이트 */
											SaveManager.getInstance().updateHeroColumn("gradeExp", gradeExpStr, GameUtil.textCache.get(hID));

											RewardBoxPanel dialog = GameUtil.getItemSummonDialog(dialogs);
											dialog.showHero(heroRecord, magnet, "boxHero1");
											dialog.Y1(K(), null);
											dialog.i0(Assets.screenWidth/2-300, 0, 600, 700);
											GameUtil.notifyEnabled = true;
											
											HeroBookScreen heroBookScreen = (HeroBookScreen)dialogs.j("heroBookDialog");
											if(heroBookScreen != null){
												heroBookScreen.refreshHero(hID);
											}
										}

										targetBtn.R1(true);
									} catch(Exception e) {
										e.printStackTrace();
									}

									return;
								}

								/* 다이얼로그 출력 */
								if(sb1.length() > 0) {
									try{
										// Recorded, then the text is parsed and shown in the
										// shared growDialog.
										SaveManager.getInstance().insertBegin2Shop(alias);
										JsonReader p = new JsonReader();
										
										b2.s_2 data = p.q(sb1.toString());
										growDialog.showReward('G', data, 0, 0, 0);
										growDialog.Y1(K(), null);
										growDialog.i0(Assets.screenWidth/2-250, Assets.screenHeight/2-170, 500, 340);
									} catch(Exception e) {}
								}
							}

							// Reached after a buffer grant or when the gate failed; the returning
							// branches skip it.
							targetBtn.R1(true);
	                    }
	                }
	            }
	        });

			/* 패키지 테이블에 각 row 추가 */
			table2.f1(rewardTable).C(570).m(130).r(2).w();
		}

		rewardPanel2.i0(10, 20, 580, 450);

		// Added after rewardPanel1, at the same bounds.
		T1().G0(rewardPanel2);
	}

	/**
	 * <PRE>
	 * 창 닫힘!!
	 * </PRE>
	 */
	@Override
	public void onClose() {
		// Reads the current wave rather than the one captured at open, so waves cleared while the
		// window was open count here.
		int wave = SaveManager.getInstance().getDefenceLastClearWave();
		// Rows of a package that is not bought are left untouched.
		if(SaveManager.getInstance().isPackage29Bought()) {
			/* 각 패키지상품 리스트 */
			for (Iterator<JsonValue> iterator = rewardRows(package29Rewards); iterator.hasNext();) {
				JsonValue mData = iterator.next();

				final String alias = mData.j;

				if(!alias.equals("package29")) {
					// This parses the alias itself, not the "wave" field, so every non-package
					// alias must be an integer string here. For alias "10" with wave 12 and no
					// claim, the button gets R1(false).
					if(wave >= Integer.parseInt(alias) && !SaveManager.getInstance().isBeginBought(alias)) {
						// Looked up by the name given in onOpen; the null check skips a name with
						// no match.
						Button button = (Button) Q0("btn_" + alias);
						if(button != null) {
							button.R1(false);
						}
					}
				}
			}
		}
		if(SaveManager.getInstance().isPackage30Bought()) {
			/* 각 패키지상품 리스트 */
			for (Iterator<JsonValue> iterator = rewardRows(package30Rewards); iterator.hasNext();) {
				JsonValue mData = iterator.next();

				final String alias = mData.j;

				if(!alias.equals("package30")) {
					if(wave >= Integer.parseInt(alias) && !SaveManager.getInstance().isBegin2Bought(alias)) {
						// Second-package buttons carry the "btn2_" prefix, so a wave alias shared
						// with the first package still finds its own button.
						Button button = (Button) Q0("btn2_" + alias);
						if(button != null) {
							button.R1(false);
						}
					}
				}
			}
		}
	}

	/**
	 * The rows of a reward table, as the facade nodes they are: JsonValue's own iterator is typed
	 * with libGDX's JsonValue, which the loops above cannot take as this class's JsonValue.
	 */
	private static Iterator<JsonValue> rewardRows(JsonValue table) {
		// Copies every row GameUtil.rows yields into a new list. Callers iterate this copy, and an
		// empty table gives an empty iterator.
		java.util.ArrayList<JsonValue> rows = new java.util.ArrayList<JsonValue>();
		for (b2.s_2 row : GameUtil.rows(table)) {
			rows.add(row);
		}
		return rows.iterator();
	}
}
