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
import b2.Pools;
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
import y1.Actions;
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
   public PrestigeDialog levelUpDialog;
   public HeroDialog2 heroInfoDialog;
   public ScrollPane heroPanel;
   private ScrollPane towerPanel;
   private ScrollPane petPanel;
   private ScrollPane magicPanel;
   Table heroTable;
   Table towerTable;
   Table petTable;
   Table magicTable;
   private Image selectedTarget;
   public Label attackLabel;
   public Label criticalChanceLabel;
   public Label criticalPowerLabel;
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
   private HashMap<String, Integer> heroLevels;
   private HashMap<String, Button> levelUpButtons;
   String heroNames;
   String towerNames;
   String petNames;
   public int attackBonus;
   public float criticalChanceBonus;
   public int criticalPowerBonus;
   Table statTable;
   Button sortButton;
   Table sortPopupTable;
   HashMap<util.core.MonsterData, Long> sortValues;
   HashMap<String, Table> sortedActors;
   private Array<Button> heroButtons;
   private a0_2<String, ChatWindowBase> dialogFactory;
   private Array<CharacterPortrait> slotList;
   ButtonGroup<Button> tabGroup;
   private HashMap<String, Hero2> heroCardCache;
   TextButton heroTab;
   TextButton towerTab;
   TextButton petTab;
   TextButton magicTab;

   public HeroDialog(String var1, Window.WindowStyle var2, a0_2<String, ChatWindowBase> var3, Array<CharacterPortrait> var4, HashMap<String, Hero2> var5, ButtonGroup<Button> var6) {
      super(var1, var2);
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
      this.dialogFactory = var3;
      this.slotList = var4;
      this.tabGroup = var6;
      this.K1().z0(600.0F);
      this.K1().N0(1);
      this.K1().q0(200.0F, 602.0F);
      this.G0(this.K1());
      this.O1(false);
      this.P1(false);
      this.Q1(false);
      final Image var7 = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
      var7.n0("exitBtn");
      var7.i0(750.0F, 605.0F, 50.0F, 50.0F);
      var7.o(new ClickListener() {
         @Override
         public void l(InputEvent var1, float var2, float var3) {
            SoundManager.getInstance().playUiClick();
            z1.ButtonMembers var4 = (z1.ButtonMembers)HeroDialog.this.tabGroup.e();
            if (var4 != null && var4.L1()) {
               var4.P1(false);
            }

            HeroDialog.this.V1(null);
         }
      });
      this.G0(var7);
      this.heroCardCache = var5;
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
      this.dimColor.h(0.2F, 0.45F, 0.85F, 0.5F);
      this.progressStyle = new z1.k_2.a_2();
      this.progressStyle.e = GameUtil.buildSolidTexture(130, 28, this.dimColor);
      this.progressStyle.e.c(28.0F);
      this.progressStyle.e.n(0.0F);
      this.itemData = SaveManager.getInstance().getItemData();
      this.heroData = SaveManager.getInstance().getHeroData();
      this.stringUtil = CipherUtil.getInstance();
      TextButton.TextButtonStyle var8 = new TextButton.TextButtonStyle();
      var8.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab1")));
      var8.f = var8.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE_tab2")));
      var8.p = Assets.defaultFont;
      this.heroTab = new TextButton(GameUtil.getBundle().f("other.hero"), var8);
      this.towerTab = new TextButton(GameUtil.getBundle().f("other.tower"), var8);
      this.petTab = new TextButton(GameUtil.getBundle().f("other.pet"), var8);
      this.magicTab = new TextButton(GameUtil.getBundle().f("other.magic"), var8);
   }

   /**
    * Sprites are cached by name, so repeated calls return the same instance. Magic scrolls get no
    * sprite. The x and y offsets for "tesla" units are tuned per name.
    */
   private Hero2 getHeroSprite(int var1, String var2) {
      if (this.heroCardCache.get(var2) != null) {
         return (Hero2)this.heroCardCache.get(var2);
      } else {
         Hero2 var3 = new Hero2();
         var3.n0(var2);
         if (!var2.startsWith("magicScroll")) {
            var3.initSprite(0.0F, 0.0F, var2);
         }

         if (var2.startsWith("tesla")) {
            if (var2.equals("tesla0")) {
               var3.q0(-20.0F, -70.0F);
            } else if (var2.equals("tesla3")) {
               var3.q0(-10.0F, -70.0F);
            } else {
               var3.B0(-25.0F);
            }
         }

         this.heroCardCache.put(var2, var3);
         return var3;
      }
   }

   // Whether a unit of the given type may be placed in the deck slot with the given index.
   private boolean isSlotAllowed(int var1, char var2, JsonValue var3) {
      // Deck slot layout checked here: heroes with attackType 'B' go in slots 4 and below, heroes
      // with attackType 'A' in slots 5–6, "tesla" towers only in 9, "magic1" only in 10, "magic2"
      // only in 11, other towers in 7–8, and pets only in 12. Any other unit type is never
      // allowed.
      if (var2 == 'H') {
         // Slot 0 also passes the 'B' test (0 <= 4), but the callers start searching at index 1.
         return var3.z("attackType") == 'B' && var1 <= 4 || var3.z("attackType") == 'A' && var1 > 4 && var1 < 7;
      } else if (var2 == 'T') {
         if (var3.j.startsWith("tesla")) {
            return var1 == 9;
         } else if (var3.j.equals("magic1")) {
            return var1 == 10;
         } else if (var3.j.equals("magic2")) {
            return var1 == 11;
         } else {
            return var1 > 6 && var1 < 9;
         }
      } else {
         return var2 == 'P' && var1 == 12;
      }
   }

   /**
    * When selected is false the position is blanked out, which removes the unit from the current
    * deck. Failures are reported with a message instead of being thrown.
    */
   private void saveDeckSelection(String var1, String var2, boolean var3) {
      try {
         if (!var3) {
            var2 = "";
         }

         // The deck column is named by getCurrentDeck ("position", "position2" or "position3"),
         // and the row is found through textCache.
         SaveManager.getInstance().updateHeroField(SaveManager.getInstance().getCurrentDeck(), var2, (String)GameUtil.textCache.get(var1));
      } catch (Exception var5) {
         var5.printStackTrace();
         MessagePanel var4 = (MessagePanel)Pools.e(MessagePanel.class);
         var4.show(GameUtil.getBundle().f("error.error01"));
         this.K().Z(var4);
         GameUtil.uiStage.f(var4);
      }

   }

   public Dialog showWithHero(Stage var1, Action var2, String var3, Image var4) {
      // The slot is passed as a decimal string and parsed for the portrait lookup. A non-numeric
      // slot throws NumberFormatException.
      this.selectedSlot = var3;
      this.selectedTarget = var4;
      Dialog var5 = super.Y1(var1, var2);
      CharacterPortrait var6 = (CharacterPortrait)this.slotList.get(Integer.parseInt(var3));
      // If the slot already holds a unit, the matching tab is opened and its card scrolled into
      // view. Otherwise the tab is chosen by index: 1–6 are heroes, 12 and above are pets, and
      // everything else is towers.
      if (var6 != null && var6.unit != null) {
         Table var7 = this.Q0("tbl_" + var6.unit.C());
         if (var7 != null) {
            ScrollPane var8;
            if (this.heroData.w(var6.unit.C()).z("heroType") == 'H') {
               this.heroTab.P1(true);
               var8 = this.heroPanel;
            } else if (this.heroData.w(var6.unit.C()).z("heroType") == 'P') {
               this.petTab.P1(true);
               var8 = this.petPanel;
            } else {
               this.towerTab.P1(true);
               var8 = this.towerPanel;
            }

            var8.w1(0.0F, var7.Q(), 380.0F, 350.0F);
         }
      } else if (Integer.parseInt(var3) <= 6 && Integer.parseInt(var3) > 0) {
         this.heroTab.P1(true);
      } else if (Integer.parseInt(var3) >= 12) {
         this.petTab.P1(true);
      } else {
         this.towerTab.P1(true);
      }

      return var5;
   }

   public void showHeroList(String var1, char var2, char var3) {
      // The name lists are built only once, when heroNames is still empty. Each entry is prefixed
      // with a comma, e.g. ",hero1,hero2".
      if (this.heroNames.length() == 0) {
         this.heroNames = "";
         this.petNames = "";
         this.towerNames = "";

         for(int var4 = 0; var4 < this.heroButtons.size; ++var4) {
            String var5 = ((Button)this.heroButtons.get(var4)).C().replace("btn_", "");
            if (this.heroData.w(var5).z("heroType") == 'H') {
               this.heroNames = this.heroNames + "," + var5;
            } else if (this.heroData.w(var5).z("heroType") == 'P') {
               this.petNames = this.petNames + "," + var5;
            } else {
               this.towerNames = this.towerNames + "," + var5;
            }
         }
      }

      // Heroes, then towers, then pets are joined into one list for the detail view.
      GameUtil.showHeroDetail(var1, this.dialogFactory, this.K(), this.heroNames + this.towerNames + this.petNames, var2, var3);
   }

   public void showHeroInfo(String var1) {
      if (this.heroInfoDialog == null) {
         Window.DialogConfig var2 = new Window.DialogConfig();
         var2.b = Assets.manager.A(Assets.titleFontName, BitmapFont.class);
         var2.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_Small_parchment")));
         var2.d = GameUtil.getBlackOverlay();
         this.heroInfoDialog = new HeroDialog2("", var2);
      }

      this.heroInfoDialog.setHero(var1, this.heroData.w(var1).z("gradeType"));
      this.heroInfoDialog.Y1(this.K(), null);
      this.heroInfoDialog.i0((float)(Assets.screenWidth / 2 - 150), (float)(Assets.screenHeight / 2 - 180), 280.0F, 360.0F);
   }

   /**
    * The popup is built once. Its button names ("level_", "attackTxt_") are the label prefixes
    * that refreshSortedHeroes reads. Calling this again toggles the popup off if it is already
    * shown.
    */
   public void showSortPopup() {
      if (this.sortPopupTable == null) {
         this.sortPopupTable = new Table();
         this.sortPopupTable.i0(600.0F, 540.0F, 130.0F, 40.0F);
         TextButton.TextButtonStyle var1 = new TextButton.TextButtonStyle();
         var1.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("tab1")));
         var1.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("tab2")));
         var1.p = Assets.manager.A(Assets.tabFontName, BitmapFont.class);
         TextButton var2 = new TextButton(GameUtil.localize("label.level"), var1);
         var2.n0("level_");
         this.sortPopupTable.f1(var2).C(58.0F).m(33.0F).t(2.0F);
         TextButton var3 = new TextButton(GameUtil.localize("label.attack"), var1);
         var3.n0("attackTxt_");
         this.sortPopupTable.f1(var3).C(58.0F).m(33.0F);
         ChangeListener var4 = new ChangeListener() {
            @Override
            public void b(ChangeListener.ChangeEvent var1, com.badlogic.gdx.scenes.scene2d.Actor var2) {
               if (var2 != null) {
                  try {
                     // The popup closes only when the sort succeeds; if it throws, the popup stays
                     // open.
                     HeroDialog.this.refreshSortedHeroes(var2.getName());
                     if (HeroDialog.this.sortPopupTable.K() != null) {
                        HeroDialog.this.sortButton.P1(false);
                        HeroDialog.this.sortPopupTable.b0();
                     }
                  } catch (Exception var4) {
                     var4.printStackTrace();
                  }

               }
            }
         };
         var2.o(var4);
         var3.o(var4);
      }

      if (this.sortPopupTable.K() != null) {
         this.sortPopupTable.b0();
      } else {
         this.T1().G0(this.sortPopupTable);
      }

   }

   // Re-sorts every card by the numeric text of its label named prefix + hero name.
   public void refreshSortedHeroes(String var1) throws SqlException {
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

      for(JsonValue.JsonIterator var2 = this.heroData.iterator(); var2.hasNext(); ) {
         JsonValue var5 = (JsonValue)var2.next();
         String var6 = var5.j;
         char var7 = var5.z("heroType");
         Table var3 = null;
         Table var4;
         if (var7 == 'H') {
            var4 = this.heroTable;
            var3 = (Table)var4.Q0("tbl_" + var6);
         } else if (var7 != 'B' && var5.z("heroType") != 'T') {
            if (var7 == 'P') {
               var4 = this.petTable;
               var3 = (Table)var4.Q0("tbl_" + var6);
            } else if (var7 == 'M') {
               var4 = this.magicTable;
               var3 = (Table)var4.Q0("tbl_" + var6);
            }
         } else {
            var4 = this.towerTable;
            var3 = (Table)var4.Q0("tbl_" + var6);
         }

         if (var3 != null) {
            Label var9 = (Label)var3.Q0(var1 + var6);
            String var8 = "0";
            if (var9 != null) {
               var8 = var9.L0().replace(",", "").replace("Lv ", "").toString().trim();
               if (var8.equals("")) {
                  var8 = "0";
               }
            }

            // The parsed value is persisted as "sortData", which onOpen uses to order cards
            // ("order by sortData desc"). The chosen sort therefore survives reopening.
            SaveManager.getInstance().updateHeroField("sortData", var8, (String)GameUtil.textCache.get(var6));
            this.sortValues.put(var5, Long.parseLong(var8));
            this.sortedActors.put(var6, var3);
         }
      }

      // Tables are cleared and then refilled in descending value order. The magic table first gets
      // its stat table back, since clearing removes it.
      this.heroTable.p();
      this.towerTable.p();
      this.petTable.p();
      if (this.magicTable != null) {
         this.magicTable.p();
         this.magicTable.f1(this.buildStatTable()).C(540.0F).m(40.0F).r(2.0F).w();
      }

      Map var11 = GameUtil.sortByValueDesc(this.sortValues);
      // The name lists are rebuilt in the new order, so that showHeroList iterates cards in the
      // displayed order.
      this.heroNames = "";
      this.towerNames = "";
      this.petNames = "";
      Iterator var12 = var11.entrySet().iterator();

      while(var12.hasNext()) {
         Map.Entry var10 = (Map.Entry)var12.next();
         JsonValue var13 = (JsonValue)var10.getKey();
         Table var14 = (Table)this.sortedActors.get(var13.j);
         if (var14 != null) {
            Table var4;
            if (var13.z("heroType") == 'H') {
               this.heroNames = this.heroNames + "," + var13.j;
               var4 = this.heroTable;
            } else if (var13.z("heroType") != 'B' && var13.z("heroType") != 'T') {
               if (var13.z("heroType") == 'P') {
                  this.petNames = this.petNames + "," + var13.j;
                  var4 = this.petTable;
               } else {
                  if (var13.z("heroType") != 'M') {
                     // Magic cards are re-added to their table but not listed in any name string.
                     continue;
                  }

                  var4 = this.magicTable;
               }
            } else {
               this.towerNames = this.towerNames + "," + var13.j;
               var4 = this.towerTable;
            }

            var4.f1(var14).C(565.0F).m(130.0F).r(2.0F).w();
         }
      }

   }

   @Override
   public void V1(Action var1) {
      this.selectedSlot = "";
      if (this.selectedTarget != null && this.selectedTarget.W()) {
         this.selectedTarget.y0(false);
      }

      if (this.sortPopupTable != null && this.sortPopupTable.K() != null) {
         this.sortButton.P1(false);
         this.sortPopupTable.b0();
      }

      if (GameUtil.uiStage != null) {
         // Walks backwards so that removing index var2 does not shift the entries still to be
         // visited.
         for(int var2 = GameUtil.uiStage.size; --var2 >= 0; ) {
            Finishable var3 = (Finishable)GameUtil.uiStage.get(var2);
            Pools.a(var3);
            if (var3 instanceof com.badlogic.gdx.scenes.scene2d.Actor) {
               ((com.badlogic.gdx.scenes.scene2d.Actor)var3).remove();
            }

            // Checked again inside the loop because uiStage is a static field that can change
            // while it is being iterated.
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.w(var2);
            }
         }
      }

      super.V1(var1);
   }

   @Override
   public Dialog Y1(Stage var1, Action var2) {
      SoundManager.getInstance().playUiClick();
      return super.Y1(var1, var2);
   }

   @Override
   public void onOpen() {
      super.onOpen();
      GameUtil.discard("heroDialog init");
      // All four categories are filled from one query, ordered by the persisted sortData. Owned
      // heroes, towers and pets need isCall "Y". Magic units are listed even when not owned, so
      // they can be bought.
      Table var1 = new Table();
      var1.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_large"))));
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
      // The stat table is added before any magic cards, so it stays at the top.
      this.magicTable.f1(this.buildStatTable()).C(540.0F).m(40.0F).r(2.0F).w();

      try {
         ResultSet var2 = SaveManager.getInstance().queryHeroes((HashMap)null, (HashMap)null, " order by sortData desc");

         while(var2.next()) {
            String var3 = (String)GameUtil.nameCache.get(var2.getString("id"));
            String var4 = CipherUtil.getInstance().decrypt(var2.getString("isCall"));
            char var5 = this.heroData.w(var3).z("heroType");
            Table var6;
            if (var5 == 'H' && var4.equals("Y")) {
               this.heroNames = this.heroNames + "," + var3;
               var6 = this.heroTable;
               var6.f1(this.createHeroCard(var2, var3, this.heroPanel, var4)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if ((var5 == 'B' || var5 == 'T') && var4.equals("Y")) {
               this.towerNames = this.towerNames + "," + var3;
               var6 = this.towerTable;
               var6.f1(this.createHeroCard(var2, var3, this.towerPanel, var4)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if ((var5 == 'P') & var4.equals("Y")) {
               this.petNames = this.petNames + "," + var3;
               var6 = this.petTable;
               var6.f1(this.createHeroCard(var2, var3, this.petPanel, var4)).C(565.0F).m(130.0F).r(2.0F).w();
            } else if (var5 == 'M') {
               var6 = this.magicTable;
               var6.f1(this.createHeroCard(var2, var3, this.magicPanel, var4)).C(565.0F).m(130.0F).r(2.0F).w();
            }
         }

         // The bonus fields were last set by the magic cards created in the loop above, so the
         // labels reflect those values.
         this.refreshStatLabel(1);
         this.refreshStatLabel(2);
         this.refreshStatLabel(3);
         this.heroPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.towerPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.petPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         this.magicPanel.i0(15.0F, 35.0F, 570.0F, 505.0F);
         var1.G0(this.heroPanel);
         var1.G0(this.towerPanel);
         var1.G0(this.petPanel);
         var1.G0(this.magicPanel);
         this.towerPanel.y0(false);
         this.petPanel.y0(false);
         this.magicPanel.y0(false);
         ButtonGroup var8 = new ButtonGroup();
         // Exactly one category tab is checked at a time.
         var8.h(1);
         var8.g(1);
         var8.a(this.heroTab);
         var8.a(this.towerTab);
         var8.a(this.petTab);
         var8.a(this.magicTab);
         ChangeListener var10 = new ChangeListener() {
            @Override
            public void b(ChangeListener.ChangeEvent var1, com.badlogic.gdx.scenes.scene2d.Actor var2) {
               TextButton var3 = (TextButton)var2;
               if (var3.L1()) {
                  SoundManager.getInstance().playUiClick2();
                  // Each panel is visible only while its tab is checked.
                  HeroDialog.this.heroPanel.y0(HeroDialog.this.heroTab.L1());
                  HeroDialog.this.towerPanel.y0(HeroDialog.this.towerTab.L1());
                  HeroDialog.this.petPanel.y0(HeroDialog.this.petTab.L1());
                  HeroDialog.this.magicPanel.y0(HeroDialog.this.magicTab.L1());
                  if (var3.L1()) {
                     HeroDialog.this.onClose();
                  }

                  // When the pet tab is empty, a help label is added in its place.
                  if (HeroDialog.this.petTab.L1() && HeroDialog.this.petTable.z1() == 0) {
                     Label var4 = new Label(GameUtil.localize("label.t040"), GameUtil.getSkinStyleG());
                     var4.n0("petHelp");
                     var4.i0(5.0F, 440.0F, 560.0F, 40.0F);
                     var4.N0(1);
                     HeroDialog.this.petTable.G0(var4);
                  }

               }
            }
         };
         this.heroTab.o(var10);
         this.towerTab.o(var10);
         this.petTab.o(var10);
         this.magicTab.o(var10);
      } catch (Exception var9) {
         var9.printStackTrace();
      }

      // The deck tabs sit at x 0–200 on the left, and the board panel is offset to start at x 200.
      Table var11 = this.createDeckTabs();
      var11.i0(0.0F, 0.0F, 200.0F, 655.0F);
      this.T1().G0(var11);
      var1.i0(200.0F, -5.0F, 600.0F, 659.0F);
      this.T1().G0(var1);
      this.heroTab.q0(228.0F, 540.0F);
      this.towerTab.q0(350.0F, 540.0F);
      this.petTab.q0(472.0F, 540.0F);
      this.magicTab.q0(594.0F, 540.0F);
      this.T1().G0(this.heroTab);
      this.T1().G0(this.towerTab);
      this.T1().G0(this.petTab);
      this.T1().G0(this.magicTab);
      Button.ButtonStyle var12 = new Button.ButtonStyle();
      var12.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Yellow")));
      var12.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Gray")));
      var12.f = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("Simple_ICON_List_Gray")));
      this.sortButton = new Button(var12);
      this.sortButton.q0(730.0F, 542.0F);
      this.T1().G0(this.sortButton);
      this.sortButton.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent var1, Actor var2) {
            SoundManager.getInstance().playUiClick2();
            HeroDialog.this.showSortPopup();
         }
      });
   }

   @Override
   public void onClose() {
      super.onClose();
      // Balances are read once before the loop. Long.parseLong throws if the stored text is not
      // numeric.
      long var1 = Long.parseLong(SaveManager.getInstance().getGold(false));
      long var3 = Long.parseLong(SaveManager.getInstance().getJewel(false));

      try {
         for(int var5 = 0; var5 < this.heroButtons.size; ++var5) {
            Button var6 = (Button)this.heroButtons.get(var5);
            String var7 = var6.C().replace("btn_", "");
            JsonValue var8 = this.heroData.w(var7);
            char var9 = var8.z("heroType");
            // Only buttons of the category whose tab is checked are updated. The tower tab covers
            // every type except 'H' and 'P'.
            if ((!this.heroTab.L1() || var9 == 'H') && (!this.towerTab.L1() || var9 != 'H' && var9 != 'P') && (!this.petTab.L1() || var9 == 'P') && (!this.magicTab.L1() || var9 == 'M')) {
               Button var10 = (Button)this.levelUpButtons.get(var7);
               int var11 = (Integer)this.heroLevels.get(var7);
               if (var11 < 3000) {
                  // cooldownSteps must be sorted for binarySearch. A level exactly equal to one of
                  // the steps means a prestige is pending, so the button stays usable regardless
                  // of gold.
                  if (var9 != 'M' && Arrays.binarySearch(GameUtil.cooldownSteps, var11) > -1) {
                     var6.R1(false);
                  } else if (var9 == 'M' && var11 <= 0) {
                     if (var8.F("buy") > var3) {
                        var6.R1(true);
                     } else {
                        var6.R1(false);
                     }
                  } else {
                     // Compares gold with the current level's costs. The main button is flagged
                     // with true when "gold" is unaffordable. The visible x10 button is flagged
                     // with true when "nextGold" is unaffordable, and false otherwise.
                     JsonValue var12 = SaveManager.getInstance().getLevelTable().v(var11);
                     if (var12.F("gold") > var1) {
                        var6.R1(true);
                        if (var10 != null && var10.W()) {
                           var10.R1(true);
                        }
                     } else {
                        var6.R1(false);
                        if (var12.F("nextGold") > var1) {
                           if (var10 != null && var10.W()) {
                              var10.R1(true);
                           }
                        } else if (var10 != null && var10.W()) {
                           var10.R1(false);
                        }
                     }
                  }
               } else {
                  // At the 3000 cap both buttons get the true flag.
                  if (!var6.M1()) {
                     var6.R1(true);
                  }

                  if (var10 != null && var10.W()) {
                     var10.R1(true);
                  }
               }
            }
         }
      } catch (Exception var13) {
         var13.printStackTrace();
      }

   }

   /**
    * Messages by slot: 0 gets a general position error, 1–4 a 'B' hero error, 5–6 an 'A' hero
    * error, 12 and above a pet error, and everything else (7–11) a tower error.
    */
   public void showPositionError(int var1) {
      MessagePanel var2;
      if (var1 == 0) {
         var2 = (MessagePanel)Pools.e(MessagePanel.class);
         var2.show(GameUtil.getBundle().f("error.heroPostion"));
      } else if (var1 >= 1 && var1 <= 4) {
         var2 = (MessagePanel)Pools.e(MessagePanel.class);
         var2.show(GameUtil.getBundle().f("error.heroB1"));
      } else if (var1 >= 5 && var1 <= 6) {
         var2 = (MessagePanel)Pools.e(MessagePanel.class);
         var2.show(GameUtil.getBundle().f("error.heroA1"));
      } else if (var1 >= 12) {
         var2 = (MessagePanel)Pools.e(MessagePanel.class);
         var2.show(GameUtil.getBundle().f("error.heroD1"));
      } else {
         var2 = (MessagePanel)Pools.e(MessagePanel.class);
         var2.show(GameUtil.getBundle().f("error.heroC1"));
      }

      this.K().Z(var2);
      GameUtil.uiStage.f(var2);
   }

   /**
    * First argument is 1 for the normal button and 10 for the "x10" button. The level cap for the
    * current prestige comes from cooldownSteps[prestige]. Magic units always use the last step as
    * their cap.
    */
   public void upgradeHero(int var1, Button var2, String var3, Label var4, Label var5, Label var6, Label var7, Image var8, JsonValue var9, int var10) {
      try {
         ResultSet var11 = SaveManager.getInstance().queryHero((String)GameUtil.textCache.get(var3));
         if (var11.next()) {
            int var12 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("level")));
            int var13 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("prestige")));
            // Indexes cooldownSteps directly with the stored prestige, so prestige must stay
            // within that array's bounds.
            int var14 = GameUtil.cooldownSteps[var13];
            char var15 = this.heroData.w(var3).z("heroType");
            if (var15 == 'M') {
               var14 = GameUtil.cooldownSteps[GameUtil.cooldownSteps.length - 1];
            }

            // At or above the cap (and below 3000), a press opens the prestige dialog instead of
            // levelling. Magic units never reach this branch.
            if (var12 >= var14 && var12 < 3000 && var15 != 'M') {
               if (this.levelUpDialog == null) {
                  Window.DialogConfig var20 = new Window.DialogConfig();
                  var20.b = Assets.manager.A(Assets.titleFontName, BitmapFont.class);
                  var20.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board1")));
                  var20.d = GameUtil.getBlackOverlay();
                  this.levelUpDialog = new PrestigeDialog("", var20, this.dialogFactory, this);
               }

               Button var21;
               // The x10 button is not the card's main button, so the prestige dialog is given the
               // main button, looked up by its "btn_" name.
               if (var1 == 1) {
                  var21 = var2;
               } else {
                  var21 = (Button)this.Q0("btn_" + var3);
               }

               this.levelUpDialog.setup(var3, var13, var9.z("heroType"), var21);
               this.levelUpDialog.Y1(this.K(), null);
               this.levelUpDialog.i0((float)(Assets.screenWidth / 2 - 250), (float)(Assets.screenHeight / 2 - 300), 500.0F, 600.0F);
               return;
            }

            boolean var22 = false;
            if (var1 >= 10) {
               var22 = true;
            }

            // Number of levels gained, reported to quest progress. It stays 1 unless the full +10
            // fits under the cap. Example: level 38, cap 50 gives 48 and counts 10. Level 45, cap
            // 50 would give 55, so it falls back to 46 and counts 1.
            int var23 = 1;
            int var16;
            if (var1 >= 10) {
               var16 = var12 + 10;
               if (var16 <= var14) {
                  var23 = 10;
               } else {
                  var16 = var12 + 1;
               }
            } else {
               var16 = var12 + 1;
            }

            // Extra power from up to two equipped items. A slot is counted only when its itemId
            // column is not null. Transcendence power is added only above item level 10, and only
            // when its decrypted text is non-empty.
            int var17 = 0;
            String var18 = (String)var11.getString("itemId");
            String var24;
            int var25;
            if (var18 != null) {
               var25 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("powerGrade")));
               int var26 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("itemLevel")));
               var17 = SaveManager.getInstance().getItemPower(this.stringUtil.decrypt(var18), var26, var25);
               if (var26 > 10) {
                  var24 = this.stringUtil.decrypt(var11.getString("transcendencePower"));
                  if (var24 != null && !var24.equals("")) {
                     var17 += Integer.parseInt(var24);
                  }
               }
            }

            var24 = (String)var11.getString("itemId2");
            if (var24 != null) {
               var25 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("powerGrade2")));
               int var27 = Integer.parseInt(this.stringUtil.decrypt(var11.getString("itemLevel2")));
               var17 += SaveManager.getInstance().getItemPower(this.stringUtil.decrypt(var24), var27, var25);
               if (var27 > 10) {
                  String var32 = this.stringUtil.decrypt(var11.getString("transcendencePower2"));
                  if (var32 != null && !var32.equals("")) {
                     var17 += Integer.parseInt(var32);
                  }
               }
            }

            // Clamps a multi-level press so the new level never passes the prestige cap.
            if (var22 && var16 >= var14) {
               var16 = var14;
            }

            // Cost is read from the row for the current level, before the change: "nextGold" for a
            // 10-level step, "gold" for a single level. Gold is checked before anything is spent
            // or written.
            JsonValue var33 = SaveManager.getInstance().getLevelTable().v(var12);
            long var28 = Long.parseLong(SaveManager.getInstance().getGold(false));
            long var34;
            if (var23 >= 10) {
               var34 = var33.F("nextGold");
            } else {
               var34 = var33.F("gold");
            }

            // Not enough gold: shows a message and returns before spending gold, saving the level,
            // or adding quest progress.
            if (var34 > var28) {
               MessagePanel var30 = (MessagePanel)Pools.e(MessagePanel.class);
               var30.show(GameUtil.getBundle().f("error.gold"));
               this.K().Z(var30);
               GameUtil.uiStage.f(var30);
               return;
            }

            // Order matters here: gold is spent and the gold label refreshed, then the new level
            // is saved encrypted, then quest progress is added, then the local level cache is
            // updated.
            SaveManager.getInstance().spendGold(false, var34);
            StatusLabels.getInstance().refreshGold();
            SaveManager.getInstance().updateHeroField("level", this.stringUtil.encrypt(Integer.toString(var16)), (String)GameUtil.textCache.get(var3));
            QuestManager.getInstance().addProgress('U', var23);
            // heroLevels must match the saved level, because onClose and the magic buy/level
            // branch read it.
            this.heroLevels.put(var3, var16);
            JsonValue var31 = SaveManager.getInstance().getLevelTable().v(var16);
            int var19;
            // Power column by type: towers ('B', 'T') and pets use "totPower2", magic uses
            // "totPower3", all others use "totPower". Base power, item power and the last argument
            // are then added on top.
            if (var15 != 'B' && var15 != 'T' && var15 != 'P') {
               if (var15 == 'M') {
                  var19 = var31.F("totPower3");
               } else {
                  var19 = var31.F("totPower");
               }
            } else {
               var19 = var31.F("totPower2");
            }

            var19 += var9.F("power") + var17 + var10;
            var4.T0("Lv " + var16);
            // Labels use Korean-locale grouping. For example, 12345 is shown as "12,345".
            var5.T0(String.format(Locale.KOREA, "%,d", var31.F("gold")));
            var6.T0(String.format(Locale.KOREA, "%,d", var19));
            // At level 3000 the gold icon and level-up text are hidden, the cost reads "MAX", and
            // a crown is added to the main button, which is made untouchable. A press from the x10
            // button looks up the main button by name, because the argument passed is the x10
            // button itself.
            if (var16 >= 3000) {
               var8.y0(false);
               var7.T0("");
               var5.T0("MAX");
               Image var36 = new Image(GameUtil.getAtlas("icon").o("crown"));
               var36.q0(7.0F, 27.0F);
               if (var22 || var23 != 1) {
                  Button var21 = (Button)this.Q0("btn_" + var3);
                  if (var21 != null) {
                     var21.x0(Touchable.disabled);
                     var21.G0(var36);
                  }
               } else {
                  var2.x0(Touchable.disabled);
                  var2.G0(var36);
               }
            } else {
               // Reaching the cap turns the button into a prestige prompt with no cost shown.
               if (var16 >= var14 && var15 != 'M') {
                  var7.T0(GameUtil.localize("other.prestige"));
                  var7.B0(45.0F);
                  var5.T0("");
                  var8.y0(false);
               }

               // After a single-level press, with at least 10 levels left below the cap and enough
               // gold for "nextGold", the x10 button is shown. It hides itself again after 7
               // seconds.
               if (!var22 && var23 == 1 && var16 <= var14 - 10) {
                  final Button var35 = (Button)this.levelUpButtons.get(var3);
                  if (var35 != null && !var35.W() && var28 >= var33.F("nextGold")) {
                     // Offer the x10 button for a few seconds.
                     var35.y0(true);
                     var35.m(Actions.d(7.0F, Actions.m(new Runnable() {
                        @Override
                        public void run() {
                           var35.y0(false);
                        }
                     })));
                  }
               }
            }
         }

         // The effect is attached to the card in whichever category panel is visible. The cast
         // assumes that panel contains a "tbl_" table for this name.
         SoundManager.getInstance().playSoundDirect("click1");
         LevelUpEffect var29;
         if (this.heroPanel.W()) {
            var29 = (LevelUpEffect)Pools.e(LevelUpEffect.class);
            var29.play(42.0F, 12.0F, '1');
            ((Table)this.heroPanel.Q0("tbl_" + var3)).G0(var29);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(var29);
            }
         } else if (this.towerPanel.W()) {
            var29 = (LevelUpEffect)Pools.e(LevelUpEffect.class);
            var29.play(42.0F, 12.0F, '1');
            ((Table)this.towerPanel.Q0("tbl_" + var3)).G0(var29);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(var29);
            }
         } else if (this.petPanel.W()) {
            var29 = (LevelUpEffect)Pools.e(LevelUpEffect.class);
            var29.play(42.0F, 12.0F, '1');
            ((Table)this.petPanel.Q0("tbl_" + var3)).G0(var29);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(var29);
            }
         } else if (this.magicPanel.W()) {
            var29 = (LevelUpEffect)Pools.e(LevelUpEffect.class);
            var29.play(42.0F, 12.0F, '1');
            ((Table)this.magicPanel.Q0("tbl_" + var3)).G0(var29);
            if (GameUtil.uiStage != null) {
               GameUtil.uiStage.f(var29);
            }
         }

         // onClose re-evaluates every visible button's state, because the gold balance just
         // changed.
         this.onClose();
      } catch (Exception var37) {
         var37.printStackTrace();
      }
   }

   /**
    * Magic scrolls are ignored. An existing card only refreshes its stars and reinforce text. A
    * missing card is created and appended to the list for its type. On failure the dialog closes
    * and its factory entry is reset.
    */
   public void refreshHeroCard(String var1) {
      if (!var1.startsWith("magicScroll")) {
         try {
            ResultSet var2 = SaveManager.getInstance().queryHero((String)GameUtil.textCache.get(var1));
            if (var2.next()) {
               Table var3 = (Table)this.Q0("tbl_" + var1);
               if (var3 != null) {
                  Table var4 = (Table)var3.Q0("starTbl_" + var1);
                  Label var5 = (Label)var3.Q0("attackTxt_" + var1);
                  Label var6 = (Label)var3.Q0("reinforceTxt_" + var1);
                  int var7 = Integer.parseInt(CipherUtil.getInstance().decrypt(var2.getString("grade")));
                  int var8 = Integer.parseInt(CipherUtil.getInstance().decrypt(var2.getString("reinforce")));
                  var4.p();
                  GameUtil.addStarIcons(var4, var7);
                  var6.T0("+" + var8);
               } else {
                  char var10 = this.heroData.w(var1).z("heroType");
                  if (var10 == 'H') {
                     this.heroNames = this.heroNames + "," + var1;
                     this.heroTable.f1(this.createHeroCard(var2, var1, this.heroPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  } else if (var10 == 'P') {
                     this.petNames = this.petNames + "," + var1;
                     this.petTable.f1(this.createHeroCard(var2, var1, this.petPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  } else {
                     this.towerNames = this.towerNames + "," + var1;
                     this.towerTable.f1(this.createHeroCard(var2, var1, this.towerPanel, "")).C(565.0F).m(130.0F).r(2.0F).w();
                  }
               }
            }
         } catch (Exception var9) {
            var9.printStackTrace();
            this.V1(null);
            this.dialogFactory.t("heroDialog", null);
         }

      }
   }

   /**
    * The attack label is always updated. The item icon changes only for 'H' cards when the slot
    * type is not 'A'. Unequipping clears both the frame and the item image.
    */
   public void updateItemIcon(String var1, ItemSlot var2, String var3) {
      Table var4 = (Table)this.Q0("tbl_" + var1);
      if (var4 != null) {
         Label var5 = (Label)var4.Q0("attackTxt_" + var1);
         if (var5 != null) {
            var5.T0(var3);
         }

         if (this.heroData.w(var1).z("heroType") == 'H' && var2.slotType != 'A') {
            Image var6 = (Image)var4.Q0("itemPanel_" + var1);
            Image var7 = (Image)var4.Q0("itemImg_" + var1);
            String var8 = var2.itemId;
            if (var6 != null && var7 != null) {
               Drawable var9 = null;
               if (var8 != null && var2.equipped) {
                  var6.K0(new TextureRegionDrawable(GameUtil.getAtlas("item").o("item" + this.itemData.w(var8).z("itemGrade"))));
                  var9 = new TextureRegionDrawable(GameUtil.getAtlas("item").o(var8));
               } else {
                  var6.K0((Drawable)null);
               }

               var7.K0(var9);
            }
         }

      }
   }

   /**
    * Built once and reused, so it can be re-added after the magic table is cleared.
    */
   public Table buildStatTable() {
      if (this.statTable == null) {
         this.statTable = (new Table()).j1();
         this.statTable.G1(GameUtil.buildSolidTexture(540, 130, new Color(0.0F, 0.0F, 0.0F, 0.7F)));
         Label var1 = new Label(GameUtil.getBundle().f("label.attack"), GameUtil.getSkinStyleF());
         Label var2 = new Label(GameUtil.getBundle().f("label.criticalChance"), GameUtil.getSkinStyleF());
         Label var3 = new Label(GameUtil.getBundle().f("label.criticalPower"), GameUtil.getSkinStyleF());
         this.attackLabel = new Label("", GameUtil.getSkinStyleC());
         this.criticalChanceLabel = new Label("", GameUtil.getSkinStyleC());
         this.criticalPowerLabel = new Label("", GameUtil.getSkinStyleC());
         this.statTable.f1(var1).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.attackLabel).C(60.0F).m(20.0F).t(10.0F);
         this.statTable.f1(var2).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.criticalChanceLabel).C(60.0F).m(20.0F).t(10.0F);
         this.statTable.f1(var3).C(85.0F).m(20.0F).t(10.0F);
         this.statTable.f1(this.criticalPowerLabel).C(60.0F).m(20.0F);
      }

      return this.statTable;
   }

   public void refreshStatLabel(int var1) {
      if (this.attackLabel != null && var1 == 1) {
         this.attackLabel.T0(this.attackBonus + "%");
      }

      // Formatted to one decimal, for example 12.34 becomes "12.3%".
      if (this.criticalChanceLabel != null && var1 == 2) {
         this.criticalChanceLabel.T0(String.format(Locale.KOREA, "%.1f", this.criticalChanceBonus) + "%");
      }

      if (this.criticalPowerLabel != null && var1 == 3) {
         this.criticalPowerLabel.T0(this.criticalPowerBonus + "%");
      }

   }

   /**
    * Three deck tabs, one checked at a time. The initially checked tab follows the saved current
    * deck. The actor names "position", "position2" and "position3" are the save columns for each
    * deck.
    */
   public Table createDeckTabs() {
      TextButton.TextButtonStyle var1 = new TextButton.TextButtonStyle();
      var1.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
      var1.b = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
      var1.f = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
      var1.p = Assets.manager.A(Assets.deckFontName, BitmapFont.class);
      Table var2 = new Table();
      var2.I1().E1();
      TextButton var3 = new TextButton("DECK1", var1);
      var3.n0("position");
      var2.f1(var3).C(100.0F).m(58.0F).u(70.0F).w();
      TextButton var4 = new TextButton("DECK2", var1);
      var4.n0("position2");
      var2.f1(var4).C(100.0F).m(58.0F).u(2.0F).w();
      TextButton var5 = new TextButton("DECK3", var1);
      var5.n0("position3");
      var2.f1(var5).C(100.0F).m(58.0F).u(2.0F);
      String var6 = SaveManager.getInstance().getCurrentDeck();
      if (var6.equals("position")) {
         var3.P1(true);
      } else if (var6.equals("position2")) {
         var4.P1(true);
      } else if (var6.equals("position3")) {
         var5.P1(true);
      }

      ButtonGroup var7 = new ButtonGroup();
      var7.b(new TextButton[]{var3, var4, var5});
      var7.g(1);
      ChangeListener var8 = new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent var1, com.badlogic.gdx.scenes.scene2d.Actor var2) {
            if (((TextButton)var2).L1()) {
               SoundManager.getInstance().playUiClick2();
               String var3 = var1.getTarget().getName();
               // Switching decks saves the new deck first. Then every portrait is emptied and
               // every checkbox cleared, and finally they are repopulated from rows whose new-deck
               // column is non-empty.
               SaveManager.getInstance().setCurrentDeck(var3);

               try {
                  int var4;
                  for(var4 = 0; var4 < HeroDialog.this.slotList.size; ++var4) {
                     ((CharacterPortrait)HeroDialog.this.slotList.get(var4)).occupied = false;
                  }

                  for(var4 = 0; var4 < HeroDialog.this.heroButtons.size; ++var4) {
                     String var10 = ((Button)HeroDialog.this.heroButtons.get(var4)).C().replace("btn_", "");
                     CheckBox var11 = null;
                     if (HeroDialog.this.heroData.w(var10).z("heroType") == 'H') {
                        var11 = (CheckBox)HeroDialog.this.heroPanel.Q0(var10 + "_checkbox");
                     } else if (HeroDialog.this.heroData.w(var10).z("heroType") != 'B' && HeroDialog.this.heroData.w(var10).z("heroType") != 'T') {
                        if (HeroDialog.this.heroData.w(var10).z("heroType") == 'P') {
                           var11 = (CheckBox)HeroDialog.this.petPanel.Q0(var10 + "_checkbox");
                        } else if (HeroDialog.this.heroData.w(var10).z("heroType") == 'M') {
                           var11 = (CheckBox)HeroDialog.this.magicPanel.Q0(var10 + "_checkbox");
                        }
                     } else {
                        var11 = (CheckBox)HeroDialog.this.towerPanel.Q0(var10 + "_checkbox");
                     }

                     if (var11 != null) {
                        var11.P1(false);
                     }
                  }

                  HashMap var12 = new HashMap();
                  var12.put(var3, "!=''");
                  ResultSet var13 = SaveManager.getInstance().queryHeroes((HashMap)null, var12, (String)null);

                  while(var13.next()) {
                     String var5 = (String)GameUtil.nameCache.get(var13.getString("id"));
                     String var6 = var13.getString(var3);
                     if (!"".equals(var6)) {
                        char var7 = HeroDialog.this.heroData.w(var5).z("heroType");
                        // The stored value is the slot index. Magic units are checked but never
                        // placed on a portrait; they use the value "20", which is outside the
                        // portrait range.
                        var4 = Integer.parseInt(var6);
                        if (var7 != 'M') {
                           ((CharacterPortrait)HeroDialog.this.slotList.get(var4)).placeHero(var4, var5);
                        }

                        CheckBox var8 = null;
                        if (var7 == 'H') {
                           var8 = (CheckBox)HeroDialog.this.heroPanel.Q0(var5 + "_checkbox");
                        } else if (var7 != 'B' && var7 != 'T') {
                           if (var7 == 'P') {
                              var8 = (CheckBox)HeroDialog.this.petPanel.Q0(var5 + "_checkbox");
                           } else if (var7 == 'M') {
                              var8 = (CheckBox)HeroDialog.this.magicPanel.Q0(var5 + "_checkbox");
                           }
                        } else {
                           var8 = (CheckBox)HeroDialog.this.towerPanel.Q0(var5 + "_checkbox");
                        }

                        if (var8 != null) {
                           var8.P1(true);
                        }
                     }
                  }
               } catch (Exception var11) {
                  var11.printStackTrace();
               }

            }
         }
      };
      var3.o(var8);
      var4.o(var8);
      var5.o(var8);
      return var2;
   }

   /**
    * Builds one card. The level shown is clamped to 3000. The cap comes from
    * cooldownSteps[prestige]. The fourth argument is the isCall text; "Y" means owned.
    */
   public Table createHeroCard(ResultSet var1, final String var2, final ScrollPane var3, String var4) throws BadPaddingException, IllegalBlockSizeException {
      int var5 = Integer.parseInt(this.stringUtil.decrypt(var1.getString("level")));
      if (var5 > 3000) {
         var5 = 3000;
      }

      int var6 = Integer.parseInt(this.stringUtil.decrypt(var1.getString("prestige")));
      int var7 = GameUtil.cooldownSteps[var6];
      final JsonValue var8 = this.heroData.w(var2);
      final char var9 = var8.z("heroType");
      char var10 = var8.z("gradeType");
      JsonValue var11 = SaveManager.getInstance().getLevelTable().v(var5);
      final int var12 = Integer.parseInt(this.stringUtil.decrypt(var1.getString("grade")));
      int var13 = Integer.parseInt(this.stringUtil.decrypt(var1.getString("reinforce")));
      final int var14 = var11.F("gold");
      final Table var15 = new Table();
      var15.n0("tbl_" + var2);
      var15.G1(this.panelBackground);
      var15.A1();
      if (var9 != 'M') {
         var15.f1(new Image(GameUtil.getAtlas("gui").o("heroPanel" + var10))).C(100.0F).m(100.0F).s(20.0F);
      }

      Hero2 var16 = GameUtil.createUnitByName(var2, null, null, null);
      if (var9 != 'B' && var9 != 'T' && var9 != 'M') {
         // "pet4" uses the boss flag (the boss-size idle frame) and its own offset.
         if (var2.equals("pet4")) {
            var16.bossFlag = true;
            var16.initSprite(64.0F, 4.0F, var2);
         } else {
            var16.initSprite(40.0F, 8.0F, var2);
         }

         var15.G0(var16);
      } else {
         Image var17 = new Image(GameUtil.getAtlas("icon").o("panel_" + var2));
         if (var9 == 'M') {
            var17.q0(32.5F, 27.5F);
         } else {
            var17.q0(15.0F, 10.0F);
         }

         var15.G0(var17);
      }

      var16.loadStats(var2, var1);
      long var18 = var16.attackSpeedMs;
      final int var20 = var16.kills;
      // Magic cards overwrite the shared attack and critical bonuses, so the last magic card built
      // determines the stat labels.
      if (var9 == 'M') {
         this.attackBonus = var16.bonusHealth;
         this.criticalChanceBonus = var16.offsetX;
         this.criticalPowerBonus = var16.aggroCount;
      }

      if (var9 != 'M') {
         final Label var21 = new Label("+" + var13, GameUtil.getSkinStyleC());
         var21.n0("reinforceTxt_" + var2);
         var21.q0(87.0F, 92.0F);
         var21.z0(30.0F);
         var21.N0(1);
         var21.k0(Color.y);
         var15.G0(var21);
         Table var22 = new Table();
         var22.n0("starTbl_" + var2);
         var22.z0(100.0F);
         var22.m0(35.0F);
         var22.i1(1);
         var22.q0(20.0F, 10.0F);
         var15.G0(GameUtil.addStarIcons(var22, var12));
         Image var23 = new Image(GameUtil.getAtlas("gui").o("button-detail"));
         var23.q0(126.0F, 25.0F);
         var23.o(new ClickListener() {
            @Override
            public void l(InputEvent var1, float var2x, float var3x) {
               HeroDialog.this.y0(false);
               HeroDialog.this.showHeroList(var2, '1', 'A');
            }
         });
         var15.G0(var23);
      }

      final Label var35 = new Label("Lv " + var5, GameUtil.getSkinStyleC());
      // Level 0 (an unowned magic unit) shows no level text.
      if (var5 == 0) {
         var35.T0("");
      }

      var35.n0("level_" + var2);
      var35.z0(100.0F);
      var35.N0(1);
      var35.q0(20.0F, (float)(var9 == 'M' ? 10 : 35));
      var15.G0(var35);
      CheckBox var24 = new CheckBox("", this.checkBoxStyle);
      var24.n0(var2 + "_checkbox");
      var24.q0(125.0F, 75.0F);
      // Type 'B' never gets a deck checkbox, and unowned magic units get none until they are
      // bought.
      if (var9 == 'B') {
         var24.y0(false);
      }

      if (var9 == 'M' && !var4.equals("Y")) {
         var24.y0(false);
      }

      // A checkbox starts checked when the current deck column for this unit is non-null and
      // non-empty.
      String var25 = SaveManager.getInstance().getCurrentDeck();
      if (var1.getString(var25) != null && !var1.getString(var25).equals("")) {
         var24.P1(true);
      }

      var15.G0(var24);
      var24.o(new ClickListener() {
         @Override
         public void l(InputEvent var1, float var2x, float var3x) {
            SoundManager.getInstance().playUiClick();
            CheckBox var4 = (CheckBox)var1.e();
            if (var4 != null) {
               if (var4.L1()) {
                  if (HeroDialog.this.magicTab != null && HeroDialog.this.magicTab.L1()) {
                     // Only one magic scroll may be selected at a time.
                     if (var4.C().startsWith("magicScroll")) {
                        for(int var5 = 0; var5 < 3; ++var5) {
                           String var6 = "magicScroll" + (var5 + 1);
                           String var7 = var6 + "_checkbox";
                           CheckBox var8x = (CheckBox)HeroDialog.this.magicPanel.Q0(var7);
                           if (var8x != null) {
                              if (var7.equals(var4.C())) {
                                 // The selected scroll is saved with position "20". Every other
                                 // checked scroll is cleared, both in the save and on screen, so
                                 // at most one stays selected.
                                 HeroDialog.this.saveDeckSelection(var2, Integer.toString(20), true);
                              } else if (var8x.L1()) {
                                 HeroDialog.this.saveDeckSelection(var6, "", false);
                                 var8x.P1(false);
                              }
                           }
                        }
                     }

                  } else {
                     MessagePanel var10;
                     // With no slot pre-selected, the unit goes into the first free portrait from
                     // index 1 upward where isSlotAllowed passes. If there is none, the box is
                     // unchecked and a type-specific message is shown.
                     if (HeroDialog.this.selectedSlot.equals("")) {
                        int var18 = 1;

                        boolean var9x;
                        for(var9x = false; var18 < HeroDialog.this.slotList.size; ++var18) {
                           CharacterPortrait var11 = (CharacterPortrait)HeroDialog.this.slotList.get(var18);
                           if (!var11.occupied) {
                              var9x = HeroDialog.this.isSlotAllowed(var18, var9, var8);
                           }

                           if (var9x) {
                              HeroDialog.this.getHeroSprite(var18, var2);
                              var11.placeHero(var18, var2);
                              HeroDialog.this.saveDeckSelection(var2, Integer.toString(var18), true);
                              return;
                           }
                        }

                        if (var9x) {
                           return;
                        }

                        var4.P1(false);
                        if (var9 == 'H') {
                           if (var8.z("attackType") == 'A') {
                              var10 = (MessagePanel)Pools.e(MessagePanel.class);
                              var10.show(GameUtil.getBundle().f("error.heroA2"));
                           } else {
                              var10 = (MessagePanel)Pools.e(MessagePanel.class);
                              var10.show(GameUtil.getBundle().f("error.heroB2"));
                           }
                        } else if (var9 == 'P') {
                           var10 = (MessagePanel)Pools.e(MessagePanel.class);
                           var10.show(GameUtil.getBundle().f("error.heroD2"));
                        } else if (var9 == 'M') {
                           var10 = (MessagePanel)Pools.e(MessagePanel.class);
                           var10.show(GameUtil.getBundle().f("error.select"));
                        } else {
                           var10 = (MessagePanel)Pools.e(MessagePanel.class);
                           var10.show(GameUtil.getBundle().f("error.heroC3"));
                        }
                     } else {
                        // With a slot pre-selected, an occupant of a different type, a different
                        // attack type (pets excepted), or a special slot mismatch rejects the swap
                        // and shows an error. Otherwise the occupant is unchecked and removed from
                        // the deck first.
                        int var17 = Integer.parseInt(HeroDialog.this.selectedSlot);
                        CharacterPortrait var12 = (CharacterPortrait)HeroDialog.this.slotList.get(var17);
                        if (var12.occupied) {
                           Hero2 var13 = var12.unit;
                           Hero2 var14 = HeroDialog.this.getHeroSprite(var17, var2);
                           if (var13.hurtState != 'P' && var13.attackState != var14.attackState || var13.hurtState != var14.hurtState || var17 == 9 && !var14.C().startsWith("tesla") || var17 == 10 && !var14.C().equals("magic1") || var17 == 11 && !var14.C().equals("magic2") || var17 < 9 && (var14.C().startsWith("tesla") || var14.C().startsWith("magic"))) {
                              CheckBox var16 = var3.Q0(var14.C() + "_checkbox");
                              if (var16 != null) {
                                 ((CheckBox)var16).P1(false);
                              }

                              // Tower-related placements at slot 9 or above, or tesla units above
                              // slot 6, use the tower error message. Other placements use the
                              // per-slot message.
                              if (var17 >= 9 && var14.hurtState == 'T' || var17 > 6 && var14.C().startsWith("tesla")) {
                                 var10 = (MessagePanel)Pools.e(MessagePanel.class);
                                 var10.show(GameUtil.getBundle().f("error.heroC2"));
                                 HeroDialog.this.K().Z(var10);
                                 GameUtil.uiStage.f(var10);
                              } else {
                                 HeroDialog.this.showPositionError(var17);
                              }

                              return;
                           }

                           CheckBox var19 = var3.Q0(var13.C() + "_checkbox");
                           var12.unit = null;
                           if (var19 != null) {
                              CheckBox var19x = (CheckBox)var19;
                              if (var19x.L1()) {
                                 var19x.P1(false);
                                 HeroDialog.this.saveDeckSelection(var13.C(), "", false);
                              }
                           }
                        }

                        int var18 = 1;

                        boolean var9x;
                        for(var9x = false; var18 < HeroDialog.this.slotList.size; ++var18) {
                           CharacterPortrait character = (CharacterPortrait)HeroDialog.this.slotList.get(var18);
                           if (var17 == var18) {
                              var9x = HeroDialog.this.isSlotAllowed(var18, var9, var8);
                           }

                           if (var9x) {
                              HeroDialog.this.getHeroSprite(var18, var2);
                              character.placeHero(var18, var2);
                              HeroDialog.this.saveDeckSelection(var2, character.C(), true);
                              return;
                           }
                        }

                        if (var9x) {
                           return;
                        }

                        CheckBox var21 = var3.Q0(var2 + "_checkbox");
                        if (var21 != null) {
                           ((CheckBox)var21).P1(false);
                        }

                        // The special tower error is shown only for tesla or magic units aimed at
                        // slots 7–8. Every other failed placement gets the per-slot message.
                        if (!var2.startsWith("tesla") && !var2.startsWith("magic") || var17 >= 9 || var17 <= 6) {
                           HeroDialog.this.showPositionError(var17);
                           return;
                        }

                        var10 = (MessagePanel)Pools.e(MessagePanel.class);
                        var10.show(GameUtil.getBundle().f("error.heroC2"));
                     }

                     HeroDialog.this.K().Z(var10);
                     GameUtil.uiStage.f(var10);
                  }
               } else if (var9 == 'M') {
                  HeroDialog.this.saveDeckSelection(var2, "", false);
               } else {
                  // Unchecking frees the first portrait holding this unit and blanks its deck
                  // position. Magic units have no portrait, so only their position is cleared.
                  for(int var6 = 1; var6 < HeroDialog.this.slotList.size; ++var6) {
                     CharacterPortrait var7 = (CharacterPortrait)HeroDialog.this.slotList.get(var6);
                     if (var7.occupied && var7.unit.C().equals(var2)) {
                        var7.occupied = false;
                        HeroDialog.this.saveDeckSelection(var2, var7.C(), false);
                        break;
                     }
                  }
               }

            }
         }
      });
      Image var36 = new Image(GameUtil.getAtlas("gui").o("Coupon_window"));
      var36.i0(170.0F, 76.0F, 205.0F, 34.0F);
      var15.G0(var36);
      Label var26 = new Label(GameUtil.getBundle().f("hero." + var2), GameUtil.getSkinStyleF());
      var26.i0(170.0F, 76.0F, 205.0F, 34.0F);
      var26.z0(205.0F);
      var26.N0(1);
      var15.G0(var26);
      char var27 = var8.z("attackType");
      Image var28 = new Image(GameUtil.getAtlas("icon").o("attack" + var27));
      var28.z0(25.0F);
      var28.m0(25.0F);
      var28.q0(170.0F, 28.0F);
      var15.G0(var28);
      final Label var37 = new Label(String.format(Locale.KOREA, "%,d", var18), GameUtil.getSkinStyleB());
      var37.n0("attackTxt_" + var2);
      var37.q0(205.0F, 29.0F);
      var15.G0(var37);
      if (var9 == 'H') {
         Image var30;
         Image var31;
         String var38 = (String)var1.getString("itemId");
         if (var38 != null) {
            var38 = this.stringUtil.decrypt(var38);
            char var39 = this.itemData.w(var38).z("itemGrade");
            var30 = new Image(GameUtil.getAtlas("item").o("item" + var39));
            var31 = new Image(GameUtil.getAtlas("item").o(var38));
         } else {
            var30 = new Image();
            var31 = new Image();
         }

         var30.n0("itemPanel_" + var2);
         var31.n0("itemImg_" + var2);
         var30.i0(325.0F, 20.0F, 50.0F, 50.0F);
         var31.i0(330.0F, 25.0F, 40.0F, 40.0F);
         var31.o(new ClickListener() {
            @Override
            public void l(InputEvent var1, float var2x, float var3x) {
               if (((Image)var1.e()).I0() != null) {
                  HeroDialog.this.y0(false);
                  HeroDialog.this.showHeroList(var2, '3', 'A');
               }

            }
         });
         var15.G0(var30);
         var15.G0(var31);
      }

      final Button var40 = new Button(this.heroButtonStyle);
      var40.n0("btn_" + var2);
      this.heroLevels.put(var2, var5);
      var40.i0(385.0F, 10.0F, 160.0F, 110.0F);
      this.heroButtons.f(var40);
      var15.G0(var40);
      final Label var32 = new Label(GameUtil.localize("other.levelup"), GameUtil.getSkinStyleE());
      if (var9 == 'M' && !var4.equals("Y")) {
         var32.T0(GameUtil.localize("other.buy"));
      }

      var32.n0("levelUpTxt_" + var2);
      var32.q0(0.0F, 65.0F);
      var32.z0(160.0F);
      var32.N0(1);
      var40.G0(var32);
      // Magic units that are not owned yet are bought with jewels instead of levelled with gold.
      String var45 = var9 == 'M' && !var4.equals("Y") ? "icon_jewel" : "icon_gold";
      final Image var42 = new Image(GameUtil.getAtlas("icon").o(var45));
      var42.n0("levelUpImg_" + var2);
      var42.q0(7.0F, 23.0F);
      var40.G0(var42);
      int var43 = var9 == 'M' && !var4.equals("Y") ? var8.F("buy") : var14;
      final Label var33 = new Label(String.format(Locale.KOREA, "%,d", var43), GameUtil.getSkinStyleB());
      var33.n0("levelUpGoldTxt_" + var2);
      var33.i0(30.0F, 23.0F, 130.0F, 30.0F);
      var33.N0(1);
      var40.G0(var33);
      // The x10 button starts hidden; upgradeHero shows it briefly when a 10-level step is
      // affordable.
      final Button var41 = new Button(this.heroButtonStyle);
      this.levelUpButtons.put(var2, var41);
      var41.i0(315.0F, 20.0F, 60.0F, 45.0F);
      var41.y0(false);
      Label var34 = new Label("x10", GameUtil.getSkinStyleB());
      var34.i0(0.0F, 0.0F, 60.0F, 50.0F);
      var34.N0(1);
      var41.G0(var34);
      var41.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent var1, com.badlogic.gdx.scenes.scene2d.Actor var2x) {
            Button var3x = (Button)var2x;
            HeroDialog.this.upgradeHero(10, var3x, var2, var35, var33, var37, var32, var42, var8, var20);
         }
      });
      var15.G0(var41);
      // A card created at the cap already shows "MAX" and a crown, with the button made
      // untouchable.
      if (var5 >= 3000) {
         var42.y0(false);
         var32.T0("");
         var33.T0("MAX");
         var40.x0(Touchable.disabled);
         Image var44 = new Image(GameUtil.getAtlas("icon").o("crown"));
         var44.q0(7.0F, 27.0F);
         var40.G0(var44);
      } else if (var9 != 'M' && var5 >= var7) {
         var32.T0(GameUtil.localize("other.prestige"));
         var32.B0(45.0F);
         var33.T0("");
         var42.y0(false);
      }

      var40.o(new ChangeListener() {
         @Override
         public void b(ChangeListener.ChangeEvent var1, com.badlogic.gdx.scenes.scene2d.Actor var2x) {
            Button var3x = (Button)var2x;
            if (var9 == 'M') {
               int var4 = (Integer)HeroDialog.this.heroLevels.get(var2);
               // An owned magic unit levels like any other. An unowned one is bought: jewels are
               // spent, then the unit is saved as level 1 with isCall "Y", and its labels switch
               // to gold levelling.
               if (var4 > 0) {
                  HeroDialog.this.upgradeHero(1, var3x, var2, var35, var33, var37, var32, var42, var8, 0);
               } else {
                  try {
                     int var5 = var8.F("buy");
                     SaveManager.getInstance().spendJewel(false, var5);
                     StatusLabels.getInstance().refreshJewel();
                     SaveManager.getInstance().updateHeroFields("level", HeroDialog.this.stringUtil.encrypt("1"), "isCall", HeroDialog.this.stringUtil.encrypt("Y"), (String)GameUtil.textCache.get(var2));
                     HeroDialog.this.heroLevels.put(var2, 1);
                     var32.T0(GameUtil.localize("other.levelup"));
                     var42.K0(new TextureRegionDrawable(GameUtil.getAtlas("icon").o("icon_gold")));
                     HeroDialog.this.heroData.w(var2).z("heroType");
                     JsonValue var7 = SaveManager.getInstance().getLevelTable().v(1);
                     int var8x = var7.F("totPower3");
                     // Freshly bought magic power is base "power" plus level 1 "totPower3", with
                     // no item power.
                     int var9x = var8.F("power") + var8x;
                     var35.T0("Lv 1");
                     var33.T0(String.format(Locale.KOREA, "%,d", var7.F("gold")));
                     var37.T0(String.format(Locale.KOREA, "%,d", var9x));
                     // Its deck checkbox, hidden while the unit was unowned, is shown once it is
                     // bought.
                     CheckBox var10 = var3.Q0(var2 + "_checkbox");
                     if (var10 != null) {
                        var10.y0(true);
                     }
                  } catch (Exception var11) {
                     var11.printStackTrace();
                  }

                  SoundManager.getInstance().playSoundDirect("click1");
                  HeroDialog.this.onClose();
               }
            } else {
               HeroDialog.this.upgradeHero(1, var3x, var2, var35, var33, var37, var32, var42, var8, var20);
            }

         }
      });
      return var15;
   }
}
