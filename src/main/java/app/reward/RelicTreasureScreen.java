/*
 * Builds a relic window: a scrolling grid of cards, one for each entry of the quest manager's
 * relic sheet, an info panel for the selected relic, two jewel purchase buttons, and a claim
 * button on a 14400-second cooldown. onOpen creates every actor and ends by selecting "RS01". A
 * card click goes through selectRelic to refreshRelicInfo, and updateRelicLevel and refreshLevels
 * rewrite card labels when levels change. The cooldown shares the fields elapsedTime and
 * startTime: refreshClaimButton seeds them from the login times and the saved relic time, and
 * u(Batch, float) advances elapsedTime and formats the countdown. The claim handler checks server
 * time on a worker thread before calling finishCooldown or the Session listener.
 */
package app.reward;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import z1.Button;
import z1.Image;
import z1.ImageButton;
import z1.Label;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import a2.ChangeListener;
import a2.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import a2.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.game.Session;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.ui.LevelBar;
import game.ui.MessagePanel;

public class RelicTreasureScreen extends ChatWindowBase {
	/**
	 * Created on the first showPurchasePopup call and reused by every later purchase or claim.
	 */
	public TreasureDialog popup;
	Image relicImage;
	Label gradeLabel; 
	Label countLabel;
	Label descriptionLabel;
	Label nameLabel;
	Label currentBonusLabel;
	Label nextBonusLabel; 
	Label timerLabel;
	LevelBar levelBar;
	private ImageButton claimButton;
	/**
	 * Loaded once in the constructor. Card order in onOpen follows this sheet's iteration order,
	 * and refreshRelicInfo looks entries up in it by key.
	 */
	JsonValue relicTable = null;
	/**
	 * Holds the last server time parsed in the claim handler. It is in milliseconds, because
	 * differences are divided by 1000 before they are compared with cooldownSeconds.
	 */
	private long serverTime = 0L;
	private long lastTickTime = 0;
	/**
	 * Current time in milliseconds. refreshClaimButton sets it from the login times, u steps it by
	 * 1000, and a server check overwrites it.
	 */
	private long elapsedTime = 0;
	/**
	 * Start of the cooldown in milliseconds. u shows no countdown while it is 0.
	 */
	private long startTime = 0;
	/**
	 * 14400 seconds is four hours, which is 14,400,000 ms of elapsedTime minus startTime.
	 */
	private final int cooldownSeconds = 14400; 
	private z1.ButtonMembers openButton;
	Session listener;
	/**
	 * The relic sheet is read here, so the QuestManager singleton must already hold it when the
	 * screen is built.
	 */
	public RelicTreasureScreen(String name, Window.WindowStyle config, z1.ButtonMembers openButton, Session listener) {
		super(name, config);
		this.addCloseButton(930, -70);
		this.openButton = openButton;
		this.listener = listener;
		relicTable = QuestManager.getInstance().getRelicSheet();
	}

	@Override
	public void V1(Action action) {
		super.V1(action);
		openButton.P1(false);
	}

	@Override
	public void onOpen () {

		super.onOpen();

		Image TitleBoard =new Image(GameUtil.getAtlas("gui").o("TITLE_board_short"));
		TitleBoard.i0(350, 520, 300, 75);
		Label title = new Label(GameUtil.getBundle().f("label.t037"), GameUtil.getSkinStyleD());
		title.i0(350, 520, 300, 75);
		title.N0(Align.center);
		
		T1().G0(TitleBoard);
		T1().G0(title);
		
		Table listTable = new Table();
		listTable.G1(new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("UI_board_wood2"))));
		listTable.i0(20, 20, 550, 500);  
		
		Table cardsContainer = new Table();
		 
		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(cardsContainer, new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle());
		scrollPane.setBounds(10, 20, 530, 450); 
		HashMap<String,Integer> levels = QuestManager.getInstance().getLevels();
		// Counts the cards in the current row. Cards one to three take col 1 to 3 and use the
		// plain cell chain. The fourth reaches 4, gets the extra w() call and resets col to 0, so
		// each row holds four cards.
		int col = 0;

		for(JsonValue.JsonIterator iterator = relicTable.iterator(); iterator.hasNext();) {
			JsonValue mData = iterator.next();
			// Final because the click listener below captures it. The same key names the atlas
			// region in "treasure" and the actors "relicBtn_" + key and "level_" + key.
			final String key = mData.j;
			String grade = mData.L("grade");
			int level = levels.get(key);
		 
			Table relicCard = new Table();
			relicCard.G1(new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("Attendance_Counting_bg"))));
			
			TextureRegionDrawable foto = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("treasure").o(key)));
			ImageButton itemOpt;
			// A level-0 relic builds its button with a second drawable from foto.s(Color.i) and
			// gets P1(true). updateRelicLevel calls P1(false) on that button once the relic
			// reaches level 1.
			if (level == 0) {
				itemOpt = new ImageButton(foto, null, foto.s(Color.i));
				itemOpt.P1(true);			
			}
			else {
				itemOpt = new ImageButton(foto);
			}

			itemOpt.R1(true);
			itemOpt.i0(20, 20, 80, 80); 
			relicCard.G0(itemOpt);
			// This name lets updateRelicLevel find the button again through Q0.
			itemOpt.n0("relicBtn_" + key);
			// Kart içeriği
			Label levelLabel = new Label(grade, GameUtil.getSkinStyleA());
			levelLabel.i0(20, 5, 80, 20);
			levelLabel.N0(Align.center);
			levelLabel.k0(QuestManager.getInstance().gradeRank(grade));
			relicCard.G0(levelLabel);
			
			// This second label is named "level_" + key so that refreshLevels and updateRelicLevel
			// can find it. It stays empty while the level is 0.
			levelLabel = new Label("", GameUtil.getSkinStyleC());
			levelLabel.n0("level_" + key);
			levelLabel.i0(10, 90, 60, 15);
			levelLabel.N0(Align.left);
			relicCard.G0(levelLabel);
			
			if (level > 0) {
				levelLabel.T0("Lv " + level);
			}
		
			// Kartı listeye ekle
			col++;
			if (col < 4) {
				cardsContainer
				.f1(relicCard)
				.C(120)
				.m(120)
				.r(10)
				.t(5);
			}
			else {
				cardsContainer
				.f1(relicCard)
				.C(120)
				.m(120)
				.r(10)
				.t(5)
				.w();
				col = 0;
			}
			itemOpt.o(new ClickListener() {
				 
				@Override
				public void l(InputEvent event, float x, float y) {				
					selectRelic(key);					
				} 			
			});
		}

		listTable.G0(scrollPane);
		 

		Table relicInfo = new Table();
		relicInfo.G1(new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("UI_board_wood2"))));
		relicInfo.i0(580, 220, 400, 300); 
 
		Image title_bg =new Image(GameUtil.getAtlas("gui").o("Title_bg"));
		title_bg.i0(80, 240, 240, 60);
		title = new Label(GameUtil.localize("other.relic.treasure.info"), GameUtil.getSkinStyleD());
		title.i0(80, 240, 240, 45);
		title.N0(Align.center);

		relicInfo.G0(title_bg);
		relicInfo.G0(title);
		
		Image box =new Image(GameUtil.getAtlas("gui").o("UI_board_Medium_board"));
		box.i0(10, 15, 380, 220);
		relicInfo.G0(box);
		
		Image heroPanel = new Image(GameUtil.getAtlas("gui").o("heroPanel_A"));
		heroPanel.i0(30, 85, 120, 120);
		relicInfo.G0(heroPanel);
		relicImage = new Image();
		// The name of relicImage records the selected relic key. Starting it empty makes the first
		// selectRelic call see a different key and fill the panel.
		relicImage.n0("");
		relicImage.i0(50, 105, 80, 80);		
		relicInfo.G0(relicImage);
		gradeLabel = new Label("", GameUtil.getSkinStyleA());
		gradeLabel.i0(30, 90, 120, 20);
		gradeLabel.N0(Align.center);
		relicInfo.G0(gradeLabel);
		
		Color barColor = new Color(0.2f, 0.45f, 0.85f, 0.5f);
		 
		com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle barStyle = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle();
		// The minimum width of 0 lets the bar's filled part shrink to nothing when the level is 0.
		barStyle.knobBefore = GameUtil.buildSolidTexture(160, 24, barColor);
		barStyle.knobBefore.setMinHeight( 24);
		barStyle.knobBefore.setMinWidth( 0);

		// Built with the range 0 to 1. refreshRelicInfo passes 0 and maxlevel to X0 and the level
		// to Z0 whenever the selection changes.
		levelBar = new LevelBar( 0.0f, 0.0f, 1.0f, false, barStyle);
		levelBar.i0( 35, 45, 110, 26);
		relicInfo.G0(levelBar);
		countLabel = new Label("", GameUtil.getSkinStyleC());
		// Uses the same bounds as levelBar, so the "level / max" text is drawn over the bar.
		countLabel.i0( 35, 45, 110, 26);
		countLabel.N0(Align.center);
		countLabel.n0("");
		relicInfo.G0(countLabel);		
		
		Image coupon = new Image(GameUtil.getAtlas("gui").o("Coupon_window"));
		coupon.i0(160, 165, 200, 40);
		relicInfo.G0(coupon);		
		
		nameLabel = new Label("", GameUtil.getSkinStyleE());
		nameLabel.i0(160, 165, 200, 40);
		nameLabel.N0(Align.center);
		nameLabel.k0(Color.C);
		relicInfo.G0(nameLabel);
		
		descriptionLabel = new Label("", GameUtil.getSkinStyleF());
		descriptionLabel.i0(165, 100, 205, 45);
		descriptionLabel.V0( true );
		descriptionLabel.N0( Align.left);
		relicInfo.G0(descriptionLabel);
		
		currentBonusLabel = new Label("", GameUtil.getSkinStyleB());
		currentBonusLabel.i0(180, 40, 40, 30);
		currentBonusLabel.N0(Align.center);
		relicInfo.G0(currentBonusLabel);
		
		Image sembol =new Image(GameUtil.getAtlas("gui").o("dropbox_A_arrow_right"));
		sembol.q0(250, 40);

		relicInfo.G0(sembol);
		nextBonusLabel = new Label("", GameUtil.getSkinStyleB());
		nextBonusLabel.i0(300, 40, 40, 30);
		nextBonusLabel.N0(Align.center);
		relicInfo.G0(nextBonusLabel);

		Image arka =new Image(GameUtil.getAtlas("gui").o("glow_light_effect"));
		arka.i0( 525, -120, 500, 500);
		
		T1().G0(arka);
		
		Image treasureBox =new Image(GameUtil.getAtlas("icon").o("treasureBox"));
		treasureBox.i0( 690, 50, 170, 170);
		
		T1().G0(treasureBox);		
		
		ImageButton.ImageButtonStyle bs = new ImageButton.ImageButtonStyle();
		bs.a = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("textBtn")));
		bs.b = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("textBtn_down")));
		bs.e = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("gui").o("textBtn_disabled")));
	
		ImageButton btn1x = new ImageButton(bs);
		btn1x.i0(635, 115, 140, 70);
		 		

		Image jewelIcon = new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
		jewelIcon.q0(15, 7);
		btn1x.G0(jewelIcon);
		
		Label labelT = new Label("X 1", GameUtil.getSkinStyleB());
		labelT.i0(0, 37, 140, 20);
		labelT.N0(Align.center);
		btn1x.G0(labelT);
		
		// The price shown here is text only. The listener keeps its own constant of 110, so a
		// price change means editing both places; the same goes for "1,000" and 1000 below.
		labelT = new Label("110", GameUtil.getSkinStyleB());
		labelT.i0(45, 7, 80, 30);
		labelT.N0(Align.center);
		btn1x.G0(labelT);
		T1().G0(btn1x);
		
		ImageButton btn10x = new ImageButton(bs);
		btn10x.i0(785, 115, 140, 70);
		jewelIcon = new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
		jewelIcon.q0(15, 7);
		btn10x.G0(jewelIcon);
		
		labelT = new Label("X 10", GameUtil.getSkinStyleB());
		labelT.i0(0, 37, 140, 20);
		labelT.N0(Align.center);
		btn10x.G0(labelT);
		
		labelT = new Label("1,000", GameUtil.getSkinStyleB());
		labelT.i0(45, 7, 80, 30);
		labelT.N0(Align.center);
		btn10x.G0(labelT);
		T1().G0(btn10x);		
		

		// Shares the style bs with the purchase buttons. Its timer label is rewritten every second
		// by u.
		claimButton = new ImageButton(bs);
		claimButton.R1(true);
		claimButton.i0(712.5f, 40, 140, 70);
		Image unityIcon = new Image(GameUtil.getAtlas("icon").o("icon_unity"));
		unityIcon.i0(10, 7, 35, 35);
		claimButton.G0(unityIcon);
		
		labelT = new Label("X 1", GameUtil.getSkinStyleB());
		labelT.i0(0, 37, 140, 20);
		labelT.N0(Align.center);
		claimButton.G0(labelT);
		
		timerLabel = new Label("00:00:00", GameUtil.getSkinStyleC());
		timerLabel.i0(45, 7, 80, 30);
		timerLabel.N0(Align.center);
		claimButton.G0(timerLabel);
		
		T1().G0(claimButton);
		
		btn1x.o(new ChangeListener() {
			@Override
			public void b(ChangeListener.ChangeEvent event, Actor actor) {
				// The jewel count is parsed from text, and Long.parseLong throws
				// NumberFormatException on text that is not a number. For example, with 100 jewels
				// 110 > 100 holds and the "error.jewel" panel is shown. Otherwise countCastles()
				// must be positive before the popup opens with count 1 and cost 110.
				int price = 110;
				ImageButton btn = (ImageButton) actor; 
				if (price > Long.parseLong(SaveManager.getInstance().getJewelText(false))) {
					// Panels come from the libGDX Pools cache instead of being built anew each
					// time.
					MessagePanel message = Pools.obtain(MessagePanel.class);
					message.show(GameUtil.getBundle().f("error.jewel"));
					K().Z(message);
					GameUtil.uiStage.f(message);
				}
				else if (QuestManager.getInstance().countCastles() > 0) {
					showPurchasePopup(1, price);
				}
				else {
					MessagePanel message = Pools.obtain(MessagePanel.class);
					message.show(GameUtil.getBundle().f("error.nobuy"));
					K().Z(message);
					GameUtil.uiStage.f(message);
				}
			}
			
		});
		

		btn10x.o(new ChangeListener() {
			@Override
			public void b(ChangeListener.ChangeEvent event, Actor actor) {
				int price = 1000;
				ImageButton btn = (ImageButton) actor; 
				if (price > Long.parseLong(SaveManager.getInstance().getJewelText(false))) {
					MessagePanel message = Pools.obtain(MessagePanel.class);
					message.show(GameUtil.getBundle().f("error.jewel"));
					K().Z(message);
					GameUtil.uiStage.f(message);
				}
				else if (QuestManager.getInstance().countRemaining(3) >= 10) {
					showPurchasePopup(10, price);
				}
				else {
					MessagePanel message = Pools.obtain(MessagePanel.class);
					message.show(GameUtil.getBundle().f("error.nobuy"));
					K().Z(message);
					GameUtil.uiStage.f(message);
				}
			}
			
		});
	
		claimButton.o(new  ChangeListener() {
			@Override
			public void b(ChangeListener.ChangeEvent event, Actor actor) {

				ImageButton btn = (ImageButton) actor; 
				// A claim needs countCastles() > 0 and a non-null Session before the cooldown is
				// checked at all.
				if (QuestManager.getInstance().countCastles() > 0) {
					if (listener == null) {
						MessagePanel message = Pools.obtain(MessagePanel.class);
						message.show(GameUtil.getBundle().f("error.again"));
						K().Z(message);
						if (null != GameUtil.uiStage) {
							GameUtil.uiStage.f(message);
						}
						return;
					}
					// This local variable hides the field startTime and rereads the saved relic
					// time from SaveManager.
					long startTime = SaveManager.getInstance().getRelicTime();
					// A first check against the local clock. For example, with a saved time of
					// 1,000,000 and elapsedTime 15,401,000, the result is 14,400,000 / 1000 =
					// 14400, which passes and starts the server check.
					if ((elapsedTime - startTime) / 1000 >= cooldownSeconds){
						MessagePopup message = GameUtil.getMessageDialog();
						message.d2(GameUtil.localize("other.wait"));
						K().Z(message);
						// The server call runs on its own thread so the UI thread is not blocked.
						// Its result is handed back through Gdx.app.postRunnable, which posts it to the render
						// thread, because actors and save data are changed only there. Any
						// exception is only printed and the wait dialog stays open.
						Thread t1 = new Thread(new Runnable() {
				            public void run() {
				            	try {
				            		final String serverTime = GameUtil.serverClient.g();
				            		GameUtil.syncServerTime(serverTime);	
				            		Gdx.app.postRunnable(new Runnable() {
				            	        @Override
				            	        public void run() {
				            	        	if (GameUtil.messageDialog != null) {
				            	        		GameUtil.messageDialog.e2();
				            	        	}
				            				// When the server returns null, the rest is skipped
				            				// and elapsedTime keeps its local value.
				            				if (serverTime != null) {
				            					RelicTreasureScreen.this.serverTime = Long.parseLong(serverTime);
				            					long startTime = SaveManager.getInstance().getRelicTime();
				            					// The same test repeated with server time. The
				            					// reward path is reached only if both the local
				            					// clock and server time are at least 14400 s past
				            					// the saved relic time.
				            					if ((RelicTreasureScreen.this.serverTime - startTime) / 1000 >= cooldownSeconds){
				            						// With isPackage22Bought the cooldown ends here.
				            						// Otherwise this screen is passed to the listener's
				            						// e, then b('C') and serverClient.b0() run, and
				            						// finishCooldown is not called from this path.
				            						if (SaveManager.getInstance().isPackage22Bought()) {
				            							finishCooldown();
				            						}
				            						else {
				            							if (listener != null) {
				            								listener.e(RelicTreasureScreen.this);
				            								listener.b('C');
				            								GameUtil.serverClient.b0();
				            							}
				            						}
				            					}	
				            					// Runs whether or not the cooldown has passed, so
				            					// the countdown in u continues from server time.
				            					RelicTreasureScreen.this.elapsedTime = RelicTreasureScreen.this.serverTime;
				            				}		            					
				            	        }
				            	    });
				            	}			
				            		catch (Exception e) { 
				            		e.printStackTrace();
				            	}
				            }
				        });  
				        t1.start();
					}
					else {
						
						claimButton.R1(true);
					}
				}
				else {
					MessagePanel message = Pools.obtain(MessagePanel.class);
					message.show(GameUtil.getBundle().f("error.nobuy"));
					K().Z(message);
					GameUtil.uiStage.f(message);
				}
			}
			
		});

		T1().G0(listTable);
		T1().G0(relicInfo);

		selectRelic("RS01");
	}
	
	/**
	 * startTime is set before it is saved, so u counts from the new start on the next frame. The
	 * popup then opens with count 1 and cost 0. Any exception is printed and the rest of the steps
	 * are skipped.
	 */
	public void finishCooldown() {
		try {
			startTime = serverTime;
			SaveManager.getInstance().setRelicTime(startTime);
			claimButton.R1(true);
			showPurchasePopup(1, 0);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	 
	}
	
	 
	/**
	 * The offsets of 350 and 250 are half the 700 by 500 size, so the dialog is centred on the
	 * point (Assets.b / 2, Assets.c / 2). The dialog gets this screen and relicTable when it is
	 * first built.
	 */
	public void showPurchasePopup(int purchaseCount, int cost) {
		if (popup == null) {
			Window.WindowStyle cfg = new Window.WindowStyle();
			cfg.titleFont = Assets.a.get(Assets.l, BitmapFont.class);
			cfg.stageBackground=GameUtil.getBlackOverlay();
			popup = new TreasureDialog("", cfg, this, relicTable);
		}
	   
		popup.Y1(K(), null);
		popup.i0(Assets.b / 2 - 350, Assets.c / 2 - 250, 700, 500);
		popup.showReward(purchaseCount, cost);
	}
	 
	/**
	 * Only labels with a level above 0 are rewritten, so a label with no level shown stays empty.
	 * Buttons and the info panel are left as they are.
	 */
	public void refreshLevels() {
		HashMap<String, Integer> levels = QuestManager.getInstance().getLevels();
		for(Iterator<String> iterator = levels.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			Label levelLabel = Q0("level_" + key);
			if (levelLabel != null) {
				 	 int level = levels.get(key);
				 	 if (level > 0) {
				 		 levelLabel.T0("Lv " + level);
				 	 }
			}
		}
	}
	
	/**
	 * Level 1 is treated as the unlock step: the card button's P1 flag is cleared, and if this
	 * relic is selected its info image is swapped to the plain region. The info panel is then
	 * refreshed for the selected relic at any level.
	 */
	public void updateRelicLevel(String key, int level) {
	    Label levelLabel = Q0("level_" + key);
	    if (levelLabel != null) {
	        levelLabel.T0("Lv " + level);
	    }
	    if (level == 1) {
	    	z1.ButtonMembers btn = Q0("relicBtn_" + key);
	    	if (btn != null) {
	    		if (btn.L1()) {
	    			btn.P1(false);
	    		}
	    	}
	    }
	    if (relicImage.C().equals(key)) {
	    	if (level == 1) {
	    		relicImage.K0(new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("treasure").o(key))));
	    	}
	    	refreshRelicInfo(key);
	    }
	}
	 
	/**
	 * Reselecting the current key skips the rebuild. The name is set in both cases so that
	 * relicImage always records the last key chosen.
	 */
	public void selectRelic(String key) {
		if (!key.equals(relicImage.C())) {
			HashMap<String,Integer> levels = QuestManager.getInstance().getLevels();
			int level = levels.get(key);
			TextureRegionDrawable region = new TextureRegionDrawable(new TextureRegion( GameUtil.getAtlas("treasure").o(key)));
			Drawable foto = region;
			// As on the cards, a level-0 relic uses the drawable from region.s(Color.i) instead of
			// the plain region.
			if (level == 0) {
				foto = region.s(Color.i);	
			}
			relicImage.K0(foto);
			nameLabel.T0(GameUtil.localize("relic." + key));
			descriptionLabel.T0(GameUtil.localize("relic." + key + ".des"));
			refreshRelicInfo(key);
		}
		relicImage.n0(key);
	}
	
	/**
	 * For example, level 2 with maxlevel 5 and dataAdd 3 gives nextlevel 3 and shows "6%" and
	 * "9%". At level 4 or 5, nextlevel is capped at 5 and the next bonus is 15.
	 */
	public void refreshRelicInfo(String key) {
		JsonValue mData = relicTable.w(key);
		HashMap<String,Integer> levels = QuestManager.getInstance().getLevels();
		int level = levels.get(key);
		int maxlevel = mData.F("maxlevel");
		int nextlevel = (level + 1 >= maxlevel) ? maxlevel : level + 1;
		int add = mData.F("dataAdd");
		String grade = mData.L("grade");
		gradeLabel.T0(grade);
		gradeLabel.k0(QuestManager.getInstance().gradeRank(grade));
		levelBar.X0(0, maxlevel);
		levelBar.Z0(level);
		countLabel.T0(level + " / " + maxlevel);
		int currentBonus = level * add;
		int nextBonus = add * nextlevel;
		String sembol = "%";
		// Grade "C" and the keys RA05 and RA06 show plain numbers without the percent sign.
		if (grade.equals("C") || key.equals("RA05")|| key.equals("RA06")) {
			sembol = "";
		}
		currentBonusLabel.T0(currentBonus + sembol);
		nextBonusLabel.T0(nextBonus + sembol);
	}
	
	/**
	 * Decrypting the login times with CipherUtil can throw the two declared exceptions. When
	 * firstLoginTime is null, elapsedTime and startTime keep their values.
	 */
	public void refreshClaimButton() throws BadPaddingException, IllegalBlockSizeException {
		if (GameUtil.firstLoginTime == null) {
			claimButton.R1(true);
		} 
		else {
			long lastLoginT = Long.parseLong(CipherUtil.d().a(GameUtil.lastLoginTime));
			long firstLoginT = Long.parseLong(CipherUtil.d().a(GameUtil.firstLoginTime));			
	
			// Adds the local time passed since the last login to the first-login time. For
			// example, a first login of 1,000,000, a last login of 5,000,000 and a current time of
			// 5,060,000 give elapsedTime 1,060,000.
			elapsedTime = (TimeUtils.millis() - lastLoginT);
			elapsedTime += firstLoginT;
			startTime = SaveManager.getInstance().getRelicTime();
			if ((elapsedTime - startTime) / 1000 >= cooldownSeconds){
				claimButton.R1(false);
			}
			else {
				claimButton.R1(true);
			}
		}
	}

	@Override
	public void u(Batch batch, float delta) {
		super.u(batch, delta);
		final double oneSecondMillis = TimeUnit.SECONDS.toMillis(1);
		if (GameUtil.firstLoginTime != null && elapsedTime > 0) {
			if (startTime > 0) {
				// advance the locally tracked time once per second
				if(System.currentTimeMillis() - lastTickTime > oneSecondMillis) {
					lastTickTime = System.currentTimeMillis();
					elapsedTime += 1000;
				}
				long elapsedSeconds = (elapsedTime - startTime) / 1000;
				// A strict comparison. At exactly 14400 s the else branch runs instead and shows
				// 00:00:00 through a remaining time of 0, while the claim handler's >= test
				// already passes.
				if (elapsedSeconds > cooldownSeconds){
					if (timerLabel != null) {
						timerLabel.T0("00:00:00");
					}
					if (claimButton != null) {
						claimButton.R1(false);
					}
				}
				else {			
					// For example, 3725 remaining seconds give 1 hour with 125 left over, which is
					// 2 minutes and 5 seconds, so each part is zero-padded to form "01:02:05".
					long remainingSeconds = cooldownSeconds - elapsedSeconds;
					long hours = remainingSeconds / 3600;
					long remainder = remainingSeconds % 3600;
					long minutes = remainder / 60;
					long seconds = remainder % 60;
					String hStr = Long.toString(hours);
					String mStr = Long.toString(minutes);
					String sStr = Long.toString(seconds);
					if (hours < 10) {
						hStr = "0" + hours;
					}
					if (minutes < 10) {
						mStr = "0" + minutes;
					}
					if (seconds < 10) {
						sStr = "0" + seconds;
					}
					String timeString = hStr + ":" + mStr + ":" + sStr;
					timerLabel.T0(timeString);
				}
			}
		}
	}


}
