/*
 * Handles a click on a raid stage's play button. It first checks item capacity for the "golem"
 * stage and then checks the server connection. If the screen is already refreshing, it estimates
 * the current server time locally and compares it with the button's cooldown. Otherwise it fetches
 * the server time on a worker thread, and ResponseTask runs the same cooldown check on the render
 * thread after storing the fetched time in screen.raidStartMillis and setting screen.refreshing.
 * Once the cooldown has passed, the raid count is saved and the code either grants the reward at
 * once or switches to a BossStageScreen.
 */
package app.reward;

import a2.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.BossStageScreen;
import app.unit.UnitData;
import b2.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import x1.Actor;
import z1.Button;

class PlayClickListener extends ChangeListener {

	final StageSelectScreen screen;
	final Button button;
	final Button otherButton;
	/**
	 * Holds the stage config: the string compared with "golem" and the "levelTbl" object, keyed by
	 * level as a decimal string, both come from here.
	 */
	final JsonValue stageData;
	final String raidKey;
	final UnitData unit;
	/**
	 * Compared with the unit's level to decide the aboveBase flag passed to
	 * GameUtil.recordRaidClear.
	 */
	final int baseLevel;


	PlayClickListener(StageSelectScreen screen, Button stageButton, Button bossButton, JsonValue stageData, String raidKey, UnitData unit,
			int baseLevel) {
		this.screen = screen;
		this.button = stageButton;
		otherButton = bossButton;
		this.stageData = stageData;
		this.raidKey = raidKey;
		this.unit = unit;
		this.baseLevel = baseLevel;
	}

	@Override
	public void b(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
		// The string that C() returns on the firing actor decides whether the click grants the
		// reward directly or opens the boss stage.
		final Button target = (Button) actor;
		// Both buttons get R1(true) before any check; the connection, item-limit and fetch-failure
		// paths later pass false back to both.
		this.button.R1(true);
		this.otherButton.R1(true);
		String stageName = this.stageData.j;
		// Only the "golem" stage is limited by item count; for example, 50 items with a maximum of
		// 50 on golem goes to the item-limit message, while any other stage skips this check.
		if (!(stageName.equals("golem")) || SaveManager.getInstance().countItems() < SaveManager.getInstance().getItemMaxCnt()) {
			// The connection error appears only when no server time has been stored
			// (raidStartMillis <= 0); once a time is known, a disconnected client still continues.
			if (!GameUtil.serverClient.isConnected() && this.screen.raidStartMillis <= 0L) {
				this.button.R1(false);
				this.otherButton.R1(false);
				MessagePanel connectionPanel = Pools.obtain(MessagePanel.class);
				String connectionText = GameUtil.getBundle().f("error.connection");
				connectionPanel.show(connectionText);
				// The panel is added through K() only when K() returns non-null, and also to
				// GameUtil.uiStage when that exists.
				if (this.screen.K() != null)
					this.screen.K().Z(connectionPanel);
				if (GameUtil.uiStage != null) {
					GameUtil.uiStage.f(connectionPanel);
				}
			} else if (!this.screen.refreshing) {
				// No server time yet: fetch it on a worker thread while a wait message is shown.
				MessagePopup waitPopup = GameUtil.getMessageDialog();
				String waitText = GameUtil.localize("other.wait");
				waitPopup.showMessage(waitText);
				this.screen.K().Z(waitPopup);
				new Thread(new RequestTask(this, target)).start();
			} else {
				try {
					// Server time is estimated without a request by adding local time elapsed
					// since the decrypted login time; for example, raidStartMillis 1,000,000,
					// login 500,000 and local millis 560,000 give now = 1,060,000.
					long loginTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
					long elapsedSinceLogin = TimeUtils.millis() - loginTime;
					long now = this.screen.raidStartMillis + elapsedSinceLogin;
					// Buttons named "nowPlayBtn" grant the reward directly instead of opening the boss stage.
					boolean playNow = target.C().startsWith("nowPlayBtn");
					// Cooldown is stored per button in seconds, while last clear times are stored
					// per raidKey in milliseconds.
					int cooldownSeconds = this.screen.raidButtonTimers.get(this.button);
					long sinceLastClear = now - this.screen.raidClearTimes.get(this.raidKey);
					// Integer division truncates, so with a cooldown of 3600 a gap of 3,600,999 ms
					// still fails (3600 is not > 3600); the gap must reach 3,601,000 ms.
					if ((sinceLastClear / 1000L > cooldownSeconds)) {
						int level = (int) this.unit.getValue();
						// The raid count is saved with the level before the branch, so it is saved
						// for both the direct reward and the boss stage.
						SaveManager.getInstance().setRaidCount(this.stageData.j, level);
						if (playNow) {
							boolean aboveBase = level > this.baseLevel;
							JsonValue levelTable = this.stageData.w("levelTbl");
							JsonValue levelData = levelTable.w(Integer.toString(level));
							GameUtil.recordRaidClear(this.raidKey, this.screen.serverTime, level, aboveBase, levelData);
							// Storing now as the last clear time restarts the cooldown for this
							// raidKey from this click.
							this.screen.raidClearTimes.put(this.raidKey, now);
							this.button.R1(true);
							this.otherButton.R1(true);
							this.screen.showRewardDialog('R', levelData, 0, 0, level);
						} else {
							final Game dispatcher = this.screen.screenManager;
							// The estimated time is passed to the boss screen along with the level
							// and base level.
							BossStageScreen bossScreen = new BossStageScreen(dispatcher, this.stageData, level, this.baseLevel, now);
							dispatcher.g(bossScreen);
						}
					} else {
						this.button.R1(true);
						this.otherButton.R1(true);
						MessagePanel timePanel = Pools.obtain(MessagePanel.class);
						String timeText = GameUtil.getBundle().f("error.time");
						timePanel.show(timeText);
						this.screen.K().Z(timePanel);
						if (GameUtil.uiStage != null) {
							GameUtil.uiStage.f(timePanel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			this.button.R1(false);
			this.otherButton.R1(false);
			MessagePanel itemMaxPanel = Pools.obtain(MessagePanel.class);
			String itemMaxText = GameUtil.getBundle().f("error.itemMax");
			itemMaxPanel.showFor(itemMaxText, 3.0f);
			this.screen.K().Z(itemMaxPanel);
			if (GameUtil.uiStage != null) {
				GameUtil.uiStage.f(itemMaxPanel);
			}
		}
	}

	/**
	 * Runs off the render thread; the network fetch must not block the UI, and results are handed
	 * back through Gdx.app.postRunnable.
	 */
	static class RequestTask implements Runnable {

		final PlayClickListener playClickListener;
		final Button target;


		RequestTask(PlayClickListener playClickListener, Button target) {
			this.playClickListener = playClickListener;
			this.target = target;
		}

		@Override
		public void run() {
			try {
				// The fetched time is turned into a string once, and that string is used both to
				// sync GameUtil and as the ResponseTask input.
				String response = Long.toString(GameUtil.serverClient.fetchServerTime());
				GameUtil.syncServerTime(response);
				Gdx.app.postRunnable(new RequestTask.ResponseTask(this, response));
			} catch (Exception exception) {
				// On failure, the retry message and the R1(false) reset are posted to the render
				// thread rather than done on this worker thread.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						MessagePopup popup = GameUtil.messageDialog;
						String againText = GameUtil.localize("error.again");
						popup.showTimedMessage(againText);
						playClickListener.button.R1(false);
						playClickListener.otherButton.R1(false);
					}
				});
				exception.printStackTrace();
			}
		}

		static class ResponseTask implements Runnable {

			final RequestTask requestTask;
			final String response;

			ResponseTask(RequestTask requestTask, String response) {
				this.requestTask = requestTask;
				this.response = response;
			}

			@Override
			public void run() {
				// Closes the wait popup opened before the worker thread started.
				MessagePopup popup = GameUtil.messageDialog;
				if (popup != null) {
					popup.dismiss();
				}

				String serverTimeText = this.response;
				if (serverTimeText != null) {
					long now = Long.parseLong(serverTimeText);
					// Setting refreshing and raidStartMillis sends later clicks down the
					// local-estimate path instead of another fetch.
					requestTask.playClickListener.screen.refreshing = true;
					requestTask.playClickListener.screen.raidStartMillis = now;
					boolean playNow = requestTask.target.C().startsWith("nowPlayBtn");
					int cooldownSeconds = requestTask.playClickListener.screen.raidButtonTimers.get(requestTask.playClickListener.button);
					// Here now is the fetched server time itself, not an estimate, so no
					// elapsed-since-login offset is added.
					long sinceLastClear = now - requestTask.playClickListener.screen.raidClearTimes.get(requestTask.playClickListener.raidKey);
					if (sinceLastClear / 1000L > cooldownSeconds) {
						int level = (int) requestTask.playClickListener.unit.getValue();
						SaveManager.getInstance().setRaidCount(requestTask.playClickListener.stageData.j, level);
						if (playNow) {
							boolean aboveBase = level > requestTask.playClickListener.baseLevel;
							JsonValue levelTable = requestTask.playClickListener.stageData.w("levelTbl");
							JsonValue levelData = levelTable.w(Integer.toString(level));
							GameUtil.recordRaidClear(requestTask.playClickListener.raidKey, requestTask.playClickListener.screen.serverTime, level, aboveBase, levelData);
							requestTask.playClickListener.screen.raidClearTimes.put(requestTask.playClickListener.raidKey, now);
							requestTask.playClickListener.button.R1(true);
							requestTask.playClickListener.otherButton.R1(true);
							requestTask.playClickListener.screen.showRewardDialog('R', levelData, 0, 0, level);
						} else {
							Game dispatcher = requestTask.playClickListener.screen.screenManager;
							BossStageScreen bossStageScreen = new BossStageScreen(dispatcher, requestTask.playClickListener.stageData, level, requestTask.playClickListener.baseLevel, now);
							dispatcher.g(bossStageScreen);
						}
					} else {
						requestTask.playClickListener.button.R1(true);
						requestTask.playClickListener.otherButton.R1(true);
						MessagePanel timePanel = Pools.obtain(MessagePanel.class);
						timePanel.show(GameUtil.getBundle().f("error.time"));
						requestTask.playClickListener.screen.K().Z(timePanel);
						GameUtil.uiStage.f(timePanel);
					}
				}
			}
		}
	}
}
