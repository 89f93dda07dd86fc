/*
 * Builds a two-row shop strip: five icons, with one purchase button under each, for the entries in
 * touchBoxNames. Each button is later found by "btn_" plus its entry, and its children by
 * "labelBuyTxt_", "img_" and "label_" plus the same entry. These prefixes tie the constructor, the
 * click listener and refreshButtons together. Buttons start disabled until refreshButtons runs,
 * and whether an entry is owned is saved in SaveManager under the entry itself.
 */
package app.monster2;

import app.game.GameUtil;
import sceneutils.ChangeListener;
import sceneutils.TextureRegionDrawable;
import graphics.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import ui.Cell;
import ui.Image;
import ui.Label;
import ui.Table;

public class ShopPanel extends Table {
	
	/**
	 * Each entry is both an icon region in the "icon" atlas and the SaveManager key for its bought
	 * flag.
	 */
	String[] touchBoxNames = new String[]{"touchBoxA","touchBoxB","touchBoxC","touchBoxD","touchBoxE"};
	final int buyLimit = 2;
	
	public ShopPanel(float x, float y) {
		setBounds(x,y, 350, 150);
		
		ButtonStyle btnStyle = new ButtonStyle();
			
		btnStyle.up = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn")));
		btnStyle.down = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_down")));
		btnStyle.disabled = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("textBtn_disabled")));		
		
		
		
		Image img0 = null;
		
		for(int i=0; i<touchBoxNames.length; i++) {
			
			img0 = new Image(GameUtil.getAtlas("icon").findRegion(touchBoxNames[i]));
			
			int lastIdx = touchBoxNames.length -1;
			
			com.badlogic.gdx.scenes.scene2d.ui.Cell cell = add(img0);
			// Only the last cell gets no right gap, so the icons line up with the buttons below,
			// which use the same 7 px spacing.
			if(i < lastIdx) {
				cell.padRight(7);
			}
			cell.padTop(6);cell.padBottom(5);			
		}
		row();
		
		long jewel = Long.parseLong(SaveManager.getInstance().getJewelText(false));
		
		Button btn2;
		for(int i=0; i<touchBoxNames.length; i++) {
			btn2 = new Button(btnStyle);
			// Only refreshButtons enables a button, after checking the jewel balance and the saved
			// flag.
			btn2.setDisabled(true);
			
			String bName = touchBoxNames[i];
			btn2.setName("btn_"+bName);
			
			Label buyLbl = new Label(GameUtil.getBundle().get("other.buy"), GameUtil.getSkinStyleH()); 
			buyLbl.setName("labelBuyTxt_"+bName);
			buyLbl.setBounds(0, 0, 60, 45);
			buyLbl.setAlignment(1);
			btn2.addActor(buyLbl);
			
			Image jewelIcon = new Image(GameUtil.getAtlas("icon").findRegion("icon_jewel"));
			jewelIcon.setName("img_"+bName);
			jewelIcon.setBounds(5, 14, 18, 18);
			
			// This fixed price text matches the threshold of 2 jewels checked in the listener and
			// in refreshButtons.
			Label jewelText = new Label("x 2", GameUtil.getSkinStyleC());
			jewelText.setName("label_"+bName);
			jewelText.setFontScale(0.92f);
			jewelText.setBounds(30, 14, 20, 18);				
				
			btn2.addActor(jewelIcon);
			btn2.addActor(jewelText);				
			
			if(i >= touchBoxNames.length-1) {
				add(btn2).width(60).height(45);
			}else {
				add(btn2).width(60).height(45).padRight(7);
			}
			
			btn2.addListener(new ChangeListener(){
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					Button btn = (Button) actor;
					
					// Recovers the save key from the button name, so "btn_touchBoxC" becomes
					// "touchBoxC".
					String skillName = btn.getName().replace("btn_", "");
					
					
					// Re-reads the balance at click time instead of using the value read when the
					// panel was built; Long.parseLong throws unless the text is plain digits.
					long jewelText = Long.parseLong(SaveManager.getInstance().getJewelText(false));
					
					if(jewelText >= 2) {
						SoundManager.getInstance().playSoundIdleDefault("click1");
						
						int val = SaveManager.getInstance().getIntValue(skillName);
						// An entry can be bought only while its saved value is zero or below, so
						// clicking an owned entry only plays the click sound.
						if (val <= 0) {
							try {
								SaveManager.getInstance().addJewel(false, 2);
								StatusLabels.getInstance().refreshDiamond();
								
								SaveManager.getInstance().setIntColumn(skillName, 1);
								
								Actor jewelImg = btn.findActor("img_"+skillName);
								if(jewelImg != null) jewelImg.remove();
								Actor jewelLbl = btn.findActor("label_"+skillName);
								if(jewelLbl != null) jewelLbl.remove();
								
								// This label is added without a name, so refreshButtons never
								// finds or toggles it.
								Label buyLabel = new Label(GameUtil.getBundle().get("other.buy"), GameUtil.getSkinStyleH());
								buyLabel.setBounds(0, 0, 60, 45);
								buyLabel.setAlignment(1);
								btn.addActor(buyLabel);
								btn.setDisabled(true);
								
							} catch (Exception e) {
								// If any step above throws, the remaining steps are skipped and
								// the error is only printed.
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * For an owned entry, with a saved value above zero, shows the buy label, hides the price and
	 * disables the button. For an unowned entry, shows the price and enables the button only while
	 * the balance is at least 2, so a balance of 1 leaves it disabled. Buttons not found on the
	 * panel are skipped.
	 */
	public void refreshButtons() {
		
		String btnName ="";
		
		long jewelText = Long.parseLong(SaveManager.getInstance().getJewelText(false));
		
		int val=0;
		for(int i=0; i<touchBoxNames.length; i++) {
			btnName = touchBoxNames[i];
			
			Button btn = (Button)findActor("btn_"+btnName);
			if(btn == null) continue;
			
			val = SaveManager.getInstance().getIntValue(btnName);
			Label buyLabel = (Label)btn.findActor("labelBuyTxt_"+btnName);
			Image jewelIcon = (Image) btn.findActor("img_"+btnName);
			Label jewelText2 = (Label)btn.findActor("label_"+btnName);
			
			if(val > 0) {
				if(buyLabel != null)buyLabel.setVisible(true);
				if(jewelIcon != null)jewelIcon.setVisible(false);
				if(jewelText2 != null)jewelText2.setVisible(false);
				
				btn.setDisabled(true);
			}else {
				if(buyLabel != null)buyLabel.setVisible(false);
				if(jewelIcon != null)jewelIcon.setVisible(true);
				if(jewelText2 != null)jewelText2.setVisible(true);
				
				if(jewelText >= 2) {
					btn.setDisabled(false);
				}else {
					btn.setDisabled(true);
				}
			}
		}
	}
}
