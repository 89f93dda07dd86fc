/*
 * Shows a non-modal, fixed-size window of hero icons built from the shared hero JSON. The
 * constructor caches that JSON, and init() walks it, keeping only entries with isShow true and
 * gradeType 'B'. Each kept hero gets an 80x80 background panel with its icon on top, laid out in a
 * table.
 */
package com.zalnerex.dh.game.defence.dialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.dh.game.defence.manager.DataManager;
import com.zalnerex.dh.game.defence.utils.GameUtils;

public class ShopHeroSelectDialog extends WindowDialog{
	
	private ShopDialog shopDialog;
	private JsonValue heroJson;
	
	public ShopHeroSelectDialog(String title, Window.WindowStyle windowStyle, ShopDialog _shopDialog) {
		super(title, windowStyle);
		
		shopDialog = _shopDialog;
		
		setModal(false);
		setMovable(false);
		setResizable(false);
		
		// init() reads this cached value, so the hero data is the one loaded when the dialog was
		// constructed.
		heroJson = DataManager.getInstance().getHeroJson();
	}
	
	@Override
	public void init() {
		
		Table heroTbl = new Table();
		
		JsonValue.JsonIterator iter = heroJson.iterator();
		int cnt = 0;
		while(iter.hasNext()) {
			JsonValue heroInfo = iter.next();
			if (heroInfo.getBoolean("isShow")) {
				if (heroInfo.getChar("gradeType") == 'B') {
					String heroId = heroInfo.name;
					
					Table panelTbl = new Table();
					// Every panel uses the same background region; only the icon on top differs
					// per hero.
					panelTbl.setBackground(new TextureRegionDrawable(new TextureRegion(GameUtils.getAtlas("gui").findRegion("heroPanelB"))));
					
					heroTbl.add(panelTbl).width(80).height(80).padRight(5).padLeft(2);
					
					Image heroImg = new Image(GameUtils.getAtlas("icon").findRegion("panel_"+heroId));
					heroImg.setName("heroImg_"+heroId);
					
					panelTbl.addActor(heroImg);
					
					// Heroes of type 'T' or 'B' fill the whole panel; others are inset 5 pixels on
					// each side at 70x70.
					if (heroInfo.getChar("heroType") == 'T' || heroInfo.getChar("heroType") == 'B') {
						heroImg.setBounds(0, 0, 80, 80);
					} else {
						heroImg.setBounds(5, 5, 70, 70);
					}
					
					// cnt counts from 0, so this fires once, after the seventh panel; the first
					// row holds seven panels and all later panels go on a single second row.
					if (cnt == 6) {
						heroTbl.row();
					}
					
					cnt++;
				}
			}
		}
		
		add(heroTbl);
		
		
	}
	
}
