/*
 * Shows a modal daily-reward dialog that offers one reward per stored stage index and lets the
 * player claim it either plainly or doubled. onOpen reads SaveManager's daily-reward index, picks
 * the reward type and count, and caches them in rewardInfo. giveReward later reads that cache,
 * saves the next index, reloads through onOpen, sets GameUtil.waveCounter from
 * session.presetDurations, and shows a RewardDialog. The claim test (index below the
 * presetDurations length and waveCounter minus scaleRatio, cast to int, at most zero) is repeated
 * in onOpen, giveReward and the double button's listener. The draw override checks
 * session.isWarning once per second to keep both buttons in step.
 */
package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.game.Session;
import app.monster2.RemainingTimeWidget;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class DailyRewardDialog extends ChatWindowBase {
    z1.f_2 rewardIcon = null;
    z1.i_2 countLabel = null;
    z1.g_2 doubleButton, rewardButton;
    public RewardDialog rewardPopup;
    /**
     * Type code at index 0 and count as decimal text at index 1; onOpen fills it and giveReward
     * reads it.
     */
    String[] rewardInfo = new String[2];
    Session listener;
    /**
     * Daily-reward index last loaded by onOpen, used to skip rebuilding the reward for a stage
     * already shown.
     */
    String lastState = "";

    RemainingTimeWidget session;
    /**
     * Epoch milliseconds of the last once-per-second check in u.
     */
    long lastUpdateMillis = 0;
    b2.a0_2<String, ChatWindowBase> screenCache;
    public z1.i_2 timeLabel;

    public DailyRewardDialog(String windowTitle, z1.z_2.d_2 windowStyle, RemainingTimeWidget session, Session listener, b2.a0_2<String, ChatWindowBase> screenCache) {
        super(windowTitle, windowStyle);
        this.session = session;
        this.screenCache = screenCache;
        this.listener = listener;
        setModal(true);
        this.setClosable(false);
        this.setMovable(false);

        z1.f_2 closeBtn = new z1.f_2(GameUtil.getAtlas("icon").o("icon_close1"));
        closeBtn.i0(400, 330, 50, 50);
        closeBtn.o(new a2.d_2() {

            @Override
            public void l(x1.f_2 event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                V1(null);

            }
        });

        z1.f_2 boardWood = new z1.f_2(GameUtil.getAtlas("gui").o("UI_board_wood"));
        boardWood.i0(0, 30, 450, 340);
        T1().G0(boardWood);

        z1.q_2 contentTable = new z1.q_2();
        contentTable.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_Medium_board"))));
        contentTable.i0(20, 90, 410, 240);
        T1().G0(contentTable);

        T1().G0(closeBtn);


        //--BOTTOM

        z1.f_2 b_bg = new z1.f_2(GameUtil.getAtlas("gui").o("dropbox_C-board"));
        b_bg.i0(25, 43, 400, 50);
        T1().G0(b_bg);
        // The time text copies session.timerLabel when that label exists and has text, else falls
        // back to "00:00"; it is built only once, here.
        Label tempLabel = session.timerLabel;
        String currentTimeString = "00:00";
        if (tempLabel != null) {
            if (tempLabel.getText().length > 0) {
                currentTimeString = session.timerLabel.L0().toString();
            }
        }
        timeLabel = new z1.i_2(GameUtil.localize("other.time.remaining") + " " + currentTimeString, GameUtil.getSkinStyleF());
        timeLabel.i0(25, 43, 400, 50);
        timeLabel.N0(1);
        T1().G0(timeLabel);


        z1.f_2 title = new z1.f_2(GameUtil.getAtlas("gui").o("TTL_ribbon_black"));
        title.i0(100, 335, 250, 60);
        z1.i_2 titleTextLabel = new z1.i_2(GameUtil.getBundle().f("other.dailyReward"), GameUtil.getSkinStyleE());
        titleTextLabel.i0(100, 335, 250, 55);
        titleTextLabel.N0(1);
        T1().G0(title);
        T1().G0(titleTextLabel);

        //---MIDDLE
        z1.f_2 explanation = new z1.f_2(GameUtil.getAtlas("gui").o("Item_explanation"));
        explanation.i0(140, 200, 170, 100);
        T1().G0(explanation);


        rewardIcon = new z1.f_2();
        rewardIcon.i0(210, 265, 30, 30);
        T1().G0(rewardIcon);
        countLabel = new z1.i_2("", GameUtil.getSkinStyleB());


        countLabel.i0(150, 220, 150, 30);
        countLabel.N0(1);
        T1().G0(countLabel);

        //---BOTTOM

        z1.g_2.a_2 s = new z1.g_2.a_2();
        s.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
        s.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
        s.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));
        doubleButton = new z1.g_2(s);
        doubleButton.R1(true);

        doubleButton.i0(80, 110, 140, 70);
        z1.f_2 icon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_unity"));
        icon.i0(10, 16, 45, 40);
        doubleButton.G0(icon);
        z1.i_2 label = new z1.i_2("X 2", GameUtil.getSkinStyleA());
        label.i0(55, 0, 60, 70);
        label.N0(1);
        doubleButton.G0(label);
        T1().G0(doubleButton);

        rewardButton = new z1.g_2(s);
        rewardButton.R1(true);

        rewardButton.i0(230, 110, 140, 70);
        z1.i_2 label2 = new z1.i_2(GameUtil.localize("other.reward"), GameUtil.getSkinStyleE());
        label2.i0(0, 0, 140, 70);
        label2.N0(1);
        rewardButton.G0(label2);
        T1().G0(rewardButton);
        // Placeholder reward that onOpen replaces with the current stage's values.
        rewardInfo[0] = "G";
        rewardInfo[1] = "10000";
        rewardButton.o(new a2.c_2() {

            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                giveReward('B');
            }
        });

        doubleButton.o(new a2.c_2() {

            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                // Buyers of package 22 get the doubled reward at once; anyone else must pass the
                // same claim test and have a listener, which is handed this dialog and mode 'D'
                // before a rewarded ad is requested.
                if (SaveManager.getInstance().isPackage22Bought()) {
                    giveReward('D');

                } else {

                    int currentStage = Integer.parseInt(SaveManager.getInstance().getDailyRewardIndex());
                    if (currentStage < DailyRewardDialog.this.session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
                        if (DailyRewardDialog.this.listener != null) {


                            DailyRewardDialog.this.listener.setRewardDialog(DailyRewardDialog.this);
                            DailyRewardDialog.this.listener.setRewardMode('D');
                            GameUtil.serverClient.showRewardedAd();

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onOpen() {

        // The button state is refreshed on every open, before the early return below, so it
        // follows the countdown even when the reward itself is unchanged.
        String currentStage = SaveManager.getInstance().getDailyRewardIndex();
        int currentStageInt = Integer.parseInt(currentStage);
        if (currentStageInt < session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
            doubleButton.R1(false);
            rewardButton.R1(false);
        } else {
            doubleButton.R1(true);
            rewardButton.R1(true);

        }

        if (currentStage.equals(lastState))//already loaded.
            return;
        lastState = currentStage;
        String rewardType = "G";
        int rewardCount = 20;
        boolean isFinished = false;

        // Index 0 gives gold scaled by the saved stage; (20 * stage) / 50 uses integer division,
        // so stage 30 gives 12 * 1600 + 100000 = 119200, and stage 2 gives 0 * 1600 + 100000 =
        // 100000.
        if (currentStage.equals("0")) {
            //gold
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_gold"))));
            rewardCount = SaveManager.getInstance().getStage();
            if (rewardCount <= 50) {
                rewardCount = ((20 * rewardCount) / 50) * 1600 + 100000;
            } else if (rewardCount <= 150) {
                rewardCount = ((20 * rewardCount) / 50) * 1600 + 200000;
            } else if (rewardCount <= 300) {
                rewardCount = ((20 * rewardCount) / 50) * 1650 + 300000;
            } else if (rewardCount <= 500) {
                rewardCount = ((20 * rewardCount) / 50) * 1700 + 400000;
            } else if (rewardCount <= 700) {
                rewardCount = ((20 * rewardCount) / 50) * 1750 + 500000;
            } else if (rewardCount <= 1000) {
                rewardCount = ((20 * rewardCount) / 50) * 1800 + 1000000;
            } else if (rewardCount <= 1500) {
                rewardCount = ((20 * rewardCount) / 50) * 1850 + 1500000;
            } else if (rewardCount <= 2000) {
                rewardCount = ((20 * rewardCount) / 50) * 1900 + 2000000;
            } else if (rewardCount <= 2500) {
                rewardCount = ((20 * rewardCount) / 50) * 1950 + 2500000;
            } else {

                rewardCount = ((20 * rewardCount) / 50) * 2000 + 3000000;
            }

            rewardType = "G";
        } else if (currentStage.equals("1")) {
            //stone
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("stone"))));
            // The stone count rises by 10 for each 50 stages, from 50 up to 100 above stage 250;
            // stage 120 gives 70.
            int stage = SaveManager.getInstance().getStage();
            if (stage <= 50) {
                rewardCount = 50;
            } else if (stage <= 100) {
                rewardCount = 60;
            } else if (stage <= 150) {
                rewardCount = 70;
            } else if (stage <= 200) {
                rewardCount = 80;
            } else if (stage <= 250) {
                rewardCount = 90;
            } else {
                rewardCount = 100;
            }

            rewardType = "S";
        } else if (currentStage.equals("2")) {
            //jewel
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_jewel"))));
            rewardCount = 50;
            rewardType = "J";

        } else if (currentStage.equals("3")) {
            //treasure
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_treasure"))));
            // Treasure, infinite stone and occupy stone keep the default count of 20.
            rewardType = "T";


        } else if (currentStage.equals("4")) {
            //infinite stone
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("icon_infiniteStone"))));
            rewardType = "F";
        } else if (currentStage.equals("5")) {
            //occupy stone
            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("occupyStone"))));
            rewardType = "P";
        } else {
            //all rewards claimed

            rewardIcon.K0(new a2.n_2(new f1.o_2(GameUtil.getAtlas("icon").o("crown"))));
            rewardType = "G";
            rewardCount = 10;
            isFinished = true;
            doubleButton.R1(true);
            rewardButton.R1(true);
        }

        // The treasure icon gets a wider 45 by 40 box; for other types the constructor's 30 by 30
        // box is set again when N() returns 31 or more.
        if (currentStage.equals("3")) {
            rewardIcon.i0(202.5f, 260, 45, 40);
        } else if (rewardIcon.N() >= 31) {
            rewardIcon.i0(210, 265, 30, 30);

        }

        // Both branches store the same rewardInfo; only the label differs, showing "Finish"
        // instead of the count.
        if (isFinished) {

            rewardInfo[0] = rewardType;
            rewardInfo[1] = Integer.toString(rewardCount);


            countLabel.T0("Finish");
        } else {
            rewardInfo[0] = rewardType;
            rewardInfo[1] = Integer.toString(rewardCount);

            // The format groups thousands with commas, so 119200 shows as 119,200.
            countLabel.T0(String.format(Locale.KOREA, "%,d", rewardCount));
        }
    }


    /**
     * 'D' doubles the cached count; any other char, such as 'B' from the reward button, grants it
     * as shown. Nothing happens unless the claim test holds.
     */
    public void giveReward(char vipLevel) {
        int currentStage = Integer.parseInt(SaveManager.getInstance().getDailyRewardIndex());
        if (currentStage < session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
            String title = GameUtil.getBundle().f("other.reward");
            // Copied here because the onOpen call below overwrites rewardInfo with the next
            // stage's reward.
            String rewardType = rewardInfo[0];
            String rewardCount = rewardInfo[1];

            if (vipLevel == 'D') {
                //doubled reward
                rewardCount = Integer.toString(Integer.parseInt(rewardCount) * 2);

            }

            try {
                int nextStage = currentStage + 1;
                doubleButton.R1(true);
                rewardButton.R1(true);
                // Saving the next index before onOpen makes that call rebuild the reward, since
                // the index no longer matches lastState.
                SaveManager.getInstance().setDailyRewardIndex(Integer.toString(nextStage));
                onOpen();
                // After the last preset the countdown is zeroed, its label cleared and the timer
                // stopped; otherwise the countdown restarts from that stage's preset duration.
                // isWarning and scaleRatio are reset either way.
                if (nextStage >= session.presetDurations.length) {
                    GameUtil.waveCounter = 0;
                    session.timerLabel.T0("");
                    session.isTimerActive = false;
                } else {
                    GameUtil.waveCounter = session.presetDurations[nextStage];
                    session.isTimerActive = true;

                }
                session.isWarning = false;
                GameUtil.scaleRatio = 0;
                // Single-item reward description that the popup reads; the title, type code and
                // count are spliced in as text.
                String json = " { \"name\" : \"" + title + "\", \"reward\" : [ {\"type\" : \"" + rewardType + "\",\"reward\" : \"" + rewardCount + "\", \"per\" : 10 } ] }";

                b2.r_2 parser = new b2.r_2();
                b2.s_2 data = parser.q(json);
                // The popup is created on the first claim and reused for later claims.
                if (rewardPopup == null) {
                    z1.z_2.d_2 rewardDialogConfig = new z1.z_2.d_2();
                    rewardDialogConfig.b = Assets.assetManager.A(Assets.fontPath, f1.c_2.class);
                    rewardPopup = new RewardDialog("", rewardDialogConfig, screenCache);

                }

                // Treasure maps to 'O'; every other type maps to 'A'.
                char finalRewardType = 'A';
                if (rewardType.equals("T")) finalRewardType = 'O';
                rewardPopup.setReward(finalRewardType, data, 0, 0, 0);
                rewardPopup.Y1(K(), null);
                // A 500 by 340 box centred on the screen: x is half the screen width minus 250, y
                // is half the height minus 170.
                rewardPopup.i0(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);


            } catch (Exception e) {
                // Any exception from the steps above is printed and not rethrown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);
        // The button check runs at most once per second of wall-clock time rather than on every
        // frame.
        if (System.currentTimeMillis() - lastUpdateMillis > TimeUnit.SECONDS.toMillis(1)) {
            lastUpdateMillis = System.currentTimeMillis();
            // While session.isWarning is set both buttons get R1(false), otherwise R1(true);
            // doubleButton.M1() alone decides whether a change is due, so the two buttons always
            // change together.
            if (session.isWarning) {

                if (doubleButton != null && rewardButton != null) {
                    if (doubleButton.M1()) {
                        doubleButton.R1(false);
                        rewardButton.R1(false);

                    }
                }

            } else {

                if (doubleButton != null && rewardButton != null) {
                    if (!doubleButton.M1()) {
                        doubleButton.R1(true);
                        rewardButton.R1(true);
                    }
                }
            }

        }
    }

}
