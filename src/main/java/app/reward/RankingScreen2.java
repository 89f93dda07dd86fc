/*
 * Builds a leaderboard window. buildRanking fills it with the player's own rank summary, a
 * scrollable list of ranked players parsed from server JSON, a table of rank rewards and a notice
 * line. The player's rank string and the rank list come from the server client and are kept in
 * GameUtil.deviceId and GameUtil.userName. After the first fetch they are queried again only once
 * GameUtil.lastTickTime is at least ten minutes old. Each ranking row has a button that opens a
 * HeroBoard with that player's heroes. When showButtons is set, a second button opens a
 * RankingScreen with the player's details. Both dialogs are created on first use and reused for
 * later rows.
 */
package app.reward;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import java.util.Locale;

public class RankingScreen2 extends ChatWindowBase {
    /**
     * Created on the first hero-button click and reused. Each click refills it from the clicked
     * row's record.
     */
    public HeroBoard heroSummaryDialog;
    /**
     * Created on the first detail-button click and reused. It loads the clicked player's id before
     * it is shown.
     */
    public RankingScreen userDetailDialog;
    private boolean showButtons = false;
    public RankingScreen2(String id, Window.WindowStyle config) {
        super(id, config);

        // The wooden board is added as a free actor at fixed bounds rather than as a layout cell,
        // so it sits behind the cells buildRanking adds.
        Table mainTable = new Table();
        mainTable.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2"))));
        mainTable.setBounds(50, 40, 800, 550);
        getContentTable().addActor(mainTable);

        addCloseButton(847, -108);
    }
    /**
     * Only the constructor runs on creation. All content comes from this method, and the flag
     * decides whether rows get the user-detail button.
     */
    public void buildRanking(boolean showButtons){
        this.showButtons = showButtons;
        JsonReader jsonParser = new JsonReader();

        TextureRegionDrawable bg1 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE1st_grade")));
        TextureRegionDrawable bg2 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE2nd_grade")));
        TextureRegionDrawable bg3 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade")));
        TextureRegionDrawable bg4 = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade")));

        Button.ButtonStyle btnSearchStyle = new Button.ButtonStyle();
        btnSearchStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Yellow")));
        btnSearchStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Pressed")));

        Actor rankPanel = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
        rankPanel.setBounds(80, 505, 390, 60);
        getContentTable().addActor(rankPanel);

        Actor rankIcon = new Image(GameUtil.getAtlas("icon").findRegion("trophy_icon"));
        rankIcon.setPosition(90, 512);
        getContentTable().addActor(rankIcon);

        String ret;

        // The same server time offset is sent with both the rank query and the list query.
        long lastOffset = GameUtil.getServerTimeOffset();

        // Without a user id the server is not asked for a rank, and the summary shows "-" with the
        // name and local boss score.
        if(!SaveManager.getInstance().getUserId().equals("")){
            // The first call fetches the rank string and stores it. Later calls reuse it unless
            // 600 seconds have passed since lastTickTime. A gap of 601000 ms gives 601 s, so the
            // server is queried.
            if(GameUtil.deviceId == null){
                ret = GameUtil.serverClient.queryRanking('D', "", lastOffset);
                GameUtil.deviceId = ret;
            }else{
                if (((TimeUtils.millis() - GameUtil.lastTickTime)/1000) >= 60 * 10) {
                    ret = GameUtil.serverClient.queryRanking('D', "", lastOffset);
                }else{
                    ret = GameUtil.deviceId;
                }
            }

            // An empty reply shows the placeholder summary. Otherwise the reply is read as
            // "total,myRank", e.g. "200,30".
            if(!ret.equals("")){
                String[] myRankArr = ret.split(",");

                // Stays "-" unless both the local boss score and the reported total are positive.
                StringBuilder core = new StringBuilder("-");
                Long score = SaveManager.getInstance().getBossScore();

                if(score > 0){
                    int total = Integer.parseInt(myRankArr[0]);

                    if(total > 0){
                        int myRank = Integer.parseInt(myRankArr[1]);

                        // Ranks up to 50 show as an ordinal, e.g. 30 gives "30th". Beyond that the
                        // text is a truncated percentage, e.g. rank 80 of 200 gives floor 30, and
                        // 30/200*100 gives "15%".
                        if (myRank <= 50){
                            core.setLength(0);
                            core.append(myRank);
                            core.append("th");
                        }else{
                            int floor = myRank - 50;
                            core.setLength(0);
                            core.append((int)((float)floor/(float)total * 100));
                            core.append("%");
                        }
                    }
                }

                Actor lbl = new Label(core.toString(), GameUtil.getSkinStyleC());
                lbl.setBounds(150, 512, 200, 40);
                getContentTable().addActor(lbl);

                Label lblPlayerName = new Label(SaveManager.getInstance().getUserNm(), GameUtil.getSkinStyleF());
                lblPlayerName.setBounds(180, 523, 200, 40);
                lblPlayerName.setAlignment(Align.center);
                getContentTable().addActor(lblPlayerName);

                // Korean locale grouping puts commas in the score, e.g. 1234567 becomes
                // "1,234,567".
                Label lblRecord = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getBossScore()), GameUtil.getSkinStyleC());
                lblRecord.setBounds(180, 502, 200, 40);
                lblRecord.setAlignment(Align.center);
                lblRecord.setColor(Color.z);
                getContentTable().addActor(lblRecord);
            }else{
                Actor lbl = new Label("-", GameUtil.getSkinStyleC());
                lbl.setBounds(150, 512, 200, 40);

                getContentTable().addActor(lbl);

                Label lblPlayerName = new Label(SaveManager.getInstance().getUserNm(), GameUtil.getSkinStyleF());
                lblPlayerName.setBounds(180, 523, 200, 40);
                lblPlayerName.setAlignment(Align.center);
                getContentTable().addActor(lblPlayerName);

                Label lblRecord = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getBossScore()), GameUtil.getSkinStyleC());
                lblRecord.setBounds(180, 502, 200, 40);
                lblRecord.setAlignment(Align.center);
                lblRecord.setColor(Color.z);
                getContentTable().addActor(lblRecord);
            }
        }else{
            Actor lbl = new Label("-", GameUtil.getSkinStyleC());
            lbl.setBounds(150, 512, 200, 40);

            getContentTable().addActor(lbl);

            Label lblPlayerName = new Label(SaveManager.getInstance().getUserNm(), GameUtil.getSkinStyleF());
            lblPlayerName.setBounds(180, 523, 200, 40);
            lblPlayerName.setAlignment(Align.center);
            getContentTable().addActor(lblPlayerName);

            Label lblRecord = new Label(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getBossScore()), GameUtil.getSkinStyleC());
            lblRecord.setBounds(180, 502, 200, 40);
            lblRecord.setAlignment(Align.center);
            lblRecord.setColor(Color.z);
            getContentTable().addActor(lblRecord);
        }

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = Assets.font;
        btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("COIN_UI_board")));

        Actor btnReward = new TextButton(GameUtil.getBundle().get("other.reward"), btnStyle);
        btnReward.setBounds(580, 510, 140, 35);
        getContentTable().addActor(btnReward);

        // top() keeps the rows at the top of the scroller when they do not fill its height.
        Table rankListTable = new Table().top();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        ScrollPane rankingScroller = new ScrollPane(rankListTable, style);

        // cached ranking list, queried again once it is older than ten minutes
        if (GameUtil.userName == null) {
            // lastTickTime is set here on the first list fetch. Both this check and the rank check
            // above measure their ten minutes from it.
            GameUtil.lastTickTime = TimeUtils.millis();
            ret = GameUtil.serverClient.queryRankList('D', "", lastOffset);
            GameUtil.userName = ret;
        } else {
            if (((TimeUtils.millis() - GameUtil.lastTickTime)/1000) >= 60 * 10) {
                ret = GameUtil.serverClient.queryRankList('D', "", lastOffset);
            } else {
                ret = GameUtil.userName;
            }
        }
        // If the list query gives null, nothing is parsed and the scroller stays empty.
        if (ret != null) {
            try {
                // The reply is parsed as a JSON collection of records with userNm, score, heros,
                // evolves, reinforces and an optional userId. A parse or field error is caught and
                // swallowed, leaving the rows built so far.
                JsonValue data = jsonParser.parse(ret);
                JsonValue.JsonIterator iter = data.iterator();
                int total = data.size;
                int i = 1;
                // An empty collection shows "No Rank Data" instead of rows.
                if(total > 0){
                    while (iter.hasNext()) {
                        JsonValue record = iter.next();
                        Table rankInfo = new Table();
                        // i is the 1-based rank. Ranks 1 to 3 get their own banner and medal
                        // image, and every later rank shares bg4 with a numbered badge.
                        if (i == 1) {
                            rankInfo.setBackground(bg1);
                        } else if (i == 2) {
                            rankInfo.setBackground(bg2);
                        } else if (i == 3) {
                            rankInfo.setBackground(bg3);
                        } else {
                            rankInfo.setBackground(bg4);
                        }

                        if (i < 4) {
                            Actor iconRank = new Image(GameUtil.getAtlas("gui").findRegion("rank" + i));
                            if (i == 1) {
                                iconRank.setPosition(11, 8);
                            } else if (i == 2) {
                                iconRank.setPosition(9, 8);
                            } else {
                                iconRank.setPosition(15, 8);
                            }
                            rankInfo.addActor(iconRank);
                        } else {
                            Actor etcRank = new Image(GameUtil.getAtlas("gui").findRegion("rankEtc"));
                            etcRank.setPosition(13, 9);
                            rankInfo.addActor(etcRank);

                            Actor iconRank = new Label("" + i, GameUtil.getSkinStyleG());
                            iconRank.setColor(Color.i);
                            // Two-digit ranks start 6 px further left so the number stays centred
                            // on the badge, e.g. 12 at x=40 and 9 at x=46.
                            if(i>=10){
                                iconRank.setPosition(40, 37);
                            }else{
                                iconRank.setPosition(46, 37);
                            }
                            rankInfo.addActor(iconRank);
                        }

                        Label lblRankName = new Label(record.getString("userNm"), GameUtil.getSkinStyleF());
                        lblRankName.setBounds(105, 53, 200, 20);
                        lblRankName.setAlignment(Align.center);
                        rankInfo.addActor(lblRankName);

                        Label lblRank = new Label(String.format(Locale.KOREA, "%,d", record.getLong("score")), GameUtil.getSkinStyleC());
                        lblRank.setBounds(105, 24, 200, 20);
                        lblRank.setAlignment(Align.center);
                        lblRank.setColor(Color.z);
                        rankInfo.addActor(lblRank);
                        if(showButtons){
                            // User details
                            Actor buttonSearch = new Button(btnSearchStyle);
                            buttonSearch.setPosition(280, 22);
                            buttonSearch.addListener(new ChangeListener() {
                                @Override
                                public void changed(ChangeListener.ChangeEvent e, Actor actor) {
                                    // Records without a userId make the detail button do nothing.
                                    if(!record.has("userId")){
                                        return;
                                    }else{
                                        if(userDetailDialog == null){
                                            Window.WindowStyle dialogConfig = new Window.WindowStyle();
                                            dialogConfig.titleFont = Assets.instance.get(Assets.skinPath, BitmapFont.class);
                                            TextureRegion bg = new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood"));
                                            dialogConfig.background = new TextureRegionDrawable(bg);
                                            dialogConfig.stageBackground = GameUtil.getBlackOverlay();

                                            userDetailDialog = new RankingScreen("", dialogConfig);
                                        }

                                        // The user is loaded before the dialog is shown. The
                                        // bounds then centre a 1100×600 window, e.g. x =
                                        // screenWidth/2 − 550.
                                        userDetailDialog.loadUserInfo(record.getString("userId"));
                                        userDetailDialog.show(getStage(),null);
                                        userDetailDialog.setBounds((Assets.screenWidth / 2) - 550, (Assets.screenHeight / 2) - 300, 1100, 600);
                                    }
                                }
                            });
                            rankInfo.addActor(buttonSearch);
                        }

                        // Heroes
                        Actor buttonSearch2 = new Button(btnSearchStyle);
                        buttonSearch2.setPosition(330, 22);
                        rankInfo.addActor(buttonSearch2);
                        buttonSearch2.addListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeListener.ChangeEvent e, Actor actor) {
                                if(heroSummaryDialog == null){
                                    Window.WindowStyle dialogConfig = new Window.WindowStyle();
                                    dialogConfig.titleFont = Assets.instance.get(Assets.skinPath, BitmapFont.class);
                                    dialogConfig.stageBackground = GameUtil.getBlackOverlay();

                                    heroSummaryDialog = new HeroBoard("", dialogConfig);
                                }

                                // Passes the row's three hero strings unchanged. The dialog is
                                // then centred at 750×200.
                                heroSummaryDialog.setHeroes(record.getString("heros"), record.getString("evolves"), record.getString("reinforces"));
                                heroSummaryDialog.show(getStage(),null);
                                heroSummaryDialog.setBounds((Assets.screenWidth / 2) - 375, (Assets.screenHeight / 2) - 100, 750, 200);
                            }
                        });

                        // Each ranking row takes its own table row, at least 400×100.
                        rankListTable.add(rankInfo).minWidth(400).minHeight(100).row();
                        i++;
                    }
                }else{
                    Actor lbl = new Label("No Rank Data", GameUtil.getSkinStyleB());
                    lbl.setPosition(140, 220);
                    rankListTable.addActor(lbl);
                }
            } catch (Exception e) {
            }
        }
        // 添加排名
        getContentTable().add(rankingScroller).minWidth(400).minHeight(400).padTop(38);

        // 添加奖励
        Table rewardReward = new Table();
        // The reward panel sits in the content cell to the right of the ranking list.
        rewardReward.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_List_Board"))));
        getContentTable().add(rewardReward).minWidth(340).minHeight(400).padTop(38);

        // The two arrays are read with the same index, so the price array must be at least as long
        // as the label array.
        String[] rankReward = GameUtil.getRankLabels();
        String[] gold = GameUtil.getGemPrices();

        Table rewardTbl2 = new Table().top();
        Actor rRewardCon = new ScrollPane(rewardTbl2, style);
        // The reward scroller reuses the ranking list's scroll style and is placed at fixed bounds
        // inside the board rather than in a cell.
        rRewardCon.setBounds(0, 20, 340, 355);

        // Each reward gets one table row holding its rank label, a jewel icon and its price.
        for(int i = 0; i < rankReward.length; i++){
            Actor rankTitle = new Label(rankReward[i], GameUtil.getSkinStyleC());
            Actor rankGold = new Label(gold[i], GameUtil.getSkinStyleC());
            Actor iconJewel = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));

            rewardTbl2.add(rankTitle).minWidth(100).padLeft(20).padRight(100).pad(10);
            rewardTbl2.add(iconJewel).minWidth(30).minHeight(30).padRight(10).pad(10);
            rewardTbl2.add(rankGold).minWidth(50).pad(10).row();
        }

        rewardReward.addActor(rRewardCon);

        Table tlNoticeBox = new Table();
        // A notice strip at a fixed position across the window, holding a warning icon and the
        // localized "label.t029" text.
        tlNoticeBox.setBounds(0, 68, 900, 30);

        tlNoticeBox.add(new Image(GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"))).padRight(10);
        tlNoticeBox.add(new Label(GameUtil.localize("label.t029"), GameUtil.getSkinStyleF()));

        getContentTable().addActor(tlNoticeBox);
    }
}
