/*
 * Static helpers and shared state for the game's screens: label styles, dialogs, atlases and
 * overlays built lazily and kept in static fields, chance rolls, frame-rate scaling, date helpers,
 * reward, item and raid bookkeeping written through SaveManager, and a factory that builds units
 * from type strings. Server time is held as two encrypted strings, a server reading and the local
 * clock at that moment. fetchServerTime or syncServerTime writes them, and getServerTimeOffset,
 * isEventWindowOpen, hasServerTime and getEventNameForDate read them back. Dialogs are created
 * once, kept in a static field or in the caller's DialogMap under a fixed key, and re-entered and
 * repositioned on every show. The many short methods near the end forward to these helpers under
 * other names, and the Stage overloads cast to Event and hand on.
 */
package app.game;

import app.core.Game;
import app.enemy.MagicSkill;
import app.monster.Monster;
import app.monster.MonsterAnimSet;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.ServerApi;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;

import app.pet.DemonPet;
import app.pet.FetterPet;
import app.pet.FlyingMonsterPet;
import app.pet.LightningPet;

import app.reward.AttendanceScreen;
import app.reward.ChatWindowBase;
import app.reward.ContinueDialog;
import app.reward.CurrencyPopup;
import app.reward.HeroUpgradeDialog;
import app.reward.MessagePopup;
import app.reward.RewardBoxPanel;
import app.reward.StageSelectScreen;
import app.reward.TutorialOverlay;

import app.skill.BallistaSkill;
import app.skill.CannonSkill;
import app.skill.EnergyBlastSkill;

import app.skill.MagmaSkill;
import app.skill.MortarSkill;
import app.skill.TeslaOneSkill;
import app.skill.TeslaThreeSkill;
import app.skill.TeslaTwoSkill;
import app.skill.TeslaZeroSkill;

import battle.effect.GroundExplosion;

import app.db.ResultSet;

import game.hero.AxeKnightSkill;
import game.hero.ArcherHero;
import game.hero.ArcherSkill;
import game.hero.BerserkerSkill;
import game.hero.DarkKnightHero;
import game.hero.DarkMage;
import game.hero.FireMage;
import game.hero.Gladiator;
import game.hero.Hero;
import game.hero.Hero2;
import game.hero.IceMageHero;
import game.hero.KnightHero;
import game.hero.Hunter;
import game.hero.MageHero;
import game.hero.NinjaHero;
import game.hero.PirateHero;
import game.hero.SamuraiUnit;
import game.hero.SwordsmanUnit;
import game.hero.VikingUnit;
import game.hero.WarlordHero;
import game.hero.WindHero;
import game.hero.WizardHero;

import game.ui.MessagePanel;

import graphics.atlas.AssetType;
import graphics.atlas.TextureAtlas;
import graphics.atlas.TextureRegion;

import graphics.gl.Color;
import graphics.gl.Pixmap;
import graphics.gl.Texture;

import graphics.render.ShapeRenderer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import scene.base.Event;
import scene.base.Stage2;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import scene.drawable.ClickListener;
import scene.drawable.Drawable;
import scene.drawable.TextureDrawable;

import scene.ui.Image;
import scene.ui.Label;
import scene.ui.ProgressBar;
import scene.ui.ScreenHost;
import scene.ui.Table;

import app.hud.ProgressSlider;
import app.hud.VolumeSlider;

import util.core.Array;
import com.badlogic.gdx.utils.TimeUtils;
import util.core.DialogMap;
import util.core.I18NBundle;
import util.core.MonsterData;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.math.MathUtils;
import u1.Rectangle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

public class GameUtil {

    /**
     * Half-transparent black 1x1 drawable built on the first getBlackOverlay call and then shared
     * by every dialog config that takes that overlay.
     */
    public static TextureDrawable dimOverlay;
    public static TextureDrawable bannerView;
    /**
     * The one confirm board that showBoardDialog reuses for every call; it is kept here rather
     * than in a DialogMap and has no dim overlay.
     */
    public static CurrencyPopup boardDialog;
    /**
     * Built once by getMessageDialog with the dim overlay, then returned on every later call.
     */
    public static MessagePopup messageDialog;
    /**
     * Must be set before fetchServerTime runs, because isOnline is called on it without a null
     * check.
     */
    public static ServerApi serverClient;
    /**
     * spawnFloatingText and showSkillTooltip add their pooled actor to each of battleGroup and
     * uiStage that is non-null, so either may be left null.
     */
    public static util.core.GameArray uiStage;
    public static util.core.GameArray gameStage;
    public static x1.e_2 battleGroup;
    public static Stage2 uiGroup;
    public static HashMap<String, String> textCache;
    public static HashMap<String, String> nameCache;
    public static HashMap<String, String> descriptionCache;
    /**
     * Running sums per tag kept by addLongTotal; while this map is null, addLongTotal does
     * nothing.
     */
    public static HashMap<String, Long> longTotals;
    /**
     * Counts per tag; sumCounters treats a null map as zero, but incrementCounter needs it
     * non-null.
     */
    public static HashMap<String, Integer> intCounters;
    public static HashMap<String, MonsterAnimSet> itemCache;
    /**
     * Created on the first getAtlas call and keyed by the bare atlas name, not by the full asset
     * path.
     */
    public static HashMap<String, TextureAtlas> atlasCache;
    /**
     * Receives the value passed to updateHudLevel as damage; while null the value is dropped.
     */
    public static ProgressSlider hudPanel;
    public static VolumeSlider statusPanel;
    public static ProgressBar.ProgressBarStyle buttonStyle;
    public static Label.LabelStyle skinStyleA;
    public static Label.LabelStyle skinStyleB;
    public static Label.LabelStyle skinStyleC;
    public static Label.LabelStyle skinStyleD;
    public static Label.LabelStyle skinStyleE;
    public static Label.LabelStyle skinStyleF;
    public static Label.LabelStyle skinStyleG;
    public static Label.LabelStyle skinStyleH;
    public static Label.LabelStyle skinStyleI;
    public static Label.LabelStyle skinStyleJ;
    public static Label.LabelStyle skinStyleK;
    public static TextureRegion statusBarBackground;

    public static final int[] boostDurations = {3600, 7200, 10800};
    public static final String[] adsIds = {"goldAds", "speedAds", "treasureAds", "jewelAds"};
    /**
     * 41 steps rising from 1000 to 3000 by 50, so entry i is 1000 + 50 * i.
     */
    public static final int[] cooldownSteps = {1000, 1050, 1100, 1150, 1200, 1250, 1300, 1350, 1400, 1450, 1500, 1550, 1600, 1650, 1700,
            1750, 1800, 1850, 1900, 1950, 2000, 2050, 2100, 2150, 2200, 2250, 2300, 2350, 2400, 2450, 2500, 2550, 2600,
            2650, 2700, 2750, 2800, 2850, 2900, 2950, 3000};
    public static String pendingTag = "";
    public static String pendingValue = "";
    /**
     * When true, spawnFloatingText skips the effect actor but still passes its value to the HUD.
     */
    public static boolean hideEffects = false;
    public static boolean pauseFlag = false;
    public static boolean loading = false;
    public static boolean showDamageText = true;
    public static boolean showHealthBars = true;
    public static boolean adsEnabled = true;
    public static boolean showTutorial = true;
    public static boolean notifyEnabled = true;
    public static boolean speedOn = false;
    public static boolean rewardEnabled = true;
    /**
     * Read back by getItemCount.
     */
    public static int tempCounter = 0;
    public static float scaleRatio = 0.0F;
    public static int waveCounter = 0;
    /**
     * While below 3, adjustForDensity and scaleBoost return their amount unchanged.
     */
    public static float difficultyMultiplier = 0.0F;
    public static int pendingBonus = 0;
    public static int energyCount = 0;
    public static int comboCount = 0;
    public static int goldDelta = 0;
    public static int gemDelta = 0;
    public static int keyCount = 0;
    public static long startTimestamp = 0L;
    public static long totalExp = 0L;
    public static long lastExpGain = 0L;
    /**
     * Encrypted decimal text of the last server time reading in milliseconds; null until
     * fetchServerTime or syncServerTime stores one.
     */
    public static String firstLoginTime = null;
    /**
     * Encrypted decimal text of TimeUtils.millis() taken when firstLoginTime was stored; both
     * setters write the two fields together, and the readers subtract it from the current local
     * clock.
     */
    public static String lastLoginTime = null;
    public static String loginKey = null;
    public static int rewardTier = 0;
    public static int rewardCount = 0;
    public static int rewardIndex = 0;
    public static String speedBonus = null;
    public static boolean isReset = false;
    public static String userName = null;
    public static String userToken = null;
    public static long lastTickTime = 0L;
    public static long timeLimit = 0L;
    public static String deviceId = null;
    public static String myRankCache = null;
    /**
     * Filled by loadBundle; getBundle loads the Korean bundle on first use while it is still null.
     */
    public static I18NBundle i18nBundle = null;
    /** Hard mode (time limit) of a boss stage from level 4 on; BossStage sets it, SkullArcher attacks faster in it. */
    public static boolean hardMode = false; // 4단계 이상 하드 모드(제한 시간)

	/**
	 * Each style getter builds its style on the first call, loading the font by path through the
	 * asset manager, and returns the same instance afterwards, so a change to a returned style
	 * shows on every label that shares it.
	 */
	public static Label.LabelStyle getSkinStyleD() {
		if(skinStyleD == null) {
			skinStyleD = new Label.LabelStyle();
			skinStyleD.font = Assets.Assets.get(Assets.skinStyleDPath, AssetType.class);
		}
		return skinStyleD;
	}
	/**
	 * Unlike the other getters, this one takes the shared Assets.font instead of loading a font by
	 * path.
	 */
	public static Label.LabelStyle getSkinStyleE() {
		if(skinStyleE == null) {
			skinStyleE = new Label.LabelStyle();
			skinStyleE.font = Assets.font;
		}
		return skinStyleE;
	}
	public static Label.LabelStyle getSkinStyleF() {
		if(skinStyleF == null) {
			skinStyleF = new Label.LabelStyle();
			skinStyleF.font = Assets.Assets.get(Assets.skinStyleFPath, AssetType.class);
		}
		return skinStyleF;
	}
	public static Label.LabelStyle getSkinStyleG() {
		if(skinStyleG == null) {
			skinStyleG = new Label.LabelStyle();
			skinStyleG.font = Assets.Assets.get(Assets.skinStyleGPath, AssetType.class);
		}
		return skinStyleG;
	}
	public static Label.LabelStyle getSkinStyleH() {
		if(skinStyleH == null) {
			skinStyleH = new Label.LabelStyle();
			skinStyleH.font = Assets.Assets.get(Assets.skinStyleHPath, AssetType.class);
		}
		return skinStyleH;
	}
	public static Label.LabelStyle getSkinStyleB() {
		if(skinStyleB == null) {
			skinStyleB = new Label.LabelStyle();
			skinStyleB.font = Assets.Assets.get(Assets.skinStyleBPath, AssetType.class);
		}
		return skinStyleB;
	}
	public static Label.LabelStyle getSkinStyleC() {
		if(skinStyleC == null) {
			skinStyleC = new Label.LabelStyle();
			skinStyleC.font = Assets.Assets.get(Assets.skinStyleCPath, AssetType.class);
		}
		return skinStyleC;
	}
	public static Label.LabelStyle getSkinStyleA() {
		if(skinStyleA == null) {
			skinStyleA = new Label.LabelStyle();
			skinStyleA.font = Assets.Assets.get(Assets.skinStyleAPath, AssetType.class);
		}
		return skinStyleA;
	}
	public static Label.LabelStyle getSkinStyleI() {
		if(skinStyleI == null) {
			skinStyleI = new Label.LabelStyle();
			skinStyleI.font = Assets.Assets.get(Assets.skinStyleIPath, AssetType.class);
		}
		return skinStyleI;
	}
	public static Label.LabelStyle getSkinStyleJ() {
		if(skinStyleJ == null) {
			skinStyleJ = new Label.LabelStyle();
			skinStyleJ.font = Assets.Assets.get(Assets.skinStyleJPath, AssetType.class);
		}
		return skinStyleJ;
	}

	public static I18NBundle getBundle() {
		if(i18nBundle == null) {
			loadBundle("ko");
		}
		return i18nBundle;
	}

	/**
	 * An empty key returns "" without touching the bundle; a null key throws NullPointerException
	 * at equals.
	 */
	public static String localize(String key) {
		if(key.equals("")) {
			return "";
		}
		return GameUtil.getBundle().get(key);
	}




	/**
	 * density holds the frames per second that Gdx reports. At 36 fps or more, or while
	 * difficultyMultiplier is below 3, amount comes back unchanged. Otherwise a boost is added: at
	 * 25 fps or less the result is 2.8 times amount, and from 26 to 35 fps it is 2.5 times.
	 * Example: amount 10 at 30 fps with multiplier 3 gives 10 + 15 = 25.
	 */
	public static float adjustForDensity(float amount) {
		int density = Gdx.graphics.getFramesPerSecond();
		if (density <= 35) {
			if(difficultyMultiplier < 3.0f) {
				return amount;
			}
			float boost = density <= 25 ? amount * 1.8f : amount / 2 + amount;
			amount += boost;
		}
		return amount;
	}
	/**
	 * Adds every counter value. A null map or an empty map gives 0, and an int total past
	 * Integer.MAX_VALUE wraps around.
	 */
	public static int sumCounters() {
		if(intCounters == null) {
			return 0;
		}
		int total = 0;
		Iterator iterator = intCounters.values().iterator();
		while (iterator.hasNext()) {
			int number = ((Integer) iterator.next()).intValue();
			total += number;
		}
		return total;
	}
	/**
	 * Zero or a negative percent never passes. Otherwise the draw runs from 0 to 99 and passes
	 * when it is at most percent, so 50 passes on 51 of 100 draws and 99 or more always passes.
	 */
	public static boolean percentOutOfHundred(int percent) {
		if(percent <= 0) {
			return false;
		}
		return MathUtils.random.nextInt(100) <= percent;
	}
	/**
	 * percent is on a 0..10 scale: a float drawn from 0 to 10 passes when it is at most percent,
	 * so 6 passes about 60% of the time and 10 or more always passes.
	 */
	public static boolean percentOutOfTen(float percent) {
		int min = 0;
		return percentOutOfTenInternal(percent, min, 10.0F);
	}
	/**
	 * The general form: passes when a uniform float in [min, max] is no greater than percent.
	 */
	public static boolean percentOutOfTenInternal(float percent, float min, float max) {
		float value = MathUtils.random(min, max);
		return value <= percent;
	}
	public static MessagePopup getMessageDialog() {
		if(messageDialog == null) {
			ScreenHost.DialogConfig dialogConfig = new ScreenHost.DialogConfig();
			dialogConfig.overlay = GameUtil.getBlackOverlay();
			dialogConfig.font = Assets.font;
			messageDialog = new MessagePopup("", dialogConfig);
		}
		return messageDialog;
	}
	/**
	 * Sixteen entries, index-aligned with the sixteen getRankLabels entries; each call builds a
	 * new array, so a caller may change it without affecting later calls.
	 */
	public static String[] getGoldPrices() {
		String[] gold_prices = {
				"900", "840", "780", "720", "660", "600", "550", "500",
				"450", "400", "350", "320", "300", "280", "260", "240"
				};
		return gold_prices;
	}
	/**
	 * Same sixteen-slot layout as getGoldPrices, matching getRankLabels by index.
	 */
	public static String[] getGemPrices() {
		String[] gem_prices = {
				"500", "470", "440", "410", "380", "350", "320", "290",
				"260", "230", "200", "170", "140", "110", "80", "50"
				};
		return gem_prices;
	}
	/**
	 * Ten fixed placings followed by six percentile bands, sixteen in all.
	 */
	public static String[] getRankLabels() {
		String[] rank = {
				"1st", "2nd", "3rd", "4~6th", "7~10th", "11~15th", "16~20th", "21~30th", "31~40th", "41~50th",
				"1%~5%", "6%~10%", "11%~20%", "21%~30%", "31%~50%", "51%~All"
				};
		return rank;
	}
	/**
	 * Returns an estimated current server time, not a difference. It returns 0 when no reading is
	 * stored or when decrypting or parsing fails.
	 */
	public static long getServerTimeOffset() {
		if(GameUtil.firstLoginTime != null) {
			try {
				long lastLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
				long firstLoginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
				// Estimated server time is the last server reading plus the local time elapsed
				// since that reading. For example, a first value of 1000000 with TimeUtils.millis() 5000
				// past the last value gives 1005000.
				return firstLoginTime + (TimeUtils.millis() - lastLoginTime);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return 0L;
	}
	/**
	 * Cuts timestamp down to the precision of pattern in the default time zone by formatting and
	 * parsing it back. With the default pattern, 15:30 on some day becomes 00:00 of that local
	 * day. A zero timestamp returns 0 before any formatting, and a failed parse leaves date2 null,
	 * which also gives 0.
	 */
	public static long formatAndParseDate(long timestamp, String pattern) {
		if(pattern == null) {
			pattern = "yyyy-MM-dd";
		}
		if(timestamp == 0L) {
			return 0L;
		}
		Date date = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String dateStr = sdf.format(date);
		Date date2 = null;
		try {
			date2 = new SimpleDateFormat(pattern).parse(dateStr);
		} catch (Exception exception) {
		}
		if(date2 != null) {
			return date2.getTime();
		}
		return 0L;
	}
    /**
     * The network call runs on a new thread, so the two fields change only when the reply arrives,
     * and a read right after this call can still see the old reading. A reply of 0 or less, a
     * reply whose yyyyMMdd text doesn't start with "20", or any exception leaves both fields as
     * they were. Nothing happens while offline.
     */
    public static void fetchServerTime() {
		if (serverClient.isOnline()) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						long serverTime = serverClient.getServerTime();
						if (serverTime > 0) {
							String dateStr = formatDate(serverTime, "yyyyMMdd");
							if (dateStr.startsWith("20")) {
								GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(serverTime));
								GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));
							}
						}
					} catch (Exception exception) {
					}
				}
			});
			thread.start();
		}
	}
	/**
	 * Takes the server time already as decimal text and stores it encrypted as given, without the
	 * positivity or year check that fetchServerTime makes; the local clock for the pair is taken
	 * now. A null argument is ignored.
	 */
	public static void syncServerTime(String serverTime) {
		if (serverTime != null) {
			try {
				GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(serverTime);
				GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

    /**
     * Matches the stored server reading itself, without the elapsed local time that
     * isEventWindowOpen adds, against five listed days, each giving a "unit,MM/dd" string whose
     * unit part is a type name createUnitByName accepts. Any other day, no reading, or a decrypt
     * or parse failure gives "".
     */
    public static String getEventNameForDate() {
		String eventId = "";
		if (GameUtil.firstLoginTime != null) {
			try {
				String yyyyMMdd = formatDate(Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime)), "yyyy-MM-dd");
				if (yyyyMMdd.equals("2024-03-30")) {
					eventId = "swordsman,03/30";
				} else if (yyyyMMdd.equals("2024-03-31")) {
					eventId = "darkKnight,03/31";
				} else if (yyyyMMdd.equals("2024-04-01")) {
					eventId = "bow,04/01";
				} else if (yyyyMMdd.equals("2024-04-02")) {
					eventId = "hunter,04/02";
				} else if (yyyyMMdd.equals("2024-04-03")) {
					eventId = "pet4,04/03";
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return eventId;
	}
	/**
	 * Uses the same difficulty gate as adjustForDensity but applies from 40 fps down, and both
	 * branches end at 2.5 times amount: at 30 fps or less the boost is 1.5 × amount, and from 31
	 * to 40 fps it is amount / 2 + amount. Example: 8 at 35 fps with multiplier 3 gives 8 + 12 =
	 * 20.
	 */
	public static float scaleBoost(float amount) {
		int density = Gdx.graphics.getFramesPerSecond();
		if (density <= 40) {
			if(difficultyMultiplier < 3.0f) {
				return amount;
			}

			float boost = density <= 30 ? amount * 1.5f : amount / 2 + amount;
			amount += boost;
		}
		
		return amount;
	}
	public static long toKoreaTime(long timestamp) {
		// Shifts a device-local instant so that formatting it in the default zone shows Korean
		// wall-clock time (UTC+9). With a default offset of 0 the result is timestamp + 32400000;
		// in a UTC+9 zone it is returned unchanged.
		return timestamp + (9 * 1000 * 60 * 60 - (long) TimeZone.getDefault().getOffset(timestamp));
	}
	/**
	 * Accepts any value and does nothing with it; log, setQuantityFrame and setScene pass their
	 * arguments here.
	 */
	public static void discard(Object object) {
	}
	/**
	 * Takes a pooled GroundExplosion, restarts it at (x, y) and adds it to each non-null target.
	 * The HUD update after the if runs even when hideEffects is true.
	 */
	public static void spawnFloatingText(float x, float y, int value) {
		if (hideEffects == false) {
			var combatText = Pools.obtain(GroundExplosion.class);
			combatText.restartAt(x, y);
			if(GameUtil.battleGroup != null) {
				GameUtil.battleGroup.addActor(combatText);
			}
			if(GameUtil.uiStage != null) {
				GameUtil.uiStage.add(combatText);
			}
		}
		updateHudLevel(value);
	}
	/**
	 * Fills and returns the shared static dialogPosition array, so each call overwrites the result
	 * of the previous one; copy both values before calling again. For job 'E', slots 1 to 4 move
	 * to x 145 and 120 lower, and slots 5, 6 and 12 move to other fixed spots. Example: slot 2
	 * with 'E' on a screen 720 high gives (145, 240). Any other slot gives (0, 0).
	 */
	public static float[] computeSlotPosition(int slotIndex, boolean compactMode, char job) {
		float x = 20.0f;
		float y = 0.0f;
		switch (slotIndex) {
			case 0: y = Assets.screenHeight / 2 - 15; break;
			case 1: y = Assets.screenHeight / 2 + 80; x = 125.0f; if(job == 'E') {x = 145.0f; y -= 120; } break;
			case 2: y = Assets.screenHeight / 2; x = 125.0f; if(job == 'E') {x = 145.0f; y -= 120; } break;
			case 3: y = Assets.screenHeight / 2 - 80; x = 125.0f; if(job == 'E') {x = 145.0f; y -= 120; } break;
			case 4: y = Assets.screenHeight / 2 - 160; x = 125.0f; if(job == 'E') {x = 145.0f; y -= 120; } break;
			case 5: x = 270.0f; y = 350.0f;
					if(job == 'E') { x = 310.0f; y = 260f; } break;
			case 6: x = 270.0f; y = 210.0f;
					if(job == 'E') { x = 310.0f; y = 140f; } break;
			case 7: x = 95.0f; y = Assets.screenHeight - 170; break;
			case 8: x = 95.0f; y = 80.0f; break;
			// The only slot whose position depends on compactMode.
			case 9: x = 200.0f; y = compactMode ? 15.0f : -10.0f; break;
			// slots 10 and 11 keep the default x
			case 10: y = Assets.screenHeight / 2 + 160; break;
			case 11: y = Assets.screenHeight / 2 - 90; break;
			case 12: x = 260.0f; y = 470.0f;
					 if(job == 'E') { x = 240.0f; y = 200f; } break;
			default: x = 0.0f; y = 0.0f; break;
		}
		dialogPosition[0] = x;
		dialogPosition[1] = y;
		return dialogPosition;

	}
	/**
	 * True for a monster that is neither dead nor silenced and whose x is not past the right
	 * screen edge; isAlive forwards here.
	 */
	public static boolean isTargetable(Monster obj) {
		return !obj.dead && !obj.isSilenced && obj.getX() <= Assets.screenWidth;
	}
	public static void updateHudLevel(int value) {
		if (hudPanel != null) {
			GameUtil.hudPanel.applyDamage(value);
		}
	}
	/**
	 * Uses the same estimate as getServerTimeOffset, formatted in the default time zone, and is
	 * true only on seven listed consecutive days. It is false with no reading, with a stored
	 * reading of 0 or less, or on any decrypt or parse error.
	 */
	public static boolean isEventWindowOpen() {
		boolean eventWindowOpen = false;
		if (GameUtil.firstLoginTime != null) {
			try {
				long first = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
				if (first > 0) {
					long last = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
					long elapsed = TimeUtils.millis() - last;
					
					long serverTime = first + elapsed;
					
					String yyyyMMdd = formatDate(serverTime, "yyyy-MM-dd");
					
					if(yyyyMMdd.equals("2024-03-22") || yyyyMMdd.equals("2024-03-23") ||
						yyyyMMdd.equals("2024-03-24") || yyyyMMdd.equals("2024-03-25") ||
						yyyyMMdd.equals("2024-03-26") || yyyyMMdd.equals("2024-03-27") ||
						yyyyMMdd.equals("2024-03-28")) {
						eventWindowOpen = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventWindowOpen; 
	}





	/**
	 * Builds four hero ids from SaveManager pools: two from pool ('H','A'), one from ('T','A'),
	 * and the fourth from ('A','B') when percentOutOfTen(6) passes, about 60% of the time,
	 * otherwise from ('A','A').
	 */
	public static String[] getSkillTexts() {

		String[] skills = new String[4];

		skills[0] = SaveManager.getInstance().getHeroPool('H', 'A').id;
		skills[1] = SaveManager.getInstance().getHeroPool('H', 'A').id;
		skills[2] = SaveManager.getInstance().getHeroPool('T', 'A').id;

		if(GameUtil.percentOutOfTen(6f)) {
			skills[3] = SaveManager.getInstance().getHeroPool('A', 'B').id;
		} else {
			skills[3] = SaveManager.getInstance().getHeroPool('A', 'A').id;
		}
		return skills;
	}

	/**
	 * True only when the decrypted firstLoginTime is positive and formats to a year that starts
	 * with "20"; any exception while decrypting or parsing yields false.
	 */
	public static boolean hasServerTime() {
		boolean checkState = false;
		try {
			long first = Long.parseLong(CipherUtil.getInstance().decrypt(firstLoginTime));
			if (first > 0) {
				String yyyyMMdd = GameUtil.formatDate(first, "yyyyMMdd");
				if(yyyyMMdd.startsWith("20")) {
					checkState = true;
				}
			}
		} catch (Exception exception) {
		}
		return checkState;
	}

	/**
	 * Formats in the device's default time zone and locale with a new SimpleDateFormat on each
	 * call; an invalid pattern throws IllegalArgumentException.
	 */
	public static String formatDate(long giftTime, String pattern) {

		Date date = new Date(giftTime);

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		String dateStr = sdf.format(date);

		return dateStr;
	}

	/**
	 * The same plausibility check as hasServerTime, applied to a plain millisecond value: it must
	 * be positive and format to a year starting with "20".
	 */
	public static boolean isValidTimestamp(long timestamp) {
		boolean validTimestamp = false;

		if(timestamp > 0) {
			try {
				String yyyyMMdd = GameUtil.formatDate(timestamp, "yyyyMMdd");

				if(yyyyMMdd.startsWith("20")) {
					validTimestamp = true;
				}

			} catch(Exception exception) {
			}
		}
		return validTimestamp;
	}

	/**
	 * The result is index - 1, from 0 for Sunday to 6 for Saturday; any value outside 1..7 gives
	 * 0, the same as Sunday.
	 */
	public static int toDayIndex(int index) { //Java(1=Sunday, 2=Monday, 3=Tuesday, 4=Wednesday, 5=Thursday, 6=Friday, 7=Saturday)

		int dayIndex = 0; 
		
		switch(index) {
			case 7: //Sat
				dayIndex = 6;
				break;
			case 6: //Fri
				dayIndex = 5;
				break;
			case 5: //Thu
				dayIndex = 4;
				break;
			case 4: //Wed
				dayIndex = 3;
				break;
			case 3: //Tue
				dayIndex = 2;
				break;
			case 2: //Mon
				dayIndex = 1;
				break;
			case 1: //Sun
				dayIndex = 0;
				break;
		}
		return dayIndex;
	}


	/**
	 * Applies one enhancement code to obj, using the same codes that formatStatValue formats. A,
	 * P, K and B add an int, C adds a float to offsetX, W subtracts a float from manaRegen, and S
	 * cuts attackRecovery by a percent, so 10 on 200 leaves 180. K also copies the new gold total
	 * into bonusDamage. An unknown code does nothing, and a malformed number throws
	 * NumberFormatException to the caller.
	 */
	public static void applyStatBonus(Hero obj, String type, String curEnhanceStr) {
		if(type.equals("A")) {
			obj.bonusHealth += Integer.parseInt(curEnhanceStr);
		} else if(type.equals("C")) {
			obj.offsetX += Float.parseFloat(curEnhanceStr);
		} else if(type.equals("P")) {
			obj.aggroCount += Integer.parseInt(curEnhanceStr);
		} else if(type.equals("S")) {
			obj.attackRecovery -= (obj.attackRecovery * Integer.parseInt(curEnhanceStr) / 100);
		} else if(type.equals("K")) {
			obj.gold += Integer.parseInt(curEnhanceStr);
			obj.bonusDamage = obj.gold;
		} else if(type.equals("W")) {
			obj.manaRegen -= Float.parseFloat(curEnhanceStr);
		} else if(type.equals("B")) {
			obj.bonusDefense += Integer.parseInt(curEnhanceStr);
		}
	}
	/**
	 * On a ParseException the stack trace is printed and the calendar still holds the current time
	 * from getInstance, so a bad string yields the current moment.
	 */
	public static Calendar parseDate(String dateString, String pattern) {
		Calendar calendar = Calendar.getInstance();
		DateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date date = sdf.parse(dateString);
			calendar.setTime(date);
		} catch (ParseException exception) {
			exception.printStackTrace();
		}
		return calendar;
	}



	/**
	 * Shared result buffer that computeSlotPosition fills and returns.
	 */
	static float[] dialogPosition = new float[2];
	static ShapeRenderer shapeRenderer = null;

	
	/**
	 * Scratch storage for showItemGradeDialog: itemList holds the shuffled option rows, and
	 * itemNames and itemValues are cleared and refilled on each call. The same two arrays are
	 * passed to insertItem and showItem every time, so a later call overwrites what an earlier one
	 * handed out.
	 */
	static Array<MonsterData> itemList = new Array<MonsterData>();
	static String[] itemNames = new String[3];
	static String[] itemValues = new String[3];
	
	/**
	 * Creates one item with random options, saves it, and shows it only when dialogMap is given.
	 * The item comes from forcedItemId when that is non-empty, otherwise from a grade draw with
	 * aClass and aClass2. Any exception, including one from a null forcedItemId, is printed, and
	 * the method then returns without showing a dialog.
	 */
	public static void showItemGradeDialog(DialogMap<String, ChatWindowBase> dialogMap, Event event, char aClass, char aClass2, String forcedItemId, String type) {
		try {

			b2.s_2 item = null;
			if (forcedItemId.length() > 0) {
				item = SaveManager.getInstance().getItemTable().find(forcedItemId);
			} else {
				item = SaveManager.getInstance().drawItemByGrade(aClass, aClass2);
			}


			for(int i = 0; i < 3; i++) { //clear previous options

				itemNames[i] = "";
				itemValues[i] = "";
			}

			char itemRank = item.getChar("itemGrade");

			if(itemRank != 'N') { //normal has no stat bonus

				itemList.clear();
				MonsterData.DataRecordIterator iterator = SaveManager.getInstance().getItemOptionTable()
										.find(String.valueOf(itemRank)).iterator(); //U, R, L, M
				while (iterator.hasNext()) {
					MonsterData row = iterator.next();
					itemList.add(row);
				}
				// Shuffling and then taking the first rows gives each item distinct random
				// options, as long as the grade's option rows are distinct.
				itemList.shuffle();
				
				// Options per grade: M and R get 1, U gets 2, L gets 3, and any other grade that
				// isn't N gets 0.
				int repeatCount = itemRank == 'M' || itemRank == 'R' ? 1 : 0;
				repeatCount = itemRank == 'U' ? 2 : repeatCount;
				repeatCount = itemRank == 'L' ? 3 : repeatCount;

				for(int i = 0; i < repeatCount; i++) { //Assign item values randomly

					MonsterData dataRow = itemList.get(i);
					itemNames[i] = dataRow.id;

					//C-5-15, W-1-3
					String[] arr = dataRow.asString().split("-");
					
					// arr[0] and arr[1] are the low and high bounds. C and W draw a float between
					// them; every other code draws an int inclusive at both ends, so "5-15" gives
					// 5 to 15.
					if(itemNames[i].equals("C") || itemNames[i].equals("W")) {
						float value = MathUtils.random(Float.parseFloat(arr[0]), Float.parseFloat(arr[1]));
						itemValues[i] = String.format(Locale.KOREA, "%.1f", value); //one digit after the decimal point
					} else {
						itemValues[i] = Integer.toString(MathUtils.random(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])));
					}
				}
			}

			// With "itemDouble", the same item and options are inserted once here and once more
			// below with type cleared, so two copies are saved and the dialog shows the result of
			// the second insert.
			if(type != null && type.equals("itemDouble")) { //push 1 item
				SaveManager.getInstance().insertItem(item, itemNames, itemValues, "");
				type = "";
			}

			String result = SaveManager.getInstance().insertItem(item, itemNames, itemValues, type);

			
			if(dialogMap != null) {
				RewardBoxPanel dialog2 = (RewardBoxPanel) GameUtil.getItemSummonDialog(dialogMap);
				// insertItem's result is parsed as an int only here, when a dialog is shown.
				dialog2.showItem(item, Integer.parseInt(result), itemNames, itemValues);
				dialog2.onEnter(event, null);
				// 600 by 700, centred horizontally at y 0.
				dialog2.setBounds(Assets.screenWidth / 2 - 600/2, 0, 600, 700);
			}

		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}


	/**
	 * Sets only the font and the dim overlay, with no background; createBoardParams adds the board
	 * image.
	 */
	public static ScreenHost.DialogConfig createDialogParams() {
		
		ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
		g.font = Assets.font;
		g.overlay = GameUtil.getBlackOverlay();
		return g;
	}

	/**
	 * Per-level display value of a stat code: A gives 5 per level, P, K and B give 10, S gives 1,
	 * and C and W give 0.5 as a float string. Example: level 4 gives "20" for A and "2.0" for C;
	 * an unknown code gives "0".
	 */
	public static String formatStatValue(String statCode, int level) {
		float statValue = 0.0f;
		int next = 0;
		String result = "0";
		if (statCode.equals("A")) {
			next = level * 5;
		} else if (statCode.equals("C")) {
			statValue = 0.5f * level;
			return Float.toString(statValue);
		} else if (statCode.equals("P")) {
			next = level * 10;
		} else if(statCode.equals("K")) {
			next = level * 10;
		} else if (statCode.equals("B")) {
			next = level * 10;
		} else if (statCode.equals("W")) {
			statValue = level * 0.5f;
			return Float.toString(statValue);
		} else if (statCode.equals("S")) {
			next = level * 1;
		} else {
			return result;
		}
		result = Integer.toString(next);
		return result;
	}
	public static ScreenHost.DialogConfig createBoardParams() {
		ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
		g.font = Assets.font;
		g.background = new TextureDrawable(new TextureRegion(getAtlas("gui").findRegion("UI_BOARD")));
		g.overlay = GameUtil.getBlackOverlay();
		return g;
	}
	public static String nullToEmpty(String str) {
		if(str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Euclidean distance from the x, y of obj1's bounds, used as they are, to the centre of obj2's
	 * bounds.
	 */
	public static float distanceBetween(Hero2 obj1, Monster obj2) {
		Rectangle rect1 = obj1.bounds;
		Rectangle rect2 = obj2.getBounds();

		float centerX1 = rect1.getX();
		float centerY1 = rect1.getY();

		float centerX2 = rect2.getX() + rect2.getWidth() / 2;
		float centerY2 = rect2.getY() + rect2.getHeight() / 2;

		double distance = Math.sqrt(Math.pow(centerX2 - centerX1, 2) + Math.pow(centerY2 - centerY1, 2));
		return (float) distance;
	}
	/**
	 * Counts one 'R' quest step before any save work, so the step is counted even if saving fails.
	 * The clear time is stored encrypted in the row keyed by the encrypted stage, and
	 * lastClearLevel is written only when levelChanged. Then the raidExp row for the item's id
	 * goes up by one, stopping at the item's limitExp, or is inserted with 1 if missing. With
	 * limitExp 5, a stored 4 becomes 5 and a stored 5 stays 5.
	 */
	public static void recordRaidClear(String raidStage, long timestamp, int level, boolean levelChanged, MonsterData item) {
		QuestManager.getInstance().addQuestProgress('R', 1L);

		try {
			String encryptedStage = CipherUtil.getInstance().encrypt(raidStage);
			String encryptedTs = CipherUtil.getInstance().encrypt(Long.toString(timestamp));
			if(levelChanged) {
				String lastStr = Integer.toString(level);
				SaveManager.getInstance().updateTwoColumns("raid", "clearTime", encryptedTs, "lastClearLevel", lastStr, encryptedStage);
			} else {
				SaveManager.getInstance().updateRow("raid", "clearTime", encryptedTs, encryptedStage);
			}

			int stageLimit = item.getInt("limitExp");

			String encryptedLastStage = CipherUtil.getInstance().encrypt(item.getString("id"));
			// Rows are keyed by the encrypted id, so the lookup finds the row only if encrypting
			// the same id gives the same text each time.
			ResultSet resultSet = SaveManager.getInstance().queryById("raidExp", "exp", encryptedLastStage);
			if(resultSet.next()) {

				String expStr = CipherUtil.getInstance().decrypt(resultSet.getString("exp"));
				int exp = Integer.parseInt(expStr);

				if(exp < stageLimit) {
					exp += 1;
					expStr = CipherUtil.getInstance().encrypt(Integer.toString(exp));
					SaveManager.getInstance().updateRow("raidExp", "exp", expStr, encryptedLastStage);
				}
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("insert into raidExp (id,exp) values('");
				sb.append(encryptedLastStage);
				sb.append("','");
				sb.append(CipherUtil.getInstance().encrypt("1"));
				sb.append("')");
				SaveManager.getInstance().execSql(sb.toString());
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	/**
	 * Distance from the centre of rect to the actor's x, y position, which is its corner and not
	 * its centre.
	 */
	public static float distanceToRect(Actor obj, Rectangle rect) {
		float centerX1 = rect.getX() + rect.getWidth() / 2;
		float centerY1 = rect.getY() + rect.getHeight() / 2;
		float centerX2 = obj.getX();
		float centerY2 = obj.getY();
		double distance = Math.sqrt(Math.pow(centerX2 - centerX1, 2) + Math.pow(centerY2 - centerY1, 2));
		return (float) distance;
	}

	public static Object applyReward(MonsterData item, char rewardType, int aLevel) {
		try {
			MonsterData row;
			// Currency types: the reward text is a single number or a low-high range with commas
			// stripped, so "1,000-1,200" gives a random amount from 1000 to 1200 inclusive. J, S,
			// F and P add to their own store and refresh one status label, O adds to the occupy
			// pass count with no label refresh, and G adds gold.
			if(item.getChar("type") == 'G' || item.getChar("type") == 'J' || item.getChar("type") == 'S' || item.getChar("type") == 'F' || item.getChar("type") == 'P' || item.getChar("type") == 'O') {
				int gemGold;
				String reward_s = item.getString("reward");
				if(reward_s.indexOf("-") > -1) {
					String rewardList[] = reward_s.split("-"); //4100-4300
					gemGold = MathUtils.random(Integer.parseInt(rewardList[0].replaceAll(",", "")), Integer.parseInt(rewardList[1].replaceAll(",", "")));
				} else {
					gemGold = Integer.parseInt(reward_s.replaceAll(",", ""));
				}

				if(item.getChar("type") == 'J') {
					SaveManager.getInstance().addJewel(true, gemGold);
					StatusLabels.getInstance().refreshDiamond();
				} else if(item.getChar("type") == 'S') {
					SaveManager.getInstance().addStone(true, gemGold);
					StatusLabels.getInstance().refreshKey();
				} else if(item.getChar("type") == 'F') {
					SaveManager.getInstance().addInfiniteStone(true, gemGold);
					StatusLabels.getInstance().refreshStage();
				} else if(item.getChar("type") == 'P') {
					SaveManager.getInstance().addOccupyStone(true, gemGold);
					StatusLabels.getInstance().refreshRank();
				} else if(item.getChar("type") == 'O') {
					int cnt = SaveManager.getInstance().getOccupyPassCnt();
					cnt += gemGold;
					SaveManager.getInstance().setOccupyPassCnt(cnt);
				} else {
					SaveManager.getInstance().addGold(true, gemGold);
					StatusLabels.getInstance().refreshGold();
				}
			return gemGold;
			} else if(item.getChar("type") == 'H') {
				// per is on a 0..100 scale here and is divided by 10 for percentOutOfTen, so per
				// 30 picks pool ('A','B') about 30% of the time.
				if(percentOutOfTen(item.getFloat("per")/10)) {
					row = SaveManager.getInstance().getHeroPool('A', 'B');
				} else {
					row = SaveManager.getInstance().getHeroPool('A', 'A');
				}
				return row;
			} else if(item.getChar("type") == 'I') {

				float reward = item.getFloat("per");

				// With rewardType 'B' the item is drawn by drawItemByRate at aLevel, otherwise by
				// drawItemPool. Either way showItemGradeDialog runs with no dialogMap, so options
				// are rolled and saved but no dialog opens.
				if(rewardType == 'B') {
					if(aLevel == 2) {
						row = SaveManager.getInstance().drawItemByRate(aLevel, reward);
						showItemGradeDialog(null, null, 'I', 'N', row.id, "");
						return row;
					} else {
						row = SaveManager.getInstance().drawItemByRate(aLevel, reward);
						showItemGradeDialog(null, null, 'I', 'N', row.id, "");
						return row;
					}
				} else {
					row = SaveManager.getInstance().drawItemPool(aLevel, reward);
					showItemGradeDialog(null, null, 'I', 'N', row.id, "");
					return row;
				}
			} else if(item.getChar("type") == 'A') {
				float reward = item.getFloat("per");
				row = SaveManager.getInstance().drawItemByRate(1, reward);
				showItemGradeDialog(null, null, 'I', 'N', row.id, "");
				return row;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Distance from obj1's x, y to the centre of obj2's bounds. Swapping the arguments changes the
	 * result unless both actors have zero size.
	 */
	public static float distanceBetweenActors(Actor obj1, Actor obj2) {
		float centerX1 = obj1.getX();
		float centerY1 = obj1.getY();
		float centerX2 = obj2.getX() + obj2.getWidth() / 2;
		float centerY2 = obj2.getY() + obj2.getHeight() / 2;
		double d2 = Math.sqrt(Math.pow(centerX2 - centerX1, 2) + Math.pow(centerY2 - centerY1, 2));
		return (float) d2;
	}

	/**
	 * Changes the given Color in place and returns the same object.
	 */
	public static Color setPaleBlueColor(Color obj) {
		obj.set(0.2f, 0.2f, 0.9f, 1.0f);
		return obj;
	}
	/**
	 * Trims the text, then pads it with zeros on the left up to len characters, so "42" with 5
	 * gives "00042". Text already len long or longer comes back trimmed but not cut, and null
	 * counts as empty.
	 */
	public static String padLeft(String str, int len) {
		if (str == null) {
			str = "";
		}
		StringBuffer buf = new StringBuffer();
		String s = str.trim();
		for (int i = 0; i < len - s.length(); i++) {
			buf.append('0');
		}
		return buf.append(s).toString();
	}
	/**
	 * The first delta for a tag is stored as it is; later ones are added to the stored sum.
	 */
	public static void addLongTotal(String tag, long delta) {
	
		if(GameUtil.longTotals != null) {
			if(longTotals.get(tag) == null) {
				longTotals.put(tag, delta);
			} else {
				long cnt = longTotals.get(tag);
				longTotals.put(tag, cnt + delta);
			}        		
		}		
	}	

	/**
	 * Loads an atlas from image/<name>/<name>.atlas through the asset manager on first use and
	 * caches it, so "gui" resolves to image/gui/gui.atlas.
	 */
	public static TextureAtlas getAtlas(String string) {
		if(atlasCache == null) {
			atlasCache = new HashMap<String, TextureAtlas>();
		}
		if(atlasCache.get(string) == null) {
			atlasCache.put(string, Assets.Assets.get("image/" + string + "/" + string + ".atlas", TextureAtlas.class));
		}
		return atlasCache.get(string);
	}
	/**
	 * Starts a missing tag at 1. intCounters must be non-null here, unlike in sumCounters, which
	 * tolerates null.
	 */
	public static void incrementCounter(String tag) {
	
		if(intCounters.get(tag) == null) {
			intCounters.put(tag, 1);
		} else {
			int cnt = intCounters.get(tag);
			intCounters.put(tag, cnt + 1);
		}        	
	}
	/**
	 * Cuts time to local midnight with a format and parse round trip, then steps back by the day
	 * index to the Sunday of that week. A Wednesday gives DAY_OF_WEEK 4 and index 3, so it moves
	 * three days back.
	 */
	public static Calendar getStartOfWeek(long time) {
		Calendar calendar = parseDate(formatDate(time, "yyyyMMdd"), "yyyyMMdd");
		calendar.add(Calendar.DAY_OF_YEAR, -GameUtil.toDayIndex(calendar.get(Calendar.DAY_OF_WEEK)));
		return calendar;
	}

	/**
	 * Only "ko" picks the Korean file; every other locale loads bundle_en, though the Locale
	 * passed on keeps the requested code.
	 */
	public static void loadBundle(String locale) {

		if(locale.equals("ko")) {
			i18nBundle = bundleView(I18NBundle.createBundle(Gdx.files.internal("lang/bundle_ko"), new Locale(locale)));
		} else {
			i18nBundle = bundleView(I18NBundle.createBundle(Gdx.files.internal("lang/bundle_en"), new Locale(locale)));
		}
	}


    /**
     * Like scaleBoost but without the difficultyMultiplier gate: at 30 fps or less the result is
     * 3.1 times amount, from 31 to 40 fps it is 2.5 times, and above 40 fps it is unchanged.
     */
    public static float scaleHigher(float amount) {
		int density = Gdx.graphics.getFramesPerSecond();
		if (density <= 40) {
			float boost = density <= 30 ? 2.1f * amount : amount / 2 + amount;
			amount += boost;
		}
		return amount;
	}

	/**
	 * Builds the dialog once per dialogMap under "attendanceDialog" and calls onOpen only at that
	 * point. Every call re-enters it on the given event and centres it at 800 by 500.
	 */
	public static void showAttendanceDialog(Event event, DialogMap<String, ChatWindowBase> dialogMap) {
		AttendanceScreen attendance_dialog = (AttendanceScreen) dialogMap.get("attendanceDialog");
		if (attendance_dialog == null) {
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.font;
			g.background = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD")));
			g.overlay = GameUtil.getBlackOverlay();
			attendance_dialog = new AttendanceScreen("", g);
			attendance_dialog.onOpen();
			dialogMap.put("attendanceDialog", attendance_dialog);
		}
		attendance_dialog.onEnter(event, null);
		attendance_dialog.setBounds(Assets.screenWidth / 2 - 400, Assets.screenHeight / 2 - 250, 800, 500);
	}

    /**
     * Cost is (9 + level) × level² + 5999990, with level 0 treated as 1. Level 1 gives 6000000,
     * level 2 gives 6000034 and level 10 gives 6001890. The cubic term overflows a long once level
     * passes about two million.
     */
    public static long computeUpgradeCost(long level) {
		if(level == 0L) {
			level = 1L;
		}
		return (9 + level) * level * level + 5999990L;
	}


	/**
	 * Makes a width × height RGBA pixmap with the colour set and wraps a texture built from it in
	 * a drawable. The pixmap is disposed once the texture is built; the texture itself is not
	 * disposed here.
	 */
	public static Drawable buildSolidTexture(int width, int height, com.badlogic.gdx.graphics.Color color) {
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.flush();
		TextureDrawable drawNPatchable = new TextureDrawable(new TextureRegion(new Texture(pixmap)));
		pixmap.dispose();
		return drawNPatchable;
	}

	/**
	 * Every confirm goes through the single static board: each call replaces its state, title,
	 * text, button and listener through updateState before re-entering it at 500 by 300, centred.
	 */
	public static void showBoardDialog(Event event, char char1, ChangeListener clickListener, String title, String des, String buttonTitle) {
		if(boardDialog == null) {
			
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.font;
			g.background = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_BOARD")));
			boardDialog = new CurrencyPopup("", g);        		
		}
		boardDialog.updateState(char1, clickListener, title, des, buttonTitle);
		boardDialog.onEnter(event, null);
		boardDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight/2 - 150, 500, 300);
	}

 	/**
 	 * Built once from the gui atlas and returned on every later call.
 	 */
 	public static TextureRegion getStatusBarBackground() {
		if(statusBarBackground == null) {
			statusBarBackground = new TextureRegion(GameUtil.getAtlas("gui").findRegion("statusBar_bg"));
		}
		return statusBarBackground;        	
	}


	/**
	 * Cached per dialogMap under "heroDetailDialog" and built with the font at skinStyleGPath. On
	 * every call selectHero runs before onEnter, and the dialog then covers the full screen.
	 */
	public static void showHeroDetail(String aName, DialogMap<String, ChatWindowBase> dialogMap, Event event, String aTemp, char aClass, char aClass2) {
		HeroUpgradeDialog hero_dialog = (HeroUpgradeDialog) dialogMap.get("heroDetailDialog");
		if (hero_dialog == null) {
			
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.Assets.get(Assets.skinStyleGPath, AssetType.class);
			g.overlay = GameUtil.getBlackOverlay();
			hero_dialog = new HeroUpgradeDialog("", g, dialogMap);
			hero_dialog.onOpen();
			dialogMap.put("heroDetailDialog", hero_dialog);
		}
		hero_dialog.selectHero(aName, aClass, aTemp, aClass2);
		hero_dialog.onEnter(event, null);
		hero_dialog.setBounds(0, 0, Assets.screenWidth, Assets.screenHeight);
	}

    /**
     * Steps from 70 up to 90 as mLevelSub rises. Up to 300 gives 70 and 301 to 400 gives 71; after
     * that each band of 300 adds one, except that 1301 to 1600 gives 76 with no band for 75, and
     * anything above 5500 gives 90. Example: 1000 gives 73 and 1001 gives 74.
     */
    public static float getLevelScale(int mLevelSub) {
		int stageCount = 70;
		if(mLevelSub <= 300) {
			stageCount = 70;
		} else if(mLevelSub > 300 && mLevelSub <= 400) {
			stageCount = 71;
		} else if(mLevelSub > 400 && mLevelSub <= 700) {
			stageCount = 72;
		} else if(mLevelSub > 700 && mLevelSub <= 1000) {
			stageCount = 73;
		} else if(mLevelSub > 1000 && mLevelSub <= 1300) {
			stageCount = 74;
		} else if(mLevelSub > 1300 && mLevelSub <= 1600) {
			stageCount = 76;
		} else if(mLevelSub > 1600 && mLevelSub <= 1900) {
			stageCount = 77;
		} else if(mLevelSub > 1900 && mLevelSub <= 2200) {
			stageCount = 78;
		} else if(mLevelSub > 2200 && mLevelSub <= 2500) {
			stageCount = 79;
		} else if(mLevelSub > 2500 && mLevelSub <= 2800) {
			stageCount = 80;
		} else if(mLevelSub > 2800 && mLevelSub <= 3100) {
			stageCount = 81;
		} else if(mLevelSub > 3100 && mLevelSub <= 3400) {
			stageCount = 82;
		} else if(mLevelSub > 3400 && mLevelSub <= 3700) {
			stageCount = 83;
		} else if(mLevelSub > 3700 && mLevelSub <= 4000) {
			stageCount = 84;
		} else if(mLevelSub > 4000 && mLevelSub <= 4300) {
			stageCount = 85;
		} else if(mLevelSub > 4300 && mLevelSub <= 4600) {
			stageCount = 86;
		} else if(mLevelSub > 4600 && mLevelSub <= 4900) {
			stageCount = 87;
		} else if(mLevelSub > 4900 && mLevelSub <= 5200) {
			stageCount = 88;
		} else if(mLevelSub > 5200 && mLevelSub <= 5500) {
			stageCount = 89;
		} else {
			stageCount = 90;
		}

		return (float)stageCount;
	}

    /**
     * Re-enters the caller's own dialog and centres it at 460 by 400; nothing is cached here.
     */
    public static void showOverlayDialog(Event event, ContinueDialog continue_dialog) {
		continue_dialog.onEnter(event, null);
		continue_dialog.setBounds(Assets.screenWidth / 2 - 230, Assets.screenHeight/2 - 200, 460, 400);    		
	}

    /**
     * Builds a new unit for a type string by exact match, or for any name starting with
     * "magicScroll", which keeps the full name and the enemy list. An unknown name returns null.
     * Some units take the battle group, the enemy list or the UI stage in their constructor.
     * "magic1" builds the skill-package MagicSkill, while magicScroll names build the
     * enemy-package one.
     */
    public static Hero2 createUnitByName(String unitType, b2.Array<Hero2> enemy, x1.e_2 group, x1.e_2 uiStage) {
		Hero2 obj = null;
		
		if (unitType.equals("bow")) {
			obj = new ArcherHero();
		} else if (unitType.equals("cannon1")) {
			obj = new CannonSkill();
		} else if (unitType.equals("ninja")) {
			obj = new NinjaHero();
		} else if (unitType.equals("archer")) {
			obj = new ArcherSkill();
		} else if (unitType.equals("wizard")) {
			obj = new WizardHero();
		} else if (unitType.equals("iceMage")) {
			obj = new IceMageHero();
		} else if(unitType.equals("buffMage")) {
			obj = new MageHero(group);
		} else if(unitType.equals("viking")) {
			obj = new VikingUnit();
		} else if (unitType.equals("knight")) {
			obj = new KnightHero();
		} else if (unitType.equals("samurai")) {
			obj = new SamuraiUnit();
		} else if (unitType.equals("berserker")) {
			obj = new BerserkerSkill(uiStage);
		} else if (unitType.equals("swordsman")) {
			obj = new SwordsmanUnit();
		} else if (unitType.equals("hunter")) {
			obj = new Hunter();
		} else if (unitType.equals("darkKnight")) {
			obj = new DarkKnightHero(group, enemy);
		} else if (unitType.equals("windKnight")) {
			obj = new WindHero();
		} else if (unitType.equals("pirate")) {
			obj = new PirateHero(group);
		} else if (unitType.equals("warlord")) {
			obj = new WarlordHero();
		} else if (unitType.equals("axeKnight")) {
			obj = new AxeKnightSkill();
		} else if (unitType.equals("darkMage")) {
			obj = new DarkMage();
		} else if (unitType.equals("fireMage")) {
			obj = new FireMage(group);
		} else if (unitType.equals("gladiator")) {
			obj = new Gladiator();
		} else if (unitType.equals("ballista")) {
			obj = new BallistaSkill();
		} else if (unitType.equals("mortar")) {
			obj = new MortarSkill();
		} else if (unitType.equals("magma")) {
			obj = new MagmaSkill();
		} else if (unitType.equals("tesla0")) {
			obj = new TeslaZeroSkill();
		} else if (unitType.equals("tesla1")) {
			obj = new TeslaOneSkill();
		} else if (unitType.equals("tesla2")) {
			obj = new TeslaTwoSkill(group);
		} else if (unitType.equals("tesla3")) {
			obj = new TeslaThreeSkill();
		} else if (unitType.equals("magic1")) {
			obj = new app.skill.MagicSkill();
		} else if (unitType.equals("magic2")) {
			obj = new EnergyBlastSkill();
		} else if (unitType.equals("pet1")) {
			obj = new FlyingMonsterPet(enemy);
		} else if (unitType.equals("pet2")) {
			obj = new FetterPet(enemy);
		} else if (unitType.equals("pet3")) {
			obj = new LightningPet(enemy);
		} else if (unitType.equals("pet4")) {
			obj = new DemonPet(enemy);
		} else if (unitType.startsWith("magicScroll")) {
			obj = new MagicSkill(unitType, enemy);
		}
		return obj;
	}

    /**
     * Cached per dialogMap under "playDialog". onEnter runs before setWaveProgress, and the battle
     * sound starts on every call. The dialog is 700 by 600, centred horizontally, with its bottom
     * edge 320 below the screen's vertical middle.
     */
    public static void showPlayDialog(Game bridge, Event event, final DialogMap<String, ChatWindowBase> dialogMap, int i) {
		StageSelectScreen dialog2 = (StageSelectScreen)dialogMap.get("playDialog");
		if(dialog2 == null) {
			
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.font;
			g.background = new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood")));
			g.overlay = GameUtil.getBlackOverlay();
			dialog2 = new StageSelectScreen("", g, bridge, dialogMap);
			dialog2.onOpen();
			dialogMap.put("playDialog", dialog2);
		}
		dialog2.onEnter(event, null);
		dialog2.setWaveProgress(i);
		dialog2.setBounds(Assets.screenWidth / 2 - (700/2), Assets.screenHeight/2 - 320, 700, 600);
		SoundManager.getInstance().playSoundIdleDefault("battle");
	}
 	/**
 	 * One shared style: the background and knob textures each get a minimum width of 8, and every
 	 * bar built with this style sees later changes to it.
 	 */
 	public static ProgressBar.ProgressBarStyle getButtonStyle() {
		if(buttonStyle == null) {
			buttonStyle = new ProgressBar.ProgressBarStyle();
			BaseDrawable background = new TextureDrawable(new TextureRegion(Assets.Assets.get(Assets.buttonBackgroundPath, Texture.class)));
			BaseDrawable knob = new TextureDrawable(new TextureRegion(Assets.Assets.get(Assets.buttonKnobPath, Texture.class)));
			background.setMinWidth(8.0f);
			knob.setMinWidth(8.0f);

			buttonStyle.background = background;
			buttonStyle.knob = knob;

		}
		return buttonStyle;        	
	}
	/**
	 * With a dialogMap the overlay is created once under "tutorialDialog"; without one, a new
	 * overlay is built on every call. Each call points it at target, sets aIndex, shows step
	 * aLevel, then enters it full screen and returns it.
	 */
	public static TutorialOverlay showTutorial(int aLevel, int aIndex, Event event, DialogMap<String, ChatWindowBase> dialogMap, Actor target) {
		TutorialOverlay dialog = null;
		if(dialogMap != null) {
			dialog = (TutorialOverlay) dialogMap.get("tutorialDialog");
		}
		if (dialog == null) {
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.font;
			dialog = new TutorialOverlay("", g, dialogMap);
			if(dialogMap != null) {
				dialogMap.put("tutorialDialog", dialog);
			}
		}
		dialog.setTarget(target);
		dialog.setStage(aIndex);
		dialog.showStep(aLevel);
		dialog.onEnter(event, null);
		dialog.setBounds(0, 0, Assets.screenWidth, Assets.screenHeight);
		return dialog;
	}
	/**
	 * For 5 or less it adds value plain "star" icons; above 5 it adds only value − 5 "star1"
	 * icons, so 7 gives 2 star1 icons. Zero or a negative value adds none, and the same table is
	 * returned.
	 */
	public static Table addStarIcons(Table star, int value) {
		if (value > 5) {
			int total = value - 5;
			for (int i = 0; i < total; i++) {
				Image starView2 = new Image(GameUtil.getAtlas("icon").findRegion("star1"));
				star.add(starView2);
			}
		} else {
			for (int i2 = 0; i2 < value; i2++) {
				Image starView3 = new Image(GameUtil.getAtlas("icon").findRegion("star"));
				star.add(starView3);
			}
		}
		return star;
	}
	/**
	 * Spreads count items around start, spacing apart: odd counts put the middle item at start,
	 * and even counts sit half a spacing either side of it. Example: count 4, start 100, spacing
	 * 20 gives 70, 90, 110 and 130. An index not listed for its count gets the last position, and
	 * a count outside 1..7 gives start.
	 */
	public static float computeOffset(int count, int index, float start, float spacing) {
		if (count == 1) {
			return start;
		}
		if (count == 2) {
			if (index == 0) {
				return start - spacing;
			}
			return start + spacing;
		}
		if (count == 3) {
			if (index == 0) {
				return start - spacing;
			}
			if (index == 1) {
				return start;
			}
			return start + spacing;
		}
		if (count == 4) {
			if (index == 0) {
				return start - spacing - (spacing / 2.0f);
			}
			if (index == 1) {
				return start - (spacing / 2.0f);
			}
			if (index == 2) {
				return start + (spacing / 2.0f);
			}
			return start + spacing + (spacing / 2.0f);
		}
		if (count == 5) {
			if (index == 0) {
				return start - (2.0f * spacing);
			}
			if (index == 1) {
				return start - spacing;
			}
			if (index == 2) {
				return start;
			}
			if (index == 3) {
				return start + spacing;
			}
			return start + (2.0f * spacing);
		}
		if (count == 6) {
			if (index == 0) {
				return start - (2.0f * spacing) - (spacing / 2.0f);
			}
			if (index == 1) {
				return start - spacing - (spacing / 2.0f);
			}
			if (index == 2) {
				return start - (spacing / 2.0f);
			}
			if (index == 3) {
				return start + (spacing / 2.0f);
			}
			if (index == 4) {
				return start + spacing + (spacing / 2.0f);
			}
			return start + (2.0f * spacing) + (spacing / 2.0f);
		}
		if (count != 7) {
			return start;
		}
		if (index == 0) {
			return start - (3.0f * spacing);
		}
		if (index == 1) {
			return start - (2.0f * spacing);
		}
		if (index == 2) {
			return start - spacing;
		}
		if (index == 3) {
			return start;
		}
		if (index == 4) {
			return start + spacing;
		}
		if (index == 5) {
			return start + (2.0f * spacing);
		}
		return start + (3.0f * spacing);
	}

	/**
	 * Cached per dialogMap under "itemSummonDialog" and returned without being shown or
	 * positioned.
	 */
	public static RewardBoxPanel getItemSummonDialog(DialogMap<String, ChatWindowBase> dialogMap) {
		RewardBoxPanel dialog3 = (RewardBoxPanel) dialogMap.get("itemSummonDialog");
		if (dialog3 == null) {
			
			ScreenHost.DialogConfig g = new ScreenHost.DialogConfig();
			g.font = Assets.font;
			g.overlay = GameUtil.getBlackOverlay();
			dialog3 = new RewardBoxPanel("", g);
			dialogMap.put("itemSummonDialog", dialog3);
		}
		return dialog3;
	}
	/**
	 * Sorts the entries ascending by value, reverses the list, and copies it into a LinkedHashMap,
	 * so iteration runs from the largest value to the smallest. Equal values end up in reverse of
	 * their input order, because the sort is stable and the reverse flips them. A null value
	 * throws NullPointerException in compareTo.
	 */
	public static HashMap<MonsterData, Long> sortByValueDesc(HashMap<MonsterData, Long> hm) {
        
		List<Map.Entry<MonsterData, Long> > list =  new LinkedList<Map.Entry<MonsterData, Long> >(hm.entrySet());
  
        Collections.sort(list, new Comparator<Map.Entry<MonsterData, Long> >() {
            @Override
			public int compare(Map.Entry<MonsterData, Long> o1, Map.Entry<MonsterData, Long> o2) 
            { 
                return (o1.getValue()).compareTo(o2.getValue()); 
            } 
        });
        
        Collections.reverse(list);
          
        HashMap<MonsterData, Long> temp = new LinkedHashMap<MonsterData, Long>(); 
        for (Map.Entry<MonsterData, Long> vo : list) { 
            temp.put(vo.getKey(), vo.getValue()); 
        } 
        
       return temp;
	}
	/**
	 * A new Color on each call, so the caller may change it freely.
	 */
	public static Color createGrayColor() {
		Color color = new Color();
        color.set(0.8f, 0.8f, 0.8f, 1.0f);
        return color;

	}
	/**
	 * A single 1×1 pixel of black at half alpha, built once and returned to every caller.
	 */
	public static Drawable getBlackOverlay() {
		if(dimOverlay == null) {
			Pixmap map = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			map.setColor(0f, 0f, 0f, 0.5f);
			map.drawPixel(0, 0);
			dimOverlay = new TextureDrawable(new TextureRegion(new Texture(map)));
			map.dispose();
		}
		return dimOverlay;
	}
    /**
     * Builds a title and a sub-line for skill tags A to E and shows them in a pooled MessagePanel
     * for 2.5 seconds. Each tag reads a different argument: A reads timeLimit, B beforeCnt and C
     * beforeTime as percents, D reads nowCnt as a recovery count, and E reads beforeCnt2 as a
     * recovery percent. Any other tag still shows a panel with both lines empty.
     */
    public static void showSkillTooltip(char tag, int beforeCnt, int timeLimit, int beforeTime, int nowCnt, int beforeCnt2) {

		String mess = "";
		String mess2 = "";

		if(tag == 'A') {
			mess = GameUtil.localize("touch.skillA");
			mess2 = GameUtil.localize("touch.skillA") + "(" +  timeLimit + "%)";
		} else if(tag == 'B') {
			mess = GameUtil.localize("touch.skillB");
			mess2 = GameUtil.localize("touch.skillB.des") + "(" +  beforeCnt + "%)";
		} else if(tag == 'C') {
			mess = GameUtil.localize("touch.skillC");
			mess2 = GameUtil.localize("touch.skillC") + "(" +  beforeTime + "%)";
		} else if(tag == 'D') {
			mess = GameUtil.localize("touch.skillD");
			mess2 = nowCnt + " " + GameUtil.localize("other.recovery");
		} else if(tag == 'E') {
			mess = GameUtil.localize("touch.skillE");
			mess2 = beforeCnt2 + "% " + GameUtil.localize("other.recovery");
		}

		MessagePanel skillMessage = Pools.obtain(MessagePanel.class);
		skillMessage.showWithSub(mess, mess2, 2.5f); 
	
		if(GameUtil.battleGroup != null) {
			GameUtil.battleGroup.addActor(skillMessage);
		}
		if(GameUtil.uiStage != null) {
			GameUtil.uiStage.add(skillMessage);
		}
    }

	/**
	 * rollOutOfTen, rollPercent and isAlive forward to the checks above with the same scales.
	 */
	public static boolean rollOutOfTen(float percent) {
		return percentOutOfTen(percent);
	}

	public static boolean rollPercent(int percent) {
		return percentOutOfHundred(percent);
	}

	public static boolean isAlive(Monster obj) {
		return isTargetable(obj);
	}

	/**
	 * Hands back the shared style G, so changes to it show wherever getSkinStyleG is used.
	 */
	public static Label.LabelStyle getLabelStyle() {
		return getSkinStyleG();
	}

	/**
	 * A new style for a hero's health bar: the bar image is the background and the empty bar image
	 * covers the part after the knob, so the lost share of health shows dark.
	 */
	public static ProgressBar.ProgressBarStyle createHealthBarStyle() {
		// A new style on every call, unlike the cached getButtonStyle, and it uses the same two
		// textures in swapped roles.
		ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle();
		style.background = new TextureRegionDrawable(new TextureRegion(Assets.manager.get(Assets.buttonKnobPath, Texture.class)));
		style.knobAfter = new TextureRegionDrawable(new TextureRegion(Assets.manager.get(Assets.buttonBackgroundPath, Texture.class)));
		return style;
	}

	/**
	 * The message is passed to discard and goes nowhere.
	 */
	public static void log(String message) {
		discard(message);
	}

	public static String getText(String key) {
		return localize(key);
	}

	public static boolean chance(float percent) {
		return percentOutOfTen(percent);
	}

	public static Drawable solidTexture(int width, int height, com.badlogic.gdx.graphics.Color color) {
		return buildSolidTexture(width, height, color);
	}

	public static Drawable createColorDrawable(int width, int height, com.badlogic.gdx.graphics.Color color) {
		return buildSolidTexture(width, height, color);
	}

	/**
	 * Both forward to formatAndParseDate, with the same handling of a null pattern and a zero
	 * timestamp.
	 */
	public static long truncateTime(long timestamp, String pattern) {
		return formatAndParseDate(timestamp, pattern);
	}

	public static long truncateToDate(long timestamp, String pattern) {
		return formatAndParseDate(timestamp, pattern);
	}

	/**
	 * Returns the Sunday that starts the week of time, not the day itself.
	 */
	public static Calendar toCalendar(long time) {
		return getStartOfWeek(time);
	}

	/**
	 * Each call makes a new draw through getSkillTexts, so two calls may give different fourth
	 * entries.
	 */
	public static String[] getDefaultSlotHeroes() {
		return getSkillTexts();
	}

	public static String[] pickBarHeroes() {
		return getSkillTexts();
	}

	/** Occupy ranking rows: rank labels with the stone amounts of the first price list. */
	public static String[] getItemNames() {
		return getRankLabels();
	}

	public static String[] getItemValues() {
		return getGoldPrices();
	}

	public static String[] getRankPrizes() {
		return getGoldPrices();
	}

	/** Boss ranking rows: rank labels with the jewel amounts. */
	public static String[] getBossRewardNames() {
		return getRankLabels();
	}

	public static String[] getBossRewardValues() {
		return getGemPrices();
	}

	/**
	 * handleItemAcquired, purchaseItem, showItemInfo and showRewardDialog all run the same item
	 * roll and save, so each call creates and stores a new item.
	 */
	public static void handleItemAcquired(DialogMap<String, ChatWindowBase> dialogMap, Stage stage, char aClass, char aClass2, String forcedItemId, String type) {
		showItemGradeDialog(dialogMap, stage, aClass, aClass2, forcedItemId, type);
	}

	public static RewardBoxPanel getHeroGetDialog(DialogMap<String, ChatWindowBase> dialogMap) {
		return getItemSummonDialog(dialogMap);
	}

	public static RewardBoxPanel getRewardBoardPanel(DialogMap<String, ChatWindowBase> dialogMap) {
		return getItemSummonDialog(dialogMap);
	}

	public static void moveToWave(Game bridge, Stage stage, DialogMap<String, ChatWindowBase> dialogMap, int wave) {
		showPlayDialog(bridge, stage, dialogMap, wave);
	}

	/**
	 * True only inside the event window that isEventWindowOpen computes from the estimated server
	 * time.
	 */
	public static boolean canMoveWave() {
		return isEventWindowOpen();
	}

	public static int getItemCount() {
		return tempCounter;
	}

	public static float getSpawnScale(int level) {
		return getLevelScale(level);
	}

	public static Color getGrayColor() {
		return createGrayColor();
	}

	/**
	 * Capitalised aliases of the lazy getters; the first call through either name builds the
	 * style.
	 */
	public static Label.LabelStyle SkinStyleB() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle SkinStyleC() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle SkinStyleD() {
		return getSkinStyleD();
	}

	public static Label.LabelStyle SkinStyleH() {
		return getSkinStyleH();
	}

	// Label styles under the names the dialogs use: titles take the 24 px font (E), plain text 20 px (B),
	// numbers, prices and small print 18 px (C).
	public static Label.LabelStyle getTitleStyle() {
		return getSkinStyleE();
	}

	public static Label.LabelStyle titleLabelStyle() {
		return getSkinStyleE();
	}

	public static Label.LabelStyle getTitleLabelStyle() {
		return getSkinStyleE();
	}

	public static Label.LabelStyle headerLabelStyle() {
		return getSkinStyleE();
	}

	public static Label.LabelStyle getHeaderLabelStyle() {
		return getSkinStyleE();
	}

	public static Label.LabelStyle defaultLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getDefaultLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getTextStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getMessageLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getMessageStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getInfoLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getInfoStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getNameLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getNameStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getOptionLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getButtonLabelStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getButtonLabelStyleKo() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle getResultStyle() {
		return getSkinStyleB();
	}

	public static Label.LabelStyle smallLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle itemLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getItemLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getSmallLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getCountLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getNumberStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getNumberLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getValueStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getValueLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getPriceLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getPriceStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle priceLabelStyle() {
		return getSkinStyleC();
	}

	public static Label.LabelStyle getBarTextStyle() {
		return getSkinStyleC();
	}

	/**
	 * Stage form of showBoardDialog, which casts the stage to Event.
	 */
	public static void showConfirm(Stage stage, char type, ChangeListener listener, String title, String des, String buttonTitle) {
		showBoardDialog(stage, type, listener, title, des, buttonTitle);
	}

	public static void purchaseItem(DialogMap<String, ChatWindowBase> dialogMap, Stage stage, char aClass, char aClass2, String forcedItemId, String type) {
		showItemGradeDialog(dialogMap, stage, aClass, aClass2, forcedItemId, type);
	}

	public static void showItemInfo(DialogMap<String, ChatWindowBase> dialogMap, Stage stage, char aClass, char aClass2, String forcedItemId, String type) {
		showItemGradeDialog(dialogMap, stage, aClass, aClass2, forcedItemId, type);
	}

	public static void showRewardDialog(DialogMap<String, ChatWindowBase> dialogMap, Stage stage, char aClass, char aClass2, String forcedItemId, String type) {
		showItemGradeDialog(dialogMap, stage, aClass, aClass2, forcedItemId, type);
	}

	/**
	 * Returns the shared message popup built by getMessageDialog.
	 */
	public static MessagePopup getPurchaseDialog() {
		return getMessageDialog();
	}

	public static boolean rollChance(float percent) {
		return percentOutOfTen(percent);
	}

	/**
	 * HeroSlotScreen, when no server time is held: asks for it again, as AttendanceScreen.show does, so
	 * that the next opening has it.
	 */
	public static void hideLoading() {
		fetchServerTime();
	}

	/** ItemDetailPanel after colouring the power tier: only the debug print of the tier. */
	public static void setQuantityFrame(int tier) {
		discard(tier);
	}

    /** Set while the speed boost ("speedAds" reward) runs: Monster moves 45% farther per step and attacks 35% sooner; MonsterSpawner clears it when the boost ends. */
    public static boolean speedBoost = false;

	/** The ad service (the platform bridge, see serverClient), told when the player asks for an ad. */
	public static ServerApi adHandler;

	/**
	 * The rows of a data table, in order, as the facade nodes (b2.s_2) they were copied into when
	 * the table loaded, so that a loop over them can use the short members.
	 */
	public static b2.b_2<b2.s_2> rows(com.badlogic.gdx.utils.JsonValue table) {
		b2.b_2<b2.s_2> rows = new b2.b_2<b2.s_2>();
		for (com.badlogic.gdx.utils.JsonValue row = table.child; row != null; row = row.next) {
			// A child that isn't a b2.s_2 makes this cast throw ClassCastException; an empty table
			// gives an empty list.
			rows.add((b2.s_2) row);
		}
		return rows;
	}

	/**
	 * Names the screen being entered (MainScreen passes "main"); like discard, only a debug trace,
	 * as DebugMonsterScreen does with discard("TestScreen").
	 */
	public static void setScene(String name) {
		discard(name);
	}

	/**
	 * The loaded bundle under the facade type the screens call on it (f = get, e = format); libGDX
	 * builds its bundles itself, so the facade bundle hands each lookup on to the loaded one.
	 */
	private static I18NBundle bundleView(final com.badlogic.gdx.utils.I18NBundle bundle) {
		return new I18NBundle() {
			@Override
			public String get(String key) {
				return bundle.get(key);
			}

			@Override
			public String format(String key, Object... args) {
				return bundle.format(key, args);
			}

			@Override
			public Locale getLocale() {
				return bundle.getLocale();
			}

			@Override
			public java.util.Set<String> keys() {
				return bundle.keys();
			}
		};
	}

	// The dialog helpers under the stage type the dialogs hand in (libGDX's getStage()); the game's
	// stages are facade stages, so each hands on to the helper above.

	public static void showBoardDialog(Stage stage, char char1, ChangeListener clickListener, String title, String des, String buttonTitle) {
		// A stage that isn't also an Event makes this cast throw ClassCastException, and the same
		// holds for each overload below.
		showBoardDialog((Event) stage, char1, clickListener, title, des, buttonTitle);
	}

	public static void showHeroDetail(String aName, DialogMap<String, ChatWindowBase> dialogMap, Stage stage, String aTemp, char aClass, char aClass2) {
		showHeroDetail(aName, dialogMap, (Event) stage, aTemp, aClass, aClass2);
	}

	public static void showAttendanceDialog(Stage stage, DialogMap<String, ChatWindowBase> dialogMap) {
		showAttendanceDialog((Event) stage, dialogMap);
	}

	public static void showItemGradeDialog(DialogMap<String, ChatWindowBase> dialogMap, Stage stage, char aClass, char aClass2, String forcedItemId, String type) {
		showItemGradeDialog(dialogMap, (Event) stage, aClass, aClass2, forcedItemId, type);
	}

	public static void showPlayDialog(Game bridge, Stage stage, final DialogMap<String, ChatWindowBase> dialogMap, int i) {
		showPlayDialog(bridge, (Event) stage, dialogMap, i);
	}
}
