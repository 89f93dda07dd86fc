/*
 * Shows the loading screen. The constructor loads save and quest data, picks the language, resets
 * shared static state in GameUtil, and builds a progress bar with its labels. It also starts a
 * background lookup of the account id when the network is up. Each render frame advances the asset
 * loader, draws the walking figure along the bar and updates the percentage. Once loading is done
 * and an account id has arrived, it moves to TutorialScreen or MainScreen. Without an id it shows
 * a message once and offers a retry button that repeats the lookup on a new thread.
 */
package app.stage;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.ServerApi;
import app.monster2.ActorPoolRegistry;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;

import a2.ChangeListener;
import a2.TextureRegionDrawable;

import b2.Array;

import e1.Texture;

import f1.Animation;
import f1.TextureAtlas;
import f1.TextureRegion;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.Gdx;

import x1.Actor;
import x1.e_2;

import z1.Image;
import z1.Label;
import z1.TextButton;

import java.util.HashMap;
import com.badlogic.gdx.graphics.Camera;

public class LoadingScene extends BattleScreen {
	public Animation<TextureRegion> walkAnimation;
	TextButton retryButton;
	/**
	 * Passed to the asset loader's update call on each frame while firstRun is true.
	 */
	private int maxAttempts = 10;
	/**
	 * Chooses which completion test render uses; the constructor clears it for some launches.
	 */
	private boolean firstRun = true;
	/**
	 * progress follows the loader's reported progress, and percent is that value times 100, so
	 * 0.42 gives 42.
	 */
	private float progress, percent;
	private Image progressBar;
	private Label versionLabel, warnLabel, percentLabel;
	/**
	 * Once set, render only acts on and draws the stage, so the error message stays up.
	 */
	private boolean failed = false;
	private boolean networkOk = false;   // 최초 네트워크 가용 여부
	private boolean errorShown = false; // 메시지 한 번만 표시
	/**
	 * Written by the background lookup threads and read by render; while it is null the screen
	 * never leaves, even after loading completes.
	 */
	private String accountId = null;
	/**
	 * Set from a background thread when a retried lookup ends without an account id. render reads
	 * it and re-enables the retry button.
	 */
	private volatile boolean lookupFailed = false;
	String language = "en";
	boolean walkLoaded = false;
	float walkStateTime = 0f;
	float walkX = Assets.width / 2 - 300;

	public LoadingScene(final Game g) {
		super(g);
		
		Assets.Assets.q();
		Assets.init();
		GameUtil.textCache = new HashMap<String, String>();
		GameUtil.nameCache = new HashMap<String, String>();
		
		SaveManager save = SaveManager.getInstance();
		
		try {
			// 세이브 데이터 로드 시도
        	save.loadGameData(g, g.gameType);
        	
        	QuestManager.getInstance().loadData();
        	QuestManager.getInstance().rebuildLevelLists();
        	
        	// 게임 언어가 등록되었는지 확인
        	language = save.getLanguage();
        	// An empty saved language means none was chosen yet: a system language of ko gives ko,
        	// anything else gives en, and the choice is saved back.
        	if(language.equals("")) {
        		// 게임 언어가 등록되지 않은 경우 시스템 언어값 등록.
        		language = g.systemLanguage.equals("ko") ? "ko" : "en";
        		save.setLanguage(language);
        	}
        	GameUtil.loadBundle(language);
        	
        	if(g.gameType.equals("sdefence")) {
        	}

		} catch(Exception ex) {
			// 세이브 데이터 로드 실패 시 종료
			ex.printStackTrace();
			Gdx.app.exit();
		}
        
    	new ActorPoolRegistry();
        
        // The statics reset below are shared across screens; clearing them here means a new
        // session starts with empty caches, null styles and dialogs, and zero counters.
        GameUtil.hideEffects = false;
        GameUtil.pendingTag = null;
		GameUtil.pendingValue = null;
        
        GameUtil.boardDialog = null;
        GameUtil.messageDialog = null;
		GameUtil.buttonStyle = null;
		GameUtil.hudPanel = null;
		GameUtil.statusPanel = null;
		GameUtil.skinStyleB = null;
		GameUtil.skinStyleC = null;
		GameUtil.skinStyleA = null;
		GameUtil.skinStyleD = null;
		GameUtil.skinStyleE = null;
		GameUtil.skinStyleF = null;
		GameUtil.skinStyleG = null;
		GameUtil.skinStyleH = null;
		GameUtil.skinStyleI = null;
		GameUtil.skinStyleJ = null;
		GameUtil.skinStyleK = null;
		GameUtil.statusBarBackground = null;
		GameUtil.dimOverlay = null;
		GameUtil.bannerView = null;

		GameUtil.gameStage = new util.core.GameArray<Actor>();
		GameUtil.uiStage   = new util.core.GameArray<Actor>();
		GameUtil.battleGroup = new e_2();
		GameUtil.uiGroup     = new e_2();
		GameUtil.descriptionCache = new HashMap<String, String>();
		GameUtil.itemCache = new HashMap<>();		
		GameUtil.atlasCache = new HashMap<>();
		GameUtil.longTotals = new HashMap<String, Long>();
		GameUtil.intCounters = new HashMap<String, Integer>();
		// scaleRatio is the one value here that is not reset but taken from the save, via
		// getDailyRewardPlayTime.
		GameUtil.scaleRatio = save.getDailyRewardPlayTime();
		GameUtil.waveCounter = 0;
		GameUtil.difficultyMultiplier = 0;
		GameUtil.totalExp = 0;
		GameUtil.lastExpGain = 0;
		GameUtil.pendingBonus = 0;
		GameUtil.energyCount = 0;
		GameUtil.comboCount =  0;
		GameUtil.goldDelta = 0;
		GameUtil.startTimestamp = 0;
		GameUtil.gemDelta = 0;
		GameUtil.keyCount = 0;
		GameUtil.rewardTier = 0;
		GameUtil.rewardCount = 0;
		GameUtil.rewardIndex = 0;
		GameUtil.firstLoginTime = null;
		GameUtil.lastLoginTime = null;
		GameUtil.speedBonus = null;
		GameUtil.loginKey = null;
		GameUtil.rewardEnabled = false;
		GameUtil.tempCounter = 0;
		
		// 상태 레이블 초기화
		StatusLabels.getInstance().clearLabels();

		// Leaves SoundManager.instance null whether or not one existed.
		if(SoundManager.instance != null)	SoundManager.instance = null;
		
		// The ads and tutorial flags are read from the options named damage and effect in the
		// save.
		GameUtil.adsEnabled = save.isOptionOn("damage");
		GameUtil.showTutorial = save.isOptionOn("effect");

		/*---- 프로그레스바 ----*/
		int x = Assets.width / 2 - 250;
		int y = Assets.height / 2 - 10;
		// The bar starts with width 0 and height 43; render widens it to 500 times progress.
		Image progressbar = new Image(new Texture(Gdx.files.internal("image/gui/loding.png")));
		progressBar = progressbar;
		progressBar.i0(x, y, 0, 43);

		stage.Z(progressBar);
		/*---- 프로그레스바 ----*/

		/*---- 프로그래스바 외곽선 ----*/
		x = Assets.width / 2 - 254;
		y = Assets.height / 2 - 15;
		progressbar = new Image(new Texture(Gdx.files.internal("image/gui/loding-bg.png")));
		progressbar.i0(x, y, 508, 52);
		
		stage.Z(progressbar);
		/*---- 프로그래스바 외곽선 ----*/
		
		/*---- 프로그레스 퍼센트 텍스트 ----*/
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.a = Assets.font;
		
		// 버전 작성
		versionLabel = new Label("Version "+g.versionName, labelStyle);
		versionLabel.q0(0, 5);
		versionLabel.z0(Assets.width);
		versionLabel.N0(1);
		stage.Z(versionLabel);

		warnLabel = new Label(GameUtil.getBundle().f("warn1"), labelStyle);
		warnLabel.q0(0, 35);
		warnLabel.z0(Assets.width);
		warnLabel.N0(1);
		stage.Z(warnLabel);
		
		percentLabel = new Label("", labelStyle);
		// Placed near the middle of the bar; render sets its text on each frame.
		percentLabel.q0(Assets.width/2-16, (Assets.height/2)+7.5f);
		
		stage.Z(percentLabel);
		/*---- 프로그레스 퍼센트 텍스트 ----*/
		
		/*---- 랭킹 아이디 받아오기 ----*/
		ServerApi serverClient = GameUtil.serverClient;

		if(serverClient != null)
			serverClient.reset();

		long launch = g.launchTime;
		// For a launchTime from 1 to 1536 with a system language other than ko, firstRun becomes
		// false and render uses the second completion test, which also needs percent to reach 100.
		if(launch > 0 && launch <= 1536)
		{
			if(!"ko".equals(g.systemLanguage))
				firstRun = false;
		}

		failed = false;
		networkOk = GameUtil.serverClient.isNetworkAvailable();
		if(networkOk) {
			// The account lookup runs off the render thread, and render polls accountId on each
			// frame. A failure here only prints the trace and leaves accountId null, which sends
			// render down the retry path.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						accountId = GameUtil.serverClient.getAccountId();// 계정정보가 있는지 받아옴
						GameUtil.loginKey = "0";
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} 
			}).start();
		}
		/*---- 랭킹 아이디 받아오기 ----*/
	}

	@Override
	public void render(float delta) {
		/*---- 화면 초기화 ----*/
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(16384);
		/*---- 화면 초기화 ----*/

		/*---- 카메라 위치 적용 ----*/
		Camera viewport = this.viewport;
		com.badlogic.gdx.math.Vector3 camera = viewport.position;
		camera.x = cameraX;
		camera.y = cameraY;
		app.batch.setProjectionMatrix(viewport.combined);
		viewport.update();
		/*---- 카메라 위치 적용 ----*/
		if(failed) {
			stage.act(delta);
			stage.draw();	// 오류 메시지 계속 표시
			return;
		}
		
		try {
			// With firstRun, done comes from the loader's update call given maxAttempts. Otherwise
			// it needs o0() to return true and percent to be at least 100, and that percent is the
			// previous frame's value because it is updated further down.
			boolean done = firstRun
				? Assets.Assets.update(maxAttempts)
				: (Assets.Assets.o0() && percent >= 100f);
			if(done) {
				// With an account id, server time is synced; a tutorial count of zero or less goes
				// to TutorialScreen, anything else to MainScreen with 'L'.
				if(accountId != null){
					GameUtil.syncServerTime(accountId);
					if(SaveManager.getInstance().getTutorial() <= 0) {
						app.setScreen(new TutorialScreen(app));
					} else
						app.setScreen(new MainScreen(app, 'L'));
				} else {
					// Reached after a retried lookup failed; clearing the flag first means
					// R1(false) runs once per failure.
					if(lookupFailed && retryButton != null) {
						lookupFailed = false;
						retryButton.R1(false);
					}
					// errorShown limits the message and the button creation to the first frame
					// that finds no account id.
					if(!errorShown) {
						errorShown = true;
						String msg = language.equals("ko") ? "인터넷 연결 확인중.." : "Checking internet connection..";
						GameUtil.serverClient.showMessage(msg);
						if(retryButton == null) {
							// The button style uses the textBtn, textBtn_down and textBtn_disabled
							// regions of the gui atlas.
							TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
							btnStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
							btnStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
							btnStyle.e  = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
							btnStyle.p = Assets.font;
							retryButton = new TextButton(GameUtil.localize("other.retry"), btnStyle);
							retryButton.i0(Assets.width/2-80, Assets.height/2-100, 160, 70);
							stage.Z(retryButton);
							retryButton.o(new ChangeListener() {
								@Override
								public void b(ChangeListener.ChangeEvent event, Actor actor) {
									// R1 gets true before the lookup starts. It gets false again
									// either from render after a failed retry or just below when
									// no network is found.
									retryButton.R1(true);
									networkOk = GameUtil.serverClient.isNetworkAvailable();
									if(networkOk) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													accountId = GameUtil.serverClient.getAccountId();// 계정정보가 있는지 받아옴
													// A null result counts as a failure too, so render
													// offers the retry again.
													if(accountId == null)
														lookupFailed = true;
												} catch(Exception ex) {
													lookupFailed = true;
													ex.printStackTrace();
												}
											}
										}).start();
									} else {
										retryButton.R1(false);
										String msg = language.equals("ko") ? "네트워크 환경이 불안정합니다.\n다시 시도해주십시오." : "Internet connection is required.\nPlease try again.";
										GameUtil.serverClient.showMessage(msg);
									}
								}
							});
						}
					}
				}
			} else if(!walkLoaded) {
				// The walk atlas is checked on each frame until f0 returns true for it. Its eight
				// regions Run1 to Run8 then become a looping animation at 0.15 s per frame, one
				// cycle every 1.2 s.
				if(Assets.Assets.f0("image/hero/darkMage/walk.atlas")) {
					walkLoaded = true;
					int frames = 8;
					TextureRegion[] regions = new TextureRegion[frames];
					TextureAtlas atlas = Assets.Assets.get("image/hero/darkMage/walk.atlas", TextureAtlas.class);
					for(int i = 0; i < frames; i++) {
						regions[i] = atlas.o("Run" + (i + 1));
					}
					walkAnimation = new Animation<TextureRegion>(0.15f, regions);
				}
			} else if(walkAnimation != null) {
				int imgW = 90;
				int imgH = 86;
				app.batch.begin();
				walkX = Assets.width / 2 - 300 + 500f * progress;
				app.batch.draw(walkAnimation.getKeyFrame(walkStateTime, true), walkX, Assets.height / 2 + 42, imgW, imgH);
				walkStateTime += Gdx.graphics.getDeltaTime();
				app.batch.end();
			}
			// Interpolation.linear with an alpha of 1 returns the target, so progress simply takes
			// the loader's current value.
			progress = Interpolation.linear.apply(this.progress, Assets.Assets.getProgress(), 1);
			if(progressBar != null) {
				// 500-(500-p*500) equals p*500, so at progress 0.42 the bar is 210 px wide.
				progressBar.z0(500-(500-progress*500));
				progressBar.G0();
			}
			percent = 100-(100-progress*100);
			if(percentLabel != null)
				percentLabel.T0((int)percent+" %");

			stage.act(delta);
			stage.draw();
		} catch(Exception ex) {
			ex.printStackTrace();
			if(!errorShown) {
				errorShown = true;
				String msg = (language.equals("ko")) ? "오류가 발생했습니다 (다시 시작하십시오)" : "An error occurred (Please Restart)";
				GameUtil.serverClient.showMessage(msg);
				failed = true;
			}
		}
	}
}
