package app.reward;

import app.game.GameUtil;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

class PackageDialogCallback implements MessagePopup.ResultListener {
	final PackageButtonListener outer;
	final ImageButton button;
	
	PackageDialogCallback(PackageButtonListener outer, ImageButton button) {
		this.outer = outer;
		this.button = button;
	}
	
    @Override
    public void onConfirm(String input) {
    }
    
    @Override
    public void onCancel(String input) {
        if (outer.packageId.equals("package1")) {
        	button.setDisabled(false);
        } else {
        	button.setDisabled(true);
        }
        
        outer.shop.purchasedPackages.put(outer.packageId, "" + TimeUtils.millis());
        if (outer.packageId.equals("package4")) {
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.get("attendanceDialog") == null) return;
        	outer.shop.dialogs.remove("attendanceDialog");
        } else if (outer.packageId.equals("package17") || outer.packageId.equals("package18") || outer.packageId.equals("package19")) {
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.get("treasureDialog") == null) return;
        	outer.shop.dialogs.remove("treasureDialog");
        } else if (outer.packageId.equals("package20") || outer.packageId.equals("package24")) {
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.get("heroBookDialog") == null) return;
        	outer.shop.dialogs.remove("heroBookDialog");
            GameUtil.notifyEnabled = true;
        }
    }
}
