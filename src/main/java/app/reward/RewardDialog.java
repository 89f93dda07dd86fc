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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Reward popup drawn over a laurel wreath, with a glow that turns behind a central board; the same
 * panels are reused across calls and showReward only hides, moves or refills them.
 */
public class RewardDialog extends ChatWindowBase {
    Table heroPanel;
    Label heroNameLabel;
    Image unityIcon;
    Label scoreLabel; // Score 라벨
    Label scoreValueLabel; // Score 값 라벨

    // 경과 시간 및 닫기 활성화 플래그
    private float elapsedTime = 0f;
    public boolean closeEnabled = false;
    float glowOffset = 0.0f;
    Image loadingBg;
    Table board = null;
    Label messageLabel = null;
    int goldReward = 0;
    private ObjectMap<String, ChatWindowBase> openDialogs;

    public RewardDialog(String name, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> openDialogs) {
        super(name, config);
        this.openDialogs = openDialogs;

        Image laurelWreath = new Image(GameUtil.getAtlas("gui").findRegion("laurel_wreath"));
        laurelWreath.setBounds(0, 0, 500, 330);
        getContentTable().addActor(laurelWreath);

        // 중앙 게시판
        board = new Table();
        board.setBounds(Assets.screenWidth / 2 - 220, Assets.screenHeight / 2 - 120, 440, 240);

        board.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"))));

        //보상으로 획득한 영웅
        Image textBox = new Image(GameUtil.getAtlas("gui").findRegion("textBox"));
        textBox.setBounds(60 * 2, 105 * 2, 200, 50);
        textBox.setAlign(1);
        board.addActor(textBox);

        Label heroRewardLabel = new Label(GameUtil.getBundle().get("other.heroReward"),
                GameUtil.getSkinStyleG());
        heroRewardLabel.setBounds(60 * 2, 105 * 2, 200, 50);
        heroRewardLabel.setColor(Color.WHITE);
        heroRewardLabel.setAlignment(1);
        board.addActor(heroRewardLabel);

        loadingBg = new Image(GameUtil.getAtlas("gui").findRegion("loding-bg"));
        loadingBg.setBounds(60, 147, 315, 45);
        board.addActor(loadingBg);

        // 좌측 보상 패널
        leftPanel = new Table();
        leftPanel.setBounds(55, 40, 160, 90);
        leftPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));

        leftTitleLabel = new Label(GameUtil.getBundle().get("other.reward.gold1"), GameUtil.getSkinStyleE());
        leftTitleLabel.setBounds(0, 50, 160, 22);
        leftTitleLabel.setAlignment(1);
        leftPanel.addActor(leftTitleLabel);

        stoneIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        stoneIcon.setPosition(8, 6);
        leftPanel.addActor(stoneIcon);

        leftAmountLabel = new Label("", GameUtil.getSkinStyleC());
        leftAmountLabel.setBounds(15, 6, 150, 30); // 아이콘 우측으로 15px 이동
        leftAmountLabel.setAlignment(1);
        leftPanel.addActor(leftAmountLabel);

        board.addActor(leftPanel);

        rightPanel = new Table();
        // 초기 위치
        rightPanel.setBounds(144 + 76, 40, 160, 90);
        rightPanel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));

        rightTitleLabel = new Label(GameUtil.getBundle().get("other.reward.infinite"), GameUtil.getSkinStyleE());
        rightTitleLabel.setBounds(0, 50, 160, 22);
        rightTitleLabel.setAlignment(1);
        rightPanel.addActor(rightTitleLabel);

        rightIcon = new Image();
        rightIcon.setBounds(8, 6, 30, 30);
        rightPanel.addActor(rightIcon);

        rightAmountLabel = new Label("", GameUtil.getSkinStyleC());
        rightAmountLabel.setBounds(10, 6, 150, 30);
        rightAmountLabel.setAlignment(1);
        rightPanel.addActor(rightAmountLabel);

        board.addActor(rightPanel);

        glowEffect = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
        glowEffect.setBounds(Assets.screenWidth / 2 - 275, Assets.screenHeight / 2 - 275, 550, 550); // 게시판보다 살짝 크게
        glowEffect.setOrigin(1);

        // Any click on the window closes it, but only once closeEnabled is set in the draw method.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // closeEnabled 플래그가 켜져 있을 때만 닫기 허용
                if (closeEnabled) {
                    hide(null);
                }
            }
        });
    }

    // 패널 레퍼런스들
    Table leftPanel;
    Image heroIcon;
    Table itemPanel;
    Image itemIcon;

    // 좌/우 패널 레퍼런스
    Label leftTitleLabel;  // 좌측 제목
    Image stoneIcon;       // 좌측 아이콘
    Label leftAmountLabel; // 좌측 수량

    Table rightPanel;
    Label rightTitleLabel; // 우측 제목
    Image rightIcon;       // 우측 아이콘
    Label rightAmountLabel;// 우측 수량

    Image glowEffect;

    /**
     * Resets the per-call state first, so a popup reopened after an earlier reward starts with the
     * close gate shut and the gold count back at zero.
     */
    public void showReward(char rewardTitleCode, JsonValue monsterData, int baseReward, int totalReward, int accLevel){
        SoundManager.getInstance().playSoundDirect("orchestra");
        // goldReward counts gold entries within this call: the first gold goes to the left panel
        // and later ones to the right.
        goldReward=0;
        elapsedTime = 0f;
        glowOffset = 0f;
        // A tap cannot close the popup until the draw loop has counted 0.5 seconds again, so the
        // tap that triggered the reward does not dismiss it at once.
        closeEnabled = false;

        // 기존 화면에 있는 패널들 일단 숨기기
        if (itemPanel != null) itemPanel.setVisible(false);
        if (heroPanel != null) {
            heroPanel.setVisible(false);
        }
        // The infinite-mode branch runs for every title code not listed here; 'G' appears twice,
        // so the list covers R, A, G, D, C, O and P, and everything else shows the score view.
        if (rewardTitleCode != 'R' && rewardTitleCode != 'A' && rewardTitleCode!='G'
                && rewardTitleCode!='D' && rewardTitleCode!='C' && rewardTitleCode!='G'
                && rewardTitleCode!='O' && rewardTitleCode!='P') {

            if (messageLabel != null) {
                messageLabel.setVisible(false);
            }
            rightPanel.setVisible(true);
            leftPanel.setPosition(55, 40);
            rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone")));
            // Score 텍스트 생성 및 배치
            if (scoreLabel == null) {
                scoreLabel = new Label("Score :", GameUtil.getSkinStyleC());
                scoreLabel.setColor(Color.YELLOW);
                scoreLabel.setBounds(90, 147, 60, 45); // 메시지 라벨 위치 부근
                board.addActor(scoreLabel);

                scoreValueLabel = new Label("", GameUtil.getSkinStyleC());
                scoreValueLabel.setBounds(160, 147, 100, 45);
                scoreValueLabel.setColor(Color.WHITE);
                board.addActor(scoreValueLabel);
            }
            scoreLabel.setVisible(true); scoreValueLabel.setVisible(true);

            long currentScore = SaveManager.getInstance().getInfiniteScore();
            // Locale.KOREA groups digits with commas, e.g. 1234567 is shown as "1,234,567".
            scoreValueLabel.setText(String.format(Locale.KOREA, "%,d", currentScore));
            rightTitleLabel.setText(GameUtil.getBundle().get("other.reward.infinite"));
            leftAmountLabel.setText(String.format(Locale.KOREA, "%,d", baseReward));
            // The total is shown without grouping, unlike the base reward on the left.
            rightAmountLabel.setText(totalReward+"");

            StatusLabels.getInstance().refresh();
        } else {
            if (scoreLabel != null) {
                scoreLabel.setVisible(false);
                scoreValueLabel.setVisible(false);
            }
            // 메시지 라벨에 이름 출력
            if (messageLabel == null) {
                messageLabel = new Label("", GameUtil.getSkinStyleE());
                messageLabel.setBounds(60, 147, 315, 45);
                messageLabel.setAlignment(1);
                messageLabel.setColor(Color.WHITE);
                board.addActor(messageLabel);
            }
            // This check always passes, because the label was just created when it was null.
            if (messageLabel != null) {
                String name = monsterData.getString("name");
                if (rewardTitleCode == 'R') {
                    // Only 'R' rewards run the name through localize; other codes show the raw
                    // name field.
                    name = GameUtil.localize(monsterData.getString("name"));
                }
                messageLabel.setText(name);
            }
            // Every 'A' reward creates and adds a fresh icon; only the latest one is kept in
            // unityIcon, so only that one gets hidden by later non-'A' calls.
            if(rewardTitleCode=='A'){
                Image worldMapIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_unity"));
                worldMapIcon.setBounds(110, 147, 50, 45);
                board.addActor(worldMapIcon);
                unityIcon = worldMapIcon;
            }else{
                if(unityIcon!=null){
                    unityIcon.setVisible(false);
                }
            }
            // Each reward entry updates the shared panels in turn, so when entries share a panel,
            // the last one written wins.
            JsonValue.JsonIterator it = monsterData.get("reward").iterator();
            while (it.hasNext()) {
                JsonValue data = it.next();
                char rewardType = data.getChar("type");
                if (rewardType == 'H') {
                    rightPanel.setVisible(false);
                    JsonValue hero = null;
                    // A preselected hero id takes precedence; otherwise applyReward picks one.
                    if(data.has("selectHeroId") && data.getString("selectHeroId")!=null){
                        hero = SaveManager.getInstance().getHeroData(data.getString("selectHeroId"));
                    }else{
                        hero = (JsonValue) GameUtil.applyReward(data, 'I', accLevel);
                    }
                    String id = hero.name;
                    int eachAmount=0;
                    // A reward such as "100-300" picks a random amount between the two bounds; a
                    // plain number is used as is. A malformed value throws NumberFormatException,
                    // which this branch does not catch.
                    if(data.getString("reward").indexOf("-")>-1){
                        eachAmount = MathUtils.random(Integer.parseInt(data.getString("reward").split("-")[0]),Integer.parseInt(data.getString("reward").split("-")[1]));
                    }else{
                        eachAmount = Integer.parseInt(data.getString("reward"));
                    }
                    // Hero experience from a single entry is capped at 2000.
                    if(eachAmount>=2000){
                        eachAmount=2000;
                    }
                    try {
                        String dbId = GameUtil.textCache.get(id);
                        // gradeExp는 암호화되어 저장됨
                        ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp",
                                "id='" + String.valueOf(dbId).replace("'", "''") + "'");
                        if (rs.next()) {
                            // gradeExp is stored encrypted, so it is decrypted, added to, and
                            // encrypted again.
                            int curExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                            String encExp = CipherUtil.getInstance().encrypt(Integer.toString(curExp + eachAmount));
                            SaveManager.getInstance().updateHeroField("gradeExp", encExp, dbId);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            SaveManager.getInstance().buildHeroInsert(hero, sb);
                            SaveManager.getInstance().execute(sb.toString());
                            String encExp = CipherUtil.getInstance().encrypt(Integer.toString(eachAmount));
                            SaveManager.getInstance().updateHeroField("gradeExp", encExp, dbId);
                        }
                        // Keeps an open hero book in step with the new experience.
                        if(openDialogs!=null && openDialogs.get("heroBookDialog") !=null) {
                            ((HeroBookScreen) openDialogs.get("heroBookDialog")).refreshHero(hero.name);
                        }

                        char grade = hero.getChar("gradeType");
                        char heroType = hero.getChar("heroType");
                        // The hero panel is built once; later calls only swap its background for
                        // the grade and its portrait.
                        if (heroPanel == null) {
                            heroPanel = new Table();
                            TextureAtlas gAtlas = GameUtil.getAtlas("gui");
                            TextureAtlas.AtlasRegion pRegion = gAtlas.findRegion("heroPanel_" + grade);
                            TextureRegion pTexture = new TextureRegion(pRegion);
                            heroPanel.setBackground(new TextureRegionDrawable(pTexture));
                            heroPanel.setBounds(230, 40, 140, 90);
                            TextureAtlas.AtlasRegion heroRegion = GameUtil.getAtlas("icon").findRegion("panel_" + id);
                            heroIcon = new Image(heroRegion);
                            heroIcon.setSize(85, 85);
                            heroNameLabel = new Label("", GameUtil.getSkinStyleF());
                            heroNameLabel.setPosition(100, 55);
                            heroPanel.addActor(heroIcon);
                            heroPanel.addActor(heroNameLabel);
                            board.addActor(heroPanel);
                        } else {
                            TextureAtlas.AtlasRegion pRegion = GameUtil.getAtlas("gui").findRegion("heroPanel_" + grade);
                            TextureRegion pTexture = new TextureRegion(pRegion);
                            heroPanel.setBackground(new TextureRegionDrawable(pTexture));
                            TextureAtlas.AtlasRegion heroRegion = GameUtil.getAtlas("icon").findRegion("panel_" + id);
                            heroIcon.setDrawable(new TextureRegionDrawable(heroRegion));
                        }

                        // Hero type 'H' sits the portrait 6px higher than other types.
                        if (heroType == 'H') {
                            heroIcon.setPosition(27, 8);
                        } else {
                            heroIcon.setPosition(27, 2);
                        }

                        heroNameLabel.setText(""+"+" + Integer.toString(eachAmount));
                        heroPanel.setVisible(true);
                        // For 'A', 'C' and 'O' the hero panel moves toward the centre and takes
                        // the place of the gold panel.
                        if(rewardTitleCode=='A' || rewardTitleCode=='C' || rewardTitleCode=='O'){
                            heroPanel.setPosition(80+70,40);
                            leftPanel.setVisible(false);
                        }else{
                            leftPanel.setPosition(55,40);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (rewardType == 'I') {
                    rightPanel.setVisible(false);
                    JsonValue item = null;
                    if(data.has("selectItemId") && data.getString("selectItemId")!=null){
                        item = SaveManager.getInstance().getItemData().get(data.getString("selectItemId"));
                    }else{
                        item = (JsonValue) GameUtil.applyReward(data, 'I', accLevel);
                    }

                    // Like the hero panel, the item panel is built once and then has its textures
                    // replaced.
                    if (itemPanel == null) {
                        itemPanel = new Table();
                        TextureAtlas.AtlasRegion pRegion = GameUtil.getAtlas("item").findRegion("item" + item.getChar("itemGrade"));
                        TextureRegion pTexture = new TextureRegion(pRegion);
                        itemPanel.setBackground(new TextureRegionDrawable(pTexture));
                        itemPanel.setBounds(250, 40, 100, 90);
                        TextureAtlas.AtlasRegion itemRegion = GameUtil.getAtlas("item").findRegion(item.name);
                        itemIcon = new Image(itemRegion);
                        itemIcon.setPosition(10, 5);
                        itemPanel.addActor(itemIcon);
                        board.addActor(itemPanel);
                    } else {
                        TextureAtlas.AtlasRegion pRegion = GameUtil.getAtlas("item").findRegion("item" + item.getChar("itemGrade"));
                        TextureRegion pTexture = new TextureRegion(pRegion);
                        itemPanel.setBackground(new TextureRegionDrawable(pTexture));
                        TextureAtlas.AtlasRegion itemRegion = GameUtil.getAtlas("item").findRegion(item.name);
                        itemIcon.setDrawable(new TextureRegionDrawable(itemRegion));
                    }
                    itemPanel.setVisible(true);
                    leftPanel.setPosition(80,40);
                    if(rewardTitleCode=='O'){
                        itemPanel.setPosition(80+90,40);
                        leftPanel.setVisible(false);
                    }

                    // 아이템 획득 후 인벤토리 UI 새로고침
                    if (openDialogs != null && openDialogs.get("heroDetailDialog") != null) {
                        HeroUpgradeDialog dialog = (HeroUpgradeDialog) openDialogs.get("heroDetailDialog");
                        if (dialog.inventoryPanel != null) {
                            try {
                                dialog.refreshItems('A');
                            }catch (Exception e){

                            }
                        }
                    }
                } else if (rewardType == 'T') {
                    rightTitleLabel.setText(GameUtil.getBundle().get("other.reward.treasure"));
                    if(rewardTitleCode=='O' || rewardTitleCode=='A'){
                        leftPanel.setVisible(false);
                        rightPanel.setPosition(140-5,40);
                        rightPanel.setVisible(true);
                    }
                    String treasureId = null;
                    int eachAmount = 0;
                    if(data.getString("reward").indexOf("-")>-1){
                        eachAmount = MathUtils.random(Integer.parseInt(data.getString("reward").split("-")[0]),Integer.parseInt(data.getString("reward").split("-")[1]));
                    }else{
                        eachAmount = Integer.parseInt(data.getString("reward"));
                    }
                    boolean canOver = false;
                    // With no fixed rewardId, a random treasure from I01 to I08 is chosen and the
                    // amount is capped at 2000; a fixed id keeps the amount uncapped.
                    if(!data.has("rewardId") || data.getString("rewardId")==null || data.getString("rewardId").equals("")){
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
                        treasureId = data.getString("rewardId");
                    }
                    TextureAtlas.AtlasRegion treasureRegion = GameUtil.getAtlas("treasure").findRegion(treasureId);
                    rightIcon.setDrawable(new TextureRegionDrawable(treasureRegion));
                    rightAmountLabel.setText(Integer.toString(eachAmount));

                    // 획득한 보물을 QuestManager에 저장
                    try {
                        QuestManager.getInstance().addTreasureItem(treasureId, eachAmount);

                        // 보물함 대화상자가 맵에 있으면 맵에서 제거
                        if (openDialogs != null && (SkillShopPage) openDialogs.get("treasureDialog") != null) {
                            openDialogs.remove("treasureDialog");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Gold(G) 및 기타 보상 처리

                    if (rewardTitleCode == 'G') {
                        // 1. 제목 설정
                        rightTitleLabel.setText(GameUtil.getBundle().get("other.reward"));
                        leftTitleLabel.setText(GameUtil.getBundle().get("other.reward"));

                        // 2. 수량 계산
                        Object rewardObj = GameUtil.applyReward(data, 'I', accLevel);
                        // This cast assumes applyReward returned an Integer; null throws
                        // NullPointerException here, unlike the branch below, which falls back to
                        // 1.
                        int finalGold = (Integer) rewardObj;

                        // 3. UI 업데이트 (타입별 아이콘 분기)
                        if(rewardType == 'S' || rewardType == 'J' ){

                            if(rewardType=='S'){
                                stoneIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("stone")));
                            }else{
                                stoneIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_jewel")));
                            }
                            leftAmountLabel.setText(String.format(java.util.Locale.KOREA, "%,d", finalGold));
                        }else {
                            rightAmountLabel.setText(finalGold + "");
                            if (rewardType == 'F') {
                                rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone")));
                            } else if (rewardType == 'G') {
                                rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_gold")));
                            }
                        }
                    } else {
                        if(rewardTitleCode=='A' || rewardTitleCode=='G' || rewardTitleCode=='C' || rewardTitleCode=='F'
                                || rewardTitleCode=='O' || rewardTitleCode=='P'){
                            // A gold reward for these title codes centres the left panel by
                            // itself.
                            if (rewardType == 'G') {
                                rightPanel.setVisible(false);
                                leftPanel.setVisible(true);
                                leftPanel.setPosition(135,40);
                                leftTitleLabel.setText(GameUtil.getBundle().get("other.reward"));
                            }else{
                                // For 'P', the left panel shows the entry's score text in place of
                                // the icon, and the reward sits on the right.
                                if(rewardTitleCode=='P'){
                                    leftPanel.setVisible(true);
                                    leftPanel.setPosition(55,40);
                                    leftTitleLabel.setText("Score");
                                    stoneIcon.remove();
                                    leftAmountLabel.setX(10);
                                    leftAmountLabel.setText(data.getString("score"));
                                    rightPanel.setVisible(true);
                                    rightPanel.setPosition(140+80,40);
                                }else{
                                    leftPanel.setVisible(false);
                                    rightPanel.setVisible(true);
                                    rightPanel.setPosition(140-5,40);
                                }
                            }
                        }else{
                            rightPanel.setVisible(true);
                            leftPanel.setPosition(55,40);
                        }
                        rightTitleLabel.setText(GameUtil.getBundle().get("other.reward"));
                        Object rewardObj = GameUtil.applyReward(data, 'I', accLevel);
                        // When applyReward returns null, the amount defaults to 1.
                        int finalAmount = 1;
                        if (rewardObj != null) {
                            finalAmount = (Integer) rewardObj;
                        }

                        // 첫 골드는 좌측 패널, 이후 골드는 우측 패널에 표시
                        if (rewardType == 'G') {
                            if(goldReward>=1){
                                rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_gold")));
                                rightAmountLabel.setText(String.format(java.util.Locale.KOREA, "%,d", finalAmount));
                            }else{
                                rightTitleLabel.setText(GameUtil.getBundle().get("other.reward.gold1"));
                                leftAmountLabel.setText(String.format(java.util.Locale.KOREA, "%,d", finalAmount));
                            }
                            goldReward++;
                        } else {
                            rightAmountLabel.setText(finalAmount + "");
                            if (rewardType == 'J') rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_jewel")));
                            else if (rewardType == 'S') rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("stone")));
                            else if (rewardType == 'F') rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone")));
                            else if (rewardType == 'P') rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("occupyStone")));
                            else if (rewardType == 'O') rightIcon.setDrawable(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("Color_ICON_ParchmentA-TextS")));
                        }
                    }
                }
            }

        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // 0.5초 경과 후 닫기 허용
        elapsedTime += Gdx.graphics.getDeltaTime();
        if (elapsedTime >= 0.5f && !closeEnabled) {
            closeEnabled = true;
        }
        // The glow value decreases by 0.5 every frame, so its speed follows the frame rate rather
        // than elapsed time.
        glowOffset -= 0.5f;
        glowEffect.setRotation(glowOffset);
        glowEffect.draw(batch, parentAlpha);

        board.draw(batch, parentAlpha);
    }

    public void setReward(char rewardTitleCode, JsonValue monsterData, int baseReward, int totalReward, int accLevel) {
        showReward(rewardTitleCode, monsterData, baseReward, totalReward, accLevel);
    }
}
