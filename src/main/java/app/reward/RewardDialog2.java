package app.reward;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.game.GameUtil;
import app.core.Game;
import app.monster2.SaveManager;
import app.stage.StageLoadingScreen;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Dialog showing the reward for one expedition round, with a play button that loads that round.
 */
public class RewardDialog2 extends ChatWindowBase {

	JsonValue levelTable;
	Button playButton;
	Game dispatcher;
	Image rewardIcon = null;
	Label rewardLabel = null;
	Label roundLabel;
	String round = "1";


	public RewardDialog2(String title, Window.WindowStyle style, Game screenManager, JsonValue levelData) {
		super(title, style);
		this.dispatcher = screenManager;
		this.levelTable = levelData;
		this.addCloseButton(300.0f, -40.0f);
		Image board = new Image(GameUtil.getAtlas("gui").findRegion("dropbox_C-board"));
		board.setBounds(105.0f, 215.0f, 140.0f, 45.0f);
		Label label = new Label("", GameUtil.getSkinStyleC());
		this.roundLabel = label;
		this.roundLabel.setBounds(105.0f, 215.0f, 140.0f, 45.0f);
		this.roundLabel.setAlignment(1);
		this.getContentTable().addActor(board);
		this.getContentTable().addActor(this.roundLabel);
		Image explanation = new Image(GameUtil.getAtlas("gui").findRegion("Item_explanation"));
		explanation.setBounds(90.0f, 100.0f, 170.0f, 100.0f);
		this.getContentTable().addActor(explanation);
		Image icon = new Image();
		this.rewardIcon = icon;
		this.rewardIcon.setBounds(160.0f, 165.0f, 30.0f, 30.0f);
		this.getContentTable().addActor(this.rewardIcon);
		Label amountLabel = new Label("", GameUtil.getSkinStyleF());
		this.rewardLabel = amountLabel;
		this.rewardLabel.setBounds(100.0f, 120.0f, 150.0f, 30.0f);
		this.rewardLabel.setAlignment(1);
		this.getContentTable().addActor(this.rewardLabel);
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		TextureRegionDrawable upDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		buttonStyle.up = upDrawable;
		TextureRegionDrawable downDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		buttonStyle.down = downDrawable;
		TextureRegionDrawable disabledDrawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));
		buttonStyle.disabled = disabledDrawable;
		Button button = new Button(buttonStyle);
		this.playButton = button;
		this.playButton.setBounds(125.0f, 25.0f, 100.0f, 60.0f);
		Label playLabel = new Label(GameUtil.getBundle().get("other.play"), GameUtil.getSkinStyleF());
		playLabel.setBounds(0.0f, 0.0f, 100.0f, 60.0f);
		playLabel.setAlignment(1);
		this.playButton.addActor(playLabel);
		this.playButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Button target = (Button) actor;
				Game game = RewardDialog2.this.dispatcher;
				// The round is kept as a string and parsed here; setRound must have been called
				// with a numeric string first, or this throws.
				int roundNumber = Integer.parseInt(RewardDialog2.this.round);
				// Passes a null stage argument; the 'E' mode is what makes the loading screen
				// start an expedition round.
				StageLoadingScreen loadingScreen = new StageLoadingScreen(game, 'E', null, roundNumber);
				game.setScreen(loadingScreen);
			}
		});
		this.getContentTable().addActor(this.playButton);
	}

	/**
	 * Updates the round label, reward icon and amount for one round; any lookup or parse failure
	 * is caught and leaves the earlier display in place.
	 */
	public void setRound(String roundStr) {
		try {
			int currentRound = SaveManager.getInstance().getExpeditionRound();
			String type = SaveManager.getInstance().getExpeditionType();
			this.round = roundStr;
			// The play button is disabled only for the round equal to the saved current round;
			// every other round stays enabled.
			if (currentRound == Integer.parseInt(roundStr)) {
				this.playButton.setDisabled(false);
			} else {
				this.playButton.setDisabled(true);
			}
			this.roundLabel.setText(roundStr + " Round");
			// Only the first entry of the round's reward list is shown, looked up by the saved
			// expedition type and the round string.
			JsonValue reward = this.levelTable.get(type).get(roundStr).get("reward").get(0);
			String rewardType = reward.getString("type");
			int amount = reward.getInt("reward");
			// An unrecognised reward type keeps whatever icon was set before.
			if (rewardType.equals("G")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_gold"))));
			} else if (rewardType.equals("J")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_jewel"))));
			} else if (rewardType.equals("S")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("stone"))));
			} else if (rewardType.equals("T")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("icon_treasure"))));
			} else if (rewardType.equals("I")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("item_chest"))));
			} else if (rewardType.equals("A")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("item_chestA"))));
			} else if (rewardType.equals("H")) {
				this.rewardIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion("boxHero2"))));
			}

			// The treasure icon is drawn larger; other icons go back to the default size.
			if (rewardType.equals("T")) {
				this.rewardIcon.setBounds(152.5f, 160.0f, 45.0f, 40.0f);
			} else if (this.rewardIcon.getWidth() >= 31.0f) {
				this.rewardIcon.setBounds(160.0f, 165.0f, 30.0f, 30.0f);
			}

			if (!rewardType.equals("I") && !rewardType.equals("A")) {
				this.rewardLabel.setColor(Color.WHITE);
				// Amounts are formatted with thousands separators, e.g. 12500 becomes "12,500".
				this.rewardLabel.setText(String.format(Locale.KOREA, "%,d", Integer.valueOf(amount)));
			} else {
				// Item chests show their grade and count, tinted by grade.
				char grade = reward.getChar("type2");
				String gradeText = "";
				// An unrecognised grade leaves the label text empty and its colour unchanged.
				if (grade == 'M') {
					gradeText = GameUtil.localize("item.gradeM") + " X " + amount;
					this.rewardLabel.setColor(0.2f, 0.35f, 1.0f, 1.0f);
				} else if (grade == 'R') {
					gradeText = GameUtil.localize("item.gradeR") + " X " + amount;
					this.rewardLabel.setColor(Color.MAGENTA);
				} else if (grade == 'U') {
					gradeText = GameUtil.localize("item.gradeU") + " X " + amount;
					this.rewardLabel.setColor(Color.GOLD);
				} else if (grade == 'L') {
					gradeText = GameUtil.localize("item.gradeL") + " X " + amount;
					this.rewardLabel.setColor(Color.SCARLET);
				}
				this.rewardLabel.setText(gradeText);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
