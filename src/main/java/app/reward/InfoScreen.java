/*
 * Shows a scrollable, read-only profile panel with user name, best defence wave, infinite score,
 * several quest counters, attendance and account creation date. Most values are read once in the
 * constructor into local labels. The name and the R, E, J, T and A counters are kept in fields and
 * rewritten by onOpen. When a user name exists, a change button lazily creates one CouponScreen in
 * mode 'G' and reuses it on later clicks.
 */
package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import java.util.Locale;

public class InfoScreen extends ChatWindowBase{
    /**
     * Passed on to the CouponScreen created by the change button.
     */
    util.core.DialogMap<String, ChatWindowBase> screenMap;
    /**
     * Null until the change button is first clicked, then reused on every later click.
     */
    public CouponScreen changeDialog;
    /**
     * This and the five value labels below start empty and get their text only in onOpen.
     */
    public Label userNameLabel;
    Label rValueLabel;
    Label eValueLabel;
    Label jValueLabel;
    Label tValueLabel;
    Label aValueLabel;

    public InfoScreen(String title, Window.WindowStyle config, util.core.DialogMap<String, ChatWindowBase> screenMap) {
        super(title, config);
        this.screenMap = screenMap;
        Table infoTable = new Table().top();
        Label.LabelStyle textWhiteStyle;
        // Korean uses skin style B for titles and the name, and every other language uses style H.
        if(SaveManager.getInstance().getLanguage().equals("ko")){
            textWhiteStyle = GameUtil.getSkinStyleB();
        }else{
            textWhiteStyle = GameUtil.getSkinStyleH();
        }
        Label userNameTitle = new Label(GameUtil.localize("other.createUser"), textWhiteStyle);
        userNameLabel = new Label("", textWhiteStyle);
        
        Label maxWAVETitle = new Label("WAVE", textWhiteStyle);
        // Values held in local labels are read only here, so they keep the figures from when this
        // screen was built.
        Label maxWAVELabel = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getDefenceLastClearWave()), GameUtil.getSkinStyleC()); 
        
        Label monsterHPTitle = new Label(GameUtil.localize("quest.M"), textWhiteStyle);
        Label monsterHP = new Label(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("M")), GameUtil.getSkinStyleC());
        
        Label maxRoomTitle = new Label(GameUtil.localize("label.t026"), textWhiteStyle);
        Label maxRoom = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getInfiniteScore()), GameUtil.getSkinStyleC());
        
        Label rTitle = new Label(GameUtil.localize("quest.R"), textWhiteStyle);
        rValueLabel = new Label("",GameUtil.getSkinStyleC());

        // Only "ko" uses the localized label.t027 text; every other language gets this fixed
        // English text.
        String labelText = "Exploration complete";
        if(SaveManager.getInstance().getLanguage().equals("ko")){
            labelText = GameUtil.localize("label.t027");
        }
        Label gTitle = new Label(labelText, textWhiteStyle);
        Label gLabel = new Label(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("G")), GameUtil.getSkinStyleC());
        
        Label dTitle = new Label(GameUtil.localize("quest.D"), textWhiteStyle);
        Label dLabel = new Label(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("D")), GameUtil.getSkinStyleC());
        
        Label eTitle = new Label(GameUtil.localize("quest.E"), textWhiteStyle);
        eValueLabel = new Label("", GameUtil.getSkinStyleC());
        
        Label jTitle = new Label(GameUtil.localize("quest.J"), textWhiteStyle);
        jValueLabel = new Label("", GameUtil.getSkinStyleC());
        
        Label tTitle = new Label(GameUtil.localize("quest.T"), textWhiteStyle);
        tValueLabel = new Label("", GameUtil.getSkinStyleC());
        Label aTitle = new Label(GameUtil.localize("other.attendance"), textWhiteStyle);
        aValueLabel = new Label("", GameUtil.getSkinStyleC());
        Label createDateTitle = new Label(GameUtil.localize("label.t028"), textWhiteStyle);
        String createDate = SaveManager.getInstance().getFirstDate();
        // An empty first date shows an empty label; otherwise the stored value is parsed as a long
        // timestamp and shown as yyyy-MM-dd, and a non-numeric value throws here.
        if(!createDate.equals("")){
            createDate = GameUtil.formatDate(Long.parseLong(createDate), "yyyy-MM-dd");
        }
        Label createDateLabel = new Label(createDate, GameUtil.getSkinStyleC());
        
        // Every row follows the same layout: a 190-wide title, a 10 gap, a 190-wide value, in a
        // 420x50 cell with 5 below.
        Table userNameTable = createRow();
        userNameTable.add(userNameTitle).width(190).padRight(10);
        userNameTable.add(userNameLabel).width(190);
        infoTable.add(userNameTable).width(420).height(50).padBottom(5).row();

        Table userMaxWaveTable = createRow();
        userMaxWaveTable.add(maxWAVETitle).width(190).padRight(10);
        userMaxWaveTable.add(maxWAVELabel).width(190);
        infoTable.add(userMaxWaveTable).width(420).height(50).padBottom(5).row();
        
        Table monsterHpTable = createRow();
        monsterHpTable.add(monsterHPTitle).width(190).padRight(10);
        monsterHpTable.add(monsterHP).width(190);
        infoTable.add(monsterHpTable).width(420).height(50).padBottom(5).row();
        
        Table userMaxRoomTable = createRow();
        userMaxRoomTable.add(maxRoomTitle).width(190).padRight(10);
        userMaxRoomTable.add(maxRoom).width(190);
        infoTable.add(userMaxRoomTable).width(420).height(50).padBottom(5).row();

        Table rTable = createRow();
        rTable.add(rTitle).width(190).padRight(10);
        rTable.add(rValueLabel).width(190);
        infoTable.add(rTable).width(420).height(50).padBottom(5).row();

        Table gTable = createRow();
        gTable.add(gTitle).width(190).padRight(10);
        gTable.add(gLabel).width(190);
        infoTable.add(gTable).width(420).height(50).padBottom(5).row();

        Table dTable = createRow();
        dTable.add(dTitle).width(190).padRight(10);
        dTable.add(dLabel).width(190);
        infoTable.add(dTable).width(420).height(50).padBottom(5).row();

        Table eTable = createRow();
        eTable.add(eTitle).width(190).padRight(10);
        eTable.add(eValueLabel).width(190);
        infoTable.add(eTable).width(420).height(50).padBottom(5).row();

        Table jTable = createRow();
        jTable.add(jTitle).width(190).padRight(10);
        jTable.add(jValueLabel).width(190);
        infoTable.add(jTable).width(420).height(50).padBottom(5).row();

        Table tTable = createRow();
        tTable.add(tTitle).width(190).padRight(10);
        tTable.add(tValueLabel).width(190);
        infoTable.add(tTable).width(420).height(50).padBottom(5).row();

        Table aTable = createRow();
        aTable.add(aTitle).width(190).padRight(10);
        aTable.add(aValueLabel).width(190);
        infoTable.add(aTable).width(420).height(50).padBottom(5).row();

        Table createDateTable = createRow();
        createDateTable.add(createDateTitle).width(190).padRight(10);
        createDateTable.add(createDateLabel).width(190);
        infoTable.add(createDateTable).width(420).height(50).padBottom(5).row();
        
        // The top-aligned infoTable is wrapped in a 450x400 pane, so rows beyond the visible
        // height are reached by scrolling.
        ScrollPane scrollPane = new ScrollPane(infoTable, new ScrollPane.ScrollPaneStyle());
        scrollPane.setFlickScroll(false);
        scrollPane.setBounds(0, 15, 450, 400);
        getContentTable().addActor(scrollPane);
        
        // A close icon in the top-right corner plays the click sound and hides this dialog.
        Actor headClose = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        headClose.setBounds(400, 450, 50, 50);
        headClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                InfoScreen.this.hide(null);
            }
        });
        addActor(headClose);

        Actor headHero = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Book-Brown"));
        headHero.setPosition(160, 437);
        addActor(headHero);

        Actor titleLabel = new Label("MY INFO", GameUtil.getSkinStyleA());
        titleLabel.setBounds(200, 435, 90, 30);
        addActor(titleLabel);

        final TextButton.TextButtonStyle changeBtnStyle = new TextButton.TextButtonStyle();
        changeBtnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
        changeBtnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
        // The change button's font follows the same language check as the title style.
        if(SaveManager.getInstance().getLanguage().equals("ko")){
            changeBtnStyle.font = Assets.manager.get(Assets.koFont, BitmapFont.class);
        }else{
            changeBtnStyle.font = Assets.manager.get(Assets.enFont, BitmapFont.class);
        }
        // The change button is added only when a user name exists. It is placed as an absolute
        // child of the name row at x 340, not as a layout cell.
        if(!SaveManager.getInstance().getUserNm().isEmpty()){
            TextButton changeBtn = new TextButton(GameUtil.localize("other.change"), changeBtnStyle);
            changeBtn.setBounds(340, 5, 70, 40);
            userNameTable.addActor(changeBtn);
            changeBtn.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The coupon dialog is created only on the first click and kept in
                    // changeDialog.
                    if(changeDialog == null){
                        Window.WindowStyle changeConfig = new Window.WindowStyle();
                        changeConfig.titleFont = Assets.manager.get(Assets.dialogFont, BitmapFont.class);
                        changeConfig.stageBackground = GameUtil.getBlackOverlay();
    
                        changeDialog = new CouponScreen("", changeConfig, screenMap);
                        changeDialog.setInputMode('G');
                    }
                    changeDialog.show(getStage(), null);
                    // Bounds are set after show to centre a 500x260 dialog; for example, a
                    // 1280x720 screen gives x 390 and y 230.
                    changeDialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 130, 500, 260);
                }
            });
        }
    }

    /**
     * Refreshes only the name and the five counters held in fields; the other rows keep their
     * values from construction.
     */
    @Override
    public void onOpen() {
        userNameLabel.setText(SaveManager.getInstance().getUserNm());
        
        rValueLabel.setText(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("R")));
        eValueLabel.setText(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("E")));
        jValueLabel.setText(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("J")));
        tValueLabel.setText(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("T")));
        aValueLabel.setText(String.format(Locale.KOREA, "%,d", QuestManager.getInstance().getQuestProgress("A")));
            
    }

    /**
     * The dotted line is added as an absolute child at y 0, not a cell, so it draws along the
     * row's bottom edge without affecting the row's layout.
     */
    public Table createRow(){
        Table table = new Table();
        Actor line = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
        line.setBounds(10, 0, 400, 4);
        table.addActor(line);
        return table;
    }
}
