/*
 * Shows a horizontally scrolling expedition map whose flags mark each round of the current
 * expedition type, plus five difficulty rows with the saved type highlighted. The constructor
 * reads expeditionTbl from the save manager and queues the expedition atlas on the asset manager.
 * draw pumps that loader each frame and calls onOpen once loading is done, since onOpen reads
 * regions from the atlas. Flags for the current and later rounds open a shared RewardDialog2
 * through mapClick, but only once the last cleared defence wave is above 300.
 */
package app.reward;

import app.core.Game;
import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class ExpeditionScreen extends ChatWindowBase {
	Game screenManager;
	/**
	 * Maps each expedition type key to its rounds; it is loaded once in the constructor and also
	 * handed to RewardDialog2.
	 */
	JsonValue expeditionTable = null;
	util.core.DialogMap<String, ChatWindowBase> screenRegistry;

	/**
	 * Set by draw once the atlas has loaded, so that draw triggers onOpen only once.
	 */
	boolean built = false;
	public RewardDialog2 detailPopup;

	public ExpeditionScreen(String tag, WindowStyle config,Game main, util.core.DialogMap<String, ChatWindowBase> map) {
		super(tag, config);
		screenManager = main;
		this.screenRegistry = map;
		setModal(true);
		setShowCloseButton(false);
		setAutoDismiss(false);
		JsonValue dwarfTable = SaveManager.getInstance().getDwarfTable();
		expeditionTable = dwarfTable.get("expeditionTbl");
		Assets.assets.load("image/bg/expedition.atlas", TextureAtlas.class);

	}

	@Override
	public void onOpen() {
		// Stays "D" when the saved type is "G"; any other type replaces it further down.
		String expeditionType = "D";
		TextureAtlas atlas = Assets.assets.get("image/bg/expedition.atlas", TextureAtlas.class);
        int wave = SaveManager.getInstance().getDefenceLastClearWave();		
		Table root = new Table();

		root.setBounds(0, 0, 1240, 700);

		Image map = new Image(new TextureRegion(atlas.findRegion("LvlMap1")));

		Image map2 =  new Image(new TextureRegion(atlas.findRegion("LvlMap2")));
		
		
		// Both maps go into the same table row, which makes root 2480 wide, so the 1240-wide
		// scroll pane scrolls horizontally between them.
		root.add(map).width(1240).height(700);
		root.add(map2).width(1240).height(700);
		Actor icon = new Image(GameUtil.getAtlas("icon").findRegion("Exclamation_mark_yellow"));

		icon.setPosition(10, 10);
		root.addActor(icon);
		Label info = new Label(GameUtil.localize("other.expedition.help"), GameUtil.getSkinStyleF());
		info.setBounds(50, 10, 200, 30);
		info.setAlignment(Align.left);
		info.setColor(Color.e);
		root.addActor(info);
		ChangeListener mapClick = new ChangeListener() {
		 	public void changed( ChangeEvent ev, Actor x){
		 		
		 		// Flags carry their round as the actor name; anything without a name is ignored.
		 		if ((null==x) || (null==x.getName()) ){
		 			return;
		 		}


		 		// The popup is built on the first flag click and reused afterwards, with setRound
		 		// switching it to the clicked round.
		 		if (detailPopup == null) {
		 			WindowStyle config = new WindowStyle();
		 			config.titleFont = Assets.font;

		 			config.background = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("UI_board_Medium_board")));
		 			config.stageBackground =GameUtil.getBlackOverlay();
		 			detailPopup = new RewardDialog2("", config, screenManager, (b2.JsonValue) expeditionTable);
		 		}
		 		 String stage = x.getName();
		 		
		 		detailPopup.setRound(stage);
		 		detailPopup.show(getStage(), null);
		 		
		 		// Setting bounds after show places the 350 by 300 popup centred on screen; on a
		 		// 1280-wide screen x is 640 - 175 = 465.
		 		detailPopup.setBounds((Assets.screenWidth / 2 - 175), (Assets.screenHeight / 2) - 150, 350, 300);

	
		 	}
		 };
		int expRound = 1;
		String type = "N";
		 // Any failure in this block, such as a missing save value or type key, is printed and
		 // skips the remaining rows and flags. The scroll pane and close icon are still added
		 // below.
		 try {
			
				expRound = SaveManager.getInstance().getExpeditionRound();
				type = SaveManager.getInstance().getExpeditionType();
				String boxFile = "BlackBG_Box";
				// Each of the five difficulty rows uses BrownBoxSelect when it matches the saved
				// type and BlackBG_Box otherwise; the rows stack downward from y 640.
				if ( type.equals("N")){
					boxFile = "BrownBoxSelect";
				}
				icon = new Image(GameUtil.getAtlas("gui").findRegion(boxFile));
				icon.setPosition(10, 640);
				root.addActor(icon);
				Label gameStyle = new Label("Normal", GameUtil.getSkinStyleB());
				gameStyle.setBounds(10, 640, 200, 50);
				gameStyle.setAlignment(Align.center);
				root.addActor(icon);
				root.addActor(gameStyle);
				
				 boxFile = "BlackBG_Box";
				if ( type.equals("H")){
					boxFile = "BrownBoxSelect";
				}
				icon = new Image(GameUtil.getAtlas("gui").findRegion(boxFile));
				icon.setPosition(10, 592);
				gameStyle = new Label("Hard", GameUtil.getSkinStyleB());
				gameStyle.setBounds(10, 592, 200, 50);
				gameStyle.setAlignment(Align.center);
				root.addActor(icon);
				root.addActor(gameStyle);

				 boxFile = "BlackBG_Box";
				if ( type.equals("E")){
					boxFile = "BrownBoxSelect";
				}
				icon = new Image(GameUtil.getAtlas("gui").findRegion(boxFile));
				icon.setPosition(10, 544);
				gameStyle = new Label("Hell", GameUtil.getSkinStyleB());
				gameStyle.setBounds(10, 544, 200, 50);
				gameStyle.setAlignment(Align.center);
				root.addActor(icon);
				root.addActor(gameStyle);

				 boxFile = "BlackBG_Box";
				if ( type.equals("M")){
					boxFile = "BrownBoxSelect";
				}
				icon = new Image(GameUtil.getAtlas("gui").findRegion(boxFile));
				icon.setPosition(10, 496);
				gameStyle = new Label("Master", GameUtil.getSkinStyleB());
				gameStyle.setBounds(10, 496, 200, 50);
				gameStyle.setAlignment(Align.center);
				root.addActor(icon);
				root.addActor(gameStyle);

				 boxFile = "BlackBG_Box";
				// Both "D" and "G" highlight the Nightmare row.
				if ( type.equals("D") || type.equals("G")){
					boxFile = "BrownBoxSelect";
				}
				icon = new Image(GameUtil.getAtlas("gui").findRegion(boxFile));
				icon.setPosition(10, 452);
				gameStyle = new Label("Nightmare", GameUtil.getSkinStyleB());
				gameStyle.setBounds(10, 452, 200, 50);
				gameStyle.setAlignment(Align.center);
				root.addActor(icon);
				root.addActor(gameStyle);
				
				// One label is shared and attached only to the flag of the current round, 40 px
				// above the flag's origin.
				Label roundText = new Label("", GameUtil.getSkinStyleH());
				roundText.setSize(53, 15);
				roundText.setAlignment(Align.center);

				// "G" uses the "D" rounds with the round fixed at 46
				if (type.equals("G")){
					expRound = 46;
				} else {
					expeditionType = type;
				}
				
				// Each child is named by its round number and holds the flag's map position in x
				// and y.
				JsonValue items = expeditionTable.get(expeditionType);
				JsonValue.JsonIterator it = items.iterator();
				while (it.hasNext()) {
					JsonValue data = it.next();
					String round = data.name;
					int value = Integer.parseInt(round);
					
					float x = data.getFloat("x");
					float y = data.getFloat("y");

					String flag = "Flag_Available";
					// With expRound 5, rounds 1 to 4 get FlagBoss and are disabled, round 5 gets
					// Flag_Available with the round label, and rounds 6 upward get Flag_Locked.
					if (value < expRound) {
						flag = "FlagBoss";
					} else if (value > expRound) {
						flag = "Flag_Locked";
					}
					
					Button item = new Button(new TextureRegionDrawable(new TextureRegion(atlas.findRegion(flag))));
					item.setName(round);
					item.setPosition(x, y);
					root.addActor(item);
					if (value == expRound) {
						
						// Up to wave 300 no flag gets mapClick, so the map can be scrolled but no
						// RewardDialog2 opens.
						if ( wave > 300 ){
							item.addListener(mapClick);
						}
						roundText.setPosition(0, 40);
						roundText.setText(round);

						item.addActor(roundText);

					} else if (value < expRound) {
						item.setDisabled(true);
					} else {
						if ( wave > 300 ){
							item.addListener(mapClick);
						}
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		ScrollPane scrollPane = new ScrollPane(root, new ScrollPaneStyle());
		scrollPane.setBounds(0, 0, 1240, 700);
		
		getRootGroup().addActor(scrollPane);
		// The same 300 threshold draws a dark band with the WAVE 300 CLEAR text across the middle
		// of the window. The band sits outside the scroll pane, so it does not scroll.
		if ( wave <=300 ){
			Actor fade  = new Image(GameUtil.getBlackOverlay());
				fade.setBounds(0,300,1240,100);
				getRootGroup().addActor(fade);
	            Label congrats = new Label("WAVE 300 CLEAR", GameUtil.getSkinStyleA());
	            congrats.setBounds(0, 300, 1240, 100);

	            congrats.setAlignment(Align.center);
	            getRootGroup().addActor(congrats);
	            
		}
		Actor close = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
		close.setBounds(1185f, 635f, 50f, 50f);
		close.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playUiClick();

				hide(null);
			}

		});

		getRootGroup().addActor(close);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// AssetManager.update returns true only once its whole queue is loaded, so onOpen waits
		// for every queued asset, not only the expedition atlas.
		if ((!built)) {
			if (Assets.assets.update()) {
				if ( Assets.assets.isLoaded("image/bg/expedition.atlas")){
					built = true;
					onOpen();
				}
			}

		}
	}
}
