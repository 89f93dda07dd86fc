/*
 * Offers two ways to leave the game for offline rewards. A download icon, after a confirmation
 * board, reads the server time and saves it with the local clock. A start button fetches an idle
 * time from the server, stores it and runs scheduleAlarms. onOpen reads the dwarf table into
 * maxStone, secondsPerStone and stonesPerCycle, which scheduleAlarms uses to predict when stones
 * reach the cap. scheduleAlarms registers up to two alarms through the server client and then
 * exits the application, even when an alarm step throws an Exception. The busy flag, cleared by
 * show, stops the Quit and start buttons from running twice.
 */
package app.reward;

import app.db.ResultSet;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import game.ui.MessagePanel;

public class OfflineRewardPopup extends ChatWindowBase {
	// stone cap, seconds per production cycle and stones per cycle, read from "dwarfTbl"
	int maxStone = 0;
	float secondsPerStone = 0;
	int stonesPerCycle = 1;
	/**
	 * show resets this to false on each opening, so a reused popup accepts taps again.
	 */
	public boolean busy = false;

	public OfflineRewardPopup(String message, WindowStyle config) {
		super(message, config);
		setModal(true);
		setShowCloseButton(false);
		setAutoDismiss(false);
	}

	@Override
	public Dialog show(Stage stage, Action action) {
		busy = false;
		return super.show(stage, action);
	}

	@Override
	public void onOpen() {
		Color gray = GameUtil.createGrayColor();
		Table root = new Table();
		root.setBounds(0f, 60f, 460f, 320f);

		// Runs when the confirmation board is accepted: the board is hidden, a wait message is
		// shown, and the time exchange is queued for the render thread.
		ChangeListener listener = new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				GameUtil.boardDialog.hide(null);
				MessagePopup popup = GameUtil.getMessageDialog();
				popup.showMessage(GameUtil.getBundle().get("other.wait"));
				popup.show(getStage(), null);

				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						try {
							long localTime = GameUtil.serverClient.getServerTime();
							GameUtil.serverClient.saveTime(localTime, TimeUtils.millis());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		ButtonStyle tbs = new ButtonStyle();
		tbs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Download_Yellow")));
		tbs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Download_Pressed")));
		Actor off = new Button(tbs);
		off.setPosition(200, 210);
		root.addActor(off);
		off.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				SoundManager.getInstance().playUiClick();

				// The confirmation board is offered only while connected; otherwise a pooled
				// MessagePanel shows the connection error on this stage.
				if (GameUtil.serverClient.isConnected()) {
					GameUtil.showBoardDialog(getStage(), 'R', listener, "", "", GameUtil.getBundle().get("confirm.msg10"));
				} else {
					MessagePanel af = Pools.obtain(MessagePanel.class);
					af.show(GameUtil.getBundle().get("error.connection"));
					getStage().addActor(af);
					GameUtil.uiStage.f(af);
				}
			}

		});

		Label lab = new Label(GameUtil.getBundle().get("confirm.msg11"), GameUtil.getSkinStyleE());
		lab.setBounds(0, 160, 460, 30);
		lab.setAlignment(Align.center);
		root.addActor(lab);
		getRootGroup().addActor(root);
		Actor roof = new Image(GameUtil.getAtlas("gui").findRegion("dotted_line"));
		roof.setBounds(70f, 125f, 320f, 10f);
		root.addActor(roof);
		ButtonStyle cbs = new ButtonStyle();
		cbs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Cancel")));
		cbs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Cancel_Pressed")));

		Actor cancel = new Button(cbs);
		cancel.addListener(new ClickListener() {
			public void clicked(InputEvent ev, float x, float y) {
				remove();
			}
		});

		try {
			// Each dwarfTbl entry is named by a dwarf id: dwarf01 supplies maxStone, dwarf03
			// supplies secondsPerStone and dwarf02 supplies stonesPerCycle.
			JsonValue dwTable = SaveManager.getInstance().getOptionData().get("dwarfTbl");

			JsonValue.JsonIterator e = dwTable.iterator();
			while (e.hasNext()) {
				JsonValue data = e.next();
				boolean dwarfLeveled = false;
				String monsterId = data.name;
				String level = "1";
				// The id is encrypted for the castle lookup and the stored level is decrypted. A
				// found row means the value comes from levelTbl under that level.
				ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(monsterId) + "'");
				if (rs.next()) {
					level = CipherUtil.getInstance().decrypt(rs.getString("level"));
					dwarfLeveled = true;
				}
				if (dwarfLeveled) {
					JsonValue leveldata = data.get("levelTbl");
					if (monsterId.equals("dwarf01")) {
						maxStone = leveldata.get(level).getInt("data");
					} else if (monsterId.equals("dwarf03")) {
						secondsPerStone = leveldata.get(level).getFloat("data");
					} else if (monsterId.equals("dwarf02")) {
						stonesPerCycle = leveldata.get(level).getInt("data");
					}
				} else {
					if (monsterId.equals("dwarf01")) {
						maxStone = data.getInt("defaultData");
					} else if (monsterId.equalsIgnoreCase("dwarf03")) {
						secondsPerStone = data.getFloat("defaultData");
					}
				}
			}
		} catch (Exception e) {
			// A failure keeps the values read so far, and the rest stay at their field defaults.
			e.printStackTrace();
		}

		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit")));
		bs.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit_Pressed")));
		bs.checked = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("TextBTN_Quit_Pressed")));
		Actor close = new Button(bs);
		close.addListener(new ClickListener() {

			public void clicked(InputEvent ev, float x, float y) {
				Button btn = (Button) ev.getTarget();

				if (busy) {
					return;
				}
				// busy is not cleared on this path because scheduleAlarms exits the application.
				busy = true;
				scheduleAlarms();
			}
		});

		Table rightSide = new Table();
		rightSide.setBounds(0f, -45f, 460f, 160f);
		rightSide.add(cancel).width(140f).height(60f).padTop(15f).padBottom(10f);
		rightSide.add(close).width(140f).height(60f).padBottom(10);
		rightSide.row();
		ButtonStyle bs2 = new ButtonStyle();
		bs2.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("dropbox_C-board")));
		bs2.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("dropbox_B-menu")));
		Button db = new Button(bs2);
		Label l1 = new Label(GameUtil.localize("other.offlineRewardStart"), GameUtil.getSkinStyleG());
		l1.setBounds(0, 0, 295, 55);
		l1.setAlignment(Align.center);

		l1.setColor(gray);

		db.addActor(l1);
		rightSide.add(db).width(295f).height(55f).colspan(2);

		db.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				Button box = (Button) event.getTarget();
				if (busy) {
					return;
				}
				// Set before the request; the failure and offline branches clear it again so the
				// button can be tapped again.
				busy = true;
				if (GameUtil.serverClient.isConnected()) {

					MessagePopup popup = GameUtil.getMessageDialog();
					popup.showMessage(GameUtil.localize("other.wait"));
					getStage().addActor(popup);
					// The fetch runs on its own thread, and its result returns through
					// postRunnable so that actors are touched only on the render thread.
					Runnable downloadTime = new Runnable() {
						public void run() {
							try {
								String f = GameUtil.serverClient.fetchValue();
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										try {
											MessagePopup mp = GameUtil.messageDialog;

											if (mp != null) {
												mp.dismiss();
											}

											// A null reply stops after the dismissal above.
											// Otherwise the reply must parse as a long, which is
											// stored as the idle time before scheduleAlarms exits
											// the app.
											if (f != null) {
												long it = Long.parseLong(f);
												SaveManager.getInstance().setIdleTime(it);
												scheduleAlarms();
											}
										} catch (Exception e) {
                                          // A parse failure clears busy so the start button can be
                                          // tapped again.
                                          busy=false;
											e.printStackTrace();
										}

									}
								});

							} catch (Exception je) {
								busy=false;
								je.printStackTrace();
							}

						}
					};
					new Thread(downloadTime).start();

				} else {
					// When offline, busy is cleared at once and the error panel is added only to
					// the stages that exist.
					busy=false;
					MessagePanel af = Pools.obtain(MessagePanel.class);
					af.show(GameUtil.getBundle().get("error.connection"));
					if (null!=getStage()) {
						getStage().addActor(af);
					}
					if(null!=GameUtil.uiStage){
						GameUtil.uiStage.f(af);
					}
				}
			}
		});
		root.addActor(rightSide);

	}

	/**
	 * Schedules the stone alarm and the dungeon alarm where the options are on,
	 * then exits the application.
	 */
	public void scheduleAlarms() {
		// True only when the stone count is still below the cap, which is the one case that
		// schedules the stone alarm.
		boolean exists = false;
		try {
			if (SaveManager.getInstance().isOptionOn("alarm1")) {

				long stoneTime = SaveManager.getInstance().getStoneAddTime();
				if (stoneTime <= 0)
					stoneTime = TimeUtils.millis();

				int stone = SaveManager.getInstance().getCurrentStone();

				GameUtil.discard("currentStone=>" + stone);
				GameUtil.discard("maxStone=>" + maxStone);

				int amountTime = (int) (TimeUtils.millis() - stoneTime) / 1000;

				// Integer division counts whole cycles. With secondsPerStone 60, stonesPerCycle 2
				// and 300 s elapsed, 5 cycles give 10 stones. A secondsPerStone of 0 throws here,
				// which skips both alarms before the exit.
				int calcStone = ((int) amountTime / (int) secondsPerStone) * stonesPerCycle;

				GameUtil.discard("calcStone=>" + calcStone);
				int newStone;
				long alarmTime;
				if ((stone + calcStone) < maxStone) {
					newStone = stone + calcStone;
					int remainingStones = maxStone - newStone;
					// Continuing the example with 20 stones and a cap of 50: 30 stones are
					// reached, 20 remain, and 20 * 60 / 2 = 600 s, so the alarm is set 10 minutes
					// ahead.
					int remainingTime = (remainingStones * (int) secondsPerStone) / stonesPerCycle;

					alarmTime = TimeUtils.millis() + (remainingTime * 1000);
					exists = true;
				} else {

					alarmTime = TimeUtils.millis();
					exists = false;
				}

				if(exists){
					GameUtil.serverClient.scheduleAlarm(alarmTime, 1128);
				}
			}
			if (SaveManager.getInstance().isOptionOn("alarm2")) {
				String dungeonTime = SaveManager.getInstance().getDungeonPlayField("time");
				String sTime = SaveManager.getInstance().getDungeonPlayField("type");
				if (!dungeonTime.equals("") && !dungeonTime.equals("0")) {
					long playTime = SaveManager.getInstance().getRealDungeonPlayTime();
					// The time field must still parse as a number, but the duration used comes
					// from GameUtil.boostDurations indexed by the type field. For example, a
					// duration of 3600 with 1000 s elapsed sets the alarm 2600 s ahead, and once
					// elapsed reaches the duration no alarm is set.
					long duration = Long.parseLong(dungeonTime);
					int type = Integer.parseInt(sTime);
					duration = GameUtil.boostDurations[type];
					long elapsedTime = (TimeUtils.millis() - playTime) / 1000;
					long remainingTime = duration - elapsedTime;

					if (elapsedTime < duration) {
						long alarmTime = TimeUtils.millis() + (remainingTime * 1000);
						GameUtil.serverClient.scheduleAlarm(alarmTime, 1017);
					}
				}
			}

		} catch (Exception e) {
			// alarms are best effort; the app exits either way
		}
		// Reached after both alarm steps, including when one of them threw, so both the Quit
		// button and a completed start flow close the app here.
		Gdx.app.exit();
	}

}
