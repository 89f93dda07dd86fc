/*
 * Shows a bar that offers one ad reward. The reward type comes from the save data, and the amount
 * is scaled by the last cleared defence wave. The constructor computes that amount, stores the
 * type and amount in rewardArgs and reports them to the session, then builds the icon and the
 * formatted amount. Pressing the ad button grants the reward at once through a RewardDialog when
 * package 22 is bought; otherwise it asks the server client to show an ad. Both paths then reset
 * the onClose timer and call b0. The close icon runs a half-second floatingText action before
 * recording the ads reward time, resetting the timer and calling b0.
 */
package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.game.Session;

import b2.a0_2;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;

import app.monster2.SaveManager;
import app.monster2.SoundManager;

import app.stage.MainScreen;

import app.reward.ChatWindowBase;
import app.reward.RewardDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RewardAdPopup extends z1.q_2 {
    /**
     * Screen whose resetTimer is called on each path that dismisses the popup: the granted reward,
     * the shown ad and the close icon.
     */
    MainScreen onClose;
    private a0_2<String, ChatWindowBase> regions;
    private x1.h_2 viewport;
    /**
     * Index 0 holds the reward type code and index 1 holds the amount as decimal text. Both are
     * filled near the end of the constructor and read later by the ad button handler to build the
     * reward JSON.
     */
    String rewardArgs[] = new String[2];

    public RewardAdPopup(float x, MainScreen onClose, a0_2<String,ChatWindowBase> regions, x1.h_2 viewport, Session session) {
        this.regions = regions;
        this.viewport = viewport;
        this.onClose = onClose;
        //Background

        a2.n_2 r = new a2.n_2( new f1.o_2(GameUtil.getAtlas("gui").o("STATUS_UI_BOARD")));

        G1(r);
        i0(x, -95, 350, 95);

        //Text 배경
        z1.f_2 textBackground = new z1.f_2(GameUtil.getAtlas("gui").o("textBox"));
        textBackground.i0(140,15,165,65);
        //버튼

        z1.g_2.a_2 buttonStyle = new z1.g_2.a_2();

        buttonStyle.a = new a2.n_2((new f1.o_2(GameUtil.getAtlas("gui").o("btn_gray"))));
        buttonStyle.b = new a2.n_2((new f1.o_2(GameUtil.getAtlas("gui").o("btn_green"))));

        z1.g_2 btnAdView = new z1.g_2(buttonStyle);

        btnAdView.o(new a2.c_2(){
            @Override
            public void b(a2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                z1.g_2 button = (z1.g_2)actor;
                button.R1(true);
                try {
                    // With package 22 bought, the reward is granted directly and no ad is
                    // requested; otherwise showing the ad is left to the server client.
                    if (SaveManager.getInstance().isPackage22Bought()) {

                        z1.z_2.d_2 config = new z1.z_2.d_2();
                        config.b = Assets.Assets.A(Assets.fontPath, f1.c_2.class);
                        String str_json = "";
                        // Builds JSON such as { "name" : "<ads title>", "reward" : [ {"type" :
                        // "G", "reward" : "118000", "per" : 10 } ] } from the localized title and
                        // rewardArgs.
                        String name = " { \"name\" : \"" + GameUtil.getBundle().f("other.ads") + "\", \"reward\" : [ {\"type\" : \"" + rewardArgs[0] + "\",\"reward\" : \"" + rewardArgs[1] + "\", \"per\" : 10 } ] }";
                        str_json += name;
                        b2.s_2 data = new b2.r_2().q(str_json);

                        RewardDialog dialog = new RewardDialog("",config,regions);
                        dialog.showReward('A',data,0,0,0);

                        dialog.Y1(viewport,null);
                        dialog.i0(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
                        // Records the claim time from TimeUtils.millis() along with an empty
                        // string, then resets the screen timer.
                        SaveManager.getInstance().updateAdsReward(TimeUtils.millis(),"");
                        RewardAdPopup.this.onClose.resetTimer();
                    } else {
                        GameUtil.serverClient.showAd();
                        RewardAdPopup.this.onClose.resetTimer();
                    }
                    // Reached on both branches. If an exception is thrown earlier, this call is
                    // skipped and the exception is swallowed by the empty catch.
                    RewardAdPopup.this.b0();
                }catch(Exception e){

                }
            }
        });


        A1();

        Actor unityIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_unity"));
        unityIcon.setBounds(15,8,40,40);
        // setPosition overrides the 8 given by setBounds, which leaves the icon at 15, 15 with its
        // 40 by 40 size.
        unityIcon.setPosition(15,15);
        btnAdView.G0(unityIcon);

        z1.i_2 label = new z1.i_2(GameUtil.getBundle().f("other.adsView"),GameUtil.getSkinStyleF());
        label.i0(55,0,80,70);
        label.N0(1);
        btnAdView.G0(label);

        f1(btnAdView).C(150).m(70).s(10).t(15);

        // The branches below handle the codes G, J, S, H and T; any other code leaves count at 0.
        String reward = SaveManager.getInstance().getAdsRewardType();
        int count = 0;

        z1.f_2 rewardIcon = null;
        // The last cleared defence wave picks the band in each table below, and each band's bound
        // is inclusive.
        int tempStageNo = SaveManager.getInstance().getDefenceLastClearWave();
        if(reward.equals("G")){
            rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
            // Integer division happens before the multiply. For wave 30: 30*20/50 = 12, times 1500
            // = 18000, plus 100000 gives 118000. For wave 120: 120*19/50 = 45, times 1600 = 72000,
            // plus 200000 gives 272000. Wave 0 yields 100000.
            if(tempStageNo <= 50) count = (tempStageNo * 20/50)*1500 + 100000;
            else if(tempStageNo <= 100) count = (tempStageNo * 19/50)*1550 + 150000;
            else if(tempStageNo <= 150) count = (tempStageNo * 19/50)*1600 + 200000;
            else if(tempStageNo <= 200) count = (tempStageNo * 19/50)*1650 + 250000;
            else if(tempStageNo <= 250) count = (tempStageNo * 19/50)*1700 + 300000;
            else if(tempStageNo <= 300) count = (tempStageNo * 19/50)*1750 + 350000;
            else if(tempStageNo <= 350) count = (tempStageNo * 19/50)*1800 + 400000;
            else if(tempStageNo <= 400) count = (tempStageNo * 19/50)*1850 + 450000;
            else if(tempStageNo <= 500) count = (tempStageNo * 19/50)*1900 + 500000;
            else if(tempStageNo <= 700) count = (tempStageNo * 18/50)*1950 + 550000;
            else if(tempStageNo <= 1000) count =  (tempStageNo * 18/50)*2000 + 600000;
            else if(tempStageNo <= 1300) count =  (tempStageNo * 18/50)*2000 + 650000;
            else if(tempStageNo <= 1500) count =  (tempStageNo * 17/50)*2000 + 700000;
            else if(tempStageNo <= 2000) count =  (tempStageNo * 17/50)*2000 + 750000;
            else if(tempStageNo <= 2500) count =  (tempStageNo * 17/50)*2000 + 800000;
            else if(tempStageNo <= 3000) count =  (tempStageNo * 16/50)*2000 + 850000;
            else count = (tempStageNo * 15/50)*2000 + 900000;
        }else if(reward.equals("J")){
            rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
            // Every band yields 30, so the jewel amount does not vary with the wave.
            if(tempStageNo <= 50) count = 30;
            else if(tempStageNo <= 100) count = 30;
            else if(tempStageNo <= 150) count = 30;
            else if(tempStageNo <= 200) count = 30;
            else if(tempStageNo <= 250) count = 30;
            else if(tempStageNo <= 300) count = 30;
            else if(tempStageNo <= 350) count = 30;
            else if(tempStageNo <= 400) count = 30;
            else if(tempStageNo <= 500) count = 30;
            else if(tempStageNo <= 700) count = 30;
            else if(tempStageNo <= 1000) count =  30;
            else if(tempStageNo <= 1300) count =  30;
            else if(tempStageNo <= 1500) count =  30;
            else if(tempStageNo <= 2000) count =  30;
            else if(tempStageNo <= 2500) count =  30;
            else if(tempStageNo <= 3000) count =  30;
            else count = 30;

        }else if(reward.equals("S")) {
            rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("stone"));
            // The stone amount rises by 10 per 50-wave band, from 100 at wave 50 or below to 290
            // up to wave 1000, and is 300 beyond that. For example, wave 420 falls in the
            // up-to-450 band and gets 180.
            if(tempStageNo <= 50) count = 100;
            else if(tempStageNo <= 100) count = 110;
            else if(tempStageNo <= 150) count = 120;
            else if(tempStageNo <= 200) count = 130;
            else if(tempStageNo <= 250) count = 140;
            else if(tempStageNo <= 300) count = 150;
            else if(tempStageNo <= 350) count = 160;
            else if(tempStageNo <= 400) count = 170;
            else if(tempStageNo <= 450) count = 180;
            else if(tempStageNo <= 500) count = 190;
            else if(tempStageNo <= 550) count = 200;
            else if(tempStageNo <= 600) count = 210;
            else if(tempStageNo <= 650) count = 220;
            else if(tempStageNo <= 700) count = 230;
            else if(tempStageNo <= 750) count = 240;
            else if(tempStageNo <= 800) count = 250;
            else if(tempStageNo <= 850) count = 260;
            else if(tempStageNo <= 900) count = 270;
            else if(tempStageNo <= 950) count = 280;
            else if(tempStageNo <= 1000) count = 290;
            else count = 300;
        }else if(reward.equals("H")) {
            rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("hero_chest"));
            // Hero chest amount is 10 up to wave 100, 12 up to wave 200, and 15 beyond.
            if(tempStageNo <= 100) count = 10;
            else if(tempStageNo <= 200) count = 12;
            else count = 15;

        }else if(reward.equals("T")) {
            rewardIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_treasure"));
            // The treasure count is fixed at 10 for any wave.
            count = 10;
        }
        // rewardArgs is filled before onReward runs, and the ad handler reads the same array
        // later, so the JSON matches what was passed to the session.
        rewardArgs[0] = reward;
        rewardArgs[1] = Integer.toString(count);
        // When session is null, the computed reward is not reported.
        if(session != null) {
            session.onReward(rewardArgs);
        }

        f1(rewardIcon).t(10);


        // Locale.KOREA with %,d groups digits in thousands, so 118000 shows as 118,000.
        z1.i_2 amountLabel = new z1.i_2(String.format(Locale.KOREA,"%,d",count),GameUtil.getSkinStyleB());
        amountLabel.N0(8);
        f1(amountLabel).C(100);


        Actor closeImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        closeImg.setBounds(310,50,50,50);
        closeImg.addListener(new a2.d_2() {

            @Override
            public void l(x1.f_2 event, float x, float y) {
                SoundManager.getInstance().playUiClick();

                y1.f_2 floatingText = Actions.action(y1.f_2.class);
                // floatingText receives O() and -110, 0.5f through l and a linear Interpolation
                // through m.
                floatingText.o(RewardAdPopup.this.O(), -110);
                floatingText.l(0.5f);
                floatingText.m(com.badlogic.gdx.math.Interpolation.linear);

                // The run action fires only after floatingText completes, so the claim time, the
                // timer reset and b0 all wait for it.
                RewardAdPopup.this.addAction(Actions.sequence(floatingText, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same updateAdsReward call the granted-reward branch makes,
                        // so closing and claiming store the same kind of record.
                        SaveManager.getInstance().updateAdsReward(TimeUtils.millis(),"");
                        RewardAdPopup.this.onClose.resetTimer();
                        RewardAdPopup.this.b0();

                    }
                })));
            }
        });
        G0(closeImg);
    }
}
