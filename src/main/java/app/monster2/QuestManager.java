/*
 * Keeps the player's quest progress, treasure stats and relic upgrade lists in memory as a lazily
 * created singleton, alongside the encrypted values stored through SaveManager. loadData must run
 * first: it reads the quest sheets, loads the encrypted progress and claimed baseline for each
 * quest type, maps each monster to a treasure-item row and chance, and rebuilds the stat fields
 * from owned treasures. Progress stays encrypted in the maps and is decrypted with CipherUtil only
 * when read; writers such as addProgress and addQuestProgress update the save before the map, so a
 * failing save leaves the map unchanged. rebuildLevelLists sorts upgradable relics into five grade
 * lists that removeFromGrade, pickRandomId and countRemaining then work on. Quest goals and gold
 * rewards scale with the "T" counter that addQuestProgress raises.
 */
package app.monster2;

import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import b2.b_2;
import b2.s_2;
import app.db.ResultSet;
import app.db.SqlException;
import app.game.CipherUtil;
import app.game.GameUtil;
import com.badlogic.gdx.utils.JsonValue;

public class QuestManager {
	static private QuestManager instance;

	/**
	 * Set by loadData from the quest table's "main" entry and the saved group and position;
	 * advanceQuest moves currentGroup and currentQuest forward.
	 */
	private s_2 mainSheet;
	private s_2 currentGroup;
	private s_2 currentQuest;

	/**
	 * Sub-quest rows keyed by quest code; isAnyTaskDone reads each one's "data" goal.
	 */
	private s_2 subSheet;

	private CipherUtil cipher;

	/**
	 * loadData reads owned treasure levels against treasure and builds the monster maps from
	 * treasureItem.
	 */
	public s_2 treasure;
	public s_2 treasureItem;

	/**
	 * Relic rows walked by rebuildLevelLists and read for maxlevel and dataAdd.
	 */
	private s_2 relicSheet;
	/**
	 * Encrypted progress per quest-type code, "Q" being the current main quest; values are
	 * decrypted only when read.
	 */
	private HashMap<String, String> questData = new HashMap<String, String>();
	/**
	 * Encrypted claimed baseline per code, which isAnyTaskDone subtracts from questData and
	 * addProgress raises.
	 */
	private HashMap<String, String> questFinishData = new HashMap<String, String>();

	/**
	 * Encrypted kill counts per monster key, filled only through putMonsterGroup and read by
	 * killMonster.
	 */
	private HashMap<String, String> monsterKillData = new HashMap<String, String>();
	/**
	 * Grow quest id to wave; null until loadGrowWaves runs, and loadData sets it back to null so
	 * it is read again.
	 */
	private HashMap<String, Integer> growWave = null;
	private HashMap<String, s_2> sheetCache = new HashMap<String, s_2>();

	/**
	 * Monster key to the per value and row key of the treasureItem row listing it; a monster on
	 * several rows keeps the last row's values.
	 */
	private HashMap<String, Float> monsterPercent = new HashMap<String, Float>();
	private HashMap<String, String> monsterGroup = new HashMap<String, String>();

	/**
	 * Set by setStat from owned treasure levels; loadData zeroes them before applying levels, so a
	 * stat with no owned treasure reads 0.
	 */
	public int attackTotal = 0;
	public int attackPower = 0;
	public int attackHit = 0;
	private int attackArea = 0;

	public int passTotal = 0;
	public int passPower = 0;
	public int passHit = 0;
	private int passArea = 0;
	private int gold = 0;
	/**
	 * Relic id to level as recorded by rebuildLevelLists, putLevel or removeFromGrade; null until
	 * loadData.
	 */
	private HashMap<String, Integer> levels = null;
	/**
	 * Percent added on top of a chance in rollChance; 0 leaves chances unchanged.
	 */
	private int bonusPercent = 0;

	/**
	 * Relic ids per grade still below max level; rebuilt by rebuildLevelLists.
	 */
	public b_2<String> ssList = new b_2<String>();
	public b_2<String> sList = new b_2<String>();
	public b_2<String> aList = new b_2<String>();
	public b_2<String> bList = new b_2<String>();
	public b_2<String> cList = new b_2<String>();

	/**
	 * Creates the instance on the first call, without locking; later calls return the same object.
	 */
	static public QuestManager getInstance() {
		if (instance == null) {
			instance = new QuestManager();
		}
		return instance;
	}

	/**
	 * Must run before most other methods, since it sets the sheets, cipher and levels map they
	 * read. Any exception is printed and stops loading where it happened, leaving the remaining
	 * fields as they were.
	 */
	public void loadData() {
		try {
			growWave = null;
			mainSheet = SaveManager.getInstance().getQuestTable().w("main");
			String grup = SaveManager.getInstance().getMainQuestGroup();
			int pos = SaveManager.getInstance().getMainQuest();
			currentGroup = mainSheet.w(grup);
			currentQuest = currentGroup.w("quest").v(pos);

			subSheet = SaveManager.getInstance().getQuestTable().w("sub");
			treasure = SaveManager.getInstance().getQuestTable().w("treasure");
			treasureItem = SaveManager.getInstance().getQuestTable().w("treasureItem");

			cipher = CipherUtil.getInstance();
			relicSheet = SaveManager.getInstance().getOptionData().w("relic");
			levels = new HashMap<String, Integer>();

			// Rows are put over existing entries without clearing the maps, so a code with no
			// saved row keeps its earlier value.
			ResultSet rs = SaveManager.getInstance().queryAll("quest", "questType, data, finishData");
			while (rs.next()) {
				questData.put(rs.getString("questType"), rs.getString("data"));
				questFinishData.put(rs.getString("questType"), rs.getString("finishData"));
			}

			// Each monster in a row's comma-separated list gets that row's per value and row key.
			for (s_2 ms : GameUtil.rows(treasureItem)) {
				String key = ms.j;
				String[] monsters = ms.L("monster").split(",");
				float per = ms.C("per");
				for (int i = 0; i < monsters.length; i++) {
					monsterPercent.put(monsters[i], per);
					monsterGroup.put(monsters[i], key);
				}

			}

			// Zeroed so a stat whose treasure has no saved row reads 0; setStat then sets the
			// owned ones.
			attackTotal = 0;
			attackPower = 0;
			attackHit = 0;
			attackArea = 0;

			passTotal = 0;
			passPower = 0;
			passHit = 0;
			passArea = 0;

			gold = 0;

			ResultSet treasureSet = SaveManager.getInstance().queryAll("treasure", "id, level");
			while (treasureSet.next()) {
				// Both id and level are stored encrypted; the level is turned back into a string
				// key to find that level's data.
				String id = cipher.decrypt(treasureSet.getString("id"));
				int l = Integer.parseInt(cipher.decrypt(treasureSet.getString("level")));
				s_2 ms = treasure.w(id);

				setStat(ms.L("skillType"), ms.w("level").w(Integer.toString(l)).F("data"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks only once growWave is loaded and holds fewer than 30 entries. True when some growSub
	 * row has a wave at or below the last cleared defence wave and no recorded reward: with wave
	 * 12 cleared, an unrecorded row of wave 10 gives true.
	 */
	public boolean hasNewGrowSub() {
		if (growWave != null && growWave.size() < 30) {
			int wave = SaveManager.getInstance().getDefenceLastClearWave();
			s_2 ms = SaveManager.getInstance().getQuestTable().w("growSub");
			for (s_2 mms : GameUtil.rows(ms)) {
				String key = mms.j;
				int id = mms.F("wave");
				if (id <= wave) {
					if (growWave != null && growWave.get(key) == null) {
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Throws if the saved "Q" value cannot be decrypted, and NumberFormatException if it is not a
	 * number.
	 */
	public boolean isQuestComplete() throws BadPaddingException, IllegalBlockSizeException {
		int goal = getQuestGoal();
		String saved = questData.get("Q");
		int amount = Integer.parseInt(cipher.decrypt(saved));
		return amount >= goal;
	}

	/**
	 * For "Q" it compares progress with getQuestGoal; for other codes found in subSheet it
	 * compares progress minus the claimed baseline with the row's data, e.g. saved 150, baseline
	 * 100, goal 50 gives 50 >= 50, true. Codes missing from subSheet are skipped.
	 */
	public boolean isAnyTaskDone() throws BadPaddingException, IllegalBlockSizeException {
		for (String code : questData.keySet()) {
			if (code.equals("Q")) {
				String saved = questData.get(code);
				int goal = getQuestGoal();
				int t = Integer.parseInt(cipher.decrypt(saved));
				if (t >= goal) {
					return true;
				}
			} else {
				s_2 ma = subSheet.w(code);
				if (ma != null) {
					int goal = ma.F("data");

					String saved = questData.get(code);

					String finishSaved = questFinishData.get(code);
					long amount = Integer.parseInt(cipher.decrypt(saved));

					amount -= Integer.parseInt(cipher.decrypt(finishSaved));
					if (amount >= goal) {
						return true;
					}

				}
			}
		}
		return false;
	}

	public boolean hasGrowWave(String key) {
		return growWave != null && growWave.get(key) != null;
	}

	/**
	 * Scales chance by the bonus: chance 5 with bonus 20 gives 5 + 100/100 = 6, passed on as 0.6.
	 */
	public boolean rollChance(float chance) {
		float roll = (float) chance + (float) (bonusPercent * chance) / 100f;
		return GameUtil.rollOutOfTen(roll / 10f);
	}

	/**
	 * The next position is the saved one plus 1, or 0 when moving to the group named by nextGrup.
	 * The position updateMainQuest returns is the one used and returned, and the encrypted "0"
	 * passed to it also resets the in-memory "Q" progress.
	 */
	public int advanceQuest(boolean newGroup) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		String group = "";
		int pos = SaveManager.getInstance().getMainQuest() + 1;

		String c = cipher.encrypt("0");

		if (newGroup) {
			group = currentGroup.L("nextGrup");
			currentGroup = mainSheet.w(group);
			pos = 0;
		}
		pos = SaveManager.getInstance().updateMainQuest(newGroup, group, c, pos);

		// Skipped when currentGroup is null, leaving currentQuest unchanged.
		if (currentGroup != null) {
			currentQuest = currentGroup.w("quest").v(pos);
		}

		questData.put("Q", c);

		return pos;
	}

	/**
	 * Raises the claimed baseline for key by amount; if the baseline can't be read,
	 * getSavedProgress falls back to the live progress, so the sum starts from that.
	 */
	public void addProgress(String key, long amount) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		long amo = getInstance().getSavedProgress(key) + amount;

		String str = cipher.encrypt(Long.toString(amo));
		SaveManager.getInstance().updateQuestFinish(key, str);

		questFinishData.put(key, str);
	}

	/**
	 * Reads each relic's saved level and files relics below maxlevel under their grade; grades
	 * other than SS, S, A, B and C are recorded in levels but in no list. Errors are printed,
	 * leaving the lists as far as they got.
	 */
	public void rebuildLevelLists() {
		try {
			if (ssList.size > 0)
				ssList.clear();
			if (sList.size > 0)
				sList.clear();
			if (aList.size > 0)
				aList.clear();
			if (bList.size > 0)
				bList.clear();
			if (cList.size > 0)
				cList.clear();

			int lv;
			int maxLevel;

			StringBuilder sb = new StringBuilder();

			for (s_2 ms : GameUtil.rows(relicSheet)) {
				String key = ms.j;
				String grade = ms.L("grade");
				maxLevel = ms.F("maxlevel");

				// Matching on the encrypted id requires encrypt to give the same text for the same
				// key each time.
				ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='" + cipher.encrypt(key) + "'");

				if (rs.next()) {
					lv = Integer.parseInt(cipher.decrypt(rs.getString("level")));
				} else {
					// A relic with no castle row counts as level 0, and an insert for it is queued
					// in sb.
					lv = 0;
					sb.append("insert into castle (" + "id" + "," + "level" + ") values(");
					sb.append("'");
					sb.append(cipher.encrypt(key));
					sb.append("'");
					sb.append(",");
					sb.append("'");
					sb.append(cipher.encrypt("0"));
					sb.append("'");
					sb.append(");");
				}

				levels.put(key, lv);
				if (grade.equals("SS") && lv < maxLevel) {
					ssList.f(key);
				} else if (grade.equals("S") && lv < maxLevel) {
					sList.f(key);
				} else if (grade.equals("A") && lv < maxLevel) {
					aList.f(key);
				} else if (grade.equals("B") && lv < maxLevel) {
					bList.f(key);
				} else if (grade.equals("C") && lv < maxLevel) {
					cList.f(key);
				}
			}

			// All queued inserts run together in one batch after the loop.
			if (sb.length() > 0) {
				SaveManager.getInstance().execBatchSql(sb.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load errors are ignored; loadGrowWaves creates the map before reading the save, so the put
	 * still lands.
	 */
	public void putGrowWave(String key, int pos) {
		if (growWave == null) {
			try {
				loadGrowWaves();
			} catch (Exception ex) {

			}
		}
		growWave.put(key, pos);
	}

	/**
	 * First, when key matches the current quest's type, updates "Q": for most types amount is
	 * added to the saved progress and nothing is written once progress already reached the goal;
	 * for 'W' amount is the absolute value, written only once it reaches the goal. The result is
	 * capped: goal 100, progress 90, amount 25 gives 115, saved as 100.
	 */
	public void addQuestProgress(char key, long amount) {
		try {
			if (currentQuest != null) {
				if (currentQuest.z("questType") == key) {
					int goal = getQuestGoal();
					long updated = amount;
					boolean isDone = true;
					if (key != 'W') {
						int t = Integer.parseInt(cipher.decrypt(questData.get("Q")));
						if (t >= goal) {
							isDone = false;
						}
						updated = t + amount;
					} else {
						if (updated >= goal) {
							isDone = true;
						} else {
							isDone = false;
						}
					}
					if (updated > goal) {
						updated = goal;
					}
					if (isDone) {
						String saved = cipher.encrypt(Long.toString(updated));
						SaveManager.getInstance().updateQuestData("Q", saved);

						questData.put("Q", saved);
					}
				}
			}

			// Separately, and whatever the current quest, these codes keep an uncapped running
			// total; "T" is the one getQuestGoal and getRewardGold scale with. An exception in the
			// "Q" step skips this step too.
			String s = String.valueOf(key);
			if (key == 'M' || key == 'R' || key == 'D' || key == 'E' || key == 'I' || key == 'T' || key == 'J' || key == 'G' || key == 'A') {
				int t = Integer.parseInt(cipher.decrypt(questData.get(s)));
				String saved = cipher.encrypt(Long.toString(t + amount));
				SaveManager.getInstance().updateQuestData(s, saved);

				questData.put(s, saved);
			}

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	public void putLevel(String key, int lv) {
		levels.put(key, lv);
	}

	/**
	 * Records curLevel and, once it reaches maxLevel, removes the first match found from the end
	 * of the grade's list; any grade other than SS, S, A and B falls to cList.
	 */
	public void removeFromGrade(String key, String grade, int curLevel, int maxLevel) {
		levels.put(key, curLevel);
		if (curLevel >= maxLevel) {

			if (grade.equals("SS")) {
				for (int i = ssList.size - 1; i >= 0; i--) {
					if (ssList.get(i).equals(key)) {
						ssList.w(i);
						break;
					}
				}
			} else if (grade.equals("S")) {
				for (int i = sList.size - 1; i >= 0; i--) {
					if (sList.get(i).equals(key)) {
						sList.w(i);
						break;
					}
				}
			} else if (grade.equals("A")) {
				for (int i = aList.size - 1; i >= 0; i--) {
					if (aList.get(i).equals(key)) {
						aList.w(i);
						break;
					}
				}
			} else if (grade.equals("B")) {
				for (int i = bList.size - 1; i >= 0; i--) {
					if (bList.get(i).equals(key)) {
						bList.w(i);
						break;
					}
				}
			} else {
				for (int i = cList.size - 1; i >= 0; i--) {
					if (cList.get(i).equals(key)) {
						cList.w(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Unknown skill codes are ignored.
	 */
	public void setStat(String skillType, int data) {
		if (skillType.equals("AT")) {
			attackTotal = data;
		} else if (skillType.equals("AP")) {
			attackPower = data;
		} else if (skillType.equals("AH")) {
			attackHit = data;
		} else if (skillType.equals("AA")) {
			attackArea = data;
		} else if (skillType.equals("PT")) {
			passTotal = data;
		} else if (skillType.equals("PP")) {
			passPower = data;
		} else if (skillType.equals("PH")) {
			passHit = data;
		} else if (skillType.equals("PA")) {
			passArea = data;
		} else if (skillType.equals("G")) {
			gold = data;
		}
	}

	public void setBonus(int b) {
		this.bonusPercent = b;
	}

	/**
	 * Adds cnt to the decrypted count of the first row with this encrypted id and writes it back;
	 * with no row nothing is written.
	 */
	public void addTreasureItem(String key, int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		String enKey = CipherUtil.getInstance().encrypt(key);
		ResultSet rs = SaveManager.getInstance().queryById("treasureItem", "cnt", enKey);

		while (rs.next()) {
			String t = rs.getString("cnt");
			String s = Integer.toString(Integer.parseInt(CipherUtil.getInstance().decrypt(t)) + cnt);
			StringBuffer sb = new StringBuffer();
			sb.append("update treasureItem set cnt = ");
			sb.append("'");
			sb.append(CipherUtil.getInstance().encrypt(s));
			sb.append("'");
			sb.append(" where id =");
			sb.append("'");
			sb.append(enKey);
			sb.append("'");

			SaveManager.getInstance().execSql(sb.toString());
			break;
		}
	}

	/**
	 * Tries the B, A and S lists in turn with rollOutOfTen weights 2.6, 1.24 and 0.55. If none
	 * hits, the first non-empty list in the order C, B, A, S, SS is used, so SS is chosen only
	 * when all others are empty; "" when every list is empty.
	 */
	public String pickRandomId() {
		if (bList.size > 0 && GameUtil.rollOutOfTen(2.6f)) {
			return bList.v();
		}

		if (aList.size > 0 && GameUtil.rollOutOfTen(1.24f)) {
			return aList.v();
		}

		if (sList.size > 0 && GameUtil.rollOutOfTen(0.55f)) {
			return sList.v();
		}

		if (cList.size > 0) {
			return cList.v();
		}
		if (bList.size > 0) {
			return bList.v();
		}
		if (aList.size > 0) {
			return aList.v();
		}
		if (sList.size > 0) {
			return sList.v();
		}
		if (ssList.size > 0) {
			return ssList.v();
		}
		return "";
	}

	/**
	 * Sets "Q" progress to the current goal, in the save and in memory; does nothing without a
	 * current quest.
	 */
	public void fillQuestProgress() throws BadPaddingException, IllegalBlockSizeException {
		if (currentQuest != null) {
			int goal = getQuestGoal();
			String amount = cipher.encrypt(Integer.toString(goal));

			SaveManager.getInstance().updateQuestData("Q", amount);
			questData.put("Q", amount);

		}
	}

	public s_2 getCurrentQuest() {
		return currentQuest;
	}

	public s_2 getCurrentGroup() {
		return currentGroup;
	}

	public s_2 getSubSheet() {
		return subSheet;
	}

	/**
	 * Any rank other than SS, S, A and B, including C, maps to f.
	 */
	public e1.b_2 gradeRank(String rank) {
		if (rank.equals("SS")) {
			return e1.b_2.y;
		}
		if (rank.equals("S")) {
			return e1.b_2.z;
		}
		if (rank.equals("A")) {
			return e1.b_2.H;
		}
		if (rank.equals("B")) {
			return e1.b_2.p;
		}
		return e1.b_2.f;
	}

	/**
	 * Needs a current quest. Starts from the quest's data value and, only for 'M' and 'R' quests
	 * in groups whose key starts with "R", adds steps by the "T" total.
	 */
	public int getQuestGoal() {
		int goal = currentQuest.F("data");

		if (currentGroup != null) {

			char type = currentQuest.z("questType");

			if ((type == 'M' || type == 'R')) {
				if (currentGroup.j.startsWith("R")) {
					// in "R" groups the goal grows with the total quest count
					long amount = getQuestProgress("T");
					// 'M' adds 100 at 180 and above, then past 200 and past each hundred from 400
					// to 2100, up to +2000: a total of 450 gives +300.
					if (type == 'M') {
						if (amount >= 180) {
							goal += 100;
						}
						if (amount > 200) {
							goal += 100;
						}
						if (amount > 400) {
							goal += 100;
						}
						if (amount > 500) {
							goal += 100;
						}
						if (amount > 600) {
							goal += 100;
						}
						if (amount > 700) {
							goal += 100;
						}
						if (amount > 800) {
							goal += 100;
						}
						if (amount > 900) {
							goal += 100;
						}
						if (amount > 1000) {
							goal += 100;
						}
						if (amount > 1100) {
							goal += 100;
						}
						if (amount > 1200) {
							goal += 100;
						}
						if (amount > 1300) {
							goal += 100;
						}
						if (amount > 1400) {
							goal += 100;
						}
						if (amount > 1500) {
							goal += 100;
						}
						if (amount > 1600) {
							goal += 100;
						}
						if (amount > 1700) {
							goal += 100;
						}
						if (amount > 1800) {
							goal += 100;
						}
						if (amount > 1900) {
							goal += 100;
						}
						if (amount > 2000) {
							goal += 100;
						}
						if (amount > 2100) {
							goal += 100;
						}
					} else {
						// 'R' adds 1 at 180 and above, then past 400, 700, 1000, 1300 and 1600, up
						// to +6: a total of 750 gives +3.
						if (amount >= 180) {
							goal++;
						}
						if (amount > 400) {
							goal++;
						}
						if (amount > 700) {
							goal++;
						}
						if (amount > 1000) {
							goal++;
						}
						if (amount > 1300) {
							goal++;
						}
						if (amount > 1600) {
							goal++;
						}
					}

				}
			}

		}

		return goal;
	}

	/**
	 * Only gold rewards scale: +10000 at 150 and above, then past each multiple of 50 from 200 to
	 * 1600, up to +300000; a total of 260 gives +30000.
	 */
	public int getRewardGold() {
		s_2 quest = QuestManager.getInstance().getCurrentQuest();
		int base = quest.F("reward");
		if (quest.z("rewardType") == 'G') {
			long completed = getQuestProgress("T");

			if (completed >= 150) {
				base += 10000;
			}
			if (completed > 200) {
				base += 10000;
			}
			if (completed > 250) {
				base += 10000;
			}
			if (completed > 300) {
				base += 10000;
			}
			if (completed > 350) {
				base += 10000;
			}
			if (completed > 400) {
				base += 10000;
			}
			if (completed > 450) {
				base += 10000;
			}
			if (completed > 500) {
				base += 10000;
			}
			if (completed > 550) {
				base += 10000;
			}
			if (completed > 600) {
				base += 10000;
			}
			if (completed > 650) {
				base += 10000;
			}
			if (completed > 700) {
				base += 10000;
			}
			if (completed > 750) {
				base += 10000;
			}
			if (completed > 800) {
				base += 10000;
			}
			if (completed > 850) {
				base += 10000;
			}
			if (completed > 900) {
				base += 10000;
			}
			if (completed > 950) {
				base += 10000;
			}
			if (completed > 1000) {
				base += 10000;
			}
			if (completed > 1050) {
				base += 10000;
			}
			if (completed > 1100) {
				base += 10000;
			}
			if (completed > 1150) {
				base += 10000;
			}
			if (completed > 1200) {
				base += 10000;
			}
			if (completed > 1250) {
				base += 10000;
			}
			if (completed > 1300) {
				base += 10000;
			}
			if (completed > 1350) {
				base += 10000;
			}
			if (completed > 1400) {
				base += 10000;
			}
			if (completed > 1450) {
				base += 10000;
			}
			if (completed > 1500) {
				base += 10000;
			}
			if (completed > 1550) {
				base += 10000;
			}
			if (completed > 1600) {
				base += 10000;
			}

		}
		return base;
	}

	/**
	 * Claimed baseline for key; when missing or unreadable it falls back to the live progress from
	 * getQuestProgress.
	 */
	public long getSavedProgress(String key) {
		int base = 0;
		try {
			String questProgress = questFinishData.get(key);

			String decrypted = cipher.decrypt(questProgress);
			base = Integer.parseInt(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return getQuestProgress(key);
		}
		return base;
	}

	/**
	 * Returns 0 when the key is missing or its value can't be decrypted or parsed; values are
	 * parsed as int.
	 */
	public long getQuestProgress(String key) {
		int base = 0;
		try {
			String questProgress = questData.get(key);

			String decrypted = cipher.decrypt(questProgress);
			base = Integer.parseInt(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return base;
	}

	/**
	 * Sums maxlevel minus current level over the grade lists keyLevel allows: SS and S from 0, A
	 * from 1, B and C from 2; a negative keyLevel gives 0. Every listed id needs an entry in
	 * levels, which rebuildLevelLists makes.
	 */
	public int countRemaining(int keyLevel) {
		int total = 0;
		s_2 m = null;
		String key;
		if (ssList.size > 0 && keyLevel >= 0) {
			for (int i = 0; i < ssList.size; i++) {
				key = ssList.get(i);
				m = relicSheet.w(key);
				total += m.F("maxlevel") - levels.get(key);
			}
		}
		if (sList.size > 0 && keyLevel >= 0) {
			for (int i = 0; i < sList.size; i++) {
				key = sList.get(i);
				m = relicSheet.w(key);
				total += m.F("maxlevel") - levels.get(key);
			}
		}
		if (aList.size > 0 && keyLevel >= 1) {
			for (int i = 0; i < aList.size; i++) {
				key = aList.get(i);
				m = relicSheet.w(key);
				total += m.F("maxlevel") - levels.get(key);
			}
		}
		if (bList.size > 0 && keyLevel >= 2) {
			for (int i = 0; i < bList.size; i++) {
				key = bList.get(i);
				m = relicSheet.w(key);
				total += m.F("maxlevel") - levels.get(key);
			}
		}
		if (cList.size > 0 && keyLevel >= 2) {
			for (int i = 0; i < cList.size; i++) {
				key = cList.get(i);
				m = relicSheet.w(key);
				total += m.F("maxlevel") - levels.get(key);
			}
		}
		return total;
	}

	public s_2 getRelicSheet() {
		return relicSheet;
	}

	public HashMap<String, Integer> getLevels() {
		return levels;
	}

	/**
	 * Number of relics still upgradable across all grades.
	 */
	public int countCastles() {
		return ssList.size + sList.size + aList.size + bList.size + cList.size;
	}

	/**
	 * Level times the relic's dataAdd: level 3 with dataAdd 5 gives 15; 0 when no level is
	 * recorded.
	 */
	public int getRelicBonus(String string) {
		if (levels != null && levels.get(string) != null) {
			s_2 ms = relicSheet.w(string);
			int lv = levels.get(string);
			return lv * ms.F("dataAdd");
		}
		return 0;
	}

	public int getAttackArea() {
		return this.attackArea;
	}

	public int getPassArea() {
		return this.passArea;
	}

	public int getGold() {
		return this.gold;
	}

	public HashMap<String, String> getMonsterGroup() {
		return this.monsterGroup;
	}

	public int getBonus() {
		return bonusPercent;
	}

	public HashMap<String, Float> getMonsterPercent() {
		return this.monsterPercent;
	}

	/**
	 * Runs only while growWave is null; maps each saved grow quest id to its growSub wave.
	 */
	public void loadGrowWaves() throws BadPaddingException, IllegalBlockSizeException, SqlException {
		if (growWave == null) {
			growWave = new HashMap<String, Integer>();
			s_2 ms = SaveManager.getInstance().getQuestTable().w("growSub");
			ResultSet rs = SaveManager.getInstance().queryAll("questGrow", "id");
			String id;
			while (rs.next()) {
				id = CipherUtil.getInstance().decrypt(rs.getString("id"));
				growWave.put(id, ms.w(id).F("wave"));
			}
		}
	}

	/**
	 * Needs the count cached by putMonsterGroup for key. Counts above 11000000 are left as they
	 * are; otherwise the count goes up by one, saved under the id GameUtil.textCache gives for key
	 * and in the cache.
	 */
	public void killMonster(String key) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		String s = monsterKillData.get(key);
		int l = Integer.parseInt(cipher.decrypt(s));
		if (l > 11000000) {
			return;
		}
		l++;

		String value = cipher.encrypt(Integer.toString(l));

		SaveManager.getInstance().updateHeroColumn("monsterKill", value, GameUtil.textCache.get(key));
		monsterKillData.put(key, value);
	}

	/**
	 * Reads the count straight from the hero row and adds c, with the same 11000000 limit; only
	 * the first row is used and monsterKillData is not updated.
	 */
	public void addMonsterKill(String key, int c) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		ResultSet rs = SaveManager.getInstance().queryById("hero", "monsterKill", GameUtil.textCache.get(key));
		while (rs.next()) {
			String s = rs.getString("monsterKill");
			int l = Integer.parseInt(CipherUtil.getInstance().decrypt(s));

			if (l > 11000000) {
				return;
			}

			String value = cipher.encrypt(Integer.toString(l + c));

			SaveManager.getInstance().updateHeroColumn("monsterKill", value, GameUtil.textCache.get(key));
			return;

		}
	}

	/**
	 * Fills monsterKillData, not monsterGroup, with the encrypted count killMonster reads.
	 */
	public void putMonsterGroup(String key, String value) {
		this.monsterKillData.put(key, value);
	}

	public int getAttackBonus() {
		return getAttackArea();
	}

	public int getCritBonus() {
		return getPassArea();
	}

	public HashMap<String, Integer> getSkillLevels() {
		return getLevels();
	}

	public s_2 getSkillTable() {
		return getRelicSheet();
	}

	public void addTreasure(String key, int cnt) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		addTreasureItem(key, cnt);
	}

	/** The current value of a treasure-shop skill stat ("AT", "AP", ..., "G"), as SkillShopPage sets it. */
	public void setSkillValue(String skillType, int data) {
		setStat(skillType, data);
	}

	/**
	 * Progress of the quest type given as its letter ('B' hero bought, 'U' hero levels gained, ...):
	 * what the player did, counted as addQuestProgress counts it (not the claimed baseline that
	 * addProgress(String, long) keeps).
	 */
	public void addProgress(char key, long amount) throws BadPaddingException, IllegalBlockSizeException, SqlException {
		addQuestProgress(key, amount);
	}

	// Names ShopScreen's relic upgrade package (tryUpgradeCastles) calls; the "castle" save table
	// holds the relic levels.

	/** The relic sheet (data/ol "relic"): grade, maxlevel and dataAdd of each relic. */
	public s_2 getCastleTable() {
		return getRelicSheet();
	}

	/** Relic levels as held in memory, including upgrades planned but not yet saved. */
	public HashMap<String, Integer> getUpgradedLevels() {
		return getLevels();
	}

	/** Levels still open on upgradable relics, counted as countRemaining does for the key level. */
	public int getStat(int keyLevel) {
		return countRemaining(keyLevel);
	}

	/** A random upgradable relic, "" when none is left. */
	public String nextCastleId() {
		return pickRandomId();
	}

	/** Records a planned relic level; a relic at its max level can no longer be picked. */
	public void addUpgrade(String key, String grade, int curLevel, int maxLevel) {
		removeFromGrade(key, grade, curLevel, maxLevel);
	}

	/** Drops the planned upgrades: levels and grade lists are read again from the save. */
	public void clearUpgrades() {
		rebuildLevelLists();
	}

	/** Marks a grow quest's wave reward as taken. */
	public void recordGrowReward(String key, int wave) {
		putGrowWave(key, wave);
	}
}
