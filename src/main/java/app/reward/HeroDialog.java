/*
 * Builds and drives the unit roster window. It shows four scrollable lists of unit cards: heroes
 * 'H', towers 'B'/'T', pets 'P' and magic 'M'. Cards are made from saved hero rows and static hero
 * data, and support gold level-ups, jewel purchases, deck-slot assignment through checkboxes,
 * three deck tabs and a level/attack sort. onOpen creates the tables and, through createHeroCard,
 * fills the shared heroButtons, heroLevels and levelUpButtons collections that onClose,
 * upgradeHero and the deck listener later read, so it has to run before them. Card actors are
 * named with fixed prefixes or suffixes plus the hero id ("tbl_", "btn_", "level_", "attackTxt_",
 * "_checkbox"), and later updates find them again through Q0 under those names. Changes go to
 * SaveManager at once, with level and isCall written encrypted through CipherUtil; the slot list
 * and sprite cache are shared with the caller.
 */
package app.reward;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import a2.ChangeListener;
import a2.ClickListener;
import a2.Drawable;
import a2.TextureRegionDrawable;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.CharacterPortrait;
import app.monster2.Finishable;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import b2.Array;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import b2.a0_2;
import app.db.ResultSet;
import app.db.SqlException;
import e1.Color;
import f1.BitmapFont;
import f1.TextureRegion;
import game.hero.Hero2;
import game.ui.ItemSlot;
import game.ui.LevelUpEffect;
import game.ui.MessagePanel;
import x1.Action;
import x1.Actor;
import x1.InputEvent;
import x1.Stage;
import x1.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import z1.Button;
import z1.ButtonGroup;
import z1.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import z1.TextButton;
import z1.Window;

public class HeroDialog extends ChatWindowBase {
   /**
    * Created on the first upgradeHero call that reaches a prestige cap, then reused for every
    * later prestige prompt.
    */
   public PrestigeDialog levelUpDialog;
   /**
    * Built lazily by showHeroInfo on first use and reused afterwards.
    */
   public HeroDialog2 heroInfoDialog;
   /**
    * Created in onOpen and null until then, so showWithHero, upgradeHero and the tab listener
    * depend on onOpen having run first.
    */
   public ScrollPane heroPanel;
   /**
    * Each pane wraps the matching table below. All four share scrollStyle and the same bounds, and
    * the tab listener gives each pane y0 with its own tab's L1().
    */
   private ScrollPane towerPanel;
   private ScrollPane petPanel;
   private ScrollPane magicPanel;
   /**
    * Content tables for the four panes; each row is one card made by createHeroCard, and
    * refreshSortedHeroes empties and refills them in sorted order.
    */
   Table heroTable;
   Table towerTable;
   Table petTable;
   Table magicTable;
   /**
    * Image passed to showWithHero; V1 passes false to its y0 when W() is true.
    */
   private Image selectedTarget;
   public Label attackLabel;
   public Label criticalChanceLabel;
   public Label criticalPowerLabel;
   /**
    * An empty string means no deck slot was chosen, so the checkbox handler searches for the first
    * allowed free slot. Otherwise it holds the decimal slot index given to showWithHero, and the
    * handler tries only that slot.
    */
   private String selectedSlot;
   private Drawable panelBackground;
   private ScrollPane.ScrollPaneStyle scrollStyle;
   private CheckBox.CheckBoxStyle checkBoxStyle;
   private Color dimColor;
   Button.ButtonStyle heroButtonStyle;
   z1.k_2.a_2 progressStyle;
   private JsonValue heroData;
   private JsonValue itemData;
   private CipherUtil stringUtil;
   /**
    * Maps hero id to current level and is written by createHeroCard, upgradeHero and the magic
    * purchase. onClose and the magic level-up listener unbox its values, so a missing id throws
    * there.
    */
   private HashMap<String, Integer> heroLevels;
   /**
    * Maps hero id to that card's x10 button; the button starts with y0(false) and upgradeHero
    * offers it briefly.
    */
   private HashMap<String, Button> levelUpButtons;
   /**
    * Comma-led id lists per category, e.g. ",hero1,hero7". showHeroList joins them as hero + tower
    * + pet, and an empty heroNames makes it rebuild all three from heroButtons.
    */
   String heroNames;
   String towerNames;
   String petNames;
   /**
    * Copied from the stats of a magic unit in createHeroCard, where the last magic card built
    * wins, and shown as percentages by refreshStatLabel.
    */
   public int attackBonus;
   public float criticalChanceBonus;
   public int criticalPowerBonus;
   /**
    * Single instance built by buildStatTable and put back as the first row of magicTable each time
    * that table is refilled.
    */
   Table statTable;
   Button sortButton;
   Table sortPopupTable;
   /**
    * Keyed by the hero's JsonValue entry and valued by the number read from its card label;
    * refreshSortedHeroes clears and refills it on each call.
    */
   HashMap<util.core.MonsterData, Long> sortValues;
   /**
    * Maps hero id to its card table, so the sorted pass can re-add the same card actors after the
    * tables are emptied.
    */
   HashMap<String, Table> sortedActors;
   /**
    * Holds every main level-up button made by createHeroCard, in creation order. onClose,
    * showHeroList and the deck listener recover the hero id by stripping "btn_" from C().
    */
   private Array<Button> heroButtons;
   private a0_2<String, ChatWindowBase> dialogFactory;
   /**
    * Deck slot portraits indexed by slot number. The placement loops start at index 1, and
    * isSlotAllowed and showPositionError map index ranges to unit kinds.
    */
   private Array<CharacterPortrait> slotList;
   /**
    * Shared with the caller; the close button reads its e() result.
    */
   ButtonGroup<Button> tabGroup;
   /**
    * Hero2 sprites per id, shared with the caller; getHeroSprite reads and fills it.
    */
   private HashMap<String, Hero2> heroCardCache;
   /**
    * The four category tabs are built in the constructor, then positioned, grouped and given
    * listeners in onOpen.
    */
   TextButton heroTab;
   TextButton towerTab;
   TextButton petTab;
   TextButton magicTab;

   /**
    * Only builds styles, the close button and the tab buttons here; the card lists, panes, deck
    * tabs and sort button are created later in onOpen.
    */
   public HeroDialog(String title, Window.WindowStyle config, a0_2<String, ChatWindowBase> dialogs, Array<CharacterPortrait> slots, HashMap<String, Hero2> heroCards, ButtonGroup<Button> buttonGroup) {
      super(title, config);
      this.selectedSlot = "";
      this.panelBackground = null;
      this.scrollStyle = null;
      this.checkBoxStyle = null;
      this.dimColor = null;
      this.heroButtonStyle = null;
      this.progressStyle = null;
      this.heroData = null;
      this.itemData = null;
      this.stringUtil = null;
      this.heroLevels = new HashMap();
      this.levelUpButtons = new HashMap();
      this.heroNames = "";
      this.towerNames = "";
      this.petNames = "";
      this.attackBonus = 0;
      this.criticalChanceBonus = 0.0F;
      this.criticalPowerBonus = 0;
      this.statTable = null;
      this.sortButton = null;
      this.sortPopupTable = null;
      this.sortValues = null;
      this.sortedActors = null;
      this.heroButtons = new Array();
      this.dialogFactory = dialogs;
      this.slotList = slots;
      this.tabGroup = buttonGroup;
      this.K1().z0(600.0F);
      this.K1().N0(1);
      this.K1().q0(200.0F, 602.0F);
      this.G0(this.K1());
      this.O1(false);
      this.P1(false);
      this.Q1(false);
      // Close button: plays the click sound and passes false to P1 of the button the shared
      // tabGroup returns from e() when its L1() is true. It then runs V1(null), this class's
      // teardown.
      final Image closeButton = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
      closeButton.n0("exitBtn");
      closeButton.i0(750.0F, 605.0F, 50.0F, 50.0F);
      closeButton.o(new ClickListener() {
         @Override
         public void l(InputEvent event, float eventX, float eventY) {
            SoundManager.getInstance().playUiClick();
            z1.ButtonMembers checkedButton = (z1.ButtonMembers)HeroDialog.this.tabGroup.e();
            if (checkedButton != null && checkedButton.L1()) {
               checkedButton.P1(false);
            }

            HeroDialog.this.V1(null);
         }
      });
      this.G0(closeButton);
      this.heroCardCache = heroCards;
      // Styles and the card background are built once and shared by every card createHeroCard
      // makes.
      this.panelBackground = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Contents_board2")));
      this.scrollStyle = new ScrollPane.ScrollPaneStyle();
      this.heroButtonStyle = new Button.ButtonStyle();
      this.heroButtonStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
      this.heroButtonStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
      this.heroButtonStyle.e = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
      this.checkBoxStyle = new CheckBox.CheckBoxStyle();
      this.checkBoxStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Check_box")));
      this.checkBoxStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Check_box_down")));
      this.checkBoxStyle.f = this.checkBoxStyle.b;
      this.checkBoxStyle.p = Assets.defaultFont;
      this.dimColor = new Color();
      // RGBA 0.2, 0.45, 0.85 at half alpha, used only for the 130 by 28 solid texture in
      // progressStyle below.
      this.dimColor.h(0.2F, 0.45F, 0.85F, 0.5F);
      this.progressStyle = new z1.k_2.a_2();
      this.progressStyle.e = GameUtil.buildSolidTexture(130, 28, this.dimColor);
      this.progressStyle.e.c(28.0F);
      this.progressStyle.e.n(0.0F);
      // Static item and hero definitions, loaded once. heroData is looked up by hero id for
      // heroType, attackType, gradeType, power and buy throughout the class.
      this.itemData = SaveManager.getInstance().getItemData();
      this.heroData = SaveManager.getInstance().getHeroData();
      this.stringUtil = CipherUtil.getInstance();
      // All four category tabs share this style, and their captions come from the resource bundle.
      TextButton.TextButtonStyle tabStyle = new TextButton.TextButtonStyle();
      tabStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab1")));
      tabStyle.f = tabStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab2")));
      tabStyle.p = Assets.defaultFont;
      this.heroTab = new TextButton(GameUtil.getBundle().f("other.hero"), tabStyle);
      this.towerTab = new TextButton(GameUtil.getBundle().f("other.tower"), tabStyle);
      this.petTab = new TextButton(GameUtil.getBundle().f("other.pet"), tabStyle);
      this.magicTab = new TextButton(GameUtil.getBundle().f("other.magic"), tabStyle);
   }

   /**
    * Returns the cached sprite for heroId, or builds one, caches it and returns it, so later calls
    * for the same id get the same Hero2. Magic scroll ids get no initSprite call. Tesla ids get
    * offsets: tesla0 (-20, -70), tesla3 (-10, -70), and other teslas -25 through B0.
    */
   private Hero2 getHeroSprite(int slot, String heroId) {
      if (this.heroCardCache.get(heroId) != null) {
         return (Hero2)this.heroCardCache.get(heroId);
      } else {
         Hero2 sprite = new Hero2();
         sprite.n0(heroId);
         if (!heroId.startsWith("magicScroll")) {
            sprite.initSprite(0.0F, 0.0F, heroId);
         }

         if (heroId.startsWith("tesla")) {
            if (heroId.equals("tesla0")) {
               sprite.q0(-20.0F, -70.0F);
            } else if (heroId.equals("tesla3")) {
               sprite.q0(-10.0F, -70.0F);
            } else {
               sprite.B0(-25.0F);
            }
         }

         this.heroCardCache.put(heroId, sprite);
         return sprite;
      }
   }

   // Whether a unit of the given type may be placed in the deck slot with the given index.
   private boolean isSlotAllowed(int slot, char heroType, JsonValue heroInfo) {
      // A hero 'H' with attackType 'B' is allowed up to slot 4 (callers start at 1, so 1 to 4),
      // and attackType 'A' only in 5 and 6. For 'T', tesla ids need 9, magic1 needs 10, magic2
      // needs 11, and other towers 7 or 8; 'P' needs 12. Any other heroType, including 'B' and
      // 'M', gets false. E.g. an 'A' hero asked about slot 4 fails both hero clauses.
      if (heroType == 'H') {
         return heroInfo.z("attackType") == 'B' && slot <= 4 || heroInfo.z("attackType") == 'A' && slot > 4 && slot < 7;
      } else if (heroType == 'T') {
         if (heroInfo.j.startsWith("tesla")) {
            return slot == 9;
         } else if (heroInfo.j.equals("magic1")) {
            return slot == 10;
         } else if (heroInfo.j.equals("magic2")) {
            return slot == 11;
         } else {
            return slot > 6 && slot < 9;
         }
      } else {
         return heroType == 'P' && slot == 12;
      }
   }

   /**
    * Writes the slot position into the current deck column of the hero's save row, keyed through
    * GameUtil.textCache. When selected is false it writes an empty string, so deselecting clears
    * the column whatever position was passed.
    */
   private void saveDeckSelection(String heroId, String position, boolean selected) {
      try {
         if (!selected) {
            position = "";
         }

         SaveManager.getInstance().updateHeroField(SaveManager.getInstance().getCurrentDeck(), position, (String)GameUtil.textCache.get(heroId));
      } catch (Exception e) {
         e.printStackTrace();
         MessagePanel messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.error01"));
         this.K().Z(messagePanel);
         GameUtil.uiStage.f(messagePanel);
      }

   }

   /**
    * Opens the dialog for one deck slot and picks the tab to match. slot must be a decimal index
    * into slotList, because Integer.parseInt throws on anything else, including "".
    */
   public Dialog showWithHero(Stage targetStage, Action action, String slot, Image target) {
      this.selectedSlot = slot;
      this.selectedTarget = target;
      Dialog dialog = super.Y1(targetStage, action);
      CharacterPortrait portrait = (CharacterPortrait)this.slotList.get(Integer.parseInt(slot));
      // If the slot's portrait holds a unit with a card, the tab follows that unit's heroType and
      // the panel gets w1 with the card's Q(). An empty slot picks the tab by index: 1 to 6 hero,
      // 12 and above pet, anything else (0, 7 to 11) tower. E.g. an empty "9" opens the tower tab.
      if (portrait != null && portrait.unit != null) {
         Table card = this.Q0("tbl_" + portrait.unit.C());
         if (card != null) {
            ScrollPane panel;
            // Any type other than 'H' and 'P' selects the tower tab here, including 'B', 'T' and
            // 'M'.
            if (this.heroData.w(portrait.unit.C()).z("heroType") == 'H') {
               this.heroTab.P1(true);
               panel = this.heroPanel;
            } else if (this.heroData.w(portrait.unit.C()).z("heroType") == 'P') {
               this.petTab.P1(true);
               panel = this.petPanel;
            } else {
               this.towerTab.P1(true);
               panel = this.towerPanel;
            }

            panel.w1(0.0F, card.Q(), 380.0F, 350.0F);
         }
      } else if (Integer.parseInt(slot) <= 6 && Integer.parseInt(slot) > 0) {
         this.heroTab.P1(true);
      } else if (Integer.parseInt(slot) >= 12) {
         this.petTab.P1(true);
      } else {
         this.towerTab.P1(true);
      }

      return dialog;
   }

   /**
    * Passes the joined id lists to GameUtil.showHeroDetail, forwarding tabMode and refreshMode
    * unchanged. If heroNames is empty, all three lists are rebuilt from heroButtons first, and any
    * type other than 'H' and 'P', including 'M', goes into towerNames. E.g. buttons btn_h1, btn_t1
    * and btn_p1 give ",h1,t1,p1".
    */
   public void showHeroList(String heroId, char tabMode, char refreshMode) {
      if (this.heroNames.length() == 0) {
         this.heroNames = "";
         this.petNames = "";
         this.towerNames = "";

         for(int i = 0; i < this.heroButtons.size; ++i) {
            String unitName = ((Button)this.heroButtons.get(i)).C().replace("btn_", "");
            if (this.heroData.w(unitName).z("heroType") == 'H') {
               this.heroNames = this.heroNames + "," + unitName;
            } else if (this.heroData.w(unitName).z("heroType") == 'P') {
               this.petNames = this.petNames + "," + unitName;
            } else {
               this.towerNames = this.towerNames + "," + unitName;
            }
         }
      }

      GameUtil.showHeroDetail(heroId, this.dialogFactory, this.K(), this.heroNames + this.towerNames + this.petNames, tabMode, refreshMode);
   }

   /**
    * Builds the info dialog on first use, loads it with the hero and its gradeType, then sizes it
    * 280 by 360. It sits at the screen centre minus (150, 180), using integer division; on an 800
    * by 480 screen that puts it at (250, 60).
    */
   public void showHeroInfo(String heroId) {
      if (this.heroInfoDialog == null) {
         Window.DialogConfig config = new Window.DialogConfig();
         config.b = Assets.manager.A(Assets.titleFontName, BitmapFont.class);
         config.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_Small_parchment")));
         config.d = GameUtil.getBlackOverlay();
         this.heroInfoDialog = new HeroDialog2("", config);
      }

      this.heroInfoDialog.setHero(heroId, this.heroData.w(heroId).z("gradeType"));
      this.heroInfoDialog.Y1(this.K(), null);
      this.heroInfoDialog.i0((float)(Assets.screenWidth / 2 - 150), (float)(Assets.screenHeight / 2 - 180), 280.0F, 360.0F);
   }

   /**
    * Builds the two-button sort popup once, then toggles it: if K() is non-null it calls b0,
    * otherwise it adds the popup to T1(). The button names "level_" and "attackTxt_" match the
    * card label prefixes, and the listener passes them to refreshSortedHeroes, so renaming either
    * side stops sorting from finding labels.
    */
   public void showSortPopup() {
      if (this.sortPopupTable == null) {
         this.sortPopupTable = new Table();
         this.sortPopupTable.i0(600.0F, 540.0F, 130.0F, 40.0F);
         TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
         buttonStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("tab1")));
         buttonStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("tab2")));
         buttonStyle.p = Assets.manager.A(Assets.tabFontName, BitmapFont.class);
         TextButton levelButton = new TextButton(GameUtil.localize("label.level"), buttonStyle);
         levelButton.n0("level_");
         this.sortPopupTable.f1(levelButton).C(58.0F).m(33.0F).t(2.0F);
         TextButton attackButton = new TextButton(GameUtil.localize("label.attack"), buttonStyle);
         attackButton.n0("attackTxt_");
         this.sortPopupTable.f1(attackButton).C(58.0F).m(33.0F);
         ChangeListener sortListener = new ChangeListener() {
            @Override
            public void b(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
               if (actor != null) {
                  try {
                     HeroDialog.this.refreshSortedHeroes(actor.getName());
                     // After a sort, the sort button gets P1(false) and the popup gets b0;
                     // failures in sorting are only printed.
                     if (HeroDialog.this.sortPopupTable.K() != null) {
                        HeroDialog.this.sortButton.P1(false);
                        HeroDialog.this.sortPopupTable.b0();
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            }
         };
         levelButton.o(sortListener);
         attackButton.o(sortListener);
      }

      if (this.sortPopupTable.K() != null) {
         this.sortPopupTable.b0();
      } else {
         this.T1().G0(this.sortPopupTable);
      }

   }

   // Re-sorts every card by the numeric text of its label named prefix + hero name.
   public void refreshSortedHeroes(String prefix) throws SqlException {
      // Both maps are reset first. The first pass then visits every heroData entry, finds its card
      // in the table for its type, and reads the label named prefix + id.
      if (this.sortValues == null) {
         this.sortValues = new HashMap();
      } else {
         this.sortValues.clear();
      }

      if (this.sortedActors == null) {
         this.sortedActors = new HashMap();
      } else {
         this.sortedActors.clear();
      }

      for(JsonValue.JsonIterator heroIterator = this.heroData.iterator(); heroIterator.hasNext(); ) {
         JsonValue heroInfo = (JsonValue)heroIterator.next();
         String heroId = heroInfo.j;
         char heroType = heroInfo.z("heroType");
         Table card = null;
         Table categoryTable;
         // 'H', 'P' and 'M' map to their own tables and 'B' or 'T' to towerTable; any other type
         // leaves card null, so the entry is skipped.
         if (heroType == 'H') {
            categoryTable = this.heroTable;
            card = (Table)categoryTable.Q0("tbl_" + heroId);
         } else if (heroType != 'B' && heroInfo.z("heroType") != 'T') {
            if (heroType == 'P') {
               categoryTable = this.petTable;
               card = (Table)categoryTable.Q0("tbl_" + heroId);
            } else if (heroType == 'M') {
               categoryTable = this.magicTable;
               card = (Table)categoryTable.Q0("tbl_" + heroId);
            }
         } else {
            categoryTable = this.towerTable;
            card = (Table)categoryTable.Q0("tbl_" + heroId);
         }

         if (card != null) {
            Label label = (Label)card.Q0(prefix + heroId);
            String value = "0";
            if (label != null) {
               // Label text is reduced to digits, e.g. "Lv 120" gives "120" and "1,250" gives
               // "1250". An empty label, which createHeroCard shows for level 0, counts as "0".
               // Any text that is still not a number makes Long.parseLong throw, and the exception
               // goes back to the popup listener.
               value = label.L0().replace(",", "").replace("Lv ", "").toString().trim();
               if (value.equals("")) {
                  value = "0";
               }
            }

            // The value is also saved as the row's sortData, the column onOpen orders its query
            // by, so the chosen order carries over to the next opening.
            SaveManager.getInstance().updateHeroField("sortData", value, (String)GameUtil.textCache.get(heroId));
            this.sortValues.put(heroInfo, Long.parseLong(value));
            this.sortedActors.put(heroId, card);
         }
      }

      // Second pass: all tables are emptied and magicTable gets the stat table back as its first
      // row. Cards are then re-added in descending value order, and the name lists are rebuilt to
      // match.
      this.heroTable.p();
      this.towerTable.p();
      this.petTable.p();
      if (this.magicTable != null) {
         this.magicTable.p();
         this.magicTable.f1(this.buildStatTable()).C(540.0F).m(40.0F).r(2.0F).w();
      }

      // GameUtil.sortByValueDesc orders entries largest first; e.g. values 300, 45 and 120 re-add
      // cards as 300, 120, 45.
      Map sortedValues = GameUtil.sortByValueDesc(this.sortValues);
      this.heroNames = "";
      this.towerNames = "";
      this.petNames = "";
      Iterator entryIterator = sortedValues.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         JsonValue heroInfo = (JsonValue)entry.getKey();
         Table card = (Table)this.sortedActors.get(heroInfo.j);
         if (card != null) {
            Table categoryTable;
            if (heroInfo.z("heroType") == 'H') {
               this.heroNames = this.heroNames + "," + heroInfo.j;
               categoryTable = this.heroTable;
            } else if (heroInfo.z("heroType") != 'B' && heroInfo.z("heroType") != 'T') {
               if (heroInfo.z("heroType") == 'P') {
                  this.petNames = this.petNames + "," + heroInfo.j;
                  categoryTable = this.petTable;
               } else {
                  // Magic cards are re-added but kept out of the name lists, and entries of an
                  // unknown type are skipped.
                  if (heroInfo.z("heroType") != 'M') {
                     continue;
                  }

                  categoryTable = this.magicTable;
               }
            } else {
               this.towerNames = this.towerNames + "," + heroInfo.j;
               categoryTable = this.towerTable;
            }

            categoryTable.f1(card).C(565.0F).m(130.0F).r(2.0F).w();
         }
      }

   }

   /**
    * Teardown: resets the slot choice so the next checkbox click searches freely, hides the target
    * image and closes the sort popup. It then frees every pooled panel or effect registered in
    * GameUtil.uiStage before super.V1.
    */
   @Override
   public void V1(Action action) {
      this.selectedSlot = "";
      if (this.selectedTarget != null && this.selectedTarget.W()) {
         this.selectedTarget.y0(false);
      }

      if (this.sortPopupTable != null && this.sortPopupTable.K() != null) {
         this.sortButton.P1(false);
         this.sortPopupTable.b0();
      }

      if (GameUtil.uiStage != null) {
         // Walks backwards so that removing index i does not shift the entries still to be
         // visited.
         for(int i = GameUtil.uiStage.size; --i >= 0; ) {
            Finishable item = (Finishable)GameUtil.uiStage.get(i);
            // Each entry is returned to its Pool before removal; the cast requires every uiStage
            // entry to be a Finishable.
            Pools.free(item);
            if (item instanceof com.badlogic.gdx.scenes.scene2d.Actor) {
               ((com.badlogic.gdx.scenes.scene2d.Actor)item).remove();
            }

            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.w(i);
            }
         }
      }

      super.V1(action);
   }

   /**
    * Adds the UI click sound to openings through this method; showWithHero calls super.Y1 directly
    * and so opens without it.
    */
   @Override
   public Dialog Y1(Stage targetStage, Action action) {
      SoundManager.getInstance().playUiClick();
      return super.Y1(targetStage, action);
   }

   /**
    * Builds the whole content each time it runs: four tables with panes, one card per qualifying
    * saved row, category tabs, deck tabs and the sort button.
    */
   @Override
   public void onOpen() {
      super.onOpen();
      GameUtil.discard("heroDialog init");
      Table board = new Table();
      board.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_large"))));
      this.heroTable = new Table();
      this.heroTable.I1();
      this.heroPanel = new ScrollPane(this.heroTable, this.scrollStyle);
      this.towerTable = new Table();
      this.towerTable.I1();
      this.towerPanel = new ScrollPane(this.towerTable, this.scrollStyle);
      this.petTable = new Table();
      this.petTable.I1();
      this.petPanel = new ScrollPane(this.petTable, this.scrollStyle);
      this.magicTable = new Table();
      this.magicTable.I1();
      this.magicPanel = new ScrollPane(this.magicTable, this.scrollStyle);
      // The stat table takes the first row of magicTable, above the magic cards.
      this.magicTable.f1(this.buildStatTable()).C(540.0F).m(40.0F).r(2.0F).w();

      try {
         // Rows come highest sortData first, the value refreshSortedHeroes stores, so cards are
         // built in the last chosen sort order.
         ResultSet rs = SaveManager.getInstance().queryHeroes((HashMap)null, (HashMap)null, " order by sortData desc");

         while(rs.next()) {
            // nameCache maps the row id to the hero id used with heroData, while writes go the
            // other way through textCache.
            String heroId = (String)GameUtil.nameCache.get(rs.getString("id"));
            String isCall = CipherUtil.getInstance().decrypt(rs.getString("isCall"));
            char heroType = this.heroData.w(heroId).z("heroType");
            Table categoryTable;
            // Hero, tower and pet rows get a card only when the decrypted isCall is "Y". Magic
            // rows get one regardless, and an unowned magic card offers a jewel purchase instead
            // of a level-up.
            if (heroType == 'H' && isCall.equals("Y")) {
               this.heroNames = this.heroNames + "," + heroId;
               categoryTable = this.heroTable;
               categoryTable.f1(this.createHeroCard(rs, heroId, this.heroPanel, isCall)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if ((heroType == 'B' || heroType == 'T') && isCall.equals("Y")) {
               this.towerNames = this.towerNames + "," + heroId;
               categoryTable = this.towerTable;
               categoryTable.f1(this.createHeroCard(rs, heroId, this.towerPanel, isCall)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if ((heroType == 'P') & isCall.equals("Y")) {
               this.petNames = this.petNames + "," + heroId;
               categoryTable = this.petTable;
               categoryTable.f1(this.createHeroCard(rs, heroId, this.petPanel, isCall)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if (heroType == 'M') {
               categoryTable = this.magicTable;
               categoryTable.f1(this.createHeroCard(rs, heroId, this.magicPanel, isCall)).C(565.0F).m(130.0F).r(2.0F).w();
            }
         }

         // Runs after all cards are built, because createHeroCard sets the bonus fields from magic
         // units while building them.
         this.refreshStatLabel(1);
         this.refreshStatLabel(2);
         this.refreshStatLabel(3);
         // All four panes share the same bounds on the board; only the hero pane is left without
         // y0(false), so it starts as the one shown.
         this.heroPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.towerPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.petPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.magicPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         board.G0(this.heroPanel);
         board.G0(this.towerPanel);
         board.G0(this.petPanel);
         board.G0(this.magicPanel);
         this.towerPanel.y0(false);
         this.petPanel.y0(false);
         this.magicPanel.y0(false);
         ButtonGroup categoryTabs = new ButtonGroup();
         categoryTabs.h(1);
         categoryTabs.g(1);
         categoryTabs.a(this.heroTab);
         categoryTabs.a(this.towerTab);
         categoryTabs.a(this.petTab);
         categoryTabs.a(this.magicTab);
         ChangeListener tabListener = new ChangeListener() {
            @Override
            public void b(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
               // Acts only when the changed tab ends up checked. Each pane gets y0 with its own
               // tab's L1(), then onClose re-evaluates the level-up buttons, because onClose looks
               // only at cards of the checked tab.
               TextButton tab = (TextButton)actor;
               if (tab.L1()) {
                  SoundManager.getInstance().playUiClick2();
                  HeroDialog.this.heroPanel.y0(HeroDialog.this.heroTab.L1());
                  HeroDialog.this.towerPanel.y0(HeroDialog.this.towerTab.L1());
                  HeroDialog.this.petPanel.y0(HeroDialog.this.petTab.L1());
                  HeroDialog.this.magicPanel.y0(HeroDialog.this.magicTab.L1());
                  if (tab.L1()) {
                     HeroDialog.this.onClose();
                  }

                  // When z1() of the pet table is 0, a help label named "petHelp" is added to it.
                  if (HeroDialog.this.petTab.L1() && HeroDialog.this.petTable.z1() == 0) {
                     Label helpLabel = new Label(GameUtil.localize("label.t040"), GameUtil.getSkinStyleG());
                     helpLabel.n0("petHelp");
                     helpLabel.i0(5.0F, 440.0F, 560.0F, 40.0F);
                     helpLabel.N0(1);
                     HeroDialog.this.petTable.G0(helpLabel);
                  }

               }
            }
         };
         this.heroTab.o(tabListener);
         this.towerTab.o(tabListener);
         this.petTab.o(tabListener);
         this.magicTab.o(tabListener);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Runs even when reading rows failed: deck tabs fill the left 200 pixels and the board sits
      // beside them. The category tabs are placed 122 apart from x 228.
      Table deckTabs = this.createDeckTabs();
      deckTabs.i0(0.0F, 0.0F, 200.0F, 655.0F);
      this.T1().G0(deckTabs);
      board.i0(200.0F, -5.0F, 600.0F, 659.0F);
      this.T1().G0(board);
      this.heroTab.q0(228.0F, 540.0F);
      this.towerTab.q0(350.0F, 540.0F);
      this.petTab.q0(472.0F, 540.0F);
      this.magicTab.q0(594.0F, 540.0F);
      this.T1().G0(this.heroTab);
      this.T1().G0(this.towerTab);
      this.T1().G0(this.petTab);
      this.T1().G0(this.magicTab);
      // Sort button: a change plays a click and calls showSortPopup, which toggles the popup.
      Button.ButtonStyle sortStyle = new Button.ButtonStyle();
      sortStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Yellow")));
      sortStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Gray")));
      sortStyle.f = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Gray")));
      this.sortButton = new Button(sortStyle);
      this.sortButton.q0(730.0F, 542.0F);
      this.T1().G0(this.sortButton);
      this.sortButton.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent event, Actor actor) {
            SoundManager.getInstance().playUiClick2();
            HeroDialog.this.showSortPopup();
         }
      });
   }

   /**
    * Re-evaluates every level-up button of the checked tab against the current gold and jewels,
    * passing true or false to R1 on the main and x10 buttons.
    */
   @Override
   public void onClose() {
      super.onClose();
      // Balances are read once, before the loop, and compared with each card's next price.
      long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
      long jewel = Long.parseLong(SaveManager.getInstance().getJewel(false));

      try {
         for(int i = 0; i < this.heroButtons.size; ++i) {
            Button heroButton = (Button)this.heroButtons.get(i);
            String heroId = heroButton.C().replace("btn_", "");
            JsonValue heroInfo = this.heroData.w(heroId);
            char heroType = heroInfo.z("heroType");
            // Only cards of the checked tab are processed: hero tab 'H'; tower tab anything but
            // 'H' and 'P', so 'M' as well; pet tab 'P'; magic tab 'M'. With no tab checked, every
            // card passes.
            if ((!this.heroTab.L1() || heroType == 'H') && (!this.towerTab.L1() || heroType != 'H' && heroType != 'P') && (!this.petTab.L1() || heroType == 'P') && (!this.magicTab.L1() || heroType == 'M')) {
               Button x10Button = (Button)this.levelUpButtons.get(heroId);
               // Unboxing a missing heroLevels entry throws, and the catch below then ends the
               // pass for all remaining buttons.
               int level = (Integer)this.heroLevels.get(heroId);
               if (level < 3000) {
                  // Values in cooldownSteps are what upgradeHero uses as caps
                  // (cooldownSteps[prestige]); at such a level a click opens the prestige dialog
                  // instead of charging gold. Here the main button gets R1(false) regardless of
                  // gold. Arrays.binarySearch requires cooldownSteps sorted ascending.
                  if (heroType != 'M' && Arrays.binarySearch(GameUtil.cooldownSteps, level) > -1) {
                     heroButton.R1(false);
                  } else if (heroType == 'M' && level <= 0) {
                     // Unowned magic (level 0 or less): the main button gets R1(true) when the
                     // jewel price "buy" exceeds the balance, else R1(false).
                     if (heroInfo.F("buy") > jewel) {
                        heroButton.R1(true);
                     } else {
                        heroButton.R1(false);
                     }
                  } else {
                     // Otherwise the level table row for the current level gives the single-level
                     // price "gold" and the x10 price "nextGold". E.g. with 1,000 gold, gold 800
                     // and nextGold 9,000, the main button gets R1(false) and a shown x10 button
                     // gets R1(true).
                     JsonValue levelData = SaveManager.getInstance().getLevelTable().v(level);
                     if (levelData.F("gold") > gold) {
                        heroButton.R1(true);
                        if (x10Button != null && x10Button.W()) {
                           x10Button.R1(true);
                        }
                     } else {
                        heroButton.R1(false);
                        if (levelData.F("nextGold") > gold) {
                           if (x10Button != null && x10Button.W()) {
                              x10Button.R1(true);
                           }
                        } else if (x10Button != null && x10Button.W()) {
                           x10Button.R1(false);
                        }
                     }
                  }
               } else {
                  // At level 3000 or more, both buttons get R1(true); the main one only when M1()
                  // is false.
                  if (!heroButton.M1()) {
                     heroButton.R1(true);
                  }

                  if (x10Button != null && x10Button.W()) {
                     x10Button.R1(true);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Picks the message by slot range, matching the ranges in isSlotAllowed: 0 gives
    * error.heroPostion, 1 to 4 error.heroB1, 5 and 6 error.heroA1, and 12 and up error.heroD1. The
    * rest, 7 to 11 or negative, give error.heroC1.
    */
   public void showPositionError(int slot) {
      MessagePanel messagePanel;
      if (slot == 0) {
         messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.heroPostion"));
      } else if (slot >= 1 && slot <= 4) {
         messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.heroB1"));
      } else if (slot >= 5 && slot <= 6) {
         messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.heroA1"));
      } else if (slot >= 12) {
         messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.heroD1"));
      } else {
         messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
         messagePanel.show(GameUtil.getBundle().f("error.heroC1"));
      }

      this.K().Z(messagePanel);
      GameUtil.uiStage.f(messagePanel);
   }

   /**
    * Runs one level-up for a card: count is 1 from the main button or 10 from the x10 button. The
    * labels passed in belong to that card and are rewritten on success, and kills is added to the
    * shown power.
    */
   public void upgradeHero(int count, Button clickedButton, String heroId, Label levelLabel, Label goldLabel, Label attackText, Label levelUpLabel, Image goldIcon, JsonValue heroInfo, int kills) {
      try {
         // The row is read fresh each time, so level and prestige come from the save, not from
         // heroLevels.
         ResultSet rs = SaveManager.getInstance().queryHero((String)GameUtil.textCache.get(heroId));
         if (rs.next()) {
            int level = Integer.parseInt(this.stringUtil.decrypt(rs.getString("level")));
            int prestige = Integer.parseInt(this.stringUtil.decrypt(rs.getString("prestige")));
            // The cap is the cooldownSteps entry at the prestige index; magic units use the last
            // entry instead. A prestige beyond the array throws and is only printed.
            int cap = GameUtil.cooldownSteps[prestige];
            char heroType = this.heroData.w(heroId).z("heroType");
            if (heroType == 'M') {
               cap = GameUtil.cooldownSteps[GameUtil.cooldownSteps.length - 1];
            }

            // At or past the cap (below 3000, not magic) no gold is spent. The prestige dialog is
            // created on first use and opened centred at 500 by 600 with the card's main button,
            // which is looked up as "btn_" + id when the click came from the x10 button.
            if (level >= cap && level < 3000 && heroType != 'M') {
               if (this.levelUpDialog == null) {
                  Window.DialogConfig config = new Window.DialogConfig();
                  config.b = Assets.manager.A(Assets.titleFontName, BitmapFont.class);
                  config.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board1")));
                  config.d = GameUtil.getBlackOverlay();
                  this.levelUpDialog = new PrestigeDialog("", config, this.dialogFactory, this);
               }

               Button mainButton;
               if (count == 1) {
                  mainButton = clickedButton;
               } else {
                  mainButton = (Button)this.Q0("btn_" + heroId);
               }

               this.levelUpDialog.setup(heroId, prestige, heroInfo.z("heroType"), mainButton);
               this.levelUpDialog.Y1(this.K(), null);
               this.levelUpDialog.i0((float)(Assets.screenWidth / 2 - 250), (float)(Assets.screenHeight / 2 - 300), 500.0F, 600.0F);
               return;
            }

            boolean multiLevel = false;
            if (count >= 10) {
               multiLevel = true;
            }

            int gained = 1;
            int newLevel;
            // x10 raises the level by 10 only when that stays within the cap; otherwise it falls
            // back to one level. E.g. level 40 with cap 100 gives 50 and gained 10, while level 95
            // gives 105, which exceeds the cap, so 96 and gained 1.
            if (count >= 10) {
               newLevel = level + 10;
               if (newLevel <= cap) {
                  gained = 10;
               } else {
                  newLevel = level + 1;
               }
            } else {
               newLevel = level + 1;
            }

            // Power from up to two equipped items. Each decrypted item id, item level and grade go
            // to getItemPower, and items above level 10 add their transcendence value when it is
            // non-empty.
            int itemPower = 0;
            String itemId = (String)rs.getString("itemId");
            String text;
            int grade;
            if (itemId != null) {
               grade = Integer.parseInt(this.stringUtil.decrypt(rs.getString("powerGrade")));
               int itemLevel = Integer.parseInt(this.stringUtil.decrypt(rs.getString("itemLevel")));
               itemPower = SaveManager.getInstance().getItemPower(this.stringUtil.decrypt(itemId), itemLevel, grade);
               if (itemLevel > 10) {
                  text = this.stringUtil.decrypt(rs.getString("transcendencePower"));
                  if (text != null && !text.equals("")) {
                     itemPower += Integer.parseInt(text);
                  }
               }
            }

            text = (String)rs.getString("itemId2");
            if (text != null) {
               grade = Integer.parseInt(this.stringUtil.decrypt(rs.getString("powerGrade2")));
               int itemLevel2 = Integer.parseInt(this.stringUtil.decrypt(rs.getString("itemLevel2")));
               itemPower += SaveManager.getInstance().getItemPower(this.stringUtil.decrypt(text), itemLevel2, grade);
               if (itemLevel2 > 10) {
                  String transcendence = this.stringUtil.decrypt(rs.getString("transcendencePower2"));
                  if (transcendence != null && !transcendence.equals("")) {
                     itemPower += Integer.parseInt(transcendence);
                  }
               }
            }

            if (multiLevel && newLevel >= cap) {
               newLevel = cap;
            }

            // Prices come from the level table at the current level: "nextGold" when ten levels
            // were granted, otherwise "gold". If gold is short, an error.gold panel is shown and
            // nothing is saved.
            JsonValue levelData = SaveManager.getInstance().getLevelTable().v(level);
            long gold = Long.parseLong(SaveManager.getInstance().getGold(false));
            long cost;
            if (gained >= 10) {
               cost = levelData.F("nextGold");
            } else {
               cost = levelData.F("gold");
            }

            if (cost > gold) {
               MessagePanel messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
               messagePanel.show(GameUtil.getBundle().f("error.gold"));
               this.K().Z(messagePanel);
               GameUtil.uiStage.f(messagePanel);
               return;
            }

            // Order: spend gold, refresh the gold display, persist the encrypted new level and add
            // quest progress 'U' by the levels gained. heroLevels is updated last, so the onClose
            // at the end sees the new level.
            SaveManager.getInstance().spendGold(false, cost);
            StatusLabels.getInstance().refreshGold();
            SaveManager.getInstance().updateHeroField("level", this.stringUtil.encrypt(Integer.toString(newLevel)), (String)GameUtil.textCache.get(heroId));
            QuestManager.getInstance().addProgress('U', gained);
            this.heroLevels.put(heroId, newLevel);
            // Shown power is the level table's total at the new level (totPower2 for 'B', 'T' and
            // 'P'; totPower3 for 'M'; totPower otherwise), plus the base "power", item power and
            // kills. Locale.KOREA grouping turns 12345 into "12,345".
            JsonValue nextLevelData = SaveManager.getInstance().getLevelTable().v(newLevel);
            int power;
            if (heroType != 'B' && heroType != 'T' && heroType != 'P') {
               if (heroType == 'M') {
                  power = nextLevelData.F("totPower3");
               } else {
                  power = nextLevelData.F("totPower");
               }
            } else {
               power = nextLevelData.F("totPower2");
            }

            power += heroInfo.F("power") + itemPower + kills;
            levelLabel.T0("Lv " + newLevel);
            goldLabel.T0(String.format(Locale.KOREA, "%,d", nextLevelData.F("gold")));
            attackText.T0(String.format(Locale.KOREA, "%,d", power));
            // At 3000 the card shows MAX and a crown. After an x10 click the crown and
            // Touchable.disabled go to the main button found by name; after a single click they go
            // to the clicked button.
            if (newLevel >= 3000) {
               goldIcon.y0(false);
               levelUpLabel.T0("");
               goldLabel.T0("MAX");
               Image crown = new Image(GameUtil.getAtlas("icon").o("crown"));
               crown.q0(7.0F, 27.0F);
               if (multiLevel || gained != 1) {
                  Button mainButton = (Button)this.Q0("btn_" + heroId);
                  if (mainButton != null) {
                     mainButton.x0(Touchable.disabled);
                     mainButton.G0(crown);
                  }
               } else {
                  clickedButton.x0(Touchable.disabled);
                  clickedButton.G0(crown);
               }
            } else {
               // Reaching the cap swaps the price for the prestige label, and the next click then
               // opens the prestige dialog.
               if (newLevel >= cap && heroType != 'M') {
                  levelUpLabel.T0(GameUtil.localize("other.prestige"));
                  levelUpLabel.B0(45.0F);
                  goldLabel.T0("");
                  goldIcon.y0(false);
               }

               // After a single level, the x10 button is offered when at least ten levels remain
               // to the cap and the gold read before spending covers nextGold. E.g. with cap 100,
               // new level 90 qualifies and 91 does not.
               if (!multiLevel && gained == 1 && newLevel <= cap - 10) {
                  final Button x10Button = (Button)this.levelUpButtons.get(heroId);
                  if (x10Button != null && !x10Button.W() && gold >= levelData.F("nextGold")) {
                     // Offer the x10 button for a few seconds.
                     x10Button.y0(true);
                     // After 7 seconds the queued run action gives the x10 button y0(false) again.
                     x10Button.m(Actions.delay(7.0F, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                           x10Button.y0(false);
                        }
                     })));
                  }
               }
            }
         }

         // Sound, effect and onClose also run when the row query found nothing; only the early
         // returns skip them. The effect goes on the card in whichever pane has W() true, and into
         // uiStage so V1 frees it.
         SoundManager.getInstance().playSoundDirect("click1");
         LevelUpEffect effect;
         if (this.heroPanel.W()) {
            effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);
            effect.play(42.0F, 12.0F, '1');
            ((Table)this.heroPanel.Q0("tbl_" + heroId)).G0(effect);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(effect);
            }
         } else if (this.towerPanel.W()) {
            effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);
            effect.play(42.0F, 12.0F, '1');
            ((Table)this.towerPanel.Q0("tbl_" + heroId)).G0(effect);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(effect);
            }
         } else if (this.petPanel.W()) {
            effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);
            effect.play(42.0F, 12.0F, '1');
            ((Table)this.petPanel.Q0("tbl_" + heroId)).G0(effect);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(effect);
            }
         } else if (this.magicPanel.W()) {
            effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);
            effect.play(42.0F, 12.0F, '1');
            ((Table)this.magicPanel.Q0("tbl_" + heroId)).G0(effect);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(effect);
            }
         }

         // Re-evaluates the level-up buttons against the reduced gold.
         this.onClose();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Brings one card up to date from its saved row, skipping magic scrolls. An existing card gets
    * its stars redrawn from grade and its reinforce text set; a unit without a card gets a new one
    * appended to its type's table and name list. Any failure runs V1(null) and passes "heroDialog"
    * and null to dialogFactory.t.
    */
   public void refreshHeroCard(String heroId) {
      if (!heroId.startsWith("magicScroll")) {
         try {
            ResultSet rs = SaveManager.getInstance().queryHero((String)GameUtil.textCache.get(heroId));
            if (rs.next()) {
               Table card = (Table)this.Q0("tbl_" + heroId);
               if (card != null) {
                  Table starTable = (Table)card.Q0("starTbl_" + heroId);
                  Label attackText = (Label)card.Q0("attackTxt_" + heroId);
                  Label reinforceLabel = (Label)card.Q0("reinforceTxt_" + heroId);
                  int grade = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("grade")));
                  int reinforce = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("reinforce")));
                  starTable.p();
                  GameUtil.addStarIcons(starTable, grade);
                  reinforceLabel.T0("+" + reinforce);
               } else {
                  // Types other than 'H' and 'P' go to the tower table here, and the new card gets
                  // "" as isCall.
                  char heroType = this.heroData.w(heroId).z("heroType");
                  if (heroType == 'H') {
                     this.heroNames = this.heroNames + "," + heroId;
                     this.heroTable.f1(this.createHeroCard(rs, heroId, this.heroPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  } else if (heroType == 'P') {
                     this.petNames = this.petNames + "," + heroId;
                     this.petTable.f1(this.createHeroCard(rs, heroId, this.petPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  } else {
                     this.towerNames = this.towerNames + "," + heroId;
                     this.towerTable.f1(this.createHeroCard(rs, heroId, this.towerPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            this.V1(null);
            this.dialogFactory.t("heroDialog", null);
         }

      }
   }

   /**
    * Sets the card's attack text. For 'H' heroes, when slotType is not 'A', it also swaps the item
    * frame (by the item's itemGrade) and the item image, or clears both when no item is equipped.
    * If there is no card with that id, nothing changes.
    */
   public void updateItemIcon(String heroId, ItemSlot itemSlot, String attackValue) {
      Table card = (Table)this.Q0("tbl_" + heroId);
      if (card != null) {
         Label attackText = (Label)card.Q0("attackTxt_" + heroId);
         if (attackText != null) {
            attackText.T0(attackValue);
         }

         if (this.heroData.w(heroId).z("heroType") == 'H' && itemSlot.slotType != 'A') {
            Image itemPanel = (Image)card.Q0("itemPanel_" + heroId);
            Image itemImage = (Image)card.Q0("itemImg_" + heroId);
            String itemId = itemSlot.itemId;
            if (itemPanel != null && itemImage != null) {
               Drawable itemDrawable = null;
               if (itemId != null && itemSlot.equipped) {
                  itemPanel.K0(new TextureRegionDrawable(GameUtil.getAtlas("item").o("item" + this.itemData.w(itemId).z("itemGrade"))));
                  itemDrawable = new TextureRegionDrawable(GameUtil.getAtlas("item").o(itemId));
               } else {
                  itemPanel.K0((Drawable)null);
               }

               itemImage.K0(itemDrawable);
            }
         }

      }
   }

   /**
    * Built once; later calls return the same table, which onOpen and refreshSortedHeroes put back
    * into magicTable. It holds three title and value label pairs in one row on a 540 by 130
    * background of 70% black.
    */
   public Table buildStatTable() {
      if (this.statTable == null) {
         this.statTable = (new Table()).j1();
         this.statTable.G1(GameUtil.buildSolidTexture(540, 130, new Color(0.0F, 0.0F, 0.0F, 0.7F)));
         Label attackTitle = new Label(GameUtil.getBundle().f("label.attack"), GameUtil.getSkinStyleF());
         Label criticalChanceTitle = new Label(GameUtil.getBundle().f("label.criticalChance"), GameUtil.getSkinStyleF());
         Label criticalPowerTitle = new Label(GameUtil.getBundle().f("label.criticalPower"), GameUtil.getSkinStyleF());
         this.attackLabel = new Label("", GameUtil.getSkinStyleC());
         this.criticalChanceLabel = new Label("", GameUtil.getSkinStyleC());
         this.criticalPowerLabel = new Label("", GameUtil.getSkinStyleC());
         this.statTable.f1(attackTitle).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.attackLabel).C(60.0F).m(20.0F).t(10.0F);
         this.statTable.f1(criticalChanceTitle).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.criticalChanceLabel).C(60.0F).m(20.0F).t(10.0F);
         this.statTable.f1(criticalPowerTitle).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.criticalPowerLabel).C(60.0F).m(20.0F);
      }

      return this.statTable;
   }

   /**
    * stat 1 shows attackBonus, 2 shows criticalChanceBonus with one decimal (12.345 gives
    * "12.3%"), and 3 shows criticalPowerBonus. Other values, or labels not built yet, change
    * nothing.
    */
   public void refreshStatLabel(int stat) {
      if (this.attackLabel != null && stat == 1) {
         this.attackLabel.T0(this.attackBonus + "%");
      }

      if (this.criticalChanceLabel != null && stat == 2) {
         this.criticalChanceLabel.T0(String.format(Locale.KOREA, "%.1f", this.criticalChanceBonus) + "%");
      }

      if (this.criticalPowerLabel != null && stat == 3) {
         this.criticalPowerLabel.T0(this.criticalPowerBonus + "%");
      }

   }

   /**
    * Builds three deck buttons for the left column. Their names "position", "position2" and
    * "position3" are also the values getCurrentDeck returns and the save columns holding each
    * unit's slot in that deck, so the clicked button's name serves as both.
    */
   public Table createDeckTabs() {
      TextButton.TextButtonStyle tabStyle = new TextButton.TextButtonStyle();
      tabStyle.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
      tabStyle.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
      tabStyle.f = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
      tabStyle.p = Assets.manager.A(Assets.deckFontName, BitmapFont.class);
      Table tabs = new Table();
      tabs.I1().E1();
      TextButton deck1Button = new TextButton("DECK1", tabStyle);
      deck1Button.n0("position");
      tabs.f1(deck1Button).C(100.0F).m(58.0F).u(70.0F).w();
      TextButton deck2Button = new TextButton("DECK2", tabStyle);
      deck2Button.n0("position2");
      tabs.f1(deck2Button).C(100.0F).m(58.0F).u(2.0F).w();
      TextButton deck3Button = new TextButton("DECK3", tabStyle);
      deck3Button.n0("position3");
      tabs.f1(deck3Button).C(100.0F).m(58.0F).u(2.0F);
      // The button matching the saved current deck gets P1(true) before the listener is attached.
      String currentDeck = SaveManager.getInstance().getCurrentDeck();
      if (currentDeck.equals("position")) {
         deck1Button.P1(true);
      } else if (currentDeck.equals("position2")) {
         deck2Button.P1(true);
      } else if (currentDeck.equals("position3")) {
         deck3Button.P1(true);
      }

      ButtonGroup deckGroup = new ButtonGroup();
      deckGroup.b(new TextButton[]{deck1Button, deck2Button, deck3Button});
      deckGroup.g(1);
      ChangeListener deckListener = new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            // When a deck becomes checked, it is saved as current, every slot is marked unoccupied
            // and every card checkbox gets P1(false). Rows with a non-empty column for this deck
            // are then read, each non-magic unit is placed into the portrait at the stored index,
            // and its checkbox gets P1(true). Errors are only printed, after setCurrentDeck has
            // already run.
            if (((TextButton)actor).L1()) {
               SoundManager.getInstance().playUiClick2();
               String deck = event.getTarget().getName();
               SaveManager.getInstance().setCurrentDeck(deck);

               try {
                  int i;
                  for(i = 0; i < HeroDialog.this.slotList.size; ++i) {
                     ((CharacterPortrait)HeroDialog.this.slotList.get(i)).occupied = false;
                  }

                  for(i = 0; i < HeroDialog.this.heroButtons.size; ++i) {
                     String heroId = ((Button)HeroDialog.this.heroButtons.get(i)).C().replace("btn_", "");
                     CheckBox checkBox = null;
                     if (HeroDialog.this.heroData.w(heroId).z("heroType") == 'H') {
                        checkBox = (CheckBox)HeroDialog.this.heroPanel.Q0(heroId + "_checkbox");
                     } else if (HeroDialog.this.heroData.w(heroId).z("heroType") != 'B' && HeroDialog.this.heroData.w(heroId).z("heroType") != 'T') {
                        if (HeroDialog.this.heroData.w(heroId).z("heroType") == 'P') {
                           checkBox = (CheckBox)HeroDialog.this.petPanel.Q0(heroId + "_checkbox");
                        } else if (HeroDialog.this.heroData.w(heroId).z("heroType") == 'M') {
                           checkBox = (CheckBox)HeroDialog.this.magicPanel.Q0(heroId + "_checkbox");
                        }
                     } else {
                        checkBox = (CheckBox)HeroDialog.this.towerPanel.Q0(heroId + "_checkbox");
                     }

                     if (checkBox != null) {
                        checkBox.P1(false);
                     }
                  }

                  HashMap conditions = new HashMap();
                  // The condition map pairs the deck column name with "!=''" for queryHeroes.
                  conditions.put(deck, "!=''");
                  ResultSet rs = SaveManager.getInstance().queryHeroes((HashMap)null, conditions, (String)null);

                  while(rs.next()) {
                     String heroId = (String)GameUtil.nameCache.get(rs.getString("id"));
                     String position = rs.getString(deck);
                     if (!"".equals(position)) {
                        char heroType = HeroDialog.this.heroData.w(heroId).z("heroType");
                        // The stored position is parsed as the slot index; magic units keep a
                        // saved position (20 for scrolls) but take no portrait.
                        i = Integer.parseInt(position);
                        if (heroType != 'M') {
                           ((CharacterPortrait)HeroDialog.this.slotList.get(i)).placeHero(i, heroId);
                        }

                        CheckBox checkBox = null;
                        if (heroType == 'H') {
                           checkBox = (CheckBox)HeroDialog.this.heroPanel.Q0(heroId + "_checkbox");
                        } else if (heroType != 'B' && heroType != 'T') {
                           if (heroType == 'P') {
                              checkBox = (CheckBox)HeroDialog.this.petPanel.Q0(heroId + "_checkbox");
                           } else if (heroType == 'M') {
                              checkBox = (CheckBox)HeroDialog.this.magicPanel.Q0(heroId + "_checkbox");
                           }
                        } else {
                           checkBox = (CheckBox)HeroDialog.this.towerPanel.Q0(heroId + "_checkbox");
                        }

                        if (checkBox != null) {
                           checkBox.P1(true);
                        }
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         }
      };
      deck1Button.o(deckListener);
      deck2Button.o(deckListener);
      deck3Button.o(deckListener);
      return tabs;
   }

   /**
    * Builds one card table named "tbl_" + id from a saved row, and registers its main button,
    * level and x10 button in the shared collections. panel is the pane the card goes into and is
    * used later to find checkboxes; isCall "Y" marks an owned unit.
    */
   public Table createHeroCard(ResultSet rs, final String heroId, final ScrollPane panel, String isCall) throws BadPaddingException, IllegalBlockSizeException {
      int level = Integer.parseInt(this.stringUtil.decrypt(rs.getString("level")));
      // Levels above 3000 are shown, and stored in heroLevels, as 3000.
      if (level > 3000) {
         level = 3000;
      }

      int prestige = Integer.parseInt(this.stringUtil.decrypt(rs.getString("prestige")));
      // cap uses the prestige entry for every type here; magic cards skip the prestige label
      // through the type check further down.
      int cap = GameUtil.cooldownSteps[prestige];
      final JsonValue heroInfo = this.heroData.w(heroId);
      final char heroType = heroInfo.z("heroType");
      char gradeType = heroInfo.z("gradeType");
      JsonValue levelData = SaveManager.getInstance().getLevelTable().v(level);
      final int grade = Integer.parseInt(this.stringUtil.decrypt(rs.getString("grade")));
      int reinforce = Integer.parseInt(this.stringUtil.decrypt(rs.getString("reinforce")));
      // The price shown on the button is the level table's "gold" for the current level.
      final int gold = levelData.F("gold");
      final Table card = new Table();
      card.n0("tbl_" + heroId);
      card.G1(this.panelBackground);
      card.A1();
      if (heroType != 'M') {
         card.f1(new Image(GameUtil.getAtlas("gui").o("heroPanel" + gradeType))).C(100.0F).m(100.0F).s(20.0F);
      }

      Hero2 unit = GameUtil.createUnitByName(heroId, null, null, null);
      // Heroes and pets get an animated unit, while towers ('B', 'T') and magic get the icon
      // "panel_" + id, offset differently for magic.
      if (heroType != 'B' && heroType != 'T' && heroType != 'M') {
         // "pet4" uses the boss flag (the boss-size idle frame) and its own offset.
         if (heroId.equals("pet4")) {
            unit.bossFlag = true;
            unit.initSprite(64.0F, 4.0F, heroId);
         } else {
            unit.initSprite(40.0F, 8.0F, heroId);
         }

         card.G0(unit);
      } else {
         Image icon = new Image(GameUtil.getAtlas("icon").o("panel_" + heroId));
         if (heroType == 'M') {
            icon.q0(32.5F, 27.5F);
         } else {
            icon.q0(15.0F, 10.0F);
         }

         card.G0(icon);
      }

      // loadStats fills the unit from the row. The card shows attackSpeedMs as its number and
      // passes kills on to upgradeHero. For magic units the bonus fields are overwritten, so the
      // last magic card built sets the figures refreshStatLabel shows.
      unit.loadStats(heroId, rs);
      long attack = unit.attackSpeedMs;
      final int kills = unit.kills;
      if (heroType == 'M') {
         this.attackBonus = unit.bonusHealth;
         this.criticalChanceBonus = unit.offsetX;
         this.criticalPowerBonus = unit.aggroCount;
      }

      // Non-magic cards get reinforce text, a star row and a detail icon that hides the dialog and
      // calls showHeroList with '1' and 'A'.
      if (heroType != 'M') {
         final Label reinforceLabel = new Label("+" + reinforce, GameUtil.getSkinStyleC());
         reinforceLabel.n0("reinforceTxt_" + heroId);
         reinforceLabel.q0(87.0F, 92.0F);
         reinforceLabel.z0(30.0F);
         reinforceLabel.N0(1);
         reinforceLabel.k0(Color.y);
         card.G0(reinforceLabel);
         Table starTable = new Table();
         starTable.n0("starTbl_" + heroId);
         starTable.z0(100.0F);
         starTable.m0(35.0F);
         starTable.i1(1);
         starTable.q0(20.0F, 10.0F);
         card.G0(GameUtil.addStarIcons(starTable, grade));
         Image detailButton = new Image(GameUtil.getAtlas("gui").o("button-detail"));
         detailButton.q0(126.0F, 25.0F);
         detailButton.o(new ClickListener() {
            @Override
            public void l(InputEvent event, float eventX, float eventY) {
               HeroDialog.this.y0(false);
               HeroDialog.this.showHeroList(heroId, '1', 'A');
            }
         });
         card.G0(detailButton);
      }

      final Label levelLabel = new Label("Lv " + level, GameUtil.getSkinStyleC());
      // Level 0 shows an empty label, which refreshSortedHeroes reads as 0.
      if (level == 0) {
         levelLabel.T0("");
      }

      levelLabel.n0("level_" + heroId);
      levelLabel.z0(100.0F);
      levelLabel.N0(1);
      levelLabel.q0(20.0F, (float)(heroType == 'M' ? 10 : 35));
      card.G0(levelLabel);
      // The checkbox is named id + "_checkbox", the name the deck listener and the handler below
      // use to find it. It is hidden for 'B' and for unowned magic, and pre-checked when the
      // current deck column of the row is non-empty.
      CheckBox checkBox = new CheckBox("", this.checkBoxStyle);
      checkBox.n0(heroId + "_checkbox");
      checkBox.q0(125.0F, 75.0F);
      if (heroType == 'B') {
         checkBox.y0(false);
      }

      if (heroType == 'M' && !isCall.equals("Y")) {
         checkBox.y0(false);
      }

      String currentDeck = SaveManager.getInstance().getCurrentDeck();
      if (rs.getString(currentDeck) != null && !rs.getString(currentDeck).equals("")) {
         checkBox.P1(true);
      }

      card.G0(checkBox);
      checkBox.o(new ClickListener() {
         @Override
         public void l(InputEvent event, float eventX, float eventY) {
            SoundManager.getInstance().playUiClick();
            CheckBox clickedBox = (CheckBox)event.e();
            if (clickedBox != null) {
               // When the box becomes checked while the magic tab is active, only magic scroll
               // boxes act; other magic boxes leave the save unchanged.
               if (clickedBox.L1()) {
                  if (HeroDialog.this.magicTab != null && HeroDialog.this.magicTab.L1()) {
                     // Only one magic scroll may be selected at a time.
                     if (clickedBox.C().startsWith("magicScroll")) {
                        for(int i = 0; i < 3; ++i) {
                           String scrollName = "magicScroll" + (i + 1);
                           String boxName = scrollName + "_checkbox";
                           CheckBox scrollBox = (CheckBox)HeroDialog.this.magicPanel.Q0(boxName);
                           if (scrollBox != null) {
                              if (boxName.equals(clickedBox.C())) {
                                 // The clicked scroll is saved with the fixed position 20, and
                                 // other checked scrolls are cleared in the save and unchecked.
                                 HeroDialog.this.saveDeckSelection(heroId, Integer.toString(20), true);
                              } else if (scrollBox.L1()) {
                                 HeroDialog.this.saveDeckSelection(scrollName, "", false);
                                 scrollBox.P1(false);
                              }
                           }
                        }
                     }

                  } else {
                     MessagePanel messagePanel;
                     // No slot preselected: walk the slots from 1 and take the first one that is
                     // unoccupied and allowed for this unit. Placement builds or reuses the
                     // sprite, fills the portrait and saves the slot number.
                     if (HeroDialog.this.selectedSlot.equals("")) {
                        int slot = 1;

                        boolean placed;
                        for(placed = false; slot < HeroDialog.this.slotList.size; ++slot) {
                           CharacterPortrait portrait = (CharacterPortrait)HeroDialog.this.slotList.get(slot);
                           if (!portrait.occupied) {
                              // placed is only recomputed on unoccupied slots, so occupied slots
                              // keep the last false result.
                              placed = HeroDialog.this.isSlotAllowed(slot, heroType, heroInfo);
                           }

                           if (placed) {
                              HeroDialog.this.getHeroSprite(slot, heroId);
                              portrait.placeHero(slot, heroId);
                              HeroDialog.this.saveDeckSelection(heroId, Integer.toString(slot), true);
                              return;
                           }
                        }

                        if (placed) {
                           return;
                        }

                        // With no allowed free slot, the box is unchecked and the message depends
                        // on the kind: 'A' heroes get heroA2, other heroes heroB2, pets heroD2,
                        // magic error.select, and the rest heroC3.
                        clickedBox.P1(false);
                        if (heroType == 'H') {
                           if (heroInfo.z("attackType") == 'A') {
                              messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                              messagePanel.show(GameUtil.getBundle().f("error.heroA2"));
                           } else {
                              messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                              messagePanel.show(GameUtil.getBundle().f("error.heroB2"));
                           }
                        } else if (heroType == 'P') {
                           messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                           messagePanel.show(GameUtil.getBundle().f("error.heroD2"));
                        } else if (heroType == 'M') {
                           messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                           messagePanel.show(GameUtil.getBundle().f("error.select"));
                        } else {
                           messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                           messagePanel.show(GameUtil.getBundle().f("error.heroC3"));
                        }
                     } else {
                        // A slot was chosen through showWithHero, so an occupant is first checked
                        // for compatibility and then replaced.
                        int selectedIndex = Integer.parseInt(HeroDialog.this.selectedSlot);
                        CharacterPortrait selectedPortrait = (CharacterPortrait)HeroDialog.this.slotList.get(selectedIndex);
                        if (selectedPortrait.occupied) {
                           Hero2 occupant = selectedPortrait.unit;
                           Hero2 candidate = HeroDialog.this.getHeroSprite(selectedIndex, heroId);
                           // Rejected when occupant and candidate differ in hurtState, or in
                           // attackState unless the occupant's hurtState is 'P'. Also rejected
                           // when slot 9 gets a non-tesla, slot 10 anything but magic1, slot 11
                           // anything but magic2, or a slot below 9 gets a tesla or magic unit.
                           if (occupant.hurtState != 'P' && occupant.attackState != candidate.attackState || occupant.hurtState != candidate.hurtState || selectedIndex == 9 && !candidate.C().startsWith("tesla") || selectedIndex == 10 && !candidate.C().equals("magic1") || selectedIndex == 11 && !candidate.C().equals("magic2") || selectedIndex < 9 && (candidate.C().startsWith("tesla") || candidate.C().startsWith("magic"))) {
                              CheckBox candidateBox = panel.Q0(candidate.C() + "_checkbox");
                              if (candidateBox != null) {
                                 ((CheckBox)candidateBox).P1(false);
                              }

                              // Tower-type rejections (slot 9 or above with hurtState 'T', or a
                              // tesla at slot 7 or above) show error.heroC2; others go through
                              // showPositionError.
                              if (selectedIndex >= 9 && candidate.hurtState == 'T' || selectedIndex > 6 && candidate.C().startsWith("tesla")) {
                                 messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                                 messagePanel.show(GameUtil.getBundle().f("error.heroC2"));
                                 HeroDialog.this.K().Z(messagePanel);
                                 GameUtil.uiStage.f(messagePanel);
                              } else {
                                 HeroDialog.this.showPositionError(selectedIndex);
                              }

                              return;
                           }

                           // Accepted: the occupant leaves the portrait and, if its box in this
                           // panel is checked, is unchecked and its deck position cleared in the
                           // save.
                           CheckBox occupantBox = panel.Q0(occupant.C() + "_checkbox");
                           selectedPortrait.unit = null;
                           if (occupantBox != null) {
                              CheckBox occupantCheckBox = (CheckBox)occupantBox;
                              if (occupantCheckBox.L1()) {
                                 occupantCheckBox.P1(false);
                                 HeroDialog.this.saveDeckSelection(occupant.C(), "", false);
                              }
                           }
                        }

                        int slot = 1;

                        boolean placed;
                        // Only the chosen index is tested, so placed can become true only there;
                        // the position saved is the portrait's C(), not the index.
                        for(placed = false; slot < HeroDialog.this.slotList.size; ++slot) {
                           CharacterPortrait character = (CharacterPortrait)HeroDialog.this.slotList.get(slot);
                           if (selectedIndex == slot) {
                              placed = HeroDialog.this.isSlotAllowed(slot, heroType, heroInfo);
                           }

                           if (placed) {
                              HeroDialog.this.getHeroSprite(slot, heroId);
                              character.placeHero(slot, heroId);
                              HeroDialog.this.saveDeckSelection(heroId, character.C(), true);
                              return;
                           }
                        }

                        if (placed) {
                           return;
                        }

                        CheckBox unitBox = panel.Q0(heroId + "_checkbox");
                        if (unitBox != null) {
                           ((CheckBox)unitBox).P1(false);
                        }

                        // heroC2 appears only for tesla or magic units aimed at slots 7 or 8. E.g.
                        // a tesla at slot 8 gets heroC2, while a hero at slot 8 gets heroC1
                        // through showPositionError.
                        if (!heroId.startsWith("tesla") && !heroId.startsWith("magic") || selectedIndex >= 9 || selectedIndex <= 6) {
                           HeroDialog.this.showPositionError(selectedIndex);
                           return;
                        }

                        messagePanel = (MessagePanel)Pools.obtain(MessagePanel.class);
                        messagePanel.show(GameUtil.getBundle().f("error.heroC2"));
                     }

                     // Failure paths without their own return reach this point to show the message
                     // chosen above.
                     HeroDialog.this.K().Z(messagePanel);
                     GameUtil.uiStage.f(messagePanel);
                  }
               } else if (heroType == 'M') {
                  HeroDialog.this.saveDeckSelection(heroId, "", false);
               } else {
                  for(int i = 1; i < HeroDialog.this.slotList.size; ++i) {
                     CharacterPortrait portrait = (CharacterPortrait)HeroDialog.this.slotList.get(i);
                     if (portrait.occupied && portrait.unit.C().equals(heroId)) {
                        portrait.occupied = false;
                        HeroDialog.this.saveDeckSelection(heroId, portrait.C(), false);
                        break;
                     }
                  }
               }

            }
         }
      });
      Image nameFrame = new Image(GameUtil.getAtlas("gui").o("Coupon_window"));
      nameFrame.i0(170.0F, 76.0F, 205.0F, 34.0F);
      card.G0(nameFrame);
      Label nameLabel = new Label(GameUtil.getBundle().f("hero." + heroId), GameUtil.getSkinStyleF());
      nameLabel.i0(170.0F, 76.0F, 205.0F, 34.0F);
      nameLabel.z0(205.0F);
      nameLabel.N0(1);
      card.G0(nameLabel);
      // The attack-type icon is "attack" + attackType from heroData.
      char attackType = heroInfo.z("attackType");
      Image attackIcon = new Image(GameUtil.getAtlas("icon").o("attack" + attackType));
      attackIcon.z0(25.0F);
      attackIcon.m0(25.0F);
      attackIcon.q0(170.0F, 28.0F);
      card.G0(attackIcon);
      final Label attackText = new Label(String.format(Locale.KOREA, "%,d", attack), GameUtil.getSkinStyleB());
      attackText.n0("attackTxt_" + heroId);
      attackText.q0(205.0F, 29.0F);
      card.G0(attackText);
      // Only heroes get item slots. An equipped item's decrypted id picks the frame by itemGrade
      // and the image; without one, empty images still carry the names "itemPanel_" and "itemImg_"
      // so updateItemIcon can fill them later.
      if (heroType == 'H') {
         Image itemPanel;
         Image itemImage;
         String itemId = (String)rs.getString("itemId");
         if (itemId != null) {
            itemId = this.stringUtil.decrypt(itemId);
            char itemGrade = this.itemData.w(itemId).z("itemGrade");
            itemPanel = new Image(GameUtil.getAtlas("item").o("item" + itemGrade));
            itemImage = new Image(GameUtil.getAtlas("item").o(itemId));
         } else {
            itemPanel = new Image();
            itemImage = new Image();
         }

         itemPanel.n0("itemPanel_" + heroId);
         itemImage.n0("itemImg_" + heroId);
         itemPanel.i0(325.0F, 20.0F, 50.0F, 50.0F);
         itemImage.i0(330.0F, 25.0F, 40.0F, 40.0F);
         itemImage.o(new ClickListener() {
            @Override
            public void l(InputEvent event, float eventX, float eventY) {
               // Clicking the item image opens the detail view with '3' and 'A' only when I0() is
               // non-null.
               if (((Image)event.e()).I0() != null) {
                  HeroDialog.this.y0(false);
                  HeroDialog.this.showHeroList(heroId, '3', 'A');
               }

            }
         });
         card.G0(itemPanel);
         card.G0(itemImage);
      }

      // The main button is named "btn_" + id. Through that name, onClose and the deck listener
      // recover the hero id, and upgradeHero's x10 path finds the button again.
      final Button levelUpButton = new Button(this.heroButtonStyle);
      levelUpButton.n0("btn_" + heroId);
      this.heroLevels.put(heroId, level);
      levelUpButton.i0(385.0F, 10.0F, 160.0F, 110.0F);
      this.heroButtons.f(levelUpButton);
      card.G0(levelUpButton);
      final Label levelUpLabel = new Label(GameUtil.localize("other.levelup"), GameUtil.getSkinStyleE());
      if (heroType == 'M' && !isCall.equals("Y")) {
         levelUpLabel.T0(GameUtil.localize("other.buy"));
      }

      levelUpLabel.n0("levelUpTxt_" + heroId);
      levelUpLabel.q0(0.0F, 65.0F);
      levelUpLabel.z0(160.0F);
      levelUpLabel.N0(1);
      levelUpButton.G0(levelUpLabel);
      // Magic units that are not owned yet are bought with jewels instead of levelled with gold.
      String iconName = heroType == 'M' && !isCall.equals("Y") ? "icon_jewel" : "icon_gold";
      final Image goldIcon = new Image(GameUtil.getAtlas("icon").o(iconName));
      goldIcon.n0("levelUpImg_" + heroId);
      goldIcon.q0(7.0F, 23.0F);
      levelUpButton.G0(goldIcon);
      // The price is the jewel cost "buy" for unowned magic, otherwise the gold for the current
      // level, formatted with grouping commas.
      int price = heroType == 'M' && !isCall.equals("Y") ? heroInfo.F("buy") : gold;
      final Label goldLabel = new Label(String.format(Locale.KOREA, "%,d", price), GameUtil.getSkinStyleB());
      goldLabel.n0("levelUpGoldTxt_" + heroId);
      goldLabel.i0(30.0F, 23.0F, 130.0F, 30.0F);
      goldLabel.N0(1);
      levelUpButton.G0(goldLabel);
      // The x10 button starts with y0(false) and is kept in levelUpButtons. upgradeHero offers it
      // for seven seconds, and its click runs a count-10 upgrade.
      final Button x10Button = new Button(this.heroButtonStyle);
      this.levelUpButtons.put(heroId, x10Button);
      x10Button.i0(315.0F, 20.0F, 60.0F, 45.0F);
      x10Button.y0(false);
      Label x10Label = new Label("x10", GameUtil.getSkinStyleB());
      x10Label.i0(0.0F, 0.0F, 60.0F, 50.0F);
      x10Label.N0(1);
      x10Button.G0(x10Label);
      x10Button.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            Button clickedButton = (Button)actor;
            HeroDialog.this.upgradeHero(10, clickedButton, heroId, levelLabel, goldLabel, attackText, levelUpLabel, goldIcon, heroInfo, kills);
         }
      });
      card.G0(x10Button);
      // A maxed card shows MAX and a crown and gets Touchable.disabled; a non-magic card at its
      // cap shows the prestige label in place of a price.
      if (level >= 3000) {
         goldIcon.y0(false);
         levelUpLabel.T0("");
         goldLabel.T0("MAX");
         levelUpButton.x0(Touchable.disabled);
         Image crown = new Image(GameUtil.getAtlas("icon").o("crown"));
         crown.q0(7.0F, 27.0F);
         levelUpButton.G0(crown);
      } else if (heroType != 'M' && level >= cap) {
         levelUpLabel.T0(GameUtil.localize("other.prestige"));
         levelUpLabel.B0(45.0F);
         goldLabel.T0("");
         goldIcon.y0(false);
      }

      levelUpButton.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            Button clickedButton = (Button)actor;
            // Magic with a level above 0 levels up like other units but with 0 kills; level 0
            // means unowned, so the click becomes a jewel purchase.
            if (heroType == 'M') {
               int currentLevel = (Integer)HeroDialog.this.heroLevels.get(heroId);
               if (currentLevel > 0) {
                  HeroDialog.this.upgradeHero(1, clickedButton, heroId, levelLabel, goldLabel, attackText, levelUpLabel, goldIcon, heroInfo, 0);
               } else {
                  try {
                     int jewelCost = heroInfo.F("buy");
                     // Purchase: spend "buy" jewels, save level 1 and isCall "Y" encrypted, and
                     // set heroLevels to 1. The button switches to gold pricing, and the card
                     // shows level-1 power as base power plus totPower3 at level 1.
                     SaveManager.getInstance().spendJewel(false, jewelCost);
                     StatusLabels.getInstance().refreshJewel();
                     SaveManager.getInstance().updateHeroFields("level", HeroDialog.this.stringUtil.encrypt("1"), "isCall", HeroDialog.this.stringUtil.encrypt("Y"), (String)GameUtil.textCache.get(heroId));
                     HeroDialog.this.heroLevels.put(heroId, 1);
                     levelUpLabel.T0(GameUtil.localize("other.levelup"));
                     goldIcon.K0(new TextureRegionDrawable(GameUtil.getAtlas("icon").o("icon_gold")));
                     HeroDialog.this.heroData.w(heroId).z("heroType");
                     JsonValue firstLevelData = SaveManager.getInstance().getLevelTable().v(1);
                     int levelPower = firstLevelData.F("totPower3");
                     int totalPower = heroInfo.F("power") + levelPower;
                     levelLabel.T0("Lv 1");
                     goldLabel.T0(String.format(Locale.KOREA, "%,d", firstLevelData.F("gold")));
                     attackText.T0(String.format(Locale.KOREA, "%,d", totalPower));
                     // The card's checkbox had y0(false) while the unit was unowned; the purchase
                     // passes true to its y0.
                     CheckBox boughtBox = panel.Q0(heroId + "_checkbox");
                     if (boughtBox != null) {
                        boughtBox.y0(true);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // Re-evaluates the button states after the jewel spend.
                  SoundManager.getInstance().playSoundDirect("click1");
                  HeroDialog.this.onClose();
               }
            } else {
               HeroDialog.this.upgradeHero(1, clickedButton, heroId, levelLabel, goldLabel, attackText, levelUpLabel, goldIcon, heroInfo, kills);
            }

         }
      });
      return card;
   }
}
