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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * Event shop screen where each entry trades the event currency for a reward. The three arrays are
 * parallel: index i of boxIds, boxCounts and boxCosts describes one entry, so all three must keep
 * the same length and order.
 */
public class EventShopDialog extends ChatWindowBase {

    final String[] boxIds = {"boxHero1", "boxHero2", "boxItem1", "boxGold", "shopJewel1"};
    /**
     * Display quantities only; each string must parse as an int because the label uses
     * Integer.parseInt. The grant amounts used on purchase are written separately in the click
     * handler and are not read from here.
     */
    final String[] boxCounts = {"5", "5", "1", "5000000", "200"};
    /**
     * Prices in event currency, parsed with Integer.parseInt both for the label and when buying,
     * so each entry must stay a plain integer string.
     */
    final String[] boxCosts = {"40", "80", "60", "20", "100"};
    Label treasureCountLabel;
    ImageButton moveButton;
    Label moveWaveLabel;
    Game parentContext;
    private ObjectMap<String, ChatWindowBase> dialogMap;

    public EventShopDialog(String name, Window.WindowStyle config, Game game, ObjectMap<String, ChatWindowBase> screens) {
        super(name, config);
        this.parentContext = game;
        this.dialogMap = screens;
        setModal(true);
        setMovable(false);
        setResizable(false);
        addCloseButton(710.0f, -55.0f);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));

        Image titleBg = new Image(GameUtil.getAtlas("gui").findRegion("Title_bg"));
        titleBg.setBounds(270, 350, 220, 60);
        Label titleLabel = new Label(GameUtil.getText("other.event.shop"), GameUtil.getTitleLabelStyle());
        titleLabel.setBounds(270, 350, 220, 45);
        titleLabel.setAlignment(1);
        getContentTable().addActor(titleBg);
        getContentTable().addActor(titleLabel);

        Image rewardTitle = new Image(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade"));
        rewardTitle.setBounds(55, 295, 120, 45);
        getContentTable().addActor(rewardTitle);

        Actor itemImage = new Image(GameUtil.getAtlas("icon").findRegion("eventItem"));
        itemImage.setBounds(60, 302, 30, 30);
        treasureCountLabel = new Label("", GameUtil.getInfoLabelStyle());
        treasureCountLabel.setBounds(90, 302, 50, 30);
        treasureCountLabel.setAlignment(1);
        getContentTable().addActor(itemImage);
        getContentTable().addActor(treasureCountLabel);

        Label periodLabel = new Label("2024-03-22~2024-03-28", GameUtil.getInfoLabelStyle());
        periodLabel.setBounds(230, 310, 300, 20);
        periodLabel.setAlignment(1);
        getContentTable().addActor(periodLabel);

        Table rewardTable = new Table();
        rewardTable.setBounds(10, 80, 740, 240);

        // Each boxId doubles as the icon region name and as the purchase button's actor name,
        // which the gold and jewel branches look up with Q0.
        for (int i = 0; i < boxIds.length; i++) {
            String boxId = boxIds[i];
            String cost = boxCosts[i];
            String count = boxCounts[i];
            Table entryTable = new Table();
            entryTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_List_Board"))));
            Image iconFrame = new Image(GameUtil.getAtlas("gui").findRegion("ICON_colored_bg"));
            iconFrame.setBounds(5, 65, 110, 110);
            entryTable.addActor(iconFrame);

            Image boxImage = new Image(GameUtil.getAtlas("icon").findRegion(boxId));
            // The jewel icon gets its own offset; every other box shares the same position.
            if (boxId.equals("shopJewel1")) {
                boxImage.setPosition(22, 85);
            } else {
                boxImage.setPosition(20, 75);
            }
            entryTable.addActor(boxImage);

            // A count of "5000000" is shown as "X 5,000,000" because Locale.KOREA groups thousands
            // with commas.
            Label quantityLabel = new Label("X " + String.format(Locale.KOREA, "%,d", Integer.parseInt(count)), GameUtil.getSmallLabelStyle());
            quantityLabel.setBounds(5, 48, 110, 20);
            quantityLabel.setAlignment(1);
            entryTable.addActor(quantityLabel);

            ImageButton purchaseButton = new ImageButton(buttonStyle);
            // The actor name must match the string passed to Q0 in the reward branches; renaming
            // one without the other leaves Q0 returning null there.
            purchaseButton.setName(boxId);
            purchaseButton.setBounds(5, 0, 110, 50);
            Actor costIcon = new Image(GameUtil.getAtlas("icon").findRegion("eventItem"));
            costIcon.setBounds(5, 12, 30, 30);
            Label costLabel = new Label(cost, GameUtil.getSmallLabelStyle());
            costLabel.setBounds(40, 10, 55, 30);
            costLabel.setAlignment(1);
            purchaseButton.addActor(costIcon);
            purchaseButton.addActor(costLabel);
            entryTable.addActor(purchaseButton);

            rewardTable.add(entryTable).width(120).height(180).padRight(10);
            purchaseButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    // Any exception from the purchase is caught and printed, so the click ends
                    // quietly. Currency already spent is not refunded if a later step throws.
                    try {
                        int currentTreasure = SaveManager.getInstance().getTreasureCount();
                        int costValue = Integer.parseInt(cost);
                        // A price equal to the balance is allowed. For example, 40 against 40
                        // passes and leaves 0.
                        if (costValue > currentTreasure) {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.show(GameUtil.getBundle().get("error.treasureCnt"), 3.0f);
                            getStage().addActor(msgPanel);
                            if (GameUtil.uiStage != null) GameUtil.uiStage.add(msgPanel);
                            return;
                        }
                        // The item box is refused when the inventory is full, before any currency
                        // is deducted, so a full inventory costs nothing.
                        if (boxId.equals("boxItem1") && SaveManager.getInstance().getItemCount() >= SaveManager.getInstance().getItemLimit()) {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.show(GameUtil.getBundle().get("error.itemMax"), 3.0f);
                            getStage().addActor(msgPanel);
                            if (GameUtil.uiStage != null) GameUtil.uiStage.add(msgPanel);
                            return;
                        }
                        // Currency is deducted and saved before the reward is granted. The clamp
                        // to 0 only matters if the earlier check were bypassed.
                        currentTreasure -= costValue;
                        if (currentTreasure <= 0) currentTreasure = 0;
                        SaveManager.getInstance().setTreasureCount(currentTreasure);
                        treasureCountLabel.setText(SaveManager.getInstance().getTreasureCount());

                        if (boxId.equals("boxHero1") || boxId.equals("boxHero2")) {
                            // boxHero2 asks pickHero for grade 'B' and boxHero1 for 'A'; 66 and 65
                            // are the char codes of those letters.
                            char heroChar = (char) (boxId.equals("boxHero2") ? 66 : 65);
                            JsonValue heroData = SaveManager.getInstance().pickHero('A', heroChar);
                            String heroId = heroData.name;
                            ResultSet rs = SaveManager.getInstance().select("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(heroId) + "'");
                            if (rs.next()) {
                                // The grade is decrypted and the result thrown away. Only gradeExp
                                // is changed.
                                CipherUtil.getInstance().decrypt(rs.getString("grade"));
                                int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("gradeExp")));
                                // Every hero box adds 5 grade exp, the same 5 passed to showHero
                                // below. For example, a stored 12 becomes 17.
                                int newExp = gradeExp + 5;
                                String encryptedExp = CipherUtil.getInstance().encrypt(Integer.toString(newExp));
                                SaveManager.getInstance().updateHero("gradeExp", encryptedExp, GameUtil.textCache.get(heroId));

                                if (dialogMap != null) {
                                    RewardBoxPanel rewardPanel = GameUtil.getRewardBoardPanel(dialogMap);
                                    rewardPanel.showHero(heroData, 5, boxId);
                                    rewardPanel.show(getStage(), null);
                                    rewardPanel.setBounds(Assets.screenWidth / 2 - 300, 0, 600, 700);
                                }

                                // dialogMap is dereferenced here without the null check used just
                                // above, so a null map reaches the outer catch after the exp has
                                // already been saved.
                                HeroBookScreen heroBookDialog = (HeroBookScreen) dialogMap.get("heroBookDialog");
                                if (heroBookDialog != null) {
                                    heroBookDialog.refreshHero(heroId);
                                }
                            }
                        } else if (boxId.equals("boxItem1")) {
                            JsonValue itemData = SaveManager.getInstance().pickItem('I', 'M');
                            GameUtil.handleItemAcquired(dialogMap, getStage(), 'I', 'N', itemData.name, "");
                            // The return exits the click handler; the item has already been
                            // granted by this point.
                            if (dialogMap.get("heroDetailDialog") == null) return;
                            HeroUpgradeDialog heroDetailDialog = (HeroUpgradeDialog) dialogMap.get("heroDetailDialog");
                            if (heroDetailDialog.selectedHero == null) return;
                            try {
                                // Failures while refreshing the hero list are swallowed so they
                                // cannot undo a purchase that is already complete.
                                heroDetailDialog.refreshList('A');
                            } catch (Exception ex) {
                            }
                        } else if (boxId.equals("boxGold")) {
                            // Grants 1,000,000 gold, while the label for this entry shows
                            // 5,000,000.
                            SaveManager.getInstance().addGold(true, 1000000);
                            StatusLabels.getInstance().refreshGold();
                            SoundManager.getInstance().play("click3");
                            LevelUpEffect levelUpEffect = Pools.obtain(LevelUpEffect.class);
                            levelUpEffect.start(-12.0f, 10.0f, '2');
                            // Finds the button named "boxGold", cast to a table, and attaches the
                            // effect to it.
                            Table goldTable = (Table) findActor("boxGold");
                            goldTable.addActor(levelUpEffect);
                            GameUtil.uiStage.add(levelUpEffect);
                        } else if (boxId.equals("shopJewel1")) {
                            SaveManager.getInstance().addJewel(true, 100);
                            StatusLabels.getInstance().refreshJewel();
                            SoundManager.getInstance().play("click3");
                            LevelUpEffect levelUpEffect = Pools.obtain(LevelUpEffect.class);
                            levelUpEffect.start(-12.0f, 10.0f, '2');
                            Table jewelTable = (Table) findActor("shopJewel1");
                            jewelTable.addActor(levelUpEffect);
                            GameUtil.uiStage.add(levelUpEffect);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        getContentTable().addActor(rewardTable);

        moveButton = new ImageButton(buttonStyle);
        moveButton.setBounds(310, 30, 140, 60);
        moveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameUtil.moveToWave(parentContext, getStage(), dialogMap, 0);
                hide(null);
            }
        });
        moveWaveLabel = new Label(GameUtil.getText("other.moveWave"), GameUtil.getButtonLabelStyle());
        moveWaveLabel.setBounds(0, 0, 140, 60);
        moveWaveLabel.setAlignment(1);
        moveButton.addActor(moveWaveLabel);
        getContentTable().addActor(moveButton);
    }

    @Override
    public void onClose() {
        super.onClose();
        // The move button is disabled whenever canMoveWave reports false.
        moveButton.setDisabled(GameUtil.canMoveWave() != true);
        // Re-reads the saved balance so the label matches the store after any purchases.
        treasureCountLabel.setText(SaveManager.getInstance().getTreasureCount());
    }
}
