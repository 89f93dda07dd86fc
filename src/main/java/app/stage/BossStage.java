/*
 * Runs a boss battle against a single DragonBoss. The constructor sets the shared hardMode flag
 * for level 4 and above, starts a 'B' session from gameData and places the score labels. create()
 * derives the boss's hp, power and gold from the stage's JSON entry and the unit config, builds
 * the boss and a greeting box, and uses up one saved boss attempt. render() shows the greeting for
 * 1.5 seconds, then adds the boss to particles and starts spawning and, in hard mode, a 300-second
 * countdown. The title shows damage dealt; the stage is won when the boss's wakeCooldown reaches
 * zero, and both victory and defeat store the score through saveRecord().
 */
package app.stage;

import a2.TextureRegionDrawable;
import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import static app.game.GameUtil.hardMode;
import app.monster.DragonBoss;
import app.monster.Monster;
import app.monster.skill.DragonFireSkill;
import app.monster2.MonsterSpawner;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import e1.Color;
import f1.TextureRegion;
import game.hero.Hero2;
import java.util.Locale;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import x1.Touchable;
import z1.Label;
import z1.Table;
import z1.Window;

public class BossStage extends BattleScreen {

    private DragonBoss bossUnit;      // 보스 드래곤
    private JsonValue stageData;      // 전투맵 데이터
    /**
     * Set once the clear sequence has finished, so victory handling never repeats.
     */
    private boolean bossDefeated = false; // 클리어 처리 완료
    private float clearTimer = 0f;    // 클리어 연출 시간
    private Table msgBox = null;      // 등장 대사 상자
    private Label msgText = null;     // 등장 대사
    /**
     * Selects the entry in gameData, keyed by its decimal string; for example, level 3 reads "3".
     */
    private int stageLevel = 1;       // 보스맵 단계
    private JsonValue gameData = null;

    /**
     * Damage threshold above which the best-score value starts copying the title text.
     */
    private long bestScore = 0L;
    /**
     * The pulse grows the title's scale from 1 to about 1.25, shrinks it back to 1 and then stops
     * for good through pulseRunning.
     */
    private float pulseScale = 1f;
    private boolean pulseGrowing = true;
    private boolean pulseRunning = true;

    /**
     * First times the greeting; once the boss enters it is reset to 0 and then times the hard-mode
     * countdown.
     */
    private float elapsed16 = 0f;
    private boolean timerStarted = false;

    private Label titleLabel;           // 현재 누적 점수
    private Label bestScoreLabel;
    private Label bestScoreValue;

    private TextureRegion bgLayer;
    private TextureRegion castleLayer;
    private TextureRegion progressBar;
    private Label clearLabel;

    GameOverScreen resultPopup;

    /**
     * Four fire effects that layoutEffects() positions and adds to the battle group.
     */
    DragonFireSkill rewardEffect1  = new DragonFireSkill();
    DragonFireSkill rewardEffect2 = new DragonFireSkill();
    DragonFireSkill rewardEffect3 = new DragonFireSkill();
    DragonFireSkill rewardEffect4 = new DragonFireSkill();

    public BossStage(Game app, JsonValue gameData, int level) {
        super(app);
        releaseResources();
        this.stageLevel = level;
        this.gameData = gameData;
        // hardMode is a GameUtil static brought in by static import, so this sets a flag shared
        // beyond this class.
        if (stageLevel >= 4) {
            hardMode = true;
        } else {
            hardMode = false;
        }
        super.startLevel('B');
        // 필요 그래픽 리소스 가져오기
        bgLayer = GameUtil.getAtlas("bg").findRegion("bg2");
        castleLayer = GameUtil.getAtlas("bg").findRegion("castle");
        // Drawn each frame behind titleLabel with the same 320x45 bounds.
        progressBar = new TextureRegion(GameUtil.getAtlas("gui").findRegion("progressBar4"));

        session = new MonsterSpawner(stage, towers, monsterLayer, burstEffects, particles,resourceBar,this.gameData,'B');
        titleLabel = new Label("", GameUtil.getSkinStyleB());
        titleLabel.setBounds(Assets.screenWidth / 2 - 160, Assets.screenHeight-122,320, 45);
        titleLabel.setAlignment(1); // 1: 가운데 정렬
        stage.addActor(titleLabel);

        // The value read here is replaced by 20 on the next line, so bestScore is 20 and the
        // best-score labels are always created.
        long boss_score = SaveManager.getInstance().getBossScore();

        // 최고기록 표시 기준값은 20으로 고정
        boss_score=20;
        bestScore = boss_score;
        // 최고기록:
        if (boss_score>0) {
            bestScoreLabel = new Label("Best Score : ", GameUtil.getSkinStyleC());
            bestScoreLabel.setColor(Color.e);
            bestScoreLabel.setAlignment(1);
            // The caption is 110 px wide and the value starts 110 px further right, one row above
            // the title, so they read as one line.
            bestScoreLabel.setBounds(Assets.screenWidth / 2 - 160, Assets.screenHeight-122+40, 110, 20);
            stage.addActor(bestScoreLabel);    // 스테이지

            // Korean locale grouping puts a comma every three digits; for example, 1234567 becomes
            // "1,234,567".
            bestScoreValue = new Label(String.format(Locale.KOREA, "%,d", boss_score), GameUtil.getSkinStyleC());
            bestScoreValue.setColor(Color.q);
            bestScoreValue.setAlignment(8); // 8: 왼쪽 정렬
            bestScoreValue.setBounds(Assets.screenWidth / 2 - 160+110, Assets.screenHeight-122+40, 200, 20);
            stage.addActor(bestScoreValue);    // 스테이지
        }
    }

    // 터치 다운 이벤트:
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        super.touchUp(x,y, pointer, button);
        if(cancelPlacement()) return true;
        return false;
    }

    // 터치 이벤트:
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if(handleRelease())return true;
        return false;
    }

    // 터치 이동 이벤트시 반응:
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if(handleTap()) return true;
        return false;
    }

    // 종료버튼 동작:
    @Override
    public boolean keyUp(int keycode) {
        super.keyUp(keycode);
        // 4: 뒤로 가기, 67: 백스페이스
        if ((keycode == 4||keycode == 67) && !touchHeld) {
            touchHeld = true;
            // 결과창 표시 중이면 무시
            if (resultPopup != null && resultPopup.getParent() != null) return false;
            // 기존 Dialog처리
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

    // 고정된 보스 드래곤 배치:
    @Override
    public void layoutExtra() {
        // Uses the boss built in create(); bossUnit is null before that point.
        stage.addActor(bossUnit);
    }

    public void applyStageLevel() {
        session.loadLevel(stageLevel);
    }

    public int getKillCount() {
        // Returns the session's monster strength, the same value that setGameSpeed() writes.
        return session.getMonsterStrength();
    }

    // 최고 기록 저장:
    public void saveRecord(long totalScore) {
        try {
            long serverTime = GameUtil.getServerTimeOffset();
            long bossScore = SaveManager.getInstance().getBossScore();
            // Local storage and upload happen only when the score beats the saved boss score.
            if (totalScore > bossScore) {
                SaveManager.getInstance().setBossScore(totalScore);
                GameUtil.serverClient.saveScore("2", totalScore);
                String deckAsc = "";
                String typeAsc = "";
                String gradeAsc = "";
                String rankAsc = "";
                GameUtil.deviceId = null;
                long heroLevelAsc = 0;
                int cnt = 0;
                for (int i = 0; i < towers.size; i++) {
                    Hero2 hero = (Hero2) towers.get(i);
                    // Towers whose hurtState is 'S' are left out. For example, two active heroes
                    // named knight and wizard give deckAsc "knight,wizard", and heroLevelAsc is
                    // the sum of their levels.
                    if (hero.hurtState != 'S') {
                        if (cnt == 0) {
                            deckAsc = hero.getName();
                            typeAsc = hero.prestige;
                            gradeAsc = hero.grade;
                            rankAsc = hero.reinforce;
                        } else {
                            deckAsc += ("," + hero.getName());
                            typeAsc += ("," + hero.prestige);
                            gradeAsc += ("," + hero.grade);
                            rankAsc += ("," + hero.reinforce);
                        }
                        heroLevelAsc += hero.level;
                        cnt++;
                    }
                }
                // Packs expedition, ordeal round, shop, jewel and gold values into bracketed
                // key=value pairs sent with the ranking.
                String gameInfoAsc = "[EP=" + SaveManager.getInstance().getExpeditionType() + ":" + SaveManager.getInstance().getExpeditionRound() + "],[OC=" + SaveManager.getInstance().getLastOrdealRound() + "],[M=" + SaveManager.getInstance().getBuyShop() + "],[J=" + SaveManager.getInstance().getJewelText(false) + "],[G=" + SaveManager.getInstance().getGoldText(false) + "]";
                GameUtil.serverClient.sendRanking('D', serverTime, totalScore, heroLevelAsc, deckAsc, typeAsc, gradeAsc, rankAsc, gameInfoAsc);
            }
            // Runs whether or not the score is a record; a reward date is stored only when the
            // saved one is empty, formatted from server time as yyyyMMdd.
            String bossRewardDate = SaveManager.getInstance().getBossRewardDate();
            if (bossRewardDate.equals("")) {
                String nextDate = GameUtil.formatDate(serverTime, "yyyyMMdd");
                SaveManager.getInstance().setBossRewardDate(nextDate);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setGameSpeed(int speed) {
        session.setMonsterStrength(speed);
    }

    // 보상 효과 배치:
    public void layoutEffects() {
        // Takes 70% of the boss's skillCooldown, with the multiplication done in long before the
        // cast; for example, 1000 gives 700.
        int bossHp = (int)(bossUnit.skillCooldown * (long)70 / (long)100);
        // The effects start above the top-right of the screen, stepping 100 px right and 150 px
        // higher each, and their target heights step down 100 px.
        rewardEffect1.activate( Assets.screenWidth / 2 + 400, Assets.screenHeight + 50, 87, Assets.screenHeight / 2 + 50,bossHp);
        rewardEffect2.activate( Assets.screenWidth / 2 + 500, Assets.screenHeight + 200, 107, Assets.screenHeight / 2 - 50,bossHp);
        rewardEffect3.activate( Assets.screenWidth / 2 + 600, Assets.screenHeight + 350, 87, Assets.screenHeight / 2 - 150,bossHp);
        rewardEffect4.activate( Assets.screenWidth / 2 + 700, Assets.screenHeight + 500, 107, Assets.screenHeight / 2 - 250,bossHp);
        // GameUtil.battleGroup must be non-null here.
        GameUtil.battleGroup.addActor(rewardEffect1);
        GameUtil.battleGroup.addActor(rewardEffect2);
        GameUtil.battleGroup.addActor(rewardEffect3);
        GameUtil.battleGroup.addActor(rewardEffect4);
    }

    // 게임 시작 초기화:
    @Override
    public void create() {
        super.create();
        stageData = gameData.get(Integer.toString(stageLevel));
        b2.s_2 unitTypeData = session.getUnitConfig().get("dragonBoss");
        long monsterHp = stageData.getLong("hp");
        int monsterPower = unitTypeData.getInt("power");
        int xp = unitTypeData.getInt("gold");
        int heroStrength = stageData.getInt("monsterStrengthen");

        // Base power and gold from the dragonBoss config are scaled by the stage's
        // monsterStrengthen through the session.
        monsterPower = session.computeMonsterPower('B',heroStrength ,monsterPower);
        xp = session.computeGoldReward(heroStrength,xp);
        if(hardMode==true){
            // Hard mode replaces the scaled values outright with 6,000,000 hp and 250 power.
            monsterHp = 60  *100 *1000;// 하드 모드 보스 체력
            monsterPower = 250;
        }else{
            if(stageLevel==1){
                // Level 1 always uses power 35, whatever the config gives.
                monsterPower = 35;
            }
            // Level 2 gets +20%, level 3 gets +40% and level 4 or above gets +50%. For example,
            // power 100 at level 2 becomes 120.
            if (stageLevel == 2) {
                // Integer division truncates: at level 3, power 101 gives 4040 / 100 = 40, so the
                // result is 141.
                int increase = (monsterPower * 20);
                monsterPower += increase / 100;
            } else if (stageLevel == 3) {
                int increase = (monsterPower * 40);
                monsterPower += increase / 100;
            } else if (stageLevel >= 4) {
                int increase = (monsterPower * 50);
                monsterPower += increase / 100;
            }
        }

        // The boss stands 330 px left of the right edge and 220 px below the vertical centre.
        int monsterX = Assets.screenWidth - 330;
        int monsterY = (Assets.screenHeight / 2) -  220;
        bossUnit = new DragonBoss(this);
        // The boss must exist before buildStage() so that layoutExtra() has something to add.
        bossUnit.init(monsterX, monsterY,unitTypeData,monsterHp,monsterPower,xp,stageLevel,'B',hardMode,null,particles,towers,session.getHpBonus());
        buildStage();

        // The greeting box sits 70 px left of the boss and 250 px above it.
        float x = bossUnit.getX() -70;
        float y = bossUnit.getY() + 250;
        // 드래곤 등장 대사:
        msgBox = new Table();
        msgBox.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("msg_box"))));
        msgBox.setBounds(x, y, 350, 70);
        String[] messages = {
                 GameUtil.localize("dragon.msg01"),
                 GameUtil.localize("dragon.msg02")
        };
        // MathUtils.random(int, int) includes both ends, so either message can be picked.
        msgText = new Label(messages[MathUtils.random(0, messages.length - 1)], GameUtil.getMessageStyle());
        msgText.setBounds(x, y, 350, 70);
        msgText.setAlignment(1);
        msgBox.add(msgText).align(1);
        stage.addActor(msgBox);

        // 클리어 메시지:
        clearLabel = new Label("", GameUtil.getSkinStyleJ());
        clearLabel.setPosition(0, Assets.screenHeight / 2+10);
        clearLabel.setWidth(Assets.screenWidth);
        clearLabel.setAlignment(1);
        int bossCnt = SaveManager.getInstance().getBossCnt();
        // Each boss stage uses up one saved attempt, never going below 0; a failed save is
        // ignored.
        bossCnt = (bossCnt - 1); // 보스전 횟수 한번 감소
        if(bossCnt<=0) bossCnt = 0;
        try {
            SaveManager.getInstance().setBossCnt(bossCnt);
        } catch (Exception e) { }

        SoundManager.getInstance().stopAllMusic();
        SoundManager.getInstance().playMusic("boss",true);
    }

    // 게임 메인 루프 렌더링:
    @Override
    public void render(float delta) {
        super.render(delta);
        // 배경 그리기:
        app.batch.begin();
        // The background and progress bar are drawn every frame, even while paused.
        app.batch.draw(bgLayer, -5, -5);
        app.batch.draw(castleLayer,-35,-50);
        app.batch.draw(progressBar,Assets.screenWidth / 2 -160, Assets.screenHeight-122,320,45);
        app.batch.end();
        if(!GameUtil.pauseFlag) {
            // Advances with Gdx.graphics.getDeltaTime() rather than the delta parameter.
            elapsed16 += Gdx.graphics.getDeltaTime();

            if(bestScore>0) {// 최고기록 표시
                long progressTotalDamage = bossUnit.getTotalDamage();
                if (progressTotalDamage > bestScore) {
                    CharSequence bestProgressText = titleLabel.getText();
                    // The title text is set later in this frame, so the best value shows the
                    // previous frame's damage.
                    bestScoreValue.setText(bestProgressText);
                    if (pulseRunning) {

                        if (pulseGrowing) {
                            if (pulseScale <= 1) titleLabel.setColor(Color.t);
                            pulseScale += Gdx.graphics.getDeltaTime();
                            if (pulseScale >= 1.25f) pulseGrowing = false;
                        } else {
                            if (pulseScale <= 1) pulseRunning = false;
                            pulseScale -= Gdx.graphics.getDeltaTime();
                        }
                        titleLabel.setFontScale(pulseScale);
                    }
                }
            }

            long totalDamage = bossUnit.getTotalDamage();
            titleLabel.setText(String.format(Locale.KOREA, "%,d", totalDamage));

            if(hardMode == true&&timerStarted==true) {
                // The remaining seconds are truncated to whole seconds and also drive the boss
                // health bar. For example, 125 seconds shows "02:05" and 45 shows "00:45"; the
                // minutes always get a leading "0", and the largest value shown is "05:00".
                int secondsLeft = (int) (300 - elapsed16);
                bossUnit.healthBar.setValue(secondsLeft);
                if (secondsLeft <= 0) bossUnit.hpLabel.setText("00:00");
                else {
                    String timeText = null;
                    if (secondsLeft > 59) {
                        int minutesLeft = secondsLeft / 60;
                        int remainSeconds = secondsLeft % 60;
                        String remainText = (remainSeconds < 10) ? "0" + remainSeconds : remainSeconds + "";
                        timeText = "0" + minutesLeft + ":"+ remainText;
                    } else {
                        timeText = "00:"+ ((secondsLeft < 10) ? "0" + secondsLeft : secondsLeft + "");
                    }
                    bossUnit.hpLabel.setText(timeText);
                }
            }
            boolean defeatNow = GameUtil.hudPanel.getValue() <= 0;
            if(hardMode==true&&timerStarted) {
                // In hard mode, running out of time counts as defeat just as an empty HUD panel
                // does.
                boolean timerDefeat = (bossUnit!=null)?bossUnit.healthBar.getValue() <= 0:false;
                defeatNow = defeatNow || timerDefeat;
            }
            if (!defeatNow) {
                // Victory is reached when the boss's wakeCooldown falls to 0 or below, and is
                // handled once because bossDefeated is set at the end.
                if((bossUnit.wakeCooldown<=0)&&(bossDefeated == false)) {
                    clearTimer += delta;
                    if (!GameUtil.loading) {
                        GameUtil.loading = true;
                        toolBar.dragging = false;
                        toolBar.setTouchable(Touchable.disabled);
                        int pc = particles.size;
                        // Goes from the last index down so removeIndex() keeps the remaining
                        // indices valid; every monster except the DragonBoss is removed, freed to
                        // its pool and taken off the stage.
                        while (--pc >= 0) {
                            Monster monster = particles.get(pc);
                            if(monster instanceof DragonBoss) continue;
                            particles.removeIndex(pc);
                            Pools.free(monster);
                            monster.remove();
                        }
                        session.clearMonsters();
                        if (clearLabel.getParent() == null) {
                            clearLabel.setText("BOSS CLEAR");
                            stage.addActor(clearLabel);
                            GameUtil.battleGroup.clear();
                        }
                    }
                    if (clearTimer >= 1.5f) {
                        clearTimer = 0;
                        clearLabel.remove();
                        bossDefeated = true;
                        GameUtil.loading = false;
                        // The next round comes from the saved boss round, not stageLevel, and is
                        // capped at 4.
                        int level = SaveManager.getInstance().getBossRound();
                        level++;//다음스테이지
                        if(level >=4) level = 4;//맥스 스테이지는 4스테이지
                        try {
                            SaveManager.getInstance().setBossRound(level);
                            saveRecord(bossUnit.getTotalDamage());
                            ResultScreen2 clearPopup = new ResultScreen2("", GameUtil.createDialogParams(),this.app,'B',null);
                            clearPopup.showResult(false, stageLevel, stageData);
                            stage.addActor(clearPopup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (resultPopup == null) {
                // 결과 Dialog:
                long totalDamage2 = bossUnit.getTotalDamage();
                saveRecord(totalDamage2);
                Window.WindowStyle dialogParams = new Window.WindowStyle();
                dialogParams.titleFont = Assets.skin;
                dialogParams.stageBackground = GameUtil.getBlackOverlay();
                resultPopup = new GameOverScreen("", dialogParams, this.app, 1, startTime, 'B', null, 0, totalDamage2, null);
                stage.addActor(resultPopup);
                GameUtil.pauseFlag = true;
                return;
            }

            // 트웬센 효과 렌더:
            renderRange();

            // 1.5초 후 대사 상자를 치우고 보스를 투입
            if(elapsed16 >= 1.5f&&!timerStarted) {
                timerStarted = true;
                elapsed16 = 0;
                msgBox.remove();
                particles.add(bossUnit);
            }

            // Spawning begins only after the boss has entered, and follows the boss's current
            // phase.
            if (timerStarted&&session.hasPendingMonsters()) {
                session.updateSpawn(delta, bossUnit.getPhase());
            }
            if (holdTime < 2f && dragging)
                holdTime += delta;
        }
        removeExpired();
        stage.act(delta);
        stage.draw();
        drawFps();
    }

}
