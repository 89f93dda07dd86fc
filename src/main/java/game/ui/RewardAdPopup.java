package game.ui;

import app.game.Assets;
import app.game.GameUtil;
import app.game.Session;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;

import app.monster2.SaveManager;
import app.monster2.SoundManager;

import app.stage.MainScreen;

import app.reward.ChatWindowBase;
import app.reward.RewardDialog;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Strip offering an ad for a reward; the reward type and amount are fixed when it is built from
 * saved progress.
 */
public class RewardAdPopup extends Table {
    MainScreen onClose;
    private ObjectMap<String, ChatWindowBase> regions;
    private Stage viewport;
    /**
     * Holds the reward type and amount as text; filled in the constructor and read later by the
     * click handler.
     */
    String rewardArgs[] = new String[2];

    public RewardAdPopup(float x, MainScreen onClose, ObjectMap<String,ChatWindowBase> regions, Stage viewport, Session session) {
        this.regions = regions;
        this.viewport = viewport;
        this.onClose = onClose;
        //Background

        TextureRegionDrawable r = new TextureRegionDrawable( new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD")));

        setBackground(r);
        setBounds(x, -95, 350, 95);

        //Text 배경
        Image textBackground = new Image(GameUtil.getAtlas("gui").findRegion("textBox"));
        textBackground.setBounds(140,15,165,65);
        //버튼

        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();

        buttonStyle.up = new TextureRegionDrawable((new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_gray"))));
        buttonStyle.down = new TextureRegionDrawable((new TextureRegion(GameUtil.getAtlas("gui").findRegion("btn_green"))));

        ImageButton btnAdView = new ImageButton(buttonStyle);

        btnAdView.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                ImageButton button = (ImageButton)actor;
                // Marks the button so repeated taps do not fire again while this one is handled.
                button.setDisabled(true);
                try {
                    // Buyers of package 22 get the reward directly in a dialog instead of watching
                    // an ad.
                    if (SaveManager.getInstance().isPackage22Bought()) {

                        Window.WindowStyle config = new Window.WindowStyle();
                        config.titleFont = Assets.Assets.get(Assets.fontPath, BitmapFont.class);
                        String str_json = "";
                        // Builds the reward JSON by string joining; the localized name and reward
                        // args go in unescaped, so a quote in them would break parsing.
                        String name = " { \"name\" : \"" + GameUtil.getBundle().get("other.ads") + "\", \"reward\" : [ {\"type\" : \"" + rewardArgs[0] + "\",\"reward\" : \"" + rewardArgs[1] + "\", \"per\" : 10 } ] }";
                        str_json += name;
                        JsonValue data = new JsonReader().parse(str_json);

                        RewardDialog dialog = new RewardDialog("",config,regions);
                        dialog.showReward('A',data,0,0,0);

                        dialog.show(viewport,null);
                        dialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
                        // Recording the claim and resetting the timer happen only after the dialog
                        // is shown.
                        SaveManager.getInstance().updateAdsReward(TimeUtils.millis(),"");
                        RewardAdPopup.this.onClose.resetTimer();
                    } else {
                        GameUtil.serverClient.showAd();
                        RewardAdPopup.this.onClose.resetTimer();
                    }
                    // Removes the popup on both paths; any exception is swallowed, so on failure
                    // the popup stays and the button stays marked.
                    RewardAdPopup.this.remove();
                }catch(Exception e){

                }
            }
        });


        left();

        Actor unityIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_unity"));
        unityIcon.setBounds(15,8,40,40);
        unityIcon.setPosition(15,15);
        btnAdView.addActor(unityIcon);

        Label label = new Label(GameUtil.getBundle().get("other.adsView"),GameUtil.getSkinStyleF());
        label.setBounds(55,0,80,70);
        label.setAlignment(1);
        btnAdView.addActor(label);

        add(btnAdView).width(150).height(70).padLeft(10).padRight(15);

        // Reward type code from save data: G, J, S, H or T. Any other code leaves the icon null
        // and the amount 0.
        String reward = SaveManager.getInstance().getAdsRewardType();
        int count = 0;

        Image rewardIcon = null;
        int tempStageNo = SaveManager.getInstance().getDefenceLastClearWave();
        if(reward.equals("G")){
            rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
            // Integer division truncates before multiplying; e.g. wave 30 gives (600/50)=12, times
            // 1500, plus 100000 = 118000.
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
            rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
            // Every tier gives 30, so the wave has no effect for this type.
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
            rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
            // Rises by 10 per 50 waves up to 1000, then stays at 300.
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
            rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("hero_chest"));
            if(tempStageNo <= 100) count = 10;
            else if(tempStageNo <= 200) count = 12;
            else count = 15;

        }else if(reward.equals("T")) {
            rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_treasure"));
            count = 10;
        }
        rewardArgs[0] = reward;
        rewardArgs[1] = Integer.toString(count);
        // The session is told about the reward as soon as the popup is built, before any button is
        // pressed.
        if(session != null) {
            session.onReward(rewardArgs);
        }

        add(rewardIcon).padRight(10);


        // Amount shown with thousands separators, using Korean locale grouping.
        Label amountLabel = new Label(String.format(Locale.KOREA,"%,d",count),GameUtil.getSkinStyleB());
        amountLabel.setAlignment(8);
        add(amountLabel).width(100);


        Actor closeImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        closeImg.setBounds(310,50,50,50);
        // Closing also records the ad claim and resets the timer, the same as claiming, once the
        // move finishes.
        closeImg.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();

                MoveToAction floatingText = Actions.action(MoveToAction.class);
                // Slides left by 110 over half a second before the popup is removed.
                floatingText.setPosition(RewardAdPopup.this.getX(), -110);
                floatingText.setDuration(0.5f);
                floatingText.setInterpolation(Interpolation.linear);

                RewardAdPopup.this.addAction(Actions.sequence(floatingText, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SaveManager.getInstance().updateAdsReward(TimeUtils.millis(),"");
                        RewardAdPopup.this.onClose.resetTimer();
                        RewardAdPopup.this.remove();

                    }
                })));
            }
        });
        addActor(closeImg);
    }
}
