/*
 * Loading screen that queues the assets a stage type needs, then shows loading progress until it
 * can hand off to the matching battle screen. The constructor picks the asset set from monsterType
 * ('B', 'O', 'P', 'E'). For 'P' it also fills bestScore from GameUtil.getServerTimeOffset or a
 * server time fetch. Each frame, e calls Assets.manager.p0(spawnLimit). Once that returns true and
 * percent has reached 100, e replaces this screen: BossStage, StageScreen, StageScene (or
 * MainScreen when no positive bestScore is found), RoundScreen or DebugMonsterScreen. Until then
 * it draws a running hero whose x position follows loadProgress.
 */
package app.stage;

import app.core.Game;
import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import f1.n_2;
import f1.o_2;
import x1.b_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.TimeUtils;
import e1.m_2;
import z1.f_2;
import z1.i_2;
import b2.s_2;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.Gdx;

/**
 * 게임 로딩 화면 클래스
 */
public class StageLoadingScreen extends BattleScreen {

	/**
	 * Loading progress as a fraction, 0 to 1, taken from Assets.manager.getProgress().
	 */
	private float loadProgress;
	/**
	 * loadProgress times 100. A switch waits until this reaches 100.
	 */
	private float percent;
	private b2.JsonValue stageInfo = null;
	private int level = 0;
	private char monsterType='B';
	/**
	 * Passed to Assets.manager.p0 on every frame.
	 */
	private int spawnLimit = 10;
	/**
	 * For 'P' this must be positive before StageScene can be created. It is set from
	 * getServerTimeOffset or from the posted server fetch.
	 */
	private long bestScore=0;
	float animTime = 0;
	/** 루핑 좌표 값 */
	float coordinateY = Assets.width / 2 - 300;
	private f_2 loadingImage;
	private i_2 percentLabel;

	/** 캐릭터 애니메이션 */
	public f1.a_2<o_2> runAnimation;

	/**
	 * 고유한 정보를 받아 화면 생성
	 * @param game
	 * @param monsterType
	 * @param info1
	 * @param level
	 */
	public StageLoadingScreen(Game game, char monsterType, b2.JsonValue info1, int level) {
		super(game);

		this.monsterType=monsterType;
		this.stageInfo=info1;
		this.level=level;

		// 몬스터 에셋을 여기에 로드
		if (monsterType == 'B') {
			// The last dragon path queued below is the one checked here, so the whole set is
			// queued only when that path fails the f0 check.
			if (!Assets.manager.f0("image/effect/monster/dragonDie.atlas")) {
				Assets.manager.g0("image/monster/boss/dragonBoss/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/boss/dragonBoss/attack.atlas", n_2.class);
				Assets.manager.g0("image/effect/monster/dragonSkill1.atlas", n_2.class);
				Assets.manager.g0("image/effect/monster/dragonSkill2.atlas", n_2.class);
				Assets.manager.g0("image/effect/monster/dragonSkill3.atlas", n_2.class);
				Assets.manager.g0("image/effect/monster/dragonDie.atlas", n_2.class);
				Assets.manager.g0("image/effect/monster/sheild.png", m_2.class);
			}
		} else if (monsterType == 'O') {
			// heavy4/die.atlas is the last orc path queued, so the full orc set is queued only
			// when it fails the f0 check.
			if (!Assets.manager.f0("image/monster/orcs/heavy4/die.atlas")) {
				Assets.manager.g0("image/monster/orcs/orcs1/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs1/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs1/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs1/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/orcs2/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs2/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs2/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs2/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/orcs3/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs3/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs3/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs3/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/orcs4/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs4/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs4/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs4/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/orcs5/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs5/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs5/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs5/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/orcs6/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs6/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs6/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/orcs6/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/heavy1/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy1/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy1/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy1/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/heavy2/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy2/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy2/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy2/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/heavy3/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy3/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy3/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy3/die.atlas", n_2.class);

				Assets.manager.g0("image/monster/orcs/heavy4/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy4/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy4/attack1.atlas", n_2.class);
				Assets.manager.g0("image/monster/orcs/heavy4/die.atlas", n_2.class);
			}
		} else if (monsterType == 'P') {

			// 'P' uses these two saved values to decide where bestScore comes from.
			long occupyTime=SaveManager.getInstance().getOccupyCntTime();
			int passCnt=SaveManager.getInstance().getOccupyPassCnt();
			// With a positive occupy time and fewer than 5 passes, the local offset is used;
			// otherwise the server time is fetched.
			if(occupyTime>0 && passCnt <5){
				bestScore=GameUtil.getServerTimeOffset();
			}else {
				// The fetch runs in a posted runnable on the render thread. It stores encrypted
				// first and last login times and sets bestScore. Any exception leaves bestScore at
				// 0, and e then handles that case.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							long total=GameUtil.serverClient.fetchServerTime();
							GameUtil.firstLoginTime=CipherUtil.getInstance().encrypt(Long.toString(total));
							GameUtil.lastLoginTime=CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));

							bestScore=total;
						} catch (Exception e) {
						}
					}
				});

			}

			// The skull assets below are queued on every 'P' visit, except for the few paths
			// guarded by f0 checks.
			Assets.manager.g0("image/monster/skulls/skull1/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull1/attack2.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull1/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull1/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull1/walk.atlas", n_2.class);
			if(!Assets.manager.f0("image/monster/skulls/skull1/skull1Skill.png")) {
				Assets.manager.g0("image/monster/skulls/skull1/skull1Skill.png", m_2.class);
			}
			Assets.manager.g0("image/monster/skulls/skull1/skull1skill2.png", m_2.class);

			Assets.manager.g0("image/monster/skulls/skull2/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull2/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull2/walk.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull2/skull2Skill.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull2/skull2Skill2.atlas", n_2.class);

			Assets.manager.g0("image/monster/skulls/skull3/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull3/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull3/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull3/walk.atlas", n_2.class);

			// skull4 is shared with type 'E', which guards it on the same attack.atlas path.
			if(!Assets.manager.f0("image/monster/skulls/skull4/attack.atlas")) {
				Assets.manager.g0("image/monster/skulls/skull4/attack.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/die.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/Arrow.png", m_2.class);
			}

			Assets.manager.g0("image/monster/skulls/skull5/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull5/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull5/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull5/walk.atlas", n_2.class);

			Assets.manager.g0("image/monster/skulls/skull6/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull6/attack2.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull6/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull6/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull6/walk.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull6/Bomb.png", m_2.class);

			Assets.manager.g0("image/monster/skulls/skull7/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull7/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull7/walk.atlas", n_2.class);

			Assets.manager.g0("image/monster/skulls/skull8/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull8/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull8/walk.atlas", n_2.class);

			Assets.manager.g0("image/monster/skulls/skull9/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull9/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull9/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull9/walk.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull9/Stone.png", m_2.class);

			Assets.manager.g0("image/monster/skulls/skull10/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull10/idle.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull10/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull10/walk.atlas", n_2.class);

			Assets.manager.g0("image/monster/skulls/skull11/attack.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull11/die.atlas", n_2.class);
			Assets.manager.g0("image/monster/skulls/skull11/walk.atlas", n_2.class);

			if(!Assets.manager.f0("image/monster/skulls/skull11/Spear.png")) {
				Assets.manager.g0("image/monster/skulls/skull11/Spear.png", m_2.class);
			}
		} else if (monsterType == 'E') {

			// Type 'E' queues the mg atlas plus the skull4, skull1 skill and skull11 spear assets
			// it shares with 'P'.
			Assets.manager.g0("image/bg/mg.atlas", n_2.class);

			if(!Assets.manager.f0("image/monster/skulls/skull4/attack.atlas")) {
				Assets.manager.g0("image/monster/skulls/skull4/attack.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/die.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/idle.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/walk.atlas", n_2.class);
				Assets.manager.g0("image/monster/skulls/skull4/Arrow.png", m_2.class);
				Assets.manager.g0("image/monster/skulls/skull1/skull1Skill.png", m_2.class);
				Assets.manager.g0("image/monster/skulls/skull11/Spear.png", m_2.class);
			}
		}

		loadingImage = new f_2(new m_2(Gdx.files.internal("image/gui/loding.png")));
		// The bar starts at Assets.width / 2 - 250. Its full length of 500 is reached when
		// loadProgress is 1.
		loadingImage.i0(Assets.width / 2 - 250, Assets.height / 2 - 10, 0, 43f);
		stage.Z(loadingImage);

		f_2 loadingImageBg = new f_2(new m_2(Gdx.files.internal("image/gui/loding-bg.png")));
		// The backing image is 8 wider and 9 taller, placed 4 left and 5 below the bar, so it
		// frames the bar.
		loadingImageBg.i0(Assets.width / 2 - 254, Assets.height / 2 - 15, 508f, 52f);
		stage.Z(loadingImageBg);

		percentLabel=new i_2("",GameUtil.getSkinStyleE());
		percentLabel.q0(Assets.width/2-16,Assets.height/2+7.5f);
		stage.Z(percentLabel);

		// Eight frames, named Run1 to Run8, are taken from the dark mage walk atlas.
		o_2[] runTextures=new o_2[8];
		n_2 atlas = Assets.manager.A("image/hero/darkMage/walk.atlas", n_2.class);
		for(int i=0;i<runTextures.length;i++){
			runTextures[i]=atlas.o("Run"+(i+1));
		}

		// At 0.15 seconds per frame and looping, one cycle of the run takes 1.2 seconds.
		runAnimation = new f1.a_2<>(0.15f, runTextures);
	}

	// 매 프레임 로딩 진행 상황을 그리고, 로딩이 끝나면 다음 화면으로 넘어감
	@Override
	public void e(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		// 컬러 버퍼 지우기
		Gdx.gl.glClear(16384);

		// The camera position is set from cameraX and cameraY before the batch projection is taken
		// from viewport.combined.
		e1.j_2 viewport=this.viewport;
		Vector3 camera = viewport.position;
		camera.x = cameraX;
		camera.y = cameraY;
		app.batch.setProjectionMatrix(viewport.combined);
		viewport.d();

		// The check sees the loadProgress and percent values from the previous frame. So the
		// switch happens at least one frame after progress reaches 1.
		if (Assets.manager.p0(spawnLimit)&&percent>=100) {
			if (monsterType == 'O') {
				// For 'O', both die atlases must also pass f0 before StageScreen is opened.
				// Otherwise this frame does nothing and the check repeats next frame.
				if (Assets.manager.f0("image/monster/orcs/orcs6/die.atlas") && Assets.manager.f0("image/monster/orcs/heavy4/die.atlas")) {
					app.g(new StageScreen(app, stageInfo, level));
				}
			} else if (monsterType == 'B') {
				app.g(new BossStage(app, stageInfo, level));
			} else if (monsterType == 'P') {

				if(bestScore>0){
					app.g(new StageScene(app, stageInfo, level,bestScore));
				}else {

					// When the posted fetch has not given a positive value, the local offset is
					// tried. If that is also 0 or below, the game returns to MainScreen with 'P'.
					bestScore=GameUtil.getServerTimeOffset();

					if(bestScore<=0){
						app.setScreen(new MainScreen(app,'P'));
					}else {
						app.g(new StageScene(app, stageInfo, level, bestScore));
					}
				}
			} else if (monsterType == 'E') {
				// Type 'E' opens RoundScreen with only the level. stageInfo is not passed.
				app.g(new RoundScreen(app, level));
			} else if (monsterType == 'T') {
				// Type 'T' queues no assets in the constructor.
				app.g(new DebugMonsterScreen(app));
			}
		} else {
			// The hero is drawn only while the screen has not yet switched.
			if(runAnimation!=null) {
				app.batch.begin();
				// The hero's x runs from Assets.width / 2 - 300 at progress 0 to Assets.width / 2
				// + 200 at progress 1. At 0.5, it sits at Assets.width / 2 - 50.
				coordinateY = Assets.width / 2 - 300 + loadProgress*500 ;
				app.batch.draw(runAnimation.getKeyFrame(animTime, true), coordinateY, Assets.height / 2 + 42, 90, 86);
				// Frame time comes from Gdx.graphics.getDeltaTime(), not from delta, to pick the
				// animation frame.
				animTime += Gdx.graphics.getDeltaTime();
				app.batch.end();
			}
		}
		// Progress follows Z() through Interpolation.linear.apply with factor 1F; this runs after the switch check,
		// so that check always sees last frame's progress.
		loadProgress = Interpolation.linear.apply(loadProgress, Assets.manager.getProgress(), 1F);
		// 500 - (500 - p * 500) equals p * 500. For example, progress 0.4 passes 200, the same
		// scale as the 500-wide bar.
		loadingImage.z0(500f-(500f-loadProgress*500f));
		loadingImage.G0();
		// This simplifies to loadProgress * 100. The int cast below truncates, so 0.999 shows as
		// "99 %".
		percent=100f-(100f-loadProgress*100);
		percentLabel.T0((int)percent+" %");

		stage.act(delta);
		stage.draw();
	}

}
