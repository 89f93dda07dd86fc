/*
 * Builds and runs the main hub screen: a row of hero portraits, a right-hand menu column, corner
 * icons, bottom event buttons and timed popups, all drawn over a background and castle image.
 * Almost every popup is created on its first click, cached by name in the shared dialogs map, and
 * shown again from there on later clicks; a few popups are held in their own fields instead.
 * create() builds the widgets in a fixed order and then runs the login-time checks, the tutorial
 * steps and the reward checks. render() draws each frame, refreshes the evolve marker and frees
 * finished message panels. keyUp() turns the back and backspace keys into "close the topmost open
 * window", or opens the exit popup when nothing is open.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import z1.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import z1.Image;
import z1.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import a2.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import app.monster2.CharacterPortrait;
import app.monster2.RemainingTimeWidget;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.monster2.Finishable;

import app.db.ResultSet;

import app.reward.AdsRewardScreen;
import app.reward.CastleUpgradeScreen;
import app.reward.ChatWindow;
import app.reward.ChatWindowBase;
import app.reward.DragonBattleScreen;
import app.reward.EventPackageWindow;
import app.reward.EventShopDialog;
import app.reward.ExpeditionScreen;
import app.reward.HeroBookScreen;
import app.reward.HeroDialog;
import app.reward.HeroUpgradeDialog;
import app.reward.ItemSynthesisWindow;
import app.reward.MenuScene;
import app.reward.MessagePopup;
import app.reward.OccupyScreen;
import app.reward.OfflineRewardDialog;
import app.reward.OfflineRewardPopup;
import app.reward.OrdealStage;
import app.reward.PackageShopScreen;
import app.reward.QuestDialog;
import app.reward.ReinforceWindow;
import app.reward.ResultScreen;
import app.reward.RewardBoxPanel;
import app.reward.ShopScreen;
import app.reward.SkillShopPage;
import app.reward.StageSelectScreen;
import app.reward.WeeklyRewardDialog;

import app.core.Game;

import java.util.Calendar;
import java.util.HashMap;

import game.hero.Hero2;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;

import game.ui.AttackSlot;
import game.ui.BronzeHitEffect;
import game.ui.BronzeSilverEffect;
import game.ui.BronzeStoneEffect;
import game.ui.BronzeWoodEffect;
import game.ui.MessagePanel;
import game.ui.QuestMarker;
import game.ui.RewardAdPopup;

/**
 * The stage, app, touchHeld, elapsed, paused, levelType and questPanel members used below are not
 * declared in this class, so they come from BattleScreen or its ancestors.
 */
public class MainScreen extends BattleScreen {
	/**
	 * Both regions are looked up in create() and drawn at fixed offsets under the stage on every
	 * render() call.
	 */
	private TextureRegion bg2Image;
	private TextureRegion castleImage;
	/**
	 * Holds one portrait for each position that create() built. HeroDialog receives this same
	 * instance, so it sees the same portraits as this screen.
	 */
	private b2.Array<CharacterPortrait> heroSlots;
	/**
	 * Starts empty in create() and is handed to each HeroDialog together with heroSlots.
	 */
	private HashMap<String, Hero2> heroActors;
	/**
	 * Holds the five menu buttons in the order castle, hero, stats, treasure, shop. Each button's
	 * name is also its key in dialogs, so index 1 is always the hero button.
	 */
	z1.b_2<z1.g_2> menuButtons;
	/**
	 * Shared style for the castle, stats, shop and treasure menu dialogs. It is built in create()
	 * with the large board background.
	 */
	z1.Window.DialogConfig dialogStyle;
	/**
	 * Style for HeroDialog. It sets a title font but no background.
	 */
	z1.Window.DialogConfig heroDialogStyle;
	/**
	 * The widget at the top centre. keyUp reaches into its dialog and rewardPopup fields to close
	 * them.
	 */
	private RemainingTimeWidget menuBar;
	/**
	 * Kept as a field so create() can point tutorial step 13 at it.
	 */
	private BronzeWoodEffect bossButton;
	/**
	 * Kept as a field so create() can point the quest tutorial at it.
	 */
	private QuestMarker questButton2;

	/**
	 * Created in addSideButtons(). updateExclamation() shows or hides it, and ShopScreen receives
	 * the same image.
	 */
	private Image exclamationMark = null;

	/**
	 * The chat window. It is created on the first press of the balloon button and reused after
	 * that.
	 */
	ChatWindow balloonDialog = null;

	/**
	 * Cache of popups keyed by name, shared with most of the popups themselves. A key that is
	 * missing means the popup has not been built yet. An entry whose getParent() is non-null is
	 * treated as currently open.
	 */
	b2.a0_2<String, ChatWindowBase> dialogs = new b2.a0_2<>();
	/**
	 * This popup and the ones in the fields below are kept outside dialogs. So the general close
	 * loop in keyUp never reaches them, and each one needs its own check there.
	 */
	private EventShopDialog eventShopDialog;
	private EventPackageWindow giftDialog;
	/**
	 * Launch mode. 'H' keeps the current music playing, and 'L' takes the direct login-time path
	 * in create().
	 */
	private char mode;

	/**
	 * Set once the ad reward popup has been shown. It stops render() and create() from showing it
	 * again until resetTimer() clears it.
	 */
	private boolean dailyRewardShown = false;
	/**
	 * Tutorial step read from the save in create(). Many checks compare it with 1, 2, 4 and 13.
	 */
	private int stage2 = 0;
	private WeeklyRewardDialog weekRewardDialog = null;
	private OfflineRewardDialog idleRewardDialog = null;

	/**
	 * Clears leftovers from the previous scene before anything is built. create() runs later and
	 * fills the stage.
	 */
	public MainScreen(Game game, char mode) {
		super(game);
		this.mode = mode;
		this.releaseResources();
		GameUtil.setScene("main");
		// Setting this flag makes the first render() call updateExclamation() once.
		GameUtil.notifyEnabled = true;
		clearGameObjects();
		SoundManager.getInstance().stopAllSounds();
		// In mode 'H' the music that is already playing continues. Any other mode stops all music
		// and loops the "main" track at volume 0.42. A failure to play is only printed, so
		// construction still finishes.
		if (this.mode != 'H') {
			SoundManager.getInstance().stopAllMusic();
			try {
				SoundManager.getInstance().playMusicAtVolume("main", true, 0.42f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both global flags are copied from saved options named "damage" and "effect" each time
		// this screen is constructed.
		GameUtil.adsEnabled = SaveManager.getInstance().isOptionOn("damage");
		GameUtil.showTutorial = SaveManager.getInstance().isOptionOn("effect");
	}

	/**
	 * Handles one back or backspace press by closing the single innermost open window it finds,
	 * checking in a fixed priority order. Every path returns false, so the event is never reported
	 * as handled. If nothing at all is open, it shows the exit popup instead.
	 */
	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == 4 || keyCode == 67) {// 뒤로가기, 백스페이스 키입력시
			// While touchHeld is true, every press is ignored. This method only ever sets it to
			// true.
			if (this.touchHeld) {
				return false;
			}
			this.touchHeld = true;// 연속입력무시

			// The global board dialog sits above everything, so it is checked first.
			if (GameUtil.boardDialog != null && GameUtil.boardDialog.getParent() != null) {
				GameUtil.boardDialog.hide(null);
				return false;
			}

			// An open tutorial blocks back presses completely.
			if (dialogs.get("tutorialDialog") != null && dialogs.get("tutorialDialog").getParent() != null) {
				return false;
			}
			// The summon result blocks back presses until it is revealed. Once revealed, it falls
			// through and a later branch (quest, shop, treasure, play, occupy, event, gift or
			// weekly) hides it.
			if (dialogs.get("itemSummonDialog") != null && dialogs.get("itemSummonDialog").getParent() != null) {
				if (!((RewardBoxPanel)dialogs.get("itemSummonDialog")).revealed) {
					return false;
				}
			}

			// The chat window and the offline reward dialog are closed before any of the cached
			// menu windows.
			if (this.balloonDialog != null && this.balloonDialog.getParent() != null) {
				this.balloonDialog.hide(null);
				return false;
			}

			if (this.idleRewardDialog != null && this.idleRewardDialog.getParent() != null) {
				this.idleRewardDialog.hide(null);
				return false;
			}

			// Stays true only when neither the branches below nor the general loop find anything
			// to hide. It then decides whether the exit popup is shown.
			boolean nothingToClose=true;

			// Closes from the innermost level outward: the upgrade result, then the item dialog's
			// reinforce, synthesis or transcend window, then the item dialog itself, and only then
			// the hero detail dialog.
			if (dialogs.get("heroDetailDialog") != null && dialogs.get("heroDetailDialog").getParent() != null) {
				HeroUpgradeDialog heroDialog = (HeroUpgradeDialog) dialogs.get("heroDetailDialog");
				if (heroDialog.resultDialog != null && heroDialog.resultDialog.getParent() != null) {
					heroDialog.resultDialog.hide(null);
					return false;
				}
				if (heroDialog.itemDialog != null && heroDialog.itemDialog.getParent() != null) {
					// A reinforce or synthesis window that is still working ignores the key, so a
					// running process is not closed halfway.
					if (heroDialog.itemDialog.reinforceDialog != null && heroDialog.itemDialog.reinforceDialog.getParent() != null) {
						ReinforceWindow reinforceWindow2=heroDialog.itemDialog.reinforceDialog;
						if (reinforceWindow2.busy) {
							return false;
						} else {
							reinforceWindow2.hide(null);
						}
						return false;
					}
					if (heroDialog.itemDialog.synthesisDialog != null && heroDialog.itemDialog.synthesisDialog.getParent() != null) {
						ItemSynthesisWindow itemSynthesisWindow=heroDialog.itemDialog.synthesisDialog;
						if (itemSynthesisWindow.running) {
							return false;
						} else {
							itemSynthesisWindow.hide(null);
						}
						return false;
					}
					if (heroDialog.itemDialog.transcendDialog != null && heroDialog.itemDialog.transcendDialog.getParent() != null) {
						heroDialog.itemDialog.transcendDialog.hide(null);
						return false;
					}
					heroDialog.itemDialog.hide(null);
					return false;
				}
				((ChatWindowBase) dialogs.get("heroDetailDialog")).hide(null);
				return false;
			}

			if (dialogs.get("heroBookDialog") != null && dialogs.get("heroBookDialog").getParent() != null) {
				((ChatWindowBase) dialogs.get("heroBookDialog")).hide(null);
				return false;
			}

			// A summon result opened from the quest dialog closes first; after that, the quest
			// dialog itself closes.
			if (dialogs.get("questDialog") != null && dialogs.get("questDialog").getParent() != null) {
				RewardBoxPanel itemSummonDialog3=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (itemSummonDialog3 != null && itemSummonDialog3.getParent() != null) {
					itemSummonDialog3.hide(null);
					return false;
				}
				((ChatWindowBase) dialogs.get("questDialog")).hide(null);
				return false;
			}

			// Any global message dialog blocks the key here. If none of the shop's child panels or
			// dialogs is open, the code falls through, and the general loop later hides the shop
			// itself.
			if (dialogs.get("shopDialog") != null && dialogs.get("shopDialog").getParent() != null) {

				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				RewardBoxPanel itemSummonDialog2=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (itemSummonDialog2!= null && itemSummonDialog2.getParent() != null) {
					itemSummonDialog2.hide(null);
					return false;
				}
				ShopScreen shopDialog = (ShopScreen) dialogs.get("shopDialog");

				// The package panels are removed from their parent rather than hidden. That drops
				// them immediately without the hide action.
				if (shopDialog.package2Panel != null && shopDialog.package2Panel.getParent() != null) {
					shopDialog.package2Panel.remove();
					return false;
				}
				if (shopDialog.package20Panel != null && shopDialog.package20Panel.getParent() != null) {
					shopDialog.package20Panel.remove();
					return false;
				}
				if (shopDialog.package24Panel != null && shopDialog.package24Panel.getParent() != null) {
					shopDialog.package24Panel.remove();
					return false;
				}

				if (shopDialog.rewardDialog != null && shopDialog.rewardDialog.getParent() != null) {
					shopDialog.rewardDialog.hide(null);
					return false;
				}

				if (shopDialog.heroDialog != null && shopDialog.heroDialog.getParent() != null) {
					shopDialog.heroDialog.hide(null);
					return false;
				}

				if (shopDialog.heroPopup != null && shopDialog.heroPopup.getParent() != null) {
					shopDialog.heroPopup.hide(null);
					return false;
				}
			}

			// Leaving the treasure panel also shows the info panel and both arrow buttons again,
			// so the detail dialog looks as it did before the panel opened.
			if (dialogs.get("treasureDialog") != null && dialogs.get("treasureDialog").getParent() != null) {

				SkillShopPage skillShopPage = ((SkillShopPage) dialogs.get("treasureDialog"));
				if (skillShopPage.detailDialog != null && skillShopPage.detailDialog.getParent() != null) {
					if (skillShopPage.detailDialog.treasurePanel != null
							&& skillShopPage.detailDialog.treasurePanel.getParent() != null) {
						skillShopPage.detailDialog.treasurePanel.remove();
						if (skillShopPage.detailDialog.itemInfoPanel != null) {
							skillShopPage.detailDialog.itemInfoPanel.setVisible(true);
						}
						if (skillShopPage.detailDialog.arrowLeftButton != null) {
							skillShopPage.detailDialog.arrowLeftButton.setVisible(true);
						}
						if (skillShopPage.detailDialog.arrowRightButton != null) {
							skillShopPage.detailDialog.arrowRightButton.setVisible(true);
						}
						return false;
					}
					skillShopPage.detailDialog.hide(null);
					return false;
				}
				// A play dialog open on top of the treasure page is closed here before the summon
				// result is checked.
				if (dialogs.get("playDialog") != null && dialogs.get("playDialog").getParent() != null) {
					((StageSelectScreen) dialogs.get("playDialog")).hide(null);
					return false;
				}
				RewardBoxPanel itemSummonDialog5 = (RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (itemSummonDialog5 != null && itemSummonDialog5.getParent() != null) {
					itemSummonDialog5.hide(null);
					return false;
				}
			}

			// The expedition detail popup closes first, then the expedition screen.
			if (dialogs.get("expeditionDialog") != null && dialogs.get("expeditionDialog").getParent() != null) {
				ExpeditionScreen expeditionDialog2=((ExpeditionScreen) dialogs.get("expeditionDialog"));
				if (expeditionDialog2.detailPopup != null && expeditionDialog2.detailPopup.getParent() != null) {
					expeditionDialog2.detailPopup.hide(null);
					return false;
				}
				expeditionDialog2.hide(null);
				return false;
			}

			if (dialogs.get("attendanceDialog") != null && dialogs.get("attendanceDialog").getParent() != null) {
				((ChatWindowBase) dialogs.get("attendanceDialog")).hide(null);
				return false;
			}

			// A message dialog blocks the key. Otherwise the language table, the info board with
			// its change dialog, and the coupon dialog with its reward popup each close before the
			// menu itself.
			if (dialogs.get("settingDialog") != null && dialogs.get("settingDialog").getParent() != null) {

				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				MenuScene menuDialog = ((MenuScene) dialogs.get("settingDialog"));
				if (menuDialog.languageTable != null && menuDialog.languageTable.getParent() != null) {
					menuDialog.languageTable.remove();
					return false;
				}

				if (menuDialog.infoBoard != null && menuDialog.infoBoard.getParent() != null) {
					if (menuDialog.infoBoard.changeDialog != null && menuDialog.infoBoard.changeDialog.getParent() != null) {
						menuDialog.infoBoard.changeDialog.hide(null);
						return false;
					}
					menuDialog.infoBoard.hide(null);
					return false;
				}
				if (menuDialog.couponDialog != null && menuDialog.couponDialog.getParent() != null) {
					if (menuDialog.couponDialog.rewardPopup != null && menuDialog.couponDialog.rewardPopup.getParent() != null) {
						menuDialog.couponDialog.rewardPopup.hide(null);
						return false;
					}
					menuDialog.couponDialog.hide(null);
					return false;
				}
				menuDialog.hide(null);
				return false;
			}

			// Only the hero dialog's level-up and info sub-dialogs are handled here. The hero
			// dialog itself is left to the general loop, which also unchecks its menu button.
			if (dialogs.get("heroDialog") != null && dialogs.get("heroDialog").getParent() != null) {
				HeroDialog heroDialog2=((HeroDialog) dialogs.get("heroDialog"));
				if (heroDialog2.levelUpDialog != null && heroDialog2.levelUpDialog.getParent() != null) {
					heroDialog2.levelUpDialog.hide(null);
					return false;
				}
				if (heroDialog2.heroInfoDialog != null && heroDialog2.heroInfoDialog.getParent() != null) {
					heroDialog2.heroInfoDialog.hide(null);
					return false;
				}
			}

			// Only the play dialog's children are closed here. The play dialog itself falls to the
			// general loop.
			if (dialogs.get("playDialog") != null && dialogs.get("playDialog").getParent() != null) {
				StageSelectScreen playDialog2 = ((StageSelectScreen) dialogs.get("playDialog"));
				if (playDialog2.itemListDialog != null && playDialog2.itemListDialog.getParent() != null) {
					playDialog2.itemListDialog.hide(null);
					return false;
				}
				if (playDialog2.rewardDialog != null && playDialog2.rewardDialog.getParent() != null) {
					// While the reward dialog has closeEnabled false, back presses are ignored.
					if (!playDialog2.rewardDialog.closeEnabled) {
						return false;
					}
					playDialog2.rewardDialog.hide(null);
					return false;
				}
				RewardBoxPanel playSummonDialog = (RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (playSummonDialog != null && playSummonDialog.getParent() != null) {
					playSummonDialog.hide(null);
					return false;
				}
			}

			if (dialogs.get("growDialog") != null && dialogs.get("growDialog").getParent() != null) {
				PackageShopScreen packageShopScreen=((PackageShopScreen) dialogs.get("growDialog"));
				if (packageShopScreen.growDialog != null && packageShopScreen.growDialog.getParent() != null) {
					packageShopScreen.growDialog.hide(null);
					return false;
				}
				packageShopScreen.hide(null);
				return false;
			}

			// The ordeal reward and round dialogs close before the ordeal screen itself.
			if (dialogs.get("ordealDialog") != null && dialogs.get("ordealDialog").getParent() != null) {
				OrdealStage ordealStage=(OrdealStage) dialogs.get("ordealDialog");
				if (ordealStage.rewardDialog != null && ordealStage.rewardDialog.getParent() != null) {
					ordealStage.rewardDialog.hide(null);
					return false;
				}
				if (ordealStage.roundDialog != null && ordealStage.roundDialog.getParent() != null) {
					ordealStage.roundDialog.hide(null);
					return false;
				}
				ordealStage.hide(null);
				return false;
			}

			// In the dragon screen, the ranking popup closes its user detail and hero summary
			// first. When no child is open, the screen itself is left to the general loop.
			if (dialogs.get("dragonBossDialog") != null && dialogs.get("dragonBossDialog").getParent() != null) {
				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				DragonBattleScreen dragonBattleScreen = (DragonBattleScreen) dialogs.get("dragonBossDialog");
				if (dragonBattleScreen.rankingPopup != null && dragonBattleScreen.rankingPopup.getParent() != null) {
					if (dragonBattleScreen.rankingPopup.userDetailDialog != null && dragonBattleScreen.rankingPopup.userDetailDialog.getParent() != null) {
						dragonBattleScreen.rankingPopup.userDetailDialog.hide(null);
						return false;
					}
					if (dragonBattleScreen.rankingPopup.heroSummaryDialog != null && dragonBattleScreen.rankingPopup.heroSummaryDialog.getParent() != null) {
						dragonBattleScreen.rankingPopup.heroSummaryDialog.hide(null);
						return false;
					}
					dragonBattleScreen.rankingPopup.hide(null);
					return false;
				}
				if (dragonBattleScreen.itemShopDialog != null && dragonBattleScreen.itemShopDialog.getParent() != null) {
					dragonBattleScreen.itemShopDialog.hide(null);
					return false;
				}
				if (dragonBattleScreen.rewardDialog != null && dragonBattleScreen.rewardDialog.getParent() != null) {
					dragonBattleScreen.rewardDialog.hide(null);
					return false;
				}
			}

			// The key is ignored while a ranking request is busy or a message is showing. After
			// that, the ticket, reward, rank and pass dialogs close in that order, then a summon
			// result.
			if (dialogs.get("occupyDialog") != null && dialogs.get("occupyDialog").getParent() != null) {
				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				OccupyScreen occupyDialog=(OccupyScreen) dialogs.get("occupyDialog");
				if (occupyDialog.rankBusy) {
					return false;
				}
				if (occupyDialog.ticketDialog != null && occupyDialog.ticketDialog.getParent() != null) {
					occupyDialog.ticketDialog.hide(null);
					return false;
				}
				if (occupyDialog.rewardDialog != null && occupyDialog.rewardDialog.getParent() != null) {
					occupyDialog.rewardDialog.hide(null);
					return false;
				}
				if (occupyDialog.rankDialog != null && occupyDialog.rankDialog.getParent() != null) {
					occupyDialog.rankDialog.hide(null);
					return false;
				}
				if (occupyDialog.passDialog != null && occupyDialog.passDialog.getParent() != null) {
					occupyDialog.passDialog.hide(null);
					return false;
				}

				RewardBoxPanel footerDialog4=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (footerDialog4 != null && footerDialog4.getParent() != null) {
					footerDialog4.hide(null);
					return false;
				}
			}

			// The event shop, gift and weekly dialogs are handled here because the general loop
			// over dialogs cannot reach them.
			if (eventShopDialog != null && eventShopDialog.getParent() != null) {
				RewardBoxPanel eventSummonDialog=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (eventSummonDialog != null && eventSummonDialog.getParent() != null) {
					eventSummonDialog.hide(null);
					return false;
				}
				this.eventShopDialog.hide(null);
				return false;
			}

			if (giftDialog != null && giftDialog.getParent() != null) {
				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				RewardBoxPanel balloonChatDialog1=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (balloonChatDialog1 != null && balloonChatDialog1.getParent() != null) {
					balloonChatDialog1.hide(null);
					return false;
				}
				this.giftDialog.hide(null);
				return false;
			}
			// A message dialog blocks the key. Otherwise the weekly detail dialog and then a
			// summon result close before the weekly dialog.
			if (weekRewardDialog != null && weekRewardDialog.getParent() != null) {
				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
				if (weekRewardDialog.detailDialog != null && weekRewardDialog.detailDialog.getParent() != null) {
					weekRewardDialog.detailDialog.hide(null);
					return false;
				}
				RewardBoxPanel balloonChatDialog2=(RewardBoxPanel) dialogs.get("itemSummonDialog");
				if (balloonChatDialog2 != null && balloonChatDialog2.getParent() != null) {
					balloonChatDialog2.hide(null);
					return false;
				}
				weekRewardDialog.hide(null);
				return false;
			}

			// The top bar's dialog closes its reward popup first, then itself.
			if (this.menuBar != null && this.menuBar.dialog != null
					&& this.menuBar.dialog.getParent() != null) {
				if (this.menuBar.dialog.rewardPopup != null
						&& this.menuBar.dialog.rewardPopup.getParent() != null) {
					this.menuBar.dialog.rewardPopup.hide(null);
					return false;
				}
				this.menuBar.dialog.hide(null);
				return false;
			}

			// While the exit popup and a message are both open, the key is ignored. Otherwise an
			// open exit popup is hidden by the loop below like any other entry.
			if (dialogs.get("exitDialog") != null && dialogs.get("exitDialog").getParent() != null) {
				if (GameUtil.messageDialog != null && GameUtil.messageDialog.getParent() != null) {
					return false;
				}
			}
			// Hides only the first open entry in the map's iteration order and unchecks whichever
			// menu button is checked. This keeps the right-hand menu in step with a closed menu
			// dialog.
			for(String key : dialogs.keys()) {
				Dialog dialog = dialogs.get(key);
				if (dialog != null) {
					if (dialog.getParent() != null) {
						Button button = menuButtons.getChecked();
						if ((button != null) && button.isChecked()) {
							button.setChecked(false);
						}
						dialog.hide(null);
						nothingToClose = false;
						break;
					}
				}
			}
			// Reached only when no entry in dialogs was open, so a back press from the bare screen
			// opens the exit popup.
			if (nothingToClose) {
				ChatWindowBase offlineRewardPopup = dialogs.get("exitDialog");
				if (offlineRewardPopup != null && offlineRewardPopup.getParent() != null) {
					offlineRewardPopup.hide(null);
					return false;
				}

				// The exit popup is created once with the board params, registered under
				// "exitDialog" and reused after that.
				if (offlineRewardPopup  == null) {
					offlineRewardPopup = new OfflineRewardPopup("", GameUtil.createBoardParams());
					offlineRewardPopup.onOpen();
					dialogs.put("exitDialog", offlineRewardPopup);
				}
				// Bounds are set after show() and centre a 460 by 380 box. For example, with a
				// 1280 by 720 stage it sits at 410, 170.
				offlineRewardPopup.show(stage, null);
				offlineRewardPopup.setBounds(Assets.width / 2 - 460 / 2,
						Assets.height / 2 - 380 / 2 , 460, 380);
			}
		}
		return false;
	}

	/**
	 * Adds the bottom-right row of event entry points. It needs menuButtons from createMenuBar(),
	 * so it must run after that.
	 */
	public void addEventButtons() {
        //event button
        AttackSlot slot = new AttackSlot();
        // The slot receives dialogs and menuButtons, so it must be created after createMenuBar()
        // has set menuButtons.
        slot.init(Assets.width-130,5,dialogs,app,menuButtons);
        stage.addActor(slot);

        // Expedition button. Its screen is built once with the skin font and a black overlay,
        // cached, then shown at 20, 10 with a size of 1240 by 700.
        Actor el13 = new BronzeSilverEffect();
        el13.setPosition(Assets.width - 585, 8);
        el13.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ExpeditionScreen expeditionDialog = (ExpeditionScreen) dialogs.get("expeditionDialog");
                if (expeditionDialog == null) {
                    Window.WindowStyle style = new Window.WindowStyle();
                    style.titleFont = Assets.skin;
                    style.stageBackground = GameUtil.getBlackOverlay();
                    expeditionDialog = new ExpeditionScreen("", style, app, dialogs);
                    dialogs.put("expeditionDialog", expeditionDialog);
                }
                expeditionDialog.show(stage, null);
                expeditionDialog.setBounds(20, 10, 1240, 700);
            }
        });
        stage.addActor(el13);

		// Dragon boss button. It needs a server login time, and it rechecks the login key before
		// opening.
		bossButton = new BronzeWoodEffect();
		bossButton.setPosition(Assets.width - 255, 8);
		bossButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// A null firstLoginTime means the server time was never obtained, so only a
				// connection error is shown.
				if (GameUtil.firstLoginTime == null) {
					MessagePanel el21 = Pools.obtain(MessagePanel.class);
					el21.show(GameUtil.getBundle().get("error.connection"));
					GameUtil.battleGroup.addActor(el21);
					GameUtil.uiStage.add(el21);
				} else {
				    // "1": server check in progress
				    if (GameUtil.loginKey != null && GameUtil.loginKey.equals("1")) {
                        // When connected, the login key is fetched again on a new thread while a
                        // wait message is shown. When not connected, the server-check message is
                        // shown for 3 seconds.
                        if (GameUtil.serverClient.isConnected()) {
                            final MessagePopup m3 = GameUtil.getMessageDialog();
                            m3.showMessage(GameUtil.localize("other.wait"));
                            stage.addActor(m3);

                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        GameUtil.loginKey = (String) GameUtil.serverClient.fetchLoginData().get("a");
                                        // The fetch runs off the render thread. Dismissing the
                                        // wait message and building the dialog are posted back
                                        // with postRunnable, because scene2d actors must be
                                        // changed on the render thread.
                                        Gdx.app.postRunnable(new Runnable() {
                                            public void run() {
                                                if (GameUtil.messageDialog != null) {
                                                    GameUtil.messageDialog.dismiss();
                                                }
                                                // If the fresh key is still "1", only the
                                                // server-check message appears. Any other key opens
                                                // the dragon screen exactly as the direct path
                                                // further down does.
                                                if (GameUtil.loginKey != null && GameUtil.loginKey.equals("1")) {
                                                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                                                    el21.showFor(GameUtil.getBundle().get("error.serverCheck"), 3f);
                                                    GameUtil.battleGroup.addActor(el21);
                                                    GameUtil.uiStage.add(el21);
                                                } else {
                                                    DragonBattleScreen dragonDialog = (DragonBattleScreen) dialogs.get("dragonBossDialog");
                                                    if (dragonDialog == null) {
                                                        Window.WindowStyle style1 = new Window.WindowStyle();
                                                        style1.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
                                                        style1.stageBackground = GameUtil.getBlackOverlay();
                                                        dragonDialog = new DragonBattleScreen("", style1, app, dialogs);
                                                        // The paused flag from the screen is passed when the
                                                        // screen's UI is first built.
                                                        dragonDialog.buildUi(paused);
                                                        dialogs.put("dragonBossDialog", dragonDialog);
                                                    }
                                                    dragonDialog.show(stage, null);
                                                    // Bounds centre an 830 by 520 box. For example, on a
                                                    // 1280 by 720 stage it starts at 225, 100.
                                                    dragonDialog.setBounds(Assets.width / 2 - 415, Assets.height / 2 - 260, 830, 520);
                                                }
                                            }
                                        });
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            MessagePanel el21 = Pools.obtain(MessagePanel.class);
                            el21.showFor(GameUtil.getBundle().get("error.serverCheck"), 3f);
                            GameUtil.battleGroup.addActor(el21);
                            GameUtil.uiStage.add(el21);
                        }
                    } else {
                        // When the key is not "1", the dragon screen opens at once with the same
                        // creation and bounds as the threaded path.
                        DragonBattleScreen dragonDialog = (DragonBattleScreen) dialogs.get("dragonBossDialog");
                        if (dragonDialog == null) {
                            Window.WindowStyle style1 = new Window.WindowStyle();
                            style1.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
                            style1.stageBackground = GameUtil.getBlackOverlay();
                            dragonDialog = new DragonBattleScreen("", style1, app, dialogs);
                            dragonDialog.buildUi(paused);
                            dialogs.put("dragonBossDialog", dragonDialog);
                        }
                        dragonDialog.show(stage, null);
                        dragonDialog.setBounds(Assets.width / 2 - 415, Assets.height / 2 - 260, 830, 520);
                    }
				}
			}
		});
		stage.addActor(bossButton);

		// Ordeal button. It needs only a login time, with no key check, and its screen is centred
		// at 650 by 600.
		BronzeHitEffect el15 = new BronzeHitEffect();
		el15.place(Assets.width - 365, 8, 110, 110);
		el15.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
			    if (GameUtil.firstLoginTime == null) {
                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                    el21.show(GameUtil.getBundle().get("error.connection"));
                    GameUtil.battleGroup.addActor(el21);
                    GameUtil.uiStage.add(el21);
                } else {
                    OrdealStage el40 = (OrdealStage) dialogs.get("ordealDialog");
                    if (el40 == null) {
                        z1.Window.DialogConfig style = new z1.Window.DialogConfig();
                        style.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
                        style.stageBackground = GameUtil.getBlackOverlay();
                        el40 = new OrdealStage("", style, app, dialogs);
                        el40.onOpen();
                        dialogs.put("ordealDialog", el40);
                    }
                    el40.show(stage, null);
                    el40.setBounds(Assets.width / 2 - 650 / 2, Assets.height / 2 - 600 / 2, 650, 600);
                }
			}
		});
		stage.addActor(el15);

		// Occupy button. It follows the same login-time and login-key flow as the dragon button
		// but opens OccupyScreen.
		BronzeStoneEffect el16 = new BronzeStoneEffect();
		el16.place(Assets.width - 475, 8, 110, 110);
		stage.addActor(el16);
		el16.addListener(new ClickListener() {
		    public void clicked(InputEvent event, float x, float y) {
                if (GameUtil.firstLoginTime == null) {
                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                    el21.show(GameUtil.getBundle().get("error.connection"));
                    GameUtil.battleGroup.addActor(el21);
                    GameUtil.uiStage.add(el21);
                } else {
                    if (GameUtil.loginKey != null && GameUtil.loginKey.equals("1")) {
                        if (GameUtil.serverClient.isConnected()) {
                            final MessagePopup m3 = GameUtil.getMessageDialog();
                            m3.showMessage(GameUtil.localize("other.wait"));
                            stage.addActor(m3);

                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        GameUtil.loginKey = (String) GameUtil.serverClient.fetchLoginData().get("a");

                                        Gdx.app.postRunnable(new Runnable() {
                                            public void run() {
                                                if (GameUtil.messageDialog != null) {
                                                    GameUtil.messageDialog.dismiss();
                                                }
                                                if (GameUtil.loginKey != null && GameUtil.loginKey.equals("1")) {
                                                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                                                    el21.showFor(GameUtil.getBundle().get("error.serverCheck"), 3f);
                                                    GameUtil.battleGroup.addActor(el21);
                                                    GameUtil.uiStage.add(el21);
                                                } else {
                                                    OccupyScreen occupyDialog2 = (OccupyScreen) dialogs.get("occupyDialog");
                                                    if (occupyDialog2 == null) {
                                                        Window.WindowStyle style = new Window.WindowStyle();
                                                        style.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
                                                        style.stageBackground = GameUtil.getBlackOverlay();
                                                        occupyDialog2 = new OccupyScreen("", style, app, dialogs);
                                                        occupyDialog2.onOpen();
                                                        dialogs.put("occupyDialog", occupyDialog2);
                                                    }
                                                    occupyDialog2.show(stage, null);
                                                    // Unlike most popups here, this one calls onClose()
                                                    // after show(), on both the threaded path and the
                                                    // direct path.
                                                    occupyDialog2.onClose();
                                                    occupyDialog2.setBounds(Assets.width / 2 - 1000 / 2, Assets.height / 2 - 600 / 2, 1000, 600);
                                                }
                                            }
                                        });
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            MessagePanel el21 = Pools.obtain(MessagePanel.class);
                            el21.showFor(GameUtil.getBundle().get("error.serverCheck"), 3f);
                            GameUtil.battleGroup.addActor(el21);
                            GameUtil.uiStage.add(el21);
                        }
                    } else {
                        OccupyScreen occupyDialog2 = (OccupyScreen) dialogs.get("occupyDialog");
                        if (occupyDialog2 == null) {
                            Window.WindowStyle style = new Window.WindowStyle();
                            style.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
                            style.stageBackground = GameUtil.getBlackOverlay();
                            occupyDialog2 = new OccupyScreen("", style, app, dialogs);
                            occupyDialog2.onOpen();
                            dialogs.put("occupyDialog", occupyDialog2);
                        }
                        occupyDialog2.show(stage, null);
                        occupyDialog2.onClose();
                        occupyDialog2.setBounds(Assets.width / 2 - 1000 / 2, Assets.height / 2 - 600 / 2, 1000, 600);
                    }
                }
            }
        });
	}

    /**
     * Shows a "finished" message when an unfinished saved exploration has run longer than the
     * duration for its type. It does nothing until a server login time has been stored.
     */
    public void checkExploreTimeout() {
		if (GameUtil.firstLoginTime != null) {
			String time = SaveManager.getInstance().getDungeonPlayField("time");
			// Runs only when the saved "finish" field is not "Y" and a start time was saved.
			if (!SaveManager.getInstance().getDungeonPlayField("finish").equals("Y") && !time.equals("")) {
				try {
					String type = SaveManager.getInstance().getDungeonPlayField("type");
					// The saved type is an index into boostDurations. A non-numeric or
					// out-of-range type throws, and the catch below turns that into no message.
					int boostDuration = GameUtil.boostDurations[Integer.parseInt(type)];
					long playTime = Long.parseLong(time);
					long lastTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.lastLoginTime));
					// Estimates current server time as the server time captured at login plus the
					// local milliseconds since then. This way a changed device clock alone does
					// not move the estimate.
					long accumulatedTime = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime)) + (TimeUtils.millis() - lastTime);
					// The limit is in seconds. For example, with a start of 1,000,000 ms and an
					// estimate of 1,700,000 ms the run is 700 seconds, which exceeds a 600-second
					// duration and shows the message for 2.5 seconds.
					if (((accumulatedTime - playTime) / 1000) > boostDuration) {
						MessagePanel el21 = Pools.obtain(MessagePanel.class);
						// Korean uses the bundle text, and every other language gets fixed English
						// text.
						el21.showFor(SaveManager.getInstance().getLanguage().equals("ko") ? GameUtil.getBundle().get("label.t027") : "Finish Explore", 2.5f);
						GameUtil.battleGroup.addActor(el21);
						GameUtil.uiStage.add(el21);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Allows the ad reward popup to be offered again.
	 */
	public void resetTimer() {
		this.dailyRewardShown = false;
		// Starting at 3.5 rather than 0 means render()'s elapsed >= 5 check needs only 1.5 more to
		// pass.
		this.elapsed = 3.5f;
	}

	/**
	 * Shows the exclamation mark when at least one hero is ready to evolve. It reads every hero's
	 * grade and grade experience and compares them with that grade's gradeMax in the evolve table.
	 */
	public void updateExclamation() {
		try {
			JsonValue evolveTbl = SaveManager.getInstance().getOptionData().get("evolveTbl").get("evolve");
			String column = "id,grade,gradeExp";
			ResultSet hero = SaveManager.getInstance().queryAll("hero", column);
			boolean evoExist = false;
			while (hero.next()) {
				hero.getString("id");
				String grade = CipherUtil.getInstance().decrypt(hero.getString("grade"));
				// Grade and grade experience are stored encrypted and are decrypted before use. A
				// bad value throws and leaves the mark unchanged.
				int gradeExp = Integer.parseInt(CipherUtil.getInstance().decrypt(hero.getString("gradeExp")));
				JsonValue d = evolveTbl.get(grade);
				int gradeMax = d.getInt("gradeMax");
				// Grade "10" never counts, even when its experience is full. The scan stops at the
				// first qualifying hero.
				if (gradeExp >= gradeMax && !grade.equals("10")) {
					evoExist = true;
					break;
				}
			}
			if (evoExist) {
				this.exclamationMark.setVisible(true);
			} else {
				this.exclamationMark.setVisible(false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the five menu buttons, the top bar, and the right-hand column whose single click
	 * listener opens, toggles and lays out the matching dialogs.
	 */
	public void createMenuBar() {
		ImageButton.ImageButtonStyle s = new ImageButton.ImageButtonStyle();
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_grow")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_grow_down")));
		// The checked image is the same as the pressed image, so a selected menu button stays
		// drawn as pressed.
		s.checked = s.down;

		z1.g_2 b1 = new z1.g_2(s);
		b1.setName("castleDialog");
		
		s = new ImageButton.ImageButtonStyle();
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_hero")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_hero_down")));
		s.checked = s.down;

		z1.g_2 b5 = new z1.g_2(s);
		b5.setName("heroDialog");

		s = new ImageButton.ImageButtonStyle();
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_result")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_result_down")));
		s.checked = s.down;

		z1.g_2 b4 = new z1.g_2(s);
		b4.setName("playStatsDialog");
		
		s = new ImageButton.ImageButtonStyle();
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_treasure")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_treasure_down")));
		s.checked = s.down;

		z1.g_2 b3 = new z1.g_2(s);
		b3.setName("treasureDialog");
		
		s = new ImageButton.ImageButtonStyle();
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_shop")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("icon").findRegion("menu_shop_down")));
		s.checked = s.down;

		z1.g_2 b2 = new z1.g_2(s);
		b2.setName("shopDialog");

		// The order of add() fixes the button indices. Index 1 is the hero button, which create()
		// and the tutorial select by index.
		menuButtons = new z1.b_2<z1.g_2>();
		menuButtons.add(b1, b5, b4, b3, b2);
		// The maximum check count is 1, uncheckAll clears any initial selection, and the minimum
		// check count is 0, so the column can start with nothing selected.
		menuButtons.setMaxCheckCount(1);
		menuButtons.uncheckAll();
		menuButtons.setMinCheckCount(0);
		
		// The top bar is centred for an 830-wide layout at 58 below the top edge. It receives the
		// same menuButtons.
		menuBar = new RemainingTimeWidget(dialogs, app.session, (ButtonGroup) menuButtons, (Assets.width / 2) - (830 / 2), Assets.height - 58);
		stage.addActor(menuBar);

		Table b = new Table();
		// The column is 90 wide at the right edge. Five rows of 85 fill 425 pixels from the top of
		// a box that is 130 shorter than the screen.
		b.setBounds(Assets.width - 92, 0, 90, Assets.height - 130);
		b.top();
		b.add(b1).width(90).height(85);
		b.row();
		b.add(b5).width(90).height(85);
		b.row();
		b.add(b4).width(90).height(85);
		b.row();
		b.add(b3).width(90).height(85);
		b.row();
		b.add(b2).width(90).height(85);
		b.row();
		// A single listener on the table handles all five buttons. It reads the click target
		// instead of attaching one listener per button.
		b.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Actor actor = event.getTarget();
				if (actor != null && actor instanceof ImageButton) {
					ImageButton selectedButton = (ImageButton) actor;
					// Clicks on anything other than a named ImageButton are ignored.
					if (selectedButton.getName() == null) {
						return;
					}
					Array<z1.g_2> buttons = menuButtons.getButtons();
					// Visits every menu button, so one click can hide the other menu dialogs and
					// also open or toggle the clicked one.
					for (int idx = 0, size = buttons.size; idx < size; idx++) {
						String buttonName = buttons.get(idx).getName();
						if(buttonName != null) {
							ChatWindowBase dialog = dialogs.get(buttonName);
							if(dialog != null)  {
								// The dialogs of the other buttons are hidden if they are open and
								// otherwise left alone.
								if (!selectedButton.getName().equals(buttonName)) {
									if (dialog.getParent() != null) {
										dialog.hide(null);
									}
									continue;
								}
								// Clicking the button of a dialog that is already open hides it,
								// which makes each menu button a toggle.
								if (dialog.getParent() != null) {
									dialog.hide(null);
									continue;
								}
							} else {
								// Buttons whose dialog was never built are skipped unless they are
								// the one clicked. In that case the dialog is created from the
								// button's name, cached, and given onOpen() once.
								if (!selectedButton.getName().equals(buttonName)) {
									continue;
								}
								if (buttonName.equals("heroDialog")) {
									dialog = new HeroDialog(GameUtil.getBundle().get("other.dispose"), heroDialogStyle, dialogs, heroSlots, heroActors, (ButtonGroup) menuButtons);
								} else if (buttonName.equals("castleDialog")) {
									dialog = new CastleUpgradeScreen(GameUtil.getBundle().get("other.research"), dialogStyle, (ButtonGroup) menuButtons, dialogs);
								} else if (buttonName.equals("playStatsDialog")) {
									dialog = new ResultScreen(GameUtil.getBundle().get("other.battleResult"), dialogStyle, (ButtonGroup) menuButtons);
								} else if (buttonName.equals("shopDialog")) {
									dialog = new ShopScreen(GameUtil.getBundle().get("other.shop"), dialogStyle, dialogs, exclamationMark, menuButtons);
								} else if (buttonName.equals("treasureDialog")) {
									dialog = new SkillShopPage(GameUtil.getBundle().get("other.treasure"), dialogStyle, app, dialogs, (app.ui.widget.ButtonGroup) menuButtons);
								}
								dialogs.put(buttonName, dialog);
								dialog.onOpen();
							}
							// Every opening, new or reused, calls onClose() before show() and then
							// applies the fixed layout.
							dialog.onClose();
							dialog.show(stage, null);
							layoutDialog(dialog);
						}
					}
				}
			}
		});
		stage.addActor(b);
	}

	/**
	 * Places a menu dialog at the bottom of the screen, 660 tall. HeroDialog gets x 390 and width
	 * 800, and all others get x 590 and width 600. Both therefore end at x 1190.
	 */
	public void layoutDialog(ChatWindowBase dialog) {
		float x;
		float width;
		if (dialog instanceof HeroDialog) {
			x = 390;
			width = 800;
		} else {
			x = 590;
			width = 600;
		}
		dialog.setBounds(x, 0, width, 660);
	}

	/**
	 * Adds the top-left home button, the resource bar, the top-right icons, the exclamation
	 * marker, and the right-side gift, weekly and chat icons.
	 */
	public void addSideButtons() {
		TextButton.TextButtonStyle s = new TextButton.TextButtonStyle();
		s.font = Assets.manager.get(Assets.fontPath, BitmapFont.class);
		s.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab")));
		s.down = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("gui").findRegion("BUTTON_tab_down")));

		Actor b = new TextButton(GameUtil.getBundle().get("other.home2"), s);
		b.setPosition(5, Assets.height - 70);
		b.addListener(new ClickListener() {
			public void clicked(InputEvent a, float x, float y) {
				// The town screen replaces this one after a 0.4-second delay run as a stage
				// action.
				stage.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable() {
					public void run() {
						app.setScreen(new TownScreen(app, app.session));
					}
				})));
			}
		});
		stage.addActor(b);
		
		// Called between the home button and the icons, so the icons added after it are drawn
		// above the bar.
		createResourceBar();

		Actor ms = new Image(GameUtil.getAtlas("icon").findRegion("Square_BTN_ranking"));
		ms.setPosition(Assets.width - 354, Assets.height - 70);
		// Toggles the server connection: it connects when the client is not ready and disconnects
		// when it is. Nothing happens when there is no client.
		ms.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();
				if (GameUtil.serverClient != null) {
					if (!GameUtil.serverClient.isReady()) {
						GameUtil.serverClient.connect();
					} else {
						GameUtil.serverClient.disconnect();
					}
				}
			}
		});
		stage.addActor(ms);

		Actor b2 = new Image(GameUtil.getAtlas("icon").findRegion("icon_adsBtn"));
		b2.setPosition(Assets.width - 283, Assets.height - 70);
		stage.addActor(b2);

		b2.addListener(new ClickListener() {
			public void clicked(InputEvent a, float x, float y) {
				AdsRewardScreen el40 = (AdsRewardScreen) dialogs.get("adsDialog");
				if (el40 == null) {
					z1.Window.DialogConfig style = new z1.Window.DialogConfig();
					style.titleFont = Assets.skin;
					style.background = new TextureRegionDrawable(
							new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood")));
					style.stageBackground = GameUtil.getBlackOverlay();
					el40 = new AdsRewardScreen("", style, app.session);
					dialogs.put("adsDialog", el40);
				}
				// Unlike most popups, the ads popup calls onOpen() on every show, not only when
				// first created.
				el40.onOpen();
				el40.show(stage, null);
				el40.setBounds(Assets.width / 2 - 600 / 2, Assets.height / 2 - 540 / 2, 600, 540);
			}
		});

		Actor b3 = new Image(GameUtil.getAtlas("icon").findRegion("Square_BTN_guide"));
		b3.setName("heroBookBtn");
		b3.setPosition(Assets.width - 212, Assets.height - 70);
		b3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// close other windows
				if (menuButtons.getChecked() != null) {
					for(String key : dialogs.keys()) {
						Dialog dialog = dialogs.get(key);
						if (dialog != null) {
							if (dialog.getParent() != null) {
								Button button = menuButtons.getChecked();
								if ((button != null) && button.isChecked()) {
									button.setChecked(false);
								}
								dialog.hide(null);
								break;
							}
						}
					}
				}
				HeroBookScreen el40 = (HeroBookScreen) dialogs.get("heroBookDialog");
				if (el40 == null) {
					Window.WindowStyle style = new Window.WindowStyle();
					style.titleFont = Assets.skin;
					style.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood") ));
					style.stageBackground = GameUtil.getBlackOverlay();
					el40 = new HeroBookScreen("", style, dialogs);
					el40.onOpen();
					dialogs.put("heroBookDialog", el40);
				}
				// Each opening calls onClose() before show() and centres an 820 by 500 box.
				el40.onClose();
				el40.show(stage, null);
				el40.setBounds(Assets.width / 2 - 820 / 2, Assets.height / 2 - 500 / 2, 820, 500);
			}
		});
		stage.addActor(b3);

		// The mark sits over the hero book icon and ignores touches, so taps reach the icon
		// beneath it.
		exclamationMark = new Image(GameUtil.getAtlas("icon").findRegion("Exclamation_mark"));
		exclamationMark.setPosition(Assets.width - 170, Assets.height - 46);
		exclamationMark.setVisible(false);
		exclamationMark.setTouchable(Touchable.disabled);
		stage.addActor(exclamationMark);

        questButton2 = new QuestMarker();
        questButton2.setPosition(Assets.width-141,Assets.height - 70);
        // The quest dialog is built with the inherited questPanel and covers the whole screen.
        questButton2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                QuestDialog dialog = (QuestDialog) dialogs.get("questDialog");
                if (dialog == null) {
                    z1.Window.DialogConfig style = new z1.Window.DialogConfig();
                    style.titleFont = Assets.skin;
                    style.stageBackground = GameUtil.getBlackOverlay();
                    dialog = new QuestDialog("", style, questPanel, dialogs, menuButtons);
                    dialog.onOpen();
                    dialogs.put("questDialog", dialog);
                }
                dialog.onClose();
                dialog.show(stage, null);
                dialog.setBounds(0, 0, Assets.width, Assets.height);
            }
        });
        stage.addActor(questButton2);

		Actor b5 = new Image(GameUtil.getAtlas("icon").findRegion("Square_BTN_option"));
		b5.setPosition(Assets.width - 70, Assets.height - 70);
		b5.addListener(new ClickListener() {
			public void clicked(InputEvent a, float x, float y) {
				super.clicked(a, x, y);
				MenuScene el40 = (MenuScene) dialogs.get("settingDialog");
				if (el40 == null) {
					z1.Window.DialogConfig style = new z1.Window.DialogConfig();
					style.titleFont = Assets.skin;
					style.background = new TextureRegionDrawable(
							new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board1")));
					style.stageBackground = GameUtil.getBlackOverlay();
					el40 = new MenuScene("OPTIONS", style, dialogs);
					el40.onOpen();
					dialogs.put("settingDialog", el40);
				}
				// The settings menu gets onOpen() only when first created and never gets
				// onClose().
				el40.show(stage, null);
				el40.setBounds(Assets.width / 2 - 500 / 2, Assets.height / 2 - 600 / 2, 500, 600);
			}

		});
		stage.addActor(b5);

		Actor b4 = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Giftbox"));
		b4.setPosition(Assets.width / 2 - 344, Assets.height - 60.5f);
		stage.addActor(b4);
		b4.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The package window gets onOpen() when first created and onClose() only when it
				// is reused.
				PackageShopScreen growDialog = (PackageShopScreen) dialogs.get("growDialog");
				if (growDialog == null) {
					z1.Window.DialogConfig style = new z1.Window.DialogConfig();
					style.titleFont = Assets.skin;
					style.background = new TextureRegionDrawable(
							new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board1")));
					style.stageBackground = GameUtil.getBlackOverlay();
					growDialog = new PackageShopScreen(GameUtil.localize("shop.package29"), style, dialogs);
					growDialog.onOpen();
					dialogs.put("growDialog", growDialog);
				} else {
					growDialog.onClose();
				}
				growDialog.show(stage, null);
				growDialog.setBounds(Assets.width / 2 - 300, Assets.height / 2 - 300, 600, 600);
			}
		});

		// The gift icon appears only while package 27 is unbought and less than 2 days, or 172,800
		// seconds, have passed since the event shop time was recorded. A time of zero or less
		// hides it.
		boolean package27Available = false;
		if (!SaveManager.getInstance().isPackage27Bought()) {
            long start = SaveManager.getInstance().getEventShopTime();
            if (start > 0L) {
                if (((TimeUtils.millis() - start) / 1000) < 60 * 60 * 24 * 2) {
                    package27Available = true;
                }
            }
        }
        if (package27Available) {
            Actor b6 = new Image(GameUtil.getAtlas("icon").findRegion("Color_ICON_Giftbox2"));
            b6.setBounds(Assets.width-170,Assets.height/2-115,55,55);
            stage.addActor(b6);
            b6.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (giftDialog == null) {
                        z1.Window.DialogConfig style = new z1.Window.DialogConfig();
                        style.titleFont = Assets.skin;
                        style.stageBackground = GameUtil.getBlackOverlay();
                        giftDialog = new EventPackageWindow("",style,dialogs);
                        giftDialog.onOpen();
                    }
                    giftDialog.onClose();
                    giftDialog.show(stage,null);
                    giftDialog.setBounds(Assets.width/2-500/2,Assets.height/2-450/2,500,450);
                }
            });
        }
        // The weekly icon appears while the count before the first colon of the saved weekly
        // reward is below 7. For example, "6:..." shows it and "7:..." hides it. A parse failure
        // hides it.
        boolean weekRewardAvailable = false;
        try {
            int count = Integer.parseInt(SaveManager.getInstance().getWeekReward().split(":")[0]);
            if(count < 7) {
                weekRewardAvailable = true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(weekRewardAvailable) {
            Actor b7 = new Image(GameUtil.getAtlas("icon").findRegion("weekReward"));
            float f5 = Assets.width-170;
            int y8 = 0;
            // The side icons stack downward from height/2 minus 115. The weekly icon takes the
            // first slot unless the gift icon is present, and in that case it moves 65 up to
            // height/2 minus 50.
            if (package27Available) {
                y8 = Assets.height/2-50;
            } else {
                y8 = Assets.height/2-115;
            }
            b7.setBounds(f5, y8, 55, 55);
            stage.addActor(b7);
            b7.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (weekRewardDialog == null) {
                        z1.Window.DialogConfig style = new z1.Window.DialogConfig();
                        style.titleFont = Assets.skin;
                        style.stageBackground = GameUtil.getBlackOverlay();
                        weekRewardDialog = new WeeklyRewardDialog("",style,dialogs);
                        weekRewardDialog.onOpen();
                    }
                    weekRewardDialog.onClose();
                    weekRewardDialog.show(stage,null);
                    weekRewardDialog.setBounds(Assets.width/2-460/2,Assets.height/2-600/2,460,600);
                }
            });
        }

        ImageButton.ImageButtonStyle s1 = new ImageButton.ImageButtonStyle();
        s1.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Text-Balloon_Gray")));
        // The checked and pressed images are the same, so the chat button stays drawn in its
        // highlighted state while checked.
        s1.checked = s1.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("Simple_ICON_Text-Balloon_Yellow")));
        ImageButton sellButton = new ImageButton(s1);
        sellButton.setPosition(Assets.width-170, Assets.height/2-180);
        stage.addActor(sellButton);
        sellButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ImageButton button = (ImageButton) actor;
                // A disconnected client and a missing login time both show the connection error.
                // Only the second case returns early; the first ends because the rest sits in the
                // else branch.
                if (!GameUtil.serverClient.isConnected()) {
                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                    el21.show(GameUtil.getBundle().get("error.connection"));
                    if (GameUtil.battleGroup != null) {
                        GameUtil.battleGroup.addActor(el21);
                    }
                    GameUtil.uiStage.add(el21);
                } else {
                    if (GameUtil.firstLoginTime == null) {
                        MessagePanel el21 = Pools.obtain(MessagePanel.class);
                        el21.show(GameUtil.getBundle().get("error.connection"));
                        if (GameUtil.battleGroup != null) {
                            GameUtil.battleGroup.addActor(el21);
                        }
                        if (GameUtil.uiStage != null) {
                            GameUtil.uiStage.add(el21);
                        }
                        return;
                    }
                    // A wait panel is shown for 6 seconds while the chat window is built.
                    MessagePanel el21 = Pools.obtain(MessagePanel.class);
                    if (el21 != null) {
                        el21.showFor("Wait..", 6);
                        if (GameUtil.battleGroup != null) {
                            GameUtil.battleGroup.addActor(el21);
                        }
                        if (GameUtil.uiStage != null) {
                            GameUtil.uiStage.add(el21);
                        }
                    }

                    if (balloonDialog == null) {
                        z1.Window.DialogConfig style = new z1.Window.DialogConfig();
                        style.titleFont = Assets.skin;
                        style.stageBackground = GameUtil.getBlackOverlay();
                        balloonDialog = new ChatWindow("", style, button);
                    }
                    balloonDialog.onOpen();
                    balloonDialog.show(stage, null);
                    // The wait panel is marked done and removed as soon as the window is shown.
                    // The done flag also lets render() return it to its pool.
                    if (el21 != null && el21.getParent() != null) {
                        el21.done = true;
                        el21.remove();
                    }
                    // The chat window is centred horizontally at 650 by 600, starting 310 below
                    // the vertical centre.
                    balloonDialog.setBounds(Assets.width / 2 - 650 / 2, Assets.height / 2 - 310, 650, 600);
                }
            }
        });
	}

	/**
	 * After the app resumes, any open play or occupy dialog resyncs its server time. A failure is
	 * only printed.
	 */
	@Override
	public void resume() {
		super.resume();
		if (dialogs.get("playDialog") != null && dialogs.get("playDialog").getParent() != null) {
			StageSelectScreen el40 = (StageSelectScreen) dialogs.get("playDialog");
			try {
				el40.refreshServerTime();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (dialogs.get("occupyDialog") != null && dialogs.get("occupyDialog").getParent() != null) {
			OccupyScreen el40 = (OccupyScreen) dialogs.get("occupyDialog");
			try {
				el40.syncServerTime();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Builds the screen in a fixed order: styles, hero portraits, side icons, the menu column,
	 * event buttons, and the battle group on top. After that it runs the tutorial, login-time,
	 * offline-reward, ad and event checks that may open popups right away.
	 */
	@Override
	public void create() {
		super.create();

		this.bg2Image = GameUtil.getAtlas("bg").findRegion("bg2");
		this.castleImage = GameUtil.getAtlas("bg").findRegion("castle");

		// The shared styles must exist before the portrait listeners and the menu column can build
		// dialogs with them.
		dialogStyle = new z1.Window.DialogConfig();
		dialogStyle.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);
		dialogStyle.background = new TextureRegionDrawable(
				new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_large")));
		heroDialogStyle = new z1.Window.DialogConfig();
		heroDialogStyle.titleFont = Assets.manager.get(Assets.atlasPath, BitmapFont.class);

		heroSlots = new b2.Array<CharacterPortrait>();
		heroActors = new HashMap<String, Hero2>();

		// A frame image kept hidden until a portrait is clicked; it then marks the selected slot.
		final Image frameImage = new Image(GameUtil.getAtlas("gui").findRegion("panel1"));
		frameImage.setVisible(false);
		stage.addActor(frameImage);

		// The previous result set is passed back into each query, so one ResultSet object is
		// reused across all 13 lookups.
		ResultSet heroSet = null;
		// Builds 13 portrait positions, 0 to 12. A position stays empty when no hero row matches
		// its index.
		for (int i = 0; i < 13; i++) {
			try {
				final CharacterPortrait slot = new CharacterPortrait();
				slot.setName("" + i);
				HashMap<String, String> filters = new HashMap<String, String>();
				// Filters on the save's id column equal to the position index, for example "='4'"
				// for slot 4. Without an id column, no filter is applied.
				if (SaveManager.getInstance().getIdColumn() != null) {
					filters.put(SaveManager.getInstance().getIdColumn(), "='" + Integer.toString(i) + "'");
				}
				heroSet = SaveManager.getInstance().queryHeroWithFilters(heroSet, filters, null);
				if (heroSet.next()) {
					String id = heroSet.getString("id");
					String heroId = GameUtil.nameCache.get(id);
					Hero2 a = new Hero2();
					// Position 9 uses different animation offsets. "tesla0" is shifted 20 left and
					// "tesla3" 10 left, both with a Y offset of -70; any other hero uses -25.
					if(i==9) {
						if(heroId.equals("tesla0")) {
							a.loadIdleAnimation(-20f,0,heroId);
							a.setYOffset(-70);
						} else if(heroId.equals("tesla3")) {
							a.loadIdleAnimation(-10f,0,heroId);
							a.setYOffset(-70);
						} else {
							a.loadIdleAnimation(0,0,heroId);
							a.setYOffset(-25);
						}
					} else {
						a.loadIdleAnimation(0,0,heroId);
					}
					// The portrait learns its position and hero id. Each is placed from
					// computeSlotPosition for that index whether or not a hero was found.
					slot.setUnit(i, heroId);
				}
				float[] coords = GameUtil.computeSlotPosition(i, true,levelType);
				slot.placeAt(coords[0], coords[1]);
				slot.addListener(new ClickListener() {
					public void clicked(InputEvent a, float x, float y) {
						// Clicking a portrait opens the hero dialog for that slot. It builds and
						// caches the dialog on first use, exactly as the menu column does.
						HeroDialog dialog = (HeroDialog) dialogs.get("heroDialog");
						if (dialog == null) {
							dialog = new HeroDialog(GameUtil.getBundle().get("other.dispose"), heroDialogStyle, dialogs, heroSlots, heroActors, (ButtonGroup) menuButtons);
							dialog.onOpen();
							dialogs.put("heroDialog", dialog);
						}
						Array<z1.g_2> buttons = menuButtons.getButtons();
						for (int idx = 0, size = buttons.size; idx < size; idx++) {
							String buttonName = buttons.get(idx).getName();
							if(buttonName != null) {
								ChatWindowBase sideDialog = dialogs.get(buttonName);
								if(sideDialog != null) {
									// Every other open menu dialog is hidden so that only the hero
									// dialog remains.
									if (sideDialog.getParent() != null && !buttonName.equals("heroDialog")) {
										sideDialog.hide(null);
									}
								}
							}
						}
						// Index 1 is the hero menu button, so the right-hand column shows hero as
						// selected.
						menuButtons.getButtons().get(1).setChecked(true);
						// The slot name is the position index as a string, for example "9". The
						// frame image is passed along with it.
						dialog.showWithHero(stage, null, slot.getName(), frameImage);
						layoutDialog(dialog);
						
						// The frame is drawn 5 pixels up and right of the clicked slot.
						frameImage.setPosition(slot.getX()+5, slot.getY()+5);
						frameImage.setVisible(true);
					}
				});
				stage.addActor(slot);
				heroSlots.add(slot);
			} catch (Exception e1) {
				e1.printStackTrace();
				// The first failure stops the loop, so later positions are not built or added to
				// heroSlots.
				break;
			}
		}

		// addSideButtons() creates exclamationMark before createMenuBar() lets ShopScreen receive
		// it, and createMenuBar() sets menuButtons before addEventButtons() passes it to the
		// attack slot.
		addSideButtons();
		createMenuBar();
		addEventButtons();

		if (paused) {
			for (int j = 1; j <= 10; j++) {
			}
		}

        // show battle group on top
        if (GameUtil.battleGroup != null) {
            // Added last among the screen widgets, so its message panels are drawn over them.
            stage.addActor(GameUtil.battleGroup);
        }

        this.stage2 = SaveManager.getInstance().getTutorial();

        // For main quest groups "14" and "15", when the saved review flag is not "Y", a board
        // dialog asks for a review. Its button opens a market page chosen by the client's game
        // type.
        String mainQuestType = SaveManager.getInstance().getMainQuestGroup();
        if(mainQuestType != null) {
            if (mainQuestType.equals("14") || mainQuestType.equals("15")) {
                if (!SaveManager.getInstance().getReviewFlag().equals("Y")) {
                    ChangeListener listener = new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            GameUtil.boardDialog.hide(null);
                            if(GameUtil.serverClient.getGameType().equals("defence")) {
                                Gdx.net.openURI("market://details/?id=com.example.app1");
                            } else if(GameUtil.serverClient.getGameType().equals("pdefence")) {
                                Gdx.net.openURI("market://details/?id=com.example.app2");
                            } else {
                                Gdx.net.openURI("market://details/?id=com.example.app3");
                            }
                        }
                    };
                    GameUtil.showBoardDialog(stage, 'R', listener, "", "", GameUtil.getBundle().get("confirm.msg03"));
                }
            }
        }

        // Tutorial step 1 is saved as 2 and points the tutorial at the hero menu button. Steps 0
        // and 2 advance to 3 only when the current quest has tutorial 2 and is complete; the
        // tutorial then points at the quest button.
        if (this.stage2 <= 2) {
            if (this.stage2 == 1) {
                SaveManager.getInstance().setTutorial(2);
                GameUtil.showTutorial(0, this.stage2, this.stage, dialogs, menuButtons.getButtons().get(1));
            } else {
                try {
                    JsonValue questData = QuestManager.getInstance().getCurrentQuest();
                    if (questData.has("tutorial")) {
                        if (questData.getInt("tutorial") == 2) {
                            if (QuestManager.getInstance().isQuestComplete()) {
                                SaveManager.getInstance().setTutorial(3);
                                // The value passed to showTutorial is the step read at the start
                                // of create(), not the step just saved.
                                GameUtil.showTutorial(0, this.stage2, this.stage, dialogs, this.questButton2);
                            }
                        }
                    }
                } catch (Exception exept) {
                    exept.printStackTrace();
                }
            }
        } else if (this.stage2 == 13) {
        	if (SaveManager.getInstance().getDefenceLastClearWave() >= 150) {
				SaveManager.getInstance().setTutorial(14);
				GameUtil.showTutorial(0, this.stage2, this.stage, dialogs, this.bossButton);
			}
		}
		if (GameUtil.serverClient.isConnected()) {
			// Mode 'L' uses a login time that is already stored. Other modes fetch it in the
			// background when it is missing.
			if(this.mode == 'L') {
				if (GameUtil.firstLoginTime != null) {
					try {
						long time = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
						if (this.stage2 > 2 && time > 0L && GameUtil.isValidTimestamp(time)) {
							// The attendance string holds the last claim time after its first
							// colon. That time is normalised by formatAndParseDate before the
							// comparison.
							String last = SaveManager.getInstance().getAttendance().split(":")[1];
							long lastTime = Long.parseLong(last);
							lastTime = GameUtil.formatAndParseDate(lastTime, null);
							// The attendance dialog opens when more than 86,400 seconds have
							// passed or there is no valid last time. For example, 90,000 seconds
							// qualifies and 80,000 does not; in that case the exploration check
							// runs instead.
							if (((time - lastTime) / 1000) > 24 * 60 * 60 || lastTime <= 0L) {
								GameUtil.showAttendanceDialog(stage, dialogs);
							} else {
								checkExploreTimeout();
							}
							
							String package9 = SaveManager.getInstance().getShopPackage9();
							if (!package9.equals("")) {
                                // A saved package 9 time more than 15 days old, or 1,296,000
                                // seconds, is removed from the save.
                                if ((time - Long.parseLong(package9)) / 1000 > 15 * 24 * 60 * 60) {
                                    SaveManager.getInstance().removePackage9();
                                }
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            } else {
                if (GameUtil.firstLoginTime == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The server call runs off the render thread, and its result is
                                // applied back on the render thread.
                                long time = GameUtil.serverClient.getUserId();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (GameUtil.isValidTimestamp(time)) {
                                                // The server time and the local time are stored
                                                // encrypted together. checkExploreTimeout() later
                                                // combines them to estimate the current server time.
                                                GameUtil.firstLoginTime = CipherUtil.getInstance().encrypt(Long.toString(time));
                                                GameUtil.lastLoginTime = CipherUtil.getInstance().encrypt(Long.toString(TimeUtils.millis()));
                                                if (stage2 > 2) {
                                                    String last = SaveManager.getInstance().getAttendance().split(":")[1];
                                                    long lastTime = Long.parseLong(last);
                                                    lastTime = GameUtil.formatAndParseDate(lastTime, null);
                                                    if (((time - lastTime) / 1000) > 24 * 60 * 60 || lastTime <= 0L) {
                                                        GameUtil.showAttendanceDialog(stage, dialogs);
                                                    } else {
                                                        checkExploreTimeout();
                                                    }
                                                }

                                                String package9 = SaveManager.getInstance().getShopPackage9();
                                                if (!package9.equals("")) {
                                                    long longTime = Long.parseLong(package9);
                                                    if ((time - longTime) / 1000 > 15 * 24 * 60 * 60) {
                                                        SaveManager.getInstance().removePackage9();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
											e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // When a login time is already stored, only the exploration check runs.
                    checkExploreTimeout();
                }
            }

			// This runs straight after the background fetch is started, so it only acts on a login
			// time that was already stored before create().
			if (GameUtil.firstLoginTime != null) {
				try {
					long offlineStart = 0L;
					long offlineEnd = Long.parseLong(CipherUtil.getInstance().decrypt(GameUtil.firstLoginTime));
					if (offlineEnd > 0L) {
						offlineStart = SaveManager.getInstance().getIdleTime();
						if (offlineStart > 0L) {
							// The idle start time is cleared before the dialog is shown, so the
							// same absence cannot produce a second reward.
							SaveManager.getInstance().setIdleTime(0L);
							long delta = (offlineEnd - offlineStart) / 1000;
							// Requires an absence of at least 300 seconds. For example, a start of
							// 1,000,000 ms and an end of 1,420,000 ms gives 420 seconds, so the
							// dialog is shown.
							if (delta >= 300) {
								if (idleRewardDialog == null) {
									z1.Window.DialogConfig style = new z1.Window.DialogConfig();
									style.titleFont = Assets.skin;
                                    style.stageBackground = GameUtil.getBlackOverlay();
									idleRewardDialog = new OfflineRewardDialog("", style, offlineStart, offlineEnd, dialogs);
								}
								idleRewardDialog.show(stage, null);
								idleRewardDialog.setBounds(Assets.width/2 - 300, Assets.height/2 - 300, 600, 600);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The session is given the dialog map and the stage once all widgets exist.
		if (app.session != null) {
			app.session.setup(dialogs, stage);
		}

        // From tutorial step 5 on, a first visit only records the current time as the ad time with
        // code "G".
        if (this.stage2 > 4) {
            if (SaveManager.getInstance().getAdsTime() == 0L) {
                SaveManager.getInstance().updateAdsReward(TimeUtils.millis(), "G");
            } else if (((TimeUtils.millis() - SaveManager.getInstance().getAdsTime()) / 1000) >= (10 * 60)) {
                // Once 600 seconds have passed since the saved ad time, the popup slides in over
                // 0.5 seconds to x = width/2 - 330, y = 0. It is then marked as shown so render()
                // does not add another.
                this.dailyRewardShown = true;
                float f4 = Assets.width / 2 - 660 / 2;
                MoveToAction a2 = Actions.action(MoveToAction.class);
                a2.setPosition(f4, 0);
                a2.setDuration(0.5f);
                a2.setInterpolation(Interpolation.linear);
                Actor dialog = new RewardAdPopup(f4, this, dialogs, stage, app.session);
                stage.addActor(dialog);
                dialog.addAction(a2);
            }
        }

        try {
            // A failure to load the grow waves is only printed, and screen setup continues.
            QuestManager.getInstance().loadGrowWaves();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // While package 5 is unbought, server sync is switched off; otherwise a sync is started.
        if(SaveManager.getInstance().isPackage5NotBought()) {
            GameUtil.serverClient.setSyncEnabled(false);
        } else {
            GameUtil.serverClient.sync();
        }

        // For saves at wave 700 or below whose jewels reach 200,000 or whose gold reaches
        // 2,000,000,000, the add methods are called with false and the current jewel count or the
        // maximum values. Heroes and the defence wave are then reset.
        if (SaveManager.getInstance().getDefenceLastClearWave() <= 700) {
			int jewel = Integer.parseInt(SaveManager.getInstance().getJewelText(false));
			long gold = Long.parseLong(SaveManager.getInstance().getGoldText(false));
			if (jewel >= 200000 || gold >= 2000000000L) {
				try {
					SaveManager.getInstance().addJewel(false, jewel);
					SaveManager.getInstance().addGold(false, 2147483647L);
					SaveManager.getInstance().addStone(false, Integer.MAX_VALUE);
					SaveManager.getInstance().addInfiniteStone(false, Integer.MAX_VALUE);
					StatusLabels.getInstance().refreshAll();
					SaveManager.getInstance().resetHeroes();
					SaveManager.getInstance().resetDefenceWave();
					// Clearing the cache makes every later click build its popup again from the
					// reset save.
					if (this.dialogs != null) {
						this.dialogs.clear();
					}
				} catch (Exception e1) {

				}
			}
		}

		// The event shop button appears only while the event window is open and the current time
		// falls between two fixed dates.
		if (GameUtil.isEventWindowOpen()) {
			Calendar lt1 = GameUtil.parseDate("2024-03-22", "yyyy-MM-dd");
			Calendar lt2 = GameUtil.parseDate("2024-03-29", "yyyy-MM-dd");
			// The end date is moved one day later because the comparison below is strictly
			// less-than, so the whole final day counts.
			lt2.add(Calendar.DAY_OF_MONTH, 1);
			if (TimeUtils.millis() >= lt1.getTimeInMillis() && TimeUtils.millis() < lt2.getTimeInMillis()) {

				ImageButton.ImageButtonStyle b1Style = new ImageButton.ImageButtonStyle();
				b1Style.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
				b1Style.down = new TextureRegionDrawable(
						new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));

				ImageButton b1 = new ImageButton(b1Style);
				// The button is placed at fixed coordinates, 1045, 520, at 130 by 60, with a
				// centred label as its child actor.
				b1.setBounds(1045, 520, 130, 60);

				Label l1 = new Label(GameUtil.localize("other.event.shop"), GameUtil.getLabelStyle());
				l1.setBounds(0, 0, 130, 60);
				l1.setAlignment(Align.center);
				b1.addActor(l1);

				stage.addActor(b1);

				b1.addListener(new ChangeListener() {
					public void changed(ChangeEvent a, Actor b) {
						// Without a login time, the event shop shows the connection error and
						// stays closed.
						if (GameUtil.firstLoginTime == null) {
							MessagePanel el21 = Pools.obtain(MessagePanel.class);
							el21.show(GameUtil.getBundle().get("error.connection"));
							GameUtil.battleGroup.addActor(el21);
							GameUtil.uiStage.add(el21);
							return;
						}
						if (eventShopDialog == null) {
							z1.Window.DialogConfig style = new z1.Window.DialogConfig();
							style.titleFont = Assets.skin;
							style.background = new TextureRegionDrawable(
									new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_wood")));
							style.stageBackground = GameUtil.getBlackOverlay();
							eventShopDialog = new EventShopDialog("", style, app, dialogs);
							eventShopDialog.onOpen();
						}
						eventShopDialog.onClose();
						eventShopDialog.show(stage, null);
						eventShopDialog.setBounds(Assets.width / 2 - 760 / 2, Assets.height / 2 - 430 / 2, 760,
								430);
					}
				});
			}
		}
	}

	/**
	 * Draws one frame: the background and castle images, a pending evolve-marker refresh, release
	 * of finished message panels, a periodic ad popup check, and then the stage on top.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);

		// The background is drawn before stage.draw(), so all stage actors appear above it.
		app.batch.begin();
		app.batch.draw(bg2Image, -5, -5);
		app.batch.draw(castleImage, -35, -50);
		app.batch.end();

		// The flag is cleared before the refresh, so one request causes exactly one database scan.
		if (GameUtil.notifyEnabled) {
			GameUtil.notifyEnabled = false;
			updateExclamation();
		}

		// release finished messages
		if (GameUtil.uiStage != null) {
			// Walking backward lets removeIndex() drop an entry without skipping the entry that
			// shifts into its place.
			for (int i = GameUtil.uiStage.size; --i >= 0;) {
				Finishable item = (Finishable) GameUtil.uiStage.get(i);
				if (item == null) {
					continue;
				}
				if (!item.isDone()) {
					continue;
				}
				// A finished panel goes back to its pool and is then detached from the battle
				// group and the list.
				Pools.free(item);

				if (item instanceof Actor) {
					GameUtil.battleGroup.removeActor((Actor) item);
				}
				GameUtil.uiStage.removeIndex(i);
			}
		}

        // Once elapsed reaches 5, it is reset and the ad time is checked again. The popup appears
        // only after 600 seconds since the saved ad time, at most once until resetTimer().
        if (!this.dailyRewardShown && this.stage2 > 4 && this.elapsed >= 5) {
            this.elapsed = 0;
            boolean b = false;
            if (((TimeUtils.millis() - SaveManager.getInstance().getAdsTime()) / 1000) < (10 * 60)) {
                b = false;
            } else {
                b = true;
            }
            if (b) {
                this.dailyRewardShown = true;
                float f4 = (Assets.width / 2) - (660 / 2);
                MoveToAction a2 = Actions.action(MoveToAction.class);
                a2.setPosition(f4, 0);
                a2.setDuration(0.5f);
                a2.setInterpolation(Interpolation.linear);
                Actor dialog = new RewardAdPopup(f4, this, dialogs, stage, app.session);
                stage.addActor(dialog);
                dialog.addAction(a2);
            }
        }

		// The stage is updated and drawn after the manual batch drawing, then the frame rate is
		// drawn last.
		this.stage.act(delta);
		this.stage.draw();

		this.drawFps();
	}
}
