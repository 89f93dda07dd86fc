package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.TimeUtils;

import app.monster2.SaveManager;
import app.monster2.StatusLabels;
import app.reward.ChatWindowBase;
import app.reward.DailyRewardDialog;
import app.reward.RelicTreasureScreen;
import app.reward.RewardDialog;

/**
 * The game side of rewarded ads: a screen says what an ad is for, the platform bridge
 * (GameUtil.serverClient) shows it, and once it has been watched the bridge calls back here and the
 * reward that screen was waiting for is paid.
 */
public class Session {
	/** What the next watched ad pays: 'D' daily reward doubled, 'C' free relic draw, 'A' ad buffs. */
	private char rewardMode;
	/** The DailyRewardDialog or RelicTreasureScreen that asked for the ad. */
	private ChatWindowBase rewardDialog;
	/** Ad ids of the last requestAds, such as "speedAds" or "jewelAds". */
	private String[] adIds;
	/** Type code and amount offered by the main screen's RewardAdPopup. */
	private String[] popupReward;
	/**
	 * Handed to each RewardDialog that onPopupAdWatched builds.
	 */
	private b2.a0_2<String, ChatWindowBase> dialogs;
	private Stage stage;

	/** Called by the main screen with its dialog map and stage, where the popup's reward is shown. */
	public void setup(b2.a0_2<String, ChatWindowBase> dialogs, Stage stage) {
		this.dialogs = dialogs;
		this.stage = stage;
	}

	/** AdsRewardScreen: shows an ad whose reward is the buffs of the given ad ids. */
	public void requestAds(String[] adIds) {
		// Stored before the ad is shown, so the callback finds the ids of this request.
		this.adIds = adIds;
		rewardMode = 'A';
		GameUtil.serverClient.showRewardedAd();
	}

	/** RewardAdPopup: remembers the reward (type code, amount) its ad button offers. */
	public void onReward(String[] reward) {
		popupReward = reward;
	}

	/**
	 * onAdWatched pays mode 'D' only when this is the dialog that was set.
	 */
	public void setRewardDialog(DailyRewardDialog dialog) {
		rewardDialog = dialog;
	}

	/**
	 * onAdWatched reads the mode once and clears it.
	 */
	public void setRewardMode(char mode) {
		rewardMode = mode;
	}

	/** RelicTreasureScreen's name for setRewardDialog. */
	public void e(RelicTreasureScreen screen) {
		rewardDialog = screen;
	}

	/** RelicTreasureScreen's name for setRewardMode. */
	public void b(char mode) {
		rewardMode = mode;
	}

	/** The bridge reports that the ad asked for by requestAds or a reward dialog has been watched. */
	public void onAdWatched() {
		// The mode is cleared before paying, so a second callback for the same ad pays nothing.
		char mode = rewardMode;
		rewardMode = 0;
		// An exception while paying is printed and does not reach the bridge.
		try {
			// A mode whose dialog is of the other type pays nothing.
			if (mode == 'D' && rewardDialog instanceof DailyRewardDialog) {
				((DailyRewardDialog) rewardDialog).giveReward('D');
			} else if (mode == 'C' && rewardDialog instanceof RelicTreasureScreen) {
				((RelicTreasureScreen) rewardDialog).finishCooldown();
			} else if (mode == 'A' && adIds != null) {
				// The same grant as AdsRewardScreen's skip path: the view time starts the buff.
				for (String id : adIds) {
					SaveManager.getInstance().setAdsBuffTime(id, TimeUtils.millis());
					// A "jewelAds" grant also adds 100 jewels and refreshes the diamond label.
					if (id.equals("jewelAds")) {
						SaveManager.getInstance().addJewel(true, 100);
						StatusLabels.getInstance().refreshDiamond();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The bridge reports that RewardAdPopup's ad has been watched: the reward it offered is shown. */
	public void onPopupAdWatched() {
		// Taken and cleared, so one offer pays once.
		String[] reward = popupReward;
		popupReward = null;
		// Nothing is shown when no popup offered a reward or setup has not run.
		if (reward == null || stage == null) return;
		// Same document and dialog as RewardAdPopup builds for package 22 owners, who skip the ad.
		String json = " { \"name\" : \"" + GameUtil.getBundle().get("other.ads") + "\", \"reward\" : [ {\"type\" : \""
				+ reward[0] + "\",\"reward\" : \"" + reward[1] + "\", \"per\" : 10 } ] }";
		z1.z_2.d_2 config = new z1.z_2.d_2();
		config.titleFont = Assets.manager.get(Assets.fontPath, BitmapFont.class);
		RewardDialog dialog = new RewardDialog("", config, dialogs);
		dialog.showReward('A', b2.s_2.copy(new JsonReader().parse(json)), 0, 0, 0);
		dialog.show(stage, null);
		// This centres a 500 x 340 dialog. On a 1280 x 720 screen its corner is at (390, 190).
		dialog.setBounds(Assets.screenWidth / 2 - 250, Assets.screenHeight / 2 - 170, 500, 340);
		SaveManager.getInstance().updateAdsReward(TimeUtils.millis(), "");
	}
}
