/*
 * Popup listener for a package purchase started by PackageButtonListener. Only onCancel acts: it
 * updates the tapped button, records the package id with the current millis in the shop's
 * purchasedPackages, and for some ids calls v on a related dialog in the shop's dialog map.
 */
package app.reward;

import app.game.GameUtil;
import com.badlogic.gdx.utils.TimeUtils;
import z1.g_2;

class PackageDialogCallback implements MessagePopup.ResultListener {
	final PackageButtonListener outer;
	final g_2 button;
	
	PackageDialogCallback(PackageButtonListener outer, g_2 button) {
		this.outer = outer;
		this.button = button;
	}
	
    @Override
    public void onConfirm(String input) {
    }
    
    @Override
    public void onCancel(String input) {
        // package1 gets R1(false) and every other package gets R1(true).
        if (outer.packageId.equals("package1")) {
        	button.R1(false);
        } else {
        	button.R1(true);
        }
        
        // Every id is recorded here, including grade 'A' ones; for those the listener skips this
        // record when checking for duplicates.
        outer.shop.purchasedPackages.put(outer.packageId, "" + TimeUtils.millis());
        if (outer.packageId.equals("package4")) {
        	// Each branch stops quietly when the dialog map or the named entry is missing, so v is
        	// only called on an entry that j returned.
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.j("attendanceDialog") == null) return;
        	outer.shop.dialogs.v("attendanceDialog");
        } else if (outer.packageId.equals("package17") || outer.packageId.equals("package18") || outer.packageId.equals("package19")) {
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.j("treasureDialog") == null) return;
        	outer.shop.dialogs.v("treasureDialog");
        } else if (outer.packageId.equals("package20") || outer.packageId.equals("package24")) {
        	if (outer.shop.dialogs == null) return;
        	
        	if (outer.shop.dialogs.j("heroBookDialog") == null) return;
        	outer.shop.dialogs.v("heroBookDialog");
            // Set only after v has been called on heroBookDialog, so a missing entry leaves
            // notifyEnabled unchanged.
            GameUtil.notifyEnabled = true;
        }
    }
}
