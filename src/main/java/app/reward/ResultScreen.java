/*
 * Builds the end-of-run result dialog: a summary block of counters read from static GameUtil
 * fields, followed by a scrolling ranking of the entries in GameUtil.longTotals. The constructor
 * adds a close icon that unchecks the group's checked button. onOpen reads all values once, so
 * later changes to those fields are not reflected until it runs again. sortKeysByValue orders the
 * ranking keys, and each row's percentage is its value over the sum of every entry in the map.
 */
package app.reward;

import e1.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import x1.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import z1.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import z1.Image;
import z1.ImageButton;
import z1.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import b2.JsonValue;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.TreasureInfoPanel;
import game.hero.Hero2;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import widget.PercentBar;

public class ResultScreen extends ChatWindowBase {

    /**
     * Formats percentages with pattern "0.#", which keeps at most one fraction digit, for example
     * 33.333 becomes "33.3" and 25.0 becomes "25".
     */
    DecimalFormat decimalFormat = null;

    /**
     * The format is created before initLayout and the close icon, so it exists before any onOpen
     * call uses it.
     */
    public ResultScreen(String title, Window.WindowStyle config, ButtonGroup<ImageButton> buttonGroup) {
        super(title, config);
        decimalFormat = new DecimalFormat("0.#");
        initLayout();

        //x 버튼생성 및 버튼에 대한 이벤트
        Image x = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
        x.i0(550, -55, 50, 50);
        // On click it plays the UI sound, then, when the group has a checked button and L1 on it
        // returns true, calls P1(false) on that button before calling V1(null) on this dialog.
        x.o(new ClickListener() {
        	@Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                ImageButton checked = buttonGroup.getChecked();
                if(checked != null && checked.L1()) checked.P1(false);

                ResultScreen.this.V1(null);
            }
        });
        // The icon is attached through L1() and is not part of the content table that onOpen
        // fills.
        L1().addActor(x);
    }
    /**
     * Plays the click sound before delegating to Dialog.show, so every opening is audible.
     */
    @Override
    public Dialog show(Stage stage, Action action) {
        SoundManager.getInstance().playUiClick();
        return super.show(stage, action);
    }


    //result 창에 나타나는 모든 사항들
    @Override
    public void onOpen() {
        // Two containers are filled: table3 for the summary counters and table for the ranking
        // rows, which later goes into a scroll pane.
        super.onOpen();

        Table table = new Table().I1();
        final TextureRegionDrawable backgroundDrawable2 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("Price_entry_bg")));

        Table table3 = new Table();
        //디펜스에서 보여지는 부분
        if (GameUtil.rewardTier > 0) {
            // This row exists only when rewardTier is positive. It shows rewardTier, rewardCount
            // and rewardIndex, each after a localized caption.
            Table table3_1 = new Table();
            table3_1.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("dropbox_C-board"))));
            Label defenceLabel1 = new Label(GameUtil.localize("other.defence.result1"), GameUtil.getSkinStyleF());
            defenceLabel1.N0(1);
            // Locale.KOREA with "%,d" groups thousands with commas, for example 1234567 becomes
            // "1,234,567".
            Label defenceLabel2 = new Label(String.format(Locale.KOREA, "%,d", GameUtil.rewardTier), GameUtil.getSkinStyleB());
            defenceLabel2.N0(1);
            Label defenceLabel3 = new Label(GameUtil.localize("other.defence.result2"), GameUtil.getSkinStyleF());
            defenceLabel3.N0(1);
            Label defenceLabel4 = new Label(String.format(Locale.KOREA, "%,d", GameUtil.rewardCount), GameUtil.getSkinStyleB());
            defenceLabel4.N0(1);
            Label defenceLabel5 = new Label(GameUtil.localize("other.defence.result3"), GameUtil.getSkinStyleF());
            defenceLabel5.N0(1);
            Label defenceLabel6 = new Label(Integer.toString(GameUtil.rewardIndex), GameUtil.getSkinStyleB());
            defenceLabel6.N0(1);
            // The cell widths 90+100+90+70+90+70 plus five 4-pixel pads total 530, which fits the
            // 540 width the row gets below.
            table3_1.add(defenceLabel1).width(90).padRight(4);
            table3_1.add(defenceLabel2).width(100).padRight(4);
            table3_1.add(defenceLabel3).width(90).padRight(4);
            table3_1.add(defenceLabel4).width(70).padRight(4);
            table3_1.add(defenceLabel5).width(90).padRight(4);
            table3_1.add(defenceLabel6).width(70);
            // colspan(4) lets this single cell span the four-column rows under it, and F1()
            // follows it the same way it follows the second summary row.
            table3.add(table3_1).width(540).height(55).padTop(1).padBottom(4).colspan(4);
            table3.F1();
        }
        //해골
        Table table3_2 = new Table();
        table3_2.G1(backgroundDrawable2);
        Image actor3_1 = new Image(GameUtil.getAtlas("gui").o("skull_s"));
        actor3_1.i0(10, 5, 30, 34);
        table3_2.addActor(actor3_1);
        // keyCount is shown beside the skull image.
        Label skullLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.keyCount), GameUtil.getSkinStyleB());
        skullLabel.q0(50, 10);
        table3_2.addActor(skullLabel);
        table3.add(table3_2).width(150).padBottom(3).padRight(10);

        //동료
        Table table3_3 = new Table();
        table3_3.G1(backgroundDrawable2);
        Image avatarImage3_2 = new Image(GameUtil.getAtlas("icon").o("icon_dwarf"));
        avatarImage3_2.q0(6,2);
        table3_3.addActor(avatarImage3_2);
        Label dwarfLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.goldDelta), GameUtil.getSkinStyleB());
        dwarfLabel.q0(50, 10);
        table3_3.addActor(dwarfLabel);
        table3.add(table3_3).width(115).padRight(10).padBottom(3);
        //시간
        Table table3_4 = new Table();
        table3_4.G1(backgroundDrawable2);
        Image actor3_3 = new Image(GameUtil.getAtlas("icon").o("timer"));
        actor3_3.q0(15,8);
        table3_4.addActor(actor3_3);
        StringBuffer ts = new StringBuffer();
        // A time is shown only when totalExp is positive and lastExpGain is larger. Otherwise the
        // fixed "00:00:00" is used.
        if (GameUtil.totalExp > 0 && GameUtil.lastExpGain > GameUtil.totalExp) {
            // The difference is divided by 1000 and split into hours, minutes and seconds. For
            // example, a difference of 3725000 gives 3725, which becomes 1 hour, 2 minutes and 5
            // seconds.
            long timeMills = (GameUtil.lastExpGain - GameUtil.totalExp)/1000;
            long hour = (timeMills / 3600);
            int hours = (int) (hour == 0 ? 0 : hour);
            long min = ((timeMills % 3600) / 60);
            int minutes = (int) (min == 0 ? 0 : min);
            int seconds = (int) (timeMills % 60);

            // Each part goes through GameUtil.padLeft with width 2 and is joined with colons.
            ts.append(GameUtil.padLeft(Integer.toString(hours), 2));
            ts.append(":");
            ts.append(GameUtil.padLeft(Integer.toString(minutes), 2));
            ts.append(":");
            ts.append(GameUtil.padLeft(Integer.toString(seconds), 2));
        } else {
            ts.append("00:00:00");
        }
        Label timeLabel = new Label(ts.toString(), GameUtil.getSkinStyleB());
        timeLabel.z0(115);
        timeLabel.N0(1);
        timeLabel.q0(50, 11);
        table3_4.addActor(timeLabel);
        // colspan(2) makes the timer cell take two columns, so this row's cell count matches the
        // four-column rows.
        table3.add(table3_4).width(200).colspan(2).padBottom(3);
        table3.F1();

        //금
        Table table5_1 = new Table();
        table5_1.G1(backgroundDrawable2);
        Image icon = new Image(GameUtil.getAtlas("icon").o("icon_gold"));
        icon.q0(8,5);
        table5_1.addActor(icon);
        // The gold, jewel, stone and treasure cells show pendingBonus, comboCount, energyCount and
        // GameUtil.sumCounters() respectively.
        Label goldLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.pendingBonus), GameUtil.getSkinStyleB());
        goldLabel.q0(50, 10);
        table5_1.addActor(goldLabel);
        table3.add(table5_1).width(180).padRight(5);

        //보석
        Table table5_2 = new Table();
        table5_2.G1(backgroundDrawable2);
        Image jewelIcon = new Image(GameUtil.getAtlas("icon").o("icon_jewel"));
        jewelIcon.q0(8,5);
        table5_2.addActor(jewelIcon);
        Label jewelLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.comboCount), GameUtil.getSkinStyleB());
        jewelLabel.q0(50, 10);
        table5_2.addActor(jewelLabel);
        table3.add(table5_2).width(100).padRight(5);
        //stone
        Table table5_3 = new Table();
        table5_3.G1(backgroundDrawable2);
        Image stoneIcon = new Image(GameUtil.getAtlas("icon").o("stone"));
        stoneIcon.q0(8,5);
        table5_3.addActor(stoneIcon);
        Label stoneLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.energyCount), GameUtil.getSkinStyleB());
        stoneLabel.q0(50, 10);
        table5_3.addActor(stoneLabel);
        table3.add(table5_3).width(100).padRight(15);

        //유물
        final TreasureInfoPanel treasurePanel = new TreasureInfoPanel(203, 2);
        // The panel starts with y0(false), which is the same state the touch-up handler restores.
        treasurePanel.y0(false);
        Table table5_4 = new Table();

        table5_4.G1(backgroundDrawable2);
        // The box itself must be touchable because its listener drives the panel.
        table5_4.setTouchable(Touchable.enabled);

        Image treasureIcon = new Image(GameUtil.getAtlas("icon").o("icon_treasure"));

        // Disabling touch on the icon and label keeps them from being hit targets, so presses on
        // them fall through to the enclosing box.
        treasureIcon.setTouchable(Touchable.disabled);
        treasureIcon.i0(8,7, 35, 30);
        table5_4.addActor(treasureIcon);

        Label treasureLabel = new Label(String.format(Locale.KOREA, "%,d", GameUtil.sumCounters()), GameUtil.getSkinStyleB());
        treasureLabel.setTouchable(Touchable.disabled);
        treasureLabel.q0(50, 10);
        table5_4.addActor(treasureLabel);
        table3.add(table5_4).width(100);

        // the treasure panel is shown only while the treasure box is pressed
        table5_4.o(new InputListener() {
            // Returning true from touchDown is what makes scene2d deliver the matching touchUp to
            // this listener. With false, the panel would never be set back to y0(false).
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                treasurePanel.y0(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                treasurePanel.y0(false);
            }
        });

        // The panel is added as a free actor of table3 rather than as a cell, so the table layout
        // does not place it.
        table3.addActor(treasurePanel);

        //막대그래프 , 기여도(백분율)

        if (GameUtil.longTotals != null && GameUtil.longTotals.size() > 0) {
            // Only the knobBefore drawable, 240 wide, uses the color passed to h. The background
            // and knob are black with zero width.
            Color box = new Color();
            box.h(0.75f, 0.0f, 0.0f, 1.0f);
            ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
            progressBarStyle.background = GameUtil.buildSolidTexture(0, 30, Color.BLACK);
            progressBarStyle.knobBefore = GameUtil.buildSolidTexture(240, 27, box);
            progressBarStyle.knob = GameUtil.buildSolidTexture(0, 30, Color.BLACK);

            // The sum covers every entry, including "castle", which gets no row. The shown
            // percentages can therefore add up to less than 100.
            long sum = 0;
            for (Long score : GameUtil.longTotals.values()) {
                sum += score;
            }

            final TextureRegionDrawable background1_1 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE1st_grade")));
            final TextureRegionDrawable background1_2 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE2nd_grade")));
            final TextureRegionDrawable background1_3 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE3rd_grade")));
            final TextureRegionDrawable background1_4 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE4th_grade")));
            // The hero table is read once and then queried per key for the three type characters.
            final JsonValue hero2 = SaveManager.getInstance().getHeroTable();

            // cnt is the displayed rank. It only advances after a row is built, so a skipped
            // "castle" key does not use up a rank.
            int cnt = 1;
        	// Keys arrive in descending order of value, so rank 1 is the largest total.
        	for (final String key : (List<String>) sortKeysByValue(GameUtil.longTotals)){
                if (key.equals("castle")) continue;
                final Table top5Table = new Table();
                // A key missing from the hero table would make these lookups fail, so every key in
                // longTotals other than "castle" is expected to have an entry there.
                final char attackType = hero2.w(key).getChar("attackType");
                final char heroType = hero2.w(key).getChar("heroType");
                final char gradeType = hero2.w(key).getChar("gradeType");

                // Ranks 1 to 3 get their own background, and every later rank shares the fourth.
                if (cnt == 1) top5Table.G1(background1_1);
                else if (cnt == 2) top5Table.G1(background1_2);
                else if (cnt == 3) top5Table.G1(background1_3);
                else top5Table.G1(background1_4);
                top5Table.A1();
                // Ranks 1 to 3 use the "rank1" to "rank3" images. Later ranks use "rankEtc" plus a
                // numeric label.
                if (cnt < 4) {
                	Image number5 = new Image(GameUtil.getAtlas("gui").o("rank" + cnt));

                    if(cnt == 1) number5.q0(24, 28);
                    else if(cnt == 2) number5.q0(22, 28);
                    else number5.q0(28, 28);

                    top5Table.addActor(number5);
                    // Types 'B', 'T' and 'M' get a static "panel_" + key icon. Every other type
                    // gets an animated Hero2 loaded from the key.
                    if (heroType != 'B' && heroType != 'T' && heroType != 'M') {
                        Hero2 hero = new Hero2();
                        float x,y;
                        // "pet4" is the only key that sets bossFlag, and it is placed at (176,10)
                        // instead of (152,14).
                        if (key.equals("pet4")) {
                            hero.bossFlag = true;
                            x = 176;
                            y = 10;
                        }
                        else { x=152; y=14; }
                        hero.loadIdleAnimation(x, y, key);


                        top5Table.addActor(hero);
                    } else {
                        // For type 'M', the icon goes through i0 with a 50 by 50 size. Other panel
                        // types use q0, and keys starting with "tesla" use 13 as the second value
                        // instead of 10.
                        String panelIconName = "panel_" + key;
                        Image panelImage = new Image(GameUtil.getAtlas("icon").o(panelIconName));
                        if (heroType == 'M') {
                            panelImage.i0(155, 45, 50, 50);
                        } else {
                            if (key.startsWith("tesla")) {
                                panelImage.q0(128, 13);
                            } else {
                                panelImage.q0(128, 10);
                            }
                        }
                        top5Table.addActor(panelImage);
                    }
                } else {
                    // From rank 4 on, the picture logic repeats the top-three branch and only the
                    // rank marker differs.
                    Image number5 = new Image(GameUtil.getAtlas("gui").o("rankEtc"));
                    number5.q0(26, 28);
                    top5Table.addActor(number5);
                    Label number5Label = new Label(cnt + "", GameUtil.getSkinStyleD());
                    number5Label.setColor(Color.i);
                    // Two-digit ranks (10 and up) get 54 as the first value instead of 59.5, so
                    // the wider number is placed differently.
                    if (cnt >= 10)
                        number5Label.q0(54, 56);
                    else
                        number5Label.q0(59.5f, 56);
                    top5Table.addActor(number5Label);

                    if (heroType != 'B' && heroType != 'T' && heroType !='M') {
                        Hero2 hero = new Hero2();
                        float x,y;
                        if (key.equals("pet4")) {
                            hero.bossFlag = true;
                            x = 176;
                            y = 10;
                        }
                        else {
                            x = 152; y = 14;
                        }
                        hero.loadIdleAnimation(x, y, key);

                        top5Table.addActor(hero);
                    } else {
                        String panelIconName = "panel_" + key;
                        Image panelImage = new Image(GameUtil.getAtlas("icon").o(panelIconName));
                        if (heroType == 'M') {
                            panelImage.i0(155, 45, 50, 50);
                        } else {
                            if (key.startsWith("tesla")) {
                                panelImage.q0(128, 13);
                            } else {
                                panelImage.q0(128, 10);
                            }
                        }
                        top5Table.addActor(panelImage);
                    }
                }
                // The value is unboxed from the map, so the key's entry must be non-null.
                long value = GameUtil.longTotals.get(key);
                final float percent;
                // Percent is value over the full sum times 100. For example, 250 out of 1000 gives
                // 25.0. A zero sum yields 0 to avoid dividing by zero.
                if (sum > 0)
                    percent = (float) ((double) value / sum * 100.0);
                else
                    percent = 0;
                // The text follows decimalFormat's rounding, while the bar receives the unrounded
                // float.
                String show_per =  decimalFormat.format(percent);
                //progressbar
                PercentBar pb = new PercentBar(0, 100, 1, false, progressBarStyle);
                pb.W0(1);
                pb.Z0(percent);
                pb.i0(265,30,240,30);
                //attack type icon
                Image attackIcon = new Image(GameUtil.getAtlas("icon").o("attack"+attackType));
                attackIcon.q0(230+33,60+10);
                top5Table.addActor(attackIcon);
                //per sentence
                Label percentLabel = new Label("", GameUtil.getSkinStyleB());
                // The percent label gets the same i0 values as the bar, so the text lines up with
                // it.
                percentLabel.setText(show_per + "%");
                percentLabel.i0(265,30,240,30);
                percentLabel.N0(1);

                Label rankInfoLabel = new Label(String.format(Locale.KOREA, "%,d", value), GameUtil.getSkinStyleB());
                rankInfoLabel.i0(305,70,100,30);
                top5Table.addActor(pb);
                top5Table.addActor(percentLabel);
                top5Table.addActor(rankInfoLabel);
                // Each row is 565 by 140 and ends the row, which stacks the ranks vertically.
                table.add(top5Table).width(565).height(140).row();
            // This sits inside the loop after the row is added, so ranks count only the rows that
            // were built.
            cnt++;
            }
        }
        else {
            // When longTotals is null or empty, a single localized message replaces the ranking.
            Label noRankInfoLabel = new Label(GameUtil.localize("label.t030"), GameUtil.getSkinStyleD());
            noRankInfoLabel.z0(600);
            noRankInfoLabel.N0(1);
            table.add(noRankInfoLabel).width(565).height(220);
        }
        // The scroll pane gets a default-constructed style.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        ScrollPane scroll = new ScrollPane(table,style);
        //스코롤 윈도우 사용시

        if (GameUtil.rewardTier > 0) {
            // Both layouts total 540 in height (150+390 and 90+450), so the 60 pixels taken by the
            // defence row come out of the scroll area.
            getContentTable().add(table3).width(610).height(150).padTop(50).align(2).row();
            getContentTable().add(scroll).width(610).height(390).align(2);
        } else {
            getContentTable().add(table3).width(610).height(90).padTop(50).align(2).row();
            getContentTable().add(scroll).width(610).height(450).align(2);
        }
    }

    /**
     * Returns the map's keys sorted by their values in descending order. An empty map gives an
     * empty list. Values must be mutually Comparable, and a null value makes the comparison throw.
     */
    public List sortKeysByValue(final Map map) {
        List keys = new ArrayList();
        keys.addAll(map.keySet());
        // keys ordered by their values, largest first
        Collections.sort(keys, new Comparator(){

           // Each comparison looks both keys up in the map again instead of caching the values.
           public int compare(Object o1, Object o2) {
               Object v1 = map.get(o1);
               Object v2 = map.get(o2);
               // Calling compareTo on v2 with v1 reverses natural order. Collections.sort is
               // stable, so equal values keep the key set's iteration order.
               return ((Comparable) v2).compareTo(v1);
               
           }
        });
        // The returned list is a new ArrayList, so changes to it do not affect the map's key set.
        return keys;
    }

}
