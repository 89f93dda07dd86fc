package app.reward;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.game.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class RewardInfoScreen extends ChatWindowBase {

	public RewardInfoScreen(String name, Window.WindowStyle config) {
		super(name, config);
		
		// RewardInfoScreen lists one row per entry in the reward list. Each row shows the score
		// bound, the stone reward, and the gold reward.
		addCloseButton(500, -50);
		
		setModal(true);
		setMovable(false);
		setResizable(false);
	}

	@Override
	public void onOpen() {
		
		// 상위 Table
		Actor character_name = (Actor)new Image((TextureRegion) GameUtil.getAtlas("gui").findRegion("character_name"));
		((Actor)character_name).setBounds(170,472,210,40);
		
		Actor title = (Actor)new Label(GameUtil.getBundle().get("other.rewardInfo"), GameUtil.headerLabelStyle());
		((Actor)title).setBounds(170,472,210,40);
		((Label)title).setAlignment(1);
		
		getContentTable().addActor(character_name);
		getContentTable().addActor(title);
		
		Table stageTable = new Table();
		ScrollPane scrollPane = new ScrollPane(stageTable);
		//스테이지 별 리워드 정보 			
		JsonValue.JsonIterator iterator = app.monster2.SaveManager.getInstance().getInfiniteRewardData().iterator();

		String scoreStr;
		// Scale passed to Q0 for the score-value label of every row.
		float f = 0.95f;
		while(iterator.hasNext()) { 

			JsonValue stage = iterator.next();

			Table tabStage = new Table().left();

			TextureRegionDrawable listItemBackGround = new TextureRegionDrawable(new TextureRegion((TextureRegion) GameUtil.getAtlas("gui").findRegion("TITLE3rd_grade")));
			tabStage.setBackground(listItemBackGround);

			Label infinitiStage = new Label("SCORE", GameUtil.defaultLabelStyle()); 
			infinitiStage.setAlignment(8);
			infinitiStage.setColor(Color.LIGHT_GRAY);			
			tabStage.add(infinitiStage).width(60).padLeft(20).padRight(10);

			// Scores show with a "~" prefix and grouping, so 12000 becomes "~12,000".
			scoreStr = "~" + String.format(Locale.KOREA, "%,d",stage.getLong("score"));

			infinitiStage = new Label(scoreStr, GameUtil.defaultLabelStyle());
			infinitiStage.setAlignment(8);
			infinitiStage.setFontScale(f);							
			tabStage.add(infinitiStage).width(170).padRight(10);

			Image coinImage = new Image((TextureRegion)GameUtil.getAtlas("icon").findRegion("icon_infiniteStone"));
			tabStage.add(coinImage).padRight(10);

			// The stone reward is shown as the raw string from the data, without grouping.
			Label gold = new Label(stage.getString("reward"), GameUtil.defaultLabelStyle()); 
			tabStage.add(gold).width(35).padRight(10);

			coinImage = new Image((TextureRegion)GameUtil.getAtlas("icon").findRegion("icon_gold"));
			tabStage.add(coinImage).padRight(10);

			gold = new Label(String.format(Locale.KOREA, "%,d",stage.getInt("rewardGold")), GameUtil.defaultLabelStyle()); 
			tabStage.add(gold);	

			stageTable.add(tabStage).width(500).height(80);
			// Ends the current row so that each stage gets its own line.
			stageTable.row();
		}
		// 스크롤 영역 설정
		scrollPane.setBounds(0, 15, 550, 440);

		getContentTable().addActor(scrollPane);
	}
}
