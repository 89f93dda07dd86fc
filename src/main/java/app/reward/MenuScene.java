/*
 * Builds and runs the settings window: a grid of option checkboxes, help and support links,
 * coupon, attendance, language, info and cloud save/load buttons. Each checkbox handler copies its
 * state into a GameUtil flag and persists it through SaveManager under its option key. Sub-windows
 * are created lazily on first use and then reused, kept either in fields or in the shared screens
 * map. Save and load run through the server client: a direct sync when no local conflict is
 * reported, otherwise a confirmation dialog whose listener does the server call. onOpen must run
 * before showLanguageMenu, because the language buttons reuse the button style it builds, and
 * update refreshes the status line after each Y1.
 */
package app.reward;

import java.util.Iterator;
import a2.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import a2.ClickListener;
import a2.TextureRegionDrawable;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import b2.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import f1.BitmapFont;
import f1.TextureRegion;
import f1.b_2;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import x1.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import x1.InputEvent;
import x1.Stage;
import z1.CheckBox;
import z1.Dialog;
import z1.Image;
import z1.Label;
import z1.Table;
import z1.TextButton;
import z1.Window;
import z1.g_2;

public class MenuScene extends ChatWindowBase
{
	/**
	 * Shows the label.t015 text followed by GameUtil.speedBonus. It is created in onOpen and
	 * rewritten by update.
	 */
	Label statusLabel;
	/**
	 * Built on the first showLanguageMenu call and reused after that.
	 */
	public Table languageTable = null;
	/**
	 * Assigned in onOpen and shared with the language buttons in showLanguageMenu.
	 */
	TextButton.TextButtonStyle buttonStyle;
	/**
	 * Shared map of named windows, passed on to the coupon, info and attendance windows. The exit
	 * button caches its popup here under "exitDialog", and a language change sets every value to
	 * null.
	 */
	ObjectMap<String, ChatWindowBase> screens;
	/**
	 * Receives true only while the saved language is "ko", both at build time and after a language
	 * change.
	 */
	Image languageIcon;

	/**
	 * Created on the first press of the MY INFO tab and reused after that.
	 */
	public InfoScreen infoBoard = null;
	/**
	 * Created on the first coupon press and reused after that.
	 */
	public CouponScreen couponDialog;
	
	public MenuScene(String name, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> screens)
	{
		// Sets up the title bar and a close button at (450, -60), and makes the window movable but
		// neither resizable nor modal. The screens map is stored as given, not copied.
		super(name, config);

		getTitleBar().D1(105.5f);
		getTitleLabel().setAlignment(1);
		addCloseButton(450, -60);
		setMovable(true);
		setResizable(false);
		setModal(false);
		
		this.screens = screens;
	}

	@Override
	public void hide (com.badlogic.gdx.scenes.scene2d.Action action)
	{
		super.hide(action);
	}
	
	@Override
	public Dialog Y1 (Stage stage, Action action)
	{
		// Clearing isReset lets update rewrite the status label once more after this call.
		SoundManager.getInstance().playUiClick();
		GameUtil.isReset = false;

		// The connect call runs on a new background thread, so this method returns without waiting
		// for it. The thread is started only when the client already reports a connection and no
		// speedBonus has arrived yet.
		if(GameUtil.serverClient.isConnected() && GameUtil.speedBonus == null)
		{
			Thread demo = new Thread(new Runnable() 
			{
				 public void run() 
				 {
					 GameUtil.serverClient.connect();
				 }
			});
			demo.start();
		}
		Dialog b = (Dialog) super.Y1(stage, action);
		return b;
	}
	
	@Override
	public void onOpen()
	{
		super.onOpen();
		// A new table and new styles are built on every call, and the table is added to the
		// content table at the end.
		Table table = new Table();

		CheckBox.CheckBoxStyle boxBtnStyle = new CheckBox.CheckBoxStyle();
        boxBtnStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Check_box")));
        boxBtnStyle.b = boxBtnStyle.f  = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Check_box_down")));
        boxBtnStyle.p = Assets.font;
        
        buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.p = Assets.font;
		buttonStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
		buttonStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));

		g_2.a_2 backStyle = new g_2.a_2();
		backStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("BTN_LongArrow_EXIT")));
		backStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("BTN_LongArrow_EXIT_Pressed")));

		g_2 backBtn = new g_2(backStyle);
		backBtn.i0(360, 472.5f, 100, 72);
		table.G0(backBtn);
		backBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				// The popup is built and has onOpen called only when the map holds no entry or a
				// null one, for example after a language change. Otherwise the cached instance is
				// shown again, and this menu hides itself.
				ChatWindowBase dialog = screens.get("exitDialog");
                if (dialog == null) 
                {
                	dialog = new OfflineRewardPopup("", GameUtil.createBoardParams());
                	dialog.onOpen();
                    screens.put("exitDialog", dialog);
                }
                dialog.show(getStage(), null);
        		// Offsets are half of the 460 and 380 passed alongside, so on an 800-wide screen x
        		// is 400 - 230 = 170.
        		dialog.i0((int)Assets.screenWidth/2-230, (int)Assets.screenHeight/2-190, 460, 380);
        		hide(null);
			}
		});
		
		// The help button exists only when the saved language is "ko".
		if(SaveManager.getInstance().getLanguage().equals("ko"))
		{
			TextButton helpBtn = new TextButton(GameUtil.getBundle().f("other.playHlep"), buttonStyle);
			helpBtn.V1().Q0(0.9f);
			helpBtn.i0(30, 482, 110, 50);
			helpBtn.o(new ClickListener() {
	 			public void l(InputEvent event, float x, float y) 
	 			{
	 				// The call is skipped when no server client is set.
	 				if(GameUtil.serverClient != null) GameUtil.serverClient.openUrl("https://support.example/play-help");
	 			}
	 		});
			table.G0(helpBtn);
		}
		
		

		Label soundLabel = new Label("SOUND", GameUtil.getSkinStyleE());
		CheckBox sound = new CheckBox("", boxBtnStyle);
		sound.P1( SaveManager.getInstance().isOptionOn("sound"));
		sound.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				// The sound box's state is stored in GameUtil.showDamageText and persisted under
				// the "sound" key.
				GameUtil.showDamageText = ((CheckBox) actor).L1();
				SaveManager.getInstance().setOption("sound", GameUtil.showDamageText);
			}
		});
		
		Label musicLabel = new Label("BGM", GameUtil.getSkinStyleE());
		CheckBox music = new CheckBox("", boxBtnStyle);
		music.P1( SaveManager.getInstance().isOptionOn("music"));
		music.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				// Checked means GameUtil.showHealthBars is set and "main" music plays, and
				// unchecked means the flag is cleared and all music stops. Either way the flag is
				// persisted under "music".
				if(((CheckBox) actor).L1())
				{
					GameUtil.showHealthBars = true;
					SoundManager.getInstance().playMusic("main", GameUtil.showHealthBars);
				}else
				{
					GameUtil.showHealthBars = false;
					SoundManager.getInstance().stopAllMusic();
				}
				SaveManager.getInstance().setOption("music", GameUtil.showHealthBars);
			}
		});
		
		Label damageLabel = new Label(GameUtil.getBundle().f("label.t013"), GameUtil.getSkinStyleE());
		CheckBox showDamage = new CheckBox("", boxBtnStyle);
		showDamage.P1( SaveManager.getInstance().isOptionOn("damage"));
		showDamage.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox paidBox = (CheckBox) actor;
				// The "damage" box drives GameUtil.adsEnabled.
				GameUtil.adsEnabled = paidBox.L1();
				SaveManager.getInstance().setOption("damage", paidBox.L1());
			}
		});
		
		Label effectLabel = new Label(GameUtil.getBundle().f("label.t014"), GameUtil.getSkinStyleE());
		CheckBox showShadow = new CheckBox("", boxBtnStyle);
		showShadow.P1( SaveManager.getInstance().isOptionOn("effect"));
		showShadow.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox showDamageBox = (CheckBox) actor;
				// The "effect" box drives GameUtil.showTutorial.
				GameUtil.showTutorial = showDamageBox.L1();
				SaveManager.getInstance().setOption("effect", showDamageBox.L1());
			}
		});
		
		Label alarm1Label = new Label(GameUtil.localize("label.t018"), GameUtil.getSkinStyleE());
		CheckBox alarm1Checked = new CheckBox("", boxBtnStyle);
		alarm1Checked.P1( SaveManager.getInstance().isOptionOn("alarm1"));
		alarm1Checked.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox alarm = (CheckBox) actor;
				// The two alarm boxes only persist their state and touch no GameUtil flag.
				SaveManager.getInstance().setOption("alarm1", alarm.L1());
				
			}
		});
		
		Label alarm2Label = new Label(GameUtil.localize("label.t020"), GameUtil.getSkinStyleE());
		CheckBox alarm2Checked = new CheckBox("", boxBtnStyle);
		alarm2Checked.P1( SaveManager.getInstance().isOptionOn("alarm2"));
		alarm2Checked.o(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox alarm = (CheckBox) actor;
				SaveManager.getInstance().setOption("alarm2", alarm.L1());
				
			}
		});
		
		
		Table cloudTable = new Table();
		
		TextButton languageBtn = new TextButton(GameUtil.getBundle().f("other.language"), buttonStyle);
		languageBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				showLanguageMenu();
			}
		});
		languageIcon = new Image(GameUtil.getAtlas("icon").o("Simple_ICON_Text-Balloon_Gray"));
		languageIcon.i0(10, 20, 25, 23);
		languageBtn.G0(languageIcon);
		languageIcon.y0(SaveManager.getInstance().getLanguage().equals("ko") ? true:false);
		
		TextButton couponBtn = new TextButton(GameUtil.getBundle().f("other.coupon"), buttonStyle);
		couponBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				// The style uses the font and black overlay; unlike the info board it sets no
				// board background.
				if (couponDialog == null) 
				{
					Window.WindowStyle config = new Window.WindowStyle();
					config.b = Assets.Assets.get(Assets.atlasPath, BitmapFont.class);
					config.d = GameUtil.getBlackOverlay();
					couponDialog = new CouponScreen("", config, screens);
				}
				// The input mode 'C' is set again before every show, since the dialog instance is
				// reused.
				couponDialog.setInputMode('C');
				couponDialog.show(getStage(), null);
				couponDialog.i0((int)Assets.screenWidth/2-250, (int)Assets.screenHeight/2-130, 500, 260);
			}
		});
		Image couponIcon = new Image(GameUtil.getAtlas("icon").o("Simple_ICON_Search_Gray"));
		couponIcon.q0(10, 20);
		couponBtn.G0(couponIcon);
		
		TextButton helpDeskBtn = new TextButton(GameUtil.getBundle().f("other.contact"), buttonStyle);
		helpDeskBtn.o(new ClickListener() {
 			public void l(InputEvent event, float x, float y) 
 			{
 				GameUtil.serverClient.openSupport();
 			}
 		});
		Image helpIcon = new Image(GameUtil.getAtlas("icon").o("star"));
		helpIcon.q0(8, 20);
		helpDeskBtn.G0(helpIcon);
		
		TextButton attendanceBtn = new TextButton(GameUtil.getBundle().f("other.attendance"), buttonStyle);
		Image attendanceIcon = new Image(GameUtil.getAtlas("icon").o("calendar"));
		attendanceIcon.q0(12, 22);
		attendanceBtn.G0(attendanceIcon);
		attendanceBtn.o(new ClickListener() {
			public void l(InputEvent event, float x, float y) {
				super.l(event, x, y);
				
				// The attendance dialog gets the shared screens map so it can register or reuse
				// its windows there.
				GameUtil.showAttendanceDialog(getStage(), screens);
			}
		});
		
		// The cloud table holds a spacer row, two rows of two buttons, another spacer, the
		// save/load row and the status label spanning both columns.
		cloudTable.F1().r(15);
		cloudTable.f1(languageBtn).C(130).m(60).t(35);
		cloudTable.f1(couponBtn).C(130).m(60);
		cloudTable.F1().r(10);
		cloudTable.f1(helpDeskBtn).C(130).m(60).t(35);
		cloudTable.f1(attendanceBtn).C(130).m(60);
		cloudTable.F1().r(10);
		
		// Runs only after the user confirms a save in the conflict dialog. It hides the board
		// dialog, shows a wait message, then defers the server call.
		ChangeListener saveDataListener = new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor)
			{
				// 저장 확인 받으면 실행 
				GameUtil.boardDialog.hide(null);
				
				// wait popup ------------------
				ChatWindowBase dialog = GameUtil.getMessageDialog();
				((MessagePopup)dialog).showMessage(GameUtil.getBundle().f("other.wait"));
				dialog.show(getStage(), null);
				// The deferred call runs on the render thread after this event returns. It reads
				// the server time and saves with that time plus the local clock in milliseconds,
				// and any exception is printed and otherwise ignored.
				Gdx.app.postRunnable(new Runnable() 
				{ 
					public void run() 
					{
						try
						{
							long gmtTime = GameUtil.serverClient.getServerTime();
				    		GameUtil.serverClient.saveData(gmtTime, TimeUtils.millis());
						}catch(Exception e){ e.printStackTrace();}
			        }
				});
			}
		};
		
		
		TextButton saveDataBtn = new TextButton(GameUtil.getBundle().f("other.save"), buttonStyle);
		Image syncIcon = new Image(GameUtil.getAtlas("icon").o("cloud1"));
		syncIcon.i0(5, 16, 30, 30);
		saveDataBtn.G0(syncIcon);
		saveDataBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				SoundManager.getInstance().playUiClick();
				
				// When connected with no local conflict, the button syncs directly. When the
				// client reports a conflict, a confirmation dialog of type 'R' hands off to
				// saveDataListener. When not connected, a pooled MessagePanel shows the connection
				// error.
				if(GameUtil.serverClient.isConnected())
				{
					if(!GameUtil.serverClient.hasLocalConflict())
					{
						GameUtil.serverClient.forceSync();
						
					}else  // 로컬과 서버 데이터가 다른 경우  
					{
						// 저장 확인 받기 --------------------------------------------------------
						GameUtil.showBoardDialog(getStage(), 'R', saveDataListener, "", "",  GameUtil.getBundle().f("confirm.msg10") );
					}					
				}else
				{
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.f(messagePanel);
				}
			}
		});

		
		// Like saveDataListener, but it shows the loading message and calls loadData with the
		// server time.
		ChangeListener loadDataListener = new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor)
			{
				GameUtil.boardDialog.hide(null);
				
				// wait popup ------------------
				ChatWindowBase dialog = GameUtil.getMessageDialog();
				((MessagePopup)dialog).showMessage(GameUtil.getBundle().f("other.loadData"));
				dialog.show(getStage(), null);
				Gdx.app.postRunnable(new Runnable() 
				{ 
					public void run() 
					{
						try
						{
							long gmtTime = GameUtil.serverClient.getServerTime();
							GameUtil.serverClient.loadData(gmtTime);								
						}
			    		catch(Exception e){e.printStackTrace();}
			        }
				});
			}
		};
		
		TextButton loadDataBtn = new TextButton(GameUtil.getBundle().f("other.load"), buttonStyle);
		Image loadIcon = new Image(GameUtil.getAtlas("icon").o("cloud2"));
		loadIcon.i0(5, 16, 30, 30);
		loadDataBtn.G0(loadIcon);
		loadDataBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				SoundManager.getInstance().playUiClick();
				
				if(GameUtil.serverClient.isConnected())
				{
					// With no conflict, load takes the same forceSync path as save. A conflict
					// goes through the deferred time check below.
					if(!GameUtil.serverClient.hasLocalConflict())
					{
						GameUtil.serverClient.forceSync();
					}else 
					{
						Gdx.app.postRunnable(new Runnable() 
						{ 
							 public void run() 
							 {
								try
								{
									long gmtTime = GameUtil.serverClient.getServerTime();
									long saveTime = SaveManager.getInstance().getSaveDataTime(); 
									// A save time of zero or less skips the wait check and goes
									// straight to the confirmation.
									if(saveTime > 0)
									{
										// The difference is divided by 1000 to give whole seconds.
										// The lock lasts 4 * 60 * 60 = 14400 seconds after the
										// last save.
										long time = gmtTime - saveTime;
										time = time/1000;
										
										// loading is blocked for 4 hours after the last save; show the remaining time
										if(time < 60*60*4)
										{ 
											// For example, a save 5000 seconds ago leaves 9400
											// seconds: 9400/3600 = 2 hours, 2200/60 = 36 minutes
											// and 2200%60 = 40 seconds, which shows as "02:36:40".
											long temp = 60*60*4 - time;
											long hour = temp/3600;
											long min  = (temp%3600)/60;
											long sec  = (temp%3600)%60;
											
											String shour = Long.toString(hour);
											String smin  = Long.toString(min);
											String ssec  = Long.toString(sec);
											// Single-digit parts get a leading zero so each field
											// is two characters wide.
											if(hour < 10) shour = "0"+hour;
											if(min < 10) smin = "0"+min;
											if(sec < 10) ssec = "0"+sec;
											
											String restTime = GameUtil.getBundle().f("other.time.remaining") + " " + shour+":"+smin+":"+ssec;
											
											MessagePanel messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
											messagePanel.showWithSub(GameUtil.getBundle().f("error.saveDataTime"), 
													restTime,
											        4);
											getStage().addActor(messagePanel);
											GameUtil.uiStage.f(messagePanel);
											
											// Returning here leaves the load confirmation unshown
											// while the lock lasts.
											return;
										}
									}
									// save time 이 유효한 경우만 실행 될수 있다. ----------------------------------------------------
									// 불러오기 확인 ------------------------------------------------------------------------------------
									GameUtil.showBoardDialog(getStage(), 'R', loadDataListener, "", "", GameUtil.getBundle().f("confirm.msg09") );
								}
					    		catch(Exception e){e.printStackTrace();}
					        }
						});
					}					
				}else
				{
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.f(messagePanel);
				}
			}
		});

		
		
		cloudTable.f1(saveDataBtn).C(130).m(60).t(35);
		cloudTable.f1(loadDataBtn).C(130).m(60);
		cloudTable.F1();
		
		// The text is only the label and separator until update appends the speed bonus.
		statusLabel = new Label(GameUtil.getBundle().f("label.t015")+" : " ,  GameUtil.getSkinStyleH());
		cloudTable.f1(statusLabel).e(2).o();

		g_2.a_2 popupStyle = new g_2.a_2();
		popupStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("BUTTON_tab")));
		popupStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("BUTTON_tab_down")));
		
		g_2 popupBtn = new g_2(popupStyle);
		Image infoIcon = new Image(GameUtil.getAtlas("icon").o("Color_ICON_Book-Brown"));
		infoIcon.q0(12, 11);
		popupBtn.G0(infoIcon);
		Label infoLabel = new Label("MY INFO", GameUtil.getSkinStyleC());
		infoLabel.i0(50, 10, 90, 30);
		popupBtn.G0(infoLabel);
		popupBtn.o(new ChangeListener() 
		{
			public void b(ChangeEvent event, Actor actor) 
			{
				if (infoBoard == null) 
				{
					Window.WindowStyle config = new Window.WindowStyle();
					config.b = Assets.Assets.get(Assets.atlasPath, BitmapFont.class);
					config.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_wood")));
					config.d = GameUtil.getBlackOverlay();
					
					infoBoard = new InfoScreen("", config, screens);
				}
				// onOpen runs on every press, not only when the board is first created.
				infoBoard.onOpen();
				infoBoard.show(getStage(), null);
				infoBoard.i0((int)Assets.screenWidth/2-225, (int)Assets.screenHeight/2-250, 450, 500);
			}
		});
		// The MY INFO tab spans all four columns. It is followed by three rows of two
		// label/checkbox pairs and then the cloud table, also spanning four columns.
		table.f1(popupBtn).C(150).m(50).e(4).b();
		table.F1().u(18);
		
		table.f1(soundLabel).C(100).t(25);
		table.f1(sound).t(20);
		table.f1(musicLabel).C(135).t(10);
		table.f1(music);
		table.F1().u(18);
		
		table.f1(damageLabel).C(100).t(25);
		table.f1(showDamage).t(20);
		table.f1(effectLabel).C(135).t(10);
		table.f1(showShadow);
		table.F1().u(18);
		
		table.f1(alarm1Label).C(100).t(25);
		table.f1(alarm1Checked).t(20);
		table.f1(alarm2Label).C(135).t(10);
		table.f1(alarm2Checked);
		table.F1().u(18);
		
		table.f1(cloudTable).e(4);
		table.F1().u(18);
		
		// The whole layout goes into one 500 by 600 cell with 55 of top padding, below the title
		// bar.
		getContentTable().add(table).width(500).height(600).padTop(55);
		
	}
	
	public void showLanguageMenu()
	{
		// The panel and its listeners are built once. Each later call only adds the existing table
		// to the content table again.
		if (languageTable == null)
		{
			languageTable = new Table();
			languageTable.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_Medium_board"))));
			languageTable.i0(150, 230, 200, 200);

			TextButton koBtn = new TextButton("한국어", buttonStyle);
			// The actor name carries the language code, and the shared listener reads it back with
			// getName.
			koBtn.n0("ko");
			languageTable.f1(koBtn).C(130).m(60).r(10).w();

			TextButton enBtn = new TextButton("English", buttonStyle);
			enBtn.n0("en");
			languageTable.f1(enBtn).C(130).m(60);

			ChangeListener changeLanguage = new ChangeListener()
			{
				public  void b(ChangeEvent event, Actor actor)
				{
					String lang = actor.getName();
					// A button with no name changes nothing.
					if(lang != null)
					{
						SaveManager.getInstance().setLanguage(lang);
						// update localize text ------------------------------------------
		                GameUtil.loadBundle(lang);
		                languageIcon.y0(lang.equals("ko")?true:false );
		                
		                // Keys stay in the map but every value becomes null, so cached windows
		                // such as the exit popup are built again on their next use. put on an
		                // existing key replaces its value and adds no key during the iteration.
		                if(screens != null && screens.size > 0)
						{
		                	Iterator<String> iter = screens.keys().iterator();
							while (iter.hasNext())
							{
								String name = iter.next();
								screens.put(name, null);
							}
						}
		                // This menu hides after the switch, so its own labels are rebuilt by the
		                // next onOpen.
		                hide(null);
					}
				}
			};
			koBtn.o(changeLanguage);
			enBtn.o(changeLanguage);

			Image closeButton = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
			closeButton.i0(198, 150, 50, 50);
			closeButton.o(new ClickListener() {
		         public void l(InputEvent event, float x, float y)
		         {
		        	 languageTable.b0();
		         }
		      });
			languageTable.G0(closeButton);
		}
		this.getContentTable().addActor(languageTable);
	}
	
	@Override
	public void update (b_2 batch, float delta) 
	{
		super.update(batch, delta);
		// Runs once per Y1 call, when a speedBonus value becomes available: the label is rewritten
		// and isReset set so it is not rewritten on each frame.
		if(GameUtil.speedBonus != null && !GameUtil.isReset)
		{
			GameUtil.isReset = true;
			statusLabel.T0(GameUtil.getBundle().f("label.t015") + " : " + GameUtil.speedBonus);
		}
	}

}
