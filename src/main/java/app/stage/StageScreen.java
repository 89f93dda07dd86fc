/*
 * Runs a timed, round-based orc battle mode. The constructor registers the monster pools, starts
 * level 'O', builds a MonsterSpawner session for the given stage index, spends one ordeal count in
 * SaveManager and starts the first round. Each render frame draws the background and counts the
 * round's time limit down into the timer label. It opens a game-over panel once the hud HP reaches
 * zero or time runs out. When the session stops running and no particles remain, it shows "NEXT
 * ROUND", records the round in SaveManager, waits one second, and then loads the next level or,
 * past maxRound, shows the result screen.
 */
package app.stage;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import utils.MonsterData;

import g2d.TextureRegion;

import graphics.Color;

import app.monster.HeavyOrcMonster;
import app.monster.OrcMonster;

import app.reward.GameOverScreen;
import app.reward.ResultScreen2;

import ui.Image;
import ui.Label;
import ui.ScreenHost;

import app.game.GameUtil;
import app.game.Assets;

import app.monster2.MonsterSpawner;
import app.monster2.SaveManager;

import app.core.Game;

import com.badlogic.gdx.Gdx;

/**
 * 오크 시련 모드 전투 화면 클래스.
 * 라운드별 제한 시간 안에 최대 라운드까지 진행한다.
 */
public class StageScreen extends BattleScreen {

    /** 게임오버 결과 패널 */
    GameOverScreen resultPanel;

    /**
     * Built in create(). startRound null-checks it before recoloring, while render writes to it
     * directly every unpaused frame.
     */
    private Label timerLabel;
    private Label nextRoundLabel;

    /**
     * Seconds allowed for the current round. startRound overwrites it from session.timeLimit, so
     * the initial 60 only matters until the first startRound call.
     */
    private int timeLimit = 60;
    private boolean gameOver = false;
    /**
     * Highest level that can be played. Finishing level 40 yields a next index of 41, which ends
     * the run with the result screen.
     */
    private int maxRound = 40;
    /**
     * Seconds accumulated in render only while neither paused, game over nor loading. The
     * remaining time shown is timeLimit minus this value.
     */
    private float elapsedTime;

    /**
     * Seconds waited after a round ends. It is cleared by startRound and again once it reaches one
     * second.
     */
    private float roundDelay = 0;

    private MonsterData stageData;
    private int stageIndex;

    private TextureRegion bg3Image;
    private TextureRegion castleImage;

    /**
     * Pools.set replaces libGDX's global pool for each class, so any later Pools.obtain of these
     * monster types draws from these sized pools. The pool arguments are the initial capacity and
     * the maximum number of free objects kept.
     */
    public StageScreen(Game app, MonsterData stageData, int stageIndex) {
        super(app);
        elapsedTime = 0;

        this.stageData = stageData;
        this.stageIndex = stageIndex;

        // 오크 몬스터 풀 등록 (초기 5, 최대 100)
        Pools.set(OrcMonster.class, new Pool<OrcMonster>(5, 100) {
            @Override
            protected OrcMonster newObject() {
                GameUtil.log("OrcsMonster newObject()!!");
                return new OrcMonster();
            }
        });

        // 하이오크 몬스터 풀 등록 (초기 2, 최대 20)
        Pools.set(HeavyOrcMonster.class, new Pool<HeavyOrcMonster>(2, 20) {
            @Override
            protected HeavyOrcMonster newObject() {
                GameUtil.log("OrcBossMonster newObject()!!");
                return new HeavyOrcMonster();
            }
        });

        // Runs before the spawner is created, because the spawner is handed base-class state
        // (stage, towers, monsterLayer, burstEffects, particles, resourceBar).
        super.startLevel('O');

        session = new MonsterSpawner(stage, towers, monsterLayer, burstEffects, particles, resourceBar, this.stageData, 'O');
        session.loadLevel(stageIndex);

        bg3Image = GameUtil.getAtlas("bg").findRegion("bg3");
        castleImage = GameUtil.getAtlas("bg").findRegion("castle");

        // 시련 횟수 감소
        int ordealCount = SaveManager.getInstance().getOrdealCnt();
        // Spends one ordeal attempt and clamps at zero. A count of 3 becomes 2, while 1 or 0 both
        // become 0, never -1.
        ordealCount -= 1;
        if(ordealCount <= 0) {
            ordealCount = 0;
        }

        // A failed save is only printed, and the screen still starts.
        try {
            SaveManager.getInstance().setOrdealCnt(ordealCount);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Must follow session.loadLevel, because startRound copies the time limit of the level
        // just loaded.
        startRound(stageIndex);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Dragging is handled entirely by the base class's handleRelease, and its result is
        // returned.
        return handleRelease();
    }

    /** 라운드 시작 처리 (타이머 초기화 포함) */
    public void startRound(int stageIndex) {

        // Clears the game-over and between-round state and takes the new time limit from the
        // session. Callers therefore load the level first, as the constructor and render both do.
        gameOver = false;
        roundDelay = 0;

        timeLimit = session.timeLimit;
        this.stageIndex = stageIndex;

        if(timerLabel != null)
            timerLabel.setColor(Color.WHITE);
    }

    @Override
    public boolean keyUp(int keyCode) {
        super.keyUp(keyCode);

        // Either key code toggles the pause dialog. touchHeld blocks a second toggle while it is
        // set, and this method never clears it.
        if (keyCode == 4 || keyCode == 67) {
            if(touchHeld) return false;
            touchHeld = true;

            // 결과 다이얼로그가 떠 있으면 무시
            if (resultPanel != null) {
                // While the game-over panel is attached to a stage, the key is ignored so the
                // pause dialog cannot open over it.
                if (resultPanel.getStage() != null) {
                    return false;
                }
            }

            // 다이얼로그 열기/닫기 및 일시정지 전환
            if(hud.getStage() != null){
                hud.hide(null);
                GameUtil.pauseFlag = false;
            }else {
                GameUtil.pauseFlag = true;
                GameUtil.showOverlayDialog(stage, hud);
            }
        }
        return false;
    }

    @Override
    public void create() {
        super.create();

        Image gameTimer = new Image(GameUtil.getAtlas("gui").findRegion("Price_entry_bg"));
        // Timer background, icon and label share one 180x45 box, centred horizontally and 110 px
        // below the top edge. For a 720-wide screen the box starts at x 270.
        gameTimer.setBounds(Assets.screenWidth / 2 - 90, Assets.screenHeight - 110, 180, 45);

        Image timerCircle = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
        timerCircle.setPosition(Assets.screenWidth / 2 - 80, Assets.screenHeight - 102.5f);

        timerLabel = new Label("", GameUtil.getSkinStyleB());
        timerLabel.setAlignment(1);
        timerLabel.setBounds(Assets.screenWidth / 2 - 90, Assets.screenHeight - 110, 180, 45);

        stage.addActor(gameTimer);
        stage.addActor(timerCircle);
        stage.addActor(timerLabel);

        // Not added to the stage here. render attaches it between rounds and removes it before the
        // next round starts.
        nextRoundLabel = new Label("", GameUtil.getSkinStyleJ());
        nextRoundLabel.setPosition(0, Assets.screenHeight / 2 + 10);
        nextRoundLabel.setWidth(Assets.screenWidth);
        nextRoundLabel.setAlignment(1);

        buildStage();

        playMusic();

        createSpeedButton();
    }

    /** 타이머 갱신, 게임오버 판정 및 라운드 진행 처리 */
    @Override
    public void render(float delta) {
        // The background is drawn in its own begin/end batch after the base render, and the stage
        // is drawn last so the UI sits on top.
        super.render(delta);

        app.batch.begin();
        app.batch.draw(bg3Image, -5, -5);
        app.batch.draw(castleImage, -35, -50);
        app.batch.end();

        // All round logic is skipped while paused or after the final round. Effects and the stage
        // still update below.
        if (!GameUtil.pauseFlag && !gameOver) {

            boolean isTimeout = false;

            // The int cast truncates. With timeLimit 60 and elapsedTime 12.7, remainTime is 47.
            int remainTime = (int) (timeLimit - elapsedTime);

            // 시간 초과
            if (remainTime <= 0) {

                timerLabel.setText("00:00");
                isTimeout = true;

            } else {

                // 1분 이상
                if (remainTime > 59) {
                    String appendText = "0";

                    int mm = remainTime / 60;
                    appendText += mm + ":";

                    int ss = remainTime % 60;

                    if (ss < 10)
                        appendText += "0" + ss;
                    else
                        appendText += ss;
                    timerLabel.setText(appendText);
                }
                // 1분 미만
                else {
                    // Under a minute, 7 s becomes "00:07". From 5 s down the label turns red and
                    // stays red until startRound sets it back to white.
                    String appendText = "00:";
                    if (remainTime < 10) {
                        appendText += "0";

                        if (remainTime <= 5) {
                            timerLabel.setColor(Color.RED);
                        }
                    }

                    appendText += remainTime;
                    timerLabel.setText(appendText);
                }
            }

            // The clock stops during the next-round interval, because loading is true then.
            if(!GameUtil.loading){
                elapsedTime += Gdx.graphics.getDeltaTime();
            }

            // HP가 0이 되거나 시간이 초과되면 게임오버 다이얼로그 표시
            if (GameUtil.hudPanel.getHp() <= 0 || isTimeout) {
                GameUtil.pauseFlag = true;

                if (resultPanel == null) {

                    ScreenHost.DialogConfig dc = new ScreenHost.DialogConfig();
                    dc.titleFont = Assets.defaultFont;
                    dc.background = GameUtil.getBlackOverlay();

                    resultPanel = new GameOverScreen("", dc, app, session.getLevel(), startTime, 'O', stageData, 0, 0L, null);
                    stage.addActor(resultPanel);
                }
            }

            renderRange();

            // While the spawner reports running, it is updated. Otherwise the round only counts as
            // finished once every particle has gone.
            if (session.isRunning()) {
                session.update(delta);

            } else if (particles.size == 0) {

                roundDelay += delta;

                // The loading flag makes this block run once per interval. It also stops the timer
                // and is cleared when the next round starts.
                if(!GameUtil.loading){
                    GameUtil.loading = true;

                    if(nextRoundLabel.getStage() == null){
                        nextRoundLabel.setText("NEXT ROUND");
                        stage.addActor(nextRoundLabel);
                    }

                    try {
                        SaveManager.getInstance().markOrdealRound(session.getLevel());

                        int last = SaveManager.getInstance().getLastOrdealRound();

                        // 최고 라운드 기록 갱신
                        if(session.getLevel() >= last && last < maxRound){
                            SaveManager.getInstance().setLastOrdealRound(session.getLevel());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // After one second of accumulated delta (about 60 frames at 60 fps), the label is
                // removed and the next step is chosen.
                if (roundDelay >= 1.0f) {

                    GameUtil.loading = false;
                    roundDelay = 0;

                    nextRoundLabel.remove();

                    int nextIndex = session.getLevel() + 1;

                    // After level 40, nextIndex is 41. gameOver then freezes the round logic, and
                    // the result screen is added instead of a new level.
                    if (nextIndex > maxRound) {
                        gameOver = true;

                        ResultScreen2 resultScreen = new ResultScreen2("", GameUtil.createDialogParams(), app, 'O', null);
                        resultScreen.showResult(false, session.getLevel(), stageData);
                        stage.addActor(resultScreen);

                    } else {

                        // The level is loaded before startRound so the new round picks up that
                        // level's time limit.
                        session.loadLevel(nextIndex);
                        startRound(nextIndex);
                    }
                }
            }

            // 누르고 있는 시간 누적
            if (holdTime < 2.0f && dragging) {
                holdTime += delta;
            }
        }

        // Runs even while paused, so effects and open dialogs keep animating.
        drawEffects();

        stage.act(delta);

        stage.draw();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Taps go only to the base class's handleTap, and its result is returned.
        if (handleTap()) return true;
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);

        // After the base touchUp, a pending placement is cancelled. The result of cancelPlacement
        // becomes the return value.
        if (cancelPlacement()) return true;
        return false;
    }
}
