/*
 * Builds and paces the enemy waves of one battle. The constructor picks a stage table for a
 * one-letter game mode and folds stored upgrades, pets, a pass and ad buffs into the gold,
 * treasure and power bonuses. loadLevel (or loadExpedition, which needs mode 'E') then fills a
 * queue of monster data, splits it into groups with a delay for each, and places any bosses. On
 * each update, spawnTick or updateExpedition advances a timer. When the current group's delay has
 * passed, it takes that many entries from the front of the queue, scales them with calcHp,
 * calcPower and calcGold, and creates or reuses each monster at a point from the shared position
 * cache. A load method must run before the spawn methods, because groupDelays is created only
 * there.
 */
package app.monster2;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.game.Assets;
import app.monster.Ballista;
import app.monster.BatteringRam;
import app.monster.FloatingBomb;
import app.monster.DragonBoss;
import app.monster.DragonBoss2;
import app.monster.DwarfChestMonster;
import app.monster.ElementalBossMonster;
import app.monster.GoblinBoss;
import app.monster.GolemBoss;
import app.monster.HeavyOrcMonster;
import app.monster.IceGolem;
import app.monster.BlueKnightBoss;
import app.monster.Monster;
import app.monster.SkillMonster;
import app.monster.Boss;
import app.monster.SkullBoss;
import app.monster.Spearman;
import app.monster.Witch;
import app.monster.DragonSkull;
import app.monster.RiderSkull;
import app.monster.SkullArcher;
import app.monster.SkullWarrior;
import app.monster.SkullYetiMonster;
import app.monster.BatBomb;
import app.monster.Onager;
import app.monster.StoneSkull;
import app.monster.OrcMonster;
import app.monster.Trebuchet;
import app.monster.BossMonster;
import app.db.ResultSet;
import game.ui.BossAlarm;
import game.hero.Hero2;
import game.hero.Hero2;
import app.hud.VolumeSlider;
import app.hud.ProgressSlider;
import app.hud.ResourceBar;
import resource.atlas.SpriteAtlas;
import game.skill.TouchSkill;
import ui.stage.ActorGroup;
import ui.stage.GameStage;
import ui.stage.SceneActor;
import ui.widget.LayoutTable;
import ui.widget.TextLabel;
import com.badlogic.gdx.utils.TimeUtils;
import util.core.DataNode;
import util.core.GameArray;
import com.badlogic.gdx.utils.Pool;
import util.core.ObjectTable;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.math.MathUtils;

import java.util.HashMap;
import java.util.Iterator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;

/**
 * One instance holds the spawn state of one battle. Boss and siege instances are reused through
 * bossCache, common monsters come from libGDX Pools, and the static positionCache is shared by
 * every instance.
 */
public class MonsterSpawner {
    // Spawn positions as "x:y" strings, reused between calls
    static String[] positionCache = new String[15];
    private DwarfChestMonster dwarf;
    private LayoutTable buffTable;
    /**
     * Seconds to wait before each group, in step with groups and kept as text that the spawn
     * methods parse on every tick. The first entry is always "1". The array is null until
     * loadLevel or loadExpedition runs.
     */
    private String[] groupDelays;
    /**
     * Group index at which spawnTick shows the boss alarm. loadLevel sets it one below an inserted
     * boss group, or to the boss group itself when the boss is appended as the last group.
     */
    private int bossGroupIndex;
    /**
     * Index of the next group to spawn. It is reset to 0 per level and incremented after each
     * spawn, so during a wait it names the group whose delay is running.
     */
    private int groupIndex;
    /**
     * Seconds gathered since the last group went out. It is set back to 0 each time a group
     * spawns.
     */
    private float spawnTimer;
    private int level;
    /**
     * Level used to scale hp, power and gold when spawning. In the default path it equals the
     * level, but several modes read it from the stage row or from getOrderStrength instead.
     */
    private int monsterStrength;
    /**
     * Game mode letter from the constructor. Nearly every branch in loading and spawning keys on
     * it.
     */
    private char mode;
    public boolean bossStage;
    /**
     * Limits the boss alarm to one showing per loaded level. All three load methods clear it.
     */
    public boolean bossAlarmShown;
    private BossAlarm bossAlarm;
    /**
     * Boss and siege instances keyed by monster name. Each name's object is created the first time
     * it spawns and respawned from then on, so two entries of the same name share one instance.
     */
    private ObjectTable<String, Monster> bossCache;
    /**
     * Size of the last listed group that spawned. The spawn methods compare GameUtil.gemDelta
     * against it to shorten the next wait.
     */
    private int currentGroupSize;
    /**
     * Divided by 10 and passed to GameUtil.chance in mode 'D' to decide whether a dwarf joins the
     * level. It is 10 unless the infinite02 row sets it.
     */
    private float dwarfChance;
    /**
     * Percent cut applied to the power of non-boss monsters, read from the infinite14 row. At 0,
     * power is left as computed.
     */
    private float powerReduction;
    /**
     * When set, the dwarf spawns right after the group whose spawn makes groupIndex equal
     * dwarfGroup. The flag is then cleared, so it spawns once per level.
     */
    private boolean dwarfPending;
    private int dwarfGroup;
    /**
     * Percent added to every spawned monster's gold. It is built from the infinite01 row, quests,
     * pets, the pass, the gold ad and relic RB07. checkAdBuffs and checkPass lower it again when
     * those expire, never below 0.
     */
    private int goldBonus;
    /**
     * Divided by 10 before GameUtil.chance decides on a treasure stage. It defaults to 20 and
     * grows by 10 on every loadLevel of a non-boss level up to 30, since loadLevel never lowers
     * it.
     */
    private float treasureChance;
    private int battleBonus;
    /**
     * The five values handed to each TouchSkill. The constructor first sets the defaults 10, 150,
     * 50, 15 and 10, then upgrade rows may replace them.
     */
    private int castle07;
    private int castle08;
    private int castle09;
    private int castle10;
    private int castle11;
    private final int limit;
    /**
     * Set when the gold ad, treasure ad, pass or speed ad was running at construction or recheck.
     * checkAdBuffs and checkPass clear them on expiry.
     */
    private boolean goldAdActive;
    private boolean treasureAdActive;
    private boolean passActive;
    private boolean speedAdActive;
    /**
     * Time limit for mode 'O'. It starts from the infinite20 row, and each loadLevel in that mode
     * adds the row's limitTime to it instead of resetting it.
     */
    public int timeLimit;
    /**
     * Passed to both HUD panels' setTimeLimit in mode 'O'. It is 10 unless the infinite21 row sets
     * it.
     */
    public int extraTime;
    /**
     * Exactly two TouchSkill objects, built once in the constructor and handed to the monsters at
     * the treasure slots. The same two objects serve every level.
     */
    public GameArray<TouchSkill> treasures;
    public boolean treasureStage;
    /**
     * Values of spawnedCount at which the spawned monster carries a treasure. Only the first
     * treasureCount entries, one or two, are used.
     */
    private int[] treasureSlots;
    /**
     * Set to 1 or 2 on a treasure stage. spawnTick drops it to 0 once all are handed out, which
     * ends the slot checks for the level.
     */
    int treasureCount;
    int treasuresGiven;
    /**
     * Monsters spawned so far in the level, across all groups. It is compared with treasureSlots
     * before being incremented, so slot 1 means the second monster.
     */
    int spawnedCount;
    /**
     * Fixed hp and power keyed by monster name plus "hp" or "power", and the expedition gold under
     * "gold". Entries stay from one level to the next, since nothing here removes them.
     */
    private HashMap<String, String> statOverrides;
    /**
     * Stage keys cycled past level 270: 24 names, each used for ten levels, so the cycle repeats
     * every 240 levels.
     */
    private final String[] bossNames;
    /**
     * Scratch buffer for buildGroups, cleared at the start of each call. The method returns a
     * String copy, so later calls do not change earlier results.
     */
    StringBuffer groupBuffer;
    private GameStage stage;
    private GameArray heroes;
    private ActorGroup monsterLayer;
    private Pool<? extends Monster> monsterPool;
    /**
     * The caller's live monster list. Every spawn path adds the new or reused monster to it.
     */
    private GameArray<Monster> monsters;
    private ResourceBar waveBar;
    private SpriteAtlas atlas;
    /**
     * Stage table chosen by mode in the constructor. loadLevel looks up a row by stage key, and
     * loadExpedition looks up a table and then a stage number. It stays null for a mode letter the
     * constructor does not handle.
     */
    private DataNode stageData;
    private DataNode monsterData;
    /**
     * Pending monster data in spawn order. The spawn methods take entries from the front and
     * remove each one they handle.
     */
    private GameArray<DataNode> spawnQueue;
    /**
     * Group sizes in spawn order. Their sum need not match the queue size, and once every group
     * has spawned, spawnTick takes up to 10 entries per 3 s delay.
     */
    private GameArray<Integer> groups;
    /**
     * Second-lane entries for updateExpedition. It is only created for mode 'E', so loadExpedition
     * depends on that mode.
     */
    private GameArray<DataNode> laneBQueue;
    /**
     * Only created and added to the stage in mode 'I'. loadLevel calls loadStage on it in that
     * mode, and setTables forwards tables to it when it exists.
     */
    public SkillTimerPanel infinitePanel;

    /**
     * Sets defaults, chooses stageData by mode, then reads upgrade levels, quest, pet, pass, ad
     * and relic bonuses into the fields. Any exception during that reading is printed and the
     * remaining bonus steps are skipped, keeping what was set so far. The two treasures are still
     * built afterwards from the castle values.
     */
    public MonsterSpawner(GameStage gameStage, GameArray heroArray, ActorGroup layer, Pool<? extends Monster> pool,
            GameArray monsterArray, ResourceBar bar, DataNode levelData, char gameMode) {
        // Starts as levelData; only mode 'E' replaces it before it becomes stageData.
        DataNode selectedData = levelData;
        int treasureIndex = 0;
        bossGroupIndex = 0;
        groupIndex = 0;
        spawnTimer = 0.0F;
        this.level = 0;
        monsterStrength = 0;
        mode = 'D';
        bossStage = false;
        bossAlarmShown = false;
        bossAlarm = null;
        bossCache = new ObjectTable<>();
        currentGroupSize = 0;
        dwarfChance = 10.0F;
        powerReduction = 0.0F;
        dwarfPending = false;
        dwarfGroup = 0;
        goldBonus = 0;
        treasureChance = 20.0F;
        battleBonus = 0;
        castle07 = 0;
        castle08 = 0;
        castle09 = 0;
        castle10 = 0;
        castle11 = 0;
        limit = 50;
        goldAdActive = false;
        treasureAdActive = false;
        passActive = false;
        speedAdActive = false;
        timeLimit = 0;
        extraTime = 0;
        treasures = new GameArray<>();
        treasureStage = false;
        treasureSlots = new int[]{0, 0};
        treasureCount = 0;
        treasuresGiven = 0;
        spawnedCount = 0;
        statOverrides = new HashMap<>();
        bossNames = new String[]{"goblin1", "goblin2", "goblin3", "golem1", "golem2", "golem3", "elemental1", "elemental2",
                "elemental3", "yeti1", "yeti2", "yeti3", "orc1", "orc2", "orc3", "iceGolem1", "iceGolem2", "iceGolem3",
                "dragon1", "dragon2", "dragon3", "knightHead1", "knightHead2", "knightHead3"};
        groupBuffer = new StringBuffer();
        stage = gameStage;
        heroes = heroArray;
        monsterLayer = layer;
        monsterPool = pool;
        monsters = monsterArray;
        waveBar = bar;
        mode = gameMode;
        // Common monsters later look up their animation regions in this atlas by monster name.
        atlas = GameUtil.getAtlas("monster");
        // Mode to stage table: 'D' and 'K' use getDwarfTable whole, 'I' its "infinite" child, 'R'
        // the "levelTbl" child of levelData, and 'B', 'O' and 'P' levelData itself. 'E' uses the
        // "expeditionTbl" child of getDwarfTable, and any other letter leaves stageData null.
        // Every mode except 'D' and 'K' refills both HUD panels, and 'B' and 'E' also hide the
        // wave bar.
        modeSetup: {
            if (gameMode != 'D') {
                DataNode modeData;
                if (gameMode == 'I') {
                    modeData = SaveManager.getInstance().getDwarfTable().get("infinite");
                    stageData = modeData;
                    GameUtil.hudPanel.refill();
                    GameUtil.statusPanel.refill();
                } else if (gameMode != 'R') {
                    if (gameMode != 'B') {
                        if (gameMode == 'O' || gameMode == 'P') {
                            stageData = levelData;
                            GameUtil.hudPanel.refill();
                            GameUtil.statusPanel.refill();
                            break modeSetup;
                        }
                        if (gameMode == 'K') {
                            stageData = SaveManager.getInstance().getDwarfTable();
                            break modeSetup;
                        }
                        if (gameMode != 'E') {
                            break modeSetup;
                        }
                        // Only 'E' gets here; 'B' skips to the shared lines below with
                        // selectedData still equal to levelData.
                        selectedData = SaveManager.getInstance().getDwarfTable().get("expeditionTbl");
                    }
                    stageData = selectedData;
                    GameUtil.hudPanel.refill();
                    GameUtil.statusPanel.refill();
                    bar.setShown(false);
                } else {
                    modeData = levelData.get("levelTbl");
                    stageData = modeData;
                    GameUtil.hudPanel.refill();
                    GameUtil.statusPanel.refill();
                }
            } else {
                stageData = SaveManager.getInstance().getDwarfTable();
            }
        }
        monsterData = SaveManager.getInstance().getMonsterTable();
        spawnQueue = new GameArray<>();
        groups = new GameArray<>();
        // updateExpedition and loadExpedition use this second queue, and only 'E' creates it.
        if (gameMode == 'E') {
            laneBQueue = new GameArray<>();
        }
        if (gameMode == 'I') {
            gameStage.addActor(infinitePanel = new SkillTimerPanel(heroes, this.monsters));
        }
        try {
            // The bonus fields are set again inside the try block, so these values are what apply
            // when no upgrade row replaces them.
            goldBonus = 0;
            dwarfChance = 10.0F;
            treasureChance = 20.0F;
            battleBonus = 0;
            castle07 = 10;
            castle08 = 150;
            castle09 = 50;
            castle10 = 15;
            castle11 = 10;
            timeLimit = 0;
            extraTime = 10;
            // Builds the encoded id list for the upgrade query
            StringBuffer buffer = new StringBuffer();
            // The list takes the form ('id1','id2',...) with each id encoded before it is added.
            // Four ids are always present; mode 'B' adds infinite10 and mode 'O' adds infinite20
            // and infinite21.
            buffer.append("('");
            buffer.append(CipherUtil.getInstance().encode("infinite01"));
            buffer.append("'");
            buffer.append(",'");
            buffer.append(CipherUtil.getInstance().encode("infinite02"));
            buffer.append("'");
            buffer.append(",'");
            buffer.append(CipherUtil.getInstance().encode("infinite14"));
            buffer.append("'");
            buffer.append(",'");
            buffer.append(CipherUtil.getInstance().encode("infinite15"));
            buffer.append("'");
            if (gameMode == 'B') {
                buffer.append(",'");
                buffer.append(CipherUtil.getInstance().encode("infinite10"));
                buffer.append("'");
            }
            if (gameMode == 'O') {
                buffer.append(",'");
                buffer.append(CipherUtil.getInstance().encode("infinite20"));
                buffer.append("'");
                buffer.append(",'");
                buffer.append(CipherUtil.getInstance().encode("infinite21"));
                buffer.append("'");
            }
            // The closing parenthesis is appended along with the last id, so any further id must
            // be added before this chain.
            StringBuffer idList = buffer.append(",'").append(CipherUtil.getInstance().encode("castle07")).append("'")
                    .append(",'").append(CipherUtil.getInstance().encode("castle08")).append("'").append(",'")
                    .append(CipherUtil.getInstance().encode("castle09")).append("'").append(",'")
                    .append(CipherUtil.getInstance().encode("castle10")).append("'").append(",'")
                    .append(CipherUtil.getInstance().encode("castle11")).append("'").append(",'")
                    .append(CipherUtil.getInstance().encode("infinite03")).append("')");
            // Each returned row carries an encoded id and an encoded level. Ids with no row keep
            // the defaults set above.
            ResultSet result = SaveManager.getInstance().query("castle", "id,level", "id in " + idList.toString());
            DataNode skillData = SaveManager.getInstance().getInfiniteData();
            DataNode castleData = SaveManager.getInstance().getCastleData();
            int treasureBonus = 0;
            while (result.next()) {
                String id = CipherUtil.getInstance().decode(result.getString("id"));
                // A decoded level that is not numeric throws NumberFormatException here. That ends
                // the whole bonus block through the catch below.
                int upgradeLevel = Integer.parseInt(CipherUtil.getInstance().decode(result.getString("level")));
                // Castle ids are looked up in castleData and all others in skillData. The decoded
                // level indexes that id's levelTbl, so level 3 takes the fourth entry, and its
                // "data" value is used.
                JsonValue levelEntry = (id.startsWith("castle") ? castleData.get(id).get("levelTbl")
                        : skillData.get(id).get("levelTbl")).get(upgradeLevel);
                // Each id sets one value and skips the rest of the checks. infinite15 only feeds
                // the local treasureBonus, which goes to QuestManager at the end rather than into
                // a field.
                if (id.equals("infinite01")) {
                    goldBonus = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("infinite02")) {
                    dwarfChance = levelEntry.getFloat("data");
                    continue;
                }
                if (id.equals("infinite03")) {
                    treasureChance = levelEntry.getFloat("data");
                    continue;
                }
                if (id.equals("infinite10")) {
                    battleBonus = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("infinite14")) {
                    powerReduction = levelEntry.getFloat("data");
                    continue;
                }
                if (id.equals("infinite15")) {
                    treasureBonus = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("infinite20")) {
                    timeLimit = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("infinite21")) {
                    extraTime = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("castle07")) {
                    castle07 = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("castle08")) {
                    castle08 = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("castle09")) {
                    castle09 = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("castle10")) {
                    castle10 = levelEntry.getInt("data");
                    continue;
                }
                if (id.equals("castle11")) {
                    castle11 = levelEntry.getInt("data");
                }
            }
            goldBonus += QuestManager.getInstance().getGold();
            int heroIndex = 0;
            int petGold = 0;
            int petPower = 0;
            int petStat = 0;
            float petRate = 0.0F;
            // Sums contributions from heroes whose hurtState is 'P', by name. pet1 adds to gold,
            // and pet2 to pet4 add skill2Power to a percentage applied to lifetime below. pet3
            // also adds skillTwoExtra as a stat, and pet4 adds it as a rate. Other heroes add
            // nothing.
            while (true) {
                GameArray list = heroes;
                if (heroIndex >= list.size) {
                    break;
                }
                Hero2 unit = (Hero2) list.get(heroIndex);
                if (unit.hurtState == 'P') {
                    if (unit.getName().equals("pet1")) {
                        petGold += unit.skill2Power;
                    } else if (unit.getName().equals("pet2")) {
                        petPower += unit.skill2Power;
                    } else if (unit.getName().equals("pet3")) {
                        petPower += unit.skill2Power;
                        petStat += unit.skillTwoExtra;
                    } else if (unit.getName().equals("pet4")) {
                        petPower += unit.skill2Power;
                        petRate += unit.skillTwoExtra;
                    }
                }
                heroIndex++;
            }
            goldBonus += petGold;
            int index = 0;
            // Applies the pet sums to every hero in the list. lifetime grows by petPower percent
            // and is copied into attackSpeedMs: lifetime 1000 with petPower 10 becomes 1000 + 10 *
            // 1000 / 100 = 1100. A positive petStat goes into both aggro fields, and only when it
            // is 0 does petRate go into both offset fields.
            while (true) {
                GameArray list = heroes;
                if (index >= list.size) {
                    break;
                }
                Hero2 hero = (Hero2) list.get(index);
                if (petPower > 0) {
                    long basePower = hero.lifetime;
                    hero.attackSpeedMs = hero.lifetime = basePower + petPower * basePower / 100L;
                }
                if (petStat > 0) {
                    hero.aggroCount = hero.baseAggroCount += petStat;
                } else if (petRate > 0.0F) {
                    hero.offsetX = hero.baseOffsetX += petRate;
                }
                index++;
            }
            // An active pass adds 100 to both the gold and the treasure bonus; checkPass takes
            // them back when the pass expires.
            if (checkPass()) {
                passActive = true;
                goldBonus += 100;
                treasureBonus += 100;
            }
            // Each ad buff lasts 1800 seconds from its stored start time in ms. A start 600 s ago
            // gives elapsed 600, so the buff applies. A start more than 1800 s ago, or one in the
            // future that makes elapsed negative, has its stored time reset to 0 instead. speedAds
            // only sets its flag here.
            int adIndex = 0;
            while (true) {
                String[] keys = GameUtil.adsIds;
                if (adIndex >= keys.length) {
                    break;
                }
                String key = keys[adIndex];
                long startTime = SaveManager.getInstance().getAdsBuffTime(key);
                if (startTime > 0L) {
                    long elapsed = (TimeUtils.millis() - startTime) / 1000L;
                    SaveManager database;
                    if (elapsed > 1800L) {
                        database = SaveManager.getInstance();
                        database.setAdTime(key, 0L);
                    } else if (elapsed >= 0L) {
                        if (key.equals("goldAds")) {
                            goldBonus += 100;
                            goldAdActive = true;
                        } else if (key.equals("treasureAds")) {
                            treasureBonus += 50;
                            treasureAdActive = true;
                        } else if (key.equals("speedAds")) {
                            speedAdActive = true;
                        }
                    } else {
                        database = SaveManager.getInstance();
                        database.setAdTime(key, 0L);
                    }
                }
                adIndex++;
            }
            // Relic RB07 adds straight to gold. RS01 adds to the treasure total, which is kept in
            // QuestManager; checkAdBuffs and checkPass later subtract from that stored value.
            int goldResearch = QuestManager.getInstance().getRelicBonus("RB07");
            if (goldResearch > 0) {
                goldBonus += goldResearch;
            }
            int treasureResearch = QuestManager.getInstance().getRelicBonus("RS01");
            int totalTreasure = treasureResearch > 0 ? treasureBonus + treasureResearch : treasureBonus;
            QuestManager.getInstance().setBonus(totalTreasure);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always builds two treasures, matching the two entries of treasureSlots and the largest
        // treasureCount.
        for (; treasureIndex < 2; treasureIndex++) {
            TouchSkill treasure = new TouchSkill(heroes, castle07, castle08, castle09, castle10, castle11);
            treasures.add(treasure);
        }
    }

    /**
     * Fixed first-lane points near the right edge for one to three monsters. Each next point is 20
     * px further right and 30 px lower in y. With width 1280 and height 720, a count of 1 gives
     * "980:240". Other counts leave the cache as it was.
     */
    public static String[] getLaneAPositions(int count) {
        if (count == 1) {
            positionCache[0] = Assets.width - 300 + ":" + (Assets.height / 2 - 120);
        } else if (count == 2) {
            positionCache[0] = Assets.width - 310 + ":" + (Assets.height / 2 - 110);
            positionCache[1] = Assets.width - 290 + ":" + (Assets.height / 2 - 140);
        } else if (count == 3) {
            positionCache[0] = Assets.width - 320 + ":" + (Assets.height / 2 - 90);
            positionCache[1] = Assets.width - 300 + ":" + (Assets.height / 2 - 120);
            positionCache[2] = Assets.width - 280 + ":" + (Assets.height / 2 - 150);
        }
        return positionCache;
    }

    /**
     * Writes x and y for one lane B slot, 0 to 2, as separate numbers into entries 0 and 1 of the
     * shared cache, then returns the cache. Read it before the next position call. It never
     * returns null, and other slot values leave both entries as the last call set them. With width
     * 1280 and height 720, slot 1 gives 1000 and 520.
     */
    public static String[] getLaneBPosition(int slot) {
        if (slot == 0) {
            positionCache[0] = Integer.toString(Assets.width - 150);
            positionCache[1] = Integer.toString(Assets.height / 2 + 40);
        } else if (slot == 1) {
            positionCache[0] = Integer.toString(Assets.width - 280);
            positionCache[1] = Integer.toString(Assets.height / 2 + 160);
        } else if (slot == 2) {
            positionCache[0] = Integer.toString(Assets.width - 115);
            positionCache[1] = Integer.toString(Assets.height / 2 + 190);
        }
        return positionCache;
    }

    /**
     * Fills the first count slots with "x:y" points at or right of x = Assets.width, picking a
     * random formation for most counts. Random y runs from 80 to bottom = height - 250, and middle
     * = height / 2 - 85 anchors the fixed shapes. Counts 9 and 10 write nothing. Counts above 10
     * are scattered randomly, and a count above 15 would index past the 15-slot array and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] getSpawnPositions(int count) {
        int x = Assets.width;
        int height = Assets.height;
        // With height 720, bottom is 470 and middle is 275; these figures are used in the examples
        // below.
        int bottom = height - 250;
        int middle = height / 2 - 85;
        int index = 0;
        if (count == 1) {
            // A single monster gets x 5 to 10 px right of the edge and any y in the usable band.
            positionCache[0] = MathUtils.random(x + 5, x + 10) + ":" + MathUtils.random(80, bottom);
        } else if (count == 2) {
            // MathUtils.random with int bounds includes both ends, so each of the five pair
            // formations is equally likely.
            int pattern = MathUtils.random(0, 4);
            if (pattern == 0) {
                // Pattern 0 splits the band: one point above middle and one below, both exactly on
                // the edge.
                positionCache[0] = x + ":" + MathUtils.random(80, middle);
                positionCache[1] = x + ":" + MathUtils.random(middle, bottom);
            } else if (pattern == 1) {
                int right = x + 60;
                positionCache[0] = MathUtils.random(x, right) + ":" + MathUtils.random(80, middle);
                positionCache[1] = MathUtils.random(x, right) + ":" + MathUtils.random(middle, bottom);
            } else if (pattern == 2) {
                int right = x + 60;
                positionCache[0] = MathUtils.random(x, right) + ":" + MathUtils.random(middle, bottom);
                positionCache[1] = MathUtils.random(x, right) + ":" + MathUtils.random(middle, bottom);
            } else if (pattern == 3) {
                positionCache[0] = MathUtils.random(x, x + 60) + ":" + MathUtils.random(80, middle);
                positionCache[1] = x + ":" + MathUtils.random(80, middle);
            } else if (pattern == 4) {
                // Two fixed points 90 px apart: middle + 40 and middle - 50, which is 315 and 225
                // with middle 275.
                positionCache[0] = x + ":" + (middle + 40);
                middle -= 50;
                positionCache[1] = x + ":" + middle;
            }
        } else if (count == 3) {
            int pattern = MathUtils.random(0, 5);
            if (pattern == 0) {
                int right = x + 40;
                // Pattern 0 uses absolute heights 100, 170 and 240 that do not depend on screen
                // size.
                positionCache[0] = MathUtils.random(x, right) + ":100";
                positionCache[1] = MathUtils.random(x, right) + ":170";
                positionCache[2] = MathUtils.random(x, right) + ":240";
            } else if (pattern == 1) {
                int right = x + 40;
                // Three points stepping down 70 px from near the top of the band: 450, 380 and 310
                // when bottom is 470.
                positionCache[0] = MathUtils.random(x, right) + ":" + (bottom - 20);
                positionCache[1] = MathUtils.random(x, right) + ":" + (bottom - 90);
                int randomX = MathUtils.random(x, right);
                bottom -= 160;
                positionCache[2] = randomX + ":" + bottom;
            } else if (pattern == 2) {
                // One point above middle + 30, one exactly at middle, and one random point below
                // middle - 30.
                positionCache[0] = x + ":" + MathUtils.random(middle + 30, bottom);
                positionCache[1] = x + ":" + middle;
                middle -= 30;
                positionCache[2] = x + ":" + MathUtils.random(80, middle);
            } else if (pattern == 3) {
                for (; index < count; index++) {
                    positionCache[index] = x + ":" + MathUtils.random(80, bottom);
                }
            } else if (pattern == 4) {
                int right = x + 60;
                // A V shape: the centre point sits on the edge, and the outer two sit 60 px
                // further right, 65 px above and below.
                positionCache[0] = right + ":" + (middle + 65);
                positionCache[1] = x + ":" + middle;
                middle -= 65;
                positionCache[2] = right + ":" + middle;
            } else if (pattern == 5) {
                // Spread from top to bottom: bottom - 20, middle and the fixed height 90.
                int right = x + 40;
                int randomX = MathUtils.random(x, right);
                bottom -= 20;
                positionCache[0] = randomX + ":" + bottom;
                positionCache[1] = MathUtils.random(x, right) + ":" + middle;
                positionCache[2] = MathUtils.random(x, right) + ":90";
            }
        } else if (count == 4) {
            int pattern = MathUtils.random(0, 5);
            if (pattern == 0) {
                // Two outer points on the edge at middle ± 105, with the inner two at middle ± 40
                // and x up to 80 px right.
                positionCache[0] = x + ":" + (middle + 105);
                int right = x + 80;
                positionCache[1] = MathUtils.random(x, right) + ":" + (middle + 40);
                positionCache[2] = MathUtils.random(x, right) + ":" + (middle - 40);
                middle -= 105;
                positionCache[3] = x + ":" + middle;
            } else if (pattern == 1) {
                // A column in 65 px steps from base + 130 down to base - 65. Since base is a
                // float, each y text ends in ".0", which Float.parseFloat in the spawn methods
                // accepts.
                float base = middle;
                positionCache[0] = x + ":" + (130.0F + base);
                positionCache[1] = x + ":" + (65.0F + base);
                positionCache[2] = x + ":" + base;
                positionCache[3] = x + ":" + (base - 65.0F);
            } else if (pattern == 2) {
                float base = middle;
                // The same 65 px column shifted down, from base + 55 to base - 140.
                positionCache[0] = x + ":" + (55.0F + base);
                positionCache[1] = x + ":" + (base - 10.0F);
                positionCache[2] = x + ":" + (base - 75.0F);
                positionCache[3] = x + ":" + (base - 140.0F);
            } else if (pattern == 3) {
                for (; index < count; index++) {
                    positionCache[index] = MathUtils.random(x, x + 70) + ":" + MathUtils.random(80, bottom);
                }
            } else if (pattern == 4) {
                // Outer points on the edge at middle + 60 and middle - 135, with the inner two 70
                // px right at middle - 5 and middle - 70.
                positionCache[0] = x + ":" + (middle + 60);
                int right = x + 70;
                positionCache[1] = right + ":" + (middle - 5);
                positionCache[2] = right + ":" + (middle - 70);
                middle -= 135;
                positionCache[3] = x + ":" + middle;
            } else if (pattern == 5) {
                int right = x + 70;
                // The mirror of pattern 4: outer points 70 px right at middle + 70 and middle -
                // 140, and the inner two on the edge.
                positionCache[0] = right + ":" + (middle + 70);
                positionCache[1] = x + ":" + middle;
                positionCache[2] = x + ":" + (middle - 70);
                middle -= 140;
                positionCache[3] = right + ":" + middle;
            }
        } else if (count == 5) {
            MathUtils.random(0, 4);
            float base = middle;
            // Five always use one chevron: its tip is 110 px right at base - 20, with wings at x +
            // 55 and at the edge, in 70 px vertical steps.
            positionCache[0] = x + ":" + (120.0F + base);
            int right = x + 55;
            positionCache[1] = right + ":" + (50.0F + base);
            positionCache[2] = x + 110 + ":" + (base - 20.0F);
            positionCache[3] = right + ":" + (base - 90.0F);
            positionCache[4] = x + ":" + (base - 160.0F);
        } else if (count == 6) {
            int pattern = MathUtils.random(0, 5);
            float base = middle;
            if (pattern == 0) {
                // Pattern 0 scatters all six within 100 px of the edge over the whole band.
                for (; index < count; index++) {
                    positionCache[index] = MathUtils.random(x, x + 100) + ":" + MathUtils.random(80, bottom);
                }
            } else if (pattern == 1) {
                // A single column on the edge in 60 px steps, from base + 120 down to base - 180.
                positionCache[0] = x + ":" + (base + 120.0F);
                positionCache[1] = x + ":" + (base + 60.0F);
                positionCache[2] = x + ":" + base;
                positionCache[3] = x + ":" + (base - 60.0F);
                positionCache[4] = x + ":" + (base - 120.0F);
                positionCache[5] = x + ":" + (base - 180.0F);
            } else if (pattern == 2) {
                // Two columns of three on rows base + 90, base + 25 and base - 40. The front
                // column jitters up to 10 px, and the back one is fixed 80 px right.
                int right = x + 10;
                int randomX = MathUtils.random(x, right);
                float upper = 90.0F + base;
                positionCache[0] = randomX + ":" + upper;
                int randomX2 = MathUtils.random(x, right);
                float center = 25.0F + base;
                positionCache[1] = randomX2 + ":" + center;
                int randomX3 = MathUtils.random(x, right);
                float lower = base - 40.0F;
                positionCache[2] = randomX3 + ":" + lower;
                int farX = x + 80;
                positionCache[3] = farX + ":" + upper;
                positionCache[4] = farX + ":" + center;
                positionCache[5] = farX + ":" + lower;
            } else if (pattern == 3) {
                int right = x + 60;
                // Three points near the top of the band, 470 - 30, - 85 and - 140 with bottom 470,
                // and three at the absolute heights 210, 155 and 100.
                positionCache[0] = MathUtils.random(x, right) + ":" + (bottom - 30);
                positionCache[1] = MathUtils.random(x, right) + ":" + (bottom - 85);
                int randomX = MathUtils.random(x, right);
                bottom -= 140;
                positionCache[2] = randomX + ":" + bottom;
                positionCache[3] = MathUtils.random(x, right) + ":210";
                positionCache[4] = MathUtils.random(x, right) + ":155";
                positionCache[5] = MathUtils.random(x, right) + ":100";
            } else if (pattern == 4) {
                // Three columns 65 px apart on two rows, base + 10 and base - 80. x is moved 130
                // px for the third column, and nothing after this in the method reads it.
                float upper = 10.0F + base;
                positionCache[0] = x + ":" + upper;
                float lower = base - 80.0F;
                positionCache[1] = x + ":" + lower;
                int midX = x + 65;
                positionCache[2] = midX + ":" + upper;
                positionCache[3] = midX + ":" + lower;
                x += 130;
                positionCache[4] = x + ":" + upper;
                positionCache[5] = x + ":" + lower;
            } else if (pattern == 5) {
                // A zigzag between the edge and 60 px right, from middle + 170 down to middle -
                // 170.
                positionCache[0] = x + ":" + (middle + 170);
                int right = x + 60;
                positionCache[1] = right + ":" + (middle + 100);
                positionCache[2] = x + ":" + (middle + 30);
                positionCache[3] = right + ":" + (middle - 30);
                positionCache[4] = x + ":" + (middle - 100);
                positionCache[5] = right + ":" + (middle - 170);
            }
        } else if (count == 7) {
            float base = middle;
            int pattern = MathUtils.random(0, 4);
            if (pattern == 0) {
                for (; index < count; index++) {
                    positionCache[index] = MathUtils.random(x, x + 100) + ":" + MathUtils.random(80, bottom);
                }
            } else if (pattern == 1) {
                // A chevron pointing left: the tip is on the edge at base, and the arms reach 150
                // px right at base ± 180 in 60 px rows.
                int farX = x + 150;
                positionCache[0] = farX + ":" + (base + 180.0F);
                int midX = x + 100;
                positionCache[1] = midX + ":" + (base + 120.0F);
                int nearX = x + 50;
                positionCache[2] = nearX + ":" + (base + 60.0F);
                positionCache[3] = x + ":" + base;
                positionCache[4] = nearX + ":" + (base - 60.0F);
                positionCache[5] = midX + ":" + (base - 120.0F);
                positionCache[6] = farX + ":" + (base - 180.0F);
            } else if (pattern == 2) {
                // The mirror shape: the ends are on the edge at base ± 180, and the point reaches
                // 150 px right at base.
                positionCache[0] = x + ":" + (base + 180.0F);
                int nearX = x + 50;
                positionCache[1] = nearX + ":" + (base + 120.0F);
                int midX = x + 100;
                positionCache[2] = midX + ":" + (base + 60.0F);
                positionCache[3] = x + 150 + ":" + base;
                positionCache[4] = midX + ":" + (base - 60.0F);
                positionCache[5] = nearX + ":" + (base - 120.0F);
                positionCache[6] = x + ":" + (base - 180.0F);
            } else if (pattern == 3) {
                // Seven rows 60 px apart from bottom - 20 down to bottom - 380, which is 90 when
                // bottom is 470, each row with its own x spread.
                positionCache[0] = MathUtils.random(x, x + 50) + ":" + (bottom - 20);
                positionCache[1] = MathUtils.random(x, x + 70) + ":" + (bottom - 80);
                int farX = x + 80;
                positionCache[2] = MathUtils.random(x, farX) + ":" + (bottom - 140);
                int midX = x + 60;
                positionCache[3] = MathUtils.random(x, midX) + ":" + (bottom - 200);
                positionCache[4] = MathUtils.random(x, farX) + ":" + (bottom - 260);
                positionCache[5] = MathUtils.random(x, midX) + ":" + (bottom - 320);
                int randomX = MathUtils.random(x, farX);
                bottom -= 380;
                positionCache[6] = randomX + ":" + bottom;
            } else if (pattern == 4) {
                // Same rows as pattern 3, but the x spread widens from 10 px at the ends to 80 px
                // in the middle row.
                int nearX = x + 10;
                positionCache[0] = MathUtils.random(x, nearX) + ":" + (bottom - 20);
                int midX = x + 30;
                positionCache[1] = MathUtils.random(x, midX) + ":" + (bottom - 80);
                int farX = x + 50;
                positionCache[2] = MathUtils.random(x, farX) + ":" + (bottom - 140);
                positionCache[3] = MathUtils.random(x, x + 80) + ":" + (bottom - 200);
                positionCache[4] = MathUtils.random(x, farX) + ":" + (bottom - 260);
                positionCache[5] = MathUtils.random(x, midX) + ":" + (bottom - 320);
                int randomX = MathUtils.random(x, nearX);
                bottom -= 380;
                positionCache[6] = randomX + ":" + bottom;
            }
        } else if (count == 8) {
            MathUtils.random(0, 4);
            // Eight always form two 2-by-2 blocks, on rows middle + 130 and + 60 and rows middle -
            // 90 and - 160, at the edge and 80 px right.
            int topRow = middle + 130;
            positionCache[0] = x + ":" + topRow;
            int secondRow = middle + 60;
            positionCache[1] = x + ":" + secondRow;
            int rightX = x + 80;
            positionCache[2] = rightX + ":" + topRow;
            positionCache[3] = rightX + ":" + secondRow;
            int thirdRow = middle - 90;
            positionCache[4] = x + ":" + thirdRow;
            middle -= 160;
            positionCache[5] = x + ":" + middle;
            positionCache[6] = rightX + ":" + thirdRow;
            positionCache[7] = rightX + ":" + middle;
        } else if (count != 9 && count != 10) {
            for (; index < count; index++) {
                positionCache[index] = MathUtils.random(x, x + 80) + ":" + MathUtils.random(80, bottom);
            }
        }
        return positionCache;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Resets per-level flags and fills the queue for one level. It derives the stage key, reads
     * strength and counts from that row, and queues each monster the required number of times. It
     * then builds groups and their delays, inserts bosses as one-monster groups, and picks
     * treasure slots and the dwarf. spawnQueue is added to, not cleared. If stageData has no row
     * for the key, the queue and groups stay as they were.
     */
    public void loadLevel(int levelNumber) {
        this.level = levelNumber;
        dwarfPending = false;
        this.bossGroupIndex = 0;
        bossStage = false;
        bossAlarmShown = false;
        char currentMode = mode;
        // The boxed size 1 used for every inserted boss group.
        Integer single = 1;
        String stageKey;
        int scaledCount;
        // Stage key by mode: 'R', 'I', 'B' and 'E' use the level number, 'O' uses "0" and 'P' uses
        // "skull". The remaining modes use ten-level ranges up to 270 and boss names beyond.
        // scaledCount set to 1 makes counts come from the row's per field times countScale instead
        // of cnt.
        if (currentMode != 'R') {
            if (currentMode == 'O') {
                scaledCount = 0;
                stageKey = "0";
            } else if (currentMode != 'I' && currentMode != 'B') {
                if (currentMode == 'P') {
                    stageKey = "skull";
                    scaledCount = 0;
                } else if (currentMode != 'E') {
                    if (levelNumber <= 270) {
                        // A level ending in 0 is a boss level keyed by its own range: 150 gives
                        // "141-150".
                        if (levelNumber % 10 == 0) {
                            stageKey = this.level - 9 + "-" + this.level;
                            bossStage = true;
                        } else {
                            // Other levels take their leading digits as a prefix, so 47 gives
                            // "41-50" and 153 gives "151-160". Levels 1 to 10 all use "1-10".
                            String levelText = Integer.toString(levelNumber);
                            int current = this.level;
                            // Each call for such a level adds 10 again, so replaying levels up to
                            // 30 raises the treasure chance further.
                            if (current <= 30) {
                                treasureChance += 10.0F;
                            }
                            if (current <= 10) {
                                stageKey = "1-10";
                            } else {
                                String prefix;
                                StringBuilder builder;
                                if (current < 100) {
                                    prefix = levelText.substring(0, 1);
                                    builder = new StringBuilder();
                                    stageKey = builder.append(prefix).append("1-").append(Integer.parseInt(prefix) + 1)
                                            .append("0").toString();
                                } else if (current > 1000) {
                                    stageKey = "";
                                } else {
                                    prefix = levelText.substring(0, 2);
                                    builder = new StringBuilder();
                                    stageKey = builder.append(prefix).append("1-").append(Integer.parseInt(prefix) + 1)
                                            .append("0").toString();
                                }
                            }
                        }
                        // In this range strength equals the level, so calcHp, calcPower and
                        // calcGold scale with it directly.
                        monsterStrength = this.level;
                        scaledCount = 0;
                    } else {
                        // Past 270, every tenth level is a boss level, and the boss level uses the
                        // previous level's digits. That makes it share a key with the nine levels
                        // before it, as in the block 271 to 280.
                        if (levelNumber % 10 == 0) {
                            bossStage = true;
                        }
                        String levelText;
                        if (bossStage) {
                            levelText = Integer.toString(levelNumber - 10);
                        } else {
                            levelText = Integer.toString(levelNumber);
                        }
                        // Past level 270 the stages cycle through the boss tables
                        int bossIndex = (Integer.parseInt(this.level <= 10 ? "1"
                                : levelText.substring(0, levelText.length() - 1) + "0") - 270) / 10 % 24;
                        // Level 283 gives "280", and (280 - 270) / 10 % 24 = 1 picks "goblin2".
                        // Level 520 gives "510", and 240 / 10 = 24 wraps to 0, "goblin1".
                        stageKey = bossNames[bossIndex];
                        monsterStrength = this.level;
                        // From here on, monster counts are per-based and scaled by
                        // GameUtil.getSpawnScale for the level.
                        scaledCount = 1;
                    }
                } else {
                    stageKey = Integer.toString(levelNumber);
                    scaledCount = 0;
                }
            } else {
                stageKey = Integer.toString(levelNumber);
                scaledCount = 0;
            }
        } else {
            stageKey = Integer.toString(levelNumber);
            scaledCount = 0;
        }
        // treasureChance / 10 is what GameUtil.chance receives, 2.0 by default. This method only
        // ever sets treasureStage, never clears it.
        if (GameUtil.chance(treasureChance / 10.0F)) {
            treasureStage = true;
            treasureCount = MathUtils.random(1, 2);
        }
        JsonValue levelEntry = stageData.get(stageKey);
        if (levelEntry != null) {
            char entryMode = mode;
            float countScale;
            // Strength and count scale by mode. 'I' reads the row and loads the panel. 'B' reads
            // the row only while strength is not positive, so a value from setMonsterStrength
            // wins. 'O' uses getOrderStrength, a count scale of 40 and an accumulating timeLimit.
            // 'P' reads the reward child keyed by level, and 'E' and 'R' read the row. The other
            // modes use getSpawnScale only past level 270.
            if (entryMode == 'I') {
                infinitePanel.loadStage(levelEntry);
                monsterStrength = levelEntry.getInt("monsterStrengthen");
                countScale = 0.0F;
            } else {
                int strength;
                if (entryMode != 'R') {
                    if (entryMode == 'B') {
                        if (monsterStrength <= 0) {
                            strength = levelEntry.getInt("monsterStrengthen");
                            monsterStrength = strength;
                        }
                        countScale = 0.0F;
                    } else if (entryMode == 'O') {
                        monsterStrength = getOrderStrength(levelNumber);
                        countScale = getOrderCountScale(levelNumber);
                        timeLimit = levelEntry.getInt("limitTime") + timeLimit;
                        scaledCount = 1;
                    } else if (entryMode == 'P') {
                        strength = stageData.get("reward").get(Integer.toString(levelNumber))
                                .getInt("monsterStrengthen");
                        monsterStrength = strength;
                        countScale = 0.0F;
                    } else if (entryMode != 'E') {
                        if (scaledCount != 0) {
                            countScale = GameUtil.getSpawnScale(levelNumber);
                        } else {
                            countScale = 0.0F;
                        }
                    } else {
                        strength = levelEntry.getInt("monsterStrengthen");
                        monsterStrength = strength;
                        countScale = 0.0F;
                    }
                } else {
                    strength = levelEntry.getInt("monsterStrengthen");
                    monsterStrength = strength;
                    countScale = 0.0F;
                }
            }
            // Each row queues its amount as copies of the same monster data node. With scaled
            // counts, per 25 and countScale 40 give MathUtils.round(10.0) = 10 copies, and a per
            // of 0 or less still queues one. Unscaled rows use cnt directly.
            java.util.Iterator<b2.s_2> entries = GameUtil.rows(levelEntry.get("monsters")).iterator();
            while (entries.hasNext()) {
                DataNode entry = entries.next();
                int amount;
                if (scaledCount != 0) {
                    float percent = entry.getFloat("per");
                    if (percent <= 0.0F) {
                        amount = 1;
                    } else {
                        amount = MathUtils.round(percent * countScale / 100.0F);
                    }
                } else {
                    amount = entry.getInt("cnt");
                }
                for (int copy = 0; copy < amount; copy++) {
                    String name = entry.getString("name");
                    DataNode info = monsterData.get(name);
                    char spawnMode = mode;
                    // The condition reduces to mode 'P'. Its hp and power arrays hold one value
                    // per level, read at index level - 1, so level 1 reads entry 0.
                    if (spawnMode != 'O' && spawnMode == 'P') {
                        HashMap<String, String> map = statOverrides;
                        String hpKey = name + "hp";
                        DataNode hpValues = entry.get("hp");
                        int valueIndex = levelNumber - 1;
                        map.put(hpKey, hpValues.getStringAt(valueIndex));
                        statOverrides.put(name + "power", entry.get("power").getString(valueIndex));
                    }
                    spawnQueue.add(info);
                }
            }
            groupIndex = 0;
            GameArray<Integer> groupList = this.groups;
            if (groupList.size > 0) {
                groupList.clear();
            }
            String groupText = levelEntry.getString("group");
            String[] groupSizes;
            int randomGroups;
            // Text such as "3-5" is a size range, and buildGroups splits the current queue size
            // into random sizes within it. Anything else is a fixed list like "4,4,6".
            // randomGroups records which, since it decides below whether boss positions count from
            // the end.
            if (groupText.indexOf("-") > -1) {
                String[] range = groupText.split("-");
                int min = Integer.parseInt(range[0]);
                int max = Integer.parseInt(range[1]);
                // The size passed in includes any entries still queued from before this load.
                groupSizes = buildGroups(spawnQueue.size, min, max).split(",");
                randomGroups = 1;
            } else {
                groupSizes = levelEntry.getString("group").split(",");
                randomGroups = 0;
            }
            for (int index = 0; index < groupSizes.length; index++) {
                this.groups.add(Integer.parseInt(groupSizes[index]));
            }
            char shuffleMode = mode;
            // Modes 'D' and 'O' always shuffle both lists; the other modes follow the row's two
            // shuffle flags.
            if (shuffleMode == 'D' || shuffleMode == 'O') {
                spawnQueue.shuffle();
                this.groups.shuffle();
            } else {
                if (levelEntry.getBoolean("monsterShuffle")) {
                    spawnQueue.shuffle();
                }
                if (levelEntry.getBoolean("groupShuffle")) {
                    this.groups.shuffle();
                }
            }
            // Bosses are placed on boss levels, and in every mode except 'D' whenever the row
            // lists them.
            if (bossStage || mode != 'D') {
                JsonValue bosses = levelEntry.get("bossMonsters");
                if (bosses != null) {
                    char bossMode = mode;
                    // Any mode other than 'I', 'O' and 'P' marks the level as a boss stage once
                    // the row has bosses, which enables the alarm in spawnTick.
                    if (bossMode != 'I' && bossMode != 'O' && bossMode != 'P') {
                        bossStage = true;
                    }
                    java.util.Iterator<b2.s_2> bossEntries = GameUtil.rows(bosses).iterator();
                    while (bossEntries.hasNext()) {
                        DataNode boss = bossEntries.next();
                        String bossName = boss.getString("name");
                        DataNode bossInfo = monsterData.get(bossName);
                        // In 'P', hp and power again come from per-level arrays at level - 1;
                        // other modes take a single value. A boss row without these fields keeps
                        // whatever statOverrides already held for that name.
                        if (boss.has("hp")) {
                            HashMap<String, String> map;
                            String key;
                            String value;
                            if (mode == 'P') {
                                map = statOverrides;
                                key = bossName + "hp";
                                value = boss.get("hp").getString(levelNumber - 1);
                            } else {
                                map = statOverrides;
                                key = bossName + "hp";
                                value = boss.getString("hp");
                            }
                            map.put(key, value);
                        }
                        if (boss.has("power")) {
                            HashMap<String, String> map;
                            String key;
                            String value;
                            if (mode == 'P') {
                                map = statOverrides;
                                key = bossName + "power";
                                value = boss.get("power").getString(levelNumber - 1);
                            } else {
                                map = statOverrides;
                                key = bossName + "power";
                                value = boss.getString("power");
                            }
                            map.put(key, value);
                        }
                        if (mode == 'O') {
                            boss.has("gold");
                        }
                        // Outside 'I' and 'P', bossGroup is required and counts from the end. In
                        // 'I' and 'P', bossGroup counts from the start, lastGroup counts from the
                        // end, and a row with neither goes last.
                        char groupMode = mode;
                        int bossGroup;
                        int fromEnd;
                        if (groupMode != 'I' && groupMode != 'P') {
                            bossGroup = boss.getInt("bossGroup");
                            fromEnd = 1;
                        } else if (boss.has("bossGroup")) {
                            bossGroup = boss.getInt("bossGroup");
                            fromEnd = 0;
                        } else {
                            if (boss.has("lastGroup")) {
                                bossGroup = boss.getInt("lastGroup");
                            } else {
                                bossGroup = 0;
                            }
                            fromEnd = 1;
                        }
                        // Group 0 appends the boss as a final one-monster group at the end of the
                        // queue, and the alarm index points at that group.
                        if (bossGroup == 0) {
                            this.groups.add(single);
                            spawnQueue.add(bossInfo);
                            this.bossGroupIndex = this.groups.size - 1;
                            continue;
                        }
                        // The from-end count is converted only for random groups or mode 'P'. With
                        // five groups and bossGroup 1, the index becomes 4.
                        if (randomGroups != 0 && fromEnd != 0 || mode == 'P' && fromEnd != 0) {
                            bossGroup = this.groups.size - bossGroup;
                        }
                        // Insert the boss as its own group in front of the target group
                        int group = 0;
                        // Sums group sizes up to index bossGroup, then inserts a group of 1 there
                        // and the boss at that queue offset. With groups [3,4,5] and bossGroup 2,
                        // the offset is 7, the groups become [3,4,1,5] and bossGroupIndex is 1. If
                        // bossGroup matches no index, no group is added and the boss goes in at
                        // the offset of all groups combined.
                        int insertAt = 0;
                        while (true) {
                            GameArray<Integer> currentGroups = this.groups;
                            if (group < currentGroups.size) {
                                if (group != bossGroup) {
                                    insertAt += currentGroups.get(group).intValue();
                                    group++;
                                    continue;
                                }
                                currentGroups.insert(group, single);
                                group--;
                                this.bossGroupIndex = group;
                            }
                            spawnQueue.insert(insertAt, bossInfo);
                            break;
                        }
                    }
                }
            }
            // In 'P', the first group waits 1 s and later groups wait 2.8 to 3.8 s, or 3.3 to 4.3
            // s after a group of 7 or more. MathUtils.random with float bounds draws in that
            // range.
            if (mode == 'P') {
                this.groupDelays = new String[this.groups.size];
                int previous = 0;
                for (int index = 0; index < this.groups.size; index++) {
                    if (index == 0) {
                        this.groupDelays[index] = "1";
                    } else if (previous >= 7) {
                        this.groupDelays[index] = Float.toString(MathUtils.random(3.3F, 4.3F));
                    } else {
                        this.groupDelays[index] = Float.toString(MathUtils.random(2.8F, 3.8F));
                    }
                    // previous holds the size of the group just before, so a large group lengthens
                    // the pause that follows it.
                    previous = this.groups.get(index).intValue();
                }
            } else {
                // Other modes also start at 1 s. 'O' waits 3 to 4 s per group; the rest wait 1.5
                // to 2.5 s, or 2 to 3 s after a group of 7 or more.
                this.groupDelays = new String[this.groups.size];
                int previous = 0;
                for (int index = 0; index < this.groups.size; index++) {
                    if (index == 0) {
                        this.groupDelays[index] = "1";
                    } else if (mode == 'O') {
                        this.groupDelays[index] = Float.toString(MathUtils.random(3.0F, 4.0F));
                    } else if (previous >= 7) {
                        this.groupDelays[index] = Float.toString(MathUtils.random(2.0F, 3.0F));
                    } else {
                        this.groupDelays[index] = Float.toString(MathUtils.random(1.5F, 2.5F));
                    }
                    previous = this.groups.get(index).intValue();
                }
            }
            // Both counters restart each level, and the treasure slots below are compared against
            // spawnedCount.
            treasuresGiven = 0;
            spawnedCount = 0;
            if (treasureStage) {
                for (int index = 0; index < treasureCount; index++) {
                    // Slots run from 1 to queue size - 6 inclusive, for example 1 to 34 with 40
                    // queued. If both draws match, that monster gets the second treasure and both
                    // count as given.
                    int slot = MathUtils.random(1, spawnQueue.size - 6);
                    treasureSlots[index] = slot;
                }
            }
            // By default dwarfChance / 10 = 1.0 goes to GameUtil.chance. With 9 groups, dwarfGroup
            // is 4, so the dwarf follows the fourth group, the spawn that raises groupIndex to 4.
            char endMode = mode;
            if (endMode == 'D') {
                if (GameUtil.chance(dwarfChance / 10.0F)) {
                    dwarfPending = true;
                    dwarfGroup = this.groups.size / 2;
                }
                ProgressSlider statusPanel = GameUtil.hudPanel;
                if (statusPanel != null) {
                    statusPanel.reset();
                }
                VolumeSlider buffPanel = GameUtil.statusPanel;
                if (buffPanel != null) {
                    buffPanel.reset();
                }
            } else if (endMode == 'O') {
                // Mode 'O' gives both HUD panels extraTime as their time limit each level; mode
                // 'D' only resets them.
                ProgressSlider statusPanel = GameUtil.hudPanel;
                if (statusPanel != null) {
                    statusPanel.setTimeLimit(extraTime);
                }
                VolumeSlider buffPanel = GameUtil.statusPanel;
                if (buffPanel != null) {
                    buffPanel.setTimeLimit(extraTime);
                }
            }
            char barMode = mode;
            // Every mode but 'B' sets up the wave bar with the level, the queue size and the mode.
            if (barMode != 'B') {
                waveBar.setupWave(this.level, spawnQueue.size, barMode);
            }
        }
    }

    /**
     * Removes entries from the last index down, so each removal leaves earlier indices in place.
     * Unlike clearSpawnQueue, it accepts a null queue. Groups and timers are left as they are.
     */
    public void removeAllQueued() {
        GameArray<DataNode> queue = spawnQueue;
        if (queue != null) {
            int size = queue.size;
            if (size > 0) {
                while (--size >= 0) {
                    spawnQueue.removeAt(size);
                }
            }
        }
    }

    public boolean hasQueued() {
        GameArray<DataNode> queue = spawnQueue;
        return queue != null && queue.size > 0;
    }

    /**
     * Adds a level-based share to a monster's base gold with integer division. Up to 500 it adds
     * 30 % of the level, and 501 to 1000 add 24 plus 25 %. Levels 1001 to 3000 swap the level for
     * a value from 1000 to 1220 per hundred and add a fixed sum. Higher tiers add a fixed sum and
     * a falling percent. Level 1200 becomes 1015, giving gold + 73 + 203; level 300 adds 90.
     */
    public int calcGold(int lv, int gold) {
        int percent;
        if (lv <= 500) {
            percent = 30;
        } else if (lv <= 1000) {
            gold += 24;
            percent = 25;
        } else if (lv <= 1500) {
            if (lv <= 1100) {
                lv = 1000;
            } else if (lv <= 1200) {
                lv = 1015;
            } else if (lv <= 1300) {
                lv = 1030;
            } else if (lv <= 1400) {
                lv = 1045;
            } else {
                lv = 1060;
            }
            gold += 73;
            percent = 20;
        } else if (lv <= 2000) {
            if (lv <= 1600) {
                lv = 1100;
            } else if (lv <= 1700) {
                lv = 1110;
            } else if (lv <= 1800) {
                lv = 1120;
            } else if (lv <= 1900) {
                lv = 1130;
            } else {
                lv = 1140;
            }
            gold += 87;
            percent = 18;
        } else if (lv <= 2500) {
            if (lv <= 2100) {
                lv = 1150;
            } else if (lv <= 2200) {
                lv = 1160;
            } else if (lv <= 2300) {
                lv = 1170;
            } else if (lv <= 2400) {
                lv = 1180;
            } else {
                lv = 1190;
            }
            gold += 108;
            percent = 16;
        } else if (lv <= 3000) {
            if (lv <= 2600) {
                lv = 1200;
            } else if (lv <= 2700) {
                lv = 1205;
            } else if (lv <= 2800) {
                lv = 1210;
            } else if (lv <= 2900) {
                lv = 1215;
            } else {
                lv = 1220;
            }
            gold += 130;
            percent = 14;
        } else if (lv <= 10000) {
            percent = 10;
        } else if (lv <= 20000) {
            gold += 200;
            percent = 8;
        } else if (lv <= 30000) {
            gold += 600;
            percent = 6;
        } else if (lv <= 40000) {
            gold += 1200;
            percent = 4;
        } else if (lv <= 50000) {
            gold += 2000;
            percent = 2;
        } else {
            gold += 2500;
            percent = 1;
        }
        return gold + lv * percent / 100;
    }

    /**
     * Adds a level-based amount: hp = baseHp + lv + lv * percent / 100, where percent comes from
     * the boss table for type 'B' and the general table otherwise. Type 'T' then adds a name-based
     * percentage. All the arithmetic is long integer, so every division truncates.
     */
    public long calcHp(String name, char type, int lv, long baseHp) {
        long hp;
        if (type == 'B') {
            // Bosses up to level 300 use a fixed percent from 8650 to 9600. Above 300 the percent
            // is (lv - 300) / 10 times a tier factor plus 10000. Level 100 gives base + 100 +
            // 9100. Level 400 gives 10 * 650 + 10000 = 16500, so hp = base + 400 + 66000.
            long percent = lv <= 300
                    ? lv <= 30 ? 8650L
                    : lv <= 50 ? 8800L
                    : lv <= 70 ? 8950L
                    : lv <= 80 ? 8900L
                    : lv <= 100 ? 9100L
                    : lv <= 130 ? 9200L
                    : lv <= 160 ? 9300L : lv <= 200 ? 9400L : lv <= 270 ? 9500L : lv <= 300 ? 9600L : 9000L
                    : (lv <= 500 ? (lv - 300) / 10 * 650
                    : lv <= 700 ? (lv - 300) / 10 * 700
                    : lv <= 1000 ? (lv - 300) / 10 * 750
                    : lv <= 1500 ? (lv - 300) / 10 * 800
                    : lv <= 2000 ? (lv - 300) / 10 * 850
                    : lv <= 2500 ? (lv - 300) / 10 * 900
                    : lv <= 3000 ? (lv - 300) / 10 * 950
                    : lv <= 3500 ? (lv - 300) / 10 * 1000
                    : lv <= 4000 ? (lv - 300) / 10 * 1100
                    : lv <= 4500 ? (lv - 300) / 10 * 1200
                    : lv <= 5000 ? (lv - 300) / 10 * 1300
                    : lv <= 6000 ? (lv - 300) / 10 * 1400
                    : lv <= 7000 ? (lv - 300) / 10 * 1500
                    : lv <= 8000 ? (lv - 300) / 10 * 1600
                    : lv <= 9000 ? (lv - 300) / 10 * 1700
                    : lv <= 10000 ? (lv - 300) / 10 * 1800
                    : lv <= 12000 ? (lv - 300) / 10 * 1900
                    : lv <= 14000 ? (lv - 300) / 10 * 2000
                    : lv <= 16000 ? (lv - 300) / 10 * 2100
                    : lv <= 18000 ? (lv - 300) / 10 * 2200
                    : lv <= 20000 ? (lv - 300) / 10 * 2300
                    : lv <= 22000 ? (lv - 300) / 10 * 2400
                    : lv <= 24000 ? (lv - 300) / 10 * 2500
                    : lv <= 26000 ? (lv - 300) / 10 * 2630
                    : lv <= 28000 ? (lv - 300) / 10 * 2760
                    : lv <= 30000 ? (lv - 300) / 10 * 2900
                    : lv <= 32000 ? (lv - 300) / 10 * 3020
                    : lv <= 34000 ? (lv - 300) / 10 * 3140
                    : lv <= 36000 ? (lv - 300) / 10 * 3260
                    : lv <= 38000 ? (lv - 300) / 10 * 3380
                    : lv <= 40000 ? (lv - 300) / 10 * 3500
                    : lv <= 42000 ? (lv - 300) / 10 * 3620
                    : lv <= 44000 ? (lv - 300) / 10 * 3740
                    : lv <= 46000 ? (lv - 300) / 10 * 3860
                    : lv <= 48000 ? (lv - 300) / 10 * 3980
                    : lv <= 50000 ? (lv - 300) / 10 * 4100
                    : lv <= 52000 ? (lv - 300) / 10 * 4350
                    : lv <= 54000 ? (lv - 300) / 10 * 4500
                    : lv <= 56000 ? (lv - 300) / 10 * 4650
                    : lv <= 58000 ? (lv - 300) / 10 * 4800
                    : lv <= 60000 ? (lv - 300) / 10 * 4900
                    : lv <= 62000 ? (lv - 300) / 10 * 5000
                    : lv <= 64000 ? (lv - 300) / 10 * 5100
                    : lv <= 66000 ? (lv - 300) / 10 * 5200
                    : lv <= 68000 ? (lv - 300) / 10 * 5300
                    : lv <= 70000 ? (lv - 300) / 10 * 5400
                    : lv <= 72000 ? (lv - 300) / 10 * 5500
                    : lv <= 74000 ? (lv - 300) / 10 * 5600
                    : lv <= 76000 ? (lv - 300) / 10 * 5750
                    : lv <= 78000 ? (lv - 300) / 10 * 5900
                    : lv <= 80000 ? (lv - 300) / 10 * 6050
                    : lv <= 82000 ? (lv - 300) / 10 * 6200
                    : lv <= 84000 ? (lv - 300) / 10 * 6350
                    : lv <= 86000 ? (lv - 300) / 10 * 6500
                    : lv <= 88000 ? (lv - 300) / 10 * 6650
                    : lv <= 90000 ? (lv - 300) / 10 * 6800
                    : lv <= 92000 ? (lv - 300) / 10 * 6950
                    : lv <= 94000 ? (lv - 300) / 10 * 7100
                    : lv <= 96000 ? (lv - 300) / 10 * 7250
                    : lv <= 98000 ? (lv - 300) / 10 * 7400
                    : lv <= 100000 ? (lv - 300) / 10 * 7550
                    : lv <= 102000 ? (lv - 300) / 10 * 7700
                    : lv <= 104000 ? (lv - 300) / 10 * 7850
                    : lv <= 106000 ? (lv - 300) / 10 * 8000
                    : lv <= 108000 ? (lv - 300) / 10 * 8150
                    : lv <= 110000 ? (lv - 300) / 10 * 8300
                    : lv <= 112000 ? (lv - 300) / 10 * 8450
                    : lv <= 114000 ? (lv - 300) / 10 * 8600
                    : lv <= 116000 ? (lv - 300) / 10 * 8750
                    : lv <= 118000 ? (lv - 300) / 10 * 8900
                    : lv <= 120000 ? (lv - 300) / 10 * 9050
                    : lv <= 122000 ? (lv - 300) / 10 * 9200
                    : lv <= 124000 ? (lv - 300) / 10 * 9350
                    : lv <= 126000 ? (lv - 300) / 10 * 9500
                    : lv <= 128000 ? (lv - 300) / 10 * 9650
                    : lv <= 130000 ? (lv - 300) / 10 * 9800
                    : lv <= 135000 ? (lv - 300) / 10 * 9900
                    : lv <= 140000 ? (lv - 300) / 10 * 10000
                    : lv <= 145000 ? (lv - 300) / 10 * 10100
                    : lv <= 150000 ? (lv - 300) / 10 * 10200
                    : lv <= 160000 ? (lv - 300) / 10 * 10300 : (lv - 300) / 10 * 10500) + 10000L;
            long lvLong = lv;
            hp = baseHp + lvLong + lvLong * percent / 100L;
        } else {
            // Non-boss percent starts at 240, with rate at 480, and the branch for lv replaces
            // them. Levels 1 to 4 also replace baseHp with 45, 55, 70 or 90, so level 1 gives 45 +
            // 1 + 240 / 100 = 48. Levels 6 and 7 keep 240.
            long rate = 480L;
            long percent = 240L;
            lowLevel: {
                if (lv <= 300) {
                    if (lv <= 10) {
                        if (lv == 1) {
                            baseHp = 45L;
                        } else if (lv <= 2) {
                            baseHp = 55L;
                        } else if (lv <= 3) {
                            baseHp = 70L;
                        } else if (lv <= 4) {
                            baseHp = 90L;
                        } else if (lv <= 5) {
                            rate = 210L;
                            percent = rate;
                        } else if (lv > 7) {
                            rate = 315L;
                            percent = rate;
                        }
                    } else if (lv <= 13) {
                        rate = 335L;
                        percent = rate;
                    } else if (lv <= 15) {
                        rate = 355L;
                        percent = rate;
                    } else if (lv <= 17) {
                        rate = 370L;
                        percent = rate;
                    } else if (lv <= 20) {
                        rate = 380L;
                        percent = rate;
                    } else if (lv <= 25) {
                        rate = 395L;
                        percent = rate;
                    } else {
                        // Each range sets rate, and percent copies it after the chain. Ranges that
                        // set no rate, such as 46 to 50 and 291 to 300, use the starting 480.
                        if (lv <= 30) {
                            rate = 415L;
                        } else if (lv <= 35) {
                            rate = 430L;
                        } else if (lv <= 40) {
                            rate = 350L;
                        } else if (lv <= 45) {
                            rate = 465L;
                        } else if (lv > 50) {
                            if (lv > 55) {
                                if (lv <= 60) {
                                    rate = 505L;
                                } else if (lv > 70) {
                                    if (lv > 80) {
                                        // Levels 81 to 140 and 151 to 190 set percent directly and
                                        // leave the block; these chained conditions amount to lv
                                        // <= 140 and lv <= 190.
                                        if (lv <= 90 || lv <= 100 || lv <= 110 || lv <= 120 || lv <= 140) {
                                            percent = 550L;
                                            break lowLevel;
                                        }
                                        if (lv <= 150) {
                                            rate = 545L;
                                        } else {
                                            if (lv <= 170 || lv <= 180 || lv <= 190) {
                                                percent = 540L;
                                                break lowLevel;
                                            }
                                            if (lv > 200) {
                                                if (lv <= 220) {
                                                    rate = 530L;
                                                } else if (lv <= 240) {
                                                    rate = 525L;
                                                } else if (lv <= 270) {
                                                    rate = 520L;
                                                } else if (lv <= 280) {
                                                    rate = 510L;
                                                } else if (lv <= 290) {
                                                    rate = 490L;
                                                }
                                            } else {
                                                rate = 535L;
                                            }
                                        }
                                    } else {
                                        rate = 535L;
                                    }
                                } else {
                                    rate = 520L;
                                }
                            } else {
                                rate = 490L;
                            }
                        }
                        percent = rate;
                    }
                } else {
                    // Above 300, scaled = lv / 2 + rate * (lv / 2) / 100, and percent = scaled +
                    // (lv / 20) * 15. Level 400 has half 200 and rate 65, so scaled = 330, percent
                    // = 630 and hp = base + 400 + 2520.
                    long scaled;
                    highLevel: {
                        long half;
                        long product;
                        if (lv <= 330) {
                            half = lv / 2;
                            rate = 45L;
                            product = rate * half;
                        } else if (lv <= 360) {
                            half = lv / 2;
                            product = half * 50L;
                        } else if (lv <= 390) {
                            half = lv / 2;
                            rate = 55L;
                            product = rate * half;
                        } else if (lv <= 450) {
                            half = lv / 2;
                            rate = 65L;
                            product = rate * half;
                        } else if (lv <= 500) {
                            half = lv / 2;
                            rate = 75L;
                            product = rate * half;
                        } else if (lv <= 600) {
                            half = lv / 2;
                            rate = 85L;
                            product = rate * half;
                        } else if (lv <= 750) {
                            half = lv / 2;
                            rate = 90L;
                            product = rate * half;
                        } else if (lv <= 900) {
                            half = lv / 2;
                            rate = 95L;
                            product = rate * half;
                        } else if (lv <= 1000) {
                            half = lv / 2;
                            product = half * 100L;
                        } else if (lv <= 1200) {
                            half = lv / 2;
                            rate = 120L;
                            product = rate * half;
                        } else if (lv <= 1400) {
                            half = lv / 2;
                            rate = 135L;
                            product = rate * half;
                        } else if (lv <= 1600) {
                            half = lv / 2;
                            rate = 150L;
                            product = rate * half;
                        } else if (lv <= 1800) {
                            half = lv / 2;
                            rate = 165L;
                            product = rate * half;
                        } else if (lv <= 2000) {
                            half = lv / 2;
                            rate = 180L;
                            product = rate * half;
                        } else if (lv <= 2200) {
                            half = lv / 2;
                            product = half * 200L;
                        } else {
                            if (lv <= 2400) {
                                half = lv / 2;
                                rate = 220L;
                            } else {
                                // Levels 2401 to 2600 and 5401 to 5600 compute scaled inline with
                                // rates 240 and 540. Level 2500 gives 1250 + 3000 = 4250.
                                if (lv <= 2600) {
                                    long halfLevel = lv / 2;
                                    scaled = halfLevel + 240L * halfLevel / 100L;
                                    break highLevel;
                                }
                                if (lv <= 2800) {
                                    half = lv / 2;
                                    rate = 260L;
                                } else if (lv <= 3000) {
                                    half = lv / 2;
                                    rate = 280L;
                                } else if (lv <= 3200) {
                                    half = lv / 2;
                                    rate = 300L;
                                } else if (lv <= 3400) {
                                    half = lv / 2;
                                    rate = 320L;
                                } else if (lv <= 3600) {
                                    half = lv / 2;
                                    rate = 340L;
                                } else if (lv <= 3800) {
                                    half = lv / 2;
                                    rate = 360L;
                                } else if (lv <= 4000) {
                                    half = lv / 2;
                                    rate = 380L;
                                } else if (lv <= 4200) {
                                    half = lv / 2;
                                    rate = 400L;
                                } else if (lv <= 4400) {
                                    half = lv / 2;
                                    rate = 420L;
                                } else if (lv <= 4600) {
                                    half = lv / 2;
                                    rate = 440L;
                                } else if (lv <= 4800) {
                                    half = lv / 2;
                                    rate = 460L;
                                } else if (lv <= 5000) {
                                    // Levels 4801 to 5000 set no rate, so the starting 480
                                    // applies.
                                    half = lv / 2;
                                } else if (lv <= 5200) {
                                    half = lv / 2;
                                    rate = 500L;
                                } else if (lv <= 5400) {
                                    half = lv / 2;
                                    rate = 520L;
                                } else {
                                    if (lv <= 5600) {
                                        long halfLevel = lv / 2;
                                        scaled = halfLevel + 540L * halfLevel / 100L;
                                        break highLevel;
                                    }
                                    if (lv <= 5800) {
                                        half = lv / 2;
                                        rate = 560L;
                                    } else if (lv <= 6000) {
                                        half = lv / 2;
                                        rate = 580L;
                                    } else if (lv <= 6200) {
                                        half = lv / 2;
                                        rate = 600L;
                                    } else if (lv <= 6400) {
                                        half = lv / 2;
                                        rate = 620L;
                                    } else if (lv <= 6600) {
                                        half = lv / 2;
                                        rate = 640L;
                                    } else if (lv <= 6800) {
                                        half = lv / 2;
                                        rate = 660L;
                                    } else if (lv <= 7000) {
                                        half = lv / 2;
                                        rate = 680L;
                                    } else if (lv <= 7200) {
                                        half = lv / 2;
                                        rate = 700L;
                                    } else if (lv <= 7400) {
                                        half = lv / 2;
                                        rate = 720L;
                                    } else if (lv <= 7600) {
                                        half = lv / 2;
                                        rate = 740L;
                                    } else if (lv <= 7800) {
                                        half = lv / 2;
                                        rate = 760L;
                                    } else if (lv <= 8000) {
                                        half = lv / 2;
                                        rate = 780L;
                                    } else if (lv <= 8200) {
                                        half = lv / 2;
                                        rate = 800L;
                                    } else if (lv <= 8400) {
                                        half = lv / 2;
                                        rate = 820L;
                                    } else if (lv <= 8600) {
                                        half = lv / 2;
                                        rate = 840L;
                                    } else if (lv <= 8800) {
                                        half = lv / 2;
                                        rate = 860L;
                                    } else if (lv <= 9000) {
                                        half = lv / 2;
                                        rate = 880L;
                                    } else if (lv <= 9200) {
                                        half = lv / 2;
                                        rate = 900L;
                                    } else if (lv <= 9400) {
                                        half = lv / 2;
                                        rate = 920L;
                                    } else if (lv <= 9600) {
                                        half = lv / 2;
                                        rate = 940L;
                                    } else if (lv <= 9800) {
                                        half = lv / 2;
                                        rate = 960L;
                                    } else if (lv <= 10000) {
                                        half = lv / 2;
                                        rate = 980L;
                                    } else if (lv <= 11000) {
                                        half = lv / 2;
                                        rate = 1000L;
                                    } else if (lv <= 12000) {
                                        half = lv / 2;
                                        rate = 1025L;
                                    } else if (lv <= 13000) {
                                        half = lv / 2;
                                        rate = 1050L;
                                    } else if (lv <= 14000) {
                                        half = lv / 2;
                                        rate = 1075L;
                                    } else if (lv <= 15000) {
                                        half = lv / 2;
                                        rate = 1100L;
                                    } else if (lv <= 16000) {
                                        half = lv / 2;
                                        rate = 1125L;
                                    } else if (lv <= 17000) {
                                        half = lv / 2;
                                        rate = 1150L;
                                    } else if (lv <= 18000) {
                                        half = lv / 2;
                                        rate = 1175L;
                                    } else if (lv <= 19000) {
                                        half = lv / 2;
                                        rate = 1200L;
                                    } else if (lv <= 20000) {
                                        half = lv / 2;
                                        rate = 1225L;
                                    } else if (lv <= 21000) {
                                        half = lv / 2;
                                        rate = 1250L;
                                    } else if (lv <= 22000) {
                                        half = lv / 2;
                                        rate = 1275L;
                                    } else if (lv <= 23000) {
                                        half = lv / 2;
                                        rate = 1300L;
                                    } else if (lv <= 24000) {
                                        half = lv / 2;
                                        rate = 1325L;
                                    } else if (lv <= 25000) {
                                        half = lv / 2;
                                        rate = 1350L;
                                    } else if (lv <= 26000) {
                                        half = lv / 2;
                                        rate = 1375L;
                                    } else if (lv <= 27000) {
                                        half = lv / 2;
                                        rate = 1400L;
                                    } else if (lv <= 28000) {
                                        half = lv / 2;
                                        rate = 1425L;
                                    } else if (lv <= 29000) {
                                        half = lv / 2;
                                        rate = 1450L;
                                    } else if (lv <= 30000) {
                                        half = lv / 2;
                                        rate = 1475L;
                                    } else if (lv <= 31000) {
                                        half = lv / 2;
                                        rate = 1500L;
                                    } else if (lv <= 32000) {
                                        half = lv / 2;
                                        rate = 1525L;
                                    } else if (lv <= 33000) {
                                        half = lv / 2;
                                        rate = 1550L;
                                    } else if (lv <= 34000) {
                                        half = lv / 2;
                                        rate = 1575L;
                                    } else if (lv <= 35000) {
                                        half = lv / 2;
                                        rate = 1600L;
                                    } else if (lv <= 36000) {
                                        half = lv / 2;
                                        rate = 1625L;
                                    } else if (lv <= 37000) {
                                        half = lv / 2;
                                        rate = 1650L;
                                    } else if (lv <= 38000) {
                                        half = lv / 2;
                                        rate = 1675L;
                                    } else if (lv <= 39000) {
                                        half = lv / 2;
                                        rate = 1700L;
                                    } else if (lv <= 40000) {
                                        half = lv / 2;
                                        rate = 1725L;
                                    } else if (lv <= 41000) {
                                        half = lv / 2;
                                        rate = 1750L;
                                    } else if (lv <= 42000) {
                                        half = lv / 2;
                                        rate = 1775L;
                                    } else if (lv <= 43000) {
                                        half = lv / 2;
                                        rate = 1800L;
                                    } else if (lv <= 44000) {
                                        half = lv / 2;
                                        rate = 1825L;
                                    } else if (lv <= 45000) {
                                        half = lv / 2;
                                        rate = 1850L;
                                    } else if (lv <= 46000) {
                                        half = lv / 2;
                                        rate = 1900L;
                                    } else if (lv <= 47000) {
                                        half = lv / 2;
                                        rate = 1950L;
                                    } else if (lv <= 48000) {
                                        half = lv / 2;
                                        rate = 2000L;
                                    } else if (lv <= 49000) {
                                        half = lv / 2;
                                        rate = 2100L;
                                    } else if (lv <= 50000) {
                                        half = lv / 2;
                                        rate = 2200L;
                                    } else if (lv <= 51000) {
                                        half = lv / 2;
                                        rate = 2250L;
                                    } else if (lv <= 52000) {
                                        half = lv / 2;
                                        rate = 2300L;
                                    } else if (lv <= 53000) {
                                        half = lv / 2;
                                        rate = 2350L;
                                    } else if (lv <= 54000) {
                                        half = lv / 2;
                                        rate = 2400L;
                                    } else if (lv <= 55000) {
                                        half = lv / 2;
                                        rate = 2450L;
                                    } else if (lv <= 56000) {
                                        half = lv / 2;
                                        rate = 2500L;
                                    } else if (lv <= 57000) {
                                        half = lv / 2;
                                        rate = 2550L;
                                    } else if (lv <= 58000) {
                                        half = lv / 2;
                                        rate = 2600L;
                                    } else if (lv <= 59000) {
                                        half = lv / 2;
                                        rate = 2650L;
                                    } else if (lv <= 60000) {
                                        half = lv / 2;
                                        rate = 2700L;
                                    } else if (lv <= 62000) {
                                        half = lv / 2;
                                        rate = 2750L;
                                    } else if (lv <= 64000) {
                                        half = lv / 2;
                                        rate = 2800L;
                                    } else if (lv <= 66000) {
                                        half = lv / 2;
                                        rate = 2850L;
                                    } else if (lv <= 68000) {
                                        half = lv / 2;
                                        rate = 2900L;
                                    } else if (lv <= 70000) {
                                        half = lv / 2;
                                        rate = 3000L;
                                    } else if (lv <= 72000) {
                                        half = lv / 2;
                                        rate = 3050L;
                                    } else if (lv <= 74000) {
                                        half = lv / 2;
                                        rate = 3100L;
                                    } else if (lv <= 76000) {
                                        half = lv / 2;
                                        rate = 3200L;
                                    } else if (lv <= 78000) {
                                        half = lv / 2;
                                        rate = 3300L;
                                    } else if (lv <= 80000) {
                                        half = lv / 2;
                                        rate = 3350L;
                                    } else if (lv <= 82000) {
                                        half = lv / 2;
                                        rate = 3400L;
                                    } else if (lv <= 84000) {
                                        half = lv / 2;
                                        rate = 3450L;
                                    } else if (lv <= 86000) {
                                        half = lv / 2;
                                        rate = 3500L;
                                    } else if (lv <= 88000) {
                                        half = lv / 2;
                                        rate = 3650L;
                                    } else if (lv <= 90000) {
                                        half = lv / 2;
                                        rate = 3700L;
                                    } else if (lv <= 92000) {
                                        half = lv / 2;
                                        rate = 3750L;
                                    } else if (lv <= 94000) {
                                        half = lv / 2;
                                        rate = 3800L;
                                    } else if (lv <= 96000) {
                                        half = lv / 2;
                                        rate = 3850L;
                                    } else if (lv <= 98000) {
                                        half = lv / 2;
                                        rate = 3900L;
                                    } else if (lv <= 90000) {
                                        half = lv / 2;
                                        rate = 3950L;
                                    } else if (lv <= 92000) {
                                        half = lv / 2;
                                        rate = 4000L;
                                    } else if (lv <= 94000) {
                                        half = lv / 2;
                                        rate = 4050L;
                                    } else if (lv <= 96000) {
                                        half = lv / 2;
                                        rate = 4100L;
                                    } else if (lv <= 98000) {
                                        half = lv / 2;
                                        rate = 4150L;
                                    } else if (lv <= 100000) {
                                        half = lv / 2;
                                        rate = 4200L;
                                    } else if (lv <= 102000) {
                                        half = lv / 2;
                                        rate = 4250L;
                                    } else if (lv <= 104000) {
                                        half = lv / 2;
                                        rate = 4300L;
                                    } else if (lv <= 106000) {
                                        half = lv / 2;
                                        rate = 4350L;
                                    } else if (lv <= 108000) {
                                        half = lv / 2;
                                        rate = 4400L;
                                    } else if (lv <= 110000) {
                                        half = lv / 2;
                                        rate = 4450L;
                                    } else if (lv <= 112000) {
                                        half = lv / 2;
                                        rate = 4500L;
                                    } else if (lv <= 114000) {
                                        half = lv / 2;
                                        rate = 4550L;
                                    } else if (lv <= 116000) {
                                        half = lv / 2;
                                        rate = 4600L;
                                    } else if (lv <= 118000) {
                                        half = lv / 2;
                                        rate = 4650L;
                                    } else if (lv <= 120000) {
                                        half = lv / 2;
                                        rate = 4700L;
                                    } else if (lv <= 125000) {
                                        half = lv / 2;
                                        rate = 4750L;
                                    } else if (lv <= 130000) {
                                        half = lv / 2;
                                        rate = 4800L;
                                    } else if (lv <= 135000) {
                                        half = lv / 2;
                                        rate = 4850L;
                                    } else if (lv <= 140000) {
                                        half = lv / 2;
                                        rate = 4900L;
                                    } else if (lv <= 145000) {
                                        half = lv / 2;
                                        rate = 5000L;
                                    } else if (lv <= 150000) {
                                        half = lv / 2;
                                        rate = 5100L;
                                    } else if (lv <= 155000) {
                                        half = lv / 2;
                                        rate = 5200L;
                                    } else if (lv <= 160000) {
                                        half = lv / 2;
                                        rate = 5300L;
                                    } else if (lv <= 165000) {
                                        half = lv / 2;
                                        rate = 5400L;
                                    } else if (lv <= 170000) {
                                        half = lv / 2;
                                        rate = 5500L;
                                    } else if (lv <= 175000) {
                                        half = lv / 2;
                                        rate = 5600L;
                                    } else if (lv <= 180000) {
                                        half = lv / 2;
                                        rate = 5700L;
                                    } else if (lv <= 185000) {
                                        half = lv / 2;
                                        rate = 5800L;
                                    } else if (lv <= 190000) {
                                        half = lv / 2;
                                        rate = 5900L;
                                    } else {
                                        half = lv / 2;
                                        rate = 6000L;
                                    }
                                }
                            }
                            product = rate * half;
                        }
                        scaled = half + product / 100L;
                    }
                    // lv / 20 * 15 adds 15 points for every 20 levels: level 1000 adds 750.
                    percent = scaled + lv / 20 * 15;
                }
            }
            long lvLong = lv;
            hp = baseHp + lvLong + lvLong * percent / 100L;
            // Siege weapons get an extra percentage on top
            if (type == 'T') {
                long extra;
                // contraption2 and the other siege names have separate tiers. Many tiers return hp
                // plus a percentage at once; the rest set extra for the shared line below.
                // contraption2 at level 200 uses 80, so hp 1000 becomes 1800.
                if (name.equals("contraption2")) {
                    if (lv <= 30) {
                        return hp;
                    }
                    if (lv <= 100) {
                        return hp + 50L * hp / 100L;
                    }
                    if (lv <= 250) {
                        extra = 80L;
                    } else if (lv <= 500) {
                        extra = 110L;
                    } else if (lv <= 750) {
                        extra = 140L;
                    } else if (lv <= 1000) {
                        extra = 170L;
                    } else {
                        if (lv <= 1500) {
                            return hp + 200L * hp / 100L;
                        }
                        extra = lv <= 2000 ? 230L : lv <= 3000 ? 260L : lv <= 6000 ? 290L : 320L;
                    }
                } else {
                    // Up to 30 hp is unchanged, up to 100 it gains 50 %, and up to 200 it is
                    // doubled. Up to 300 it gains 200 %, or 250 % for batteringRam. Beyond that,
                    // batteringRam always gets a larger percentage than the other names.
                    if (lv <= 30) {
                        return hp;
                    }
                    if (lv <= 100) {
                        return hp + 50L * hp / 100L;
                    }
                    if (lv <= 200) {
                        return hp * 2L;
                    }
                    if (lv <= 300) {
                        if (!name.equals("batteringRam")) {
                            return hp + 200L * hp / 100L;
                        }
                        extra = 250L;
                    } else if (lv > 500) {
                        if (lv <= 1000) {
                            extra = name.equals("batteringRam") ? 450L : 300L;
                        } else if (lv <= 2000) {
                            if (name.equals("batteringRam")) {
                                return hp + 550L * hp / 100L;
                            }
                            extra = 400L;
                        } else {
                            boolean isRam = name.equals("batteringRam");
                            extra = lv <= 4000 ? isRam ? 650L : 500L : isRam ? 750L : 600L;
                        }
                    } else if (name.equals("batteringRam")) {
                        extra = 350L;
                    } else {
                        extra = 250L;
                    }
                }
                // The percentage applies to the hp already computed, so 1000 with extra 250
                // becomes 3500.
                hp += extra * hp / 100L;
            }
        }
        return hp;
    }

    public int calcPower(char type, int lv, int power) {
        // Bosses add lv * 3 / 100 up to level 1000, then lv times 4 to 9 over 100 by tier; other
        // monsters add lv * 2 / 140. A level 1500 boss adds 60, a level 700 non-boss adds 10, and
        // a non-boss below level 70 adds nothing.
        return power + (type == 'B'
                ? (lv > 1000
                ? lv <= 2000 ? lv * 4
                : lv <= 3000 ? lv * 5 : lv <= 5000 ? lv * 6 : lv <= 7000 ? lv * 7 : lv <= 9000 ? lv * 8 : lv * 9 : lv * 3) / 100
                : lv * 2 / 140);
    }

    public void nextLevel() {
        // level is advanced even past 1000000, but a level is only loaded while it stays at or
        // below that. The pass and ad checks afterwards can take back bonuses that have just
        // expired.
        int next = level + 1;
        level = next;
        if (next <= 1000000) {
            loadLevel(next);
        }
        if (passActive) {
            checkPass();
        }
        checkAdBuffs();
    }

    // Splits total into comma-separated random group sizes between min and max
    public String buildGroups(int total, int min, int max) {
        // Draws sizes until the running sum would pass total, then appends the remainder if it is
        // positive, so only the last size can be below min. With total 10, min 3 and max 5: draws
        // 4, 5, then 3 makes 12, the remainder is 1 and the result is "4,5,1". Draws 5, 5, 4 leave
        // remainder 0, giving "5,5".
        StringBuffer buffer = this.groupBuffer;
        int sum = 0;
        buffer.setLength(0);
        int count = 0;
        while (true) {
            int size = MathUtils.random(min, max);
            sum += size;
            if (sum > total) {
                int rest = total - (sum - size);
                if (rest > 0) {
                    this.groupBuffer.append("," + rest);
                }
                return this.groupBuffer.toString();
            }
            if (count == 0) {
                this.groupBuffer.append(size);
            } else {
                this.groupBuffer.append("," + size);
            }
            count++;
        }
    }

    /**
     * Keeps the buff table that checkAdBuffs and checkPass search for buff labels and the speed
     * buff. Both tables are forwarded to the infinite panel when it exists.
     */
    public void setTables(LayoutTable buffTable, LayoutTable table) {
        this.buffTable = buffTable;
        SkillTimerPanel panel = infinitePanel;
        if (panel != null) {
            panel.setTables(buffTable, table);
        }
    }

    /**
     * Only lasts through a load in mode 'B', where a positive value stops loadLevel from reading
     * the row; every other mode overwrites it when a level loads.
     */
    public void setMonsterStrength(int monsterStrength) {
        this.monsterStrength = monsterStrength;
    }

    /**
     * Reloads the current level and then rechecks the pass and ad timers, the same follow-up
     * nextLevel performs.
     */
    public void restartLevel() {
        loadLevel(level);
        if (passActive) {
            checkPass();
        }
        checkAdBuffs();
    }

    /**
     * Never loads above the current level: target 12 at level 10 reloads 10, while target 7 loads
     * 7. loadLevel then sets level to the level loaded.
     */
    public void retryLevel(int target) {
        int current = this.level;
        loadLevel(target >= current ? current : target);
        if (passActive) {
            checkPass();
        }
        checkAdBuffs();
    }

    /**
     * Passes an hp bonus of 0; the bonus only has an effect in mode 'B'.
     */
    public void update(float delta) {
        spawnTick(delta, 0);
    }

    /**
     * Runs once per update. It grows the timer, and once the current group's delay has passed it
     * spawns up to that group's size from the queue front, then the dwarf if it is due. hpBonus
     * adds 20 % hp per point in mode 'B'.
     */
    public void spawnTick(float delta, int hpBonus) {
        // With GameUtil.speedOn, the timer runs at 1.5 times delta, so a delta of 0.02 adds 0.03.
        float timer = this.spawnTimer += delta;
        if (GameUtil.speedOn) {
            this.spawnTimer = timer + 0.5F * delta;
        }
        GameArray<DataNode> queue = spawnQueue;
        if (queue != null && queue.size > 0) {
            int current = groupIndex;
            String[] delays = this.groupDelays;
            // Delays are parsed from text on every tick; after the last listed group, 3 s is used.
            float delay = current < delays.length ? Float.parseFloat(delays[current]) : 3.0F;
            float elapsed = this.spawnTimer;
            int ready;
            if (elapsed >= delay) {
                this.spawnTimer = 0.0F;
                ready = 1;
            } else {
                // Once GameUtil.gemDelta reaches the last group's size, the wait is shortened by
                // adding delta again, or a flat 5 s per tick in 'P' and 'O'. gemDelta is zeroed
                // whenever a listed group spawns.
                if (GameUtil.gemDelta >= currentGroupSize) {
                    char tickMode = mode;
                    this.spawnTimer = tickMode != 'P' && tickMode != 'O' ? elapsed + delta : elapsed + 5.0F;
                }
                // Shown at most once per level, and only while waiting on the alarm group. The
                // alarm object is created once and restarted for each later level.
                if (bossStage && groupIndex == bossGroupIndex && !bossAlarmShown) {
                    bossAlarmShown = true;
                    if (bossAlarm == null) {
                        bossAlarm = new BossAlarm();
                    }
                    bossAlarm.restart();
                    GameUtil.uiGroup.addActor(bossAlarm);
                }
                ready = 0;
            }
            if (ready == 0) {
                return;
            }
            int next = groupIndex;
            GameArray<Integer> groupList = this.groups;
            int groupSize;
            // After the listed groups run out, up to 10 entries go out per spawn, and
            // currentGroupSize keeps the last listed size.
            if (next < groupList.size) {
                groupSize = currentGroupSize = groupList.get(next).intValue();
                GameUtil.gemDelta = 0;
            } else {
                groupSize = 10;
            }
            groupIndex++;
            if (mode != 'B') {
                waveBar.onGroupSpawned(groupSize);
            }
            String[] positions = getSpawnPositions(groupSize);
            Iterator iterator = spawnQueue.iterator();
            int spawned = 0;
            // Walks the queue from the front and removes every entry it handles. Names that match
            // no branch are dropped but still count toward the group. The loop ends after
            // groupSize entries or when the queue is empty.
            while (iterator.hasNext()) {
                b2.s_2 info = (b2.s_2) iterator.next();
                String name = info.name;
                char type = info.getChar("monsterType");
                // Base stats scale with monsterStrength rather than level; the two differ in modes
                // such as 'O', 'P' and 'I'.
                long hp = calcHp(name, type, monsterStrength, info.getLong("hp"));
                int power = calcPower(type, monsterStrength, info.getInt("power"));
                int gold = calcGold(monsterStrength, info.getInt("gold"));
                char spawnMode = mode;
                // In 'P', the overrides replace hp and power whenever an hp entry exists;
                // loadLevel writes both entries together for each name.
                if (spawnMode == 'P') {
                    if (statOverrides.get(name + "hp") != null) {
                        hp = Long.parseLong(statOverrides.get(name + "hp"));
                        power = Integer.parseInt(statOverrides.get(name + "power"));
                    }
                } else if (spawnMode == 'O') {
                    info.getChar("attackType");
                    int lvl = this.level;
                    long percent;
                    if (lvl <= 5) {
                        power = lvl * 6 / 2;
                        if (name.startsWith("heavy")) {
                            percent = 300L;
                            hp += percent * hp / 100L;
                        }
                    } else if (lvl <= 10) {
                        power = (lvl <= 8 ? lvl * 10 : lvl * 15) / 2;
                        if (name.startsWith("heavy")) {
                            percent = 350L;
                            hp += percent * hp / 100L;
                        }
                    } else if (lvl <= 15) {
                        power = lvl * 20 / 2;
                        if (name.startsWith("heavy")) {
                            percent = 400L;
                            hp += percent * hp / 100L;
                        }
                    } else {
                        percent = 450L;
                        if (lvl <= 20) {
                            power = lvl * 30 / 2;
                            if (name.startsWith("heavy")) {
                                hp += percent * hp / 100L;
                            }
                        } else if (lvl <= 25) {
                            power = lvl * 40 / 2;
                            if (name.startsWith("heavy")) {
                                hp += percent * hp / 100L;
                            }
                        } else if (lvl <= 30) {
                            power = lvl * 50 / 2;
                            if (name.startsWith("heavy")) {
                                percent = 500L;
                                hp += percent * hp / 100L;
                            }
                        } else if (lvl <= 35) {
                            power = lvl * 60 / 2;
                            if (name.startsWith("heavy")) {
                                percent = 550L;
                                hp += percent * hp / 100L;
                            }
                        } else {
                            percent = 600L;
                            if (lvl <= 40) {
                                power = lvl * 70 / 2;
                                if (name.startsWith("heavy")) {
                                    hp += percent * hp / 100L;
                                }
                            } else {
                                power = lvl * 80 / 2;
                                if (name.startsWith("heavy")) {
                                    hp += percent * hp / 100L;
                                }
                            }
                        }
                    }
                }
                // Non-bosses lose powerReduction percent, truncated to int: power 200 with a
                // reduction of 15 becomes 170.
                float reduction = this.powerReduction;
                if (reduction > 0.0F && type != 'B' && reduction > 0.0F && type != 'B') {
                    float value = power;
                    power = (int) (value - reduction * value / 100.0F);
                }
                // Integer percent of the monster's gold: gold 40 with goldBonus 150 becomes 40 +
                // 60 = 100.
                int bonus = goldBonus;
                if (bonus > 0) {
                    gold += bonus * gold / 100;
                }
                // hpBonus 2 adds 40 %, so hp 1000 becomes 1400; hpBonus 0 leaves hp unchanged.
                if (mode == 'B') {
                    hp += hpBonus * 20 * hp / 100L;
                }
                // A slot the formation did not fill may be null, and such monsters get a random
                // point like a single spawn.
                String position = positions[spawned];
                String[] coords;
                if (position == null) {
                    int x = Assets.width;
                    int bottom = Assets.height - 250;
                    coords = new String[]{Integer.toString(MathUtils.random(x + 5, x + 10)),
                            Integer.toString(MathUtils.random(80, bottom))};
                } else {
                    coords = position.split(":");
                }
                float posX = Float.parseFloat(coords[0]);
                float posY = Float.parseFloat(coords[1]);
                TouchSkill treasure;
                // If spawnedCount equals one of the drawn slots, this monster carries that
                // treasure. Once every treasure is given, treasureCount drops to 0 and later
                // monsters skip the check.
                if (treasureStage && treasureCount > 0) {
                    treasure = null;
                    for (int slot = 0; slot < treasureCount; slot++) {
                        int target = treasureSlots[slot];
                        if (spawnedCount == target) {
                            treasure = treasures.get(slot);
                            if (++treasuresGiven >= treasureCount) {
                                treasureCount = 0;
                            }
                        }
                    }
                } else {
                    treasure = null;
                }
                // Dispatch by type: 'B' for bosses, 'T' for siege weapons, 'O' and 'S' for named
                // pooled units, and anything else becomes a pooled SkillMonster. A name that
                // matches no branch leaves this block without creating anything.
                create: {
                    Monster monster;
                    if (type == 'B') {
                        char bossMode = mode;
                        // Outside 'O', 'P' and 'K', and only below strength 400, a boss takes its
                        // hp and power from statOverrides where set, replacing the scaled values.
                        if (bossMode != 'O' && bossMode != 'P' && bossMode != 'K' && monsterStrength < 400) {
                            if (statOverrides.get(name + "hp") != null) {
                                hp = Long.parseLong(statOverrides.get(name + "hp"));
                            }
                            if (statOverrides.get(name + "power") != null) {
                                power = Integer.parseInt(statOverrides.get(name + "power"));
                            }
                        }
                        char levelMode = mode;
                        // In 'D', every thousandth level adds 30 % boss hp, and past 500 every
                        // hundredth level adds 15 %. Goblin bosses then lose 20 %: at level 600,
                        // hp 10000 becomes 11500 and then 9200.
                        if (levelMode == 'D') {
                            int lvl = this.level;
                            long percent;
                            if (lvl % 1000 == 0) {
                                percent = 30L;
                                hp += percent * hp / 100L;
                            } else if (lvl > 500 && lvl % 100 == 0) {
                                percent = 15L;
                                hp += percent * hp / 100L;
                            }
                            if (name.startsWith("goblin")) {
                                hp -= 20L * hp / 100L;
                            }
                        } else if (levelMode == 'I') {
                            int lvl = this.level;
                            int min;
                            int max;
                            if (lvl == 17) {
                                min = 1700;
                                max = 1750;
                                power = MathUtils.random(min, max);
                            } else if (lvl == 18) {
                                min = 2000;
                                max = 2050;
                                power = MathUtils.random(min, max);
                            } else if (lvl == 19) {
                                min = 2300;
                                max = 2350;
                                power = MathUtils.random(min, max);
                            } else if (lvl == 20) {
                                min = 2600;
                                max = 2650;
                                power = MathUtils.random(min, max);
                            } else if (lvl == 21) {
                                min = 2900;
                                max = 2950;
                                power = MathUtils.random(min, max);
                            } else if (lvl == 22 || lvl == 23) {
                                min = 3200;
                                max = 3250;
                                power = MathUtils.random(min, max);
                            }
                        }
                        // Bosses are fetched from bossCache by name and built only the first time.
                        // Each spawn re-adds the same object to the monster list and the layer.
                        if (name.startsWith("dragon")) {
                            DragonBoss2 dragon = (DragonBoss2) bossCache.get(name);
                            monster = dragon;
                            if (monster == null) {
                                dragon = new DragonBoss2();
                                monster = dragon;
                                bossCache.put(name, monster);
                            }
                            dragon.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("golem")) {
                            GolemBoss golem = (GolemBoss) bossCache.get(name);
                            monster = golem;
                            if (monster == null) {
                                golem = new GolemBoss();
                                monster = golem;
                                bossCache.put(name, monster);
                            }
                            golem.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("iceGolem")) {
                            IceGolem iceGolem = (IceGolem) bossCache.get(name);
                            monster = iceGolem;
                            if (monster == null) {
                                iceGolem = new IceGolem();
                                monster = iceGolem;
                                bossCache.put(name, monster);
                            }
                            iceGolem.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("goblin")) {
                            GoblinBoss goblin = (GoblinBoss) bossCache.get(name);
                            monster = goblin;
                            if (monster == null) {
                                goblin = new GoblinBoss();
                                monster = goblin;
                                bossCache.put(name, monster);
                            }
                            goblin.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("yeti")) {
                            BossMonster yeti = (BossMonster) bossCache.get(name);
                            monster = yeti;
                            if (monster == null) {
                                yeti = new BossMonster();
                                monster = yeti;
                                bossCache.put(name, monster);
                            }
                            yeti.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("orc")) {
                            Boss orc = (Boss) bossCache.get(name);
                            monster = orc;
                            if (monster == null) {
                                orc = new Boss();
                                monster = orc;
                                bossCache.put(name, monster);
                            }
                            // Only the orc boss takes the layer and the two extra arguments.
                            orc.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes, this.monsterLayer, false, null);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("elemental")) {
                            ElementalBossMonster elemental = (ElementalBossMonster) bossCache.get(name);
                            monster = elemental;
                            if (monster == null) {
                                elemental = new ElementalBossMonster();
                                monster = elemental;
                                bossCache.put(name, monster);
                            }
                            elemental.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                    this.monsters, heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("knightHead")) {
                            BlueKnightBoss knightHead = (BlueKnightBoss) bossCache.get(name);
                            monster = knightHead;
                            if (monster == null) {
                                knightHead = new BlueKnightBoss();
                                monster = knightHead;
                                bossCache.put(name, monster);
                            }
                            knightHead.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                    this.monsters, heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("heavy")) {
                            // heavy names are pooled even when typed as bosses, so each spawn can
                            // be a separate instance.
                            HeavyOrcMonster heavy = Pools.obtain(HeavyOrcMonster.class);
                            monster = heavy;
                            heavy.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                    heroes);
                            this.monsters.add(monster);
                            this.monsterLayer.addActor(monster);
                        } else if (name.startsWith("skull")) {
                            // Only skull1, skull2 and skull4 have boss branches; other skull
                            // bosses are dropped.
                            if (name.equals("skull1")) {
                                Witch skull = (Witch) bossCache.get(name);
                                monster = skull;
                                if (monster == null) {
                                    skull = new Witch();
                                    monster = skull;
                                    bossCache.put(name, monster);
                                }
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                                this.monsters.add(monster);
                                this.monsterLayer.addActor(monster);
                            } else if (name.equals("skull2")) {
                                DragonSkull skull = (DragonSkull) bossCache.get(name);
                                monster = skull;
                                if (monster == null) {
                                    skull = new DragonSkull();
                                    monster = skull;
                                    bossCache.put(name, monster);
                                }
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                                this.monsters.add(monster);
                                this.monsterLayer.addActor(monster);
                            } else if (name.equals("skull4")) {
                                SkullArcher skull = (SkullArcher) bossCache.get(name);
                                monster = skull;
                                if (monster == null) {
                                    skull = new SkullArcher();
                                    monster = skull;
                                    bossCache.put(name, monster);
                                }
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                                this.monsters.add(monster);
                                this.monsterLayer.addActor(monster);
                            }
                        }
                    } else if (type != 'T') {
                        Monster pooled;
                        if (type == 'O') {
                            if (name.startsWith("heavy")) {
                                HeavyOrcMonster heavy = Pools.obtain(HeavyOrcMonster.class);
                                pooled = heavy;
                                heavy.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else {
                                OrcMonster soldier = Pools.obtain(OrcMonster.class);
                                pooled = soldier;
                                soldier.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            }
                        } else if (type == 'S') {
                            if (name.equals("skull3")) {
                                RiderSkull skull = Pools.obtain(RiderSkull.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull5")) {
                                SkullWarrior skull = Pools.obtain(SkullWarrior.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull6")) {
                                SkullYetiMonster skull = Pools.obtain(SkullYetiMonster.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull7")) {
                                BatBomb skull = Pools.obtain(BatBomb.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull8")) {
                                Onager skull = Pools.obtain(Onager.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull9")) {
                                StoneSkull skull = Pools.obtain(StoneSkull.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else if (name.equals("skull10")) {
                                SkullBoss skull = Pools.obtain(SkullBoss.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            } else {
                                // Pooled skull units are matched by exact name, and any skull name
                                // not listed here is dropped.
                                if (!name.equals("skull11")) {
                                    break create;
                                }
                                Spearman skull = Pools.obtain(Spearman.class);
                                pooled = skull;
                                skull.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                        this.monsters, heroes);
                            }
                        } else {
                            // Common monsters take their animation regions from the atlas under
                            // their own name.
                            SkillMonster normal = Pools.obtain(SkillMonster.class);
                            pooled = normal;
                            normal.spawn(posX, posY, atlas.findRegions(name), info, hp, power, gold, this.level, mode,
                                    treasure, this.monsters, heroes);
                        }
                        this.monsters.add(pooled);
                        this.monsterLayer.addActor(pooled);
                    } else if (name.equals("ballista")) {
                        Ballista ballista = (Ballista) bossCache.get(name);
                        monster = ballista;
                        if (monster == null) {
                            ballista = new Ballista();
                            monster = ballista;
                            bossCache.put(name, monster);
                        }
                        ballista.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                heroes);
                        this.monsters.add(monster);
                        this.monsterLayer.addActor(monster);
                    } else if (name.equals("trebuchet")) {
                        Trebuchet trebuchet = (Trebuchet) bossCache.get(name);
                        monster = trebuchet;
                        if (monster == null) {
                            trebuchet = new Trebuchet();
                            monster = trebuchet;
                            bossCache.put(name, monster);
                        }
                        trebuchet.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                heroes);
                        this.monsters.add(monster);
                        this.monsterLayer.addActor(monster);
                    } else if (!name.equals("batteringRam")) {
                        if (name.equals("contraption2")) {
                            // contraption2 is kept off the bottom of the band: a y of 120 or less
                            // is raised to a random 130 to 160.
                            if (posY <= 120.0F) {
                                posY = MathUtils.random(130, 160);
                            }
                            FloatingBomb contraption = Pools.obtain(FloatingBomb.class);
                            contraption.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure,
                                    this.monsters, heroes);
                            this.monsters.add(contraption);
                            this.monsterLayer.addActor(contraption);
                        }
                    } else {
                        BatteringRam ram = (BatteringRam) bossCache.get(name);
                        monster = ram;
                        if (monster == null) {
                            ram = new BatteringRam();
                            monster = ram;
                            bossCache.put(name, monster);
                        }
                        ram.spawn(posX, posY, info, hp, power, gold, this.level, mode, treasure, this.monsters,
                                heroes);
                        this.monsters.add(monster);
                        this.monsterLayer.addActor(monster);
                    }
                }
                // Removes through the iterator, so the queue stays consistent while it is walked.
                // spawnedCount keeps counting across groups for the treasure slots.
                iterator.remove();
                spawned++;
                spawnedCount++;
                if (spawned >= groupSize) {
                    break;
                }
            }
            // Checked once after each group, so the dwarf follows exactly the group that brings
            // groupIndex to dwarfGroup. One dwarf object is created and reused. Its hp uses base
            // 100 at the current level: level 20 gives 100 + 20 + 76 = 196.
            if (mode == 'D' && dwarfPending && groupIndex == dwarfGroup) {
                dwarfPending = false;
                if (dwarf == null) {
                    dwarf = new DwarfChestMonster();
                }
                float dwarfY = MathUtils.random(120, 420);
                long dwarfHp = calcHp("dwarf", 'A', this.level, 100L);
                dwarf.spawn(Assets.width + 10, dwarfY, dwarfHp, this.level, heroes);
                this.monsters.add(dwarf);
                this.monsterLayer.addActor(dwarf);
            }
        }
    }

    // Ad buffs last 30 minutes; expired ones are removed and their labels updated
    public void checkAdBuffs() {
        // Runs only while one of the three ad flags is set, and then checks every key in
        // GameUtil.adsIds. An expired buff gives back its bonus with a floor of 0, has its stored
        // time cleared and loses its "b_" label. A running buff shows whole minutes left: 1000 s
        // elapsed shows (1800 - 1000) / 60 = 13m.
        if (goldAdActive || treasureAdActive || speedAdActive) {
            int index = 0;
            while (true) {
                String[] keys = GameUtil.adsIds;
                if (index >= keys.length) {
                    return;
                }
                String key = keys[index];
                long startTime = SaveManager.getInstance().getAdsBuffTime(key);
                if (startTime > 0L) {
                    long elapsed = (TimeUtils.millis() - startTime) / 1000L;
                    if (elapsed > 1800L) {
                        if (key.equals("goldAds")) {
                            if ((goldBonus -= 100) <= 0) {
                                goldBonus = 0;
                            }
                            goldAdActive = false;
                        } else if (key.equals("treasureAds")) {
                            treasureAdActive = false;
                            // The treasure bonus is kept in QuestManager, so 50 comes off the
                            // stored total there.
                            int treasureBonus = QuestManager.getInstance().getBonus() - 50;
                            if (treasureBonus <= 0) {
                                treasureBonus = 0;
                            }
                            QuestManager.getInstance().setBonus(treasureBonus);
                        } else if (key.equals("speedAds") && !passActive) {
                            speedAdActive = false;
                            GameUtil.speedOn = false;
                            Group table = this.buffTable;
                            if (table != null) {
                                com.badlogic.gdx.scenes.scene2d.Actor buff = table.findActor("speedBuff");
                                if (buff != null) {
                                    buff.remove();
                                }
                            }
                            GameStage gameStage = stage;
                            if (gameStage != null) {
                                com.badlogic.gdx.scenes.scene2d.Actor button = gameStage.getRoot().findActor("monsterMoveSpeedBtn");
                                if (button != null) {
                                    button.remove();
                                }
                            }
                        }
                        SaveManager.getInstance().setAdsBuffTime(key, 0L);
                        Group table = this.buffTable;
                        if (table != null) {
                            com.badlogic.gdx.scenes.scene2d.Actor label = (Label) table.findActor("b_" + key);
                            if (label != null && label.getParent() != null) {
                                label.remove();
                            }
                        }
                    } else {
                        Group table = this.buffTable;
                        if (table != null) {
                            Label label = (Label) table.findActor("b_" + key);
                            if (label != null) {
                                label.setText((int) (1800L - elapsed) / 60 + "m");
                            }
                        }
                    }
                }
                index++;
            }
        }
    }

    // The pass runs for 15 days, measured against the synced server time
    public boolean checkPass() {
        // Estimates server time as the decoded first-login value plus the local ms elapsed since
        // the decoded last-login sync, then compares it with the stored purchase time. Past
        // 1296000 s (15 * 86400), the pass's 100 gold and 100 treasure bonus come back off with a
        // floor of 0, the record is removed and false is returned. Otherwise passActive is set and
        // true is returned. An empty record, missing login values or a parse failure returns
        // false.
        String passTime = SaveManager.getInstance().getShopPackage9();
        boolean empty = passTime.equals("");
        boolean active = false;
        if (!empty && GameUtil.firstLoginTime != null && GameUtil.lastLoginTime != null) {
            try {
                long serverTime = Long.parseLong(CipherUtil.getInstance().decode(GameUtil.firstLoginTime));
                if (serverTime > 0L) {
                    long purchaseTime = Long.parseLong(passTime);
                    long syncTime = Long.parseLong(CipherUtil.getInstance().decode(GameUtil.lastLoginTime));
                    if ((serverTime + (TimeUtils.millis() - syncTime) - purchaseTime) / 1000L > 1296000L) {
                        if ((goldBonus -= 100) <= 0) {
                            goldBonus = 0;
                        }
                        int treasureBonus = QuestManager.getInstance().getBonus() - 100;
                        int clamped = treasureBonus <= 0 ? 0 : treasureBonus;
                        QuestManager.getInstance().setBonus(clamped);
                        SaveManager.getInstance().removePackage9();
                        passActive = false;
                        // The speed buff and its button stay when a speed ad still runs.
                        if (!speedAdActive) {
                            GameUtil.speedOn = false;
                            Group table = this.buffTable;
                            if (table != null) {
                                com.badlogic.gdx.scenes.scene2d.Actor buff = table.findActor("speedBuff");
                                if (buff != null) {
                                    buff.remove();
                                }
                            }
                            GameStage gameStage = stage;
                            if (gameStage != null) {
                                com.badlogic.gdx.scenes.scene2d.Actor button = gameStage.getRoot().findActor("monsterMoveSpeedBtn");
                                if (button != null) {
                                    button.remove();
                                }
                            }
                        }
                    } else {
                        passActive = true;
                        active = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return active;
    }

    /**
     * Empties the queue in one call; groups, delays and groupIndex stay as they are.
     */
    public void clearSpawnQueue() {
        spawnQueue.clear();
    }

    /**
     * Spawns the two lanes from loadExpedition. Lane A follows groups and delays with fixed stats
     * from statOverrides. The whole lane B queue spawns in one pass on any call where lane A
     * spawns a group or is empty. While lane A is still waiting, the method returns before
     * reaching lane B.
     */
    public void updateExpedition(float delta) {
        float timer = this.spawnTimer += delta;
        if (GameUtil.speedOn) {
            this.spawnTimer = timer + 0.5F * delta;
        }
        GameArray<DataNode> queue = spawnQueue;
        if (queue != null && queue.size > 0) {
            int current = groupIndex;
            String[] delays = this.groupDelays;
            float delay = current < delays.length ? Float.parseFloat(delays[current]) : 3.0F;
            float elapsed = this.spawnTimer;
            int ready;
            if (elapsed >= delay) {
                this.spawnTimer = 0.0F;
                ready = 1;
            } else {
                // Once gemDelta reaches the last group's size, each tick adds a flat 2 s to the
                // timer.
                if (GameUtil.gemDelta >= currentGroupSize) {
                    this.spawnTimer = elapsed + 2.0F;
                }
                ready = 0;
            }
            if (ready == 0) {
                return;
            }
            int next = groupIndex;
            GameArray<Integer> groupList = this.groups;
            int groupSize;
            if (next < groupList.size) {
                groupSize = groupList.get(next).intValue();
                currentGroupSize = groupSize;
                GameUtil.gemDelta = 0;
            } else {
                groupSize = 10;
            }
            groupIndex++;
            // One to three monsters get fixed lane A points; larger groups read slots an earlier
            // call left, or the fallback when a slot is null.
            String[] positions = getLaneAPositions(groupSize);
            Iterator iterator = spawnQueue.iterator();
            int spawned = 0;
            int laneToggle = 0;
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                b2.s_2 info = (b2.s_2) iterator.next();
                String name = info.name;
                char type = info.getChar("monsterType");
                long hp;
                // Missing overrides default to 10000000 hp and 1500 power. Gold has no default,
                // and Integer.parseInt throws NumberFormatException on null, so loadExpedition
                // must have stored "gold" first.
                if (statOverrides.get(name + "hp") != null) {
                    hp = Long.parseLong(statOverrides.get(name + "hp"));
                } else {
                    hp = 10000000L;
                }
                int power;
                if (statOverrides.get(name + "power") != null) {
                    power = Integer.parseInt(statOverrides.get(name + "power"));
                } else {
                    power = 1500;
                }
                int gold = Integer.parseInt(statOverrides.get("gold"));
                float reduction = this.powerReduction;
                if (reduction > 0.0F && type != 'B' && reduction > 0.0F && type != 'B') {
                    float value = power;
                    power = (int) (value - reduction * value / 100.0F);
                }
                GameUtil.log("hp=" + hp + "=power" + power + "=gold" + gold);
                int bonus = goldBonus;
                if (bonus > 0) {
                    gold += bonus * gold / 100;
                }
                String position = positions[spawned];
                String[] coords;
                if (position == null) {
                    int fallbackX = Assets.width - 300;
                    int fallbackY = Assets.height / 2 - 120;
                    coords = new String[]{Integer.toString(fallbackX), Integer.toString(fallbackY)};
                } else {
                    coords = position.split(":");
                }
                float posX = Float.parseFloat(coords[0]);
                float posY = Float.parseFloat(coords[1]);
                create: {
                    Monster monster;
                    // Golem bosses are shifted 60 px left and the orc boss 20 px left. Treasure is
                    // always null in expeditions.
                    if (type == 'B') {
                        if (name.startsWith("golem")) {
                            GolemBoss golem = (GolemBoss) bossCache.get(name);
                            monster = golem;
                            if (monster == null) {
                                golem = new GolemBoss();
                                monster = golem;
                                bossCache.put(name, monster);
                            }
                            golem.spawn(posX - 60.0F, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                    heroes);
                        } else if (name.startsWith("iceGolem")) {
                            IceGolem iceGolem = (IceGolem) bossCache.get(name);
                            monster = iceGolem;
                            if (monster == null) {
                                iceGolem = new IceGolem();
                                monster = iceGolem;
                                bossCache.put(name, monster);
                            }
                            iceGolem.spawn(posX - 60.0F, posY, info, hp, power, gold, level, mode, null,
                                    this.monsters, heroes);
                        } else if (!name.startsWith("goblin")) {
                            if (name.startsWith("orc")) {
                                Boss orc = (Boss) bossCache.get(name);
                                monster = orc;
                                if (monster == null) {
                                    orc = new Boss();
                                    monster = orc;
                                    bossCache.put(name, monster);
                                }
                                orc.spawn(posX - 20.0F, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                        heroes, this.monsterLayer, false, null);
                            } else if (name.startsWith("heavy")) {
                                HeavyOrcMonster heavy = Pools.obtain(HeavyOrcMonster.class);
                                monster = heavy;
                                heavy.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                        heroes);
                            } else {
                                if (!name.startsWith("skull")) {
                                    break create;
                                }
                                if (name.equals("skull1")) {
                                    Witch skull = (Witch) bossCache.get(name);
                                    monster = skull;
                                    if (monster == null) {
                                        skull = new Witch();
                                        monster = skull;
                                        bossCache.put(name, monster);
                                    }
                                    skull.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                            heroes);
                                } else if (name.equals("skull2")) {
                                    DragonSkull skull = (DragonSkull) bossCache.get(name);
                                    monster = skull;
                                    if (monster == null) {
                                        skull = new DragonSkull();
                                        monster = skull;
                                        bossCache.put(name, monster);
                                    }
                                    skull.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                            heroes);
                                } else {
                                    if (!name.equals("skull4")) {
                                        break create;
                                    }
                                    SkullArcher skull = (SkullArcher) bossCache.get(name);
                                    monster = skull;
                                    if (monster == null) {
                                        skull = new SkullArcher();
                                        monster = skull;
                                        bossCache.put(name, monster);
                                    }
                                    skull.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters,
                                            heroes);
                                }
                            }
                        } else {
                            GoblinBoss goblin = (GoblinBoss) bossCache.get(name);
                            monster = goblin;
                            if (monster == null) {
                                goblin = new GoblinBoss();
                                monster = goblin;
                                bossCache.put(name, monster);
                            }
                            goblin.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters, heroes);
                            // laneToggle starts at 0 for each group, so the first goblin boss or
                            // contraption2 in a group gets side 'B', the next 'A', and so on
                            // alternately.
                            if (laneToggle != 0) {
                                monster.side = 'A';
                                laneToggle = 0;
                            } else {
                                monster.side = 'B';
                                laneToggle = 1;
                            }
                        }
                    } else if (type != 'T') {
                        if (type == 'O') {
                            OrcMonster soldier = Pools.obtain(OrcMonster.class);
                            monster = soldier;
                            soldier.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters, heroes);
                        } else {
                            // 'S' units in lane A are dropped, though they still count toward the
                            // group.
                            if (type == 'S') {
                                break create;
                            }
                            SkillMonster normal = Pools.obtain(SkillMonster.class);
                            monster = normal;
                            normal.spawn(posX, posY, atlas.findRegions(name), info, hp, power, gold, level, mode, null,
                                    this.monsters, heroes);
                        }
                    } else {
                        if (!name.equals("contraption2")) {
                            break create;
                        }
                        // contraption2 gains 50 % power and sits 60 px higher: power 1500 becomes
                        // 2250.
                        int boostedPower = power + power * 50 / 100;
                        FloatingBomb contraption = Pools.obtain(FloatingBomb.class);
                        monster = contraption;
                        contraption.spawn(posX, posY + 60.0F, info, hp, boostedPower, gold, level, mode, null,
                                this.monsters, heroes);
                        if (laneToggle != 0) {
                            monster.side = 'A';
                            laneToggle = 0;
                        } else {
                            monster.side = 'B';
                            laneToggle = 1;
                        }
                    }
                    this.monsters.add(monster);
                    this.monsterLayer.addActor(monster);
                }
                iterator.remove();
                spawned++;
                spawnedCount++;
            } while (spawned < groupSize);
        }
        // Every lane B entry spawns in this one pass, with slot counting up from 0 for the
        // positions.
        GameArray<DataNode> laneQueue = this.laneBQueue;
        if (laneQueue != null && laneQueue.size > 0) {
            Iterator iterator = laneQueue.iterator();
            int slot = 0;
            while (iterator.hasNext()) {
                b2.s_2 info = (b2.s_2) iterator.next();
                String name = info.name;
                char type = info.getChar("monsterType");
                long hp;
                if (statOverrides.get(name + "hp") != null) {
                    hp = Long.parseLong(statOverrides.get(name + "hp"));
                } else {
                    hp = 10000000L;
                }
                int power;
                if (statOverrides.get(name + "power") != null) {
                    power = Integer.parseInt(statOverrides.get(name + "power"));
                } else {
                    // Lane B's default power is 1000, lower than lane A's 1500; the gold bonus is
                    // applied before the power cut here.
                    power = 1000;
                }
                int gold = Integer.parseInt(statOverrides.get("gold"));
                int bonus = goldBonus;
                if (bonus > 0) {
                    gold += bonus * gold / 100;
                }
                float reduction = this.powerReduction;
                if (reduction > 0.0F && (type != 'B' && reduction > 0.0F && type != 'B')) {
                    float value = power;
                    power = (int) (value - reduction * value / 100.0F);
                }
                GameUtil.log("hp=" + hp + "=power" + power + "=gold" + gold);
                // Slots 0 to 2 have fixed points; a fourth entry or later reads the first two
                // cache entries as the previous call left them.
                String[] coords = getLaneBPosition(slot);
                if (coords == null) {
                    continue;
                }
                float posX = Float.parseFloat(coords[0]);
                float posY = Float.parseFloat(coords[1]);
                if (type == 'B') {
                    // The only lane B boss created is skull4, placed 10 px right of and above its
                    // slot.
                    if (name.startsWith("skull") && name.equals("skull4")) {
                        SkullArcher skull = (SkullArcher) bossCache.get(name);
                        if (skull == null) {
                            skull = new SkullArcher();
                            bossCache.put(name, skull);
                        }
                        skull.spawn(posX + 10.0F, posY + 10.0F, info, hp, power, gold, level, mode, null,
                                this.monsters, heroes);
                        this.monsters.add(skull);
                        this.monsterLayer.addActor(skull);
                    }
                } else if (name.startsWith("skull")) {
                    // Non-boss skull names other than skull11 are dropped in lane B but still use
                    // up a slot.
                    if (name.equals("skull11")) {
                        Spearman skull = Pools.obtain(Spearman.class);
                        skull.spawn(posX, posY, info, hp, power, gold, level, mode, null, this.monsters, heroes);
                        this.monsters.add(skull);
                        this.monsterLayer.addActor(skull);
                        skull.side = 'B';
                    }
                } else {
                    SkillMonster normal = Pools.obtain(SkillMonster.class);
                    normal.spawn(posX, posY, atlas.findRegions(name), info, hp, power, gold, level, mode, null,
                            this.monsters, heroes);
                    // Only slot 2 is given side 'B' here; the other common monsters get no side
                    // from this code.
                    if (slot == 2) {
                        normal.side = 'B';
                    }
                    this.monsters.add(normal);
                    this.monsterLayer.addActor(normal);
                }
                iterator.remove();
                slot++;
            }
        }
    }

    /**
     * Loads one stage from stageData[table][stageNumber]. It queues the lane A names with their hp
     * and power overrides, stores the gold, and builds groups that wait 1 s first and 10 s after.
     * It then queues the lane B names. Neither queue is cleared beforehand, and a missing stage
     * changes only level and the reset flags.
     */
    public void loadExpedition(String table, int stageNumber) {
        this.level = stageNumber;
        dwarfPending = false;
        bossGroupIndex = 0;
        bossStage = false;
        bossAlarmShown = false;
        String stageKey = Integer.toString(stageNumber);
        JsonValue entry = stageData.get(table).get(stageKey);
        if (entry != null) {
            String[] laneANames = entry.getString("monstersA1").split(",");
            // hpArr and powerArr are read by index: 0 for lane A, 1 for lane B and 2 for bosses in
            // either lane. Overrides are keyed by name, so a non-boss name in both lanes ends up
            // with lane B's values for both.
            String[] hpValues = entry.getString("hpArr").split(",");
            String[] powerValues = entry.getString("powerArr").split(",");
            String gold = entry.getString("gold");
            for (int index = 0; index < laneANames.length; index++) {
                String name = laneANames[index];
                DataNode info = monsterData.get(name);
                char type = info.getChar("monsterType");
                spawnQueue.add(info);
                HashMap<String, String> map = statOverrides;
                if (type == 'B') {
                    map.put(name + "hp", hpValues[2]);
                    statOverrides.put(name + "power", powerValues[2]);
                } else {
                    map.put(name + "hp", hpValues[0]);
                    statOverrides.put(name + "power", powerValues[0]);
                }
            }
            // Stored under the plain key "gold"; updateExpedition parses it for every monster of
            // both lanes.
            statOverrides.put("gold", gold);
            groupIndex = 0;
            GameArray<Integer> groupList = this.groups;
            if (groupList.size > 0) {
                groupList.clear();
            }
            String[] groupSizes = entry.getString("group").split(",");
            for (int index = 0; index < groupSizes.length; index++) {
                this.groups.add(Integer.parseInt(groupSizes[index]));
            }
            this.groupDelays = new String[this.groups.size];
            for (int index = 0; index < this.groups.size; index++) {
                String[] delays = this.groupDelays;
                if (index == 0) {
                    delays[index] = "1";
                } else {
                    delays[index] = "10";
                }
            }
            String[] laneBNames = entry.getString("monstersB1").split(",");
            for (int index = 0; index < laneBNames.length; index++) {
                String name = laneBNames[index];
                DataNode info = monsterData.get(name);
                char type = info.getChar("monsterType");
                // laneBQueue only exists in mode 'E', so the stage must be loaded by an instance
                // built with that mode.
                laneBQueue.add(info);
                HashMap<String, String> map;
                String key;
                String value;
                if (type == 'B') {
                    statOverrides.put(name + "hp", hpValues[2]);
                    map = statOverrides;
                    key = name + "power";
                    value = powerValues[2];
                } else {
                    statOverrides.put(name + "hp", hpValues[1]);
                    map = statOverrides;
                    key = name + "power";
                    value = powerValues[1];
                }
                map.put(key, value);
            }
        }
    }

    public DataNode getStageData() {
        return stageData;
    }

    public int getBattleBonus() {
        return battleBonus;
    }

    public float getDwarfChance() {
        return dwarfChance;
    }

    public int getGoldBonus() {
        return goldBonus;
    }

    public boolean isGoldAdActive() {
        return goldAdActive;
    }

    public boolean isTreasureAdActive() {
        return treasureAdActive;
    }

    public boolean isPassActive() {
        return passActive;
    }

    public boolean isSpeedAdActive() {
        return speedAdActive;
    }

    public int getCastle07() {
        return castle07;
    }

    public int getCastle08() {
        return castle08;
    }

    public int getCastle09() {
        return castle09;
    }

    public int getCastle10() {
        return castle10;
    }

    public int getCastle11() {
        return castle11;
    }

    public DataNode getMonsterData() {
        return monsterData;
    }

    public int getMonsterStrength() {
        return monsterStrength;
    }

    public int getOrderStrength(int lv) {
        // Fixed strength per level for mode 'O', from 250 at level 1 to 150000 at level 40. Every
        // other level, 0 and negatives included, gets 160000.
        return lv == 1 ? 250
                : lv == 2 ? 400
                : lv == 3 ? 550
                : lv == 4 ? 750
                : lv == 5 ? 1000
                : lv == 6 ? 1300
                : lv == 7 ? 1800
                : lv == 8 ? 2400
                : lv == 9 ? 3000
                : lv == 10 ? 3800
                : lv == 11 ? 4500
                : lv == 12 ? 5200
                : lv == 13 ? 6000
                : lv == 14 ? 7200
                : lv == 15 ? 8500
                : lv == 16 ? 10000
                : lv == 17 ? 11000
                : lv == 18 ? 12500
                : lv == 19 ? 13500
                : lv == 20 ? 14500
                : lv == 21 ? 16000
                : lv == 22 ? 18000
                : lv == 23 ? 20500
                : lv == 24 ? 24000
                : lv == 25 ? 30000
                : lv == 26 ? 35500
                : lv == 27 ? 40000
                : lv == 28 ? 45000
                : lv == 29 ? 50000
                : lv == 30 ? 55000
                : lv == 31 ? 65000
                : lv == 32 ? 70000
                : lv == 33 ? 75000
                : lv == 34 ? 80000
                : lv == 35 ? 90000
                : lv == 36 ? 100000 : lv == 37 ? 110000 : lv == 38 ? 120000 : lv == 39 ? 130000 : lv == 40 ? 150000 : 160000;
    }

    public float getOrderCountScale(int lv) {
        // The same 40 for every level, so a row's count is per * 40 / 100, rounded.
        return 40.0F;
    }

    // Names the battle screens call these members by

    public boolean isSessionActive() {
        // Reports the stored flag only; unlike checkPass, it does not recheck the expiry time.
        return isPassActive();
    }

    public boolean isSpeedAdsActive() {
        return isSpeedAdActive();
    }

    public boolean isTreasureAdsActive() {
        return isTreasureAdActive();
    }

    public boolean isGoldAdsActive() {
        return isGoldAdActive();
    }

    // The dwarf chance, shown as the dwarf buff percentage
    public float getHpRate() {
        return getDwarfChance();
    }

    public void setLayers(LayoutTable buffTable, LayoutTable table) {
        setTables(buffTable, table);
    }

    // Refreshes the ad buff labels once the buff table is set
    public void update() {
        checkAdBuffs();
    }

    // The five touch skill values (castle07 to castle11), as TouchSkill and MultiSkill take them
    public int getWallHp1() {
        return getCastle07();
    }

    public int getWallHp2() {
        return getCastle08();
    }

    public int getWallHp3() {
        return getCastle09();
    }

    public int getWallHp4() {
        return getCastle10();
    }

    public int getWallHp5() {
        return getCastle11();
    }

    public boolean hasPendingMonsters() {
        // True while entries are still queued, whether or not spawned monsters remain alive.
        return hasQueued();
    }

    public boolean isRunning() {
        // Turns false as soon as the last queued entry spawns, even with monsters still on the
        // field.
        return hasQueued();
    }

    public void reset() {
        // Only empties the queue; level, groups, timers and bonuses are kept.
        removeAllQueued();
    }

    public void clearMonsters() {
        // Clears pending entries only; monsters already in the monster list stay.
        clearSpawnQueue();
    }

    public void goToLevel(int target) {
        // Never moves above the current level, since retryLevel clamps the target.
        retryLevel(target);
    }

    public void configureLevel(String table, int stageNumber) {
        // Needs an instance built with mode 'E', because lane B entries go into laneBQueue.
        loadExpedition(table, stageNumber);
    }

    public DataNode getWaveConfig() {
        return getStageData();
    }

    public void updatePending(float delta) {
        updateExpedition(delta);
    }

    public DataNode getUnitConfig() {
        return getMonsterData();
    }

    public int computeMonsterPower(char type, int lv, int power) {
        return calcPower(type, lv, power);
    }

    public int computeGoldReward(int lv, int gold) {
        return calcGold(lv, gold);
    }

    public int getHpBonus() {
        // battleBonus comes only from the infinite10 row, which is queried in mode 'B', so it
        // stays 0 in every other mode.
        return getBattleBonus();
    }

    public void updateSpawn(float delta, int hpBonus) {
        // hpBonus raises spawned hp by 20 % per point, in mode 'B' only.
        spawnTick(delta, hpBonus);
    }
}
