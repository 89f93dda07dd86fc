/*
 * Runs an endless series of battle rounds in mode 'I'. The constructor loads the starting level
 * and stores the starting counter in GameUtil.startTimestamp, and e drives each frame. During a
 * round e updates the MonsterSpawner. When no monsters are pending and particles is empty, it
 * shows "NEXT ROUND", saves the round score, waits 1.5 seconds and calls nextLevel. The shared
 * flags GameUtil.pauseFlag and GameUtil.loading gate this loop. A GameOverScreen ends it, either
 * when GameUtil.hudPanel.S0() drops to zero or below, or after level 25 is cleared.
 */
package app.stage;

import app.core.Game;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.MonsterSpawner;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.reward.GameOverScreen;
import com.badlogic.gdx.utils.TimeUtils;
import f1.o_2;
import x1.e_2;
import z1.i_2;
import z1.z_2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * 무한 라운드 전투 화면 클래스
 */
public class RoundScreen2 extends BattleScreen {


	/** 결과 화면 */
	GameOverScreen resultScreen;

	private i_2 nextRoundLabel;
	/**
	 * Seconds spent in the break between rounds. It grows only while no monsters are pending and
	 * it is reset to 0 once it reaches 1.5.
	 */
	private float roundTimer = 0;

	/** 배경 화면 이미지 */
	private o_2 backgroundLayer;

	/** 성 이미지 */
	private o_2 castleLayer;

	/**
	 * 생성자
	 *
	 * @param game 게임 객체 참조
	 */
	public RoundScreen2(Game game, String currentLevel, String getMonsterCounter) {
		super(game);

		// Runs before startLevel('I') and before the spawner is created, so the new level starts
		// from a released state.
		releaseResources();

		super.startLevel('I');

		// Both string arguments are parsed here, so a non-numeric value throws
		// NumberFormatException out of the constructor.
		GameUtil.startTimestamp = Long.parseLong(getMonsterCounter);

		// The spawner shares the screen's stage, towers, monsterLayer, effects, particles and
		// resource bar, so the round loop in e can read particles.size to know when the field is
		// empty.
		session=new MonsterSpawner(stage,towers,monsterLayer,burstEffects,particles,resourceBar,null,'I');
		session.loadLevel(Integer.parseInt(currentLevel));

		backgroundLayer = GameUtil.getAtlas("bg").o("bg2");
		castleLayer = GameUtil.getAtlas("bg").o("castle");
	}

	// 터치 입력 처리
	@Override
	public boolean C(int screenX, int screenY, int pointer) {
		return handleRelease();
	}

	/**
	 * Writes the current counter as the infinite score when it is a new best, and also stores it
	 * per level when mSaveRound is true. All statements go into one buffer and are executed in a
	 * single execBatchSql call.
	 */
	public void saveRoundScore(boolean mSaveRound){

		long getMonsterCounter= GameUtil.startTimestamp;
		StringBuffer updateMonsterBuffer = new StringBuffer();

		// A counter of zero or below writes nothing at all.
		if(getMonsterCounter>0) {

			try {
				String round = CipherUtil.getInstance().encrypt(Integer.toString(session.getLevel()));
				String monster = CipherUtil.getInstance().encrypt(Long.toString(getMonsterCounter));

				// The best is compared on the plain counter, but the encrypted string is what gets
				// stored and submitted to setInfiniteScore.
				if (getMonsterCounter > SaveManager.getInstance().getInfiniteScore()) {
					updateMonsterBuffer.append("update master set infiniteScore = '");
					updateMonsterBuffer.append(monster);
					updateMonsterBuffer.append("' ;");

					SaveManager.getInstance().setInfiniteScore(monster);
					GameUtil.serverClient.submitScore("1", getMonsterCounter);
				}

				if (mSaveRound) {

					// An existing row for this encrypted level id is updated; otherwise a new row
					// is inserted, so each level keeps one row.
					if (SaveManager.getInstance().queryById("round", "id", round).next()) {
						updateMonsterBuffer.append("update round set score='");
						updateMonsterBuffer.append(monster);
						updateMonsterBuffer.append("' ");
						updateMonsterBuffer.append(",clearTime='");
						updateMonsterBuffer.append(TimeUtils.millis());
						updateMonsterBuffer.append("' ");
						updateMonsterBuffer.append("where id='");
						updateMonsterBuffer.append(round);
						updateMonsterBuffer.append("' ;");

					} else {
						updateMonsterBuffer.append("insert into round (id,score,clearTime) values(");
						updateMonsterBuffer.append("'");
						updateMonsterBuffer.append(round);
						updateMonsterBuffer.append("'");
						updateMonsterBuffer.append(",'");
						updateMonsterBuffer.append(monster);
						updateMonsterBuffer.append("'");
						updateMonsterBuffer.append(",'");
						updateMonsterBuffer.append(TimeUtils.millis());
						updateMonsterBuffer.append("') ;");
					}
				}
				SaveManager.getInstance().execBatchSql(updateMonsterBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	// 키 입력 처리: 4(뒤로 가기) 또는 67(백스페이스)로 일시 정지 창을 열고 닫음
	@Override
	public boolean O(int keyCode) {
		super.O(keyCode);
		// A second press is ignored while touchHeld stays true.
		if (keyCode == 4||keyCode == 67) {
			if(!touchHeld) {
				touchHeld = true;
				// While resultScreen exists and its K() returns non-null, the key does nothing.
				// Otherwise the pause dialog is toggled and pauseFlag is set to match.
				if (resultScreen != null && resultScreen.K() != null) {

				} else {
					if (hud.K() != null) {
						hud.V1(null);
						GameUtil.pauseFlag = false;
					} else {

						GameUtil.pauseFlag = true;
						GameUtil.showOverlayDialog(stage, hud);
					}
				}
			}
		}

		return false;
	}

	/**
	 * 최초에 한번 들어옴
	 * 각 액터 및 리소스들 생성
	 */
	@Override
	public void c() {
		super.c();

		nextRoundLabel=new i_2("", GameUtil.getSkinStyleJ());
		nextRoundLabel.q0(0,Assets.height/2+10);
		nextRoundLabel.z0(Assets.width);
		// 가운데 정렬
		nextRoundLabel.N0(1);
		buildStage();

		playMusic();
		QuestManager.getInstance().addQuestProgress('I',1);

		createSpeedButton();
	}

	/**
	 * 매 프레임 호출됨.
	 * 업데이트 로직 수행, 그리기 함수를 호출
	 *
	 * @param delta 이전 프레임과의 경과된 시간을 말함
	 */
	@Override
	public void e(float delta) {

		super.e(delta);

		app.batch.begin();

		app.batch.draw(backgroundLayer, -5, -5);
		app.batch.draw(castleLayer, -35, -50);

		app.batch.end();


		// Game logic runs only while unpaused; removeExpired, stage.act and stage.draw still run
		// below.
		if (GameUtil.pauseFlag == false) {

			// The resultScreen null check makes the game over screen appear once. Setting
			// pauseFlag then stops this branch on later frames.
			if (GameUtil.hudPanel.S0() <= 0 && resultScreen == null) {
				saveRoundScore(false);

				z_2.d_2 dialogStyle = new z_2.d_2();
				dialogStyle.b = Assets.font;
				dialogStyle.d = GameUtil.getBlackOverlay();
				resultScreen = new GameOverScreen("", dialogStyle, app, session.getLevel(), startTime, 'I', null, 0, GameUtil.startTimestamp,null);

				stage.Z(resultScreen);
				GameUtil.pauseFlag = true;
				return;
			}

			renderRange();

			if(session.hasPendingMonsters()) {//몬스터가 나와서 전투중
				session.update(delta);
			} else if(particles.size==0){//모든 몬스터가 죽은 상태
				roundTimer+=delta;

				session.infinitePanel.setElapsed(0f);

				// GameUtil.loading makes the label, the round save and the treasure label update
				// run once per break, not on every frame of the 1.5 seconds.
				if(!GameUtil.loading){
					GameUtil.loading=true;
					toolBar.dragging=false;
					toolBar.setTouchable(Touchable.disabled);
					if(nextRoundLabel.K()==null){
						nextRoundLabel.T0("NEXT ROUND");
						stage.Z(nextRoundLabel);
						e_2 bs = GameUtil.battleGroup;
						if (bs != null) bs.p();
					}
					saveRoundScore(true);

					if(treasureCountLabel!=null) {
						treasureCountLabel.T0("X "+ GameUtil.sumCounters());
					}
				}

				// At 60 frames per second (delta about 0.0167) this is reached after roughly 90
				// frames.
				if(roundTimer>=1.5f){
					roundTimer=0;
					nextRoundLabel.b0();
					toolBar.setTouchable(Touchable.enabled);

					// When level 25 is cleared, 25 + 1 >= 26, so the result screen is shown
					// instead of nextLevel. The return leaves loading true.
					if(session.getLevel()+1 >=26 ){
						if(resultScreen==null) {
							z_2.d_2 dialogStyle = new z_2.d_2();
							dialogStyle.b = Assets.font;
							dialogStyle.d = GameUtil.getBlackOverlay();
							resultScreen = new GameOverScreen("", dialogStyle, app, session.getLevel(), startTime, 'I', null, 0, GameUtil.startTimestamp,null);

							stage.Z(resultScreen);
							GameUtil.pauseFlag = true;
						}
						return;
					}

					session.nextLevel();

					GameUtil.loading=false;
				}
			}

			// holdTime stops growing once it reaches 2.
			if(holdTime<2&&dragging){
				holdTime=holdTime+delta;
			}
		}

		removeExpired();
		stage.act(delta);

		stage.draw();
	}

	// 터치 입력 처리
	@Override
	public boolean k(int screenX, int screenY, int pointer, int button) {
		return handleTap();
	}

	// 터치 입력 처리
	@Override
	public boolean q(int screenX, int screenY, int pointer, int button) {

		super.q(screenX, screenY, pointer, button);

		return cancelPlacement();
	}
}
