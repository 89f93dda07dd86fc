/*
 * Runs a timed boss stage. The constructor reads the stage's time limit and the row of its level
 * table for the chosen level, builds a spawner in mode 'R' and loads that level. create() adds the
 * countdown plate and prepares the clear label. Each unpaused, unfinished frame, render counts
 * down and opens a game-over dialog when the countdown or the HUD's remaining time runs out. It
 * advances the spawner while monsters are pending; once none are pending and the particles list is
 * empty, it shows "BOSS CLEAR", records the clear, and after 1.5 seconds shows the result dialog.
 * The static GameUtil flags pauseFlag and loading carry state between frames.
 */
package app.stage;

import com.badlogic.gdx.utils.TimeUtils;
import b2.MonsterData;
import f1.TextureAtlas;
import f1.TextureRegion;
import app.core.Game;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;
import app.monster2.MonsterSpawner;
import com.badlogic.gdx.Gdx;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import x1.Actor;
import x1.Touchable;
import z1.Image;
import z1.Label;
import z1.ScreenHost;

public class BossStageScreen extends BattleScreen {
    MonsterData stageData;
    /**
     * Row of "levelTbl" for the chosen level; supplies the background id and is passed along when
     * the clear is recorded and when the result dialog is shown.
     */
    MonsterData levelData;
    private Label timerLabel;
    private Label clearLabel;
    private TextureRegion bgImage;
    private TextureRegion castleImage;
    /**
     * Seconds accumulated since the clear condition first held; the result dialog opens at 1.5.
     */
    private float clearDelay = 0f;
    /**
     * Set once the result dialog is shown; from then on the countdown block in render and the
     * back-key handling stop.
     */
    private boolean finished = false;
    private String message = null;
    /**
     * Seconds; replaced in the constructor by the stage's "limitTime".
     */
    private int timeLimit = 300;
    private int stageIndex = 0;
    /**
     * True when the chosen level exceeds stageIndex; passed to recordRaidClear.
     */
    private boolean overLimit = false;
    /**
     * Carried in from the caller and increased by the session length when the game-over dialog is
     * built.
     */
    private long playTime = 0;
    public float elapsedTime = 0;
    /**
     * Created at most once; while it is on the stage, the back key does not toggle the pause
     * overlay.
     */
    GameOverScreen clearDialog;

    public BossStageScreen(Game app, MonsterData stageData, int level, int stageIndex, long playTime) {
        super(app);
        // Runs before any field is set, so resources left by an earlier screen are released before
        // this screen loads its own.
        releaseResources();
        this.stageData = stageData;
        this.stageIndex = stageIndex;
        this.playTime = playTime;
        this.timeLimit = stageData.getInt("limitTime");
        // For example, level 3 with stageIndex 2 sets overLimit; level 2 with stageIndex 2 leaves
        // it false.
        if (level > stageIndex) {
            overLimit = true;
        }
        startLevel('R');
        MonsterData bossTable = stageData.getTable("levelTbl");
        // Rows are keyed by the level as a decimal string, so level 5 reads row "5".
        levelData = bossTable.getTable(Integer.toString(level));
        String bgId = levelData.getString("bg");
        // The spawner gets this screen's stage, layers and lists, so the monsters and effects it
        // makes are drawn and counted by this screen.
        session = new MonsterSpawner(stage, towers, monsterLayer, burstEffects, particles, resourceBar, stageData, 'R');
        session.loadLevel(level);
        TextureAtlas bgAtlas = GameUtil.getAtlas("bg");
        bgImage = bgAtlas.findRegion(bgId);
        castleImage = bgAtlas.findRegion("castle");
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return handleRelease();
    }

    @Override
    public boolean keyUp(int keycode) {
        super.keyUp(keycode);
        // After the result dialog appears, only the superclass handles keys.
        if (finished) {
            return false;
        }
        // back or delete key
        if (keycode == 4 || keycode == 67) {
            // Once touchHeld is set, further presses are ignored until something clears it.
            if (!touchHeld) {
                touchHeld = true;
                if (clearDialog == null || clearDialog.getParent() == null) {
                    // Toggles the overlay: if it is showing, hide it and unpause; otherwise pause
                    // and show it.
                    if (hud.getOverlay() != null) {
                        hud.hide(null);
                        GameUtil.pauseFlag = false;
                    } else {
                        GameUtil.pauseFlag = true;
                        GameUtil.showOverlayDialog(stage, hud);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void create() {
        super.create();

        TextureAtlas guiAtlas = GameUtil.getAtlas("gui");
        TextureRegion tr = guiAtlas.findRegion("Price_entry_bg");
        Image bg = new Image(tr);
        // A 180x45 plate centred horizontally, 110 px below the top; the timer label uses the same
        // bounds so its text centres on the plate.
        bg.setBounds(Assets.screenWidth / 2 - 90, Assets.screenHeight - 110, 180, 45);
        TextureAtlas iconAtlas = GameUtil.getAtlas("icon");
        tr = iconAtlas.findRegion("timer");
        Image timerImage = new Image(tr);
        // The icon sits 10 px inside the plate's left edge and 7.5 px above its bottom.
        timerImage.setPosition(Assets.screenWidth / 2 - 80, Assets.screenHeight - 102.5f);
        timerLabel = new Label("", GameUtil.getSkinStyleB());
        // 1 = centered
        timerLabel.setAlignment(1);
        timerLabel.setBounds(Assets.screenWidth / 2 - 90, Assets.screenHeight - 110, 180, 45);
        stage.addActor(bg);
        stage.addActor(timerImage);
        stage.addActor(timerLabel);
        // Not added to the stage here; render adds it only when the boss is cleared.
        clearLabel = new Label("", GameUtil.getSkinStyleJ());
        clearLabel.setPosition(0, Assets.screenHeight / 2 + 10);
        clearLabel.setWidth(Assets.screenWidth);
        clearLabel.setAlignment(1);

        buildStage();
        playMusic();
        createSpeedButton();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        app.batch.begin();
        app.batch.draw(bgImage, -5, -5);
        app.batch.draw(castleImage, -35, -50);
        app.batch.end();
        if (!GameUtil.pauseFlag && !finished) {
            boolean outTime = false;
            // Truncates toward zero: with timeLimit 300 and elapsedTime 125.7, bossTime is 174,
            // giving minute 2 and second 54 and the text "02:54".
            int bossTime = (int)(timeLimit - elapsedTime);
            if (bossTime <= 0) {
                outTime = true;
                timerLabel.setText("00:00");
            } else {
                if (bossTime > 59) {
                    int minute = bossTime / 60;
                    int second = bossTime % 60;
                    timerLabel.setText("0" + minute + ":" + (second < 10 ? ("0" + second) : second));
                } else {
                    // Under a minute the text is zero-padded, for example 7 gives "00:07".
                    timerLabel.setText("00:" + (bossTime < 10 ? ("0" + bossTime) : bossTime));
                }
            }
            // The timer advances from Gdx.graphics rather than the render delta, so speed
            // changes from that clock affect the countdown.
            elapsedTime += Gdx.graphics.getDeltaTime();

            // Setting pauseFlag makes the next frame skip this whole block, so the dialog is built
            // only once.
            if (GameUtil.hudPanel.getRemainingTime() <= 0 || outTime) {
                GameUtil.pauseFlag = true;
                if (clearDialog == null) {
                    ScreenHost.DialogConfig params = new ScreenHost.DialogConfig();
                    params.titleFont = Assets.skin;
                    params.overlay = GameUtil.getBlackOverlay();
                    clearDialog = new GameOverScreen("", params, app, session.getLevel(), startTime, 'R', stageData, stageIndex, 0, null);
                    try {
                        // The decrypted value is parsed as epoch milliseconds, and the time from
                        // it to now is added to playTime; if decrypting or parsing throws, the
                        // trace is printed and playTime stays as it was.
                        String lastLoginTime = CipherUtil.getCipher().decrypt(GameUtil.lastLoginTime);
                        long launchTime = Long.parseLong(lastLoginTime);
                        long endTime = TimeUtils.millis();
                        playTime += endTime - launchTime;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clearDialog.setRecordTime(playTime);
                    stage.addActor(clearDialog);
                }
            }
            renderRange();
            // The spawner only advances while it still has monsters to release.
            if (session.hasPendingMonsters()) {
                session.update(delta);
            } else {
                // The boss counts as cleared only when no monsters are pending and the particles
                // list is empty.
                if (particles.size == 0) {
                    clearDelay += delta;
                    // The loading flag makes this setup run once per clear; it is reset when the
                    // result dialog opens.
                    if (!GameUtil.loading) {
                        GameUtil.loading = true;
                        toolBar.dragging = false;
                        toolBar.setTouchable(Touchable.disabled);
                        if (clearLabel.getParent() == null) {
                            clearLabel.setText("BOSS CLEAR");
                            stage.addActor(clearLabel);
                            GameUtil.battleGroup.clear();
                        }
                        GameUtil.recordRaidClear(stageData.name, playTime, session.getLevel(), overLimit, levelData);
                    }
                    // At 60 frames per second this is about 90 frames after the clear.
                    if (clearDelay >= 1.5f) {
                        clearDelay = 0;
                        clearLabel.remove();
                        GameUtil.loading = false;
                        finished = true;
                        ResultScreen2 dialog = new ResultScreen2("", GameUtil.createDialogParams(), app, 'R', null);
                        dialog.showResult(false, session.getLevel(), levelData);
                        stage.addActor(dialog);
                    }
                }
            }
            // holdTime grows only while dragging and stops increasing once it reaches 2 seconds.
            if (holdTime < 2.0f && dragging) {
                holdTime += delta;
            }
        }
        // Expired objects are removed and the stage acts even while paused or finished.
        removeExpired();
        stage.act(delta);
        stage.draw();
        drawFps();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return handleTap();
    }    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);
        return cancelPlacement();
    }
}
