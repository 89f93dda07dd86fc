package app.reward;

import app.game.GameUtil;
import app.monster2.SoundManager;
import app.ui.core.Event;
import app.ui.core.InputEvent;
import app.ui.core.Stage;
import app.ui.listener.ClickListener2;
import app.ui.widget.Group;
import app.ui.widget.Image;
import app.ui.widget.Window;

/**
 * Base for chat-style panels. It offers a close button helper and empty open and close hooks.
 */
public class ChatWindowBase extends Group {
	
	public ChatWindowBase(String id, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle dialogCfg) {
		super(id, dialogCfg);
	}

	@Override
	public Group Y1(Event event, Stage stage) {
		// An exception while opening is printed and null is returned instead of propagating, so
		// callers must handle a null group.
		try {
			return (Group) super.Y1(event, stage);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void onOpen() {}

	public void addCloseButton(float x, float y) {
        Image cBtn = new Image(GameUtil.getAtlas("icon").o("icon_close1"));
        cBtn.i0(x, y, 50, 50);
		cBtn.o(new ClickListener2() {
            public void l(InputEvent event, float x, float y) {
                SoundManager.getInstance().playUiClick();
                // The listener's x and y parameters shadow the method's; this closes the window
                // regardless of them.
                ChatWindowBase.this.V1(null);
            }
        });
        L1().G0(cBtn);
	}

	/** Name most dialogs call addCloseButton by */
	public void Z1(float x, float y) {
		addCloseButton(x, y);
	}

	/** Name CastleUpgradeScreen calls hide by */
	public void close(com.badlogic.gdx.scenes.scene2d.Action action) {
		hide(action);
	}

	/** Name MessagePopup and GameOverScreen call hide by */
	public void dismissScreen(com.badlogic.gdx.scenes.scene2d.Action action) {
		hide(action);
	}

	/** Names DungeonSelectScreen, HeroBoard, EventShopDialog and RaidRewardDialog call addCloseButton by */
	public void setDialogPosition(float x, float y) {
		addCloseButton(x, y);
	}

	public void setPanelPosition(float x, float y) {
		addCloseButton(x, y);
	}

	public void setCloseButtonPosition(float x, float y) {
		addCloseButton(x, y);
	}

	/** Name HeroSlotScreen calls addCloseButton by */
	public void setWindowLayout(float x, float y) {
		addCloseButton(x, y);
	}

	/** Name OccupyScreen calls addCloseButton by */
	public void setSlideOffset(float x, float y) {
		addCloseButton(x, y);
	}

	/**
	 * The open and close hooks under the names OccupyScreen overrides them by; that screen's
	 * onOpen and onClose hand on to them.
	 */
	public void buildLayout() {}

	public void refreshState2() {}

	/** Name StageSelectScreen calls hide by */
	public void refreshOpenedDialogs(com.badlogic.gdx.scenes.scene2d.Action action) {
		hide(action);
	}

	/** Name ResultScreen2 calls hide by */
	public void end(com.badlogic.gdx.scenes.scene2d.Action action) {
		hide(action);
	}

	public void onClose() { updateLevels(); }
	
	public void initLayout() {
		L1().D1(89f);
		K1().N0(1);
		O1(false);
		P1(false);
		Q1(false);
	}
	

	/**
	 * Hook for windows whose rows follow the player's currencies and levels (CastleUpgradeScreen);
	 * onClose, which MainScreen runs on every open, hands on to it.
	 */
	public void updateLevels() {}

	// Name TownScreen calls onOpen by: it builds the castle, altar and sawmill windows once, right
	// after creating them, before onClose and show (as MainScreen does with onOpen).
	public void init() {
		onOpen();
	}
}
