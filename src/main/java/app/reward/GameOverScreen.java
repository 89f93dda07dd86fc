package app.reward;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.stage.BattleStage;
import app.stage.BossStageScreen;
import app.stage.MainScreen;
import app.stage.StageScreen;
import java.util.Locale;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Result panel shown on defeat. The mode char selects the restart target and the reward layout:
 * 'D', 'R' and 'O' can restart, while 'I' and 'B' show a score instead of elapsed time.
 */
public class GameOverScreen extends ChatWindowBase {

    Game screenManager;
    char mode;
    float elapsed;
    private int stage;
    private BattleStage battle;

    MoveToAction titleAnimation;
    Image skullImage;
    Label timeLabel;
    Label goldLabel;

    private long recordTime = 0L;

    public GameOverScreen(String name, Window.WindowStyle config, Game game, int stage, long startTime, char mode, JsonValue rewardTable, int round, long score, BattleStage battle) {
        super(name, config);

        screenManager = game;
        elapsed = 0f;
        this.mode = mode;
        this.stage = stage;
        this.battle = battle;

        setBounds(Assets.screenWidth / 2 - 250, -100, 500, 650);

        setModal(true);
        setMovable(false);
        setResizable(false);

        Color gray = GameUtil.createGrayColor();

        titleAnimation = Actions.action(MoveToAction.class);
        titleAnimation.setPosition(0, Assets.screenHeight / 2 - 280);
        titleAnimation.setDuration(0.8f);
        titleAnimation.setInterpolation(Interpolation.bounceOut);

        Table infoTable = new Table();
        infoTable.add( new Image(GameUtil.getAtlas("gui").findRegion("game_over")) );
        skullImage = new Image(GameUtil.getAtlas("gui").findRegion("skull"));
        skullImage.setPosition(220, 365);
        infoTable.addActor(skullImage);

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BTN_set_Restart")));
        style.down =  new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BTN_set_Restart_Pressed")));

        Table btnTable = new Table();

        if (mode == 'D' || mode == 'R' || mode == 'O') {
            boolean canRestart = true;
            // Mode 'O' offers restart only while the ordeal count is above zero.
            if (mode == 'O' && SaveManager.getInstance().getOrdealCnt() <= 0) {
                canRestart = false;
            }
            if (canRestart) {
                ImageButton btn = new ImageButton(style);
                btn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        GameUtil.battleGroup.clear();
                        // With a live battle, mode 'D' rewinds the wave in place with 'A' and
                        // closes this popup. Only without one does it build a new BattleStage.
                        if (mode == 'D') {
                            if (battle != null) {
                                battle.resetWave('A', GameOverScreen.this.stage);
                                hide(null);
                                return;
                            } else {
                                screenManager.setScreen(new BattleStage(screenManager, GameOverScreen.this.stage));
                            }
                        } else if(mode == 'R') {
                            screenManager.setScreen(new BossStageScreen(screenManager, rewardTable, GameOverScreen.this.stage, round, recordTime));
                        } else if(mode == 'O') {
                            screenManager.setScreen(new StageScreen(screenManager, rewardTable, GameOverScreen.this.stage));
                        }
                    }
                });

                btnTable.add(btn).width(145).height(60).padRight(10);
            }
        }
        ImageButton btn2 = new ImageButton(new ImageButton.ImageButtonStyle (){{
            up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit")));
            down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit_Pressed")));
        }});
        btn2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().stopSound("gameOver");
                screenManager.setScreen(new MainScreen(screenManager, mode));
            }
        });

        btnTable.add(btn2).width(145).height(60);
        btnTable.setPosition(250, 40);
        getContentTable().addActor(btnTable);

        // Stored as the end time of the run; the elapsed-time text is measured against it.
        GameUtil.lastExpGain = TimeUtils.millis();

        if (mode == 'I' || mode == 'B') {
            Image scoreImg = new Image(GameUtil.getAtlas("gui").findRegion("TEXT_total_score"));
            scoreImg.setPosition(180, 190);
            infoTable.addActor(scoreImg);

            final Label scoreLabel = new Label(String.format(Locale.KOREA, "%,d", score),  GameUtil.getSkinStyleB());
            scoreLabel.setWidth(150);
            scoreLabel.setAlignment(1);
            scoreLabel.setPosition(180, 157);
            scoreLabel.setColor(gray);
            infoTable.addActor(scoreLabel);
        } else {
            Image timer = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
            timer.setPosition(170, 170);
            infoTable.addActor(timer);

            StringBuffer timeBuffer = new StringBuffer();
            // Time text: e.g. a 3,725,000 ms gap becomes 3725 s, shown as 01:02:05. A startTime of
            // 0 or less shows 00:00:00.
            long gap = GameUtil.lastExpGain - startTime;

            if (startTime > 0 ) {
                gap = gap / 1000;
                int h = (int)((gap / 3600) == 0 ? 0 : gap / 3600);
                gap = gap % 3600;
                int m = (int)((gap / 60) == 0 ? 0 : gap / 60);
                gap = gap % 60;
                int s = (int)gap ;
                timeBuffer.append(GameUtil.padLeft(Integer.toString( h ), 2));
                timeBuffer.append(":");
                timeBuffer.append(GameUtil.padLeft(Integer.toString(m), 2));
                timeBuffer.append(":");
                timeBuffer.append(GameUtil.padLeft(Integer.toString(s), 2));
            } else {
                timeBuffer.append("00:00:00");
            }

            timeLabel = new Label(timeBuffer.toString(), GameUtil.getSkinStyleB());
            timeLabel.setPosition(215, 175);
            timeLabel.setColor(gray);
            infoTable.addActor(timeLabel);
        }

        Image line = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
        line.setPosition(15, mode == 'I' ? 130: 145);
        infoTable.addActor(line);

        Table rewardPanel = new Table();
        if (mode == 'I') {
            rewardPanel.setPosition(0, 20);
        } else {
            rewardPanel.setPosition(0, 30);
        }
        rewardPanel.setWidth(500);
        rewardPanel.setHeight(100);

        Table item = new Table();
        item.setBackground((new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty")))));
        Label title = new Label(GameUtil.getBundle().get("other.reward.gold1"), GameUtil.getSkinStyleE());
        title.setWidth(150);
        title.setAlignment(1);
        title.setPosition(0, 50);
        item.addActor(title);
        Image imgGold = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        imgGold.setPosition(8, 6);
        item.addActor(imgGold);
        goldLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus),  GameUtil.getSkinStyleB());
        goldLabel.setWidth(140);
        goldLabel.setAlignment(1);
        goldLabel.setPosition(10, 9);
        item.addActor(goldLabel);
        rewardPanel.add(item).width(150).height(90);

        if (mode == 'I') {
            long inftSt = 0;
            int inftStCnt = 0;
            int bonus = 0;
            // first tier whose score is not below the final score; otherwise the last tier
            for(JsonValue v : SaveManager.getInstance().getInfiniteRewardTable()) {
                inftSt = v.getLong("score");
                inftStCnt = v.getInt("reward");
                bonus = v.getInt("rewardGold");
                if (score <= inftSt) {
                    break;
                }
            }
            // Stones and gold are granted while this screen is being built; a failure is only
            // printed and the labels are refreshed anyway.
            try {
                SaveManager.getInstance().addInfiniteStones(true, inftStCnt);
                SaveManager.getInstance().addGold(true, bonus);
            } catch (Exception e) {
                e.printStackTrace();
            }

            StatusLabels.getInstance().refreshStoneLabel();
            StatusLabels.getInstance().refreshGoldLabel();

            // Shows the pending bonus plus the tier gold just granted.
            goldLabel.setText(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus+bonus));

            Table inftRwdTbl = new Table();
            inftRwdTbl.setBackground((new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty")))));

            title = new Label(GameUtil.getBundle().get("other.reward.infinite"), GameUtil.getSkinStyleE());
            title.setWidth(150);
            title.setAlignment(1);
            title.setPosition(0, 50);
            inftRwdTbl.addActor(title);
            imgGold = new Image(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
            imgGold.setPosition(8, 6);
            inftRwdTbl.addActor(imgGold);
            Label tlabel = new Label(Integer.toString(inftStCnt),  GameUtil.getSkinStyleB());
            tlabel.setWidth(140);
            tlabel.setAlignment(1);
            tlabel.setPosition(10, 9);
            inftRwdTbl.addActor(tlabel);

            rewardPanel.add(inftRwdTbl).width(150).height(90).padLeft(20);
        }

        infoTable.addActor(rewardPanel);
        getContentTable().add(infoTable);

        getContentTable().addAction(Actions.sequence(titleAnimation, Actions.run(new Runnable() {
            @Override
            public void run() {
                RotateByAction ss = Actions.action(RotateByAction.class);
                ss.setDuration(0.6f);
                ss.setAmount(-10);
                skullImage.addAction(ss);
            }
        })));

        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().stopEffects();
        SoundManager.getInstance().playSound("gameOver", 0.7f);

    }

    /**
     * Reuses this popup for a new run. It resets the alpha of the root and the skull and the
     * auto-close timer, then replays the title animation and sound. Only the time and gold labels
     * are rebuilt, so timeLabel must exist: this is a non-'I'/'B' mode instead.
     */
    public void resetWith(int stage, long startTime) {
        getContentTable().setY(0);
        skullImage.setRotation(0);
        this.stage = stage;
        elapsed = 0f;

        StringBuffer timeBuffer = new StringBuffer();
        // Measures against the current time instead of lastExpGain.
        long gap = TimeUtils.millis() - startTime;

        if (startTime > 0 ) {
            gap = gap / 1000;
            int h = (int)((gap / 3600) == 0 ? 0 : gap / 3600);
            gap = gap % 3600;
            int m = (int)((gap / 60) == 0 ? 0 : gap / 60);
            gap = gap % 60;
            int s = (int)gap ;
            timeBuffer.append(GameUtil.padLeft(Integer.toString( h ), 2));
            timeBuffer.append(":");
            timeBuffer.append(GameUtil.padLeft(Integer.toString(m), 2));
            timeBuffer.append(":");
            timeBuffer.append(GameUtil.padLeft(Integer.toString(s), 2));
        } else {
            timeBuffer.append("00:00:00");
        }

        timeLabel.setText(timeBuffer.toString());
        goldLabel.setText(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus));

        getContentTable().addAction(Actions.sequence(titleAnimation, Actions.run(new Runnable() {
            @Override
            public void run() {
                RotateByAction ss = Actions.action(RotateByAction.class);
                ss.setDuration(0.6f);
                ss.setAmount(-10);
                skullImage.addAction(ss);
            }
        })));

        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().stopEffects();
        SoundManager.getInstance().playSound("gameOver", 0.9f);
    }

    public void setRecordTime(long time) {
        this.recordTime = time;
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

        elapsed += Gdx.graphics.getDeltaTime();
        // After 3.5 seconds the screen leaves on its own, whether or not a button was pressed.
        if (elapsed >= 3.5f) {
            SoundManager.getInstance().stopSound("gameOver");
            if (mode == 'D') {
                if (SaveManager.getInstance().isOptionOn("defence2")) {
                    // Rollback to 99% of the stage with integer division, never below 1. E.g.
                    // stage 250 gives 247, and stage 50 gives 49.
                    int rollbackStage = (stage*99/100) <= 1 ? 1:(stage*99/100);
                    if (battle != null) {
                        battle.resetWave('B', rollbackStage);
                        hide(null);
                    } else {
                        screenManager.setScreen(new BattleStage(screenManager, rollbackStage));
                    }
                } else {
                    screenManager.setScreen(new MainScreen(screenManager, mode));
                }
            } else {
                screenManager.setScreen(new MainScreen(screenManager, mode));
            }
        }
    }
}
