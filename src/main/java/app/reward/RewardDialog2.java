/*
 * Shows one expedition round's reward with a play button in a dialog. The constructor lays out a
 * board, round label, explanation image, reward icon, amount label and a three-texture button at
 * fixed coordinates. setRound reads the saved expedition round and type, looks up the first reward
 * entry for that type and round in levelTable, and sets the icon, its size, and the label text and
 * colour. The play handler parses the stored round and switches the dispatcher to a
 * StageLoadingScreen with mode 'E'; until setRound runs, that round is "1".
 */
package app.reward;

import a2.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import a2.TextureRegionDrawable;
import app.game.GameUtil;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.StageLoadingScreen;
import b2.JsonValue;
import e1.Color;
import f1.TextureRegion;
import java.util.Locale;
import x1.Actor;
import z1.Button;
import z1.Image;
import z1.Label;
import z1.Window;

public class RewardDialog2 extends ChatWindowBase {

	/**
	 * Read as levelTable[type][round]["reward"][0], where type comes from the save and round from
	 * setRound's argument.
	 */
	JsonValue levelTable;
	Button playButton;
	Game dispatcher;
	Image rewardIcon = null;
	Label rewardLabel = null;
	Label roundLabel;
	/**
	 * Stored as text for the label and parsed to int when play is pressed.
	 */
	String round = "1";


	public RewardDialog2(String title, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle style, Game screenManager, JsonValue levelData) {
		super(title, style);
		this.dispatcher = screenManager;
		this.levelTable = levelData;
		this.addCloseButton(300.0f, -40.0f);
		Image board = new Image(GameUtil.getAtlas("gui").o("dropbox_C-board"));
		board.i0(105.0f, 215.0f, 140.0f, 45.0f);
		Label label = new Label("", GameUtil.getSkinStyleC());
		this.roundLabel = label;
		// Given the same bounds as the board image so the round text sits on top of it.
		this.roundLabel.i0(105.0f, 215.0f, 140.0f, 45.0f);
		this.roundLabel.N0(1);
		this.T1().G0(board);
		this.T1().G0(this.roundLabel);
		Image explanation = new Image(GameUtil.getAtlas("gui").o("Item_explanation"));
		explanation.i0(90.0f, 100.0f, 170.0f, 100.0f);
		this.T1().G0(explanation);
		Image icon = new Image();
		this.rewardIcon = icon;
		this.rewardIcon.i0(160.0f, 165.0f, 30.0f, 30.0f);
		this.T1().G0(this.rewardIcon);
		Label amountLabel = new Label("", GameUtil.getSkinStyleF());
		this.rewardLabel = amountLabel;
		this.rewardLabel.i0(100.0f, 120.0f, 150.0f, 30.0f);
		this.rewardLabel.N0(1);
		this.T1().G0(this.rewardLabel);
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		// Button textures come from the "gui" atlas: "textBtn", "textBtn_down" and
		// "textBtn_disabled" in that order.
		TextureRegionDrawable upDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn")));
		buttonStyle.a = upDrawable;
		TextureRegionDrawable downDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_down")));
		buttonStyle.b = downDrawable;
		TextureRegionDrawable disabledDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").o("textBtn_disabled")));
		buttonStyle.e = disabledDrawable;
		Button button = new Button(buttonStyle);
		this.playButton = button;
		this.playButton.i0(125.0f, 25.0f, 100.0f, 60.0f);
		Label playLabel = new Label(GameUtil.getBundle().f("other.play"), GameUtil.getSkinStyleF());
		playLabel.i0(0.0f, 0.0f, 100.0f, 60.0f);
		playLabel.N0(1);
		this.playButton.G0(playLabel);
		this.playButton.o(new ChangeListener() {

			@Override
			public void b(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				Button target = (Button) actor;
				Game game = RewardDialog2.this.dispatcher;
				// round holds whatever string setRound last stored, or "1" by default, and it is
				// parsed again on each press.
				int roundNumber = Integer.parseInt(RewardDialog2.this.round);
				StageLoadingScreen loadingScreen = new StageLoadingScreen(game, 'E', null, roundNumber);
				game.g(loadingScreen);
			}
		});
		this.T1().G0(this.playButton);
	}

	public void setRound(String roundStr) {
		try {
			int currentRound = SaveManager.getInstance().getExpeditionRound();
			String type = SaveManager.getInstance().getExpeditionType();
			this.round = roundStr;
			// The button gets R1(false) only when the requested round equals the saved current
			// round; for example, a current round of 3 with "3" gives false, and "2" gives true.
			if (currentRound == Integer.parseInt(roundStr)) {
				this.playButton.R1(false);
			} else {
				this.playButton.R1(true);
			}
			this.roundLabel.T0(roundStr + " Round");
			// Only the first reward entry is shown; any failure in this method is printed, leaving
			// the fields as they were set up to that point.
			JsonValue reward = this.levelTable.w(type).w(roundStr).w("reward").v(0);
			String rewardType = reward.L("type");
			int amount = reward.F("reward");
			// A type letter outside G, J, S, T, I, A and H leaves the icon's previous drawable in
			// place.
			if (rewardType.equals("G")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("icon_gold"))));
			} else if (rewardType.equals("J")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("icon_jewel"))));
			} else if (rewardType.equals("S")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("stone"))));
			} else if (rewardType.equals("T")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("icon_treasure"))));
			} else if (rewardType.equals("I")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("item_chest"))));
			} else if (rewardType.equals("A")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("item_chestA"))));
			} else if (rewardType.equals("H")) {
				this.rewardIcon.K0(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").o("boxHero2"))));
			}

			// The treasure icon is drawn larger; other icons go back to the default size.
			if (rewardType.equals("T")) {
				this.rewardIcon.i0(152.5f, 160.0f, 45.0f, 40.0f);
			} else if (this.rewardIcon.N() >= 31.0f) {
				this.rewardIcon.i0(160.0f, 165.0f, 30.0f, 30.0f);
			}

			if (!rewardType.equals("I") && !rewardType.equals("A")) {
				this.rewardLabel.k0(Color.e);
				// Locale.KOREA with "%,d" groups thousands with commas, so 12345 becomes "12,345".
				this.rewardLabel.T0(String.format(Locale.KOREA, "%,d", Integer.valueOf(amount)));
			} else {
				// Item chests show their grade and count, tinted by grade.
				char grade = reward.z("type2");
				String gradeText = "";
				if (grade == 'M') {
					gradeText = GameUtil.localize("item.gradeM") + " X " + amount;
					// Grade M uses explicit colour components (0.2, 0.35, 1, 1) rather than a
					// Color constant.
					this.rewardLabel.j0(0.2f, 0.35f, 1.0f, 1.0f);
				} else if (grade == 'R') {
					gradeText = GameUtil.localize("item.gradeR") + " X " + amount;
					this.rewardLabel.k0(Color.K);
				} else if (grade == 'U') {
					gradeText = GameUtil.localize("item.gradeU") + " X " + amount;
					this.rewardLabel.k0(Color.z);
				} else if (grade == 'L') {
					gradeText = GameUtil.localize("item.gradeL") + " X " + amount;
					this.rewardLabel.k0(Color.G);
				}
				// An unknown grade letter leaves gradeText empty and the label colour unchanged.
				this.rewardLabel.T0(gradeText);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
