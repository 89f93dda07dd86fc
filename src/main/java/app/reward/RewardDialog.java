/*
 * Builds a fixed reward board in the constructor, then reconfigures it on each showReward call
 * from a one-letter reward title code and the "reward" entries of the monster data. The same call
 * also records each reward: hero grade experience goes through SaveManager with the value
 * encrypted by CipherUtil, treasures go to QuestManager, and other amounts come from
 * GameUtil.applyReward. Open dialogs in openDialogs are refreshed, or acted on, so they reflect
 * the new state. The u override runs a timer that sets closeEnabled after half a second, and it is
 * the only place that calls glowEffect.u and board.u. The constructor must have built board and
 * both side panels before showReward runs, because showReward dereferences them without null
 * checks.
 */
package app.reward;

import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import java.util.Locale;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Panels created lazily inside showReward (heroPanel, itemPanel, scoreLabel, messageLabel) are
 * kept in fields and reused on later calls, so their nodes are added to board only once.
 */
public class RewardDialog extends ChatWindowBase {
    /**
     * Null until the first hero reward; after that it is reused, with its background and icon
     * regions swapped for each new hero.
     */
    z1.q_2 heroPanel;
    z1.i_2 heroNameLabel;
    z1.f_2 unityIcon;
    /**
     * Created together with scoreValueLabel only in the infinite-score branch of showReward, so
     * both are either null or both set.
     */
    z1.i_2 scoreLabel; // Score 라벨
    z1.i_2 scoreValueLabel; // Score 값 라벨

    // 경과 시간 및 닫기 활성화 플래그
    private float elapsedTime = 0f;
    /**
     * Public and read by the click listener; showReward sets it to false, and u sets it to true
     * once elapsedTime reaches 0.5.
     */
    public boolean closeEnabled = false;
    /**
     * Starts at 0 and drops by 0.5 on every u call, so after 60 calls it is -30; showReward resets
     * it to 0.
     */
    float glowOffset = 0.0f;
    z1.f_2 loadingBg;
    z1.q_2 board = null;
    z1.i_2 messageLabel = null;
    /**
     * Counts 'G' entries handled in the general branch of one showReward call, so the first gold
     * amount goes to the left panel and later ones go to the right.
     */
    int goldReward = 0;
    /**
     * May be null; every use checks it first. It is looked up by the keys "heroBookDialog",
     * "heroDetailDialog" and "treasureDialog".
     */
    private util.core.DialogMap<String, ChatWindowBase> openDialogs;

    /**
     * Positions in the constructor are fixed pixel values inside board, except for board and
     * glowEffect, which are centred on Assets.screenWidth and screenHeight. showReward later moves
     * and re-texts these nodes.
     */
    public RewardDialog(String name, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config, util.core.DialogMap<String, ChatWindowBase> openDialogs) {
        super(name, config);
        this.openDialogs = openDialogs;

        z1.f_2 laurelWreath = new z1.f_2(GameUtil.getAtlas("gui").o("laurel_wreath"));
        laurelWreath.i0(0, 0, 500, 330);
        T1().G0(laurelWreath);

        // 중앙 게시판
        board = new z1.q_2();
        // The board is 440 by 240 and centred on the screen: with a screen 1280 wide, x is 1280 /
        // 2 - 220 = 420.
        board.i0(Assets.screenWidth / 2 - 220, Assets.screenHeight / 2 - 120, 440, 240);

        board.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_Medium_board"))));

        //보상으로 획득한 영웅
        z1.f_2 textBox = new z1.f_2(GameUtil.getAtlas("gui").o("textBox"));
        textBox.i0(60 * 2, 105 * 2, 200, 50);
        textBox.J0(1);
        board.G0(textBox);

        z1.i_2 heroRewardLabel = new z1.i_2(GameUtil.getBundle().f("other.heroReward"),
                GameUtil.getSkinStyleG());
        heroRewardLabel.i0(60 * 2, 105 * 2, 200, 50);
        heroRewardLabel.k0(e1.b_2.e);
        heroRewardLabel.N0(1);
        board.G0(heroRewardLabel);

        loadingBg = new z1.f_2(GameUtil.getAtlas("gui").o("loding-bg"));
        loadingBg.i0(60, 147, 315, 45);
        board.G0(loadingBg);

        // 좌측 보상 패널
        leftPanel = new z1.q_2();
        leftPanel.i0(55, 40, 160, 90);
        leftPanel.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));

        leftTitleLabel = new z1.i_2(GameUtil.getBundle().f("other.reward.gold1"), GameUtil.getSkinStyleE());
        leftTitleLabel.i0(0, 50, 160, 22);
        leftTitleLabel.N0(1);
        leftPanel.G0(leftTitleLabel);

        stoneIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
        stoneIcon.q0(8, 6);
        leftPanel.G0(stoneIcon);

        // The text starts empty; showReward fills it from baseReward, from an applyReward result,
        // or from the entry's "score".
        leftAmountLabel = new z1.i_2("", GameUtil.getSkinStyleC());
        leftAmountLabel.i0(15, 6, 150, 30); // 아이콘 우측으로 15px 이동
        leftAmountLabel.N0(1);
        leftPanel.G0(leftAmountLabel);

        board.G0(leftPanel);

        rightPanel = new z1.q_2();
        // 초기 위치
        rightPanel.i0(144 + 76, 40, 160, 90);
        rightPanel.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));

        rightTitleLabel = new z1.i_2(GameUtil.getBundle().f("other.reward.infinite"), GameUtil.getSkinStyleE());
        rightTitleLabel.i0(0, 50, 160, 22);
        rightTitleLabel.N0(1);
        rightPanel.G0(rightTitleLabel);

        // No region is given here; showReward assigns one per reward type through K0, for example
        // icon_infiniteStone or icon_gold.
        rightIcon = new z1.f_2();
        rightIcon.i0(8, 6, 30, 30);
        rightPanel.G0(rightIcon);

        rightAmountLabel = new z1.i_2("", GameUtil.getSkinStyleC());
        rightAmountLabel.i0(10, 6, 150, 30);
        rightAmountLabel.N0(1);
        rightPanel.G0(rightAmountLabel);

        board.G0(rightPanel);

        glowEffect = new z1.f_2(GameUtil.getAtlas("gui").o("glow_light_effect"));
        // Sized 550 and offset by 275 so that it shares its centre with the 440 by 240 board. It
        // is not passed to G0, so it only receives the u call that the overridden u makes.
        glowEffect.i0(Assets.screenWidth / 2 - 275, Assets.screenHeight / 2 - 275, 550, 550); // 게시판보다 살짝 크게
        glowEffect.o0(1);

        // The V1(null) call is gated by closeEnabled, so clicks in the first 0.5 seconds after
        // showReward do nothing.
        o(new a2.d_2() {
            @Override
            public void l(x1.f_2 event, float x, float y) {
                // closeEnabled 플래그가 켜져 있을 때만 닫기 허용
                if (closeEnabled) {
                    V1(null);
                }
            }
        });
    }

    // 패널 레퍼런스들
    z1.q_2 leftPanel;
    z1.f_2 heroIcon;
    z1.q_2 itemPanel;
    z1.f_2 itemIcon;

    // 좌/우 패널 레퍼런스
    z1.i_2 leftTitleLabel;  // 좌측 제목
    z1.f_2 stoneIcon;       // 좌측 아이콘
    z1.i_2 leftAmountLabel; // 좌측 수량

    z1.q_2 rightPanel;
    z1.i_2 rightTitleLabel; // 우측 제목
    z1.f_2 rightIcon;       // 우측 아이콘
    z1.i_2 rightAmountLabel;// 우측 수량

    z1.f_2 glowEffect;

    /**
     * The title codes R, A, G, D, C, O and P take the monster-reward path; any other code takes
     * the infinite-score path, which uses baseReward and totalReward and ignores monsterData.
     * accLevel is only forwarded to GameUtil.applyReward.
     */
    public void showReward(char rewardTitleCode, util.core.MonsterData monsterData, int baseReward, int totalReward, int accLevel){
        SoundManager.getInstance().playSoundDirect("orchestra");
        // These resets make each call start fresh even when the dialog instance is reused; without
        // them the close delay and the gold counter would carry over from the previous reward.
        goldReward=0;
        elapsedTime = 0f;
        glowOffset = 0f;
        closeEnabled = false;

        // 기존 화면에 있는 패널들 일단 숨기기
        if (itemPanel != null) itemPanel.y0(false);
        if (heroPanel != null) {
            heroPanel.y0(false);
        }
        if (rewardTitleCode != 'R' && rewardTitleCode != 'A' && rewardTitleCode!='G'
                && rewardTitleCode!='D' && rewardTitleCode!='C' && rewardTitleCode!='G'
                && rewardTitleCode!='O' && rewardTitleCode!='P') {

            if (messageLabel != null) {
                messageLabel.y0(false);
            }
            rightPanel.y0(true);
            leftPanel.y0(true);
            leftPanel.q0(55, 40);
            // Infinite-score path: the right icon is fixed to icon_infiniteStone, and the score
            // shown comes from SaveManager, not from the arguments.
            rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_infiniteStone")));
            // Score 텍스트 생성 및 배치
            if (scoreLabel == null) {
                scoreLabel = new z1.i_2("Score :", GameUtil.getSkinStyleC());
                scoreLabel.k0(e1.b_2.y);
                scoreLabel.i0(90, 147, 60, 45); // 메시지 라벨 위치 부근
                board.G0(scoreLabel);

                scoreValueLabel = new z1.i_2("", GameUtil.getSkinStyleC());
                scoreValueLabel.i0(160, 147, 100, 45);
                scoreValueLabel.k0(e1.b_2.e);
                board.G0(scoreValueLabel);
            }
            scoreLabel.y0(true); scoreValueLabel.y0(true);

            long currentScore = SaveManager.getInstance().getInfiniteScore();
            // Locale.KOREA with %,d groups digits by thousands, so a score of 1234567 is shown as
            // 1,234,567.
            scoreValueLabel.T0(String.format(Locale.KOREA, "%,d", currentScore));
            rightTitleLabel.T0(GameUtil.getBundle().f("other.reward.infinite"));
            leftAmountLabel.T0(String.format(Locale.KOREA, "%,d", baseReward));
            // totalReward is shown without grouping, unlike baseReward on the line above.
            rightAmountLabel.T0(totalReward+"");

            StatusLabels.getInstance().refresh();
        } else {
            if (scoreLabel != null) {
                scoreLabel.y0(false);
                scoreValueLabel.y0(false);
            }
            // 메시지 라벨에 이름 출력
            if (messageLabel == null) {
                // Created once and reused; the entry's "name" is written to it on every call on
                // this path.
                messageLabel = new z1.i_2("", GameUtil.getSkinStyleE());
                messageLabel.i0(60, 147, 315, 45);
                messageLabel.N0(1);
                messageLabel.k0(e1.b_2.e);
                board.G0(messageLabel);
            }
            if (messageLabel != null) {
                String name = monsterData.L("name");
                // Only code 'R' passes the name through GameUtil.localize; the other codes show
                // the raw "name" value.
                if (rewardTitleCode == 'R') {
                    name = GameUtil.localize(monsterData.L("name"));
                }
                messageLabel.T0(name);
            }
            if(rewardTitleCode=='A'){
                // A new icon is created and added to board on every 'A' call, and unityIcon keeps
                // only the latest one; other codes call y0(false) on that latest icon.
                z1.f_2 worldMapIcon = new z1.f_2(GameUtil.getAtlas("icon").o("icon_unity"));
                worldMapIcon.i0(110, 147, 50, 45);
                board.G0(worldMapIcon);
                unityIcon = worldMapIcon;
            }else{
                if(unityIcon!=null){
                    unityIcon.y0(false);
                }
            }
            // Each entry of the "reward" array is handled in order by its "type" character: 'H'
            // hero, 'I' item, 'T' treasure, and anything else through applyReward. Later entries
            // can override the panel positions and texts set by earlier ones.
            b2.s_2.b_2 it = monsterData.w("reward").iterator();
            while (it.hasNext()) {
                b2.s_2 data = it.next();
                char rewardType = data.z("type");
                if (rewardType == 'H') {
                    rightPanel.y0(false);
                    b2.s_2 hero = null;
                    // A "selectHeroId" that is present and non-null picks an existing hero from
                    // the save data; otherwise applyReward produces one.
                    if(data.N("selectHeroId") && data.L("selectHeroId")!=null){
                        hero = SaveManager.getInstance().getHeroData(data.L("selectHeroId"));
                    }else{
                        hero = (b2.s_2) GameUtil.applyReward(data, 'I', accLevel);
                    }
                    String id = hero.j;
                    int eachAmount=0;
                    // "reward" is either a single integer or a range "min-max". For "1500-2500",
                    // split gives 1500 and 2500, and MathUtils.random picks a value between them,
                    // both bounds included.
                    if(data.L("reward").indexOf("-")>-1){
                        eachAmount = MathUtils.random(Integer.parseInt(data.L("reward").split("-")[0]),Integer.parseInt(data.L("reward").split("-")[1]));
                    }else{
                        eachAmount = Integer.parseInt(data.L("reward"));
                    }
                    // Hero experience is capped: a roll of 2300 becomes 2000.
                    if(eachAmount>=2000){
                        eachAmount=2000;
                    }
                    try {
                        // The hero id is mapped through textCache to the key of the "hero" table.
                        // Single quotes in that key are doubled so it stays one SQL string
                        // literal.
                        String dbId = GameUtil.textCache.get(id);
                        // gradeExp는 암호화되어 저장됨
                        ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp",
                                "id='" + String.valueOf(dbId).replace("'", "''") + "'");
                        if (rs.next()) {
                            // The stored gradeExp is a ciphertext, so it is decrypted and parsed,
                            // the amount is added, and the sum is encrypted again. For example, a
                            // stored 500 plus 300 is written back as the ciphertext of "800".
                            int curExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                            String encExp = CipherUtil.getInstance().encrypt(Integer.toString(curExp + eachAmount));
                            SaveManager.getInstance().updateHeroField("gradeExp", encExp, dbId);
                        } else {
                            // With no row yet, the insert built by buildHeroInsert must be
                            // executed before updateHeroField, because the update targets the row
                            // keyed by dbId.
                            StringBuilder sb = new StringBuilder();
                            SaveManager.getInstance().buildHeroInsert(hero, sb);
                            SaveManager.getInstance().execute(sb.toString());
                            String encExp = CipherUtil.getInstance().encrypt(Integer.toString(eachAmount));
                            SaveManager.getInstance().updateHeroField("gradeExp", encExp, dbId);
                        }
                        // Runs only after the save succeeded, so the hero book reflects the new
                        // experience.
                        if(openDialogs!=null && openDialogs.j("heroBookDialog") !=null) {
                            ((HeroBookScreen) openDialogs.j("heroBookDialog")).refreshHero(hero.j);
                        }

                        char grade = hero.z("gradeType");
                        char heroType = hero.z("heroType");
                        // The first hero reward builds the panel, icon and label; later ones only
                        // replace the grade background "heroPanel_" + grade and the "panel_" + id
                        // region.
                        if (heroPanel == null) {
                            heroPanel = new z1.q_2();
                            graphics.atlas.TextureAtlas gAtlas = GameUtil.getAtlas("gui");
                            f1.n_2.a_2 pRegion = gAtlas.o("heroPanel_" + grade);
                            f1.o_2 pTexture = new f1.o_2(pRegion);
                            heroPanel.G1(new a2.n_2(pTexture));
                            heroPanel.i0(230, 40, 140, 90);
                            f1.n_2.a_2 heroRegion = GameUtil.getAtlas("icon").o("panel_" + id);
                            heroIcon = new z1.f_2(heroRegion);
                            heroIcon.v0(85, 85);
                            heroNameLabel = new z1.i_2("", GameUtil.getSkinStyleF());
                            heroNameLabel.q0(100, 55);
                            heroPanel.G0(heroIcon);
                            heroPanel.G0(heroNameLabel);
                            board.G0(heroPanel);
                        } else {
                            f1.n_2.a_2 pRegion = GameUtil.getAtlas("gui").o("heroPanel_" + grade);
                            f1.o_2 pTexture = new f1.o_2(pRegion);
                            heroPanel.G1(new a2.n_2(pTexture));
                            f1.n_2.a_2 heroRegion = GameUtil.getAtlas("icon").o("panel_" + id);
                            heroIcon.K0(new a2.n_2(heroRegion));
                        }

                        // Icons for heroType 'H' are placed 6 pixels higher than those for other
                        // types.
                        if (heroType == 'H') {
                            heroIcon.q0(27, 8);
                        } else {
                            heroIcon.q0(27, 2);
                        }

                        heroNameLabel.T0(""+"+" + Integer.toString(eachAmount));
                        heroPanel.y0(true);
                        // For codes A, C and O the hero panel moves to x 150 and the left panel is
                        // hidden; for the other codes the left panel returns to x 55.
                        if(rewardTitleCode=='A' || rewardTitleCode=='C' || rewardTitleCode=='O'){
                            heroPanel.q0(80+70,40);
                            leftPanel.y0(false);
                        }else{
                            leftPanel.q0(55,40);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (rewardType == 'I') {
                    // Item panels follow the same build-once-then-retexture pattern as the hero
                    // panel, with the background picked by "item" + itemGrade.
                    rightPanel.y0(false);
                    b2.s_2 item = null;
                    // "selectItemId" picks an item from SaveManager.getItemData(); otherwise
                    // applyReward supplies it.
                    if(data.N("selectItemId") && data.L("selectItemId")!=null){
                        item = SaveManager.getInstance().getItemData().w(data.L("selectItemId"));
                    }else{
                        item = (b2.s_2) GameUtil.applyReward(data, 'I', accLevel);
                    }

                    if (itemPanel == null) {
                        itemPanel = new z1.q_2();
                        f1.n_2.a_2 pRegion = GameUtil.getAtlas("item").o("item" + item.z("itemGrade"));
                        f1.o_2 pTexture = new f1.o_2(pRegion);
                        itemPanel.G1(new a2.n_2(pTexture));
                        itemPanel.i0(250, 40, 100, 90);
                        f1.n_2.a_2 itemRegion = GameUtil.getAtlas("item").o(item.j);
                        itemIcon = new z1.f_2(itemRegion);
                        itemIcon.q0(10, 5);
                        itemPanel.G0(itemIcon);
                        board.G0(itemPanel);
                    } else {
                        f1.n_2.a_2 pRegion = GameUtil.getAtlas("item").o("item" + item.z("itemGrade"));
                        f1.o_2 pTexture = new f1.o_2(pRegion);
                        itemPanel.G1(new a2.n_2(pTexture));
                        f1.n_2.a_2 itemRegion = GameUtil.getAtlas("item").o(item.j);
                        itemIcon.K0(new a2.n_2(itemRegion));
                    }
                    itemPanel.y0(true);
                    // The left panel moves to x 80 for every item reward; code 'O' then hides it
                    // and moves the item panel to x 170.
                    leftPanel.q0(80,40);
                    if(rewardTitleCode=='O'){
                        itemPanel.q0(80+90,40);
                        leftPanel.y0(false);
                    }

                    // 아이템 획득 후 인벤토리 UI 새로고침
                    if (openDialogs != null && openDialogs.j("heroDetailDialog") != null) {
                        // A detail dialog whose inventoryPanel is still null is skipped, and any
                        // exception from refreshList('A') is ignored so that the reward display
                        // continues.
                        HeroUpgradeDialog dialog = (HeroUpgradeDialog) openDialogs.j("heroDetailDialog");
                        if (dialog.inventoryPanel != null) {
                            try {
                                dialog.refreshList('A');
                            }catch (Exception e){

                            }
                        }
                    }
                } else if (rewardType == 'T') {
                    // Codes O and A hide the left panel and centre the right panel at x 135.
                    rightTitleLabel.T0(GameUtil.getBundle().f("other.reward.treasure"));
                    if(rewardTitleCode=='O' || rewardTitleCode=='A'){
                        leftPanel.y0(false);
                        rightPanel.q0(140-5,40);
                        rightPanel.y0(true);
                    }
                    String treasureId = null;
                    int eachAmount = 0;
                    if(data.L("reward").indexOf("-")>-1){
                        eachAmount = MathUtils.random(Integer.parseInt(data.L("reward").split("-")[0]),Integer.parseInt(data.L("reward").split("-")[1]));
                    }else{
                        eachAmount = Integer.parseInt(data.L("reward"));
                    }
                    // canOver is set only when the entry has no usable "rewardId" (missing, null
                    // or empty). Such an entry gets the 2000 cap and a random treasure id from
                    // "I01" to "I08". An entry with a "rewardId" keeps its exact id and is not
                    // capped.
                    boolean canOver = false;
                    if(!data.N("rewardId") || data.L("rewardId")==null || data.L("rewardId").equals("")){
                        canOver = true;
                    }
                    if(canOver){
                        if(eachAmount>=2000){
                            eachAmount = 2000;
                        }
                    }
                    if(canOver){
                        treasureId = "I0"+MathUtils.random(1,8);
                    }else{
                        treasureId = data.L("rewardId");
                    }
                    f1.n_2.a_2 treasureRegion = GameUtil.getAtlas("treasure").o(treasureId);
                    rightIcon.K0(new a2.n_2(treasureRegion));
                    rightAmountLabel.T0(Integer.toString(eachAmount));

                    // 획득한 보물을 QuestManager에 저장
                    try {
                        // The amount recorded in QuestManager is the same value shown in
                        // rightAmountLabel above.
                        QuestManager.getInstance().addTreasureItem(treasureId, eachAmount);

                        // 보물함 대화상자가 맵에 있으면 맵에서 제거
                        if (openDialogs != null && (SkillShopPage) openDialogs.j("treasureDialog") != null) {
                            openDialogs.v("treasureDialog");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Gold(G) 및 기타 보상 처리

                    if (rewardTitleCode == 'G') {
                        // 1. 제목 설정
                        rightTitleLabel.T0(GameUtil.getBundle().f("other.reward"));
                        leftTitleLabel.T0(GameUtil.getBundle().f("other.reward"));

                        // 2. 수량 계산
                        Object rewardObj = GameUtil.applyReward(data, 'I', accLevel);
                        // This branch expects applyReward to return an Integer; unlike the general
                        // branch below, there is no default for a null result.
                        int finalGold = (Integer) rewardObj;

                        // 3. UI 업데이트 (타입별 아이콘 분기)
                        if(rewardType == 'S' || rewardType == 'J' ){

                            // 'S' and 'J' amounts go to the left panel with a stone or jewel icon
                            // and thousands grouping. Other types go to the right panel, which
                            // gets an icon only for 'F' and 'G'.
                            if(rewardType=='S'){
                                stoneIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("stone")));
                            }else{
                                stoneIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_jewel")));
                            }
                            leftAmountLabel.T0(String.format(java.util.Locale.KOREA, "%,d", finalGold));
                        }else {
                            rightAmountLabel.T0(finalGold + "");
                            if (rewardType == 'F') {
                                rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_infiniteStone")));
                            } else if (rewardType == 'G') {
                                rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_gold")));
                            }
                        }
                    } else {
                        // The layout depends on both codes. A 'G' entry shows only the left panel
                        // at x 135. Under code 'P' an entry shows its "score" on the left and the
                        // right panel at x 220. Any other entry hides the left panel and puts the
                        // right one at x 135. Title codes R and D skip all of this and show both
                        // panels.
                        if(rewardTitleCode=='A' || rewardTitleCode=='G' || rewardTitleCode=='C' || rewardTitleCode=='F'
                                || rewardTitleCode=='O' || rewardTitleCode=='P'){
                            if (rewardType == 'G') {
                                rightPanel.y0(false);
                                leftPanel.y0(true);
                                leftPanel.q0(135,40);
                                leftTitleLabel.T0(GameUtil.getBundle().f("other.reward"));
                            }else{
                                // stoneIcon.b0() and leftAmountLabel.A0(10) are only called on
                                // this path, and no branch shown reverses them on later calls.
                                if(rewardTitleCode=='P'){
                                    leftPanel.y0(true);
                                    leftPanel.q0(55,40);
                                    leftTitleLabel.T0("Score");
                                    stoneIcon.b0();
                                    leftAmountLabel.A0(10);
                                    leftAmountLabel.T0(data.L("score"));
                                    rightPanel.y0(true);
                                    rightPanel.q0(140+80,40);
                                }else{
                                    leftPanel.y0(false);
                                    rightPanel.y0(true);
                                    rightPanel.q0(140-5,40);
                                }
                            }
                        }else{
                            rightPanel.y0(true);
                            leftPanel.q0(55,40);
                        }
                        rightTitleLabel.T0(GameUtil.getBundle().f("other.reward"));
                        Object rewardObj = GameUtil.applyReward(data, 'I', accLevel);
                        // If applyReward returns null, the amount shown defaults to 1.
                        int finalAmount = 1;
                        if (rewardObj != null) {
                            finalAmount = (Integer) rewardObj;
                        }

                        // 첫 골드는 좌측 패널, 이후 골드는 우측 패널에 표시
                        if (rewardType == 'G') {
                            // With goldReward at 0 the amount goes to leftAmountLabel and the
                            // right title becomes "other.reward.gold1"; from the second gold entry
                            // on, the amount and the gold icon go to the right panel.
                            if(goldReward>=1){
                                rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_gold")));
                                rightAmountLabel.T0(String.format(java.util.Locale.KOREA, "%,d", finalAmount));
                            }else{
                                rightTitleLabel.T0(GameUtil.getBundle().f("other.reward.gold1"));
                                leftAmountLabel.T0(String.format(java.util.Locale.KOREA, "%,d", finalAmount));
                            }
                            goldReward++;
                        } else {
                            // Only the types J, S, F, P and O replace the right icon; any other
                            // type keeps whatever region was set before.
                            rightAmountLabel.T0(finalAmount + "");
                            if (rewardType == 'J') rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_jewel")));
                            else if (rewardType == 'S') rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("stone")));
                            else if (rewardType == 'F') rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("icon_infiniteStone")));
                            else if (rewardType == 'P') rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("occupyStone")));
                            else if (rewardType == 'O') rightIcon.K0(new a2.n_2(GameUtil.getAtlas("icon").o("Color_ICON_ParchmentA-TextS")));
                        }
                    }
                }
            }

        }
    }

    /**
     * Called once per frame. It first defers to super.u, then updates the close timer and the glow
     * offset, and finally calls u on glowEffect and then on board, which are not attached to this
     * dialog through G0.
     */
    @Override
    public void u(f1.b_2 batch, float parentAlpha) {
        super.u(batch, parentAlpha);

        // 0.5초 경과 후 닫기 허용
        elapsedTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // getDeltaTime returns the seconds since the previous frame, so at 60 frames per second
        // close is enabled after about 30 calls.
        if (elapsedTime >= 0.5f && !closeEnabled) {
            closeEnabled = true;
        }
        // The offset changes per call rather than per second, so the glow's rate of change depends
        // on the frame rate.
        glowOffset -= 0.5f;
        glowEffect.s0(glowOffset);
        glowEffect.u(batch, parentAlpha);

        board.u(batch, parentAlpha);
    }

    /**
     * Accepts any JsonValue: one that is already a b2.s_2 is passed on as is, any other goes
     * through b2.s_2.copy, and showReward does the rest.
     */
    public void setReward(char rewardTitleCode, JsonValue monsterData, int baseReward, int totalReward, int accLevel) {
        showReward(rewardTitleCode, monsterData instanceof b2.s_2 ? (b2.s_2) monsterData : b2.s_2.copy(monsterData), baseReward, totalReward, accLevel);
    }
}
