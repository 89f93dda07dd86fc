/*
 * Builds a shop window for leveling treasure skills and for trading "I08" items and gold for an
 * item box. Saved item counts and treasure levels are decrypted from storage into the itemCounts
 * and levels maps, and the rows are built from QuestManager's treasure data. The click handlers
 * update those maps and the labels, then build encrypted SQL for storage. onClose, which is also
 * called after each trade, walks every registered button and sets its state from the current gold
 * and the two maps. onOpen must run before createItemBox, because createItemBox uses the button
 * style and board image that onOpen creates.
 */
package app.reward;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import app.asset.AssetType;
import app.asset.TextureRegion;
import app.core.Game;
import app.db.ResultSet;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.ui.event.ChangeListener;
import app.ui.event.ClickListener;
import app.ui.event.TextureDrawable;
import app.ui.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import app.ui.scene.Actor;
import app.ui.scene.Group;
import app.ui.scene.InputEvent;
import app.ui.scene.Stage;
import app.ui.widget.Button;
import app.ui.widget.ButtonGroup;
import app.ui.widget.Dialog;
import app.ui.widget.Image;
import app.ui.widget.Label;
import app.ui.widget.ScreenHost;
import app.ui.widget.ScrollPane;
import app.ui.widget.Table;
import app.util.Array;
import app.util.DialogMap;
import app.util.MonsterData;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import com.badlogic.gdx.utils.JsonValue;

public class SkillShopPage extends ChatWindowBase {
    /**
     * Maps a decrypted item id to its owned count. Filled by onOpen and reduced by both trade
     * handlers. The detail dialog is handed this same map.
     */
    private HashMap<String, Integer> itemCounts = null;
    /**
     * Maps a treasure id to the level shown on its row. onClose unboxes the value for every
     * treasure button, so each row built in onOpen must put its id here.
     */
    private HashMap<String, Integer> levels = new HashMap<>();
    
    /**
     * Number of "I08" items one item box costs. onClose repeats it as the literal 35.
     */
    final int upgradeItemCount = 35;
    /**
     * Gold price of one item box. onClose repeats it as the literal 100000.
     */
    final int itemBoxGoldPrice = 100000;
    private Game gameContext;
    /**
     * Created on the first item-image click and reused after that, so the itemIds it receives are
     * the ones known at that first click.
     */
    public ItemInfoScreen detailDialog;
    /**
     * Comma-joined ids of the loaded treasure items, for example "A,B,C" for three rows. It is
     * appended to on each onOpen pass.
     */
    String itemIds = "";
    /**
     * Holds every level-up button and the item-box button, in creation order; onClose iterates
     * this list.
     */
    private Array<Button> buttons;
    private Button.ButtonStyle buttonStyle;
    private util.core.DialogMap<String, ChatWindowBase> dialogs;
    /**
     * One background drawable shared by every treasure row and by the item-box row. It is assigned
     * in onOpen before createItemBox uses it.
     */
    private TextureDrawable boardImage;
    
    public SkillShopPage(String title, app.ui.widget.ScreenHost.DialogConfig style, Game game, util.core.DialogMap<String, ChatWindowBase> dialogMap, ButtonGroup<Button> buttonGroup) {
        super(title, style);
        gameContext = game;
        // init only calls initLayout here. itemCounts and buttons are still null at this point, so
        // nothing reached from init may use them.
        init();
        
        Image closeButton = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
        closeButton.i0(550F, -55F, 50F, 50F);
        // The close handler plays the click sound before doing anything else. It only calls
        // P1(false) on the group's current button when that button exists and L1() returns true.
        closeButton.o(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                z1.ButtonMembers activeTab = (z1.ButtonMembers) buttonGroup.e();
                if (activeTab != null && activeTab.L1()) {
                    activeTab.P1(false);
                }
                SkillShopPage.this.V1(null);
            }
        });
        L1().G0(closeButton);
        
        O1(false);
        P1(false);
        Q1(false);
        
        // These collections are created after the superclass constructor and init. Any code that
        // could run earlier would see null itemCounts and buttons.
        itemCounts = new HashMap<>();
        buttons = new Array<>();
        dialogs = dialogMap;
    }
    @Override
    public com.badlogic.gdx.scenes.scene2d.ui.Dialog Y1(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.scenes.scene2d.Action action) {
        // The click sound is played before delegating, so it plays even if the superclass call
        // fails.
        SoundManager.getInstance().playUiClick();
        return super.Y1(stage, action);
    }

    /**
     * The constructor's init() lays out the window (title height, alignment, not movable): the item rows need
     * the counts and fields set after it, and MainScreen calls onOpen once the page is built.
     */
    @Override
    public void init() {
        initLayout();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // The style must exist before any button is built; createItemBox, which is called at the
        // end of this method, reuses it.
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.a = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
        buttonStyle.b = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
        buttonStyle.e = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
        
        Table itemTable = new Table();
        itemTable.G1(GameUtil.buildSolidTexture(530, 120, new Color(0F, 0F, 0F, 0.3F)));
        try {
            // Both columns are stored encrypted, so each value is decrypted before use. A count
            // that does not parse as an int throws, and the catch below ends the grid at the last
            // complete row.
            ResultSet result = SaveManager.getInstance().queryAll("treasureItem", "id,cnt");
            int i = 0;
            while (result.next()) {
                String id = CipherUtil.getInstance().decrypt(result.getString("id"));
                int count = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("cnt")));
                itemCounts.put(id, count);
                // The comma is added only from the second row onward. For example, ids A then B
                // give "A" and then "A,B".
                itemIds = (i == 0) ? itemIds + id : itemIds + "," + id;
                
                Table cell = new Table();
                // The atlas region is looked up by the decrypted item id itself.
                Image itemImage = new Image(GameUtil.getAtlas("treasure").o(id));
                itemImage.n0("itemImg_" + id);
                itemImage.i0(0F, 0F, 50F, 50F);
                cell.G0(itemImage);
                
                Label countLabel = new Label(Integer.toString(count), GameUtil.getSkinStyleB());
                // refreshItemLabel, updateTreasureLabel and refreshAllItemLabels later pass this
                // same "itemCntLabel_" + id string to Q0.
                countLabel.n0("itemCntLabel_" + id);
                countLabel.N0(1);
                countLabel.i0(50F, 0F, 60F, 50F);
                cell.G0(countLabel);
                
                itemTable.f1(cell).C(110F).m(50F).t(5F).r(5F);
                // F1 is called only once, after the fourth cell (i == 3). Cells after that are
                // added without another call.
                if (i == 3) {
                    itemTable.F1();
                }
                i++;
                
                itemImage.o(new ClickListener() {
                    @Override
                    public void l(InputEvent event, float x, float y) {
                        // Clicks can only arrive after the loop has finished, so itemIds already
                        // holds every loaded id when the dialog is built.
                        if (detailDialog == null) {
                            ScreenHost.DialogConfig config = new ScreenHost.DialogConfig();
                            config.b = Assets.manager.A(Assets.fontPath, AssetType.class);
                            config.d = GameUtil.getBlackOverlay();
                            detailDialog = new ItemInfoScreen("", config, gameContext, dialogs, itemIds);

                        }
                        SoundManager.getInstance().playUiClick();
                        // The shared itemCounts map is passed, not a snapshot, so the dialog sees
                        // counts that the trade handlers have already reduced.
                        detailDialog.showItem(id, itemCounts);
                        detailDialog.Y1(SkillShopPage.this.K(), null);
                        // The offsets 250 and 270 are half of the 500 by 540 size. For example, a
                        // 720 by 1280 screen gives 110 and 370.
                        detailDialog.i0(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 270, 500F, 540F);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        T1().f1(itemTable).C(540F).m(120F).u(55F).r(2F);
        T1().F1();
        
        Table contentTable = new Table();
        boardImage = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Contents_board2")));
        
        // Each child of the treasure data becomes one row. It is cast to MonsterData so that the
        // level subtree can be read.
        for (JsonValue treasureRow : QuestManager.getInstance().treasure) {
            MonsterData data = (MonsterData) treasureRow;
            String id = data.j;
            String descKey = GameUtil.localize(data.L("des"));
            int maxLv = data.F("maxLevel");
            String skillKey = data.L("skillType");
            
            int level = 0;
            try {
                // Ids are stored encrypted, so the lookup key is encrypted too. If there is no
                // row, or the query fails, the level stays 0.
                ResultSet result = SaveManager.getInstance().queryById("treasure", "level", CipherUtil.getInstance().encrypt(id));
                if (result.next()) {
                    level = Integer.parseInt(CipherUtil.getInstance().decrypt(result.getString("level")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The next level is capped at maxLv. With maxLv 5, level 2 gives 3, while level 5
            // gives 5, so the current and next effects then match.
            int nextLv = (level + 1 > maxLv) ? level : level + 1;
            levels.put(id, level);
            
            // Per-level values are keyed by the level number as a string, so level 0 reads the "0"
            // entry.
            MonsterData currentData = data.w("level").w(Integer.toString(level));
            MonsterData nextData = data.w("level").w(Integer.toString(nextLv));
            String currentEffect = currentData.L("data");
            String nextEffect = nextData.L("data");
            // The item list and itemCnt come from the current level. Every item in the list needs
            // the same itemCnt; for example, "A,B" with itemCnt 30 needs 30 of A and 30 of B.
            String[] items = currentData.L("item").split(",");
            int itemCnt = currentData.F("itemCnt");
            int gold = currentData.F("buy");
            
            Table row = new Table().j1();
            row.n0("tbl_" + id);
            row.G1(boardImage);
            
            Label levelLabel = new Label("Lv " + level, GameUtil.getSkinStyleB());
            levelLabel.n0("levelLabel_" + id);
            levelLabel.N0(8);
            levelLabel.i0(25F, 85F, 20F, 20F);
            
            Label descLabel = new Label(descKey, GameUtil.getSkinStyleE());
            descLabel.N0(8);
            descLabel.i0(82F, 85F, 200F, 20F);
            
            row.G0(levelLabel);
            row.G0(descLabel);
            
            Table itemRow = new Table().A1();
            itemRow.i0(25F, 15F, 350F, 60F);
            
            int matchCount = 0;
            int totalCount = 0;
            
            for (int i = 0; i < items.length; i++) {
                String itemId = items[i];
                Image itemImg = new Image(GameUtil.getAtlas("treasure").o(itemId));
                Image multiplyIcon = new Image(GameUtil.getAtlas("icon").o("multiply"));
                
                // Only row "8" uses 30F item images; every other row uses 40F.
                if (id.equals("8")) {
                    itemRow.f1(itemImg).C(30F).m(30F).t(3F);
                } else {
                    itemRow.f1(itemImg).C(40F).m(40F).t(3F);
                }
                
                itemRow.f1(multiplyIcon).C(20F).m(20F).t(6F);
                
                Label cntLabel = new Label("" + itemCnt, GameUtil.getSkinStyleB());
                // The key joins the treasure id and item id, because one item can appear in
                // several rows. onClose and updateTreasureLabel look labels up by this same
                // string.
                cntLabel.n0("treasureItemCntLabel_" + id + "_" + itemId);
                cntLabel.Q0(0.9f);
                
                // An item missing from itemCounts never counts as a match, but it still adds to
                // totalCount below.
                if (itemCounts.get(itemId) != null && itemCounts.get(itemId) >= itemCnt) {
                    cntLabel.k0(Color.x);
                    matchCount++;
                }
                totalCount++;
                
                cntLabel.N0(1);
                itemRow.f1(cntLabel).C(20F).m(20F).t(10F);
            }
            
            row.G0(itemRow);
            
            Button levelUpButton = new Button(buttonStyle);
            levelUpButton.i0(385F, 10F, 160F, 110F);
            levelUpButton.n0("btn_" + id);
            // R1 receives true when at least one listed item is short. For example, 1 match out of
            // 2 items passes true.
            levelUpButton.R1(matchCount < totalCount);
            buttons.f(levelUpButton);
            
            // Only row "9" shows the crown and "MAX" at max level. Other rows at max level keep
            // showing a gold price.
            if (id.equals("9") && level >= maxLv) {
                Image crownImg = new Image(GameUtil.getAtlas("icon").o("crown"));
                crownImg.q0(7F, 27F);
                levelUpButton.G0(crownImg);
                
                Label maxLabel = new Label("MAX", GameUtil.getSkinStyleB());
                maxLabel.i0(30F, 23F, 130F, 30F);
                maxLabel.N0(1);
                levelUpButton.G0(maxLabel);
            } else {
                Image goldImg = new Image(GameUtil.getAtlas("icon").o("icon_gold"));
                goldImg.q0(7F, 23F);
                levelUpButton.G0(goldImg);
                
                // Locale.KOREA groups digits with commas, so 100000 is shown as "100,000".
                Label goldLabel = new Label(String.format(Locale.KOREA, "%,d", gold), GameUtil.getSkinStyleB());
                goldLabel.n0("levelUpGoldTxt_" + id);
                goldLabel.i0(30F, 23F, 130F, 30F);
                goldLabel.N0(1);
                levelUpButton.G0(goldLabel);
            }
            
            // The current and next effects are shown as the "data" values with a percent sign
            // appended, for example "10%" and then "12%".
            Label currentLabel = new Label(currentEffect + "%", GameUtil.getSkinStyleC());
            currentLabel.n0("currentDes_" + id);
            currentLabel.i0(30F, 65F, 30F, 20F);
            currentLabel.k0(Color.z);
            currentLabel.N0(1);
            
            Image arrowImg = new Image(GameUtil.getAtlas("gui").o("dropbox_A_arrow_right"));
            arrowImg.i0(70F, 65F, 20F, 20F);
            
            Label nextLabel = new Label(nextEffect + "%", GameUtil.getSkinStyleC());
            nextLabel.n0("afterDes_" + id);
            nextLabel.i0(100F, 65F, 30F, 20F);
            nextLabel.k0(Color.y);
            nextLabel.N0(1);
            
            levelUpButton.G0(currentLabel);
            levelUpButton.G0(arrowImg);
            levelUpButton.G0(nextLabel);
            row.G0(levelUpButton);
            
            levelUpButton.o(new ChangeListener() {
                @Override
                public void b(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor target) {
                    Button btn = (Button) target;
                    try {
                        SoundManager.getInstance().playSoundDirect("click1");
                        StringBuilder sql = new StringBuilder();
                        int currentLevel;
                        int newLevel;
                        String encryptedId = CipherUtil.getInstance().encrypt(id);
                        
                        // The level is read again from storage instead of the captured level, so
                        // repeated clicks see the level written by the previous upgrade.
                        ResultSet levelResult = SaveManager.getInstance().queryById("treasure", "level", encryptedId);
                        if (levelResult.next()) {
                            currentLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(levelResult.getString("level")));
                            newLevel = currentLevel + 1;
                            
                            // Going past maxLv shows a message and returns before any SQL is run
                            // or any state is changed.
                            if (newLevel > maxLv) {
                                MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                                msgPanel.showMessage(GameUtil.getBundle().f("error.again"));
                                SkillShopPage.this.K().Z(msgPanel);
                                GameUtil.uiStage.f(msgPanel);
                                return;
                            }
                            
                            // Statements are only collected in sql here. Nothing is written until
                            // execBatchSql near the end, so every early return leaves storage
                            // untouched.
                            sql.append("update treasure set level='").append(CipherUtil.getInstance().encrypt(Integer.toString(newLevel))).append("'").append(" where id='").append(encryptedId).append("';");
                        } else {
                            // With no stored row, the treasure is treated as level 0, and an
                            // insert for level 1 is queued instead of an update.
                            currentLevel = 0;
                            newLevel = 1;
                            sql.append("insert into treasure (id,level) values(").append("'").append(encryptedId).append("'").append(",'").append(CipherUtil.getInstance().encrypt("1")).append("'").append("); ");
                        }
                        
                        String goldStr = SaveManager.getInstance().getGoldText(false);
                        // A gold text that is not a number throws NumberFormatException. The catch
                        // below prints it and nothing is changed.
                        long playerGold = Long.parseLong(goldStr);
                        MonsterData currentData = data.w("level").w(Integer.toString(currentLevel));
                        // The price and the item requirement come from the level being left, which
                        // matches what the row displayed before the click.
                        long buyGold = currentData.F("buy");
                        
                        if (playerGold >= buyGold) {
                            // The same cap as in the row build: with maxLv 5, newLevel 5 keeps 5,
                            // so both effect labels show the same value.
                            int effectLv = (newLevel + 1 > maxLv) ? newLevel : newLevel + 1;
                            MonsterData newData = data.w("level").w(Integer.toString(newLevel));
                            MonsterData effectData = data.w("level").w(Integer.toString(effectLv));
                            int requiredCnt = currentData.F("itemCnt");
                            int nextGold = newData.F("buy");
                            int newEffect = newData.F("data");
                            int afterEffect = effectData.F("data");
                            // Read as text so it can be set directly on the per-row count label as
                            // the next requirement.
                            String nextItemCnt = newData.L("itemCnt");

                            for (int i = 0; i < items.length; i++) {
                                String itemId = items[i];
                                // An item with no entry in itemCounts throws on unboxing, and the
                                // catch ends the handler before execBatchSql runs.
                                int ownedCnt = itemCounts.get(itemId);
                                if (ownedCnt < requiredCnt) {
                                    MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                                    msgPanel.showMessage(GameUtil.getBundle().f("error.treasureCnt"));
                                    SkillShopPage.this.K().Z(msgPanel);
                                    GameUtil.uiStage.f(msgPanel);
                                    return;
                                }
                                
                                // For example, 40 owned with 30 required leaves 10. That value is
                                // queued for storage and put in the map at once.
                                int remaining = ownedCnt - requiredCnt;
                                sql.append("update treasureItem set cnt='").append(CipherUtil.getInstance().encrypt(Integer.toString(remaining))).append("'").append(" where id='").append(CipherUtil.getInstance().encrypt(itemId)).append("';");
                                itemCounts.put(itemId, remaining);
                                updateTreasureLabel(id, itemId, nextItemCnt);
                            }

                            // The level label is looked up from this page, while the other three
                            // are looked up from the clicked button, because that is where they
                            // were added.
                            Label levelLbl = (Label) Q0("levelLabel_" + id);
                            Label goldLbl = (Label) btn.Q0("levelUpGoldTxt_" + id);
                            Label curEffLbl = (Label) btn.Q0("currentDes_" + id);
                            Label afterEffLbl = (Label) btn.Q0("afterDes_" + id);
                            
                            if (levelLbl != null) {
                                levelLbl.T0("Lv " + newLevel);
                            }
                            if (goldLbl != null) {
                                goldLbl.T0(String.format(Locale.KOREA, "%,d", nextGold));
                            }
                            if (curEffLbl != null) {
                                curEffLbl.T0(newEffect + "%");
                            }
                            if (afterEffLbl != null) {
                                afterEffLbl.T0(afterEffect + "%");
                            }
                            
                            // levels must be updated before onClose below, because onClose reads
                            // it to choose the price and items for the next level.
                            levels.put(id, newLevel);
                            QuestManager.getInstance().setSkillValue(skillKey, newEffect);
                            SaveManager.getInstance().addGold(false, buyGold);
                            StatusLabels.getInstance().refreshGold();
                            // The batch runs only after every item check has passed, so the level
                            // change and all item deductions are stored together.
                            SaveManager.getInstance().execBatchSql(sql.toString());
                            // onClose re-reads gold and the updated maps so that every row's
                            // button reflects the state after this upgrade.
                            onClose();
                        } else {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.showMessage(GameUtil.getBundle().f("error.gold"));
                            SkillShopPage.this.K().Z(msgPanel);
                            GameUtil.uiStage.f(msgPanel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            contentTable.f1(row).C(565F).m(140F).r(2F).w();
        }
        
        contentTable.f1(createItemBox()).C(565F).m(140F);
        ScrollPane scrollPane = new ScrollPane(contentTable, new ScrollPane.ScrollPaneStyle());
        T1().f1(scrollPane).C(600F).m(430F);
    }
    // Re-evaluates which upgrade and purchase buttons are enabled from the current gold and item counts.
    @Override
    public void onClose() {
        String goldStr = SaveManager.getInstance().getGoldText(false);
        long playerGold = Long.parseLong(goldStr);
        
        try {
            MonsterData treasure = QuestManager.getInstance().treasure;
            for (int i = 0; i < buttons.size; i++) {
                Button btn = buttons.get(i);
                // The key is the string C() returns with "btn_" removed, for example "btn_3"
                // becomes "3" and "btn_itemBox" becomes "itemBox".
                String key = btn.C().replace("btn_", "");
                
                if (key.equals("itemBox")) {
                    // Unless the player has at least 100000 gold and an "I08" entry exists,
                    // R1(true) is passed without checking the count.
                    if (100000 <= playerGold && itemCounts.get("I08") != null) {
                        int cnt = itemCounts.get("I08");
                        Label lbl = (Label) Q0("treasureItemCntLabel_itemBox");
                        
                        // Below 35 items the label gets Color.e; at 35 or more it gets Color.x and
                        // R1 receives false.
                        if (cnt < 35) {
                            btn.R1(true);
                            if (lbl != null) {
                                lbl.k0(Color.e);
                            }
                        } else {
                            btn.R1(false);
                            if (lbl != null) {
                                lbl.k0(Color.x);
                            }
                        }
                    } else {
                        btn.R1(true);
                    }
                } else {
                    // A key that is not in the treasure data leaves that button unchanged.
                    MonsterData data = treasure.w(key);
                    if (data != null) {
                        int level = levels.get(key);
                        MonsterData levelData = data.w("level").w(Integer.toString(level));
                        int maxLv = data.F("maxLevel");
                        int gold = levelData.F("buy");
                        
                        // At max level, R1(true) is only called when M1() returns false; gold and
                        // items are not checked.
                        if (level >= maxLv) {
                            if (!btn.M1()) {
                                btn.R1(true);
                            }
                        } else if (gold <= playerGold) {
                            String[] items = levelData.L("item").split(",");
                            int requiredCnt = levelData.F("itemCnt");
                            int matchCount = 0;
                            int totalCount = 0;
                            
                            for (int j = 0; j < items.length; j++) {
                                String itemId = items[j];
                                // An item with no count is skipped for coloring but still raises
                                // totalCount. For example, 40 of A against 30 required with B
                                // absent gives 1 of 2, so R1(true).
                                if (itemCounts.get(itemId) != null) {
                                    int cnt = itemCounts.get(itemId);
                                    Label lbl = (Label) Q0("treasureItemCntLabel_" + key + "_" + itemId);
                                    
                                    if (cnt < requiredCnt) {
                                        if (lbl != null) {
                                            lbl.k0(Color.e);
                                        }
                                    } else {
                                        if (lbl != null) {
                                            lbl.k0(Color.x);
                                        }
                                        matchCount++;
                                    }
                                }
                                totalCount++;
                            }
                            
                            // R1 receives false only when every listed item meets the requirement
                            // and the level's price is within the player's gold.
                            if (matchCount >= totalCount) {
                                btn.R1(false);
                            } else {
                                btn.R1(true);
                            }
                        } else {
                            btn.R1(true);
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
        // Returns the row without adding it anywhere; the caller places it. Its buy button is also
        // added to buttons, so onClose covers it.
        Table box = new Table().j1();
        box.G1(boardImage);
        
        Image boxIcon = new Image(GameUtil.getAtlas("icon").o("boxItem1"));
        boxIcon.i0(25F, 80F, 38F, 34F);
        box.G0(boxIcon);
        
        Label nameLabel = new Label(GameUtil.localize("shop.boxItem1"), GameUtil.getSkinStyleE());
        nameLabel.N0(8);
        nameLabel.i0(82F, 80F, 200F, 30F);
        box.G0(nameLabel);
        
        Table percentTable = new Table().j1();
        percentTable.G1(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Coupon_window"))));
        percentTable.i0(173F, 78F, 202F, 38F);
        
        // The 95% and 5% shown here are fixed text next to the localized grade names; nothing else
        // in this class reads them.
        Label mPercent = new Label(GameUtil.getBundle().f("item.gradeM") + " 95%", GameUtil.getSkinStyleD());
        mPercent.j0(0.2F, 0.35F, 1F, 1F);
        
        Label rPercent = new Label(GameUtil.getBundle().f("item.gradeR") + " 5%", GameUtil.getSkinStyleD());
        rPercent.k0(Color.K);
        
        percentTable.f1(mPercent).t(12F);
        percentTable.f1(rPercent);
        box.G0(percentTable);
        
        Table itemTable = new Table().A1();
        itemTable.i0(25F, 15F, 350F, 60F);
        
        Image itemImg = new Image(GameUtil.getAtlas("treasure").o("I08"));
        Image multiplyIcon = new Image(GameUtil.getAtlas("icon").o("multiply"));
        
        itemTable.f1(itemImg).C(40F).m(40F).t(3F);
        itemTable.f1(multiplyIcon).C(20F).m(20F).t(3F);
        
        // The "35" is fixed text that matches upgradeItemCount, and onClose finds this label by
        // the name "treasureItemCntLabel_itemBox".
        Label cntLabel = new Label("35", GameUtil.getSkinStyleB());
        cntLabel.n0("treasureItemCntLabel_itemBox");
        cntLabel.N0(1);
        itemTable.f1(cntLabel).C(20F).m(20F).t(10F);
        
        box.G0(itemTable);
        
        Button buyButton = new Button(buttonStyle);
        buyButton.n0("btn_itemBox");
        buyButton.i0(385F, 10F, 160F, 110F);
        
        // The initial state looks only at the "I08" count. Gold is first considered when onClose
        // runs.
        if (itemCounts.get("I08") != null && itemCounts.get("I08") >= upgradeItemCount) {
            cntLabel.k0(Color.x);
            buyButton.R1(false);
        } else {
            buyButton.R1(true);
        }
        
        Image goldImg = new Image(GameUtil.getAtlas("icon").o("icon_gold"));
        goldImg.q0(7F, 23F);
        buyButton.G0(goldImg);
        
        Label priceLabel = new Label(String.format(Locale.KOREA, "%,d", itemBoxGoldPrice), GameUtil.getSkinStyleB());
        priceLabel.i0(30F, 23F, 130F, 30F);
        priceLabel.N0(1);
        buyButton.G0(priceLabel);
        
        Label buyLabel = new Label(GameUtil.localize("other.buy"), GameUtil.getSkinStyleD());
        buyLabel.i0(0F, 65F, 160F, 20F);
        buyLabel.N0(1);
        buyButton.G0(buyLabel);
        
        buttons.f(buyButton);
        box.G0(buyButton);
        buyButton.o(new ChangeListener() {
            @Override
            public void b(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor target) {
                Button btn = (Button) target;
                try {
                    // When countItems is at or above getItemMaxCnt, a message is shown with
                    // duration 3f and nothing is bought.
                    int emptySlots = SaveManager.getInstance().countItems();
                    int maxSlots = SaveManager.getInstance().getItemMaxCnt();
                    
                    if (emptySlots >= maxSlots) {
                        MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                        msgPanel.showMessageFor(GameUtil.getBundle().f("error.itemMax"), 3f);
                        SkillShopPage.this.K().Z(msgPanel);
                        GameUtil.uiStage.f(msgPanel);
                        return;
                    }
                    
                    String goldStr = SaveManager.getInstance().getGoldText(false);
                    long playerGold = Long.parseLong(goldStr);
                    
                    if (playerGold >= itemBoxGoldPrice) {
                        // If "I08" has no entry, unboxing throws and the empty catch ends the
                        // handler with no change.
                        int cnt = itemCounts.get("I08");
                        if (cnt >= upgradeItemCount) {
                            String extraItems = "";
                            int newCnt = cnt - upgradeItemCount;
                            String hashedCnt = CipherUtil.getInstance().encrypt(Integer.toString(newCnt));
                            String tableName = "treasureItem";
                            String hashedType = CipherUtil.getInstance().encrypt("I08");
                            
                            // The map, the top-grid label and every button state are updated
                            // before the reward dialog is shown. The stored count is only changed
                            // by the SQL that is passed on.
                            itemCounts.put("I08", newCnt);
                            refreshItemLabel("I08");
                            onClose();
                            
                            // The update statement is not executed here; it goes to
                            // showRewardDialog together with the reward codes and the empty
                            // extraItems.
                            String sql = "update " + tableName + " set cnt='" + hashedCnt + "' where id='" + hashedType + "';";
                            GameUtil.showRewardDialog(dialogs, SkillShopPage.this.K(), 'I', 'X', extraItems, sql);
                            // addGold is called with the box price after the reward dialog is
                            // shown. The gold display is refreshed right after it.
                            SaveManager.getInstance().addGold(false, itemBoxGoldPrice);
                            StatusLabels.getInstance().refreshGold();
                            
                            // The hero dialog's items are refreshed only when a dialog is
                            // registered under that name and its inventoryPanel is not null.
                            if (dialogs.j("heroDetailDialog") != null) {
                                HeroUpgradeDialog heroDialog = (HeroUpgradeDialog) dialogs.j("heroDetailDialog");
                                if (heroDialog.inventoryPanel != null) {
                                    heroDialog.refreshItems('A');
                                }
                            }
                        } else {
                            MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                            msgPanel.showMessage(GameUtil.getBundle().f("error.treasureCnt"));
                            SkillShopPage.this.K().Z(msgPanel);
                            GameUtil.uiStage.f(msgPanel);
                        }
                    } else {
                        MessagePanel msgPanel = Pools.obtain(MessagePanel.class);
                        msgPanel.showMessage(GameUtil.getBundle().f("error.gold"));
                        SkillShopPage.this.K().Z(msgPanel);
                        GameUtil.uiStage.f(msgPanel);
                    }
                } catch (Exception e) {
                }
            }
        });
        
        return box;
    }
    
    /**
     * Updates only the top-grid label for one item, using the count already in the map. Ids
     * without a map entry are ignored.
     */
    public void refreshItemLabel(String id) {
        if (itemCounts != null && itemCounts.get(id) != null) {
            Label lbl = (Label) Q0("itemCntLabel_" + id);
            if (lbl != null) {
                lbl.T0(Integer.toString(itemCounts.get(id)));
            }
        }
    }
    /**
     * The top-grid label shows the remaining count, while the per-row label gets itemCntText as
     * given, which the upgrade handler sets to the next level's requirement.
     */
    public void updateTreasureLabel(String skillId, String itemId, String itemCntText) {
        if (itemCounts != null && itemCounts.get(itemId) != null) {
            Label itemLabel = (Label) Q0("itemCntLabel_" + itemId);
            if (itemLabel != null) {
                itemLabel.T0(Integer.toString(itemCounts.get(itemId)));
            }
            Label skillLabel = (Label) Q0("treasureItemCntLabel_" + skillId + "_" + itemId);
            if (skillLabel != null) {
                skillLabel.T0(itemCntText);
            }
        }
    }
    public void refreshAllItemLabels() {
        // itemIds becomes non-empty only after at least one saved item row has loaded, so this
        // does nothing before onOpen has filled the grid.
        if (itemCounts != null && itemIds.length() > 0) {
            Set<String> keys = itemCounts.keySet();
            for (String key : keys) {
                Label lbl = (Label) Q0("itemCntLabel_" + key);
                if (lbl != null) {
                    lbl.T0(Integer.toString(itemCounts.get(key)));
                }
            }
        }
    }
}
