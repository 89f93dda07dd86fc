/*
 * Shows an event package offer with five icon and price rows, a countdown label and a buy button,
 * all laid out in onOpen. The buy button starts a "package27" purchase through
 * GameUtil.serverClient, and the result comes back through the shared GameUtil.pendingTag field,
 * which the u override checks on each call. onClose reads from SaveManager whether the package is
 * bought and when its window started, and decides whether the countdown runs; u then rewrites the
 * label about once a second until the 48-hour window has passed. timerLabel and buyButton are
 * created in onOpen, so onClose and u rely on onOpen having run first.
 */
package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import a2.ClickListener;
import a2.TextureDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import b2.DialogMap;
import b2.MonsterData;
import com.badlogic.gdx.utils.Pools;
import f1.SpriteBatch;
import f1.TextureRegion;
import game.ui.MessagePanel;
import java.util.concurrent.TimeUnit;
import x1.Actor;
import z1.Button;
import z1.Image;
import z1.Label;
import z1.Table;

public class EventPackageWindow extends ChatWindowBase {

    /**
     * Dialog map supplied by the caller; u passes it to getItemSummonDialog and reads
     * "heroBookDialog" from it, and skips both when it is null.
     */
    private DialogMap<String, ChatWindowBase> screens;

    /**
     * Parallel to priceTexts: entry i of each forms one row, and the loop is bounded by
     * iconNames.length, so priceTexts needs at least as many entries.
     */
    final String[] iconNames = {"icon_gold", "icon_jewel", "stone", "occupyStone", "boxHero2"};
    final String[] priceTexts = {"50,000,000", "10,000", "10,000", "1000", "100"};
    Label timerLabel;
    Button buyButton;

    /**
     * Wall-clock time of the last label update, used only to throttle updates in u.
     */
    private long lastTickMillis = 0;
    /**
     * Window start from getPackage27Time; 0 or less means no countdown is shown.
     */
    private long startTimeMillis = 0;
    private final int DURATION_SECONDS = 172800; // 48 hours
    /**
     * Set only by onClose and cleared by u once the window is over; while false, u leaves the
     * timer alone.
     */
    private boolean timerRunning = false;

    public EventPackageWindow(String title, DialogConfig config, DialogMap<String, ChatWindowBase> screens) {
        super(title, config);
        this.screens = screens;


        O1(true);
        P1(false);
        Q1(false);
        Z1(418, -110);
    }

    @Override
    public void onOpen() {
        super.onOpen();

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.a = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn")));
        buttonStyle.b = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn_down")));
        buttonStyle.e = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn_disabled")));

        Table table = new Table().I1().D1(55);
        table.G1(new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("UI_board_wood"))));
        table.i0(80, 0, 340, 400);

        T1().G0(table);

        // background
        Image background = new Image(GameUtil.getAtlas("gui").o("UI_board_Medium_board"));
        background.i0(table.N() / 2 - 120, 140, 240, 225);
        table.G0(background);

        // resources
        int i = 0;
        while (i < iconNames.length) {
            String iconName = iconNames[i];
            String priceText = priceTexts[i];
            Image image = new Image(GameUtil.getAtlas("icon").o(iconName));
            Label priceLabel = new Label(" X " + priceText, GameUtil.getSkinStyleF());
            table.f1(image).C(30).m(30).s(50).t(10).r(10);
            table.f1(priceLabel).C(200).m(30).r(10).w();
            i++;
        }

        // timer
        Image image = new Image(GameUtil.getAtlas("icon").o("timer"));
        image.q0(103, 105);
        timerLabel = new Label("00:00:00", GameUtil.getSkinStyleF());
        timerLabel.i0(143, 105, 100, 28);

        table.G0(image);
        table.G0(timerLabel);

        // buy button
        buyButton = new Button(buttonStyle);
        buyButton.i0(table.N() / 2 - 70, 28, 140, 70);
        image = new Image(GameUtil.getAtlas("icon").o("icon_money"));
        image.q0(8, 22.5f);
        buyButton.G0(image);
        Label.LabelStyle style;
        // The Korean language setting uses style C for the buy caption; every other language uses
        // style F.
        if (SaveManager.getInstance().getLanguage().equals("ko")) {
            style = GameUtil.getSkinStyleC();
        } else {
            style = GameUtil.getSkinStyleF();
        }
        Label buyLabel = new Label(GameUtil.localize("other.shop.buy3"), style);
        buyLabel.i0(30, 23, 110, 25);
        buyLabel.N0(1);
        buyButton.G0(buyLabel);

        buyButton.o(new ClickListener() {
            @Override
            public void b(ClickEvent event, Actor actor) {
                final Button button = (Button) event.getTarget();
                // An already bought package shows error.nobuy and returns before any server call.
                if (SaveManager.getInstance().isPackage27Bought()) {
                    MessagePanel window = Pools.obtain(MessagePanel.class);
                    window.show(GameUtil.getBundle().get("error.nobuy"));
                    K().Z(window);
                    GameUtil.uiStage.free(window);
                    return;
                }
                // Three outcomes: connected and logged in opens the message dialog and starts the
                // purchase; connected but logged out only calls login, so the player must press
                // again; not connected shows error.connection.
                if (GameUtil.serverClient.isConnected()) {
                    if (GameUtil.serverClient.isLoggedIn()) {
                        MessagePopup window = GameUtil.getMessageDialog();
                        window.active = true;
                        // onConfirm does nothing; only cancelling calls R1(true) on the clicked
                        // button.
                        window.listener = new MessagePopup.ResultListener() {

                            @Override
                            public void onConfirm(String text) {
                            }

                            @Override
                            public void onCancel(String text) {
                                button.R1(true);
                            }
                        };
                        window.Y1(K(), null);
                        GameUtil.serverClient.purchase("package27");
                    } else {
                        GameUtil.serverClient.login();
                    }
                } else {
                    MessagePanel window = Pools.obtain(MessagePanel.class);
                    window.show(GameUtil.getBundle().get("error.connection"));
                    K().Z(window);
                    GameUtil.uiStage.free(window);
                }
            }
        });
        table.G0(buyButton);

        // title
        Image titleImage = new Image(GameUtil.getAtlas("gui").o("TITLE_RIBBON_yellow"));
        titleImage.i0(105, 375, 290, 70);
        Label titleLabel = new Label(GameUtil.localize("other.event.package"), GameUtil.getSkinStyleB());
        titleLabel.i0(105, 375, 290, 65);
        titleLabel.N0(1);
        T1().G0(titleImage);
        T1().G0(titleLabel);
    }

    @Override
    public void onClose() {
        // Clears any leftover purchase result first, so u does not act on an earlier tag.
        GameUtil.pendingTag = null;
        if (SaveManager.getInstance().isPackage27Bought()) {
            timerLabel.T0("00:00:00");
            buyButton.R1(true);
            timerRunning = false;
        } else {
            // Example: a start time 3725 s in the past is under DURATION_SECONDS, so the timer
            // runs and R1(false) is called; after 172800 s or more, T0 gets "00:00:00" and
            // R1(true) is called.
            startTimeMillis = SaveManager.getInstance().getPackage27Time();
            timerRunning = false;
            if (startTimeMillis > 0) {
                long now = TimeUtils.millis();
                long elapsedSeconds = (now - startTimeMillis) / 1000;
                if (elapsedSeconds < DURATION_SECONDS) {
                    timerRunning = true;
                }
            }
            if (!timerRunning) {
                timerLabel.T0("00:00:00");
                buyButton.R1(true);
            } else {
                buyButton.R1(false);
            }
        }
    }

    @Override
    public void u(SpriteBatch batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        // A non-null tag means a purchase result arrived; it is cleared before use so it is
        // handled once. An empty tag only leads to R1(true), while a non-empty one sets
        // notifyEnabled and, when screens is set, shows that hero's record and refreshes it in
        // heroBookDialog.
        if (GameUtil.pendingTag != null) {
            buyButton.R1(true);
            String tag = GameUtil.pendingTag;
            GameUtil.pendingTag = null;
            if (!tag.equals("")) {
                GameUtil.notifyEnabled = true;
                if (screens != null) {
                    MonsterData info = SaveManager.getInstance().getHeroRecord(tag);
                    RewardBoxPanel window = GameUtil.getItemSummonDialog(screens);
                    window.showHero(info, 50, "");
                    window.Y1(K(), null);
                    window.i0(Assets.width / 2 - 300, 0, 600, 700);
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
                // time itself comes from TimeUtils.millis.
                if (curTickMillis - lastTickMillis > TimeUnit.SECONDS.toMillis(1)) {
                    lastTickMillis = curTickMillis;
                    long now = TimeUtils.millis();
                    long elapsedSeconds = (now - startTimeMillis) / 1000;
                    // This check uses <= while onClose uses <, so at exactly 172800 s the label
                    // shows "00:00:00" and the next tick ends the countdown.
                    if (elapsedSeconds <= DURATION_SECONDS) {
                        // Worked example: 3725 s elapsed leaves 169075 s, which is 46 h, 57 min
                        // and 55 s, shown as "46:57:55"; 172000 s elapsed leaves 800 s, shown as
                        // "00:13:20".
                        long right = DURATION_SECONDS - elapsedSeconds;
                        long hours = right / 3600;
                        long rightHours = right % 3600;
                        long minutes = rightHours / 60;
                        long seconds = rightHours % 60;
                        String h = Long.toString(hours);
                        String m = Long.toString(minutes);
                        String s = Long.toString(seconds);

                        // Each part below 10 gets a leading zero so the label keeps the hh:mm:ss
                        // shape.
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
                        timerLabel.T0(text);
                    } else {
                        // Past the window: R1(true) is called and timerRunning is cleared, so this
                        // branch runs only once.
                        buyButton.R1(true);
                        timerRunning = false;
                    }
                }
            }
        }
    }
}
