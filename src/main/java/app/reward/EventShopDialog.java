/*
 * Builds an event shop panel each time it opens: a title, the player's treasure count and one
 * purchase entry per index of the parallel arrays boxIds, boxCounts and boxCosts. Each entry shows
 * an icon, an "X n" quantity and a button priced in the "eventItem" currency. A button's listener
 * checks the saved treasure count against the price, and for the item box also the item limit. It
 * then deducts the price and grants hero grade experience, a random item, gold or jewels according
 * to the box id, refreshing related dialogs taken from the shared dialog map. The treasure label
 * starts empty and is filled from SaveManager after a purchase and in onClose.
 */
package app.reward;

import java.util.Locale;

import app.core.Game;
import app.db.ResultSet;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class EventShopDialog extends ChatWindowBase {

    /**
     * The three arrays are read by the same index in onOpen, so they must keep equal length and
     * matching order; the loop runs to boxIds.length and would throw if another array were
     * shorter. Each id also chooses the icon region and which grant branch a click takes.
     */
    final String[] boxIds = {"boxHero1", "boxHero2", "boxItem1", "boxGold", "shopJewel1"};
    /**
     * Quantities shown and, for the gold and jewel entries, granted on purchase; each string must
     * parse as an int because the label and the grant use Integer.parseInt.
     */
    final String[] boxCounts = {"5", "5", "1", "5000000", "200"};
    /**
     * Prices in treasure, parsed on every click; a value that fails Integer.parseInt ends that
     * click inside the catch block with only a printed stack trace.
     */
    final String[] boxCosts = {"40", "80", "60", "20", "100"};
    z1.i_2 treasureCountLabel;
    z1.g_2 moveButton;
    z1.i_2 moveWaveLabel;
    /**
     * Kept only to pass to GameUtil.moveToWave from the move button.
     */
    Game parentContext;
    /**
     * Used by the purchase and move listeners to reach the reward panel, hero book and hero detail
     * dialogs; the hero and item branches read it without a null check.
     */
    private util.core.DialogMap<String, ChatWindowBase> dialogMap;

    /**
     * Only stores the game and dialog map and configures the window; all children are created in
     * onOpen.
     */
    public EventShopDialog(String name, z1.z_2.d_2 config, Game game, util.core.DialogMap<String, ChatWindowBase> screens) {
        super(name, config);
        this.parentContext = game;
        this.dialogMap = screens;
        O1(true);
        P1(false);
        Q1(false);
        setCloseButtonPosition(710.0f, -55.0f);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // One style shared by every purchase button and the move button, with normal, pressed and
        // disabled textures from the "gui" atlas.
        z1.g_2.a_2 buttonStyle = new z1.g_2.a_2();
        buttonStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn")));
        buttonStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down")));
        buttonStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled")));

        z1.f_2 titleBg = new z1.f_2(GameUtil.getAtlas("gui").o("Title_bg"));
        titleBg.i0(270, 350, 220, 60);
        z1.i_2 titleLabel = new z1.i_2(GameUtil.getText("other.event.shop"), GameUtil.getTitleLabelStyle());
        titleLabel.i0(270, 350, 220, 45);
        titleLabel.N0(1);
        T1().G0(titleBg);
        T1().G0(titleLabel);

        z1.f_2 rewardTitle = new z1.f_2(GameUtil.getAtlas("gui").o("TITLE4th_grade"));
        rewardTitle.i0(55, 295, 120, 45);
        T1().G0(rewardTitle);

        // The same "eventItem" region appears on every price button, so this count is the balance
        // those prices are paid from.
        Actor itemImage = new Image(GameUtil.getAtlas("icon").findRegion("eventItem"));
        itemImage.setBounds(60, 302, 30, 30);
        // Left empty here; its text is set from the saved treasure count only after a purchase or
        // in onClose.
        treasureCountLabel = new z1.i_2("", GameUtil.getInfoLabelStyle());
        treasureCountLabel.i0(90, 302, 50, 30);
        treasureCountLabel.N0(1);
        T1().G0(itemImage);
        T1().G0(treasureCountLabel);

        z1.i_2 periodLabel = new z1.i_2("2024-03-22~2024-03-28", GameUtil.getInfoLabelStyle());
        periodLabel.i0(230, 310, 300, 20);
        periodLabel.N0(1);
        T1().G0(periodLabel);

        z1.q_2 rewardTable = new z1.q_2();
        rewardTable.i0(10, 80, 740, 240);

        // Builds one entry per box id; the listener added below captures this iteration's boxId,
        // cost and count, so each button acts only on its own entry.
        for (int i = 0; i < boxIds.length; i++) {
            String boxId = boxIds[i];
            String cost = boxCosts[i];
            String count = boxCounts[i];
            z1.q_2 entryTable = new z1.q_2();
            entryTable.G1(new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("Item_List_Board"))));
            z1.f_2 iconFrame = new z1.f_2(GameUtil.getAtlas("gui").o("ICON_colored_bg"));
            iconFrame.i0(5, 65, 110, 110);
            entryTable.G0(iconFrame);

            z1.f_2 boxImage = new z1.f_2(GameUtil.getAtlas("icon").o(boxId));
            // The jewel icon gets a different offset from the other box icons.
            if (boxId.equals("shopJewel1")) {
                boxImage.q0(22, 85);
            } else {
                boxImage.q0(20, 75);
            }
            entryTable.G0(boxImage);

            // Korean-locale grouping: "5000000" is shown as "X 5,000,000" and "5" as "X 5".
            z1.i_2 quantityLabel = new z1.i_2("X " + String.format(Locale.KOREA, "%,d", Integer.parseInt(count)), GameUtil.getSmallLabelStyle());
            quantityLabel.i0(5, 48, 110, 20);
            quantityLabel.N0(1);
            entryTable.G0(quantityLabel);

            z1.g_2 purchaseButton = new z1.g_2(buttonStyle);
            purchaseButton.n0(boxId);
            purchaseButton.i0(5, 0, 110, 50);
            Actor costIcon = new Image(GameUtil.getAtlas("icon").findRegion("eventItem"));
            costIcon.setBounds(5, 12, 30, 30);
            z1.i_2 costLabel = new z1.i_2(cost, GameUtil.getSmallLabelStyle());
            costLabel.i0(40, 10, 55, 30);
            costLabel.N0(1);
            purchaseButton.G0(costIcon);
            purchaseButton.G0(costLabel);
            entryTable.G0(purchaseButton);

            // Every entry is added to rewardTable with the same chained sizing values, so all five
            // cells match.
            rewardTable.f1(entryTable).C(120).m(180).t(10);
            purchaseButton.o(new a2.c_2() {
                @Override
                public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                    // Any exception in the purchase path is caught and printed, ending the click.
                    try {
                        int currentTreasure = SaveManager.getInstance().getTreasureCount();
                        int costValue = Integer.parseInt(cost);
                        // Example: with 30 treasure, boxHero2 (cost 80) shows the
                        // "error.treasureCnt" message and returns before anything is deducted.
                        if (costValue > currentTreasure) {
                            MessagePanel msgPanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
                            msgPanel.show(GameUtil.getBundle().f("error.treasureCnt"), 3.0f);
                            K().Z(msgPanel);
                            if (GameUtil.uiStage != null) GameUtil.uiStage.f(msgPanel);
                            return;
                        }
                        // Checked only for boxItem1 and only after the price check, so both checks
                        // pass before treasure is spent.
                        if (boxId.equals("boxItem1") && SaveManager.getInstance().getItemCount() >= SaveManager.getInstance().getItemLimit()) {
                            MessagePanel msgPanel = com.badlogic.gdx.utils.Pools.obtain(MessagePanel.class);
                            msgPanel.show(GameUtil.getBundle().f("error.itemMax"), 3.0f);
                            K().Z(msgPanel);
                            if (GameUtil.uiStage != null) GameUtil.uiStage.f(msgPanel);
                            return;
                        }
                        // The check above guarantees cost ≤ balance, so the difference is at least
                        // zero; e.g. 100 − 40 saves 60, and 60 − 60 saves 0.
                        currentTreasure -= costValue;
                        if (currentTreasure <= 0) currentTreasure = 0;
                        SaveManager.getInstance().setTreasureCount(currentTreasure);
                        // The label shows the value read back from SaveManager rather than the
                        // local result.
                        treasureCountLabel.U0(SaveManager.getInstance().getTreasureCount());

                        if (boxId.equals("boxHero1") || boxId.equals("boxHero2")) {
                            // 65 and 66 are the char codes of 'A' and 'B', so boxHero1 calls
                            // pickHero('A', 'A') and boxHero2 calls pickHero('A', 'B').
                            char heroChar = (char) (boxId.equals("boxHero2") ? 66 : 65);
                            b2.s_2 heroData = SaveManager.getInstance().pickHero('A', heroChar);
                            String heroId = heroData.j;
                            // gradeExp is stored encrypted, so it is decrypted, increased by 5,
                            // re-encrypted and written back; e.g. a stored 12 becomes 17. If no
                            // row matches, nothing is granted and the treasure stays spent.
                            ResultSet rs = SaveManager.getInstance().select("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
                            if (rs.next()) {
                                CipherUtil.getInstance().decrypt(rs.getString("grade"));
                                int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                                int newExp = gradeExp + 5;
                                String encryptedExp = CipherUtil.getInstance().encrypt(Integer.toString(newExp));
                                SaveManager.getInstance().updateHero("gradeExp", encryptedExp, GameUtil.textCache.get(heroId));

                                if (dialogMap != null) {
                                    RewardBoxPanel rewardPanel = GameUtil.getRewardBoardPanel(dialogMap);
                                    // The panel is told 5, the same amount just added to gradeExp.
                                    rewardPanel.showHero(heroData, 5, boxId);
                                    rewardPanel.Y1(K(), null);
                                    rewardPanel.i0(Assets.screenWidth / 2 - 300, 0, 600, 700);
                                }

                                // Refreshes the hero book so the new experience is shown there.
                                HeroBookScreen heroBookDialog = (HeroBookScreen) dialogMap.j("heroBookDialog");
                                if (heroBookDialog != null) {
                                    heroBookDialog.refreshHero(heroId);
                                }
                            }
                        } else if (boxId.equals("boxItem1")) {
                            // The item drawn with ('I', 'M') is reported to handleItemAcquired
                            // with ('I', 'N').
                            b2.s_2 itemData = SaveManager.getInstance().pickItem('I', 'M');
                            GameUtil.handleItemAcquired(dialogMap, K(), 'I', 'N', itemData.j, "");
                            // The hero detail list is refreshed only when that dialog exists and
                            // has a selected hero; exceptions from refreshList are ignored.
                            if (dialogMap.j("heroDetailDialog") == null) return;
                            HeroUpgradeDialog heroDetailDialog = (HeroUpgradeDialog) dialogMap.j("heroDetailDialog");
                            if (heroDetailDialog.selectedHero == null) return;
                            try {
                                heroDetailDialog.refreshList('A');
                            } catch (Exception ex) {
                            }
                        } else if (boxId.equals("boxGold")) {
                            // Grants the gold this entry's label shows (5,000,000).
                            SaveManager.getInstance().addGold(true, Integer.parseInt(count));
                            // Updates the gold display, plays "click3" and starts a pooled
                            // level-up effect on the gold button.
                            StatusLabels.getInstance().refreshGold();
                            SoundManager.getInstance().play("click3");
                            LevelUpEffect levelUpEffect = com.badlogic.gdx.utils.Pools.obtain(LevelUpEffect.class);
                            levelUpEffect.start(-12.0f, 10.0f, '2');
                            // Finds the button named "boxGold" and attaches the
                            // effect to it.
                            z1.g_2 goldTable = (z1.g_2) Q0("boxGold");
                            goldTable.G0(levelUpEffect);
                            GameUtil.uiStage.f(levelUpEffect);
                        } else if (boxId.equals("shopJewel1")) {
                            // Same flow as the gold branch, adding the 200 jewels from boxCounts
                            // and attaching the effect to the jewel button.
                            SaveManager.getInstance().addJewel(true, Integer.parseInt(count));
                            StatusLabels.getInstance().refreshJewel();
                            SoundManager.getInstance().play("click3");
                            LevelUpEffect levelUpEffect = com.badlogic.gdx.utils.Pools.obtain(LevelUpEffect.class);
                            levelUpEffect.start(-12.0f, 10.0f, '2');
                            z1.g_2 jewelTable = (z1.g_2) Q0("shopJewel1");
                            jewelTable.G0(levelUpEffect);
                            GameUtil.uiStage.f(levelUpEffect);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        T1().G0(rewardTable);

        // Extra button sharing the purchase style; its label comes from the "other.moveWave" text.
        moveButton = new z1.g_2(buttonStyle);
        moveButton.i0(310, 30, 140, 60);
        moveButton.o(new a2.c_2() {
            @Override
            public void b(a2.c_2.a_2 event, x1.b_2 actor) {
                // Passes wave 0 to GameUtil.moveToWave, then calls V1(null).
                GameUtil.moveToWave(parentContext, K(), dialogMap, 0);
                V1(null);
            }
        });
        moveWaveLabel = new z1.i_2(GameUtil.getText("other.moveWave"), GameUtil.getButtonLabelStyle());
        moveWaveLabel.i0(0, 0, 140, 60);
        moveWaveLabel.N0(1);
        moveButton.G0(moveWaveLabel);
        T1().G0(moveButton);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Passes true to R1 when GameUtil.canMoveWave() returns false, then reloads the treasure
        // label from SaveManager.
        moveButton.R1(GameUtil.canMoveWave() != true);
        treasureCountLabel.U0(SaveManager.getInstance().getTreasureCount());
    }
}
