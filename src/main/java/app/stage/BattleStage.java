/*
 * Runs the defense-mode battle, where waves come one after another until the defense is lost. The
 * constructor starts a MonsterSpawner session in mode 'D' at the given level, and create() loads
 * the background and may show a one-time tutorial. render() draws each frame, checks for defeat
 * through the HUD panel value and advances the session while monsters are pending. When none are
 * left and particles is empty, it shows a wave-clear label for one second, then either moves on
 * through resetWave('N') or shows a result popup. render() and resetWave() coordinate through
 * GameUtil static flags such as pauseFlag, loading and rewardEnabled.
 */
package app.stage;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.Monster;
import app.monster2.MonsterSpawner;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;
import app.reward.TutorialOverlay;
import b2.Array;
import com.badlogic.gdx.utils.TimeUtils;
import f1.TextureRegion;
import game.hero.Hero2;
import x1.Touchable;
import z1.Image;
import z1.Label;
import z1.Window;

// 일반 게임용 배틀 화면(디펜스)
public class BattleStage extends BattleScreen {

    /**
     * Grows only in frames where the session has no pending monsters and particles is empty;
     * reaching 1 second ends the wave and resets it to 0.
     */
    private float waveTimer = 0f;     // 웨이브 클리어 연출 시간
    /**
     * While true, render() skips all game logic and keyUp() ignores keys; only resetWave() clears
     * it.
     */
    private boolean waveEnded = false;// 웨이브 종료 플래그

    Image eventIcon;
    public Label eventCountLabel;   // 이벤트 아이템 수
    private Label waveLabel;        // 웨이브 클리어 라벨
    /**
     * Created on the first defeat, then reused through resetWith() on later defeats.
     */
    GameOverScreen resultPopup;     // 결과 Dialog
    /**
     * Created the first time a wave ends with a result, then reused.
     */
    private ResultScreen2 itemPopup;
    /**
     * Holds the tutorial overlay from create(); keyUp() checks whether it is still on the stage.
     */
    TutorialOverlay rewardPopup;


    private TextureRegion bgLayer;
    private TextureRegion castleLayer;

    public BattleStage(Game app,int level) {
        super(app);
        releaseResources();
        super.startLevel('D');
        // The session is built and loaded straight after startLevel('D') because
        // hud.setDataSource() is handed that session on the next line.
        session = new MonsterSpawner(stage, towers, monsterLayer, burstEffects, particles, resourceBar, null,'D');
        session.loadLevel(level);
        if(hud!=null) hud.setDataSource(session);
        // Mirrors the current level; resetWave() refreshes it from the session after each level
        // change.
        GameUtil.rewardTier = level;
        // The event icon and counter are added only when running and the event window is open;
        // when not running, rewardEnabled keeps its previous value.
        if (running) {
            if (GameUtil.isEventWindowOpen()) {
                GameUtil.rewardEnabled = true;
                eventIcon = new Image(GameUtil.getAtlas("icon").findRegion("eventItem"));
                eventIcon.setBounds(115, 10, 40, 40);
                stage.addActor(eventIcon);
                eventCountLabel = new Label("X " + GameUtil.tempCounter, GameUtil.getSkinStyleB());
                eventCountLabel.setName("eventItemCnt");
                // The icon spans x 115 to 155, so the counter label starts just to its right at
                // 156.
                eventCountLabel.setPosition(156 , 15);
                stage.addActor(eventCountLabel);
            } else {
                GameUtil.rewardEnabled = false;
            }
        }
    }

    // 터치 다운 이벤트:
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // The base handler always runs first; placement cancelling is skipped while hideEffects is
        // set.
        super.touchUp(x,y, pointer, button);
        if(GameUtil.hideEffects) return false;
        if(cancelPlacement()) return true;
        return false;
    }

    // 터치 이벤트:
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if(GameUtil.hideEffects) return false;
        if(handleRelease())return true;
        return false;
    }

    // 터치 이동 이벤트시 반응:
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if(GameUtil.hideEffects) return false;
        if(handleTap()) return true;
        return false;
    }

    // 웨이브 재시작: mode 'N' 다음 웨이브, 'B' 지정 웨이브, 그 외 처음부터
    public void resetWave(char mode, int level) {
        toolBar.setTouchable(Touchable.enabled);
        startTime = TimeUtils.millis();
        // Only modes 'A' and 'B' remove the monsters in GameUtil.gameStage and reset the session;
        // 'N' and other modes go on without this step.
        if (mode == 'A' || mode == 'B') {
            Array gameStage = GameUtil.gameStage;
            if (gameStage != null) {
                int length = gameStage.size;
                if (length > 0) {
                    // Walks from the last index down, so any entry that leaves the array during
                    // the loop does not shift indices still to be visited.
                    while (--length >= 0) {
                        Object item = GameUtil.gameStage.get(length);
                        if (item instanceof Monster) {
                            ((Monster) item).remove();
                        }
                    }
                }
            }
            session.reset();
        }
        // The board and every tower are reset before the session changes level.
        resetBoard();
        for (int i = 0; i < towers.size; i++) {
            ((Hero2) towers.get(i)).resetState();
        }
        if (treasureCountLabel != null) {
            treasureCountLabel.setText("X " + GameUtil.sumCounters());
        }
        GameUtil.pauseFlag = false;
        // Mode 'A' restarts, 'N' calls nextLevel(), 'B' jumps to level and any other mode
        // restarts; level is read only for 'B'.
        if (mode != 'A') {
            if (mode == 'N') {
                session.nextLevel();
            } else if (mode == 'B') {
                session.goToLevel(level);
            } else {
                session.restartLevel();
            }
        } else {
            session.restartLevel();
        }
        // Clearing loading and waveEnded lets render() detect the next defeat or wave end;
        // rewardTier is read after the level change so it holds the new level.
        GameUtil.loading = false;
        waveEnded = false;
        GameUtil.rewardTier = session.getLevel();
        playMusic();
        // Recomputes the event flag as the constructor does, but does not add the icon again.
        if (running) {
            if (GameUtil.isEventWindowOpen()) {
                GameUtil.rewardEnabled = true;
            } else {
                GameUtil.rewardEnabled = false;
            }
        }
    }

    // 종료버튼 동작:
    @Override
    public boolean keyUp(int keycode) {
        super.keyUp(keycode);
        if(waveEnded==true) return false;
        // 4: 뒤로 가기, 67: 백스페이스
        if ((keycode == 4||keycode == 67) && !touchHeld) {
            touchHeld = true;
            // 결과창 표시 중이면 무시
            if (resultPopup != null && resultPopup.getParent() != null) return false;
            if (rewardPopup != null && rewardPopup.getParent() != null) return false;
            if(GameUtil.hideEffects) return false;
            // Toggles pause: if the HUD dialog is on the stage it is hidden and the game resumes,
            // otherwise the game pauses and the dialog is shown.
            if (hud.getParent() != null) {
                hud.hide(null);
                GameUtil.pauseFlag = false;
            } else {
                GameUtil.pauseFlag = true;
                GameUtil.showOverlayDialog(stage, hud);
            }
        }
        return false;
    }

    // 게임 시작 초기화:
    @Override
    public void create() {
        super.create();
        waveLabel = new Label("", GameUtil.getSkinStyleJ());
        // The label spans the full screen width and is centred 10 px above the vertical middle.
        waveLabel.setPosition(0, Assets.screenHeight / 2 + 10);
        waveLabel.setWidth(Assets.screenWidth);
        waveLabel.setAlignment(1); // 1: 가운데 정렬
        buildStage();
        // 필요 그래픽 리소스 가져오기
        bgLayer = GameUtil.getAtlas("bg").findRegion("bg2");
        castleLayer = GameUtil.getAtlas("bg").findRegion("castle");
        playMusic();
        int isTutorial = SaveManager.getInstance().getTutorial();
        // The tutorial needs tutorial progress of 5 or less, the option not yet set, and at least
        // two knight or wizard towers; the option is saved first so the tutorial appears only
        // once.
        if ((isTutorial <= 5) && !SaveManager.getInstance().isOptionOn("tutorial0")) {
            int tesseraCount = 0;// 기사(knight) 또는 마법사(wizard) 수
            for (int i = 0; i < towers.size; i++) {
                Hero2 hero = (Hero2) towers.get(i);
                if (hero.getName().equals("knight") || hero.getName().equals("wizard")) {
                    tesseraCount++;
                }
            }
            if (tesseraCount >= 2) {
                // 튜토리얼 표시:
                SaveManager.getInstance().setOption("tutorial0", true);
                rewardPopup = GameUtil.showTutorial(0,0,stage,null,toolBar);
                // Pausing keeps render() from running game logic while the tutorial is open.
                GameUtil.pauseFlag = true;
            }
        }
        createSpeedButton();
    }

    // 게임 메인 루프 렌더링:
    @Override
    public void render(float delta) {
        super.render(delta);
        // 배경 그리기:
        app.batch.begin();
        // The background has its own begin/end pair and is skipped entirely when hideEffects is
        // set.
        if(!GameUtil.hideEffects) {
            app.batch.draw(bgLayer, -5, -5);
            app.batch.draw(castleLayer, -35, -50);
        }
        app.batch.end();
        // removeExpired(), stage.act() and stage.draw() below still run while paused or after the
        // wave has ended.
        if(!GameUtil.pauseFlag&&(waveEnded==false)) {  // 결과창 안 떠있을 때만 진행

            boolean defeatNow = GameUtil.hudPanel != null && GameUtil.hudPanel.getValue() <= 0;
            // Setting loading and pauseFlag means the result popup is shown only once per defeat.
            if (defeatNow&&GameUtil.loading==false) {
                GameUtil.loading = true;
                GameUtil.pauseFlag = true;
                GameUtil.rewardIndex++;
                int level = session.getLevel();
                // startTime is the millisecond stamp set by resetWave() and is passed on as the
                // play time.
                long playTime = startTime;
                if(resultPopup==null) {
                    Window.WindowStyle dialogParams = new Window.WindowStyle();
                    dialogParams.titleFont = Assets.skin;
                    dialogParams.stageBackground = GameUtil.getBlackOverlay();
                    resultPopup = new GameOverScreen("", dialogParams, this.app, level, playTime, 'D', null, 0, 0,this);
                }else{
                    resultPopup.resetWith(level, playTime);
                }
                // With hideEffects on, the popup is added to hud.cachedPopup when that exists,
                // otherwise to the stage.
                if(GameUtil.hideEffects) {
                    if(hud.cachedPopup!=null){
                        hud.cachedPopup.addActor(resultPopup);
                    }else {
                        stage.addActor(resultPopup);
                    }
                }else {
                    stage.addActor(resultPopup);
                }
            }

            // 트웬센 효과 렌더:
            if(!GameUtil.hideEffects)  renderRange();

            if (session.hasPendingMonsters()) {
                session.update(delta);
            } else if (particles.size == 0) {
                waveTimer += delta;
                // The loading guard makes the counter increment, label, effect clearing and quest
                // progress happen only once per wave.
                if (!GameUtil.loading) {
                    GameUtil.loading = true;
                    toolBar.dragging = false;
                    toolBar.setTouchable(Touchable.disabled);
                    GameUtil.rewardCount++;
                    if (waveLabel.getParent() == null) {
                        waveLabel.setText(session.getLevel() + " WAVE CLEAR");
                        if(!GameUtil.hideEffects) {
                            stage.addActor(waveLabel);
                        }
                        // Effects are cleared even when hideEffects keeps the label off the stage.
                        if(GameUtil.battleGroup!=null)GameUtil.battleGroup.clear(); // 이펙트부터 클리어
                    }
                    QuestManager.getInstance().addQuestProgress('W', session.getLevel());
                }
                if(waveTimer >= 1) {
                    waveTimer = 0f;
                    waveLabel.remove();
                    // A wave beyond the last saved clear wave is a new record: the save advances
                    // and a popup opens. For example, if the last clear is 10, finishing wave 11
                    // shows the popup, while finishing wave 7 just moves on through
                    // resetWave('N').
                    if(session.getLevel() > SaveManager.getInstance().getDefenceLastClearWave()) {
                        waveEnded = true;
                        SaveManager.getInstance().increaseDefenceWave();
                        if(itemPopup==null){
                            itemPopup = new ResultScreen2("", GameUtil.createDialogParams(), this.app,'D',this);
                        }
                        itemPopup.enterWithStartTime(true, session.getLevel(),startTime);
                        if(GameUtil.hideEffects) {
                            if(hud.cachedPopup!=null){
                                hud.cachedPopup.addActor(itemPopup);
                            }else {
                                stage.addActor(itemPopup);
                            }
                        }else {
                            stage.addActor(itemPopup);
                        }
                    } else {
                        // At level 1000000 or higher the run ends with the popup flag false
                        // instead of continuing.
                        if (session.getLevel() < 1000000){
                            resetWave('N',session.getLevel());
                        } else {
                            waveEnded = true;
                            if (itemPopup == null){
                                itemPopup = new ResultScreen2("", GameUtil.createDialogParams(), this.app,'D',this);
                            }
                            itemPopup.enterWithStartTime(false, session.getLevel(),startTime);
                            if(GameUtil.hideEffects) {
                                if(hud.cachedPopup!=null){
                                    hud.cachedPopup.addActor(itemPopup);
                                }else {
                                    stage.addActor(itemPopup);
                                }
                            }else {
                                stage.addActor(itemPopup);
                            }
                        }
                    }
                }
            }
            // holdTime grows only while dragging and stops once it reaches 2 seconds, possibly
            // overshooting by one frame's delta.
            if (holdTime < 2f && dragging)
                holdTime += delta;
        }
        removeExpired();
        stage.act(delta);
        stage.draw();
        drawFps();
    }

    /** Restarts the battle from the result screen ('N' = the next wave). */
    public void goToStage(char mode, int level) {
        resetWave(mode, level);
    }
}
