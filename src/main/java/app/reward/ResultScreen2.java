/*
 * Shows the end-of-battle result window and grants its rewards. The constructor builds the fixed
 * layout once: the buttons, a glow, an elapsed-time row and, outside mode 'P', a gold box. Each
 * showResult call fills in the time and the gold gained, then adds one box per reward, passing
 * rewards on to GameUtil.applyReward, SaveManager and QuestManager. The mode char picks the
 * branch: 'D' gets a next-stage button and a jewel on a win, 'R', 'B' and 'E' walk a reward list,
 * and 'P' shows a score and occupation stones. The per-frame u method plays a short star animation
 * and, once the 2.5-second countdown that showResult resets runs out, moves to the next stage or
 * back to MainScreen.
 */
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
import a2.d_2;
import a2.n_2;
import com.badlogic.gdx.utils.Pools;
import b2.s_2;
import com.badlogic.gdx.utils.TimeUtils;
import e1.b_2;
import f1.o_2;
import game.ui.StarEffect;
import java.util.Locale;
import z1.q_2;
import z1.z_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import z1.f_2;
import z1.g_2;
import z1.i_2;
import com.badlogic.gdx.utils.JsonValue;

/**
 * mode is fixed for the window's life, while stageNo, lastGold, startTime and the boxes already
 * added to rewardPanel carry over from one showResult call to the next.
 */
public class ResultScreen2 extends ChatWindowBase {

    /**
     * Lowered by 0.5 on every u call and handed to the glow each frame, so it changes with frame
     * count rather than with elapsed time.
     */
    float glowOffset = 0;
    /**
     * Replaced by each showResult call; the next button and the automatic advance both pass it to
     * goToStage.
     */
    public int stageNo = 1;
    /**
     * Only ever set to true in mode 'D', when SaveManager reports "defence1" cleared; u reads it
     * to choose between advancing and leaving.
     */
    private boolean hasDefenceUnlock = false;
    /**
     * clearRewardPanel stays null until the first winning showResult and is then reused, so the
     * jewel box is added to rewardPanel at most once.
     */
    q_2 mainPanel = null, rewardPanel = null, clearRewardPanel = null;
    i_2 timerLabel = null;
    i_2 goldLabel = null;
    /**
     * pendingBonus as it stood at the previous showResult, so the gold label shows only what was
     * gained since then.
     */
    long lastGold = 0;
    /**
     * Epoch milliseconds when set through enterWithStartTime; outside mode 'D', showResult
     * overwrites it with GameUtil.totalExp.
     */
    long startTime = 0;
    float countdown = 2.5f;      // 자동 종료 타이머
    float frameTimer = 0;                    // 애니메이션 타이머
    int spawnStep = 0;                         // 현재 생성 단계 (0~6)
    /**
     * When true, stars appear on steps 1, 3 and 5; when false, on steps 2, 4 and 6, so each
     * showing draws three stars.
     */
    boolean alternate = false;                // 좌/우 교차용 플래그
    /**
     * Makes sure the automatic advance to the next stage runs at most once per showing.
     */
    boolean finished = false;
    Game sceneManager;
    /**
     * One of 'D', 'O', 'P', 'R', 'B' or 'E' in the branches below; any other value gets only the
     * shared layout, time and gold.
     */
    private char mode;
    BattleStage stageHandler;
    com.badlogic.gdx.graphics.Color font;
    public g_2 nextButton;   // 다음 버튼
    f_2 glowEffect;

    public ResultScreen2(String name, z_2.d_2 config, Game sceneManager, char mode, BattleStage stageHandler) {
        super(name, config);
        this.sceneManager = sceneManager;
        this.mode = mode;
        this.stageHandler = stageHandler;

        // Both position arguments are taken from the middle of the screen: on a 1280 by 720 screen
        // they come to 290 and 160.
        i0(Assets.screenWidth / 2 - 350, Assets.screenHeight / 2 - 200, 700, 650);
        O1(true);
        P1(false);
        Q1(false);
        /** 하단 버튼   */
        q_2 buttonPanel = new q_2();
        font = GameUtil.createGrayColor();

        g_2.a_2 buttonStyle = new g_2.a_2();
        buttonStyle.a = new n_2(new o_2(GameUtil.getAtlas("gui").o("TextBTN_Next")));
        buttonStyle.b = new n_2(new o_2(GameUtil.getAtlas("gui").o("TextBTN_Next_Pressed")));
        // Only mode 'D' gets a next button; every other mode leaves through the quit button or the
        // countdown.
        if (this.mode == 'D') {
            nextButton = new g_2(buttonStyle);
            nextButton.o(new d_2() {
                @Override
                public void l(x1.f_2 event, float x, float y) {
                    if (ResultScreen2.this.mode == 'D') {
                        SoundManager.getInstance().playMusicWithVolume("defence", true, 0.8f);
                    } else SoundManager.getInstance().playMusic("main", true);
                    // Uses whatever stageNo the latest showResult stored, so the button must not
                    // be pressed before showResult has run.
                    stageHandler.goToStage('N', stageNo);
                    end(null);
                }
            });


            buttonPanel.f1(nextButton).C(120).m(60).t(10);
        }

        g_2.a_2 quitStyle = new g_2.a_2();
        quitStyle.a = new n_2(new o_2(GameUtil.getAtlas("gui").o("TextBTN_Quit")));
        quitStyle.b = new n_2(new o_2(GameUtil.getAtlas("gui").o("TextBTN_Quit_Pressed")));
        final g_2 quitButton = new g_2(quitStyle);
        quitButton.o(new d_2() {
            @Override
            public void l(x1.f_2 event, float x, float y) {
                // Leaves for MainScreen in the same mode without going through end, which is also
                // where u sends every mode except an unlocked 'D'.
                sceneManager.changeScreen(new MainScreen(sceneManager, mode));
            }
        });

        buttonPanel.f1(quitButton).C(120).m(60);
        buttonPanel.q0(350, 40);
        getUiGroup().G0(buttonPanel);
        // ================================
        // [1] 중심 글로우
        // ================================
        glowEffect = new f_2(GameUtil.getAtlas("gui").o("glow_light_effect"));
        glowEffect.z0(700);
        glowEffect.m0(700);
        glowEffect.o0(1);
        glowEffect.J0(1);
        glowEffect.q0(0, -50);
        getContentTable().addActor(glowEffect);

        mainPanel = new q_2();
        mainPanel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("wave_clear"))));

        q_2 profileTable2 = new q_2().j1();
        profileTable2.i0(0, 205, 550, 60);
        f_2 deco = new f_2(GameUtil.getAtlas("gui").o("decoration_img"));
        profileTable2.f1(deco).t(30);
        f_2 timerIcon = new f_2(GameUtil.getAtlas("icon").o("timer"));
        timerIcon.q0(262, 238);
        mainPanel.G0(timerIcon);
        timerLabel = new i_2("", GameUtil.getSkinStyleB());
        timerLabel.k0(font);
        profileTable2.f1(timerLabel).u(32).t(30);

        deco = new f_2(GameUtil.getAtlas("gui").o("decoration_img"));
        profileTable2.f1(deco);
        mainPanel.G0(profileTable2);

        // Read once at construction, so clearing "defence1" while this window exists does not
        // change hasDefenceUnlock.
        if (mode == 'D') {
            if (SaveManager.getInstance().isCleared("defence1")) {
                hasDefenceUnlock = true;
            } else hasDefenceUnlock = false;
        }
        /** 왼쪽 리스트 */
        f_2 divider = new f_2(GameUtil.getAtlas("gui").o("dotted_line"));
        divider.q0(25, 180);
        mainPanel.G0(divider);

        rewardPanel = new q_2();
        rewardPanel.i0(0, 50, 550, 100);
        // Mode 'P' shows a score box instead, so goldLabel stays null there; showResult checks for
        // that before writing to it.
        if (this.mode != 'P') {
            q_2 goldPanel = new q_2();
            goldPanel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
            i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.reward.gold1"), GameUtil.getSkinStyleE());
            titleLabel.z0(150);
            titleLabel.N0(1);
            titleLabel.q0(0, 50);
            goldPanel.G0(titleLabel);
            f_2 gold = new f_2(GameUtil.getAtlas("icon").o("icon_gold"));
            gold.q0(8, 6);
            goldPanel.G0(gold);
            goldLabel = new i_2("", GameUtil.getSkinStyleB());
            goldLabel.i0(10, 6, 140, 30);
            goldLabel.N0(1);
            goldPanel.G0(goldLabel);

            rewardPanel.f1(goldPanel).C(150).m(90);
        }
        mainPanel.G0(rewardPanel);
        // The 550 by 500 cell holds the timer row, the divider and rewardPanel, which showResult
        // fills.
        getContentTable().add(mainPanel).width(550).height(500);
    }

    /**
     * Stores the caller's start time before showResult reads it; no reward data is passed, so the
     * list-based reward branches get nothing to walk.
     */
    public void enterWithStartTime(boolean result, int stageNo, long startTime) {
        this.startTime = startTime;
        showResult(result, stageNo, null);
    }

    public void showResult(final boolean result, final int stageNo, util.core.MonsterData reward) {
        // Runs the base opening first, then resets the per-showing state; the 2.5-second countdown
        // in u restarts from here on every call.
        super.onOpen();
        this.stageNo = stageNo;
        SoundManager.getInstance().stopMusic();
        SoundManager.getInstance().playSound("orchestra", 0.7f);

        // 초기화
        countdown = 2.5f;
        spawnStep = 0;
        // Chosen fresh on each call, so either the odd-step or the even-step set of star positions
        // is used.
        alternate = com.badlogic.gdx.math.MathUtils.randomBoolean();
        frameTimer = 0f;
        finished = false;

        // This timestamp serves as the end time for the elapsed-time row below; mode 'P' leaves it
        // at whatever an earlier screen set.
        if (mode != 'P')
            GameUtil.lastExpGain = TimeUtils.millis();

        // Only a won 'D' battle adds the jewel here; any exception from saving or sending is
        // printed and the screen carries on.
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
        // In every mode except 'D', the start time comes from GameUtil.totalExp instead of the
        // caller, so enterWithStartTime's value is only kept in 'D'.
        if (mode != 'D') {
            startTime = GameUtil.totalExp;
        }
        StringBuffer labelStringBuffer = new StringBuffer();
        String hourString = "00", minuteString = "00", secondString = "00";
        // A start time of zero or less leaves "00:00:00". Example: an elapsed 3,725,000 ms is 3725
        // s, which gives hours 1, minutes 2 and seconds 5, each passed through padLeft to width 2.
        if (startTime > 0) {
            long elapsed = GameUtil.lastExpGain - startTime;
            long totalSeconds = elapsed / 1000;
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
        timerLabel.T0(labelStringBuffer.toString());

        // Shows the gain since the previous call and then stores the new total. For example,
        // lastGold 1000 and pendingBonus 1500 shows "500", and the next call counts from 1500.
        if (goldLabel != null && mode != 'P') {
            goldLabel.T0(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus - lastGold));
            lastGold = GameUtil.pendingBonus;
        }

        // 웨이브 클리어 보상
        if (result && clearRewardPanel == null) {
            // The box's label is fixed at "1", matching the single jewel added above for mode 'D';
            // in other modes this box still appears on a win.
            clearRewardPanel = new q_2();
            clearRewardPanel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
            i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.clearReward"), GameUtil.getSkinStyleE());
            titleLabel.z0(150);
            titleLabel.N0(1);
            titleLabel.q0(0, 50);
            clearRewardPanel.G0(titleLabel);

            f_2 rewardIcon = new f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
            rewardIcon.q0(8, 6);
            clearRewardPanel.G0(rewardIcon);

            i_2 rewardLabel = new i_2("1", GameUtil.getSkinStyleB());
            rewardLabel.i0(10, 6, 130, 30);
            rewardLabel.N0(1);
            clearRewardPanel.G0(rewardLabel);

            rewardPanel.f1(clearRewardPanel).C(150).m(90).s(20);
        }
        // Each entry in the reward list becomes one box, laid out in list order after the gold and
        // clear boxes; the type char picks the branch.
        if (this.mode == 'R' || this.mode == 'B' || this.mode == 'E') {
            s_2.b_2 itr = reward.w("reward").iterator();
            while (itr.hasNext()) {
                s_2 data = itr.next();
                // Gold is applied through applyReward, and its returned amount is shown with
                // Korean digit grouping.
                if (data.z("type") == 'G') {
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
                    panel.z0(150);
                    panel.m0(90);
                    i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.z0(150);
                    titleLabel.N0(1);
                    titleLabel.q0(0, 50);
                    panel.G0(titleLabel);

                    f_2 gold = new f_2(GameUtil.getAtlas("icon").o("icon_gold"));
                    gold.q0(8, 6);
                    panel.G0(gold);
                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    i_2 goldLabel;

                    // Amounts of 1,000,000 and up switch to style C and move right as they grow:
                    // 25,000,000 is drawn at x 17, 300,000,000 at x 21, and 1,500,000 at x 15;
                    // smaller amounts use style B at x 10.
                    if (value >= 1000000) {
                        goldLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleC());
                        if (value >= 100000000)
                            goldLabel.q0(21, 9);
                        else if (value >= 10000000)
                            goldLabel.q0(17, 9);
                        else
                            goldLabel.q0(15, 9);
                    } else {
                        goldLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                        goldLabel.q0(10, 9);
                    }
                    goldLabel.v0(140, 27);
                    goldLabel.N0(1);
                    panel.G0(goldLabel);
                    rewardPanel.f1(panel).C(150).m(90).s(20);
                } else if (data.z("type") == 'J') {
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
                    panel.z0(150);
                    panel.m0(90);
                    i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.z0(150);
                    titleLabel.N0(1);
                    titleLabel.q0(0, 50);
                    panel.G0(titleLabel);
                    f_2 rewardIcon = new f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
                    rewardIcon.q0(8, 6);
                    panel.G0(rewardIcon);

                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    i_2 rewardLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                    rewardLabel.z0(140);
                    rewardLabel.N0(1);
                    rewardLabel.q0(10, 9);
                    panel.G0(rewardLabel);

                    rewardPanel.f1(panel).C(150).m(90).s(20);
                } else if (data.z("type") == 'H') {
                    s_2 hero;
                    if (this.mode == 'E')
                        hero = SaveManager.getInstance().pickHero('A', 'B');
                    else
                        hero = (s_2) GameUtil.applyReward(data, this.mode, stageNo);
                    // In mode 'E' a hero is picked from SaveManager instead of taken from
                    // applyReward; its j value names the icon and is the key for the textCache
                    // lookup below.
                    String heroId2 = hero.j;
                    char gradeType2 = hero.z("gradeType");
                    char heroType = hero.z("heroType");
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("heroPanel_" + gradeType2))));
                    panel.z0(150);
                    panel.m0(90);
                    f_2 img = new f_2(GameUtil.getAtlas("icon").o("panel_" + heroId2));
                    // 'H' type heroes sit 8 pixels up and all others 2, inside the grade-coloured
                    // panel.
                    img.i0(27, heroType == 'H' ? 8 : 2, 85, 85);

                    panel.G0(img);

                    String str = data.L("reward");
                    int value = 0;
                    // "a-b" gives a random whole number from a to b inclusive, for example "10-20"
                    // gives 10 to 20; a plain number is read directly. A negative bound would
                    // break the split, since '-' is also the separator.
                    if (str.indexOf("-") > -1) {
                        String[] s = str.split("-");
                        value = com.badlogic.gdx.math.MathUtils.random(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
                    } else value = data.F("reward");
                    i_2 rewardLabel = new i_2("+" + value, GameUtil.getSkinStyleB());
                    rewardLabel.q0(100, 50);
                    panel.G0(rewardLabel);
                    rewardPanel.f1(panel).C(150).m(90).s(20);

                    // The box is already on screen before this save, so a failure here is only
                    // printed and the shown amount is not undone.
                    try {
                        String heroName = GameUtil.textCache.get(heroId2);
                        ResultSet rs = SaveManager.getInstance().select("hero", "gradeExp", "id='" + heroName + "'");
                        String encrypted;
                        // An existing hero row has its stored gradeExp decrypted, increased by
                        // value and stored encrypted again; a non-numeric decrypted value throws
                        // and is caught below.
                        if (rs.next()) {
                            encrypted = rs.getString("gradeExp");
                            String decrypted = CipherUtil.getInstance().decrypt(encrypted);
                            int savedGradeExp = Integer.parseInt(decrypted);
                            savedGradeExp += value;
                            encrypted = CipherUtil.getInstance().encrypt(Integer.toString(savedGradeExp));
                            SaveManager.getInstance().updateHero("gradeExp", encrypted, heroName);
                        } else {
                            // With no row yet, the hero is inserted first and its gradeExp is then
                            // set to just this reward's value.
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
                } else if (data.z("type") == 'S') {
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
                    panel.z0(150);
                    panel.m0(90);
                    i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.z0(150);
                    titleLabel.N0(1);
                    titleLabel.q0(0, 50);
                    panel.G0(titleLabel);
                    f_2 rewardIcon = new f_2(GameUtil.getAtlas("icon").o("stone"));
                    rewardIcon.q0(8, 6);
                    panel.G0(rewardIcon);
                    int value = (int) GameUtil.applyReward(data, this.mode, stageNo);
                    i_2 rewardLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                    rewardLabel.z0(140);
                    rewardLabel.N0(1);
                    rewardLabel.q0(10, 9);
                    panel.G0(rewardLabel);

                    rewardPanel.f1(panel).C(150).m(90).s(20);
                } else if (this.mode != 'E' && data.z("type") == 'I') {
                    // Outside mode 'E', applyReward returns the item itself, and its itemGrade
                    // picks the frame; item boxes are narrower, 100 instead of 150.
                    s_2 item = (s_2) GameUtil.applyReward(data, this.mode, stageNo);
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("item").o("item" + item.z("itemGrade")))));
                    f_2 itemImage = new f_2(GameUtil.getAtlas("item").o(item.j));
                    itemImage.q0(10, 5);
                    panel.G0(itemImage);
                    rewardPanel.f1(panel).C(100).m(90).s(20);
                } else if (this.mode == 'E' && data.z("type") == 'I' || data.z("type") == 'A') {
                    // By Java precedence the branch test reads as (mode 'E' and type 'I') or type
                    // 'A', so type 'A' entries land here in every mode. type2 picks the grade:
                    // 'L', 'U' or 'R', with any other value treated as 'M'.
                    char grade = data.z("type2");
                    String itemId = "";
                    if (data.z("type") == 'I') {
                        if (grade == 'L')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'L').j;
                        else if (grade == 'U')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'U').j;
                        else if (grade == 'R')
                            itemId = SaveManager.getInstance().pickItem(null, 'I', 'R').j;
                        else itemId = SaveManager.getInstance().pickItem(null, 'I', 'M').j;
                    } else {
                        // Type 'A' flips a coin between the two fixed ids of its grade.
                        if (grade == 'L') {
                            if (com.badlogic.gdx.math.MathUtils.randomBoolean()) itemId = "itemA_LR";
                            else itemId = "itemA_LA";
                        } else if (grade == 'U') {
                            if (com.badlogic.gdx.math.MathUtils.randomBoolean()) itemId = "itemA_UR";
                            else itemId = "itemA_UA";
                        } else if (grade == 'R') {
                            if (com.badlogic.gdx.math.MathUtils.randomBoolean()) itemId = "itemA_RR";
                            else itemId = "itemA_RA";
                        } else {
                            if (com.badlogic.gdx.math.MathUtils.randomBoolean()) itemId = "itemA_MR";
                            else itemId = "itemA_MA";
                        }
                    }

                    // The chosen id goes to showItemGradeDialog, which is what handles this item;
                    // this branch makes no applyReward call.
                    GameUtil.showItemGradeDialog(null, null, 'I', 'U', itemId, "");
                    // The item table lookup is only used to get itemGrade for the box frame.
                    s_2 item = SaveManager.getInstance().getItemTable().w(itemId);
                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("item").o("item" + item.z("itemGrade")))));
                    f_2 itemImage = new f_2(GameUtil.getAtlas("item").o(itemId));
                    itemImage.q0(10, 5);
                    panel.G0(itemImage);
                    rewardPanel.f1(panel).C(100).m(90).s(20);
                } else if (data.z("type") == 'T') {
                    // A range is rolled the same way as for heroes; a plain value here goes
                    // through Integer.parseInt, so a non-numeric string throws out of showResult.
                    String str = data.L("reward");
                    int value = 0;
                    if (str.indexOf("-") > -1) {
                        String[] s = data.L("reward").split("-");
                        value = com.badlogic.gdx.math.MathUtils.random(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
                    } else value = Integer.parseInt(str);
                    // Capped at 500, so "300-700" rolling 650 grants and shows 500.
                    if (value >= 500) value = 500;
                    // Builds one of the codes "I01" to "I08" at random; the same code picks the
                    // icon from the treasure atlas below.
                    String code = "I0" + com.badlogic.gdx.math.MathUtils.random(1, 8);
                    try {
                        QuestManager.getInstance().addTreasure(code, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    q_2 panel = new q_2();
                    panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
                    panel.z0(150);
                    panel.m0(90);
                    i_2 titleLabel = new i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
                    titleLabel.z0(150);
                    titleLabel.N0(1);
                    titleLabel.q0(0, 50);
                    panel.G0(titleLabel);

                    f_2 gold = new f_2(GameUtil.getAtlas("treasure").o(code));
                    gold.i0(8, 6, 30, 30);
                    panel.G0(gold);

                    i_2 rewardLabel = new i_2(Integer.toString(value), GameUtil.getSkinStyleB());
                    rewardLabel.z0(140);
                    rewardLabel.N0(1);
                    rewardLabel.q0(10, 9);
                    panel.G0(rewardLabel);
                    rewardPanel.f1(panel).C(150).m(90).s(20);
                }
            }
        } else if (this.mode == 'P') {
            // Mode 'P' shows two boxes: the score read from reward, and occupation stones added
            // through SaveManager.
            q_2 panel = new q_2();
            panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
            panel.z0(150);
            panel.m0(90);
            i_2 titleLabel = new i_2("Score", GameUtil.getSkinStyleE());
            titleLabel.z0(150);
            titleLabel.N0(1);
            titleLabel.q0(0, 50);
            panel.G0(titleLabel);

            i_2 rewardLabel;
            int value = reward.F("score");
            rewardLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
            rewardLabel.z0(150);
            rewardLabel.N0(1);
            rewardLabel.q0(0, 9);
            panel.G0(rewardLabel);
            rewardPanel.f1(panel).C(150).m(90);

            panel = new q_2();
            panel.G1(new n_2(new o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
            panel.z0(150);
            panel.m0(90);
            titleLabel = new i_2(GameUtil.getBundle().f("other.reward"), GameUtil.getSkinStyleE());
            titleLabel.z0(150);
            titleLabel.N0(1);
            titleLabel.q0(0, 50);
            panel.G0(titleLabel);

            f_2 gold = new f_2(GameUtil.getAtlas("icon").o("occupyStone"));
            gold.q0(8, 6);
            panel.G0(gold);

            // The stone count is shown even if adding it fails, because the exception is ignored
            // without a trace.
            value = reward.F("reward");
            try {
                SaveManager.getInstance().addOccupyStones(true, value);
            } catch (Exception e) {
            }

            rewardLabel = new i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
            rewardLabel.z0(140);
            rewardLabel.N0(1);
            rewardLabel.q0(10, 9);
            panel.G0(rewardLabel);
            rewardPanel.f1(panel).C(150).m(90).s(20);
        }
    }

    /**
     * Runs once per frame. The countdown and the star timer both use Gdx.graphics.getDeltaTime()
     * rather than the delta argument.
     */
    @Override
    public void u(f1.b_2 batch, float delta) {
        super.u(batch, delta);
        // ======================================
        // [타이머] 시간이 다 되면 자동 전환
        // ======================================
        countdown -= com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // Once the 2.5 seconds run out, this branch is taken on every later frame and the star
        // animation stops.
        if (countdown <= 0f) {
            // Only 'D' can advance, because hasDefenceUnlock is never set in mode 'O'; an 'O'
            // window and a locked 'D' go to MainScreen.
            if (this.mode == 'D' || this.mode == 'O') {
                // finished is set before the stage change, so a second frame past the deadline
                // does not call goToStage again.
                if (hasDefenceUnlock && !finished) {
                    finished = true;
                    if (this.mode == 'D')
                        SoundManager.getInstance().playMusicWithVolume("defence", true, 0.8f);
                    else SoundManager.getInstance().playMusic("main", true);
                    stageHandler.goToStage('N', stageNo);
                    end(null);
                } else {
                    sceneManager.changeScreen(new MainScreen(sceneManager, this.mode));
                }
            } else sceneManager.changeScreen(new MainScreen(sceneManager, this.mode));
        } else {
            // ======================================
            // [스타 생성 애니메이션 처리]
            // 0.11초 간격으로 최대 6단계까지 진행
            // ======================================
            frameTimer += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
            // The timer is reset to zero instead of having 0.11 subtracted, so time past each step
            // is dropped; six steps take at least 0.66 seconds, well inside the countdown.
            if (frameTimer >= 0.11f) {
                // Steps run 1 through 6 and then stop until the next showResult resets spawnStep.
                if (spawnStep <= 5) {
                    spawnStep++;
                    frameTimer = 0f;

                    // An effect is taken from the pool on every step, but only steps that match
                    // alternate place it, at y 275 and x 170, 203, 238, 397, 431 or 466.
                    StarEffect effect = Pools.obtain(StarEffect.class);
                    // With no uiStage, no star is shown for that step, though the step is still
                    // used up.
                    if (GameUtil.uiStage != null) {
                        // 교차 생성 패턴
                        if (spawnStep == 1 && alternate) {
                            effect.spawnAt(170, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        } else if (spawnStep == 2 && !alternate) {
                            effect.spawnAt(203, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        } else if (spawnStep == 3 && alternate) {
                            effect.spawnAt(238, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        } else if (spawnStep == 4 && !alternate) {
                            effect.spawnAt(397, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        } else if (spawnStep == 5 && alternate) {
                            effect.spawnAt(431, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        } else if (spawnStep == 6 && !alternate) {
                            effect.spawnAt(466, 275);
                            getContentTable().addActor(effect);
                            GameUtil.uiStage.f(effect);
                        }
                    }
                }
            }
        }


        // At 60 calls per second this value falls by 30 each second, and it is never reset between
        // showings.
        glowOffset -= 0.5f;
        glowEffect.s0(glowOffset);

    }
}
