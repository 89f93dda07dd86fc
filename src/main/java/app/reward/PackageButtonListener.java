/*
 * Handles a tap on one shop package button. For packages whose grade is not 'A' it first refuses
 * any package id already in the shop's purchasedPackages. After that it needs the server client to
 * be connected and signed in. package23 opens the shared hero picker. package9 and package17 are
 * bought through a PackageCheckTask posted to the render thread, and every other package is bought
 * directly, each with a message popup whose listener is a PackageDialogCallback.
 */
package app.reward;

import a2.c_2;
import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import x1.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import z1.g_2;

class PackageButtonListener extends c_2 {
    final String packageId;
    final char grade;
    final ShopScreen shop;
    
    PackageButtonListener(ShopScreen shop, char grade, String packageId) {
    	this.shop = shop;
    	this.grade = grade;
        this.packageId = packageId;
    }
    
    @Override
    public void b(c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
        g_2 button = (g_2)actor;
        // Grade 'A' packages skip the duplicate check, so they can be bought again after a
        // purchase is recorded.
        if (grade != 'A') {
    		try {
    			if (shop.purchasedPackages.get(packageId) != null) {
                    MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
                    final String message = GameUtil.getBundle().f("error.nobuy");
                    errorPopup.setMessage(message);
                    shop.K().Z(errorPopup);
                    GameUtil.uiStage.f(errorPopup);
                    return;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        if (GameUtil.serverClient.isConnected() == true) {
            if (GameUtil.serverClient.isSignedIn() == true) {
                if (packageId.equals("package23")) {
                    // The hero dialog is created only once and kept on the shop, and it gets the
                    // shop's dialog map for its buyHero path.
                    if (shop.heroDialog == null) {
                        z1.z_2.d_2 config = new z1.z_2.d_2();
                        config.b = Assets.manager.A(Assets.styleAssetPath, f1.c_2.class);
                        config.d = GameUtil.getBlackOverlay();
                        
                        shop.heroDialog = new OccupyHeroDialog("", config, shop.dialogs);
                    }
                    
                    shop.heroDialog.openFromShop(shop);
                    shop.heroDialog.Y1(shop.K(), null);
                    // The first two values center a 750 by 500 box: on a 1280 by 720 screen they
                    // are 640 - 375 = 265 and 360 - 250 = 110.
                    shop.heroDialog.i0(Assets.screenWidth / 2 - 375, Assets.screenHeight / 2 - 250, 750, 500);
                } else {
                    MessagePopup popup = GameUtil.getMessageDialog();
                    popup.active = true;
                    popup.listener = new PackageDialogCallback(this, button);
                    popup.Y1(shop.K(), null);
                    
                    // For these two ids the purchase waits for a posted task that first refreshes
                    // the login time digests; the popup shows "Check.." until then.
                    if (packageId.equals("package9") || packageId.equals("package17")) {
                    	popup.showMessage("Check..");
                        Gdx.app.postRunnable(new PackageCheckTask(this));
                    } else {
                        GameUtil.serverClient.purchase(packageId);
                    }
                }
            } else {
                // When not signed in, only signIn is called, and nothing is bought on this tap.
                GameUtil.serverClient.signIn();
            }
        } else {
            MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
            errorPopup.setMessage(GameUtil.getBundle().f("error.connection"));
            shop.K().Z(errorPopup);
            GameUtil.uiStage.f(errorPopup);
        }
    }
}
