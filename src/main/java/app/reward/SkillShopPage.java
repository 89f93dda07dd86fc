package app.reward;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.core.Game;
import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;

public class SkillShopPage extends ChatWindowBase {
    private HashMap<String, Integer> itemCounts = null;
    private HashMap<String, Integer> levels = new HashMap<>();
    
    final int upgradeItemCount = 35;
    final int itemBoxGoldPrice = 100000;
    private Game gameContext;
    public ItemInfoScreen detailDialog;
    String itemIds = "";
    private Array<Button> buttons;
    private Button.ButtonStyle buttonStyle;
    private ObjectMap<String, ChatWindowBase> dialogs;
    private TextureRegionDrawable boardImage;
    
    public SkillShopPage(String title, Window.WindowStyle style, Game game, ObjectMap<String, ChatWindowBase> dialogMap, ButtonGroup<Button> buttonGroup) {
        super(title, style);
        gameContext = game;
        initLayout();
        
        Actor closeButton = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        closeButton.setBounds(550F, -55F, 50F, 50F);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                Button activeTab = buttonGroup.getChecked();
                if (activeTab != null && activeTab.isChecked()) {
                    activeTab.setChecked(false);
                }
                SkillShopPage.this.hide(null);
            }
        });
        getTitleTable().addActor(closeButton);
        
        setModal(false);
        setMovable(false);
        setResizable(false);
        
        itemCounts = new HashMap<>();
        buttons = new Array<>();
        dialogs = dialogMap;
    }
    @Override
    public Dialog show(Stage stage, Action action) {
        SoundManager.getInstance().playUiClick();
        return super.show(stage, action);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
        
        Table itemTable = new Table();
        itemTable.setBackground(GameUtil.buildSolidTexture(530, 120, new Color(0F, 0F, 0F, 0.3F)));
        try {
            ResultSet result = SaveManager.getInstance().queryAll("treasureItem", "id,cnt");
            int i = 0;
            while (result.next()) {
                String id = CipherUtil.getInstance().decrypt(result.getString("id"));
                int count = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("cnt")));
                itemCounts.put(id, count);
                // Builds a comma-joined list of owned item ids, with no leading comma: for ids A,
                // B, C it becomes "A,B,C".
                itemIds = (i == 0) ? itemIds + id : itemIds + "," + id;
                
                Group cell = new Table();
                Actor itemImage = new Image(GameUtil.getAtlas("treasure").findRegion(id));
                itemImage.setName("itemImg_" + id);
                itemImage.setBounds(0F, 0F, 50F, 50F);
                cell.addActor(itemImage);
                
                Label countLabel = new Label(Integer.toString(count), GameUtil.getSkinStyleB());
                countLabel.setName("itemCntLabel_" + id);
                countLabel.setAlignment(1);
                countLabel.setBounds(50F, 0F, 60F, 50F);
                cell.addActor(countLabel);
                
                itemTable.add(cell).width(110F).height(50F).padRight(5F).padBottom(5F);
                // Wraps the item grid after the fourth cell, so the first row holds four items.
                if (i == 3) {
                    itemTable.row();
                }
                i++;
                
                itemImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The detail dialog is built once on first click and reused, so it keeps
                        // the itemIds list read at that time.
                        if (detailDialog == null) {
                            Window.WindowStyle config = new Window.WindowStyle();
                            config.titleFont = Assets.manager.get(Assets.fontPath, BitmapFont.class);
                            config.stageBackground = GameUtil.getBlackOverlay();
                            detailDialog = new ItemInfoScreen("", config, gameContext, dialogs, itemIds);

                        }
                        SoundManager.getInstance().playUiClick();
                        detailDialog.showItem(id, itemCounts);
                        detailDialog.show(SkillShopPage.this.getStage(), null);
                        detailDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 270, 500F, 540F);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        getContentTable().add(itemTable).width(540F).height(120F).padTop(55F).padBottom(2F);
        getContentTable().row();
        
        Table contentTable = new Table();
        boardImage = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Contents_board2")));
        
        for (JsonValue data : QuestManager.getInstance().treasure) {
            String id = data.name;
            String descKey = GameUtil.localize(data.getString("des"));
            int maxLv = data.getInt("maxLevel");
            String skillKey = data.getString("skillType");
            
            int level = 0;
            try {
                ResultSet result = SaveManager.getInstance().queryById("treasure", "level", CipherUtil.getInstance().encrypt(id));
                if (result.next()) {
                    level = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("level")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Caps the preview level at maxLevel, so a maxed row shows the same effect before and
            // after the arrow.
            int nextLv = (level + 1 > maxLv) ? level : level + 1;
            levels.put(id, level);
            
            JsonValue currentData = data.get("level").get(Integer.toString(level));
            JsonValue nextData = data.get("level").get(Integer.toString(nextLv));
            String currentEffect = currentData.getString("data");
            String nextEffect = nextData.getString("data");
            // The item list and per-item count come from the current level, so the requirement
            // shown is for the next purchase.
            String[] items = currentData.getString("item").split(",");
            int itemCnt = currentData.getInt("itemCnt");
            int gold = currentData.getInt("buy");
            
            Table row = new Table().center();
            row.setName("tbl_" + id);
            row.setBackground(boardImage);
            
            Label levelLabel = new Label("Lv " + level, GameUtil.getSkinStyleB());
            levelLabel.setName("levelLabel_" + id);
            levelLabel.setAlignment(8);
            levelLabel.setBounds(25F, 85F, 20F, 20F);
            
            Label descLabel = new Label(descKey, GameUtil.getSkinStyleE());
            descLabel.setAlignment(8);
            descLabel.setBounds(82F, 85F, 200F, 20F);
            
            row.addActor(levelLabel);
            row.addActor(descLabel);
            
            Table itemRow = new Table().left();
            itemRow.setBounds(25F, 15F, 350F, 60F);
            
            int matchCount = 0;
            int totalCount = 0;
            
            for (int i = 0; i < items.length; i++) {
                String itemId = items[i];
                Image itemImg = new Image(GameUtil.getAtlas("treasure").findRegion(itemId));
                Image multiplyIcon = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));
                
                // Id "8" rows use smaller item icons than the others.
                if (id.equals("8")) {
                    itemRow.add(itemImg).width(30F).height(30F).padRight(3F);
                } else {
                    itemRow.add(itemImg).width(40F).height(40F).padRight(3F);
                }
                
                itemRow.add(multiplyIcon).width(20F).height(20F).padRight(6F);
                
                Label cntLabel = new Label("" + itemCnt, GameUtil.getSkinStyleB());
                cntLabel.setName("treasureItemCntLabel_" + id + "_" + itemId);
                cntLabel.setFontScale(0.9f);
                
                // An item the player has never owned has no entry, and counts as short.
                if (itemCounts.get(itemId) != null && itemCounts.get(itemId) >= itemCnt) {
                    cntLabel.setColor(Color.OLIVE);
                    matchCount++;
                }
                totalCount++;
                
                cntLabel.setAlignment(1);
                itemRow.add(cntLabel).width(20F).height(20F).padRight(10F);
            }
            
            row.addActor(itemRow);
            
            Button levelUpButton = new Button(buttonStyle);
            levelUpButton.setBounds(385F, 10F, 160F, 110F);
            levelUpButton.setName("btn_" + id);
            // Disabled unless every listed item meets itemCnt; gold is not checked here, only in
            // onClose.
            levelUpButton.setDisabled(matchCount < totalCount);
            buttons.add(levelUpButton);
            
            // Only id "9" swaps the price for a MAX badge at top level; other rows still show the
            // price.
            if (id.equals("9") && level >= maxLv) {
                Actor crownImg = new Image(GameUtil.getAtlas("icon").findRegion("crown"));
                crownImg.setPosition(7F, 27F);
                levelUpButton.addActor(crownImg);
                
                Label maxLabel = new Label("MAX", GameUtil.getSkinStyleB());
                maxLabel.setBounds(30F, 23F, 130F, 30F);
                maxLabel.setAlignment(1);
                levelUpButton.addActor(maxLabel);
            } else {
                Actor goldImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
                goldImg.setPosition(7F, 23F);
                levelUpButton.addActor(goldImg);
                
                Label goldLabel = new Label(String.format(Locale.KOREA, "%,d", gold), GameUtil.getSkinStyleB());
                goldLabel.setName("levelUpGoldTxt_" + id);
                goldLabel.setBounds(30F, 23F, 130F, 30F);
                goldLabel.setAlignment(1);
                levelUpButton.addActor(goldLabel);
            }
            
            Label currentLabel = new Label(currentEffect + "%", GameUtil.getSkinStyleC());
            currentLabel.setName("currentDes_" + id);
            currentLabel.setBounds(30F, 65F, 30F, 20F);
            currentLabel.setColor(Color.GOLD);
            currentLabel.setAlignment(1);
            
            Actor arrowImg = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_A_arrow_right"));
            arrowImg.setBounds(70F, 65F, 20F, 20F);
            
            Label nextLabel = new Label(nextEffect + "%", GameUtil.getSkinStyleC());
            nextLabel.setName("afterDes_" + id);
            nextLabel.setBounds(100F, 65F, 30F, 20F);
            nextLabel.setColor(Color.YELLOW);
            nextLabel.setAlignment(1);
            
            levelUpButton.addActor(currentLabel);
            levelUpButton.addActor(arrowImg);
            levelUpButton.addActor(nextLabel);
            row.addActor(levelUpButton);
            
            levelUpButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor target) {
                    Button btn = (Button) target;
                    try {
                        SoundManager.getInstance().playSoundDirect("click1");
                        StringBuilder sql = new StringBuilder();
                        int currentLevel;
                        int newLevel;
                        String encryptedId = CipherUtil.getInstance().encrypt(id);
                        
                        ResultSet levelResult = SaveManager.getInstance().queryById("treasure", "level", encryptedId);
                        if (levelResult.next()) {
                            currentLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(levelResult.getString("level")));
                            newLevel = currentLevel + 1;
                            
                            if (newLevel > maxLv) {
                                MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                                msgPanel.showMessage(GameUtil.getBundle().get("error.again"));
                                SkillShopPage.this.getStage().addActor(msgPanel);
                                GameUtil.uiStage.add(msgPanel);
                                return;
                            }
                            
                            // Only an existing row is updated; the level is stored encrypted, and
                            // the id is matched in its encrypted form, so both sides go through
                            // the cipher.
                            sql.append("update treasure set level='").append(CipherUtil.getInstance().encrypt(Integer.toString(newLevel))).append("'").append(" where id='").append(encryptedId).append("';");
                        } else {
                            // No saved row means level 0, so the first purchase inserts level 1
                            // and is priced from level 0's data.
                            currentLevel = 0;
                            newLevel = 1;
                            sql.append("insert into treasure (id,level) values(").append("'").append(encryptedId).append("'").append(",'").append(CipherUtil.getInstance().encrypt("1")).append("'").append("); ");
                        }
                        
                        String goldStr = SaveManager.getInstance().getGoldText(false);
                        long playerGold = Long.parseLong(goldStr);
                        JsonValue currentData = data.get("level").get(Integer.toString(currentLevel));
                        long buyGold = currentData.getInt("buy");
                        
                        // The price comes from the level being left, not the level being reached,
                        // matching what the row showed before the click.
                        if (playerGold >= buyGold) {
                            // The preview level is one past the new level but capped at maxLevel,
                            // so at the top both labels show the same effect.
                            int effectLv = (newLevel + 1 > maxLv) ? newLevel : newLevel + 1;
                            JsonValue newData = data.get("level").get(Integer.toString(newLevel));
                            JsonValue effectData = data.get("level").get(Integer.toString(effectLv));
                            int requiredCnt = currentData.getInt("itemCnt");
                            int nextGold = newData.getInt("buy");
                            int newEffect = newData.getInt("data");
                            int afterEffect = effectData.getInt("data");
                            String nextItemCnt = newData.getString("itemCnt");

                            // Counts and labels are reduced item by item while the SQL is built; a
                            // shortfall on a later item returns after earlier entries in
                            // itemCounts were already lowered, and nothing is written to storage.
                            for (int i = 0; i < items.length; i++) {
                                String itemId = items[i];
                                // Unboxing throws if an item id has no saved count; the catch
                                // below only prints it.
                                int ownedCnt = itemCounts.get(itemId);
                                if (ownedCnt < requiredCnt) {
                                    MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                                    msgPanel.showMessage(GameUtil.getBundle().get("error.treasureCnt"));
                                    SkillShopPage.this.getStage().addActor(msgPanel);
                                    GameUtil.uiStage.add(msgPanel);
                                    return;
                                }
                                
                                int remaining = ownedCnt - requiredCnt;
                                sql.append("update treasureItem set cnt='").append(CipherUtil.getInstance().encrypt(Integer.toString(remaining))).append("'").append(" where id='").append(CipherUtil.getInstance().encrypt(itemId)).append("';");
                                itemCounts.put(itemId, remaining);
                                // The row's label is set to the next level's itemCnt text, since
                                // the requirement shown moves on with the level.
                                updateTreasureLabel(id, itemId, nextItemCnt);
                            }

                            Label levelLbl = (Label) findActor("levelLabel_" + id);
                            Label goldLbl = (Label) btn.findActor("levelUpGoldTxt_" + id);
                            Label curEffLbl = (Label) btn.findActor("currentDes_" + id);
                            Label afterEffLbl = (Label) btn.findActor("afterDes_" + id);
                            
                            if (levelLbl != null) {
                                levelLbl.setText("Lv " + newLevel);
                            }
                            if (goldLbl != null) {
                                goldLbl.setText(String.format(Locale.KOREA, "%,d", nextGold));
                            }
                            if (curEffLbl != null) {
                                curEffLbl.setText(newEffect + "%");
                            }
                            if (afterEffLbl != null) {
                                afterEffLbl.setText(afterEffect + "%");
                            }
                            
                            // Levels kept in memory must follow the purchase, because onClose
                            // reads this map to price and gate each button.
                            levels.put(id, newLevel);
                            QuestManager.getInstance().setSkillValue(skillKey, newEffect);
                            // Gold is charged through addGold with the price; it is called before
                            // the batch SQL runs, so gold and the level write are separate steps.
                            SaveManager.getInstance().addGold(false, buyGold);
                            StatusLabels.getInstance().refreshGold();
                            // All item decrements and the level change are written in one batch
                            // only after every check has passed.
                            SaveManager.getInstance().execBatchSql(sql.toString());
                            // Refreshes every button, since spent gold and items can disable other
                            // rows too.
                            onClose();
                        } else {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.showMessage(GameUtil.getBundle().get("error.gold"));
                            SkillShopPage.this.getStage().addActor(msgPanel);
                            GameUtil.uiStage.add(msgPanel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            contentTable.add(row).width(565F).height(140F).padBottom(2F).row();
        }
        
        contentTable.add(createItemBox()).width(565F).height(140F);
        ScrollPane scrollPane = new ScrollPane(contentTable, new ScrollPane.ScrollPaneStyle());
        getContentTable().add(scrollPane).width(600F).height(430F);
    }
    // Re-evaluates which upgrade and purchase buttons are enabled from the current gold and item counts.
    @Override
    public void onClose() {
        String goldStr = SaveManager.getInstance().getGoldText(false);
        long playerGold = Long.parseLong(goldStr);
        
        try {
            JsonValue treasure = QuestManager.getInstance().treasure;
            for (int i = 0; i < buttons.size; i++) {
                Button btn = buttons.get(i);
                String key = btn.getName().replace("btn_", "");
                
                if (key.equals("itemBox")) {
                    // The box needs 100000 gold and an I08 entry; with either missing the button
                    // stays disabled.
                    if (100000 <= playerGold && itemCounts.get("I08") != null) {
                        int cnt = itemCounts.get("I08");
                        Label lbl = (Label) findActor("treasureItemCntLabel_itemBox");
                        
                        // 35 I08 items are needed, the same value as upgradeItemCount.
                        if (cnt < 35) {
                            btn.setDisabled(true);
                            if (lbl != null) {
                                lbl.setColor(Color.WHITE);
                            }
                        } else {
                            btn.setDisabled(false);
                            if (lbl != null) {
                                lbl.setColor(Color.OLIVE);
                            }
                        }
                    } else {
                        btn.setDisabled(true);
                    }
                } else {
                    JsonValue data = treasure.get(key);
                    if (data != null) {
                        // Unboxing throws if a row was never loaded into levels; the catch prints
                        // the error and stops checking the remaining buttons.
                        int level = levels.get(key);
                        JsonValue levelData = data.get("level").get(Integer.toString(level));
                        int maxLv = data.getInt("maxLevel");
                        int gold = levelData.getInt("buy");
                        
                        // A maxed row is disabled, but only if it is not already disabled.
                        if (level >= maxLv) {
                            if (!btn.isDisabled()) {
                                btn.setDisabled(true);
                            }
                        } else if (gold <= playerGold) {
                            String[] items = levelData.getString("item").split(",");
                            int requiredCnt = levelData.getInt("itemCnt");
                            int matchCount = 0;
                            int totalCount = 0;
                            
                            for (int j = 0; j < items.length; j++) {
                                String itemId = items[j];
                                if (itemCounts.get(itemId) != null) {
                                    int cnt = itemCounts.get(itemId);
                                    Label lbl = (Label) findActor("treasureItemCntLabel_" + key + "_" + itemId);
                                    
                                    if (cnt < requiredCnt) {
                                        if (lbl != null) {
                                            lbl.setColor(Color.WHITE);
                                        }
                                    } else {
                                        if (lbl != null) {
                                            lbl.setColor(Color.OLIVE);
                                        }
                                        matchCount++;
                                    }
                                }
                                // Missing items still count toward the total, so one unowned item
                                // keeps the button disabled.
                                totalCount++;
                            }
                            
                            if (matchCount >= totalCount) {
                                btn.setDisabled(false);
                            } else {
                                btn.setDisabled(true);
                            }
                        } else {
                            btn.setDisabled(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Builds the row that trades I08 items and gold for an item box.
    public Table createItemBox() {
        Table box = new Table().center();
        box.setBackground(boardImage);
        
        Actor boxIcon = new Image(GameUtil.getAtlas("icon").findRegion("boxItem1"));
        boxIcon.setBounds(25F, 80F, 38F, 34F);
        box.addActor(boxIcon);
        
        Label nameLabel = new Label(GameUtil.localize("shop.boxItem1"), GameUtil.getSkinStyleE());
        nameLabel.setAlignment(8);
        nameLabel.setBounds(82F, 80F, 200F, 30F);
        box.addActor(nameLabel);
        
        Table percentTable = new Table().center();
        percentTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Coupon_window"))));
        percentTable.setBounds(173F, 78F, 202F, 38F);
        
        Actor mPercent = new Label(GameUtil.getBundle().get("item.gradeM") + " 95%", GameUtil.getSkinStyleD());
        mPercent.setColor(0.2F, 0.35F, 1F, 1F);
        
        Actor rPercent = new Label(GameUtil.getBundle().get("item.gradeR") + " 5%", GameUtil.getSkinStyleD());
        rPercent.setColor(Color.MAGENTA);
        
        percentTable.add(mPercent).padRight(12F);
        percentTable.add(rPercent);
        box.addActor(percentTable);
        
        Table itemTable = new Table().left();
        itemTable.setBounds(25F, 15F, 350F, 60F);
        
        Image itemImg = new Image(GameUtil.getAtlas("treasure").findRegion("I08"));
        Image multiplyIcon = new Image(GameUtil.getAtlas("icon").findRegion("multiply"));
        
        itemTable.add(itemImg).width(40F).height(40F).padRight(3F);
        itemTable.add(multiplyIcon).width(20F).height(20F).padRight(3F);
        
        Label cntLabel = new Label("35", GameUtil.getSkinStyleB());
        cntLabel.setName("treasureItemCntLabel_itemBox");
        cntLabel.setAlignment(1);
        itemTable.add(cntLabel).width(20F).height(20F).padRight(10F);
        
        box.addActor(itemTable);
        
        Button buyButton = new Button(buttonStyle);
        buyButton.setName("btn_itemBox");
        buyButton.setBounds(385F, 10F, 160F, 110F);
        
        // Initial state checks only the item count; gold is checked when onClose runs or the
        // button is pressed.
        if (itemCounts.get("I08") != null && itemCounts.get("I08") >= upgradeItemCount) {
            cntLabel.setColor(Color.OLIVE);
            buyButton.setDisabled(false);
        } else {
            buyButton.setDisabled(true);
        }
        
        Actor goldImg = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        goldImg.setPosition(7F, 23F);
        buyButton.addActor(goldImg);
        
        Label priceLabel = new Label(String.format(Locale.KOREA, "%,d", itemBoxGoldPrice), GameUtil.getSkinStyleB());
        priceLabel.setBounds(30F, 23F, 130F, 30F);
        priceLabel.setAlignment(1);
        buyButton.addActor(priceLabel);
        
        Label buyLabel = new Label(GameUtil.localize("other.buy"), GameUtil.getSkinStyleD());
        buyLabel.setBounds(0F, 65F, 160F, 20F);
        buyLabel.setAlignment(1);
        buyButton.addActor(buyLabel);
        
        buttons.add(buyButton);
        box.addActor(buyButton);
        buyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor target) {
                Button btn = (Button) target;
                try {
                    int emptySlots = SaveManager.getInstance().countItems();
                    int maxSlots = SaveManager.getInstance().getItemMaxCnt();
                    
                    // Blocks the purchase when the inventory count has reached the maximum slot
                    // count.
                    if (emptySlots >= maxSlots) {
                        MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                        msgPanel.showMessageFor(GameUtil.getBundle().get("error.itemMax"), 3f);
                        SkillShopPage.this.getStage().addActor(msgPanel);
                        GameUtil.uiStage.add(msgPanel);
                        return;
                    }
                    
                    String goldStr = SaveManager.getInstance().getGoldText(false);
                    long playerGold = Long.parseLong(goldStr);
                    
                    if (playerGold >= itemBoxGoldPrice) {
                        // Unboxing throws if I08 was never loaded; the empty catch below drops the
                        // error silently.
                        int cnt = itemCounts.get("I08");
                        if (cnt >= upgradeItemCount) {
                            String extraItems = "";
                            // For example 40 owned I08 leaves 40 - 35 = 5.
                            int newCnt = cnt - upgradeItemCount;
                            String hashedCnt = CipherUtil.getInstance().encrypt(Integer.toString(newCnt));
                            String tableName = "treasureItem";
                            String hashedType = CipherUtil.getInstance().encrypt("I08");
                            
                            // The in-memory count and labels change before the reward dialog is
                            // shown, and the SQL that saves the new count is handed to that dialog
                            // instead of run here.
                            itemCounts.put("I08", newCnt);
                            refreshItemLabel("I08");
                            onClose();
                            
                            String sql = "update " + tableName + " set cnt='" + hashedCnt + "' where id='" + hashedType + "';";
                            GameUtil.showRewardDialog(dialogs, SkillShopPage.this.getStage(), 'I', 'X', extraItems, sql);
                            SaveManager.getInstance().addGold(false, itemBoxGoldPrice);
                            StatusLabels.getInstance().refreshGold();
                            
                            // Refreshes the hero dialog's items only if it exists and its
                            // inventory panel has been built.
                            if (dialogs.get("heroDetailDialog") != null) {
                                HeroUpgradeDialog heroDialog = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
                                if (heroDialog.inventoryPanel != null) {
                                    heroDialog.refreshItems('A');
                                }
                            }
                        } else {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.showMessage(GameUtil.getBundle().get("error.treasureCnt"));
                            SkillShopPage.this.getStage().addActor(msgPanel);
                            GameUtil.uiStage.add(msgPanel);
                        }
                    } else {
                        MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                        msgPanel.showMessage(GameUtil.getBundle().get("error.gold"));
                        SkillShopPage.this.getStage().addActor(msgPanel);
                        GameUtil.uiStage.add(msgPanel);
                    }
                } catch (Exception e) {
                }
            }
        });
        
        return box;
    }
    
    public void refreshItemLabel(String id) {
        if (itemCounts != null && itemCounts.get(id) != null) {
            Label lbl = (Label) findActor("itemCntLabel_" + id);
            if (lbl != null) {
                lbl.setText(Integer.toString(itemCounts.get(id)));
            }
        }
    }
    /**
     * Updates the top grid count and this skill row's requirement text for one item; does nothing
     * if the item has no count.
     */
    public void updateTreasureLabel(String skillId, String itemId, String itemCntText) {
        if (itemCounts != null && itemCounts.get(itemId) != null) {
            Label itemLabel = (Label) findActor("itemCntLabel_" + itemId);
            if (itemLabel != null) {
                itemLabel.setText(Integer.toString(itemCounts.get(itemId)));
            }
            Label skillLabel = (Label) findActor("treasureItemCntLabel_" + skillId + "_" + itemId);
            if (skillLabel != null) {
                skillLabel.setText(itemCntText);
            }
        }
    }
    public void refreshAllItemLabels() {
        // Skips work until at least one item id has been loaded.
        if (itemCounts != null && itemIds.length() > 0) {
            Set<String> keys = itemCounts.keySet();
            for (String key : keys) {
                Label lbl = (Label) findActor("itemCntLabel_" + key);
                if (lbl != null) {
                    lbl.setText(Integer.toString(itemCounts.get(key)));
                }
            }
        }
    }
}
