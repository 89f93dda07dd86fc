package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.game.Session;
import app.monster2.RemainingTimeWidget;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import com.badlogic.gdx.utils.ObjectMap;

public class DailyRewardDialog extends ChatWindowBase {
    Image rewardIcon = null;
    Label countLabel = null;
    ImageButton doubleButton, rewardButton;
    public RewardDialog rewardPopup;
    String[] rewardInfo = new String[2];
    Session listener;
    String lastState = "";

    RemainingTimeWidget session;
    long lastUpdateMillis = 0;
    ObjectMap<String, ChatWindowBase> screenCache;
    public Label timeLabel;

    public DailyRewardDialog(String windowTitle, Window.WindowStyle windowStyle, RemainingTimeWidget session, Session listener, ObjectMap<String, ChatWindowBase> screenCache) {
        super(windowTitle, windowStyle);
        this.session = session;
        this.screenCache = screenCache;
        this.listener = listener;
        setModal(true);
        this.setMovable(false);
        this.setMovable(false);

        Image closeBtn = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        closeBtn.setBounds(400, 330, 50, 50);
        closeBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                hide(null);

            }
        });

        Image boardWood = new Image(GameUtil.getAtlas("gui").findRegion("UI_board_wood"));
        boardWood.setBounds(0, 30, 450, 340);
        getContentTable().addActor(boardWood);

        Table contentTable = new Table();
        contentTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"))));
        contentTable.setBounds(20, 90, 410, 240);
        getContentTable().addActor(contentTable);

        getContentTable().addActor(closeBtn);


        //--BOTTOM

        Image b_bg = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
        b_bg.setBounds(25, 43, 400, 50);
        getContentTable().addActor(b_bg);
        Label tempLabel = session.timerLabel;
        String currentTimeString = "00:00";
        // The session timer text is copied only when that label exists and passes the check.
        // Otherwise "00:00" is shown.
        if (tempLabel != null) {
            if (tempLabel.getText().length > 0) {
                currentTimeString = session.timerLabel.getText().toString();
            }
        }
        timeLabel = new Label(GameUtil.localize("other.time.remaining") + " " + currentTimeString, GameUtil.getSkinStyleF());
        timeLabel.setBounds(25, 43, 400, 50);
        timeLabel.setAlignment(1);
        getContentTable().addActor(timeLabel);


        Image title = new Image(GameUtil.getAtlas("gui").findRegion("TTL_ribbon_black"));
        title.setBounds(100, 335, 250, 60);
        Label titleTextLabel = new Label(GameUtil.getBundle().get("other.dailyReward"), GameUtil.getSkinStyleE());
        titleTextLabel.setBounds(100, 335, 250, 55);
        titleTextLabel.setAlignment(1);
        getContentTable().addActor(title);
        getContentTable().addActor(titleTextLabel);

        //---MIDDLE
        Image explanation = new Image(GameUtil.getAtlas("gui").findRegion("Item_explanation"));
        explanation.setBounds(140, 200, 170, 100);
        getContentTable().addActor(explanation);


        rewardIcon = new Image();
        rewardIcon.setBounds(210, 265, 30, 30);
        getContentTable().addActor(rewardIcon);
        countLabel = new Label("", GameUtil.getSkinStyleB());


        countLabel.setBounds(150, 220, 150, 30);
        countLabel.setAlignment(1);
        getContentTable().addActor(countLabel);

        //---BOTTOM

        ImageButton.ImageButtonStyle s = new ImageButton.ImageButtonStyle();
        s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        s.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        s.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
        doubleButton = new ImageButton(s);
        doubleButton.setDisabled(true);

        doubleButton.setBounds(80, 110, 140, 70);
        Image icon = new Image(GameUtil.getAtlas("icon").findRegion("icon_unity"));
        icon.setBounds(10, 16, 45, 40);
        doubleButton.addActor(icon);
        Label label = new Label("X 2", GameUtil.getSkinStyleA());
        label.setBounds(55, 0, 60, 70);
        label.setAlignment(1);
        doubleButton.addActor(label);
        getContentTable().addActor(doubleButton);

        rewardButton = new ImageButton(s);
        rewardButton.setDisabled(true);

        rewardButton.setBounds(230, 110, 140, 70);
        Label label2 = new Label(GameUtil.localize("other.reward"), GameUtil.getSkinStyleE());
        label2.setBounds(0, 0, 140, 70);
        label2.setAlignment(1);
        rewardButton.addActor(label2);
        getContentTable().addActor(rewardButton);
        // Placeholder reward until onOpen runs. lastState starts empty, so the first onOpen always
        // overwrites it.
        rewardInfo[0] = "G";
        rewardInfo[1] = "10000";
        rewardButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                giveReward('B');
            }
        });

        doubleButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Owners of package 22 get the doubled reward at once. Everyone else must pass the
                // claim gate and watch an ad. The listener remembers this dialog and mode 'D' so
                // the ad result can call back.
                if (SaveManager.getInstance().isPackage22Bought()) {
                    giveReward('D');

                } else {

                    int currentStage = Integer.parseInt(SaveManager.getInstance().getDailyRewardIndex());
                    if (currentStage < DailyRewardDialog.this.session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
                        // With no listener, a press of the double button does nothing.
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

        String currentStage = SaveManager.getInstance().getDailyRewardIndex();
        int currentStageInt = Integer.parseInt(currentStage);
        // Same claim gate as giveReward. Index strings that are not numbers throw from parseInt
        // here.
        if (currentStageInt < session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
            doubleButton.setDisabled(false);
            rewardButton.setDisabled(false);
        } else {
            doubleButton.setDisabled(true);
            rewardButton.setDisabled(true);

        }

        // The button state above is set on every open. The icon and count are only rebuilt when
        // the saved index differs from the one last shown.
        if (currentStage.equals(lastState))//already loaded.
            return;
        lastState = currentStage;
        String rewardType = "G";
        int rewardCount = 20;
        boolean isFinished = false;

        if (currentStage.equals("0")) {
            //gold
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_gold"))));
            rewardCount = SaveManager.getInstance().getStage();
            // The count grows with the saved stage. Integer division runs before the multiply. For
            // stage 30: 20*30/50 = 12, 12*1600 + 100000 = 119200. For stage 51: 1020/50 = 20,
            // 20*1600 + 200000 = 232000. Each tier's base is above the previous one, so the count
            // never drops when the stage crosses a boundary.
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
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("stone"))));
            int stage = SaveManager.getInstance().getStage();
            // Stones step by 10 for every 50 stages, capped at 100 beyond stage 250.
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
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_jewel"))));
            rewardCount = 50;
            rewardType = "J";

        } else if (currentStage.equals("3")) {
            //treasure
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_treasure"))));
            rewardType = "T";


        } else if (currentStage.equals("4")) {
            //infinite stone
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"))));
            rewardType = "F";
        } else if (currentStage.equals("5")) {
            //occupy stone
            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("occupyStone"))));
            rewardType = "P";
        } else {
            //all rewards claimed

            rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("crown"))));
            rewardType = "G";
            rewardCount = 10;
            isFinished = true;
            doubleButton.setDisabled(true);
            rewardButton.setDisabled(true);
        }

        // The treasure icon is placed larger. Other stages restore the constructor's 30x30
        // placement.
        if (currentStage.equals("3")) {
            rewardIcon.setBounds(202.5f, 260, 45, 40);
        } else if (rewardIcon.getWidth() >= 31) {
            rewardIcon.setBounds(210, 265, 30, 30);

        }

        if (isFinished) {

            rewardInfo[0] = rewardType;
            rewardInfo[1] = Integer.toString(rewardCount);


            countLabel.setText("Finish");
        } else {
            rewardInfo[0] = rewardType;
            rewardInfo[1] = Integer.toString(rewardCount);

            // "%,d" groups digits in thousands, e.g. 119200 becomes "119,200".
            countLabel.setText(String.format(Locale.KOREA, "%,d", rewardCount));
        }
    }


    /**
     * Pays out the reward cached in rewardInfo by the last onOpen. 'D' doubles the count; any
     * other char pays the single amount. It does nothing unless the saved index is below
     * rewardDelays.length and (int)(waveCounter - scaleRatio) is at most 0, the same gate that
     * onOpen and the double button use.
     */
    public void giveReward(char vipLevel) {
        int currentStage = Integer.parseInt(SaveManager.getInstance().getDailyRewardIndex());
        if (currentStage < session.presetDurations.length && (int) (GameUtil.waveCounter - GameUtil.scaleRatio) <= 0) {
            String title = GameUtil.getBundle().get("other.reward");
            String rewardType = rewardInfo[0];
            String rewardCount = rewardInfo[1];

            if (vipLevel == 'D') {
                //doubled reward
                rewardCount = Integer.toString(Integer.parseInt(rewardCount) * 2);

            }

            try {
                // The order matters here. rewardType and rewardCount were read above, before the
                // index is advanced. onOpen then reloads rewardInfo for the next stage, so the
                // popup still shows the reward that was just claimed.
                int nextStage = currentStage + 1;
                doubleButton.setDisabled(true);
                rewardButton.setDisabled(true);
                SaveManager.getInstance().setDailyRewardIndex(Integer.toString(nextStage));
                // The index has just changed, so the lastState check in onOpen passes and the icon
                // and label are rebuilt for the next stage.
                onOpen();
                if (nextStage >= session.presetDurations.length) {
                    // After the last stage the countdown is cleared and stopped. Otherwise
                    // waveCounter restarts from that stage's delay.
                    GameUtil.waveCounter = 0;
                    session.timerLabel.setText("");
                    session.isTimerActive = false;
                } else {
                    GameUtil.waveCounter = session.presetDurations[nextStage];
                    session.isTimerActive = true;

                }
                session.isWarning = false;
                // Resetting scaleRatio together with waveCounter keeps the claim gate closed until
                // the new countdown runs out.
                GameUtil.scaleRatio = 0;
                String json = " { \"name\" : \"" + title + "\", \"reward\" : [ {\"type\" : \"" + rewardType + "\",\"reward\" : \"" + rewardCount + "\", \"per\" : 10 } ] }";

                JsonReader parser = new JsonReader();
                JsonValue data = parser.parse(json);
                // The popup is built once and reused on later claims.
                if (rewardPopup == null) {
                    Window.WindowStyle rewardDialogConfig = new Window.WindowStyle();
                    rewardDialogConfig.titleFont = Assets.assetManager.get(Assets.fontPath, BitmapFont.class);
                    rewardPopup = new RewardDialog("", rewardDialogConfig, screenCache);

                }

                // Treasure rewards use 'O' and every other type uses 'A'.
                char finalRewardType = 'A';
                if (rewardType.equals("T")) finalRewardType = 'O';
                rewardPopup.setReward(finalRewardType, data, 0, 0, 0);
                rewardPopup.show(getStage(), null);
                // The 500x340 popup is centered on the screen.
                rewardPopup.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Button state is re-checked at most once per second rather than every frame. It follows
        // session.rewardReady: ready sets both buttons with false, not ready with true. The check
        // on doubleButton alone decides both, so the two buttons are always switched as a pair.
        if (System.currentTimeMillis() - lastUpdateMillis > TimeUnit.SECONDS.toMillis(1)) {
            lastUpdateMillis = System.currentTimeMillis();
            if (session.isWarning) {

                if (doubleButton != null && rewardButton != null) {
                    if (doubleButton.isDisabled()) {
                        doubleButton.setDisabled(false);
                        rewardButton.setDisabled(false);

                    }
                }

            } else {

                if (doubleButton != null && rewardButton != null) {
                    if (!doubleButton.isDisabled()) {
                        doubleButton.setDisabled(true);
                        rewardButton.setDisabled(true);
                    }
                }
            }

        }
    }

}
