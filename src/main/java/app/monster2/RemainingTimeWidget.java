/*
 * Clock-icon widget that counts down the seconds left before the daily reward, shows the time as
 * mm:ss, and opens a DailyRewardDialog when clicked. It runs a date check in the constructor, or
 * on the first draw after GameUtil.firstLoginTime becomes available. The check derives today's
 * date from decrypted login timestamps and, when the day has changed, resets the saved reward
 * date, the reward type and the GameUtil counters. Each draw refreshes the label at most once per
 * second from GameUtil.waveCounter minus GameUtil.scaleRatio, and copies the text into the open
 * dialog. When the remainder reaches zero, isWarning stops further updates and an exclamation icon
 * is drawn.
 */
package app.monster2;

import com.badlogic.gdx.utils.TimeUtils;
import utils.DialogMap;
import listeners.ClickListener2;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.game.Session;
import app.reward.ChatWindowBase;
import app.reward.DailyRewardDialog;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import graphics.Color;
import g2d.AssetType;
import g2d.SpriteBatch;
import g2d.TextureRegion;
import scene.Actor;
import scene.InputEvent;
import widgets.AbstractButton;
import widgets.Button;
import widgets.ButtonGroup;
import widgets.Group;
import widgets.Label;
import widgets.ScreenHost;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

// 残り時間表示
public class RemainingTimeWidget extends Actor {
    /**
     * Fixed drawing origin taken from the constructor; draw uses these, not the actor's current
     * position.
     */
    float posX = 0;
    float posY = 0;

    TextureRegion iconRegion = null;
    TextureRegion warningRegion = null;
    
    public Label timerLabel = null;
    String remainingText = "";

    Session resources;

    // 時間経過確認
    public boolean isWarning= false;
    public boolean isTimerActive= false;
    public DailyRewardDialog dialog = null;
    /**
     * Set when the login time was not yet known at construction, so that draw performs the date
     * check later, once.
     */
    boolean pendingInit = false;
    /**
     * Countdown lengths in seconds, indexed by the saved daily reward type.
     */
    public final int[] presetDurations = new int[] {
        60, 180, 300, 600, 900, 1200
    };
    /**
     * Wall-clock time of the last label refresh, used to limit updates to one per second.
     */
    private long lastUpdateTime = 0;

    ButtonGroup<Button> screenList;
    b2.a0_2<String, ChatWindowBase> assetMap;

    public RemainingTimeWidget(b2.a0_2<String, ChatWindowBase> params, Session resParam, ButtonGroup<Button> scrList, float x, float y) {
        // The 50x50 bounds form the click area; the label is placed 16 pixels below the origin,
        // outside them.
        setBounds(x, y, 50, 50);
        posX = x;
        posY = y;
        assetMap = params;
        resources = resParam;
        screenList = scrList;

        iconRegion = new TextureRegion(GameUtil.getAtlas("icon").findRegion("clock"));

        timerLabel = new Label("", GameUtil.getSkinStyleC());
        timerLabel.setBounds(posX, posY - 16, 55, 15);
        timerLabel.setAlignment(1);
        timerLabel.setColor(Color.WHITE);

        remainingText = GameUtil.localize("other.time.remaining");

        int index = Integer.parseInt(SaveManager.getInstance().getDailyRewardType());

        // An out-of-range type gives a counter of 0, which keeps the per-second update in draw
        // from running unless the date check below resets the counter.
        if (index >= presetDurations.length)
            GameUtil.waveCounter = 0;
        else
            GameUtil.waveCounter = presetDurations[index];

        // 起動時間
        if(GameUtil.firstLoginTime != null) {
            pendingInit=false;

            try{
                String dayNow = "";
                String lastDay = SaveManager.getInstance().getDailyRewardDate();
                long latestTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
                long firstTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
                long now = TimeUtils.millis();
                // Estimated current date: the decrypted first-login time advanced by the time
                // elapsed since the decrypted last-login time, e.g. first 1000, last 5000 and now
                // 8000 give 4000.
                dayNow = GameUtil.formatDate(firstTime + now - latestTime, "yyyyMMdd");

                // Resets to type 0 with a full first countdown when no date is stored yet, or when
                // the formatted day differs from the stored one and begins with "20".
                if(lastDay.equals("0") || (!dayNow.equals(lastDay) && dayNow.startsWith("20"))) {
                    SaveManager.getInstance().setDailyRewardDate(dayNow);
                    SaveManager.getInstance().setDailyRewardType("0");

                    GameUtil.scaleRatio = 0;
                    GameUtil.waveCounter = presetDurations[0];
                }
                isTimerActive = true;
            } catch(Exception ex){
                ex.printStackTrace();
            }
        } else {
            // Without a login time the countdown stays off until draw completes the check.
            pendingInit = true;
            isTimerActive = false;
        }

        // クリック
        addListener(new ClickListener2(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                SoundManager.getInstance().playUiClick();

                // Closes only the first chat window that is attached to a parent, unchecking the
                // checked screen button first.
                if(assetMap != null && screenList != null){
                    for (Iterator<String> iterator = assetMap.keys().iterator(); iterator.hasNext();) {
                        String stringKey = (String) iterator.next();
                        ChatWindowBase value = assetMap.get(stringKey);

                        if(value != null && value.getParent() != null){
                            com.badlogic.gdx.scenes.scene2d.ui.Button button = screenList.getChecked();

                            if(button != null && button.isChecked()){
                                button.setChecked(false);
                            }

                            value.hide(null);

                            break;
                        }
                    }
                }

                // The dialog is created on the first click and reused on later clicks.
                if(dialog == null){
                    ScreenHost.DialogConfig params = new ScreenHost.DialogConfig();
                    params.titleFont = Assets.assetManager.get(Assets.dialogSkinPath, BitmapFont.class);
                    params.overlay = GameUtil.getBlackOverlay();
                    dialog = new DailyRewardDialog("", params, RemainingTimeWidget.this, resources, assetMap);
                }

                dialog.onOpen();
                dialog.show(getStage(), null);
                // Centers the 450x400 dialog; e.g. a screen width of 800 gives x = 175.
                dialog.setBounds(Assets.screenWidth / 2 - 225, Assets.screenHeight / 2 - 200, 450f, 400f);
            }
        });
    }

    @Override
    public void draw(SpriteBatch batch, float alpha){
        super.draw(batch, alpha);

        batch.draw(iconRegion, posX, posY);
        timerLabel.draw(batch, alpha);

        if(isWarning && warningRegion != null)
            batch.draw(warningRegion, posX + 32, posY + 10);

        // 起動時間
        if(pendingInit && GameUtil.firstLoginTime != null) {
            // Cleared before the try, so a failing parse or decrypt is not retried every frame.
            pendingInit=false;

            try{
                String dayNow = "";
                String lastDay = SaveManager.getInstance().getDailyRewardDate();
                long latestTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
                long firstTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
                long now = TimeUtils.millis();
                dayNow = GameUtil.formatDate(firstTime + now - latestTime, "yyyyMMdd");

                // Unlike the constructor, any day change triggers a reset here, without the "20"
                // prefix condition.
                boolean dayChanged = (!dayNow.equals(lastDay));

                if(lastDay.equals("0") || dayChanged) {
                    GameUtil.scaleRatio = 0;
                    GameUtil.waveCounter = presetDurations[0];

                    SaveManager.getInstance().setDailyRewardDate(dayNow);
                    SaveManager.getInstance().setDailyRewardType("0");
                }
                isTimerActive = true;
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // 時間更新
        if(isTimerActive && !isWarning
        && GameUtil.waveCounter > 0 && System.currentTimeMillis() - lastUpdateTime > TimeUnit.SECONDS.toMillis(1)){
            lastUpdateTime = System.currentTimeMillis();
            // Seconds left; e.g. a waveCounter of 300 and a scaleRatio of 125 give 175, shown as
            // 02:55.
            int timeSecs = (int) (GameUtil.waveCounter - GameUtil.scaleRatio);

            // At zero the warning flag is set, which ends further updates because the condition
            // above requires it to be false.
            if(timeSecs <= 0){
                isWarning = true;
                timeSecs = 0;

                if(warningRegion == null)
                    warningRegion = new TextureRegion(GameUtil.getAtlas("icon").findRegion("Exclamation_mark"));
            }

            String remainingTime;

            // Minutes and seconds are zero-padded to two digits, so 7 seconds becomes 00:07.
            if(timeSecs < 60){
                remainingTime = "00:" + (timeSecs < 10 ? ("0" + timeSecs) : (timeSecs));
            } else {
                int min = timeSecs/60;
                timeSecs = timeSecs%60;

                remainingTime = (min < 10 ? ("0" + min) : (min)) + ":" + (timeSecs < 10 ? ("0" + timeSecs) : (timeSecs));
            }

            timerLabel.setText(remainingTime);

            // ダイアログ
            if(dialog != null && dialog.getParent() != null
            && dialog.timeLabel != null)
                dialog.timeLabel.setText(remainingText + " " + remainingTime);
        }
    }
}
