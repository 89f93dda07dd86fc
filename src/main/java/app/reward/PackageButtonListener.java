package app.reward;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import app.game.Assets;
import app.game.GameUtil;
import com.badlogic.gdx.utils.Pools;
import game.ui.MessagePanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

class PackageButtonListener extends ChangeListener {
    final String packageId;
    final char grade;
    final ShopScreen shop;
    
    PackageButtonListener(ShopScreen shop, char grade, String packageId) {
    	this.shop = shop;
    	this.grade = grade;
        this.packageId = packageId;
    }
    
    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        ImageButton button = (ImageButton)actor;
        if (grade != 'A') {
    		try {
    			if (shop.purchasedPackages.get(packageId) != null) {
                    MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
                    final String message = GameUtil.getBundle().get("error.nobuy");
                    errorPopup.setMessage(message);
                    shop.getStage().addActor(errorPopup);
                    GameUtil.uiStage.add(errorPopup);
                    return;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        if (GameUtil.serverClient.isConnected() == true) {
            if (GameUtil.serverClient.isSignedIn() == true) {
                if (packageId.equals("package23")) {
                    if (shop.heroDialog == null) {
                        Window.WindowStyle config = new Window.WindowStyle();
                        config.titleFont = Assets.manager.get(Assets.styleAssetPath, BitmapFont.class);
                        config.stageBackground = GameUtil.getBlackOverlay();
                        
                        shop.heroDialog = new OccupyHeroDialog("", config, shop.dialogs);
                    }
                    
                    shop.heroDialog.openFromShop(shop);
                    shop.heroDialog.show(shop.getStage(), null);
                    shop.heroDialog.setBounds(Assets.screenWidth / 2 - 375, Assets.screenHeight / 2 - 250, 750, 500);
                } else {
                    MessagePopup popup = GameUtil.getMessageDialog();
                    popup.active = true;
                    popup.listener = new PackageDialogCallback(this, button);
                    popup.show(shop.getStage(), null);
                    
                    if (packageId.equals("package9") || packageId.equals("package17")) {
                    	popup.showMessage("Check..");
                        Gdx.app.postRunnable(new PackageCheckTask(this));
                    } else {
                        GameUtil.serverClient.purchase(packageId);
                    }
                }
            } else {
                GameUtil.serverClient.signIn();
            }
        } else {
            MessagePanel errorPopup = Pools.obtain(MessagePanel.class);
            errorPopup.setMessage(GameUtil.getBundle().get("error.connection"));
            shop.getStage().addActor(errorPopup);
            GameUtil.uiStage.add(errorPopup);
        }
    }
}
