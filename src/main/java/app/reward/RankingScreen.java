/*
 * Builds a dialog that shows one user's details and a numbered list of entries from a server, with
 * an exclude button and a close icon. The constructor only lays out empty labels and controls.
 * loadUserInfo then stores the user id, sends an "info" request for it and fills the labels from
 * the parsed reply. The exclude button acts only once an id is stored, and it sends an "update"
 * request for that id after the user confirms.
 */
package app.reward;

import app.game.GameUtil;
import com.badlogic.gdx.utils.JsonValue;

/*******************************************************************************
 * 서버정보 출력
 ******************************************************************************/
public class RankingScreen extends ChatWindowBase {

	/**
	 * Starts empty, so both button handlers skip their work until loadUserInfo has stored an id.
	 */
	private String userId = "";
	z1.i_2 createDateLabel = null;
	z1.i_2 langLabel = null;

	z1.i_2 rankListLabel = null;


	public RankingScreen(String id, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle dialogConfig) {
		super(id, dialogConfig);

		this.createDateLabel = new z1.i_2("", GameUtil.getSkinStyleE());
		this.langLabel = new z1.i_2("", GameUtil.getSkinStyleE());
		this.rankListLabel = new z1.i_2("", GameUtil.getSkinStyleE());


		// Dialog inner component add
		z1.q_2 topTable = new z1.q_2();
		topTable.i0(0, 525, 1100, 30);
		topTable.f1(createDateLabel).t(50);
		topTable.f1(langLabel);
		this.T1().G0(topTable);

		// Dialog inner component add
		z1.q_2 rankTable = new z1.q_2();
		rankTable.f1(rankListLabel);
		rankTable.i0(0, 60, 1100, 420);
		this.T1().G0(rankTable);


		//제외
		// 제외 확인 후 처리
		a2.c_2 confirmListener = new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				try {
					if( userId != null && userId.length()  > 0 ) {
						GameUtil.serverClient.request(userId, "update");

						//현재 다이얼로그 제거.
						GameUtil.boardDialog.V1(null);
					}

				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};

		//제외버튼 생성..
		z1.h_2.a_2 buttonStyle = new z1.h_2.a_2();
		buttonStyle.a = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn") ));
		buttonStyle.b = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_down") ));
		buttonStyle.e = new a2.n_2(new f1.o_2(GameUtil.getAtlas("gui").o("textBtn_disabled") ));
		z1.h_2 sampleBtn = new z1.h_2("제외", buttonStyle);
		sampleBtn.i0(500, 15, 100, 30);


		sampleBtn.o(new a2.c_2() {
			@Override
			public void b(a2.c_2.a_2 event, x1.b_2 actor) {
				// 제외 버튼 클릭시.
				if( userId != null && userId.length() > 0 ) {
					// Nothing is sent at this point. The request waits for the confirmation
					// dialog, which is given confirmListener.
					GameUtil.showBoardDialog( K(), 'T', confirmListener, "G", "1000", "제외시키겠습니까?");
				}

			}
		});
		this.T1().G0(sampleBtn);




		//닫기 이미지
		z1.f_2 closeImg = new z1.f_2( GameUtil.getAtlas("icon").o("icon_close1") );
		closeImg.i0(1040,520,50,50);
		closeImg.o(new a2.d_2() {
			@Override
			public void l(x1.f_2 event, float x, float y) {
				RankingScreen.this.V1(null);
			}
		});
		this.T1().G0(closeImg);
	}


	/**
	 * The id is stored before the request, so the exclude button can use it even if fetching
	 * fails. A null or empty reply leaves every label with its previous text.
	 */
	public void loadUserInfo(String userId) {
		this.userId = userId;

		GameUtil.discard("userId="+this.userId);

		try {
			String data = GameUtil.serverClient.request(this.userId, "info");
			if( data != null && data.length() > 0 ) {
				b2.r_2 parser = new b2.r_2();
				b2.s_2 root = parser.q(data);

				//1. 기본정보 set
				b2.s_2 userInfo = root.w("userInfo");
				GameUtil.discard(userInfo);
				createDateLabel.T0(userInfo.L("createDate"));
				langLabel.T0(userInfo.L("lang"));

				//2. 리스트 set
				StringBuffer rankList = new StringBuffer();
				b2.s_2 list = root.w("list");
				GameUtil.discard(list);
				b2.s_2.b_2 iter = list.iterator();
				// Numbering starts at 1, so the third entry reads "3. rankDate - userNm - ...",
				// with heros and other each on their own line and a blank line after each entry.
				int idx = 1;
				while( iter.hasNext() ) {
					b2.s_2 info = iter.next();

					rankList.append(idx+". ").append(info.L("rankDate")).append(" - ").append(info.L("userNm"))
							.append(" - ").append(info.L("score")).append(" - ").append(info.L("evolves"))
							.append(" - ").append(info.L("reinforces")).append(" - ").append(info.L("wave")).append(" - \n")
							.append(info.L("heros")).append(" - \n").append(info.L("other")).append("\n\n");

					idx++;
				}
				rankListLabel.T0(rankList.toString());
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

}
