package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;

public class AttendanceScreen extends ChatWindowBase
{
	private TextButton claimButton;
	
	// attendance record split as day:last claim time
	private String[] rewardParts;
	private long serverTime = 0;
	private long dayStartTime = 0;
	private float tickTimer = 0;
	private boolean requesting;
	
	private JsonValue attendanceTable;
	
	private final int secondsPerDay = 60*60*24;


	public AttendanceScreen (String title, Window.WindowStyle config)
	{
		super(title, config);
		claimButton = null;
		requesting = false;

		Image titleImage = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_RIBBON_yellow"));
		titleImage.setBounds(275, -37, 250, 57);

		Label titleLbl = new Label(GameUtil.getBundle().get("other.attendanceReward"), GameUtil.getSkinStyleG());
		titleLbl.setBounds(275, -37, 250, 57);
		titleLbl.setAlignment(1);

		getTitleTable().addActor(titleImage);
		getTitleTable().addActor(titleLbl);
		
		addCloseButton(740, -40);
		setModal(true);
		setMovable(false);
		setResizable(false);
		
		attendanceTable = SaveManager.getInstance().getOptionData().get("attendanceTbl");
	}

	@Override
	public Dialog show (Stage stage, Action action)
	{
		// The server time is fetched only when no login time is held, and the tick is set to 1 so
		// the first frame updates at once.
		if(GameUtil.firstLoginTime==null) GameUtil.fetchServerTime();
		tickTimer = 1;
		serverTime = 0;
		return super.show(stage, action);
	}

	@Override
	public void onOpen ()
	{
		super.onOpen();
		Table layoutTbl = new Table();	
		layoutTbl.row().padBottom(5);
		
		int curDay = 1;
		try {
			// Collects and parses the day ID into a integer using splitter "chk_day:last_checked_time_millis"
			rewardParts = SaveManager.getInstance().getAttendance().split(":");
			// The record has the form "day:last claim time"; if it is missing or malformed the day
			// stays 1 and the exception is only printed.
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
			String dayStr = attendInfoTable.name;
			day = Integer.parseInt(dayStr);
			
			Table achievTbl= new Table();
			achievTbl.setName("dayTbl_"+dayStr);					
			
			achievTbl.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_explanation"))));
			
			Label questNameLbl = new Label(dayStr + GameUtil.getBundle().get("other.day"), GameUtil.getSkinStyleF());
			questNameLbl.setWidth(140);
			questNameLbl.setPosition(0, 72);
			questNameLbl.setAlignment(1);
			achievTbl.addActor(questNameLbl);

			Image holder = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
			holder.setPosition(50, 27);
			Image holder2 = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
			holder2.setPosition(20, 28);
			achievTbl.addActor(holder2);
			achievTbl.addActor(holder);
			Image holder3 = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_ParchmentA-TextS"));
			holder3.setBounds(90, 27, 30, 30);
			achievTbl.addActor(holder3);
						
			int jewelCnt = attendInfoTable.getInt("jewel");
			int occupyPassCnt = attendInfoTable.getInt("occupy");
			Label jewelLbl = new Label("", GameUtil.getSkinStyleC());
			jewelLbl.setBounds(20, 7, 50, 20);
			jewelLbl.setAlignment(1);
			achievTbl.addActor(jewelLbl);	
			
			Label occupyLabel = new Label("", GameUtil.getSkinStyleC());
			occupyLabel.setBounds(70, 7, 70 ,20);
			occupyLabel.setAlignment(1);
			achievTbl.addActor(occupyLabel);	
			
			if (SaveManager.getInstance().isPackage4Bought()) {
				jewelLbl.setText(" X " + (jewelCnt*2));
				jewelLbl.setColor(Color.YELLOW);
				occupyLabel.setText("X " + (occupyPassCnt*2));
				occupyLabel.setColor(Color.YELLOW);
			}
			else {
				jewelLbl.setText(" X " + jewelCnt);
				jewelLbl.setColor(Color.WHITE);
				occupyLabel.setText("X " + occupyPassCnt);
				occupyLabel.setColor(Color.WHITE);
			}
			
			// if user already receives the reward
			if(day<=curDay) {
				Image completeImg = new Image(GameUtil.getAtlas("icon").findRegion("Check_icon_orange"));
				completeImg.setName("rewardImg_"+dayStr);
				completeImg.setPosition(57, 25);
				achievTbl.addActor(completeImg);
			}
			layoutTbl.add(achievTbl).width(140).height(105).padRight(5);
			
			// add row separator 
			if(Integer.parseInt(dayStr)%5 == 0) layoutTbl.row().padBottom(5);
		}
					
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.font = Assets.Assets.get(Assets.fontFile, BitmapFont.class);
		btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		btnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		btnStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		
		claimButton = new TextButton("", btnStyle);	
		// The button stays disabled until the per-second tick enables it.
		claimButton.setDisabled(true); // disabled before fetching time from the server
		claimButton.setBounds(300, -58, 140, 50);
		layoutTbl.addActor(claimButton);	
		
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Clicks are ignored while the button is disabled; when connected, the button is
				// disabled before the request to prevent a second claim.
				if (claimButton.isDisabled()) {
					return;
				}
				
				if(GameUtil.serverClient.U()) {
					claimButton.setDisabled(true);
					claimReward();
				}
				else {
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					if (messagePanel != null) {
						messagePanel.show(GameUtil.getBundle().get("error.connection"));
						if (getStage() != null) getStage().addActor(messagePanel);
						
						Array uiStage = GameUtil.uiStage;
						if(uiStage != null) uiStage.add(messagePanel);
					}
				}
			}		
		});	
		
		getContentTable().add(layoutTbl).width(740).padBottom(25).bottom();		
	}
	
	public void claimReward() {
		final MessagePopup messageDialog = GameUtil.getMessageDialog();					
		messageDialog.showMessage(GameUtil.localize("other.wait"));
		getStage().addActor(messageDialog);
		
		// The server time request runs off the render thread; all UI and save changes are posted
		// back through Gdx.a.n so they run on the render thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// While requesting is true, the per-second tick will not re-enable the button
					// even if the day has elapsed.
					requesting = true;							
					final String serverTimeMs = GameUtil.serverClient.g();						
					GameUtil.syncServerTime(serverTimeMs);
					
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run()  {
							MessagePopup currentDialog = GameUtil.messageDialog;
							if(currentDialog!=null) currentDialog.dismiss();

							try {
								// serverTimeMs is parsed before the null check below, so a null
								// reply throws here and is handled by the catch at the end, which
								// shows the retry message; the else branch is reached only if
								// parsing succeeded.
								long curServerTime = Long.parseLong(serverTimeMs);		
								if(serverTimeMs != null) {
									long lastClaimedTime = Long.parseLong(rewardParts[1]);
									
									// if not claimed yet or already passed 24 hours since last time
									boolean claimed = false;
									// A claim is allowed when the stored claim time is zero or
									// below, or when more than 86400 seconds have passed since the
									// day start derived from the last claim; exactly 86400 seconds
									// is not enough.
									if (lastClaimedTime <= 0 || ((curServerTime - GameUtil.formatAndParseDate(lastClaimedTime, null))/1000) > secondsPerDay) {
										claimed = true;
									}									
									// The countdown restarts from the day start of the current
									// server time, whether or not a reward was granted.
									dayStartTime=GameUtil.formatAndParseDate(curServerTime, null);
									
									if (claimed) {
										serverTime = curServerTime;
										SoundManager.getInstance().playSoundDirect("click1");
										
										String prevDay = rewardParts[0];
										SaveManager.getInstance().setAttendance(curServerTime);
										QuestManager.getInstance().addQuestProgress('A', 1L);
										
										// The day index is reread after setAttendance, so curDay
										// is the day just granted and is used both as the table
										// key and to find the matching day cell.
										rewardParts = SaveManager.getInstance().getAttendance().split(":");
										String curDay = rewardParts[0];										
										JsonValue attendanceTable = AttendanceScreen.this.attendanceTable.get(curDay);
										
										int rewardStone = attendanceTable.getInt("stone");
										int rewardJewel = attendanceTable.getInt("jewel");
										int addOccupyPassCnt = attendanceTable.getInt("occupy");
										
										// Owners of package 4 get double stone, jewel and occupy
										// pass, matching the doubled amounts shown in the cells.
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
										
										// When the day count wraps from 15 back to 1, every old
										// check mark is removed so only the new day 1 mark
										// remains; a missing mark is skipped.
										if (prevDay.equals("15") && curDay.equals("1")) {
											for (int i = 0; i < 15; i++) {
												String dayStr = Integer.toString(i+1);
												Actor imageObj1 = getContentTable().findActor("rewardImg_" + dayStr);
												if(imageObj1!=null) imageObj1.remove(); // if not deleted yet
											}
										}
										
										// display indicator
										ScaleByAction scaleAni = new ScaleByAction();
										scaleAni.setAmount(-0.2f, -0.2f);
										scaleAni.setDuration(1.2f);
										Image completeImg = new Image(GameUtil.getAtlas("icon").findRegion("Check_icon_orange"));
										completeImg.setWidth(45);
										completeImg.setHeight(45);
										completeImg.addAction(scaleAni);
										completeImg.setPosition(57, 25);
										((Table)getContentTable().findActor("dayTbl_" + curDay)).addActor(completeImg);
										
									} else {
										claimButton.setDisabled(false);
									}
									requesting = false;		
								}
								else {
									requesting = false;
									MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
									messagePanel.show(GameUtil.getBundle().get("error.again"));
									getStage().addActor(messagePanel);
									Array uiStage = GameUtil.uiStage;
									if(uiStage != null) uiStage.add(messagePanel);
								}
							} catch (Exception e) {
								requesting = false;
								e.printStackTrace();
								MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
								messagePanel.show(GameUtil.getBundle().get("error.again"));
								getStage().addActor(messagePanel);
								GameUtil.uiStage.add(messagePanel);
							}										
						}				
					});		
				} catch (Exception e) {
					requesting = false;
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.again"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.add(messagePanel);
				}				
			}
		}).start();
	}

	@Override
	public void draw (Batch batch, float dt)
	{
		super.draw(batch, dt);

		// Nothing is updated until a login time exists.
		if (GameUtil.firstLoginTime == null) return;
		
		tickTimer += Gdx.graphics.getDeltaTime();			
		if (tickTimer >= 1) { // every 1000 ms -> 1 s
			tickTimer = 0;
			
			if (serverTime <= 0) {
				try {
					serverTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));			
					
					// validate the server time
					if (!GameUtil.isValidTimestamp(serverTime)) {
						hide(null);
						return;
					}
					
					long lastLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));					
					long deviceTime = TimeUtils.millis();
					
					// Date refresh needs few steps: 
					// first, take server time. 
					// Next, calculate milliseconds past since it. 
					// Then, sync it into a current time of device.
					serverTime += (deviceTime - lastLoginTime);
					
					// A stored claim time of "0" means nothing was ever claimed, so the button is
					// enabled right away.
					if(rewardParts!=null && rewardParts[1].equals("0")) {
						claimButton.setDisabled(false);
						claimButton.setText(GameUtil.getBundle().get("other.attendanceReward"));
					}
					
				} catch (Exception e) {}				
			}
			else {
				// After the first sync the clock advances by a fixed 1000 ms per tick instead of
				// re-reading the device clock.
				serverTime += 1000;
			}
						
			long daySeconds = 0;
			if (serverTime > 0) {
				// If the day start was not set from the saved record, the current server time's
				// day start is used, which gives a full wait.
				if (dayStartTime <= 0) dayStartTime = GameUtil.formatAndParseDate(serverTime, null); // safety fix when it has been not set 
				daySeconds = (serverTime - dayStartTime)/1000;	
			}
						
			// Once more than a day has passed since the day start, the button is enabled and the
			// countdown is no longer shown.
			if(daySeconds > secondsPerDay && !requesting) {
				claimButton.setDisabled(false);
				claimButton.setText( GameUtil.getBundle().get("other.attendanceReward") );
				return;
			}
			
			if(claimButton.isDisabled()) {
				String timeStr = "";					
				if (serverTime > 0 && daySeconds > 0 && dayStartTime > 0) {
					// Remaining time as HH:MM:SS; for example 3725 seconds left gives 01:02:05.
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
				// A negative remainder would contain a minus sign, and such text is never shown on
				// the button.
				if (timeStr.indexOf("-") <= -1) {
					claimButton.setText(timeStr);
				}			
			}
		}		
	}
}
