/*
 * Shows an icon and a count for each treasure in QuestManager's treasureItem list, reading counts
 * from GameUtil.intCounters, and lets callers update one count by item name.
 */
package app.monster2;

import app.game.GameUtil;
import sceneutils.TextureRegionDrawable;
import graphics.TextureRegion;
import ui.Image;
import ui.Label;
import ui.Table;
import com.badlogic.gdx.utils.JsonValue;

public class TreasureInfoPanel extends Table {
	
	public TreasureInfoPanel(float x, float y) {
		setName("treasureInfoActor");
		
		setBounds(x, y, 245, 85);
		setBackground(new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("STATUS_UI_BOARD"))));
		this.defaults();
		
		
		String itemName = "";
		
		int idx=0;
		for(JsonValue treasure : QuestManager.getInstance().treasureItem) {
			itemName = treasure.name;
			add(new Image(GameUtil.getAtlas("treasure").findRegion(itemName))).width(30).height(30).padRight(4).padTop(2);
			
			// A missing counter, or a null map, shows 0.
			int itemCnt = GameUtil.intCounters != null && GameUtil.intCounters.get(itemName) != null? GameUtil.intCounters.get(itemName) : 0;
			
			Label itemCntLable = new Label(Integer.toString(itemCnt), GameUtil.getSkinStyleC());
			// The name, built from the treasure's JSON name, lets refreshItemCount find this
			// label.
			itemCntLable.setName("itemCntLabel_"+itemName);itemCntLable.setName("itemCntLabel_"+itemName);			
			itemCntLable.setAlignment(8);
			add(itemCntLable).width(24).padTop(2);
			// Only the fourth treasure ends a row, so the first row holds four icon-count pairs
			// and any others share the second row.
			if(idx == 3) row();
			idx++;
		}

	}
	
	public void refreshItemCount(String itemName) {
		Label itemCntLabel = (Label) findActor("itemCntLabel_"+itemName);
		
		if(itemCntLabel != null) {
			// A treasure with no counter keeps its current text instead of showing 0.
			if(GameUtil.intCounters.get(itemName) == null) return;
			
			itemCntLabel.setText(""+GameUtil.intCounters.get(itemName));
		}
	}

}
