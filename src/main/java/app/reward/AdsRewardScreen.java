/*
 * Builds a popup with one row per id in GameUtil.adsIds, each holding an icon, a description, a
 * countdown label and a watch-ad button, all inside a scroll pane. Each row's button and label are
 * named from the item id ("playBtn_" and "timeLabel_"), and the update method passes the same
 * strings to Q0 to reach them again. Pressing a button either stamps the buff start time at once,
 * when isPackage22Bought is true, or asks the Session callback for an ad. Once per second the
 * update method compares each saved buff time with the 1800-second cooldown, writes the remaining
 * mm:ss, and writes 0 back for expired buffs.
 */
package app.reward;

import java.util.concurrent.TimeUnit;

import f1.TextureRegion;
import app.game.GameUtil;
import x1.Actor;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AdsRewardScreen extends ChatWindowBase{

	/**
	 * Receives the ad request when the player has not bought package 22.
	 */
	app.game.Session callback;

	/**
	 * 1800 seconds is 30 minutes; it is used both to expire a saved buff time and to compute the
	 * remaining time.
	 */
	final int adCooldownSeconds = 1800;

	/**
	 * Zero makes the next update refresh the countdown immediately, which onOpen relies on.
	 */
	long lastUpdateMillis = 0;

	/**
	 * Read by position in step with GameUtil.adsIds, so adsIds may have at most four entries, or
	 * the icon lookup throws ArrayIndexOutOfBoundsException.
	 */
	String[] iconNames = {"infinite01","speedAds","icon_treasure","shopJewel1"};

	/**
	 * Set in onOpen when the shop package 9 value is non-empty; while true, the update loop skips
	 * the cooldown handling for the "speedAds" row.
	 */
	boolean adsReady = false;
	
	public AdsRewardScreen(String name, z1.Window.WindowStyle config, app.game.Session cb) {
		super(name, config);
		
		callback = cb;

		// 팝업 보드
		Z1(550, -50);

		// 광고 타이틀 박스
		z1.Image title_bg = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("gui").o("Title_bg"));
		title_bg.i0(190, -63, 220, 60);

		// 타이틀 명 지정
		z1.Label title = new z1.Label(GameUtil.getBundle().f("other.adsViewBuff"), GameUtil.titleLabelStyle());
		title.i0(190, -63, 220, 45);
		((z1.Label)title).N0(1);

		// 타이틀 및 버튼 그룹핑
		L1().G0(title_bg);
		L1().G0(title);
		
		// 유니티 광고 보기와 쿨타임 시간 보여주는 testbtn5 스타일 시트
		a2.TextureRegionDrawable testbtn5 = new a2.TextureRegionDrawable(new f1.TextureRegion((f1.TextureRegion) GameUtil.getAtlas("gui").o("Contents_board2")));
		z1.Button.ButtonStyle adsBtnStyle = new z1.Button.ButtonStyle();
		adsBtnStyle.a = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("btn_gray")));
		adsBtnStyle.b = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("btn_green")));
		adsBtnStyle.e = new a2.TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("btn_green")));

		// 광고에서 제공될 보상 아이템들을 일자 형식으로 보여줄 테이블
		z1.Table tableList = new z1.Table();
		tableList.i0(0, 0, 600, 500);

		// The language picks the description style and offset: "ko" uses the small style at y 40,
		// any other language uses the item style at 38.
		String locate = app.monster2.SaveManager.getInstance().getLanguage();
		
		z1.Label.LabelStyle descStyle = locate.equals("ko") ? GameUtil.smallLabelStyle() : GameUtil.itemLabelStyle();
		
		int index = 0;

		for(String itemId : GameUtil.adsIds) {
			// Captured by the button listener below, so each button acts for its own row's id.
			String adsId = itemId;
			Table tabItem = new Table();
			tabItem.G1(testbtn5);

			// 아이템 이미지 배경 추가
			z1.Image coloured_bg = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("gui").o("ICON_colored_bg"));
			coloured_bg.i0(20, 15, 80, 80);
			tabItem.G0(coloured_bg);

			// 아이템 이미지 추가
			z1.Image itemImage = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o(iconNames[index]));

			// Only gold, jewel and speed ads get their own placement; any other id falls through
			// to the last branch.
			boolean isGoldAds = adsId.equals("goldAds");
			boolean isJewelAds = adsId.equals("jewelAds");
			boolean isSpeedAds = adsId.equals("speedAds");

			if(isGoldAds) {
				itemImage.i0(35, 30, 45, 45);
			}else if(isJewelAds) {
				itemImage.i0(35, 25, 45, 45);
			}else if(isSpeedAds) {
				itemImage.q0(42, 24);
			}else{
				itemImage.q0(35, 30);
			}
			tabItem.G0(itemImage);

			// 아이템명 추가

			z1.Label lblDesc = new z1.Label(GameUtil.getText("label."+adsId), descStyle);
			lblDesc.i0(110, locate.equals("ko")?40:38, 350, 60);
			tabItem.G0(lblDesc);

			// 타이머 아이콘
			z1.Image playTime = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o("timer"));
			playTime.q0(110,20);
			tabItem.G0(playTime);

			// 타이머 시간을 표시할 텍스트
			z1.Label timeText = new z1.Label("00:00:00", GameUtil.defaultLabelStyle());
			timeText.n0("timeLabel_"+adsId);
			timeText.i0(145, 20, 150, 30);
			tabItem.G0(timeText);

			z1.Button adsVideoBtn = new z1.Button(adsBtnStyle);
			adsVideoBtn.n0("playBtn_"+adsId);
			adsVideoBtn.i0(410, 20, 150, 70);

			// Package owners skip the ad: the buff time is stamped now, "jewelAds" also grants 100
			// jewels, and any exception there is printed, not rethrown. Everyone else sends a
			// one-element id array to requestAds and notifies adHandler, and no time is stamped
			// here.
			adsVideoBtn.o(new a2.ChangeListener() {			
				@Override
				public void b(a2.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
					z1.Button btn = (z1.Button)actor;
					
					if(app.monster2.SaveManager.getInstance().isPackage22Bought()) {

						long now = com.badlogic.gdx.utils.TimeUtils.millis();
						
						app.monster2.SaveManager.getInstance().setAdsBuffTime(adsId, now);
						
						if(adsId.equals("jewelAds")) { // 100개 보석 지급
							
							try {
								app.monster2.SaveManager.getInstance().addJewel(true, 100);
								// 보석 표시 갱신
								app.monster2.StatusLabels.getInstance().refreshDiamond();
								
							}catch(Exception e) {
								e.printStackTrace();
							}
							
						}
						
						// Calling onOpen resets lastUpdateMillis, so the countdown shows the new
						// buff on the next frame instead of up to a second later.
						onOpen();

					}else {
						String[] buff = {adsId};
						// 광고 요청
						callback.requestAds(buff);

						GameUtil.adHandler.onAdRequested();
					}
				}
			});
			z1.Image byomb_icon = new z1.Image((f1.TextureRegion)GameUtil.getAtlas("icon").o("icon_unity"));
			byomb_icon.i0(15, 8, 40, 40);
			byomb_icon.q0(15, 15);
			adsVideoBtn.G0(byomb_icon);

			// 유니티 광고 호출 버튼 추가
			z1.Label adsBtnText = new z1.Label(GameUtil.getBundle().f("other.adsView"), GameUtil.smallLabelStyle());
			adsBtnText.i0(55, 0, 80, 70);
			((z1.Label)adsBtnText).N0(1);
			adsVideoBtn.G0(adsBtnText);
			tabItem.G0(adsVideoBtn);

			// 한 행씩 차곡 차곡 입력해준다. >
			tableList.f1(tabItem).C(580).m(110).r(10).w();
			index++;
		}
		//테이블에 담기는 정보들은 스크롤 가능하도록 한다
    	z1.ScrollPane scroll = new z1.ScrollPane(tableList, new z1.ScrollPane.ScrollPaneStyle());
    	
		scroll.i0(0, 20, 600, 440);
		T1().G0(scroll);

	}
	
	@Override
	public z1.Dialog Y1(x1.Stage stage, x1.Action action) {
		app.monster2.SoundManager.getInstance().playPopupSound();
		return (z1.Dialog) super.Y1(stage, action);
	}

	@Override
	public void onOpen() {
		lastUpdateMillis = 0;

		// 값이 있으면 speedAds 버튼을 활성 상태로 둔다.
		if(!app.monster2.SaveManager.getInstance().getShopPackage9().equals("")) adsReady = true;
	}

	@Override
	public void u(f1.b_2 screen, float dt) {
		super.u(screen, dt);

		// The loop runs only after more than 1000 ms since the last refresh, so the text changes
		// once per second whatever the frame rate.
		if(System.currentTimeMillis() - lastUpdateMillis > TimeUnit.SECONDS.toMillis(1)) {
			// 1초에 한번씩 쿨타임 시간을 계산해서 보여준다.
			lastUpdateMillis = System.currentTimeMillis();
			String buttonText = "";

			for(String itemId : GameUtil.adsIds) {
				
				z1.Button adsBtn = (z1.Button )Q0("playBtn_"+itemId);

				if(itemId.equals("speedAds") && adsReady){
					if(adsBtn != null) {
						if(adsBtn.M1() == false) adsBtn.R1(true);
					}
					continue;
				}

				// 광고보기 버튼을 클릭한 시간으로부터 30분이 경과되었나 체크한다
				long saveTime = app.monster2.SaveManager.getInstance().getAdsBuffTime(itemId);
				// A saved time of 0 means no active buff; expired entries are written back as 0
				// below.
				if(saveTime > 0) {
					z1.Label timerBlock = (z1.Label)Q0("timeLabel_"+itemId);
					
					if(timerBlock == null) continue;
					long curTime = com.badlogic.gdx.utils.TimeUtils.millis();
					long timeDiff = (curTime - saveTime)/1000;
					
					// 현재 시간에서 저장된 시간을 뺀다.
					if(timeDiff > adCooldownSeconds) {// 30분 보다 큰 경우 , 리셋해준다.
						
						if(adsBtn != null) adsBtn.R1(false);
						
						buttonText = "00:00:00";
						timerBlock.T0(buttonText);

						// 유효기간 다된것은 삭제해준다.
						app.monster2.SaveManager.getInstance().setAdsBuffTime(itemId, 0);

						continue;
					}

					if(adsBtn != null) {
						if(!adsBtn.M1())
							adsBtn.R1(true);
					}

					// Example: timeDiff 75 gives timeLeft 1725, so mm 28 and ss 45 produce
					// "28:45"; timeLeft 5 produces "00:05".
					int timeLeft = (int) (adCooldownSeconds - timeDiff);

					if(timeLeft < 60) {
						int ss = timeLeft;
						buttonText = "00:" + (ss<10?("0"+ss):ss);

					}else {
						int mm = timeLeft/60;
						int ss = timeLeft%60;
						buttonText = (mm<10?("0"+mm):mm) +":"+ (ss<10?("0"+ss):ss);
					}

					// 하나 하나 체크할 때마다 기존 라벨의 텍스트를 설정된 값으로 대체한다.
					timerBlock.T0(buttonText);
				}else {
					// 초기값 설정					
					if(adsBtn != null) {
						// Rows with no saved time get the same R1(false) call as expired rows, but
						// only when M1 reports true.
						if(adsBtn.M1())
							adsBtn.R1(false);
					}
				}
			}
		}		
	}
}
