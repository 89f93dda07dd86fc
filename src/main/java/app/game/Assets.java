package app.game;

import app.loader.FreeTypeFontLoader;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;

/**
 * The game's shared asset manager, the virtual screen and battle sizes, and the fonts. init() queues every file the
 * game later takes from the manager; the list of files and region names is in notes/assets_inventory.md.
 */
public class Assets {
	/** The one asset manager, under every name the callers use. */
	public static final x0.AssetManager manager = new x0.AssetManager();
	/**
	 * Every alias is the same object, so an asset loaded through one name can be fetched through
	 * any other.
	 */
	public static final x0.AssetManager Assets = manager;
	public static final x0.AssetManager a = manager;
	public static final x0.AssetManager assetManager = manager;
	public static final x0.AssetManager assets = manager;
	public static final x0.AssetManager instance = manager;

	/**
	 * Virtual screen of 1280x720 (landscape 16:9): HUD bars are placed at x 898..1200 (ResourceBar, Castle), 900x650
	 * dialogs are centred with screenHeight/2-325, DungeonScreen puts a 230 wide timer at x 525 (centre 640), and
	 * MonsterSpawner.getSpawnPositions documents "height 720". b and c are the obfuscated width and height.
	 */
	public static final int SCREEN_WIDTH = 1280;
	public static final int SCREEN_HEIGHT = 720;
	/**
	 * These are copies of the two constants, so changing SCREEN_WIDTH or SCREEN_HEIGHT moves every
	 * alias with it.
	 */
	public static final int screenWidth = SCREEN_WIDTH;
	public static final int screenHeight = SCREEN_HEIGHT;
	public static final int width = SCREEN_WIDTH;
	public static final int height = SCREEN_HEIGHT;
	public static final int b = SCREEN_WIDTH;
	public static final int c = SCREEN_HEIGHT;

	/**
	 * Right edge of the battlefield: bosses spawn past it and pick their next leg only once x <= this + 50 (Boss,
	 * GolemBoss, IceGolem, BossMonster), as StoneSkull does with Assets.b + 300, so all four are the screen width.
	 */
	public static final float castleX = SCREEN_WIDTH;
	public static final float leftBound = SCREEN_WIDTH;
	public static final float leftBoundX = SCREEN_WIDTH;
	public static final float worldWidth = SCREEN_WIDTH;
	/** Top of the battlefield: HunterArrowSkill drops arrows from worldHeight + 50, above the screen. */
	public static final float worldHeight = SCREEN_HEIGHT;
	/**
	 * ProjectileSkill starts its falling strikes at groundY (+0..250) and ends one that settles at groundY-150 or
	 * higher; with the screen height the strikes enter from the top edge.
	 */
	public static final float groundY = SCREEN_HEIGHT;
	/**
	 * Aim distances: heroes and towers project a shot this far along its angle so it flies past the target and off
	 * screen (TeslaOneSkill, SwordsmanUnit, BallistaSkill, Hunter, DarkMage, ArcherHero ...). MortarSkill also takes
	 * "x <= scale - 20" as "on screen", and TeslaOne/Magma/Ballista use it as an int range (maxHealth, range), so
	 * scale and unitScale are ints. All are the screen width.
	 */
	public static final int scale = SCREEN_WIDTH;
	public static final int unitScale = SCREEN_WIDTH;
	public static final float skillOffset = SCREEN_WIDTH;
	public static final float assetScale = SCREEN_WIDTH;

	/** The TrueType file every font is generated from (Latin and Hangul). */
	private static final String TTF_FILE = "font/NanumGothic.ttf";
	/** Font asset names (BitmapFont through gdx-freetype); the number is the pixel size. */
	private static final String FONT_18 = "font/nanum18.ttf";
	private static final String FONT_20 = "font/nanum20.ttf";
	private static final String FONT_22 = "font/nanum22.ttf";
	private static final String FONT_24 = "font/nanum24.ttf";
	private static final String FONT_28 = "font/nanum28.ttf";
	private static final String FONT_32 = "font/nanum32.ttf";
	private static final String FONT_48 = "font/nanum48.ttf";
	/** The loading screen's font comes first and is loaded at once by init(). */
	private static final String[] FONT_NAMES = {FONT_24, FONT_18, FONT_20, FONT_22, FONT_28, FONT_32, FONT_48};
	/**
	 * Sizes pair with FONT_NAMES index for index: entry i is generated at FONT_SIZES[i] pixels.
	 * For example, index 0 gives font/nanum24.ttf a size of 24.
	 */
	private static final int[] FONT_SIZES = {24, 18, 20, 22, 28, 32, 48};

	/** Dialog and window titles (WindowStyle.titleFont). */
	public static String skinPath = FONT_28;
	public static String atlasPath = FONT_28;
	public static String titleFontName = FONT_28;
	public static String titleFontPath = FONT_28;
	public static String titleFont = FONT_28;
	public static String DIALOG_SKIN_PATH = FONT_28;
	public static String dialogFontPath = FONT_28;
	public static String dialogBackgroundPath = FONT_28;
	public static String dialogAtlasPath = FONT_28;
	public static String dialogSkinPath = FONT_28;
	public static String dialogPath = FONT_28;
	public static String dialogFont = FONT_28;
	public static String styleAssetPath = FONT_28;
	public static String texturePath = FONT_28;
	public static String l = FONT_28;
	/** General UI text: tabs, buttons and some dialog titles (HeroUpgradeDialog, MainScreen side buttons). */
	public static String fontPath = FONT_24;
	/** Button and tab labels. */
	public static String SKIN_PATH = FONT_22;
	public static String tabFontName = FONT_22;
	public static String deckFontName = FONT_22;
	public static String buttonFont = FONT_22;
	public static String buttonFontPath = FONT_22;
	public static String infoButtonFont = FONT_22;
	public static String treasureButtonFont = FONT_22;
	public static String plusButtonFont = FONT_22;
	public static String defaultFontPath = FONT_22;
	public static String fontFile = FONT_22;
	/** One font covers both languages, so the Korean and English button fonts are the same asset. */
	public static String koreanFontPath = FONT_22;
	public static String englishFontPath = FONT_22;
	public static String koFont = FONT_22;
	public static String enFont = FONT_22;
	/** GameUtil label styles: A/B values and captions, C/H small counters, D/F names and prices, G titles, I chat, J banners. */
	public static String skinStyleAPath = FONT_20;
	public static String skinStyleBPath = FONT_20;
	public static String skinStyleCPath = FONT_18;
	public static String skinStyleDPath = FONT_22;
	public static String skinStyleFPath = FONT_22;
	public static String skinStyleGPath = FONT_32;
	public static String skinStyleHPath = FONT_18;
	public static String skinStyleIPath = FONT_18;
	public static String skinStyleJPath = FONT_48;

	/** Textures: the frame drawn around HUD bars (ProgressSlider, VolumeSlider, ResourceBar, castle and dragon HP). */
	public static String frameTexture = "image/gui/bar_frame.png";
	/**
	 * These copy frameTexture's value when the class loads, so reassigning frameTexture later
	 * leaves them on the old path.
	 */
	public static String castleTexturePath = frameTexture;
	public static String titlePath = frameTexture;
	/** Background and knob of the monsters' health bars (GameUtil.getButtonStyle). */
	public static String buttonBackgroundPath = "image/gui/hp_bg.png";
	public static String buttonKnobPath = "image/gui/hp_bar.png";

	/** Fonts, set by init() (font) and as each font asset finishes loading (the others). */
	public static BitmapFont font;
	public static BitmapFont defaultFont;
	public static BitmapFont skin;
	public static BitmapFont tabFont;
	public static BitmapFont koreanFont;
	public static BitmapFont DEFAULT_SKIN;
	public static BitmapFont dialogSkin;
	public static BitmapFont defaultFontColor;

	/**
	 * Each name n loads image/n/n.atlas, for example image/gui/gui.atlas.
	 */
	private static final String[] UI_ATLASES = {"gui", "icon", "item", "bg", "treasure", "weapon", "monster"};
	/** Heroes whose folder holds idle, walk and attack atlases. */
	private static final String[] HEROES = {"archer", "ninja", "wizard", "viking", "knight", "samurai", "berserker",
			"swordsman", "iceMage", "buffMage", "hunter", "darkKnight", "windKnight", "pirate", "darkMage", "fireMage",
			"gladiator"};
	/**
	 * These load from image/hero/darkKnight/NAME/ with idle, walk, attack and die atlases.
	 */
	private static final String[] SKELETONS = {"skeleton1", "skeleton2", "skeleton3"};
	/**
	 * These load from image/monster/orcs/NAME/. The attack atlas here is named attack1.
	 */
	private static final String[] ORCS = {"orcs1", "orcs2", "orcs3", "orcs4", "orcs5", "orcs6", "heavy1", "heavy2", "heavy3",
			"heavy4"};
	/** Bosses drawn from one atlas named after them. */
	private static final String[] BOSSES = {"goblin1", "goblin2", "goblin3", "golem1", "golem2", "golem3", "elemental1",
			"elemental2", "elemental3", "yeti1", "yeti2", "yeti3", "orc1", "orc2", "orc3", "iceGolem1", "iceGolem2",
			"iceGolem3"};
	/**
	 * Dragons get only idle and attack atlases.
	 */
	private static final String[] DRAGONS = {"dragonBoss", "dragon1", "dragon2", "dragon3"};
	/**
	 * Knight heads get five atlases, one of them summon.
	 */
	private static final String[] KNIGHT_HEADS = {"knightHead1", "knightHead2", "knightHead3"};
	/** Skull folder file lists, as StageLoadingScreen queues them. */
	private static final String[] SKULL_FILES = {
			"skull1/attack.atlas", "skull1/attack2.atlas", "skull1/die.atlas", "skull1/idle.atlas", "skull1/walk.atlas",
			"skull2/attack.atlas", "skull2/die.atlas", "skull2/walk.atlas", "skull2/skull2Skill.atlas",
			"skull2/skull2Skill2.atlas", "skull3/attack.atlas", "skull3/die.atlas", "skull3/idle.atlas",
			"skull3/walk.atlas", "skull4/attack.atlas", "skull4/die.atlas", "skull4/idle.atlas", "skull4/walk.atlas",
			"skull5/attack.atlas", "skull5/die.atlas", "skull5/idle.atlas", "skull5/walk.atlas", "skull6/attack.atlas",
			"skull6/attack2.atlas", "skull6/die.atlas", "skull6/idle.atlas", "skull6/walk.atlas", "skull7/attack.atlas",
			"skull7/die.atlas", "skull7/walk.atlas", "skull8/attack.atlas", "skull8/die.atlas", "skull8/walk.atlas",
			"skull9/attack.atlas", "skull9/die.atlas", "skull9/idle.atlas", "skull9/walk.atlas", "skull10/attack.atlas",
			"skull10/die.atlas", "skull10/idle.atlas", "skull10/walk.atlas", "skull11/attack.atlas", "skull11/die.atlas",
			"skull11/walk.atlas", "skull1/skull1Skill.png", "skull1/skull1skill2.png", "skull4/Arrow.png",
			"skull6/Bomb.png", "skull9/Stone.png", "skull11/Spear.png"};
	/** Other atlases under image/, fetched by name. */
	private static final String[] ATLASES = {
			"bg/expedition", "bg/mg", "objects/butterfly", "objects/tree2", "objects/tree4",
			"hero/axeKnight/axeKnight", "hero/warlord/warlord", "hero/archer/eagle/fly", "hero/archer/eagle/dash",
			"pet/pet2/idle", "pet/pet2/walk", "pet/pet2/attack", "pet/pet3/idle", "pet/pet3/walk", "pet/pet3/attack2",
			"pet/pet4/idle", "pet/pet4/walk", "pet/pet4/attack",
			"tower/bow/bow", "tower/mortar/mortarTower", "tower/magma/magmaTower", "tower/ballista/ballistaTower",
			"tower/cannon/cannonTower", "tower/tesla0/tesla0Tower", "tower/tesla1/tesla1Tower",
			"tower/tesla2/tesla2Tower", "tower/tesla3/tesla3Tower", "tower/magic2/magic2Tower",
			"monster/ballista", "monster/batteringRam", "monster/trebuchet",
			"effect/DarkKnightSkill", "effect/berserkerSkill", "effect/bomSkill", "effect/buffMageExplosion",
			"effect/buffMageSkill0", "effect/buffMageSkill1", "effect/buffMageSkill2", "effect/darkMage2",
			"effect/darkMageSkill", "effect/fireMageSkill", "effect/fly_effect", "effect/ground_explosion",
			"effect/hit/hit-m4", "effect/hit/hit_poison", "effect/hunterSkill", "effect/hunterSkill1",
			"effect/hunterSkillSub", "effect/ice", "effect/iceMageSkill", "effect/iceSkill", "effect/ice_Bullets",
			"effect/infinite_skill", "effect/infinite_skill_explosion", "effect/lazer", "effect/light_effect",
			"effect/magic/magic01Skill", "effect/mine_pack", "effect/ninjaSkill1", "effect/pirateSkill0",
			"effect/pirateSkill2", "effect/samuraiSkill", "effect/samuraiSkill1", "effect/samuraiSkill2",
			"effect/swordsmanEffect", "effect/weapon01Effect", "effect/windSkill", "effect/wizardSkill1",
			"effect/wizard_explosion", "effect/wizard_skill",
			"effect/monster/KnightHeadSkill1", "effect/monster/contraption2_explode1",
			"effect/monster/contraption2_explode2", "effect/monster/contraption2_explode3", "effect/monster/dragonDie",
			"effect/monster/dragonSkill1", "effect/monster/dragonSkill2", "effect/monster/dragonSkill3",
			"effect/monster/golemSkill_aura", "effect/monster/iceGolemSkill2", "effect/monster/monsterSkill02",
			"effect/monster/monsterSkill03", "effect/monster/monsterSkill06", "effect/monster/monsterSkill08",
			"effect/monster/elementalSkill1", "effect/monster/elementalSkill2", "effect/monster/elementalSkill3",
			"effect/monster/golemSkill", "effect/monster/iceGolemSkill", "effect/monster/goblinUp",
			"effect/other/blacksmith", "effect/other/coin", "effect/other/dragon", "effect/other/flame",
			"effect/other/guide", "effect/other/heal", "effect/other/hideEffect", "effect/other/levelUp",
			"effect/other/other", "effect/other/otherEffect", "effect/other/touch", "effect/other/touchSkill",
			"effect/other/touchSkill1", "effect/other/touchSkill2", "effect/other/touchSkill3",
			"effect/pet/fireBallSkill", "effect/pet/lightningSkill", "effect/pet/lightningSkillExp",
			"effect/pet/pet4Skill",
			"effect/tower/bowSkill", "effect/tower/cannonSkill", "effect/tower/magic1Skill", "effect/tower/magic2Skill",
			"effect/tower/magmaSkill", "effect/tower/magmaSkill1", "effect/tower/power_effect",
			"effect/tower/tesla2Skill"};
	/** Textures under image/ fetched from the manager (the bar textures above are added by init()). */
	private static final String[] TEXTURES = {
			"effect/airshipSkill", "effect/buffMageSkill", "effect/iceMageSkill2", "effect/poision",
			"effect/monster/elementalSkill", "effect/monster/golemSkill1", "effect/monster/orcCloning",
			"effect/monster/sheild", "effect/other/itemSynthesis", "effect/pet/fetterSkill", "effect/tower/tesla3Skill",
			"effect/tower/tesla3Skill2", "hero/dwarf/Dwarf_Idle_Pickaxe_Spritesheet", "hero/dwarf/Dwarf_Idle_Spritesheet",
			"hero/dwarf/Dwarf_Mining_Light_Spritesheet", "hero/dwarf/Dwarf_Walk_Pickaxe_Spritesheet",
			"hero/dwarf/Dwarf_Walk_Spritesheet", "objects/rune2", "objects/rune_arrow",
			"pet/pet1/flying_monster_2_red_flying", "pet/pet1/flying_monster_2_red_flying_snapping",
			"tower/magic1/magic1Tower"};
	/** Sound effects: sound/NAME.mp3 (SoundManager). */
	private static final String[] SOUNDS = {"ui_click", "ui_click2", "battle", "click1", "click2", "click3", "click4", "snare",
			"glassbell", "orchestra", "GameOverv1", "boss_alarms1", "touchSkill", "coin", "fail", "item_equip",
			"itemEffect", "clash01", "clash02", "UI_Electric_07", "buff1", "buff2", "arrow", "launch1", "launch2",
			"launch3", "launch4", "launch5", "launch6", "launch7", "launch8", "launch9", "launch10", "launch11",
			"launch12", "eagle", "blood", "airship", "magic2", "spell", "windSkill", "hit37", "hit14", "monsterHit", "ice",
			"iceSkill", "freeze", "explosion1", "explosion2", "explosion3", "explosion4", "die1", "die2", "die3", "die4",
			"die5", "dragon1", "dragon2", "dragon3", "dragon4", "dragon5"};
	/** Music tracks: music/NAME.mp3 (SoundManager). */
	private static final String[] MUSIC = {"main", "ChasingVillainsLooping", "adventure", "RPG-Battle-Climax"};

	/**
	 * Registers the FreeType loaders and queues every font, atlas, texture, sound and music track. The loading
	 * screen's font is loaded before returning, since LoadingScene uses Assets.font right away; the darkMage walk
	 * atlas, which its runner animation waits for, is queued first after the fonts.
	 */
	public static void init() {
		// Fonts resolve as internal files, the game's bundled assets.
		FileHandleResolver resolver = new InternalFileHandleResolver();
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontLoader(resolver::resolve));
		// The BitmapFont loader is registered only for the ".ttf" suffix, so every FONT_NAMES
		// entry goes through FreetypeFontLoader. That loader takes its generator from
		// p.fontFileName, which the FreeTypeFontGenerator loader above provides.
		manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

		for (int i = 0; i < FONT_NAMES.length; i++) {
			FreeTypeFontLoaderParameter p = new FreeTypeFontLoaderParameter();
			// Every size is generated from the one TTF file, and the asset name is only the key
			// for this size.
			p.fontFileName = TTF_FILE;
			p.fontParameters.size = FONT_SIZES[i];
			// Glyphs are made when first drawn, so Hangul needs no character list.
			p.fontParameters.incremental = true;
			// Linear filtering keeps scaled labels (setFontScale) smooth.
			p.fontParameters.minFilter = Texture.TextureFilter.Linear;
			p.fontParameters.magFilter = Texture.TextureFilter.Linear;
			// Each font's callback refreshes every font field, so each field fills in as soon as
			// its own font has loaded, in whatever order the fonts finish.
			p.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
				@Override
				public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
					setFonts();
				}
			};
			manager.load(FONT_NAMES[i], BitmapFont.class, p);
		}
		// This blocks until the 24 pixel font has loaded. The other fonts and everything queued
		// below load later as the manager is updated.
		manager.finishLoadingAsset(FONT_NAMES[0]);
		// The fields are set here as well, so Assets.font is set when init() returns.
		setFonts();

		// Queued ahead of the other atlases so that it is loaded early.
		manager.load("image/hero/darkMage/walk.atlas", TextureAtlas.class);
		for (String n : UI_ATLASES) manager.load("image/" + n + "/" + n + ".atlas", TextureAtlas.class);
		for (String n : HEROES) {
			for (String f : new String[] {"idle", "walk", "attack"})
				manager.load("image/hero/" + n + "/" + f + ".atlas", TextureAtlas.class);
		}
		for (String n : SKELETONS) {
			for (String f : new String[] {"idle", "walk", "attack", "die"})
				manager.load("image/hero/darkKnight/" + n + "/" + f + ".atlas", TextureAtlas.class);
		}
		for (String n : ORCS) {
			for (String f : new String[] {"idle", "walk", "attack1", "die"})
				manager.load("image/monster/orcs/" + n + "/" + f + ".atlas", TextureAtlas.class);
		}
		for (String f : SKULL_FILES) {
			if (f.endsWith(".png")) manager.load("image/monster/skulls/" + f, Texture.class);
			else manager.load("image/monster/skulls/" + f, TextureAtlas.class);
		}
		for (String n : BOSSES) manager.load("image/monster/boss/" + n + "/" + n + ".atlas", TextureAtlas.class);
		for (String n : DRAGONS) {
			manager.load("image/monster/boss/" + n + "/idle.atlas", TextureAtlas.class);
			manager.load("image/monster/boss/" + n + "/attack.atlas", TextureAtlas.class);
		}
		for (String n : KNIGHT_HEADS) {
			for (String f : new String[] {"idle", "walk", "attack", "die", "summon"})
				manager.load("image/monster/boss/" + n + "/" + f + ".atlas", TextureAtlas.class);
		}
		for (String n : ATLASES) manager.load("image/" + n + ".atlas", TextureAtlas.class);
		for (String n : TEXTURES) manager.load("image/" + n + ".png", Texture.class);
		// These are full paths, not names under image/, so they are queued as they stand.
		for (String n : new String[] {frameTexture, buttonBackgroundPath, buttonKnobPath})
			manager.load(n, Texture.class);
		for (String n : SOUNDS) manager.load("sound/" + n + ".mp3", Sound.class);
		for (String n : MUSIC) manager.load("music/" + n + ".mp3", Music.class);
	}

	/** Shorthand for manager.get, used by the monster skills. */
	public static <T> T get(String fileName, Class<T> type) {
		return manager.get(fileName, type);
	}

	/** Points the BitmapFont fields at the font assets that have finished loading. */
	private static void setFonts() {
		font = loadedFont(FONT_24);
		defaultFont = loadedFont(FONT_22);
		skin = loadedFont(FONT_28);
		tabFont = loadedFont(FONT_22);
		// koreanFontPath is read at each call. koreanFont follows a reassignment only to one of
		// the seven queued font names; any other name leaves it null.
		koreanFont = loadedFont(koreanFontPath);
		DEFAULT_SKIN = loadedFont(FONT_28);
		dialogSkin = loadedFont(FONT_28);
		defaultFontColor = loadedFont(FONT_22);
	}

	private static BitmapFont loadedFont(String name) {
		// isLoaded is checked first, so a font that is still loading yields null instead of a get
		// on an unloaded asset.
		return manager.isLoaded(name, BitmapFont.class) ? manager.get(name, BitmapFont.class) : null;
	}
}
