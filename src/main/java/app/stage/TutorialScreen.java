/*
 * Runs the scripted tutorial battle. setupScene resets GameUtil run counters and builds the tower
 * list, layers and target portrait. create() loads prologue lines keyed by step number, places one
 * monster, an archer and a hidden knight, and builds the dialog panel and finger guides.
 * tutorialStep drives everything: each render frame maps the step to whether the dialog shows,
 * whether touching it advances, and where the bobbing finger points, while showNextLine increments
 * the step. Action steps advance from selectTower, the portrait listener, or render's overlap
 * check when the knight is dragged onto the marked box. Step 15 saves completion and opens
 * MainScreen.
 */
package app.stage;

import utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import utils.MonsterData;

import g2d.Animation;
import g2d.TextureAtlas;
import g2d.TextureRegion;

import graphics.Color;

import app.monster.SkillMonster;

import app.reward.OfflineRewardPopup;

import math.Rectangle;
import math.Vector2;

import ui.Image;
import ui.Label;
import ui.Table;

import uiutils.ClickListener2;
import uiutils.TextureDrawable;

import app.game.GameUtil;
import app.game.Assets;

import app.monster2.ActorGroup;
import app.monster2.SaveManager;
import app.monster2.ShakeEffect;

import app.core.Game;

import game.hero.ArcherSkill;
import game.hero.Hero;
import game.hero.Hero2;
import game.hero.KnightHero;

import glutils.ShapeRenderer;

import com.badlogic.gdx.Gdx;

import scene.InputEvent;
import scene.Stage2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.HashMap;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 튜토리얼(프롤로그) 스테이지 화면 클래스.
 * 단계별 안내로 타워 선택과 조작법을 익히게 한다.
 */
public class TutorialScreen extends BattleScreen {

    /** 튜토리얼 배경 이미지 */
    private TextureRegion bg2Image;
    /**
     * Drawn after bg2Image each frame. render null-checks both images, since they are only
     * assigned at the end of create().
     */
    private TextureRegion castleImage;

    /** 대화 패널 및 레이블 */
    private Table dialogPanel;
    /**
     * Text is replaced by showNextLine with the entry for the new step.
     */
    private Label dialogLabel;
    /**
     * Its alpha is driven by touchTimer each frame so it blinks while the dialog shows.
     */
    private Label touchLabel;

    /** 방향 지시 손가락 이미지 (안내 위치와 타겟 위치) */
    private Image guideFinger;
    /**
     * Shown only at step 6, bobbing at targetPos alongside guideFinger.
     */
    private Image targetFinger;

    /** 안내 이동을 위한 충돌 사각형 및 위치 벡터 */
    private Rectangle guideMover;
    /**
     * Resting position of guideFinger. The bob offset is added to y when the finger is drawn.
     */
    private Vector2 fingerPos;
    private Vector2 targetPos;

    /** 단계별 프롤로그 대화 텍스트 맵 (단계 인덱스 → 메시지) */
    private HashMap<Integer, String> prologueTexts = new HashMap<Integer, String>();

    /** 대화 패널 터치로 다음 단계로 넘어가는 상태 여부 */
    private boolean touchEnabled = false;

    /** 대화 패널 표시 여부 */
    private boolean showDialog = false;

    /** 방향 지시 손가락 표시 여부 */
    private boolean fingerVisible = false;

    /** 화면 흔들림 효과 대기 여부 */
    private boolean flashPending = false;

    /** 현재 튜토리얼 단계 번호 */
    private int tutorialStep = 0;

    /** 안내 캐릭터 대기 애니메이션 */
    public Animation<TextureRegion> idleAnim;

    /** 튜토리얼용 몬스터와 타워 */
    SkillMonster monsterSprite;
    ArcherSkill archerUnit;
    KnightHero knightUnit;

    /** 안내 애니메이션, TOUCH 깜빡임, 손가락 흔들림 타이머 */
    float bgScroll = 0;
    /**
     * Used directly as the TOUCH label alpha, cycling from 0.1 up to 1.
     */
    float touchTimer = 0;
    /**
     * Vertical finger offset, moved 0.2 per frame between -3 and 3. bobDown picks the direction.
     */
    float bobOffset = 0;
    boolean bobDown = false;

    /**
     * setupScene runs in the constructor. idleAnim uses 12 regions, "Idle1" to "Idle12", at 0.1 s
     * each, so it loops every 1.2 s. The guide atlas must already be loaded in
     * Assets.assetManager, since get() on an unloaded asset throws.
     */
    public TutorialScreen(Game app) {
        super(app);
        setupScene();

        TextureRegion[] frames = new TextureRegion[12];
        TextureAtlas map = Assets.assetManager.get("image/effect/other/guide.atlas", TextureAtlas.class);

        for (int i = 0; i < frames.length; i++)
            frames[i] = map.findRegion("Idle" + (i + 1));

        idleAnim = new Animation<>(0.1f, frames);
    }

    /** 길게 누르기 처리 */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        // While loading, drags are ignored: the selected tower is unfrozen and the active button
        // hidden early.
        if(GameUtil.loading){
            if(selectedTower != null)
                selectedTower.frozen = false;

            if(activeButton != null && activeButton.isVisible()){
                activeButton.setVisible(false); // 버튼 클릭한 후에 미리 OFF
            }
            return false;
        }

        if(!dragging) return false;
        // Only a selected tower under manual control (autoAttack false) is dragged, and only after
        // the press has lasted more than 0.5 s.
        if(selectedTower != null && !selectedTower.autoAttack){
            if(holdTime > 0.5f) {
                selectedTower.frozen = true;
                dragSelectedTower();
            }
        }
        return false;
    }

    /** 다음 단계로 넘어가 대화 텍스트 갱신 */
    public void showNextLine() {
        // Advances one step. A step with no map entry gets null from the HashMap, which is passed
        // to the label as is.
        tutorialStep++;

        dialogLabel.setText(prologueTexts.get(tutorialStep));
    }

    public void setupScene(){
        // 게임 기록 초기화
        startTime = TimeUtils.millis();

        GameUtil.totalExp = 0;
        GameUtil.pendingBonus = 0;
        GameUtil.energyCount = 0;
        GameUtil.comboCount = 0;
        GameUtil.goldDelta = 0;
        GameUtil.startTimestamp = 0;
        GameUtil.gemDelta = 0;

        if(GameUtil.longTotals != null)
            GameUtil.longTotals.clear();
        if(GameUtil.intCounters != null)
            GameUtil.intCounters.clear();

        // 터치 좌표 및 스테이지 타입 초기화
        touch = new Vector2();
        levelType = 'P';

        clearGameObjects();

        // 타워/몬스터 목록 생성
        particles = GameUtil.gameStage;
        towers = new util.core.GameArray<Hero2>();

        // 렌더링 스테이지 생성
        monsterLayer = new x1.e_2();
        towerLayer = new x1.e_2();
        background = new ActorGroup();

        shapes = new ShapeRenderer();

        // 선택 타워 표시 패널 생성 및 설정
        portraitImage = new z1.Image();
        portraitGroup = new z1.Table();
        portraitGroup.setName("targetPanel");
        portraitGroup.setBackground(new TextureRegionDrawable(GameUtil.getAtlas("gui").findRegion("panel3")));
        // A 65x65 portrait panel at (323, 652), hidden until a tower is put under manual control.
        portraitGroup.setBounds(323, 652, 65, 65);
        portraitGroup.addActor(portraitImage);
        portraitImage.setBounds(0, 0, 65, 65);
        portraitGroup.setVisible(false);

        // Tapping the visible portrait outside dialog steps hands the selected tower back to auto
        // attack and clears the stored target. At step 6 this advances the tutorial.
        portraitGroup.addListener(new ClickListener2() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                GameUtil.log("isTouchUse==>" + touchEnabled);

                if(portraitGroup.isVisible() && !touchEnabled){
                    portraitGroup.setVisible(false); // 타겟 이미지 OFF

                    if (selectedTower != null) {
                        selectedTower.autoAttack = true;
                        selectedTower.facingLocked = false;

                        SaveManager.getInstance().setTarget(String.valueOf(levelType), "");

                        if(tutorialStep == 6){
                            showNextLine();
                        }
                    }
                }

                // Returning false means this listener does not receive the matching touchUp.
                return false;
            }
        });

        stage.addActor(portraitGroup);

        // 컨트롤 패널 초기화
        createControls();
        // HP and status are reset before the resource bar is rebuilt. Any existing bar is hidden
        // first.
        GameUtil.hudPanel.resetHealth();
        GameUtil.statusPanel.resetStatus();

        if(resourceBar != null){
            resourceBar.setVisible(false); // 자원 바 숨김
        }

        createResourceBar();
    }

    /**
     * Created lazily on the first back-key press and reused afterwards.
     */
    OfflineRewardPopup popup;

    @Override
    public boolean keyUp(int keyCode) {
        super.keyUp(keyCode);

        // Either key code toggles the popup. touchHeld blocks repeats while set and is not cleared
        // here.
        if (keyCode == 4 || keyCode == 67) {
            if(touchHeld) return false;
            touchHeld = true;

            // 팝업이 떠 있으면 닫기
            if (popup != null && popup.getStage() != null) {
                popup.hide(null);
            } else {
                // 팝업 생성 후 표시
                if(popup == null) {
                    popup = new OfflineRewardPopup(
                            "",
                            GameUtil.createBoardParams()
                    );

                    popup.onOpen();
                }

                popup.show(stage, null);

                (popup).setBounds(Assets.screenWidth / 2 - 230, Assets.screenHeight / 2 - 150, 460, 300);
            }
        }
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void create() {
        super.create();

        SaveManager.getInstance().getTutorial();
        // Reset so the dialog label starts with the first prologue line.
        tutorialStep = 0;

        // 프롤로그 대화 텍스트 등록
        prologueTexts.put(0, GameUtil.localize("prologuel"));
        prologueTexts.put(1, GameUtil.localize("prologue2"));

        prologueTexts.put(3, GameUtil.localize("prologue3"));
        prologueTexts.put(4, GameUtil.localize("prologue4"));
        prologueTexts.put(5, GameUtil.localize("prologue5"));

        prologueTexts.put(7, GameUtil.localize("prologue6"));
        prologueTexts.put(8, GameUtil.localize("prologue7"));

        prologueTexts.put(11, GameUtil.localize("prologue8"));

        prologueTexts.put(12, GameUtil.localize("prologue9"));
        prologueTexts.put(13, GameUtil.localize("prologue10"));
        prologueTexts.put(14, GameUtil.localize("prologue11"));

        // 대화 패널 생성
        dialogPanel = new Table();
        dialogPanel.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("msg_bos_big"))));
        dialogPanel.setBounds(Assets.screenWidth / 2 + 60, Assets.screenHeight / 2 - 140, 550, 160);

        dialogLabel = new Label(prologueTexts.get(tutorialStep), GameUtil.getSkinStyleG());
        dialogLabel.setAlignment(1);
        dialogLabel.setBounds(0, 40, 550, 110);

        dialogPanel.addActor(dialogLabel);
        stage.addActor(dialogPanel);

        touchLabel = new Label("TOUCH", GameUtil.getSkinStyleF());
        touchLabel.setAlignment(8);
        touchLabel.setColor(Color.YELLOW);
        touchLabel.setBounds(10, 130, 92, 20);
        dialogPanel.addActor(touchLabel);

        // 적 몬스터 생성
        TextureAtlas atlas = GameUtil.getAtlas("monster");
        MonsterData monsterTable = SaveManager.getInstance().getMonsterTable();

        monsterSprite = new SkillMonster();
        monsterSprite.spawn(Assets.screenWidth / 2 - 200, Assets.screenHeight / 2, atlas.findRegion("A03"),
                monsterTable.get("A03"), 50L, 10, 10, 1, 'D', null, particles, towers);
        // The monster is spawned 200 px left of the screen centre and its animState is set to 'T'.
        monsterSprite.animState = 'T';

        MonsterData heroTable = SaveManager.getInstance().getHeroTable();

        // 아처 타워 배치 (슬롯 2)
        archerUnit = new ArcherSkill();

        int slotId = Integer.parseInt("2");
        // computeSlotPosition returns the slot's x and y as a two-element array, used as the
        // archer's position.
        float[] slot = GameUtil.computeSlotPosition(slotId, false, levelType);

        Hero hero = SaveManager.getInstance().buildHeroStats("archer", 1);
        archerUnit.copyStats(hero);

        MonsterData tower = heroTable.get("archer");
        // The skill table comes from the hero table entry, while the stats come from
        // buildHeroStats at level 1.
        archerUnit.skillTable = tower.get("skill");

        archerUnit.initAnimations();
        archerUnit.loadAnimations(slot[0], slot[1], "archer", particles);
        towers.add(archerUnit);

        // 나이트 타워 배치 (슬롯 5), 처음에는 숨김
        knightUnit = new KnightHero();

        int slotId2 = Integer.parseInt("5");
        float[] slot2 = GameUtil.computeSlotPosition(slotId2, false, levelType);

        Hero hero2 = SaveManager.getInstance().buildHeroStats("knight", 1);
        knightUnit.copyStats(hero2);

        MonsterData tower2 = heroTable.get("knight");
        knightUnit.skillTable = tower2.get("skill");

        knightUnit.initAnimations();
        knightUnit.loadAnimations(slot2[0], slot2[1], "knight", particles);
        // Hidden until render reveals the knight at step 8 (or step 9).
        knightUnit.setVisible(false);
        towers.add(knightUnit);

        // 타워를 역순으로 렌더링 레이어에 배치
        for (int i = towers.size - 1; i >= 0; i--) {
            Hero2 item = towers.get(i);
            monsterLayer.addActor(item);
        }

        // 렌더링 레이어 / 배경 Stage에 추가
        stage.addActor(monsterLayer);
        stage.addActor(GameUtil.battleGroup);

        guideFinger = new Image(GameUtil.getAtlas("icon").findRegion("finger"));
        guideFinger.setVisible(false);
        stage.addActor(guideFinger);

        targetFinger = new Image(GameUtil.getAtlas("icon").findRegion("finger"));
        targetFinger.setVisible(false);
        stage.addActor(targetFinger);

        fingerPos = new Vector2();
        targetPos = new Vector2();

        guideMover = new Rectangle();
        // A 150x150 drop box that the knight must overlap at step 10. render repositions it per
        // step.
        guideMover.setSize(150, 150);

        bg2Image = GameUtil.getAtlas("bg").findRegion("bg2");
        castleImage = GameUtil.getAtlas("bg").findRegion("castle");

        playMusic();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        app.batch.begin();
        if(bg2Image != null)
            app.batch.draw(bg2Image, -5, -5);

        if(castleImage != null)
            app.batch.draw(castleImage, -35, -50);

        app.batch.end();

        // 매 프레임 대화 패널 표시 여부 초기화
        showDialog = false;

        // 현재 튜토리얼 단계에 따라 UI 전환 및 손가락 표시 제어
        if(tutorialStep <= 1){
            touchEnabled = true;
            showDialog = true;
        }else if(tutorialStep == 2){
            touchEnabled = false;
            if(!fingerVisible){
                // 손가락 표시
                fingerPos.set(150, Assets.screenHeight / 2 - 20);
                fingerVisible = true;
            }
        }else if(tutorialStep == 3 || tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 7 || tutorialStep == 11){
            touchEnabled = true;
            showDialog = true;
            fingerVisible = false;
        }else if(tutorialStep == 6){
            touchEnabled = false;

            if(!fingerVisible){
                // 손가락 표시
                fingerPos.set(150, Assets.screenHeight / 2 - 20);
                targetPos.set(Assets.screenWidth / 2 - 293 ,Assets.screenHeight - 125);

                targetFinger.setPosition(targetPos.x, targetPos.y);
                fingerVisible = true;
            }
        }else if(tutorialStep == 8){
            touchEnabled = true;
            showDialog = true;
            fingerVisible = false; // 손가락 제거

            if(!knightUnit.isVisible()){
                knightUnit.setVisible(true);
            }

        }else if(tutorialStep == 9){
            touchEnabled = false;
            showDialog = false;
            fingerVisible = true; // 손가락 표시

            // 손가락을 나이트 위치로 이동
            if(fingerPos.x != knightUnit.getX() + 45) {
                knightUnit.setVisible(true);

                fingerPos.set(knightUnit.getX() + 45, knightUnit.getY() - 10);
                guideMover.setPosition(fingerPos.x, fingerPos.y);
            }

        }else if(tutorialStep == 10){
            touchEnabled = false;
            showDialog = false;
            fingerVisible = true; // 손가락 표시

            if(fingerPos.x != Assets.screenWidth / 2 + 50) {
                fingerPos.set(Assets.screenWidth / 2 + 40, Assets.screenHeight / 2 + 50);
                guideMover.setPosition(fingerPos.x, fingerPos.y);
            }

            // 나이트가 안내 영역에 닿으면 다음 단계로 진행
            if(knightUnit.bounds.overlaps(guideMover)){
                knightUnit.facingLocked = false;

                showNextLine();
            }

        }else if(tutorialStep == 12){
            showDialog = true;
            touchEnabled = true;
            fingerVisible = true;

            knightUnit.facingLocked = false;

            fingerPos.set(Assets.screenWidth - 140, Assets.screenHeight - 175);

            guideMover.setPosition(0, 0);
            // Arms a single screen shake for when step 13 is reached.
            flashPending = true;

        }else if(tutorialStep == 13){

            touchEnabled = true;
            showDialog = true;
            fingerVisible = false;

            // Clearing the flag makes the shake start once on entering step 13 instead of every
            // frame.
            if(flashPending) {
                flashPending = false;
                ShakeEffect.getInstance().start(6, 1500, false);
            }

        }else if(tutorialStep == 14){

            touchEnabled = true;
            showDialog = true;
            fingerVisible = false;

        }else if(tutorialStep == 15) {

            // Step 15 waits 0.8 s, stores tutorial state 1 in SaveManager and switches to
            // MainScreen with 'L'.
            stage.addAction(Actions.sequence(
                    Actions.delay(0.8f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SaveManager.getInstance().setTutorial(1);
                            app.setScreen(new MainScreen(app, 'L'));
                        }
                    })
            ));

        }else{
            // Any other step hides the dialog and fingers and ignores dialog touches.
            fingerVisible = false;
            touchEnabled = false;
            showDialog = false;
        }

        if(showDialog){
            dialogPanel.setVisible(true);

            app.batch.begin();

            bgScroll += Gdx.graphics.getDeltaTime();
            touchTimer += Gdx.graphics.getDeltaTime();

            app.batch.draw(idleAnim.getKeyFrame(bgScroll, true), Assets.screenWidth - 250, -30);

            com.badlogic.gdx.graphics.Color color = touchLabel.getColor();
            // Alpha follows touchTimer from 0.1 to 1, then snaps back, so TOUCH fades in about
            // every 0.9 s.
            touchLabel.setColor(color.r, color.g, color.b, touchTimer);

            if(touchTimer >= 1f){
                touchTimer = 0.1f;
            }

            app.batch.end();
        }else{
            dialogPanel.setVisible(false);
        }

        if(fingerVisible){
            guideFinger.setVisible(true);

            // Moving 0.2 per frame, the finger takes about 30 frames to travel from -3 to 3, so
            // the speed depends on frame rate.
            if (bobDown) {
                bobOffset += 0.2f;
                if (bobOffset >= 3) bobDown = false;
            } else {
                bobOffset -= 0.2f;
                if (bobOffset <= -3) bobDown = true;
            }

            float adjustedY = fingerPos.y + bobOffset;
            guideFinger.setPosition(fingerPos.x, adjustedY);

            // At step 6 the target finger bobs with the same offset. Its x was fixed when the step
            // was entered.
            if(tutorialStep == 6) {
                adjustedY = targetPos.y + bobOffset;
                targetFinger.setVisible(true);
                targetFinger.setY(adjustedY);
            }

        }else{
            guideFinger.setVisible(false);
            targetFinger.setVisible(false);
        }

        // 누르고 있는 시간 누적
        if (holdTime < 2.0f && dragging) {
            holdTime += delta;
        }

        drawEffects();
        stage.act(delta);
        stage.draw();
    }
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        GameUtil.log("touchDown=>" + touchEnabled+"=tutorialSub=>"+tutorialStep);
        // Uses the current Gdx input position rather than the screenX and screenY arguments,
        // converted into stage coordinates.
        stage.screenToStageCoordinates(touch.set(Gdx.input.getX(), Gdx.input.getY()));

        // 대화 진행 단계: 대화 패널을 터치하면 다음 단계로
        if (touchEnabled) {

            // In dialog steps, only touches inside dialogPanel advance the step, and every touch
            // returns early so no tower can be selected. The panel spans x from screenWidth/2 + 60
            // across 550 px.
            if(touch.x < dialogPanel.getX() ||
                    touch.x >= dialogPanel.getX() + dialogPanel.getWidth() ||
                    touch.y < dialogPanel.getY() ||
                    touch.y >= dialogPanel.getY() + dialogPanel.getHeight()) {

            }else{
                // 단계 전환
                showNextLine();
            }

            return false;
        }

        GameUtil.log("touchDown start");

        // 일시정지 버튼 영역 밖일 때만 타워 선택 처리
        if (touch.x < pauseButton.getX()||
            touch.x >= pauseButton.getX() + pauseButton.getWidth() ||
            touch.y < pauseButton.getY()||
            touch.y >= pauseButton.getY() + pauseButton.getHeight()) {

            // Touches on the pause button start no drag. Anywhere else, the press state is reset
            // before hit-testing towers.
            dragging = true;
            pressedTower = null;

            // 터치한 타워 찾기
            for (int i = 0; i < towers.size; i++) {
                Hero2 obstructed = towers.get(i);

                // Towers with hurtState 'T' are skipped. The first visible, on-stage tower hit is
                // passed to selectTower with isTouchUp false, which records it as pressedTower.
                if(obstructed.hurtState == 'T') continue;
                if(obstructed.hit(touch.x, touch.y, true) != null ) {
                    if(obstructed.getStage() != null) {
                        if(obstructed.isVisible()) {
                            selectTower(obstructed, false);
                            break;
                        }
                    }
                }
            }

            // 선택 타워가 이동 중인 상태로 설정
            if(selectedTower != null){
                // Dragging starts at once on press if the selected tower is under manual control
                // and the press hit nothing, hit that same tower, or hit a tower whose attackState
                // is 'A'.
                if((pressedTower == null || selectedTower == pressedTower || (pressedTower != null && pressedTower.attackState == 'A') ) && !selectedTower.autoAttack){
                    selectedTower.frozen = true;
                    dragSelectedTower();
                }
            }
        }

        return false;
    }

    /** 타워 이동을 종료 */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // A pending button click hides the active button before the release is processed.
        if(buttonPending){
            if(activeButton != null){
                activeButton.setVisible(false); // 버튼 클릭한 후에 미리 OFF
            }
        }

        buttonPending = false;

        // A hovered tower absorbs this release, which returns before any tap handling.
        if(hoveredTower != null){
            hoveredTower = null;
            return false;
        }

        stage.screenToStageCoordinates(touch.set(Gdx.input.getX(), Gdx.input.getY()));

        for (int i = 0; i < towers.size; i++) {
            Hero2 obstructed = towers.get(i);
            // Only the first tower under the release point is considered. It counts as a tap when
            // it was also the pressed tower and the hold lasted at most 1.5 s.
            if(obstructed.hit(touch.x, touch.y, true) == null) continue;
            // 단일 탭: 홀드 시간이 1.5초 이내면 타워 선택
            if(pressedTower == obstructed && dragging){
                if(holdTime <= 1.5f){
                    selectTower(obstructed, true);
                }
            }
            break;
        }

        // Drag state is cleared and the selected tower unfrozen on every release that gets this
        // far.
        dragging = false;
        holdTime = 0;

        if(selectedTower != null){
            selectedTower.frozen  = false;
        }

        return false;
    }

    /** 타워 선택 및 해제 처리 (튜토리얼 단계 진행 연동) */
    @Override
    public void selectTower(Hero2 hero, boolean isTouchUp) {

        // Works in two phases: a press only records pressedTower, and a release on the same tower
        // changes the selection.
        if(!isTouchUp){
            pressedTower = hero;
        }

        // 현재 선택 타워 없을 때: 터치 업 시 같은 타워면 선택
        if(selectedTower == null){
            // With nothing selected, a release on the pressed tower selects it and switches it to
            // manual control. This advances step 2, or step 9 when the tower is the knight.
            if(!isTouchUp || pressedTower != hero){
                selectedTower = null;
            }else{
                selectedTower = hero;
                hero.autoAttack = false;
                hero.facingLocked = false;
                if(tutorialStep == 2 || (tutorialStep == 9 && hero.getName().equals("knight"))) {
                    showNextLine();
                }
            }
        }else{
            // 다른 타워를 타겟팅 시 이전 타워를 자동 공격으로 전환
            if(isTouchUp && pressedTower == hero){
                // Releasing on a different tower than the selected one returns the old tower to
                // auto attack, which advances step 6.
                if(selectedTower != null && !selectedTower.getName().equals(hero.getName())){
                    selectedTower.autoAttack = true;
                    selectedTower.facingLocked = false;

                    if(tutorialStep == 6){
                        showNextLine();
                    }
                }

                selectedTower = hero;
                // The released tower then toggles. Auto becomes manual, advancing step 2 or the
                // knight at step 9; manual becomes auto, advancing step 6. At step 6, tapping the
                // manual archer again sets it to auto and moves to step 7.
                if(hero.autoAttack){
                    hero.autoAttack = false;
                    if(tutorialStep == 2 || (tutorialStep == 9 && hero.getName().equals("knight"))) {
                        showNextLine();
                    }
                }else{
                    hero.autoAttack = true;
                    hero.facingLocked = false;

                    if(tutorialStep == 6){
                        showNextLine();
                    }
                }
            }
        }

        // 선택 타워 UI 반영
        if(selectedTower != null){

            // The portrait and the stored target (key "P", value the tower name) are shown only
            // for a manually controlled tower. Otherwise they are hidden and cleared to an empty
            // name.
            if(!selectedTower.autoAttack){
                portraitImage.setDrawable(selectedTower.getPortrait());
                portraitImage.setName("targetImg_" + selectedTower.getName());
                portraitGroup.setVisible(true);
                SaveManager.getInstance().setTarget(String.valueOf(levelType), selectedTower.getName());
            }else{
                portraitGroup.setVisible(false); // 타겟 이미지 OFF
                portraitImage.setName("");
                SaveManager.getInstance().setTarget(String.valueOf(levelType), "");
            }
        }else{
            portraitGroup.setVisible(false); // 타겟 이미지 OFF
            SaveManager.getInstance().setTarget(String.valueOf(levelType), "");
        }
    }
}
