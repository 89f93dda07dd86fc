/*
 * Shows a scrollable list of score-based rewards, one row per entry of SaveManager's infinite
 * reward data. The constructor only sets the window options; onOpen creates the header, rows and
 * scroll pane anew on each call and adds them to T1(). Each entry supplies "score", "reward" and
 * "rewardGold".
 */
package app.reward;

import java.util.Locale;

import a2.TextureRegionDrawable;
import b2.JsonValue;
import e1.Color;
import f1.TextureRegion;
import app.game.GameUtil;
import x1.Actor;
import z1.Image;
import z1.Label;
import z1.ScrollPane;
import z1.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class RewardInfoScreen extends ChatWindowBase {

	public RewardInfoScreen(String name, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config) {
		super(name, config);
		
		Z1(500, -50);
		
		O1(true);
		P1(false);
		Q1(false);
	}

	@Override
	public void onOpen() {
		
		// 상위 Table
		Image character_name = new Image((TextureRegion) GameUtil.getAtlas("gui").o("character_name"));
		character_name.i0(170,472,210,40);
		
		Label title = new Label(GameUtil.getBundle().f("other.rewardInfo"), GameUtil.headerLabelStyle());
		title.i0(170,472,210,40);
		((Label)title).N0(1);
		
		T1().G0(character_name);
		T1().G0(title);
		
		Table stageTable = new Table();
		ScrollPane scrollPane = new ScrollPane(stageTable);
		//스테이지 별 리워드 정보 			
		JsonValue.JsonIterator iterator = app.monster2.SaveManager.getInstance().getInfiniteRewardData().iterator();

		String scoreStr;
		// Passed to Q0 on each score label.
		float f = 0.95f;
		while(iterator.hasNext()) { 

			JsonValue stage = iterator.next();

			Table tabStage = new Table().A1();

			TextureRegionDrawable listItemBackGround = new TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").o("TITLE3rd_grade")));
			tabStage.G1(listItemBackGround);

			// Each row reads left to right: "SCORE", the score threshold, an infinite-stone icon
			// with the reward text, then a gold icon with the gold amount.
			Label infinitiStage = new Label("SCORE", GameUtil.defaultLabelStyle()); 
			infinitiStage.N0(8);
			infinitiStage.k0(Color.f);			
			tabStage.f1(infinitiStage).C(60).s(20).t(10);

			// Example: score 150000 shows as "~150,000".
			scoreStr = "~" + String.format(Locale.KOREA, "%,d",stage.H("score"));

			infinitiStage = new Label(scoreStr, GameUtil.defaultLabelStyle());
			infinitiStage.N0(8);
			infinitiStage.Q0(f);							
			tabStage.f1(infinitiStage).C(170).t(10);

			Image coinImage = new Image((TextureRegion)GameUtil.getAtlas("icon").o("icon_infiniteStone"));
			tabStage.f1(coinImage).t(10);

			Label gold = new Label(stage.L("reward"), GameUtil.defaultLabelStyle()); 
			tabStage.f1(gold).C(35).t(10);

			coinImage = new Image((TextureRegion)GameUtil.getAtlas("icon").o("icon_gold"));
			tabStage.f1(coinImage).t(10);

			// Formatted with Korean digit grouping, like the score.
			gold = new Label(String.format(Locale.KOREA, "%,d",stage.F("rewardGold")), GameUtil.defaultLabelStyle()); 
			tabStage.f1(gold);	

			stageTable.f1(tabStage).C(500).m(80);
			stageTable.F1();
		}
		// 스크롤 영역 설정
		scrollPane.i0(0, 15, 550, 440);

		T1().G0(scrollPane);
	}
}
