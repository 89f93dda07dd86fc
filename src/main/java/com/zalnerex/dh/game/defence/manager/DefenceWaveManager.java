/*
 * Builds each wave of enemies for a castle defence stage and releases them onto the stage group in
 * timed batches. The constructor picks a wave table by the game-mode letter and folds stored
 * upgrade levels, pet skills, a bought package and timed ad rewards into percentage bonuses. init
 * turns one table entry into a flat list of monster definitions. It splits that list into group
 * sizes with one cooldown each and places boss monsters into groups of their own. callMonster runs
 * every frame with the frame delta, spawns the next group when its cooldown runs out and removes
 * each spawned entry from the list, so init must run before it. The strengthen helpers scale base
 * hp, power and gold by a strength level, and randomPos supplies spawn coordinates.
 */
package com.zalnerex.dh.game.defence.manager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.zalnerex.dh.game.defence.bean.HeroActor;
import com.zalnerex.dh.game.defence.bean.monster.BallistaMonster;
import com.zalnerex.dh.game.defence.bean.monster.BaseMonster;
import com.zalnerex.dh.game.defence.bean.monster.BatteringRamMonster;
import com.zalnerex.dh.game.defence.bean.monster.Contraption2Monster;
import com.zalnerex.dh.game.defence.bean.monster.DragonMonster;
import com.zalnerex.dh.game.defence.bean.monster.DwarfMonster;
import com.zalnerex.dh.game.defence.bean.monster.ElementalMonster;
import com.zalnerex.dh.game.defence.bean.monster.GoblinMonster;
import com.zalnerex.dh.game.defence.bean.monster.GolemMonster;
import com.zalnerex.dh.game.defence.bean.monster.IceGolemMonster;
import com.zalnerex.dh.game.defence.bean.monster.KnightHeadMonster;
import com.zalnerex.dh.game.defence.bean.monster.MonsterActor;
import com.zalnerex.dh.game.defence.bean.monster.OrcMonster;
import com.zalnerex.dh.game.defence.bean.monster.OrcsMonster;
import com.zalnerex.dh.game.defence.bean.monster.TrebuchetMonster;
import com.zalnerex.dh.game.defence.bean.monster.YetiMonster;
import com.zalnerex.dh.game.defence.effect.TouchObject;
import com.zalnerex.dh.game.defence.effect.other.WarningActor;
import com.zalnerex.dh.game.defence.manager.bar.CastleWaveBar;
import com.zalnerex.dh.game.defence.sql.DatabaseCursor;
import com.zalnerex.dh.game.defence.utils.Assets;
import com.zalnerex.dh.game.defence.utils.EncryptUtils;
import com.zalnerex.dh.game.defence.utils.GameUtils;

import java.util.HashMap;
import java.util.Iterator;

public class DefenceWaveManager {

    /**
     * Shared spawn slots of the form "x:y", refilled by randomPos and handed back to callers as
     * this same array. Being static, every instance writes into it. A slot a call does not write
     * keeps what an earlier call left, and a slot never written since class load is null.
     */
    static String[] monsterPos = new String[15];
    private DwarfMonster dwarf;
    /**
     * Seconds to wait before each group, kept as strings and parsed in callMonster; the index
     * matches waveGroup. In mode 'O' the list comes straight from the wave's groupTime, so its
     * length can differ from the group count, and callMonster falls back to 3 seconds past its
     * end.
     */
    private String[] waveGroupcooldown;
    /**
     * Group index at which callMonster raises the boss warning, compared against waveGroupCallCnt
     * while the countdown to the next group runs.
     */
    private int bossGroup = 0;
    /**
     * Number of groups already released in this wave. It indexes both waveGroup and
     * waveGroupcooldown and is reset by init.
     */
    private int waveGroupCallCnt = 0;
    /**
     * Seconds gathered since the last group was released. callMonster adds the frame delta and
     * sets it back to 0 on each release.
     */
    private float cooldownTime = 0;
    private int wave = 0;
    /**
     * Strength level fed to the hp, power and gold helpers. In mode 'D' it equals the wave number,
     * other modes take it from the wave table, and mode 'O' forces it to 0.
     */
    private int monsterStrengthen = 0;
    /**
     * Game-mode letter tested throughout. 'D' uses the standard wave table and 'I' adds an
     * InfiniteManager. 'R' reads levelTbl from raidInfo, while 'B' and 'O' read raidInfo directly.
     * 'B' hides the wave bar and scales hp by pattern cycles, and 'O' takes hp, power, gold and
     * group times from the table.
     */
    private char gameMode = 'D';
    public boolean isBossWave = false;
    public boolean isWarning = false;
    private WarningActor warningActor = null;
    /**
     * One reusable actor per boss or siege name, created on the first call and re-initialised on
     * later waves instead of being drawn from a pool.
     */
    private ObjectMap<String, MonsterActor> bossMonsterMap = new ObjectMap<>();
    /**
     * Size of the group most recently released. While GameUtils.groupMonsterDie is at least this
     * value, callMonster speeds up the countdown to the next group.
     */
    private int currentCallMonster = 0;
    /**
     * Chance input for the dwarf, divided by 10 before it goes to GameUtils.getPercentageFloat. It
     * is 10 by default and is replaced by the infinite02 upgrade level.
     */
    private float dwarfPer = 10;
    private boolean isCallDwarf = false;
    private int callDwarfGroup = 0;
    /**
     * Whole-number percentage added to every spawned monster's gold. It sums the infinite01 level,
     * the quest treasure bonus, pet1 skills, 50 for a current package and 50 for a live gold ad.
     * The buff checks take those 50s back off, never going below 0.
     */
    private int goldPer = 0;
    /**
     * Chance input for touch objects, divided by 10 before GameUtils.getPercentageFloat. The
     * default is 20, it is replaced by the infinite03 level, and init raises it on early waves.
     */
    private float itemBuffPer = 20;

    /**
     * Filled only from the infinite10 row, which the constructor requests only in mode 'B'. In
     * other modes it stays 0.
     */
    private int dragonShieldPer = 0;
    
    /**
     * Values handed to both TouchObject instances. The constructor resets them to 10, 43, 21, 15
     * and 10, then replaces them with the castle07 to castle11 levels where a stored row exists.
     */
    private int itemBuff1 = 0;
    private int itemBuff2 = 0;
    private int itemBuff3 = 0;
    private int itemBuff4 = 0;
    private int itemBuff5 = 0;
    
    /**
     * Percentage a live ad reward adds to gold or to treasure items. checkAdsBuff subtracts the
     * same amount when the reward runs out.
     */
    private final int ADS_PER=50;
    /**
     * Flags recording which timed bonuses the constructor applied. checkAdsBuff scans for expiry
     * only while an ad flag is set, and againWave and nextWave recheck the package only while
     * isPackageBuff is set.
     */
    private boolean isAdsGold = false;
    private boolean isAdsTreasure = false;
    private boolean isPackageBuff = false;
    
    /**
     * Built as two entries in the constructor. Entry i goes to the monster whose whole-wave
     * position matches callTouchSkill[i].
     */
    public Array<TouchObject> touchObjects = new Array<>();
    /**
     * Set when init's chance roll succeeds. callMonster checks it before matching spawned monsters
     * against the touch picks.
     */
    public boolean isTouchSkill = false;

    /**
     * Whole-wave spawn positions, counted from 0 against totMonsterCall, of the monsters that
     * receive a touch object. Only the first touchSkillCnt entries are used, and that count is at
     * most 2.
     */
    private int[] callTouchSkill = new int[2];
    /**
     * How many touch objects this wave hands out, 1 or 2. callMonster sets it to 0 once
     * touchSkillCall reaches it, which stops further matching.
     */
    int touchSkillCnt = 0;
    int touchSkillCall = 0;
    /**
     * Monsters spawned so far in the wave across all groups. init resets it, and callMonster
     * compares it with callTouchSkill before incrementing it.
     */
    int totMonsterCall = 0;

    /**
     * Per-monster overrides keyed by monster id plus "hp", "power" or "gold", holding the table's
     * raw strings. init fills it for mode 'O' monsters and for any boss entry that carries those
     * fields. It is never cleared, so a value stays in force for later waves that use the same id.
     */
    private HashMap<String, String> MonsterInfos = new HashMap<String, String>();

    /**
     * Twenty-four wave-table keys used by mode 'D' waves above 270. init picks one with ((decade
     * start - 270) / 10) % 24, so the sequence repeats every 240 waves.
     */
    private final String[] defenceMonster = {"goblin1", "goblin2", "goblin3", "golem1", "golem2", "golem3",
            "elemental1", "elemental2", "elemental3", "yeti1", "yeti2", "yeti3", "orc1", "orc2", "orc3",
            "iceGolem1", "iceGolem2", "iceGolem3", "dragon1", "dragon2", "dragon3", "knightHead1", "knightHead2", "knightHead3"};

    private Stage stage;
    private Array heroArray;
    private Group stageGroup;
    private Pool<BaseMonster> monsterPool;
    /**
     * Shared list of live monster actors. Every spawned monster and the dwarf are appended here,
     * and the same list is passed into each actor's init.
     */
    private Array<MonsterActor> monsterActorPoolArr;
    private CastleWaveBar castleWaveBar;
    private TextureAtlas monsterPack;

    private JsonValue defenceJson;
    private JsonValue monsterInfoJson;
    /**
     * Monster definitions waiting to be spawned, in spawn order. init appends to it without
     * clearing it first, and callMonster removes each entry once its actor is placed.
     */
    private Array<JsonValue> monsters;
    /**
     * Size of each group in release order, consumed front to back through waveGroupCallCnt.
     */
    private Array<Integer> waveGroup;
    public InfiniteManager infiniteManager;

    /**
     * Leaves every reference field null. main below uses it to reach the calculation helpers; init
     * and callMonster need the other constructor.
     */
    public DefenceWaveManager() {

    }

    /**
     * Needs Assets.manager to have loaded the monster atlas, and needs a non-null raidInfo for
     * modes 'R', 'B' and 'O'. A gameMode letter outside D, I, R, B and O leaves defenceJson null.
     */
    public DefenceWaveManager(Stage stage, Array _heroArray, Group stageGroup, Pool<BaseMonster> monsterPool, Array monsterActorPoolArr, CastleWaveBar castleWaveBar, JsonValue raidInfo, char gameMode) {
        this.stage = stage;
        this.heroArray = _heroArray;
        this.stageGroup = stageGroup;
        this.monsterPool = monsterPool;
        this.monsterActorPoolArr = monsterActorPoolArr;
        this.castleWaveBar = castleWaveBar;
        this.gameMode = gameMode;
        monsterPack = Assets.manager.get("image/monster/monster_pack.atlas", TextureAtlas.class);

        // Mode 'D' resets the castle hp and mp bars in every init, while the other modes reset
        // them once here.
        if (gameMode == 'D') {
            defenceJson = DataManager.getInstance().getDefenceJson();
        } else if (gameMode == 'I') {
            defenceJson = DataManager.getInstance().getDefenceJson().get("infinite");
            GameUtils.castleHpBar.initWave();
            GameUtils.castleMpBar.initWave();
        } else if (gameMode == 'R') {
            defenceJson = raidInfo.get("levelTbl");
            GameUtils.castleHpBar.initWave();
            GameUtils.castleMpBar.initWave();
        } else if (gameMode == 'B') {
            defenceJson = raidInfo;
            GameUtils.castleHpBar.initWave();
            GameUtils.castleMpBar.initWave();
            castleWaveBar.setVisible(false);
        } else if (gameMode == 'O') {
            defenceJson = raidInfo;
            GameUtils.castleHpBar.initWave();
            GameUtils.castleMpBar.initWave();
        }
        monsterInfoJson = DataManager.getInstance().getMonsterInfoJson();
        monsters = new Array<>();
        waveGroup = new Array<>();

        // The infinite manager is added to the stage as an actor, and init passes it each wave
        // entry.
        if (gameMode == 'I') {
            infiniteManager = new InfiniteManager(heroArray, monsterActorPoolArr);
            stage.addActor(infiniteManager);
        }
        
        // Defaults are assigned inside the try so that stored levels can overwrite them below. If
        // anything in the block throws, the error is printed, fields keep whatever was assigned so
        // far and the remaining bonus steps are skipped. The touch objects after the block are
        // still built.
        try {
        	
            goldPer = 0;
            dwarfPer = 10;
            itemBuffPer = 20;
            dragonShieldPer = 0;
            itemBuff1=10;
            itemBuff2=43;
            itemBuff3=21;
            itemBuff4=15;
            itemBuff5=10;
            
            // Builds the SQL list ('a','b',...) for the id in clause. Stored ids are encrypted, so
            // each plain id is encrypted with EncryptUtils before matching, and infinite10 is
            // requested only in mode 'B'.
            StringBuffer buf = new StringBuffer();
            buf.append("('").append(EncryptUtils.getInstance().encryptAES("infinite01")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("infinite02")).append("'");
            if (gameMode == 'B') {
                buf.append(",'").append(EncryptUtils.getInstance().encryptAES("infinite10")).append("'");
            }
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("castle07")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("castle08")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("castle09")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("castle10")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("castle11")).append("'");
            buf.append(",'").append(EncryptUtils.getInstance().encryptAES("infinite03")).append("')");

            DatabaseCursor cursor = DataManager.getInstance().getDataInfo("castle", "id,level", "id in "+buf.toString());
            JsonValue infiniteJson = DataManager.getInstance().getInfiniteJson();
            JsonValue castleJson = DataManager.getInstance().getCastleJson();
            
            JsonValue infiniteInfo;
	        // Each returned row holds an encrypted id and level, and both are decrypted. The level
	        // indexes that id's levelTbl, and the entry's data field becomes the bonus. Ids
	        // starting with castle are looked up in the castle table and the rest in the infinite
	        // table. An id with no stored row keeps its default.
	        while(cursor.next()) {
	        	String infiniteId = EncryptUtils.getInstance().decryptAES(cursor.getString("id"));
	        	int level = Integer.parseInt(EncryptUtils.getInstance().decryptAES(cursor.getString("level")));
	        	if(infiniteId.startsWith("castle")) {
	        		infiniteInfo = castleJson.get(infiniteId).get("levelTbl").get(level);
	        	} else {
	        		infiniteInfo = infiniteJson.get(infiniteId).get("levelTbl").get(level);
	        	}
	        	if(infiniteId.equals("infinite01")) {
	        		goldPer = infiniteInfo.getInt("data");
	        	} else if(infiniteId.equals("infinite02")) {
	        		dwarfPer = infiniteInfo.getFloat("data");
	        	} else if(infiniteId.equals("infinite03")) {
	        		itemBuffPer = infiniteInfo.getFloat("data");
	        	} else if(infiniteId.equals("infinite10")) {
	        		dragonShieldPer = infiniteInfo.getInt("data");
	        	}else if(infiniteId.equals("castle07")) {
	        		itemBuff1  = infiniteInfo.getInt("data");
	        	}else if(infiniteId.equals("castle08")) {
	        		itemBuff2  = infiniteInfo.getInt("data");
	        	}else if(infiniteId.equals("castle09")) {
	        		itemBuff3  = infiniteInfo.getInt("data");
	        	}else if(infiniteId.equals("castle10")) {
	        		itemBuff4  = infiniteInfo.getInt("data");
	        	}else if(infiniteId.equals("castle11")) {
	        		itemBuff5  = infiniteInfo.getInt("data");
	        	}

	        }
	        
	        goldPer += QuestManager.getInstance().getTreasureGoldPer();
	        int unitPowerPer = 0;
	        int unitCriPowerPer = 0;
	        float unitCriChancePer = 0;
	        int heroGoldPer = 0;
	        // The first pass over heroes adds up pet skills, counting only heroes of type 'P'
	        // named pet1 to pet4. pet1 adds gold percentage and pet2 to pet4 add unit power
	        // percentage. pet3 also adds critical power, and pet4 adds critical chance.
	        for(int i=0; i<heroArray.size; i++) {
	        	HeroActor heroActor = (HeroActor)heroArray.get(i);
	        	if(heroActor.heroType == 'P') {
	        		if(heroActor.getName().equals("pet1")) {
	        			heroGoldPer += heroActor.skill2Data;
	        		}else if(heroActor.getName().equals("pet2")) {
	        			unitPowerPer += heroActor.skill2Data;
	        		}else if(heroActor.getName().equals("pet3")) {
	        			unitPowerPer += heroActor.skill2Data;
	        			unitCriPowerPer += heroActor.petSkillData1;
	        		}else if(heroActor.getName().equals("pet4")) {
	        			unitPowerPer += heroActor.skill2Data;
	        			unitCriChancePer += heroActor.petSkillData2;
	        		}
	        	}
	        }

	        goldPer += heroGoldPer;
	        // The second pass applies the summed bonuses to every entry of heroArray, pets
	        // included, and copies each result into its org field. Power is worked out in long
	        // arithmetic: power 200 with 15 percent becomes 200 + 3000/100 = 230. Because of the
	        // else, critical chance rises only when no critical power bonus was found.
	        for(int i=0; i<heroArray.size; i++) {
	        	HeroActor heroActor = (HeroActor)heroArray.get(i);
	        	if(unitPowerPer > 0) {
	        		heroActor.power += ((heroActor.power*unitPowerPer)/100L);
	        		heroActor.orgPower = heroActor.power;
	        	}
	        	if(unitCriPowerPer > 0) {
	        		heroActor.criticalPower += (unitCriPowerPer);
	        		heroActor.orgCriticalPower = heroActor.criticalPower;
	        	} else if(unitCriChancePer > 0) {
	        		heroActor.critical += unitCriChancePer;
	        		heroActor.orgCritical = heroActor.critical;
	        	}
	        }
	        
	        int treasureItemPer = 0;
	        // checkPackageBuff also expires an old package. Only a current package adds 50 to gold
	        // and sets treasure items to 50.
	        if(checkPackageBuff()) {
	        	isPackageBuff = true;
	        	goldPer += 50;
	        	treasureItemPer = 50;
	        }
	        
	        // Each ad reward is stored as its start time in milliseconds. If the limit has passed,
	        // or the start lies in the future, the stored time is reset to 0 and no bonus is
	        // given. Otherwise goldAds adds 50 to gold and treasureAds adds 50 to treasure items.
	        // Example: a start 300 seconds ago gives the bonus, while one 1000 seconds ago is
	        // cleared.
	        for(int i=0; i<GameUtils.ADS_ARR.length; i++) {
	        	String key = GameUtils.ADS_ARR[i];
	        	long buffTime = DataManager.getInstance().getAdsBuffTime(key);
	        	if(buffTime > 0) {
	        		long calc = (TimeUtils.millis() - buffTime)/1000;
	        		// ad buffs last 900 seconds
		        	if(calc > 900) {
		        		DataManager.getInstance().setAdsBuffTime(key, 0);
		        	} else if(calc < 0) {
		        		DataManager.getInstance().setAdsBuffTime(key, 0);
		        	}else if(key.equals("goldAds")) {
		        		goldPer += ADS_PER;
		        		isAdsGold = true;
		        	} else if(key.equals("treasureAds")) {
		        		treasureItemPer += ADS_PER;
		        		isAdsTreasure = true;
		        	} 
	        	}
	        }
	        
	        // The treasure percentage lives in QuestManager rather than here, so it is written
	        // back once all its parts are known.
	        QuestManager.getInstance().setTreasureItemPer(treasureItemPer);
	        
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Two touch objects are built because init hands out at most two per wave. They are reused
        // from wave to wave.
        for(int i=0; i<2; i++) {
        	TouchObject touchObject = new TouchObject(heroArray, itemBuff1, itemBuff2, itemBuff3, itemBuff4, itemBuff5);
        	touchObjects.add(touchObject);
        	
        }
        
    }

    /**
     * Prepares one wave. It finds the table entry, builds the monster list and group sizes, places
     * bosses, sets cooldowns and rolls for touch objects and the dwarf. If no entry exists for the
     * computed index, nothing after the touch roll is set up and the earlier lists stay as they
     * were.
     */
    public void init(int _wave) {
        wave = _wave;
        isCallDwarf = false;
        bossGroup = 0;
        isBossWave = false;
        isWarning = false;
        boolean isRandom = false;

        String index = "";
        // Modes 'R', 'O', 'I' and 'B' key their tables by the plain wave number.
        if (gameMode == 'R' || gameMode == 'O') {
            index = Integer.toString(wave);
        } else if (gameMode == 'I') {
            index = Integer.toString(wave);
        } else if (gameMode == 'B') {
            index = Integer.toString(wave);
        } else {
            // Up to wave 270, mode 'D' uses ranges of ten. A wave ending in 0 is a boss wave with
            // its own range, e.g. 40 gives "31-40". Other waves share a range: 37 takes first
            // digit 3 and gives "31-40", 153 takes first two digits 15 and gives "151-160", and
            // waves 1 to 9 use "1-10".
            if (wave <= 270) {
                if (wave % 10 == 0) {
                    index = (wave - 9) + "-" + wave;
                    isBossWave = true;
                } else {
                    String waveStr = Integer.toString(wave);
                    // Adds 10 to the field itself, not to a local copy, so on non-boss waves up to
                    // 30 the touch chance rises each time init runs.
                    if (wave <= 30) itemBuffPer += 10;
                    if (wave <= 10) {
                        index = "1-10";
                    } else if (wave < 100) {
                        String first = waveStr.substring(0, 1);
                        index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
                    } else if (wave <= 1000) {
                        String first = waveStr.substring(0, 2);
                        index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
                    }
                }
                monsterStrengthen = wave;

            } else {
                // Above 270, the key is the wave's decade, taken from the previous decade on boss
                // waves, then mapped through defenceMonster. Example: 283 gives "280", select
                // (280-270)/10 % 24 = 1 and "goblin2". Boss wave 290 uses 280 and gets the same
                // key. Boss wave 280 uses 270, select 0 and "goblin1".
                isRandom = true;
                if (wave % 10 == 0) {
                    isBossWave = true;
                }

                String waveStr;
                if (isBossWave) waveStr = Integer.toString(wave - 10);
                else waveStr = Integer.toString(wave);

                if (wave <= 10) {
                    index = "1";
                } else {
                    String first = waveStr.substring(0, waveStr.length() - 1);
                    index = first + "0";
                }
                int select = ((Integer.parseInt(index) - 270) / 10) % 24;
                index = defenceMonster[select];
                monsterStrengthen = wave;
            }
        }

        // Rolls for touch objects by passing itemBuffPer / 10 to GameUtils.getPercentageFloat,
        // e.g. 2.0 for the default 20. On success one or two objects are handed out this wave.
        if (GameUtils.getPercentageFloat(itemBuffPer / 10)) {
            isTouchSkill = true;
            touchSkillCnt = MathUtils.random(1, 2);
        }

        // JsonValue.get returns null for a missing key, and in that case the rest of init is
        // skipped.
        JsonValue waveInfo = defenceJson.get(index);

        // For mode 'D' above 270, the per-entry percentages below are applied to
        // GameUtils.getDefenceMonsterTotCnt for this wave.
        if (waveInfo != null) {
            float monsterTotCnt = 0;
            if (gameMode == 'I') {
                infiniteManager.init(waveInfo);
                monsterStrengthen = waveInfo.getInt("monsterStrengthen");
            } else if (gameMode == 'R') {
                monsterStrengthen = waveInfo.getInt("monsterStrengthen");
            } else if (gameMode == 'B') {
                if (monsterStrengthen <= 0) {
                    monsterStrengthen = waveInfo.getInt("monsterStrengthen");
                }
            } else if (gameMode == 'O') {
                monsterStrengthen = 0;
            } else if (isRandom) {
                monsterTotCnt = GameUtils.getDefenceMonsterTotCnt(_wave);
            }

            // monster
            JsonValue monster;
            // Each entry names a definition in monsterInfoJson, and the same definition object is
            // added once per monster. Random waves scale by per: a total of 40 with per 25 gives
            // round(40 * 25 / 100) = 10, and a per of 0 or less still gives 1. Other waves use cnt
            // directly.
            for (JsonValue monsters : waveInfo.get("monsters")) {
                int monsterCnt;

                if (isRandom) {
                    float monsterPer = monsters.getFloat("per");
                    if (monsterPer <= 0) monsterCnt = 1;
                    else monsterCnt = MathUtils.round((monsterTotCnt * monsterPer) / 100);
                } else {
                    monsterCnt = monsters.getInt("cnt");
                }

                for (int i = 0; i < monsterCnt; i++) {
                    String monsterId = monsters.getString("name");
                    monster = monsterInfoJson.get(monsterId);
                    // Mode 'O' stores the entry's own hp, power and gold strings, which
                    // callMonster uses instead of the strengthened values.
                    if(gameMode == 'O') {
                    	MonsterInfos.put(monsterId+"hp", monsters.getString("hp"));
                    	MonsterInfos.put(monsterId+"power", monsters.getString("power"));
                    	MonsterInfos.put(monsterId+"gold", monsters.getString("gold"));
                    }
                    this.monsters.add(monster);
                }
            }

            //group
            waveGroupCallCnt = 0;
            waveGroup.clear();
            boolean isGroupRandom = false;
            String[] group;
            // A group value with a dash, like "2-5", means random sizes from 2 to 5 that add up to
            // the monster count. Otherwise it is a fixed comma list such as "3,4,3".
            String groupStr = waveInfo.getString("group");
            if (groupStr.indexOf("-") > -1) {
                String[] groupSt = groupStr.split("-");
                int first = Integer.parseInt(groupSt[0]);
                int last = Integer.parseInt(groupSt[1]);
                group = randomGroup(this.monsters.size, first, last).split(",");
                isGroupRandom = true;
            } else {
                group = waveInfo.getString("group").split(",");
            }

            for (int i = 0; i < group.length; i++) {
                waveGroup.add(Integer.parseInt(group[i]));
            }

            // Mode 'D' always shuffles both the monster order and the group order. Other modes
            // shuffle only when the wave entry sets monsterShuffle or groupShuffle. Shuffling
            // happens before bosses are placed, so the bosses keep their chosen position.
            if (gameMode == 'D') {
                this.monsters.shuffle();
                waveGroup.shuffle();
            } else {
                if (waveInfo.getBoolean("monsterShuffle")) this.monsters.shuffle();
                if (waveInfo.getBoolean("groupShuffle")) waveGroup.shuffle();
            }

            // boss monster
            if (isBossWave || gameMode != 'D') {
                JsonValue bossMonsters = waveInfo.get("bossMonsters");
                if (bossMonsters != null) {
                    if (gameMode != 'I' && gameMode != 'O') isBossWave = true;
                    for (JsonValue bossMonster : bossMonsters.iterator()) {
                        String monsterId = bossMonster.getString("name");
                        monster = monsterInfoJson.get(monsterId);

                        // Stored hp and power strings replace the computed values for this boss in
                        // callMonster. For type 'B' monsters outside mode 'O', that replacement
                        // applies only below strength 400.
                        if(bossMonster.has("hp")) {
	                        MonsterInfos.put(monsterId+"hp", bossMonster.getString("hp"));
                        }
                        if(bossMonster.has("power")) {
	                        MonsterInfos.put(monsterId+"power", bossMonster.getString("power"));
                        }
                        if(gameMode == 'O') {
	                        if(bossMonster.has("gold")) {
		                        MonsterInfos.put(monsterId+"gold", bossMonster.getString("gold"));
	                        }	
                        }
                        // Mode 'I' accepts bossGroup, counted from the front, or lastGroup,
                        // counted from the back when groups are random. Other modes always read
                        // bossGroup and leave _isLastGroup true, so their random groupings also
                        // count from the back.
                        boolean _isLastGroup = true;
                        int _bossGroup = 0;
                        if (gameMode == 'I') {
                            if (bossMonster.has("bossGroup")) {
                                _bossGroup = bossMonster.getInt("bossGroup");
                                _isLastGroup = false;
                            } else if (bossMonster.has("lastGroup")) {
                                _bossGroup = bossMonster.getInt("lastGroup");
                                _isLastGroup = true;
                            }
                        } else {
                            _bossGroup = bossMonster.getInt("bossGroup");
                        }

                        // A value of 0 means the boss spawns alone after every other group. A
                        // size-1 group is appended, the boss goes to the end of the list and
                        // bossGroup becomes the last index.
                        if (_bossGroup == 0) {
                            waveGroup.add(1);
                            this.monsters.add(monster);
                            bossGroup = (waveGroup.size - 1);
                        } else {
                            // With random grouping the position is counted from the end. Example:
                            // 5 groups and a value of 1 give index 4.
                            if (isGroupRandom && _isLastGroup) {
                                _bossGroup = waveGroup.size - _bossGroup;
                            }

                            // Sums the sizes of the groups before the chosen index, so the boss
                            // lands at the first list slot of a new size-1 group placed there.
                            // Example: groups [3,4,2] and index 2 give monsterTot 7, groups
                            // [3,4,1,2] and bossGroup 1, so the warning shows while the second
                            // group is pending. If the index is not below the group count, no
                            // group is inserted and the boss goes to the end of the list.
                            int monsterTot = 0;
                            for (int i = 0; i < waveGroup.size; i++) {
                                if (i == _bossGroup) {
                                    waveGroup.insert(i, 1);
                                    bossGroup = (i - 1);
                                    break;
                                } else {
                                    monsterTot += waveGroup.get(i);
                                }
                            }
                            this.monsters.insert(monsterTot, monster);
                        }
                    }
                }
            }

            // Mode 'O' takes the wait times verbatim from groupTime. Elsewhere the first group
            // waits 1 second. Each later group waits a random 2.5 to 4.0 seconds after a group of
            // 7 or more, otherwise 1.5 to 3.5 seconds. Example: sizes [8,3,5] give 1, then 2.5 to
            // 4.0, then 1.5 to 3.5.
            if(gameMode == 'O') {
            	waveGroupcooldown = waveInfo.getString("groupTime").split(",");
            }else {
	            //cooldown
	            waveGroupcooldown = new String[waveGroup.size];
	            int beforeGroupMonsterCnt = 0;
	            for (int i = 0; i < waveGroup.size; i++) {
	                if (i == 0) {
	                    waveGroupcooldown[i] = "1";
	                } else {
	                    if (beforeGroupMonsterCnt >= 7) {
	                        waveGroupcooldown[i] = Float.toString(MathUtils.random(2.5f, 4.0f));
	                    } else {
	                        waveGroupcooldown[i] = Float.toString(MathUtils.random(1.5f, 3.5f));
	                    }
	                }
	                // Holds only the group just processed, so each wait depends on the size of the
	                // group released right before it.
	                beforeGroupMonsterCnt = waveGroup.get(i);
	            }   
            }

            // touch skill
            touchSkillCall = 0;
            // Both counters restart per wave, so the picks below are positions within this wave
            // only.
            totMonsterCall = 0;
            if (isTouchSkill) {
                for (int i = 0; i < touchSkillCnt; i++) {
                    // Chooses which monster, counted over the whole wave, will carry a touch
                    // object. Example: 40 monsters gives a pick between 1 and 34. A wave of 7 or
                    // fewer monsters always picks 1.
                    int call = MathUtils.random(1, Math.max(1, this.monsters.size - 6));
                    callTouchSkill[i] = call;
                }
            }

            //dwarf
            if (gameMode == 'D') {
                // Only mode 'D' rolls for the dwarf, using dwarfPer / 10. It comes with the
                // release that brings waveGroupCallCnt to half the group count: 6 groups give 3,
                // so it arrives with the third group. With 0 or 1 group the target is 0, which the
                // count never equals after a release, so no dwarf appears.
                if (GameUtils.getPercentageFloat(dwarfPer / 10)) {
                    isCallDwarf = true;
                    int centerGroup = waveGroup.size / 2;
                    callDwarfGroup = centerGroup;
                }
                GameUtils.castleHpBar.initWave();
                GameUtils.castleMpBar.initWave();
            }

            // The total passed to the bar includes the inserted bosses. Mode 'B' hides the bar and
            // skips this update.
            if (gameMode != 'B') {
                castleWaveBar.setWave(wave, this.monsters.size, gameMode);
            }
        }
    }

    /**
     * Runs the frame update with a pattern cycle of 0, so no hp increase applies.
     */
    public void callMonster(float delta) {
        callMonster(delta, 0);
    }

    /**
     * Call once per frame with the frame time in seconds. patternCycleCnt matters only in mode
     * 'B', where it raises hp by 20 percent per cycle. Time still gathers when no monsters remain,
     * and then the method returns. The countdown uses the current group's cooldown, or 3 seconds
     * once past the cooldown list.
     */
    public void callMonster(float delta, int patternCycleCnt) {
        cooldownTime += delta;
        if (monsters == null || monsters.size <= 0) return;
        boolean isCall = false;
        float cooldown = 3.0f;
        if (waveGroupCallCnt < waveGroupcooldown.length) {
            cooldown = Float.parseFloat(waveGroupcooldown[waveGroupCallCnt]);
        }
        if (cooldownTime >= cooldown) {
            cooldownTime = 0;
            isCall = true;
        } else {
            // Once GameUtils.groupMonsterDie reaches the size of the last group released, the
            // countdown speeds up. Outside mode 'O' it runs at twice the frame time. Mode 'O' adds
            // 5 seconds per frame, so the next frame releases any group whose cooldown is 5
            // seconds or less.
            if (GameUtils.groupMonsterDie >= currentCallMonster) {
            	if(gameMode == 'O') {
            		cooldownTime += 5.0f;
            	} else {
            		cooldownTime += delta;
            	}
            }
            // The warning fires once per wave, while the group at bossGroup is the next to go. Its
            // actor is created once, re-initialised on each use and added to
            // GameUtils.effectStage.
            if (isBossWave && waveGroupCallCnt == bossGroup && !isWarning) {
                isWarning = true;
                if (warningActor == null) {
                    warningActor = new WarningActor();
                }
                warningActor.init();
                GameUtils.effectStage.addActor(warningActor);
            }
        }

        if (isCall) {
            // Past the last group, batches of 10 are released so that monsters left in the list
            // still come out. A real group also resets GameUtils.groupMonsterDie and records its
            // size for the speed-up above.
            int callGroup = 10;
            if (waveGroupCallCnt < waveGroup.size) {
                callGroup = waveGroup.get(waveGroupCallCnt);
                currentCallMonster = callGroup;
                GameUtils.groupMonsterDie = 0;
            }
            waveGroupCallCnt++;
            if (gameMode != 'B') {
                castleWaveBar.setWaveValue(callGroup);
            }

            String[] _monsterPos;
            // Positions live in the shared static array, so they must be read before randomPos is
            // called again.
            String[] monstersPos = randomPos(callGroup);
            int monsterCall = 0;
            Iterator<JsonValue> iter = monsters.iterator();

            JsonValue monsterInfo;
            while (iter.hasNext()) {

                // Every monster is strengthened by the same wave level. The type letter picks the
                // hp table, and the name also matters for contraption2.
                monsterInfo = iter.next();
                String name = monsterInfo.name;
                char monsterType = monsterInfo.getChar("monsterType");
                long hp = monsterStrengthenHp(name, monsterType, monsterStrengthen, monsterInfo.getLong("hp"));
                int power = monsterStrengthenPower(monsterType, monsterStrengthen, monsterInfo.getInt("power"));
                int gold = monsterStrengthenGold(monsterStrengthen, monsterInfo.getInt("gold"));

                // In mode 'O' the stored strings replace all three values. This needs power and
                // gold stored alongside hp, which init does for every mode 'O' monster.
                if(gameMode == 'O' && MonsterInfos.get(name+"hp") != null) {
                	hp =  Long.parseLong(MonsterInfos.get(name+"hp"));
                    power = Integer.parseInt(MonsterInfos.get(name+"power"));
                    gold = Integer.parseInt(MonsterInfos.get(name+"gold"));
                }

                // The gold bonus uses integer division: gold 30 with goldPer 50 gives 30 +
                // 1500/100 = 45.
                if(goldPer > 0) {
                	gold += ((gold*goldPer)/100);
                }
                
                // Example: patternCycleCnt 2 gives hpPer 40, so hp 1000 becomes 1400.
                if(gameMode == 'B') {
                	int hpPer = patternCycleCnt*20;
                	hp += ((hp*hpPer)/100);
                }

                // A null slot gets a random spot 5 to 10 units past Assets.WIDTH, with y from 80
                // up to 250 below Assets.HEIGHT. Otherwise the "x:y" string is split, and both
                // integer and decimal forms parse with Float.parseFloat.
                if (monstersPos[monsterCall] == null) {
                    int maxX = Assets.WIDTH;
                    int maxY = Assets.HEIGHT - 250;
                    int minY = 80;
                    _monsterPos = new String[2];
                    _monsterPos[0] = Integer.toString(MathUtils.random(maxX + 5, maxX + 10));
                    _monsterPos[1] = Integer.toString(MathUtils.random(minY, maxY));
                } else {
                    _monsterPos = monstersPos[monsterCall].split(":");
                }
                float posX = Float.parseFloat(_monsterPos[0]);
                float posY = Float.parseFloat(_monsterPos[1]);
                TouchObject touchObject = null;
                // totMonsterCall is still the 0-based position of this monster, because it is
                // incremented only after spawning, so a pick of 1 lands on the wave's second
                // monster. Once touchSkillCall reaches touchSkillCnt, the count drops to 0 and
                // matching stops.
                if (isTouchSkill && touchSkillCnt > 0) {

                    for (int i = 0; i < touchSkillCnt; i++) {
                        int call = callTouchSkill[i];
                        if (totMonsterCall == call) {
                            touchObject = touchObjects.get(i);
                            touchSkillCall++;
                            if (touchSkillCall >= touchSkillCnt) touchSkillCnt = 0;
                        }
                    }
                }

                // Named bosses come from bossMonsterMap, one actor per name, re-initialised on
                // each call, while "heavy" bosses are drawn from the libGDX pool. The table
                // overrides here run after the gold and pattern-cycle changes, so an hp override
                // also replaces the mode 'B' increase. A name matching none of the prefixes spawns
                // nothing but is still removed and counted below.
                if (monsterType == 'B') {
                	if(gameMode != 'O') {
                		if(monsterStrengthen < 400) {
			                if(MonsterInfos.get(name+"hp") != null) {
			                	hp =  Long.parseLong(MonsterInfos.get(name+"hp"));
			                }
			                if(MonsterInfos.get(name+"power") != null) {
			                    power = Integer.parseInt(MonsterInfos.get(name+"power"));
			                }
                		}
                	}

                    // Matching is by prefix, but the cache key is the full name, so dragon1 and
                    // dragon2 get separate actors.
                    if (name.startsWith("dragon")) {
                        DragonMonster bossMonster = (DragonMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new DragonMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("golem")) {
                        GolemMonster bossMonster = (GolemMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new GolemMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("iceGolem")) {
                        IceGolemMonster bossMonster = (IceGolemMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new IceGolemMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("goblin")) {
                        GoblinMonster bossMonster = (GoblinMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new GoblinMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("yeti")) {
                        YetiMonster bossMonster = (YetiMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new YetiMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("orc")) {
                        OrcMonster bossMonster = (OrcMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new OrcMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        // OrcMonster's init also takes the stage group and two further arguments
                        // that the other bosses do not take.
                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray, stageGroup, false, null);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if (name.startsWith("elemental")) {
                        ElementalMonster bossMonster = (ElementalMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new ElementalMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);
                    } else if (name.startsWith("knightHead")) {
                        KnightHeadMonster bossMonster = (KnightHeadMonster) bossMonsterMap.get(name);
                        if (bossMonster == null) {
                            bossMonster = new KnightHeadMonster();
                            bossMonsterMap.put(name, bossMonster);
                        }

                        bossMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(bossMonster);
                        stageGroup.addActor(bossMonster);

                    } else if(name.startsWith("heavy")) {
                        OrcsMonster orcsMonster = Pools.obtain(OrcsMonster.class);
                        orcsMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(orcsMonster);
                        stageGroup.addActor(orcsMonster);
                	}
                } else if (monsterType == 'T') {

                    // Siege types are matched by exact name. Three of them reuse cached actors.
                    // contraption2 comes from the pool, and when its y is 120 or less it is moved
                    // to a triangular random value between 130 and 160.
                    if (name.equals("ballista")) {
                        BallistaMonster ballistaMonster = (BallistaMonster) bossMonsterMap.get(name);
                        if (ballistaMonster == null) {
                            ballistaMonster = new BallistaMonster();
                            bossMonsterMap.put(name, ballistaMonster);
                        }

                        ballistaMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(ballistaMonster);
                        stageGroup.addActor(ballistaMonster);

                    } else if (name.equals("trebuchet")) {
                        TrebuchetMonster trebuchetMonster = (TrebuchetMonster) bossMonsterMap.get(name);
                        if (trebuchetMonster == null) {
                            trebuchetMonster = new TrebuchetMonster();
                            bossMonsterMap.put(name, trebuchetMonster);
                        }

                        trebuchetMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(trebuchetMonster);
                        stageGroup.addActor(trebuchetMonster);

                    } else if (name.equals("batteringRam")) {
                        BatteringRamMonster batteringRamMonster = (BatteringRamMonster) bossMonsterMap.get(name);
                        if (batteringRamMonster == null) {
                            batteringRamMonster = new BatteringRamMonster();
                            bossMonsterMap.put(name, batteringRamMonster);
                        }

                        batteringRamMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(batteringRamMonster);
                        stageGroup.addActor(batteringRamMonster);

                    } else if (name.equals("contraption2")) {
                        if(posY <= 120.0f) {
                            posY = MathUtils.randomTriangular(130.0f, 160.0f);
                        }
                        Contraption2Monster contraption2Monster = Pools.obtain(Contraption2Monster.class);
                        contraption2Monster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                        monsterActorPoolArr.add(contraption2Monster); 
                        stageGroup.addActor(contraption2Monster);                    	
                    }
                } else if(monsterType == 'O') {
                	// Type 'O' and the default case draw actors from libGDX Pools. The default
                	// case also looks up a texture region named after the monster in the monster
                	// atlas.
                	OrcsMonster orcsMonster = Pools.obtain(OrcsMonster.class);
                    orcsMonster.init(posX, posY, monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                    monsterActorPoolArr.add(orcsMonster);
                    stageGroup.addActor(orcsMonster);                	
                } else {
                	BaseMonster baseMonster = Pools.obtain(BaseMonster.class);
                    baseMonster.init(posX, posY, monsterPack.findRegion(name), monsterInfo, hp, power, gold, wave, gameMode, touchObject, monsterActorPoolArr, heroArray);
                    monsterActorPoolArr.add(baseMonster);
                    stageGroup.addActor(baseMonster);                	
                }

                // Removing through the iterator keeps the list in step with what has spawned. The
                // loop stops after callGroup monsters, or earlier if the list runs out.
                iter.remove();
                monsterCall++;
                totMonsterCall++;
                if (monsterCall >= callGroup) break;

            }

            // waveGroupCallCnt has already been incremented here, so it counts the groups released
            // including this one. The single dwarf actor is reused and starts 10 units past the
            // right edge at a random y from 120 to 420.
            if (gameMode == 'D' && isCallDwarf && waveGroupCallCnt == callDwarfGroup) {
                isCallDwarf = false;
                if (dwarf == null) dwarf = new DwarfMonster();
                float beginY = MathUtils.random(120, 420);
                dwarf.init(Assets.WIDTH + 10, beginY, 0, wave, heroArray);
                monsterActorPoolArr.add(dwarf);
                stageGroup.addActor(dwarf);
            }
        }
    }

    public int getMonsterStrengthen() {
        return monsterStrengthen;
    }

    public void setMonsterStrengthen(int _monsterStrengthen) {
        this.monsterStrengthen = _monsterStrengthen;
    }

    public int getWave() {
        return wave;
    }

    /**
     * Rebuilds the current wave from its table entry, then rechecks the package and ad timers so
     * that an expired bonus is removed before play.
     */
    public void againWave() {
        init(wave);
        if(isPackageBuff) {
        	checkPackageBuff();
        }
        checkAdsBuff();
    }

    /**
     * Moves to the next wave. Above 1,000,000 the number still increases but init is skipped, so
     * the previous wave's state remains.
     */
    public void nextWave() {
        wave++;
        if (wave <= 1000000) {
            init(wave);
        }
        if(isPackageBuff) {
        	checkPackageBuff();
        }
        checkAdsBuff();
    }
    
    /**
     * Returns true while a bought package is under 15 days old, measured in estimated server time:
     * the decrypted server time plus the local milliseconds since the decrypted begin time.
     * Example: server 5,000,000 ms read at local 1,000,000, with local time now 1,600,000, gives
     * 5,600,000. An older package takes 50 off goldPer and off the quest treasure percentage,
     * floors both at 0, is deleted and returns false.
     */
    public boolean checkPackageBuff() {
    	boolean result = false;
    	String buffPackage = DataManager.getInstance().getBuffPackage();
    	// No package or missing server times return false with no change. A parse or decrypt
    	// failure is printed and also returns false.
    	if(!buffPackage.equals("") && GameUtils.serverTime != null && GameUtils.beginServerTime != null) {
    		try {
    			long buffPackageTime = Long.parseLong(buffPackage);
    			long beginServerTime = Long.parseLong(EncryptUtils.getInstance().decryptAES(GameUtils.beginServerTime));
    			long serverTime = Long.parseLong(EncryptUtils.getInstance().decryptAES(GameUtils.serverTime));
    			long calcServerTime = serverTime + (TimeUtils.millis()-beginServerTime);
    			long calc = (calcServerTime - buffPackageTime)/1000;
    			if(calc > 15 * 24 * 60 * 60) {// 15 days
    				goldPer -= 50;
    				if(goldPer <= 0) {
    					goldPer = 0;
    				}
    				int treasureItemPer = QuestManager.getInstance().getTreasureItemPer();
    				treasureItemPer -= 50;
    				if(treasureItemPer <= 0) {
    					treasureItemPer = 0;
    				}
    				QuestManager.getInstance().setTreasureItemPer(treasureItemPer);
    				DataManager.getInstance().deleteBuffPackage();
    				isPackageBuff = false;
    				result = false;
    			} else {
    				isPackageBuff = true;
    				result = true;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Runs only while an ad bonus is active. Each stored ad start older than 900 seconds loses its
     * 50 percent, taken from goldPer or from the quest treasure percentage and floored at 0. Its
     * flag is cleared and its stored time reset to 0, while timers still running are left alone.
     */
    public void checkAdsBuff() {
    	if(isAdsGold || isAdsTreasure) {
	        for(int i=0; i<GameUtils.ADS_ARR.length; i++) {
	        	String key = GameUtils.ADS_ARR[i];
	        	long buffTime = DataManager.getInstance().getAdsBuffTime(key);
	        	if(buffTime > 0) {
		        	long calc = (TimeUtils.millis() - buffTime)/1000;
		        	if(calc > 900) {
		        		if(key.equals("goldAds")) {
		        			goldPer -= ADS_PER;
		        			if(goldPer <= 0) {
		        				goldPer = 0;
		        			}
		        			isAdsGold = false;
		        		} else if(key.equals("treasureAds")) {
		        			isAdsTreasure = false;
		        			int treasureItemPer = QuestManager.getInstance().getTreasureItemPer();
		        			treasureItemPer -= ADS_PER;
		        			if(treasureItemPer <= 0) {
		        				treasureItemPer = 0;
		        			}
		        			QuestManager.getInstance().setTreasureItemPer(treasureItemPer);
		        		} 
		        		DataManager.getInstance().setAdsBuffTime(key, 0);
		        	} 
	        	}
	        }
    	}
    }

    public int getGoldPer() {
        return goldPer;
    }

    public float getDwarfPer() {
        return dwarfPer;
    }
    
    public boolean getIsAdsTreasure() {
    	return isAdsTreasure;
    }
    
    public boolean getIsPackageBuff() {
    	return isPackageBuff;
    }

    /**
     * Only mode 'I' creates the infinite manager, so other modes ignore the tables.
     */
    public void setBuffTbl(Table _buffTbl, Table _buffMsgTbl) {
        if (infiniteManager != null) {
            infiniteManager.setBuffTbl(_buffTbl, _buffMsgTbl);
        }
    }

    public JsonValue getMonsterInfoJson() {
        return monsterInfoJson;
    }

    /**
     * True while monsters are still waiting to spawn; callMonster removes them as they appear.
     */
    public boolean isMonsters() {
        return monsters != null && monsters.size > 0;
    }

    /**
     * Drops every pending monster, so callMonster returns at once until init fills the list again.
     */
    public void clearMonster() {
        monsters.clear();
    }

    public int getItemBuff1() {
		return itemBuff1;
	}

	public int getItemBuff2() {
		return itemBuff2;
	}

	public int getItemBuff3() {
		return itemBuff3;
	}

	public int getItemBuff4() {
		return itemBuff4;
	}

	public int getItemBuff5() {
		return itemBuff5;
	}

	public int getDragonShieldPer() {
        return dragonShieldPer;
    }

    /**
     * Scales a base hp by strength level s as s + hp + s * str / 100, where str is a percentage
     * chosen from tables. Type 'B' uses flat values up to 300: s 100 and hp 1000 give str 8700 and
     * 100 + 1000 + 8700 = 9800. Above 300, str is 10000 plus ((s - 300) / 10) times a rate that
     * grows with s. s 500 gives 10000 + 20 * 680 = 23600 and, with hp 1000, 500 + 1000 + 118000 =
     * 119500.
     */
    public long monsterStrengthenHp(String monsterId, char _monsterType, int _strengthen, long _hp) {
        long calcHp = 0;

        if (_monsterType == 'B') {

            long str = 100;
            if (_strengthen <= 300) {
                if (_strengthen <= 30) {
                    str = 8500;
                } else if (_strengthen <= 50) {
                    str = 8600;
                } else if (_strengthen <= 100) {
                    str = 8700;
                } else if (_strengthen <= 150) {
                    str = 8900;
                } else if (_strengthen <= 200) {
                    str = 9100;
                } else if (_strengthen <= 250) {
                    str = 9400;
                } else if (_strengthen <= 290) {
                    if (_strengthen == 290) {
                        str = 9400;
                    } else {
                        str = 9600;
                    }
                } else {
                    str = 9000;
                }

            } else {

                int waveCalc = _strengthen;
                str = 10000;
                int calc;

                if (_strengthen <= 2000) {
                    calc = ((waveCalc - 300) / 10) * 680;
                } else if (_strengthen <= 3000) {
                    calc = ((waveCalc - 300) / 10) * 720;
                } else if (_strengthen <= 4000) {
                    calc = ((waveCalc - 300) / 10) * 760;
                } else if (_strengthen <= 5000) {
                    calc = ((waveCalc - 300) / 10) * 800;
                } else if (_strengthen <= 6000) {
                    calc = ((waveCalc - 300) / 10) * 850;
                } else if (_strengthen <= 7000) {
                    calc = ((waveCalc - 300) / 10) * 900;
                } else if (_strengthen <= 8000) {
                    calc = ((waveCalc - 300) / 10) * 950;
                } else if (_strengthen <= 9000) {
                    calc = ((waveCalc - 300) / 10) * 1000;
                } else if (_strengthen <= 10000) {
                    calc = ((waveCalc - 300) / 10) * 1100;
                } else if (_strengthen <= 12000) {
                    calc = ((waveCalc - 300) / 10) * 1200;
                } else if (_strengthen <= 15000) {
                    calc = ((waveCalc - 300) / 10) * 1300;
                } else if (_strengthen <= 20000) {
                    calc = ((waveCalc - 300) / 10) * 1400;
                } else {
                    calc = ((waveCalc - 300) / 10) * 1500;
                }

                str += calc;
            }
            calcHp = (_strengthen + _hp + ((_strengthen * str) / 100));
        } else {
            // Other types start from 240, and up to 300 str comes from a table. An s of 1 also
            // replaces the base hp with 45, giving 1 + 45 + 240 / 100 = 48. s 20 with hp 3000
            // gives str 327 and 20 + 3000 + 6540 / 100 = 3085.
            long str = 240;
            if (_strengthen <= 300) {
                if (_strengthen <= 10) {
                    if (_strengthen == 1) _hp = 45;
                    else if (_strengthen <= 5) {
                        str = 290;
                    } else {
                        str = 305;
                    }
                } else if (_strengthen <= 15) {
                    str = 320;
                } else if (_strengthen <= 20) {
                    str = 327;
                } else if (_strengthen <= 25) {
                    str = 334;
                } else if (_strengthen <= 30) {
                    str = 340;
                } else if (_strengthen <= 40) {
                    str = 345;
                } else if (_strengthen <= 50) {
                    str = 350;
                } else if (_strengthen <= 75) {
                    str = 345;
                } else if (_strengthen <= 100) {
                    str = 345;
                } else if (_strengthen <= 130) {
                    str = 340;
                } else if (_strengthen <= 170) {
                    str = 335;
                } else if (_strengthen <= 200) {
                    str = 335;
                } else if (_strengthen <= 250) {
                    str = 335;
                } else if (_strengthen <= 270) {
                    str = 340;
                } else if (_strengthen <= 290) {
                    str = 345;
                } else {
                    str = 350;
                }

            } else {
                // Above 300, str is half of s raised by a percentage that grows with s, plus 15
                // for every full 20 of s. Example: s 400 gives 200 + 200 * 25 / 100 = 250, plus
                // (400 / 20) * 15 = 300, so 550. With hp 3000 the result is 400 + 3000 + 2200 =
                // 5600.
                long calc = _strengthen / 2;

                if (_strengthen <= 330) {
                    str = calc;
                    str += ((calc * 7) / 100);
                } else if (_strengthen <= 360) {
                    str = calc;
                    str += ((calc * 14) / 100);
                } else if (_strengthen <= 390) {
                    str = calc;
                    str += ((calc * 10) / 100);
                } else if (_strengthen <= 450) {
                    str = calc;
                    str += ((calc * 25) / 100);
                } else if (_strengthen <= 500) {
                    str = calc;
                    str += ((calc * 30) / 100);
                } else if (_strengthen <= 600) {
                    str = calc;
                    str += ((calc * 40) / 100);
                } else if (_strengthen <= 750) {
                    str = calc;
                    str += ((calc * 50) / 100);
                } else if (_strengthen <= 900) {
                    str = calc;
                    str += ((calc * 60) / 100);
                } else if (_strengthen <= 1000) {
                    str = calc;
                    str += ((calc * 70) / 100);
                } else if (_strengthen <= 1200) {
                    str = calc;
                    str += ((calc * 85) / 100);
                } else if (_strengthen <= 1500) {
                    str = calc;
                    str += ((calc * 110) / 100);
                } else if (_strengthen <= 2000) {
                    str = calc;
                    str += ((calc * 130) / 100);
                } else if (_strengthen <= 2500) {
                    str = calc;
                    str += ((calc * 150) / 100);
                } else if (_strengthen <= 3000) {
                    str = calc;
                    str += ((calc * 180) / 100);
                } else if (_strengthen <= 3500) {
                    str = calc;
                    str += ((calc * 210) / 100);
                } else if (_strengthen <= 4000) {
                    str = calc;
                    str += ((calc * 240) / 100);
                } else if (_strengthen <= 4500) {
                    str = calc;
                    str += ((calc * 270) / 100);
                } else if (_strengthen <= 5000) {
                    str = calc;
                    str += ((calc * 300) / 100);
                } else if (_strengthen <= 6000) {
                    str = calc;
                    str += ((calc * 340) / 100);
                } else if (_strengthen <= 7000) {
                    str = calc;
                    str += ((calc * 380) / 100);
                } else if (_strengthen <= 8000) {
                    str = calc;
                    str += ((calc * 420) / 100);
                } else if (_strengthen <= 9000) {
                    str = calc;
                    str += ((calc * 460) / 100);
                } else if (_strengthen <= 10000) {
                    str = calc;
                    str += ((calc * 500) / 100);
                } else if (_strengthen <= 15000) {
                    str = calc;
                    str += ((calc * 560) / 100);
                } else if (_strengthen <= 20000) {
                    str = calc;
                    str += ((calc * 620) / 100);
                } else if (_strengthen <= 30000) {
                    str = calc;
                    str += ((calc * 680) / 100);
                } else {
                    str = calc;
                    str += ((calc * 750) / 100);
                }

                calc = (_strengthen / 20) * 15;
                str += calc;
            }

            calcHp = (_strengthen + _hp + ((_strengthen * str) / 100));

            // Siege types get a further multiplier above strength 30. contraption2 adds 50 to 290
            // percent, and other 'T' entries are multiplied by 1.5 up to 7. Example: s 200 doubles
            // hp for other 'T' entries and adds 80 percent for contraption2.
            if (_monsterType == 'T') {

                if (monsterId.equals("contraption2")) {
                    if (_strengthen > 30) {
                        if (_strengthen <= 100) {
                            calcHp += (calcHp * 50) / 100;
                        } else if (_strengthen <= 250) {
                            calcHp += (calcHp * 80) / 100;
                        } else if (_strengthen <= 500) {
                            calcHp += (calcHp * 110) / 100;
                        } else if (_strengthen <= 750) {
                            calcHp += (calcHp * 140) / 100;
                        } else if (_strengthen <= 1000) {
                            calcHp += (calcHp * 170) / 100;
                        } else if (_strengthen <= 1500) {
                            calcHp += (calcHp * 200) / 100;
                        } else if (_strengthen <= 2000) {
                            calcHp += (calcHp * 230) / 100;
                        } else if (_strengthen <= 3000) {
                            calcHp += (calcHp * 260) / 100;
                        } else {
                            calcHp += (calcHp * 290) / 100;
                        }
                    }
                } else {
                    if (_strengthen > 30) {
                        if (_strengthen <= 100) {
                            calcHp += (calcHp * 50) / 100;
                        } else if (_strengthen <= 250) {
                            calcHp *= 2;
                        } else if (_strengthen <= 500) {
                            calcHp *= 3;
                        } else if (_strengthen <= 1000) {
                            calcHp *= 4;
                        } else if (_strengthen <= 2000) {
                            calcHp *= 5;
                        } else if (_strengthen <= 4000) {
                            calcHp *= 6;
                        } else {
                            calcHp *= 7;
                        }
                    }
                }
            }
        }

        return calcHp;
    }

    /**
     * Adds a share of the strength to base power using integer division. Type 'B' above 1000 uses
     * 4 to 10 percent, e.g. s 2500 adds 2500 * 5 / 100 = 125. Every other case uses 3 percent,
     * e.g. s 500 adds 15.
     */
    public int monsterStrengthenPower(char _monsterType, int _strengthen, int _power) {
        int strengPower;
        if (_monsterType == 'B') {
            if (_strengthen > 1000) {
                if (_strengthen <= 2000) {
                    strengPower = ((_strengthen * 4) / 100) + _power;
                } else if (_strengthen <= 3000) {
                    strengPower = ((_strengthen * 5) / 100) + _power;
                } else if (_strengthen <= 5000) {
                    strengPower = ((_strengthen * 6) / 100) + _power;
                } else if (_strengthen <= 7000) {
                    strengPower = ((_strengthen * 7) / 100) + _power;
                } else if (_strengthen <= 9000) {
                    strengPower = ((_strengthen * 8) / 100) + _power;
                } else if (_strengthen <= 10000) {
                    strengPower = ((_strengthen * 9) / 100) + _power;
                } else {
                    strengPower = ((_strengthen * 10) / 100) + _power;
                }
            } else {
                strengPower = ((_strengthen * 3) / 100) + _power;
            }
        } else {
            strengPower = ((_strengthen * 3) / 100) + _power;
        }
        return strengPower;
    }

    /**
     * Adds 10 percent of the strength to base gold, e.g. s 250 adds 25. goldPer is applied later
     * in callMonster.
     */
    public int monsterStrengthenGold(int _strengthen, int _gold) {
        int per = 10;
        return (((_strengthen * per) / 100) + _gold);
    }

    /**
     * Writes callGroup spawn positions as "x:y" into the shared monsterPos array and returns that
     * array. Sizes from 1 to 8 each pick one of several fixed or partly random formations just
     * past Assets.WIDTH, around centerY, which is half the height minus 85. callGroup must not
     * exceed 15, the array's length. Some formations build y from floats, giving strings like
     * "275.0" that callMonster still parses.
     */
    public static String[] randomPos(int callGroup) {

        int maxX = Assets.WIDTH;
        int maxY = Assets.HEIGHT - 250;
        int minY = 80;
        int centerY = ((Assets.HEIGHT / 2) - 85);

        if (callGroup == 1) {
            monsterPos[0] = MathUtils.random(maxX + 5, maxX + 10) + ":" + MathUtils.random(minY, maxY);

        } else if (callGroup == 2) {
            // Two monsters are placed one in the lower half and one in the upper half, both in the
            // upper half, both in the lower half, or fixed at centerY + 40 and centerY - 50.
            int random = MathUtils.random(0, 4);
            if (random == 0) {
                monsterPos[0] = maxX + ":" + MathUtils.random(minY, centerY);
                monsterPos[1] = maxX + ":" + MathUtils.random(centerY, maxY);
            } else if (random == 1) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 60) + ":" + MathUtils.random(minY, centerY);
                monsterPos[1] = MathUtils.random(maxX, maxX + 60) + ":" + MathUtils.random(centerY, maxY);
            } else if (random == 2) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 60) + ":" + MathUtils.random(centerY, maxY);
                monsterPos[1] = MathUtils.random(maxX, maxX + 60) + ":" + MathUtils.random(centerY, maxY);
            } else if (random == 3) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 60) + ":" + MathUtils.random(minY, centerY);
                monsterPos[1] = maxX + ":" + MathUtils.random(minY, centerY);
            } else if (random == 4) {
                monsterPos[0] = maxX + ":" + (centerY + 40);
                monsterPos[1] = maxX + ":" + (centerY - 50);
            }

        } else if (callGroup == 3) {
            // Three monsters form rows at y 100, 170 and 240, rows 20, 90 and 160 below the top
            // limit, or one above, one at and one below the centre. The other layouts are random
            // heights, a wedge whose middle monster sits 60 units nearer the edge, or the top
            // limit, the centre and y 90.
            int random = MathUtils.random(0, 5);
            if (random == 0) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 40) + ":" + 100;
                monsterPos[1] = MathUtils.random(maxX, maxX + 40) + ":" + 170;
                monsterPos[2] = MathUtils.random(maxX, maxX + 40) + ":" + 240;
            } else if (random == 1) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 40) + ":" + (maxY - 20);
                monsterPos[1] = MathUtils.random(maxX, maxX + 40) + ":" + (maxY - 90);
                monsterPos[2] = MathUtils.random(maxX, maxX + 40) + ":" + (maxY - 160);
            } else if (random == 2) {
                monsterPos[0] = maxX + ":" + MathUtils.random(centerY + 30, maxY);
                monsterPos[1] = maxX + ":" + (centerY);
                monsterPos[2] = maxX + ":" + MathUtils.random(minY, centerY - 30);
            } else if (random == 3) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = maxX + ":" + MathUtils.random(minY, maxY);
                }
            } else if (random == 4) {
                monsterPos[0] = (maxX + 60) + ":" + (centerY + 65);
                monsterPos[1] = maxX + ":" + (centerY);
                monsterPos[2] = (maxX + 60) + ":" + (centerY - 65);
            } else if (random == 5) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 40) + ":" + (maxY - 20);
                monsterPos[1] = MathUtils.random(maxX, maxX + 40) + ":" + (centerY);
                monsterPos[2] = MathUtils.random(maxX, maxX + 40) + ":" + 90;
            }

        } else if (callGroup == 4) {
            int random = MathUtils.random(0, 5);
            if (random == 0) {
                monsterPos[0] = maxX + ":" + (centerY + 105);
                monsterPos[1] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY + 40);
                monsterPos[2] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY - 40);
                monsterPos[3] = maxX + ":" + (centerY - 105);
            } else if (random == 1) {
                monsterPos[0] = maxX + ":" + (centerY + 130f);
                monsterPos[1] = maxX + ":" + (centerY + 65f);
                monsterPos[2] = maxX + ":" + ((float) centerY);
                monsterPos[3] = maxX + ":" + (centerY - 65f);
            } else if (random == 2) {
                monsterPos[0] = maxX + ":" + (centerY + 55f);
                monsterPos[1] = maxX + ":" + (centerY - 10f);
                monsterPos[2] = maxX + ":" + (centerY - 75f);
                monsterPos[3] = maxX + ":" + (centerY - 140f);
            } else if (random == 3) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = MathUtils.random(maxX, maxX + 70) + ":" + MathUtils.random(minY, maxY);
                }
            } else if (random == 4) {
                monsterPos[0] = maxX + ":" + (centerY + 60);
                monsterPos[1] = (maxX + 70) + ":" + (centerY - 5);
                monsterPos[2] = (maxX + 70) + ":" + (centerY - 70);
                monsterPos[3] = maxX + ":" + (centerY - 135);
            } else if (random == 5) {
                monsterPos[0] = (maxX + 70) + ":" + (centerY + 70);
                monsterPos[1] = maxX + ":" + (centerY);
                monsterPos[2] = maxX + ":" + (centerY - 70);
                monsterPos[3] = (maxX + 70) + ":" + (centerY - 140);
            }

        } else if (callGroup == 5) {
            int random = MathUtils.random(0, 4);
            random = 3;
            if (random == 0) {
                monsterPos[0] = maxX + ":" + (centerY + 110);
                monsterPos[1] = MathUtils.random(maxX, maxX + 70) + ":" + (centerY + 40);
                monsterPos[2] = MathUtils.random(maxX, maxX + 70) + ":" + (centerY - 30);
                monsterPos[3] = maxX + ":" + (centerY - 100);
                monsterPos[4] = maxX + ":" + (centerY - 170);
            } else if (random == 1) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY + 130f);
                monsterPos[1] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY + 65f);
                monsterPos[2] = maxX + ":" + ((float) centerY);
                monsterPos[3] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY - 65f);
                monsterPos[4] = MathUtils.random(maxX, maxX + 80) + ":" + (centerY - 130f);
            } else if (random == 2) {
                monsterPos[0] = (maxX + 110) + ":" + (centerY + 120f);
                monsterPos[1] = (maxX + 55) + ":" + (centerY + 50f);

                monsterPos[2] = maxX + ":" + (centerY - 20f);
                monsterPos[3] = (maxX + 55) + ":" + (centerY - 90f);
                monsterPos[4] = (maxX + 110) + ":" + (centerY - 160f);
            } else if (random == 3) {
                monsterPos[0] = maxX + ":" + (centerY + 120f);
                monsterPos[1] = (maxX + 55) + ":" + (centerY + 50f);

                monsterPos[2] = (maxX + 110) + ":" + (centerY - 20f);
                monsterPos[3] = (maxX + 55) + ":" + (centerY - 90f);
                monsterPos[4] = maxX + ":" + (centerY - 160f);
            } else if (random == 4) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = MathUtils.random(maxX, maxX + 100) + ":" + MathUtils.random(minY, maxY);
                }
            }

        } else if (callGroup == 6) {
            int random = MathUtils.random(0, 5);
            if (random == 0) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = MathUtils.random(maxX, maxX + 100) + ":" + MathUtils.random(minY, maxY);
                }
            } else if (random == 1) {
                monsterPos[0] = maxX + ":" + (centerY + 120f);
                monsterPos[1] = maxX + ":" + (centerY + 60f);

                monsterPos[2] = maxX + ":" + ((float) centerY);
                monsterPos[3] = maxX + ":" + (centerY - 60f);
                monsterPos[4] = maxX + ":" + (centerY - 120f);
                monsterPos[5] = maxX + ":" + (centerY - 180f);
            } else if (random == 2) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 10) + ":" + (centerY + 90f);
                monsterPos[1] = MathUtils.random(maxX, maxX + 10) + ":" + (centerY + 25f);

                monsterPos[2] = MathUtils.random(maxX, maxX + 10) + ":" + (centerY - 40f);

                monsterPos[3] = (maxX + 80) + ":" + (centerY + 90f);
                monsterPos[4] = (maxX + 80) + ":" + (centerY + 25f);

                monsterPos[5] = (maxX + 80) + ":" + (centerY - 40f);
            } else if (random == 3) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 60) + ":" + (maxY - 30);
                monsterPos[1] = MathUtils.random(maxX, maxX + 60) + ":" + (maxY - 85);

                monsterPos[2] = MathUtils.random(maxX, maxX + 60) + ":" + (maxY - 140);
                monsterPos[3] = MathUtils.random(maxX, maxX + 60) + ":" + (210);

                monsterPos[4] = MathUtils.random(maxX, maxX + 60) + ":" + (155);
                monsterPos[5] = MathUtils.random(maxX, maxX + 60) + ":" + (100);

            } else if (random == 4) {
                monsterPos[0] = maxX + ":" + (centerY + 10f);
                monsterPos[1] = maxX + ":" + (centerY - 80f);
                monsterPos[2] = (maxX + 65) + ":" + (centerY + 10f);

                monsterPos[3] = (maxX + 65) + ":" + (centerY - 80f);
                monsterPos[4] = (maxX + 130) + ":" + (centerY + 10f);
                monsterPos[5] = (maxX + 130) + ":" + (centerY - 80f);

            } else if (random == 5) {
                monsterPos[0] = maxX + ":" + (centerY + 170);
                monsterPos[1] = (maxX + 60) + ":" + (centerY + 100);

                monsterPos[2] = maxX + ":" + (centerY + 30);
                monsterPos[3] = (maxX + 60) + ":" + (centerY - 30);

                monsterPos[4] = maxX + ":" + (centerY - 100);
                monsterPos[5] = (maxX + 60) + ":" + (centerY - 170);
            }
        } else if (callGroup == 7) {
            // Seven monsters form a random spread, or a chevron opening either way with 50 units
            // between columns and 60 between rows. They can also form a column with rows 60 apart
            // below the top limit and random horizontal jitter.
            int random = MathUtils.random(0, 4);
            if (random == 0) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = MathUtils.random(maxX, maxX + 100) + ":" + MathUtils.random(minY, maxY);
                }
            } else if (random == 1) {
                monsterPos[0] = (maxX + 150) + ":" + (centerY + 180f);
                monsterPos[1] = (maxX + 100) + ":" + (centerY + 120f);

                monsterPos[2] = (maxX + 50) + ":" + (centerY + 60f);
                monsterPos[3] = (maxX) + ":" + ((float) centerY);

                monsterPos[4] = (maxX + 50) + ":" + (centerY - 60f);
                monsterPos[5] = (maxX + 100) + ":" + (centerY - 120f);

                monsterPos[6] = (maxX + 150) + ":" + (centerY - 180f);
            } else if (random == 2) {
                monsterPos[0] = (maxX) + ":" + (centerY + 180f);
                monsterPos[1] = (maxX + 50) + ":" + (centerY + 120f);

                monsterPos[2] = (maxX + 100) + ":" + (centerY + 60f);
                monsterPos[3] = (maxX + 150) + ":" + ((float) centerY);

                monsterPos[4] = (maxX + 100) + ":" + (centerY - 60f);
                monsterPos[5] = (maxX + 50) + ":" + (centerY - 120f);

                monsterPos[6] = (maxX) + ":" + (centerY - 180f);
            } else if (random == 3) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 50) + ":" + (maxY - 20);
                monsterPos[1] = MathUtils.random(maxX, maxX + 70) + ":" + (maxY - 80);

                monsterPos[2] = MathUtils.random(maxX, maxX + 80) + ":" + (maxY - 140);
                monsterPos[3] = MathUtils.random(maxX, maxX + 60) + ":" + (maxY - 200);

                monsterPos[4] = MathUtils.random(maxX, maxX + 80) + ":" + (maxY - 260);
                monsterPos[5] = MathUtils.random(maxX, maxX + 60) + ":" + (maxY - 320);

                monsterPos[6] = MathUtils.random(maxX, maxX + 80) + ":" + (maxY - 380);

            } else if (random == 4) {
                monsterPos[0] = MathUtils.random(maxX, maxX + 10) + ":" + (maxY - 20);
                monsterPos[1] = MathUtils.random(maxX, maxX + 30) + ":" + (maxY - 80);

                monsterPos[2] = MathUtils.random(maxX, maxX + 50) + ":" + (maxY - 140);
                monsterPos[3] = MathUtils.random(maxX, maxX + 80) + ":" + (maxY - 200);

                monsterPos[4] = MathUtils.random(maxX, maxX + 50) + ":" + (maxY - 260);
                monsterPos[5] = MathUtils.random(maxX, maxX + 30) + ":" + (maxY - 320);

                monsterPos[6] = MathUtils.random(maxX, maxX + 10) + ":" + (maxY - 380);

            }

        } else if (callGroup == 8) {
            int random = MathUtils.random(0, 4);
            random = 4;
            if (random == 0) {
                for (int i = 0; i < callGroup; i++) {
                    monsterPos[i] = MathUtils.random(maxX, maxX + 100) + ":" + MathUtils.random(minY, maxY);
                }
            } else if (random == 1) {
                monsterPos[0] = maxX + ":" + maxY;
                monsterPos[1] = maxX + ":" + (maxY - 60);
                monsterPos[2] = maxX + ":" + (maxY - 120);
                monsterPos[3] = maxX + ":" + (maxY - 180);

                monsterPos[4] = (maxX + 80) + ":" + (centerY - 20);
                monsterPos[5] = (maxX + 80) + ":" + (centerY - 80);

                monsterPos[6] = (maxX + 80) + ":" + (centerY - 140);
                monsterPos[7] = (maxX + 80) + ":" + (centerY - 200);
            } else if (random == 2) {
                monsterPos[0] = (maxX + 80) + ":" + (maxY);
                monsterPos[1] = (maxX + 80) + ":" + (maxY - 60);

                monsterPos[2] = (maxX + 80) + ":" + (maxY - 120);
                monsterPos[3] = (maxX + 80) + ":" + (maxY - 180);

                monsterPos[4] = (maxX) + ":" + (centerY - 20);
                monsterPos[5] = (maxX) + ":" + (centerY - 80);

                monsterPos[6] = (maxX) + ":" + (centerY - 140);
                monsterPos[7] = (maxX) + ":" + (centerY - 200);
            } else if (random == 3) {
                monsterPos[0] = (maxX) + ":" + (centerY + 90);
                monsterPos[1] = (maxX) + ":" + (centerY + 30);

                monsterPos[2] = (maxX) + ":" + (centerY - 30);
                monsterPos[3] = (maxX) + ":" + (centerY - 90);

                monsterPos[4] = (maxX + 80) + ":" + (centerY + 90);
                monsterPos[5] = (maxX + 80) + ":" + (centerY + 30);

                monsterPos[6] = (maxX + 80) + ":" + (centerY - 30);
                monsterPos[7] = (maxX + 80) + ":" + (centerY - 90);
            } else if (random == 4) {
                monsterPos[0] = (maxX) + ":" + (centerY + 130);
                monsterPos[1] = (maxX) + ":" + (centerY + 60);

                monsterPos[2] = (maxX + 80) + ":" + (centerY + 130);
                monsterPos[3] = (maxX + 80) + ":" + (centerY + 60);

                monsterPos[4] = (maxX) + ":" + (centerY - 90);
                monsterPos[5] = (maxX) + ":" + (centerY - 160);

                monsterPos[6] = (maxX + 80) + ":" + (centerY - 90);
                monsterPos[7] = (maxX + 80) + ":" + (centerY - 160);
            }

        } else if (callGroup == 9) {

        } else if (callGroup == 10) {

        } else {

            // Any other size, for example above 10, gets a random x up to 80 past the edge and a
            // random y.
            for (int i = 0; i < callGroup; i++) {
                monsterPos[i] = MathUtils.random(maxX, maxX + 80) + ":" + MathUtils.random(minY, maxY);
            }
        }

        return monsterPos;
    }

    /**
     * Splits monsterLimit into random group sizes from firstcnt to lastCnt and returns them as a
     * comma list that sums exactly to monsterLimit. The draw that would pass the limit is replaced
     * by the remainder, which is left out when it is 0, so the last group can be smaller than
     * firstcnt. Example with limit 10 and sizes 2 to 5: draws 4, 5, 3 give "4,5,1", while draws 5,
     * 5 and then any draw give "5,5".
     */
    public String randomGroup(int monsterLimit, int firstcnt, int lastCnt) {
        StringBuilder buf = new StringBuilder();
        int monsterCnt = 0;
        int monsterGroup;
        int cnt = 0;
        while (true) {
            monsterGroup = MathUtils.random(firstcnt, lastCnt);
            monsterCnt += monsterGroup;
            if (monsterCnt > monsterLimit) {
                int result = monsterLimit - (monsterCnt - monsterGroup);
                if (result > 0) {
                    buf.append("," + result);
                }
                break;
            }
            if (cnt == 0) {
                buf.append(monsterGroup);
            } else {
                buf.append("," + monsterGroup);
            }
            cnt++;
        }
        return buf.toString();
    }

    /**
     * Hand-run check of the helpers. It prints a random grouping of 100 monsters, the range key
     * for wave 533 ("531-540") and the type 'B' hp, power and gold for strengths 1 to 300. Its key
     * logic also covers waves up to 100000, e.g. 1234 gives "1231-1240".
     */
    public static void main(String[] args) throws Exception {

        int callGroup = 7;
        DefenceWaveManager defence = new DefenceWaveManager();
        randomPos(7);

        for (int i = 0; i < callGroup; i++) {
        }
        String group = defence.randomGroup(100, 2, 8);
        System.out.println(group);

        int monsterStrengthen = 0;
        int wave = 533;
        String index = "";
        String waveStr = Integer.toString(wave);
        if (wave <= 10) index = "1-10";
        else if (wave < 100) {
            String first = waveStr.substring(0, 1);
            index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
        } else if (wave <= 1000) {
            String first = waveStr.substring(0, 2);
            index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
        } else if (wave <= 10000) {
            String first = waveStr.substring(0, 3);
            index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
        } else if (wave <= 100000) {
            String first = waveStr.substring(0, 4);
            index = first + "1-" + (Integer.parseInt(first) + 1) + "0";
        }

        System.out.println(index);

        System.out.println("monsterStrengthen=>" + monsterStrengthen);
        long hp = 3000;
        int power = 15;
        int gold = 10;

        long _hp;
        int _power;
        int _gold;

        char monsterType = 'A';
        int i = 1;
        while (i < 3001) {
            _hp = defence.monsterStrengthenHp("", monsterType, i, hp);
            _power = defence.monsterStrengthenPower(monsterType, i, power);
            _gold = defence.monsterStrengthenGold(i, gold);
            i++;
        }

        monsterType = 'B';
        hp = 1000;
        power = 24;
        System.out.println("=============================================");
        i = 1;
        while (i < 301) {
            _hp = defence.monsterStrengthenHp("", monsterType, i, hp);
            _power = defence.monsterStrengthenPower(monsterType, i, power);
            _gold = defence.monsterStrengthenGold(i, gold);
            System.out.println(i + "=hp=>" + _hp + " , power=>" + _power + ", gold=>" + _gold);
            i++;
        }

        long prise = 500;
        hp = 50;
        int buyTotal = 0;
        int buy = 1500;
        long data = 0;
        int limit = 0;
        long mHp = 0;
        int tmpCalc = 0;

        StringBuffer buf = new StringBuffer();
        // Builds rows of a cost table in a buffer. Rows 0 to 3 use a sixth of the type 'A' hp at
        // strength 20, and later rows use the running limit. data adds a running 5 percent of that
        // hp, and buy grows by (row + 1) * 500 per row. limit steps up by 100 every fourth row
        // until it passes 900, then by 200 every second row, and each step resets the running sum.
        for (int x = 0; x < 82; x++) {

            if (x <= 3) {
                char monsterTest = 'A';
                mHp = (defence.monsterStrengthenHp("", monsterTest, 20, hp)) / 6;

            } else {

                char monsterTest = 'A';
                mHp = (defence.monsterStrengthenHp("", monsterTest, limit, hp)) / 6;
            }

            tmpCalc = (int) (tmpCalc + ((mHp * 5) / 100));
            data = mHp + tmpCalc;

            buy += ((x + 1) * prise);
            buf.append(",\"" + x + "\" : { \"buy\" : ");

            buf.append(buy).append(" , \"limit\" : ");
            buf.append(limit).append(" , \"data\" : ");
            buf.append(data).append("}");

            if (limit > 900) {
                if ((x + 1) % 2 == 0) {
                    limit = limit + 200;
                    tmpCalc = 0;
                }
            } else {
                if ((x + 1) % 4 == 0) {
                    limit = limit + 100;
                    tmpCalc = 0;
                }
            }
            buf.append("\n");
            buyTotal += buy;
        }

        buy = 5000;
        System.out.println(buy);
        int t = 5000;

        for (i = 0; i < 30; i++) {
            buy += ((i + 1) * t);
        }
    }


}
