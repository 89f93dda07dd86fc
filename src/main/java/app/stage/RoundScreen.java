/*
 * Runs one round of an expedition battle and moves the saved progress on to the next round. The
 * constructor reads the difficulty code from SaveManager and builds a MonsterSpawner in mode 'E'
 * for that difficulty. create() reads the round's JSON entry, keyed by difficulty and then level,
 * and uses it to size the info panel and the castle. While GameUtil.pauseFlag is off, each render
 * frame either runs the clear sequence or runs the countdown and the loss check. The clear
 * sequence starts once castleHud.wakeCooldown falls to zero and writes the next round to
 * SaveManager, while a loss opens a GameOverScreen.
 */
package app.stage;

import com.badlogic.gdx.Input;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.ArrowTowerMonster;
import app.monster.Castle;
import app.monster2.MonsterSpawner;
import app.monster2.SaveManager;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;
import com.badlogic.gdx.Gdx;
import game.hero.Hero2;

public class RoundScreen extends BattleScreen{
    //回合结束
    private boolean roundDone = false;
    /**
     * Seconds spent in the clear state; the clear sequence finishes once this reaches 1.5, and it
     * is then reset to 0.
     */
    private float clearElapsed = 0;

    //判负对话框
    GameOverScreen resultScreen;

    private Label roundClearLabel;
    private Castle castleHud;
    private ArrowTowerMonster infoPanel;
    private Label timerLabel;
    /**
     * Round entry read in create(); its castleHp, powerArr and gold values set up the HUD, and it
     * is passed to ResultScreen2 when the round is cleared.
     */
    private JsonValue saveSlot;

    /**
     * Countdown length in seconds. The label shows (int)(60 - elapsedTime), so 15.4 s elapsed
     * shows 44.
     */
    private final int roundTimeLimit = 60;
    private boolean timeUp = false;
    private float elapsedTime = 0;
    /**
     * Starts as "N" and keeps that value if reading the expedition type from SaveManager throws.
     */
    private String difficulty;

    private TextureRegion background2;

    /**
     * releaseResources() and startLevel('E') run before the spawner is built; goldSlotNum is
     * passed straight to configureLevel.
     */
    public RoundScreen(Game app, int goldSlotNum){
        super(app);
        difficulty = "N";
        releaseResources();
        super.startLevel('E');

        try{

            SaveManager saveManager = SaveManager.getInstance();
            difficulty = saveManager.getExpeditionType();

        }catch(Exception e){
           e.printStackTrace();
        }

        // The spawner gets the same stage, towers, monster layer and particles lists that render
        // and create() use later.
        session = new MonsterSpawner(stage,towers,monsterLayer,burstEffects,particles,resourceBar, null,'E' );
        session.configureLevel(difficulty,goldSlotNum);

        // Drawn over the whole screen at the start of every render frame.
        background2 = GameUtil.getAtlas("bg").findRegion("bg2");
    }

    @Override
    public boolean touchDragged(int stageX, int stageY, int pointer) {
        return handleRelease();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // BACK or DEL only acts when no touch is held: with a HUD selection it hides the HUD and
        // unpauses, otherwise it pauses and shows the overlay dialog.
        if ((keyCode == Input.Keys.BACK || keyCode == Input.Keys.DEL) && !touchHeld) {
            if (hud.getSelected() != null) {
                hud.hide(null);
                GameUtil.pauseFlag = false;
            } else {
                GameUtil.pauseFlag = true;
                GameUtil.showOverlayDialog(stage, hud);
            }
        }
        return false;
    }

    @Override
    public void create() {
        super.create();

        //银两-底部显示区
        Image coinSlot = new Image(GameUtil.getAtlas("gui").findRegion("Price_entry_bg"));
        // The timer label below uses the same bounds, so its centred text sits over this
        // background.
        coinSlot.setBounds(Assets.screenWidth/2 - 90, Assets.screenHeight - 110, 180, 45);

        //轮次计时
        Image timer = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
        timer.setPosition(Assets.screenWidth/2 - 80, Assets.screenHeight - 102.5F);

        timerLabel = new Label("", GameUtil.getSkinStyleB());
        timerLabel.setAlignment(Align.center);
        timerLabel.setBounds(Assets.screenWidth/2 - 90, Assets.screenHeight - 110, 180, 45);

        stage.addActor(coinSlot);
        stage.addActor(timer);
        stage.addActor(timerLabel);

        //lv1 塔头信息
        saveSlot = session.getWaveConfig().get(difficulty).get(Integer.toString(session.getLevel()));

        // powerArr is a comma-separated string and only element 1 is used, so "5,8,3" gives a
        // power of 8; it needs at least two numeric parts.
        long allTowerHp = saveSlot.getLong("castleHp");
        int allTowerPower = Integer.parseInt(saveSlot.getString("powerArr").split(",")[1]);
        int coin = saveSlot.getInt("gold");

        infoPanel = new ArrowTowerMonster();
        // The info panel and the castle are built from the same hp, power and gold values.
        infoPanel.init(880, 940 - 560, allTowerHp, allTowerPower, coin, session.getLevel(), 'E', particles, towers);
        stage.addActor(infoPanel);

        //城堡
        castleHud = new Castle(this);
        castleHud.spawn(820, 20, allTowerHp, allTowerPower, coin, session.getLevel(), 'E', particles, towers);

        // The castle is kept in particles, and the clear loop in render skips Castle entries so it
        // survives the cleanup.
        particles.add(castleHud);
        stage.addActor(castleHud);

        //回合结算公告
        roundClearLabel = new Label("", GameUtil.getSkinStyleJ());
        roundClearLabel.setPosition(0, Assets.screenHeight/2 + 10);
        roundClearLabel.setWidth(Assets.screenWidth);
        roundClearLabel.setAlignment(Align.center);

        playMusic();

        buildStage();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        app.batch.begin();
        app.batch.draw(background2, -5, - 5 , 1290, 730);
        app.batch.end();

        // While paused, spawning, the countdown and both end checks stop, but expired particles
        // are still removed and the stage still acts and draws.
        if(!GameUtil.pauseFlag){

            renderRange();

            if(towers!=null && castleHud!=null){

                if(session.hasPendingMonsters()) session.updatePending(delta);

                // The castle's wakeCooldown is treated as the total tower HP; a value of zero or
                // less starts the clear sequence.
                long allTowerHp = castleHud.wakeCooldown;
                //回合结束
                if(allTowerHp<=0 && roundDone==false){
                    clearElapsed += delta;
                    // The loading flag makes the cleanup run only once per clear; it is reset when
                    // the 1.5 s delay ends.
                    if(!GameUtil.loading){

                        GameUtil.loading = true;
                        //英雄栏滚动置灰
                        toolBar.setTouchable(Touchable.disabled);
                        toolBar.dragging = false;

                        //情况所有怪物
                        for(int i=particles.size; --i>=0;){
                            // Walking backwards lets removeIndex run without skipping entries.
                            // Each non-Castle actor is freed to Pools and detached from the stage.
                            Actor actor = particles.get(i);
                            if(actor instanceof Castle) continue;
                            particles.removeIndex(i);
                            Pools.free(actor);
                            actor.remove();

                        }
                        session.clearMonsters();

                        infoPanel.animState = 'D';

                        // The parent check keeps the banner from being added twice.
                        if(roundClearLabel.getParent()==null){
                            roundClearLabel.setText(session.getLevel()+ " ROUND CLEAR");
                            stage.addActor(roundClearLabel);
                            GameUtil.battleGroup.clear();
                        }

                    }

                    if(clearElapsed>=1.5F){
                        clearElapsed = 0;
                        roundClearLabel.remove();
                        roundDone = true;
                        GameUtil.loading = false;
                        try{
                            SaveManager saveManager;
                            // Level 12 saves round 13. Level 45 gives 46, which is over the limit,
                            // so the type moves one step along N→H→E→M→D→G and the round resets to
                            // 1. Any other type code keeps its type but still resets the round to
                            // 1.
                            int nextRound = session.getLevel() + 1;
                            if(nextRound > 45){
                                //超过45回合进入下一难度
                                if(difficulty.equals("N")) {
                                    saveManager = SaveManager.getInstance();
                                    saveManager.setExpeditionType("H");
                                } else if(difficulty.equals("H")){
                                    saveManager = SaveManager.getInstance();
                                    saveManager.setExpeditionType("E");
                                } else if(difficulty.equals("E")){
                                    saveManager = SaveManager.getInstance();
                                    saveManager.setExpeditionType("M");
                                } else if(difficulty.equals("M")){
                                    saveManager = SaveManager.getInstance();
                                    saveManager.setExpeditionType("D");
                                } else if(difficulty.equals("D")){
                                    saveManager = SaveManager.getInstance();
                                    saveManager.setExpeditionType("G");
                                }

                                saveManager = SaveManager.getInstance();
                                saveManager.setExpeditionRound(1);
                            } else {
                                saveManager = SaveManager.getInstance();
                                saveManager.setExpeditionRound(nextRound);
                            }

                            // If anything in this try block throws, the trace is printed and the
                            // result dialog may not be added.
                            ResultScreen2 dialog = new ResultScreen2("", GameUtil.createDialogParams(),  app, 'E', null);
                            dialog.showResult(false, session.getLevel(), saveSlot);
                            stage.addActor(dialog);

                        } catch(Exception ex){
                            ex.printStackTrace();
                        }

                    }

                } else if(!roundDone){

                    //倒计时超时立即结束
                    int counter = (int)(roundTimeLimit - elapsedTime);
                    if(counter<=0){
                        timerLabel.setText("00:00");
                        timeUp = true;
                    } else{
                        // With a 60 s limit only 60 reaches this branch, giving "01:00"; below
                        // that the label shows 00:SS with a zero pad, and the colour changes at 10
                        // or less.
                        if(counter > 59){
                            int min = counter / 60;
                            int sec = counter % 60;
                            timerLabel.setText("0" + min + ":" +  (sec < 10 ? "0"+sec : sec));
                        } else{
                            timerLabel.setText(counter < 10 ? "00:0"+counter : "00:"+counter);
                            if(counter <= 10) timerLabel.setColor(Color.E);
                        }
                    }
                    // The countdown advances with Gdx.graphics rather than the render delta, so it
                    // keeps its own clock while this block runs; it does not advance while
                    // pauseFlag is set.
                    elapsedTime += Gdx.graphics.getDeltaTime();


                    //判负，全部场景插入的英雄都死亡或撤退。
                    boolean allTowersDead = true;
                    // A tower that is alive and whose hurtState is neither 'S' nor 'M' keeps the
                    // round going; an empty towers list counts as a loss.
                    for (int i = 0; i < towers.size; i++) {
                        Hero2 tower = towers.get(i);
                        if(!tower.dead && tower.hurtState!='S' && tower.hurtState!='M'){
                            allTowersDead = false;
                            break;
                        }
                    }
                    if (allTowersDead || timeUp) {
                        // The null check makes sure only one dialog opens. The return skips this
                        // frame's particle cleanup and stage drawing, and the pause flag set here
                        // stops the end checks on later frames.
                        if(resultScreen==null){
                            // 打开对话框
                            Window.WindowStyle p = new Window.WindowStyle();
                            p.titleFont = Assets.skin;
                            p.stageBackground = GameUtil.getBlackOverlay();
                            resultScreen = new GameOverScreen("", p, app, 1, startTime, 'E', null, 0, 0L, null);
                            stage.addActor(resultScreen);
                            GameUtil.pauseFlag = true;
                            return;
                        }
                    }
                }
            }
        }


        // remove expired particles
        removeExpired();


        // holdTime grows only while dragging and stops rising once it passes 2.
        if(holdTime<2 && dragging) holdTime += delta;

        stage.act(delta);
        stage.draw();

        drawFps();
    }


    @Override
    public boolean touchDown(int x,int y,int pointer,int button){
        return handleTap();
    }

    @Override
    public boolean touchUp (int x, int y, int pointer, int button) {
        super.touchUp(x, y, pointer, button);
        // The base class handles the release first; this screen's result comes from
        // cancelPlacement().
        return cancelPlacement();
    }

}
