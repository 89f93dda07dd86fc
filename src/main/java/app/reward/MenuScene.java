package app.reward;

import java.util.Iterator;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class MenuScene extends ChatWindowBase
{
	Label statusLabel;
	public Table languageTable = null;
	TextButton.TextButtonStyle buttonStyle;
	ObjectMap<String, ChatWindowBase> screens;
	Image languageIcon;

	public InfoScreen infoBoard = null;
	public CouponScreen couponDialog;
	
	public MenuScene(String name, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> screens)
	{
		super(name, config);

		getTitleTable().padTop(105.5f);
		getTitleLabel().setAlignment(1);
		addCloseButton(450, -60);
		setMovable(true);
		setResizable(false);
		setModal(false);
		
		this.screens = screens;
	}

	@Override
	public void hide (Action action)
	{
		super.hide(action);
	}
	
	@Override
	public Dialog show (Stage stage, Action action)
	{
		SoundManager.getInstance().playUiClick();
		// Clearing isReset makes update() write the status label again on this opening, whenever
		// speedBonus is non-null.
		GameUtil.isReset = false;

		// The connect call runs on its own thread so the menu can open without waiting on the
		// network. It only starts while speedBonus is still null; update() shows speedBonus once
		// it is set.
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
		Dialog b = super.show(stage, action);
		return b;
	}
	
	@Override
	public void onOpen()
	{
		super.onOpen();
		Table table = new Table();

		CheckBox.CheckBoxStyle boxBtnStyle = new CheckBox.CheckBoxStyle();
        boxBtnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_box")));
        boxBtnStyle.down = boxBtnStyle.checked  = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_box_down")));
        boxBtnStyle.font = Assets.font;
        
        buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = Assets.font;
		buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));

		ImageButton.ImageButtonStyle backStyle = new ImageButton.ImageButtonStyle();
		backStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BTN_LongArrow_EXIT")));
		backStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BTN_LongArrow_EXIT_Pressed")));

		ImageButton backBtn = new ImageButton(backStyle);
		backBtn.setBounds(360, 472.5f, 100, 72);
		table.addActor(backBtn);
		backBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				// The exit popup is created once, then cached in the shared screens map and
				// reused. The language change sets every entry back to null, which makes this
				// create a new popup with the new bundle.
				ChatWindowBase dialog = screens.get("exitDialog");
                if (dialog == null) 
                {
                	dialog = new OfflineRewardPopup("", GameUtil.createBoardParams());
                	dialog.onOpen();
                    screens.put("exitDialog", dialog);
                }
                dialog.show(getStage(), null);
        		// Position and size are set after show() so they override whatever placement show
        		// applies. The popup is 460x380 and centred on the screen.
        		dialog.setBounds((int)Assets.screenWidth/2-230, (int)Assets.screenHeight/2-190, 460, 380);
        		// The menu hides itself once the exit popup is showing.
        		hide(null);
			}
		});
		
		// The help button is added only when the saved language is "ko". A language change does
		// not add or remove it until onOpen runs again.
		if(SaveManager.getInstance().getLanguage().equals("ko"))
		{
			TextButton helpBtn = new TextButton(GameUtil.getBundle().get("other.playHlep"), buttonStyle);
			helpBtn.getLabel().setFontScale(0.9f);
			helpBtn.setBounds(30, 482, 110, 50);
			helpBtn.addListener(new ClickListener() {
	 			public void clicked(InputEvent event, float x, float y) 
	 			{
	 				if(GameUtil.serverClient != null) GameUtil.serverClient.openUrl("https://support.example/play-help");
	 			}
	 		});
			table.addActor(helpBtn);
		}
		
		

		Label soundLabel = new Label("SOUND", GameUtil.getSkinStyleE());
		CheckBox sound = new CheckBox("", boxBtnStyle);
		// Each checkbox starts from its saved option and writes its new state back under the same
		// key on every change.
		sound.setChecked( SaveManager.getInstance().isOptionOn("sound"));
		sound.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				GameUtil.showDamageText = ((CheckBox) actor).isChecked();
				SaveManager.getInstance().setOption("sound", GameUtil.showDamageText);
			}
		});
		
		Label musicLabel = new Label("BGM", GameUtil.getSkinStyleE());
		CheckBox music = new CheckBox("", boxBtnStyle);
		music.setChecked( SaveManager.getInstance().isOptionOn("music"));
		music.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				// Turning this on starts the "main" track. Turning it off stops all music.
				if(((CheckBox) actor).isChecked())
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
		
		Label damageLabel = new Label(GameUtil.getBundle().get("label.t013"), GameUtil.getSkinStyleE());
		CheckBox showDamage = new CheckBox("", boxBtnStyle);
		showDamage.setChecked( SaveManager.getInstance().isOptionOn("damage"));
		showDamage.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox paidBox = (CheckBox) actor;
				GameUtil.adsEnabled = paidBox.isChecked();
				SaveManager.getInstance().setOption("damage", paidBox.isChecked());
			}
		});
		
		Label effectLabel = new Label(GameUtil.getBundle().get("label.t014"), GameUtil.getSkinStyleE());
		CheckBox showShadow = new CheckBox("", boxBtnStyle);
		showShadow.setChecked( SaveManager.getInstance().isOptionOn("effect"));
		showShadow.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox showDamageBox = (CheckBox) actor;
				GameUtil.showTutorial = showDamageBox.isChecked();
				SaveManager.getInstance().setOption("effect", showDamageBox.isChecked());
			}
		});
		
		Label alarm1Label = new Label(GameUtil.localize("label.t018"), GameUtil.getSkinStyleE());
		CheckBox alarm1Checked = new CheckBox("", boxBtnStyle);
		alarm1Checked.setChecked( SaveManager.getInstance().isOptionOn("alarm1"));
		alarm1Checked.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox alarm = (CheckBox) actor;
				SaveManager.getInstance().setOption("alarm1", alarm.isChecked());
				
			}
		});
		
		Label alarm2Label = new Label(GameUtil.localize("label.t020"), GameUtil.getSkinStyleE());
		CheckBox alarm2Checked = new CheckBox("", boxBtnStyle);
		alarm2Checked.setChecked( SaveManager.getInstance().isOptionOn("alarm2"));
		alarm2Checked.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();
				CheckBox alarm = (CheckBox) actor;
				SaveManager.getInstance().setOption("alarm2", alarm.isChecked());
				
			}
		});
		
		
		Table cloudTable = new Table();
		
		TextButton languageBtn = new TextButton(GameUtil.getBundle().get("other.language"), buttonStyle);
		languageBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				showLanguageMenu();
			}
		});
		languageIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Text-Balloon_Gray"));
		languageIcon.setBounds(10, 20, 25, 23);
		languageBtn.addActor(languageIcon);
		// The balloon icon is visible only when the language is "ko". The language listener
		// updates it the same way.
		languageIcon.setVisible(SaveManager.getInstance().getLanguage().equals("ko") ? true:false);
		
		TextButton couponBtn = new TextButton(GameUtil.getBundle().get("other.coupon"), buttonStyle);
		couponBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				// The coupon dialog and the info board are created on first use and kept in
				// fields. They are not in the screens map, so the language reset does not rebuild
				// them.
				if (couponDialog == null) 
				{
					Window.WindowStyle config = new Window.WindowStyle();
					config.titleFont = Assets.Assets.get(Assets.atlasPath, BitmapFont.class);
					config.stageBackground = GameUtil.getBlackOverlay();
					couponDialog = new CouponScreen("", config, screens);
				}
				// The input mode is set every time before show, because the dialog instance is
				// reused.
				couponDialog.setInputMode('C');
				couponDialog.show(getStage(), null);
				couponDialog.setBounds((int)Assets.screenWidth/2-250, (int)Assets.screenHeight/2-130, 500, 260);
			}
		});
		Image couponIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Search_Gray"));
		couponIcon.setPosition(10, 20);
		couponBtn.addActor(couponIcon);
		
		TextButton helpDeskBtn = new TextButton(GameUtil.getBundle().get("other.contact"), buttonStyle);
		helpDeskBtn.addListener(new ClickListener() {
 			public void clicked(InputEvent event, float x, float y) 
 			{
 				GameUtil.serverClient.openSupport();
 			}
 		});
		Image helpIcon = new Image(GameUtil.getAtlas("icon").findRegion("star"));
		helpIcon.setPosition(8, 20);
		helpDeskBtn.addActor(helpIcon);
		
		TextButton attendanceBtn = new TextButton(GameUtil.getBundle().get("other.attendance"), buttonStyle);
		Image attendanceIcon = new Image(GameUtil.getAtlas("icon").findRegion("calendar"));
		attendanceIcon.setPosition(12, 22);
		attendanceBtn.addActor(attendanceIcon);
		attendanceBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				GameUtil.showAttendanceDialog(getStage(), screens);
			}
		});
		
		cloudTable.row().padBottom(15);
		cloudTable.add(languageBtn).width(130).height(60).padRight(35);
		cloudTable.add(couponBtn).width(130).height(60);
		cloudTable.row().padBottom(10);
		cloudTable.add(helpDeskBtn).width(130).height(60).padRight(35);
		cloudTable.add(attendanceBtn).width(130).height(60);
		cloudTable.row().padBottom(10);
		
		// This runs when the save-overwrite confirmation is accepted. It follows the same order as
		// the load path: hide the board, show the wait message, then post the server-time fetch
		// and the save.
		ChangeListener saveDataListener = new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor)
			{
				// 저장 확인 받으면 실행 
				GameUtil.boardDialog.hide(null);
				
				// wait popup ------------------
				ChatWindowBase dialog = GameUtil.getMessageDialog();
				((MessagePopup)dialog).showMessage(GameUtil.getBundle().get("other.wait"));
				dialog.show(getStage(), null);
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
		
		
		TextButton saveDataBtn = new TextButton(GameUtil.getBundle().get("other.save"), buttonStyle);
		Image syncIcon = new Image(GameUtil.getAtlas("icon").findRegion("cloud1"));
		syncIcon.setBounds(5, 16, 30, 30);
		saveDataBtn.addActor(syncIcon);
		saveDataBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				SoundManager.getInstance().playUiClick();
				
				// With no connection, both the save and load paths show the same pooled
				// connection-error panel and do nothing more.
				if(GameUtil.serverClient.isConnected())
				{
					// When there is no local conflict, both save and load call forceSync directly.
					// A confirmation is only asked for when local and server data differ.
					if(!GameUtil.serverClient.hasLocalConflict())
					{
						GameUtil.serverClient.forceSync();
						
					}else  // 로컬과 서버 데이터가 다른 경우  
					{
						// 저장 확인 받기 --------------------------------------------------------
						GameUtil.showBoardDialog(getStage(), 'R', saveDataListener, "", "",  GameUtil.getBundle().get("confirm.msg10") );
					}					
				}else
				{
					MessagePanel messagePanel = Pools.obtain(MessagePanel.class);
					messagePanel.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(messagePanel);
					GameUtil.uiStage.add(messagePanel);
				}
			}
		});

		
		// This runs when the load confirmation is accepted. It closes the confirm board, shows the
		// wait message and then posts the real load, so the message is on screen before
		// getServerTime and loadData run. Exceptions are only printed, so the wait dialog is not
		// hidden here.
		ChangeListener loadDataListener = new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor)
			{
				GameUtil.boardDialog.hide(null);
				
				// wait popup ------------------
				ChatWindowBase dialog = GameUtil.getMessageDialog();
				((MessagePopup)dialog).showMessage(GameUtil.getBundle().get("other.loadData"));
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
		
		TextButton loadDataBtn = new TextButton(GameUtil.getBundle().get("other.load"), buttonStyle);
		Image loadIcon = new Image(GameUtil.getAtlas("icon").findRegion("cloud2"));
		loadIcon.setBounds(5, 16, 30, 30);
		loadDataBtn.addActor(loadIcon);
		loadDataBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				SoundManager.getInstance().playUiClick();
				
				if(GameUtil.serverClient.isConnected())
				{
					if(!GameUtil.serverClient.hasLocalConflict())
					{
						GameUtil.serverClient.forceSync();
					}else 
					{
						// The cooldown check and the load prompt run in a posted runnable, so they
						// happen on a later frame and not inside this listener. The early return
						// only ends that runnable.
						Gdx.app.postRunnable(new Runnable() 
						{ 
							 public void run() 
							 {
								try
								{
									long gmtTime = GameUtil.serverClient.getServerTime();
									long saveTime = SaveManager.getInstance().getSaveDataTime(); 
									// If saveTime is 0 or negative, the cooldown check is skipped
									// and the code goes straight to the load confirmation.
									if(saveTime > 0)
									{
										// gmtTime and saveTime are subtracted as they are and then
										// divided by 1000, so both are taken as milliseconds.
										// Example: a gap of 3,600,000 gives 3600 seconds, which is
										// one hour.
										long time = gmtTime - saveTime;
										time = time/1000;
										
										// loading is blocked for 4 hours after the last save; show the remaining time
										if(time < 60*60*4)
										{ 
											// This is the time left in the 4-hour (14400 s)
											// window. Example: 3600 s since the save leaves 10800
											// s, which shows as 03:00:00. Because the check before
											// this is a strict less-than, a gap of exactly 14400 s
											// is allowed through to the load prompt.
											long temp = 60*60*4 - time;
											long hour = temp/3600;
											long min  = (temp%3600)/60;
											// Seconds within the current minute. (temp%3600)%60
											// gives the same result as temp%60.
											long sec  = (temp%3600)%60;
											
											String shour = Long.toString(hour);
											String smin  = Long.toString(min);
											String ssec  = Long.toString(sec);
											// Pad each field to two digits so the countdown always
											// reads HH:MM:SS. Hours are below 4 here, so one zero
											// is always enough.
											if(hour < 10) shour = "0"+hour;
											if(min < 10) smin = "0"+min;
											if(sec < 10) ssec = "0"+sec;
											
											String restTime = GameUtil.getBundle().get("other.time.remaining") + " " + shour+":"+smin+":"+ssec;
											
											MessagePanel messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
											messagePanel.showWithSub(GameUtil.getBundle().get("error.saveDataTime"), 
													restTime,
											        4);
											getStage().addActor(messagePanel);
											GameUtil.uiStage.add(messagePanel);
											
											return;
										}
									}
									// save time 이 유효한 경우만 실행 될수 있다. ----------------------------------------------------
									// 불러오기 확인 ------------------------------------------------------------------------------------
									GameUtil.showBoardDialog(getStage(), 'R', loadDataListener, "", "", GameUtil.getBundle().get("confirm.msg09") );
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
					GameUtil.uiStage.add(messagePanel);
				}
			}
		});

		
		
		cloudTable.add(saveDataBtn).width(130).height(60).padRight(35);
		cloudTable.add(loadDataBtn).width(130).height(60);
		cloudTable.row();
		
		statusLabel = new Label(GameUtil.getBundle().get("label.t015")+" : " ,  GameUtil.getSkinStyleH());
		cloudTable.add(statusLabel).colspan(2).left();

		ImageButton.ImageButtonStyle popupStyle = new ImageButton.ImageButtonStyle();
		popupStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab")));
		popupStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab_down")));
		
		ImageButton popupBtn = new ImageButton(popupStyle);
		Image infoIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Book-Brown"));
		infoIcon.setPosition(12, 11);
		popupBtn.addActor(infoIcon);
		Label infoLabel = new Label("MY INFO", GameUtil.getSkinStyleC());
		infoLabel.setBounds(50, 10, 90, 30);
		popupBtn.addActor(infoLabel);
		popupBtn.addListener(new ChangeListener() 
		{
			public void changed(ChangeEvent event, Actor actor) 
			{
				if (infoBoard == null) 
				{
					Window.WindowStyle config = new Window.WindowStyle();
					config.titleFont = Assets.Assets.get(Assets.atlasPath, BitmapFont.class);
					config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood")));
					config.stageBackground = GameUtil.getBlackOverlay();
					
					infoBoard = new InfoScreen("", config, screens);
				}
				// onOpen is called on every click, not only when the board is created, so the
				// board's content is rebuilt each time it opens.
				infoBoard.onOpen();
				infoBoard.show(getStage(), null);
				infoBoard.setBounds((int)Assets.screenWidth/2-225, (int)Assets.screenHeight/2-250, 450, 500);
			}
		});
		table.add(popupBtn).width(150).height(50).colspan(4).bottom();
		table.row().padTop(18);
		
		table.add(soundLabel).width(100).padRight(25);
		table.add(sound).padRight(20);
		table.add(musicLabel).width(135).padRight(10);
		table.add(music);
		table.row().padTop(18);
		
		table.add(damageLabel).width(100).padRight(25);
		table.add(showDamage).padRight(20);
		table.add(effectLabel).width(135).padRight(10);
		table.add(showShadow);
		table.row().padTop(18);
		
		table.add(alarm1Label).width(100).padRight(25);
		table.add(alarm1Checked).padRight(20);
		table.add(alarm2Label).width(135).padRight(10);
		table.add(alarm2Checked);
		table.row().padTop(18);
		
		table.add(cloudTable).colspan(4);
		table.row().padTop(18);
		
		// The whole menu layout sits in a 500x600 cell in the content table.
		getContentTable().add(table).width(500).height(600).padTop(55);
		
	}
	
	public void showLanguageMenu()
	{
		// The language panel is built only once. Later calls just add the same table to the
		// content table again.
		if (languageTable == null)
		{
			languageTable = new Table();
			languageTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"))));
			languageTable.setBounds(150, 230, 200, 200);

			TextButton koBtn = new TextButton("한국어", buttonStyle);
			koBtn.setName("ko");
			languageTable.add(koBtn).width(130).height(60).padBottom(10).row();

			TextButton enBtn = new TextButton("English", buttonStyle);
			enBtn.setName("en");
			languageTable.add(enBtn).width(130).height(60);

			ChangeListener changeLanguage = new ChangeListener()
			{
				public  void changed(ChangeEvent event, Actor actor)
				{
					// The language code comes from the name given to each button, "ko" or "en". If
					// an actor has no name, nothing happens.
					String lang = actor.getName();
					if(lang != null)
					{
						SaveManager.getInstance().setLanguage(lang);
						// update localize text ------------------------------------------
		                GameUtil.loadBundle(lang);
		                languageIcon.setVisible(lang.equals("ko")?true:false );
		                
		                // Each entry is set to null, not removed. The keys stay, so the lazy
		                // lookups find null and create screens again with the newly loaded bundle.
		                if(screens != null && screens.size > 0)
						{
		                	Iterator<String> iter = screens.keys().iterator();
							while (iter.hasNext())
							{
								String name = iter.next();
								screens.put(name, null);
							}
						}
		                // The menu hides after a language change. The labels built in onOpen still
		                // use the old bundle text until onOpen runs again.
		                hide(null);
					}
				}
			};
			koBtn.addListener(changeLanguage);
			enBtn.addListener(changeLanguage);

			Image closeButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
			closeButton.setBounds(198, 150, 50, 50);
			closeButton.addListener(new ClickListener() {
		         public void clicked(InputEvent event, float x, float y)
		         {
		        	 // Closing removes the panel from its parent but keeps the instance, so the
		        	 // next showLanguageMenu adds it back.
		        	 languageTable.remove();
		         }
		      });
			languageTable.addActor(closeButton);
		}
		this.getContentTable().addActor(languageTable);
	}
	
	@Override
	public void draw (Batch batch, float delta) 
	{
		super.draw(batch, delta);
		// isReset limits the label write to once per show() call.
		if(GameUtil.speedBonus != null && !GameUtil.isReset)
		{
			GameUtil.isReset = true;
			// statusLabel is created in onOpen(), so onOpen must run before the first update()
			// reaches this line.
			statusLabel.setText(GameUtil.getBundle().get("label.t015") + " : " + GameUtil.speedBonus);
		}
	}

}
