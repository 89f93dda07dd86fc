/*
 * Holds the game's save state: an SQLite database of mostly encrypted text columns, an in-memory
 * copy of its single master row, seven parsed data tables and a preferences store. init must run
 * first; it parses the data files, creates the tables, seeds a new save or migrates an old one
 * through initDatabase and appendErrorVersion, then loads master, purchase flags, hero id caches
 * and item grade pools. Getters decrypt from the values map instead of querying; setters encrypt,
 * update master, then refresh the map. applyShopPackage grants purchases through those setters and
 * records each in the shop table.
 */
package app.monster2;

import app.core.Game;
import app.db.DbConnection;
import app.db.DbOpener;
import app.db.ResultSet;
import app.db.SqlException;
import app.game.CipherUtil;
import app.game.GameUtil;
import b2.b_2;
import b2.s_2;
import com.badlogic.gdx.utils.TimeUtils;
import game.hero.Hero;
import game.hero.Hero2;
import w0.q_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Preferences;

public class SaveManager {

    /**
     * Created eagerly when the class loads; the database, cipher, tables and values map stay null
     * until init runs on this instance.
     */
    private static SaveManager instance = new SaveManager();
    /**
     * Column name to stored text of the master row, filled in initDatabase; most entries are in
     * encrypted form and getters decrypt on every read. It also holds keys with no master column:
     * the "shop_" and "begin" purchase flags and "choiceHero". Setters write the database first
     * and the map second, so a failed write leaves the old cached value.
     */
    private Map<String, String> values; //DB 데이터
    /**
     * Assigned in init only after initDatabase returns, so it is null during database setup;
     * isOptionOn checks for that.
     */
    private q_2 prefs;
    /**
     * Set by openDatabase and set back to null by closeDatabase; every query and update in this
     * class goes through it.
     */
    private DbConnection db;
    /**
     * Taken from CipherUtil.getInstance() in init; most column values and row ids pass through
     * encrypt on the way in and decrypt on the way out.
     */
    private CipherUtil cipher;
    /**
     * Each table below is parsed once in init, in field order from data/hr, data/hl, data/df,
     * data/ms, data/ol, data/qt and data/it, and is never reassigned afterwards.
     */
    private s_2 heroTable;
    private s_2 heroLevelTable;
    private s_2 dwarfTable;
    private s_2 monsterTable;
    private s_2 optionData;
    private s_2 questTable;
    private s_2 itemTable;
    /**
     * The five hero pools are built together on the first getHeroPool call and reused after that;
     * they stay null until then.
     */
    private b_2<s_2> allHeroPool;
    private b_2<s_2> heroAPool;
    private b_2<s_2> tankAPool;
    private b_2<s_2> aBPool;
    private b_2<s_2> otherPool;
    /**
     * Version read from master on an existing save; initDatabase and appendErrorVersion compare it
     * with the target to choose which migrations to append. It stays 0 for a fresh save.
     */
    private int dbVersion = 0;

    /**
     * Select list of hero columns under alias a, shared by queryHeroDetail and
     * queryHeroWithFilters so both return the same hero fields; the item columns are appended
     * after it.
     */
    private final String shopIds = "a.id,a.name,a.level,a.isCall,a.position,a.position2,a.position3,a.isDungeon,a.grade,a.gradeExp,a.reinforce,a.skill1,a.skill2,a.skill3,a.skill4,a.skill5,a.wakeSkill,a.sortData,a.monsterKill,a.achievementReward," +
            "a.prestigeSkill1,a.prestigeSkill2,a.prestigeSkill3,a.prestigeSkill4,a.prestige,a.prestigePoint";

    /**
     * Grade pools of non-accessory items (itemType other than 'A'), filled in initDatabase from
     * itemTable and drawn from by drawItemPool and pickRandomItem; they are public and never
     * cleared here.
     */
    public b_2<s_2> normalPool = new b_2<s_2>(); //일반
    public b_2<s_2> magicPool = new b_2<s_2>(); //마법
    public b_2<s_2> rarePool = new b_2<s_2>(); //희귀
    public b_2<s_2> uniquePool = new b_2<s_2>(); //유니크
    public b_2<s_2> legendaryPool = new b_2<s_2>(); //전설

    /**
     * One buffer reused by query, queryById, queryHeroDetail, queryHeroWithFilters, queryTable and
     * queryWhere; each clears it with setLength(0) first, so it holds one statement at a time.
     */
    StringBuffer sqlBuilder = new StringBuffer();

    /**
     * Reward type letters that updateAdsReward picks among when it stores a random ad reward.
     */
    String[] rewardTypes = new String[]{"G", "S", "J", "T", "H"};
    /**
     * Hero type letters that pickRandomItem puts into non-accessory item ids, such as "itemB_R".
     */
    String[] heroTypes = new String[]{"B", "M", "D", "E", "S", "P", "K"};
    /**
     * Suffixes of accessory ids, the last char in ids such as "itemA_MR" built by pickRandomItem
     * and drawAccessory.
     */
    String[] gradeTypes = new String[]{"R", "A"};


    /**
     * Turns a String, Integer, Float, Boolean or Long into text and encrypts it; any other type,
     * or null, falls through with "" so the empty string is encrypted instead. Callers pass both
     * boxed numbers, as in encryptValue(ver), and already formatted strings.
     */
    private String encryptValue(Object obj) throws BadPaddingException, IllegalBlockSizeException{
        String str = "";
        if(obj instanceof String){
            str = (String)obj;
        }else if(obj instanceof Integer){
            str = Integer.toString((Integer)obj);
        }else if(obj instanceof Float){
            str = Float.toString((Float)obj);
        }else if(obj instanceof Boolean){
            str = String.valueOf(obj);
        }else if(obj instanceof Long){
            str = Long.toString((Long)obj);
        }
        return cipher.encrypt(str);
    }

    public static SaveManager getInstance() {
        return instance;
    }

    /**
     * Reads the capped stone count; a decrypt failure is printed and treated as "0", but the parse
     * sits outside the try, so decrypted text that is not a number still throws
     * NumberFormatException.
     */
    public int getCurrentStone(){
        String stone;
        try {
            stone = cipher.decrypt(values.get("currentStone"));
        } catch (Exception e) {
            e.printStackTrace();
            stone = "0";
        }
        return Integer.parseInt(stone);
    }
    
    /**
     * Any failure, including a missing occupyCntTime entry, is swallowed and yields 0.
     */
    public long getOccupyCntTime(){
        long tp = 0;
        try {
            tp = Long.parseLong(cipher.decrypt(values.get("occupyCntTime")));
        }catch (Exception e){}
        return tp;
    }

    /**
     * Removes the cached package9 buy time and its shop row. The row is found by its encrypted id,
     * which matches only because equal input encrypts to equal text, as every id lookup in this
     * class relies on. A database error is printed and the cache entry stays removed.
     */
    public void removePackage9() {
        try {
            removeKey("shop_package9");
            String sql = "delete from shop where id ='" + CipherUtil.getInstance().encrypt("package9") + "'";
            SaveManager.getInstance().execSql(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as removePackage9 for any shop id: drops the "shop_"+id cache key, then the shop row
     * whose id is the encrypted id.
     */
    public void removeShop(String id) {
        try {
            removeKey("shop_" + id);
            String sql = "delete from shop where id ='" + CipherUtil.getInstance().encrypt(id) + "'";
            SaveManager.getInstance().execSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grants the contents of a bought package, adds its amount to the buyShop total and records
     * the purchase in the shop table. Each branch catches and prints its own errors, and every add
     * is its own statement, so a failure part way leaves the earlier grants written. The jewel
     * types and package1 return early with no shop row; every other type, unknown ones included,
     * falls through to the recording step at the end.
     */
    public void applyShopPackage(String type) {
        // Jewel packs: jewel and buyShop start at 1000 and 3300 and are replaced per id, e.g.
        // "jewel4" gives 20000 jewels and adds 11000 to buyShop. An id that starts with "jewel"
        // but matches none still grants the default 1000 jewels and adds 0.
        if (type.startsWith("jewel")) {
            int jewel = 1000;
            int buyShop = 3300;
            if (type.equals("jewel1")) {
                jewel = 2000;
                buyShop = 1100;

            } else if (type.equals("jewel2")) {
                jewel = 6000;
                buyShop = 3300;

            } else if (type.equals("jewel3")) {
                jewel = 10000;
                buyShop = 5500;

            } else if (type.equals("jewel4")) {
                jewel = 20000;
                buyShop = 11000;

            } else if (type.equals("jewel5")) {
                jewel = 60000;
                buyShop = 33000;

            } else if (type.equals("jewel6")) {
                jewel = 100000;
                buyShop = 55000;

            }else{
                buyShop = 0;
            }

            // The jewel update runs before the label refresh so the label reads the new value from
            // the values map.
            try {
                SaveManager.getInstance().addJewel(true, jewel);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(buyShop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Leaving here skips the shop insert at the end, so jewel packs are never recorded in
            // the shop table.
            return;

        } else if (type.equals("package1")) {
            try {
                SaveManager.getInstance().addStone(true, 2000);
                StatusLabels.getInstance().refreshKey();
                SaveManager.getInstance().addBuyShop(3300);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else if (type.equals("package2")) {
            // Every currency is written and cached first and the labels refreshed after, so each
            // label shows the updated value; if one add throws, the remaining adds, the refreshes
            // and addBuyShop are skipped.
            try {
                SaveManager.getInstance().addGold(true, 50000000);
                SaveManager.getInstance().addJewel(true, 10000);
                SaveManager.getInstance().addStone(true, 10000);
                SaveManager.getInstance().addInfiniteStone(true, 10000);
                SaveManager.getInstance().addOccupyStone(true, 10000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                StatusLabels.getInstance().refreshKey();
                StatusLabels.getInstance().refreshStage();
                StatusLabels.getInstance().refreshRank();
                SaveManager.getInstance().addBuyShop(11000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package3")) {
            try {
                SaveManager.getInstance().addGold(true, 150000000);
                SaveManager.getInstance().addJewel(true, 30000);
                SaveManager.getInstance().addStone(true, 30000);
                SaveManager.getInstance().addInfiniteStone(true, 30000);
                SaveManager.getInstance().addOccupyStone(true, 30000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                StatusLabels.getInstance().refreshKey();
                StatusLabels.getInstance().refreshStage();
                StatusLabels.getInstance().refreshRank();
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package4")) {
            // package4 and package5 set only an in-memory flag and the buyShop total; the shop row
            // inserted at the end is what makes initDatabase restore the flag as "Y" on the next
            // start.
            SaveManager.getInstance().markPackage4();
            SaveManager.getInstance().addBuyShop(5500);

        } else if (type.equals("package5")) {
            SaveManager.getInstance().markPackage5();
            SaveManager.getInstance().addBuyShop(11000);

        } else if (type.equals("package6")) {
            try {
                SaveManager.getInstance().addJewel(true, 60000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(22000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package7")) {
            try {
                SaveManager.getInstance().addJewel(true, 75000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(55000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package8")) {
            try {
                SaveManager.getInstance().addJewel(true, 64000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(88000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package9")) {
            try {
                SaveManager.getInstance().addJewel(true, 5000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(5500);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package10")) {
            try {
                SaveManager.getInstance().addGold(true, 15000000);
                SaveManager.getInstance().addJewel(true, 1500);
                SaveManager.getInstance().addStone(true, 1500);
                SaveManager.getInstance().addInfiniteStone(true, 1500);
                SaveManager.getInstance().addOccupyStone(true, 1500);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                StatusLabels.getInstance().refreshKey();
                StatusLabels.getInstance().refreshStage();
                StatusLabels.getInstance().refreshRank();
                SaveManager.getInstance().addBuyShop(0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package12")) {
            try {
                SaveManager.getInstance().addJewel(true, 30000);
                SaveManager.getInstance().addInfiniteStone(true, 45000);
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // These refreshes sit outside the try, so the labels are refreshed even when an add
            // failed.
            StatusLabels.getInstance().refreshDiamond();
            StatusLabels.getInstance().refreshStage();


        } else if (type.equals("package13")) {
            try {
                SaveManager.getInstance().addJewel(true, 25000);
                SaveManager.getInstance().addInfiniteStone(true, 50000);
                SaveManager.getInstance().addBuyShop(55000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            StatusLabels.getInstance().refreshDiamond();
            StatusLabels.getInstance().refreshStage();


        } else if (type.equals("package14")) {
            try {
                SaveManager.getInstance().addGold(true, 250000000);
                SaveManager.getInstance().addJewel(true, 50000);
                SaveManager.getInstance().addStone(true, 50000);
                SaveManager.getInstance().addInfiniteStone(true, 50000);
                SaveManager.getInstance().addOccupyStone(true, 50000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                StatusLabels.getInstance().refreshKey();
                StatusLabels.getInstance().refreshStage();
                StatusLabels.getInstance().refreshRank();
                SaveManager.getInstance().addBuyShop(55000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package15")) {
            // package15 sets the shop_package29 flag, the one isPackage29Bought reads, before
            // granting 300000 gold and 600 jewels.
            SaveManager.getInstance().markPackage29();
            try {
                SaveManager.getInstance().addGold(true, 300000);
                SaveManager.getInstance().addJewel(true, 600);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(22000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package16")) {
            try {
                SaveManager.getInstance().addJewel(true, 5000);
                SaveManager.getInstance().addInfiniteStone(true, 10000);
                SaveManager.getInstance().addBuyShop(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            StatusLabels.getInstance().refreshDiamond();
            StatusLabels.getInstance().refreshStage();

        } else if (type.equals("package17") || type.equals("package18") || type.equals("package19")) {
            // package17, 18 and 19 share one grant: itemCnt is added to every treasure item, plus
            // jewels and a buyShop amount. The defaults are package17's; e.g. package19 gives 2500
            // per item, 25000 jewels and adds 55000.
            int itemCnt = 1000;
            int jewelCnt = 10000;
            int buyStep = 11000;
            if (type.equals("package18")) {
                itemCnt = 3000;
                jewelCnt = 30000;
                buyStep = 33000;

            } else if (type.equals("package19")) {
                itemCnt = 2500;
                buyStep = 55000;
                jewelCnt = 25000;

            } else if (!type.equals("package17")) {
                jewelCnt = 5000;
                itemCnt = 500;
                buyStep = 0;
            }

            try {
                // Reads every treasureItem row and queues one update per row into a single text,
                // so all counts change in one executeBatch call; each id is copied back in its
                // stored encrypted form.
                StringBuffer sb = new StringBuffer();
                ResultSet rs = SaveManager.getInstance().queryAll("treasureItem", "id,cnt");
                while (rs.next()) {
                    String id = rs.getString("id");
                    // Counts are stored encrypted, so each is decrypted, raised by itemCnt and
                    // encrypted again, e.g. a stored 40 becomes 3040 for package18.
                    int cnt = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("cnt"))) + itemCnt;
                    sb.append("update treasureItem set cnt='");
                    sb.append(CipherUtil.getInstance().encrypt(Integer.toString(cnt)));
                    sb.append("'");
                    sb.append(" where id='");
                    sb.append(id);
                    sb.append("';");
                }
                SaveManager.getInstance().execBatchSql(sb.toString());
                SaveManager.getInstance().addJewel(true, jewelCnt);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(buyStep);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package20")) {
            // Each name is mapped through GameUtil.textCache to the stored hero id filled in
            // initDatabase; heroes with no row are skipped, the others get 70 gradeExp, e.g. 15
            // becomes 85.
            String[] heroes = new String[]{"darkMage", "fireMage", "swordsman", "buffMage", "warlord", "knight", "magic2", "ballista", "tesla1", "pet1"};

            try {
                for (int i = 0; i < heroes.length; i++) {
                    String tag = GameUtil.textCache.get(heroes[i]);
                    ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp", "id='" + tag + "'");
                    if (rs.next()) {
                        String exp = CipherUtil.getInstance().decrypt(rs.getString("gradeExp"));
                        int intExp = Integer.parseInt(exp) + 70;
                        String strNumber = Integer.toString(intExp);
                        String enNumber = CipherUtil.getInstance().encrypt(strNumber);
                        SaveManager.getInstance().updateHeroColumn("gradeExp", enNumber, tag);
                    }
                }
                SaveManager.getInstance().addGold(true, 50000000);
                SaveManager.getInstance().addJewel(true, 10000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(11000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package21")) {
            try {
                // Adds 200 occupy passes to the current count; getOccupyPassCnt gives 0 when
                // unreadable, so the result is at least 200.
                int passCnt = SaveManager.getInstance().getOccupyPassCnt() + 200;
                SaveManager.getInstance().setOccupyPassCnt(passCnt);
                SaveManager.getInstance().addBuyShop(3300);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package22")) {
            // The package22 flag is set outside the try, so it holds even if the grant fails;
            // errors in this branch are dropped without printing.
            SaveManager.getInstance().markPackage22Bought();
            try {
                SaveManager.getInstance().addJewel(true, 10000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(11000);

            } catch (Exception e) {

            }


        } else if (type.equals("package23")) {
            // Uses the hero key cached by setChoiceHero, which has no master column and so is
            // present only after a setChoiceHero call in this run.
            String tag = SaveManager.getInstance().getLastHeroKey();
            try {
                ResultSet rs = SaveManager.getInstance().query("hero", "grade,gradeExp", "id='" + GameUtil.textCache.get(tag) + "'");
                if (rs.next()) {
                    String grade = CipherUtil.getInstance().decrypt(rs.getString("grade"));
                    String exp = CipherUtil.getInstance().decrypt(rs.getString("gradeExp"));
                    // gradeExp grows by 300, e.g. 120 becomes 420, and the plain key is left in
                    // GameUtil.pendingTag.
                    int intExp = Integer.parseInt(exp) + 300;

                    String strNumber = Integer.toString(intExp);
                    String enNumber = CipherUtil.getInstance().encrypt(strNumber);
                    SaveManager.getInstance().updateHeroColumn("gradeExp", enNumber, GameUtil.textCache.get(tag));
                    GameUtil.pendingTag = tag;
                }

                SaveManager.getInstance().addJewel(true, 9000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The choice is cleared after the grant whether or not it succeeded.
            SaveManager.getInstance().setChoiceHero("");


        } else if (type.equals("package24")) {
            // Same per-hero grant as package20 with a different list and 210 gradeExp each.
            String[] heroes = new String[]{"darkMage", "fireMage", "swordsman", "buffMage", "warlord", "knight", "magic1", "magma", "tesla3", "pet1"};

            try {
                for (int i = 0; i < heroes.length; i++) {
                    String tag = GameUtil.textCache.get(heroes[i]);
                    ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp", "id='" + tag + "'");
                    if (rs.next()) {
                        String exp = CipherUtil.getInstance().decrypt(rs.getString("gradeExp"));
                        int intExp = Integer.parseInt(exp) + 210;
                        String strNumber = Integer.toString(intExp);
                        String enNumber = CipherUtil.getInstance().encrypt(strNumber);
                        SaveManager.getInstance().updateHeroColumn("gradeExp", enNumber, tag);
                    }
                }
                SaveManager.getInstance().addGold(true, 150000000);
                SaveManager.getInstance().addJewel(true, 30000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package25")) {
            try {
                SaveManager.getInstance().addJewel(true, 30000);
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(11000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package26")) {
            // package26 sets the shop_package30 flag, the one isPackage30Bought reads.
            SaveManager.getInstance().markPackage30();
            try {
                SaveManager.getInstance().addGold(true, 800000);
                SaveManager.getInstance().addJewel(true, 1400);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(55000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package27")) {
            // package27 grants currency first; the hero bonus below runs in its own try, so a
            // currency failure does not stop it.
            SaveManager.getInstance().markPackage27();
            try {
                SaveManager.getInstance().addGold(true, 50000000);
                SaveManager.getInstance().addJewel(true, 10000);
                SaveManager.getInstance().addStone(true, 10000);
                SaveManager.getInstance().addOccupyStone(true, 1000);
                StatusLabels.getInstance().refreshAll();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Takes a row from the 'A','B' pool of getHeroPool and uses its j as the hero key for
            // a 100 gradeExp bonus; addBuyShop sits after the bonus in the same try, so it is
            // skipped if the bonus fails.
            String tag = SaveManager.getInstance().getHeroPool('A', 'B').j;

            try {
                ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp", "id='" + GameUtil.textCache.get(tag) + "'");
                if (rs.next()) {
                    String exp = CipherUtil.getInstance().decrypt(rs.getString("gradeExp"));
                    int intExp = Integer.parseInt(exp) + 100;
                    String strNumber = Integer.toString(intExp);
                    String enNumber = CipherUtil.getInstance().encrypt(strNumber);
                    SaveManager.getInstance().updateHeroColumn("gradeExp", enNumber, GameUtil.textCache.get(tag));
                    GameUtil.pendingTag = tag;
                }

                SaveManager.getInstance().addBuyShop(5500);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package28")) {
            try {
                SaveManager.getInstance().addJewel(true, 10000);
                SaveManager.getInstance().addInfiniteStone(true, 15000);
                SaveManager.getInstance().addBuyShop(11000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            StatusLabels.getInstance().refreshDiamond();
            StatusLabels.getInstance().refreshStage();

        } else if (type.equals("package29")) {
            SaveManager.getInstance().markPackage29();
            try {
                SaveManager.getInstance().addGold(true, 10000000);
                SaveManager.getInstance().addJewel(true, 10000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(22000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package30")) {
            SaveManager.getInstance().markPackage30();
            try {
                SaveManager.getInstance().addGold(true, 50000000);
                SaveManager.getInstance().addJewel(true, 25000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(55000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("package31")) {
            // package31 runs the SQL text held in GameUtil.pendingValue as one batch, then grants
            // 50 million gold and 10000 jewels and rebuilds the quest level lists; with null or
            // empty text nothing is granted or added to buyShop.
            try {
                String command = GameUtil.pendingValue;

                if (command != null && command.length() > 0) {
                    SaveManager.getInstance().execBatchSql(GameUtil.pendingValue);
                    SaveManager.getInstance().addGold(true, 50000000);
                    SaveManager.getInstance().addJewel(true, 10000);
                    StatusLabels.getInstance().refreshGold();
                    StatusLabels.getInstance().refreshDiamond();
                    SaveManager.getInstance().addBuyShop(11000);
                    QuestManager.getInstance().rebuildLevelLists();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package32")) {
            // pendingValue is split on commas before the try, so it must not be null; each piece,
            // then accessories itemA_LR and itemA_LA twice each, goes to
            // GameUtil.showItemGradeDialog with 'S' and 'L'.
            String[] heroes = GameUtil.pendingValue.split(",");

            try {
                for (int i = 0; i < heroes.length; i++) {
                    GameUtil.showItemGradeDialog(null, null, 'S', 'L', heroes[i], "");
                }

                GameUtil.showItemGradeDialog(null, null, 'S', 'L', "itemA_LR", "");
                GameUtil.showItemGradeDialog(null, null, 'S', 'L', "itemA_LA", "");
                GameUtil.showItemGradeDialog(null, null, 'S', 'L', "itemA_LR", "");
                GameUtil.showItemGradeDialog(null, null, 'S', 'L', "itemA_LA", "");

                SaveManager.getInstance().addGold(true, 150000000);
                SaveManager.getInstance().addJewel(true, 30000);
                SaveManager.getInstance().addStone(true, 10000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                StatusLabels.getInstance().refreshKey();
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("package33")) {
            // Same per-hero grant as package20, over the comma-separated keys in
            // GameUtil.pendingValue, with 120 gradeExp each.
            String[] heroes = GameUtil.pendingValue.split(",");

            try {
                for (int i = 0; i < heroes.length; i++) {
                    String tag = GameUtil.textCache.get(heroes[i]);
                    ResultSet rs = SaveManager.getInstance().query("hero", "gradeExp", "id='" + tag + "'");
                    if (rs.next()) {
                        String exp = CipherUtil.getInstance().decrypt(rs.getString("gradeExp"));
                        int intExp = Integer.parseInt(exp) + 120;
                        String strNumber = Integer.toString(intExp);
                        String enNumber = CipherUtil.getInstance().encrypt(strNumber);
                        SaveManager.getInstance().updateHeroColumn("gradeExp", enNumber, tag);
                    }
                }
                SaveManager.getInstance().addGold(true, 150000000);
                SaveManager.getInstance().addJewel(true, 30000);
                StatusLabels.getInstance().refreshGold();
                StatusLabels.getInstance().refreshDiamond();
                SaveManager.getInstance().addBuyShop(33000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Purchase recording. package9, 17 and 23 keep a buy time that getShopValue and
        // getShopPackage9 read back, so their shop row and cache get a time; every other type
        // stores the encrypted local time.
        if (type.equals("package9") || type.equals("package17") || type.equals("package23")) {

            // With a login time known, it is stored as given, not passed through encrypt, both in
            // shop.buyDate and in the cache; getShopValue and getShopPackage9 pass the cached copy
            // through decrypt.
            if (GameUtil.firstLoginTime != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("insert into shop (id,buyDate) values('")
                            .append(CipherUtil.getInstance().encrypt(type))
                            .append("','")
                            .append(GameUtil.firstLoginTime)
                            .append("')");

                    SaveManager.getInstance().execSql(sb.toString());

                    if (type.equals("package9")) {
                        SaveManager.getInstance().setShopPackage9(GameUtil.firstLoginTime);

                    } else if (type.equals("package17")) {
                        SaveManager.getInstance().setShopValue(type, GameUtil.firstLoginTime);

                    } else if (type.equals("package23")) {
                        SaveManager.getInstance().setShopValue(type, GameUtil.firstLoginTime);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // the purchase date comes from the server time, fetched off the calling thread
                new Thread(new Runnable() {
                    // Runs after applyShopPackage has returned, so getShopValue can still give ""
                    // right after a purchase until this thread finishes. Here the fetched time is
                    // encrypted before it is stored and cached.
                    public void run() {
                        try {
                            long ts = GameUtil.serverClient.fetchServerTime();
                            String serverTimeValue = Long.toString(ts);
                            serverTimeValue = CipherUtil.getInstance().encrypt(serverTimeValue);
                            StringBuffer sb = new StringBuffer();
                            sb.append("insert into shop (id,buyDate) values('")
                                    .append(CipherUtil.getInstance().encrypt(type))
                                    .append("','")
                                    .append(serverTimeValue)
                                    .append("')");

                            SaveManager.getInstance().execSql(sb.toString());

                            if (type.equals("package9")) {
                                SaveManager.getInstance().setShopPackage9(serverTimeValue);

                            } else if (type.equals("package17")) {
                                SaveManager.getInstance().setShopValue(type, serverTimeValue);

                            } else if (type.equals("package23")) {
                                SaveManager.getInstance().setShopValue(type, serverTimeValue);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();


            }


        } else {

            // The shop id is the table's PRIMARY KEY, so a second purchase of the same type makes
            // this insert throw; the error is printed and the rewards above stay granted.
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("insert into shop (id,buyDate) values('")
                        .append(CipherUtil.getInstance().encrypt(type))
                        .append("','")
                        .append(CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis())))
                        .append("')");

                SaveManager.getInstance().execSql(sb.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Pattern shared by the master setters: encrypt the value, update the single master row with
     * no WHERE clause, then cache the stored text. If execute throws, the cache keeps the old
     * value.
     */
    public void setItemTime(long tp) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(tp));
        String sql = "update master set itemTime = '" + str + "'";
        db.execute(sql);
        values.put("itemTime", str);
    }

    /**
     * Returns "0" when the key is missing from the cache; a decrypt failure is thrown to the
     * caller.
     */
    public String getDailyRewardDate() throws BadPaddingException, IllegalBlockSizeException {
        if (values.get("dailyRewardDate") != null) {
            return cipher.decrypt(values.get("dailyRewardDate"));
        }
        return "0";
    }


    public s_2 getOccupyData() {
        return optionData.w("occupy");
    }

    /**
     * Only the cached entry goes; the database is not touched, so the value comes back on the next
     * initDatabase load if its source row still exists.
     */
    public void removeKey(String key) {
        values.remove(key);
    }


    /**
     * Adds, or subtracts when isUp is false, clamping at 0: with 500 jewels, addJewel(false, 800)
     * gives -300, which is stored and returned as 0. The sum is a long, so a large int amount
     * cannot overflow it. Nothing is written when the cached value cannot be decrypted or parsed.
     */
    public long addJewel(boolean isUp, int jewel) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("jewel")));
        long jewels = 0;
        if (isUp) {
            jewels = current + jewel;
        } else {
            jewels = current - jewel;
        }
        if (jewels < 0) jewels = 0;
        String str = encryptValue(Long.toString(jewels));
        String sql = "update master set jewel = '" + str + "'";

        db.execute(sql);
        values.put("jewel", str);
        return jewels;
    }

    /**
     * dailyRewardPlayTime is written as plain digits by setDailyRewardPlayTime and the fresh save,
     * so it is parsed without decrypt; 0 when absent.
     */
    public int getDailyRewardPlayTime() {
        if (values.get("dailyRewardPlayTime") != null) {
            return Integer.parseInt(values.get("dailyRewardPlayTime"));
        }
        return 0;
    }


    /**
     * 0 when the value is missing or cannot be decrypted or parsed; package21 adds to this.
     */
    public int getOccupyPassCnt() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("occupyPassCnt")));
        } catch (Exception e) {
        }
        return cnt;
    }


    /**
     * Returns "" when prefs throws; what a missing key gives is whatever prefs returns, unchecked
     * here.
     */
    public String getBuySku() {
        String skuId = "";
        try {
            skuId = prefs.a("buySku");
        } catch (Exception e) {
        }
        return skuId;
    }

    /**
     * Removes the stored SKU and flushes; any exception is ignored.
     */
    public void clearBuySku() {
        try {
            prefs.f("buySku");
            prefs.flush();
        } catch (Exception e) {
        }
    }


    public void setLanguage(String v) {
        prefs.b("language", v);
        prefs.flush();
    }


    /**
     * Returns "0" when the key is missing or decrypt fails, printing the failure.
     */
    public String getDailyRewardType() {
        if (values.get("dailyRewardType") != null) {
            try {
                return cipher.decrypt(values.get("dailyRewardType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * Clear time of occupy level index, from the raid row saveRaidClearTime keys by the encrypted
     * "occupy_"+index; 0 when no row exists or anything fails.
     */
    public long getOccupyClearTime(int index) {
        try {
            String id = CipherUtil.getInstance().encrypt("occupy_" + index);
            ResultSet ex = SaveManager.getInstance().query("raid", "clearTime", "id='" + id + "'");
            if (ex.next()) {
                return Long.parseLong(cipher.decrypt(ex.getString("clearTime")));
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * The key is "adsBuffTime" followed by the buff type, e.g. "adsBuffTimeG"; getAdsBuffTime
     * reads the same key.
     */
    public void setAdsBuffTime(String buffType, long time) {
        prefs.e("adsBuffTime" + buffType, time);
        prefs.flush();
    }


    public void setLastOrdealRound(int round) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(round));
        String sql = "update master set lastOrdealRound = '" + str + "'";
        db.execute(sql);
        values.put("lastOrdealRound", str);
    }

    /**
     * Builds SELECT column from table where condition in the shared buffer; a null column selects
     * *, and the where text is appended verbatim, so a null where yields " where null".
     */
    public ResultSet query(String tableName, String columnName, String where) throws SqlException {
        sqlBuilder.setLength(0);
        String column = columnName == null ? " * " : columnName;
        sqlBuilder.append("SELECT ").append(column).append(" from ").append(tableName);
        sqlBuilder.append(" where ").append(where);

        return db.query(sqlBuilder.toString());
    }

    /**
     * Throws when decrypt fails; there is no default here.
     */
    public String getOccupyRewardDate() throws BadPaddingException, IllegalBlockSizeException {
        return cipher.decrypt(values.get("occupyRewardDate"));
    }


    /**
     * Stores the ad time, then the reward type: "G" when cont has text, otherwise one of
     * rewardTypes chosen by MathUtils.random(0, 4), both ends included.
     */
    public void updateAdsReward(long time, String cont) {
        prefs.e("adsTime", time);

        String saveStr = "G";
        if (cont.length() == 0) {
            saveStr = rewardTypes[MathUtils.random(0, rewardTypes.length - 1)];
        }

        prefs.b("adsRewardType", saveStr);
        prefs.flush();

    }

    public void setLuckyCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set luckyCnt = '" + str + "'";
        db.execute(sql);
        values.put("luckyCnt", str);
    }

    public ResultSet queryById(String tableName, String columnName, String id) throws SqlException {
        sqlBuilder.setLength(0);
        sqlBuilder.append("SELECT ").append(columnName).append(" from ").append(tableName);
        sqlBuilder.append(" where id='").append(id).append("'");

        return db.query(sqlBuilder.toString());
    }

    public int getOccupyScore() {
        int score = 0;

        try {
            score = Integer.parseInt(cipher.decrypt(values.get("occupyScore")));
        } catch (Exception e) {

        }

        return score;
    }

    /**
     * attendance is "day:time". The day goes up by one and wraps from 15 back to 1: "0:0" becomes
     * "1:<time>" and "15:<old>" becomes "1:<time>". A day part that is not a number throws before
     * anything is written.
     */
    public void setAttendance(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String day = this.getAttendance();
        String[] dayArr = day.split(":");
        int dd = Integer.parseInt(dayArr[0]);
        dd++;
        if (dd > 15) dd = 1;

        String str = cipher.encrypt(dd + ":" + Long.toString(time));
        String sql = "update master set attendance = '" + str + "'";
        db.execute(sql);
        values.put("attendance", str);
    }

    public void setLuckyInitCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set luckyInitCnt = '" + str + "'";
        db.execute(sql);
        values.put("luckyInitCnt", str);
    }


    public s_2 getDwarfTable() {
        return dwarfTable;
    }

    /**
     * With cma the number is grouped for Locale.KOREA, e.g. 1234567 gives "1,234,567". A decrypt
     * failure returns "0"; if decrypt works but parsing fails, the plain decrypted text is
     * returned.
     */
    public String getOccupyStoneText(boolean cma) {
        String str = "0";
        try {
            str = cipher.decrypt(values.get("occupyStone"));
            if (cma) {
                long stone = Long.parseLong(str);
                str = String.format(Locale.KOREA, "%,d", stone);
            }

        } catch (Exception e) {
        }

        return str;
    }


    public void setBarTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        String sql = "update master set barTime = '" + str + "'";
        db.execute(sql);
        values.put("barTime", str);
    }

    public void setLuckyTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        String sql = "update master set luckyTime = '" + str + "'";
        db.execute(sql);
        values.put("luckyTime", str);
    }

    public int getDefenceLastClearWave() {
        int wave = 0;
        try {
            wave = Integer.parseInt(cipher.decrypt(values.get("defenceLastClearWave")));
        } catch (Exception e) {

        }
        return wave;
    }


    /**
     * False while prefs is unassigned, which holds until init finishes; otherwise the
     * "option_"+key value with false as default.
     */
    public boolean isOptionOn(String key) {
        if (prefs != null) return prefs.c("option_" + key, false);
        return false;
    }


    /**
     * Saves the deployment column name that getBatch reads back.
     */
    public void setBatch(String tp) {
        prefs.b("batch", tp);
        prefs.flush();
    }

    public void setOccupyClearLevel(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set occupyClearLevel = '" + str + "'";
        db.execute(sql);
        values.put("occupyClearLevel", str);
    }

    /**
     * 0 on any failure, including a missing entry.
     */
    public int getDungeonMonsterLevel() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("dungeonMonsterLevel")));
        } catch (Exception e) {

        }

        return cnt;
    }

    public int getOrdealCnt() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("ordealCnt")));
        } catch (Exception e) {

        }
        return cnt;
    }

    public void setBossCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set bossCnt = '" + str + "'";
        db.execute(sql);
        values.put("bossCnt", str);
    }

    public void setOccupyCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set occupyCnt = '" + str + "'";
        db.execute(sql);
        values.put("occupyCnt", str);
    }


    /**
     * field picks one dungeon column: "level", "type", "time" or "finish"; any other name, or a
     * decrypt failure, gives "0".
     */
    public String getDungeonPlayField(String field) {
        try {
            if (field.equals("level")) {
                return cipher.decrypt(values.get("dungeonPlayLevel"));
            } else if (field.equals("type")) {
                return cipher.decrypt(values.get("dungeonPlayTimeType"));
            } else if (field.equals("time")) {
                return cipher.decrypt(values.get("dungeonPlayTime"));
            } else if (field.equals("finish")) {
                return cipher.decrypt(values.get("dungeonPlayFinish"));
            }
        } catch (Exception e) {
        }
        return "0";
    }



    /**
     * Defaults to round 1, not 0, when unreadable, matching ordealRound's seeded value.
     */
    public int getOrdealRound() {
        int round = 1;
        try {
            round = Integer.parseInt(cipher.decrypt(values.get("ordealRound")));
        } catch (Exception e) {

        }
        return round;
    }

    /**
     * Does nothing and returns 0 unless GameUtil.firstLoginTime is set. 'D' clears bossRewardDate
     * and sets bossTime to the encrypted result of GameUtil.truncateToDate on the server offset
     * time, returning that value. 'O' stores the date as yyyyMMdd, the current offset time and a
     * score of 0 for occupy, returning the time. Any other gubun returns 0.
     */
    public long resetPeriodicReward(char gubun) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        if (GameUtil.firstLoginTime != null) {
            if (gubun == 'D') {
                long offsetTime = GameUtil.getServerTimeOffset();
                long serverDate = GameUtil.truncateToDate(offsetTime, "yyyy-MM-dd");

                String str = Long.toString(serverDate);
                String str2 = cipher.encrypt(str);

                // The cleared bossRewardDate is written and cached as a plain empty string, not
                // through encrypt.
                String sql = "update master set bossRewardDate = '' , bossTime = '" + str2 + "'";
                db.execute(sql);
                values.put("bossRewardDate", "");
                values.put("bossTime", str2);
                return serverDate;

            } else if (gubun == 'O') {

                long now = GameUtil.getServerTimeOffset();
                String sto = GameUtil.formatDate(GameUtil.toCalendar(now).getTimeInMillis(), "yyyyMMdd");

                String str = cipher.encrypt(sto);
                String str2 = cipher.encrypt(Long.toString(now));
                String str3 = cipher.encrypt("0");
                String sql = "update master set occupyRewardDate = '" + str + "' , occupyCntTime = '" + str2 + "' , occupyScore = '" + str3 + "' ";
                db.execute(sql);

                values.put("occupyRewardDate", str);
                values.put("occupyCntTime", str2);
                values.put("occupyScore", str3);

                return now;
            }

        }
        return 0;
    }

    /**
     * Both occupy values change in one UPDATE, so the count and its time are written together.
     */
    public void setOccupyCntAndTime(long now, int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(now));
        String str2 = cipher.encrypt(Integer.toString(cnt));

        String sql = "update master set occupyCntTime = '" + str + "', occupyCnt ='" + str2 + "' ";
        db.execute(sql);
        values.put("occupyCntTime", str);
        values.put("occupyCnt", str2);
    }


    public int getEventItemCnt() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("eventItemCnt")));
        } catch (Exception e) {

        }
        return cnt;

    }


    public long getOrdealTime() {
        long tp = 0;
        try {
            tp = Long.parseLong(cipher.decrypt(values.get("ordealTime")));
        } catch (Exception e) {

        }
        return tp;
    }

    public void setBossRewardDate(String date) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(date);
        String sql = "update master set bossRewardDate = '" + str + "'";
        db.execute(sql);
        values.put("bossRewardDate", str);
    }


    /**
     * Puts occupy back to its start values, score 0, 5 attempts and time 0, the same ones the
     * fresh save and the version 7 migration use; one encrypted "0" text serves both score and
     * time.
     */
    public void resetOccupy() throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt("0");
        String str2 = cipher.encrypt("5");
        String sql = "update master set occupyScore ='" + str + "', occupyCnt='" + str2 + "', occupyCntTime='" + str + "' ";
        db.execute(sql);

        values.put("occupyScore", str);
        values.put("occupyCntTime", str);
        values.put("occupyCnt", str2);

    }


    /**
     * eventShopTime is an integer column written as plain millis by the fresh save and the
     * migrations, so it is parsed without decrypt; 0 when it cannot be parsed.
     */
    public long getEventShopTime() {
        long tp = 0;
        try {
            tp = Long.parseLong(values.get("eventShopTime"));
        } catch (Exception e) {

        }
        return tp;
    }


    public s_2 getOptionData() {
        return optionData;
    }


    public void setBossRound(int round) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(round));
        String sql = "update master set bossRound = '" + str + "'";
        db.execute(sql);
        values.put("bossRound", str);
    }

    public void setOccupyPassCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set occupyPassCnt = '" + str + "'";
        db.execute(sql);
        values.put("occupyPassCnt", str);
    }


    /**
     * No fallback: a decrypt or parse failure is thrown.
     */
    public int getExpeditionRound() throws BadPaddingException, IllegalBlockSizeException {
        return Integer.parseInt(cipher.decrypt(values.get("expeditionRound")));

    }


    public s_2 getQuestTable() {
        return questTable;
    }

    public void setBossScore(long score) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(score));
        String sql = "update master set bossScore = '" + str + "'";
        db.execute(sql);
        values.put("bossScore", str);
    }

    /**
     * Upserts the occupy clear time: an existing raid row with the encrypted "occupy_"+level id is
     * updated, otherwise a row is inserted with lastClearLevel 100, the marker setRaidClearTime
     * later updates by.
     */
    public void saveRaidClearTime(int level, long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        String id = CipherUtil.getInstance().encrypt("occupy_" + level);
        StringBuffer sb = new StringBuffer();

        ResultSet ex = SaveManager.getInstance().query("raid", "clearTime", "id='" + id + "'");

        if (ex.next()) {
            sb.append("update raid set clearTime ='").append(str).append("' where id='").append(id).append("';");
        } else {
            sb.append("insert into raid (id,clearTime,lastClearLevel) values(")
                    .append("'").append(id).append("'")
                    .append(",'").append(str).append("'")
                    .append(",'100'")
                    .append("); ");
        }


        db.execute(sb.toString());

    }


    public String getExpeditionType() throws BadPaddingException, IllegalBlockSizeException {
        return cipher.decrypt(values.get("expeditionType"));
    }

    /**
     * Counts live in prefs as "raid_"+type. "occupy" is floored at 0 and every other type at 1,
     * e.g. a stored 0 for "boss" returns 1.
     */
    public int getRaidCount(String type) {
        int cnt = prefs.j("raid_" + type);
        if (type.equals("occupy")) {
            if (cnt <= 0) cnt = 0;
        } else {
            if (cnt <= 0) cnt = 1;
        }

        return cnt;
    }


    /**
     * Starts a new boss period: time, round 1, score 0 and 10 attempts in one UPDATE, then clears
     * the stored token.
     */
    public void resetBoss(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        String str2 = cipher.encrypt("1");
        String str3 = cipher.encrypt("0");
        String str4 = cipher.encrypt("10");

        String sql = "update master set bossTime = '" + str + "' , bossRound='" + str2 + "', bossScore ='" + str3 + "', bossCnt='" + str4 + "' ";
        db.execute(sql);

        values.put("bossTime", str);
        values.put("bossRound", str2);
        values.put("bossScore", str3);
        values.put("bossCnt", str4);

        setToken("");


    }

    /**
     * Sets clearTime on every raid row marked lastClearLevel '100', the occupy rows
     * saveRaidClearTime inserts; errors are printed.
     */
    public void setRaidClearTime(int time) {
        try {
            String str = cipher.encrypt(Integer.toString(time));
            StringBuffer sb = new StringBuffer();
            sb.append("update raid set clearTime ='").append(str).append("' where lastClearLevel='100';");
            db.execute(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the first date cannot be decrypted.
     */
    public String getFirstDate() {
        String date = "";
        try {
            date = cipher.decrypt(values.get("firstDate"));
        } catch (Exception e) {

        }
        return date;

    }

    /**
     * Grade is 'M' when GameUtil.rollOutOfTen(rate / 10) is true, else 'N', so rate 30 passes 3.0;
     * the matching pool gives one item at a random index. An empty pool makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public s_2 drawItemPool(int mb, float rate) {
        int grade = GameUtil.rollOutOfTen(rate / 10f) ? 'M' : 'N';

        b_2<s_2> itemPool = normalPool;
        if (grade == 'N') {
            itemPool = normalPool;
        } else if (grade == 'M') {
            itemPool = magicPool;
        } else if (grade == 'R') {
            itemPool = rarePool;
        }

        int idx = MathUtils.random.nextInt(itemPool.size);
        return itemPool.get(idx);

    }

    /**
     * Caches the value as given; getShopPackage9 decrypts it, so callers pass the stored form.
     */
    public void setShopPackage9(String time) {
        values.put("shop_package9", time);
    }

    public void setOccupyRewardDate(String date) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(date);
        String sql = "update master set occupyRewardDate = '" + str + "'";
        db.execute(sql);
        values.put("occupyRewardDate", str);
    }

    public String getGoldText(boolean cma) {
        String str = "0";
        try {
            str = cipher.decrypt(values.get("gold"));
            if (cma) {
                long gold = Long.parseLong(str);
                str = String.format(Locale.KOREA, "%,d", gold);
            }

        } catch (Exception e) {
        }

        return str;

    }

    /**
     * Builds the pools once from heroTable rows that pass y("isShow") and whose heroType char is
     * not 'M'. Grade 'A' rows go to heroAPool when heroType is 'H' and to tankAPool otherwise,
     * both also to allHeroPool; grade 'B' rows go to aBPool; every such row goes to otherPool.
     * Pairs (H,A), (T,A), (A,B) and (A,A) pick their pool, any other pair picks otherPool, and the
     * result is that pool's v().
     */
    public s_2 getHeroPool(char mainType, char subType) {
        // Only heroAPool and tankAPool are tested, but all five are rebuilt together so they stay
        // consistent with one another.
        if (this.heroAPool == null || this.tankAPool == null) {
            this.allHeroPool = new b_2<s_2>();
            this.heroAPool = new b_2<s_2>();
            this.tankAPool = new b_2<s_2>();
            this.aBPool = new b_2<s_2>();
            this.otherPool = new b_2<s_2>();

            s_2.b_2 iterator = heroTable.iterator();
            while (iterator.hasNext()) {
                s_2 hr = iterator.next();
                if (hr.y("isShow") && hr.z("heroType") != 'M') {
                    char gt = hr.z("gradeType");

                    if (hr.z("heroType") == 'H' && gt == 'A') {
                        this.heroAPool.f(hr);
                        this.allHeroPool.f(hr);

                    } else if (gt == 'A') {
                        this.tankAPool.f(hr);
                        this.allHeroPool.f(hr);

                    }

                    if (gt == 'B') {
                        this.aBPool.f(hr);
                    }


                    this.otherPool.f(hr);
                }
            }
        }

        b_2<s_2> pool = this.otherPool;
        if (mainType == 'H' && subType == 'A') {
            pool = this.heroAPool;

        } else if (mainType == 'T' && subType == 'A') {
            pool = this.tankAPool;

        } else if (mainType == 'A' && subType == 'B') {
            pool = this.aBPool;

        } else if (mainType == 'A' && subType == 'A') {
            pool = this.allHeroPool;

        }

        return pool.v();

    }


    /**
     * getPrefInt reads the value back but turns 0 or less into 1.
     */
    public void setPrefInt(String key, int val) {
        prefs.d(key, val);
        prefs.flush();
    }


    public void setOccupyScore(int score) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(score));
        String sql = "update master set occupyScore = '" + str + "'";
        db.execute(sql);

        values.put("occupyScore", str);
    }

    /**
     * Defaults to 50, the value the fresh save and the version 19 migration store.
     */
    public int getGrowWaveReward() {
        int cnt = 50;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("growWaveReward")));
        } catch (Exception e) {

        }

        return cnt;
    }

    /**
     * For grade 'R' or 'X' with a char table, one of its 100 entries is picked and combined into
     * an itemTable id; otherwise itemType is ignored and a random item of the grade's pool is
     * returned. An unknown grade falls back to normalPool.
     */
    public s_2 pickRandomItem(char[] items, char itemType, char itemGrade) {
        String heroId = "";

        if (itemGrade == 'R' && items != null) {
            // MathUtils.random(0, 99) includes both ends, so items must hold 100 entries, as
            // drawItemByGrade builds them.
            char tp = items[MathUtils.random(0, 99)]; //M,R,U,L
            // itemType 'I' gives "item" + heroType + "_" + letter, e.g. "itemK_U"; any other type
            // gives an accessory id "itemA_" + letter + suffix, e.g. "itemA_RA".
            if (itemType == 'I') {
                String type = heroTypes[MathUtils.random(0, heroTypes.length - 1)];
                heroId = "item" + type + "_" + tp;

            } else {
                String type = gradeTypes[MathUtils.random(0, gradeTypes.length - 1)];
                heroId = "itemA_" + tp + type;
            }

            return itemTable.w(heroId);

        } else if (itemGrade == 'X' && items != null) {
            char tp = items[MathUtils.random(0, 99)];  //M,R,U,L
            String type = heroTypes[MathUtils.random(0, heroTypes.length - 1)];
            heroId = "item" + type + "_" + tp;


            return itemTable.w(heroId);

        } else {
            if (itemGrade == 'N') {
                return normalPool.get(MathUtils.random.nextInt(normalPool.size));
            } else if (itemGrade == 'M') {
                return magicPool.get(MathUtils.random.nextInt(magicPool.size));
            } else if (itemGrade == 'R') {
                return rarePool.get(MathUtils.random.nextInt(rarePool.size));
            } else if (itemGrade == 'U') {
                return uniquePool.get(MathUtils.random.nextInt(uniquePool.size));
            } else if (itemGrade == 'L') {
                return legendaryPool.get(MathUtils.random.nextInt(legendaryPool.size));
            }

        }

        return normalPool.get(MathUtils.random.nextInt(normalPool.size));


    }


    /**
     * Cache only; the shop row written by applyShopPackage restores it on the next load.
     */
    public void markPackage22Bought() {
        values.put("shop_package22", "Y");
    }


    public long addOccupyStone(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("occupyStone")));
        long stones = 0;
        if (isUp) {
            stones = current + stone;
        } else {
            stones = current - stone;
        }

        if (stones < 0) stones = 0;

        String str = encryptValue(Long.toString(stones));
        String sql = "update master set occupyStone = '" + str + "'";
        db.execute(sql);

        values.put("occupyStone", str);
        return stones;
    }

    /**
     * One row per hero joined twice to item: alias b is the non-accessory item and c the
     * accessory, with c's columns renamed with a 2 suffix so both fit in one row. Left joins keep
     * a hero with no items, giving null item columns. heroId is compared with hero.id as given, so
     * it must be the stored encrypted id.
     */
    public ResultSet queryHeroDetail(String heroId) throws SqlException {
        sqlBuilder.setLength(0);
        sqlBuilder.append("SELECT ").append(shopIds)
                .append(", b.itemId, b.level as itemLevel, b.powerGrade ,b.op1,b.op1Data,b.op2,b.op2Data,b.op3,b.op3Data,b.transcendencePower,b.tsOp1,b.tsOp2,b.tsOp3 ")
                .append(", c.itemId as itemId2, c.level as itemLevel2, c.powerGrade as powerGrade2,c.op1 as op12,c.op1Data as op1Data2,c.op2 as op22,c.op2Data as op2Data2,c.op3 as op32,c.op3Data as op3Data2,c.transcendencePower as transcendencePower2,c.tsOp1 as tsOp12,c.tsOp2 as tsOp22,c.tsOp3 as tsOp32 ")
                .append(" from hero a left join item b on a.id = b.heroId and b.itemType != 'A' ")
                .append(" left join item c on a.id = c.heroId and c.itemType = 'A' ")
                .append("  where a.id = '")
                .append(heroId)
                .append("'");

        return db.query(sqlBuilder.toString());
    }


    public long getRealDungeonPlayTime() {
        return prefs.g("realDungeonPlayTime");
    }


    /**
     * buyShop is plain digits, not encrypted, e.g. 3300 plus 5500 stores "8800". Any error,
     * including a missing cache entry or a failed update, is swallowed and leaves the total
     * unchanged.
     */
    public void addBuyShop(int count) {
        try {
            String str1 = values.get("buyShop");
            int tmp = Integer.parseInt(str1);
            tmp = tmp + count;
            str1 = Integer.toString(tmp);

            db.execute("update master set buyShop = '" + str1 + "'");
            values.put("buyShop", str1);

        } catch (Exception e) {

        }
    }


    public void setOption(String key, boolean onoff) {
        prefs.i("option_" + key, onoff);
        prefs.flush();
    }

    /**
     * The whole table, as queryTable with no trailing clause.
     */
    public ResultSet queryAll(String tableName, String columnName) throws SqlException {
        return queryTable(tableName, columnName, null);
    }

    public ResultSet queryWithFilters(HashMap<String, String> filters, String sub) throws SqlException {
        return queryHeroWithFilters(null, filters, sub);
    }

    public long getRelicTime() {
        long tp = 0;
        try {
            tp = Long.parseLong(cipher.decrypt(values.get("relicTime")));
        } catch (Exception e) {

        }
        return tp;
    }


    public void setChatCnt(int cnt) {
        prefs.d("chatCnt", cnt);
        prefs.flush();
    }


    public void setOrdealCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        String sql = "update master set ordealCnt = '" + str + "'";
        db.execute(sql);
        values.put("ordealCnt", str);
    }


    /**
     * Each filter entry becomes key followed by its value text, the first joined with WHERE and
     * the rest with AND, so the value carries the operator: {"a.isCall" -> "= 'x'"} gives " WHERE
     * a.isCall = 'x'". HashMap order is unspecified, which does not change ANDed terms. sub
     * follows directly, so it needs its own leading space.
     */
    public ResultSet queryHeroWithFilters(ResultSet ex, HashMap<String, String> filters, String sub) throws SqlException {
        if (this.sqlBuilder == null) {
            sqlBuilder = new StringBuffer();
        }

        sqlBuilder.setLength(0);
        sqlBuilder.append("SELECT ").append(shopIds).
                append(", b.itemId, b.level as itemLevel, b.powerGrade ,b.op1,b.op1Data,b.op2,b.op2Data,b.op3,b.op3Data,b.transcendencePower,b.tsOp1,b.tsOp2,b.tsOp3 ");

        sqlBuilder.append(", c.itemId as itemId2, c.level as itemLevel2, c.powerGrade as powerGrade2,c.op1 as op12,c.op1Data as op1Data2,c.op2 as op22,c.op2Data as op2Data2,c.op3 as op32,c.op3Data as op3Data2,c.transcendencePower as transcendencePower2,c.tsOp1 as tsOp12,c.tsOp2 as tsOp22,c.tsOp3 as tsOp32  ");
        sqlBuilder.append(" from hero a left join item b on a.id = b.heroId and b.itemType != 'A' ");
        sqlBuilder.append(" left join item c on a.id = c.heroId and c.itemType = 'A' ");

        int cnt = 0;
        if (filters != null) {
            Iterator<String> iterator = filters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();

                sqlBuilder.append(cnt == 0 ? " WHERE " : " AND ").append(key).append(" ").append(filters.get(key));
                cnt++;
            }
        }

        if (sub != null) sqlBuilder.append(sub);

        return db.query(sqlBuilder.toString());

    }


    /**
     * The first call on a device returns "N" and stores "Y"; every later call returns "Y".
     */
    public String getReviewFlag() {
        String review = prefs.a("review");
        if ("Y".equals(review)) {
            return review;
        } else {
            prefs.b("review", "Y");
            prefs.flush();
            return "N";
        }
    }

    public void setChatTime(long time) {
        prefs.e("chatTime", time);
        prefs.flush();
    }

    /**
     * Starts a new ordeal day: time, round 1 and 10 attempts, and deletes the per-round markers
     * (lastClearLevel '99') that clearOrdealRound leaves, all passed as one text split on ";".
     */
    public void resetOrdeal(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        String str2 = cipher.encrypt("1");
        String str3 = cipher.encrypt("10");
        StringBuffer sb = new StringBuffer();
        sb.append("update master set ordealTime = '").append(str).append("'")
                .append(", ordealRound = '").append(str2).append("'")
                .append(", ordealCnt = '").append(str3).append("';")
                .append("delete from raid where lastClearLevel='99';");

        db.executeBatch(sb.toString(), ";");

        values.put("ordealTime", str);
        values.put("ordealRound", str2);
        values.put("ordealCnt", str3);
    }

    /**
     * Copies the base stats of heroType's heroTable row into a new Hero under the field names
     * shown, then adds a level bonus from the heroLevelTable row keyed by the level as text.
     * heroType 'T', 'P' or 'B' use totPower2, 'M' uses totPower3, every other type totPower.
     */
    public Hero buildHeroStats(String heroType, int level) {
        s_2 hr = heroTable.w(heroType);
        Hero ent = new Hero();
        ent.attackSpeedMs = hr.F("power");
        ent.jumpHeight = hr.C("speed");
        ent.offsetX = hr.getFloat("critical");
        ent.aggroCount = hr.F("criticalPower");
        ent.bonusDamage = 0;
        ent.frameDuration = hr.C("duration");
        ent.walkFrameDuration = hr.C("moveDuration");
        ent.attackFrameDuration = hr.C("attackDuration");
        ent.attackRecovery = hr.C("attackCooldownTime");
        ent.regenRate = hr.C("attackAutoCooldownTime");
        ent.attackState = hr.z("attackType");
        ent.hurtState = hr.z("heroType");
        ent.heroName = hr.L("itemType");
        ent.bonusDefense = 0;
        ent.manaRegen = hr.C("masterSkillCooldownTime");
        ent.attackRange = hr.F("attackRange");


        // hurtState holds the heroType char, so the bonus column follows the hero type; e.g. a 'T'
        // row with power 100 and totPower2 of 40 at that level ends with 140.
        if (ent.hurtState == 'T' || ent.hurtState == 'P' || ent.hurtState == 'B') {
            ent.attackSpeedMs += heroLevelTable.w(Integer.toString(level)).F("totPower2");
        } else if (ent.hurtState == 'M') {
            ent.attackSpeedMs += heroLevelTable.w(Integer.toString(level)).F("totPower3");
        } else {
            ent.attackSpeedMs += heroLevelTable.w(Integer.toString(level)).F("totPower");
        }

        // lastTime starts equal to the final attackSpeedMs, bonus included.
        ent.lastTime = ent.attackSpeedMs;


        return ent;

    }


    public Long getSaveDataTime() {
        return prefs.g("saveDataTime");
    }

    /**
     * Cache only; "choiceHero" has no master column, so it lasts only for this run.
     */
    public void setChoiceHero(String tag) {
        values.put("choiceHero", tag);
    }

    /**
     * data is written as given, without encrypt; errors are dropped.
     */
    public void updateQuestData(String questType, String data) {
        try {
            String sql = "update quest set data = '" + data + "' where questType ='" + questType + "' ";
            db.execute(sql);
        } catch (Exception e) {

        }
    }


    public s_2 getHeroTable() {
        return heroTable;
    }


    /**
     * Grade 'R' builds a 100-entry table of 70 'M', 25 'R', 4 'U' and 1 'L' for types 'A' and 'I',
     * so a draw is 70, 25, 4 or 1 percent; grade 'X' builds 95 'M' and 5 'R'. Other grades pass no
     * table, so pickRandomItem draws from a grade pool.
     */
    public s_2 drawItemByGrade(char itemType, char itemGrade) {

        if (itemGrade == 'R') {
            char[] tmpItems = new char[100];
            if (itemType == 'A') {
                for (int p = 0; p < 100; p++) { //M,R,U,L
                    if (p < 70) {
                        tmpItems[p] = 'M';
                    } else if (p < 95) {
                        tmpItems[p] = 'R';
                    } else if (p < 99) {
                        tmpItems[p] = 'U';
                    } else {
                        tmpItems[p] = 'L';
                    }
                }

            } else if (itemType == 'I') {
                for (int p = 0; p < 100; p++) {
                    if (p < 70) {
                        tmpItems[p] = 'M';
                    } else if (p < 95) {
                        tmpItems[p] = 'R';
                    } else if (p < 99) {
                        tmpItems[p] = 'U';
                    } else {
                        tmpItems[p] = 'L';
                    }
                }


            }


            return pickRandomItem(tmpItems, itemType, itemGrade);
        } else if (itemGrade == 'X') {
            char[] tmpItems = new char[100];
            for (int p = 0; p < 100; p++) {
                if (p < 95) {
                    tmpItems[p] = 'M';
                } else {
                    tmpItems[p] = 'R';
                }
            }

            return pickRandomItem(tmpItems, itemType, itemGrade);
        } else {
            return pickRandomItem(null, itemType, itemGrade);
        }


    }


    /**
     * Adds or subtracts, then clamps to 0..maxStone: 8 stones, +5 and max 10 store 10. A non-null
     * sql is appended right after the update, with no separator added, and the whole text runs as
     * one batch split on ";"; with null only the update runs. The stone add time is then reset to
     * now in prefs, on decrease as well as increase.
     */
    public void changeCurrentStone(boolean isUp, int currentStone, int maxStone, String sql) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("currentStone")));
        long stones = 0;
        if (isUp) {
            stones = current + currentStone;
        } else {
            stones = current - currentStone;
        }
        if (stones < 0) stones = 0;
        if (stones > maxStone) stones = maxStone; //석은 최대 석까지

        String str = encryptValue(Long.toString(stones));
        String sql2 = "update master set currentStone = '" + str + "' ";
        if (sql != null) {
            sql2 = sql2 + sql;
            db.executeBatch(sql2, ";");
        } else {
            db.execute(sql2);
        }


        values.put("currentStone", str);
        this.saveStoneAddTime();
    }

    public void setRaidCount(String type, int cnt) {
        prefs.d("raid_" + type, cnt);
        prefs.flush();
    }

    public s_2 getHeroRecord(String heroType) {
        return heroTable.w(heroType);
    }


    public void setBuySku(String v) {
        try {
            prefs.b("buySku", v);
            prefs.flush();
        } catch (Exception e) {
        }
    }

    public void setDailyRewardDate(String dateInfo) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(dateInfo);
        String sql = "update master set dailyRewardDate = '" + str + "'";
        db.execute(sql);

        values.put("dailyRewardDate", str);
    }

    public void saveRealDungeonTime() {
        prefs.e("realDungeonPlayTime", TimeUtils.millis());
        prefs.flush();
    }


    public s_2 getHeroLevelTable() {
        return heroLevelTable;
    }

    public String getStoneText(boolean cma) {
        String str = "0";
        try {
            str = cipher.decrypt(values.get("stone"));
            if (cma) {
                long stone = Long.parseLong(str);
                str = String.format(Locale.KOREA, "%,d", stone);
            }

        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Written as plain digits, not encrypted, matching getDailyRewardPlayTime; errors are printed
     * and the cache keeps the old value.
     */
    public void setDailyRewardPlayTime(int wave) {
        String str = Integer.toString(wave);
        try {
            String sql = "update master set dailyRewardPlayTime = '" + str + "'";
            db.execute(sql);
            values.put("dailyRewardPlayTime", str);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRelicTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        StringBuffer sb = new StringBuffer();
        sb.append("update master set relicTime = '").append(str).append("' ;");
        db.execute(sb.toString());

        values.put("relicTime", str);
    }

    /**
     * Returns "" when there is no entry or decrypt fails (printed). Entries restored by
     * initDatabase for package9, 17 and 23 are the raw buyDate text.
     */
    public String getShopValue(String shopId) {
        if (values.get("shop_" + shopId) != null) {
            try {
                return cipher.decrypt(values.get("shop_" + shopId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public long getStoneAddTime() {
        return prefs.g("stoneAddTime");
    }


    public void setDailyRewardType(String v) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(v);
        String sql = "update master set dailyRewardType = '" + str + "'";
        db.execute(sql);

        values.put("dailyRewardType", str);
    }


    public void setSaveDataTime(long value) {
        prefs.e("saveDataTime", value);
        prefs.flush();
    }

    public long getIdleTime() throws BadPaddingException, IllegalBlockSizeException {
        return Long.parseLong(cipher.decrypt(values.get("idleTime")));
    }


    /**
     * Returns "" when no target is stored for the mode.
     */
    public String getTarget(String mode) {
        String target = prefs.a("target_" + mode);
        if (target == null) return "";
        return target;

    }

    /**
     * Raises the cleared wave by one, e.g. 9 to 10; any failure leaves both database and cache
     * unchanged.
     */
    public void increaseDefenceWave() {
        try {
            int wave = Integer.parseInt(cipher.decrypt(values.get("defenceLastClearWave")));
            wave++;
            String str = encryptValue(Integer.toString(wave));
            String sql = "update master set defenceLastClearWave = '" + str + "'";
            db.execute(sql);

            values.put("defenceLastClearWave", str);
        } catch (Exception e) {
        }
    }


    public void markPackage5() {
        values.put("shop_package5", "Y");
    }


    /**
     * Seeds a new save or migrates an old one, then fills the caches. It needs db open and the
     * tables parsed, so init calls it after openDatabase. Only the presence of a master row
     * decides the path: none means a fresh save written in one batch; otherwise a dbVersion below
     * ver triggers the migrations.
     */
    public void initDatabase() throws BadPaddingException, IllegalBlockSizeException, SqlException {
        // Target schema version: a fresh save is stamped with it, and an older save is migrated
        // and then stamped with it.
        int ver = 71;

        StringBuilder builder = new StringBuilder();
        ResultSet rs = db.query("SELECT dbVersion FROM master");
        if (!rs.next()) {

            builder.append("insert into master values ( ");
            // Values follow master's column order in openDatabase: id as encrypted "master",
            // userId and userNm empty, dbVersion, firstDate as encrypted local millis.
            builder.append("'").append(this.encryptValue("master")).append("'");
            builder.append(",'").append("").append("'");
            builder.append(",'").append("").append("'");
            builder.append(",'").append(this.encryptValue(ver)).append("'");
            builder.append(",'").append(this.encryptValue(TimeUtils.millis())).append("'");

            // gold, jewel, stone, infiniteStone, infiniteScore and infiniteTime start at 0;
            // infiniteCnt 8 and infiniteInitCnt 2 are the same counts resetInfinite stores.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("8")).append("'");
            builder.append(",'").append(this.encryptValue("2")).append("'");

            // defenceLastClearWave 0, attendance "0:0", mainQuestGroup and mainQuest 0,
            // currentStone 3, barTime 0, itemMaxCnt 20, and tutorial as plain 0 since that column
            // is an integer.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0:0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("3")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("20")).append("'");
            builder.append(",'").append("0").append("'");

            // bossTime 0, bossRound 1, bossScore 0, bossCnt 10, bossRewardDate empty, then
            // touchBoxA to touchBoxC at 0.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("1")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("10")).append("'");
            builder.append(",'").append(this.encryptValue("")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");

            // touchBoxD, touchBoxE, dungeonMonsterLevel, dungeonPlayLevel and dungeonPlayTimeType
            // at 0; then dungeonPlayTime empty, dungeonPlayFinish "N" and couponUserId empty.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("")).append("'");
            builder.append(",'").append(this.encryptValue("N")).append("'");
            builder.append(",'").append(this.encryptValue("")).append("'");

            // ordealTime 0, ordealCnt 10, ordealRound 1, lastOrdealRound 0, occupyStone 0,
            // occupyRewardDate empty, occupyScore 0.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("10")).append("'");
            builder.append(",'").append(this.encryptValue("1")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");

            // occupyCntTime 0 and occupyCnt 5, as resetOccupy stores.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("5")).append("'");

            // occupyPassCnt 10, occupyClearLevel 0, dailyRewardDate and dailyRewardType 0,
            // dailyRewardPlayTime plain 0, itemTime 0, and eventShopTime as plain millis because
            // getEventShopTime parses it without decrypt.
            builder.append(",'").append(this.encryptValue("10")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(0).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(TimeUtils.millis()).append("'");
            // eventItemCnt and idleTime 0, growWaveReward 50, luckyTime, luckyCnt, luckyInitCnt
            // and relicTime 0, expeditionRound 1, expeditionType "N", buyShop plain 0, weekReward
            // "0:0". A new master column needs its value here in the same position.
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("50")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("0")).append("'");
            builder.append(",'").append(this.encryptValue("1")).append("'");
            builder.append(",'").append(this.encryptValue("N")).append("'");
            builder.append(",'").append(0).append("'");
            builder.append(",'").append(this.encryptValue("0:0")).append("'");

            builder.append("); ");


            // One hero row per heroTable entry passing y("isShow"), with the defaults
            // appendHeroInsert writes.
            s_2 ht = null;
            s_2.b_2 iterator = heroTable.iterator();
            while (iterator.hasNext()) {
                ht = iterator.next();
                if (!ht.y("isShow")) continue;

                appendHeroInsert(ht, builder);
            }

            // One dwarf row, id encrypted "dwarf1", lastTime plain 0.
            builder.append("insert into dwarf (id,lastTime) values(");
            builder.append("'").append(this.encryptValue("dwarf1")).append("'");
            builder.append(",'").append(0).append("'");
            builder.append("); ");

            // Ten quest rows keyed by plain type letters, with data and finishData encrypted 0;
            // the loop bound 10 must match the length of qs.
            String[] qs = new String[]{"Q", "M", "D", "R", "E", "J", "I", "T", "G", "A"};
            for (int i = 0; i < 10; i++) {
                builder.append("insert into quest (questType, data, finishData) values(");
                builder.append("'").append(qs[i]).append("'");
                builder.append(",'").append(this.encryptValue("0")).append("'");
                builder.append(",'").append(this.encryptValue("0")).append("'");
                builder.append("); ");
            }

            // One treasureItem row with count 0 for each entry under "treasureItem" in questTable;
            // package17 to 19 and the version 26 migration update these counts.
            s_2 re = this.questTable.w("treasureItem");
            s_2.b_2 it = re.iterator();

            while (it.hasNext()) {
                s_2 data = it.next();
                builder.append("insert into treasureItem (id,cnt) values(");
                builder.append("'").append(this.encryptValue(data.j)).append("'");
                builder.append(",'").append(this.encryptValue(0)).append("'");
                builder.append("); ");
            }

            // Four hero bar slots filled from GameUtil.getDefaultSlotHeroes(), which must return
            // at least four names; the hero ids are encrypted names.
            String[] heros = GameUtil.getDefaultSlotHeroes();
            String[] slots = new String[]{"slot1", "slot2", "slot3", "slot4"};
            for (int i = 0; i < 4; i++) {
                builder.append("insert into barSlot (id,heroId,buyCnt) values(");
                builder.append("'").append(this.encryptValue(slots[i])).append("'");
                builder.append(",'").append(this.encryptValue(heros[i])).append("'");
                builder.append(",'").append(0).append("'");
                builder.append("); ");
            }

            // Two item slots start empty; the version 14 migration adds the same two rows to older
            // saves.
            String[] slots2 = new String[]{"itemSlot1", "itemSlot2"};
            for (int i = 0; i < 2; i++) {
                builder.append("insert into barSlot (id,heroId,buyCnt) values(");
                builder.append("'").append(this.encryptValue(slots2[i])).append("'");
                builder.append(",'").append("").append("'");
                builder.append(",'").append(0).append("'");
                builder.append("); ");
            }

            // One raid row per "raidTbl" entry of dwarfTable, with clearTime 0 and lastClearLevel
            // 0.
            re = dwarfTable.w("raidTbl");
            it = re.iterator();
            while (it.hasNext()) {
                s_2 data = it.next();
                builder.append("insert into raid (id,clearTime,lastClearLevel) values(");
                builder.append("'").append(this.encryptValue(data.j)).append("'");
                builder.append(",'").append(this.encryptValue(0)).append("'");
                builder.append(",'").append(0).append("'");
                builder.append("); ");

            }

            // One round row per "infinite" entry, score 0; the version 39 and 67 migrations add
            // missing ones to older saves.
            re = dwarfTable.w("infinite");
            it = re.iterator();
            while (it.hasNext()) {
                s_2 data = it.next();
                builder.append("insert into round (id,score) values(");
                builder.append("'").append(this.encryptValue(data.j)).append("'");
                builder.append(",'").append(this.encryptValue(0)).append("'");
                builder.append("); ");
            }

            // All seed statements run as one batch split on ";".
            db.executeBatch(builder.toString(), ";");

        } else {
            // Existing save: the stored version decides which migrations are appended; a decrypt
            // or parse failure is thrown out of initDatabase.
            this.dbVersion = Integer.parseInt(cipher.decrypt(rs.getString("dbVersion")));
            if (this.dbVersion < ver) { //버전업 처리.
                // Migrations up to version 39 come first, appended to the same builder; the blocks
                // below cover later versions. Each block is gated by version and most also by a
                // schema or row check, so they add nothing that already exists.
                appendErrorVersion(builder);
                // Every block whose bound is at or above the stored version runs: a save at
                // version 42 gets the 42, 44, 48, 53, 67, 69 and 70 blocks, in that order.
                if (this.dbVersion <= 42) {
                    builder.append("update master set lastOrdealRound='").append(this.encryptValue("0")).append("'; ");
                }
                if (this.dbVersion <= 44) {
                    // SQLite keeps each table's CREATE text in sqlite_master; the LIKE test finds
                    // whether weekReward is already in it, so the column is added only once.
                    String sql = "SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%weekReward%'; ";
                    ResultSet ex = db.query(sql);
                    if (!ex.next()) {
                        builder.append("alter table master add weekReward text;");
                        builder.append("update master set weekReward='").append(this.encryptValue("0:0")).append("';");
                    }
                }

                // Adds the axeKnight hero row when its encrypted id is absent; the select runs
                // now, while the insert is only appended.
                if (this.dbVersion <= 48) {
                    String id = encryptValue("axeKnight");

                    String sql = "SELECT id FROM hero where id ='" + id + "';";
                    ResultSet ex = db.query(sql);
                    if (!ex.next()) {
                        SaveManager.getInstance().appendHeroInsert(heroTable.w("axeKnight"), builder);
                    }
                }


                if (this.dbVersion <= 53) {
                    String sql = "SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%luckyInitCnt%'; ";
                    ResultSet ex = db.query(sql);
                    if (!ex.next()) {
                        builder.append("alter table master add luckyInitCnt text;");
                        builder.append("update master set luckyInitCnt='").append(this.encryptValue("0")).append("';");
                    }
                }

                // Adds a round row for each "infinite" entry of dwarfTable that has no row yet.
                if (this.dbVersion <= 67) {
                    s_2 re = dwarfTable.w("infinite");
                    s_2 data;
                    s_2.b_2 it = re.iterator();
                    while (it.hasNext()) {
                        data = it.next();

                        String key = data.j;
                        String strKey = encryptValue(key);

                        String sql = "SELECT id FROM round where id ='" + strKey + "';";
                        ResultSet ex = db.query(sql);
                        if (!ex.next()) { //없으면 추가
                            builder.append("insert into round (id,score) values(");
                            builder.append("'").append(this.encryptValue(data.j)).append("'");
                            builder.append(",'").append(this.encryptValue(0)).append("');");
                        }
                    }

                }

                if (this.dbVersion <= 69) {
                    builder.append("update master set eventItemCnt='").append(this.encryptValue("0")).append("'; ");
                    // Resets the event: eventItemCnt to 0, removes shop rows with the listed
                    // stored id, and stores eventShopTime as plain millis.
                    builder.append("delete from shop where id in('WeQ84+el8SeJMgZUGCmjNQ==');");
                    builder.append("update master set eventShopTime='").append(TimeUtils.millis()).append("';");
                }

                if (this.dbVersion <= 70) {
                    // Removes shop rows by the stored ids listed, so those purchases are no longer
                    // restored as flags below.
                    builder.append("delete from shop where id in('Ox110DdYRQFnvd4VaRTiig==','QncXXRnBQvzTAo1Nh/NIbA==');");
                    builder.append("delete from shop where id in('GDy58QrEJrJ1aEJ4O1MQJg==','MakPKyjsK89Xbcd3Mm0VpQ==','mVDGwKwMx/mUAYoVgG/rXA==');");
                }


                // Stamps the target version last, after every migration statement.
                builder.append("update master set dbVersion='").append(this.encryptValue(ver)).append("'; ");

                if (builder.length() > 0) {
                    GameUtil.discard("upgrade Sql=>" + builder.toString());

                    // A failed batch is printed and startup continues with whatever the database
                    // now holds.
                    try {
                        db.executeBatch(builder.toString(), ";");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // Copies every master column into values, keyed by column name, in its stored form, mostly
        // encrypted text.
        ResultSet rs2 = db.query("SELECT * FROM master ");
        String[] columns;
        if (rs2.next()) {
            columns = rs2.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], rs2.getValue(i));
            }
        }

        // Restores purchase flags. Ids are decrypted; one-time packages become "Y", the timed
        // packages 9, 17 and 23 keep their raw buyDate under "shop_"+id, and ids starting with
        // "begin" or "grow" are cached under the id itself, so "begin_x" and "begin2_x" rows both
        // restore.
        ResultSet rs3 = db.query("SELECT id,buyDate FROM shop ");
        while (rs3.next()) {
            String id = rs3.getString("id");
            id = cipher.decrypt(id);
            if (id.equals("package4") || id.equals("package5") || id.equals("package15") || id.equals("package22") ||
                    id.equals("package26") || id.equals("package27") || id.equals("package29") || id.equals("package30")
                    || id.equals("package31") || id.equals("package32") || id.equals("package33")) {
                values.put("shop_" + id, "Y");
            } else if (id.equals("package9") || id.equals("package17") || id.equals("package23")) {
                String date = rs3.getString("buyDate");
                values.put("shop_" + id, date);
            } else if (id.startsWith("begin") || id.startsWith("grow")) {
                values.put(id, "Y");
            }


        }


        // Maps each plain hero key to its encrypted id in GameUtil.textCache and back in
        // GameUtil.nameCache; applyShopPackage builds hero row ids from textCache.
        s_2 hr = null;
        s_2.b_2 iterator = heroTable.iterator();
        while (iterator.hasNext()) {
            hr = iterator.next();
            String strId = encryptValue(hr.j);

            GameUtil.textCache.put(hr.j, strId);
            GameUtil.nameCache.put(strId, hr.j);
        }

        // Sorts non-accessory items into grade pools; the pools are only appended to, so running
        // initDatabase twice would add every item twice.
        s_2 item;
        s_2.b_2 iterator2 = itemTable.iterator();
        while (iterator2.hasNext()) {
            item = iterator2.next();
            if (item.z("itemType") == 'A') continue;

            if (item.z("itemGrade") == 'N') {
                normalPool.f(item);
            } else if (item.z("itemGrade") == 'M') {
                magicPool.f(item);
            } else if (item.z("itemGrade") == 'R') {
                rarePool.f(item);
            } else if (item.z("itemGrade") == 'U') {
                uniquePool.f(item);
            } else if (item.z("itemGrade") == 'L') {
                legendaryPool.f(item);
            }

        }

    }


    /**
     * 0 on failure, which is printed.
     */
    public int getInfiniteCnt() {
        try {
            return Integer.parseInt(cipher.decrypt(values.get("infiniteCnt")));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns "" when no token is stored.
     */
    public String getToken() {
        return prefs.a("token") == null ? "" : prefs.a("token");
    }

    /**
     * Sets the cleared wave back to 1; errors leave it unchanged.
     */
    public void resetDefenceWave() {
        try {
            String str = encryptValue("1");
            db.execute("update master set defenceLastClearWave = '" + str + "'");
            values.put("defenceLastClearWave", str);
        } catch (Exception e) {
        }
    }

    public int getInfiniteInitCnt() {
        try {
            return Integer.parseInt(cipher.decrypt(values.get("infiniteInitCnt")));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Generic decrypted int from the master cache, 0 when the key is missing or anything fails.
     */
    public int getDecryptedInt(String key) {
        int value = 0;
        try {
            value = Integer.parseInt(cipher.decrypt(values.get(key)));
        } catch (Exception e) {
        }
        return value;
    }

    public void markPackage4() {
        values.put("shop_package4", "Y");
    }

    /**
     * Same rules as addJewel for the stone count: clamped at 0, nothing written when the cached
     * value cannot be read.
     */
    public long addStone(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("stone")));
        long stones = 0;
        if (isUp) {
            stones = current + stone;
        } else {
            stones = current - stone;
        }
        if (stones < 0) stones = 0;
        String str = encryptValue(Long.toString(stones));
        db.execute("update master set stone = '" + str + "'");
        values.put("stone", str);
        return stones;
    }

    /**
     * Close errors are ignored; db is set to null, so any later database call throws
     * NullPointerException until openDatabase runs again.
     */
    public void closeDatabase() {
        DbConnection connection = db;
        if (connection != null) {
            try {
                connection.close();
            } catch (SqlException e) {
            }
            db = null;
        }
    }

    public s_2 getInfiniteData() {
        return optionData.w("infinite");
    }

    /**
     * tutorial is plain digits in an integer column, parsed without decrypt; a missing value
     * throws.
     */
    public int getTutorial() {
        return Integer.parseInt(values.get("tutorial"));
    }

    /**
     * Joins each hero's string form with commas, e.g. three heroes give "a,b,c"; isDungeonHero
     * later searches this text.
     */
    public void saveDungeonHeroes(Hero2[] heroes) {
        String str = "";
        for (int i = 0; i < heroes.length; i++) {
            if (i == 0) {
                str = str + heroes[i];
            } else {
                str = str + "," + heroes[i];
            }
        }
        prefs.b("dungeonHero", str);
        prefs.flush();
    }

    public void saveStoneAddTime() {
        prefs.e("stoneAddTime", TimeUtils.millis());
        prefs.flush();
    }

    /**
     * Creates every table if missing, then passes the script to DbOpener.create with file name
     * "db.db3", version 1 and an empty upgrade script, before setup and open. Existing tables keep
     * their old columns here; new columns reach them through the ALTER TABLE migrations in
     * initDatabase.
     */
    public void openDatabase(Game game, String path) throws SqlException {
        StringBuilder builder = new StringBuilder()
                .append("create table if not exists master (id text PRIMARY KEY, userId text,userNm text, dbVersion text , firstDate text, gold text, jewel text, stone text, infiniteStone text, infiniteScore text, infiniteTime text, infiniteCnt text, infiniteInitCnt text")
                .append(", defenceLastClearWave text, attendance text, mainQuestGroup text, mainQuest text, currentStone text, barTime text,itemMaxCnt text, tutorial integer")
                .append(", bossTime text, bossRound text, bossScore text, bossCnt text, bossRewardDate text ")
                .append(", touchBoxA text, touchBoxB text, touchBoxC text, touchBoxD text, touchBoxE text")
                .append(", dungeonMonsterLevel text, dungeonPlayLevel text, dungeonPlayTimeType text, dungeonPlayTime text, dungeonPlayFinish text, couponUserId text ")
                .append(", ordealTime text, ordealCnt text, ordealRound text, lastOrdealRound text ")
                .append(", occupyStone text, occupyRewardDate text, occupyScore text,occupyCntTime text, occupyCnt text, occupyPassCnt text, occupyClearLevel text ")
                .append(", dailyRewardDate text, dailyRewardType text, dailyRewardPlayTime integer  ")
                .append(", itemTime text, eventShopTime integer, eventItemCnt text, idleTime text , growWaveReward text ")
                .append(", luckyTime text, luckyCnt text, luckyInitCnt text, relicTime text, expeditionRound text, expeditionType text, buyShop integer")
                .append(", weekReward text").append(" ); ")
                .append("create table if not exists hero (id text PRIMARY KEY, name text, level text, position text,position2 text,position3 text,isDungeon text,sortData integer, isCall text, grade text, gradeExp text,reinforce text, skill1 text, skill2 text, skill3 text, skill4 text, skill5 text, wakeSkill text, monsterKill text,achievementReward text,prestigeSkill1 text,prestigeSkill2 text,prestigeSkill3 text,prestigeSkill4 text,prestige text,prestigePoint text); ")
                .append("create table if not exists dwarf (id text PRIMARY KEY, lastTime integer ); ")
                .append("create table if not exists castle (id text PRIMARY KEY, level text ); ")
                .append("create table if not exists barSlot (id text PRIMARY KEY, heroId text, buyCnt integer); ")
                .append("create table if not exists quest ( questType text PRIMARY KEY, data text ,finishData text ); ")
                .append("create table if not exists questGrow ( id text PRIMARY KEY, isReward text ); ")
                .append("create table if not exists coupon ( rewardCode text PRIMARY KEY ); ")
                .append("create table if not exists raid ( id text PRIMARY KEY, clearTime text, lastClearLevel integer ); ")
                .append("create table if not exists raidExp ( id text PRIMARY KEY, exp text); ")
                .append("create table if not exists item ( id integer PRIMARY KEY AUTOINCREMENT, itemId text ,itemType text, level text, powerGrade text, powerTot integer, heroId text, op1 text, op1Data text, op2 text, op2Data text, op3 text, op3Data text, isLock text, isNew text, orderSeq integer, transcendencePower text , tsOp1 text, tsOp2 text, tsOp3 text ); ")
                .append("create table if not exists treasureItem ( id text PRIMARY KEY, cnt text ); ")
                .append("create table if not exists treasure ( id text PRIMARY KEY, level text ); ")
                .append("create table if not exists round ( id text PRIMARY KEY, score text, clearTime integer ); ")
                .append("create table if not exists shop ( id text PRIMARY KEY, buyDate text ); ");
        StringBuilder upgradeBuilder = new StringBuilder();
        (db = DbOpener.create(game, path, "db.db3", 1, builder.toString(), upgradeBuilder.toString())).setup();
        db.open();
    }

    public s_2 getInfiniteRewardData() {
        return optionData.w("infiniteReward");
    }

    /**
     * Returns "" when the id cannot be decrypted, printing the failure.
     */
    public String getUserId() {
        try {
            return cipher.decrypt(values.get("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setDungeonMonsterLevel(String level) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(level);
        db.execute("update master set dungeonMonsterLevel = '" + str + "'");
        values.put("dungeonMonsterLevel", str);
    }

    public void setTarget(String mode, String target) {
        prefs.b("target_" + mode, target);
        prefs.flush();
    }

    public long getInfiniteScore() {
        try {
            return Long.parseLong(cipher.decrypt(values.get("infiniteScore")));
        } catch (Exception e) {
            return 0L;
        }
    }

    public String getUserName() {
        try {
            return cipher.decrypt(values.get("userNm"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts a dungeon run in one UPDATE: level and time type are encrypted, finish is reset to
     * "N", and time is written and cached as given, without encrypt.
     */
    public void startDungeonPlay(String level, String timeType, String time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(level);
        String str2 = cipher.encrypt(timeType);
        String str3 = cipher.encrypt("N");
        db.execute("update master set dungeonPlayLevel = '" + str + "' ,dungeonPlayTimeType = '" + str2 + "', dungeonPlayTime = '"
                + time + "', dungeonPlayFinish = '" + str3 + "' ");
        values.put("dungeonPlayLevel", str);
        values.put("dungeonPlayTimeType", str2);
        values.put("dungeonPlayTime", time);
        values.put("dungeonPlayFinish", str3);
    }

    public void setToken(String token) {
        prefs.b("token", token);
        prefs.flush();
    }

    /**
     * Like getGoldText, except the grouped text is returned from inside the try.
     */
    public String getInfiniteStoneText(boolean cma) {
        String str = "0";
        try {
            str = cipher.decrypt(values.get("infiniteStone"));
            if (cma) {
                return String.format(Locale.KOREA, "%,d", Long.valueOf(Long.parseLong(str)));
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Returns "0:0" when not cached; decrypt errors are thrown.
     */
    public String getWeekReward() throws BadPaddingException, IllegalBlockSizeException {
        if (values.get("weekReward") != null) {
            return cipher.decrypt(values.get("weekReward"));
        }
        return "0:0";
    }

    /**
     * "Y" only marks the run finished; any other value marks it unfinished and clears the stored
     * time.
     */
    public void setDungeonPlayFinish(String finish) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        if (finish.equals("Y")) {
            String str = cipher.encrypt("Y");
            db.execute("update master set dungeonPlayFinish = '" + str + "'");
            values.put("dungeonPlayFinish", str);
        } else {
            String str = cipher.encrypt("N");
            String str2 = cipher.encrypt("");
            db.execute("update master set dungeonPlayFinish = '" + str + "', dungeonPlayTime = '" + str2 + "'");
            values.put("dungeonPlayFinish", str);
            values.put("dungeonPlayTime", str2);
        }
    }

    /**
     * column goes into the SQL and the cache key as given, so it must be a real master column
     * name; the cache changes only after the write succeeds.
     */
    public void setMasterInt(String column, int value) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(value));
        db.execute("update master set " + column + " = '" + str + "'");
        values.put(column, str);
    }

    /**
     * Marks a round cleared: ordealRound becomes round + 1 and a raid marker with id encrypted
     * "ordeal"+round and lastClearLevel 99 is written, e.g. round 3 stores ordealRound 4 and
     * marker "ordeal3". An existing marker is deleted first so the insert does not hit the primary
     * key; resetOrdeal deletes all markers.
     */
    public void clearOrdealRound(int round) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        int nextRound = round + 1;
        String id = CipherUtil.getInstance().encrypt("ordeal" + round);
        StringBuffer sb = new StringBuffer();
        sb.append("update master set ordealRound = '");
        sb.append(encryptValue(Integer.valueOf(nextRound)));
        sb.append("';");
        // The existence check runs through query and the shared sqlBuilder; the batch itself is
        // built in its own buffer.
        if (SaveManager.getInstance().query("raid", "id", "id='" + id + "'").next()) {
            sb.append("delete from raid where id='");
            sb.append(id);
            sb.append("';");
        }
        sb.append("insert into raid (id,clearTime,lastClearLevel) values(").append("'")
                .append(id).append("'").append(",''").append(",'99'").append("); ");
        db.executeBatch(sb.toString(), ";");
        String str = cipher.encrypt(Integer.toString(nextRound));
        values.put("ordealRound", str);
    }

    public long getInfiniteTime() throws BadPaddingException, IllegalBlockSizeException {
        return Long.parseLong(cipher.decrypt(values.get("infiniteTime")));
    }

    /**
     * Order matters: cipher and values first, then the tables initDatabase reads, then the
     * database, and prefs last. A missing data file or a database error is thrown to the caller.
     */
    public void init(Game game, String path) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        cipher = CipherUtil.getInstance();
        values = new HashMap<>();
        heroTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/hr").readString());
        heroLevelTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/hl").readString());
        dwarfTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/df").readString());
        monsterTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/ms").readString());
        optionData = CipherUtil.getInstance().parseData(Gdx.files.internal("data/ol").readString());
        questTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/qt").readString());
        itemTable = CipherUtil.getInstance().parseData(Gdx.files.internal("data/it").readString());
        openDatabase(game, path);
        initDatabase();
        // On the first run the preference store is empty, so the default options and the ad and
        // chat values are stored once and flushed; chatCnt starts at 30.
        if ((prefs = preferencesView(Gdx.app.getPreferences("defenceHeroPreferences"))).get().size() == 0) {
            prefs.i("option_sound", true);
            prefs.i("option_music", true);
            prefs.i("option_damage", true);
            prefs.i("option_effect", true);
            prefs.i("option_defence", false);
            prefs.i("option_alarm1", false);
            prefs.i("option_alarm2", false);
            prefs.i("option_defence1", false);
            prefs.i("option_defence2", false);
            prefs.e("adsTime", 0L);
            prefs.b("adsRewardType", "G");
            prefs.e("chatTime", 0L);
            prefs.d("chatCnt", 30);
            prefs.flush();
        }
    }

    public void setDungeonPlayTime(String time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(time);
        if (str.equals("")) {
            String str2 = cipher.encrypt("N");
            db.execute("update master set dungeonPlayTime = '" + str + "', dungeonPlayFinish = '" + str2 + "' ");
            values.put("dungeonPlayFinish", str2);
        } else {
            db.execute("update master set dungeonPlayTime = '" + str + "'");
        }
        values.put("dungeonPlayTime", str);
    }

    /**
     * userId and userNm change in one UPDATE.
     */
    public void setUser(String userId, String userName) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(userId);
        String str2 = cipher.encrypt(userName);
        db.execute("update master set userId = '" + str + "' , userNm = '" + str2 + "'");
        values.put("userId", str);
        values.put("userNm", str2);
    }

    /**
     * Builds an accessory id from grade 'M' or 'N', decided as in drawItemPool, and a random
     * suffix from gradeTypes, e.g. "itemA_MR", and returns its itemTable entry.
     */
    public s_2 drawAccessory(int type, float rate) {
        char grade = GameUtil.rollOutOfTen(rate / 10.0F) ? 'M' : 'N';
        String id = "itemA_" + grade + gradeTypes[MathUtils.random(0, gradeTypes.length - 1)];
        return itemTable.w(id);
    }

    /**
     * Sets level, grade and gradeExp of every hero row to 1; errors are dropped.
     */
    public void resetHeroLevels() {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("update hero set level = '").append(encryptValue("1")).append("'")
                    .append(", grade = '").append(encryptValue("1")).append("'").append(", gradeExp = '").append(encryptValue("1"))
                    .append("'");
            db.execute(sb.toString());
        } catch (Exception e) {
        }
    }

    public void setEventItemCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        db.execute("update master set eventItemCnt = '" + str + "'");
        values.put("eventItemCnt", str);
    }

    public void setUserName(String userName) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(userName);
        db.execute("update master set userNm = '" + str + "'");
        values.put("userNm", str);
    }

    public Long getAdsBuffTime(String buffType) {
        return prefs.g("adsBuffTime" + buffType);
    }

    public s_2 getItemTable() {
        return itemTable;
    }

    /**
     * Appends one hero insert whose 26 values must stay in the column order listed, and returns
     * the same builder so calls can be chained.
     */
    public StringBuilder appendHeroInsert(s_2 hero, StringBuilder builder) throws BadPaddingException, IllegalBlockSizeException {
        builder.append("insert into hero (id,name,level,position,position2,position3,sortData,isCall,isDungeon,grade,gradeExp,reinforce,skill1,skill2,skill3,skill4,skill5,wakeSkill,monsterKill,achievementReward,prestigeSkill1,prestigeSkill2,prestigeSkill3,prestigeSkill4,prestige,prestigePoint) values(");
        builder.append("'").append(encryptValue(hero.j)).append("'");
        builder.append(",'").append(encryptValue(hero.L("name"))).append("'");
        char heroType = hero.z("heroType");
        // level is 0 for heroType 'M' and 1 for every other type.
        builder.append(",'").append(heroType == 'M' ? encryptValue("0") : encryptValue("1")).append("'");
        // position, position2 and position3 are plain 0 for "bow" and empty for every other hero.
        if (hero.j.equals("bow")) {
            builder.append(",'").append(0).append("'");
            builder.append(",'").append(0).append("'");
            builder.append(",'").append(0).append("'");
        } else {
            builder.append(",''");
            builder.append(",''");
            builder.append(",''");
        }
        // sortData is a plain 1 for all; bow, archer, knight and wizard start with isCall "Y" and
        // grade 1, other heroes with "N" and 0; isDungeon is a plain "N" for all.
        if (!hero.j.equals("bow") && !hero.j.equals("archer") && !hero.j.equals("knight") && !hero.j.equals("wizard")) {
            builder.append(",'").append(1).append("'");
            builder.append(",'").append(encryptValue("N")).append("'");
            builder.append(",'").append("N").append("'");
            builder.append(",'").append(encryptValue("0")).append("'");
        } else {
            builder.append(",'").append(1).append("'");
            builder.append(",'").append(encryptValue("Y")).append("'");
            builder.append(",'").append("N").append("'");
            builder.append(",'").append(encryptValue("1")).append("'");
        }
        // gradeExp and reinforce start at 0.
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        // skill1 is 0; skill2 starts at 1 unless heroType is 'T', 'B', 'P' or 'M'.
        if (hero.z("heroType") != 'T' && hero.z("heroType") != 'B' && hero.z("heroType") != 'P' && hero.z("heroType") != 'M') {
            builder.append(",'").append(encryptValue("0")).append("'");
            builder.append(",'").append(encryptValue("1")).append("'");
        } else {
            builder.append(",'").append(encryptValue("0")).append("'");
            builder.append(",'").append(encryptValue("0")).append("'");
        }
        // skill3, skill4, skill5, wakeSkill and monsterKill start at 0.
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        // achievementReward holds twelve "N" flags.
        builder.append(",'").append(encryptValue("N,N,N,N,N,N,N,N,N,N,N,N")).append("'");
        // prestigeSkill1 to prestigeSkill4, prestige and prestigePoint start at 0.
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append(",'").append(encryptValue("0")).append("'");
        builder.append("); ");
        return builder;
    }

    public void markPackage27() {
        values.put("shop_package27", "Y");
    }

    /**
     * Raises the week counter and stores it with time, e.g. "0:0" becomes "1:<time>"; unlike
     * attendance there is no wrap.
     */
    public void setWeekReward(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        int week = Integer.parseInt(getWeekReward().split(":")[0]) + 1;
        String str = cipher.encrypt(week + ":" + Long.toString(time));
        db.execute("update master set weekReward = '" + str + "'");
        values.put("weekReward", str);
    }

    public String getAdsRewardType() {
        return prefs.a("adsRewardType");
    }

    /**
     * Counts all item rows; 0 when the query fails, which is printed.
     */
    public int getItemCount() {
        int cnt = 0;
        try {
            ResultSet rs = db.query("SELECT count(*) as cnt FROM item");
            if (rs.next()) {
                cnt = rs.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * Inserts a new, unequipped item and runs it with extraSql in one batch, returning the chosen
     * power text. powerGrade is random in 0..3, both ends included, so the "power" list needs four
     * entries: for "10,12,15,20" and grade 2 the row gets powerGrade 2 and powerTot 15. extraSql
     * must be non-null; an empty one adds nothing.
     */
    public String insertItem(s_2 item, String[] options, String[] optionValues, String extraSql) throws BadPaddingException,
            IllegalBlockSizeException, SqlException {
        StringBuffer sb = new StringBuffer();
        sb.append("insert into item (itemId,level,itemType,powerGrade,powerTot,heroId,op1,op1Data,op2,op2Data,op3,op3Data,isLock,isNew,orderSeq,transcendencePower) values(");
        sb.append("'").append(CipherUtil.getInstance().encrypt(item.j)).append("'");
        sb.append(",'").append(CipherUtil.getInstance().encrypt("0")).append("'");
        sb.append(",'").append(item.L("itemType")).append("'");
        String[] powers = item.L("power").split(",");
        int powerGrade = MathUtils.random(0, 3);
        String power = powers[powerGrade];
        sb.append(",'").append(CipherUtil.getInstance().encrypt(Integer.toString(powerGrade))).append("'");
        // powerTot is written as plain text, while powerGrade is encrypted.
        sb.append(",'").append(power).append("'");
        sb.append(",''");
        // The statement names op1 to op3, so options needs three entries when given; if the first
        // name is empty every pair is written empty. Null options writes all six columns empty.
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[0].length() > 0) {
                    sb.append(",'").append(CipherUtil.getInstance().encrypt(options[i])).append("'");
                    sb.append(",'").append(CipherUtil.getInstance().encrypt(optionValues[i])).append("'");
                } else {
                    sb.append(",''");
                    sb.append(",''");
                }
            }
        } else {
            sb.append(",''");
            sb.append(",''");
            sb.append(",''");
            sb.append(",''");
            sb.append(",''");
            sb.append(",''");
        }
        // New items start unlocked ("N") and marked new ("Y"), with the table's orderSeq and an
        // empty transcendencePower.
        sb.append(",'").append("N").append("'");
        sb.append(",'").append("Y").append("'");
        sb.append(",'").append(item.L("orderSeq")).append("'");
        sb.append(",''");
        sb.append(");");
        if (extraSql.length() > 0) {
            sb.append(extraSql);
        }
        execBatchSql(sb.toString());
        return power;
    }

    public void setExpeditionRound(int round) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(round));
        db.execute("update master set expeditionRound = '" + str + "'");
        values.put("expeditionRound", str);
    }

    public void execSql(String sql) throws SqlException {
        db.execute(sql);
    }

    public long getAdsTime() {
        return prefs.g("adsTime");
    }

    /**
     * Falls back to 20, printing the failure, when decrypt fails; a decrypted value that is not a
     * number throws.
     */
    public int getItemMaxCnt() {
        String str;
        try {
            str = cipher.decrypt(values.get("itemMaxCnt"));
        } catch (Exception e) {
            e.printStackTrace();
            str = "20";
        }
        return Integer.parseInt(str);
    }

    public boolean isPackage22Bought() {
        return values.get("shop_package22") != null;
    }

    public void setExpeditionType(String type) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(type);
        db.execute("update master set expeditionType = '" + str + "'");
        values.put("expeditionType", str);
    }

    /**
     * Table and column go into the SQL as given; value and id are quoted, so id must be the stored
     * form.
     */
    public void updateColumn(String tableName, String column, String value, String id) throws SqlException {
        StringBuffer sb = new StringBuffer().append("update ").append(tableName).append(" set ").append(column).append("='")
                .append(value).append("' ").append("where id='").append(id).append("'");
        db.execute(sb.toString());
    }

    /**
     * Returns "0:0" when not cached, which setAttendance reads as day 0.
     */
    public String getAttendance() throws BadPaddingException, IllegalBlockSizeException {
        if (values.get("attendance") != null) {
            return cipher.decrypt(values.get("attendance"));
        }
        return "0:0";
    }

    public s_2 getItemOptionData() {
        return optionData.w("itemOption");
    }

    public boolean isPackage4Bought() {
        return values.get("shop_package4") != null;
    }

    /**
     * Like addJewel but with a long amount: with 1000 gold, addGold(false, 5000) stores and
     * returns 0.
     */
    public long addGold(boolean isUp, long gold) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("gold")));
        long golds;
        if (isUp) {
            golds = current + gold;
        } else {
            golds = current - gold;
        }
        if (golds < 0L) {
            golds = 0L;
        }
        String str = encryptValue(Long.toString(golds));
        db.execute("update master set gold = '" + str + "'");
        values.put("gold", str);
        return golds;
    }

    public void updateTwoColumns(String tableName, String column, String value, String column2, String value2, String id) throws SqlException {
        StringBuffer sb = new StringBuffer().append("update ").append(tableName).append(" set ").append(column).append("='")
                .append(value).append("',").append(column2).append("='").append(value2).append("' where id='").append(id)
                .append("'");
        db.execute(sb.toString());
    }

    public long getBarTime() throws BadPaddingException, IllegalBlockSizeException {
        return Long.parseLong(cipher.decrypt(values.get("barTime")));
    }

    /**
     * Base power is the grade-th entry of the item's "power" list, plus its powerAdd times the
     * level capped at 10: powers "10,12,15,20", grade 1, powerAdd 3 and level 14 give 12 + 3 × 10
     * = 42.
     */
    public int getItemPower(String itemId, int level, int grade) {
        s_2 item = itemTable.w(itemId);
        String[] powers = item.L("power").split(",");
        int powerLevel = level >= 10 ? 10 : level;
        int powerAdd = item.F("powerAdd") * powerLevel;
        return Integer.parseInt(powers[grade]) + powerAdd;
    }

    /**
     * Plain substring search in the saved list, so a heroId found anywhere inside the text counts;
     * an empty list gives false.
     */
    public boolean isDungeonHero(String heroId) {
        String heroes = prefs.h("dungeonHero", "");
        return !"".equals(heroes) && heroes.indexOf(heroId) > -1;
    }

    /**
     * Records a begin package: the shop row id is encrypted "begin_"+id, while the cache key is
     * the plain "begin_"+id, matching how initDatabase restores ids starting with "begin".
     */
    public void markBeginPackage(String id) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt("begin_" + id);
        String str2 = cipher.encrypt("Y");
        db.execute("insert into shop (id,buyDate) values('" + str + "','" + str2 + "') ");
        values.put("begin_" + id, str2);
    }

    /**
     * id is compared with hero.id as given, so callers pass the encrypted id, e.g. from
     * GameUtil.textCache.
     */
    public void updateHeroColumn(String column, String value, String id) throws SqlException {
        StringBuffer sb = new StringBuffer().append("update hero set ").append(column).append("='").append(value)
                .append("' ").append("where id='").append(id).append("'");
        db.execute(sb.toString());
    }

    /**
     * Returns "position" only for an empty stored text; a missing key gives null.
     */
    public String getBatch() {
        String batch = prefs.a("batch");
        return batch != null && batch.length() == 0 ? "position" : batch;
    }

    public long getItemTime() throws BadPaddingException, IllegalBlockSizeException {
        return Long.parseLong(cipher.decrypt(values.get("itemTime")));
    }

    public boolean isPackage27Bought() {
        return values.get("shop_package27") != null;
    }

    public void markBegin2Package(String id) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt("begin2_" + id);
        String str2 = cipher.encrypt("Y");
        db.execute("insert into shop (id,buyDate) values('" + str + "','" + str2 + "') ");
        values.put("begin2_" + id, str2);
    }

    /**
     * extraSql is appended right after the update, with no separator added, and everything runs as
     * one batch split on ";".
     */
    public void updateHeroColumnWithSql(String column, String value, String id, String extraSql) throws SqlException {
        String sql = "update hero set " + column + "= '" + value + "' where id = '" + id + "' ";
        String batch = extraSql != null ? sql + extraSql : sql;
        db.executeBatch(batch, ";");
    }

    /**
     * Defaults to 1 when unreadable.
     */
    public int getBossCnt() {
        int cnt = 1;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("bossCnt")));
        } catch (Exception e) {
        }
        return cnt;
    }

    public String getJewelText(boolean cma) {
        String str = "0";
        try {
            str = cipher.decrypt(values.get("jewel"));
            if (cma) {
                return String.format(Locale.KOREA, "%,d", Long.valueOf(Long.parseLong(str)));
            }
        } catch (Exception e) {
        }
        return str;
    }

    public boolean isBeginPackageBought(String id) {
        return values.get("begin_" + id) != null;
    }

    public void markPackage29() {
        values.put("shop_package29", "Y");
    }

    public void updateHeroTwoColumns(String column, String value, String column2, String value2, String id) throws SqlException {
        StringBuffer sb = new StringBuffer().append("update hero ").append(" set ").append(column).append("='")
                .append(value).append("',").append(column2).append("='").append(value2).append("' where id='").append(id)
                .append("'");
        db.execute(sb.toString());
    }

    public String getBossRewardDate() throws BadPaddingException, IllegalBlockSizeException {
        return cipher.decrypt(values.get("bossRewardDate"));
    }

    public String getLanguage() {
        return prefs.a("language") == null ? "" : prefs.a("language");
    }

    public boolean isBegin2PackageBought(String id) {
        return values.get("begin2_" + id) != null;
    }

    public void markPackage30() {
        values.put("shop_package30", "Y");
    }

    public void updateHeroThreeColumns(String column, String value, String column2, String value2, String column3, String value3, String id) throws SqlException {
        String sql = "update hero set " + column + "= '" + value + "' ," + column2 + "= '" + value2 + "' ," + column3 + "= '" + value3
                + "' where id = '" + id + "'";
        db.execute(sql);
    }

    /**
     * Defaults to round 1 when unreadable, the value resetBoss stores.
     */
    public int getBossRound() {
        int round = 1;
        try {
            round = Integer.parseInt(cipher.decrypt(values.get("bossRound")));
        } catch (Exception e) {
        }
        return round;
    }

    /**
     * Defaults to 0 when unreadable, as seeded for a fresh save.
     */
    public int getLastOrdealRound() {
        int round = 0;
        try {
            round = Integer.parseInt(cipher.decrypt(values.get("lastOrdealRound")));
        } catch (Exception e) {
        }
        return round;
    }

    public boolean isPackage29Bought() {
        return values.get("shop_package29") != null;
    }

    public void setGrowWaveReward(int wave) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(wave));
        db.execute("update master set growWaveReward = '" + str + "'");
        values.put("growWaveReward", str);
    }

    /**
     * Runs several statements given in one text, separated by ";".
     */
    public void execBatchSql(String sql) throws SqlException {
        db.executeBatch(sql, ";");
    }

    public long getBossScore() {
        long score = 0L;
        try {
            score = Long.parseLong(cipher.decrypt(values.get("bossScore")));
        } catch (Exception e) {
        }
        return score;
    }

    public int getLuckyCnt() {
        try {
            if (values.get("luckyCnt") != null) {
                return Integer.parseInt(cipher.decrypt(values.get("luckyCnt")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isPackage30Bought() {
        return values.get("shop_package30") != null;
    }

    public void setShopValue(String shopId, String value) {
        values.put("shop_" + shopId, value);
    }

    /**
     * Appends migration SQL for saves at version 39 or lower. Existence checks query the database
     * now, but changes are only appended, so nothing is written until initDatabase runs the batch.
     * Blocks apply cumulatively: a save at version 20 gets the 22, 25, 26, 28, 29, 30, 31 and 39
     * blocks.
     */
    public void appendErrorVersion(StringBuilder builder) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        if (dbVersion <= 3) {
            String id = encryptValue("pet4");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("pet4"), builder);
            }
        }
        if (dbVersion <= 4) {
            // Each ordeal column is checked and added on its own, so a save with some of them gets
            // only the missing ones.
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%ordealTime%'; ").next()) {
                builder.append("alter table master add ordealTime text;");
                builder.append("update master set ordealTime='");
                builder.append(encryptValue("0"));
                builder.append("';");
            }
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%ordealCnt%'; ").next()) {
                builder.append("alter table master add ordealCnt text;");
                builder.append("update master set ordealCnt='");
                builder.append(encryptValue("10"));
                builder.append("';");
            }
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%ordealRound%'; ").next()) {
                builder.append("alter table master add ordealRound text;");
                builder.append("update master set ordealRound='");
                builder.append(encryptValue("1"));
                builder.append("';");
            }
        }
        if (dbVersion <= 5) {
            String id = encryptValue("pirate");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("pirate"), builder);
            }
        }
        if (dbVersion <= 6) {
            String id = encryptValue("tesla3");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("tesla3"), builder);
            }
        }
        // The seven occupy columns are added together, gated on occupyStone alone, and seeded with
        // the same values as a fresh save.
        if (dbVersion <= 7 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%occupyStone%'; ").next()) {
            builder.append("alter table master add occupyStone text;");
            builder.append("alter table master add occupyRewardDate text;");
            builder.append("alter table master add occupyScore text;");
            builder.append("alter table master add occupyCnt text;");
            builder.append("alter table master add occupyCntTime text;");
            builder.append("alter table master add occupyPassCnt text;");
            builder.append("alter table master add occupyClearLevel text;");
            builder.append("update master set occupyStone='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",occupyRewardDate='");
            builder.append(encryptValue(""));
            builder.append("'");
            builder.append(",occupyScore='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",occupyCnt='");
            builder.append(encryptValue("5"));
            builder.append("'");
            builder.append(",occupyCntTime='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",occupyPassCnt='");
            builder.append(encryptValue("10"));
            builder.append("'");
            builder.append(",occupyClearLevel='");
            builder.append(encryptValue("0"));
            builder.append("';");
        }
        if (dbVersion <= 8) {
            String id = encryptValue("hunter");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("hunter"), builder);
            }
        }
        // The six prestige columns of hero are added together when the hero schema does not
        // mention "prestige", and every existing hero gets 0 in each.
        if (dbVersion <= 9 && !db.query("SELECT sql FROM sqlite_master WHERE name='hero' AND sql LIKE '%prestige%'; ").next()) {
            builder.append("alter table hero add prestigeSkill1 text;");
            builder.append("alter table hero add prestigeSkill2 text;");
            builder.append("alter table hero add prestigeSkill3 text;");
            builder.append("alter table hero add prestigeSkill4 text;");
            builder.append("alter table hero add prestige text;");
            builder.append("alter table hero add prestigePoint text;");
            builder.append("update hero set prestigeSkill1='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",prestigeSkill2='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",prestigeSkill3='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",prestigeSkill4='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",prestige='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",prestigePoint='");
            builder.append(encryptValue("0"));
            builder.append("';");
        }
        // dailyRewardPlayTime is an integer column and is seeded as plain 0; the other two are
        // encrypted.
        if (dbVersion <= 13
                && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%dailyRewardDate%'; ").next()) {
            builder.append("alter table master add dailyRewardDate text;");
            builder.append("alter table master add dailyRewardType text;");
            builder.append("alter table master add dailyRewardPlayTime integer;");
            builder.append("update master set dailyRewardDate='");
            builder.append(encryptValue("0"));
            builder.append("'");
            builder.append(",dailyRewardPlayTime='0' ");
            builder.append(",dailyRewardType='");
            builder.append(encryptValue("0"));
            builder.append("';");
        }
        // The two item slot rows are added in the same block as itemTime, so they are added only
        // when itemTime is missing.
        if (dbVersion <= 14 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%itemTime%'; ").next()) {
            builder.append("alter table master add itemTime text;");
            builder.append("update master set itemTime='");
            builder.append(encryptValue("0"));
            builder.append("';");
            String[] slots = {"itemSlot1", "itemSlot2"};
            for (int i = 0; i < 2; i++) {
                builder.append("insert into barSlot (id,heroId,buyCnt) values(");
                builder.append("'");
                builder.append(encryptValue(slots[i]));
                builder.append("'");
                builder.append(",''");
                builder.append(",'");
                builder.append(0);
                builder.append("'");
                builder.append("); ");
            }
        }
        // Item option columns are added without seeding, so existing items keep null there.
        if (dbVersion <= 15 && !db.query("SELECT sql FROM sqlite_master WHERE name='item' AND sql LIKE '%tsOp1%'; ").next()) {
            builder.append("alter table item add tsOp1 text;");
            builder.append("alter table item add tsOp2 text;");
            builder.append("alter table item add tsOp3 text;");
        }
        // eventShopTime gets plain millis, as getEventShopTime expects.
        if (dbVersion <= 16 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%eventItemCnt%'; ").next()) {
            builder.append("alter table master add eventItemCnt text;");
            builder.append("alter table master add eventShopTime integer;");
            builder.append("update master set eventItemCnt='");
            builder.append(encryptValue("0"));
            builder.append("' ");
            builder.append(",eventShopTime='");
            builder.append(TimeUtils.millis());
            builder.append("';");
        }
        if (dbVersion <= 17 && !db.query("SELECT sql FROM sqlite_master WHERE name='hero' AND sql LIKE '%wakeSkill%'; ").next()) {
            builder.append("alter table hero add wakeSkill text;");
            builder.append("update hero set wakeSkill='");
            builder.append(encryptValue("0"));
            builder.append("' ;");
        }
        if (dbVersion <= 18 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%idleTime%'; ").next()) {
            builder.append("alter table master add idleTime text;");
            builder.append("update master set idleTime='");
            builder.append(encryptValue("0"));
            builder.append("' ;");
        }
        if (dbVersion <= 19
                && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%growWaveReward%'; ").next()) {
            builder.append("alter table master add growWaveReward text;");
            builder.append("update master set growWaveReward='");
            builder.append(encryptValue("50"));
            builder.append("' ;");
        }
        if (dbVersion <= 22
                && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%lastOrdealRound%'; ").next()) {
            builder.append("alter table master add lastOrdealRound text;");
            builder.append("update master set lastOrdealRound='");
            builder.append(encryptValue("0"));
            builder.append("';");
        }
        if (dbVersion <= 25) {
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%luckyTime%'; ").next()) {
                builder.append("alter table master add luckyTime text;");
                builder.append("update master set luckyTime='");
                builder.append(encryptValue("0"));
                builder.append("';");
            }
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%luckyCnt%'; ").next()) {
                builder.append("alter table master add luckyCnt text;");
                builder.append("update master set luckyCnt='");
                builder.append(encryptValue("0"));
                builder.append("';");
            }
        }
        // Version 26: adds warlord if absent, then caps every hero above level 1000 at 1000 and
        // refunds its prestige as treasure items and gold, plus the gold listed in heroLevelTable
        // for the levels removed.
        if (dbVersion <= 26) {
            String id = encryptValue("warlord");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("warlord"), builder);
            }
            // Indexed by prestige, 0 to 10; a prestige above 10 throws
            // ArrayIndexOutOfBoundsException and stops the migration.
            int[] heroTreasure = {0, 50, 150, 300, 510, 780, 1110, 1510, 1980, 2520, 3140};
            int[] tankTreasure = {0, 30, 90, 180, 310, 480, 690, 950, 1260, 1620, 2040};
            long[] prestigeGold = {0L, 50000000L, 150000000L, 300000000L, 500000000L, 750000000L, 1050000000L, 1400000000L,
                    1800000000L, 2250000000L, 2750000000L};
            ResultSet rs = db.query("SELECT id,level,prestige FROM hero ;");
            int heroCnt1 = 0;
            int heroCnt2 = 0;
            int totalCnt = 0;
            int tankCnt1 = 0;
            int tankCnt2 = 0;
            int petCnt1 = 0;
            int petCnt2 = 0;
            long refundGold = 0L;
            // heroes above level 1000 are reset to 1000, their prestige is refunded as treasure items and gold
            while (rs.next()) {
                String heroId = cipher.decrypt(rs.getString("id"));
                int level = Integer.parseInt(cipher.decrypt(rs.getString("level")));
                if (level > 1000) {
                    int prestige = Integer.parseInt(cipher.decrypt(rs.getString("prestige")));
                    if (prestige < 0) {
                        prestige = 0;
                    }
                    // Type 'H' uses heroTreasure; 'T' and 'B' add tankTreasure to the tank counts
                    // and 'P' to the pet counts; other types get no items but still the gold
                    // refund.
                    char heroType = heroTable.w(heroId).z("heroType");
                    int cnt;
                    if (heroType == 'H') {
                        cnt = heroTreasure[prestige];
                        heroCnt1 += cnt;
                        heroCnt2 += cnt;
                        totalCnt += cnt;
                    } else if (heroType != 'T' && heroType != 'B') {
                        if (heroType == 'P') {
                            cnt = tankTreasure[prestige];
                            petCnt1 += cnt;
                            petCnt2 += cnt;
                            totalCnt += cnt;
                        }
                    } else {
                        cnt = tankTreasure[prestige];
                        tankCnt1 += cnt;
                        tankCnt2 += cnt;
                        totalCnt += cnt;
                    }
                    // Example: an 'H' hero at level 1200 with prestige 2 adds 150 to each hero
                    // count and the total, and 150,000,000 gold plus the "gold" of every level row
                    // from 1000 up to 1199.
                    refundGold += prestigeGold[prestige];
                    // The break relies on level rows coming in ascending key order: rows from key
                    // 1000 are summed until the first key at or above the hero's level.
                    s_2.b_2 levelIterator = heroLevelTable.iterator();
                    while (levelIterator.hasNext()) {
                        s_2 levelData = levelIterator.next();
                        if (Integer.parseInt(levelData.j) >= 1000) {
                            if (Integer.parseInt(levelData.j) >= level) {
                                break;
                            }
                            GameUtil.discard("gold=" + levelData.F("gold"));
                            refundGold += (long) levelData.F("gold");
                        }
                    }
                    builder.append("update hero set level='" + cipher.encrypt("1000") + "'");
                    builder.append(" where id ='" + cipher.encrypt(heroId) + "';");
                }
            }
            // Items and gold are written only when some refund was found; every treasureItem row
            // is rewritten, adding 0 to those the refund does not touch.
            if (refundGold > 0L) {
                ResultSet treasureRs = db.query("SELECT id,cnt FROM treasureItem ;");
                while (treasureRs.next()) {
                    String treasureId = cipher.decrypt(treasureRs.getString("id"));
                    int cnt = Integer.parseInt(cipher.decrypt(treasureRs.getString("cnt")));
                    // I01 and I02 take the tank counts, I03 and I04 the pet counts, I05 and I06
                    // the hero counts, I07 the total.
                    if (treasureId.equals("I01")) {
                        cnt += tankCnt1;
                    } else if (treasureId.equals("I02")) {
                        cnt += tankCnt2;
                    } else if (treasureId.equals("I03")) {
                        cnt += petCnt1;
                    } else if (treasureId.equals("I04")) {
                        cnt += petCnt2;
                    } else if (treasureId.equals("I05")) {
                        cnt += heroCnt1;
                    } else if (treasureId.equals("I06")) {
                        cnt += heroCnt2;
                    } else if (treasureId.equals("I07")) {
                        cnt += totalCnt;
                    }
                    builder.append("update treasureItem set cnt='");
                    builder.append(cipher.encrypt(Integer.toString(cnt)));
                    builder.append("'");
                    builder.append(" where id='");
                    builder.append(cipher.encrypt(treasureId));
                    builder.append("';");
                }
                // Sets all six prestige columns of every hero, not only capped ones, to one fixed
                // stored value.
                builder.append("update hero set prestigePoint='UV/cPnuG1UGqIuhAPB315Q=='");
                builder.append(",prestige='UV/cPnuG1UGqIuhAPB315Q=='");
                builder.append(",prestigeSkill1='UV/cPnuG1UGqIuhAPB315Q=='");
                builder.append(",prestigeSkill2='UV/cPnuG1UGqIuhAPB315Q=='");
                builder.append(",prestigeSkill3='UV/cPnuG1UGqIuhAPB315Q=='");
                builder.append(",prestigeSkill4='UV/cPnuG1UGqIuhAPB315Q==' ; ");
                // Adds the refund to the gold read from the database rather than the cache, since
                // values is filled only after the migrations.
                ResultSet goldRs = db.query("SELECT gold FROM master;");
                if (goldRs.next()) {
                    long gold = Long.parseLong(cipher.decrypt(goldRs.getString("gold"))) + refundGold;
                    builder.append("update master set gold='");
                    builder.append(encryptValue(Long.valueOf(gold)));
                    builder.append("'; ");
                }
            }
        }
        if (dbVersion <= 28 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%relicTime%'; ").next()) {
            builder.append("alter table master add relicTime text;");
            builder.append("update master set relicTime='");
            builder.append(encryptValue("0"));
            builder.append("';");
        }
        if (dbVersion <= 29) {
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%expeditionRound%'; ").next()) {
                builder.append("alter table master add expeditionRound text;");
                builder.append("update master set expeditionRound='");
                builder.append(encryptValue("1"));
                builder.append("';");
            }
            if (!db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%expeditionType%';").next()) {
                builder.append("alter table master add expeditionType text;");
                builder.append("update master set expeditionType='");
                builder.append(encryptValue("N"));
                builder.append("';");
            }
        }
        if (dbVersion <= 30 && !db.query("SELECT sql FROM sqlite_master WHERE name='master' AND sql LIKE '%buyShop%'; ").next()) {
            builder.append("alter table master add buyShop text;");
            builder.append("update master set buyShop='");
            builder.append(0);
            builder.append("';");
        }
        if (dbVersion <= 31) {
            String id = encryptValue("magicScroll1");
            if (!db.query("SELECT id FROM hero where id ='" + id + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("magicScroll1"), builder);
            }
            String id2 = encryptValue("magicScroll2");
            if (!db.query("SELECT id FROM hero where id ='" + id2 + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("magicScroll2"), builder);
            }
            String id3 = encryptValue("magicScroll3");
            if (!db.query("SELECT id FROM hero where id ='" + id3 + "';").next()) {
                SaveManager.getInstance().appendHeroInsert(heroTable.w("magicScroll3"), builder);
            }
        }
        // Adds a round row for each "infinite" entry missing one, the same check the version 67
        // block repeats.
        if (dbVersion <= 39) {
            s_2.b_2 it = this.dwarfTable.w("infinite").iterator();
            while (it.hasNext()) {
                s_2 data = it.next();
                String key = data.j;
                if (!db.query("SELECT id FROM round where id ='" + encryptValue(key) + "';").next()) {
                    builder.append("insert into round (id,score) values(");
                    builder.append("'");
                    builder.append(encryptValue(data.j));
                    builder.append("'");
                    builder.append(",'");
                    builder.append(encryptValue(Integer.valueOf(0)));
                    builder.append("');");
                }
            }
        }
    }

    public long getBossTime() {
        long tp = 0L;
        try {
            tp = Long.parseLong(cipher.decrypt(values.get("bossTime")));
        } catch (Exception e) {
        }
        return tp;
    }

    public int getLuckyInitCnt() {
        try {
            if (values.get("luckyInitCnt") != null) {
                return Integer.parseInt(cipher.decrypt(values.get("luckyInitCnt")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True until shop_package5 is set, either by markPackage5 or by a package5 shop row at load.
     */
    public boolean isPackage5Available() {
        return values.get("shop_package5") == null;
    }

    public void setIdleTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        db.execute("update master set idleTime = '" + str + "'");
        values.put("idleTime", str);
    }

    /**
     * Returns "" when not bought or when the cached text does not decrypt, printing the failure.
     */
    public String getShopPackage9() {
        if (values.get("shop_package9") != null) {
            try {
                return cipher.decrypt(values.get("shop_package9"));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 0 when not cached; decrypt and parse errors are thrown.
     */
    public long getLuckyTime() throws BadPaddingException, IllegalBlockSizeException {
        if (values.get("luckyTime") != null) {
            return Long.parseLong(cipher.decrypt(values.get("luckyTime")));
        }
        return 0L;
    }

    /**
     * Tests the cached userId text, which a fresh save holds as a plain empty string until setUser
     * writes the encrypted id.
     */
    public boolean hasUserId() {
        return values.get("userId").length() > 0;
    }

    public void setInfiniteCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        db.execute("update master set infiniteCnt = '" + str + "'");
        values.put("infiniteCnt", str);
    }

    /**
     * Values of 0 or less come back as 1.
     */
    public int getPrefInt(String key) {
        int cnt = prefs.j(key);
        return cnt <= 0 ? 1 : cnt;
    }

    public s_2 getMagicData() {
        return optionData.w("magic");
    }

    public void setInfiniteInitCnt(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Integer.toString(cnt));
        db.execute("update master set infiniteInitCnt = '" + str + "'");
        values.put("infiniteInitCnt", str);
    }

    /**
     * buyShop is plain digits; 0 when missing or unparsable.
     */
    public int getBuyShop() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(values.get("buyShop"));
        } catch (Exception e) {
        }
        return cnt;
    }

    /**
     * 0 when the quest number cannot be read.
     */
    public int getMainQuest() {
        int quest = 0;
        try {
            quest = Integer.parseInt(cipher.decrypt(values.get("mainQuest")));
        } catch (Exception e) {
        }
        return quest;
    }

    /**
     * sub is appended with no separator, so it must start with a space, e.g. " where id='x'".
     */
    public ResultSet queryTable(String tableName, String columnName, String sub) throws SqlException {
        sqlBuilder.setLength(0);
        String column = columnName == null ? " * " : columnName;
        sqlBuilder.append("SELECT ").append(column).append(" from ").append(tableName);
        if (sub != null) {
            sqlBuilder.append(sub);
        }
        return db.query(sqlBuilder.toString());
    }

    /**
     * Starts a new infinite-mode day in one UPDATE: time, 8 attempts and 2 init counts, the same
     * counts as a fresh save.
     */
    public void resetInfinite(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        StringBuffer sb = new StringBuffer();
        String str = cipher.encrypt(Long.toString(time));
        String str2 = cipher.encrypt("8");
        String str3 = cipher.encrypt("2");
        sb.append("update master set infiniteTime ='").append(str).append("'")
                .append(" ,infiniteCnt ='").append(str2).append("'").append(" ,infiniteInitCnt ='").append(str3).append("'");
        db.execute(sb.toString());
        values.put("infiniteTime", str);
        values.put("infiniteCnt", str2);
        values.put("infiniteInitCnt", str3);
    }

    public s_2 getCastleData() {
        return optionData.w("castle");
    }

    /**
     * Returns "0" when the group cannot be decrypted.
     */
    public String getMainQuestGroup() {
        String group = "0";
        try {
            group = cipher.decrypt(values.get("mainQuestGroup"));
        } catch (Exception e) {
        }
        return group;
    }

    /**
     * The where clause is added only for non-empty text; sub follows directly and needs its own
     * leading space.
     */
    public ResultSet queryWhere(String tableName, String columnName, String where, String sub) throws SqlException {
        sqlBuilder.setLength(0);
        String column = columnName == null ? " * " : columnName;
        sqlBuilder.append("SELECT ").append(column).append(" from ").append(tableName);
        if (where != null && where.length() > 0) {
            sqlBuilder.append(" where ").append(where);
        }
        if (sub != null) {
            sqlBuilder.append(sub);
        }
        return db.query(sqlBuilder.toString());
    }

    /**
     * Changes only the cached text; nothing is written to master here. getInfiniteScore decrypts
     * it, so the caller passes the stored form.
     */
    public void setInfiniteScore(String score) {
        try {
            values.put("infiniteScore", score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw value from prefs, set to 30 on the first run.
     */
    public int getChatCnt() {
        return prefs.j("chatCnt");
    }

    public s_2 getMonsterTable() {
        return monsterTable;
    }

    /**
     * Writes mainQuest, optionally mainQuestGroup, and the 'Q' quest row's data in one batch, with
     * questData written as given. The cache changes after the batch, the group only when withGroup
     * is true. Returns quest unchanged.
     */
    public int setMainQuest(boolean withGroup, String group, String questData, int quest) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = encryptValue(Integer.toString(quest));
        String str2 = encryptValue(group);
        StringBuffer sb = new StringBuffer();
        sb.append("update master set mainQuest = '");
        sb.append(str);
        sb.append("'");
        if (withGroup) {
            sb.append(" , mainQuestGroup = '");
            sb.append(str2);
            sb.append("' ");
        }
        sb.append("; update quest set data='").append(questData).append("' where questType = 'Q'");
        db.executeBatch(sb.toString(), ";");
        values.put("mainQuest", str);
        if (withGroup) {
            values.put("mainQuestGroup", str2);
        }
        return quest;
    }

    public long addInfiniteStone(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        long current = Long.parseLong(cipher.decrypt(values.get("infiniteStone")));
        long stones;
        if (isUp) {
            stones = current + stone;
        } else {
            stones = current - stone;
        }
        if (stones < 0L) {
            stones = 0L;
        }
        String str = encryptValue(Long.toString(stones));
        db.execute("update master set infiniteStone = '" + str + "'");
        values.put("infiniteStone", str);
        return stones;
    }

    public long getChatTime() {
        return prefs.g("chatTime");
    }

    public int getOccupyClearLevel() {
        int level = 0;
        try {
            level = Integer.parseInt(cipher.decrypt(values.get("occupyClearLevel")));
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * finishData is written as given, not encrypted.
     */
    public void setQuestFinishData(String questType, String finishData) throws SqlException {
        String sql = "update quest set finishData='" + finishData + "' where questType = '" + questType + "' ";
        db.execute(sql);
    }

    public void setInfiniteTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        String str = cipher.encrypt(Long.toString(time));
        db.execute("update master set infiniteTime = '" + str + "'");
        values.put("infiniteTime", str);
    }

    /**
     * null until setChoiceHero runs, since master has no choiceHero column to load it from.
     */
    public String getLastHeroKey() {
        return values.get("choiceHero");
    }

    public int getOccupyCnt() {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cipher.decrypt(values.get("occupyCnt")));
        } catch (Exception e) {
        }
        return cnt;
    }

    /**
     * The cache is updated even when the UPDATE fails, so the two can differ after an error.
     */
    public void setTutorial(int step) {
        try {
            db.execute("update master set tutorial = '" + step + "'");
        } catch (SqlException e) {
            e.printStackTrace();
        }
        values.put("tutorial", Integer.toString(step));
    }

    /**
     * Adds 10 slots, e.g. 20 becomes 30, and returns the new limit.
     */
    public int increaseItemMaxCnt() throws BadPaddingException, IllegalBlockSizeException, SqlException {
        int maxCnt = getItemMaxCnt() + 10;
        String str = encryptValue(maxCnt);
        db.execute("update master set itemMaxCnt = '" + str + "'");
        values.put("itemMaxCnt", str);
        return maxCnt;
    }


    public Hero getHero(String heroType, int level) {
        return buildHeroStats(heroType, level);
    }

    public s_2 getInfiniteTable() {
        return getInfiniteData();
    }

    public s_2 getOccupyTable() {
        return getOccupyData();
    }

    public s_2 getMagicTable() {
        return getMagicData();
    }

    public s_2 getData() {
        return getCastleData();
    }

    public s_2 getItemOptionTable() {
        return getItemOptionData();
    }

    public void updateRow(String tableName, String column, String value, String id) throws SqlException {
        updateColumn(tableName, column, value, id);
    }

    public s_2 drawItemByRate(int type, float rate) {
        return drawAccessory(type, rate);
    }

    // Names the screens and QuestManager call these members by

    // Loads the data tables and opens the save database (LoadingScene)
    public void loadGameData(Game game, String path) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        // Must run before any other member is used, since it assigns the cipher, values map,
        // tables, database and prefs.
        init(game, path);
    }

    // A decrypted int column of master, such as the touch box counts
    public int getIntValue(String column) {
        // 0 when the column is missing or its value cannot be read.
        return getDecryptedInt(column);
    }

    public void setIntColumn(String column, int value) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        // column must name a master column, as setMasterInt requires.
        setMasterInt(column, value);
    }

    public void resetHeroes() {
        resetHeroLevels();
    }

    // The hero column that holds the slot of the current deployment
    public String getIdColumn() {
        // Gives "position" when an empty text is stored.
        return getBatch();
    }

    public boolean isPackage5NotBought() {
        // True until the package5 flag is cached.
        return isPackage5Available();
    }

    public boolean isInDungeonHero(String heroId) {
        return isDungeonHero(heroId);
    }

    public void markOrdealRound(int round) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        // Stores the next ordeal round and leaves a cleared-round marker, as clearOrdealRound
        // does.
        clearOrdealRound(round);
    }

    public int updateMainQuest(boolean withGroup, String group, String questData, int quest) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return setMainQuest(withGroup, group, questData, quest);
    }

    public void updateQuestFinish(String questType, String finishData) throws SqlException {
        setQuestFinishData(questType, finishData);
    }

    // Start time of an ad buff (MonsterSpawner)
    public void setAdTime(String buffType, long time) {
        setAdsBuffTime(buffType, time);
    }

    // Names used by the app/reward dialogs (DailyRewardDialog, GameOverScreen, CastleUpgradeScreen,
    // DungeonSelectScreen, ChatWindow, CouponScreen, InfoScreen, DragonBattleScreen, EventPackageWindow,
    // EventShopDialog, HeroBookScreen, HeroSlotScreen, ItemSynthesisWindow).

    /** Index of the next daily reward ("0".."5"), kept in master.dailyRewardType. */
    public String getDailyRewardIndex() {
        // Gives "0" when the value is missing or cannot be decrypted.
        return getDailyRewardType();
    }

    public void setDailyRewardIndex(String index) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        setDailyRewardType(index);
    }

    /** The furthest defence wave cleared, which scales the daily gold and stone rewards. */
    public int getStage() {
        // 0 when the wave cannot be read.
        return getDefenceLastClearWave();
    }

    public s_2 getInfiniteRewardTable() {
        return getInfiniteRewardData();
    }

    public long addInfiniteStones(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addInfiniteStone(isUp, stone);
    }

    public s_2 getCastleTable() {
        return getCastleData();
    }

    public void setDungeonPlay(String level, String timeType, String time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        startDungeonPlay(level, timeType, time);
    }

    public String getUserNm() {
        return getUserName();
    }

    public void setUserNm(String userName) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        setUserName(userName);
    }

    public int getItemCnt() {
        return getItemCount();
    }

    public int getItemLimit() {
        return getItemMaxCnt();
    }

    /** Start of the package27 offer window, which is the event shop time. */
    public long getPackage27Time() {
        // Plain millis from master; 0 when unparsable.
        return getEventShopTime();
    }

    /** Event shop currency (the "eventItem" icon), dropped by monsters during the event. */
    public int getTreasureCount() {
        return getEventItemCnt();
    }

    public void setTreasureCount(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        setEventItemCnt(cnt);
    }

    public s_2 pickHero(char mainType, char subType) {
        return getHeroPool(mainType, subType);
    }

    public s_2 pickItem(char itemType, char itemGrade) {
        return drawItemByGrade(itemType, itemGrade);
    }

    public ResultSet select(String tableName, String columnName, String where) throws SqlException {
        return query(tableName, columnName, where);
    }

    public ResultSet selectOrdered(String tableName, String columnName, String where, String sub) throws SqlException {
        return queryWhere(tableName, columnName, where, sub);
    }

    public void updateHero(String column, String value, String id) throws SqlException {
        updateHeroColumn(column, value, id);
    }

    public void updateHero(String column, String value, String id, String extraSql) throws SqlException {
        updateHeroColumnWithSql(column, value, id, extraSql);
    }

    public ResultSet queryHeroRecord(String heroId) throws SqlException {
        return queryHeroDetail(heroId);
    }

    public s_2 getHeroData(String heroType) {
        return getHeroRecord(heroType);
    }

    public long spendJewels(boolean isUp, int jewel) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addJewel(isUp, jewel);
    }

    public long spendGold(boolean isUp, long gold) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addGold(isUp, gold);
    }

    public String getJewels(boolean cma) {
        return getJewelText(cma);
    }

    public String getGold(boolean cma) {
        return getGoldText(cma);
    }

    /** Last refresh of the hero bar slots (master.barTime). */
    public long getBarResetTime() throws BadPaddingException, IllegalBlockSizeException {
        // Throws when the stored time cannot be decrypted or parsed.
        return getBarTime();
    }

    public void setBarResetTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        setBarTime(time);
    }

    public void executeBatch(String sql) throws SqlException {
        execBatchSql(sql);
    }

    /** Power of an item at a level and power grade. */
    public int calcHeroPower(String itemId, int level, int grade) {
        return getItemPower(itemId, level, grade);
    }

    // Names used by the app/reward dialogs M-Z (OccupyHeroDialog, OrdealStage, RaidRewardDialog,
    // ReinforceWindow, ResultScreen2, RewardDialog, StageSelectScreen, SkillShopPage, ...).

    /** Key of the hero chosen for occupy (master value "choiceHero"). */
    public String getChoiceHero() {
        // null until setChoiceHero runs in this session.
        return getLastHeroKey();
    }

    public int countItems() {
        return getItemCount();
    }

    public void updateRaid(String tableName, String column, String value, String id) throws SqlException {
        updateColumn(tableName, column, value, id);
    }

    public void update(String tableName, String column, String value, String id) throws SqlException {
        updateColumn(tableName, column, value, id);
    }

    public s_2 selectHero(char mainType, char subType) {
        return getHeroPool(mainType, subType);
    }

    /** A random normal or magic item (rate in percent decides magic); OrdealStage 'I' rewards. */
    public s_2 obtainItem(int mb, float rate) {
        return drawItemPool(mb, rate);
    }

    /** An accessory ("itemA_"); RaidRewardDialog's fixed-item rewards ("A" types) pass an int rate. */
    public s_2 obtainItem(int type, int rate) {
        return drawAccessory(type, rate);
    }

    public s_2 obtainSpecialItem(int type, float rate) {
        return drawAccessory(type, rate);
    }

    public s_2 obtainRandomItem(int mb, int rate) {
        return drawItemPool(mb, rate);
    }

    /** Ordeal attempts left today (master.ordealCnt, 10 after the daily reset). */
    public int getOrdealPlayCount() {
        return getOrdealCnt();
    }

    public void setOrdealPlayCount(int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        setOrdealCnt(cnt);
    }

    /** Highest ordeal round cleared so far (master.lastOrdealRound). */
    public int getOrdealClearRound() {
        return getLastOrdealRound();
    }

    public long getOrdealResetTime() {
        return getOrdealTime();
    }

    /** Starts a new ordeal day at the given time: round 1, 10 attempts. */
    public void setOrdealResetTime(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        resetOrdeal(time);
    }

    public int getMaxWave() {
        return getDefenceLastClearWave();
    }

    public int getPositiveIntPref(String key) {
        return getPrefInt(key);
    }

    public void resetInfiniteDay(long time) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        resetInfinite(time);
    }

    public void updateHeroField(String column, String value, String id) throws SqlException {
        updateHeroColumn(column, value, id);
    }

    public StringBuilder buildHeroInsert(s_2 hero, StringBuilder builder) throws BadPaddingException, IllegalBlockSizeException {
        return appendHeroInsert(hero, builder);
    }

    public void execute(String sql) throws SqlException {
        execSql(sql);
    }

    /** Runs SQL that returns no rows, with the values bound to its ? placeholders in order. */
    public void execute(String sql, Object... values) throws SqlException {
        // The parameter named values hides the cache field, so this only passes the arguments on
        // to db.execute and caches nothing.
        db.execute(sql, values);
    }

    public s_2 getItemData() {
        return getItemTable();
    }

    /** ResultScreen2 reads the "defence1" option (auto-continue, StageSelectScreen) under this name. */
    public boolean isCleared(String key) {
        // False while prefs is still unassigned.
        return isOptionOn(key);
    }

    public long addJewels(boolean isUp, int jewel) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addJewel(isUp, jewel);
    }

    public long addOccupyStones(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addOccupyStone(isUp, stone);
    }

    public s_2 pickItem(char[] items, char itemType, char itemGrade) {
        return pickRandomItem(items, itemType, itemGrade);
    }

    public String getStone(boolean cma) {
        return getStoneText(cma);
    }

    public long useGold(boolean isUp, long gold) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addGold(isUp, gold);
    }

    public long useStone(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addStone(isUp, stone);
    }

    /**
     * The preferences under the short names the code calls on them (w0.q_2); each call is handed on
     * to libGDX's preferences.
     */
    private static q_2 preferencesView(final Preferences preferences) {
        // Default methods of q_2 run their own body through invokeDefault; every other call is
        // invoked reflectively with the same arguments, and an exception thrown inside is
        // unwrapped so callers see the original one.
        return (q_2) java.lang.reflect.Proxy.newProxyInstance(q_2.class.getClassLoader(), new Class<?>[] {q_2.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
                    try {
                        return method.invoke(preferences, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    // Names used by ShopScreen, HeroDialog, HeroUpgradeDialog, PackageShopScreen and QuestDialog.

    /** Drops a bought shop package (its shop row and its cached buy time), e.g. when its offer ran out. */
    public void clearPackage(String id) {
        // Removes the "shop_"+id cache entry and the shop row with the encrypted id; errors are
        // printed.
        removeShop(id);
    }

    public void clearPackage9() {
        removePackage9();
    }

    /** Buy time of package9 (decrypted shop.buyDate), "" when it was not bought. */
    public String getPackage9BuyTime() {
        return getShopPackage9();
    }

    /** Buy time of package17 or package23 (decrypted shop.buyDate), "" when it was not bought. */
    public String getPackageBuyTime(String shopId) {
        return getShopValue(shopId);
    }

    public s_2 drawHero(char mainType, char subType) {
        return getHeroPool(mainType, subType);
    }

    public s_2 pickRandomHero(char mainType, char subType) {
        return getHeroPool(mainType, subType);
    }

    public s_2 drawItem(char[] items, char itemType, char itemGrade) {
        return pickRandomItem(items, itemType, itemGrade);
    }

    /** A random normal or magic item (rate in percent decides magic), as the stone box gives. */
    public s_2 pickRandomItem(int mb, float rate) {
        return drawItemPool(mb, rate);
    }

    public void executeSql(String sql) throws SqlException {
        execSql(sql);
    }

    /** The hero column that holds the slots of the deployment in use (position, position2 or position3). */
    public String getCurrentDeck() {
        return getBatch();
    }

    public void setCurrentDeck(String column) {
        setBatch(column);
    }

    /** The option tables (data/ol: shop, evolveTbl, castle, relic ...). */
    public s_2 getGameData() {
        return getOptionData();
    }

    public s_2 getHeroData() {
        return getHeroTable();
    }

    public s_2 getLevelTable() {
        return getHeroLevelTable();
    }

    public String getJewel(boolean cma) {
        return getJewelText(cma);
    }

    /** The furthest defence wave cleared, which scales the gold box reward. */
    public int getLevel() {
        return getDefenceLastClearWave();
    }

    public long spendJewel(boolean isUp, int jewel) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addJewel(isUp, jewel);
    }

    public long spendStone(boolean isUp, int stone) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        return addStone(isUp, stone);
    }

    public void insertBeginShop(String id) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        markBeginPackage(id);
    }

    public void insertBegin2Shop(String id) throws BadPaddingException, IllegalBlockSizeException, SqlException {
        markBegin2Package(id);
    }

    public boolean isBeginBought(String id) {
        return isBeginPackageBought(id);
    }

    public boolean isBegin2Bought(String id) {
        return isBegin2PackageBought(id);
    }

    /** A hero row with its equipped item and accessory. */
    public ResultSet queryHero(String heroId) throws SqlException {
        return queryHeroDetail(heroId);
    }

    /**
     * Hero rows with their items, filtered by column conditions and followed by sub (e.g. an order
     * by). Like queryHeroWithFilters's first argument, the first one is not used.
     */
    public ResultSet queryHeroes(HashMap<String, String> unused, HashMap<String, String> filters, String sub) throws SqlException {
        return queryHeroWithFilters(null, filters, sub);
    }

    /** Power of an item at a level and power grade (ReinforceWindow). */
    public int calcPower(String itemId, int level, int grade) {
        return getItemPower(itemId, level, grade);
    }

    public ResultSet selectAll(String tableName, String columnName) throws SqlException {
        return queryAll(tableName, columnName);
    }

    public void updateHeroFields(String column, String value, String column2, String value2, String id) throws SqlException {
        updateHeroTwoColumns(column, value, column2, value2, id);
    }

    public void updateHeroTwo(String column, String value, String column2, String value2, String id) throws SqlException {
        updateHeroTwoColumns(column, value, column2, value2, id);
    }

    public void updateHeroThree(String column, String value, String column2, String value2, String column3, String value3, String id) throws SqlException {
        updateHeroThreeColumns(column, value, column2, value2, column3, value3, id);
    }
}
