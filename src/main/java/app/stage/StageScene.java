/*
 * Runs one stage of the occupy mode. The constructor registers pooled monster types, sets up a
 * MonsterSpawner for the given level and updates the saved occupy count; create then adds a timer
 * and a clear label. Each render frame draws the background and castle, opens the game-over panel
 * when the hudPanel value drops to zero, advances the spawner while monsters are pending and
 * updates the timer. When no monsters remain, a 1.5 second clear phase stores the clear level and
 * time, reports the clear through reportClear and shows ResultScreen2. Back keys toggle a pause
 * overlay.
 */
package app.stage;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster.BatBomb;
import app.monster.Onager;
import app.monster.RiderSkull;
import app.monster.SkullBoss;
import app.monster.SkullWarrior;
import app.monster.SkullYetiMonster;
import app.monster.Spearman;
import app.monster.StoneSkull;
import app.monster.skill.SkullSkill;
import app.monster2.MonsterSpawner;
import app.monster2.SaveManager;
import app.reward.GameOverScreen;
import app.reward.ResultScreen2;

import b2.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import f1.TextureRegion;

import game.hero.Hero2;

import x1.Actor;
import x1.Touchable;

import z1.Image;
import z1.Label;
import z1.Window;

import java.util.Locale;

public class StageScene extends BattleScreen {
	/**
	 * Seconds since the clear phase began; reset to 0 when the result dialog opens.
	 */
	private float clearTimer = 0f;
	private Label clearLabel, timerLabel;
	private TextureRegion bgImage, castleImage;
	private JsonValue stageData;

	/**
	 * Set once the clear phase finishes; it stops the timer label and keeps the clear phase from
	 * running again.
	 */
	private boolean cleared;
	private final int maxStage = 38;
	private int stageNo;
	/**
	 * Holds the start timestamp copied from startTime until the clear phase, then the elapsed
	 * milliseconds that reportClear and saveRaidClearTime both receive.
	 */
	private long startTime2 = 0;

	/**
	 * Game-over panel, created at most once per scene.
	 */
	GameOverScreen resultPanel;

	public StageScene(final Game g, JsonValue data, int lv, long upCntTime) {
		super(g);

		stageNo = lv;
		stageData = data;
		cleared = false;

		registerMonsters();
		startLevel('P');

		session = new MonsterSpawner(stage, towers, monsterLayer, 
				burstEffects, particles, resourceBar, data, 'P');
		session.loadLevel(stageNo);
		bgImage = GameUtil.getAtlas("bg").o("bg1");
		castleImage = GameUtil.getAtlas("bg").o("castle");

		long timer = SaveManager.getInstance().getOccupyCntTime();
		// The saved count is lowered by one and held at 0 or more, so 3 gives 2 and 0 gives 0.
		int occupyCnt = SaveManager.getInstance().getOccupyCnt() - 1;
		if(occupyCnt <= 0)	occupyCnt = 0;
		try {
			// When a timer is running and the new count is not 4, only the count is saved.
			// Otherwise upCntTime is stored with it, so going from 5 to 4 saves the time as well.
			if(timer > 0 && occupyCnt != 4)
				SaveManager.getInstance().setOccupyCnt(occupyCnt);
			else
				SaveManager.getInstance().setOccupyCntAndTime(upCntTime, occupyCnt);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// The marker key in descriptionCache makes this pool registration happen once until
		// descriptionCache is replaced. The pool starts with capacity 1 and keeps at most 100 free
		// objects.
		if(GameUtil.descriptionCache.get("SkullMonsterSkill") == null){
			Pools.set(SkullSkill.class,    new Pool<SkullSkill>(1, 100) {
				@Override
				protected SkullSkill newObject() {	GameUtil.discard("SkullMonsterSkill SkullMonsterSkill()!!");	return new SkullSkill();	}
			});
			GameUtil.descriptionCache.put("SkullMonsterSkill", "SkullMonsterSkill");
		}
		// startTime comes from the superclass; render later turns this copy into a duration.
		startTime2 = startTime;
	}

	/** 서버에 클리어 기록 전송 */
	public void reportClear(JsonValue monsterData, int lv) {
		try {
			GameUtil.getServerTimeOffset();
			// The reward entry supplies score, which is added to the saved occupy score; the
			// cached rank is cleared after the new total is stored.
			int addScore = monsterData.getInt("score");
			int allScore = SaveManager.getInstance().getOccupyScore() + addScore;
			SaveManager.getInstance().setOccupyScore(allScore);
			GameUtil.myRankCache = null;

			// 히어로 정보
			String heroIds  = "";	// 히어로 아이디 (a,b,c,..)
			String levels = ""; // 히어로 레벨   (2,15,3,..)
			String types  = "";	// 히어로 타입   (4,5,7,..)
			long attackSpeed = 0; // 히어로들 공속
			int count = 0;
			// Heroes whose hurtState is 'S' are left out, and the rest are joined in tower order:
			// ids a and b at levels 2 and 15 give "a,b" and "2,15". Their attackSpeedMs values are
			// summed.
			for(int i= 0; i<towers.size; i++) {
				Hero2 tower = (Hero2) towers.get(i);

				if(tower.hurtState != 'S') {
					if(count == 0) { // 첫번째
						heroIds = tower.getHeroId();
						levels = Integer.toString(tower.level);
						types  = tower.prestige;
					}
					else {
						heroIds += ","+tower.getHeroId();
						levels  += ","+tower.level;
						types   += ","+tower.prestige;
					}
					attackSpeed += tower.attackSpeedMs;
					count++;
				}
			}

			// startTime2 already holds the elapsed clear time here because render converts it
			// before calling. Any exception, including one from the server call, is only printed.
			GameUtil.serverClient.recordClear(GameUtil.getServerTimeOffset(), SaveManager.getInstance().getOccupyRewardDate(), 
											  lv, allScore, startTime2, attackSpeed, heroIds, levels, types);

		} catch(Exception ex) {	ex.printStackTrace();
		}
	}
	public void registerMonsters() {
		// 몬스터 풀은 최초 한 번만 등록
		if(GameUtil.descriptionCache.get("SkullBaseMonster") == null) {
			Pools.set(RiderSkull.class,    new Pool<RiderSkull>(1, 10) {
				@Override
				protected RiderSkull newObject() {	GameUtil.discard("Skull3Monster newObject()!!");	return new RiderSkull();	}
			});
			Pools.set(SkullWarrior.class,    new Pool<SkullWarrior>(1, 10) {
				@Override
				protected SkullWarrior newObject() {	GameUtil.discard("Skull5Monster newObject()!!");	return new SkullWarrior();	}
			});
			Pools.set(SkullYetiMonster.class,    new Pool<SkullYetiMonster>(1, 10) {
				@Override
				protected SkullYetiMonster newObject() {	GameUtil.discard("Skull6Monster newObject()!!");	return new SkullYetiMonster();	}
			});
			Pools.set(BatBomb.class,    new Pool<BatBomb>(1, 10) {
				@Override
				protected BatBomb newObject() {	GameUtil.discard("Skull7Monster newObject()!!");	return new BatBomb();	}
			});
			Pools.set(Onager.class,    new Pool<Onager>(1, 10) {
				@Override
				protected Onager newObject() {	GameUtil.discard("Skull8Monster newObject()!!");	return new Onager();	}
			});
			Pools.set(StoneSkull.class,    new Pool<StoneSkull>(1, 10) {
				@Override
				protected StoneSkull newObject() {	GameUtil.discard("Skull9Monster newObject()!!");	return new StoneSkull();	}
			});
			Pools.set(SkullBoss.class,    new Pool<SkullBoss>(1, 10) {
				@Override
				protected SkullBoss newObject() {	GameUtil.discard("Skull10Monster newObject()!!");	return new SkullBoss();	}
			});
			Pools.set(Spearman.class,    new Pool<Spearman>(1, 10) {
				@Override
				protected Spearman newObject() {	GameUtil.discard("Skull11Monster newObject()!!");	return new Spearman();	}
			});

			GameUtil.descriptionCache.put("SkullBaseMonster", "SkullBaseMonster");
		}
	}
	@Override
	public boolean O(int keycode) {
		super.O(keycode);
		// 뒤로 가기(4) / DEL(67) 키
		if(keycode == 4 || keycode == 67) {
			if(touchHeld) return false;
			
			touchHeld = true;
			// Nothing happens while the game-over panel's K() is non-null. Otherwise hud's K()
			// decides: if it is set, V1(null) is called and play resumes; if not, play pauses and
			// the overlay dialog is shown with hud.
			if(resultPanel != null && resultPanel.K() != null) return false;
			if(hud.K() != null) {
				hud.V1(null);
				GameUtil.pauseFlag = false;
			} else {
				GameUtil.pauseFlag = true;
				GameUtil.showOverlayDialog(stage, hud);
			}
		}

		return false;
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return handleRelease();
	}

	@Override
	public void create() {
		super.create();
		// 타이머 라벨
		Image timerBg = new Image(GameUtil.getAtlas("gui").findRegion("Price_entry_bg"));
		timerBg.i0(Assets.width/2-90, Assets.height-110, 180, 45);
		Image timerImg = new Image(GameUtil.getAtlas("icon").findRegion("timer"));
		timerImg.q0(Assets.width/2-80, Assets.height-102.5f);
		timerLabel = new Label("", GameUtil.getSkinStyleB());
		timerLabel.N0(1);
		timerLabel.i0(Assets.width/2-90, Assets.height-110, 180, 45);

		stage.Z(timerBg);
		stage.Z(timerImg);
		stage.Z(timerLabel);
		// 라벨은 필요할 때만 추가
		clearLabel = new Label("", GameUtil.getSkinStyleJ());
		clearLabel.q0(0, Assets.height/2+10);
		clearLabel.z0(Assets.width);
		clearLabel.N0(1);
		
		buildStage();
		playMusic();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		app.batch.begin();
		// Background and castle are drawn after super.render and before the stage, so stage actors
		// appear on top of them.
		app.batch.draw(bgImage, -5, -5);
		app.batch.draw(castleImage, -35, -50);
		app.batch.end();
		if(!GameUtil.pauseFlag) {
			// 짐(요새) 체력 0 이하면
			if(GameUtil.hudPanel.S0() <= 0) {
				// pauseFlag skips this whole update block on later frames, and the panel is added
				// only the first time.
				GameUtil.pauseFlag = true;
				if(resultPanel == null) {
					Window.WindowStyle cfg = new Window.WindowStyle();
					cfg.b = Assets.font;
					cfg.d = GameUtil.getBlackOverlay();
					resultPanel = new GameOverScreen("", cfg, app, session.getLevel(), startTime, 'P', null, session.getLevel(), 0, null);
					stage.Z(resultPanel);
				}
				
			}
			
			// 남은 몬스터 처리 및 타이머
			if(cleared == false && particles.size > 0) {
				// 클리어 시간 기록용(startTime2) / 타이머(timerLabel)
				long endTime = TimeUtils.millis();
				long passTime = endTime - startTime2; // 지나간시간
				// Elapsed ms are shown in seconds with one decimal, so 12345 ms gives 12.3s.
				String time = String.format(Locale.KOREA, "%.1f", passTime/1000f)+"s";
				timerLabel.T0(time);
			}
			// 사거리 표시
			renderRange();

			// 스테이지 클리어 처리
			if(session.hasPendingMonsters()) {	session.update(delta);	}
			else if(particles.size == 0 && !cleared) {
				// 타이머 작동 및 클리어 라벨 생성
				clearTimer += delta;
				// GameUtil.loading makes this block run only on the first frame of the clear
				// phase. toolBar stops taking touches, the clear label is added once, and
				// startTime2 becomes the elapsed time: a start of 10000 and a current time of
				// 55000 give 45000 ms. loading is cleared again when the phase ends.
				if(!GameUtil.loading) {
					GameUtil.loading = true;

					toolBar.dragging = false;
					toolBar.setTouchable(Touchable.disabled);

					if(clearLabel.K() == null) {
						clearLabel.T0("Lv "+session.getLevel() + " CLEAR");
						stage.Z(clearLabel);
						GameUtil.battleGroup.p();
					}
					long addScore = TimeUtils.millis();
					startTime2 = addScore - startTime2;
					GameUtil.lastExpGain = addScore;
				}
				// After 1.5 s the phase ends, and cleared keeps it from repeating.
				if(clearTimer >= 1.5f) {
					cleared = true;
					clearTimer = 0f;
					clearLabel.b0();
					
					GameUtil.loading = false;
					// 다이얼로그 생성
					JsonValue rewardData = SaveManager.getInstance().getDwarfTable().w("occupyTbl").w("reward").w(Integer.toString(session.getLevel()));
					try {
						int startLv = SaveManager.getInstance().getOccupyClearLevel();
						int level = session.getLevel();
						// The level is capped at 38, and the saved clear level only rises: a saved
						// 12 with level 10 stays 12.
						if(level > 38) level = 38;
						if (level >startLv)
							SaveManager.getInstance().setOccupyClearLevel(level);

						reportClear(rewardData, level);

						SaveManager.getInstance().saveRaidClearTime(level, startTime2);

					} catch(Exception ex)
					{
						ex.printStackTrace();
					}

					// The result dialog is shown even when saving or reporting threw.
					ResultScreen2 resultPanel = new ResultScreen2("", GameUtil.createDialogParams(), app, 'P', null);
					resultPanel.showResult(false, session.getLevel(), rewardData);
					stage.Z(resultPanel);
				}
			}
		}

		// 버튼 누르는 시간 판별
		if(holdTime < 2f && dragging) {
			holdTime += delta;
		}
		removeExpired();
		stage.act(delta);
		stage.draw();
	}
	@Override
	public boolean k(int screenX, int screenY, int pointer, int button) {
		return handleTap();
	}
	@Override
	public boolean q(int x, int y, int pointer, int button) {
		super.q(x, y, pointer, button);
		// super.q runs first; the return value comes from cancelPlacement.
		return cancelPlacement();
	}
}
