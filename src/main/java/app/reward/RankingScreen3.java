package app.reward;

import java.util.Locale;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class RankingScreen3 extends ChatWindowBase {

	Label scoreLabel;
	
	private boolean rankingShown = false;
	
	public RankingScreen3(String title, Window.WindowStyle dialogConfig) {
		super(title, dialogConfig);
		
		Table bg = new Table();
		TextureRegionDrawable td = null;
		bg.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood2"))));
		
		bg.setBounds(50, 40, 800, 550);
		getContentTable().addActor(bg);
		
		addCloseButton(847, -108);		
	}

	// 화면 표시 시 점수 갱신
	@Override
	public Dialog show(Stage stage, Action action) {
		Dialog dialog = super.show(stage, action);
		
		if (scoreLabel != null) {
			scoreLabel.setText(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getOccupyScore()));
		}			
					
		return dialog;
	}
	
	public void showRanking(boolean show_occupy) {
		rankingShown = show_occupy;
		TextureRegionDrawable title1st = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE1st_grade")));
		TextureRegionDrawable title2nd = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE2nd_grade")));
		TextureRegionDrawable title3rd = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade")));
		TextureRegionDrawable title4th = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TITLE4th_grade")));				
		
		// 돋보기 버튼 스타일 =====================================================
		Button.ButtonStyle searchStyle = new ImageButton.ImageButtonStyle();
		searchStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Yellow")));
		searchStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Pressed")));
		
		// 드랍박스 ===============================================================
		Image dropbox = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
		dropbox.setBounds(80, 505, 390, 60);
		getContentTable().addActor(dropbox);

		// 트로피 ================================================================
		Image cup = new Image(GameUtil.getAtlas("icon").findRegion("trophy_icon"));
		cup.setPosition(90, 512);
		getContentTable().addActor(cup);
	
		// 자신의 순위 가져오기
		String myRank = "-", myScore = "", myLevel = "", myPlayTime = "";		
		String date = ""; try { date = SaveManager.getInstance().getOccupyRewardDate(); } catch(Exception e) { date = ""; }
		long timeGap = GameUtil.getServerTimeOffset();
		
		if (!SaveManager.getInstance().getUserId().equals("")) {	// 자신의 ID가 등록되어 있으면 검색 시작...
			String myRankStr = null;

			// 조회한 순위 데이터는 myRankCache 에 넣어 보관한다.
			if (GameUtil.myRankCache == null) {	// 최초...
				myRankStr = GameUtil.serverClient.fetchMyRank('P', date, timeGap);
				GameUtil.myRankCache = myRankStr;
			}
			else {
				long currentTime = TimeUtils.millis();
				long gap = (currentTime - GameUtil.timeLimit) / 1000;
				// The stamp in GameUtil.timeLimit is written only when the ranking list is first
				// fetched, so the rank cache and the list share one 10-minute clock; a refetch
				// here does not reset that stamp or myRankCache, so once 600 s have passed every
				// call fetches again.
				if (gap >= 600) {	// 10분 후 갱신
					myRankStr = GameUtil.serverClient.fetchMyRank('P', date, timeGap);
				}
				else {
					// myRankCache is non-null in this branch, so the "-" fallback is never taken
					// here.
					myRankStr = GameUtil.myRankCache == null ? "-" : GameUtil.myRankCache;
				}
			}
			
			// myRankStr can be null if fetchMyRank returns null; this call would then throw before
			// anything below is added to the screen.
			if (!myRankStr.equals("")) {
				// Expected comma-separated fields: [0] total count, [1] own rank, [3] level, [4]
				// play time in milliseconds; field [2] is not read.
				String[] result = myRankStr.split(",");
				long mScore = SaveManager.getInstance().getOccupyScore();
				if (mScore > 0) {
					// A non-numeric field throws NumberFormatException, which is not caught
					// anywhere in this method.
					int totalPoints = Integer.parseInt(result[0]);
					if (totalPoints > 0) {	// 전체 포인트가 있는 경우만 표시할 수 있도록...
						int myRankInfo = Integer.parseInt(result[1]);
						if (myRankInfo <= 50) {	// 등수로 표시
							myRank = myRankInfo + "th"; 
						}
						else {
							// 50명이 넘으면 상위 N%로 표시.
							myRankInfo -= 50;
							float percent = ((float) myRankInfo / totalPoints) * 100.0f;
							myRank = (int) percent + "%";
						}
						myLevel = result[3];
						myPlayTime = result[4];
					}
				}
			}		
		}
		
		// 자신의 순위 Label 생성
		Label rankingLabel = new Label(myRank, GameUtil.getSkinStyleC());
		rankingLabel.setBounds(150, 512, 200, 40);
		getContentTable().addActor(rankingLabel);
		
		// 자신의 이름 Label 생성 =========================================================
		Label nameLabel = new Label(SaveManager.getInstance().getUserNm(), GameUtil.getSkinStyleF());
		nameLabel.setBounds(180, 523, 200, 40);
		nameLabel.setAlignment(Align.center);
		getContentTable().addActor(nameLabel);
		
		// 자신의 스코어 Label 생성 =======================================================
		scoreLabel = new Label("", GameUtil.getSkinStyleC());
		scoreLabel.setBounds(180, 502, 200, 40);
		scoreLabel.setAlignment(Align.center);
		scoreLabel.setColor(Color.GOLD);
		getContentTable().addActor(scoreLabel);
		
		// 자신의 Level Label 생성 =======================================================
		Label levelLabel = new Label("", GameUtil.getSkinStyleB());
		levelLabel.setBounds(415, 523, 40, 40);
		levelLabel.setAlignment(Align.center);
		levelLabel.setColor(Color.YELLOW);
		getContentTable().addActor(levelLabel);

		// 자신의 PlayTime Label 생성
		Label playTime = new Label("", GameUtil.getSkinStyleB());
		playTime.setBounds(415, 502, 40, 40);
		playTime.setAlignment(Align.center);
		playTime.setColor(Color.GRAY);
		getContentTable().addActor(playTime);	
		
		// 레벨과 플레이타임의 데이터가 있으면 데이터를 표현한다. 없다면 보이지 않는다.=========
		if (!myLevel.equals("") && !myPlayTime.equals("")) {
			levelLabel.setText("Lv " + myLevel);
			// Play time arrives in milliseconds; 12345 becomes "12.3s".
			float sec = (float) Float.parseFloat(myPlayTime) / 1000.0f;
			playTime.setText(String.format(Locale.KOREA, "%.1f", sec) + "s");
		}
		
		// 보상 버튼 ================================================================
		TextButton rewardBtn = null;
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = Assets.font;
		style.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("COIN_UI_board")));
		
		rewardBtn = new TextButton(GameUtil.getBundle().get("other.reward"), style);
		rewardBtn.setBounds(580, 510, 140, 35);
		getContentTable().addActor(rewardBtn);
		
		// 테이블 생성 ==============================================================
		Table pane = new Table();
		// The builder call's result replaces pane, so rows below are added to the table it
		// returns, which is the one wrapped by the ScrollPane.
		pane = pane.top();
		ScrollPane.ScrollPaneStyle sps = new ScrollPane.ScrollPaneStyle();
		ScrollPane scrollpane = new ScrollPane(pane, sps);
		
		JsonValue json = null;
		
		// 랭킹 목록은 userToken 변수에 보관.======================
		String userToken = GameUtil.userToken;
		long currentTime = TimeUtils.millis();
		
		// The first fetch sets GameUtil.timeLimit, which both the rank check above and this list
		// check measure against.
		if (userToken == null) {
			GameUtil.timeLimit = currentTime;
			userToken = GameUtil.serverClient.fetchRanking('P', date, timeGap);
			GameUtil.userToken = userToken;
		}
		else {
			long elapseTime = (currentTime - GameUtil.timeLimit) / 1000;
			if (elapseTime >= 600) {		// 600초(10분) 후 다시가져옴.
				userToken = GameUtil.serverClient.fetchRanking('P', date, timeGap);
			} else {
				userToken = GameUtil.userToken;
			}
		}
		
		// A null fetch result leaves the scroll pane empty without the "No Rank Data" message.
		if (userToken != null) {		
			JsonReader jsonParser = new JsonReader();
			// Any parse or field error is swallowed, so a bad entry stops the list at the rows
			// already added.
			try {			
				json = jsonParser.parse(userToken);
				JsonValue.JsonIterator it = json.iterator();
				// An empty JSON array shows "No Rank Data" instead of rows.
				if (json.size > 0) {
					int ranking = 1;
					while(it.hasNext())
					{				
						JsonValue item = it.next();
			
						Table table = new Table();
						// The first three rows get their own background and medal icon; every
						// later row shares the fourth style with a numbered badge.
						if (ranking == 1) {
							table.setBackground(title1st);
						}
						else if (ranking == 2) {
							table.setBackground(title2nd);
						}
						else if (ranking == 3) {
							table.setBackground(title3rd);
						}
						else {
							table.setBackground(title4th);
						}
							
						// 등수 Label +++++++++++++++++++++++++++++++++++++++
						if (ranking < 4) {
							Image rankingIcon = new Image(GameUtil.getAtlas("gui").findRegion("rank"+ranking));
							if (ranking == 1) {
								rankingIcon.setPosition(11, 8);
							}
							else if (ranking == 2) {
								rankingIcon.setPosition(9, 8);
							}
							else {
								rankingIcon.setPosition(15, 8);
							}
							table.addActor(rankingIcon);
						}
						else {
							Image rankingIcon = new Image(GameUtil.getAtlas("gui").findRegion("rankEtc"));
							rankingIcon.setPosition(13, 9);
							table.addActor(rankingIcon);
							
							Label rankingNumLabel = new Label(ranking + "", GameUtil.getSkinStyleG());
							rankingNumLabel.setColor(Color.BLACK);
							
							// Two-digit ranks start further left so the number stays centred on
							// the badge.
							if (ranking >= 10) {
								rankingNumLabel.setPosition(40, 37);
							}
							else {
								rankingNumLabel.setPosition(46, 37);
							}
							
							table.addActor(rankingNumLabel);
						}					
						// +++++++++++++++++++++++++++++++++++++++++++++++++++++
						
						// 이름 Label ++++++++++++++++++++++++++++++
						Label nameLabel2 = new Label(item.getString("userNm"), GameUtil.getSkinStyleF());
						nameLabel2.setBounds(105, 53, 200, 20);
						nameLabel2.setAlignment(Align.center);
						table.addActor(nameLabel2);
						
						// 레벨 Label +++++++++++++++++++++++++++++++
						Label levelLabel2 = new Label("Lv " + item.getString("round"), GameUtil.getSkinStyleB());
						levelLabel2.setBounds(340, 50, 40, 20);
						levelLabel2.setAlignment(Align.center);
						levelLabel2.setColor(Color.YELLOW);
						table.addActor(levelLabel2);					
						
						// PlayTime Label +++++++++++++++++++++++++++
						float sec = (float) item.getFloat("playTime") / 1000.0f;
						Label playTime2 = new Label(String.format(Locale.KOREA, "%.1f", sec) + "s", GameUtil.getSkinStyleB());
						playTime2.setBounds(340, 25, 40, 20);
						playTime2.setAlignment(Align.center);
						playTime2.setColor(Color.GRAY);
						table.addActor(playTime2);																				
								
						// 점수 Label +++++++++++++++++++++++++++++++
						Label scoreLabel2 = new Label(String.format(Locale.KOREA, "%,d", item.getLong("score")), GameUtil.getSkinStyleC());
						scoreLabel2.setBounds(105, 24, 200, 20);
						scoreLabel2.setAlignment(Align.center);
						scoreLabel2.setColor(Color.GOLD);
						table.addActor(scoreLabel2);						
						
						// Each row is a fixed 400 by 100 cell and ends the table row, so entries
						// stack vertically.
						pane.add(table).width(400).height(100).row();						
						ranking++;
					}				
				}
				else {		// 랭킹 데이터 없음.
					Label item = new Label("No Rank Data", GameUtil.getSkinStyleB());
					item.setPosition(140, 220);					
					pane.addActor(item);
				}
				
			}catch(Exception e) {
			}
		}		
		
		// The ranking list and the item board are added as cells of the root table after the
		// absolutely positioned header actors.
		getContentTable().add(scrollpane).width(400).height(400).padTop(38);
		
		// 아이템 목록 ============================================================
		Table bgTable =new Table();
		TextureRegion textureRegion = new TextureRegion(GameUtil.getAtlas("gui").findRegion("Item_List_Board"));
		TextureRegionDrawable td = new TextureRegionDrawable(textureRegion);
		bgTable.setBackground(td);
		getContentTable().add(bgTable).width(340).height(400).padTop(38);
		
		String[] items = GameUtil.getItemNames();
		String[] values = GameUtil.getItemValues();
		
		Table table2 = new Table();
		table2 = table2.top();
		
		ScrollPane spane = new ScrollPane(table2, sps);
		spane.setBounds(0, 20, 340, 355);
		
		// values must be at least as long as items, or values[i] throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < items.length; i++) {
			Label item = new Label(items[i], GameUtil.getSkinStyleC());
			Label value = new Label(values[i], GameUtil.getSkinStyleC());
			Image stone = new Image(GameUtil.getAtlas("icon").findRegion("occupyStone"));
			
			// Each item row is name, stone icon and value, with the value cell ending the row.
			table2.add(item).width(100).padLeft(20).padRight(100).padBottom(10);
			table2.add(stone).width(30).height(30).padRight(10).padBottom(10);
			table2.add(value).width(50).padBottom(10).row();
		}
		bgTable.addActor(spane);
		
		Table bottom = new Table();
		bottom.setBounds(0, 68, 900, 30);
		
		Image sign = new Image(GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"));
		bottom.add(sign).padRight(10);
		Label text = new Label(GameUtil.getText("label.t029"), GameUtil.getSkinStyleF());
		bottom.add(text);
		getContentTable().addActor(bottom);
	}

	/** Builds the ranking contents once, right after construction (OccupyScreen). */
	public void setRankMode(boolean show_occupy) {
		showRanking(show_occupy);
	}
}
