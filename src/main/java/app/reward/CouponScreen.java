/*
 * Runs a single entry dialog whose submit handler branches on inputMode. Mode 'R' sends the typed
 * code to the server to restore a saved user. Mode 'G' asks for confirmation and then registers a
 * nickname. Any other mode treats the lowercased text as a command word or a coupon code. Input is
 * first checked against a character pattern that depends on the mode. Coupons that are redeemed
 * are stored locally as hashes in a coupon table so that the same code is refused a second time.
 * Granted rewards are built into a small JSON document and shown by a lazily created RewardDialog.
 */
package app.reward;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponScreen extends ChatWindowBase {
	/**
	 * The field is a Label drawn over a button, not an editable field. Its text comes from the
	 * platform text-input prompt and is written back by the callback, and every branch of the
	 * submit handler reads it from here.
	 */
	public Label inputField;
	Label couponLabel;
	TextButton submitButton;
	/**
	 * Only 'R' and 'G' get the user-name pattern and the server user flows. Every other character,
	 * including the default 'C', takes the coupon and command path.
	 */
	char inputMode='C'; // R, G: 사용자 생성 입력, 그 외: 쿠폰 입력
	/**
	 * Used to reach the "settingDialog" entry, so the shown user name can be refreshed after a
	 * rename. It is also handed to the RewardDialog that showReward creates.
	 */
	util.core.DialogMap<String, ChatWindowBase> screens;

	/**
	 * Loaded once, from the option data's "coupon" entry, the first time a "defence" code is
	 * submitted. It is then reused for later submits.
	 */
	JsonValue couponData;
	public CouponScreen(String title, WindowStyle config, util.core.DialogMap<String, ChatWindowBase> screens) {
		super(title, config);
		this.screens = screens;
		// One style object is shared by the submit button, with separate up and pressed images.
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.font = Assets.font;
		btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		btnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));

        Table panel = new Table();
        panel.setBounds(50, 25, 400, 210);
        panel.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood"))));
        getContentTable().addActor(panel);

		// 텍스트필드 (Button 배경 + Label 텍스트)
		Button textBtn=new Button(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("Coupon_window"))));
		inputField = new Label("", GameUtil.getSkinStyleF());
		inputField.setAlignment(Align.center);
		textBtn.addActor(inputField);
		// Korean gets a narrower field, 260 against 300. The label's bounds are set to the same
		// size as its button so the centered text fills the whole button.
		if (SaveManager.getInstance().getLanguage().equals("ko")) {
			panel.add(textBtn).width(260).height(50).padTop(10).padBottom(12).padLeft(10);
			inputField.setBounds(0, 0, 260, 50);
		}else {
			panel.add(textBtn).width(300).height(50).padTop(10).padBottom(12).padLeft(10);
			inputField.setBounds(0, 0, 300, 50);
		}
		panel.pack();

		// 입력받은 텍스트를 입력란에 표시
		final TextInputListener callback = new TextInputListener() {
			@Override
			public void input(String text) {
					inputField.setText(text);
			}
			@Override
			public void canceled() {
			}
		};
		textBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The placeholder that setInputMode writes starts with a space, and it is cleared
				// here so the prompt opens empty. For example, a field showing " " plus inputHelp1
				// gives a default text of "".
				String text=inputField.getText().toString();
				if (text.equals(" "+GameUtil.localize("other.inputHelp1")) || text.equals(" "+GameUtil.localize("other.inputHelp2"))) {
					text="";
				}
				// The call returns at once, and the entered text arrives through callback.input.
				Gdx.input.getTextInput(callback, "", text, "");
			}
		});

		// 입력 버튼
		panel.add(submitButton = new TextButton(GameUtil.localize("other.input"),btnStyle)).width(150).height(55);
		submitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					String userInput = inputField.getText().toString();
					// Empty text skips the pattern checks and goes straight to the mode branches,
					// each of which checks the length again and then does nothing.
					if (userInput.length() > 0) {
						// A placeholder that was never replaced is ignored. The return still
						// passes through the finally block below, which re-enables the button.
						if (userInput.equals(" "+GameUtil.localize("other.inputHelp1")) || userInput.equals(" "+GameUtil.localize("other.inputHelp2"))) {
							return;
						}
						// The pattern is anchored at both ends, so find() here works as a full
						// match. It allows digits, ASCII letters and Hangul syllables. For
						// example, "ab1" passes, while "ab_1" fails because of the underscore.
						if (inputMode == 'R' || inputMode == 'G') {
							// 특수문자 불가능
							Pattern pattern = Pattern.compile("^[0-9a-zA-Z가-힣]*$");
							Matcher matcher = pattern.matcher(userInput);
							if (matcher.find()) {
								// 패턴에 부합
							}
							else {
								// Messages come from a pool. Each one is added to this dialog's
								// stage and also registered in GameUtil.uiStage.
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showMessage(GameUtil.getBundle().get("other.inputHelp2"));
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
								return;
							}
						}
						else {
							//영어, 숫자, '_', '-'만 가능
							Pattern pattern =  Pattern.compile("^[a-zA-Z0-9_-]*$");
							Matcher matcher = pattern.matcher(userInput);
							if (matcher.find()) {
								// 패턴에 부합
							}
							else {
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showMessage(GameUtil.getBundle().get("other.inputHelp1"));
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
								return;
							}
						}
					}
					// The button is disabled here and re-enabled by the finally block when this
					// handler returns. Work posted with postRunnable runs on a later frame, so the
					// button is usable again before any server reply arrives.
					submitButton.setTouchable(Touchable.disabled);
					if (inputMode == 'R') {
						// 입력값으로 서버에 사용자 정보 요청
						String transferCode = inputField.getText().toString();
						if (transferCode.length() > 0) {
							MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
							msgDlg.showFor(GameUtil.getBundle().get("other.timeCheck"), 10f);
							getStage().addActor(msgDlg);
							GameUtil.uiStage.add(msgDlg);
							// postRunnable runs the block on the render thread at a later frame.
							// The server request therefore runs there rather than on a separate
							// thread, unlike the myreward branch, which starts its own Thread.
							Gdx.app.postRunnable(new Runnable() {
								public void run() {
									try {
										long saveTime = GameUtil.getServerTimeOffset();
										String result = GameUtil.serverClient.requestSaveData(transferCode, saveTime);
										// A success reply is "true,<id>,<name>", split on commas.
										// For example, "true,u1,nick" stores user id "u1" and name
										// "nick". A reply of "true" without the two fields throws,
										// and the catch below shows error.again together with the
										// exception text.
										if (result.length() > 0) {
											if (result.startsWith("true")) {
												String[] temp = result.split(",");
												String userId = temp[1];
												String userNm = temp[2];
												SaveManager.getInstance().setUser(userId, userNm);
												// The same panel that showed the wait text is reused
												// to show the outcome, and then the dialog closes.
												if (msgDlg != null) msgDlg.showFor(GameUtil.localize("other.saveData.success"), 3f);
												CouponScreen.this.hide(null);
											}
											else if (result.startsWith("false")) {
												msgDlg.showFor(GameUtil.localize("error.useError"), 3f);
											}
											else if (result.equals("version")) {
												msgDlg.showFor(GameUtil.localize("error.version"), 3f);
											}
											else if (result.equals("check")) {
												msgDlg.showFor(GameUtil.localize("error.serverCheck"), 3f);
											}
											else {
												msgDlg.showFor(GameUtil.localize("error.again"), 3f);
											}
										}
										else {
											msgDlg.showFor(GameUtil.localize("error.again"), 3f);
										}
									} catch (Exception e) {
										e.printStackTrace();
										msgDlg.showFor(GameUtil.localize("error.again")+"\n"+e.getMessage(), 3f);
									}
								}
							});
						}
					}
					else if (inputMode == 'G') {
						// 닉네임 생성 확인 다이얼로그
						if (confirmListener == null) {
							confirmListener = new ChangeListener() {
								@Override
								public void changed(ChangeEvent event, Actor actor) {
									try {
										String nickName = inputField.getText().toString();
										if (nickName.length() > 0) {
											MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
											msgDlg.showFor(GameUtil.getBundle().get("other.timeCheck"), 10f);
											getStage().addActor(msgDlg);
											GameUtil.uiStage.add(msgDlg);
											Gdx.app.postRunnable(new Runnable() {
												public void run() {
													try {
														long saveTime = GameUtil.getServerTimeOffset();
														// Sends the stored user id and the typed nickname. A
														// success reply is "true,<name>", and the name that
														// is saved is the one from the reply.
														String result = GameUtil.serverClient.submitCoupon(SaveManager.getInstance().getUserId(), nickName, saveTime);
														if (result.length() > 0) {
															if (result.startsWith("true")) {
																String userNm = result.split(",")[1];
																String prevNm = SaveManager.getInstance().getUserNm();
																SaveManager.getInstance().setUserNm(userNm);
																// The previous name decides the jewel step. If it
																// contains '?', ':' or '%', addJewel is skipped.
																// Otherwise addJewel(false, 100) runs, which matches
																// the "100" price shown in the confirmation below.
																if (prevNm.indexOf("?") > -1 || prevNm.indexOf(":") > -1 || prevNm.indexOf("%") > -1) {} else {
																	SaveManager.getInstance().addJewel(false, 100);
																	StatusLabels.getInstance().refreshDiamond();
																}

																// 캐릭터 이름 수정
																if (screens !=null && screens.get("settingDialog") !=null) {
																	InfoScreen infoScreen = ((MenuScene) screens.get("settingDialog")).infoBoard;
																	if (infoScreen !=null && infoScreen.userNameLabel !=null) {
																		infoScreen.userNameLabel.setText(userNm);
																	}
																}

																// Closes the confirmation board before showing the
																// result and hiding this dialog.
																GameUtil.boardDialog.hide(null);

																msgDlg.showFor(GameUtil.localize("other.saveData.success"), 2f);
																CouponScreen.this.hide(null);
															}
															else if (result.startsWith("false")) {
																msgDlg.showFor(GameUtil.localize("error.useError"), 3f);
															}
															else if (result.equals("version")) {
																msgDlg.showFor(GameUtil.localize("error.version"), 3f);
															}
															else if (result.equals("check")) {
																msgDlg.showFor(GameUtil.localize("error.serverCheck"), 3f);
															}
															else {
																msgDlg.showFor(GameUtil.localize("error.again"), 3f);
															}
														}
														else {
															msgDlg.showFor(GameUtil.localize("error.again"), 3f);
														}
													} catch (Exception e) {
														e.printStackTrace();
														msgDlg.showFor(GameUtil.localize("error.again")+"\n"+e.getMessage(), 3f);
													}
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
						}

						String userNm = inputField.getText().toString();
						if (userNm.length() > 0) {
							String showText = GameUtil.localize("confirm.msg16");
							String showPrice = "0";
							// The same three-character test as in the listener picks the price
							// shown on the confirmation board. A name containing '?', ':' or '%'
							// shows "0", and any other name shows "100". Both branches open the
							// same 'T' board with confirmListener.
							if (SaveManager.getInstance().getUserNm().indexOf("?") > -1 || SaveManager.getInstance().getUserNm().indexOf(":") > -1 || SaveManager.getInstance().getUserNm().indexOf("%") > -1) {
								showPrice = "0";
								GameUtil.showBoardDialog(getStage(),'T', confirmListener, "J", showPrice, showText);
							} else {
								showPrice = "100";
								GameUtil.showBoardDialog(getStage(), 'T', confirmListener, "J", showPrice, showText);
							}
						}
					}
					else {
						// Lowercasing makes every command and coupon code case-insensitive. For
						// example, "BossInit" matches "bossinit". The lowercased text is also what
						// gets hashed and sent to the server.
						String userInput2 = inputField.getText().toString().toLowerCase();
						// Empty text, or text starting with "userinit", does nothing. Control goes
						// straight to the finally block.
						if (userInput2.length() <= 0 || userInput2.startsWith("userinit")) {
						}
						else if (userInput2.equals("bossinit")) {
							MessagePanel msgDlg;
							// A positive return value from resetPeriodicReward is reported as
							// success, and zero or a negative value as "not init".
							long timeInit = SaveManager.getInstance().resetPeriodicReward('D');
							if (timeInit > 0) {
								msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("init success", 3f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
							else {
								msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("not init" , 3f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
						}
						else if (userInput2.equals("raidinit")) {
							MessagePanel msgDlg;
							long timeInit = SaveManager.getInstance().resetPeriodicReward('O');
							if (timeInit > 0) {
								msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("init success", 3f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
							else {
								msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("not init" , 3f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
						}
						else if (userInput2.equals("raidsubmit")) {
							try {
								int okcupyScore = SaveManager.getInstance().getOccupyScore();
								String occupyDate = SaveManager.getInstance().getOccupyRewardDate();
								String userId = SaveManager.getInstance().getUserId();
								// Three preconditions each end the command with a short message: a
								// non-empty user id, a non-empty occupy reward date, and a server
								// time offset other than 0. The date is read only for this check.
								if (userId.equals("")) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Id", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								if (occupyDate.equals("")) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Date", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								long serverTime =GameUtil.getServerTimeOffset();
								if (serverTime == 0) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Time", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								// The locally stored occupy score is sent along with the server
								// time.
								GameUtil.serverClient.submitOccupyScore(serverTime, okcupyScore);
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("Success.", 3f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (userInput2.equals("raidscore")) {
							try {
								String occupyDate = SaveManager.getInstance().getOccupyRewardDate();
								String userId = SaveManager.getInstance().getUserId();

								if (userId.equals("")) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Id", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								if (occupyDate.equals("")) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Date", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								long serverTime =GameUtil.getServerTimeOffset();
								if (serverTime == 0) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no Time", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								String result = GameUtil.serverClient.fetchRaidScore(serverTime);
								// The replies "false", "0" and "version" count as no result. Any
								// other reply must parse as an int. For example, "1520" stores a
								// score of 1520, while non-numeric text shows "Error." and leaves
								// the stored score unchanged.
								if (result.equals("false") || result.equals("0") || result.equals("version")) {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("no result", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
									submitButton.setTouchable(Touchable.enabled);
									return;
								}
								try {
									int score = Integer.parseInt(result);
									SaveManager.getInstance().setOccupyScore(score);

									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("Success.", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
								} catch (Exception e) {
									e.printStackTrace();
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showFor("Error.", 3f);
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (userInput2.equals("userid")) {
							MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
							msgDlg.showFor(SaveManager.getInstance().getUserId(), 5f);
							getStage().addActor(msgDlg);
							GameUtil.uiStage.add(msgDlg);
						}
						else if (userInput2.equals("savedata")) {
							// Saving to the server needs a user id. The command word itself is
							// passed on as the request text.
							if (SaveManager.getInstance().getUserId().length() > 0) {
								CouponScreen.this.saveData(userInput2);
							}
							else {
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor("No nick name", 3f);
								getStage().addActor(msgDlg);
								if (GameUtil.uiStage!=null) GameUtil.uiStage.add(msgDlg);
							}
						}
						else if (userInput2.startsWith("loaddata")) {
							// Any text starting with "loaddata" is passed whole to the server load
							// request.
							CouponScreen.this.loadData(userInput2);
						}
						else if(userInput2.startsWith("myreward")) {
							// This is the only branch that does its network call on a new Thread.
							// It then posts the result handling back to the render thread, because
							// the UI may only be changed there.
							if (SaveManager.getInstance().getUserId().length() > 0) {
								// 대기 메시지 표시
								MessagePopup msgDialog = GameUtil.getMessageDialog();
								msgDialog.showMessage(GameUtil.localize("other.wait"));
								getStage().addActor(msgDialog);
								new Thread(new Runnable() {
									public void run() {
										try {
											long serverTime = GameUtil.getServerTimeOffset();
											// The full lowercased input is sent as the reward key.
											// A non-"false" reply is JSON with rewardType,
											// rewardData and rewardSql fields.
											final String result = GameUtil.serverClient.requestReward(serverTime, "myReward", userInput2);
											Gdx.app.postRunnable(new Runnable() {
												public void run() {
													if (result != null && result.length() > 0) {
														try {
															if (result.equals("false")) {
																if (GameUtil.messageDialog == null) return;
																GameUtil.messageDialog.showTimedMessage(GameUtil.localize("error.useError"));
															}
															else {
																JsonValue rewardData = new JsonReader().parse(result);
																if (rewardData != null) {
																	String rewardType = rewardData.getString("rewardType");
																	String rewardId = rewardData.getString("rewardData");
																	String rewardSql = rewardData.getString("rewardSql");

																	// Type "CC" runs the returned rewardSql on the local
																	// save and asks for a restart. Type "logout" signs
																	// out through serverClient. Any other type closes
																	// the wait dialog and shows the reward.
																	if (rewardType.equals("CC")) {
																		// 전달받은 SQL 실행
																		SaveManager.getInstance().execSql(rewardSql);
																		// messageDialog is checked for null before every
																		// use, because this block runs on a later frame,
																		// after the dialog may have been removed.
																		if (GameUtil.messageDialog == null) return;
																		GameUtil.messageDialog.showTimedMessage("Restart is required.");
																	}
																	else if (rewardType.equals("logout")) {
																		if (GameUtil.serverClient == null) return;
																		GameUtil.serverClient.logout();
																		if (GameUtil.messageDialog == null) return;
																		GameUtil.messageDialog.showTimedMessage("Google logout.");
																	}
																	else {
																		if (GameUtil.messageDialog !=null) GameUtil.messageDialog.dismiss();
																		showReward (rewardType, rewardId, rewardSql);
																	}
																}
																else {
																	if (GameUtil.messageDialog == null) return;
																	GameUtil.messageDialog.showTimedMessage(GameUtil.localize("error.useError"));
																}
															}
														} catch (Exception e) {
															e.printStackTrace();
															return;
														}
													}
													else {
														if (GameUtil.messageDialog == null) return;
														GameUtil.messageDialog.showTimedMessage(GameUtil.localize("error.useError"));
													}
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							else {
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor(GameUtil.getBundle().get("error.userError"), 3.5f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
						}
						else if(userInput2.startsWith("reward")) {
							// 쿠폰코드 연산
							String couponCode = CipherUtil.getInstance().hash(userInput2);
							String sql = "rewardCode = '" + couponCode + "'";
							if (!SaveManager.getInstance().query("coupon", "rewardCode", sql).next()) {

								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showFor(GameUtil.getBundle().get("other.timeCheck"), 10f);
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										try {
											long serverTime = GameUtil.getServerTimeOffset();
											final String result = GameUtil.serverClient.requestReward(serverTime, "reward", userInput2);
											if (result.length() > 0) {
												if (result.equals("false")) {
													msgDlg.showFor(GameUtil.localize("error.useError"), 3f);
												}
												else {
													JsonValue rewardData = new JsonReader().parse(result);
													if (rewardData != null) {
														// The wait panel is closed before the reward dialog
														// appears.
														msgDlg.done = true;
														msgDlg.finish();
														// sql insert
														String sql = "insert into coupon (rewardCode) values ('" + couponCode + "');";
														SaveManager.getInstance().execSql(sql);

														String rewardType = rewardData.getString("rewardType");
														String rewardId = rewardData.getString("rewardData");
														showReward(rewardType, rewardId, "");
													}
													else {
														msgDlg.showFor(GameUtil.localize("error.useError"), 3f);
													}
												}
											}
											else {
												msgDlg.showFor(GameUtil.localize("error.useError"), 3f);
											}
										} catch (Exception e) {
											e.printStackTrace();
											msgDlg.showFor(e.getMessage(), 3f);
										}
									}
								});
							}
							else {
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showMessage(GameUtil.getBundle().get("error.coupon02"));
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
						}
						else if(userInput2.startsWith("defence")) {
							// "defence" codes are looked up by the exact lowercased text in the
							// local option data, with no server call. A code missing from that
							// data gives error.coupon01.
							if (couponData == null) couponData = SaveManager.getInstance().getOptionData().get("coupon");
							JsonValue data = couponData.get(userInput2);
							if (data != null) {
								// A "defence-vip" code needs the defence type "sdefence", and a
								// "defence-sp" code needs "pdefence". Any other "defence" code
								// skips this check.
								if (userInput2.startsWith("defence-vip")) {
									if (!GameUtil.serverClient.getDefenceType().equals("sdefence")) {
										// 쿠폰으로 등록불가능
										MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
										msgDlg.showMessage(GameUtil.getBundle().get("error.coupon01"));
										getStage().addActor(msgDlg);
										GameUtil.uiStage.add(msgDlg);
										submitButton.setTouchable(Touchable.enabled);
										return;
									}
								}
								else if (userInput2.startsWith("defence-sp")) {
									if (!GameUtil.serverClient.getDefenceType().equals("pdefence")) {
										// 쿠폰으로 등록불가능
										MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
										msgDlg.showMessage(GameUtil.getBundle().get("error.coupon01"));
										getStage().addActor(msgDlg);
										GameUtil.uiStage.add(msgDlg);
										submitButton.setTouchable(Touchable.enabled);
										return;
									}
								}

								String couponCode = CipherUtil.getInstance().hash(userInput2);
								String sql = "rewardCode = '" + couponCode + "'";
								if (!SaveManager.getInstance().query("coupon", "rewardCode", sql).next()) {
									// sql insert
									String rewardType = data.getString("rewardType");
									String rewardId = data.getString("rewardData");

									// The hash is stored and the field cleared before the reward
									// is shown, so a second submit of the same code hits the
									// error.coupon02 branch.
									String sql1 = "insert into coupon (rewardCode) values ('" + couponCode + "');";
									SaveManager.getInstance().execSql(sql1);
									inputField.setText("");
									showReward(rewardType, rewardId, "");
								}
								else {
									MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
									msgDlg.showMessage(GameUtil.getBundle().get("error.coupon02"));
									getStage().addActor(msgDlg);
									GameUtil.uiStage.add(msgDlg);
								}
							}
							else {
								MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
								msgDlg.showMessage(GameUtil.getBundle().get("error.coupon01"));
								getStage().addActor(msgDlg);
								GameUtil.uiStage.add(msgDlg);
							}
						}
						else {
							// Any text not matched by a command or coupon prefix is reported as an
							// invalid coupon.
							MessagePanel msgDlg = Pools.obtain(MessagePanel.class);
							msgDlg.showFor(GameUtil.getBundle().get("error.coupon01"), 3f);
							getStage().addActor(msgDlg);
							GameUtil.uiStage.add(msgDlg);
							submitButton.setTouchable(Touchable.enabled);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					submitButton.setTouchable(Touchable.enabled);
				}
			}
		});

		// "COUPON" 탭 표시
		Image generalTab=new Image(GameUtil.getAtlas("gui").findRegion("BUTTON_tab"));
		generalTab.setBounds(150, 210, 200, 50);
		addActor(generalTab);
		couponLabel=new Label(GameUtil.localize("other.coupon"), GameUtil.getSkinStyleB());
		couponLabel.setBounds(150, 210, 200, 50);
		couponLabel.setAlignment(Align.center);
		addActor(couponLabel);

		// 닫기 버튼
		Image ImgClose=new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		ImgClose.setBounds(448, 188, 50, 50);
		ImgClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CouponScreen.this.hide(null);
			}
		});
        addActor(ImgClose);
	}
	/**
	 * Stays null until the first submit in mode 'G', and is reused after that.
	 */
	ChangeListener confirmListener = null;


    @Override
    public void hide(Action action) {

	    // Clearing the text means a reopened dialog never shows the last entry. Callers set the
	    // placeholder again through setInputMode.
	    inputField.setText("");
        super.hide(action);
    }
    
	/**
	 * Sets the tab title and a placeholder for the mode. The placeholder has a leading space,
	 * which both click handlers compare against to treat the field as empty.
	 */
	public void setInputMode(char newInputMode) {
		inputMode = newInputMode;
		if(inputMode == 'R' || inputMode == 'G') {
			couponLabel.setText(GameUtil.localize("other.createUser"));
			inputField.setText(" "+GameUtil.localize("other.inputHelp2"));
		}
		else {
			couponLabel.setText(GameUtil.localize("other.coupon"));
			inputField.setText(" "+GameUtil.localize("other.inputHelp1"));
		}
	}

	/**
	 * Created on the first call to showReward and reused for every later reward.
	 */
	public RewardDialog rewardPopup;

	/**
	 * Shows a wait message and re-enables the submit button at once, because the request runs on a
	 * new Thread. The reply is applied on the render thread. An empty reply leaves the wait
	 * message in place, and a failed request dismisses it.
	 */
	public void loadData(String sqlString) {
		final String sql = sqlString;

		MessagePopup msgDialog = GameUtil.getMessageDialog();
		msgDialog.showMessage(GameUtil.localize("other.wait"));
		getStage().addActor(msgDialog);
		submitButton.setTouchable(Touchable.enabled);
		new Thread(new Runnable() {
			public void run() {
				try {
					final String result = GameUtil.serverClient.requestLoad(sql);
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							try {
								if (result.length() > 0) {
									if (result.equals("true")) {
										GameUtil.getMessageDialog().showTimedMessage("success");
									}
									else {
										GameUtil.getMessageDialog().showTimedMessage(GameUtil.localize("error.useError"));
									}
								}
							} catch (Exception e) {
								if (GameUtil.getMessageDialog()!=null && GameUtil.getMessageDialog().getStage()!=null) GameUtil.getMessageDialog().showTimedMessage("error");
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					if (GameUtil.getMessageDialog()!=null && GameUtil.getMessageDialog().getStage()!=null) GameUtil.getMessageDialog().dismiss();
					e.printStackTrace();
				}
			}
		}).start();
	}
	// 보상 보여주기
	public void showReward(String rewardType, String rewardId, String rewardSql) {
		if (rewardPopup == null) {
			WindowStyle dconfig = new WindowStyle();
			dconfig.titleFont = Assets.assetManager.get(Assets.skinPath, BitmapFont.class);
			dconfig.stageBackground = GameUtil.getBlackOverlay();
			rewardPopup = new RewardDialog("", dconfig, screens);
		}

		StringBuffer resultStr = new StringBuffer();
		// For type "H", the first value slot is keyed "selectHeroId" instead of "rewardId". The
		// name text is the same in both branches.
		boolean isHero = rewardType.equals("H");
		resultStr.append("{ \"name\" : \"");
		if (isHero) {
			resultStr.append(GameUtil.localize("label.t003"));
			resultStr.append("\", \"reward\" : [ ");
			resultStr.append("{\"type\" : \"").append(rewardType).append("\", \"selectHeroId\" : \"");
		}
		else  {
			resultStr.append(GameUtil.localize("label.t003"));
			resultStr.append("\", \"reward\" : [ ");
			resultStr.append("{\"type\" : \"").append(rewardType).append("\", \"rewardId\" : \"");
		}

		// rewardSql fills the first value slot, and rewardId goes under "reward".
		resultStr.append(rewardSql).append("\", \"reward\" : \"").append(rewardId).append("\" ,\"per\" : 0 } ").append(" ] }");
		JsonValue data = new JsonReader().parse(resultStr.toString());
		rewardPopup.showReward('C', b2.s_2.copy(data), 0, 0, 0);
		rewardPopup.show(getStage(), null);
		// The popup's bounds are set after show, which places a 500 by 340 box at the center of
		// the screen. For example, a width of 800 gives x = 150.
		rewardPopup.setBounds(Assets.width/2-250, Assets.height/2-170, 500, 340);
	}

	/**
	 * Follows the same pattern as loadData: a wait message, then a request on a new Thread, then
	 * the result posted to the render thread. Success shows "success" for 1.5 seconds. A failed
	 * request shows "error" if the message dialog is still on a stage.
	 */
	public void saveData(String sqlString) {
		final String sql = sqlString;

		MessagePopup msgDialog = GameUtil.getMessageDialog();
		msgDialog.showMessage(GameUtil.localize("other.wait"));
		getStage().addActor(msgDialog);
		submitButton.setTouchable(Touchable.enabled);
		new Thread(new Runnable() {
			public void run() {
				try {
					final String result = GameUtil.serverClient.requestSave(sql);
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							try {
								if (result.length() > 0) {
									if (result.equals("true")) {
										GameUtil.getMessageDialog().showMessageFor("success", 1.5f);
									}
									else {
										GameUtil.getMessageDialog().showTimedMessage(GameUtil.localize("error.useError"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					if (GameUtil.getMessageDialog()!=null && GameUtil.getMessageDialog().getStage()!=null) GameUtil.getMessageDialog().showTimedMessage("error");
					e.printStackTrace();
				}
			}
		}).start();
	}

}
