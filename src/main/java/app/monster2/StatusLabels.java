/*
 * Keeps one shared Label for each currency or stat, created by its getter with the current
 * SaveManager text and updated from SaveManager by the refresh methods. The refresh methods skip
 * labels that have not been created, so refreshing before a getter has run does nothing. After
 * clearLabels, each getter builds a new label, and the old labels receive no further updates.
 */
package app.monster2;

import app.game.GameUtil;
import ui.Label;

import java.util.Locale;

public class StatusLabels {
	public static StatusLabels instance=null;
	public static StatusLabels getInstance() {
		if(instance == null) instance = new StatusLabels();
		
		return instance;
	}
	
	
	private Label goldLabel;
	private Label diamondLabel;
	private Label keyLabel;
	private Label stageLabel;
	private Label timeLabel;
	private Label rankLabel;
	
	
	public Label getGoldLabel() {
		if(goldLabel == null) {
			goldLabel = new Label(SaveManager.getInstance().getGoldText(true), GameUtil.getSkinStyleB());
		}
		return goldLabel;
	}
	
	/**
	 * The stage and time labels both show the infinite-stone text, and refreshStage updates them
	 * together.
	 */
	public Label getStageLabel() {
		if(stageLabel == null) {
			stageLabel = new Label(SaveManager.getInstance().getInfiniteStoneText(true), GameUtil.getSkinStyleB());
		}
		return stageLabel;
	}
	public Label getTimeLabel() {
		if(timeLabel == null) {
			timeLabel = new Label(SaveManager.getInstance().getInfiniteStoneText(true), GameUtil.getSkinStyleB());
		}
		return timeLabel;
	}
	
	
	public Label getDiamondLabel() {
		if(diamondLabel == null) {
			diamondLabel = new Label(SaveManager.getInstance().getJewelText(true), GameUtil.getSkinStyleB());
		}
		return diamondLabel;
	}
	
	public Label getRankLabel() {
		if(rankLabel == null) {
			rankLabel = new Label(SaveManager.getInstance().getOccupyStoneText(true), GameUtil.getSkinStyleB());
		}
		return rankLabel;
	}
	
	public Label getKeyLabel() {
		if(keyLabel == null) {
			keyLabel = new Label(SaveManager.getInstance().getStoneText(true), GameUtil.getSkinStyleB());
		}
		return keyLabel;
	}
	
	public void clearLabels() {
		this.goldLabel = null;
		this.diamondLabel = null;
		this.keyLabel = null;
		this.stageLabel = null;
		this.timeLabel = null;
		this.rankLabel = null;
	}
	
	/**
	 * The time label is covered through refreshStage.
	 */
	public void refreshAll() {
		refreshGold();
		refreshDiamond();
		refreshKey();
		refreshStage();
		refreshRank();
	}
	
	public void refreshGold() {
		if(goldLabel != null) {
			goldLabel.setText(SaveManager.getInstance().getGoldText(true));
		}
	}
	
	/**
	 * Needs getGoldLabel to have run first. It formats with Korean grouping, so 1234567 becomes
	 * "1,234,567", and leaves SaveManager unchanged.
	 */
	public void setGold(long gold) {
		goldLabel.setText(String.format(Locale.KOREA, "%,d", gold));
	}
	
	public void refreshStage() {
		if(stageLabel != null) {
			stageLabel.setText(SaveManager.getInstance().getInfiniteStoneText(true));
		}
		if(timeLabel != null) {
			timeLabel.setText(SaveManager.getInstance().getInfiniteStoneText(true));
		}
	}
	
	public void refreshDiamond() {
		if(diamondLabel != null) {
			diamondLabel.setText(SaveManager.getInstance().getJewelText(true));
		}
	}
	
	public void refreshRank() {
		if(rankLabel != null) {
			rankLabel.setText(SaveManager.getInstance().getOccupyStoneText(true));
		}
	}
	
	public void refreshKey() {
		if(keyLabel != null) {
			keyLabel.setText(SaveManager.getInstance().getStoneText(true));
		}
	}
	

	// Names used by the app/reward dialogs.
	/** The infinite-stone labels (stage and time labels). */
	public void refreshStoneLabel() {
		refreshStage();
	}

	/**
	 * refreshGoldLabel, refreshJewel, refreshJewels and refresh forward unchanged to refreshGold,
	 * refreshDiamond and refreshAll.
	 */
	public void refreshGoldLabel() {
		refreshGold();
	}

	public void refreshJewel() {
		refreshDiamond();
	}

	public void refreshJewels() {
		refreshDiamond();
	}

	public void refresh() {
		refreshAll();
	}

	/** The stone (key) label, after stones are spent or added. */
	public void refreshStone() {
		refreshKey();
	}

	/** The occupy-stone label (OccupyScreen). */
	public Label getStoneLabel() {
		// Returns the same instance as getRankLabel, so refreshRank updates it too.
		return getRankLabel();
	}
}
