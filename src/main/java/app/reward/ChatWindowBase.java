package app.reward;

import app.game.GameUtil;
import app.monster2.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Base for chat-style panels. It offers a close button helper and empty open and close hooks.
 */
public class ChatWindowBase extends Dialog {
	
	public ChatWindowBase(String id, Window.WindowStyle dialogCfg) {
		super(id, dialogCfg);
	}

	@Override
	public Dialog show(Stage stage, Action action) {
		// An exception while opening is printed and null is returned instead of propagating, so
		// callers must handle a null group.
		try {
			return super.show(stage, action);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void onOpen() {}

	public void addCloseButton(float x, float y) {
        Image cBtn = new Image(GameUtil.getAtlas("icon").findRegion("icon_close1"));
        cBtn.setBounds(x, y, 50, 50);
		cBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                // The listener's x and y parameters shadow the method's; this closes the window
                // regardless of them.
                ChatWindowBase.this.hide(null);
            }
        });
        getTitleTable().addActor(cBtn);
	}

	public void onClose() {}
	
	public void initLayout() {
		getTitleTable().padTop(89f);
		getTitleLabel().setAlignment(1);
		setModal(false);
		setMovable(false);
		setResizable(false);
	}
	

	/** Hook for windows whose rows follow the player's currencies and levels (CastleUpgradeScreen). */
	public void updateLevels() {}

	// Name TownScreen calls initLayout by
	public void init() {
		initLayout();
	}
}
