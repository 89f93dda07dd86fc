/*
 * Builds a ranking window on a wooden board. The window shows the player's own rank, name, score,
 * level and play time, then a scrollable list of ranked entries from the server, a scrollable item
 * and value list, and a bottom notice. The constructor lays down only the board and close button,
 * and showRanking adds everything else. show refreshes the player's score label each time the
 * window opens, so showRanking must run before show for that refresh to happen. The player's rank
 * string and the ranking list are both cached in static GameUtil fields and requested again once
 * 600 seconds or more have passed since GameUtil.timeLimit.
 */
package app.reward;

import java.util.Locale;

import e1.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import a2.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import b2.JsonReader;
import b2.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;

public class RankingScreen3 extends ChatWindowBase {

	/**
	 * Created by showRanking with empty text and filled only in show, so it stays null until
	 * showRanking has run.
	 */
	Label scoreLabel;
	
	/**
	 * Set from the showRanking argument; none of the widgets built in this class depend on it.
	 */
	private boolean rankingShown = false;
	
	/**
	 * Lays out only the board background and the close button; all ranking content is added later
	 * by showRanking.
	 */
	public RankingScreen3(String title, Window.WindowStyle dialogConfig) {
		super(title, dialogConfig);
		
		Table bg = new Table();
		TextureRegionDrawable td = null;
		bg.G1(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("UI_board_wood2"))));
		
		bg.i0(50, 40, 800, 550);
		T1().G0(bg);
		
		addCloseButton(847, -108);		
	}

	// 화면 표시 시 점수 갱신
	@Override
	public Dialog show(Stage stage, Action action) {
		// The base class show runs first, then the score text is filled from SaveManager with
		// grouping separators, so 1234567 becomes "1,234,567".
		Dialog dialog = super.show(stage, action);
		
		if (scoreLabel != null) {
			scoreLabel.T0(String.format(Locale.KOREA, "%,d", SaveManager.getInstance().getOccupyScore()));
		}			
					
		return dialog;
	}
	
	/**
	 * Fetches or reuses the player's rank and the ranking list, then builds every widget of the
	 * window. Each call creates a new set of widgets, and the four rank title drawables are shared
	 * by all rows.
	 */
	public void showRanking(boolean show_occupy) {
		rankingShown = show_occupy;
		TextureRegionDrawable title1st = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE1st_grade")));
		TextureRegionDrawable title2nd = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE2nd_grade")));
		TextureRegionDrawable title3rd = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE3rd_grade")));
		TextureRegionDrawable title4th = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("TITLE4th_grade")));				
		
		// 돋보기 버튼 스타일 =====================================================
		Button.ButtonStyle searchStyle = new z1.g_2.a_2();
		searchStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Yellow")));
		searchStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_BTN_Search_Pressed")));
		
		// 드랍박스 ===============================================================
		Image dropbox = new Image(GameUtil.getAtlas("gui").o("dropbox_C-board"));
		dropbox.i0(80, 505, 390, 60);
		T1().G0(dropbox);

		// 트로피 ================================================================
		Image cup = new Image(GameUtil.getAtlas("icon").o("trophy_icon"));
		cup.q0(90, 512);
		T1().G0(cup);
	
		// 자신의 순위 가져오기
		String myRank = "-", myScore = "", myLevel = "", myPlayTime = "";		
		// If reading the reward date fails, it falls back to an empty string, which is still
		// passed to both server requests.
		String date = ""; try { date = SaveManager.getInstance().getOccupyRewardDate(); } catch(Exception e) { date = ""; }
		long timeGap = GameUtil.getServerTimeOffset();
		
		// Without a user id, the own-rank line keeps "-" and the level and play time stay empty.
		if (!SaveManager.getInstance().getUserId().equals("")) {	// 자신의 ID가 등록되어 있으면 검색 시작...
			String myRankStr = null;

			// 조회한 순위 데이터는 myRankCache 에 넣어 보관한다.
			if (GameUtil.myRankCache == null) {	// 최초...
				myRankStr = GameUtil.serverClient.fetchMyRank('P', date, timeGap);
				GameUtil.myRankCache = myRankStr;
			}
			else {
				long currentTime = TimeUtils.millis();
				// The gap uses the same GameUtil.timeLimit that the ranking-list fetch below
				// records. At 600 seconds or more the rank is requested again; otherwise the
				// cached string is reused.
				long gap = (currentTime - GameUtil.timeLimit) / 1000;
				if (gap >= 600) {	// 10분 후 갱신
					myRankStr = GameUtil.serverClient.fetchMyRank('P', date, timeGap);
				}
				else {
					myRankStr = GameUtil.myRankCache == null ? "-" : GameUtil.myRankCache;
				}
			}
			
			// The reply is a comma-separated record: index 0 is read as the total, index 1 as the
			// rank, index 3 as the level and index 4 as play time in milliseconds, while index 2
			// isn't read here. Nothing is filled in unless both the saved occupy score and the
			// total are positive.
			if (!myRankStr.equals("")) {
				String[] result = myRankStr.split(",");
				long mScore = SaveManager.getInstance().getOccupyScore();
				if (mScore > 0) {
					int totalPoints = Integer.parseInt(result[0]);
					if (totalPoints > 0) {	// 전체 포인트가 있는 경우만 표시할 수 있도록...
						int myRankInfo = Integer.parseInt(result[1]);
						if (myRankInfo <= 50) {	// 등수로 표시
							myRank = myRankInfo + "th"; 
						}
						else {
							// 50명이 넘으면 상위 N%로 표시.
							myRankInfo -= 50;
							// Ranks past 50 become a percentage of the total after the first 50
							// are removed, truncated by the int cast: rank 70 with a total of 400
							// gives 20 / 400 * 100 = 5.0, shown as "5%".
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
		rankingLabel.i0(150, 512, 200, 40);
		T1().G0(rankingLabel);
		
		// 자신의 이름 Label 생성 =========================================================
		Label nameLabel = new Label(SaveManager.getInstance().getUserNm(), GameUtil.getSkinStyleF());
		nameLabel.i0(180, 523, 200, 40);
		nameLabel.N0(Align.center);
		T1().G0(nameLabel);
		
		// 자신의 스코어 Label 생성 =======================================================
		scoreLabel = new Label("", GameUtil.getSkinStyleC());
		scoreLabel.i0(180, 502, 200, 40);
		scoreLabel.N0(Align.center);
		scoreLabel.k0(Color.z);
		T1().G0(scoreLabel);
		
		// 자신의 Level Label 생성 =======================================================
		Label levelLabel = new Label("", GameUtil.getSkinStyleB());
		levelLabel.i0(415, 523, 40, 40);
		levelLabel.N0(Align.center);
		levelLabel.k0(Color.y);
		T1().G0(levelLabel);

		// 자신의 PlayTime Label 생성
		Label playTime = new Label("", GameUtil.getSkinStyleB());
		playTime.i0(415, 502, 40, 40);
		playTime.N0(Align.center);
		playTime.setColor(Color.GRAY);
		T1().G0(playTime);	
		
		// 레벨과 플레이타임의 데이터가 있으면 데이터를 표현한다. 없다면 보이지 않는다.=========
		if (!myLevel.equals("") && !myPlayTime.equals("")) {
			levelLabel.T0("Lv " + myLevel);
			float sec = (float) Float.parseFloat(myPlayTime) / 1000.0f;
			playTime.T0(String.format(Locale.KOREA, "%.1f", sec) + "s");
		}
		
		// 보상 버튼 ================================================================
		z1.h_2 rewardBtn = null;
		
		z1.h_2.a_2 style = new z1.h_2.a_2();
		style.p = Assets.font;
		style.a = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("COIN_UI_board")));
		
		rewardBtn = new z1.h_2(GameUtil.getBundle().f("other.reward"), style);
		rewardBtn.i0(580, 510, 140, 35);
		T1().G0(rewardBtn);
		
		// 테이블 생성 ==============================================================
		Table pane = new Table();
		pane = pane.I1();
		ScrollPane.ScrollPaneStyle sps = new ScrollPane.ScrollPaneStyle();
		ScrollPane scrollpane = new ScrollPane(pane, sps);
		
		JsonValue json = null;
		
		// 랭킹 목록은 userToken 변수에 보관.======================
		String userToken = GameUtil.userToken;
		long currentTime = TimeUtils.millis();
		
		// The first call stamps GameUtil.timeLimit and caches the list string in
		// GameUtil.userToken; later calls within 600 seconds reuse that string.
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
		
		if (userToken != null) {		
			JsonReader jsonParser = new JsonReader();
			try {			
				// The reply is parsed as JSON and its children are iterated in order, so each
				// child's position sets its rank number, starting at 1. Any exception thrown while
				// parsing or building rows is caught, and the rows added before it stay in the
				// list.
				json = jsonParser.q(userToken);
				JsonValue.JsonIterator it = json.iterator();
				if (json.size > 0) {
					int ranking = 1;
					while(it.hasNext())
					{				
						JsonValue item = it.next();
			
						Table table = new Table();
						// Ranks 1 to 3 each get their own title background, while rank 4 and below
						// all share title4th.
						if (ranking == 1) {
							table.G1(title1st);
						}
						else if (ranking == 2) {
							table.G1(title2nd);
						}
						else if (ranking == 3) {
							table.G1(title3rd);
						}
						else {
							table.G1(title4th);
						}
							
						// 등수 Label +++++++++++++++++++++++++++++++++++++++
						if (ranking < 4) {
							// Ranks 1 to 3 use icons named rank1 to rank3, each with its own
							// placement values; lower ranks use the shared rankEtc icon plus a
							// number label.
							Image rankingIcon = new Image(GameUtil.getAtlas("gui").o("rank"+ranking));
							if (ranking == 1) {
								rankingIcon.q0(11, 8);
							}
							else if (ranking == 2) {
								rankingIcon.q0(9, 8);
							}
							else {
								rankingIcon.q0(15, 8);
							}
							table.G0(rankingIcon);
						}
						else {
							Image rankingIcon = new Image(GameUtil.getAtlas("gui").o("rankEtc"));
							rankingIcon.q0(13, 9);
							table.G0(rankingIcon);
							
							Label rankingNumLabel = new Label(ranking + "", GameUtil.getSkinStyleG());
							rankingNumLabel.k0(Color.i);
							
							// Two-digit numbers get 40 instead of 46, so rank 9 uses 46 and rank
							// 10 uses 40; three-digit ranks also use 40.
							if (ranking >= 10) {
								rankingNumLabel.q0(40, 37);
							}
							else {
								rankingNumLabel.q0(46, 37);
							}
							
							table.G0(rankingNumLabel);
						}					
						// +++++++++++++++++++++++++++++++++++++++++++++++++++++
						
						// 이름 Label ++++++++++++++++++++++++++++++
						Label nameLabel2 = new Label(item.L("userNm"), GameUtil.getSkinStyleF());
						nameLabel2.i0(105, 53, 200, 20);
						nameLabel2.N0(Align.center);
						table.G0(nameLabel2);
						
						// 레벨 Label +++++++++++++++++++++++++++++++
						Label levelLabel2 = new Label("Lv " + item.L("round"), GameUtil.getSkinStyleB());
						levelLabel2.i0(340, 50, 40, 20);
						levelLabel2.N0(Align.center);
						levelLabel2.k0(Color.y);
						table.G0(levelLabel2);					
						
						// PlayTime Label +++++++++++++++++++++++++++
						float sec = (float) item.C("playTime") / 1000.0f;
						Label playTime2 = new Label(String.format(Locale.KOREA, "%.1f", sec) + "s", GameUtil.getSkinStyleB());
						playTime2.i0(340, 25, 40, 20);
						playTime2.N0(Align.center);
						playTime2.setColor(Color.GRAY);
						table.G0(playTime2);																				
								
						// 점수 Label +++++++++++++++++++++++++++++++
						Label scoreLabel2 = new Label(String.format(Locale.KOREA, "%,d", item.H("score")), GameUtil.getSkinStyleC());
						scoreLabel2.i0(105, 24, 200, 20);
						scoreLabel2.N0(Align.center);
						scoreLabel2.k0(Color.z);
						table.G0(scoreLabel2);						
						
						pane.f1(table).C(400).m(100).w();						
						ranking++;
					}				
				}
				else {		// 랭킹 데이터 없음.
					// An empty JSON array yields a single "No Rank Data" label instead of rows.
					Label item = new Label("No Rank Data", GameUtil.getSkinStyleB());
					item.q0(140, 220);					
					pane.G0(item);
				}
				
			}catch(Exception e) {
			}
		}		
		
		T1().f1(scrollpane).C(400).m(400).u(38);
		
		// 아이템 목록 ============================================================
		Table bgTable =new Table();
		TextureRegion textureRegion = new TextureRegion(GameUtil.getAtlas("gui").o("Item_List_Board"));
		TextureRegionDrawable td = new TextureRegionDrawable(textureRegion);
		bgTable.G1(td);
		T1().f1(bgTable).C(340).m(400).u(38);
		
		// items and values are paired by index, so values needs at least as many entries as items
		// or the loop throws ArrayIndexOutOfBoundsException.
		String[] items = GameUtil.getItemNames();
		String[] values = GameUtil.getItemValues();
		
		Table table2 = new Table();
		table2 = table2.I1();
		
		ScrollPane spane = new ScrollPane(table2, sps);
		spane.i0(0, 20, 340, 355);
		
		// Each pass adds the item name, an occupyStone icon and the matching value as three cells.
		for(int i = 0; i < items.length; i++) {
			Label item = new Label(items[i], GameUtil.getSkinStyleC());
			Label value = new Label(values[i], GameUtil.getSkinStyleC());
			Image stone = new Image(GameUtil.getAtlas("icon").o("occupyStone"));
			
			table2.f1(item).C(100).s(20).t(100).r(10);
			table2.f1(stone).C(30).m(30).t(10).r(10);
			table2.f1(value).C(50).r(10).w();
		}
		bgTable.G0(spane);
		
		Table bottom = new Table();
		bottom.i0(0, 68, 900, 30);
		
		Image sign = new Image(GameUtil.getAtlas("icon").o("Exclamation_mark_yellow"));
		bottom.f1(sign).t(10);
		// The notice text comes from label.t029 through GameUtil.getText and follows a yellow
		// exclamation icon.
		Label text = new Label(GameUtil.getText("label.t029"), GameUtil.getSkinStyleF());
		bottom.f1(text);
		T1().G0(bottom);
	}

	/** Builds the ranking contents once, right after construction (OccupyScreen). */
	public void setRankMode(boolean show_occupy) {
		showRanking(show_occupy);
	}
}
