/*
 * Builds and runs the daily dragon-boss lobby window: boss level, best score, a reward panel, a
 * ranking tab with a countdown, a play button and a looping idle-dragon animation drawn on top.
 * show() first checks that a first login time exists, then loadServerTime() compares an estimated
 * server clock with the saved boss reset time. When a day or more has passed, it fetches the real
 * server time on a worker thread and resets the boss data on the render thread. draw() then
 * advances that clock once a second and shows the time left in the boss day. buildUi is expected
 * to run before show, since loadServerTime, buildAttendanceRewards and draw write into the labels,
 * buttons and panel it creates.
 */
package app.reward;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import b2.JsonValue;
import b2.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.PaddedImage;
import app.monster2.SaveManager;
import app.monster2.ShopPanel;
import app.monster2.SoundManager;
import app.stage.BossStage;
import app.stage.StageLoadingScreen;
import app.core.Game;
import app.db.SqlException;
import game.ui.MessagePanel;

public class DragonBattleScreen extends ChatWindowBase {
    /**
     * Countdown text on the ranking tab in HH:MM:SS form, rewritten by draw at most once per
     * wall-clock second.
     */
    private Label timerLabel;
    private Label bestScoreLabel;
    private Label levelLabel;
    private Label rankLabel;
    private Label playCountLabel;
    private Button playButton;
    private Button rankTab;
    /**
     * Created inside buildUi; show refreshes its buttons only once it exists.
     */
    ShopPanel gauge;
    /**
     * Boss data read from the save in buildUi; entries are keyed by round number as a string and
     * each holds a "reward" array, and the whole table is handed to the boss stage or its loading
     * screen.
     */
    JsonValue bossTable;
    private Table attendancePanel;
    /**
     * Created on first need by the play button and reused on later clicks.
     */
    public CouponScreen itemShopDialog;
    /**
     * Created on the first ranking-tab click and reused, so the ranking mode it was built with
     * stays fixed.
     */
    public RankingScreen2 rankingPopup;
    /**
     * Created the first time a reward reply arrives in fetchDailyReward and reused afterwards.
     */
    public RewardDialog rewardDialog;
    private final int maxPlayCount = 10;
    /**
     * Selects what a ranking-tab click does: open the ranking or claim a reward when true,
     * otherwise only stop or start the server client.
     */
    private boolean online = true;
    /**
     * Exclamation marker added to the ranking tab by checkRewardReady while a daily ranking reward
     * is pending. While it is visible, clicks on the play button or the ranking tab go to
     * fetchDailyReward. It is removed and set back to null once the reward is paid out or dropped.
     */
    private Image rewardIcon = null;
    /**
     * When true, a play click first checks the connection, the user id and any pending reward;
     * buildAttendanceRewards also caps the shown round only when it is true.
     */
    private boolean playEnabled = true;
    private boolean rankingMode = false;
    /**
     * Also serves as a built-once flag: after the first call sets it, buildAttendanceRewards adds
     * no more reward cells, even after a daily reset changes the round.
     */
    JsonValue.JsonIterator rewardIterator = null;
    /**
     * Seconds of animation time accumulated in draw, used to pick the looping dragon frame.
     */
    private float elapsedTime = 0;
    /**
     * Wall-clock millis of the last countdown tick; show sets it to 0 so the first draw ticks at
     * once.
     */
    private long lastTickTime = 0;
    /**
     * Estimated server clock in millis; while it is 0 draw skips the countdown.
     */
    private long serverTime = 0;
    /**
     * Millis at which the current boss day began. It is 0 while a server time fetch is pending,
     * which also pauses the countdown.
     */
    private long lastResetTime = 0;
    /**
     * 86,400 seconds; used against second-based differences, never millis.
     */
    private final int secondsPerDay = 24 * 60 * 60;

    private Game stageContext;
    ObjectMap<String, ChatWindowBase> screenMap;
    private Animation<TextureRegion> dragonAnimation;

    public DragonBattleScreen(String name,
                              Window.WindowStyle config,
                              Game context,
                              ObjectMap<String, ChatWindowBase> screenMap) {
        super(name, config);
        this.stageContext = context;
        this.screenMap = screenMap;

        // Places the close button relative to the window, at its right edge above the top.
        this.addCloseButton(775, -75);
        this.O1(true);
        this.P1(false);
        this.Q1(false);

        // Frames are named dragonIdle1 to dragonIdle33 while the array index runs 0 to 32, hence
        // the i + 1.
        TextureRegion[] frames = new TextureRegion[33];
        TextureAtlas atlas = Assets.assets.get("image/effect/other/dragon.atlas", TextureAtlas.class);
        for (int i = 0; i < 33; i++) {
            frames[i] = atlas.findRegion("dragonIdle" + (i + 1));
            if (i == 0) {
                // The window takes the pixel size of the first frame as its bounds.
                setBounds(0, 0, frames[i].getRegionWidth(), frames[i].getRegionHeight());
            }
        }
        // 33 frames at 0.05 s each make a 1.65 s loop, which draw plays repeatedly.
        dragonAnimation = new Animation<>(0.05f, frames);
    }

    // 창이 나타날때 호출
    @Override
    public Dialog show(Stage stage, Action action) {
        // The battle sound plays even when the window then refuses to open.
        SoundManager.getInstance().playSoundDirect("battle");
        // Without a first login time, neither loadServerTime nor the countdown can work, so an
        // error panel is shown and null is returned in place of the dialog; callers get no window
        // back in that case.
        if (GameUtil.firstLoginTime == null) {
            MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
            confirmPanel.show(GameUtil.getBundle().get("error.connection"));
            GameUtil.battleGroup.addActor(confirmPanel);
            GameUtil.uiStage.f(confirmPanel);
            return null;
        }
        if (gauge != null) {
            gauge.refreshButtons();
        }
        // The parent show runs before loadServerTime so that getStage() is set, because
        // loadServerTime adds its wait popup to the stage.
        Dialog result = super.show(stage, action);
        try {
            // Decryption or parse failures end up here and only show a generic error; the window
            // stays open with the countdown paused.
            loadServerTime();
        } catch (Exception e) {
            e.printStackTrace();
            MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
            confirmPanel.show(GameUtil.getBundle().get("error.error01"));
            stage.addActor(confirmPanel);
            GameUtil.uiStage.f(confirmPanel);
        }
        // With lastTickTime at 0, now minus 0 is far above one second, so the very next draw ticks
        // the countdown.
        lastTickTime = 0;
        return result;
    }

    /**
     * Creates every widget of the window once, positioned in the content table's coordinates. It
     * leaves the reward cells empty for buildAttendanceRewards and keeps the play button disabled
     * for loadServerTime to enable. It also records the ranking mode for the ranking popup.
     */
    public void buildUi(boolean rankingMode) {
        this.rankingMode = rankingMode;
        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2"))));
        table.setBounds(50, 75, 730, 420);

        // buildAttendanceRewards and the boss launch both read this table, so it must be loaded
        // before either runs.
        bossTable = SaveManager.getInstance().getDwarfTable().get("bossTbl");

        Color c = new Color(0, 0, 0, 0.3f);
        // A small solid texture stretched by setBounds to a 670 by 250 translucent backdrop behind
        // the level panel and rewards.
        Actor subPanel1 = new Image(GameUtil.buildSolidTexture(280, 170, c));
        subPanel1.setBounds(30, 150, 670, 250);

        // Lv panel
        Actor board2 = new Image(GameUtil.getAtlas("gui").findRegion("heroPanelA"));
        board2.setBounds(50, 160, 280, 170);

        Actor labelBG2 = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_board_short"));
        labelBG2.setBounds(50, 330, 280, 60);

        Label levelLabelHeader = new Label(GameUtil.getBundle().get("other.dragonBoss"), GameUtil.getSkinStyleC());
        levelLabelHeader.setAlignment(Align.center);
        levelLabelHeader.setBounds(50, 330, 280, 60);


        table.addActor(subPanel1);
        table.addActor(board2);
        table.addActor(labelBG2);
        table.addActor(levelLabelHeader);

        //레벨 표시
        levelLabel = new Label("", GameUtil.getSkinStyleF());
        levelLabel.setBounds(80, 280, 100, 60);


        table.addActor(levelLabel);


        Table rankPanel = new Table().top();
        rankPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade"))));
        rankPanel.setBounds(30, 90, 320, 50);

        Label bestScoreLabel1 = new Label("Best Score : ", GameUtil.getSkinStyleG());
        bestScoreLabel1.setColor(Color.y);
        // Best score printed with thousands grouping, so 1234567 appears as 1,234,567.
        bestScoreLabel = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getBossScore()), GameUtil.getSkinStyleG());
        rankPanel.add(bestScoreLabel1).padLeft(20).padTop(5);
        rankPanel.add(bestScoreLabel);
        table.addActor(rankPanel);

        Button.ButtonStyle rankStyle = new Button.ButtonStyle();
        rankStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab1")));
        rankStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab2")));
        rankTab = new Button(rankStyle);
        rankTab.setBounds(30, 27, 320, 55);

        // 랭킹 보기
        Image trophy = new Image(GameUtil.getAtlas("icon").findRegion("trophy_icon"));
        trophy.setPosition(10, 10);

        rankTab.addActor(trophy);
        rankLabel = new Label(GameUtil.localize("other.rankShow"), GameUtil.getSkinStyleC());
        rankLabel.setBounds(60, 0, 70, 55);
        rankTab.addActor(rankLabel);
        // A ranking-tab click with a pending reward marker claims the reward instead of opening
        // the ranking. The tab is disabled first and re-enabled when fetchDailyReward handles the
        // server reply.
        rankTab.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                try {
                    if (online) {
                        if (!GameUtil.serverClient.isConnected()) {
                            MessagePanel connectionError = Pools.obtain(MessagePanel.class);
                            connectionError.show(GameUtil.getBundle().get("error.connection"));
                            getStage().addActor(connectionError);
                            GameUtil.uiStage.f(connectionError);
                            return;
                        }
                        if (rewardIcon != null && rewardIcon.isVisible()) {
                            rankTab.setDisabled(true);
                            fetchDailyReward();
                            return;
                        }

                        if (rankingPopup == null) {
                            Window.WindowStyle config = new Window.WindowStyle();
                            config.titleFont = Assets.assets.get(Assets.skinPath, BitmapFont.class);
                            config.stageBackground = GameUtil.getBlackOverlay();
                            rankingPopup = new RankingScreen2("", config);
                            rankingPopup.buildRanking(DragonBattleScreen.this.rankingMode);
                        }
                        rankingPopup.show(getStage(), null);
                        // The popup is centred on the screen: on a 1280 by 720 screen its 900 by
                        // 650 box starts at 190, 35.
                        rankingPopup.setBounds(Assets.screenWidth / 2 - 450, Assets.screenHeight / 2 - 325, 900, 650);
                    } else {
                        if (GameUtil.serverClient != null) {
                            if (!GameUtil.serverClient.isActive()) {
                                GameUtil.serverClient.stop();
                            } else {
                                GameUtil.serverClient.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        table.addActor(rankTab);

        Image timer = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
        timer.setPosition(170, 12);

        // Placeholder text shown until the first countdown tick replaces it.
        timerLabel = new Label("00:00:00", GameUtil.getSkinStyleG());
        timerLabel.setBounds(210, 12, 100, 30);

        rankTab.addActor(timer);
        rankTab.addActor(timerLabel);

        // attendance
        attendancePanel = new Table();
        attendancePanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("AttendanceCountingbg"))));
        attendancePanel.setBounds(360, 160, 320, 190);
        table.addActor(attendancePanel);

        // check boss reward
        TextButton.TextButtonStyle checkRewardStyle = new TextButton.TextButtonStyle();
        checkRewardStyle.font = Assets.defaultFontColor;
        checkRewardStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("COIN_UI_board")));
        TextButton checkRewardButton = new TextButton(GameUtil.getBundle().get("other.reward"), checkRewardStyle);
        checkRewardButton.setBounds(450, 345, 140, 35);

        table.addActor(checkRewardButton);

        Button.ButtonStyle playStyle = new Button.ButtonStyle();
        playStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        playStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        playStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));


        // The board table goes into the content table before the play button is added, so the
        // button draws above it.
        table.addActor(gauge = new ShopPanel(350, 10));
        getContentTable().addActor(table);
        playButton = new Button(playStyle);
        // The button starts disabled; loadServerTime enables it only when wave 150 is cleared and
        // plays remain.
        playButton.setDisabled(true);
        playButton.setBounds(335, 0, 160, 70);

        // Shows the remaining plays against a fixed 10, e.g. "( 7 / 10 )"; loadServerTime rewrites
        // it after a daily reset.
        playCountLabel = new Label("( " + SaveManager.getInstance().getBossCnt() + " / 10 )", GameUtil.getSkinStyleG());
        playCountLabel.setColor(Color.y);
        playCountLabel.setBounds(0, 40, 160, 20);
        playCountLabel.setAlignment(Align.center);
        playButton.addActor(playCountLabel);

        Label label4 = new Label(GameUtil.getBundle().get("other.play"), GameUtil.getSkinStyleB());
        label4.setBounds(0, 18, 160, 20);
        label4.setAlignment(Align.center);

        playButton.addActor(label4);

        // Checks run in order: connection, saved user id, pending reward, remaining plays, item
        // room on rounds 1 to 4, then the server request. The first failing check shows its own
        // message and stops, so a pending reward must be claimed before the boss can be played.
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (playEnabled) {
                    if (!GameUtil.serverClient.isConnected()) {
                        MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
                        confirmPanel.show(GameUtil.getBundle().get("error.connection"));
                        getStage().addActor(confirmPanel);
                        GameUtil.uiStage.f(confirmPanel);
                        return;
                    }
                    // Without a user id, the coupon screen is opened in input mode 'R' instead of
                    // starting a battle; the screen is built once and reused.
                    if (!SaveManager.getInstance().hasUserId()) {
                        if (itemShopDialog == null) {
                            Window.WindowStyle config = new Window.WindowStyle();
                            config.titleFont = Assets.assets.get(Assets.skinPath, BitmapFont.class);
                            config.stageBackground = GameUtil.getBlackOverlay();
                            itemShopDialog = new CouponScreen("", config, DragonBattleScreen.this.screenMap);
                        }
                        itemShopDialog.setInputMode('R');
                        itemShopDialog.show(getStage(), null);
                        itemShopDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 130, 500, 260);
                        return;
                    }
                    if (rewardIcon != null && rewardIcon.isVisible()) {
                        rankTab.setDisabled(true);
                        try {
                            fetchDailyReward();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // A play count of zero or less blocks the start and shows its notice for three
                // seconds.
                if (SaveManager.getInstance().getBossCnt() <= 0) {
                    rankTab.setDisabled(true);
                    MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
                    confirmPanel.showFor(GameUtil.getBundle().get("error.infiniteCnt"), 3.0f);
                    getStage().addActor(confirmPanel);
                    GameUtil.uiStage.f(confirmPanel);
                    return;
                }

                // A saved round of zero or less is treated as round 1.
                int stage = SaveManager.getInstance().getBossRound();
                if (stage <= 0) {
                    stage = 1;
                }

                // Only on rounds 1 to 4 the item count is checked: with 30 of 30 items held, the
                // start is refused.
                if (stage == 1 || stage == 2 || stage == 3 || stage == 4) {
                    if (SaveManager.getInstance().getItemCnt() < SaveManager.getInstance().getItemMaxCnt()) {

                    } else {
                        MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
                        confirmPanel.showFor(GameUtil.getBundle().get("error.itemMax"), 3.0f);
                        getStage().addActor(confirmPanel);
                        if (GameUtil.uiStage != null) {
                            GameUtil.uiStage.f(confirmPanel);
                        }
                        return;
                    }
                }

                // The notice stays up for ten seconds while the server answers, and the same panel
                // is reused to show any later error.
                final MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
                confirmPanel.showFor(GameUtil.getBundle().get("other.timeCheck"), 10.0f);
                getStage().addActor(confirmPanel);
                if (GameUtil.uiStage != null) {
                    GameUtil.uiStage.f(confirmPanel);
                }

                // The request is posted to the application thread, so it runs after the current
                // input event has finished.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        try {
                            // A reply of the form "true,<token>" lets the battle start: the text
                            // after the first comma is saved as the token. "version" and "check"
                            // get their own messages, and any other or empty reply asks the player
                            // to try again.
                            String result = GameUtil.serverClient.request('D', SaveManager.getInstance().getUserId());
                            MessagePanel messagePanel = confirmPanel;
                            if (result.length() > 0) {
                                if (result.startsWith("true")) {
                                    String[] split = result.split(",");
                                    SaveManager.getInstance().setToken(split[1]);

                                    // When the dragon death atlas is not yet loaded, the loading
                                    // screen in mode 'B' is shown first; otherwise the boss stage
                                    // opens directly. Both receive the boss table and the current
                                    // round.
                                    if (!Assets.assets.isLoaded("image/effect/monster/dragonDie.atlas")) {
                                        // 로딩 화면 보여준다.
                                        stageContext.setScreen(new StageLoadingScreen(stageContext, 'B', bossTable, SaveManager.getInstance().getBossRound()));
                                    } else {
                                        stageContext.setScreen(new BossStage(stageContext, bossTable, SaveManager.getInstance().getBossRound()));
                                    }

                                } else if (result.equals("version")) {
                                    messagePanel.showFor(GameUtil.localize("error.version"), 3.0f);
                                } else if (result.equals("check")) {
                                    messagePanel.showFor(GameUtil.localize("error.serverCheck"), 3.0f);
                                } else {
                                    messagePanel.showFor(GameUtil.localize("error.again"), 3.0f);
                                }
                            } else {
                                messagePanel.showFor(GameUtil.localize("error.again"), 3.0f);
                            }
                        } catch (Exception e) {
                            if (confirmPanel != null) {
                                confirmPanel.showFor(GameUtil.localize("error.again"), 3.0f);
                                return;
                            }
                        }
                    }
                });
            }
        });
        getContentTable().addActor(playButton);


        // Until wave 150 of the defence mode is cleared, a black strip labelled with that
        // requirement covers the play button row.
        if (!isWaveCleared()) {
            Image waveImage = new Image(GameUtil.getBlackOverlay());
            waveImage.setBounds(55, 0, 720, 70);
            getContentTable().addActor(waveImage);

            Label waveLabel = new Label("WAVE 150 CLEAR", GameUtil.getSkinStyleF());
            waveLabel.setBounds(55, 0, 720, 70);

            waveLabel.setAlignment(Align.center);

            getContentTable().addActor(waveLabel);


        }

    }

    /**
     * Gates both enabling the play button and the reward checks; it is true from wave 150 upward.
     */
    public boolean isWaveCleared() {
        return SaveManager.getInstance().getDefenceLastClearWave() >= 150;
    }

    /**
     * Draws the window and the dragon, then advances the countdown at most once per second of wall
     * time.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        elapsedTime += Gdx.graphics.getDeltaTime();
        // Looping key frame at a fixed 220 by 133 spot near the top of the window.
        batch.draw(dragonAnimation.getKeyFrame(elapsedTime, true), 365, 350, 220, 133);

        if (GameUtil.firstLoginTime == null) {
            return;
        }
        // The countdown stays frozen until both the server clock and the reset time are known.
        if (serverTime <= 0 || lastResetTime <= 0) return;
        long now = System.currentTimeMillis();
        // A tick needs more than one second of wall time since the last one, and each tick adds
        // exactly 1000 ms to serverTime rather than the measured gap.
        if (now - lastTickTime > TimeUnit.SECONDS.toMillis(1)) {
            lastTickTime = System.currentTimeMillis();
        } else {
            return;
        }

        serverTime += 1000;

        // Worked example: 48,605 s after the reset, the time left is 86,400 - 48,605 = 37,795 s,
        // which splits into 10 h, 29 min and 55 s and shows as 10:29:55.
        long timeSinceLastReset = (serverTime - lastResetTime) / 1000;

        // At exactly one day the timer shows 00:00:00; one tick later the window closes, and
        // reopening it makes loadServerTime run the daily reset.
        if (timeSinceLastReset > secondsPerDay) {
            hide(null);
            return;
        }

        long timeLeft = secondsPerDay - timeSinceLastReset;

        long hours = timeLeft / 3600;
        long mins = (timeLeft % 3600) / 60;
        long secs = timeLeft % 60;

        String hrsLab = Long.toString(hours);
        String minLab = Long.toString(mins);
        String secLab = Long.toString(secs);
        // Each part is zero-padded to two digits; hours stay within 0 to 24 here.
        String timerText = ((hours < 10) ? "0" + hrsLab : hrsLab) + ":" +
                ((mins < 10) ? "0" + minLab : minLab) + ":" +
                ((secs < 10) ? "0" + secLab : secLab);
        timerLabel.setText(timerText);
    }

    /**
     * Claims the ranking reward for the boss day saved as the daily reward date. A worker thread
     * asks for the server time offset and sends the reward request. Its reply is handled on the
     * render thread, which grades the rank, shows the reward dialog and clears the pending date
     * and marker.
     */
    public void fetchDailyReward() throws BadPaddingException, IllegalBlockSizeException {
        String bossTime1 = SaveManager.getInstance().getDailyRewardDate();
        String bossTime2 = GameUtil.formatDate(SaveManager.getInstance().getBossTime(), "yyyyMMdd");
        // An empty date means no reward is pending, and a date equal to the current boss day means
        // that day's ranking is still open, so nothing is sent.
        if (bossTime1.equals("") || bossTime1.equals(bossTime2)) {
            return;
        }
        MessagePopup confirmPanel = GameUtil.getMessageDialog();
        confirmPanel.showMessage(GameUtil.getBundle().get("other.reward.confirm"));
        confirmPanel.show(getStage(), null);

        new Thread(new Runnable() {
            public void run() {
                // Without a positive time offset no request is made and a connection error is
                // shown instead.
                long timeOffset = GameUtil.getServerTimeOffset();
                if (timeOffset > 0) {
                    String response = GameUtil.serverClient.requestReward('D', bossTime1, timeOffset);
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            if (response != null && response.length() > 0) {
                                // "false" means the reward is refused: the pending date is cleared
                                // and the marker removed so the tab shows the ranking again.
                                if (response.equals("false")) {
                                    GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.reward"));
                                    try {
                                        SaveManager.getInstance().setBossRewardDate("");

                                        rewardIcon.remove();
                                        rewardIcon = null;
                                        rankLabel.setText(GameUtil.localize("other.rankShow"));
                                    } catch (Exception e) {

                                    }
                                } else if (response.equals("version")) {
                                    GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.version"));
                                } else if (response.equals("check")) {
                                    GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.serverCheck"));
                                } else {
                                    // Any other reply is read as "total,rank", e.g. "1200,3" for
                                    // third place out of 1200 players.
                                    GameUtil.messageDialog.hide(null);
                                    try {
                                        SaveManager.getInstance().setBossRewardDate("");
                                        if (rewardDialog == null) {
                                            Window.WindowStyle config = new Window.WindowStyle();
                                            config.titleFont = Assets.assets.get(Assets.skinPath, BitmapFont.class);
                                            config.stageBackground = GameUtil.getBlackOverlay();
                                            rewardDialog = new RewardDialog("", config, screenMap);
                                        }
                                        String[] split = response.split(",");
                                        int totalCount = Integer.parseInt(split[0]);
                                        int rank = Integer.parseInt(split[1]);
                                        int rewardGrade = 0;
                                        // The top 50 ranks map to grades 0 to 9: rank 1 gives 0, 2
                                        // gives 1, 3 gives 2, 4 to 6 give 3, 7 to 10 give 4, 11 to
                                        // 15 give 5, 16 to 20 give 6, 21 to 30 give 7, 31 to 40
                                        // give 8 and 41 to 50 give 9.
                                        if (rank <= 50) {
                                            if (rank == 1) {
                                                rewardGrade = 0;
                                            } else if (rank == 2) {
                                                rewardGrade = 1;
                                            } else if (rank == 3) {
                                                rewardGrade = 2;
                                            } else if (rank >= 4 && rank <= 6) {
                                                rewardGrade = 3;
                                            } else if (rank >= 7 && rank <= 10) {
                                                rewardGrade = 4;
                                            } else if (rank >= 11 && rank <= 15) {
                                                rewardGrade = 5;
                                            } else if (rank >= 16 && rank <= 20) {
                                                rewardGrade = 6;
                                            } else if (rank >= 21 && rank <= 30) {
                                                rewardGrade = 7;
                                            } else if (rank >= 31 && rank <= 40) {
                                                rewardGrade = 8;
                                            } else {
                                                rewardGrade = 9;
                                            }
                                        } else {
                                            // below the top 50, the grade follows the percentile among all players
                                            int per = (int) (((float) (rank - 50) / totalCount) * 100);
                                            if (per >= 0 && per <= 5) {
                                                rewardGrade = 10;
                                            } else if (per >= 6 && per <= 10) {
                                                rewardGrade = 11;
                                            } else if (per >= 11 && per <= 20) {
                                                rewardGrade = 12;
                                            } else if (per >= 21 && per <= 30) {
                                                rewardGrade = 13;
                                            } else if (per >= 31 && per <= 50) {
                                                rewardGrade = 14;
                                            } else {
                                                rewardGrade = 15;
                                            }
                                        }
                                        // The grade indexes two parallel arrays from GameUtil, one
                                        // of reward names and one of reward values, so both need
                                        // entries for grades 0 to 15.
                                        String rewardGradeText = GameUtil.getBossRewardNames()[rewardGrade];
                                        String rewardLabelText = GameUtil.getBossRewardValues()[rewardGrade];
                                        // Builds a one-entry reward description of the form
                                        // {"name": grade name, "reward": [{"type": "J", "reward":
                                        // value}]}, parsed back into JSON for the reward dialog.
                                        StringBuffer rewardJson = new StringBuffer();
                                        rewardJson.append("{ \"name\" : ");
                                        rewardJson.append("\"").append(rewardGradeText).append("\", \"reward\" : [ ");
                                        rewardJson.append("{\"type\" : \"J\", \"reward\" : \"").append(rewardLabelText).append("\" } ");
                                        rewardJson.append(" ] }");

                                        b2.s_2 rewardData = new b2.JsonReader().parse(rewardJson.toString());

                                        // The parsed reward is shown with mode 'C' and zeros for
                                        // the remaining arguments, then the dialog is centred on a
                                        // 500 by 340 box.
                                        rewardDialog.showReward('C', rewardData, 0, 0, 0);

                                        rewardDialog.show(getStage(), null);
                                        rewardDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);

                                        // The marker is removed only after the dialog is up; a
                                        // failure before this point leaves the marker in place.
                                        rewardIcon.remove();
                                        rewardIcon = null;
                                        rankLabel.setText(GameUtil.localize("other.rankShow"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A null or empty reply asks for a retry when the marker is
                                // already gone. Otherwise the dates are compared again, and the
                                // pending reward is dropped when its day lies more than one day
                                // before the current boss day.
                                if (rewardIcon == null || rewardIcon.getStage() == null) {
                                    GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.again"));
                                } else {
                                    try {
                                        String bossTime2 = GameUtil.formatDate(SaveManager.getInstance().getBossTime(), "yyyyMMdd");
                                        if (!bossTime1.equals("") && !bossTime1.equals(bossTime2) && !bossTime2.equals("0")) {
                                            Calendar rewardDate = GameUtil.parseDate(bossTime1, "yyyyMMdd");
                                            Calendar bossDate = GameUtil.parseDate(bossTime2, "yyyyMMdd");
                                            long diffSec = (bossDate.getTimeInMillis() - rewardDate.getTimeInMillis()) / 1000;
                                            // Two days apart gives 172,800 s and drops the reward;
                                            // exactly one day gives 86,400 s, which is not more
                                            // than a day, so it stays pending.
                                            if (diffSec > secondsPerDay) {
                                                SaveManager.getInstance().setBossRewardDate("");
                                                rewardIcon.remove();
                                                rewardIcon = null;
                                                rankLabel.setText(GameUtil.localize("other.rankShow"));
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // The ranking tab is enabled again after every reply handled here,
                            // whatever its outcome.
                            rankTab.setDisabled(false);
                        }
                    });
                } else {
                    final MessagePanel confirmPanel = Pools.obtain(MessagePanel.class);
                    confirmPanel.show(GameUtil.getBundle().get("error.connection"));
                    getStage().addActor(confirmPanel);
                    GameUtil.uiStage.f(confirmPanel);
                }
            }
        }).start();
    }

    /**
     * Returns true and shows the reward marker when a reward date is saved, differs from the
     * current boss day, and lies less than three days before it. Older dates are cleared from the
     * save. It fails with a null pointer if buildUi has not created the labels yet.
     */
    public boolean checkRewardReady() throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String bossTime1 = SaveManager.getInstance().getDailyRewardDate();
        String bossTime2 = GameUtil.formatDate(SaveManager.getInstance().getBossTime(), "yyyyMMdd");
        // A formatted boss day of "0" is treated like no boss day at all.
        if (bossTime1.equals("") || bossTime1.equals(bossTime2) || bossTime2.equals("0")) {
            return false;
        }
        Calendar rewardDate = GameUtil.parseDate(bossTime1, "yyyyMMdd");
        Calendar bossDate = GameUtil.parseDate(bossTime2, "yyyyMMdd");
        long diffSec = (bossDate.getTimeInMillis() - rewardDate.getTimeInMillis()) / 1000;
        // One day apart is 86,400 s, below 259,200, so the reward is offered; exactly three days
        // apart is not below it, so the date is cleared.
        if (diffSec < secondsPerDay * 3) {
            rankLabel.setText(GameUtil.localize("other.rankReward"));
            // The marker is created once and kept on later calls, so repeated checks do not stack
            // icons.
            if (rewardIcon == null) {
                rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Exclamation-mark_Yellow"));
                rewardIcon.setPosition(142, 15);
                rankTab.addActor(rewardIcon);
            }
            return true;
        } else {
            SaveManager.getInstance().setBossRewardDate("");
            return false;
        }
    }

    /**
     * Estimates the current server clock from the two encrypted login timestamps and compares it
     * with the saved boss reset time. Within the same boss day it fills the rewards and enables
     * play at once. After a day or more it fetches the real server time and, when that confirms
     * the rollover, resets the boss data before enabling play.
     */
    public void loadServerTime() throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long time1 = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
        long time2 = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
        // Estimate = millis elapsed on the device since the time in lastLoginTime, added to the
        // time in firstLoginTime: with 1,000,000 and now 1,060,000, and a firstLoginTime of
        // 5,000,000, the estimate is 5,060,000.
        long localTime = time1;
        localTime = TimeUtils.millis() - localTime;
        localTime += time2;

        lastResetTime = SaveManager.getInstance().getBossTime();
        // A saved reset time of 0 means the boss was never reset, so the start of the login day
        // becomes the first reset time and is saved with resetBoss.
        if (lastResetTime == 0) {
            lastResetTime = GameUtil.formatAndParseDate(time2, "yyyy-MM-dd");
            SaveManager.getInstance().resetBoss(lastResetTime);
        }

        // A full day or more since the last reset: zeroing lastResetTime freezes the countdown
        // until the server time arrives.
        if ((localTime - lastResetTime) / 1000 >= secondsPerDay) {
            lastResetTime = 0;
            MessagePopup confirmPanel = GameUtil.getMessageDialog();
            confirmPanel.showMessage(GameUtil.localize("other.wait"));
            getStage().addActor(confirmPanel);

            // The network call runs on its own thread; every widget change is posted back to the
            // render thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String time = GameUtil.serverClient.fetchTime();
                        GameUtil.syncServerTime(time);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtil.messageDialog != null) {
                                    GameUtil.messageDialog.dismiss();
                                }
                                // A null server time only closes the wait popup; serverTime stays
                                // as it was and the play button stays disabled.
                                if (time != null) {
                                    long t = Long.parseLong(time);
                                    serverTime = t;
                                    try {
                                        long lastDailyReset = SaveManager.getInstance().getBossTime();
                                        // The reset repeats the check against the real server
                                        // time; when it holds, the new reset time is the start of
                                        // the server's day, the boss data is reset, and the labels
                                        // show score 0 and level 1.
                                        if ((t - lastDailyReset) / 1000 >= secondsPerDay) {
                                            lastResetTime = GameUtil.formatAndParseDate(t, "yyyy-MM-dd");

                                            SaveManager.getInstance().resetBoss(lastResetTime);
                                            // The reward cells are rebuilt only if they were never
                                            // built, because buildAttendanceRewards stops once its
                                            // iterator is set.
                                            buildAttendanceRewards();
                                            bestScoreLabel.setText("0");
                                            playCountLabel.setText("( " + SaveManager.getInstance().getBossCnt() + " / 10 )");
                                            levelLabel.setText("Lv. 1");
                                            // The reward check runs only when an earlier boss day
                                            // existed, i.e. a saved reset time above 0.
                                            if (isWaveCleared() && lastDailyReset > 0) {
                                                checkRewardReady();
                                            }
                                        }

                                        // This runs even when no reset happened, so a valid server
                                        // time alone can enable play.
                                        if (isWaveCleared() && SaveManager.getInstance().getBossCnt() > 0) {
                                            playButton.setDisabled(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Still inside the same boss day, so the local estimate serves as the server clock for
            // the countdown.
            buildAttendanceRewards();
            serverTime = localTime;
            if (isWaveCleared()) {
                if (SaveManager.getInstance().getBossCnt() > 0) {
                    playButton.setDisabled(false);
                }
                checkRewardReady();
            }
        }
    }

    /**
     * Fills the reward panel with one cell per entry in the current round's "reward" array of the
     * boss table, only on its first call. It also writes the level label, and on capped rounds it
     * covers the whole panel with a black overlay.
     */
    public void buildAttendanceRewards() {
        // reward update
        int bossRound = SaveManager.getInstance().getBossRound();

        boolean room = false;
        // While playEnabled is true, rounds 4 and above show round 3's rewards with an empty level
        // label and an overlay; round 5, for example, reads table key "3".
        if (bossRound >= 4 && playEnabled) {
            levelLabel.setText("");
            bossRound = 3;
            room = true;
        } else {
            levelLabel.setText("Lv. " + bossRound);
        }
        if (rewardIterator == null) {
            rewardIterator = bossTable.get(Integer.toString((bossRound))).get("reward").iterator();
            int i = 0;
            while (rewardIterator.hasNext()) {
                JsonValue monsterData = rewardIterator.next();

                Table group = new Table();
                AtlasRegion attendance_Reward_bg = GameUtil.getAtlas("gui").findRegion("Attendance_Reward_bg_simple");

                group.setBackground(new TextureRegionDrawable(new TextureRegion(attendance_Reward_bg)));

                char type = monsterData.getChar("type");

                Label label = new Label("", GameUtil.getSkinStyleG());

                // Type 'G' shows a gold box with the amount grouped by thousands, 'H' a hero box,
                // and 'I' an item box whose itemType 'A' picks boxItem2 and anything else
                // boxItem1. Other types get no icon and an empty label.
                if (type == 'G') {
                    Image coinBg = null;
                    AtlasRegion coin = GameUtil.getAtlas("icon").findRegion("boxGold");
                    coinBg = new Image(coin);
                    group.add(coinBg).pad(15);

                    label.setText(String.format(Locale.KOREA, "%,d", monsterData.getInt("reward")));
                } else if (type == 'H') { // boxHero1
                    Image heroBg = null;
                    AtlasRegion icon1 = GameUtil.getAtlas("icon").findRegion("boxHero1");
                    heroBg = new Image(icon1);
                    group.add(heroBg).pad(15);
                    label.setText(monsterData.getString("reward"));
                } else if (type == 'I') {
                    Image iconBg = null;
                    char itemType = monsterData.getChar("itemType");
                    if (itemType == 'A') {
                        AtlasRegion item1 = GameUtil.getAtlas("icon").findRegion("boxItem2");
                        iconBg = new Image(item1);
                    } else {
                        AtlasRegion item1 = GameUtil.getAtlas("icon").findRegion("boxItem1");
                        iconBg = new Image(item1);
                    }
                    group.add(iconBg).pad(15);

                    label.setText(monsterData.getString("reward"));
                }
                // All cells go into the same table row, so they sit side by side; only the first
                // one adds 15 px of top padding.
                if (i == 0) {
                    attendancePanel.add(group).width(125).height(140).padTop(15);
                } else {
                    attendancePanel.add(group).width(125).height(140);
                }
                i++;
                label.setAlignment(Align.center);
                group.row();
                group.add(label).width(125).height(20);
                // Hero and item boxes get a marker icon and a hidden rate panel built from "per".
                // A per of 15 shows 85% for the normal grade and 15% for the rare one.
                if (type == 'I' || type == 'H') {
                    AtlasRegion icon = GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow");
                    Actor exclamationIcon = new PaddedImage((g2d.TextureRegion) icon, 10, 85, 10);
                    group.addActor(exclamationIcon);
                    int per = monsterData.getInt("per");

                    Table ratePanel = new Table().center();
                    AtlasRegion attendance_Counting_bg = GameUtil.getAtlas("gui").findRegion("Attendance_Counting_bg");
                    ratePanel.setBackground(new TextureRegionDrawable(new TextureRegion(attendance_Counting_bg)));
                    ratePanel.setBounds(5, 50, 115, 80);

                    ratePanel.setVisible(false);

                    Label labelN = new Label(GameUtil.getBundle().get("item.gradeN") + " " + (100 - per) + "%", GameUtil.getSkinStyleC());
                    labelN.setColor(Color.e);

                    Label label1 = new Label("", GameUtil.getSkinStyleC());

                    if (type == 'H') {
                        label1.setColor(Color.y);
                        label1.setText(GameUtil.getBundle().get("hero.gradeR") + " " + per + "%");
                    } else {
                        label1.setColor(0.2f, 0.35f, 1, 1.0f);
                        label1.setText(GameUtil.getBundle().get("item.gradeM") + " " + per + "%");
                    }
                    ratePanel.add(labelN).pad(4).fillX();
                    ratePanel.add(label1);
                    group.addActor(ratePanel);
                    // the drop rates are shown only while the icon is held down
                    exclamationIcon.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            ratePanel.setVisible(true);

                            // Returning true claims the touch, so this listener also gets the
                            // matching touchUp that hides the panel again.
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            ratePanel.setVisible(false);
                        }
                    });
                }
            }
            // On capped rounds the overlay spans the whole 320 by 190 panel, above every reward
            // cell.
            if (room) {
                Drawable blackOverlay = GameUtil.getBlackOverlay();
                Actor im = new Image(blackOverlay);
                im.setBounds(5, 5, 310, 180);
                attendancePanel.addActor(im);
            }
        }
    }
}
