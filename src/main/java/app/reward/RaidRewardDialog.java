package app.reward;

import java.util.LinkedHashMap;
import java.util.Locale;

import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Raid reward popup. The constructor gathers every ordeal round that is recorded but not yet
 * claimed, marks it as claimed, grants its rewards, and builds the grid of reward tiles.
 */
public class RaidRewardDialog extends ChatWindowBase {
    ObjectMap<String, ChatWindowBase> dialogMap;
    JsonValue rewardTable;
    ScrollPane scrollPane;
    Table rewardBoard;
    float elapsedTime = 0.0f;
    Image glowImage;
    float glowRotation = 0.0f;

    public RaidRewardDialog(String name, Window.WindowStyle config, ObjectMap<String, ChatWindowBase> screens, JsonValue monsterData, ScrollPane scrollPane) {
        super(name, config);
        dialogMap = screens;
        rewardTable = monsterData;
        this.scrollPane = scrollPane;
        SoundManager.getInstance().play("orchestra");

        glowImage = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
        glowImage.setBounds(Assets.screenWidth/2-275, Assets.screenHeight/2-275, 550, 550);
        glowImage.setOrigin(1);

        rewardBoard = new Table();
        rewardBoard.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board"))));
        rewardBoard.setBounds(50, 100, 450, 300);

        Table rewardTable = new Table();
        ScrollPane rewardScrollPane = new ScrollPane(rewardTable, new ScrollPane.ScrollPaneStyle());
        rewardScrollPane.setBounds(5, 25, 440, 250);
        rewardBoard.addActor(rewardScrollPane);

        LinkedHashMap<String, Integer> rewardList = new LinkedHashMap<>();

        int currentOrdealRound = SaveManager.getInstance().getOrdealRound();
        try {
            int calcOrdealRound = 0;
            int itemCnt = 0;
            int heroCnt = 0;
            int soulStoneCnt = 0;
            int treasureCnt = 0;
            // The loop runs currentOrdealRound + 1 times and queries ordeal ids 1 through
            // currentOrdealRound + 1. For example, a round of 2 checks ordeal1, ordeal2 and
            // ordeal3.
            for(int rd = 0; rd <= currentOrdealRound; rd++) {
                calcOrdealRound++;
                String rdStr = Integer.toString(calcOrdealRound);
                // Row ids are stored encrypted, so the plain id is encrypted before it is compared
                // in the query.
                String ordealId = CipherUtil.getInstance().encrypt("ordeal" + rdStr);
                String sql = "id='" + ordealId + "'";
                ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", sql);
                if (rs.next()) {
                    String clearTime = rs.getString("clearTime");
                    // An empty clearTime means the round's reward has not been claimed yet.
                    // Writing "Y" marks it as claimed so a reopen does not grant it twice.
                    if (clearTime.equals("")) {
                        // The matching rank button is relabelled and has R1(true) applied. A
                        // missing button is skipped.
                        TextButton rankBtn = (TextButton) this.scrollPane.findActor("rankBtn_" + rdStr);
                        if (rankBtn != null) {
                            rankBtn.setDisabled(true);
                            rankBtn.setText(GameUtil.getText("other.acquire"));
                        }
                        SaveManager.getInstance().update("raid", "clearTime", "Y", ordealId);
                        JsonValue reward = this.rewardTable.get("reward").get(rdStr);
                        if (reward != null) {
                            String type = reward.getString("type");
                            // Types I, A, H and T get an indexed key such as I0 or I1, so each
                            // round becomes its own tile. Any other type shares one key, and its
                            // amounts add up: G rewards of 100 and 200 make a single G tile of
                            // 300.
                            if (type.equals("I")) {
                                rewardList.put(type + itemCnt, reward.getInt("per"));
                                itemCnt++;
                            } else if (type.equals("A")) {
                                rewardList.put(type + heroCnt, reward.getInt("per"));
                                heroCnt++;
                            } else if (type.equals("H")) {
                                rewardList.put(type + soulStoneCnt, reward.getInt("reward"));
                                // Neither the H nor the T counter is ever reset, so their keys
                                // keep counting up across all rounds.
                                soulStoneCnt++;
                            } else if (type.equals("T")) {
                                rewardList.put(type + treasureCnt, reward.getInt("reward"));
                                treasureCnt++;
                            } else {
                                int value = reward.getInt("reward");
                                rewardList.put(type, rewardList.get(type) != null ? rewardList.get(type) + value : value);
                            }
                        }
                    }
                }
            }
            int i = 1;
            boolean isItemChanged = false;
            boolean isTreasureChanged = false;
            // LinkedHashMap keeps insertion order, so tiles appear in the same order as the rounds
            // were scanned.
            for (String type : rewardList.keySet()) {
                Table item = new Table();
                int value = rewardList.get(type);
                if (type.startsWith("I")) { // 아이템 랜덤
                    // A null result leaves an empty tile that still takes a grid slot.
                    JsonValue itemData = SaveManager.getInstance().obtainRandomItem(1, value);
                    if (itemData != null) {
                        item.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("item").findRegion("item" + itemData.getChar("itemGrade")))));
                        Image itemImage = new Image(GameUtil.getAtlas("item").findRegion(itemData.name));
                        itemImage.setBounds(10, 5, 70, 70);
                        item.addActor(itemImage);
                        GameUtil.handleItemAcquired(null, getStage(), 'I', 'M', itemData.name, "");
                        isItemChanged = true;
                    }
                } else if (type.startsWith("A")) { // 아이템 고정
                    JsonValue itemData = SaveManager.getInstance().obtainItem(1, value);
                    if (itemData != null) {
                        item.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("item").findRegion("item" + itemData.getChar("itemGrade")))));
                        Image itemImage = new Image(GameUtil.getAtlas("item").findRegion(itemData.name));
                        itemImage.setBounds(10, 5, 70, 70);
                        item.addActor(itemImage);
                        GameUtil.handleItemAcquired(null, getStage(), 'I', 'M', itemData.name, "");
                        isItemChanged = true;
                    }
                } else if (type.startsWith("H")) { // 영혼석
                    // Each soul stone tile picks a hero with pickHero('A', 'B') and adds the
                    // tile's value to that hero's gradeExp.
                    JsonValue heroData = SaveManager.getInstance().pickHero('A', 'B');
                    if (heroData != null) {
                        item.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("heroPanel_" + heroData.getChar("gradeType")))));
                        String heroId = heroData.name;
                        Image petImage = new Image(GameUtil.getAtlas("icon").findRegion("panel_" + heroId));
                        petImage.setBounds(5, 5, 80, 80);
                        item.addActor(petImage);
                        Label valueLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSmallLabelStyle());
                        valueLabel.setBounds(0, 0, 90, 20);
                        valueLabel.setAlignment(1);
                        item.addActor(valueLabel);

                        String sql = "id='" + GameUtil.textCache.get(heroId) + "'";
                        ResultSet rs = SaveManager.getInstance().select("hero", "grade,gradeExp", sql);
                        if (rs.next()) {
                            // The grade is decrypted and discarded; only gradeExp changes.
                            CipherUtil.getInstance().decrypt(rs.getString("grade"));
                            int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                            gradeExp = gradeExp + value;
                            String temp = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));
                            SaveManager.getInstance().updateHero("gradeExp", temp, GameUtil.textCache.get(heroId));
                        }
                        HeroBookScreen heroBookDialog = (HeroBookScreen) dialogMap.get("heroBookDialog");
                        if (heroBookDialog != null) {
                            heroBookDialog.refreshHero(heroId);
                        }
                    }
                } else { // 재화
                    item.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Menu_3_empty"))));
                    Image rewardImage = null;
                    if (type.equals("J")) {
                        rewardImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
                        SaveManager.getInstance().addJewel(true, value);
                    } else if (type.equals("G")) {
                        rewardImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
                        SaveManager.getInstance().addGold(true, value);
                    } else if (type.equals("S")) {
                        rewardImage = new Image(GameUtil.getAtlas("icon").findRegion("stone"));
                        SaveManager.getInstance().addStone(true, value);
                    } else if (type.equals("F")) {
                        rewardImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
                        SaveManager.getInstance().addInfiniteStone(true, value);
                    } else if (type.equals("P")) {
                        rewardImage = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
                        SaveManager.getInstance().addOccupyStone(true, value);
                    } else if (type.startsWith("T")) {
                        String treasureId = "I0" + MathUtils.random(1, 8);
                        rewardImage = new Image(GameUtil.getAtlas("treasure").findRegion(treasureId));
                        rewardImage.setSize(30, 30);
                        QuestManager.getInstance().addTreasure(treasureId, value);
                        isTreasureChanged = true;
                    }
                    if (rewardImage != null) {
                        rewardImage.setPosition(30, 40);
                        item.addActor(rewardImage);
                        Label valueLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSmallLabelStyle());
                        valueLabel.setBounds(0, 5, 90, 20);
                        valueLabel.setAlignment(1);
                        // Only the gold amount label is scaled down, to 0.92.
                        if(type.equals("G")) valueLabel.setFontScale(0.92f);
                        item.addActor(valueLabel);
                    }
                }
                // Every fourth tile ends the row, giving a grid four tiles wide.
                if (i % 4 == 0) {
                    rewardTable.add(item).width(90).height(80).row();
                } else {
                    rewardTable.add(item).width(90).height(80).padRight(7);
                }
                i++;
            }
            StatusLabels.getInstance().refreshAll();
            // The hero list is refreshed only when an item was actually granted and a hero is
            // selected; failures there are ignored.
            if(isItemChanged && dialogMap.get("heroDetailDialog") != null) {
                HeroUpgradeDialog heroUpgradeDialog = (HeroUpgradeDialog) dialogMap.get("heroDetailDialog");
                if(heroUpgradeDialog.selectedHero != null) {
                    try {
                        heroUpgradeDialog.refreshItems('A');
                    } catch (Exception e) {
                    }
                }
            }
            if(isTreasureChanged && dialogMap.get("treasureDialog") != null && (TreasureDialog) dialogMap.get("treasureDialog") != null) {
                dialogMap.remove("treasureDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getContentTable().addActor(rewardBoard);
        addCloseButton(495, -140f);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // elapsedTime accumulates the frame delta but is not read anywhere in this class.
        elapsedTime += Gdx.graphics.getDeltaTime();
        // The glow turns 0.5 degrees per frame and is drawn before super.u, so it sits behind the
        // dialog.
        glowRotation -= 0.5f;
        glowImage.setRotation(glowRotation);
        glowImage.draw(batch, alpha);
        super.draw(batch, alpha);
    }
}
