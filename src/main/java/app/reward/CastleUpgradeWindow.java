/*
 * Builds a scrollable upgrade list with one row per record in the "dwarfTbl" option data, each row
 * showing the saved level, the current and next level's "data" text, a price and a level-up
 * button. Saved levels live in the "castle" table with both id and level passed through
 * CipherUtil, so every read encrypts the record id and decrypts the stored level. A button click
 * queries that row again, checks the gold or jewel balance, writes the next level, rewrites the
 * row's labels and then calls onClose. onClose walks the buttons array and the levels map, both
 * filled by onOpen, and calls R1 on each button depending on whether the current balance covers
 * its next price.
 */
package app.reward;

import app.enemy.Dwarf;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import a2.ClickListener;
import a2.TextureDrawable;
import b2.Array;
import b2.MonsterData;
import com.badlogic.gdx.utils.Pools;
import e1.Color;
import f1.TextureRegion;
import game.ui.DwarfPanel;
import game.ui.MessagePanel;
import java.util.HashMap;
import java.util.Locale;
import app.db.ResultSet;
import x1.Actor;
import x1.Event;
import x1.Stage;
import z1.Button;
import z1.Group;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;

/**
 * Besides the base dialog, it keeps the castleButton and DwarfPanel passed in by the caller;
 * castleButton is used in hide and the listener after each successful purchase.
 */
public class CastleUpgradeWindow extends ChatWindowBase {

    private Button castleButton;
    private DwarfPanel listener;
    /**
     * Fetched once in the constructor; onOpen iterates it to build the rows and onClose looks each
     * record up in it again by the id recovered from a button's name.
     */
    private MonsterData dwarfTable = null;
    /**
     * Maps a record id to the level the window last saw: onOpen stores the saved level (0 when no
     * row exists) and the click handler stores the new level, so onClose can price the next step
     * without another query.
     */
    private HashMap<String, Integer> levels = new HashMap<String, Integer>();
    /**
     * Holds every level-up button in row order; onClose recovers each record id by stripping the
     * "btn_" prefix, so the name given in onOpen must keep that form.
     */
    private Array<Button> buttons;

    public CastleUpgradeWindow(String title, DialogConfig config, Button castleButton, DwarfPanel listener) {
        super(title, config);

        L1().D1(89);
        K1().N0(1);

        this.castleButton = castleButton;
        this.listener = listener;
        this.buttons = new Array<Button>();
        this.dwarfTable = SaveManager.getInstance().getOptionData().getChild("dwarfTbl");

        Z1(550, -55);
        O1(false);
        P1(false);
        Q1(false);
    }

    @Override
    public void hide(com.badlogic.gdx.scenes.scene2d.Action stage) {
        // After the base hide runs, the castleButton from the constructor gets P1(false).
        super.hide(stage);
        castleButton.P1(false);
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.ui.Dialog show(com.badlogic.gdx.scenes.scene2d.Stage event, com.badlogic.gdx.scenes.scene2d.Action stage) {
        // Plays the click sound on every show, before handing over to the base dialog.
        SoundManager.getInstance().playUiClick();
        return super.show(event, stage);
    }

    @Override
    public void onOpen() {
        super.onOpen();

        TextureDrawable backgroundRegion = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("Contents_board2")));

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        // Fields a, b and e receive the textBtn, textBtn_down and textBtn_disabled regions; this
        // single style instance is shared by every row's button.
        buttonStyle.a = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn")));

        buttonStyle.b = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn_down")));

        buttonStyle.e = new TextureDrawable(new TextureRegion(
                GameUtil.getAtlas("gui").o("textBtn_disabled")));

        Table contentTable = new Table();
        ScrollPane sp = new ScrollPane(contentTable, new ScrollPane.ScrollPaneStyle());

        // One try wraps the whole loop, so an exception on any record, such as a missing levelTbl
        // entry or an unparsable level, stops adding rows after it and only prints the trace; rows
        // already added stay in contentTable.
        try {
            ResultSet rs;
            int maxlevel;
            int level;
            int buyPrice;
            Label levelLabel;
            String name;
            String dataString;
            String nextLevelDataString;
            MonsterData dataRecord;
            MonsterData dataList;

            MonsterData.DataRecordIterator iterator = dwarfTable.iterator();
            while (iterator.hasNext()) {
                dataRecord = iterator.next();
                name = dataRecord.id;
                dataList = dataRecord.getChild("levelTbl");
                maxlevel = dataRecord.getInt("maxlevel");
                // Ids are stored encrypted, so the lookup encrypts the record id before comparing;
                // a matching row means at least one level has been bought.
                rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(name) + "'");
                boolean hasSaveData = false;
                if (rs.next()) {
                    hasSaveData = true;
                    level = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
                    dataString = dataList.getChild(Integer.toString(level)).getString("data");
                    // Example with maxlevel 5: saved level 3 shows levelTbl "3" data, "4" data as
                    // the next text and the "3" entry's buy price, so each entry's buy is the cost
                    // of leaving that level; at level 5 nextLevel is held at 5 and both texts
                    // match.
                    int nextLevel = level + 1;
                    if (nextLevel > maxlevel)
                        nextLevel = level;
                    nextLevelDataString = dataList.getChild(Integer.toString(nextLevel)).getString("data");
                    buyPrice = dataList.getChild(Integer.toString(level)).getInt("buy");
                } else {
                    // With no saved row the record's own defaultData and defaultBuy apply and the
                    // next text comes from level "1", so every levelTbl needs a "1" entry.
                    level = 0;
                    dataString = dataRecord.getString("defaultData");
                    nextLevelDataString = dataList.getChild("1").getString("data");
                    buyPrice = dataRecord.getInt("defaultBuy");
                }

                // In this method and its click handler, 'G' selects the gold icon and gold balance
                // and any other char selects jewels.
                char buyType = dataRecord.getChar("buyType");

                // Anonymous classes can only capture effectively final locals, and the loop
                // reassigns maxlevel, name, dataList and dataRecord on every pass, so per-row
                // final copies are taken for the click handler.
                final int fmaxlevel = maxlevel;
                Table listTable = new Table();
                listTable.n0("tbl_" + name);
                listTable.G1(backgroundRegion);
                listTable.A1();

                Image imageBack = new Image(GameUtil.getAtlas("gui").o("figure_of_putting_on"));
                listTable.f1(imageBack).C(100).m(100).s(15);

                // dwarf02 and dwarf03 use a Dwarf actor in place of an atlas icon, and dwarf03
                // also gets the timer icon added after it; every other record uses the icon named
                // by its "img" field.
                if (name.equals("dwarf02") || name.equals("dwarf03")) {
                    Dwarf image = new Dwarf();
                    image.setTarget(15, 30);
                    listTable.G0(image);
                    if (name.equals("dwarf03")) {
                        imageBack = new Image(GameUtil.getAtlas("icon").o("timer"));
                        imageBack.q0(82, 75);
                        listTable.G0(imageBack);
                    }
                } else {
                    Image image = new Image(GameUtil.getAtlas("icon").o(dataRecord.getString("img")));
                    image.q0(25, 20);
                    listTable.G0(image);
                }

                levelLabel = new Label("Lv " + level, GameUtil.getSkinStyleG());
                // Without a saved row, T0 is called with an empty string in place of the "Lv 0"
                // text the label was built with.
                if (!hasSaveData)
                    levelLabel.T0("");
                levelLabel.z0(100);
                levelLabel.N0(1);
                levelLabel.q0(15, 20);
                listTable.G0(levelLabel);

                imageBack = new Image(GameUtil.getAtlas("gui").o("Coupon_window"));
                imageBack.z0(210);
                imageBack.m0(34);
                imageBack.q0(140, 75);
                listTable.G0(imageBack);

                Label nameLabel = new Label(GameUtil.getBundle().get(dataRecord.getString("name")), GameUtil.getSkinStyleE());
                nameLabel.z0(210);
                nameLabel.N0(1);
                nameLabel.q0(140, 81);
                listTable.G0(nameLabel);

                Label label = new Label(dataString, GameUtil.getSkinStyleG());
                label.k0(Color.z);
                label.z0(90);
                label.N0(1);
                label.q0(140, 30);

                imageBack = new Image(GameUtil.getAtlas("gui").o("dropbox_A_arrow_right"));
                imageBack.i0(235, 30, 20, 20);

                Label label2 = new Label(nextLevelDataString, GameUtil.getSkinStyleG());
                label2.k0(Color.y);
                label2.z0(90);
                label2.q0(260, 30);
                label2.N0(1);

                listTable.G0(label);
                listTable.G0(imageBack);
                listTable.G0(label2);

                Button button = new Button(buttonStyle);
                final String fname = name;
                final MonsterData fdataList = dataList;
                final MonsterData fdataRecord = dataRecord;
                button.n0("btn_" + fname);
                // This is the level onClose prices from; the click handler overwrites it after
                // each purchase.
                levels.put(fname, level);
                button.i0(380, 10, 160, 110);
                buttons.add(button);
                listTable.G0(button);

                Label buttonLabel2 = new Label(GameUtil.getBundle().get("other.levelup"), GameUtil.getSkinStyleB());
                buttonLabel2.q0(0, 70);
                buttonLabel2.z0(160);
                buttonLabel2.N0(1);
                button.G0(buttonLabel2);

                Label buttonLabel = new Label("", GameUtil.getSkinStyleF());
                buttonLabel.i0(30, 23, 130, 30);
                buttonLabel.N0(1);
                button.G0(buttonLabel);

                Image icon;
                if (buyType == 'G') {
                    icon = new Image(GameUtil.getAtlas("icon").o("icon_gold"));
                } else {
                    icon = new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
                }
                icon.q0(7, 23);
                button.G0(icon);

                // maxlevel is read again from the record; at or above it the price label gets
                // "MAX" and the caption an empty string, otherwise the price is formatted with
                // comma grouping, so 1234567 becomes "1,234,567".
                if (level >= dataRecord.getInt("maxlevel")) {
                    buttonLabel.T0("MAX");
                    buttonLabel2.T0("");
                } else {
                    buttonLabel.T0(String.format(Locale.KOREA, "%,d", buyPrice));
                }

                // Same per-row final copies, for the four labels the click handler rewrites after
                // a purchase.
                final Label flevelLabel = levelLabel;
                final Label fcurLabel = label;
                final Label fnextLabel = label2;
                final Label fbuttonLabel = buttonLabel;

                button.o(new ClickListener() {
                    @Override
                    public void b(ClickEvent event, Actor actor) {
                        Button button = (Button) event.getTarget();
                        try {
                            // Balances are parsed from the text returned by getGoldText and
                            // getJewelText on every click, so they include changes made since the
                            // window opened; non-numeric text throws and is caught at the end of
                            // the handler.
                            long numberGold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
                            long numberJewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));

                            String encryptedName = CipherUtil.getInstance().encrypt(fname);
                            ResultSet frs;
                            String where = "id='" + encryptedName + "'";
                            // The saved level is queried again instead of using the level captured
                            // when the row was built, so a second click acts on what the first one
                            // wrote.
                            frs = SaveManager.getInstance().query("castle", "level", where);

                            final int REQUIREDGOLD;
                            int nextLevel;

                            if (frs.next()) {
                                int level = Integer.parseInt(CipherUtil.getInstance().decrypt(frs.getString("level")));
                                nextLevel = level + 1;

                                // Already at maxlevel: error.error01 is shown and the handler
                                // returns before any balance or database call.
                                if (nextLevel > fmaxlevel) {
                                    MessagePanel messageWindow = Pools.obtain(MessagePanel.class);
                                    messageWindow.show(GameUtil.getBundle().get("error.error01"));
                                    K().Z(messageWindow);
                                    GameUtil.uiStage.free(messageWindow);
                                    return;
                                }

                                // The price comes from the current level's entry, matching what
                                // the row displayed; at level 2 the cost of reaching 3 is levelTbl
                                // "2" buy.
                                REQUIREDGOLD = fdataList.getChild(Integer.toString(level)).getInt("buy");
                                // The balance check comes before addGold or addJewel, so a short
                                // balance shows the matching error and returns with no call made;
                                // both calls pass false and the price.
                                if (buyType == 'G') {
                                    if (REQUIREDGOLD > numberGold) {
                                        MessagePanel messageWindow = Pools.obtain(MessagePanel.class);
                                        messageWindow.show(GameUtil.getBundle().get("error.gold"));
                                        K().Z(messageWindow);
                                        GameUtil.uiStage.free(messageWindow);
                                        return;
                                    }
                                    SaveManager.getInstance().addGold(
                                            false, REQUIREDGOLD);
                                    StatusLabels.getInstance().refreshGold();
                                } else {
                                    if (REQUIREDGOLD > numberJewel) {
                                        MessagePanel messageWindow = Pools.obtain(MessagePanel.class);
                                        messageWindow.show(GameUtil.getBundle().get("error.jewel"));
                                        K().Z(messageWindow);
                                        GameUtil.uiStage.free(messageWindow);
                                        return;
                                    }
                                    SaveManager.getInstance().addJewel(
                                            false, REQUIREDGOLD);
                                    StatusLabels.getInstance().refreshDiamond();
                                }

                                StringBuilder sql = new StringBuilder();

                                sql.append("update castle set ");
                                // The new level is encrypted the same way as the id before it is
                                // written.
                                sql.append("level='").append(CipherUtil.getInstance().encrypt(Integer.toString(nextLevel))).append("'");
                                sql.append(" where id= '").append(encryptedName).append("' ;");

                                // dwarf02 also inserts a dwarf row named by the next level's
                                // "name" field with lastTime 0; both statements run together
                                // through execBatchSql, and the listener gets addDwarf and
                                // restoreProgress instead of setLevel.
                                if (fname.equals("dwarf02")) {
                                    String dwarfName = fdataList.getChild(Integer.toString(nextLevel)).getString("name");
                                    sql.append("insert into dwarf (id,lastTime) values(").append("'")
                                            .append(CipherUtil.getInstance().encrypt(dwarfName)).append("'")
                                            .append(",'").append(0).append("'").append("); ");
                                    SaveManager.getInstance().execBatchSql(sql.toString());
                                    if (listener != null) {
                                        listener.addDwarf(dwarfName, "0");
                                        listener.restoreProgress();
                                    }
                                } else {
                                    SaveManager.getInstance().execSql(sql.toString());
                                    if (listener != null) {
                                        listener.setLevel(fname, nextLevel);
                                    }
                                }
                            } else {
                                // No saved row: the first purchase targets level 1 at defaultBuy
                                // and inserts the castle row instead of updating it.
                                nextLevel = 1;
                                REQUIREDGOLD = fdataRecord.getInt("defaultBuy");

                                if (buyType == 'G') {
                                    if (REQUIREDGOLD > numberGold) {
                                        MessagePanel messageWindow = Pools.obtain(MessagePanel.class);
                                        messageWindow.show(GameUtil.getBundle().get("error.gold"));
                                        K().Z(messageWindow);
                                        GameUtil.uiStage.free(messageWindow);
                                        return;
                                    }
                                    SaveManager.getInstance().addGold(
                                            false, REQUIREDGOLD);
                                    StatusLabels.getInstance().refreshGold();
                                } else {
                                    if (REQUIREDGOLD > numberJewel) {
                                        MessagePanel messageWindow = Pools.obtain(MessagePanel.class);
                                        messageWindow.show(GameUtil.getBundle().get("error.jewel"));
                                        K().Z(messageWindow);
                                        GameUtil.uiStage.free(messageWindow);
                                        return;
                                    }
                                    SaveManager.getInstance().addJewel(
                                            false, REQUIREDGOLD);
                                    StatusLabels.getInstance().refreshDiamond();
                                }

                                StringBuilder sql = new StringBuilder();
                                sql.append("insert into castle (id,level) values(");
                                sql.append("'").append(CipherUtil.getInstance().encrypt(fname)).append("'");
                                sql.append(",'").append(CipherUtil.getInstance().encrypt("1")).append("'");
                                sql.append("); ");

                                // On a first dwarf02 purchase the dwarf id is the fixed "dwarf2"
                                // rather than a levelTbl name.
                                if (fname.equals("dwarf02")) {
                                    sql.append("insert into dwarf (id,lastTime) values(").append("'")
                                            .append(CipherUtil.getInstance().encrypt("dwarf2")).append("'")
                                            .append(",'").append(0).append("'").append(") ");
                                    SaveManager.getInstance().execBatchSql(sql.toString());
                                    if (listener != null) {
                                        listener.addDwarf("dwarf2", "0");
                                        listener.restoreProgress();
                                    }
                                } else {
                                    SaveManager.getInstance().execSql(sql.toString());
                                    if (listener != null) {
                                        listener.setLevel(fname, 1);
                                    }
                                }
                            }

                            // Keeps levels in step with the database so the onClose call at the
                            // end of this handler sees the new level.
                            levels.put(fname, nextLevel);
                            flevelLabel.T0("Lv " + nextLevel);

                            String curLabel = fdataList.getChild(Integer.toString(nextLevel)).getString("data");
                            String next;
                            int price;
                            // Example with maxlevel 3: buying from level 1 gives nextLevel 2, so
                            // the texts come from levelTbl "2" and "3" and the price from the "2"
                            // entry; buying from 2 gives 3, the next text repeats the current one,
                            // the price is 0 and then "MAX".
                            if (nextLevel < fmaxlevel) {
                                next = fdataList.getChild(Integer.toString(nextLevel + 1)).getString("data");
                                price = fdataList.getChild(Integer.toString(nextLevel)).getInt("buy");
                            } else {
                                next = curLabel;
                                price = 0;
                            }

                            fcurLabel.T0(curLabel);
                            fnextLabel.T0(next);

                            fbuttonLabel.T0(String.format(Locale.KOREA, "%,d", price));
                            if (nextLevel >= fmaxlevel) {
                                fbuttonLabel.T0("MAX");
                            }

                            SoundManager.getInstance().playSoundDirect("click1");
                            // Calling onClose here re-evaluates every button against the new
                            // balances, since one purchase can leave other rows unaffordable.
                            onClose();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                contentTable.f1(listTable).C(565).m(130).r(2).w();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        T1().f1(sp).C(570).m(430).u(60);
        T1().i1(2);

    }

    @Override
    public void onClose() {
        super.onClose();

        // Balances are read once for the whole pass over the buttons.
        long numberGold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
        long numberJewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
        CipherUtil.getInstance();

        try {
            for (int i = 0; i < buttons.size; i++) {
                Button button = buttons.get(i);
                // Recovers the record id from the "btn_" name set in onOpen; levels.get is unboxed
                // into an int, so every id must have been put into levels by onOpen.
                String name = button.C().replace("btn_", "");
                MonsterData dataRecord = dwarfTable.getChild(name);
                MonsterData dataList = dataRecord.getChild("levelTbl");
                int level = levels.get(name);
                boolean isExisting = level > 0 ? true : false;
                // Example: level 0 on a gold record with defaultBuy 500 and 300 gold gives
                // R1(true); with exactly 500 gold it gives R1(false), since a cost equal to the
                // balance counts as affordable.
                if (level < dataRecord.getInt("maxlevel")) {
                    int cost = 0;
                    char buyType = dataRecord.getChar("buyType");
                    if (isExisting) {
                        cost = dataList.getChild(Integer.toString(level)).getInt("buy");
                    } else {
                        cost = dataRecord.getInt("defaultBuy");
                    }
                    boolean isEnabled = false;
                    // Here only 'J' selects the jewel balance and any other char compares against
                    // gold.
                    if (buyType == 'J') {
                        if (cost <= numberJewel)
                            isEnabled = true;
                    } else {
                        if (cost <= numberGold)
                            isEnabled = true;
                    }
                    if (isEnabled) {
                        button.R1(false);
                    } else {
                        button.R1(true);
                    }
                } else {
                    // At or above maxlevel, R1(true) is called only when M1() returns false.
                    if (!button.M1()) {
                        button.R1(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
