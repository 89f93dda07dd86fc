/*
 * Built when raid rewards are claimed: the constructor walks ordeal rounds 1 to the saved round
 * plus one and picks each round whose "raid" row has an empty clearTime. For each such round it
 * stores "Y", updates that round's rank button in the passed scroll pane and collects the round's
 * reward from the monster data into an ordered map. A second pass grants each collected reward
 * through SaveManager or QuestManager and adds a cell for it to a scrolling table, four cells per
 * row. The item, hero book and treasure dialogs are then refreshed. The draw override turns a glow
 * image a little further each frame and draws it beneath the dialog.
 */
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

public class RaidRewardDialog extends ChatWindowBase {
    util.core.DialogMap<String, ChatWindowBase> dialogMap;
    /**
     * Monster data whose "reward" child is keyed by round number as a string; inside the
     * constructor it is shadowed by the local table declared later.
     */
    b2.s_2 rewardTable;
    z1.l_2 scrollPane;
    z1.q_2 rewardBoard;
    float elapsedTime = 0.0f;
    z1.f_2 glowImage;
    /**
     * Decreases by 0.5 degrees per drawn frame, so the spin speed follows the frame rate.
     */
    float glowRotation = 0.0f;

    public RaidRewardDialog(String name, z1.z_2.d_2 config, util.core.DialogMap<String, ChatWindowBase> screens, b2.s_2 monsterData, z1.l_2 scrollPane) {
        super(name, config);
        dialogMap = screens;
        rewardTable = monsterData;
        this.scrollPane = scrollPane;
        SoundManager.getInstance().play("orchestra");

        glowImage = new z1.f_2(GameUtil.getAtlas("gui").o("glow_light_effect"));
        // Centers a 550×550 glow on the screen; e.g. a width of 800 gives x = 125.
        glowImage.i0(Assets.screenWidth/2-275, Assets.screenHeight/2-275, 550, 550);
        glowImage.o0(1);

        rewardBoard = new z1.q_2();
        rewardBoard.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("UI_board_Medium_board"))));
        rewardBoard.i0(50, 100, 450, 300);

        z1.q_2 rewardTable = new z1.q_2();
        z1.l_2 rewardScrollPane = new z1.l_2(rewardTable, new z1.l_2.d_2());
        rewardScrollPane.i0(5, 25, 440, 250);
        rewardBoard.G0(rewardScrollPane);

        // Insertion order keeps cells in round order. Types I, A, H and T get a per-type counter
        // suffix so each round has its own cell, while any other type adds up under the bare
        // letter; e.g. two gold rounds of 100 and 200 yield one key "G" → 300, and two item rounds
        // yield "I0" and "I1".
        LinkedHashMap<String, Integer> rewardList = new LinkedHashMap<>();

        int currentOrdealRound = SaveManager.getInstance().getOrdealRound();
        try {
            int calcOrdealRound = 0;
            int itemCnt = 0;
            int heroCnt = 0;
            int soulStoneCnt = 0;
            int treasureCnt = 0;
            // calcOrdealRound runs one ahead of rd, so a saved round of 2 checks rounds 1, 2 and
            // 3.
            for(int rd = 0; rd <= currentOrdealRound; rd++) {
                calcOrdealRound++;
                String rdStr = Integer.toString(calcOrdealRound);
                // The row id is matched in its encrypted form.
                String ordealId = CipherUtil.getInstance().encrypt("ordeal" + rdStr);
                String sql = "id='" + ordealId + "'";
                ResultSet rs = SaveManager.getInstance().select("raid", "clearTime", sql);
                if (rs.next()) {
                    String clearTime = rs.getString("clearTime");
                    // Only rows with an empty clearTime are granted; writing "Y" right away keeps
                    // a later claim from granting the same round again.
                    if (clearTime.equals("")) {
                        z1.h_2 rankBtn = (z1.h_2) this.scrollPane.Q0("rankBtn_" + rdStr);
                        if (rankBtn != null) {
                            rankBtn.R1(true);
                            rankBtn.Z1(GameUtil.getText("other.acquire"));
                        }
                        SaveManager.getInstance().update("raid", "clearTime", "Y", ordealId);
                        b2.s_2 reward = this.rewardTable.w("reward").w(rdStr);
                        if (reward != null) {
                            String type = reward.L("type");
                            if (type.equals("I")) {
                                rewardList.put(type + itemCnt, reward.F("per"));
                                itemCnt++;
                            } else if (type.equals("A")) {
                                rewardList.put(type + heroCnt, reward.F("per"));
                                heroCnt++;
                            } else if (type.equals("H")) {
                                rewardList.put(type + soulStoneCnt, reward.F("reward"));
                                soulStoneCnt++;
                            } else if (type.equals("T")) {
                                rewardList.put(type + treasureCnt, reward.F("reward"));
                                treasureCnt++;
                            } else {
                                int value = reward.F("reward");
                                rewardList.put(type, rewardList.get(type) != null ? rewardList.get(type) + value : value);
                            }
                        }
                    }
                }
            }
            // Counts cells from 1, so i % 4 == 0 ends a row after every fourth cell.
            int i = 1;
            boolean isItemChanged = false;
            boolean isTreasureChanged = false;
            for (String type : rewardList.keySet()) {
                z1.q_2 item = new z1.q_2();
                int value = rewardList.get(type);
                if (type.startsWith("I")) { // 아이템 랜덤
                    // Returns null when nothing is drawn, leaving a blank cell and isItemChanged
                    // unchanged.
                    b2.s_2 itemData = SaveManager.getInstance().obtainRandomItem(1, value);
                    if (itemData != null) {
                        item.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("item").o("item" + itemData.z("itemGrade")))));
                        z1.f_2 itemImage = new z1.f_2(GameUtil.getAtlas("item").o(itemData.j));
                        itemImage.i0(10, 5, 70, 70);
                        item.G0(itemImage);
                        GameUtil.handleItemAcquired(null, K(), 'I', 'M', itemData.j, "");
                        isItemChanged = true;
                    }
                } else if (type.startsWith("A")) { // 아이템 고정
                    b2.s_2 itemData = SaveManager.getInstance().obtainItem(1, value);
                    if (itemData != null) {
                        item.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("item").o("item" + itemData.z("itemGrade")))));
                        z1.f_2 itemImage = new z1.f_2(GameUtil.getAtlas("item").o(itemData.j));
                        itemImage.i0(10, 5, 70, 70);
                        item.G0(itemImage);
                        GameUtil.handleItemAcquired(null, K(), 'I', 'M', itemData.j, "");
                        isItemChanged = true;
                    }
                } else if (type.startsWith("H")) { // 영혼석
                    // The value is added to the picked hero's encrypted gradeExp with the same
                    // decrypt, add and re-encrypt steps as the event shop; e.g. 12 plus 30 stores
                    // 42.
                    b2.s_2 heroData = SaveManager.getInstance().pickHero('A', 'B');
                    if (heroData != null) {
                        item.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("heroPanel_" + heroData.z("gradeType")))));
                        String heroId = heroData.j;
                        z1.f_2 petImage = new z1.f_2(GameUtil.getAtlas("icon").o("panel_" + heroId));
                        petImage.i0(5, 5, 80, 80);
                        item.G0(petImage);
                        z1.i_2 valueLabel = new z1.i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSmallLabelStyle());
                        valueLabel.i0(0, 0, 90, 20);
                        valueLabel.N0(1);
                        item.G0(valueLabel);

                        String sql = "id='" + GameUtil.textCache.get(heroId) + "'";
                        ResultSet rs = SaveManager.getInstance().select("hero", "grade,gradeExp", sql);
                        if (rs.next()) {
                            CipherUtil.getInstance().decrypt(rs.getString("grade"));
                            int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                            gradeExp = gradeExp + value;
                            String temp = CipherUtil.getInstance().encrypt(Integer.toString(gradeExp));
                            SaveManager.getInstance().updateHero("gradeExp", temp, GameUtil.textCache.get(heroId));
                        }
                        HeroBookScreen heroBookDialog = (HeroBookScreen) dialogMap.j("heroBookDialog");
                        if (heroBookDialog != null) {
                            heroBookDialog.refreshHero(heroId);
                        }
                    }
                } else { // 재화
                    // Currency cells share one background; an unknown type leaves rewardImage
                    // null, so the cell stays blank and nothing is granted.
                    item.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Menu_3_empty"))));
                    z1.f_2 rewardImage = null;
                    if (type.equals("J")) {
                        rewardImage = new z1.f_2(GameUtil.getAtlas("icon").o("icon_jewel"));
                        SaveManager.getInstance().addJewel(true, value);
                    } else if (type.equals("G")) {
                        rewardImage = new z1.f_2(GameUtil.getAtlas("icon").o("icon_gold"));
                        SaveManager.getInstance().addGold(true, value);
                    } else if (type.equals("S")) {
                        rewardImage = new z1.f_2(GameUtil.getAtlas("icon").o("stone"));
                        SaveManager.getInstance().addStone(true, value);
                    } else if (type.equals("F")) {
                        rewardImage = new z1.f_2(GameUtil.getAtlas("icon").o("icon_infiniteStone"));
                        SaveManager.getInstance().addInfiniteStone(true, value);
                    } else if (type.equals("P")) {
                        rewardImage = new z1.f_2(GameUtil.getAtlas("icon").o("occupyStone"));
                        SaveManager.getInstance().addOccupyStone(true, value);
                    } else if (type.startsWith("T")) {
                        // MathUtils.random(1, 8) includes both ends, so each T key independently
                        // picks one of "I01" to "I08".
                        String treasureId = "I0" + com.badlogic.gdx.math.MathUtils.random(1, 8);
                        rewardImage = new z1.f_2(GameUtil.getAtlas("treasure").o(treasureId));
                        rewardImage.v0(30, 30);
                        QuestManager.getInstance().addTreasure(treasureId, value);
                        isTreasureChanged = true;
                    }
                    // Every granted currency gets its icon and a grouped amount, e.g. 5000 shows
                    // as "5,000".
                    if (rewardImage != null) {
                        rewardImage.q0(30, 40);
                        item.G0(rewardImage);
                        z1.i_2 valueLabel = new z1.i_2(String.format(Locale.KOREA, "%,d", value), GameUtil.getSmallLabelStyle());
                        valueLabel.i0(0, 5, 90, 20);
                        valueLabel.N0(1);
                        if(type.equals("G")) valueLabel.Q0(0.92f);
                        item.G0(valueLabel);
                    }
                }
                // Example: cells 4 and 8 end their rows, so cell 5 starts the second row.
                if (i % 4 == 0) {
                    rewardTable.f1(item).C(90).m(80).w();
                } else {
                    rewardTable.f1(item).C(90).m(80).t(7);
                }
                i++;
            }
            // Status labels are refreshed once, after every reward is granted.
            StatusLabels.getInstance().refreshAll();
            // The hero detail list is refreshed only when an item was granted and that dialog has
            // a selected hero.
            if(isItemChanged && dialogMap.j("heroDetailDialog") != null) {
                HeroUpgradeDialog heroUpgradeDialog = (HeroUpgradeDialog) dialogMap.j("heroDetailDialog");
                if(heroUpgradeDialog.selectedHero != null) {
                    try {
                        heroUpgradeDialog.refreshList('A');
                    } catch (Exception e) {
                    }
                }
            }
            // Calls v on the treasure dialog's key only when a treasure was added and that dialog
            // is registered.
            if(isTreasureChanged && dialogMap.j("treasureDialog") != null && (TreasureDialog) dialogMap.j("treasureDialog") != null) {
                dialogMap.v("treasureDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The board is added even when the grant loop threw, showing whatever cells were built.
        T1().G0(rewardBoard);
        setCloseButtonPosition(495, -140f);
    }

    @Override
    public void u(f1.b_2 batch, float alpha) {
        // elapsedTime grows by the frame delta on each draw.
        elapsedTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        glowRotation -= 0.5f;
        glowImage.s0(glowRotation);
        // Drawing the glow before super keeps it beneath the dialog's own children.
        glowImage.u(batch, alpha);
        super.u(batch, alpha);
    }
}
