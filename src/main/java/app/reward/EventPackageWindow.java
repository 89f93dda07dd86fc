package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.ui.MessagePanel;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Timed package offer window. It lists the fixed package contents, counts down the 48-hour offer
 * window, and starts the "package27" purchase.
 */
public class EventPackageWindow extends ChatWindowBase {

    private ObjectMap<String, ChatWindowBase> screens;

    /**
     * Parallel to priceTexts: entry i of each array forms one line, so both arrays must keep the
     * same length.
     */
    final String[] iconNames = {"icon_gold", "icon_jewel", "stone", "occupyStone", "boxHero2"};
    final String[] priceTexts = {"50,000,000", "10,000", "10,000", "1000", "100"};
    Label timerLabel;
    Button buyButton;

    private long lastTickMillis = 0;
    private long startTimeMillis = 0;
    /**
     * 48 h × 3600 s = 172800 s. The countdown is measured from the saved package27 start time.
     */
    private final int DURATION_SECONDS = 172800; // 48 hours
    /**
     * Set only by onClose, so the countdown in u does not run until onClose has been called at
     * least once.
     */
    private boolean timerRunning = false;

    public EventPackageWindow(String title, WindowStyle config, ObjectMap<String, ChatWindowBase> screens) {
        super(title, config);
        this.screens = screens;


        setModal(true);
        setMovable(false);
        setResizable(false);
        addCloseButton(418, -110);
    }

    @Override
    public void onOpen() {
        super.onOpen();

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").findRegion("textBtn")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));

        Table table = new Table().top().padTop(55);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").findRegion("UI_board_wood"))));
        table.setBounds(80, 0, 340, 400);

        getContentTable().addActor(table);

        // background
        Actor background = new Image(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"));
        background.setBounds(table.getWidth() / 2 - 120, 140, 240, 225);
        table.addActor(background);

        // resources
        int i = 0;
        while (i < iconNames.length) {
            String iconName = iconNames[i];
            String priceText = priceTexts[i];
            Image image = new Image(GameUtil.getAtlas("icon").findRegion(iconName));
            Label priceLabel = new Label(" X " + priceText, GameUtil.getSkinStyleF());
            table.add(image).width(30).height(30).padLeft(50).padRight(10).padBottom(10);
            table.add(priceLabel).width(200).height(30).padBottom(10).row();
            i++;
        }

        // timer
        Actor image = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
        image.setPosition(103, 105);
        timerLabel = new Label("00:00:00", GameUtil.getSkinStyleF());
        timerLabel.setBounds(143, 105, 100, 28);

        table.addActor(image);
        table.addActor(timerLabel);

        // buy button
        buyButton = new Button(buttonStyle);
        buyButton.setBounds(table.getWidth() / 2 - 70, 28, 140, 70);
        image = new Image(GameUtil.getAtlas("icon").findRegion("icon_money"));
        image.setPosition(8, 22.5f);
        buyButton.addActor(image);
        Label.LabelStyle style;
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            style = GameUtil.getSkinStyleC();
        } else {
            style = GameUtil.getSkinStyleF();
        }
        Label buyLabel = new Label(GameUtil.localize("other.shop.buy3"), style);
        buyLabel.setBounds(30, 23, 110, 25);
        buyLabel.setAlignment(1);
        buyButton.addActor(buyLabel);

        buyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final Button button = (Button) actor;
                // A package that was already bought only shows a message; no purchase is started.
                if (SaveManager.getInstance().isPackage27Bought()) {
                    MessagePanel window = Pools.obtain(MessagePanel.class);
                    window.show(GameUtil.getBundle().get("error.nobuy"));
                    getStage().addActor(window);
                    GameUtil.uiStage.add(window);
                    return;
                }
                // Without a connection an error is shown. When connected but not logged in, the
                // click only starts the login, so a second click is needed to buy.
                if (GameUtil.serverClient.isConnected()) {
                    if (GameUtil.serverClient.isLoggedIn()) {
                        MessagePopup window = GameUtil.getMessageDialog();
                        window.active = true;
                        window.listener = new MessagePopup.ResultListener() {

                            @Override
                            public void onConfirm(String text) {
                            }

                            @Override
                            public void onCancel(String text) {
                                button.setDisabled(true);
                            }
                        };
                        window.show(getStage(), null);
                        // The result comes back later through GameUtil.pendingTag, which u reads.
                        GameUtil.serverClient.purchase("package27");
                    } else {
                        GameUtil.serverClient.login();
                    }
                } else {
                    MessagePanel window = Pools.obtain(MessagePanel.class);
                    window.show(GameUtil.getBundle().get("error.connection"));
                    getStage().addActor(window);
                    GameUtil.uiStage.add(window);
                }
            }
        });
        table.addActor(buyButton);

        // title
        Actor titleImage = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_RIBBON_yellow"));
        titleImage.setBounds(105, 375, 290, 70);
        Label titleLabel = new Label(GameUtil.localize("other.event.package"), GameUtil.getSkinStyleB());
        titleLabel.setBounds(105, 375, 290, 65);
        titleLabel.setAlignment(1);
        getContentTable().addActor(titleImage);
        getContentTable().addActor(titleLabel);
    }

    @Override
    public void onClose() {
        // Clears any pending purchase result so an older result is not handled after the window is
        // reopened.
        GameUtil.pendingTag = null;
        if (SaveManager.getInstance().isPackage27Bought()) {
            timerLabel.setText("00:00:00");
            buyButton.setDisabled(true);
            timerRunning = false;
        } else {
            startTimeMillis = SaveManager.getInstance().getPackage27Time();
            timerRunning = false;
            // A start time of 0 or below means no offer window was recorded, and the timer stays
            // stopped.
            if (startTimeMillis > 0) {
                long now = TimeUtils.millis();
                long elapsedSeconds = (now - startTimeMillis) / 1000;
                // The offer stays open while less than DURATION_SECONDS have passed since the
                // saved start time.
                if (elapsedSeconds < DURATION_SECONDS) {
                    timerRunning = true;
                }
            }
            if (!timerRunning) {
                timerLabel.setText("00:00:00");
                buyButton.setDisabled(true);
            } else {
                buyButton.setDisabled(false);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A non-null pendingTag is a purchase result. It is cleared before it is handled so it
        // runs only once. An empty tag gets no further handling; any other tag is a hero record to
        // show and refresh.
        if (GameUtil.pendingTag != null) {
            buyButton.setDisabled(true);
            String tag = GameUtil.pendingTag;
            GameUtil.pendingTag = null;
            if (!tag.equals("")) {
                GameUtil.notifyEnabled = true;
                if (screens != null) {
                    JsonValue info = SaveManager.getInstance().getHeroRecord(tag);
                    RewardBoxPanel window = GameUtil.getItemSummonDialog(screens);
                    window.showHero(info, 50, "");
                    window.show(getStage(), null);
                    window.setBounds(Assets.width / 2 - 300, 0, 600, 700);
                }

                HeroBookScreen heroBookScreen = screens != null ? (HeroBookScreen) screens
                        .get("heroBookDialog") : null;
                if (heroBookScreen != null) {
                    heroBookScreen.refreshHero(tag);
                }
            }
        }

        if (startTimeMillis > 0) {
            if (timerRunning) {
                long curTickMillis = System.currentTimeMillis();
                // Limits label updates to about once per second of wall-clock time. The remaining
                // time itself comes from Clock.now.
                if (curTickMillis - lastTickMillis > TimeUnit.SECONDS.toMillis(1)) {
                    lastTickMillis = curTickMillis;
                    long now = TimeUtils.millis();
                    long elapsedSeconds = (now - startTimeMillis) / 1000;
                    // Once the full duration has passed, the timer stops and buyButton gets
                    // R1(true).
                    if (elapsedSeconds <= DURATION_SECONDS) {
                        // For example, 3725 s remaining gives 1 h, 2 min and 5 s, shown as
                        // "01:02:05". The hours never exceed 48, so two digits are enough.
                        long right = DURATION_SECONDS - elapsedSeconds;
                        long hours = right / 3600;
                        long rightHours = right % 3600;
                        long minutes = rightHours / 60;
                        long seconds = rightHours % 60;
                        String h = Long.toString(hours);
                        String m = Long.toString(minutes);
                        String s = Long.toString(seconds);

                        if (hours < 10) {
                            h = "0" + hours;
                        }
                        if (minutes < 10) {
                            m = "0" + minutes;
                        }
                        if (seconds < 10) {
                            s = "0" + seconds;
                        }

                        String text = h + ":" + m + ":" + s;
                        timerLabel.setText(text);
                    } else {
                        buyButton.setDisabled(true);
                        timerRunning = false;
                    }
                }
            }
        }
    }
}
