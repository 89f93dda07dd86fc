/*
 * Builds a dialog where the player picks an unlocked dungeon level and one of three difficulty
 * tabs, previews the resulting numbers, and starts a timed dungeon run. The constructor reads the
 * level table, which is a JSON object keyed by numeric level strings, and the saved progress, then
 * creates one button per level. The name of one shared check image, in the form
 * "monsterheck_<level>", is the selection state that updateStats and the start handler read back.
 * Starting a run fetches server time on a new thread, then saves the run and refreshes the owning
 * DungeonScreen inside a postRunnable callback.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.DungeonScreen;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import game.hero.Hero;
import game.hero.Hero2;
import game.ui.MessagePanel;
import java.util.Locale;

public class DungeonSelectScreen extends ChatWindowBase {
    /**
     * Level table from the constructor; each child's name is a level number string, and its fields
     * read here are "monster", "hp", "gold" and an optional "kill" that defaults to 100.
     */
    private JsonValue monsterTable;
    /**
     * Owning screen; its currentTime is set and refreshState called once a run has been saved.
     */
    DungeonScreen player;
    ScrollPane monsterList;
    /**
     * Exactly one of the three tabs stays checked, so its index (0 to 2) picks both the
     * boostDurations entry and the kill multiplier.
     */
    ButtonGroup difficultyTabs;
    Label hpLabel;
    Label goldLabel;
    Label dropLabel;
    Label attackLabel;
    Label killLabel;
    /**
     * One check image reused across buttons; adding it to another button takes it off the previous
     * one, as a scene2d actor has one parent. An empty name means nothing is selected, which later
     * code treats as level "0".
     */
    private Image selectedMarker = null;
    /**
     * Set only by updateStats; the tab listener, the level click handler and the start handler all
     * reuse this stored array.
     */
    private Hero2[] monsters;

    public DungeonSelectScreen(String title, Window.WindowStyle config, final DungeonScreen renewer, JsonValue monsters2) {
        super(title, config);
        setDialogPosition(447, -95);
        player = renewer;
        monsterTable = monsters2;
        // The empty name leaves no level selected until a button matches the saved run level
        // below.
        selectedMarker = new Image(GameUtil.getAtlas("icon").findRegion("Check-Orange"));
        selectedMarker.setName("");
        Table dungeonTable = new Table();
        dungeonTable.setBounds(50, 50, 400, 480);
        dungeonTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2"))));
        getContentTable().addActor(dungeonTable);
        final Button.ButtonStyle monsterBtnStyle = new Button.ButtonStyle();
        monsterBtnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        monsterBtnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        monsterBtnStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
        Table armyTable = new Table();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        monsterList = new ScrollPane(armyTable, scrollPaneStyle);
        monsterList.setBounds(25, 350, 350, 80);
        dungeonTable.addActor(monsterList);
        // Highest unlocked level, compared numerically against each table key.
        int lastLevel = SaveManager.getInstance().getDungeonMonsterLevel();
        String defaultLevel = SaveManager.getInstance().getDungeonPlayField("level");
        JsonValue.JsonIterator it = monsterTable.iterator();
        while (it.hasNext()) {
            JsonValue data = it.next();
            final String level = data.name;
            String mName = data.getString("monster");
            Button monsterBtn;
            // Levels at or below the unlocked level get a monster image. For example, with
            // lastLevel 3, keys "1" to "3" are selectable and "4" stays a bare button. parseInt
            // throws if a key is not numeric.
            if(lastLevel >= Integer.parseInt(level)) {
                monsterBtn = new Button(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("BTN_with-Border_Normal1")));
                addMonsterImage(monsterBtn, level, mName);
                // Only the level matching the saved run starts with the marker; if none matches,
                // the marker stays detached and unnamed.
                if (data.name.equals(defaultLevel)) {
                    selectedMarker.setName("monsterheck_" + level);
                    selectedMarker.setPosition(20, 20);
                    monsterBtn.addActor(selectedMarker);
                }
            }else{
                monsterBtn = new Button(new TextureRegionDrawable(GameUtil.getAtlas("icon").findRegion("BTN_with-Border_Normal1")));
            }
            // The name lets the click handler, show and addMonsterImage look the button up by
            // level.
            monsterBtn.setName("monsterBtn_" + level);
            monsterBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // only unlocked buttons carry a monster image and can be selected
                    Button clearPath = (Button) findActor("monsterBtn_" + level);
                    if (clearPath == null || clearPath.findActor("monsterImg_" + level) == null) {
                        return;
                    }
                    // Moving the marker here clears the check from the previously selected button,
                    // and renaming it records the new level.
                    clearPath.addActor(selectedMarker);
                    selectedMarker.setName("monsterheck_" + level);
                    updateStats(monsters);
                }
            });
            // Buttons sit in one horizontal row of 80x80 cells inside the 350-wide scroll pane.
            armyTable.add(monsterBtn).width(80).height(80).padRight(10);
        }
        final TextButton.TextButtonStyle topBtnStyle = new TextButton.TextButtonStyle();
        topBtnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab1")));
        topBtnStyle.checked = topBtnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE_tab2")));
        topBtnStyle.font = Assets.tabFont;
        final TextButton difficulty1 = new TextButton(GameUtil.getBundle().get("other.dungeon.time1"), topBtnStyle);
        final TextButton difficulty2 = new TextButton(GameUtil.getBundle().get("other.dungeon.time2"), topBtnStyle);
        final TextButton difficulty3 = new TextButton(GameUtil.getBundle().get("other.dungeon.time3"), topBtnStyle);

        difficultyTabs = new ButtonGroup<TextButton>();
        // With the minimum of one, ButtonGroup checks the first tab added, so difficulty index 0
        // is the default and getCheckedIndex does not return -1.
        difficultyTabs.setMaxCheckCount(1);
        difficultyTabs.setMinCheckCount(1);
        difficultyTabs.add(difficulty1);
        difficultyTabs.add(difficulty2);
        difficultyTabs.add(difficulty3);

        final ChangeListener checkListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                TextButton topTab = (TextButton)actor;
                // A tab switch also fires a change for the tab being unchecked; returning here
                // gives one click sound and one recompute per switch.
                if(!topTab.isChecked()){
                    return;
                }
                SoundManager.getInstance().playUiClick();
                updateStats(monsters);
            }
        };
        difficulty1.addListener(checkListener);
        difficulty2.addListener(checkListener);
        difficulty3.addListener(checkListener);

        Table topTable = new Table();
        topTable.setBounds(0, 290, 400, 50);
        topTable.add(difficulty1).padRight(3);
        topTable.add(difficulty2).padRight(3);
        topTable.add(difficulty3);
        dungeonTable.addActor(topTable);

        Table statsTable = new Table().center();
        statsTable.setBounds(0, 137, 400, 110);

        Label hpTitle = new Label(GameUtil.localize("other.dungeon06"), GameUtil.getSkinStyleF());
        Image hpImage = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Heart"));
        hpLabel = new Label("0", GameUtil.getSkinStyleC());
        statsTable.add(hpTitle).width(125).padLeft(20).padRight(5).padBottom(8);
        statsTable.add(hpImage).width(30).height(30).padRight(10).padBottom(8);
        statsTable.add(hpLabel).width(100).padBottom(8);
        statsTable.row();

        Label goldTitle = new Label(GameUtil.localize("other.dungeon07"), GameUtil.getSkinStyleF());
        Image goldImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        goldLabel = new Label("0", GameUtil.getSkinStyleC());
        statsTable.add(goldTitle).width(125).padLeft(20).padRight(5).padBottom(8);
        statsTable.add(goldImage).width(30).height(30).padRight(10).padBottom(8);
        statsTable.add(goldLabel).width(100).padBottom(8);
        statsTable.row();

        Label dropTitle = new Label(GameUtil.localize("other.dungeon02"), GameUtil.getSkinStyleF());
        Image dropImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        dropLabel = new Label("0", GameUtil.getSkinStyleC());
        statsTable.add(dropTitle).width(125).padLeft(20).padRight(5).padBottom(8);
        statsTable.add(dropImage).width(30).height(30).padRight(10).padBottom(8);
        statsTable.add(dropLabel).width(100).padBottom(8);
        statsTable.row();

        Label attackTitle = new Label(GameUtil.localize("other.dungeon03"), GameUtil.getSkinStyleF());
        Image attackImage = new Image(GameUtil.getAtlas("icon").findRegion("icon_gold"));
        attackLabel = new Label("0", GameUtil.getSkinStyleC());
        statsTable.add(attackTitle).width(125).padLeft(20).padRight(5).padBottom(8);
        statsTable.add(attackImage).width(30).height(30).padRight(10).padBottom(8);
        statsTable.add(attackLabel).width(100).padBottom(8);
        statsTable.row();

        Label killTitle = new Label(GameUtil.localize("other.dungeon08"), GameUtil.getSkinStyleF());
        Image killImage = new Image(GameUtil.getAtlas("gui").findRegion("skull_s"));
        killLabel = new Label("0", GameUtil.getSkinStyleC());
        statsTable.add(killTitle).width(125).padLeft(20).padRight(7);
        statsTable.add(killImage).width(26).height(30).padRight(12);
        statsTable.add(killLabel).width(100);

        dungeonTable.addActor(statsTable);

        Button startBtn = new Button(monsterBtnStyle);
        startBtn.setBounds(140, 30, 120, 50);
        dungeonTable.addActor(startBtn);

        Actor swordIcon = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Sword"));
        swordIcon.setPosition(5, 8);
        startBtn.addActor(swordIcon);

        Label startLabel = new Label(GameUtil.localize("other.dungeon04"), GameUtil.getSkinStyleF());
        startLabel.setBounds(40, 0, 70, 50);
        startLabel.setAlignment(Align.center);
        startBtn.addActor(startLabel);

        startBtn.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playUiClick();
                // A run can start only while the server client is connected; otherwise a pooled
                // error panel is shown instead.
                if (GameUtil.serverClient.isConnected()) {
                    final MessagePopup msgBox = GameUtil.getMessageDialog();
                    msgBox.showMessage(GameUtil.localize("other.wait"));
                    getStage().addActor(msgBox);
                    // The server time fetch runs on a new thread, and all dialog and save work is
                    // posted back with postRunnable so actors are changed on the render thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String unixTime = GameUtil.serverClient.fetch();
                                GameUtil.syncServerTime(unixTime);
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The wait dialog is dismissed before the result is
                                        // checked, so it closes even when the fetch returned null.
                                        if (GameUtil.messageDialog != null) {
                                            GameUtil.messageDialog.dismiss();
                                        }
                                        try {
                                            // With no server time, nothing is saved and this
                                            // dialog stays open.
                                            if (unixTime == null) {
                                                return;
                                            }
                                            long unixTimeInt = Long.parseLong(unixTime);
                                            // Recovers the level from the marker name, for example
                                            // "monsterheck_4" gives "4".
                                            String level = selectedMarker.getName().replaceAll("monsterheck_", "");
                                            if (level.length() == 0) {
                                                level = "0";
                                            }
                                            int difficult = difficultyTabs.getCheckedIndex();
                                            int progressSec = GameUtil.boostDurations[difficult];
                                            // The start time is saved only in encrypted form.
                                            String progress = CipherUtil.getInstance().encrypt(Long.toString(unixTimeInt));
                                            // Each non-null hero is flagged as being in the
                                            // dungeon, keyed by the textCache entry for its name.
                                            for (int i=0; i < monsters.length; i++) {
                                                Hero2 dungeonHero = monsters[i];
                                                if (dungeonHero != null) {
                                                    SaveManager.getInstance().updateHeroColumn("isDungeon", "Y", GameUtil.textCache.get(dungeonHero.getName()));
                                                }
                                            }
                                            // The order matters: the run is saved before the
                                            // owning screen gets the new time and refreshes, and
                                            // the dialog closes last.
                                            SaveManager.getInstance().setDungeonPlay(level, Integer.toString(difficult), progress);
                                            SaveManager.getInstance().saveRealDungeonTime();
                                            player.currentTime = unixTimeInt;
                                            player.refreshState();
                                            hide(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } else {
                    // The error panel comes from the Pools pool and is registered with uiStage
                    // after being added to the stage.
                    MessagePanel msgBox = Pools.obtain(MessagePanel.class);
                    msgBox.show(GameUtil.getBundle().get("error.connection"));
                    getStage().addActor(msgBox);
                    GameUtil.uiStage.register(msgBox);
                }
            }
        });

    }

    // scrolls the monster list to the level saved for the current dungeon run
    @Override
    public Dialog show(Stage stage, Action action) {
        Dialog compTarget = super.show(stage, action);
        String monsterLevel = SaveManager.getInstance().getDungeonPlayField("level");
        Actor target = findActor("monsterBtn_" + monsterLevel);
        // If no button has the saved level's name, such as when no run is saved, the list keeps
        // its current scroll.
        if(target != null ){
            monsterList.scrollTo(target.getX(), 0, monsterList.getScrollWidth(), monsterList.getScrollHeight());
        }
        return compTarget;
    }
    
    /**
     * Stores the hero array and recomputes all five preview labels from the selected level and the
     * checked tab. sumSpeed adds attackSpeedMs over non-null heroes, and damage is capped at the
     * monster's hp.
     */
    public void updateStats(Hero2[] monsters){
        this.monsters = monsters;
        int sumSpeed = 0;
        for(int i=0; i < this.monsters.length; i++){
            Hero hero = this.monsters[i];
            if(hero != null){
                sumSpeed += hero.attackSpeedMs;
            }
        }
        String monsterLevel = selectedMarker.getName().replaceAll("monsterheck_","");
        if(monsterLevel.length() == 0) {
            monsterLevel = "0";
        }
        // Looks up the selected level in the table, or "0" when no marker name is set.
        JsonValue monster = monsterTable.get(monsterLevel);
        int mHp = monster.getInt("hp");
        int mGold = monster.getInt("gold");
        int difficult = difficultyTabs.getCheckedIndex();
        int mAttack = monster.getInt("kill", 100) * (difficult + 1); // kill count scales with the difficulty
        
        int progressSec = GameUtil.boostDurations[difficult];
        // Caps damage at the monster's hp, so, for example, sumSpeed 1500 against hp 1000 gives
        // 1000.
        int damage = sumSpeed > mHp ? mHp : sumSpeed;
        // Integer math runs left to right, truncating at each step. For example, damage 400,
        // progressSec 300, hp 1000 and gold 5 give 400*100 = 40000, then /1000 = 40, then *5 =
        // 200.
        int dropGold = damage * (progressSec / 3) / mHp * mGold;
        // With progressSec 300 and gold 5 this gives 100*hp/hp*5 = 500.
        int killGold = (progressSec / 3) * mHp / mHp * mGold;
        // The %,d format with Locale.KOREA groups thousands with commas, for example 12345 becomes
        // "12,345".
        hpLabel.setText(String.format(Locale.KOREA, "%,d", mHp));
        goldLabel.setText(String.format(Locale.KOREA, "%,d", mGold));
        dropLabel.setText(String.format(Locale.KOREA, "%,d", dropGold));
        // killGold goes to the row titled other.dungeon03, and the multiplied kill count goes to
        // the skull row.
        attackLabel.setText(String.format(Locale.KOREA, "%,d", killGold));
        killLabel.setText(String.format(Locale.KOREA, "%,d", mAttack));
    }

    /**
     * Adds the level's image from the "treasure" atlas, 55x55 and inset 12.5 inside the 80x80
     * button. A null button is looked up by name, and nothing happens if none exists. The
     * "monsterImg_<level>" name is what the click handler checks to treat a level as unlocked.
     */
    public void addMonsterImage(Button monsterBtn, String level, String mName) {
        if(monsterBtn == null) {
            monsterBtn = (Button) findActor("monsterBtn_" + level);
        }
        if(monsterBtn != null) {
            Actor monsterImage = new Image(GameUtil.getAtlas("treasure")
                    .findRegion(mName));
            monsterImage.setName("monsterImg_" + level);
            monsterImage.setBounds(12.5f, 12.5f, 55, 55);
            monsterBtn.addActor(monsterImage);
        }
    }

}
