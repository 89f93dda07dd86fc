/*
 * Shows a window listing the daily attendance rewards from the "attendanceTbl" option data, with a
 * check mark on each day already reached and a claim button that counts down to the next claim. Y1
 * resets the clock state, onOpen builds the grid from the saved "day:last claim time" record, and
 * u ticks once per second to advance an estimated server time and re-enable the button once more
 * than a day has passed since dayStartTime. claimReward fetches server time on a worker thread,
 * then on the render thread checks the 24-hour rule, advances the saved day, grants the rewards
 * and marks the day. rewardParts, serverTime, dayStartTime and requesting are shared by all three
 * paths.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import a2.ClickListener;
import a2.TextureRegionDrawable;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import e1.Color;
import f1.Batch;
import f1.BitmapFont;
import f1.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import x1.Action;
import x1.Actor;
import x1.InputEvent;
import x1.Stage;
import z1.Dialog;
import z1.Image;
import z1.Label;
import z1.Table;
import z1.TextButton;
import z1.Window;

public class AttendanceScreen extends ChatWindowBase
{
	private TextButton claimButton;
	
	// attendance record split as day:last claim time
	private String[] rewardParts;
	/**
	 * Estimated current server time in milliseconds; zero or less means u must rebuild it from the
	 * stored login times.
	 */
	private long serverTime = 0;
	/**
	 * Time value that the countdown measures elapsed seconds from; set from the last claim time on
	 * open and from the server time after a claim.
	 */
	private long dayStartTime = 0;
	/**
	 * Seconds gathered since the last tick of u; it is reset to 0 each time it reaches 1.
	 */
	private float tickTimer = 0;
	/**
	 * True while a claim request is in flight, so u does not re-enable the claim button meanwhile.
	 */
	private boolean requesting;
	
	/**
	 * Entries keyed by day number as a string, each holding "jewel", "occupy" and "stone" counts.
	 */
	private JsonValue attendanceTable;
	
	private final int secondsPerDay = 60*60*24;


	/**
	 * Builds the title ribbon, label and close button, then loads the reward table once for later
	 * opens.
	 */
	public AttendanceScreen (String title, Window.WindowStyle config)
	{
		super(title, config);
		claimButton = null;
		requesting = false;

		Image titleImage = new Image(GameUtil.getAtlas("gui").o("TITLE_RIBBON_yellow"));
		titleImage.i0(275, -37, 250, 57);

		Label titleLbl = new Label(GameUtil.getBundle().f("other.attendanceReward"), GameUtil.getSkinStyleG());
		titleLbl.i0(275, -37, 250, 57);
		titleLbl.N0(1);

		L1().G0(titleImage);
		L1().G0(titleLbl);
		
		addCloseButton(740, -40);
		O1(true);
		P1(false);
		Q1(false);
		
		attendanceTable = SaveManager.getInstance().getOptionData().w("attendanceTbl");
	}

	/**
	 * Setting tickTimer to 1 makes the first u call tick at once, and zeroing serverTime forces it
	 * to be rebuilt; u waits until firstLoginTime is set.
	 */
	@Override
	public Dialog Y1 (Stage stage, Action action)
	{
		if(GameUtil.firstLoginTime==null) GameUtil.fetchServerTime();
		tickTimer = 1;
		serverTime = 0;
		return (Dialog) super.Y1(stage, action);
	}

	@Override
	public void onOpen ()
	{
		super.onOpen();
		Table layoutTbl = new Table();	
		layoutTbl.F1().r(5);
		
		// Stays 1 if the saved record cannot be split or parsed, so only day 1 gets a check mark.
		int curDay = 1;
		try {
			// Collects and parses the day ID into a integer using splitter "chk_day:last_checked_time_millis"
			rewardParts = SaveManager.getInstance().getAttendance().split(":");
			curDay = Integer.parseInt(rewardParts[0]);
			dayStartTime = GameUtil.formatAndParseDate(Long.parseLong(rewardParts[1]), null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		int day = 0;		
		JsonValue.JsonIterator
			itr = attendanceTable.iterator();
		while(itr.hasNext()) {
			JsonValue attendInfoTable = itr.next();
			String dayStr = attendInfoTable.j;
			day = Integer.parseInt(dayStr);
			
			Table achievTbl= new Table();
			achievTbl.n0("dayTbl_"+dayStr);					
			
			achievTbl.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Item_explanation"))));
			
			Label questNameLbl = new Label(dayStr + GameUtil.getBundle().f("other.day"), GameUtil.getSkinStyleF());
			questNameLbl.z0(140);
			questNameLbl.q0(0, 72);
			questNameLbl.N0(1);
			achievTbl.G0(questNameLbl);

			Image holder = new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
			holder.q0(50, 27);
			Image holder2 = new Image(GameUtil.getAtlas("icon").o("stone"));
			holder2.q0(20, 28);
			achievTbl.G0(holder2);
			achievTbl.G0(holder);
			Image holder3 = new Image(GameUtil.getAtlas("icon").o("Color_ICON_ParchmentA-TextS"));
			holder3.i0(90, 27, 30, 30);
			achievTbl.G0(holder3);
						
			int jewelCnt = attendInfoTable.F("jewel");
			int occupyPassCnt = attendInfoTable.F("occupy");
			Label jewelLbl = new Label("", GameUtil.getSkinStyleC());
			jewelLbl.i0(20, 7, 50, 20);
			jewelLbl.N0(1);
			achievTbl.G0(jewelLbl);	
			
			Label occupyLabel = new Label("", GameUtil.getSkinStyleC());
			occupyLabel.i0(70, 7, 70 ,20);
			occupyLabel.N0(1);
			achievTbl.G0(occupyLabel);	
			
			// The displayed counts are doubled here to match the doubled amounts claimReward
			// grants.
			if (SaveManager.getInstance().isPackage4Bought()) {
				jewelLbl.T0(" X " + (jewelCnt*2));
				jewelLbl.k0(Color.y);
				occupyLabel.T0("X " + (occupyPassCnt*2));
				occupyLabel.k0(Color.y);
			}
			else {
				jewelLbl.T0(" X " + jewelCnt);
				jewelLbl.k0(Color.e);
				occupyLabel.T0("X " + occupyPassCnt);
				occupyLabel.k0(Color.e);
			}
			
			// if user already receives the reward
			if(day<=curDay) {
				Image completeImg = new Image(GameUtil.getAtlas("icon").o("Check_icon_orange"));
				completeImg.n0("rewardImg_"+dayStr);
				completeImg.q0(57, 25);
				achievTbl.G0(completeImg);
			}
			layoutTbl.f1(achievTbl).C(140).m(105).t(5);
			
			// add row separator 
			if(Integer.parseInt(dayStr)%5 == 0) layoutTbl.F1().r(5);
		}
					
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.p = Assets.Assets.A(Assets.fontFile, BitmapFont.class);
		btnStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
		btnStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
		btnStyle.e = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
		
		claimButton = new TextButton("", btnStyle);	
		claimButton.R1(true); // disabled before fetching time from the server
		claimButton.i0(300, -58, 140, 50);
		layoutTbl.G0(claimButton);	
		
		claimButton.o(new ClickListener() {
			@Override
			public void l (InputEvent event, float x, float y) {
				if (claimButton.M1()) {
					return;
				}
				
				// When U() returns false, a panel with the "error.connection" text is shown
				// instead of starting a claim.
				if(GameUtil.serverClient.U()) {
					// R1(true) is applied before the claim starts, as when the button is created,
					// and only claimReward or u set it back.
					claimButton.R1(true);
					claimReward();
				}
				else {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					if (messagePanel != null) {
						messagePanel.show(GameUtil.getBundle().f("error.connection"));
						if (K() != null) K().Z(messagePanel);
						
						Array uiStage = GameUtil.uiStage;
						if(uiStage != null) uiStage.f(messagePanel);
					}
				}
			}		
		});	
		
		T1().f1(layoutTbl).C(740).r(25).b();		
	}
	
	/**
	 * A wait dialog is shown first; the worker thread dismisses it through messageDialog once the
	 * server time arrives.
	 */
	public void claimReward() {
		final MessagePopup messageDialog = GameUtil.getMessageDialog();					
		messageDialog.showMessage(GameUtil.localize("other.wait"));
		K().Z(messageDialog);
		
		// The server time request runs off the render thread; all UI and save changes are posted
		// back through Gdx.app.postRunnable so they run on the render thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If g() or syncServerTime throws, the outer catch clears this flag and shows
					// the "error.again" panel.
					requesting = true;							
					final String serverTimeMs = GameUtil.serverClient.g();						
					GameUtil.syncServerTime(serverTimeMs);
					
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run()  {
							MessagePopup currentDialog = GameUtil.messageDialog;
							if(currentDialog!=null) currentDialog.dismiss();

							try {
								long curServerTime = Long.parseLong(serverTimeMs);		
								if(serverTimeMs != null) {
									long lastClaimedTime = Long.parseLong(rewardParts[1]);
									
									// if not claimed yet or already passed 24 hours since last time
									boolean claimed = false;
									// A claim is allowed if never claimed or if more than 86,400
									// seconds passed since the date formatAndParseDate derives
									// from the last claim; 90,000 seconds qualifies, 80,000 does
									// not.
									if (lastClaimedTime <= 0 || ((curServerTime - GameUtil.formatAndParseDate(lastClaimedTime, null))/1000) > secondsPerDay) {
										claimed = true;
									}									
									// Resetting the countdown base to the current server time
									// restarts the 24-hour countdown in u whether or not this
									// claim went through.
									dayStartTime=GameUtil.formatAndParseDate(curServerTime, null);
									
									if (claimed) {
										serverTime = curServerTime;
										SoundManager.getInstance().playSoundDirect("click1");
										
										String prevDay = rewardParts[0];
										// setAttendance advances the saved day, so the record is
										// re-read below to learn which day was just claimed.
										SaveManager.getInstance().setAttendance(curServerTime);
										QuestManager.getInstance().addQuestProgress('A', 1L);
										
										rewardParts = SaveManager.getInstance().getAttendance().split(":");
										String curDay = rewardParts[0];										
										// This local shadows the field and holds only the entry
										// for the newly claimed day.
										JsonValue attendanceTable = AttendanceScreen.this.attendanceTable.w(curDay);
										
										int rewardStone = attendanceTable.F("stone");
										int rewardJewel = attendanceTable.F("jewel");
										int addOccupyPassCnt = attendanceTable.F("occupy");
										
										// Package 4 owners get every reward doubled, e.g. 3 jewels
										// become 6.
										if (SaveManager.getInstance().isPackage4Bought()) {
											rewardStone *= 2;
											rewardJewel *= 2;
											addOccupyPassCnt *= 2;
										}				

										if (rewardStone > 0) {
											SaveManager.getInstance().addStone(true, rewardStone);
											StatusLabels.getInstance().refreshKey();
										}							
										if (rewardJewel > 0) {
											SaveManager.getInstance().addJewel(true, rewardJewel);
											StatusLabels.getInstance().refreshDiamond();
										}
										if (addOccupyPassCnt > 0) {
											int totalOccupyPassCnt = SaveManager.getInstance().getOccupyPassCnt() + addOccupyPassCnt;
											SaveManager.getInstance().setOccupyPassCnt(totalOccupyPassCnt);
										}	
										
										// After day 15 the cycle restarts at 1, so all fifteen old
										// check marks are removed before day 1 is marked.
										if (prevDay.equals("15") && curDay.equals("1")) {
											for (int i = 0; i < 15; i++) {
												String dayStr = Integer.toString(i+1);
												Image imageObj1 = T1().Q0("rewardImg_" + dayStr);
												if(imageObj1!=null) imageObj1.b0(); // if not deleted yet
											}
										}
										
										// display indicator
										y1.m_2 scaleAni = new y1.m_2();
										scaleAni.p(-0.2f, -0.2f);
										scaleAni.l(1.2f);
										Image completeImg = new Image(GameUtil.getAtlas("icon").o("Check_icon_orange"));
										completeImg.z0(45);
										completeImg.m0(45);
										completeImg.m(scaleAni);
										completeImg.q0(57, 25);
										((Table)T1().Q0("dayTbl_" + curDay)).G0(completeImg);
										
									} else {
										// Not yet eligible, so the button is re-enabled here; u
										// later shows the countdown on it.
										claimButton.R1(false);
									}
									requesting = false;		
								}
								else {
									requesting = false;
									MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
									messagePanel.show(GameUtil.getBundle().f("error.again"));
									K().Z(messagePanel);
									Array uiStage = GameUtil.uiStage;
									if(uiStage != null) uiStage.f(messagePanel);
								}
							} catch (Exception e) {
								requesting = false;
								e.printStackTrace();
								MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
								messagePanel.show(GameUtil.getBundle().f("error.again"));
								K().Z(messagePanel);
								GameUtil.uiStage.f(messagePanel);
							}										
						}				
					});		
				} catch (Exception e) {
					requesting = false;
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().f("error.again"));
					K().Z(messagePanel);
					GameUtil.uiStage.f(messagePanel);
				}				
			}
		}).start();
	}

	@Override
	public void u (f1.b_2 batch, float dt)
	{
		super.u(batch, dt);

		// The clock needs the login time; until GameUtil.fetchServerTime fills it, nothing ticks.
		if (GameUtil.firstLoginTime == null) return;
		
		tickTimer += Gdx.graphics.getDeltaTime();			
		if (tickTimer >= 1) { // every 1000 ms -> 1 s
			tickTimer = 0;
			
			if (serverTime <= 0) {
				try {
					serverTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));			
					
					// validate the server time
					if (!GameUtil.isValidTimestamp(serverTime)) {
						// An invalid decrypted timestamp ends the tick after V1(null) without
						// setting the button.
						V1(null);
						return;
					}
					
					long lastLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));					
					long deviceTime = TimeUtils.millis();
					
					// Date refresh needs few steps: 
					// first, take server time. 
					// Next, calculate milliseconds past since it. 
					// Then, sync it into a current time of device.
					serverTime += (deviceTime - lastLoginTime);
					
					// A last claim time of "0" means nothing was ever claimed, so the button is
					// enabled right away.
					if(rewardParts!=null && rewardParts[1].equals("0")) {
						claimButton.R1(false);
						claimButton.Z1(GameUtil.getBundle().f("other.attendanceReward"));
					}
					
				} catch (Exception e) {}				
			}
			else {
				// Each tick is about one second, so the estimate advances by 1000 ms without
				// reading the device clock again.
				serverTime += 1000;
			}
						
			long daySeconds = 0;
			if (serverTime > 0) {
				if (dayStartTime <= 0) dayStartTime = GameUtil.formatAndParseDate(serverTime, null); // safety fix when it has been not set 
				daySeconds = (serverTime - dayStartTime)/1000;	
			}
						
			// Past a full day since dayStartTime, the button is enabled with the reward title and
			// the countdown is skipped.
			if(daySeconds > secondsPerDay && !requesting) {
				claimButton.R1(false);
				claimButton.Z1( GameUtil.getBundle().f("other.attendanceReward") );
				return;
			}
			
			if(claimButton.M1()) {
				String timeStr = "";					
				if (serverTime > 0 && daySeconds > 0 && dayStartTime > 0) {
					// Example: daySeconds 3,661 leaves 82,739 seconds, which gives 22 hours, 58
					// minutes and 59 seconds, shown as "22:58:59".
					long leftSeconds = secondsPerDay - daySeconds;
					long hrs = leftSeconds/3600;
					long mins = leftSeconds%3600/60;
					long secs = leftSeconds%60;
					String hrsStr = Long.toString(hrs);
					String minsStr = Long.toString(mins);
					String secsStr = Long.toString(secs);
					
					if(hrs<10) hrsStr = "0" + hrs;
					else if(hrs>24) hrsStr = "24";
					if(mins<10) minsStr = "0" + mins;
					if(secs<10) secsStr = "0" + secs;
					
					timeStr = hrsStr + ":" + minsStr + ":" + secsStr;
				}
				else {
					timeStr = "00:00:00";
				}
				// The text is only set when it has no minus sign, so no negative part is ever
				// shown.
				if (timeStr.indexOf("-") <= -1) {
					claimButton.Z1(timeStr);
				}			
			}
		}		
	}
}
