package app.reward;

import app.game.GameUtil;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/*******************************************************************************
 * 서버정보 출력
 ******************************************************************************/
public class RankingScreen extends ChatWindowBase {

	private String userId = "";
	Label createDateLabel = null;
	Label langLabel = null;

	Label rankListLabel = null;


	public RankingScreen(String id, Window.WindowStyle dialogConfig) {
		super(id, dialogConfig);

		this.createDateLabel = new Label("", GameUtil.getSkinStyleE());
		this.langLabel = new Label("", GameUtil.getSkinStyleE());
		this.rankListLabel = new Label("", GameUtil.getSkinStyleE());


		// Dialog inner component add
		Table topTable = new Table();
		topTable.setBounds(0, 525, 1100, 30);
		topTable.add(createDateLabel).padRight(50);
		topTable.add(langLabel);
		this.getContentTable().addActor(topTable);

		// Dialog inner component add
		Table rankTable = new Table();
		rankTable.add(rankListLabel);
		rankTable.setBounds(0, 60, 1100, 420);
		this.getContentTable().addActor(rankTable);


		//제외
		// 제외 확인 후 처리
		ChangeListener confirmListener = new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				try {
					// The confirm step only acts while an id is loaded; an empty id, the initial
					// value, means loadUserInfo has not run, so no "update" request is sent.
					if( userId != null && userId.length()  > 0 ) {
						GameUtil.serverClient.request(userId, "update");

						//현재 다이얼로그 제거.
						GameUtil.boardDialog.hide(null);
					}

				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};

		//제외버튼 생성..
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn") ));
		buttonStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down") ));
		buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled") ));
		TextButton sampleBtn = new TextButton("제외", buttonStyle);
		sampleBtn.setBounds(500, 15, 100, 30);


		sampleBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// 제외 버튼 클릭시.
				if( userId != null && userId.length() > 0 ) {
					GameUtil.showBoardDialog( getStage(), 'T', confirmListener, "G", "1000", "제외시키겠습니까?");
				}

			}
		});
		this.getContentTable().addActor(sampleBtn);




		//닫기 이미지
		Image closeImg = new Image( GameUtil.getAtlas("icon").findRegion("icon_close1") );
		closeImg.setBounds(1040,520,50,50);
		closeImg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RankingScreen.this.hide(null);
			}
		});
		this.getContentTable().addActor(closeImg);
	}


	public void loadUserInfo(String userId) {
		// The id is stored before the request so the exclude button works even if loading fails.
		this.userId = userId;

		GameUtil.discard("userId="+this.userId);

		try {
			String data = GameUtil.serverClient.request(this.userId, "info");
			// A null or empty reply leaves the labels showing whatever they held before.
			if( data != null && data.length() > 0 ) {
				JsonReader parser = new JsonReader();
				JsonValue root = parser.parse(data);

				//1. 기본정보 set
				JsonValue userInfo = root.get("userInfo");
				GameUtil.discard(userInfo);
				createDateLabel.setText(userInfo.getString("createDate"));
				langLabel.setText(userInfo.getString("lang"));

				//2. 리스트 set
				StringBuffer rankList = new StringBuffer();
				JsonValue list = root.get("list");
				GameUtil.discard(list);
				JsonValue.JsonIterator iter = list.iterator();
				// Ranks are numbered from 1 in list order, e.g. the third entry reads "3. ...".
				int idx = 1;
				while( iter.hasNext() ) {
					JsonValue info = iter.next();

					// Each entry takes three lines plus a blank one: the fields joined by " - ",
					// then heros, then other.
					rankList.append(idx+". ").append(info.getString("rankDate")).append(" - ").append(info.getString("userNm"))
							.append(" - ").append(info.getString("score")).append(" - ").append(info.getString("evolves"))
							.append(" - ").append(info.getString("reinforces")).append(" - ").append(info.getString("wave")).append(" - \n")
							.append(info.getString("heros")).append(" - \n").append(info.getString("other")).append("\n\n");

					idx++;
				}
				rankListLabel.setText(rankList.toString());
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

}
