/*
 * Builds and runs the modal game-over popup shown when a run ends. The constructor lays out a
 * title, a skull, a score or elapsed-time readout, a reward panel, and restart and quit buttons.
 * In mode 'I' it also grants the infinite-mode rewards, and in every mode it starts the
 * title-then-skull animation and the game-over sound. The char mode steers every branch: 'D', 'R'
 * and 'O' can offer a restart, while 'I' and 'B' show a score instead of a timer. After that, u
 * accumulates frame time and leaves on its own after 3.5 seconds, and resetWith lets one instance
 * be reused for another stage.
 */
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GameOverScreen extends ChatWindowBase {

    Game screenManager;
    char mode;
    /**
     * Seconds since the popup was built or last reset; u leaves the screen once this reaches 3.5.
     */
    float elapsed;
    private int stage;
    private BattleStage battle;

    y1.f_2 titleAnimation;
    z1.f_2 skullImage;
    z1.i_2 timeLabel;
    z1.i_2 goldLabel;

    /**
     * Passed to BossStageScreen on a mode 'R' restart; it stays 0 unless setRecordTime runs before
     * the button is pressed.
     */
    private long recordTime = 0L;

    /**
     * startTime is a millisecond timestamp, or 0 or less to show 00:00:00. score is shown only in
     * modes 'I' and 'B' and ranks rewards only in mode 'I'. rewardTable is used only by the
     * restart button.
     */
    public GameOverScreen(String name, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config, Game game, int stage, long startTime, char mode, utils.MonsterData rewardTable, int round, long score, BattleStage battle) {
        super(name, config);

        screenManager = game;
        elapsed = 0f;
        this.mode = mode;
        this.stage = stage;
        this.battle = battle;

        i0(Assets.screenWidth / 2 - 250, -100, 500, 650);

        setModal(true);
        setDimmed(false);
        setCloseOnTouch(false);

        Color gray = GameUtil.createGrayColor();

        titleAnimation = Actions.action(y1.f_2.class);
        titleAnimation.o(0, Assets.screenHeight / 2 - 280);
        titleAnimation.l(0.8f);
        titleAnimation.m(com.badlogic.gdx.math.Interpolation.bounceOut);

        z1.q_2 infoTable = new z1.q_2();
        infoTable.f1( new z1.f_2(GameUtil.getAtlas("gui").o("game_over")) );
        skullImage = new z1.f_2(GameUtil.getAtlas("gui").o("skull"));
        skullImage.q0(220, 365);
        infoTable.G0(skullImage);

        z1.g_2.a_2 style = new z1.g_2.a_2();
        style.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("BTN_set_Restart")));
        style.b =  new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("BTN_set_Restart_Pressed")));

        z1.q_2 btnTable = new z1.q_2();

        if (mode == 'D' || mode == 'R' || mode == 'O') {
            boolean canRestart = true;
            // Ordeal restarts need a remaining ordeal count; at 0 or below, only the quit button
            // is added.
            if (mode == 'O' && SaveManager.getInstance().getOrdealCnt() <= 0) {
                canRestart = false;
            }
            if (canRestart) {
                z1.g_2 btn = new z1.g_2(style);
                btn.o(new a2.d_2() {
                    @Override
                    public void l(x1.f_2 event, float x, float y) {
                        GameUtil.battleGroup.p();
                        // With a live battle the wave is reset in place and the popup closes, so
                        // no new BattleStage is built; without one, a fresh BattleStage starts at
                        // the same stage.
                        if (mode == 'D') {
                            if (battle != null) {
                                battle.resetWave('A', GameOverScreen.this.stage);
                                dismissScreen(null);
                                return;
                            } else {
                                screenManager.setScreen(new BattleStage(screenManager, GameOverScreen.this.stage));
                            }
                        } else if(mode == 'R') {
                            // rewardTable must be a b2.MonsterData here or the cast throws; the
                            // record time comes from setRecordTime.
                            screenManager.setScreen(new BossStageScreen(screenManager, (b2.MonsterData) rewardTable, GameOverScreen.this.stage, round, recordTime));
                        } else if(mode == 'O') {
                            screenManager.setScreen(new StageScreen(screenManager, rewardTable, GameOverScreen.this.stage));
                        }
                    }
                });

                // Restart is added to btnTable first, so when it is skipped only quit remains in
                // the table.
                btnTable.f1(btn).C(145).m(60).t(10);
            }
        }
        z1.g_2 btn2 = new z1.g_2(new z1.g_2.a_2 (){{
            a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Quit")));
            b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("TextBTN_Quit_Pressed")));
        }});
        btn2.o(new a2.d_2() {
            @Override
            public void l(x1.f_2 event, float x, float y) {
                // The game-over sound is stopped before leaving, as the automatic exit in u also
                // does.
                SoundManager.getInstance().stopSound("gameOver");
                screenManager.setScreen(new MainScreen(screenManager, mode));
            }
        });

        btnTable.f1(btn2).C(145).m(60);
        btnTable.q0(250, 40);
        getRoot().G0(btnTable);

        // Stamped before the elapsed time is computed below, because that computation subtracts
        // startTime from this value.
        GameUtil.lastExpGain = com.badlogic.gdx.utils.TimeUtils.millis();

        if (mode == 'I' || mode == 'B') {
            z1.f_2 scoreImg = new z1.f_2(GameUtil.getAtlas("gui").o("TEXT_total_score"));
            scoreImg.q0(180, 190);
            infoTable.G0(scoreImg);

            // Locale.KOREA with %,d groups thousands with commas, so 1234567 shows as 1,234,567.
            final z1.i_2 scoreLabel = new z1.i_2(String.format(Locale.KOREA, "%,d", score),  GameUtil.getSkinStyleB());
            scoreLabel.z0(150);
            scoreLabel.N0(1);
            scoreLabel.q0(180, 157);
            scoreLabel.k0(gray);
            infoTable.G0(scoreLabel);
        } else {
            z1.f_2 timer = new z1.f_2(GameUtil.getAtlas("icon").o("timer"));
            timer.q0(170, 170);
            infoTable.G0(timer);

            StringBuffer timeBuffer = new StringBuffer();
            long gap = GameUtil.lastExpGain - startTime;

            // For example, a gap of 3,725,000 ms becomes 3725 s, which splits into h=1, m=2 and
            // s=5. Each part goes through GameUtil.padLeft with width 2, and the parts are joined
            // with colons.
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

            timeLabel = new z1.i_2(timeBuffer.toString(), GameUtil.getSkinStyleB());
            timeLabel.q0(215, 175);
            timeLabel.k0(gray);
            infoTable.G0(timeLabel);
        }

        z1.f_2 line = new z1.f_2(GameUtil.getAtlas("gui").o("dotted_line"));
        // Only mode 'I' places the dotted line at 130 instead of 145, matching its lower reward
        // panel, which holds a second reward box.
        line.q0(15, mode == 'I' ? 130: 145);
        infoTable.G0(line);

        z1.q_2 rewardPanel = new z1.q_2();
        if (mode == 'I') {
            rewardPanel.q0(0, 20);
        } else {
            rewardPanel.q0(0, 30);
        }
        rewardPanel.z0(500);
        rewardPanel.m0(100);

        z1.q_2 item = new z1.q_2();
        item.G1((new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_3_empty")))));
        z1.i_2 title = new z1.i_2(GameUtil.getBundle().f("other.reward.gold1"), GameUtil.getSkinStyleE());
        title.z0(150);
        title.N0(1);
        title.q0(0, 50);
        item.G0(title);
        z1.f_2 imgGold = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
        imgGold.q0(8, 6);
        item.G0(imgGold);
        // This first shows GameUtil.pendingBonus alone; mode 'I' rewrites it below after adding
        // its tier gold.
        goldLabel = new z1.i_2(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus),  GameUtil.getSkinStyleB());
        goldLabel.z0(140);
        goldLabel.N0(1);
        goldLabel.q0(10, 9);
        item.G0(goldLabel);
        rewardPanel.f1(item).C(150).m(90);

        if (mode == 'I') {
            // These zeros stand if the infinite reward table has no children, so the grants below
            // add nothing. With tiers at 1000, 5000 and 10000, a score of 4200 stops at the 5000
            // tier, while a score of 12000 runs off the end and keeps the 10000 tier's values.
            long inftSt = 0;
            int inftStCnt = 0;
            int bonus = 0;
            // first tier whose score is not below the final score; otherwise the last tier
            for(b2.s_2 v = SaveManager.getInstance().getInfiniteRewardTable().child(); v != null; v = v.next()) {
                inftSt = v.H("score");
                inftStCnt = v.F("reward");
                bonus = v.F("rewardGold");
                if (score <= inftSt) {
                    break;
                }
            }
            // Rewards are granted during construction, so each new popup in mode 'I' grants them
            // again. A failure is printed and swallowed, and the labels below are refreshed either
            // way.
            try {
                SaveManager.getInstance().addInfiniteStones(true, inftStCnt);
                SaveManager.getInstance().addGold(true, bonus);
            } catch (Exception e) {
                e.printStackTrace();
            }

            StatusLabels.getInstance().refreshStoneLabel();
            StatusLabels.getInstance().refreshGoldLabel();

            // Shows the pending bonus plus the tier gold; for example, 300 + 50 shows as 350.
            goldLabel.T0(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus+bonus));

            z1.q_2 inftRwdTbl = new z1.q_2();
            inftRwdTbl.G1((new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_3_empty")))));

            title = new z1.i_2(GameUtil.getBundle().f("other.reward.infinite"), GameUtil.getSkinStyleE());
            title.z0(150);
            title.N0(1);
            title.q0(0, 50);
            inftRwdTbl.G0(title);
            imgGold = new z1.f_2(GameUtil.getAtlas("icon").o("icon_infiniteStone"));
            imgGold.q0(8, 6);
            inftRwdTbl.G0(imgGold);
            z1.i_2 tlabel = new z1.i_2(Integer.toString(inftStCnt),  GameUtil.getSkinStyleB());
            tlabel.z0(140);
            tlabel.N0(1);
            tlabel.q0(10, 9);
            inftRwdTbl.G0(tlabel);

            rewardPanel.f1(inftRwdTbl).C(150).m(90).s(20);
        }

        infoTable.G0(rewardPanel);
        getRoot().f1(infoTable);

        // Actions.sequence runs the title action to its end before the Runnable starts the 0.6
        // second skull action, so the skull action begins only after the title action finishes.
        getRoot().m(Actions.sequence(titleAnimation, Actions.run(new Runnable() {
            @Override
            public void run() {
                y1.k_2 ss = Actions.action(y1.k_2.class);
                ss.l(0.6f);
                ss.p(-10);
                skullImage.m(ss);
            }
        })));

        // Music and other effects are stopped first, so the game-over sound plays alone.
        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().stopEffects();
        SoundManager.getInstance().playSound("gameOver", 0.7f);

    }

    /**
     * Reuses the popup for another stage: it restarts the 3.5 second timer, rewrites the time and
     * gold labels, and replays the animation and sound. timeLabel exists only when the constructor
     * ran in a mode other than 'I' and 'B', so this method relies on such a mode. Tier gold from
     * mode 'I' is not added back to the gold label.
     */
    public void resetWith(int stage, long startTime) {
        getRoot().B0(0);
        skullImage.s0(0);
        this.stage = stage;
        elapsed = 0f;

        StringBuffer timeBuffer = new StringBuffer();
        // Unlike the constructor, this measures the gap from the current time directly and leaves
        // GameUtil.lastExpGain unchanged.
        long gap = com.badlogic.gdx.utils.TimeUtils.millis() - startTime;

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

        timeLabel.T0(timeBuffer.toString());
        goldLabel.T0(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus));

        getRoot().m(Actions.sequence(titleAnimation, Actions.run(new Runnable() {
            @Override
            public void run() {
                y1.k_2 ss = Actions.action(y1.k_2.class);
                ss.l(0.6f);
                ss.p(-10);
                skullImage.m(ss);
            }
        })));

        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().stopEffects();
        // Replays at 0.9 rather than the constructor's 0.7.
        SoundManager.getInstance().playSound("gameOver", 0.9f);
    }

    public void setRecordTime(long time) {
        this.recordTime = time;
    }

    /**
     * The buttons can act only within the first 3.5 seconds; after that, this override leaves the
     * popup on every frame in which it is still drawn. Time is taken from Gdx.graphics rather than
     * from the delta argument.
     */
    @Override
    public void u(f1.b_2 batch, float delta) {
        super.u(batch, delta);

        elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        if (elapsed >= 3.5f) {
            SoundManager.getInstance().stopSound("gameOver");
            if (mode == 'D') {
                if (SaveManager.getInstance().isOptionOn("defence2")) {
                    // Rolls back about one percent using integer math, with a floor of 1. Stage
                    // 150 gives 14850/100 = 148, stage 50 gives 49, and stage 1 gives 0 and
                    // therefore 1.
                    int rollbackStage = (stage*99/100) <= 1 ? 1:(stage*99/100);
                    if (battle != null) {
                        // The timeout passes 'B', whereas a manual restart passes 'A'; with no
                        // battle, a new BattleStage opens at the rolled-back stage.
                        battle.resetWave('B', rollbackStage);
                        dismissScreen(null);
                    } else {
                        screenManager.setScreen(new BattleStage(screenManager, rollbackStage));
                    }
                } else {
                    // Without the defence2 option, and in every mode other than 'D', the timeout
                    // returns to MainScreen.
                    screenManager.setScreen(new MainScreen(screenManager, mode));
                }
            } else {
                screenManager.setScreen(new MainScreen(screenManager, mode));
            }
        }
    }
}
