package app.reward;

import app.core.Game;
import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.stage.BattleStage;
import app.stage.MainScreen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.ui.StarEffect;
import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Result dialog shown after a stage ends; the mode char picks which buttons appear, which rewards
 * are built in showResult, and how the countdown in u leaves the screen.
 */
public class ResultScreen2 extends ChatWindowBase {

    float glowOffset = 0;
    public int stageNo = 1;
    private boolean hasDefenceUnlock = false;
    Table mainPanel = null, rewardPanel = null, clearRewardPanel = null;
    Label timerLabel = null;
    Label goldLabel = null;
    long lastGold = 0;
    long startTime = 0;
    float countdown = 2.5f;      // 자동 종료 타이머
    float frameTimer = 0;                    // 애니메이션 타이머
    int spawnStep = 0;                         // 현재 생성 단계 (0~6)
    boolean alternate = false;                // 좌/우 교차용 플래그
    boolean finished = false;
    Game sceneManager;
    private char mode;
    BattleStage stageHandler;
    Color font;
    public ImageButton nextButton;   // 다음 버튼
    Image glowEffect;

    /**
     * Builds only the fixed layout; rewards and the timer text are filled in later by showResult,
     * so the same instance can be reopened for each stage.
     */
    public ResultScreen2(String name, Window.WindowStyle config, Game sceneManager, char mode, BattleStage stageHandler) {
        super(name, config);
        this.sceneManager = sceneManager;
        this.mode = mode;
        this.stageHandler = stageHandler;

        setBounds(Assets.screenWidth / 2 - 350, Assets.screenHeight / 2 - 200, 700, 650);
        setModal(true);
        setMovable(false);
        setResizable(false);
        /** 하단 버튼   */
        Table buttonPanel = new Table();
        font = GameUtil.createGrayColor();

        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Next")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Next_Pressed")));
        // Only mode 'D' gets a Next button; every other mode shows just Quit.
        if (this.mode == 'D') {
            nextButton = new ImageButton(buttonStyle);
            nextButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // This listener is only attached when mode is 'D', so the else branch never
                    // runs here.
                    if (ResultScreen2.this.mode == 'D') {
                        SoundManager.getInstance().playMusicWithVolume("defence", true, 0.8f);
                    } else SoundManager.getInstance().playMusic("main", true);
                    // Jumps with 'N' to the same stageNo that showResult last stored in the field,
                    // not the one given to the constructor.
                    stageHandler.goToStage('N', stageNo);
                    hide(null);
                }
            });


            buttonPanel.add(nextButton).width(120).height(60).padRight(10);
        }

        ImageButton.ImageButtonStyle quitStyle = new ImageButton.ImageButtonStyle();
        quitStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit")));
        quitStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit_Pressed")));
        final ImageButton quitButton = new ImageButton(quitStyle);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sceneManager.changeScreen(new MainScreen(sceneManager, mode));
            }
        });

        buttonPanel.add(quitButton).width(120).height(60);
        buttonPanel.setPosition(350, 40);
        getContentTable().addActor(buttonPanel);
        // ================================
        // [1] 중심 글로우
        // ================================
        glowEffect = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
        glowEffect.setWidth(700);
        glowEffect.setHeight(700);
        glowEffect.setOrigin(1);
        glowEffect.setAlign(1);
        glowEffect.setPosition(0, -50);
        getContentTable().addActor(glowEffect);

        mainPanel = new Table();
        mainPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("wave_clear"))));

        Table profileTable2 = new Table().center();
        profileTable2.setBounds(0, 205, 550, 60);
        Image deco = new Image(GameUtil.getAtlas("gui").findRegion("decoration_img"));
        profileTable2.add(deco).padRight(30);
        Image timerIcon = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
        timerIcon.setPosition(262, 238);
        mainPanel.addActor(timerIcon);
        timerLabel = new Label("", GameUtil.getSkinStyleB());
        timerLabel.setColor(font);
        profileTable2.add(timerLabel).padTop(32).padRight(30);

        deco = new Image(GameUtil.getAtlas("gui").findRegion("decoration_img"));
        profileTable2.add(deco);
        mainPanel.addActor(profileTable2);

        // The unlock flag is read once at construction, so a clear saved while this screen is
        // alive does not change the countdown outcome.
        if (mode == 'D') {
            if (SaveManager.getInstance().isCleared("defence1")) {
                hasDefenceUnlock = true;
            } else hasDefenceUnlock = false;
        }
        /** 왼쪽 리스트 */
        Image divider = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
        divider.setPosition(25, 180);
        mainPanel.addActor(divider);

        rewardPanel = new Table();
        rewardPanel.setBounds(0, 50, 550, 100);
        // Mode 'P' gets no gold panel, so goldLabel stays null for it and showResult skips the
        // gold text.
        if (this.mode != 'P') {
            Table goldPanel = new Table();
            goldPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
            Label titleLabel = new Label(GameUtil.getBundle().get("other.reward.gold1"), GameUtil.getSkinStyleE());
            titleLabel.setWidth(150);
            titleLabel.setAlignment(1);
            titleLabel.setPosition(0, 50);
            goldPanel.addActor(titleLabel);
            Image gold = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
            gold.setPosition(8, 6);
            goldPanel.addActor(gold);
            goldLabel = new Label("", GameUtil.getSkinStyleB());
            goldLabel.setBounds(10, 6, 140, 30);
            goldLabel.setAlignment(1);
            goldPanel.addActor(goldLabel);

            rewardPanel.add(goldPanel).width(150).height(90);
        }
        mainPanel.addActor(rewardPanel);
        getContentTable().add(mainPanel).width(550).height(500);
    }

    /**
     * Stores the start time before showResult, which reads it for the elapsed-time label; mode 'D'
     * keeps this value, other modes overwrite it.
     */
    public void enterWithStartTime(boolean result, int stageNo, long startTime) {
        this.startTime = startTime;
        showResult(result, stageNo, null);
    }

    /**
     * Called each time the screen opens; resets the animation state, plays the result sound and
     * appends reward panels for the given mode.
     */
    public void showResult(final boolean result, final int stageNo, JsonValue reward) {
        super.onOpen();
        this.stageNo = stageNo;
        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().playSound("orchestra", 0.7f);

        // 초기화
        countdown = 2.5f;
        spawnStep = 0;
        // Random side choice: true spawns stars on odd steps 1, 3 and 5, false on even steps 2, 4
        // and 6, so three stars show either way.
        alternate = MathUtils.randomBoolean();
        frameTimer = 0f;
        finished = false;

        if (mode != 'P')
            GameUtil.lastExpGain = TimeUtils.millis();

        // Only a won 'D' round adds one jewel, bumps the combo count and sends "3" with the stage
        // number; a failure here is printed and the screen still opens.
        if (result && mode == 'D') {
            try {
                GameUtil.comboCount++;
                SaveManager.getInstance().addJewels(true, 1);

                StatusLabels.getInstance().refresh();
                GameUtil.serverClient.send("3", stageNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Outside mode 'D' the start time comes from GameUtil.totalExp, so any value passed to
        // enterWithStartTime is replaced.
        if (mode != 'D') {
            startTime = GameUtil.totalExp;
        }
        StringBuffer labelStringBuffer = new StringBuffer();
        String hourString = "00", minuteString = "00", secondString = "00";
        // A start time of zero or below leaves the label at 00:00:00.
        if (startTime > 0) {
            // The difference is taken as milliseconds; e.g. 3,725,000 gives 3725 s, shown as
            // 01:02:05.
            long elapsed = GameUtil.lastExpGain - startTime;
            long totalSeconds = elapsed / 1000;
            // Hours are not wrapped at 24, so long runs can show more than two digits.
            int hours = (int) (totalSeconds / 3600);
            if (hours == 0) hours = 0;
            int minutes = (int) ((totalSeconds % 3600) / 60);
            if (minutes == 0) minutes = 0;
            int seconds = (int) (totalSeconds % 60);
            hourString = GameUtil.padLeft(Integer.toString(hours), 2);
            minuteString = GameUtil.padLeft(Integer.toString(minutes), 2);
            secondString = GameUtil.padLeft(Integer.toString(seconds), 2);
        }

        labelStringBuffer.append(hourString);
        labelStringBuffer.append(":");
        labelStringBuffer.append(minuteString);
        labelStringBuffer.append(":");
        labelStringBuffer.append(secondString);
        timerLabel.setText(labelStringBuffer.toString());

        // Shows only the gold earned since the previous open: lastGold holds the prior total, so
        // the label is the delta and then catches up.
        if (goldLabel != null && mode != 'P') {
            goldLabel.setText(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus - lastGold));
            lastGold = GameUtil.pendingBonus;
        }

        // 웨이브 클리어 보상
        if (result && clearRewardPanel == null) {
            clearRewardPanel = new Table();
            clearRewardPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
            Label titleLabel = new Label(GameUtil.getBundle().get("other.clearReward"), GameUtil.getSkinStyleE());
            titleLabel.setWidth(150);
            titleLabel.setAlignment(1);
            titleLabel.setPosition(0, 50);
            clearRewardPanel.addActor(titleLabel);

            Image rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
            rewardIcon.setPosition(8, 6);
            clearRewardPanel.addActor(rewardIcon);

            Label rewardLabel = new Label("1", GameUtil.getSkinStyleB());
            rewardLabel.setBounds(10, 6, 130, 30);
            rewardLabel.setAlignment(1);
            clearRewardPanel.addActor(rewardLabel);

            rewardPanel.add(clearRewardPanel).width(150).height(90).padLeft(20);
        }
        // For modes 'R', 'B' and 'E', reward must be non-null and hold a "reward" list;
        // enterWithStartTime passes null, so it only suits the other modes.
        if (this.mode == 'R' || this.mode == 'B' || this.mode == 'E') {
            JsonValue.JsonIterator itr = reward.get("reward").iterator();
            while (itr.hasNext()) {
                JsonValue data = itr.next();
                // Each entry's "type" picks the icon and value; applyReward is called per entry
                // and its result is what gets shown.
                if (data.getChar("type") == 'G') {
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
                    panel.setWidth(150);
                    panel.setHeight(90);
                    Label titleLabel = new Label(GameUtil.getBundle().get("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.setWidth(150);
                    titleLabel.setAlignment(1);
                    titleLabel.setPosition(0, 50);
                    panel.addActor(titleLabel);

                    Image gold = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
                    gold.setPosition(8, 6);
                    panel.addActor(gold);
                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    Label goldLabel;

                    // Values of a million or more use a different style and a larger x offset as
                    // the digit count grows, e.g. 12,345,678 starts at x 17.
                    if (value >= 1000000) {
                        goldLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleC());
                        if (value >= 100000000)
                            goldLabel.setPosition(21, 9);
                        else if (value >= 10000000)
                            goldLabel.setPosition(17, 9);
                        else
                            goldLabel.setPosition(15, 9);
                    } else {
                        goldLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                        goldLabel.setPosition(10, 9);
                    }
                    goldLabel.setSize(140, 27);
                    goldLabel.setAlignment(1);
                    panel.addActor(goldLabel);
                    rewardPanel.add(panel).width(150).height(90).padLeft(20);
                } else if (data.getChar("type") == 'J') {
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
                    panel.setWidth(150);
                    panel.setHeight(90);
                    Label titleLabel = new Label(GameUtil.getBundle().get("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.setWidth(150);
                    titleLabel.setAlignment(1);
                    titleLabel.setPosition(0, 50);
                    panel.addActor(titleLabel);
                    Image rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
                    rewardIcon.setPosition(8, 6);
                    panel.addActor(rewardIcon);

                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    Label rewardLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                    rewardLabel.setWidth(140);
                    rewardLabel.setAlignment(1);
                    rewardLabel.setPosition(10, 9);
                    panel.addActor(rewardLabel);

                    rewardPanel.add(panel).width(150).height(90).padLeft(20);
                } else if (data.getChar("type") == 'H') {
                    JsonValue hero;
                    // Mode 'E' draws a hero from pickHero instead of using applyReward.
                    if (this.mode == 'E')
                        hero = SaveManager.getInstance().pickHero('A', 'B');
                    else
                        hero = (JsonValue) GameUtil.applyReward(data, this.mode, stageNo);
                    String heroId2 = hero.name;
                    char gradeType2 = hero.getChar("gradeType");
                    char heroType = hero.getChar("heroType");
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("heroPanel_" + gradeType2))));
                    panel.setWidth(150);
                    panel.setHeight(90);
                    Image img = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId2));
                    // Hero type 'H' icons sit 6 px higher than others.
                    img.setBounds(27, heroType == 'H' ? 8 : 2, 85, 85);

                    panel.addActor(img);

                    String str = data.getString("reward");
                    int value = 0;
                    // A "min-max" text such as "10-20" gives a random value in that range;
                    // otherwise the number is read directly.
                    if (str.indexOf("-") > -1) {
                        String[] s = str.split("-");
                        value = MathUtils.random(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
                    } else value = data.getInt("reward");
                    Label rewardLabel = new Label("+" + value, GameUtil.getSkinStyleB());
                    rewardLabel.setPosition(100, 50);
                    panel.addActor(rewardLabel);
                    rewardPanel.add(panel).width(150).height(90).padLeft(20);

                    // Adds the value to the stored grade exp, which is kept encrypted; a hero with
                    // no row is inserted first and its exp set to the value. Any failure is only
                    // printed.
                    try {
                        String heroName = GameUtil.textCache.get(heroId2);
                        // The row is looked up by the name from textCache for the hero id, not by
                        // the id itself.
                        ResultSet rs = SaveManager.getInstance().select("hero", "gradeExp", "id='" + heroName + "'");
                        String encrypted;
                        if (rs.next()) {
                            encrypted = rs.getString("gradeExp");
                            String decrypted = CipherUtil.getInstance().decrypt(encrypted);
                            int savedGradeExp = Integer.parseInt(decrypted);
                            savedGradeExp += value;
                            encrypted = CipherUtil.getInstance().encrypt(Integer.toString(savedGradeExp));
                            SaveManager.getInstance().updateHero("gradeExp", encrypted, heroName);
                        } else {
                            StringBuilder log = new StringBuilder();
                            SaveManager.getInstance().appendHeroInsert(hero, log);
                            String saveString = log.toString();
                            SaveManager.getInstance().execute(saveString);
                            encrypted = CipherUtil.getInstance().encrypt(Integer.toString(value));
                            SaveManager.getInstance().updateHero("gradeExp", encrypted, heroName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.getChar("type") == 'S') {
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
                    panel.setWidth(150);
                    panel.setHeight(90);
                    Label titleLabel = new Label(GameUtil.getBundle().get("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.setWidth(150);
                    titleLabel.setAlignment(1);
                    titleLabel.setPosition(0, 50);
                    panel.addActor(titleLabel);
                    Image rewardIcon = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
                    rewardIcon.setPosition(8, 6);
                    panel.addActor(rewardIcon);
                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    Label rewardLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                    rewardLabel.setWidth(140);
                    rewardLabel.setAlignment(1);
                    rewardLabel.setPosition(10, 9);
                    panel.addActor(rewardLabel);

                    rewardPanel.add(panel).width(150).height(90).padLeft(20);
                } else if (this.mode != 'E' && data.getChar("type") == 'I') {
                    JsonValue item = (JsonValue) GameUtil.applyReward(data, this.mode, stageNo);
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("item").findRegion("item" + item.getChar("itemGrade")))));
                    Image itemImage = new Image(GameUtil.getAtlas("item").findRegion(item.name));
                    itemImage.setPosition(10, 5);
                    panel.addActor(itemImage);
                    rewardPanel.add(panel).width(100).height(90).padLeft(20);
                } else if (this.mode == 'E' && data.getChar("type") == 'I' || data.getChar("type") == 'A') {
                    char grade = data.getChar("type2");
                    String itemId = "";
                    if (data.getChar("type") == 'I') {
                        // Grades 'L', 'U' and 'R' pick from that grade; anything else falls back
                        // to 'M'.
                        if (grade == 'L')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'L').name;
                        else if (grade == 'U')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'U').name;
                        else if (grade == 'R')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'R').name;
                        else itemId = SaveManager.getInstance().pickItem(null, 'I', 'M').name;
                    } else {
                        // Type 'A' picks one of two fixed ids per grade by a coin flip.
                        if (grade == 'L') {
                            if (MathUtils.randomBoolean()) itemId = "itemA_LR";
                            else itemId = "itemA_LA";
                        } else if (grade == 'U') {
                            if (MathUtils.randomBoolean()) itemId = "itemA_UR";
                            else itemId = "itemA_UA";
                        } else if (grade == 'R') {
                            if (MathUtils.randomBoolean()) itemId = "itemA_RR";
                            else itemId = "itemA_RA";
                        } else {
                            if (MathUtils.randomBoolean()) itemId = "itemA_MR";
                            else itemId = "itemA_MA";
                        }
                    }

                    GameUtil.showItemGradeDialog(null, null, 'I', 'U', itemId, "");
                    JsonValue item = SaveManager.getInstance().getItemTable().get(itemId);
                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("item").findRegion("item" + item.getChar("itemGrade")))));
                    Image itemImage = new Image(GameUtil.getAtlas("item").findRegion(itemId));
                    itemImage.setPosition(10, 5);
                    panel.addActor(itemImage);
                    rewardPanel.add(panel).width(100).height(90).padLeft(20);
                } else if (data.getChar("type") == 'T') {
                    // A "min-max" text gives a random amount; the result is capped at 500.
                    String str = data.getString("reward");
                    int value = 0;
                    if (str.indexOf("-") > -1) {
                        String[] s = data.getString("reward").split("-");
                        value = MathUtils.random(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
                    } else value = Integer.parseInt(str);
                    if (value >= 500) value = 500;
                    // The treasure code is "I0" plus a random number from 1 to 8, and that code
                    // also picks the icon.
                    String code = "I0" + MathUtils.random(1, 8);
                    // The panel is still added if saving the treasure fails.
                    try {
                        QuestManager.getInstance().addTreasure(code, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Table panel = new Table();
                    panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
                    panel.setWidth(150);
                    panel.setHeight(90);
                    Label titleLabel = new Label(GameUtil.getBundle().get("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.setWidth(150);
                    titleLabel.setAlignment(1);
                    titleLabel.setPosition(0, 50);
                    panel.addActor(titleLabel);

                    Image gold = new Image(GameUtil.getAtlas("treasure").findRegion(code));
                    gold.setBounds(8, 6, 30, 30);
                    panel.addActor(gold);

                    Label rewardLabel = new Label(Integer.toString(value), GameUtil.getSkinStyleB());
                    rewardLabel.setWidth(140);
                    rewardLabel.setAlignment(1);
                    rewardLabel.setPosition(10, 9);
                    panel.addActor(rewardLabel);
                    rewardPanel.add(panel).width(150).height(90).padLeft(20);
                }
            }
        } else if (this.mode == 'P') {
            Table panel = new Table();
            panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
            panel.setWidth(150);
            panel.setHeight(90);
            Label titleLabel = new Label("Score", GameUtil.getSkinStyleE());
            titleLabel.setWidth(150);
            titleLabel.setAlignment(1);
            titleLabel.setPosition(0, 50);
            panel.addActor(titleLabel);

            Label rewardLabel;
            int value = reward.getInt("score");
            rewardLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
            rewardLabel.setWidth(150);
            rewardLabel.setAlignment(1);
            rewardLabel.setPosition(0, 9);
            panel.addActor(rewardLabel);
            rewardPanel.add(panel).width(150).height(90);

            panel = new Table();
            panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
            panel.setWidth(150);
            panel.setHeight(90);
            titleLabel = new Label(GameUtil.getBundle().get("other.reward"), GameUtil.getSkinStyleE());
            titleLabel.setWidth(150);
            titleLabel.setAlignment(1);
            titleLabel.setPosition(0, 50);
            panel.addActor(titleLabel);

            Image gold = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
            gold.setPosition(8, 6);
            panel.addActor(gold);

            value = reward.getInt("reward");
            // The stone grant may fail silently; the label still shows the value.
            try {
                SaveManager.getInstance().addOccupyStones(true, value);
            } catch (Exception e) {
            }

            rewardLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
            rewardLabel.setWidth(140);
            rewardLabel.setAlignment(1);
            rewardLabel.setPosition(10, 9);
            panel.addActor(rewardLabel);
            rewardPanel.add(panel).width(150).height(90).padLeft(20);
        }
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        // ======================================
        // [타이머] 시간이 다 되면 자동 전환
        // ======================================
        countdown -= Gdx.graphics.getDeltaTime();
        // On timeout, 'D' or 'O' with the unlock goes on to the next stage once; otherwise the
        // screen returns to the main screen.
        if (countdown <= 0f) {
            if (this.mode == 'D' || this.mode == 'O') {
                // finished stops a second stage jump while countdown stays at or below zero on
                // later frames.
                if (hasDefenceUnlock && !finished) {
                    finished = true;
                    if (this.mode == 'D')
                        SoundManager.getInstance().playMusicWithVolume("defence", true, 0.8f);
                    else SoundManager.getInstance().playMusic("main", true);
                    stageHandler.goToStage('N', stageNo);
                    hide(null);
                } else {
                    // This path has no finished guard, so it may run again on each frame until the
                    // screen is replaced.
                    sceneManager.changeScreen(new MainScreen(sceneManager, this.mode));
                }
            } else sceneManager.changeScreen(new MainScreen(sceneManager, this.mode));
        } else {
            // ======================================
            // [스타 생성 애니메이션 처리]
            // 0.11초 간격으로 최대 6단계까지 진행
            // ======================================
            frameTimer += Gdx.graphics.getDeltaTime();
            // Frame time above 0.11 s is dropped when the timer resets, so at most one step runs
            // per frame.
            if (frameTimer >= 0.11f) {
                // Allows steps 1 to 6; after that no more effects are taken.
                if (spawnStep <= 5) {
                    spawnStep++;
                    frameTimer = 0f;

                    // An effect is taken on every step, even when this step spawns nothing.
                    StarEffect effect = Pools.obtain(StarEffect.class);
                    // Without the UI stage no stars appear, but the steps still advance.
                    if (GameUtil.uiStage != null) {
                        // 교차 생성 패턴
                        if (spawnStep == 1 && alternate) {
                            effect.spawnAt(170, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        } else if (spawnStep == 2 && !alternate) {
                            effect.spawnAt(203, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        } else if (spawnStep == 3 && alternate) {
                            effect.spawnAt(238, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        } else if (spawnStep == 4 && !alternate) {
                            effect.spawnAt(397, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        } else if (spawnStep == 5 && alternate) {
                            effect.spawnAt(431, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        } else if (spawnStep == 6 && !alternate) {
                            effect.spawnAt(466, 275);
                            getStage().addActor(effect);
                            GameUtil.uiStage.add(effect);
                        }
                    }
                }
            }
        }


        // Moves the glow 0.5 per frame, so the speed follows the frame rate rather than delta.
        glowOffset -= 0.5f;
        glowEffect.setRotation(glowOffset);

    }
}
